/*
 * Holds a three-part firmware version, parses it from two text encodings and orders versions by
 * major, then minor, then maintenance. The all-zero version NONE counts as invalid and never
 * compares greater.
 */
package com.zennolor.audioconnect.gaia.data

data class FirmwareVersion(val major: Int, val minor: Int, val maintenance: Int) {
    private var isValid = false

    /**
     * Joins the parts with dots, e.g. 1.2.3. FirmwareServerAPI uses this text in its cached file
     * names.
     */
    override fun toString(): String {
        return intArrayOf(major, minor, maintenance).joinToString(separator = ".")
    }

    /**
     * Compares only the three numbers, so the isValid field never affects equality. hashCode mixes
     * the same three fields to stay consistent with this.
     */
    override fun equals(other: Any?): Boolean {
        val version = other as? FirmwareVersion ?: return false
        return major == version.major && minor == version.minor && maintenance == version.maintenance
    }

    fun setValid(isValid: Boolean) {
        this.isValid = isValid
    }

    /**
     * Derived from the numbers alone, not from the stored flag: any non-zero part makes the
     * version valid.
     */
    fun isValid(): Boolean {
        return major != 0 || minor != 0 || maintenance != 0
    }

    /**
     * Returns false if either side is all zeros. Examples: 2.0.0 over 1.9.9 wins on major, 1.3.0
     * over 1.2.9 on minor, 1.2.4 over 1.2.3 on maintenance. Equal versions give false.
     */
    fun isGreaterThan(comp: FirmwareVersion): Boolean {
        if (!isValid() || !comp.isValid()) {
            return false
        }
        if ((major > comp.major) || (major == comp.major && minor > comp.minor)) {
            return true
        }
        if (major == comp.major && minor == comp.minor && maintenance > comp.maintenance) {
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        var result = major
        result = 31 * result + minor
        result = 31 * result + maintenance
        return result
    }

    companion object {
        val NONE = FirmwareVersion(0, 0, 0)
        /**
         * Reads four hex digits: two for major and one each for minor and maintenance, e.g. "0A12"
         * gives 10.1.2. Any other length or a non-hex digit yields null.
         */
        fun from(version: String): FirmwareVersion? {
            if (version.length != 4) {
                return null
            }
            val major: Int = version.substring(0, 2).toIntOrNull(16) ?: return null
            val minor: Int = version.substring(2, 3).toIntOrNull(16) ?: return null
            val maintenance: Int = version.substring(3, 4).toIntOrNull(16) ?: return null
            return FirmwareVersion(major, minor, maintenance)
        }

        /**
         * Expects three comma-separated decimal numbers, e.g. "1,2,3" gives 1.2.3. A wrong count
         * or a non-number yields null.
         */
        fun fromString(version: String): FirmwareVersion? {
            val separatedVersions = version.split(",")
            if (separatedVersions.size != 3) {
                return null
            }
            val major: Int = separatedVersions[0].toIntOrNull() ?: return null
            val minor: Int = separatedVersions[1].toIntOrNull() ?: return null
            val maintenance: Int = separatedVersions[2].toIntOrNull() ?: return null
            return FirmwareVersion(major, minor, maintenance)
        }
    }
}
