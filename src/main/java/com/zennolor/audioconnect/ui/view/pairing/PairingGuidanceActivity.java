/*
 * Guides the user through model-specific pairing pages and then bonds a headset by address.
 * onCreate reads the model and pairing-type extras, picks the first guidance fragment in
 * serFragment, registers a pairing listener with BluetoothStateReceiver and prepares a receiver
 * for TECH_BOND_ACTION. startPairingSequence leads to pairing(), which asks CompanionDeviceManager
 * for devices whose names match a pattern, shows a spinner and arms a 15 s timeout. The chosen
 * device, or an address from the bond broadcast, goes to a background thread that calls createBond
 * and polls every 500 ms until the device is connected or time runs out. The UI thread, the
 * timeout Timer thread and the pairing thread all read and write the shared address, dialog and
 * timer fields.
 */
package com.zennolor.audioconnect.ui.view.pairing;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.companion.AssociationRequest;
import android.companion.BluetoothDeviceFilter;
import android.companion.CompanionDeviceManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.receiver.BluetoothStateReceiver;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.StartupViewManager;
import com.zennolor.audioconnect.ui.manager.ViewState;
import com.zennolor.audioconnect.ui.view.pairing.fragment.OvhPage1Fragment;
import com.zennolor.audioconnect.ui.view.pairing.fragment.OvhPage2Fragment;
import com.zennolor.audioconnect.ui.view.pairing.fragment.TwsPairingBinauralBothTouchKeepFragment;
import com.zennolor.audioconnect.ui.view.pairing.fragment.TwsPairingBinauralConfirmTheWearedFragment;
import com.zennolor.audioconnect.ui.view.pairing.fragment.TwsPairingBinauralPutInTheCase1Fragment;
import com.zennolor.audioconnect.ui.view.pairing.fragment.TwsPairingBinauralToneSoundedFragment;
import com.zennolor.audioconnect.ui.view.pairing.fragment.TwsPairingBinauralVoiceConfirmationFragment;
import com.zennolor.audioconnect.ui.view.pairing.fragment.TwsPairingBinauralWearingGuidanceFragment;
import com.zennolor.audioconnect.ui.view.pairing.fragment.TwsPairingTypeFastPage1Fragment;
import com.zennolor.audioconnect.ui.view.pairing.fragment.TwsPairingTypeFastPage2Fragment;
import com.zennolor.audioconnect.ui.view.pairing.fragment.TwsPairingTypeSecondPage1Fragment;
import com.zennolor.audioconnect.ui.view.pairing.fragment.TwsPairingTypeSecondPage2Fragment;
import com.zennolor.audioconnect.ui.view.pairing.fragment.TwsPairingTypeSecondPage3Fragment;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Pairing Guidance Activity
 */
public class PairingGuidanceActivity extends BaseActivity {
    /**選択されたデバイスモデル*/
    private Constants.DeviceModel selectedDeviceModel = null;
    /** 選択画面から遷移したかを判定する */
    private boolean fromSelect;
    /**
     * Page override read from "PAIRING_PAGE" only in test mode; 0 or any unmatched value selects
     * the first page of the chosen flow in serFragment.
     */
    private Integer testPage = 0;
    /**
     * Overwritten in onCreate with a default of false when the extra is missing; true selects the
     * fast-type pages for models without binaural pairing.
     */
    private boolean isPairingTypeFirst = true;
    // パーミッション
    private PermissionManager permissionManager = PermissionManager.getInstance();

    //Broad受信用ウェイトタイマー
    private Timer timer;
    //BluetoothPairingの受信用クラス
    private BluetoothStateReceiver.BluetoothPairingListener pairingListener = null;

    /**
     * Bound to the main looper so the pairing thread can post the timeout dialog onto the UI
     * thread.
     */
    final private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set on the UI thread by onActivityResult or BondBroadcastReceiver just before
     * startPairingThread; the thread copies it once at start, so later writes do not redirect a
     * running poll.
     */
    private String address = "";
    /**
     * Sleep between bond checks in the pairing thread, and also the amount added to its
     * elapsed-time counter on each pass.
     */
    final private int interval_ms = 500;

