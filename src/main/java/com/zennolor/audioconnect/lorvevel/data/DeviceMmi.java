/*
 * Declares what the app can do with one connected audio device: read its state, change its
 * settings, and run firmware updates, LE Audio broadcast control and fit tests. Most state is
 * exposed as MutableLiveData holders. Changes go out through setters that return an Integer, or
 * through void methods whose names end in Lib or ToLib. Per-side variants are chosen by an int or
 * DeviceMmiConstants left/right argument, or are split into Left/Right getters. Outcomes that are
 * not kept in a holder arrive through the nested listener interfaces, each installed by its own
 * setter. Only getQualityInfoUploadManager has a body: a default that returns null.
 */
package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;

import com.lorvevel.android.lib.util.Keymap;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DataAcquisitionManager;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.manager.QualityInfoUploadManager;
import com.zennolor.audioconnect.manager.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Every holder getter returns MutableLiveData, not read-only LiveData, so any caller that holds
 * one can post values into it as well as observe it.
 */
public interface DeviceMmi {
    MutableLiveData<Boolean> isGetKeyMapError();
    /**
     * Each side has two forms: a LiveData form here that can be observed, and a plain boolean form
     * below that is read once.
     */
    MutableLiveData<Boolean> getIsSetKeyMapRight();
    MutableLiveData<Boolean> getIsSetKeyMapLeft();
    boolean isSetKeyMapRight();
    boolean isSetKeyMapLeft();
    /**
     * Takes one Keymap for each of three usage contexts (music, incoming call, talking) for the
     * side picked by leftOrRight. The six getters below read these back as three contexts times
     * two sides.
     */
    void setKeymap(int leftOrRight, Keymap musicFeatures, Keymap incomingCall, Keymap talking);
    MutableLiveData<Keymap> getIncomingCallRight();
    MutableLiveData<Keymap> getIncomingCallLeft();
    MutableLiveData<Keymap> getMusicFeaturesRight();
    MutableLiveData<Keymap> getMusicFeaturesLeft();
    MutableLiveData<Keymap> getTalkingRight();
    MutableLiveData<Keymap> getTalkingLeft();
    /**
     * Get Device Battery Level
     */
    MutableLiveData<Integer> getBattery(DeviceMmiConstants id);

    /**
     * The charging case has its own battery and firmware-version holders, apart from the battery
     * getter keyed by DeviceMmiConstants id.
     */
    MutableLiveData<Integer> getCradleBattery();
    MutableLiveData<String> getCradleFwVersion();
    /**
     * Get Device Color
     */
    MutableLiveData<DeviceMmiConstants> getColor();
    /**
     * Get Model Id
     */
    MutableLiveData<DeviceMmiConstants> getModelId();

    /**
     * Get Assistant
     */
    MutableLiveData<DeviceMmiConstants> getAssistant();
    /**
     * Get Just My Voice
     */
    MutableLiveData<DeviceMmiConstants> getJustMyVoice();
    /**
     * Get Audio Codec
     */
    MutableLiveData<Integer> getAudioCodec();
    /**
     * Returned as a raw byte rather than in a holder, so it is read directly.
     */
    byte getSamplingFrequency();

    /**
     * Find me request.
     */
    Integer findMe(DeviceMmiConstants ledBlink, DeviceMmiConstants ring, DeviceMmiConstants target );
    /**
     * Get Firmware State
     */
    MutableLiveData<Integer> getFwState();

    /**
     * Set Firmware State
     */
    Integer setFwState(Integer fwState);
    /**
     * Get Firmware Version
     */
    MutableLiveData<String> getFwVersion();

    /**
     * Get Usage Time
     */
    MutableLiveData<UsageTime> getUsageTime();

    /**
     * Select Language
     */
    Integer setLang(DeviceMmiConstants language);
    /**
     * The read side uses the VoiceLanguage type, not the single DeviceMmiConstants that setLang
     * takes.
     */
    MutableLiveData<VoiceLanguage> getLang();
    /**
     * Get Codec Info
     */
    MutableLiveData<Integer> getCodecInfo();

    /**
     * Select Color
     */
    Integer setColor(DeviceMmiConstants productColor);

