package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.util.Keymap;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.Arrays;

/**
 * Implements DeviceMmi on top of LorvevelMmiMgr. The *Lib methods only send a request through
 * mMmiMgr and return no device data; current values are read from the LiveData fields, so a caller
 * must not expect them to change as soon as a *Lib call returns.
 */
public class DeviceMmiLorvevel implements DeviceMmi {
    private LorvevelMmiMgr mMmiMgr;

    private MutableLiveData<Integer> outsideToggleSetting;
    private MutableLiveData<Integer> keyEnableSetting;
    private MutableLiveData<Boolean> isGetKeyMapError;
    private MutableLiveData<Boolean> isSetKeyMapLeft;
    private MutableLiveData<Boolean> isSetKeyMapRight;
    private MutableLiveData<Keymap> musicFeaturesLeft;
    private MutableLiveData<Keymap> musicFeaturesRight;
    private MutableLiveData<Keymap> incomingCallLeft;
    private MutableLiveData<Keymap> incomingCallRight;
    private MutableLiveData<Keymap> talkingLeft;
    private MutableLiveData<Keymap> talkingRight;

    private DeviceFota deviceFotaLorvevel = null;

    /**
     * The availability flags start at their NOT_AVAILABLE values, so each is*Available check
     * answers false until the matching setter has parsed a capability byte.
     */
    private int iOutsideToggleSettingAvaillable = DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_NOT_AVAILABLE.getInt();
    private int isKeyEnableSettingAvailable = DeviceMmiConstants.KEY_ENABLE_SETTING_NOT_AVAILABLE.getInt();

    private int isKeyCustomizeSettingAvailable = DeviceMmiConstants.KEY_CUSTOMIZE_SETTING_NOT_AVAILABLE.getInt();
    private int isKeyCustomizeSettingTalkingOutsideCtrlAvailable = DeviceMmiConstants.KEY_CUSTOMIZE_SETTING_TALKING_OUTSIDE_CONTROL_NOT_AVAILABLE.getInt();

    private MutableLiveData<WearingDetection> wearingDetection;

    private boolean isPrefAmbientMode = false;
    private boolean isPrefHeadphoneWearDetection = false;

    private Constants.UnitVersion unitVersion = Constants.UnitVersion.UNKNOWN;
    private Constants.HeadPhoneType headPhoneType = Constants.HeadPhoneType.UNKNOWN;
    private Constants.TransferType transferType = Constants.TransferType.NONE;
    private DeviceMmiConstants transferId;
    private MutableLiveData<Integer> voiceState;
    private MutableLiveData<DeviceMmiConstants> voiceTriggerEnableSetting;
    private MutableLiveData<VoiceTrigger> voiceTrigger;
    private boolean hasVoiceTrigger = false;

    @Override
    public boolean isOutsideToggleSettingAvailable() {
        boolean isAvailable = false;
        if (iOutsideToggleSettingAvaillable == DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_AVAILABLE.getInt()) {
            isAvailable = true;
        }
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel isOutsideToggleSettingAvailable: returned " + isAvailable + ".");
        return isAvailable;
    }

    private void setOutsideToggleSettingAvailable(byte aSrcByte) {
        // Index 4 is the fourth bit from the least significant end (0x08 in an 8-bit value), and
        // the stored 0 or 1 is compared with OUTSIDE_TOGGLE_SETTING_AVAILABLE.
        this.iOutsideToggleSettingAvaillable = getByteToBitIntArray(aSrcByte)[4];
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel setOutsideToggleSettingAvailable: set value was " + iOutsideToggleSettingAvaillable + ".");
    }

