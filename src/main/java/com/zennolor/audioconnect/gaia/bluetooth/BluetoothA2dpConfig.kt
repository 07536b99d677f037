/*
 * Reads and changes the A2DP codec settings that the platform reports for a given Bluetooth
 * device, using the profile proxy supplied by BaristaAPI. Every read goes through getCodecStatus,
 * which calls the profile's getCodecStatus method by reflection. On Android P and later that
 * method takes the device; on older releases it takes no argument. Writes build or pick a
 * BluetoothCodecConfig and pass it to setCodecConfig, which calls setCodecConfigPreference the
 * same way. Reflection failures are logged and swallowed, so the getters fall back to empty or
 * default values and the setters do nothing.
 */
package com.zennolor.audioconnect.gaia.bluetooth

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothCodecConfig
import android.bluetooth.BluetoothCodecStatus
import android.bluetooth.BluetoothDevice
import android.os.Build

import com.zennolor.audioconnect.gaia.data.CodecInfo
import com.zennolor.audioconnect.util.MyLogger

import jp.melvalia.lib.baristacore.BaristaAPI

object BluetoothA2dpConfig {
    private const val TAG = "BluetoothA2dpConfig"

    /**
     * Fetched again on every access; while it is null, every read in this object returns its
     * fallback and every write is skipped.
     */
    val bluetoothA2dp: BluetoothA2dp?
        get() {
            return BaristaAPI.Bluetooth().a2dpProfile
        }

    fun getCodecInfo(device: BluetoothDevice): CodecInfo {
        val codecStatus = getCodecStatus(device)
        // When no status can be read, this returns a CodecInfo built with no arguments instead of
        // null.
        return if (codecStatus != null) CodecInfo(codecStatus.codecConfig) else CodecInfo()
    }

    fun getCodecConfig(device: BluetoothDevice): BluetoothCodecConfig? {
        val codecStatus = getCodecStatus(device)
        return codecStatus?.codecConfig
    }

    /**
     * Uses the first selectable capability whose CodecType matches; if none matches, or the status
     * is unreadable, nothing is sent.
     */
    fun setCodecType(codecType: CodecInfo.CodecType, device: BluetoothDevice) {
        val codecStatus = getCodecStatus(device)
        if (codecStatus != null) {
            var config: BluetoothCodecConfig? = null
            for (c in codecStatus.codecsSelectableCapabilities) {
                if (CodecInfo.CodecType.from(c) == codecType) {
                    config = c
                    break
                }
            }
            if (config != null) {
                // Raises the chosen capability to the highest priority before sending it as the
                // preferred config.
                config.codecPriority = BluetoothCodecConfig.CODEC_PRIORITY_HIGHEST
                setCodecConfig(config, device)
            }
        }
    }

    fun setLDACPlaybackQuality(codecSpecific1: CodecInfo.LDACPlaybackQuality, device: BluetoothDevice) {
        val config = getCodecConfig(device)
        if (config != null) {
            // Copies every field of the current config and replaces only codecSpecific1 with the
            // quality value.
            val newConfig = BluetoothCodecConfig(
                config.codecType,
                config.codecPriority,
                config.sampleRate,
                config.bitsPerSample,
                config.channelMode,
                codecSpecific1.value,
                config.codecSpecific2,
                config.codecSpecific3,
                config.codecSpecific4
            )
            setCodecConfig(newConfig, device)
        }
    }

    fun getLDACPlaybackQuality(device: BluetoothDevice): CodecInfo.LDACPlaybackQuality {
        val config = getCodecConfig(device)
        var retVal: CodecInfo.LDACPlaybackQuality? = null
        if (config != null) {
            retVal = CodecInfo.LDACPlaybackQuality.from(config)
        }
        // Falls back to LDAC_DEFAULT both when no config can be read and when
        // LDACPlaybackQuality.from returns null.
        return retVal ?: CodecInfo.LDACPlaybackQuality.LDAC_DEFAULT
    }

    fun setCodecConfig(codecConfig: BluetoothCodecConfig, device: BluetoothDevice) {
        bluetoothA2dp?.let {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val method = it.javaClass.getMethod(
                        "setCodecConfigPreference",
                        BluetoothDevice::class.java,
                        BluetoothCodecConfig::class.java
                    )
                    method.invoke(it, device, codecConfig)
                } else {
                    val method = it.javaClass.getMethod(
                        "setCodecConfigPreference",
                        BluetoothCodecConfig::class.java
                    )
                    method.invoke(it, codecConfig)
                }
            } catch (e: Exception) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "Failed: ${e.message}")
            }
        }
    }

    /**
     * Returns an empty list when the status cannot be read, with one CodecInfo per selectable
     * capability otherwise.
     */
    fun getSelectableCodecList(device: BluetoothDevice): List<CodecInfo> {
        val list = mutableListOf<CodecInfo>()
        val codecStatus = getCodecStatus(device)
        if (codecStatus != null) {
            for (config in codecStatus.codecsSelectableCapabilities) {
                list.add(CodecInfo(config))
            }
        }
        return list
    }

    private fun getCodecStatus(device: BluetoothDevice): BluetoothCodecStatus? {
        var codecStatus: BluetoothCodecStatus? = null
        bluetoothA2dp?.let {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val method = it.javaClass.getMethod("getCodecStatus", BluetoothDevice::class.java)
                    // If invoke returns null, the cast to the non-null type throws, the catch
                    // below logs it, and the method returns null.
                    codecStatus = method.invoke(it, device) as BluetoothCodecStatus
                } else {
                    val method = it.javaClass.getMethod("getCodecStatus")
                    codecStatus = method.invoke(it) as BluetoothCodecStatus
                }
            } catch (e: Exception) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "Failed: ${e.localizedMessage}")
            }
        }
        return codecStatus
    }
}