    /**
     * Select Assistant
     */
    Integer setAssistant(DeviceMmiConstants assistant);
    /**
     * Select Just My Voice
     */
    Integer setJustMyVoice(DeviceMmiConstants justMyVoiceStatus);
    /**
     * Select A2DP Option Codec
     */
    Integer setA2dpOptionCodec(DeviceMmiConstants a2dpOptionCodec);
    /**
     * Select Sound Mode
     */
    Integer setSoundMode(DeviceMmiConstants soundModeStatus);
    MutableLiveData<DeviceMmiConstants> getSoundMode();
    /**
     * Returns an Integer like setSoundMode but takes no argument, so anything it commits must come
     * from state the implementation already holds. fixOutsidectrl, fixVPSettingsLib and
     * fixVolumeBalanceLib follow the same no-argument pattern.
     */
    Integer fixSoundmode();
    /**
     * Get Auto power Off Timer
     */
    MutableLiveData<AutoPowerOff> getAutoPwroff();
    /**
     * Touch key zone enable status
     */
    MutableLiveData<Integer> getKeyEnableSetting();
    /**
     * The key-enable setting has four parts: a void request, the Integer holder above, a setter
     * taking a DeviceMmiConstants, and availability written as a raw byte but read back as a
     * boolean.
     */
    void getKeyEnableSettingLib();
    void setKeyEnableSettingLib(DeviceMmiConstants deviceMmiConstants);
    void setKeyEnableSettingAvailable(byte enable);
    boolean isKeyEnableSetting();
    boolean isKeyEnableSettingAvailable();
    /**
     * These customize-availability checks are plain booleans with no holder, so callers query them
     * rather than observe them.
     */
    boolean isKeyCustomizeSettingAvailable();
    boolean isKeyCustomizeOvhPhoneSettingAvailable();
    boolean isKeyCustomizeSettingTalkingOutsideCtrlAvailable();
    /**
     * Adaptive ANC
     */
    void getAdaptiveAncToLib();
    /**
     * Adaptive ANC follows the request, read and write pattern: getAdaptiveAncToLib returns
     * nothing, and its value is read from this holder.
     */
    MutableLiveData<DeviceMmiConstants> getAdaptiveAnc();
    void setAdaptiveAncToLib(DeviceMmiConstants deviceMmiConstants);
    /**
     * Select Auto power Off
     */
    Integer setAutoPwrOff(DeviceMmiConstants mode, DeviceMmiConstants time);

    /**
     * 1. Getting outside ctrl status
     * 2. Setting outside ctrl
     */
    MutableLiveData<OutsideCtrl> getOutsideCtrl();
    /**
     * Takes the mode plus two separate Integer levels, one for noise canceling and one for ambient
     * sound. getOutsideCtrl reads all of them back as one OutsideCtrl object.
     */
    Integer setOutsideCtrl(DeviceMmiConstants mode, Integer noiseCancelingLevel, Integer ambientLevel);
    Integer fixOutsidectrl();
    /**
     * The VP form of outside control is a single DeviceMmiConstants value, written without a
     * return code.
     */
    MutableLiveData<DeviceMmiConstants> getVPOutsideCtrl();
    void setVPOutsideCtrlLib(DeviceMmiConstants deviceMmiConstants);

    /**
     * Spatial audio setting.
     */
    MutableLiveData<SpatialAudio> getSpatialAudio();
    void getSpatialAudioToLib();
    /**
     * Takes a whole SpatialAudio object, the same type held by getSpatialAudio, instead of
     * separate constants.
     */
    void setSpatialAudioToLib(SpatialAudio spatialAudio);
    /**
     * 1. Getting outside toggle status
     * 2. Setting outside toggle
     */
    void getOutsideToggleSettingLib();
    MutableLiveData<Integer> getOutsideToggleSetting();
    /**
     * The toggle setting is exposed both as an Integer holder and as a boolean array.
     * setOutsideToggleSettingLib takes the array form and is the only set...Lib method here that
     * returns a value.
     */
    boolean[] getOutsideToggleSettingBooleanArray();
    boolean setOutsideToggleSettingLib(boolean[] input);

    /**
     * Switch while play setting
     */
    MutableLiveData<Integer> getSwitchWhilePlay();
    /**
     * Written as a DeviceMmiConstants but read back as an Integer from getSwitchWhilePlay.
     */
    void setSwitchWhilePlaySettingLib(DeviceMmiConstants input);

