package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;
import com.lorvevel.liblinker.LorvevelLinker;
import com.lorvevel.liblinker.constant.UuidTable;
import com.lorvevel.liblinker.host.HostStateListener;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libpeq.LorvevelPeqMgr;
import com.lorvevel.libutils.Keymap;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.KeyCustomizeManager;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.HashMap;
import java.util.UUID;

/**
 * Airohaデバイスを制御するためのクラスです。<br>
 */
public class DeviceMmiLorvevel4 extends DeviceMmiLorvevel3 {

    /**
     * This class never assigns these fields. They must be set before setTestMode or the status
     * setters run, or postValue throws NullPointerException.
     */
    protected MutableLiveData<DeviceMmiConstants> adaptiveAnc;
    protected MutableLiveData<String> cradleFwVersion;
    protected MutableLiveData<Boolean> isAgent;
    protected MutableLiveData<Boolean> isLeftDevice;

    @Override
    public boolean hasMultiPointBehavior() {
        boolean rtValue = (hasMultiPointBehavior == DeviceMmiConstants.HAS_MULTI_POINT_BEHAVIOR_ON.getInt());
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 hasMultiPointBehavior: returned " + rtValue);
        return rtValue;
    }

    @Override
    public MutableLiveData<Integer> getSwitchWhilePlay() {
        return multiBehaviorPlaySetting;
    }

    @Override
    public MutableLiveData<Integer> getRingtoneWhileTalk() {
        return multiBehaviorTalkSetting;
    }

    @Override
    public void setSwitchWhilePlaySettingLib(DeviceMmiConstants deviceMmiConstants) {
        // The argument must not be null, because the log line calls getInt() on it before the
        // check.
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 setSwitchWhilePlaySettingLib: deviceMmiConstants : " + deviceMmiConstants.getInt() + ".");
        // Any constant other than these two is dropped silently, and nothing reaches the device.
        if (deviceMmiConstants != DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF // Switch WhilePlay Off
                && deviceMmiConstants != DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_ON) { // Switch WhilePlay On
            // no action
            return;
        }
        if (mMmiMgr != null) {
            byte setting = getIntToByte(deviceMmiConstants.getInt());
            mMmiMgr.setSwitchWhilePlaying(setting);
        } else {
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 setSwitchWhilePlaySettingLib: mMmiMgr was null");
        }
    }

    @Override
    public void setRingtoneWhileTalkSettingLib(DeviceMmiConstants deviceMmiConstants) {
        // The argument must not be null, because getInt() is called in the log before the check.
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 setRingtoneWhileTalkSettingLib: deviceMmiConstants : " + deviceMmiConstants.getInt() + ".");
        // Only the two talking constants are forwarded; anything else returns without effect.
        if (deviceMmiConstants != DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF // Ringtone WhileTalk Off
                && deviceMmiConstants != DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_ON) { // Ringtone WhileTalk On
            // no action
            return;
        }
        if (mMmiMgr != null) {
            byte setting = getIntToByte(deviceMmiConstants.getInt());
            mMmiMgr.setRingtoneWhileTalking(setting);
        } else {
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 setRingtoneWhileTalkSettingLib: mMmiMgr was null");
        }
    }

    private void setHasLeAudio(byte data) {
        // Only element 0 of the bit array is kept; the other seven bits of the byte are ignored.
        int[] param = getByteToBitIntArray(data);
        hasLeAudio = param[0];
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 setHasLeAudio:" + hasLeAudio);
    }

    @Override
    public boolean hasLeAudio() {
        boolean rtValue = (hasLeAudio == DeviceMmiConstants.HAS_LE_AUDIO_ON.getInt());
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 hasLeAudio: returned " + rtValue);
        return rtValue;
    }

    @Override
    public MutableLiveData<Integer> getLeAudioSetting() {
        return leAudioSetting;
    }

