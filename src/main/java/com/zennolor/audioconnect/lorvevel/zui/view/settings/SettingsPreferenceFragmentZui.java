/*
 * Builds the settings screen for the connected headphone and keeps it in step with the device
 * state held by a DeviceMmi. The preference tree comes from pref_zui; onViewCreated hides whole
 * categories for the model passed in the arguments, and refreshZui runs on each resume. On resume
 * it checks Bluetooth permission, power and connection, then shows or hides each preference by
 * model capability and attaches click listeners. Most listeners open SettingBaseActivityZui with
 * the preference key as an extra, and LiveData observers change visibility later as device values
 * arrive. The dialogs share the currentDialog field. A tap that needs both earbuds can be deferred
 * through tapPrefId and a battery observer until the partner reports its battery.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.AmbientModeSetting;
import com.zennolor.audioconnect.lorvevel.data.DeviceFotaConstants;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.WearingDetection;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.lorvevel.zui.view.SelectDeviceActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.manager.WearingTestManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.view.pairing.SelectModelActivity;
import com.zennolor.audioconnect.ui.view.trial.ExplainJustMyVoiceActivity;
import com.zennolor.audioconnect.ui.view.trial.ExplainJustMyVoiceOvhActivity;
import com.zennolor.audioconnect.ui.view.trial.JustMyVoiceAPI33Activity;
import com.zennolor.audioconnect.ui.view.trial.JustMyVoiceAccessibilityActivity;
import com.zennolor.audioconnect.ui.view.trial.JustMyVoiceActivity;
import com.zennolor.audioconnect.ui.view.trial.JustMyVoiceFixDelayTimeAPI33Activity;
import com.zennolor.audioconnect.ui.view.trial.JustMyVoiceFixDelayTimeActivity;
import com.zennolor.audioconnect.ui.view.trial.VoiceFocusAiAPI33Activity;
import com.zennolor.audioconnect.ui.view.trial.VoiceFocusAiActivity;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.zui.view.wearingtest.WearingTestBaseActivityZui;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 　設定画面を構築するクラス
 */
public final class SettingsPreferenceFragmentZui extends PreferenceFragmentCompat {

    // バッテリ残量が確認できた場合に移動する画面のPreference keyを格納する。
    private Integer tapPrefId;
    // Dolby Atmos画面へ引き渡す遷移元画面ID
    private Integer previous_screen = 0;
    // バッテリ残量変化を登録する監視オブジェクト
    private MutableLiveData<Integer> battery;
    // LEDフラッシュ設定を登録する監視オブジェクト
    private MutableLiveData<Integer> lefFlashSetting;
    // バッテリ残量監視オブジェクト
    private Observer<Integer> batteryObserver;
    // アンビエントモード設定
    private Preference prefAmbientMode;
    // ライブストリーム設定
    private Preference pref_live_stream_mode;

    // DeviceMMI管理
    private DeviceMmi deviceMmi;
    // BaseActivity
    private BaseActivity baseActivity;
    /**
     * Assigned anew in refreshZui on each resume. It is read by gotoCheckVoice for the hide flags
     * and passed to the maintenance switch. onDestroy creates one if refreshZui returned before
     * reaching that point.
     */
    private DataStore dataStore;
    // LEDフラッシュ設定 試行タイマー
    private Timer ledFlashSettingTimer;
    /**
     * Kept beside its Timer so that startLedFlashSettingTimer and stopLedFlashSettingTimer can
     * drop both together; it is null when no fallback is pending.
     */
    private TimerTask ledFlashSettingTimerTask;
    /**
     * Delay before the LED fallback task puts the switch back to deviceMmi.isLedFlashSetting().
     * With 3000, a tap at t=0 that gets no ON/OFF reply from the LiveData is reverted at about t=3
     * s.
     */
    private int LED_SETTING_TIME_OUT_MILLI_SECOND = 3000;  // 3秒
    // 表示ダイアログ
    private AlertDialog currentDialog = null;
    // Bluetoothアドレス
    private String address;
    // メンテナンス通知スイッチプリファレンス
    private MaintenanceNotificationSwitchPreferenceZui maintenanceSwitchPreference;
    // LEDフラッシュ点灯設定スイッチプリファレンス
    private LedFlashSwitchPreferenceZui ledFlashSwitchPreference;
    /**
     * Held in a field rather than a local because the WearingDetection observer makes it visible
     * later, after refreshZui has returned.
     */
    private Preference prefHeadphoneWearDetection;
    // 外音設定プリファレンス
    private Preference pref_setting_outside;
    // Bluetoothマネージャオブジェクト
    private BluetoothManager mBluetoothManager;
    // ノイズリダクション設定プリファレンス
    private Preference pref_noise_reduction;
    // Voice Focus AI設定プリファレンス
    private Preference pref_voice_focus_ai;

    // Solo 接続時 Preference クリック時に出すToast
    private Toast soloConnectionToast;

