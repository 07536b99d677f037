/*
 * Bridges Java callers to a native log-storage library: the singleton loads the native libraries
 * when the class initializes, then each public logstorage_ method checks its string arguments and
 * forwards to a private native method. Results flow back through two listener lists:
 * logstorage_EndCB reports a filename and status to result listeners, and logstorage_callback
 * reports a request code, response and message to request listeners. Some argument checks call
 * these same methods directly, so listeners also hear about requests that never reached native
 * code. Native methods work only once the libraries have loaded.
 */
package com.zennolor.audioconnect.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogStorage {
    private static final String LOGSTORAGE_LIB = "logstorage";
    private static final String LOG_TAG = "LogStorage";
    /**
     * Created eagerly, so the first use of LogStorage runs the constructor and loads the native
     * libraries during class initialization.
     */
    private static LogStorage logStorage = new LogStorage();
    /**
     * Copy-on-write lists let the dispatch loops iterate a snapshot while listeners are added or
     * removed; request listeners here, result listeners on the next line.
     */
    private List<LogStorageListener> mLogStorageListeners = new CopyOnWriteArrayList<>();
    private List<LogStorageResultListener> mLogStorageResultListeners = new CopyOnWriteArrayList<>();

    // Upload mode
    public enum MODE {
        /**
         * These numbers are what the native mode setter and getter exchange;
         * logstorage_getLogstorageMode maps any value other than 0 or 1 to UNSET.
         */
        FALSE(0),
        UPLOAD(1),
        UNSET(-1);

        private final int mode;

        MODE(final int _mode) {
            this.mode = _mode;
        }

        public int getValue() {
            return this.mode;
        }
    }

    // Log level
    public enum LOGSTORAGE {
        /**
         * The ids 2 to 7 are the priority numbers of android.util.Log (VERBOSE through ASSERT),
         * and only the id, not the enum, is passed to native code.
         */
        LOG_VERBOSE(2),
        LOG_DEBUG(3),
        LOG_INFO(4),
        LOG_WARN(5),
        LOG_ERROR(6),
        LOG_FATAL(7);

        private final int id;

        LOGSTORAGE(final int _id) {
            this.id = _id;
        }
    }

    // request code
    public enum REQUEST_CODE {
        REQUEST_OKOMARIGOTO(0),
        REQUEST_INFORMATION(1);

        private final int id;

        REQUEST_CODE(final int _id) {
            this.id = _id;
        }

        public int getId() {
            return this.id;
        }

        /**
         * Returns null for an unknown id, so request listeners can receive a null code.
         */
        public static REQUEST_CODE getById(int id) {
            for (REQUEST_CODE requestCode : REQUEST_CODE.values()) {
                if (requestCode.getId() == id) {
                    return requestCode;
                }
            }
            return null;
        }
    }
    public enum LOG_STORAGE_RET_STATUS {
        LOG_STORAGE_RET_STATUS_SUCCESS(0),
        LOG_STORAGE_RET_STATUS_NO_DATA(1),
        LOG_STORAGE_RET_STATUS_NO_UPLOAD(2),
        LOG_STORAGE_RET_STATUS_FAILED(3),
        LOG_STORAGE_RET_STATUS_DEFAULT(4);

        private final int id;

        LOG_STORAGE_RET_STATUS(final int _id) {
            this.id = _id;
        }

        public int getId() {
            return this.id;
        }

        /**
         * Falls back to DEFAULT for an unknown id, so callers can call name() on the result
         * without a null check; for example, status 9 is reported as
         * LOG_STORAGE_RET_STATUS_DEFAULT.
         */
        public static LOG_STORAGE_RET_STATUS getById(int id) {
            for (LOG_STORAGE_RET_STATUS status : LOG_STORAGE_RET_STATUS.values()) {
                if (status.getId() == id) {
                    return status;
                }
            }
            return LOG_STORAGE_RET_STATUS_DEFAULT;
        }
    }

    private LogStorage() {
        loadLibrary();
    }

    public static LogStorage getInstance() {
        return logStorage;
    }

    public static void loadLibrary() {
        try {
            // The shared C++ runtime is loaded before the logstorage library. UnsatisfiedLinkError
            // is an Error, not an Exception, so it is named in the catch; a failed load is only
            // logged, and any later native call then throws UnsatisfiedLinkError.
            System.loadLibrary("c++_shared");
            System.loadLibrary(LOGSTORAGE_LIB);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, LOG_TAG + " LoadLibrary " + LOGSTORAGE_LIB);
        } catch(Exception | UnsatisfiedLinkError e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, LOG_TAG + " " + e.toString());
        }
    }
    public void logstorage_StartCB () {}
    public void logstorage_storageForce(String KeyObject){
        // A missing key still produces a result: result listeners get an empty filename with
        // status NO_DATA, and native code is not called.
        if (KeyObject == null || KeyObject.isEmpty()){// 鍵が無かったら実行しない
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, LOG_TAG + " keyobject is null or empty. Don't execute storageForce.");
            logstorage_EndCB("", LOG_STORAGE_RET_STATUS.LOG_STORAGE_RET_STATUS_NO_DATA.getId());
            return;
        }
        storageForce(KeyObject);
    }
    public void logstorage_setLogstorageMode(MODE mode){ setLogstorageMode(mode.getValue()); }
    public MODE logstorage_getLogstorageMode(){
        int retint = getLogstorageMode();
        // Example: a native value of 2 matches neither branch and becomes UNSET.
        if(retint==MODE.FALSE.getValue())
            return MODE.FALSE;
        else if(retint==MODE.UPLOAD.getValue())
            return MODE.UPLOAD;
        else
            return MODE.UNSET;
    }
    public void logstorage_eraseLogData(){ logstorage_eraseLogData(""); }
    public void logstorage_eraseLogData(String KeyObject){
        // Unlike the add methods, a null or empty key is not rejected; both become an empty
        // string, and the erase still reaches native code.
        if (KeyObject == null || KeyObject.isEmpty())
            eraseLogData("");
        else
            eraseLogData(KeyObject);
    }
    public void logstorage_addLogDataInFreeFormat(String KeyObject,String logdata){
        // Both key and data must be non-empty; otherwise the call is dropped with an error log,
        // and no listener is notified.
        if (KeyObject == null || KeyObject.isEmpty()) {// 鍵が無かったら実行しない
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, LOG_TAG + " keyobject is null or empty. Don't execute add log.");
            return;
        }
        if (logdata == null || logdata.isEmpty()) {// 値が無かったら実行しない
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, LOG_TAG + " keyobject is null or empty. Don't execute add log.");
            return;
        }
        addLogDataInFreeFormat(KeyObject,logdata);
    }
    // frameworkのlogging出力を保存するシリーズ
    public void logstorage_addLogDataInFileAndStorage(String KeyObject, String file){
        // Same rule as the free-format add: a missing key or file name drops the call without any
        // callback.
        if (KeyObject == null || KeyObject.isEmpty()) {// 鍵が無かったら実行しない
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, LOG_TAG + " keyobject is null or empty. Don't execute add log.");
            return;
        }
        if (file == null || file.isEmpty()) {// 値が無かったら実行しない
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, LOG_TAG + " keyobject is null or empty. Don't execute add log.");
            return;
        }

        addLogDataInFile(KeyObject,file);
    }
    // logcat相当のフォーマットで出力するシリーズ
    public void logstorage_addLogDataInLogcatFormat(String KeyObject, LOGSTORAGE log_level, String filename, String text){
        if (KeyObject == null || KeyObject.isEmpty()) {// 鍵が無かったら実行しない
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, LOG_TAG + " keyobject is null or empty. Don't execute add log.");
            return;
        }
        if (filename == null || filename.isEmpty()) {// 値が無かったら実行しない
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, LOG_TAG + " keyobject is null or empty. Don't execute add log.");
            return;
        }
        if (text == null || text.isEmpty()) {// 値が無かったら実行しない
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, LOG_TAG + " keyobject is null or empty. Don't execute add log.");
            return;
        }
        // log_level is not checked and is dereferenced here, so it must be non-null; only its
        // numeric id crosses to native code.
        addLogDataInLogcatFormat(KeyObject,log_level.id,filename,text);
    }
    public void logstorage_requestPreSignedURL(REQUEST_CODE code,String uri){
        // This check runs before the uri check, so with no request listener registered even an
        // empty uri is dropped without any callback.
        if (mLogStorageListeners.size() == 0) {// listener登録されていないときは、実行しない
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, LOG_TAG + " listener is null. Don't execute.");
            return;
        }
        if (uri == null || uri.isEmpty()) {// 値が無かったら実行しない
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, LOG_TAG + " uri is null or empty. Don't execute.");
            // An empty uri is answered at once with response -1 through the normal callback path;
            // code must be non-null because its id is read here.
            logstorage_callback(code.id, -1, "uri is null or empty.");
            return;
        }
        getPreSignedURL(code.id,uri);
    }
    public void logstorage_setWorkPath(String path){
        if (path == null || path.isEmpty()) {// 値が無かったら実行しない
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, LOG_TAG + " workpath is null or empty. Don't execute setConfigDir.");
            return;
        }

        setConfigDir(path);
    }

    public void informToActivity(String s) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, LOG_TAG + " " + s);
    }

    public void logstorage_EndCB (String filename, int status)
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,
                LOG_TAG + " logstorage_EndCB : " + filename + " : " + LOG_STORAGE_RET_STATUS.getById(status).name());
        // Holding the list's monitor keeps concurrent dispatches from interleaving. The loop still
        // walks a snapshot, and a null entry, which setResultListener can store once, is skipped.
        synchronized (mLogStorageResultListeners){
            for (LogStorageResultListener listener: mLogStorageResultListeners) {
                if(listener != null){
                    listener.onResult(filename, LOG_STORAGE_RET_STATUS.getById(status));
                }
            }
        }
    }

    public void logstorage_callback (int requestCode, int response, String messge)
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, LOG_TAG + " logstorage_callback");
        // Same dispatch pattern as logstorage_EndCB; the int request code is mapped back with
        // getById, which may yield null.
        synchronized (mLogStorageListeners){
            for (LogStorageListener listener: mLogStorageListeners) {
                if(listener != null){
                    listener.onResponse(REQUEST_CODE.getById(requestCode),response,messge);
                }
            }
        }
    }
    public void setListener(LogStorageListener newListener){
        // The contains check keeps one entry per listener, so registering the same object twice
        // still yields one callback per dispatch. Removing an absent listener has no effect.
        if(!mLogStorageListeners.contains(newListener)){
            mLogStorageListeners.add(newListener);
        }
    }
    public void removeListener(LogStorageListener listener){
        mLogStorageListeners.remove(listener);
    }

    public void setResultListener(LogStorageResultListener newListener){
        if(!mLogStorageResultListeners.contains(newListener)){
            mLogStorageResultListeners.add(newListener);
        }
    }
    public void removeResultListener(LogStorageResultListener listener){
        mLogStorageResultListeners.remove(listener);
    }

    /**
     * Implemented in the logstorage native library; calling one before that library has loaded
     * throws UnsatisfiedLinkError.
     */
    private native void storageForce(String KeyObject);
    private native void setLogstorageMode(int mode);
    private native int getLogstorageMode();
    private native void eraseLogData(String KeyObject);
    private native void addLogDataInFreeFormat(String KeyObject,String logdata);
    private native void addLogDataInLogcatFormat(String KeyObject,int log_level,String filename,String text);
    private native void addLogDataInFile(String KeyObject, String file);
    private native void getPreSignedURL(int requestCode, String uri);
    private native void setConfigDir(String workpath);
}
