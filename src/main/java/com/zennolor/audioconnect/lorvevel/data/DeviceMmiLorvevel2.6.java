package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libpeq.model.PeqBandInfo;
import com.lorvevel.libpeq.model.PeqUiDataStru;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.Arrays;

/**
 * Lorvevel-based DeviceMmi that keeps device state in LiveData fields and forwards get and set
 * requests to mMmiMgr. Every call into mMmiMgr is skipped with a log line when it is null, so such
 * requests are dropped rather than queued.
 */
public class DeviceMmiLorvevel2 implements DeviceMmi {

    protected String mBdAddress = "";
    protected String edrAddress = "";
    protected boolean isDisconnectedByModeChanging;

    protected DeviceFota deviceFota;
    protected LorvevelMmiMgr mMmiMgr;

    protected NotificationManager notificationManager;
    protected MutableLiveData<Integer> fwState;
    protected MutableLiveData<Integer> batteryLeft;
    protected MutableLiveData<Integer> batteryRight;

    protected MutableLiveData<DeviceMmiConstants> modelId;
    protected DataStore dataStore;
    protected Constants.HeadPhoneType headPhoneType;

    private int iOutsideToggleSettingAvaillable;
    private int iLedFlashSettingAvailable;
    protected MutableLiveData<Integer> outsideToggleSetting;
    protected MutableLiveData<Integer> ledFlashSetting;

    protected MutableLiveData<Boolean> isGetKeyMapError;

    private int isKeyEnableSettingAvailable;
    protected MutableLiveData<Integer> keyEnableSetting;
    private int isKeyCustomizeSettingAvailable;

    /**
     * getTransferProgress dereferences deviceFota without a check, so callers should test this
     * first.
     */
    @Override
    public boolean existDeviceForaLorvevel() {
        return (deviceFota != null);
    }

    @Override
    public MutableLiveData<Integer> getTransferProgress() {
        return deviceFota.getTransferProgress();
    }

    @Override
    public boolean getIsModeChanging() {
        return isDisconnectedByModeChanging;
    }

    /**
     * Builds five bands with fixed center values 100, 315, 1000, 3150 and 10000. gain must have at
     * least five entries, and only the first five are read. Each band's second value is half its
     * center, e.g. 3150 gives 1575.
     */
    protected PeqUiDataStru genRealTimeUiData(float[] gain, double master_gain) {
        float[] center = new float[5];
        center[0] = 100;
        center[1] = 315;
        center[2] = 1000;
        center[3] = 3150;
        center[4] = 10000;

        PeqBandInfo[] peqBandInfos = new PeqBandInfo[5];
        for (int i = 0; i < 5; i++) {
            peqBandInfos[i] = new PeqBandInfo((byte) 2,
                    center[i],
                    center[i] / 2,
                    gain[i],
                    (byte) 1);
            MyLogger.getInstance().debugLog(10, "gain[" + i + "]" + gain[i]);
        }
        PeqUiDataStru peqUiDataStru = new PeqUiDataStru(peqBandInfos);
        peqUiDataStru.setMasterGain(master_gain);
        return peqUiDataStru;
    }

    /**
     * Only the AAC and LDAC bits of setting are tested; other bits are ignored. Both set gives
     * LDAC priority. AAC alone gives sound quality priority. LDAC alone gives connection priority
     * limited to LDAC. Neither gives plain connection priority.
     */
    protected DeviceMmiConstants parseByteToA2DPOptionCodec(byte setting) {
        DeviceMmiConstants result;
        if ((setting & DeviceMmiConstants.A2DP_OPTION_CODEC_AAC.getInt()) != 0) {
            if ((setting & DeviceMmiConstants.A2DP_OPTION_CODEC_LDAC.getInt()) != 0) {
                MyLogger.getInstance().debugLog(10,
                        "[class] DeiceMmiLorvevel2 [Method] purseByteToA2DPOptionCodec: return A2DP_CODEC_MODE_LDAC_PRIORITY.");
                result = DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY;
            } else {

                MyLogger.getInstance().debugLog(10,
                        "[class] DeiceMmiLorvevel2 [Method] purseByteToA2DPOptionCodec: return A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY.");
                result = DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY;
            }
        } else if ((setting & DeviceMmiConstants.A2DP_OPTION_CODEC_LDAC.getInt()) != 0) {
            MyLogger.getInstance().debugLog(10,
                    "[class] DeiceMmiLorvevel2 [Method] purseByteToA2DPOptionCodec: return A2DP_CODEC_MODE_CONNECTION_PRIORITY_SETTING_ONLY_LDAC.");
            result = DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY_SETTING_ONLY_LDAC;
        } else {
            MyLogger.getInstance().debugLog(10,
                    "[class] DeiceMmiLorvevel2 [Method] purseByteToA2DPOptionCodec: return A2DP_CODEC_MODE_CONNECTION_PRIORITY.");
            result = DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY;
        }
        return result;
    }

