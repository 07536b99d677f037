/*
 * Collects device and phone settings, which arrive one at a time, into a map keyed by UploadDatas.
 * It then turns them into an indented JSON report and passes that text, or an agreement or survey
 * record, to the LogStorage singleton for upload. Setters normalise each raw value into a Data
 * wrapper. getJSONString later reads those entries with typed accessors and picks which to emit by
 * headphone type, model features and unit version, so every entry a chosen branch reads must be
 * set first. Uploads follow a fixed order: prepare storage, copy certificate assets, build a dated
 * object key, then add, force and erase. The key is kept in a field so onResult can match the
 * storage callback and post completeLogUpload or failedLogUpload. Separately,
 * setAsyncDataReceiveFrag gathers one bit per AsyncDataType and posts allAsyncDataReceived once:
 * when every bit is set, or one minute after only one battery side is still missing.
 */
package com.zennolor.audioconnect.manager;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import androidx.lifecycle.MutableLiveData;

import com.lorvevel.android.lib.util.Keymap;
import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.lorvevel.data.AmbientModeSetting;
import com.zennolor.audioconnect.lorvevel.data.AutoPowerOff;
import com.zennolor.audioconnect.lorvevel.data.ChargeError;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.LogInfoCall;
import com.zennolor.audioconnect.lorvevel.data.LogInfoCommon;
import com.zennolor.audioconnect.lorvevel.data.LogInfoMusic;
import com.zennolor.audioconnect.lorvevel.data.UsageTime;
import com.zennolor.audioconnect.lorvevel.data.VPConnectedSetting;
import com.zennolor.audioconnect.lorvevel.data.WearingDetection;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.KeyCustomizeManager.KeyMapping;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.LogStorage;
import com.zennolor.audioconnect.util.LogStorageResultListener;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.util.NetworkEnableCheck;
import com.zennolor.audioconnect.util.UuidMaker;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements LogStorageResultListener so that forceLogStorage can register this instance and
 * receive each upload outcome through onResult. One instance owns the datas map, the shared object
 * key and the three LiveData flags. No method in this class resets isAllDataReceived, so the
 * all-received notice is posted at most once for each instance.
 */
public class DataUploadManager implements LogStorageResultListener {
    /**
     * Written as the format_version field. setFormatVersion maps VERSION3, VERSION4 and VERSION5
     * to their own constant. Every other unit version, including null, falls through to this first
     * constant.
     */
    private final static String FORMAT_VERSION = "2021-08-24";
    private final static String FORMAT_VERSION_VERSION3 = "2022-11-01";
    private final static String FORMAT_VERSION_VERSION4 = "2024-05-01";
    private final static String FORMAT_VERSION_VERSION5 = "2026-05-01";

    public static final String DEFAULT_FW_VERSION = "00.00";

    // uploadData
    private Map<UploadDatas, Data> datas;
    // Context
    private Context mContext;

    /**
     * Each constant names one value the device reports asynchronously and owns the bit 1 << num in
     * recvFlags. The numbers run 0 and then 2 through 13, so bit 1 is never used. The full mask
     * built by initReceivedFlag is therefore 16381. BatteryLeft and BatteryRight sit at bits 12
     * and 13, and checkWaitingForOneBattery treats those two specially.
     */
    public enum AsyncDataType {
        DeviceVersion(0),
        Language(2),
        AutoPowerOff(3),
        ModelName(4),
        ConnectionMode(5),
        VoiceAssistant(6),
        NoiseCancellingLevel(7),
        AmbientSoundLevel(8),
        SoundMode(9),
        AmbientSoundControl(10),
        Equalizer(11),
        BatteryLeft(12),
        BatteryRight(13);

        private final int num;

        AsyncDataType(final int num) {
            this.num = num;
        }

        private int getInt() {
            return num;
        }

        /**
         * Returns this type's boxed mask; for example BatteryLeft (12) gives 4096 and Equalizer
         * (11) gives 2048. Java masks an int shift distance to five bits, so a constant numbered
         * 32 or more would wrap back onto a low bit already in use.
         */
        public Integer getBit() {
            return 1 << num;
        }
    }

    public enum DataType {
        String,
        Path
    }

    /**
     * Positions inside the boolean array passed to setOutsideToggle: index 0 is Off, 1 is Noise
     * and 2 is Ambient. Callers must pass at least three entries in that order, or the lookups
     * throw ArrayIndexOutOfBoundsException.
     */
    private enum OutsideToggleIndex {
        Off(0),
        Noise(1),
        Ambient(2);

        private int index;

        OutsideToggleIndex(int index){
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Selects, inside dataUploadTask, which object-key builder names the upload. logUpload uses
     * the device-id log path and eulaAgree the terms path. The two privacy values share one
     * privacy path and differ only in an agreed or disagreed file prefix.
     */
    enum UploadDataType {
        logUpload,
        eulaAgree,
        privacyPolicyAgree,
        privacyPolicyDisagree,
    }


    /**
     * One minute in milliseconds. postDelayAllAsyncDataReceivedNotify waits this long when only
     * one battery side is still unreported, then posts the all-received notice anyway.
     */
    private final int DATA_RECEIVED_DELAY_TIME = 60 * 1000;
    /**
     * Bits already reported through setAsyncDataReceiveFrag. It is compared with maxRecvFlags
     * through Integer.equals, so the comparison is by value and boxing does not affect it.
     */
    private Integer recvFlags = 0;
    /**
     * Mask holding every AsyncDataType bit. initReceivedFlag fills it once, starting from this
     * initial 0.
     */
    private Integer maxRecvFlags = 0;
    /**
     * Latches to true when allAsyncDataReceived is first posted. After that,
     * setAsyncDataReceiveFrag only logs, and postAllAsyncDataReceivedNotify returns at once.
     */
    private boolean isAllDataReceived = false;
    /**
     * The single pending one-minute Timer, or null when there is none.
     * postDelayAllAsyncDataReceivedNotify creates it only while it is null, and cancelDelayTimer
     * cancels it and clears it.
     */
    private Timer delayTimer = null;
    /**
     * Observers see false after construction. They see true once every async value has arrived or
     * the one-battery wait has run out.
     */
    private MutableLiveData<Boolean> allAsyncDataReceived = new MutableLiveData<>();
    /**
     * Set to true when onResult receives a success status for the current key.
     */
    private MutableLiveData<Boolean> completeLogUpload = new MutableLiveData<>();
    /**
     * Set to true in three cases: a non-success status arrives for the current key, an upload step
     * returns false, or a privacy upload finds no network.
     */
    private MutableLiveData<Boolean> failedLogUpload = new MutableLiveData<>();

    /**
     * The order matters. clearDatas creates the map every setter writes to, initReceivedFlag
     * builds the full bit mask, and initNotification posts false to all three LiveData so
     * observers start from a defined value. The Context is kept for AudioManager and DataStore.
     * The upload storage and certificate copies use MyApplication.getAppContext() instead.
     */
    public DataUploadManager(Context context) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager DataUploadManager():");
        this.mContext = context;
        clearDatas();
        initReceivedFlag();
        initNotification();
    }

    /**
     * Callback from LogStorage for a forced upload. Only a keyObject equal to the key field set by
     * the latest upload task counts. SUCCESS posts completeLogUpload, the four other listed
     * statuses post failedLogUpload, and any other status posts nothing. The listener is removed
     * only after a matching result, so results for other keys leave this instance registered.
     */
    @Override
    public void onResult(String keyObject, LogStorage.LOG_STORAGE_RET_STATUS result) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataUploadManager onResult: keyObject was " + keyObject);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager onResult:       key was " + key);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager onResult: result was " + result.name());

