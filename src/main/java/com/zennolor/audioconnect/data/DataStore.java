/*
 * Keeps the app's settings, agreement versions, per-device records, usage counters and one-time
 * display flags in one private SharedPreferences file named by KEY_PREFERENCES. Global values sit
 * as strings or booleans under their own keys. Everything about a registered headphone lives in
 * one JSON object under KEY_DEVICES, keyed by address, which the device helpers read, change and
 * write back whole. Most per-device methods first pass the caller's address through getEdrAddress,
 * so either address of a pair reaches the same record. Agreement checks turn dotted version names
 * into integers through getVersionName and compare them with the stored integers, and
 * model-specific keys are picked by mapping a DeviceMmiConstants to a Constants.ModelType.
 */
package com.zennolor.audioconnect.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.HomeKeyData;
import com.zennolor.audioconnect.ui.manager.ViewState;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every call opens the preferences file by name and nothing is cached in fields, so several
 * DataStore objects built on the same Context see each other's writes once they are committed.
 */
public class DataStore {

    /**
     * Used to open the preferences file, query the package manager and resolve string resources;
     * it is set only by the constructor and must be non-null before any other method runs.
     */
    private Context context;
    /**
     * Each constant below is the literal key or field name under which a value is stored; changing
     * a string here leaves data saved under the old name unreachable, so values must stay fixed
     * once released.
     */
    private final static String KEY_VIEW_STATE = "viewState";
    /**
     * KEY_COLOR, KEY_NICKNAME, KEY_MODEL_ID, the two last-connect keys and KEY_SORT are field
     * names inside one device's JSON record, not top-level preference keys.
     */
    private final static String KEY_COLOR = "color";
    private final static String KEY_NICKNAME = "nickName";
    private final static String KEY_MODEL_ID = "modelID";
    private final static String KEY_LAST_CONNECT_POSITION = "lastConnectPosition";
    private final static String KEY_LAST_CONNECT_DATETIME = "lastConnectDatetime";
    /**
     * Top-level key whose value is a JSON object text shaped like
     * {"X":{"nickName":"a","modelID":"3","sort":"0"}}, one inner object per device address, with
     * every inner value held as a string.
     */
    private final static String KEY_DEVICES = "devices";
    /**
     * Ordering field written as a decimal string by setDevicesSort and read back as an int by
     * getSortedList's comparator, which relies on org.json converting numeric strings.
     */
    private final static String KEY_SORT = "sort";
    private final static String KEY_DATA_UPLOAD_DATE = "lastDataUploadDate";

    private final static String KEY_FILTER_POLICY = "KeyFilterPolicy";
    private final static String KEY_PHONE_COUNTRY = "KeyPhoneCountry";
    private final static String KEY_MOBILE_INFO = "keyMobileInfo";
    private final static String KEY_DEVICE_INFO = "keyDeviceInfo";
    private final static String KEY_PINPOINT_ENDPOINT = "pinpointEndpoint";
    private final static String KEY_NUMBER_OF_TURN_OFF_BY_APP = "keyNumberOfTurnOffByApp";

    private final static String KEY_APPENDPOINT_ARN = "KeyAppEndpointArn";
    private final static String KEY_SUBSCRIPTION_ARN = "KeySubscriptionArn";

    private final static String KEY_EVALUATION_INDUCTION = "KeyEvaluationInduction";
    private final static String KEY_NUMBER_OF_INITIALIZED_HEADPHONE_BY_APP = "numberOfInitializedHeadphoneByApp";

    private final static String KEY_NOTICE_LIST = "KeyNoticeList";

    private final static String KEY_IS_USED_JMV = "keyIsUsedJmv";
    private final static String KEY_IS_AGREED_PRIVACY_POLICY = "isAgreedPrivacyPolicy";

    private final static String KEY_AGREED_LOG_VERSION = "agreedLogVersion";
    private final static String KEY_AGREED_LOG_VERSION_PREVIOUS_SHOW = "agreedLogVersionPreviousShow";

    private final static String KEY_PRE_PRIVACY_POLICY_VERSION = "agreedPrivacyPolicyVersion";

    private final static String KEY_AGREED_ENABLE = "keyAgreedSearchEnable";

    private final static String KEY_AGREED_EULA_VERSION = "agreedEulaVersion";

    private final static String KEY_DEVICE_TOKEN = "deviceToken";
    private final static String KEY_LOCATION_PERMISSION = "locationPermissionShowed";
    private final static String KEY_LOCATION_PERMISSION_FIRST_SHOWED = "locationPermissionFirstShowed";

    private final static String KEY_NUMBER_OF_MODE_CHANGE_BY_APP = "KeyNumberOfModeChangeByApp";

    private final static String KEY_UUID = "uuid";

    private final static String KEY_UPDATE_DEVICE = "updateDevice";
    private final static String KEY_UPDATE_DEVICE_PARTNER = "updateDevicePartner";

    /**
     * There is one key per model type for each model-specific value; the if/else chains in the
     * getters and setters pick among them, so a new model needs a key here and a branch in every
     * chain that should handle it.
     */
    private final static String KEY_LATEST_FW_VERSION_AZ70 = "keyLatestFwVersionAz70";
    private final static String KEY_LATEST_FW_VERSION_AZ60 = "keyLatestFwVersionAz60";
    private final static String KEY_LATEST_FW_VERSION_AZ40 = "keyLatestFwVersionAz40";
    private final static String KEY_LATEST_FW_VERSION_AZ80 = "keyLatestFwVersionAz80";
    private final static String KEY_LATEST_FW_VERSION_A800 = "keyLatestFwVersionA800";
    private final static String KEY_LATEST_FW_VERSION_AZ60M2 = "keyLatestFwVersionAz60M2";
    private final static String KEY_LATEST_FW_VERSION_AZ40M2 = "keyLatestFwVersionAz40M2";
    private final static String KEY_LATEST_FW_VERSION_AZ100 = "keyLatestFwVersionAz100";
    private final static String KEY_LATEST_FW_VERSION_A1000 = "keyLatestFwVersionA1000";

    private final static String KEY_FW_DL_PATH_AZ70 = "keyFwDLPathAz70";
    private final static String KEY_FW_DL_PATH_AZ60 = "keyFwDLPathAz60";
    private final static String KEY_FW_DL_PATH_AZ40 = "keyFwDLPathAz40";
    private final static String KEY_FW_DL_PATH_AZ80 = "keyFwDLPathAz80";
    private final static String KEY_FW_DL_PATH_A800 = "keyFwDLPathA800";
    private final static String KEY_FW_DL_PATH_AZ60M2 = "keyFwDLPathAz60M2";
    private final static String KEY_FW_DL_PATH_AZ40M2 = "keyFwDLPathAz40M2";
    private final static String KEY_FW_DL_PATH_AZ100 = "keyFwDLPathAz100";
    private final static String KEY_FW_DL_PATH_A1000 = "keyFwDLPathA1000";

    private final static String KEY_APP_LAST_ACCESS_DATE = "keyAppLastAccessDate";
    private final static String KEY_FOTA_LAST_ACCESS_DATE_AZ70 = "keyFotaLastAccessDateAz70";
    private final static String KEY_FOTA_LAST_ACCESS_DATE_AZ60 = "keyFotaLastAccessDateAz60";
    private final static String KEY_FOTA_LAST_ACCESS_DATE_AZ40 = "keyFotaLastAccessDateAz40";
    private final static String KEY_FOTA_LAST_ACCESS_DATE_AZ80 = "keyFotaLastAccessDateAz80";
    private final static String KEY_FOTA_LAST_ACCESS_DATE_A800 = "keyFotaLastAccessDateA800";
    private final static String KEY_FOTA_LAST_ACCESS_DATE_AZ60M2 = "keyFotaLastAccessDateAz60M2";
    private final static String KEY_FOTA_LAST_ACCESS_DATE_AZ40M2 = "keyFotaLastAccessDateAz40M2";
    private final static String KEY_FOTA_LAST_ACCESS_DATE_AZ100 = "keyFotaLastAccessDateAz100";
    private final static String KEY_FOTA_LAST_ACCESS_DATE_A1000 = "keyFotaLastAccessDateA1000";

    private final static String KEY_APP_LATEST_VERSION = "keyAppLatestVersion";
    /**
     * Boolean flag set by setDeleteAllDataStoreFlg; since it lives in the same file,
     * preferenceDeleteAll wipes it along with everything else.
     */
    private final static String keyIsRefreshDataStore = "keyIsRefreshDataStore";

    private final static String KEY_HIDE_JUST_MY_VOICE = "keyHideJustMyVoice";
    private final static String KEY_HIDE_JUST_MY_VOICE_OVH = "keyHideJustMyVoiceOvH";
    private final static String KEY_OUTSIDE_CONTROL_EXPLAIN_DISPLAYED = "outsideControlExplainDisplayed";
    private final static String KEY_MAIN_TUTORIAL_DISPLAYED = "mainTutorialDisplayed";

    private final static String KEY_TROUBLE_MENU_ALLOW = "keyTroubleMenuAllow";

    private final static String KEY_ALEXA_GUIDANCE_SHOWED = "alexaGuidanceShowed";
    private final static String KEY_SHOWED_FW_PROMOTE_DIALOG = "showedFwPromoteDialog";
    private final static String KEY_SHOWED_FIND_ME = "showedFindMe";
    private final static String KEY_JUST_MY_VOICE_TUTORIAL_DISPLAYED = "keyJustMyVoiceTutorialDisplayed";

    private final static String KEY_DEVICE_CARE_DATE_AZ70 = "deviceCareNextDateAz70";
    private final static String KEY_DEVICE_CARE_SETTING_AZ70 = "deviceCareSettingAz70";
    private final static String KEY_DEVICE_CARE_DATE_AZ60 = "deviceCareNextDateAz60";
    private final static String KEY_DEVICE_CARE_SETTING_AZ60 = "deviceCareSettingAz60";
    private final static String KEY_DEVICE_CARE_DATE_AZ40 = "deviceCareNextDateAz40";
    private final static String KEY_DEVICE_CARE_SETTING_AZ40 = "deviceCareSettingAz40";
    private final static String KEY_DEVICE_CARE_DATE_AZ80 = "deviceCareNextDateAz80";
    private final static String KEY_DEVICE_CARE_SETTING_AZ80 = "deviceCareSettingAz80";
    private final static String KEY_DEVICE_CARE_DATE_A800 = "deviceCareNextDateA800";
    private final static String KEY_DEVICE_CARE_SETTING_A800 = "deviceCareSettingA800";
    private final static String KEY_DEVICE_CARE_DATE_AZ60M2 = "deviceCareNextDateAz60M2";
    private final static String KEY_DEVICE_CARE_SETTING_AZ60M2 = "deviceCareSettingAz60M2";
    private final static String KEY_DEVICE_CARE_DATE_AZ40M2 = "deviceCareNextDateAz40M2";
    private final static String KEY_DEVICE_CARE_SETTING_AZ40M2 = "deviceCareSettingAz40M2";
    private final static String KEY_DEVICE_CARE_DATE_AZ100 = "deviceCareNextDateAz100";
    private final static String KEY_DEVICE_CARE_SETTING_AZ100 = "deviceCareSettingAz100";
    /**
     * Usage times and the care push count are per-device fields stored inside the KEY_DEVICES
     * record, unlike the model-keyed care date and setting keys above.
     */
    private final static String KEY_DEVICE_CARE_USAGE_TIME_LEFT = "deviceCareUsageTimeLeft";
    private final static String KEY_DEVICE_CARE_USAGE_TIME_RIGHT = "deviceCareUsageTimeRight";
    private final static String KEY_DEVICE_NUMBER_OF_PUSH_FOR_CARE = "deviceNumberOfPushForCare";

    /**
     * Per-device fields: the firmware state holds the id of a Constants.FirmwareStateEnum and the
     * progress an integer, both as strings.
     */
    private final static String KEY_FIRMWARE_STATE = "firmwareState";
    private final static String KEY_FIRMWARE_PROGRESS = "firmwareProgress";

    private final static String KEY_DOWNLOADED_FIRMWARE_VERSION_A1000 = "downloadedFirmwareVersionA1000";
    private final static String KEY_DOWNLOADED_FIRMWARE_VERSION_A800 = "downloadedFirmwareVersionA800";
    private final static String KEY_DOWNLOADED_FIRMWARE_VERSION_AZ60 = "downloadedFirmwareVersionAZ60";
    private final static String KEY_DOWNLOADED_FIRMWARE_VERSION_AZ80 = "downloadedFirmwareVersionAZ80";
    private final static String KEY_DOWNLOADED_FIRMWARE_VERSION_AZ70 = "downloadedFirmwareVersionAZ70";
    private final static String KEY_DOWNLOADED_FIRMWARE_VERSION_AZ40 = "downloadedFirmwareVersionAZ40";
    private final static String KEY_DOWNLOADED_FIRMWARE_VERSION_AZ60M2 = "downloadedFirmwareVersionAZ60M2";
    private final static String KEY_DOWNLOADED_FIRMWARE_VERSION_AZ40M2 = "downloadedFirmwareVersionAZ40M2";
    private final static String KEY_DOWNLOADED_FIRMWARE_VERSION_AZ100 = "downloadedFirmwareVersionAZ100";

    private final static String KEY_MODE_CHANGING = "modeChanging";

    /**
     * Per-device field naming the partner address of a pair; getEdrAddress searches it so that the
     * partner's address resolves to this record.
     */
    private final static String KEY_PAIR_BD_ADDRESS = "pairBdAddress";

    private final static String KEY_FW_VERSION = "fwVersion";
    private final static String KEY_CONNECTION_FAILED = "keyConnectionFailed";

    private final static String KEY_EULA_AGREE_FAILED = "keyEulaAgreeFailed";
    private final static String KEY_EULA_AGREE_UUID = "keyEulaAgreeUuid";

    /**
     * Test counters and test model values are plain top-level strings, separate from any device
     * record.
     */
    private final static String KEY_TEST_MODEL = "testModel";
    private final static String KEY_TEST_BD_ADDRESS = "testBDaddress";
    private final static String KEY_TEST_KEY_CUSTOMIZE = "testKeyCustomize";
    private final static String KEY_TEST_SETTING = "testSetting";

    private final static String KEY_NUMBER_OF_PUSH_FOR_CHARGE_ERROR = "deviceNumberOfPushForChargeError";

    private final static String KEY_USAGE_GUIDE_NUMBER_OF_USES = "usageGuideNumberOfUses";

    private final static String KEY_TOAST_DISPLAY = "toastDisplay";

    private final static String KEY_KEY_CUSTIOMIZE_BALLOON_DISPLAYED = "keyCustomizeBalloonDisplayed";
    private final static String KEY_NUMBER_OF_MAIN_BALLOON_DISPLAYED = "mainBalloonDisplayed";

    private final static String KEY_DOLBY_ATMOS_DAIALOG_DISPLAYED = "dolbyAtmosDialogDisplayed";
    private final static String KEY_SKIP_DOLBY_ATMOS_NOTICE_DIALOG = "skipDolbyAtmosNoticeDialog";
    private final static String KEY_INTRODUCE_DOLBY_ATMOS_DISPLAYED = "introducedolbyAtmosDisplayed";

    private final static String KEY_AURACAST_CONNECT = "keyAuracastConnect";
    private final static String KEY_AURACAST_DISCONNECT = "keyAuracastDisconnect";
    private final static String KEY_AURACAST_SUB_CONNECT = "keyAuracastSubConnect";
    private final static String KEY_AURACAST_SUB_CHANGE = "keyAuracastSubChange";
    /**
     * These counter keys are public, while their values are chosen inside this class through the
     * TYPE_ constants below.
     */
    public final static String KEY_DEVLIST_CONNECT = "keyDevlistConnect";
    public final static String KEY_DEVLIST_DISCONNECT = "keyDevlistDisconnect";
    public final static String KEY_PAIRING_START = "keyPairingStart";
    public final static String KEY_PAIRING_SHOWED_HOWTO = "keyPairingShowedHowto";
    public final static String KEY_CUSTOM_QRCODE_FROM_CAMERA = "keyCustomQrcodeFromCamera";
    public final static String KEY_CUSTOM_QRCODE_FROM_IMAGE = "keyCustomQrcodeFromImage";
    public final static String KEY_CUSTOM_QRCODE_SHARE = "keyCustomQrcodeShare";