    /**
     * 1. Noise Reduction setting
     * 2. Noise Reduction setting
     */
    MutableLiveData<Integer> getNoiseReduction();
    void getNoiseReductionLib();
    void setNoiseReductionLib(DeviceMmiConstants input);
    interface setNoiseReductionCallbackListener {
        void onStartCallback(DeviceMmiConstants result);
    }
    /**
     * This is the callback form of setNoiseReductionLib: the outcome is handed to the listener's
     * onStartCallback as a DeviceMmiConstants value.
     */
    void setNoiseReductionLibWithResult(DeviceMmiConstants noiseReduction, setNoiseReductionCallbackListener callback);

    /**
     * PEQ settings
     */
    void getPeqUiData();
    /**
     * Gains are returned as a float array for each PEQ mode. setRealtimePeq takes an array in the
     * same form.
     */
    MutableLiveData<float[]> getPeqGain(DeviceMmiConstants peqMode);
    Integer setRealtimePeq(float[] gains);
    interface RealTimePeqResultListener {
        void onResult(boolean error);
    }
    /**
     * The result listener is registered on its own rather than passed with each setRealtimePeq
     * call. Its only payload is a boolean error flag.
     */
    void setRealTimePeqResultListener(RealTimePeqResultListener realTimePeqResultListener);

    /**
     * 1. Wearing Detection Setting
     * 2. Wearing Detection Setting
     */
    MutableLiveData<WearingDetection> getWearingDetection();
    Integer setWearingDetection(DeviceMmiConstants wearingDetection, DeviceMmiConstants musicMode, DeviceMmiConstants touchSensor);
    /**
     * Extends the three-argument setWearingDetection with a fourth musicReplay value. Unlike that
     * method, it returns no Integer.
     */
    void setWearingDetection3Lib(DeviceMmiConstants wearingDetection, DeviceMmiConstants musicMode, DeviceMmiConstants touchSensor, DeviceMmiConstants musicReplay);
    /**
     * 1. LED Flash setting
     * 2. LED Flash setting
     */
    void getLedFlashSettingLib();
    MutableLiveData<Integer> getLedFlashSetting();
    /**
     * LED flash has the same shape as the key-enable setting: availability goes in as a byte flag
     * and comes out through isLedFlashSettingAvailable as a boolean.
     */
    void setLedFlashSettingAvailable(byte flag);
    void setLedFlashSettingLib(DeviceMmiConstants value);
    boolean isLedFlashSetting();
    boolean isLedFlashSettingAvailable();
    /**
     * To get the charging state of case and earbud.
     */
    MutableLiveData<Boolean> isChargingStatus();
    /**
     * To get the charge error.
     */
    MutableLiveData<ChargeError> getChargeError();
    /**
     * Gives a direct boolean check next to the ChargeError holder.
     */
    boolean hasChargeError();

    /**
     * Both requests return nothing. The turn-off outcome can be read only from the Boolean holder
     * below.
     */
    void requestToClearChargeError(DeviceMmiConstants leftOrRight);
    void requestToTurnOffTheHeadphone();
    MutableLiveData<Boolean> getIsResponseTurnOffSuccess();




///////////////////////////////////////////////////Check Fw Use API///////////////////////////////////////////////////
    void setLatestVersionFromPromoteXml(Integer latest_version);
    /**
     * Plain stored values with no holder. The version goes in as an Integer and comes out as an
     * int.
     */
    int getLatestVersionFromPromoteXml();
    void setPromoteString(String promote_string);
    String getPromoteString();


    MutableLiveData<Boolean> getIsGetFwUpdatePromote();
    void startGetFwUpdatePromote();
    void clearFwUpdatePromote();
    void reloadFwNotification();
    /**
     * This overload adds showWhenNotChanged. The no-argument form passes no such flag.
     */
    void reloadFwNotification(boolean showWhenNotChanged);


