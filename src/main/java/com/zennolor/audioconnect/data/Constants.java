/*
 * Central static table of the supported headset models, their colors, capability flags and
 * resource lookups. A DeviceModel is found by Bluetooth name, by numeric ID or by
 * DeviceMmiConstants by scanning one of the list builders. Almost every capability check first
 * collapses an ID or name to a family-level ModelType with getModelType and then switches on that
 * type. File names for firmware, voice guidance, voice triggers and single-FOTA images are built
 * from the ModelType and language tags, then matched by prefix against the app's private files.
 * Methods that read strings or files go through MyApplication.getAppContext(), so that context
 * must exist before they are called.
 */
package com.zennolor.audioconnect.data;

import static com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants.*;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceFotaConstants;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.VoiceLanguage;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * LORVEVEL SDKアプリの共通定数や設定処理などを管理するクラスです.
 */
public class Constants {

    /**
     * Result type of the getHeadPhoneType overloads. TWS and OVH follow the family lists in isTws
     * and isOverHead; UNKNOWN covers every type that neither accepts, such as the two gaia models
     * and None.
     */
    public enum HeadPhoneType {
        OVH,
        TWS,
        UNKNOWN
    }
    /**
     * Generation number per family, assigned in getUnitVersion. Callers compare getValue()
     * numerically ("VERSION3 or later", "VERSION4 or later", "VERSION5 or later") to switch
     * features on. The numbers must therefore keep increasing with newer generations, and UNKNOWN
     * must stay at 0 so that unknown models fail every such comparison.
     */
    public enum UnitVersion {
        UNKNOWN(0),
        VERSION1(1),
        VERSION2(2),
        VERSION3(3),
        VERSION4(4),
        VERSION5(5);

        private int value;

        UnitVersion(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over the constants by number. Any value without a constant, such as 9 or
         * -1, gives UNKNOWN rather than null, and fromValue(0) also lands on UNKNOWN.
         */
        public static UnitVersion fromValue(int value){
            for (UnitVersion unitVersion : UnitVersion.values()) {
                if (unitVersion.getValue() == value) {
                    return unitVersion;
                }
            }
            return UnitVersion.UNKNOWN;
        }
    }

    /**
     * Selects which name builder getBinDownlodedName uses. FIRMWARE, VOICE_LANGUAGE and
     * VOICE_TRIGGER each have their own builder; NONE yields an empty file name.
     */
    public enum TransferType{
        FIRMWARE,
        VOICE_LANGUAGE,
        VOICE_TRIGGER,
        NONE
    }

    // UserGuideのタブ名
    public enum HowToGuideSituation {
        NoConnection,
        ConnectOverHead,
        ConnectTws,
    }

    // LORVEVEL_XML_URL
    public enum XML_URL {
        LORVEVEL_XML_URL("https://app-xml.example");

        private final String xmlUrl;

        XML_URL(String xmlUrl) {
            this.xmlUrl = xmlUrl;
        }

        /**
         * Reads the url_app_xml string resource on every call, so it gives the same value as
         * getAppXmlUrl. It needs the application context from MyApplication to be available at
         * call time.
         */
        public String getXmlUrl() {
            // The server's address is the setting url_app_xml (the local stand-in server).
            return MyApplication.getAppContext().getString(R.string.url_app_xml);
        }
    }

    /**
     * Inclusive bounds of the voice prompt volume range: 1 is the lowest allowed value and 15 the
     * highest.
     */
    public static final int MIN_VP_VOLUME = 1;
    public static final int MAX_VP_VOLUME = 15;

    public static final int BATTERY_ZERO = 0;
    /**
     * Firmware cutoff for isMainBatteryRound. On AZ60 and AZ40, a firmware version string that
     * DeviceFotaConstants parses to 1019 or less keeps the round battery display. Anything that
     * parses above 1019 switches to the square display.
     */
    public static final int BATTERY_ROUND_FW_VERSION = 1019;

    /**
     * ファームアップデート状態：最新のファームウェアが導入されている
     */
    public static final int CONST_FIRM_STATE_LATEST = 0;
    /**
     * Steps of a firmware update, numbered in the order they occur, from 0 (latest installed)
     * through 5 (updating). FirmwareStateEnum wraps the same numbers, and getState maps an int
     * back to its constant.
     */
    public static final int CONST_FIRM_STATE_DOWNLOADING = 1;
    public static final int CONST_FIRM_STATE_DO_TRANSFER = 2;
    public static final int CONST_FIRM_STATE_TRANSFERRING = 3;
    public static final int CONST_FIRM_STATE_DO_UPDATE = 4;
    public static final int CONST_FIRM_STATE_UPDATING = 5;

    /**
     * ファームアップデート状態定数
     */
    public enum FirmwareStateEnum {

        /**
         * ファームウェア状態：最新ファームウェア導入済み
         */
        FIRM_STATE_LATEST(CONST_FIRM_STATE_LATEST),

        /**
         * ファームウェア状態：ファームウェアダウンロード中
         */
        FIRM_STATE_DOWNLOADING(CONST_FIRM_STATE_DOWNLOADING),

        /**
         * ファームウェア状態：ファームウェア転送待ち
         */
        FIRM_STATE_DO_TRANSFER(CONST_FIRM_STATE_DO_TRANSFER),

        /**
         * ファームウェア状態：ファームウェア転送中
         */
        FIRM_STATE_TRANSFERRING(CONST_FIRM_STATE_TRANSFERRING),

        /**
         * ファームウェア状態：ファームウェアアップデート待ち
         */
        FIRM_STATE_DO_UPDATE(CONST_FIRM_STATE_DO_UPDATE),

        /**
         * ファームウェア状態：ファームウェアアップデート中
         */
        FIRM_STATE_UPDATING(CONST_FIRM_STATE_UPDATING);

        /**
         * A boxed Integer. getState compares it with an int parameter, which unboxes it, so that
         * comparison is by value and not by reference.
         */
        private final Integer id;

        FirmwareStateEnum(final Integer id) {
            this.id = id;
        }

        public Integer getId() {
            return this.id;
        }
    }

    /**
     * 機種ごとの名称定義
     */
    public static class SpecList {
        /**
         * String resource IDs. The getters resolve them through the application context on each
         * call, so the returned text follows the current locale and is never cached here.
         */
        private final int deviceNameResId;
        private final int peripheralNameResId;
        /**
         * Seven spellings and grouping keys per family: lower case, upper case and capitalized
         * names, then keys that related models share. For example, AZ40 and AZ60 both hold az60_40
         * in the fifth field, and the two M2 models hold az60_40_m2 in the sixth and seventh
         * fields.
         */
        private final String addName;
        private final String addName2;
        private final String addName3;
        private final String addName4;
        private final String addName5;
        private final String addName6;
        private final String addName7;

        public SpecList(int deviceNameResId, int peripheralNameResId, String addName, String addName2, String addName3, String addName4, String addName5, String addName6, String addName7) {
            this.deviceNameResId = deviceNameResId;
            this.peripheralNameResId = peripheralNameResId;
            this.addName = addName;
            this.addName2 = addName2;
            this.addName3 = addName3;
            this.addName4 = addName4;
            this.addName5 = addName5;
            this.addName6 = addName6;
            this.addName7 = addName7;
        }

        /**
         * Resolves the stored resource ID at call time; getPeripheralName below works the same way
         * with the second ID.
         */
        public String getDeviceName() {
            return MyApplication.getAppContext().getString(this.deviceNameResId);
        }

        public int getDeviceNameResId() {
            return this.deviceNameResId;
        }

        public String getPeripheralName() {
            return MyApplication.getAppContext().getString(this.peripheralNameResId);
        }

        public int getPeripheralNameResId() {
            return this.peripheralNameResId;
        }

        public String getAddName() {
            return this.addName;
        }

        public String getAddName2() {
            return this.addName2;
        }

        public String getAddName3() {
            return this.addName3;
        }

        public String getAddName4() {
            return this.addName4;
        }

        public String getAddName5() {
            return this.addName5;
        }

        public String getAddName6() {
            return this.addName6;
        }

        public String getAddName7() {
            return this.addName7;
        }
    }

    /**
     * One shared instance per product family. AZ70, AZ40, AZ60 and A800 use the same resource for
     * the device name and the peripheral name. The newer families use a separate _a resource for
     * the peripheral name.
     */
    private static final SpecList SPEC_AZ70 = new SpecList(R.string.id_00560, R.string.id_00560, "az70", "AZ70", "Az70", "az70", "az70", "az70", "az70");
    private static final SpecList SPEC_AZ40 = new SpecList(R.string.id_00881, R.string.id_00881, "az40", "AZ40", "Az40", "az40", "az60_40", "az60_40", "az40");
    private static final SpecList SPEC_AZ60 = new SpecList(R.string.id_00884, R.string.id_00884, "az60", "AZ60", "Az60", "az60", "az60_40", "az60_40", "az60");
    private static final SpecList SPEC_A800 = new SpecList(R.string.id_00943, R.string.id_00943, "a800", "A800", "A800", "a800", "a800", "a800", "a800");
    private static final SpecList SPEC_AZ80 = new SpecList(R.string.id_02627, R.string.id_02627_a, "az80", "AZ80", "Az80", "az80", "az80", "az80", "az80");
    private static final SpecList SPEC_AZ60M2 = new SpecList(R.string.id_02635, R.string.id_02635_a, "az60m2", "AZ60M2", "Az60M2", "az60", "az60_40", "az60_40_m2", "az60_40_m2");
    private static final SpecList SPEC_AZ40M2 = new SpecList(R.string.id_02631, R.string.id_02631_a, "az40m2", "AZ40M2", "Az40M2", "az40", "az60_40", "az60_40_m2", "az60_40_m2");
    private static final SpecList SPEC_AZ100 = new SpecList(R.string.id_02862, R.string.id_02862_a, "az100", "AZ100", "Az100", "az100", "az100", "az100", "az100");
    private static final SpecList SPEC_A1000 = new SpecList(R.string.id_03086, R.string.id_03086_a, "a1000", "A1000", "A1000", "a1000", "a1000", "a1000", "a1000");

    /**
     * モデルタイプに対応する名称定義を返す（不明な場合はAZ70）
     *
     * @param modelType モデルタイプ
     * @return SpecList
     */
    public static SpecList getSpecList(ModelType modelType) {
        // Families without a row of their own (EAH_A700, RZ_S30 and None) fall through to the AZ70
        // entry. A null modelType throws NullPointerException, because a Java switch on an enum
        // dereferences the value.
        switch (modelType) {
            case EAH_A800:
                return SPEC_A800;
            case EAH_AZ60:
                return SPEC_AZ60;
            case EAH_AZ40:
                return SPEC_AZ40;
            case EAH_AZ80:
                return SPEC_AZ80;
            case EAH_AZ60M2:
                return SPEC_AZ60M2;
            case EAH_AZ40M2:
                return SPEC_AZ40M2;
            case EAH_AZ100:
                return SPEC_AZ100;
            case EAH_A1000:
                return SPEC_A1000;
            case EAH_AZ70:
            default:
                return SPEC_AZ70;
        }
    }

    /**
     * 機器リスト.
     */
    public enum DeviceModel {
        // model code is EAH-AZ70W.
        EAH_AZ70W("EAH-AZ70W", MODEL_NAME_EAH_AZ70W, R.string.id_00560),
        /**
         * Variants of one product share the same modelName. A name lookup therefore returns
         * whichever variant comes first in the list being searched, which here is the unsuffixed
         * entry. Only the numeric model ID tells the region variants apart.
         */
        EAH_AZ70WE("EAH-AZ70W", MODEL_NAME_EAH_AZ70WE, R.string.id_00561),
        EAH_AZ70WPP("EAH-AZ70W", MODEL_NAME_EAH_AZ70WPP, R.string.id_00562),
        EAH_A800E("EAH-A800", MODEL_NAME_EAH_A800E, R.string.id_00879),
        EAH_A800G("EAH-A800", MODEL_NAME_EAH_A800G, R.string.id_00880),
        EAH_AZ60("EAH-AZ60", MODEL_NAME_EAH_AZ60, R.string.id_00884),
        EAH_AZ60E("EAH-AZ60", MODEL_NAME_EAH_AZ60E, R.string.id_00885),
        EAH_AZ60G("EAH-AZ60", MODEL_NAME_EAH_AZ60G, R.string.id_00886),
        EAH_AZ60P("EAH-AZ60", MODEL_NAME_EAH_AZ60P, R.string.id_01471),
        EAH_AZ40("EAH-AZ40", MODEL_NAME_EAH_AZ40, R.string.id_00881),
        EAH_AZ40E("EAH-AZ40", MODEL_NAME_EAH_AZ40E, R.string.id_00882),
        EAH_AZ40G("EAH-AZ40", MODEL_NAME_EAH_AZ40G, R.string.id_00883),
        EAH_AZ40P("EAH-AZ40", MODEL_NAME_EAH_AZ40P, R.string.id_01470),
        /**
         * From AZ80 on, the stored name is the full advertised name with a leading word. Name
         * matching uses exact, case-sensitive string equality against this whole text.
         */
        EAH_AZ80("Technics EAH-AZ80", MODEL_NAME_EAH_AZ80, R.string.id_02627),
        EAH_AZ80E("Technics EAH-AZ80", MODEL_NAME_EAH_AZ80E, R.string.id_02628),
        EAH_AZ80G("Technics EAH-AZ80", MODEL_NAME_EAH_AZ80G, R.string.id_02629),
        EAH_AZ60M2("Technics EAH-AZ60M2", MODEL_NAME_EAH_AZ60M2, R.string.id_02635),
        EAH_AZ60M2E("Technics EAH-AZ60M2", MODEL_NAME_EAH_AZ60M2E, R.string.id_02636),
        EAH_AZ60M2G("Technics EAH-AZ60M2", MODEL_NAME_EAH_AZ60M2G, R.string.id_02637),
        EAH_AZ40M2("Technics EAH-AZ40M2", MODEL_NAME_EAH_AZ40M2, R.string.id_02631),
        EAH_AZ40M2E("Technics EAH-AZ40M2", MODEL_NAME_EAH_AZ40M2E, R.string.id_02632),
        EAH_AZ40M2G("Technics EAH-AZ40M2", MODEL_NAME_EAH_AZ40M2G, R.string.id_02633),
        EAH_AZ100("Technics EAH-AZ100", MODEL_NAME_EAH_AZ100, R.string.id_02862),
        EAH_AZ100E("Technics EAH-AZ100", MODEL_NAME_EAH_AZ100E, R.string.id_02863),
        EAH_AZ100G("Technics EAH-AZ100", MODEL_NAME_EAH_AZ100G, R.string.id_02864),
        EAH_AZ100P("Technics EAH-AZ100", MODEL_NAME_EAH_AZ100P, R.string.id_02951),
        EAH_A1000("Technics EAH-A1000", MODEL_NAME_EAH_A1000, R.string.id_03086),
        EAH_A1000E("Technics EAH-A1000", MODEL_NAME_EAH_A1000E, R.string.id_03087),
        EAH_A1000G("Technics EAH-A1000", MODEL_NAME_EAH_A1000G, R.string.id_03088),
        /**
         * Names for the LE connection of AZ70, reusing the classic model IDs and display
         * resources. None of the list builders below add these three constants, so getDeviceModel
         * and the other lookups in this class never return them.
         */
        LE_BT_EAH_AZ70W("LE-EAH-AZ70W", MODEL_NAME_EAH_AZ70W, R.string.id_00560),
        LE_BT_EAH_AZ70WE("LE-EAH-AZ70WE", MODEL_NAME_EAH_AZ70WE, R.string.id_00561),
        LE_BT_EAH_AZ70WPP("LE-EAH-AZ70WPP", MODEL_NAME_EAH_AZ70WPP, R.string.id_00562),
        // gaia models, by their classic Bluetooth names (gaia Constants.BT_DEVICE_NAMES 0 and 2)
        RP_HD610N(com.zennolor.audioconnect.gaia.data.Constants.INSTANCE.getBT_DEVICE_NAMES().get(0), MODEL_NAME_RP_HD610N, R.string.model_id_RP_HD610N_F),
        RP_HD610N_J(com.zennolor.audioconnect.gaia.data.Constants.INSTANCE.getBT_DEVICE_NAMES().get(2), MODEL_NAME_RP_HD610N_J, R.string.model_id_RP_HD610N_J);

        /**
         * modelName is what the String lookups match, modelId is what the ID lookups match, and
         * resourceId is the display string for the exact variant.
         */
        private final String modelName;
        private final DeviceMmiConstants modelId;
        private final Integer resourceId;

        DeviceModel(String modelName, DeviceMmiConstants modelId, Integer resourceId) {
            this.modelName = modelName;
            this.modelId = modelId;
            this.resourceId = resourceId;
        }

        public String getModelName() {
            return this.modelName;
        }

        public DeviceMmiConstants getModelId() {
            return this.modelId;
        }

        public Integer getResourceId() {
            return this.resourceId;
        }
    }

    /**
     * DeviceFamilyList。
     */
    public static ArrayList<DeviceModel> DeviceModelList() {
        // Builds a fresh list on every call. Each lookup that scans it allocates a new list, and
        // changes a caller makes to the result never reach later calls. Order matters: the name
        // lookups return the first entry whose name matches.
        ArrayList<DeviceModel> list = new ArrayList<>();
        list.add(DeviceModel.EAH_AZ70W);
        list.add(DeviceModel.EAH_AZ70WE);
        list.add(DeviceModel.EAH_AZ70WPP);
        list.add(DeviceModel.EAH_A800E);
        list.add(DeviceModel.EAH_A800G);
        list.add(DeviceModel.EAH_AZ60);
        list.add(DeviceModel.EAH_AZ60E);
        list.add(DeviceModel.EAH_AZ60G);
        list.add(DeviceModel.EAH_AZ60P);
        list.add(DeviceModel.EAH_AZ40);
        list.add(DeviceModel.EAH_AZ40E);
        list.add(DeviceModel.EAH_AZ40G);
        list.add(DeviceModel.EAH_AZ40P);
        list.add(DeviceModel.EAH_AZ80);
        list.add(DeviceModel.EAH_AZ80E);
        list.add(DeviceModel.EAH_AZ80G);
        list.add(DeviceModel.EAH_AZ60M2);
        list.add(DeviceModel.EAH_AZ60M2E);
        list.add(DeviceModel.EAH_AZ60M2G);
        list.add(DeviceModel.EAH_AZ40M2);
        list.add(DeviceModel.EAH_AZ40M2E);
        list.add(DeviceModel.EAH_AZ40M2G);
        list.add(DeviceModel.EAH_AZ100);
        list.add(DeviceModel.EAH_AZ100E);
        list.add(DeviceModel.EAH_AZ100G);
        list.add(DeviceModel.EAH_AZ100P);
        list.add(DeviceModel.EAH_A1000);
        list.add(DeviceModel.EAH_A1000E);
        list.add(DeviceModel.EAH_A1000G);
        // The two gaia models are appended after all EAH models, so they come last in every name
        // or ID scan of this list.
        list.addAll(DeviceModelListGaia());
        return list;
    }

    /**
     * DeviceModelIdから、DeviceModelを取得
     *
     * @param modelName DeviceModelName
     * @return DeviceModel
     */
    @Nullable
    public static DeviceModel getDeviceModel(String modelName) {
        // Exact, case-sensitive name match. A null name never equals a stored name, so it ends in
        // the warning log and returns null. Example: "EAH-AZ60" returns EAH_AZ60, never EAH_AZ60E
        // or EAH_AZ60G, because the unsuffixed entry comes first.
        for (DeviceModel model : DeviceModelList()) {
            if (model.getModelName().equals(modelName)) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants getDeviceModel(String) : returned " + model.getModelName() + ".");
                return model;
            }
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "Constants getDeviceModel(String) : returned null.");
        return null;
    }

