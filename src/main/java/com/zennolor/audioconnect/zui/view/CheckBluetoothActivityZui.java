/*
 * Gates app startup on Bluetooth being powered on and, from Android 12 (API 31) on, on the runtime
 * Bluetooth permission, with one status button for each. refresh redraws both buttons from
 * PermissionManager. It runs on resume, on a successful enable request, on a granted permission
 * and on power changes from BluetoothStateReceiver. Once both conditions hold, moveToNextView
 * hands off to StartupViewManager, at most once per activity. DataStore flags track whether the
 * system permission prompt can still appear. Once it cannot, the notice dialog sends the user to
 * the app's settings page instead of asking again.
 */
package com.zennolor.audioconnect.zui.view;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.receiver.BluetoothStateReceiver;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.StartupViewManager;
import com.zennolor.audioconnect.ui.manager.ViewState;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Activity class which show dialog of confirmation bluetooth.
 */
public class CheckBluetoothActivityZui extends BaseActivity implements BluetoothStateReceiver.BluetoothPowerListener {
    /** ImageView: Bluetooth power button */
    private ImageView buttonBluetoothPower;
    /**
     * Permission button, whose layout is hidden below Android 12.
     */
    private ImageView buttonBluetoothPermission;
    /** PermissionManager instance */
    private PermissionManager permissionManager = PermissionManager.getInstance();
    /**
     * Stays null until the first move to the next screen and is then reused; moveToNextView uses
     * it as the guard that lets the transition run only once.
     */
    private StartupViewManager startupViewManager = null;
    /** Dialog which indicate notice explaination */
    private AlertDialog noticeDialog;
    /** Dialog which indicate no browser */
    private AlertDialog noBrowserDialog;
    /** Dialog which indicate when permission denide. */
    private AlertDialog permissionErrorDialog;
    /**
     * Holds the view state and the Bluetooth permission prompt flags shared with
     * onRequestPermissionsResult and showNoticeDialog.
     */
    private DataStore dataStore;

    /** Flag which indicate dialog auto display */
    private boolean isDialogAutoDisplayFlg = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onCreate:");

        super.onCreate(savedInstanceState);
        // Clears all pending notifications before the screen is set up.
        setContentView(R.layout.activity_check_bluetooth_zui);

        // cancel notification
        new NotificationManager().cancelAllNotification();

