package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.util.MyLogger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceMmiLorvevel3 extends DeviceMmiLorvevel2{

    protected MutableLiveData<List<String>> connectedDevices;
    protected MutableLiveData<DeviceMmiConstants> vpOutsideCtrl;
    protected MutableLiveData<Integer> vpVolume;
    protected MutableLiveData<DeviceMmiConstants> demoModeLeft;
    protected MutableLiveData<DeviceMmiConstants> demoModeRight;
    protected MutableLiveData<UsageTime> usageTime;
    protected MutableLiveData<ArrayList<VPConnectedSetting>> vpConnectedSettings;

    protected StartWearingTestListener startWearingTestListener;
    protected StopWearingTestListener stopWearingTestListener;
    protected MeasureWearingTestListener measureWearingTestListener;
    protected DuringWearingTestListener duringWearingTestListener;

    protected MutableLiveData<ChargeError> chargeError;

    protected MutableLiveData<Integer> multiBehaviorPlaySetting;
    protected MutableLiveData<Integer> multiBehaviorTalkSetting;

    protected int hasAncCustomise = DeviceMmiConstants.HAS_ANC_CUSTOMIZE_OFF.getInt();
    protected int hasWearingTest = DeviceMmiConstants.HAS_WEARING_TEST_OFF.getInt();
    protected int hasChargeError = DeviceMmiConstants.HAS_CHARGE_ERROR_OFF.getInt();
    protected int hasAdditionalConnectedVP = DeviceMmiConstants.HAS_ADDITIONAL_CONNECTED_VP_OFF.getInt();
    protected int hasMultiPointBehavior = DeviceMmiConstants.HAS_MULTI_POINT_BEHAVIOR_OFF.getInt();

    protected int hasLeAudio = DeviceMmiConstants.HAS_LE_AUDIO_OFF.getInt();

    private VPConnectedSetting parseVPConnection(byte[] packet){
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 parseVPConnection: packet was " + packet + ".");
        DeviceMmiConstants deviceMmiConstants = DeviceMmiConstants.VP_CONNECTED_NOTIFICATION_SOUND;
        StringBuilder sb = new StringBuilder();
        String deviceName = new String(packet, 6, 32, StandardCharsets.UTF_8).replaceAll("\\u0000","");
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 parseVPConnection: deviceName = " + deviceName + ".");
        byte[] bdAddr = Arrays.copyOfRange(packet, 0, 6);
        for (int i = bdAddr.length; i > 0; i--) {
            sb.append(String.format("%02X", bdAddr[i-1]));
            if (bdAddr.length*2 + (bdAddr.length -1) > sb.length()) {
                sb.append(":");
            }
        }
        String address = sb.toString();
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 parseVPConnection: bdAddress = " + address + ".");
        if(packet[38] == DeviceMmiConstants.VP_CONNECTED_CONNECTED.getInt()){
            deviceMmiConstants = DeviceMmiConstants.VP_CONNECTED_CONNECTED;
        }else if(packet[38] == DeviceMmiConstants.VP_CONNECTED_SMART_PHONE.getInt()){
            deviceMmiConstants = DeviceMmiConstants.VP_CONNECTED_SMART_PHONE;
        }else if(packet[38] == DeviceMmiConstants.VP_CONNECTED_SMART_PHONE2.getInt()){
            deviceMmiConstants = DeviceMmiConstants.VP_CONNECTED_SMART_PHONE2;
        }else if(packet[38] == DeviceMmiConstants.VP_CONNECTED_COMPUTER.getInt()){
            deviceMmiConstants = DeviceMmiConstants.VP_CONNECTED_COMPUTER;
        }else if(packet[38] == DeviceMmiConstants.VP_CONNECTED_TABLET.getInt()){
            deviceMmiConstants = DeviceMmiConstants.VP_CONNECTED_TABLET;
        }else if(packet[38] == DeviceMmiConstants.VP_CONNECTED_AUDIO_PLAYER.getInt()){
            deviceMmiConstants = DeviceMmiConstants.VP_CONNECTED_AUDIO_PLAYER;
        }else if(packet[38] == DeviceMmiConstants.VP_CONNECTED_DEVICE.getInt()){
            deviceMmiConstants = DeviceMmiConstants.VP_CONNECTED_DEVICE;
        }
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 parseVPConnection: connectedAnnounce = " + deviceMmiConstants + ".");
        return new VPConnectedSetting(address, deviceName, deviceMmiConstants);
    }

    @Override
    public MutableLiveData<Integer> getVPVolume(){
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 getVPVolume: return was " + vpVolume + ".");
        return vpVolume;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getVPOutsideCtrl(){
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 getVPOutsideCtrl: return was " + vpOutsideCtrl + ".");
        return vpOutsideCtrl;
    }

    @Override
    public MutableLiveData<ArrayList<VPConnectedSetting>> getVPConnectedSettings(){
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 getVPConnectedSettings: return was " + vpConnectedSettings + ".");
        return vpConnectedSettings;
    }

    @Override
    public void getConnectedDevicesLib(){

        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 getConnectedDevicesLib:");

        if(mMmiMgr != null){
            mMmiMgr.getConnectedDevices();
        }else{
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel3 getConnectedDevicesLib: mMmiMgr was null");
        }
    }

    @Override
    public MutableLiveData<List<String>> getConnectedDevices(){
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel3 getConnectedDevices:");
        return connectedDevices;
    }

    @Override
    public void getDemoModeLib(int leftOrRight){

        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 getDemoModeLib: leftOrRight was " + leftOrRight);

        if(mMmiMgr != null){
            mMmiMgr.getDemoMode(getIntToByte(leftOrRight));
        }else{
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel3 getDemoModeLib: mMmiMgr was null");
        }
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getDemoMode(DeviceMmiConstants leftOrRight) {
        if(leftOrRight == DeviceMmiConstants.DEVICE_LEFT){
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 getDemoMode: DEVICE_LEFT  = " + demoModeLeft.getValue());
            return demoModeLeft;
        }else{
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 getDemoMode: DEVICE_RIGHT = " + demoModeRight.getValue());
            return demoModeRight;
        }
    }

    @Override
    public void setDemoModeLib(DeviceMmiConstants leftOrRight, DeviceMmiConstants demoMode){

        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 setDemoModeLib: leftOrRight was " + leftOrRight);
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 setDemoModeLib: demoMode was " + demoMode);

        if (leftOrRight != DeviceMmiConstants.DEVICE_LEFT &&
                leftOrRight != DeviceMmiConstants.DEVICE_RIGHT){
            return;
        }
        if (demoMode != DeviceMmiConstants.DEMO_MODE_OFF &&
                demoMode != DeviceMmiConstants.DEMO_MODE_ON){
            return;
        }

        if(mMmiMgr != null){
            byte byteLeftOrRight = getIntToByte(leftOrRight.getInt());
            byte byteDemoMode = getIntToByte(demoMode.getInt());

            mMmiMgr.setDemoMode(byteLeftOrRight,byteDemoMode);
        }else{
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel3 setDemoModeLib: mMmiMgr was null");
        }

    }

    @Override
    public MutableLiveData<UsageTime> getUsageTime(){
        return usageTime;
    }

    public void getUsageTimeToLib(DeviceMmiConstants leftOrRight) {

        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 getUsageTimeToLib: leftOrRight was " + leftOrRight);

        if (leftOrRight != DeviceMmiConstants.DEVICE_LEFT &&
                leftOrRight != DeviceMmiConstants.DEVICE_RIGHT){
            return;
        }

        if(mMmiMgr != null){
            byte byteLeftOrRight = getIntToByte(leftOrRight.getInt());

            mMmiMgr.getUsageTime(byteLeftOrRight);
        }else{
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel3 getUsageTimeToLib: mMmiMgr was null");
        }
    }

    private void setHasAncCustomize(byte support){
        int[] result = getByteToBitIntArray(support);
        hasAncCustomise = result[5];
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 setHasAncCustomize:" + hasAncCustomise);
    }

    @Override
    public boolean isAncCustomize(){
        boolean result = hasAncCustomise == DeviceMmiConstants.HAS_ANC_CUSTOMIZE_ON.getInt();
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 isAncCustomize: returned " + result);
        return result;
    }

    private void setHasWearingTest(byte support){
        int[] result = getByteToBitIntArray(support);
        hasWearingTest = result[4];
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 setHasWearingTest:" + hasWearingTest);
    }

    @Override
    public boolean hasWearingTest(){
        boolean result = hasWearingTest == DeviceMmiConstants.HAS_WEARING_TEST_ON.getInt();
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 hasWearingTest: returned " + result);
        return result;
    }

    @Override
    public void startWearingTest(){

        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 startWearingTest:");

        if(mMmiMgr != null && modelId != null && modelId.getValue() != null){
            int sGolden = DeviceMmiConstants.START_WEARING_TEST_AZ80_S_GOLDEN.getInt();
            int sOpen = DeviceMmiConstants.START_WEARING_TEST_AZ80_S_OPEN.getInt();
            short crc = DeviceMmiConstants.START_WEARING_TEST_AZ80_CRC.getShort();
            switch (Constants.getModelType(modelId.getValue())){
                case EAH_AZ60M2:
                    sGolden = DeviceMmiConstants.START_WEARING_TEST_AZ60M2_S_GOLDEN.getInt();
                    sOpen = DeviceMmiConstants.START_WEARING_TEST_AZ60M2_S_OPEN.getInt();
                    crc = DeviceMmiConstants.START_WEARING_TEST_AZ60M2_CRC.getShort();
                    break;

                case EAH_AZ80:
                    sGolden = DeviceMmiConstants.START_WEARING_TEST_AZ80_S_GOLDEN.getInt();
                    sOpen = DeviceMmiConstants.START_WEARING_TEST_AZ80_S_OPEN.getInt();
                    crc = DeviceMmiConstants.START_WEARING_TEST_AZ80_CRC.getShort();
                    break;
            }
            mMmiMgr.startWearingTest(Constants.UnitVersion.VERSION3.getValue(),
                    sGolden,
                    sOpen,
                    crc);
        }else{
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel3 startWearingTest: mMmiMgr was null");
        }
    }

    @Override
    public void stopWearingTest(){

        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 stopWearingTest:");

        if(mMmiMgr != null){
            mMmiMgr.stopWearingTest();
        }else{
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel3 stopWearingTest: mMmiMgr was null");
        }
    }

    @Override
    public void measureWearingTest(){
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 measureWearingTest:");

        if(mMmiMgr != null){
            mMmiMgr.measureWearingTest();
        }else{
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel3 measureWearingTest: mMmiMgr was null");
        }
    }

    @Override
    public void duringWearingTest(){
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 duringWearingTest:");

        if(mMmiMgr != null){
            mMmiMgr.duringWearingTest();
        }else{
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel3 duringWearingTest: mMmiMgr was null");
        }
    }

    @Override
    public void setStartWearingTestListener(StartWearingTestListener startWearingTestListener){
        MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel3 setStartWearingTestListener:");
        this.startWearingTestListener = startWearingTestListener;
    }

    @Override
    public void setStopWearingTestListener(StopWearingTestListener stopWearingTestListener){
        MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel3 setStopWearingTestListener:");
        this.stopWearingTestListener = stopWearingTestListener;
    }

    @Override
    public void setMeasureWearingTestListener(MeasureWearingTestListener measureWearingTestListener){
        MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel3 setMeasureWearingTestListener:");
        this.measureWearingTestListener = measureWearingTestListener;
    }

    @Override
    public void setDuringWearingTestListener(DuringWearingTestListener duringWearingTestListener){
        MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel3 setDuringWearingTestListener:");
        this.duringWearingTestListener = duringWearingTestListener;
    }

    private void setHaschargeError(byte support){
        int[] result = getByteToBitIntArray(support);
        hasChargeError = result[3];
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 setHaschargeError:" + hasChargeError);
    }

    @Override
    public boolean hasChargeError(){
        boolean result = hasChargeError == DeviceMmiConstants.HAS_CHARGE_ERROR_ON.getInt();
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 hasChargeError: returned " + result);
        return result;
    }

    @Override
    public MutableLiveData<ChargeError> getChargeError(){
        return chargeError;
    }

    public void getChargeErrorToLib(DeviceMmiConstants leftOrRight){

        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 getChargeErrorToLib: leftOrRight was " + leftOrRight);

        if (leftOrRight != DeviceMmiConstants.DEVICE_LEFT &&
                leftOrRight != DeviceMmiConstants.DEVICE_RIGHT){
            return;
        }
        if(mMmiMgr != null){
            byte byteLeftOrRight = getIntToByte(leftOrRight.getInt());

            mMmiMgr.getChargeError(byteLeftOrRight);
        }else{
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel3 getChargeErrorToLib: mMmiMgr was null");
        }
    }

    @Override
    public void requestToClearChargeError(DeviceMmiConstants leftOrRight){

        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] requestToClearChargeError():");

        if (leftOrRight != DeviceMmiConstants.DEVICE_LEFT &&
                leftOrRight != DeviceMmiConstants.DEVICE_RIGHT){
            return;
        }

        if(mMmiMgr != null){
            byte byteLeftOrRight = getIntToByte(leftOrRight.getInt());

            mMmiMgr.requestToClearChargeError(byteLeftOrRight);
        }else{
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel3 requestToClearChargeError: mMmiMgr was null");
        }

    }

    private void setHasAdditionalConnectedVP(byte support){
        int[] result = getByteToBitIntArray(support);
        hasAdditionalConnectedVP = result[2];
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 setAdditionalVP:" + hasAdditionalConnectedVP);
    }

    @Override
    public boolean hasAdditionalConnectedVP(){
        boolean result = hasAdditionalConnectedVP == DeviceMmiConstants.HAS_ADDITIONAL_CONNECTED_VP_ON.getInt();
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 hasAdditionalVP: returned " + result);
        return result;
    }

    private void setHasMultiPointBehavior(byte support){
        int[] result = getByteToBitIntArray(support);
        hasMultiPointBehavior = result[1];
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 setHasMultiPointBehavior:" + hasMultiPointBehavior);
    }

    @Override
    public boolean hasMultiPointBehavior(){
        boolean result = hasMultiPointBehavior == DeviceMmiConstants.HAS_MULTI_POINT_BEHAVIOR_ON.getInt();
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 hasMultiPointBehavior: returned " + result);
        return result;
    }

    @Override
    public MutableLiveData<Integer> getSwitchWhilePlay(){
        return multiBehaviorPlaySetting;
    }

    @Override
    public MutableLiveData<Integer> getRingtoneWhileTalk(){
        return multiBehaviorTalkSetting;
    }

    @Override
    public void setSwitchWhilePlaySettingLib(DeviceMmiConstants deviceMmiConstants){

        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 setSwitchWhilePlaySettingLib: deviceMmiConstants : " + deviceMmiConstants.getInt() + ".");

        if(deviceMmiConstants == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF ||
                deviceMmiConstants == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_ON) {

            if (mMmiMgr != null) {
                byte byteDeviceMmiConsts = getIntToByte(deviceMmiConstants.getInt());
                mMmiMgr.setSwitchWhilePlaying(byteDeviceMmiConsts);
            } else {
                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 setSwitchWhilePlaySettingLib: mMmiMgr was null");
            }
        }
    }

    @Override
    public void setRingtoneWhileTalkSettingLib(DeviceMmiConstants deviceMmiConstants){

        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 setRingtoneWhileTalkSettingLib: deviceMmiConstants : " + deviceMmiConstants.getInt() + ".");

        if(deviceMmiConstants == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF ||
                deviceMmiConstants == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_ON) {

            if (mMmiMgr != null) {
                byte byteDeviceMmiConsts = getIntToByte(deviceMmiConstants.getInt());

                mMmiMgr.setRingtoneWhileTalking(byteDeviceMmiConsts);
            } else {
                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 setRingtoneWhileTalkSettingLib: mMmiMgr was null");
            }
        }
    }

    private void setHasLeAudio(byte support){
        int[] result = getByteToBitIntArray(support);
        hasLeAudio = result[0];
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 setHasLeAudio:" + hasLeAudio);
    }

    @Override
    public boolean hasLeAudio(){
        boolean result = hasLeAudio == DeviceMmiConstants.HAS_LE_AUDIO_ON.getInt();
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 hasLeAudio: returned " + result);
        return result;
    }
}
