/*
 * Battery level and stream codec of the headset, each a Variable; reset resets both.
 */
package com.zennolor.audioconnect.gaia.data

class DeviceDynamicInfo {
    val batteryRemaining = Variable(0)
    val streamCodecInfo = Variable(CodecInfo())

    fun reset() {
        batteryRemaining.reset()
        streamCodecInfo.reset()
    }
}