    /**
     * Hands out the acquisition manager. Upload managers are reached further down, with
     * quality-info upload through the default method.
     */
    DataAcquisitionManager getDataAcquisitionManager();
    MutableLiveData<DeviceMmiConstants> getChangeMeshBoardLeft();
    MutableLiveData<DeviceMmiConstants> getChangeMeshBoardRight();
    /**
     * Mesh board and mesh type are requested per side through a DeviceMmiConstants argument.
     * Results land in the matching Left or Right holder.
     */
    void getChangeMeshBoardToLib(DeviceMmiConstants leftOrRight);
    boolean hasChangeMeshAvailable();
    MutableLiveData<Integer> getMeshTypeLeft();
    MutableLiveData<Integer> getMeshTypeRight();
    void getMeshTypeToLib(DeviceMmiConstants leftOrRight);
    String getLeftFwVersion();
    String getRightFwVersion();
    boolean hasSafeMaxVolAvailable();
    boolean hasMultiPointBehavior();
    MutableLiveData<Integer> getVoiceState();
    void setVoiceState(Integer state);
    MutableLiveData<VoiceTrigger> getVoiceTrigger();
    MutableLiveData<DeviceMmiConstants> getVoiceTriggerEnableSetting();
    /**
     * Takes a second DeviceMmiConstants named reset, so one call carries both the enable value and
     * a reset value.
     */
    void setVoiceTriggerEnableSetting(DeviceMmiConstants voiceTrigger, DeviceMmiConstants reset);

    MutableLiveData<DeviceMmiConstants> getA2dpOptionCodec();
    boolean isCoexistLDACandMultiAvailable();

    MutableLiveData<Integer> getMultiPointSetting();

/////////////////////////////////////////FotaDoUpdate///////////////////////////////////////////////////////////
    void createDeviceFota();
    MutableLiveData<Boolean> getUpdateError();
    void fotaInfo();
    void fotaDoUpdate();
    MutableLiveData<Boolean> getdoUpdatePossible();
    void afterGetMediumData();
    void fotaDoTransfer(boolean isTws);
    MutableLiveData<Boolean> getTransferError();
    MutableLiveData<Boolean> getdoTransferPossible();
    void setIsSingleFotaInternalBinary(boolean is_internal_binary);
    boolean getIsSingleFotaInternalBinary();

    void setDevicePairingStatusListener(DevicePairingStatusListener devicePairingStatusListener);
    interface DevicePairingStatusListener {
        /**
         * Reports pairing results as two ints, category and status, with no other payload.
         */
        void OnResponse(int category, int status);
    }

    /**
     * Takes the Bluetooth device address as a String. The three address getters below each return
     * one String.
     */
    void setConnection(String bd_address);

    DataUploadManager getDataUploadManager();
    /** Only VERSION2 units hold one (the quality-info upload). */
    default QualityInfoUploadManager getQualityInfoUploadManager() { return null; }
    String getBDAddress();
    String getEdrAddress();
    String getLinkAddress();
    /**
     * A stored flag pair for single-unit FOTA, set and read with no holder.
     */
    void setIsAgentChangingForSingleFota(boolean is_changing_for_single_fota);
    boolean getIsAgentChangingForSingleFota();
    void getStatusToLib();
    void getRegisteredDeviceLib();
    /**
     * getConnectedDevicesLib is the void request. The list of Strings is read from this holder.
     */
    MutableLiveData<List<String>> getConnectedDevices();
    void getConnectedDevicesLib();
    MutableLiveData<Boolean> isBroadcastStatus();
    MutableLiveData<Boolean> isAgentStatus();
    MutableLiveData<Boolean> isLowBattery();
    boolean isAgentRightDevice();
    boolean isPartnerExist();
    boolean getSoloConnected();
    boolean getIsModeChanging();

    MutableLiveData<Integer> getTransferProgress();

    /**
     * Takes an int side, while setDevicePairingStatusLib takes a DeviceMmiConstants element.
     */
    void initKeymap(int leftOrRight);
    void setDevicePairingStatusLib(DeviceMmiConstants element);

    Constants.UnitVersion getUnitVersion();
    Constants.HeadPhoneType getHeadPhoneType();
    /**
     * Unit version and headphone type are set from outside. The default
     * getQualityInfoUploadManager depends on neither.
     */
    void setUnitVersion(Constants.UnitVersion unitVersion);
    void setHeadPhoneType(Constants.HeadPhoneType headPhoneType);
    void setDolbyDeviceToLib(DeviceMmiConstants element);
    MutableLiveData<DolbyPlayCount> getDolbyPlayCount();
    /**
     * Requests the Dolby play count for one side. The result is read from getDolbyPlayCount as a
     * DolbyPlayCount object.
     */
    void getDolbyPlayCountToLib(DeviceMmiConstants leftOrRight);
    MutableLiveData<Boolean> isLeftDeviceStatus();
    MutableLiveData<DeviceMmiConstants> getVpBatteryLow();
    void setVPBatteryLowLib(DeviceMmiConstants element);
    boolean existDeviceForaLorvevel();
    void disConnect();
    void cancelDualFota();
    void setTransferType(Constants.TransferType transferType);
    Constants.TransferType getTransferType();
    /**
     * Transfer type uses a Constants enum, but the transfer id is set as a DeviceMmiConstants
     * element.
     */
    void setTransferId(DeviceMmiConstants element);

