/*
 * Represents a noise cancelling setting as a numeric code and gives each setting its display text.
 */
package com.zennolor.audioconnect.gaia.data

import android.content.Context
import com.zennolor.audioconnect.R

enum class NoiseCancelling(val rawValue: Int) {
    UNSET(-1),
    OFF(0),
    MODE_A(1),
    MODE_B(2),
    MODE_C(3);

    companion object {
        /**
         * Codes outside -1 to 3 map to UNSET, so UNSET covers both its own -1 and any unknown
         * value.
         */
        fun from(rawValue: Int): NoiseCancelling {
            return NoiseCancelling.values().firstOrNull { it.rawValue == rawValue } ?: UNSET
        }
    }

    /**
     * MODE_A, MODE_B and MODE_C show the high, medium and low strings in that order. UNSET shows
     * the empty string.
     */
    fun toString(context: Context): String {
        return when (this) {
            OFF -> context.getString(R.string.noise_cancelling_mode_off)
            MODE_A -> context.getString(R.string.noise_cancelling_mode_high)
            MODE_B -> context.getString(R.string.noise_cancelling_mode_medium)
            MODE_C -> context.getString(R.string.noise_cancelling_mode_low)
            else -> context.getString(R.string.empty)
        }
    }
}
