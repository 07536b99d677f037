package com.lorvevel.liblinker.physical.gatt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorvevel.liblinker.model.GattLinkParam;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.physical.AbstractPhysical;
import com.lorvevel.liblinker.physical.spp.SppListener;
import com.lorvevel.liblinker.physical.spp.SppListenerMgr;
import com.lorvevel.libutils.Converter;

import java.util.UUID;

/**
 * Stand-in for the vendor SDK's GATT link, written from its callers in this app (GattLinkParam
 * for LE Audio headsets). open connects and finds the service; init turns on notifications of the
 * RX characteristic; write writes the TX characteristic; RX notifications are the received
 * bytes. Link events go to SppListener listeners, as SppController's do.
 */
@SuppressLint("MissingPermission")
public class GattController extends AbstractPhysical {
    private static final String TAG = "LorvevelGATT";
    private static final UUID CCC_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context mCtx;
    private final SppListenerMgr mListenerMgr;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private GattLinkParam mGattLinkParam;
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mTxCharacteristic;
    private BluetoothGattCharacteristic mRxCharacteristic;
    private volatile boolean mIsConnected;

    public GattController(Context context) {
        mCtx = context;
        mListenerMgr = new SppListenerMgr(context);
    }

    public final void addGattStateListener(String tag, SppListener listener) {
        mListenerMgr.addListener(tag, listener);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            gLogger.d(TAG, "onConnectionStateChange: status " + status + ", state " + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && mIsConnected) {
                mIsConnected = false;
                post(() -> mListenerMgr.onSppDisconnected(gatt.getDevice()));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(mGattLinkParam.getServiceUUID());
            if (service == null) {
                gLogger.e(TAG, "error = service not found");
                post(() -> mListenerMgr.onSppError(2004));
                return;
            }
            mTxCharacteristic = service.getCharacteristic(mGattLinkParam.getTxUUID());
            mRxCharacteristic = service.getCharacteristic(mGattLinkParam.getRxUUID());
            mIsConnected = true;
            post(() -> mListenerMgr.onSppConnected(gatt.getDevice()));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            if (characteristic.getUuid().equals(mGattLinkParam.getRxUUID())) {
                gLogger.d(TAG, "recv = " + Converter.byte2HexStr(value));
                mListenerMgr.onSppDataReceived(value);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
        }
    };

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    @Override
    public final synchronized int open(LinkParam linkParam) {
        mGattLinkParam = (GattLinkParam) linkParam;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || linkParam.getLinkAddress() == null) {
            gLogger.e(TAG, "error = BluetoothAdapter not enabled or invalid parameter.");
            return 2002;
        }
        BluetoothDevice device = adapter.getRemoteDevice(linkParam.getLinkAddress());
        mGatt = device.connectGatt(mCtx, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        return mGatt == null ? 2002 : 0;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final int init() {
        if (!mIsConnected || mRxCharacteristic == null || mTxCharacteristic == null) {
            gLogger.e(TAG, "error = device not connected.");
            return 2003;
        }
        mGatt.setCharacteristicNotification(mRxCharacteristic, true);
        BluetoothGattDescriptor descriptor = mRxCharacteristic.getDescriptor(CCC_DESCRIPTOR_UUID);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mGatt.writeDescriptor(descriptor);
        }
        post(mListenerMgr::onSppInitialized);
        return 0;
    }

    @Override
    public final synchronized int close() {
        if (mGatt == null) {
            return 0;
        }
        BluetoothDevice device = mGatt.getDevice();
        mGatt.disconnect();
        mGatt.close();
        mGatt = null;
        if (mIsConnected) {
            mIsConnected = false;
            post(() -> mListenerMgr.onSppDisconnected(device));
        }
        return 0;
    }

    @Override
    public final void destroy() {
        mListenerMgr.clearListener();
        close();
    }

    @Override
    public final boolean isOpened() {
        return mIsConnected;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final synchronized int write(byte[] data) {
        if (mGatt == null || mTxCharacteristic == null) {
            return 1;
        }
        gLogger.d(TAG, "write = " + Converter.byte2HexStr(data));
        mTxCharacteristic.setValue(data);
        return mGatt.writeCharacteristic(mTxCharacteristic) ? 0 : 1;
    }

    /** A GATT link can be opened again at once. */
    @Override
    public final void startCheckConnectable() {
        post(mListenerMgr::onSppReadyToReconnect);
    }

    @Override
    public final void stopCheckConnectable() {
    }

    @Override
    public final void setReconnectParam(int periodMS, int maxLoopCount, int reconnectDelayMS) {
    }
}
