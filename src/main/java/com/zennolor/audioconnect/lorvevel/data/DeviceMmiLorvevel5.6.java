package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;
import com.zennolor.audioconnect.util.MyLogger;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DeviceMmiLorvevel5 extends DeviceMmiLorvevel4 {
    /*
     * 装着検知         3Lib
     */
    @Override
    public void setWearingDetection3Lib(DeviceMmiConstants deviceMmiConstantsWearingDetection, DeviceMmiConstants deviceMmiConstantsPlay, DeviceMmiConstants deviceMmiConstantsTouchSensor, DeviceMmiConstants deviceMmiConstantsReplay) {
        if (deviceMmiConstantsWearingDetection != DeviceMmiConstants.WEARING_DETECTION_ON &&
                deviceMmiConstantsWearingDetection != DeviceMmiConstants.WEARING_DETECTION_OFF) {
            return;
        }
        if (deviceMmiConstantsPlay != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP &&
                deviceMmiConstantsPlay != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY) {
            return;
        }
        if (deviceMmiConstantsTouchSensor != DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED &&
                deviceMmiConstantsTouchSensor != DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED) {
            return;
        }
        if (deviceMmiConstantsReplay != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_OFF &&
                deviceMmiConstantsReplay != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_ON) {
            return;
        }
        byte wearingDetection = (byte) (deviceMmiConstantsWearingDetection.getInt() & 0xff);
        byte stopOrPlay = (byte) (deviceMmiConstantsPlay.getInt() & 0xff);
        byte tapAccept = (byte) (deviceMmiConstantsTouchSensor.getInt() & 0xff);
        byte musicModeReplay = (byte) (deviceMmiConstantsReplay.getInt() & 0xff);
        mMmiMgr.setWearingDetectionSetting3(wearingDetection, stopOrPlay, tapAccept, musicModeReplay);
    }

    /*
     * サウンドモード
     */
    @Override
    public Integer setSoundMode(DeviceMmiConstants deviceMmiConstantsSoundMode) {
        Integer returnValue = -1;
        if (deviceMmiConstantsSoundMode == null) {
            return returnValue;
        }
        if (deviceMmiConstantsSoundMode == DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER ||
                deviceMmiConstantsSoundMode == DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2 ||
                deviceMmiConstantsSoundMode == DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE ||
                deviceMmiConstantsSoundMode == DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2 ||
                deviceMmiConstantsSoundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM ||
                deviceMmiConstantsSoundMode == DeviceMmiConstants.SOUNDE_MODE_SUPER_BASS_ENHANCER ||
                deviceMmiConstantsSoundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM2 ||
                deviceMmiConstantsSoundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM3 ||
                deviceMmiConstantsSoundMode == DeviceMmiConstants.SOUNDE_MODE_UNSET) {
            byte soundMode = (byte) (deviceMmiConstantsSoundMode.getInt() & 0xff);
            mPeqMgr.setPeqGroupIdx(soundMode);
            returnValue = 0;
        }
        return returnValue;
    }

    /*
     * クレードル電池         getCradleBattery
     */
    @Override
    public MutableLiveData<Integer> getCradleBattery() {
        MyLogger.getInstance().debugLog(30, TAG + " [Method] getCradleBattery(): return " + cradleBattery.getValue() + ".");

        return cradleBattery;
    }

    /*
     * ヘッドフォン初期化     待ち受け
     */

    @Override
    public void requestInitializeToLib() {
        MyLogger.getInstance().debugLog(10, TAG + " requestInitializeToLib:");
        if (mMmiMgr != null) {
            mMmiMgr.requestInitialize();
            dataStore.incrementNumberOfInitializeHeadphoneByApp();
        } else {
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel2 requestInitializeToLib: mMmiMgr was null");
        }
    }

    @Override
    public void setHeadphoneInitializeListener(DeviceMmi.HeadphoneInitializeListener headphoneInitializeListener) {
        this.headphoneInitializeListener = headphoneInitializeListener;
    }

    /*
     * ヘッドフォン電源OFF
     */

    @Override
    public MutableLiveData<Boolean> getIsResponseTurnOffSuccess() {
        MyLogger.getInstance().debugLog(10, TAG + " [Method] getIsResponseTurnOffSuccess():");

        return isResponseTurnOffSuccess;
    }

    @Override
    public void requestToTurnOffTheHeadphone() {
        MyLogger.getInstance().debugLog(10, TAG + " [Method] requestToTurnOffTheHeadphone():");

        mMmiMgr.requestToTurnOffTheHeadphone();
        dataStore.incrementNumberOfTurnOffByApp();
    }


    /*
     * VP 設定
     */
    @Override
    public void getVPSettingLib() {
        MyLogger.getInstance().debugLog(10, TAG + " getVPSettingLib:");
        if (mMmiMgr != null) {
            mMmiMgr.getVPSettings();
        } else {
            MyLogger.getInstance().debugLog(10, TAG + "getVPSettingLib: mMmiMgr was null");
        }
    }

    @Override
    public void setVPVolumeLib(int volume) {
        MyLogger.getInstance().debugLog(10, TAG + " setVPVolumeLib: vpVolume was " + volume);
        if (volume < 1 || 15 < volume) {
            MyLogger.getInstance().debugLog(40, TAG + " setVPVolumeLib: vpVolume was parameter error.");
            return;
        }
        if (mMmiMgr != null) {
            vpVolume.postValue(volume);
            mMmiMgr.setVPVolume(getIntToByte(volume));
        } else {
            MyLogger.getInstance().debugLog(10, TAG + "setVPVolumeLib: mMmiMgr was null");
        }
    }

    @Override
    public void setVPOutsideCtrlLib(DeviceMmiConstants deviceMmiConstants) {
        MyLogger.getInstance().debugLog(10, TAG + " setVPOutsideCtrlLib: deviceMmiConstants was " + deviceMmiConstants);
        if (deviceMmiConstants != DeviceMmiConstants.VP_OUTSIDE_CTRL_MODE_NAME &&
                deviceMmiConstants != DeviceMmiConstants.VP_OUTSIDE_CTRL_NOTIFICATION_TONE) {
            MyLogger.getInstance().debugLog(40, TAG + " setVPOutsideCtrlLib: vpOutsideCtrl was parameter error.");
            return;
        }
        if (mMmiMgr != null) {
            byte outsideCtrl = getIntToByte(deviceMmiConstants.getInt());
            vpOutsideCtrl.postValue(deviceMmiConstants);
            mMmiMgr.setVPOutsideCtrl(outsideCtrl);
        } else {
            MyLogger.getInstance().debugLog(10, TAG + "setVPVolumeLib: mMmiMgr was null");
        }
    }

    @Override
    public void setVPConnectedLib(String bdAddress, DeviceMmiConstants deviceMmiConstants) {
        MyLogger.getInstance().debugLog(10, TAG + " setVPConnectedLib: bdAddress was " + bdAddress);
        MyLogger.getInstance().debugLog(10, TAG + " setVPConnectedLib: deviceMmiConstants was " + deviceMmiConstants);
        if (bdAddress == null || bdAddress.isEmpty()) {
            MyLogger.getInstance().debugLog(40, TAG + " setVPConnectedLib: bdAddress was parameter error.");
            return;
        }
        if (deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_NOTIFICATION_SOUND &&
                deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_CONNECTED &&
                deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_SMART_PHONE &&
                deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_SMART_PHONE2 &&
                deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_COMPUTER &&
                deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_TABLET &&
                deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_AUDIO_PLAYER &&
                deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_DEVICE &&
                deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_NONE
        ) {
            MyLogger.getInstance().debugLog(40, TAG + " setVPConnectedLib: vpConnected was parameter error.");
            return;
        }
        String[] bytes = bdAddress.split(":");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (int i = bytes.length; i > 0; i--) {
            baos.write(Integer.parseInt(bytes[i - 1], 16));
        }

        if (mMmiMgr != null) {
            // VP ConnectedSettings --------------------------------------------------------//
            // 該当アドレスの設定のアナウンスを更新する
            if (vpConnectedSettings.getValue() != null) {
                Iterator<VPConnectedSetting> iterator = vpConnectedSettings.getValue().iterator();
                while (iterator.hasNext()) {
                    VPConnectedSetting vpConnectedSetting = iterator.next();
                    if (bdAddress.equals(vpConnectedSetting.getBdAddress())) {
                        vpConnectedSetting.setConnectedAnnounce(deviceMmiConstants);
                        break;
                    }
                }
            }
            //-------------------------------------------------------------------//

            byte vpConnected = getIntToByte(deviceMmiConstants.getInt());
            mMmiMgr.setVPConnected(baos.toByteArray(), vpConnected);
        } else {
            MyLogger.getInstance().debugLog(10, TAG + "setVPConnectedLib: mMmiMgr was null");
        }
    }

    @Override
    public void requestVPPlayLib() {
        MyLogger.getInstance().debugLog(10, TAG + " requestVPPlayLib:");
        if (mMmiMgr != null) {
            mMmiMgr.requestVPPlay();
        } else {
            MyLogger.getInstance().debugLog(10, TAG + "requestVPPlayLib: mMmiMgr was null");
        }
    }

    @Override
    public void fixVPSettingsLib() {
        MyLogger.getInstance().debugLog(10, TAG + " fixVPSettingsLib:");
        if (mMmiMgr != null) {
            mMmiMgr.fixVPSettings();
        } else {
            MyLogger.getInstance().debugLog(10, TAG + "fixVPSettingsLib: mMmiMgr was null");
        }
    }

    // ここよりprivate method =======================================================================
    private VPConnectedSetting parseVPConnection(byte[] packet) {
        /**
         * packet[0] ~ packet[5] : VP Connected's Bluetooth address
         * packet[6] ~ packet[37] : VP Connected's Device name (null終端)
         * packet[38] : VP Connected setting's Announce
         **/
        MyLogger.getInstance().debugLog(10, TAG + " parseVPConnection: packet was " + packet + ".");
        DeviceMmiConstants connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_NOTIFICATION_SOUND;
        String bdAddress;
        StringBuilder sb = new StringBuilder();
        String deviceName;
        byte[] bdAddressbytes;
        deviceName = new String(packet, 6, 32, StandardCharsets.UTF_8);
        deviceName = deviceName.replaceAll("\\u0000", "");
        MyLogger.getInstance().debugLog(10, TAG + " parseVPConnection: deviceName = " + deviceName + ".");
        bdAddressbytes = Arrays.copyOfRange(packet, 0, 6); //0,1,2,3,4,5
        for (int i = bdAddressbytes.length; i > 0; i--) {
            sb.append(String.format("%02X", bdAddressbytes[i - 1]));
            if (bdAddressbytes.length * 2 + (bdAddressbytes.length - 1) > sb.length()) {
                sb.append(":");
            }
        }
        bdAddress = sb.toString();
        MyLogger.getInstance().debugLog(10, TAG + " parseVPConnection: bdAddress = " + bdAddress + ".");

        int mConnectedAnnounce = packet[38] & 0xFF;
        if (mConnectedAnnounce == DeviceMmiConstants.VP_CONNECTED_CONNECTED.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_CONNECTED;
        } else if (mConnectedAnnounce == DeviceMmiConstants.VP_CONNECTED_SMART_PHONE.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_SMART_PHONE;
        } else if (mConnectedAnnounce == DeviceMmiConstants.VP_CONNECTED_SMART_PHONE2.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_SMART_PHONE2;
        } else if (mConnectedAnnounce == DeviceMmiConstants.VP_CONNECTED_COMPUTER.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_COMPUTER;
        } else if (mConnectedAnnounce == DeviceMmiConstants.VP_CONNECTED_TABLET.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_TABLET;
        } else if (mConnectedAnnounce == DeviceMmiConstants.VP_CONNECTED_AUDIO_PLAYER.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_AUDIO_PLAYER;
        } else if (mConnectedAnnounce == DeviceMmiConstants.VP_CONNECTED_DEVICE.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_DEVICE;
        } else if (mConnectedAnnounce == DeviceMmiConstants.VP_CONNECTED_NONE.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_NONE;
        }
        MyLogger.getInstance().debugLog(10, TAG + " parseVPConnection: connectedAnnounce = " + connectedAnnounce + ".");
        return new VPConnectedSetting(bdAddress, deviceName, connectedAnnounce);
    }


    // ここよりgetter, public method==================================================================
    @Override
    public MutableLiveData<Integer> getVPVolume() {
        MyLogger.getInstance().debugLog(10, TAG + " getVPVolume: return was " + vpVolume + ".");
        return vpVolume;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getVPOutsideCtrl() {
        MyLogger.getInstance().debugLog(10, TAG + " getVPOutsideCtrl: return was " + vpOutsideCtrl + ".");
        return vpOutsideCtrl;
    }

    @Override
    public MutableLiveData<ArrayList<VPConnectedSetting>> getVPConnectedSettings() {
        MyLogger.getInstance().debugLog(10, TAG + " getVPConnectedSettings: return was " + vpConnectedSettings + ".");
        return vpConnectedSettings;
    }

    @Override
    public void getConnectedDevicesLib() {
        MyLogger.getInstance().debugLog(10, TAG + " getConnectedDevicesLib:");
        if (mMmiMgr != null) {
            mMmiMgr.getConnectedDevices();
        } else {
            MyLogger.getInstance().debugLog(10, TAG + "getConnectedDevicesLib: mMmiMgr was null");
        }
    }

    @Override
    public MutableLiveData<List<String>> getConnectedDevices() {
        MyLogger.getInstance().debugLog(40, TAG + " getConnectedDevices:");
        return connectedDevices;
    }

    /*
     * デモモード
     */

    //UI 取得
    @Override
    public void getDemoModeLib(int leftOrRight) {
        MyLogger.getInstance().debugLog(10, TAG + " getDemoModeLib: leftOrRight was " + leftOrRight);
        if (mMmiMgr != null) {
            byte lefrOrByte = getIntToByte(leftOrRight);
            mMmiMgr.getDemoMode(lefrOrByte);
        } else {
            MyLogger.getInstance().debugLog(10, TAG + "getDemoModeLib: mMmiMgr was null");
        }
    }

    //LiveData供給
    @Override
    public MutableLiveData<DeviceMmiConstants> getDemoMode(DeviceMmiConstants leftOrRight) {
        if (leftOrRight == DeviceMmiConstants.DEVICE_LEFT) {
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel5 getDemoMode: DEVICE_LEFT  = " + demoModeLeft.getValue());
            return demoModeLeft;
        } else {
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel5 getDemoMode: DEVICE_RIGHT = " + demoModeRight.getValue());
            return demoModeRight;
        }
    }

    @Override
    public void setDemoModeLib(DeviceMmiConstants leftOrRight, DeviceMmiConstants demoMode) {
        MyLogger.getInstance().debugLog(10, TAG + " setDemoModeLib: leftOrRight was " + leftOrRight);
        MyLogger.getInstance().debugLog(10, TAG + " setDemoModeLib: demoMode was " + demoMode);
        if (leftOrRight != DeviceMmiConstants.DEVICE_LEFT &&
                leftOrRight != DeviceMmiConstants.DEVICE_RIGHT &&
                leftOrRight != DeviceMmiConstants.DEVICE_BOTH) {
            return;
        }
        if (demoMode != DeviceMmiConstants.DEMO_MODE_OFF &&
                demoMode != DeviceMmiConstants.DEMO_MODE_ON &&
                demoMode != DeviceMmiConstants.DEMO_MODE_EXHIBIT) {
            return;
        }
        if (mMmiMgr != null) {
            byte lefrOrByte = getIntToByte(leftOrRight.getInt());
            byte demoModeByte = getIntToByte(demoMode.getInt());
            mMmiMgr.setDemoMode(lefrOrByte, demoModeByte);
        } else {
            MyLogger.getInstance().debugLog(10, TAG + "setDemoModeLib: mMmiMgr was null");
        }
    }


    /*
    使用時間
     */

    @Override
    public MutableLiveData<UsageTime> getUsageTime() {
        return usageTime;
    }

    @Override
    public void getUsageTimeToLib(DeviceMmiConstants lefrOrRight) {
        MyLogger.getInstance().debugLog(10, TAG + " getUsageTimeToLib: leftOrRight was " + lefrOrRight);
        if (lefrOrRight != DeviceMmiConstants.DEVICE_LEFT &&
                lefrOrRight != DeviceMmiConstants.DEVICE_RIGHT) {
            return;
        }
        byte lefrOrByte;
        if (mMmiMgr != null) {
            lefrOrByte = getIntToByte(lefrOrRight.getInt());
            mMmiMgr.getUsageTime(lefrOrByte);
        } else {
            MyLogger.getInstance().debugLog(10, TAG + "getUsageTimeToLib: mMmiMgr was null");
        }
    }

    /**
     * Function support (bit5) ANC customize
     */
    private void setHasAncCustomize(byte packet) {
        int[] tmp = getByteToBitIntArray(packet);//bit5
        this.hasAncCustomise = tmp[5];
        MyLogger.getInstance().debugLog(10, TAG + " setHasAncCustomize:" + this.hasAncCustomise);
    }

    @Override
    public boolean isAncCustomize() {
        boolean returnValue;
        if (hasAncCustomise == DeviceMmiConstants.HAS_ANC_CUSTOMIZE_ON.getInt()) {
            returnValue = true;
        } else {
            returnValue = false;
        }
        MyLogger.getInstance().debugLog(10, TAG + " isAncCustomize: returned " + returnValue);
        return returnValue;
    }

    /**
     * Function support (bit4) Wearing test
     */
    private void setHasWearingTest(byte packet) {
        int[] tmp = getByteToBitIntArray(packet);//bit4
        this.hasWearingTest = tmp[4];
        MyLogger.getInstance().debugLog(10, TAG + " setHasWearingTest:" + this.hasWearingTest);

    }

    @Override
    public boolean hasWearingTest() {
        boolean returnValue;
        if (hasWearingTest == DeviceMmiConstants.HAS_WEARING_TEST_ON.getInt()) {
            returnValue = true;
        } else {
            returnValue = false;
        }
        MyLogger.getInstance().debugLog(10, TAG + " hasWearingTest: returned " + returnValue);
        return returnValue;
    }

    @Override
    public void startWearingTest() {
        MyLogger.getInstance().debugLog(40, TAG + " startWearingTest: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void stopWearingTest() {

        MyLogger.getInstance().debugLog(10, TAG + " stopWearingTest:");
        if (mMmiMgr != null) {
            mMmiMgr.stopWearingTest();
        } else {
            MyLogger.getInstance().debugLog(10, TAG + "stopWearingTest: mMmiMgr was null");
        }
    }

    @Override
    public void measureWearingTest() {
        MyLogger.getInstance().debugLog(10, TAG + " measureWearingTest:");
        if (mMmiMgr != null) {
            mMmiMgr.measureWearingTest();
        } else {
            MyLogger.getInstance().debugLog(10, TAG + "measureWearingTest: mMmiMgr was null");
        }
    }

    @Override
    public void duringWearingTest() {
        MyLogger.getInstance().debugLog(10, TAG + " duringWearingTest:");
        if (mMmiMgr != null) {
            mMmiMgr.duringWearingTest();
        } else {
            MyLogger.getInstance().debugLog(10, TAG + "duringWearingTest: mMmiMgr was null");
        }
    }

    @Override
    public void setStartWearingTestListener(DeviceMmi.StartWearingTestListener startWearingTestListener) {

        MyLogger.getInstance().debugLog(10, TAG + "setStartWearingTestListener:");
        this.startWearingTestListener = startWearingTestListener;
    }

    @Override
    public void setStopWearingTestListener(DeviceMmi.StopWearingTestListener stopWearingTestListener) {

        MyLogger.getInstance().debugLog(10, TAG + "setStopWearingTestListener:");
        this.stopWearingTestListener = stopWearingTestListener;
    }

    @Override
    public void setMeasureWearingTestListener(DeviceMmi.MeasureWearingTestListener measureWearingTestListener) {

        MyLogger.getInstance().debugLog(10, TAG + "setMeasureWearingTestListener:");
        this.measureWearingTestListener = measureWearingTestListener;
    }

    @Override
    public void setDuringWearingTestListener(DeviceMmi.DuringWearingTestListener duringWearingTestListener) {

        MyLogger.getInstance().debugLog(10, TAG + "setDuringWearingTestListener:");
        this.duringWearingTestListener = duringWearingTestListener;
    }

    private void setHaschargeError(byte packet) {
        int[] tmp = getByteToBitIntArray(packet);//bit3
        this.hasChargeError = tmp[3];
        MyLogger.getInstance().debugLog(10, TAG + " setHaschargeError:" + this.hasChargeError);
    }

    @Override
    public boolean hasChargeError() {
        boolean returnValue;
        if (hasChargeError == DeviceMmiConstants.HAS_CHARGE_ERROR_ON.getInt()) {
            returnValue = true;
        } else {
            returnValue = false;
        }
        MyLogger.getInstance().debugLog(10, TAG + " hasChargeError: returned " + returnValue);
        return returnValue;
    }

    @Override
    public MutableLiveData<ChargeError> getChargeError() {
        return chargeError;
    }
}