    @Override
    public void setLeAudioSettingLib(DeviceMmiConstants deviceMmiConstants) {
        // The argument must not be null, because getInt() is called in the log before the check.
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 setLeAudioSettingLib: deviceMmiConstants : " + deviceMmiConstants.getInt() + ".");
        if (deviceMmiConstants != DeviceMmiConstants.LE_AUDIO_SETTING_OFF // LEAudio Setting Off
                && deviceMmiConstants != DeviceMmiConstants.LE_AUDIO_SETTING_ON) { // LEAudio Setting On
            // no action
            return;
        }
        if (mMmiMgr != null) {
            byte setting = getIntToByte(deviceMmiConstants.getInt());
            mMmiMgr.setLeAudioSetting(setting);
        } else {
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 setLeAudioSettingLib: mMmiMgr was null");
        }
    }

    private void setIsBroadcastStatus(byte data) {
        int[] dataByte = getByteToBitIntArray(data);
        // Reads element 7 only. postValue lets this run off the main thread, but observers see the
        // value later, and if several posts happen before dispatch only the last is delivered.
        int result = dataByte[7];
        isBroadcast.postValue(result == DeviceMmiConstants.IS_BROADCAST_STATUS_ON.getInt());
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 setIsBroadcastStatus:" + result);
    }

    private void setIsAgentStatus(byte data) {
        int[] dataByte = getByteToBitIntArray(data);
        // Reads element 6 only; it is posted, not set, for the same reason as the broadcast flag.
        int result = dataByte[6];
        isAgent.postValue(result == DeviceMmiConstants.IS_LE_DEVICE_AGENT.getInt());
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 setIsAgentStatus:" + result);
    }

    private void setIsLeftDevice(byte data) {
        int[] dataByte = getByteToBitIntArray(data);
        // Reads element 5 only.
        int result = dataByte[5];
        isLeftDevice.postValue(result == DeviceMmiConstants.IS_LE_DEVICE_LEFT.getInt());
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 setIsLeftDevice:" + result);
    }

    @Override
    public MutableLiveData<Boolean> isBroadcastStatus() {
        // The logged value may lag a postValue that has not been dispatched yet.
        MyLogger.getInstance().debugLog(30, "[class] DeviceMmiLorvevel4 [Method] isBroadcastStatus(): return "
                + String.valueOf(isBroadcast.getValue()) + ".");
        return isBroadcast;
    }

    @Override
    public MutableLiveData<Boolean> isAgentStatus() {
        MyLogger.getInstance().debugLog(30, "[class] DeviceMmiLorvevel4 [Method] isAgentStatus(): return "
                + String.valueOf(isAgent.getValue()) + ".");
        return isAgent;
    }

    @Override
    public MutableLiveData<Boolean> isLeftDeviceStatus() {
        MyLogger.getInstance().debugLog(30, "[class] DeviceMmiLorvevel4 [Method] isLeftDeviceStatus(): return "
                + String.valueOf(isLeftDevice.getValue()) + ".");
        return isLeftDevice;
    }

