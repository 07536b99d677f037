package com.lorvevel.liblinker.physical.spp;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the vendor SDK's SPP event listener, written from SppController's calls.
 */
public interface SppListener {
    void onSppConnected(BluetoothDevice device);

    void onSppInitialized();

    void onSppDisconnected(BluetoothDevice device);

    void onSppDataReceived(byte[] data);

    void onSppError(int errorCode);

    void onSppWaitingReady();

    void onSppReadyToReconnect();
}
