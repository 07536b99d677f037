package com.lorvevel.liblinker.physical.spp;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the vendor SDK's SPP listener fan-out, written from SppController's calls: passes
 * each SPP event to every listener added under a tag.
 */
public class SppListenerMgr implements SppListener {
    private final Context mCtx;
    private final Map<String, SppListener> mListenerMap = new ConcurrentHashMap<>();

    public SppListenerMgr(Context context) {
        mCtx = context;
    }

    public final void addListener(String tag, SppListener listener) {
        if (tag != null && listener != null) {
            mListenerMap.put(tag, listener);
        }
    }

    public final void removeListener(String tag) {
        mListenerMap.remove(tag);
    }

    public final void clearListener() {
        mListenerMap.clear();
    }

    @Override
    public void onSppConnected(BluetoothDevice device) {
        for (SppListener listener : mListenerMap.values()) {
            listener.onSppConnected(device);
        }
    }

    @Override
    public void onSppInitialized() {
        for (SppListener listener : mListenerMap.values()) {
            listener.onSppInitialized();
        }
    }

    @Override
    public void onSppDisconnected(BluetoothDevice device) {
        for (SppListener listener : mListenerMap.values()) {
            listener.onSppDisconnected(device);
        }
    }

    @Override
    public void onSppDataReceived(byte[] data) {
        for (SppListener listener : mListenerMap.values()) {
            listener.onSppDataReceived(data);
        }
    }

    @Override
    public void onSppError(int errorCode) {
        for (SppListener listener : mListenerMap.values()) {
            listener.onSppError(errorCode);
        }
    }

    @Override
    public void onSppWaitingReady() {
        for (SppListener listener : mListenerMap.values()) {
            listener.onSppWaitingReady();
        }
    }

    @Override
    public void onSppReadyToReconnect() {
        for (SppListener listener : mListenerMap.values()) {
            listener.onSppReadyToReconnect();
        }
    }
}
