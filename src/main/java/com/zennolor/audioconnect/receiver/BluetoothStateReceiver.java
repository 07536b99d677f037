/*
 * Receives system Bluetooth broadcasts for adapter power, bond state, and A2DP and LE Audio
 * connection state, plus an app-defined SPP event. Device events are passed on only when the
 * device name matches a supported model, and each change goes to one of four listeners. The
 * listeners are held in static fields set through static setters, so the most recent setter call
 * wins, and with no listener set an event is only logged and acted on locally. Some cases act
 * directly as well: adapter OFF clears notifications and stops location updates, and audio or SPP
 * disconnects refresh the widget through DeviceManager.
 */
package com.zennolor.audioconnect.receiver;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.BluetoothManager;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.GPSManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.ui.manager.ViewState;
import com.zennolor.audioconnect.util.MyLogger;

public class BluetoothStateReceiver extends BroadcastReceiver {

    /**
     * Action for the app-defined SPP event; these intents carry the device under the plain extra
     * key "device" and a text event, "CONNECTED" or "DISCONNECTED", under "event", as read in
     * onReceive.
     */
    public final static String ACTION_CONNECTION_SPP_CHANGED = "com.lorvevel.SPP_EVENT";

    private NotificationManager notificationManager = new NotificationManager();
    /**
     * Built from the application context rather than the onReceive context, so it can be created
     * while the instance is being constructed, before any broadcast arrives.
     */
    private DataStore dataStore = new DataStore(MyApplication.getAppContext());
    private BluetoothManager bluetoothManager = new BluetoothManager();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action skips all handling; every other action not matched by a case below is
        // ignored after the log line.
        String action = intent.getAction();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  "BluetoothStateReceiver onReceive action is : " + action);
        if (action != null){
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothStateReceiver onReceive ACTION_STATE_CHANGED");
                    // The fallback -1 matches no adapter state constant, so a missing extra lands
                    // in the default branch, which only logs.
                    int powerState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothStateReceiver ACTION_STATE_CHANGED powerState is : " + powerState);
                    switch (powerState) {
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "BluetoothStateReceiver ACTION_STATE_CHANGED state is : STATE_TURNING_OFF");
                            // The power-off callback fires on TURNING_OFF, before the adapter is
                            // fully off, so listeners can react while the stack is still shutting
                            // down.
                            if (btPowerListener != null) {
                                btPowerListener.btPowerOff();
                            }
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "BluetoothStateReceiver ACTION_STATE_CHANGED state is : STATE_OFF");
                            // All notifications are cleared only when no device is recorded as the
                            // current update target; otherwise they stay, but the service
                            // notification is still reset and location updates stopped in both
                            // cases.
                            if (dataStore.getCurrentUpdateDevice().equals("")) {
                                notificationManager.cancelAllNotification();
                            }
                            notificationManager.changeDispServiceNotification("", "", false, null);
                            GPSManager.getInstance().stopLocationUpdate();
                            break;
                        // The intermediate TURNING_ON state is ignored; the power-on callback
                        // waits for STATE_ON.
                        case BluetoothAdapter.STATE_TURNING_ON:
                            break;
                        case BluetoothAdapter.STATE_ON:
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "BluetoothStateReceiver ACTION_STATE_CHANGED state is : STATE_ON");
                            if (btPowerListener != null) {
                                btPowerListener.btPowerOn();
                            }
                            break;
                        default:
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "BluetoothStateReceiver ACTION_STATE_CHANGED state is : invalid");
                            break;
                    }
                    break;
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    BluetoothDevice pairingDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Bond changes for devices whose name matches no supported model are logged
                    // and dropped before the bond state is read.
                    if (!isConnectDeviceTarget(pairingDevice)) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,  "BluetoothStateReceiver receive pairing ACTION_BOND_STATE_CHANGED, but device was not target of App. Device name was :" + pairingDevice.getName());
                        return;
                    }
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothStateReceiver onReceive ACTION_BOND_STATE_CHANGED");
                    // The fallback -1 falls into the default branch and is ignored like
                    // BOND_BONDING.
                    int pairingState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothStateReceiver ACTION_BOND_STATE_CHANGED pairingState is : " + pairingState);
                    switch (pairingState) {
                        case BluetoothDevice.BOND_NONE:
                            // Refreshes DeviceManager's view of connected devices before the
                            // listener runs; the returned value is not used here.
                            DeviceManager.getInstance().getConnectedBluetoothDevices();
                            // Outside initial setting, an unpaired device with an empty nickname
                            // was never registered in the app, so its removal is not forwarded.
                            // For example, with the view state not STATE_INIT_SETTING and a
                            // nickname of "" for this address, the code breaks out without calling
                            // btPairingOff.
                            if (dataStore.getViewState() != ViewState.ViewStateEnum.STATE_INIT_SETTING.getId() && dataStore.getNickname(pairingDevice.getAddress()).isEmpty()) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothStateReceiver BOND_NONE device has not registered to app yet.");
                                break;
                            }
                            if (btPairingListener != null) {
                                btPairingListener.btPairingOff(pairingDevice);
                            }
                            break;
                        case BluetoothDevice.BOND_BONDED:
                            if (btPairingListener != null) {
                                btPairingListener.btPairingOn(pairingDevice);
                            }
                            break;
                        // Only the final BONDED and NONE states reach the listener; the
                        // in-progress BONDING state is skipped.
                        case BluetoothDevice.BOND_BONDING:
                            break;
                        default:
                            break;
                    }
                    break;
                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                    BluetoothDevice a2dpDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // The same supported-model filter as for bond events is applied before the
                    // A2DP state is read.
                    if (!isConnectDeviceTarget(a2dpDevice)) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,  "BluetoothStateReceiver receive BluetoothA2dp.ACTION_BOND_STATE_CHANGED, but device was not target of App. Device name was :" + a2dpDevice.getName());
                        return;
                    }
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothStateReceiver onReceive A2DP ACTION_CONNECTION_STATE_CHANGED");
                    int a2dpState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothStateReceiver A2DP ACTION_CONNECTION_STATE_CHANGED a2dpState is : " + a2dpState);
                    // STATE_CONNECTING, the fallback -1 and any other value match no acting case
                    // and fall through silently.
                    switch (a2dpState) {
                        case BluetoothAdapter.STATE_CONNECTED:
                            if (btA2dpListener != null) {
                                btA2dpListener.btA2dpOn(a2dpDevice);
                            }
                            break;
                        case BluetoothAdapter.STATE_DISCONNECTED:
                            if (btA2dpListener != null) {
                                btA2dpListener.btA2dpOff(a2dpDevice);
                            }
                            // The widget is refreshed on every disconnect of a supported device,
                            // whether or not a listener is set.
                            DeviceManager.getInstance().updateWidget(false);
                            break;
                        case BluetoothAdapter.STATE_CONNECTING:
                            break;
                    }
                    break;
                // The platform LE Audio connection-state action, matched by its literal string. It
                // uses the same device and EXTRA_STATE extras as A2DP and reports through the same
                // A2DP listener.
                case "android.bluetooth.action.LE_AUDIO_CONNECTION_STATE_CHANGED":
                    BluetoothDevice leAudioDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (!isConnectDeviceTarget(leAudioDevice)) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,  "BluetoothStateReceiver receive BluetoothLEAudio.ACTION_BOND_STATE_CHANGED, but device was not target of App. Device name was :" + leAudioDevice.getName());
                        return;
                    }
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothStateReceiver onReceive LEAudio ACTION_CONNECTION_STATE_CHANGED");
                    int leAudioState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothStateReceiver LEAudio ACTION_CONNECTION_STATE_CHANGED a2dpState is : " + leAudioState);
                    switch (leAudioState) {
                        case BluetoothAdapter.STATE_CONNECTED:
                            // A connect is forwarded only when this device equals the one
                            // DeviceManager.getLeadDevice returns for it; other connecting devices
                            // are skipped. Disconnects below are forwarded without this check.
                            if (leAudioDevice.equals(DeviceManager.getInstance().getLeadDevice(leAudioDevice))) {
                                if (btA2dpListener != null) {
                                    btA2dpListener.btA2dpOn(leAudioDevice);
                                }
                            }
                            break;
                        case BluetoothAdapter.STATE_DISCONNECTED:
                            if (btA2dpListener != null) {
                                btA2dpListener.btA2dpOff(leAudioDevice);
                            }
                            DeviceManager.getInstance().updateWidget(false);
                            break;
                        case BluetoothAdapter.STATE_CONNECTING:
                            break;
                    }
                    break;
                case ACTION_CONNECTION_SPP_CHANGED:
                    // The SPP intent uses plain string keys rather than the BluetoothDevice extra
                    // constants, so the sender must use exactly "device" and "event".
                    BluetoothDevice sppdevice = intent.getParcelableExtra("device");
                    String event = intent.getStringExtra("event");
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothStateReceiver received SPP sppdevice:" + sppdevice + " event:" + event);
                    if (sppdevice != null) {
                        // Both profile states are read up front but matter only when the device is
                        // not the current update target or its partner.
                        boolean isA2DPConnect = bluetoothManager.isA2DPConnection(sppdevice);
                        boolean isLEAudioConnect = bluetoothManager.isLEAudioConnection(sppdevice);
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothStateReceiver received SPP isA2DPConnect: " + isA2DPConnect + " isLEAudioConnect: " + isLEAudioConnect);
                        // SPP events for the device recorded as the current update target, or for
                        // its partner, are not forwarded here at all.
                        if (!sppdevice.getAddress().equals(dataStore.getCurrentUpdateDevice()) &&
                                !sppdevice.getAddress().equals(dataStore.getCurrentUpdateDevicePartner())) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothStateReceiver received SPP getCurrentUpdateDevice:" + dataStore.getCurrentUpdateDevice() + " getCurrentUpdateDevicePartner:" + dataStore.getCurrentUpdateDevicePartner());
                            // While the device still holds an A2DP or LE Audio link, SPP changes
                            // are dropped, so the SPP listener hears about them only when no audio
                            // link is up.
                            if (isA2DPConnect || isLEAudioConnect) {
                                break;
                            }
                            switch (event) {
                                case "DISCONNECTED":
                                    String disconnectedAddress = sppdevice.getAddress();
                                    String deviceMmiBDAddress = DeviceManager.getInstance().getDeviceMmiBDAddress();
                                    // A disconnect is dropped when DeviceManager reports a
                                    // non-empty MMI address different from this device's. A null
                                    // or empty MMI address lets every disconnect through. For
                                    // example, if an MMI address is stored for one device and a
                                    // different device disconnects, the event is logged and
                                    // ignored.
                                    if (deviceMmiBDAddress != null && !deviceMmiBDAddress.isEmpty() && !disconnectedAddress.equals(deviceMmiBDAddress)) {
                                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "BluetoothStateReceiver received SPP disconnected device is not current DeviceMmi. disconnectedAddress:" + disconnectedAddress + " deviceMmiBDAddress:" + deviceMmiBDAddress);
                                        break;
                                    }
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "SPP Disconnected");
                                    // The app-wide ACTION_SPP_DISCONNECTED broadcast goes out
                                    // before the listener callback, so other receivers learn of
                                    // the disconnect even when no SPP listener is set.
                                    context.sendBroadcast(new Intent("com.zennolor.audioconnect.ACTION_SPP_DISCONNECTED"));
                                    if (btSppListener != null) {
                                        btSppListener.btSppOff(sppdevice);
                                    }
                                    DeviceManager.getInstance().updateWidget(false);
                                    break;
                                // A connect only notifies the listener; unlike a disconnect it
                                // neither broadcasts nor refreshes the widget.
                                case "CONNECTED":
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "SPP Connected");
                                    if (btSppListener != null) {
                                        btSppListener.btSppOn(sppdevice);
                                    }
                                    break;
                                default:
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "Unknown SPP event: " + event);
                                    break;
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Static, so a listener set once is seen by every receiver instance. Each setter call replaces
     * the single slot, and passing null detaches it.
     */
    private static BluetoothPowerListener btPowerListener;
    public static void setBtPowerListener(BluetoothPowerListener listener) {
        btPowerListener = listener;
    }
    public interface BluetoothPowerListener {
        void btPowerOn();
        void btPowerOff();
    }

    private static BluetoothPairingListener btPairingListener;
    public static void setBtPairingListener(BluetoothPairingListener listener) {
        btPairingListener = listener;
    }
    public interface BluetoothPairingListener {
        void btPairingOn(BluetoothDevice device);
        void btPairingOff(BluetoothDevice device);
    }

    private static BluetoothA2dpListener btA2dpListener;
    /**
     * fromClass is used only in the log line, to show which caller replaced the listener.
     */
    public static void setBtA2dpListener(BluetoothA2dpListener listener, String fromClass) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothStateReceiver setBtA2dpListener: from class was " + fromClass);
        btA2dpListener = listener;
    }
    public interface BluetoothA2dpListener {
        void btA2dpOn(BluetoothDevice device);
        void btA2dpOff(BluetoothDevice device);
    }

    private static BluetoothSppListener btSppListener;
    /**
     * As with the A2DP setter, fromClass only feeds the log, and a later call replaces the earlier
     * listener.
     */
    public static void setBtSppListener(BluetoothSppListener listener, String fromClass) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BluetoothStateReceiver setBtSppListener: from class was " + fromClass);
        btSppListener = listener;
    }
    public interface BluetoothSppListener {
        void btSppOn(BluetoothDevice device);
        void btSppOff(BluetoothDevice device);
    }

    /**
     * Returns true as soon as the device name equals the model name of an entry in
     * Constants.DeviceModelListTech(), and false if none match. The comparison is exact and
     * case-sensitive, and because it calls equals on the model name, a device reporting a null
     * name matches nothing.
     */
    private boolean isConnectDeviceTarget(BluetoothDevice connectDevice) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  "BluetoothStateReceiver isConnectDeviceTarget connect deviceName was :" + connectDevice.getName());
        for (Constants.DeviceModel deviceModel : Constants.DeviceModelListTech()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  "BluetoothStateReceiver isConnectDeviceTarget compared technics ModelName was :" + deviceModel.getModelName());
            if (deviceModel.getModelName().equals(connectDevice.getName())) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  "BluetoothStateReceiver isConnectDeviceTarget connect device was technics model.");
                return true;
            }
        }
        return false;
    }
}
