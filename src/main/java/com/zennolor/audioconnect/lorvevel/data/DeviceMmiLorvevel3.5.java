package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DataAcquisitionManager;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.MyLogger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Device MMI for Lorvevel, extends DeviceMmiLorvevel2.
 */
public class DeviceMmiLorvevel3 extends DeviceMmiLorvevel2 {

    // LiveData
    protected MutableLiveData<Integer> cradleBattery;   // Save cradle battery value.
    protected MutableLiveData<ArrayList<VPConnectedSetting>> vpConnectedSettings;
    protected MutableLiveData<Integer> vpVolume;
    protected MutableLiveData<DeviceMmiConstants> vpOutsideCtrl;
    protected MutableLiveData<Boolean> isResponseTurnOffSuccess;    // Save whether command was successful.

    // Listen for Device MMI callback from Library.
    protected DeviceMmi.HeadphoneInitializeListener headphoneInitializeListener;    // Listen for headphone initialize callback from the library.

    /**
     * Create DeviceFota instance.
     */
    @Override
    public void createDeviceFota() {
        // Check if DeviceFotaLorvevel instance null? If it is null, create new instance.
        if (deviceFota == null) {
            // Create FwVersionGetListener for DeviceMmi to DeviceFota.
            if (mLorvevelLinker != null) {
                fwVersionGetListener = new FwVersionGetListener() {
                    @Override
                    public void fwGet(String version, byte valueMmiSide) {
                        // A firmware string shorter than 5 characters is only logged and dropped,
                        // so none of the fields, states or flags below change for that report.
                        int length = version.length();
                        if (length < 5) {
                            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel3 FwVersionGetListener fwGet execute, but firmware String length need 5. Firmware String got From Headphone was :" + version + " this String length was :" + length);
                            return;
                        }

                        // Save Firmware Version.
                        if (valueMmiSide == 0) {
                            if (agentIsRight) {
                                fwRightVersion = version;
                            } else {
                                fwLeftVersion = version;
                            }
                        } else {
                            if (agentIsRight) {
                                fwLeftVersion = version;
                            } else {
                                fwRightVersion = version;
                            }
                        }

                        // Keep the smaller version as the current version.
                        if (fwVersion.getValue() != null && !"".equals(fwVersion.getValue())) {
                            int currentVersion = DeviceFotaConstants.parseVersionStringToInt(fwVersion.getValue());
                            int obtainedVersion = DeviceFotaConstants.parseVersionStringToInt(version);
                            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] fwGet() : currentVersion:" + currentVersion + " obtainedVersion:" + obtainedVersion);
                            // Save the small Version as minimum value.
                            if (currentVersion > obtainedVersion) {
                                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] fwGet() : change the version, first getFw > the later getFw.");
                                fwVersion.postValue(version);
                            } else if (currentVersion < obtainedVersion) {
                                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] fwGet() : change the version, first getFw < the later getFw.");
                                // The stored lower version is posted again and copied into
                                // version, so the saved-binary check and confirmLorvevelFwVersion
                                // below work with the kept version, not the newer one just
                                // received.
                                fwVersion.postValue(fwVersion.getValue());
                                version = fwVersion.getValue();
                            } else {
                                // When both sides report the same version and the state is already
                                // latest, the saved binary for this model is handed to
                                // checkDeleteBin.
                                fwVersion.postValue(version);
                                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] fwGet(): fwVersion match");
                                if (Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId().equals(getFwState().getValue())) {
                                    DeviceManager.getInstance().checkDeleteBin(modelId.getValue());
                                }
                            }
                            // If getFw did not get save Bin, need to check FwState status is latest or not.
                            if (DeviceFotaConstants.isGetFwVersionHigherSavedBinaryFwVersion(version, modelId)) {
                                setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                            }
                            // check firmware availability
                            startGetFwUpdatePromote();
                            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] fwGet(): transferType = " + transferType);
                            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] fwGet(): fwState = " + fwState.getValue());
                            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] fwGet(): voiceState = " + voiceState.getValue());
                            // The version is confirmed only while no firmware, voice language or
                            // voice trigger transfer is running, so a report that arrives during a
                            // transfer does not start a new confirm.
                            if (!isFotaTransferring()) {
                                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] fwGet(): try confirmLorvevelFwVersion.");
                                DeviceManager.getInstance().confirmLorvevelFwVersion(mBdAddress, version, false, modelId.getValue(), false);
                            }
                        } else {
                            // On the first report the version is stored as it is, with no
                            // comparison.
                            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] fwGet() : version:" + version);
                            fwVersion.postValue(version);
                            // If getFw did not get save Bin, need to check FwState status is latest or not.
                            if (DeviceFotaConstants.isGetFwVersionHigherSavedBinaryFwVersion(version, modelId)) {
                                setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                            }
                            // check firmware availability
                            if (!isPartnerExist()) {
                                startGetFwUpdatePromote();
                            }
                        }

                        // Set Data Upload Service Sync Frag.
                        duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.DeviceVersion);

                        // Set Data Acquisition.
                        daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.FIRMWARE_VERSION);
                        daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.FIRMWARE_VERSION);

                    }

                    /**
                     * Check FOTA is transferring or not.
                     * @return true: firmware, voice language or voice trigger is transferring.
                     */
                    private boolean isFotaTransferring() {
                        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel3 FwVersionGetListener isFotaTransferring():");
                        if (!Constants.TransferType.NONE.equals(transferType)) {
                            if (Constants.TransferType.FIRMWARE.equals(transferType)) {
                                // If FOTA state is transferring now, return true.
                                if (Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(fwState.getValue())) {
                                    MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel3 FwVersionGetListener isFotaTransferring(): firmware transferring, return true.");
                                    return true;
                                }
                            } else if (Constants.TransferType.VOICE_LANGUAGE.equals(transferType)) {
                                if (Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(voiceState.getValue())) {
                                    MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel3 FwVersionGetListener isFotaTransferring(): voice language transferring, return true.");
                                    return true;
                                }
                            } else if (Constants.TransferType.VOICE_TRIGGER.equals(transferType)) {
                                if (Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(voiceState.getValue())) {
                                    MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel3 FwVersionGetListener isFotaTransferring(): voice trigger transferring, return true.");
                                    return true;
                                }
                            }
                        }
                        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel3 FwVersionGetListener isFotaTransferring(): return false.");
                        return false;
                    }
                };
                // Create new instance.
                deviceFota = new DeviceFotaLorvevel2(mLorvevelLinker, mLinkParam, fwVersionGetListener);
            } else {
                MyLogger.getInstance().debugLog(30, "[class] DeviceMmiLorvevel3 [Method] fwGet(): LorvevelLink was null, so could not create DeviceFotaLorvevel.");
            }
        } else {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] fwGet(): DeviceFotaLorvevel was not null, so did not create new DeviceFotaLorvevel.");
        }
    }

    // Device Settings.

    /**
     * Set Wearing Detection 3 Parameters to LIBRARY.
     * @param wearingDetection  WEARING_DETECTION_ON or WEARING_DETECTION_OFF.
     * @param musicMode         WEARING_DETECTION_FOR_MUSIC_MODE_STOP or WEARING_DETECTION_FOR_MUSIC_MODE_PLAY.
     * @param touchSensor       WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED or WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED
     * @param musicReplay       WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_OFF or WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_ON
     */
    @Override
    public void setWearingDetection3Lib(
            DeviceMmiConstants wearingDetection,
            DeviceMmiConstants musicMode,
            DeviceMmiConstants touchSensor,
            DeviceMmiConstants musicReplay) {
        // Check each parameters, the parameters is correct or not.
        if ((wearingDetection != DeviceMmiConstants.WEARING_DETECTION_ON)
                && (wearingDetection != DeviceMmiConstants.WEARING_DETECTION_OFF)) {
            // A value outside its two allowed constants, including null, returns without any call
            // to the library, so either all four settings are sent or none are.
            return;
        } else if ((musicMode != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP)
                && (musicMode != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY)) {
            return;
        } else if ((touchSensor != DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED)
                && (touchSensor != DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED)) {
            return;
        } else if ((musicReplay != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_OFF)
                && (musicReplay != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_ON)) {
            return;
        }
        // wearingDetectionSetting 3 parameters, change to byte parameters.
        byte paramWearingDetectionByte = (byte) (wearingDetection.getInt() & 0xFF);
        byte paramMusicModeByte = (byte) ((musicMode.getInt()) & 0xFF);
        byte paramTouchSensorByte = (byte) (touchSensor.getInt() & 0xFF);
        byte paramMusicReplayByte = (byte) (musicReplay.getInt() & 0xFF);

        // Set Wearing Detection Setting to the Lib.
        mMmiMgr.setWearingDetectionSetting3(
                paramWearingDetectionByte,
                paramMusicModeByte,
                paramTouchSensorByte,
                paramMusicReplayByte);
    }

    /**
     * Set Sound Mode to Lorvevel lib.
     *
     * @param param set sound mode.
     * @return 0: sound mode was set.
     * -1: Could not set sound mode, the parameter was null or not a sound mode.
     */
    @Override
    public Integer setSoundMode(DeviceMmiConstants param) {
        // The result only reports whether the parameter passed validation. 0 means setPeqGroupIdx
        // was called, not that the headset applied the mode.
        Integer setSoundModeResult = -1;
        if (param == null) {
            return setSoundModeResult;
        }
        if (param == DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER ||
                param == DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2 ||
                param == DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE ||
                param == DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2 ||
                param == DeviceMmiConstants.SOUNDE_MODE_CUSTOM ||
                param == DeviceMmiConstants.SOUNDE_MODE_SUPER_BASS_ENHANCER ||
                param == DeviceMmiConstants.SOUNDE_MODE_UNSET) {
            byte value = (byte) (param.getInt() & 0xFF);
            mPeqMgr.setPeqGroupIdx(value);
            setSoundModeResult = 0;
        }
        return setSoundModeResult;
    }

    /**
     * Get Cradle Battery.
     *
     * @return cradleBattery
     */
    @Override
    public MutableLiveData<Integer> getCradleBattery() {
        MyLogger.getInstance().debugLog(30, "[class] DeviceMmiLorvevel3 [Method] getCradleBattery(): return " + cradleBattery.getValue() + ".");
        // The LiveData itself is returned, so observers see later cradle battery updates.
        return cradleBattery;
    }

    /**
     * Request initialize command to Lorvevel lib.
     */
    @Override
    public void requestInitializeToLib() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 requestInitializeToLib:");
        // The initialize counter is incremented only when the request was actually passed to
        // mMmiMgr.
        if (mMmiMgr != null) {
            // Call Initialize API in Mmi Manager.
            mMmiMgr.requestInitialize();
            // Increase Number of Initialize Headphone by App.
            dataStore.incrementNumberOfInitializeHeadphoneByApp();
        } else {
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel2 requestInitializeToLib: mMmiMgr was null");
        }
    }

    /**
     * Set Headphone Initialize Listener.
     * @param headphoneInitializeListener Headphone Initialize Listener.
     */
    @Override
    public void setHeadphoneInitializeListener(DeviceMmi.HeadphoneInitializeListener headphoneInitializeListener) {
        // This replaces any earlier listener. Passing null clears it.
        this.headphoneInitializeListener = headphoneInitializeListener;
    }

    /**
     * IsResponseTurnOffSuccess LiveData.
     * @return isResponseTurnOffSuccess
     */
    @Override
    public MutableLiveData<Boolean> getIsResponseTurnOffSuccess() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] getIsResponseTurnOffSuccess():");
        return isResponseTurnOffSuccess;
    }

    /**
     * Send TurnOff command to Lorvevel lib.
     */
    @Override
    public void requestToTurnOffTheHeadphone() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] requestToTurnOffTheHeadphone():");
        mMmiMgr.requestToTurnOffTheHeadphone();
        // Increase Number of Turn Off Headphone by App.
        dataStore.incrementNumberOfTurnOffByApp();
    }

    /**
     * GetVPSetting to Lorvevel lib.<br>
     */
    @Override
    public void getVPSettingLib(){
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 getVPSettingLib:");
        if (mMmiMgr != null) {
            // Call VPSetting API in Mmi Manager.
            mMmiMgr.getVPSettings();
        } else {
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel3 getVPSettingLib: mMmiMgr was null");
        }
    }

    /**
     * Set VP Volume to Lorvevel lib.<br>
     * @param param set volume param (1 to 15).
     */
    @Override
    public void setVPVolumeLib(int param) {
        byte value;
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 setVPVolumeLib: vpVolume was " + param);
        // Only 1 to 15 inclusive is accepted. Anything else is logged and ignored, and vpVolume is
        // left unchanged.
        if ((15 >= param) && (param >= 1)) {
            if (mMmiMgr != null) {
                value = getIntToByte(param);
                // vpVolume is posted before the library call, so it shows the requested volume,
                // not a value read back from the headset.
                vpVolume.postValue(param);
                mMmiMgr.setVPVolume(value);
            } else {
                MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel3 setVPVolumeLib: mMmiMgr was null");
            }
        } else {
            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel3 setVPVolumeLib: vpVolume was parameter error.");
        }
    }

    /**
     * Set VP OutsideCtrl Lib to Lorvevel lib.<br>
     * 1st byte: Notification Setting.<br>
     * @param param set outside control param.
     */
    @Override
    public void setVPOutsideCtrlLib(DeviceMmiConstants param) {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 setVPOutsideCtrlLib: deviceMmiConstants was " + param);
        // Only the mode-name and notification-tone values are accepted. null and every other
        // constant are logged and ignored.
        if(param == DeviceMmiConstants.VP_OUTSIDE_CTRL_MODE_NAME || param == DeviceMmiConstants.VP_OUTSIDE_CTRL_NOTIFICATION_TONE) {
            if (mMmiMgr != null) {
                byte value = getIntToByte(param.getInt());
                vpOutsideCtrl.postValue(param);
                mMmiMgr.setVPOutsideCtrl(value);
            } else {
                MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel3 setVPVolumeLib: mMmiMgr was null");
            }
        } else {
            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel3 setVPOutsideCtrlLib: vpOutsideCtrl was parameter error.");
        }
    }

    /**
     * Set VP Connected Lib to Lorvevel lib.<br>
     * 1st to 6th byte: Device BD address, in reverse order.<br>
     * 7th byte: Notification Setting.<br>
     * @param bdAddress set bd address param.
     * @param connectedAnnounce set connected announce param.
     */
    @Override
    public void setVPConnectedLib(String bdAddress, DeviceMmiConstants connectedAnnounce) {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 setVPConnectedLib: bdAddress was " + bdAddress);
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 setVPConnectedLib: deviceMmiConstants was " + connectedAnnounce);
        // A null or empty address is rejected before the announce value is checked.
        if ((bdAddress != null) && (!bdAddress.isEmpty())){
            if (        (connectedAnnounce == DeviceMmiConstants.VP_CONNECTED_NOTIFICATION_SOUND)   ||
                        (connectedAnnounce == DeviceMmiConstants.VP_CONNECTED_CONNECTED)            ||
                        (connectedAnnounce == DeviceMmiConstants.VP_CONNECTED_SMART_PHONE)          ||
                        (connectedAnnounce == DeviceMmiConstants.VP_CONNECTED_SMART_PHONE2)         ||
                        (connectedAnnounce == DeviceMmiConstants.VP_CONNECTED_COMPUTER)             ||
                        (connectedAnnounce == DeviceMmiConstants.VP_CONNECTED_TABLET)               ||
                        (connectedAnnounce == DeviceMmiConstants.VP_CONNECTED_AUDIO_PLAYER)         ||
                        (connectedAnnounce == DeviceMmiConstants.VP_CONNECTED_DEVICE)) {
                // Convert the BD address to bytes in reverse order.
                String[] result = bdAddress.split(":");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                for (int i = result.length; i > 0; i--) {
                    baos.write(Integer.parseInt(result[i-1], 16));
                }

                if (mMmiMgr != null) {
                    // Save command to LiveData.
                    if (vpConnectedSettings.getValue() != null) {
                        for (VPConnectedSetting vpConnectedSetting : vpConnectedSettings.getValue()) {
                            if (bdAddress.equals(vpConnectedSetting.getBdAddress())) {
                                vpConnectedSetting.setConnectedAnnounce(connectedAnnounce);
                                break;
                            }
                        }
                    }
                    // The LiveData entry is updated before the command is sent, so it holds the
                    // new announce value even if the headset does not apply it.
                    byte value = getIntToByte(connectedAnnounce.getInt());
                    mMmiMgr.setVPConnected(baos.toByteArray(), value);
                } else {
                    MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel3 setVPConnectedLib: mMmiMgr was null");
                }
            } else {
                MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel3 setVPConnectedLib: vpConnected was parameter error.");
            }
        } else {
            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel3 setVPConnectedLib: bdAddress was parameter error.");
        }
    }

    /**
     * VP Play Lib to Lorvevel lib.<br>
     */
    @Override
    public void requestVPPlayLib() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 requestVPPlayLib:");
        if (mMmiMgr != null) {
            mMmiMgr.requestVPPlay();
        } else {
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel3 requestVPPlayLib: mMmiMgr was null");
        }
    }

    /**
     * VP Fix Lib to Lorvevel lib.<br>
     */
    @Override
    public void fixVPSettingsLib() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 fixVPSettingsLib:");
        if (mMmiMgr != null) {
            mMmiMgr.fixVPSettings();
        } else {
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel3 fixVPSettingsLib: mMmiMgr was null");
        }
    }

}
