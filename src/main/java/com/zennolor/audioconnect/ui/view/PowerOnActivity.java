/*
 * Shows a power-on prompt for the earphones, with an animation and text chosen by model type, and
 * then connects to the Bluetooth address passed in the intent. Tapping the next button shows a
 * spinner, blocks back navigation and starts a thread that runs run(). run() calls connect(),
 * which blocks on connectThread; connectThread requests the link and polls it until it is up or
 * the retries run out. After a link, Lorvevel models are handled on the main thread: they wait for
 * library data and a model id, guarded by a 5000 ms fail-safe timer, before moving on. Gaia models
 * are handed straight to the Gaia connected view, and every failure restores the saved view state
 * and posts a failure dialog through the handler.
 */
package com.zennolor.audioconnect.ui.view;

import android.app.ProgressDialog;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.ui.view.MainActivity;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.FwUpdatePromoteManager;
import com.zennolor.audioconnect.ui.manager.AddNewViewManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ViewState;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Screen that asks the user to power on the earphones and then connects to the device passed in
 * the intent. The connection work runs on a worker thread through run(). The result is handled by
 * chipset: Lorvevel (TWS) models wait for library data, Gaia models are handed straight on.
 */
public class PowerOnActivity extends BaseActivity implements Runnable {

    /**
     * Bounds the polling in connectThread.call(): up to 10 checks, 1000 ms apart, so a device that
     * never links is given up after about 10 s. connect() blocks the worker thread for that whole
     * time.
     */
    private final int CONNECTION_RETRY_COUNT = 10;
    private final int CONNECTION_RETRY_WAIT_MSEC = 1000;
    /**
     * Resolves the address into a BluetoothDevice in run(), call(), connectionTWS() and
     * connectionGaia().
     */
    private BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Read from the intent. In the Lorvevel path it picks MainActivity (true) or the add-new flow
     * (false); in the Gaia path true also closes the dialogs before handing on.
     */
    private Boolean dataExists;
    /**
     * updated is passed to FwUpdatePromoteManager and forwarded to MainActivity. running makes
     * connect() return false while another attempt is inside it.
     */
    private Boolean updated = false, running = false;
    /**
     * One flag gates the next button, the back key and the home button. It is false from the tap
     * until a dialog is closed or the screen is destroyed.
     */
    private Boolean buttonPowerOnNextEnable = true;
    private String address;
    private String deviceName;
    private DataStore dataStore;
    /**
     * Set only in connectionTWS(); it stays null on the Gaia path, which is why
     * connectionComplete() and connectionFailed() check it before removing observers.
     */
    private DeviceMmi deviceMmi;
    /**
     * Holds this activity so the nested observer can pass it as lifecycle owner, since inside an
     * anonymous Observer "this" is the observer.
     */
    private BaseActivity baseActivity;
    private Observer<DeviceMmiConstants> modelIdObserver;
    private MutableLiveData<DeviceMmiConstants> modelId;
    private Button buttonPowerOnNext;
    /**
     * Null means no dialog is showing. The show methods create a dialog only when the field is
     * null and the close methods reset it, so repeated show or close calls do nothing extra.
     */
    private ProgressDialog connectingDialog = null;
    private AlertDialog connectingAlertDialog = null;
    private TextView description;
    private ImageView image_view_poweron_anime;
    private DeviceManager deviceManager;
    private Constants.ModelType modelType;
    /**
     * The Lorvevel data wait fails after 5000 ms unless this activity is destroyed first.
     */
    private static final int GET_EARPHONE_DATA_FAIL_SAFE_TIME = 5000;
    /**
     * Created by createGetEarphoneDataFailSafeTimer() and removed from the handler by
     * clearGetEarphoneDataFailSafeTimer().
     */
    private Runnable getEarphoneDataFailSafeRunnable;
    /**
     * View state from before the attempt. Failure paths in run() write it back so a failed attempt
     * does not leave STATE_CHANGING_CONNECT stored.
     */
    private ViewState.ViewStateEnum oldViewState = ViewState.ViewStateEnum.STATE_NONE;
    /**
     * Bound to the thread that constructs the activity, the main thread. The worker thread uses it
     * to post UI work, and the fail-safe timer is scheduled on it.
     */
    private final Handler handler = new Handler();
    private final String NEW_LINE_CHARACTER = System.getProperty("line.separator");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_power_on);

        ActionBar actionBar = getSupportActionBar();
        // Uses a custom action bar view with its title blanked, while keeping the up arrow that
        // onOptionsItemSelected() handles.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.xml.custom_actionbar);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("");
        actionBar.setDisplayHomeAsUpEnabled(true);

        dataStore = new DataStore(this);
        // Read before run() overwrites the stored state, so it can be put back on failure.
        int old = dataStore.getViewState();
        oldViewState = ViewState.ViewStateEnum.getViewStateEnum(old);
        deviceManager = DeviceManager.getInstance();

        // Bundleから接続デバイス情報を取得
        address = getIntent().getStringExtra("DEVICE_ADDRESS");
        deviceName = getIntent().getStringExtra("DEVICE_NAME");
        dataExists = getIntent().getBooleanExtra("DATA_EXISTS",false);
        updated = getIntent().getBooleanExtra("DEVICE_UPDATED",false);
        // Derived from the name extra; the switches in onResume() and setDescription() pick the
        // animation and text from it.
        modelType = Constants.getModelType(deviceName);

        buttonPowerOnNext = (Button) findViewById(R.id.buttonPowerOnNext);
        image_view_poweron_anime = (ImageView) findViewById(R.id.image_view_poweron_anime);
        description = (TextView) findViewById(R.id.powerOn_description);
        setDescription();

        buttonPowerOnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //接続完了後、本画面から別画面に遷移するまで
                        //には次ボタン(ハードウェアボタン)の複数回押下を許可しない
                if (!buttonPowerOnNextEnable) {
                    return;
                }
                // The dialog goes up and back is disabled before the thread starts, so the user
                // cannot leave or tap again while the blocking connect runs.
                showConnectingDialog();
                disableBackKey();
                // 機器接続を変更するためスレッド処理
                Thread connectthread = new Thread(PowerOnActivity.this);
                connectthread.start();
            }
        });
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();

        int resid = 0;
        // Picks the animation resource; EAH_AZ70 uses the shared TWS animation. Any other model
        // leaves resid at 0, and no animation is loaded.
        switch (modelType) {
            case EAH_A800:
                resid = R.raw.anime_power_tac_a800;
                break;
            case EAH_AZ40:
                resid = R.raw.anime_power_tac_az40;
                break;
            case EAH_AZ60:
                resid = R.raw.anime_power_tac_az60;
                break;
            case EAH_AZ70:
                resid = R.raw.anime_power_tac_tws;
                break;
        }

        if (resid != 0) {
            Glide
                    .with(getApplicationContext())
                    .load(resid)
                    .into(image_view_poweron_anime);
        }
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

        // The request and Glide's memory cache are cleared on stop, and onResume() loads the
        // animation again, so it restarts each time the screen comes back.
        Glide.with(getApplicationContext()).clear(image_view_poweron_anime);
        Glide.get(getApplicationContext()).clearMemory();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        // The timer is cancelled first so it cannot post connectionFailed() after destruction.
        // Then both dialogs are dismissed and the flag is reset.
        clearGetEarphoneDataFailSafeTimer();
        closeConnectingDialog();
        closeConnectFailedDialog();
        enableBackKey();
        super.onDestroy();
    }

    private void setDescription() {
        String text = null;
        // A800 gets the Gaia text. AZ40, AZ60 and AZ70 get the TWS heading, a blank line and three
        // instruction lines. Any other model leaves text null, so the layout's own text stays.
        switch (modelType) {
            case EAH_A800:
                text = getString(R.string.label_power_on_gaia);
                break;
            case EAH_AZ40:
            case EAH_AZ60:
            case EAH_AZ70:
                text = getString(R.string.label_power_on_tws)
                        +NEW_LINE_CHARACTER+NEW_LINE_CHARACTER
                        +getString(R.string.label_power_on_tws_1)
                        +NEW_LINE_CHARACTER
                        +getString(R.string.label_power_on_tws_2)
                        +NEW_LINE_CHARACTER
                        +getString(R.string.label_power_on_tws_3);
                break;
        }
        if (text != null) {
            description.setText(text);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == android.R.id.home) {
            // While connecting, the up button is not consumed here and falls through to the
            // superclass.
            if (buttonPowerOnNextEnable) {
                super.onBackPressed();
                handled = true;
            }
        }

        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
          return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 本画面から別画面に遷移するまでの間、BackKeyを許可しない。
        if (keyCode == KeyEvent.KEYCODE_BACK && !buttonPowerOnNextEnable) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void enableBackKey() {
        buttonPowerOnNextEnable = true;
    }

    private void disableBackKey() {
        buttonPowerOnNextEnable = false;
    }

    @Override
    public void run() {
        // Fails before any state change, so there is no view state to restore on this path.
        if (address == null || address.isEmpty()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "PowerOnActivity run : address was null or was empty.");
            connectionFailed();
            return;
        }

        // The device model comes from the name the adapter reports for the address, not from the
        // name extra. An unknown name gives null and the failure dialog.
        String getName = btAdapter.getRemoteDevice(address).getName();

        Constants.DeviceModel deviceModel = Constants.getDeviceModel(getName);

        if (deviceModel == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PowerOnActivity run : deviceModel was null.");
            connectionFailed();
            return;
        }

        // Set before connecting. Every later failing branch in this method writes oldViewState
        // back, unless the activity is finishing.
        dataStore.setViewState(ViewState.ViewStateEnum.STATE_CHANGING_CONNECT);

        try {
            // Runs connectThread and blocks this worker thread until it returns.
            if (connect()) {
                if (Constants.DeviceModelListLorvevel().contains(deviceModel)) {
                    // Lorvevel handling is posted to the main thread because connectionTWS()
                    // registers LiveData observers, which must be done on the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            connectionTWS();
                        }
                    });

                } else if (Constants.DeviceModelListGaia().toString().contains(deviceModel.toString())) {
                    // Called directly on the worker thread; connectionGaia() starts the Gaia
                    // connected view from here.
                    connectionGaia();

                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "PowerOnActivity run dataExists " + dataExists + ": modelId of connecting device was incorrect for this app.");
                    if (!isFinishing()) {
                        dataStore.setViewState(oldViewState);
                    }
                    connectionFailed();
                    return;
                }

            } else {
                // connectionFailedだと状態遷移が復元されないので、ここ
                // で復元する。
                if (!isFinishing()) {
                    dataStore.setViewState(oldViewState);
                }
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "PowerOnActivity run : DeviceManager isBTConnected was false.");
            }

        } catch (Exception e) {
            // connectionFailedだと状態遷移が復元されないので、ここ
            // で復元する。
            if (!isFinishing()) {
                dataStore.setViewState(oldViewState);
            }
            connectionFailed();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, e.getMessage());
            return;
        }
    }

    /**
     * Runs on the main thread. It resets chip-set sessions and gets the device's DeviceMmi, then
     * waits through LiveData for the library to report all data and a model id. Navigation happens
     * only when the model id is usable and the cached DeviceMmi address matches this device;
     * otherwise the fail-safe timer ends the attempt.
     */
    private void connectionTWS() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "PowerOnActivity run dataExists " + dataExists + ": chipset of connecting was lorvevel.");

        DeviceManager.getInstance().clearAllChipSetSession();
        deviceMmi = DeviceManager.getInstance().getDeviceMmi(address);
        baseActivity = this;

        // Lives as long as this activity's lifecycle and fires on each change of allDataAcquired
        // while the activity is started. connectionComplete() and connectionFailed() remove it.
        deviceMmi.getDataAcquisitionManager().getAllDataAcquired().observe(
                this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(final Boolean allDataAcquired) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                                "PowerOnActivity run dataExists = " + dataExists + " : allDataAcquired onChanged allDataAcquired = " + allDataAcquired);

                        // A null or false value just logs and keeps waiting for the next change.
                        if (allDataAcquired != null && allDataAcquired) {
                            //all-data取得確認後、ライブラリから受け取ったmodelId取得
                            MutableLiveData<DeviceMmiConstants> modelId = deviceMmi.getModelId();
                            if (modelId != null) {
                                final DeviceMmiConstants modelIdValue = modelId.getValue();
                                // A missing or unset id only logs. The attempt then waits for
                                // another allDataAcquired change or for the fail-safe timer.
                                if (modelIdValue == null
                                        || modelIdValue == DeviceMmiConstants.MODEL_NAME_UNSET) {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                                            "PowerOnActivity run dataExists " + dataExists + ": allDataAcquired onChanged, but receive modelId was null or UNSET.");

                                } else if (modelIdValue == DeviceMmiConstants.MODEL_NAME_RP_HD610N
                                        || modelIdValue == DeviceMmiConstants.MODEL_NAME_RP_HD610N_J) {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                                            "PowerOnActivity run dataExists " + dataExists + ": allDataAcquired onChanged, but MODEL_NAME_RP_HD610N or MODEL_NAME_RP_HD610N_J were Gaia model.");

                                } else {
                                    final BluetoothDevice btDevice = btAdapter.getRemoteDevice(address);
                                    String mmiCacheAddress = DeviceManager.getInstance().getDeviceMmiBDAddress();
                                    String deviceAddress = btDevice.getAddress();
                                    // The cached DeviceMmi must belong to the device being
                                    // connected. If it does not, this returns and the fail-safe
                                    // timer later shows the failure dialog.
                                    if (!mmiCacheAddress.equals(deviceAddress)) {
                                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                                                "PowerOnActivity run dataExists " + dataExists + ": allDataAcquired onChanged, but this device has been disconnected yet.");
                                        return;
                                    }
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                            "PowerOnActivity run dataExists " + dataExists + ": allDataAcquired onChanged, modelId was " + modelIdValue.getInt());
                                    // Records the device as selected before the firmware-update
                                    // check and navigation.
                                    DeviceManager.getInstance().setSelectBluetoothDevice(new BluetoothDeviceInfo(btDevice, true));
                                    FwUpdatePromoteManager fwUpdatePromoteManager = new FwUpdatePromoteManager();
                                    // The after-update flag is set and the observer attached
                                    // before startGetFwUpdatePromote() is called.
                                    fwUpdatePromoteManager.setIsAfterFirmwareUpdate(updated);
                                    final MutableLiveData<Boolean> outlive = fwUpdatePromoteManager.getIsUpdatePromote();
                                    outlive.observe(baseActivity,
                                            new Observer<Boolean>() {
                                                @Override
                                                public void onChanged(Boolean isUpdatePromote) {
                                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                                            "PowerOnActivity getIsUpdatePromote: was fired : boolean was " + isUpdatePromote);
                                                    // Any non-null result, true or false, continues the
                                                    // same way; the promote value itself is not used in
                                                    // this method.
                                                    if (isUpdatePromote != null) {
                                                        // If the DeviceMmi no longer matches the address,
                                                        // this observer removes itself and nothing else
                                                        // happens.
                                                        if (!DeviceManager.getInstance().isConnectDeviceMmiAfterGetXMLString(address)) {
                                                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,
                                                                    "PowerOnActivity getIsUpdatePromote: was fired, but current deviceMmi was not equal.");
                                                            outlive.removeObserver(this);
                                                            return;
                                                        }
                                                        // Posts closing of the dialogs and removal of the
                                                        // allDataAcquired observers, then leaves the screen
                                                        // by dataExists.
                                                        connectionComplete();
                                                        if (dataExists) {
                                                            moveToMainView();
                                                        } else {
                                                            // Passes the final model id captured when
                                                            // allDataAcquired fired.
                                                            addToMainView(modelIdValue);
                                                        }
                                                    }
                                                }
                                            });
                                    fwUpdatePromoteManager.startGetFwUpdatePromote();
                                }
                            }
                            else {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                        "PowerOnActivity run dataExists " + dataExists + " : allDataAcquired onChanged : wait for modelId acquired from library.");
                            }
                        }
                        else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                    "PowerOnActivity run dataExists " + dataExists + " : allDataAcquired onChanged : wait for all data acquired from library.");
                            return;
                        }
                    }
                });
        // Started after the observer is registered. If nothing ends the attempt within 5000 ms, it
        // posts connectionFailed().
        createGetEarphoneDataFailSafeTimer();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "PowerOnActivity run dataExists " + dataExists + ": wait for observing allDataAcquired from library.");
    }

    private void createGetEarphoneDataFailSafeTimer() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PowerOnActivity createGetEarphoneDataFailSafeTimer():");
        // Each call replaces the stored Runnable, so only the most recently created timer can be
        // cancelled.
        getEarphoneDataFailSafeRunnable = new Runnable() {
            @Override
            public void run() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PowerOnActivity createGetEarphoneDataFailSafeTimer(): run");
                // Shows the failure dialog, then removes the stored Runnable from the handler.
                connectionFailed();
                clearGetEarphoneDataFailSafeTimer();
            }
        };
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PowerOnActivity [getEarphoneDataFailSafeTimer start");
        handler.postDelayed(getEarphoneDataFailSafeRunnable, GET_EARPHONE_DATA_FAIL_SAFE_TIME);
    }

    private void clearGetEarphoneDataFailSafeTimer() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PowerOnActivity clearGetEarphoneDataFailSafeTimer():");
        handler.removeCallbacks(getEarphoneDataFailSafeRunnable);
    }

    /**
     * Called on the worker thread from run(). It resets chip-set sessions and hands the device to
     * moveToConnectedGaiaView().
     */
    private void connectionGaia() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "PowerOnActivity run dataExists " + dataExists + ": chipset of connecting was gaia.");

        BluetoothDevice device = btAdapter.getRemoteDevice(address);

        DeviceManager.getInstance().clearAllChipSetSession();

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PowerOnActivity run dataExists " + dataExists + ".");
        // Only when data already exists are the dialogs closed here through connectionComplete().
        if(dataExists) {
            connectionComplete();
        }
        moveToConnectedGaiaView(this, device);
    }

    private void connectionComplete() {
        // Posted so it can be called from the worker thread. Removing every observer this activity
        // has on allDataAcquired stops later changes from running the flow again.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (deviceMmi != null) {
                    deviceMmi.getDataAcquisitionManager().getAllDataAcquired().removeObservers(PowerOnActivity.this);
                }
                closeConnectingDialog();
                closeConnectFailedDialog();
            }
        });
    }

    private void connectionFailed() {
        // Like connectionComplete(), but shows the failure dialog instead. The back key comes back
        // when the user taps OK, through closeConnectFailedDialog().
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (deviceMmi != null) {
                    deviceMmi.getDataAcquisitionManager().getAllDataAcquired().removeObservers(PowerOnActivity.this);
                }
                closeConnectingDialog();
                showConnectFailedDialog();
            }
        });
    }

    private void moveToMainView() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("DEVICE_ADDRESS", address);
        intent.putExtra("DEVICE_UPDATED", updated);
        // NEW_TASK with CLEAR_TASK clears the existing task, so MainActivity becomes its root.
        // This activity then finishes, and onDestroy() cancels the timer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityAssumedAsync(intent, this);
        finish();
    }

    private void addToMainView(DeviceMmiConstants modelId) {
        AddNewViewManager addNewViewManager = new AddNewViewManager();
        // Builds the first add-new screen for this address and starts it with the model id as an
        // int.
        Intent firstAddNewView = addNewViewManager.getFirstAddNewView(address, null, false);
        addNewViewManager.moveToFirstAddNewView(this, firstAddNewView, modelId.getInt());
    }

    @Override
    protected void moveToConnectedView(BluetoothDevice connectedDevice) {
        //BaseActivity.moveToConnectedView()の呼び出し元の交通整理
            //画面遷移を行う前に再度明示的に戻るボタンを押下不可にする
        closeConnectingDialog();
        closeConnectFailedDialog();
        // Must come after closeConnectFailedDialog(), which re-enables the flag; this keeps back
        // and the next button blocked during the transition.
        buttonPowerOnNextEnable = false;
        super.moveToConnectedView(connectedDevice);
    }

    private void showConnectingDialog() {
        if (connectingDialog == null) {
            // A dialog is only shown on a window that is neither finishing nor destroyed.
            if (!isFinishing() && !isDestroyed()) {
                connectingDialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
                connectingDialog.setMessage(getString(R.string.label_connecting_with_headphones));
                connectingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Not cancelable, so only closeConnectingDialog() dismisses it.
                connectingDialog.setCancelable(false);
                connectingDialog.show();
            }
        }
    }

    private void closeConnectingDialog() {
        if (connectingDialog != null) {
            connectingDialog.dismiss();
            connectingDialog = null;
        }
    }

    private void showConnectFailedDialog() {
        if (connectingAlertDialog == null) {
            if (!isFinishing() && !isDestroyed()) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                alertDialogBuilder.setMessage(R.string.label_failed_connect);
                alertDialogBuilder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK re-enables back and the next button, so the user can retry or leave.
                        enableBackKey();
                        closeConnectFailedDialog();
                    }
                });
                alertDialogBuilder.setCancelable(false);
                // show() builds the dialog, displays it and returns it, and the returned dialog is
                // stored for closeConnectFailedDialog().
                connectingAlertDialog = alertDialogBuilder.show();
            }
        }
    }

    private void closeConnectFailedDialog() {
        if (connectingAlertDialog != null) {
            connectingAlertDialog.dismiss();
            connectingAlertDialog = null;
        }
        // Re-enables the flag even when no dialog was shown, so connectionComplete(), onDestroy()
        // and moveToConnectedView() all reset it.
        enableBackKey();
    }

    private boolean connect() {
        // Returns false at once if the running flag is set. Otherwise it runs connectThread on a
        // one-thread executor and returns its result.
        boolean isConnected = false;
        if (running) {
            return false;
        } else {
            running = true;
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Future<Boolean> future = executor.submit(new connectThread());
            // shutdown() lets the task already submitted finish and accepts no new ones.
            executor.shutdown();
            running = false;

            try {
                // Blocks until call() returns. An exception thrown by the task or an interrupt is
                // logged and counts as not connected.
                isConnected = future.get();
            } catch (Exception e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, e.getMessage());
                isConnected = false;
            }

            return isConnected;
        }
    }

    /*
     * 機器切替をするためのスレッドです。
     */
    public class connectThread implements Callable<Boolean> {
        @Override
        public Boolean call() {
            boolean btConnected = deviceManager
                    .isBTConnected(btAdapter.getRemoteDevice(address));
            boolean isConnected = false;
            if (btConnected) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PowerOnActivity run waited connecting isBTConnected.");
                isConnected = true;

            } else {
                try {
                    deviceManager.connectionBluetooth(btAdapter.getRemoteDevice(address));
                    // 接続完了を一定間隔でポーリングする
                    for (int i = 1; i <= CONNECTION_RETRY_COUNT; i++) {
                        Thread.sleep(CONNECTION_RETRY_WAIT_MSEC);
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PowerOnActivity run waited connecting isBTConnected try count = " + i);

                        if(deviceManager.isBTConnected(btAdapter.getRemoteDevice(address))){
                            isConnected = true;
                            break;
                        }
                    }

                    if(!isConnected){
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"PowerOnActivity run waited connecting timeout.");

                        // The failure dialog is posted from here, so run() only restores the view
                        // state when this returns false.
                        connectionFailed();
                    }
                } catch (Exception e) {
                    // Covers an interrupted sleep or a failing connection request: the result is
                    // false and the failure dialog is posted.
                    isConnected = false;
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, e.getMessage());
                    connectionFailed();
                }
            }

            return isConnected;
        }
    }
}
