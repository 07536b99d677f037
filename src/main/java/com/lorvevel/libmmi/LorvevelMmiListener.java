/*
 * Declares the callbacks through which the MMI module hands results and notifications to its
 * client. All are abstract void methods with no default bodies, so every implementer must supply
 * each one. Adding a method breaks every existing implementation. Arguments arrive either already
 * parsed (status bytes, flags, strings, lists, model objects) or as raw byte arrays with an int
 * `raceType`. A nested enum turns a calibration status byte into a constant by ordinal.
 */
package com.lorvevel.libmmi;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libmmi.model.A2dpInfo;
import com.lorvevel.libmmi.model.AntennaInfo;
import com.lorvevel.libmmi.model.FieldTrialRelatedNV;
import com.lorvevel.libutils.Common.LorvevelGestureInfo;
import com.lorvevel.libutils.Keymap;

import java.util.List;

/**
 * Callback interface of the Lorvevel MMI module
 */
public interface LorvevelMmiListener
{
    void notifyPartnerIsExisting(boolean isPartnerConnected);

    void notifyAgentIsRight(boolean isRight);

    void notifyIrOnOff(byte irState);

    void notifyTouchOnOff(byte touchState);

    /**
     * Java bytes are signed, so any byte argument above 127 arrives negative here and in the other
     * callbacks; mask with `0xFF` before comparing it as an unsigned value.
     */
    void OnBattery(byte agentOrPartner, byte level);

    void notifyCustomResp(byte[] cmdData);

    /**
     * The packet is passed unparsed together with its int `raceType`, leaving decoding to the
     * implementer, as in the other `(byte[] packet, int raceType)` callbacks.
     */
    void notifyBTErrorInfo(byte[] packet, int raceType);

    void notifyUpdateDeviceStatus(int moduleId, int status);

    /**
     * data is typed Object, so an implementer must cast it, and a wrong cast throws
     * ClassCastException.
     */
    void notifyUpdateDeviceData(int dataType, Object data);

    /**
     * Get a2dp info
     * @param info a2dp info object
     */
    void notifyA2dpInfo(A2dpInfo info);

    void OnGetCradleBattery(byte cradleBattery);

    void OnGetCradleVersion(String version);

    void notifySetDeviceName(byte partnerOrAgent, boolean isSuccess);

    void notifySetKeyMap(byte partnerOrAgent, boolean isSuccess);

    void notifySetVaIndex(byte partnerOrAgent, boolean isSuccess);

    void OnGetVpSettings2(byte cradle_bat_status, byte screen_reader_toggle, byte screen_reader_volume, byte screen_reader_speed);

    void notifySdkVersion(String sdkVersion);

    void notifyDeviceName(byte partnerOrAgent, boolean rhoRole,  boolean isPartnerExist, String deviceName);

    void notifyRhoDone(boolean isSuccess, int rhoState);

    void OnInitKeymap(byte status, int raceType, byte side);

    void OnGetOutsideCtrl(byte mode, byte noiseCancelLevel, byte ambientLevel);

    void OnSetOutsideCtrl(byte status);

    void OnGetVPSettings(byte status, byte leftBatLevel, byte rightBatLevel, byte value, byte[] version);

    void OnSetUsageGuide(byte status, byte mode);

    void OnGetAdaptiveANC(byte status, byte side);

    void OnSetAdaptiveANC(byte status);

    void OnSetNoiseReduction(byte status);

    void OnGetNoiseReduction(byte noiseReduction);

    void OnFindMeState(byte findMeState);

    void OnFindMeAlarm(byte status);

    void OnGetLang(byte lang);

    void OnSetLang(byte status);

    void OnGetLangRev(byte status, int raceType, byte leftOrRight, byte language, String langRev);

    void OnGetVTriggerLang(byte voiceTrigger);

    void OnSetVTriggerLang(byte status);

    void OnGetVTriggerLangRev(byte status, int raceType, byte index_start, byte max_index, String language_name);

    void OnGetAmbientMode(byte ambientMode, byte ambientModeForMusic);

    void OnSetAmbientMode(byte status);

    void OnGetAutoPowerOff(byte mode, byte minutes);

    void OnSetAutoPowerOff(byte status);

    void OnGetLeakagePrevention(byte leakagePrevention);

    void OnSetLeakagePrevention(byte status);

    void OnGetWearingDetection(byte wearingDetection, byte musicMode, byte touchSensor);

    void OnSetWearingDetection(byte status);

    void OnCodecInfo(byte codecType, byte sampling_rate, byte channel_mode, byte[] codec, byte codecOption);

    void OnGetSafeMaxVol(byte safeMaxVol);

    void OnSetSafeMaxVol(byte status);

