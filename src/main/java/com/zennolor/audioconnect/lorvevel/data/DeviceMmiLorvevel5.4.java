package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;
import com.lorvevel.libutils.Keymap;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DataAcquisitionManager;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.ArrayList;

/**
 * Extends DeviceMmiLorvevel4 with battery-low voice prompt, paired-device lists, charging state,
 * leakage prevention, log info, NC button count and volume balance holders.
 */
public class DeviceMmiLorvevel5 extends DeviceMmiLorvevel4 {

    protected MutableLiveData<DeviceMmiConstants> VpBatteryLow;
    protected MutableLiveData<ArrayList<RegisteredDevice>> deviceConnectedList;
    protected MutableLiveData<ArrayList<RegisteredDevice>> deviceDisconnectedList;
    protected MutableLiveData<DeviceMmiConstants> devicePairingStatus;
    protected MutableLiveData<Boolean> isCharging;
    protected MutableLiveData<Integer> leakagePrevention;
    protected MutableLiveData<LogInfoCommon> logInfo;
    protected MutableLiveData<ArrayList<LogInfoCall>> logInfoCallAgent;
    protected MutableLiveData<ArrayList<LogInfoMusic>> logInfoMusicAgent;
    protected MutableLiveData<NcButtonCount> ncButtonCount;
    protected MutableLiveData<Integer> volumeBalance;

