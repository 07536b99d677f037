package com.zennolor.audioconnect.lorvevel.data;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.lorvevel.android.lib.util.Keymap;
import com.lorvevel.liblinker.LorvevelLinker;
import com.lorvevel.liblinker.constant.UuidTable;
import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.host.GeneralHost;
import com.lorvevel.liblinker.host.HostStateListener;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libpeq.LorvevelPeqMgr;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DataAcquisitionManager;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Multimedia Interface function class unique to Lorvevel
 */
public class DeviceMmiLorvevel2 implements DeviceMmi {
    /** log tag */
    protected static String TAG = "DeviceMmiAiroha2";

    /** context */
    protected Context mContext;
    /** data store object */
    protected DataStore dataStore;

    /** Multimedia Interface */
    protected LorvevelMmiMgr mMmiMgr;
    /** Peq manager  */
    protected LorvevelPeqMgr mPeqMgr;
    protected DeviceFota deviceFota;

    protected DataUploadManager duManager;
    protected DataAcquisitionManager daManager;

    /** Unit version */
    protected Constants.UnitVersion unitVersion;
    /** Headphone type (TWS, OVH, etc.) */
    protected Constants.HeadPhoneType headPhoneType;

    /** Acquired Data : Model Name */
    protected MutableLiveData<DeviceMmiConstants> modelId;
    /** Acquired Data : Model color */
    protected MutableLiveData<DeviceMmiConstants> color;
    /** Acquired Data : Voice Language */
    protected MutableLiveData<VoiceLanguage> lang;
    /** Acquired Data : Auto Power Off settings */
    protected MutableLiveData<AutoPowerOff> autoPwrOff;
    /** Acquired Data : Assistant */
    protected MutableLiveData<DeviceMmiConstants> assistant;
    /** Acquired Data : Outside Control */
    protected MutableLiveData<OutsideCtrl> outsideCtrl;
    /** Acquired Data : Sound Mode */
    protected MutableLiveData<DeviceMmiConstants> soundMode;
    /** Acquired Data : Codec mode */
    protected MutableLiveData<DeviceMmiConstants> a2dpOptionCodec;
    /** Acquired Data : Codec information */
    protected MutableLiveData<Integer> codecInfo;
    /** Acquired Data : Audio Codec information */
    protected MutableLiveData<Integer> audioCodecInfo;
    /** Acquired Data : Right unit battery level */
    protected MutableLiveData<Integer> batteryRight;
    /** Acquired Data : Left unit battery level */
    protected MutableLiveData<Integer> batteryLeft;
    /** Acquired Data : Gains */
    protected MutableLiveData<float[]> gains;
    /** Acquired Data : Firmware version */
    protected MutableLiveData<String> fwVersion;
    /** Acquired Data : Firmware updating status */
    protected MutableLiveData<Integer> fwState;
    /** Acquired Data : LED and flash settings */
    protected MutableLiveData<Integer> ledFlashSetting;
    /** Acquired Data : Outside toggle settings */
    protected MutableLiveData<Integer> outsideToggleSetting;
    /** Acquired Data : Key Enable settings */
    protected MutableLiveData<Integer> keyEnableSetting;
    /** Acquired Data: Get keymap error */
    protected MutableLiveData<Boolean> isGetKeyMapError;
    /** Acquired Data : Music Features */
    protected MutableLiveData<Keymap> musicFeaturesLeft;
    protected MutableLiveData<Keymap> musicFeaturesRight;
    /** Acquired Data : Incoming Call */
    protected MutableLiveData<Keymap> incomingCallLeft;
    protected MutableLiveData<Keymap> incomingCallRight;
    /** Acquired Data : Talking */
    protected MutableLiveData<Keymap> talkingLeft;
    protected MutableLiveData<Keymap> talkingRight;
    /** Acquired Data : Is update keymap left */
    protected MutableLiveData<Boolean> isSetKeyMapLeft;
    protected MutableLiveData<Boolean> isSetKeyMapRight;
    /** Acquired Data : Ambient Mode settings */
    protected MutableLiveData<AmbientModeSetting> ambientModeSetting;
    /** Acquired Data : Wearing Detection settings */
    protected MutableLiveData<WearingDetection> wearingDetection;
    /** Acquired Data : Voice trigger enable status */
    protected MutableLiveData<Integer> voiceState;
    /** Acquired Data : Voice trigger enable settings */
    protected MutableLiveData<DeviceMmiConstants> voiceTriggerEnableSetting;
    /** Acquired Data : Voice Trigger settings */
    protected MutableLiveData<VoiceTrigger> voiceTrigger;
    /** Acquired Data : Sensor information */
    protected MutableLiveData<byte[]> sensorInfo;
    /** Acquired Data : Log eraser response */
    protected MutableLiveData<byte[]> responseEraseLog;
    /** Acquired Data : Log output path setting response */
    protected MutableLiveData<byte[]> responseSetLogOutputPath;
    /** Acquired Data : Log output path getting response */
    protected MutableLiveData<byte[]> responseGetLogOutputPath;
    /** Acquired Data : MultiPoint Setting On/Off */
    protected MutableLiveData<Integer> multiPointSetting;
    /** Acquired Data : Noise reduction setting */
    protected MutableLiveData<Integer> noiseReductionSetting;
    /** Acquired Data : Noise canceling adjust value */
    protected MutableLiveData<Integer> noiseCancelingAdjust;
    /** Acquired Data : Just my voice */
    protected MutableLiveData<DeviceMmiConstants> justMyVoice;
    /** Acquired Data : Music and video buffer setting */
    protected MutableLiveData<Integer> musicVideoBufferSetting;
    /** Acquired Data : If FW update need promote */
    protected MutableLiveData<Boolean> isGetFwUpdatePromote;
    /** Acquired Data : LE audio Setting On/Off */
    protected MutableLiveData<Integer> leAudioSetting;

