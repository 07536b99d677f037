package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DataAcquisitionManager;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * This version adds cradle battery, usage time, charge error, Dolby play count, all-data
 * collection and dual-side firmware version handling to DeviceMmiLorvevel3.
 */
public class DeviceMmiLorvevel4 extends DeviceMmiLorvevel3 {

    @Override
    protected void getSubordinateDataCradleBattery(){
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataCradleBattery()");
        mMmiMgr.getCradleBattery();
    }

    @Override
    protected void getSubordinateDataDemoMode(){
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataDemoMode:");
        // The agent side is queried first, and the other side only when a partner exists.
        getDemoModeLib((agentIsRight ? DeviceMmiConstants.DEVICE_RIGHT : DeviceMmiConstants.DEVICE_LEFT).getInt());
        if(partnerIsExist) {
            getDemoModeLib((agentIsRight ? DeviceMmiConstants.DEVICE_LEFT : DeviceMmiConstants.DEVICE_RIGHT).getInt());
        }
    }

    /**
     * The agent side is queried first, and the partner side only when a partner exists.
     */
    private void getSubordinateDataUsageTime(){
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataUsageTime()");
        if(agentIsRight){
            getUsageTimeToLib(DeviceMmiConstants.DEVICE_RIGHT);
            if(partnerIsExist) {
                getUsageTimeToLib(DeviceMmiConstants.DEVICE_LEFT);
            }
        }else{
            getUsageTimeToLib(DeviceMmiConstants.DEVICE_LEFT);
            if(partnerIsExist) {
                getUsageTimeToLib(DeviceMmiConstants.DEVICE_RIGHT);
            }
        }
    }

