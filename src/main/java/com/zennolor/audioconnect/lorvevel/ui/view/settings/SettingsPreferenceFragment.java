/*
 * Builds the device settings screen for the currently selected Bluetooth device. Preferences come
 * from R.xml.pref and are bound to the LiveData exposed by a DeviceMmi, so summaries and
 * visibility follow the device's reported state. onCreatePreferences only loads the XML. Each
 * onResume calls refresh, which resolves the device address, checks permission and connection, and
 * then wires click listeners and observers. Taps go through the goto methods, which share the
 * isShowing flag so that only one navigation starts until the screen resumes again. The LED and
 * key-enable switches use one-shot timers that resync the switch from DeviceMmi if the device does
 * not confirm a change.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import android.util.Log;
import android.widget.TextView;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.AmbientModeSetting;
import com.zennolor.audioconnect.lorvevel.data.AutoPowerOff;
import com.zennolor.audioconnect.lorvevel.data.DeviceFotaConstants;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.OutsideCtrl;
import com.zennolor.audioconnect.lorvevel.data.VoiceLanguage;
import com.zennolor.audioconnect.lorvevel.data.WearingDetection;
import com.zennolor.audioconnect.lorvevel.ui.view.SelectDeviceActivity;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.gaia.data.ConnectionMode;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.InformationListManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.manager.TroubleApiGateway;
import com.zennolor.audioconnect.manager.TroubleInfoManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ViewState;
import com.zennolor.audioconnect.ui.view.InformationListActivity;
import com.zennolor.audioconnect.ui.view.TroubleSelectActivity;
import com.zennolor.audioconnect.ui.view.trial.ExplainJustMyVoiceActivity;
import com.zennolor.audioconnect.ui.view.trial.JustMyVoiceActivity;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.LogStorage;
import com.zennolor.audioconnect.util.LogStorageListener;
import com.zennolor.audioconnect.util.MyLogger;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as a LogStorageListener only while a trouble-help request is pending. The listener is
 * registered when the trouble entry is tapped and removed again in onResponse.
 */
public final class SettingsPreferenceFragment extends PreferenceFragmentCompat implements LogStorageListener {

    /**
     * Bluetooth address resolved by refresh, either from the DeviceManager selection or from the
     * activity's DEVICE_ADDRESS extra. It keeps its previous value when refresh returns early.
     */
    private String address;
    /**
     * Source of every LiveData observed on this screen. refresh replaces it on each pass through
     * the connection check, so a value given to setDeviceMmi lasts only until the next refresh.
     */
    private DeviceMmi deviceMmi;
    /**
     * Name shown as the device-name summary. It is taken from the first non-empty of: the stored
     * nickname, the reflected getAlias result, the device name, and the address.
     */
    private String alias;
    /**
     * Stays null until a refresh gets past the connection check. onResume uses that null to skip
     * the notice request and the trouble-solved dialog.
     */
    private BluetoothDevice connectingDevice;
    /**
     * Shown only when no activity can open the online manual URL. It is dismissed in onDestroy so
     * the window does not outlive the fragment.
     */
    private AlertDialog noBrowserDialog = null; // 未インストールメッセージダイアログ
    /**
     * Set from outside through setKeyEnableWarningDialog. While it is showing, gotoDeviceList,
     * gotoNextFragment, gotoWebOnlineManual and gotoJustMyVoice refuse to navigate.
     */
    private AlertDialog keyEnableWarningDialog = null;
    private AlertDialog lowBatteryDialog;
    /**
     * Navigation guard shared by the goto methods. The first successful tap sets it and blocks
     * further taps. onResume clears it, as do the no-browser dialog's dismiss and a failed
     * JustMyVoice start.
     */
    private boolean isShowing = false;
    /**
     * Cast from the host activity in onCreatePreferences. A host that is not a BaseActivity throws
     * ClassCastException there, so the null checks in the goto methods cover only a detached
     * fragment.
     */
    private BaseActivity baseActivity;
    private BluetoothManager mBluetoothManager;
    /**
     * Created anew by each refresh after the connection check. Until then it is null, which
     * onResume checks before reading the model ID.
     */
    private DataStore dataStore;

    /**
     * Most settings come as a pair: the entry itself and a divider preference keyed
     * "pref_line_...". The code sets their visibility together so no stray divider is left on
     * screen.
     */
    Preference prefAmbientMode;
    Preference prefLineAmbientMode;
    private Preference pref_noise_reduction;
    private Preference pref_noise_reduction_line;
    private Preference pref_noise_canceling_adjust;
    private Preference pref_noise_canceling_adjust_line;
    Preference pref_setting_outside;
    Preference pref_line_outside;
    Preference prefHeadphoneWearDetection;
    Preference prefLineWearDetection;
    private Preference pref_voice_language;
    private Preference ledFlashLinePreference;
    private Preference keyEnableLinePreference;
    private Preference multiPointLinePreference;
    private Preference keyCustomizePreference;
    private Preference keyCustomizeLinePreference;
    /**
     * One-shot timer armed by startLedFlashSettingTimer and cancelled as soon as the device
     * reports a valid LED value.
     */
    private Timer ledFlashSettingTimer;
    private TimerTask ledFlashSettingTimerTask;
    /**
     * 3 * 1000 = 3000 ms. If no LED_FLASH_OFF or LED_FLASH_ON value arrives within this delay, the
     * switch is reset from deviceMmi.isLedFlashSetting().
     */
    private int LED_SETTING_TIME_OUT_MILLI_SECOND = 3 * 1000;
    private Timer keyEnableSettingTimer;
    private TimerTask keyEnableSettingTimerTask;
    /**
     * Same 3000 ms window for the key-enable switch, after which it is reset from
     * deviceMmi.isKeyEnableSetting().
     */
    private int KEY_ENABLE_SETTING_TIME_OUT_MILLI_SECOND = 3 * 1000;
    /**
     * Custom switch preferences that receive this fragment and deviceMmi in refresh. They stay
     * null until the first refresh gets that far, which is why the posted timer runnables check
     * them for null.
     */
    private LedFlashSwitchPreference ledFlashSwitchPreference = null;
    private KeyEnableSwitchPreference keyEnableSwitchPreference = null;
    private MultiPointSwitchPreference multiPointSwitchPreference = null;
    /**
     * LiveData references kept in fields so the observers and the multi-point check can read the
     * current value, not only the value passed to onChanged.
     */
    private MutableLiveData<Integer> lefFlashSetting;
    private MutableLiveData<Integer> keyEnableSetting;
    private MutableLiveData<Integer> multiPointSetting;
    /**
     * The key-map flags are kept in fields so that each of the three key observers can pass the
     * other two current values into showKeyEnableOrCustomize.
     */
    private MutableLiveData<Boolean> isSetKeyMapLeft;
    private MutableLiveData<Boolean> isSetKeyMapRight;