    /**
     * Always returns null, so callers must check for null before observing.
     */
    @Override
    public MutableLiveData<Boolean> isChargingStatus() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel isBroadcastStatus(): Since it is a command from Unit 5, it does not pass originally.");
        return null;
    }

    /**
     * Order matters: the old link is torn down first, and mBdAddress is switched to edrAddress
     * before the link parameter is built, because both SppLinkParam and getHost look the host up
     * by that address.
     */
    @Override
    public void reconnectSpp() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 reconnectSpp:");
        disConnect();
        mBdAddress = edrAddress;
        mLorvevelLinker = new LorvevelLinker(mContext, 6);
        HashMap<String, HostStateListener> hostCallbacks = new HashMap<>();
        hostCallbacks.put(TAG, mHostStateListener);
        mSppLinkParam = new SppLinkParam(mBdAddress, UUID.fromString(UuidTable.LORVEVEL_SPP_UUID.toString()));
        mGeneralHost = mLorvevelLinker.connect(mSppLinkParam, hostCallbacks);
        // mLinkParam is only replaced after connect returns, so managers created later use the SPP
        // parameter, not the previous one.
        mLinkParam = mSppLinkParam;
        mAbstractHost = mLorvevelLinker.getHost(mBdAddress);
    }

    /**
     * Feeds fixed values through the same listener callbacks a real device report would use. The
     * callbacks run even when mLorvevelLinker is null, so mLorvevelMmiListener must already exist.
     */
    @Override
    public void setTestMode(byte[] data) {
        MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel4 [Call] setTestMode() ");

        // Existing managers are destroyed before being replaced, so the old instances stop working
        // alongside the new ones.
        if (mLorvevelLinker != null) {
            if (mMmiMgr != null) {
                mMmiMgr.destroy();
                mMmiMgr = null;
            }
            mMmiMgr = new LorvevelMmiMgr(mBdAddress, mGeneralHost, mLinkParam);
            mMmiMgr.addListener(TAG, mLorvevelMmiListener);
            mMmiMgr.setMgrStopWhenFail(false);

            if (mPeqMgr != null) {
                mPeqMgr.destroy();
                mPeqMgr = null;
            }
            mPeqMgr = new LorvevelPeqMgr(mBdAddress, mGeneralHost, mLorvevelPeqListener, mLinkParam);
        } else {
            MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel4 [Call] setTestMode() else");
        }
        /*******************************************************************************************
         *                                          DEVICE
         ******************************************************************************************/
        mLorvevelMmiListener.OnGetModelId(data);
        /*******************************************************************************************
         *                                          BATTERY
         ******************************************************************************************/
        mLorvevelMmiListener.OnBattery((byte) 0, (byte) 100);
        mLorvevelMmiListener.OnBattery((byte) 1, (byte) 100);
        /*******************************************************************************************
         *                                          ANC
         ******************************************************************************************/
        mLorvevelMmiListener.OnGetNoiseCancelingAdjust((byte) 26);

        /*******************************************************************************************
         *                                          N/A
         ******************************************************************************************/
        OutsideCtrl outsideCtrl = new OutsideCtrl();
        // outsideCtrl is written directly and also reported through the listener. setValue here
        // and below requires the main thread, so this method must be called from it.
        outsideCtrl.setAll(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT,50, 50);
        this.outsideCtrl.setValue(outsideCtrl);
        mLorvevelMmiListener.OnGetOutsideCtrl((byte) 2, (byte) 50, (byte) 50);

        /*******************************************************************************************
         *                                          A.P.OFF
         ******************************************************************************************/
        AutoPowerOff autoPowerOff = new AutoPowerOff();
        byte apoOnOff = (byte) DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON.getInt();
        byte apoTime = (byte) DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES.getInt();
        autoPowerOff.setAll(DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON,
                            DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES);
        this.autoPwrOff.setValue(autoPowerOff);
        mLorvevelMmiListener.OnGetAutoPowerOff(apoOnOff, apoTime);

        /*******************************************************************************************
         *                          LowLatencyCodec
         ******************************************************************************************/
        mLorvevelMmiListener.OnGetA2DPOption((byte) 0x11);

        /*******************************************************************************************
         *                          MUSIC VIDEO BUFFER
         ******************************************************************************************/
        mLorvevelMmiListener.OnGetMusicVideoBuffer((byte) 0);

        /*******************************************************************************************
         *                          NOISE REDUCTION
         ******************************************************************************************/
        mLorvevelMmiListener.OnGetNoiseReduction((byte) 0);

        // setValue notifies observers at once, and postValue notifies them again when the post
        // runs, even though the value is the same.
        this.soundMode.setValue(DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE);
        this.soundMode.postValue(DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE);
        /*******************************************************************************************
         *                                          KEY
         ******************************************************************************************/
        // L
        Keymap left = new Keymap();
        left.setShortClick((byte) 0);
        left.setDoubleClick((byte) 19);
        left.setTripleClick((byte) 20);
        left.setLongPress((byte) 37);
        // For OVH this overrides the left double and triple click after the defaults are set.
        // Moving it above the defaults would undo the override.
        if(Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
            left.setDoubleClick((byte) 0);
            left.setTripleClick((byte) 0);
        }

        // R
        Keymap right = new Keymap();
        right.setShortClick((byte) 0x10);
        right.setDoubleClick((byte) 0x12);
        right.setTripleClick((byte) 0x11);
        right.setLongPress((byte) 0x23);
        // W
        Keymap wireless = new Keymap();
        wireless.setShortClick((byte) 0x30);
        wireless.setLongPress((byte) 0x31);
        // ACCELEROMETER LEFT
        Keymap accelerometer_left = new Keymap();
        accelerometer_left.setDoubleClick((byte) 19);
        accelerometer_left.setTripleClick((byte) 20);
        accelerometer_left.setLongPress((byte) 0x40);
        // ACCELEROMETER RIGHT
        Keymap accelerometer_right = new Keymap();
        accelerometer_right.setDoubleClick((byte) 0x41);
        accelerometer_right.setTripleClick((byte) 0x42);
        accelerometer_right.setLongPress((byte) 0x40);
        //L
        mLorvevelMmiListener.OnGetKeyEnable((byte) 0x01);
        mLorvevelMmiListener.OnGetKeymap((byte) 0, 93, (byte) 0, (byte)0, left, wireless, accelerometer_left);
        //R
        mLorvevelMmiListener.OnGetKeymap((byte) 0, 93, (byte) 1, (byte)0, right, wireless, accelerometer_right);
        /*******************************************************************************************
         *                                          FOTA
         ******************************************************************************************/
        createDeviceFota();
        // createDeviceFota runs first so the state and version posted next have a FOTA object to
        // go with.
        setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
        fwVersion.postValue("JMZ1ZC 1.027");

        /*******************************************************************************************
         *                                          VOICE TRIGGER,AdaptiveAnc
         ******************************************************************************************/
        if(Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
            VoiceTrigger trigger = new VoiceTrigger();
            VoiceTrigger.VoiceTriggerData voiceTriggerData = trigger.createVoiceTriggerData();
            voiceTriggerData.setLanguage(DeviceMmiConstants.VOICE_TRIGGER_JAPANESE);
            voiceTriggerData.setVersion("VG_EN_01.05");
            trigger.setLeft(voiceTriggerData);
            voiceTrigger.setValue(trigger);

            mLorvevelMmiListener.OnGetLangRev((byte) 0, 93, (byte) 0, (byte) 1, "VG_EN_01.05");
            mLorvevelMmiListener.OnGetVTriggerLang((byte) 1);
            mLorvevelMmiListener.OnGetVTriggerLangRev((byte) 0, 93, (byte) 0, (byte) 1, "01.01");
        } else {
            mLorvevelMmiListener.OnGetLangRev((byte) 0, 93, (byte) 0, (byte) 1, "VG_EN_01.04");
            mLorvevelMmiListener.OnGetLangRev((byte) 0, 93, (byte) 1, (byte) 1, "VG_EN_01.04");
        }


        // Posted for every headphone type, outside the OVH branch.
        adaptiveAnc.postValue(DeviceMmiConstants.ADAPTIVE_ANC_ON);

        /*******************************************************************************************
         *                                          SpatialAudio
         ******************************************************************************************/
        SpatialAudio spatialAudio = new SpatialAudio();
        spatialAudio.setAll(DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON
                ,DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON);

    }

    @Override
    public void setTestKeyEnable(byte enable) {
        // Only drives the listener as if the device had reported it; no command is sent.
        mLorvevelMmiListener.OnGetKeyEnable(enable);
    }

    @Override
    public void setHasSafeMaxVolAvailable(byte data) {
        // Only element 7 of the bit array decides availability.
        hasSafeMaxVolAvailable = getByteToBitIntArray(data)[7];
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 hasSafeMaxVolAvailable:" + hasSafeMaxVolAvailable);
    }

    @Override
    public boolean hasSafeMaxVolAvailable() {
        boolean rtValue = hasSafeMaxVolAvailable == DeviceMmiConstants.HAS_SAFE_MAX_VOL_ON.getInt();
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 hasSafeMaxVolAvailable: returned " + rtValue);
        return rtValue;
    }

    @Override
    public MutableLiveData<Integer> getSafeMaxVol() {
        return safeMaxVol;
    }

    @Override
    public void setSafeMaxVolLib(int value) {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 setSafeMaxVolLib: safeMaxVol was " + value);
        int volMin = KeyCustomizeManager.GeneralOperationPress.VOLUME_LOUD.getSeekBarUnableAreaPercent();
        int volMax = KeyCustomizeManager.GeneralOperationPress.VOLUME_LOUD.getSeekBarMax();
        int setValue;
        if (value < volMin) {
            setValue = volMin;
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 setSafeMaxVolLib: safeMaxVol was under " + volMin
                    + ", so modify " + setValue);
        } else if (value > volMax) {
            setValue = volMax;
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 setSafeMaxVolLib: safeMaxVol was above " + volMax
                    + ", so modify " + setValue);
        } else {
            setValue = value;
        }
        // The clamped value is sent, not the raw one. With no manager it is dropped after logging.
        if (mMmiMgr != null) {
            mMmiMgr.setSafeMaxVol(getIntToByte(setValue));
        } else {
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel4 setSafeMaxVolLib: mMmiMgr was null");
        }
    }

    @Override
    public void getSafeMaxVolLib() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 getSafeMaxVolLib:");
        if (mMmiMgr != null) {
            mMmiMgr.getSafeMaxVol();
        } else {
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel4 getSafeMaxVolLib: mMmiMgr was null");
        }
    }

    /**
     * Mesh features are not supported at this level. These overrides always return false or null,
     * or do nothing, so callers must handle null.
     */
    @Override
    public boolean hasChangeMeshAvailable() {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName() + " hasChangeMeshAvailable: this method was called by DeviceMmiLorvevel4, so no action.");
        return false;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getChangeMeshBoardLeft() {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName() + " getChangeMeshBoardLeft: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getChangeMeshBoardRight() {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName() + " getChangeMeshBoardRight: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public void getChangeMeshBoardToLib(DeviceMmiConstants param) {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName() + " getChangeMeshBoardToLib: this method was called by DeviceMmiLorvevel4, so no action.");
    }

    @Override
    public MutableLiveData<Integer> getMeshTypeLeft() {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName() + " getMeshTypeLeft: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public MutableLiveData<Integer> getMeshTypeRight() {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName() + " getMeshTypeRight: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public void getMeshTypeToLib(DeviceMmiConstants param) {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName() + " getMeshTypeToLib: this method was called by DeviceMmiLorvevel4, so no action.");
    }

    @Override
    public MutableLiveData<String> getCradleFwVersion() {
        return cradleFwVersion;
    }

    @Override
    public void setUsageGuideLib(DeviceMmiConstants param) {
        // A null param gets through this log line, fails every comparison below and returns
        // without effect.
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 setUsageGuideLib: mode was " + param);
        // Only these four guidance modes are forwarded to the device.
        if (param != DeviceMmiConstants.USAGE_GUIDE_ONE_TOUCH // One touch guidance
                && param != DeviceMmiConstants.USAGE_GUIDE_HI_RESOLUTION // Hi-Resolution guidance
                && param != DeviceMmiConstants.USAGE_GUIDE_3MULTI // 3 Multi-Point guidance
                && param != DeviceMmiConstants.USAGE_GUIDE_PARAM_NR
        ) { // Param NR guidance
            // no action
            return;
        }
        if (mMmiMgr != null) {
            byte byteParam = getIntToByte(param.getInt());
            mMmiMgr.setUsageGuide(byteParam);
        } else {
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 setUsageGuideLib: mMmiMgr was null");
        }
    }

}
