package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.peq.PeqBandInfo;
import com.lorvevel.android.lib.peq.PeqUiDataStru;
import com.lorvevel.android.lib.transport.LorvevelLink;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DataAcquisitionManager;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.util.MyLogger;

public class DeviceMmiLorvevel implements DeviceMmi{
    private MutableLiveData<Integer> batteryLeft;
    private MutableLiveData<Integer> batteryRight;
    private MutableLiveData<Integer> fwState;
    private MutableLiveData<String> fwVersion;
    private MutableLiveData<Integer> ledFlashSetting;
    private MutableLiveData<DeviceMmiConstants> modelId;
    private MutableLiveData<Integer> voiceState;

    /// LorvevelLink Class from the LIB.
    private LorvevelLink mLorvevelLink = null;
    /// DeviceFota Class for Firmware FOTA.
    private DeviceFota deviceFotaLorvevel = null;
    /// MMI Manager from the LIB.
    private LorvevelMmiMgr mMmiMgr;
    /**
     * Maps the agent and partner earbuds to the right and left version fields in fwGet.
     */
    private boolean agentIsRight = false;
    private String bdAddress ="";

    /**
     * Placeholder until fwGet stores a reported version for this side.
     */
    private String fwRightVersion = "00.00";
    private String fwLeftVersion =  "00.00";
    private boolean isDisconnectedByModeChanging = false;
    /**
     * Stays not-available until setLedFlashSettingAvailable is called.
     */
    private int iLedFlashSettingAvailable = DeviceMmiConstants.LED_FLASH_SETTING_NOT_AVAILABLE.getInt();

    private DataUploadManager duManager = null;
    private DataAcquisitionManager daManager = null;
    private Constants.HeadPhoneType headPhoneType = Constants.HeadPhoneType.UNKNOWN;
    private Constants.TransferType transferType = Constants.TransferType.NONE;
    private DataStore dataStore = new DataStore(mContext);
    private NotificationManager notificationManager = new NotificationManager();

    public interface FwVersionGetListener {
        /**
         * Process the String Data which get from the FW.
         * @param firmwareString
         * @param leftOrRight 0x00: the agent earbud, other: the partner earbud
         */
        void fwGet(String firmwareString, byte leftOrRight);
    }

    @Override
    public void fotaDoUpdate(){
        // Does nothing until createDeviceFota() has succeeded. The state is set to UPDATING before
        // the commit so observers see it first.
        if(deviceFotaLorvevel != null){
            if (Constants.TransferType.FIRMWARE.equals(transferType)){
                setFwState(Constants.FirmwareStateEnum.FIRM_STATE_UPDATING.getId());
            } else if (Constants.TransferType.VOICE_LANGUAGE.equals(transferType)){
                // Voice language and voice trigger share voiceState. Any other transfer type
                // commits without changing a state.
                setVoiceState(Constants.FirmwareStateEnum.FIRM_STATE_UPDATING.getId());
            } else if (Constants.TransferType.VOICE_TRIGGER.equals(transferType)){
                setVoiceState(Constants.FirmwareStateEnum.FIRM_STATE_UPDATING.getId());
            }
            deviceFotaLorvevel.commitFotaFirm();
        }
    }

    @Override
    public MutableLiveData<Boolean> getdoTransferPossible() {
        // Requires createDeviceFota() to have built deviceFotaLorvevel; existDeviceForaLorvevel()
        // reports whether it has.
        return deviceFotaLorvevel.getDoTransferPossible();
    }

    @Override
    public MutableLiveData<Boolean> getdoUpdatePossible() {
        return deviceFotaLorvevel.getDoUpdatePossible();
    }

    @Override
    public String getLeftFwVersion(){
        return fwLeftVersion;
    }

    @Override
    public String getRightFwVersion(){
        return fwRightVersion;
    }