    /**
     * Loads the preference tree and caches the host activity. Nothing device-specific is bound
     * here, because binding depends on the connected device and is redone by refresh on every
     * resume.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreatePreferences:");
        baseActivity = (BaseActivity) getActivity();

        // 設定の内容を、xmlリソースから読み込む
        addPreferencesFromResource(R.xml.pref);

        setHasOptionsMenu(true);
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

        // 設定フラグメントになったら、タイトルとアップキーを表示する
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.xml.custom_actionbar);
        // tvTitle can only be found after setCustomView has put the custom action bar view into
        // the activity.
        TextView title = (TextView) appCompatActivity.findViewById(R.id.tvTitle);
        title.setText(R.string.title_setting);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Returning from a sub-screen resumes this fragment. Without this reset the flag set by
        // the earlier tap would leave every entry unresponsive.
        isShowing = false;
        refresh();
        // refresh may have returned before creating dataStore or connectingDevice, for example
        // when no address was found or the device is not connected. In that case the notice
        // request and the trouble dialog are skipped.
        if (dataStore == null || connectingDevice == null) {
            return;
        }

        // The model ID is stored as a string per address and parsed with Integer.parseInt, which
        // throws NumberFormatException on a non-numeric value. It is then mapped to a model
        // constant whose string resource gives the model code.
        String modelCode = getString(Constants.getDeviceModel(
                Constants.convertModelIDtoConstants(
                        Integer.parseInt(dataStore.getmodelID(connectingDevice.getAddress())))).getResourceId().intValue());

        TroubleApiGateway.getInstance().apiGatewayNoticeList(modelCode);

        /* トラブル解決+アプリ未起動確認 */
        if(TroubleInfoManager.BootType.CONFIRM_SOLVED.equals(TroubleInfoManager.getInstance().getBootType()) ){
            /* アプリ起動時処理 */
            TroubleInfoManager.getInstance().initializeLogStorage();
            NotificationManager notificationManager = new NotificationManager();
            notificationManager.deleteNotification(Constants.NotificationId.OKOMARI_CONFIRM_SOLVE_NOTIFICATION_ID.getNotificationId());
            TroubleInfoManager.getInstance().setBootType(TroubleInfoManager.BootType.NONE);
            /* ダイアログ起動処理 */
            DialogInterface.OnClickListener onYesListener = new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){
                    /* ログアップロード処理 */
                    baseActivity.startLogUploadResolve(true);
                    /* ダイアログクローズ */
                    dialog.dismiss();
                    if(dataStore.getToastDisplay() ){
                        TroubleInfoManager.getInstance().showThanksToast(baseActivity);
                    }
                }
            };
            // The "not solved" answer uploads logs with false and then opens the apology dialog.
            // That dialog's yes button opens the support URL and its no button ends with the
            // thanks toast.
            DialogInterface.OnClickListener onNoListener = new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){
                    /* ログアップロード処理 */
                    baseActivity.startLogUploadResolve(false);
                    /* ダイアログクローズ */
                    dialog.dismiss();
                    /* お詫びダイアログ表示処理とリスナー登録 */
                    DialogInterface.OnClickListener onYesListener = new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which){
                            /* サポートURL 取得 */
                            String supportURL = TroubleInfoManager.getInstance().getSupportUri();
                            // When the support URL is null or empty, no browser is started and the
                            // apology dialog is simply dismissed.
                            if(supportURL != null && !"".equals(supportURL) ){
                                /* ブラウザ起動処理 */
                                Uri uri = Uri.parse(supportURL);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                try{
                                    startActivity(intent);
                                }catch( ActivityNotFoundException e ){
                                    // With no browser installed, a non-cancelable message is
                                    // shown. Its OK button gives the thanks toast the browser path
                                    // would have skipped.
                                    new AlertDialog.Builder(baseActivity)
                                            .setMessage(R.string.text_no_browser)
                                            .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    if(dataStore.getToastDisplay() ){
                                                        TroubleInfoManager.getInstance().showThanksToast(baseActivity);
                                                    }
                                                }
                                            })
                                            .setCancelable(false)
                                            .show();
                                }
                            }
                            /* ダイアログクローズ */
                            dialog.dismiss();
                        }
                    };
                    DialogInterface.OnClickListener onNoListener = new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which){
                            /* ダイアログクローズ */
                            dialog.dismiss();
                            if(dataStore.getToastDisplay() ){
                                TroubleInfoManager.getInstance().showThanksToast(baseActivity);
                            }
                        }
                    };
                    TroubleInfoManager.getInstance().showApologyDialog(baseActivity, onYesListener, onNoListener);
                }
            };
            TroubleInfoManager.getInstance().showConfirmSolvedDialog(baseActivity, onYesListener, onNoListener);
        }
    }

    /**
     * Closes any progress dialog left by the trouble-help request so it is not left over the next
     * screen.
     */
    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();
        baseActivity.progressDialogClose();
    }

    /**
     * Cancels both pending switch timers so they cannot fire while the screen is hidden. Each stop
     * also posts a customNotifyChanged for its switch.
     */
    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
        stopLedFlashSettingTimer();
        stopKeyEnableSettingTimer();
    }

    /**
     * Dismisses dialogs still referenced by the fragment before it is destroyed, so no dialog
     * window is left attached to the activity.
     */
    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        if (noBrowserDialog != null) {
            noBrowserDialog.dismiss();
            noBrowserDialog = null;
        }
        if (keyEnableWarningDialog != null) {
            keyEnableWarningDialog.dismiss();
            keyEnableWarningDialog = null;
        }
        dismissLowBatteryDialog();
        super.onDestroy();
    }

    /**
     * Rebinds the screen to the current device in several steps. It resolves the address, returns
     * to permission or device selection when needed, handles the one-shot firmware extras, and
     * then wires each preference. Early returns leave earlier fields and listeners as they were.
     * The method runs on every resume, so each observe call registers a new observer instance with
     * this fragment as owner.
     */
    private final void refresh() {
        // Intent
        final Intent intent = baseActivity.getIntent();

        // DeviceManager
        final DeviceManager deviceManager = DeviceManager.getInstance();

        // BluetoothManager
        mBluetoothManager = (BluetoothManager) MyApplication.getAppContext().getSystemService(Context.BLUETOOTH_SERVICE);

        // Bluetooth Address
        String bdAddress = deviceManager.getSelectBluetoothDeviceBDAddress();
        // The empty string means no device is selected in DeviceManager. The address then has to
        // come from the activity's intent.
        if (bdAddress.equals("")) {
            // もし、選択されていないデバイスのアドレスに関して、未選択ならば、intentからDEVICE_ADDRESSを取り出します。
            bdAddress = intent.getStringExtra("DEVICE_ADDRESS");
            // With no usable address from either source, the screen is left as it is.
            if (CommonUtil.isEmptyTrim(bdAddress)) {
                // nullや空文字ならば、何もせずに終わる。
                return;
            }
            // アダプターを取得し
            BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
            // バーチャルな接続を行う。
            BluetoothDeviceInfo bluetoothDeviceInfo = new BluetoothDeviceInfo(mBluetoothAdapter.getRemoteDevice(bdAddress), true);
            deviceManager.setSelectBluetoothDevice(bluetoothDeviceInfo);
        }
        // この時点で、必ずbdAddressは必ずnullまたは空文字ではない。
        this.address = bdAddress;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragment refresh bdAddress is :" + address);


        // 位置情報の許可状態を確認する.
        if (!PermissionManager.getInstance().permissionCheck()) {
            PermissionManager.getInstance().forcedBackToCheckPermissionByLocation(getActivity());
            return;
        }

        // A device that is no longer connected sends the user back to SelectDeviceActivity in a
        // cleared task, and the cached DeviceMmi is dropped.
        if (!deviceManager.isBTConnected(mBluetoothManager.getAdapter().getRemoteDevice(address))) {
            // Activity SelectDevice へ戻す。
            Intent intentSD = new Intent(baseActivity, SelectDeviceActivity.class);
            intentSD.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            baseActivity.startActivityAssumedAsync(intentSD, baseActivity);
            deviceManager.clearDeviceMmi();
            return;
        }

        // deviceMmiを取得
        deviceMmi = deviceManager.getDeviceMmi(address);

        dataStore = new DataStore(getContext());

        // EXTRA_NEW_FIRMWARE is a one-shot request. It is set to false on the activity intent
        // before navigating, so the next refresh does not open DeviceInfoFragment again. EXEC_FOTA
        // is passed through in the fragment's arguments.
        if (intent.getBooleanExtra("EXTRA_NEW_FIRMWARE", false)) {
            intent.putExtra("EXTRA_NEW_FIRMWARE", false);
            Fragment fragment = DeviceInfoFragment.getInstance();
            Bundle args = new Bundle();
            args.putBoolean("EXEC_FOTA", intent.getBooleanExtra("EXEC_FOTA", false));
            fragment.setArguments(args);
            gotoNextFragment(fragment);
        }

        // EXTRA_FIRMWARE_UPDATABLE is also one-shot. The view state and the address being updated
        // are saved before fotaDoUpdate starts, and then the user is sent to the device list in a
        // cleared task. The rest of refresh still runs afterwards.
        if (intent.getBooleanExtra("EXTRA_FIRMWARE_UPDATABLE", false)) {
            intent.putExtra("EXTRA_FIRMWARE_UPDATABLE", false);

            // FOTA前の画面構成を保持する。
            dataStore.setViewState(ViewState.ViewStateEnum.STATE_UPDATE);

            // 現在更新されているアドレス情報を保持する。
            dataStore.setCurrentUpdateDevice(deviceManager.getSelectBluetoothDeviceBDAddress());
            // アップデート実行
            deviceMmi.fotaDoUpdate();

            Intent intentSelectDevice = new Intent(getContext(), SelectDeviceActivity.class);
            intentSelectDevice.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            BaseActivity nextActivity = this.baseActivity;
            if (nextActivity == null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "SettingsPreferenceFragment gotoDeviceList: failed to move to nextActivity, because parent activity of this fragment was not BaseActivity.");
            } else {
                nextActivity.startActivityAssumedAsync(intentSelectDevice, nextActivity);
            }
        }

        // 使用の手引き
        Preference prefHintsForUse = findPreference(getString(R.string.pref_key_hints_for_use));
        prefHintsForUse.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference arg0) {
                return gotoNextFragment(HintsForUseFragment.getInstance());
            }
        });
        // Models without a tutorial hide both the hints entry and its divider.
        if (deviceMmi.getModelId() != null && !Constants.hasTutorial(deviceMmi.getModelId().getValue())) {
            // HintsForUse not required
            prefHintsForUse.setVisible(false);
            Preference pref_line_HintsForUse = findPreference("pref_line_hints_for_use");
            pref_line_HintsForUse.setVisible(false);
        }
        // オンラインマニュアル
        Preference prefOnlineManual = findPreference(getString(R.string.pref_key_online_manual));
        prefOnlineManual.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference arg0) {
                return gotoWebOnlineManual();
            }
        });
        connectingDevice = mBluetoothManager.getAdapter().getRemoteDevice(address);
        alias = dataStore.getNickname(address);
        if (alias == null || alias.isEmpty()) {
            // getAlias is looked up by reflection. Any failure is only printed, and the chain
            // falls through to the device name and then to the address.
            try {
                // alias取得
                Method method = BluetoothDevice.class.getMethod("getAlias");
                alias = (String) method.invoke(connectingDevice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (alias == null || alias.isEmpty()) {
            // alisが未設定なときはNAMEを取得
            alias = connectingDevice.getName();
        }
        if (alias == null || alias.isEmpty()) {
            // NAMEが未設定なときはADDRESSを取得
            alias = connectingDevice.getAddress();
        }
        // デバイス名変更
        Preference prefDeviceName = findPreference(getString(R.string.pref_key_device_name));
        prefDeviceName.setSummary(alias);
        prefDeviceName.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference arg0) {
                return gotoNextFragment(DeviceNameFragment.getInstance());
            }
        });

        // デバイス検索
        Preference prefFindDevice = findPreference(getString(R.string.pref_key_find_device));
        // Devices of type OVH get a different title on the find-device entry; the click behaviour
        // stays the same.
        if (Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
            prefFindDevice.setTitle(R.string.id_00887);
        }
        prefFindDevice.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference arg0) {
                return gotoDeviceList();
            }
        });

        // コーデックモード設定
        Preference prefConnectionMode = findPreference(getString(R.string.pref_key_connection_mode));
        // The summary combines the device's A2DP codec option with DeviceManager's LDAC connection
        // mode, as worked through in updateConnectionModeSummary.
        prefConnectionMode.setSummary(updateConnectionModeSummary(deviceMmi.getA2dpOptionCodec().getValue(), DeviceManager.getInstance().getLDACConnectionMode()));
        prefConnectionMode.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference arg0) {
                return gotoNextFragment(ConnectionModeFragment.getInstance());
            }
        });

        // 自動電源OFF
        Preference prefAutoPwrOff = findPreference(getString(R.string.pref_key_auto_power_off));
        // A null AutoPowerOff value is allowed here; updateAutoPowerOffSummary logs it and returns
        // an empty summary.
        prefAutoPwrOff.setSummary(updateAutoPowerOffSummary(deviceMmi.getAutoPwroff().getValue()));
        prefAutoPwrOff.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference arg0) {
                return gotoNextFragment(AutoPowerOffFragment.getInstance());
            }
        });

        // Noise reduction and its divider start hidden. The observer shows them only for
        // NOISE_REDUCTION_NORMAL or NOISE_REDUCTION_HIGH, and any other value leaves visibility
        // and summary unchanged.
        pref_noise_reduction = findPreference(getString(R.string.pref_key_noise_reduction));
        pref_noise_reduction.setVisible(false);
        pref_noise_reduction_line = findPreference("pref_line_noise_reduction");
        pref_noise_reduction_line.setVisible(false);
        // The observer and click listener exist only for models with noise reduction, so on other
        // models the entry stays hidden.
        if (Constants.hasNoiseReduction(deviceMmi.getModelId().getValue())) {
            deviceMmi.getNoiseReduction().observe(SettingsPreferenceFragment.this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer noiseReduction) {
                    if (noiseReduction != null) {
                        if (DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt() == noiseReduction) {
                            pref_noise_reduction.setVisible(true);
                            pref_noise_reduction_line.setVisible(true);
                            pref_noise_reduction.setSummary(R.string.id_01434);
                        } else if (DeviceMmiConstants.NOISE_REDUCTION_HIGH.getInt() == noiseReduction) {
                            pref_noise_reduction.setVisible(true);
                            pref_noise_reduction_line.setVisible(true);
                            pref_noise_reduction.setSummary(R.string.id_01435);
                        }
                    }
                }
            });
            pref_noise_reduction.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference arg0) {
                    return gotoNextFragment(NoiseReductionSettingFragment.getInstance());
                }
            });
        }
        // AMBIENT MODE
        prefAmbientMode = findPreference(getString(R.string.pref_key_ambient_mode));
        prefLineAmbientMode = findPreference("pref_line_ambient_mode");


        MutableLiveData<AmbientModeSetting> ambientModeData = deviceMmi.getAmbientModeSetting();
        // The summary is set at once when a value is already present, so the entry is labelled
        // even before the observer runs.
        if (null != ambientModeData && null != ambientModeData.getValue()) {
            prefAmbientMode.setSummary(updateAmbientModeSummary((ambientModeData.getValue()).getAmbientMode()));
        }
        prefAmbientMode.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference arg0) {
                return gotoNextFragment(AmbientModeFragment.getInstance());
            }
        });
        // Old observers owned by this fragment are removed first. Without this, each resume would
        // add another ambient observer.
        ambientModeData.removeObservers(SettingsPreferenceFragment.this);
        ambientModeData.observe(SettingsPreferenceFragment.this, new Observer<AmbientModeSetting>() {
            @Override
            public void onChanged(@Nullable AmbientModeSetting data) {
                // Visibility is recomputed from deviceMmi on every change, not from the delivered
                // value. The delivered value only drives the summary.
                prefAmbientMode.setVisible(deviceMmi.isPrefAmbientMode());
                prefLineAmbientMode.setVisible(deviceMmi.isPrefAmbientMode());
                prefAmbientMode.setSummary(updateAmbientModeSummary(data.getAmbientMode()));
            }
        });

        // Visibility is also applied outside the observer because the observer does not run while
        // the LiveData holds no value.
        prefAmbientMode.setVisible(deviceMmi.isPrefAmbientMode());
        prefLineAmbientMode.setVisible(deviceMmi.isPrefAmbientMode());

        // Voice Language
        pref_voice_language = findPreference(getString(R.string.pref_key_voice_language));
        // The language of the agent side is shown: right when the agent is the right device, left
        // otherwise. If that side has no data, English is shown.
        deviceMmi.getLang().observe(SettingsPreferenceFragment.this, new Observer<VoiceLanguage>() {
            @Override
            public void onChanged(@Nullable VoiceLanguage data) {
                if (data != null) {
                    VoiceLanguage.VoiceLanguageData lang = null;
                    if (deviceMmi.isAgentRightDevice()) {
                        lang = data.getRight();
                    } else {
                        lang = data.getLeft();
                    }
                    DeviceMmiConstants mode;
                    if (lang != null) {
                        mode = lang.getLanguage();
                    } else {
                        mode = DeviceMmiConstants.LANGUAGE_ENGLISH;
                    }
                    pref_voice_language.setSummary(updateVoiceLanguageSummary(mode));
                }
            }
        });
        pref_voice_language.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference arg0) {
                // For VERSION2 units, the battery is checked against the voice-language threshold
                // for this model. When it is low, a dialog is shown and false is returned, so the
                // language screen does not open.
                if (Constants.UnitVersion.VERSION2.equals(deviceMmi.getUnitVersion())) {
                    DeviceMmiConstants modelId = deviceMmi.getModelId().getValue();
                    int threshold = DeviceFotaConstants.getBatteryThresholdApp(modelId, Constants.TransferType.VOICE_LANGUAGE);
                    if (checkLowBattery(threshold)) {
                        createLowBatteryDialog();
                        return false;
                    }
                }
                return gotoNextFragment(VoiceLanguageFragment.getInstance());
            }
        });

        pref_setting_outside = findPreference(getString(R.string.pref_key_setting_outside));
        pref_line_outside = findPreference("pref_line_outside");
        // Visibility comes from deviceMmi.isOutsideToggleSettingAvailable(). The observer below
        // recomputes it on each change and ignores the delivered value.
        pref_setting_outside.setVisible(deviceMmi.isOutsideToggleSettingAvailable());
        pref_line_outside.setVisible(deviceMmi.isOutsideToggleSettingAvailable());

        pref_setting_outside.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference arg0) {
                return gotoNextFragment(SettingOutsideFragment.getInstance());
            }
        });
        deviceMmi.getOutsideToggleSetting().observe(SettingsPreferenceFragment.this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer isEnable) {
                pref_setting_outside.setVisible(deviceMmi.isOutsideToggleSettingAvailable());
                pref_line_outside.setVisible(deviceMmi.isOutsideToggleSettingAvailable());
            }
        });

        pref_noise_canceling_adjust = findPreference(getString(R.string.pref_key_noise_canceling_adjust));
        pref_noise_canceling_adjust_line = findPreference("pref_line_noise_canceling_adjust");
        // Noise-canceling adjustment is offered only on VERSION2 units whose model supports noise
        // canceling. In every other case both the entry and its divider are hidden.
        if (Constants.UnitVersion.VERSION2.equals(deviceMmi.getUnitVersion())) {
            DeviceMmiConstants modelId = deviceMmi.getModelId().getValue();
            if (Constants.hasNoiseCanceling(modelId)) {
                pref_noise_canceling_adjust.setVisible(true);
                pref_noise_canceling_adjust_line.setVisible(true);
                pref_noise_canceling_adjust.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    public boolean onPreferenceClick(Preference preference) {
                        // A new fragment is created rather than the shared getInstance one. It is
                        // given the outside-control value captured before tapNoiseCancelingAdjust
                        // switches the device to noise canceling, so the previous state is kept.
                        NoiseCancelingAdjustFragment fragment = new NoiseCancelingAdjustFragment();
                        if (deviceMmi.getOutsideCtrl().getValue() != null) {
                            fragment.setPreviousOutsideCtrl(deviceMmi.getOutsideCtrl().getValue());
                        }
                        tapNoiseCancelingAdjust();
                        // Without a current adjust value the fragment gets no previous value. It
                        // still opens, and the missing value is logged.
                        if (deviceMmi.getNoiseCancelingAdjust().getValue() != null) {
                            fragment.setPreviousNoiseCancelingAdjust(deviceMmi.getNoiseCancelingAdjust().getValue());
                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                                    "SettingsPreferenceFragment pref_noise_canceling_adjust: noiseCancelingAdjust was null.");
                        }

                        return gotoNextFragment(fragment);

                    }
                });
            } else {
                pref_noise_canceling_adjust.setVisible(false);
                pref_noise_canceling_adjust_line.setVisible(false);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "SettingsPreferenceFragment: device not have noiseCanceling , so not show noise canceling adjust.");
            }

        } else {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "SettingsPreferenceFragment: unit version was not 2, so not show noise canceling adjust.");
            pref_noise_canceling_adjust.setVisible(false);
            pref_noise_canceling_adjust_line.setVisible(false);
        }

        // Assistant
        Preference prefAssistant = findPreference(getString(R.string.pref_key_assistant));
        Preference assistantLinePreference = findPreference("pref_line_assistant");
        DeviceMmiConstants modelID = deviceMmi.getModelId().getValue();
        // The assistant entry is shown only when the model ID is known. Its click listener and
        // summary are attached only when the assistant value is also present.
        if (modelID == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "SettingsPreferenceFragment refresh : "
                    + "modelId was null.");
        } else {
            prefAssistant.setVisible(true);
            assistantLinePreference.setVisible(true);
            DeviceMmiConstants assist = deviceMmi.getAssistant().getValue();
            if (assist == null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "SettingsPreferenceFragment refresh : "
                        + "assist was null.");
            } else {
                prefAssistant.setSummary(updateAssistantSummary(assist));
                prefAssistant.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference arg0) {
                        return gotoNextFragment(AssistantSelectFragment.getInstance());
                    }
                });
            }
        }

        // The LED switch receives this fragment and deviceMmi, and it starts hidden. The observer
        // reveals it the first time a valid value arrives and the device reports the LED setting
        // as available.
        ledFlashSwitchPreference = (LedFlashSwitchPreference) findPreference(getString(R.string.pref_key_led_flash));
        ledFlashSwitchPreference.setSettingsPreferenceFragment(this);
        ledFlashSwitchPreference.setDeviceMmi(deviceMmi);
        ledFlashSwitchPreference.setVisible(false);
        ledFlashLinePreference = findPreference("pref_line_led_flash");
        ledFlashLinePreference.setVisible(false);

        lefFlashSetting = deviceMmi.getLedFlashSetting();
        lefFlashSetting.observe(SettingsPreferenceFragment.this, new Observer<Integer>() {
            public void onChanged(@Nullable Integer ledFlashSetting) {
                MyLogger.getInstance().debugLog(
                        MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragment lefFlashSetting observe onChanged");
                // Any OFF or ON value counts as the device's confirmation, so the pending 3000 ms
                // resync timer is cancelled.
                if (ledFlashSetting != null && (DeviceMmiConstants.LED_FLASH_OFF.getInt() == ledFlashSetting || DeviceMmiConstants.LED_FLASH_ON.getInt() == ledFlashSetting)) {
                    stopLedFlashSettingTimer();

                    // The checked state is copied from deviceMmi only when the switch first
                    // becomes visible. Later values just stop the timer.
                    if (!ledFlashSwitchPreference.isVisible() && deviceMmi.isLedFlashSettingAvailable()) {
                        ledFlashSwitchPreference.setChecked(deviceMmi.isLedFlashSetting());
                        ledFlashSwitchPreference.setVisible(true);
                        ledFlashLinePreference.setVisible(true);
                    }
                }
            }
        });

        // The key-enable switch and the key-customize entry both start hidden.
        // showKeyEnableOrCustomize decides which of them, if either, appears.
        keyEnableSwitchPreference = (KeyEnableSwitchPreference) findPreference(getString(R.string.pref_key_key_enable));
        keyEnableSwitchPreference.setSettingsPreferenceFragment(this);
        keyEnableSwitchPreference.setDeviceMmi(deviceMmi);
        keyEnableSwitchPreference.setVisible(false);
        keyEnableLinePreference = findPreference("pref_line_key_enable");
        keyEnableLinePreference.setVisible(false);
        keyCustomizePreference = findPreference(getString(R.string.pref_key_key_customize));
        keyCustomizePreference.setVisible(false);
        keyCustomizePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference arg0) {
                return gotoKeyCustomize();
            }
        });
        keyCustomizeLinePreference = findPreference("pref_line_key_customize");
        keyCustomizeLinePreference.setVisible(false);

        keyEnableSetting = deviceMmi.getKeyEnableSetting();
        isSetKeyMapLeft = deviceMmi.getIsSetKeyMapLeft();
        isSetKeyMapRight = deviceMmi.getIsSetKeyMapRight();
        // keyEnableSetting, isSetKeyMapLeft and isSetKeyMapRight each have an observer that passes
        // its new value together with the other two current values, so the decision always uses
        // all three.
        keyEnableSetting.observe(SettingsPreferenceFragment.this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragment keyEnableSetting observe onChanged " +
                        "integer : " + integer);

                if (integer != null) {
                    showKeyEnableOrCustomize(integer, isSetKeyMapLeft.getValue(), isSetKeyMapRight.getValue());
                }
            }
        });

        isSetKeyMapLeft.observe(SettingsPreferenceFragment.this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragment isSetKeyMapLeft observe onChanged " +
                        "aBoolean : " + aBoolean);

                if (aBoolean != null) {
                    showKeyEnableOrCustomize(keyEnableSetting.getValue(), aBoolean, isSetKeyMapRight.getValue());
                }
            }
        });

        isSetKeyMapRight.observe(SettingsPreferenceFragment.this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragment isSetKeyMapRight observe onChanged " +
                        "aBoolean : " + aBoolean);

                if (aBoolean != null) {
                    showKeyEnableOrCustomize(keyEnableSetting.getValue(), isSetKeyMapLeft.getValue(), aBoolean);
                }
            }
        });

        multiPointSwitchPreference = (MultiPointSwitchPreference) findPreference(getString(R.string.pref_key_multi_point));
        multiPointSwitchPreference.setSettingsPreferenceFragment(this);
        multiPointSwitchPreference.setDeviceMmi(deviceMmi);
        multiPointSwitchPreference.setVisible(false);
        multiPointLinePreference = findPreference("pref_line_multi_point");
        multiPointLinePreference.setVisible(false);

        // The multi-point switch stays hidden on models without multi-point support, because no
        // observer is registered for them.
        if (Constants.hasMultiPoint(deviceMmi.getModelId().getValue())) {
            multiPointSetting = deviceMmi.getMultiPointSetting();
            multiPointSetting.observe(SettingsPreferenceFragment.this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer integer) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragment multiPointSetting observe onChanged");
                    if (integer != null && (DeviceMmiConstants.MULTI_POINT_OFF.getInt() == integer || DeviceMmiConstants.MULTI_POINT_ON.getInt() == integer)) {
                        if(!multiPointSwitchPreference.isVisible()) {
                            multiPointSwitchPreference.setVisible(true);
                            multiPointLinePreference.setVisible(true);
                        }
                        // The checked state is read from multiPointSetting.getValue(), which holds
                        // the value just delivered. ON checks the switch and OFF unchecks it.
                        multiPointSwitchPreference.setChecked(DeviceMmiConstants.MULTI_POINT_ON.getInt() == multiPointSetting.getValue());
                    }
                }
            });
        }

        // Device Info
        Preference prefDeviceInfo = findPreference(getString(R.string.pref_key_device_info));
        // The summary reflects the firmware state at the moment of this refresh. It is not
        // observed, so it changes only on the next resume.
        prefDeviceInfo.setSummary(updateFirmwareSummary());
        prefDeviceInfo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference arg0) {
                return gotoNextFragment(DeviceInfoFragment.getInstance());
            }
        });
        // App Info
        Preference prefAppInfo = findPreference(getString(R.string.pref_key_app_info));
        prefAppInfo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference arg0) {
                return gotoNextFragment(AppInfoFragment.getInstance());
            }
        });

        // トラブルが起きた時の対処方法
        findPreference(getString(R.string.pref_key_when_trouble)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference arg0) {
                // The firmware version and model name are stored on the activity before the log
                // upload and content request start, so the later trouble flow can read them.
                baseActivity.deviceVersion = deviceMmi.getFwVersion().getValue(); // FW バージョン
                DeviceMmiConstants mModelId = Constants.convertModelIDtoConstants(Integer.parseInt(dataStore.getmodelID(connectingDevice.getAddress())));
                baseActivity.deviceModelName = getString(Constants.getDeviceModel(mModelId).getResourceId().intValue());
                // トリガ種別設定
                baseActivity.startLogUploadTrouble(3);
                TroubleInfoManager.getInstance().initializeLogStorage();
                // The fragment registers as listener before the request is sent. The progress
                // dialog and timer stay up until onResponse closes them.
                LogStorage.getInstance().setListener(SettingsPreferenceFragment.this);
                // 次画面表示時のお待ち画面
                // オブジェクト生成
                baseActivity.mProgressDialog = new AlertDialog.Builder(baseActivity)
                        .setView(R.layout.dialog_info_get)
                        .setCancelable(false)
                        .create();
                // ダイアログ表示
                baseActivity.mProgressDialog.show();
                baseActivity.infoGetTimer(SettingsPreferenceFragment.this);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragment logstorage_requestPreSignedURL:okomarigoto_contents/okomarigoto_list_ver2.json");
                // The content path is recorded before the request. onResponse treats an empty path
                // as already handled and ignores the response.
                TroubleInfoManager.getInstance().setContentPath("okomarigoto_contents/okomarigoto_list_ver2.json");
                LogStorage.getInstance().logstorage_requestPreSignedURL(LogStorage.REQUEST_CODE.REQUEST_OKOMARIGOTO, "okomarigoto_contents/okomarigoto_list_ver2.json");
                return true;
            }
        });

        // お知らせ
        findPreference(getString(R.string.pref_key_notification)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                DeviceMmiConstants mModelId = Constants.convertModelIDtoConstants(Integer.parseInt(dataStore.getmodelID(connectingDevice.getAddress())));
                String deviceName = getString(Constants.getDeviceModel(mModelId).getResourceId().intValue());

                InformationListManager.getInstance().getInformationFromApp(getContext());
                // With no notices for this model, only an OK message appears. Otherwise the notice
                // list opens with the setting transition ID and the model name.
                if (InformationListManager.getInstance().getNoticeCount(baseActivity, InformationListManager.getInstance().TRAN_ID_SETTING, deviceName) == 0) {
                    baseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // OKボタンのダイアログ作成
                            new AlertDialog.Builder(baseActivity)
                                    .setMessage(R.string.id_02168)
                                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        }
                    });
                } else {
                    Intent intentOd = new Intent(baseActivity, InformationListActivity.class);
                    intentOd.putExtra("TRAN_ID", InformationListManager.getInstance().TRAN_ID_SETTING);
                    intentOd.putExtra("MODEL_CD", deviceName);
                    startActivity(intentOd);
                }

                return true;
            }
        });
        prefHeadphoneWearDetection = findPreference(getString(R.string.pref_key_wear_detection));
        prefLineWearDetection = findPreference("pref_line_wear_detection");

        prefHeadphoneWearDetection.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                return gotoNextFragment(WearDetectionFragment.getInstance());
            }
        });
        // Unlike the other observers, this one is tied to the view lifecycle owner. Any delivered
        // value, even null, shows the wear-detection entry and its divider.
        deviceMmi.getWearingDetection().observe(getViewLifecycleOwner(), new Observer<WearingDetection>() {
            @Override
            public void onChanged(@Nullable WearingDetection wearingDetection) {
                prefHeadphoneWearDetection.setVisible(true);
                prefLineWearDetection.setVisible(true);
            }
        });

        // This runs after the observe call, so it hides the entry again if a value delivered
        // during registration showed it. A later change to the wearing-detection LiveData shows it
        // once more.
        if(!deviceMmi.isPrefHeadphoneWearDetection()){
            //contrl中没实现就隐藏
            prefHeadphoneWearDetection.setVisible(false);
            prefLineWearDetection.setVisible(false);
        }
        // JustMyVoice
        Preference prefJustMyVoice = findPreference(getString(R.string.pref_key_just_my_voice));
        Preference justMyVoiceLinePreference = findPreference("pref_line_just_my_voice");

        prefJustMyVoice.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference arg0) {
                return gotoJustMyVoice();
            }
        });
        // Models without JustMyVoice support hide the entry and its divider.
        if (deviceMmi.getModelId() != null && !Constants.hasJustMyVoice(deviceMmi.getModelId().getValue())) {
            // JustMyVoice not required
            prefJustMyVoice.setVisible(false);
            justMyVoiceLinePreference.setVisible(false);
        }
    }


    /**
     * Opens device selection unless another navigation is pending or the key-enable warning dialog
     * is open. The DEVICE_ADDRESS extra is copied from the activity's intent, not from the address
     * field, so it is null when the address came from the DeviceManager selection. It returns true
     * even when there is no activity, leaving isShowing set.
     */
    private final boolean gotoDeviceList() {
        if (isShowing) {
            return false;
        } else if (keyEnableWarningDialog != null && keyEnableWarningDialog.isShowing()) {
            return false;
        }

        isShowing = true;

        Intent intentSelectDevice = new Intent(getContext(), SelectDeviceActivity.class);
        intentSelectDevice.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentSelectDevice.putExtra("ACTION.SELECT.DEVICE.ACTIVITY.FROM.SETTING", true);
        Intent intent = baseActivity.getIntent();
        String address = intent.getStringExtra("DEVICE_ADDRESS");
        intentSelectDevice.putExtra("DEVICE_ADDRESS", address);
        BaseActivity nextActivity = this.baseActivity;
        if (nextActivity == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "SettingsPreferenceFragment gotoDeviceList: failed to move to nextActivity, because parent activity of this fragment was not BaseActivity.");
        } else {
            nextActivity.startActivityAssumedAsync(intentSelectDevice, nextActivity);
        }
        return true;
    }

    /**
     * This path checks only isShowing; the key-enable warning dialog does not block it.
     */
    private final boolean gotoKeyCustomize() {
        if (isShowing) {
            return false;
        }

        isShowing = true;

        Intent intentKeyCustomize = new Intent(getContext(), KeyCustomizeActivity.class);
        intentKeyCustomize.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        BaseActivity nextActivity = this.baseActivity;
        if (nextActivity == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "SettingsPreferenceFragment gotoKeyCustomize: failed to move to nextActivity, because parent activity of this fragment was not BaseActivity.");
        } else {
            nextActivity.startActivityAssumedAsync(intentKeyCustomize, nextActivity);
        }
        return true;
    }

    /**
     * Swaps the settings container to the given fragment with fade animations for enter, exit,
     * pop-enter and pop-exit. Adding the transaction to the back stack lets Back return to this
     * screen, which then resumes and clears isShowing. Returns false when the tap is refused.
     */
    private final boolean gotoNextFragment(Fragment nextFragment) {
        if (isShowing) {
            return false;
        } else if (keyEnableWarningDialog != null && keyEnableWarningDialog.isShowing()) {
            return false;
        }

        isShowing = true;
        Log.d("", "gotoNextFragment: " + nextFragment);
        Log.d("", "gotoNextFragment: " + isShowing);

        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out,
                        android.R.animator.fade_in, android.R.animator.fade_out)
                .addToBackStack(null) // バックボタンを有効にします。
                .replace(R.id.fragment_settings_container, nextFragment, "backHandlingFragment").commit();
        return true;
    }

    /**
     * Opens the model's manual URL, taken from a string resource, in a browser. If no browser can
     * handle it, a dialog is shown whose dismissal clears isShowing so the entry works again. A
     * null model ID clears the flag and returns false.
     */
    private final boolean gotoWebOnlineManual() {
        if (isShowing) {
            return false;
        } else if (keyEnableWarningDialog != null && keyEnableWarningDialog.isShowing()) {
            return false;
        }

        isShowing = true;

        // オンラインマニュアルをブラウザで表示する
        DeviceMmiConstants modelId = deviceMmi.getModelId().getValue();
        if (modelId != null) {
            Uri uri = Uri.parse(getContext().getString(Constants.getManualID(modelId)));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            BaseActivity nextActivity = this.baseActivity;
            if (nextActivity == null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "SettingsPreferenceFragment gotoWebOnlineManual: failed to move to nextActivity, because parent activity of this fragment was not BaseActivity.");
            } else {
                try {
                    nextActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] settings.SettingPreferenceFragment gotoWebOnlineManual ActivityNotFoundException");
                    noBrowserDialog = new AlertDialog.Builder((this.getActivity()))
                            .setMessage(R.string.text_no_browser) //　ブラウザアプリがインストールされていないため、「サポートURL」は表示できません(未インストールメッセージ)
                            .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() { // グレーアウト状態を解除する
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                public void onDismiss(DialogInterface dialog) {
                                    isShowing = false;
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
            }
        } else {
            // modelIdがnullのときは何もしない。
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "SettingsFragment gotoWebOnlineManual : "
                    + "modelId was null, so did not move to manual page.");
            isShowing = false;
            return false;
        }
        return true;
    }

    /**
     * Starts the JustMyVoice library directly when DataStore's hide flag is set. Otherwise the
     * explanation activity is opened first.
     */
    private final boolean gotoJustMyVoice() {
        if (isShowing) {
            return false;
        }else if (keyEnableWarningDialog != null && keyEnableWarningDialog.isShowing()) {
            return false;
        }
        if (dataStore.isHideJustMyVoice()) {
            // JustMyVoice lib起動
            moveToJustMyVoice(deviceMmi);

        } else {
            Intent intentExplainJustMyVoice = new Intent(baseActivity, ExplainJustMyVoiceActivity.class);
            intentExplainJustMyVoice.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            BaseActivity nextActivity = this.baseActivity;
            nextActivity.startActivityAssumedAsync(intentExplainJustMyVoice, nextActivity);
        }

        return true;
    }

    // Assistant
    private String updateAssistantSummary(DeviceMmiConstants assistant) {
        switch (assistant) {
            case ASSISTANT_GOOGLE: // Google
                return getString(R.string.assistant_google);
            case ASSISTANT_AMAZON_ALEXA: // Amazon
                return getString(R.string.assistant_amazon);
            case ASSISTANT_DISABLE: // オフ
                return getString(R.string.id_00028);
            default: // オンボード
                return getString(R.string.assistant_onboard);
        }
    }

    // Firmware
    private String updateFirmwareSummary() {

        if (deviceMmi == null || deviceMmi.getFwState().getValue() == null) {
            // パラメータがnullの場合は何もせず、空文字列で返す。
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "SettingsPreferenceFragment updateFirmwareSummary : "
                    + "deviceMmi or deviceMmi.getFwState() was null, so returned empty.");
            return "";
        }
        Constants.FirmwareStateEnum fwState = Constants.getState(deviceMmi.getFwState().getValue());
        if (fwState == null) {
            // fwStateがnullの場合は何もせず、空文字列で返す。
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "SettingsPreferenceFragment updateFirmwareSummary : "
                    + "state was null, so returned empty.");
            return "";
        }
        // fwStateがnullでない場合は、stateを使ってswitch-caseする。
        switch (fwState) {
            case FIRM_STATE_LATEST:
            case FIRM_STATE_DOWNLOADING:
                return getString(R.string.pref_message_device_info_firmware_version_is_latest);
            default:
                return getString(R.string.pref_message_device_info_firmware_version_not_latest_TWS);
        }
    }

    // Voice Language
    private String updateVoiceLanguageSummary(DeviceMmiConstants lang) {
        if (lang == null) {
            // パラメータがnullの場合は何もせず、空文字列で返す。
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "SettingsPreferenceFragment updateVoiceLanguageSummary : "
                    + "lang was null, so returned empty.");
            return "";
        }
        switch (lang) {
            case LANGUAGE_ENGLISH:
                return getString(R.string.language_en);
            case LANGUAGE_JAPANEASE:
                return getString(R.string.language_jp);
            case LANGUAGE_DEUTSCH:
                return getString(R.string.language_de);
            case LANGUAGE_FRANCIS:
                return getString(R.string.language_fr);
            case LANGUAGE_FRANICIS_CANADIAN:
                return getString(R.string.language_fr_rca);
            case LANGUAGE_SPANISH:
                return getString(R.string.language_es);
            case LANGUAGE_ITALIAN:
                return getString(R.string.language_it);
            case LANGUAGE_POLISH:
                return getString(R.string.language_pl);
            case LANGUAGE_RUSSIAN:
                return getString(R.string.language_ru);
            default:
                return "";
        }
    }

    // Auto Power Off
    private String updateAutoPowerOffSummary(AutoPowerOff auto_pwr_off) {
        if (auto_pwr_off == null) {
            // パラメータがnullの場合は何もせず、空文字列で返す。
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "SettingsPreferenceFragment updateAutoPowerOffSummary : "
                    + "auto_pwr_off was null, so returned empty.");
            return "";
        }
        switch (auto_pwr_off.getNowMode()) {
            case AUTO_PWR_OFF_MODE_OFF:
                return getString(R.string.auto_power_off_mode1_summary);
            case AUTO_PWR_OFF_MODE_ON:
                switch (auto_pwr_off.getMinutes()) {
                    case AUTO_PWR_OFF_5MiNUTES:
                        return getString(R.string.auto_power_off_mode2_time5);
                    case AUTO_PWR_OFF_10MiNUTES:
                        return getString(R.string.auto_power_off_mode2_time10);
                    case AUTO_PWR_OFF_30MiNUTES:
                        return getString(R.string.auto_power_off_mode2_time30);
                    case AUTO_PWR_OFF_60MiNUTES:
                        return getString(R.string.auto_power_off_mode2_time60);
                }
            default:
                return getString(R.string.empty);
        }
    }

    // Codec Mode
    private final String updateConnectionModeSummary(DeviceMmiConstants a2dpOption, ConnectionMode ldacMode) {
        String codecMode; // コーデックのモード
        String ldacValue; // LDACの値

        if (a2dpOption == null) {
            // パラメータがnullの場合は空文字列とする。
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "SettingsPreferenceFragment updateConnectionModeSummary : "
                    + "codecMode was null.");
            codecMode = "";
        } else {
            switch (a2dpOption) {
                case A2DP_CODEC_MODE_CONNECTION_PRIORITY_SETTING_ONLY_LDAC:
                case A2DP_CODEC_MODE_CONNECTION_PRIORITY:
                    codecMode = getContext().getString(R.string.pref_title_connection_mode_mode_connection);
                    break;
                case A2DP_CODEC_MODE_LDAC_PRIORITY:
                case A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY:
                    codecMode = getContext().getString(R.string.pref_title_connection_mode_mode_sound);
                    break;
                default:
                    codecMode = getContext().getString(R.string.empty);
                    break;
            }
        }

        // The LDAC part is filled only for A2DP_CODEC_MODE_LDAC_PRIORITY.
        // A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY shares the sound codec text but has no LDAC part.
        if (a2dpOption == DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY) {
            if (ldacMode == null) {
                // パラメータがnullの場合は空文字列とする。
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "SettingsPreferenceFragment updateConnectionModeSummary : "
                        + "ldacMode was null.");
                ldacValue = "";
            } else {
                switch (ldacMode) {
                    case SOUND_QUALITY:
                        ldacValue = getContext().getString(R.string.pref_title_connection_mode_ldac_sound);
                        break;
                    default:
                        ldacValue = getContext().getString(R.string.empty);
                        break;
                }
            }
        } else {
            ldacValue = ""; // LDACモードでなければLDAC内容はクリア
        }

        // Summaryには、codecModeとldacValueをつなげたものを返す。
        if (!codecMode.isEmpty() && !ldacValue.isEmpty())
            return codecMode + getString(R.string.id_00014) + ldacValue;
        else if (!codecMode.isEmpty())
            return codecMode;
        else if (!ldacValue.isEmpty())
            return ldacValue;
        else
            return getString(R.string.empty);
    }

    // AmbientMode
    private String updateAmbientModeSummary(DeviceMmiConstants mode) {
        if (mode == DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT) {
            return getString(R.string.transparent);
        } else {
            return getString(R.string.attention);
        }
    }

    /**
     * Arms a 3000 ms one-shot resync for the LED switch and cancels any timer already pending, so
     * repeated toggles restart the window. Timer tasks run on the Timer's own thread, so the
     * preference update is posted to the main looper.
     */
    public void startLedFlashSettingTimer() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragment startLedFlashSettingTimer");
        /**
         * タイマーの実行処理定義
         */
        if (ledFlashSettingTimer != null) {
            ledFlashSettingTimer.cancel();
            ledFlashSettingTimer = null;
        }

        if (ledFlashSettingTimerTask != null) {
            ledFlashSettingTimerTask = null;
        }

        ledFlashSettingTimer = new Timer();
        ledFlashSettingTimerTask = new TimerTask() {
            @Override
            public void run() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragment ledFlashSettingTimerTask run");
                /**
                 * タイマーのハンドル処理をメインスレッドに任せる。
                 */
                Handler mainThreadHandler = new Handler(Looper.getMainLooper());

                // 画面を更新する
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragment ledFlashSettingTimerTask Handler run");
                        if (ledFlashSwitchPreference != null) {
                            // The switch is forced back to the state deviceMmi holds, undoing the
                            // user's toggle when the device did not confirm it in time.
                            ledFlashSwitchPreference.setChecked(deviceMmi.isLedFlashSetting());
                            ledFlashSwitchPreference.customNotifyChanged();
                        }
                    }
                });
            }
        };

        ledFlashSettingTimer.schedule(ledFlashSettingTimerTask, LED_SETTING_TIME_OUT_MILLI_SECOND);
    }

    /**
     * Cancels the pending LED timer and posts a redraw of the switch. new Handler() binds to the
     * calling thread's Looper and throws on a thread without one; the callers here, the LED
     * observer and onStop, run on the main thread.
     */
    private void stopLedFlashSettingTimer() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragment stopLedFlashSettingTimer");
        if (ledFlashSettingTimer != null) {
            ledFlashSettingTimer.cancel();
            ledFlashSettingTimer = null;
        }
        if (ledFlashSettingTimerTask != null) {
            ledFlashSettingTimerTask = null;
        }

        if (ledFlashSwitchPreference != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragment stopLedFlashSettingTimer Handler run");
                    if (ledFlashSwitchPreference != null) {
                        ledFlashSwitchPreference.customNotifyChanged();
                    }
                }
            });
        }
    }

    /**
     * Same arm-and-resync pattern as startLedFlashSettingTimer, applied to the key-enable switch
     * with its own 3000 ms timer.
     */
    public void startKeyEnableSettingTimer() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragment startKeyEnableSettingTimer");
        /**
         * タイマーの実行処理定義
         */
        if (keyEnableSettingTimer != null) {
            keyEnableSettingTimer.cancel();
            keyEnableSettingTimer = null;
        }

        if (keyEnableSettingTimerTask != null) {
            keyEnableSettingTimerTask = null;
        }

        keyEnableSettingTimer = new Timer();
        keyEnableSettingTimerTask = new TimerTask() {
            @Override
            public void run() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragment startKeyEnableSettingTimer run");
                /**
                 * タイマーのハンドル処理をメインスレッドに任せる。
                 */
                Handler mainThreadHandler = new Handler(Looper.getMainLooper());

                // 画面を更新する
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragment startKeyEnableSettingTimer Handler run");
                        if (keyEnableSwitchPreference != null) {
                            // The switch is reset to deviceMmi's key-enable state when no OFF or
                            // ON value arrived within the window.
                            keyEnableSwitchPreference.setChecked(deviceMmi.isKeyEnableSetting());
                            keyEnableSwitchPreference.customNotifyChanged();
                        }
                    }
                });
            }
        };

        keyEnableSettingTimer.schedule(keyEnableSettingTimerTask, KEY_ENABLE_SETTING_TIME_OUT_MILLI_SECOND);
    }

    /**
     * Cancels the key-enable timer. showKeyEnableOrCustomize calls it once the device reports OFF
     * or ON, and onStop calls it too. The posted redraw relies on the calling thread's Looper, as
     * in stopLedFlashSettingTimer.
     */
    private void stopKeyEnableSettingTimer() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragment stopKeyEnableSettingTimer");
        if (keyEnableSettingTimer != null) {
            keyEnableSettingTimer.cancel();
            keyEnableSettingTimer = null;
        }
        if (keyEnableSettingTimerTask != null) {
            keyEnableSettingTimerTask = null;
        }

        if (keyEnableSwitchPreference != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragment stopKeyEnableSettingTimer Handler run");
                    if (keyEnableSwitchPreference != null) {
                        keyEnableSwitchPreference.customNotifyChanged();
                    }
                }
            });
        }
    }

    /**
     * Exposes the warning dialog so the code that sets it can also check or dismiss it. The goto
     * methods read the field directly.
     */
    public AlertDialog getKeyEnableWarningDialog() {
        return keyEnableWarningDialog;
    }

    public void setKeyEnableWarningDialog(AlertDialog keyEnableWarningDialog) {
        this.keyEnableWarningDialog = keyEnableWarningDialog;
    }

    /**
     * Acts only when the key-enable value is OFF or ON; such a value also cancels the pending key
     * timer. The switch appears when key enable is available and customization is not. The
     * customize entry appears when both are available and at least one side has a key map. For
     * example, left true and right null shows the customize entry, while both false shows neither.
     * Nothing already shown is hidden here.
     */
    private void showKeyEnableOrCustomize(Integer integer, Boolean aBoolean1, Boolean aBoolean2) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragment showKeyEnableOrCustomize " +
                "keyEnableSetting : " + integer);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragment showKeyEnableOrCustomize " +
                "isSetKeyMapLeft : " + aBoolean1);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragment showKeyEnableOrCustomize " +
                "isSetKeyMapRight : " + aBoolean2);

        if (integer != null && (DeviceMmiConstants.KEY_ENABLE_OFF.getInt() == integer || DeviceMmiConstants.KEY_ENABLE_ON.getInt() == integer)) {
            stopKeyEnableSettingTimer();

            if (!keyEnableSwitchPreference.isVisible() && deviceMmi.isKeyEnableSettingAvailable() && !deviceMmi.isKeyCustomizeSettingAvailable()) {
                keyEnableSwitchPreference.setChecked(deviceMmi.isKeyEnableSetting());
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragment showKeyEnableOrCustomize " +
                        "keyEnableSwitch show");
                keyEnableSwitchPreference.setVisible(true);
                keyEnableLinePreference.setVisible(true);
            } else if (!keyEnableSwitchPreference.isVisible() && deviceMmi.isKeyEnableSettingAvailable()
                    && !keyCustomizePreference.isVisible() && deviceMmi.isKeyCustomizeSettingAvailable() && (Boolean.TRUE.equals(aBoolean1) || Boolean.TRUE.equals(aBoolean2))) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragment showKeyEnableOrCustomize " +
                        "keyCustomize show");
                keyCustomizePreference.setVisible(true);
                keyCustomizeLinePreference.setVisible(true);
            }
        }
    }

    /**
     * The battery counts as low when a relevant side is strictly below the threshold; with a
     * threshold of 30, a level of 30 is not low. OVH devices check only the left side. TWS devices
     * check the agent side, then the partner side if a partner exists. Any other type returns
     * false.
     */
    private boolean checkLowBattery(int threshold) {
        Integer leftBattery = deviceMmi.getBattery(DeviceMmiConstants.DEVICE_LEFT).getValue();
        Integer rightBattery = deviceMmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT).getValue();
        boolean ret = false;
        if (Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
            if (leftBattery < threshold) {
                //s:OVHはLだけ
                ret = true;
            }
        } else if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            if (deviceMmi.isAgentRightDevice()) {
                if (rightBattery < threshold) {
                    ret = true;
                }
                if (!ret) {
                    if (deviceMmi.isPartnerExist() && (leftBattery < threshold)) {
                        ret = true;
                    }
                }
            } else {
                if (leftBattery < threshold) {
                    ret = true;
                }
                if (!ret) {
                    if (deviceMmi.isPartnerExist() && (rightBattery < threshold)) {
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Builds the dialog only while the fragment is attached, because the builder needs the
     * activity. The message is chosen for TWS or OVH, and any other type leaves it null.
     */
    private void createLowBatteryDialog() {
        if (this.getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
            String mes = null;
            if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
                mes = getString(R.string.voice_language_low_battery_message_tws);
            } else if (Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
                mes = getString(R.string.voice_language_low_battery_message_ovh);
            }
            builder.setMessage(mes);
            DialogInterface.OnClickListener positiveButtonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] VoiceLanguageFragment lowBatteryDialog positiveButton");
                    dismissLowBatteryDialog();
                }
            };
            builder.setPositiveButton(R.string.button_ok, positiveButtonListener);
            builder.setCancelable(false);
            lowBatteryDialog = builder.create();
            lowBatteryDialog.show();
        }
    }

    /**
     * Dismisses the dialog only if it is still showing, and always clears the reference so that a
     * later createLowBatteryDialog starts fresh.
     */
    private void dismissLowBatteryDialog() {
        if (lowBatteryDialog != null) {
            if (lowBatteryDialog.isShowing()) {
                lowBatteryDialog.dismiss();
            }
            lowBatteryDialog = null;
        }
    }

    /**
     * The value is replaced by deviceManager.getDeviceMmi on the next refresh that passes the
     * connection check.
     */
    public void setDeviceMmi(DeviceMmi deviceMmi) {
        this.deviceMmi = deviceMmi;
    }

    @Override
    public void onResponse(LogStorage.REQUEST_CODE reqCode, int result, String json) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResponse:" + reqCode.toString() + ":" + result);
        switch (reqCode) {
            // Only REQUEST_OKOMARIGOTO is handled; other request codes are ignored. The content
            // path is cleared before parsing, so a second response for the same request returns at
            // the empty check.
            case REQUEST_OKOMARIGOTO:
                if (TroubleInfoManager.getInstance().getContentPath().equals("")) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResponse:" + "getContentPath");
                    return;
                }
                TroubleInfoManager.getInstance().setContentPath("");
                // A response that cannot be turned into a signed URL or content model leaves the
                // content data null. The trouble screen still opens with the raw json.
                try {
                    String signedURL = TroubleInfoManager.getInstance().getHttp(json);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResponse:" + signedURL);
                    TroubleInfoManager.getInstance().setContentData(TroubleInfoManager.getInstance().parseOkomariContentsModel(signedURL, baseActivity));
                } catch (Exception e) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResponse:" + "failed parseSignedURLModel");
                    TroubleInfoManager.getInstance().setContentData(null);
                }
                // タイマー停止処理
                if(!baseActivity.releaseInfoGetTimer() ){
                    // Contentsデータは未取得としておく。
                    TroubleInfoManager.getInstance().setContentData(null);
                }
                baseActivity.progressDialogClose();
                Intent intent = new Intent(baseActivity, TroubleSelectActivity.class);
                intent.putExtra("trouble_content", json);
                intent.putExtra("VERSION", deviceMmi.getFwVersion().getValue());
                intent.putExtra("MODELID", baseActivity.deviceModelName);
                intent.putExtra("TOKEN", dataStore.getDeviceToken());
                intent.putStringArrayListExtra("MODELLIST", baseActivity.modelList);
                /* トースト表示設定 */
                intent.putExtra("toast_display", false);
                baseActivity.startActivity(intent);
                // リスナー解除
                LogStorage.getInstance().removeListener(SettingsPreferenceFragment.this);
                return;
        }
    }

    /**
     * Called just before the noise-canceling adjust screen opens. It does nothing to the outside
     * control when there is no current OutsideCtrl value. When the current adjust level equals the
     * default, it sends LEVEL_0 in SAVE_PARAM mode.
     */
    private void tapNoiseCancelingAdjust() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragment tapNoiseCancelingAdjust: called.");

        if (this.deviceMmi != null) {
            // Switches outside control to noise cancelling with 100 and keeps the current ambient
            // level. Without a current OutsideCtrl value nothing is switched.
            if (deviceMmi.getOutsideCtrl().getValue() != null) {
                this.deviceMmi.setOutsideCtrl(DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING,
                        100,
                        deviceMmi.getOutsideCtrl().getValue().getAmbientLevel());
            }

            MutableLiveData<Integer> noiseCancelingAdjustMutable = deviceMmi.getNoiseCancelingAdjust();
            if (noiseCancelingAdjustMutable.getValue() != null) {
                // The cast keeps only the low 8 bits as a signed byte, so 255 becomes -1 before
                // the comparison with the default level's int value.
                byte noiseCancelingAdjust = (byte) noiseCancelingAdjustMutable.getValue().intValue();
                if (noiseCancelingAdjust == DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_DEFAULT.getInt()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "SettingsPreferenceFragment tapNoiseCancelingAdjust: current noiseCancelingAdjust was default, so setMode SAVE_PARAM..");
                    this.deviceMmi.setNoiseCancelingAdjustToLib(DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_0,
                            DeviceMmiConstants.NOISE_CANCELING_ADJUST_MODE_SAVE_PARAM);
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                        "SettingsPreferenceFragment tapNoiseCancelingAdjust: noiseCancelingAdjust was null.");
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "SettingsPreferenceFragment tapNoiseCancelingAdjust: deviceMmi was null.");
        }
    }

    // Just My Voice lib起動
    private void moveToJustMyVoice(DeviceMmi deviceMmi) {

        deviceMmi.startJustMyVoiceLib(new DeviceMmi.JustMyVoiceStartCallbackListener() {
            @Override
            public void onStartCallback(DeviceMmiConstants error) {
                if (error == DeviceMmiConstants.JUST_MY_VOICE_START_OK){
                        Intent intent = new Intent(baseActivity, JustMyVoiceActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        baseActivity.startActivityAssumedAsync(intent, baseActivity);
                }else {
                    Handler mainThreadHandler = new Handler(Looper.getMainLooper());

                    // 画面を更新する
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingsPreferenceFragment startJustMyVoice error");
                            showStartJustMyVoiceErrorDialog();
                        }
                    });
                    isShowing = false;
                }
            }
        });
    }

    /**
     * Builds the message from two strings: an OVH-specific first line for OVH devices, a generic
     * first line for every other type, and the same second line for both. The OK button only
     * closes the dialog.
     */
    private void showStartJustMyVoiceErrorDialog() {
        StringBuilder sb = new StringBuilder();
        if (Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
            sb.append(getResources().getString(R.string.dialog_start_error1_OvH));
            sb.append(getResources().getString(R.string.dialog_start_error2));
        } else {
            sb.append(getResources().getString(R.string.dialog_start_error1));
            sb.append(getResources().getString(R.string.dialog_start_error2));
        }
        new AlertDialog.Builder(baseActivity)
                .setMessage(sb.toString())
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Removes the observers this fragment owns on five sources: ambient mode, noise reduction,
     * language, LED flash and multi-point. The outside-toggle, key and wear-detection observers
     * are not covered by this call.
     */
    public void removeObservers(){
        deviceMmi.getAmbientModeSetting().removeObservers(this);
        deviceMmi.getNoiseReduction().removeObservers(this);
        deviceMmi.getLang().removeObservers(this);
        deviceMmi.getLedFlashSetting().removeObservers(this);
        deviceMmi.getMultiPointSetting().removeObservers(this);
    }
}
