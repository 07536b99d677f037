/*
 * Maps the headset's audio prompt language codes to enum values and to localized display names.
 * UNSET (-1) is the value DeviceConfiguration starts with.
 */
package com.zennolor.audioconnect.gaia.data

import android.content.Context
import com.zennolor.audioconnect.R

enum class AudioPromptLanguage(val rawValue: Int) {
    UNSET(-1),
    JAPANESE(0),
    ENGLISH(1),
    GERMAN(2),
    FRENCH(3);

    companion object {
        /**
         * Returns null for a code with no entry, e.g. 4, unlike AutoPowerOffMode.from, which falls
         * back to UNSET.
         */
        fun from(rawValue: Int): AudioPromptLanguage? {
            return values().firstOrNull { it.rawValue == rawValue }
        }
    }

    /**
     * UNSET takes the else branch and yields the R.string.empty resource.
     */
    fun toString(context: Context): String {
        return when (this) {
            JAPANESE -> context.getString(R.string.language_jp)
            ENGLISH -> context.getString(R.string.language_en)
            GERMAN -> context.getString(R.string.language_de)
            FRENCH -> context.getString(R.string.language_fr)
            else -> context.getString(R.string.empty)
        }
    }
}
