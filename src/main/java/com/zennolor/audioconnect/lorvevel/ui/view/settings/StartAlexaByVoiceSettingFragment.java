/*
 * Settings screen where the user turns voice-triggered start on or off and picks its language for
 * the currently selected Bluetooth device. onActivityCreated pulls the device's LiveData values
 * from DeviceMmi, builds the language list and the switch, and registers the observers that drive
 * later steps. When the Set button is pressed with a new language, a chain of observers runs in
 * order: single-use check, low-battery check, transfer confirmation (isTransferStartFlg), the
 * transfer itself, and the completion flag (isComplete), which opens the assistant setup dialog.
 * If only ON/OFF changed, a reconnect dialog sends the setting with a reset and waits for the
 * device to return. The pending language (voiceTriggerListItem), the device's language
 * (agentVoiceTriggerData) and the two boolean flags are shared across these callbacks.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import android.graphics.Point;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;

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
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ChangingIndicatorManager;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 常時起動設定fragment
 */
public class StartAlexaByVoiceSettingFragment extends Fragment {

    /**
     * BaseActivity
     */
    private BaseActivity baseActivity;

    /**
     * 常時起動設定 Switch
     */
    private Switch voiceTriggerSwitch;

    /**
     * 常時起動設定 言語リニアレイアウト
     */
    private LinearLayout voiceTriggerLanguageLinearLayout;

    /**
     * 言語設定 List
     */
    private ListView listView;

    /**
     * 言語設定 ListItem
     */
    private VoiceTriggerListItem voiceTriggerListItem;

    /**
     * ItemClickListener
     */
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * 言語設定 ListAdapter
     */
    private VoiceTriggerListAdapter adapter;

    /**
     * キャンセルボタン
     */
    private Button btnVoiceTriggerCancel;

    /**
     * 設定ボタン
     */
    private Button btnVoiceTriggerSet;

    /**
     * 常時起動設定(ON/OFF)
     */
    private MutableLiveData<DeviceMmiConstants> voiceTriggerEnableSetting;

    /**
     * 選択されている言語
     */
    private MutableLiveData<VoiceTrigger> voiceTrigger;

    /**
     * 音声アシスタント
     */
    private MutableLiveData<DeviceMmiConstants> assistant;

    /**
     * 転送開始イベント
     */
    private MutableLiveData<Boolean> isTransferStartFlg;

    /**
     * Tws版追加機種用のシングルユースフラグ
     */
    private MutableLiveData<Boolean> isSingleUse;

    /**
     * シングルユースフラグObserver
     */
    private Observer<Boolean> isSingleUseObserver;

    /**
     * アソシエイトデバイスの低バッテリー状態
     */
    private MutableLiveData<Boolean> isLowBattery;

    /**
     * データストア
     */
    private DataStore dataStore;

    /**
     * デバイスMMI
     */
    private DeviceMmi deviceMmi;

    /**
     * Fotaマネージャ
     */
    private FotaManager fotaManager;

    /**
     * 常時起動 現在選ばれている言語データ
     */
    private VoiceTrigger.VoiceTriggerData agentVoiceTriggerData;

    /**
     * Tws版追加機種用 ダイアログ
     */
    private AlertDialog twsSingleUseDialog;

    /**
     * 低バッテリーダイアログ
     */
    private AlertDialog lowBatteryDialog;

    /**
     * 再接続ダイアログ
     */
    private AlertDialog reBootDialog;

    /**
     * Amazon AlexaセットアップダイアログFragment
     */
    private AlexaSetupDialogFragment alexaSetupDialogFragment;

    /**
     * VoiceTriggerConfirmDialog表示を制御するフラグ
     */
    private boolean isShowTransferConfirmDialog;

    /**
     * isTransferStartFlgの初回チェックを制御するフラグ
     */
    private boolean isSettingButtonPush;

    /**
     * 転送完了通知
     */
    private MutableLiveData<Boolean> isComplete;

    /**
     * Returns a fresh instance with no arguments; all fields are filled later in
     * onActivityCreated, so nothing needs to be passed in.
     */
    public static Fragment getInstance() {
        return new StartAlexaByVoiceSettingFragment();
    }

    @Override
    public void onStart() {
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        // Only logs and delegates; the screen sets no start-time state here.
        super.onStart();
    }

