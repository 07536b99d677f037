package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;

import com.lorvevel.android.lib.fota.LorvevelRaceOtaMgr;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.peq.LorvevelPeqMgr;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DataAcquisitionManager;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.Arrays;

/**
 * Device settings for one headset reached through the Lorvevel MMI and PEQ managers; each setter
 * checks its argument against a fixed set of constants, sends only the low byte and returns 0, or
 * returns -1 without sending anything.
 */
public class DeviceMmiLorvevel implements DeviceMmi {
    // for transfer
    // 転送先
    private DeviceMmiConstants transferId;
    // 転送データ種別
    private Constants.TransferType transferType = Constants.TransferType.NONE;
    private MutableLiveData<Integer> fwState;

    private LorvevelMmiMgr mMmiMgr;
    private LorvevelPeqMgr mPeqMgr = null;

    private DeviceFota deviceFotaLorvevel = null;

    // agent device
    private boolean agentIsRight = false;

    // partner device
    private boolean partnerIsExist = false;

    // Version
    private MutableLiveData<String> fwVersion;
    private MutableLiveData<DeviceMmiConstants> modelId;
    private MutableLiveData<OutsideCtrl>        outsideCtrl;

    private MutableLiveData<AutoPowerOff>       autoPwrOff;
    private MutableLiveData<DeviceMmiConstants> a2dpOptionCodec;
    private MutableLiveData<Integer>            codecInfo;
    private MutableLiveData<Integer>            audioCodecInfo;

    private MutableLiveData<AmbientModeSetting> ambientModeSetting;

    private MutableLiveData<DeviceMmiConstants> soundMode;
    private MutableLiveData<DeviceMmiConstants> color;
    private MutableLiveData<VoiceLanguage>      lang;
    private MutableLiveData<DeviceMmiConstants> assistant;
    private MutableLiveData<Integer>            batteryLeft;
    private MutableLiveData<Integer>            batteryRight;

    private MutableLiveData<float[]>            gains;
    /**
     * The last gains accepted by setRealtimePeq, held as a private copy.
     */
    private float[]                             lastUpdateGains;

    private String bdAddress = "";
    /**
     * Both key settings start as not available until the device reports otherwise.
     */
    private int isKeyEnableSettingAvailable = DeviceMmiConstants.KEY_ENABLE_SETTING_NOT_AVAILABLE.getInt();
    private int isKeyCustomizeSettingAvailable = DeviceMmiConstants.KEY_CUSTOMIZE_SETTING_NOT_AVAILABLE.getInt();
    private DataAcquisitionManager daManager = null;
    private Constants.HeadPhoneType headPhoneType = Constants.HeadPhoneType.UNKNOWN;
    private DataStore dataStore = new DataStore(mContext);

