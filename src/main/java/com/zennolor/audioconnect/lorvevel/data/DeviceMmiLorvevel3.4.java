package com.zennolor.audioconnect.lorvevel.data;

import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DataAcquisitionManager;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Version 3 of the device data acquisition. It overrides the per-item steps so that results are
 * recorded against the AcquiredDataVersion3 keys, and adds charge error, usage time, demo mode,
 * safe max volume and mesh items. Every availability field starts at its OFF value, so each of
 * these features counts as unavailable until the field is changed.
 */
public class DeviceMmiLorvevel3 extends DeviceMmiLorvevel2 {

    // Add Version3 acquired data.
    //--------------------------------------
    /**
     * Charging Error Availability <br>
     * Values: <br>
     *   - {@link DeviceMmiConstants#HAS_CHARGE_ERROR_ON }
     *   - {@link DeviceMmiConstants#HAS_CHARGE_ERROR_OFF }
     */
    protected int hasChargeError = DeviceMmiConstants.HAS_CHARGE_ERROR_OFF.getInt();
    /**
     * Multipoint usage Status <br>
     * Values: <br>
     *   - {@link DeviceMmiConstants#HAS_MULTI_POINT_BEHAVIOR_ON }
     *   - {@link DeviceMmiConstants#HAS_MULTI_POINT_BEHAVIOR_OFF }
     */
    protected int hasMultiPointBehavior = DeviceMmiConstants.HAS_MULTI_POINT_BEHAVIOR_OFF.getInt();
    /**
     * LE Audio availability <br>
     * Values: <br>
     *   - {@link DeviceMmiConstants#HAS_LE_AUDIO_ON }
     *   - {@link DeviceMmiConstants#HAS_LE_AUDIO_OFF }
     */
    protected int hasLeAudio = DeviceMmiConstants.HAS_LE_AUDIO_OFF.getInt();
    /**
     * Multi Safe Max Volume available <br>
     * Values: <br>
     *   - {@link DeviceMmiConstants#HAS_SAFE_MAX_VOL_ON }
     *   - {@link DeviceMmiConstants#HAS_SAFE_MAX_VOL_OFF }
     */
    protected int hasSafeMaxVolAvailable = DeviceMmiConstants.HAS_SAFE_MAX_VOL_OFF.getInt();
    //--------------------------------------

    // Add Version3 available flag.
    //--------------------------------------
    /**
     * Multi Safe Volume Mesh availability <br>
     * Values: <br>
     *   - {@link DeviceMmiConstants#HAS_CHANGE_MASH_ON }
     *   - {@link DeviceMmiConstants#HAS_CHANGE_MASH_OFF }
     */
    private int hasChangeMeshAvailable = DeviceMmiConstants.HAS_CHANGE_MASH_OFF.getInt();
    //--------------------------------------

    //---------------------------------------------------------------------------
    /**
     * Acquire sub data
     */
    @Override
    protected void getSubordinateData() {
        getSubordinateDataKeyMap(); // key assignment
        getSubordinateDataVoiceLanguage(); // voice language
        getSubordinateDataDemoMode(); // Demo mode status

        getSubordinateDataUsageTime(); // Usage time

        // Charge Error (availability is checked inside).
        getSubordinateDataChargeError();

        // Run Multi Safe Max Volume if it is available to determine availability.
        if (hasSafeMaxVolAvailable()) {
            // When Multi Safe Max Volume is unavailable, nothing is marked for it on this path.
            // Only getSubordinateDataAllData marks MULTI_SAFE_MAX_VOL in that case.
            getSafeMaxVolLib();
        }

        // Implement Multi Safe Volume Mesh if availability judgment is available.
        if (hasChangeMeshAvailable()) {
            // getSubordinateMesh checks the same flag again. Because of this guard, it is only
            // ever entered with the flag on, so its own N/A branch is not reached from here.
            getSubordinateMesh();
        }
        // regularExecution runs only after every request above has been issued.
        regularExecution();
    }