    /**
     * Only firmwareState 2 shows a notification. oldFwState is used only in the log for states 0,
     * 4 and 5. One model-dependent threshold applies to both sides.
     */
    public void showFwNotification(int oldFwState, int firmwareState) {
        Constants.HeadPhoneType type = headPhoneType;
        int batteryThreshold = DeviceFotaConstants.getBatteryThresholdApp(modelId.getValue(), Constants.TransferType.FIRMWARE);

        switch (firmwareState) {
            case 2: {
                // battery status: -1 = unknown, 0 = below threshold, 1 = enough
                int leftStatus = -1;
                int rightStatus = -1;

                // Test mode suppresses the notification after the threshold lookup but before any
                // battery value is read.
                if (Constants.isTestMode()) {
                    return;
                }

                // For OVH only batteryLeft is checked, and isSingle is always passed as false.
                if (Constants.HeadPhoneType.OVH.equals(type)) {
                    // A null or -1 level counts as unknown. A level equal to the threshold counts
                    // as enough.
                    if (this.batteryLeft.getValue() == null || this.batteryLeft.getValue() == -1) {
                        leftStatus = -1;
                    } else {
                        if (this.batteryLeft.getValue() < batteryThreshold) {
                            leftStatus = 0;
                        } else {
                            leftStatus = 1;
                        }
                    }

                    // Only a known level below the threshold counts as low; an unknown level does
                    // not.
                    boolean isLowBattery;
                    if (leftStatus == 1) {
                        isLowBattery = false;
                    } else if (leftStatus != 0) {
                        isLowBattery = false;
                    } else {
                        isLowBattery = true;
                    }
                    // isEnable is only logged; it does not change which notification is shown.
                    boolean isEnable = isTransferOrUpdate();
                    MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 showFwNotification firmwareState was :" + firmwareState + ", isEnable was :" + isEnable);
                    notificationManager.dispNotificationDownloadedNewFW(mBdAddress, isLowBattery, false);
                } else {
                    if (this.batteryLeft.getValue() == null || this.batteryLeft.getValue() == -1) {
                        leftStatus = -1;
                    } else {
                        if (this.batteryLeft.getValue() < batteryThreshold) {
                            leftStatus = 0;
                        } else {
                            leftStatus = 1;
                        }
                    }
                    if (this.batteryRight.getValue() == null || this.batteryRight.getValue() == -1) {
                        rightStatus = - 1;
                    } else {
                        if (this.batteryRight.getValue() < batteryThreshold) {
                            rightStatus = 0;
                        } else {
                            rightStatus = 1;
                        }
                    }
                    MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 showFwNotification leftStatus was :" + leftStatus + ", rightStatus was :" + rightStatus);
                    // isSingle is set when either side is unknown, and isLowBattery when either
                    // known side is below the threshold. For example, with a threshold of 30, left
                    // 25 and right -1 give leftStatus 0 and rightStatus -1, so both flags are
                    // true. Both sides at or above the threshold give false for both.
                    boolean isSingle;
                    boolean isLowBattery;
                    if ((leftStatus == 1) && (rightStatus == 1)) {
                        isSingle = false;
                        isLowBattery = false;
                    } else {
                        isLowBattery = (leftStatus == 0) || (rightStatus == 0);
                        isSingle = (leftStatus == -1) || (rightStatus == -1);
                    }

                    boolean isEnable = isTransferOrUpdate();
                    // Both branches send the same notification; they differ only in log level and
                    // detail.
                    if ((leftStatus == 1) && (rightStatus == 1)) {
                        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 showFwNotification firmwareState was :" + firmwareState + ", isEnable was :" + isEnable);
                        notificationManager.dispNotificationDownloadedNewFW(mBdAddress, isLowBattery, isSingle);
                    } else {
                        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 showFwNotification firmwareState was :" + firmwareState + ", isEnable was :" + isEnable + ", isSingle was :" + isSingle + ", isLowBattery was :" + isLowBattery);
                        notificationManager.dispNotificationDownloadedNewFW(mBdAddress, isLowBattery, isSingle);
                    }
                }
                break;
            }
            case 0:
            case 4:
            case 5:
                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 showFwNotification firmwareState was :" + firmwareState + ", but oldFwState was not FIRM_STATE_UPDATING, was : " + oldFwState);
                break;
            default:
                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 showFwNotification firmwareState was :" + firmwareState + ", this firmwareState has no notification.");
                break;
        }
    }