    @Override
    public void createDeviceFota(){
        // Needs a non-null mLorvevelLink; without one, nothing is created and the FOTA getters below
        // have no object to use.
        if(deviceFotaLorvevel == null) {
            if (mLorvevelLink != null) {
                // Records each earbud's version, keeps fwVersion at the lower one, and updates the
                // firmware state and promotion to match.
                FwVersionGetListener l = new FwVersionGetListener() {
                    @Override
                    public void fwGet(String firmwareString, byte leftOrRight) {
                        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method] fwGet() :");
                        int firmStringLength = firmwareString.length();
                        // Strings shorter than 5 characters are dropped before any version field
                        // changes. The early return also skips the upload and acquisition flags at
                        // the end.
                        if (firmStringLength < 5) {
                            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel FwVersionGetListener fwGet execute, " +
                                    "but firmware String length need 5. Firmware String got From Headphone was :" + firmwareString + " this String length was :" + firmStringLength);
                            return;
                        } else {
                            /// get the version string from the EARBUD.
                            if (leftOrRight == 0) {
                                // leftOrRight 0 is the agent earbud. agentIsRight decides whether
                                // the agent's report goes to the right or the left field, and the
                                // partner's report goes to the other.
                                if (agentIsRight) {
                                    fwRightVersion = firmwareString;
                                } else {
                                    fwLeftVersion = firmwareString;
                                }
                            } else {
                                if (agentIsRight) {
                                    fwLeftVersion = firmwareString;
                                } else {
                                    fwRightVersion = firmwareString;
                                }
                            }
                            /// if the obtained version mismatches the current version (fwVersion), use the lower version.
                            if ( (fwVersion.getValue() != null && !"".equals(fwVersion.getValue()) )) {
                                int currentVersion = DeviceFotaConstants.parseVersionStringToInt(fwVersion.getValue());
                                int obtainedVersion = DeviceFotaConstants.parseVersionStringToInt(firmwareString);

                                if (DeviceFotaConstants.isGetFwVersionHigherSavedBinaryFwVersion(firmwareString, modelId)) {
                                    setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                                }
                                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method] fwGet() : currentVersion:" + currentVersion + "  obtainedVersion:" + obtainedVersion);

                                // A higher current value means the new report is older, so the
                                // reported string replaces fwVersion.
                                if (currentVersion > obtainedVersion) {
                                    MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method] fwGet() : change the version, first getFw > the later getFw.");
                                    fwVersion.postValue(firmwareString);
                                } else if (currentVersion < obtainedVersion) {
                                    MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method] fwGet() : , first getFw < the later getFw.");
                                    fwVersion.postValue(fwVersion.getValue());
                                    // From here on, firmwareString holds the lower, already stored
                                    // version. The LATEST check and confirmLorvevelFwVersion below
                                    // therefore use that version rather than the one just
                                    // reported. For example, if the sides parse to 110 and 120,
                                    // both use the 110 string.
                                    firmwareString = fwVersion.getValue();
                                } else {
                                    fwVersion.postValue(firmwareString);
                                    MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method] fwGet(): fwVersion match");
                                    // checkDeleteBin is reached only when both versions match and
                                    // the state is already LATEST.
                                    if(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId().equals(getFwState().getValue())) {
                                        DeviceManager.getInstance().checkDeleteBin(modelId.getValue());
                                    }
                                }
                                if (DeviceFotaConstants.isGetFwVersionHigherSavedBinaryFwVersion(firmwareString, modelId)) {
                                    setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                                }
                                startGetFwUpdatePromote();

                                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method] fwGet(): transferType = " + transferType);
                                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method] fwGet(): fwState = " + fwState.getValue());
                                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method] fwGet(): voiceState = " + voiceState.getValue());

                                    // No version confirmation is sent while a firmware transfer is
                                    // running.
                                    if (!isFotaTransferring()) {
                                        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method] fwGet(): try confirmLorvevelFwVersion.");
                                        DeviceManager.getInstance().confirmLorvevelFwVersion(bdAddress, firmwareString, false, modelId.getValue(), false);
                                    }

                            } else {
                                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method] fwGet() : version:" + firmwareString);
                                fwVersion.postValue(firmwareString);
                                if(DeviceFotaConstants.isGetFwVersionHigherSavedBinaryFwVersion(firmwareString, modelId)){
                                    setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                                }
                                // On the first report with a partner present, promotion waits for
                                // the partner's report, which reaches the comparison branch and
                                // calls startGetFwUpdatePromote there.
                                if (!isPartnerExist()){
                                    startGetFwUpdatePromote();
                                }
                            }
                        }
                        // These flags are set for every report of 5 or more characters, in both
                        // branches.
                        duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.DeviceVersion);
                        daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion1Medium.FIRMWARE_VERSION);
                        daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.FIRMWARE_VERSION);

                    }

                    /**
                     * Check : whether Firmware Version is possible to get - while TWS Firmware Transfer or not
                     * @return true: FOTA(Firmware Transfer) - is now progressing   false: Firmware Transfer -is not Progressing
                     */
                    private boolean isFotaTransferring() {
                        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel " + FwVersionGetListener.class.getSimpleName() + " isFotaTransferring():");
                        // Returns true only when transferType is FIRMWARE and fwState is
                        // TRANSFERRING.
                        if (!Constants.TransferType.NONE.equals(transferType) && Constants.TransferType.FIRMWARE.equals(transferType)) {
                            if (Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(fwState.getValue())) {
                                MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel " + FwVersionGetListener.class.getSimpleName() + " isFotaTransferring(): firmware transferring, return true.");
                                return true;
                            }
                        }
                        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel " + FwVersionGetListener.class.getSimpleName() + " isFotaTransferring(): return false.");
                        return false;
                    }
                };
                // Built once per instance; later calls keep the existing object and its listener.
                deviceFotaLorvevel = new DeviceFotaLorvevel(mLorvevelLink, l);
            } else {
                MyLogger.getInstance().debugLog(30, "[class] DeviceMmiLorvevel [Method] fwGet(): LorvevelLink was null, so could not create DeviceFotaLorvevel.");
            }
        } else {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method] fwGet(): DeviceFotaLorvevel was not null, so did not create new DeviceFotaLorvevel.");
        }
    }

    @Override
    public MutableLiveData<Boolean> getTransferError() {
        return deviceFotaLorvevel.getTransferError();
    }

    @Override
    public MutableLiveData<Boolean> getUpdateError() {
        return deviceFotaLorvevel.getUpdateError();
    }

    /**
     * Check whether DeviceFotaLorvevel has been created.
     * @return
     */
    @Override
    public boolean existDeviceForaLorvevel() {
        return deviceFotaLorvevel != null;
    }

    @Override
    public MutableLiveData<Integer> getTransferProgress(){
        return deviceFotaLorvevel.getTransferProgress();
    }

    @Override
    public boolean getIsModeChanging(){
        return isDisconnectedByModeChanging;
    }

    /**
     * Method to Generate UiData of real-time
     * @param realTimeGains
     * @return PeqUiDataStru
     */
    private PeqUiDataStru genRealTimeUiData(float[] realTimeGains) {

        // Five fixed bands, so realTimeGains must hold at least 5 values. Each bandwidth is half
        // its centre frequency, for example 1000 Hz gives 500.
        PeqBandInfo[] realTimeBandInfo = new PeqBandInfo[5];

        float [] BandCenterFreq = new float[] {100.0f, 315.0f, 1000.0f, 3150.0f, 10000.0f};

        for(int i=0; i < 5; i++) {
            realTimeBandInfo[i] = new PeqBandInfo(BandCenterFreq[i], BandCenterFreq[i]/2, realTimeGains[i], (byte) 1);
            MyLogger.getInstance().debugLog(10, "gain[" + i + "]" + realTimeGains[i]);
        }

        PeqUiDataStru uidata = new PeqUiDataStru(realTimeBandInfo);
        return uidata;
    }

    /**
     * Get A2DP Codec Mode from Current A2DP Codec, which get from device via bluetooth.
     * @param encodeCodecType
     * @return
     */
    private DeviceMmiConstants parseByteToA2DPOptionCodec(byte encodeCodecType){
        // The AAC bit is checked first. AAC plus LDAC gives LDAC priority, AAC alone gives
        // sound-quality priority, and no AAC gives connection priority even when the LDAC bit is
        // set.
        if((DeviceMmiConstants.A2DP_OPTION_CODEC_AAC.getInt() & encodeCodecType)!=0){
            if((DeviceMmiConstants.A2DP_OPTION_CODEC_LDAC.getInt() & encodeCodecType)!=0){
                MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel [Method] purseByteToA2DPOptionCodec: return A2DP_CODEC_MODE_LDAC_PRIORITY.");
                return DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY;
            }else{
                MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel [Method] purseByteToA2DPOptionCodec: return A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY.");
                return DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY;
            }
        }else{
            MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel [Method] purseByteToA2DPOptionCodec: return A2DP_CODEC_MODE_CONNECTION_PRIORITY.");
            return DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY;
        }
    }

    /**
     * Show Firmware transmission status.
     * @param updateFwState
     * @param latestFwState
     */
    public void showFwNotification(int updateFwState,int latestFwState){

        boolean isEnable;
        boolean isSingle;
        boolean isLowBattery;
        boolean ovhLowBattery;
        int requiredBatteryThresholdApp = DeviceFotaConstants.getBatteryThresholdApp(modelId.getValue(), Constants.TransferType.FIRMWARE);

        // Only state 2 produces a notification. State 0 and unlisted states are logged, and states
        // 4 and 5 are silent.
        switch(latestFwState){
            case 0:
                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel showFwNotification firmwareState was :" + latestFwState + ", but oldFwState was not FIRM_STATE_UPDATING, was : " + updateFwState);
                break;
            case 2:
                if(Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
                    /// Without headphone battery information, the battery is not treated as low.
                    ovhLowBattery = (batteryLeft.getValue() != null && batteryLeft.getValue() != -1) ? batteryLeft.getValue() < requiredBatteryThresholdApp : false;
                    isEnable = isTransferOrUpdate();
                    MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel showFwNotification firmwareState was :" + latestFwState + ", isEnable was :" + isEnable);
                    notificationManager.dispNotificationDownloadedNewFW(bdAddress, ovhLowBattery, false);
                }else {
                    //Battery Level is Default value, that means the battery life of earbud is not initialized.(battery life : 0 means need to charge)
                    boolean leftBatteryUnknown = batteryLeft.getValue() == null || batteryLeft.getValue() == -1;
                    boolean rightBatteryUnknown = batteryRight.getValue() == null || batteryRight.getValue() == -1;
                    boolean leftBatteryLow = !leftBatteryUnknown && batteryLeft.getValue() < requiredBatteryThresholdApp;
                    boolean rightBatteryLow = !rightBatteryUnknown && batteryRight.getValue() < requiredBatteryThresholdApp;
                    // A null or -1 battery on either side counts as single, and an unknown side
                    // never counts as low.
                    isSingle = leftBatteryUnknown || rightBatteryUnknown;
                    isLowBattery = leftBatteryLow || rightBatteryLow;
                    isEnable = isTransferOrUpdate();
                    // Both paths show the same notification with the same flags and differ only in
                    // log level.
                    if(!isSingle && !isLowBattery){
                        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel showFwNotification firmwareState was :" + latestFwState + ", isEnable was :" + isEnable);
                        notificationManager.dispNotificationDownloadedNewFW(bdAddress, isLowBattery, isSingle);
                    }else{
                        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel showFwNotification firmwareState was :" + latestFwState + ", isEnable was :" + isEnable + ", isSingle was :" + isSingle + ", isLowBattery was :" + isLowBattery);
                        notificationManager.dispNotificationDownloadedNewFW(bdAddress, isLowBattery, isSingle);
                    }
                }
                break;
            case 4:
            case 5:
                break;
            default:
                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel showFwNotification firmwareState was :" + latestFwState + ", this firmwareState has no notification.");
        }
    }

    @Override
    public void reloadFwNotification(boolean isForce) {
        int oldFwState = dataStore.getFirmwareState(bdAddress);
        int newFwState = Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId();
        // A null fwState is treated as LATEST.
        if(fwState.getValue() != null){
            newFwState = fwState.getValue();
        }
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel reloadFwNotification: oldFwSate was " + oldFwState);
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel reloadFwNotification: newFwState was " + newFwState);
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel reloadFwNotification: showWhenNotChanged was " + isForce);
        // A notification is shown when the current state differs from the stored one, or when
        // forced.
        if(oldFwState != newFwState  || isForce) {
            showFwNotification(oldFwState,newFwState);
        }
    }

    @Override
    public void reloadFwNotification() {
        // The no-argument form always forces the notification.
        reloadFwNotification(true);
    }

    /**
     *  Check : Updating & Transferring Firmware To EARBUD by SmartPhone - is Possible or not.
     * @return true : available (when updating firmware - battery life of both earbuds have been met the " battery Threshold "    false: not available
     */
    private boolean isTransferOrUpdate(){
        // OVH needs only the left battery to reach the threshold. Other types need both batteries
        // and a present partner. A null battery always gives false.
        int requiredBatteryThresholdApp = DeviceFotaConstants.getBatteryThresholdApp(modelId.getValue(), Constants.TransferType.FIRMWARE);
        if(Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
            if (batteryLeft.getValue() == null) return false;
            return batteryLeft.getValue() >= requiredBatteryThresholdApp;
        }else{
            if (batteryLeft.getValue() == null ) return false;
            if (batteryRight.getValue() == null ) return false;
            return batteryLeft.getValue()  >= requiredBatteryThresholdApp && batteryRight.getValue() >= requiredBatteryThresholdApp && isPartnerExist();
        }
    }


    @Override
    public boolean isLedFlashSettingAvailable(){
        return (iLedFlashSettingAvailable == DeviceMmiConstants.LED_FLASH_SETTING_AVAILABLE.getInt());
    }

    @Override
    public void setLedFlashSettingAvailable(byte mmiByteStable){
        // Uses element 5 of the array from getByteToBitIntArray. The setting counts as available
        // only when that element equals LED_FLASH_SETTING_AVAILABLE.
        iLedFlashSettingAvailable = getByteToBitIntArray(mmiByteStable)[5];
    }

    @Override
    public MutableLiveData<Integer> getLedFlashSetting(){
        return ledFlashSetting;
    }

    @Override
    public boolean isLedFlashSetting(){
        // Null-safe; false until a value has been set.
        return (ledFlashSetting != null) && (ledFlashSetting.getValue() != null) && (ledFlashSetting.getValue() == DeviceMmiConstants.LED_FLASH_ON.getInt());
    }

    @Override
    public void getLedFlashSettingLib(){
        mMmiMgr.getLedFlash();
    }

    @Override
    public void setLedFlashSettingLib(DeviceMmiConstants flash){
        // flash must be non-null, because it is dereferenced here before the check.
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel setLedFlashSettingLib: deviceMmiConstants : " + flash.getInt() + ".");
        byte bFlash;
        // Only LED_FLASH_ON and LED_FLASH_OFF are sent; any other value returns without calling
        // the library.
        if(flash != DeviceMmiConstants.LED_FLASH_OFF && flash != DeviceMmiConstants.LED_FLASH_ON){
            return;
        }else{
            bFlash = getIntToByte(flash.getInt());
        }
        mMmiMgr.setLedFlash(bFlash);
    }

}