    /**
     * Values repeat across the groups, so each group has meaning only with its own counter
     * methods; for example TYPE_DEVLIST_DISCONNECT (1) passed to incrementNumberOfAuracast selects
     * KEY_AURACAST_DISCONNECT, because that family also maps 1 to disconnect.
     */
    public final static int TYPE_AURACAST_CONNECT = 0;
    public final static int TYPE_AURACAST_DISCONNECT = 1;
    public final static int TYPE_AURACAST_SUB_CONNECT = 2;
    public final static int TYPE_AURACAST_SUB_CHANGE = 3;
    public final static int TYPE_DEVLIST_CONNECT = 0;
    public final static int TYPE_DEVLIST_DISCONNECT = 1;
    /**
     * getPairingStartKeyString tests only for 1, so any value other than TYPE_PAIRING_START, not
     * just 0, counts as the how-to key.
     */
    public final static int TYPE_PAIRING_START = 1;
    public final static int TYPE_PAIRING_SHOWED_HOWTO = 0;
    public final static int TYPE_CUSTOM_QRCODE_FROM_CAMERA = 0;
    public final static int TYPE_CUSTOM_QRCODE_FROM_IMAGE = 1;
    public final static int TYPE_CUSTOM_QRCODE_SHARE = 2;

    private final static String KEY_HOME_KEY_CUSTOMIZE = "keyHomeKeyCustomize";
    private final static String KEY_HOME_KEY_DISPLAY_STATE = "keyHomeKeyDisplayState";

    private final static String KEY_BLUETOOTH_CONNECT_PERMISSION = "bluetoothConnectPermissionShowed";
    private final static String KEY_BLUETOOTH_CONNECT_PERMISSION_FIRST_SHOWED = "bluetoothConnectPermissionFirstShowed";

    private final static String kEY_NOTIFICATION_PERMISSION_SHOWED = "notificationPermissionShowed";
    private final static String kEY_NOTIFICATION_PERMISSION_FIRST_SHOWED = "notificationPermissionFirstShowed";

    /**
     * Indexes into the comma-separated usage-guide list; USAGE_GUIDE_MAX is that list's length
     * (12), and setUsageGuideNumberOfUses ignores any mode at or above it.
     */
    public final static int USAGE_GUIDE = 0;
    public final static int USAGE_GUIDE_FIND_ME = 1;
    public final static int USAGE_GUIDE_VOICE_GUIDANCE = 2;
    public final static int USAGE_GUIDE_KEY_CUSTOMIZE = 3;
    public final static int USAGE_GUIDE_HOME_CUSTOMIZE = 4;
    public final static int USAGE_GUIDE_HIGH_RESOLUTION = 5;
    public final static int USAGE_GUIDE_3_MULTI = 6;
    public final static int USAGE_GUIDE_ONE_TOUCH_CONV = 7;
    public final static int USAGE_GUIDE_DOLBY_ATMOS = 8;
    public final static int USAGE_GUIDE_NR = 9;
    public final static int USAGE_GUIDE_WEARING_TEST = 10;
    public final static int USAGE_GUIDE_LEAKAGE_PREVENTION = 11;
    public final static int USAGE_GUIDE_MAX = 12;

    /**
     * Per-device fields for the wearing test: two result integers and an execute flag stored as
     * "1" or "0".
     */
    private final static String KEY_WEARING_TEST_EXECUTE = "wearingTestExecute";
    private final static String KEY_WEARING_TEST_RESULT_LEFT = "wearingTestResultLeft";
    private final static String KEY_WEARING_TEST_RESULT_RIGHT = "wearingTestResultRight";

    /**
     * Stored as the log agreement when the user declines; versionNameToAppVersion turns it into
     * "00"+"00"+"00", which parses to 0 and sits below any real log version.
     */
    private static final String LOG_DISAGREE_VERSION = "0.0.00";

    /**
     * Returned by getWearingTestExecute (as 255) when no execute flag is stored, which lets
     * setWearingTestResult tell "never written" from "0" or "1".
     */
    private static final int NO_SETTING = 0xff;

    /**
     * Version kinds accepted by getVersionName; only APP_VER is visible outside this class.
     */
    public static final int APP_VER = 0;
    private static final int EULA_VER = 1;
    private static final int LOG_VER = 2;
    private static final int SEARCH_VER = 3;
    private static final int PRIVACY_VER = 4;

    private static final String SEARCH_SHOW_VERSION = "0200";
    private static final String SEARCH_DISABLE_VERSION = "0.0.00";

    /**
     * 与えられたバージョン種別に対応するバージョン値を数値で返す.
     *
     * @param versionKind バージョン種別
     * @return バージョン値. 取得・変換に失敗した場合は-1
     */
    public int getVersionName(int versionKind) {
        // Returns the integer form of a version name, for example 40400 for "4.4.0", or -1 when
        // the package lookup fails or the name cannot be converted.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getVersionName: argument was " + versionKind);
        String versionName;
        int ver = -1;

        try {
            versionName = "ERROR";
            PackageInfo pInfo;
            // The package lookup runs for every kind, so a NameNotFoundException returns -1 even
            // for kinds whose value comes from a fixed string.
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // LOG_VER, EULA_VER and PRIVACY_VER come from fixed strings here, while APP_VER and
            // SEARCH_VER take the installed package's versionName; raising one of the fixed
            // strings is what makes stored agreements compare as older. Any other kind keeps
            // "ERROR", which has no dots and converts to -1.
            switch (versionKind) {
                case LOG_VER:
                    versionName = "1.8.0";
                    break;
                case EULA_VER:
                    versionName = "4.4.0";
                    break;
                case PRIVACY_VER:
                    versionName = "4.4.0";
                    break;
                case SEARCH_VER:
                    versionName = pInfo.versionName;
                    break;
                case APP_VER:
                    versionName = pInfo.versionName;
                    break;
                default:
                    versionName = "ERROR";
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DataStore [method] getVersionName(): type is " + versionKind + ", versionName is " + versionName);
            // Tracing the fixed strings: "1.8.0" becomes "010800", so 10800, and "4.4.0" becomes
            // "040400", so 40400; stored agreement values are these same integers written as text.
            ver = versionNameToAppVersion(versionName);
            if (ver == -1) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DataStore [method] getVersionName(): failed :type is " + versionKind);
                return -1;
            }
            return ver;
        } catch (PackageManager.NameNotFoundException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DataStore [method] getVersionName(): failed :type is " + versionKind);
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Pattern.quote makes the split use a literal dot instead of the regex any-character; a name
     * must have exactly three parts of one or two characters each. "1.10.0" gives 11000, while
     * "4.4", "1..0" or "1.100.0" give -1. Parts are not checked to be digits, so a letter reaches
     * Integer.parseInt and throws NumberFormatException, which getVersionName does not catch.
     */
    private int versionNameToAppVersion(String versionName) {
        String[] versions = versionName.split(Pattern.quote("."));
        StringBuilder version = new StringBuilder();
        if (versions.length == 3) {
            // 各要素を2桁に揃えて連結する（例: 1.1.0 -> "010100" -> 10100）
            for (String strVersion : versions) {
                if (strVersion.length() > 2 || strVersion.length() == 0) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DataStore [Method] versionNameToAppVersion() AppVersion error");
                    return -1;
                }
                if (strVersion.length() == 1) {
                    version.append(0);
                }
                version.append(strVersion);
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DataStore [Method] versionNameToAppVersion() AppVersion is " + version);
            // Leading zeros vanish in parsing ("010800" gives 10800); padding each part to two
            // digits keeps the integers in the same order as the dotted names as long as every
            // part stays below 100.
            return Integer.parseInt(version.toString());
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DataStore [Method] versionNameToAppVersion() AppVersion error");
            return -1;
        }
    }

    /**
     * Holds the given Context; no preferences are read until a method is called.
     */
    public DataStore(Context con) {
        context = con;
    }

    // 汎用メソッド

    public final static String KEY_PREFERENCES = "com.zennolor.audioconnect.data";

    /**
     * Reports key presence only, regardless of type or value, so a log agreement stored as "0"
     * still counts as present.
     */
    private Boolean hasPreference(String key) {
        SharedPreferences pref;
        pref = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
        return pref.contains(key);
    }

    /**
     * Returns "" when the key is absent; if the key holds a boolean, SharedPreferences throws
     * ClassCastException here, so each key must always be written through the same overload.
     */
    private String loadPreferences(String key) {
        SharedPreferences pref;
        pref = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }

    /**
     * Returns false for an absent key, which is the starting state of every shown or displayed
     * flag that uses it.
     */
    private Boolean loadPreferencesBoolean(String key) {
        SharedPreferences pref;
        Boolean ret;
        pref = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
        ret = pref.getBoolean(key, false);
        return ret;
    }

    /**
     * Returns true for an absent key, so settings read through this helper start enabled until
     * something writes false; the initial value of ret is overwritten.
     */
    private Boolean loadPreferencesBooleanInitialTrue(String key) {
        SharedPreferences pref;
        Boolean ret = true;

        pref = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
        ret = pref.getBoolean(key, true);
        return ret;
    }

    /**
     * commit writes to disk synchronously before returning; its success result is ignored.
     */
    private void savePreferences(String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * putBoolean takes a primitive, so a null Boolean flag fails with NullPointerException when
     * unboxed.
     */
    private void savePreferences(String key, Boolean flag) {
        SharedPreferences pref = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, flag);
        editor.commit();
    }

    /**
     * Removes the key entirely, after which hasPreference reports false for it.
     */
    private void deletePreference(String key) {
        SharedPreferences pref = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Returns one field of one device's record from the KEY_DEVICES JSON, or "" when the device,
     * the field or valid JSON is missing, because every JSON failure is swallowed.
     */
    private String loadDevicePreferences(String bdAddress, String key) {
        String devices = loadPreferences(KEY_DEVICES);
        String ret = "";

        // A fresh install has no KEY_DEVICES value, and "{}" lets parsing succeed with an empty
        // map.
        if (devices.isEmpty()) devices = "{}";
        try {
            JSONObject parameters = new JSONObject(devices);
            // isNull is true both for an absent address and for an explicit JSON null, so neither
            // reaches getJSONObject.
            if (!parameters.isNull(bdAddress)) {
                ret = parameters.getJSONObject(bdAddress).getString(key);
            }
        } catch (Exception e) {
            // do nothing
        }

        return ret;
    }

    /**
     * Read-modify-write of the whole device map: it creates the device's record if absent, sets
     * one string field, writes the full JSON back, and then lets setDevicesSort rewrite it again;
     * parse failures are swallowed and nothing is saved.
     */
    private void saveDevicePreferences(String bdAddress, String key, String value) {
        String devices = loadPreferences(KEY_DEVICES);

        if (devices.isEmpty()) devices = "{}";
        try {
            JSONObject parameters = new JSONObject(devices);
            JSONObject parameter = new JSONObject("{}");
            if (!parameters.isNull(bdAddress)) {
                parameter = parameters.getJSONObject(bdAddress);
            }

            parameter.put(key, value);
            parameters.put(bdAddress, parameter);
            savePreferences(DataStore.KEY_DEVICES, parameters.toString());
            // setDevicesSort re-reads what was just saved and gives a sort value to any record
            // without one, so a device gets its ordering value on the first save that creates its
            // record and keeps it afterwards.
            setDevicesSort();

        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Counts stored device records; for "{}" names() returns null, the length call throws, and the
     * catch turns that into 0.
     */
    public int getSaveDevicesCount() {

        String devices = loadPreferences(KEY_DEVICES);

        if (devices.isEmpty()) devices = "{}";
        try {
            JSONObject parameters = new JSONObject(devices);
            return parameters.names().length();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns the stored device addresses in the order the JSON object yields its keys; an empty
     * map gives null names(), whose failure is caught and leaves the list empty.
     */
    public List<String> getDeviceBdAddressList() {
        List<String> bdAddressList = new ArrayList<String>();
        String devices = loadPreferences(KEY_DEVICES);

        try {
            if (devices.isEmpty()) devices = "{}";
            JSONObject parameters = new JSONObject(devices);
            JSONArray bdAddresses = parameters.names();
            for (int i = 0; i < bdAddresses.length(); ++i) {
                String bdAddress = bdAddresses.getString(i);
                bdAddressList.add(bdAddress);
            }
        } catch (Exception e) {
            // do nothing
        }

        return bdAddressList;
    }

    /**
     * 同意済みEULAバージョンが現在のEULAバージョン以上か判定する.
     *
     * @return True=同意済み
     */
    public Boolean isEulaAgreed() {
        // The stored value is the integer form written by setEulaAgreed, such as "40400"; empty
        // counts as 0, while non-numeric text makes Integer.valueOf throw uncaught.
        String agreedVersion = loadPreferences(KEY_AGREED_EULA_VERSION);
        Integer version = 0;
        if (!agreedVersion.isEmpty()) {
            version = Integer.valueOf(agreedVersion);
        }
        // Example: stored 40400 against current 40400 is agreed; stored 30000 against 40400 is
        // not. A stored version above the current one also counts as agreed.
        return version >= getVersionName(EULA_VER);
    }

    /**
     * EULA同意時に現在のEULAバージョンを保存する.
     *
     * @param agreed 同意したか
     */
    public void setEulaAgreed(Boolean agreed) {
        // Only true writes; passing false leaves any earlier agreed version in place.
        if (agreed) {
            savePreferences(KEY_AGREED_EULA_VERSION, String.valueOf(getVersionName(EULA_VER)));
        }
    }

    /**
     * EULA変更通知ダイアログを表示するか判定する.
     *
     * @return True=過去に同意済みで、現在のバージョンには未同意
     */
    public boolean isShowEulaChangeNoticeDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isShowEulaChangeNoticeDialog: called");
        String agreedVersion = loadPreferences(KEY_AGREED_EULA_VERSION);
        boolean isShow;
        // True only when some earlier agreement is stored and it is below the current EULA
        // version; with nothing stored this returns false.
        if (agreedVersion != null && !agreedVersion.isEmpty()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isShowEulaChangeNoticeDialog: eula already agree.");
            isShow = !isEulaAgreed();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isShowEulaChangeNoticeDialog: eula not agree yet.");
            isShow = false;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isShowEulaChangeNoticeDialog: returned " + isShow);
        return isShow;
    }

    /**
     * 同意済みEULAバージョンが現在のEULAバージョンと一致するか判定する.
     *
     * @return True=一致
     */
    public boolean isAgreedEulaVersionEqualCurrent() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isAgreedEulaVersionEqualCurrent: called");
        String agreedVersion = loadPreferences(KEY_AGREED_EULA_VERSION);
        boolean isEqual = false;
        Integer eulaAgreedVersion = 0;
        if (!agreedVersion.isEmpty()) {
            eulaAgreedVersion = Integer.valueOf(agreedVersion);
        }
        int currentEulaVersion = getVersionName(EULA_VER);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isAgreedEulaVersionEqualCurrent: eulaAgreedVersion was " + eulaAgreedVersion);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isAgreedEulaVersionEqualCurrent: currentEulaVersion was " + currentEulaVersion);
        // Integer compared with int unboxes, so this is a numeric comparison; unlike isEulaAgreed,
        // a stored version above the current one gives false.
        if (eulaAgreedVersion == currentEulaVersion) {
            isEqual = true;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isAgreedEulaVersionEqualCurrent: returned " + isEqual);
        return isEqual;
    }

    /**
     * ログ送信に同意済みか判定する. 中国向け仕様の場合は常に非同意とする.
     *
     * @return True=同意済み
     */
    public Boolean isLogAgreed() {
        // In the China-specific setup every call also writes a disagreement through
        // setLogAgreed(false), which updates both log keys as a side effect of this check.
        if (Constants.isSupportForChinaSpecific(context)) {
            setLogAgreed(false);
            return false;
        }
        // A disagreement is stored as 0, so it fails the comparison against the current log
        // version (10800); an unset key also reads as 0.
        String agreedVersion = loadPreferences(KEY_AGREED_LOG_VERSION);
        Integer version = 0;
        if (!agreedVersion.isEmpty()) {
            version = Integer.valueOf(agreedVersion);
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isLogAgreed is : " + (version >= getVersionName(LOG_VER)));
        return version >= getVersionName(LOG_VER);
    }

    /**
     * True once setLogAgreed has run, whether the user agreed or declined, because both branches
     * write this key; deleteLogAgreeKey makes it false again.
     */
    public Boolean hasLogAgreedKey() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore hasLogAgreedKey: called.");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore hasLogAgreedKey: returned " + hasPreference(KEY_AGREED_LOG_VERSION));
        return hasPreference(KEY_AGREED_LOG_VERSION);
    }

    public void deleteLogAgreeKey() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore deleteLogAgreeKey: called.");
        deletePreference(KEY_AGREED_LOG_VERSION);
    }

    /**
     * 最新のログ同意ダイアログを表示するか判定する.
     *
     * @return True=前回表示したバージョンより現在のバージョンが新しい
     */
    public boolean isShowLatestLogAgreeDialog() {
        // Compares the log version last recorded by setLogAgreed against the current one,
        // regardless of what the user chose that time.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isShowLatestLogAgreeDialog: called.");
        String previousVersion = loadPreferences(KEY_AGREED_LOG_VERSION_PREVIOUS_SHOW);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isShowLatestLogAgreeDialog: previousLogAgreeVersion was " + previousVersion);
        boolean isShow = false;
        int previousLogAgreeVersion;
        if (!previousVersion.isEmpty()) {
            previousLogAgreeVersion = Integer.valueOf(previousVersion);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isShowLatestLogAgreeDialog: previousLogAgreeVersion was empty, so version was 0.");
            previousLogAgreeVersion = 0;
        }
        int currentLogAgreeVersion = getVersionName(LOG_VER);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isShowLatestLogAgreeDialog: currentLogAgreeVersion was " + currentLogAgreeVersion);
        // Example: nothing stored gives 0, and 10800 > 0 shows the dialog; after setLogAgreed
        // stores 10800 the check is false until the fixed log version string is raised.
        if (currentLogAgreeVersion > previousLogAgreeVersion) {
            isShow = true;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isShowLatestLogAgreeDialog: returned " + isShow);
        return isShow;
    }

    /**
     * ログ送信の同意状態を保存する.
     *
     * @param agreed 同意したか
     */
    public void setLogAgreed(Boolean agreed) {
        // Agreement stores the current log version; refusal stores 0 from LOG_DISAGREE_VERSION,
        // which isLogAgreed reads as not agreed.
        if (agreed) {
            savePreferences(KEY_AGREED_LOG_VERSION, String.valueOf(getVersionName(LOG_VER)));
        } else {
            savePreferences(KEY_AGREED_LOG_VERSION, String.valueOf(versionNameToAppVersion(LOG_DISAGREE_VERSION)));
        }
        // Written on both branches, so isShowLatestLogAgreeDialog stops returning true for this
        // version whichever answer was given.
        savePreferences(KEY_AGREED_LOG_VERSION_PREVIOUS_SHOW, String.valueOf(getVersionName(LOG_VER)));
    }

    /**
     * Reads the flag twice, once for the log line and once for the result; it is false until
     * setLocationPermissionShowed(true).
     */
    public Boolean isLocationPermissionShowed() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isLocationPermissionShowed is : " + loadPreferencesBoolean(KEY_LOCATION_PERMISSION));
        return loadPreferencesBoolean(KEY_LOCATION_PERMISSION);
    }

    public void setLocationPermissionShowed(boolean isShow) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setLocationPermissionShowed is : " + isShow);
        savePreferences(KEY_LOCATION_PERMISSION, isShow);
    }

    public Boolean isLocationPermissionFirstShowed() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isLocationPermissionFirstShowed is : " + loadPreferencesBoolean(KEY_LOCATION_PERMISSION_FIRST_SHOWED));
        return loadPreferencesBoolean(KEY_LOCATION_PERMISSION_FIRST_SHOWED);
    }

    /**
     * One-way flag: it only ever writes true, and nothing in this class sets it back to false
     * except preferenceDeleteAll.
     */
    public void setLocationPermissionFirstShowed() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setLocationPermissionFirstShowed()");
        if (!isLocationPermissionFirstShowed()) {
            savePreferences(KEY_LOCATION_PERMISSION_FIRST_SHOWED, true);
        }
    }

    /**
     * Defaults to false until setAlexaGuideShowed stores true.
     */
    public Boolean isAlexaGuideShowed() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isLogEverAgreed is : " + loadPreferencesBoolean(KEY_ALEXA_GUIDANCE_SHOWED));
        return loadPreferencesBoolean(KEY_ALEXA_GUIDANCE_SHOWED);
    }

