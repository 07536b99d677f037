package com.zennolor.audioconnect.lorvevel.data;

import com.zennolor.audioconnect.util.MyLogger;

/**
 * ログ取得情報（Music）
 */
public class LogInfoMusic implements Cloneable {

    /** LR種別 / LEFT or RIGHT */
    private final Integer leftOrRight;
    /** 接続タイプ / Single or Dual */
    private final Integer connectType;
    /** 音質モード / HBR or LBR */
    private final Integer soundMode;
    /** 高音質OFF時の通信設定 / Link or Lux or None */
    private final Integer setting;
    /** 時間 / 秒単位 */
    private final Integer time;
    /** 消費電力ログ / mAh */
    private final Integer consumedBatteryCapacity;
    /** 受信RSSI / 4素子の平均値 */
    private final String rxRssi;
    /** エラー数/秒 */
    private final String errorCount;
    /** 総パケット数 */
    private final String totalCount;
    /** チャンネルマップ / HEX */
    private final String channelMap;
    /** 使用RSSIスキャン / 0～まで */
    private final String rssiScan;
    /** ロール / Master or Slave */
    private final Integer role;

    /**
     * コンストラクタ
     *
     * @param leftOrRight       LR種別
     * @param connectType       接続タイプ
     * @param soundMode         音質モード
     * @param setting           高音質OFF時の通信設定
     * @param time              時間
     * @param consumedBatteryCapacity  消費電力ログ
     * @param rxRssi            受信RSSI
     * @param errorCount        エラー数
     * @param totalCount        総パケット数
     * @param channelMap        チャンネルマップ
     * @param rssiScan          使用RSSIスキャン
     * @param role              ロール
     */
    public LogInfoMusic(Integer leftOrRight, Integer connectType, Integer soundMode,
                        Integer setting, Integer time, Integer consumedBatteryCapacity,
                        String rxRssi, String errorCount, String totalCount,
                        String channelMap, String rssiScan, Integer role) {
        // Every value is stored as passed, with no null or format check; time is in seconds and
        // consumedBatteryCapacity in mAh.
        this.leftOrRight = leftOrRight;
        this.connectType = connectType;
        this.soundMode = soundMode;
        this.setting = setting;
        this.time = time;
        this.consumedBatteryCapacity = consumedBatteryCapacity;
        this.rxRssi = rxRssi;
        this.errorCount = errorCount;
        this.totalCount = totalCount;
        this.channelMap = channelMap;
        this.rssiScan = rssiScan;
        this.role = role;
    }

    /**
     * LR種別
     *
     * @return leftOrRight
     */
    public Integer getLeftOrRight() {
        // Getters return the constructor values unchanged, so any of them may be null.
        return leftOrRight;
    }

    /**
     * 接続タイプ
     *
     * @return connectType
     */
    public Integer getConnectType() {
        return connectType;
    }

    /**
     * 音質モード
     *
     * @return soundMode
     */
    public Integer getSoundMode() {
        return soundMode;
    }

    /**
     * 高音質OFF時の通信設定
     *
     * @return setting
     */
    public Integer getSetting() {
        return setting;
    }

    /**
     * 時間
     *
     * @return time
     */
    public Integer getTime() {
        return time;
    }

    /**
     * 消費電力ログ
     *
     * @return consumedBatteryCapacity
     */
    public Integer getConsumedBatteryCapacity() {
        return consumedBatteryCapacity;
    }

    /**
     * 受信RSSI
     *
     * @return rxRssi
     */
    public String getRxRssi() {
        return rxRssi;
    }

    /**
     * エラー数
     *
     * @return errorCount
     */
    public String getErrorCount() {
        return errorCount;
    }

    /**
     * 総パケット数
     *
     * @return totalCount
     */
    public String getTotalCount() {
        return totalCount;
    }

    /**
     * チャンネルマップ
     *
     * @return channelMap
     */
    public String getChannelMap() {
        return channelMap;
    }

    /**
     * 使用RSSIスキャン
     *
     * @return rssiScan
     */
    public String getRssiScan() {
        return rssiScan;
    }

    /**
     * ロール
     *
     * @return role
     */
    public Integer getRole() {
        return role;
    }

    /**
     * A shallow copy via Object.clone. All fields are final Integers or Strings, so the copy
     * shares them with the original. The catch cannot run because the class implements Cloneable.
     */
    @Override
    public LogInfoMusic clone() {
        LogInfoMusic ret = null;
        try {
            ret = (LogInfoMusic) super.clone();
        } catch ( CloneNotSupportedException e ) {
            MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_DEBUG, "[class]LogInfoMusic: exception message was " + e.getMessage() );
        }
        return ret;
    }
}
