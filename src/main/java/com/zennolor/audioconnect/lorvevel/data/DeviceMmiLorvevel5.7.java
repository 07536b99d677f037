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
import java.util.Map;
import java.util.UUID;

/**
 * Extends DeviceMmiLorvevel4 with charge error requests, multipoint and LE Audio settings, status
 * bits, safe max volume and a test mode. The mesh methods here do nothing and return false or
 * null.
 */
public class DeviceMmiLorvevel5 extends DeviceMmiLorvevel4
{
    protected MutableLiveData<Boolean> isCharging;

    @Override
    public void getChargeErrorToLib(DeviceMmiConstants leftOrRight)
    {
        MyLogger.getInstance().debugLog(
                10,
                TAG + " getChargeErrorToLib: leftOrRight was " + leftOrRight);

        // Only left or right is sent to the library. Any other value is dropped without a log
        // line.
        if (leftOrRight == DeviceMmiConstants.DEVICE_LEFT
                || leftOrRight == DeviceMmiConstants.DEVICE_RIGHT)
        {
            if (mMmiMgr != null)
            {
                // The side constant's int value is sent to the library as a single byte.
                byte byteData = getIntToByte(leftOrRight.getInt());
                mMmiMgr.getChargeError(byteData);
            } else
            {
                MyLogger.getInstance().debugLog(
                        10,
                        TAG + "getChargeErrorToLib: mMmiMgr was null");
            }
        }
    }

    @Override
    public void requestToClearChargeError(DeviceMmiConstants leftOrRight)
    {
        MyLogger.getInstance().debugLog(10, TAG + " [Method] requestToClearChargeError():");

        // Same side filter as getChargeErrorToLib. Other values are ignored without logging.
        if (leftOrRight == DeviceMmiConstants.DEVICE_LEFT
                || leftOrRight == DeviceMmiConstants.DEVICE_RIGHT)
        {
            if (mMmiMgr != null)
            {
                byte byteData = getIntToByte(leftOrRight.getInt());
                mMmiMgr.requestToClearChargeError(byteData);
            } else
            {
                MyLogger.getInstance().debugLog(
                        10,
                        TAG + "requestToClearChargeError: mMmiMgr was null");
            }
        }
    }

    // ===== START OF HAS ADDITIONAL CONNECTED VP SETTING ===== //
    private void setHasAdditionalConnectedVP(byte data)
    {
        // The capability setters each read their own element of the same bit array: index 2 here,
        // 1 for multipoint and 0 for LE Audio. Moving an index changes which flag is read.
        hasAdditionalConnectedVP = getByteToBitIntArray(data)[2];

        MyLogger.getInstance().debugLog(
                10,
                TAG + " setAdditionalVP:" + hasAdditionalConnectedVP);
    }

    @Override
    public boolean hasAdditionalConnectedVP()
    {
        boolean result = false;
        // Any value other than the ON constant, including one never set, counts as false.
        if (hasAdditionalConnectedVP == DeviceMmiConstants.HAS_ADDITIONAL_CONNECTED_VP_ON.getInt())
        {
            result = true;
        }

        MyLogger.getInstance().debugLog(
                10,
                TAG + " hasAdditionalVP: returned " + result);

        return result;
    }

    // ===== START OF HAS MULTI POINT BEHAVIOR SETTING ===== //
    private void setHasMultiPointBehavior(byte data)
    {
        hasMultiPointBehavior = getByteToBitIntArray(data)[1];

        MyLogger.getInstance().debugLog(
                10,
                TAG + " setHasMultiPointBehavior:" + hasMultiPointBehavior);
    }

    @Override
    public boolean hasMultiPointBehavior()
    {
        boolean result = false;
        if (hasMultiPointBehavior == DeviceMmiConstants.HAS_MULTI_POINT_BEHAVIOR_ON.getInt())
        {
            result = true;
        }

        MyLogger.getInstance().debugLog(
                10,
                TAG + " hasMultiPointBehavior: returned " + result);

        return result;
    }