    @Override
    public void reloadFwNotification(boolean showWhenNotChanged) {
        // oldFwState is read from dataStore by edrAddress, while the notification is keyed by
        // mBdAddress.
        int oldFwState = dataStore.getFirmwareState(edrAddress);
        // A null fwState is treated as FIRM_STATE_LATEST.
        int newFwState = Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId();
        if (fwState.getValue() != null) {
            newFwState = fwState.getValue();
        }
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 reloadFwNotification: oldFwSate was " + oldFwState);
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 reloadFwNotification: newFwState was " + newFwState);
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 reloadFwNotification: showWhenNotChanged was " + showWhenNotChanged);

        // Shows when the state changed or when forced; the stored state is not updated here.
        if ((oldFwState != newFwState) || (showWhenNotChanged == true)) {
            showFwNotification(oldFwState, newFwState);
        }
    }

    /**
     * Always forces the notification, even if the state is unchanged.
     */
    @Override
    public void reloadFwNotification() {
        reloadFwNotification(true);
    }

    /**
     * True only when every needed battery level is known and at or above the threshold. For
     * non-OVH devices isPartnerExist() must also be true. A -1 level is not treated as unknown
     * here and is compared like any other value.
     */
    private boolean isTransferOrUpdate() {
        int batteryThreshold = DeviceFotaConstants.getBatteryThresholdApp(modelId.getValue(), Constants.TransferType.FIRMWARE);
        boolean isSingle = Constants.HeadPhoneType.OVH.equals(headPhoneType);
        if (isSingle == true) {
            if (batteryLeft.getValue() == null) {
                return false;
            }

            return !(batteryLeft.getValue() < batteryThreshold);
        } else {
            if (batteryLeft.getValue() == null) {
                return false;
            }
            if (batteryRight.getValue() == null) {
                return false;
            }
            return !((batteryLeft.getValue() < batteryThreshold) || (batteryRight.getValue() < batteryThreshold) || !isPartnerExist());
        }
    }

    @Override
    public boolean isLedFlashSettingAvailable() {
        boolean result = false;
        if (iLedFlashSettingAvailable == DeviceMmiConstants.LED_FLASH_SETTING_AVAILABLE.getInt()) {
            result = true;
        }
        return result;
    }

    /**
     * One capability byte feeds four setters, each reading a different element of
     * getByteToBitIntArray: 5 for LED flash, 4 for outside toggle, 3 for key enable and 2 for key
     * customize.
     */
    @Override
    public void setLedFlashSettingAvailable(byte input) {
        int[] bitWiseArray = getByteToBitIntArray(input);
        iLedFlashSettingAvailable = bitWiseArray[5];
    }

    @Override
    public MutableLiveData<Integer> getLedFlashSetting() {
        return ledFlashSetting;
    }

    /**
     * A null LiveData or an unset value reads as off.
     */
    @Override
    public boolean isLedFlashSetting() {
        if ((ledFlashSetting != null) && (ledFlashSetting.getValue() != null)) {
            if (ledFlashSetting.getValue() == DeviceMmiConstants.LED_FLASH_ON.getInt()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void getLedFlashSettingLib() {
        if (mMmiMgr != null) {
            MyLogger.getInstance().debugLog(10,
                    "[class] DeiceMmiLorvevel2 [Method] getLedFlashSettingLib");
            mMmiMgr.getLedFlash();
        } else {
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 getLedFlashSettingLib: mMmiMgr was null");
        }
        return;
    }

    /**
     * Only LED_FLASH_OFF and LED_FLASH_ON are sent; any other constant returns silently.
     */
    @Override
    public void setLedFlashSettingLib(DeviceMmiConstants deviceMmiConstants) {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 setLedFlashSettingLib: deviceMmiConstants : " +
                deviceMmiConstants.getInt() + ".");
        if ((deviceMmiConstants != DeviceMmiConstants.LED_FLASH_OFF) && ((deviceMmiConstants != DeviceMmiConstants.LED_FLASH_ON))) {
            return;
        }

        if (mMmiMgr != null) {
            byte settingByte = getIntToByte(deviceMmiConstants.getInt());
            mMmiMgr.setLedFlash(settingByte);
        } else {
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 setLedFlashSettingLib: mMmiMgr was null");
        }

        return;
    }

    @Override
    public boolean isOutsideToggleSettingAvailable() {
        boolean result = false;
        if (iOutsideToggleSettingAvaillable == DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_AVAILABLE.getInt()) {
            result = true;
        }

        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 isOutsideToggleSettingAvailable: returned " + result + ".");
        return result;
    }

    protected void setOutsideToggleSettingAvailable(byte input) {
        int[] bitWiseArray = getByteToBitIntArray(input);
        iOutsideToggleSettingAvaillable = bitWiseArray[4];
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 setOutsideToggleSettingAvailable: set value was " + iOutsideToggleSettingAvaillable + ".");
    }

    @Override
    public MutableLiveData<Integer> getOutsideToggleSetting() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 getOutsideToggleSetting: returned "
                + String.valueOf(outsideToggleSetting.getValue()) + ".");
        return outsideToggleSetting;
    }

