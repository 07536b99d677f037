package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;
import com.lorvevel.liblinker.LorvevelLinker;
import com.lorvevel.liblinker.constant.UuidTable;
import com.lorvevel.liblinker.host.HostStateListener;
import com.lorvevel.liblinker.model.GattLinkParam;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.libpeq.LorvevelPeqListener;
import com.lorvevel.libpeq.LorvevelPeqMgr;
import com.lorvevel.libpeq.model.PeqBandInfo;
import com.lorvevel.libpeq.model.PeqUiDataStru;
import com.lorvevel.libpeq.model.PeqUiExtDataStru;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DataAcquisitionManager;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Adds state for charge errors, usage time, voice prompts, multi-behavior, LE Audio, mesh and
 * cradle battery on top of DeviceMmiLorvevel2. All of it is reset per connection.
 */
public class DeviceMmiLorvevel3 extends DeviceMmiLorvevel2 {

    protected MutableLiveData<ChargeError> chargeError;

    protected MutableLiveData<List<String>> connectedDevices;

    protected MutableLiveData<DeviceMmiConstants> demoModeLeft;
    protected MutableLiveData<DeviceMmiConstants> demoModeRight;

    protected MutableLiveData<Boolean> isResponseTurnOffSuccess;
    protected MutableLiveData<UsageTime> usageTime;

    protected MutableLiveData<Integer> multiBehaviorPlaySetting;
    protected MutableLiveData<Integer> multiBehaviorTalkSetting;

    protected MutableLiveData<Boolean> isBroadcast;
    protected MutableLiveData<Integer> leAudioSetting;

    protected MutableLiveData<Integer> vpVolume;
    protected MutableLiveData<DeviceMmiConstants> vpOutsideCtrl;

    protected MutableLiveData<ArrayList<VPConnectedSetting>> vpConnectedSettings;
    protected MutableLiveData<Integer> safeMaxVol;
    private MutableLiveData<DeviceMmiConstants> changeMeshBoardLeft;
    private MutableLiveData<DeviceMmiConstants> changeMeshBoardRight;
    private MutableLiveData<Integer> meshTypeLeft;
    private MutableLiveData<Integer> meshTypeRight;
    protected MutableLiveData<Integer> cradleBattery;

    public DeviceMmiLorvevel3(String unitVersion) {
        super(unitVersion);
        TAG = "DeviceMmiAiroha3";
    }

    /**
     * Connects to the device at the given address.
     *
     * @param address Bluetooth address of the device.
     */
    @Override
    public void setConnection(String address) {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method]setConnection(String  bdAddress) bdAddress:" + address);
        // The address is stored before the linker is created, because the link parameters and the
        // host lookup use it.
        mBdAddress = address; //保存地址
        // Every LiveData field is replaced by a new instance here. Observers attached before
        // setConnection stay on the old objects and see no later updates, so observe only after
        // connecting.
        initVariable();
        mLorvevelLinker = new LorvevelLinker(mContext,
                6);

