package com.zennolor.audioconnect.gaia.data

// Codec state of this phone's A2DP source for the connected headset
object SourceDeviceInfo {
    val codecInfo = Variable(CodecInfo())
}
