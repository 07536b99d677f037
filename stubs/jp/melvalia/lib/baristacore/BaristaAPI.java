// Stand-in for the device library's command API, written from its callers in this app. Requests go
// over the GAIA link of BluetoothLink to the headset stand-in; answers reach every BaristaAPI.Listener
// of the matching kind on the main thread.
package jp.melvalia.lib.baristacore;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import jp.melvalia.lib.baristacore.service.BluetoothLink;
import standin.gaia.GaiaHeadset;

public class BaristaAPI {

    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    /**
     * Base of every listener: each one is registered when it is made.
     */
    public static class Listener {
        public Listener() {
            LISTENERS.add(this);
        }
    }

    /**
     * Calls every registered listener of the given kind on the main thread.
     */
    public static <T> void dispatch(Class<T> type, Consumer<T> call) {
        BluetoothLink.getInstance().post(() -> {
            for (Listener listener : LISTENERS) {
                if (type.isInstance(listener)) {
                    call.accept(type.cast(listener));
                }
            }
        });
    }

    /** The headset of the open GAIA link; null drops the request. */
    public static GaiaHeadset gaiaHeadset() {
        return BluetoothLink.getInstance().getGaiaHeadset();
    }

    public interface BasicsListener {
        void onGetApplicationVersion(int productId, String productVersion, long buildNumber);

        void onGetAudioPromptLanguage(int number);

        void onSetAudioPromptLanguage();

        void onBatteryLevelUpdate(int level);

        void onGetApiVersion(int highestVersion, int majorVersion, int minorVersion);

        void onGetCurrentBatteryLevel(int level);

        void onGetLedControl(boolean enable);

        void onSetLedControl();

        void onUserActionNotification(int actionId);
    }

    public interface EqualizerListener {
        void onGet3DEnhancementControl(boolean enable);

        void onSet3DEnhancementControl();

        void onGetBassBoost(boolean enable);

        void onSetBassBoostControl();

        void onGetEQControl(boolean enable);

        void onSetEQControl();

        void onGetEQParameter(int band, int value);

        void onSetEQParameter();

        void onGetMasterGain(int value);

        void onGetUserEQControl(boolean enable);

        void onSetUserEQControl();
    }

    /**
     * Upgrade steps: 0 data transfer, 1 validation, 2 transfer complete, 3 in progress, 4 commit.
     */
    public interface UpgradeListener {
        void onUpgradeStepHasChanged(int point);

        void onUpgradeRequestConfirmation(int confirmationType);

        void onUpgradeProgress(double percentage, long remainingTime);

        void onUpgradeError(int error, int returnCode);

        void onUpgradeFinish();
    }

    public static class Bluetooth {
        public BluetoothA2dp getA2dpProfile() {
            return BluetoothLink.getInstance().getA2dpProfile();
        }

        public BluetoothDevice getConnectedA2dpDevice() {
            List<BluetoothDevice> devices = getConnectedA2dpDevices();
            return devices.isEmpty() ? null : devices.get(0);
        }

        public List<BluetoothDevice> getConnectedA2dpDevices() {
            BluetoothA2dp a2dp = getA2dpProfile();
            return a2dp != null ? a2dp.getConnectedDevices() : new ArrayList<>();
        }

        public List<BluetoothDevice> getPairedDevices() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null ? new ArrayList<>(adapter.getBondedDevices()) : new ArrayList<>();
        }

        public void connectBasicProfiles(BluetoothDevice device) {
            BluetoothLink link = BluetoothLink.getInstance();
            link.startBaristaService();
            link.connectBasicProfiles(device);
        }

