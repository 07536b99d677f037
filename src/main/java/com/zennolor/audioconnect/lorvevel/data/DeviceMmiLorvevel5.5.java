package com.zennolor.audioconnect.lorvevel.data;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DataAcquisitionManager;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Version 5 data collection. Each getter picks the agent or partner side from agentIsRight and
 * partnerIsExist before querying the library.
 */
public class DeviceMmiLorvevel5 extends DeviceMmiLorvevel4 {

    /**
     * Subordinate device information data collection method
     */
    private void getSubordinateDataUsageTime() {
        MyLogger.getInstance().debugLog(10,
                TAG + " [Method] " + "getSubordinateDataUsageTime()");

        // A right agent reads its own usage time and then the left partner whenever a partner
        // exists.
        if (agentIsRight) {
            // Get agent (Right) UsageTime
            getUsageTimeToLib(DeviceMmiConstants.DEVICE_RIGHT);
            if (partnerIsExist) {
                getUsageTimeToLib(DeviceMmiConstants.DEVICE_LEFT);
            }
        } else {
            // Get agent (Left) UsageTime
            getUsageTimeToLib(DeviceMmiConstants.DEVICE_LEFT);
            // With a left agent, the right partner is queried only for TWS models. With a right
            // agent, the partner is queried whatever the headphone type.
            if (partnerIsExist) {
                if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
                    getUsageTimeToLib(DeviceMmiConstants.DEVICE_RIGHT);
                }
            }
        }
    }

    /**
     * Get Subordinate Data ChargeError
     */
    private void getSubordinateDataChargeError() {
        MyLogger.getInstance().debugLog(10,
                TAG + " [Method] " + "getSubordinateDataChargeError()");
        // Models without charge error support get both sides marked as no-function and send no
        // query.
        if (!hasChargeError()) {
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.CHARGE_ERROR_RIGHT);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.CHARGE_ERROR_LEFT);
            return;
        }
        if (agentIsRight) {
            // Get agent (Right) Charge Error
            getChargeErrorToLib(DeviceMmiConstants.DEVICE_RIGHT);
            if (partnerIsExist) {
                getChargeErrorToLib(DeviceMmiConstants.DEVICE_LEFT);
            }
        } else {
            // Get agent (Left) Charge Error
            getChargeErrorToLib(DeviceMmiConstants.DEVICE_LEFT);
            // Same asymmetry as the usage time query: a left agent reads the right partner only on
            // TWS models.
            if (partnerIsExist) {
                if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
                    getChargeErrorToLib(DeviceMmiConstants.DEVICE_RIGHT);
                }
            }
        }
    }

    /**
     * Get Subordinate Data DolbyPlayCount
     */
    private void getSubordinateDataDolbyPlayCount() {
        MyLogger.getInstance().debugLog(10,
                TAG + " [Method] " + "getSubordinateDataDolbyPlayCount()");
        // Dolby play count is read from the agent only. The partner is never asked, even when it
        // exists.
        if (agentIsRight) {
            // Get agent(Right) DolbyPlayCount
            getDolbyPlayCountToLib(DeviceMmiConstants.DEVICE_RIGHT);
        } else {
            // Get agent (Left) DolbyPlayCount
            getDolbyPlayCountToLib(DeviceMmiConstants.DEVICE_LEFT);
        }
    }

    /**
     * Subordinate device information data collection method
     * get logInfoMusic
     */
    private void getSubordinateDataLogInfoMusic() {
        MyLogger.getInstance().debugLog(10,
                TAG + " [Method] " + "getSubordinateDataLogInfoMusic()");

        // Both branches request by agent role, so the side flag does not change what is requested.
        if (agentIsRight) {
            // Get agent(Right) LogInfoMusic
            getLogInfoMusicToLib(DeviceMmiConstants.DEVICE_ROLE_AGENT);
        } else {
            // Get agent (Left) LogInfoMusic
            getLogInfoMusicToLib(DeviceMmiConstants.DEVICE_ROLE_AGENT);
        }

    }

    /**
     * Subordinate device information data collection method
     * get logInfoCall
     */
    private void getSubordinateDataLogInfoCall() {
        MyLogger.getInstance().debugLog(10,
                TAG + " [Method] " + "getSubordinateDataLogInfoCall()");

        if (agentIsRight) {
            // Get agent(Right) LogInfoCall
            getLogInfoCallToLib(DeviceMmiConstants.DEVICE_ROLE_AGENT);
        } else {
            // Get agent (Left) LogInfoCall
            getLogInfoCallToLib(DeviceMmiConstants.DEVICE_ROLE_AGENT);
        }
    }

    /**
     * Subordinate device information data collection method
     * get logInfo
     */
    private void getSubordinateDataLogInfo() {
        MyLogger.getInstance().debugLog(10,
                TAG + " [Method] " + "getSubordinateDataLogInfo()");
        // Log info is always requested by agent role, with no side or partner check.
        getLogInfoToLib(DeviceMmiConstants.DEVICE_ROLE_AGENT);
    }

    /**
     * get all subordinate data exists in version 5
     */
    private void getSubordinateDataAllData() {
        MyLogger.getInstance().debugLog(10,
                TAG + " [Method] " + "getSubordinateDataAllData()");

        // All Data
        mMmiMgr.getAllData(Constants.getAllDataCommandList(modelId.getValue()));

        // *** DataAcquisitionService version V5 ***
        // hasWearingDetection
        if (!Constants.hasWearingDetection(modelId.getValue())) {
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.WEARING_DETECTION);
        }

        // hasNoiseCancelingAdjust
        if (!Constants.hasNoiseCancelingAdjust(modelId.getValue())) {
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.NOISE_CANCELING_ADJUST);
        }

        // hasJustMyVoice
        if (!Constants.hasJustMyVoice(modelId.getValue())) {
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.JUST_MY_VOICE);
            // Just My Voice is marked in both the main and the medium sets. Wearing detection and
            // noise canceling adjust are marked in the main set only.
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.JUST_MY_VOICE);
        }

        boolean getMultiPointBehaviorFlag = hasMultiPointBehavior();
        // Without multipoint behavior, both the playing and talking entries are marked.
        if (!getMultiPointBehaviorFlag) {
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.MULTI_BEHAVIOR_PLAYING);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.MULTI_BEHAVIOR_TALKING);
        }

        // LE_Audio setting
        boolean leAudioFlag = hasLeAudio();
        if (!leAudioFlag) {
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.LE_AUDIO_SETTING);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.LE_AUDIO_SETTING);
        }

        // multi safe max vol available setting
        boolean safeMaxVolFlag = hasSafeMaxVolAvailable();
        if (!safeMaxVolFlag) {
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.MULTI_SAFE_MAX_VOL);
        }

        // hasOutsideCtrl
        if (!Constants.hasOutsideCtrl(modelId.getValue())) {
            // Without outside control, the noise cancelling and ambient level async flags are set
            // too, along with every outside control, ambient, toggle and adaptive ANC entry.
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.NoiseCancellingLevel);
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.AmbientSoundLevel);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.OUTSIDE_CONTROL);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.OUTSIDE_CONTROL);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.AMBIENT_MODE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.AMBIENT_MODE);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.OUTSIDE_TOGGLE);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.ADAPTIVE_ANC);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.ADAPTIVE_ANC);
        }
    }

    /**
     * Create fota object
     */
    @Override
    public void createDeviceFota() {

        // The FOTA object is created at most once. Later calls only log, and the listener built on
        // the first call stays in use.
        if (deviceFota == null) {
            // Create fota object
            if (mLorvevelLinker != null) {

                // OVH models use a single-device FOTA whose listener ignores lr. Every report is
                // stored as the left version and posted as is.
                if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
                    fwVersionGetListener = new DeviceMmiLorvevel2.FwVersionGetListener() {
                        @Override
                        public void fwGet(String fw, byte lr) {
                            MyLogger.getInstance().debugLog(10,
                                    "[class] DeviceMmiLorvevel5 [Method] fwGet() :");

                            int tmpFwLen = fw.length();
                            // Reports shorter than 5 characters are dropped before anything is
                            // stored. No version is posted, and no upload or acquired flag is set.
                            if (tmpFwLen < 5) {
                                MyLogger.getInstance().debugLog(40,
                                        "DeviceMmiLorvevel5 FwVersionGetListener fwGet execute, but firmware String length need 5. " +
                                                "Firmware String got From Headphone was :" + fw + " this String length was :" + tmpFwLen);
                                return;
                            }
                            //Not if Judgement for Left Right

                            // change the version
                            fwLeftVersion = fw;
                            fwVersion.postValue(fw);

                            // check update determine
                            if (DeviceFotaConstants.isGetFwVersionHigherSavedBinaryFwVersion(fw, modelId)) {
                                setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                            }

                            if (Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId()
                                    .equals(getFwState().getValue())) {
                                DeviceManager.getInstance().checkDeleteBin(modelId.getValue());
                            }

                            // update Firmware Version
                            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.DeviceVersion);
                            // set acquired data
                            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.FIRMWARE_VERSION);
                            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.FIRMWARE_VERSION);
                            // start firmware update promote
                            startGetFwUpdatePromote();

                            MyLogger.getInstance().debugLog(10,
                                    "[class] DeviceMmiLorvevel5 [Method] fwGet(): transferType = " + transferType);
                            MyLogger.getInstance().debugLog(10,
                                    "[class] DeviceMmiLorvevel5 [Method] fwGet(): fwState = " + String.valueOf(fwState.getValue()));
                            MyLogger.getInstance().debugLog(10,
                                    "[class] DeviceMmiLorvevel5 [Method] fwGet(): voiceState = " + String.valueOf(voiceState.getValue()));

                            // Confirming the version is skipped while a firmware, voice language
                            // or voice trigger transfer is in progress.
                            if (!isFotaTransferring()) {
                                MyLogger.getInstance().debugLog(10,
                                        "[class] DeviceMmiLorvevel5 [Method] fwGet(): try confirmLorvevelFwVersion.");
                                DeviceManager.getInstance().confirmLorvevelFwVersion(mBdAddress, fw, false, modelId.getValue(), false);
                            }
                        }

                        private boolean isFotaTransferring() {
                            MyLogger.getInstance().debugLog(40,
                                    "DeviceMmiLorvevel5 FwVersionGetListener isFotaTransferring():");
                            // Returns true only when the transfer type and its own state agree.
                            // FIRMWARE is checked against fwState. Both voice types are checked
                            // against voiceState. NONE, or a type whose state is not transferring,
                            // gives false.
                            if (!Constants.TransferType.NONE.equals(transferType)) {
                                if (Constants.TransferType.FIRMWARE.equals(transferType)
                                        && Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId()
                                        .equals(fwState.getValue())) {
                                    MyLogger.getInstance().debugLog(40,
                                            "DeviceMmiLorvevel5 FwVersionGetListener isFotaTransferring(): firmware transferring, return true.");
                                    return true;
                                } else if (Constants.TransferType.VOICE_LANGUAGE.equals(transferType)
                                        && Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId()
                                        .equals(voiceState.getValue())) {
                                    MyLogger.getInstance().debugLog(40,
                                            "DeviceMmiLorvevel5 FwVersionGetListener isFotaTransferring(): voice language transferring, return true.");
                                    return true;
                                } else if (Constants.TransferType.VOICE_TRIGGER.equals(transferType)
                                        && Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId()
                                        .equals(voiceState.getValue())) {
                                    MyLogger.getInstance().debugLog(40,
                                            "DeviceMmiLorvevel5 FwVersionGetListener isFotaTransferring(): voice trigger transferring, return true.");
                                    return true;
                                }
                            }

                            MyLogger.getInstance().debugLog(40,
                                    "DeviceMmiLorvevel5 FwVersionGetListener isFotaTransferring(): return false.");
                            return false;
                        }
                    };
                    deviceFota = new DeviceSingleFotaLorvevel2(mLorvevelLinker, mLinkParam, fwVersionGetListener);

                } else {
                    fwVersionGetListener = new DeviceMmiLorvevel2.FwVersionGetListener() {
                        @Override
                        public void fwGet(String fw, byte lr) {
                            int tmpFwLen = fw.length();
                            // Same length rule as the OVH listener: a report under 5 characters
                            // changes no state and sets no flag.
                            if (tmpFwLen < 5) {
                                MyLogger.getInstance().debugLog(40,
                                        TAG + " FwVersionGetListener fwGet execute, but firmware String length need 5. " +
                                                "Firmware String got From Headphone was :" + fw + " this String length was :" + tmpFwLen);
                                return;
                            }

                            // preserve the version
                            if (lr == 0) {
                                if (agentIsRight) {
                                    fwRightVersion = fw;
                                } else {
                                    fwLeftVersion = fw;
                                }
                            } else {
                                if (agentIsRight) {
                                    fwLeftVersion = fw;
                                } else {
                                    fwRightVersion = fw;
                                }
                            }

                            // A null or empty fwVersion marks the first report after connecting.
                            // That path only posts the version and checks for an update. It never
                            // deletes the saved binary or calls confirmLorvevelFwVersion.
                            if ((fwVersion.getValue() != null) && !("".equals(fwVersion.getValue()))) {

                                int currentVersion = DeviceFotaConstants.parseVersionStringToInt(fwVersion.getValue()); // fwVersionGetListener First Time get Fw
                                int obtainedVersion = DeviceFotaConstants.parseVersionStringToInt(fw); // fwVersionGetListener later get Fw

                                MyLogger.getInstance().debugLog(10,
                                        TAG + " [Method] fwGet() : currentVersion:" + currentVersion + " obtainedVersion:" + obtainedVersion);

                                // When both earbuds report, the lower parsed version wins. If the
                                // stored version parses to 200 and the new one to 150, 150 is
                                // posted. If the new one parses to 250, 200 stays.
                                if (currentVersion > obtainedVersion) {
                                    MyLogger.getInstance().debugLog(10,
                                            TAG + " [Method] fwGet() : change the version, first getFw > the later getFw.");
                                    // fwVersionGetListener First Time get Fw > fwVersionGetListener later get Fw
                                    // change the version
                                    fwVersion.postValue(fw);
                                } else if (currentVersion < obtainedVersion) {
                                    MyLogger.getInstance().debugLog(10,
                                            TAG + " [Method] fwGet() : change the version, first getFw < the later getFw.");

                                    // fwVersionGetListener First Time get Fw < fwVersionGetListener later get Fw
                                    // Discard the version
                                    fwVersion.postValue(fwVersion.getValue());
                                    // fw is rebound to the kept lower version, so the update check
                                    // and confirmLorvevelFwVersion below use the same value that is
                                    // shown.
                                    fw = fwVersion.getValue();
                                } else {
                                    // First Time get Fw = later get Fw
                                    // change the version
                                    fwVersion.postValue(fw);
                                    MyLogger.getInstance().debugLog(10,
                                            TAG + " [Method] fwGet(): fwVersion match");
                                    // delete fwbin. when is latest version
                                    if (Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId()
                                            .equals(getFwState().getValue())) {
                                        DeviceManager.getInstance().checkDeleteBin(modelId.getValue());
                                    }
                                }

                                // check update determine
                                if (DeviceFotaConstants.isGetFwVersionHigherSavedBinaryFwVersion(fw, modelId)) {
                                    setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                                }
                                // start firmware update promote
                                startGetFwUpdatePromote();

                                MyLogger.getInstance().debugLog(10,
                                        TAG + " [Method] fwGet(): transferType = " + transferType);
                                MyLogger.getInstance().debugLog(10,
                                        TAG + " [Method] fwGet(): fwState = " + String.valueOf(fwState.getValue()));
                                MyLogger.getInstance().debugLog(10,
                                        TAG + " [Method] fwGet(): voiceState = " + String.valueOf(voiceState.getValue()));

                                if (!isFotaTransferring()) {
                                    MyLogger.getInstance().debugLog(10,
                                            TAG + " [Method] fwGet(): try confirmLorvevelFwVersion.");
                                    DeviceManager.getInstance().confirmLorvevelFwVersion(mBdAddress, fw, false, modelId.getValue(), false);
                                }
                            } else { // DeviceFota connect first Time
                                // change the version
                                MyLogger.getInstance().debugLog(10,
                                        TAG + " [Method] fwGet() : version:" + fw);
                                fwVersion.postValue(fw);

                                // check update determine
                                if (DeviceFotaConstants.isGetFwVersionHigherSavedBinaryFwVersion(fw, modelId)) {
                                    setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                                }
                                // start firmware update promote
                                startGetFwUpdatePromote();
                            }

                            // update Firmware Version
                            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.DeviceVersion);
                            // set acquired data
                            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.FIRMWARE_VERSION);
                            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.FIRMWARE_VERSION);
                        }

                        private boolean isFotaTransferring() {
                            MyLogger.getInstance().debugLog(40,
                                    TAG + " FwVersionGetListener isFotaTransferring():");
                            // Same rule as the OVH listener: the transfer type must match a state
                            // that is transferring.
                            if (!Constants.TransferType.NONE.equals(transferType)) {
                                if (Constants.TransferType.FIRMWARE.equals(transferType)
                                        && Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId()
                                        .equals(fwState.getValue())) {
                                    MyLogger.getInstance().debugLog(40,
                                            TAG + " FwVersionGetListener isFotaTransferring(): firmware transferring, return true.");
                                    return true;
                                } else if (Constants.TransferType.VOICE_LANGUAGE.equals(transferType)
                                        && Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId()
                                        .equals(voiceState.getValue())) {
                                    MyLogger.getInstance().debugLog(40,
                                            TAG + " FwVersionGetListener isFotaTransferring(): voice language transferring, return true.");
                                    return true;
                                } else if (Constants.TransferType.VOICE_TRIGGER.equals(transferType)
                                        && Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId()
                                        .equals(voiceState.getValue())) {
                                    MyLogger.getInstance().debugLog(40,
                                            TAG + " FwVersionGetListener isFotaTransferring(): voice trigger transferring, return true.");
                                    return true;
                                }
                            }

                            MyLogger.getInstance().debugLog(40,
                                    TAG + " FwVersionGetListener isFotaTransferring(): return false.");
                            return false;
                        }
                    };
                    // Non-OVH models get the two-device FOTA with the listener that reconciles
                    // left and right reports.
                    deviceFota = new DeviceFotaLorvevel2(mLorvevelLinker, mLinkParam, fwVersionGetListener);
                }
            } else {
                // With no linker nothing is created and deviceFota stays null, so a later call can
                // still create it.
                MyLogger.getInstance().debugLog(30,
                        TAG + " [Method] fwGet(): LorvevelLink was null, so could not create DeviceFotaLorvevel.");
            }
        } else {
            MyLogger.getInstance().debugLog(10,
                    TAG + " [Method] fwGet(): DeviceFotaLorvevel was not null, so did not create new DeviceFotaLorvevel.");
        }
    }
}