    private void getSubordinateDataLedFlashSettingLib() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method] getSubordinateDataLedFlashSettingLib()");
        if (isLedFlashSettingAvailable()) {
            // LEDフラッシュON/OFF
            getLedFlashSettingLib();
        } else {
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.LED_FLASH);
        }

    }

    /**
     * キー有効/無効設定
     * データ取得の補助処理を行う。
     */
    private void getSubordinateDataKeyEnableSetting() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method] getSubordinateDataKeyEnableSetting()");
        if (isKeyEnableSettingAvailable()) {
            getKeyEnableSettingLib();
        } else {
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.KEY_ENABLE_SETTING);
            daManager.setNoFunctionMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion1Medium.KEY_ENABLE_SETTING);
        }
    }
    /**
     * ONE WINGS/アンビエント機能切り替え
     * データ取得の補助処理を行う。
     */
    private void getSubordinateDataOutsideToggleSetting() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method] getSubordinateDataOutsideToggleSetting()");
        if (isOutsideToggleSettingAvailable()) {
            // ONE WINGS/アンビエント機能切り替え
            getOutsideToggleSettingLib();
        } else {
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.OUTSIDE_TOGGLE);
        }
    }

    /**
     * The agent's side is always requested first, and the other side only when a partner is
     * connected. When the feature is unsupported, both sides are marked as having no function,
     * whether or not a partner exists.
     */
    private void getSubordinateDataKeyMap() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method] getSubordinateDataKeyMap()");
        if (isKeyCustomizeSettingAvailable()) {
            // キーカスタマイズ機能対応の場合
            if (agentIsRight) {
                getKeymap(DeviceMmiConstants.DEVICE_RIGHT.getInt());
                if(partnerIsExist) {
                    getKeymap(DeviceMmiConstants.DEVICE_LEFT.getInt());
                }
            } else {
                getKeymap(DeviceMmiConstants.DEVICE_LEFT.getInt());
                if(partnerIsExist) {
                    getKeymap(DeviceMmiConstants.DEVICE_RIGHT.getInt());
                }
            }
        } else {
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.KEY_MAP_RIGHT);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.KEY_MAP_LEFT);
        }
    }

    private void getSubordinateFirmwareVersion() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method] getSubordinateFirmwareVersion()");
        // While a FOTA transfer is running, the version is not requested and is reported as no
        // function, the same as when no FOTA object exists.
        if (deviceFotaLorvevel != null && !deviceFotaLorvevel.getIsTransfer()) {
            // FOTA機能の提供あり
            // FW getを行う

            if (partnerIsExist) {
                // TWS機器
                deviceFotaLorvevel.doGetFwVersion(null);
            } else {
                // TWS機器ではない
                deviceFotaLorvevel.doGetFwVersion(LorvevelRaceOtaMgr.GetFWClient.Agent);
            }
        } else {
            // FOTA機能の提供なし
            MyLogger.getInstance().debugLog(30, "[class] DeviceMmiLorvevel [Method] fwGet(): DeviceFotaLorvevel was null, so could not execute DeviceFotaLorvevel.doGetFwVersion().");
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.FIRMWARE_VERSION);
            daManager.setNoFunctionMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion1Medium.FIRMWARE_VERSION);
        }
    }

    /**
     * Reads the bytes least significant first. For example, {0x00, 0xEE, 0x02} becomes "02EE00",
     * which is 192000. The zero padding keeps every byte at two hex digits so the bytes keep their
     * places. An empty array gives no digits. Five or more bytes, or four bytes whose last byte is
     * 0x80 or above, do not fit in an int. In each of these cases parseInt throws
     * NumberFormatException.
     */
    private int bitrateByteToInt(byte[] value) {
        StringBuffer result = new StringBuffer(2 * value.length);

        for (int i = value.length; i > 0; i--) {
            int inT = value[i - 1] & 0xff;
            if (inT < 0x10) {
                result.append("0");
            }
            result.append(Integer.toHexString(inT));
        }
        return Integer.parseInt(result.toString(), 16);
    }

    @Override
    public void fotaInfo() {
        if (deviceFotaLorvevel != null) {
            deviceFotaLorvevel.fotaInfo();
        }
    }

    @Override
    public void getPeqUiData() {
        if (mPeqMgr != null) {
            mPeqMgr.loadPeqUiData(1, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
        } else {
            MyLogger.getInstance().debugLog(40,"DeviceMmiLorvevel getPeqUiData : mPeqMgr was null, so mPeqMgr.loadPeqUiData was not executed.");
        }
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getModelId() {
        return modelId;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getColor() {
        return color;
    }
    @Override
    public Integer setColor(DeviceMmiConstants value) {
        // A null value matches none of the constants, so it is rejected here as well.
        if( (value != DeviceMmiConstants.MODEL_COLOR_UNSET)
                && (value != DeviceMmiConstants.MODEL_COLOR_A_BULE)
                && (value != DeviceMmiConstants.MODEL_COLOR_D_ORANGE )
                && (value != DeviceMmiConstants.MODEL_COLOR_G_GREEN )
                && (value != DeviceMmiConstants.MODEL_COLOR_H_GRAY )
                && (value != DeviceMmiConstants.MODEL_COLOR_K_BLACK )
                && (value != DeviceMmiConstants.MODEL_COLOR_N_GOLD )
                && (value != DeviceMmiConstants.MODEL_COLOR_P_PINK )
                && (value != DeviceMmiConstants.MODEL_COLOR_R_RED )
                && (value != DeviceMmiConstants.MODEL_COLOR_S_SILVER )
                && (value != DeviceMmiConstants.MODEL_COLOR_T_BROWN )
                && (value != DeviceMmiConstants.MODEL_COLOR_V_VIOLET )
                && (value != DeviceMmiConstants.MODEL_COLOR_W_WHITE )
                && (value != DeviceMmiConstants.MODEL_COLOR_Y_YELLOW )
                && (value != DeviceMmiConstants.MODEL_COLOR_Z_OTHER ) ) {
            return -1;
        }
        // Only the low byte of the constant reaches the device.
        byte colorEnum = (byte) (value.getInt() & 0xff);
        mMmiMgr.setColor(colorEnum);
        return 0;
    }

    @Override
    public MutableLiveData<VoiceLanguage> getLang() {
        return lang;
    }
    @Override
    public Integer setLang(DeviceMmiConstants value) {
        if( (value != DeviceMmiConstants.LANGUAGE_JAPANEASE)
                && (value != DeviceMmiConstants.LANGUAGE_ENGLISH)
                && (value != DeviceMmiConstants.LANGUAGE_DEUTSCH )
                && (value != DeviceMmiConstants.LANGUAGE_FRANCIS)
                && (value != DeviceMmiConstants.LANGUAGE_FRANICIS_CANADIAN) ) {
            return -1;
        }
        byte langEnum = (byte) (value.getInt() & 0xff);
        mMmiMgr.setLang(langEnum);
        return 0;
    }

    @Override
    public MutableLiveData<AutoPowerOff> getAutoPwroff() {
        return autoPwrOff;
    }
    @Override
    public Integer setAutoPwrOff(DeviceMmiConstants mode, DeviceMmiConstants time) {
        // Parameter Check
        if( (mode != DeviceMmiConstants.AUTO_PWR_OFF_MODE_OFF) && (mode != DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON)  ) {
            return -1;
        }
        // The time is validated even when the mode is OFF, so callers must still pass one of the
        // four listed durations.
        if( (time != DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES)
                && (time != DeviceMmiConstants.AUTO_PWR_OFF_10MiNUTES)
                && (time != DeviceMmiConstants.AUTO_PWR_OFF_30MiNUTES)
                && (time != DeviceMmiConstants.AUTO_PWR_OFF_60MiNUTES)  ) {
            return -1;
        }
        byte modeEnum = (byte) (mode.getInt() & 0xff);
        byte timeEnum = (byte) (time.getInt() & 0xff);
        // Signale
        mMmiMgr.setAutoPwrOff(modeEnum, timeEnum);
        return 0;
    }

    @Override
    public MutableLiveData<AmbientModeSetting> getAmbientModeSetting() {
        // Both log lines dereference the current value, so this must not be called before a
        // setting has been posted.
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel getAmbientModeSetting: ambient mode returned "+ambientModeSetting.getValue().getAmbientMode()+".");
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel getAmbientModeSetting: music mode returned "+ambientModeSetting.getValue().getMusicMode()+".");
        return ambientModeSetting;
    }
    @Override
    public Integer setAmbientModeSetting(DeviceMmiConstants ambientmode, DeviceMmiConstants musicmode) {
        // Parameter Check
        if( (ambientmode != DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT) && (ambientmode != DeviceMmiConstants.AMBIENT_MODE_ATTENTION) ) {
            return -1;
        }
        if( (musicmode != DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_PLAY)
                && (musicmode != DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_STOP) ) {
            return -1;
        }
        byte ambientEnum = (byte) (ambientmode.getInt() & 0xff);
        byte musicEnum = (byte) (musicmode.getInt() & 0xff);
        // Signale
        mMmiMgr.setAmbientMode(ambientEnum,musicEnum);
        return 0;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getAssistant() {
        return assistant;
    }
    @Override
    public Integer setAssistant(DeviceMmiConstants value) {
        // Parameter Check
        if( (value != DeviceMmiConstants.ASSISTANT_UNSET) && (value != DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA) && (value != DeviceMmiConstants.ASSISTANT_DISABLE) ) {
            return -1;
        }
        byte assistantEnum = (byte) (value.getInt() & 0xff);
        mMmiMgr.setAssistant(assistantEnum);
        return 0;
    }

    @Override
    public MutableLiveData<OutsideCtrl> getOutsideCtrl() {
        return outsideCtrl;
    }
    @Override
    public Integer setOutsideCtrl(DeviceMmiConstants value, Integer level, Integer onewings) {
        if ((value != DeviceMmiConstants.OUTSIDE_CTRL_UNSET)
                && (value != DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT)
                && (value != DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING)) {
            return -1;
        }
        byte levelEnum = (byte) (level & 0xff);
        byte onewingsEnum = (byte) (onewings & 0xff);
        // The mode byte comes from the current OutsideCtrl value, so outsideCtrl must already hold
        // a value. The level and onewings values are not range-checked. Only their low 8 bits are
        // sent, and a null Integer fails on unboxing.
        mMmiMgr.setOutsideCtrl(outsideCtrl.getValue().getModeByte(value), levelEnum, onewingsEnum);
        return 0;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getSoundMode() {
        return soundMode;
    }
    @Override
    public Integer setSoundMode(DeviceMmiConstants value)
    {
        if (value == null) {
            return -1;
        }
        if ((value == DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER)
                || (value == DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2)
                || (value == DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE)
                || (value == DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2)
                || (value == DeviceMmiConstants.SOUNDE_MODE_CUSTOM)
                || (value == DeviceMmiConstants.SOUNDE_MODE_UNSET)) {
            byte peqEnum = (byte) (value.getInt() & 0xff);
            mPeqMgr.setPeqGroupIdx(peqEnum);
        } else {
            return -1;
        }
        return 0;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getA2dpOptionCodec() {
        return a2dpOptionCodec;
    }
    @Override
    public Integer setA2dpOptionCodec(DeviceMmiConstants value) {
        if( (value != DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY) &&
                (value != DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY) &&
                (value != DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY) ) {
            return -1;
        }
        byte A2dpEnum = (byte)(value.getInt()&0xff);
        mMmiMgr.setA2DP(A2dpEnum);
        return 0;
    }
    @Override
    public MutableLiveData<Integer> getCodecInfo() {
        return codecInfo;
    }
    @Override
    public MutableLiveData<Integer> getAudioCodec() {
        return audioCodecInfo;
    }

    @Override
    public Integer fixOutsidectrl() {
        mMmiMgr.fixOutsideCtrl();
        return 0;
    }
    // 音質
    @Override
    public Integer fixSoundmode() {
        // Saves to both buds, while getPeqUiData loads only from the agent.
        mPeqMgr.savePeqCoef(1, LorvevelPeqMgr.TargetDeviceEnum.DUAL);
        return 0;
    }

    @Override
    public boolean isAgentRightDevice() {
        return agentIsRight;
    }

    @Override
    public void getBatteryLib() {
        // 左右のバッテリをGet
        mMmiMgr.getBattery((byte)0);
        // TWSでペア接続されていればパートナデバイスも
        if(Constants.HeadPhoneType.TWS.equals(headPhoneType) && isPartnerExist()) {
            // Only a TWS headset with a connected partner is asked for the second battery.
            mMmiMgr.getBattery((byte)1);
        }
    }

    @Override
    public MutableLiveData<Integer> getBattery(DeviceMmiConstants value) {
        if (value == DeviceMmiConstants.DEVICE_RIGHT) {
            return batteryRight;
        } else if (value == DeviceMmiConstants.DEVICE_LEFT) {
            return batteryLeft;
        }
        // An unknown side gets a new LiveData that this class never updates.
        return new MutableLiveData<>();
    }

    @Override
    public Integer setRealtimePeq(float[] gainValues) {
        // An empty array is rejected. Bounds are inclusive, and one out-of-range gain rejects the
        // whole array before anything is stored or sent.
        if (gainValues.length == 0) {
            return -1;
        }
        for(float gainValue : gainValues) {
            if( (gainValue < -12.0) || (gainValue > 12.0) ) {
                return -1;
            }
        }
        // A copy is kept so that later changes to the caller's array do not alter the last applied
        // gains.
        lastUpdateGains = Arrays.copyOf(gainValues, gainValues.length);
        mPeqMgr.startRealtimeUpdate(genRealTimeUiData(gainValues));
        return 0;
    }

    @Override
    public MutableLiveData<String> getFwVersion() {
        return fwVersion;
    }

    @Override
    public MutableLiveData<Integer> getFwState() {
        return fwState;
    }

    @Override
    public Integer setFwState(Integer state) {
        MyLogger.getInstance().debugLog(20, "DeviceMmiLorvevel setFwState : bdAddress was "+bdAddress);
        // The stored state must be read before setFirmwareState overwrites it, because
        // showFwNotification compares the old state with the new one.
        int oldState = dataStore.getFirmwareState(bdAddress);
        Constants.FirmwareStateEnum newState = Constants.getState(state);
        // An unknown state id is rejected before anything is posted or stored, so the LiveData and
        // the DataStore never disagree.
        if(newState == null) {
            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel setFwState : failed to get FirmwareStateEnum, state was "+state);
            return -1;
        }
        // postValue delivers on the main thread later, so observers may see the new state after
        // this method returns.
        fwState.postValue(state);
        dataStore.setFirmwareState(bdAddress, newState);

        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [method]setFwState() oldState is "+oldState+", newState is "+state);

        showFwNotification(oldState, state);
        return 0;
    }

    @Override
    public Integer findMe(DeviceMmiConstants ledBlink, DeviceMmiConstants ring, DeviceMmiConstants target) {
        if ((ledBlink != DeviceMmiConstants.FIND_ME_BLINK_OFF) && (ledBlink != DeviceMmiConstants.FIND_ME_BLINK_ON)) {
            return -1;
        }
        if ((ring != DeviceMmiConstants.FIND_ME_RING_OFF) && (ring != DeviceMmiConstants.FIND_ME_RING_ON)) {
            return -1;
        }
        if ((target != DeviceMmiConstants.FIND_ME_AGENT) && (target != DeviceMmiConstants.FIND_ME_PARTNER) && (target != DeviceMmiConstants.FIND_ME_BOTH)) {
            return -1;
        }
        byte ledblinkEnum = (byte) (ledBlink.getInt() & 0xff);
        byte ringEnum = (byte) (ring.getInt() & 0xff);
        byte targetEnum = (byte) (target.getInt() & 0xff);
        mMmiMgr.findMe(ledblinkEnum, ringEnum, targetEnum);
        return 0;
    }

    @Override
    public boolean isPartnerExist() {
        return partnerIsExist;
    }

    @Override
    public MutableLiveData<Boolean> isLowBattery() {
        // This requires a FOTA object. Unlike the other FOTA calls, there is no null check here.
        return deviceFotaLorvevel.isLowBattery();
    }

    @Override
    public MutableLiveData<float[]> getPeqGain(DeviceMmiConstants constants) {
        // The same gains LiveData is returned whatever constant is passed.
        return gains;
    }

    @Override
    public void fotaDoTransfer(boolean doReboot) {
        if (deviceFotaLorvevel != null) {
            // The state is set to transferring before the send starts. Other transfer types are
            // sent without any state change. Without a FOTA object, nothing happens.
            if (Constants.TransferType.FIRMWARE.equals(transferType)) {
                setFwState(Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId());
            } else if (Constants.TransferType.VOICE_LANGUAGE.equals(transferType) || Constants.TransferType.VOICE_TRIGGER.equals(transferType)) {
                setVoiceState(Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId());
            }
            deviceFotaLorvevel.sendFotaFirm(transferId, transferType, doReboot, false);
        }
    }
}
