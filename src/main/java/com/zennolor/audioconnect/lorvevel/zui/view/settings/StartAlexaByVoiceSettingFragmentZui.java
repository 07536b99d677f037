/*
 * Lets the user switch voice triggering on or off for the connected headphone and pick its trigger
 * language from a list, then applies the choice through DeviceMmi and FotaManager.
 * onActivityCreated reads the device's LiveData values, builds the list, and wires the buttons,
 * the switch and the observers, all bound to this fragment's lifecycle. The Set button takes one
 * of three paths. A changed language runs a TWS single-use check, then a low-battery check, then a
 * transfer confirmation, then the transfer. A changed on/off state alone sends the setting with a
 * reset and waits for reconnection. Otherwise it opens the setup dialog. The current pick
 * (voiceTriggerListItem), the device's language (agentVoiceTriggerData) and two flags are shared
 * across these callbacks and decide which step runs next.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.VoiceTrigger;
import com.zennolor.audioconnect.lorvevel.ui.view.VoiceTriggerListAdapter;
import com.zennolor.audioconnect.lorvevel.ui.view.VoiceTriggerListItem;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.FotaManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ChangingIndicatorManager;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Each setting step is asynchronous, so the flow moves forward through LiveData observers and
 * dialog button callbacks instead of direct calls.
 */
public class StartAlexaByVoiceSettingFragmentZui extends Fragment {
    private BaseActivity baseActivity;
    private DeviceMmi deviceMmi;
    private DataStore dataStore;
    private FotaManager fotaManager;
    /**
     * Language the device currently reports. It is re-read whenever the voiceTrigger LiveData
     * changes and is compared with the user's pick to detect a language change.
     */
    private VoiceTrigger.VoiceTriggerData agentVoiceTriggerData;
    /**
     * Assistant value from the device. Any value other than ASSISTANT_AMAZON_ALEXA, including
     * null, counts as an assistant change.
     */
    private MutableLiveData<DeviceMmiConstants> assistant;

    /**
     * Device's current VOICE_TRIGGER_ON/OFF value, compared with the switch state to detect an
     * on/off change.
     */
    private MutableLiveData<DeviceMmiConstants> voiceTriggerEnableSetting;
    private MutableLiveData<VoiceTrigger> voiceTrigger;
    // TWSシングルユースダイアログ用
    private MutableLiveData<Boolean> isSingleUse;
    /**
     * Kept in a field so the same instance can be added and removed. LiveData ignores a second
     * observe of the same observer with the same owner, so repeated taps do not stack copies.
     */
    private Observer<Boolean> isSingleUseObserver;
    private AlertDialog twsSingleUseDialog;
    /**
     * True only when the Set button starts a language change. A list tap sets it false, so the
     * low-battery check that follows a tap shows no transfer confirmation.
     */
    private boolean isShowTransferConfirmDialog;

    /**
     * Answer channel for the transfer confirmation dialog: null means no answer yet, true means
     * start and false means declined.
     */
    private MutableLiveData<Boolean> isTransferStartFlg;

    // 低電圧アラート用
    private MutableLiveData<Boolean> isLowBattery;
    /**
     * Held so onDestroy and the OK button can close it.
     */
    private AlertDialog lowBatteryDialog;

    // 受信完了フラグ・再接続ダイアログ用
    private MutableLiveData<Boolean> isComplete;
    /**
     * Held so onDestroy and its buttons can close it.
     */
    private AlertDialog reBootDialog;

    private ListView listView;
    private AdapterView.OnItemClickListener onItemClickListener;
    private VoiceTriggerListAdapter adapter;
    /**
     * Item the user currently has chosen. It stays null until a list tap or selectItemRefresh
     * assigns it, and while it is null no language change is detected.
     */
    private VoiceTriggerListItem voiceTriggerListItem;
    /**
     * Set true by the Set button and cleared once the transfer answer arrives or the single-use
     * dialog is cancelled. While true, selectItemRefresh does not replace the user's pick with the
     * device's language.
     */
    private boolean isSettingButtonPush;

