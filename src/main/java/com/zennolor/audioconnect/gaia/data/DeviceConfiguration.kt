/*
 * Groups the headset settings as eight Variables, starting at UNSET, UNDEFINED, an empty list,
 * false or 0. reset calls reset on every one, so a new field must be added there too.
 */
package com.zennolor.audioconnect.gaia.data

class DeviceConfiguration {
    val modelColor = Variable(ModelColor.UNSET)
    val noiseCancellingMode = Variable(NoiseCancelling.UNSET)
    val optionCodec = Variable(listOf<A2DPOptionCodecs>())
    val audioPromptLanguage = Variable(AudioPromptLanguage.UNSET)
    /**
     * Mode and delay are kept as one pair, so they change together.
     */
    val autoPowerOffMode = Variable(AutoPowerOffMode.UNSET to AutoPowerOffTime.UNDEFINED)
    val ambientEnhancerFunction = Variable(false)
    val bassBoostEnabled = Variable(false)
    val presetEQ = Variable(0)

    fun reset() {
        modelColor.reset()
        noiseCancellingMode.reset()
        optionCodec.reset()
        audioPromptLanguage.reset()
        autoPowerOffMode.reset()
        ambientEnhancerFunction.reset()
        bassBoostEnabled.reset()
        presetEQ.reset()
    }
}