    /**
     * Creates a fresh holder for every field, then posts a starting value to each so observers get
     * a value before the device replies. postValue is applied later on the main thread, so a
     * getValue() in the same pass still sees null.
     */
    private void initVariable() {
        modelId = new MutableLiveData<>();
        color = new MutableLiveData<>();
        lang = new MutableLiveData<>();
        autoPwrOff = new MutableLiveData<>();
        assistant = new MutableLiveData<>();
        outsideCtrl = new MutableLiveData<>();
        soundMode = new MutableLiveData<>();
        a2dpOptionCodec = new MutableLiveData<>();
        codecInfo = new MutableLiveData<>();
        audioCodecInfo = new MutableLiveData<>();
        batteryRight = new MutableLiveData<>();
        batteryLeft = new MutableLiveData<>();
        gains = new MutableLiveData<>();
        fwVersion = new MutableLiveData<>();
        fwState = new MutableLiveData<>();
        ledFlashSetting = new MutableLiveData<>();
        cradleBattery = new MutableLiveData<>();
        outsideToggleSetting = new MutableLiveData<>();
        keyEnableSetting = new MutableLiveData<>();
        isGetKeyMapError = new MutableLiveData<>();
        musicFeaturesLeft = new MutableLiveData<>();
        musicFeaturesRight = new MutableLiveData<>();
        incomingCallLeft = new MutableLiveData<>();
        incomingCallRight = new MutableLiveData<>();
        talkingLeft = new MutableLiveData<>();
        talkingRight = new MutableLiveData<>();
        isSetKeyMapLeft = new MutableLiveData<>();
        isSetKeyMapRight = new MutableLiveData<>();
        ambientModeSetting = new MutableLiveData<>();
        wearingDetection = new MutableLiveData<>();
        voiceState = new MutableLiveData<>();
        voiceTriggerEnableSetting = new MutableLiveData<>();
        voiceTrigger = new MutableLiveData<>();
        sensorInfo = new MutableLiveData<>();
        responseEraseLog = new MutableLiveData<>();
        responseSetLogOutputPath = new MutableLiveData<>();
        responseGetLogOutputPath = new MutableLiveData<>();
        multiPointSetting = new MutableLiveData<>();
        noiseReductionSetting = new MutableLiveData<>();
        noiseCancelingAdjust = new MutableLiveData<>();
        justMyVoice = new MutableLiveData<>();
        musicVideoBufferSetting = new MutableLiveData<>();
        cradleBattery = new MutableLiveData<>();
        isResponseTurnOffSuccess = new MutableLiveData<>();
        vpVolume = new MutableLiveData<>();
        vpOutsideCtrl = new MutableLiveData<>();
        vpConnectedSettings = new MutableLiveData<>();
        connectedDevices = new MutableLiveData<>();
        demoModeLeft = new MutableLiveData<>();
        demoModeRight = new MutableLiveData<>();
        usageTime = new MutableLiveData<>();
        isGetFwUpdatePromote = new MutableLiveData<>();
        chargeError = new MutableLiveData<>();
        multiBehaviorPlaySetting = new MutableLiveData<>();
        multiBehaviorTalkSetting = new MutableLiveData<>();
        leAudioSetting = new MutableLiveData<>();
        isBroadcast = new MutableLiveData<>();
        isAgent = new MutableLiveData<>();
        isLeftDevice = new MutableLiveData<>();
        isCharging = new MutableLiveData<>();
        safeMaxVol = new MutableLiveData<>();
        cradleFwVersion = new MutableLiveData<>();
        spatialAudio = new MutableLiveData<>();
        dolbyPlayCount = new MutableLiveData<>();
        adaptiveAnc = new MutableLiveData<>();

        leaudioScanSource = new MutableLiveData<>();
        leaudioSelectSource = new MutableLiveData<>();
        leaudioPlayBis = new MutableLiveData<>();
        leaudioStopBis = new MutableLiveData<>();
        leaudioBisReset = new MutableLiveData<>();
        leaudioGetBisState = new MutableLiveData<>();
        leaudioSetCode = new MutableLiveData<>();

        gains2 = new MutableLiveData<>();
        gains3 = new MutableLiveData<>();

        isDisconnectBle = new MutableLiveData<>();
        isErrconnectBle = new MutableLiveData<>();

        VpBatteryLow = new MutableLiveData<>();
        devicePairingStatus = new MutableLiveData<>();
        deviceConnectedList = new MutableLiveData<>();
        deviceDisconnectedList = new MutableLiveData<>();
        volumeBalance = new MutableLiveData<>();
        logInfoMusicAgent = new MutableLiveData<>();
        logInfoCallAgent = new MutableLiveData<>();
        logInfo = new MutableLiveData<>();
        ncButtonCount = new MutableLiveData<>();
        leakagePrevention = new MutableLiveData<>();

        modelId.postValue(DeviceMmiConstants.MODEL_NAME_UNSET);
        color.postValue(DeviceMmiConstants.MODEL_COLOR_UNSET);
        lang.postValue(new VoiceLanguage());
        autoPwrOff.postValue(new AutoPowerOff());
        assistant.postValue(DeviceMmiConstants.ASSISTANT_UNSET);
        outsideCtrl.postValue(new OutsideCtrl());
        soundMode.postValue(DeviceMmiConstants.SOUNDE_MODE_UNSET);
        fwVersion.postValue("");
        a2dpOptionCodec.postValue(DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY);
        codecInfo.postValue(-1);
        audioCodecInfo.postValue(-1);
        batteryLeft.postValue(-1);
        batteryRight.postValue(-1);
        ledFlashSetting.postValue(-1);
        outsideToggleSetting.postValue(-1);
        keyEnableSetting.postValue(-1);
        isGetKeyMapError.postValue(false);
        // The fully qualified name is needed because the imported Keymap is a different class from
        // com.lorvevel.libutils.
        musicFeaturesLeft.postValue(new com.lorvevel.android.lib.util.Keymap());
        musicFeaturesRight.postValue(new com.lorvevel.android.lib.util.Keymap());
        incomingCallLeft.postValue(new com.lorvevel.android.lib.util.Keymap());
        incomingCallRight.postValue(new com.lorvevel.android.lib.util.Keymap());
        talkingLeft.postValue(new com.lorvevel.android.lib.util.Keymap());
        talkingRight.postValue(new com.lorvevel.android.lib.util.Keymap());
        isSetKeyMapLeft.postValue(false);
        isSetKeyMapRight.postValue(false);
        ambientModeSetting.postValue(new AmbientModeSetting());
        wearingDetection.postValue(new WearingDetection());
        voiceState.postValue(2);
        voiceTriggerEnableSetting.postValue(DeviceMmiConstants.VOICE_TRIGGER_OFF);
        voiceTrigger.postValue(new VoiceTrigger());
        multiPointSetting.postValue(-1);
        noiseReductionSetting.postValue(-1);
        noiseCancelingAdjust.postValue(-1);
        justMyVoice.postValue(DeviceMmiConstants.JUST_MY_VOICE_ON);
        musicVideoBufferSetting.postValue(-1);
        cradleBattery.postValue(-1);
        isResponseTurnOffSuccess.postValue(null);
        vpVolume.postValue(-1);
        vpOutsideCtrl.postValue(DeviceMmiConstants.VP_OUTSIDE_CTRL_NOTIFICATION_TONE);
        vpConnectedSettings.postValue(new ArrayList<>());
        connectedDevices.postValue(new ArrayList<>());
        demoModeLeft.postValue(null);
        demoModeRight.postValue(null);
        usageTime.postValue(new UsageTime());
        isGetFwUpdatePromote.postValue(null);
        chargeError.postValue(new ChargeError());
        multiBehaviorPlaySetting.postValue(-1);
        multiBehaviorTalkSetting.postValue(-1);
        leAudioSetting.postValue(-1);
        isBroadcast.postValue(false);
        isAgent.postValue(false);
        isLeftDevice.postValue(false);
        isCharging.postValue(false);
        safeMaxVol.postValue(-1);
        cradleFwVersion.postValue("");
        spatialAudio.postValue(new SpatialAudio());
        dolbyPlayCount.postValue(new DolbyPlayCount());
        adaptiveAnc.postValue(DeviceMmiConstants.ADAPTIVE_ANC_OFF);

        // Each gain holder gets its own eight-element array, so writing into one does not change
        // the others.
        gains.postValue(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        gains2.postValue(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        gains3.postValue(new float[]{0, 0, 0, 0, 0, 0, 0, 0});

        isDisconnectBle.postValue(false);
        isErrconnectBle.postValue(false);

        timer = null;
        task = null;

        VpBatteryLow.postValue(DeviceMmiConstants.VP_FOR_BATTERY_LOW_OFF);
        // These three start as null, not as empty lists like connectedDevices, so observers must
        // handle null.
        devicePairingStatus.postValue(null);
        deviceConnectedList.postValue(null);
        deviceDisconnectedList.postValue(null);

        // Volume balance starts at 0, while most other integer settings start at -1.
        volumeBalance.postValue(0);

        logInfoMusicAgent.postValue(new ArrayList<>());
        logInfoCallAgent.postValue(new ArrayList<>());
        logInfo.postValue(new LogInfoCommon());
        ncButtonCount.postValue(new NcButtonCount());
        leakagePrevention.postValue(-1);

        MyLogger.getInstance().debugLog(10, TAG + " [Method]" + "initVariable()");
    }



    @Override
    public void getMediumData(){
        MyLogger.getInstance().debugLog(10, TAG + " [Method] getMediumData()");

        // A TWS agent without a partner marks the partner-side items as acquired in advance,
        // passing which side the agent is.
        if( Constants.HeadPhoneType.TWS.equals(headPhoneType) ) {
            if(!partnerIsExist){
                daManager.setPartnerNotExistsAcquiredData(agentIsRight);
            }
        } else if( Constants.HeadPhoneType.OVH.equals(headPhoneType) ) {
            // The right-battery upload slot is marked received up front for over-head sets.
            // Elsewhere in this class an over-head set is queried as the left unit.
            daManager.setOverHeadAcquiredFlag();
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryRight);
        }

        // Each call issues a device request or marks an item; getSubordinateData runs only after
        // this, from afterGetMediumData.
        getSubordinateDataBattery();

        mPeqMgr.getPeqGroupIdx();

        getSubordinateFirmwareVersion();

        getSubordinateDataVoiceTriggerLanguage();

        getVPSettingLib();

        getSubordinateDataDemoMode();

        getConnectedDevicesLib();
        getRegisteredDeviceLib();
        getSubordinateDataAllData();
    }

    @Override
    public void afterGetMediumData(){
        MyLogger.getInstance().debugLog(10, TAG + " [Method] afterGetMediumData()");
        getSubordinateData();
    }

    @Override
    protected void getSubordinateData() {
        getSubordinateDataKeyMap();
        getSubordinateDataVoiceLanguage();
        getSubordinateDataUsageTime();
        getSubordinateDataChargeError();
        getSubordinateDataDolbyPlayCount();
        // Safe max volume is requested only when available; when it is not, no tracking mark is
        // set here.
        if (hasSafeMaxVolAvailable()) {
            getSafeMaxVolLib();
        }
        getSubordinateDataLogInfoMusic();
        getSubordinateDataLogInfoCall();
        getSubordinateDataLogInfo();

        // Periodic execution starts only after every request above has been issued.
        regularExecution();
    }

    @Override
    protected void getSubordinateDataKeyEnableSetting() {
        MyLogger.getInstance().debugLog(10, TAG + " [Method] getSubordinateDataKeyEnableSetting()");
        // When unsupported, both the regular and the medium tracking are marked as having no
        // function, so neither waits for a reply.
        if(isKeyEnableSettingAvailable()) {
            getKeyEnableSettingLib();
        } else {
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.KEY_ENABLE_SETTING);
            daManager.setNoFunctionMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.KEY_ENABLE_SETTING);
        }
    }

    @Override
    protected void getSubordinateDataOutsideToggleSetting() {
        MyLogger.getInstance().debugLog(10, TAG + " [Method] getSubordinateDataOutsideToggleSetting()");
        // Only the regular tracking is marked when unsupported; the medium tracking is left
        // unchanged.
        if(isOutsideToggleSettingAvailable()) {
            getOutsideToggleSettingLib();
        } else {
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.OUTSIDE_TOGGLE);
        }
    }

    @Override
    protected void getSubordinateDataKeyMap() {
        MyLogger.getInstance().debugLog(10, TAG + " [Method] getSubordinateDataKeyMap()");
        // check KEY customize support
        if (isKeyCustomizeSettingAvailable()) {
            if (agentIsRight) {
                getKeymap(DeviceMmiConstants.DEVICE_RIGHT.getInt());
                if (partnerIsExist) {
                    getKeymap(DeviceMmiConstants.DEVICE_LEFT.getInt());
                }
            } else {
                getKeymap(DeviceMmiConstants.DEVICE_LEFT.getInt());
                if (partnerIsExist) {
                    if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
                        getKeymap(DeviceMmiConstants.DEVICE_RIGHT.getInt());
                    }
                }
            }
        } else {
            // Both sides are marked as having no function whichever side is the agent.
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.KEY_MAP_RIGHT);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.KEY_MAP_LEFT);
        }
    }

    @Override
    protected void getSubordinateDataVoiceTriggerLanguage() {
        MyLogger.getInstance().debugLog(10, TAG + " [Method] getSubordinateDataVoiceTriggerLanguage()");
        if (getHasVoiceTrigger()) {

            // An over-head set is handled as the left unit, both for the reset and for the
            // request.
            if( Constants.HeadPhoneType.OVH.equals(this.headPhoneType) ) {
                // It act as L
                initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
                mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));
            } else if( Constants.HeadPhoneType.TWS.equals(this.headPhoneType) ) {
                // Without a partner only the agent side is requested, chosen by agentIsRight.
                if (partnerIsExist) {
                    // Each side's voice trigger state is reset before its language request is
                    // sent, so a reply is applied to a reset state.
                    initializeVoiceTrigger(DeviceMmiConstants.DEVICE_RIGHT);
                    initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
                    mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_RIGHT.getInt()));
                    mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));
                } else if (this.agentIsRight) {
                    initializeVoiceTrigger(DeviceMmiConstants.DEVICE_RIGHT);
                    mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_RIGHT.getInt()));
                } else {
                    // It act as L
                    initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
                    mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));
                }
            }
        } else {
            // The regular and medium voice trigger items and both language items are all marked,
            // so none of them is awaited.
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.VOICE_TRIGGER);
            daManager.setNoFunctionMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.VOICE_TRIGGER);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.VOICE_TRIGGER_LANG_RIGHT);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.VOICE_TRIGGER_LANG_LEFT);
        }
    }

    @Override
    protected void getSubordinateDataWearDetection() {
        MyLogger.getInstance().debugLog(10, TAG + " [Method] getSubordinateDataWearDetection()");
        //check wearing detection support
        if (Constants.hasWearingDetection(modelId.getValue())) {
            mMmiMgr.getWearingDetection3();
        } else {
            // Unsupported models mark the item as acquired, not as no function, and touch only the
            // regular tracking.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.WEARING_DETECTION);
        }
    }

    @Override
    protected void getSubordinateDataMultiPoint() {
        MyLogger.getInstance().debugLog(10, TAG + " [Method] getSubordinateDataMultiPoint()");
        //check Multi Point support
        if (Constants.getMultiPointType(modelId.getValue()) != Constants.MultiPointTypeEnum.NONE) {
            mMmiMgr.getMultiPoint();
        } else {
            // Both the regular and the medium tracking are marked as acquired, so neither waits
            // for a reply.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.MULTI_POINT);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.MULTI_POINT);
        }
    }

    @Override
    protected void getSubordinateDataNoiseReduction() {
        MyLogger.getInstance().debugLog(10, TAG + " [Method] getSubordinateDataNoiseReduction()");
        //check Noise Reduction support
        if (Constants.hasNoiseReduction(modelId.getValue())) {
            //get Noise Reduction
            mMmiMgr.getNoiseReduction();
        } else {
            // Both trackings are marked as acquired when the model has no noise reduction.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.NOISE_REDUCTION);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.NOISE_REDUCTION);
        }
    }

    @Override
    protected void getSubordinateDataNoiseCancelingAdjust() {
        MyLogger.getInstance().debugLog(10, TAG + " [Method] getSubordinateDataNoiseCancelingAdjust()");
        //check Noise Canceling Adjustment support
        if (Constants.hasNoiseCancelingAdjust(modelId.getValue())) {
            mMmiMgr.getNoiseCancelingAdjust();
        } else {
            // Only the regular tracking is marked when unsupported.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.NOISE_CANCELING_ADJUST);
        }
    }

    @Override
    protected void getSubordinateDataJustMyVoice() {
        MyLogger.getInstance().debugLog(10, TAG + " [Method] getSubordinateDataJustMyVoice()");
        //check Just my voice support
        if (Constants.hasJustMyVoice(modelId.getValue())) {
            mMmiMgr.getJustMyVoice();
        } else {
            // Both trackings are marked as acquired when the model lacks this feature.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.JUST_MY_VOICE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.JUST_MY_VOICE);
        }
    }

    @Override
    protected void getSubordinateDataMusicVideoBuffer() {
        MyLogger.getInstance().debugLog(10, TAG + " [Method] getSubordinateDataMusicVideoBuffer()");
        // check Music/Video Buffer support
        if (isMusicVideoBufferSettingAvailable()) {
            getMusicVideoBufferSettingLib();
        } else {
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.MUSIC_VIDEO_BUFFER);
            daManager.setNoFunctionMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.MUSIC_VIDEO_BUFFER);
        }
    }

    @Override
    protected void getSubordinateDataCradleBattery() {
        MyLogger.getInstance().debugLog(10, TAG + " [Method] getSubordinateDataCradleBattery()");

        // Requested for every model, with no support check.
        mMmiMgr.getCradleBattery();
    }

    @Override
    protected void getSubordinateDataDemoMode() {
        MyLogger.getInstance().debugLog(10, TAG+ " [Method] getSubordinateDataDemoMode:");
        // The agent side is always requested; agentIsRight selects which side that is.
        DeviceMmiConstants agent = agentIsRight ? DeviceMmiConstants.DEVICE_RIGHT : DeviceMmiConstants.DEVICE_LEFT;
        getDemoModeLib(agent.getInt());

        // The partner is requested only for TWS with a partner present, so an over-head set gets a
        // single request.
        if(partnerIsExist) {
            if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
                DeviceMmiConstants partner = agentIsRight ? DeviceMmiConstants.DEVICE_LEFT : DeviceMmiConstants.DEVICE_RIGHT;
                getDemoModeLib(partner.getInt());
            }
        }
    }
}