    /**
     * Both branches store the flag as given; a null argument fails with NullPointerException at
     * the if.
     */
    public void setAlexaGuideShowed(Boolean showed) {
        if (showed) {
            savePreferences(KEY_ALEXA_GUIDANCE_SHOWED, showed);
        } else {
            savePreferences(KEY_ALEXA_GUIDANCE_SHOWED, showed);
        }
    }

    /**
     * Returns the decimal string written by setmodelID, or "" when none is stored; callers such as
     * existsRegisteredTwsDevice parse it with Integer.parseInt.
     */
    public String getmodelID(String bdAddress) {
        return loadDevicePreferences(getEdrAddress(bdAddress), KEY_MODEL_ID);
    }

    /**
     * Stores under the address exactly as given, without mapping through getEdrAddress, so this
     * write can create a device's record under that address.
     */
    public void setmodelID(String bdAddress, Integer modelID) {
        saveDevicePreferences(bdAddress, KEY_MODEL_ID, modelID.toString());
    }

    /**
     * Defaults to false until setSerachEnabled stores true.
     */
    public Boolean isSerachEnabled() {
        boolean enabled = loadPreferencesBoolean(KEY_AGREED_ENABLE);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isSerachEnabled is : " + enabled);
        return enabled;
    }

    public void setSerachEnabled(Boolean enabled) {
        savePreferences(KEY_AGREED_ENABLE, enabled);
    }

    /**
     * Each call parses the device JSON several times: once per stored device inside getEdrAddress
     * and twice more for the log line and the result.
     */
    public String getNickname(String bdAddress) {
        String edrAddress = getEdrAddress(bdAddress);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getNickname : " + loadDevicePreferences(edrAddress, KEY_NICKNAME));
        return loadDevicePreferences(edrAddress, KEY_NICKNAME);
    }

    public void setNickname(String bdAddress, String nickname) {
        saveDevicePreferences(getEdrAddress(bdAddress), KEY_NICKNAME, nickname);
    }

