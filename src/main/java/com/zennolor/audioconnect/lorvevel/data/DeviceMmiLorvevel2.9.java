package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;

import com.lorvevel.liblinker.LorvevelLinker;
import com.lorvevel.liblinker.host.GeneralHost;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libpeq.LorvevelPeqListener;
import com.lorvevel.libpeq.LorvevelPeqMgr;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.FwUpdatePromoteManager;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * DeviceMmi implementation in which the Lorvevel3-only features are no-ops: their setters only log,
 * their getters return null or false. The managers it holds are bound to mBdAddress, mGeneralHost
 * and mSppLinkParam.
 */
public class DeviceMmiLorvevel2 implements DeviceMmi {
    protected static String TAG = "DeviceMmiAiroha2";
    protected LorvevelLinker mLorvevelLinker;
    protected GeneralHost mGeneralHost;
    protected SppLinkParam mSppLinkParam;
    protected String mBdAddress = "";
    protected DataStore dataStore;
    protected LorvevelMmiMgr mMmiMgr;
    protected LorvevelPeqMgr mPeqMgr;
    private LorvevelPeqListener mLorvevelPeqListener;
    private LorvevelMmiListener mLorvevelMmiListener;
    protected MutableLiveData<VoiceTrigger> voiceTrigger;
    protected Boolean isLeAudioConnected;
    protected MutableLiveData<Integer> leAudioSetting;
    protected DeviceManager.HttpRequestExecListener httpRequestListener;
    protected MutableLiveData<Boolean> isGetFwUpdatePromote;
    protected FwUpdatePromoteManager fwUpdatePromoteManager;
    protected DeviceMmi.RealTimePeqResultListener realTimePeqResultListener;
    protected MutableLiveData<AutoPowerOff> autoPwrOff;
    protected DeviceFota deviceFota;
    protected MutableLiveData<String> fwVersion;
    protected MutableLiveData<OutsideCtrl> outsideCtrl;
    protected MutableLiveData<DeviceMmiConstants> soundMode;
    protected Constants.HeadPhoneType headPhoneType;