    @Override
    public void onResume() {
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();
        // The location permission check runs only when Constants.isUiImprovement() is false. It
        // runs on every resume, so a permission revoked while the app was in the background is
        // caught when the user returns, and the activity is handed to PermissionManager to leave
        // this screen.
        if (!Constants.isUiImprovement()) {
            // Permissionチェック(位置情報取得リソースのアクセス権限)
            if (!PermissionManager.getInstance().isLocationPermission()) {
                PermissionManager.getInstance().forcedBackToCheckPermissionByLocation(baseActivity);
            }
        }
    }

    @Override
    public void onPause() {
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    @Override
    public void onStop() {
        //Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        //Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();

        // Each dismiss helper below accepts a null or hidden dialog and clears its field, so this
        // cleanup is safe in any order and when no dialog was ever shown; it keeps dialogs from
        // outliving the fragment.
        dismissTwsSingleUseDialog();
        dismissLowBatteryDialog();
        dismissReBootDialog();
        dismissAmazonAlexaSetupDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_start_alexa_by_voice_setting, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated:");
        // The step order matters. initValue must come first because every later step uses
        // baseActivity, deviceMmi or fotaManager. getViewItem must come before the list, button
        // and switch setup that use its views. The switch state is set before its listener is
        // attached, and initializeIsSingleUse runs before any tap or Set press can call
        // setIsSingleUseObserver. Views are found through baseActivity.findViewById, which works
        // because the fragment's view is already attached when this callback runs.
        super.onActivityCreated(savedInstanceState);

        // 変数初期化
        initValue();
        // ViewItem取得
        getViewItem();
        // 言語設定 ListViewの描画
        createVoiceTriggerList();
        // Button押下時のリスナーを設定
        setButtonOnClickListener();

        // 常時起動設定 Switch設定
        setVoiceTriggerSwitch();
        // 常時起動設定 Switchにリスナーを設定
        setVoiceTriggerSwitchOnCheckedChangeListener();

        // 更新フラグ設定
        initializeIsTransferStartFlg();

        // シングルユースフラグ設定
        initializeIsSingleUse();

        // 言語設定Listのウォッチャー設定
        setVoiceTriggerObserver();

        // 転送完了通知
        initializeIsComplete();
    }

    /**
     * 変数初期化
     */
    private void initValue() {
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initValue:");

        // BaseActivity
        baseActivity = (BaseActivity) getActivity();
        // デバイス管理クラスを取得
        deviceMmi = DeviceManager.getInstance().getDeviceMmi(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress());
        // バッテリーライブラリ更新
        deviceMmi.getBatteryLib();
        // 音声アシスタント
        assistant = deviceMmi.getAssistant();
        // 常時起動設定(ON/OFF)取得
        voiceTriggerEnableSetting = deviceMmi.getVoiceTriggerEnableSetting();
        // 選択されている言語取得
        voiceTrigger = deviceMmi.getVoiceTrigger();
        // 取得するデータ領域
        agentVoiceTriggerData = deviceMmi.getAgentVoiceTriggerData();
        // データストア
        dataStore = new DataStore(getContext());
        // Writes false to the DataStore's mode-changing value each time the screen is built.
        dataStore.setModeChanging(false);

        // This FotaManager is bound to the current deviceMmi with the VOICE_TRIGGER transfer type.
        // It supplies the isSingleUse, isLowBattery and isComplete LiveData used below, and the
        // isComplete observer replaces it after a transfer finishes.
        fotaManager = new FotaManager(baseActivity, deviceMmi, Constants.TransferType.VOICE_TRIGGER);
    }

    /**
     * ViewItem取得
     */
    private void getViewItem() {
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getViewItem:");

        // 常時起動設定 ON/OFF Switch
        voiceTriggerSwitch = baseActivity.findViewById(R.id.voiceTriggerSwitch);
        // 常時起動設定 言語リニアレイアウト
        voiceTriggerLanguageLinearLayout = baseActivity.findViewById(R.id.voiceTriggerLanguageLinearLayout);

        // キャンセルボタン
        btnVoiceTriggerCancel = baseActivity.findViewById(R.id.btnVoiceTriggerCancel);
        // 設定ボタン
        btnVoiceTriggerSet = baseActivity.findViewById(R.id.btnVoiceTriggerSet);
    }

    /**
     * 言語設定 ListViewの描画
     */
    private void createVoiceTriggerList() {
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createVoiceTriggerList:");

        // 言語設定 ListView取得
        listView = baseActivity.findViewById(R.id.listVoiceTrigger);

        // アイテムリスト アイテムをセット
        List<VoiceTriggerListItem> items = getVoiceTriggerListItems();

        // ディスプレイサイズを取得
        Point size = new Point();
        // getSize fills the point with the display's width and height in pixels. The padding is
        // 10% of the width, rounded, so a display 1080 px wide gives a padding of 108.
        Display disp = baseActivity.getWindowManager().getDefaultDisplay();
        disp.getSize(size);

        // 画面サイズから余白サイズを求める
        int imagePadding = Math.round(size.x * 0.1f);

        // 言語リストのセット
        adapter = new VoiceTriggerListAdapter(getContext(), R.layout.row_select_voice_trigger, items, imagePadding);

        // 現在選択状態の言語をリスト上に表示
        DeviceMmiConstants agentLang = agentVoiceTriggerData.getLanguage();
        // Highlights the language the device currently reports, so the list opens on the device's
        // setting. voiceTriggerListItem stays null until a tap or a refresh sets it, which keeps
        // isCheckVoiceTriggerLanguageChange false until the user picks something.
        adapter.setSelected(agentLang, false);

        // setAdapter
        listView.setAdapter(adapter);
        // choiceMode
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // createOnItemClickListener
        createOnItemClickListener();
        // setOnItemClickListener
        listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 言語設定 リストアイテム取得
     *
     * @return リスト
     */
    private List<VoiceTriggerListItem> getVoiceTriggerListItems() {
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getVoiceTriggerListItems:");

        // Builds one row for each Constants.VoiceTrigger constant, in declaration order. Each row
        // carries the constant's DeviceMmiConstants language and a title resolved from its string
        // id, which needs the fragment to be attached.
        List<VoiceTriggerListItem> itemList = new ArrayList<>();

        for (Constants.VoiceTrigger entry : Constants.VoiceTrigger.values()) {
            VoiceTriggerListItem tmpVoiceTriggerListItem = new VoiceTriggerListItem();

            tmpVoiceTriggerListItem.setLanguage(entry.getDeviceMmiConstants());
            tmpVoiceTriggerListItem.setTitle(getString(entry.getStringId()));

            itemList.add(tmpVoiceTriggerListItem);
        }
        return itemList;
    }

    /**
     * リストクリック時の処理
     */
    private void createOnItemClickListener() {
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createOnItemClickListener:");
        // A tap only records and highlights the pending choice; nothing is sent to the device.
        // isShowTransferConfirmDialog is cleared so that the single-use and low-battery chain
        // started by a tap never opens the transfer confirmation; only the Set button sets it to
        // true. The chain starts only when the switch is on and the tapped language differs from
        // the device's language.
        onItemClickListener = new AdapterView.OnItemClickListener() {
            // クリックされた時の処理
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Debug Log
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] StartAlexaByVoiceSettingFragment onItemClickListener onItemClick:");
                // The cast holds because this listener is only registered on listView.
                ListView listView = (ListView) parent;
                voiceTriggerListItem = (VoiceTriggerListItem) listView.getItemAtPosition(position);
                adapter.setSelected(voiceTriggerListItem.getLanguage(), true);

                // This must be cleared before setIsSingleUseObserver, because that call can
                // deliver a stored single-use value at once and move on to the battery check.
                isShowTransferConfirmDialog = false;
                if (isCheckVoiceTriggerLanguageChange()) {
                    setIsSingleUseObserver();
                }
            }
        };
    }

