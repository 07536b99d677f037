package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DataAcquisitionManager;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.ArrayList;

/**
 * Adds adaptive ANC, cradle firmware version, Dolby play count, spatial audio, agent/side flags,
 * LE Audio byte payloads and two extra gain sets to DeviceMmiLorvevel3. It also overrides data
 * acquisition so that each feature the model lacks is reported to daManager instead of being
 * requested.
 */
public class DeviceMmiLorvevel4 extends DeviceMmiLorvevel3 {

    protected MutableLiveData<DeviceMmiConstants> adaptiveAnc;
    protected MutableLiveData<String> cradleFwVersion;
    protected MutableLiveData<DolbyPlayCount> dolbyPlayCount;
    protected MutableLiveData<Boolean> isAgent;
    protected MutableLiveData<Boolean> isLeftDevice;
    protected MutableLiveData<SpatialAudio> spatialAudio;

    protected MutableLiveData<byte[]> leaudioScanSource;
    protected MutableLiveData<byte[]> leaudioSelectSource;
    protected MutableLiveData<byte[]> leaudioPlayBis;
    protected MutableLiveData<byte[]> leaudioStopBis;
    protected MutableLiveData<byte[]> leaudioBisReset;
    protected MutableLiveData<byte[]> leaudioGetBisState;
    protected MutableLiveData<byte[]> leaudioSetCode;
    protected MutableLiveData<float[]> gains2;
    protected MutableLiveData<float[]> gains3;

    protected MutableLiveData<Boolean> isDisconnectBle = null;
    protected MutableLiveData<Boolean> isErrconnectBle = null;

