/*
 * Guides the user through powering on a headset, then connects to it over Bluetooth and waits for
 * its data before moving on. Tapping NEXT shows a spinner, blocks the back key and posts this
 * activity as a Runnable. run() marks the stored view state as connecting and hands a polling task
 * to a single-thread executor. If the link comes up and the model is in the lorvevel list,
 * LiveData observers on the DeviceMmi wait for medium data, all data and the firmware-prompt
 * value, while a 5-second fail-safe timer is pending. Once checkAndGotoMain sees these values
 * ready, the screen opens the main view or the add-new flow; failures show a two-button dialog.
 */
package com.zennolor.audioconnect.zui.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.AddNewViewManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ViewState;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Acts as its own Runnable so the NEXT button can post it to the main handler; run() is the entry
 * point of each connection attempt.
 */
public class PowerOnActivityZui extends BaseActivity implements Runnable {
    /**
     * Delay in milliseconds, 5 * 1000 = 5000, after which the pending fail-safe posts the failure
     * dialog.
     */
    private final static int GET_EARPHONE_DATA_FAIL_SAFE_TIME = 5 * 1000;
    private DeviceManager deviceManager;
    /**
     * run() starts this many milliseconds after the connecting dialog is requested, on the main
     * thread.
     */
    private final int CONNECTION_TASK_DELAY_MSEC = 100;
    /**
     * With CONNECTION_RETRY_WAIT_MSEC, connectThread polls up to 10 times at 1000 ms, so a new
     * connection gets roughly 10 seconds before it is reported as failed.
     */
    private final int CONNECTION_RETRY_COUNT = 10;
    private final int CONNECTION_RETRY_WAIT_MSEC = 1000;
    private String address;
    private String deviceName;
    /**
     * Set from the DATA_EXISTS extra; together with a stored model ID for the address it decides
     * between the main view and the add-new flow.
     */
    private Boolean dataExists;
    /**
     * Stays null when onCreate returns early for missing Bluetooth permission; onResume then skips
     * every layout refresh.
     */
    private Constants.ModelType modelType;
    /**
     * Filled from the DeviceMmi in checkAndGotoMain; its value must be set and not
     * MODEL_NAME_UNSET before navigation happens.
     */
    private MutableLiveData<DeviceMmiConstants> modelId;
    private BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Re-entry flag checked and set by connect().
     */
    private Boolean running = false;
    /**
     * Forwarded unchanged to the main view as the DEVICE_UPDATED extra.
     */
    private Boolean updated = false;

    /**
     * Gates the back key: false while a connection attempt is in progress, so handleOnBackPressed
     * ignores back until a dialog button or closeConnectFailedDialog sets it true again.
     */
    private Boolean buttonPowerOnNextEnable = true;
    /**
     * Each dialog field is non-null only while its dialog is shown; the show methods test for null
     * so a second dialog is never stacked on the first.
     */
    private ProgressDialog connectingDialog = null;
    private AlertDialog connectingAlertDialog = null;

    /**
     * View state read at creation; written back to DataStore when an attempt fails so the stored
     * state does not stay STATE_CHANGING_CONNECT.
     */
    private ViewState.ViewStateEnum oldViewState = ViewState.ViewStateEnum.STATE_NONE;
    private DataStore dataStore;
    /**
     * Main-thread handler used for the delayed run(), the fail-safe timer and posting dialog
     * changes made from the executor thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Kept so onDestroy and the runnable itself can remove the pending fail-safe.
     */
    private Runnable getEarphoneDataFailSafeRunnable;

    private TextView description;

    private TextView descriptionNoCradle;

