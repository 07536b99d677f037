package com.lorvevel.android.lib.transport.connection;

/**
 * Stand-in for the vendor SDK's connection-state callback (older layout), written from its
 * implementations in this app. OnConnected gets the link type ("SPP").
 */
public interface OnLorvevelConnStateListener {
    void OnConnected(String linkType);

    void OnConnecting();

    void OnDisConnecting();

    void OnDisconnected();

    void OnConnectionTimeout();

    void OnUnexpectedDisconnected();
}
