/*
 * Auto power off delays in minutes; from maps any value without an entry, such as 15, to UNDEFINED
 * rather than null.
 */
package com.zennolor.audioconnect.gaia.data

// Raw values are minutes
enum class AutoPowerOffTime(val rawValue: Int) {
    UNDEFINED(0),
    MINUTE_5(5),
    MINUTE_10(10),
    MINUTE_30(30),
    MINUTE_60(60);

    companion object {
        fun from(rawValue: Int): AutoPowerOffTime {
            return values().firstOrNull { it.rawValue == rawValue } ?: UNDEFINED
        }
    }
}
