/*
 * An activity that opens after a firmware push. It shows a downloading indicator while it waits
 * for a device's data and its firmware update promotion result, then opens the main screen or the
 * new-device setup flow, or shows an error dialog. onCreate picks the device: the DeviceMmi that
 * DeviceManager already holds unless a mode change is in progress, otherwise the device that
 * getDeviceConnectAndOnce reports among paired devices. setObserver attaches LiveData observers,
 * and each one calls checkAndGotoMain, which moves on only once both the all-data and promote
 * values are set. A ten-second fail-safe posted on the main-looper handler removes those observers
 * and shows the error dialog if that point is never reached.
 */
package com.zennolor.audioconnect.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.receiver.BluetoothStateReceiver;
import com.zennolor.audioconnect.ui.manager.AddNewViewManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.DownloadingIndicatorManager;
import com.zennolor.audioconnect.ui.manager.StartupViewManager;
import com.zennolor.audioconnect.ui.manager.ViewState;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.MyLifecycleHandler;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.util.NetworkEnableCheck;
import com.zennolor.audioconnect.zui.view.CheckBluetoothActivityZui;
import com.zennolor.audioconnect.zui.view.WelcomeActivityZui;

public class LaunchByFwPushActivity extends BaseActivity {
    private DownloadingIndicatorManager indicator;// Downloading dialog
    private Dialog dialog; // Error dialog
    private static final int NO_CHIPSET = 0;
    private static final int CHIPSET_GAIA = 1;
    /**
     * CHIPSET_LORVEVEL is the value showNextView sends under EXTRA_CHIPSET when it opens the main
     * screen.
     */
    private static final int CHIPSET_LORVEVEL = 2;
    /**
     * Intent extra key under which showNextView sends the chipset value.
     */
    private static final String EXTRA_CHIPSET = "com.zennolor.audioconnect.ui.manager.StartupViewManager.EXTRA_CHIPSET";
    /**
     * 10 * 1000 gives 10000 ms, so the indicator may stay up for ten seconds before the error
     * dialog replaces it; being static, the value is shared by every instance.
     */
    private static int INDICATOR_TIME = 10 * 1000; // delay before failSafe fires (ms)
    private DataStore dataStore; // Instance of shared preferences access management class
    // Instance of class that manages the application life cycle
    private MyLifecycleHandler myLifecycleHandler;
    // Bluetooth pairing transition broadcast listener
    private BluetoothStateReceiver.BluetoothPairingListener btPairingListener = null;
    // BluetoothA2DP broadcast listener
    private BluetoothStateReceiver.BluetoothA2dpListener btA2dpListener = null;
    // Bluetooth connection destination
    private String bdAddress;
    // Used for A2DP connection / disconnection processing
    private BaseActivity baseActivity;
    /**
     * Stays null until onCreate chooses a device; setObserver and the fail-safe check for null
     * before using it.
     */
    private DeviceMmi deviceMmi = null;
    /**
     * Bound to the main looper, so the fail-safe runs on the UI thread, where it can close
     * dialogs, show a new one and remove LiveData observers.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null exactly while a fail-safe is posted: createFailSafe will not post a second one, and
     * releaseFailSafe cancels it and clears this field.
     */
    private Runnable runnable;
    /**
     * Application instance, used in onCreate to reach the shared lifecycle handler.
     */
    private MyApplication myApp = (MyApplication) MyApplication.getAppContext();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_by_fw_push);

        // Fail safe to check if permissions have been granted
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate: Bluetooth Permission was denied.");
            // Returning here leaves dataStore, myLifecycleHandler and indicator null; onDestroy
            // checks myLifecycleHandler before it touches dataStore, so it still runs safely.
            return;
        }

        /*
         * Create an instance of class that provides access to shared preferences
         * Get an instance of a class that manages the application life cycle
         * Destination record baseActivity
         */
        dataStore = new DataStore(this);
        // onDestroy and the A2DP listener read this to learn which activity is on top and how many
        // activities are counted.
        myLifecycleHandler = myApp.getMyLifecycleHandler();
        baseActivity = this;

        setBtPairingListener();

        // Reuses the session DeviceManager already holds, unless dataStore reports that a mode
        // change is in progress; in that case the paired-device path below is taken instead.
        if (DeviceManager.getInstance().isExistDeviceMmi() && !dataStore.isModeChanging()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate: ExistDeviceMmi");
            indicator = new DownloadingIndicatorManager(this);
            indicator.showDownloadingDialog(this, R.string.id_00700);

            // The indicator and fail-safe are set up before the observers, so a result that never
            // arrives still ends in the error dialog after INDICATOR_TIME.
            createFailSafe();
            deviceMmi = DeviceManager.getInstance().getDeviceMmi();
            bdAddress = deviceMmi.getBDAddress();
            // bdAddress and deviceMmi must be assigned first, because setObserver does nothing
            // when deviceMmi is null and later steps read bdAddress.
            setObserver();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate: NotExistDeviceMmi");
            // With no paired devices there is nothing to connect to, so the error dialog is shown
            // straight away.
            if(DeviceManager.getInstance().getPairingBluetoothDeviceCount() != 0) {
                BluetoothDeviceInfo onceInfo = DeviceManager.getInstance().getDeviceConnectAndOnce();
                if(onceInfo != null){
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate: onceInfo");
                    bdAddress = onceInfo.getBluetoothDevice().getAddress();
                    indicator = new DownloadingIndicatorManager(this);
                    indicator.showDownloadingDialog(this, R.string.id_00700);

                    createFailSafe();
                    // Existing chipset sessions are cleared before a DeviceMmi is requested for
                    // this address.
                    DeviceManager.getInstance().clearAllChipSetSession();
                    deviceMmi = DeviceManager.getInstance().getDeviceMmi(bdAddress);
                    // Records the chosen device as the current selection before the data requests
                    // start.
                    DeviceManager.getInstance().setSelectBluetoothDevice(onceInfo);
                    setObserver();
                } else {
                    // isConnected false adds the not-connected line to the message; the network
                    // check decides whether the network line is added.
                    showErrorDialog(false, NetworkEnableCheck.isEnableNetwork());
                }
            } else {
                showErrorDialog(false, NetworkEnableCheck.isEnableNetwork());
            }
        }
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    protected void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();

        // Register a broadcast listener to receive broadcasts for BluetoothA2DP connection / disconnection
        setBluetoothA2dpListener();
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
        // Cancelling the pending fail-safe here stops it from firing after the activity is gone
        // and showing a dialog on a destroyed window.
        releaseFailSafe();

        dismissIndicatorDialog();
        dismissErrorDialog();
        // Resets the stored view state to device selection unless the top activity is one of the
        // three listed screens; the null check covers the early return in onCreate, where
        // dataStore is also null.
        if (myLifecycleHandler != null
                && !(myLifecycleHandler.getTopActivity() instanceof CheckBluetoothActivityZui)
                && !(myLifecycleHandler.getTopActivity() instanceof WelcomeActivityZui)
                && !(myLifecycleHandler.getTopActivity() instanceof MainActivityZui)) {
            dataStore.setViewState(ViewState.ViewStateEnum.STATE_SELECT_DEVICE);
        }
    }

    /**
     * Registers two observers bound to this activity's lifecycle, then starts the firmware
     * promotion request.
     */
    private void setObserver() {
        // for getting data
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getAllData");
        if (deviceMmi != null) {
            // When medium data arrives, this observer removes itself, runs afterGetMediumData,
            // starts watching for all data, and then checks whether it can move on.
            deviceMmi.getDataAcquisitionManager().getMediumDataAcquired().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "LaunchByFwPushActivity getAllData getMediumDataAcquired: aBoolean was " + aBoolean);
                    if (aBoolean != null) {
                        if (aBoolean) {
                            // Removing the observer first keeps a later true value from running
                            // afterGetMediumData a second time.
                            deviceMmi.getDataAcquisitionManager().getMediumDataAcquired().removeObserver(this);
                            deviceMmi.afterGetMediumData();
                            setAllDataAcquiredObserver();
                            LaunchByFwPushActivity.this.checkAndGotoMain(deviceMmi);
                        }
                    }
                }
            });
            // for responding the event in order to check downloading FW update promotion completion
            deviceMmi.getIsGetFwUpdatePromote().observe(this, new Observer<Boolean>() {
                // Any non-null value ends the wait, false included, because checkAndGotoMain turns
                // a false promote result into the error dialog.
                @Override
                public void onChanged(Boolean aBoolean) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "LaunchByFwPushActivity getAllData getIsGetFwUpdatePromote: aBoolean was " + aBoolean);
                    if (aBoolean != null) {
                        checkAndGotoMain(deviceMmi);
                        deviceMmi.getIsGetFwUpdatePromote().removeObserver(this);
                    }
                }
            });
            // Starts the promotion request only after both observers are attached.
            deviceMmi.startGetFwUpdatePromote();
        }
    }

    /**
     * Called only once medium data has been acquired; the observer removes itself on the first
     * true value and then checks whether it can move on.
     */
    private void setAllDataAcquiredObserver() {
        deviceMmi.getDataAcquisitionManager().getAllDataAcquired().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "LaunchByFwPushActivity setAllDataAcquiredObserver: aBoolean was " + aBoolean);
                if (aBoolean != null) {
                    if (aBoolean) {
                        deviceMmi.getDataAcquisitionManager().getAllDataAcquired().removeObserver(this);
                        checkAndGotoMain(deviceMmi);
                    }
                }
            }
        });
    }

    /**
     * Check whether all data acquisition has been completed
     * If it is completed, dismiss the progress dialog and migrate to the next screen
     *
     * @param deviceMmi Device Management Class
     */
    private void checkAndGotoMain(DeviceMmi deviceMmi) {
        // Runs from all three observers, so it rereads both LiveData values each time instead of
        // trusting the caller's value.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " checkAndGotoMain:");
        Boolean isGetFwUpdatePromote = deviceMmi.getIsGetFwUpdatePromote().getValue();
        Boolean allDataAcquired = deviceMmi.getDataAcquisitionManager().getAllDataAcquired().getValue();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " checkAndGotoMain: isGetFwUpdatePromote was " + isGetFwUpdatePromote + ", allDataAcquired was " + allDataAcquired);
        // If either value is null, or allDataAcquired is false, nothing happens and the fail-safe
        // stays armed. For example, promote true and all data true leads to showNextView, while
        // promote false and all data true shows the error dialog.
        if (isGetFwUpdatePromote != null
                && allDataAcquired != null) {
            if (allDataAcquired) {
                // The fail-safe is cancelled and the indicator closed before either outcome, so
                // the ten-second timer cannot also raise an error dialog.
                releaseFailSafe();
                dismissIndicatorDialog();

                if (isGetFwUpdatePromote) {
                    // The showed-promotion flag for this address is cleared only when the device
                    // has a nickname and the promotion string is not empty.
                    if (!dataStore.getNickname(bdAddress).isEmpty()) {
                        if (!deviceMmi.getPromoteString().isEmpty()) {
                            dataStore.setKeyShowedFwPromoteDialog(bdAddress, false);
                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " checkAndGotoMain: promoteString was Empty.");
                        }
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " checkAndGotoMain: connected device nickname was none.");
                    }
                    // Reached whenever the promotion result is true, whatever the nickname and
                    // promotion-string checks found.
                    showNextView();
                } else {
                    // isConnected true and isNetworkEnable false give a message made of the base
                    // text plus the network line, without the not-connected line.
                    showErrorDialog(true, false);
                }
            }
        }
    }

    /**
     * Prepare failSafe for when indicator is not closed
     */
    private void createFailSafe() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createFailSafe: called.");
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createFailSafe: failSafe was fired.");
                    if (deviceMmi != null) {
                        deviceMmi.getDataAcquisitionManager().getMediumDataAcquired().removeObservers(LaunchByFwPushActivity.this);
                        deviceMmi.getDataAcquisitionManager().getAllDataAcquired().removeObservers(LaunchByFwPushActivity.this);
                        deviceMmi.getIsGetFwUpdatePromote().removeObservers(LaunchByFwPushActivity.this);
                    }
                    dismissIndicatorDialog();
                    showErrorDialog(false, NetworkEnableCheck.isEnableNetwork());
                }
            };
            handler.postDelayed(runnable, INDICATOR_TIME);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createFailSafe: failSafe was already set..");
        }
    }

    /**
     * Release failSafe
     */
    private void releaseFailSafe() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " releaseFailSafe: called.");
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " releaseFailSafe: runnable was null, so did not remove failSafe.");
        }
    }

    /**
     * Display and process error dialog
     */
    private void showErrorDialog(boolean isConnected, boolean isNetworkEnable) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showErrorDialog: isConnected was " + isConnected + ", isNetworkEnable was " + isNetworkEnable);

        // Builds the message line by line: with isConnected false and no network, it reads
        // id_00054, id_01439 and id_02078, one per line.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getString(R.string.id_00054));
        if(!isNetworkEnable){
            stringBuilder.append("\n");
            stringBuilder.append(getString(R.string.id_01439));
        }
        if(!isConnected){
            stringBuilder.append("\n");
            stringBuilder.append(getString(R.string.id_02078));
        }

        // The dialog cannot be cancelled, so the positive button is the only way out and always
        // leads into the startup flow; each call overwrites the field, so dismissErrorDialog
        // closes only the latest dialog.
        dialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setMessage(stringBuilder.toString())
                .setPositiveButton(getString(R.string.id_00546), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showNextViewFromDialog();
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
    }

    /**
     * Hide error dialog
     */
    private void dismissErrorDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Hide downloading dialog
     */
    private void dismissIndicatorDialog() {
        // Finish the dialog when in downloading
        if (indicator != null) {
            indicator.closeDownloadingDialog();
        }
    }

    /**
     * After displaying error dialog.
     */
    private void showNextViewFromDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getNextViewFromDialog called");
        // Hands navigation to StartupViewManager, which picks the next screen from the
        // permission-check stage.
        StartupViewManager startupViewManager = new StartupViewManager();
        startupViewManager.showNextViewFromCheckPermission(this);
    }

    /**
     * After the process was done.
     */
    private void showNextView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getNextView called");

        // Builds a fresh selection for bdAddress; if DeviceManager knows a paired companion device
        // for that address, the selection is marked as LE Audio and the companion is attached.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(bdAddress);
        BluetoothDeviceInfo selectInfo = new BluetoothDeviceInfo(device, true);
        BluetoothDevice pairDevice = DeviceManager.getInstance()
                        .getPairBluetoothDevice(device.getAddress());
        if(pairDevice != null) {
            selectInfo.setLeAudio(true);
            selectInfo.setPairDevice(pairDevice);
        }
        DeviceManager.getInstance().setSelectBluetoothDevice(selectInfo);

        // A stored nickname means the device was set up before, so the main screen opens in a
        // cleared task; otherwise the new-device flow begins.
        if (!dataStore.getNickname(bdAddress).isEmpty()) {
            Intent mainIntent = new Intent(this, MainActivityZui.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mainIntent.putExtra("DEVICE_ADDRESS", bdAddress);
            mainIntent.putExtra(EXTRA_CHIPSET, CHIPSET_LORVEVEL);
            gotoNextView(mainIntent);
        } else {
            AddNewViewManager addNewViewManager = new AddNewViewManager();
            boolean isProcessing = false;
            // isProcessing is true only when the stored view state equals the STATE_CONNECT_DEVICE
            // id.
            if (dataStore.getViewState() == ViewState.ViewStateEnum.STATE_CONNECT_DEVICE.getId()) {
                isProcessing = true;
            }
            Intent firstAddNewIntent = addNewViewManager.getFirstAddNewView(bdAddress, null, isProcessing);
            // Requires the model id LiveData to already hold a value, since getValue() is
            // dereferenced directly.
            addNewViewManager.moveToFirstAddNewView(this, firstAddNewIntent, deviceMmi.getModelId().getValue().getInt());
        }
    }

    /**
     * Move to next screen according to startup condition
     *
     * @param nextViewIntent Intent
     */
    private void gotoNextView(Intent nextViewIntent) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " gotoNextView called");
        // Starts the next screen through the BaseActivity helper, passing this activity as the
        // caller.
        startActivityAssumedAsync(nextViewIntent, this);
    }

    /**
     * Start BluetoothStateReceiver Bluetooth pairing process
     * Set callback handler programmatically for each case
     */
    private void setBtPairingListener() {

        // Both callbacks only write a log line; no pairing state is acted on here.
        btPairingListener = new BluetoothStateReceiver.BluetoothPairingListener() {
            // [device] pairing start
            @Override
            public void btPairingOn(BluetoothDevice device) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "LaunchByFwPushActivity btPairingOn:");

                // DO NOTHING

            }

            // [device] pairing end
            @Override
            public void btPairingOff(BluetoothDevice device) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "LaunchByFwPushActivity btPairingOff:");

                // DO NOTHING

            }
        };
        BluetoothStateReceiver.setBtPairingListener(btPairingListener);
    }

    /**
     * Start BluetoothStateReceiver BluetoothA2DP connection / disconnection process
     * Set callback handler programmatically for each case
     */
    private void setBluetoothA2dpListener() {

        btA2dpListener = new BluetoothStateReceiver.BluetoothA2dpListener() {
            /**
             * [device] Receiving notification: A2DP connected
             *
             * @param device Connected BluetoothDevice instance
             */
            @Override
            public void btA2dpOn(BluetoothDevice device) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "LaunchByFwPushActivity btA2dpOn:");

                // When the lifecycle handler counts no activities, the connect is handled by the
                // BaseActivity processing.
                if (myLifecycleHandler.getActivityCnt() == 0) {
                    baseActivity.btA2dpOnProcess(device);
                }
            }

            /**
             * [device] Receiving notification: A2DP disconnected
             *
             * @param device Disconnected BluetoothDevice instance
             */
            @Override
            public void btA2dpOff(BluetoothDevice device) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "LaunchByFwPushActivity btA2dpOff:");

                if (myLifecycleHandler.getActivityCnt() == 0) {
                    // With activities counted and Bluetooth still enabled, it checks whether the
                    // disconnected device is the one being connected, then schedules a delayed
                    // review of the selected device; if Bluetooth is disabled, nothing happens.
                    baseActivity.btA2dpOffProcess(device);
                } else if (PermissionManager.getInstance().isBluetoothEnabled()) {
                    // When Bluetooth is not disabled
                    isDisconnectConnectingDevice(device);

                    reviewSelectDeviceDelay();
                }
            }
        };
        // Registered on every onResume, each time with a new listener instance tagged with this
        // activity's name.
        BluetoothStateReceiver.setBtA2dpListener(btA2dpListener, "LaunchByFwPushActivity");
    }
}
