/*
 * Holds a table of integer command identifiers and a membership test over them. Each identifier is
 * a public static final int, so callers can use it directly in equality checks or switch labels,
 * and the value is folded in at compile time. isPanaRaceId answers whether an int is one of them
 * by asking getPanaIdList for a freshly built list and calling contains on it. No state is kept
 * between calls, so calls need no set order. The declared values cover 0 to 118 with gaps, plus
 * 240.
 */
package com.lorvevel.libbase.RaceCommand.constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so the class is used by name and carries no per-instance state.
 */
public class RaceIdPana {
    /**
     * The 108 constants are ordered by name, not by value, and no two share a value, so each int
     * maps to at most one name. The values 14, 15, 28 to 31, 49, 60 to 63, 96 and 119 to 239 are
     * not declared, and isPanaRaceId returns false for each of them. A new constant reusing a
     * taken value would leave isPanaRaceId unchanged but make the reverse lookup from value to
     * name ambiguous.
     */
    public static final int RACE_CUSTOMER_CLEAR_CHARGE_ERROR = 84;
    public static final int RACE_CUSTOMER_DURING_WEARING_TEST = 82;
    public static final int RACE_CUSTOMER_ERASE_LOG = 41;
    public static final int RACE_CUSTOMER_FINDME_ALARM = 32;
    public static final int RACE_CUSTOMER_FIX_OUTSIDECTRL = 48;
    public static final int RACE_CUSTOMER_FIX_VOLUME_BALANCE = 112;
    public static final int RACE_CUSTOMER_FIX_VP_SETTINGS = 72;
    public static final int RACE_CUSTOMER_GET_A2DP_OPTION = 16;
    public static final int RACE_CUSTOMER_GET_ADAPTIVE_ANC = 103;
    /**
     * At 240, this is the only value above 118. Together with the gaps listed above, it means a
     * range test such as 0 <= id <= 118 cannot stand in for the list: it would reject 240 and
     * accept 14, 49 or 96.
     */
    public static final int RACE_CUSTOMER_GET_ALL_DATA = 240;
    public static final int RACE_CUSTOMER_GET_AMBIENT_MODE = 33;
    public static final int RACE_CUSTOMER_GET_ASSISTANT = 8;
    public static final int RACE_CUSTOMER_GET_AUTO_PWROFF = 6;
    public static final int RACE_CUSTOMER_GET_BOARD_FOR_MESH = 94;
    public static final int RACE_CUSTOMER_GET_BT_INFO = 54;
    public static final int RACE_CUSTOMER_GET_CALL_LOG_INFO = 114;
    public static final int RACE_CUSTOMER_GET_CHARGE_ERROR = 83;
    public static final int RACE_CUSTOMER_GET_CODEC_INFO = 18;
    public static final int RACE_CUSTOMER_GET_COLOR = 2;
    public static final int RACE_CUSTOMER_GET_CONNECTED_DEVICES = 73;
    public static final int RACE_CUSTOMER_GET_CRADLE_BATTERY = 64;
    public static final int RACE_CUSTOMER_GET_CRADLE_VERSION = 97;
    public static final int RACE_CUSTOMER_GET_DEMO_MODE = 74;
    public static final int RACE_CUSTOMER_GET_DOLBY_PLAY_COUNT = 102;
    public static final int RACE_CUSTOMER_GET_JUSTMYVOICE = 46;
    public static final int RACE_CUSTOMER_GET_KEYMAP = 25;
    public static final int RACE_CUSTOMER_GET_KEY_ENABLE = 23;
    public static final int RACE_CUSTOMER_GET_LANG = 4;
    public static final int RACE_CUSTOMER_GET_LANG_REV = 37;
    public static final int RACE_CUSTOMER_GET_LEAKAGE_PREVENTION = 116;
    public static final int RACE_CUSTOMER_GET_LED_FLASH = 19;
    public static final int RACE_CUSTOMER_GET_LE_AUDIO = 89;
    public static final int RACE_CUSTOMER_GET_LOGOUTPUT_PATH = 42;
    public static final int RACE_CUSTOMER_GET_LOG_INFO = 115;
    public static final int RACE_CUSTOMER_GET_MESH_TYPE = 95;
    /**
     * Zero is itself a valid identifier here, so isPanaRaceId(0) returns true, and 0 cannot mean
     * "no command" for any code that also relies on that check.
     */
    public static final int RACE_CUSTOMER_GET_MODEL_ID = 0;
    public static final int RACE_CUSTOMER_GET_MULTI_POINT = 50;
    public static final int RACE_CUSTOMER_GET_MUSICVIDEO_BUFFER = 58;
    public static final int RACE_CUSTOMER_GET_MUSIC_LOG_INFO = 113;
    public static final int RACE_CUSTOMER_GET_NC_BUTTON_COUNT = 118;
    public static final int RACE_CUSTOMER_GET_NOISE_CANCELING_ADJUST = 56;
    public static final int RACE_CUSTOMER_GET_NOISE_REDUCTION = 52;
    public static final int RACE_CUSTOMER_GET_OUTSIDE_CTRL = 10;
    public static final int RACE_CUSTOMER_GET_OUTSIDE_TOGGLE = 21;
    public static final int RACE_CUSTOMER_GET_QUALITYINFO = 55;
    public static final int RACE_CUSTOMER_GET_REGISTERED_DEVICE = 108;
    public static final int RACE_CUSTOMER_GET_RINGTONE_WHILE_TALKING = 87;
    public static final int RACE_CUSTOMER_GET_SAFE_MAX_VOL = 92;
    public static final int RACE_CUSTOMER_GET_SENSORINFO = 44;
    public static final int RACE_CUSTOMER_GET_SOUND_MODE = 12;
    public static final int RACE_CUSTOMER_GET_SPATIAL_AUDIO = 99;
    public static final int RACE_CUSTOMER_GET_STATUS = 91;
    public static final int RACE_CUSTOMER_GET_SWITCH_WHILE_PLAYING = 85;
    public static final int RACE_CUSTOMER_GET_USAGE_TIME = 76;
    public static final int RACE_CUSTOMER_GET_VOLUME_BALANCE = 110;
    public static final int RACE_CUSTOMER_GET_VP_SETTINGS = 67;
    public static final int RACE_CUSTOMER_GET_VP_SETTINGS2 = 105;
    public static final int RACE_CUSTOMER_GET_VTRIGGER_LANG = 38;
    public static final int RACE_CUSTOMER_GET_VTRIGGER_LANGREV = 40;
    public static final int RACE_CUSTOMER_GET_WEARING_DETECTION = 35;
    public static final int RACE_CUSTOMER_GET_WEARING_DETECTION3 = 77;
    public static final int RACE_CUSTOMER_INIT_KEYMAP = 27;
    public static final int RACE_CUSTOMER_MEASURE_WEARING_TEST = 81;
    public static final int RACE_CUSTOMER_REQUEST_INITIALIZE = 65;
    public static final int RACE_CUSTOMER_REQUEST_VP_PLAY = 71;
    public static final int RACE_CUSTOMER_REQ_DEVICE_STATUS = 109;
    public static final int RACE_CUSTOMER_REQ_POWEROFF = 66;
    public static final int RACE_CUSTOMER_SET_A2DP_OPTION = 17;
    public static final int RACE_CUSTOMER_SET_ADAPTIVE_ANC = 104;
    public static final int RACE_CUSTOMER_SET_AMBIENT_MODE = 34;
    public static final int RACE_CUSTOMER_SET_ASSISTANT = 9;
    public static final int RACE_CUSTOMER_SET_AUTO_PWROFF = 7;
    public static final int RACE_CUSTOMER_SET_COLOR = 3;
    public static final int RACE_CUSTOMER_SET_DEMO_MODE = 75;
    public static final int RACE_CUSTOMER_SET_DOLBY_DEVICE = 101;
    public static final int RACE_CUSTOMER_SET_JUSTMYVOICE = 45;
    public static final int RACE_CUSTOMER_SET_KEYMAP = 26;
    public static final int RACE_CUSTOMER_SET_KEY_ENABLE = 24;
    public static final int RACE_CUSTOMER_SET_LANG = 5;
    public static final int RACE_CUSTOMER_SET_LEAKAGE_PREVENTION = 117;
    public static final int RACE_CUSTOMER_SET_LED_FLASH = 20;
    public static final int RACE_CUSTOMER_SET_LE_AUDIO = 90;
    public static final int RACE_CUSTOMER_SET_LOGOUTPUT_PATH = 43;
    public static final int RACE_CUSTOMER_SET_MODEL_ID = 1;
    public static final int RACE_CUSTOMER_SET_MULTI_POINT = 51;
    public static final int RACE_CUSTOMER_SET_MUSICVIDEO_BUFFER = 59;
    public static final int RACE_CUSTOMER_SET_NOISE_CANCELING_ADJUST = 57;
    public static final int RACE_CUSTOMER_SET_NOISE_REDUCTION = 53;
    public static final int RACE_CUSTOMER_SET_OUTSIDE_CTRL = 11;
    public static final int RACE_CUSTOMER_SET_OUTSIDE_TOGGLE = 22;
    public static final int RACE_CUSTOMER_SET_PAIRING_STATUS = 107;
    public static final int RACE_CUSTOMER_SET_RINGTONE_WHILE_TALKING = 88;
    public static final int RACE_CUSTOMER_SET_SAFE_MAX_VOL = 93;
    public static final int RACE_CUSTOMER_SET_SOUND_MODE = 13;
    public static final int RACE_CUSTOMER_SET_SPATIAL_AUDIO = 100;
    public static final int RACE_CUSTOMER_SET_SWITCH_WHILE_PLAYING = 86;
    public static final int RACE_CUSTOMER_SET_USAGE_GUIDE = 98;
    public static final int RACE_CUSTOMER_SET_VOLUME_BALANCE = 111;
    public static final int RACE_CUSTOMER_SET_VP_BATTERY_LOW = 106;
    public static final int RACE_CUSTOMER_SET_VP_CONNECTED = 70;
    public static final int RACE_CUSTOMER_SET_VP_OUTSIDE_CTRL = 69;
    public static final int RACE_CUSTOMER_SET_VP_VOLUME = 68;
    public static final int RACE_CUSTOMER_SET_VTRIGGER_LANG = 39;
    public static final int RACE_CUSTOMER_SET_WEARING_DETECTION = 36;
    public static final int RACE_CUSTOMER_SET_WEARING_DETECTION3 = 78;
    public static final int RACE_CUSTOMER_START_JUSTMYVOICE = 47;
    public static final int RACE_CUSTOMER_START_WEARING_TEST = 79;
    public static final int RACE_CUSTOMER_STOP_WEARING_TEST = 80;

