package com.zennolor.audioconnect.gaia.data

/**
 * Optional A2DP codecs the headset may offer besides SBC, one flag bit each.
 */
enum class A2DPOptionCodecs(val flag: Int) {
    AAC(0x01),
    APTX(0x02),
    APTX_HD(0x04),
    LDAC(0x08);

    companion object {
        val prioritySoundQuality = listOf(AAC, APTX, APTX_HD, LDAC)
        val priorityConnectivity = listOf(AAC)

        fun toFlags(codecs: List<A2DPOptionCodecs>): Int {
            return codecs.fold(0) { flags, codec -> flags or codec.flag }
        }

        fun toList(flags: Int): List<A2DPOptionCodecs> {
            return values().filter { flags and it.flag != 0 }
        }
    }
}
