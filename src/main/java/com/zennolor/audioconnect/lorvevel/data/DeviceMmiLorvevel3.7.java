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
 * Adds safe max volume, mesh board, mesh type and LE Audio setting to DeviceMmiLorvevel2. Features
 * handled elsewhere are overridden here to return null or do nothing, so callers must null-check
 * the LiveData they get back.
 */
public class DeviceMmiLorvevel3 extends DeviceMmiLorvevel2 {

    protected MutableLiveData<Integer> safeMaxVol;
    // safe volume 情報のうちSafe Max Volがサポートされている項目かどうかを単体で保持
    protected int hasSafeMaxVolAvailable = DeviceMmiConstants.HAS_SAFE_MAX_VOL_OFF.getInt();

    private MutableLiveData<DeviceMmiConstants> changeMeshBoardLeft;
    private MutableLiveData<DeviceMmiConstants> changeMeshBoardRight;
    /**
     * Starts at the OFF constant until setHasChangeMeshAvailable stores a bit.
     */
    private int hasChangeMeshAvailable = DeviceMmiConstants.HAS_CHANGE_MASH_OFF.getInt();

    private MutableLiveData<Integer> meshTypeLeft;
    private MutableLiveData<Integer> meshTypeRight;

    protected MutableLiveData<Integer> leAudioSetting;
    @Override
    public MutableLiveData<Integer> getLeAudioSetting() {
        return leAudioSetting;
    }
    
