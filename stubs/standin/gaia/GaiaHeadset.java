// Stand-in for a gaia headset (no real device here): holds the headset's state and answers the
// stand-in device library (jp.melvalia.lib.*) from it. install() makes it a bonded device of the
// Robolectric Bluetooth adapter; connectAudio() connects its A2DP profile.
package standin.gaia;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothCodecConfig;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothA2dp;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GaiaHeadset {

    /** Events the headset reports by itself (the library forwards the subscribed ones). */
    public static final int EVENT_BATTERY = 1;
    public static final int EVENT_STREAM_CODEC = 2;
    public static final int EVENT_NOISE_CANCELLING = 3;
    public static final int EVENT_AMBIENT = 4;
    public static final int EVENT_LANGUAGE = 5;

    /** Option codec flags, best first (LDAC, aptX HD, aptX, AAC), and the platform codec type each streams. */
    private static final int[] OPTION_FLAGS = {0x08, 0x04, 0x02, 0x01};
    private static final int[] OPTION_STREAM_CODECS = {BluetoothCodecConfig.SOURCE_CODEC_TYPE_LDAC, BluetoothCodecConfig.SOURCE_CODEC_TYPE_APTX_HD, BluetoothCodecConfig.SOURCE_CODEC_TYPE_APTX, BluetoothCodecConfig.SOURCE_CODEC_TYPE_AAC};

    public interface EventListener {
        void onEvent(int event);
    }

    private static final Map<String, GaiaHeadset> HEADSETS = new ConcurrentHashMap<>();
    private static BluetoothA2dp sA2dp;
    private static ShadowBluetoothAdapter sA2dpAdapter;

    public final BluetoothDevice device;
    private final Context context;
    private BluetoothA2dp a2dp;
    private volatile EventListener eventListener;

    // Identity
    public int productId = 0x0101;
    public String applicationVersion = "0200";
    public long buildNumber = 1;
    public int modelId = 1;
    /** Version the headset runs after a committed upgrade; null keeps the current one. */
    public String upgradeVersion = null;

    // State
    private int batteryRemaining = 80;
    private int noiseCancellingMode = 1;
    private boolean ambientEnhancer = false;
    private int voicePromptLanguage = 1;
    public int modelColor = 0x0B;
    public int autoPowerOffMode = 0x02;
    public int autoPowerOffTime = 30;
    public int optionCodecs = 0x0F;
    /** Option codecs the phone can stream (AAC and LDAC). */
    public int sourceCodecs = 0x09;
    public boolean bassBoost = false;
    public int presetEQ = 0;

    // Upgrade: -1 idle, else the step 0..4 the headset is in
    private int upgradeStep = -1;
    private ByteArrayOutputStream upgradeImage;

    private GaiaHeadset(Context context, BluetoothDevice device) {
        this.context = context.getApplicationContext();
        this.device = device;
    }

    /**
     * Makes a headset with this address and name (a name of the app's gaia.data.Constants
     * BT_DEVICE_NAMES) a bonded device, and gives the adapter the A2DP profile proxy of the gaia
     * headsets. Call it before the app asks for the proxy.
     */
    public static GaiaHeadset install(Context context, String address, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowAdapter.setBondedDevices(bonded);

        GaiaHeadset headset = new GaiaHeadset(context, device);
        // One A2DP profile proxy for all gaia headsets of the adapter
        if (sA2dp == null || sA2dpAdapter != shadowAdapter) {
            sA2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
            sA2dpAdapter = shadowAdapter;
        }
        shadowAdapter.setProfileProxy(BluetoothProfile.A2DP, sA2dp);
        headset.a2dp = sA2dp;
        HEADSETS.put(address, headset);
        return headset;
    }

    public static GaiaHeadset find(String address) {
        return address == null ? null : HEADSETS.get(address);
    }

    public static void removeAll() {
        HEADSETS.clear();
    }

    // - A2DP ----------------------------------------------------------------------------------

    public void connectAudio() {
        setAudioState(BluetoothProfile.STATE_CONNECTED, BluetoothProfile.STATE_DISCONNECTED);
    }

    public void disconnectAudio() {
        setAudioState(BluetoothProfile.STATE_DISCONNECTED, BluetoothProfile.STATE_CONNECTED);
    }

    public boolean isAudioConnected() {
        return a2dp.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED;
    }

    private void setAudioState(int state, int previousState) {
        ShadowBluetoothA2dp shadowA2dp = Shadow.extract(a2dp);
        if (state == BluetoothProfile.STATE_CONNECTED) {
            shadowA2dp.addDevice(device, state);
        } else {
            shadowA2dp.removeDevice(device);
        }
        Intent intent = new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        intent.putExtra(BluetoothProfile.EXTRA_STATE, state);
        intent.putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, previousState);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        context.sendBroadcast(intent);
    }

    // - GAIA link -----------------------------------------------------------------------------

    /** Set by the library while a GAIA link is open, null after. */
    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    private void report(int event) {
        EventListener listener = eventListener;
        if (listener != null) {
            listener.onEvent(event);
        }
    }

    public int getBatteryRemaining() {
        return batteryRemaining;
    }

    public void setBatteryRemaining(int percent) {
        batteryRemaining = Math.max(0, Math.min(100, percent));
        report(EVENT_BATTERY);
    }

    public int getNoiseCancellingMode() {
        return noiseCancellingMode;
    }

    /** Modes 0 (off) to 3; other values are refused and leave the mode as it is. */
    public void setNoiseCancellingMode(int mode) {
        if (mode >= 0 && mode <= 3) {
            noiseCancellingMode = mode;
            report(EVENT_NOISE_CANCELLING);
        }
    }

    public boolean getAmbientEnhancer() {
        return ambientEnhancer;
    }

    public void setAmbientEnhancer(boolean enabled) {
        ambientEnhancer = enabled;
        report(EVENT_AMBIENT);
    }

    public int getVoicePromptLanguage() {
        return voicePromptLanguage;
    }

    public void setVoicePromptLanguage(int language) {
        voicePromptLanguage = language;
        report(EVENT_LANGUAGE);
    }

    public void setOptionCodecs(int flags) {
        optionCodecs = flags;
        report(EVENT_STREAM_CODEC);
    }

    /**
     * Platform codec type now streamed: the best option codec that both sides have, else SBC (0).
     */
    public int getStreamCodec() {
        for (int i = 0; i < OPTION_FLAGS.length; i++) {
            if ((optionCodecs & sourceCodecs & OPTION_FLAGS[i]) != 0) {
                return OPTION_STREAM_CODECS[i];
            }
        }
        return BluetoothCodecConfig.SOURCE_CODEC_TYPE_SBC;
    }

    // - Upgrade -------------------------------------------------------------------------------

    public int getUpgradeStep() {
        return upgradeStep;
    }

    public void beginUpgrade() {
        upgradeImage = new ByteArrayOutputStream();
        upgradeStep = 0;
    }

    public void writeUpgradeImage(byte[] data, int offset, int length) {
        if (upgradeStep == 0) {
            upgradeImage.write(data, offset, length);
        }
    }

    /** Step 1: an image is valid when something arrived. Valid images move to step 2. */
    public boolean validateUpgradeImage() {
        upgradeStep = 1;
        if (upgradeImage.size() == 0) {
            abortUpgrade();
            return false;
        }
        upgradeStep = 2;
        return true;
    }

    /** Step 3: the headset restarts into the new image. */
    public void startUpgradedImage() {
        if (upgradeStep == 2) {
            upgradeStep = 3;
        }
    }

    /** Step 4: the new image is kept, and its version becomes the headset's. */
    public void commitUpgrade() {
        if (upgradeStep == 3) {
            upgradeStep = 4;
            if (upgradeVersion != null) {
                applicationVersion = upgradeVersion;
            }
        }
    }

    public void abortUpgrade() {
        upgradeStep = -1;
        upgradeImage = null;
    }

    public void finishUpgrade() {
        upgradeStep = -1;
        upgradeImage = null;
    }
}