    /** Flag indicating which device is agent
     * true: right device
     * false: left device
     */
    protected boolean agentIsRight = false;
    /** Flag indicating whether the partner device exists
     * true: partner exists
     * false: partner does not exist
     */
    protected boolean partnerIsExist = false;


    /** BD address */
    protected String mBdAddress = "";
    /** EDR address */
    protected String edrAddress = "";

    /** FOTA error flag
     * true: fota error
     * false: fota error does not occur
     */
    protected boolean fotaError;

    /** Role flag */
    protected boolean isrole;

    protected LorvevelLinker mLorvevelLinker;
    protected GeneralHost mGeneralHost;
    protected AbstractHost mAbstractHost;

    protected SppLinkParam mSppLinkParam;

    /** Device name */
    protected String deviceName;

    private HostStateListener mHostStateListener;

    /** Loop communication timer */
    protected Timer timer;
    /** Loop communication task */
    protected TimerTask task;

    private int isKeyEnableSettingAvailable;
    private int isKeyCustomizeSettingAvailable;

    /**
     * Get data upload manager
     * @return DataUploadManager
     */
    @Override
    public DataUploadManager getDataUploadManager() {
        return this.duManager;
    }

    /**
     * Get data acquisition manager
     * @return DataAcquisitionManager
     */
    @Override
    public DataAcquisitionManager getDataAcquisitionManager() {
        return this.daManager;
    }

    /**
     * MMI initialization
     *
     * @param bdAddress BD address
     */
    @Override
    public void setConnection(String bdAddress) {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method]setConnection(String  bdAddress) bdAddress:" + bdAddress );

        // The EDR address starts equal to the BD address given here.
        mBdAddress = bdAddress;
        edrAddress = bdAddress;

        // Must run before the link is opened so that responses arriving after connect land in
        // fresh LiveData, not the previous connection's.
        initVariable();

        mLorvevelLinker = new LorvevelLinker(mContext, 6);
        HashMap<String, HostStateListener> listenerMap = new HashMap<>();
        listenerMap.put(TAG, mHostStateListener);
        // Opens an SPP link to the given address using the Lorvevel SPP service UUID, with this
        // class's host state listener registered under TAG.
        mSppLinkParam = new SppLinkParam(bdAddress, UUID.fromString(UuidTable.LORVEVEL_SPP_UUID.toString()));
        mGeneralHost = mLorvevelLinker.connect(mSppLinkParam, listenerMap);
        // The host is looked up by the same address used for the link parameters.
        mAbstractHost = mLorvevelLinker.getHost(bdAddress);