    /**
     * Passes the stored color name, or "" when none is stored, to Constants.getColor, which
     * decides the value returned.
     */
    public Constants.DeviceColor getColor(String bdAddress) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getColor : " + loadDevicePreferences(bdAddress, KEY_COLOR));
        return Constants.getColor(loadDevicePreferences(getEdrAddress(bdAddress), KEY_COLOR));
    }

    /**
     * Stores the color's name string, which getColor hands back to Constants.getColor.
     */
    public void setColor(String bdAddress, Constants.DeviceColor color) {
        saveDevicePreferences(getEdrAddress(bdAddress), KEY_COLOR, color.getColorName());
    }

    /**
     * The -1 limit keeps trailing empty fields, so positions keep their indexes; an unset value
     * splits into a single empty string.
     */
    public String[] getGpsPosition(String bdAddress) {
        String[] position = loadDevicePreferences(getEdrAddress(bdAddress), KEY_LAST_CONNECT_POSITION).split(",", -1);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getGpsPosition : " + position);
        return position;
    }

    /**
     * GPS位置情報の保存状況を返す.
     *
     * @param bdAddress
     * @return 0=前半・後半とも有り, 1=前半のみ, 2=後半のみ, -1=無し
     */
    public Integer getGpsDataState(String bdAddress) {
        // Examples: "" gives length 1 and -1; "a,b,c,d" gives 0; "a,b" or "a,b,," gives 1; ",,c,d"
        // gives 2; ",,,"  gives -1 because no pair is filled.
        String[] gpsArray = getGpsPosition(bdAddress);
        Integer ret = -1;
        if (gpsArray.length == 1) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isGpsDataExists: lenght of gpsArray got from preference was 1, so return no gps location.");
            return ret;
        }
        // The first pair needs at least two elements, which the length-1 early return above
        // ensures.
        boolean hasFirst = !gpsArray[0].equals("") && !gpsArray[1].equals("");
        // The second pair counts only when exactly four fields were stored.
        boolean hasSecond = gpsArray.length == 4 && !gpsArray[2].equals("") && !gpsArray[3].equals("");
        if (hasFirst && hasSecond) {
            ret = 0;
        } else if (hasFirst) {
            ret = 1;
        } else if (hasSecond) {
            ret = 2;
        }
        return ret;
    }

    /**
     * Joined with commas to match the split in getGpsPosition; an element that itself contains a
     * comma would shift every later index on reading.
     */
    public void setGpsPosition(String bdAddress, String[] position) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setGpsPosition : " + position);
        saveDevicePreferences(getEdrAddress(bdAddress), KEY_LAST_CONNECT_POSITION, TextUtils.join(",", position));
    }

    /**
     * Split with -1 like getGpsPosition, so empty trailing datetimes keep their places; unset
     * gives one empty element.
     */
    public String[] getGpsDatetime(String bdAddress) {
        return loadDevicePreferences(getEdrAddress(bdAddress), KEY_LAST_CONNECT_DATETIME).split(",", -1);
    }

    public void setGpsDatetime(String bdAddress, String[] datetime) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setGpsDatetime : " + datetime);
        saveDevicePreferences(getEdrAddress(bdAddress), KEY_LAST_CONNECT_DATETIME, TextUtils.join(",", datetime));
    }

    /**
     * Reads the previous state only so the log line can show the transition.
     */
    public void setViewState(ViewState.ViewStateEnum state) {
        int before = getViewState();
        savePreferences(KEY_VIEW_STATE, String.valueOf(state.getId()));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setViewState is : " + before + " -> " + state.getId());
    }

    /**
     * Falls back to STATE_NONE's id when nothing is stored, since Integer.parseInt("") throws
     * NumberFormatException.
     */
    public int getViewState() {
        String value = loadPreferences(KEY_VIEW_STATE);
        int state = ViewState.ViewStateEnum.STATE_NONE.getId();
        try {
            state = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getViewState is : " + state);
        return state;
    }

    /**
     * Returns "00.00" both for a model type with no branch below and for a known model whose
     * version was never saved.
     */
    public String getDownloadedFirmwareVersion(DeviceMmiConstants model) {
        Constants.ModelType type = Constants.getModelType(model);
        String version = "00.00";
        String key;
        if (type == Constants.ModelType.EAH_AZ70) {
            key = KEY_DOWNLOADED_FIRMWARE_VERSION_AZ70;
        } else if (type == Constants.ModelType.EAH_A800) {
            key = KEY_DOWNLOADED_FIRMWARE_VERSION_A800;
        } else if (type == Constants.ModelType.EAH_AZ60) {
            key = KEY_DOWNLOADED_FIRMWARE_VERSION_AZ60;
        } else if (type == Constants.ModelType.EAH_AZ40) {
            key = KEY_DOWNLOADED_FIRMWARE_VERSION_AZ40;
        } else if (type == Constants.ModelType.EAH_AZ80) {
            key = KEY_DOWNLOADED_FIRMWARE_VERSION_AZ80;
        } else if (type == Constants.ModelType.EAH_AZ60M2) {
            key = KEY_DOWNLOADED_FIRMWARE_VERSION_AZ60M2;
        } else if (type == Constants.ModelType.EAH_AZ40M2) {
            key = KEY_DOWNLOADED_FIRMWARE_VERSION_AZ40M2;
        } else if (type == Constants.ModelType.EAH_AZ100) {
            key = KEY_DOWNLOADED_FIRMWARE_VERSION_AZ100;
        } else if (type == Constants.ModelType.EAH_A1000) {
            key = KEY_DOWNLOADED_FIRMWARE_VERSION_A1000;
        } else {
            return version;
        }

        String saved = loadPreferences(key);
        if (!saved.equals("")) {
            version = saved;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore Downloaded Firmware is : " + version);
        return version;
    }

    /**
     * A model type with no branch below is ignored, so its version is not stored.
     */
    public void setDownloadedFirmwareVersion(String version, DeviceMmiConstants model) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setDownloadedFirmwareVersion: called argument version was " + version + ", model was " + model);
        Constants.ModelType type = Constants.getModelType(model);
        String key;
        if (type == Constants.ModelType.EAH_AZ70) {
            key = KEY_DOWNLOADED_FIRMWARE_VERSION_AZ70;
        } else if (type == Constants.ModelType.EAH_A800) {
            key = KEY_DOWNLOADED_FIRMWARE_VERSION_A800;
        } else if (type == Constants.ModelType.EAH_AZ60) {
            key = KEY_DOWNLOADED_FIRMWARE_VERSION_AZ60;
        } else if (type == Constants.ModelType.EAH_AZ40) {
            key = KEY_DOWNLOADED_FIRMWARE_VERSION_AZ40;
        } else if (type == Constants.ModelType.EAH_AZ80) {
            key = KEY_DOWNLOADED_FIRMWARE_VERSION_AZ80;
        } else if (type == Constants.ModelType.EAH_AZ60M2) {
            key = KEY_DOWNLOADED_FIRMWARE_VERSION_AZ60M2;
        } else if (type == Constants.ModelType.EAH_AZ40M2) {
            key = KEY_DOWNLOADED_FIRMWARE_VERSION_AZ40M2;
        } else if (type == Constants.ModelType.EAH_AZ100) {
            key = KEY_DOWNLOADED_FIRMWARE_VERSION_AZ100;
        } else if (type == Constants.ModelType.EAH_A1000) {
            key = KEY_DOWNLOADED_FIRMWARE_VERSION_A1000;
        } else {
            return;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore Downloaded Firmware set : " + version);
        savePreferences(key, version);
    }

    /**
     * Stored value is a FirmwareStateEnum id as text; empty or non-numeric text falls back to
     * FIRM_STATE_LATEST's id.
     */
    public int getFirmwareState(String bdAddress) {
        String state = loadDevicePreferences(getEdrAddress(bdAddress), KEY_FIRMWARE_STATE);
        if (state == "") {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore Firmware State is '', setting FIRM_STATE_LATEST");
            setFirmwareState(bdAddress, Constants.FirmwareStateEnum.FIRM_STATE_LATEST);
        }
        int ret = Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId();
        try {
            ret = Integer.parseInt(state);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore Firmware State is : " + ret);
        return ret;
    }

    /**
     * getEdrAddress returns its argument when no record matches, so the stored address is used
     * directly only when the mapped result is empty.
     */
    public void setFirmwareState(String bdAddress, Constants.FirmwareStateEnum state) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore Firmware State set : " + state);
        String edrAddress = getEdrAddress(bdAddress);
        if (edrAddress.isEmpty()) {
            saveDevicePreferences(bdAddress, KEY_FIRMWARE_STATE, String.valueOf(state.getId()));
        } else {
            saveDevicePreferences(edrAddress, KEY_FIRMWARE_STATE, String.valueOf(state.getId()));
        }
    }

    /**
     * Returns -1 when no progress is stored or it is not numeric, which keeps "unknown" apart from
     * a real 0.
     */
    public int getFirmwareProgress(String bdAddress) {
        String progress = loadDevicePreferences(getEdrAddress(bdAddress), KEY_FIRMWARE_PROGRESS);
        int ret;
        try {
            ret = Integer.parseInt(progress);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ret = -1;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore Firmware Progress is : " + ret);
        return ret;
    }

    public void setFirmwareProgress(String bdAddress, int progress) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore Firmware Progress set : " + progress);
        saveDevicePreferences(getEdrAddress(bdAddress), KEY_FIRMWARE_PROGRESS, String.valueOf(progress));
    }

    /**
     * A single global value, not part of any device record; each call overwrites the previous
     * update device.
     */
    public void setCurrentUpdateDevice(String bdAddress) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setCurrentUpdateDevice : " + bdAddress);
        savePreferences(KEY_UPDATE_DEVICE, bdAddress);
    }

    public String getCurrentUpdateDevice() {
        String bdAddress = loadPreferences(KEY_UPDATE_DEVICE);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getCurrentUpdateDevice : " + bdAddress);
        return bdAddress;
    }

    /**
     * Global like the update device itself; the pair's other address is kept separately so both
     * can be looked up during an update.
     */
    public void setCurrentUpdateDevicePartner(String bdAddress) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setCurrentUpdateDevicePartner : " + bdAddress);
        savePreferences(KEY_UPDATE_DEVICE_PARTNER, bdAddress);
    }

    public String getCurrentUpdateDevicePartner() {
        String bdAddress = loadPreferences(KEY_UPDATE_DEVICE_PARTNER);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getCurrentUpdateDevicePartner : " + bdAddress);
        return bdAddress;
    }

    /**
     * Defaults to false until setModeChanging(true) has been committed.
     */
    public Boolean isModeChanging() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isModeChanging is : " + loadPreferencesBoolean(KEY_MODE_CHANGING));
        return loadPreferencesBoolean(KEY_MODE_CHANGING);
    }

    /**
     * Both branches store the same value; a null argument fails at the if with
     * NullPointerException.
     */
    public void setModeChanging(Boolean changing) {
        if (changing) {
            savePreferences(KEY_MODE_CHANGING, changing);
        } else {
            savePreferences(KEY_MODE_CHANGING, changing);
        }
    }

    /**
     * Returns the date string as stored inside the mapped device record, or "" when none is
     * stored.
     */
    public String getLastDataUploadDate(String bdAddress) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getLastDataUploadDate : " + loadDevicePreferences(bdAddress, KEY_DATA_UPLOAD_DATE));
        return loadDevicePreferences(getEdrAddress(bdAddress), KEY_DATA_UPLOAD_DATE);
    }

    public void setLastDataUploadDate(String bdAddress, String date) {
        saveDevicePreferences(getEdrAddress(bdAddress), KEY_DATA_UPLOAD_DATE, date);
    }

    /**
     * Returns "" for a model type without a branch as well as for a model never written, so
     * callers cannot tell those two cases apart.
     */
    public String getFotaLastAccessDate(DeviceMmiConstants model) {
        Constants.ModelType type = Constants.getModelType(model);
        String key;
        if (type == Constants.ModelType.EAH_AZ70) {
            key = KEY_FOTA_LAST_ACCESS_DATE_AZ70;
        } else if (type == Constants.ModelType.EAH_A800) {
            key = KEY_FOTA_LAST_ACCESS_DATE_A800;
        } else if (type == Constants.ModelType.EAH_AZ60) {
            key = KEY_FOTA_LAST_ACCESS_DATE_AZ60;
        } else if (type == Constants.ModelType.EAH_AZ40) {
            key = KEY_FOTA_LAST_ACCESS_DATE_AZ40;
        } else if (type == Constants.ModelType.EAH_AZ80) {
            key = KEY_FOTA_LAST_ACCESS_DATE_AZ80;
        } else if (type == Constants.ModelType.EAH_AZ60M2) {
            key = KEY_FOTA_LAST_ACCESS_DATE_AZ60M2;
        } else if (type == Constants.ModelType.EAH_AZ40M2) {
            key = KEY_FOTA_LAST_ACCESS_DATE_AZ40M2;
        } else if (type == Constants.ModelType.EAH_AZ100) {
            key = KEY_FOTA_LAST_ACCESS_DATE_AZ100;
        } else if (type == Constants.ModelType.EAH_A1000) {
            key = KEY_FOTA_LAST_ACCESS_DATE_A1000;
        } else {
            return "";
        }

        String date = loadPreferences(key);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getFotaLastAccessDate() key:" + key + ",date:" + date);
        return date;
    }

    /**
     * A model type with no branch below returns without storing the date.
     */
    public void setFotaLastAccessDate(DeviceMmiConstants model, String date) {
        Constants.ModelType type = Constants.getModelType(model);
        String key;
        if (type == Constants.ModelType.EAH_AZ70) {
            key = KEY_FOTA_LAST_ACCESS_DATE_AZ70;
        } else if (type == Constants.ModelType.EAH_A800) {
            key = KEY_FOTA_LAST_ACCESS_DATE_A800;
        } else if (type == Constants.ModelType.EAH_AZ60) {
            key = KEY_FOTA_LAST_ACCESS_DATE_AZ60;
        } else if (type == Constants.ModelType.EAH_AZ40) {
            key = KEY_FOTA_LAST_ACCESS_DATE_AZ40;
        } else if (type == Constants.ModelType.EAH_AZ80) {
            key = KEY_FOTA_LAST_ACCESS_DATE_AZ80;
        } else if (type == Constants.ModelType.EAH_AZ60M2) {
            key = KEY_FOTA_LAST_ACCESS_DATE_AZ60M2;
        } else if (type == Constants.ModelType.EAH_AZ40M2) {
            key = KEY_FOTA_LAST_ACCESS_DATE_AZ40M2;
        } else if (type == Constants.ModelType.EAH_AZ100) {
            key = KEY_FOTA_LAST_ACCESS_DATE_AZ100;
        } else if (type == Constants.ModelType.EAH_A1000) {
            key = KEY_FOTA_LAST_ACCESS_DATE_A1000;
        } else {
            return;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setFotaLastAccessDate() key:" + key + ",date:" + date);
        savePreferences(key, date);
    }

    /**
     * Returns the stored latest version text for the model, "" when unset or when the model type
     * has no branch here.
     */
    public String getLatestFwVersion(DeviceMmiConstants model) {
        Constants.ModelType type = Constants.getModelType(model);
        String key;
        if (type == Constants.ModelType.EAH_AZ70) {
            key = KEY_LATEST_FW_VERSION_AZ70;
        } else if (type == Constants.ModelType.EAH_A800) {
            key = KEY_LATEST_FW_VERSION_A800;
        } else if (type == Constants.ModelType.EAH_AZ60) {
            key = KEY_LATEST_FW_VERSION_AZ60;
        } else if (type == Constants.ModelType.EAH_AZ40) {
            key = KEY_LATEST_FW_VERSION_AZ40;
        } else if (type == Constants.ModelType.EAH_AZ80) {
            key = KEY_LATEST_FW_VERSION_AZ80;
        } else if (type == Constants.ModelType.EAH_AZ60M2) {
            key = KEY_LATEST_FW_VERSION_AZ60M2;
        } else if (type == Constants.ModelType.EAH_AZ40M2) {
            key = KEY_LATEST_FW_VERSION_AZ40M2;
        } else if (type == Constants.ModelType.EAH_AZ100) {
            key = KEY_LATEST_FW_VERSION_AZ100;
        } else if (type == Constants.ModelType.EAH_A1000) {
            key = KEY_LATEST_FW_VERSION_A1000;
        } else {
            return "";
        }

        String latestFwVersion = loadPreferences(key);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getLatestFwVersion() key:" + key + ",latestFwVersion:" + latestFwVersion);
        return latestFwVersion;
    }

    /**
     * Stores the text as given, without checking its format; unmatched model types are ignored.
     */
    public void setLatestFwVersion(DeviceMmiConstants model, String latestFwVersion) {
        Constants.ModelType type = Constants.getModelType(model);
        String key;
        if (type == Constants.ModelType.EAH_AZ70) {
            key = KEY_LATEST_FW_VERSION_AZ70;
        } else if (type == Constants.ModelType.EAH_A800) {
            key = KEY_LATEST_FW_VERSION_A800;
        } else if (type == Constants.ModelType.EAH_AZ60) {
            key = KEY_LATEST_FW_VERSION_AZ60;
        } else if (type == Constants.ModelType.EAH_AZ40) {
            key = KEY_LATEST_FW_VERSION_AZ40;
        } else if (type == Constants.ModelType.EAH_AZ80) {
            key = KEY_LATEST_FW_VERSION_AZ80;
        } else if (type == Constants.ModelType.EAH_AZ60M2) {
            key = KEY_LATEST_FW_VERSION_AZ60M2;
        } else if (type == Constants.ModelType.EAH_AZ40M2) {
            key = KEY_LATEST_FW_VERSION_AZ40M2;
        } else if (type == Constants.ModelType.EAH_AZ100) {
            key = KEY_LATEST_FW_VERSION_AZ100;
        } else if (type == Constants.ModelType.EAH_A1000) {
            key = KEY_LATEST_FW_VERSION_A1000;
        } else {
            return;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setLatestFwVersion() key:" + key + ",latestFwVersion:" + latestFwVersion);
        savePreferences(key, latestFwVersion);
    }

    /**
     * Returns the stored download path for the model, or "" when unset or the model type has no
     * branch.
     */
    public String getDLPath(DeviceMmiConstants model) {
        Constants.ModelType type = Constants.getModelType(model);
        String key;
        if (type == Constants.ModelType.EAH_AZ70) {
            key = KEY_FW_DL_PATH_AZ70;
        } else if (type == Constants.ModelType.EAH_A800) {
            key = KEY_FW_DL_PATH_A800;
        } else if (type == Constants.ModelType.EAH_AZ60) {
            key = KEY_FW_DL_PATH_AZ60;
        } else if (type == Constants.ModelType.EAH_AZ40) {
            key = KEY_FW_DL_PATH_AZ40;
        } else if (type == Constants.ModelType.EAH_AZ80) {
            key = KEY_FW_DL_PATH_AZ80;
        } else if (type == Constants.ModelType.EAH_AZ60M2) {
            key = KEY_FW_DL_PATH_AZ60M2;
        } else if (type == Constants.ModelType.EAH_AZ40M2) {
            key = KEY_FW_DL_PATH_AZ40M2;
        } else if (type == Constants.ModelType.EAH_AZ100) {
            key = KEY_FW_DL_PATH_AZ100;
        } else if (type == Constants.ModelType.EAH_A1000) {
            key = KEY_FW_DL_PATH_A1000;
        } else {
            return "";
        }

        String path = loadPreferences(key);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getDLPath() key:" + key + ",path:" + path);
        return path;
    }

    /**
     * Writes the path under the model's KEY_FW_DL_PATH key; the log text names setLatestFwVersion
     * but the key written is the path key.
     */
    public void setDLPath(DeviceMmiConstants model, String path) {
        Constants.ModelType type = Constants.getModelType(model);
        String key;
        if (type == Constants.ModelType.EAH_AZ70) {
            key = KEY_FW_DL_PATH_AZ70;
        } else if (type == Constants.ModelType.EAH_A800) {
            key = KEY_FW_DL_PATH_A800;
        } else if (type == Constants.ModelType.EAH_AZ60) {
            key = KEY_FW_DL_PATH_AZ60;
        } else if (type == Constants.ModelType.EAH_AZ40) {
            key = KEY_FW_DL_PATH_AZ40;
        } else if (type == Constants.ModelType.EAH_AZ80) {
            key = KEY_FW_DL_PATH_AZ80;
        } else if (type == Constants.ModelType.EAH_AZ60M2) {
            key = KEY_FW_DL_PATH_AZ60M2;
        } else if (type == Constants.ModelType.EAH_AZ40M2) {
            key = KEY_FW_DL_PATH_AZ40M2;
        } else if (type == Constants.ModelType.EAH_AZ100) {
            key = KEY_FW_DL_PATH_AZ100;
        } else if (type == Constants.ModelType.EAH_A1000) {
            key = KEY_FW_DL_PATH_A1000;
        } else {
            return;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setLatestFwVersion() key:" + key + ",path:" + path);
        savePreferences(key, path);
    }

    // アプリの最終利用日及び最新バージョン

    /**
     * 設定されたアプリの最終利用日を返す.
     *
     * @return 日付文字列. 未設定の場合は空文字
     */
    public String getAppLastAccessDate() {
        return loadPreferences(KEY_APP_LAST_ACCESS_DATE);
    }

    /**
     * アプリの最終利用日を設定.
     *
     * @param accessYearMonthDay 日付文字列
     */
    public void setAppLastAccessDate(String accessYearMonthDay) {
        savePreferences(KEY_APP_LAST_ACCESS_DATE, accessYearMonthDay);
    }

    /**
     * 保存されたアプリの最新バージョンを返す.
     *
     * @return 最新バージョン文字列. 未設定の場合は空文字
     */
    public String getAppLatestVersion() {
        return loadPreferences(KEY_APP_LATEST_VERSION);
    }

    /**
     * アプリの最新バージョンを設定します。
     *
     * @param latestVersion 最新バージョン文字列
     */
    public void setAppLatestVersion(String latestVersion) {
        savePreferences(KEY_APP_LATEST_VERSION, latestVersion);
    }


    /**
     * データストア全削除済みフラグを返す.
     *
     * @return True=全削除済み
     */
    public boolean getDeleteAllDataStoreFlg() {
        // False until setDeleteAllDataStoreFlg runs; preferenceDeleteAll clears it, so after a
        // wipe it reads false again.
        return loadPreferencesBoolean(keyIsRefreshDataStore);
    }

    /**
     * One-way: there is no method here that writes false.
     */
    public void setDeleteAllDataStoreFlg() {
        savePreferences(keyIsRefreshDataStore, true);
    }



    /**
     * おでかけモードの切り替え説明が表示されたかを取得
     *
     * @return True=説明は表示済み
     */
    public Boolean isOutsideControlExplainDisplayed() {

        // The stored flag is read and logged before the test-mode check, which then forces false
        // so the explanation shows on every run in test mode.
        Boolean displayed = loadPreferencesBoolean(KEY_OUTSIDE_CONTROL_EXPLAIN_DISPLAYED);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isOutsideControlExplainDisplayed is : " + displayed);
        if (Constants.isTestMode())
            return false;

        return displayed;
    }

    /**
     * おでかけモードの切り替え説明表示済み状態を設定します。
     *
     * @param displayed 表示済み状態
     */
    public void setOutsideControlExplainDisplayed(Boolean displayed) {
        savePreferences(KEY_OUTSIDE_CONTROL_EXPLAIN_DISPLAYED, displayed);
    }

    /**
     * メイン画面のチュートリアルが表示されたかを取得
     *
     * @return True=チュートリアルは表示済み
     */
    public Boolean isMainTutorialDisplayed() {
        return loadPreferencesBoolean(KEY_MAIN_TUTORIAL_DISPLAYED);
    }

    /**
     * メイン画面のチュートリアル表示済み状態を設定します。
     *
     * @param displayed 表示済み状態
     */
    public void setMainTutorialDisplayed(Boolean displayed) {
        savePreferences(KEY_MAIN_TUTORIAL_DISPLAYED, displayed);
    }

    /**
     * 機種に応じた端末の次期メンテナンス日を取得
     */
    public String getMaintenanceDate(DeviceMmiConstants model) {
        // Care-date keys exist only for the model types listed in this chain; any other type,
        // including some that the firmware methods handle, returns "".
        Constants.ModelType type = Constants.getModelType(model);
        String key = "";
        String set_date = "";
        if (type == Constants.ModelType.EAH_AZ70) {
            key = KEY_DEVICE_CARE_DATE_AZ70;
        } else if (type == Constants.ModelType.EAH_A800) {
            key = KEY_DEVICE_CARE_DATE_A800;
        } else if (type == Constants.ModelType.EAH_AZ60) {
            key = KEY_DEVICE_CARE_DATE_AZ60;
        } else if (type == Constants.ModelType.EAH_AZ40) {
            key = KEY_DEVICE_CARE_DATE_AZ40;
        } else if (type == Constants.ModelType.EAH_AZ80) {
            key = KEY_DEVICE_CARE_DATE_AZ80;
        } else if (type == Constants.ModelType.EAH_AZ60M2) {
            key = KEY_DEVICE_CARE_DATE_AZ60M2;
        } else if (type == Constants.ModelType.EAH_AZ40M2) {
            key = KEY_DEVICE_CARE_DATE_AZ40M2;
        } else if (type == Constants.ModelType.EAH_AZ100) {
            key = KEY_DEVICE_CARE_DATE_AZ100;
        } else {
            return set_date;
        }

        set_date = loadPreferences(key);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getMaintenanceDate() key:" + key + ",date:" + set_date);
        return set_date;
    }

    /**
     * 機種に応じた端末の次期メンテナンス日を設定
     */
    public void setMaintenanceDate(DeviceMmiConstants model, String date) {
        // Model types without a branch return without saving, so their date stays unset.
        Constants.ModelType type = Constants.getModelType(model);
        String key = "";
        if (type == Constants.ModelType.EAH_AZ70) {
            key = KEY_DEVICE_CARE_DATE_AZ70;
        } else if (type == Constants.ModelType.EAH_A800) {
            key = KEY_DEVICE_CARE_DATE_A800;
        } else if (type == Constants.ModelType.EAH_AZ60) {
            key = KEY_DEVICE_CARE_DATE_AZ60;
        } else if (type == Constants.ModelType.EAH_AZ40) {
            key = KEY_DEVICE_CARE_DATE_AZ40;
        } else if (type == Constants.ModelType.EAH_AZ80) {
            key = KEY_DEVICE_CARE_DATE_AZ80;
        } else if (type == Constants.ModelType.EAH_AZ60M2) {
            key = KEY_DEVICE_CARE_DATE_AZ60M2;
        } else if (type == Constants.ModelType.EAH_AZ40M2) {
            key = KEY_DEVICE_CARE_DATE_AZ40M2;
        } else if (type == Constants.ModelType.EAH_AZ100) {
            key = KEY_DEVICE_CARE_DATE_AZ100;
        } else {
            return;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setMaintenanceDate() key:" + key + ",date:" + date);
        savePreferences(key, date);
    }

    /**
     * 機種に応じたメンテナンス日前のリマインダーの有効無効を取得
     */
    public Boolean isMaintenanceReminder(DeviceMmiConstants model) {

        // Unmatched model types report false, while matched types with nothing stored report true
        // through the initial-true helper.
        Constants.ModelType type = Constants.getModelType(model);
        String key = "";
        if (type == Constants.ModelType.EAH_AZ70) {
            key = KEY_DEVICE_CARE_SETTING_AZ70;
        } else if (type == Constants.ModelType.EAH_A800) {
            key = KEY_DEVICE_CARE_SETTING_A800;
        } else if (type == Constants.ModelType.EAH_AZ60) {
            key = KEY_DEVICE_CARE_SETTING_AZ60;
        } else if (type == Constants.ModelType.EAH_AZ40) {
            key = KEY_DEVICE_CARE_SETTING_AZ40;
        } else if (type == Constants.ModelType.EAH_AZ80) {
            key = KEY_DEVICE_CARE_SETTING_AZ80;
        } else if (type == Constants.ModelType.EAH_AZ60M2) {
            key = KEY_DEVICE_CARE_SETTING_AZ60M2;
        } else if (type == Constants.ModelType.EAH_AZ40M2) {
            key = KEY_DEVICE_CARE_SETTING_AZ40M2;
        } else if (type == Constants.ModelType.EAH_AZ100) {
            key = KEY_DEVICE_CARE_SETTING_AZ100;
        } else {
            return false;
        }
        // 未設定時はONにしておく
        Boolean ret = loadPreferencesBooleanInitialTrue(key);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isMaintenanceRemind is : " + ret);

        return ret;
    }

    /**
     * 機種に応じたメンテナンス日前のリマインダーの有効無効を設定
     */
    public void setMaintenanceReminder(DeviceMmiConstants model, Boolean flag) {

        // Writes the boolean under the model's care-setting key; model types without a branch are
        // ignored.
        Constants.ModelType type = Constants.getModelType(model);
        String key = "";
        if (type == Constants.ModelType.EAH_AZ70) {
            key = KEY_DEVICE_CARE_SETTING_AZ70;
        } else if (type == Constants.ModelType.EAH_A800) {
            key = KEY_DEVICE_CARE_SETTING_A800;
        } else if (type == Constants.ModelType.EAH_AZ60) {
            key = KEY_DEVICE_CARE_SETTING_AZ60;
        } else if (type == Constants.ModelType.EAH_AZ40) {
            key = KEY_DEVICE_CARE_SETTING_AZ40;
        } else if (type == Constants.ModelType.EAH_AZ80) {
            key = KEY_DEVICE_CARE_SETTING_AZ80;
        } else if (type == Constants.ModelType.EAH_AZ60M2) {
            key = KEY_DEVICE_CARE_SETTING_AZ60M2;
        } else if (type == Constants.ModelType.EAH_AZ40M2) {
            key = KEY_DEVICE_CARE_SETTING_AZ40M2;
        } else if (type == Constants.ModelType.EAH_AZ100) {
            key = KEY_DEVICE_CARE_SETTING_AZ100;
        } else {
            return ;
        }

        savePreferences(key, flag);
    }

    /**
     * ファームウェア更新促進ダイアログを表示済みか取得する.
     *
     * @param deviceID
     * @return 表示済みの場合はTrue.
     */
    public boolean isShowedFwPromoteDialog(String deviceID) {
        // Device records hold strings, so the flag is stored as "true" or "false"; only the exact
        // text "true" counts, and a missing field reads as not shown.
        String isShowed = loadDevicePreferences(getEdrAddress(deviceID), KEY_SHOWED_FW_PROMOTE_DIALOG);
        return Boolean.TRUE.toString().equals(isShowed);
    }

    /**
     * ファームウェア更新促進ダイアログの表示済み状態を設定します。<br>
     *
     * @param deviceID
     * @param showed
     */
    public void setKeyShowedFwPromoteDialog(String deviceID, boolean showed) {
        // Writes the flag into the mapped device record as "true" or "false".
        saveDevicePreferences(getEdrAddress(deviceID), KEY_SHOWED_FW_PROMOTE_DIALOG, Boolean.valueOf(showed).toString());
    }

    /**
     * Find me画面表示.<br>
     * True=表示済
     *
     * @param deviceID
     * @return
     */
    public boolean isFindMeShowed(String deviceID) {
        // Same string-flag rule as the firmware dialog: only "true" in the device record means
        // shown.
        String isShowed = loadDevicePreferences(getEdrAddress(deviceID), KEY_SHOWED_FIND_ME);
        return Boolean.TRUE.toString().equals(isShowed);
    }

    /**
     * Find me画面表示済の設定.
     *
     * @param deviceID
     * @param showed
     */
    public void setFindMeShowed(String deviceID, boolean showed) {
        // Writes "true" or "false" into the mapped device record, creating it if absent.
        saveDevicePreferences(getEdrAddress(deviceID), KEY_SHOWED_FIND_ME, Boolean.valueOf(showed).toString());
    }

    /**
     * 全データの削除.
     */
    public void preferenceDeleteAll() {
        // clear() removes every key in this file, including device records, agreements, counters
        // and the delete-all flag; apply() changes memory at once but writes to disk in the
        // background, unlike the commit used elsewhere.
        SharedPreferences prefs = context.getSharedPreferences(
                KEY_PREFERENCES, Context.MODE_PRIVATE);
        // 全データ消去
        prefs.edit().clear().apply();
    }

    /**
     * Gives every device record lacking a sort field a value no lower than the current highest,
     * then saves the whole map; records that already have one keep it.
     */
    public void setDevicesSort() {
        String devices = loadPreferences(KEY_DEVICES);
        try {
            // An empty stored value is not replaced by "{}" here, so with nothing stored the
            // constructor throws and the catch only logs.
            JSONObject registeredDevices = new JSONObject(devices);
            // First pass finds the highest existing sort value; a non-numeric sort field makes
            // Integer.parseInt throw and aborts the whole method.
            int sortMax = 0;
            Iterator<String> keyIterator = registeredDevices.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                JSONObject value = registeredDevices.getJSONObject(key);
                if (value.has(KEY_SORT)) {
                    if (sortMax < Integer.parseInt(value.getString(KEY_SORT))) {
                        sortMax = Integer.parseInt(value.getString(KEY_SORT));
                    }
                }
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setDevicesSort() sort max -> " + sortMax);
            // Second pass: the counter rises for every record in key order, whether or not it
            // already has a sort value.
            keyIterator = registeredDevices.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                JSONObject value = registeredDevices.getJSONObject(key);
                // Example: A sort "0", B sort "1", C none gives a max of 1; visiting A raises it
                // to 2, B to 3, so C gets "3", above every existing value.
                if (!value.has(KEY_SORT)) {
                    registeredDevices.put(key, value.put(KEY_SORT, String.valueOf(sortMax)));
                }
                sortMax++;
            }
            // Writes the map back even when no record changed.
            savePreferences(DataStore.KEY_DEVICES, registeredDevices.toString());
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setDevicesSort devices -> " + registeredDevices.toString());
        } catch (Exception e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setDevicesSort Exception -> " + e.getMessage());
        }
    }

    /**
     * Direction for getSortedList: DESC puts the highest sort value first.
     */
    public enum DEVICES_SORT {
        DESC,
        ASC
    }

    /**
     * Returns the device records ordered by their sort field; when the stored JSON cannot be
     * parsed, the catch returns the list as filled so far, which is empty.
     */
    private List<JSONObject> getSortedList(final DEVICES_SORT sort) {
        List<JSONObject> list = new ArrayList<>();
        String devices = loadPreferences(KEY_DEVICES);
        try {
            JSONObject registeredDevices = new JSONObject(devices);
            Iterator<String> keyIterator = registeredDevices.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                JSONObject value = registeredDevices.getJSONObject(key);
                list.add(value);
            }
            // Collections.sort is stable, so records that compare equal keep the key order they
            // were added in.
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject lhs, JSONObject rhs) {
                    try {
                        switch (sort) {
                            case ASC:
                                // Ascending order returns a negative result when lhs has the
                                // smaller sort value.
                                return lhs.getInt(KEY_SORT) - rhs.getInt(KEY_SORT);
                            case DESC:
                                return rhs.getInt(KEY_SORT) - lhs.getInt(KEY_SORT);
                            default:
                                return rhs.getInt(KEY_SORT) - lhs.getInt(KEY_SORT);
                        }
                    } catch (Exception e) {
                        // A record without a readable sort field compares equal to anything, so
                        // its position depends on the stable order of the records around it.
                        return 0;
                    }
                }
            });
            return list;
        } catch (Exception e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getSortedList Exception -> " + e.getMessage());
            return list;
        }
    }

    /**
     * 前回に登録されたデバイスのモデル名を取得する。
     *
     * @return 機種名
     */
    public String getLastRegistrationModelId() {
        // Returns the display name of the model of the highest-sorted device that has a model ID,
        // or "" when none qualifies or anything throws.
        String modelName = "";
        try {
            // Descending order puts the highest sort value first; setDevicesSort gives a newly
            // created record a value no lower than the existing maximum.
            List<JSONObject> list = getSortedList(DEVICES_SORT.DESC);
            for (int i = 0; i < list.size(); ++i) {
                JSONObject value = list.get(i);
                // The loop ends at the first record that has a model ID even when that ID maps to
                // no DeviceModel, in which case the result stays "".
                if (value.has(KEY_MODEL_ID)) {
                    // The stored model ID string is parsed to an int, converted to
                    // DeviceMmiConstants and then to a DeviceModel whose resource id names the
                    // model.
                    Constants.DeviceModel deviceModel = Constants.getDeviceModel(Constants.convertModelIDtoConstants(Integer.parseInt(value.getString(KEY_MODEL_ID))));
                    if (deviceModel != null) {
                        modelName = context.getString(deviceModel.getResourceId());
                    }
                    return modelName;
                }
            }
            return modelName;
        } catch (Exception e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getLastRegistrationModelId Exception -> " + e.getMessage());
            return modelName;
        }
    }

    /**
     * トラブルコンテンツ許可情報設定
     *
     * @param beforAuthResponseJson
     */
    public void setTroubleContentAllow(String beforAuthResponseJson) {
        // Stores the JSON response text as given; it is not parsed or checked here.
        savePreferences(KEY_TROUBLE_MENU_ALLOW, beforAuthResponseJson);
    }

    /**
     * トラブルコンテンツ許可情報取得
     *
     * @return
     */
    public String getTroubleContentAllow() {
        return loadPreferences(KEY_TROUBLE_MENU_ALLOW);
    }

    /**
     * デバイス個別の ID を設定
     *
     * @param uuid
     */
    public void setUUID(String uuid) {
        // Plain string storage; getUUID returns "" until this has run.
        savePreferences(KEY_UUID, uuid);
    }

    /**
     * デバイス個別の ID を取得
     *
     * @return
     */
    public String getUUID() {
        return loadPreferences(KEY_UUID);
    }

    /**
     * デバイストークンを設定
     *
     * @param token
     */
    public void setDeviceToken(String token) {
        // Overwrites any earlier token; getDeviceToken returns "" until set.
        savePreferences(KEY_DEVICE_TOKEN, token);
    }

    /**
     * デバイストークンを取得
     *
     * @return
     */
    public String getDeviceToken() {
        return loadPreferences(KEY_DEVICE_TOKEN);
    }

    /**
     * トースト表示設定
     *
     * @param enableToast
     */
    public void setToastDisplay(boolean enableToast) {
        // Defaults to false, so toasts are off until this stores true.
        savePreferences(KEY_TOAST_DISPLAY, enableToast);
    }

    /**
     * トースト表示取得
     *
     * @return
     */
    public boolean getToastDisplay() {
        return loadPreferencesBoolean(KEY_TOAST_DISPLAY);
    }

    /**
     * EULA同意時のUUIDを取得.
     *
     * @return 設定があればUUID, なければ空文字("")
     */
    public String getEulaAgreeUuid() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getEulaAgreeUuid: called");

        // Returns "" when nothing is stored, which setEulaAgreeUuid uses to detect the first
        // write.
        String uuid = loadPreferences(KEY_EULA_AGREE_UUID);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getEulaAgreeUuid: returned uuid " + uuid);

        return uuid;
    }

    /**
     * EULA同意時のUUIDを設定. 設定済みの場合は上書きしない.
     * @param uuid
     */
    public void setEulaAgreeUuid(String uuid) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setEulaAgreeUuid: called " + "argument was " + uuid);
        // Only the first non-empty value sticks; later calls log a warning and leave it, though
        // storing "" would let a later call write again.
        if (getEulaAgreeUuid().isEmpty()) {
            savePreferences(KEY_EULA_AGREE_UUID, uuid);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "DataStore setEulaAgreeUuid: uid was already set.");
        }
    }

    /**
     * EULA同意に失敗したかの取得.
     * @return False=エラーなし
     */
    public boolean getEulaAgreeFailed() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getEulaAgreeFailed: called.");

        // False until setEulaAgreeFailed(true).
        boolean isFailed = loadPreferencesBoolean(KEY_EULA_AGREE_FAILED);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getEulaAgreeFailed: returned isFailed " + isFailed);

        return isFailed;
    }

    /**
     * EULA同意に失敗したかの設定.
     * @param isFailed
     */
    public void setEulaAgreeFailed(boolean isFailed) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setEulaAgreeUuid: called " + "argument was " + isFailed);
        // Overwrites the flag each call, so passing false clears an earlier failure.
        savePreferences(KEY_EULA_AGREE_FAILED, isFailed);
    }

    /**
     * ジャストマイボイスをホーム画面に表示するか取得.
     *
     * @return True=非表示
     */
    public Boolean isHideJustMyVoice() {

        // False, meaning shown, until setHideJustMyVoice(true).
        boolean isHide = loadPreferencesBoolean(KEY_HIDE_JUST_MY_VOICE);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isHideJustMyVoice is : " + isHide);

        return isHide;
    }


    /**
     * ジャストマイボイスをホーム画面に表示するかセット.
     *
     * @param hide
     */
    public void setHideJustMyVoice(Boolean hide) {
        savePreferences(KEY_HIDE_JUST_MY_VOICE, hide);
    }


    /**
     * ジャストマイボイスをホーム画面に表示するか取得.
     *
     * @return True=非表示
     */
    public Boolean isHideJustMyVoiceOvH() {

        // Separate key from isHideJustMyVoice, so the two hide settings change independently.
        boolean isHide = loadPreferencesBoolean(KEY_HIDE_JUST_MY_VOICE_OVH);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isHideJustMyVoiceOvH is : " + isHide);

        return isHide;
    }

    /**
     * ジャストマイボイスをホーム画面に表示するかセット.
     *
     * @param hide
     */
    public void setHideJustMyVoiceOvH(Boolean hide) {
        savePreferences(KEY_HIDE_JUST_MY_VOICE_OVH, hide);
    }



    /**
     * ジャストマイボイスモードの切り替え説明が表示されたかを取得
     *
     * @return True=説明は表示済み
     */
    public Boolean isJustMyVoiceTutorialDisplayed() {

        // Test mode forces false after the stored value is read and logged, so the tutorial
        // reappears in test runs.
        Boolean displayed = loadPreferencesBoolean(KEY_JUST_MY_VOICE_TUTORIAL_DISPLAYED);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isJustMyVoiceTutorialDisplayed is : " + displayed);
        if (Constants.isTestMode())
            return false;

        return displayed;
    }

    /**
     * ジャストマイボイスモードの切り替え説明表示済み状態を設定します。
     *
     * @param displayed 表示済み状態
     */
    public void setJustMyVoiceDisplayed(Boolean displayed) {
        savePreferences(KEY_JUST_MY_VOICE_TUTORIAL_DISPLAYED, displayed);
    }

    /**
     * 国コードをセットします。
     *
     * @param phoneCountry 国コード
     */
    public void setPhoneCountry(String phoneCountry) {
        // This setter and those below store plain strings under fixed keys with no checks; each
        // getter returns "" until its setter has run.
        savePreferences(KEY_PHONE_COUNTRY, phoneCountry);
    }

    /**
     * 国コードを取得します。
     *
     * @return 国コード
     */
    public String getPhoneCountry() {
        return loadPreferences(KEY_PHONE_COUNTRY);
    }

    /**
     * フィルターポリシーをセットします。
     *
     * @param filterPolicy フィルターポリシー
     */
    public void setFilterPolicy(String filterPolicy) {
        savePreferences(KEY_FILTER_POLICY, filterPolicy);
    }

    /**
     * フィルターポリシーを取得します。
     *
     * @return フィルターポリシー
     */
    public String getFilterPolicy() {
        return loadPreferences(KEY_FILTER_POLICY);
    }

    /**
     * モバイル情報をセットします。
     *
     * @param mobileInfo モバイル情報
     */
    public void setMobileInfo(String mobileInfo) {
        savePreferences(KEY_MOBILE_INFO, mobileInfo);
    }

    /**
     * モバイル情報を取得します。
     *
     * @return モバイル情報
     */
    public String getMobileInfo() {
        return loadPreferences(KEY_MOBILE_INFO);
    }

    /**
     * デバイス情報をセットします。
     *
     * @param deviceInfo デバイス情報
     */
    public void setDeviceInfo(String deviceInfo) {
        savePreferences(KEY_DEVICE_INFO, deviceInfo);
    }

    /**
     * デバイス情報を取得します。
     *
     * @return デバイス情報
     */
    public String getDeviceInfo() {
        return loadPreferences(KEY_DEVICE_INFO);
    }



    /**
     * アプリケーションEndpointARNをセットします。
     *
     * @param appEndpointArn アプリケーションEndpointARN
     */
    public void setAppEndpointArn(String appEndpointArn) {
        // Stored and returned as given; an empty result means it was never set.
        savePreferences(KEY_APPENDPOINT_ARN, appEndpointArn);
    }

    /**
     * アプリケーションEndpointARNを取得します。
     *
     * @return アプリケーションEndpointARN
     */
    public String getAppEndpointArn() {
        return loadPreferences(KEY_APPENDPOINT_ARN);
    }

    /**
     * SubscriptionARNをセットします。
     *
     * @param subscriptionArn SubscriptionARN
     */
    public void setSubscriptionArn(String subscriptionArn) {
        savePreferences(KEY_SUBSCRIPTION_ARN, subscriptionArn);
    }

    /**
     * SubscriptionARNを取得します。
     *
     * @return SubscriptionARN
     */
    public String getSubscriptionArn() {
        return loadPreferences(KEY_SUBSCRIPTION_ARN);
    }

    /**
     * 評価誘導表示設定メソッド.
     *
     * @param evaluationInduction
     */
    public void setEvaluationInduction(boolean evaluationInduction) {
        // Stores the choice; getEvaluationInduction reads it with a true default.
        savePreferences(KEY_EVALUATION_INDUCTION, evaluationInduction);
    }

    /**
     * 評価誘導取得メソッド.
     *
     * @return 未設定の場合はtrue.
     */
    public boolean getEvaluationInduction() {
        // Unset reads as true, so the feature starts on until false is stored.
        return loadPreferencesBooleanInitialTrue(KEY_EVALUATION_INDUCTION);    // ONにしておく
    }

    /**
     * お知らせのIDごとに値を保存する.
     * @param isNew お知らせのID
     * @param ReceivedDate 保存する値
     */
    public void setNoticeList(String isNew, String ReceivedDate) {
        // The key is the prefix plus the trimmed id, so " 12 " and "12" share "KeyNoticeList12"; a
        // null id throws NullPointerException at trim.
        savePreferences(KEY_NOTICE_LIST + isNew.trim(), ReceivedDate);
    }

    /**
     * お知らせのIDごとに保存された値の取得.
     * @param keyId お知らせのID
     * @return 保存された値. 未設定の場合は空文字
     */
    public String getNoticeList(String keyId)  {
        // Trims the same way as setNoticeList so both resolve to the same key.
        return loadPreferences(KEY_NOTICE_LIST + keyId.trim());
    }

    /**
     * ジャストマイボイスを過去に利用したかを記録.
     * @param isUsedJmv true=利用されたことがある。
     */
    public void setIsUsedJmv(boolean isUsedJmv) {
        // Stores the flag; getIsUsedJmv reads false until true is stored.
        savePreferences(KEY_IS_USED_JMV, isUsedJmv);
    }

    /**
     * ジャストマイボイスを過去に利用したかを取得.
     * @return true=利用されたことがある.
     */
    public boolean getIsUsedJmv() {
        return loadPreferencesBoolean(KEY_IS_USED_JMV);
    }

    /**
     * モード切替回数加算.
     */
    public void incrementNumberOfModeChange() {
        String numberString;
        Integer numberInteger;

        // A missing value counts from 0, and so does a non-numeric one because the parse failure
        // is swallowed.
        numberString = loadPreferences(KEY_NUMBER_OF_MODE_CHANGE_BY_APP);
        numberInteger = 0;
        if (! numberString.isEmpty()) {
            try {
                numberInteger = Integer.parseInt(numberString);
            } catch (Exception e) {
                // do nothing
            }
        }
        // Example: stored "4" becomes "5"; empty or corrupt text becomes "1"; at Integer.MAX_VALUE
        // the increment wraps to Integer.MIN_VALUE.
        ++numberInteger;
        numberString = numberInteger.toString();

        savePreferences(KEY_NUMBER_OF_MODE_CHANGE_BY_APP, numberString);
    }

    /**
     * モード切替回数取得
     *
     * @return 更新回数.
     */
    public Integer getNumberOfModeChange() {
        String numberString;
        Integer numberInteger;

        // Returns 0 for an unset or non-numeric value without rewriting it.
        numberString = loadPreferences(KEY_NUMBER_OF_MODE_CHANGE_BY_APP);
        numberInteger = 0;
        if (!numberString.isEmpty()) {
            try {
                numberInteger = Integer.parseInt(numberString);
            } catch (Exception e) {
                // do nothing
            }
        }
        return numberInteger;
    }

    /**
     * モード切替回数初期化.
     */
    public void resetNumberOfModeChange() {
        // Writes "0" instead of removing the key, so hasPreference still reports it, though the
        // getter gives 0 either way.
        savePreferences(KEY_NUMBER_OF_MODE_CHANGE_BY_APP, "0");
    }

    /**
     * 保存されている全データをログに出力する.
     */
    public void outputLogAllData() {
        // Writes every key and value in the preferences file to the debug log, with the whole
        // device map as one line of JSON text.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore outputLogAllData(): start .");
        SharedPreferences pref = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : pref.getAll().entrySet()) {
            String line = String.format("%s = %s", entry.getKey(), entry.getValue());
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, line);
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore outputLogAllData(): end .");
    }

    /**
     * プライバシーポリシーに同意済みか取得する.
     *
     * @return True=同意済み
     */
    public boolean isPrivacyPolicyAgreed() {
        // Test mode reports agreement without reading storage.
        if (Constants.isTestMode())
            return true;

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isPrivacyPolicyAgreed:");
        // Only the stored boolean decides; the version saved beside it is checked separately by
        // isHigherNowPrivacyPolicyVersion.
        boolean agreed = loadPreferencesBoolean(KEY_IS_AGREED_PRIVACY_POLICY);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isPrivacyPolicyAgreed: returned was " + agreed);
        return agreed;
    }

    /**
     * プライバシーポリシーの同意状態と現在のバージョンを保存する.
     *
     * @param agreed 同意したか
     */
    public void setPrivacyPolicyAgree(boolean agreed) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setPrivacyPolicyAgree: argument was  " + agreed);
        // The boolean and the current policy version are written on both choices, so a refusal
        // also records which version was refused.
        savePreferences(KEY_IS_AGREED_PRIVACY_POLICY, agreed);
        // Stores the integer form of the fixed policy version, 40400 from "4.4.0", as text.
        savePreferences(KEY_PRE_PRIVACY_POLICY_VERSION, String.valueOf(getVersionName(PRIVACY_VER)));
    }

    public boolean hasPrivacyPolicyAgreeKey() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore hasPrivacyPolicyAgreeKey:");
        // True once setPrivacyPolicyAgree has run, whether it stored true or false.
        boolean hasKey = hasPreference(KEY_IS_AGREED_PRIVACY_POLICY);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore hasPrivacyPolicyAgreeKey: returned " + hasKey);
        return hasKey;
    }

    /**
     * 現在のプライバシーポリシーバージョンが同意済みバージョンより新しいか判定する.
     *
     * @return True=現在のバージョンの方が新しい
     */
    public boolean isHigherNowPrivacyPolicyVersion() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isHigherNowPrivacyPolicyVersion:");
        // Expects setPrivacyPolicyAgree to have stored a version first; an empty value makes
        // Integer.valueOf throw NumberFormatException, which is not caught.
        Integer prevVersion = Integer.valueOf(loadPreferences(KEY_PRE_PRIVACY_POLICY_VERSION));
        Integer nowVersion = Integer.valueOf(String.valueOf(getVersionName(PRIVACY_VER)));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isHigherNowPrivacyPolicyVersion:\u3000prevPrivacyPolicyVersion was " + prevVersion);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isHigherNowPrivacyPolicyVersion:\u3000nowPrivacyPolicyVersion was " + nowVersion);
        // Example: stored 40400 against current 40400 gives false; raising the fixed policy string
        // to "4.5.0" gives 40500 and true.
        return prevVersion < nowVersion;
    }

    /**
     * Sets the flag until resetConnectionFailed stores false; isConnectionFailed defaults to
     * false.
     */
    public void setConnectionFailed() {
        savePreferences(KEY_CONNECTION_FAILED, true);
    }

    public void resetConnectionFailed() {
        savePreferences(KEY_CONNECTION_FAILED, false);
    }

    public boolean isConnectionFailed() {
        return loadPreferencesBoolean(KEY_CONNECTION_FAILED);
    }

    /**
     * Reads the stored test model twice, once for logging and once for the result; "" when unset.
     */
    public String getTestModel() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getTestModel : " + loadPreferences(KEY_TEST_MODEL));
        return loadPreferences(KEY_TEST_MODEL);
    }

    public void setTestModel(String model) {
        savePreferences(KEY_TEST_MODEL, model);
    }

    /**
     * Same double read as getTestModel; returns "" when no test address is stored.
     */
    public String getTestBDaddress() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getTestBDaddress : " + loadPreferences(KEY_TEST_BD_ADDRESS));
        return loadPreferences(KEY_TEST_BD_ADDRESS);
    }

    public void setTestBDaddress(String bdAddress) {
        savePreferences(KEY_TEST_BD_ADDRESS, bdAddress);
    }

    /**
     * Counter stored as text; empty or non-numeric values restart from 0, so the first call stores
     * "1".
     */
    public void incrementNumberOfTestSetting() {
        String numberString = loadPreferences(KEY_TEST_SETTING);
        Integer numberInteger = 0;
        if (!numberString.isEmpty()) {
            try {
                numberInteger = Integer.parseInt(numberString);
            } catch (Exception e) {
                // do nothing
            }
        }
        ++numberInteger;
        savePreferences(KEY_TEST_SETTING, numberInteger.toString());
    }

    /**
     * Returns 0 when unset or unparsable without repairing the stored text.
     */
    public Integer getNumberOfTestSetting() {
        String numberString = loadPreferences(KEY_TEST_SETTING);
        Integer numberInteger = 0;
        if (!numberString.isEmpty()) {
            try {
                numberInteger = Integer.parseInt(numberString);
            } catch (Exception e) {
                // do nothing
            }
        }
        return numberInteger;
    }

    public void resetNumberOfTestSetting() {
        savePreferences(KEY_TEST_SETTING, "0");
    }

    /**
     * Same counter rules as the test-setting counter, under its own key.
     */
    public void incrementNumberOfTestKeyCustomize() {
        String numberString = loadPreferences(KEY_TEST_KEY_CUSTOMIZE);
        Integer numberInteger = 0;
        if (!numberString.isEmpty()) {
            try {
                numberInteger = Integer.parseInt(numberString);
            } catch (Exception e) {
                // do nothing
            }
        }
        ++numberInteger;
        savePreferences(KEY_TEST_KEY_CUSTOMIZE, numberInteger.toString());
    }

    public Integer getNumberOfTestKeyCustomize() {
        String numberString = loadPreferences(KEY_TEST_KEY_CUSTOMIZE);
        Integer numberInteger = 0;
        if (!numberString.isEmpty()) {
            try {
                numberInteger = Integer.parseInt(numberString);
            } catch (Exception e) {
                // do nothing
            }
        }
        return numberInteger;
    }

    public void resetNumberOfTestKeyCustomize() {
        savePreferences(KEY_TEST_KEY_CUSTOMIZE, "0");
    }


    /**
     * アプリ　Turn off回数加算.
     */
    public void incrementNumberOfTurnOffByApp() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore incrementNumberOfTurnOffByApp:");

        // Top-level counter, not per device; parse failures are logged at error level and counting
        // restarts from 0.
        String buffer = loadPreferences(KEY_NUMBER_OF_TURN_OFF_BY_APP);
        
        int turnOfNum = 0;

        if (!buffer.isEmpty()) {
            try {
                turnOfNum = Integer.parseInt(buffer);
            } catch (Exception e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DataStore incrementNumberOfTurnOffByApp: Failed to convert to int.");
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, e.getMessage());
            }
        }

        // Example: stored "2" becomes 3 and is written back as "3".
        turnOfNum++;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore incrementNumberOfTurnOffByApp: numberInteger was " + turnOfNum);
        savePreferences(KEY_NUMBER_OF_TURN_OFF_BY_APP, String.valueOf(turnOfNum));
    }

    /**
     * アプリ　TurnOff回数取得
     *
     * @return Turn off回数.
     */
    public Integer getNumberOfTurnOffByApp() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getNumberOfTurnOffByApp:");

        // Returns 0 for an unset or non-numeric value.
        String buffer = loadPreferences(KEY_NUMBER_OF_TURN_OFF_BY_APP);
        Integer pos = 0;
        if (!buffer.isEmpty()) {
            try {
                pos = Integer.parseInt(buffer);
            } catch (Exception e) {
                // do nothing
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getNumberOfTurnOffByApp: return " + pos);

        return pos;

    }

    // ヘッドホン削除時のストレージ内容削除
    public void deleteHeadphonePreference(String value) {
        // Removes the whole record keyed by the address exactly as given, without mapping through
        // getEdrAddress, so the partner address that pointed to it no longer resolves.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " deleteHeadphonePreference: baAddress was " + value);
        String devices = loadPreferences(KEY_DEVICES);

        try {
            // An empty stored value makes parsing throw, so nothing is written and only a log line
            // results.
            JSONObject jsonObject = new JSONObject(devices);
            // Removing an address that is not present changes nothing, but the map is still
            // written back.
            jsonObject.remove(value);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " deleteHeadphonePreference: devices was " + jsonObject.toString());
            savePreferences(DataStore.KEY_DEVICES, jsonObject.toString());

        } catch (Exception e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " deleteHeadphonePreference Exception -> " + e.getMessage());
        }
    }




    /**
     * TWS対応機器が登録されているか.
     * @return True=登録済み.
     */
    public boolean existsRegisteredTwsDevice() {

        // Scans the stored devices and stops at the first one that has a nickname and whose model
        // ID Constants.isTws accepts.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + "existsRegisteredTwsDevice:");

        boolean isExists = false;
        List<String> deviceList;
        String nickname;
        DeviceMmiConstants modelID;

        deviceList = getDeviceBdAddressList();
        Iterator<String> iter = deviceList.iterator();
        while(iter.hasNext()) {
            String bdAddress = iter.next();
            // A device record with an empty nickname is skipped, so only records that were given a
            // nickname count.
            nickname = getNickname(bdAddress);
            if (!nickname.isEmpty()) {
                // A device with a nickname must also have a numeric model ID; an empty one makes
                // Integer.parseInt throw, and nothing here catches it.
                modelID = Constants.convertModelIDtoConstants(Integer.parseInt(getmodelID(bdAddress)));

                if (Constants.isTws(modelID)) {
                    isExists = true;
                    break;
                }
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + "existsRegisteredTwsDevice: return " + isExists);

        return isExists;

    }



    /**
     * 登録したデバイスがあるかの判定.
     * @return True=登録済み.
     */
    public boolean existsRegisteredDevice() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + "existsRegisteredDevice:");

        // Test mode reports a registered device without reading storage.
        if (Constants.isTestMode())
            return true;

        boolean isExists = false;
        List<String> deviceList;
        String nickname;
        DeviceMmiConstants modelID;

        deviceList = getDeviceBdAddressList();
        Iterator<String> iter = deviceList.iterator();
        while(iter.hasNext()) {
            String bdAddress = iter.next();
            nickname = getNickname(bdAddress);
            // The first stored device with a non-empty nickname counts as registered.
            if ( ! nickname.isEmpty()) {
                modelID = Constants.convertModelIDtoConstants(Integer.parseInt(getmodelID(bdAddress)));

                isExists = true;
                break;
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + "existsRegisteredDevice: return " + isExists);

        return isExists;
    }


    // アプリ　イヤホンリセット回数　加算
    public void incrementNumberOfInitializeHeadphoneByApp() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore incrementNumberOfInitializeHeadphoneByApp:");

        // Same counting rules as the other top-level counters: empty or corrupt text restarts from
        // 0.
        String numberString = loadPreferences(KEY_NUMBER_OF_INITIALIZED_HEADPHONE_BY_APP);
        Integer numberInteger = 0;
        if (!numberString.isEmpty()) {
            try {
                numberInteger = Integer.parseInt(numberString);
            } catch (Exception e) {
                // do nothing
            }
        }
        ++numberInteger;
        numberString = numberInteger.toString();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore incrementNumberOfInitializeHeadphoneByApp: numberInteger was " + numberInteger);

        savePreferences(KEY_NUMBER_OF_INITIALIZED_HEADPHONE_BY_APP, numberString);
    }


    //　  イヤホンリセット回数　取得
    public Integer getNumberOfInitializeHeadphoneByApp() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getNumberOfInitializeHeadphoneByApp:");

        // Returns 0 when unset or unparsable.
        String numberString = loadPreferences(KEY_NUMBER_OF_INITIALIZED_HEADPHONE_BY_APP);
        Integer numberInteger = 0;
        if (!numberString.isEmpty()) {
            try {
                numberInteger = Integer.parseInt(numberString);
            } catch (Exception e) {
                // do nothing
            }
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getNumberOfInitializeHeadphoneByApp: return " + numberInteger);

        return numberInteger;
    }

    /**
     * Bluetoothデバイス権限ダイアログ表示済判定
     * @return true/false
     */
    public boolean isBluetoothConnectPermissionShowed() {
        // False until setBluetoothConnectPermissionShowed(true).
        Boolean isBluetoothConnectPermissionShowed = loadPreferencesBoolean(KEY_BLUETOOTH_CONNECT_PERMISSION);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isBluetoothConnectPermissionShowed is : " + isBluetoothConnectPermissionShowed);
        return isBluetoothConnectPermissionShowed;
    }

    /**
     * Bluetoothデバイス権限ダイアログ表示済設定
     * @param isShow true/false
     */
    public void setBluetoothConnectPermissionShowed(boolean isShow) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setBluetoothConnectPermissionShowed is : " + isShow);
        savePreferences(KEY_BLUETOOTH_CONNECT_PERMISSION, isShow);
    }


    /**
     * Bluetoothデバイス権限ダイアログ初回表示済判定
     * @return true/false
     */
    public boolean isBluetoothConnectPermissionFirstShowed() {
        Boolean isBluetoothConnectPermissionFirstShowed = loadPreferencesBoolean(KEY_BLUETOOTH_CONNECT_PERMISSION_FIRST_SHOWED);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isBluetoothConnectPermissionFirstShowed is : " + isBluetoothConnectPermissionFirstShowed);
        return isBluetoothConnectPermissionFirstShowed;
    }

    /**
     * Bluetoothデバイス権限ダイアログ初回表示済設定
     *
     */
    public void setBluetoothConnectPermissionFirstShowed() {
        // One-way like the location version: it writes true only when the flag is still false.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setBluetoothConnectPermissionFirstShowed()");

       if (!isBluetoothConnectPermissionFirstShowed()) {
            savePreferences(KEY_BLUETOOTH_CONNECT_PERMISSION_FIRST_SHOWED, true);
        }
    }


    /**
     * 左イヤホンの使用時間を取得.
     * @param bdAddress 端末のBDアドレス
     * @return 左イヤホンの使用時間.
     */
    public Integer getLeftMaintenanceChargeCleaningTime(String bdAddress) {
        // Per-device integer read from the mapped record; 0 when unset or non-numeric.
        String numberString = loadDevicePreferences(getEdrAddress(bdAddress),KEY_DEVICE_CARE_USAGE_TIME_LEFT);
        Integer numberInteger = 0;

        if (! numberString.isEmpty()) {
            try {
                numberInteger = Integer.parseInt(numberString);
            } catch (Exception e) {
                // do nothing
            }
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getLeftMaintenanceChargeCleaningTime: return " + numberInteger);
        return numberInteger;
    }

    /**
     * 右イヤホンの使用時間を取得.
     * @param bdAddress
     * @return 右イヤホンの使用時間.
     */
    public Integer getRightMaintenanceChargeCleaningTime(String bdAddress) {
        // Same rules as the left value, from its own field in the same record.
        String numberString = loadDevicePreferences(getEdrAddress(bdAddress),KEY_DEVICE_CARE_USAGE_TIME_RIGHT);
        Integer numberInteger = 0;

        if (! numberString.isEmpty()) {
            try {
                numberInteger = Integer.parseInt(numberString);
            } catch (Exception e) {
                // do nothing
            }
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getRightMaintenanceChargeCleaningTime: return " + numberInteger);
        return numberInteger;
    }

    /**
     * 左イヤホンの使用時間を設定.
     * @param bdAddress
     */
    public void setLeftMaintenanceChargeCleaningTime(String bdAddress, Integer keyDeviceCareUsageTimeLeft) {
        // Stored as decimal text in the mapped device record; a null value throws at toString.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setLeftMaintenanceChargeCleaningTime() " + "usageTime:" + keyDeviceCareUsageTimeLeft);

        saveDevicePreferences(getEdrAddress(bdAddress), KEY_DEVICE_CARE_USAGE_TIME_LEFT, keyDeviceCareUsageTimeLeft.toString());
    }

    /**
     * 右イヤホンの使用時間を設定.
     * @param bdAddress
     */
    public void setRightMaintenanceChargeCleaningTime(String bdAddress, Integer keyDeviceCareUsageTimeRight) {
        // Same storage as the left usage time, under the right-side field.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setRightMaintenanceChargeCleaningTime() " + "usageTime:" + keyDeviceCareUsageTimeRight);

        saveDevicePreferences(getEdrAddress(bdAddress), KEY_DEVICE_CARE_USAGE_TIME_RIGHT, keyDeviceCareUsageTimeRight.toString());
    }

    /**
     * アプリプッシュ通知
     * @param bdAddress
     * @return 送信した回数
     */
    public Integer getNumberOfPushForCare(String bdAddress) {
        // Per-device counter; a parse failure is logged and treated as 0.
        String numberString = loadDevicePreferences(getEdrAddress(bdAddress),KEY_DEVICE_NUMBER_OF_PUSH_FOR_CARE);
        Integer numberInteger = 0;
        if (! numberString.isEmpty()) {
            try {
                numberInteger = Integer.parseInt(numberString);
            } catch (Exception e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getNumberOfPushForCare: numberString was exception ");
            }
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getNumberOfPushForCare: return " + numberInteger);
        return numberInteger;
    }

    /**
     * アプリプッシュ通知回数加算.
     */
    public void incrementNumberOfPushForCare(String bdAddress) {
        // Maps the address once and uses the same key for the read and the write, so the count
        // lands on the record it was read from.
        String edrAddress = getEdrAddress(bdAddress);
        String numberString = loadDevicePreferences(edrAddress,KEY_DEVICE_NUMBER_OF_PUSH_FOR_CARE);
        Integer numberInteger = 0;

        if (! numberString.isEmpty()) {
            try {
                numberInteger = Integer.parseInt(numberString);
            } catch (Exception e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DataStore incrementNumberOfPushForCare: Failed to convert to int.");
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, e.getMessage());
            }
        }

        ++numberInteger;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore incrementNumberOfPushForCare: numberInteger was " + numberInteger);
        // Example: stored "1" becomes "2"; a corrupt value restarts the count at 1.
        saveDevicePreferences(edrAddress,KEY_DEVICE_NUMBER_OF_PUSH_FOR_CARE,String.valueOf(numberInteger));
    }

    /**
     * Always overwrites both results, but sets the execute flag only when none is stored yet, so
     * the first call's isInit is the one kept.
     */
    public void setWearingTestResult(final String bdAddress, final int left, final int right, final boolean isInit) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setWearingTestResult: bdAddress was " + bdAddress);
        String edrAddress = getEdrAddress(bdAddress);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setWearingTestResult: edrAddress was " + edrAddress);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setWearingTestResult: leftResult was " + left);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setWearingTestResult: rightResult was " + right);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setWearingTestResult: isInitialize was " + isInit);
        saveDevicePreferences(edrAddress,KEY_WEARING_TEST_RESULT_LEFT,String.valueOf(left));
        saveDevicePreferences(edrAddress,KEY_WEARING_TEST_RESULT_RIGHT,String.valueOf(right));
        // getWearingTestExecute maps the already-mapped address again, which resolves to the same
        // record because it matches a stored key.
        if (NO_SETTING == getWearingTestExecute(edrAddress)) {
            saveDevicePreferences(edrAddress, KEY_WEARING_TEST_EXECUTE, isInit ? "1" : "0");
        }
    }

    public Integer getWearingTestResultLeft(final String bdAddress) {
        Integer retValue = 0;

        // Unset reads as 0; non-numeric text makes Integer.valueOf throw, which is not caught.
        String value = loadDevicePreferences(getEdrAddress(bdAddress),KEY_WEARING_TEST_RESULT_LEFT);
        if (! value.isEmpty()) {
            retValue = Integer.valueOf(value);
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataStore getWearingTestResultLeft: retValue was " + retValue);
        return retValue;
    }

    public Integer getWearingTestResultRight(final String bdAddress) {
        Integer retValue = 0;

        // Same rules as the left result: 0 when unset, uncaught exception on non-numeric text.
        String value = loadDevicePreferences(getEdrAddress(bdAddress),KEY_WEARING_TEST_RESULT_RIGHT);
        if (! value.isEmpty()) {
            retValue = Integer.valueOf(value);
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataStore getWearingTestResultRight: retValue was " + retValue);
        return retValue;
    }

    public Integer getWearingTestExecute(final String bdAddress) {
        // NO_SETTING (255) stays when no flag is stored; otherwise the stored "1" or "0" is
        // parsed.
        Integer retValue = NO_SETTING;

        String value = loadDevicePreferences(getEdrAddress(bdAddress),KEY_WEARING_TEST_EXECUTE);
        if (! value.isEmpty()) {
            retValue = Integer.valueOf(value);
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DataStore getWearingTestExecute: retValue was " + retValue);
        return retValue;
    }

    /**
     * アプリプッシュ通知
     * @param bdAddress
     * @return 送信した回数
     */
    public Integer getNumberOfPushForChargeError(String bdAddress) {
        // Per-device counter under its own field; a parse failure is logged and counts as 0.
        String numberString = loadDevicePreferences(getEdrAddress(bdAddress),KEY_NUMBER_OF_PUSH_FOR_CHARGE_ERROR);
        Integer numberInteger = 0;
        if (! numberString.isEmpty()) {
            try {
                numberInteger = Integer.parseInt(numberString);
            } catch (Exception e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getNumberOfPushForChargeError: numberString was exception ");
            }
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getNumberOfPushForChargeError: return " + numberInteger);
        return numberInteger;
    }

    /**
     * アプリプッシュ通知回数加算.
     */
    public void incrementNumberOfPushForChargeError(String bdAddress) {
        // Reads and writes through the same mapped address so the increment stays on one record.
        String edrAddress = getEdrAddress(bdAddress);
        String numberString = loadDevicePreferences(edrAddress,KEY_NUMBER_OF_PUSH_FOR_CHARGE_ERROR);
        Integer numberInteger = 0;

        if (! numberString.isEmpty()) {
            try {
                numberInteger = Integer.parseInt(numberString);
            } catch (Exception e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DataStore incrementNumberOfPushForChargeError: Failed to convert to int.");
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, e.getMessage());
            }
        }

        ++numberInteger;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore incrementNumberOfPushForChargeError: numberInteger was " + numberInteger);
        saveDevicePreferences(edrAddress,KEY_NUMBER_OF_PUSH_FOR_CHARGE_ERROR,String.valueOf(numberInteger));
    }



    /**
     * 通知権限の初回表示済判定.
     * @return true/false
     */
    public boolean isNotificationPermissionFirstShowed() {
        // False until setNotificationPermissionFirstShowed(true).
        Boolean isNotificationPermissionFirstShowed = loadPreferencesBoolean(kEY_NOTIFICATION_PERMISSION_FIRST_SHOWED);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isNotificationPermissionFirstShowed is : " + isNotificationPermissionFirstShowed);
        return isNotificationPermissionFirstShowed;
    }

    /**
     * 通知権限の初回表示済を設定
     *
     */
    public void setNotificationPermissionFirstShowed(boolean value) {
        // Unlike the location and Bluetooth first-shown setters, this writes whatever value it
        // gets, so the flag can be set back to false.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setNotificationPermissionFirstShowed()");
        savePreferences(kEY_NOTIFICATION_PERMISSION_FIRST_SHOWED, value);
    }

    /**
     * プッシュ通知権限表示の表示判定.
     * @return true/false
     */
    public boolean isNotificationPermissionShowed() {
        Boolean isNotificationPermissionShowed = loadPreferencesBoolean(kEY_NOTIFICATION_PERMISSION_SHOWED);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore isNotificationPermissionShowed is : " + isNotificationPermissionShowed);
        return isNotificationPermissionShowed;
    }

    /**
     * プッシュ通知権限画面を表示済で設定
     *
     */
    public void setNotificationPermissionShowed(boolean value) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setNotificationPermissionShowed()");
        // Stores the given value; isNotificationPermissionShowed reads false when unset.
        savePreferences(kEY_NOTIFICATION_PERMISSION_SHOWED, value);
    }

    /**
     * pairBdAddressを設定する.
     */
    public void setPairBdAddress(String bdAddress, String pairBdAddress) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setPairBdAddress()");

        // Writes into the record keyed by bdAddress as given, creating it if needed; getEdrAddress
        // then resolves pairBdAddress to this record.
        saveDevicePreferences(bdAddress, KEY_PAIR_BD_ADDRESS, pairBdAddress);
    }

    /**
     * pairBdAddressを取得する.
     */
    public String getPairBdAddress(String bdAddress) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getPairBdAddress()");

        // Reads with the address as given; getEdrAddress calls this for every stored key, so
        // mapping the address here would recurse without end.
        String pairBdAddress = loadDevicePreferences(bdAddress,KEY_PAIR_BD_ADDRESS);

        return pairBdAddress;
    }

    /**
     * EDRアドレスを取得する.
     * @param bdAddress
     * @return 登録済みのアドレスまたはそのペアのアドレスに一致すれば登録キー、なければ引数そのもの
     */
    public String getEdrAddress(String bdAddress) {
        // Example: with record "X" whose pair field is "Y", both "X" and "Y" return "X", and an
        // unknown "Z" returns "Z".
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getEdrAddress: bdAddress was " + bdAddress);
        String edrAddress = bdAddress;
        // Every iteration below re-reads and re-parses the stored device JSON through
        // getPairBdAddress, so the cost grows with the number of devices.
        List<String> bdAddressList = getDeviceBdAddressList();
        for (String key : bdAddressList) {
            // A direct match on a record key wins before the pair field is checked.
            if (key.equals(bdAddress)) {
                edrAddress = key;
                break;
            }
            String pairBdaddr = getPairBdAddress(key);
            // bdAddress must be non-null whenever any device is stored, since equals is called on
            // it here.
            if (bdAddress.equals(pairBdaddr)) {
                edrAddress = key;
                break;
            }
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getEdrAddress: edrAddress was " + edrAddress);
        return edrAddress;
    }

    /** Home key customize value
     * @param bdAddress
     * @param homeKeyCustomize
     */
    public void setHomeKeyCustomize(String bdAddress, String[] homeKeyCustomize) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setHomeKeyCustomize: bdAddress was " + bdAddress);
        // Joined with commas; getHomeKeyCustomize splits on the same character.
        saveDevicePreferences(getEdrAddress(bdAddress),KEY_HOME_KEY_CUSTOMIZE, TextUtils.join(",", homeKeyCustomize));
    }

    public String[] getHomeKeyCustomize(String bdAddress) {
        // With nothing stored, the split returns a single empty string rather than an empty array.
        return loadDevicePreferences(getEdrAddress(bdAddress),KEY_HOME_KEY_CUSTOMIZE).split(",", -1);
    }

    /** 利用済みを記録
     * @param mode 使い方ガイド種別
     */
    public void setUsageGuideNumberOfUses(int mode) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setUsageGuideNumberOfUses: mode is " + mode);
        // Modes at or above USAGE_GUIDE_MAX are ignored so they cannot index past the list.
        if (USAGE_GUIDE_MAX <= mode)
            return;

        String[] items = getUsageGuideNumberOfUses();
        // Writes only when the entry changes; example: on a fresh list, mode 3 saves
        // "0,0,0,1,0,0,0,0,0,0,0,0".
        if (! "1".equals(items[mode])) {
            items[mode] = "1";
            savePreferences(KEY_USAGE_GUIDE_NUMBER_OF_USES, TextUtils.join(",", items));
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore setUsageGuideNumberOfUses: items is " + Arrays.toString(items));
        }
    }

    public String[] getUsageGuideNumberOfUses() {
        // An unset value splits into one empty string, which the check below replaces with a full
        // list of "0".
        String[] items = loadPreferences(KEY_USAGE_GUIDE_NUMBER_OF_USES).split(",", -1);
        if (items[0].isEmpty()) {
            items = new String[DataStore.USAGE_GUIDE_MAX];
            Arrays.fill(items, "0");
        } else if (DataStore.USAGE_GUIDE_MAX > items.length) {
            String[] newItems = new String[DataStore.USAGE_GUIDE_MAX];
            Arrays.fill(newItems, "0");
            System.arraycopy(items, 0, newItems, 0, items.length);
            items = newItems;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getUsageGuideNumberOfUses: items is " + Arrays.toString(items));
        return items;
    }

    /**
     * メインバルーン表示済み状態を設定します。
     *
     * @param flag
     */
    public void setMainBalloonDisplayed(Boolean flag) {
        savePreferences(KEY_NUMBER_OF_MAIN_BALLOON_DISPLAYED, flag);
    }

    /**
     * メインバルーン表示済み状態を取得します。
     *
     * @return
     */
    public Boolean isMainBalloonDisplayed() {
        // Test mode forces false after the stored flag is read, so the balloon shows again on
        // every test run.
        Boolean balloon = loadPreferencesBoolean(KEY_NUMBER_OF_MAIN_BALLOON_DISPLAYED);
        if (Constants.isTestMode())
            return false;
        return balloon;
    }

    /**
     * キーカスタマイズ画面のバルーン表示済み状態を設定します。
     *
     * @param flag
     */
    public void setKeyCustomizeBalloonDisplayed(Boolean flag) {
        savePreferences(KEY_KEY_CUSTIOMIZE_BALLOON_DISPLAYED, flag);
    }

    /**
     * キーカスタマイズ画面のバルーン表示済み状態を取得します。
     *
     * @return
     */
    public Boolean isKeyCustomizeBalloonDisplayed() {
        // Same test-mode rule as the main balloon: reads the flag, then returns false in test
        // mode.
        Boolean balloon = loadPreferencesBoolean(KEY_KEY_CUSTIOMIZE_BALLOON_DISPLAYED);
        if (Constants.isTestMode())
            return false;
        return balloon;
    }

    /**
     * ドルビーアトモスダイアログ表示済み状態を設定します。
     *
     * @param flag
     */
    public void setDolbyAtmosDialogDisplayed(Boolean flag) {
        savePreferences(KEY_DOLBY_ATMOS_DAIALOG_DISPLAYED, flag);
    }

    /**
     * ドルビーアトモスダイアログ表示済み状態を取得します。
     *
     * @return
     */
    public boolean isDolbyAtmosDialogDisplayed() {
        // This dialog flag and the two below default to false and are changed only by their
        // setters.
        boolean dialog = loadPreferencesBoolean(KEY_DOLBY_ATMOS_DAIALOG_DISPLAYED);
        return dialog;
    }


    /**
     * 紹介ダイアログ表示済み状態を設定します。
     *
     * @param flag
     */
    public void setIntroduceDolbyAtmosDialogDisplayed(Boolean flag) {
        savePreferences(KEY_INTRODUCE_DOLBY_ATMOS_DISPLAYED, flag);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + "setDispalayed is" + flag);
    }

    /**
     * 紹介ダイアログ表示済み状態を取得します。
     *
     * @return
     */
    public boolean isIntroduceDolbyAtmosDialogDisplayed() {
        boolean dialog = loadPreferencesBoolean(KEY_INTRODUCE_DOLBY_ATMOS_DISPLAYED);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + "isDispalayed is" + dialog);
        return dialog;
    }



    /**
     * ドルビーアトモスのダイアログ非表示の設定
     */
    public void setSkipDolbyAtmosNoticeDialog(Boolean flag) {
        savePreferences(KEY_SKIP_DOLBY_ATMOS_NOTICE_DIALOG, flag);
    }

    /**
     * ドルビーアトモスダイアログの非表示状態を取得します。
     *
     * @return
     */
    public boolean isSkipDolbyAtmosNoticeDialog() {
        boolean dialog = loadPreferencesBoolean(KEY_SKIP_DOLBY_ATMOS_NOTICE_DIALOG);
        return dialog;
    }

    /**
     * Type 3 and 2 pick the sub keys, 1 picks the disconnect key, and every other value, including
     * out-of-range ones, falls back to the connect key.
     */
    private String getAuracastKeyString(int type) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getNumberOfAuracast:");
        String key;
        if (type == DataStore.TYPE_AURACAST_SUB_CHANGE) {
            key = KEY_AURACAST_SUB_CHANGE;
        } else if (type == DataStore.TYPE_AURACAST_SUB_CONNECT) {
            key = KEY_AURACAST_SUB_CONNECT;
        } else if (type == DataStore.TYPE_AURACAST_DISCONNECT) {
            key = KEY_AURACAST_DISCONNECT;
        } else {
            key = KEY_AURACAST_CONNECT;
        }
        return key;
    }

    /**
     * Counter in its own top-level key; empty or non-numeric text restarts at 0 and the failure is
     * logged.
     */
    public void incrementNumberOfAuracast(int type) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore incrementNumberOfAuracast:");

        String key = getAuracastKeyString(type);
        String buffer = loadPreferences(key);
        int num = 0;

        if (!buffer.isEmpty()) {
            try {
                num = Integer.parseInt(buffer);
            } catch (Exception e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DataStore incrementNumberOfAuracast: Failed to convert to int.");
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, e.getMessage());
            }
        }

        num++;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore incrementNumberOfAuracast(" + type + "): numberInteger was " + num);
        // The key is derived again from the same type, which yields the same key that was read.
        savePreferences(getAuracastKeyString(type), String.valueOf(num));
    }

    public Integer getNumberOfAuracast(int type) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getNumberOfAuracast:");

        // Returns 0 when unset or unparsable.
        String key = getAuracastKeyString(type);
        String buffer = loadPreferences(key);
        Integer pos = 0;
        if (!buffer.isEmpty()) {
            try {
                pos = Integer.parseInt(buffer);
            } catch (Exception e) {
                // do nothing
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getNumberOfAuracast(" + type + ") : return " + pos);
        return pos;
    }

    private String getDevlistKeyString(int type) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getDevlistKeyString:");
        String key;
        // Only TYPE_DEVLIST_DISCONNECT (1) selects the disconnect key; any other value counts as
        // connect.
        if (type == DataStore.TYPE_DEVLIST_DISCONNECT) {
            key = KEY_DEVLIST_DISCONNECT;
        } else {
            key = KEY_DEVLIST_CONNECT;
        }
        return key;
    }

    /**
     * Increments the selected counter text by one; empty or corrupt values restart from 0.
     */
    public void incrementNumberOfDevlist(int type) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore incrementNumberOfDevlist:");

        String key = getDevlistKeyString(type);
        String buffer = loadPreferences(key);
        int num = 0;

        if (!buffer.isEmpty()) {
            try {
                num = Integer.parseInt(buffer);
            } catch (Exception e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DataStore incrementNumberOfDevlist: Failed to convert to int.");
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, e.getMessage());
            }
        }

        num++;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore incrementNumberOfDevlist(" + type + "): numberInteger was " + num);
        savePreferences(getDevlistKeyString(type), String.valueOf(num));
    }

    /**
     * Returns the selected counter, 0 when unset or unparsable.
     */
    public Integer getNumberOfDevlist(int type) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getNumberOfDevlist:");

        String key = getDevlistKeyString(type);
        String buffer = loadPreferences(key);
        Integer pos = 0;
        if (!buffer.isEmpty()) {
            try {
                pos = Integer.parseInt(buffer);
            } catch (Exception e) {
                // do nothing
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getNumberOfDevlist(" + type + ") : return " + pos);
        return pos;
    }

    private String getPairingStartKeyString(int type) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getPairingStartKeyString:");
        String key;
        // Only TYPE_PAIRING_START (1) selects the start key; all other values count against the
        // how-to key.
        if (type == DataStore.TYPE_PAIRING_START) {
            key = KEY_PAIRING_START;
        } else {
            key = KEY_PAIRING_SHOWED_HOWTO;
        }
        return key;
    }

    /**
     * Same counting rules as the other typed counters, using the key chosen by
     * getPairingStartKeyString.
     */
    public void incrementNumberOfPairingStart(int type) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore incrementNumberOfPairingStart:");

        String key = getPairingStartKeyString(type);
        String buffer = loadPreferences(key);
        int num = 0;

        if (!buffer.isEmpty()) {
            try {
                num = Integer.parseInt(buffer);
            } catch (Exception e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DataStore incrementNumberOfPairingStart: Failed to convert to int.");
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, e.getMessage());
            }
        }

        num++;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore incrementNumberOfPairingStart(" + type + "): numberInteger was " + num);
        savePreferences(getPairingStartKeyString(type), String.valueOf(num));
    }

    /**
     * Returns 0 when the selected counter is unset or not numeric.
     */
    public Integer getNumberOfPairingStart(int type) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getNumberOfPairingStart:");

        String key = getPairingStartKeyString(type);
        String buffer = loadPreferences(key);
        Integer pos = 0;
        if (!buffer.isEmpty()) {
            try {
                pos = Integer.parseInt(buffer);
            } catch (Exception e) {
                // do nothing
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getNumberOfPairingStart(" + type + ") : return " + pos);
        return pos;
    }

    private String getCustomQrcodeKeyString(int type) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getCustomQrcodeKeyString:");
        String key;
        // 2 selects share, 1 selects image, and any other value, including out-of-range ones,
        // counts as camera.
        if (type == DataStore.TYPE_CUSTOM_QRCODE_SHARE) {
            key = KEY_CUSTOM_QRCODE_SHARE;
        } else if (type == DataStore.TYPE_CUSTOM_QRCODE_FROM_IMAGE) {
            key = KEY_CUSTOM_QRCODE_FROM_IMAGE;
        } else {
            key = KEY_CUSTOM_QRCODE_FROM_CAMERA;
        }
        return key;
    }

    /**
     * Increments the counter chosen by getCustomQrcodeKeyString; corrupt text restarts from 0.
     */
    public void incrementNumberOfCustomQrcode(int type) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore incrementNumberOfCustomQrcode:");

        String key = getCustomQrcodeKeyString(type);
        String buffer = loadPreferences(key);
        int num = 0;

        if (!buffer.isEmpty()) {
            try {
                num = Integer.parseInt(buffer);
            } catch (Exception e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DataStore incrementNumberOfCustomQrcode: Failed to convert to int.");
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, e.getMessage());
            }
        }

        num++;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore incrementNumberOfCustomQrcode(" + type + "): numberInteger was " + num);
        savePreferences(getCustomQrcodeKeyString(type), String.valueOf(num));
    }

    /**
     * Returns the chosen counter, or 0 when unset or unparsable.
     */
    public Integer getNumberOfCustomQrcode(int type) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getNumberOfCustomQrcode:");

        String key = getCustomQrcodeKeyString(type);
        String buffer = loadPreferences(key);
        Integer pos = 0;
        if (!buffer.isEmpty()) {
            try {
                pos = Integer.parseInt(buffer);
            } catch (Exception e) {
                // do nothing
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DataStore getNumberOfCustomQrcode(" + type + ") : return " + pos);
        return pos;
    }

    /**
     * キー表示状態(N/Aも含め) 設定
     *
     * @param bdAddress
     * @param list : ホーム画面のリスト
     */
    public void setHomeKeyDisplayState(String bdAddress, List<HomeKeyData> list) {

        // The list order is kept, so the stored flags line up with the home screen list by
        // position.
        String edrAddress = getEdrAddress(bdAddress);

        List<String> tmpList = new ArrayList<>();
        for (HomeKeyData data : list) {
            // Example: items shown, hidden, shown are stored as "1,0,1".
            tmpList.add(data.getitemdisplay() ? "1" : "0");
        }

        saveDevicePreferences(edrAddress, DataStore.KEY_HOME_KEY_DISPLAY_STATE, TextUtils.join(",", tmpList));
    }

    public List<Boolean> getHomeKeyDisplayState(String bdAddress) {

        String edrAddress = getEdrAddress(bdAddress);
        // Reads from the same mapped record that setHomeKeyDisplayState wrote.
        String strList = loadDevicePreferences(edrAddress, DataStore.KEY_HOME_KEY_DISPLAY_STATE);

        List<Boolean> boolList = new ArrayList<>();

        // Nothing stored gives an empty list rather than a list of false values, so callers must
        // handle a size smaller than their item list.
        if (strList != null && !strList.isEmpty()) {
            String[] strArray = strList.split(",", -1);

            for (String onOff : strArray) {
                // Only "1" means shown; any other text, including an empty field, reads as false.
                boolList.add("1".equals(onOff));
            }
        }

        return boolList;
    }
}
