package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;

import com.lorvevel.android.lib.util.Keymap;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLogger;

public class DeviceMmiLorvevel2 implements DeviceMmi {
    protected LorvevelMmiMgr mMmiMgr ;

    private boolean isPrefAmbientMode;

    protected Constants.HeadPhoneType headPhoneType;
    protected Constants.UnitVersion unitVersion;
    protected Constants.TransferType transferType;

    protected MutableLiveData<Boolean> isSetKeyMapLeft;
    protected MutableLiveData<Boolean> isSetKeyMapRight;

    protected MutableLiveData<Keymap> musicFeaturesLeft;
    protected MutableLiveData<Keymap> musicFeaturesRight;
    protected MutableLiveData<Keymap> incomingCallLeft;
    protected MutableLiveData<Keymap> incomingCallRight;
    protected MutableLiveData<Keymap> talkingLeft;
    protected MutableLiveData<Keymap> talkingRight;

    protected MutableLiveData<byte[]> responseGetLogOutputPath;
    protected MutableLiveData<byte[]> responseSetLogOutputPath;
    protected MutableLiveData<byte[]> responseEraseLog;
    protected MutableLiveData<byte[]> sensorInfo;

    /**
     * Holds a single bit (0 or 1) taken from a byte, not a boolean flag.
     */
    private int  isKeyCustomizeSettingTalkingOutsideCtrlAvailable;

    protected MutableLiveData<DeviceMmiConstants> voiceTriggerEnableSetting;
    protected MutableLiveData<WearingDetection> wearingDetection;
    protected MutableLiveData<Integer> voiceState;
    protected MutableLiveData<VoiceTrigger> voiceTrigger;
    protected MutableLiveData<VoiceLanguage> lang;
    protected DeviceFota deviceFota;

    protected boolean isChangingAgentForSingleFota;
    protected boolean isSingleFotaInternalBinary;
    protected boolean hasVoiceTrigger;

    protected DeviceMmiConstants transferId;
    /**
     * Breaks ties in getAgentVoiceLanguageData when the left and right data give no preference.
     */
    protected boolean agentIsRight = false;

    @Override
    public MutableLiveData<Boolean> getIsSetKeyMapLeft() {
        return isSetKeyMapLeft;
    }

    @Override
    public boolean isSetKeyMapLeft() {
        // Returns false when the LiveData or its value is absent, so callers never unbox null.
        return (isSetKeyMapLeft != null && isSetKeyMapLeft.getValue() != null) ? isSetKeyMapLeft.getValue() : false;
    }

    @Override
    public MutableLiveData<Boolean> getIsSetKeyMapRight() {
        return isSetKeyMapRight;
    }

