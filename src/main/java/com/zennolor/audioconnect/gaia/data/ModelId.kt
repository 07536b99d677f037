/*
 * Turns a numeric model identifier into one of the known models and its display name.
 */
package com.zennolor.audioconnect.gaia.data

import android.content.Context
import com.zennolor.audioconnect.R

enum class ModelId(val modelId: Int) {
    UNKNOWN(0),
    RP_HD610N_J(1),
    RP_HD610N_F(2);

    companion object {
        /**
         * Any identifier other than 0, 1 or 2 maps to UNKNOWN.
         */
        fun from(modelId: Int): ModelId {
            return values().firstOrNull { it.modelId == modelId } ?: UNKNOWN
        }
    }

    /**
     * UNKNOWN shows the empty string resource, and each named model has its own string.
     */
    fun toString(context: Context): String {
        return when (this) {
            UNKNOWN -> context.getString(R.string.empty)
            RP_HD610N_J -> context.getString(R.string.model_id_RP_HD610N_J)
            RP_HD610N_F -> context.getString(R.string.model_id_RP_HD610N_F)
            else -> context.getString(R.string.empty)
        }
    }
}
