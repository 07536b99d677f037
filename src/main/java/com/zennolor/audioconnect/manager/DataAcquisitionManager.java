/*
 * Tracks which pieces of device data have arrived for the connected unit's version, and publishes
 * LiveData flags when a full set, a smaller "medium" set or both key maps are complete. init picks
 * one of five version branches and fills the matching pair of enum-keyed maps with false. Each set
 * method flips one entry to true and rescans the whole map, so completion is detected by the call
 * that fills the last gap. Partner and setOverHeadAcquiredFlag helpers mark or reopen the
 * side-specific entries a single earbud cannot supply, and a separate top-data flag waits for
 * model ID, agent channel and partner existence. The LiveData objects must exist before init posts
 * to them, and clearing replaces them, so observers must fetch them again afterwards.
 */
package com.zennolor.audioconnect.manager;

import androidx.lifecycle.MutableLiveData;

import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Data Acquisition
 *
 */
public class DataAcquisitionManager {
    /**
     * Full key set for VERSION1 units. initAcquiredData puts every constant into
     * acquiredDataVersion1Map as false, and allDataAcquired is posted only once all 17 are true.
     * Adding a constant here makes completion wait on it, so some caller must then mark it.
     * Declaration order has no effect, because completion is a scan over a HashMap of all values.
     */
    public enum AcquiredDataVersion1 {
        MODEL_ID,
        LANGUAGE,
        AUTO_POWER_OFF,
        CONNECTION_MODE,
        CODEC_INFO,
        VOICE_ASSISTANT,
        SOUND_MODE,
        OUTSIDE_CONTROL,
        OUTSIDE_TOGGLE,
        EQUALIZER,
        BATTERY_RIGHT,
        BATTERY_LEFT,
        LED_FLASH,
        KEY_ENABLE_SETTING,
        KEY_MAP_RIGHT,
        KEY_MAP_LEFT,
        FIRMWARE_VERSION
    }

    /**
     * Smaller VERSION1 set that drives mediumDataAcquired. Each name also exists in
     * AcquiredDataVersion1, but it lives in a separate map. Marking one enum never marks the
     * other, so callers such as setPartnerNotExistsAcquiredData set both. All 10 entries must be
     * true before the medium notification is posted.
     */
    public enum AcquiredDataVersion1Medium {
        MODEL_ID,
        CODEC_INFO,
        OUTSIDE_CONTROL,
        BATTERY_RIGHT,
        BATTERY_LEFT,
        FIRMWARE_VERSION,
        VOICE_ASSISTANT,
        CONNECTION_MODE,
        SOUND_MODE,
        KEY_ENABLE_SETTING,
    }

    /**
     * VERSION2 full set. Language and voice-trigger language are split into right and left
     * entries. On a unit without its partner, the absent side has to be marked by
     * setPartnerNotExistsAcquiredData, or the all-data scan can never pass.
     */
    public enum AcquiredDataVersion2 {
        MODEL_ID,
        LANGUAGE_RIGHT,
        LANGUAGE_LEFT,
        AUTO_POWER_OFF,
        CONNECTION_MODE,
        CODEC_INFO,
        VOICE_ASSISTANT,
        SOUND_MODE,
        OUTSIDE_CONTROL,
        OUTSIDE_TOGGLE,
        EQUALIZER,
        BATTERY_RIGHT,
        BATTERY_LEFT,
        LED_FLASH,
        KEY_ENABLE_SETTING,
        KEY_MAP_RIGHT,
        KEY_MAP_LEFT,
        FIRMWARE_VERSION,
        AMBIENT_MODE,
        WEARING_DETECTION,
        VOICE_TRIGGER,
        VOICE_TRIGGER_LANG_RIGHT,
        VOICE_TRIGGER_LANG_LEFT,
        MULTI_POINT,
        NOISE_REDUCTION,
        NOISE_CANCELING_ADJUST,
        JUST_MY_VOICE,
        MUSIC_VIDEO_BUFFER
    }

    /**
     * VERSION2 medium set, scanned by checkEarphoneMediumDataAcquired. It has no language or
     * key-map entries, so the partner helpers touch only its battery sides.
     */
    public enum AcquiredDataVersion2Medium {
        MODEL_ID,
        CODEC_INFO,
        OUTSIDE_CONTROL,
        BATTERY_RIGHT,
        BATTERY_LEFT,
        FIRMWARE_VERSION,
        VOICE_ASSISTANT,
        CONNECTION_MODE,
        AMBIENT_MODE,
        MULTI_POINT,
        MUSIC_VIDEO_BUFFER,
        SOUND_MODE,
        VOICE_TRIGGER,
        NOISE_REDUCTION,
        JUST_MY_VOICE,
        KEY_ENABLE_SETTING
    }

    /**
     * VERSION3 full set. It adds cradle, demo-mode, usage-time, charge-error and mesh entries. The
     * side-specific ones among them are marked or reopened by the partner helpers of this version.
     */
    public enum AcquiredDataVersion3 {
        MODEL_ID,
        LANGUAGE_RIGHT,
        LANGUAGE_LEFT,
        AUTO_POWER_OFF,
        CONNECTION_MODE,
        CODEC_INFO,
        VOICE_ASSISTANT,
        SOUND_MODE,
        OUTSIDE_CONTROL,
        OUTSIDE_TOGGLE,
        EQUALIZER,
        BATTERY_RIGHT,
        BATTERY_LEFT,
        KEY_ENABLE_SETTING,
        KEY_MAP_RIGHT,
        KEY_MAP_LEFT,
        FIRMWARE_VERSION,
        AMBIENT_MODE,
        WEARING_DETECTION,
        VOICE_TRIGGER,
        VOICE_TRIGGER_LANG_RIGHT,
        VOICE_TRIGGER_LANG_LEFT,
        MULTI_POINT,
        NOISE_REDUCTION,
        NOISE_CANCELING_ADJUST,
        JUST_MY_VOICE,
        MUSIC_VIDEO_BUFFER,
        CRADLE_BATTERY,
        VP_SETTINGS,
        DEMO_MODE_LEFT,
        DEMO_MODE_RIGHT,
        USAGE_TIME_LEFT,
        USAGE_TIME_RIGHT,
        CHARGE_ERROR_LEFT,
        CHARGE_ERROR_RIGHT,
        MULTI_BEHAVIOR_PLAYING,
        MULTI_BEHAVIOR_TALKING,
        LE_AUDIO_SETTING,
        EAR_PHONE_STATUS,
        MULTI_SAFE_MAX_VOL,
        CHANGE_MESH_BOARD_LEFT,
        CHANGE_MESH_BOARD_RIGHT,
        MESH_TYPE_LEFT,
        MESH_TYPE_RIGHT,
    }

    /**
     * VERSION3 medium set. Relative to VERSION2 it adds cradle battery, earphone status,
     * VP_SETTINGS and LE audio. Its only side-specific entries are the two batteries.
     */
    public enum AcquiredDataVersion3Medium {
        MODEL_ID,
        CODEC_INFO,
        OUTSIDE_CONTROL,
        BATTERY_RIGHT,
        BATTERY_LEFT,
        CRADLE_BATTERY,
        EAR_PHONE_STATUS,
        FIRMWARE_VERSION,
        VOICE_ASSISTANT,
        CONNECTION_MODE,
        MULTI_POINT,
        AMBIENT_MODE,
        MUSIC_VIDEO_BUFFER,
        SOUND_MODE,
        VOICE_TRIGGER,
        NOISE_REDUCTION,
        JUST_MY_VOICE,
        VP_SETTINGS,
        LE_AUDIO_SETTING,
        KEY_ENABLE_SETTING
    }

    /**
     * VERSION4 full set. EQUALIZER, EQUALIZER2 and EQUALIZER3 are read back one by one by
     * checkGetEqualizerCustom1 to 3. Unlike VERSION3, it has no mesh entries.
     */
    public enum AcquiredDataVersion4 {
        MODEL_ID,
        LANGUAGE_RIGHT,
        LANGUAGE_LEFT,
        AUTO_POWER_OFF,
        CONNECTION_MODE,
        CODEC_INFO,
        VOICE_ASSISTANT,
        SOUND_MODE,
        OUTSIDE_CONTROL,
        OUTSIDE_TOGGLE,
        EQUALIZER,
        EQUALIZER2,
        EQUALIZER3,
        BATTERY_RIGHT,
        BATTERY_LEFT,
        KEY_ENABLE_SETTING,
        KEY_MAP_RIGHT,
        KEY_MAP_LEFT,
        FIRMWARE_VERSION,
        AMBIENT_MODE,
        WEARING_DETECTION,
        VOICE_TRIGGER,
        VOICE_TRIGGER_LANG_RIGHT,
        VOICE_TRIGGER_LANG_LEFT,
        MULTI_POINT,
        NOISE_REDUCTION,
        NOISE_CANCELING_ADJUST,
        JUST_MY_VOICE,
        MUSIC_VIDEO_BUFFER,
        CRADLE_BATTERY,
        VP_SETTINGS,
        DEMO_MODE_LEFT,
        DEMO_MODE_RIGHT,
        USAGE_TIME_LEFT,
        USAGE_TIME_RIGHT,
        CHARGE_ERROR_LEFT,
        CHARGE_ERROR_RIGHT,
        MULTI_BEHAVIOR_PLAYING,
        MULTI_BEHAVIOR_TALKING,
        LE_AUDIO_SETTING,
        EAR_PHONE_STATUS,
        MULTI_SAFE_MAX_VOL,
        DEVICE_COLOR,
        CRADLE_VERSION,
        SPATIAL_AUDIO,
        DOLBY_PLAY_COUNT,
        ADAPTIVE_ANC
    }

