/*
 * Describes the A2DP codec in use and, for LDAC, its playback quality. It is built either from the
 * platform's BluetoothCodecConfig or from the headset's GAIAExPanoem stream report. Both paths map
 * unknown codec numbers to CODEC_TYPE_INVALID, so CodecInfo() and an unrecognised codec compare
 * equal.
 */
package com.zennolor.audioconnect.gaia.data

import android.bluetooth.BluetoothCodecConfig
import jp.melvalia.lib.barista.plugin.panoem.GAIAExPanoem

/**
 * A2DP codec and, for LDAC, its playback quality. Equal values compare equal, so a Variable
 * emits only on a real change.
 */
data class CodecInfo(
    val type: CodecType = CodecType.CODEC_TYPE_INVALID,
    val ldacPlaybackQuality: LDACPlaybackQuality = LDACPlaybackQuality.LDAC_DEFAULT
) {
    /**
     * Quality is read from codecSpecific1 whatever the codec type; a value other than 0, 1000 or
     * 1003 falls back to LDAC_DEFAULT.
     */
    constructor(config: BluetoothCodecConfig) :
            this(CodecType.from(config), LDACPlaybackQuality.from(config) ?: LDACPlaybackQuality.LDAC_DEFAULT)

    /**
     * The headset report supplies only the codec number, so ldacPlaybackQuality stays LDAC_DEFAULT
     * and getLDACMode returns NONE for such a value.
     */
    constructor(codecInfo: GAIAExPanoem.A2DPStreamCodecInfo) : this(CodecType.from(codecInfo.codec))

    // Raw values are the platform's BluetoothCodecConfig codec types
    enum class CodecType(val rawValue: Int) {
        CODEC_TYPE_SBC(BluetoothCodecConfig.SOURCE_CODEC_TYPE_SBC),
        CODEC_TYPE_AAC(BluetoothCodecConfig.SOURCE_CODEC_TYPE_AAC),
        CODEC_TYPE_APTX(BluetoothCodecConfig.SOURCE_CODEC_TYPE_APTX),
        CODEC_TYPE_APTX_HD(BluetoothCodecConfig.SOURCE_CODEC_TYPE_APTX_HD),
        CODEC_TYPE_LDAC(BluetoothCodecConfig.SOURCE_CODEC_TYPE_LDAC),
        CODEC_TYPE_INVALID(BluetoothCodecConfig.SOURCE_CODEC_TYPE_INVALID);

        companion object {
            /**
             * Linear search over the six entries; any other number becomes CODEC_TYPE_INVALID.
             */
            fun from(rawValue: Int): CodecType {
                return values().firstOrNull { it.rawValue == rawValue } ?: CODEC_TYPE_INVALID
            }

            fun from(config: BluetoothCodecConfig): CodecType = from(config.codecType)
        }
    }

    // LDAC quality as carried in codecSpecific1
    enum class LDACPlaybackQuality(val value: Long) {
        LDAC_DEFAULT(0),
        LDAC_OPTIMIZED_AUDIO(1000),
        LDAC_BEST_EFFORT(1003);

        companion object {
            /**
             * Null when codecSpecific1 matches none of the three values.
             */
            fun from(config: BluetoothCodecConfig): LDACPlaybackQuality? {
                return values().firstOrNull { it.value == config.codecSpecific1 }
            }
        }
    }
}
