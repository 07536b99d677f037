package com.lorvevel.liblogdump;

import android.content.Context;

import com.lorvevel.liblogger.LorvevelLogger;

/**
 * Stand-in for the vendor SDK's log writer base, written from its subclass OnlineLogParser and
 * LorvevelDumpMgr: a subclass opens a log file, takes the frames received (parseRxDataToQueue),
 * and queues the raw frames to its file and the readable lines to the SDK log.
 */
public abstract class AbstractLogParser {
    private static final String TAG = "AbstractLogParser";

    public abstract void renameLogfile(String fileName, String folderName);

    public abstract void createLogFile(Context context, String folderPath, String fileName);

    public abstract String getNewLogFileName();

    public abstract void logToFile(byte[] logData);

    public abstract void stop();

    /** Returns false when the frame is not a log frame. */
    public abstract boolean parseRxDataToQueue(byte[] rxData);

    protected synchronized void addLogToQueue(byte[] logData) {
        logToFile(logData);
    }

    protected void addLogToTextureQueue(String line) {
        LorvevelLogger.getInstance().i(TAG, line);
    }
}
