/*
 * Maps numeric error levels to short text tags and formats messages for Android's debug log under
 * one fixed tag, splitting messages too long for a single entry into chunks.
 */
package com.zennolor.audioconnect.util;

import android.util.Log;

/**
 * Logger作成するためのクラス
 *
 */
public class MyLogger {
    /**
     * DEBUGログを出力する時に使用する
     */
    public static final int ERRLEVEL_DEBUG = 10;

    /**
     * 情報ログを出力する時に使用する
     */
    public static final int ERRLEVEL_INFO = 20;

    /**
     * 警告ログを出力する時に使用する
     */
    public static final int ERRLEVEL_WARNING = 30;

    /**
     * エラーログを出力する時に使用する
     */
    public static final int ERRLEVEL_ERROR = 40;

    private static final String MSG_TAG_DEBUG = "[DBG]"; /**< デバッグメッセージ */
    private static final String MSG_TAG_INFO = "[INF]"; /**< 情報メッセージ */
    private static final String MSG_TAG_WARNING = "[WAR]"; /**< 警告メッセージ */
    private static final String MSG_TAG_ERROR = "[ERR]"; /**< エラーメッセージ */
    private static final String MSG_TAG_UNKNOWN = ":?:"; /**< 不明メッセージ */

    private static final String TAG = "P-AudioConnect"; /**< ロガーのタグ */

    private static MyLogger myLogger = null;

    private MyLogger() {

    }

    public static MyLogger getInstance() {
        // Nothing here assigns myLogger, so each call constructs a new instance; the class keeps
        // no per-instance state, so any instance behaves the same.
        return myLogger == null ? new MyLogger() : myLogger;
    }

    /**
     * ロギングのエラータイプを取得
     *
     * @param errLevel ロギングレベル(10:DBG 20:INFO 30:WARN 40:ERROR)
     *
     * @return エラータイプの文字列
     */
    private String getErrLevelString(int errLevel) {
        // Any level other than the four constants, such as 25, keeps the unknown tag.
        String ret = MSG_TAG_UNKNOWN;

        switch (errLevel) {
            case ERRLEVEL_DEBUG:
                ret = MSG_TAG_DEBUG;
                break;
            case ERRLEVEL_INFO:
                ret = MSG_TAG_INFO;
                break;
            case ERRLEVEL_WARNING:
                ret = MSG_TAG_WARNING;
                break;
            case ERRLEVEL_ERROR:
                ret = MSG_TAG_ERROR;
                break;
        }

        return ret;
    }

    /**
     * Upper bound on the characters written per Log.d call when a message is split.
     */
    private static final int MAX_LEN = 3800;

    /**
     * ログを出力
     *
     * @param errLevel ロギングレベル(10:DBG 20:INFO 30:WARN 40:ERROR)
     * @param msg     出力する文字列
     */
    private void log(int errLevel, String msg) {
        // Messages up to MAX_LEN characters go out in one call. Every chunk, whatever its level,
        // is written with Log.d and prefixed by the level tag.
        if(MAX_LEN < msg.length()){
            while (!msg.isEmpty()) {
                // Prefers to cut at the last newline at or before index MAX_LEN. Example: 5000
                // characters with a newline at index 3000 give a 3000-character first chunk; the
                // newline is skipped, and the remaining 1999 characters go out as the second
                // chunk.
                int lastCRIndex = msg.lastIndexOf('\n', MAX_LEN);
                int defoLen = MAX_LEN;
                if (msg.length() < MAX_LEN) {
                    defoLen = msg.length();
                } else if (lastCRIndex != -1) {
                    defoLen = lastCRIndex;
                } else {
                    defoLen = Math.min(MAX_LEN, msg.length());
                }
                String msgSub = msg.substring(0, defoLen);
                Log.d(TAG, getErrLevelString(errLevel) + msgSub);
                if(MAX_LEN < msg.length()){
                    if (lastCRIndex != -1) {
                        msg = msg.substring(defoLen + 1);
                    } else {
                        msg = msg.substring(defoLen);
                    }
                }else{
                    msg = msg.substring(defoLen);
                }
            }
        }else{
            Log.d(TAG, getErrLevelString(errLevel) + msg);
        }
    }

    // Log output is disabled; messages are discarded.
    public void debugLog(int errLevel, String msg) {}
}