    /**
     * Index order is off, noise canceling, ambient; setOutsideToggleSettingLib expects the same
     * order.
     */
    @Override
    public boolean[] getOutsideToggleSettingBooleanArray() {
        boolean[] result = {false, false, false};
        result[0] = isOutsideToggleSettingOffAvailable();
        result[1] = isOutsideToggleNoiseCancelingAvailable();
        result[2] = isOutsideToggleAmbientAvailable();
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 getOutsideToggleSettingBooleanArray: returned " + Arrays.toString(result) + ".");
        return result;
    }

    /**
     * A mode is available only when every bit of its mask is set in the stored value. A null
     * LiveData or value reads as unavailable. The noise canceling and ambient checks below follow
     * the same rule.
     */
    private boolean isOutsideToggleSettingOffAvailable() {
        boolean result = false;
        if ((outsideToggleSetting == null) || (outsideToggleSetting.getValue() == null)) {
            return result;
        }

        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 isOutsideToggleSettingOffAvailable: outsideToggleSetting.getValue was "
                + String.valueOf(outsideToggleSetting.getValue()) + ".");

        int bitWiseAnds = getLogicalAndFromTwoInt(outsideToggleSetting.getValue(),
                DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_OFF_AVAILABLE.getInt());
        MyLogger.getInstance().debugLog(10,
                "DeviceMmiLorvevel2 isOutsideToggleSettingOffAvailable: logicalAnd result was " + bitWiseAnds + ".");
        if (bitWiseAnds == DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_OFF_AVAILABLE.getInt()) {
            result = true;
        }
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 getOutsideToggleSetting: returned " + result + ".");
        return result;
    }

    private boolean isOutsideToggleNoiseCancelingAvailable() {
        boolean result = false;
        if ((outsideToggleSetting == null) || (outsideToggleSetting.getValue() == null)) {
            return result;
        }

        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 isOutsideToggleNoiseCancelingAvailable: outsideToggleSetting.getValue was "
                + String.valueOf(outsideToggleSetting.getValue()) + ".");

        int bitWiseAnds = getLogicalAndFromTwoInt(outsideToggleSetting.getValue(),
                DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_NOISE_CANCELING_AVAILABLE.getInt());
        MyLogger.getInstance().debugLog(10,
                "DeviceMmiLorvevel2 isOutsideToggleNoiseCancelingAvailable: logicalAnd result was " + bitWiseAnds + ".");
        if (bitWiseAnds == DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_NOISE_CANCELING_AVAILABLE.getInt()) {
            result = true;
        }
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 isOutsideToggleNoiseCancelingAvailable: returned " + result + ".");
        return result;
    }

    private boolean isOutsideToggleAmbientAvailable() {
        boolean result = false;
        if ((outsideToggleSetting == null) || (outsideToggleSetting.getValue() == null)) {
            return result;
        }

        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 isOutsideToggleAmbientAvailable: outsideToggleSetting.getValue was "
                + String.valueOf(outsideToggleSetting.getValue()) + ".");

        int bitWiseAnds = getLogicalAndFromTwoInt(outsideToggleSetting.getValue(),
                DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_AMBIENT_AVAILABLE.getInt());
        MyLogger.getInstance().debugLog(10,
                "DeviceMmiLorvevel2 isOutsideToggleAmbientAvailable: logicalAnd result was " + bitWiseAnds + ".");
        if (bitWiseAnds == DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_AMBIENT_AVAILABLE.getInt()) {
            result = true;
        }
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 isOutsideToggleAmbientAvailable: returned " + result + ".");
        return result;
    }

    @Override
    public void getOutsideToggleSettingLib() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 getOutsideToggleSettingLib:");
        if (mMmiMgr != null) {
            mMmiMgr.getOutsideToggle();
        } else {
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 getOutsideToggleSettingLib: mMmiMgr was null");
        }
        return;
    }

    /**
     * Needs exactly three entries, in the order used by getOutsideToggleSettingBooleanArray, with
     * at least two of them true. Returns true whenever the argument passes these checks, even if
     * mMmiMgr is null and nothing is sent.
     */
    @Override
    public boolean setOutsideToggleSettingLib(boolean[] booleanArray) {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 setOutsideToggleSettingLib: argument was " +
                Arrays.toString(booleanArray) + ".");
        if (booleanArray.length != 3) {
            MyLogger.getInstance().debugLog(30, "DeviceMmiLorvevel2 setOutsideToggleSettingLib: argument array length was not 3.");
            return false;
        }
        int count = 0;
        byte settingByte = 0b00000000;
        for (boolean value : booleanArray) {
            if(value == true){
                count += 1;
            }
        }
        if (count < 2) {
            MyLogger.getInstance().debugLog(30, "DeviceMmiLorvevel2 setOutsideToggleSettingLib: argument array had \"true\" under 2.");
            return false;
        }

        // The off mask is assigned rather than combined, which is correct only because settingByte
        // is still zero here. The XORs below act as OR only while the three masks share no bits; a
        // shared bit would be cleared.
        if (booleanArray[0]) {
            settingByte = (byte)DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_OFF_AVAILABLE.getInt();
        }
        if (booleanArray[1]) {
            settingByte = (byte)(settingByte ^ DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_NOISE_CANCELING_AVAILABLE.getInt());
        }
        if (booleanArray[2]) {
            settingByte = (byte)(settingByte ^ DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_AMBIENT_AVAILABLE.getInt());
        }

        if (mMmiMgr != null) {
            mMmiMgr.setOutsideToggle(settingByte);
        } else {
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 setOutsideToggleSettingLib: mMmiMgr was null");
        }

        return true;
    }

    @Override
    public boolean isKeyEnableSettingAvailable() {
        boolean result = false;
        if (isKeyEnableSettingAvailable == DeviceMmiConstants.KEY_ENABLE_SETTING_AVAILABLE.getInt()) {
            result = true;
        }
        return result;
    }

    @Override
    public void setKeyEnableSettingAvailable(byte input) {
        int[] bitWiseArray = getByteToBitIntArray(input);
        isKeyEnableSettingAvailable = bitWiseArray[3];
    }

    @Override
    public MutableLiveData<Integer> getKeyEnableSetting() {
        return keyEnableSetting;
    }

    /**
     * A null LiveData or an unset value reads as off.
     */
    @Override
    public boolean isKeyEnableSetting() {
        if ((keyEnableSetting != null) && (keyEnableSetting.getValue() != null)) {
            if (keyEnableSetting.getValue() == DeviceMmiConstants.KEY_ENABLE_ON.getInt()) {
                return true;
            }
        }

        return false;
    }

    public void setKeyCustomizeSettingAvailable(byte input) {
        int[] bitWiseArray = getByteToBitIntArray(input);
        isKeyCustomizeSettingAvailable = bitWiseArray[2];
    }

    @Override
    public boolean isKeyCustomizeSettingAvailable() {
        boolean result = false;
        if (isKeyCustomizeSettingAvailable == DeviceMmiConstants.KEY_CUSTOMIZE_SETTING_AVAILABLE.getInt()) {
            result = true;
        }
        return result;
    }

    @Override
    public void getKeyEnableSettingLib() {
        MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel2 [Method] getKeyEnableSettingLib");
        if (mMmiMgr != null) {
            mMmiMgr.getKeyEnable();
        } else {
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 getKeyEnableSettingLib: mMmiMgr was null");
        }
        return;
    }

    /**
     * Only KEY_ENABLE_OFF and KEY_ENABLE_ON are sent; other constants return without a log line.
     */
    @Override
    public void setKeyEnableSettingLib(DeviceMmiConstants deviceMmiConstants) {
        if ((deviceMmiConstants != DeviceMmiConstants.KEY_ENABLE_OFF) &&
                (deviceMmiConstants != DeviceMmiConstants.KEY_ENABLE_ON)) {
            return;
        }

        if (mMmiMgr != null) {
            byte settingByte = getIntToByte(deviceMmiConstants.getInt());
            mMmiMgr.setKeyEnable(settingByte);
        } else {
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 setKeyEnableSettingLib: mMmiMgr was null");
        }

        return;
    }

    @Override
    public MutableLiveData<Boolean> isGetKeyMapError() {
        return isGetKeyMapError;
    }

}
