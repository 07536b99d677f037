// Stand-in for the device library's service base class, written from the app's
// DeviceListenerService and the present receiver/ConnectionStateReceiver: it turns the library's
// broadcasts into the Listener callbacks the subclass overrides.
package jp.melvalia.lib.baristacore;

import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.Intent;
import android.os.IBinder;

import jp.melvalia.lib.baristacore.receiver.ConnectionStateReceiver;
import jp.melvalia.lib.baristacore.service.BluetoothLink;

public abstract class BaristaService extends Service implements ConnectionStateReceiver.Listener {

    private ConnectionStateReceiver mReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        mReceiver = new ConnectionStateReceiver(this);
        BluetoothLink link = BluetoothLink.getInstance();
        link.register(mReceiver, ConnectionStateReceiver.getActionFilter());
        link.announceProfiles();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The notification of this service while it runs in the foreground.
     */
    public abstract Notification getServiceNotification();

    protected void connectGaia(BluetoothDevice device) {
        BluetoothLink.getInstance().connectGaia(device);
    }

    protected void disconnect() {
        BluetoothLink.getInstance().disconnectGaia();
    }

    protected void stop() {
        disconnect();
        stopSelf();
    }

    @Override
    public void onBluetoothEnabled() {
    }

    @Override
    public void onBluetoothDisabled() {
    }

    @Override
    public void onBluetoothAudioAvailable(BluetoothA2dp a2dp) {
    }

    @Override
    public void onBluetoothAudioUnavailable(BluetoothA2dp a2dp) {
    }

    @Override
    public void onBluetoothAudioConnected(BluetoothDevice device) {
    }

    @Override
    public void onBluetoothAudioDisconnected(BluetoothDevice device) {
    }

    @Override
    public void onBluetoothAudioStartPlaying(BluetoothDevice device) {
    }

    @Override
    public void onBluetoothAudioStopPlaying(BluetoothDevice device) {
    }

    @Override
    public void onBluetoothHeadsetAvailable(BluetoothHeadset headset) {
    }

    @Override
    public void onBluetoothHeadsetUnavailable(BluetoothHeadset headset) {
    }

    @Override
    public void onBluetoothHeadsetConnected(BluetoothDevice device) {
    }

    @Override
    public void onBluetoothHeadsetDisconnected(BluetoothDevice device) {
    }

    @Override
    public void onBluetoothHeadsetSessionOpened(BluetoothDevice device) {
    }

    @Override
    public void onBluetoothHeadsetSessionClosed(BluetoothDevice device) {
    }

    @Override
    public void onGaiaConnected(BluetoothDevice device) {
    }

    @Override
    public void onGaiaDisconnected(BluetoothDevice device) {
    }

    @Override
    public void onGaiaSessionOpened() {
    }
}
