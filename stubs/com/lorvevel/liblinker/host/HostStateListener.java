package com.lorvevel.liblinker.host;

/**
 * Stand-in for the vendor SDK's host state listener, written from its implementers in this app.
 */
public interface HostStateListener {
    void onHostConnected();

    void onHostInitialized();

    void onHostDisconnected();

    void onHostError(int errorCode);

    void onHostWaitingConnectable();
}
