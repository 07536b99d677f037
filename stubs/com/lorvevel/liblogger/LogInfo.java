package com.lorvevel.liblogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the vendor SDK's log entry, written from LorvevelLogger: a text line (level, tag,
 * message) or a raw hex line with its time stamp, handed to each printer.
 */
public class LogInfo {
    private static final String LEVELS = "?VDIWE";
    private final String mText;

    public LogInfo(int level, String tag, String msg) {
        this(level, tag, msg, false);
    }

    public LogInfo(int level, String tag, String msg, boolean isNewFormat) {
        char levelChar = level > 0 && level < LEVELS.length() ? LEVELS.charAt(level) : '?';
        String time = new SimpleDateFormat(isNewFormat ? "yyyy-MM-dd HH:mm:ss.SSS" : "MM-dd HH:mm:ss.SSS",
                Locale.US).format(new Date());
        mText = time + " " + levelChar + "/" + tag + ": " + msg;
    }

    public LogInfo(String lineBreak, String hex, String timeStamp) {
        mText = lineBreak + timeStamp + " " + hex;
    }

    public LogInfo(String lineBreak, String hex, byte[] timeStamp) {
        this(lineBreak, hex, com.lorvevel.libutils.Converter.bytes2HexStrWithoutSeparator(timeStamp));
    }

    public String getText() {
        return mText;
    }

    @Override
    public String toString() {
        return mText;
    }
}