    /**
     * リスト再描画
     */
    private void selectItemRefresh() {
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " selectItemRefresh:");

        // Re-reads the device's language each time. When no Set-button flow is running, the list
        // is re-highlighted to the device's value and the pending choice is replaced, which throws
        // away any unconfirmed tap. During a Set flow (isSettingButtonPush true), the user's
        // choice is kept so that a device update in mid-flow cannot overwrite it.
        DeviceMmiConstants agentLang = agentVoiceTriggerData.getLanguage();
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " selectItemRefresh: set " + agentLang);
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " selectItemRefresh: isSettingButtonPush : " + isSettingButtonPush);

        if (!isSettingButtonPush) {
            adapter.setSelected(agentLang, true);
            // The pending choice becomes whatever the ListView reports as selected after the
            // highlight above.
            voiceTriggerListItem = (VoiceTriggerListItem) listView.getSelectedItem();
        }
    }

    /**
     * 常時起動設定Switch設定
     */
    private void setVoiceTriggerSwitch() {
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setVoiceTriggerSwitch:");
        // The switch starts ON whenever the assistant is not ASSISTANT_AMAZON_ALEXA, null
        // included. Otherwise it follows the device's enable setting, and a null setting counts as
        // off. For example, with another assistant and the device reporting VOICE_TRIGGER_OFF, the
        // switch still shows ON.
        boolean isChecked = false;

        if (isCheckAssistantChange()) {
            isChecked = true;
        } else {
            if (voiceTriggerEnableSetting.getValue() != null) {
                if (DeviceMmiConstants.VOICE_TRIGGER_ON == voiceTriggerEnableSetting.getValue()) {
                    // ONの場合
                    isChecked = true;
                }
            }
        }

        // 常時起動設定 Switch状態設定
        voiceTriggerSwitch.setChecked(isChecked);

        // 言語リニアレイアウトの表示を設定
        setVoiceTriggerLanguageLinearLayoutVisibility(isChecked);
    }

    /**
     * 常時起動Switchチェンジリスナー
     */
    private void setVoiceTriggerSwitchOnCheckedChangeListener() {
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setVoiceTriggerSwitchOnCheckedChangeListener:");

        // Toggling the switch only shows or hides the language area. The new state is compared
        // with the device's state, and written, only when Set is pressed.
        voiceTriggerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 言語リニアレイアウトの表示を設定
                setVoiceTriggerLanguageLinearLayoutVisibility(isChecked);
            }
        });
    }

    /**
     * 言語リニアレイアウトの表示を設定
     *
     * @param isChecked スイッチの状態
     */
    private void setVoiceTriggerLanguageLinearLayoutVisibility(boolean isChecked) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setVoiceTriggerLanguageLinearLayoutVisibility:");

        // INVISIBLE rather than GONE keeps the area's space in the layout, so the buttons below do
        // not move when the switch changes.
        if (isChecked) {
            voiceTriggerLanguageLinearLayout.setVisibility(LinearLayout.VISIBLE);
        } else {
            voiceTriggerLanguageLinearLayout.setVisibility(LinearLayout.INVISIBLE);
        }
    }

    /**
     * isTransferStartFlgイベント設定
     */
    private void initializeIsTransferStartFlg() {
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initializeIsTransferStartFlg:");

        // This LiveData is owned by this fragment and handed to FotaManager's confirmation dialog,
        // which writes the user's answer into it. null means no answer is pending. The observer is
        // tied to the fragment's lifecycle, so it stops when the fragment is destroyed.
        isTransferStartFlg = new MutableLiveData<>();
        isTransferStartFlg.setValue(null);
        isTransferStartFlg.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isChanged) {
                // Debug Log
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] StartAlexaByVoiceSettingFragment isTransferStartFlg onChanged : " + isChanged);

                // null is both the initial value and the reset posted after a transfer starts, so
                // it is ignored. Any real answer, yes or no, ends the Set-button flow.
                if (isChanged != null) {
                    isSettingButtonPush = false;

                    // On confirm, the transfer type and id (the chosen language) are set on
                    // deviceMmi before fotaDoTransfer so the transfer carries them. The update
                    // address is taken from the device selected at this moment.
                    if (isChanged) {
                        //転送タイプを設定する
                        deviceMmi.setTransferType(Constants.TransferType.VOICE_TRIGGER);
                        //転送IDを設定
                        deviceMmi.setTransferId(voiceTriggerListItem.getLanguage());

                        fotaManager.setUpdateAddress(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress());

                        // ON/OFFに変更がある場合、再起動なしで設定を書き込む
                        if (isCheckVoiceTriggerEnableChange()) {
                            // When ON/OFF also changed, the new state is written with RESET_OFF
                            // (isReset false) before the transfer begins, so no separate reconnect
                            // step is needed.
                            setVoiceTriggerEnableSetting(false);
                        }

                        // 音声転送開始
                        deviceMmi.fotaDoTransfer(true);

                        // ダイアログ生成
                        fotaManager.showModalFotaTransferDialog();

                        // 転送フラグリセット
                        isTransferStartFlg.postValue(null);

                        // isComplete is reset to false so that only a fresh true from the transfer
                        // triggers the setup dialog in initializeIsComplete.
                        isComplete.postValue(false);

                    } else {
                        // 言語リスト復旧
                        selectItemRefresh();
                    }
                }
            }
        });
    }

    /**
     * 言語設定Listのウォッチャー
     */
    private void setVoiceTriggerObserver() {
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setVoiceTriggerObserver:");

        // Whenever the device's voice-trigger data changes, agentVoiceTriggerData is re-read so
        // that later language comparisons use the latest device value. LiveData also delivers its
        // current value when the fragment becomes active, so this refresh runs on entry too.
        voiceTrigger.observe(this, new Observer<VoiceTrigger>() {
            @Override
            public void onChanged(@Nullable VoiceTrigger voiceTrigger) {
                // The new value is fetched from deviceMmi rather than taken from the callback
                // argument.
                agentVoiceTriggerData = deviceMmi.getAgentVoiceTriggerData();

                // リスト再描画
                selectItemRefresh();
            }
        });
    }

    /**
     * シングルユースフラグ設定
     */
    private void initializeIsSingleUse() {
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initializeIsSingleUse:");

        // Holds the LiveData of the FotaManager created in initValue. Only the observer object is
        // created here; observation starts on a tap or a Set press.
        isSingleUse = fotaManager.getIsSingleUse();
        createIsSingleUseObserver();
    }

    /**
     * シングルユースフラグObserver作成
     */
    private void createIsSingleUseObserver() {
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createIsSingleUseObserver:");

        // A single observer instance is kept so the same object can be added and later removed.
        // true shows the single-use dialog and keeps observing. false detaches the observer,
        // closes that dialog and moves on to the battery check. null is ignored.
        isSingleUseObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isChanged) {
                // Debug Log
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] StartAlexaByVoiceSettingFragment isSingleUseObserver onChanged : " + isChanged);

                if (isChanged != null) {
                    if (isChanged) {
                        // ダイアログ生成
                        createTwsSingleUseDialog();
                    } else {
                        removeIsSingleUseObserver();
                        // ダイアログ削除
                        dismissTwsSingleUseDialog();
                        // 低バッテリーチェック
                        checkLowBattery();
                    }
                }
            }
        };
    }

    /**
     * シングルユースフラグObserver設定
     */
    private void setIsSingleUseObserver() {
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setIsSingleUseObserver:");

        // LiveData ignores a second observe of the same observer with the same owner, so repeated
        // taps are harmless. A value already stored is delivered as soon as the fragment is
        // active.
        isSingleUse.observe(this, isSingleUseObserver);
    }

    /**
     * シングルユースフラグObserver削除
     */
    private void removeIsSingleUseObserver() {
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " removeIsSingleUseObserver:");

        // After removal, the next tap or Set press re-registers the observer and receives the
        // current value again, which restarts the chain.
        isSingleUse.removeObserver(isSingleUseObserver);
    }

    /**
     * Tws版追加機種用ダイアログ
     */
    private void createTwsSingleUseDialog() {
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createTwsSingleUseDialog:");

        // No dialog is shown when the fragment has no activity.
        if (baseActivity != null) {

            // ダイアログを生成
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(baseActivity);
            builder.setMessage(getString(R.string.voice_language_single_use_message));
            // Cancel dismisses the dialog, stops the single-use watch and clears
            // isSettingButtonPush, so selectItemRefresh puts the list back on the device's
            // language and discards the pending choice.
            builder.setNegativeButton(R.string.button_cancel,
                    (dialog, which) -> {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + getClass().getSimpleName() + " twsSingleUseDialog negativeButton");
                        // ダイアログ削除、シングルユースフラグObserver削除
                        dismissTwsSingleUseDialog();
                        removeIsSingleUseObserver();
                        isSettingButtonPush = false;
                        selectItemRefresh();
                    }
            );
            // The dialog cannot be closed with back or an outside touch, so the cleanup in the
            // Cancel button always runs.
            builder.setCancelable(false);

            twsSingleUseDialog = builder.create();
            twsSingleUseDialog.show();
        }
    }

    /**
     * dismissTwsSingleUseDialog
     */
    private void dismissTwsSingleUseDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissTwsSingleUseDialog:");

        // The field is cleared even when the dialog is already hidden, so later calls do nothing.
        if (twsSingleUseDialog != null) {
            if (twsSingleUseDialog.isShowing()) {
                twsSingleUseDialog.dismiss();
            }
            twsSingleUseDialog = null;
        }
    }

    /**
     * 低バッテリーチェック
     */
    private void checkLowBattery() {
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " checkLowBattery:");

        // The battery check is reset and the stored value set to null before observing, so that an
        // earlier result is not delivered. The observer is attached before getBatteryLib asks the
        // device, so it is in place for the fresh reply.
        fotaManager.resetBatteryCheck();
        isLowBattery = fotaManager.getIsLowBattery();
        isLowBattery.setValue(null);
        isLowBattery.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isChanged) {
                // Debug Log
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] StartAlexaByVoiceSettingFragment isLowBattery onChanged : " + isChanged);

                // This observer runs once: it removes itself after the first non-null value. true
                // shows the low-battery dialog. false continues only in a Set-button flow, where
                // the confirmation dialog receives isTransferStartFlg and the chosen title. In the
                // tap path, nothing further happens.
                if (isChanged != null) {
                    if (isChanged) {
                        // ダイアログ生成
                        createLowBatteryDialog();

                    } else {
                        if (isShowTransferConfirmDialog) {
                            //更新フラグを付け、確認ダイアログを表示する
                            fotaManager.showVoiceTransferAcceptDialogFragment(isTransferStartFlg, voiceTriggerListItem.getTitle());
                        }
                    }
                    isLowBattery.removeObserver(this);
                }
            }
        });
        // バッテリー状態を取得
        deviceMmi.getBatteryLib();
    }

    /**
     * 低バッテリーダイアログ生成
     */
    private void createLowBatteryDialog() {
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createLowBatteryDialog:");

        if (baseActivity != null) {

            // ダイアログを生成
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(baseActivity);
            // アソシエイトデバイスの種別に応じたメッセージ
            String message = null;
            // The message depends on the headphone type; for any type other than TWS or OVH, the
            // message stays null.
            if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
                message = getString(R.string.voice_language_low_battery_message_tws);
            } else if (Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
                message = getString(R.string.voice_language_low_battery_message_ovh);
            }
            builder.setMessage(message);
            // OK closes the dialog and pops the back stack, which leaves this screen without
            // starting a transfer.
            builder.setPositiveButton(R.string.button_ok,
                    (dialog, which) -> {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + getClass().getSimpleName() + " lowBatteryDialog positiveButton");
                        // ダイアログ削除
                        dismissLowBatteryDialog();
                        // Fragment削除
                        if (getFragmentManager() != null) {
                            getFragmentManager().popBackStack();
                        }
                    }
            );
            // Not cancelable, so the user must press OK, which leaves the screen.
            builder.setCancelable(false);

            lowBatteryDialog = builder.create();
            lowBatteryDialog.show();
        }
    }

    /**
     * 低バッテリーダイアログ削除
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
     * ボタンクリックリスナー設定
     */
    private void setButtonOnClickListener() {
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setButtonOnClickListener:");

        // 左の「キャンセル」ボタン
        if (btnVoiceTriggerCancel != null) {
            // Cancel only pops the back stack; the switch state and any pending language are
            // dropped without being written to the device.
            btnVoiceTriggerCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // キャンセルボタン
                    if (v != null) {
                        if (getFragmentManager() != null) {
                            getFragmentManager().popBackStack();
                        }
                    }
                }
            });
        }

        // 右の「設定」ボタン
        if (btnVoiceTriggerSet != null) {
            // The Set button chooses one of three paths: a changed language starts the single-use,
            // battery and confirmation chain; a change in ON/OFF alone goes through the reconnect
            // dialog; with no change, the setup dialog opens directly.
            btnVoiceTriggerSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 設定ボタン
                    if (v != null) {
                        // This flag is set first so that device updates arriving during the flow
                        // do not reset the pending choice in selectItemRefresh.
                        isSettingButtonPush = true;

                        if (isCheckVoiceTriggerLanguageChange()) {
                            // Only this path sets the flag, so the battery check ends in the
                            // transfer confirmation only after a Set press.
                            isShowTransferConfirmDialog = true;

                            //シングルユースフラグ監視
                            setIsSingleUseObserver();

                        } else {
                            // 言語に変更が無い場合
                            if (isCheckVoiceTriggerEnableChange()) {
                                // 「設定」ボタンを押下後にAmazon Alexaアプリの再セットアップ案内ダイアログを表示
                                // (前に)再接続ダイアログ生成
                                createReBootDialog();
                            } else {
                                // 「設定」ボタンを押下後にAmazon Alexaアプリの再セットアップ案内ダイアログを表示
                                showAmazonAlexaSetupDialog();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 常時音声起動ON/OFFの変更チェック
     *
     * @return true:変更あり, false:変更なし
     */
    private boolean isCheckVoiceTriggerEnableChange() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isCheckVoiceTriggerEnableChange:");
        // Compares the device's reported state with the switch. A null value means no change. For
        // example, the device reports VOICE_TRIGGER_ON and the switch is off, so this returns
        // true; ON with the switch on returns false.
        if (voiceTriggerEnableSetting != null) {
            if (voiceTriggerEnableSetting.getValue() != null) {
                // ONを選んでいて、機器からの情報がOFFの場合
                // または
                // OFFを選んでいて、機器からの情報がONの場合
                if ((DeviceMmiConstants.VOICE_TRIGGER_ON == voiceTriggerEnableSetting.getValue()
                        && !voiceTriggerSwitch.isChecked())
                        || (DeviceMmiConstants.VOICE_TRIGGER_OFF == voiceTriggerEnableSetting.getValue()
                        && voiceTriggerSwitch.isChecked()
                )) {
                    return true;
                }
            }
        }
        // This is also the result when the setting LiveData or its value is null.
        return false;
    }

    /**
     * 常時音声言語の変更チェック
     *
     * @return true:変更あり, false:変更なし
     */
    private boolean isCheckVoiceTriggerLanguageChange() {
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isCheckVoiceTriggerLanguageChange:");

        // スイッチがONの場合
        if (voiceTriggerSwitch.isChecked()) {
            // 言語データがnullでない場合
            if (voiceTriggerListItem != null) {
                // Deviceから取得した言語データと異なる言語が選択された場合
                if (!voiceTriggerListItem.getLanguage().equals(agentVoiceTriggerData.getLanguage())) {
                    // A change needs the switch on, an item picked, and a language that differs
                    // from the device's. Picking the device's current language again returns
                    // false.
                    return true;
                }
            }
        }
        // With the switch off, any picked language is ignored, so only an ON/OFF change can be
        // detected.
        return false;
    }

    /**
     * 音声アシスタントの変更チェック
     *
     * @return true:変更あり, false:変更なし
     */
    private boolean isCheckAssistantChange() {
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isCheckAssistantChange:");

        // Returns true whenever the assistant value is anything other than ASSISTANT_AMAZON_ALEXA,
        // null included. The assistant LiveData itself must be non-null, which initValue provides.
        return !DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA.equals(assistant.getValue());

    }

    /**
     * (前に)再接続ダイアログ生成
     */
    private void createReBootDialog() {
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createReBootDialog:");

        // Only the OK button applies the setting; Cancel just closes the dialog and leaves the
        // switch as the user set it.
        if (baseActivity != null) {

            // ダイアログを生成
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(baseActivity);
            builder.setMessage(getString(R.string.id_00837));
            builder.setNegativeButton(R.string.button_cancel,
                    (dialog, which) -> {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + getClass().getSimpleName() + " reBootDialog negativeButton");
                        // ダイアログ削除
                        dismissReBootDialog();
                    }
            );
            // On OK, the progress indicator is shown and the reconnect observer is attached before
            // the write with reset is sent, so it is already in place when the device drops and
            // comes back.
            builder.setPositiveButton(R.string.button_ok,
                    (dialog, which) -> {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + getClass().getSimpleName() + " reBootDialog positiveButton");
                        // ダイアログ削除
                        dismissReBootDialog();

                        // 再接続処理中画面表示
                        ChangingIndicatorManager changingIndicatorManager = new ChangingIndicatorManager(baseActivity, getContext());
                        changingIndicatorManager.showChangingDialog(baseActivity, false, false);

                        // 再接続を監視する
                        changingIndicatorManager.isReConnected.observe(StartAlexaByVoiceSettingFragment.this, new Observer<Boolean>() {
                            @Override
                            public void onChanged(@Nullable Boolean isConnected) {
                                if (isConnected != null) {
                                    // Only a true value continues; false and null are ignored.
                                    // getDeviceMmi is called again so the setup dialog receives
                                    // the object now registered for the selected address.
                                    if (isConnected.equals(true)) {
                                        // デバイス管理クラスを取得
                                        deviceMmi = DeviceManager.getInstance().getDeviceMmi(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress());
                                        showAmazonAlexaSetupDialog();
                                    }
                                }
                            }
                        });

                        // 常時起動設定、再起動フラグセットを送信
                        setVoiceTriggerEnableSetting(true);
                    }
            );
            // Not cancelable, so one of the two buttons must close it and clear the field.
            builder.setCancelable(false);

            reBootDialog = builder.create();
            reBootDialog.show();
        }
    }

    /**
     * reBootDialog削除
     */
    private void dismissReBootDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissReBootDialog:");

        if (reBootDialog != null) {
            if (reBootDialog.isShowing()) {
                reBootDialog.dismiss();
            }
            reBootDialog = null;
        }
    }

    /**
     * 転送完了監視
     */
    private void initializeIsComplete() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initializeIsComplete:");

        // The initial value is posted as false. postValue is applied later on the main thread, so
        // the observer added next receives false first and reacts only to a later true.
        isComplete = fotaManager.getIsComplete();

        isComplete.postValue(false);
        isComplete.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isChanged) {
                if (isChanged != null) {
                    // When a transfer completes, deviceMmi and fotaManager are rebuilt for the
                    // current connection, the setup dialog is shown, and the flag is reset so the
                    // same completion cannot fire twice.
                    if (isChanged) {
                        // デバイス管理クラスを再取得
                        deviceMmi = DeviceManager.getInstance().getDeviceMmi(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress());
                        fotaManager = new FotaManager(baseActivity, deviceMmi, Constants.TransferType.VOICE_TRIGGER);

                        // 常時起動 Alexa対応にともなうアプリの再セットアップ案内ダイアログ表示
                        showAmazonAlexaSetupDialog();

                        // フラグリセット
                        isComplete.postValue(false);
                    }
                }
            }
        });
    }

    /**
     * 常時音声起動ON/OFF設定書き込み
     */
    private void setVoiceTriggerEnableSetting(boolean isReset) {
        // Debug Log
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setVoiceTriggerEnableSetting:");
        // Defaults to VOICE_TRIGGER_OFF with RESET_OFF, and each value is upgraded separately. For
        // example, with the switch off and isReset true (the reconnect dialog), the device
        // receives (VOICE_TRIGGER_OFF, RESET_ON).
        DeviceMmiConstants onOff = DeviceMmiConstants.VOICE_TRIGGER_OFF;
        DeviceMmiConstants reset = DeviceMmiConstants.RESET_OFF;

        if (voiceTriggerSwitch.isChecked()) {
            // ON
            onOff = DeviceMmiConstants.VOICE_TRIGGER_ON;
        }
        if (isReset) {
            // 再起動
            reset = DeviceMmiConstants.RESET_ON;
        }

        // Both values are sent together in one call to the device.
        deviceMmi.setVoiceTriggerEnableSetting(onOff, reset);
    }

    /**
     * Amazon AlexaセットアップダイアログFragmentを表示する
     */
    private void showAmazonAlexaSetupDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showAmazonAlexaSetupDialog:");
        // A new dialog fragment is made on each call. Its two flags are computed at this moment
        // from the current assistant value and from the switch compared with the device's state.
        alexaSetupDialogFragment = AlexaSetupDialogFragment.newInstance();
        alexaSetupDialogFragment.setDeviceMmi(deviceMmi);
        alexaSetupDialogFragment.setIsChangeAssistant(isCheckAssistantChange());
        alexaSetupDialogFragment.setIsChangeVoiceTriggerOnOff(isCheckVoiceTriggerEnableChange());
        alexaSetupDialogFragment.show(baseActivity.getSupportFragmentManager(), "");
    }

    /**
     * AmazonAlexaSetupDialog削除
     */
    private void dismissAmazonAlexaSetupDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissAmazonAlexaSetupDialog:");
        if (alexaSetupDialogFragment != null) {
            if (alexaSetupDialogFragment.isVisible()) {
                // Closes the dialog by calling onDismiss with its dialog. The field is then
                // cleared whether or not the dialog was visible.
                alexaSetupDialogFragment.onDismiss(alexaSetupDialogFragment.getDialog());
            }
            alexaSetupDialogFragment = null;
        }
    }
}