    /**
     * The host activity is cast to BaseActivity here, so a host of any other type throws
     * ClassCastException. baseActivity is then used by almost every navigation helper below.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreatePreferences:");
        baseActivity = (BaseActivity) getActivity();
        // Every key that refreshZui and onViewCreated look up with findPreference must exist in
        // this XML. A missing key gives null, and the calls made on it afterwards would throw.
        addPreferencesFromResource(R.xml.pref_zui);
    }

    /**
     * Sets up two things on the list: a row decoration that sizes the title icons, and a deferred
     * pass that hides categories by model.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView listView = getListView ();
        if (listView != null) {
            // Removes the item animator so that setVisible calls and change notifications from the
            // observers redraw rows without change animations.
            listView.setItemAnimator(null);
            // onDrawOver runs whenever the RecyclerView draws, so icon heights follow each row's
            // current height, including rows that scroll into view later.
            listView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // タイトルアイコンの高さを行の高さの半分に合わせる
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View child = parent.getChildAt(i);
                        View title_icon = child.findViewById(R.id.title_icon);
                        if (title_icon != null) {
                            int childViewHeight = child.getHeight();
                            ViewGroup.LayoutParams layoutParams = title_icon.getLayoutParams();
                            // Integer division sets the icon to half the row height; a row 145 px
                            // tall gives an icon 72 px tall. Rows without a title_icon view are
                            // left alone.
                            layoutParams.height = childViewHeight / 2;
                            title_icon.setLayoutParams(layoutParams);
                        }
                    }
                }
            });
        }

        // Posted so that it runs after the view is attached. The "deviceModel" argument picks
        // which categories to hide. refreshZui also sets the visibility of the maintenance
        // category, so whichever runs last decides it.
        view.post(() -> {
            DeviceMmiConstants deviceModel = null;

            if (getArguments() != null) {
                // From API 33 the typed getSerializable overload is used. Older releases only have
                // the untyped form, which needs the explicit cast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    deviceModel = getArguments().getSerializable("deviceModel", DeviceMmiConstants.class);
                } else {
                    deviceModel = (DeviceMmiConstants) getArguments().getSerializable("deviceModel");
                }
            }
            // When there are no arguments, deviceModel stays null and goes to getModelType as
            // null. If that yields null, the switch below is skipped and all four categories keep
            // the visibility set in the XML.
            Constants.ModelType modelType = Constants.getModelType(deviceModel);

            Preference catConnectedDevice = findPreference(getString(R.string.pref_category_key_connected_device));
            Preference catCheckedFit = findPreference(getString(R.string.pref_category_key_checked_fit));
            Preference catCall = findPreference(getString(R.string.pref_category_key_calls));
            Preference catMaintenance = findPreference(getString(R.string.pref_category_key_maintenance));

            if (modelType != null) {

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        getClass().getSimpleName() + "Received modelId: " + modelType);

                // Hidden categories by model: EAH_AZ70 hides connected device, fit check and
                // calls. EAH_AZ60, EAH_AZ40 and EAH_AZ40M2 hide the fit check. EAH_A800 hides the
                // fit check and maintenance. EAH_A1000 hides the fit check, calls and maintenance.
                switch (modelType) {
                    case EAH_AZ70:
                        catConnectedDevice.setVisible(false);
                        catCheckedFit.setVisible(false);
                        catCall.setVisible(false);
                        break;

                    case EAH_AZ60:
                    case EAH_AZ40:
                    case EAH_AZ40M2:
                        catCheckedFit.setVisible(false);
                        break;

                    case EAH_A800:
                        catCheckedFit.setVisible(false);
                        catMaintenance.setVisible(false);
                        break;

                    case EAH_A1000:
                        catCheckedFit.setVisible(false);
                        catCall.setVisible(false);
                        catMaintenance.setVisible(false);
                        break;

                    // Any other model type leaves every category as inflated.
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onStart() {
        // Only logs; no state changes happen at start.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:");
        super.onResume();
        // The whole screen is rebuilt on each resume, so returning from a child settings screen
        // picks up the current DeviceMmi values, Solo state and availability flags.
        refreshZui();
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onPause:");
        // Only logs. The LED timer is stopped in onStop, not here.
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStop:");
        super.onStop();

        // Cancels any pending LED fallback so that it does not fire while the fragment is stopped;
        // the stop routine also posts a refresh of the switch.
        stopLedFlashSettingTimer();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();

        // Closes whichever dialog is tracked in currentDialog so its window does not outlive the
        // fragment.
        dismissCurrentDialog();

        // dataStore is still null when refreshZui returned early (no permission, Bluetooth off, or
        // no connection), so a fresh one is made to read the flag.
        if (dataStore == null) {
            dataStore = new DataStore(getContext());
        }
        // When the mode-changing flag is still set at destroy, it is cleared. With Bluetooth
        // permission, the shared DeviceMmi in DeviceManager is cleared too, as the log text
        // describes for an interrupted multipoint change.
        if (dataStore.isModeChanging()) {
            dataStore.setModeChanging(false);

            if (PermissionManager.getInstance().isBluetoothPermission()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        this.getClass().getSimpleName() + " onDestroy: action of multiPoint change was executed, but this app task killed, so cleared deviceMmi instance.");
                DeviceManager.getInstance().clearDeviceMmi();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        this.getClass().getSimpleName() + " onDestroy: Bluetooth Permission was denied.");
                return;
            }

        }
        // Cancels a Solo toast that is still showing when the fragment is destroyed.
        dismissSoloConnectionToast();
    }

    /**
     * 設定拡張のLEDフラッシュ点灯設定値を保持するLiveDataが更新されない時に処理するTimerTaskを作成して起動する。
     */
    public void startLedFlashSettingTimer() {
        // Public, so that code outside this fragment can start the fallback. A call restarts the
        // wait rather than adding a second one.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragmentZui startLedFlashSettingTimer");

        // A cancelled java.util.Timer cannot be scheduled again, so the old timer is cancelled and
        // a new Timer is built for each start.
        if (ledFlashSettingTimer != null) {
            ledFlashSettingTimer.cancel();
            ledFlashSettingTimer = null;
        }
        if (ledFlashSettingTimerTask != null) {
            ledFlashSettingTimerTask = null;
        }

        ledFlashSettingTimer = new Timer();
        // TimerTask.run executes on the Timer's own background thread, not on the UI thread.
        ledFlashSettingTimerTask = new TimerTask() {
            @Override
            public void run() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragmentZui ledFlashSettingTimerTask run");

                // ハンドラを使用してメインスレッドで処理を実行
                Handler handler = new Handler(Looper.getMainLooper());
                // Preference and view state may only be touched on the main thread, so the work is
                // handed to the main Looper.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragmentZui ledFlashSettingTimerTask Handler run");

                        if (ledFlashSwitchPreference != null) {
                            // If no ON/OFF value arrived in time, the switch is set back to the
                            // value DeviceMmi reports, undoing the unconfirmed toggle. The switch
                            // is then asked to redraw.
                            ledFlashSwitchPreference.setChecked(deviceMmi.isLedFlashSetting());
                            ledFlashSwitchPreference.customNotifyChanged ();
                        }
                    }
                });
            }
        };
        // One-shot schedule with no repeat: the task fires once after
        // LED_SETTING_TIME_OUT_MILLI_SECOND unless it is cancelled first.
        ledFlashSettingTimer.schedule(ledFlashSettingTimerTask, LED_SETTING_TIME_OUT_MILLI_SECOND);
    }

    /**
     * 設定拡張のLEDフラッシュ点灯設定値を保持するLiveDataが更新されない時に処理するTimerTaskを停止する。
     */
    private void stopLedFlashSettingTimer() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragmentZui stopLedFlashSettingTimer");

        // Same cancel-and-drop as in startLedFlashSettingTimer. The method can be called when no
        // timer exists.
        if (ledFlashSettingTimer != null) {
            ledFlashSettingTimer.cancel();
            ledFlashSettingTimer = null;
        }
        if (ledFlashSettingTimerTask != null) {
            ledFlashSettingTimerTask = null;
        }

        if (ledFlashSwitchPreference != null) {
            // ハンドラを使用してメインスレッドで処理を実行
            Handler handler = new Handler(Looper.getMainLooper());
            // The redraw is posted even when this runs on the main thread, so it happens after the
            // current call returns. The null check is repeated inside because the field can change
            // before the post runs.
            handler.post(() -> {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragmentZui stopLedFlashSettingTimer Handler run");

                if (ledFlashSwitchPreference != null) {
                    ledFlashSwitchPreference.customNotifyChanged ();
                }
            });
        }
    }

    /**
     * 低バッテリ判定
     * <p>
     * OVHの場合、左のバッテリ残量を判定する。
     * TWSの場合、Agent側のバッテリ残量を判定し、閾値以上でPartnerが存在すればもう片方も判定する。
     *
     * @return バッテリ残量が閾値未満の場合は true
     */
    private boolean checkLowBattery(int compareValue) {
        // getValue() returns Integer and the comparisons below unbox it, so the side or sides that
        // get compared must already hold a battery value.
        Integer leftBattery = deviceMmi.getBattery(DeviceMmiConstants.DEVICE_LEFT).getValue();
        Integer rightBattery = deviceMmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT).getValue();

        boolean result = false;
        // Example with compareValue 30: for OVH with left at 25, the result is true; the right
        // value is not consulted.
        if (Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
            // バッテリ残量が閾値未満か
            result = (leftBattery < compareValue);
        } else if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            if (deviceMmi.isAgentRightDevice()) {
                // Agentは右
                result = (rightBattery < compareValue);

                // The partner is checked only when the Agent side is not already low. Agent right
                // at 50, partner present, left at 20, threshold 30: right gives false, then left
                // gives true.
                if (!result && deviceMmi.isPartnerExist()) {
                    result = (leftBattery < compareValue);
                }
            } else {
                // Agentは左
                result = (leftBattery < compareValue);

                if (!result && deviceMmi.isPartnerExist()) {
                    result = (rightBattery < compareValue);
                }
            }
        }

        // Head phone types other than OVH and TWS fall through with false, so no low-battery
        // dialog is shown for them.
        return result;
    }

    /**
     * 低バッテリダイアログ生成処理
     */
    private void createLowBatteryDialog() {
        // The message stays null for head phone types other than TWS and OVH, and the dialog then
        // shows no message text.
        String message = null;

        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);

            // メッセージ
            if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
                message = getString(R.string.voice_language_low_battery_message_tws);
            } else if (Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
                message = getString(R.string.voice_language_low_battery_message_ovh);
            }
            builder.setMessage(message);

            // OKイベントリスナ
            builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] VoiceLanguageFragment lowBatteryDialog positiveButton");
                    dismissCurrentDialog();
                }
            });

            // Not cancelable, so back presses and outside taps do not close it; only OK does.
            builder.setCancelable(false);

            // Overwrites currentDialog, so a dialog tracked there before is no longer reachable
            // from dismissCurrentDialog.
            currentDialog = builder.create();
            currentDialog.show();
        }
    }

    /**
     * 表示ダイアログ非表示処理
     */
    private void dismissCurrentDialog() {
        // Can be called repeatedly or with nothing tracked. Afterwards currentDialog is null in
        // each case.
        if (currentDialog != null) {
            if (currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
            currentDialog = null;
        }
    }

    /**
     * デバイス管理を登録する
     *
     * @param deviceMmi DeviceMmiオブジェクト
     */
    public void setDeviceMmi(DeviceMmi deviceMmi) {
        // DeviceMmiを格納する
        this.deviceMmi = deviceMmi;
    }

    /**
     * ZUI のレイアウトに従って画面構築する。機能一覧を元にPreferenceの表示非表示を制御する。表示順はxmlファイルに記述される。
     */
    private void refreshZui() {

        // The host intent is read before any check, because its DEVICE_ADDRESS extra is the
        // fallback when DeviceManager has no selected device.
        Intent intent = baseActivity.getIntent();

        // check Bluetooth Permission
        if (! PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    getClass().getSimpleName() + " refreshZui() : Bluetooth Permission was denied.");
            // Returning here leaves every preference in its inflated or previous state and
            // attaches no new listeners.
            return;
        }

        // 接続デバイスのBTアドレスを取得する
        DeviceManager deviceManager = DeviceManager.getInstance();

        // Bluetoothマネージャオブジェクト
        mBluetoothManager = (BluetoothManager) MyApplication.getAppContext().getSystemService(Context.BLUETOOTH_SERVICE);

        // 選択しているデバイスから、Bluetoothアドレス取得
        address = deviceManager.getSelectBluetoothDeviceBDAddress();

        // When DeviceManager gives no selected address, the intent address is adopted and
        // registered as the selected device. getRemoteDevice throws IllegalArgumentException for a
        // string that is not a valid Bluetooth address.
        if (address.equals("")) {
            // 選択デバイスが無ければ、インテントのアドレスを選択デバイスとする
            address = intent.getStringExtra("DEVICE_ADDRESS");

            deviceManager.setSelectBluetoothDevice(
                    new BluetoothDeviceInfo(mBluetoothManager.getAdapter().getRemoteDevice(address), true));
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " refreshZui bdAddress is :" + address);

        // check Bluetooth Power
        if (! PermissionManager.getInstance().isBluetoothEnabled()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    getClass().getSimpleName() + " refreshZui() : Bluetooth Power was off.");
            // With Bluetooth off, the connection check and screen setup are skipped; the address
            // has already been stored as the selected device by then.
            return;
        }

        // 指定したアドレスが接続確立しているか確認
        if (!deviceManager.isBTConnected(mBluetoothManager.getAdapter().getRemoteDevice(address))) {
            // 接続確立していなければ、デバイス選択画面へ戻る
            Intent intention = new Intent(baseActivity, SelectDeviceActivityZui.class);
            // CLEAR_TASK with NEW_TASK empties the current task, so the device selection screen
            // replaces the settings stack instead of stacking on it.
            intention.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            baseActivity.startActivityAssumedAsync(intention, baseActivity);
            // The shared DeviceMmi is cleared after the navigation request, so the next screen
            // starts without state from the dropped connection.
            deviceManager.clearDeviceMmi();
            return;
        }

        // DeviceMMIを取得する
        deviceMmi = deviceManager.getDeviceMmi();

        // A new DataStore on each refresh. The maintenance switch receives this instance and
        // gotoCheckVoice reads it.
        dataStore = new DataStore(getContext());
        // The codec is read once here. The noise-reduction and voice-focus listeners capture this
        // snapshot, so a codec change is seen only after the next resume.
        Integer audioCodec = (deviceMmi != null) ? deviceMmi.getAudioCodec().getValue() : null;

        // All of the per-model setup below needs a DeviceMmi. When it is null, preferences keep
        // their earlier visibility and listeners.
        if (deviceMmi != null) {
            // モデル名を取得する
            DeviceMmiConstants modelId = deviceMmi.getModelId().getValue();

            // 使用ガイド
            Preference preUsageGuide = findPreference(getString(R.string.pref_key_usage_guide_zui));
            // Usage guide opens the settings host with its own key; the item is hidden for models
            // without a usage guide.
            preUsageGuide.setOnPreferenceClickListener(preference -> {
                return startSettingActivity(R.string.pref_key_usage_guide_zui);
            });
            if (! Constants.isUsageGuide(modelId)) {
                preUsageGuide.setVisible(false);
            }

            // 音声言語
            Preference prefVoiceLanguage = findPreference(getString(R.string.pref_key_voice_language_zui));
            // In Solo connection the title is greyed by setPreferenceTitleColor. The same colour
            // step is repeated for most items below that show the Solo toast on tap.
            if (deviceMmi.getSoloConnected()) {
                setPreferenceTitleColor(prefVoiceLanguage, ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45_disable));
            }
            // Returns true after the Solo toast, false when the low-battery dialog blocks the
            // move, and otherwise the result of startSettingActivity.
            prefVoiceLanguage.setOnPreferenceClickListener((preference -> {
                if (deviceMmi.getSoloConnected()) {
                    // Solo 接続時 Toast
                    showSoloConnectionToast();
                    return true;
                } else {
                    // The battery check applies only when the unit version is VERSION2 or newer;
                    // older units go straight to the voice language screen.
                    if (Constants.UnitVersion.VERSION2.getValue() <= deviceMmi.getUnitVersion().getValue()) {

                        // The threshold comes from DeviceFotaConstants for this model and the
                        // VOICE_LANGUAGE transfer type. If any side checked is below it, the
                        // dialog is shown instead of navigating.
                        if ((checkLowBattery(DeviceFotaConstants.getBatteryThresholdApp(deviceMmi.getModelId().getValue(), Constants.TransferType.VOICE_LANGUAGE)))) {
                            createLowBatteryDialog();
                            return false;
                        }

                    }
                    return startSettingActivity(R.string.pref_key_voice_language_zui);
                }
            }));

            // 音声ガイダンスカスタマイズ
            Preference prefVoiceCustom = findPreference(getString(R.string.pref_key_voice_guidance_customize_zui));
            // Shown only for models with voice guidance customisation; otherwise it is hidden and
            // gets no listener.
            if (Constants.hasVoiceGuidanceCustomize(deviceMmi.getModelId().getValue())) {
                prefVoiceCustom.setVisible(true);
                if (deviceMmi.getSoloConnected()) {
                    setPreferenceTitleColor(prefVoiceCustom, ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45_disable));
                }
                prefVoiceCustom.setOnPreferenceClickListener((preference -> {
                    if (deviceMmi.getSoloConnected()) {
                        // Solo 接続時 Toast
                        showSoloConnectionToast();
                        return true;
                    } else {
                        // With both earbuds present, it navigates at once. Otherwise it stores the
                        // target key in tapPrefId, shows the waiting dialog and watches the
                        // partner's battery; batteryObserver completes the move once that value is
                        // above zero.
                        if (deviceMmi.isPartnerExist()) {
                            return startSettingActivity(R.string.pref_key_voice_guidance_customize_zui);
                        } else {
                            tapPrefId = R.string.pref_key_voice_guidance_customize_zui;
                            createDeviceTakingDialog();
                            setBatteryObserver();
                            return false;
                        }
                    }
                }));
            } else {
                prefVoiceCustom.setVisible(false);
            }

            // デバイス名
            Preference prefDeviceName = findPreference(getString(R.string.pref_key_device_name_zui));
            // Device name has no Solo or model gating and opens its settings screen directly.
            prefDeviceName.setOnPreferenceClickListener(preference -> {
                return startSettingActivity(R.string.pref_key_device_name_zui);
            });

            //本体カラー
            Preference preName = findPreference(getString(R.string.pref_key_device_body_color_zui));
            preName.setOnPreferenceClickListener(preference -> {
                return startSettingActivity(R.string.pref_key_device_body_color_zui);
            });
            // EAH-A800Gは非表示に
            if (modelId == DeviceMmiConstants.MODEL_NAME_EAH_A800G) {
                preName.setVisible(false);
            }
            // 本体カラーを本体から取得するモデルは非表示
            if (Constants.isGetColorFromDevice(modelId)) {
                preName.setVisible(false);
            }

            //ボタン機能カスタマイズ
            Preference prefButton = findPreference(getString(R.string.pref_key_home_key_customize_zui));
            prefButton.setOnPreferenceClickListener(preference -> {
                return startSettingActivity(R.string.pref_key_home_key_customize_zui);
            });
            // The button customisation item is hidden for models without home key customisation;
            // its listener is attached either way.
            if (!Constants.hasHomeKeyCustomize(modelId)) {
                prefButton.setVisible(false);
            }

            //装着確認
            Preference preWearing = findPreference(getString(R.string.pref_key_wearing_test_zui));
            // Hidden first, so models without the wearing test never show it, even if the XML
            // makes it visible.
            preWearing.setVisible(false);
            //装着チェック対応モデルの場合表示
            if (Constants.hasWearingTest(modelId)) {
                preWearing.setVisible(true);
                // The tap goes through gotoWearingTest, which may show an error dialog and return
                // false instead of opening the test.
                preWearing.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        return gotoWearingTest();
                    }
                });
            }

            // 音量バランス調整
            Preference pref_volume_balance = findPreference(getString(R.string.pref_key_volume_balance_zui));
            // Needs both a unit version of VERSION5 or newer and a TWS model. For example, a
            // VERSION5 overhead model still hides the item.
            if (Constants.UnitVersion.VERSION5.getValue() <= deviceMmi.getUnitVersion().getValue() && Constants.isTws(modelId)) {
                pref_volume_balance.setVisible(true);
                pref_volume_balance.setOnPreferenceClickListener((preference -> {
                    // Same deferral as voice guidance customisation: without the partner,
                    // navigation waits in batteryObserver for a battery value above zero.
                    if (deviceMmi.isPartnerExist()) {
                        return startSettingActivity(R.string.pref_key_volume_balance_zui);
                    } else {
                        tapPrefId = R.string.pref_key_volume_balance_zui;
                        createDeviceTakingDialog();
                        setBatteryObserver();
                        return false;
                    }
                }));
            } else {
                pref_volume_balance.setVisible(false);
            }

            // Add device opens model selection through gotoAddDevice unless Solo is connected.
            Preference pref_add_device = findPreference(getString(R.string.pref_key_add_device_zui));
            if (deviceMmi.getSoloConnected()) {
                setPreferenceTitleColor(pref_add_device, ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45_disable));
            }
            pref_add_device.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (deviceMmi.getSoloConnected()) {
                        // Solo 接続時 Toast
                        showSoloConnectionToast();
                        return true;
                    } else {
                        return gotoAddDevice();
                    }
                }
            });

            // 別のデバイスで使用
            Preference pref_other_device = findPreference(getString(R.string.pref_key_other_device_zui));
            // Other device is greyed and blocked in Solo; its visibility is set below from the
            // paired-device count.
            if (deviceMmi.getSoloConnected()) {
                setPreferenceTitleColor(pref_other_device, ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45_disable));
            }
            pref_other_device.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (deviceMmi.getSoloConnected()) {
                        // Solo 接続時 Toast
                        showSoloConnectionToast();
                        return true;
                    } else {
                        return gotoSelectDevice();
                    }
                }
            });

            // Collects the paired devices whose names map to a known device model, up to ten
            // entries.
            ArrayList<BluetoothDeviceInfo> BDdataSet = new ArrayList<BluetoothDeviceInfo>();

            // Copied into a new list so the loop works on its own snapshot of DeviceManager's
            // paired devices.
            ArrayList<BluetoothDeviceInfo> mDataSet = new ArrayList<BluetoothDeviceInfo>(DeviceManager.getInstance().getPairingBluetoothDevices());

            for (BluetoothDeviceInfo data : mDataSet) {
                // モデルIDの判別
                Constants.DeviceModel deviceModel = Constants.getDeviceModelTech(data.getBluetoothDevice().getName());
                if (deviceModel == null) {
                    // モデルIDの判別ができなかったら無視する
                    continue;
                }

                // 上限（10台）まで取得したら、終了する。
                BDdataSet.add(data);
                // The check follows the add, so the list stops at exactly ten; with fifteen
                // recognised devices the loop ends after the tenth.
                if (BDdataSet.size() >= 10) {
                    break;
                }
            }

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "SettingsPreferenceFragmentZui BDdataSet.size():" + BDdataSet.size());

            // Shown when two or more recognised devices are paired. One gives hidden; two or ten
            // give shown.
            pref_other_device.setVisible((1 < BDdataSet.size()) ? true : false);

            //デバイスを探す

            Preference preFindDevice = findPreference(getString(R.string.pref_key_find_device_zui));
            // Find device is greyed in Solo; tapping it goes through gotoFindMe, which reads the
            // address from the host activity.
            if (deviceMmi.getSoloConnected()) {
                setPreferenceTitleColor(preFindDevice, ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45_disable));
            }
            preFindDevice.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (deviceMmi.getSoloConnected()) {
                        // Solo 接続時 Toast
                        showSoloConnectionToast();
                        return true;
                    } else {
                        return gotoFindMe();
                    }
                }
            });
            // TWS以外の場合は、「デバイスを探す」を非表示にする。
            if ((modelId == null) || !Constants.isTws(modelId)) {
                // Hidden when the model is unknown or not TWS, shown for TWS models.
                preFindDevice.setVisible(false);
            } else {
                preFindDevice.setVisible(true);
            }

            //動作チェック
            Preference prefCheckVoice = findPreference(getString(R.string.pref_key_check_voice_zui));
            if (deviceMmi.getSoloConnected()) {
                setPreferenceTitleColor(prefCheckVoice, ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45_disable));
            }
            // This item, the Voice Focus AI check and the Just My Voice check below all route to
            // gotoCheckVoice. That method picks the concrete activity from the model and
            // connection.
            prefCheckVoice.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (deviceMmi.getSoloConnected()) {
                        // Solo 接続時 Toast
                        showSoloConnectionToast();
                        return true;
                    } else {
                        return gotoCheckVoice();
                    }
                }
            });
            // Visible when the model supports the voice check; a null model hides it.
            prefCheckVoice.setVisible((modelId != null) && Constants.hasCheckVoice(modelId));

            //Voice Focus AI 動作チェック
            Preference prefCheckVoiceFocusAI = findPreference(getString(R.string.pref_key_check_voice_focus_ai_zui));
            if (deviceMmi.getSoloConnected()) {
                setPreferenceTitleColor(prefCheckVoiceFocusAI, ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45_disable));
            }
            prefCheckVoiceFocusAI.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (deviceMmi.getSoloConnected()) {
                        // Solo 接続時 Toast
                        showSoloConnectionToast();
                        return true;
                    } else {
                        return gotoCheckVoice();
                    }
                }
            });
            // Visible for models with Voice Focus AI. This and the voice check item can both be
            // shown for one model.
            prefCheckVoiceFocusAI.setVisible((modelId != null) && Constants.hasVoiceFocusAI(modelId));

            //ジャストマイボイス 動作チェック
            Preference preJustMyVoice = findPreference(getString(R.string.pref_key_check_just_my_voice_zui));
            if (deviceMmi.getSoloConnected()) {
                setPreferenceTitleColor(preJustMyVoice, ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45_disable));
            }
            preJustMyVoice.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (deviceMmi.getSoloConnected()) {
                        // Solo 接続時 Toast
                        showSoloConnectionToast();
                        return true;
                    } else {
                        return gotoCheckVoice();
                    }
                }
            });
            // The Just My Voice check is shown only when neither of the other two check items
            // applies, so it never appears beside either of them.
            preJustMyVoice.setVisible((modelId != null) && Constants.hasJustMyVoice(modelId)
                    && !Constants.hasCheckVoice(modelId)
                    && !Constants.hasVoiceFocusAI(modelId));

            // オートパワーオフ
            Preference pref_auto_power_off = findPreference(getString(R.string.pref_key_auto_power_off_zui));
            if (deviceMmi.getSoloConnected()) {
                setPreferenceTitleColor(pref_auto_power_off, ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45_disable));
            }
            // Auto power off opens its settings screen unless Solo is connected.
            pref_auto_power_off.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (deviceMmi.getSoloConnected()) {
                        // Solo 接続時 Toast
                        showSoloConnectionToast();
                        return true;
                    } else {
                        return startSettingActivity(R.string.pref_key_auto_power_off_zui);
                    }
                }
            });

            // 装着検知
            prefHeadphoneWearDetection = findPreference(getString(R.string.pref_key_wear_detection_zui));
            if (deviceMmi.getSoloConnected()) {
                setPreferenceTitleColor(prefHeadphoneWearDetection, ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45_disable));
            }
            // Hidden until the WearingDetection LiveData emits. Models without wearing detection
            // keep it hidden and get no listener.
            prefHeadphoneWearDetection.setVisible(false);
            // 装着検知対応モデルのみ
            if (Constants.hasWearingDetection(deviceMmi.getModelId().getValue())) {
                // WearingDetectionの取得完了を通知するObserverを設定する。
                deviceMmi.getWearingDetection().observe(getViewLifecycleOwner(), new Observer<WearingDetection>() {
                    @Override
                    public void onChanged(WearingDetection data) {
                        // Any emission shows the item, including a null value. The observer uses
                        // the view lifecycle, so it is removed when the view is destroyed.
                        prefHeadphoneWearDetection.setVisible(true);
                    }
                });
                // Preferenceをタップした場合、装着検知の設定画面に遷移する。
                prefHeadphoneWearDetection.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        if (deviceMmi.getSoloConnected()) {
                            // Solo 接続時 Toast
                            showSoloConnectionToast();
                            return true;
                        } else {
                            // Opens the wear detection screen when not in Solo.
                            return startSettingActivity(R.string.pref_key_wear_detection_zui);
                        }
                    }
                });
            }

            //LEDフラッシュ点灯設定
            ledFlashSwitchPreference = findPreference(getString(R.string.pref_key_led_flash_zui));
            // Preferenceを必要な情報を設定する。
            ledFlashSwitchPreference.setSettingsPreferenceFragment (this);
            // The switch gets this fragment and the DeviceMmi before any visibility decision, so
            // it can use both when tapped.
            ledFlashSwitchPreference.setDeviceMmi(deviceMmi);

            // 初期状態では、スイッチは隠す。
            ledFlashSwitchPreference.setVisible(false);
            // LED対応モデルなら表示
            if (Constants.hasLED(deviceMmi.getModelId().getValue())) {

                // LiveDataの値更新されたら処理を行うObserverを設定する。
                lefFlashSetting = deviceMmi.getLedFlashSetting();
                // Observed with the fragment as owner, so deliveries stop when the fragment is
                // stopped and end on destroy.
                lefFlashSetting.observe(this, new Observer<Integer>() {
                    @Override
                    public void onChanged (Integer value) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragmentZui lefFlashSetting observe onChanged");

                        // A null value carries no setting and is ignored; the fallback timer keeps
                        // running.
                        if (value == null) {
                            return;
                        }

                        // 設定値の取得ができたら、タイマを停止する。
                        if ((DeviceMmiConstants.LED_FLASH_OFF.getInt() == value) ||
                                (DeviceMmiConstants.LED_FLASH_ON.getInt() == value)) {
                            // An ON or OFF value means the device answered, so the pending
                            // fallback is cancelled. Any other value leaves the timer running.
                            stopLedFlashSettingTimer();

                            // LEDフラッシュ設定が取れて、LEDフラッシュスイッチが表示されていないなら、表示する。
                            if (!ledFlashSwitchPreference.isVisible()) {
                                // LEDフラッシュ設定が可能か確認する。
                                if (deviceMmi.isLedFlashSettingAvailable()) {
                                    // The switch is shown once, the first time a valid value
                                    // arrives while it is hidden and the device reports the
                                    // setting as available. Later values do not change its checked
                                    // state here.
                                    ledFlashSwitchPreference.setChecked(deviceMmi.isLedFlashSetting());
                                    ledFlashSwitchPreference.setVisible(true);
                                }
                            }
                        }
                    }
                });
            }

            //接続端末一覧
            Preference preConnectedList = findPreference(getString(R.string.pref_key_connected_list_zui));
            if (deviceMmi.getSoloConnected()) {
                setPreferenceTitleColor(preConnectedList, ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45_disable));
            }
            // Connected device list: listener and visibility only for models that have the list;
            // other models hide it.
            if (Constants.hasConnetedList(deviceMmi.getModelId().getValue())) {
                preConnectedList.setOnPreferenceClickListener(pref -> {
                    if (deviceMmi.getSoloConnected()) {
                        // Solo 接続時 Toast
                        showSoloConnectionToast();
                        return true;
                    } else {
                        return startSettingActivity(R.string.pref_key_connected_list_zui);
                    }
                });
                preConnectedList.setVisible(true);
            } else {
                preConnectedList.setVisible(false);
            }

            //他のスマートフォンとペア登録
            Preference prePairingWithOtherSmartphone = findPreference(getString(R.string.pref_key_pairing_with_other_smartphone_zui));
            if (deviceMmi.getSoloConnected()) {
                setPreferenceTitleColor(prePairingWithOtherSmartphone, ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45_disable));
            }
            // Hidden first, then shown with a listener only for models that support pairing with
            // another smartphone.
            prePairingWithOtherSmartphone.setVisible(false);
            if (Constants.hasPairingWithOtherSmartphone(deviceMmi.getModelId().getValue())) {
                prePairingWithOtherSmartphone.setOnPreferenceClickListener(pref -> {
                    if (deviceMmi.getSoloConnected()) {
                        // Solo 接続時 Toast
                        showSoloConnectionToast();
                        return true;
                    } else {
                        return startSettingActivity(R.string.pref_key_pairing_with_other_smartphone_zui);
                    }
                });
                prePairingWithOtherSmartphone.setVisible(true);
            }

            // LE Audio設定
            Preference preLeAudioSetting = findPreference(getString(R.string.pref_key_le_audio_setting));
            if (deviceMmi.getSoloConnected()) {
                setPreferenceTitleColor(preLeAudioSetting, ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45_disable));
            }
            // Hidden unless the device reports LE Audio support.
            preLeAudioSetting.setVisible(false);

            // hasLeAudioがfalseの場合、LE Audio設定項目を表示しない
            if (! deviceMmi.hasLeAudio()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragmentZui hasLeAudio is false");
            } else {
                preLeAudioSetting.setOnPreferenceClickListener(pref -> {
                    if (deviceMmi.getSoloConnected()) {
                        // Solo 接続時 Toast
                        showSoloConnectionToast();
                        return true;
                    } else {
                        return startSettingActivity(R.string.pref_key_le_audio_setting);
                    }
                });
                preLeAudioSetting.setVisible(true);
            }

            // Auracast
            Preference prefAuracast = findPreference(getString(R.string.pref_key_auracast_zui));
            if (deviceMmi.getSoloConnected()) {
                setPreferenceTitleColor(prefAuracast, ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45_disable));
            }
            // Shares the LE Audio gate: devices without LE Audio never show this item.
            prefAuracast.setVisible(false);

            // hasLeAudioがfalseの場合、LE Audio設定項目同様にAuracast項目を表示しない
            if (! deviceMmi.hasLeAudio()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragmentZui hasLeAudio is false");
            } else {
                prefAuracast.setVisible(true);
                prefAuracast.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        if (deviceMmi.getSoloConnected()) {
                            // Solo 接続時 Toast
                            showSoloConnectionToast();
                            return true;
                        } else {
                            // Proceeds only when the LE Audio setting LiveData exists and holds
                            // the ON value. A missing LiveData or an OFF value shows the error
                            // dialog and returns false.
                            if ((deviceMmi.getLeAudioSetting() == null)
                                    || (deviceMmi.getLeAudioSetting().getValue() != DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt())
                            ) {
                                showAuracastErrorDialog();
                                return false;
                            }
                            return startSettingActivity(R.string.pref_key_auracast_zui);
                        }
                    }
                });
            }

            // 接続モード設定
            Preference preConnectionMode = findPreference(getString(R.string.pref_key_connection_mode_zui));
            if (deviceMmi.getSoloConnected()) {
                setPreferenceTitleColor(preConnectionMode, ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45_disable));
            }
            preConnectionMode.setOnPreferenceClickListener((preference -> {
                if (deviceMmi.getSoloConnected()) {
                    // Solo 接続時 Toast
                    showSoloConnectionToast();
                    return true;
                } else {
                    return startSettingActivity(R.string.pref_key_connection_mode_zui);
                }
            }));

            // Exactly one of the two connection mode items is visible for a known model, chosen by
            // hasLdacMenu; a null model hides both.
            preConnectionMode.setVisible((modelId != null) && !Constants.hasLdacMenu(modelId));

            // 接続モード設定（LDAC）
            Preference preConnectionLdac = findPreference(getString(R.string.pref_key_connection_ldac_zui));
            if (deviceMmi.getSoloConnected()) {
                setPreferenceTitleColor(preConnectionLdac, ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45_disable));
            }
            preConnectionLdac.setOnPreferenceClickListener((preference -> {
                if (deviceMmi.getSoloConnected()) {
                    // Solo 接続時 Toast
                    showSoloConnectionToast();
                    return true;
                } else {
                    return startSettingActivity(R.string.pref_key_connection_ldac_zui);
                }
            }));
            // The counterpart of the plain connection mode item: shown only where the model has
            // the LDAC menu.
            preConnectionLdac.setVisible((modelId != null) && Constants.hasLdacMenu(modelId));

            // ライブストリームモード設定が可能な場合のみ表示する。
            pref_live_stream_mode = findPreference(getString(R.string.pref_key_live_stream_mode_zui));
            if (deviceMmi.getSoloConnected()) {
                setPreferenceTitleColor(pref_live_stream_mode, ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45_disable));
            }
            pref_live_stream_mode.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick (Preference preference){
                        if (deviceMmi.getSoloConnected()) {
                            // Solo 接続時 Toast
                            showSoloConnectionToast();
                            return true;
                        } else {
                            return startSettingActivity(R.string.pref_key_live_stream_mode_zui);
                        }
                    }
                });

            // Initial visibility comes from the availability check; the observer below updates it
            // as the buffer setting changes.
            pref_live_stream_mode.setVisible(deviceMmi.isMusicVideoBufferSettingAvailable());
            // Removes all observers this fragment put on the buffer setting before adding one, so
            // repeated resumes do not stack observers.
            deviceMmi.getMusicVideoBufferSetting().removeObservers(this);
            deviceMmi.getMusicVideoBufferSetting().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer data) {
                    // Re-evaluates availability on each emission rather than reading the emitted
                    // value.
                    pref_live_stream_mode.setVisible(deviceMmi.isMusicVideoBufferSettingAvailable());
                }
            });

            // マルチポイントカスタマイズ画面のfindPreference
            Preference prefMultiPoint = findPreference(getString(R.string.pref_key_multi_point_custom_zui));
            if (deviceMmi.getSoloConnected()) {
                setPreferenceTitleColor(prefMultiPoint, ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45_disable));
            }
            prefMultiPoint.setVisible(false);

            // Models with multipoint type NONE keep the item hidden and get no listener.
            if (Constants.getMultiPointType(deviceMmi.getModelId().getValue()) ==  Constants.MultiPointTypeEnum.NONE) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragmentZui" +
                        " multiPointType is NONE");
            } else {
                prefMultiPoint.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        if (deviceMmi.getSoloConnected()) {
                            // Solo 接続時 Toast
                            showSoloConnectionToast();
                            return true;
                        } else {
                            return startSettingActivity(R.string.pref_key_multi_point_custom_zui);
                        }
                    }
                });

                prefMultiPoint.setVisible(true);
            }

            // マルチポイント機能設定のfindPreference
            Preference prefMultiPointBehavior = findPreference(getString(R.string.pref_key_multi_point_behavior_zui));
            if (deviceMmi.getSoloConnected()) {
                setPreferenceTitleColor(prefMultiPointBehavior, ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45_disable));
            }
            prefMultiPointBehavior.setVisible(false);

            // Multipoint behaviour depends on a device capability flag rather than on a model
            // table.
            if (!deviceMmi.hasMultiPointBehavior()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragmentZui" +
                        " hasMultiPointBehavior is false");
            } else {
                prefMultiPointBehavior.setOnPreferenceClickListener(pref -> {
                    if (deviceMmi.getSoloConnected()) {
                        // Solo 接続時 Toast
                        showSoloConnectionToast();
                        return true;
                    } else {
                        return startSettingActivity(R.string.pref_key_multi_point_behavior_zui);
                    }
                });

                prefMultiPointBehavior.setVisible(true);
            }

            // Dolby Atmos
            Preference prefDolbyAtmos = findPreference(getString(R.string.pref_dolby_atmos_zui));
            prefDolbyAtmos.setVisible(false);
            // Built on the application context and captured by the click listener. The
            // introduction-shown flag is read at tap time, not at refresh time.
            DataStore store = new DataStore (MyApplication.getAppContext());

            if (Constants.hasDolbyAtmos(deviceMmi.getModelId().getValue()))
            {
                prefDolbyAtmos.setVisible(true);
                prefDolbyAtmos.setOnPreferenceClickListener(pref -> {
                    // With the partner present, the first visit opens the introduction screen with
                    // previous-screen value 1; later visits open the main screen directly.
                    if (deviceMmi.isPartnerExist())
                    {
                        if (store.isIntroduceDolbyAtmosDialogDisplayed() == false) {
                            return startSettingActivity(R.string.pref_introduce_dolby_atmos_zui, 1);
                        } else {
                            return startSettingActivity(R.string.pref_dolby_atmos_zui);
                        }
                    }
                    else
                    {
                        // Without the partner, the target and previous_screen are stored instead.
                        // batteryObserver uses the two-argument overload when previous_screen is
                        // not 0, then resets it to 0.
                        if (store.isIntroduceDolbyAtmosDialogDisplayed() == false)
                        {
                            tapPrefId = R.string.pref_introduce_dolby_atmos_zui;
                            previous_screen = 1;
                        }
                        else
                        {
                            tapPrefId = R.string.pref_dolby_atmos_zui;
                        }
                        createDeviceTakingDialog();
                        setBatteryObserver();
                        return false;
                    }
                });
            }

            // タッチセンサーカスタマイズ
            Preference preTouchSensorCustomize = findPreference(getString(R.string.pref_key_touch_sensor_customize_zui));

            // WearingDetectionTypeが「ALWAYS_ON_NOKEY」の場合は、タッチセンサーカスタマイズを非表示
            if (Constants.getWearingDetectionType(deviceMmi.getModelId().getValue()) == Constants.wearingDetectionType.ALWAYS_ON_NOKEY) {
                // Models whose wearing detection type is ALWAYS_ON_NOKEY hide the touch sensor
                // item entirely and get no listener.
                preTouchSensorCustomize.setVisible(false);
            } else {
                preTouchSensorCustomize.setVisible(true);

                if(Constants.hasPhysicalKey(modelId))
                {
                    // Models with a physical key get a different title for the same item.
                    preTouchSensorCustomize.setTitle(R.string.id_00800_r);
                }
                if (deviceMmi.getSoloConnected()) {
                    setPreferenceTitleColor(preTouchSensorCustomize, ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45_disable));
                }

                preTouchSensorCustomize.setOnPreferenceClickListener(pref -> {
                    if (deviceMmi.getSoloConnected()) {
                        // Solo 接続時 Toast
                        showSoloConnectionToast();
                        return true;
                    } else {
                        // Opens KeyCustomizeActivityZui rather than the shared settings host.
                        return gotoKeyCustomize();
                    }
                });
            }

            // 外音設定
            pref_setting_outside = findPreference(getString(R.string.pref_key_outside_zui));

            pref_setting_outside.setOnPreferenceClickListener(pref -> {
                return startSettingActivity(R.string.pref_key_outside_zui);
            });

            // Visibility follows availability and is updated again whenever the outside toggle
            // setting LiveData emits.
            pref_setting_outside.setVisible(deviceMmi.isOutsideToggleSettingAvailable());
            deviceMmi.getOutsideToggleSetting().observe(this, integer -> {
                pref_setting_outside.setVisible(deviceMmi.isOutsideToggleSettingAvailable());
            });

            // アンビエントモード設定
            prefAmbientMode = findPreference(getString(R.string.pref_key_ambient_mode_zui));
            MutableLiveData<AmbientModeSetting> setAmbientMode = deviceMmi.getAmbientModeSetting();
            prefAmbientMode.setOnPreferenceClickListener(pref -> {
                return startSettingActivity(R.string.pref_key_ambient_mode_zui);
            });
            // Each emission sets visibility from isPrefAmbientMode() alone.
            setAmbientMode.observe(this, (data -> {
                prefAmbientMode.setVisible(deviceMmi.isPrefAmbientMode());
            }));

            // The initial visibility also requires outside control support for the model.
            prefAmbientMode.setVisible(deviceMmi.isPrefAmbientMode() && Constants.hasOutsideCtrl(modelId));

            Preference preNoiseCancelingAdjust = findPreference(getString(R.string.pref_key_noise_canceling_adjust_zui));

            // ノイズキャンセリング機能調整。
            // NoiseCancelingAdjust機能とOutsideCtrl機能の両方に対応する場合表示。
            if (Constants.hasNoiseCancelingAdjust(deviceMmi.getModelId().getValue())
                    && Constants.hasOutsideCtrl(modelId)) {
                // Needs both noise canceling adjustment and outside control; the title is set in
                // code rather than taken from the XML.
                preNoiseCancelingAdjust.setVisible(true);
                preNoiseCancelingAdjust.setTitle(getString(R.string.id_02663));
                if (deviceMmi.getSoloConnected()) {
                    setPreferenceTitleColor(preNoiseCancelingAdjust, ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45_disable));
                }

                preNoiseCancelingAdjust.setOnPreferenceClickListener((preference -> {
                    if (deviceMmi.getSoloConnected()) {
                        // Solo 接続時 Toast
                        showSoloConnectionToast();
                        return true;
                    } else {
                        return startSettingActivity(R.string.pref_key_noise_canceling_adjust_zui);
                    }
                }));
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "SettingsPreferenceFragmentZui: unit version was not 2, so not show noise canceling adjust.");

                preNoiseCancelingAdjust.setVisible(false);
            }

            Preference preLeakagePrevention = findPreference(getString(R.string.pref_key_leakage_prevention_zui));

            // 音漏れ防止。
            if (Constants.hasLeakagePrevention(deviceMmi.getModelId().getValue())) {
                // Shown with a title set in code for models that support leakage prevention; no
                // Solo handling is attached to this item.
                preLeakagePrevention.setVisible(true);
                preLeakagePrevention.setTitle(getString(R.string.id_03047));
                preLeakagePrevention.setOnPreferenceClickListener((preference -> {
                    return startSettingActivity(R.string.pref_key_leakage_prevention_zui);
                }));
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragmentZui: not show leakage prevention.");

                preLeakagePrevention.setVisible(false);
            }

            // ノイズ低減
            pref_noise_reduction = findPreference(getString(R.string.pref_key_noise_zui));
            // With the analog audio codec, the title is greyed and a tap shows the Solo toast, as
            // the listener below does.
            if ((audioCodec != null) && (audioCodec == DeviceMmiConstants.CODEC_TYPE_Analog_Audio.getInt())) {
                setPreferenceTitleColor(pref_noise_reduction, ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45_disable));
            }
            // Hidden until the noise reduction LiveData reports NORMAL or HIGH; null and other
            // values leave it hidden.
            pref_noise_reduction.setVisible(false);
            // ノイズ低減対応かつVoiceFocusAI非対応のモデルで表示
            if (Constants.hasNoiseReduction(deviceMmi.getModelId().getValue()) &&
                    !Constants.hasVoiceFocusAI(deviceMmi.getModelId().getValue())) {
                deviceMmi.getNoiseReduction().observe(this, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer value) {
                        if (null != value) {
                            if (DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt() == value) {
                                pref_noise_reduction.setVisible(true);
                            } else if(DeviceMmiConstants.NOISE_REDUCTION_HIGH.getInt() == value) {
                                pref_noise_reduction.setVisible(true);
                            }
                        }
                    }
                });
                pref_noise_reduction.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        // Uses the audioCodec snapshot from this refresh. The analog-codec message
                        // reuses the Solo toast.
                        if ((audioCodec != null) && (audioCodec == DeviceMmiConstants.CODEC_TYPE_Analog_Audio.getInt())) {
                            // アナログ接続時 Toast
                            showSoloConnectionToast();
                            return true;
                        } else {
                            return startSettingActivity(R.string.pref_key_noise_zui);
                        }
                    }
                });
            }

            // VoiceFocusAI機能（音声フォーカスＡＩ）
            pref_voice_focus_ai = findPreference(getString(R.string.pref_key_voice_focus_ai_zui));
            if ((audioCodec != null) && (audioCodec == DeviceMmiConstants.CODEC_TYPE_Analog_Audio.getInt())) {
                setPreferenceTitleColor(pref_voice_focus_ai, ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45_disable));
            }
            pref_voice_focus_ai.setVisible(false);
            // ノイズ低減対応かつVoiceFocusAI対応のモデルで表示
            if (Constants.hasNoiseReduction(deviceMmi.getModelId().getValue()) &&
                    Constants.hasVoiceFocusAI(deviceMmi.getModelId().getValue())) {
                // Same NORMAL or HIGH rule as the noise reduction item, applied to the Voice Focus
                // AI item.
                deviceMmi.getNoiseReduction().observe(this, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer value) {
                        if (null != value) {
                            if (DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt() == value) {
                                pref_voice_focus_ai.setVisible(true);
                            } else if(DeviceMmiConstants.NOISE_REDUCTION_HIGH.getInt() == value) {
                                pref_voice_focus_ai.setVisible(true);
                            }
                        }
                    }
                });
                pref_voice_focus_ai.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        if ((audioCodec != null) && (audioCodec == DeviceMmiConstants.CODEC_TYPE_Analog_Audio.getInt())) {
                            // アナログ接続時 Toast
                            showSoloConnectionToast();
                            return true;
                        } else {
                            return startSettingActivity(R.string.pref_key_voice_focus_ai_zui);
                        }
                    }
                });
            }

            //音声アシスタント実行
            Preference prefAssist = findPreference(getString(R.string.pref_key_voice_assistant_zui));
            // A null model only logs. The assistant item then keeps its XML visibility and gets no
            // listener.
            if (modelId == null){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                        "SettingsPreferenceFragmentZui refresh : modelId was null.");
            } else {
                prefAssist.setVisible(true);

                if (!Constants.getVoiceAssistantList(modelId).contains(
                        DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA)) {
                    // Models whose assistant list lacks the assistant constant checked here get an
                    // alternative title.
                    prefAssist.setTitle(R.string.id_00828);
                }
                // 現在の音声アシスタントを取得する
                DeviceMmiConstants curAssistant = deviceMmi.getAssistant().getValue();
                // Without a current assistant value, the item stays visible but gets no listener
                // and no Solo greying.
                if (curAssistant == null) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                            "SettingsPreferenceFragmentZui refresh : assist was null.");
                } else {
                    if (deviceMmi.getSoloConnected()) {
                        setPreferenceTitleColor(prefAssist, ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45_disable));
                    }
                    prefAssist.setOnPreferenceClickListener((preference -> {
                        if (deviceMmi.getSoloConnected()) {
                            // Solo 接続時 Toast
                            showSoloConnectionToast();
                            return true;
                        } else {
                            return startSettingActivity(R.string.pref_key_voice_assistant_zui);
                        }
                    }));
                }
            }

            // メンテナンスカテゴリ設定
            Preference catMaintenance = findPreference(getString(R.string.pref_category_key_maintenance));
            // The maintenance category is shown for TWS models and hidden for others.
            if (Constants.isTws(deviceMmi.getModelId().getValue())) {
                catMaintenance.setVisible(true);

                // メンテナンス　取扱説明
                Preference prefMaintenanceWeb = findPreference(getString(R.string.pref_key_maintenance_web_zui));
                prefMaintenanceWeb.setOnPreferenceClickListener(preference -> {
                    return gotoMaintenanceWebPage();
                });

                // メンテナンス通知
                maintenanceSwitchPreference = (MaintenanceNotificationSwitchPreferenceZui) findPreference(getString(R.string.pref_key_maintenance_notification_zui));

                // Preferenceを必要な情報を設定する。
                maintenanceSwitchPreference.setDeviceMmi(deviceMmi);
                // The switch receives this refresh's DeviceMmi and DataStore before its checked
                // state is set.
                maintenanceSwitchPreference.setDataStore(dataStore);

                // A null model hides the switch and attaches no listener.
                if (modelId == null) {
                    maintenanceSwitchPreference.setVisible(false);
                } else {
                    // The checked state comes from the reminder value stored for this model.
                    maintenanceSwitchPreference.setChecked(store.isMaintenanceReminder(modelId));
                    if (Constants.isMaintenanceChargeCleaningModel(modelId) || Constants.isMaintenance60HModel(modelId)) {
                        // Returns true in each case. Without the partner, it stores the switch key
                        // and waits; batteryObserver then replays the tap with performClick.
                        maintenanceSwitchPreference.setOnPreferenceClickListener(preference -> {
                            if (!deviceMmi.isPartnerExist()) {
                                tapPrefId = R.string.pref_key_maintenance_notification_zui;
                                createDeviceTakingDialog();
                                setBatteryObserver();
                            }
                            return true;
                        });
                    }
                }
            } else {
                // TWS以外は、メンテナンスカテゴリを表示しない。
                catMaintenance.setVisible(false);
            }
            Preference preHelp = findPreference(getString(R.string.pref_key_help_web_zui));
            preHelp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Help opens the settings host, and startSettingActivity adds the
                    // DEVICE_ADDRESS extra only for this key.
                    return startSettingActivity(R.string.pref_key_help_web_zui);
                }
            });

            Preference pre = findPreference(getString(R.string.pref_key_device_info_zui));
            pre.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    return startSettingActivity(R.string.pref_key_device_info_zui);
                }
            });

            pre = findPreference(getString(R.string.pref_key_app_info_zui));
            pre.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    return startSettingActivity(R.string.pref_key_app_info_zui);
                }
            });

            pre = findPreference(getString(R.string.pref_key_contact_us_zui));
            pre.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    return gotoContactusWebPage();
                }
            });

            Locale locale = Locale.getDefault();
            String lang = locale.getLanguage();
            String country = locale.getCountry();
            // Contact us is shown only when the default locale is English with country US.
            if (lang.equals("en") && country.equals("US")) {
                pre.setVisible(true);
            } else {
                pre.setVisible(false);
            }

            pre = findPreference(getString(R.string.pref_key_register_products_zui));
            pre.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    return gotoRegisterProductsWebPage();
                }
            });

            // 登録済製品
            if (isSupportRegisterCustomerInfoForSetting()) {
                // Registered products needs a supported model, a supported country and an agreed
                // privacy policy; see isSupportRegisterCustomerInfoForSetting.
                pre.setVisible(true);
            } else {
                pre.setVisible(false);
            }

            pre = findPreference(getString(R.string.pref_key_send_assert));
            // Send assert is shown with a confirmation dialog for models that support it; other
            // models hide it.
            if (Constants.isSupportSendAssert(deviceMmi.getModelId().getValue())) {
                pre.setVisible(true);

                pre.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        return createSendAssertDialog();
                    }
                });
            } else {
                pre.setVisible(false);
            }
        }
    }

    /**
     * Three gates checked in order, each returning false at the first failure: model, then
     * country, then privacy policy agreement. It reads the model from DeviceManager's DeviceMmi,
     * which refreshZui has just checked for null.
     */
    private boolean isSupportRegisterCustomerInfoForSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "SettingsPreferenceFragmentZui isSupportRegisterCustomerInfoForSetting:");

        // 対象モデルか判断
        DeviceMmiConstants modelId = DeviceManager.getInstance().getDeviceMmi().getModelId().getValue();
        // The model check comes first, so unsupported models never reach the country or DataStore
        // checks.
        if (! Constants.isRegisterCustomerInfoModel(modelId)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "isSupportRegisterCustomerInfoForSetting: Not support model, return false");

            return false;
        }

        // 対象国か判断
        if (! Constants.isRegisterCustomerInfoCountryForSetting()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "isSupportRegisterCustomerInfoForSetting: Not support country, return false");

            return false;
        }

        // データストアからPrivacy Policyに同意済みか判定
        DataStore dataStore = new DataStore (MyApplication.getAppContext());
        // A new DataStore on the application context is used here, separate from the field.
        if (! dataStore.isPrivacyPolicyAgreed()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "isSupportRegisterCustomerInfoForSetting: Privacy Policy is not agreed, return false");

            return false;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "isSupportRegisterCustomerInfoForSetting: return true");
        return true;
    }

    /**
     * Opens SettingBaseActivityZui with the string resource id of the tapped key as
     * PREFERENCE_KEY. The return value is passed back to the preference click handling.
     */
    private boolean startSettingActivity(int prefId) {
        Intent intent = new Intent(getContext(), SettingBaseActivityZui.class);
        intent.putExtra("PREFERENCE_KEY", prefId);
        // NEW_TASK is set on each settings launch from this fragment.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // ヘルプ の場合のみ DEVICE_ADDRESS も引き渡す
        if (prefId == R.string.pref_key_help_web_zui) {
            // Only the help screen receives the device address, copied from the host activity's
            // intent.
            intent.putExtra("DEVICE_ADDRESS",
                    baseActivity.getIntent().getStringExtra("DEVICE_ADDRESS"));
        }

        // Returns false when there is no host BaseActivity to launch through, and true after a
        // launch request.
        if (baseActivity != null) {
            baseActivity.startActivityAssumedAsync(intent, baseActivity);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                    "SettingsPreferenceFragmentZui SettingBaseActivityZui start failed");
            return false;
        }

        return true;
    }

    /**
     * Same as the one-argument overload, plus the previousScreen value in an extra;
     * batteryObserver and the first-visit path use it.
     */
    private boolean startSettingActivity(int prefId, int previousScreen) {
        Intent intent = new Intent(getContext(), SettingBaseActivityZui.class);
        intent.putExtra("PREFERENCE_KEY", prefId);
        intent.putExtra("PREVIOUS_SCREEN_TO_DOLBY", previousScreen);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // ヘルプ の場合のみ DEVICE_ADDRESS も引き渡す
        if (prefId == R.string.pref_key_help_web_zui) {
            intent.putExtra("DEVICE_ADDRESS",
                    baseActivity.getIntent().getStringExtra("DEVICE_ADDRESS"));
        }

        if (baseActivity != null) {
            baseActivity.startActivityAssumedAsync(intent, baseActivity);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                    "SettingsPreferenceFragmentZui SettingBaseActivityZui start failed");
            return false;
        }

        return true;
    }

    /**
     * メンテナンス　マニュアル表示処理
     */
    private boolean gotoMaintenanceWebPage() {
        // マニュアル有無判断
        DeviceMmiConstants modelId = deviceMmi.getModelId().getValue();

        // With no model value, nothing is opened and the tap returns false; other paths return
        // true.
        if (modelId != null) {
            if (baseActivity == null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                        this.getClass().getSimpleName() + " gotoWebOnlineManual: failed to move to nextActivity, because parent activity of this fragment was not BaseActivity.");

            } else {
                // The no-browser dialog is built but not shown here. It is handed to baseActivity
                // with the call, and currentDialog keeps a reference so onDestroy can close it.
                try {
                    // Webページが無い場合のダイアログ
                    currentDialog = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle)
                            .setMessage(R.string.text_no_browser)
                            .setPositiveButton(R.string.button_ok, (dialog, which) -> dialog.dismiss())
                            .setOnDismissListener(dialog -> {
                            })
                            .setCancelable(false)
                            .create();
                    // Charge-cleaning and 60H maintenance models open a different page from the
                    // rest.
                    if (Constants.isMaintenanceChargeCleaningModel(modelId) || Constants.isMaintenance60HModel(modelId)) {
                        baseActivity.gotoChargeCleaningWebPage(modelId, currentDialog);
                    } else {
                        baseActivity.gotoMaintenanceWebPage(modelId, currentDialog);
                    }
                } catch (ActivityNotFoundException anfe) {
                    // A missing browser activity is caught and logged; the method still returns
                    // true.
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            this.getClass().getSimpleName() +
                                    " gotoWebOnlineManual ActivityNotFoundException");

                }
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                    this.getClass().getSimpleName() + " gotoWebOnlineManual : modelId was null, so did not move to manual page.");
            return false;
        }

        return true;
    }

    /**
     *  「お問い合わせ」WEBページ表示処理
     */
    private boolean gotoContactusWebPage() {
        // Returns true in each path, including when there is no BaseActivity host, after only
        // logging.
        if (baseActivity == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                    this.getClass().getSimpleName() + " gotoContactusWebPage: failed to move to nextActivity, because parent activity of this fragment was not BaseActivity.");
        }
        else {
            try {
                // Webページが無い場合のダイアログ
                currentDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                        .setMessage(R.string.text_no_browser)
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                dialog.dismiss();
                            }

                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener()
                        {
                            public void onDismiss(DialogInterface dialog)
                            {

                            }
                        })
                        .setCancelable(false)
                        .create();

                    // The prepared dialog is passed along, as in the maintenance page helper.
                    baseActivity.gotoContactusWebPage(currentDialog);
            }
            catch (ActivityNotFoundException anfe) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " gotoContactusWebPage ActivityNotFoundException");

            }
        }

        return true;
    }

    /**
     *  「登録済み製品」WEBページ表示処理
     */
    private boolean gotoRegisterProductsWebPage() {
        // Same structure as the contact-us helper, for the registered products page.
        if (baseActivity == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                    this.getClass().getSimpleName() + " gotoRegisterProductsWebPage: failed to move to nextActivity, because parent activity of this fragment was not BaseActivity.");
        }
        else {
            try {
                // Webページが無い場合のダイアログ
                currentDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                        .setMessage(R.string.text_no_browser)
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                dialog.dismiss();
                            }

                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener()
                        {
                            public void onDismiss(DialogInterface dialog)
                            {

                            }
                        })
                        .setCancelable(false)
                        .create();

                baseActivity.gotoRegisterProductsWebPageForSetting(currentDialog);
            }
            catch (ActivityNotFoundException anfe) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " gotoRegisterProductsWebPage ActivityNotFoundException");

            }
        }

        return true;
    }

    /**
     * ASSERT送信の確認ダイアログ作成
     */
    private boolean createSendAssertDialog() {
        // Returns true even when there is no activity and no dialog is shown.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " confirmSendAssert:");

        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);

            // メッセージ
            builder.setMessage("本体にASSERTを送りますか？");

            // 「OK」クリック
            builder.setPositiveButton(getResources().getString(R.string.id_00022), new DialogInterface.OnClickListener()
            {
                // Positive button sends the assert through DeviceMmi; the dialog closes on the
                // button press.
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    // ASSERT送信
                    deviceMmi.sendActiveAssertToLib();
                }
            });

            // 「キャンセル」クリック
            builder.setNegativeButton(getResources().getString(R.string.id_00023), new DialogInterface
                    .OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    dialog.dismiss();
                }
            });

            // Not cancelable, so only the two buttons close it.
            builder.setCancelable(false);

            currentDialog = builder.create();
            currentDialog.show();
        }
        else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " confirmSendAssert: activity was null");
        }

        return true;
    }


    /**
     * Opens device selection with the boolean extra ACTION.SELECT.DEVICE.ACTIVITY.FROM.SETTING set
     * to true; returns false when there is no BaseActivity host.
     */
    private boolean gotoSelectDevice() {
        // 別のデバイスで使用押下
        Intent intent = new Intent(getContext(), SelectDeviceActivityZui.class);
        intent.putExtra("ACTION.SELECT.DEVICE.ACTIVITY.FROM.SETTING", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (baseActivity != null) {
            baseActivity.startActivityAssumedAsync(intent, baseActivity);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " SelectDeviceActivityZui start failed");
            return false;
        }

        return true;
    }

    /**
     * The address comes from MainActivityZui's connecting device, so the host must also be a
     * MainActivityZui or the cast throws ClassCastException.
     */
    private boolean gotoFindMe() {
        // デバイスを探す押下
        if (baseActivity != null) {
            // MainActivityからBTアドレスを取得する
            String deviceAddress = ((MainActivityZui)getActivity()).getConnectingDevice().getAddress();
            baseActivity.moveToFindMe(deviceAddress);

        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " SelectDeviceActivityZui start failed");
            return false;
        }

        return true;
    }

    /**
     * Decision order: accessibility screen if TalkBack is on; else an error dialog without an HFP
     * connection; else a direct start or an explanation screen, chosen by the stored hide flag.
     * The method returns true on each path.
     */
    private boolean gotoCheckVoice() {
        // With TalkBack enabled, the accessibility variant opens and no HFP or model checks are
        // made.
        if (Constants.isTalkBackEnable(baseActivity)) {
            // TalkBack ON
            Intent intent = new Intent(getContext(), JustMyVoiceAccessibilityActivity.class);
            // 動作チェック押下
            intent.putExtra("ACTION.SELECT.DEVICE.ACTIVITY.FROM.SETTING", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            baseActivity.startActivityAssumedAsync(intent, baseActivity);
        } else {
            if (DeviceManager.getInstance().isHfpConnection()) {
                // The TWS flag is used for TWS models and the OvH flag for the others. When the
                // matching flag is set, the check starts at once; otherwise an explanation screen
                // opens first.
                if ((Constants.isTws(deviceMmi.getModelId().getValue()) && dataStore.isHideJustMyVoice())
                        || (!Constants.isTws(deviceMmi.getModelId().getValue()) && dataStore.isHideJustMyVoiceOvH())) {

                    // The library reports its start result through this callback. Activities are
                    // launched only for JUST_MY_VOICE_START_OK; any other result shows an error
                    // dialog.
                    deviceMmi.startJustMyVoiceLib(constants -> {
                        // justmyvoice開始結果
                        if (constants == DeviceMmiConstants.JUST_MY_VOICE_START_OK) {
                            Intent intent;
                            // Activity choice: Voice Focus AI models use VoiceFocusAi; models with
                            // a delay time setting use JustMyVoice; the rest use
                            // JustMyVoiceFixDelayTime. Each uses its API33 variant while LE Audio
                            // is connected.
                            if (Constants.hasVoiceFocusAI(deviceMmi.getModelId().getValue())) {
                                if (deviceMmi.getLeAudioConnected()) {
                                    intent = new Intent(getContext(), VoiceFocusAiAPI33Activity.class);
                                } else {
                                    intent = new Intent(getContext(), VoiceFocusAiActivity.class);
                                }
                                // 動作チェック押下
                                intent.putExtra("ACTION.SELECT.DEVICE.ACTIVITY.FROM.SETTING", true);
                                intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                                baseActivity.startActivityAssumedAsync(intent, baseActivity);
                            }
                            else
                            {
                                if (Constants.hasJustMyVoiceDelayTimeSetting(deviceMmi.getModelId().getValue())) {
                                    if (deviceMmi.getLeAudioConnected()) {
                                        intent = new Intent(getContext(), JustMyVoiceAPI33Activity.class);
                                    } else {
                                        intent = new Intent(getContext(), JustMyVoiceActivity.class);
                                    }
                                    intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                                    baseActivity.startActivityAssumedAsync(intent, baseActivity);
                                }
                                else
                                {
                                    if (deviceMmi.getLeAudioConnected()) {
                                    intent = new Intent(getContext(), JustMyVoiceFixDelayTimeAPI33Activity.class);
                                    } else {
                                        intent = new Intent(getContext(), JustMyVoiceFixDelayTimeActivity.class);
                                    }
                                    intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                                    baseActivity.startActivityAssumedAsync(intent, baseActivity);
                                }
                            }
                        } else {
                            // The error dialog is posted to the main Looper so that it is built on
                            // the UI thread, whichever thread delivers the callback.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(() -> showStartCheckVoiceErrorDialog(getResources().getString(R.string.id_02999) + "\n"
                                    + getResources().getString(R.string.dialog_start_error2)));
                        }
                    });
                } else if (Constants.isOverHead(deviceMmi.getModelId().getValue())) {
                    Intent intent = new Intent(getContext(), ExplainJustMyVoiceOvhActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    baseActivity.startActivityAssumedAsync(intent, baseActivity);
                } else {
                    Intent intent = new Intent(getContext(), ExplainJustMyVoiceActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    baseActivity.startActivityAssumedAsync(intent, baseActivity);
                }
            } else {
                // 通話可能状態でない場合のエラーダイアログを表示する
                showStartCheckVoiceErrorDialog(getResources().getString(R.string.id_02173));
            }
        }
        return true;
    }

    /**
     * Shown directly and not stored in currentDialog, so dismissCurrentDialog does not close it.
     * OK only closes it.
     */
    private void showStartCheckVoiceErrorDialog(String message) {
        new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle)
                .setMessage(message)
                .setPositiveButton(R.string.button_ok, (dialog, which) -> {
                })
                .show();
    }

    /**
     * Opens KeyCustomizeActivityZui with the same from-settings extra; returns false when there is
     * no BaseActivity host.
     */
    private boolean gotoKeyCustomize() {
        Intent intent = new Intent(getContext(), KeyCustomizeActivityZui.class);
        // ボタン機能カスタマイズ押下
        intent.putExtra("ACTION.SELECT.DEVICE.ACTIVITY.FROM.SETTING", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (baseActivity != null) {
            baseActivity.startActivityAssumedAsync(intent, baseActivity);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " SelectDeviceActivityZui start failed");
            return false;
        }

        return true;
    }

    /**
     * Opens model selection with FROM_SELECT set to true.
     */
    private boolean gotoAddDevice() {
        // デバイス追加押下
        Intent intent = new Intent(baseActivity, SelectModelActivity.class);
        intent.putExtra("FROM_SELECT", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        baseActivity.startActivityAssumedAsync(intent, baseActivity);

        return true;
    }

    /**
     * Waiting dialog for the deferred taps. It must be shown before setBatteryObserver: LiveData
     * delivers an existing value to a new observer once its owner is started, and that observer's
     * dismiss call must find this dialog in currentDialog.
     */
    private void createDeviceTakingDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " createDeviceTakingDialog:");

        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);

            // メッセージ
            builder.setMessage(R.string.id_00983);

            // 「キャンセル」クリック
            builder.setNegativeButton(R.string.id_00023, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    // Cancel closes the dialog, and the dismiss listener then ends the wait.
                    dismissDeviceTalkingDialog();
                }
            });

            // Not cancelable, so the wait ends only through Cancel, a completed battery observer,
            // or dismissal from onDestroy.
            builder.setCancelable(false);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                public void onDismiss(DialogInterface dialog)
                {
                    // On any dismissal, the pending target is dropped and the battery observer
                    // removed, so a later battery change cannot trigger a stale navigation.
                    tapPrefId = null;
                    removeBatteryObserver();
                }

            });

            currentDialog = builder.create();
            currentDialog.show();
        }
        else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " createDeviceTakingDialog: activity was null");
        }
    }

    /**
     * Thin wrapper around dismissCurrentDialog for the waiting dialog; it assumes that dialog is
     * the one tracked in currentDialog.
     */
    private void dismissDeviceTalkingDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " dismissDeviceTalkingDialog:");

        dismissCurrentDialog();
    }

    /**
     * Pairs with createDeviceTakingDialog and uses tapPrefId and previous_screen as set by the
     * tapped listener.
     */
    private void setBatteryObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setBatteryObserver:");

        // Agentと反対側のバッテリー値を監視する
        battery = deviceMmi.getBattery((deviceMmi.isAgentRightDevice()) ? DeviceMmiConstants.DEVICE_LEFT:
                DeviceMmiConstants.DEVICE_RIGHT);

        batteryObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer data) {
                // Values of zero and null are ignored; a value such as 40 completes the deferred
                // tap.
                if (data != null && data > 0) {
                    // The comparison unboxes tapPrefId, which the tapped listener set just before
                    // this observer was added. For the maintenance switch, the tap is replayed
                    // instead of opening a screen.
                    if (R.string.pref_key_maintenance_notification_zui == tapPrefId) {
                        maintenanceSwitchPreference.performClick();
                    } else {
                        // A nonzero previous_screen selects the two-argument launch and is reset
                        // to 0 afterwards, so the next deferred tap starts clean.
                        if (previous_screen != 0) {
                            startSettingActivity(tapPrefId, previous_screen);
                            previous_screen = 0;
                        } else {
                            startSettingActivity(tapPrefId);
                        }
                    }
                    // Closing the dialog fires its dismiss listener, which clears tapPrefId and
                    // removes this observer.
                    dismissDeviceTalkingDialog();
                }
            }
        };
        // Owned by the host activity's lifecycle rather than the fragment's; removeBatteryObserver
        // takes it off explicitly.
        battery.observe(baseActivity, batteryObserver);
    }

    /**
     * Removes only the observer last stored in batteryObserver, from the LiveData last stored in
     * battery.
     */
    private void removeBatteryObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " removeBatteryObserver:");

        if (null != battery && null != batteryObserver) {
            battery.removeObserver(batteryObserver);
        }
    }

    /**
     * 装着チェックのエラーダイアログ種別
     */
    private enum WearingTestErrorDialogType {
        /**
         * gotoWearingTest picks each constant for one failing check: TalkBack on (DIA121),
         * firmware and VP both unsupported (DIA123), firmware only (DIA124), VP only (DIA125), LE
         * Audio setting not OFF (DIA153).
         */
        DIA121,
        DIA123,
        DIA124,
        DIA125,
        DIA153
    }

    /**
     * Checks in order: host present, TalkBack off, firmware and VP support, LE Audio setting OFF.
     * The first failure shows its dialog and returns false; passing all opens
     * WearingTestBaseActivityZui.
     */
    private boolean gotoWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " gotoWearingTest:");

        if (baseActivity != null) {

            if (Constants.isTalkBackEnable(baseActivity)) {
                // TalkBack ON
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        getClass().getSimpleName() + " gotoWearingTest: TalkBack was enable");
                showWearingTestErrorDialog(WearingTestErrorDialogType.DIA121);
                return false;
            }

            // Support is decided separately by the device's firmware flag and by
            // WearingTestManager's VP version check.
            boolean isFwVersionSupport = deviceMmi.hasWearingTest();
            boolean isVpVersionSupport = WearingTestManager.checkVpVersion(deviceMmi);

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    getClass().getSimpleName() + " gotoWearingTest: isFwVersionSupport was " + isFwVersionSupport);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    getClass().getSimpleName() + " gotoWearingTest: isVpVersionSupport was " + isVpVersionSupport);

            // Example: firmware supported but VP not gives DIA125; neither supported gives DIA123.
            if (! isFwVersionSupport && ! isVpVersionSupport) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        getClass().getSimpleName() + " gotoWearingTest: FW and VP version was not support.");

                // FW,VP 両方非対応（DIA123）
                showWearingTestErrorDialog(WearingTestErrorDialogType.DIA123);
                return false;
            } else if (! isFwVersionSupport) {
                // FW 非対応（DIA124）
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        getClass().getSimpleName() + " gotoWearingTest: FW version was not support.");
                showWearingTestErrorDialog(WearingTestErrorDialogType.DIA124);
                return false;
            } else if (! isVpVersionSupport) {
                // VP 非対応（DIA125）
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        getClass().getSimpleName() + " gotoWearingTest: VP version was not support.");
                showWearingTestErrorDialog(WearingTestErrorDialogType.DIA125);
                return false;
            }

            // LEA設定がOFFでない場合はエラーダイアログを表示する。
            boolean isLeaSettingClassic = true;
            // Stays true when the device lacks LE Audio or has no setting LiveData. It becomes
            // false when the setting holds any value other than OFF.
            if (deviceMmi.hasLeAudio() && (null != deviceMmi.getLeAudioSetting()) &&
                    (deviceMmi.getLeAudioSetting().getValue() != DeviceMmiConstants.LE_AUDIO_SETTING_OFF.getInt())
            ) {
                isLeaSettingClassic = false;
            }

            // LEA判断のためのログを出力
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    getClass().getSimpleName() + " gotoWearingTest: isLeaSettingClassic was " + isLeaSettingClassic);

            if (! isLeaSettingClassic) {
                // LEA設定がONの場合
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        getClass().getSimpleName() + " gotoWearingTest: LEA setting was enable.");
                showWearingTestErrorDialog(WearingTestErrorDialogType.DIA153);

                return false;
            }

            // WearingTestBaseActivityZuiを起動する。
            Intent intention = new Intent(baseActivity, WearingTestBaseActivityZui.class);
            // Launched as a new task through baseActivity, like the other settings screens.
            intention.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            baseActivity.startActivityAssumedAsync(intention, baseActivity);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                    getClass().getSimpleName() + " gotoWearingTest: baseActivity was null");
            return false;
        }

        return true;
    }

    /**
     * Maps each dialog type to its message string. All five enum constants have a case, so the
     * empty default message is not used for them.
     */
    private void showWearingTestErrorDialog(WearingTestErrorDialogType dialogType) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " showWearingTestErrorDialog: type = " + dialogType);

        String message = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);
        switch (dialogType) {
            case DIA121:
                message = getString(R.string.id_02717);
                break;
            case DIA123:
                message = getString(R.string.id_02721);
                break;
            case DIA124:
                message = getString(R.string.id_02722);
                break;
            case DIA125:
                message = getString(R.string.id_02723);
                break;
            case DIA153:
                message = getString(R.string.id_02745);
                break;
            default:
                break;
        }
        builder.setMessage(message);

        builder.setCancelable(false);

        // OK closes the dialog through currentDialog, and currentDialog is set to this dialog just
        // below.
        builder.setPositiveButton(R.string.id_00022, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dismissWearingTestErrorDialog();
            }
        });

        currentDialog = builder.create();
        currentDialog.show();
    }

    private void dismissWearingTestErrorDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " dismissWearingTestErrorDialog:");

        // 表示ダイアログ非表示
        dismissCurrentDialog();
    }

    // LE Audio設定がONでない場合のAuracastエラーダイアログ
    private void showAuracastErrorDialog() {
        // Shown when the LE Audio setting is not ON or is missing; OK closes it through
        // currentDialog.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " showAuracastErrorDialog:");

        String message = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);
        message = getString(R.string.id_03014);
        builder.setMessage(message);

        builder.setCancelable(false);

        builder.setPositiveButton(R.string.id_00022, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dismissAuracastErrorDialog();
            }
        });

        currentDialog = builder.create();
        currentDialog.show();
    }
    /**
     * Thin wrapper around dismissCurrentDialog for the Auracast error dialog.
     */
    private void dismissAuracastErrorDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " dismissAuracastErrorDialog:");

        // 表示ダイアログ非表示
        dismissCurrentDialog();
    }

    /**
     * Replaces the title with a copy coloured over its full length. Example: a six-character title
     * gets one span from 0 to 6. A null title is left unchanged.
     */
    private void setPreferenceTitleColor(Preference preference, int textColor) {
        CharSequence title = preference.getTitle();
        if (title == null) return;

        SpannableString spannableString = new SpannableString(title);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing to cover text inserted at either
        // end.
        spannableString.setSpan(
                new ForegroundColorSpan(textColor),
                0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        preference.setTitle(spannableString);
    }

    /**
     * Cancels any previous toast first, so fast repeated taps do not queue several toasts.
     * requireContext throws IllegalStateException if the fragment is not attached.
     */
    private void showSoloConnectionToast() {
        dismissSoloConnectionToast();

        soloConnectionToast = Toast.makeText(requireContext(), R.string.id_03122, Toast.LENGTH_SHORT);
        soloConnectionToast.show();
    }

    /**
     * Cancels and forgets the tracked toast; it does nothing when none is tracked.
     */
    private void dismissSoloConnectionToast() {
        if (soloConnectionToast != null) {
            soloConnectionToast.cancel();
            soloConnectionToast = null;
        }
    }
}