    /**
     * Accepts any int, including negative ones, without throwing, and returns true only when
     * raceId equals one of the values added in getPanaIdList. For example, 96 lies between
     * GET_MESH_TYPE (95) and GET_CRADLE_VERSION (97) but is not declared, so isPanaRaceId(96) is
     * false. isPanaRaceId(240) is true through GET_ALL_DATA, and isPanaRaceId(-1) is false.
     */
    public static boolean isPanaRaceId(int raceId) {
        // Integer.valueOf boxes raceId so that List.contains can compare it with equals. Equality
        // is by value, so it does not matter whether the boxed object is cached or new. contains
        // then scans the list from the front, so a miss compares against all 108 entries, and the
        // whole list is rebuilt before every scan.
        return getPanaIdList().contains(Integer.valueOf(raceId));
    }

    /**
     * Builds a new mutable list on every call, so a caller can never alter the set seen by a later
     * check. The cost is about a hundred boxed adds per lookup. Membership depends only on the
     * constants added here, not on those declared above. A new constant is not recognised by
     * isPanaRaceId until it is also added to this list.
     */
    private static List<Integer> getPanaIdList() {
        // The list starts at the default ArrayList capacity and grows as the 108 adds go in. Only
        // presence matters to contains, so the order of the adds has no effect on any result.
        List<Integer> panaIdList = new ArrayList<>();
        // Each add autoboxes the int constant into an Integer. That is what lets the boxed raceId
        // in isPanaRaceId match it by value.
        panaIdList.add(RACE_CUSTOMER_GET_MODEL_ID);
        panaIdList.add(RACE_CUSTOMER_SET_MODEL_ID);
        panaIdList.add(RACE_CUSTOMER_GET_COLOR);
        panaIdList.add(RACE_CUSTOMER_SET_COLOR);
        panaIdList.add(RACE_CUSTOMER_GET_LANG);
        panaIdList.add(RACE_CUSTOMER_SET_LANG);
        panaIdList.add(RACE_CUSTOMER_GET_AUTO_PWROFF);
        panaIdList.add(RACE_CUSTOMER_SET_AUTO_PWROFF);
        panaIdList.add(RACE_CUSTOMER_GET_ASSISTANT);
        panaIdList.add(RACE_CUSTOMER_SET_ASSISTANT);
        panaIdList.add(RACE_CUSTOMER_GET_OUTSIDE_CTRL);
        panaIdList.add(RACE_CUSTOMER_SET_OUTSIDE_CTRL);
        panaIdList.add(RACE_CUSTOMER_GET_SOUND_MODE);
        panaIdList.add(RACE_CUSTOMER_SET_SOUND_MODE);
        panaIdList.add(RACE_CUSTOMER_GET_A2DP_OPTION);
        panaIdList.add(RACE_CUSTOMER_SET_A2DP_OPTION);
        panaIdList.add(RACE_CUSTOMER_GET_CODEC_INFO);
        panaIdList.add(RACE_CUSTOMER_GET_LED_FLASH);
        panaIdList.add(RACE_CUSTOMER_SET_LED_FLASH);
        panaIdList.add(RACE_CUSTOMER_GET_OUTSIDE_TOGGLE);
        panaIdList.add(RACE_CUSTOMER_SET_OUTSIDE_TOGGLE);
        panaIdList.add(RACE_CUSTOMER_GET_KEY_ENABLE);
        panaIdList.add(RACE_CUSTOMER_SET_KEY_ENABLE);
        panaIdList.add(RACE_CUSTOMER_GET_KEYMAP);
        panaIdList.add(RACE_CUSTOMER_SET_KEYMAP);
        panaIdList.add(RACE_CUSTOMER_INIT_KEYMAP);
        panaIdList.add(RACE_CUSTOMER_FINDME_ALARM);
        panaIdList.add(RACE_CUSTOMER_GET_AMBIENT_MODE);
        panaIdList.add(RACE_CUSTOMER_SET_AMBIENT_MODE);
        panaIdList.add(RACE_CUSTOMER_GET_WEARING_DETECTION);
        panaIdList.add(RACE_CUSTOMER_SET_WEARING_DETECTION);
        panaIdList.add(RACE_CUSTOMER_GET_LANG_REV);
        panaIdList.add(RACE_CUSTOMER_GET_VTRIGGER_LANG);
        panaIdList.add(RACE_CUSTOMER_SET_VTRIGGER_LANG);
        panaIdList.add(RACE_CUSTOMER_GET_VTRIGGER_LANGREV);
        // FIX_OUTSIDECTRL (48) is added before ERASE_LOG (41) and GET_SENSORINFO (44), so the list
        // is not in strict value order. A binary search over it would therefore give wrong
        // answers, while the linear contains does not depend on order.
        panaIdList.add(RACE_CUSTOMER_FIX_OUTSIDECTRL);
        panaIdList.add(RACE_CUSTOMER_ERASE_LOG);
        panaIdList.add(RACE_CUSTOMER_GET_SENSORINFO);
        panaIdList.add(RACE_CUSTOMER_GET_LOGOUTPUT_PATH);
        panaIdList.add(RACE_CUSTOMER_SET_LOGOUTPUT_PATH);
        panaIdList.add(RACE_CUSTOMER_GET_MULTI_POINT);
        panaIdList.add(RACE_CUSTOMER_SET_MULTI_POINT);
        panaIdList.add(RACE_CUSTOMER_GET_JUSTMYVOICE);
        panaIdList.add(RACE_CUSTOMER_SET_JUSTMYVOICE);
        panaIdList.add(RACE_CUSTOMER_START_JUSTMYVOICE);
        panaIdList.add(RACE_CUSTOMER_GET_NOISE_REDUCTION);
        panaIdList.add(RACE_CUSTOMER_SET_NOISE_REDUCTION);
        panaIdList.add(RACE_CUSTOMER_GET_BT_INFO);
        panaIdList.add(RACE_CUSTOMER_GET_QUALITYINFO);
        panaIdList.add(RACE_CUSTOMER_GET_NOISE_CANCELING_ADJUST);
        panaIdList.add(RACE_CUSTOMER_SET_NOISE_CANCELING_ADJUST);
        panaIdList.add(RACE_CUSTOMER_GET_MUSICVIDEO_BUFFER);
        panaIdList.add(RACE_CUSTOMER_SET_MUSICVIDEO_BUFFER);
        panaIdList.add(RACE_CUSTOMER_GET_CRADLE_BATTERY);
        panaIdList.add(RACE_CUSTOMER_REQUEST_INITIALIZE);
        panaIdList.add(RACE_CUSTOMER_REQ_POWEROFF);
        panaIdList.add(RACE_CUSTOMER_GET_VP_SETTINGS);
        panaIdList.add(RACE_CUSTOMER_SET_VP_VOLUME);
        panaIdList.add(RACE_CUSTOMER_SET_VP_OUTSIDE_CTRL);
        panaIdList.add(RACE_CUSTOMER_SET_VP_CONNECTED);
        panaIdList.add(RACE_CUSTOMER_REQUEST_VP_PLAY);
        panaIdList.add(RACE_CUSTOMER_FIX_VP_SETTINGS);
        panaIdList.add(RACE_CUSTOMER_GET_CONNECTED_DEVICES);
        panaIdList.add(RACE_CUSTOMER_GET_DEMO_MODE);
        panaIdList.add(RACE_CUSTOMER_SET_DEMO_MODE);
        panaIdList.add(RACE_CUSTOMER_GET_USAGE_TIME);
        panaIdList.add(RACE_CUSTOMER_GET_WEARING_DETECTION3);
        panaIdList.add(RACE_CUSTOMER_SET_WEARING_DETECTION3);
        panaIdList.add(RACE_CUSTOMER_START_WEARING_TEST);
        panaIdList.add(RACE_CUSTOMER_STOP_WEARING_TEST);
        panaIdList.add(RACE_CUSTOMER_MEASURE_WEARING_TEST);
        panaIdList.add(RACE_CUSTOMER_DURING_WEARING_TEST);
        panaIdList.add(RACE_CUSTOMER_GET_CHARGE_ERROR);
        panaIdList.add(RACE_CUSTOMER_CLEAR_CHARGE_ERROR);
        panaIdList.add(RACE_CUSTOMER_GET_SWITCH_WHILE_PLAYING);
        panaIdList.add(RACE_CUSTOMER_SET_SWITCH_WHILE_PLAYING);
        panaIdList.add(RACE_CUSTOMER_GET_RINGTONE_WHILE_TALKING);
        panaIdList.add(RACE_CUSTOMER_SET_RINGTONE_WHILE_TALKING);
        panaIdList.add(RACE_CUSTOMER_GET_LE_AUDIO);
        panaIdList.add(RACE_CUSTOMER_SET_LE_AUDIO);
        panaIdList.add(RACE_CUSTOMER_GET_STATUS);
        panaIdList.add(RACE_CUSTOMER_GET_SAFE_MAX_VOL);
        panaIdList.add(RACE_CUSTOMER_SET_SAFE_MAX_VOL);
        panaIdList.add(RACE_CUSTOMER_GET_BOARD_FOR_MESH);
        panaIdList.add(RACE_CUSTOMER_GET_MESH_TYPE);
        panaIdList.add(RACE_CUSTOMER_GET_CRADLE_VERSION);
        panaIdList.add(RACE_CUSTOMER_SET_USAGE_GUIDE);
        panaIdList.add(RACE_CUSTOMER_GET_SPATIAL_AUDIO);
        panaIdList.add(RACE_CUSTOMER_SET_SPATIAL_AUDIO);
        panaIdList.add(RACE_CUSTOMER_SET_DOLBY_DEVICE);
        panaIdList.add(RACE_CUSTOMER_GET_DOLBY_PLAY_COUNT);
        panaIdList.add(RACE_CUSTOMER_GET_ADAPTIVE_ANC);
        panaIdList.add(RACE_CUSTOMER_SET_ADAPTIVE_ANC);
        panaIdList.add(RACE_CUSTOMER_GET_VP_SETTINGS2);
        panaIdList.add(RACE_CUSTOMER_SET_VP_BATTERY_LOW);
        panaIdList.add(RACE_CUSTOMER_SET_PAIRING_STATUS);
        panaIdList.add(RACE_CUSTOMER_GET_REGISTERED_DEVICE);
        panaIdList.add(RACE_CUSTOMER_REQ_DEVICE_STATUS);
        panaIdList.add(RACE_CUSTOMER_GET_VOLUME_BALANCE);
        panaIdList.add(RACE_CUSTOMER_SET_VOLUME_BALANCE);
        panaIdList.add(RACE_CUSTOMER_FIX_VOLUME_BALANCE);
        panaIdList.add(RACE_CUSTOMER_GET_MUSIC_LOG_INFO);
        panaIdList.add(RACE_CUSTOMER_GET_CALL_LOG_INFO);
        panaIdList.add(RACE_CUSTOMER_GET_LOG_INFO);
        // GET_ALL_DATA (240) sits among the adds for 113 to 118. Its position is irrelevant to
        // contains, but it is the only entry outside the 0 to 118 range.
        panaIdList.add(RACE_CUSTOMER_GET_ALL_DATA);
        panaIdList.add(RACE_CUSTOMER_GET_LEAKAGE_PREVENTION);
        panaIdList.add(RACE_CUSTOMER_SET_LEAKAGE_PREVENTION);
        // After this final add, the list holds 108 entries: one for each constant declared above,
        // with no duplicates. When a constant is declared, a matching add belongs in this
        // sequence, or isPanaRaceId keeps returning false for its value.
        panaIdList.add(RACE_CUSTOMER_GET_NC_BUTTON_COUNT);
        // The method is private, so only this class can call it. isPanaRaceId takes the list once
        // per call, runs contains on it and then drops it, so nothing outside this class ever
        // holds it.
        return panaIdList;
    }
}