    private void getSubordinateDataChargeError(){
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataChargeError()");
        // Models without charge-error support get both sides marked as having no such function,
        // and no request is sent.
        if(!hasChargeError()){
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.CHARGE_ERROR_RIGHT);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.CHARGE_ERROR_LEFT);
            return;
        }
        // The agent side is always queried, and the other side only when a partner is connected.
        if(agentIsRight){
            getChargeErrorToLib(DeviceMmiConstants.DEVICE_RIGHT);
            if(partnerIsExist) {
                getChargeErrorToLib(DeviceMmiConstants.DEVICE_LEFT);
            }
        }else{
            getChargeErrorToLib(DeviceMmiConstants.DEVICE_LEFT);
            if(partnerIsExist) {
                getChargeErrorToLib(DeviceMmiConstants.DEVICE_RIGHT);
            }
        }
    }

    /**
     * Only the agent side is queried for the play count, even when a partner exists.
     */
    private void getSubordinateDataDolbyPlayCount(){
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataDolbyPlayCount()");
        if(agentIsRight){
            getDolbyPlayCountToLib(DeviceMmiConstants.DEVICE_RIGHT);
        }else{
            getDolbyPlayCountToLib(DeviceMmiConstants.DEVICE_LEFT);
        }
    }

    private void getSubordinateDataAllData(){
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataAllData()");
        // One request carries the model's whole command list.
        mMmiMgr.getAllData(Constants.getAllDataCommandList(modelId.getValue()));

        // Each feature the model lacks is marked acquired at once, because no reply for it will
        // come and the acquisition would otherwise wait.
        if(!Constants.hasWearingDetection(modelId.getValue())){
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.WEARING_DETECTION);
        }
        if(!Constants.hasNoiseCancelingAdjust(modelId.getValue())){
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.NOISE_CANCELING_ADJUST);
        }
        if(!Constants.hasJustMyVoice(modelId.getValue())){
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.JUST_MY_VOICE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.JUST_MY_VOICE);

        }
        if(!hasMultiPointBehavior()){
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.MULTI_BEHAVIOR_PLAYING);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.MULTI_BEHAVIOR_TALKING);
        }
        if(!hasLeAudio()){
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.LE_AUDIO_SETTING);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.LE_AUDIO_SETTING);
        }
        if(!hasSafeMaxVolAvailable()){
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.MULTI_SAFE_MAX_VOL);
        }

    }

    @Override
    public void createDeviceFota() {
        // The FOTA object is built at most once per instance, and only when the link exists; later
        // calls keep the first listener.
        if (deviceFota == null) {
            if (mLorvevelLinker != null) {
                fwVersionGetListener = new FwVersionGetListener() {
                    @Override
                    public void fwGet(String fwRightVersion, byte isPrimary) {
                        int strLength = fwRightVersion.length();
                        // Versions shorter than 5 characters are logged and dropped: no slot,
                        // LiveData or acquisition flag is set, so the firmware version stays
                        // unacquired.
                        if(strLength < 5){
                            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel4 FwVersionGetListener fwGet execute, but firmware String length need 5. Firmware String got From Headphone was :" + fwRightVersion + " this String length was :" + strLength);
                            return;
                        }
                        // isPrimary 0x00 means the version came from the agent side, so it goes to
                        // the agent's slot; any other value fills the other side. The parameter
                        // holds that side's version whatever its name.
                        if(isPrimary == 0x00){
                            if(agentIsRight){
                                DeviceMmiLorvevel4.this.fwRightVersion = fwRightVersion;
                            }else{
                                fwLeftVersion = fwRightVersion;
                            }
                        }else{
                            if(agentIsRight){
                                fwLeftVersion = fwRightVersion;
                            }else{
                                DeviceMmiLorvevel4.this.fwRightVersion = fwRightVersion;
                            }
                        }
                        // A version is already posted, so this is the second side's report. The
                        // lower of the two parsed versions is kept, e.g. 120 stored and 118
                        // received posts 118, while 118 stored and 120 received keeps 118.
                        if (fwVersion.getValue() != null && !"".equals(fwVersion.getValue())) {
                            int currentVersion = DeviceFotaConstants.parseVersionStringToInt(fwVersion.getValue());
                            int obtainedVersion = DeviceFotaConstants.parseVersionStringToInt(fwRightVersion);
                            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] fwGet() : currentVersion:" + currentVersion + " obtainedVersion:" + obtainedVersion);
                            if (currentVersion > obtainedVersion) {
                                // first get firmware version > later get firmware version
                                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] fwGet() : change the version, first getFw > the later getFw.");
                                fwVersion.postValue(fwRightVersion);
                            } else if (currentVersion < obtainedVersion) {
                                // first get firmware version < later get firmware version
                                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] fwGet() : change the version, first getFw < the later getFw.");
                                fwVersion.postValue(fwVersion.getValue());
                                // This reassigns only the parameter, so SAVED_FW_VERSION below
                                // becomes the lower version; the per-side field stored above keeps
                                // the value just received.
                                fwRightVersion = fwVersion.getValue();
                            } else {
                                // first getFw version = later getFw version
                                fwVersion.postValue(fwRightVersion);
                                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] fwGet(): fwVersion match");
                                // The bin check runs only when both sides match and the state is
                                // already latest.
                                if (Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId().equals(getFwState().getValue())) {
                                    DeviceManager.getInstance().checkDeleteBin(modelId.getValue());
                                }
                            }
                            // The final copy is what both the latest check and the confirm call
                            // get, so they see the same value as fwVersion.
                            final String SAVED_FW_VERSION = fwRightVersion;
                            if (DeviceFotaConstants.isGetFwVersionHigherSavedBinaryFwVersion(SAVED_FW_VERSION, modelId)) {
                                // latest
                                setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                            }

                            startGetFwUpdatePromote();
                            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] fwGet(): transferType = " + transferType);
                            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] fwGet(): fwState = " + fwState.getValue());
                            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] fwGet(): voiceState = " + voiceState.getValue());
                            // The version is not confirmed while a firmware or voice transfer is
                            // running.
                            if (!isFotaTransferring()) {
                                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] fwGet(): try confirmLorvevelFwVersion.");
                                DeviceManager.getInstance().confirmLorvevelFwVersion(
                                        mBdAddress, SAVED_FW_VERSION, false, modelId.getValue(), false);
                            }
                        } else {
                            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] fwGet() : version:" + fwRightVersion);
                            fwVersion.postValue(fwRightVersion);
                            if (DeviceFotaConstants.isGetFwVersionHigherSavedBinaryFwVersion(fwRightVersion, modelId)) {
                                // latest
                                setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                            }
                            // With a partner, the promote check waits for the second report, which
                            // reaches it through the compare branch above.
                            if(!isPartnerExist()) {
                                startGetFwUpdatePromote();
                            }
                        }

                        // Both report paths end here and mark the version as received for upload
                        // and for both acquisition tables.
                        duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.DeviceVersion);
                        daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.FIRMWARE_VERSION);
                        daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.FIRMWARE_VERSION);
                    }

                    // True only when the active transfer type's own state is TRANSFERRING:
                    // firmware checks fwState, while both voice types check voiceState.
                    // TransferType NONE always gives false.
                    private boolean isFotaTransferring() {
                        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel4 FwVersionGetListener isFotaTransferring():");
                        if (!Constants.TransferType.NONE.equals(transferType)) {
                            if (Constants.TransferType.FIRMWARE.equals(transferType)
                                    && Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(fwState.getValue())) {
                                MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel4 FwVersionGetListener isFotaTransferring(): firmware transferring, return true.");
                                return true;
                            }
                            if (Constants.TransferType.VOICE_LANGUAGE.equals(transferType)
                                    && Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(voiceState.getValue())) {
                                MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel4 FwVersionGetListener isFotaTransferring(): voice language transferring, return true.");
                                return true;
                            }
                            if (Constants.TransferType.VOICE_TRIGGER.equals(transferType)
                                    && Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(voiceState.getValue())) {
                                MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel4 FwVersionGetListener isFotaTransferring(): voice trigger transferring, return true.");
                                return true;
                            }
                        }
                        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel4 FwVersionGetListener isFotaTransferring(): return false.");
                        return false;
                    }
                };
                deviceFota = new DeviceFotaLorvevel2(mLorvevelLinker, mLinkParam, fwVersionGetListener);
            } else {
                MyLogger.getInstance().debugLog(30, "[class] DeviceMmiLorvevel4 [Method] fwGet(): LorvevelLink was null, so could not create DeviceFotaLorvevel.");
            }
        } else {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] fwGet(): DeviceFotaLorvevel was not null, so did not create new DeviceFotaLorvevel.");
        }
    }


    @Override
    public void setWearingDetection3Lib(
            DeviceMmiConstants wearingDetection,
            DeviceMmiConstants musicModeStop,
            DeviceMmiConstants touchSensor,
            DeviceMmiConstants musicModeReplay) {
        // Each argument must be one of its two allowed constants. Any other value returns without
        // sending anything and without any error result.
        if (wearingDetection != DeviceMmiConstants.WEARING_DETECTION_ON
                && wearingDetection != DeviceMmiConstants.WEARING_DETECTION_OFF) {
            return ;
        }
        if (musicModeStop != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP
                && musicModeStop != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY) {
            return ;
        }
        if (touchSensor != DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED
                && touchSensor != DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED) {
            return ;
        }
        if (musicModeReplay != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_OFF
                && musicModeReplay != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_ON) {
            return ;
        }
        // Only the low 8 bits of each constant's int are sent.
        byte wearingDetectionState = (byte) (wearingDetection.getInt() & 0xFF);
        byte musicModeStopState = (byte) (musicModeStop.getInt() & 0xFF);
        byte touchSensorState = (byte) (touchSensor.getInt() & 0xFF);
        byte musicModeReplayState = (byte) (musicModeReplay.getInt() & 0xFF);
        mMmiMgr.setWearingDetectionSetting3(
                wearingDetectionState,
                musicModeStopState,
                touchSensorState,
                musicModeReplayState);
    }

    @Override
    public Integer setSoundMode(DeviceMmiConstants mode) {
        // Returns -1 for null or any mode outside the list below. A return of 0 means only that
        // the group index request was sent.
        if (mode == null) return -1;
        if (mode != DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER
                && mode != DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2
                && mode != DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE
                && mode != DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2
                && mode != DeviceMmiConstants.SOUNDE_MODE_CUSTOM
                && mode != DeviceMmiConstants.SOUNDE_MODE_SUPER_BASS_ENHANCER
                && mode != DeviceMmiConstants.SOUNDE_MODE_CUSTOM2
                && mode != DeviceMmiConstants.SOUNDE_MODE_CUSTOM3
                && mode != DeviceMmiConstants.SOUNDE_MODE_UNSET) {
            return -1;
        }
        // The mode's int is cut to one byte and used as the PEQ group index.
        byte modeValue = (byte) (mode.getInt() & 0xFF);
        mPeqMgr.setPeqGroupIdx(modeValue);
        return 0;
    }

    @Override
    public MutableLiveData<Integer> getCradleBattery() {
        MyLogger.getInstance().debugLog(30,"[class] DeviceMmiLorvevel4 [Method] getCradleBattery(): return " + cradleBattery.getValue() + ".");
        return cradleBattery;
    }

    @Override
    public void requestInitializeToLib(){
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 requestInitializeToLib:");
        // The initialize counter is incremented only when the request is actually sent.
        if(mMmiMgr != null) {
            mMmiMgr.requestInitialize();
            dataStore.incrementNumberOfInitializeHeadphoneByApp();
        }else{
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel2 requestInitializeToLib: mMmiMgr was null");
        }
    }

    @Override
    public void setHeadphoneInitializeListener(DeviceMmi.HeadphoneInitializeListener listener){
        headphoneInitializeListener = listener;
    }

    @Override
    public MutableLiveData<Boolean> getIsResponseTurnOffSuccess(){
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] getIsResponseTurnOffSuccess():");
        return isResponseTurnOffSuccess;
    }

    @Override
    public void requestToTurnOffTheHeadphone(){
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] requestToTurnOffTheHeadphone():");
        mMmiMgr.requestToTurnOffTheHeadphone();
        // This counts requests sent by the app, not confirmed turn-offs; the result comes through
        // isResponseTurnOffSuccess.
        dataStore.incrementNumberOfTurnOffByApp();
    }

    @Override
    public void getVPSettingLib() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 getVPSettingLib:");
        if(mMmiMgr != null) {
            mMmiMgr.getVPSettings();
        }else{
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel4 getVPSettingLib: mMmiMgr was null");
        }
    }

    @Override
    public void setVPVolumeLib(int vpVolume) {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 setVPVolumeLib: vpVolume was " + vpVolume);
        // The accepted range is 1 to 15 inclusive; anything else is only logged.
        if(1 <= vpVolume && 15 >= vpVolume) {
            if (mMmiMgr != null) {
                // The LiveData is updated before the device replies, so it shows the requested
                // value even if the device does not apply it.
                this.vpVolume.postValue(vpVolume);
                mMmiMgr.setVPVolume(getIntToByte(vpVolume));
            } else {
                MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel4 setVPVolumeLib: mMmiMgr was null");
            }
        }else{
            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel4 setVPVolumeLib: vpVolume was parameter error.");
        }
    }

}
