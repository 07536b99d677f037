package com.lorvevel.android.lib.transport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.lorvevel.android.lib.transport.PacketParser.OnLorvevelRespTimeoutListener;
import com.lorvevel.android.lib.transport.PacketParser.OnRacePacketListener;
import com.lorvevel.android.lib.transport.connection.OnLorvevelConnStateListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the vendor SDK's headset link (older layout), written from its callers in this
 * app. It opens an RFCOMM (SPP) socket to the headset, writes RACE frames, reads the replies on
 * its own thread, rebuilds whole frames and hands each response or indication to the registered
 * packet listeners on the main thread. It holds the response timer (6,000 ms) that the managers start after each
 * command. When the headset drops the link (for example after a role switch), it reports the
 * disconnection and connects again to the same address.
 */
public class LorvevelLink {
    private static final String TAG = "LorvevelLink";
    public static final String LINK_TYPE_SPP = "SPP";
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final long RESP_TIMEOUT_MS = 6000;
    private static final int RECONNECT_TRIES = 5;
    private static final long RECONNECT_DELAY_MS = 2000;

    private final Context mContext;
    private final ConcurrentHashMap<String, OnRacePacketListener> mRacePacketListeners = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, OnLorvevelConnStateListener> mConnStateListeners = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, OnLorvevelRespTimeoutListener> mRespTimeoutListeners = new ConcurrentHashMap<>();
    private final PacketParser mPacketParser;

    private String mAddress;
    private BluetoothSocket mSocket;
    private OutputStream mOutputStream;
    private volatile boolean mIsConnected = false;
    private volatile boolean mIsDisconnectRequested = false;
    private Timer mRespTimer;

    public LorvevelLink(Context context) {
        mContext = context;
        mPacketParser = new PacketParser(new PacketParser.FrameHandler() {
            @Override
            public void onFrame(byte[] frame) {
                dispatchFrame(frame);
            }
        });
    }

    public void registerOnRacePacketListener(String tag, OnRacePacketListener listener) {
        mRacePacketListeners.put(tag, listener);
    }

    public void registerOnConnStateListener(String tag, OnLorvevelConnStateListener listener) {
        mConnStateListeners.put(tag, listener);
    }

    public void registerOnRespTimeoutListener(String tag, OnLorvevelRespTimeoutListener listener) {
        mRespTimeoutListeners.put(tag, listener);
    }

    public boolean isConnected() {
        return mIsConnected;
    }

    /**
     * Connects on a worker thread; OnConnected("SPP") or OnConnectionTimeout follows.
     */
    public boolean connect(final String address) {
        if (mIsConnected) {
            return true;
        }
        mAddress = address;
        mIsDisconnectRequested = false;
        for (OnLorvevelConnStateListener l : mConnStateListeners.values()) {
            l.OnConnecting();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!openSocket(address)) {
                    for (OnLorvevelConnStateListener l : mConnStateListeners.values()) {
                        l.OnConnectionTimeout();
                    }
                }
            }
        }, TAG + "-connect").start();
        return true;
    }

    public void disconnect() {
        for (OnLorvevelConnStateListener l : mConnStateListeners.values()) {
            l.OnDisConnecting();
        }
        mIsDisconnectRequested = true;
        boolean wasConnected = mIsConnected;
        closeSocket();
        if (wasConnected) {
            for (OnLorvevelConnStateListener l : mConnStateListeners.values()) {
                l.OnDisconnected();
            }
        }
    }

    /**
     * Writes one RACE frame to the headset.
     */
    public synchronized boolean sendCommand(byte[] raw) {
        if (!mIsConnected || mOutputStream == null) {
            logToFile(TAG, "sendCommand: not connected");
            return false;
        }
        try {
            mOutputStream.write(raw);
            mOutputStream.flush();
            return true;
        } catch (IOException e) {
            logToFile(TAG, "sendCommand: " + e.getMessage());
            return false;
        }
    }

    public void logToFile(String tag, String msg) {
        Log.d(tag, msg);
    }

    public synchronized void startRespTimer() {
        stopRespTimer();
        mRespTimer = new Timer(TAG + "-resp");
        mRespTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                logToFile(TAG, "response timeout");
                for (OnLorvevelRespTimeoutListener l : mRespTimeoutListeners.values()) {
                    l.OnRespTimeout();
                }
            }
        }, RESP_TIMEOUT_MS);
    }

    public synchronized void stopRespTimer() {
        if (mRespTimer != null) {
            mRespTimer.cancel();
            mRespTimer = null;
        }
    }

    private boolean openSocket(String address) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice device = adapter.getRemoteDevice(address);
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            adapter.cancelDiscovery();
            socket.connect();
            final InputStream in = socket.getInputStream();
            mOutputStream = socket.getOutputStream();
            mSocket = socket;
            mPacketParser.reset();
            mIsConnected = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    readLoop(in);
                }
            }, TAG + "-read").start();
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            logToFile(TAG, "connect failed: " + e.getMessage());
            return false;
        }
        for (OnLorvevelConnStateListener l : mConnStateListeners.values()) {
            l.OnConnected(LINK_TYPE_SPP);
        }
        return true;
    }

    private void readLoop(InputStream in) {
        byte[] buffer = new byte[2000];
        try {
            int n;
            while ((n = in.read(buffer)) >= 0) {
                if (n > 0) {
                    mPacketParser.parse(buffer, n);
                }
            }
        } catch (IOException e) {
            logToFile(TAG, "read ended: " + e.getMessage());
        }
        if (mIsDisconnectRequested || !mIsConnected) {
            return;
        }
        // The headset dropped the link.
        closeSocket();
        for (OnLorvevelConnStateListener l : mConnStateListeners.values()) {
            l.OnUnexpectedDisconnected();
            l.OnDisconnected();
        }
        reconnect();
    }

    private void reconnect() {
        for (int i = 0; i < RECONNECT_TRIES && !mIsDisconnectRequested; i++) {
            try {
                Thread.sleep(RECONNECT_DELAY_MS);
            } catch (InterruptedException e) {
                return;
            }
            if (!mIsDisconnectRequested && openSocket(mAddress)) {
                return;
            }
        }
    }

    private synchronized void closeSocket() {
        stopRespTimer();
        mIsConnected = false;
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                logToFile(TAG, "close: " + e.getMessage());
            }
        }
        mSocket = null;
        mOutputStream = null;
    }

    private final android.os.Handler mMainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    private void dispatchFrame(final byte[] frame) {
        mMainHandler.post(() -> deliver(frame));
    }

    private void deliver(byte[] frame) {
        int type = PacketParser.getType(frame);
        int raceId = PacketParser.getRaceId(frame);
        for (OnRacePacketListener l : mRacePacketListeners.values()) {
            l.handleRespOrInd(raceId, frame, type);
        }
    }
}
