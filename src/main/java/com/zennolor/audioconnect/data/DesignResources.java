/*
 * Maps a headphone model and color to drawable resource IDs for the left earbud, right earbud and
 * charging case images. It also maps a battery level to a battery icon drawable, either for the
 * earbuds (with an optional charging form) or for the case. All methods are static and keep no
 * state; their only side effect is writing debug log lines through MyLogger. Both battery methods
 * bucket the level the same way: out-of-range levels get battery_off, and other levels are shifted
 * down by one and divided by ten to pick one of five icon sizes.
 */
package com.zennolor.audioconnect.data;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.util.MyLogger;

public class DesignResources {

    /**
     * Prefix for every debug log message written by this class; it is not final, so reassigning it
     * changes the prefix for all later log lines.
     */
    protected static String TAG = "DesignResources";

    /**
     * 機種と色から左右イヤホンと充電ケースの画像リソースを取得する
     *
     * @param eEAH  機種
     * @param color 色
     * @return 左・右・充電ケースの画像リソースID（該当なしは0）
     */
    public static PartsLeftRightCradle getPartsMainModelDesignLRC(Constants.ModelType eEAH, Constants.DeviceColor color) {
        // Starts from the AZ80 black set, so a model matched by no case (the default branch)
        // returns AZ80 black images rather than zeros. A null model throws NullPointerException at
        // the switch, as Java does when switching on a null enum.
        PartsLeftRightCradle parts = new PartsLeftRightCradle(R.drawable.az80_blk_l,
                R.drawable.az80_blk_r,
                R.drawable.az80_blk_c);

        // Each case first sets the black images, then overwrites them only for the colors that
        // model lists; any other color, including null, keeps black. For example, EAH_AZ40 with
        // NAVY yields the az40_blk left and right images and cradle 0.
        switch (eEAH) {
            case EAH_AZ70:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getPartsMainModelDesignLRC: AZ70");
                parts.left = R.drawable.az70_blk_l;
                parts.right = R.drawable.az70_blk_r;
                // AZ70, AZ40 and AZ60 have no case image, so cradle is cleared to 0; otherwise the
                // AZ80 case image from the starting value would leak through.
                parts.cradle = 0;
                if (color == Constants.DeviceColor.SILVER) {
                    parts.left = R.drawable.az70_slv_l;
                    parts.right = R.drawable.az70_slv_r;
                }
                break;
            case EAH_AZ40:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getPartsMainModelDesignLRC: AZ40");
                parts.left = R.drawable.az40_blk_l;
                parts.right = R.drawable.az40_blk_r;
                parts.cradle = 0;
                if (color == Constants.DeviceColor.GOLD) {
                    parts.left = R.drawable.az40_gld_l;
                    parts.right = R.drawable.az40_gld_r;
                } else if (color == Constants.DeviceColor.SILVER) {
                    parts.left = R.drawable.az40_slv_l;
                    parts.right = R.drawable.az40_slv_r;
                }
                break;
            case EAH_AZ60:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getPartsMainModelDesignLRC: AZ60");
                parts.left = R.drawable.az60_blk_l;
                parts.right = R.drawable.az60_blk_r;
                parts.cradle = 0;
                if (color == Constants.DeviceColor.SILVER) {
                    parts.left = R.drawable.az60_slv_l;
                    parts.right = R.drawable.az60_slv_r;
                }
                break;
            case EAH_A800:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getPartsMainModelDesignLRC: EAH_A800");
                parts.left = R.drawable.a800_blk;
                // Single-image model: the whole device picture goes in left, while right and
                // cradle are 0, so callers must treat 0 as "no image".
                parts.right = 0;
                parts.cradle = 0;
                if (color == Constants.DeviceColor.SILVER) {
                    parts.left = R.drawable.a800_slv;
                }
                break;
            case EAH_AZ80:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getPartsMainModelDesignLRC: AZ80");
                parts.left = R.drawable.az80_blk_l;
                parts.right = R.drawable.az80_blk_r;
                parts.cradle = R.drawable.az80_blk_c;
                if (color == Constants.DeviceColor.SILVER) {
                    parts.left = R.drawable.az80_slv_l;
                    parts.right = R.drawable.az80_slv_r;
                    parts.cradle = R.drawable.az80_slv_c;
                } else if (color == Constants.DeviceColor.NAVY) {
                    parts.left = R.drawable.az80_nvy_l;
                    parts.right = R.drawable.az80_nvy_r;
                    parts.cradle = R.drawable.az80_nvy_c;
                }
                break;
            case EAH_AZ60M2:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getPartsMainModelDesignLRC: AZ60M2");
                parts.left = R.drawable.az60m2_blk_l;
                parts.right = R.drawable.az60m2_blk_r;
                parts.cradle = R.drawable.az60m2_blk_c;
                if (color == Constants.DeviceColor.SILVER) {
                    parts.left = R.drawable.az60m2_slv_l;
                    parts.right = R.drawable.az60m2_slv_r;
                    parts.cradle = R.drawable.az60m2_slv_c;
                } else if (color == Constants.DeviceColor.NAVY) {
                    parts.left = R.drawable.az60m2_nvy_l;
                    parts.right = R.drawable.az60m2_nvy_r;
                    parts.cradle = R.drawable.az60m2_nvy_c;
                }
                break;
            case EAH_AZ40M2:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getPartsMainModelDesignLRC: AZ40M2");
                parts.left = R.drawable.az40m2_blk_l;
                parts.right = R.drawable.az40m2_blk_r;
                parts.cradle = R.drawable.az40m2_blk_c;
                if (color == Constants.DeviceColor.GOLD) {
                    parts.left = R.drawable.az40m2_gld_l;
                    parts.right = R.drawable.az40m2_gld_r;
                    parts.cradle = R.drawable.az40m2_gld_c;
                } else if (color == Constants.DeviceColor.SILVER) {
                    parts.left = R.drawable.az40m2_slv_l;
                    parts.right = R.drawable.az40m2_slv_r;
                    parts.cradle = R.drawable.az40m2_slv_c;
                } else if (color == Constants.DeviceColor.BLUE) {
                    parts.left = R.drawable.az40m2_a_l;
                    parts.right = R.drawable.az40m2_a_r;
                    parts.cradle = R.drawable.az40m2_a_c;
                }
                break;
            case EAH_AZ100:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getPartsMainModelDesignLRC: AZ100");
                parts.left = R.drawable.az100_blk_l;
                parts.right = R.drawable.az100_blk_r;
                parts.cradle = R.drawable.az100_blk_c;
                if (color == Constants.DeviceColor.SILVER) {
                    parts.left = R.drawable.az100_slv_l;
                    parts.right = R.drawable.az100_slv_r;
                    parts.cradle = R.drawable.az100_slv_c;
                } else if (color == Constants.DeviceColor.BLUE) {
                    parts.left = R.drawable.az100_a_l;
                    parts.right = R.drawable.az100_a_r;
                    parts.cradle = R.drawable.az100_a_c;
                } else if (color == Constants.DeviceColor.GOLD) {
                    parts.left = R.drawable.az100_gld_l;
                    parts.right = R.drawable.az100_gld_r;
                    parts.cradle = R.drawable.az100_gld_c;
                } else if (color == Constants.DeviceColor.VIOLET) {
                    parts.left = R.drawable.az100_v_l;
                    parts.right = R.drawable.az100_v_r;
                    parts.cradle = R.drawable.az100_v_c;
                }
                break;
            case EAH_A1000:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getPartsMainModelDesignLRC: EAH_A1000");
                parts.left = R.drawable.a1000_blk;
                parts.right = 0;
                parts.cradle = 0;
                if (color == Constants.DeviceColor.SILVER) {
                    parts.left = R.drawable.a1000_slv;
                } else if (color == Constants.DeviceColor.BLUE) {
                    parts.left = R.drawable.a1000_a;
                }
                break;
            default:
                break;
        }
        return parts;
    }