    boolean isAncCustomize();
    boolean hasLeAudio();
    boolean getLeAudioConnected();
    /**
     * Takes a boxed Boolean, while getLeAudioConnected returns a primitive boolean.
     */
    void setLeAudioConnected(Boolean leAudioConnected);
    MutableLiveData<Integer> getLeAudioSetting();
    void setLeAudioSettingLib(DeviceMmiConstants value);
    boolean isOutsideToggleSettingAvailable();

    /******************** noise canceling adjust ********************/
    void getNoiseCancelingAdjustToLib();
    MutableLiveData<Integer> getNoiseCancelingAdjust();
    /**
     * Takes two constants, the adjust value and the adjust mode. The resulting Integer is read
     * from getNoiseCancelingAdjust.
     */
    void setNoiseCancelingAdjustToLib(DeviceMmiConstants noiseCancelingAdjust, DeviceMmiConstants adjustMode);
    void getBatteryLib();
    MutableLiveData<ArrayList<VPConnectedSetting>> getVPConnectedSettings();
    /**
     * Sets a per-address value by pairing a String address with a DeviceMmiConstants element. The
     * settings are read back as a list from getVPConnectedSettings.
     */
    void setVPConnectedLib(String bd_address, DeviceMmiConstants element);
    boolean hasAdditionalConnectedVP();
    void getVPSettingLib();
    void fixVPSettingsLib();
    void requestVPPlayLib();
    /**
     * Volume and balance are plain ints here. They are read back through the two Integer holders
     * below.
     */
    void setVPVolumeLib(int volume);
    void setVolumeBalanceLib(int volume);
    void fixVolumeBalanceLib();
    MutableLiveData<Integer> getVPVolume();
    MutableLiveData<Integer> getVolumeBalance();

    /******************** LOG_INFO ********************/
    MutableLiveData<LogInfoCommon> getLogInfo();
    MutableLiveData<NcButtonCount> getNcButtonCount();
    MutableLiveData<ArrayList<LogInfoCall>> getLogInfoCallAgent();
    MutableLiveData<ArrayList<LogInfoMusic>> getLogInfoMusicAgent();
    /**
     * Takes a raw byte enable flag, like the other availability setters.
     */
    void setTestKeyEnable(byte is_enable);

    /*******************************LE Audio Broadcast********************************/
    MutableLiveData<byte[]> getLeaudioGetBisState();
    /**
     * Each LE Audio broadcast request returns void, and its reply is a raw byte array in the
     * holder declared just above it. Select passes address bytes plus a channel byte and a flag
     * byte. Set-code takes the password as a String.
     */
    void leaudioGetBisStateToLib();
    MutableLiveData<byte[]> getLeaudioScanSource();
    void leaudioScanSourceToLib(byte startFlag);
    MutableLiveData<byte[]> getLeaudioSelectSource();
    void leaudioSelectSourceToLib(byte[] addrBytes, byte channel, byte flag);
    MutableLiveData<byte[]> getLeaudioPlayBis();
    void leaudioPlayBisToLib(byte option);
    MutableLiveData<byte[]> getLeaudioSetCode();
    void leaudioSetCodeToLib(String password);
    MutableLiveData<byte[]> getLeaudioStopBis();
    void leaudioStopBisToLib();
    MutableLiveData<byte[]> getLeaudioBisReset();
    void leaudioBisResetToLib();

    /******************** Get the Medium data ********************/
    void getMediumData();

    void requestInitializeToLib();
    /**
     * Sends a status request for the given element with an arbitrary byte payload and returns
     * nothing.
     */
    void reqDeviceStatusLib(DeviceMmiConstants element, byte[] data);