    @Override
    public boolean isSetKeyMapRight() {
        return (isSetKeyMapRight != null && isSetKeyMapRight.getValue() != null) ? isSetKeyMapRight.getValue() : false;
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
     * With no mMmiMgr the request is only logged and nothing is sent.
     */
    public void getKeymap(int mode) {
        MyLogger.getInstance().debugLog(10,"[class] DeiceMmiLorvevel2 [Method] getKeymap");
        if(mMmiMgr!=null){
            mMmiMgr.getKeymap(getIntToByte(mode));
        }else{
            MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 getKeymap: mMmiMgr was null");
        }
    }

    @Override
    public void setKeymap(int mode, Keymap keymap1, Keymap keymap2, Keymap keymap3) {
        MyLogger.getInstance().debugLog(10,"[class] DeiceMmiLorvevel2 [Method] setKeymap");
        com.lorvevel.libutils.Keymap k1 = new com.lorvevel.libutils.Keymap();
        com.lorvevel.libutils.Keymap k2 = new com.lorvevel.libutils.Keymap();
        com.lorvevel.libutils.Keymap k3 = new com.lorvevel.libutils.Keymap();

        CommonUtil.copyFields(keymap1, k1);
        CommonUtil.copyFields(keymap2, k2);
        CommonUtil.copyFields(keymap3, k3);
        if(mMmiMgr!=null){
            mMmiMgr.setKeymap(getIntToByte(mode), k1, k2, k3);
        }else{
            MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 setKeymap: mMmiMgr was null");
        }
    }

    @Override
    public void initKeymap(int mode) {
        MyLogger.getInstance().debugLog(10,"[class] DeiceMmiLorvevel2 [Method] initKeymap");
        if(mMmiMgr!=null){
            mMmiMgr.initKeymap(getIntToByte(mode));
        }else{
            MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 initKeymap: mMmiMgr was null");
        }
    }

    // 上位から2番目のビットを保持する
    public void setKeyCustomizeSettingTalkingOutsideCtrlAvailable(byte keyCustomizeSettingAvailable) {
        // Example: 0x40 is "01000000", so index 1 stores 1.
        isKeyCustomizeSettingTalkingOutsideCtrlAvailable = getByteToBitIntArray(keyCustomizeSettingAvailable)[1];
    }

    @Override
    public boolean isKeyCustomizeSettingTalkingOutsideCtrlAvailable() {
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 isKeyCustomizeSettingTalkingOutsideCtrlAvailable:");
        // Only an exact match with the constant's int counts as available. Before the setter is
        // first called the field is 0.
        boolean ret = (
                isKeyCustomizeSettingTalkingOutsideCtrlAvailable == DeviceMmiConstants.KEY_CUSTOMIZE_SETTING_TALKING_OUTSIDE_CONTROL_AVAILABLE.getInt()
        );
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 isKeyCustomizeSettingTalkingOutsideCtrlAvailable: returned " + ret);
        return ret;
    }

    /**
     * 8bitに変換して一つずつを配列にして上位ビットから返す。
     */
    protected int[] getByteToBitIntArray(byte b){
        String dataStr = String.format("%8s", Integer.toBinaryString(getByteToInt(b))).replace(" ", "0");
        int[] ret = new int[dataStr.length()];
        int endIndex;
        for(int i  = 0; i<dataStr.length(); i=endIndex){
            endIndex = i + 1;
            ret[i] = Integer.parseInt(dataStr.substring(i, endIndex));
        }
        return ret;
    }

    /**
     * Both operands go through getIntToByte before the AND, so only what that conversion keeps
     * takes part in the result.
     */
    private byte getLogicalAndFromTwoInt(int tar, int ope){
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 getIntToLogicalAnd: argument val1 was " + tar + " val2 was " + ope +  ".");
        byte tarByte = getIntToByte(tar);
        byte ret = (byte)(tarByte & getIntToByte(ope));
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 getIntToLogicalAnd: result was " + ret + ".");
        return ret;
    }

    @Override
    public void cancelDualFota(){
        deviceFota.cancelFota();
        deviceFota.failureFota("agent or partner was lost timeout");
    }

    @Override
    public MutableLiveData<WearingDetection> getWearingDetection() {
        // The log lines read wearingDetection.getValue(), so a value must be set before this
        // getter is used.
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 getWearingDetection: wearing detection returned " + wearingDetection.getValue().getWearingDetection() + ".");
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 getWearingDetection: music mode when not wearing returned " + wearingDetection.getValue().getMusicMode() + ".");
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 getWearingDetection: touch sensor when not wearing returned " + wearingDetection.getValue().getTouchSensor() + ".");
        return wearingDetection;
    }

    @Override
    public Integer setWearingDetection(DeviceMmiConstants wearingDetection, DeviceMmiConstants musicModeWhenNotWearing, DeviceMmiConstants touchSensorWhenNotWearing) {

        // return -1 when argument invalid
        int ret = -1;

        if(wearingDetection != DeviceMmiConstants.WEARING_DETECTION_ON &&
                wearingDetection != DeviceMmiConstants.WEARING_DETECTION_OFF){
            return ret;
        }

        if(musicModeWhenNotWearing != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP &&
                musicModeWhenNotWearing != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY){
            return ret;
        }

        if(touchSensorWhenNotWearing != DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED &&
                touchSensorWhenNotWearing != DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED){
            return ret;
        }

        // Each parameter keeps only the low eight bits of the constant's int.
        byte wearingDetectionParam = (byte) (wearingDetection.getInt() & 0xff);
        byte musicModeWhenNotWearingParam = (byte) (musicModeWhenNotWearing.getInt() & 0xff);
        byte touchSensorWhenNotWearingParam = (byte) (touchSensorWhenNotWearing.getInt() & 0xff);
        mMmiMgr.setWearingDetectionSetting(wearingDetectionParam, musicModeWhenNotWearingParam, touchSensorWhenNotWearingParam);
        // return 0 when setting successfully
        ret = 0;
        return ret;
    }

    @Override
    public boolean isPrefAmbientMode() {
        return isPrefAmbientMode;
    }

    @Override
    public boolean isPrefHeadphoneWearDetection() {
        // True only for OVH; a null headPhoneType gives false.
        boolean ret = Constants.HeadPhoneType.OVH.equals(headPhoneType);
        return ret;
    }

    @Override
    public Constants.UnitVersion getUnitVersion() {
        return unitVersion;
    }

    @Override
    public void setUnitVersion(Constants.UnitVersion unitVersion) {
        this.unitVersion = unitVersion;
    }

    @Override
    public Constants.HeadPhoneType getHeadPhoneType() {
        return headPhoneType;
    }

    @Override
    public void setHeadPhoneType(Constants.HeadPhoneType headPhoneType) {
        this.headPhoneType = headPhoneType;
    }

    @Override
    public Constants.TransferType getTransferType() {
        return transferType;
    }

    @Override
    public void setTransferType(Constants.TransferType transferType) {
        this.transferType = transferType;
    }

    @Override
    public void setTransferId(DeviceMmiConstants transferId){
        this.transferId = transferId;
    }

    @Override
    public void setIsSingleFotaInternalBinary(boolean isSingleFotaInternalBinary){
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 setIsSingleFotaInternalBinary: arg is " + isSingleFotaInternalBinary);
        this.isSingleFotaInternalBinary = isSingleFotaInternalBinary;
    }

    @Override
    public boolean getIsSingleFotaInternalBinary(){
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 getIsSingleFotaInternalBinary:");
        boolean ret = isSingleFotaInternalBinary;
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 getIsSingleFotaInternalBinary: return " + ret);
        return ret;
    }

    @Override
    public void setIsAgentChangingForSingleFota(boolean isChanging){
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 setIsAgentChangingForSingleFota: arg is " + isChanging);
        isChangingAgentForSingleFota = isChanging;
    }

    @Override
    public boolean getIsAgentChangingForSingleFota(){
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 getIsAgentChangingForSingleFota:");
        boolean ret = isChangingAgentForSingleFota;
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 getIsAgentChangingForSingleFota: return " + ret);

        return ret;
    }

    @Override
    public MutableLiveData<Integer> getVoiceState() {
        return voiceState;
    }

    @Override
    public void setVoiceState(Integer state) {
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 setVoiceState");
        if (Constants.getState(state) != null) {
            voiceState.postValue(state);
        } else {
            MyLogger.getInstance().debugLog(40,"DeviceMmiLorvevel2 setVoiceState: failed to get FirmwareStateEnum, state was " + state);
        }
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getVoiceTriggerEnableSetting() {
        return voiceTriggerEnableSetting;
    }

    @Override
    public void setVoiceTriggerEnableSetting(DeviceMmiConstants mode1, DeviceMmiConstants mode2) {
        if(mMmiMgr!=null){
            mMmiMgr.setVTriggerLang((byte) mode1.getInt(), (byte) mode2.getInt());
        }else{
            MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 setVoiceTriggerEnableSetting: mMmiMgr was null");
        }
    }

    @Override
    public MutableLiveData<VoiceTrigger> getVoiceTrigger() {
        return voiceTrigger;
    }

    @Override
    public boolean getHasVoiceTrigger() {
        return hasVoiceTrigger;
    }

    /**
     * Fills only a side that is still empty, so existing data is kept. It does nothing when lang
     * has no value or the constant is neither left nor right. The held object is changed in place
     * without setValue, so observers are not notified.
     */
    protected void initializeVoiceLanguage(DeviceMmiConstants deviceMmiConstants){
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 initializeVoiceLanguage : deviceMmiConstants : " + deviceMmiConstants);
        if(DeviceMmiConstants.DEVICE_LEFT.equals(deviceMmiConstants)){
            if (lang.getValue() != null && lang.getValue().getLeft() == null) {
                //共有用のオブジェクトにLeftデバイスの情報を設定
                lang.getValue().setLeft(new VoiceLanguage().createVoiceLanguageData());
            }
        }else if(DeviceMmiConstants.DEVICE_RIGHT.equals(deviceMmiConstants)){
            if (lang.getValue() != null && lang.getValue().getRight() == null) {
                //共有用のオブジェクトにRightデバイスの情報を設定
                lang.getValue().setRight(new VoiceLanguage().createVoiceLanguageData());
            }
        }
    }

    /**
     * Same rules as initializeVoiceLanguage, applied to voiceTrigger.
     */
    protected void initializeVoiceTrigger(DeviceMmiConstants deviceMmiConstants){
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 initializeVoiceTrigger : deviceMmiConstants : " + deviceMmiConstants);
        if(DeviceMmiConstants.DEVICE_LEFT.equals(deviceMmiConstants)){
            if (voiceTrigger.getValue() != null && voiceTrigger.getValue().getLeft() == null) {
                //共有用のオブジェクトにLeftデバイスの情報を設定
                voiceTrigger.getValue().setLeft(new VoiceTrigger().createVoiceTriggerData());
            }
        }else if(DeviceMmiConstants.DEVICE_RIGHT.equals(deviceMmiConstants)){
            if (voiceTrigger.getValue() != null && voiceTrigger.getValue().getRight() == null) {
                voiceTrigger.getValue().setRight(new VoiceTrigger().createVoiceTriggerData());
            }
        }
    }

    public MutableLiveData<byte[]> getSensorInfo() { return sensorInfo; }

    public MutableLiveData<byte[]> getResponseEraseLog() {
        return responseEraseLog;
    }

    public MutableLiveData<byte[]> getResponseSetLogOutputPath() {
        return responseSetLogOutputPath;
    }

    public MutableLiveData<byte[]> getResponseGetLogOutputPath() {
        return responseGetLogOutputPath;
    }

    @Override
    public VoiceLanguage.VoiceLanguageData getAgentVoiceLanguageData() {
        VoiceLanguage.VoiceLanguageData voiceLanguageData = null;

        if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
            voiceLanguageData = lang.getValue().getLeft();
        }else if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
            VoiceLanguage.VoiceLanguageData leftVoiceLanguageData = lang.getValue().getLeft();
            VoiceLanguage.VoiceLanguageData rightVoiceLanguageData = lang.getValue().getRight();

            MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " leftVoiceLanguageData : " + leftVoiceLanguageData);
            MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " rightVoiceLanguageData : " + rightVoiceLanguageData);