        // equals is called on keyObject, so a null keyObject would throw NullPointerException
        // here.
        if (keyObject.equals(key)) {
            switch (result) {
                case LOG_STORAGE_RET_STATUS_SUCCESS:
                    postCompleteLogUploadNotify();
                    break;
                case LOG_STORAGE_RET_STATUS_FAILED:
                case LOG_STORAGE_RET_STATUS_NO_DATA:
                case LOG_STORAGE_RET_STATUS_NO_UPLOAD:
                case LOG_STORAGE_RET_STATUS_DEFAULT:
                    postFailedLogUploadNotify();
                    break;
                default:
                    break;
            }
            // Because the listener is removed here after the notice is posted, the next upload
            // must register again; forceLogStorage does that before each storageForce.
            mLogstorage.removeResultListener(this);
        } else {
            MyLogger.getInstance().debugLog(
                    MyLogger.ERRLEVEL_DEBUG, "DataUploadManager onResult: keyObject was not Equals key");
        }
    }

    /**
     * postValue hands the value to the main thread asynchronously. If several posts happen before
     * it runs, observers see only the latest, so a true posted soon afterwards can replace these
     * falses before anyone sees them.
     */
    private void initNotification() {
        allAsyncDataReceived.postValue(false);
        completeLogUpload.postValue(false);
        failedLogUpload.postValue(false);
    }

    /**
     * Replaces the map rather than clearing it, which drops every earlier entry. In this class
     * only the constructor calls it, so stored values otherwise persist until a setter overwrites
     * the same key.
     */
    private void clearDatas() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager clearDatas():");
        datas = new HashMap<>();
    }

    /**
     * Builds the device report as JSON indented by four spaces. Fields are added in a fixed order
     * and gated three ways: by model features (Constants.hasOutsideCtrl and the DeviceMmi
     * availability checks), by headphone type, and by unit-version thresholds. The thresholds add
     * up, so a VERSION5 unit gets every block from VERSION2 upward. A gated field that was never
     * set makes datas.get return null and its typed accessor throw. The catch logs that, the
     * method returns an empty string, and startDataUpload only logs empty text instead of
     * uploading it.
     */
    public String getJSONString(DeviceMmi deviceMmi) {
        String val = "";

        // Read before the try block, so an exception thrown while getting the model id reaches the
        // caller instead of becoming an empty result.
        DeviceMmiConstants modelId = deviceMmi.getModelId().getValue();


        try {
            JSONObject object = new JSONObject();
            object.put(UploadDatas.format_version.name(), datas.get(UploadDatas.format_version).getString());
            object.put(UploadDatas.date.name(), datas.get(UploadDatas.date).getString());
            object.put(UploadDatas.device_version.name(), datas.get(UploadDatas.device_version).getString());
            object.put(UploadDatas.device_id.name(), datas.get(UploadDatas.device_id).getString());
            // Not taken from datas: the UUID comes from a fresh UuidMaker on every call, and this
            // class has no setter for smartphone_uuid.
            object.put(UploadDatas.smartphone_uuid.name(), new UuidMaker().getEulaAgreeUuid());
            object.put(UploadDatas.color.name(), datas.get(UploadDatas.color).getInt());
            object.put(UploadDatas.language.name(), datas.get(UploadDatas.language).getInt());
            object.put(UploadDatas.auto_power_off.name(), datas.get(UploadDatas.auto_power_off).getInt());
            object.put(UploadDatas.model_name.name(), datas.get(UploadDatas.model_name).getString());
            object.put(UploadDatas.connection_mode.name(), datas.get(UploadDatas.connection_mode).getInt());
            object.put(UploadDatas.voice_assistant.name(), datas.get(UploadDatas.voice_assistant).getString());

            // Models without outside control leave out both level fields entirely rather than
            // sending placeholder values.
            if (Constants.hasOutsideCtrl(modelId)) {
                object.put(UploadDatas.noise_cancelling_level.name(), datas.get(UploadDatas.noise_cancelling_level).getInt());
                object.put(UploadDatas.ambient_sound_level.name(), datas.get(UploadDatas.ambient_sound_level).getInt());
            }

            object.put(UploadDatas.sound_mode.name(), datas.get(UploadDatas.sound_mode).getInt());

            if (Constants.hasOutsideCtrl(modelId)) {
                object.put(UploadDatas.ambient_sound_control.name(), datas.get(UploadDatas.ambient_sound_control).getInt());
            }

            Constants.UnitVersion unitVersion = deviceMmi.getUnitVersion();

            // The five fixed equalizer bands are sent only for units older than VERSION4. VERSION4
            // and later units send the three custom curve strings stored by setEqualizerCustom
            // instead.
            if (unitVersion.getValue()< Constants.UnitVersion.VERSION4.getValue()) {
                object.put(UploadDatas.equalizer_1.name(), datas.get(UploadDatas.equalizer_1).getInt());
                object.put(UploadDatas.equalizer_2.name(), datas.get(UploadDatas.equalizer_2).getInt());
                object.put(UploadDatas.equalizer_3.name(), datas.get(UploadDatas.equalizer_3).getInt());
                object.put(UploadDatas.equalizer_4.name(), datas.get(UploadDatas.equalizer_4).getInt());
                object.put(UploadDatas.equalizer_5.name(), datas.get(UploadDatas.equalizer_5).getInt());
            }

            object.put(UploadDatas.battery_right.name(), datas.get(UploadDatas.battery_right).getInt());
            object.put(UploadDatas.battery_left.name(), datas.get(UploadDatas.battery_left).getInt());
            object.put(UploadDatas.app_version.name(), datas.get(UploadDatas.app_version).getString());
            object.put(UploadDatas.registered_earphones_units.name(), datas.get(UploadDatas.registered_earphones_units).getInt());
            object.put(UploadDatas.phone_os_version.name(), datas.get(UploadDatas.phone_os_version).getString());
            object.put(UploadDatas.phone_model_number.name(), datas.get(UploadDatas.phone_model_number).getString());
            object.put(UploadDatas.device_token.name(), datas.get(UploadDatas.device_token).getString());
            object.put(UploadDatas.phone_language.name(), datas.get(UploadDatas.phone_language).getString());
            object.put(UploadDatas.phone_region.name(), datas.get(UploadDatas.phone_region).getString());

            if (Constants.hasOutsideCtrl(modelId)) {
                object.put(UploadDatas.number_of_mode_change_by_app.name(), datas.get(UploadDatas.number_of_mode_change_by_app).getInt());
            }

            // Music volume is read live from the phone while the report is built, not stored by a
            // setter. It is sent as a fraction of the stream maximum.
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // 値の取得
            BigDecimal maxVolume = BigDecimal.valueOf(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            BigDecimal nowVolume = BigDecimal.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            BigDecimal errorVolume = new BigDecimal(-1);

            BigDecimal divideResult;
            // Guards the division. With a maximum of 15 and a current level of 7, the result is
            // 7/15 rounded HALF_UP to two places, which is 0.47. A zero maximum sends -1 instead
            // of letting BigDecimal.divide throw ArithmeticException.
            if(maxVolume.compareTo(BigDecimal.ZERO) != 0) {
                divideResult = nowVolume.divide(maxVolume, 2, RoundingMode.HALF_UP);
            } else {
                divideResult = errorVolume;
            }

            object.put(UploadDatas.music_volume.name(), divideResult.doubleValue());

            if (deviceMmi != null) {
                // led_flash is read for every headphone type. setLedFlash stores false for any
                // value other than the ON constant, so this entry is always a Boolean once set.
                object.put(UploadDatas.led_flash.name(), datas.get(UploadDatas.led_flash).getBool());

                // key_enable and outside_toggle are emitted only when the DeviceMmi reports the
                // setting as available, so their setters are needed only for such devices.
                if (deviceMmi.isKeyEnableSettingAvailable()) {
                    object.put(UploadDatas.key_enable.name(), datas.get(UploadDatas.key_enable).getBool());
                }

                if (deviceMmi.isOutsideToggleSettingAvailable()) {
                    object.put(UploadDatas.outside_toggle.name(), datas.get(UploadDatas.outside_toggle).getString());
                }

                // The headphone type selects between two layouts. OVH sends optional wearing
                // detection and a left-only key map. TWS sends the firmware-difference string, the
                // find-headphones flag and a key map covering either side. Any other type sends
                // none of these fields.
                Constants.HeadPhoneType headPhoneType = deviceMmi.getHeadPhoneType();
                if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
                    // This wearing_detection object carries the feature flag. For VERSION3+ units
                    // whose model has wearing detection, a later block puts a new object under the
                    // same name. JSONObject.put replaces the earlier value, so feature then
                    // disappears and isReplayWithin1min appears instead.
                    if (deviceMmi.isPrefHeadphoneWearDetection()) {
                        JSONObject wearingDetection = new JSONObject();
                        wearingDetection.put(UploadDatas.feature.name(), datas.get(UploadDatas.feature).getBool());
                        wearingDetection.put(UploadDatas.isContinueMusic.name(), datas.get(UploadDatas.isContinueMusic).getBool());
                        wearingDetection.put(UploadDatas.isAcceptTouchSensor.name(), datas.get(UploadDatas.isAcceptTouchSensor).getBool());
                        object.put("wearing_detection", wearingDetection);
                    }

                    // The OVH key map carries only doubleClick and tripleClick for music. The
                    // other two stored music gestures are set by setKeyMapMusicFeatures but not
                    // sent for this type.
                    if (deviceMmi.getIsSetKeyMapLeft().getValue()) {
                        JSONObject key_map = new JSONObject();

                        // music_features - left
                        JSONObject music_features = new JSONObject();
                        JSONObject music_features_left = new JSONObject();
                        music_features_left.put("doubleClick", datas.get(UploadDatas.left_music_features_doubleClick).getString());
                        music_features_left.put("tripleClick", datas.get(UploadDatas.left_music_features_tripleClick).getString());
                        music_features.put("left", music_features_left);
                        key_map.put("music_features", music_features);

                        // incomingCall/talking - left
                        if (deviceMmi.isKeyCustomizeOvhPhoneSettingAvailable()) {
                            JSONObject incoming_Call = new JSONObject();
                            JSONObject incoming_Call_left = new JSONObject();
                            JSONObject talking = new JSONObject();
                            JSONObject talking_left = new JSONObject();

                            incoming_Call_left.put("doubleClick", datas.get(UploadDatas.left_incoming_call_doubleClick).getString());
                            incoming_Call_left.put("tripleClick", datas.get(UploadDatas.left_incoming_call_tripleClick).getString());
                            incoming_Call_left.put("longPress", datas.get(UploadDatas.left_incoming_call_longPress).getString());
                            incoming_Call.put("left", incoming_Call_left);
                            key_map.put("incoming_call", incoming_Call);

                            talking_left.put("doubleClick", datas.get(UploadDatas.left_talking_doubleClick).getString());
                            talking_left.put("tripleClick", datas.get(UploadDatas.left_talking_tripleClick).getString());
                            talking_left.put("longPress", datas.get(UploadDatas.left_talking_longPress).getString());
                            talking.put("left", talking_left);
                            key_map.put("talking", talking);
                        }

                        object.put(UploadDatas.key_map.name(), key_map);
                    }
                } else if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
                    object.put(UploadDatas.version_different.name(), datas.get(UploadDatas.version_different).getString());
                    object.put(UploadDatas.find_headphones.name(), datas.get(UploadDatas.find_headphones).getBool());

                    // A TWS key map is sent when either side is set. All three inner objects are
                    // always attached, and each holds only the sides that are set. With only the
                    // right side set, for example, every group contains just a right entry.
                    if (deviceMmi.getIsSetKeyMapLeft().getValue() || deviceMmi.getIsSetKeyMapRight().getValue()) {
                        JSONObject key_map = new JSONObject();

                        // music_features - left and right
                        JSONObject music_features = new JSONObject();
                        JSONObject music_features_left = new JSONObject();
                        JSONObject music_features_right = new JSONObject();

                        // incomingCall/talking - left and right
                        JSONObject incoming_Call = new JSONObject();
                        JSONObject incoming_Call_left = new JSONObject();
                        JSONObject incoming_Call_right = new JSONObject();
                        JSONObject talking = new JSONObject();
                        JSONObject talking_left = new JSONObject();
                        JSONObject talking_right = new JSONObject();

                        // Left side: music sends all four gestures, incoming call only shortClick
                        // and longPress, and talking doubleClick, tripleClick and longPress.
                        // setKeyMapIncomingCall and setKeyMapTalking store four gestures per side,
                        // but only these are read. The right side below follows the same pattern.
                        if (deviceMmi.getIsSetKeyMapLeft().getValue()) {
                            music_features_left.put("shortClick", datas.get(UploadDatas.left_music_features_shortClick).getString());
                            music_features_left.put("doubleClick", datas.get(UploadDatas.left_music_features_doubleClick).getString());
                            music_features_left.put("tripleClick", datas.get(UploadDatas.left_music_features_tripleClick).getString());
                            music_features_left.put("longPress", datas.get(UploadDatas.left_music_features_longPress).getString());
                            music_features.put("left", music_features_left);

                            // incomingCall/talking - left
                            incoming_Call_left.put("shortClick", datas.get(UploadDatas.left_incoming_call_shortClick).getString());
                            incoming_Call_left.put("longPress", datas.get(UploadDatas.left_incoming_call_longPress).getString());
                            incoming_Call.put("left", incoming_Call_left);

                            talking_left.put("doubleClick", datas.get(UploadDatas.left_talking_doubleClick).getString());
                            talking_left.put("tripleClick", datas.get(UploadDatas.left_talking_tripleClick).getString());
                            talking_left.put("longPress", datas.get(UploadDatas.left_talking_longPress).getString());
                            talking.put("left", talking_left);
                        }

                        if (deviceMmi.getIsSetKeyMapRight().getValue()) {
                            // music_features - right
                            music_features_right.put("shortClick", datas.get(UploadDatas.right_music_features_shortClick).getString());
                            music_features_right.put("doubleClick", datas.get(UploadDatas.right_music_features_doubleClick).getString());
                            music_features_right.put("tripleClick", datas.get(UploadDatas.right_music_features_tripleClick).getString());
                            music_features_right.put("longPress", datas.get(UploadDatas.right_music_features_longPress).getString());
                            music_features.put("right", music_features_right);

                            // incomingCall/talking - right
                            incoming_Call_right.put("shortClick", datas.get(UploadDatas.right_incoming_call_shortClick).getString());
                            incoming_Call_right.put("longPress", datas.get(UploadDatas.right_incoming_call_longPress).getString());
                            incoming_Call.put("right", incoming_Call_right);

                            talking_right.put("doubleClick", datas.get(UploadDatas.right_talking_doubleClick).getString());
                            talking_right.put("tripleClick", datas.get(UploadDatas.right_talking_tripleClick).getString());
                            talking_right.put("longPress", datas.get(UploadDatas.right_talking_longPress).getString());
                            talking.put("right", talking_right);

                        }

                        key_map.put("music_features", music_features);
                        key_map.put("incoming_call", incoming_Call);
                        key_map.put("talking", talking);

                        object.put(UploadDatas.key_map.name(), key_map);
                    }
                }

                // dark_theme, the push-notice flag and the two widget flags are sent for every
                // headphone type and every unit version.
                object.put(UploadDatas.dark_theme.name(), datas.get(UploadDatas.dark_theme).getInt());

                // This is the only entry with a fallback: when setAllowOsPushNotice was never
                // called, 0 is sent instead of the whole report failing.
                if (datas.get(UploadDatas.allow_os_push_notice) == null) {
                    object.put(UploadDatas.allow_os_push_notice.name(), 0);
                } else {
                    object.put(UploadDatas.allow_os_push_notice.name(), datas.get(UploadDatas.allow_os_push_notice).getInt());
                }

                object.put(UploadDatas.widget_battery_info.name(), datas.get(UploadDatas.widget_battery_info).getInt());
                object.put(UploadDatas.widget_sound_mode.name(), datas.get(UploadDatas.widget_sound_mode).getInt());

                // The version blocks are cumulative thresholds, not exclusive ranges. A VERSION3
                // unit passes this check and the next one, and a VERSION5 unit passes all four.
                if (Constants.UnitVersion.VERSION2.getValue() <= unitVersion.getValue()) {
                    if (Constants.hasOutsideCtrl(modelId)) {
                        object.put(UploadDatas.ambient_mode.name(), datas.get(UploadDatas.ambient_mode).getInt());
                    }
                    object.put(UploadDatas.multi_point.name(), datas.get(UploadDatas.multi_point).getInt());
                    object.put(UploadDatas.ldac.name(), datas.get(UploadDatas.ldac).getBool());

                    if (Constants.hasOutsideCtrl(modelId)) {
                        object.put(UploadDatas.noise_cancelling_adjust.name(), datas.get(UploadDatas.noise_cancelling_adjust).getInt());
                    }
                    object.put(UploadDatas.noise_reduction.name(), datas.get(UploadDatas.noise_reduction).getBool());
                    // Just-my-voice state and whether it was used are sent only for models that
                    // Constants.hasJustMyVoice accepts. setJustMyVoice and setIsUsedJmv supply the
                    // two entries.
                    if (deviceMmi.getModelId()!=null && Constants.hasJustMyVoice(deviceMmi.getModelId().getValue())) {
                        object.put(UploadDatas.just_my_voice.name(), datas.get(UploadDatas.just_my_voice).getBool());
                        object.put(UploadDatas.is_used_jmv.name(), datas.get(UploadDatas.is_used_jmv).getBool());
                    }
                    if (deviceMmi.isMusicVideoBufferSettingAvailable()) {
                        object.put(UploadDatas.music_video_buffer.name(), datas.get(UploadDatas.music_video_buffer).getInt());
                    }
                }

                // Adds usage times, power-off and initialize counters, voice-prompt settings and
                // device-care counts. It also adds the feature-gated wearing test, charge error,
                // multipoint behavior, LE audio, safe volume and mesh fields, plus the home key
                // list.
                if (Constants.UnitVersion.VERSION3.getValue() <= unitVersion.getValue()) {
                    object.put(UploadDatas.usage_time_right_1.name(), datas.get(UploadDatas.usage_time_right_1).getInt());
                    object.put(UploadDatas.usage_time_left_1.name(), datas.get(UploadDatas.usage_time_left_1).getInt());
                    object.put(UploadDatas.usage_time_right_2.name(), datas.get(UploadDatas.usage_time_right_2).getInt());
                    object.put(UploadDatas.usage_time_left_2.name(), datas.get(UploadDatas.usage_time_left_2).getInt());

                    object.put(UploadDatas.count_of_power_off.name(), datas.get(UploadDatas.count_of_power_off).getInt());
                    object.put(UploadDatas.count_of_initialize.name(), datas.get(UploadDatas.count_of_initialize).getInt());

                    // Rebuilt here without feature and with isReplayWithin1min. setWearingSetting
                    // writes that entry only when getMusicReplay is non-null, so these models need
                    // a non-null replay value at least once, or the report fails.
                    if (Constants.hasWearingDetection(deviceMmi.getModelId().getValue())) {
                        JSONObject wearingDetection = new JSONObject();

                        wearingDetection.put(UploadDatas.isContinueMusic.name(), datas.get(UploadDatas.isContinueMusic).getBool());
                        wearingDetection.put(UploadDatas.isAcceptTouchSensor.name(), datas.get(UploadDatas.isAcceptTouchSensor).getBool());
                        wearingDetection.put(UploadDatas.isReplayWithin1min.name(), datas.get(UploadDatas.isReplayWithin1min).getInt());

                        object.put("wearing_detection", wearingDetection);
                    }

                    // vp_volume is always usable once setVPVolume has run, because that setter
                    // stores 10 for null or out-of-range input.
                    object.put(UploadDatas.vp_volume.name(), datas.get(UploadDatas.vp_volume).getInt());
                    if (Constants.hasOutsideCtrl(modelId)) {
                        object.put(UploadDatas.vp_outsidectrl.name(), datas.get(UploadDatas.vp_outsidectrl).getInt());
                    }
                    // Ten name and announcement pairs are read. setVPConnectedSettings always
                    // fills all ten and pads missing slots, so a single call covers this whole
                    // block.
                    object.put(UploadDatas.vp_setting_device_name_1.name(), datas.get(UploadDatas.vp_setting_device_name_1).getString());
                    object.put(UploadDatas.vp_setting_announcement_1.name(), datas.get(UploadDatas.vp_setting_announcement_1).getInt());
                    object.put(UploadDatas.vp_setting_device_name_2.name(), datas.get(UploadDatas.vp_setting_device_name_2).getString());
                    object.put(UploadDatas.vp_setting_announcement_2.name(), datas.get(UploadDatas.vp_setting_announcement_2).getInt());
                    object.put(UploadDatas.vp_setting_device_name_3.name(), datas.get(UploadDatas.vp_setting_device_name_3).getString());
                    object.put(UploadDatas.vp_setting_announcement_3.name(), datas.get(UploadDatas.vp_setting_announcement_3).getInt());
                    object.put(UploadDatas.vp_setting_device_name_4.name(), datas.get(UploadDatas.vp_setting_device_name_4).getString());
                    object.put(UploadDatas.vp_setting_announcement_4.name(), datas.get(UploadDatas.vp_setting_announcement_4).getInt());
                    object.put(UploadDatas.vp_setting_device_name_5.name(), datas.get(UploadDatas.vp_setting_device_name_5).getString());
                    object.put(UploadDatas.vp_setting_announcement_5.name(), datas.get(UploadDatas.vp_setting_announcement_5).getInt());
                    object.put(UploadDatas.vp_setting_device_name_6.name(), datas.get(UploadDatas.vp_setting_device_name_6).getString());
                    object.put(UploadDatas.vp_setting_announcement_6.name(), datas.get(UploadDatas.vp_setting_announcement_6).getInt());
                    object.put(UploadDatas.vp_setting_device_name_7.name(), datas.get(UploadDatas.vp_setting_device_name_7).getString());
                    object.put(UploadDatas.vp_setting_announcement_7.name(), datas.get(UploadDatas.vp_setting_announcement_7).getInt());
                    object.put(UploadDatas.vp_setting_device_name_8.name(), datas.get(UploadDatas.vp_setting_device_name_8).getString());
                    object.put(UploadDatas.vp_setting_announcement_8.name(), datas.get(UploadDatas.vp_setting_announcement_8).getInt());
                    object.put(UploadDatas.vp_setting_device_name_9.name(), datas.get(UploadDatas.vp_setting_device_name_9).getString());
                    object.put(UploadDatas.vp_setting_announcement_9.name(), datas.get(UploadDatas.vp_setting_announcement_9).getInt());
                    object.put(UploadDatas.vp_setting_device_name_10.name(), datas.get(UploadDatas.vp_setting_device_name_10).getString());
                    object.put(UploadDatas.vp_setting_announcement_10.name(), datas.get(UploadDatas.vp_setting_announcement_10).getInt());

                    object.put(UploadDatas.count_of_device_care.name(), datas.get(UploadDatas.count_of_device_care).getInt());

                    if (deviceMmi.hasWearingTest()) {
                        object.put(UploadDatas.wearing_test_left.name(), datas.get(UploadDatas.wearing_test_left).getInt());
                        object.put(UploadDatas.wearing_test_right.name(), datas.get(UploadDatas.wearing_test_right).getInt());
                        object.put(UploadDatas.wearing_test_execute.name(), datas.get(UploadDatas.wearing_test_execute).getInt());
                    }
                    if (deviceMmi.hasChargeError()) {
                        object.put(UploadDatas.count_of_cradle_care.name(), datas.get(UploadDatas.count_of_cradle_care).getInt());
                        object.put(UploadDatas.count_of_total_charge_error_left.name(), datas.get(UploadDatas.count_of_total_charge_error_left).getInt());
                        object.put(UploadDatas.count_of_total_charge_error_right.name(), datas.get(UploadDatas.count_of_total_charge_error_right).getInt());
                    }

                    if (deviceMmi.hasMultiPointBehavior()) {
                        object.put(UploadDatas.multi_point_behavior_playing.name(), datas.get(UploadDatas.multi_point_behavior_playing).getInt());
                        object.put(UploadDatas.multi_point_behavior_talking.name(), datas.get(UploadDatas.multi_point_behavior_talking).getInt());
                    }

                    if (deviceMmi.hasLeAudio()) {
                        object.put(UploadDatas.le_audio_setting.name(), datas.get(UploadDatas.le_audio_setting).getInt());
                    }
                    if (deviceMmi.hasSafeMaxVolAvailable()) {
                        object.put(UploadDatas.safe_max_vol.name(), datas.get(UploadDatas.safe_max_vol).getInt());
                    }
                    if (deviceMmi.hasChangeMeshAvailable()) {
                        object.put(UploadDatas.mesh_type_right.name(), datas.get(UploadDatas.mesh_type_right).getInt());
                        object.put(UploadDatas.mesh_type_left.name(), datas.get(UploadDatas.mesh_type_left).getInt());
                        object.put(UploadDatas.board_info_right.name(), datas.get(UploadDatas.board_info_right).getInt());
                        object.put(UploadDatas.board_info_left.name(), datas.get(UploadDatas.board_info_left).getInt());
                    }

                    // getValue returns the List<Integer> copy made by setHomeKeyCustomize. It is
                    // passed to JSONObject.put as is, rather than through a typed accessor.
                    object.put(UploadDatas.home_key_any.name(), datas.get(UploadDatas.home_key_any).getValue());

                }

                // Adds cradle firmware, adaptive ANC, spatial audio and head tracking, the
                // playback counters, the custom equalizer strings, the usage-guide counters and
                // the four auracast counters. setCountOfAuracast stores one counter per call, so
                // it must run once for each of the four types before this block can succeed.
                if (Constants.UnitVersion.VERSION4.getValue() <= unitVersion.getValue()) {
                    object.put(UploadDatas.cradle_version.name(), datas.get(UploadDatas.cradle_version).getString());
                    if (Constants.hasOutsideCtrl(modelId)) {
                        object.put(UploadDatas.adaptive_anc.name(), datas.get(UploadDatas.adaptive_anc).getInt());
                    }
                    object.put(UploadDatas.spatial_audio.name(), datas.get(UploadDatas.spatial_audio).getInt());
                    object.put(UploadDatas.head_tracking.name(), datas.get(UploadDatas.head_tracking).getInt());

                    object.put(UploadDatas.number_of_play_dolby_off.name(), datas.get(UploadDatas.number_of_play_dolby_off).getInt());
                    object.put(UploadDatas.number_of_play_tracking_off.name(), datas.get(UploadDatas.number_of_play_tracking_off).getInt());
                    object.put(UploadDatas.number_of_play_tracking_on.name(), datas.get(UploadDatas.number_of_play_tracking_on).getInt());

                    object.put(UploadDatas.equalizer_custom1.name(), datas.get(UploadDatas.equalizer_custom1).getString());
                    object.put(UploadDatas.equalizer_custom2.name(), datas.get(UploadDatas.equalizer_custom2).getString());
                    object.put(UploadDatas.equalizer_custom3.name(), datas.get(UploadDatas.equalizer_custom3).getString());

                    object.put(UploadDatas.usage_guide.name(), datas.get(UploadDatas.usage_guide).getInt());
                    object.put(UploadDatas.usage_guide_find_me.name(), datas.get(UploadDatas.usage_guide_find_me).getInt());
                    object.put(UploadDatas.usage_guide_voice_guidance.name(), datas.get(UploadDatas.usage_guide_voice_guidance).getInt());
                    object.put(UploadDatas.usage_guide_key_customize.name(), datas.get(UploadDatas.usage_guide_key_customize).getInt());
                    object.put(UploadDatas.usage_guide_home_customize.name(), datas.get(UploadDatas.usage_guide_home_customize).getInt());
                    object.put(UploadDatas.usage_guide_high_resolution.name(), datas.get(UploadDatas.usage_guide_high_resolution).getInt());
                    object.put(UploadDatas.usage_guide_3_multi.name(), datas.get(UploadDatas.usage_guide_3_multi).getInt());
                    object.put(UploadDatas.usage_guide_dolby_atmos.name(), datas.get(UploadDatas.usage_guide_dolby_atmos).getInt());
                    if (Constants.hasOutsideCtrl(modelId)) {
                        object.put(UploadDatas.usage_guide_one_touch_conv.name(), datas.get(UploadDatas.usage_guide_one_touch_conv).getInt());
                    }
                    object.put(UploadDatas.usage_guide_nr.name(), datas.get(UploadDatas.usage_guide_nr).getInt());
                    // Uses Constants.hasWearingTest on the model id, whereas the VERSION3 block
                    // asks deviceMmi.hasWearingTest(); the two gates are evaluated separately.
                    if (Constants.hasWearingTest(modelId)) {
                        object.put(UploadDatas.usage_guide_wearing_test.name(), datas.get(UploadDatas.usage_guide_wearing_test).getInt());
                    }

                    object.put(UploadDatas.auracast_connect.name(), datas.get(UploadDatas.auracast_connect).getInt());
                    object.put(UploadDatas.auracast_disconnect.name(), datas.get(UploadDatas.auracast_disconnect).getInt());
                    object.put(UploadDatas.auracast_sub_connect.name(), datas.get(UploadDatas.auracast_sub_connect).getInt());
                    object.put(UploadDatas.auracast_sub_change.name(), datas.get(UploadDatas.auracast_sub_change).getInt());
                }

                // Adds the voice-prompt battery notice and volume balance, then five music and
                // five call agent log slots. It also adds totals by connection type and counters
                // for the device list, pairing, equalizer QR codes and the noise-cancelling
                // button. Agent fields mix getInt and getString, so the LogInfoMusic and
                // LogInfoCall getters must return Integer and String in the matching positions, or
                // a ClassCastException empties the report.
                if (Constants.UnitVersion.VERSION5.getValue() <= unitVersion.getValue()) {

                    object.put(UploadDatas.vp_battery_low.name(), datas.get(UploadDatas.vp_battery_low).getInt());
                    object.put(UploadDatas.volume_balance.name(), datas.get(UploadDatas.volume_balance).getInt());

                    // AGENT
                    // music 1-5
                    object.put(UploadDatas.music1_agent_left_right.name(), datas.get(UploadDatas.music1_agent_left_right).getInt());
                    object.put(UploadDatas.music1_agent_connect_type.name(), datas.get(UploadDatas.music1_agent_connect_type).getInt());
                    object.put(UploadDatas.music1_agent_sound_mode.name(), datas.get(UploadDatas.music1_agent_sound_mode).getInt());
                    object.put(UploadDatas.music1_agent_setting_info.name(), datas.get(UploadDatas.music1_agent_setting_info).getInt());
                    object.put(UploadDatas.music1_agent_play_time.name(), datas.get(UploadDatas.music1_agent_play_time).getInt());
                    object.put(UploadDatas.music1_agent_consumed_battery.name(), datas.get(UploadDatas.music1_agent_consumed_battery).getInt());
                    object.put(UploadDatas.music1_agent_rx_rssi.name(), datas.get(UploadDatas.music1_agent_rx_rssi).getString());
                    object.put(UploadDatas.music1_agent_error_count.name(), datas.get(UploadDatas.music1_agent_error_count).getString());
                    object.put(UploadDatas.music1_agent_total_count.name(), datas.get(UploadDatas.music1_agent_total_count).getString());
                    object.put(UploadDatas.music1_agent_channel_map.name(), datas.get(UploadDatas.music1_agent_channel_map).getString());
                    object.put(UploadDatas.music1_agent_rssi_scan.name(), datas.get(UploadDatas.music1_agent_rssi_scan).getString());
                    object.put(UploadDatas.music1_agent_role.name(), datas.get(UploadDatas.music1_agent_role).getInt());

                    object.put(UploadDatas.music2_agent_left_right.name(), datas.get(UploadDatas.music2_agent_left_right).getInt());
                    object.put(UploadDatas.music2_agent_connect_type.name(), datas.get(UploadDatas.music2_agent_connect_type).getInt());
                    object.put(UploadDatas.music2_agent_sound_mode.name(), datas.get(UploadDatas.music2_agent_sound_mode).getInt());
                    object.put(UploadDatas.music2_agent_setting_info.name(), datas.get(UploadDatas.music2_agent_setting_info).getInt());
                    object.put(UploadDatas.music2_agent_play_time.name(), datas.get(UploadDatas.music2_agent_play_time).getInt());
                    object.put(UploadDatas.music2_agent_consumed_battery.name(), datas.get(UploadDatas.music2_agent_consumed_battery).getInt());
                    object.put(UploadDatas.music2_agent_rx_rssi.name(), datas.get(UploadDatas.music2_agent_rx_rssi).getString());
                    object.put(UploadDatas.music2_agent_error_count.name(), datas.get(UploadDatas.music2_agent_error_count).getString());
                    object.put(UploadDatas.music2_agent_total_count.name(), datas.get(UploadDatas.music2_agent_total_count).getString());
                    object.put(UploadDatas.music2_agent_channel_map.name(), datas.get(UploadDatas.music2_agent_channel_map).getString());
                    object.put(UploadDatas.music2_agent_rssi_scan.name(), datas.get(UploadDatas.music2_agent_rssi_scan).getString());
                    object.put(UploadDatas.music2_agent_role.name(), datas.get(UploadDatas.music2_agent_role).getInt());

                    object.put(UploadDatas.music3_agent_left_right.name(), datas.get(UploadDatas.music3_agent_left_right).getInt());
                    object.put(UploadDatas.music3_agent_connect_type.name(), datas.get(UploadDatas.music3_agent_connect_type).getInt());
                    object.put(UploadDatas.music3_agent_sound_mode.name(), datas.get(UploadDatas.music3_agent_sound_mode).getInt());
                    object.put(UploadDatas.music3_agent_setting_info.name(), datas.get(UploadDatas.music3_agent_setting_info).getInt());
                    object.put(UploadDatas.music3_agent_play_time.name(), datas.get(UploadDatas.music3_agent_play_time).getInt());
                    object.put(UploadDatas.music3_agent_consumed_battery.name(), datas.get(UploadDatas.music3_agent_consumed_battery).getInt());
                    object.put(UploadDatas.music3_agent_rx_rssi.name(), datas.get(UploadDatas.music3_agent_rx_rssi).getString());
                    object.put(UploadDatas.music3_agent_error_count.name(), datas.get(UploadDatas.music3_agent_error_count).getString());
                    object.put(UploadDatas.music3_agent_total_count.name(), datas.get(UploadDatas.music3_agent_total_count).getString());
                    object.put(UploadDatas.music3_agent_channel_map.name(), datas.get(UploadDatas.music3_agent_channel_map).getString());
                    object.put(UploadDatas.music3_agent_rssi_scan.name(), datas.get(UploadDatas.music3_agent_rssi_scan).getString());
                    object.put(UploadDatas.music3_agent_role.name(), datas.get(UploadDatas.music3_agent_role).getInt());

                    object.put(UploadDatas.music4_agent_left_right.name(), datas.get(UploadDatas.music4_agent_left_right).getInt());
                    object.put(UploadDatas.music4_agent_connect_type.name(), datas.get(UploadDatas.music4_agent_connect_type).getInt());
                    object.put(UploadDatas.music4_agent_sound_mode.name(), datas.get(UploadDatas.music4_agent_sound_mode).getInt());
                    object.put(UploadDatas.music4_agent_setting_info.name(), datas.get(UploadDatas.music4_agent_setting_info).getInt());
                    object.put(UploadDatas.music4_agent_play_time.name(), datas.get(UploadDatas.music4_agent_play_time).getInt());
                    object.put(UploadDatas.music4_agent_consumed_battery.name(), datas.get(UploadDatas.music4_agent_consumed_battery).getInt());
                    object.put(UploadDatas.music4_agent_rx_rssi.name(), datas.get(UploadDatas.music4_agent_rx_rssi).getString());
                    object.put(UploadDatas.music4_agent_error_count.name(), datas.get(UploadDatas.music4_agent_error_count).getString());
                    object.put(UploadDatas.music4_agent_total_count.name(), datas.get(UploadDatas.music4_agent_total_count).getString());
                    object.put(UploadDatas.music4_agent_channel_map.name(), datas.get(UploadDatas.music4_agent_channel_map).getString());
                    object.put(UploadDatas.music4_agent_rssi_scan.name(), datas.get(UploadDatas.music4_agent_rssi_scan).getString());
                    object.put(UploadDatas.music4_agent_role.name(), datas.get(UploadDatas.music4_agent_role).getInt());

                    object.put(UploadDatas.music5_agent_left_right.name(), datas.get(UploadDatas.music5_agent_left_right).getInt());
                    object.put(UploadDatas.music5_agent_connect_type.name(), datas.get(UploadDatas.music5_agent_connect_type).getInt());
                    object.put(UploadDatas.music5_agent_sound_mode.name(), datas.get(UploadDatas.music5_agent_sound_mode).getInt());
                    object.put(UploadDatas.music5_agent_setting_info.name(), datas.get(UploadDatas.music5_agent_setting_info).getInt());
                    object.put(UploadDatas.music5_agent_play_time.name(), datas.get(UploadDatas.music5_agent_play_time).getInt());
                    object.put(UploadDatas.music5_agent_consumed_battery.name(), datas.get(UploadDatas.music5_agent_consumed_battery).getInt());
                    object.put(UploadDatas.music5_agent_rx_rssi.name(), datas.get(UploadDatas.music5_agent_rx_rssi).getString());
                    object.put(UploadDatas.music5_agent_error_count.name(), datas.get(UploadDatas.music5_agent_error_count).getString());
                    object.put(UploadDatas.music5_agent_total_count.name(), datas.get(UploadDatas.music5_agent_total_count).getString());
                    object.put(UploadDatas.music5_agent_channel_map.name(), datas.get(UploadDatas.music5_agent_channel_map).getString());
                    object.put(UploadDatas.music5_agent_rssi_scan.name(), datas.get(UploadDatas.music5_agent_rssi_scan).getString());
                    object.put(UploadDatas.music5_agent_role.name(), datas.get(UploadDatas.music5_agent_role).getInt());

                    // call 1-5
                    object.put(UploadDatas.call1_agent_left_right.name(), datas.get(UploadDatas.call1_agent_left_right).getInt());
                    object.put(UploadDatas.call1_agent_connect_type.name(), datas.get(UploadDatas.call1_agent_connect_type).getInt());
                    object.put(UploadDatas.call1_agent_time.name(), datas.get(UploadDatas.call1_agent_time).getInt());
                    object.put(UploadDatas.call1_agent_rx_rssi.name(), datas.get(UploadDatas.call1_agent_rx_rssi).getString());
                    object.put(UploadDatas.call1_agent_rx_valid_pktnum.name(), datas.get(UploadDatas.call1_agent_rx_valid_pktnum).getString());
                    object.put(UploadDatas.call1_agent_rx_fail_pktnum.name(), datas.get(UploadDatas.call1_agent_rx_fail_pktnum).getString());
                    object.put(UploadDatas.call1_agent_rx_pkt_times.name(), datas.get(UploadDatas.call1_agent_rx_pkt_times).getString());
                    object.put(UploadDatas.call1_agent_rx_crc_err_pktnum.name(), datas.get(UploadDatas.call1_agent_rx_crc_err_pktnum).getString());
                    object.put(UploadDatas.call1_agent_rx_crc_hec_pktnum.name(), datas.get(UploadDatas.call1_agent_rx_crc_hec_pktnum).getString());
                    object.put(UploadDatas.call1_agent_rx_to_plknum.name(), datas.get(UploadDatas.call1_agent_rx_to_plknum).getString());
                    object.put(UploadDatas.call1_agent_channel_map.name(), datas.get(UploadDatas.call1_agent_channel_map).getString());
                    object.put(UploadDatas.call1_agent_rssi_scan.name(), datas.get(UploadDatas.call1_agent_rssi_scan).getString());
                    object.put(UploadDatas.call1_agent_role.name(), datas.get(UploadDatas.call1_agent_role).getInt());

                    object.put(UploadDatas.call2_agent_left_right.name(), datas.get(UploadDatas.call2_agent_left_right).getInt());
                    object.put(UploadDatas.call2_agent_connect_type.name(), datas.get(UploadDatas.call2_agent_connect_type).getInt());
                    object.put(UploadDatas.call2_agent_time.name(), datas.get(UploadDatas.call2_agent_time).getInt());
                    object.put(UploadDatas.call2_agent_rx_rssi.name(), datas.get(UploadDatas.call2_agent_rx_rssi).getString());
                    object.put(UploadDatas.call2_agent_rx_valid_pktnum.name(), datas.get(UploadDatas.call2_agent_rx_valid_pktnum).getString());
                    object.put(UploadDatas.call2_agent_rx_fail_pktnum.name(), datas.get(UploadDatas.call2_agent_rx_fail_pktnum).getString());
                    object.put(UploadDatas.call2_agent_rx_pkt_times.name(), datas.get(UploadDatas.call2_agent_rx_pkt_times).getString());
                    object.put(UploadDatas.call2_agent_rx_crc_err_pktnum.name(), datas.get(UploadDatas.call2_agent_rx_crc_err_pktnum).getString());
                    object.put(UploadDatas.call2_agent_rx_crc_hec_pktnum.name(), datas.get(UploadDatas.call2_agent_rx_crc_hec_pktnum).getString());
                    object.put(UploadDatas.call2_agent_rx_to_plknum.name(), datas.get(UploadDatas.call2_agent_rx_to_plknum).getString());
                    object.put(UploadDatas.call2_agent_channel_map.name(), datas.get(UploadDatas.call2_agent_channel_map).getString());
                    object.put(UploadDatas.call2_agent_rssi_scan.name(), datas.get(UploadDatas.call2_agent_rssi_scan).getString());
                    object.put(UploadDatas.call2_agent_role.name(), datas.get(UploadDatas.call2_agent_role).getInt());

                    object.put(UploadDatas.call3_agent_left_right.name(), datas.get(UploadDatas.call3_agent_left_right).getInt());
                    object.put(UploadDatas.call3_agent_connect_type.name(), datas.get(UploadDatas.call3_agent_connect_type).getInt());
                    object.put(UploadDatas.call3_agent_time.name(), datas.get(UploadDatas.call3_agent_time).getInt());
                    object.put(UploadDatas.call3_agent_rx_rssi.name(), datas.get(UploadDatas.call3_agent_rx_rssi).getString());
                    object.put(UploadDatas.call3_agent_rx_valid_pktnum.name(), datas.get(UploadDatas.call3_agent_rx_valid_pktnum).getString());
                    object.put(UploadDatas.call3_agent_rx_fail_pktnum.name(), datas.get(UploadDatas.call3_agent_rx_fail_pktnum).getString());
                    object.put(UploadDatas.call3_agent_rx_pkt_times.name(), datas.get(UploadDatas.call3_agent_rx_pkt_times).getString());
                    object.put(UploadDatas.call3_agent_rx_crc_err_pktnum.name(), datas.get(UploadDatas.call3_agent_rx_crc_err_pktnum).getString());
                    object.put(UploadDatas.call3_agent_rx_crc_hec_pktnum.name(), datas.get(UploadDatas.call3_agent_rx_crc_hec_pktnum).getString());
                    object.put(UploadDatas.call3_agent_rx_to_plknum.name(), datas.get(UploadDatas.call3_agent_rx_to_plknum).getString());
                    object.put(UploadDatas.call3_agent_channel_map.name(), datas.get(UploadDatas.call3_agent_channel_map).getString());
                    object.put(UploadDatas.call3_agent_rssi_scan.name(), datas.get(UploadDatas.call3_agent_rssi_scan).getString());
                    object.put(UploadDatas.call3_agent_role.name(), datas.get(UploadDatas.call3_agent_role).getInt());

                    object.put(UploadDatas.call4_agent_left_right.name(), datas.get(UploadDatas.call4_agent_left_right).getInt());
                    object.put(UploadDatas.call4_agent_connect_type.name(), datas.get(UploadDatas.call4_agent_connect_type).getInt());
                    object.put(UploadDatas.call4_agent_time.name(), datas.get(UploadDatas.call4_agent_time).getInt());
                    object.put(UploadDatas.call4_agent_rx_rssi.name(), datas.get(UploadDatas.call4_agent_rx_rssi).getString());
                    object.put(UploadDatas.call4_agent_rx_valid_pktnum.name(), datas.get(UploadDatas.call4_agent_rx_valid_pktnum).getString());
                    object.put(UploadDatas.call4_agent_rx_fail_pktnum.name(), datas.get(UploadDatas.call4_agent_rx_fail_pktnum).getString());
                    object.put(UploadDatas.call4_agent_rx_pkt_times.name(), datas.get(UploadDatas.call4_agent_rx_pkt_times).getString());
                    object.put(UploadDatas.call4_agent_rx_crc_err_pktnum.name(), datas.get(UploadDatas.call4_agent_rx_crc_err_pktnum).getString());
                    object.put(UploadDatas.call4_agent_rx_crc_hec_pktnum.name(), datas.get(UploadDatas.call4_agent_rx_crc_hec_pktnum).getString());
                    object.put(UploadDatas.call4_agent_rx_to_plknum.name(), datas.get(UploadDatas.call4_agent_rx_to_plknum).getString());
                    object.put(UploadDatas.call4_agent_channel_map.name(), datas.get(UploadDatas.call4_agent_channel_map).getString());
                    object.put(UploadDatas.call4_agent_rssi_scan.name(), datas.get(UploadDatas.call4_agent_rssi_scan).getString());
                    object.put(UploadDatas.call4_agent_role.name(), datas.get(UploadDatas.call4_agent_role).getInt());

                    object.put(UploadDatas.call5_agent_left_right.name(), datas.get(UploadDatas.call5_agent_left_right).getInt());
                    object.put(UploadDatas.call5_agent_connect_type.name(), datas.get(UploadDatas.call5_agent_connect_type).getInt());
                    object.put(UploadDatas.call5_agent_time.name(), datas.get(UploadDatas.call5_agent_time).getInt());
                    object.put(UploadDatas.call5_agent_rx_rssi.name(), datas.get(UploadDatas.call5_agent_rx_rssi).getString());
                    object.put(UploadDatas.call5_agent_rx_valid_pktnum.name(), datas.get(UploadDatas.call5_agent_rx_valid_pktnum).getString());
                    object.put(UploadDatas.call5_agent_rx_fail_pktnum.name(), datas.get(UploadDatas.call5_agent_rx_fail_pktnum).getString());
                    object.put(UploadDatas.call5_agent_rx_pkt_times.name(), datas.get(UploadDatas.call5_agent_rx_pkt_times).getString());
                    object.put(UploadDatas.call5_agent_rx_crc_err_pktnum.name(), datas.get(UploadDatas.call5_agent_rx_crc_err_pktnum).getString());
                    object.put(UploadDatas.call5_agent_rx_crc_hec_pktnum.name(), datas.get(UploadDatas.call5_agent_rx_crc_hec_pktnum).getString());
                    object.put(UploadDatas.call5_agent_rx_to_plknum.name(), datas.get(UploadDatas.call5_agent_rx_to_plknum).getString());
                    object.put(UploadDatas.call5_agent_channel_map.name(), datas.get(UploadDatas.call5_agent_channel_map).getString());
                    object.put(UploadDatas.call5_agent_rssi_scan.name(), datas.get(UploadDatas.call5_agent_rssi_scan).getString());
                    object.put(UploadDatas.call5_agent_role.name(), datas.get(UploadDatas.call5_agent_role).getInt());

                    // These totals come from setLogInfo, which stores zeros when the common log
                    // has no agent part, so this run of fields cannot fail on missing agent data.
                    object.put(UploadDatas.total_time_left_right.name(), datas.get(UploadDatas.total_time_left_right).getInt());
                    object.put(UploadDatas.total_time_for_play_music_bt.name(), datas.get(UploadDatas.total_time_for_play_music_bt).getInt());
                    object.put(UploadDatas.number_of_play_music_bt.name(), datas.get(UploadDatas.number_of_play_music_bt).getInt());
                    object.put(UploadDatas.total_time_for_call_bt.name(), datas.get(UploadDatas.total_time_for_call_bt).getInt());
                    object.put(UploadDatas.number_of_call_bt.name(), datas.get(UploadDatas.number_of_call_bt).getInt());
                    object.put(UploadDatas.total_time_for_play_music_usb.name(), datas.get(UploadDatas.total_time_for_play_music_usb).getInt());
                    object.put(UploadDatas.number_of_play_music_usb.name(), datas.get(UploadDatas.number_of_play_music_usb).getInt());
                    object.put(UploadDatas.total_time_for_call_usb.name(), datas.get(UploadDatas.total_time_for_call_usb).getInt());
                    object.put(UploadDatas.number_of_call_usb.name(), datas.get(UploadDatas.number_of_call_usb).getInt());
                    object.put(UploadDatas.total_time_for_play_music_analog.name(), datas.get(UploadDatas.total_time_for_play_music_analog).getInt());
                    object.put(UploadDatas.number_of_play_music_analog.name(), datas.get(UploadDatas.number_of_play_music_analog).getInt());

                    // Leakage prevention fields appear only for models that
                    // Constants.hasLeakagePrevention accepts. The guide counter comes from
                    // setUsageGuide and the setting from setLeakagePrevention.
                    if (Constants.hasLeakagePrevention(modelId)) {
                        object.put(UploadDatas.usage_guide_one_touch_leakage_prevention.name(), datas.get(UploadDatas.usage_guide_one_touch_leakage_prevention).getInt());
                        object.put(UploadDatas.leakage_prevention.name(), datas.get(UploadDatas.leakage_prevention).getInt());
                    }

                    object.put(UploadDatas.devlist_connect.name(), datas.get(UploadDatas.devlist_connect).getInt());
                    object.put(UploadDatas.devlist_disconnect.name(), datas.get(UploadDatas.devlist_disconnect).getInt());

                    object.put(UploadDatas.pairing_showed_how_to_start.name(), datas.get(UploadDatas.pairing_showed_how_to_start).getInt());
                    object.put(UploadDatas.pairing_start.name(), datas.get(UploadDatas.pairing_start).getInt());

                    object.put(UploadDatas.qr2eq_from_camera.name(), datas.get(UploadDatas.qr2eq_from_camera).getInt());
                    object.put(UploadDatas.qr2eq_from_image.name(), datas.get(UploadDatas.qr2eq_from_image).getInt());
                    object.put(UploadDatas.eq2qr_share.name(), datas.get(UploadDatas.eq2qr_share).getInt());

                    object.put(UploadDatas.count_nc_button_push.name(), datas.get(UploadDatas.count_nc_button_push).getInt());
                    object.put(UploadDatas.count_nc_button_long_press.name(), datas.get(UploadDatas.count_nc_button_long_press).getInt());
                }
            }
            // toString(4) indents each nesting level by four spaces. Any exception above skips
            // this assignment and leaves val as the empty string.
            val = object.toString(4);

        } catch (Exception e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager getJSONString(): " + e.getLocalizedMessage());
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager getJSONString(): return value is " + val + ".");

        return val;
    }

    /**
     * Strings a caller can pass to setVersionDifferent. That setter stores whatever it receives
     * without checking it against these three.
     */
    public static final String VERSION_SAME = "same";
    public static final String VERSION_DIFFERENT = "different";
    public static final String VERSION_INCOMPLETE = "incomplete";

    /**
     * Builds a survey answer record from the date and token in datas, a ModelList, and one field
     * named by logType. isTrouble writes the int and selected writes the string. Any other name
     * writes the boolean, so an unexpected logType becomes a boolean field. An empty modelIds
     * gives a single entry with the stored model name and device version; otherwise each id is
     * listed with version Unknown. Date and device token must be set first, or the method returns
     * an empty string.
     */
    public String getLogJSONString(String logType, ArrayList<String> modelIds, int isTroubleNum, String selected, boolean isAnswer) {
        String val = "";

        try {
            JSONObject object = new JSONObject();
            object.put("Date", datas.get(UploadDatas.date).getString());
            object.put("Token", datas.get(UploadDatas.device_token).getString());

            // modelList
            JSONArray modelList = new JSONArray();
            // modelIds must not be null. size() would throw inside the try, and the method would
            // then return an empty string.
            if (modelIds.size() != 0) {
                // 複数モデル対応時
                for (String modelId : modelIds) {
                    JSONObject obj = new JSONObject();
                    obj.put("modelId", modelId);
                    obj.put("version", "Unknown");
                    modelList.put(obj);
                }
            } else {
                // 単体モデル
                JSONObject obj = new JSONObject();
                obj.put("modelId", datas.get(UploadDatas.model_name).getString());
                obj.put("version", datas.get(UploadDatas.device_version).getString());
                modelList.put(obj);
            }
            object.put("ModelList", modelList);

            // 各logType
            if (logType.equals("isTrouble")) {
                object.put(logType, isTroubleNum);
            } else if (logType.equals("selected")) {
                object.put(logType, selected);
            } else {
                object.put(logType, isAnswer);
            }

            val = object.toString(4);
        } catch (Exception e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager getLogJSONString(): " + e.getLocalizedMessage());
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager getLogJSONString(): return value is " + val + ".");

        return val;
    }

    /**
     * Consent record holding the OS name, OS release, app version, flavor and agreement UUID. It
     * reads no datas entries, so it can be built before any device report exists.
     */
    private String getEulaAgreeJSONString() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataUploadManager getEulaAgreeJSONString: called.");
        String val = "";

        try {
            JSONObject object = new JSONObject();
            object.put(EulaAgreeData.os.name(), OS_NAME_ANDROID);
            object.put(EulaAgreeData.os_version.name(), getOsVersion());
            object.put(EulaAgreeData.app_version.name(), getAppVersion());
            object.put(EulaAgreeData.product_flavor.name(), getProductFlavor());
            object.put(EulaAgreeData.uuid.name(), new UuidMaker().getEulaAgreeUuid());

            val = object.toString(4);
        } catch (Exception e) {
            MyLogger.getInstance().debugLog(
                    MyLogger.ERRLEVEL_ERROR,
                    "DataUploadManager getEulaAgreeJSONString: exception occurred, message was " + e.getLocalizedMessage());
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataUploadManager getEulaAgreeJSONString: returned " + val);
        return val;
    }

    /**
     * Same five fields as the EULA record. Whether the user agreed or refused is carried only by
     * the object key from createPrivacyPolicyKeyObject, not by this JSON.
     */
    private String getPrivacyPolicyAgreeJSONString() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataUploadManager getPrivacyPolicyAgreeJSONString: called.");
        String val = "";

        try {
            JSONObject object = new JSONObject();
            object.put(PrivacyPolicyAgreeData.os.name(), OS_NAME_ANDROID);
            object.put(PrivacyPolicyAgreeData.os_version.name(), getOsVersion());
            object.put(PrivacyPolicyAgreeData.app_version.name(), getAppVersion());
            object.put(PrivacyPolicyAgreeData.product_flavor.name(), getProductFlavor());
            object.put(PrivacyPolicyAgreeData.uuid.name(), new UuidMaker().getEulaAgreeUuid());

            val = object.toString(4);
        } catch (Exception e) {
            MyLogger.getInstance().debugLog(
                    MyLogger.ERRLEVEL_ERROR,
                    "DataUploadManager getPrivacyPolicyAgreeJSONString: exception occurred, message was " + e.getLocalizedMessage());
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataUploadManager getPrivacyPolicyAgreeJSONString: returned " + val);
        return val;
    }

    /**
     * Each constant is both a map key and, through name(), the JSON field name, so renaming a
     * constant changes the uploaded field. key_map, music_volume and smartphone_uuid serve only as
     * names and never get a datas entry. feature, isContinueMusic and isAcceptTouchSensor are
     * written nested under wearing_detection rather than at the top level.
     */
    enum UploadDatas {
        format_version,
        date,

        device_version,
        device_id,
        smartphone_uuid,
        color,
        language,
        auto_power_off,
        model_name,

        connection_mode,
        voice_assistant,
        noise_cancelling_level,
        ambient_sound_level,
        sound_mode,
        ambient_sound_control,

        equalizer_1,
        equalizer_2,
        equalizer_3,
        equalizer_4,
        equalizer_5,

        battery_right,
        battery_left,

        app_version,
        registered_earphones_units,
        phone_os_version,
        find_headphones,
        phone_model_number,
        device_token,
        phone_language,
        phone_region,
        led_flash,

        key_map,
        left_music_features_shortClick,
        left_music_features_doubleClick,
        left_music_features_tripleClick,
        left_music_features_longPress,
        right_music_features_shortClick,
        right_music_features_doubleClick,
        right_music_features_tripleClick,
        right_music_features_longPress,
        left_incoming_call_shortClick,
        left_incoming_call_doubleClick,
        left_incoming_call_tripleClick,
        left_incoming_call_longPress,
        right_incoming_call_shortClick,
        right_incoming_call_doubleClick,
        right_incoming_call_tripleClick,
        right_incoming_call_longPress,
        left_talking_shortClick,
        left_talking_doubleClick,
        left_talking_tripleClick,
        left_talking_longPress,
        right_talking_shortClick,
        right_talking_doubleClick,
        right_talking_tripleClick,
        right_talking_longPress,

        key_enable,
        outside_toggle,

        version_different,

        number_of_mode_change_by_app,

        music_volume,

        ambient_mode,
        noise_cancelling_adjust,
        multi_point,

        ldac,

        noise_reduction,

        just_my_voice,
        is_used_jmv,

        music_video_buffer,

        feature,
        isContinueMusic,
        isAcceptTouchSensor,

        usage_time_right_1,
        usage_time_left_1,
        usage_time_right_2,
        usage_time_left_2,

        vp_setting_device_name_1,
        vp_setting_announcement_1,
        vp_setting_device_name_2,
        vp_setting_announcement_2,
        vp_setting_device_name_3,
        vp_setting_announcement_3,
        vp_setting_device_name_4,
        vp_setting_announcement_4,
        vp_setting_device_name_5,
        vp_setting_announcement_5,
        vp_setting_device_name_6,
        vp_setting_announcement_6,
        vp_setting_device_name_7,
        vp_setting_announcement_7,
        vp_setting_device_name_8,
        vp_setting_announcement_8,
        vp_setting_device_name_9,
        vp_setting_announcement_9,
        vp_setting_device_name_10,
        vp_setting_announcement_10,

        count_of_power_off,
        count_of_initialize,
        isReplayWithin1min,

        vp_volume,
        vp_outsidectrl,
        count_of_device_care,

        wearing_test_right,
        wearing_test_left,
        count_of_cradle_care,
        count_of_total_charge_error_left,
        count_of_total_charge_error_right,
        wearing_test_execute,

        dark_theme,
        allow_os_push_notice,

        multi_point_behavior_playing,
        multi_point_behavior_talking,

        le_audio_setting,

        safe_max_vol,

        mesh_type_right,
        mesh_type_left,
        board_info_right,
        board_info_left,

        home_key_any,

        cradle_version,
        adaptive_anc,
        spatial_audio,
        head_tracking,

        number_of_play_dolby_off,
        number_of_play_tracking_off,
        number_of_play_tracking_on,

        equalizer_custom1,
        equalizer_custom2,
        equalizer_custom3,

        usage_guide,
        usage_guide_find_me,
        usage_guide_voice_guidance,
        usage_guide_key_customize,
        usage_guide_home_customize,
        usage_guide_high_resolution,
        usage_guide_3_multi,
        usage_guide_dolby_atmos,
        usage_guide_one_touch_conv,
        usage_guide_nr,
        usage_guide_wearing_test,

        auracast_connect,
        auracast_disconnect,
        auracast_sub_connect,
        auracast_sub_change,

        vp_battery_low,
        volume_balance,

        music1_agent_left_right,
        music1_agent_connect_type,
        music1_agent_sound_mode,
        music1_agent_setting_info,
        music1_agent_play_time,
        music1_agent_consumed_battery,
        music1_agent_rx_rssi,
        music1_agent_error_count,
        music1_agent_total_count,
        music1_agent_channel_map,
        music1_agent_rssi_scan,
        music1_agent_role,
        music2_agent_left_right,
        music2_agent_connect_type,
        music2_agent_sound_mode,
        music2_agent_setting_info,
        music2_agent_play_time,
        music2_agent_consumed_battery,
        music2_agent_rx_rssi,
        music2_agent_error_count,
        music2_agent_total_count,
        music2_agent_channel_map,
        music2_agent_rssi_scan,
        music2_agent_role,
        music3_agent_left_right,
        music3_agent_connect_type,
        music3_agent_sound_mode,
        music3_agent_setting_info,
        music3_agent_play_time,
        music3_agent_consumed_battery,
        music3_agent_rx_rssi,
        music3_agent_error_count,
        music3_agent_total_count,
        music3_agent_channel_map,
        music3_agent_rssi_scan,
        music3_agent_role,
        music4_agent_left_right,
        music4_agent_connect_type,
        music4_agent_sound_mode,
        music4_agent_setting_info,
        music4_agent_play_time,
        music4_agent_consumed_battery,
        music4_agent_rx_rssi,
        music4_agent_error_count,
        music4_agent_total_count,
        music4_agent_channel_map,
        music4_agent_rssi_scan,
        music4_agent_role,
        music5_agent_left_right,
        music5_agent_connect_type,
        music5_agent_sound_mode,
        music5_agent_setting_info,
        music5_agent_play_time,
        music5_agent_consumed_battery,
        music5_agent_rx_rssi,
        music5_agent_error_count,
        music5_agent_total_count,
        music5_agent_channel_map,
        music5_agent_rssi_scan,
        music5_agent_role,

        call1_agent_left_right,
        call1_agent_connect_type,
        call1_agent_time,
        call1_agent_rx_rssi,
        call1_agent_rx_valid_pktnum,
        call1_agent_rx_fail_pktnum,
        call1_agent_rx_pkt_times,
        call1_agent_rx_crc_err_pktnum,
        call1_agent_rx_crc_hec_pktnum,
        call1_agent_rx_to_plknum,
        call1_agent_channel_map,
        call1_agent_rssi_scan,
        call1_agent_role,
        call2_agent_left_right,
        call2_agent_connect_type,
        call2_agent_time,
        call2_agent_rx_rssi,
        call2_agent_rx_valid_pktnum,
        call2_agent_rx_fail_pktnum,
        call2_agent_rx_pkt_times,
        call2_agent_rx_crc_err_pktnum,
        call2_agent_rx_crc_hec_pktnum,
        call2_agent_rx_to_plknum,
        call2_agent_channel_map,
        call2_agent_rssi_scan,
        call2_agent_role,
        call3_agent_left_right,
        call3_agent_connect_type,
        call3_agent_time,
        call3_agent_rx_rssi,
        call3_agent_rx_valid_pktnum,
        call3_agent_rx_fail_pktnum,
        call3_agent_rx_pkt_times,
        call3_agent_rx_crc_err_pktnum,
        call3_agent_rx_crc_hec_pktnum,
        call3_agent_rx_to_plknum,
        call3_agent_channel_map,
        call3_agent_rssi_scan,
        call3_agent_role,
        call4_agent_left_right,
        call4_agent_connect_type,
        call4_agent_time,
        call4_agent_rx_rssi,
        call4_agent_rx_valid_pktnum,
        call4_agent_rx_fail_pktnum,
        call4_agent_rx_pkt_times,
        call4_agent_rx_crc_err_pktnum,
        call4_agent_rx_crc_hec_pktnum,
        call4_agent_rx_to_plknum,
        call4_agent_channel_map,
        call4_agent_rssi_scan,
        call4_agent_role,
        call5_agent_left_right,
        call5_agent_connect_type,
        call5_agent_time,
        call5_agent_rx_rssi,
        call5_agent_rx_valid_pktnum,
        call5_agent_rx_fail_pktnum,
        call5_agent_rx_pkt_times,
        call5_agent_rx_crc_err_pktnum,
        call5_agent_rx_crc_hec_pktnum,
        call5_agent_rx_to_plknum,
        call5_agent_channel_map,
        call5_agent_rssi_scan,
        call5_agent_role,

        total_time_left_right,
        total_time_for_play_music_bt,
        number_of_play_music_bt,
        total_time_for_call_bt,
        number_of_call_bt,
        total_time_for_play_music_usb,
        number_of_play_music_usb,
        total_time_for_call_usb,
        number_of_call_usb,
        total_time_for_play_music_analog,
        number_of_play_music_analog,

        usage_guide_one_touch_leakage_prevention,
        leakage_prevention,

        widget_battery_info,
        widget_sound_mode,

        devlist_connect,
        devlist_disconnect,

        pairing_showed_how_to_start,
        pairing_start,

        qr2eq_from_camera,
        qr2eq_from_image,
        eq2qr_share,

        count_nc_button_push,
        count_nc_button_long_press,

    }

    /**
     * Field names of the EULA consent JSON. PrivacyPolicyAgreeData below lists the same five
     * names, so both records share one layout.
     */
    enum EulaAgreeData {
        os,
        os_version,
        app_version,
        product_flavor,
        uuid,
    }
    enum PrivacyPolicyAgreeData {
        os,
        os_version,
        app_version,
        product_flavor,
        uuid,
    }

    /**
     * Wraps one stored value. The typed getters cast without any check, so a getter that does not
     * match what the setter stored throws ClassCastException. getInt or getBool on a null value
     * throws NullPointerException while unboxing. As a non-static inner class, each instance also
     * holds a reference to its DataUploadManager.
     */
    private class Data<T> {
        private T value;

        Data(T value) {
            this.value = value;
        }

        /**
         * Untyped access, used only for home_key_any, whose stored List has no typed getter.
         */
        private T getValue() {
            return value;
        }

        /**
         * Cast then unbox: a value stored as Boolean or String fails here with ClassCastException
         * rather than being converted.
         */
        private int getInt() {
            return (Integer) value;
        }

        private boolean getBool() {
            return (Boolean) value;
        }

        /**
         * Passes a null through unchanged. JSONObject.put with a null value removes the name
         * instead of writing it, so an unset string field simply disappears from the report.
         */
        private String getString() {
            return (String) value;
        }

        private int[] getArrayInt() {
            return (int[]) value;
        }
    }

    /**
     * Must run before getJSONString for every unit, because format_version is the first field read
     * and it is read unconditionally.
     */
    public void setFormatVersion(Constants.UnitVersion unitVersion) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataUploadManager setFormatVersion: unitVersion was " + unitVersion);
        String val;
        if (unitVersion == Constants.UnitVersion.VERSION3) {
            val = FORMAT_VERSION_VERSION3;
        } else if (unitVersion == Constants.UnitVersion.VERSION4) {
            val = FORMAT_VERSION_VERSION4;
        } else if (unitVersion == Constants.UnitVersion.VERSION5) {
            val = FORMAT_VERSION_VERSION5;
        } else {
            val = FORMAT_VERSION;
        }
        datas.put(UploadDatas.format_version, new Data<>(val));
    }

    /**
     * Builds the date as a four-digit year, two-digit month and two-digit day joined by dashes,
     * using Locale.US digits and the device's default time zone. Calendar.MONTH counts from 0,
     * hence the +1: January is 0 and is written as 01. The same entry also feeds the Date field of
     * getLogJSONString.
     */
    public void setUploadDate() {
        Calendar cal = Calendar.getInstance();
        String val = "@1-@2-@3";
        val = val.replace("@1", String.format(Locale.US, "%04d", cal.get(Calendar.YEAR)));
        val = val.replace("@2", String.format(Locale.US, "%02d", (cal.get(Calendar.MONTH) + 1)));
        val = val.replace("@3", String.format(Locale.US, "%02d", cal.get(Calendar.DATE)));
        datas.put(UploadDatas.date, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager getUploadDate(): set value is " + val + ".");
    }

    /**
     * Read as a string by getJSONString. Survey records with no model list also send it as the
     * ModelList version.
     */
    public void setDeviceVersion(String version) {
        datas.put(UploadDatas.device_version, new Data<>(version));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setDeviceVersion(): set value is " + version + ".");
    }

    /**
     * Strips every colon, so a colon-separated six-byte address becomes twelve hex characters. The
     * result also becomes the name part of the log object key built in dataUploadTask. The log
     * line prints the original argument, not the stripped value.
     */
    public void setDeviceID(String deviceId) {
        String val = deviceId.replaceAll(":", "");
        datas.put(UploadDatas.device_id, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setDeviceID(): set value is " + deviceId + ".");
    }

    /**
     * Keeps the first ten characters after the colons are stripped and appends 00, so the last
     * byte of a twelve-character id becomes zeros. Input with fewer than ten characters left
     * throws StringIndexOutOfBoundsException. This method and setDeviceID write the same entry,
     * and whichever runs later wins.
     */
    public void setRoundedDeviceID(String deviceId) {
        String val = deviceId.replaceAll(":", "").substring(0, 10) + "00";
        datas.put(UploadDatas.device_id, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setRoundedDeviceID(): set value is " + deviceId + ".");
    }

    /**
     * Stored as the int code of the color and read unconditionally by getJSONString.
     */
    public void setColor(Constants.DeviceColor color) {
        int val = color.getColorCd().getInt();
        datas.put(UploadDatas.color, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setColor(): set value is " + val + ".");
    }

    /**
     * Stored as the int of the language constant and read unconditionally.
     */
    public void setLanguage(DeviceMmiConstants language) {
        int val = language.getInt();
        datas.put(UploadDatas.language, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setLanguage(): set value is " + val + ".");
    }

    /**
     * When the mode is ON, the stored value is the int of the minutes constant. In every other
     * mode it is the int of AUTO_PWR_OFF_MODE_OFF, so one number carries both the state and the
     * duration.
     */
    public void setAutoPowerOff(AutoPowerOff autoPowerOff) {
        DeviceMmiConstants mode;
        if (autoPowerOff.getNowMode() == DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON) {
            mode = autoPowerOff.getMinutes();
        } else {
            mode = DeviceMmiConstants.AUTO_PWR_OFF_MODE_OFF;
        }
        int val = mode.getInt();
        datas.put(UploadDatas.auto_power_off, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setAutoPowerOff(): set value is " + val + ".");
    }

    /**
     * Read in the device report, and as the model id of survey records that are given no model
     * list.
     */
    public void setModelName(String modelName) {
        datas.put(UploadDatas.model_name, new Data<>(modelName));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setModelName(): set value is " + modelName + ".");
    }

    /**
     * Maps the two connection-priority codec modes to 2 and every other mode to 1, including LDAC
     * priority and null.
     */
    public void setConnectionMode(DeviceMmiConstants mode) {
        int val;
        if (mode == DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY
                || mode == DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY_SETTING_ONLY_LDAC) {
            val = 2;
        } else {
            val = 1;
        }
        datas.put(UploadDatas.connection_mode, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setConnectionMode(): set value is " + val + ".");
    }

    /**
     * Unlike most fields, this one is stored as the constant's name string rather than its int,
     * and it is read with getString.
     */
    public void setVoiceAssistant(DeviceMmiConstants voiceAssistant) {
        datas.put(UploadDatas.voice_assistant, new Data<>(voiceAssistant.name()));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setVoiceAssistant(): set value is " + voiceAssistant.name() + ".");
    }

    /**
     * Read only for models with outside control; other models never need this call.
     */
    public void setNoiseCancellingLevel(int val) {
        datas.put(UploadDatas.noise_cancelling_level, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setNoiseCancellingLevel(): set value is " + val + ".");
    }

    /**
     * Read only for models with outside control, together with the noise-cancelling level.
     */
    public void setAmbientSoundLevel(int val) {
        datas.put(UploadDatas.ambient_sound_level, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setAmbientSoundLevel(): set value is " + val + ".");
    }

    /**
     * Stored as the int of the sound mode constant and read for every unit.
     */
    public void setSoundMode(DeviceMmiConstants soundMode) {
        datas.put(UploadDatas.sound_mode, new Data<>(soundMode.getInt()));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setSoundMode(): set value is " + soundMode.getInt() + ".");
    }

    /**
     * Stored as an int and read only for models with outside control.
     */
    public void setAmbientSoundControl(DeviceMmiConstants control) {
        datas.put(UploadDatas.ambient_sound_control, new Data<>(control.getInt()));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setAmbientSoundControl(): set value is " + control.getInt() + ".");
    }

    /**
     * Scales each of the first five bands by 100 and truncates toward zero. For example 1.25
     * becomes 125, -0.5 becomes -50, and 0.019 (1.9 after scaling) becomes 1. The array needs at
     * least five entries, and the values are read only for units below VERSION4.
     */
    public void setEqualizer(float[] equalizer) {
        int[] val = {
                (int) (equalizer[0] * 100.0F),
                (int) (equalizer[1] * 100.0F),
                (int) (equalizer[2] * 100.0F),
                (int) (equalizer[3] * 100.0F),
                (int) (equalizer[4] * 100.0F)};
        datas.put(UploadDatas.equalizer_1, new Data<>(val[0]));
        datas.put(UploadDatas.equalizer_2, new Data<>(val[1]));
        datas.put(UploadDatas.equalizer_3, new Data<>(val[2]));
        datas.put(UploadDatas.equalizer_4, new Data<>(val[3]));
        datas.put(UploadDatas.equalizer_5, new Data<>(val[4]));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setEqualizer(): set value is " + Arrays.toString(val) + ".");
    }

    /**
     * Example: {-1, 80} stores battery_left as 0 and battery_right as 80. The array needs two
     * entries, or the indexing throws.
     */
    public void setBattery(int[] battery) {
        // [0]: left, [1]: right; negative values are treated as 0
        int left = battery[0] < 0 ? 0 : battery[0];
        int right = battery[1] < 0 ? 0 : battery[1];
        int[] val = {left, right};
        datas.put(UploadDatas.battery_right, new Data<>(val[1]));
        datas.put(UploadDatas.battery_left, new Data<>(val[0]));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setBattery(): set value is " + Arrays.toString(val) + ".");
    }

    /**
     * Stores the given string for the report. getAppVersion below returns a fixed literal and is
     * independent of this entry.
     */
    public void setAppVersion(String version) {
        datas.put(UploadDatas.app_version, new Data<>(version));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setAppVersion(): set value is " + version + ".");
    }

    /**
     * Stored boxed and read unconditionally with getInt.
     */
    public void setRegisteredEarphonesUnits(int val) {
        datas.put(UploadDatas.registered_earphones_units, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setRegisteredEarphonesUnits(): set value is " + val + ".");
    }

    /**
     * Read unconditionally as a string. getSystemOsVersion below is one way to produce the value.
     */
    public void setPhoneOsVersion(String version) {
        datas.put(UploadDatas.phone_os_version, new Data<>(version));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setPhoneOsVersion(): set value is " + version + ".");
    }

    /**
     * Sent only in the TWS branch of getJSONString.
     */
    public void setFindHeadphones(boolean findHeadphones) {
        datas.put(UploadDatas.find_headphones, new Data<>(findHeadphones));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setFindHeadphones(): set value is " + findHeadphones + ".");
    }

    /**
     * Read unconditionally as a string. getSystemModelNumber below supplies the phone's model
     * name.
     */
    public void setPhoneModelNumber(String modelNumber) {
        datas.put(UploadDatas.phone_model_number, new Data<>(modelNumber));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setPhoneModelNumber(): set value is " + modelNumber + ".");
    }

    /**
     * Used as the prefix in getSystemOsVersion and as the os field of both consent records.
     */
    private final static String OS_NAME_ANDROID = "Android";
    /**
     * Returns a literal built into this class rather than reading package information, so the
     * reported value changes only when this literal is edited.
     */
    public String getAppVersion() {
        String val = "5.0.1";
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager getAppVersion(): return value is " + val + ".");

        return val;
    }

    /**
     * Joins the OS name and the release string with an underscore, giving Android_<release>.
     */
    public String getSystemOsVersion() {
        String val = OS_NAME_ANDROID + "_" + getOsVersion();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager getSystemOsVersion(): return value is " + val + ".");

        return val;
    }

    /**
     * Build.VERSION.RELEASE is the release string shown to the user. It feeds the consent records
     * and getSystemOsVersion.
     */
    private String getOsVersion() {
        String val = Build.VERSION.RELEASE;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager getOsVersion(): return value is " + val + ".");
        return val;
    }

    /**
     * Build.MODEL is the end-user name of the phone model.
     */
    public String getSystemModelNumber() {
        String val = android.os.Build.MODEL;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager getSystemModelNumber(): return value is " + val + ".");
        return val;
    }

    /**
     * Stores the int of the ambient mode. It is read only for VERSION2+ units with outside
     * control.
     */
    public void setAmbientMode(AmbientModeSetting ambient) {
        int mode = ambient.getAmbientMode().getInt();
        datas.put(UploadDatas.ambient_mode, new Data<>(mode));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setAmbientMode(): set value is " + mode + ".");
    }

    /**
     * Unboxes val into an int first, so a null argument throws NullPointerException here instead
     * of storing null.
     */
    public void setNoiseCancellingAdjust(Integer val) {
        int setVal = val;
        datas.put(UploadDatas.noise_cancelling_adjust, new Data<>(setVal));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setNoiseCancellingAdjust(): set value is " + setVal + ".");
    }

    /**
     * Stored boxed without a null check. A null here is kept and later makes getJSONString fail
     * for VERSION2+ units.
     */
    public void setMultiPoint(Integer val) {
        datas.put(UploadDatas.multi_point, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setMultiPoint(): set value is " + val + ".");
    }

    /**
     * Read only for VERSION3+ units where hasSafeMaxVolAvailable is true.
     */
    public void setSafeMaxVol(Integer val) {
        datas.put(UploadDatas.safe_max_vol, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setSafeMaxVol(): set value is " + val + ".");
    }
    /**
     * All four values are read together under hasChangeMeshAvailable for VERSION3+ units, which is
     * why one call stores them together.
     */
    public void setMeshTypeAndBoardInfo(Integer meshTypeRight, Integer meshTypeLeft, Integer boardInfoRight, Integer boardInfoLeft) {
        datas.put(UploadDatas.mesh_type_right, new Data<>(meshTypeRight));
        datas.put(UploadDatas.mesh_type_left, new Data<>(meshTypeLeft));
        datas.put(UploadDatas.board_info_right, new Data<>(boardInfoRight));
        datas.put(UploadDatas.board_info_left, new Data<>(boardInfoLeft));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setMeshTypeAndBoardInfo(): meshTypeRight was " + meshTypeRight);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setMeshTypeAndBoardInfo(): meshTypeLeft was " + meshTypeLeft);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setMeshTypeAndBoardInfo(): boardInfoRight was " + boardInfoRight);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setMeshTypeAndBoardInfo(): boardInfoLeft was " + boardInfoLeft);
    }
    /**
     * OFF stores false and ON stores true. Any other constant, including null, logs an error and
     * still stores false, so the entry always exists after a call.
     */
    public void setJustMyVoice(DeviceMmiConstants jmv) {
        boolean val = false;
        if (jmv == DeviceMmiConstants.JUST_MY_VOICE_OFF) {
            val = false;
        } else if (jmv == DeviceMmiConstants.JUST_MY_VOICE_ON) {
            val = true;
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DataUploadManager setJustMyVoice(): argument was inValid.");
        }
        datas.put(UploadDatas.just_my_voice, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setJustMyVoice(): set value is " + val + ".");
    }

    /**
     * Stores true only for LDAC priority; connection-priority modes and every other value give
     * false.
     */
    public void setLdac(DeviceMmiConstants ldac) {
        boolean val = false;
        if (ldac == DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY) {
            val = true;
        } else {
            val = false;
        }
        datas.put(UploadDatas.ldac, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setJustMyVoice(): set value is " + val + ".");
    }

    /**
     * keyEnable is unboxed for the comparison, so null throws NullPointerException. A value
     * matching neither constant stores false, the same as OFF.
     */
    public void setKeyEnable(Integer keyEnable) {
        boolean val = false;
        if (DeviceMmiConstants.KEY_ENABLE_ON.getInt() == keyEnable) {
            val = true;
        } else if (DeviceMmiConstants.KEY_ENABLE_OFF.getInt() == keyEnable) {
            val = false;
        }

        datas.put(UploadDatas.key_enable, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setKeyEnable(): set value is " + val + ".");
    }

    /**
     * Same rule as setKeyEnable: ON gives true, OFF or any other value gives false, and null
     * throws while unboxing.
     */
    public void setLedFlash(Integer ledFlash) {
        boolean val = false;
        if (DeviceMmiConstants.LED_FLASH_ON.getInt() == ledFlash) {
            val = true;
        } else if (DeviceMmiConstants.LED_FLASH_OFF.getInt() == ledFlash) {
            val = false;
        }

        datas.put(UploadDatas.led_flash, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setLedFlash(): set value is " + val + ".");
    }

    /**
     * HIGH gives true, while NORMAL and any other value give false. A null argument throws
     * NullPointerException while unboxing.
     */
    public void setNoiseReduction(Integer noiseReduction) {
        boolean val = false;
        if (DeviceMmiConstants.NOISE_REDUCTION_HIGH.getInt() == noiseReduction) {
            val = true;
        } else if (DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt() == noiseReduction) {
            val = false;
        }

        datas.put(UploadDatas.noise_reduction, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setNoiseReduction(): set value is " + val + ".");
    }

    /**
     * The checks run in order, so the first disabled position wins. {false, false, true} gives
     * OUTSIDE_TOGGLE_AMBIENT_NOISE because Off is tested before Noise. {true, false, true} gives
     * OUTSIDE_TOGGLE_NOISE_OFF. With three or more entries, every array reaches exactly one
     * branch, so an earlier stored value never survives a call.
     */
    public void setOutsideToggle(boolean[] enableStatusArray) {
        if (enableStatusArray[OutsideToggleIndex.Off.getIndex()] &&
                enableStatusArray[OutsideToggleIndex.Noise.getIndex()] &&
                enableStatusArray[OutsideToggleIndex.Ambient.getIndex()]) {
            datas.put(UploadDatas.outside_toggle, new Data<>("OUTSIDE_TOGGLE_ALL"));
        } else if (!enableStatusArray[OutsideToggleIndex.Off.getIndex()]) {
            datas.put(UploadDatas.outside_toggle, new Data<>("OUTSIDE_TOGGLE_AMBIENT_NOISE"));
        } else if (!enableStatusArray[OutsideToggleIndex.Noise.getIndex()]) {
            datas.put(UploadDatas.outside_toggle, new Data<>("OUTSIDE_TOGGLE_NOISE_OFF"));
        } else if (!enableStatusArray[OutsideToggleIndex.Ambient.getIndex()]) {
            datas.put(UploadDatas.outside_toggle, new Data<>("OUTSIDE_TOGGLE_AMBIENT_OFF"));
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setOutsideToggle(): set value is " + Arrays.toString(enableStatusArray) + ".");
    }

    /**
     * Stores all eight gestures for both sides, each as the string form of the KeyMapping found
     * for that Keymap value. getJSONString reads only the subset the headphone type uses. Both
     * Keymaps must be non-null, and both sides are stored even for OVH units, which send only the
     * left side.
     */
    public void setKeyMapMusicFeatures(Keymap keyMapLeft, Keymap keyMapRight) {
        // shortClickLeft
        datas.put(UploadDatas.left_music_features_shortClick,
                new Data<>(KeyMapping.valueOf(keyMapLeft.getShortClick()).toString()));
        // doubleClickLeft
        datas.put(UploadDatas.left_music_features_doubleClick,
                new Data<>(KeyMapping.valueOf(keyMapLeft.getDoubleClick()).toString()));
        // tripleClickLeft
        datas.put(UploadDatas.left_music_features_tripleClick,
                new Data<>(KeyMapping.valueOf(keyMapLeft.getTripleClick()).toString()));
        // longPressLeft
        datas.put(UploadDatas.left_music_features_longPress,
                new Data<>(KeyMapping.valueOf(keyMapLeft.getLongPress()).toString()));
        // shortClickRight
        datas.put(UploadDatas.right_music_features_shortClick,
                new Data<>(KeyMapping.valueOf(keyMapRight.getShortClick()).toString()));
        // doubleClickRight
        datas.put(UploadDatas.right_music_features_doubleClick,
                new Data<>(KeyMapping.valueOf(keyMapRight.getDoubleClick()).toString()));
        // tripleClickRight
        datas.put(UploadDatas.right_music_features_tripleClick,
                new Data<>(KeyMapping.valueOf(keyMapRight.getTripleClick()).toString()));
        // longPressRight
        datas.put(UploadDatas.right_music_features_longPress,
                new Data<>(KeyMapping.valueOf(keyMapRight.getLongPress()).toString()));
    }

    /**
     * Same pattern as setKeyMapMusicFeatures for incoming-call gestures. OVH reads left
     * doubleClick, tripleClick and longPress; TWS reads shortClick and longPress on each side.
     */
    public void setKeyMapIncomingCall(Keymap keyMapLeft, Keymap keyMapRight) {
        // shortClickLeft
        datas.put(UploadDatas.left_incoming_call_shortClick,
                new Data<>(KeyMapping.valueOf(keyMapLeft.getShortClick()).toString()));
        // doubleClickLeft
        datas.put(UploadDatas.left_incoming_call_doubleClick,
                new Data<>(KeyMapping.valueOf(keyMapLeft.getDoubleClick()).toString()));
        // tripleClickLeft
        datas.put(UploadDatas.left_incoming_call_tripleClick,
                new Data<>(KeyMapping.valueOf(keyMapLeft.getTripleClick()).toString()));
        // longPressLeft
        datas.put(UploadDatas.left_incoming_call_longPress,
                new Data<>(KeyMapping.valueOf(keyMapLeft.getLongPress()).toString()));
        // shortClickRight
        datas.put(UploadDatas.right_incoming_call_shortClick,
                new Data<>(KeyMapping.valueOf(keyMapRight.getShortClick()).toString()));
        // doubleClickRight
        datas.put(UploadDatas.right_incoming_call_doubleClick,
                new Data<>(KeyMapping.valueOf(keyMapRight.getDoubleClick()).toString()));
        // tripleClickRight
        datas.put(UploadDatas.right_incoming_call_tripleClick,
                new Data<>(KeyMapping.valueOf(keyMapRight.getTripleClick()).toString()));
        // longPressRight
        datas.put(UploadDatas.right_incoming_call_longPress,
                new Data<>(KeyMapping.valueOf(keyMapRight.getLongPress()).toString()));
    }

    /**
     * Same pattern for gestures during a call. Both headphone types read doubleClick, tripleClick
     * and longPress, so the shortClick entries are stored but never sent.
     */
    public void setKeyMapTalking(Keymap keyMapLeft, Keymap keyMapRight) {
        // shortClickLeft
        datas.put(UploadDatas.left_talking_shortClick,
                new Data<>(KeyMapping.valueOf(keyMapLeft.getShortClick()).toString()));
        // doubleClickLeft
        datas.put(UploadDatas.left_talking_doubleClick,
                new Data<>(KeyMapping.valueOf(keyMapLeft.getDoubleClick()).toString()));
        // tripleClickLeft
        datas.put(UploadDatas.left_talking_tripleClick,
                new Data<>(KeyMapping.valueOf(keyMapLeft.getTripleClick()).toString()));
        // longPressLeft
        datas.put(UploadDatas.left_talking_longPress,
                new Data<>(KeyMapping.valueOf(keyMapLeft.getLongPress()).toString()));
        // shortClickRight
        datas.put(UploadDatas.right_talking_shortClick,
                new Data<>(KeyMapping.valueOf(keyMapRight.getShortClick()).toString()));
        // doubleClickRight
        datas.put(UploadDatas.right_talking_doubleClick,
                new Data<>(KeyMapping.valueOf(keyMapRight.getDoubleClick()).toString()));
        // tripleClickRight
        datas.put(UploadDatas.right_talking_tripleClick,
                new Data<>(KeyMapping.valueOf(keyMapRight.getTripleClick()).toString()));
        // longPressRight
        datas.put(UploadDatas.right_talking_longPress,
                new Data<>(KeyMapping.valueOf(keyMapRight.getLongPress()).toString()));
    }

    /**
     * Read together with just_my_voice, only for models that Constants.hasJustMyVoice accepts.
     */
    public void setIsUsedJmv(boolean isUsedJmv) {
        datas.put(UploadDatas.is_used_jmv, new Data<>(isUsedJmv));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setIsUsedJmv(): set value is " + isUsedJmv + ".");
    }
    /**
     * Sent only in the TWS branch, as a string.
     */
    public void setVersionDifferent(String version) {
        datas.put(UploadDatas.version_different, new Data<>(version));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setVersionDifferent(): set value is " + version + ".");
    }

    /**
     * Read only for models with outside control.
     */
    public void setNumberOfModeChange(Integer val) {
        datas.put(UploadDatas.number_of_mode_change_by_app, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setNumberOfModeChange(): set value is " + val + ".");
    }

    private static final String PRODUCT_FLAVOR_TECH = "Technics";
    /**
     * Returns the flavor constant declared just above. It is used as product_flavor in both
     * consent records.
     */
    private String getProductFlavor() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataUploadManager getProductFlavor: called.");
        String val = "";
        if ("technics".equals("technics")) {
            val = PRODUCT_FLAVOR_TECH;
        } else {
            MyLogger.getInstance().debugLog(
                    MyLogger.ERRLEVEL_ERROR,
                    "DataUploadManager getProductFlavor: product flavor was illegal, param was technics");
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataUploadManager getProductFlavor: returned " + val);
        return val;
    }
    /**
     * Turns three device modes into booleans. feature is true only for WEARING_DETECTION_ON,
     * isContinueMusic only for the PLAY music mode, and isAcceptTouchSensor only for the ACCEPTED
     * touch-sensor mode. isReplayWithin1min is written only when getMusicReplay is non-null. A
     * null therefore keeps any earlier value, or leaves the entry missing for the VERSION3 wearing
     * block.
     */
    public void setWearingSetting(WearingDetection wearing) {
        if (wearing.getWearingDetection() == DeviceMmiConstants.WEARING_DETECTION_ON) {
            datas.put(UploadDatas.feature, new Data<>(true));
        } else {
            datas.put(UploadDatas.feature, new Data<>(false));
        }

        if (wearing.getMusicMode() == DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY) {
            datas.put(UploadDatas.isContinueMusic, new Data<>(true));
        } else {
            datas.put(UploadDatas.isContinueMusic, new Data<>(false));
        }

        if (wearing.getTouchSensor() == DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED) {
            datas.put(UploadDatas.isAcceptTouchSensor, new Data<>(true));
        } else {
            datas.put(UploadDatas.isAcceptTouchSensor, new Data<>(false));
        }

        if (wearing.getMusicReplay() != null) {
            int value = wearing.getMusicReplay().getInt();
            datas.put(UploadDatas.isReplayWithin1min, new Data<>(value));
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setWearingSetting(): set WearingDetection is " + wearing.getWearingDetection() +".");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setWearingSetting(): set MusicMode is " + wearing.getMusicMode() +".");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setWearingSetting(): set TouchSensor is " + wearing.getTouchSensor() +".");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setWearingSetting(): set MusicReplay is " + wearing.getMusicReplay() +".");
    }
    /**
     * Unboxes val into an int first, so a null argument throws NullPointerException here. The
     * value is read only when the DeviceMmi reports the buffer setting as available.
     */
    public void setMusicVideoBuffer(Integer val) {
        int buff = val;
        datas.put(UploadDatas.music_video_buffer, new Data<>(buff));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setMusicVideoBuffer(): set value is " + buff + ".");
    }
    /**
     * Each side's usage time goes to the _1 entry and its agent time to the _2 entry. A null
     * UsageTime, side or value leaves that number at 0, so all four entries are always written.
     */
    public void setUsageTime(UsageTime usageTime) {
        int usageTimeRight = 0;
        int agentTimeRight = 0;
        int usageTimeLeft = 0;
        int agentTimeLeft = 0;

        if (usageTime != null) {
            if (usageTime.getRight() != null) {
                UsageTime.UsageTimeData data = usageTime.getRight();
                if (data.getUsageTime() != null) {
                    usageTimeRight = data.getUsageTime();
                }
                if (data.getAgentTime() != null) {
                    agentTimeRight = data.getAgentTime();
                }
            }
            if (usageTime.getLeft() != null) {
                UsageTime.UsageTimeData data = usageTime.getLeft();
                if (data.getUsageTime() != null) {
                    usageTimeLeft = data.getUsageTime();
                }
                if (data.getAgentTime() != null) {
                    agentTimeLeft = data.getAgentTime();
                }
            }
        }

        datas.put(UploadDatas.usage_time_right_1, new Data<>(usageTimeRight));
        datas.put(UploadDatas.usage_time_right_2, new Data<>(agentTimeRight));
        datas.put(UploadDatas.usage_time_left_1, new Data<>(usageTimeLeft));
        datas.put(UploadDatas.usage_time_left_2, new Data<>(agentTimeLeft));

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setUsageTime(): usageTimeRight was " + usageTimeRight + ".");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setUsageTime(): agentTimeRight was " + agentTimeRight + ".");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setUsageTime(): usageTimeLeft was " + usageTimeLeft + ".");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setUsageTime(): agentTimeLeft was " + agentTimeLeft + ".");
    }
    /**
     * Stored boxed and read for VERSION3+ units; a null is kept and later fails the report.
     */
    public void setCountOfPowerOff(Integer val) {
        datas.put(UploadDatas.count_of_power_off, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setCountOfPowerOffByApp(): set value is " + val + ".");
    }
    /**
     * Primitive parameter, so the stored value is never null.
     */
    public void setCountOfInitialize(int val){
        datas.put(UploadDatas.count_of_initialize, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setCountOfInitialize(): set value is " + val + ".");
    }
    /**
     * Values inside Constants.MIN_VP_VOLUME to MAX_VP_VOLUME, both ends included, are kept. Null
     * or any value outside that range is stored as 10.
     */
    public void setVPVolume(Integer val) {

        int setVal;
        if (val != null && Constants.MIN_VP_VOLUME <= val && val <= Constants.MAX_VP_VOLUME) {
            setVal = val;
        } else {
            setVal = 10;
        }

        datas.put(UploadDatas.vp_volume, new Data<>(setVal));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setVPVolume(): set value is " + setVal + ".");
    }
    /**
     * Stores the NOTIFICATION_TONE int only for that constant. Every other value, including null,
     * becomes the MODE_NAME int.
     */
    public void setVPOutsideCtrl(DeviceMmiConstants outsideCtrl) {
        int setVal = DeviceMmiConstants.VP_OUTSIDE_CTRL_MODE_NAME.getInt();
        if (outsideCtrl == DeviceMmiConstants.VP_OUTSIDE_CTRL_NOTIFICATION_TONE) {
            setVal = DeviceMmiConstants.VP_OUTSIDE_CTRL_NOTIFICATION_TONE.getInt();
        }
        datas.put(UploadDatas.vp_outsidectrl, new Data<>(setVal));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setVPOutsideCtrl(): set value is " + setVal + ".");
    }
    /**
     * Fills exactly ten name and announcement pairs. Slot i, counted from 0, maps to the keys
     * ending in i+1. Entries after the tenth are ignored, and missing ones are replaced by a
     * placeholder built with the not-connected constant. The name is the device name when
     * CommonUtil.isEmptyTrim rejects it as non-blank, otherwise the address. The list itself must
     * not be null. The debug lines print the 0-based i, one less than the key suffix.
     */
    public void setVPConnectedSettings(ArrayList<VPConnectedSetting> vpConnectedSettings) {
        UploadDatas deviceNameKey = null;
        UploadDatas announcementKey = null;

        for (int i=0; i<10; i++) {

            switch (i) {
                case 0:
                    deviceNameKey     = UploadDatas.vp_setting_device_name_1;
                    announcementKey = UploadDatas.vp_setting_announcement_1;
                    break;
                case 1:
                    deviceNameKey     = UploadDatas.vp_setting_device_name_2;
                    announcementKey = UploadDatas.vp_setting_announcement_2;
                    break;
                case 2:
                    deviceNameKey     = UploadDatas.vp_setting_device_name_3;
                    announcementKey = UploadDatas.vp_setting_announcement_3;
                    break;
                case 3:
                    deviceNameKey     = UploadDatas.vp_setting_device_name_4;
                    announcementKey = UploadDatas.vp_setting_announcement_4;
                    break;
                case 4:
                    deviceNameKey     = UploadDatas.vp_setting_device_name_5;
                    announcementKey = UploadDatas.vp_setting_announcement_5;
                    break;
                case 5:
                    deviceNameKey     = UploadDatas.vp_setting_device_name_6;
                    announcementKey = UploadDatas.vp_setting_announcement_6;
                    break;
                case 6:
                    deviceNameKey     = UploadDatas.vp_setting_device_name_7;
                    announcementKey = UploadDatas.vp_setting_announcement_7;
                    break;
                case 7:
                    deviceNameKey     = UploadDatas.vp_setting_device_name_8;
                    announcementKey = UploadDatas.vp_setting_announcement_8;
                    break;
                case 8:
                    deviceNameKey     = UploadDatas.vp_setting_device_name_9;
                    announcementKey = UploadDatas.vp_setting_announcement_9;
                    break;
                case 9:
                    deviceNameKey     = UploadDatas.vp_setting_device_name_10;
                    announcementKey = UploadDatas.vp_setting_announcement_10;
                    break;
            }

            VPConnectedSetting vpConnectedSetting;
            if (i < vpConnectedSettings.size()) {
                vpConnectedSetting = vpConnectedSettings.get(i);
            } else {
                vpConnectedSetting = new VPConnectedSetting(null, "-", DeviceMmiConstants.VP_CONNECTED_NO_CONNECTED);
            }

            String settingName;
            if (!CommonUtil.isEmptyTrim(vpConnectedSetting.getDeviceName())) {
                settingName = vpConnectedSetting.getDeviceName();
            } else {
                settingName = vpConnectedSetting.getBdAddress();
            }
            int announcement = vpConnectedSetting.getConnectedAnnounce().getInt();

            datas.put(deviceNameKey, new Data<>(settingName));
            datas.put(announcementKey, new Data<>(announcement));

            MyLogger.getInstance().debugLog(
                    MyLogger.ERRLEVEL_DEBUG,
                    "DataUploadManager setVPConnectedSettings(): vp_setting_device_name_" + i +
                            " was " + settingName);
            MyLogger.getInstance().debugLog(
                    MyLogger.ERRLEVEL_DEBUG,
                    "DataUploadManager setVPConnectedSettings(): vp_setting_announcement_" + i +
                            " was " + announcement);
        }
    }
    /**
     * Stored boxed and read for VERSION3+ units.
     */
    public void setCountOfDeviceCare(Integer val) {
        datas.put(UploadDatas.count_of_device_care, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setCountOfDeviceCare(): set value is " + val + ".");
    }
    /**
     * All three values are read together for VERSION3+ units where hasWearingTest is true.
     */
    public void setWearingTestResults(Integer left, Integer right, Integer execute) {

        datas.put(UploadDatas.wearing_test_left      , new Data<>(left));
        datas.put(UploadDatas.wearing_test_right     , new Data<>(right));
        datas.put(UploadDatas.wearing_test_execute, new Data<>(execute));

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setWearingTestResults(): wearing_test_left was " + left);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setWearingTestResults(): wearing_test_right was " + right);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setWearingTestResults(): wearing_test_execute was " + execute);
    }
    /**
     * Read together with the two charge-error totals, and only under hasChargeError.
     */
    public void setCountOfCradeleCare(Integer val) {
        datas.put(UploadDatas.count_of_cradle_care, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setCountOfCradeleCare(): set value is " + val + ".");
    }

    /**
     * Same null handling as setUsageTime: a null ChargeError, side or count leaves that side at 0,
     * so both entries are always written.
     */
    public void setCountOfTotalChargeError(ChargeError totalChargeError) {
        int totalChargeErrorRight = 0;
        int totalChargeErrorLeft = 0;

        if (totalChargeError != null) {
            if (totalChargeError.getRight() != null) {
                ChargeError.ChargeErrorData data = totalChargeError.getRight();
                if (data.getTotalChargeError() != null) {
                    totalChargeErrorRight = data.getTotalChargeError();
                }
            }
            if (totalChargeError.getLeft() != null) {
                ChargeError.ChargeErrorData data = totalChargeError.getLeft();
                if (data.getTotalChargeError() != null) {
                    totalChargeErrorLeft = data.getTotalChargeError();
                }
            }
        }

        datas.put(UploadDatas.count_of_total_charge_error_right, new Data<>(totalChargeErrorRight));
        datas.put(UploadDatas.count_of_total_charge_error_left, new Data<>(totalChargeErrorLeft));

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setCountOfTotalChargeError(): totalChargeErrorRight was " + totalChargeErrorRight + ".");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setCountOfTotalChargeError(): totalChargeErrorLeft was " + totalChargeErrorLeft + ".");
    }

    /**
     * Read for every device, so a null stored here fails the report.
     */
    public void setDarkTheme(Integer val) {
        datas.put(UploadDatas.dark_theme, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setDarkTheme(): dark_theme was " + val);
    }

    /**
     * getJSONString sends 0 when this was never called, but a stored null still fails the report.
     */
    public void setAllowOsPushNotice(Integer val) {
        datas.put(UploadDatas.allow_os_push_notice, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setAllowOsPushNotice(): allow_os_push_notice was " + val);
    }

    /**
     * Both values are read together for VERSION3+ units where hasMultiPointBehavior is true.
     */
    public void setMultiPointBehavior(Integer valPlay, Integer valTalk) {
        datas.put(UploadDatas.multi_point_behavior_playing, new Data<>(valPlay));
        datas.put(UploadDatas.multi_point_behavior_talking, new Data<>(valTalk));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setMultiPointBehavior(): multi_point_behavior_playing was " + valPlay);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setMultiPointBehavior(): multi_point_behavior_talking was " + valTalk);
    }

    /**
     * Copies the list, so later changes to the caller's list do not affect the stored entry. A
     * null list throws NullPointerException from the ArrayList constructor.
     */
    public void setHomeKeyCustomize(List<Integer> val) {
        Data<List<Integer>> data = new Data<>(new ArrayList<>(val));
        datas.put(UploadDatas.home_key_any, data);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setHomeKeyCustomize(): home_key_any was " + data.getValue());
    }

    /**
     * Read as a string for VERSION4+ units.
     */
    public void setCradleVersion(String val) {
        datas.put(UploadDatas.cradle_version, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setCradleVersion(): set value is " + val + ".");
    }

    /**
     * Stores the int of the constant. It is read for VERSION4+ units with outside control, and a
     * null argument throws here.
     */
    public void setAdaptiveAnc(DeviceMmiConstants val) {
        datas.put(UploadDatas.adaptive_anc, new Data<>(val.getInt()));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setDolbyAtmos(): setAdaptiveAnc was " + val.getInt());
    }

    /**
     * Both ints are read unconditionally for VERSION4+ units, so both arguments must be non-null.
     */
    public void setDolbyAtmos(DeviceMmiConstants spatialAudio, DeviceMmiConstants headTracking) {
        datas.put(UploadDatas.spatial_audio, new Data<>(spatialAudio.getInt()));
        datas.put(UploadDatas.head_tracking, new Data<>(headTracking.getInt()));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setDolbyAtmos(): spatialAudio was " + spatialAudio.getInt());
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setDolbyAtmos(): headTracking was " + headTracking.getInt());
    }

    /**
     * The three counters are read together for VERSION4+ units.
     */
    public void setDolbyPlayCount(Integer count_dolby_off, Integer count_tracking_off, Integer count_tracking_on) {
        datas.put(UploadDatas.number_of_play_dolby_off, new Data<>(count_dolby_off));
        datas.put(UploadDatas.number_of_play_tracking_off, new Data<>(count_tracking_off));
        datas.put(UploadDatas.number_of_play_tracking_on, new Data<>(count_tracking_on));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setDolbyPlayCount(): dolbyOff was " + count_dolby_off);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setDolbyPlayCount(): trackingOff was " + count_tracking_off);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setDolbyPlayCount(): trackingOn was " + count_tracking_on);
    }

    /**
     * Turns each curve into a comma-separated list of whole numbers. The casts truncate toward
     * zero, so {3.7, -2.2, 0} gives [3, -2, 0] from Arrays.toString. The brackets are then cut and
     * the spaces removed, leaving 3,-2,0. An empty array gives [] and then an empty string. The
     * three arrays may differ in length, and unlike setEqualizer there is no scaling by 100.
     */
    public void setEqualizerCustom(float[] custom_1, float[] custom_2, float[] custom_3) {
        int[] intEqCustom1 = new int[custom_1.length];
        int[] intEqCustom2 = new int[custom_2.length];
        int[] intEqCustom3 = new int[custom_3.length];
        for (int i = 0; i < custom_1.length; i++) {
            intEqCustom1[i] = (int) custom_1[i];
        }
        for (int i = 0; i < custom_2.length; i++) {
            intEqCustom2[i] = (int) custom_2[i];
        }
        for (int i = 0; i < custom_3.length; i++) {
            intEqCustom3[i] = (int) custom_3[i];
        }
        String setStrCustom1 = Arrays.toString(intEqCustom1);
        String setStrCustom2 = Arrays.toString(intEqCustom2);
        String setStrCustom3 = Arrays.toString(intEqCustom3);

        // 前と後ろのキャラクタを削除
        setStrCustom1 = setStrCustom1.substring(1, setStrCustom1.length()-1);
        setStrCustom2 = setStrCustom2.substring(1, setStrCustom2.length()-1);
        setStrCustom3 = setStrCustom3.substring(1, setStrCustom3.length()-1);

        // \s matches any whitespace, which removes the space Arrays.toString puts after each
        // comma.
        setStrCustom1 = setStrCustom1.replaceAll("\\s", "");
        setStrCustom2 = setStrCustom2.replaceAll("\\s", "");
        setStrCustom3 = setStrCustom3.replaceAll("\\s", "");

        datas.put(UploadDatas.equalizer_custom1, new Data<>(setStrCustom1));
        datas.put(UploadDatas.equalizer_custom2, new Data<>(setStrCustom2));
        datas.put(UploadDatas.equalizer_custom3, new Data<>(setStrCustom3));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setEqualizerCustom(): custom_1 is " + setStrCustom1);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setEqualizerCustom(): custom_2 is " + setStrCustom2);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setEqualizerCustom(): custom_3 is " + setStrCustom3);
    }

    /**
     * Parses every string with Integer.parseInt before storing anything, so a non-numeric entry
     * throws NumberFormatException and no entry changes. The array is indexed by DataStore
     * position constants, so it must be longer than the highest of them. All twelve entries are
     * stored together, though most are sent only for VERSION4+ units and the leakage one only for
     * VERSION5+ models with that feature.
     */
    public void setUsageGuide(String[] usage) {
        int[] intData = new int[usage.length];

        for (int i = 0; i < usage.length; i++) {
            intData[i] = Integer.parseInt(usage[i]);
        }

        datas.put(UploadDatas.usage_guide, new Data<>(intData[DataStore.USAGE_GUIDE]));
        datas.put(UploadDatas.usage_guide_find_me, new Data<>(intData[DataStore.USAGE_GUIDE_FIND_ME]));
        datas.put(UploadDatas.usage_guide_voice_guidance, new Data<>(intData[DataStore.USAGE_GUIDE_VOICE_GUIDANCE]));
        datas.put(UploadDatas.usage_guide_key_customize, new Data<>(intData[DataStore.USAGE_GUIDE_KEY_CUSTOMIZE]));
        datas.put(UploadDatas.usage_guide_home_customize, new Data<>(intData[DataStore.USAGE_GUIDE_HOME_CUSTOMIZE]));
        datas.put(UploadDatas.usage_guide_high_resolution, new Data<>(intData[DataStore.USAGE_GUIDE_HIGH_RESOLUTION]));
        datas.put(UploadDatas.usage_guide_3_multi, new Data<>(intData[DataStore.USAGE_GUIDE_3_MULTI]));
        datas.put(UploadDatas.usage_guide_dolby_atmos, new Data<>(intData[DataStore.USAGE_GUIDE_DOLBY_ATMOS]));
        datas.put(UploadDatas.usage_guide_one_touch_conv, new Data<>(intData[DataStore.USAGE_GUIDE_ONE_TOUCH_CONV]));
        datas.put(UploadDatas.usage_guide_nr, new Data<>(intData[DataStore.USAGE_GUIDE_NR]));
        datas.put(UploadDatas.usage_guide_wearing_test, new Data<>(intData[DataStore.USAGE_GUIDE_WEARING_TEST]));
        datas.put(UploadDatas.usage_guide_one_touch_leakage_prevention, new Data<>(intData[DataStore.USAGE_GUIDE_LEAKAGE_PREVENTION]));

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setUsageGuide(): intData was " + Arrays.toString(intData));
    }

    /**
     * Read for VERSION3+ units where hasLeAudio is true.
     */
    public void setLeAudioSetting(Integer val) {
        datas.put(UploadDatas.le_audio_setting, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setLeAudioSetting(): leAudioSetting was " + val);
    }

    /**
     * Stores one of four counters, chosen by connectStatus. An unmatched status stores nothing but
     * is still logged.
     */
    public void setCountOfAuracast(int connectStatus, Integer auracast) {
        switch (connectStatus){
            case DataStore.TYPE_AURACAST_CONNECT:
                datas.put(UploadDatas.auracast_connect, new Data<>(auracast));
                break;
            case DataStore.TYPE_AURACAST_DISCONNECT:
                datas.put(UploadDatas.auracast_disconnect, new Data<>(auracast));
                break;
            case DataStore.TYPE_AURACAST_SUB_CONNECT:
                datas.put(UploadDatas.auracast_sub_connect, new Data<>(auracast));
                break;
            case DataStore.TYPE_AURACAST_SUB_CHANGE:
                datas.put(UploadDatas.auracast_sub_change, new Data<>(auracast));
                break;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setCountOfAuracast(" + connectStatus + "): set value is " + auracast + ".");
    }
    /**
     * Stores the int of the constant, read for VERSION5+ units; a null argument throws here.
     */
    public void setVpBatteryLow(DeviceMmiConstants intData) {
        datas.put(UploadDatas.vp_battery_low, new Data<>(intData.getInt()));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setVpBatteryLow(): vpBatteryLow was " + intData.getInt());
    }

    /**
     * Stored boxed and read unconditionally for VERSION5+ units.
     */
    public void setVolumeBalance(Integer intData) {
        datas.put(UploadDatas.volume_balance, new Data<>(intData));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setVolumeBalance(): volumeBalance was " + intData);
    }

    /**
     * Fills five fixed music slots from the list in order. Slots past the end of the list get a
     * placeholder of zeros and empty strings, and entries after the fifth are ignored.
     * getJSONString reads left/right, connect type, sound mode, setting info, play time, consumed
     * battery and role with getInt, and the rest with getString.
     */
    public void setLogInfoMusicAgent(ArrayList<LogInfoMusic> logDataMusic) {
        final Integer NUM_OF_AGENT_LOG = 5;

        UploadDatas leftOrRightKey = null;
        UploadDatas connectTypeKey = null;
        UploadDatas soundModeKey = null;
        UploadDatas settingKey = null;
        UploadDatas timeKey = null;
        UploadDatas consumedBatteryCapacityKey = null;
        UploadDatas rxRssiKey = null;
        UploadDatas errorCountKey = null;
        UploadDatas totalCountKey = null;
        UploadDatas channelMapKey = null;
        UploadDatas rssiScanKey = null;
        UploadDatas roleKey = null;

        Integer defaultValue = 0;

        for (int i=0; i<NUM_OF_AGENT_LOG; i++) {

            // Each case only picks the key set for slot i. The loop bound of five means every pass
            // matches a case, so no key is null when it is used below.
            switch (i) {
                case 0:
                    leftOrRightKey = UploadDatas.music1_agent_left_right;
                    connectTypeKey = UploadDatas.music1_agent_connect_type;
                    soundModeKey = UploadDatas.music1_agent_sound_mode;
                    settingKey = UploadDatas.music1_agent_setting_info;
                    timeKey = UploadDatas.music1_agent_play_time;
                    consumedBatteryCapacityKey = UploadDatas.music1_agent_consumed_battery;
                    rxRssiKey = UploadDatas.music1_agent_rx_rssi;
                    errorCountKey = UploadDatas.music1_agent_error_count;
                    totalCountKey = UploadDatas.music1_agent_total_count;
                    channelMapKey = UploadDatas.music1_agent_channel_map;
                    rssiScanKey = UploadDatas.music1_agent_rssi_scan;
                    roleKey = UploadDatas.music1_agent_role;
                    break;
                case 1:
                    leftOrRightKey = UploadDatas.music2_agent_left_right;
                    connectTypeKey = UploadDatas.music2_agent_connect_type;
                    soundModeKey = UploadDatas.music2_agent_sound_mode;
                    settingKey = UploadDatas.music2_agent_setting_info;
                    timeKey = UploadDatas.music2_agent_play_time;
                    consumedBatteryCapacityKey = UploadDatas.music2_agent_consumed_battery;
                    rxRssiKey = UploadDatas.music2_agent_rx_rssi;
                    errorCountKey = UploadDatas.music2_agent_error_count;
                    totalCountKey = UploadDatas.music2_agent_total_count;
                    channelMapKey = UploadDatas.music2_agent_channel_map;
                    rssiScanKey = UploadDatas.music2_agent_rssi_scan;
                    roleKey = UploadDatas.music2_agent_role;
                    break;
                case 2:
                    leftOrRightKey = UploadDatas.music3_agent_left_right;
                    connectTypeKey = UploadDatas.music3_agent_connect_type;
                    soundModeKey = UploadDatas.music3_agent_sound_mode;
                    settingKey = UploadDatas.music3_agent_setting_info;
                    timeKey = UploadDatas.music3_agent_play_time;
                    consumedBatteryCapacityKey = UploadDatas.music3_agent_consumed_battery;
                    rxRssiKey = UploadDatas.music3_agent_rx_rssi;
                    errorCountKey = UploadDatas.music3_agent_error_count;
                    totalCountKey = UploadDatas.music3_agent_total_count;
                    channelMapKey = UploadDatas.music3_agent_channel_map;
                    rssiScanKey = UploadDatas.music3_agent_rssi_scan;
                    roleKey = UploadDatas.music3_agent_role;
                    break;
                case 3:
                    leftOrRightKey = UploadDatas.music4_agent_left_right;
                    connectTypeKey = UploadDatas.music4_agent_connect_type;
                    soundModeKey = UploadDatas.music4_agent_sound_mode;
                    settingKey = UploadDatas.music4_agent_setting_info;
                    timeKey = UploadDatas.music4_agent_play_time;
                    consumedBatteryCapacityKey = UploadDatas.music4_agent_consumed_battery;
                    rxRssiKey = UploadDatas.music4_agent_rx_rssi;
                    errorCountKey = UploadDatas.music4_agent_error_count;
                    totalCountKey = UploadDatas.music4_agent_total_count;
                    channelMapKey = UploadDatas.music4_agent_channel_map;
                    rssiScanKey = UploadDatas.music4_agent_rssi_scan;
                    roleKey = UploadDatas.music4_agent_role;
                    break;
                case 4:
                    leftOrRightKey = UploadDatas.music5_agent_left_right;
                    connectTypeKey = UploadDatas.music5_agent_connect_type;
                    soundModeKey = UploadDatas.music5_agent_sound_mode;
                    settingKey = UploadDatas.music5_agent_setting_info;
                    timeKey = UploadDatas.music5_agent_play_time;
                    consumedBatteryCapacityKey = UploadDatas.music5_agent_consumed_battery;
                    rxRssiKey = UploadDatas.music5_agent_rx_rssi;
                    errorCountKey = UploadDatas.music5_agent_error_count;
                    totalCountKey = UploadDatas.music5_agent_total_count;
                    channelMapKey = UploadDatas.music5_agent_channel_map;
                    rssiScanKey = UploadDatas.music5_agent_rssi_scan;
                    roleKey = UploadDatas.music5_agent_role;
                    break;
            }

            LogInfoMusic logInfo;
            if (i < logDataMusic.size()) {
                logInfo = logDataMusic.get(i);
            } else {
                logInfo = new LogInfoMusic(defaultValue, defaultValue, defaultValue, defaultValue, defaultValue, defaultValue, "", "", "", "", "", defaultValue);
            }

            datas.put(leftOrRightKey, new Data<>(logInfo.getLeftOrRight()));
            datas.put(connectTypeKey, new Data<>(logInfo.getConnectType()));
            datas.put(soundModeKey, new Data<>(logInfo.getSoundMode()));
            datas.put(settingKey, new Data<>(logInfo.getSetting()));
            datas.put(timeKey, new Data<>(logInfo.getTime()));
            datas.put(consumedBatteryCapacityKey, new Data<>(logInfo.getConsumedBatteryCapacity()));
            datas.put(rxRssiKey, new Data<>(logInfo.getRxRssi()));
            datas.put(errorCountKey, new Data<>(logInfo.getErrorCount()));
            datas.put(totalCountKey, new Data<>(logInfo.getTotalCount()));
            datas.put(channelMapKey, new Data<>(logInfo.getChannelMap()));
            datas.put(rssiScanKey, new Data<>(logInfo.getRssiScan()));
            datas.put(roleKey, new Data<>(logInfo.getRole()));

        }
    }

    /**
     * Same five-slot pattern for call logs. getJSONString reads left/right, connect type, time and
     * role with getInt, and the packet, RSSI, channel-map and scan fields with getString.
     */
    public void setLogInfoCallAgent(ArrayList<LogInfoCall> logDataCall) {
        final Integer NUM_OF_AGENT_LOG = 5;

        UploadDatas leftOrRightKey = null;
        UploadDatas connectTypeKey = null;
        UploadDatas timeKey = null;
        UploadDatas rxRssiKey = null;
        UploadDatas rxValidPktNumKey = null;
        UploadDatas rxFailPktNumKey = null;
        UploadDatas rxPktTimesKey = null;
        UploadDatas rxCrcErrPktNumKey = null;
        UploadDatas rxCrcHecPktNumKey = null;
        UploadDatas rxToPlkNumKey = null;
        UploadDatas channelMapKey = null;
        UploadDatas rssiScanKey = null;
        UploadDatas roleKey = null;

        Integer defaultValue = 0;

        for (int i=0; i<NUM_OF_AGENT_LOG; i++) {
            switch (i) {
                case 0:
                    leftOrRightKey = UploadDatas.call1_agent_left_right;
                    connectTypeKey = UploadDatas.call1_agent_connect_type;
                    timeKey = UploadDatas.call1_agent_time;
                    rxRssiKey = UploadDatas.call1_agent_rx_rssi;
                    rxValidPktNumKey = UploadDatas.call1_agent_rx_valid_pktnum;
                    rxFailPktNumKey = UploadDatas.call1_agent_rx_fail_pktnum;
                    rxPktTimesKey = UploadDatas.call1_agent_rx_pkt_times;
                    rxCrcErrPktNumKey = UploadDatas.call1_agent_rx_crc_err_pktnum;
                    rxCrcHecPktNumKey = UploadDatas.call1_agent_rx_crc_hec_pktnum;
                    rxToPlkNumKey = UploadDatas.call1_agent_rx_to_plknum;
                    channelMapKey = UploadDatas.call1_agent_channel_map;
                    rssiScanKey = UploadDatas.call1_agent_rssi_scan;
                    roleKey = UploadDatas.call1_agent_role;
                    break;
                case 1:
                    leftOrRightKey = UploadDatas.call2_agent_left_right;
                    connectTypeKey = UploadDatas.call2_agent_connect_type;
                    timeKey = UploadDatas.call2_agent_time;
                    rxRssiKey = UploadDatas.call2_agent_rx_rssi;
                    rxValidPktNumKey = UploadDatas.call2_agent_rx_valid_pktnum;
                    rxFailPktNumKey = UploadDatas.call2_agent_rx_fail_pktnum;
                    rxPktTimesKey = UploadDatas.call2_agent_rx_pkt_times;
                    rxCrcErrPktNumKey = UploadDatas.call2_agent_rx_crc_err_pktnum;
                    rxCrcHecPktNumKey = UploadDatas.call2_agent_rx_crc_hec_pktnum;
                    rxToPlkNumKey = UploadDatas.call2_agent_rx_to_plknum;
                    channelMapKey = UploadDatas.call2_agent_channel_map;
                    rssiScanKey = UploadDatas.call2_agent_rssi_scan;
                    roleKey = UploadDatas.call2_agent_role;
                    break;
                case 2:
                    leftOrRightKey = UploadDatas.call3_agent_left_right;
                    connectTypeKey = UploadDatas.call3_agent_connect_type;
                    timeKey = UploadDatas.call3_agent_time;
                    rxRssiKey = UploadDatas.call3_agent_rx_rssi;
                    rxValidPktNumKey = UploadDatas.call3_agent_rx_valid_pktnum;
                    rxFailPktNumKey = UploadDatas.call3_agent_rx_fail_pktnum;
                    rxPktTimesKey = UploadDatas.call3_agent_rx_pkt_times;
                    rxCrcErrPktNumKey = UploadDatas.call3_agent_rx_crc_err_pktnum;
                    rxCrcHecPktNumKey = UploadDatas.call3_agent_rx_crc_hec_pktnum;
                    rxToPlkNumKey = UploadDatas.call3_agent_rx_to_plknum;
                    channelMapKey = UploadDatas.call3_agent_channel_map;
                    rssiScanKey = UploadDatas.call3_agent_rssi_scan;
                    roleKey = UploadDatas.call3_agent_role;
                    break;
                case 3:
                    leftOrRightKey = UploadDatas.call4_agent_left_right;
                    connectTypeKey = UploadDatas.call4_agent_connect_type;
                    timeKey = UploadDatas.call4_agent_time;
                    rxRssiKey = UploadDatas.call4_agent_rx_rssi;
                    rxValidPktNumKey = UploadDatas.call4_agent_rx_valid_pktnum;
                    rxFailPktNumKey = UploadDatas.call4_agent_rx_fail_pktnum;
                    rxPktTimesKey = UploadDatas.call4_agent_rx_pkt_times;
                    rxCrcErrPktNumKey = UploadDatas.call4_agent_rx_crc_err_pktnum;
                    rxCrcHecPktNumKey = UploadDatas.call4_agent_rx_crc_hec_pktnum;
                    rxToPlkNumKey = UploadDatas.call4_agent_rx_to_plknum;
                    channelMapKey = UploadDatas.call4_agent_channel_map;
                    rssiScanKey = UploadDatas.call4_agent_rssi_scan;
                    roleKey = UploadDatas.call4_agent_role;
                    break;
                case 4:
                    leftOrRightKey = UploadDatas.call5_agent_left_right;
                    connectTypeKey = UploadDatas.call5_agent_connect_type;
                    timeKey = UploadDatas.call5_agent_time;
                    rxRssiKey = UploadDatas.call5_agent_rx_rssi;
                    rxValidPktNumKey = UploadDatas.call5_agent_rx_valid_pktnum;
                    rxFailPktNumKey = UploadDatas.call5_agent_rx_fail_pktnum;
                    rxPktTimesKey = UploadDatas.call5_agent_rx_pkt_times;
                    rxCrcErrPktNumKey = UploadDatas.call5_agent_rx_crc_err_pktnum;
                    rxCrcHecPktNumKey = UploadDatas.call5_agent_rx_crc_hec_pktnum;
                    rxToPlkNumKey = UploadDatas.call5_agent_rx_to_plknum;
                    channelMapKey = UploadDatas.call5_agent_channel_map;
                    rssiScanKey = UploadDatas.call5_agent_rssi_scan;
                    roleKey = UploadDatas.call5_agent_role;
                    break;
            }

            LogInfoCall logInfo;
            if (i < logDataCall.size()) {
                logInfo = logDataCall.get(i);
            } else {
                logInfo = new LogInfoCall(defaultValue, defaultValue, defaultValue, "", "", "", "", "", "", "", "", "", defaultValue);
            }

            datas.put(leftOrRightKey, new Data<>(logInfo.getLeftOrRight()));
            datas.put(connectTypeKey, new Data<>(logInfo.getConnectType()));
            datas.put(timeKey, new Data<>(logInfo.getTime()));
            datas.put(rxRssiKey, new Data<>(logInfo.getRxRssi()));
            datas.put(rxValidPktNumKey, new Data<>(logInfo.getRxValid()));
            datas.put(rxFailPktNumKey, new Data<>(logInfo.getRxFail()));
            datas.put(rxPktTimesKey, new Data<>(logInfo.getRxPktTimes()));
            datas.put(rxCrcErrPktNumKey, new Data<>(logInfo.getRxCrcErr()));
            datas.put(rxCrcHecPktNumKey, new Data<>(logInfo.getRxCrcHec()));
            datas.put(rxToPlkNumKey, new Data<>(logInfo.getRxToPlknum()));
            datas.put(channelMapKey, new Data<>(logInfo.getChannelMap()));
            datas.put(rssiScanKey, new Data<>(logInfo.getRssiScan()));
            datas.put(roleKey, new Data<>(logInfo.getRole()));
        }

    }

    /**
     * Copies eleven totals from the agent part of the common log. When there is no agent part, all
     * eleven are stored as 0, so the VERSION5 totals block always finds its entries.
     */
    public void setLogInfo(LogInfoCommon logInfocommon) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setLogInfo(): ");

        Integer defaultValue = 0;

        Integer totalTimeLeftRight = defaultValue;
        Integer totalTimeForPlayMusicBt = defaultValue;
        Integer numberOfPlayMusicBt = defaultValue;
        Integer totalTimeForCallBt = defaultValue;
        Integer numberOfCallBt = defaultValue;
        Integer totalTimeForPlayMusicUsb = defaultValue;
        Integer numberOfPlayMusicUsb = defaultValue;
        Integer totalTimeForCallUsb = defaultValue;
        Integer numberOfCallUsb = defaultValue;
        Integer totalTimeForPlayMusicAnalog = defaultValue;
        Integer numberOfPlayMusicAnalog = defaultValue;

        if (logInfocommon.getAgent() != null) {
            totalTimeLeftRight = logInfocommon.getAgent().getTotalTimeLeftRight();
            totalTimeForPlayMusicBt = logInfocommon.getAgent().getMusicTotalTimeBt();
            numberOfPlayMusicBt = logInfocommon.getAgent().getMusicCountBt();
            totalTimeForCallBt = logInfocommon.getAgent().getCallTotalTimeBt();
            numberOfCallBt = logInfocommon.getAgent().getCallCountBt();
            totalTimeForPlayMusicUsb = logInfocommon.getAgent().getMusicTotalTimeUsb();
            numberOfPlayMusicUsb = logInfocommon.getAgent().getMusicCountUsb();
            totalTimeForCallUsb = logInfocommon.getAgent().getCallTotalTimeUsb();
            numberOfCallUsb = logInfocommon.getAgent().getCallCountUsb();
            totalTimeForPlayMusicAnalog = logInfocommon.getAgent().getMusicTotalTimeAnalog();
            numberOfPlayMusicAnalog = logInfocommon.getAgent().getMusicCountAnalog();
        }

        datas.put(UploadDatas.total_time_left_right, new Data<>(totalTimeLeftRight));
        datas.put(UploadDatas.total_time_for_play_music_bt, new Data<>(totalTimeForPlayMusicBt));
        datas.put(UploadDatas.number_of_play_music_bt, new Data<>(numberOfPlayMusicBt));
        datas.put(UploadDatas.total_time_for_call_bt, new Data<>(totalTimeForCallBt));
        datas.put(UploadDatas.number_of_call_bt, new Data<>(numberOfCallBt));
        datas.put(UploadDatas.total_time_for_play_music_usb, new Data<>(totalTimeForPlayMusicUsb));
        datas.put(UploadDatas.number_of_play_music_usb, new Data<>(numberOfPlayMusicUsb));
        datas.put(UploadDatas.total_time_for_call_usb, new Data<>(totalTimeForCallUsb));
        datas.put(UploadDatas.number_of_call_usb, new Data<>(numberOfCallUsb));
        datas.put(UploadDatas.total_time_for_play_music_analog, new Data<>(totalTimeForPlayMusicAnalog));
        datas.put(UploadDatas.number_of_play_music_analog, new Data<>(numberOfPlayMusicAnalog));
    }

    /**
     * Read, together with the leakage guide counter, only for VERSION5+ models that
     * Constants.hasLeakagePrevention accepts.
     */
    public void setLeakagePrevention(Integer val) {
        datas.put(UploadDatas.leakage_prevention, new Data<>(val));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setLeakagePrevention(): leakagePrevention was " + val);
    }


    /**
     * Stores the connect or disconnect counter, chosen by connectStatus. Other status values store
     * nothing, and both counters must be set for a VERSION5+ report.
     */
    public void setCountOfDevlist(int connectStatus, Integer devlist) {
        switch (connectStatus){
            case DataStore.TYPE_DEVLIST_CONNECT:
                datas.put(UploadDatas.devlist_connect, new Data<>(devlist));
                break;
            case DataStore.TYPE_DEVLIST_DISCONNECT:
                datas.put(UploadDatas.devlist_disconnect, new Data<>(devlist));
                break;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setCountOfDevlist(" + connectStatus + "): set value is " + devlist + ".");
    }

    /**
     * Stores one of the two pairing counters, chosen by startTypeId. Other values store nothing
     * but are logged.
     */
    public void setCountOfPairingStart(int startTypeId, Integer pairing) {
        switch (startTypeId){
            case DataStore.TYPE_PAIRING_SHOWED_HOWTO:
                datas.put(UploadDatas.pairing_showed_how_to_start, new Data<>(pairing));
                break;
            case DataStore.TYPE_PAIRING_START:
                datas.put(UploadDatas.pairing_start, new Data<>(pairing));
                break;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setCountOfPairingStart(" + startTypeId + "): set value is " + pairing + ".");
    }

    /**
     * Stores one of the three QR-code counters, chosen by qrcodeMode. Each must be set for a
     * VERSION5+ report.
     */
    public void setCountOfCustomQrcode(int qrcodeMode, Integer qrcode) {
        switch (qrcodeMode){
            case DataStore.TYPE_CUSTOM_QRCODE_FROM_CAMERA:
                datas.put(UploadDatas.qr2eq_from_camera, new Data<>(qrcode));
                break;
            case DataStore.TYPE_CUSTOM_QRCODE_FROM_IMAGE:
                datas.put(UploadDatas.qr2eq_from_image, new Data<>(qrcode));
                break;
            case DataStore.TYPE_CUSTOM_QRCODE_SHARE:
                datas.put(UploadDatas.eq2qr_share, new Data<>(qrcode));
                break;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setCountOfCustomQrcode(" + qrcodeMode + "): set value is " + qrcode + ".");
    }

    /**
     * Both counters are read unconditionally for VERSION5+ units.
     */
    public void setNcButtonCount(Integer push, Integer longPress){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataUploadManager getNcButtonCount(): ncButtonPush was " + push);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataUploadManager getNcButtonCount(): ncButtonLongPress was " + longPress);
        datas.put(UploadDatas.count_nc_button_push, new Data<>(push));
        datas.put(UploadDatas.count_nc_button_long_press, new Data<>(longPress));
    }

    /**
     * Reads the widget display flags from the DeviceManager singleton when this runs and stores 1
     * or 0. The values therefore reflect the widgets at that moment, not when the report is built.
     */
    public void setWidgetUsages() {
        Integer widgetBattery = 0;
        if (DeviceManager.getInstance().isDisplayBatteryWidget()){
            widgetBattery = 1;
        }

        Integer widgetSound = 0;
        if (DeviceManager.getInstance().isDisplaySoundWidget()){
            widgetSound = 1;
        }

        datas.put(UploadDatas.widget_battery_info, new Data<>(widgetBattery));
        datas.put(UploadDatas.widget_sound_mode, new Data<>(widgetSound));
    }

    /**
     * Used by both the device report and survey records, where it appears as Token.
     */
    public void setDeviceToken(String token) {
        datas.put(UploadDatas.device_token, new Data<>(token));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setDeviceToken(): set value is " + token + ".");
    }

    /**
     * Read unconditionally as a string. getPhoneLanguage below gives the default locale's
     * language.
     */
    public void setPhoneLanguage(String language) {
        datas.put(UploadDatas.phone_language, new Data<>(language));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setPhoneLanguage(): set value is " + language + ".");
    }

    /**
     * Read unconditionally as a string. getPhoneRegion below gives the default locale's country.
     */
    public void setPhoneRegion(String region) {
        datas.put(UploadDatas.phone_region, new Data<>(region));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setPhoneRegion(): set value is " + region + ".");
    }

    /**
     * Language code of the default locale, for example en.
     */
    public String getPhoneLanguage() {
        String val = Locale.getDefault().getLanguage();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager getPhoneLanguage(): return value is " + val + ".");
        return val;
    }

    /**
     * Country code of the default locale, for example US. It is empty for a locale that has only a
     * language.
     */
    public String getPhoneRegion() {
        String val = Locale.getDefault().getCountry();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager getPhoneRegion(): return value is " + val + ".");
        return val;
    }

    /**
     * Returns the object itself so callers can observe it. Posts to it can come from the Timer
     * thread, which postValue allows.
     */
    public MutableLiveData<Boolean> getAllAsyncDataReceived() {
        return allAsyncDataReceived;
    }

    public MutableLiveData<Boolean> getCompleteLogUpload() {
        return completeLogUpload;
    }

    public MutableLiveData<Boolean> getFailedLogUpload() {
        return failedLogUpload;
    }

    /**
     * ORs every type's bit into maxRecvFlags, starting from its field value of 0, which gives
     * 16381. A second call would OR the same bits and leave the mask unchanged, while recvFlags
     * goes back to 0.
     */
    private void initReceivedFlag() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager initReceivedFlag():");

        recvFlags = 0;
        for (AsyncDataType type : AsyncDataType.values()) {
            maxRecvFlags = maxRecvFlags | type.getBit();
        }
    }

    /**
     * Runs the storage steps in order and stops at the first failure, returning false so the
     * caller posts failedLogUpload. The object key is chosen by upload type and kept in the key
     * field, which onResult compares with the key of each storage result. add stores the payload
     * under the key, force registers this listener and requests storage, and erase then removes
     * the entry. A true return means only that none of these calls threw.
     */
    private boolean dataUploadTask(String data, UploadDataType uploadDataType) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataUploadManager dataUploadTask: called, argument log was " + data +", uploadDataType was " + uploadDataType);

        if(!initLogstorage()){
            return false;
        }
        if(!copyCertificateAndKeyFiles()) {
            MyLogger.getInstance().debugLog(
                    MyLogger.ERRLEVEL_ERROR, "DataUploadManager dataUploadTask: failed to copy certificate.");
            return false;
        }
        // Log uploads name the object after the stored device_id, as set by setDeviceID or
        // setRoundedDeviceID.
        if(uploadDataType.equals(UploadDataType.logUpload)) {
            Data<String> ssid = datas.get(UploadDatas.device_id);
            if (ssid != null) {
                key = createKeyObject(ssid.getString());
            }
        } else if (uploadDataType.equals(UploadDataType.eulaAgree)) {
            key = createEulaAgreeKeyObject();
        } else if (uploadDataType.equals(UploadDataType.privacyPolicyAgree)) {
            key = createPrivacyPolicyKeyObject(true);
        } else if (uploadDataType.equals(UploadDataType.privacyPolicyDisagree)) {
            key = createPrivacyPolicyKeyObject(false);
        } else {
            MyLogger.getInstance().debugLog(
                    MyLogger.ERRLEVEL_ERROR, "DataUploadManager dataUploadTask: argument dataUploadDataType was illegal.");
        }

        if (key.equals("")) {
            MyLogger.getInstance().debugLog(
                    MyLogger.ERRLEVEL_ERROR, "DataUploadManager dataUploadTask: keyObject was empty.");
            return false;
        }

        if(!addLogStorage(key, data)){
            MyLogger.getInstance().debugLog(
                    MyLogger.ERRLEVEL_ERROR, "DataUploadManager dataUploadTask: failed to add LogStorage.");
            return false;
        }
        if(!forceLogStorage(key)){
            MyLogger.getInstance().debugLog(
                    MyLogger.ERRLEVEL_ERROR, "DataUploadManager dataUploadTask: failed to upload log.");
            return false;
        }
        if(!eraseLogStorage(key)){
            MyLogger.getInstance().debugLog(
                    MyLogger.ERRLEVEL_ERROR, "DataUploadManager dataUploadTask: failed to erase log.");
            return false;
        }

        return true;
    }

    /**
     * Set by initLogstorage before each upload and used by the add, force and erase helpers, and
     * by onResult to unregister.
     */
    private LogStorage mLogstorage;
    /**
     * Object key of the most recent upload. Both upload tasks write it, and onResult reads it to
     * match results.
     */
    private String key = "";
    /**
     * Same sequence as dataUploadTask, for survey answers. The key comes from createLogKeyObject
     * using the UUID stored by DataStore and the caller's code, and failures are not logged here.
     */
    private boolean logUploadTask(String data, String qRCode) {
        if(!initLogstorage()){
            return false;
        }
        if(!copyCertificateAndKeyFiles()) {
            return false;
        }
        key = createLogKeyObject(new DataStore(mContext).getUUID(), qRCode);
        if (key.equals("")) {
            return false;
        }
        if(!addLogStorage(key, data)){
            return false;
        }
        if(!forceLogStorage(key)){
            return false;
        }
        if(!eraseLogStorage(key)){
            return false;
        }
        return true;
    }

    /**
     * Uploads a device report built by getJSONString under the log key. Empty text is only logged.
     */
    public void startDataUpload(String val) {
        startDataUpload(val, UploadDataType.logUpload, DataType.String );
    }

    /**
     * With no network, it only records the failure in DataStore so a later retry can pick it up.
     * With network, it clears that flag before uploading. A failure inside the upload itself is
     * therefore reported through failedLogUpload but leaves no retry flag.
     */
    public void startEulaAgreeDataUpload() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataUploadManager startEulaAgreeDataUpload: called.");

        if (!NetworkEnableCheck.isEnableNetwork()) {
            MyLogger.getInstance().debugLog(
                    MyLogger.ERRLEVEL_WARNING,
                    "DataUploadManager startEulaAgreeDataUpload: network was disable, so recorded failure upload eulaAgree.");
            new DataStore(mContext).setEulaAgreeFailed(true);
        } else {
            MyLogger.getInstance().debugLog(
                    MyLogger.ERRLEVEL_DEBUG, "DataUploadManager startEulaAgreeDataUpload: network was enable.");
            new DataStore(mContext).setEulaAgreeFailed(false);
            startDataUpload(getEulaAgreeJSONString(), UploadDataType.eulaAgree, DataType.String );
        }
    }

    /**
     * Retries only when an earlier offline attempt left the failure flag and the agreed EULA
     * version still equals the current one. Otherwise it does nothing.
     */
    public void retryStartEulaAgreeDataUpload() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataUploadManager retryStartEulaAgreeDataUpload: called.");
        DataStore dataStore = new DataStore(mContext);

        boolean isFailure = dataStore.getEulaAgreeFailed();
        boolean isEqualEulaAgreed = dataStore.isAgreedEulaVersionEqualCurrent();

        if (isFailure && isEqualEulaAgreed) {
            MyLogger.getInstance().debugLog(
                    MyLogger.ERRLEVEL_DEBUG,
                    "DataUploadManager retryStartEulaAgreeDataUpload: isFailure and isEqualEulaAgreed were true, so retry upload eulaAgree.");
            startEulaAgreeDataUpload();
        } else {
            MyLogger.getInstance().debugLog(
                    MyLogger.ERRLEVEL_DEBUG,
                    "DataUploadManager retryStartEulaAgreeDataUpload: isFailure or isEqualEulaAgreed,(contain both) was false, so not retry upload eulaAgree.");
        }
    }

    /**
     * Offline, it posts failedLogUpload at once and stores no retry flag. Online, agreed only
     * chooses the object key, since both choices send the same JSON.
     */
    public void startPrivacyPolicyAgreeDataUpload(boolean agreed) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataUploadManager startPrivacyPolicyAgreeDataUpload: called. argument was " + agreed);

        if (!NetworkEnableCheck.isEnableNetwork()) {
            postFailedLogUploadNotify();
        } else {
            UploadDataType uploadDataType = UploadDataType.privacyPolicyDisagree;
            if (agreed) {
                uploadDataType = UploadDataType.privacyPolicyAgree;
            }

            startDataUpload(getPrivacyPolicyAgreeJSONString(), uploadDataType, DataType.String );
        }
    }

    /**
     * Empty text, such as the result of a failed JSON build, skips the upload without any
     * notification. A false from dataUploadTask posts failedLogUpload.
     */
    private void startDataUpload(String val, UploadDataType uploadDataType, DataType type ) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager startDataUpload():");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager startDataUpload(): val was " + val);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager startDataUpload(): uploadDataType" + uploadDataType);
        DataType dataType = DataType.String;
        if(!val.equals("")) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager startDataUpload(): upload.");
            if(!dataUploadTask(val, uploadDataType)){
                postFailedLogUploadNotify();
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager startDataUpload(): upload data is empty.");
        }
    }

    /**
     * Returns without any notification when DataStore says the user has not agreed to log
     * collection. Otherwise it behaves like startDataUpload, but goes through logUploadTask.
     */
    public void startLogUpload(String val, String qRCode) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager startLogUpload():");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager startLogUpload(): " + val);

        DataStore dataStore = new DataStore(mContext);
        if(!dataStore.isLogAgreed()) {
            return;
        }

        if(!val.equals("")) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager startLogUpload(): upload.");
            if(!logUploadTask(val, qRCode)){
                postFailedLogUploadNotify();
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager startLogUpload(): upload data is empty.");
        }
    }

    /**
     * Stores the current epoch milliseconds as a decimal string for each address, not a day.
     * isTodayUploaded later reduces it to a calendar day.
     */
    public void setTodayUploaded(String bdAddress) {
        String today = String.valueOf(System.currentTimeMillis());
        new DataStore(mContext).setLastDataUploadDate(bdAddress, today);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "DataUploadManager setTodayUploaded(): bdAddress = " + bdAddress + ", date = " + today + ".");
    }

    /**
     * Formats the stored time and the current time as yyyy/MM/dd in the default time zone, parses
     * both back to midnight, and compares them. compareTo gives only -1, 0 or 1, so elapseDays is
     * a sign, not a day count. An upload at 23:59 checked one minute after midnight gives 1 and
     * false. A stored time later than today gives -1 and also false.
     */
    public boolean isTodayUploaded(String bdAddress) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager isTodayUploaded(): bdAddress = " + bdAddress);

        String lastAccessEpochTime = new DataStore(mContext).getLastDataUploadDate(bdAddress);
        if (lastAccessEpochTime.isEmpty()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager isTodayUploaded(): lastAccessDate no data.");
            return false;
        }

        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date lastAccessDate;
        Date today;
        try {
            // Long.parseLong throws NumberFormatException for a non-numeric stored value, and the
            // ParseException catch below does not cover that case.
            lastAccessDate = dateFormat.parse(dateFormat.format(new Date(Long.parseLong(lastAccessEpochTime))));
            today = dateFormat.parse(dateFormat.format(new Date()));
        } catch (ParseException exception) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,exception.getLocalizedMessage());
            return false;
        }

        int elapseDays = today.compareTo(lastAccessDate);
        if (elapseDays != 0) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager isTodayUploaded(): elapseDays is " + elapseDays + ".");
            return false;
        } else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager isTodayUploaded(): Already accessing today.");
            return true;
        }
    }

    /**
     * Reports whether the one-time notice has been posted. After that, further flag reports are
     * ignored.
     */
    public boolean isAllDataReceivedNotifySent() {
        return isAllDataReceived;
    }

    /**
     * Synchronized with postAllAsyncDataReceivedNotify so that callers and the Timer thread see
     * consistent flags. Reporting the same type twice changes nothing, because OR is idempotent.
     * Example: once every type except BatteryRight has arrived, recvFlags is 8189,
     * checkWaitingForOneBattery is true and a one-minute timer starts. When BatteryRight arrives,
     * recvFlags becomes 16381 and the notice is posted at once, cancelling the timer.
     */
    public synchronized void setAsyncDataReceiveFrag(AsyncDataType type) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setAsyncDataReceiveFrag(): set value is " + type.name() + ".");
        if (!isAllDataReceived) {
            recvFlags = recvFlags | type.getBit();
            if (checkAllAsyncDataReceived()) {
                postAllAsyncDataReceivedNotify();
            } else if (checkWaitingForOneBattery()) {
                postDelayAllAsyncDataReceivedNotify(DATA_RECEIVED_DELAY_TIME);
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setAsyncDataReceiveFrag(): self.recvFlags = " + recvFlags + ".");
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager setAsyncDataReceiveFrag(): notify is sent.");
        }
    }

    /**
     * Value comparison: true only when recvFlags equals the full mask of 16381.
     */
    private boolean checkAllAsyncDataReceived() {
        boolean result = recvFlags.equals(maxRecvFlags);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager checkAllAsyncDataReceived(): return value is " + result + ".");
        return result;
    }

    /**
     * True when the received set equals the full mask minus exactly one battery bit: 12285 without
     * BatteryLeft, or 8189 without BatteryRight. If both batteries or any other type are missing,
     * it returns false and no timer starts.
     */
    private boolean checkWaitingForOneBattery() {
        boolean result = false;

        // Battery以外の受信を完了しているか？
        if (recvFlags.equals(maxRecvFlags & ~AsyncDataType.BatteryLeft.getBit())
                || recvFlags.equals(maxRecvFlags & ~AsyncDataType.BatteryRight.getBit())) {
            result = true;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager checkWaitingForOneBattery(): return value is " + result + ".");
        return result;
    }

    /**
     * Guards against posting twice from the caller thread and the Timer thread. Timer allows
     * cancelling from inside its own task, and the running task simply completes.
     */
    private synchronized void postAllAsyncDataReceivedNotify() {
        if (isAllDataReceived) {
            return;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager postAllAsyncDataReceivedNotify(): post notify allAsyncDataReceived.");
        cancelDelayTimer();
        isAllDataReceived = true;
        allAsyncDataReceived.postValue(true);
    }

    private void postCompleteLogUploadNotify() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager postCompleteLogUploadNotify(): post notify completeLogUpload.");
        completeLogUpload.postValue(true);
    }

    private void postFailedLogUploadNotify() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager postFailedLogUploadNotify(): post notify failedLogUpload.");
        failedLogUpload.postValue(true);
    }

    /**
     * Starts at most one timer; later calls while it is pending only log. The task calls
     * postAllAsyncDataReceivedNotify on the Timer's background thread, where postValue is the
     * valid way to update LiveData.
     */
    private void postDelayAllAsyncDataReceivedNotify(int delayTime) {
        if (delayTimer == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager postDelayAllAsyncDataReceivedNotify(): start timer delay is " + delayTime + " .");
            delayTimer = new Timer();
            delayTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    postAllAsyncDataReceivedNotify();
                }
            }, delayTime);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager cancelDelayTimer(): delayTimer was not null.");
        }
    }

    /**
     * Cancelling and clearing together let a later delayed post start a fresh timer, since a
     * cancelled Timer cannot be scheduled again.
     */
    private void cancelDelayTimer() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager cancelDelayTimer():");
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager cancelDelayTimer(): delayTimer was null.");
        }
    }

    /**
     * Configures the LogStorage singleton before every upload: the work path becomes the app's
     * files folder, and the mode becomes upload. openFileOutput writes the certificate copies into
     * that same folder. Any exception is logged and turned into false.
     */
    private boolean initLogstorage() {
        try {
            mLogstorage = LogStorage.getInstance();

            Context context = MyApplication.getAppContext();
            mLogstorage.logstorage_setWorkPath(
                    context.getFilesDir().getAbsolutePath());
            mLogstorage.logstorage_setLogstorageMode(LogStorage.MODE.UPLOAD);

        } catch (Exception e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Copies three PEM assets before each upload and stops at the first failure. The two CA files
     * are saved under the hash-style names in the constants, and the client file under its own
     * name. MODE_PRIVATE replaces any existing file, so every upload refreshes the copies.
     */
    private boolean copyCertificateAndKeyFiles(){
        if (!copyAssetToAppStorage(MyApplication.getAppContext(), PDP_CACERT_FILE_NAME, PDP_HASHNAME_CACERT_FILE_NAME)) {
            return false;
        }
        if (!copyAssetToAppStorage(MyApplication.getAppContext(), Azure_CACERT_FILE_NAME, Azure_HASHNAME_CACERT_FILE_NAME)) {
            return false;
        }
        if (!copyAssetToAppStorage(MyApplication.getAppContext(), CLIENT_FILE_NAME, CLIENT_FILE_NAME)) {
            return false;
        }

        return true;
    }

    private String createKeyObject(String ssid) {
        String val = "";

        Calendar cal = Calendar.getInstance();
        val = "year=@1/month=@2/date=@3/AndroidLog_@7_@4@5@6.txt";
        val = val.replace("@1", String.format(Locale.US, "%04d", cal.get(Calendar.YEAR)));
        val = val.replace("@2", String.format(Locale.US, "%02d", (cal.get(Calendar.MONTH) + 1)));
        val = val.replace("@3", String.format(Locale.US, "%02d", cal.get(Calendar.DATE)));
        val = val.replace("@4", String.format(Locale.US, "%02d", cal.get(Calendar.HOUR_OF_DAY)));
        val = val.replace("@5", String.format(Locale.US, "%02d", cal.get(Calendar.MINUTE)));
        val = val.replace("@6", String.format(Locale.US, "%02d", cal.get(Calendar.SECOND)));
        val = val.replace("@7", ssid);

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager createKeyObject(): return keyObject was " + val + ".");
        return val;
    }

    /**
     * Fills the date folders from local time with zero padding, adding one to the zero-based
     * Calendar.MONTH. The file name takes the UUID from a fresh UuidMaker.
     */
    private String createEulaAgreeKeyObject() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataUploadManager createEulaAgreeKeyObject: called.");
        String val = "";

        Calendar cal = Calendar.getInstance();

        // "agreement_log/Terms_and_Conditions/year=YYYY/month=MM/date=DD/agreed_<UUID>.json"
        val = "agreement_log/Terms_and_Conditions/year=@1/month=@2/date=@3/agreed_@4.json";
        val = val.replace("@1", String.format(Locale.US, "%04d", cal.get(Calendar.YEAR)));
        val = val.replace("@2", String.format(Locale.US, "%02d", (cal.get(Calendar.MONTH) + 1)));
        val = val.replace("@3", String.format(Locale.US, "%02d", cal.get(Calendar.DATE)));
        val = val.replace("@4", new UuidMaker().getEulaAgreeUuid());

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataUploadManager createEulaAgreeKeyObject: returned " + val);
        return val;
    }

    /**
     * Produces <top folder>/year=YYYY/month=MM/date=DD/<code>_HHmmss_<uuid>.json. The placeholders
     * are replaced one at a time, in an order that differs from their numbering, and each appears
     * once in the pattern.
     */
    private String createLogKeyObject(String smartphoneUuid, String qRCode) {
        String val = "";

        Calendar cal = Calendar.getInstance();
        val = "okomarigoto_answer/year=@1/month=@2/date=@3/@4_@5@6@7_@8.json";
        val = val.replace("@1", String.format(Locale.US, "%04d", cal.get(Calendar.YEAR)));
        val = val.replace("@2", String.format(Locale.US, "%02d", (cal.get(Calendar.MONTH) + 1)));
        val = val.replace("@3", String.format(Locale.US, "%02d", cal.get(Calendar.DATE)));
        val = val.replace("@5", String.format(Locale.US, "%02d", cal.get(Calendar.HOUR_OF_DAY)));
        val = val.replace("@4", qRCode);
        val = val.replace("@6", String.format(Locale.US, "%02d", cal.get(Calendar.MINUTE)));
        val = val.replace("@7", String.format(Locale.US, "%02d", cal.get(Calendar.SECOND)));
        val = val.replace("@8", smartphoneUuid);

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataUploadManager createLogKeyObject(): return keyObject was " + val + ".");
        return val;
    }

    /**
     * The agreed or disagreed prefix is the only thing that tells the two privacy records apart,
     * since both carry the same JSON body.
     */
    private String createPrivacyPolicyKeyObject(boolean isAgree) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataUploadManager createPrivacyPolicyKeyObject: called. arguments was " + isAgree);
        String val = "";

        Calendar cal = Calendar.getInstance();

        // "agreement_log/Privacy_Policy/year=YYYY/month=MM/date=DD/<agreed|disagreed>_<UUID>.json"
        val = "agreement_log/Privacy_Policy/year=@1/month=@2/date=@3/@4_@5.json";
        val = val.replace("@1", String.format(Locale.US, "%04d", cal.get(Calendar.YEAR)));
        val = val.replace("@2", String.format(Locale.US, "%02d", (cal.get(Calendar.MONTH) + 1)));
        val = val.replace("@3", String.format(Locale.US, "%02d", cal.get(Calendar.DATE)));
        if (isAgree) {
            val = val.replace("@4", "agreed");
        } else {
            val = val.replace("@4", "disagreed");
        }
        val = val.replace("@5", new UuidMaker().getEulaAgreeUuid());

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataUploadManager createPrivacyPolicyKeyObject: returned " + val);
        return val;
    }

    /**
     * Turns any exception from LogStorage into false so dataUploadTask can stop and report the
     * failure.
     */
    private boolean addLogStorage(String keyObject, String val){
        try {
            mLogstorage.logstorage_addLogDataInFreeFormat(keyObject, val);
        } catch (Exception e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,e.getMessage());
            return false;
        }
        return true;
    }

    private boolean eraseLogStorage(String keyObject) {
        try {
            mLogstorage.logstorage_eraseLogData(keyObject);
        } catch (Exception e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Registers this instance before forcing, so a result delivered during storageForce still
     * reaches onResult. Any exception becomes false.
     */
    private boolean forceLogStorage(String keyObject) {
        try {
            mLogstorage.setResultListener(this);
            mLogstorage.logstorage_storageForce(keyObject);
        } catch (Exception e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Asset names of the two CA certificates and the client file. The hash names below are the
     * file names the CA copies are saved under.
     */
    private static final String PDP_CACERT_FILE_NAME = "DigiCertGlobalRootCA.pem";
    private static final String Azure_CACERT_FILE_NAME = "DigiCertGlobalRootG2.pem";
    private static final String CLIENT_FILE_NAME = "client.pem";
    private static final String PDP_HASHNAME_CACERT_FILE_NAME = "3513523f.0";
    private static final String Azure_HASHNAME_CACERT_FILE_NAME = "607986c7.0";

    /**
     * Streams an asset into the app's private files under hashFileName, in 1 KB chunks, until read
     * returns -1. On success, the explicit closes flush the output. closeQuietly in finally then
     * closes again, which Closeable permits, and it also covers the exception path. An IOException
     * returns false.
     */
    private boolean copyAssetToAppStorage(Context context, String fileName, String hashFileName) {
        InputStream istream = null;
        FileOutputStream fstream = null;
        try {
            istream = context.getAssets().open(fileName);
            fstream = context.openFileOutput(hashFileName, Context.MODE_PRIVATE);
            byte[] buff = new byte[1024];
            int len;
            while ((len = istream.read(buff)) >= 0) {
                fstream.write(buff, 0, len);
            }
            fstream.close();
            istream.close();
        } catch (IOException e) {
            MyLogger.getInstance().debugLog(
                    MyLogger.ERRLEVEL_DEBUG,
                    "Cannot copy file." + e.getMessage());
            return false;
        } finally {
            closeQuietly(fstream);
            closeQuietly(istream);
        }
        return true;
    }

    /**
     * Null-safe close that ignores IOException, so cleanup in finally cannot replace the outcome
     * of the copy.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