    void OnGetA2DPOption(byte option);

    void OnSetA2DPOption(byte status);

    void OnGetJustMyVoice(byte justMyVoice);

    void OnSetJustMyVoice(byte status);

    void OnGetNoiseCancelingAdjust(byte noiseCancelingAdjust);

    void OnSetNoiseCancelingAdjust(byte status);

    void OnGetVolumeBalance(byte volumeBalance);

    void OnSetVolumeBalance(byte status);

    void OnGetRegisteredDevice(byte status, int raceType, byte record_num, byte[] return_mac);

    void OnSetPairingStatus(byte status, int raceType, byte pairingStatus);

    void OnGetSpatialAudio(byte status, byte spatialAudio, byte headTracking);

    void OnSetSpatialAudio(byte status);

    void OnSetDolbyDevice(byte status);

    void OnGetOutsideToggle(byte outsideToggle);

    void OnSetOutsideToggle(byte status);

    /**
     * `Integer` parameters are boxed and may be null, so unboxing them directly can throw
     * `NullPointerException`; the same holds for every `Integer` or `Byte` argument below.
     */
    void OnGetChargeError(byte status, int raceType, byte chargeError, Integer chg_err_code, Integer chg_err_cnt);

    void OnClearChargeError(byte status, int raceType, byte side);

    void OnMeasureWearingTest(byte status, int raceType, Integer right_dBFS, Integer mic_type);

    void OnStartWearingTest(byte status, int raceType);

    void OnStopWearingTest(byte status, int raceType);

    void OnDuringWearingTest(byte status);

    void OnSetRingtoneWhileTalking(byte status);

    void OnGetRingtoneWhileTalking(byte ringtoneWhileTalking);

    void OnSetSwitchWhilePlaying(byte status);

    void OnGetSwitchWhilePlaying(byte switchWhilePlaying);

    void OnSetMultiPoint(byte status);

    void OnGetMultiPoint(byte multiPoint);

    void OnGetLeAudioSetting(byte leAudioSetting);

    void OnSetLeAudioSetting(byte status);

    void OnGetSensorInfo(byte[] packet, int raceType);

    void notifyLeakageDetectionStatus(byte input_mode, byte is_normal, byte[] high_tone_freq, AgentPartnerEnum agentPartner);

    void OnRequestVPPlay(byte status);

    void OnSetVPVolume(byte status);

    void OnSetVPBatteryLow(byte status);

    void OnSetVPConnected(byte status);

    void OnSetVPOutsideCtrl(byte status);

    void OnFixVolumeBalance(byte status);

    void OnRequestToTurnOffTheHeadphone(byte status);

    void OnEraseLog(byte[] packet, int raceType);

    void OnGetLogInfo(byte status, int raceType, byte log_cnt, Integer log_total_data_len, byte[] logInfo);

    void OnGetMusicLogInfo(byte status, int raceType, byte music_log_cnt, Integer music_log_total_data_len, byte[] musicLogInfo);

    void OnGetCallLogInfo(byte status, int raceType, byte call_log_cnt, Integer call_log_total_data_len, byte[] callLogInfo);

    void notifyGetAntennaInfo(byte partnerOrAgent, AntennaInfo antennaInfo);

    void OnGetUsageTime(byte status, int raceType, byte leftOrRight, Integer fail_reason, Integer sum_of_usage_time);

    void OnGetDolbyPlayCount(byte status, int raceType, Integer dolby_play_music_count, Integer dolby_play_movie_count, Integer fail_reason);

    void OnGetQualityInfo(byte status, int raceType, byte leftOrRight, byte[] data);

    void OnGetLogOutputPath(byte[] packet, int raceType);

    void OnSetLogOutputPath(byte[] packet, int raceType);

    void OnGetColor(byte color);

    void OnSetColor(byte status);

    void notifyReadAncNv(byte[] ancNvData);

    void OnFixVPSetting(byte status);

    void OnFixOutsideCtrl(byte status);

    void OnGetLedFlash(byte ledFlash);

    void OnSetLedFlash(byte status);

    void notifyFwVersion(byte partnerOrAgent, String fwVersion);

    void notifyFwInfo(byte partnerOrAgent, String agentFwInfo, String partnerFwInfo);

    void OnAncTurnOff(byte cradle_bat_status);

    void OnAncTurnOn(byte cradle_bat_status);

    void OnPassThrough(byte cradle_bat_status);

    void onAudioPathChanged(byte audioPath);

    void notifyAncStatus(byte cradle_bat_status, short anc_gain);

    /**
     * This overload adds a `pass_through_gain` byte, and both versions must be implemented because
     * neither has a default.
     */
    void notifyAncStatus(byte cradle_bat_status, short anc_gain, byte pass_through_gain);