    /**
     * DeviceModelIdから、DeviceModelを取得
     *
     * @param modelId DeviceModelId
     * @return DeviceModel
     */
    @Nullable
    public static DeviceModel getDeviceModel(int modelId) {
        // Compares the integer value of each entry's model ID, so this lookup does tell region
        // variants apart. IDs that exist only in DeviceMmiConstants and not in the list, such as
        // the P variants of AZ80, AZ60M2 and AZ40M2, return null.
        for (DeviceModel model : DeviceModelList()) {
            if (model.getModelId().getInt() == modelId) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants getDeviceModel(byte) : returned " + model.getModelName() + ".");
                return model;
            }
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "Constants getDeviceModel(byte) : returned null.");
        return null;
    }

    /**
     * DeviceModelIdから、DeviceModelを取得
     *
     * @param modelId DeviceModelId
     * @return DeviceModel
     */
    @Nullable
    public static DeviceModel getDeviceModel(DeviceMmiConstants modelId) {
        // Uses equals on the constant. A null argument matches nothing and returns null. Many
        // per-variant checks below (colors, customer info, single FOTA, the Japan model check) go
        // through this method, so any ID not in DeviceModelList is treated as unknown by all of
        // them.
        for (DeviceModel model : DeviceModelList()) {
            if (model.getModelId().equals(modelId)) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants getDeviceModel(DeviceMmiConstants) : returned " + model.getModelName() + ".");
                return model;
            }
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "Constants getDeviceModel(DeviceMmiConstants) : returned null.");
        return null;
    }

    /**
     * DevicefamilyList。AIROHA接続の場合
     */
    public static ArrayList<DeviceModel> DeviceModelListLorvevel() {
        // Same entries and same order as DeviceModelList, but without the two gaia models. As a
        // result, getDeviceModelLorvevel returns null for the gaia names.
        ArrayList<DeviceModel> list = new ArrayList<>();
        list.add(DeviceModel.EAH_AZ70W);
        list.add(DeviceModel.EAH_AZ70WE);
        list.add(DeviceModel.EAH_AZ70WPP);
        list.add(DeviceModel.EAH_A800E);
        list.add(DeviceModel.EAH_A800G);
        list.add(DeviceModel.EAH_AZ60);
        list.add(DeviceModel.EAH_AZ60E);
        list.add(DeviceModel.EAH_AZ60G);
        list.add(DeviceModel.EAH_AZ60P);
        list.add(DeviceModel.EAH_AZ40);
        list.add(DeviceModel.EAH_AZ40E);
        list.add(DeviceModel.EAH_AZ40G);
        list.add(DeviceModel.EAH_AZ40P);
        list.add(DeviceModel.EAH_AZ80);
        list.add(DeviceModel.EAH_AZ80E);
        list.add(DeviceModel.EAH_AZ80G);
        list.add(DeviceModel.EAH_AZ60M2);
        list.add(DeviceModel.EAH_AZ60M2E);
        list.add(DeviceModel.EAH_AZ60M2G);
        list.add(DeviceModel.EAH_AZ40M2);
        list.add(DeviceModel.EAH_AZ40M2E);
        list.add(DeviceModel.EAH_AZ40M2G);
        list.add(DeviceModel.EAH_AZ100);
        list.add(DeviceModel.EAH_AZ100E);
        list.add(DeviceModel.EAH_AZ100G);
        list.add(DeviceModel.EAH_AZ100P);
        list.add(DeviceModel.EAH_A1000);
        list.add(DeviceModel.EAH_A1000E);
        list.add(DeviceModel.EAH_A1000G);
        return list;
    }

    /**
     * DeviceModelIdから、DeviceModelを取得
     *
     * @param modelName DeviceModelName
     * @return DeviceModel AIROHA接続の場合
     */
    public static DeviceModel getDeviceModelLorvevel(String modelName) {
        // First name match in the list that excludes the gaia models; null when nothing matches.
        for (DeviceModel model : DeviceModelListLorvevel()) {
            if (model.getModelName().equals(modelName)) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants getDeviceModelLorvevel(String) : returned " + model.getModelName() + ".");
                return model;
            }
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "Constants getDeviceModelLorvevel(String) : returned null.");
        return null;
    }

    /**
     * 機器リスト。Tech接続の場合
     *
     * @return DeviceModelリスト
     */
    public static ArrayList<DeviceModel> DeviceModelListTech() {
        // Currently holds exactly the same entries, in the same order, as DeviceModelList. The two
        // are separate builders, so a model added to one has to be added to the other by hand for
        // the lookups to agree.
        ArrayList<DeviceModel> list = new ArrayList<>();
        list.add(DeviceModel.EAH_AZ70W);
        list.add(DeviceModel.EAH_AZ70WE);
        list.add(DeviceModel.EAH_AZ70WPP);
        list.add(DeviceModel.EAH_A800E);
        list.add(DeviceModel.EAH_A800G);
        list.add(DeviceModel.EAH_AZ60);
        list.add(DeviceModel.EAH_AZ60E);
        list.add(DeviceModel.EAH_AZ60G);
        list.add(DeviceModel.EAH_AZ60P);
        list.add(DeviceModel.EAH_AZ40);
        list.add(DeviceModel.EAH_AZ40E);
        list.add(DeviceModel.EAH_AZ40G);
        list.add(DeviceModel.EAH_AZ40P);
        list.add(DeviceModel.EAH_AZ80);
        list.add(DeviceModel.EAH_AZ80E);
        list.add(DeviceModel.EAH_AZ80G);
        list.add(DeviceModel.EAH_AZ60M2);
        list.add(DeviceModel.EAH_AZ60M2E);
        list.add(DeviceModel.EAH_AZ60M2G);
        list.add(DeviceModel.EAH_AZ40M2);
        list.add(DeviceModel.EAH_AZ40M2E);
        list.add(DeviceModel.EAH_AZ40M2G);
        list.add(DeviceModel.EAH_AZ100);
        list.add(DeviceModel.EAH_AZ100E);
        list.add(DeviceModel.EAH_AZ100G);
        list.add(DeviceModel.EAH_AZ100P);
        list.add(DeviceModel.EAH_A1000);
        list.add(DeviceModel.EAH_A1000E);
        list.add(DeviceModel.EAH_A1000G);
        // The paired-device list (BluetoothManager) takes the models of this list
        list.addAll(DeviceModelListGaia());
        return list;
    }

    /**
     * DeviceModelIdから、DeviceModelを取得
     *
     * @param modelName DeviceModelName
     * @return DeviceModel Tech接続の場合
     */
    public static DeviceModel getDeviceModelTech(String modelName) {
        // First name match in the Tech list. Because of the shared names, the unsuffixed variant
        // is the one returned.
        for (DeviceModel model : DeviceModelListTech()) {
            if (model.getModelName().equals(modelName)) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants getDeviceModelTech(String) : returned " + model.getModelName() + ".");
                return model;
            }
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "Constants getDeviceModelTech(String) : returned null.");
        return null;
    }

    /**
     * 機器リスト。gaia接続の場合
     *
     * @return DeviceModelリスト
     */
    public static ArrayList<DeviceModel> DeviceModelListGaia() {
        // Only the two gaia entries. getModelType maps both of them to None, so every
        // ModelType-based check in this class treats them as unknown.
        ArrayList<DeviceModel> list = new ArrayList<>();
        list.add(DeviceModel.RP_HD610N);
        list.add(DeviceModel.RP_HD610N_J);
        return list;
    }

    /**
     * 機器リスト。完全ワイヤレス(TWS)の場合
     *
     * @return DeviceModelリスト
     */
    public static ArrayList<DeviceModel> DeviceModelListTws() {
        ArrayList<DeviceModel> list = new ArrayList<>();
        // Filters the Tech list through isTws. This keeps the AZ70, AZ60, AZ40, AZ80, AZ60M2,
        // AZ40M2 and AZ100 variants and drops A800, A1000 and both gaia models.
        for (DeviceModel model : DeviceModelListTech()) {
            if (isTws(model.getModelId())) {
                list.add(model);
            }
        }
        return list;
    }

    /**
     * 機器名から、探す機能(Find Me)の対象のDeviceModelを取得. 対象はTWSのみ
     *
     * @param modelName DeviceModelName
     * @return DeviceModel 対象外はnull
     */
    public static DeviceModel getDeviceModelSearchTech(String modelName) {
        // Same exact name matching as getDeviceModel, but limited to the TWS list. An over-head
        // name or a gaia name returns null.
        for (DeviceModel model : DeviceModelListTws()) {
            if (model.getModelName().equals(modelName)) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants getDeviceModelSearchTech(String) : returned " + model.getModelName() + ".");
                return model;
            }
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "Constants getDeviceModelSearchTech(String) : returned null.");
        return null;
    }

    /**
     * 機器一覧のアイコン画像. 保存済みのモデルID、なければ機器名からモデルを決める
     *
     * @param modelID   保存済みのモデルID(10進数文字列、未登録は空)
     * @param modelName 機器名
     * @param color     保存済みの色
     * @return 画像、モデル不明の場合はnull
     */
    public static Bitmap getDeviceImageID(String modelID, String modelName, DeviceColor color, Context context) {
        // A stored numeric ID takes precedence over the name; the name is used only when the ID
        // string is not digits. Example: an empty modelID with name "EAH-AZ60" resolves through
        // EAH_AZ60's ID. A digit string that matches no known ID becomes MODEL_NAME_UNSET, then
        // resId 0, and the method returns null.
        DeviceMmiConstants modelId = MODEL_NAME_UNSET;
        if (CommonUtil.isDigit(modelID)) {
            modelId = convertModelIDtoConstants(Integer.parseInt(modelID));
        } else if (getDeviceModel(modelName) != null) {
            modelId = getDeviceModel(modelName).getModelId();
        }
        // MODEL_NAME_UNSET skips the design lookup and becomes 0. Both that case and a 0 from
        // getMainDeviceImageID end in the warning log and a null result.
        int resId = modelId == MODEL_NAME_UNSET ? 0 : getMainDeviceImageID(modelId, color);
        if (resId == 0) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "Constants getDeviceImageID : no image, modelID was " + modelID + ", name was " + modelName);
            return null;
        }
        // Decodes a new Bitmap on every call; nothing is cached in this class.
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * メイン画面の機器画像. 片側の画像(ヘッドホンは全体の画像)
     *
     * @return drawableリソースID
     */
    public static int getMainDeviceImageID(DeviceMmiConstants modelId, DeviceColor color) {
        // Goes through getModelType, so all region variants of a family share one image for a
        // given color. The result is the left drawable ID from DesignResources for that family and
        // color.
        return DesignResources.getPartsMainModelDesignLRC(getModelType(modelId), color).left;
    }

    /**
     * デバイス色
     */
    public enum DeviceColor {
        /**
         * colorName is matched by getColor(String), colorCd by getColor(DeviceMmiConstants), and
         * resourceId is the display label for the color.
         */
        BLUE("BLUE", MODEL_COLOR_A_BULE, R.string.model_color_moderateBlue),
        NAVY("NAVY", MODEL_COLOR_B_NAVY, R.string.model_color_navy),
        ORANGE("ORANGE", MODEL_COLOR_D_ORANGE, R.string.model_color_D_ORANGE),
        GREEN("GREEN", MODEL_COLOR_G_GREEN, R.string.model_color_G_GREEN),
        GRAY("GRAY", MODEL_COLOR_H_GRAY, R.string.model_color_H_GRAY),
        BLACK("BLACK", MODEL_COLOR_K_BLACK, R.string.model_color_black),
        GOLD("GOLD", MODEL_COLOR_N_GOLD, R.string.model_color_roseGold),
        PINK("PINK", MODEL_COLOR_P_PINK, R.string.model_color_P_PINK),
        RED("RED", MODEL_COLOR_R_RED, R.string.model_color_R_RED),
        SILVER("SILVER", MODEL_COLOR_S_SILVER, R.string.model_color_silver),
        BROWN("BROWN(", MODEL_COLOR_T_BROWN, R.string.model_color_T_BROWN),
        VIOLET("VIOLET", MODEL_COLOR_V_VIOLET, R.string.model_color_V_VIOLET),
        WHITE("WHITE", MODEL_COLOR_W_WHITE, R.string.model_color_W_WHITE),
        YELLOW("YELLOW", MODEL_COLOR_Y_YELLOW, R.string.model_color_Y_YELLOW),
        OTHER("OTHER", MODEL_COLOR_Z_OTHER, R.string.model_color_Z_OTHER),
        UNSET("UNSET", MODEL_COLOR_UNSET, R.string.model_color_UNSET);

        private final String colorName;
        private final DeviceMmiConstants colorCd;
        private final Integer resourceId;

        DeviceColor(String colorName, DeviceMmiConstants colorCd, Integer resourceId) {
            this.colorName = colorName;
            this.colorCd = colorCd;
            this.resourceId = resourceId;
        }

        public String getColorName() {
            return this.colorName;
        }

        public DeviceMmiConstants getColorCd() {
            return this.colorCd;
        }

        public int getResourceId() {
            return this.resourceId;
        }
    }

    /**
     * ファームウェア状態リスト
     */
    public static List<FirmwareStateEnum> firmwareStateEnumList() {
        // Copies values() in declaration order into a new list on each call. getState scans this
        // list.
        ArrayList<FirmwareStateEnum> list = new ArrayList<>();
        FirmwareStateEnum[] array = FirmwareStateEnum.values();
        for (FirmwareStateEnum item : array) {
            list.add(item);
        }
        return list;
    }

    /**
     * 状態IDから状態を取得する
     *
     * @param id 状態ID
     * @return 状態
     */
    @Nullable
    public static FirmwareStateEnum getState(final int id) {
        // Returns the first state whose id equals the argument, or null for any number outside 0
        // to 5. For example, getState(7) returns null.
        FirmwareStateEnum state = null;
        for (FirmwareStateEnum firmwareState : firmwareStateEnumList()) {
            if (firmwareState.getId() == id) {
                state = firmwareState;
                break;
            }
        }
        return state;
    }

    /**
     * 機器色を返す
     *
     * @param deviceMmiConstants 色
     * @return 機器色
     */
    @Nullable
    public static DeviceColor getColor(DeviceMmiConstants deviceMmiConstants) {
        // Scans DeviceColorList, which holds all sixteen colors. A null constant, or a constant
        // that is not a color code, returns null after a warning log.
        for (DeviceColor color : DeviceColorList()) {
            if (color.getColorCd().equals(deviceMmiConstants)) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants getColor(DeviceMmiConstants) : returned " + color.getColorName() + ".");
                return color;
            }
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "Constants getColor(DeviceMmiConstants) : returned null.");
        return null;
    }

    /**
     * 機器色を返す
     *
     * @param colorName 色名
     * @return 機器色
     */
    @Nullable
    public static DeviceColor getColor(String colorName) {
        // Exact, case-sensitive match on colorName. "black" finds nothing; only "BLACK" returns
        // BLACK.
        for (DeviceColor color : DeviceColorList()) {
            if (color.getColorName().equals(colorName)) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants getColor(String) : returned " + color.getColorName() + ".");
                return color;
            }
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "Constants getColor(String) : returned null.");
        return null;
    }

    /**
     * デバイス色リストを返す
     *
     * @return ArrayList<DeviceColor>
     */
    public static ArrayList<DeviceColor> DeviceColorList() {

        // Lists every DeviceColor constant in declaration order. It has to be extended together
        // with the enum, because both getColor overloads search only this list.
        ArrayList<DeviceColor> list = new ArrayList<>();
        list.add(DeviceColor.BLUE);
        list.add(DeviceColor.NAVY);
        list.add(DeviceColor.ORANGE);
        list.add(DeviceColor.GREEN);
        list.add(DeviceColor.GRAY);
        list.add(DeviceColor.BLACK);
        list.add(DeviceColor.GOLD);
        list.add(DeviceColor.PINK);
        list.add(DeviceColor.RED);
        list.add(DeviceColor.SILVER);
        list.add(DeviceColor.BROWN);
        list.add(DeviceColor.VIOLET);
        list.add(DeviceColor.WHITE);
        list.add(DeviceColor.YELLOW);
        list.add(DeviceColor.OTHER);
        list.add(DeviceColor.UNSET);
        return list;
    }

    /**
     * 機器色を返す
     *
     * @param modelId 機器モデル
     * @return デバイス色名リスト
     */
    public static ArrayList<DeviceColor> getDeviceColors(DeviceMmiConstants modelId) {
        // Resolves the exact variant through getDeviceModel, so region variants can offer
        // different colors. An ID that is not in DeviceModelList, or a null ID, returns a
        // one-element list with only UNSET.
        ArrayList<DeviceColor> list = new ArrayList<>();
        DeviceModel model = getDeviceModel(modelId);
        if (null == model) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "Constants getDeviceColors(DeviceMmiConstants) : getModelId was null, so returned unset deviceColor.");
            list.add(DeviceColor.UNSET);
            return list;
        }

        switch (model) {
            // Most lists start with UNSET, so "no color chosen" is the first option. A800G is the
            // one case without UNSET and offers only BLACK.
            case EAH_AZ70W:
            case EAH_AZ70WE:
            case EAH_AZ70WPP:
            case EAH_A800E:
            case EAH_AZ60:
            case EAH_AZ60E:
            case EAH_AZ60G:
            case EAH_AZ60P:
            case EAH_AZ80:
            case EAH_AZ60M2:
                list.add(DeviceColor.UNSET);
                list.add(DeviceColor.BLACK);
                list.add(DeviceColor.SILVER);
                break;
            case EAH_A800G:
                list.add(DeviceColor.BLACK);
                break;
            case EAH_AZ40:
            case EAH_AZ40E:
            case EAH_AZ40G:
            case EAH_AZ40P:
            case EAH_AZ40M2E:
            case EAH_AZ40M2G:
                list.add(DeviceColor.UNSET);
                list.add(DeviceColor.BLACK);
                list.add(DeviceColor.SILVER);
                list.add(DeviceColor.GOLD);
                break;
            case EAH_AZ80E:
            case EAH_AZ80G:
                list.add(DeviceColor.UNSET);
                list.add(DeviceColor.BLACK);
                list.add(DeviceColor.SILVER);
                list.add(DeviceColor.NAVY);
                break;
            case EAH_AZ60M2E:
            case EAH_AZ60M2G:
                list.add(DeviceColor.UNSET);
                list.add(DeviceColor.BLACK);
                list.add(DeviceColor.SILVER);
                list.add(DeviceColor.NAVY);
                break;
            // The unsuffixed AZ40M2 offers BLUE in addition to the four colors that its E and G
            // variants offer.
            case EAH_AZ40M2:
                list.add(DeviceColor.UNSET);
                list.add(DeviceColor.BLACK);
                list.add(DeviceColor.SILVER);
                list.add(DeviceColor.GOLD);
                list.add(DeviceColor.BLUE);
                break;
            // AZ100, A1000 and the gaia variants all reach this branch and get only UNSET.
            default:
                list.add(DeviceColor.UNSET);
                break;
        }
        return list;
    }

    /**
     * Maps a stored integer back to its constant by comparing it with each known model's getInt();
     * the first match wins. Unlike DeviceModelList, this chain also knows the P variants of AZ80,
     * AZ60M2 and AZ40M2. Any other number, including the gaia model IDs, gives MODEL_NAME_UNSET.
     */
    public static DeviceMmiConstants convertModelIDtoConstants(final int modelid) {
        if (modelid == MODEL_NAME_EAH_AZ70W.getInt()) {
            return MODEL_NAME_EAH_AZ70W;
        } else if (modelid == MODEL_NAME_EAH_AZ70WE.getInt()) {
            return MODEL_NAME_EAH_AZ70WE;
        } else if (modelid == MODEL_NAME_EAH_AZ70WPP.getInt()) {
            return MODEL_NAME_EAH_AZ70WPP;
        } else if (modelid == MODEL_NAME_EAH_A800E.getInt()) {
            return MODEL_NAME_EAH_A800E;
        } else if (modelid == MODEL_NAME_EAH_A800G.getInt()) {
            return MODEL_NAME_EAH_A800G;
        } else if (modelid == MODEL_NAME_EAH_AZ60.getInt()) {
            return MODEL_NAME_EAH_AZ60;
        } else if (modelid == MODEL_NAME_EAH_AZ60E.getInt()) {
            return MODEL_NAME_EAH_AZ60E;
        } else if (modelid == MODEL_NAME_EAH_AZ60G.getInt()) {
            return MODEL_NAME_EAH_AZ60G;
        } else if (modelid == MODEL_NAME_EAH_AZ60P.getInt()) {
            return MODEL_NAME_EAH_AZ60P;
        } else if (modelid == MODEL_NAME_EAH_AZ40.getInt()) {
            return MODEL_NAME_EAH_AZ40;
        } else if (modelid == MODEL_NAME_EAH_AZ40E.getInt()) {
            return MODEL_NAME_EAH_AZ40E;
        } else if (modelid == MODEL_NAME_EAH_AZ40G.getInt()) {
            return MODEL_NAME_EAH_AZ40G;
        } else if (modelid == MODEL_NAME_EAH_AZ40P.getInt()) {
            return MODEL_NAME_EAH_AZ40P;
        } else if (modelid == MODEL_NAME_EAH_AZ80.getInt()) {
            return MODEL_NAME_EAH_AZ80;
        } else if (modelid == MODEL_NAME_EAH_AZ80E.getInt()) {
            return MODEL_NAME_EAH_AZ80E;
        } else if (modelid == MODEL_NAME_EAH_AZ80G.getInt()) {
            return MODEL_NAME_EAH_AZ80G;
        } else if (modelid == MODEL_NAME_EAH_AZ80P.getInt()) {
            return MODEL_NAME_EAH_AZ80P;
        } else if (modelid == MODEL_NAME_EAH_AZ60M2.getInt()) {
            return MODEL_NAME_EAH_AZ60M2;
        } else if (modelid == MODEL_NAME_EAH_AZ60M2E.getInt()) {
            return MODEL_NAME_EAH_AZ60M2E;
        } else if (modelid == MODEL_NAME_EAH_AZ60M2G.getInt()) {
            return MODEL_NAME_EAH_AZ60M2G;
        } else if (modelid == MODEL_NAME_EAH_AZ60M2P.getInt()) {
            return MODEL_NAME_EAH_AZ60M2P;
        } else if (modelid == MODEL_NAME_EAH_AZ40M2.getInt()) {
            return MODEL_NAME_EAH_AZ40M2;
        } else if (modelid == MODEL_NAME_EAH_AZ40M2E.getInt()) {
            return MODEL_NAME_EAH_AZ40M2E;
        } else if (modelid == MODEL_NAME_EAH_AZ40M2G.getInt()) {
            return MODEL_NAME_EAH_AZ40M2G;
        } else if (modelid == MODEL_NAME_EAH_AZ40M2P.getInt()) {
            return MODEL_NAME_EAH_AZ40M2P;
        } else if (modelid == MODEL_NAME_EAH_AZ100.getInt()) {
            return MODEL_NAME_EAH_AZ100;
        } else if (modelid == MODEL_NAME_EAH_AZ100E.getInt()) {
            return MODEL_NAME_EAH_AZ100E;
        } else if (modelid == MODEL_NAME_EAH_AZ100G.getInt()) {
            return MODEL_NAME_EAH_AZ100G;
        } else if (modelid == MODEL_NAME_EAH_AZ100P.getInt()) {
            return MODEL_NAME_EAH_AZ100P;
        } else if (modelid == MODEL_NAME_EAH_A1000.getInt()) {
            return MODEL_NAME_EAH_A1000;
        } else if (modelid == MODEL_NAME_EAH_A1000E.getInt()) {
            return MODEL_NAME_EAH_A1000E;
        } else if (modelid == MODEL_NAME_EAH_A1000G.getInt()) {
            return MODEL_NAME_EAH_A1000G;
        } else {
            return MODEL_NAME_UNSET;
        }
    }

    /**
     * Only the AZ70 and AZ40 families report false. Every other type, None included, reports true.
     * This check is separate from hasLdacMenu, which is true only for A1000.
     */
    public static boolean hasCodecLDAC(DeviceMmiConstants modelId) {
        switch (getModelType(modelId)) {
            case EAH_AZ70:
            case EAH_AZ40:
                return false;
            default:
                return true;
        }
    }

    /**
     * Switches on the exact constant. The unsuffixed ID of each family has its own manual
     * resource, and the suffixed variants share a _global one; A800 has only a global entry.
     * Unknown IDs fall to the generic url_web_manual resource, and a null modelId throws
     * NullPointerException at the switch.
     */
    public static int getManualID(DeviceMmiConstants modelId) {
        switch (modelId) {
            case MODEL_NAME_EAH_AZ70W:
                return R.string.url_web_manual_AZ70W;
            case MODEL_NAME_EAH_AZ70WE:
            case MODEL_NAME_EAH_AZ70WPP:
                return R.string.url_web_manual_AZ70W_global;
            case MODEL_NAME_EAH_A800E:
            case MODEL_NAME_EAH_A800G:
                return R.string.url_web_manual_A800_global;
            case MODEL_NAME_EAH_AZ60:
                return R.string.url_web_manual_AZ60;
            case MODEL_NAME_EAH_AZ60E:
            case MODEL_NAME_EAH_AZ60G:
            case MODEL_NAME_EAH_AZ60P:
                return R.string.url_web_manual_AZ60_global;
            case MODEL_NAME_EAH_AZ40:
                return R.string.url_web_manual_AZ40;
            case MODEL_NAME_EAH_AZ40E:
            case MODEL_NAME_EAH_AZ40G:
            case MODEL_NAME_EAH_AZ40P:
                return R.string.url_web_manual_AZ40_global;
            case MODEL_NAME_EAH_AZ80:
                return R.string.url_web_manual_AZ80;
            case MODEL_NAME_EAH_AZ80E:
            case MODEL_NAME_EAH_AZ80G:
            case MODEL_NAME_EAH_AZ80P:
                return R.string.url_web_manual_AZ80_global;
            case MODEL_NAME_EAH_AZ60M2:
                return R.string.url_web_manual_AZ60M2;
            case MODEL_NAME_EAH_AZ60M2E:
            case MODEL_NAME_EAH_AZ60M2G:
            case MODEL_NAME_EAH_AZ60M2P:
                return R.string.url_web_manual_AZ60M2_global;
            case MODEL_NAME_EAH_AZ40M2:
                return R.string.url_web_manual_AZ40M2;
            case MODEL_NAME_EAH_AZ40M2E:
            case MODEL_NAME_EAH_AZ40M2G:
            case MODEL_NAME_EAH_AZ40M2P:
                return R.string.url_web_manual_AZ40M2_global;
            case MODEL_NAME_EAH_AZ100:
                return R.string.url_web_manual_AZ100;
            case MODEL_NAME_EAH_AZ100E:
            case MODEL_NAME_EAH_AZ100G:
            case MODEL_NAME_EAH_AZ100P:
                return R.string.url_web_manual_AZ100_global;
            case MODEL_NAME_EAH_A1000:
                return R.string.url_web_manual_A1000;
            case MODEL_NAME_EAH_A1000E:
            case MODEL_NAME_EAH_A1000G:
                return R.string.url_web_manual_A1000_global;
            default:
                return R.string.url_web_manual;
        }
    }

    /**
     * Unlike getManualID, every variant has its own resource here. A caller must check for -1
     * before passing the result to getString, since -1 is not a resource ID.
     */
    public static int getUpdateContentLinkID(DeviceMmiConstants modelId) {
        // 該当するContentLinkが無い場合は-1を返す
        switch (modelId) {
            case MODEL_NAME_EAH_AZ70W:
                return R.string.url_update_contents_az70w;
            case MODEL_NAME_EAH_AZ70WE:
                return R.string.url_update_contents_az70we;
            case MODEL_NAME_EAH_AZ70WPP:
                return R.string.url_update_contents_az70wpp;
            case MODEL_NAME_EAH_A800E:
                return R.string.url_update_contents_a800e;
            case MODEL_NAME_EAH_A800G:
                return R.string.url_update_contents_a800g;
            case MODEL_NAME_EAH_AZ60:
                return R.string.url_update_contents_az60;
            case MODEL_NAME_EAH_AZ60E:
                return R.string.url_update_contents_az60e;
            case MODEL_NAME_EAH_AZ60G:
                return R.string.url_update_contents_az60g;
            case MODEL_NAME_EAH_AZ60P:
                return R.string.url_update_contents_az60p;
            case MODEL_NAME_EAH_AZ40:
                return R.string.url_update_contents_az40;
            case MODEL_NAME_EAH_AZ40E:
                return R.string.url_update_contents_az40e;
            case MODEL_NAME_EAH_AZ40G:
                return R.string.url_update_contents_az40g;
            case MODEL_NAME_EAH_AZ40P:
                return R.string.url_update_contents_az40p;
            case MODEL_NAME_EAH_AZ80:
                return R.string.url_update_contents_az80;
            case MODEL_NAME_EAH_AZ80E:
                return R.string.url_update_contents_az80e;
            case MODEL_NAME_EAH_AZ80G:
                return R.string.url_update_contents_az80g;
            case MODEL_NAME_EAH_AZ80P:
                return R.string.url_update_contents_az80p;
            case MODEL_NAME_EAH_AZ60M2:
                return R.string.url_update_contents_az60m2;
            case MODEL_NAME_EAH_AZ60M2E:
                return R.string.url_update_contents_az60m2e;
            case MODEL_NAME_EAH_AZ60M2G:
                return R.string.url_update_contents_az60m2g;
            case MODEL_NAME_EAH_AZ60M2P:
                return R.string.url_update_contents_az60m2p;
            case MODEL_NAME_EAH_AZ40M2:
                return R.string.url_update_contents_az40m2;
            case MODEL_NAME_EAH_AZ40M2E:
                return R.string.url_update_contents_az40m2e;
            case MODEL_NAME_EAH_AZ40M2G:
                return R.string.url_update_contents_az40m2g;
            case MODEL_NAME_EAH_AZ40M2P:
                return R.string.url_update_contents_az40m2p;
            case MODEL_NAME_EAH_AZ100:
                return R.string.url_update_contents_az100;
            case MODEL_NAME_EAH_AZ100E:
                return R.string.url_update_contents_az100e;
            case MODEL_NAME_EAH_AZ100G:
                return R.string.url_update_contents_az100g;
            case MODEL_NAME_EAH_AZ100P:
                return R.string.url_update_contents_az100p;
            case MODEL_NAME_EAH_A1000:
                return R.string.url_update_contents_a1000;
            case MODEL_NAME_EAH_A1000E:
                return R.string.url_update_contents_a1000e;
            case MODEL_NAME_EAH_A1000G:
                return R.string.url_update_contents_a1000g;
            default:
                return -1;
        }
    }

    /**
     * ユーザーガイドURLを取得
     *
     * @return ユーザーガイドURL
     */
    public static String getUserGuideUrl(HowToGuideSituation situation) {
        // The URL is three resource strings joined: language root, situation path and index page.
        // Example: a Japanese locale with ConnectTws gives url_app_info_guide_japan +
        // url_app_info_guide_tws + url_index. French in Canada picks the FrenchCanada root, French
        // elsewhere the French root, and any unlisted language, English included, keeps the global
        // root.
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        int languageId = R.string.url_app_info_guide_global;
        int situationId;

        // 使用端末の言語が英語以外の場合は、言語国別
        if (language.equals("ja")) {
            languageId = R.string.url_app_info_guide_japan;
        } else if (language.equals("de")) {
            languageId = R.string.url_app_info_guide_German;
        } else if (language.equals("fr") && country.equals("CA")) {
            languageId = R.string.url_app_info_guide_FrenchCanada;
        } else if (language.equals("fr") && !country.equals("CA")) {
            languageId = R.string.url_app_info_guide_French;
        } else if (language.equals("es")) {
            languageId = R.string.url_app_info_guide_Spanish;
        } else if (language.equals("it")) {
            languageId = R.string.url_app_info_guide_Italian;
        } else if (language.equals("pl")) {
            languageId = R.string.url_app_info_guide_Polish;
        } else if (language.equals("ru")) {
            languageId = R.string.url_app_info_guide_Russian;
        }

        // Each HowToGuideSituation has its own path resource; a new situation needs a case here so
        // that it gets its own path.
        switch (situation) {
            case NoConnection:
                situationId = R.string.url_app_info_guide_start;
                break;
            case ConnectOverHead:
                situationId = R.string.url_app_info_guide_ovh;
                break;
            case ConnectTws:
                situationId = R.string.url_app_info_guide_tws;
                break;
            default:
                situationId = 0;
                break;
        }

        // All three parts are resolved through the application context, so they come from the
        // app's current resources.
        Context context = MyApplication.getAppContext();
        return context.getString(languageId) + context.getString(situationId) + context.getString(R.string.url_index);
    }

    /**
     * モデルタイプ
     */
    public enum ModelType {
        /**
         * Family-level type that most checks switch on. Neither getModelType overload returns
         * EAH_A700 or RZ_S30. None stands for any ID or name outside the known families, and every
         * check's default branch decides what None gets.
         */
        EAH_AZ70,
        EAH_A800,
        EAH_AZ60,
        EAH_AZ40,
        EAH_AZ80,
        EAH_AZ60M2,
        EAH_AZ40M2,
        EAH_AZ100,
        EAH_A1000,
        EAH_A700,
        RZ_S30,
        None,
    }

    /**
     * Derived from the enum constant's name, so renaming a ModelType constant changes the tag.
     * Example: EAH_AZ60M2 becomes EAH-AZ60M2; None gives an empty string.
     */
    public static String getFotaTagName(DeviceMmiConstants modelId) {
        ModelType model = getModelType(modelId);
        if (model == ModelType.None) {
            return "";
        }
        return model.name().replace('_', '-');
    }

    /**
     * Example: an AZ100 ID first becomes EAH-AZ100, drops the EAH- prefix and gives VG-AZ100. AZ70
     * and unknown models get an empty string.
     */
    public static String getVpFotaTagName(DeviceMmiConstants modelId) {
        ModelType model = getModelType(modelId);
        if (model == ModelType.None || model == ModelType.EAH_AZ70) {
            return "";
        }
        return "VG-" + getFotaTagName(modelId).replace("EAH-", "");
    }

    /**
     * Returns the fixed attribute name ID on every call.
     */
    public static String getXmlAttribute() {
        return "ID";
    }

    /**
     * Collapses each region variant to its family, including P variants that DeviceModelList does
     * not hold. Anything else, including MODEL_NAME_UNSET and the gaia IDs, gives None. A null
     * modelID throws NullPointerException at the switch, which is why isMainBatteryRound and
     * hasVoiceTrigger(DeviceMmiConstants) check for null first.
     */
    public static ModelType getModelType(DeviceMmiConstants modelID) {
        ModelType model = ModelType.None;
        switch (modelID) {
            case MODEL_NAME_EAH_AZ70W:
            case MODEL_NAME_EAH_AZ70WE:
            case MODEL_NAME_EAH_AZ70WPP:
                model = ModelType.EAH_AZ70;
                break;
            case MODEL_NAME_EAH_A800G:
            case MODEL_NAME_EAH_A800E:
                model = ModelType.EAH_A800;
                break;
            case MODEL_NAME_EAH_AZ60:
            case MODEL_NAME_EAH_AZ60E:
            case MODEL_NAME_EAH_AZ60G:
            case MODEL_NAME_EAH_AZ60P:
                model = ModelType.EAH_AZ60;
                break;
            case MODEL_NAME_EAH_AZ40:
            case MODEL_NAME_EAH_AZ40E:
            case MODEL_NAME_EAH_AZ40G:
            case MODEL_NAME_EAH_AZ40P:
                model = ModelType.EAH_AZ40;
                break;
            case MODEL_NAME_EAH_AZ80:
            case MODEL_NAME_EAH_AZ80E:
            case MODEL_NAME_EAH_AZ80G:
            case MODEL_NAME_EAH_AZ80P:
                model = ModelType.EAH_AZ80;
                break;
            case MODEL_NAME_EAH_AZ60M2:
            case MODEL_NAME_EAH_AZ60M2E:
            case MODEL_NAME_EAH_AZ60M2G:
            case MODEL_NAME_EAH_AZ60M2P:
                model = ModelType.EAH_AZ60M2;
                break;
            case MODEL_NAME_EAH_AZ40M2:
            case MODEL_NAME_EAH_AZ40M2E:
            case MODEL_NAME_EAH_AZ40M2G:
            case MODEL_NAME_EAH_AZ40M2P:
                model = ModelType.EAH_AZ40M2;
                break;
            case MODEL_NAME_EAH_AZ100:
            case MODEL_NAME_EAH_AZ100E:
            case MODEL_NAME_EAH_AZ100G:
            case MODEL_NAME_EAH_AZ100P:
                model = ModelType.EAH_AZ100;
                break;
            case MODEL_NAME_EAH_A1000:
            case MODEL_NAME_EAH_A1000E:
            case MODEL_NAME_EAH_A1000G:
                model = ModelType.EAH_A1000;
                break;
            default:
                model = ModelType.None;
                break;
        }
        return model;
    }

    /**
     * 転送種別に応じたダウンロード済みバイナリ名を取得する
     *
     * @param target     FIRMWAREの場合はモデルID、それ以外は言語またはトリガー種別
     * @param type       転送種別
     * @param modelId    対象モデルID
     * @param version    音声ガイダンスのバージョン
     * @return バイナリ名
     */
    public static String getBinDownlodedName(DeviceMmiConstants target, TransferType type, DeviceMmiConstants modelId, String version) {
        // The comparisons call equals on the TransferType constant, so a null type matches none of
        // them and falls through to the empty name instead of throwing. The version argument
        // matters only for voice guidance names.
        String fileName;
        if (TransferType.FIRMWARE.equals(type)) {
            fileName = getFirmwareBinDownlodedName(target);
        } else if (TransferType.VOICE_LANGUAGE.equals(type)) {
            fileName = getGuidanceLanguageBinDownlodedName(target, modelId, version);
        } else if (TransferType.VOICE_TRIGGER.equals(type)) {
            fileName = getVoiceTriggerBinDownloadedName(target, modelId);
        } else {
            fileName = "";
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] Constants [Method] getBinDownlodedName result:" + fileName);
        return fileName;
    }

    /**
     * Builds the name from the family constant. Example: AZ60M2 gives EAH_AZ60M2; removing EAH_
     * leaves AZ60M2, and since it starts with AZ it becomes Az60M2, giving LorvevelFirmAz60M2.bin.
     * A1000 gives LorvevelFirmA1000.bin. Unknown models return an empty string.
     */
    private static String getFirmwareBinDownlodedName(DeviceMmiConstants modelId) {
        ModelType model = getModelType(modelId);
        if (ModelType.None == model) {
            return "";
        }
        String modelTag = model.name().replace("EAH_", "");
        return "LorvevelFirm" + (modelTag.startsWith("AZ") ? "Az" + modelTag.substring(2) : modelTag) + ".bin";
    }

    /**
     * Logs languageType.toString() before the switch, so a null languageType throws there. Each
     * LANGUAGE_ constant maps to the VoiceGuidance entry that holds the same constant, and that
     * entry builds the name for the model and version. Any other constant gives an empty name.
     */
    private static String getGuidanceLanguageBinDownlodedName(DeviceMmiConstants languageType, DeviceMmiConstants modelId, String voiceGuidanceVer) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] Constants [Method] getGuidanceLanguageBinDownlodedName languageType:" + languageType.toString());
        String fileName;
        switch (languageType) {
            case LANGUAGE_JAPANEASE:
                fileName = VoiceGuidance.JAPANESE.getBinaryName(modelId, voiceGuidanceVer);
                break;
            case LANGUAGE_ENGLISH:
                fileName = VoiceGuidance.ENGLISH.getBinaryName(modelId, voiceGuidanceVer);
                break;
            case LANGUAGE_DEUTSCH:
                fileName = VoiceGuidance.DEUTSCH.getBinaryName(modelId, voiceGuidanceVer);
                break;
            case LANGUAGE_FRANCIS:
                fileName = VoiceGuidance.FRANCIS.getBinaryName(modelId, voiceGuidanceVer);
                break;
            case LANGUAGE_FRANICIS_CANADIAN:
                fileName = VoiceGuidance.FRANCIS_CANADIAN.getBinaryName(modelId, voiceGuidanceVer);
                break;
            case LANGUAGE_SPANISH:
                fileName = VoiceGuidance.SPANISH.getBinaryName(modelId, voiceGuidanceVer);
                break;
            case LANGUAGE_ITALIAN:
                fileName = VoiceGuidance.ITALIAN.getBinaryName(modelId, voiceGuidanceVer);
                break;
            case LANGUAGE_POLISH:
                fileName = VoiceGuidance.POLISH.getBinaryName(modelId, voiceGuidanceVer);
                break;
            case LANGUAGE_RUSSIAN:
                fileName = VoiceGuidance.RUSSIAN.getBinaryName(modelId, voiceGuidanceVer);
                break;
            case LANGUAGE_UKRAINE:
                fileName = VoiceGuidance.UKRAINE.getBinaryName(modelId, voiceGuidanceVer);
                break;
            case LANGUAGE_CHINESE:
                fileName = VoiceGuidance.CHINESE.getBinaryName(modelId, voiceGuidanceVer);
                break;
            case LANGUAGE_CANTONESE:
                fileName = VoiceGuidance.CANTONESE.getBinaryName(modelId, voiceGuidanceVer);
                break;
            default:
                fileName = "";
                break;
        }
        return fileName;
    }

    /**
     * Same pattern as the guidance builder: a null voiceTriggerType throws at the log line. Each
     * VOICE_TRIGGER_ constant maps to its VoiceTrigger entry, and any other constant gives an
     * empty name.
     */
    private static String getVoiceTriggerBinDownloadedName(DeviceMmiConstants voiceTriggerType, DeviceMmiConstants modelId) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] Constants [Method] getVoiceTriggerBinDownloadedName voiceTriggerType:" + voiceTriggerType.toString());
        String fileName;
        switch (voiceTriggerType) {
            case VOICE_TRIGGER_JAPANESE:
                fileName = VoiceTrigger.JAPANESE.getBinaryName(modelId);
                break;
            case VOICE_TRIGGER_AMERICAN_ENGLISH:
                fileName = VoiceTrigger.AMERICAN_ENGLISH.getBinaryName(modelId);
                break;
            case VOICE_TRIGGER_BRITISH_ENGLISH:
                fileName = VoiceTrigger.BRITISH_ENGLISH.getBinaryName(modelId);
                break;
            case VOICE_TRIGGER_AUSTRALIAN_ENGLISH:
                fileName = VoiceTrigger.AUSTRALIAN_ENGLISH.getBinaryName(modelId);
                break;
            case VOICE_TRIGGER_INDIAN_ENGLISH:
                fileName = VoiceTrigger.INDIAN_ENGLISH.getBinaryName(modelId);
                break;
            case VOICE_TRIGGER_GERMAN:
                fileName = VoiceTrigger.GERMAN.getBinaryName(modelId);
                break;
            case VOICE_TRIGGER_SPANISH:
                fileName = VoiceTrigger.SPANISH.getBinaryName(modelId);
                break;
            case VOICE_TRIGGER_MEXICAN_SPANISH:
                fileName = VoiceTrigger.MEXICAN_SPANISH.getBinaryName(modelId);
                break;
            case VOICE_TRIGGER_FRENCH:
                fileName = VoiceTrigger.FRENCH.getBinaryName(modelId);
                break;
            case VOICE_TRIGGER_CANADIAN_FRENCH:
                fileName = VoiceTrigger.CANADIAN_FRENCH.getBinaryName(modelId);
                break;
            case VOICE_TRIGGER_ITALIAN:
                fileName = VoiceTrigger.ITALIAN.getBinaryName(modelId);
                break;
            case VOICE_TRIGGER_PORTUGUESE:
                fileName = VoiceTrigger.PORTUGUESE.getBinaryName(modelId);
                break;
            default:
                fileName = "";
                break;
        }
        return fileName;
    }

    /**
     * Goes through getDeviceModel(String), so only names in DeviceModelList are recognised. The
     * gaia names do resolve to a DeviceModel but still map to None here. A null or unknown name
     * also gives None, after the lookup's warning log.
     */
    public static ModelType getModelType(String modelName) {
        ModelType model = ModelType.None;
        DeviceModel deviceModel = getDeviceModel(modelName);
        if (deviceModel == null) {
            return model;
        }
        switch (deviceModel) {
            case EAH_AZ70W:
            case EAH_AZ70WE:
            case EAH_AZ70WPP:
                model = ModelType.EAH_AZ70;
                break;
            case EAH_A800G:
            case EAH_A800E:
                model = ModelType.EAH_A800;
                break;
            case EAH_AZ60:
            case EAH_AZ60E:
            case EAH_AZ60G:
            case EAH_AZ60P:
                model = ModelType.EAH_AZ60;
                break;
            case EAH_AZ40:
            case EAH_AZ40E:
            case EAH_AZ40G:
            case EAH_AZ40P:
                model = ModelType.EAH_AZ40;
                break;
            case EAH_AZ80:
            case EAH_AZ80E:
            case EAH_AZ80G:
                model = ModelType.EAH_AZ80;
                break;
            case EAH_AZ60M2:
            case EAH_AZ60M2E:
            case EAH_AZ60M2G:
                model = ModelType.EAH_AZ60M2;
                break;
            case EAH_AZ40M2:
            case EAH_AZ40M2E:
            case EAH_AZ40M2G:
                model = ModelType.EAH_AZ40M2;
                break;
            case EAH_AZ100:
            case EAH_AZ100E:
            case EAH_AZ100G:
            case EAH_AZ100P:
                model = ModelType.EAH_AZ100;
                break;
            case EAH_A1000:
            case EAH_A1000E:
            case EAH_A1000G:
                model = ModelType.EAH_A1000;
                break;
            default:
                model = ModelType.None;
                break;
        }
        return model;
    }

    /**
     * Uses the family type, so all region variants of a family agree. A800, A1000 and None give
     * false.
     */
    public static boolean isTws(final DeviceMmiConstants modelId){
        boolean ret;
        switch (Constants.getModelType(modelId)) {
            case EAH_AZ70:
            case EAH_AZ60:
            case EAH_AZ40:
            case EAH_AZ80:
            case EAH_AZ60M2:
            case EAH_AZ40M2:
            case EAH_AZ100:
                ret = true;
                break;
            case EAH_A800:
            case EAH_A1000:
            default:
                ret = false;
                break;
        }
        return ret;
    }

    /**
     * True for A800 and A1000 only. isTws and isOverHead never both return true, and both return
     * false for None, which getHeadPhoneType turns into UNKNOWN.
     */
    public static boolean isOverHead(final DeviceMmiConstants modelId){
        boolean ret;
        switch (Constants.getModelType(modelId)) {
            case EAH_A800:
            case EAH_A1000:
                ret = true;
                break;
            case EAH_AZ70:
            case EAH_AZ60:
            case EAH_AZ40:
            case EAH_AZ80:
            case EAH_AZ60M2:
            case EAH_AZ40M2:
            case EAH_AZ100:
            default:
                ret = false;
                break;
        }
        return ret;
    }

    /**
     * Every type except AZ70 gets the tutorial, None included, because the default branch sets
     * true.
     */
    public static boolean hasTutorial(final DeviceMmiConstants modelId){
        boolean ret;
        switch (Objects.requireNonNull(Constants.getModelType(modelId))) {
            case EAH_AZ70:
                ret = false;
                break;
            case EAH_A800:
            case EAH_AZ60:
            case EAH_AZ40:
            case EAH_AZ80:
            case EAH_AZ60M2:
            case EAH_AZ40M2:
            case EAH_AZ100:
            case EAH_A1000:
            default:
                ret = true;
                break;
        }
        return ret;
    }

    /**
     * Looks a resource up by its name inside the app's own package. Resources.getIdentifier
     * returns 0 when no resource of that name and type exists, so callers must treat 0 as "not
     * found".
     */
    private static int getResourceResId(String resName, String resType) {
        // Get package context
        Context pkg = MyApplication.getAppContext();

        return pkg.getResources().getIdentifier(resName, resType, pkg.getPackageName());

    }

    /**
     * Name lookup in the drawable type; returns 0 when no drawable has that name.
     */
    public static int getDrawableResId(String resName) {
        return getResourceResId(resName, "drawable");
    }

    public static int getRawResId(String resName) {
        return getResourceResId(resName, "raw");
    }

    /**
     * TWS is checked first, then over-head; a gaia model gets UNKNOWN. A null deviceModel throws
     * NullPointerException.
     */
    public static HeadPhoneType getHeadPhoneType(DeviceModel deviceModel){
        if(isTws(deviceModel.getModelId())){
            return HeadPhoneType.TWS;
        }else{
            if (isOverHead(deviceModel.getModelId())) {
                return HeadPhoneType.OVH;
            } else {
                return HeadPhoneType.UNKNOWN;
            }
        }
    }

    /**
     * ヘッドホン種別取得処理
     *
     * @param modelName 対象モデル
     * @return HeadPhoneType
     */
    public static HeadPhoneType getHeadPhoneType(String modelName) {
        // Name-based twin of the DeviceModel overload, with the same family lists written out.
        // getModelType(String) always returns a value, so an unknown name ends as UNKNOWN.
        HeadPhoneType headPhoneType = HeadPhoneType.UNKNOWN;

        ModelType modelType = getModelType(modelName);

        if (modelType != null) {
            switch (modelType) {
                case EAH_AZ70:
                case EAH_AZ60:
                case EAH_AZ40:
                case EAH_AZ80:
                case EAH_AZ60M2:
                case EAH_AZ40M2:
                case EAH_AZ100:
                    headPhoneType = HeadPhoneType.TWS;
                    break;
                case EAH_A800:
                case EAH_A1000:
                    headPhoneType = HeadPhoneType.OVH;
                    break;
                default:
                    break;
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] Constants [Method] getHeadPhoneType() ret:" + headPhoneType);
        return headPhoneType;
    }

    /**
     * True for AZ70, AZ60 and AZ40 only. isMaintenanceChargeCleaningModel covers a disjoint set of
     * families, so no type gets both kinds of maintenance.
     */
    public static boolean isMaintenanceModel(DeviceMmiConstants modelId) {
        boolean result = false;
        switch (Constants.getModelType(modelId)) {
            case EAH_AZ70:
            case EAH_AZ60:
            case EAH_AZ40:
                result = true;
                break;
            case EAH_A1000:
            case EAH_A800:
            case EAH_AZ80:
            case EAH_AZ60M2:
            case EAH_AZ40M2:
            case EAH_AZ100:
            default:
                break;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] Constants [Method] isMaintenanceModel ret:" + result);
        return result;
    }

    /**
     * True for AZ80, AZ60M2, AZ40M2 and AZ100. This is the same set of four families as
     * isMaintenance60HModel.
     */
    public static boolean isMaintenanceChargeCleaningModel(DeviceMmiConstants modelId) {
        switch (Constants.getModelType(modelId)) {
            case EAH_AZ80:
            case EAH_AZ60M2:
            case EAH_AZ40M2:
                return true;
            case EAH_AZ100:
                return true;
            case EAH_A1000:
            case EAH_AZ70:
            case EAH_AZ60:
            case EAH_AZ40:
            case EAH_A800:
            default:
                return false;
        }
    }

    /**
     * Same four families as isMaintenanceChargeCleaningModel; every other type, None included, is
     * false.
     */
    public static boolean isMaintenance60HModel(DeviceMmiConstants modelId) {
        boolean result = false;
        switch (Constants.getModelType(modelId)) {
            case EAH_AZ80:
            case EAH_AZ60M2:
            case EAH_AZ40M2:
            case EAH_AZ100:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Starts from the generic url_web_maintenance resource and overrides it per family. A1000 and
     * None keep the generic resource.
     */
    public static int getMaintenanceUrlResorceId(DeviceMmiConstants modelId) {
        int urlResourceId = R.string.url_web_maintenance;
        switch (Constants.getModelType(modelId)) {
            case EAH_AZ70:
                urlResourceId = R.string.url_web_maintenance_AZ70;
                break;
            case EAH_AZ60:
                urlResourceId = R.string.url_web_maintenance_AZ60;
                break;
            case EAH_AZ40:
                urlResourceId = R.string.url_web_maintenance_AZ40;
                break;
            case EAH_A800:
                urlResourceId = R.string.url_web_maintenance_A800;
                break;
            case EAH_AZ80:
                urlResourceId = R.string.url_web_maintenance_AZ80;
                break;
            case EAH_AZ60M2:
                urlResourceId = R.string.url_web_maintenance_AZ60M2;
                break;
            case EAH_AZ40M2:
                urlResourceId = R.string.url_web_maintenance_AZ40M2;
                break;
            case EAH_AZ100:
                urlResourceId = R.string.url_web_maintenance_AZ100;
                break;
            default:
                break;
        }
        return urlResourceId;
    }

    public static int getChargeCleaningUrlResorceId(DeviceMmiConstants modelId) {
        // Starts from the AZ80 page. Any type outside the four listed families, None included,
        // therefore gets the AZ80 charge-cleaning resource.
        int urlResourceId = R.string.url_web_charge_cleaning_AZ80;
        switch (Constants.getModelType(modelId)) {
            case EAH_AZ80:
                urlResourceId = R.string.url_web_charge_cleaning_AZ80;
                break;
            case EAH_AZ60M2:
                urlResourceId = R.string.url_web_charge_cleaning_AZ60M2;
                break;
            case EAH_AZ40M2:
                urlResourceId = R.string.url_web_charge_cleaning_AZ40M2;
                break;
            case EAH_AZ100:
                urlResourceId = R.string.url_web_charge_cleaning_AZ100;
                break;
            default:
                break;
        }
        return urlResourceId;
    }

    public static int getChargeErrorUrlResorceId(DeviceMmiConstants modelId) {
        // Every type receives the AZ100 resource, either from the initial value or from the AZ100
        // case.
        int urlResourceId = R.string.url_web_charge_error_AZ100;
        switch (Constants.getModelType(modelId)) {
            case EAH_AZ100:
                urlResourceId = R.string.url_web_charge_error_AZ100;
                break;
            default:
                break;
        }
        return urlResourceId;
    }

    public static int getChangeEarpieceUrlResorceId(DeviceMmiConstants modelId) {
        // As with the charge-error page, every type ends with the AZ100 resource.
        int urlResourceId = R.string.url_web_change_ear_piece_AZ100;
        switch (Constants.getModelType(modelId)) {
            case EAH_AZ100:
                urlResourceId = R.string.url_web_change_ear_piece_AZ100;
                break;
            default:
                break;
        }
        return urlResourceId;
    }

    public static int getHowToTakeOutUrlResourceId(DeviceMmiConstants modelId) {
        // Every type ends with the AZ100 resource, whether through the case or the initial value.
        int urlResourceId = R.string.url_web_how_to_take_out_AZ100;
        switch (Constants.getModelType(modelId)) {
            case EAH_AZ100:
                urlResourceId = R.string.url_web_how_to_take_out_AZ100;
                break;
            default:
                break;
        }
        return urlResourceId;
    }

    public static int getLeAudioNotesUrlResourceId(DeviceMmiConstants modelId) {
        // A1000 gets its own page; every other type, None included, gets the AZ100 page.
        int urlResourceId = R.string.url_web_leaudio_notes_AZ100;
        switch (Constants.getModelType(modelId)) {
            case EAH_AZ100:
                urlResourceId = R.string.url_web_leaudio_notes_AZ100;
                break;
            case EAH_A1000:
                urlResourceId = R.string.url_web_leaudio_notes_A1000;
                break;
            default:
                break;
        }
        return urlResourceId;
    }

    /**
     * AppXML URL取得処理
     *
     * @return AppXml URL
     */
    public static String getAppXmlUrl() {
        // Reads url_app_xml at call time through the application context; it returns the same
        // value as XML_URL.getXmlUrl().
        return MyApplication.getAppContext().getString(R.string.url_app_xml);
    }

    /**
     * App XML 言語取得処理
     *
     * @return lalng: String
     */
    public static String getLang() {
        // Only the language part of the default locale is used, so a Canadian French locale still
        // gives fr. Languages outside ja, de, fr and es fall back to en, including it, pl and ru,
        // which do have guide roots in getUserGuideUrl.
        String lang;
        Locale locale = Locale.getDefault();

        switch (locale.getLanguage()) {
            case "ja":
                lang = "ja";
                break;

            case "de":
                lang = "de";
                break;

            case "fr":
                lang = "fr";
                break;

            case "es":
                lang = "es";
                break;

            default:
                lang = "en";
                break;
        }

        return lang;
    }

    /**
     * UnitVersion取得処理
     *
     * @param modelId 対象モデルID
     * @return UnitVersion: AZ40，AZ60は 2，AZ80は 3，AZ100は 4，A1000は 5
     *
     */
    public static UnitVersion getUnitVersion(DeviceMmiConstants modelId) {

        // None stays UNKNOWN with value 0, so every "VERSIONn or later" comparison in this class
        // is false for unknown models. Example: A1000 gives VERSION5, so it passes both the
        // VERSION4 and the VERSION5 checks in getAllDataCommandList.
        UnitVersion unitVersion = UnitVersion.UNKNOWN;

        switch (getModelType(modelId)) {
            case EAH_AZ70:
                unitVersion = UnitVersion.VERSION1;
                break;
            case EAH_A800:
            case EAH_AZ60:
            case EAH_AZ40:
                unitVersion = UnitVersion.VERSION2;
                break;
            case EAH_A1000:
                unitVersion = UnitVersion.VERSION5;
                break;
            case EAH_AZ80:
            case EAH_AZ60M2:
            case EAH_AZ40M2:
                unitVersion = UnitVersion.VERSION3;
                break;
            case EAH_AZ100:
                unitVersion = UnitVersion.VERSION4;
                break;
            default:
                break;
        }

       return unitVersion;
    }

    /**
     * UnitVersion取得処理
     *
     * @param modelName 対象モデル
     * @return UnitVersion: AZ40，AZ60は 2，AZ80は 3，AZ100は 4，A1000は5
     *
     */
    public static UnitVersion getUnitVersion(String modelName) {

        // Same table as the ID overload, but reached through the name lookup, so it only sees
        // names in DeviceModelList; the result is logged before returning.
        UnitVersion unitVersion = UnitVersion.UNKNOWN;

        ModelType modelType = getModelType(modelName);

        if (modelType != null){
            switch (modelType) {
                case EAH_AZ70:
                    unitVersion = UnitVersion.VERSION1;
                    break;
                case EAH_A800:
                case EAH_AZ60:
                case EAH_AZ40:
                    unitVersion = UnitVersion.VERSION2;
                    break;
                case EAH_A1000:
                    unitVersion = UnitVersion.VERSION5;
                    break;
                case EAH_AZ80:
                case EAH_AZ60M2:
                case EAH_AZ40M2:
                    unitVersion = UnitVersion.VERSION3;
                    break;
                case EAH_AZ100:
                    unitVersion = UnitVersion.VERSION4;
                    break;
                default:
                    break;
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] Constants [Method] getUnitVersion() ret:" + unitVersion);
        return unitVersion;
    }

    /**
     * 選択可能な音声アシスタントのリストを返す
     *
     * @param modelId 対象モデルID
     * @return 音声アシスタントリスト
     */
    public static List<DeviceMmiConstants> getVoiceAssistantList(DeviceMmiConstants modelId) {
        // The older families get three entries, with the first assistant constant ahead of
        // ASSISTANT_UNSET and ASSISTANT_DISABLE. AZ100 and A1000 get only the last two. None gets
        // an empty list, so callers must handle zero choices.
        List<DeviceMmiConstants> list = new ArrayList<>();
        switch (getModelType(modelId)) {
            case EAH_AZ70:
            case EAH_A800:
            case EAH_AZ60:
            case EAH_AZ40:
            case EAH_AZ80:
            case EAH_AZ60M2:
            case EAH_AZ40M2:
                list.add(DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA);
                list.add(DeviceMmiConstants.ASSISTANT_UNSET);
                list.add(DeviceMmiConstants.ASSISTANT_DISABLE);
                break;
            case EAH_AZ100:
            case EAH_A1000:
                list.add(DeviceMmiConstants.ASSISTANT_UNSET);
                list.add(DeviceMmiConstants.ASSISTANT_DISABLE);
                break;
            default:
                break;
        }
        return list;
    }

    /**
     * マルチポイント種別
     */
    public enum MultiPointTypeEnum {
        /**
         * マルチポイント非対応
         */
        NONE,
        /**
         * 2台接続
         */
        DOUBLE,
        /**
         * 3台接続
         */
        TRIPLE;
    }

    /**
     * マルチポイント種別を返す
     *
     * @param modelId: DeviceMmiConstants
     * @return MultiPointTypeEnum
     */
    public static MultiPointTypeEnum getMultiPointType(DeviceMmiConstants modelId) {
        // A800, AZ60 and AZ40 get DOUBLE; A1000, AZ60M2, AZ40M2, AZ80 and AZ100 get TRIPLE; AZ70
        // and unknown types get NONE. hasMultiPoint is derived from this result.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants getMultiPointType: modelId was " + modelId);
        MultiPointTypeEnum multiPointType;

        switch (getModelType(modelId)) {
            case EAH_A800:
            case EAH_AZ60:
            case EAH_AZ40:
                multiPointType = MultiPointTypeEnum.DOUBLE;
                break;
            case EAH_A1000:
            case EAH_AZ60M2:
            case EAH_AZ40M2:
            case EAH_AZ80:
            case EAH_AZ100:
                multiPointType = MultiPointTypeEnum.TRIPLE;
                break;
            case EAH_AZ70:
            default:
                multiPointType = MultiPointTypeEnum.NONE;
                break;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants getMultiPointType: return was "+ multiPointType);
        return multiPointType;
    }

    /**
     * ペアリングタブの有効化判断
     *
     * @param context
     * @return 日本以外の場合はtrue
     */
    public static boolean isPairingTabValid(Context context) {
        // Prefers the network country code from TelephonyManager; only when that code is null or
        // empty does the locale language decide. Examples: country jp gives false, country us
        // gives true even with a Japanese locale, and no country with language ja gives false.
        // isJapan is defined as the opposite of this result.
        boolean isPairingTabValid = false;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = telephonyManager.getNetworkCountryIso();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "getNetworkCountryIso country : " + countryCode);

        if (countryCode == null || countryCode.isEmpty()) {
            //SIMカード無しの場合
            switch (Locale.getDefault().getLanguage()) {
                case "ja":
                    isPairingTabValid = false;
                    break;
                default:
                    isPairingTabValid = true;
                    break;
            }
        } else {
            if (countryCode.equalsIgnoreCase("jp")) {
                isPairingTabValid = false;
            } else {
                isPairingTabValid = true;
            }
        }
        return isPairingTabValid;
    }

    /**
     * ボイストリガーの有無を返す
     */
    public static boolean hasVoiceTrigger(String modelName) {
        // True for A800, AZ60, AZ80 and AZ60M2, the same four families that VoiceTrigger.ModelTags
        // and VoiceTrigger.getBinaryName handle. A family added here without a tag there would get
        // an empty trigger file name.
        boolean hasVoiceTrigger;
        switch (getModelType(modelName)) {
            case EAH_A800:
            case EAH_AZ60:
            case EAH_AZ80:
            case EAH_AZ60M2:
                hasVoiceTrigger = true;
                break;
            case EAH_AZ40:
            case EAH_AZ70:
            case EAH_AZ40M2:
            case EAH_A1000:
            case EAH_AZ100:
            default:
                hasVoiceTrigger = false;
                break;
        }
        return hasVoiceTrigger;
    }

    /**
     * ボイストリガーの有無を返す
     */
    public static boolean hasVoiceTrigger(DeviceMmiConstants modelId) {
        // Same four families as the name overload. The null check returns false instead of letting
        // getModelType's switch throw NullPointerException; getAllDataCommandList calls this
        // overload.
        boolean ret = false;
        if (null != modelId) {
            switch (getModelType(modelId)) {
                case EAH_A800:
                case EAH_AZ60:
                case EAH_AZ80:
                case EAH_AZ60M2:
                    ret = true;
                    break;
                default:
                    break;
            }
        }

        return ret;
    }

    /*
     * 日本国内判定
     */
    public static boolean isJapan(Context context) {
        // Decided by the network country or, when there is none, by the locale language. It does
        // not look at the connected model; isJapanModel does that.
        return !isPairingTabValid(context);
    }

    /**
     * Three levels returned by getWithANCType; hasNoiseCanceler and hasNoiseCanceling reduce them
     * to booleans.
     */
    public enum WithANCTypeEnum {
        /**
         * ANC無しモデル
         */
        NON_ANC,
        /**
         * ANCはあるがレベル調整不可のモデル
         */
        WITH_ANC_NO_LEVEL,
        /**
         * ANCはありレベル調整可モデル
         */
        WITH_ANC,
    }

    /**
     * ANC Levelあり
     *
     * @param modelId
     * @return On/Off切替Noise Cancelingを表示できる場合はtrue
     */
    public static boolean hasNoiseReduction(DeviceMmiConstants modelId) {
        // True for the A800, AZ60, AZ40, AZ80, AZ60M2, AZ40M2 and AZ100 families; AZ70, A1000 and
        // None are false. The name overload below lists the same families, and the two must be
        // changed together to keep agreeing.
        boolean hasLevel = false;

        switch (getModelType(modelId)) {
            //ANC Levelあり(hasLevel:TRUE)
            case EAH_A800:
            case EAH_AZ60:
            case EAH_AZ40:
            case EAH_AZ80:
            case EAH_AZ60M2:
            case EAH_AZ40M2:
            case EAH_AZ100:
                hasLevel = true;
                break;
            default:
                break;
        }
        return hasLevel;
    }

    /**
     * ANC Levelあり
     *
     * @param modelName
     * @return On/Off切替Noise Cancelingを表示できる場合はtrue
     */
    public static boolean hasNoiseReduction(String modelName) {
        boolean hasNoiseReduction = false;
        switch (getModelType(modelName)) {
            case EAH_A800:
            case EAH_AZ60:
            case EAH_AZ40:
            case EAH_AZ80:
            case EAH_AZ60M2:
            case EAH_AZ40M2:
            case EAH_AZ100:
                hasNoiseReduction = true;
                break;
            default:
                break;
        }

        return hasNoiseReduction;
    }

    /**
     * Voice Focus AI あり
     *
     * @param modelId
     * @return Voice Focus AIを表示できる場合はtrue
     */
    public static boolean hasVoiceFocusAI(DeviceMmiConstants modelId) {
        // AZ100 only; the name overload below checks the same single family.
        boolean hasLevel = false;

        switch (getModelType(modelId)) {
            //Voice Focus AI あり(hasLevel:TRUE)
            case EAH_AZ100:
                hasLevel = true;
                break;
            default:
                break;
        }

        return hasLevel;
    }

    /**
     * Voice Focus AI あり
     *
     * @param modelName
     * @return Voice Focus AIを表示できる場合はtrue
     */
    public static boolean hasVoiceFocusAI(String modelName) {
        boolean hasVoiceFocusAI = false;
        switch (getModelType(modelName)) {
            case EAH_AZ100:
                hasVoiceFocusAI = true;
                break;
            default:
                break;
        }

        return hasVoiceFocusAI;
    }

    /**
     * 装着検査あり
     *
     * @param modelId
     * @return 装着検査を表示できるモデルはtrue. ない場合はfalse.
     */
    public static boolean hasCheckVoice(DeviceMmiConstants modelId) {
        // A800 only, in both overloads.
        boolean hasCheckVoice = false;

        switch (getModelType(modelId)) {
            case EAH_A800:
                hasCheckVoice = true;
                break;
            default:
                break;
        }
        return hasCheckVoice;
    }

    /**
     * 装着検査あり
     *
     * @param modelName
     * @return 装着検査を表示できるモデルはtrue. ない場合はfalse.
     */
    public static boolean hasCheckVoice(String modelName) {
        boolean hasCheckVoice = false;
        switch (getModelType(modelName)) {
            case EAH_A800:
                hasCheckVoice = true;
                break;
            default:
                break;
        }

        return hasCheckVoice;
    }

    /**
     * LDACあり
     *
     * @param modelId
     * @return LDACを表示できるモデルはtrue. ない場合はfalse.
     */
    public static boolean hasLdacMenu(DeviceMmiConstants modelId) {
        // A1000 only, and independent of hasCodecLDAC, which is true for most families.
        boolean hasLdacMenu = false;
        switch (getModelType(modelId)) {
            case EAH_A1000:
                hasLdacMenu = true;
                break;
            default:
                break;
        }
        return hasLdacMenu;
    }

    /**
     * LDACあり
     *
     * @param modelName
     * @return LDACを表示できるモデルはtrue. ない場合はfalse.
     */
    public static boolean hasLdacMenu(String modelName) {
        boolean hasLdacMenu = false;
        switch (getModelType(modelName)) {
            case EAH_A1000:
                hasLdacMenu = true;
                break;
            default:
                break;
        }

        return hasLdacMenu;
    }

    /**
     * ANC Levelあり
     *
     * @param modelId
     * @return ANC Level調整を表示できる場合はtrue
     */
    public static boolean hasNoiseCancelingAdjust(DeviceMmiConstants modelId) {
        // True for A800, AZ60, AZ80, AZ60M2, AZ100 and A1000. These are exactly the families for
        // which getNoiseCancelingAdjustMaxLevel and getNoiseCancelingAdjustMinLevel return a range
        // other than 0 to 0. getAllDataCommandList adds the ANC level query only for these
        // families.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants hasNoiseCancelingAdjust: argument modelId was " + modelId);
        boolean hasLevel = false;

        switch (getModelType(modelId)) {
            //ANC Levelあり(hasLevel:TRUE)
            case EAH_A800:
            case EAH_AZ60:
            case EAH_AZ80:
            case EAH_AZ60M2:
            case EAH_AZ100:
            case EAH_A1000:
                hasLevel = true;
                break;
            default:
                break;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants hasNoiseCancelingAdjust: returned  was " + hasLevel);
        return hasLevel;
    }

    /**
     * JustMyVoice対応モデル
     *
     * @param modelId
     * @return JustMyVoiceを表示できる場合はtrue
     */
    public static boolean hasJustMyVoice(DeviceMmiConstants modelId) {
        // True for A800, AZ60, AZ40, AZ80, AZ60M2 and AZ100. AZ70, AZ40M2, A1000 and None are
        // false, and getAllDataCommandList adds the JustMyVoice query only when this is true.
        boolean haJustMyVoice = false;

        switch (getModelType(modelId)) {
            case EAH_A800:
            case EAH_AZ60:
            case EAH_AZ40:
            case EAH_AZ80:
            case EAH_AZ60M2:
            case EAH_AZ100:
                haJustMyVoice = true;
                break;
            default:
                break;
        }
        return haJustMyVoice;
    }

    /**
     * 本体バッテリー表示の丸表示・四角表示判断
     *
     * @param modelId   対象モデルID
     * @param fwVersion 対象モデルバージョン
     * @return true：丸表示、false：四角表示
     *
     */
    public static boolean isMainBatteryRound(DeviceMmiConstants modelId, String fwVersion) {

        // A null modelId returns false, the square display; for AZ60 and AZ40, so does a missing
        // or empty firmware version. Example on AZ60: a version that parses to 1019 stays round,
        // and one that parses to 1020 is square. The parsing itself is done by
        // DeviceFotaConstants.parseVersionStringToInt.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants isBatteryRound: argument modelId was " + modelId + ", fwVersion was " + fwVersion);
        boolean isMainBatteryRound = false;

        if (modelId == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants isBatteryRound: return. because modelId was null");
            return isMainBatteryRound;
        }

        switch (getModelType(modelId)) {
            case EAH_AZ70:
                // AZ70は丸表示
                isMainBatteryRound = true;
                break;
            case EAH_AZ60:
            case EAH_AZ40:
                if (fwVersion == null || fwVersion.isEmpty()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants isBatteryRound: return. because fwVersion was null or empty");
                    return isMainBatteryRound;
                }

                // AZ60・AZ40は、本体F/WがBATTERY_ROUND_FW_VERSION以下は丸表示、超えた場合は四角表示
                if (DeviceFotaConstants.parseVersionStringToInt(fwVersion) <= BATTERY_ROUND_FW_VERSION) {
                    isMainBatteryRound = true;
                }
                break;
            default:
                // その他のモデルは四角表示
                break;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants isBatteryRound: returned  was " + isMainBatteryRound);
        return isMainBatteryRound;
    }

    /**
     * LED表示あり
     *
     * @param modelId
     * @return LEDを表示できる場合はtrue
     */
    public static boolean hasLED(DeviceMmiConstants modelId) {
        // True for AZ70, A800, AZ60 and AZ40; both overloads list the same four families.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants hasLED: modelId was " + modelId);
        boolean hasLED = false;

        switch (getModelType(modelId)) {
            case EAH_AZ70:
            case EAH_A800:
            case EAH_AZ60:
            case EAH_AZ40:
                hasLED = true;
                break;
            default:
                break;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants hasLED: return was " + hasLED);
        return hasLED;
    }

    /**
     * LED表示あり
     *
     * @param deviceName DeviceModelName
     * @return LEDを表示できる場合はtrue
     */
    public static boolean hasLED(String deviceName) {
        // Name-based twin of the ID overload, with the same four families.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants hasLED: deviceName was " + deviceName);
        boolean hasLED = false;

        switch (getModelType(deviceName)) {
            case EAH_AZ70:
            case EAH_A800:
            case EAH_AZ60:
            case EAH_AZ40:
                hasLED = true;
                break;
            default:
                break;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants hasLED: return was " + hasLED);
        return hasLED;
    }

    /**
     * 装着検出あり
     *
     * @param modelId DeviceModelId
     * @return true 装着有 false:無
     */
    public static boolean hasWearingDetection(DeviceMmiConstants modelId) {
        // True for A800, AZ80, AZ60M2, AZ100 and A1000. These are the same families for which
        // getWearingDetectionType returns something other than OFF, and getAllDataCommandList adds
        // the wearing detection query only for them.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants hasWearingDetection: modelId was " + modelId);
        boolean hasWearingDetection = false;
        switch (getModelType(modelId)) {
            case EAH_A800:
            case EAH_AZ80:
            case EAH_AZ60M2:
            case EAH_AZ100:
            case EAH_A1000:
                hasWearingDetection = true;
                break;
            default:
                break;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants hasWearingDetection: return was " + hasWearingDetection);
        return hasWearingDetection;
    }

    /**
     * 左右ペアリング有り無し
     *
     * @param modelId DeviceModelName
     * @return true 左右ペアリング有 false:無し
     */
    public static boolean hasBinauralPairing(String modelId) {
        // The parameter holds a model name and is resolved with getModelType(String). AZ80,
        // AZ60M2, AZ40M2 and AZ100 return true; every other type returns false.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants hasBinauralPairing: argument modelId was " + modelId);
        switch (getModelType(modelId)) {
            case EAH_AZ80:
            case EAH_AZ60M2:
            case EAH_AZ40M2:
            case EAH_AZ100:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants hasBinauralPairing: returned  was true");
                return true;
            default:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants hasBinauralPairing: returned  was false");
                return false;
        }
    }

    /**
     * ダイレクト音モードあり
     *
     * @param modelId DeviceModelId
     * @return true ダイレクト音モード有 false:無し
     */
    public static boolean hasDirectInSoundMode(DeviceMmiConstants modelId) {
        // True for AZ80, AZ60M2, AZ40M2, AZ100 and A1000; every other family, None included, gets
        // false.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants hasDirectInSoundMode: argument modelId was " + modelId);
        boolean result = false;
        switch (getModelType(modelId)) {
            case EAH_AZ80:
            case EAH_AZ60M2:
            case EAH_AZ40M2:
            case EAH_AZ100:
            case EAH_A1000:
                result = true;
                break;
            default:
                break;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants hasDirectInSoundMode: result was " + result);

        return result;
    }

    /**
     * JustMyVoice delayTime設定有り
     *
     * @param modelId DeviceModelId
     * @return true 遅延時間設定有 false:無し
     */
    public static boolean hasJustMyVoiceDelayTimeSetting(DeviceMmiConstants modelId) {
        // True for A800, AZ60 and AZ40, a subset of the families hasJustMyVoice accepts.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants hasJustMyVoiceDelayTimeSetting: modelId was " + modelId);
        boolean hasJustMyVoiceDelayTimeSetting = false;

        switch (getModelType(modelId)) {
            case EAH_A800:
            case EAH_AZ60:
            case EAH_AZ40:
                hasJustMyVoiceDelayTimeSetting = true;
                break;
            default:
                break;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants hasJustMyVoiceDelayTimeSetting: return was " + hasJustMyVoiceDelayTimeSetting);
        return hasJustMyVoiceDelayTimeSetting;
    }

    /**
     * AZ40M2 is the only family with ANC but no level adjustment; AZ40 and None are NON_ANC.
     * hasNoiseCanceler and hasNoiseCanceling both read this result, so changing a case changes
     * both of them.
     */
    public static WithANCTypeEnum getWithANCType(DeviceMmiConstants modelId) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants getWithANCType: modelId was " + modelId);
        WithANCTypeEnum result = WithANCTypeEnum.NON_ANC;
        switch (getModelType(modelId)) {
            case EAH_AZ80:
            case EAH_AZ60M2:
            case EAH_AZ100:
            case EAH_AZ70:
            case EAH_AZ60:
            case EAH_A1000:
            case EAH_A800:
                // ANCが存在しかつレベル調整可能モデル
                result = WithANCTypeEnum.WITH_ANC;
                break;
            case EAH_AZ40M2:
                // ANCが存在しかつレベル調整不可能モデル
                result = WithANCTypeEnum.WITH_ANC_NO_LEVEL;
                break;
            default:
                // ANCがないモデル
                break;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants getWithANCType: return was " + result);
        return result;
    }

    /**
     * True for AZ100 and A1000 only; every other type, None included, is false.
     */
    public static boolean gethasAdaptiveAnc(DeviceMmiConstants modelId) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants getWithANCType: modelId was " + modelId);
        boolean result = false;
        switch (getModelType(modelId)) {
            case EAH_AZ100:
            case EAH_A1000:
                // ANC適応モードがある
                result = true;
                break;
            default:
                break;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants getWithANCType: return was " + result);
        return result;
    }

    /**
     * ノイズキャンセルOPT算出用
     *
     * @params model
     *
     * @return true(表示可能)/false(表示不可)
     */
    public static boolean isDisplayedNoiseCancelingOptimization(DeviceMmiConstants modelId) {
        // Both inputs are set locally for each case instead of being read from getWithANCType and
        // hasJustMyVoice, so editing those methods does not change this result. The result is true
        // for AZ80, AZ60M2, AZ100, AZ60, A1000 and A800, and false for AZ70, AZ40M2, AZ40 and
        // None.
        WithANCTypeEnum withANCType = WithANCTypeEnum.NON_ANC;
        boolean hasJustMyVoice = false;
        switch (getModelType(modelId)) {
            case EAH_AZ80:
            case EAH_AZ60M2:
            case EAH_AZ100:
                withANCType = WithANCTypeEnum.WITH_ANC;
                hasJustMyVoice = true;
                break;
            case EAH_AZ70:
                withANCType = WithANCTypeEnum.WITH_ANC;
                hasJustMyVoice = false;
                break;
            case EAH_AZ60:
            case EAH_A1000:
            case EAH_A800:
                withANCType = WithANCTypeEnum.WITH_ANC;
                hasJustMyVoice = true;
                break;
            case EAH_AZ40M2:
                withANCType = WithANCTypeEnum.WITH_ANC_NO_LEVEL;
                hasJustMyVoice = false;
                break;
            default:
                break;
        }

        if (withANCType == WithANCTypeEnum.WITH_ANC && hasJustMyVoice) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants isDisplayedNoiseCancelingOptimization: return was true");
            return true;
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants isDisplayedNoiseCancelingOptimization: return was false");
            return false;
        }
    }

    /**
     * ノイズキャンセルADJUST最高値取得
     *
     * @param modelId
     * @param isAncCustomize
     * @return ノイズキャンセルADJUST最高値
     */
    public static NoiseCancelingAdjustEnum getNoiseCancelingAdjustMaxLevel(DeviceMmiConstants modelId, boolean isAncCustomize) {
        // Together with the min method this gives each family's slider range: A800 and AZ60 -6.0
        // to +2.0, AZ80 and AZ100 -4.0 to +4.0, A1000 -3.0 to +1.0, and every other type 0 to 0.
        // In progress units (level times two), A800 spans -12 to 4.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants getNoiseCancelingAdjustMaxLevel:");
        NoiseCancelingAdjustEnum result = NoiseCancelingAdjustEnum.NOISE_CANCELING_ADJUST_LEVEL_0;
        switch (getModelType(modelId)) {
            case EAH_A800:
            case EAH_AZ60:
                result = NoiseCancelingAdjustEnum.NOISE_CANCELING_ADJUST_LEVEL_PLUS_2_0;
                break;
            case EAH_AZ80:
                result = NoiseCancelingAdjustEnum.NOISE_CANCELING_ADJUST_LEVEL_PLUS_4_0;
                break;
            case EAH_AZ60M2:
                // Only AZ60M2 depends on isAncCustomize. true gives the AZ80 range (-4.0 to +4.0); false
                // gives the AZ60 range (-6.0 to +2.0). This choice must match the one in
                // getNoiseCancelingAdjustMinLevel.
                result = isAncCustomize ? NoiseCancelingAdjustEnum.NOISE_CANCELING_ADJUST_LEVEL_PLUS_4_0 : NoiseCancelingAdjustEnum.NOISE_CANCELING_ADJUST_LEVEL_PLUS_2_0;
                break;
            case EAH_AZ100:
                result = NoiseCancelingAdjustEnum.NOISE_CANCELING_ADJUST_LEVEL_PLUS_4_0;
                break;
            case EAH_A1000:
                result = NoiseCancelingAdjustEnum.NOISE_CANCELING_ADJUST_LEVEL_PLUS_1_0;
                break;
            default:
                break;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants getNoiseCancelingAdjustMaxLevel: return was " + result);
        return result;
    }

    /**
     * ノイズキャンセルADJUST最低値取得
     *
     * @param modelId
     * @param isAncCustomize
     * @return ノイズキャンセルADJUST最低値
     */
    public static NoiseCancelingAdjustEnum getNoiseCancelingAdjustMinLevel(DeviceMmiConstants modelId, boolean isAncCustomize) {
        // Has to mirror the max method case by case. A family added to one method and not the
        // other would get a one-sided range, with 0 at the missing end.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants getNoiseCancelingAdjustMinLevel:");
        NoiseCancelingAdjustEnum result = NoiseCancelingAdjustEnum.NOISE_CANCELING_ADJUST_LEVEL_0;
        switch (getModelType(modelId)) {
            case EAH_A800:
            case EAH_AZ60:
                result = NoiseCancelingAdjustEnum.NOISE_CANCELING_ADJUST_LEVEL_MINUS_6_0;
                break;
            case EAH_AZ80:
                result = NoiseCancelingAdjustEnum.NOISE_CANCELING_ADJUST_LEVEL_MINUS_4_0;
                break;
            case EAH_AZ60M2:
                // This pairs with the maximum: isAncCustomize true gives -4.0, false gives -6.0.
                result = isAncCustomize ? NoiseCancelingAdjustEnum.NOISE_CANCELING_ADJUST_LEVEL_MINUS_4_0 : NoiseCancelingAdjustEnum.NOISE_CANCELING_ADJUST_LEVEL_MINUS_6_0;
                break;
            case EAH_AZ100:
                result = NoiseCancelingAdjustEnum.NOISE_CANCELING_ADJUST_LEVEL_MINUS_4_0;
                break;
            case EAH_A1000:
                result = NoiseCancelingAdjustEnum.NOISE_CANCELING_ADJUST_LEVEL_MINUS_3_0;
                break;
            default:
                break;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants getNoiseCancelingAdjustMinLevel: return was " + result);
        return result;
    }

    /**
     * ノイズキャンセルADJUST中間値取得
     *
     * @param modelId
     * @param isAncCustomize
     * @return 中央値をデフォルトとする場合はtrue
     */
    public static boolean isNoiseCancelingAdjustDefaultCenter(DeviceMmiConstants modelId, boolean isAncCustomize) {
        boolean result = false;
        // The center default is true where the range is symmetric (AZ80, AZ100, and AZ60M2 with
        // isAncCustomize true, all at ±4.0) and false where it is not. Unlisted models, including None,
        // fall to the default of true.
        switch (getModelType(modelId)) {
            case EAH_A800:
            case EAH_AZ60:
                result = false;
                break;
            case EAH_AZ80:
                result = true;
                break;
            case EAH_AZ60M2:
                result = isAncCustomize;
                break;
            case EAH_AZ100:
                result = true;
                break;
            case EAH_A1000:
                result = false;
                break;
            default:
                result = true;
                break;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants isNoiseCancelingAdjustDefaultCenter: return was true" + result);
        return result;
    }

    /**
     * 全データ取得コマンドリスト取得
     *
     * @param modelId
     * @return 全データ取得コマンドリスト
     */
    public static List<Integer> getAllDataCommandList(DeviceMmiConstants modelId) {
        // Builds the ordered list of query commands. Entries appear in the order they are
        // appended, not numerically; for example, the color read 2 comes after the volume query
        // 87. For an AZ70 ID the list is 6, 8, 10, 16, 18, 21, 23, 33, 50, 52, 58, 64, 85, 87, 89,
        // 91. For A1000 it also contains 77, 56, 2, 97, 99, 103, 105, 110, 116 and 118.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants getAllDataCommandList: modelId was " + modelId);
        List<Integer> result = new ArrayList<>();

        // (0x06) 本体バッテリー残量取得
        result.add(6);

        // (0x08) 左イヤバッテリー残量取得
        result.add(8);

        // hasOutsideCtrl returns true for every model in this class, so the three case queries
        // (10, 21 and 33) are always included.
        if (hasOutsideCtrl(modelId)) {
            // (0x0A) Case BTRY取得
            result.add(10);
        }

        // (0x10) バッテリー残量取得
        result.add(16);

        // (0x12) 右イヤバッテリー残量取得
        result.add(18);

        if (hasOutsideCtrl(modelId)) {
            // (0x15) Case充電取得
            result.add(21);
        }

        // (0x17) Low BatterManagement 取得
        result.add(23);

        if (hasOutsideCtrl(modelId)) {
            // (0x21) Case Battery取得
            result.add(33);
        }

        if (hasWearingDetection(modelId)) {
            // (0x4D) WEARING_DETECTION_MODE
            result.add(77);
        }
        if (hasVoiceTrigger(modelId)) {
            // (0x26) VOICE_TRIGGER取得
            result.add(38);
        }
        if (hasJustMyVoice(modelId)) {
            // (0x2E) JUST MY VOICE取得
            result.add(46);
        }

        // (0x32) ANC設定値取得 (ON/OFF)
        result.add(50);

        // (0x34) SPEAK TO CHAT取得
        result.add(52);

        if (hasNoiseCancelingAdjust(modelId)) {
            // (0x38) ANC Level取得
            result.add(56);
        }

        // (0x3A) Multipoint取得
        result.add(58);

        // (0x40) EQ設定値読み込み
        result.add(64);

        // (0x55) SOUND MODE設定値取得
        result.add(85);

        // (0x57) ボリューム値
        result.add(87);

        // True only for VERSION4 and later (AZ100 and A1000), through isGetColorFromDevice.
        if (isGetColorFromDevice(modelId)) {
            // (0x02) Color Check Read
            result.add(2);
        }

        // Compares generation numbers: only VERSION4 and VERSION5 models (AZ100 and A1000) get the
        // two voice prompt queries. None has value 0 and never gets them.
        if(UnitVersion.VERSION4.getValue() <= getUnitVersion(modelId).getValue()){
            // (0x61) VOICE_PROMPT_TYPE取得
            result.add(97);
            // (0x63) VOICE_PROMPT_DETECTION_MODE取得
            result.add(99);
        }

        // (0x59) CUSTOM TOUCH MODE取得
        result.add(89);
        // (0x5B) AUTOMATIC POWER OFF取得
        result.add(91);

        // Only VERSION5, which in getUnitVersion is A1000 alone, gets these five queries.
        if(UnitVersion.VERSION5.getValue() <= getUnitVersion(modelId).getValue()){
            // (0x67) ACCESSIBILITY_MODE取得
            result.add(103);
            // (0x69) ADAPTIVE_NOISE_CANCELING取得
            result.add(105);
            // (0x6E) ADAPTIVE_NOISE_CANCELING levelを取得
            result.add(110);
            // (0x74) AUDIO_SHARE_TRANSMISSION取得
            result.add(116);
            // (0x76) C2381_43K_AMP取得
            result.add(118);
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants getAllDataCommandList: return was " + result);
        return result;
    }

    /**
     * TalkBack（タッチ探索）が有効か否か
     *
     * @param activity
     * @return 有効な場合はtrue
     */
    public static boolean isTalkBackEnable(Activity activity) {
        // Reports whether touch exploration is on, through AccessibilityManager. A null activity
        // gives false without querying the system service.
        boolean isTalkBackEnable;
        if (activity != null) {
            AccessibilityManager accessibilityManager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
            isTalkBackEnable = accessibilityManager.isTouchExplorationEnabled();
        } else {
            isTalkBackEnable = false;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants isTalkBackEnable: return was " + isTalkBackEnable);
        return isTalkBackEnable;
    }

    /**
     * 音声ガイダンスのサーバー版がヘッドホン版より新しいか否か
     *
     * @param voiceLanguageData ヘッドホンの音声ガイダンス情報
     * @param serverInfoMap     言語ごとのサーバー情報
     * @return サーバー版の方が新しい場合はtrue
     */
    public static boolean isVoiceLanguageNewVersion(VoiceLanguage.VoiceLanguageData voiceLanguageData, Map<DeviceMmiConstants, VoiceLanguage.VoiceLanguageServerInfo> serverInfoMap) {
        // Each guard only logs and leaves the result false: a blank headphone version, a null map,
        // a language that is not a key of the map, or a null entry. Only the server version passes
        // through parseVersionFromServer before both are turned into integers. The result is true
        // only when the headphone integer is strictly lower, so equal versions give false. A null
        // voiceLanguageData throws at getVersion.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants isVoiceLanguageNewVersion: voiceLanguageData was " + voiceLanguageData + ", serverInfoMap was " + serverInfoMap);
        // isTestMode returns false in this class, so this early exit is never taken.
        if (isTestMode()) {
            return false;
        }
        boolean result = false;

        if (CommonUtil.isEmptyTrim(voiceLanguageData.getVersion())) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants isVoiceLanguageNewVersion: voiceLanguage not has version.");
        } else if (serverInfoMap == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants isVoiceLanguageNewVersion: serverInfoMap was null.");
        } else if (!serverInfoMap.containsKey(voiceLanguageData.getLanguage())) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants isVoiceLanguageNewVersion: serverInfoMap not has targetLanguage servers information.");
        } else {
            VoiceLanguage.VoiceLanguageServerInfo serverInfo = serverInfoMap.get(voiceLanguageData.getLanguage());
            if (serverInfo == null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants isVoiceLanguageNewVersion: targetLanguage servers information was null.");
            } else if (DeviceFotaConstants.parseVersionStringToInt(voiceLanguageData.getVersion())
                    < DeviceFotaConstants.parseVersionStringToInt(DeviceFotaConstants.parseVersionFromServer(serverInfo.getServerVersion()))) {
                result = true;
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants isVoiceLanguageNewVersion: headphoneVersion are newer than serverVersion.");
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants isVoiceLanguageNewVersion: return was " + result);
        return result;
    }

    /**
     * Fixed at 40 seconds for every caller.
     */
    public static int getTimeoutSeconds() {
        return 40;
    }

    /**
     * Returns true regardless of modelId; getAllDataCommandList relies on it for the three
     * charging case queries.
     */
    public static boolean hasOutsideCtrl(final DeviceMmiConstants modelId) {
        return true;
    }

    public static boolean isEarCuff(final DeviceMmiConstants modelId) {
        return false;
    }

    public static boolean isTestMode() {
        return false;
    }

    /**
     * UI改善版(Zui画面)を使うか. 旧画面はZui画面へ引き継ぐ
     */
    public static boolean isUiImprovement() {
        return true;
    }

    /**
     * メンテナンス通知の対象機種か
     */
    public static boolean isMaintenanceReminder(DeviceMmiConstants modelId) {
        // Same set of families as isMaintenanceModel: AZ70, AZ60 and AZ40.
        return isMaintenanceModel(modelId);
    }

    /**
     * ノイズキャンセリングを持つ機種か(レベル調整の可否を問わない)
     */
    public static boolean hasNoiseCanceler(DeviceMmiConstants modelId) {
        // True for both WITH_ANC and WITH_ANC_NO_LEVEL, so AZ40M2 is included here but not in
        // hasNoiseCanceling.
        return getWithANCType(modelId) != WithANCTypeEnum.NON_ANC;
    }

    /**
     * レベル調整可能なノイズキャンセリングを持つ機種か
     */
    public static boolean hasNoiseCanceling(DeviceMmiConstants modelId) {
        // Only WITH_ANC counts, so AZ40M2, whose ANC has no level adjustment, gives false here.
        return getWithANCType(modelId) == WithANCTypeEnum.WITH_ANC;
    }

    /**
     * マルチポイント対応機種か
     */
    public static boolean hasMultiPoint(DeviceMmiConstants modelId) {
        // False only when getMultiPointType gives NONE, that is, for AZ70 and for unknown types.
        return getMultiPointType(modelId) != MultiPointTypeEnum.NONE;
    }

    /**
     * 音声ガイダンス言語とバイナリファイル名の定義
     */
    public enum VoiceGuidance {
        /**
         * Each constant pairs the tag used inside voice guidance file names with its language
         * constant. getDeviceMmiConstants(String) maps a file name back through these tags, so
         * each tag must be unique and must not contain an underscore, which is the separator.
         */
        JAPANESE("JA", DeviceMmiConstants.LANGUAGE_JAPANEASE),
        ENGLISH("EN", DeviceMmiConstants.LANGUAGE_ENGLISH),
        DEUTSCH("DE", DeviceMmiConstants.LANGUAGE_DEUTSCH),
        FRANCIS("FR", DeviceMmiConstants.LANGUAGE_FRANCIS),
        FRANCIS_CANADIAN("FR-CA", DeviceMmiConstants.LANGUAGE_FRANICIS_CANADIAN),
        SPANISH("ES", DeviceMmiConstants.LANGUAGE_SPANISH),
        ITALIAN("IT", DeviceMmiConstants.LANGUAGE_ITALIAN),
        POLISH("PL", DeviceMmiConstants.LANGUAGE_POLISH),
        RUSSIAN("RU", DeviceMmiConstants.LANGUAGE_RUSSIAN),
        UKRAINE("UK", DeviceMmiConstants.LANGUAGE_UKRAINE),
        CHINESE("CMN", DeviceMmiConstants.LANGUAGE_CHINESE),
        CANTONESE("YUE", DeviceMmiConstants.LANGUAGE_CANTONESE);

        /**
         * A full name is binNameTag, model tag, language tag and version joined with
         * binNameSeparator, followed by binExtension. Without a version, only the prefix up to and
         * including the separator after the language tag is built.
         */
        public static final String binExtension = ".bin";
        public static final String binNameSeparator = "_";
        public static final String binNameTag = "VoiceGuidance";
        private String languageTag;
        private DeviceMmiConstants deviceMmiConstants;

        VoiceGuidance(String languageTag, DeviceMmiConstants deviceMmiConstants) {
            this.languageTag = languageTag;
            this.deviceMmiConstants = deviceMmiConstants;
        }

        public String getLanguageTag() {
            return this.languageTag;
        }

        public DeviceMmiConstants getDeviceMmiConstants() {
            return deviceMmiConstants;
        }

        /**
         * Families that have voice guidance files. AZ70 has no tag, so getBinaryName returns an
         * empty name for it.
         */
        public enum ModelTags {
            AZ40("AZ40"),
            AZ60("AZ60"),
            A800("A800"),
            AZ80("AZ80"),
            AZ60M2("AZ60M2"),
            AZ40M2("AZ40M2"),
            AZ100("AZ100"),
            A1000("A1000");

            private String tag;

            ModelTags(String tag) {
                this.tag = tag;
            }

            public String getTag() {
                return this.tag;
            }
        }

        /**
         * With no version, it searches the app's private files (Context.fileList) for the first
         * name starting with a prefix such as VoiceGuidance_AZ60_JA_. If no file matches, the
         * prefix itself is returned, not an empty string. With a version, it builds the full name
         * without searching, for example VoiceGuidance_AZ100_FR-CA_ plus the server-parsed version
         * plus .bin.
         */
        public String getBinaryName(final DeviceMmiConstants modelId, String voiceGuidanceVer) {
            String fileName = "";
            String modelTag = "";

            switch (Constants.getModelType(modelId)) {
                case EAH_A800:
                    modelTag = ModelTags.A800.getTag();
                    break;

                case EAH_AZ60:
                    modelTag = ModelTags.AZ60.getTag();
                    break;

                case EAH_AZ40:
                    modelTag = ModelTags.AZ40.getTag();
                    break;

                case EAH_AZ80:
                    modelTag = ModelTags.AZ80.getTag();
                    break;

                case EAH_AZ60M2:
                    modelTag = ModelTags.AZ60M2.getTag();
                    break;

                case EAH_AZ40M2:
                    modelTag = ModelTags.AZ40M2.getTag();
                    break;

                case EAH_AZ100:
                    modelTag = ModelTags.AZ100.getTag();
                    break;

                case EAH_A1000:
                    modelTag = ModelTags.A1000.getTag();
                    break;

                default:
                    modelTag = "";
                    break;

            }

            if (modelTag.equals("")) {
                return fileName;
            }

            if (CommonUtil.isEmptyTrim(voiceGuidanceVer)) {
                // バージョン指定なし：保存済みファイルから前方一致で探す
                fileName = VoiceGuidance.binNameTag + binNameSeparator + modelTag + binNameSeparator + this.getLanguageTag() + binNameSeparator;
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants VoiceGuidance target fileName : " + fileName);

                // The order of the file listing decides which file wins when several versions of
                // the same language are stored.
                List<String> fileList = Arrays.asList(MyApplication.getAppContext().fileList());
                for (String file : fileList) {
                    if (file.startsWith(fileName)) {
                        fileName = file;
                        break;
                    }
                }
            } else {
                String voiceGuidanceString = VoiceGuidance.binNameTag + VoiceGuidance.binNameSeparator + modelTag + VoiceGuidance.binNameSeparator + this.getLanguageTag();
                voiceGuidanceString += VoiceGuidance.binNameSeparator + DeviceFotaConstants.parseVersionFromServer(voiceGuidanceVer);
                fileName = voiceGuidanceString + VoiceGuidance.binExtension;
            }

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants VoiceGuidance getBinaryName: returned name " + fileName);
            return fileName;
        }

        /**
         * Example: VoiceGuidance_AZ60_FR-CA_v.bin splits into four parts, and part 2, FR-CA,
         * returns LANGUAGE_FRANICIS_CANADIAN. A name with an extra underscore in the version gives
         * five parts and returns null. Only the part count and the language part are checked, not
         * the leading tag.
         */
        public static DeviceMmiConstants getDeviceMmiConstants(String fileName) {
            if (!CommonUtil.isEmptyTrim(fileName)) {
                String[] fileParts = fileName.split(VoiceGuidance.binNameSeparator);
                if (fileParts.length == TagIndex.MAX_LENGTH.getIndex()) {
                    for (VoiceGuidance voicePromptTypeIndex : VoiceGuidance.values()) {
                        if (fileParts[TagIndex.LANGUAGE_INDEX.getIndex()].equals(voicePromptTypeIndex.getLanguageTag())) {
                            return voicePromptTypeIndex.deviceMmiConstants;
                        }
                    }
                }
            }

            return null;
        }

        /**
         * Positions of the parts after splitting a file name on underscores; MAX_LENGTH is the
         * required number of parts, not a position.
         */
        public enum TagIndex {
            TYPE_INDEX(0),
            MODEL_INDEX(1),
            LANGUAGE_INDEX(2),
            VERSION_INDEX(3),
            MAX_LENGTH(4);

            private int index;

            TagIndex(int index) {
                this.index = index;
            }

            public int getIndex() {
                return this.index;
            }
        }
    }

    //VoiceTriggerのファイル命名形式を変換する定数
    public enum VoiceTrigger {
        /**
         * Each constant holds the file-name tag, a radio-button string, a label string (returned
         * by getStringId) and the trigger language constant. The tags use hyphens, such as EN-US,
         * so they stay in one piece when names are split on underscores.
         */
        JAPANESE("JA", R.string.voice_trigger_radio_japanese,  R.string.id_00896, DeviceMmiConstants.VOICE_TRIGGER_JAPANESE),
        AMERICAN_ENGLISH("EN-US", R.string.voice_trigger_radio_american_english, R.string.id_00897,DeviceMmiConstants.VOICE_TRIGGER_AMERICAN_ENGLISH),
        BRITISH_ENGLISH("EN-GB", R.string.voice_trigger_radio_british_english, R.string.id_00898,DeviceMmiConstants.VOICE_TRIGGER_BRITISH_ENGLISH),
        AUSTRALIAN_ENGLISH("EN-AU", R.string.voice_trigger_radio_australian_english, R.string.id_00899,DeviceMmiConstants.VOICE_TRIGGER_AUSTRALIAN_ENGLISH),
        INDIAN_ENGLISH("EN-IN", R.string.voice_trigger_radio_indian_english, R.string.id_00900,DeviceMmiConstants.VOICE_TRIGGER_INDIAN_ENGLISH),
        GERMAN("DE", R.string.voice_trigger_radio_german, R.string.id_00901,DeviceMmiConstants.VOICE_TRIGGER_GERMAN),
        SPANISH("ES", R.string.voice_trigger_radio_spanish, R.string.id_00902,DeviceMmiConstants.VOICE_TRIGGER_SPANISH),
        MEXICAN_SPANISH("ES-MX", R.string.voice_trigger_radio_mexican_spanish, R.string.id_00903,DeviceMmiConstants.VOICE_TRIGGER_MEXICAN_SPANISH),
        FRENCH("FR", R.string.voice_trigger_radio_french, R.string.id_00904,DeviceMmiConstants.VOICE_TRIGGER_FRENCH),
        CANADIAN_FRENCH("FR-CA", R.string.voice_trigger_radio_canadian_french, R.string.id_00905,DeviceMmiConstants.VOICE_TRIGGER_CANADIAN_FRENCH),
        ITALIAN("IT", R.string.voice_trigger_radio_italian, R.string.id_00906,DeviceMmiConstants.VOICE_TRIGGER_ITALIAN),
        PORTUGUESE("PT", R.string.voice_trigger_radio_portuguese, R.string.id_00907,DeviceMmiConstants.VOICE_TRIGGER_PORTUGUESE);

        /**
         * Trigger file names have the form VoiceTrigger_<model>_<language>_<rest>; both
         * getBinaryName and getDeviceMmiConstants use these parts.
         */
        public static final String binNameSeparator = "_";
        public static final String binNameTag = "VoiceTrigger";
        public static final String binAssetsPath = "binary/voice-trigger";
        private String languageTag;
        private int resourceId;
        private int stringId;
        private DeviceMmiConstants deviceMmiConstants;

        VoiceTrigger(String languageTag, int resourceId, int stringId, DeviceMmiConstants deviceMmiConstants) {
            this.languageTag = languageTag;
            this.resourceId = resourceId;
            this.stringId = stringId;
            this.deviceMmiConstants = deviceMmiConstants;
        }

        public String getLanguageTag() {
            return this.languageTag;
        }

        public DeviceMmiConstants getDeviceMmiConstants() {
            return deviceMmiConstants;
        }

        public int getStringId() {
            return stringId;
        }

        /**
         * Only four families have trigger files, matching the families hasVoiceTrigger accepts.
         */
        public enum ModelTags {
            AZ60("AZ60"),
            A800("A800"),
            AZ80("AZ80"),
            AZ60M2("AZ60M2");

            private String tag;

            ModelTags(String tag) {
                this.tag = tag;
            }

            public String getTag() {
                return this.tag;
            }
        }

        /**
         * Always searches the stored files by prefix. For an AZ80 ID and AMERICAN_ENGLISH, the
         * prefix is VoiceTrigger_AZ80_EN-US_. When no file matches, the prefix is returned
         * unchanged; unsupported families return an empty string.
         */
        public String getBinaryName(final DeviceMmiConstants modelId) {
            String fileName = "";
            String modelTag = "";

            switch (Constants.getModelType(modelId)) {
                case EAH_A800:
                    modelTag = ModelTags.A800.getTag();
                    break;

                case EAH_AZ60:
                    modelTag = ModelTags.AZ60.getTag();
                    break;

                case EAH_AZ80:
                    modelTag = ModelTags.AZ80.getTag();
                    break;

                case EAH_AZ60M2:
                    modelTag = ModelTags.AZ60M2.getTag();
                    break;

                default:
                    modelTag = "";
                    break;
            }

            if (modelTag.equals("")) {
                return fileName;
            }
            fileName = VoiceTrigger.binNameTag + VoiceTrigger.binNameSeparator + modelTag + VoiceTrigger.binNameSeparator + this.getLanguageTag() + VoiceTrigger.binNameSeparator;
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants VoiceTrigger target fileName : " + fileName);

            List<String> fileList = Arrays.asList(MyApplication.getAppContext().fileList());
            for (String file : fileList) {
                if (file.startsWith(fileName)) {
                    fileName = file;
                    break;
                }
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants VoiceTrigger getBinaryName: returned name " + fileName);
            return fileName;
        }

        /**
         * Checks only the VoiceTrigger_ prefix; a null or blank name is false.
         */
        public static boolean isVoiceTriggerFile(String fileName) {
            if (CommonUtil.isEmptyTrim(fileName)) {
                return false;
            }
            return fileName.startsWith(VoiceTrigger.binNameTag + VoiceTrigger.binNameSeparator);
        }

        /**
         * Example: VoiceTrigger_AZ60_ES-MX_x splits into four parts and returns
         * VOICE_TRIGGER_MEXICAN_SPANISH. Any other part count, an unknown language tag or a blank
         * name returns null.
         */
        public static DeviceMmiConstants getDeviceMmiConstants(String fileName) {
            if (!CommonUtil.isEmptyTrim(fileName)) {
                String[] fileParts = fileName.split(VoiceTrigger.binNameSeparator);
                if (fileParts.length == TagIndex.MAX_LENGTH.getIndex()) {
                    for (VoiceTrigger voice : VoiceTrigger.values()) {
                        if (fileParts[TagIndex.LANGUAGE_INDEX.getIndex()].equals(voice.getLanguageTag())) {
                            return voice.deviceMmiConstants;
                        }
                    }
                }
            }
            return null;
        }

        public enum TagIndex {
            TYPE_INDEX(0),
            MODEL_INDEX(1),
            LANGUAGE_INDEX(2),
            VERSION_INDEX(3),
            MAX_LENGTH(4);

            private int index;

            TagIndex(int index) {
                this.index = index;
            }

            public int getIndex() {
                return this.index;
            }
        }
    }

    /**
     * ノイズキャンセル調整レベルとスライダー位置の対応
     */
    public enum NoiseCancelingAdjustEnum {
        /**
         * Each level stores its DeviceMmiConstants value, that value's integer and a slider
         * position equal to twice the level, so -6.0 is at -12 and +4.0 at 8. DEFAULT's position
         * of -100 lies outside every range and serves as the not-found marker.
         */
        NOISE_CANCELING_ADJUST_LEVEL_DEFAULT(DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_DEFAULT, DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_DEFAULT.getInt(), -100.0F),
        NOISE_CANCELING_ADJUST_LEVEL_MINUS_6_0(DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_MINUS_6_0, DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_MINUS_6_0.getInt(), -12.0F),
        NOISE_CANCELING_ADJUST_LEVEL_MINUS_5_5(DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_MINUS_5_5, DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_MINUS_5_5.getInt(), -11.0F),
        NOISE_CANCELING_ADJUST_LEVEL_MINUS_5_0(DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_MINUS_5_0, DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_MINUS_5_0.getInt(), -10.0F),
        NOISE_CANCELING_ADJUST_LEVEL_MINUS_4_5(DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_MINUS_4_5, DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_MINUS_4_5.getInt(), -9.0F),
        NOISE_CANCELING_ADJUST_LEVEL_MINUS_4_0(DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_MINUS_4_0, DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_MINUS_4_0.getInt(), -8.0F),
        NOISE_CANCELING_ADJUST_LEVEL_MINUS_3_5(DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_MINUS_3_5, DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_MINUS_3_5.getInt(), -7.0F),
        NOISE_CANCELING_ADJUST_LEVEL_MINUS_3_0(DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_MINUS_3_0, DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_MINUS_3_0.getInt(), -6.0F),
        NOISE_CANCELING_ADJUST_LEVEL_MINUS_2_5(DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_MINUS_2_5, DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_MINUS_2_5.getInt(), -5.0F),
        NOISE_CANCELING_ADJUST_LEVEL_MINUS_2_0(DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_MINUS_2_0, DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_MINUS_2_0.getInt(), -4.0F),
        NOISE_CANCELING_ADJUST_LEVEL_MINUS_1_5(DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_MINUS_1_5, DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_MINUS_1_5.getInt(), -3.0F),
        NOISE_CANCELING_ADJUST_LEVEL_MINUS_1_0(DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_MINUS_1_0, DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_MINUS_1_0.getInt(), -2.0F),
        NOISE_CANCELING_ADJUST_LEVEL_MINUS_0_5(DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_MINUS_0_5, DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_MINUS_0_5.getInt(), -1.0F),
        NOISE_CANCELING_ADJUST_LEVEL_0(DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_0, DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_0.getInt(), 0.0F),
        NOISE_CANCELING_ADJUST_LEVEL_PLUS_0_5(DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_PLUS_0_5, DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_PLUS_0_5.getInt(), 1.0F),
        NOISE_CANCELING_ADJUST_LEVEL_PLUS_1_0(DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_PLUS_1_0, DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_PLUS_1_0.getInt(), 2.0F),
        NOISE_CANCELING_ADJUST_LEVEL_PLUS_1_5(DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_PLUS_1_5, DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_PLUS_1_5.getInt(), 3.0F),
        NOISE_CANCELING_ADJUST_LEVEL_PLUS_2_0(DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_PLUS_2_0, DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_PLUS_2_0.getInt(), 4.0F),
        NOISE_CANCELING_ADJUST_LEVEL_PLUS_2_5(DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_PLUS_2_5, DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_PLUS_2_5.getInt(), 5.0F),
        NOISE_CANCELING_ADJUST_LEVEL_PLUS_3_0(DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_PLUS_3_0, DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_PLUS_3_0.getInt(), 6.0F),
        NOISE_CANCELING_ADJUST_LEVEL_PLUS_3_5(DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_PLUS_3_5, DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_PLUS_3_5.getInt(), 7.0F),
        NOISE_CANCELING_ADJUST_LEVEL_PLUS_4_0(DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_PLUS_4_0, DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_PLUS_4_0.getInt(), 8.0F);

        private final DeviceMmiConstants noiseCancelAdjust;
        private final int noiseCancelAdjustValue;
        private final float progress;

        NoiseCancelingAdjustEnum(DeviceMmiConstants noiseCancelAdjust, int noiseCancelAdjustValue, float progress) {
            this.noiseCancelAdjust = noiseCancelAdjust;
            this.noiseCancelAdjustValue = noiseCancelAdjustValue;
            this.progress = progress;
        }

        public float getProgress() {
            return this.progress;
        }

        public int getNoiseCancelAdjustValue() {
            return this.noiseCancelAdjustValue;
        }

        /**
         * Uses exact float equality, so only the whole positions from -12 to 8 match. A position
         * such as 2.5, any other value outside the table, and -100 itself all return the DEFAULT
         * constant.
         */
        public static DeviceMmiConstants convertProgressToNoiseCancelingAdjust(float progress) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants NoiseCancelingAdjustEnum convertProgressToNoiseCancelingAdjust: argument progress was " + progress);
            DeviceMmiConstants result = NOISE_CANCELING_ADJUST_LEVEL_DEFAULT.noiseCancelAdjust;
            for (NoiseCancelingAdjustEnum level : values()) {
                if (level.progress == progress) {
                    result = level.noiseCancelAdjust;
                    break;
                }
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants NoiseCancelingAdjustEnum convertProgressToNoiseCancelingAdjust: returned " + result);
            return result;
        }

        /**
         * A device reporting the default value is drawn at the center (progress 0). Any other
         * unknown value comes back as -100, which callers have to treat as not found.
         */
        public static float convertNoiseCancelingAdjustValueToProgress(int noiseCancelAdjustValue) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants NoiseCancelingAdjustEnum convertNoiseCancelingAdjustValueToProgress: argument noiseCancelAdjustValue was " + noiseCancelAdjustValue);
            if (noiseCancelAdjustValue == NOISE_CANCELING_ADJUST_LEVEL_DEFAULT.noiseCancelAdjustValue) {
                // デフォルト値の場合は中央(0)の位置とする
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants NoiseCancelingAdjustEnum convertNoiseCancelingAdjustValueToProgress: noiseCancelAdjustValue was default value. returned " + NOISE_CANCELING_ADJUST_LEVEL_0.progress);
                return NOISE_CANCELING_ADJUST_LEVEL_0.progress;
            }
            float result = NOISE_CANCELING_ADJUST_LEVEL_DEFAULT.progress;
            for (NoiseCancelingAdjustEnum level : values()) {
                if (level.noiseCancelAdjustValue == noiseCancelAdjustValue) {
                    result = level.progress;
                    break;
                }
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants NoiseCancelingAdjustEnum convertNoiseCancelingAdjustValueToProgress: returned " + result);
            return result;
        }

        /**
         * Same lookup as the progress conversion, but returns the DeviceMmiConstants; unknown
         * values give the DEFAULT constant.
         */
        public static DeviceMmiConstants convertNoiseCancelingAdjustValueToDeviceMmiConstants(int noiseCancelAdjustValue) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants NoiseCancelingAdjustEnum convertNoiseCacelingAdjustValueToDeviceMmiConstants: argument noiseCancelAdjustValue was " + noiseCancelAdjustValue);
            DeviceMmiConstants result = NOISE_CANCELING_ADJUST_LEVEL_DEFAULT.noiseCancelAdjust;
            for (NoiseCancelingAdjustEnum level : values()) {
                if (level.noiseCancelAdjustValue == noiseCancelAdjustValue) {
                    result = level.noiseCancelAdjust;
                    break;
                }
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants NoiseCancelingAdjustEnum convertNoiseCancelingAdjustValueToProgress: returned " + result);
            return result;
        }
    }

    //シングルファームの本体FW用バイナリ
    public enum SingleFotaInternalBinary {
        /**
         * Constants for the AZ80 and AZ40M2 variants, P included. getBinaryName depends only on
         * its modelId argument, not on which constant it is called on.
         */
        EAH_AZ80(DeviceMmiConstants.MODEL_NAME_EAH_AZ80),
        EAH_AZ80E(DeviceMmiConstants.MODEL_NAME_EAH_AZ80E),
        EAH_AZ80G(DeviceMmiConstants.MODEL_NAME_EAH_AZ80G),
        EAH_AZ80P(DeviceMmiConstants.MODEL_NAME_EAH_AZ80P),
        EAH_AZ40M2(DeviceMmiConstants.MODEL_NAME_EAH_AZ40M2),
        EAH_AZ40M2E(DeviceMmiConstants.MODEL_NAME_EAH_AZ40M2E),
        EAH_AZ40M2G(DeviceMmiConstants.MODEL_NAME_EAH_AZ40M2G),
        EAH_AZ40M2P(DeviceMmiConstants.MODEL_NAME_EAH_AZ40M2P);

        /**
         * Names have the form <model>_<version>_market_release; isSingleFotaInternalBinaryFile
         * recognises them by the last two parts.
         */
        public static final String binNameSeparator = "_";
        public static final String binNameTag1 = "market";
        public static final String binNameTag2 = "release";
        public static final String binAssetsPath = "binary/fotaBinary/singleFotaInternalBinary";
        private DeviceMmiConstants deviceMmiConstants;

        SingleFotaInternalBinary(DeviceMmiConstants deviceMmiConstants) {
            this.deviceMmiConstants = deviceMmiConstants;
        }

        public DeviceMmiConstants getDeviceMmiConstants() {
            return deviceMmiConstants;
        }

        /**
         * Full model names, used as the first part of the file name.
         */
        public enum ModelTags {
            AZ40M2("EAH-AZ40M2"),
            AZ80("EAH-AZ80");

            private String tag;

            ModelTags(String tag) {
                this.tag = tag;
            }

            public String getTag() {
                return this.tag;
            }
        }

        /**
         * Example: an AZ40M2 ID builds EAH-AZ40M2_SW1.026_market_release using
         * getSingleFotaInternalBinaryVersion. It then returns the first stored file whose name
         * starts with that text, or the built name itself when none does. Families other than AZ80
         * and AZ40M2 return an empty string.
         */
        public String getBinaryName(final DeviceMmiConstants modelId) {
            String fileName = "";
            String modelTag = "";

            switch (Constants.getModelType(modelId)) {
                case EAH_AZ80:
                    modelTag = ModelTags.AZ80.getTag();
                    break;

                case EAH_AZ40M2:
                    modelTag = ModelTags.AZ40M2.getTag();
                    break;

                default:
                    modelTag = "";
                    break;
            }

            if (modelTag.equals("")) {
                return fileName;
            }

            fileName = modelTag + binNameSeparator + Constants.getSingleFotaInternalBinaryVersion(modelId) + binNameSeparator + binNameTag1 + binNameSeparator + binNameTag2;
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants singleFotaInternalBinary target fileName : " + fileName);

            List<String> fileList = Arrays.asList(MyApplication.getAppContext().fileList());
            for (String file : fileList) {
                if (file.startsWith(fileName)) {
                    fileName = file;
                    break;
                }
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants singleFotaInternalBinary getBinaryName: returned name " + fileName);
            return fileName;
        }

        /**
         * Matches names that end in _market_release. A stored name with anything after release,
         * such as an extension, is not recognised; a blank name is false.
         */
        public static boolean isSingleFotaInternalBinaryFile(String fileName) {
            if (CommonUtil.isEmptyTrim(fileName)) {
                return false;
            }
            return fileName.endsWith(binNameSeparator + binNameTag1 + binNameSeparator + binNameTag2);
        }

        /**
         * Positions of EAH-AZ80_SW1.035_market_release after splitting on underscores: model,
         * version, market, release; MAX_LENGTH is the part count.
         */
        public enum TagIndex {
            MODEL_INDEX(0),
            VERSION_INDEX(1),
            MARKET_INDEX(2),
            RELEASE_INDEX(3),
            MAX_LENGTH(4);

            private int index;

            TagIndex(int index) {
                this.index = index;
            }

            public int getIndex() {
                return this.index;
            }
        }
    }

    /**
     * A1000 only, in both overloads; AZ100 and every other family return false.
     */
    public static boolean hasPhysicalKey(String modelName) {
        boolean hasPhysicalKey = false;
        switch (getModelType(modelName)) {
            case EAH_A1000:
                hasPhysicalKey = true;
                break;
            case EAH_AZ100:
            default:
                break;
        }
        return hasPhysicalKey;
    }

    public static boolean hasPhysicalKey(DeviceMmiConstants modelId) {
        boolean hasPhysicalKey = false;
        switch (getModelType(modelId)) {
            case EAH_A1000:
                hasPhysicalKey = true;
                break;
            case EAH_AZ100:
            default:
                break;
        }
        return hasPhysicalKey;
    }

    public enum InputTestItems {
        /**
         * Maximum input length for the test address field.
         */
        TEST_BD_ADDRESS(17);

        private int maxLength;

        InputTestItems(int maxLength) {
            this.maxLength = maxLength;
        }

        public int getMaxLength() {
            return maxLength;
        }
    }

    public enum VoicePromptEnum {
        /**
         * Same tags as VoiceGuidance, paired with the same language constants. getLang(String)
         * maps a tag such as FR-CA back to LANGUAGE_FRANICIS_CANADIAN and returns null for an
         * unknown tag or for null.
         */
        JA(DeviceMmiConstants.LANGUAGE_JAPANEASE, "JA"),
        EN(DeviceMmiConstants.LANGUAGE_ENGLISH, "EN"),
        DE(DeviceMmiConstants.LANGUAGE_DEUTSCH, "DE"),
        FR(DeviceMmiConstants.LANGUAGE_FRANCIS, "FR"),
        FR_CA(DeviceMmiConstants.LANGUAGE_FRANICIS_CANADIAN, "FR-CA"),
        ES(DeviceMmiConstants.LANGUAGE_SPANISH, "ES"),
        IT(DeviceMmiConstants.LANGUAGE_ITALIAN, "IT"),
        PL(DeviceMmiConstants.LANGUAGE_POLISH, "PL"),
        RU(DeviceMmiConstants.LANGUAGE_RUSSIAN, "RU"),
        UK(DeviceMmiConstants.LANGUAGE_UKRAINE, "UK"),
        CMN(DeviceMmiConstants.LANGUAGE_CHINESE, "CMN"),
        YUE(DeviceMmiConstants.LANGUAGE_CANTONESE, "YUE");

        private final DeviceMmiConstants lang;
        private final String no;

        VoicePromptEnum(DeviceMmiConstants lang, String no) {
            this.lang = lang;
            this.no = no;
        }

        public DeviceMmiConstants getLang() {
            return lang;
        }

        public String getNo() {
            return no;
        }

        public static DeviceMmiConstants getLang(String no) {
            for (VoicePromptEnum voicePrompt : values()) {
                if (voicePrompt.getNo().equals(no)) {
                    return voicePrompt.getLang();
                }
            }
            return null;
        }
    }

    public enum InputItems {
        /**
         * Maximum length of a device name entry.
         */
        DEVICE_NAME(16);

        private int maxLength;

        InputItems(int maxLength) {
            this.maxLength = maxLength;
        }

        public int getMaxLength() {
            return maxLength;
        }
    }

    public enum VERSION_ELEMENT {
        PANA_VERSION_ELEMENT("androidPanasonicApp"),
        TECH_VERSION_ELEMENT("androidTechnicsApp"),
        ;
        private final String versionElement;

        VERSION_ELEMENT(String versionElement) {
            this.versionElement = versionElement;
        }

        public String getVersionElement() {
            return versionElement;
        }
    }

    public enum STORE_URL {
        //AUDIOCONNECT_STORE_URLの定数
        AUDIOCONNECT_STORE_URL("http://play.google.com/store/apps/details?id=com.zennolor.audioconnect"),
        //TECH_AUDIOCONNECT_STORE_URLの定数
        TECH_AUDIOCONNECT_STORE_URL("http://play.google.com/store/apps/details?id=com.zennolor.technicsaudioconnect");

        private final String storeUrl;

        private STORE_URL(String storeUrl) {
            this.storeUrl = storeUrl;
        }

        public String getStoreUrl() {
            return this.storeUrl;
        }

    }

    /**
     * NotificationId.
     */
    public enum NotificationId {

        /**
         * ServiceNotificationId
         */
        SERVICE_NOTIFICATION_ID(1),

        /**
         * NewFwNotificationId
         */
        NEW_FW_NOTIFICATION_ID(2),

        /**
         * FwUpdateNotification
         */
        FW_UPDATE_NOTIFICATION_ID(3),

        /**
         * FwCompleteNotification
         */
        FW_COMPLETE_NOTIFICATION_ID(4),

        /**
         * HeadphoneConnectNotification
         */
        HEADPHONE_CONNECT_NOTIFICATION_ID(5),

        /**
         * StartMaintenanceNotification
         */
        MAINTENANCE_NOTIFICATION_ID(6),

        /**
         * FirmwareUpdatePushNotification
         */
        FIRMWARE_UPDATE_PUSH_NOTIFICATION_ID(7),

        /**
         * OkomariTroubleNotification
         */
        OKOMARI_TROUBLE_NOTIFICATION_ID(8),

        /**
         * OkomariConfirmSolveNotification
         */
        OKOMARI_CONFIRM_SOLVE_NOTIFICATION_ID(9),

        /**
         * OkomariNoticeNotification
         */
        OKOMARI_NOTICE_NOTIFICATION_ID(10),

        /**
         * VoiceGuidanceUpdateNotification
         */
        VOICE_GUIDANCE_UPDATE_NOTIFICATION_ID(11),

        /**
         * Charge&CleningNotification
         */
        CHARGE_CLEANING_NOTIFICATION_ID(12),

        /**
         * ChargeErrorNotification
         */
        CHARGE_ERROR_NOTIFICATION_ID(13),

        /**
         * ServiceConnectedDevivceNotification
         */
        SERVICE_CONNECTED_DEVICE_NOTIFICATION_ID(14);

        /**
         * The ids 1 to 14 are distinct. Android's NotificationManager replaces a shown
         * notification when another one is posted with the same id, so a new entry needs an unused
         * number.
         */
        private final int notificationId;

        NotificationId(int notificationId) {
            this.notificationId = notificationId;
        }

        public int getNotificationId() {
            return this.notificationId;
        }
    }

    /**
     * Negation of isJapanModel. Any ID that isJapanModel does not accept returns true, including
     * unknown IDs and P variants that are not in DeviceModelList.
     */
    public static boolean isNeedRedLawActionModel(DeviceMmiConstants modelId) {
        //日本モデルはnot support
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants isNeedRedLawActionModel: modelId " + modelId);
        return !isJapanModel(modelId);
    }


    /**
     * 漏れ防止チェック有その判定
     *
     * @param modelId
     * @return false:無、true:有
     **/
    public static boolean hasLeakagePrevention(DeviceMmiConstants modelId) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants hasLeakagePrevention: argument modelId was " + modelId);
        boolean result = false;

        return result;
    }


    /**
     * Connetedデバイス一覧有その判定
     *
     * @param modelName
     * @return true:有(連携中デバイス一覧表示は変更あり),false:無(連携中デバイス一覧表示は変更なし)
     **/
    public static boolean hasConnetedList(String modelName) {
        // A1000 only, in both overloads.
        boolean hasConnetedList = false;

        switch (getModelType(modelName)) {
            case EAH_A1000:
                hasConnetedList = true;
                break;
            default:
                break;
        }
        return hasConnetedList;
    }

    /**
     * Connetedデバイス一覧有その判定
     *
     * @param modelId
     * @return true:有(連携中デバイス一覧表示は変更あり),false:無(連携中デバイス一覧表示は変更なし)
     **/
    public static boolean hasConnetedList(DeviceMmiConstants modelId) {
        boolean hasConnetedList = false;

        switch (getModelType(modelId)) {
            case EAH_A1000:
                hasConnetedList = true;
                break;
            default:
                break;
        }
        return hasConnetedList;
    }

    /**
     * Returned by getWearingDetectionType; OFF also covers models that have no wearing detection.
     */
    public enum wearingDetectionType {

        /**
         * OFF type
         */
        OFF,

        /**
         * DETECTION type
         */
        DETECTION_SETTING,

        /**
         *  ON type
         */
        ALWAYS_ON,

        /**
         * ALWAYS_ON type if no physical button
         */
        ALWAYS_ON_NOKEY
        ;
    }

    /**
     * 装着検出タイプの判定
     *
     * @param modelId DeviceModelId
     * @return 装着検出タイプ
     */
    public static wearingDetectionType getWearingDetectionType(@NonNull final DeviceMmiConstants modelId) {
        // A1000 gets ALWAYS_ON_NOKEY, A800 DETECTION_SETTING, and AZ80, AZ60M2 and AZ100
        // ALWAYS_ON; everything else is OFF. @NonNull is only an annotation, and a null still
        // throws in getModelType.
        wearingDetectionType type = wearingDetectionType.OFF;

        switch (Constants.getModelType(modelId)) {
            case EAH_A1000:
                type = wearingDetectionType.ALWAYS_ON_NOKEY;
                break;
            case EAH_A800:
                type = wearingDetectionType.DETECTION_SETTING;
                break;
            case EAH_AZ80:
            case EAH_AZ60M2:
            case EAH_AZ100:
                type = wearingDetectionType.ALWAYS_ON;
                break;
            case EAH_AZ70:
            case EAH_AZ60:
            case EAH_AZ40:
            case EAH_AZ40M2:
            default:
                break;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] Constants [Method] getWearingDetectionType() ret:" + type);
        return type;
    }

    /**
     * A1000 only, in both overloads.
     */
    public static boolean hasPairingWithOtherSmartphone(String modelName) {
        boolean hasPairingWithEquipment = false;

        switch (getModelType(modelName)) {
            case EAH_A1000:
                hasPairingWithEquipment = true;
                break;
            default:
                break;
        }
        return hasPairingWithEquipment;
    }

    public static boolean hasPairingWithOtherSmartphone(DeviceMmiConstants modelId) {
        boolean hasPairingWithEquipment = false;

        switch (getModelType(modelId)) {
            case EAH_A1000:
                hasPairingWithEquipment = true;
                break;
            default:
                break;
        }
        return hasPairingWithEquipment;
    }

    /**
     * A1000 only; the result is logged before it is returned.
     */
    public static boolean hasCustomShareMode(DeviceMmiConstants modelId) {
        boolean result = false;
        switch (getModelType(modelId)) {
            case EAH_A1000:
                result = true;
                break;
            default:
                break;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants hasCustomShareMode: result was " + result);
        return result;
    }

    /**
     * A1000 only, like hasCustomShareMode and hasExhibitionMode.
     */
    public static boolean hasLeaGfpPairing(DeviceMmiConstants modelId) {
        boolean result = false;
        switch (getModelType(modelId)) {
            case EAH_A1000:
                result = true;
                break;
            default:
                break;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants hasLeaGfpPairing: result was " + result);
        return result;
    }

    /**
     * A1000 only; every other type, None included, is false.
     */
    public static boolean hasExhibitionMode(DeviceMmiConstants modelId) {
        boolean result = false;
        switch (getModelType(modelId)) {
            case EAH_A1000:
                result = true;
                break;
            default:
                break;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants hasExhibitionMode: result was " + result);
        return result;
    }

    /**
     * 電源Offの機種の円アイコンを消す
     *
     * @param modelId DeviceModelId
     * @return true
     */
    public static boolean hasTurnOffIcon(@NonNull final DeviceMmiConstants modelId) {
        // The four listed families fall through into default, which only breaks, so they return
        // true and all other types return false.
        boolean ret = false;

        switch (Constants.getModelType(modelId)) {
            case EAH_AZ80:
            case EAH_AZ60M2:
            case EAH_AZ40M2:
            case EAH_AZ100:
                ret = true;
            default:
                break;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] Constants [Method] hasTurnOffIcon ret:" + ret);
        return ret;
    }

    /**
     * Assert送信対応可否
     * @param modelId    対象モデルID
     * @return true：する
     */
    public static boolean isSupportSendAssert(DeviceMmiConstants modelId) {
        boolean isSupport = false;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] Constants [Method] isSupportSendAssert ret:" + isSupport);
        return isSupport;
    }

    /**
     * コントロールキーの有無.
     *
     * @param modelId モデル
     * @return trueの場合は、コントロールキーの設定可能
     */
    public static boolean hasControlKey(DeviceMmiConstants modelId) {
        // A1000 only; AZ100 is listed with default and returns false.
        boolean hasControlKey = false;
        switch (getModelType(modelId)) {
            case EAH_A1000:
                hasControlKey = true;
                break;
            case EAH_AZ100:
            default:
                break;
        }

        return hasControlKey;
    }

    /**
     * ノイズリダクション／ノイズキャンセルの有無その判定.
     *
     * @param modelId モデル
     * @return trueの場合は、ノイズキャンセルキーの設定可能
     */
    public static boolean hasNoiseCancelingKey(DeviceMmiConstants modelId) {
        // A1000 only, the same single family as hasControlKey.
        boolean hasNoiseCancelingKey = false;
        switch (getModelType(modelId)) {
            case EAH_A1000:
                hasNoiseCancelingKey = true;
                break;
            case EAH_AZ100:
            default:
                break;
        }

        return hasNoiseCancelingKey;
    }

    /**
     * 有線USB-C接続その判定
     *
     * @param modelId DeviceModelId
     * @return true
     */
    public static boolean hasUsbAudio(@NonNull final DeviceMmiConstants modelId) {
        // A1000 only; hasAnalogAudio below checks the same family.
        boolean ret = false;

        switch (Constants.getModelType(modelId)) {
            case EAH_A1000:
                ret = true;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * 有線3.5mmジャック接続その判定
     *
     * @param modelId DeviceModelId
     * @return true
     */
    public static boolean hasAnalogAudio(@NonNull final DeviceMmiConstants modelId) {
        // A1000 only.
        boolean ret = false;

        switch (Constants.getModelType(modelId)) {
            case EAH_A1000:
                ret = true;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * タッチセンスカスタマイズ
     *
     * @param modelId DeviceModelId
     * @return A1000以外はtrue
     */
    public static boolean hasTouchSensorCustomize(@NonNull final DeviceMmiConstants modelId) {
        //modeType==A1000はfalse
        return getModelType(modelId) != ModelType.EAH_A1000;
    }

    /**
     * 会話モード
     *
     * @param modelId DeviceModelId
     * @return true
     */
    public static boolean hasOneTouchConversationMode(@NonNull final DeviceMmiConstants modelId) {
        // AZ100 only.
        boolean ret = false;

        switch (Constants.getModelType(modelId)) {
            case EAH_AZ100:
                ret = true;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Multi Point バックグランド時対応
     *
     * @param modelId DeviceModelId
     * @return A1000以外はtrue
     */
    public static boolean hasMultiPointBehaviorWhileTalking(@NonNull final DeviceMmiConstants modelId) {
        // Starts true, so every type except A1000, None included, gets true.
        boolean ret = true;

        switch (Constants.getModelType(modelId)) {
            case EAH_A1000:
                ret = false;
                break;
            default:
                break;
        }
        return ret;
    }

    /*
     音声ガイドアップデート 条件フラグ
     @params model
     @return true(対応可能)/false(対応不可）
     */
    public static boolean hasVoiceGuidanceCustomize(DeviceMmiConstants modelId) {

        // Starts true; only AZ70, AZ60, AZ40 and A800 are false, so None and the gaia models get
        // true.
        boolean hasVoiceGuidanceCustomize = true;
        switch (getModelType(modelId)) {
            //音声ガイドアップデートなし
            case EAH_AZ70:
            case EAH_AZ60:
            case EAH_AZ40:
            case EAH_A800:
                hasVoiceGuidanceCustomize = false;
                break;
            //音声ガイドアップデートあり
            case EAH_AZ100:
            case EAH_A1000:
            case EAH_AZ80:
            case EAH_AZ60M2:
            case EAH_AZ40M2:
            default:
                break;
        }

        return hasVoiceGuidanceCustomize;
    }

    public static boolean hasWearingTest(DeviceMmiConstants modelId) {

        // True for AZ80, AZ60M2 and AZ100.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants hasWearingTest: modelId " + modelId);
        boolean result = false;
        switch (getModelType(modelId)) {
            case EAH_AZ80:
            case EAH_AZ60M2:
            case EAH_AZ100:
                result = true;
                break;
            default:
                break;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants hasWearingTest: return was " + result);
        return result;
    }

    /**
     * 顧客情報登録の対応追加
     *
     * @param modelId
     * @return true 顧客情報登録あり
     */
    public static boolean isRegisterCustomerInfoModel(DeviceMmiConstants modelId) {
        // Decided per exact variant through getDeviceModel. Ten variants are listed, and any ID
        // not in DeviceModelList is false.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants hasRegisterCustomerInfo: modelId " + modelId);
        boolean result = false;
        DeviceModel deviceModel = getDeviceModel(modelId);
        if (deviceModel != null) {
            switch (deviceModel) {
                case EAH_AZ70WPP:
                case EAH_A800E:
                case EAH_AZ60P:
                case EAH_AZ40P:
                case EAH_AZ80E:
                case EAH_AZ60M2E:
                case EAH_AZ40M2E:
                case EAH_AZ100E:
                case EAH_AZ100P:
                case EAH_A1000E:
                    result = true;
                    break;

                default:
                    result = false;
                    break;
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants hasRegisterCustomerInfo: return was " + result);
        return result;
    }

    public static boolean isRegisterCustomerInfoCountry() {
        // True when the network country code is us or ca in any letter case, or when it is empty.
        TelephonyManager telephonyManager = (TelephonyManager) MyApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = telephonyManager.getNetworkCountryIso();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "getNetworkCountryIso country : " + countryCode);

        if ((countryCode.equalsIgnoreCase("us")) ||
                (countryCode.equalsIgnoreCase("ca")) ||
                (countryCode == null) ||
                (countryCode.isEmpty())) {
            return true;
        }
        return false;
    }

    public static boolean isRegisterCustomerInfoCountryForSetting() {
        // Unlike isRegisterCustomerInfoCountry, an empty country code returns false here; only us
        // and ca, in any letter case, return true.
        TelephonyManager telephonyManager = (TelephonyManager) MyApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = telephonyManager.getNetworkCountryIso();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "getNetworkCountryIso country : " + countryCode);

        if ((countryCode.equalsIgnoreCase("us")) ||
                (countryCode.equalsIgnoreCase("ca"))) {
            return true;
        }
        return false;
    }


    /**
     * Homeキーカスタマイズ
     *
     * @param modelId DeviceModelId
     * @return 常にtrue
     */
    public static boolean hasHomeKeyCustomize(@NonNull final DeviceMmiConstants modelId) {
        getModelType(modelId);
        return true;
    }


    /**
   使い方の有無
     @params modelId
     @return true(表示可能)/false(表示不可)
     */
    public static boolean isUsageGuide(final DeviceMmiConstants modelId){
        // VERSION3 and later: AZ80, AZ60M2, AZ40M2, AZ100 and A1000.
        if (Constants.UnitVersion.VERSION3.getValue() <= Constants.getUnitVersion(modelId).getValue()) {
            return true;
        }

        return false;
    }

    /**
     * 機器カラーはデバイス情報からのデータか否かの判定
     *
     * @params modelId
     * @return true(デバイス情報から取得している）false(デバイス情報から取得していない）
     */
    public static boolean isGetColorFromDevice(final DeviceMmiConstants modelId){
        // VERSION4 and later, which means AZ100 and A1000; getAllDataCommandList adds the color
        // read command for these.
        if (UnitVersion.VERSION4.getValue() <= Constants.getUnitVersion(modelId).getValue()) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * LEオーディオ対応モデル
     * @params modelId
     * @return true(対応モデル)/false(未対応モデル）
     */
    public static boolean isLeaSupportModel(final DeviceMmiConstants modelId){
        // Same VERSION4-and-later test as isGetColorFromDevice, so it covers AZ100 and A1000.
        if (UnitVersion.VERSION4.getValue() <= Constants.getUnitVersion(modelId).getValue()) {
            return true;
        }else{
            return false;
        }

    }

    /*
     * サウンドモードEqualizerCount=3か否かのフラグ
     *
     * @return  true(Count=3) false(Count != 3)
     */
    public static boolean isSoundModeEqualizerCount3(DeviceMmiConstants model) {
        // True for AZ100 and A1000 only.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isSoundModeEqualizerCount3 modelId : " + model);
        boolean isEqCount3  = false;
        switch (Constants.getModelType(model)) {
            case EAH_AZ100:
            case EAH_A1000:
                isEqCount3 = true;
                break;
            default:
                break;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isSoundModeEqualizerCount3 return : " + isEqCount3 );
        return isEqCount3;
    }

    public static boolean isSupportForChinaSpecific(Context context){
        //zh_xxの場合もtrue
        boolean ret = true;

        // When a network country code is present, only cn counts. Without one, the locale language
        // zh decides. Example: country cn with an English locale gives true, and no country with a
        // zh locale also gives true.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = telephonyManager.getNetworkCountryIso();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isSupportForChinaSpecific country : " + countryCode);

        if(countryCode == null || countryCode.isEmpty()){
            //SIMカード無しの場合
            ret = "zh".equals(Locale.getDefault().getLanguage());
        }else{
            ret = countryCode.equalsIgnoreCase("cn");
        }

        return ret;
    }
    /**
     * Adds a locale check on top of isSupportForChinaSpecific: language zh and country CN. A zh_TW
     * locale turns a true result from the first check into false.
     */
    public static boolean isSupportForChinaSpecificAndZhCNLang(Context context){
        boolean ret = isSupportForChinaSpecific(context);
        if(ret){
            //zhをcnの場合のみ中国特有
            Locale locale = Locale.getDefault();
            ret = locale.getLanguage().equalsIgnoreCase("zh") && locale.getCountry().equalsIgnoreCase("cn");
        }

        return ret;
    }
    /**
     * @params modelId
     * @return true(対応モデル)/false(未対応モデル）
     */
    public static boolean hasDolbyAtmos(final DeviceMmiConstants modelId) {
        // True for AZ100 and A1000 only.
        boolean ret = false;
        switch (Constants.getModelType(modelId)) {
            case EAH_AZ100:
            case EAH_A1000:
                ret = true;
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * シングルファームの本体用FWアップデート有あるかどうかの判定
     *
     * @param modelId DeviceModelId
     * @return true or false
     */
    public static boolean isSingleFotaInternalBinaryModel(DeviceMmiConstants modelId) {
        // True for the base, E and G variants of AZ80 and AZ40M2. The P variants are not in
        // DeviceModelList, so getDeviceModel returns null for them and the result is false.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants isSingleFotaInternalBinaryModel: modelId " + modelId);
        boolean result = false;

        DeviceModel deviceModel = getDeviceModel(modelId);
        if (deviceModel != null) {
            switch (deviceModel) {

                case EAH_AZ80:
                case EAH_AZ80E:
                case EAH_AZ80G:
                case EAH_AZ40M2:
                case EAH_AZ40M2E:
                case EAH_AZ40M2G:
                    result = true;
                    break;

                default:
                    result = false;
                    break;
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants isSingleFotaInternalBinaryModel: return was " + result);
        return result;
    }

    /**
     * シングルファームの本体用FWのバージョン取得
     *
     * @param modelId DeviceModelId
     * @return String version
     */
    public static String getSingleFotaInternalBinaryVersion(DeviceMmiConstants modelId) {
        // Fixed firmware strings per family, used as the second part of the single-FOTA file name;
        // every other model gets an empty string.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants getSingleFotaInternalBinaryVersion: modelId " + modelId);
        String version = "";

        DeviceModel deviceModel = getDeviceModel(modelId);
        if (deviceModel != null) {
            switch (deviceModel) {

                case EAH_AZ80:
                case EAH_AZ80E:
                case EAH_AZ80G:
                    version = "SW1.035";
                    break;

                case EAH_AZ40M2:
                case EAH_AZ40M2E:
                case EAH_AZ40M2G:
                    version = "SW1.026";
                    break;

                default:
                    break;
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants getSingleFotaInternalBinaryVersion: return was " + version);
        return version;
    }

    /**
     * シングルファーム本体用バイナリの名前を取得する
     * （シングルファーム実施しているモデルのみ）
     *
     * @param modelId デバイスコード
     * @return シングルファーム本体用バイナリ名
     */
    public static String getSingleFotaInternalBinaryName(final DeviceMmiConstants modelId) {
        // Dispatches each variant to its own SingleFotaInternalBinary constant, although the name
        // depends only on modelId. An unsupported model, or one not in DeviceModelList, returns an
        // empty string.
        String fileName = "";
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] Constants [Method] getSingleFotaInternalBinaryName modelId:" + modelId);

        DeviceModel deviceModel = getDeviceModel(modelId);
        if (deviceModel != null) {
            switch (deviceModel) {

                case EAH_AZ80:
                    fileName = Constants.SingleFotaInternalBinary.EAH_AZ80.getBinaryName(modelId);
                    break;
                case EAH_AZ80E:
                    fileName = Constants.SingleFotaInternalBinary.EAH_AZ80E.getBinaryName(modelId);
                    break;
                case EAH_AZ80G:
                    fileName = Constants.SingleFotaInternalBinary.EAH_AZ80G.getBinaryName(modelId);
                    break;

                case EAH_AZ40M2:
                    fileName = Constants.SingleFotaInternalBinary.EAH_AZ40M2.getBinaryName(modelId);
                    break;
                case EAH_AZ40M2E:
                    fileName = Constants.SingleFotaInternalBinary.EAH_AZ40M2E.getBinaryName(modelId);
                    break;
                case EAH_AZ40M2G:
                    fileName = Constants.SingleFotaInternalBinary.EAH_AZ40M2G.getBinaryName(modelId);
                    break;

                default:
                    break;
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] Constants [Method] getSingleFotaInternalBinaryName return:" + fileName);
        return fileName;
    }

    /**
     * 日本モデルか否かの判定
     *
     * @param modelId DeviceModelId
     * @return true or false
     */
    public static boolean isJapanModel(DeviceMmiConstants modelId) {
        // True for the unsuffixed variant of each family except A800, which has no unsuffixed
        // entry. Every suffixed variant, and every ID not in DeviceModelList, is false.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants isJapanModel: modelId " + modelId);
        boolean result = false;

        DeviceModel deviceModel = getDeviceModel(modelId);
        if (deviceModel != null) {
            switch (deviceModel) {

                case EAH_AZ70W:
                case EAH_AZ60:
                case EAH_AZ40:
                case EAH_AZ80:
                case EAH_AZ60M2:
                case EAH_AZ40M2:
                case EAH_AZ100:
                case EAH_A1000:
                    result = true;
                    break;

                default:
                    result = false;
                    break;
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Constants isJapanModel: return was " + result);
        return result;
    }
}
