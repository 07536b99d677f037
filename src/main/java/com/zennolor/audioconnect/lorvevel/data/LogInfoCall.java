package com.zennolor.audioconnect.lorvevel.data;

import com.zennolor.audioconnect.util.MyLogger;

/**
 * ログ取得情報（Call）
 */
public class LogInfoCall implements Cloneable {

    /** LR種別 / LEFT or RIGHT */
    private final Integer leftOrRight;
    /** 接続タイプ / Single or Dual */
    private final Integer connectType;
    /** 時間 / 秒単位 */
    private final Integer time;
    /** 受信RSSI */
    private final String rxRssi;
    /** 受信トラフィック量(Valid packet)/秒 */
    private final String rxValid;
    /** 受信トラフィック量(Fail packet)/秒 */
    private final String rxFail;
    /** 受信トラフィック量(packet total)/秒 */
    private final String rxPktTimes;
    /** LE Voice差し替えCRCエラー数/秒 */
    private final String rxCrcErr;
    /** LE Voice差し替えHECエラー数/秒 */
    private final String rxCrcHec;
    /** 受信NAKレート(Max tx rex to plknum)/秒 */
    private final String rxToPlknum;
    /** チャンネルマップ / HEX */
    private final String channelMap;
    /** 使用RSSIスキャン / 0～まで */
    private final String rssiScan;
    /** ロール / Master or Slave */
    private final Integer role;

    /**
     * コンストラクタ
     *
     * @param leftOrRight     LR種別
     * @param connectType     接続タイプ
     * @param time            時間
     * @param rxRssi          受信RSSI
     * @param rxValid         受信トラフィック量(Valid packet)
     * @param rxFail          受信トラフィック量(Fail packet)
     * @param rxPktTimes      受信トラフィック量(packet total)
     * @param rxCrcErr        差し替えCRCエラー数
     * @param rxCrcHec        差し替えHECエラー数
     * @param rxToPlknum      受信NAKレート(Max tx rex to plknum)
     * @param channelMap      チャンネルマップ
     * @param rssiScan        使用RSSIスキャン
     * @param role            ロール
     */
    public LogInfoCall(Integer leftOrRight, Integer connectType, Integer time, String rxRssi,
                        String rxValid, String rxFail, String rxPktTimes, String rxCrcErr,
                       String rxCrcHec, String rxToPlknum, String channelMap, String rssiScan, Integer role) {
        // Every value is stored as passed, with no null or format check. Several numeric log
        // values are kept as strings.
        this.leftOrRight = leftOrRight;
        this.connectType = connectType;
        this.time = time;
        this.rxRssi = rxRssi;
        this.rxValid = rxValid;
        this.rxFail = rxFail;
        this.rxPktTimes = rxPktTimes;
        this.rxCrcErr = rxCrcErr;
        this.rxCrcHec = rxCrcHec;
        this.rxToPlknum = rxToPlknum;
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
     * 時間
     *
     * @return time
     */
    public Integer getTime() {
        return time;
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
     * 受信トラフィック量(Valid packet)
     *
     * @return rxValid
     */
    public String getRxValid() {
        return rxValid;
    }

    /**
     * 受信トラフィック量(Fail packet)
     *
     * @return rxFail
     */
    public String getRxFail() {
        return rxFail;
    }

    /**
     * 受信トラフィック量(packet total)
     *
     * @return rxPktTimes
     */
    public String getRxPktTimes() {
        return rxPktTimes;
    }

    /**
     * 差し替えCRCエラー数
     *
     * @return rxCrcErr
     */
    public String getRxCrcErr() {
        return rxCrcErr;
    }

    /**
     * 差し替えHECエラー数
     *
     * @return rxCrcHec
     */
    public String getRxCrcHec() {
        return rxCrcHec;
    }

    /**
     * 受信NAKレート(Max tx rex to plknum)
     *
     * @return rxToPlknum
     */
    public String getRxToPlknum() {
        return rxToPlknum;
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
     * A shallow copy via Object.clone. All fields are final Integers or Strings, which cannot
     * change, so sharing them with the original is enough. The catch cannot run because the class
     * implements Cloneable, so null is never returned in practice.
     */
    @Override
    public LogInfoCall clone() {
        LogInfoCall ret = null;
        try {
            ret = (LogInfoCall) super.clone();
        } catch ( CloneNotSupportedException e ) {
            MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_DEBUG, "[class]LogInfoCall: exception message was " + e.getMessage() );
        }
        return ret;
    }
}