    // ===== START OF MULTI POINT BEHAVIOR SETTING ===== //
    @Override
    public MutableLiveData<Integer> getSwitchWhilePlay()    { return multiBehaviorPlaySetting; }
    @Override
    public MutableLiveData<Integer> getRingtoneWhileTalk()  { return multiBehaviorTalkSetting; }

    @Override
    public void setSwitchWhilePlaySettingLib(DeviceMmiConstants deviceMmiConstants)
    {
        MyLogger.getInstance().debugLog(
                10,
                TAG + " setSwitchWhilePlaySettingLib: deviceMmiConstants : "
                        + String.valueOf(deviceMmiConstants.getInt()) + ".");

        // Only the two playing constants are forwarded. A talking or LE Audio constant passed here
        // is ignored.
        if ((deviceMmiConstants == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF) || (deviceMmiConstants == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_ON))
        {
            if (mMmiMgr != null)
            {
                byte byteData = getIntToByte(deviceMmiConstants.getInt());
                mMmiMgr.setSwitchWhilePlaying(byteData);
            }
            else
            {
                MyLogger.getInstance().debugLog(
                        10,
                        TAG + " setSwitchWhilePlaySettingLib: mMmiMgr was null");
            }
        }
    }

    @Override
    public void setRingtoneWhileTalkSettingLib(DeviceMmiConstants deviceMmiConstants)
    {
        MyLogger.getInstance().debugLog(
                10,
                TAG + " setRingtoneWhileTalkSettingLib: deviceMmiConstants : "
                        + String.valueOf(deviceMmiConstants.getInt()) + ".");

        // Only the two talking constants are forwarded. Other constants are ignored.
        if ((deviceMmiConstants == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF) || (deviceMmiConstants == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_ON))
        {
            if (mMmiMgr != null)
            {
                byte byteData = getIntToByte(deviceMmiConstants.getInt());
                mMmiMgr.setRingtoneWhileTalking(byteData);
            }
            else
            {
                MyLogger.getInstance().debugLog(
                        10,
                        TAG + " setRingtoneWhileTalkSettingLib: mMmiMgr was null");
            }
        }
    }

    // ===== START OF HAS LE AUDIO ===== //
    private void setHasLeAudio(byte data) {
        hasLeAudio = getByteToBitIntArray(data)[0];

        MyLogger.getInstance().debugLog(
                10,
                TAG + " setHasLeAudio:" + hasLeAudio);
    }

    @Override
    public boolean hasLeAudio()
    {
        boolean result = false;
        if (hasLeAudio == DeviceMmiConstants.HAS_LE_AUDIO_ON.getInt())
        {
            result = true;
        }

        MyLogger.getInstance().debugLog(
                10,
                TAG + " hasLeAudio: returned " + result);

        return result;
    }

    // ===== START OF LE AUDIO SETTING ===== //
    @Override
    public MutableLiveData<Integer> getLeAudioSetting() { return leAudioSetting; }

    @Override
    public void setLeAudioSettingLib(DeviceMmiConstants deviceMmiConstants)
    {
        MyLogger.getInstance().debugLog(
                10,
                TAG + " setLeAudioSettingLib: deviceMmiConstants : "
                        + String.valueOf(deviceMmiConstants.getInt()) + ".");

        // Only the two LE Audio setting constants are forwarded. Other constants are ignored.
        if ((deviceMmiConstants == DeviceMmiConstants.LE_AUDIO_SETTING_OFF) || (deviceMmiConstants == DeviceMmiConstants.LE_AUDIO_SETTING_ON))
        {
            if (mMmiMgr != null)
            {
                byte byteData = getIntToByte(deviceMmiConstants.getInt());
                mMmiMgr.setLeAudioSetting(byteData);
            }
            else
            {
                MyLogger.getInstance().debugLog(
                        10,
                        TAG + " setLeAudioSettingLib: mMmiMgr was null");
            }
        }
    }