        ActionBar actionBar = this.getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.xml.custom_actionbar);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setElevation(0);
            actionBar.setBackgroundDrawable(new ColorDrawable(
                    ContextCompat.getColor(this, R.color.ZuiBackground)));

            TextView tvTitle = findViewById(R.id.tvTitle);
            tvTitle.setText(R.string.title_check_bluetooth);
            tvTitle.setTextColor(ContextCompat.getColor(this,
                    R.color.ZuiTitleTextColor));
        }

        buttonBluetoothPower = findViewById(R.id.bluetoothOn);
        buttonBluetoothPermission = findViewById(R.id.bluetoothPermissionOn);

        // Below Android 12 there is no runtime Bluetooth permission, so the permission row is
        // hidden and the bottom spacer's weight is raised to 3.5 to fill its space.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            ConstraintLayout permissionLayout = (ConstraintLayout) findViewById(R.id.bluetoothPermissionLayout);
            permissionLayout.setVisibility(View.GONE);
            View view = findViewById(R.id.bottomSpace);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.weight = 3.5f;
            view.setLayoutParams(params);
        }

        dataStore = new DataStore(this);
        // Sets the stored view state to STATE_PERMISSION_NG; moveToNextView refuses to advance
        // when the stored state is past this value.
        setViewStatePermissionNG();

        if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
            // A rationale result of true means the system prompt was shown and denied once, so the
            // first-shown flag is recorded.
            if (shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT)) {
                //権限表示なりのフラグを更新
                dataStore.setBluetoothConnectPermissionFirstShowed();
            }
            // If the prompt was marked as no longer shown but the system reports it can be
            // rationalised again, the flag is cleared, so the notice dialog asks in-app again
            // instead of opening settings.
            if (dataStore.isBluetoothConnectPermissionShowed() && shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT)) {
                //表示済みなりだが表示できるようになったのでフラグを更新
                dataStore.setBluetoothConnectPermissionShowed(false);
            }
        }

        // With no registered device, the prompts open by themselves: the notice dialog when
        // permission is missing, otherwise the enable request if Bluetooth is off.
        if (!dataStore.existsRegisteredDevice()) {
            //初回表示時
            isDialogAutoDisplayFlg = true;
            if (!(permissionManager.isBluetoothPermission())) {
                //権限がない場合の処理
                showNoticeDialog();
            } else if (!(permissionManager.isBluetoothEnabled())) {
                //権限があり、かつ設定アプリでBluetoothを有効化していない場合
                requestBluetoothEnable();
            }
        }

        TextView textExp = (TextView)findViewById(R.id.textExplanation);
        textExp.setText(getString(R.string.label_check_bluetooth_1) + "\n" + getString(R.string.label_check_bluetooth_2));

        //ウィジェットの状態を更新する
        DeviceManager.getInstance().updateWidget(false);
    }

    @Override
    public void onStart(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
            getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    protected void onResume(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onResume:");
        super.onResume();
        // Power changes are routed to btPowerOn and btPowerOff, which both call refresh.
        BluetoothStateReceiver.setBtPowerListener(this);
        if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT)) {
                //権限表示なりのフラグを更新
                dataStore.setBluetoothConnectPermissionFirstShowed();
            }
            if (dataStore.isBluetoothConnectPermissionShowed() && shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT)) {
                //表示済みなりだが表示できるようになったのでフラグを更新
                dataStore.setBluetoothConnectPermissionShowed(false);
            }
        }
        // Runs on every resume, so returning from the settings page or the enable request redraws
        // the buttons and may advance.
        refresh();
    }

    @Override
    public void onPause(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    @Override
    public void onStop(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
        // The dialogs are dismissed and dropped when the activity is destroyed.
        if (noBrowserDialog != null) {
            noBrowserDialog.dismiss();
            noBrowserDialog = null;
        }
        if (noticeDialog != null) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }
        if (permissionErrorDialog != null) {
            permissionErrorDialog.dismiss();
            permissionErrorDialog = null;
        }
    }

    /**
     * Bluetooth電源・権限ボタンの表示状態を更新し、両方OKなら次画面へ遷移させる
     */
    private void refresh() {
        // Cleared by any unmet condition; only when both checks pass does refresh advance.
        boolean bEnableAll = true;

        TextView textBluetoothPower = (TextView)findViewById(R.id.textBluetoothPower);
        TextView textBluetoothPermission = (TextView)findViewById(R.id.textBluetoothPermission);

        // In test mode the power button always stays active and bEnableAll becomes false, so the
        // screen never advances from here.
        if (!(permissionManager.isBluetoothEnabled()) || Constants.isTestMode()) {
            //設定アプリで、Bluetoothを未使用の場合 または テストモード
            buttonBluetoothPower.setImageResource(R.drawable.bg_350x100);
            buttonBluetoothPower.setClickable(true);
            buttonBluetoothPower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestBluetoothEnable();
                }
            });
            textBluetoothPower.setTextColor(ContextCompat.getColor(this, R.color.zui_letter_color_45));
            bEnableAll = false;
            // On Android 12 and later, the enable request needs the Bluetooth permission, so the
            // power button is shown disabled until permission is granted.
            if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
                if (!(permissionManager.isBluetoothPermission())) {
                    //権限がない場合の処理
                    buttonBluetoothPower.setImageResource(R.drawable.bg_350x100_dis);
                    buttonBluetoothPower.setClickable(false);
                    buttonBluetoothPower.setOnClickListener(null);
                    textBluetoothPower.setTextColor(ContextCompat.getColor(this, R.color.zui_letter_color_trans_1A));
                }
            }
        } else {
            buttonBluetoothPower.setImageResource(R.drawable.bg_350x100_dis_check);
            buttonBluetoothPower.setClickable(false);
            buttonBluetoothPower.setOnClickListener(null);
            textBluetoothPower.setTextColor(ContextCompat.getColor(this, R.color.zui_letter_color_trans_1A));
        }
        // The permission check runs on every version; below Android 12 its row is hidden, so only
        // the power state decides in practice.
        if (!(permissionManager.isBluetoothPermission())) {
            //権限がない場合の処理
            buttonBluetoothPermission.setImageResource(R.drawable.bg_350x100);
            buttonBluetoothPermission.setClickable(true);
            buttonBluetoothPermission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNoticeDialog();
                }
            });
            textBluetoothPermission.setTextColor(ContextCompat.getColor(this, R.color.zui_letter_color_45));
            bEnableAll = false;
        } else {
            buttonBluetoothPermission.setImageResource(R.drawable.bg_350x100_dis_check);
            buttonBluetoothPermission.setClickable(false);
            buttonBluetoothPermission.setOnClickListener(null);
            textBluetoothPermission.setTextColor(ContextCompat.getColor(this, R.color.zui_letter_color_trans_1A));
        }
        // Both conditions passed: for example, Bluetooth on and permission granted gives true and
        // starts the move to the next screen.
        if (bEnableAll) {
            moveToNextView();
        }

        // Calls removeFailSafe on the manager only after a transition has been started.
        if (startupViewManager != null) {
            startupViewManager.removeFailSafe();
        }
    }

    /**
     * Bluetooth有効化要求から戻ってきたときの動作
     * @param requestCode リクエストコード
     * @param resultCode リザルトコード
     * @param data インテント
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onActivityResult:");

        switch (requestCode) {
            case PermissionManager.REQUEST_ENABLEBLUETOOTH: {
                // Bluetooth有効化要求の結果
                if (resultCode == RESULT_OK) {
                    refresh();
                }
                break;
            }
        }
    }

    /**
     * Bluetoothが無効になっている場合に表示されるアラート
     */
    private void requestBluetoothEnable() {
        //このチェックにくる時点でBluetoothステータスがOFF
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), PermissionManager.REQUEST_ENABLEBLUETOOTH);
    }
    /** Show next view. */
    private void moveToNextView() {
        // Guards against advancing when the stored view state has already moved past
        // STATE_PERMISSION_NG; it only resets the fail-safe timer and returns.
        if(dataStore.getViewState() > ViewState.ViewStateEnum.STATE_PERMISSION_NG.getId()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                    "CheckBluetoothActivityZui moveToNextView ViewState error. Now ViewState is : " + dataStore.getViewState());
            if(startupViewManager != null) {
                // FailSafe timerの再設定を行う
                startupViewManager.resetFailSafeTimer();
            }
            return;
        }

        DeviceManager.getInstance();
        // On Android 12 and later, the transition is posted 500 ms later on the main thread, so
        // the connection work does not start at once after the permission grant.
        if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
            //Bluetooth権限が許可されたことによる接続動作開始を遅延させる
            BaseActivity baseActivity = this;
            Runnable nextViewRunnable = new Runnable() {
                @Override
                public void run() {
                    // Several refresh calls within the delay can post several runnables; this null
                    // check lets only the first create the manager and show the next screen.
                    if (startupViewManager == null) {
                        startupViewManager = new StartupViewManager();
                        startupViewManager.showNextViewFromCheckPermission(baseActivity);
                    }
                }
            };

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(nextViewRunnable, 500);
        }else{
            //次画面遷移実行済みかチェックし、遷移は一度のみ実行する。
            if (startupViewManager == null) {
                // Below Android 12 the same once-only guard applies, but the transition runs at
                // once.
                startupViewManager = new StartupViewManager();
                startupViewManager.showNextViewFromCheckPermission(this);
            }
        }
    }
    
    @Override
    public void btPowerOn() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " btPowerOn:");
        // Power-on can finish startup when permission is already granted, because refresh then
        // finds both conditions met.
        refresh();
    }

    @Override
    public void btPowerOff() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " btPowerOff:");
        refresh();
    }

    /** Set view state STATE_PERMISSION_NG */
    private void setViewStatePermissionNG() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "CheckBluetoothActivityZui setViewStatePermissionNG:");
        dataStore.setViewState(ViewState.ViewStateEnum.STATE_PERMISSION_NG);
    }

    /**
     * Show notice dialog.
     *
     */
    private void showNoticeDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "CheckBluetoothActivityZui showNoticeDialog:");

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        String message = getString(R.string.id_02171);
        // Captured when the dialog is built and used only to pick the extra message line; the OK
        // handler reads the flag again when it runs.
        final boolean finalShowed = dataStore.isBluetoothConnectPermissionShowed();

        if(finalShowed) {
            // A different second line is shown depending on whether the user will be sent to
            // settings or asked in-app.
            message += "\n" + getString(R.string.id_02675);
        } else {
            message += "\n" + getString(R.string.id_02674);
        }
        builder.setMessage(message);

        builder.setPositiveButton(R.string.id_00069, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "CheckBluetoothActivityZui showNoticeDialog: onClick OK button.");
                // Once the system prompt no longer appears, the only way to grant permission is
                // the app details settings page.
                if (dataStore.isBluetoothConnectPermissionShowed()) {
                    Intent permissionIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(permissionIntent);
                    // Auto display is cleared here, so returning from settings does not trigger
                    // the automatic enable request.
                    isDialogAutoDisplayFlg = false;
                } else if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
                    // Both connect and scan permissions are requested; onRequestPermissionsResult
                    // reads only the first result, BLUETOOTH_CONNECT.
                    String[] permissionStr = {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};
                    ActivityCompat.requestPermissions(CheckBluetoothActivityZui.this, permissionStr, PermissionManager.REQUEST_ENABLE_BLUETOOTH_PERMISSION);
                }
            }
        });
        // The dialog can't be cancelled, so it closes only through its OK button.
        builder.setCancelable(false);
        noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * Callback method which call when get permission
     * @param requestCode request code for system
     * @param permissions permissions list
     * @param grantResults grant result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "CheckBluetoothActivityZui onRequestPermissionsResult:");

        // 要求が中断された場合は結果が空になる
        if (requestCode == PermissionManager.REQUEST_ENABLE_BLUETOOTH_PERMISSION && grantResults.length > 0) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "CheckBluetoothActivityZui onRequestPermissionsResult: grantResults = " + grantResults[0] + ".");
            // grantResults[0] matches BLUETOOTH_CONNECT, the first entry of the array requested in
            // showNoticeDialog.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                refresh();
                // Only on the first run with no registered device does a grant also send the
                // Bluetooth enable request, and only when Bluetooth is still off.
                if (isDialogAutoDisplayFlg == true) {
                    if (!(permissionManager.isBluetoothEnabled())) {
                        //Bluetoothが無効な場合に表示される（このチェックにくる時点でBluetoothステータスがOFF）
                        requestBluetoothEnable();
                    }
                    isDialogAutoDisplayFlg = false;
                }
            } else {
                if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
                    // A later denial with no rationale means the system will not show the prompt
                    // again, so the prompt-shown flag is set and the next notice dialog opens
                    // settings.
                    if (dataStore.isBluetoothConnectPermissionFirstShowed()) {
                        //2回目以降の表示ならば
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT)) {
                            //表示なしとする場合のみイベントでフラグを更新
                            dataStore.setBluetoothConnectPermissionShowed(true);
                        }
                    } else {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT)) {
                            //初回の場合はtrueの場合のみ表示済なりとする
                            dataStore.setBluetoothConnectPermissionFirstShowed();
                        }
                    }
                }
                // Any denial ends the automatic prompting, so a later grant from the button does
                // not also send the enable request.
                isDialogAutoDisplayFlg = false;
            }
        }
    }
}