    void onGameModeStateChanged(boolean isGameMode);

    void notifyGetPassThruGain(short gain);

    void notifySetAncPassThruGain(short gain);

    void notifySetAncPassThruPureGainOnly(short gain);

    void notifyGetVaIndex(byte partnerOrAgent, boolean isRelay, byte index);

    void notifyStartJustMyVoice(byte status);

    /**
     * Receives gestures as a list of `LorvevelGestureInfo`.
     */
    void notifyGetKeyMap(byte partnerOrAgent, boolean isRelay, List<LorvevelGestureInfo> gestureList);

    void notifySetVpIndex(boolean isSuccess);

    void notifyGetVpIndex(byte vpIndex);

    void notifyQueryVpLanguage(List<String> languages);

    void OnGetModelId(byte[] modelId);

    void onStopped(String reason);

    void OnRequestInitialize(byte status, int raceType);

    void OnGetConnectedDevices(List<String> devList);

    void notifyReloadNv(byte partnerOrAgent, boolean isSuccess);

    void notifyFieldTrialRelatedNV(byte partnerOrAgent, FieldTrialRelatedNV info);

    void notifySetAudioPath(byte status);

    void notifyDeviceAddr(byte partnerOrAgent, boolean rhoRole, String deviceAddr);

    void OnReqDeviceStatus(byte status, int raceType);

    void OnRespSuccess(String statusMessage);

    void OnGetWearingDetection3(byte wearingDetection, byte musicMode, byte touchSensor, byte type);

    void OnSetWearingDetection3(byte status);

    /**
     * The LE audio callbacks share one shape: a status byte plus an undecoded payload array.
     */
    void OnLeaudioSetCode(byte status, byte[] payload);
    void OnLeaudioSelectSource(byte status, byte[] payload);
    void OnLeaudioScanSource(byte status, byte[] payload);
    void OnLeaudioGetBisState(byte status, byte[] payload);
    void OnLeaudioPlayBis(byte status, byte[] payload);
    void OnLeaudioStopBis(byte status, byte[] payload);
    void OnLeaudioBisReset(byte status, byte[] payload);

    void OnSetMusicVideoBuffer(byte status);

    void OnGetMusicVideoBuffer(byte musicVideoBuffer);

    void OnGetMeshType(byte status, int raceType, byte meshStatus, byte meshType);

    void OnGetBoardForMesh(byte status, int raceType, byte meshStatus, byte meshType);

    void OnGetKeyEnable(byte keyEnable);

    void OnSetKeyEnable(byte status);

    void OnGetNcButtonCount(Integer pushCount, Integer longPressCount);

    /**
     * Passes three separate `Keymap` objects (left, right, box) with the `right_index` and `count`
     * bytes.
     */
    void OnGetKeymap(byte status, int raceType, byte right_index, byte count, Keymap LeftKeymap, Keymap RightKeymap, Keymap BoxKeymap);
    /**
     * `gpio_val` is a boxed `Byte` and may be null, unlike `aux_gain`.
     */
    void OnGetDemoMode(byte status, int raceType, byte aux_gain, Byte gpio_val);
    void notifyGameModeState(byte gameMode);
    void OnGetStatus(byte status, int raceType, byte poweronStatus);
    void OnSetAssistant(byte status);
    void OnGetAssistant(byte assistant);

    void OnSetKeymap(byte status, int raceType, byte side);

    void OnSetDemoMode(byte status, int raceType, byte startCpuStatus);

    /**
     * Takes no arguments, so the callback itself does not say which request timed out.
     */
    void onResponseTimeout();

    /**
     * Constant order is the mapping: `convert` indexes by ordinal, so reordering or inserting a
     * constant changes what every received byte means.
     */
    enum ANC_CALIBRATION_STATUS {
        NO_STATUS_0,
        NO_STATUS_1,
        ANC_K_STATUS_RUNNING,
        ANC_K_STATUS_DONE,
        ANC_K_STATUS_ABORT,
        ANC_K_STATUS_SMALL_VOLUME,
        ANC_K_STATUS_Compare,
        ANC_K_STATUS_KEEP_DEFAULT,
        ANC_K_STATUS_UPDATE,
        ANC_K_STATUS_UPDATE_FAIL;

        private ANC_CALIBRATION_STATUS() {
        }

        /**
         * Looks the byte up directly in `values()`, e.g. 3 gives `ANC_K_STATUS_DONE`. A negative
         * byte or one of 10 or more throws `ArrayIndexOutOfBoundsException`.
         */
        public static ANC_CALIBRATION_STATUS convert(byte value) {
            return values()[value];
        }
    }
}
