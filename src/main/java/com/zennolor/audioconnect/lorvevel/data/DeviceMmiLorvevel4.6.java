package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.util.MyLogger;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceMmiLorvevel4 extends DeviceMmiLorvevel3 {

    /**
     * Set value of VP outside control to Library.
     *
     * @param deviceMmiConstants Value of VP outside control
     */
    @Override
    public void setVPOutsideCtrlLib(DeviceMmiConstants deviceMmiConstants) {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 setVPOutsideCtrlLib: deviceMmiConstants was " + deviceMmiConstants);

        if ((deviceMmiConstants != DeviceMmiConstants.VP_OUTSIDE_CTRL_MODE_NAME)
                && (deviceMmiConstants != DeviceMmiConstants.VP_OUTSIDE_CTRL_NOTIFICATION_TONE)) {
            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel4 setVPOutsideCtrlLib: vpOutsideCtrl was parameter error.");
            return;
        }

        if (mMmiMgr != null) {

            //Command parameter
            byte byteValue = getIntToByte(deviceMmiConstants.getInt());

            // Change cache data.
            vpOutsideCtrl.postValue(deviceMmiConstants);

            mMmiMgr.setVPOutsideCtrl(byteValue);

        } else {
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel4 setVPVolumeLib: mMmiMgr was null");
        }

    }



    /**
     * Set value of Connected Setting to Library.
     *
     * @param bdAddress          BDAddress
     * @param deviceMmiConstants Value of Connected Setting
     */
    @Override
    public void setVPConnectedLib(String bdAddress, DeviceMmiConstants deviceMmiConstants) {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 setVPConnectedLib: bdAddress was " + bdAddress);
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 setVPConnectedLib: deviceMmiConstants was " + deviceMmiConstants);

        if ((bdAddress == null) || bdAddress.isEmpty()) {
            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel4 setVPConnectedLib: bdAddress was parameter error.");
            return;
        }

        if ((deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_NOTIFICATION_SOUND)
                && (deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_CONNECTED)
                && (deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_SMART_PHONE)
                && (deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_SMART_PHONE2)
                && (deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_COMPUTER)
                && (deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_TABLET)
                && (deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_AUDIO_PLAYER)
                && (deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_DEVICE)) {
            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel4 setVPConnectedLib: vpConnected was parameter error.");
            return;
        }

        //Command parameter
        String[] splitBDAddress = bdAddress.split(":");
        ByteArrayOutputStream srcBytes = new ByteArrayOutputStream();
        for (int i = splitBDAddress.length; i > 0; i--){
            srcBytes.write(Integer.parseInt(splitBDAddress[i - 1], 16));
        }

        if (mMmiMgr != null) {

            // Change cache data.
            if (vpConnectedSettings.getValue() != null) {
                for (VPConnectedSetting vpConnectedSetting : vpConnectedSettings.getValue()) {
                    if (bdAddress.equals(vpConnectedSetting.getBdAddress())) {
                        vpConnectedSetting.setConnectedAnnounce(deviceMmiConstants);
                        break;
                    }
                }
            }

            //Command parameter
            byte byteValue = getIntToByte(deviceMmiConstants.getInt());

            mMmiMgr.setVPConnected(srcBytes.toByteArray(), byteValue);

        } else {
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel4 setVPConnectedLib: mMmiMgr was null");
        }

    }

    /**
     * Request sound check source of voice prompt.
     **/
    @Override
    public void requestVPPlayLib() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 requestVPPlayLib:");

        if (mMmiMgr != null) {
            mMmiMgr.requestVPPlay();
        } else {
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel4 requestVPPlayLib: mMmiMgr was null");
        }
    }

    /**
     * Send a message to change each voice prompt setting.
     **/
    @Override
    public void fixVPSettingsLib() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 fixVPSettingsLib:");

        if (mMmiMgr != null) {
            mMmiMgr.fixVPSettings();
        } else {
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel4 fixVPSettingsLib: mMmiMgr was null");
        }
    }

    /**
     * Parse packet to VP Connection setting.
     *
     * @param packet Packet
     * @return VPConnectedSetting
     */
    private VPConnectedSetting parseVPConnection(byte[] packet) {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 parseVPConnection: packet was " + packet + ".");

        DeviceMmiConstants connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_NOTIFICATION_SOUND;

        StringBuilder bdAddressBuilder = new StringBuilder();
        String deviceName = new String(packet, 6, 32, StandardCharsets.UTF_8).replaceAll("\\u0000", "");
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 parseVPConnection: deviceName = " + deviceName + ".");

        byte[] bdAddress = Arrays.copyOfRange(packet, 0, 6);
        for (int i = bdAddress.length; i > 0; i--) {
            bdAddressBuilder.append(String.format("%02X", bdAddress[i - 1]));
            if (bdAddress.length * 2 + (bdAddress.length - 1) > bdAddressBuilder.length()) {
                bdAddressBuilder.append(":");
            }
        }
        String bdAddressStr = bdAddressBuilder.toString();
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 parseVPConnection: bdAddress = " + bdAddressStr + ".");

        if (packet[38] == DeviceMmiConstants.VP_CONNECTED_CONNECTED.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_CONNECTED;
        } else if (packet[38] == DeviceMmiConstants.VP_CONNECTED_SMART_PHONE.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_SMART_PHONE;
        } else if (packet[38] == DeviceMmiConstants.VP_CONNECTED_SMART_PHONE2.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_SMART_PHONE2;
        } else if (packet[38] == DeviceMmiConstants.VP_CONNECTED_COMPUTER.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_COMPUTER;
        } else if (packet[38] == DeviceMmiConstants.VP_CONNECTED_TABLET.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_TABLET;
        } else if (packet[38] == DeviceMmiConstants.VP_CONNECTED_AUDIO_PLAYER.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_AUDIO_PLAYER;
        } else if (packet[38] == DeviceMmiConstants.VP_CONNECTED_DEVICE.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_DEVICE;
        }

        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 parseVPConnection: connectedAnnounce = " + connectedAnnounce + ".");

        return new VPConnectedSetting(bdAddressStr, deviceName, connectedAnnounce);
    }

    /**
     * Get volume value of voice prompt.
     *
     * @return Volume value of voice prompt
     */
    @Override
    public MutableLiveData<Integer> getVPVolume() {

        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 getVPVolume: return was " + vpVolume + ".");

        return vpVolume;
    }

    /**
     * Get value of VP outside control.
     *
     * @return Value of VP outside control
     */
    @Override
    public MutableLiveData<DeviceMmiConstants> getVPOutsideCtrl() {

        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 getVPOutsideCtrl: return was " + vpOutsideCtrl + ".");

        return vpOutsideCtrl;
    }

    /**
     * Get value of VP connected.
     *
     * @return Value of VP connected
     */
    @Override
    public MutableLiveData<ArrayList<VPConnectedSetting>> getVPConnectedSettings() {

        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 getVPConnectedSettings: return was " + vpConnectedSettings + ".");

        return vpConnectedSettings;
    }

    /**
     * Send a message to acknowledge the device information (BDAddress) connected to the device.
     **/
    @Override
    public void getConnectedDevicesLib() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 getConnectedDevicesLib:");

        if (mMmiMgr != null) {
            mMmiMgr.getConnectedDevices();
        } else {
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel4 getConnectedDevicesLib: mMmiMgr was null");
        }
    }

    /**
     * Get connected devices.
     *
     * @return connected devices
     */
    @Override
    public MutableLiveData<List<String>> getConnectedDevices() {

        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel4 getConnectedDevices:");

        return connectedDevices;
    }

    /**
     * Send a message to get play status of demo mode to the device.
     *
     * @param leftOrRight Specify left or right
     */
    @Override
    public void getDemoModeLib(int leftOrRight) {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 getDemoModeLib: leftOrRight was " + leftOrRight);

        if (mMmiMgr != null) {
            mMmiMgr.getDemoMode(getIntToByte(leftOrRight));
        } else {
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel4 getDemoModeLib: mMmiMgr was null");
        }

    }

    /**
     * Get play status of DemoMode.
     *
     * @param deviceMmiConstants Specify left or right
     * @return Play status of demo mode
     */
    @Override
    public MutableLiveData<DeviceMmiConstants> getDemoMode(DeviceMmiConstants deviceMmiConstants) {

        if (deviceMmiConstants == DeviceMmiConstants.DEVICE_LEFT) {
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 getDemoMode: DEVICE_LEFT  = " + demoModeLeft.getValue());
            return demoModeLeft;
        } else {
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 getDemoMode: DEVICE_RIGHT = " + demoModeRight.getValue());
            return demoModeRight;
        }
    }

    /**
     * Send a message to set play status of demo mode.
     *
     * @param leftOrRight    Specify left or right
     * @param deviceMmiModel Play status of demo mode
     */
    @Override
    public void setDemoModeLib(DeviceMmiConstants leftOrRight, DeviceMmiConstants deviceMmiModel) {

        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 setDemoModeLib: leftOrRight was " + leftOrRight);
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 setDemoModeLib: demoMode was " + deviceMmiModel);

        if ((leftOrRight != DeviceMmiConstants.DEVICE_LEFT) && (leftOrRight != DeviceMmiConstants.DEVICE_RIGHT)) {
            return;
        }

        if ((deviceMmiModel != DeviceMmiConstants.DEMO_MODE_OFF) && (deviceMmiModel != DeviceMmiConstants.DEMO_MODE_ON)) {
            return;
        }

        if (mMmiMgr != null) {

            //Command parameter
            byte deviceName = getIntToByte(leftOrRight.getInt());
            byte demoMode = getIntToByte(deviceMmiModel.getInt());

            mMmiMgr.setDemoMode(deviceName, demoMode);
        } else {
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel4 setDemoModeLib: mMmiMgr was null");
        }

    }

    /**
     * Get cache data of UsageTime.
     *
     * @return UsageTime
     */
    @Override
    public MutableLiveData<UsageTime> getUsageTime() {
        return usageTime;
    }

    /**
     * Send a message to get the usage time to the device.
     *
     * @param leftOrRight Specify left or right
     */
    @Override
    public void getUsageTimeToLib(DeviceMmiConstants leftOrRight) {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 getUsageTimeToLib: leftOrRight was " + leftOrRight);

        if ((leftOrRight != DeviceMmiConstants.DEVICE_LEFT) && (leftOrRight != DeviceMmiConstants.DEVICE_RIGHT)) {
            return;
        }

        if (mMmiMgr != null) {

            //Command parameter
            byte param = getIntToByte(leftOrRight.getInt());

            mMmiMgr.getUsageTime(param);

        } else {
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel4 getUsageTimeToLib: mMmiMgr was null");
        }

    }

    /**
     * Check if the ANC Customize function is supported.
     *
     * @param value Packet
     */
    private void setHasAncCustomize(byte value) {
        int[] fileInfo = getByteToBitIntArray(value);
        hasAncCustomise = fileInfo[5]; // b5
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 setHasAncCustomize:" + hasAncCustomise);
    }

    /**
     * Gets existing listening mode customization
     *
     * @return whether listening mode customization exist
     */
    @Override
    public boolean isAncCustomize() {
        boolean isAncCustomise = hasAncCustomise == DeviceMmiConstants.HAS_ANC_CUSTOMIZE_ON.getInt();
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 isAncCustomize: returned " + isAncCustomise);
        return isAncCustomise;
    }

    /**
     * Check if the Wearing Test function is supported.
     *
     * @param value Packet
     */
    private void setHasWearingTest(byte value) {
        int[] fileInfo = getByteToBitIntArray(value);
        hasWearingTest = fileInfo[4]; // b4
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 setHasWearingTest:" + hasWearingTest);
    }

    /**
     * Check if the Wearing Test is supported
     *
     * @return whether the Wearing Test is supported
     */
    @Override
    public boolean hasWearingTest() {
        boolean hasWearingTestB = hasWearingTest == DeviceMmiConstants.HAS_WEARING_TEST_ON.getInt();
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 hasWearingTest: returned " + hasWearingTestB);
        return hasWearingTestB;
    }

    /**
     * Send Start Wearing Test command to Library.
     */
    @Override
    public void startWearingTest() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 startWearingTest:");

        if ((mMmiMgr != null) && (modelId != null) && (modelId.getValue() != null)) {
            int athenaGolden = DeviceMmiConstants.START_WEARING_TEST_AZ100_S_GOLDEN.getInt();
            int athenaOpen = DeviceMmiConstants.START_WEARING_TEST_AZ100_S_OPEN.getInt();
            short crcCode = DeviceMmiConstants.START_WEARING_TEST_AZ100_CRC.getShort();

            mMmiMgr.startWearingTest(Constants.UnitVersion.VERSION4.getValue(), athenaGolden, athenaOpen, crcCode);
        } else {
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel4 startWearingTest: mMmiMgr was null");
        }
    }

    /**
     * Send Stop Wearing Test command to Library.
     */
    @Override
    public void stopWearingTest() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 stopWearingTest:");

        if (mMmiMgr != null) {
            mMmiMgr.stopWearingTest();
        } else {
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel4 stopWearingTest: mMmiMgr was null");
        }
    }

    /**
     * Send Measure Wearing Test command to Library.
     */
    @Override
    public void measureWearingTest() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 measureWearingTest:");

        if (mMmiMgr != null) {
            mMmiMgr.measureWearingTest();
        } else {
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel4 measureWearingTest: mMmiMgr was null");
        }
    }

    /**
     * Send During Wearing Test command to Library.
     */
    @Override
    public void duringWearingTest() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 duringWearingTest:");

        if (mMmiMgr != null) {
            mMmiMgr.duringWearingTest();
        } else {
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel4 duringWearingTest: mMmiMgr was null");
        }
    }

    /**
     * Set Listener of Start Wearing Test.
     */
    @Override
    public void setStartWearingTestListener(DeviceMmi.StartWearingTestListener startWearingTestListener) {
        MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel4 setStartWearingTestListener:");
        this.startWearingTestListener = startWearingTestListener;
    }

    /**
     * Set Listener of Stop Wearing Test.
     */
    @Override
    public void setStopWearingTestListener(DeviceMmi.StopWearingTestListener stopWearingTestListener) {
        MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel4 setStopWearingTestListener:");
        this.stopWearingTestListener = stopWearingTestListener;
    }

    /**
     * Set Listener of Measure Wearing Test.
     */
    @Override
    public void setMeasureWearingTestListener(DeviceMmi.MeasureWearingTestListener measureWearingTestListener) {
        MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel4 setMeasureWearingTestListener:");
        this.measureWearingTestListener = measureWearingTestListener;
    }

    /**
     * Set Listener of During Wearing Test.
     */
    @Override
    public void setDuringWearingTestListener(DeviceMmi.DuringWearingTestListener duringWearingTestListener) {
        MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel4 setDuringWearingTestListener:");
        this.duringWearingTestListener = duringWearingTestListener;
    }

    /**
     * Check if the Charge Error is supported.
     *
     * @param value Packet
     */
    private void setHaschargeError(byte value) {
        int[] fileInfo = getByteToBitIntArray(value);
        hasChargeError = fileInfo[3]; // b3
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 setHaschargeError:" + hasChargeError);
    }

    /**
     * Check if the Charge Error is supported
     *
     * @return whether the Charge Error is supported
     */
    @Override
    public boolean hasChargeError() {
        boolean hasChargeErrorB = hasChargeError == DeviceMmiConstants.HAS_CHARGE_ERROR_ON.getInt();
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 hasChargeError: returned " + hasChargeErrorB);
        return hasChargeErrorB;
    }


    /**
     * Charge Error.
     *
     * @return Charge Error
     */
    @Override
    public MutableLiveData<ChargeError> getChargeError() {
        return chargeError;
    }

    /**
     * Send a message to get the charge error information. Set to the leftRight parameter the
     * headphone information you want to acquire.
     *
     * @param leftOrRight Specify left or right
     */
    @Override
    public void getChargeErrorToLib(DeviceMmiConstants leftOrRight) {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 getChargeErrorToLib: leftOrRight was " + leftOrRight);

        if ((leftOrRight != DeviceMmiConstants.DEVICE_LEFT) && (leftOrRight != DeviceMmiConstants.DEVICE_RIGHT)) {
            return;
        }

        if (mMmiMgr != null) {
            //Command parameter
            byte byteValue = getIntToByte(leftOrRight.getInt());

            mMmiMgr.getChargeError(byteValue);
        } else {
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel4 getChargeErrorToLib: mMmiMgr was null");
        }

    }

    /**
     * Used to send a request to reset charge error information stored in the device.
     *
     * @param leftOrRight Specify left or right
     */
    @Override
    public void requestToClearChargeError(DeviceMmiConstants leftOrRight) {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] requestToClearChargeError():");

        if ((leftOrRight != DeviceMmiConstants.DEVICE_LEFT) && (leftOrRight != DeviceMmiConstants.DEVICE_RIGHT)) {
            return;
        }

        if (mMmiMgr != null) {
            //Command parameter
            byte byteValue = getIntToByte(leftOrRight.getInt());

            mMmiMgr.requestToClearChargeError(byteValue);
        } else {
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel4 requestToClearChargeError: mMmiMgr was null");
        }

    }

    /**
     * Check if has additional connected VP.
     *
     * @param value Packet
     */
    private void setHasAdditionalConnectedVP(byte value) {
        int[] fileInfo = getByteToBitIntArray(value);
        hasAdditionalConnectedVP = fileInfo[2]; // b2
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 setAdditionalVP:" + hasAdditionalConnectedVP);
    }


    /**
     * Get value whether has additional connected VP.
     *
     * @return whether has additional connected VP
     */
    @Override
    public boolean hasAdditionalConnectedVP() {
        boolean hasAdditionalConnectedVPB = hasAdditionalConnectedVP == DeviceMmiConstants.HAS_ADDITIONAL_CONNECTED_VP_ON.getInt();
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 hasAdditionalVP: returned " + hasAdditionalConnectedVPB);
        return hasAdditionalConnectedVPB;
    }

    /**
     * Check if has multi point behavior.
     *
     * @param value Packet
     */
    private void setHasMultiPointBehavior(byte value) {
        int[] fileInfo = getByteToBitIntArray(value);
        hasMultiPointBehavior = fileInfo[1]; // b1
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 setHasMultiPointBehavior:" + hasMultiPointBehavior);
    }

}