    /**
     * Every LiveData, inherited ones included, is replaced by a new instance. Observers attached
     * to the previous instances get no further updates and have to subscribe again.
     */
    private void initVariable () {
        modelId              = new MutableLiveData<>();
        color                = new MutableLiveData<>();
        lang                 = new MutableLiveData<VoiceLanguage>();
        autoPwrOff           = new MutableLiveData<AutoPowerOff>();
        assistant            = new MutableLiveData<>();
        outsideCtrl          = new MutableLiveData<OutsideCtrl>();
        soundMode            = new MutableLiveData<>();
        a2dpOptionCodec      = new MutableLiveData<>();
        codecInfo            = new MutableLiveData<>();
        audioCodecInfo       = new MutableLiveData<>();
        batteryRight         = new MutableLiveData<Integer>();
        batteryLeft          = new MutableLiveData<Integer>();
        gains                = new MutableLiveData<float[]>();
        fwVersion            = new MutableLiveData<String>();
        fwState              = new MutableLiveData<>();
        ledFlashSetting      = new MutableLiveData<Integer>();
        cradleBattery        = new MutableLiveData<Integer>();
        outsideToggleSetting = new MutableLiveData<Integer>();
        keyEnableSetting     = new MutableLiveData<Integer>();
        isGetKeyMapError     = new MutableLiveData<Boolean>();
        musicFeaturesLeft    = new MutableLiveData<com.lorvevel.android.lib.util.Keymap>();
        musicFeaturesRight   = new MutableLiveData<com.lorvevel.android.lib.util.Keymap>();
        incomingCallLeft     = new MutableLiveData<com.lorvevel.android.lib.util.Keymap>();
        incomingCallRight    = new MutableLiveData<com.lorvevel.android.lib.util.Keymap>();
        talkingLeft          = new MutableLiveData<com.lorvevel.android.lib.util.Keymap>();
        talkingRight         = new MutableLiveData<com.lorvevel.android.lib.util.Keymap>();
        isSetKeyMapLeft      = new MutableLiveData<Boolean>();
        isSetKeyMapRight     = new MutableLiveData<Boolean>();
        ambientModeSetting   = new MutableLiveData<AmbientModeSetting>();
        wearingDetection     = new MutableLiveData<>();
        voiceState           = new MutableLiveData<>();
        voiceTriggerEnableSetting = new MutableLiveData<>();
        voiceTrigger         = new MutableLiveData<>();
        sensorInfo           = new MutableLiveData<>();
        responseEraseLog     = new MutableLiveData<>();
        responseSetLogOutputPath= new MutableLiveData<>();
        responseGetLogOutputPath = new MutableLiveData<>();
        multiPointSetting    = new MutableLiveData<>();
        noiseReductionSetting = new MutableLiveData<>();
        noiseCancelingAdjust = new MutableLiveData<>();
        justMyVoice          = new MutableLiveData<>();
        musicVideoBufferSetting = new MutableLiveData<>();
        cradleBattery		 = new MutableLiveData<>();
        isResponseTurnOffSuccess = new MutableLiveData<>();
        vpVolume             = new MutableLiveData<>();
        vpOutsideCtrl        = new MutableLiveData<>();
        vpConnectedSettings  = new MutableLiveData<>();
        connectedDevices     = new MutableLiveData<>();
        demoModeLeft         = new MutableLiveData<>();
        demoModeRight        = new MutableLiveData<>();
        usageTime            = new MutableLiveData<>();
        isGetFwUpdatePromote = new MutableLiveData<>();
        chargeError          = new MutableLiveData<>();
        multiBehaviorPlaySetting = new MutableLiveData<>();
        multiBehaviorTalkSetting = new MutableLiveData<>();
        leAudioSetting       = new MutableLiveData<>();
        isBroadcast          = new MutableLiveData<>();
        isAgent              = new MutableLiveData<>();
        isLeftDevice         = new MutableLiveData<>();
        safeMaxVol           = new MutableLiveData<>();
        cradleFwVersion      = new MutableLiveData<>();
        spatialAudio		 = new MutableLiveData<>();
        dolbyPlayCount       = new MutableLiveData<>();
        adaptiveAnc          = new MutableLiveData<>();
        leaudioScanSource    = new MutableLiveData<byte[]>();
        leaudioSelectSource  = new MutableLiveData<byte[]>();
        leaudioPlayBis       = new MutableLiveData<byte[]>();
        leaudioStopBis       = new MutableLiveData<byte[]>();
        leaudioBisReset      = new MutableLiveData<byte[]>();
        leaudioGetBisState   = new MutableLiveData<byte[]>();
        leaudioSetCode       = new MutableLiveData<byte[]>();
        gains2               = new MutableLiveData<float[]>();
        gains3               = new MutableLiveData<float[]>();
        isDisconnectBle      = new MutableLiveData<>();
        isErrconnectBle      = new MutableLiveData<>();

        // isResponseTurnOffSuccess, demoModeLeft, demoModeRight and isGetFwUpdatePromote are
        // posted null. Observers of these must handle null even after the defaults have been
        // delivered.
        modelId.postValue(DeviceMmiConstants.MODEL_NAME_UNSET);  // 初期化
        color.postValue(DeviceMmiConstants.MODEL_COLOR_UNSET);  // 初期化
        lang.postValue(new VoiceLanguage());  // 初期化
        autoPwrOff.postValue(new AutoPowerOff());  // 初期化
        assistant.postValue(DeviceMmiConstants.ASSISTANT_UNSET);  // 初期化
        outsideCtrl.postValue(new OutsideCtrl());  // 初期化
        soundMode.postValue(DeviceMmiConstants.SOUNDE_MODE_UNSET);  // 初期化
        fwVersion.postValue("");  // 初期化
        a2dpOptionCodec.postValue(DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY);  // 初期化
        codecInfo.postValue(-1);  // 初期化
        audioCodecInfo.postValue(-1);  // 初期化
        batteryLeft.postValue(-1);
        batteryRight.postValue(-1);
        ledFlashSetting.postValue(-1);  // 初期化
        outsideToggleSetting.postValue(-1);  // 初期化
        keyEnableSetting.postValue(-1);  // 初期化
        isGetKeyMapError.postValue(false);  // 初期化
        musicFeaturesLeft.postValue(new com.lorvevel.android.lib.util.Keymap());  // 初期化
        musicFeaturesRight.postValue(new com.lorvevel.android.lib.util.Keymap());  // 初期化
        incomingCallLeft.postValue(new com.lorvevel.android.lib.util.Keymap());  // 初期化
        incomingCallRight.postValue(new com.lorvevel.android.lib.util.Keymap());  // 初期化
        talkingLeft.postValue(new com.lorvevel.android.lib.util.Keymap());  // 初期化
        talkingRight.postValue(new com.lorvevel.android.lib.util.Keymap());  // 初期化
        isSetKeyMapLeft.postValue(false);  // 初期化
        isSetKeyMapRight.postValue(false);  // 初期化
        ambientModeSetting.postValue(new AmbientModeSetting());  // 初期化
        wearingDetection.postValue(new WearingDetection());      // 初期化
        voiceState.postValue(2);      // 初期化
        voiceTriggerEnableSetting.postValue(DeviceMmiConstants.VOICE_TRIGGER_OFF);  // 初期化
        voiceTrigger.postValue(new VoiceTrigger());  // 初期化
        multiPointSetting.postValue(-1);    // 初期化
        noiseReductionSetting.postValue(-1);    // 初期化
        noiseCancelingAdjust.postValue(-1);    // 初期化
        justMyVoice.postValue(DeviceMmiConstants.JUST_MY_VOICE_ON); // 初期化
        musicVideoBufferSetting.postValue(-1);  // 初期化
        cradleBattery.postValue(-1);  // 初期化
        isResponseTurnOffSuccess.postValue(null);  // 初期化
        vpVolume.postValue(-1); // 初期化
        vpOutsideCtrl.postValue(DeviceMmiConstants.VP_OUTSIDE_CTRL_NOTIFICATION_TONE); // 初期化
        vpConnectedSettings.postValue(new ArrayList<>()); // 初期化
        connectedDevices.postValue(new ArrayList<>()); // 初期化
        demoModeLeft.postValue(null);           // 初期化
        demoModeRight.postValue(null);          // 初期化
        usageTime.postValue(new UsageTime());
        isGetFwUpdatePromote.postValue(null);   // 初期化
        chargeError.postValue(new ChargeError());
        multiBehaviorPlaySetting.postValue(-1);
        multiBehaviorTalkSetting.postValue(-1);
        leAudioSetting.postValue(-1);
        isBroadcast.postValue(false);
        isAgent.postValue(false);
        isLeftDevice.postValue(false);
        safeMaxVol.postValue(-1);
        cradleFwVersion.postValue("");
        spatialAudio.postValue(new SpatialAudio());
        dolbyPlayCount.postValue(new DolbyPlayCount());
        adaptiveAnc.postValue(DeviceMmiConstants.ADAPTIVE_ANC_OFF);
        // Each gain set starts as eight zeros, so anything read before the device replies has
        // length 8.
        gains.postValue(new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f});
        gains2.postValue(new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f});
        gains3.postValue(new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f});
        isDisconnectBle.postValue(false);
        isErrconnectBle.postValue(false);

        timer = null;
        task  = null;
        MyLogger.getInstance().debugLog(10 ,"[class] DeviceMmiLorvevel4 [Method]initVariable()");
    }

    /**
     * 主担当データ取得（ミドル）
     *
     */
    @Override
    public void getMediumData() {
        // Medium-phase acquisition: set the partner or over-ear flags, then request the agent-side
        // data.
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel4 [Method] getMediumData()");

        // Headphone types other than TWS and OVH set no flags here, but still send all the
        // requests below.
        if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
            // TWSの場合
            if (!partnerIsExist) {
                // パートナーが居ない場合
                daManager.setPartnerNotExistsAcquiredData(agentIsRight);
            }
        } else if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
            // オーバーヘッドの場合
            daManager.setOverHeadAcquiredFlag();
            // For over-ear sets, the right-battery async item is marked as received here without
            // any request for it.
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryRight);
        }
        // This is the order in which requests are sent, not the order in which they complete;
        // replies arrive asynchronously. getSubordinateData requests adaptive ANC a second time.
        getAdaptiveAncToLib();
        getSubordinateDataBattery();
        mPeqMgr.getPeqGroupIdx();
        getSubordinateFirmwareVersion();
        getSubordinateDataVoiceTriggerLanguage();
        getVPSettingLib();
        getSubordinateDataAllData();
    }

    /**
     * getMediumData()の後に従担当データ取得を実行
     */
    @Override
    public void afterGetMediumData(){
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel4 [Method] afterGetMediumData()");
        getSubordinateData();
    }

    /**
     * 従担当データ取得
     *
     */
    @Override
    protected void getSubordinateData() {

        // Called unconditionally; the availability check is inside getSubordinateDataKeyMap.
        getSubordinateDataKeyMap();    // key mapは常に取得
        getSubordinateDataVoiceLanguage();    // Voice Prompt Language
        getSubordinateDataDemoMode();        // Demo Mode
        getSubordinateDataUsageTime();

        getSubordinateDataChargeError();

        getSubordinateDataDolbyPlayCount();
        getAdaptiveAncToLib();
        // When the model has no safe max volume, no acquisition flag is set for it here, unlike
        // the per-feature methods below.
        if (hasSafeMaxVolAvailable()) {
        	getSafeMaxVolLib();
        }
        // Runs last, after all one-shot requests of this phase have been sent.
        regularExecution();
    }

    /**
     * Key Enable Setting データ取得（ミドル）
     *
     */
    @Override
    protected void getSubordinateDataKeyEnableSetting() {
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataKeyEnableSetting()");

        // If unsupported, the item is marked no-function in both the full and the medium table, so
        // neither phase waits for it.
        if (isKeyEnableSettingAvailable()) {
            getKeyEnableSettingLib();
        } else {
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.KEY_ENABLE_SETTING);
            daManager.setNoFunctionMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.KEY_ENABLE_SETTING);
        }
    }


    /**
     * Outside toggle データ取得（ミドル）
     *
     */
    @Override
    protected void getSubordinateDataOutsideToggleSetting() {
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataOutsideToggleSetting()");

        if (isOutsideToggleSettingAvailable()) {
            getOutsideToggleSettingLib();
        } else {
            // Only the full table is marked; no medium entry is set for outside toggle.
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.OUTSIDE_TOGGLE);
        }
    }

    /**
     * Key自由度設定データ取得（従担当）
     *
     */
    @Override
    protected void getSubordinateDataKeyMap() {
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataKeyMap()");

        // If unsupported, both sides are marked no-function whether or not a partner exists.
        if (isKeyCustomizeSettingAvailable()) {
            // The agent's own side is requested first. The partner side is requested only when a
            // partner exists, and this method sets no flag for a missing partner side.
            if (agentIsRight) {
                // 主担当と本体からみて同じ側の情報を先に取得する
                getKeymap(DeviceMmiConstants.DEVICE_RIGHT.getInt());

                // 存在しなければ取得しない
                if (partnerIsExist) {
                    getKeymap(DeviceMmiConstants.DEVICE_LEFT.getInt());
                }
            } else {
                // 主担当と本体からみて同じ側の情報を先に取得する
                getKeymap(DeviceMmiConstants.DEVICE_LEFT.getInt());

                // 存在しなければ取得しない
                if (partnerIsExist) {
                    getKeymap(DeviceMmiConstants.DEVICE_RIGHT.getInt());
                }
            }
        } else {
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.KEY_MAP_RIGHT);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.KEY_MAP_LEFT);
        }
    }

    /**
     * voice trigger lang情報取得リクエスト送信（従担当）
     * 
     */
    @Override
    protected void getSubordinateDataVoiceTriggerLanguage() {
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataVoiceTriggerLanguage()");

        // With voice trigger available, a headphone type that is neither OVH nor TWS gets no
        // request and no flag.
        if (getHasVoiceTrigger()) {
            // Over-ear sets are queried once, always as Left.
            if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
                // オーバーヘッドの場合はleftで取得する
                initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
                // 主担当のサブコードを送信する

                mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));            }
            else if ( Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
                if ( partnerIsExist ) {
                    // パートナーが存在する場合
                    initializeVoiceTrigger(DeviceMmiConstants.DEVICE_RIGHT);
                    // Both sides are initialized before either request is sent, so no
                    // initialization runs after a request is already out. Right is always
                    // requested before Left.
                    initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
                    // 先にRight情報の取得依頼を送信する
                    mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_RIGHT.getInt()));
                    mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));
                }
                else {
                    // パートナーが存在しない場合
                    if ( agentIsRight ) {
                        // Without a partner, only the agent's side is initialized and requested.
                        initializeVoiceTrigger(DeviceMmiConstants.DEVICE_RIGHT);
                        // 主担当のサブコードを送信する
                        mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_RIGHT.getInt()));
                    }
                    else {
                        initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
                        // 主担当のサブコードを送信する
                        mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));
                    }
                }
            }
        } else {
            // All four voice trigger items, the medium-table one included, are marked so that
            // acquisition does not wait on them.
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.VOICE_TRIGGER);
            daManager.setNoFunctionMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.VOICE_TRIGGER);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.VOICE_TRIGGER_LANG_RIGHT);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.VOICE_TRIGGER_LANG_LEFT);
        }
    }

    /**
     * Wearing Detection
     * 従担当データ取得（ミドル）
     * 
     */
    @Override
    protected void getSubordinateDataWearDetection() {
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataWearDetection()"); // Method名
        // Reads modelId synchronously, so the model ID must already have been received. If this
        // runs soon after initVariable, it can see null instead of MODEL_NAME_UNSET, because that
        // default is posted rather than set.
        if (Constants.hasWearingDetection(modelId.getValue())) {      // Wearing Detectionあり
            mMmiMgr.getWearingDetection3();
        } else {    // なし
            // Unsupported models mark this item as acquired rather than no-function, and only in
            // the full table.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.WEARING_DETECTION);
        }
    }

    /**
     * Multi Point
     * 従担当データ取得（ミドル）
     * 
     */
    @Override
    protected void getSubordinateDataMultiPoint() {
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataMultiPoint()"); // Method名
        if (Constants.getMultiPointType(modelId.getValue()) != Constants.MultiPointTypeEnum.NONE) {      // Multi Pointあり
           mMmiMgr.getMultiPoint();
        } else {    // なし
            // Both the full and the medium table are marked, so neither phase waits for
            // multipoint.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.MULTI_POINT);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.MULTI_POINT);
        }
    }

    /**
     * Noise Reduction
     * 従担当データ取得（ミドル）
     * 
     */
    @Override
    protected void getSubordinateDataNoiseReduction() {
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataNoiseReduction()"); // Method名
        if (Constants.hasNoiseReduction(modelId.getValue())) {      // Noise Reductionあり
            mMmiMgr.getNoiseReduction();
        } else {    // なし
            // Both tables are marked, as for multipoint.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.NOISE_REDUCTION);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.NOISE_REDUCTION);
        }
    }

    /**
     * Noise Canceling Adjust
     * 従担当データ取得（ミドル）
     * 
     */
    @Override
    protected void getSubordinateDataNoiseCancelingAdjust() {
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataNoiseCancelingAdjust()"); // Method名
        if (Constants.hasNoiseCancelingAdjust(modelId.getValue())) {      // Noise Canceling Adjustあり
            mMmiMgr.getNoiseCancelingAdjust();
        } else {    // なし
            // Only the full table is marked; no medium entry is set for noise canceling adjust.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.NOISE_CANCELING_ADJUST);
        }
    }

    /**
     * Just My Voice(Voice Focus)
     * 従担当データ取得（ミドル）
     * 
     */
    @Override
    protected void getSubordinateDataJustMyVoice() {
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataJustMyVoice()"); // Method名
        if (Constants.hasJustMyVoice(modelId.getValue())) {      // Just My Voiceあり
            mMmiMgr.getJustMyVoice();
        } else {    // なし
            // Both tables are marked, so neither phase waits for Just My Voice.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.JUST_MY_VOICE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.JUST_MY_VOICE);
        }
    }

    /**
     * Music Video Buffer データ取得（ミドル）
     * 
     */
    @Override
    protected void getSubordinateDataMusicVideoBuffer() {

        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataMusicVideoBuffer()");

        if (isMusicVideoBufferSettingAvailable()) {
            getMusicVideoBufferSettingLib();
        } else {
            // Marked no-function in both tables, matching the key enable setting handling.
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.MUSIC_VIDEO_BUFFER);
            daManager.setNoFunctionMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.MUSIC_VIDEO_BUFFER);
        }
    }
}