    @Override
    public MutableLiveData<Integer> getOutsideToggleSetting() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel getOutsideToggleSetting: returned " + outsideToggleSetting.getValue() + ".");
        return outsideToggleSetting;
    }

    @Override
    public boolean[] getOutsideToggleSettingBooleanArray() {
        // The order off, noise canceling, ambient is the same order that
        // setOutsideToggleSettingLib expects. All three entries stay false while no setting value
        // is held.
        boolean[] aSettings = {false, false, false};

        aSettings[0] = isOutsideToggleSettingOffAvailable();
        aSettings[1] = isOutsideToggleNoiseCancelingAvailable();
        aSettings[2] = isOutsideToggleAmbientAvailable();

        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel getOutsideToggleSettingBooleanArray: returned " + Arrays.toString(aSettings) + ".");

        return aSettings;
    }

    private boolean isOutsideToggleSettingOffAvailable() {
        boolean isAvailable = false;
        if (outsideToggleSetting == null || outsideToggleSetting.getValue() == null) {
            return isAvailable;
        }
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel isOutsideToggleSettingOffAvailable: outsideToggleSetting.getValue was " + outsideToggleSetting.getValue() + ".");
        // The mode is available only when every bit of its mask is set in the setting. For
        // example, setting 0x06 with mask 0x02 gives 0x02, which equals the mask.
        byte logicalAndResult = getLogicalAndFromTwoInt(outsideToggleSetting.getValue(), DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_OFF_AVAILABLE.getInt());
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel isOutsideToggleSettingOffAvailable: logicalAnd result was " + logicalAndResult + ".");
        if (logicalAndResult == DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_OFF_AVAILABLE.getInt()) {
            isAvailable = true;
        }
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel getOutsideToggleSetting: returned " + isAvailable + ".");
        return isAvailable;
    }

    private boolean isOutsideToggleNoiseCancelingAvailable() {
        boolean isAvailable = false;
        if (outsideToggleSetting == null || outsideToggleSetting.getValue() == null) {
            return isAvailable;
        }
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel isOutsideToggleNoiseCancelingAvailable: outsideToggleSetting.getValue was " + outsideToggleSetting.getValue() + ".");
        byte logicalAndResult = getLogicalAndFromTwoInt(outsideToggleSetting.getValue(), DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_NOISE_CANCELING_AVAILABLE.getInt());
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel isOutsideToggleNoiseCancelingAvailable: logicalAnd result was " + logicalAndResult + ".");
        if (logicalAndResult == DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_NOISE_CANCELING_AVAILABLE.getInt()) {
            isAvailable = true;
        }
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel isOutsideToggleNoiseCancelingAvailable: returned " + isAvailable + ".");
        return isAvailable;
    }

    private boolean isOutsideToggleAmbientAvailable() {
        boolean isAvailable = false;
        if (outsideToggleSetting == null || outsideToggleSetting.getValue() == null) {
            return isAvailable;
        }
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel isOutsideToggleAmbientAvailable: outsideToggleSetting.getValue was " + outsideToggleSetting.getValue() + ".");
        byte logicalAndResult = getLogicalAndFromTwoInt(outsideToggleSetting.getValue(), DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_AMBIENT_AVAILABLE.getInt());
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel isOutsideToggleAmbientAvailable: logicalAnd result was " + logicalAndResult + ".");
        if (logicalAndResult == DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_AMBIENT_AVAILABLE.getInt()) {
            isAvailable = true;
        }
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel isOutsideToggleAmbientAvailable: returned " + isAvailable + ".");
        return isAvailable;
    }

    @Override
    public void getOutsideToggleSettingLib() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel getOutsideToggleSettingLib:");
        mMmiMgr.getOutsideToggle();
    }

    /**
     * Takes the same three-entry order as getOutsideToggleSettingBooleanArray. It returns false
     * without sending when the length is not 3 or fewer than two entries are true, so a toggle
     * always has at least two modes to switch between. A null array throws on the length check.
     */
    @Override
    public boolean setOutsideToggleSettingLib(boolean[] aSettings) {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel setOutsideToggleSettingLib: argument was " + Arrays.toString(aSettings) + ".");

        if (aSettings.length != 3) {
            MyLogger.getInstance().debugLog(30, "DeviceMmiLorvevel setOutsideToggleSettingLib: argument array length was not 3.");
            return false;
        }

        int iSrcValue = 0;
        for (boolean aBool : aSettings) {
            if (aBool) iSrcValue++;
        }
        if (iSrcValue < 2) {
            MyLogger.getInstance().debugLog(30, "DeviceMmiLorvevel setOutsideToggleSettingLib: argument array had \"true\" under 2.");
            return false;
        }

        // Each selected mode contributes its own mask constant to one byte, which goes to the
        // device in a single setOutsideToggle call.
        byte lSrcByte = 0;
        if (aSettings[0]) {
            lSrcByte = (byte) DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_OFF_AVAILABLE.getInt();
        }
        if (aSettings[1]) {
            lSrcByte ^= DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_NOISE_CANCELING_AVAILABLE.getInt();
        }
        if (aSettings[2]) {
            lSrcByte ^= DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_AMBIENT_AVAILABLE.getInt();
        }
        mMmiMgr.setOutsideToggle(lSrcByte);
        return true;
    }

    @Override
    public boolean isKeyEnableSettingAvailable() {
        if (isKeyEnableSettingAvailable == DeviceMmiConstants.KEY_ENABLE_SETTING_AVAILABLE.getInt()) {
            return true;
        }
        return false;
    }

    @Override
    public void setKeyEnableSettingAvailable(byte aSrcByte) {
        // Index 3 is the 0x10 bit of an 8-bit value.
        isKeyEnableSettingAvailable = getByteToBitIntArray(aSrcByte)[3];
    }

    @Override
    public MutableLiveData<Integer> getKeyEnableSetting() {
        return keyEnableSetting;
    }

    @Override
    public boolean isKeyEnableSetting() {
        if (keyEnableSetting == null || keyEnableSetting.getValue() == null) {
            return false;
        }
        if (keyEnableSetting.getValue() == DeviceMmiConstants.KEY_ENABLE_ON.getInt()) {
            return true;
        }
        return false;
    }

    public void setKeyCustomizeSettingAvailable(byte aSrcByte) {
        // Index 2 is the 0x20 bit of an 8-bit value.
        isKeyCustomizeSettingAvailable = getByteToBitIntArray(aSrcByte)[2];
    }

    @Override
    public boolean isKeyCustomizeSettingAvailable() {
        if (isKeyCustomizeSettingAvailable == DeviceMmiConstants.KEY_CUSTOMIZE_SETTING_AVAILABLE.getInt()) {
            return true;
        }
        return false;
    }

    @Override
    public void getKeyEnableSettingLib() {
        mMmiMgr.getKeyEnable();
    }

    @Override
    public void setKeyEnableSettingLib(DeviceMmiConstants aSrcValue) {
        if (aSrcValue == DeviceMmiConstants.KEY_ENABLE_OFF || aSrcValue == DeviceMmiConstants.KEY_ENABLE_ON) {
            byte lSrcValue = getIntToByte(aSrcValue.getInt());
            mMmiMgr.setKeyEnable(lSrcValue);
        }
    }

    @Override
    public MutableLiveData<Boolean> isGetKeyMapError() {
        return isGetKeyMapError;
    }

    @Override
    public MutableLiveData<Boolean> getIsSetKeyMapLeft() {
        return isSetKeyMapLeft;
    }

    @Override
    public boolean isSetKeyMapLeft() {
        boolean isLeftOk = false;
        if (isSetKeyMapLeft != null && isSetKeyMapLeft.getValue() != null) {
            isLeftOk = isSetKeyMapLeft.getValue();
        }
        return isLeftOk;
    }

    @Override
    public MutableLiveData<Boolean> getIsSetKeyMapRight() {
        return isSetKeyMapRight;
    }

    @Override
    public boolean isSetKeyMapRight() {
        boolean isRightOk = false;
        if (isSetKeyMapRight != null && isSetKeyMapRight.getValue() != null) {
            isRightOk = isSetKeyMapRight.getValue();
        }
        return isRightOk;
    }

    @Override
    public MutableLiveData<Keymap> getMusicFeaturesLeft() {
        return musicFeaturesLeft;
    }

    @Override
    public MutableLiveData<Keymap> getMusicFeaturesRight() {
        return musicFeaturesRight;
    }

    @Override
    public MutableLiveData<Keymap> getIncomingCallLeft() {
        return incomingCallLeft;
    }

    @Override
    public MutableLiveData<Keymap> getIncomingCallRight() {
        return incomingCallRight;
    }

    @Override
    public MutableLiveData<Keymap> getTalkingLeft() {
        return talkingLeft;
    }

    @Override
    public MutableLiveData<Keymap> getTalkingRight() {
        return talkingRight;
    }

    /**
     * aLeftRightOrHeadset is narrowed to a byte, so only values that fit in 8 bits keep their
     * meaning.
     */
    public void getKeymap(int aLeftRightOrHeadset) {
        byte lSrcValue = getIntToByte(aLeftRightOrHeadset);
        mMmiMgr.getKeymap(lSrcValue);
    }

    @Override
    public void setKeymap(int aLeftRightOrHeadset, Keymap aMusicFeatures, Keymap aIncomingCall, Keymap aTalking) {
        byte lSrcValue = getIntToByte(aLeftRightOrHeadset);
        mMmiMgr.setKeymap(lSrcValue, aMusicFeatures, aIncomingCall, aTalking);
    }

    @Override
    public void initKeymap(int aLeftRightOrHeadset) {
        byte lSrcValue = getIntToByte(aLeftRightOrHeadset);
        mMmiMgr.initKeymap(lSrcValue);
    }

    @Override
    public boolean isKeyCustomizeSettingTalkingOutsideCtrlAvailable() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel isKeyCustomizeSettingTalkingOutsideCtrlAvailable:");
        boolean isAvailable = false;
        if (isKeyCustomizeSettingTalkingOutsideCtrlAvailable == DeviceMmiConstants.KEY_CUSTOMIZE_SETTING_TALKING_OUTSIDE_CONTROL_AVAILABLE.getInt()) {
            isAvailable = true;
        }
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel isKeyCustomizeSettingTalkingOutsideCtrlAvailable: returned " + isAvailable);
        return isAvailable;
    }

    /**
     * Splits a byte into one int per bit, most significant bit first, from its binary string
     * left-padded to at least 8 characters. For example, 0x18 gives [0,0,0,1,1,0,0,0], so index 2
     * is the 0x20 bit, index 3 is 0x10 and index 4 is 0x08. A value wider than 8 bits gives a
     * longer array and shifts these positions.
     */
    private int[] getByteToBitIntArray(byte aSrcByte) {
        String bitString = String.format("%8s", Integer.toBinaryString(getByteToInt(aSrcByte))).replace(" ", "0");

        int[] bitNum = new int[bitString.length()];

        for (int i = 0; i < bitString.length(); i++) {
            bitNum[i] = Integer.parseInt(bitString.substring(i, i + 1));
        }

        return bitNum;
    }

    /**
     * Both values are cut to a byte before the AND, so only their low 8 bits count. For example,
     * 0x106 and 0x02 give 0x02.
     */
    private byte getLogicalAndFromTwoInt(int aSrcValue1, int aSrcValue2) {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel getIntToLogicalAnd: argument val1 was " + aSrcValue1 + " val2 was " + aSrcValue2 + ".");

        byte val1ToByte = getIntToByte(aSrcValue1);
        byte val2ToByte = getIntToByte(aSrcValue2);
        byte logicalAndResult = (byte)(val1ToByte & val2ToByte);

        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel getIntToLogicalAnd: result was " + logicalAndResult + ".");
        return logicalAndResult;
    }

    @Override
    public void cancelDualFota() {
        deviceFotaLorvevel.cancelFota();
        deviceFotaLorvevel.failureFota("agent or partner was lost timeout");
    }

    @Override
    public MutableLiveData<WearingDetection> getWearingDetection() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel getWearingDetection: wearing detection returned " + wearingDetection.getValue().getWearingDetection() + ".");
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel getWearingDetection: music mode when not wearing returned " + wearingDetection.getValue().getMusicMode() + ".");
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel getWearingDetection: touch sensor when not wearing returned " + wearingDetection.getValue().getTouchSensor() + ".");
        return wearingDetection;
    }

    @Override
    public Integer setWearingDetection(DeviceMmiConstants wearingDetection, DeviceMmiConstants musicMode, DeviceMmiConstants touchSensor) {
        if (wearingDetection != DeviceMmiConstants.WEARING_DETECTION_ON && wearingDetection != DeviceMmiConstants.WEARING_DETECTION_OFF) {
            return -1;
        }
        if (musicMode != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP && musicMode != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY) {
            return -1;
        }
        if (touchSensor != DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED && touchSensor != DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED) {
            return -1;
        }

        // Masking with 0xFF keeps the low 8 bits of each constant for the byte-sized arguments.
        byte aSrcValue1 = (byte)(wearingDetection.getInt() & 0xFF);
        byte aSrcValue2 = (byte)(musicMode.getInt() & 0xFF);
        byte aSrcValue3 = (byte)(touchSensor.getInt() & 0xFF);

        mMmiMgr.setWearingDetectionSetting(aSrcValue1, aSrcValue2, aSrcValue3);

        return 0;
    }

    @Override
    public boolean isPrefAmbientMode() {
        return isPrefAmbientMode;
    }

    @Override
    public boolean isPrefHeadphoneWearDetection() {
        return isPrefHeadphoneWearDetection;
    }

    @Override
    public Constants.UnitVersion getUnitVersion() {
        return unitVersion;
    }

    @Override
    public void setUnitVersion(Constants.UnitVersion aSrcVersion) {
        unitVersion = aSrcVersion;
    }

    @Override
    public Constants.HeadPhoneType getHeadPhoneType() {
        return headPhoneType;
    }

    @Override
    public void setHeadPhoneType(Constants.HeadPhoneType aSrcType) {
        headPhoneType = aSrcType;
    }

    @Override
    public Constants.TransferType getTransferType() {
        return transferType;
    }
    @Override
    public void setTransferType(Constants.TransferType aSrcType) {
        transferType = aSrcType;
    }

    @Override
    public void setTransferId(DeviceMmiConstants aTransferId) {
        transferId = aTransferId;
    }

    @Override
    public MutableLiveData<Integer> getVoiceState() {
        return voiceState;
    }

    @Override
    public void setVoiceState(Integer aVoiceState) {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel setVoiceState");
        if (Constants.getState(aVoiceState) != null) {
            voiceState.postValue(aVoiceState);
        }else{
            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel setVoiceState: failed to get FirmwareStateEnum, state was " + aVoiceState);
        }

    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getVoiceTriggerEnableSetting() {
        return voiceTriggerEnableSetting;
    }

    @Override
    public void setVoiceTriggerEnableSetting(DeviceMmiConstants aLanguage1, DeviceMmiConstants aLanguage2) {
        mMmiMgr.setVTriggerLang((byte)aLanguage1.getInt(), (byte)aLanguage2.getInt());
    }

    @Override
    public MutableLiveData<VoiceTrigger> getVoiceTrigger() {
        return voiceTrigger;
    }

    @Override
    public boolean getHasVoiceTrigger() {
        return hasVoiceTrigger;
    }
}