    @Override
    public void setVPVolumeLib(int volume) {
        //do nothing, this function is for Lorvevel3
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 setVPVolumeLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void setVPOutsideCtrlLib(DeviceMmiConstants value) {
        //do nothing, this function is for Lorvevel3
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 setVPOutsideCtrlLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void setVPConnectedLib(String bdAddr, DeviceMmiConstants mode) {
        //do nothing, this function is for Lorvevel3
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 setVPConnectedLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void requestVPPlayLib() {
        //do nothing, this function is for Lorvevel3
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 requestVPPlayLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void fixVPSettingsLib() {
        //do nothing, this function is for Lorvevel3
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 fixVPSettingsLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    /**
     * Returns null, not an empty LiveData, so callers must null-check before observing. The same
     * holds for the other Lorvevel3-only getters below.
     */
    @Override
    public MutableLiveData<Integer> getVPVolume() {
        //do nothing, this function is for Lorvevel3
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 getVPVolume: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getVPOutsideCtrl() {
        //do nothing, this function is for Lorvevel3
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 getVPOutsideCtrl: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    @Override
    public MutableLiveData<ArrayList<VPConnectedSetting>> getVPConnectedSettings() {
        //do nothing, this function is for Lorvevel3
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 getVPConnectedSettings: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    /**
     * No-op; only logs.
     */
    @Override
    public void getConnectedDevicesLib() {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 getConnectedDevicesLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public MutableLiveData<List<String>> getConnectedDevices() {
        //do nothing, this function is for Lorvevel3
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 getConnectedDevices: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    /**
     * No-op; only logs.
     */
    @Override
    public void getDemoModeLib(int mode) {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 getDemoModeLib: this method was called by DeviceMmiAireoha3, so no action.");
    }
    @Override
    public MutableLiveData<DeviceMmiConstants> getDemoMode(DeviceMmiConstants mode) {
        //do nothing, this function is for Lorvevel3
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 getDemoMode: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    @Override
    public void setDemoModeLib(DeviceMmiConstants mode, DeviceMmiConstants setting) {
        //do nothing, this function is for Lorvevel3
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 setDemoModeLib: this method was called by DeviceMmiAireoha3, so no action.");
    }
    @Override
    public MutableLiveData<UsageTime> getUsageTime() {
        //do nothing, this function is for Lorvevel3
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 getUsageTime: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    @Override
    public void setVpHttpRequestListener(DeviceManager.HttpRequestExecListener listener) {
        this.httpRequestListener = listener;
    }

    @Override
    public MutableLiveData<Boolean> getIsGetFwUpdatePromote() {
        return isGetFwUpdatePromote;
    }

    /**
     * Get the flag indicating whether firmware upgrade is available or not
     * through FwUpdatePromoteManager and set it to isGetFwUpdatePromote(MutableLiveData).
     * <p>
     * After setting the flag, release and clear the FwUpdatePromoteManager variable.
     */
    @Override
    public void startGetFwUpdatePromote() {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 startGetFwUpdatePromote:");

        // A promote string already held by deviceFota means a result exists, so no new request is
        // started.
        if(deviceFota != null && deviceFota.getPromoteStr() != null) {
            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 startGetFwUpdatePromote: promoteStr was not null, do not start getFwUpdatePromote.");
            return;
        }

        // A non-null manager means a request is in flight. Only one runs at a time, because the
        // callback clears this field when the result arrives.
        if(fwUpdatePromoteManager != null) {
            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 startGetFwUpdatePromote: already start getFwUpdatePromote.");
            return;
        }

        fwUpdatePromoteManager = new FwUpdatePromoteManager();
        fwUpdatePromoteManager.setPromoteManagerListener(new FwUpdatePromoteManager.PromoteManagerListener() {
            @Override
            public void OnGetUpdatePromote(boolean result) {
                // postValue, not setValue, so the callback may arrive on any thread. Observers get
                // the value later on the main thread.
                isGetFwUpdatePromote.postValue(result);
                MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 OnGetUpdatePromote: isGetFwUpdatePromote set is " + result);
                // The manager is detached and released before the field is nulled, so the next
                // startGetFwUpdatePromote can create a fresh one.
                fwUpdatePromoteManager.setPromoteManagerListener(null);
                fwUpdatePromoteManager.releaseAllResource();
                fwUpdatePromoteManager = null;
            }
        });

        // mBdAddress is the receiver of equals, so a null from dataStore simply compares false. A
        // match with either the updating device or its partner marks this request as coming after
        // a firmware update.
        if (mBdAddress.equals(dataStore.getCurrentUpdateDevice()) || mBdAddress.equals(dataStore.getCurrentUpdateDevicePartner())) {
            fwUpdatePromoteManager.setIsAfterFirmwareUpdate(true);
        }
        // The listener is registered before the start call, so a result delivered during that call
        // is not lost.
        fwUpdatePromoteManager.startGetFwUpdatePromote();
    }

    /**
     * Clear isGetFwUpdatePromote(MutableLiveData)
     * and the promotion values held by deviceFota.
     */
    @Override
    public void clearFwUpdatePromote() {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 clearFwUpdatePromote:");
        // Null rather than false, so observers can tell "no result" apart from a negative result.
        isGetFwUpdatePromote.postValue(null);
        // Precondition: deviceFota already exists. Unlike startGetFwUpdatePromote, this method
        // does not check it for null.
        deviceFota.setPromoteStr(null);
        deviceFota.setLatestVersionFromPromoteXml(null);
    }

    /**
     * Returns false, consistent with the wearing test methods below doing nothing.
     */
    @Override
    public boolean hasWearingTest() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] hasWearingTest: returned false.");
        return false;
    }

    @Override
    public void startWearingTest() {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 startWearingTest: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void stopWearingTest() {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 stopWearingTest: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void measureWearingTest() {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 measureWearingTest: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void duringWearingTest() {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 duringWearingTest: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void setStartWearingTestListener(DeviceMmi.StartWearingTestListener listener) {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 setStartWearingTestListener: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void setStopWearingTestListener(DeviceMmi.StopWearingTestListener listener) {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 setStopWearingTestListener: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void setMeasureWearingTestListener(DeviceMmi.MeasureWearingTestListener listener) {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 setMeasureWearingTestListener: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void setDuringWearingTestListener(DeviceMmi.DuringWearingTestListener listener) {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 setDuringWearingTestListener: this method was called by DeviceMmiAireoha3, so no action.");
    }

    /**
     * Charge error notification is not supported here, so it returns false.
     */
    @Override
    public boolean hasChargeError() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel hasChargeError: returned false.");
        return false;
    }

    /**
     * Returns null. Callers must check hasChargeError first or null-check the result.
     */
    @Override
    public MutableLiveData<ChargeError> getChargeError() {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 getChargeError: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    @Override
    public void requestToClearChargeError(DeviceMmiConstants errorType) {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] requestToClearChargeError(): Since it is a command from Unit 3, it does not pass originally.");
    }

    @Override
    public boolean hasAdditionalConnectedVP() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel hasAdditionalConnectedVP: returned false.");
        return false;
    }

    @Override
    public boolean hasMultiPointBehavior() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 hasMultiPointBehavior: returned false.");
        return false;
    }

    @Override
    public MutableLiveData<Integer> getSwitchWhilePlay() {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 getSwitchWhilePlay: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    @Override
    public MutableLiveData<Integer> getRingtoneWhileTalk() {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 getRingtoneWhileTalk: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    @Override
    public void setSwitchWhilePlaySettingLib(DeviceMmiConstants value) {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel setSwitchWhilePlaySettingLib: this method was called by DeviceMmiAireoha3, so returned null.");
    }

    @Override
    public void setRingtoneWhileTalkSettingLib(DeviceMmiConstants value) {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel setRingtoneWhileTalkSettingLib: this method was called by DeviceMmiAireoha3, so returned null.");
    }

    @Override
    public void setRealTimePeqResultListener(DeviceMmi.RealTimePeqResultListener listener) {
        MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel2 setRealTimePeqResultListener:");
        realTimePeqResultListener = listener;
    }

    @Override
    public void setLeAudioConnected(Boolean connected) {
        isLeAudioConnected = connected;
    }

    @Override
    public boolean getLeAudioConnected() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 getLeAudioConnected: return " + isLeAudioConnected);
        return isLeAudioConnected;
    }

    /**
     * @return true when LE Audio is not connected and the audio codec is
     *         USB audio, analog audio or unknown; false otherwise.
     */
    @Override
    public boolean getSoloConnected() {
        // The codec is only consulted when LE Audio is not connected. With LE Audio connected the
        // result is always false.
        if (!getLeAudioConnected()) {
            Integer ret = getAudioCodec().getValue();
            if (ret == DeviceMmiConstants.CODEC_TYPE_USB_Audio.getInt() ||
                ret == DeviceMmiConstants.CODEC_TYPE_Analog_Audio.getInt() ||
                ret ==DeviceMmiConstants.CODEC_TYPE_UNKNOWN_INVALID.getInt()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasLeAudio() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 hasLeAudio: returned false.");
        return false;
    }

    @Override
    public MutableLiveData<Integer> getLeAudioSetting() {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 getLeAudioSetting: this method was called by DeviceMmiAireoha3, so returned null.");
        // Unlike the other Lorvevel3-only getters, this returns the field as it stands rather than a
        // fixed null.
        return leAudioSetting;
    }

    @Override
    public void setLeAudioSettingLib(DeviceMmiConstants value) {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 setLeAudioSettingLib: this method was called by DeviceMmiAireoha3, so returned null.");
    }

    /**
     * These status getters always return null here.
     */
    @Override
    public MutableLiveData<Boolean> isBroadcastStatus() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 isBroadcastStatus(): Since it is a command from Unit 3, it does not pass originally.");
        return null;
    }

    @Override
    public MutableLiveData<Boolean> isAgentStatus() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 isAgentStatus(): Since it is a command from Unit 4, it does not pass originally.");
        return null;
    }

    @Override
    public MutableLiveData<Boolean> isLeftDeviceStatus() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 isLeftDeviceStatus(): Since it is a command from Unit 4, it does not pass originally.");
        return null;
    }

    @Override
    public MutableLiveData<Boolean> isChargingStatus() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel isBroadcastStatus(): Since it is a command from Unit 5, it does not pass originally.");
        return null;
    }

    /**
     * Fills the device state with fixed values by calling the MMI listener callbacks directly, the
     * same path a device response would take. The managers are only rebuilt when a linker exists.
     */
    @Override
    public void setTestMode(byte[] modelIdArr) {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Call] setTestMode() ");

        // Without a linker the managers are left untouched and only the simulated callbacks below
        // run.
        if(mLorvevelLinker == null){
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Call] setTestMode() else");
        }else {
            // The old manager is destroyed before it is replaced, so at most one instance per
            // field is live.
            if(mMmiMgr != null) {
                mMmiMgr.destroy();
                mMmiMgr = null;
            }

            mMmiMgr = new LorvevelMmiMgr(mBdAddress,mGeneralHost, mSppLinkParam);
            mMmiMgr.addListener(TAG, mLorvevelMmiListener);
            mMmiMgr.setMgrStopWhenFail(false);

            if(mPeqMgr != null) {
                mPeqMgr.destroy();
                mPeqMgr = null;
            }
            mPeqMgr = new LorvevelPeqMgr(mBdAddress,mGeneralHost,mLorvevelPeqListener,mSppLinkParam);
        }

        // Precondition: mLorvevelMmiListener is already assigned. It is used on both branches
        // without a check.
        mLorvevelMmiListener.OnGetModelId(modelIdArr);

        // Indices 0 and 1 both receive the same level, 100.
        mLorvevelMmiListener.OnBattery((byte) 0, (byte) 100);
        mLorvevelMmiListener.OnBattery((byte) 1, (byte) 100);

        mLorvevelMmiListener.OnGetNoiseCancelingAdjust((byte) 26);

        // The LiveData and the listener get the same outside-control state: 50/50 through setAll
        // here, and coupling/acc 50/50 with mode byte 2 through the callback. Change both
        // together.
        OutsideCtrl outsideCtrl = new OutsideCtrl();
        int coupling = 50;
        int acc = 50;
        outsideCtrl.setAll(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT, 50, 50);
        // setValue must run on the main thread, so setTestMode must be called from it.
        this.outsideCtrl.setValue(outsideCtrl);
        mLorvevelMmiListener.OnGetOutsideCtrl((byte) 2, (byte) coupling, (byte) acc);

        AutoPowerOff autoPwrOff = new AutoPowerOff();
        byte autoPwrOffModeId;
        byte autoPwrOffTimeId;

        // The ids are taken from the same constants passed to setAll, so the LiveData and the
        // callback agree.
        autoPwrOffModeId = (byte) DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON.getInt();
        autoPwrOffTimeId = (byte) DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES.getInt();
        autoPwrOff.setAll(DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON, DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES);
        this.autoPwrOff.setValue(autoPwrOff);

        mLorvevelMmiListener.OnGetAutoPowerOff(autoPwrOffModeId, autoPwrOffTimeId);

        mLorvevelMmiListener.OnGetA2DPOption((byte) 17);
        mLorvevelMmiListener.OnGetMusicVideoBuffer((byte) 0);

        mLorvevelMmiListener.OnGetNoiseReduction((byte) 0);

        // setValue updates immediately, and postValue queues a second delivery of the same value
        // on the main thread. Observers may therefore see it twice.
        soundMode.setValue(DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE);
        soundMode.postValue(DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE);

        com.lorvevel.libutils.Keymap lrkeymap = new com.lorvevel.libutils.Keymap();
        lrkeymap.setShortClick((byte) 0);
        lrkeymap.setDoubleClick((byte) 19);
        lrkeymap.setTripleClick((byte) 20);
        lrkeymap.setLongPress((byte) 37);
        // For OVH the double and triple click of the first keymap are overwritten with 0 after the
        // defaults of 19 and 20 were set.
        if(Constants.HeadPhoneType.OVH.equals(headPhoneType)){
            lrkeymap.setDoubleClick((byte) 0);
            lrkeymap.setTripleClick((byte) 0);
        }

        com.lorvevel.libutils.Keymap lslkeymap = new com.lorvevel.libutils.Keymap();
        lslkeymap.setShortClick((byte) 16);
        lslkeymap.setDoubleClick((byte) 18);
        lslkeymap.setTripleClick((byte) 17);
        lslkeymap.setLongPress((byte) 35);

        com.lorvevel.libutils.Keymap ccskeymap = new com.lorvevel.libutils.Keymap();
        ccskeymap.setShortClick((byte) 48);
        ccskeymap.setLongPress((byte) 49);

        com.lorvevel.libutils.Keymap slrkeymap = new com.lorvevel.libutils.Keymap();
        slrkeymap.setDoubleClick((byte) 19);
        slrkeymap.setTripleClick((byte)  20);
        slrkeymap.setLongPress((byte) 64);

        com.lorvevel.libutils.Keymap sslkeymap = new com.lorvevel.libutils.Keymap();
        sslkeymap.setDoubleClick((byte) 65);
        sslkeymap.setTripleClick((byte) 66);
        sslkeymap.setLongPress((byte) 64);

        mLorvevelMmiListener.OnGetKeyEnable((byte) 0b01);
        // The two calls differ only in the fourth argument, 0 versus 1, and in the first and last
        // keymaps. ccskeymap is shared by both.
        mLorvevelMmiListener.OnGetKeymap((byte) 0, 93, (byte) 0, (byte) 0, lrkeymap, ccskeymap, slrkeymap);
        mLorvevelMmiListener.OnGetKeymap((byte) 0, 93, (byte) 1, (byte) 0, lslkeymap, ccskeymap, sslkeymap);

        // deviceFota is created before the firmware state is set. clearFwUpdatePromote also
        // dereferences it without a check.
        createDeviceFota();
        setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
        fwVersion.postValue("JMZ1ZC 1.027");
        // OVH reports a voice trigger for the left side only and language data for index 0 only.
        // Other types report index 0 and 1, both with "VG_EN_01.04".
        if(Constants.HeadPhoneType.OVH.equals(headPhoneType)){
            VoiceTrigger trigger = new VoiceTrigger();
            VoiceTrigger.VoiceTriggerData leftVtData = trigger.createVoiceTriggerData();
            leftVtData.setLanguage(DeviceMmiConstants.VOICE_TRIGGER_JAPANESE);
            leftVtData.setVersion("VG_EN_01.05");
            trigger.setLeft(leftVtData);
            // setValue, so this path also needs the main thread.
            voiceTrigger.setValue(trigger);
            mLorvevelMmiListener.OnGetLangRev((byte) 0, 93, (byte) 0, (byte) 1, "VG_EN_01.05");
            mLorvevelMmiListener.OnGetVTriggerLang((byte) 1);
            mLorvevelMmiListener.OnGetVTriggerLangRev((byte) 0, 93, (byte) 0, (byte)1, "01.01");

        }else{
            mLorvevelMmiListener.OnGetLangRev((byte) 0, 93, (byte) 0, (byte) 1, "VG_EN_01.04");
            mLorvevelMmiListener.OnGetLangRev((byte) 0, 93, (byte) 1, (byte) 1, "VG_EN_01.04");
        }
    }

    @Override
    public void setTestKeyEnable(byte enable) {
        // Forwards straight to the listener. No command is sent to a device.
        mLorvevelMmiListener.OnGetKeyEnable((byte) enable);
    }

    @Override
    public boolean hasSafeMaxVolAvailable() {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 hasSafeMaxVolAvailable: this method was called by DeviceMmiAireoha3, so return false.");
        return false;
    }
}
