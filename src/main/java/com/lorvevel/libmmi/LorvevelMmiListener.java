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
    /**
     * Every method here is abstract, so each implementer must define all of them, and adding a
     * method breaks every existing implementation.
     */
    void notifyPartnerIsExisting(boolean isRight);

    void notifyAgentIsRight(boolean isRight);

    void notifyIrOnOff(byte irState);

    void notifyTouchOnOff(byte touchState);

    /**
     * byte parameters are signed in Java. A value of 0x80 or more arrives negative (0xC8 arrives
     * as -56), so mask with 0xFF to read it as 0 to 255.
     */
    void OnBattery(byte bat_status, byte bat_level);

    void notifyCustomResp(byte[] conn_car);

    void notifyBTErrorInfo(byte[] conn_car, int length);

    void notifyUpdateDeviceStatus(int case_status, int side);

    /**
     * param1 is typed Object, so an implementer must cast it, and a wrong cast throws
     * ClassCastException.
     */
    void notifyUpdateDeviceData(int case_status, Object param1);

    /**
     * Get a2dp info
     * @param info a2dp info object
     */
    void notifyA2dpInfo(A2dpInfo info);

    void OnGetCradleBattery(byte cradle_bat_status);

    void OnGetCradleVersion(String version);

    void notifySetDeviceName(byte cradle_bat_status, boolean isLeft);

    void notifySetKeyMap(byte cradle_bat_status, boolean isLeft);

    void notifySetVaIndex(byte cradle_bat_status, boolean isLeft);

    void OnGetVpSettings2(byte cradle_bat_status, byte screen_reader_toggle, byte screen_reader_volume, byte screen_reader_speed);

    void notifySdkVersion(String cradle_bat_status);

    void notifyDeviceName(byte cradle_bat_status, boolean left_isNull,  boolean right_isNull, String deviceName);

    void notifyRhoDone(boolean isLeft, int rhoState);

    void OnInitKeymap(byte cradle_bat_status, int side, byte isSuccess);

    void OnGetOutsideCtrl(byte cradle_bat_status, byte leftBatLevel, byte rightBatLevel);

    void OnSetOutsideCtrl(byte cradle_bat_status);

    void OnGetVPSettings(byte cradle_bat_status, byte leftBatLevel, byte rightBatLevel, byte value, byte[] version);

    void OnSetUsageGuide(byte cradle_bat_status, byte isLeft);

    void OnGetAdaptiveANC(byte cradle_bat_status, byte side);

    void OnSetAdaptiveANC(byte cradle_bat_status);

    void OnSetNoiseReduction(byte cradle_bat_status);

    void OnGetNoiseReduction(byte cradle_bat_status);

    void OnFindMeState(byte cradle_bat_status);

    void OnFindMeAlarm(byte cradle_bat_status);

    void OnGetLang(byte cradle_bat_status);

    void OnSetLang(byte cradle_bat_status);

    void OnGetLangRev(byte cradle_bat_status, int left_index, byte right_index, byte count, String language_name);

    void OnGetVTriggerLang(byte cradle_bat_status);

    void OnSetVTriggerLang(byte cradle_bat_status);

    void OnGetVTriggerLangRev(byte cradle_bat_status, int side, byte index_start, byte max_index, String language_name);

    void OnGetAmbientMode(byte cradle_bat_status, byte side);

    void OnSetAmbientMode(byte cradle_bat_status);

    void OnGetAutoPowerOff(byte cradle_bat_status, byte side);

    void OnSetAutoPowerOff(byte cradle_bat_status);

    void OnGetLeakagePrevention(byte cradle_bat_status);

    void OnSetLeakagePrevention(byte cradle_bat_status);

    void OnGetWearingDetection(byte cradle_bat_status, byte left, byte right);

    void OnSetWearingDetection(byte cradle_bat_status);

    void OnCodecInfo(byte cradle_bat_status, byte sampling_rate, byte channel_mode, byte[] codec, byte codec_length);

    void OnGetSafeMaxVol(byte cradle_bat_status);

    void OnSetSafeMaxVol(byte cradle_bat_status);

    void OnGetA2DPOption(byte cradle_bat_status);

    void OnSetA2DPOption(byte cradle_bat_status);

    void OnGetJustMyVoice(byte cradle_bat_status);

    void OnSetJustMyVoice(byte cradle_bat_status);

    void OnGetNoiseCancelingAdjust(byte cradle_bat_status);

    void OnSetNoiseCancelingAdjust(byte cradle_bat_status);

    void OnGetVolumeBalance(byte cradle_bat_status);

    void OnSetVolumeBalance(byte cradle_bat_status);

    void OnGetRegisteredDevice(byte cradle_bat_status, int last_regist_status, byte record_num, byte[] return_mac);

    void OnSetPairingStatus(byte cradle_bat_status, int delete_mac, byte status);

    void OnGetSpatialAudio(byte cradle_bat_status, byte on_off, byte head_tracking);

    void OnSetSpatialAudio(byte cradle_bat_status);

    void OnSetDolbyDevice(byte cradle_bat_status);

    void OnGetOutsideToggle(byte in_out_toggle);

    void OnSetOutsideToggle(byte cradle_bat_status);

    /**
     * The Integer parameters, unlike the int beside them, can carry null. Unboxing a null one
     * throws NullPointerException.
     */
    void OnGetChargeError(byte cradle_bat_status, int input_volume, byte side, Integer chg_err_code, Integer chg_err_cnt);

    void OnClearChargeError(byte cradle_bat_status, int input_volume, byte side);

    void OnMeasureWearingTest(byte cradle_bat_status, int left_dBFS, Integer right_dBFS, Integer mic_type);

    void OnStartWearingTest(byte cradle_bat_status, int input_volume_idx);

    void OnStopWearingTest(byte cradle_bat_status, int input_offset);

    void OnDuringWearingTest(byte cradle_bat_status);

    void OnSetRingtoneWhileTalking(byte cradle_bat_status);

    void OnGetRingtoneWhileTalking(byte cradle_bat_status);

    void OnSetSwitchWhilePlaying(byte cradle_bat_status);

    void OnGetSwitchWhilePlaying(byte cradle_bat_status);

    void OnSetMultiPoint(byte cradle_bat_status);

    void OnGetMultiPoint(byte cradle_bat_status);

    void OnGetLeAudioSetting(byte cradle_bat_status);

    void OnSetLeAudioSetting(byte cradle_bat_status);

    void OnGetSensorInfo(byte[] model_revision_hw_ver_sw_ver, int input_mode);

    /**
     * The side is given here as AgentPartnerEnum, while other callbacks use a boolean, a byte or
     * an int, so check each signature before passing a side through.
     */
    void notifyLeakageDetectionStatus(byte input_mode, byte is_normal, byte[] high_tone_freq, AgentPartnerEnum agentPartner);

    void OnRequestVPPlay(byte cradle_bat_status);

    void OnSetVPVolume(byte cradle_bat_status);

    void OnSetVPBatteryLow(byte cradle_bat_status);

    void OnSetVPConnected(byte cradle_bat_status);

    void OnSetVPOutsideCtrl(byte cradle_bat_status);

    void OnFixVolumeBalance(byte cradle_bat_status);

    void OnRequestToTurnOffTheHeadphone(byte cradle_bat_status);

    void OnEraseLog(byte[] cradle_bat_status, int input_addr);

    /**
     * The Integer length can be null, so unbox it only after a null check.
     */
    void OnGetLogInfo(byte cradle_bat_status, int log_flash_addr_start, byte log_cnt, Integer log_total_data_len, byte[] max_log_data_len);

    void OnGetMusicLogInfo(byte cradle_bat_status, int log_flash_addr_start, byte music_log_cnt, Integer music_log_total_data_len, byte[] max_music_log_data_len);

    void OnGetCallLogInfo(byte cradle_bat_status, int log_flash_addr_start, byte call_log_cnt, Integer call_log_total_data_len, byte[] max_call_log_data_len);

    void notifyGetAntennaInfo(byte cradle_bat_status, AntennaInfo antennaInfo);

    void OnGetUsageTime(byte cradle_bat_status, int code, byte index, Integer fail_reason, Integer sum_of_usage_time);

    void OnGetDolbyPlayCount(byte cradle_bat_status, int is_dolby_device, Integer dolby_play_music_count, Integer dolby_play_movie_count, Integer fail_reason);

    void OnGetQualityInfo(byte cradle_bat_status, int msgId, byte side, byte[] data);

    void OnGetLogOutputPath(byte[] cradle_bat_status, int kphonemcureg);

    void OnSetLogOutputPath(byte[] cradle_bat_status, int isPlaying);

    void OnGetColor(byte cradle_bat_status);

    void OnSetColor(byte cradle_bat_status);

    void notifyReadAncNv(byte[] cradle_bat_status);

    void OnFixVPSetting(byte cradle_bat_status);

    void OnFixOutsideCtrl(byte cradle_bat_status);

    void OnGetLedFlash(byte cradle_bat_status);

    void OnSetLedFlash(byte cradle_bat_status);

    void notifyFwVersion(byte cradle_bat_status, String psensor_type_ext);

    void notifyFwInfo(byte cradle_bat_status, String build_version, String ota_capability_info);

    void OnAncTurnOff(byte cradle_bat_status);

    void OnAncTurnOn(byte cradle_bat_status);

    void OnPassThrough(byte cradle_bat_status);

    void onAudioPathChanged(byte cradle_bat_status);

    /**
     * notifyAncStatus is overloaded by a trailing byte. An implementer must supply both versions,
     * and the sender's argument count picks which one runs.
     */
    void notifyAncStatus(byte cradle_bat_status, short anc_gain);

    void notifyAncStatus(byte cradle_bat_status, short anc_gain, byte pass_through_gain);

    void onGameModeStateChanged(boolean cradle_bat_status);

    void notifyGetPassThruGain(short cradle_bat_status);

    void notifySetAncPassThruGain(short cradle_bat_status);

    void notifySetAncPassThruPureGainOnly(short cradle_bat_status);

    void notifyGetVaIndex(byte cradle_bat_status, boolean isLeft, byte i);

    void notifyStartJustMyVoice(byte cradle_bat_status);

    void notifyGetKeyMap(byte cradle_bat_status, boolean isLeft, List<LorvevelGestureInfo> gestureList);

    void notifySetVpIndex(boolean isLeft);

    void notifyGetVpIndex(byte cradle_bat_status);

    void notifyQueryVpLanguage(List<String> languages);

    void OnGetModelId(byte[] partnerModelId);

    void onStopped(String reason);

    void OnRequestInitialize(byte type, int cradle_bat_status);

    void OnGetConnectedDevices(List<String> mbd_list);

    void notifyReloadNv(byte cradle_bat_status, boolean isLeft);

    void notifyFieldTrialRelatedNV(byte cradle_bat_status, FieldTrialRelatedNV info);

    void notifySetAudioPath(byte cradle_bat_status);

    void notifyDeviceAddr(byte cradle_bat_status, boolean isLeft, String sdkVersion);

    void OnReqDeviceStatus(byte commandId, int main_cmd);

    void OnRespSuccess(String statusMessage);

    void OnGetWearingDetection3(byte cradle_bat_status, byte leftStatus, byte rightStatus, byte type);

    void OnSetWearingDetection3(byte cradle_bat_status);

    /**
     * These seven callbacks share one signature (byte, byte[]), so the compiler cannot tell a
     * payload meant for one from another. The method name is the only distinction.
     */
    void OnLeaudioSetCode(byte cradle_bat_status, byte[] broadcastCodeNull);
    void OnLeaudioSelectSource(byte cradle_bat_status, byte[] passwordNull);
    void OnLeaudioScanSource(byte cradle_bat_status, byte[] sourceScan);
    void OnLeaudioGetBisState(byte cradle_bat_status, byte[] sourceScan);
    void OnLeaudioPlayBis(byte cradle_bat_status, byte[] sourceScan);
    void OnLeaudioStopBis(byte cradle_bat_status, byte[] sourceScan);
    void OnLeaudioBisReset(byte cradle_bat_status, byte[] sourceScan);

    void OnSetMusicVideoBuffer(byte cradle_bat_status);

    void OnGetMusicVideoBuffer(byte cradle_bat_status);

    void OnGetMeshType(byte cradle_bat_status, int msgId, byte meshStatus, byte meshType);

    void OnGetBoardForMesh(byte cradle_bat_status, int msgId, byte meshStatus, byte meshType);

    void OnGetKeyEnable(byte cradle_bat_status);

    void OnSetKeyEnable(byte cradle_bat_status);

    /**
     * Both counts are boxed and may be null.
     */
    void OnGetNcButtonCount(Integer anc_change_count, Integer touch_event_count);

    void OnGetKeymap(byte cradle_bat_status, int left_index, byte right_index, byte count, Keymap LeftKeymap, Keymap RightKeymap, Keymap BoxKeymap);
    /**
     * gpio_val is a boxed Byte and can be null, unlike the byte parameters before it.
     */
    void OnGetDemoMode(byte msg_id, int demoModeEnable, byte aux_gain, Byte gpio_val);
    void notifyGameModeState(byte result);
    void OnGetStatus(byte msg_id, int chipStatus, byte poweronStatus);
    void OnSetAssistant(byte msg_id);
    void OnGetAssistant(byte msg_id);

    void OnSetKeymap(byte msg_id, int left_index, byte right_index);

    void OnSetDemoMode(byte msg_id, int demoModeEnabled, byte startCpuStatus);

    /**
     * Takes no arguments, so it does not say which request timed out.
     */
    void onResponseTimeout();

    /**
     * convert maps a byte by ordinal, so the order of these constants is the mapping. NO_STATUS_0
     * and NO_STATUS_1 fill 0 and 1, 2 is ANC_K_STATUS_RUNNING, 3 is ANC_K_STATUS_DONE and 9 is
     * ANC_K_STATUS_UPDATE_FAIL. Reordering or inserting a constant changes what every value means.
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

        public static ANC_CALIBRATION_STATUS convert(byte value) {
            // No range check is made here. Values outside 0 to 9, including any negative byte such
            // as 0x80 (-128), throw ArrayIndexOutOfBoundsException.
            return values()[value];
        }
    }
}
