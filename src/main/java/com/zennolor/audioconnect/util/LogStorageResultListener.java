package com.zennolor.audioconnect.util;

/**
 * Receives the end of a LogStorage upload: the key object (file name) and its result.
 */
public interface LogStorageResultListener {
    void onResult(String keyObject, LogStorage.LOG_STORAGE_RET_STATUS result);
}
