/*
 * Auto power off mode codes; from maps an unknown code, e.g. 0x03, to UNSET instead of null.
 */
package com.zennolor.audioconnect.gaia.data

enum class AutoPowerOffMode(val rawValue: Int) {
    UNSET(0x00),
    MODE_1(0x01),
    MODE_2(0x02);

    companion object {
        fun from(rawValue: Int): AutoPowerOffMode {
            return values().firstOrNull { it.rawValue == rawValue } ?: UNSET
        }
    }
}
