/*
 * Works out which screen to open at app launch and after each setup screen (notification
 * permission, EULA, privacy policy, Bluetooth check, pairing) by chaining the private
 * getNextViewFrom* methods. Each of these returns its own screen's intent while its condition is
 * unmet and otherwise falls through to the next. When the chain ends on a Lorvevel device,
 * getNextViewFromStartPairing sets connectToDeviceMmi. The public showNextView* method then holds
 * the intent in showDeviceViewAfterGetDeviceMmi, which observes the device object's LiveData until
 * medium data and firmware-promote info are both present, and checkAndGotoMain starts it. A static
 * main-thread handler runs a 20-second failsafe that falls back to SelectDeviceActivityZui;
 * resetFailSafeTimer and removeFailSafe control it.
 */
package com.zennolor.audioconnect.ui.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiLorvevel4;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiLorvevel5;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.lorvevel.zui.view.SelectDeviceActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.manager.ServiceConnectedDeviceManager;
import com.zennolor.audioconnect.manager.ServiceManager;
import com.zennolor.audioconnect.ui.view.EulaActivity;
import com.zennolor.audioconnect.ui.view.LaunchByFwPushActivity;
import com.zennolor.audioconnect.ui.view.NotificationPermissionActivity;
import com.zennolor.audioconnect.ui.view.PrivacyPolicyActivity;
import com.zennolor.audioconnect.ui.view.pairing.SelectModelActivity;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.zui.view.CheckBluetoothActivityZui;

/**
 * Each instance keeps its own navigation state (connectToDeviceMmi, mCount, isLaunchByFwPush), but
 * handler and runnable are static. The failsafe is therefore shared by all instances, and
 * removeFailSafe on any instance cancels a timer posted by another.
 */
public class StartupViewManager {
    /**
     * This key and the value below are put on every SelectDeviceActivityZui intent built here, to
     * mark that the screen was opened from the startup flow.
     */
    public static final String EXTRA_KEY_FROM_STARTUP =
            StartupViewManager.class.getName() + ".EXTRA_KEY_FROM_STARTUP";
    public static final String EXTRA_VALUE_FROM_STARTUP =
            StartupViewManager.class.getName() + ".EXTRA_VALUE_FROM_STARTUP";

    /**
     * Given in seconds and multiplied by 1000 for postDelayed, so 20 becomes 20000 ms.
     */
    private static final int FAILSAFE_TIMEOUT = 20;
    /**
     * getNextViewFromStartPairing writes this extra and showDeviceViewAfterGetDeviceMmi reads it
     * back. An intent without it reads as NO_CHIPSET (0) and only takes the error-log branch.
     */
    private static final String EXTRA_CHIPSET =
            StartupViewManager.class.getName() + ".EXTRA_CHIPSET";
    private static final int NO_CHIPSET = 0;
    private static final int CHIPSET_LORVEVEL = 2;

    private Context mContext;
    private DataStore dataStore;
    private PermissionManager pManager;
    private DeviceManager dManager;
    /**
     * Used only in checkAndGotoMain, to turn the stored address back into a BluetoothDevice.
     */
    private BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Counts false notifications of mediumDataAcquired during one wait. It is reset to 0 on
     * success, when the failsafe fires, and on reaching 2.
     */
    private int mCount = 0;
    /**
     * One-shot flag: getNextViewFromStartPairing sets it and showDeviceViewAfterGetDeviceMmi
     * clears it. Because the getters fall through into each other, any public showNextView* whose
     * chain reaches pairing can see it true.
     */
    private boolean connectToDeviceMmi = false;
    /**
     * Stays false until SetLaunchByFwPushFlag is called. It is forwarded as the "LaunchByFwPush"
     * extra on the notification, EULA and privacy intents, and it routes
     * getNextViewFromCheckPermission to LaunchByFwPushActivity.
     */
    private boolean isLaunchByFwPush = false;
    /**
     * Bound to the main looper, so the failsafe runnable runs on the UI thread where it starts
     * activities.
     */
    static private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the single pending failsafe; null means no failsafe is pending.
     */
    static private Runnable runnable = null;
    /**
     * Assigned only for unit versions 4 and 5, from the matching device class.
     */
    protected MutableLiveData<Boolean> isErrconnectBle = null;

