/*
 * Shows a volume balance seek bar for a connected audio device and sends the chosen level to it.
 * After the Bluetooth permission check passes, onActivityCreated reads the current balance from
 * the device model, clamps it to the allowed range and sets up the bar and the battery observers.
 * Level changes are throttled: the first change is sent at once, and later ones are collected and
 * re-sent every 500 ms until the level stops changing. Pausing the screen commits the balance. A
 * negative battery reading on either side opens a dialog that returns to the main screen.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.ui.VolumeBalanceSeekBar;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

public class VolumeBalanceFragmentZui extends Fragment {
    private static final String TAG = "VolumeBalanceFragmentZui";

    /**
     * Device model fetched in onActivityCreated; it stays null if the permission check fails or no
     * device is available, and onPause checks for that.
     */
    private DeviceMmi deviceMmi;
    /**
     * OS標準の改行
     */
    private final String NEW_LINE_CHARACTER = System.lineSeparator();
    /**
     * イヤホンにレースを送信するタイマー
     */
    private final int TIMER_SEND_RACE_TO_EARPHONE = 500;
    /**
     * The one battery dialog that may be showing; createDialog and dismissDialog keep at most one
     * alive.
     */
    private Dialog dialog = null;

    /**
     * 最小音量
     */
    private int volumeLevelMin = DeviceMmiConstants.MIN_VOLUME_BALANCE_CUFFS_MODEL.getInt();
    /**
     * 最大音量
     */
    private int volumeLevelMax = DeviceMmiConstants.MAX_VOLUME_BALANCE_CUFFS_MODEL.getInt();
    /**
     * 音量を保持します。
     */
    private int volumeLevel;
    /**
     * 前回セークバーより送られた音量を保持します。(Tap連続操作防止)
     */
    private int previousVolumeLevel;

    /**
     * ボリュームバランスのシークバー
     */
    private VolumeBalanceSeekBar volumeSeekBar;

    /**
     * Set by initView only when the host activity is a BaseActivity; initSeekBar looks up its
     * views through it.
     */
    private BaseActivity baseActivity;

    /**
     * レース送信用に使う変数
     */
    private boolean canSendVolume = true;
    /**
     * Handler that runs the 500 ms resend ticks; stopPeriodicTask cancels pending ticks through
     * it.
     */
    private final Handler handler = new Handler();
    /**
     * Current tick task, replaced on each startPeriodicTask and removed by stopPeriodicTask.
     */
    private Runnable runnable;
    /**
     * Keeps a second call to startPeriodicTask from scheduling a parallel tick chain.
     */
    private boolean isPeriodicTaskRunning = false;

    /**
     * A public no-argument constructor lets the framework rebuild the fragment when its state is
     * restored.
     */
    public VolumeBalanceFragmentZui() {
    }

    /**
     * Returns a fresh fragment with no arguments; all of its state comes from the device model in
     * onActivityCreated.
     */
    public static Fragment getInstance() {
        return new VolumeBalanceFragmentZui();
    }
    //-----------------------------------------------------
    //  Lifecycle
    //-----------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " onCreate:");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " onCreateView:");
        return inflater.inflate(R.layout.fragment_volume_balance_zui, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);

        // Without Bluetooth permission the method stops here, so the seek bar, its listener and
        // the battery observers are never set up.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                    + " onActivityCreated: Bluetooth Permission was denied.");
            return;
        }

        SettingBaseActivityZui settingActivity = (SettingBaseActivityZui) getActivity();
        if (settingActivity != null) {
            settingActivity.setActionbar_setTextSize(R.string.id_02996, 18.0f);
        }

        // Every later step depends on this model, so a null result ends setup before any view is
        // touched.
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                    + " onActivityCreated: deviceMmi is null.");
            return;
        }

        //音量を保持
        if (deviceMmi.getVolumeBalance().getValue() != null) {
            // A value outside min..max is replaced by 0 instead of being clamped to the nearer
            // end. For example, a reported value one above the maximum shows as 0. If the value is
            // null, volumeLevel keeps its default of 0.
            int level = deviceMmi.getVolumeBalance().getValue();
            if (volumeLevelMin <= level && level <= volumeLevelMax) {
                volumeLevel = level;
            } else {
                volumeLevel = 0;
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName()
                        + " onActivityCreated: volumeBalance was " + level);
            }
        }

        // Marking the starting level as already sent means the first tick only sends if the user
        // has moved the bar.
        previousVolumeLevel = volumeLevel;

        initView();
        initSeekBar();
        setObserver();
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " onResume:");
        super.onResume();
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " onPause:");
        super.onPause();

        // 画面遷移時に音量バランスを確定する
        if (deviceMmi != null) {
            // Commits the balance each time the screen pauses, so the last level set while
            // dragging is kept after leaving the screen.
            deviceMmi.fixVolumeBalanceLib();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                    + " onPause: deviceMmi was null.");
        }
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " onStop:");
        super.onStop();
    }
    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " onDestroy:");
        super.onDestroy();

        // Closing the dialog and cancelling pending ticks stops the dialog from outliving the
        // fragment and stops further sends after destruction.
        dismissDialog();
        stopPeriodicTask();
    }

    //-----------------------------------------------------
    //  Private Methods
    //-----------------------------------------------------

    /**
     * ViewのInitialize を行います。
     */
    private void initView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " initView:");

        // The seek bar is found in the activity's view tree, not in this fragment's inflated view.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            baseActivity = (BaseActivity) getActivity();
            volumeSeekBar = baseActivity.findViewById(R.id.volume_balance_seekBar);
            volumeSeekBar.setVisibility(View.VISIBLE);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName()
                    + " onActivityCreated: getActivity was not BaseActivity");
        }
    }

    /**
     * 音量を変更するシークバーを初期設定します。
     */
    private void initSeekBar() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " initSeekBar:");

        //初期サイズを設定
        FrameLayout area = baseActivity.findViewById(R.id.volume_balance_seekBar_area);
        // The area's size is only known after layout. The listener removes itself on the first
        // callback, so the bar is sized only once, to the area's measured width and height.
        area.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                area.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = area.getWidth();
                params.height = area.getHeight();
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        TAG + " initSeekBar: width1 = " + params.width + ", height1 = " + params.height);
                volumeSeekBar.setLayoutParams(params);
            }
        });
        //帯のサイズを設定
        ImageView image = baseActivity.findViewById(R.id.volume_balance_seekBar_image);
        // Runs once after the band image is laid out. It passes the image size to the bar as its
        // line size and only then applies the maximum level.
        image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                image.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int width = image.getWidth();
                int height = image.getHeight();

                volumeSeekBar.setLineSize(width, height);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " initSeekBar: width2 = "
                        + width + ", height2 = " + height);

                //最大音量を設定
                volumeSeekBar.setMaxLevel(volumeLevelMax);
            }
        });

        //音量初期値を設定
        volumeSeekBar.setLevel(volumeLevel);

        //音量変更ListenerをSet
        setSeekBarChangeListener();
    }

    /**
     * 音量変更Listenerを設定します。
     */
    private void setSeekBarChangeListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " setSeekBarChangeListener:");

        // The lambda parameter hides the field of the same name, so the field is reached through
        // this. Every change is stored, but only a change made while sending is allowed goes out
        // at once.
        volumeSeekBar.setOnLevelChangedListener(volumeLevel -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " seekBar onChanged: level = "
                    + volumeLevel);
            //音量変更
            this.volumeLevel = volumeLevel;
            if (canSendVolume) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " seekBar onChanged: volumeLevel = "
                        + this.volumeLevel + " previousVolumeLevel = " + previousVolumeLevel);
                // Blocks immediate sends until a tick finds the level unchanged. Changes made
                // until then are only stored, and the ticks send them.
                canSendVolume = false;
                deviceMmi.setVolumeBalanceLib(this.volumeLevel);
                previousVolumeLevel = this.volumeLevel;
                startPeriodicTask();
            }
        });
    }

    /**
     * Schedules a tick 500 ms after the immediate send. Each tick sends the latest level if it
     * differs from the last one sent and schedules the next tick. Otherwise it allows immediate
     * sends again and stops. For example, if the bar goes to 3 (sent at once) and then to 5 and 6
     * within 500 ms, the first tick sends 6 and the second finds 6 equal to 6 and stops.
     */
    private void startPeriodicTask() {
        if (isPeriodicTaskRunning) {
            return;
        }

        isPeriodicTaskRunning = true;
        runnable = new Runnable() {
            @Override
            public void run() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " startPeriodicTask: volumeLevel = "
                        + volumeLevel + " previousVolumeLevel = " + previousVolumeLevel);
                if (volumeLevel != previousVolumeLevel) {
                    // Keeps immediate sends blocked while the level is still changing between
                    // ticks.
                    canSendVolume = false;
                    deviceMmi.setVolumeBalanceLib(volumeLevel);
                    previousVolumeLevel = volumeLevel;
                    handler.postDelayed(this, TIMER_SEND_RACE_TO_EARPHONE);
                } else {
                    canSendVolume = true;
                    stopPeriodicTask();
                }
            }
        };
        handler.postDelayed(runnable, TIMER_SEND_RACE_TO_EARPHONE);
    }

    private void stopPeriodicTask() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " stopPeriodicTask: volumeLevel = "
                + volumeLevel + " previousVolumeLevel = " + previousVolumeLevel);
        // Removes any pending tick of the current runnable and clears the flag, so the next change
        // can start a new chain.
        handler.removeCallbacks(runnable);
        isPeriodicTaskRunning = false;
    }

    /**
     * バッテリー残量が0未満の場合に使用するダイアログを作成します。
     */
    private void createDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " createDialog:");
        // Both sides may report a negative battery, and readings can repeat, so any dialog already
        // showing is reused.
        if (dialog != null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.AlertDialogStyle);
        builder.setMessage(getString(R.string.id_02625) + NEW_LINE_CHARACTER
                + getString(R.string.id_02626));
        // Back and outside taps cannot close the dialog; only its button or the battery observers
        // can.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.id_00022, (dialogInterface, i) -> {
            dismissDialog();
            if (getActivity() instanceof  BaseActivity) {
                BaseActivity activity = (BaseActivity) getActivity();
                Intent intent = new Intent(activity, MainActivityZui.class);
                // These flags clear the existing task, so the main activity starts as the only
                // screen and this settings stack is discarded.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("DEVICE_ADDRESS", deviceMmi.getBDAddress());
                activity.startActivityAssumedAsync(intent, activity);
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    /**
     * ダイアログを削除します。
     */
    private void dismissDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " dismissDialog:");

        if (dialog != null) {
            // Clearing the field lets a later negative reading build a new dialog.
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * バッテリー残量を接続デバイス毎に監視します。
     *
     * 残量値が0未満の場合は、ダイアログを表示します。
     * 残量値が0以上でパートナーが存在する場合は、表示中のダイアログを削除します。
     */
    private void setObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " setObserver:");

        // Observed with the fragment as lifecycle owner, so updates arrive only while it is
        // active. A negative reading shows the dialog. A non-negative reading closes it only when
        // the model reports a partner, and null readings are ignored.
        deviceMmi.getBattery(DeviceMmiConstants.DEVICE_LEFT).observe(this, battery -> {
            if (battery != null) {
                if (battery < 0) {
                    createDialog();
                } else if (dialog != null && deviceMmi.isPartnerExist()) {
                    dismissDialog();
                }
            }
        });

        // Same rule for the right side; either side alone can open the shared dialog.
        deviceMmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT).observe(this, battery -> {
            if (battery != null) {
                if (battery < 0) {
                    createDialog();
                } else if (dialog != null && deviceMmi.isPartnerExist()) {
                    dismissDialog();
                }
            }
        });
    }
}
