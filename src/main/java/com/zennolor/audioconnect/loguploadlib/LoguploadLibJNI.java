/*
 * Loads the logupload native library and wraps its native entry points, writing a logcat line for
 * most calls before forwarding them. Log entries are sent as a numeric level, a tag and a message
 * with a trailing newline added. The device IDs and the upload mode are stored in fields of this
 * object, and then the argument-less native setters are called.
 */
package com.zennolor.audioconnect.loguploadlib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.Charset;

public class LoguploadLibJNI {

    private static final String LOG_TAG = LoguploadLibJNI.class.getSimpleName();

    public static final String LOGUPLOAD_LIB = "logupload";
    private static LoguploadLibJNI instance;
    private int inLogUploadMode;
    private byte[] stKikiID_st = new byte[16];
    private byte[] stKikiID_ss = new byte[16];

    Handler mHandler = new Handler(Looper.getMainLooper());

    static {
        // Runs once when the class is first initialized, so loading is attempted before any native
        // method can be called.
        loadLibrary();
    }

    public static void loadLibrary() {
        try {
            // c++_shared is loaded before logupload. A load failure is caught and logged only as a
            // warning, so class initialization still completes.
            System.loadLibrary("c++_shared");
            System.loadLibrary(LoguploadLibJNI.LOGUPLOAD_LIB);
        } catch (Exception | UnsatisfiedLinkError e) {
            Log.w(LOG_TAG, e.toString());
        }
        Log.i(LOG_TAG, "  success LoadLibrary " + LoguploadLibJNI.LOGUPLOAD_LIB + "   ");
    }

    public LoguploadLibJNI() {
    }

    private native void uploadLogForce();

    private native void setLoguploadMode();

    public native void setKikiId();

    public native void addLogData(int inLevel, String tag, String message);

    public void logupload_uploadForce() {
        Log.i(LOG_TAG, "logupload_uploadForce");
        uploadLogForce();
    }

    public void logupload_setLogUploadMode(int inLogUploadMode) {
        Log.i(LOG_TAG, "logupload_setLogUploadMode");
        // The mode is kept only in this field, and the native setLoguploadMode takes no arguments,
        // so the field is assigned before the call.
        this.inLogUploadMode = inLogUploadMode;
        setLoguploadMode();
    }

    public void logupload_StartCB() {
        Log.i(LOG_TAG, "logupload_StartCB");
    }

    public void logupload_EndCB(int result) {
        Log.i(LOG_TAG, "logupload_EndCB");
    }

    public void logupload_setKikiId(String localId, String remoteId) {
        Log.i(LOG_TAG, "logupload_setKikiId::::::" + "TEST");

        Log.i(LOG_TAG, "logupload_setKikiId");

        Log.i(LOG_TAG, "logupload_setKikiId_localId[" + localId + "]");
        Log.i(LOG_TAG, "logupload_setKikiId_remoteId[" + remoteId + "]");

        // Replaces the 16-byte arrays with the IDs encoded in the platform default charset, so
        // their length follows the strings instead of staying 16. A null ID throws
        // NullPointerException here, before setKikiId runs.
        stKikiID_st = localId.getBytes(Charset.defaultCharset());
        stKikiID_ss = remoteId.getBytes(Charset.defaultCharset());

        setKikiId();
    }

    public void logupload_addLog(LOGUPLOAD logLevel, String tag, String message) {
        // Appends a newline so that each entry ends a line; the level sent is the enum's numeric
        // id.
        addLogData(logLevel.id, tag, message + "\n");
    }

    public void logupload_addStatistics(String tag, String message) {
        Log.i(LOG_TAG, "logupload_addStatistics");
        addLogData(LOGUPLOAD.LOG_INFO.id, tag, "[STATISTICS]" + message + "\n");
    }

    // LOG Type
    public enum LOGUPLOAD {

        /**
         * Ids 2 to 6 equal the VERBOSE to ERROR priorities in android.util.Log, and 7 equals its
         * ASSERT value.
         */
        LOG_VERBOSE(2), LOG_DEBUG(3), LOG_INFO(4), LOG_WARN(5), LOG_ERROR(6), LOG_FATAL(7), ;

        private final int id;

        LOGUPLOAD(final int id) {
            this.id = id;
        }
    }
}