    // ===== START OF IS BROADCAST STATUS ===== //
    private void setIsBroadcastStatus(byte data)
    {
        // The status setters use indexes 7, 6, 5 and 4 for broadcast, agent, left and charging.
        // They share one bit array layout, so the indexes must stay distinct.
        int broadcast = getByteToBitIntArray(data)[7];

        // postValue can be called from any thread. The value reaches the LiveData later on the
        // main thread, so a getValue right after may still return the old value.
        isBroadcast.postValue(broadcast == DeviceMmiConstants.IS_BROADCAST_STATUS_ON.getInt());

        MyLogger.getInstance().debugLog(
                10,
                TAG + " setIsBroadcastStatus:" + broadcast);
    }

    // ===== START OF IS AGENT STATUS ===== //
    private void setIsAgentStatus(byte data)
    {
        int agent = getByteToBitIntArray(data)[6];

        isAgent.postValue(agent == DeviceMmiConstants.IS_LE_DEVICE_AGENT.getInt());

        MyLogger.getInstance().debugLog(
                10,
                TAG + " setIsAgentStatus:" + agent);
    }

    // ===== START OF IS LEFT DEVICE STATUS ===== //
    private void setIsLeftDevice(byte data)
    {
        int left = getByteToBitIntArray(data)[5];

        isLeftDevice.postValue(left == DeviceMmiConstants.IS_LE_DEVICE_LEFT.getInt());

        MyLogger.getInstance().debugLog(
                10,
                TAG + " setIsLeftDevice:" + left);
    }

    // ===== START OF IS CHARGING STATUS ===== //
    private void setIsChargingStatus(byte data)
    {
        int charging = getByteToBitIntArray(data)[4];

        isCharging.postValue(charging == DeviceMmiConstants.IS_CHARGING_STATUS_ON.getInt());

        MyLogger.getInstance().debugLog(
                10,
                TAG + " setIsChargingStatus:" + charging);
    }

    @Override
    public MutableLiveData<Boolean> isBroadcastStatus()
    {
        // getValue is only logged here. It is null until the first status has been posted.
        MyLogger.getInstance().debugLog(
                30,
                TAG + " [Method] isBroadcastStatus(): return "
                        + String.valueOf(isBroadcast.getValue()) + ".");

        return isBroadcast;
    }

    @Override
    public MutableLiveData<Boolean> isAgentStatus()
    {
        MyLogger.getInstance().debugLog(
                30,
                TAG + " [Method] isAgentStatus(): return "
                        + String.valueOf(isAgent.getValue()) + ".");

        return isAgent;
    }

    @Override
    public MutableLiveData<Boolean> isLeftDeviceStatus()
    {
        MyLogger.getInstance().debugLog(
                30,
                TAG + " [Method] isLeftDeviceStatus(): return "
                        + String.valueOf(isLeftDevice.getValue()) + ".");

        return isLeftDevice;
    }

    @Override
    public MutableLiveData<Boolean> isChargingStatus()
    {
        MyLogger.getInstance().debugLog(
                30,
                TAG + " [Method] isChargingStatus(): return "
                        + String.valueOf(isCharging.getValue()) + ".");

        return isCharging;
    }