    /**
     * 電池残量から電池アイコンを取得する（充電中ではない）
     *
     * @param level イヤホン電池残量のレベル
     * @return 該当する電池アイコンのリソースID
     */
    public static int getBatteryIcon(int level) {
        // Delegates with isCharging false, so the result is always a non-charging icon or
        // battery_off.
        return getBatteryIcon(level, false);
    }

    /**
     * 電池残量から電池アイコンを取得する
     *
     * @param level      電池レベル
     * @param isCharging 充電中か
     * @return 電池残量アイコンID
     */
    public static int getBatteryIcon(int level, boolean isCharging) {
        // Levels outside the CRADLE_BATTERY_0 to CRADLE_BATTERY_100 constants return battery_off
        // before any bucketing; the case's constants bound the earbud level as well.
        if (level < DeviceMmiConstants.CRADLE_BATTERY_0.getInt() || level > DeviceMmiConstants.CRADLE_BATTERY_100.getInt()) {
            return R.drawable.battery_off;
        }
        // Subtracting one moves exact multiples of ten into the lower bucket. Level 10 becomes 9
        // and shows battery_10, while 11 becomes 10 and shows battery_20. Level 50 shows
        // battery_50, and 51 shows battery_80. Zero is left unchanged rather than becoming -1.
        int battery_level = level > 0 ? level - 1 : level;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getBatteryIcon level:" + level + " batteryLevel:" + battery_level + " Charging:" + isCharging);
        // Quotient 0 gives the 10 icon, 1 gives 20, 2 gives 30, 3–4 give 50, 5–7 give 80 and 8–10
        // give 100. The default label shares case 0, so any other quotient gets the lowest icon.
        // Since every case returns, case order has no effect. Example: level 100 becomes 99,
        // quotient 9, so battery_100.
        switch (battery_level / 10) {
            default:
            case 0:
                return isCharging ? R.drawable.battery_10_charging : R.drawable.battery_10;
            case 1:
                return isCharging ? R.drawable.battery_20_charging : R.drawable.battery_20;
            case 2:
                return isCharging ? R.drawable.battery_30_charging : R.drawable.battery_30;
            case 5:
            case 6:
            case 7:
                return isCharging ? R.drawable.battery_80_charging : R.drawable.battery_80;
            case 8:
            case 9:
            case 10:
                return isCharging ? R.drawable.battery_100_charging : R.drawable.battery_100;
            case 3:
            case 4:
                return isCharging ? R.drawable.battery_50_charging : R.drawable.battery_50;
        }
    }