    @Override
    public void setLeAudioSettingLib(DeviceMmiConstants deviceMmiConstants) {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 setLeAudioSettingLib: " +
                "deviceMmiConstants : " + deviceMmiConstants.getInt() + ".");
        switch (deviceMmiConstants) {
            case LE_AUDIO_SETTING_OFF: case LE_AUDIO_SETTING_ON:
                if (mMmiMgr != null) {
                    byte sendByte = getIntToByte(deviceMmiConstants.getInt());
                    mMmiMgr.setLeAudioSetting(sendByte);
                } else {
                    MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 setLeAudioSettingLib: mMmiMgr was null");
                }
            break;
        }
    }


    protected MutableLiveData<Boolean> isBroadcast;
    /**
     * Only bit[0] of the status byte is read; the other bits are ignored. postValue lets this run
     * off the main thread.
     */
    private void setIsBroadcastStatus(byte data) {
        int[] bitArray = getByteToBitIntArray(data);
        int received = bitArray[0]; // current broadcast status is bit[0]
        isBroadcast.postValue(received == DeviceMmiConstants.IS_BROADCAST_STATUS_ON.getInt());
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 setIsBroadcastStatus:" + received);
    }

    @Override
    public MutableLiveData<Boolean> isBroadcastStatus() {
        // getValue may be null before the first broadcast status arrives.
        MyLogger.getInstance().debugLog(30, "[class] DeviceMmiLorvevel3"
                + " [Method] isBroadcastStatus(): return " + isBroadcast.getValue() + ".");
        return isBroadcast;
    }

    @Override
    public MutableLiveData<Boolean> isAgentStatus() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiAiroha3"
                + " isAgentStatus(): Since it is a command from Unit 4, it does not pass originally.");
        return null;
    }

    @Override
    public MutableLiveData<Boolean> isLeftDeviceStatus() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiAiroha3"
                + " isLeftDeviceStatus(): Since it is a command from Unit 4, it does not pass originally.");
        return null;
    }

    @Override
    public MutableLiveData<Boolean> isChargingStatus() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel isBroadcastStatus(): "
                + "Since it is a command from Unit 5, it does not pass originally.");
        return null;
    }

    /**
     * Disconnects first, then builds a fresh SPP link to edrAddress. mBdAddress must be set before
     * the linker parameters and host lookup, since all of them read it. The managers are not
     * rebuilt here; setTestMode builds them from mGeneralHost and mLinkParam.
     */
    public void reconnectSpp() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 reconnectSpp:");
        disConnect();

        // SPP接続を試みる
        mBdAddress = edrAddress;
        mLorvevelLinker = new LorvevelLinker(mContext, 6);
        HashMap<String, HostStateListener> listenerMap = new HashMap<>();
        listenerMap.put(TAG, mHostStateListener);
        mSppLinkParam = new SppLinkParam(mBdAddress, UUID.fromString(UuidTable.LORVEVEL_SPP_UUID.toString()));
        mGeneralHost = mLorvevelLinker.connect(mSppLinkParam, listenerMap);
        mLinkParam = mSppLinkParam;

        // The host is looked up only after connect, so it is the one registered for this link.
        mAbstractHost = mLorvevelLinker.getHost(mBdAddress);
    }

    /**
     * Simulates a connected device. Fixed values are pushed through the same listener callbacks
     * that device responses use, so the UI fills in without hardware. The values are pushed even
     * when mLorvevelLinker is null; only the manager rebuild depends on it.
     */
    @Override
    public void setTestMode(byte[] modelId) {
        MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel3 [Call] setTestMode() ");
        if(mLorvevelLinker != null) {
            // 既存のmMmiMgrをdestroyする
            if (mMmiMgr != null) {
                mMmiMgr.destroy();
                mMmiMgr = null;
            }
            mMmiMgr = new LorvevelMmiMgr(mBdAddress, mGeneralHost, mLinkParam);
            mMmiMgr.addListener(TAG, mLorvevelMmiListener);

            // fail時にmgrをstopしないオプションを指定する
            mMmiMgr.setMgrStopWhenFail(false);

            // 既存のmPeqMgrをdestroyする
            if (mPeqMgr != null) {
                mPeqMgr.destroy();
                mPeqMgr = null;
            }
            mPeqMgr = new LorvevelPeqMgr(mBdAddress, mGeneralHost, mLorvevelPeqListener, mLinkParam);
        } else {
            MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel3 [Call] setTestMode() else");
        }
        mLorvevelMmiListener.OnGetModelId(modelId);
        mLorvevelMmiListener.OnBattery((byte) 0, (byte) 100);
        mLorvevelMmiListener.OnBattery((byte) 1, (byte) 100);
        mLorvevelMmiListener.OnGetNoiseCancelingAdjust((byte) 26);
        OutsideCtrl outsideCtrl = new OutsideCtrl();
        outsideCtrl.setAll(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT,50,50);
        // setValue is a main-thread-only LiveData call, so setTestMode must run on the main
        // thread.
        this.outsideCtrl.setValue(outsideCtrl);
        mLorvevelMmiListener.OnGetOutsideCtrl((byte) 2, (byte) 50,(byte) 50);
        AutoPowerOff autoPowerOff = new AutoPowerOff();
        byte autoPwrOffMode = (byte) DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON.getInt();
        byte autoPwrOffTime = (byte) DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES.getInt();
        autoPowerOff.setAll(DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON, DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES);
        this.autoPwrOff.setValue(autoPowerOff);
        mLorvevelMmiListener.OnGetAutoPowerOff(autoPwrOffMode,autoPwrOffTime);
        mLorvevelMmiListener.OnGetA2DPOption((byte) 0x11);
        mLorvevelMmiListener.OnGetMusicVideoBuffer((byte) 0x00);
        mLorvevelMmiListener.OnGetNoiseReduction((byte) 0x00);

        // setValue updates at once; postValue then delivers the same value again later on the main
        // thread.
        soundMode.setValue(DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE);
        soundMode.postValue(DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE);

        Keymap norTouchL = new Keymap();
        norTouchL.setShortClick((byte) 0x00);
        norTouchL.setDoubleClick((byte) 0x13);
        norTouchL.setTripleClick((byte) 0x14);
        norTouchL.setLongPress((byte) 0x25);
        // For the OVH type, the left normal keymap clears its double and triple click.
        if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
            norTouchL.setDoubleClick((byte) 0x00);
            norTouchL.setTripleClick((byte) 0x00);
        }

        Keymap finTouchL = new Keymap();
        finTouchL.setShortClick((byte) 0x10);
        finTouchL.setDoubleClick((byte) 0x12);
        finTouchL.setTripleClick((byte) 0x11);
        finTouchL.setLongPress((byte) 0x23);

        Keymap touchR = new Keymap();
        touchR.setShortClick((byte) 0x30);
        touchR.setLongPress((byte) 0x31);

        Keymap voiceAssist = new Keymap();
        voiceAssist.setDoubleClick((byte) 0x13);
        voiceAssist.setTripleClick((byte) 0x14);
        voiceAssist.setLongPress((byte) 0x40);

        Keymap gameMode = new Keymap();
        gameMode.setDoubleClick((byte) 0x41);
        gameMode.setTripleClick((byte) 0x42);
        gameMode.setLongPress((byte) 0x40);

        mLorvevelMmiListener.OnGetKeyEnable((byte) 1);
        // The two keymap responses differ in the third byte. The first carries norTouchL with
        // voiceAssist, the second finTouchL with gameMode; both share touchR.
        mLorvevelMmiListener.OnGetKeymap((byte) 0x00, 93, (byte) 0,
                (byte) 0x00, norTouchL, touchR, voiceAssist);
        mLorvevelMmiListener.OnGetKeymap((byte) 0x00, 93, (byte) 1,
                (byte) 0x00, finTouchL, touchR, gameMode);

        // ファームウェア情報の設定
        this.createDeviceFota();
        setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
        fwVersion.postValue("JMZ1ZC 1.027");

        // ボイストリガー情報の設定
        if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
            VoiceTrigger vt = new VoiceTrigger();
            VoiceTrigger.VoiceTriggerData d = vt.createVoiceTriggerData();
            d.setLanguage(DeviceMmiConstants.VOICE_TRIGGER_JAPANESE);
            d.setVersion("VG_EN_01.05");
            vt.setLeft(d);
            voiceTrigger.setValue(vt);
            mLorvevelMmiListener.OnGetLangRev((byte) 0x00, 93,
                    (byte) 0x00, (byte) 0x01, "VG_EN_01.05");
            mLorvevelMmiListener.OnGetVTriggerLang((byte) 0x01);
            mLorvevelMmiListener.OnGetVTriggerLangRev((byte) 0x00, 93,
                    (byte) 0x00, (byte) 0x01, "01.01");
        } else {
            mLorvevelMmiListener.OnGetLangRev((byte) 0x00, 93,
                    (byte) 0x00, (byte) 0x01, "VG_EN_01.04");
            mLorvevelMmiListener.OnGetLangRev((byte) 0x00, 93,
                    (byte) 0x01, (byte) 0x01, "VG_EN_01.04");
        }
    }

    @Override
    public void setTestKeyEnable(byte enabled) {
        mLorvevelMmiListener.OnGetKeyEnable(enabled);
    }

    /**
     * Keeps only bit[7] of the function mask. hasSafeMaxVolAvailable() reports true only when that
     * bit equals the ON constant.
     */
    public void setHasSafeMaxVolAvailable(byte functionBitMask) {
        int[] bitArray = getByteToBitIntArray(functionBitMask);
        hasSafeMaxVolAvailable = bitArray[7]; // hasSafeMaxVolAvailable is bit[7]
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 hasSafeMaxVolAvailable:" + hasSafeMaxVolAvailable);
    }

    @Override
    public boolean hasSafeMaxVolAvailable() {
        boolean result = hasSafeMaxVolAvailable == DeviceMmiConstants.HAS_SAFE_MAX_VOL_ON.getInt();
        MyLogger.getInstance().debugLog(10, "DeviceMmiAiroha3"
                + " hasSafeMaxVolAvailable: returned " + result);
        return result;
    }

    @Override
    public MutableLiveData<Integer> getSafeMaxVol() {
        return safeMaxVol;
    }

    @Override
    public void setSafeMaxVolLib(int safeMaxVol) {
        MyLogger.getInstance().debugLog(10, "DeviceMmiAiroha3"
                + " setSafeMaxVolLib: safeMaxVol was " + safeMaxVol);

        int min = KeyCustomizeManager.GeneralOperationPress.VOLUME_LOUD.getSeekBarUnableAreaPercent();
        int max = KeyCustomizeManager.GeneralOperationPress.VOLUME_LOUD.getSeekBarMax();

        if (safeMaxVol < min) {
            safeMaxVol = min;
            MyLogger.getInstance().debugLog(10, "DeviceMmiAiroha3"
                    + " setSafeMaxVolLib: safeMaxVol was under " + min + ", so modify " + safeMaxVol);
        } else if (safeMaxVol > max) {
            safeMaxVol = max;
            MyLogger.getInstance().debugLog(10, "DeviceMmiAiroha3"
                    + " setSafeMaxVolLib: safeMaxVol was above " + max + ", so modify " + safeMaxVol);
        }
        if (mMmiMgr != null) {
            byte sendByte = getIntToByte(safeMaxVol);
            mMmiMgr.setSafeMaxVol(sendByte);
        } else {
            MyLogger.getInstance().debugLog(10, "DeiceMmiAiroha3"
                    + " setSafeMaxVolLib: mMmiMgr was null");
        }
    }

    /**
     * Only issues the request; nothing is returned or stored here.
     */
    public void getSafeMaxVolLib() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 getSafeMaxVolLib:");
        if (mMmiMgr != null) {
            mMmiMgr.getSafeMaxVol();
        } else {
            MyLogger.getInstance().debugLog(10, "DeiceMmiAiroha3"
                    + " getSafeMaxVolLib: mMmiMgr was null");
        }
    }

    /**
     * Keeps only bit[6] of the function mask. hasChangeMeshAvailable() compares it with the ON
     * constant.
     */
    public void setHasChangeMeshAvailable(byte functionBitMask) {
        int[] bitArray = getByteToBitIntArray(functionBitMask);
        hasChangeMeshAvailable =  bitArray[6]; // hasChangeMeshAvailable is bit[6]
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 setHasChangeMeshAvailable:" + hasChangeMeshAvailable);
    }

    @Override
    public boolean hasChangeMeshAvailable() {
        boolean result = hasChangeMeshAvailable == DeviceMmiConstants.HAS_CHANGE_MESH_ON.getInt();
        MyLogger.getInstance().debugLog(10, "DeviceMmiAiroha3"
                + " hasChangeMeshAvailable: returned " + result);
        return result;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getChangeMeshBoardLeft() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiAiroha3"
                + " getChangeMeshBoardLeft: return was " + changeMeshBoardLeft.getValue());
        return changeMeshBoardLeft;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getChangeMeshBoardRight() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiAiroha3"
                + " getChangeMeshBoardRight: return was " + changeMeshBoardRight.getValue());
        return changeMeshBoardRight;
    }

    @Override
    public void getChangeMeshBoardToLib(DeviceMmiConstants leftOrRight) {
        MyLogger.getInstance().debugLog(10, "DeviceMmiAiroha3"
                + " getChangeMeshBoardToLib: leftOrRight was " + leftOrRight);
        switch (leftOrRight) {
            case DEVICE_LEFT: case DEVICE_RIGHT:
                if (mMmiMgr != null) {
                    byte sendByte = getIntToByte(leftOrRight.getInt());
                    mMmiMgr.getBoardForMesh(sendByte);
                } else {
                    MyLogger.getInstance().debugLog(10, "DeiceMmiAiroha3"
                            + " getChangeMeshBoardToLib: mMmiMgr was null");
                }
                break;
            default:
                // nop
                break;
        }
    }
   
    @Override
    public MutableLiveData<Integer> getMeshTypeLeft() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiAiroha3"
                + " getMeshTypeLeft: return was " + meshTypeLeft.getValue());
        return meshTypeLeft;
    }

    @Override
    public MutableLiveData<Integer> getMeshTypeRight() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiAiroha3"
                + " getMeshTypeRight: return was " + meshTypeRight.getValue());
        return meshTypeRight;
    }

    @Override
    public void getMeshTypeToLib(DeviceMmiConstants leftOrRight) {
        MyLogger.getInstance().debugLog(10, "DeviceMmiAiroha3"
                + " getMeshTypeToLib: leftOrRight was " + leftOrRight);
        switch (leftOrRight) {
            case DEVICE_LEFT: case DEVICE_RIGHT:
                if (mMmiMgr != null) {
                    byte sendByte = getIntToByte(leftOrRight.getInt());
                    mMmiMgr.getMeshType(sendByte);
                } else {
                    MyLogger.getInstance().debugLog(10, "DeiceMmiAiroha3"
                            + " getMeshTypeToLib: mMmiMgr was null");
                }
                break;
            default:
                // nop
                break;
        }
    }

    @Override
    public MutableLiveData<String> getCradleFwVersion() {
        // getSimpleName names the runtime class, so a subclass shows up under its own name in this
        // log.
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName()
                + " getCradleFwVersion: this method was called by "
                + "DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getAdaptiveAnc() {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName()
                + " getAdaptiveAnc: this method was called by "
                + "DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public void getAdaptiveAncToLib() {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName()
                + " getAdaptiveAncToLib: this method was called by "
                + "DeviceMmiLorvevel4, so no action.");
    }

    @Override
    public void setAdaptiveAncToLib(DeviceMmiConstants adaptiveAnc) {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName()
                + " setAdaptiveAncToLib: this method was called by "
                + "DeviceMmiLorvevel4, so no action.");
    }

    @Override
    public MutableLiveData<SpatialAudio> getSpatialAudio() {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName()
                + " getSpatialAudio: this method was called by "
                + "DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public void getSpatialAudioToLib() {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName()
                + " getSpatialAudioToLib: this method was called by "
                + "DeviceMmiLorvevel4, so no action.");
    }

    @Override
    public void setSpatialAudioToLib(SpatialAudio spatialAudio) {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName()
                + " setSpatialAudioToLib: this method was called by "
                + "DeviceMmiLorvevel4, so no action.");
    }

    @Override
    public void setDolbyDeviceToLib(DeviceMmiConstants dolbyDevice) {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName()
                + " setDolbyDeviceToLib: this method was called by "
                + "DeviceMmiLorvevel4, so no action.");
    }

    @Override
    public MutableLiveData<DolbyPlayCount> getDolbyPlayCount() {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName()
                + " getDolbyPlayCount: this method was called by "
                + "DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public void getDolbyPlayCountToLib(DeviceMmiConstants playCount) {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName()
                + " getDolbyPlayCountToLib: this method was called by "
                + "DeviceMmiLorvevel4, so no action.");
    }

    /**
     * Intentionally does nothing for this device class.
     */
    @Override
    public void setUsageGuideLib(DeviceMmiConstants status) {
    }

    @Override
    public void sendActiveAssertToLib() {
    }

    /**
     * The LE Audio broadcast getters return null, and their ToLib methods do nothing, for this
     * device class.
     */
    @Override
    public MutableLiveData<byte[]> getLeaudioGetBisState() {
        return null;
    }
    @Override
    public void leaudioGetBisStateToLib() {
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioScanSource() {
        return null;
    }
    @Override
    public void leaudioScanSourceToLib(byte scanTime) {
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioSelectSource() {
        return null;
    }
    @Override
    public void leaudioSelectSourceToLib(byte[] addr, byte addrType, byte bisNum) {
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioPlayBis() {
        return null;
    }
    @Override
    public void leaudioPlayBisToLib(byte value) {
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioStopBis() {
        return null;
    }
    @Override
    public void leaudioStopBisToLib() {
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioBisReset() {
        return null;
    }
    @Override
    public void leaudioBisResetToLib() {
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioSetCode() {
        return null;
    }
    @Override
    public void leaudioSetCodeToLib(String code) {
    }
}