            if (leftVoiceLanguageData != null && rightVoiceLanguageData != null) {
                MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " leftVoiceLanguageData language : " + leftVoiceLanguageData.getLanguage());
                MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " rightVoiceLanguageData language : " + rightVoiceLanguageData.getLanguage());

                // If the languages differ, the versions are not compared and the agent side is
                // returned.
                if (leftVoiceLanguageData.getLanguage().equals(rightVoiceLanguageData.getLanguage())) {
                    MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " leftVoiceLanguageData version : " + leftVoiceLanguageData.getVersion());
                    MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " rightVoiceLanguageData version : " + rightVoiceLanguageData.getVersion());

                    // If either version is blank, no comparison is made and the agent side is
                    // returned.
                    if (CommonUtil.isEmptyTrim(leftVoiceLanguageData.getVersion()) || CommonUtil.isEmptyTrim(rightVoiceLanguageData.getVersion())) {
                        MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " agentIsRight : " + agentIsRight);
                        if (agentIsRight) {
                            voiceLanguageData = rightVoiceLanguageData;
                        } else {
                            voiceLanguageData = leftVoiceLanguageData;
                        }
                    } else {
                        //フォーマットが正しい前提で処理するため例外処理は追加しない
                        String leftVersion = (String) leftVoiceLanguageData.getVersion().subSequence(leftVoiceLanguageData.getVersion().length() - 5, leftVoiceLanguageData.getVersion().length());
                        // Together with the line above, this keeps the last five characters of the
                        // version and drops the dots, so the version must be at least five
                        // characters long. Example: "fw-1.2.3" becomes "1.2.3", then "123".
                        leftVersion = leftVersion.replaceAll("\\.", "");

                        String rightVersion = (String) rightVoiceLanguageData.getVersion().subSequence(rightVoiceLanguageData.getVersion().length() - 5, rightVoiceLanguageData.getVersion().length());
                        rightVersion = rightVersion.replaceAll("\\.", "");

                        MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " leftVersion : " + leftVersion);
                        MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " rightVersion : " + rightVersion);

                        boolean isLeftVersionDigit = CommonUtil.isDigit(leftVersion);
                        boolean isRightVersionDigit = CommonUtil.isDigit(rightVersion);
                        MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " isLeftVersionDigit : " + isLeftVersionDigit);
                        MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " isRightVersionDigit : " + isRightVersionDigit);

                        if (isLeftVersionDigit && isRightVersionDigit) {
                            // Equal numbers carry no preference, so the agent side decides.
                            if (Integer.parseInt(leftVersion) == Integer.parseInt(rightVersion)) {
                                if (agentIsRight) {
                                    voiceLanguageData = rightVoiceLanguageData;
                                } else {
                                    voiceLanguageData = leftVoiceLanguageData;
                                }
                            } else {
                                // The versions differ here, so the side with the smaller number is
                                // returned. Example: left "1.0.5" gives 105 and right "1.0.3"
                                // gives 103, so the right data is returned.
                                if (Integer.parseInt(leftVersion) >= Integer.parseInt(rightVersion)) {
                                    voiceLanguageData = rightVoiceLanguageData;
                                } else {
                                    voiceLanguageData = leftVoiceLanguageData;
                                }
                            }
                        } else {
                            // Only one side parsed as digits: that side is returned. Neither side
                            // parsed: the agent side is returned, as given by agentIsRight.
                            if (!isLeftVersionDigit && (isRightVersionDigit || agentIsRight)) {
                                voiceLanguageData = rightVoiceLanguageData;
                            } else {
                                voiceLanguageData = leftVoiceLanguageData;
                            }
                        }
                    }
                } else {
                    MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " agentIsRight : " + agentIsRight);
                    if (agentIsRight) {
                        voiceLanguageData = rightVoiceLanguageData;
                    } else {
                        voiceLanguageData = leftVoiceLanguageData;
                    }
                }
            } else {
                // If only one side has data, that side is returned. If neither has data, a new
                // default object is returned, but it is not stored into lang.
                if (leftVoiceLanguageData == null && rightVoiceLanguageData == null) {
                    voiceLanguageData = new VoiceLanguage().createVoiceLanguageData();
                } else if (leftVoiceLanguageData != null) {
                    voiceLanguageData = leftVoiceLanguageData;
                } else if (rightVoiceLanguageData != null) {
                    voiceLanguageData = rightVoiceLanguageData;
                }
            }
        }

        MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " voiceLanguageData : " + voiceLanguageData);
        if (voiceLanguageData != null) {
            MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " lang : " + voiceLanguageData.getLanguage());
            MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " version : " + voiceLanguageData.getVersion());
        }

        return voiceLanguageData;
    }
}
