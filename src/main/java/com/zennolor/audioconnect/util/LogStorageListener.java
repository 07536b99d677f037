package com.zennolor.audioconnect.util;

/**
 * Receives the answer of a LogStorage request (pre-signed URL): the request code, the status
 * (0 = success) and the signed URL or an error message.
 */
public interface LogStorageListener {
    void onResponse(LogStorage.REQUEST_CODE code, int status, String message);
}