    /**
     * 充電ケースの電池レベルを取得する
     *
     * @param level 電池レベル
     * @return 該当する電池アイコンリソース
     */
    public static int getBatteryIconCradle(int level) {
        // Uses the same range check, shift and buckets as getBatteryIcon, but the case has no
        // charging variants.
        if (level < DeviceMmiConstants.CRADLE_BATTERY_0.getInt() || level > DeviceMmiConstants.CRADLE_BATTERY_100.getInt()) {
            return R.drawable.battery_off;
        }
        int battery_level = level > 0 ? level - 1 : level;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getBatteryIconCradle level:" + level + " batteryLevel:" + battery_level);
        switch (battery_level / 10) {
            default:
            case 0:
                // Unlike the earbud version, a level of zero or below in the lowest bucket shows
                // battery_off instead of battery_10; levels 1 to 10 still show battery_10.
                return level <= 0 ? R.drawable.battery_off : R.drawable.battery_10;
            case 1:
                return R.drawable.battery_20;
            case 2:
                return R.drawable.battery_30;
            case 5:
            case 6:
            case 7:
                return R.drawable.battery_80;
            case 8:
            case 9:
            case 10:
                return R.drawable.battery_100;
            case 3:
            case 4:
                return R.drawable.battery_50;
        }
    }

    /**
     * Carries the three drawable resource IDs returned by getPartsMainModelDesignLRC, where 0
     * means that part has no image. The fields are public and mutable, and the lookup method
     * overwrites them in place after construction.
     */
    public static class PartsLeftRightCradle {
        public int left;
        public int right;
        public int cradle;

        public PartsLeftRightCradle(int left, int right, int cradle) {
            this.left = left;
            this.right = right;
            this.cradle = cradle;
        }
    }
}