        /**
         * A device in reach connects at once; the app's own watchdogs handle one that does not.
         */
        public void connectBasicProfiles(BluetoothDevice device, int timeoutMillis) {
            connectBasicProfiles(device);
        }
    }

    public static class Gaia {
        public void connect(BluetoothDevice device) {
            BluetoothLink link = BluetoothLink.getInstance();
            link.startBaristaService();
            link.connectGaia(device);
        }

        public BluetoothDevice getConnectedGaiaDevice() {
            return BluetoothLink.getInstance().getGaiaDevice();
        }
    }

    public static class Basics {
        public void getApplicationVersion() {
            GaiaHeadset headset = gaiaHeadset();
            if (headset != null) {
                dispatch(BasicsListener.class, l -> l.onGetApplicationVersion(
                        headset.productId, headset.applicationVersion, headset.buildNumber));
            }
        }

        public void getAudioPromptLanguage() {
            GaiaHeadset headset = gaiaHeadset();
            if (headset != null) {
                int language = headset.getVoicePromptLanguage();
                dispatch(BasicsListener.class, l -> l.onGetAudioPromptLanguage(language));
            }
        }

        public void setAudioPromptLanguage(int language) {
            GaiaHeadset headset = gaiaHeadset();
            if (headset != null) {
                headset.setVoicePromptLanguage(language);
                dispatch(BasicsListener.class, BasicsListener::onSetAudioPromptLanguage);
            }
        }
    }

    public static class Equalizers {
        public void getBassBoostControl() {
            GaiaHeadset headset = gaiaHeadset();
            if (headset != null) {
                boolean enabled = headset.bassBoost;
                dispatch(EqualizerListener.class, l -> l.onGetBassBoost(enabled));
            }
        }

        public void setBassBoostControl(boolean enabled) {
            GaiaHeadset headset = gaiaHeadset();
            if (headset != null) {
                headset.bassBoost = enabled;
                dispatch(EqualizerListener.class, EqualizerListener::onSetBassBoostControl);
            }
        }
    }

    /**
     * Sends an image in about 20 parts, then holds each confirmation until sendConfirmation:
     * type 1 after the transfer (step 2) starts the new image (step 3); type 2 then commits it
     * (step 4) and the upgrade finishes.
     */
    public static class Upgrade {
        public static final int CONFIRMATION_TRANSFER_COMPLETE = 1;
        public static final int CONFIRMATION_COMMIT = 2;
        public static final int ERROR_FILE = 1;
        public static final int ERROR_VALIDATION = 2;

        private static byte[] sImage;
        private static int sSent;
        private static long sStartTime;
        private static int sPendingConfirmation;

        public void startUpgrade(File file) {
            GaiaHeadset headset = gaiaHeadset();
            if (headset == null) {
                return;
            }
            byte[] image;
            try {
                image = Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                dispatch(UpgradeListener.class, l -> l.onUpgradeError(ERROR_FILE, 0));
                return;
            }
            synchronized (Upgrade.class) {
                sImage = image;
                sSent = 0;
                sStartTime = System.currentTimeMillis();
                sPendingConfirmation = 0;
            }
            headset.beginUpgrade();
            step(0);
            BluetoothLink.getInstance().post(() -> sendPart(headset));
        }

        private static void step(int point) {
            dispatch(UpgradeListener.class, l -> l.onUpgradeStepHasChanged(point));
        }

        private static synchronized void sendPart(GaiaHeadset headset) {
            byte[] image = sImage;
            if (image == null || headset != gaiaHeadset()) {
                return;
            }
            int length = Math.min(Math.max(image.length / 20, 1), image.length - sSent);
            headset.writeUpgradeImage(image, sSent, length);
            sSent += length;
            double percentage = image.length == 0 ? 100.0 : sSent * 100.0 / image.length;
            long elapsed = System.currentTimeMillis() - sStartTime;
            long remaining = sSent == 0 ? 0 : elapsed * (image.length - sSent) / sSent;
            dispatch(UpgradeListener.class, l -> l.onUpgradeProgress(percentage, remaining));
            if (sSent < image.length) {
                BluetoothLink.getInstance().post(() -> sendPart(headset));
                return;
            }
            step(1);
            if (!headset.validateUpgradeImage()) {
                sImage = null;
                dispatch(UpgradeListener.class, l -> l.onUpgradeError(ERROR_VALIDATION, 0));
                return;
            }
            step(2);
            sPendingConfirmation = CONFIRMATION_TRANSFER_COMPLETE;
            dispatch(UpgradeListener.class, l -> l.onUpgradeRequestConfirmation(CONFIRMATION_TRANSFER_COMPLETE));
        }

        /**
         * Answers the confirmation the headset waits for; any other type is ignored, and a refusal
         * aborts the upgrade.
         */
        public void sendConfirmation(int type, boolean accepted) {
            GaiaHeadset headset = gaiaHeadset();
            synchronized (Upgrade.class) {
                if (headset == null || type != sPendingConfirmation) {
                    return;
                }
                sPendingConfirmation = 0;
            }
            if (!accepted) {
                abortUpgrade();
            } else if (type == CONFIRMATION_TRANSFER_COMPLETE) {
                headset.startUpgradedImage();
                step(3);
                synchronized (Upgrade.class) {
                    sPendingConfirmation = CONFIRMATION_COMMIT;
                }
                dispatch(UpgradeListener.class, l -> l.onUpgradeRequestConfirmation(CONFIRMATION_COMMIT));
            } else {
                headset.commitUpgrade();
                step(4);
                headset.finishUpgrade();
                synchronized (Upgrade.class) {
                    sImage = null;
                }
                dispatch(UpgradeListener.class, UpgradeListener::onUpgradeFinish);
            }
        }

        public void abortUpgrade() {
            synchronized (Upgrade.class) {
                sImage = null;
                sPendingConfirmation = 0;
            }
            GaiaHeadset headset = gaiaHeadset();
            if (headset != null) {
                headset.abortUpgrade();
            }
        }
    }
}