    private ImageView imgViewPowerOnAnime;
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_power_on_zui);

        // Returning here skips all later setup, leaving modelType, dataStore and the views unset;
        // onResume and onDestroy guard against that.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreate: Bluetooth Permission was denied.");
            return;
        }

        Intent intent = this.getIntent();
        address = intent.getStringExtra("DEVICE_ADDRESS");
        deviceName = intent.getStringExtra("DEVICE_NAME");
        dataExists = intent.getBooleanExtra("DATA_EXISTS", false);
        updated = intent.getBooleanExtra("DEVICE_UPDATED", false);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " address:" + address);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " deviceName:" + deviceName);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " dataExists:" + (dataExists ? "true" : "false"));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " updated:" + (updated ? "true" : "false"));

        // Derived from the DEVICE_NAME extra and used to pick the image resources in refresh and
        // refreshNoCradle.
        modelType = Constants.getModelType(deviceName);

        dataStore = new DataStore(this);
        // Captured before run() overwrites the stored state with STATE_CHANGING_CONNECT, so
        // failure paths can restore it.
        oldViewState = ViewState.ViewStateEnum.getViewStateEnum(dataStore.getViewState());
        deviceManager = DeviceManager.getInstance();

        setActionbar();

        imgViewPowerOnAnime = findViewById(R.id.image_view_poweron_anime_zui);
        description =  findViewById(R.id.text_view_poweron_description1);
        descriptionNoCradle = findViewById(R.id.text_view_poweron_description2);
        // Underlined and clickable so it reads as a link; tapping it swaps the instructions to the
        // no-cradle variant.
        descriptionNoCradle.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        descriptionNoCradle.setFocusable(true);
        descriptionNoCradle.setClickable(true);
        descriptionNoCradle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshNoCradle(modelType);
            }
        });
        // "NEXT" button
        Button button = findViewById(R.id.button_poweron_next);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner is requested and back is blocked before the connection work is
                // queued, so the user cannot leave mid-attempt.
                showConnectingDialog();
                disableBackKey();
                handler.postDelayed(PowerOnActivityZui.this, CONNECTION_TASK_DELAY_MSEC);
            }
        });

        setOnBackPressedCallBack();
    }

    private void setActionbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // The custom layout supplies the tvTitle view looked up below.
            actionBar.setCustomView(R.xml.custom_actionbar);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0.0f);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ZuiBackground)));
        }
        TextView title = findViewById(R.id.tvTitle);
        title.setText(R.string.power_on_title);
        title.setTextColor(ContextCompat.getColor(this, R.color.ZuiTitleTextColor));
    }

    /**
     * onResume
     */
    @Override
    protected void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume");
        super.onResume();
        // modelType stays null when permission was denied in onCreate, so nothing is refreshed.
        if (modelType!=null) {
            refresh(modelType);
            // In test mode a DATA_TEST extra of 1 switches straight to the no-cradle instructions;
            // any other value, including the default 0, keeps the normal ones.
            if (Constants.isTestMode()) {
                Integer testNumber = getIntent().getIntExtra("DATA_TEST", 0);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " Constants.isTestMode(): testNumber :" + testNumber);
                if (1 == testNumber) {
                    refreshNoCradle(modelType);
                }
            }
        }
    }

    //region onStop
    @Override
    protected void onStop() {
        super.onStop();
    }
    //endregion

    @Override
    protected void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onDestroy");
        super.onDestroy();
        // Removes a pending fail-safe so it does not fire after the activity is gone.
        if (getEarphoneDataFailSafeRunnable != null) {
            handler.removeCallbacks(getEarphoneDataFailSafeRunnable);
        }
        closeConnectingDialog();
        // dataStore is still null if onCreate returned early for missing permission.
        if (dataStore == null) {
            dataStore = new DataStore(this);
        }
        // An attempt still marked as connecting when the screen closes falls back to device
        // selection instead of staying in the connecting state.
        if (dataStore.getViewState() == ViewState.ViewStateEnum.STATE_CHANGING_CONNECT.getId()) {
            dataStore.setViewState(ViewState.ViewStateEnum.STATE_SELECT_DEVICE);
        }
    }

    //region onOptionsItemSelected
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onOptionsItemSelected");
        if (item.getItemId() == android.R.id.home) {
            // Routes the up arrow through the same back callback, so it is also ignored while a
            // connection attempt runs.
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region onCreateOptionsMenu
    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        getMenuInflater().inflate(R.menu.menu_space, menu);
        return true;
    }
    //endregion

    //region onPrepareOptionsMenu
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Disables the first item of the inflated menu so it cannot be chosen on this screen.
        menu.getItem(0).setEnabled(false);
        return super.onPrepareOptionsMenu(menu);
    }
    //endregion

    //region Callback
    private void enableBackKey() {
        buttonPowerOnNextEnable = true;
    }

    private void disableBackKey() {
        buttonPowerOnNextEnable = false;
    }

    @Override
    public void run() {
        // Without an address there is nothing to connect to; the failure dialog is posted and the
        // stored view state is left untouched.
        if (address == null || address.isEmpty()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " run : address was null or was empty.");
            connectionFailed();
            return;
        }

        // Marks the stored view state as connecting; onDestroy, updateUI and the catch below reset
        // it when the attempt does not finish.
        dataStore.setViewState(ViewState.ViewStateEnum.STATE_CHANGING_CONNECT);

        try {
            connect();
        } catch (Exception e) {
            // Restoring is skipped once finishing, leaving any reset to onDestroy.
            if (!isFinishing()) {
                dataStore.setViewState(oldViewState);
            }
            connectionFailed();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, e.getMessage());
        }

    }

    private void connect() {
        if (running) {
            return;
        }
        running = true;
        // A fresh single-thread executor per attempt; connectThread and the waiting stage below
        // run one after the other on its one thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Future<Boolean> future = executorService.submit(new connectThread());
        running = false;
        // Runs on the same single thread, so it waits for the connection task to finish
        CompletableFuture.supplyAsync(() -> {
            try {
                return future.get();
            } catch (Exception e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, e.getMessage());
                return false;
            }
        }, executorService).thenAccept(isBTConnected -> updateUI(isBTConnected));
        // shutdown lets the two queued tasks finish and then ends the thread; it does not cancel
        // them.
        executorService.shutdown();
    }

    ///region connectionTWS
    private void connectionTWS() {
        // Reached through runOnUiThread in updateUI, which LiveData observe requires.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " run dataExists " + dataExists + ": chipset of connecting was lorvevel.");
        DeviceManager.getInstance().clearAllChipSetSession();
        @SuppressLint("RestrictedApi") DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi(address);
        Observer<Boolean> mediumDataObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean medium) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " PowerOnActivity run dataExists = " + dataExists + " : allDataAcquired onChanged MediumDataAcquired = " + medium);
                // A null or false value means medium data is still pending; the observer stays
                // registered and waits for the next change.
                if (medium != null && medium ) {
                    // The all-data observer is registered before afterGetMediumData is called, and
                    // this observer then removes itself so the step runs only once.
                    setAllDataAcquiredObserver(deviceMmi);
                    deviceMmi.afterGetMediumData();
                    deviceMmi.getDataAcquisitionManager().getMediumDataAcquired().removeObserver(this);
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " run dataExists " + dataExists + " : allDataAcquired onChanged : wait for Medium data acquired from library.");
                }
            }
        };
        // The activity is the lifecycle owner, so these observers are tied to this screen and
        // dropped when it is destroyed.
        deviceMmi.getDataAcquisitionManager().getMediumDataAcquired().observe(this, mediumDataObserver);

        // Any non-null value, true or false, counts as ready; checkAndGotoMain only needs it to be
        // set.
        deviceMmi.getIsGetFwUpdatePromote().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value != null) {
                    checkAndGotoMain(deviceMmi);
                    deviceMmi.getIsGetFwUpdatePromote().removeObserver(this);
                }
            }
        });
        // Removed only in onDestroy and by the runnable itself; otherwise it posts the failure
        // dialog 5000 ms after this point.
        createGetEarphoneDataFailSafeTimer();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " run dataExists " + dataExists + ": wait for observing modelId from library.");
    }

    private void setAllDataAcquiredObserver(DeviceMmi deviceMmi) {
        Observer<Boolean> allDataAcquiredObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean allDataAcquired) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " PowerOnActivity run dataExists = " + dataExists + " : allDataAcquired onChanged allDataAcquired = " + allDataAcquired);
                // Same pattern as the medium observer: wait on null or false, act once on true,
                // then detach.
                if (allDataAcquired != null && allDataAcquired ) {
                    checkAndGotoMain(deviceMmi);
                    deviceMmi.getDataAcquisitionManager().getAllDataAcquired().removeObserver(this);
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " run dataExists " + dataExists + " : allDataAcquired onChanged : wait for all data acquired from library.");
                }
            }
        };
        deviceMmi.getDataAcquisitionManager().getAllDataAcquired().observe(this, allDataAcquiredObserver);
    }

    private void createGetEarphoneDataFailSafeTimer() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " createGetEarphoneDataFailSafeTimer():");
        // Replaces any earlier runnable reference; only the latest one can be removed by
        // clearGetEarphoneDataFailSafeTimer or onDestroy.
        getEarphoneDataFailSafeRunnable = new Runnable() {
            @Override
            public void run() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " createGetEarphoneDataFailSafeTimer(): run");
                // connectionFailed only posts to the handler, so the dialog appears on a later
                // turn of the main loop.
                connectionFailed();
                clearGetEarphoneDataFailSafeTimer();
            }
        };
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getEarphoneDataFailSafeTimer start");
        handler.postDelayed(getEarphoneDataFailSafeRunnable, GET_EARPHONE_DATA_FAIL_SAFE_TIME);
    }

    private void clearGetEarphoneDataFailSafeTimer() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " clearGetEarphoneDataFailSafeTimer():");
        // Removing a runnable that is no longer queued has no effect, so this can run after the
        // timer has fired.
        handler.removeCallbacks(getEarphoneDataFailSafeRunnable);
    }
    //endregion
    private void connectionComplete() {
        // Posting lets callers on any thread use it, since dialogs must be touched on the main
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                closeConnectingDialog();
                closeConnectFailedDialog();
            }
        });
    }

    private void connectionFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // By the time the post runs the activity may be finishing, for example after
                // moveToMainView; showing a dialog is then skipped.
                if (!isFinishing() && !isDestroyed()) {
                    closeConnectingDialog();
                    showConnectFailedDialog();
                }
            }
        });
    }

    private void moveToMainView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " moveToMainView():");
        Intent intent = new Intent(PowerOnActivityZui.this, MainActivityZui.class);
        intent.putExtra("DEVICE_ADDRESS", address);
        intent.putExtra("DEVICE_UPDATED", updated);
        // CLEAR_TASK with NEW_TASK removes this activity and the rest of the task, so back from
        // the main view does not return to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivityAssumedAsync(intent, this);
        finish();
    }

    private void addToMainView(DeviceMmiConstants modelId) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " addToMainView():");
        AddNewViewManager addNewViewManager = new AddNewViewManager();
        // Used when no model data is stored for this device; the model's integer code from the
        // DeviceMmi is passed on to the add-new flow.
        addNewViewManager.moveToFirstAddNewView(this, addNewViewManager.getFirstAddNewView(address, null, false), modelId.getInt());
    }

    @Override
    protected void moveToConnectedView(BluetoothDevice disconnectedDevice) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " moveToConnectedView():");

        // Dialogs are only touched while the activity is alive.
        if (!isFinishing() && !isDestroyed()) {
            closeConnectingDialog();
            closeConnectFailedDialog();
        }
        // Set after closeConnectFailedDialog, which re-enables back, so the back key stays blocked
        // while the base class moves to the connected view.
        buttonPowerOnNextEnable = false;
        super.moveToConnectedView(disconnectedDevice);
    }
    //endregion
    //region Dialog
    private void showConnectingDialog() {
        // The null check keeps repeated NEXT taps from opening a second spinner while one is
        // showing.
        if (connectingDialog == null && !isFinishing() && !isDestroyed()) {
            connectingDialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
            connectingDialog.setMessage(getString(R.string.label_connecting_with_headphones));
            connectingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so only connectionComplete, connectionFailed, moveToConnectedView or
            // onDestroy close it.
            connectingDialog.setCancelable(false);
            connectingDialog.show();
        }
    }

    private void closeConnectingDialog() {
        if (connectingDialog != null) {
            connectingDialog.dismiss();
            connectingDialog = null;
        }
    }

    private void showConnectFailedDialog() {
        if (connectingAlertDialog == null && !isFinishing() && !isDestroyed()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
            alertDialogBuilder.setMessage(getString(R.string.label_failed_connect) + "\n" + getString(R.string.id_03120));
            // This button only closes the dialog and unblocks back, leaving the user on this
            // screen to tap NEXT again.
            alertDialogBuilder.setPositiveButton(R.string.id_03121, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    enableBackKey();
                    closeConnectFailedDialog();
                }
            });
            // This button unblocks back, closes the dialog and then closes the screen.
            alertDialogBuilder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    enableBackKey();
                    closeConnectFailedDialog();
                    finish();
                }
            });
            alertDialogBuilder.setCancelable(false);
            connectingAlertDialog = alertDialogBuilder.show();
        }
    }

    private void closeConnectFailedDialog() {
        if (connectingAlertDialog != null) {
            connectingAlertDialog.dismiss();
            connectingAlertDialog = null;
        }
        // Runs even when no dialog was open, so every close path unblocks the back key.
        enableBackKey();
    }
    //endregion

    public class connectThread implements Callable<Boolean> {
        @Override
        @NonNull
        public Boolean call() {
            // An already connected device returns true at once, with no connection request and no
            // waiting.
            boolean isBTConnected = deviceManager.isBTConnected(btAdapter.getRemoteDevice(address));
            if (isBTConnected) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " run waited connecting isBTConnected.");
                return true;
            }

            try {
                // getRemoteDevice throws IllegalArgumentException for a malformed address; that
                // and any other exception land in the catch and yield false.
                deviceManager.connectionBluetooth(btAdapter.getRemoteDevice(address));

                // Sleeps before each check, so even a fast connection is seen no sooner than 1000
                // ms; after the tenth check, about 10 seconds in, it gives up.
                for (int count = 0; count < CONNECTION_RETRY_COUNT; count++) {
                    Thread.sleep(CONNECTION_RETRY_WAIT_MSEC);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " run waited connecting isBTConnected try count = " + (count+1));
                    isBTConnected = deviceManager.isBTConnected(btAdapter.getRemoteDevice(address));
                    if (isBTConnected) {
                        return true;
                    }
                }
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " run waited connecting timeout.");
                // The failure is posted here, so updateUI, which then receives false, only
                // restores the view state.
                connectionFailed();
                return false;

            } catch (Exception e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, e.getMessage());
                connectionFailed();
                return false;
            }
        }
    }

    private void updateUI(boolean isBTConnected) {
        BluetoothDevice bluetoothDevice = btAdapter.getRemoteDevice(address);
        // The model is taken from the name the adapter reports for the device, not from the
        // DEVICE_NAME extra; an unknown name counts as failure even when connected.
        Constants.DeviceModel deviceModel = Constants.getDeviceModel(bluetoothDevice.getName());
        if (deviceModel == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " updateUI : deviceModel was null.");
            connectionFailed();
            return;
        }
        runOnUiThread(() -> {
            if (isBTConnected) {
                // Only models in the lorvevel list continue; any other connected model is rejected
                // and the saved view state restored.
                if (Constants.DeviceModelListLorvevel().contains(deviceModel)) {
                    connectionTWS();
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " updateUI dataExists " + dataExists + ": modelId of connecting device was incorrect for this app.");
                    if (!isFinishing()) {
                        dataStore.setViewState(oldViewState);
                    }
                    connectionFailed();
                }
            } else {
                // When connectThread itself returned false it has already posted the failure
                // dialog, so this branch only restores the view state.
                if (!isFinishing()) {
                    dataStore.setViewState(oldViewState);
                }
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " updateUI : DeviceManager isBTConnected was false.");
            }
        });
    }
    //region private

    private void refresh(Constants.ModelType modelType) {
        @SuppressLint("RestrictedApi") Constants.SpecList specList = Constants.getSpecList(modelType);
        @SuppressLint("RestrictedApi") Constants.DeviceModel deviceModel = Constants.getDeviceModel(deviceName);
        Constants.HeadPhoneType type;
        if (deviceModel == null) {
            type = Constants.HeadPhoneType.UNKNOWN;
        } else {
            type = Constants.getHeadPhoneType(deviceModel);
        }

        // Drawable looked up by a name built from "pairing_3_" and the model's add-name suffix
        // from its spec list.
        int imgId = Constants.getDrawableResId("pairing_3_" + specList.getAddName());
        int strId = 0;
        int visible = View.INVISIBLE;
        // OVH models get one text and keep the no-cradle link hidden; TWS models pick the LED or
        // no-LED text and show the link.
        if (type == Constants.HeadPhoneType.OVH) {
            strId = R.string.power_on_ovh;
        } else if (type == Constants.HeadPhoneType.TWS) {
            if (Constants.hasLED(deviceName)) {
                strId = R.string.power_on_tws;
            } else {
                strId = R.string.power_on_tws_no_led;
            }
            visible = View.VISIBLE;
        }
        description.setText(strId);
        imgViewPowerOnAnime.setImageResource(imgId);
        descriptionNoCradle.setVisibility(visible);
        ((ScrollView) findViewById(R.id.view_poweron_description1)).scrollTo(0, 0);
    }

    private void refreshNoCradle(Constants.ModelType modelType) {
        @SuppressLint("RestrictedApi") Constants.SpecList specList = Constants.getSpecList(modelType);
        // Same lookup as refresh, but with the "pairing_touch_" prefix.
        int imgId = Constants.getDrawableResId("pairing_touch_" + specList.getAddName());
        int strId = 0;
        // An LED takes priority over a physical key; models with neither get the remaining text.
        if (Constants.hasLED(deviceName)) {
            strId = R.string.id_02170;
        } else if (Constants.hasPhysicalKey(deviceName)) {
            strId = R.string.id_02548_r;
        } else {
            strId = R.string.id_02548;
        }
        description.setText(strId);
        imgViewPowerOnAnime.setImageResource(imgId);
        // Hidden because these instructions already are the no-cradle variant.
        descriptionNoCradle.setVisibility(View.INVISIBLE);
        ((ScrollView) findViewById(R.id.view_poweron_description1)).scrollTo(0, 0);
    }

    /**
     * Called by both the firmware-prompt observer and the all-data observer; when the first caller
     * finds a value still missing it returns without effect, and a later call that finds both
     * ready navigates.
     */
    private void checkAndGotoMain(DeviceMmi deviceMmi) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " checkAndGotoMain:");
        Boolean isGetFwUpdatePromote = deviceMmi.getIsGetFwUpdatePromote().getValue();
        Boolean allDataAcquired = deviceMmi.getDataAcquisitionManager().getAllDataAcquired().getValue();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " checkAndGotoMain: isGetFwUpdatePromote was "+ isGetFwUpdatePromote + ", allDataAcquired was " + allDataAcquired);
        // isGetFwUpdatePromote only needs to be non-null, while allDataAcquired must be true.
        if (isGetFwUpdatePromote != null && allDataAcquired != null && allDataAcquired) {
            modelId = deviceMmi.getModelId();
            if (modelId != null) {
                DeviceMmiConstants deviceMmiConstants = modelId.getValue();
                if (deviceMmiConstants != null && deviceMmiConstants != DeviceMmiConstants.MODEL_NAME_UNSET) {
                    BluetoothDevice bluetoothDevice = btAdapter.getRemoteDevice(address);
                    // Compares the DeviceMmi's address with the remote device's; on mismatch only
                    // a log is written and the fail-safe stays pending.
                    if (!DeviceManager.getInstance().getDeviceMmiBDAddress().equals(bluetoothDevice.getAddress())) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " run dataExists " + dataExists + ": modelId observer detected onChanged, but this device has been disconnected yet.");
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " run dataExists " + dataExists + ": modelId observer detected onChanged, modelId was " + deviceMmiConstants.getInt());
                        // The selection is recorded before the second check, which compares with
                        // the address string from the intent rather than the device object.
                        DeviceManager.getInstance().setSelectBluetoothDevice(new BluetoothDeviceInfo(bluetoothDevice, true));
                        if (!DeviceManager.getInstance().getDeviceMmiBDAddress().equals(address)) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " checkAndGotoMain: modelId onChanged, but this device has been disconnected yet.");
                            // On mismatch the DeviceMmi is dropped and nothing else happens here,
                            // so the pending fail-safe later reports the failure.
                            DeviceManager.getInstance().clearDeviceMmi();
                        } else {
                            connectionComplete();
                            // Goes to the main view only when the caller said data exists and a
                            // non-empty model ID is stored for the address; otherwise the add-new
                            // flow starts with this model.
                            if (dataExists && !dataStore.getmodelID(address).isEmpty()) {
                                moveToMainView();
                            } else {
                                addToMainView(deviceMmiConstants);
                            }
                        }
                    }
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " run dataExists " + dataExists + ": modelId observer detected onChanged, but receive modelId was null or UNSET." );
                }
            }
        }
    }

    private void setOnBackPressedCallBack() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setOnBackPressedCallBack:");
        // Registered as enabled, so this callback consumes every back press; the flag inside
        // decides whether the screen closes.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PowerOnActivityZui handleOnBackPressed:");
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PowerOnActivityZui handleOnBackPressed:　buttonPowerOnNextEnable = " + buttonPowerOnNextEnable);
                // While an attempt runs the press is swallowed without any feedback.
                if (buttonPowerOnNextEnable) {
                    finish();
                }
            }
        });
    }
    //endregion

}