    /**
     * Compared with the counter only after a sleep and before it is increased, so the loop gives
     * up when the counter reaches 15500, i.e. after 32 sleeps of 500 ms (16 s plus call time).
     */
    final private  int timeout_ms = 15000;

    /**
     * Recreated on every pairing() call; dismissed when the chooser returns, when scanFailure
     * runs, or in onPause.
     */
    private ProgressDialog loadingDialog;
    private CompanionDeviceManager deviceManager;
    private AssociationRequest pairingRequest;

    /**
     * Created by onActivityResult or BondBroadcastReceiver and dismissed by the pairing thread,
     * the pairing listener or onPause; null until the first bond attempt.
     */
    private ProgressDialog bondingDialog = null;

    /**
     * Ties the chooser launched in onDeviceFound to the matching branch in onActivityResult.
     */
    private static final int SELECT_DEVICE_REQUEST_CODE = 42;
    // スキャンタイムアウト
    private static final int ASSOCIATION_MAX_TIME = 15000;
    //タイムアウト用Timer
    private Timer mAssociationTimer;
    // localDataStore
    private DataStore dataStore;

    //ペアリング用Receiver
    private BondBroadcastReceiver bondReceiver;
    /** 受信intentの設定用 */
    private IntentFilter intentFilter;
    /** ペアリング開始指示フラグ(onResume時に呼び出すため) */
    private boolean waitStartPairing = false;
    /**
     * Dismissed and cleared in onDestroy so it does not outlive the window.
     */
    private AlertDialog permissionDialog;

    /** ブロードキャストのアクション名 */
    public static final String TECH_BOND_ACTION = "TECH_BOND_ACTION";
    /** scanCallback **/
    private BluetoothAdapter adapter;
    /**
     * getBluetoothLeScanner returns null while Bluetooth is off, which is why every stop call
     * checks it first.
     */
    private BluetoothLeScanner bleScanner;
    /**
     * Each place that stops a scan requires adapter state STATE_ON and nulls this afterwards, so a
     * callback is stopped at most once.
     */
    private ScanCallback scanCallback;

