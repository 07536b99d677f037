/*
 * Maps the numeric color code reported for a model to an enum constant and to display text.
 */
package com.zennolor.audioconnect.gaia.data

import android.content.Context
import com.zennolor.audioconnect.R

enum class ModelColor(val rawValue: Int) {
    UNSET(0x00),
    A_BLUE(0x01),
    B(0x02),
    C(0x03),
    D_ORANGE(0x04),
    E(0x05),
    F(0x06),
    G_GREEN(0x07),
    H_GRAY(0x08),
    I(0x09),
    J(0x0A),
    K_BLACK(0x0B),
    L(0x0C),
    M(0x0D),
    N_GOLD(0x0E),
    O(0x0F),
    P_PINK(0x10),
    Q(0x11),
    R_RED(0x12),
    S_SILVER(0x13),
    T_BROWN(0x14),
    U(0x15),
    V_VIOLET(0x16),
    W_WHITE(0x17),
    X(0x18),
    Y_YELLOW(0x19),
    Z_OTHER(0x1A);

    companion object {
        /**
         * Codes that match no constant fall back to UNSET instead of failing, e.g. 0x30 gives
         * UNSET.
         */
        fun from(modelColor: Int): ModelColor {
            return values().firstOrNull { it.rawValue == modelColor } ?: UNSET
        }
    }

    /**
     * Only UNSET, K_BLACK and T_BROWN have their own strings. Every other color shows the empty
     * string resource.
     */
    fun toString(context: Context): String {
        return when (this) {
            UNSET -> context.getString(R.string.model_color_unset)
            K_BLACK -> context.getString(R.string.model_color_black)
            T_BROWN -> context.getString(R.string.model_color_brown)
            else -> context.getString(R.string.empty)
        }
    }
}