        HashMap<String, HostStateListener> listeners = new HashMap<>();
        // TAG is the key for the host state listener, so the constructor must set TAG before any
        // connection.
        listeners.put(TAG, mHostStateListener);
        // isLeAudioConnected must be set before this call. It selects a GATT link to the Lorvevel
        // service and TX/RX characteristics, and otherwise an SPP link. Both links go through the
        // same linker and the same listener map.
        if (isLeAudioConnected) {
            mGattLinkParam = new GattLinkParam(address,
                    UUID.fromString(UuidTable.LORVEVEL_GATT_SERVICE_UUID.toString()),
                    UUID.fromString(UuidTable.LORVEVEL_GATT_TX_UUID.toString()),
                    UUID.fromString(UuidTable.LORVEVEL_GATT_RX_UUID.toString()));
            mGeneralHost = mLorvevelLinker.connect(
                    mGattLinkParam, listeners);
            mLinkParam = mGattLinkParam;
        } else {
            mSppLinkParam = new SppLinkParam(address,
                    UUID.fromString(UuidTable.LORVEVEL_SPP_UUID.toString())
            );
            mGeneralHost = mLorvevelLinker.connect(mSppLinkParam, listeners);
            mLinkParam = mSppLinkParam;
        }
        // The host is looked up by address after connect() has registered the link.
        mAbstractHost = mLorvevelLinker.getHost(address);
        // Both managers are recreated on each connection, so acquired-data and upload flags start
        // empty. daManager takes the current unitVersion and deviceName.
        duManager = new DataUploadManager(mContext);
        daManager = new DataAcquisitionManager(unitVersion, deviceName);
    }

    /**
     * Reset variables.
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

        safeMaxVol = new MutableLiveData<>();
        changeMeshBoardLeft = new MutableLiveData<>();
        changeMeshBoardRight = new MutableLiveData<>();
        meshTypeLeft = new MutableLiveData<>();
        meshTypeRight = new MutableLiveData<>();
        // postValue delivers on the main thread later. A getValue() right after initVariable can
        // still return null or the previous connection's value.
        modelId.postValue(DeviceMmiConstants.MODEL_NAME_UNSET);
        color.postValue(DeviceMmiConstants.MODEL_COLOR_UNSET);
        lang.postValue(new VoiceLanguage());
        autoPwrOff.postValue(new AutoPowerOff());
        assistant.postValue(DeviceMmiConstants.ASSISTANT_UNSET);
        outsideCtrl.postValue(new OutsideCtrl());

        soundMode.postValue(DeviceMmiConstants.SOUNDE_MODE_UNSET);
        a2dpOptionCodec.postValue(
                DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY);
        // -1 means no value has been received from the device yet.
        codecInfo.postValue(-1);
        audioCodecInfo.postValue(-1);

        batteryLeft.postValue(-1);
        batteryRight.postValue(-1);
        fwVersion.postValue("");
        // The default has five gains, while OnLoadPeqUiData later posts nine-element arrays.
        // Readers of gains must accept both lengths.
        gains.postValue(new float[]{0, 0, 0, 0, 0});

        ledFlashSetting.postValue(-1);

        outsideToggleSetting.postValue(-1);
        keyEnableSetting.postValue(-1);

        isGetKeyMapError.postValue(false);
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
        voiceState.postValue(0x02);
        voiceTriggerEnableSetting.postValue(
                DeviceMmiConstants.VOICE_TRIGGER_OFF);
        voiceTrigger.postValue(new VoiceTrigger());

        multiPointSetting.postValue(-1);
        noiseReductionSetting.postValue(-1);
        noiseCancelingAdjust.postValue(-1);
        justMyVoice.postValue(DeviceMmiConstants.JUST_MY_VOICE_ON);
        musicVideoBufferSetting.postValue(-1);

        cradleBattery.postValue(-1);
        // null means no response yet, as distinct from true or false.
        isResponseTurnOffSuccess.postValue(null);
        vpVolume.postValue(-1);
        vpOutsideCtrl.postValue(DeviceMmiConstants.VP_OUTSIDE_CTRL_NOTIFICATION_TONE);
        vpConnectedSettings.postValue(new ArrayList<>());
        connectedDevices.postValue(new ArrayList<>());
        // null means the demo mode of each side is not yet known.
        demoModeLeft.postValue(null);
        demoModeRight.postValue(null);
        usageTime.postValue(new UsageTime());
        isGetFwUpdatePromote.postValue(null);
        chargeError.postValue(new ChargeError());

        multiBehaviorPlaySetting.postValue(-1);
        multiBehaviorTalkSetting.postValue(-1);

        leAudioSetting.postValue(-1);
        isBroadcast.postValue(false);
        safeMaxVol.postValue(-1);
        changeMeshBoardLeft.postValue(DeviceMmiConstants.BOARD_INFO_NONE);
        changeMeshBoardRight.postValue(DeviceMmiConstants.BOARD_INFO_NONE);
        meshTypeLeft.postValue(-1);
        meshTypeRight.postValue(-1);

        timer = null;
        task = null;
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method]initVariable()");
    }

    /**
     * Get medium data of Medium
     */
    @Override
    public void getMediumData() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] getMediumData()");

        // In a TWS pair without a partner, the partner's items are marked as acquired from the
        // agent's side (agentIsRight), so acquisition can finish. An over-head unit has a single
        // battery, reported as the right one.
        if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
            if (!partnerIsExist) {
                daManager.setPartnerNotExistsAcquiredData(agentIsRight);
            }
        } else if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
            daManager.setOverHeadAcquiredFlag();
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryRight);
        }

        // These are requests only. Results arrive later through listeners, and the PEQ group index
        // reply is handled in OnActionCompleted.
        mMmiMgr.getOutsideCtrl();
        mMmiMgr.getCodecInfo();
        mMmiMgr.getCradleBattery();
        getSubordinateDataBattery();//获取电量
        mPeqMgr.getPeqGroupIdx();
        // get Firmware Version
        getSubordinateFirmwareVersion();
        getSubordinateDataVoiceTriggerLanguage();
        getVPSettingLib();
        getSubordinateDataAllData();
    }

    /**
     * After Get medium data of Medium.
     */
    @Override
    public void afterGetMediumData() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] afterGetMediumData()");
        // Runs after the medium data has been requested and fetches the remaining subordinate
        // data.
        getSubordinateData();
    }

    private LorvevelPeqListener mLorvevelPeqListener = new LorvevelPeqListener() {

        @Override
        public void OnActionCompleted(LorvevelPeqMgr.Action action) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelPeqListener [call] OnActionCompleted()");
            if (action == LorvevelPeqMgr.Action.LoadUiData) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]LoadUiData [propriety] success");
            }
            if (action == LorvevelPeqMgr.Action.SaveUiData) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]saveUiData [propriety] success");
                // After the UI data is saved, index 1 is reloaded from the agent. This re-posts
                // gains through OnLoadPeqUiData, so observers see what the device stored.
                mPeqMgr.loadPeqUiData(1, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
            }
            if (action == LorvevelPeqMgr.Action.RealTimeUpdate) {
                MyLogger.getInstance().debugLog(10, "RealTimeCompleted");
                // With no listener registered, the real-time result is dropped.
                if (realTimePeqResultListener != null) {
                    realTimePeqResultListener.onResult(true);
                }
            }
            if (action == LorvevelPeqMgr.Action.GetPEQGroupIdx) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]GetPEQGroupIdx [propriety] success");
                byte targetIdx = mPeqMgr.getPEQIdx();

                // An index that matches none of the modes below leaves soundMode as
                // SOUNDE_MODE_UNSET.
                DeviceMmiConstants mappedIdx = DeviceMmiConstants.SOUNDE_MODE_UNSET;
                if (DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER.getInt() == targetIdx) {
                    mappedIdx = DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER;
                }
                else if ( DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2.getInt() == targetIdx) {
                    mappedIdx = DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2;
                }
                else if (DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE.getInt() == targetIdx) {
                    mappedIdx = DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE;
                }
                else if (DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2.getInt() == targetIdx) {
                    mappedIdx = DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2;
                }
                else if (DeviceMmiConstants.SOUNDE_MODE_CUSTOM.getInt() == targetIdx) {
                    mappedIdx = DeviceMmiConstants.SOUNDE_MODE_CUSTOM;
                }
                else if (DeviceMmiConstants.SOUNDE_MODE_SUPER_BASS_ENHANCER.getInt() == targetIdx) {
                    mappedIdx = DeviceMmiConstants.SOUNDE_MODE_SUPER_BASS_ENHANCER;
                }

                soundMode.postValue(mappedIdx);
                duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.AmbientSoundControl);

                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.SOUND_MODE);
                daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.SOUND_MODE);
                // The flag is read after both SOUND_MODE flags are set, so this reply counts
                // toward the result.
                Boolean allDataAcquired = daManager.getAllDataAcquired().getValue();

                DeviceManager.getInstance().updateWidget(true);  // 更新widget

                // A null flag counts as not known, and the PEQ UI data is then not fetched. Only
                // an explicit false triggers the extra request.
                if (allDataAcquired != null && !allDataAcquired) {
                    getPeqUiData(); // not all data acquired yet, so fetch the PEQ UI data too
                }
            }
            if (action == LorvevelPeqMgr.Action.SaveCoef) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]saveCoef [propriety] success");
                if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
                    // Saving coefficients is followed by saving the UI data with lastUpdateGains
                    // and -6.0. TWS writes to both units (DUAL), OVH only to the agent, and any
                    // other headphone type saves no UI data.
                    mPeqMgr.savePeqUiData(1, genRealTimeUiData(lastUpdateGains, -6.0), LorvevelPeqMgr.TargetDeviceEnum.DUAL);
                } else if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
                    mPeqMgr.savePeqUiData(1, genRealTimeUiData(lastUpdateGains, -6.0), LorvevelPeqMgr.TargetDeviceEnum.AGENT);
                }
            }
            if (action == LorvevelPeqMgr.Action.SetPEQGroupIdx) {
                // Setting the group index re-reads it, so soundMode is posted from the device's
                // reply rather than from the requested value.
                mPeqMgr.getPeqGroupIdx();
            }
        }

        @Override
        public void OnActionError(LorvevelPeqMgr.Action action) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelPeqListener [call] OnActionError()");
            // Only RealTimeUpdate errors reach realTimePeqResultListener, as false. Errors for
            // other actions are only logged.
            if (action == LorvevelPeqMgr.Action.RealTimeUpdate) {
                if (realTimePeqResultListener != null) {
                    realTimePeqResultListener.onResult(false);
                }
                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] RealTimeUpdate [call] OnActionError()");
            }

        }

        @Override
        public void OnLoadBackupPeqSubContent() {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelPeqListener [call] OnLoadBackupPeqSubContent()");
        }

        @Override
        public void OnResponseTimeout(String msg) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelPeqListener [call] OnResponseTimeout() : " + msg);
        }

        @Override
        public void OnLoadPeqUiData(PeqUiDataStru peqUiDataStru, int peqIndex) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelPeqListener [call] OnLoadPeqUiData() peqIndex is " + peqIndex);
            // A null structure is ignored. The EQUALIZER flags are then never set, and acquisition
            // stays incomplete.
            if (peqUiDataStru != null) {
                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] OnLoadPeqUiData [status] success");
                List<PeqBandInfo> peqBandInfoList = peqUiDataStru.getPeqBandInfoList();
                // Nine slots are allocated but only bands 0 to 4 are copied, so slots 5 to 8 stay
                // 0. The band list must hold at least five entries, or get(band) throws.
                float[] tmp = new float[9];
                for (int band = 0; band < 5; band++) {
                    tmp[band] = peqBandInfoList.get(band).getGain();
                }
                // A copy is posted so that later changes to tmp cannot alter the value observers
                // receive.
                gains.postValue(Arrays.copyOf(tmp,9));

                // postValue is asynchronous, so copy from the loaded values rather than gains.getValue()
                lastUpdateGains = Arrays.copyOf(tmp, tmp.length);
                duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.Equalizer);
                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.EQUALIZER);
            }
        }

        @Override
        public void OnLoadPeqUiExtData(PeqUiExtDataStru peqUiExtDataStru) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelPeqListener [call] OnLoadPeqUiExtData()");
        }
    };
}