    /**
     * VERSION4 medium set. It adds spatial audio, adaptive ANC and device color to the VERSION3
     * medium entries.
     */
    public enum AcquiredDataVersion4Medium {
        MODEL_ID,
        CODEC_INFO,
        OUTSIDE_CONTROL,
        BATTERY_RIGHT,
        BATTERY_LEFT,
        CRADLE_BATTERY,
        EAR_PHONE_STATUS,
        SPATIAL_AUDIO,
        ADAPTIVE_ANC,
        FIRMWARE_VERSION,
        VOICE_ASSISTANT,
        CONNECTION_MODE,
        MULTI_POINT,
        AMBIENT_MODE,
        MUSIC_VIDEO_BUFFER,
        SOUND_MODE,
        VOICE_TRIGGER,
        NOISE_REDUCTION,
        JUST_MY_VOICE,
        VP_SETTINGS,
        LE_AUDIO_SETTING,
        KEY_ENABLE_SETTING,
        DEVICE_COLOR
    }

    /**
     * VERSION5 full set. Its equalizer entries are read by the ...Version5 equalizer checks.
     * Volume balance and leakage prevention are among the entries setOverHeadAcquiredFlag marks
     * directly.
     */
    public enum AcquiredDataVersion5 {
        MODEL_ID,
        LANGUAGE_RIGHT,
        LANGUAGE_LEFT,
        AUTO_POWER_OFF,
        CONNECTION_MODE,
        CODEC_INFO,
        VOICE_ASSISTANT,
        SOUND_MODE,
        OUTSIDE_CONTROL,
        OUTSIDE_TOGGLE,
        EQUALIZER,
        EQUALIZER2,
        EQUALIZER3,
        BATTERY_RIGHT,
        BATTERY_LEFT,
        KEY_ENABLE_SETTING,
        KEY_MAP_RIGHT,
        KEY_MAP_LEFT,
        FIRMWARE_VERSION,
        AMBIENT_MODE,
        WEARING_DETECTION,
        VOICE_TRIGGER,
        VOICE_TRIGGER_LANG_RIGHT,
        VOICE_TRIGGER_LANG_LEFT,
        MULTI_POINT,
        NOISE_REDUCTION,
        NOISE_CANCELING_ADJUST,
        JUST_MY_VOICE,
        MUSIC_VIDEO_BUFFER,
        CRADLE_BATTERY,
        VP_SETTINGS,
        DEMO_MODE_LEFT,
        DEMO_MODE_RIGHT,
        USAGE_TIME_LEFT,
        USAGE_TIME_RIGHT,
        CHARGE_ERROR_LEFT,
        CHARGE_ERROR_RIGHT,
        MULTI_BEHAVIOR_PLAYING,
        MULTI_BEHAVIOR_TALKING,
        LE_AUDIO_SETTING,
        EAR_PHONE_STATUS,
        MULTI_SAFE_MAX_VOL,
        DEVICE_COLOR,
        CRADLE_VERSION,
        SPATIAL_AUDIO,
        DOLBY_PLAY_COUNT,
        ADAPTIVE_ANC,
        VP_SETTINGS2,
        VOLUME_BALANCE,
        MUSIC_LOG_INFO_AGENT,
        CALL_LOG_INFO_AGENT,
        LOG_INFO_AGENT,
        LEAKAGE_PREVENTION,
        CONNECTED_DEVICE_LIST,
        NC_BUTTON_COUNT
    }

    /**
     * VERSION5 medium set. Unlike the earlier medium sets, it includes DEMO_MODE_LEFT and
     * DEMO_MODE_RIGHT, so the partner helpers and setOverHeadAcquiredFlag also mark or reset those
     * here.
     */
    public enum AcquiredDataVersion5Medium {
        MODEL_ID,
        CODEC_INFO,
        OUTSIDE_CONTROL,
        BATTERY_RIGHT,
        BATTERY_LEFT,
        CRADLE_BATTERY,
        DEMO_MODE_LEFT,
        DEMO_MODE_RIGHT,
        EAR_PHONE_STATUS,
        SPATIAL_AUDIO,
        ADAPTIVE_ANC,
        FIRMWARE_VERSION,
        VOICE_ASSISTANT,
        CONNECTION_MODE,
        MULTI_POINT,
        AMBIENT_MODE,
        MUSIC_VIDEO_BUFFER,
        LEAKAGE_PREVENTION,
        SOUND_MODE,
        VOICE_TRIGGER,
        NOISE_REDUCTION,
        JUST_MY_VOICE,
        VP_SETTINGS,
        LE_AUDIO_SETTING,
        KEY_ENABLE_SETTING,
        DEVICE_COLOR,
        CONNECTED_DEVICE_LIST
    }

    //=====================================================================================
    // member variables
    //=====================================================================================
    private Constants.UnitVersion unitVersion = Constants.UnitVersion.UNKNOWN;
    /**
     * Used only to ask Constants.hasVoiceTrigger whether the voice-trigger language entries take
     * part in the partner handling.
     */
    private String deviceName;
    /**
     * initAcquiredData creates only the map pair for the current unitVersion. The other pairs stay
     * null unless an earlier init built them. Each created map holds every constant of its enum,
     * false until marked.
     */
    private Map<AcquiredDataVersion1, Boolean> acquiredDataVersion1Map;
    private Map<AcquiredDataVersion1Medium, Boolean> mediumAcquiredDataVersion1Map;
    private Map<AcquiredDataVersion2, Boolean> acquiredDataVersion2Map;
    private Map<AcquiredDataVersion2Medium, Boolean> mediumAcquiredDataVersion2Map;
    private Map<AcquiredDataVersion3, Boolean> acquiredDataVersion3Map;
    private Map<AcquiredDataVersion3Medium, Boolean> mediumAcquiredDataVersion3Map;
    private Map<AcquiredDataVersion4, Boolean> acquiredDataVersion4Map;
    private Map<AcquiredDataVersion4Medium, Boolean> mediumAcquiredDataVersion4Map;
    private Map<AcquiredDataVersion5, Boolean> acquiredDataVersion5Map;
    private Map<AcquiredDataVersion5Medium, Boolean> mediumAcquiredDataVersion5Map;
    /**
     * Both start true and are only ever set to true inside this class. In practice, the all-data
     * and medium-data gates therefore depend on the earphone maps alone.
     */
    private boolean isLatestFirmwareAcquired = true;
    private boolean isUpdateInfoAcquired = true;
    /**
     * Cached results of the last map scans. They are overwritten on every setter call and cleared
     * by clearMediumDataAndAllDataAcquired.
     */
    private boolean isEarphoneAllDataAcquired;
    private boolean isEarphoneMediumDataAcquired;
    /**
     * Observers get false after init or clear and true once the relevant set completes. Values go
     * through postValue, so they are delivered on the main thread.
     */
    private MutableLiveData<Boolean> allDataAcquired;
    private MutableLiveData<Boolean> mediumDataAcquired;
    /**
     * Becomes true when both key-map side flags are set. It is re-posted as true on every later
     * check while both stay set.
     */
    private MutableLiveData<Boolean> keyMapSettingAcquired;
    /**
     * The three inputs to isTopDataAcquired, all cleared by initAcquiredFlg.
     */
    private boolean isModelIdAcquired;
    private boolean isAgentChannelAcquired;
    private boolean isPartnerExistenceAcquired;
    /**
     * Becomes true only once all three flags above are true, and stays true until init runs again.
     */
    private boolean isTopDataAcquired;
    /**
     * Raised by setKeyMapLeft and setKeyMapRight, or by the no-function setters for KEY_MAP_*.
     * Plain setAcquiredData on a key-map entry leaves them untouched. Neither initAcquiredFlg nor
     * clearMediumDataAndAllDataAcquired clears them.
     */
    private boolean isGetKeyMapRight;
    private boolean isGetKeyMapLeft;