    /**
     * Order matters: the model extra must be read before serFragment, and the bond receiver is
     * only built here; it is registered in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // debug log tag
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()+" onCreate:");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairing_guidance);

        // カスタムツールバー有効化
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.xml.custom_actionbar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setElevation(0.0F);
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ZuiBackground)));
        // タイトル設定
        TextView textView = (TextView) findViewById(R.id.tvTitle);
        textView.setText(R.string.title_pairing_guidance);
        textView.setTextColor(ContextCompat.getColor(this, R.color.ZuiTitleTextColor));

        // 遷移元からの値を取得
        Intent intent = getIntent();
        // serFragment dereferences this outside the over-head branch, so a caller that omits
        // "MODEL" for other models ends in a NullPointerException.
        selectedDeviceModel = (Constants.DeviceModel) intent.getSerializableExtra("MODEL");
        // Falls back to false, which means the second-type flow unless the model has binaural
        // pairing.
        isPairingTypeFirst = intent.getBooleanExtra("PAIRING_TYPE_IS_FIRST", false);
        fromSelect = getIntent().getBooleanExtra("FROM_SELECT", false);

        // The page override is read only in test mode; otherwise testPage stays 0.
        if(Constants.isTestMode()){
            testPage = intent.getIntExtra("PAIRING_PAGE", 0);
        }

        // 表示内容を設定
        serFragment();

        dataStore = new DataStore(this);
        // When not opened from the model selection screen, the stored view state records
        // pairing-at-startup; the pairing listener uses the same flag to decide whether to move
        // on.
        if(!fromSelect) {
            dataStore.setViewState(ViewState.ViewStateEnum.STATE_PAIRING_START_UP);
        }

        setPairingListener();

        // Only TECH_BOND_ACTION is matched; the receiver is registered as not exported, so other
        // apps cannot deliver this broadcast.
        intentFilter = new IntentFilter(TECH_BOND_ACTION);
        bondReceiver = new BondBroadcastReceiver();
        // The adapter and scanner are kept for the bonded-set checks in the listener and the
        // pairing thread.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        adapter = bluetoothManager.getAdapter();
        bleScanner = adapter.getBluetoothLeScanner();
    }

    @Override
    public void onStart() {
        // debug log tag
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()+" onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        // debug log tag
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()+" onResume:");
        // The two branches are exclusive: if a scan is still running it is only stopped, and
        // waitStartPairing stays set until a later resume with no running scan; otherwise a
        // pairing deferred by a permission grant starts here.
        super.onResume();
        // スキャン停止
        if(bleScanner != null && scanCallback != null && adapter.getState() == BluetoothAdapter.STATE_ON) {
            bleScanner.stopScan(scanCallback);
            scanCallback = null;
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "scanCallback is null by onResume");
        } else if (waitStartPairing) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "onResume : waitStartPairing");
            waitStartPairing = false;
            startPairing();
        }
        // Registered on each resume; onDestroy is the only place that unregisters it.
        ContextCompat.registerReceiver(this, bondReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        // debug log tag
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()+" onPause:");
        // Cancels the wait timer and its spinner, stops any scan, hides the bonding spinner and
        // cancels the association timeout so scanFailure cannot fire while the activity is paused.
        super.onPause();
        if (timer!= null) {
            timer.cancel();
            loadingDialog.dismiss();
        }

        // スキャン停止
        if(bleScanner != null  && scanCallback != null  && adapter.getState() == BluetoothAdapter.STATE_ON ) {
            bleScanner.stopScan(scanCallback);
            scanCallback = null;
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "scanCallback is null by onPause");
        }
        if(bondingDialog != null && bondingDialog.isShowing()) {
            bondingDialog.dismiss();
        }

        // Nulling the timer also makes the later check in onDeviceFound skip the cancel.
        if (mAssociationTimer != null) {
            mAssociationTimer.cancel();
            mAssociationTimer = null;
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onStop() {
        // debug log tag
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()+" onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // debug log tag
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()+" onDestroy:");
        super.onDestroy();
        if(permissionDialog != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "dialog killed");
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        // Unregistering and clearing the static listener stop BluetoothStateReceiver and
        // broadcasts from reaching this destroyed activity.
        unregisterReceiver(bondReceiver);
        BluetoothStateReceiver.setBtPairingListener(null);
        pairingListener = null;
    }

    // アクションバーボタン制御
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // debug log tag
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()+" onOptionsItemSelected:");
        // The home arrow is routed through the back dispatcher so it behaves exactly like the
        // system back action.
        switch (item.getItemId()) {
            // backボタンが押された場合の処理
            case android.R.id.home:
                getOnBackPressedDispatcher().onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Read by the guidance fragments to tailor their pages.
     */
    public Constants.DeviceModel getSelectedDeviceModel() {
        return selectedDeviceModel;
    }

    /**
     * Maps the model id to a model type and that to a spec list; returns null when no model was
     * passed in.
     */
    public Constants.SpecList getSelectedSpecList() {
        Constants.DeviceModel deviceModelName = selectedDeviceModel;
        if (deviceModelName == null) {
            return null;
        }
        return Constants.getSpecList(Constants.getModelType(selectedDeviceModel.getModelId()));
    }

    /**
     * Builds a resource name as the base name followed by the spec's suffix, then resolves it;
     * returns 0, which is never a valid resource id, when no model is known.
     */
    public int getPairingDrawableResId(String resName) {
        Constants.SpecList specs = getSelectedSpecList();
        if (specs == null) {
            return 0;
        }

        return Constants.getDrawableResId(resName + specs.getAddName());
    }

    /**
     * Same name-building as getPairingDrawableResId but resolved against raw resources, also 0
     * without a model.
     */
    public int getPairingRawResId(String resName) {
        Constants.SpecList specs = getSelectedSpecList();
        if (specs == null) {
            return 0;
        }

        return Constants.getRawResId(resName + specs.getAddName());
    }