    /**
     * dManager is not set here; the getters assign it before they use it.
     */
    public StartupViewManager() {
        mContext = MyApplication.getAppContext();
        dataStore = new DataStore(mContext);
        pManager = PermissionManager.getInstance();
    }


    /**
     * アプリ起動時处理
     *
     * @param activity 元のactivity
     */
    public void showNextViewOnAppLaunch(BaseActivity activity) {
        // Recorded before the chain runs. getNextViewFromCheckPermission may overwrite it with
        // STATE_PERMISSION_OK during the call below, and the device wait later checks for that
        // state.
        dataStore.setViewState(ViewState.ViewStateEnum.STATE_LAUNCHING);
        // Must run before the flag check, because the getter chain is what sets
        // connectToDeviceMmi.
        final Intent nextIntent = getNextViewFromStart();
        if (connectToDeviceMmi) {
            // On the device path there is no 2-second delay and this activity is not finished
            // here; checkAndGotoMain finishes it once the device data is ready.
            showDeviceViewAfterGetDeviceMmi(activity, nextIntent);
        } else {
            // Sleeps 2 seconds on a worker thread so the launch screen stays up without blocking
            // the UI, then posts the start and finish calls back to the main looper.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //2秒スリープ
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupted sleep returns without navigating, so the launch screen
                        // stays where it is.
                        return;
                    }
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //アプリ通常時処理
                            activity.startActivityAssumedAsync(nextIntent, activity);
                            activity.finish();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * 通知許可画面からのView遷移
     *
     * @param activity activity
     */
    public void showNextViewFromNotificationPermission(BaseActivity activity) {
        //通知許可画面から遷移可能な次のActivityインテントを取得
        final Intent nextIntent = getNextViewFromNotificationPermission();
        // Same split as at launch, but the next screen is started at once with no delay.
        if (connectToDeviceMmi) {
            showDeviceViewAfterGetDeviceMmi(activity, nextIntent);
        } else {
            activity.startActivityAssumedAsync(nextIntent, activity);
            activity.finish();
        }
    }

    /**
     * EULA画面からのView遷移
     *
     * @param activity activity
     */
    public void showNextViewFromEula(BaseActivity activity) {
        //EULAから遷移可能な次のActivityインテントを取得
        final Intent nextIntent = getNextViewFromEula();
        if (connectToDeviceMmi) {
            showDeviceViewAfterGetDeviceMmi(activity, nextIntent);
        } else {
            activity.startActivityAssumedAsync(nextIntent, activity);
            activity.finish();
        }
    }

    /**
     * PrivacyPolicyからのView遷移
     *
     * @param activity activity
     */
    public void showNextViewFromPrivacyPolicy(BaseActivity activity) {
        //プライバシーポリシー画面から遷移可能な次のActivityインテントを取得
        final Intent nextIntent = getNextViewFromPrivacyPolicy();
        if (connectToDeviceMmi) {
            showDeviceViewAfterGetDeviceMmi(activity, nextIntent);
        } else {
            activity.startActivityAssumedAsync(nextIntent, activity);
            activity.finish();
        }
    }

    /**
     * 権限確認画面からのView遷移
     *
     * @param activity activity
     */
    public void showNextViewFromCheckPermission(BaseActivity activity) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "[class] StartUpViewManager [Method] showNextViewFromCheckPermission()");