    //=====================================================================================
    // constructor
    //=====================================================================================
    // DataAcquisitionManager initialization
    public DataAcquisitionManager(Constants.UnitVersion unitVersion, String deviceName) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager DataAcquisitionManager():");

        // For notification
        allDataAcquired = new MutableLiveData<>();
        mediumDataAcquired = new MutableLiveData<>();
        keyMapSettingAcquired = new MutableLiveData<>();
        // init posts false to all three LiveData objects, so they have to be created first.
        // Running init before these assignments would dereference null fields.
        init(unitVersion, deviceName);
    }
    //=====================================================================================
    // init
    //=====================================================================================
    public void init(Constants.UnitVersion unitVersion, String deviceName) {
        // init can be called again to switch version. It re-posts false, clears the top-data flags
        // and rebuilds the maps for the new version, while maps built earlier for another version
        // stay as they were.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager init(): unitVersion = " + unitVersion);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager init(): deviceName  = " + deviceName);
        // Stored before the init steps, because initAcquiredData branches on unitVersion and the
        // partner helpers read deviceName later.
        this.unitVersion = unitVersion;
        this.deviceName = deviceName;

        // Initialized
        initNotification();

        // Initialized
        initAcquiredFlg();

        // Initialized
        initAcquiredData();
    }

    /**
     * Resets only the top-data inputs and their result. Key-map flags and the cached earphone scan
     * results keep their values.
     */
    private void initAcquiredFlg() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager clearAcquiredFlg():");
        isModelIdAcquired = false;
        isAgentChannelAcquired = false;
        isPartnerExistenceAcquired = false;
        isTopDataAcquired = false;
    }

    /**
     * Builds fresh HashMaps for the current version and fills them through the reset methods, so
     * every constant starts false. A version matching no branch, such as UNKNOWN, creates no map
     * at all.
     */
    private void initAcquiredData() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager initAcquiredData(): unitVersion = " + unitVersion);
        if (Constants.UnitVersion.VERSION1.equals(unitVersion)) {
            // AcquiredDataVersion1
            acquiredDataVersion1Map = new HashMap<>();
            for (AcquiredDataVersion1 acquiredData : AcquiredDataVersion1.values()) {
                resetAcquiredData(acquiredData);
            }
            // AcquiredDataVersion1 Medium
            mediumAcquiredDataVersion1Map = new HashMap<>();
            for (AcquiredDataVersion1Medium acquiredData : AcquiredDataVersion1Medium.values()) {
                resetMediumAcquiredData(acquiredData);
            }
        }
        else if (Constants.UnitVersion.VERSION2.equals(unitVersion)) {
            // AcquiredDataVersion2
            acquiredDataVersion2Map = new HashMap<>();
            for (AcquiredDataVersion2 acquiredData : AcquiredDataVersion2.values()) {
                resetAcquiredData(acquiredData);
            }
            // AcquiredDataVersion2 Medium
            mediumAcquiredDataVersion2Map = new HashMap<>();
            for (AcquiredDataVersion2Medium acquiredData : AcquiredDataVersion2Medium.values()) {
                resetMediumAcquiredData(acquiredData);
            }
        }
        else if (Constants.UnitVersion.VERSION3.equals(unitVersion)) {
            // AcquiredDataVersion3
            acquiredDataVersion3Map = new HashMap<>();
            for (AcquiredDataVersion3 acquiredData : AcquiredDataVersion3.values()) {
                resetAcquiredData(acquiredData);
            }
            // AcquiredDataVersion3 Medium
            mediumAcquiredDataVersion3Map = new HashMap<>();
            for (AcquiredDataVersion3Medium acquiredData : AcquiredDataVersion3Medium.values()) {
                resetMediumAcquiredData(acquiredData);
            }
        }
        else if (Constants.UnitVersion.VERSION4.equals(unitVersion)) {
            // AcquiredDataVersion4
            acquiredDataVersion4Map = new HashMap<>();
            for (AcquiredDataVersion4 acquiredData : AcquiredDataVersion4.values()) {
                resetAcquiredData(acquiredData);
            }
            // AcquiredDataVersion4 Medium
            mediumAcquiredDataVersion4Map = new HashMap<>();
            for (AcquiredDataVersion4Medium acquiredData : AcquiredDataVersion4Medium.values()) {
                resetMediumAcquiredData(acquiredData);
            }
        }
        else if (Constants.UnitVersion.VERSION5.equals(unitVersion)) {
            // AcquiredDataVersion5
            acquiredDataVersion5Map = new HashMap<>();
            for (AcquiredDataVersion5 acquiredData : AcquiredDataVersion5.values()) {
                resetAcquiredData(acquiredData);
            }
            // AcquiredDataVersion5 Medium
            mediumAcquiredDataVersion5Map = new HashMap<>();
            for (AcquiredDataVersion5Medium acquiredData : AcquiredDataVersion5Medium.values()) {
                resetMediumAcquiredData(acquiredData);
            }
        }
    }

    /**
     * postValue is asynchronous. If a true is posted before the main thread delivers this false,
     * observers see only the later value.
     */
    private void initNotification() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager initNotification():");
        allDataAcquired.postValue(false);
        mediumDataAcquired.postValue(false);
        keyMapSettingAcquired.postValue(false);
    }

    //=====================================================================================
    // Initialized
    //=====================================================================================
    private void resetAcquiredData(AcquiredDataVersion1 acquiredData) {
        // Marks one entry as not yet acquired without rerunning any completion check. A true
        // already posted to allDataAcquired stays until the next clear or init.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager resetAcquiredData(): acquiredData = " + acquiredData);
        acquiredDataVersion1Map.put(acquiredData, false);
    }

    /**
     * Public, so a caller can reopen a single medium entry. Like the full-set reset, it runs no
     * check and posts nothing.
     */
    public void resetMediumAcquiredData(AcquiredDataVersion1Medium acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager resetMediumAcquiredData(): acquiredData = " + acquiredData);
        mediumAcquiredDataVersion1Map.put(acquiredData, false);
    }

    /**
     * Same as the VERSION1 reset, against the VERSION2 map, which must have been built by init
     * with VERSION2.
     */
    private void resetAcquiredData(AcquiredDataVersion2 acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager resetAcquiredData(): acquiredData = " + acquiredData);
        acquiredDataVersion2Map.put(acquiredData, false);
    }

    /**
     * VERSION2 medium reset. It requires the VERSION2 medium map to exist.
     */
    public void resetMediumAcquiredData(AcquiredDataVersion2Medium acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager resetMediumAcquiredData(): acquiredData = " + acquiredData);
        mediumAcquiredDataVersion2Map.put(acquiredData, false);
    }

    private void resetAcquiredData(AcquiredDataVersion3 acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager resetAcquiredData(): acquiredData = " + acquiredData);
        acquiredDataVersion3Map.put(acquiredData, false);
    }

    public void resetMediumAcquiredData(AcquiredDataVersion3Medium acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager resetMediumAcquiredData(): acquiredData = " + acquiredData);
        mediumAcquiredDataVersion3Map.put(acquiredData, false);
    }

    private void resetAcquiredData(AcquiredDataVersion4 acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager resetAcquiredData(): acquiredData = " + acquiredData);
        acquiredDataVersion4Map.put(acquiredData, false);
    }

    public void resetMediumAcquiredData(AcquiredDataVersion4Medium acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager resetMediumAcquiredData(): acquiredData = " + acquiredData);
        mediumAcquiredDataVersion4Map.put(acquiredData, false);
    }

    private void resetAcquiredData(AcquiredDataVersion5 acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager resetAcquiredData(): acquiredData = " + acquiredData);
        acquiredDataVersion5Map.put(acquiredData, false);
    }

    public void resetMediumAcquiredData(AcquiredDataVersion5Medium acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager resetMediumAcquiredData(): acquiredData = " + acquiredData);
        mediumAcquiredDataVersion5Map.put(acquiredData, false);
    }

    //=====================================================================================
    // Acquired Data
    //=====================================================================================
    public void setAcquiredData(AcquiredDataVersion1 acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setAcquiredData(): acquiredData = " + acquiredData);
        // Marks the entry true, then rescans the whole map, so the call that fills the last false
        // entry is the one that posts allDataAcquired. For example, with 16 of the 17 VERSION1
        // entries true, marking the remaining one makes the scan pass. Marking an entry that is
        // already true just repeats the scan.
        acquiredDataVersion1Map.put(acquiredData, true);
        checkEarphoneAllDataAcquired();
        // Runs on every setter call. Once both key-map flags are true, each later call posts true
        // to keyMapSettingAcquired again.
        checkKeyMapSetting();
    }

    public void setMediumAcquiredData(AcquiredDataVersion1Medium acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setMediumAcquiredData(): acquiredData = " + acquiredData);
        // Marks only the medium map. The same-named full-map entry must be marked separately.
        mediumAcquiredDataVersion1Map.put(acquiredData, true);
        checkEarphoneMediumDataAcquired();
    }

    public void setAcquiredData(AcquiredDataVersion2 acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setAcquiredData(): acquiredData = " + acquiredData);
        // Same flow as the VERSION1 overload, against acquiredDataVersion2Map. Overload resolution
        // on the enum type picks the map.
        acquiredDataVersion2Map.put(acquiredData, true);
        checkEarphoneAllDataAcquired();
        checkKeyMapSetting();
    }

    public void setMediumAcquiredData(AcquiredDataVersion2Medium acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setMediumAcquiredData(): acquiredData = " + acquiredData);
        mediumAcquiredDataVersion2Map.put(acquiredData, true);
        checkEarphoneMediumDataAcquired();
    }

    public void setAcquiredData(AcquiredDataVersion3 acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setAcquiredData(): acquiredData = " + acquiredData);
        // VERSION3 overload. It requires the VERSION3 map built by init.
        acquiredDataVersion3Map.put(acquiredData, true);
        checkEarphoneAllDataAcquired();
        checkKeyMapSetting();
    }

    public void setMediumAcquiredData(AcquiredDataVersion3Medium acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setMediumAcquiredData(): acquiredData = " + acquiredData);
        mediumAcquiredDataVersion3Map.put(acquiredData, true);
        checkEarphoneMediumDataAcquired();
    }

    public void setAcquiredData(AcquiredDataVersion4 acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setAcquiredData(): acquiredData = " + acquiredData);
        // VERSION4 overload. Its equalizer entries set here are what checkGetEqualizerCustom1 to 3
        // later read.
        acquiredDataVersion4Map.put(acquiredData, true);
        checkEarphoneAllDataAcquired();
        checkKeyMapSetting();
    }

    public void setMediumAcquiredData(AcquiredDataVersion4Medium acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setMediumAcquiredData(): acquiredData = " + acquiredData);
        mediumAcquiredDataVersion4Map.put(acquiredData, true);
        checkEarphoneMediumDataAcquired();
    }

    public void setAcquiredData(AcquiredDataVersion5 acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setAcquiredData(): acquiredData = " + acquiredData);
        // VERSION5 overload. It feeds the ...Version5 equalizer checks.
        acquiredDataVersion5Map.put(acquiredData, true);
        checkEarphoneAllDataAcquired();
        checkKeyMapSetting();
    }

    public void setMediumAcquiredData(AcquiredDataVersion5Medium acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setMediumAcquiredData(): acquiredData = " + acquiredData);
        // VERSION5 medium overload. A passing scan posts mediumDataAcquired and updates the
        // widget.
        mediumAcquiredDataVersion5Map.put(acquiredData, true);
        checkEarphoneMediumDataAcquired();
    }

    public void setPartnerNotExistsAcquiredData(boolean agentIsRight) {
        // Called when the unit has no partner earbud. With agentIsRight true the left side is
        // absent, so the left-side entries are marked acquired and the scans can complete with one
        // side's data; with false, the right entries are marked instead.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setPartnerNotExistsAcquiredData(): agentIsRight = " + agentIsRight);
        if (Constants.UnitVersion.VERSION1.equals(unitVersion)) {
            // VERSION1 has only battery as side-specific data, marked in both maps.
            setAcquiredData(agentIsRight ? AcquiredDataVersion1.BATTERY_LEFT : AcquiredDataVersion1.BATTERY_RIGHT);
            setMediumAcquiredData(agentIsRight ? AcquiredDataVersion1Medium.BATTERY_LEFT : AcquiredDataVersion1Medium.BATTERY_RIGHT);
        }
        else if (Constants.UnitVersion.VERSION2.equals(unitVersion)) {
            setAcquiredData(agentIsRight ? AcquiredDataVersion2.BATTERY_LEFT : AcquiredDataVersion2.BATTERY_RIGHT);
            setMediumAcquiredData(agentIsRight ? AcquiredDataVersion2Medium.BATTERY_LEFT : AcquiredDataVersion2Medium.BATTERY_RIGHT);
            // Goes through the no-function setter, so the key-map side flag is raised too. With
            // agentIsRight true, KEY_MAP_LEFT is marked and isGetKeyMapLeft becomes true, leaving
            // only the right key map for keyMapSettingAcquired.
            setNoFunctionAcquiredData(agentIsRight ? AcquiredDataVersion2.KEY_MAP_LEFT : AcquiredDataVersion2.KEY_MAP_RIGHT);
            setAcquiredData(agentIsRight ? AcquiredDataVersion2.LANGUAGE_LEFT : AcquiredDataVersion2.LANGUAGE_RIGHT);
            // The voice-trigger language entry is marked only when Constants.hasVoiceTrigger
            // accepts deviceName. Otherwise the absent side's entry stays false until another
            // setter marks it, and the all-data scan waits on it.
            if (Constants.hasVoiceTrigger(this.deviceName)) {
                setAcquiredData(agentIsRight ? AcquiredDataVersion2.VOICE_TRIGGER_LANG_LEFT : AcquiredDataVersion2.VOICE_TRIGGER_LANG_RIGHT);
            }
        }
        else if (Constants.UnitVersion.VERSION3.equals(unitVersion)) {
            // VERSION3 starts with the same battery, key-map and language steps as VERSION2.
            setAcquiredData(agentIsRight ? AcquiredDataVersion3.BATTERY_LEFT : AcquiredDataVersion3.BATTERY_RIGHT);
            setMediumAcquiredData(agentIsRight ? AcquiredDataVersion3Medium.BATTERY_LEFT : AcquiredDataVersion3Medium.BATTERY_RIGHT);
            setNoFunctionAcquiredData(agentIsRight ? AcquiredDataVersion3.KEY_MAP_LEFT : AcquiredDataVersion3.KEY_MAP_RIGHT);
            setAcquiredData(agentIsRight ? AcquiredDataVersion3.LANGUAGE_LEFT : AcquiredDataVersion3.LANGUAGE_RIGHT);
            // VERSION3 also has side-specific demo-mode and usage-time entries to mark.
            setAcquiredData(agentIsRight ? AcquiredDataVersion3.DEMO_MODE_LEFT : AcquiredDataVersion3.DEMO_MODE_RIGHT);
            setAcquiredData(agentIsRight ? AcquiredDataVersion3.USAGE_TIME_LEFT : AcquiredDataVersion3.USAGE_TIME_RIGHT);
            if (Constants.hasVoiceTrigger(this.deviceName)) {
                setAcquiredData(agentIsRight ? AcquiredDataVersion3.VOICE_TRIGGER_LANG_LEFT : AcquiredDataVersion3.VOICE_TRIGGER_LANG_RIGHT);
            }
            // Charge-error and mesh entries are marked here unconditionally.
            // setPartnerExistsResetAcquiredData reopens them only when the device reports the
            // feature.
            setAcquiredData(agentIsRight ? AcquiredDataVersion3.CHARGE_ERROR_LEFT : AcquiredDataVersion3.CHARGE_ERROR_RIGHT);
            setAcquiredData(agentIsRight ? AcquiredDataVersion3.CHANGE_MESH_BOARD_LEFT : AcquiredDataVersion3.CHANGE_MESH_BOARD_RIGHT);
            setAcquiredData(agentIsRight ? AcquiredDataVersion3.MESH_TYPE_LEFT : AcquiredDataVersion3.MESH_TYPE_RIGHT);
        }
        else if (Constants.UnitVersion.VERSION4.equals(unitVersion)) {
            // VERSION4 repeats the VERSION3 steps without the mesh entries.
            setAcquiredData(agentIsRight ? AcquiredDataVersion4.BATTERY_LEFT : AcquiredDataVersion4.BATTERY_RIGHT);
            setMediumAcquiredData(agentIsRight ? AcquiredDataVersion4Medium.BATTERY_LEFT : AcquiredDataVersion4Medium.BATTERY_RIGHT);
            setNoFunctionAcquiredData(agentIsRight ? AcquiredDataVersion4.KEY_MAP_LEFT : AcquiredDataVersion4.KEY_MAP_RIGHT);
            setAcquiredData(agentIsRight ? AcquiredDataVersion4.LANGUAGE_LEFT : AcquiredDataVersion4.LANGUAGE_RIGHT);
            setAcquiredData(agentIsRight ? AcquiredDataVersion4.DEMO_MODE_LEFT : AcquiredDataVersion4.DEMO_MODE_RIGHT);
            setAcquiredData(agentIsRight ? AcquiredDataVersion4.USAGE_TIME_LEFT : AcquiredDataVersion4.USAGE_TIME_RIGHT);
            if (Constants.hasVoiceTrigger(this.deviceName)) {
                setAcquiredData(agentIsRight ? AcquiredDataVersion4.VOICE_TRIGGER_LANG_LEFT : AcquiredDataVersion4.VOICE_TRIGGER_LANG_RIGHT);
            }
            setAcquiredData(agentIsRight ? AcquiredDataVersion4.CHARGE_ERROR_LEFT : AcquiredDataVersion4.CHARGE_ERROR_RIGHT);
        }
        else if (Constants.UnitVersion.VERSION5.equals(unitVersion)) {
            // VERSION5 follows VERSION4, with one extra medium step for demo mode.
            setAcquiredData(agentIsRight ? AcquiredDataVersion5.BATTERY_LEFT : AcquiredDataVersion5.BATTERY_RIGHT);
            setMediumAcquiredData(agentIsRight ? AcquiredDataVersion5Medium.BATTERY_LEFT : AcquiredDataVersion5Medium.BATTERY_RIGHT);
            setNoFunctionAcquiredData(agentIsRight ? AcquiredDataVersion5.KEY_MAP_LEFT : AcquiredDataVersion5.KEY_MAP_RIGHT);
            setAcquiredData(agentIsRight ? AcquiredDataVersion5.LANGUAGE_LEFT : AcquiredDataVersion5.LANGUAGE_RIGHT);
            setAcquiredData(agentIsRight ? AcquiredDataVersion5.DEMO_MODE_LEFT : AcquiredDataVersion5.DEMO_MODE_RIGHT);
            // VERSION5 keeps demo mode in both maps, so both are marked for the absent side.
            setMediumAcquiredData(agentIsRight ? AcquiredDataVersion5Medium.DEMO_MODE_LEFT : AcquiredDataVersion5Medium.DEMO_MODE_RIGHT);
            setAcquiredData(agentIsRight ? AcquiredDataVersion5.USAGE_TIME_LEFT : AcquiredDataVersion5.USAGE_TIME_RIGHT);
            if (Constants.hasVoiceTrigger(this.deviceName)) {
                setAcquiredData(agentIsRight ? AcquiredDataVersion5.VOICE_TRIGGER_LANG_LEFT : AcquiredDataVersion5.VOICE_TRIGGER_LANG_RIGHT);
            }
            setAcquiredData(agentIsRight ? AcquiredDataVersion5.CHARGE_ERROR_LEFT : AcquiredDataVersion5.CHARGE_ERROR_RIGHT);
        }
    }

    public void setPartnerExistsResetAcquiredData(boolean agentIsRight, boolean isChangingAgentForSingleFota) {
        // Reverse of setPartnerNotExistsAcquiredData, for when the partner is present: the partner
        // side's entries go back to false, so their data must arrive before completion. With
        // agentIsRight false, the right side is reset. No check runs and nothing is posted, so the
        // cached flags and LiveData keep their last values until a setter rescans.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setPartnerExistsResetAcquiredData(): agentIsRight = " + agentIsRight + "isChangingAgentForSingleFota = " + isChangingAgentForSingleFota);
        // Read from the DeviceManager singleton. It is used only by the VERSION3 to VERSION5
        // branches, to decide whether charge-error and mesh entries are reopened.
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();

        if (Constants.UnitVersion.VERSION1.equals(unitVersion)) {
            resetAcquiredData(agentIsRight ? AcquiredDataVersion1.BATTERY_LEFT : AcquiredDataVersion1.BATTERY_RIGHT);
            resetMediumAcquiredData(agentIsRight ? AcquiredDataVersion1Medium.BATTERY_LEFT : AcquiredDataVersion1Medium.BATTERY_RIGHT);
        }
        else if (Constants.UnitVersion.VERSION2.equals(unitVersion)) {
            resetAcquiredData(agentIsRight ? AcquiredDataVersion2.BATTERY_LEFT : AcquiredDataVersion2.BATTERY_RIGHT);
            resetMediumAcquiredData(agentIsRight ? AcquiredDataVersion2Medium.BATTERY_LEFT : AcquiredDataVersion2Medium.BATTERY_RIGHT);
            // Resetting KEY_MAP_* here does not clear isGetKeyMapLeft or isGetKeyMapRight, so this
            // call does not reopen keyMapSettingAcquired.
            resetAcquiredData(agentIsRight ? AcquiredDataVersion2.KEY_MAP_LEFT : AcquiredDataVersion2.KEY_MAP_RIGHT);
            resetAcquiredData(agentIsRight ? AcquiredDataVersion2.LANGUAGE_LEFT : AcquiredDataVersion2.LANGUAGE_RIGHT);
            // Same hasVoiceTrigger gate as in the not-exists path, so both paths touch the same
            // entries.
            if (Constants.hasVoiceTrigger(this.deviceName)) {
                resetAcquiredData(agentIsRight ? AcquiredDataVersion2.VOICE_TRIGGER_LANG_LEFT : AcquiredDataVersion2.VOICE_TRIGGER_LANG_RIGHT);
            }
        }
        else if (Constants.UnitVersion.VERSION3.equals(unitVersion)) {
            resetAcquiredData(agentIsRight ? AcquiredDataVersion3.BATTERY_LEFT : AcquiredDataVersion3.BATTERY_RIGHT);
            resetMediumAcquiredData(agentIsRight ? AcquiredDataVersion3Medium.BATTERY_LEFT : AcquiredDataVersion3Medium.BATTERY_RIGHT);
            resetAcquiredData(agentIsRight ? AcquiredDataVersion3.KEY_MAP_LEFT : AcquiredDataVersion3.KEY_MAP_RIGHT);
            resetAcquiredData(agentIsRight ? AcquiredDataVersion3.LANGUAGE_LEFT : AcquiredDataVersion3.LANGUAGE_RIGHT);
            resetAcquiredData(agentIsRight ? AcquiredDataVersion3.DEMO_MODE_LEFT : AcquiredDataVersion3.DEMO_MODE_RIGHT);
            resetAcquiredData(agentIsRight ? AcquiredDataVersion3.USAGE_TIME_LEFT : AcquiredDataVersion3.USAGE_TIME_RIGHT);
            if (Constants.hasVoiceTrigger(this.deviceName)) {
                resetAcquiredData(agentIsRight ? AcquiredDataVersion3.VOICE_TRIGGER_LANG_LEFT : AcquiredDataVersion3.VOICE_TRIGGER_LANG_RIGHT);
            }
            // Charge error is reopened only if hasChargeError is true and, in VERSION3, only when
            // isChangingAgentForSingleFota is false. Otherwise the entry keeps its current value.
            if (deviceMmi.hasChargeError()) {
                if (!isChangingAgentForSingleFota) {
                    resetAcquiredData(agentIsRight ? AcquiredDataVersion3.CHARGE_ERROR_LEFT : AcquiredDataVersion3.CHARGE_ERROR_RIGHT);
                }
            }
            // Mesh board and mesh type are reopened together, under the same two conditions.
            if (deviceMmi.hasChangeMeshAvailable()) {
                if (!isChangingAgentForSingleFota) {
                    resetAcquiredData(agentIsRight ? AcquiredDataVersion3.CHANGE_MESH_BOARD_LEFT : AcquiredDataVersion3.CHANGE_MESH_BOARD_RIGHT);
                    resetAcquiredData(agentIsRight ? AcquiredDataVersion3.MESH_TYPE_LEFT : AcquiredDataVersion3.MESH_TYPE_RIGHT);
                }
            }
        }
        else if (Constants.UnitVersion.VERSION4.equals(unitVersion)) {
            resetAcquiredData(agentIsRight ? AcquiredDataVersion4.BATTERY_LEFT : AcquiredDataVersion4.BATTERY_RIGHT);
            resetMediumAcquiredData(agentIsRight ? AcquiredDataVersion4Medium.BATTERY_LEFT : AcquiredDataVersion4Medium.BATTERY_RIGHT);
            resetAcquiredData(agentIsRight ? AcquiredDataVersion4.KEY_MAP_LEFT : AcquiredDataVersion4.KEY_MAP_RIGHT);
            resetAcquiredData(agentIsRight ? AcquiredDataVersion4.LANGUAGE_LEFT : AcquiredDataVersion4.LANGUAGE_RIGHT);
            resetAcquiredData(agentIsRight ? AcquiredDataVersion4.DEMO_MODE_LEFT : AcquiredDataVersion4.DEMO_MODE_RIGHT);
            resetAcquiredData(agentIsRight ? AcquiredDataVersion4.USAGE_TIME_LEFT : AcquiredDataVersion4.USAGE_TIME_RIGHT);
            if (Constants.hasVoiceTrigger(this.deviceName)) {
                resetAcquiredData(agentIsRight ? AcquiredDataVersion4.VOICE_TRIGGER_LANG_LEFT : AcquiredDataVersion4.VOICE_TRIGGER_LANG_RIGHT);
            }
            // VERSION4 ignores isChangingAgentForSingleFota and reopens charge error whenever
            // hasChargeError is true.
            if (deviceMmi.hasChargeError()) {
                resetAcquiredData(agentIsRight ? AcquiredDataVersion4.CHARGE_ERROR_LEFT : AcquiredDataVersion4.CHARGE_ERROR_RIGHT);
            }
        }
        else if (Constants.UnitVersion.VERSION5.equals(unitVersion)) {
            resetAcquiredData(agentIsRight ? AcquiredDataVersion5.BATTERY_LEFT : AcquiredDataVersion5.BATTERY_RIGHT);
            resetMediumAcquiredData(agentIsRight ? AcquiredDataVersion5Medium.BATTERY_LEFT : AcquiredDataVersion5Medium.BATTERY_RIGHT);
            resetAcquiredData(agentIsRight ? AcquiredDataVersion5.KEY_MAP_LEFT : AcquiredDataVersion5.KEY_MAP_RIGHT);
            resetAcquiredData(agentIsRight ? AcquiredDataVersion5.LANGUAGE_LEFT : AcquiredDataVersion5.LANGUAGE_RIGHT);
            resetAcquiredData(agentIsRight ? AcquiredDataVersion5.DEMO_MODE_LEFT : AcquiredDataVersion5.DEMO_MODE_RIGHT);
            // VERSION5 reopens demo mode in the medium map as well, matching the two-map marking
            // in the not-exists path.
            resetMediumAcquiredData(agentIsRight ? AcquiredDataVersion5Medium.DEMO_MODE_LEFT : AcquiredDataVersion5Medium.DEMO_MODE_RIGHT);
            resetAcquiredData(agentIsRight ? AcquiredDataVersion5.USAGE_TIME_LEFT : AcquiredDataVersion5.USAGE_TIME_RIGHT);
            if (Constants.hasVoiceTrigger(this.deviceName)) {
                resetAcquiredData(agentIsRight ? AcquiredDataVersion5.VOICE_TRIGGER_LANG_LEFT : AcquiredDataVersion5.VOICE_TRIGGER_LANG_RIGHT);
            }
            // As in VERSION4, only hasChargeError decides.
            if (deviceMmi.hasChargeError()) {
                resetAcquiredData(agentIsRight ? AcquiredDataVersion5.CHARGE_ERROR_LEFT : AcquiredDataVersion5.CHARGE_ERROR_RIGHT);
            }
        }
    }

    public void setOverHeadAcquiredFlag() {
        // Marks as acquired the entries this method treats as right-only, so such a unit can still
        // complete. Only VERSION2 and VERSION5 mark anything; the other versions just log.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setOverHeadAcquiredFlag():");
        if (Constants.UnitVersion.VERSION1.equals(unitVersion)) {
            // not have over head
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setOverHeadAcquiredFlag(): Version1 was no OVH");

        }
        else if (Constants.UnitVersion.VERSION2.equals(unitVersion)) {
            // right only
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setOverHeadAcquiredFlag(): Version2");
            // Marks the right-side entries in both maps. KEY_MAP_RIGHT goes through
            // setAcquiredData rather than the no-function setter, so isGetKeyMapRight is not
            // raised by this call.
            setAcquiredData(AcquiredDataVersion2.BATTERY_RIGHT);
            setMediumAcquiredData(AcquiredDataVersion2Medium.BATTERY_RIGHT);
            setAcquiredData(AcquiredDataVersion2.LANGUAGE_RIGHT);
            setAcquiredData(AcquiredDataVersion2.KEY_MAP_RIGHT);
            setAcquiredData(AcquiredDataVersion2.VOICE_TRIGGER_LANG_RIGHT);
        }
        else if (Constants.UnitVersion.VERSION3.equals(unitVersion)) {
            // not have over head
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setOverHeadAcquiredFlag(): Version3 was no OVH");

        }
        else if (Constants.UnitVersion.VERSION4.equals(unitVersion)) {
            // not have over head
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setOverHeadAcquiredFlag(): Version4 was no OVH");

        }
        else if (Constants.UnitVersion.VERSION5.equals(unitVersion)) {
            // right only
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setOverHeadAcquiredFlag(): Version5");
            // VERSION5 also covers demo mode in both maps, usage time, charge error, volume
            // balance and leakage prevention. Left-side entries are left to other setters.
            setAcquiredData(AcquiredDataVersion5.BATTERY_RIGHT);
            setMediumAcquiredData(AcquiredDataVersion5Medium.BATTERY_RIGHT);
            setAcquiredData(AcquiredDataVersion5.LANGUAGE_RIGHT);
            setAcquiredData(AcquiredDataVersion5.KEY_MAP_RIGHT);
            setAcquiredData(AcquiredDataVersion5.VOICE_TRIGGER_LANG_RIGHT);
            setAcquiredData(AcquiredDataVersion5.DEMO_MODE_RIGHT);
            setMediumAcquiredData(AcquiredDataVersion5Medium.DEMO_MODE_RIGHT);
            setAcquiredData(AcquiredDataVersion5.USAGE_TIME_RIGHT);
            setAcquiredData(AcquiredDataVersion5.CHARGE_ERROR_RIGHT);
            setAcquiredData(AcquiredDataVersion5.VOLUME_BALANCE);
            setAcquiredData(AcquiredDataVersion5.LEAKAGE_PREVENTION);
            setMediumAcquiredData(AcquiredDataVersion5Medium.LEAKAGE_PREVENTION);
        }
    }

    public void setNoFunctionAcquiredData(AcquiredDataVersion1 acquiredData) {
        // Marks an entry whose function the device lacks, so completion does not wait for data
        // that will not come. For KEY_MAP_LEFT or KEY_MAP_RIGHT it also raises the matching side
        // flag.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setNoFunctionAcquiredData(): acquiredData = " + acquiredData);
        setAcquiredData(acquiredData);

        if (acquiredData == AcquiredDataVersion1.KEY_MAP_LEFT) {
            setKeyMapLeft();
        } else if (acquiredData == AcquiredDataVersion1.KEY_MAP_RIGHT) {
            setKeyMapRight();
        }
        // setAcquiredData and setKeyMapLeft or setKeyMapRight have already run this check, so this
        // repeats it and may post true once more.
        checkKeyMapSetting();
    }

    public void setNoFunctionMediumAcquiredData(AcquiredDataVersion1Medium acquiredData) {
        // Medium counterpart. It has no key-map handling because no medium enum contains key-map
        // entries.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setNoFunctionAcquiredData(): acquiredData = " + acquiredData);
        setMediumAcquiredData(acquiredData);
    }

    public void setNoFunctionAcquiredData(AcquiredDataVersion2 acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setNoFunctionAcquiredData(): acquiredData = " + acquiredData);
        // Same as the VERSION1 overload, for the VERSION2 map.
        setAcquiredData(acquiredData);

        if (acquiredData == AcquiredDataVersion2.KEY_MAP_LEFT) {
            setKeyMapLeft();
        } else if (acquiredData == AcquiredDataVersion2.KEY_MAP_RIGHT) {
            setKeyMapRight();
        }
        checkKeyMapSetting();
    }

    public void setNoFunctionMediumAcquiredData(AcquiredDataVersion2Medium acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setNoFunctionAcquiredData(): acquiredData = " + acquiredData);
        setMediumAcquiredData(acquiredData);
    }

    public void setNoFunctionAcquiredData(AcquiredDataVersion3 acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setNoFunctionAcquiredData(): acquiredData = " + acquiredData);
        // Same flow for VERSION3; the KEY_MAP_* comparisons use that version's constants.
        setAcquiredData(acquiredData);

        if (acquiredData == AcquiredDataVersion3.KEY_MAP_LEFT) {
            setKeyMapLeft();
        } else if (acquiredData == AcquiredDataVersion3.KEY_MAP_RIGHT) {
            setKeyMapRight();
        }
        checkKeyMapSetting();
    }

    public void setNoFunctionMediumAcquiredData(AcquiredDataVersion3Medium acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setNoFunctionAcquiredData(): acquiredData = " + acquiredData);
        setMediumAcquiredData(acquiredData);
    }

    public void setNoFunctionAcquiredData(AcquiredDataVersion4 acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setNoFunctionAcquiredData(): acquiredData = " + acquiredData);
        // Same flow for VERSION4.
        setAcquiredData(acquiredData);

        if (acquiredData == AcquiredDataVersion4.KEY_MAP_LEFT) {
            setKeyMapLeft();
        } else if (acquiredData == AcquiredDataVersion4.KEY_MAP_RIGHT) {
            setKeyMapRight();
        }
        checkKeyMapSetting();
    }

    public void setNoFunctionMediumAcquiredData(AcquiredDataVersion4Medium acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setNoFunctionAcquiredData(): acquiredData = " + acquiredData);
        setMediumAcquiredData(acquiredData);
    }

    public void setNoFunctionAcquiredData(AcquiredDataVersion5 acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setNoFunctionAcquiredData(): acquiredData = " + acquiredData);
        // Same flow for VERSION5.
        setAcquiredData(acquiredData);

        if (acquiredData == AcquiredDataVersion5.KEY_MAP_LEFT) {
            setKeyMapLeft();
        } else if (acquiredData == AcquiredDataVersion5.KEY_MAP_RIGHT) {
            setKeyMapRight();
        }
        checkKeyMapSetting();
    }

    public void setNoFunctionMediumAcquiredData(AcquiredDataVersion5Medium acquiredData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setNoFunctionAcquiredData(): acquiredData = " + acquiredData);
        setMediumAcquiredData(acquiredData);
    }

    //=====================================================================================
    // Acquire Top Data
    //=====================================================================================
    public void setModelIdAcquired() {
        // Each of the three top-data setters raises one flag and reruns checkTopDataAcquired, so
        // they can arrive in any order. Example: after model ID and agent channel the check fails,
        // and setPartnerExistenceAcquired then makes it pass.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setModelIdAcquired():");
        isModelIdAcquired = true;
        checkTopDataAcquired();
    }

    public void setAgentChannelAcquired() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setAgentChannelAcquired():");
        isAgentChannelAcquired = true;
        checkTopDataAcquired();
    }

    public void setPartnerExistenceAcquired() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setPartnerExistenceAcquired():");
        isPartnerExistenceAcquired = true;
        checkTopDataAcquired();
    }

    private void checkTopDataAcquired() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkTopDataAcquired():" +
                " isModelIdAcquired = " + isModelIdAcquired + ", isAgentChannelAcquired = " + isAgentChannelAcquired + " , isPartnerExistenceAcquired = " + isPartnerExistenceAcquired);
        // There is no else branch: once true, isTopDataAcquired is cleared only by
        // initAcquiredFlg.
        if (isModelIdAcquired && isAgentChannelAcquired && isPartnerExistenceAcquired) {
            isTopDataAcquired = true;
        }
    }

    public boolean isTopDataAcquired() {
        // Plain read of the cached flag; it runs no check.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager isTopDataAcquired(): return was " + isTopDataAcquired + ".");
        return isTopDataAcquired;
    }

    public void setKeyMapLeft() {
        // Sets the flag, then checks. With isGetKeyMapRight already true, this call posts true to
        // keyMapSettingAcquired.
        isGetKeyMapLeft = true;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setKeyMapLeft(): return was " + isGetKeyMapLeft + ".");
        checkKeyMapSetting();
    }

    public void setKeyMapRight() {
        // Mirror of setKeyMapLeft for the right side.
        isGetKeyMapRight = true;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setKeyMapRight(): return was " + isGetKeyMapRight + ".");
        checkKeyMapSetting();
    }

    private void checkKeyMapSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkKeyMapSetting(): isGetKeyMapLeft = " + isGetKeyMapLeft + ", isGetKeyMapRight = " + isGetKeyMapRight);
        // Both sides are needed. The post happens on every call while both stay true.
        if (isGetKeyMapLeft && isGetKeyMapRight) {
            postKeyMapNotify();
        }
    }

    private boolean isMediumDataAcquired;
    private void checkMediumDataAcquired() {
        // Called only from checkEarphoneMediumDataAcquired after the medium map passes. Since the
        // firmware and update flags stay true in this class, it posts on every such pass.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkMediumDataAcquired():" +
                " isEarphoneMediumDataAcquired = " + isEarphoneMediumDataAcquired + ", isLatestFirmwareAcquired = " + isLatestFirmwareAcquired +
                ", isUpdateInfoAcquired = " + isUpdateInfoAcquired);
        if (isEarphoneMediumDataAcquired && isLatestFirmwareAcquired && isUpdateInfoAcquired) {
            postMediumAsyncDataAcquiredNotify();
        }
    }

    public boolean isMediumDataAcquired() {
        // Returns the value cached by the last medium scan, not a fresh scan. It is false after
        // clearMediumDataAndAllDataAcquired until a medium setter runs and finds every entry true.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager isMediumDataAcquired(): return was " + isMediumDataAcquired + ".");
        return isMediumDataAcquired;
    }

    //=====================================================================================
    // Acquired Latest Firmware Version Information
    //=====================================================================================
    private void setLatestFirmwareAcquired() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setLatestFirmwareAcquired():");
        // Only sets the flag; it does not rerun any completion check.
        isLatestFirmwareAcquired = true;
    }

    //=====================================================================================
    // Acquired Latest Update Information
    //=====================================================================================
    private void setUpdateInfoAcquired() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager setUpdateInfoAcquired():");
        // Like setLatestFirmwareAcquired, it runs no check, so completion is seen only on the next
        // setter call.
        isUpdateInfoAcquired = true;
    }

    //=====================================================================================
    // Information Acquisition Finish
    //=====================================================================================
    private void checkEarphoneAllDataAcquired() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkEarphoneAllDataAcquired():");
        // Starts true and is cleared at the first false entry, so the result is true only if every
        // entry is true. A unitVersion matching no branch leaves it true. Example: a VERSION1 map
        // with only BATTERY_LEFT false yields false, and nothing is posted.
        boolean checkEarphoneAllDataAcquired = true;
        if (Constants.UnitVersion.VERSION1.equals(unitVersion)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkEarphoneAllDataAcquired(): acquiredDataMap : " + acquiredDataVersion1Map.entrySet());
            for (Map.Entry<AcquiredDataVersion1, Boolean> acquiredData : acquiredDataVersion1Map.entrySet()) {
                if (!acquiredData.getValue()) {
                    checkEarphoneAllDataAcquired = false;
                    break;
                }
            }
        }
        else if (Constants.UnitVersion.VERSION2.equals(unitVersion)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkEarphoneAllDataAcquired(): acquiredDataMap : " + acquiredDataVersion2Map.entrySet());
            for (Map.Entry<AcquiredDataVersion2, Boolean> acquiredData : acquiredDataVersion2Map.entrySet()) {
                if (!acquiredData.getValue()) {
                    checkEarphoneAllDataAcquired = false;
                    break;
                }
            }
        }
        else if (Constants.UnitVersion.VERSION3.equals(unitVersion)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkEarphoneAllDataAcquired(): acquiredDataMap : " + acquiredDataVersion3Map.entrySet());
            for (Map.Entry<AcquiredDataVersion3, Boolean> acquiredData : acquiredDataVersion3Map.entrySet()) {
                if (!acquiredData.getValue()) {
                    checkEarphoneAllDataAcquired = false;
                    break;
                }
            }
        }
        else if (Constants.UnitVersion.VERSION4.equals(unitVersion)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkEarphoneAllDataAcquired(): acquiredDataMap : " + acquiredDataVersion4Map.entrySet());
            for (Map.Entry<AcquiredDataVersion4, Boolean> acquiredData : acquiredDataVersion4Map.entrySet()) {
                if (!acquiredData.getValue()) {
                    checkEarphoneAllDataAcquired = false;
                    break;
                }
            }
        }
        else if (Constants.UnitVersion.VERSION5.equals(unitVersion)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkEarphoneAllDataAcquired(): acquiredDataMap : " + acquiredDataVersion5Map.entrySet());
            for (Map.Entry<AcquiredDataVersion5, Boolean> acquiredData : acquiredDataVersion5Map.entrySet()) {
                if (!acquiredData.getValue()) {
                    checkEarphoneAllDataAcquired = false;
                    break;
                }
            }
        }
        // Stored even when false, so a reset followed by a setter can lower the cached result.
        this.isEarphoneAllDataAcquired = checkEarphoneAllDataAcquired;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkEarphoneAllDataAcquired(): checkEarphoneAllDataAcquired = " + isEarphoneAllDataAcquired + ".");

        // Only a passing scan goes on to checkAllDataAcquired. A failing scan posts nothing, so a
        // true posted earlier stays on allDataAcquired.
        if (isEarphoneAllDataAcquired) {
            checkAllDataAcquired();
        }
    }

    private void checkEarphoneMediumDataAcquired() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkEarphoneMediumDataAcquired():");
        // Same all-true scan over the medium map. For VERSION1 that means all 10 medium entries.
        boolean checkEarphoneMediumDataAcquired = true;
        if (Constants.UnitVersion.VERSION1.equals(unitVersion)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkEarphoneMediumDataAcquired(): mediumAcquiredDataMap : " + mediumAcquiredDataVersion1Map.entrySet());
            for (Map.Entry<AcquiredDataVersion1Medium, Boolean> acquiredData : mediumAcquiredDataVersion1Map.entrySet()) {
                if (!acquiredData.getValue()) {
                    checkEarphoneMediumDataAcquired = false;
                    break;
                }
            }
        }
        else if (Constants.UnitVersion.VERSION2.equals(unitVersion)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkEarphoneMediumDataAcquired(): mediumAcquiredDataMap : " + mediumAcquiredDataVersion2Map.entrySet());
            for (Map.Entry<AcquiredDataVersion2Medium, Boolean> acquiredData : mediumAcquiredDataVersion2Map.entrySet()) {
                if (!acquiredData.getValue()) {
                    checkEarphoneMediumDataAcquired = false;
                    break;
                }
            }
        }
        else if (Constants.UnitVersion.VERSION3.equals(unitVersion)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkEarphoneMediumDataAcquired(): mediumAcquiredDataMap : " + mediumAcquiredDataVersion3Map.entrySet());
            for (Map.Entry<AcquiredDataVersion3Medium, Boolean> acquiredData : mediumAcquiredDataVersion3Map.entrySet()) {
                if (!acquiredData.getValue()) {
                    checkEarphoneMediumDataAcquired = false;
                    break;
                }
            }
        }
        else if (Constants.UnitVersion.VERSION4.equals(unitVersion)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkEarphoneMediumDataAcquired(): mediumAcquiredDataMap : " + mediumAcquiredDataVersion4Map.entrySet());
            for (Map.Entry<AcquiredDataVersion4Medium, Boolean> acquiredData : mediumAcquiredDataVersion4Map.entrySet()) {
                if (!acquiredData.getValue()) {
                    checkEarphoneMediumDataAcquired = false;
                    break;
                }
            }
        }
        else if (Constants.UnitVersion.VERSION5.equals(unitVersion)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkEarphoneMediumDataAcquired(): mediumAcquiredDataMap : " + mediumAcquiredDataVersion5Map.entrySet());
            for (Map.Entry<AcquiredDataVersion5Medium, Boolean> acquiredData : mediumAcquiredDataVersion5Map.entrySet()) {
                if (!acquiredData.getValue()) {
                    checkEarphoneMediumDataAcquired = false;
                    break;
                }
            }
        }
        this.isEarphoneMediumDataAcquired = checkEarphoneMediumDataAcquired;
        // Computed before the gate below, so isMediumDataAcquired() reports false whenever the
        // scan fails.
        this.isMediumDataAcquired = isEarphoneMediumDataAcquired && isLatestFirmwareAcquired && isUpdateInfoAcquired;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkEarphoneMediumDataAcquired(): checkEarphoneMediumDataAcquired = " + isEarphoneMediumDataAcquired + ".");

        // Only a passing scan reaches the post. A failing one leaves any earlier true on
        // mediumDataAcquired.
        if (isEarphoneMediumDataAcquired) {
            checkMediumDataAcquired();
        }
    }

    /**
     * Get medium data acquisition notification
     *
     * @return LiveData posted when medium data has been acquired
     */
    public MutableLiveData<Boolean> getMediumDataAcquired() {
        // Returns the current instance. clearMediumDataAndAllDataAcquired replaces it, so
        // observers attached earlier must fetch and observe again.
        return mediumDataAcquired;
    }

    public MutableLiveData<Boolean> getKeyMapSetting() {
        // Same replacement rule as getMediumDataAcquired: fetch again after a clear.
        return keyMapSettingAcquired;
    }

    private void postKeyMapNotify() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager postKeyMapNotify(): post notify KeyMapSetting.");
        // May run many times with true, since checkKeyMapSetting posts on every call while both
        // flags are set.
        keyMapSettingAcquired.postValue(true);
    }

    private void postMediumAsyncDataAcquiredNotify() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager postMediumAsyncDataAcquiredNotify(): post notify mediumDataAcquired.");
        // Posts true, then asks DeviceManager to refresh the widget with false. This happens on
        // every passing medium scan.
        mediumDataAcquired.postValue(true);
        // widget
        DeviceManager.getInstance().updateWidget(false);
    }

    //=====================================================================================
    // All information acquisition finish check
    //=====================================================================================
    private void checkAllDataAcquired() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkAllDataAcquired():");
        // The firmware and update flags are only ever true in this class, so this gate reduces to
        // isEarphoneAllDataAcquired.
        if (isEarphoneAllDataAcquired && isLatestFirmwareAcquired && isUpdateInfoAcquired) {
            postAllAsyncDataAcquiredNotify();
        }
    }

    /**
     * Get all data acquisition notification
     *
     * @return LiveData posted when all data has been acquired
     */
    public MutableLiveData<Boolean> getAllDataAcquired() {
        return allDataAcquired;
    }

    private void postAllAsyncDataAcquiredNotify() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager postAllAsyncDataAcquiredNotify(): post notify allDataAcquired.");
        // Runs on every passing full scan, so the widget is refreshed each time the last missing
        // or an already-set entry is marked.
        allDataAcquired.postValue(true);
        // widget
        DeviceManager.getInstance().updateWidget(false);
    }

    //=====================================================================================
    // clearAllDataAcquired
    //=====================================================================================
    public void clearMediumDataAndAllDataAcquired() {
        // Clears the cached scan results, creates new LiveData objects each posted false, then
        // rebuilds the maps. Top-data and key-map flags are not touched. Observers of the old
        // instances get no further values, so callers must fetch the new ones through the getters.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager clearAllDataAcquired.");
        isEarphoneAllDataAcquired = false;
        isEarphoneMediumDataAcquired = false;
        isMediumDataAcquired = false;

        // Notification
        allDataAcquired = new MutableLiveData<>();
        keyMapSettingAcquired = new MutableLiveData<>();
        mediumDataAcquired = new MutableLiveData<>();
        // false is posted on the new instances, so a newly attached observer sees false until
        // completion posts true.
        mediumDataAcquired.postValue(false);
        allDataAcquired.postValue(false);
        keyMapSettingAcquired.postValue(false);

        // data
        initAcquiredData();
    }

    //=====================================================================================
    // Equalizer Customization
    //=====================================================================================
    public boolean checkGetEqualizerCustom1() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkGetEqualizerCustom1.");
        // Reads the VERSION4 map, which initAcquiredData creates only for VERSION4, so this check
        // is meant for that version. A missing entry counts as not acquired through the null
        // check.
        Boolean getEqualizerCustom1 = this.acquiredDataVersion4Map.get(AcquiredDataVersion4.EQUALIZER);
        boolean result = (getEqualizerCustom1 != null && getEqualizerCustom1);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkGetEqualizerCustom1: return " + result);
        return result;
    }

    public boolean checkGetEqualizerCustom2() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkGetEqualizerCustom2.");
        // Same read for EQUALIZER2 in the VERSION4 map.
        Boolean getEqualizerCustom2 = this.acquiredDataVersion4Map.get(AcquiredDataVersion4.EQUALIZER2);
        boolean result = (getEqualizerCustom2 != null && getEqualizerCustom2);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkGetEqualizerCustom2: return " + result);
        return result;
    }

    public boolean checkGetEqualizerCustom3() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkGetEqualizerCustom3.");
        // Same read for EQUALIZER3 in the VERSION4 map.
        Boolean getEqualizerCustom3 = this.acquiredDataVersion4Map.get(AcquiredDataVersion4.EQUALIZER3);
        boolean result = (getEqualizerCustom3 != null && getEqualizerCustom3);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkGetEqualizerCustom3: return " + result);
        return result;
    }

    public boolean checkGetEqualizerCustom1Version5() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkGetEqualizerCustom1.");
        // VERSION5 counterpart. It reads acquiredDataVersion5Map, which exists only after init
        // with VERSION5.
        Boolean getEqualizerCustom1 = this.acquiredDataVersion5Map.get(AcquiredDataVersion5.EQUALIZER);
        boolean result = (getEqualizerCustom1 != null && getEqualizerCustom1);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkGetEqualizerCustom1: return " + result);
        return result;
    }

    public boolean checkGetEqualizerCustom2Version5() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkGetEqualizerCustom2.");
        // Same read for EQUALIZER2 in the VERSION5 map.
        Boolean getEqualizerCustom2 = this.acquiredDataVersion5Map.get(AcquiredDataVersion5.EQUALIZER2);
        boolean result = (getEqualizerCustom2 != null && getEqualizerCustom2);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkGetEqualizerCustom2: return " + result);
        return result;
    }

    public boolean checkGetEqualizerCustom3Version5() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkGetEqualizerCustom3.");
        // Same read for EQUALIZER3 in the VERSION5 map.
        Boolean getEqualizerCustom3 = this.acquiredDataVersion5Map.get(AcquiredDataVersion5.EQUALIZER3);
        boolean result = (getEqualizerCustom3 != null && getEqualizerCustom3);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataAcquisitionManager checkGetEqualizerCustom3: return " + result);
        return result;
    }



}