    /**
     * Acquire key enable setting<br>
     * <br>
     * If the key enable setting is unavailable, it is marked as no function.
     */
    // Rewrite KEY Setting Availability to Version3.
    @Override
    protected void getSubordinateDataKeyEnableSetting() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataKeyEnableSetting()");
        if (isKeyEnableSettingAvailable()) {
            getKeyEnableSettingLib();
        } else {
            // Key enable is recorded under both the regular and the medium keys.
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.KEY_ENABLE_SETTING);
            daManager.setNoFunctionMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.KEY_ENABLE_SETTING);
        }
    }
    // Rewrite outside toggle for Version3.
    @Override
    protected void getSubordinateDataOutsideToggleSetting() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataOutsideToggleSetting()");
        if (isOutsideToggleSettingAvailable()) {
            getOutsideToggleSettingLib();
        } else {
            // Unlike key enable, the outside toggle has only a regular entry, so no medium mark is
            // set.
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.OUTSIDE_TOGGLE);
        }
    }
    /**
     * Retrieve key assignment<br>
     * <br>
     * Get the Key Assignment of the agent side first.<br>
     * If there is a partner to pair with, also get the Key Assignment of the partner side. <br>
     * If key customization is unavailable, both sides are marked as no function.
     */
    // Rewrite KEY allocation to Version3.
    @Override
    protected void getSubordinateDataKeyMap() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataKeyMap()");
        if(isKeyCustomizeSettingAvailable()) {
            // The agent side is read first. The partner side is requested only when
            // partnerIsExist; with no partner, its key map entry gets neither a request nor a
            // no-function mark.
            if (agentIsRight) {
                // Acquisition priority (Right → Left)
                getKeymap(DeviceMmiConstants.DEVICE_RIGHT.getInt());
                if (partnerIsExist) {
                    getKeymap(DeviceMmiConstants.DEVICE_LEFT.getInt());
                }
            } else {
                // Acquisition priority (Left → Right)
                getKeymap(DeviceMmiConstants.DEVICE_LEFT.getInt());
                if (partnerIsExist) {
                    getKeymap(DeviceMmiConstants.DEVICE_RIGHT.getInt());
                }
            }
        } else {
            // KEY allocation function is unavailable.
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.KEY_MAP_RIGHT);
            // Both sides are marked, even when no partner exists.
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.KEY_MAP_LEFT);
        }
    }

    /**
     * Retrieve Voice Language Settings<br>
     * <br>
     * Verify that voice language settings are supported by the devices.<br>
     * If voice trigger is supported, obtain it through GetVTriggerLangRev. <br>
     * If a partner to pair with is available, get the Left and Right Earphone settings respectively. <br>
     * If  partner to pair with is unavailable, get the setting of the agent side.
     */
    // Rewrite Voice Trigger for Version3.
    @Override
    protected void getSubordinateDataVoiceTriggerLanguage() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataVoiceTriggerLanguage()");
        // Voice Trigger Settings Availability Check Start
        //--------------------------------------
        if (getHasVoiceTrigger() == true) { // Voice Trigger is available.
            //Modelwise acquisition processing for Voice Trigger Languages
            if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) { // Headphone type
                // for Voice Trigger initialization
                initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
                // getVTriggerLangRev takes the side as a byte, so the side int is converted first.
                mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));

            } else if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) { // Earphone type
                // Unlike the other per-side methods, a pair is always read Right then Left,
                // whichever side is the agent. Both sides are initialized before either request is
                // sent.
                if (partnerIsExist) { // partner is available
                    // for Voice Trigger initialization
                    initializeVoiceTrigger(DeviceMmiConstants.DEVICE_RIGHT);
                    // for Voice Trigger initialization
                    initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
                    // Priority for Acquiring Settings「Right」→「Left」
                    mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_RIGHT.getInt()));
                    // Priority for Acquiring Settings「Right」→「Left」
                    mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));
                } else { // if partner is unavailable
                    if (agentIsRight) {
                        // for Voice Trigger initialization
                        initializeVoiceTrigger(DeviceMmiConstants.DEVICE_RIGHT);
                        // Execute GetV Trigger Lang Rev
                        mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_RIGHT.getInt()));
                    } else {
                        // for Voice Trigger initialization
                        initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
                        // Execute GetV Trigger Lang Rev
                        mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));
                    }
                }
            }
        } else {
            // Voice Trigger unavailable
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.VOICE_TRIGGER);
            // Both the regular and the medium entries are marked. Both language sides are marked
            // no function even on a model with a single side.
            daManager.setNoFunctionMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.VOICE_TRIGGER);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.VOICE_TRIGGER_LANG_RIGHT);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.VOICE_TRIGGER_LANG_LEFT);
        }
        //--------------------------------------
    }

    /**
     * Retrieve Wearing Status
     */
    // Rewrite wear detection to version3.
    @Override
    protected void getSubordinateDataWearDetection() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataWearDetection()");
        // check Wearing Detection Availability
        if (Constants.hasWearingDetection(modelId.getValue())) {
            mMmiMgr.getWearingDetection3();
        } else {
            // Set data to N/A
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.WEARING_DETECTION);
        }
    }

    /**
     * Run getMultiPoint if  MultiPoint is available to determine availability.
     */
    // rewrite getSubordinateDataMultiPoint (Version3)
    @Override
    protected void getSubordinateDataMultiPoint() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataMultiPoint()");
        // check Multi Point Availability
        if (Constants.getMultiPointType(modelId.getValue()) != Constants.MultiPointTypeEnum.NONE){
            mMmiMgr.getMultiPoint();
        } else {
            // Set N/A
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MULTI_POINT);
            // Multipoint has both a regular and a medium entry, and both must be marked.
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.MULTI_POINT);
        }
    }

    /**
     * Run getNoiseReduction if Noise Reduction is available to determine availability.
     */
    // rewrite getSubordinateDataNoiseReduction (Version3)
    @Override
    protected void getSubordinateDataNoiseReduction() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataNoiseReduction()");
        // check noise reduction Availability
        if (Constants.hasNoiseReduction(modelId.getValue())) {
            mMmiMgr.getNoiseReduction();
        } else {
            // Set N/A
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.NOISE_REDUCTION);
            // Noise reduction also has both a regular and a medium entry.
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.NOISE_REDUCTION);
        }
    }
    /**
     * Acquired Noise Cancelling Adjust value.
     */
    // rewrite getSubordinateDataNoiseCancelingAdjust (Version3)
    @Override
    protected void getSubordinateDataNoiseCancelingAdjust() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataNoiseCancelingAdjust()");
        // check Availability
        if (Constants.hasNoiseCancelingAdjust(modelId.getValue())) {
            mMmiMgr.getNoiseCancelingAdjust();
        } else {
            // Set data to unavailability
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.NOISE_CANCELING_ADJUST);
        }
    }

    /**
     * Run getJustMyVoice If Just My Voice is available to determine availability.
     */
    // rewrite getSubordinateDataJustMyVoice(Version3)
    @Override
    protected void getSubordinateDataJustMyVoice() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataJustMyVoice()");
        // check Just My Voice availability
        if (Constants.hasJustMyVoice(modelId.getValue())) {
            mMmiMgr.getJustMyVoice();
        } else {
            // Set data to unavailability
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.JUST_MY_VOICE);
            // Just My Voice has both a regular and a medium entry.
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.JUST_MY_VOICE);
        }
    }

    /**
     * Run MusicVideoBuffer acquisition.
     */
    // rewrite getSubordinateDataMusicVideoBuffer(Version3)
    @Override
    protected void getSubordinateDataMusicVideoBuffer() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataMusicVideoBuffer()");
        // check Music / Video Buffer setting availability
        if (isMusicVideoBufferSettingAvailable()) {
            getMusicVideoBufferSettingLib();
        } else {
            // Set N/A
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MUSIC_VIDEO_BUFFER);
        }
    }

    /**
     * Acquire cradle battery.
     */
    protected void getSubordinateDataCradleBattery() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataCradleBattery()");
        // This is requested with no availability check, on every model.
        mMmiMgr.getCradleBattery();
    }

    //---------------------------------------------------------------------------//
    // Subroutines for data acquisition. The second subroutine of version 3
    //---------------------------------------------------------------------------//

    /**
     * Acquire Demo Mode Status.<br>
     * Get demomode right or demomode left depending on which main agent the device is.
     */
    protected void getSubordinateDataDemoMode() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataDemoMode:");
        if (agentIsRight) {
            // Acquisition priority (Right → Left)
            getDemoModeLib(DeviceMmiConstants.DEVICE_RIGHT.getInt());
        } else {
            // Acquisition priority (Left → Right)
            getDemoModeLib(DeviceMmiConstants.DEVICE_LEFT.getInt());
        }
        // This repeats the agentIsRight test so the partner is always read after the agent side.
        // For example, with the agent on the Right, the order is Right, then Left.
        if (partnerIsExist) {
            if (agentIsRight) {
                // Acquisition priority (Right → Left)
                getDemoModeLib(DeviceMmiConstants.DEVICE_LEFT.getInt());
            } else {
                // Acquisition priority (Left → Right)
                getDemoModeLib(DeviceMmiConstants.DEVICE_RIGHT.getInt());
            }
        }
    }

    /**
     * Acquisition of Usage Time<br>
     * If the right earphone is the main agent , Right , and in case partner exists, the left.<br>
     * If the left earphone is the main agent, Left , and if partner exists, right.
     */
    private void getSubordinateDataUsageTime() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataUsageTime()");

        // which side is main agent
        if (agentIsRight) {
            // The agent side is always read. The partner side is read only when partnerIsExist;
            // otherwise it is neither requested nor marked.
            getUsageTimeToLib(DeviceMmiConstants.DEVICE_RIGHT);
            if (partnerIsExist)
                getUsageTimeToLib(DeviceMmiConstants.DEVICE_LEFT);
        } else {
            getUsageTimeToLib(DeviceMmiConstants.DEVICE_LEFT);
            if (partnerIsExist)
                getUsageTimeToLib(DeviceMmiConstants.DEVICE_RIGHT);
        }
    }

    /**
     * Charger Error Status Check & Acquisition<br>
     */
    private void getSubordinateDataChargeError() {
        // When charge error is available but there is no partner, the partner-side charge error is
        // neither requested nor marked. When it is unavailable, both sides are marked no function.
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataChargeError()");

        // Implement Charge Error if availability determination is available.
        if (hasChargeError()) {
            // which side is main agent
            if (agentIsRight) {
                // Right charge Error
                getChargeErrorToLib(DeviceMmiConstants.DEVICE_RIGHT);
                if (partnerIsExist) { // There's a partner
                    // Left charge Error
                    getChargeErrorToLib(DeviceMmiConstants.DEVICE_LEFT);
                }
            } else {
                // Left charge Error
                getChargeErrorToLib(DeviceMmiConstants.DEVICE_LEFT);
                if (partnerIsExist) { // There's a partner
                    // Right charge Error
                    getChargeErrorToLib(DeviceMmiConstants.DEVICE_RIGHT);
                }
            }
        } else {
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHARGE_ERROR_RIGHT);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHARGE_ERROR_LEFT);
        }
    }

    /**
     * Acquire all data
     */
    private void getSubordinateDataAllData() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataAllData()");
        // The command list comes from the model id. The checks below mark as acquired, with no
        // device reply, each item that the model or the availability flags rule out.
        mMmiMgr.getAllData(Constants.getAllDataCommandList(modelId.getValue()));
        // Wear detection
        if (!Constants.hasWearingDetection(modelId.getValue())) {
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.WEARING_DETECTION);
        }
        // Noise Canceling adjust
        if (!Constants.hasNoiseCancelingAdjust(modelId.getValue())) {
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.NOISE_CANCELING_ADJUST);
        }
        // Just my voice
        if (!Constants.hasJustMyVoice(modelId.getValue())) {
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.JUST_MY_VOICE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.JUST_MY_VOICE);
        }
        // For Models with Multi Point Behavior
        if (!hasMultiPointBehavior()) {
            // Multipoint behavior is decided by the flag, not by the model id. Both the playing
            // and the talking entries are marked together.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MULTI_BEHAVIOR_PLAYING);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MULTI_BEHAVIOR_TALKING);
        }
        // For Models with LE Audio
        if (!hasLeAudio()) {
            // LE Audio has both a regular and a medium entry.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.LE_AUDIO_SETTING);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.LE_AUDIO_SETTING);
        }
        // EarPhone Status (always marked, regardless of availability)
        daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.EAR_PHONE_STATUS);
        daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.EAR_PHONE_STATUS);

        // Acquired settings for Multi Safe Max Volume
        if (!hasSafeMaxVolAvailable()) {
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MULTI_SAFE_MAX_VOL);
        }

        // Acquired settings for Multi Safe Volume Mesh
        if (!hasChangeMeshAvailable()) {
            // When mesh is unavailable, all four mesh entries are marked, for both sides and both
            // kinds.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHANGE_MESH_BOARD_LEFT);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHANGE_MESH_BOARD_RIGHT);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MESH_TYPE_LEFT);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MESH_TYPE_RIGHT);
        }
    }

    /**
     * Acquired settings for Multi Safe Volume Mesh
     */
    private void getSubordinateMesh() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] getSubordinateMesh()");
        // Check the availability of Multi Safe Volume Mesh settings and acquire them if they are available.
        if (hasChangeMeshAvailable()) {
            // For each side, the board is read before the mesh type. The agent side is read first,
            // then the partner side if one exists.
            if (agentIsRight) {
                // Right Mesh Setting
                getChangeMeshBoardToLib(DeviceMmiConstants.DEVICE_RIGHT);
                getMeshTypeToLib(DeviceMmiConstants.DEVICE_RIGHT);
                if (partnerIsExist) { // There's a partner
                    // Left Mesh Setting
                    getChangeMeshBoardToLib(DeviceMmiConstants.DEVICE_LEFT);
                    getMeshTypeToLib(DeviceMmiConstants.DEVICE_LEFT);
                } else { // If there is no partner, there will be no Left Mesh Settings.
                    // With no partner, the Left entries are marked no function instead. This
                    // differs from charge error, which leaves the partner side unmarked.
                    daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHANGE_MESH_BOARD_LEFT);
                    daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MESH_TYPE_LEFT);
                }

            } else {
                // Left Mesh Settings
                getChangeMeshBoardToLib(DeviceMmiConstants.DEVICE_LEFT);
                getMeshTypeToLib(DeviceMmiConstants.DEVICE_LEFT);
                if (partnerIsExist) { // There's a partner
                    // Right Mesh Setting
                    getChangeMeshBoardToLib(DeviceMmiConstants.DEVICE_RIGHT);
                    getMeshTypeToLib(DeviceMmiConstants.DEVICE_RIGHT);
                } else { // If there is no partner, there will be no Right Mesh Settings.
                    // This mirrors the Right-agent case: with no partner, the Right entries are
                    // marked no function.
                    daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHANGE_MESH_BOARD_RIGHT);
                    daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MESH_TYPE_RIGHT);
                }
            }
        } else { // If unavailable, set N/A
            // This branch is reached only when the method is called while the mesh flag is off.
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHANGE_MESH_BOARD_LEFT);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHANGE_MESH_BOARD_RIGHT);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MESH_TYPE_LEFT);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MESH_TYPE_RIGHT);
        }
    }
}
