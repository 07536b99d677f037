// Stand-in for the device library's Bluetooth link, written from its callers in this app: the A2DP
// profile proxy, the relay of the platform connection broadcasts into the library's
// own broadcasts (read by receiver/ConnectionStateReceiver), and the GAIA link, which here reaches
// the gaia headset stand-in (standin.gaia.GaiaHeadset) instead of a radio.
package jp.melvalia.lib.baristacore.service;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.melvalia.lib.baristacore.BaristaService;
import jp.melvalia.lib.baristacore.util.Utils;
import standin.gaia.GaiaHeadset;

public class BluetoothLink {

    private static final String TAG = "BluetoothLink";

    public static final String ACTION_A2DP_SERVICE = "jp.melvalia.barista.ACTION_A2DP_SERVICE";
    public static final String ACTION_A2DP_CONNECTION = "jp.melvalia.barista.ACTION_A2DP_CONNECTION";
    public static final String ACTION_HEADSET_CONNECTION = "jp.melvalia.barista.ACTION_HEADSET_CONNECTION";
    public static final String EXTRA_DEVICE = "jp.melvalia.barista.EXTRA_DEVICE";
    public static final String EXTRA_SERVICE_AVAILABLE = "jp.melvalia.barista.EXTRA_SERVICE_AVAILABLE";
    public static final String EXTRA_CONNECTION_CONNECTED = "jp.melvalia.barista.EXTRA_CONNECTION_CONNECTED";
    public static final String ACTION_GAIA_CONNECTION = "jp.melvalia.lib.baristacore.gaia.action.CONNECTION_STATE_CHANGED";
    public static final String ACTION_GAIA_SESSION = "jp.melvalia.lib.baristacore.gaia.action.SESSION_STATE_CHANGED_";
    public static final String EXTRA_GAIA_STATE = "jp.melvalia.lib.baristacore.gaia.extra.STATE";

    private static BluetoothLink sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothA2dp mA2dp;
    private GaiaHeadset mGaia;
    private final Map<Integer, Runnable> mSubscriptions = new ConcurrentHashMap<>();
    private String mServiceClassName;

    /**
     * One link per application; a new application (a new Robolectric test) gets a new link.
     */
    public static synchronized BluetoothLink getInstance() {
        Context application = currentApplication();
        if (sInstance == null || sInstance.mContext != application) {
            sInstance = new BluetoothLink(application);
        }
        return sInstance;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private BluetoothLink(Context context) {
        mContext = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        register(mPlatformReceiver, filter);
        requestA2dpProxy();
    }

    public Context getContext() {
        return mContext;
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    // - Profiles ------------------------------------------------------------------------------

    public BluetoothA2dp getA2dpProfile() {
        if (mA2dp == null) {
            requestA2dpProxy();
        }
        return mA2dp;
    }

    /** This stand-in holds no HFP proxy; HFP connections are only relayed. */
    public BluetoothHeadset getHeadsetProfile() {
        return null;
    }

    private void requestA2dpProxy() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            if (adapter != null) {
                adapter.getProfileProxy(mContext, mProfileListener, BluetoothProfile.A2DP);
            }
        } catch (SecurityException e) {
            Utils.LogDebug(TAG, "no A2DP proxy: " + e.getMessage());
        }
    }

