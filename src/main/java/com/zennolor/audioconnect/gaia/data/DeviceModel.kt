/*
 * Keeps one shared view of a connected headset and passes commands to it through the Barista
 * library. Getter and setter methods send requests through three command objects, and the listener
 * callbacks write the replies into four state holders: static info, dynamic info, configuration
 * and upgrade state. Most set callbacks send a matching get, so the stored values come from the
 * device's reply rather than from the request. validConnection and upgradable are worked out again
 * on every read, from those holders and from the library's current connection queries.
 */
package com.zennolor.audioconnect.gaia.data

import android.os.Build
import android.util.Log
import com.zennolor.audioconnect.gaia.service.DisconnectBlockIntentService
import com.zennolor.audioconnect.gaia.service.UpgradeStateListener
import com.zennolor.audioconnect.gaia.util.NotificationHelper
import com.zennolor.audioconnect.manager.DeviceManager
import com.zennolor.audioconnect.util.MyLogger
import io.reactivex.disposables.CompositeDisposable
import jp.melvalia.lib.barista.plugin.panoem.GAIAExPanoem
import jp.melvalia.lib.barista.plugin.panoem.PanoemVendorCommand
import jp.melvalia.lib.barista.plugin.panoem.PanoemVendorListener
import jp.melvalia.lib.baristacore.BaristaAPI
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object DeviceModel : PanoemVendorListener(),
    BaristaAPI.BasicsListener,
    BaristaAPI.EqualizerListener {

    private const val TAG = "DeviceModel"

    private val dataStore: DataStore
        get() = DataStore.instance

    private val basicsCommand: BaristaAPI.Basics = BaristaAPI.Basics()

    private val equalizerCommand: BaristaAPI.Equalizers = BaristaAPI.Equalizers()

    private val panoemCommand: PanoemVendorCommand = PanoemVendorCommand()

    val connectionState: DeviceConnectionState = DeviceConnectionState()

    val staticInfo: DeviceStaticInfo = DeviceStaticInfo()

    val dynamicInfo: DeviceDynamicInfo = DeviceDynamicInfo()

    val configuration: DeviceConfiguration = DeviceConfiguration()

    val upgradeState: DeviceUpgradeState = DeviceUpgradeState()

    // Feeds upgradeState from the library's upgrade callbacks
    private val upgradeStateListener = UpgradeStateListener(dataStore.context)

    var setConnectionMode = false

    /**
     * connectionState is not cleared here, so connection observers keep their state across a
     * reset.
     */
    fun reset() {
        staticInfo.reset()
        dynamicInfo.reset()
        configuration.reset()
        upgradeState.reset()
    }

    /**
     * onEnabled can fire several times, once for each emission from any of the three streams.
     * validConnection is read again at that moment, so a sync that finishes after both links are
     * up still triggers it.
     */
    fun observeValidConnectionEnabled(disposables: CompositeDisposable, onEnabled: () -> Unit) {
        connectionState.observeA2dpConnection(disposables) {
            if (validConnection) onEnabled()
        }
        connectionState.observeGaiaConnection(disposables) {
            if (validConnection) onEnabled()
        }
        staticInfo.observeSyncCompleted(disposables) {
            if (validConnection) onEnabled()
        }
    }

    /**
     * Losing A2DP is ignored while DisconnectBlockIntentService.blockingDisconnection is set.
     * Losing GAIA always calls onDisabled.
     */
    fun observeValidConnectionDisabled(disposables: CompositeDisposable, onDisabled: () -> Unit) {
        connectionState.observeA2dpConnection(disposables) {
            if (!it.connected && !DisconnectBlockIntentService.blockingDisconnection) {
                onDisabled()
            }
        }
        connectionState.observeGaiaConnection(disposables) {
            if (!it.connected) onDisabled()
        }
    }

    /**
     * Asks the device to push changes for these five values. The pushed values arrive through the
     * same on... callbacks used for the get replies.
     */
    fun subscribeUpdate() {
        panoemCommand
            .apply {
                subscribeBatteryRemainingChanged()
                subscribeA2DPAudioStreamInfoChanged()
                subscribeNoiseCancellingModeChanged()
                subscribeAmbientEnhancerSettingChanged()
                subscribeVoicePromptLanguageChanged()
            }
    }

    // Valid when GAIA and A2DP are connected to the same device and the static info sync is done
    var validConnection: Boolean = false
        get() {
            // Example: GAIA and A2DP report the same address and the sync is done, giving true.
            // Different addresses, or either link missing, give false.
            val gaiaAddress = BaristaAPI.Gaia().connectedGaiaDevice?.address
            if (gaiaAddress != null) {
                val a2dpAddress = BaristaAPI.Bluetooth().connectedA2dpDevice?.address
                if (a2dpAddress != null) {
                    val sameAddress = gaiaAddress == a2dpAddress
                    return sameAddress && staticInfo.isSyncCompleted()
                }
            }
            return false
        }

    // Upgradable once the transfer is complete and the battery is above 30
    var upgradable: Boolean = false
        get() {
            // Example: with TRANSFER_COMPLETE, a battery of 31 gives true and 30 gives false,
            // because the check is strictly greater than 30.
            val batteryLevel = dynamicInfo.batteryRemaining.value
            val upgradeFinish = upgradeState.state.value == UpgradeState.TRANSFER_COMPLETE
            return batteryLevel > 30 && upgradeFinish
        }

    /**
     * Each await only waits for that block's request calls to return. The values are stored later,
     * when the matching callbacks run. The ordering makes static requests go out before dynamic
     * ones, and dynamic ones before configuration ones.
     */
    fun updateAll() {
        GlobalScope.launch {
            updateStaticInfo().await()
            updateDynamicInfo().await()
            updateConfiguration().await()
            Log.d(TAG, "UpdateAll requested")
        }
    }

    /**
     * The reply to getApplicationVersion lands in onGetApplicationVersion, and the model id and
     * color replies land in onGetModelId and onGetModelColor.
     */
    fun updateStaticInfo(): Deferred<Unit> {
        return GlobalScope.async {
            Log.d(TAG, "updateStaticInfo")
            basicsCommand.getApplicationVersion()
            panoemCommand.getModelId()
            panoemCommand.getModelColor()
        }
    }

    fun updateDynamicInfo(): Deferred<Unit> {
        return GlobalScope.async {
            Log.d(TAG, "updateDynamicInfo")
            panoemCommand.getBatteryRemaining()
            panoemCommand.getA2DPStreamCodecInfo()
        }
    }

    fun updateConfiguration(): Deferred<Unit> {
        return GlobalScope.async {
            Log.d(TAG, "updateConfiguration")
            basicsCommand.getAudioPromptLanguage()
            panoemCommand.getA2DPOptionCodecs()
            panoemCommand.getNoiseCancellingMode()
            panoemCommand.getAmbientEnhancerSetting()
            panoemCommand.getAutoPowerOffSetting()
        }
    }

    /**
     * Re-reads only the codec values. Useful after setA2DPOptionCodecs, whose callback does not
     * refresh anything.
     */
    fun updateAudioCodec(): Deferred<Unit> {
        return GlobalScope.async {
            Log.d(TAG, "updateAudioCodec")
            panoemCommand.getA2DPOptionCodecs()
            panoemCommand.getA2DPStreamCodecInfo()
        }
    }

    fun setDeviceNickNameIfNeeded() {
        // Throws if the connection is not valid. If DeviceIdentity.identity is null, the !! below
        // throws as well, so callers must handle both cases.
        if (!validConnection) {
            throw Exception("setDeviceNickNameIfNeeded: InvalidCondition")
        }

        val identity = DeviceIdentity.identity!!

        // Only fills an empty or blank nickname, and only once the model is known. An UNKNOWN
        // model leaves the name untouched.
        if (identity.nickName.isBlank()) {
            val modelId = staticInfo.modelId.value
            if (modelId != ModelId.UNKNOWN) {
                val nickname = modelId.toString(dataStore.context)
                setDeviceNickName(nickname)
            }
        }
    }

    fun setDeviceNickName(name: String) {
        // With no identity, the name is not stored, but the notification is still refreshed.
        DeviceIdentity.identity?.updateNickName(name)

        NotificationHelper.updateServiceNotification(dataStore.context)

        // Below Android O, the displayed service notification is also updated. An empty address is
        // passed when no GAIA device is connected.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            DeviceManager.getInstance().changeDispServiceNotification(
                true,
                BaristaAPI.Gaia().connectedGaiaDevice?.address ?: "",
                name,
                null
            )
        }
    }

    fun setModelColor(modelColor: ModelColor) {
        panoemCommand.setModelColor(modelColor.rawValue)
    }

    fun setA2DPOptionCodecs(codecs: List<A2DPOptionCodecs>) {
        panoemCommand.setA2DPOptionCodecs(A2DPOptionCodecs.toFlags(codecs))
    }

    fun setBassBoost(enabled: Boolean) {
        equalizerCommand.setBassBoostControl(enabled)
    }

    fun setAmbientEnhancerSetting(enabled: Boolean) {
        panoemCommand.setAmbientEnhancerSetting(enabled)
    }

    fun setNoiseCancellingMode(mode: NoiseCancelling) {
        // UNSET is logged and dropped, so nothing is sent to the device.
        if (mode == NoiseCancelling.UNSET) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "setNoiseCancellingMode: invalid mode")
            return
        }
        panoemCommand.setNoiseCancellingMode(mode.rawValue)
    }

    fun setAutoPowerOffMode(mode: AutoPowerOffMode, time: AutoPowerOffTime) {
        // Both parts must be defined. If either is unset, a warning is logged and the command is
        // not sent.
        if (mode == AutoPowerOffMode.UNSET) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "setAutoPowerOffMode: invalid mode")
            return
        }
        if (time == AutoPowerOffTime.UNDEFINED) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "setAutoPowerOffMode: invalid time")
            return
        }
        panoemCommand.setAutoPowerOffSetting(mode.rawValue, time.rawValue)
    }

    fun setAudioPromptLanguage(language: AudioPromptLanguage) {
        // UNSET is dropped silently, with no log entry.
        if (language != AudioPromptLanguage.UNSET) {
            basicsCommand.setAudioPromptLanguage(language.rawValue)
        }
    }

    override fun onGetApplicationVersion(productId: Int, productVersion: String?, buildNumber: Long) {
        // The version is stored only when the string is non-null and FirmwareVersion.from parses
        // it. productId and buildNumber are always stored.
        productVersion?.let { version ->
            FirmwareVersion.from(version)?.let {
                staticInfo.applicationVersion.update(it)
            }
        }
        staticInfo.productId.update(productId)
        staticInfo.buildNumber.update(buildNumber)
    }

    override fun onGetAudioPromptLanguage(number: Int) {
        Log.d(TAG, "onGetAudioPromptLanguage: $number")
        // Language numbers that AudioPromptLanguage.from does not map leave the stored language
        // unchanged.
        AudioPromptLanguage.from(number)?.let {
            configuration.audioPromptLanguage.update(it)
        }
    }

    /**
     * Confirms the set by reading the language back, so configuration holds the device's value.
     */
    override fun onSetAudioPromptLanguage() {
        Log.d(TAG, "onSetAudioPromptLanguage")
        basicsCommand.getAudioPromptLanguage()
    }

    /**
     * The empty callbacks from here to onUserActionNotification only satisfy the listener
     * interfaces. The battery level is tracked only through onGetBatteryRemaining.
     */
    override fun onBatteryLevelUpdate(level: Int) {
    }

    override fun onGet3DEnhancementControl(enable: Boolean) {
    }

    override fun onGetApiVersion(highestVersion: Int, majorVersion: Int, minorVersion: Int) {
    }

    override fun onGetCurrentBatteryLevel(level: Int) {
    }

    override fun onGetEQControl(enable: Boolean) {
    }

    override fun onGetEQParameter(band: Int, value: Int) {
    }

    override fun onGetLedControl(enable: Boolean) {
    }

    override fun onGetMasterGain(value: Int) {
    }

    override fun onGetUserEQControl(enable: Boolean) {
    }

    override fun onSet3DEnhancementControl() {
    }

    override fun onSetBassBoostControl() {
        Log.d(TAG, "onSetBassBoostControl")
        // Reads the bass boost back after a set. The reply updates configuration in
        // onGetBassBoost.
        equalizerCommand.getBassBoostControl()
    }

    override fun onSetEQControl() {
    }

    override fun onSetEQParameter() {
    }

    override fun onSetLedControl() {
    }

    override fun onSetUserEQControl() {
    }

    override fun onUserActionNotification(actionId: Int) {
    }

    override fun onGetBassBoost(enable: Boolean) {
        Log.d(TAG, "onGetBassBoost: $enable")
        configuration.bassBoostEnabled.update(enable)
    }

    override fun onGetModelId(modelId: Int) {
        Log.d(TAG, "onGetModelId: $modelId")
        val id = ModelId.from(modelId)
        staticInfo.modelId.update(id)
    }

    override fun onGetModelColor(modelColor: Int) {
        Log.d(TAG, "onGetModelColor: $modelColor")
        configuration.modelColor.update(ModelColor.from(modelColor))
    }

    override fun onSetModelColor() {
        Log.d(TAG, "onSetModelColor")
        panoemCommand.getModelColor()
    }

    override fun onGetA2DPOptionCodecs(codecs: Int) {
        Log.d(TAG, "onGetA2DPOptionCodecs: $codecs")
        // The Int is converted to a list with A2DPOptionCodecs.toList, the reverse of the toFlags
        // call used when setting.
        configuration.optionCodec.update(A2DPOptionCodecs.toList(codecs))
    }

    /**
     * Unlike the other set callbacks, this one sends no re-read. optionCodec changes only on a
     * later getA2DPOptionCodecs call, such as from updateConfiguration or updateAudioCodec.
     */
    override fun onSetA2DPOptionCodecs() {
        Log.d(TAG, "onSetA2DPOptionCodecs")
    }

    override fun onGetNoiseCancellingMode(mode: Int) {
        Log.d(TAG, "onGetNoiseCancellingMode: $mode")
        configuration.noiseCancellingMode.update(NoiseCancelling.from(mode))
    }

    override fun onSetNoiseCancellingMode() {
        Log.d(TAG, "onSetNoiseCancellingMode")
        panoemCommand.getNoiseCancellingMode()
    }

    override fun onGetPresetEQ(number: Int) {
        Log.d(TAG, "onGetPresetEQ: $number")
        configuration.presetEQ.update(number)
    }

    override fun onSetPresetEQ() {
        Log.d(TAG, "onSetPresetEQ")
        panoemCommand.getPresetEQ()
    }

    override fun onGetAmbientEnhancerSetting(enabled: Boolean) {
        Log.d(TAG, "onGetAmbientEnhancerSetting: $enabled")
        configuration.ambientEnhancerFunction.update(enabled)
    }

    override fun onSetAmbientEnhancerSetting() {
        Log.d(TAG, "onSetAmbientEnhancerSetting")
        panoemCommand.getAmbientEnhancerSetting()
    }

    override fun onGetAutoPowerOffSetting(mode: Int, time: Int) {
        Log.d(TAG, "onGetAutoPowerOffSetting mode: $mode, timeout: $time")
        // Mode and time are stored together as one pair, so observers see both from a single
        // reply.
        configuration.autoPowerOffMode.update(AutoPowerOffMode.from(mode) to AutoPowerOffTime.from(time))
    }

    override fun onSetAutoPowerOffSetting() {
        Log.d(TAG, "onSetAutoPowerOffSetting")
        panoemCommand.getAutoPowerOffSetting()
    }

    override fun onGetA2DPStreamCodecInfo(codecInfo: GAIAExPanoem.A2DPStreamCodecInfo) {
        Log.d(TAG, "onGetA2DPStreamCodecInfo: ${codecInfo.codec}")
        dynamicInfo.streamCodecInfo.update(CodecInfo(codecInfo))
    }

    override fun onGetBatteryRemaining(batteryRemaining: Int) {
        Log.d(TAG, "onGetBatteryRemaining: $batteryRemaining")
        // upgradable is read before and after the update so that false is pushed only on a
        // true-to-false change. Example: with the transfer complete, the battery dropping from 31
        // to 30 emits false, while a drop from 40 to 35 emits nothing.
        val old = upgradable
        dynamicInfo.batteryRemaining.update(batteryRemaining)
        val new = upgradable
        if (!new && old) {
            upgradeState.upgradableSubject.onNext(false)
        }
    }
}