    private SwitchCompat voiceTriggerSwitch;
    private LinearLayout voiceTriggerLanguageLinearLayout;
    private Button btnVoiceTriggerCancel;
    private Button btnVoiceTriggerSet;

    // Alexa設定の変更ダイアログ
    private AlexaSetupDialogFragmentZui alexaSetupDialogFragment;

    /**
     * Returns a new fragment on every call. No arguments are attached.
     */
    public static Fragment getInstance() {
        return new StartAlexaByVoiceSettingFragmentZui();
    }

    /**
     * Lifecycle callbacks up to onDestroy only log and defer to the superclass.
     */
    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();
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

    /**
     * Closes every dialog this screen may have opened so none outlives the fragment. Each dismiss
     * helper returns quietly when its dialog is null.
     */
    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();

        // ダイアログの削除
        dismissTwsSingleUseDialog();
        dismissLowBatteryDialog();
        dismissReBootDialog();
        dismissAmazonAlexaSetupDialog();
    }

    /**
     * attachToRoot is false because the fragment manager attaches the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");

        return inflater.inflate(R.layout.fragment_start_alexa_by_voice_setting_zui, container, false);
    }

    /**
     * Views are looked up through the activity, so setup runs here, after the fragment view is in
     * the activity's hierarchy. If either early return fires, no fields, listeners or observers
     * are set up.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);

        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated: Bluetooth Permission was denied.");
            return;
        }

        // DeviceMmiインスタンスの取得
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated: deviceMmi is null.");
            return;
        }

        // 初期値設定
        initValue();
        // View項目取得
        getViewItem();
        // 音声トリガーリストの生成
        createVoiceTriggerList();
        // ボタンクリックリスナーの設定
        setButtonOnClickListener();
        // 音声トリガースイッチの設定
        setVoiceTriggerSwitch();
        // 音声トリガースイッチオンチェンジリスナーの設定
        setVoiceTriggerSwitchOnCheckedChangeListener();
        // 音声トリガーの受信開始フラグ監視オブザーバの初期化
        initializeIsTransferStartFlg();
        // TWSシングルユースフラグ監視オブザーバの初期化
        initializeIsSingleUse();
        // 音声トリガー監視オブザーバの設定
        setVoiceTriggerObserver();
        // 音声トリガー受信完了監視オブザーバの設定
        initializeIsComplete();
    }

    /**
     * Caches the activity and the device's LiveData holders and builds the helpers used by the
     * rest of the screen.
     */
    private void initValue() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initValue:");
        baseActivity = (BaseActivity) getActivity();
        // バッテリーレジスタ取得
        deviceMmi.getBatteryLib();
        assistant = deviceMmi.getAssistant();
        voiceTriggerEnableSetting = deviceMmi.getVoiceTriggerEnableSetting();
        voiceTrigger = deviceMmi.getVoiceTrigger();
        agentVoiceTriggerData = deviceMmi.getAgentVoiceTriggerData();

        dataStore = new DataStore(getContext());
        // モード切替抑止解除
        dataStore.setModeChanging(false);
        // FOTA
        fotaManager = new FotaManager(baseActivity, deviceMmi, Constants.TransferType.VOICE_TRIGGER);
    }

    /**
     * findViewById on the activity returns null for a missing id. Only the two buttons are
     * null-checked later.
     */
    private void getViewItem() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getViewItem:");
        // Alexaを音声で起動スイッチ
        voiceTriggerSwitch = baseActivity.findViewById(R.id.voiceTriggerSwitch);
        // 言語設定レイアウト
        voiceTriggerLanguageLinearLayout = baseActivity.findViewById(R.id.voiceTriggerLanguageLinearLayout);
        // キャンセルボタン
        btnVoiceTriggerCancel = baseActivity.findViewById(R.id.btnVoiceTriggerCancel);
        // 設定ボタン
        btnVoiceTriggerSet = baseActivity.findViewById(R.id.btnVoiceTriggerSet);
    }

    /**
     * Builds one row per known language, pads the rows relative to the window width, and marks the
     * device's current language as selected.
     */
    private void createVoiceTriggerList() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createVoiceTriggerList:");
        Point point;
        listView = baseActivity.findViewById(R.id.listVoiceTrigger);

        // 音声トリガーリストアイテムを生成する
        List<VoiceTriggerListItem> list = getVoiceTriggerListItems();

        // 音声トリガーリストアダプタを生成する
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = Objects.requireNonNull(getContext()).getSystemService(WindowManager.class).getCurrentWindowMetrics();
            point = new Point(windowMetrics.getBounds().width(), windowMetrics.getBounds().height());
        } else {
            point = new Point();
            baseActivity.getWindowManager().getDefaultDisplay().getSize(point);
        }
        // Padding is 13% of the window width, rounded. For example, a width of 1080 gives 1080 ×
        // 0.13 = 140.4, which rounds to 140.
        int padding = Math.round(point.x * 0.13f);
        adapter = new VoiceTriggerListAdapter(getContext(), R.layout.row_select_voice_trigger_zui, list, padding);

        // 選択状態を更新する
        adapter.setSelected(agentVoiceTriggerData.getLanguage(), false);

        // アダプタを設定する
        listView.setAdapter(adapter);

        // 選択モードを設定する
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // リストの境界線を設定する
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.lightGray)));
        // Divider thickness is one pixel.
        listView.setDividerHeight(1);

        // クリックイベントを生成する
        createOnItemClickListener();
        // クリックイベントを設定する
        listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Yields one item per Constants.VoiceTrigger value, in enum order, each holding the device
     * language constant and its localized title.
     */
    private List<VoiceTriggerListItem> getVoiceTriggerListItems() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getVoiceTriggerListItems:");
        List<VoiceTriggerListItem> list = new ArrayList<>();

        for (Constants.VoiceTrigger voiceTrigger : Constants.VoiceTrigger.values()) {
            VoiceTriggerListItem voiceTriggerListItem = new VoiceTriggerListItem();
            voiceTriggerListItem.setLanguage(voiceTrigger.getDeviceMmiConstants());
            voiceTriggerListItem.setTitle(getString(voiceTrigger.getStringId()));
            list.add(voiceTriggerListItem);
        }

        return list;
    }

    /**
     * A tap records the chosen item and highlights it. If the language then differs from the
     * device's, the TWS single-use check starts without the transfer confirmation.
     */
    private void createOnItemClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createOnItemClickListener:");
        onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] StartAlexaByVoiceSettingFragment onItemClickListener onItemClick:");

                // 選択位置のアイテムを取得する
                ListView listView = (ListView) parent;
                // Reads the item from the ListView, so header offsets, if any, are handled by
                // getItemAtPosition.
                voiceTriggerListItem = (VoiceTriggerListItem) listView.getItemAtPosition(position);
                // 選択状態を更新する
                adapter.setSelected(voiceTriggerListItem.getLanguage(), true);

                isShowTransferConfirmDialog = false;
                // This is false when the switch is off or the tap reselects the device's language,
                // and in that case nothing else happens.
                if (isCheckVoiceTriggerLanguageChange()) {
                    // 音声トリガーの言語が変更されている場合はTWSシングルユースチェック
                    setIsSingleUseObserver();
                }
            }
        };
    }

    /**
     * Puts the highlight back on the device's language and takes the list's selected item as the
     * current pick. It is skipped while a Set press is in progress, so the user's choice survives
     * asynchronous updates.
     */
    private void selectItemRefresh() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " selectItemRefresh:");

        DeviceMmiConstants language = agentVoiceTriggerData.getLanguage();
        // 選択状態を更新する
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " selectItemRefresh: set " + language);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " selectItemRefresh: isSettingButtonPush : " + isSettingButtonPush);
        if (!isSettingButtonPush) {
            adapter.setSelected(language, true);
            voiceTriggerListItem = (VoiceTriggerListItem) listView.getSelectedItem();
        }
    }

    // 音声トリガーの表示
    private void setVoiceTriggerSwitch() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setVoiceTriggerSwitch:");

        boolean isChecked = isCheckAssistantChange();
        if (!isChecked) {
            isChecked = voiceTriggerEnableSetting.getValue() != null
                    && DeviceMmiConstants.VOICE_TRIGGER_ON == voiceTriggerEnableSetting.getValue();
        }
        voiceTriggerSwitch.setChecked(isChecked);
        // Needed because the change listener is attached only after this call, so the language
        // area would not follow the initial state otherwise.
        setVoiceTriggerLanguageLinearLayoutVisibility(isChecked);
    }

    // 音声トリガーOn/Offボタンクリックイベントの設定
    private void setVoiceTriggerSwitchOnCheckedChangeListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setVoiceTriggerSwitchOnCheckedChangeListener:");
        voiceTriggerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // 音声トリガーの言語設定Visibilityの変更
                setVoiceTriggerLanguageLinearLayoutVisibility(b);
            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the area's space, so the buttons below do not shift when
     * the switch is toggled.
     */
    private void setVoiceTriggerLanguageLinearLayoutVisibility(boolean isChecked) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setVoiceTriggerLanguageLinearLayoutVisibility:");
        if (isChecked) {
            voiceTriggerLanguageLinearLayout.setVisibility(View.VISIBLE);
        } else {
            voiceTriggerLanguageLinearLayout.setVisibility(View.INVISIBLE);
        }
    }

    // 音声トリガーの受信開始フラグ監視オブザーバを初期化する
    private void initializeIsTransferStartFlg() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initializeIsTransferStartFlg:");
        isTransferStartFlg = new MutableLiveData<>();
        // The observer receives this null on start and ignores it, so only a real answer takes
        // effect.
        isTransferStartFlg.setValue(null);
        isTransferStartFlg.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isTransferStart) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] StartAlexaByVoiceSettingFragment isTransferStartFlg onChanged : " + isTransferStart);
                if (isTransferStart == null) {
                    return;
                }

                // Either answer ends the Set-button flow, so device updates may refresh the
                // selection again.
                isSettingButtonPush = false;
                if (isTransferStart) {
                    // 開始する場合
                    // 全ての通知を消去する
                    NotificationManager notificationManager = new NotificationManager();
                    notificationManager.cancelAllNotification();
                    // 転送タイプを音声トリガーに設定
                    deviceMmi.setTransferType(Constants.TransferType.VOICE_TRIGGER);
                    // The transfer id is the language of the item that passed the change check
                    // when Set was pressed.
                    deviceMmi.setTransferId(voiceTriggerListItem.getLanguage());
                    // 更新対象のアドレスを取得
                    String updateAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
                    // 更新対象のアドレスを設定
                    fotaManager.setUpdateAddress(updateAddress);
                    // 相手側のデバイス情報を取得
                    BluetoothDevice device = DeviceManager.getInstance().getPairBluetoothDevice(updateAddress);
                    // The partner address is set only when DeviceManager finds a paired device for
                    // the update address.
                    if (device != null) {
                        // 相手側のBluetoothアドレスを設定
                        fotaManager.setUpdatePartnerAddress(device.getAddress());
                    }
                    // The switch is on in this path, so this sends VOICE_TRIGGER_ON with RESET_OFF
                    // when the device still reports off. It goes out before the transfer starts.
                    if (isCheckVoiceTriggerEnableChange()) {
                        setVoiceTriggerEnableSetting(false);
                    }
                    // 音声トリガーの言語変更を開始
                    deviceMmi.fotaDoTransfer(true);
                    // ダイアログ表示
                    fotaManager.showModalFotaTransferDialog();
                    // 開始フラグを初期化
                    isTransferStartFlg.postValue(null);
                    // 音声トリガー受信完了フラグを初期化
                    isComplete.postValue(false);
                } else {
                    // 開始しない場合
                    selectItemRefresh();
                }
            }
        });
    }

    // 音声トリガー監視オブザーバの設定
    private void setVoiceTriggerObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setVoiceTriggerObserver:");
        voiceTrigger.observe(this, new Observer<VoiceTrigger>() {
            @Override
            public void onChanged(VoiceTrigger voiceTrigger) {
                agentVoiceTriggerData = deviceMmi.getAgentVoiceTriggerData();
                selectItemRefresh();
            }
        });
    }

    // TWSシングルユースフラグ監視オブザーバを初期化する
    private void initializeIsSingleUse() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initializeIsSingleUse:");
        isSingleUse = fotaManager.getIsSingleUse();
        // TWSシングルユースダイアログ表示のオブザーバを作成する
        createIsSingleUseObserver();
    }

    // TWSシングルユースダイアログ表示のオブザーバを作成する
    private void createIsSingleUseObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createIsSingleUseObserver:");
        // A true value shows the blocking single-use dialog and keeps the observer attached, so a
        // later false still continues the flow. A false value detaches it and moves on to the
        // low-battery check.
        isSingleUseObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSingleUse) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] StartAlexaByVoiceSettingFragment isSingleUseObserver onChanged : " + isSingleUse);
                if (isSingleUse == null) {
                    // TWSシングルユースの結果が初期値の場合は判定を行わない
                    return;
                }

                if (isSingleUse) {
                    // TWSシングルユースが有効になっている場合はTWSシングルユースダイアログを表示する
                    createTwsSingleUseDialog();
                } else {
                    // TWSシングルユースが無効になっている場合はオブザーバとダイアログを削除して低電圧アラートチェックに移行する
                    removeIsSingleUseObserver();
                    dismissTwsSingleUseDialog();
                    checkLowBattery();
                }
            }
        };
    }

    /**
     * If the LiveData already holds a value, the observer receives it as soon as the fragment is
     * started, which can move the flow on immediately.
     */
    private void setIsSingleUseObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setIsSingleUseObserver:");
        isSingleUse.observe(this, isSingleUseObserver);
    }

    private void removeIsSingleUseObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " removeIsSingleUseObserver:");
        isSingleUse.removeObserver(isSingleUseObserver);
    }

    // TWSシングルユースダイアログを作成する
    private void createTwsSingleUseDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createTwsSingleUseDialog:");
        if (baseActivity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);
            builder.setMessage(getString(R.string.voice_language_single_use_message));
            builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] StartAlexaByVoiceSettingFragment twsSingleUseDialog negativeButton");
                    dismissTwsSingleUseDialog();
                    removeIsSingleUseObserver();
                    isSettingButtonPush = false;

                    selectItemRefresh();
                }
            });

            // ダイアログをキャンセルできないようにする
            builder.setCancelable(false);

            twsSingleUseDialog = builder.create();
            twsSingleUseDialog.show();
        }
    }

    /**
     * The reference is cleared after closing, so later calls, including the one in onDestroy, do
     * nothing.
     */
    private void dismissTwsSingleUseDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissTwsSingleUseDialog:");
        if (twsSingleUseDialog != null) {
            if (twsSingleUseDialog.isShowing()) {
                twsSingleUseDialog.dismiss();
            }
            twsSingleUseDialog = null;
        }
    }

    // 低電圧アラートチェック
    private void checkLowBattery() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " checkLowBattery:");
        fotaManager.resetBatteryCheck();

        isLowBattery = fotaManager.getIsLowBattery();
        // Clearing to null keeps an earlier battery result from being delivered to the new
        // observer as if it were fresh. setValue must run on the main thread.
        isLowBattery.setValue(null);
        isLowBattery.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLowBat) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] StartAlexaByVoiceSettingFragment isLowBattery onChanged : " + isLowBat);
                if (null == isLowBat) {
                    return;
                }

                if (isLowBat) {
                    createLowBatteryDialog();
                } else {
                    // A normal battery level continues to the transfer confirmation only for a Set
                    // press. After a plain list tap the check ends here. The confirmation's answer
                    // is delivered through isTransferStartFlg.
                    if (isShowTransferConfirmDialog) {
                        fotaManager.showVoiceTransferAcceptDialogFragment(isTransferStartFlg, voiceTriggerListItem.getTitle());
                    }
                }
                // The observer removes itself after the first non-null result, so each check
                // reacts once.
                isLowBattery.removeObserver(this);
            }
        });

        // バッテリーレジスタ取得
        deviceMmi.getBatteryLib();
    }

    /**
     * The message depends on the headphone type, TWS or OVH. For any other type the title stays
     * null and no message is set. OK closes the dialog and leaves this screen by popping the back
     * stack.
     */
    private void createLowBatteryDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createLowBatteryDialog:");
        if (baseActivity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);
            String title = null;
            if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
                title = getString(R.string.voice_language_low_battery_message_tws);
            } else if (Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
                title = getString(R.string.voice_language_low_battery_message_ovh);
            }
            builder.setMessage(title);
            builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] StartAlexaByVoiceSettingFragment lowBatteryDialog positiveButton");
                    dismissLowBatteryDialog();

                    if (getFragmentManager() != null) {
                        getFragmentManager().popBackStack();
                    }
                }
            });

            // ダイアログをキャンセルできないようにする
            builder.setCancelable(false);

            lowBatteryDialog = builder.create();
            lowBatteryDialog.show();
        }
    }

    /**
     * Same pattern as the other dismiss helpers: close if showing, then drop the reference.
     */
    private void dismissLowBatteryDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissLowBatteryDialog:");
        if (lowBatteryDialog != null) {
            if (lowBatteryDialog.isShowing()) {
                lowBatteryDialog.dismiss();
            }
            lowBatteryDialog = null;
        }
    }

    /**
     * Cancel leaves the screen. Set picks one path: a language change, then an on/off change
     * alone, then no change. For example, if the switch is turned off while the device is on, no
     * language change is detected (the switch must be on for that), so the reconnect dialog is
     * shown.
     */
    private void setButtonOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setButtonOnClickListener:");
        if (btnVoiceTriggerCancel != null) {
            btnVoiceTriggerCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != view && getFragmentManager() != null) {
                        getFragmentManager().popBackStack();
                    }
                }
            });
        }

        if (btnVoiceTriggerSet != null) {
            btnVoiceTriggerSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v != null) {
                        isSettingButtonPush = true;
                        if (isCheckVoiceTriggerLanguageChange()) {
                            // 音声ファイルを変更する場合
                            isShowTransferConfirmDialog = true;
                            // TWSシングルユースチェック
                            setIsSingleUseObserver();
                        } else {
                            if (isCheckVoiceTriggerEnableChange()) {
                                createReBootDialog();
                            } else {
                                showAmazonAlexaSetupDialog();
                            }
                        }
                    }
                }
            });
        }
    }

    // 音声トリガーON/OFFの変更チェック
    private boolean isCheckVoiceTriggerEnableChange() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isCheckVoiceTriggerEnableChange:");
        if (voiceTriggerEnableSetting == null || voiceTriggerEnableSetting.getValue() == null) {
            return false;
        }

        return ((DeviceMmiConstants.VOICE_TRIGGER_ON == voiceTriggerEnableSetting.getValue()
                && !voiceTriggerSwitch.isChecked())
                || (DeviceMmiConstants.VOICE_TRIGGER_OFF == voiceTriggerEnableSetting.getValue()
                && voiceTriggerSwitch.isChecked()));
    }

    // 転送音声ファイル変更有無の変更チェック
    private boolean isCheckVoiceTriggerLanguageChange() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isCheckVoiceTriggerLanguageChange:");
        return voiceTriggerSwitch.isChecked()
                && voiceTriggerListItem != null
                && !voiceTriggerListItem.getLanguage().equals(agentVoiceTriggerData.getLanguage());
    }

    // 利用アシスタント変更有無の変更チェック
    private boolean isCheckAssistantChange() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isCheckAssistantChange:");
        return !(DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA.equals(assistant.getValue()));
    }

    // 再接続ダイアログを作成する
    private void createReBootDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createReBootDialog:");
        if (baseActivity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);
            builder.setMessage(getString(R.string.id_00837));
            builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] StartAlexaByVoiceSettingFragment reBootDialog negativeButton");
                    dismissReBootDialog();
                }
            });
            builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] StartAlexaByVoiceSettingFragment reBootDialog positiveButton");
                    dismissReBootDialog();

                    // インジケータ表示処理です
                    ChangingIndicatorManager changingIndicatorManager = new ChangingIndicatorManager(baseActivity, getContext());
                    boolean isCancelable = false;
                    boolean isWhiteBackground = false;
                    changingIndicatorManager.showChangingDialog(baseActivity, isCancelable, isWhiteBackground);
                    // The observer is bound to this fragment. The reset setting is sent only after
                    // the observer is attached.
                    changingIndicatorManager.isReConnected.observe(StartAlexaByVoiceSettingFragmentZui.this, new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean aBoolean) {
                            if (null != aBoolean && aBoolean.equals(true)) {
                                // After reconnection DeviceManager is asked again for the
                                // DeviceMmi, so the setup dialog receives the current one.
                                deviceMmi = DeviceManager.getInstance().getDeviceMmi();
                                showAmazonAlexaSetupDialog();
                            }
                        }
                    });
                    // Sends the switch state with RESET_ON. The observer above is already
                    // attached, so the reconnection signal is not missed.
                    setVoiceTriggerEnableSetting(true);
                }
            });

            // ダイアログをキャンセルできないようにする
            builder.setCancelable(false);

            reBootDialog = builder.create();
            reBootDialog.show();
        }
    }

    // 再接続ダイアログを削除する
    private void dismissReBootDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissReBootDialog:");
        if (reBootDialog != null) {
            if (reBootDialog.isShowing()) {
                reBootDialog.dismiss();
            }
            reBootDialog = null;
        }
    }

    // 音声トリガー受信完了監視オブザーバの初期化
    private void initializeIsComplete() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initializeIsComplete:");
        isComplete = fotaManager.getIsComplete();
        // postValue is asynchronous, so the false arrives on a later main-thread pass. The
        // observer treats it as a no-op.
        isComplete.postValue(false);
        isComplete.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSuccess) {

                if (null == isSuccess) {
                    return;
                }

                if (isSuccess) {
                    // DeviceMmiを再取得
                    deviceMmi = DeviceManager.getInstance().getDeviceMmi();
                    if (null == deviceMmi) {
                        return;
                    }
                    fotaManager = new FotaManager(baseActivity, deviceMmi, Constants.TransferType.VOICE_TRIGGER);

                    // Amazon Alexaの設定
                    showAmazonAlexaSetupDialog();

                    // Alexa用の音声言語受信完了値の初期化
                    isComplete.postValue(false);
                }
            }
        });
    }

    // 音声トリガーのON/OFFとリセット有無をデバイスに設定する
    private void setVoiceTriggerEnableSetting(boolean isReset) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setVoiceTriggerEnableSetting:");
        DeviceMmiConstants voiceTriggerSetting = DeviceMmiConstants.VOICE_TRIGGER_OFF;
        DeviceMmiConstants resetSetting = DeviceMmiConstants.RESET_OFF;
        if (voiceTriggerSwitch.isChecked()) {
            voiceTriggerSetting = DeviceMmiConstants.VOICE_TRIGGER_ON;
        }
        if (isReset) {
            resetSetting = DeviceMmiConstants.RESET_ON;
        }
        // 音声トリガーのON/OFFを設定
        deviceMmi.setVoiceTriggerEnableSetting(voiceTriggerSetting, resetSetting);
    }

    // Amazon Alexa設定のダイアログを表示する
    private void showAmazonAlexaSetupDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showAmazonAlexaSetupDialog:");
        alexaSetupDialogFragment = AlexaSetupDialogFragmentZui.newInstance();
        alexaSetupDialogFragment.setDeviceMmi(deviceMmi);
        alexaSetupDialogFragment.setIsChangeAssistant(isCheckAssistantChange());
        alexaSetupDialogFragment.setIsChangeVoiceTriggerOnOff(isCheckVoiceTriggerEnableChange());
        alexaSetupDialogFragment.show(baseActivity.getSupportFragmentManager(), "");
    }

    // Amazon Alexa設定のダイアログを削除
    private void dismissAmazonAlexaSetupDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissAmazonAlexaSetupDialog:");
        if (alexaSetupDialogFragment != null) {
            if (alexaSetupDialogFragment.isVisible()) {
                alexaSetupDialogFragment.onDismiss(alexaSetupDialogFragment.getDialog());
            }
            alexaSetupDialogFragment = null;
        }
    }
}