    private final BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            mA2dp = (BluetoothA2dp) proxy;
            sendServiceState(ACTION_A2DP_SERVICE, true);
        }

        @Override
        public void onServiceDisconnected(int profile) {
            mA2dp = null;
            sendServiceState(ACTION_A2DP_SERVICE, false);
        }
    };

    /**
     * Tells a newly started service that the A2DP profile, and a GAIA link with its session, are
     * already there.
     */
    public void announceProfiles() {
        if (mA2dp != null) {
            sendServiceState(ACTION_A2DP_SERVICE, true);
        }
        GaiaHeadset headset = mGaia;
        if (headset != null) {
            sendGaiaState(ACTION_GAIA_CONNECTION, 2, headset.device);
            sendGaiaState(ACTION_GAIA_SESSION, 1, headset.device);
        }
    }

    private void sendServiceState(String action, boolean available) {
        Intent intent = new Intent(action).setPackage(mContext.getPackageName());
        intent.putExtra(EXTRA_SERVICE_AVAILABLE, available);
        mContext.sendBroadcast(intent);
    }

    // Relays connect and disconnect of A2DP and HFP; intermediate states are dropped.
    private final BroadcastReceiver mPlatformReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null || (state != BluetoothProfile.STATE_CONNECTED && state != BluetoothProfile.STATE_DISCONNECTED)) {
                return;
            }
            boolean a2dp = BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction());
            Intent relay = new Intent(a2dp ? ACTION_A2DP_CONNECTION : ACTION_HEADSET_CONNECTION)
                    .setPackage(mContext.getPackageName());
            relay.putExtra(EXTRA_DEVICE, device);
            relay.putExtra(EXTRA_CONNECTION_CONNECTED, state == BluetoothProfile.STATE_CONNECTED);
            mContext.sendBroadcast(relay);
        }
    };

    /**
     * Asks the device to connect its A2DP (and HFP) profile, as the user would from the system
     * settings.
     */
    public void connectBasicProfiles(BluetoothDevice device) {
        GaiaHeadset headset = GaiaHeadset.find(device.getAddress());
        if (headset == null) {
            Utils.LogDebug(TAG, "no answer from " + device.getAddress());
        } else if (!headset.isAudioConnected()) {
            headset.connectAudio();
        }
    }

    // - The app's BaristaService --------------------------------------------------------------

    /**
     * Starts the app's BaristaService subclass declared in its manifest.
     */
    public void startBaristaService() {
        String name = serviceClassName();
        if (name != null) {
            mContext.startService(new Intent().setClassName(mContext, name));
        }
    }

    public void stopBaristaService() {
        String name = serviceClassName();
        if (name != null) {
            mContext.stopService(new Intent().setClassName(mContext, name));
        }
    }

    private String serviceClassName() {
        if (mServiceClassName == null) {
            try {
                PackageInfo info = mContext.getPackageManager()
                        .getPackageInfo(mContext.getPackageName(), PackageManager.GET_SERVICES);
                if (info.services != null) {
                    for (ServiceInfo serviceInfo : info.services) {
                        Class<?> c = Class.forName(serviceInfo.name, false, mContext.getClassLoader());
                        if (BaristaService.class.isAssignableFrom(c)) {
                            mServiceClassName = serviceInfo.name;
                            break;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
                Utils.LogDebug(TAG, "no BaristaService: " + e);
            }
        }
        return mServiceClassName;
    }

    // - GAIA ----------------------------------------------------------------------------------

    /**
     * Opens the GAIA link and its session; both are announced by broadcast. A device that does
     * not answer leaves the link closed.
     */
    public synchronized void connectGaia(BluetoothDevice device) {
        if (mGaia != null) {
            if (mGaia.device.equals(device)) {
                return;
            }
            disconnectGaia();
        }
        GaiaHeadset headset = GaiaHeadset.find(device.getAddress());
        if (headset == null) {
            Utils.LogDebug(TAG, "GAIA: no answer from " + device.getAddress());
            return;
        }
        mGaia = headset;
        mSubscriptions.clear();
        headset.setEventListener(event -> {
            Runnable subscription = mSubscriptions.get(event);
            if (subscription != null) {
                subscription.run();
            }
        });
        sendGaiaState(ACTION_GAIA_CONNECTION, 2, device);
        sendGaiaState(ACTION_GAIA_SESSION, 1, device);
    }

    public synchronized void disconnectGaia() {
        GaiaHeadset headset = mGaia;
        if (headset == null) {
            return;
        }
        mGaia = null;
        mSubscriptions.clear();
        headset.setEventListener(null);
        headset.abortUpgrade();
        sendGaiaState(ACTION_GAIA_CONNECTION, 0, headset.device);
    }

    /** The headset at the other end of the open GAIA link, or null. */
    public GaiaHeadset getGaiaHeadset() {
        return mGaia;
    }

    public BluetoothDevice getGaiaDevice() {
        GaiaHeadset headset = mGaia;
        return headset != null ? headset.device : null;
    }

    /** Runs the given call each time the headset reports this event (GaiaHeadset.EVENT_*). */
    public void subscribe(int event, Runnable onEvent) {
        if (mGaia != null) {
            mSubscriptions.put(event, onEvent);
        }
    }

    private void sendGaiaState(String action, int state, BluetoothDevice device) {
        Intent intent = new Intent(action).setPackage(mContext.getPackageName());
        intent.putExtra(EXTRA_GAIA_STATE, state);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        mContext.sendBroadcast(intent);
    }
}