    /**
     * ペアリングフラグメント呼び出し
     */
    private void serFragment() {
        // Over-head models get two pages, binaural models six, other models the fast flow or, for
        // three listed models, the second-type flow. Example: test mode, binaural model,
        // PAIRING_PAGE 4 gives the both-touch-keep page, while 0 or 1 gives the put-in-the-case
        // page.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "serFragment.");
        if(selectedDeviceModel == Constants.DeviceModel.EAH_A800E ||
                selectedDeviceModel == Constants.DeviceModel.EAH_A1000) {
            if(Constants.isTestMode() && (2 == testPage)){
                getSupportFragmentManager().beginTransaction().replace(
                        R.id.fragmentContainer, OvhPage2Fragment.getInstance()).commit();
            }else {
                getSupportFragmentManager().beginTransaction().replace(
                        R.id.fragmentContainer, OvhPage1Fragment.getInstance()).commit();
            }
        } else {
            if (Constants.hasBinauralPairing(selectedDeviceModel.getModelName())) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, selectedDeviceModel + ": Binaural Pairing");
                if(Constants.isTestMode() && (2 == testPage)){
                    getSupportFragmentManager().beginTransaction().replace(
                            R.id.fragmentContainer, TwsPairingBinauralConfirmTheWearedFragment.getInstance()).commit();
                }else if(Constants.isTestMode() && (3 == testPage)){
                    getSupportFragmentManager().beginTransaction().replace(
                            R.id.fragmentContainer, TwsPairingBinauralToneSoundedFragment.getInstance()).commit();
                }else if(Constants.isTestMode() && (4 == testPage)){
                    getSupportFragmentManager().beginTransaction().replace(
                            R.id.fragmentContainer, TwsPairingBinauralBothTouchKeepFragment.getInstance()).commit();
                }else if(Constants.isTestMode() && (5 == testPage)){
                    getSupportFragmentManager().beginTransaction().replace(
                            R.id.fragmentContainer, TwsPairingBinauralWearingGuidanceFragment.getInstance()).commit();
                }else if(Constants.isTestMode() && (6 == testPage)){
                    getSupportFragmentManager().beginTransaction().replace(
                            R.id.fragmentContainer, TwsPairingBinauralVoiceConfirmationFragment.getInstance()).commit();
                }else{
                    getSupportFragmentManager().beginTransaction().replace(
                            R.id.fragmentContainer, TwsPairingBinauralPutInTheCase1Fragment.getInstance()).commit();
                }
            } else if (isPairingTypeFirst) {
                if(Constants.isTestMode() && (2 == testPage)){
                    getSupportFragmentManager().beginTransaction().replace(
                            R.id.fragmentContainer, TwsPairingTypeFastPage2Fragment.getInstance()).commit();
                }else {
                    getSupportFragmentManager().beginTransaction().replace(
                            R.id.fragmentContainer, TwsPairingTypeFastPage1Fragment.getInstance()).commit();
                }
            } else {
                // Models other than the three listed here get no fragment, leaving the container
                // empty.
                switch (selectedDeviceModel) {
                    case EAH_AZ70W:
                    case EAH_AZ60:
                    case EAH_AZ40:
                        if(Constants.isTestMode()){
                            Fragment fragment = TwsPairingTypeSecondPage1Fragment.getInstance();
                            if(2 == testPage){
                                fragment = TwsPairingTypeSecondPage2Fragment.getInstance();
                            }else if(3 == testPage){
                                fragment = TwsPairingTypeSecondPage3Fragment.getInstance();
                            }
                            getSupportFragmentManager().beginTransaction().replace(
                                    R.id.fragmentContainer, fragment).commit();
                        }else{
                            getSupportFragmentManager().beginTransaction().replace(
                                    R.id.fragmentContainer, TwsPairingTypeSecondPage1Fragment.getInstance()).commit();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
    /**
     * フラグメントのバックスタックをクリアする
     */
    public void clearFragmentBackStack() {
        // popBackStack is asynchronous, so the count is read once and one pop is queued per entry
        // instead of looping until the stack is empty.
        FragmentManager fragmentManager = getSupportFragmentManager();
        int fragmentStackCount = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < fragmentStackCount; i ++) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * BluetoothGuidanceActivityクラスへ遷移
     */
    private void moveToBluetoothGuidance() {
        // debug log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + "moveToBluetoothGuidance");
        // The model is passed on so the Bluetooth guidance screen keeps the same selection.
        Intent intent = new Intent(this, BluetoothGuidanceActivity.class);
        intent.putExtra("MODEL", selectedDeviceModel);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityAssumedAsync(intent, this);
    }

    /**
     * ペアリングから再生画面に戻る
     */
    private void moveToNextViewFromStartup(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "moveToNextViewFromStartup.");
        // StartupViewManager picks the screen that follows a pairing made at startup.
        StartupViewManager svn = new StartupViewManager();
        svn.showNextViewFromStartPairing(this);
    }

    /**
     * 機種選択画面へ遷移
     */
    private void moveToAddDevice() {
        // debug log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "moveToAddDevice");

        // CLEAR_TOP returns to an existing model selection instance and finishes activities above
        // it; fromSelect is forwarded so that screen keeps its mode.
        Intent intent = new Intent(this, SelectModelActivity.class);
        intent.putExtra("FROM_SELECT", fromSelect);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityAssumedAsync(intent, this);
    }

    /**
     * ペアリングを開始する
     */

    public void startPairingSequence(){
        // Pairing starts only when location is enabled and the device reports GPS support;
        // otherwise the user is sent to the Bluetooth guidance screen.
        if (permissionManager.isLocationEnabled() && PermissionManager.isDeviceGpsSupport) {
            startPairing();
        } else {
            moveToBluetoothGuidance();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant only sets waitStartPairing, deferring the scan to onResume, which runs after
        // this callback. A denial goes to guidance, and when no rationale should be shown any more
        // the data store records that the location request was already shown.
        if (requestCode == 3) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                waitStartPairing = true;
            } else {
                moveToBluetoothGuidance();
                if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))
                {
                    dataStore.setLocationPermissionShowed(true);
                }
            }
        }
    }

    /**
     * ペアリングを開始する
     */
    private void startPairing() {
        // Single entry point used by both startPairingSequence and the deferred start in onResume.
        pairing();
    }

    /**
     * ペアリング受信用リスナーセット
     */
    private void setPairingListener() {
        // Reacts only when the reported device is in the bonded set, then stops the wait timer,
        // hides the bonding spinner and, for startup pairing, moves to the next screen.
        pairingListener = new BluetoothStateReceiver.BluetoothPairingListener() {
            @Override
            public void btPairingOn(BluetoothDevice device) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SbtPairingOn Listen.");
                // getRemoteDevice builds a device object from the address, and BluetoothDevice
                // equality is by address, so contains matches even though the instance differs.
                if (adapter.getBondedDevices().contains(adapter.getRemoteDevice(device.getAddress()))) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if(bondingDialog != null && bondingDialog.isShowing()) {
                        bondingDialog.dismiss();
                    }
                    if (!fromSelect) {
                        moveToNextViewFromStartup();
                    }
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "fromSelect:" + fromSelect);
                    pairingListener = null;
                }
            }

            @Override
            public void btPairingOff(BluetoothDevice device) {
            }
        };
        BluetoothStateReceiver.setBtPairingListener(pairingListener);
    }

    /**
     * Holds the most recent bond-polling thread; each startPairingThread call replaces it with a
     * new one.
     */
    private Thread pairingThread;

    /**
     * Starts a bond with createBond, then polls the bonded set. Success means bonded and
     * connected; failure means the counter passed timeout_ms either unbonded or bonded but still
     * not connected.
     */
    private void startPairingThread(){

        // Create a new Runnable to be executed in a separate thread
        pairingThread = new Thread(new Runnable() {
            public void run() {
                int time = 0;
                // A local copy keeps the whole loop on one device even if the field is reassigned
                // during polling.
                String dummyAddress = address;
                // Any exception from createBond is only printed; the loop still runs and ends
                // through the timeout path.
                try {
                    // ペアリング処理を実行
                    adapter.getRemoteDevice(dummyAddress).createBond();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                while (true) {
                    // 一定間隔で待ち(ms)待機
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "run: loop time was " + time + ", timeout was " + timeout_ms + ".");
                    try {
                        // Sleeping first means the first bond check happens 500 ms after
                        // createBond; an interrupt is only printed and polling continues.
                        Thread.sleep(interval_ms);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 指定したアドレスのデバイスがBT Bond済みになった場合
                    if (adapter.getBondedDevices().contains(adapter.getRemoteDevice(dummyAddress))) {
                        // Once bonded, a connection request is repeated on every pass until
                        // isBTConnected reports the device connected, which ends the loop without
                        // a dialog.
                        DeviceManager.getInstance().connectionBluetooth(adapter.getRemoteDevice(dummyAddress));
                        if(DeviceManager.getInstance().isBTConnected(adapter.getRemoteDevice(dummyAddress))){
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "run: detected device " + dummyAddress + " getting A2DP & Headset session.");
                            // On success only the spinner is closed; any screen change comes from
                            // the pairing listener.
                            if(bondingDialog != null && bondingDialog.isShowing()) {
                                bondingDialog.dismiss();
                            }
                            break;
                        }
                        // Bonded but never connected within the limit: the spinner closes and the
                        // failure dialog is posted to the UI thread.
                        if(time > timeout_ms){
                            if(bondingDialog != null && bondingDialog.isShowing()) {
                                bondingDialog.dismiss();
                            }
                            // Use the Handler to post a Runnable to execute on the UI thread so that
                            // this code executes on the UI thread.
                            handler.post(() -> showPairingTimeoutDialog());
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "run: waited for device " + dummyAddress + " getting A2DP & Headset session, but cancel waiting because of timeout.");
                            break;
                        }
                    } else {
                        // Never bonded within the limit: same failure dialog as the not-connected
                        // case, with an error-level log.
                        if(time > timeout_ms){
                            if(bondingDialog != null && bondingDialog.isShowing()) {
                                bondingDialog.dismiss();
                            }
                            // Use the Handler to post a Runnable to execute on the UI thread so that
                            // this code executes on the UI thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showPairingTimeoutDialog();
                                }
                            });
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "run: waited for device " + dummyAddress + " getting A2DP & Headset session, but device was released bonded, so cancel waiting.");
                            break;
                        }
                    }
                    // Only sleep time is counted, so time spent in the Bluetooth calls adds to the
                    // real wait.
                    time = time + interval_ms;
                }
            }
        });
        pairingThread.start();
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and its dismiss listener always
     * returns to model selection; nothing is shown once the activity is finishing.
     */
    private void showPairingTimeoutDialog() {
        //タイムアウトのエラーメッセージ表示
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setMessage(R.string.label_failed_pairing)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        moveToAddDevice();
                    }
                })
                .setCancelable(false);

        if (!isFinishing()) {
            builder.show();
        }
    }


    /**
     * ペアリング処理
     */
    private void pairing() {
        // Starts a CompanionDeviceManager association, shows the search spinner and arms a 15 s
        // Timer that calls scanFailure unless a device is found first.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PairingGuidanceActivity pairing(): called.");
        // 接続先デバイスの選択・設定
        deviceManager = (CompanionDeviceManager) getSystemService(Context.COMPANION_DEVICE_SERVICE);

        // スキャン条件
        String scanName = "^EAH|^Technics EAH";

        // Matches names that start with "EAH" or with the longer prefix given as the second
        // alternative.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PairingGuidanceActivity pairing(): scan pattern keyword was " + scanName + ".");

        BluetoothDeviceFilter deviceFilter = new BluetoothDeviceFilter.Builder()
                .setNamePattern(Pattern.compile( scanName ))
                .build();
        // setSingleDevice(false) makes the system show a list of all matching devices instead of a
        // single-device confirmation.
        pairingRequest = new AssociationRequest.Builder()
                //デバイスをフィルタリング
                .addDeviceFilter(deviceFilter)
                .setSingleDevice(false)
                .build();
        // With a null handler the callbacks arrive on the current thread's looper.
        deviceManager.associate(pairingRequest, new CompanionDeviceManager.Callback() {
            @Override
            public void onDeviceFound(IntentSender chooserLauncher) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PairingGuidanceActivity pairing(): scan onDeviceFound callback was fired.");
                // Cancelling here keeps the timeout from calling scanFailure while the chooser is
                // open.
                if (mAssociationTimer != null) {
                    mAssociationTimer.cancel();
                    mAssociationTimer = null;
                }

                // The text is set afterwards from a string resource.
                Toast toast = Toast.makeText(getApplicationContext(), null, Toast.LENGTH_LONG);
                toast.setText(R.string.toast_tap_the_pairing_target);
                toast.show();

                try {
                    // The chooser's result comes back in onActivityResult with
                    // SELECT_DEVICE_REQUEST_CODE; a send failure is only printed, leaving the
                    // spinner until the activity pauses.
                    startIntentSenderForResult(chooserLauncher, SELECT_DEVICE_REQUEST_CODE,
                            null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(CharSequence charSequence) {
                // Same handling as the timeout: an error dialog, then back to model selection.
                scanFailure();
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "PairingGuidanceActivity ##### failure ." + charSequence);
            }
        }, null);
        // The spinner is built after associate is called and shown only if the activity is still
        // alive.
        loadingDialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
        loadingDialog.setMessage(getString(R.string.label_search_device));
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        //タイムアウト処理
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread; scanFailure moves the UI work to the main thread.
                scanFailure();
            }
        };
        mAssociationTimer = new Timer();
        mAssociationTimer.schedule(task, ASSOCIATION_MAX_TIME);
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    //ペアリングするデバイスを選択
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result closes the search spinner; only an OK result for the chooser request starts
        // bonding, while a cancelled chooser just logs and leaves the user on this screen.
        super.onActivityResult(requestCode, resultCode, data);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PairingGuidanceActivity onActivityResult: called.");
        //システムの一覧表示から選択したらprogressDialogを消す
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        //ペアリング処理
        if ( requestCode == SELECT_DEVICE_REQUEST_CODE &&  resultCode == RESULT_OK) {
            // For a Bluetooth device filter the chosen device arrives as a BluetoothDevice under
            // EXTRA_DEVICE.
            BluetoothDevice deviceToPair = data.getParcelableExtra(
                    CompanionDeviceManager.EXTRA_DEVICE);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PairingGuidanceActivity ##### deviceToPair ." + deviceToPair.getName());
            // Must be set before startPairingThread, which copies it when the thread runs.
            address = deviceToPair.getAddress();
            bondingDialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
            bondingDialog.setMessage(getString(R.string.dialog_please_wait));
            bondingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            bondingDialog.setCancelable(false);
            if (!isFinishing()) {
                bondingDialog.show();
            }
            startPairingThread();
        }else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PairingGuidanceActivity ##### not pairing .");
        }
    }

    /**
     * タイムアウト処理
     */
    private void scanFailure() {

        // Called from the Timer thread or the associate callback. The error dialog appears only if
        // the search spinner is still showing, so a failure after the chooser has returned shows
        // nothing.
        if (mAssociationTimer != null) {
            mAssociationTimer.cancel();
            mAssociationTimer = null;
        }
        // Dialog work must run on the main thread, whichever thread called this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        //デバイスが見つからなかった場合
                        AlertDialog.Builder builder = new AlertDialog.Builder(PairingGuidanceActivity.this, R.style.AlertDialogStyle)
                                .setMessage(R.string.label_failed_pairing)
                                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        moveToAddDevice();
                                    }
                                })
                                .setCancelable(false);

                        if (!isFinishing()) {
                            builder.show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Second way into bonding: a TECH_BOND_ACTION broadcast carrying an address in "EXTRA_DEVICE"
     * skips the chooser and starts the same polling thread after stopping any timer and scan.
     */
    public class BondBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // スキャンタイマーを停止
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            // スキャン停止
            if(bleScanner != null && scanCallback != null && adapter.getState() == BluetoothAdapter.STATE_ON) {
                bleScanner.stopScan(scanCallback);
                scanCallback = null;
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "scanCallback is null by BondBroadcastReceiver.onReceive");
            }
            // This local shadows the activity field; a null or empty address ends the handling
            // with only a log.
            String address = intent.getStringExtra("EXTRA_DEVICE");

            if(address == null || address.isEmpty()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "BondBroadcastReceiver onReceive : receive device was null or isEmpty.");
                return;
            }
            // Writes the activity field that the new pairing thread will copy.
            PairingGuidanceActivity.this.address = intent.getStringExtra("EXTRA_DEVICE");
            // Uses a different message from the chooser path but the same non-cancelable spinner
            // that the pairing thread dismisses.
            bondingDialog = new ProgressDialog(PairingGuidanceActivity.this, R.style.ProgressDialogStyle);
            bondingDialog.setMessage(getString(R.string.label_pairing_with_device));
            bondingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            bondingDialog.setCancelable(false);
            if (!isFinishing()) {
                bondingDialog.show();
            }
            startPairingThread();
        }
    }

}