    /******************** Customize Outside Toggle *********************************/
    MutableLiveData<AmbientModeSetting> getAmbientModeSetting();
    /**
     * Writes the ambient and music modes together and returns an Integer. The pair is read back as
     * one AmbientModeSetting.
     */
    Integer setAmbientModeSetting(DeviceMmiConstants ambientMode, DeviceMmiConstants musicMode);
    boolean isPrefHeadphoneWearDetection();
    boolean isPrefAmbientMode();

    /**
     * Takes a model id as raw bytes.
     */
    void setTestMode(byte[] modelId);
    void setRingtoneWhileTalkSettingLib(DeviceMmiConstants value);
    MutableLiveData<Integer> getRingtoneWhileTalk();
    void setSafeMaxVolLib(int volume);
    MutableLiveData<Integer> getSafeMaxVol();
    void getMultiPointSettingLib();
    void setMultiPointSettingLib(DeviceMmiConstants value);
    MutableLiveData<Integer> getMusicVideoBufferSetting();
    void getMusicVideoBufferSettingLib();
    void setMusicVideoBufferSettingLib(DeviceMmiConstants value);
    /**
     * Availability is only a boolean, while the setting itself uses the Integer holder with a void
     * request and a setter.
     */
    boolean isMusicVideoBufferSettingAvailable();

    void setLeakagePreventionLib(DeviceMmiConstants value);
    MutableLiveData<Integer> getLeakagePrevention();
    void getJustMyVoiceLib();
    /**
     * The start result is delivered only through the listener passed in. Nothing is returned.
     */
    void startJustMyVoiceLib(JustMyVoiceStartCallbackListener justMyVoiceStartCallbackListener);
    interface JustMyVoiceStartCallbackListener {
        void onStartCallback(DeviceMmiConstants result);
    }
    boolean hasWearingTest();
    /**
     * The wearing test has four phases: start, measure, stop and during. Each phase has its own
     * listener setter and its own trigger method, so a listener must be in place for its phase's
     * response to be received.
     */
    void setStartWearingTestListener(StartWearingTestListener startWearingTestListener);
    void startWearingTest();
    interface StartWearingTestListener {
        void OnResponse(int value);
    }
    void setMeasureWearingTestListener(MeasureWearingTestListener measureWearingTestListener);
    void measureWearingTest();
    interface MeasureWearingTestListener {
        void OnResponse(int value);
        /**
         * Delivers left and right values together with an overall measureResult, all as ints.
         */
        void OnIndication(int left, int right, int measureResult);
    }
    void setStopWearingTestListener(StopWearingTestListener stopWearingTestListener);
    void stopWearingTest();
    interface StopWearingTestListener {
        void OnIndication();
    }
    void setDuringWearingTestListener(DuringWearingTestListener duringWearingTestListener);
    interface DuringWearingTestListener {
        void OnResponse();
    }
    void duringWearingTest();

    void setHeadphoneInitializeListener(HeadphoneInitializeListener headphoneInitializeListener);

    /**
     * Registered devices are split into two holders, connected and disconnected, each holding a
     * RegisteredDevice list.
     */
    MutableLiveData<ArrayList<RegisteredDevice>> getDeviceConnectedList();
    MutableLiveData<ArrayList<RegisteredDevice>> getDeviceDisconnectedList();

    /**
     * Takes the listener type declared in DeviceManager.
     */
    void setVpHttpRequestListener(DeviceManager.HttpRequestExecListener httpRequestExecListener);

    boolean getHasVoiceTrigger();
    VoiceTrigger.VoiceTriggerData getAgentVoiceTriggerData();
    VoiceLanguage.VoiceLanguageData getAgentVoiceLanguageData();
    void setUsageGuideLib(DeviceMmiConstants value);
    /**
     * The request takes an int side, while setDemoModeLib and getDemoMode take a
     * DeviceMmiConstants side.
     */
    void getDemoModeLib(int leftOrRight);
    void setDemoModeLib(DeviceMmiConstants leftOrRight, DeviceMmiConstants demoMode);
    MutableLiveData<DeviceMmiConstants> getDemoMode(DeviceMmiConstants leftOrRight);
    void sendActiveAssertToLib();

    /**
     * Reports initialization as a single boolean. It is installed through
     * setHeadphoneInitializeListener.
     */
    interface HeadphoneInitializeListener {
        void OnGetInitialize(boolean value);
    }
}