        //パーミッション確認画面から遷移可能な次のActivityインテントを取得
        final Intent nextIntent = getNextViewFromCheckPermission();
        if (connectToDeviceMmi) {
            showDeviceViewAfterGetDeviceMmi(activity, nextIntent);
        } else {
            activity.startActivityAssumedAsync(nextIntent, activity);
            activity.finish();
        }
    }

    /**
     * デバイス接続画面からのView遷移
     *
     * @param activity activity
     */
    public void showNextViewFromStartPairing(BaseActivity activity) {
        //デバイス接続画面から遷移可能な次のActivityインテントを取得
        final Intent nextIntent = getNextViewFromStartPairing();
        if (connectToDeviceMmi) {
            showDeviceViewAfterGetDeviceMmi(activity, nextIntent);
        } else {
            activity.startActivityAssumedAsync(nextIntent, activity);
            activity.finish();
        }
    }

    /**
     * Clears the one-shot flag, then handles only the Lorvevel chipset. It replaces any earlier
     * failsafe, marks mode changing and clears chipset sessions. It then registers up to three
     * observers owned by the activity, on medium data, firmware promote info and, for versions 4
     * and 5, the BLE error flag. Each path that navigates also ends mode changing and removes the
     * failsafe.
     */
    private void showDeviceViewAfterGetDeviceMmi(BaseActivity activity,
                                                 final Intent intent) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] StartupViewManager " +
                "[Method]showDeviceViewAfterGetDeviceMmi");
        connectToDeviceMmi = false;

        // Written as an extra by getNextViewFromStartPairing() for registered Lorvevel devices.
        String bdAddress = intent.getStringExtra("DEVICE_ADDRESS");
        // A missing extra reads as NO_CHIPSET and falls to the error log at the end, so nothing is
        // started.
        int chipset = intent.getIntExtra(EXTRA_CHIPSET, NO_CHIPSET);
        // チップセットがAirohaの場合の処理
        if (chipset == CHIPSET_LORVEVEL) {
            // Cancels any pending failsafe before a new one is posted, so at most one is queued.
            removeFailSafe();
            dataStore.setModeChanging(true);
            DeviceManager.getInstance().clearAllChipSetSession();
            // Null when DeviceManager holds no device object for this address; the else branch
            // then only logs.
            DeviceMmi dMmi = DeviceManager.getInstance().getDeviceMmi(bdAddress);

            if (dMmi != null) {
                // Fires after 20 seconds without navigation. If the view state is not
                // permission-OK it gives up. If the app is in the background it reposts itself
                // every 20 seconds until the app is in the foreground. It then drops the medium
                // observers and the device object and opens SelectDeviceActivityZui.
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "StartupViewManager " +
                                "showDeviceViewAfterGetDeviceMmi: waited modelId observer to detect onChanged, but no reaction in 20 seconds, " +
                                "so move to SelectDeviceActivity as fail safe.");
                        // Reset so that a later wait counts false notifications from zero.
                        mCount = 0;
                        if (dataStore == null || dataStore.getViewState() != ViewState.ViewStateEnum.STATE_PERMISSION_OK.getId()) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "StartupViewManager " +
                                    "showDeviceViewAfterGetDeviceMmi: viewState was not STATE_PERMISSION_OK.");
                            return;
                        }
                        // アプリがフォアグラウンドに来るのを待つため、定期的に確認
                        if (!((MyApplication) MyApplication.getAppContext()).getMyLifecycleHandler().isAppForeground()) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "StartupViewManager " +
                                    "showDeviceViewAfterGetDeviceMmi: app was background, so reset fail safe task.");
                            // Reposts this same instance. The static runnable field still points
                            // to it, so removeFailSafe can still cancel the repost.
                            handler.postDelayed(this, FAILSAFE_TIMEOUT * 1000);
                            return;
                        }
                        // removeObservers(activity) drops every observer the activity owns on this
                        // LiveData, including the one registered below.
                        dMmi.getDataAcquisitionManager()
                                .getMediumDataAcquired().removeObservers(activity);
                        DeviceManager.getInstance().clearDeviceMmi();

                        dataStore.setModeChanging(false);
                        // 起動時はSelectDeviceをフォアグラウンドにする
                        Intent intent = new Intent(mContext, SelectDeviceActivityZui.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Combined with CLEAR_TASK, SelectDeviceActivityZui becomes the only
                        // screen in a new task.
                        intent.putExtra(EXTRA_KEY_FROM_STARTUP, EXTRA_VALUE_FROM_STARTUP);
                        activity.startActivityAssumedAsync(intent, activity);
                        removeFailSafe();
                    }
                };
                // The timer starts before the observers are attached. LiveData hands an
                // already-held value to an observer once its owner is started, so the success path
                // can run soon after this.
                handler.postDelayed(runnable, FAILSAFE_TIMEOUT * 1000);
                // mediumDataAcquired監視開始
                dMmi.getDataAcquisitionManager()
                        .getMediumDataAcquired().observe(activity, new Observer<Boolean>() {
                            @Override
                            public void onChanged(Boolean allDataAcquired) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "StartupViewManager " +
                                        "showDeviceViewAfterGetDeviceMmi: allDataAcquired onChanged allDataAcquired = "
                                        + allDataAcquired);
                                // Null values are ignored. On true, navigation happens only if the
                                // promote info is already non-null; otherwise the promote observer
                                // below calls checkAndGotoMain later. In effect, whichever of the
                                // two values arrives second triggers the screen change.
                                if (allDataAcquired != null && allDataAcquired) {
                                    // Medium接続の準備ができた場合、次画面へ遷移する
                                    dMmi.afterGetMediumData();
                                    checkAndGotoMain(dMmi, activity, bdAddress, intent);
                                    // Removes itself after the first true so that later changes
                                    // don't navigate again.
                                    dMmi.getDataAcquisitionManager()
                                            .getMediumDataAcquired().removeObserver(this);
                                    mCount = 0;
                                } else {
                                    // falseが2回以上通知された場合デバイス設定を解除する
                                    if (allDataAcquired != null) {
                                        // Example: false then false gives mCount 1, then 2, and
                                        // the wait gives up and falls back to SelectDevice. A
                                        // single false followed by true succeeds.
                                        mCount++;
                                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "StartupViewManager " +
                                                "showDeviceViewAfterGetDeviceMmi: allDataAcquired onChanged mCount = "
                                                + mCount);
                                        if (mCount >= 2) {
                                            mCount = 0;
                                            // On this early return the observer stays registered
                                            // and the count has restarted from 0, so two more
                                            // falses are needed.
                                            if (dataStore == null || dataStore.getViewState() != ViewState.ViewStateEnum.STATE_PERMISSION_OK.getId()) {
                                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "StartupViewManager " +
                                                        "showDeviceViewAfterGetDeviceMmi: allDataAcquired onChanged " +
                                                        "viewState was not STATE_PERMISSION_OK.");
                                                return;
                                            }
                                            dMmi.getDataAcquisitionManager()
                                                    .getMediumDataAcquired().removeObserver(this);
                                            // Drops the device object before falling back, so the
                                            // next screen starts without it.
                                            DeviceManager.getInstance().clearDeviceMmi();
                                            dataStore.setModeChanging(false);
                                            // 起動時はSelectDeviceをフォアグラウンドにする
                                            Intent intent = new Intent(mContext,
                                                    SelectDeviceActivityZui.class)
                                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intent.putExtra(EXTRA_KEY_FROM_STARTUP,
                                                    EXTRA_VALUE_FROM_STARTUP);
                                            activity.startActivityAssumedAsync(intent, activity);
                                            removeFailSafe();
                                        }
                                    }
                                }
                            }
                        });
                //ファームアップデート促進情報の取得を監視
                dMmi.getIsGetFwUpdatePromote().observe(activity, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isGetPromote) {
                        if (isGetPromote != null) {
                            checkAndGotoMain(dMmi, activity, bdAddress, intent);
                            dMmi.getIsGetFwUpdatePromote().removeObserver(this);
                        }
                    }
                });
                // for Lorvevel4/5 watch isErrconnectBle
                if (dMmi.getUnitVersion().getValue() >= Constants.UnitVersion.VERSION4
                        .getValue()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartupViewManager " +
                            "showDeviceViewAfterGetDeviceMmi: deviceMmi unitVersion is 4 over.");
                    if (dMmi.getUnitVersion().getValue() ==
                            Constants.UnitVersion.VERSION4.getValue()) {
                        isErrconnectBle =
                                ((DeviceMmiLorvevel4) dMmi).getIsErrconnectBle();
                    } else if (dMmi.getUnitVersion().getValue() ==
                            Constants.UnitVersion.VERSION5.getValue()) {
                        isErrconnectBle =
                                ((DeviceMmiLorvevel5) dMmi).getIsErrconnectBle();
                    }
                    // A true value abandons the wait and goes to SelectDevice, but only while the
                    // view state is permission-OK. False values are only logged.
                    isErrconnectBle.observe(activity, aBoolean -> {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartupViewManager " +
                                "showDeviceViewAfterGetDeviceMmi: isErrconnectBle observe aBoolean is " +
                                aBoolean.toString());
                        if (aBoolean) {
                            if (dataStore == null || dataStore.getViewState() != ViewState.ViewStateEnum.STATE_PERMISSION_OK.getId()) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "StartupViewManager " +
                                        "showDeviceViewAfterGetDeviceMmi: allDataAcquired onChanged " +
                                        "viewState was not STATE_PERMISSION_OK.");
                                return;
                            }
                            // Only the medium observers are removed here. The promote and BLE
                            // observers stay until they remove themselves or their activity's
                            // lifecycle ends.
                            dMmi.getDataAcquisitionManager()
                                    .getMediumDataAcquired().removeObservers(activity);
                            DeviceManager.getInstance().clearDeviceMmi();

                            dataStore.setModeChanging(false);
                            // 起動時はSelectDeviceをフォアグラウンドにする
                            Intent selectIntent = new Intent(mContext, SelectDeviceActivityZui.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            selectIntent.putExtra(EXTRA_KEY_FROM_STARTUP, EXTRA_VALUE_FROM_STARTUP);
                            activity.startActivityAssumedAsync(selectIntent, activity);
                            removeFailSafe();
                        }
                    });
                }
            } else {
                // Mode changing is cleared and no failsafe is left posted, because removeFailSafe
                // already ran above. The current activity stays on screen.
                dataStore.setModeChanging(false);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "StartupViewManager " +
                        "showDeviceViewAfterGetDeviceMmi: modelId of connecting device was incorrect for this app.");
            }
        } else {
            // Other chipsets only log; no screen is started and the current activity is not
            // finished.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "StartupViewManager " +
                    "showDeviceViewAfterGetDeviceMmi : chipset was " + chipset + ", it was invalid.");
        }
    }

    /**
     * Gate called from both the medium and promote observers. It returns silently unless promote
     * info is non-null, medium data is true, the model id is set, and DeviceManager still holds
     * the device for bdAddress. When all pass, it selects the device, then starts the held intent
     * (registered) or the add-new flow (unregistered), and finishes the activity.
     */
    private void checkAndGotoMain(DeviceMmi mmi, BaseActivity activity, String
            bdAddress, Intent intent) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartupViewManager checkAndGotoMain:");
        Boolean isPromote = mmi.getIsGetFwUpdatePromote().getValue();
        Boolean isFinishMedium = mmi.getDataAcquisitionManager()
                .getMediumDataAcquired().getValue();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartupViewManager checkAndGotoMain: " +
                "isGetFwUpdatePromote was " + isPromote + ", mediumDataAcquired was " + isFinishMedium);
        // Example: promote null and medium true gives no action here; the promote observer's later
        // call finds both values set and proceeds.
        if (isPromote != null && isFinishMedium != null && isFinishMedium) {
            DeviceMmiConstants modelId = mmi.getModelId().getValue();
            if (modelId == null || modelId == DeviceMmiConstants.MODEL_NAME_UNSET) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "StartupViewManager " +
                        "checkAndGotoMain: modelId was null or UNSET.");
                return;
            }
            // Returns if the device object now held belongs to another address than the one this
            // wait started for.
            if (!DeviceManager.getInstance().getDeviceMmiBDAddress().equals(bdAddress)) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "StartupViewManager checkAndGotoMain: " +
                        "current deviceMmi was not equal.");
                return;
            }
            // The failsafe is cancelled only after every check passes, so a failed check leaves
            // the timer running as the fallback.
            removeFailSafe();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartupViewManager checkAndGotoMain: modelId " +
                    "was " + modelId.getInt());
            // 選択デバイスを設定
            BluetoothDevice btDevice = btAdapter.getRemoteDevice(bdAddress);
            // The true argument is passed through to BluetoothDeviceInfo for the selected device.
            DeviceManager.getInstance().setSelectBluetoothDevice(new BluetoothDeviceInfo(btDevice, true));

            // Stops any further medium notifications from reaching this activity's observers
            // before it navigates.
            mmi.getDataAcquisitionManager().getMediumDataAcquired().removeObservers(activity);
            //DataStoreにbluetoothデバイスが登録されているかチェック
            if (isDeviceRegistered(bdAddress)) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartupViewManager checkAndGotoMain: " +
                        "device is registered.");
                dataStore.setModeChanging(false);
                //bluetoothがDataStoreに登録されている場合、次画面に遷移
                activity.startActivityAssumedAsync(intent, activity);
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartupViewManager checkAndGotoMain: " +
                        "device is not registered.");
                dataStore.setModeChanging(false);
                //bluetoothがDataStoreに未登録の場合、追加登録画面に遷移
                new AddNewViewManager().moveToFirstAddNewView(activity, intent, modelId.getInt());
            }
            // Runs after either branch, so the screen that waited is always closed once navigation
            // starts.
            activity.finish();
        }
    }

    /**
     * Restarts the 20-second countdown from now. The runnable is copied first because
     * removeFailSafe nulls the field. With nothing pending this does nothing and never creates a
     * failsafe.
     */
    public void resetFailSafeTimer() {
        if (runnable != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartupViewManager resetFailSafeTimer:");
            Runnable copy = runnable;
            removeFailSafe();
            runnable = copy;
            handler.postDelayed(runnable, FAILSAFE_TIMEOUT * 1000);
        }
    }

    /**
     * Calling it when nothing is pending only logs, so callers may call it more than once.
     */
    public void removeFailSafe() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartupViewManager removeFailSafe:");
        if (runnable != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartupViewManager removeFailSafe: " +
                    "runnable was not null.");
            handler.removeCallbacks(runnable);
            runnable = null;
        }
    }

    /**
     * アプリ起動時のIntentを取得
     *
     * @return next intent
     */
    private Intent getNextViewFromStart() {
        // Chain order: notification permission, EULA, privacy policy, Bluetooth, then permission
        // state and pairing.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] StartUpViewManager [Method] " +
                "getNextViewFromStart()");
        //通知許可画面が表示されていない場合
        if (Build.VERSION_CODES.TIRAMISU <= Build.VERSION.SDK_INT) {
            // Only on API 33 (TIRAMISU) and up, until dataStore records that the screen was shown.
            // Below 33 this step is skipped.
            if (!dataStore.isNotificationPermissionShowed()) {
                return new Intent(mContext, NotificationPermissionActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("LaunchByFwPush", isLaunchByFwPush);
            }
        }
        //遷移可能な次のActivityインテントを取得
        return getNextViewFromNotificationPermission();
    }

    /**
     * 通知許可画面Activity遷移Intentを取得
     *
     * @return intent
     */
    private Intent getNextViewFromNotificationPermission() {
        //EULA画面Activity遷移Intentを取得
        if (!isEulaAgreed()) {
            // Returned while no EULA agreement is stored; otherwise the chain moves to the privacy
            // check.
            return new Intent(mContext, EulaActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("LaunchByFwPush", isLaunchByFwPush);
        }
        //遷移可能な次のActivityインテントを取得
        return getNextViewFromEula();
    }

    /**
     * EULA画面Activity遷移Intentを取得
     *
     * @return intent
     */
    private Intent getNextViewFromEula() {
        // The privacy screen is returned when no agreement key is stored or when
        // dataStore.isHigherNowPrivacyPolicyVersion() is true.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] StartUpViewManager [Method] " +
                "getNextViewFromEula()");
        //プライバシーポリシーの同意キーの有無とバージョンをチェック
        if (!dataStore.hasPrivacyPolicyAgreeKey() ||
                dataStore.isHigherNowPrivacyPolicyVersion()) {
            //プライバシーポリシー画面Activity遷移Intentを取得
            return new Intent(mContext, PrivacyPolicyActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("LaunchByFwPush", isLaunchByFwPush);
        }
        //遷移可能な次のActivityインテントを取得
        return getNextViewFromPrivacyPolicy();
    }

    /**
     * プライバシーポリシー画面Activity遷移Intentを取得
     *
     * @return intent
     */
    private Intent getNextViewFromPrivacyPolicy() {
        // launchService runs every time the chain passes this point, whichever screen started it,
        // so services can be started again on later passes.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] StartUpViewManager [Method] " +
                "getNextViewFromPrivacyPolicy()");
        //サービス起動
        launchService();

        //BluetoothがONかOFFかチェック
        if (pManager.isBluetoothEnabled()) {
            // Bluetooth must be on and permitted to continue. In both failure cases the result is
            // CheckBluetoothActivityZui.
            if (pManager.isBluetoothPermission()) {   //Bluetoothパーミッションチェック
                return getNextViewFromCheckPermission();
            } else {
                //Bluetooth確認画面Activity遷移Intentを取得
                return new Intent(mContext, CheckBluetoothActivityZui.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else {
            return new Intent(mContext, CheckBluetoothActivityZui.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    /**
     * 権限確認画面Activity遷移Intentを取得
     *
     * @return intent
     */
    private Intent getNextViewFromCheckPermission() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] StartUpViewManager [Method] " +
                "getNextViewFromCheckPermission()");
        // The permission-OK state is stored here; the device wait and failsafe act only while it
        // holds.
        dataStore.setViewState(ViewState.ViewStateEnum.STATE_PERMISSION_OK);
        //ペアリング済端末数を取得
        dManager = DeviceManager.getInstance();
        // Read before the push check, although the push path does not use it.
        int pairCount = dManager.getPairingBluetoothDeviceCount();
        //ローンチが通知によるものかチェック
        if (isLaunchByFwPush) {
            // A firmware-push launch wins over the paired-device count and does not set
            // connectToDeviceMmi.
            return new Intent(mContext, LaunchByFwPushActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        //接続済端末が0
        if (pairCount == 0) {
            // With no paired devices, model selection opens first.
            return new Intent(mContext, SelectModelActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            return getNextViewFromStartPairing();
        }
    }

    /**
     * ペアリング済端末Activity遷移Intentを取得
     *
     * @return intent
     */
    private Intent getNextViewFromStartPairing() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] StartUpViewManager [Method] " +
                "goNextViewFromStartPairing()");
        dManager = DeviceManager.getInstance();
        // Null means there is no device to resume, and the result is SelectDevice.
        BluetoothDeviceInfo btInfo = dManager.getDeviceConnectAndOnce();
        if (btInfo == null) {
            return returnSelectDevice();
        } else {
            // Set before the branches. The non-Lorvevel branches clear it again.
            connectToDeviceMmi = true;
            String bdAddress = btInfo.getBluetoothDevice().getAddress();

            // The four outcomes are: registered Lorvevel goes to MainActivityZui with the address
            // and chipset; unregistered Lorvevel goes to the add-new intent with the chipset; any
            // non-Lorvevel device goes to SelectDevice with the flag cleared.
            if (!isDeviceRegistered(bdAddress)) {   //DataStoreに登録されているかチェック
                // The Lorvevel check uses the Bluetooth device name. A non-null model from Constants
                // means Lorvevel.
                if (isChipsetLorvevel(btInfo.getBluetoothDevice().getName())) {
                    //bluetoothがDataStoreに未登録の場合、追加登録画面に遷移
                    Intent intent = new AddNewViewManager().getFirstAddNewView(bdAddress, null, false);
                    // The chipset extra sends showDeviceViewAfterGetDeviceMmi into its Lorvevel
                    // branch.
                    intent.putExtra(EXTRA_CHIPSET, CHIPSET_LORVEVEL);
                    return intent;
                } else {
                    connectToDeviceMmi = false;
                    return returnSelectDevice();
                }
            } else {    //DataStoreにbluetoothデバイスが登録されている
                //メイン画面に移行
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] StartUpViewManager [Method] " +
                        "goNextViewFromStartPairing()   go to MainActivity");
                if (isChipsetLorvevel(btInfo.getBluetoothDevice().getName())) {
                    // This intent is not started here; it is held until checkAndGotoMain sees both
                    // device values. SINGLE_TOP reuses an instance already on top.
                    Intent intent = new Intent(mContext, MainActivityZui.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("DEVICE_ADDRESS", bdAddress);
                    intent.putExtra(EXTRA_CHIPSET, CHIPSET_LORVEVEL);
                    return intent;
                } else {
                    connectToDeviceMmi = false;
                    return returnSelectDevice();
                }
            }
        }
    }

    /**
     * Unlike the failsafe intents, this one has no CLEAR_TASK flag.
     */
    private Intent returnSelectDevice() {
        // デバイス選択画面遷移Intentを取得
        Intent intent = new Intent(mContext, SelectDeviceActivityZui.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_KEY_FROM_STARTUP, EXTRA_VALUE_FROM_STARTUP);
        return intent;
    }

    /**
     * 内部メソッド
     */
    //データストアよりEULAへの同意があるかないかを取得
    private boolean isEulaAgreed() {
        boolean ret = dataStore.isEulaAgreed();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartupViewManager isEulaAgreed is " + ret);
        return ret;
    }

    /**
     * 接続デバイス登録状態チェック
     *
     * @param bdAddress address
     * @return is
     */
    private boolean isDeviceRegistered(String bdAddress) {
        // Both the nickname and the model id must be non-empty. Example: a nickname set with an
        // empty model id gives false.
        if (dataStore.getNickname(bdAddress).isEmpty() || dataStore.getmodelID(bdAddress).isEmpty()) {
            return false;
        }
        return true;
    }

    private boolean isChipsetLorvevel(String modelName) {
        return Constants.getDeviceModelLorvevel(modelName) != null;
    }

    /**
     * サービス起動
     */
    private void launchService() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartupViewManager launchService:");
        //バッググラウンド用位置情報取得サービス起動フラグ確認
        if (PermissionManager.getInstance().isGetLocationData()) {
            //バックグラウンド位置情報取得サービス起動
            if (((dataStore.isSerachEnabled()))) {
                // The location service needs both the location flag and the search setting.
                Intent serviceIntent = new Intent(mContext, ServiceManager.class);
                try {
                    // Any exception is only logged, so a failed service start does not stop the
                    // navigation that follows.
                    mContext.startForegroundService(serviceIntent);
                } catch (Exception e) {
                    Log.e("launchService", "Exception: " + e.getLocalizedMessage());
                }
            }
        }

        // The widget service starts only with Bluetooth permission and the widget display flag
        // set.
        if (PermissionManager.getInstance().isBluetoothPermission()) {
            if (DeviceManager.getInstance().isDisplayWidget()) {
                //Service起動
                Intent serviceIntent = new Intent(mContext, ServiceConnectedDeviceManager.class);
                try {
                    mContext.startForegroundService(serviceIntent);
                } catch (Exception e) {
                    Log.e("launchService", "Exception: " + e.getLocalizedMessage());
                }
            }

        }
    }

    /**
     * ローンチが通知によるものかどうかを設定する
     */
    public void SetLaunchByFwPushFlag(boolean isPush) {
        // Must be set before a showNextView* call for the computed intents to reflect the push
        // launch.
        isLaunchByFwPush = isPush;
    }
}
