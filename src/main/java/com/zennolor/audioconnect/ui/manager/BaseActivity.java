package com.zennolor.audioconnect.ui.manager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.gaia.util.TransitionHelper;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.ui.view.SelectDeviceActivity;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.lorvevel.zui.view.SelectDeviceActivityZui;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.ServiceManager;
import com.zennolor.audioconnect.receiver.BluetoothStateReceiver;
import com.zennolor.audioconnect.ui.view.SplashActivity;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.LogStorage;
import com.zennolor.audioconnect.util.LogStorageListener;
import com.zennolor.audioconnect.util.MyLifecycleHandler;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.zui.view.CheckLocationActivityZui;
import com.zennolor.audioconnect.zui.view.FindMeActivityZui;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.disposables.CompositeDisposable;
import jp.melvalia.lib.baristacore.BaristaAPI;

/**
 * Base of the app's screens. It hands over to the connected view when the headset connects,
 * returns to device selection when it is lost, starts screens through MyLifecycleHandler so that
 * a start requested in the background happens once the app is in front again, and holds the
 * shared helpers of the trouble guide, the web pages and the find-me service.
 */
public class BaseActivity extends AppCompatActivity implements BluetoothStateReceiver.BluetoothA2dpListener {
    /**
     * Seconds waited for the headset data after a connection, as at start-up.
     */
    private static final int CONNECTED_VIEW_FAIL_SAFE_TIME = 20 * 1000;
    private static final int REVIEW_SELECT_DEVICE_DELAY = 1000;
    private static final int RECONNECT_FAIL_SAFE_TIME = 20 * 1000;
    private static final int GAIA_CONNECT_TIMEOUT = 30 * 1000;

    /**
     * Connect watchdog of the gaia flow; TransitionHelper cancels it once connected.
     */
    public static Timer baristaConnectTimer = null;
    private static final CompositeDisposable gaiaDisposables = new CompositeDisposable();
    /**
     * Set once the launch screen has run in this process.
     */
    private static boolean isLaunched = false;

    public AlertDialog mProgressDialog;
    public String deviceVersion;
    public String deviceModelName;
    public ArrayList<String> modelList = new ArrayList<>();

    private DataStore dataStore;
    private MyLifecycleHandler myLifecycleHandler;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable connectedViewFailSafe;
    private Runnable reconnectFailSafe;
    private Runnable infoGetTimeout;
    private boolean isInfoGetTimeout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataStore = new DataStore(this);
        myLifecycleHandler = ((MyApplication) MyApplication.getAppContext()).getMyLifecycleHandler();
        int viewState = dataStore.getViewState();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BaseActivity onCreate: " + getClass().getSimpleName() + ", viewState was " + viewState);
        if (viewState == ViewState.ViewStateEnum.STATE_LAUNCHING.getId()) {
            isLaunched = true;
        } else if (!isLaunched && savedInstanceState != null) {
            // Restored by the system in a new process: the headset session and the start-up
            // checks are gone, so the app starts again from the launch screen.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "BaseActivity onCreate: restored without launch, so restart from SplashActivity.");
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A screen requested while the app was in the background starts now.
        myLifecycleHandler.moveToCalledActivityOnBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setBtA2dpListener();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //region Screen transition
    /**
     * Starts the screen now when the app is in front, else when it comes to the front again.
     */
    public void startActivityAssumedAsync(Intent intent, Activity activity) {
        myLifecycleHandler.startActivityOnAsync(intent, activity);
    }

    /**
     * A headset connected: after its data is read, a registered headset opens the main screen and
     * a new one the add-new screens. Without the data in time, the device list opens again.
     */
    protected void moveToConnectedView(BluetoothDevice device) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BaseActivity moveToConnectedView: " + getClass().getSimpleName());
        clearReconnectFailSafe();
        if (device == null || Constants.getDeviceModelLorvevel(device.getName()) == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "BaseActivity moveToConnectedView: device was not a target of this app.");
            return;
        }
        final String bdAddress = device.getAddress();
        BluetoothDeviceInfo selectInfo = new BluetoothDeviceInfo(device, true);
        BluetoothDevice pairDevice = DeviceManager.getInstance().getPairBluetoothDevice(bdAddress);
        if (pairDevice != null) {
            selectInfo.setLeAudio(true);
            selectInfo.setPairDevice(pairDevice);
        }
        DeviceManager.getInstance().setSelectBluetoothDevice(selectInfo);
        dataStore.setViewState(ViewState.ViewStateEnum.STATE_CHANGING_CONNECT);
        dataStore.setModeChanging(true);
        DeviceManager.getInstance().clearAllChipSetSession();
        final DeviceMmi dMmi = DeviceManager.getInstance().getDeviceMmi(bdAddress);
        if (dMmi == null) {
            dataStore.setModeChanging(false);
            reviewSelectDevice();
            return;
        }

