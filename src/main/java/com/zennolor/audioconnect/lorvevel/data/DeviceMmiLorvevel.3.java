package com.zennolor.audioconnect.lorvevel.data;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.peq.LorvevelPeqMgr;
import com.lorvevel.android.lib.peq.PeqBandInfo;
import com.lorvevel.android.lib.peq.PeqUiDataStru;
import com.lorvevel.android.lib.transport.LorvevelLink;
import com.lorvevel.android.lib.util.Keymap;
import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DataAcquisitionManager;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceMmiLorvevel implements DeviceMmi {
    private MutableLiveData<DeviceMmiConstants> a2dpOptionCodec;
    private MutableLiveData<AmbientModeSetting> ambientModeSetting;
    private MutableLiveData<DeviceMmiConstants> assistant;
    private MutableLiveData<Integer> audioCodecInfo;
    private MutableLiveData<AutoPowerOff> autoPwrOff;
    private MutableLiveData<Integer> batteryLeft;
    private MutableLiveData<Integer> batteryRight;
    private MutableLiveData<Integer> codecInfo;
    private MutableLiveData<DeviceMmiConstants> color;
    private MutableLiveData<Integer> fwState;
    private MutableLiveData<String> fwVersion;
    private MutableLiveData<float[]> gains;
    private MutableLiveData<Keymap> incomingCallLeft;
    private MutableLiveData<Keymap> incomingCallRight;
    private MutableLiveData<Boolean> isGetFwUpdatePromote;
    private MutableLiveData<Boolean> isGetKeyMapError;
    private MutableLiveData<Boolean> isSetKeyMapLeft;
    private MutableLiveData<Boolean> isSetKeyMapRight;
    private MutableLiveData<Integer> keyEnableSetting;
    private MutableLiveData<VoiceLanguage> lang;
    private float[] lastUpdateGains;
    protected MutableLiveData<Integer> leAudioSetting;
    private MutableLiveData<Integer> ledFlashSetting;
    private LorvevelMmiMgr mMmiMgr;
    private MutableLiveData<DeviceMmiConstants> modelId;
    private MutableLiveData<Integer> multiPointSetting;
    private MutableLiveData<Keymap> musicFeaturesLeft;
    private MutableLiveData<Keymap> musicFeaturesRight;
    private MutableLiveData<Integer> musicVideoBufferSetting;
    private MutableLiveData<Integer> noiseReduction;
    private MutableLiveData<OutsideCtrl> outsideCtrl;
    private MutableLiveData<Integer> outsideToggleSetting;
    private DeviceMmi.RealTimePeqResultListener realTimePeqResultListener;
    private MutableLiveData<DeviceMmiConstants> soundMode;
    private MutableLiveData<Keymap> talkingLeft;
    private MutableLiveData<Keymap> talkingRight;
    private TimerTask task;
    private Timer timer;
    private MutableLiveData<Integer> voiceState;
    private MutableLiveData<VoiceTrigger> voiceTrigger;
    private MutableLiveData<DeviceMmiConstants> voiceTriggerEnableSetting;
    private MutableLiveData<WearingDetection> wearingDetection;

    private LorvevelLink mLorvevelLink = null;
    private LorvevelPeqMgr mPeqMgr = null;
    private String deviceName;

    private DeviceFota deviceFotaLorvevel = null;
    private boolean agentIsRight = false;
    private boolean partnerIsExist = false;

    private String bdAddress = "";
    private Context mContext = null;
    private DataStore dataStore = null;
    private NotificationManager notificationManager = null;
    private boolean fotaError = false;
    private boolean isrole = false;
    private DataUploadManager duManager = null;
    private DataAcquisitionManager daManager = null;

    private Constants.HeadPhoneType headPhoneType = Constants.HeadPhoneType.UNKNOWN;

    private LorvevelPeqMgr.OnPeqStatusUiListener mOnPeqStatusUiListener = new LorvevelPeqMgr.OnPeqStatusUiListener() {
        @Override
        public void OnActionCompleted(LorvevelPeqMgr.Action action) {
            if (action == LorvevelPeqMgr.Action.LoadUiData) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel [method]LoadUiData [propriety] success");
            }
            if (action == LorvevelPeqMgr.Action.SaveUiData) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel [method]saveUiData [propriety] success");
                // Saving UI data chains into a reload from the agent, so the gains LiveData and
                // lastUpdateGains reflect what the device now holds rather than what was sent.
                mPeqMgr.loadPeqUiData(1, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
            }
            if (action == LorvevelPeqMgr.Action.RealTimeUpdate) {
                MyLogger.getInstance().debugLog(10, "RealTimeCompleted");
                // Only success reaches this listener; OnActionError just logs, so a caller waiting
                // on onResult gets no call for a failed update.
                if (realTimePeqResultListener != null) {
                    realTimePeqResultListener.onResult(true);
                }
            }
            if (action == LorvevelPeqMgr.Action.GetPEQGroupIdx) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel [method]GetPEQGroupIdx [propriety] success");
                // map the PEQ group index reported by the device to a sound mode
                byte peqIdx = mPeqMgr.getPEQIdx();
                // An index matching none of the known modes leaves soundMode at UNSET.
                DeviceMmiConstants constants = DeviceMmiConstants.SOUNDE_MODE_UNSET;
                if (DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER.getInt() == peqIdx) {
                    constants = DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER;
                } else if (DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2.getInt() == peqIdx) {
                    constants = DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2;
                } else if (DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE.getInt() == peqIdx) {
                    constants = DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE;
                } else if (DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2.getInt() == peqIdx) {
                    constants = DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2;
                } else if (DeviceMmiConstants.SOUNDE_MODE_CUSTOM.getInt() == peqIdx) {
                    constants = DeviceMmiConstants.SOUNDE_MODE_CUSTOM;
                }
                soundMode.postValue(constants);
                duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.AmbientSoundControl);
                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.SOUND_MODE);
                daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion1Medium.SOUND_MODE);
                // getValue reads the current state synchronously; a null result (never set) is
                // treated like "all acquired" and skips the UI-data request below.
                Boolean allAcquired = (Boolean) daManager.getAllDataAcquired().getValue();
                DeviceManager.getInstance().updateWidget(true);
                // Equalizer gains are requested only while the initial acquisition is still
                // incomplete; the widget is refreshed either way.
                if (allAcquired != null && !allAcquired) {
                    getPeqUiData();
                }
            }
            if (action == LorvevelPeqMgr.Action.SaveCoef) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel [method]saveCoef [propriety] success");
                // Second step of a save: once the coefficients are stored, the same gains go to
                // both devices as UI data. lastUpdateGains is filled only by OnLoadPeqUiData, so
                // it holds the last loaded gains until one arrives.
                mPeqMgr.savePeqUiData(1, genRealTimeUiData(lastUpdateGains), LorvevelPeqMgr.TargetDeviceEnum.DUAL);
            }
            if (action == LorvevelPeqMgr.Action.SetPEQGroupIdx) {
                // After the group index is set, it is read back, so soundMode and the acquisition
                // flags update from the device's answer and not from the requested value.
                mPeqMgr.getPeqGroupIdx();
            }
        }

        @Override
        public void OnActionError(LorvevelPeqMgr.Action action) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method] OnActionError");
        }

        @Override
        public void OnLoadPeqUiData(PeqUiDataStru stru) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method] OnLoadPeqUiData");
            if (stru == null) {
                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method] OnLoadPeqUiData argument was null.");
            } else {
                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method] OnLoadPeqUiData [status] success");
                List<PeqBandInfo> peqBandInfoList = stru.getPeqBandInfoList();
                // Exactly five bands are read, matching the five zero gains posted in
                // initVariable; a list shorter than five throws IndexOutOfBoundsException.
                float[] fs = new float[5];
                for (int i = 0; i < 5; i++) {
                    fs[i] = peqBandInfoList.get(i).getGain();
                }
                // The LiveData and lastUpdateGains get separate copies, so an observer changing
                // its array cannot alter the gains later saved in the SaveCoef step.
                gains.postValue(Arrays.copyOf(fs, 5));
                lastUpdateGains = Arrays.copyOf(fs, fs.length);
                duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.Equalizer);
                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.EQUALIZER);
            }
        }
    };

    /**
     * The upload and acquisition managers stay null until setConnection, so their getters return
     * null before the first connection.
     */
    public DeviceMmiLorvevel(String deviceName) {
        this.mContext = MyApplication.getAppContext();
        this.dataStore = new DataStore(this.mContext);
        this.notificationManager = new NotificationManager();
        this.deviceName = deviceName;
    }

    @Override
    public DataUploadManager getDataUploadManager() {
        return this.duManager;
    }
    @Override
    public DataAcquisitionManager getDataAcquisitionManager() {
        return this.daManager;
    }

    @Override
    public void setConnection(String address){
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel [Method]setConnection(String  bdAddress) bdAddress:"+address);
        // setting Address
        this.bdAddress = address;
        // Runs after bdAddress is set because the stored firmware state is looked up by that
        // address; it also replaces every LiveData, so holders of an old instance stop seeing
        // updates.
        initVariable();
        mLorvevelLink = new LorvevelLink(this.mContext);
        this.mLorvevelLink.registerOnConnStateListener("DeviceMmiLorvevel",mSppStateListener);
        // The state listener is still registered in test mode; only the actual connect is skipped.
        if(!Constants.isTestMode()) {
            //in test mode no connection is made
            this.mLorvevelLink.connect(address);
        }
        duManager = new DataUploadManager(mContext);
        daManager = new DataAcquisitionManager(Constants.UnitVersion.VERSION1, deviceName);
    }

    @Override
    public void disConnect() {
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel "+"[Method]disConnect()");

        if(this.mLorvevelLink != null) {
            MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel "+"[Method]disConnect(): disconnected and cleared LorvevelLink.");
            this.mLorvevelLink.disconnect();
            this.mLorvevelLink = null;
        }
        // Clears per-connection FOTA and role state; the LiveData values stay until the next
        // setConnection rebuilds them.
        deviceFotaLorvevel = null;
        fotaError = false;
        isrole = false;
    }

    @Override
    public String getBDAddress(){
        return this.bdAddress;
    }

    @Override
    public String getEdrAddress() {
        return this.bdAddress;
    }

    private void initVariable(){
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
        outsideToggleSetting = new MutableLiveData<>();
        keyEnableSetting = new MutableLiveData<>();
        isGetKeyMapError = new MutableLiveData<>();
        musicFeaturesLeft = new MutableLiveData<>();
        musicFeaturesRight =  new MutableLiveData<>();
        incomingCallLeft = new  MutableLiveData<>();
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
        multiPointSetting = new MutableLiveData<>();
        noiseReduction = new MutableLiveData<>();
        musicVideoBufferSetting = new MutableLiveData<>();
        isGetFwUpdatePromote = new MutableLiveData<>();
        leAudioSetting = new MutableLiveData<>();

        // init LiveData
        modelId.postValue(DeviceMmiConstants.MODEL_NAME_UNSET);
        color.postValue(DeviceMmiConstants.MODEL_COLOR_UNSET);
        lang.postValue(new VoiceLanguage());
        autoPwrOff.postValue(new AutoPowerOff());
        assistant.postValue(DeviceMmiConstants.ASSISTANT_UNSET);
        outsideCtrl.postValue(new OutsideCtrl());
        soundMode.postValue(DeviceMmiConstants.SOUNDE_MODE_UNSET);
        fwVersion.postValue("");
        // Firmware state is restored from persistent storage for this address instead of starting
        // empty like the other values.
        fwState.postValue(this.dataStore.getFirmwareState(this.bdAddress));
        gains.postValue(new float[]{0, 0, 0, 0, 0});
        a2dpOptionCodec.postValue(DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY);
        codecInfo.postValue(-1);
        audioCodecInfo.postValue(-1);
        batteryRight.postValue(-1);
        batteryLeft.postValue( -1);
        ledFlashSetting.postValue(-1);
        outsideToggleSetting.postValue(-1);
        keyEnableSetting.postValue(-1);
        isGetKeyMapError.postValue(false);
        musicFeaturesLeft.postValue(new Keymap());
        musicFeaturesRight.postValue(new Keymap());
        incomingCallLeft.postValue(new Keymap());
        incomingCallRight.postValue(new Keymap());
        talkingLeft.postValue(new Keymap());
        talkingRight.postValue(new Keymap());
        isSetKeyMapLeft.postValue(false);
        isSetKeyMapRight.postValue(false);
        ambientModeSetting.postValue(new AmbientModeSetting());
        wearingDetection.postValue(new WearingDetection());
        voiceState.postValue(2);
        voiceTriggerEnableSetting.postValue(DeviceMmiConstants.VOICE_TRIGGER_OFF);
        voiceTrigger.postValue(new VoiceTrigger());
        musicVideoBufferSetting.postValue(-1);
        // null, not false, so "not yet known" stays distinct from a received false.
        isGetFwUpdatePromote.postValue(null);
        leAudioSetting.postValue(-1);

        // task and timer are cleared together; a TimerTask cannot be scheduled twice, so keeping
        // an old task while the timer is recreated would make scheduleAtFixedRate throw
        // IllegalStateException.
        timer = null;
        task = null;

        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel "+"[Method]initVariable()");
    }

    /**
     * Requests are asynchronous; results arrive through listeners, and checkAcquiredTopData moves
     * on to the medium data once all top data is in.
     */
    private void getTopData(){
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel "+"[Method] getTopData()");
        //<<Top Data>>
        //Get Model ID
        this.mMmiMgr.getModelId();
        this.mMmiMgr.checkAgentChannel();
        this.mMmiMgr.checkPartnerExistence();   //check partner existence
    }

    private void checkAcquiredTopData() {
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel "+"[Method] checkAcquiredTopData()");
        if(this.daManager.isTopDataAcquired()) {
            getMediumData();
        }
    }

    @Override
    public void getMediumData() {
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel "+"[Method] getMediumData()");
        //<<Get Medium Data>>
        //without a partner, the partner's data is marked as acquired
        if (!partnerIsExist){
            this.daManager.setPartnerNotExistsAcquiredData(agentIsRight);
        }
        this.mMmiMgr.getOutsideCtrl();      //get outside ctrl info
        this.mMmiMgr.getCodecInfo();        //get codec info
        getSubordinateDataBattery();
        this.mPeqMgr.getPeqGroupIdx();      //get sound mode
        getSubordinateFirmwareVersion();
        this.mMmiMgr.getAssistant();
        this.mMmiMgr.getA2DP();
        getSubordinateDataKeyEnableSetting();
    }

    @Override
    public void afterGetMediumData() {
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel "+"[Method] afterGetMediumData()");
        getSubordinateData();   //get subordinate data
    }

    private void getSubordinateData(){
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel "+"[Method] getSubordinateData()");
        this.mMmiMgr.getLang();             //get lang
        this.mMmiMgr.getAutoPwrOff();       //get auto power off
        getSubordinateDataLedFlashSettingLib();
        getSubordinateDataOutsideToggleSetting();
        regularExecution();
        getSubordinateDataKeyMap();
        
    }

    private void regularExecution() {
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel "+"[Method] regularExecution()");
        // Both null checks make repeated calls harmless: at most one task and one timer exist per
        // connection.
        if(this.task == null) {
            MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel "+"[Method] regularExecution(): create TimerTask.");
            this.task = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread, not the main thread.
                    mMmiMgr.getBattery((byte)0x00);
                    // The partner battery request (0x01) is sent only for TWS headphones with a
                    // partner present, matching getSubordinateDataBattery.
                    if (Constants.HeadPhoneType.TWS.equals(headPhoneType)){
                        if (isPartnerExist()) {
                            mMmiMgr.getBattery((byte) 0x01);
                        }
                    }
                    MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel "+"[Method]" + "regularExecution() [call] mMmiMgr.getBattery()");
                }
            };
        } else {
            MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel "+"[Method] regularExecution(): already create TimerTask.");
        }
        if(this.timer == null) {
            MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel "+"[Method] regularExecution(): create Timer");
            this.timer = new Timer();
            // poll the battery every 10 minutes
            this.timer.scheduleAtFixedRate(task, 600000L, 600000L);
        } else {
            MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel "+"[Method] regularExecution(): already create Timer");
        }
    }

    private void getSubordinateDataBattery() {
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel "+"[Method]"+ " getSubordinateDataLedFlashSettingLib()");
        this.mMmiMgr.getBattery((byte)0x00);
        // 0x01 is requested only when a partner exists; without one the partner's data was already
        // marked acquired in getMediumData.
        if (partnerIsExist) {
            this.mMmiMgr.getBattery((byte)0x01);
        }
    }

}