        // The managers are built last, so unitVersion and deviceName must already be set before
        // setConnection is called; getTopData and the data-acquisition steps use daManager.
        duManager = new DataUploadManager(mContext);
        daManager = new DataAcquisitionManager(unitVersion, deviceName);
    }

    /**
     * Send Custom Commands to Headphones
     *
     * @param swCmd Value of SwCmd byte (SwCmd is a byte of a portion of a value of COMMAND_ID of the
     *              custom command defined by Lorvevel)
     */
    public void sendCustomCommand(byte[] customCmdBytes, byte swCmd) {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method]" + "sendCustomCommand");
        // mMmiMgr is null after disConnect, so this must only be called while connected.
        mMmiMgr.sendCustomCommand(customCmdBytes, swCmd);
    }

    /**
     * Disconnect from the device and release resources
     */
    @Override
    public void disConnect() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] " + "disConnect()");

        // Stops the loop communication first, before the linker and managers it may send through
        // are released below.
        stopRegularExecution();

        // Every block is null-checked and nulls its field, so a second disConnect call skips it.
        if (mLorvevelLinker != null) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] " + "disConnect(): disconnected and cleared LorvevelLinker.");

            // If a connection exists, disconnect it
            mLorvevelLinker.disconnect(mBdAddress);
            // In test mode the linker resources and the FOTA object are only dropped, not released
            // or destroyed; the MMI and PEQ managers are destroyed in every mode.
            if(!Constants.isTestMode()){
                mLorvevelLinker.releaseResource(mBdAddress);
            }
            mLorvevelLinker = null;
            mGeneralHost = null;
        }

        if (deviceFota != null) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] " + "disConnect(): disconnected and cleared DeviceFota.");

            if(!Constants.isTestMode()){
                deviceFota.destroy();
            }
            deviceFota = null;

        }

        if (mMmiMgr != null) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] " + "disConnect(): disconnected and cleared LorvevelMmiMgr.");

            mMmiMgr.destroy();
            mMmiMgr = null;
        }

        if (mPeqMgr != null) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] " + "disConnect(): disconnected and cleared LorvevelPeqMgr.");

            mPeqMgr.destroy();
            mPeqMgr = null;
        }
        // Resets the per-connection flags so the next connection starts without a stale FOTA error
        // or role.
        fotaError = false;
        isrole = false;
    }

    /**
     * Retrieve the BD address stored internally.
     *
     * @return BD address
     */
    @Override
    public String getBDAddress() {
        return this.mBdAddress;
    }

    /**
     * Retrieve the EDR address stored internally.
     * @return EDR address
     */
    @Override
    public String getEdrAddress() {
        return edrAddress;
    }

    /**
     * Initialize member variables
     */
    private void initVariable() {
        // Each connection replaces every LiveData with a new instance, so observers attached
        // before setConnection keep watching the old objects and must subscribe again to see new
        // values.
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
        isGetFwUpdatePromote = new MutableLiveData<>();
        leAudioSetting = new MutableLiveData<>();

        // postValue hands the value to the main thread later, so getValue right after initVariable
        // can still return null.
        modelId.postValue(DeviceMmiConstants.MODEL_NAME_UNSET); //Model nameは「未設定」
        color.postValue(DeviceMmiConstants.MODEL_COLOR_UNSET); //Model colorは「未設定」
        lang.postValue(new VoiceLanguage());
        autoPwrOff.postValue(new AutoPowerOff());
        assistant.postValue(DeviceMmiConstants.ASSISTANT_UNSET); //Assistantは「未設定」
        outsideCtrl.postValue(new OutsideCtrl());
        soundMode.postValue(DeviceMmiConstants.SOUNDE_MODE_UNSET); //Soundは「未設定」
        fwVersion.postValue("");
        // Reads the stored firmware state under mBdAddress, so setConnection must assign the
        // address before calling initVariable.
        fwState.postValue(dataStore.getFirmwareState(mBdAddress));
        // Five equalizer gains, all starting at 0.
        gains.postValue(new float[]{0,0,0,0,0});
        a2dpOptionCodec.postValue(DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY); //Codecは「接続優先」
        // -1 means "not yet acquired" for this field and the other integer settings below, until a
        // device response replaces it.
        codecInfo.postValue(-1);
        audioCodecInfo.postValue(-1);
        batteryRight.postValue(-1);
        batteryLeft.postValue(-1);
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
        voiceState.postValue(2); //Voice Triggerは「2」
        voiceTriggerEnableSetting.postValue(DeviceMmiConstants.VOICE_TRIGGER_OFF); //Voice Trigger設定は「OFF」
        voiceTrigger.postValue(new VoiceTrigger());
        multiPointSetting.postValue(-1);
        noiseReductionSetting.postValue(-1);
        noiseCancelingAdjust.postValue(-1);
        justMyVoice.postValue(DeviceMmiConstants.JUST_MY_VOICE_ON);
        musicVideoBufferSetting.postValue(-1);
        // null, not false, marks that the firmware update prompt has not been determined yet.
        isGetFwUpdatePromote.postValue(null);
        leAudioSetting.postValue(-1);

        timer = null;
        task = null;

        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method]initVariable()");
    }

    /**
     *
     * Obtain data available at the top
     */
    protected void getTopData() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] getTopData()");

        // The model ID request is sent for every headphone type, ahead of the type-specific agent
        // handling.
        mMmiMgr.getModelId();

        // A TWS set reports its agent channel in a later response, and nothing here calls
        // checkAcquiredTopData for it. An over-head unit has no left/right agent, so the channel
        // is marked acquired locally and the top-data check runs at once. That can start medium
        // data before the partner-existence request below is even sent.
        if(Constants.HeadPhoneType.TWS.equals(headPhoneType)){
            mMmiMgr.checkAgentChannel();
        }else if(Constants.HeadPhoneType.OVH.equals(headPhoneType)){
            daManager.setAgentChannelAcquired();
            checkAcquiredTopData();
        }

        // Sent for every type. For over-head units its answer can arrive after medium data has
        // already begun.
        mMmiMgr.checkPartnerExistence();

    }

    /**
     * Check top data acquired
     */
    protected void checkAcquiredTopData(){
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] checkAcquiredTopData()");

        if(daManager.isTopDataAcquired()){
            // Dispatches through the instance registered in DeviceManager rather than this object,
            // so the active DeviceMmi (possibly a subclass) handles medium data. Nothing happens
            // until every top item is acquired.
            DeviceManager.getInstance().getDeviceMmi().getMediumData();
        }
    }

    /**
     * Get medium layer data
     */
    @Override
    public void getMediumData() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] getMediumData()");

        // Relies on partnerIsExist and agentIsRight already holding the device's answers; with no
        // partner, the missing side's data is marked acquired so completion does not wait for a
        // unit that never replies.
        if(Constants.HeadPhoneType.TWS.equals(headPhoneType)){
            if(!partnerIsExist){
                daManager.setPartnerNotExistsAcquiredData(agentIsRight);
            }
        }else if(Constants.HeadPhoneType.OVH.equals(headPhoneType)){
            // An over-head unit has a single battery, so the right-battery async data is marked as
            // received here instead of being requested.
            daManager.setOverHeadAcquiredFlag();
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryRight);
        }

        mMmiMgr.getOutsideCtrl();
        mMmiMgr.getCodecInfo();

        // Battery, firmware version, multipoint and the other subordinate getters below each mark
        // their own item acquired when the function does not apply.
        getSubordinateDataBattery();

        mPeqMgr.getPeqGroupIdx();

        getSubordinateFirmwareVersion();

        mMmiMgr.getAssistant();
        mMmiMgr.getA2DP();

        mMmiMgr.getAmbientMode();

        getSubordinateDataMultiPoint();
        getSubordinateDataMusicVideoBuffer();
        getSubordinateDataJustMyVoice();
        getSubordinateDataVoiceTriggerLanguage();
        getSubordinateDataNoiseReduction();
        getSubordinateDataKeyEnableSetting();
    }

    /**
     * After get medium layer data
     */
    @Override
    public void afterGetMediumData() {
        // Subordinate data is requested only after medium data has been handled.
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] afterGetMediumData()");
        getSubordinateData();
    }

    /**
     * Retrieve subordinate data
     */
    protected void getSubordinateData() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] getSubordinateData()");

        getSubordinateDataVoiceLanguage();

        // Auto power off is requested for every headphone type and has no availability check.
        mMmiMgr.getAutoPwrOff();

        getSubordinateDataLedFlashSettingLib();

        getSubordinateDataOutsideToggleSetting();

        getSubordinateDataWearDetection();
        getSubordinateDataNoiseCancelingAdjust();

        getSubordinateDataKeyMap();

        // The periodic loop starts only after all subordinate requests have been issued.
        regularExecution();

    }

    /**
     * Get subordinate data for battery level
     */
    protected void getSubordinateDataBattery(){
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] getSubordinateDataBattery()");

        // Index 0 queries the agent unit. Index 1 (partner) is sent only for TWS when a partner
        // exists.
        mMmiMgr.getBattery((byte) 0); //agent

        if(Constants.HeadPhoneType.TWS.equals(headPhoneType)){
            if (partnerIsExist) {
                mMmiMgr.getBattery((byte) 1); //partner
            }
        }else if(Constants.HeadPhoneType.OVH.equals(headPhoneType)){
            // For over-head units only the agent battery is requested; the right-battery item is
            // marked acquired for VERSION2 and VERSION5, and other versions mark nothing here.
            if(Constants.UnitVersion.VERSION2.equals(this.unitVersion)){
                daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.BATTERY_RIGHT);
                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 getSubordinateDataBattery: Version2 and OVH");
            }else if(Constants.UnitVersion.VERSION5.equals(this.unitVersion)){
                daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.BATTERY_RIGHT);
                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel5 getSubordinateDataBattery: Version5 and OVH");
            }
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 getSubordinateDataBattery: Not Version2 and OVH and Not Version5 and OVH");
        }
    }

    /**
     * Retrieve subordinate data for LED and Flash settings
     */
    private void getSubordinateDataLedFlashSettingLib() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] getSubordinateDataLedFlashSettingLib()");

        // When the function is unsupported, the item is still marked acquired so the acquisition
        // sequence can complete.
        if (isLedFlashSettingAvailable()) {
            getLedFlashSettingLib();
        } else {
            /** Taken acquisition complete for LED and Flash settings */
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.LED_FLASH);
        }
    }

    /**
     * Retrieve subordinate data for Key Enable setting
     */
    protected void getSubordinateDataKeyEnableSetting() {
        MyLogger.getInstance().debugLog(10,
                "[class] DeviceMmiLorvevel2 [Method] getSubordinateDataKeyEnableSetting()");
        // Requested during medium data, so when unsupported both the regular and the medium
        // acquisition sets are marked, or medium completion would wait on it.
        if (isKeyEnableSettingAvailable()) {
            /** Acquire Key Enable Setting */
            getKeyEnableSettingLib();
        } else {
            /** Taken acquisition complete for Key Enable Setting */
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.KEY_ENABLE_SETTING);
            daManager.setNoFunctionMediumAcquiredData(
                    DataAcquisitionManager.AcquiredDataVersion2Medium.KEY_ENABLE_SETTING);
        }
    }

    /**
     * Retrieve subordinate data for Outside Toggle setting
     */
    protected void getSubordinateDataOutsideToggleSetting() {
        // Unsupported outside toggle is marked acquired without a request, as with LED and flash.
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] getSubordinateDataOutsideToggleSetting()");

        if (isOutsideToggleSettingAvailable()) {
            getOutsideToggleSettingLib();
        } else {
            /** Acquisition of Outside Toggle settings completed */
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.OUTSIDE_TOGGLE);
        }
    }

    /**
     * Retrieve subordinate data for Key Map setting
     */
    protected void getSubordinateDataKeyMap() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] getSubordinateDataKeyMap()");

        // The agent side is requested first, then the partner side only when a partner exists.
        // Without a partner no request is sent for that side.
        if (isKeyCustomizeSettingAvailable()){
            if (agentIsRight) {
                getKeymap(DeviceMmiConstants.DEVICE_RIGHT.getInt());
                if (partnerIsExist) {
                    getKeymap(DeviceMmiConstants.DEVICE_LEFT.getInt());
                }
            } else {
                getKeymap(DeviceMmiConstants.DEVICE_LEFT.getInt());
                if (partnerIsExist) {
                    getKeymap(DeviceMmiConstants.DEVICE_RIGHT.getInt());
                }
            }
        } else {
            // Unsupported key customization completes both sides at once, regardless of partner or
            // agent side.
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.KEY_MAP_RIGHT);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.KEY_MAP_LEFT);
        }
    }

    /**
     * Retrieve subordinate data for Voice Language setting
     */
    protected void getSubordinateDataVoiceLanguage(){
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] getSubordinateDataVoiceLanguage()");

        // Each side's language entry is reset before its request so a stale value is not shown
        // until the response arrives. Over-head units are queried on the left side only; TWS
        // queries both sides with a partner, otherwise only the agent side.
        if(Constants.HeadPhoneType.OVH.equals(headPhoneType)){
            initializeVoiceLanguage(DeviceMmiConstants.DEVICE_LEFT);
            mMmiMgr.getLangRev(this.getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));
        }else if(Constants.HeadPhoneType.TWS.equals(headPhoneType)){
            if (partnerIsExist) {
                initializeVoiceLanguage(DeviceMmiConstants.DEVICE_LEFT);
                initializeVoiceLanguage(DeviceMmiConstants.DEVICE_RIGHT);
                mMmiMgr.getLangRev(this.getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));
                mMmiMgr.getLangRev(this.getIntToByte(DeviceMmiConstants.DEVICE_RIGHT.getInt()));
            } else if (agentIsRight) {
                initializeVoiceLanguage(DeviceMmiConstants.DEVICE_RIGHT);
                mMmiMgr.getLangRev(this.getIntToByte(DeviceMmiConstants.DEVICE_RIGHT.getInt()));
            } else {
                initializeVoiceLanguage(DeviceMmiConstants.DEVICE_LEFT);
                mMmiMgr.getLangRev(this.getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));
            }
        }
    }

}