    @Override
    public void reconnectSpp()
    {
        MyLogger.getInstance().debugLog(10, TAG + " reconnectSpp:");

        // The old link is dropped first, so the new linker does not run alongside the previous
        // one.
        disConnect();

        // For TWS headphones the SPP link uses the EDR address, not the current one. Later steps
        // read mBdAddress, so it must be replaced before them.
        if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
            mBdAddress = edrAddress;
        }
        mLorvevelLinker = new LorvevelLinker(mContext, 6);
        Map<String, HostStateListener> hostStateListeners = new HashMap<>();
        // Listeners are keyed by TAG, so this instance registers one host state listener.
        hostStateListeners.put(TAG, mHostStateListener);
        mSppLinkParam = new SppLinkParam(mBdAddress, UUID.fromString(UuidTable.LORVEVEL_SPP_UUID.toString()));
        mGeneralHost = mLorvevelLinker.connect(mSppLinkParam, hostStateListeners);
        // mLinkParam must point at the new SPP parameters. setTestMode builds its managers from
        // it.
        mLinkParam = mSppLinkParam;
        // The host is looked up by the address chosen above. It must run after connect so the
        // linker has a host for that address.
        mAbstractHost = mLorvevelLinker.getHost(mBdAddress);
    }

    @Override
    public void setTestMode(byte[] modelId) {

        MyLogger.getInstance().debugLog(10, TAG + "[Call] setTestMode() ");

        //Create MMI Mgr
        if (mLorvevelLinker == null) {
            MyLogger.getInstance().debugLog(10, TAG + "[Call] setTestMode() else");
        } else {
            // The old manager is destroyed before replacement, so only one MMI manager reports to
            // the listener.
            if (mMmiMgr != null) {
                mMmiMgr.destroy();
                mMmiMgr = null;
            }
            mMmiMgr = new LorvevelMmiMgr(mBdAddress, mGeneralHost, mLinkParam);
            mMmiMgr.addListener(TAG, mLorvevelMmiListener);
            // Stops the manager from halting after a failed command.
            mMmiMgr.setMgrStopWhenFail(false);
            // The PEQ manager is replaced in the same way as the MMI manager.
            if (mPeqMgr != null) {
                mPeqMgr.destroy();
                mPeqMgr = null;
            }
            mPeqMgr = new LorvevelPeqMgr(mBdAddress, mGeneralHost, mLorvevelPeqListener, mLinkParam);
        }

        // From here the listener is called directly with fixed values, as if the device had
        // reported them.
        mLorvevelMmiListener.OnGetModelId(modelId);
        mLorvevelMmiListener.OnBattery((byte) 0x00, (byte) 100);
        mLorvevelMmiListener.OnBattery((byte) 0x01, (byte) 100);
        mLorvevelMmiListener.OnGetNoiseCancelingAdjust((byte) 0x1A);

        OutsideCtrl outsideCtrlData = new OutsideCtrl();
        outsideCtrlData.setAll(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT, 50, 50);
        // setValue must run on the main thread, so setTestMode has to be called there.
        outsideCtrl.setValue(outsideCtrlData);

        mLorvevelMmiListener.OnGetOutsideCtrl((byte) 0x02, (byte) 50, (byte) 50);

        AutoPowerOff autoPwrOffData = new AutoPowerOff();
        byte mode = (byte) DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON.getInt();
        byte time = (byte) DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES.getInt();
        autoPwrOffData.setAll(DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON, DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES);
        autoPwrOff.setValue(autoPwrOffData);
        mLorvevelMmiListener.OnGetAutoPowerOff(mode, time);

        mLorvevelMmiListener.OnGetA2DPOption((byte) 0x11);
        mLorvevelMmiListener.OnGetMusicVideoBuffer((byte) 0x00);
        mLorvevelMmiListener.OnGetNoiseReduction((byte) 0x00);

        // setValue updates at once and postValue sets the same value again later. Observers can be
        // notified twice.
        soundMode.setValue(DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE);
        soundMode.postValue(DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE);

        // Keymaps
        // BOTH
        Keymap normalBoth = new Keymap();
        normalBoth.setShortClick((byte) 0x00);
        normalBoth.setDoubleClick((byte) 0x13);
        normalBoth.setTripleClick((byte) 0x14);
        normalBoth.setLongPress((byte) 0x25);

        //if OVH, turn DoubleClick and TripleClick off
        if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
            normalBoth.setDoubleClick((byte) 0x00);
            normalBoth.setTripleClick((byte) 0x00);
        }

        Keymap leftNormal = new Keymap();
        leftNormal.setShortClick((byte) 0x10);
        leftNormal.setDoubleClick((byte) 0x12);
        leftNormal.setTripleClick((byte) 0x11);
        leftNormal.setLongPress((byte) 0x23);

        Keymap rightNormal = new Keymap();
        rightNormal.setShortClick((byte) 0x30);
        rightNormal.setLongPress((byte) 0x31);

        Keymap voiceAssistant = new Keymap();
        voiceAssistant.setDoubleClick((byte) 0x13);
        voiceAssistant.setTripleClick((byte) 0x14);
        voiceAssistant.setLongPress((byte) 0x40);

        Keymap voicePrompt = new Keymap();
        voicePrompt.setDoubleClick((byte) 0x41);
        voicePrompt.setTripleClick((byte) 0x42);
        voicePrompt.setLongPress((byte) 0x40);

        mLorvevelMmiListener.OnGetKeyEnable((byte)0x01);
        mLorvevelMmiListener.OnGetKeymap((byte)0x00,93,(byte)0x00, (byte)0x00, normalBoth, rightNormal, voiceAssistant);
        mLorvevelMmiListener.OnGetKeymap((byte)0x00,93,(byte)0x01, (byte)0x00, leftNormal, rightNormal, voicePrompt);

        createDeviceFota();
        setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
        fwVersion.postValue("JMZ1ZC 1.027");

        // Over-ear headphones get a voice trigger for the left side only. The other type reports a
        // language revision for both sides.
        if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
            VoiceTrigger triggerData = new VoiceTrigger();
            VoiceTrigger.VoiceTriggerData voiceTriggerData = triggerData.createVoiceTriggerData();
            voiceTriggerData.setLanguage(DeviceMmiConstants.VOICE_TRIGGER_JAPANESE);
            voiceTriggerData.setVersion("VG_EN_01.05");
            triggerData.setLeft(voiceTriggerData);

            voiceTrigger.setValue(triggerData);

            mLorvevelMmiListener.OnGetLangRev((byte) 0x00, 93, (byte) 0x00, (byte) 0x01, "VG_EN_01.05");
            mLorvevelMmiListener.OnGetVTriggerLang((byte) 0x01);
            mLorvevelMmiListener.OnGetVTriggerLangRev((byte) 0x00, 93, (byte) 0x00, (byte) 0x01, "01.01");
        }
        else {
            mLorvevelMmiListener.OnGetLangRev((byte) 0x00, 93, (byte) 0x00, (byte) 0x01, "VG_EN_01.04");
            mLorvevelMmiListener.OnGetLangRev((byte) 0x00, 93, (byte) 0x01, (byte) 0x01, "VG_EN_01.04");
        }
        adaptiveAnc.postValue(DeviceMmiConstants.ADAPTIVE_ANC_ON);
        SpatialAudio spatialAudio = new SpatialAudio();
        spatialAudio.setAll(DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON, DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON);

    }

    @Override
    public void setTestKeyEnable(byte enable) {
        // The byte is passed to the listener as if the device had sent it. Nothing goes to the
        // library.
        mLorvevelMmiListener.OnGetKeyEnable(enable);
    }

    // ===== START OF HAS SAFE MAX VOL AVAILABLE SETTING ===== //
    @Override
    public void setHasSafeMaxVolAvailable(byte data)
    {
        // Reads index 7 of the bit array for the byte passed to this method.
        hasSafeMaxVolAvailable = getByteToBitIntArray(data)[7];

        MyLogger.getInstance().debugLog(
                10,
                TAG + " hasSafeMaxVolAvailable:" + hasSafeMaxVolAvailable);
    }

    @Override
    public boolean hasSafeMaxVolAvailable()
    {
        boolean result = false;
        // Any value other than the ON constant counts as false.
        if (hasSafeMaxVolAvailable == DeviceMmiConstants.HAS_SAFE_MAX_VOL_ON.getInt()) {
            result = true;
        }

        MyLogger.getInstance().debugLog(
                10,
                TAG + " hasSafeMaxVolAvailable: returned " + result);

        return result;
    }

    // START OF SAFE MAX VOL SETTING //
    @Override
    public MutableLiveData<Integer> getSafeMaxVol()
    {
        return safeMaxVol;
    }

    @Override
    public void setSafeMaxVolLib(int progress) {
        MyLogger.getInstance().debugLog(
                10,
                TAG + " setSafeMaxVolLib: safeMaxVol was " + progress);

        // The bounds come from the VOLUME_LOUD seek bar. With a min of 10 and a max of 30, 5 is
        // sent as 10 and 40 as 30.
        int min = KeyCustomizeManager.GeneralOperationPress.VOLUME_LOUD.getSeekBarUnableAreaPercent();
        int max = KeyCustomizeManager.GeneralOperationPress.VOLUME_LOUD.getSeekBarMax();

        // If the value of the received data is smaller than the minimum value,
        // change it to the minimum value.
        if( progress < min ){
            MyLogger.getInstance().debugLog(
                    10,
                    TAG + " setSafeMaxVolLib: safeMaxVol was under " + min
                            + ", so modify " + min);

            progress = min;
        }

        // If the value of the received data is greater than the maximum value,
        // change it to the maximum value.
        else if( progress > max )
        {
            MyLogger.getInstance().debugLog(
                    10,
                    TAG + " setSafeMaxVolLib: safeMaxVol was above " + max
                            + ", so modify " + max);

            progress = max;
        }

        // If mMmiMgr is not null, send a command to change safeMaxVol to libmmi.
        if (mMmiMgr != null) {
            // After clamping, the value is sent to the library as a single byte.
            byte byteData = getIntToByte(progress);
            mMmiMgr.setSafeMaxVol(byteData);
        }
        else
        {
            MyLogger.getInstance().debugLog(
                    10,
                    TAG + "setSafeMaxVolLib: mMmiMgr was null");
        }
    }

    @Override
    public void getSafeMaxVolLib() {

        MyLogger.getInstance().debugLog(10, TAG + " getSafeMaxVolLib:");

        if(mMmiMgr != null)
        {
            mMmiMgr.getSafeMaxVol();
        }
        else
        {
            MyLogger.getInstance().debugLog(
                    10,
                    TAG + "getSafeMaxVolLib: mMmiMgr was null");
        }
    }

    @Override
    public boolean hasChangeMeshAvailable() {
        // Always false here. The mesh getters below return null, so callers must check this or
        // handle null.
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " hasChangeMeshAvailable: this method was called by DeviceMmiLorvevel5, so no action.");
        return false;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getChangeMeshBoardLeft() {
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " getChangeMeshBoardLeft: this method was called by DeviceMmiLorvevel5, so no action.");
        // Returns null, not a LiveData. Observing it without a null check throws.
        return null;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getChangeMeshBoardRight() {
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " getChangeMeshBoardRight: this method was called by DeviceMmiLorvevel5, so no action.");
        return null;
    }

    @Override
    public void getChangeMeshBoardToLib(DeviceMmiConstants leftOrRight) {
        // Sends no request. No mesh board value ever arrives.
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " getChangeMeshBoardToLib: this method was called by DeviceMmiLorvevel5, so no action.");
    }

    @Override
    public MutableLiveData<Integer> getMeshTypeLeft() {
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " getMeshTypeLeft: this method was called by DeviceMmiLorvevel5, so no action.");
        // Returns null, like the other mesh getters here.
        return null;
    }

    @Override
    public MutableLiveData<Integer> getMeshTypeRight() {
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " getMeshTypeRight: this method was called by DeviceMmiLorvevel5, so no action.");
        return null;
    }

    @Override
    public void getMeshTypeToLib(DeviceMmiConstants leftOrRight) {
        // Sends no request. No mesh type value ever arrives.
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " getMeshTypeToLib: this method was called by DeviceMmiLorvevel5, so no action.");
    }

    @Override
    public MutableLiveData<String> getCradleFwVersion() {return cradleFwVersion;}

}
