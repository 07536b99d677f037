/*
 * Classifies a codec choice as a connection mode, either from the optional codec flags or from a
 * CodecInfo's LDAC quality.
 */
package com.zennolor.audioconnect.gaia.data

enum class ConnectionMode {
    SOUND_QUALITY,
    CONNECTIVITY,
    NONE;

    companion object {
        /**
         * Whole flag sets are compared, so only exact matches count: AAC|APTX|APTX_HD|LDAC = 0x0F
         * gives SOUND_QUALITY, and AAC alone = 0x01 gives CONNECTIVITY. AAC|LDAC = 0x09 or an
         * empty list (0) gives NONE.
         */
        fun getCodecMode(codecs: List<A2DPOptionCodecs>): ConnectionMode {
            return when (A2DPOptionCodecs.toFlags(codecs)) {
                A2DPOptionCodecs.toFlags(A2DPOptionCodecs.prioritySoundQuality) -> SOUND_QUALITY
                A2DPOptionCodecs.toFlags(A2DPOptionCodecs.priorityConnectivity) -> CONNECTIVITY
                else -> NONE
            }
        }

        // NONE unless the codec is LDAC with a known playback quality
        fun getLDACMode(codecInfo: CodecInfo): ConnectionMode {
            if (codecInfo.type != CodecInfo.CodecType.CODEC_TYPE_LDAC) {
                return NONE
            }
            return when (codecInfo.ldacPlaybackQuality) {
                CodecInfo.LDACPlaybackQuality.LDAC_OPTIMIZED_AUDIO -> SOUND_QUALITY
                CodecInfo.LDACPlaybackQuality.LDAC_BEST_EFFORT -> CONNECTIVITY
                else -> NONE
            }
        }
    }
}