        if (connectedViewFailSafe != null) {
            handler.removeCallbacks(connectedViewFailSafe);
        }
        connectedViewFailSafe = () -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "BaseActivity moveToConnectedView: no headset data in time.");
            connectedViewFailSafe = null;
            dMmi.getDataAcquisitionManager().getMediumDataAcquired().removeObservers(this);
            dMmi.getIsGetFwUpdatePromote().removeObservers(this);
            dataStore.setModeChanging(false);
            reviewSelectDevice();
        };
        handler.postDelayed(connectedViewFailSafe, CONNECTED_VIEW_FAIL_SAFE_TIME);

        dMmi.getDataAcquisitionManager().getMediumDataAcquired().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean acquired) {
                if (acquired != null && acquired) {
                    dMmi.getDataAcquisitionManager().getMediumDataAcquired().removeObserver(this);
                    dMmi.afterGetMediumData();
                    checkAndMoveToConnectedView(dMmi, bdAddress);
                }
            }
        });
        dMmi.getIsGetFwUpdatePromote().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isPromote) {
                if (isPromote != null) {
                    dMmi.getIsGetFwUpdatePromote().removeObserver(this);
                    checkAndMoveToConnectedView(dMmi, bdAddress);
                }
            }
        });
    }

    /**
     * Either value may come last; it goes on once both are there.
     */
    private void checkAndMoveToConnectedView(DeviceMmi dMmi, String bdAddress) {
        Boolean isPromote = dMmi.getIsGetFwUpdatePromote().getValue();
        Boolean isMedium = dMmi.getDataAcquisitionManager().getMediumDataAcquired().getValue();
        DeviceMmiConstants modelId = dMmi.getModelId().getValue();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BaseActivity checkAndMoveToConnectedView: promote was " + isPromote
                + ", medium was " + isMedium + ", modelId was " + modelId);
        if (isPromote == null || isMedium == null || !isMedium
                || modelId == null || modelId == DeviceMmiConstants.MODEL_NAME_UNSET || connectedViewFailSafe == null) {
            return;
        }
        handler.removeCallbacks(connectedViewFailSafe);
        connectedViewFailSafe = null;
        dataStore.setModeChanging(false);
        if (!dataStore.getNickname(bdAddress).isEmpty() && !dataStore.getmodelID(bdAddress).isEmpty()) {
            Intent intent = new Intent(this, MainActivityZui.class);
            intent.putExtra("DEVICE_ADDRESS", bdAddress);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityAssumedAsync(intent, this);
        } else {
            AddNewViewManager addNewViewManager = new AddNewViewManager();
            addNewViewManager.moveToFirstAddNewView(this,
                    addNewViewManager.getFirstAddNewView(bdAddress, null, false), modelId.getInt());
        }
        finish();
    }

    /**
     * Hands a gaia headset over to the gaia screens: connects it and, once the connection is
     * valid, TransitionHelper opens the gaia main or setup screen. Without a connection in time,
     * the connection selection opens again.
     */
    public static void moveToConnectedGaiaView(Activity activity, BluetoothDevice device) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BaseActivity moveToConnectedGaiaView:");
        gaiaDisposables.clear();
        BaristaAPI.Bluetooth bluetooth = new BaristaAPI.Bluetooth();
        if (device.equals(bluetooth.getConnectedA2dpDevice())) {
            new BaristaAPI.Gaia().connect(device);
        } else {
            bluetooth.connectBasicProfiles(device, 10000);
        }
        if (baristaConnectTimer != null) {
            baristaConnectTimer.cancel();
        }
        baristaConnectTimer = new Timer();
        baristaConnectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(() -> {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "BaseActivity moveToConnectedGaiaView: connection timeout.");
                    baristaConnectTimer = null;
                    gaiaDisposables.clear();
                    if (!activity.isFinishing()) {
                        TransitionHelper.INSTANCE.gotoSelectConnection(activity, false);
                    }
                });
            }
        }, GAIA_CONNECT_TIMEOUT);
        TransitionHelper.INSTANCE.enterMainWhenConnected(activity, gaiaDisposables);
    }

    /**
     * Back to the device list, as the only screen, leaving the current headset session.
     */
    public void reviewSelectDevice() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BaseActivity reviewSelectDevice: " + getClass().getSimpleName());
        startSelectDevice(null);
    }

    /**
     * reviewSelectDevice after a second, so the headset can finish dropping its link first.
     */
    public void reviewSelectDeviceDelay() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BaseActivity reviewSelectDeviceDelay:");
        handler.postDelayed(this::reviewSelectDevice, REVIEW_SELECT_DEVICE_DELAY);
    }

    /**
     * reviewSelectDevice after a cancelled firmware transfer; the device list shows the
     * cancel error.
     */
    public void reviewSelectDeviceCancelFOtaFailSafe() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BaseActivity reviewSelectDeviceCancelFOtaFailSafe:");
        startSelectDevice(SelectDeviceActivity.ACTION_CANCEL_FOTA_FAIL_SAFE);
    }

    /**
     * reviewSelectDevice after a connection failed; the device list reads the failure from
     * DataStore.
     */
    protected void gotoSelectDeviceConnectionFailed() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BaseActivity gotoSelectDeviceConnectionFailed:");
        dataStore.setConnectionFailed();
        startSelectDevice(null);
    }

    private void startSelectDevice(String action) {
        clearReconnectFailSafe();
        dataStore.setModeChanging(false);
        DeviceManager.getInstance().clearDeviceMmi();
        dataStore.setViewState(ViewState.ViewStateEnum.STATE_SELECT_DEVICE);
        Intent intent = new Intent(this, SelectDeviceActivityZui.class);
        intent.setAction(action);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityAssumedAsync(intent, this);
        finish();
    }

    public void moveToFindMe(String bdAddress) {
        moveToFindMe(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bdAddress));
    }

    public void moveToFindMe(BluetoothDevice device) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BaseActivity moveToFindMe:");
        Intent intent = new Intent(this, FindMeActivityZui.class);
        intent.putExtra(FindMeActivityZui.VALUE_OF_DEVICE, device);
        startActivityAssumedAsync(intent, this);
    }

    public void moveToCheckLocation() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BaseActivity moveToCheckLocation:");
        startActivityAssumedAsync(new Intent(this, CheckLocationActivityZui.class), this);
    }
    //endregion

    //region Bluetooth
    @Override
    public void btA2dpOn(BluetoothDevice device) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BaseActivity btA2dpOn: " + getClass().getSimpleName());
        btA2dpOnProcess(device);
    }

    @Override
    public void btA2dpOff(BluetoothDevice device) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BaseActivity btA2dpOff: " + getClass().getSimpleName());
        btA2dpOffProcess(device);
    }

    /**
     * A connection moves to the connected view only while a device is chosen or in use; during
     * the start-up checks, a connection being made and a headset restart it is left alone.
     */
    public void btA2dpOnProcess(BluetoothDevice device) {
        int viewState = dataStore.getViewState();
        if (dataStore.isModeChanging()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BaseActivity btA2dpOnProcess: mode changing.");
        } else if (viewState == ViewState.ViewStateEnum.STATE_SELECT_DEVICE.getId()
                || viewState == ViewState.ViewStateEnum.STATE_CONNECT_DEVICE.getId()
                || viewState == ViewState.ViewStateEnum.STATE_UPDATE.getId()) {
            moveToConnectedView(device);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BaseActivity btA2dpOnProcess: viewState was " + viewState);
        }
    }

    /**
     * Losing the selected headset returns to the device list, except while it restarts after a
     * setting change.
     */
    public void btA2dpOffProcess(BluetoothDevice device) {
        if (!dataStore.isModeChanging() && isDisconnectConnectingDevice(device)) {
            reviewSelectDevice();
        }
    }

    /**
     * @return true when the device that dropped is the selected one (or its LE Audio pair)
     */
    public boolean isDisconnectConnectingDevice(BluetoothDevice device) {
        String selectAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        boolean result = false;
        if (device != null && !selectAddress.isEmpty()) {
            BluetoothDevice pairDevice = DeviceManager.getInstance().getPairBluetoothDevice(selectAddress);
            result = device.getAddress().equals(selectAddress)
                    || (pairDevice != null && device.getAddress().equals(pairDevice.getAddress()));
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BaseActivity isDisconnectConnectingDevice: returned " + result);
        return result;
    }

    /**
     * Asks the phone to connect the previous device again; its connection then goes on through
     * btA2dpOn. Without it in time, the device list opens.
     */
    public void reconnectPreviousConnectedDevice(String disconnectedAddress, String previousAddress, Activity activity) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BaseActivity reconnectPreviousConnectedDevice: disconnected was "
                + disconnectedAddress + ", previous was " + previousAddress);
        if (previousAddress == null || previousAddress.isEmpty()) {
            reviewSelectDevice();
            return;
        }
        DeviceManager.getInstance().connectionBluetooth(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(previousAddress));
        clearReconnectFailSafe();
        reconnectFailSafe = () -> {
            reconnectFailSafe = null;
            if (!activity.isFinishing()) {
                reviewSelectDevice();
            }
        };
        handler.postDelayed(reconnectFailSafe, RECONNECT_FAIL_SAFE_TIME);
    }

    private void clearReconnectFailSafe() {
        if (reconnectFailSafe != null) {
            handler.removeCallbacks(reconnectFailSafe);
            reconnectFailSafe = null;
        }
    }

    /**
     * Makes this screen the A2DP listener again, for example after a dialog took it over.
     */
    public void setBtA2dpListener() {
        BluetoothStateReceiver.setBtA2dpListener(this, getClass().getSimpleName());
    }

    public void removeListener() {
        BluetoothStateReceiver.setBtA2dpListener(null, getClass().getSimpleName());
    }
    //endregion

    //region Find me service
    public void startServiceManager() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BaseActivity startServiceManager:");
        startForegroundService(new Intent(this, ServiceManager.class));
    }

    public void stopServiceManager() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BaseActivity stopServiceManager:");
        stopService(new Intent(this, ServiceManager.class));
    }
    //endregion

    //region Trouble guide
    /**
     * Sends the answer to "are you in trouble" (0 to 3) when the log is agreed.
     */
    public void startLogUploadTrouble(int isTroubleNum) {
        DataUploadManager manager = makeLogUploadManager();
        manager.startLogUpload(manager.getLogJSONString("isTrouble", modelList, isTroubleNum, "", false), "isTrouble");
    }

    /**
     * Sends the answer to "was it solved" when the log is agreed.
     */
    public void startLogUploadResolve(boolean isResolved) {
        DataUploadManager manager = makeLogUploadManager();
        manager.startLogUpload(manager.getLogJSONString("isResolved", modelList, 0, "", isResolved), "isResolved");
    }

    private DataUploadManager makeLogUploadManager() {
        DataUploadManager manager = new DataUploadManager(this);
        manager.setUploadDate();
        manager.setDeviceVersion(deviceVersion);
        manager.setModelName(deviceModelName);
        manager.setDeviceToken(dataStore.getDeviceToken());
        return manager;
    }

    /**
     * Limits the wait for the trouble guide: when it runs out, the listener gets an empty
     * failure answer, and releaseInfoGetTimer then returns false.
     */
    public void infoGetTimer(LogStorageListener listener) {
        releaseInfoGetTimer();
        infoGetTimeout = () -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "BaseActivity infoGetTimer: timed out.");
            infoGetTimeout = null;
            isInfoGetTimeout = true;
            listener.onResponse(LogStorage.REQUEST_CODE.REQUEST_OKOMARIGOTO, -1, "");
        };
        handler.postDelayed(infoGetTimeout, Constants.getTimeoutSeconds() * 1000L);
    }

    /**
     * @return false when the wait had run out
     */
    public boolean releaseInfoGetTimer() {
        if (infoGetTimeout != null) {
            handler.removeCallbacks(infoGetTimeout);
            infoGetTimeout = null;
        }
        boolean result = !isInfoGetTimeout;
        isInfoGetTimeout = false;
        return result;
    }

    public void progressDialogClose() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }
    //endregion

    //region Web pages
    /**
     * Each opens its page in the browser; noBrowserDialog is shown when there is none.
     */
    public boolean gotoMaintenanceWebPage(DeviceMmiConstants modelId, AlertDialog noBrowserDialog) {
        if (modelId == null) {
            return false;
        }
        return gotoWebPage(getString(Constants.getMaintenanceUrlResorceId(modelId)), noBrowserDialog);
    }

    public boolean gotoChargeCleaningWebPage(DeviceMmiConstants modelId, AlertDialog noBrowserDialog) {
        if (modelId == null) {
            return false;
        }
        return gotoWebPage(getString(Constants.getChargeCleaningUrlResorceId(modelId)), noBrowserDialog);
    }

    public boolean gotoContactusWebPage(AlertDialog noBrowserDialog) {
        return gotoWebPage(getString(R.string.url_web_contact_us), noBrowserDialog);
    }

    public boolean gotoRegisterProductsWebPageForSetting(AlertDialog noBrowserDialog) {
        return gotoWebPage(getString(R.string.url_web_register_products), noBrowserDialog);
    }

    private boolean gotoWebPage(String url, AlertDialog noBrowserDialog) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BaseActivity gotoWebPage: " + url);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            if (noBrowserDialog != null) {
                noBrowserDialog.show();
            }
        }
        return true;
    }
    //endregion
}
