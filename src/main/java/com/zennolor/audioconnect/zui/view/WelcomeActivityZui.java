/*
 * Runs the first-setup screen where the user confirms or edits a nickname for the Bluetooth device
 * being connected, then moves on to the next screen. onCreate checks the Bluetooth permission,
 * styles the action bar, starts the initialization transaction and may swap the nickname input for
 * a brand message. onResume resolves the selected device, works out the starting nickname and
 * re-wires the text field listeners. The IME done key, the action-bar done item and the Next
 * button all run the same length check. The IME key and Next also save the nickname, and Next then
 * routes by model. A2DP on/off events from BluetoothStateReceiver either open the connected view
 * or reconnect the previous device through BaseActivity helpers.
 */
package com.zennolor.audioconnect.zui.view;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.InformationListManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.receiver.BluetoothStateReceiver;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.InitializationManager;
import com.zennolor.audioconnect.ui.manager.ViewState;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLogger;

import java.lang.reflect.Method;

/**
 * Registered as an A2DP listener; each callback only logs and forwards to its matching *Process
 * method, so the handling logic lives in one place.
 */
public class WelcomeActivityZui extends BaseActivity implements BluetoothStateReceiver.BluetoothA2dpListener {
    // 登録ボタン
    private MenuItem doneItem = null;
    // ニックネーム編集欄
    private EditText editTextNickname;
    // ダイアログ
    private AlertDialog alertDialog;
    // 初期化管理
    private InitializationManager mInitializationManager;
    // デバイスアドレス（接続開始したデバイスのアドレス）
    private String address;
    // DataStore
    private DataStore dataStore;
    // ニックネーム
    private String alias = null;
    // テキストウォッチャー
    private TextWatcher textWatcher;
    // Bluetooth　マネージャー
    private BluetoothManager mBluetoothManager;
    // 接続対象の機器
    private BluetoothDevice connectingDevice;

    @Override
    public void btA2dpOn(BluetoothDevice device) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WelcomeActivityZui btA2dpOn:");
        btA2dpOnProcess(device);
    }

    @Override
    public void btA2dpOff(BluetoothDevice btDevice) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WelcomeActivityZui btA2dpOff:");
        btA2dpOffProcess(btDevice);
    }

    @Override
    public void btA2dpOnProcess(BluetoothDevice btDevice) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WelcomeActivityZui btA2dpOnProcess:");
        // A2DP coming up for any device hands off to BaseActivity, which switches to the connected
        // screen.
        super.moveToConnectedView(btDevice);
    }

    @Override
    public void btA2dpOffProcess(BluetoothDevice btDevice) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WelcomeActivityZui btA2dpOffProcess:");
        // Reconnection is tried only when BaseActivity judges the lost device to be the one being
        // connected. It passes the lost device's address and the address captured in onResume.
        if(super.isDisconnectConnectingDevice(btDevice)){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WelcomeActivityZui btA2dpOffProcess: executed reconnectPreviousConnectedDevice.");
            super.reconnectPreviousConnectedDevice(btDevice.getAddress(), this.address,this);
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WelcomeActivityZui btA2dpOffProcess: no execute.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome_zui);

        // Without the permission, onCreate stops before the action bar, the Next button listener,
        // InitializationManager and the text watcher are set up; onResume checks the same
        // condition.
        if(!PermissionManager.getInstance().isBluetoothPermission()){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate: Bluetooth Permission was denied.");
            return;
        }

        // ActionBar設定
        setActionBar();

        // The Next button always goes through onClickDone, which validates before saving or
        // navigating.
        findViewById(R.id.buttonNext).setOnClickListener(v -> onClickDone());

        // 初期化管理クラス生成
        mInitializationManager = new InitializationManager(getApplication(), this, this);

        // The transaction is created only outside test mode; onResume calls resumeTransaction and
        // onDestroy calls destroyTransaction on the same manager.
        if (!Constants.isTestMode()) {
            mInitializationManager.createTransaction();
        }

        // 最初の画面を設定する
        DataStore dataStore = new DataStore(this);
        // This local DataStore only records the view state; the field of the same name is created
        // separately in onResume.
        dataStore.setViewState(ViewState.ViewStateEnum.STATE_INIT_SETTING);

        InformationListManager.getInstance().getInformationFromApp(this);

        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi != null) {
            // The unit version comes from the model id. When isDisplayBlandMessage holds (VERSION3
            // or later), the nickname layout is hidden and the brand message layout shown.
            Constants.UnitVersion unitVersion = Constants.getUnitVersion(deviceMmi.getModelId().getValue());
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate: unitVersion was " + unitVersion);
            if (isDisplayBlandMessage(unitVersion)) {
                findViewById(R.id.layoutNickName).setVisibility(View.GONE);
                findViewById(R.id.layoutBrandMessage).setVisibility(View.VISIBLE);
            }
        }

        // Only builds the watcher; onResume attaches it after the field text has been set.
        createTextWatcher();
    }

    /**
     * ステータスバー設定用の処理
     * アクションバーに画像を表示するためのカスタムレイアウトを設定
     */
    public void setActionBar(){
        // getSupportActionBar returns null when the theme has no action bar, in which case no
        // styling is applied.
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setActionBar: not Null");

            // カスタムレイアウトを適用させるために必要
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // 使用するカスタムレイアウトのレイアウトファイルを指定する
            actionBar.setCustomView(R.xml.custom_actionbar);
            // actionbarのナビゲーションはいらない
            actionBar.setDisplayHomeAsUpEnabled(false);

            // アクションバーの影を消す
            actionBar.setElevation(0);

            // バックグラウンド色を適用
            ColorDrawable color_drawable = new ColorDrawable(ContextCompat.getColor(this, R.color.ZuiBackground));
            actionBar.setBackgroundDrawable(color_drawable);
        }
    }

    /** Creates the ActionBar menu. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu holds the done item whose visibility the watcher and the field click
        // listener toggle.
        getMenuInflater().inflate(R.menu.fragment_device_name_actions, menu);

        // 完了ボタンは最初は非表示
        doneItem = menu.findItem(R.id.fragment_device_name_menu_done).setVisible(false);
        return true;
    }

    @Override
    protected void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");

        super.onResume();

        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume: Bluetooth Permission was denied.");
            return;
        }

        // Pairs with createTransaction in onCreate; it runs on every resume, including the first
        // one right after onCreate.
        mInitializationManager.resumeTransaction();

        // Dataストア生成
        dataStore = new DataStore(this);

        // 変数宣言
        editTextNickname = findViewById(R.id.editTextDeviceNickName);
        // Bluetoothマネージャー
        mBluetoothManager = (BluetoothManager) getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);

        // 選択中デバイスのアドレスを取得
        address = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        // An empty address means no device is selected, so connectingDevice, the alias and all
        // field listeners stay unset for this resume.
        if (address.equals("")) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume address is null...");
            return;
        }
        // 接続対象の機器を取得
        connectingDevice = mBluetoothManager.getAdapter().getRemoteDevice(address); // 接続開始のデバイス

        // ニックネームが保存済みの場合、保存済みのニックネームを表示する。なければデフォルトを表示
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        // For VERSION3+ units the alias is the model's spec device name. Otherwise it falls back
        // in order: stored nickname, getAlias, getName, then the MAC address. For example, with no
        // stored nickname, a null alias and the name "X", the field shows "X". If deviceMmi is
        // null, alias keeps whatever value it already held.
        if (deviceMmi != null) {
            if (isDisplayBlandMessage(deviceMmi.getUnitVersion())) {
                if (deviceMmi.getModelId().getValue() != null) {
                    alias = Constants.getSpecList(Constants.getModelType(deviceMmi.getModelId().getValue())).getDeviceName();
                }
            } else  {
                // 保存されているニックネーム取得
                alias = dataStore.getNickname(address);
                // ニックネームが空であれば再取得
                if (alias == null || alias.isEmpty()) {
                    try {
                        // getAlias is looked up by reflection; any exception is printed and the
                        // fallback chain simply continues with getName.
                        Method m = BluetoothDevice.class.getMethod("getAlias");
                        alias = (String) m.invoke(connectingDevice);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (alias == null || alias.isEmpty()) {
                    alias = connectingDevice.getName();
                }
                if (alias == null || alias.isEmpty()) {
                    alias = connectingDevice.getAddress();
                }
            }
        }

        // テキストリスナ初期化
        editTextNickname.setOnClickListener(null);
        // Old listeners are detached before setText so that setting the starting alias does not
        // fire the watcher. This also stops repeated resumes from stacking duplicate listeners.
        editTextNickname.setOnEditorActionListener(null);
        editTextNickname.removeTextChangedListener(textWatcher);

        // doneItem is still null if the options menu has not been created yet, so it is guarded
        // here.
        if (doneItem != null) {
            doneItem.setVisible(false);
        }
        editTextNickname.setText(alias);

        // Tapping the field shows the done item only when text is present, then reopens the
        // keyboard, since hideKeyboard left the field unfocusable.
        editTextNickname.setOnClickListener(v -> {
            doneItem.setVisible(!editTextNickname.getText().toString().isEmpty());
            // キーボードを表示
            showKeyboard(v);
        });

        // On IME done with non-empty text, the length check runs. If too long, an error dialog
        // appears and the handler returns early, leaving the done item as it was. If it passes,
        // the keyboard closes, the nickname is saved and the notification text is updated. With
        // empty text the keyboard is reopened. Returning true consumes every editor action.
        editTextNickname.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (!v.getText().toString().isEmpty()) {
                    // 文字数チェック
                    if (!CommonUtil.isCheckStrLen(editTextNickname.getText().toString(), Constants.InputItems.DEVICE_NAME.getMaxLength()) && isNameLimit()) {
                        // ニックネームの文字数制限を超えるので、ニックネーム長すぎるエラーダイアログを表示する
                        createDeviceNameAlertDialog(R.string.device_nick_name_length_error);
                        return true;
                    } else {
                        // キーボードを非表示
                        hideKeyboard();
                        // 入力した値をセット
                        DeviceManager.getInstance().setDeviceNickname(connectingDevice.getAddress(), editTextNickname.getText().toString());
                        // 通知文字列の更新
                        new NotificationManager().changeDispServiceNotification(connectingDevice.getAddress(), editTextNickname.getText().toString(), true, null);
                    }
                } else {
                    showKeyboard(v);
                }
                // Reached after a successful save or an empty-text press, but not after the length
                // error, which returned above.
                doneItem.setVisible(false);
            }
            return true;
        });

        // ニックネームのテキストリスナ設定
        editTextNickname.addTextChangedListener(textWatcher);
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");

        // キーボードを非表示
        hideKeyboard();
        // The keyboard is hidden before the pause is passed up to the base class.
        super.onPause();
    }



    @Override
    protected void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");

        super.onDestroy();

        // Null-guarded because onCreate can return before the manager is created.
        if(mInitializationManager != null){
            mInitializationManager.destroyTransaction();
        }
        // A dialog still showing is dismissed so it does not outlive the activity window; clearing
        // the field drops the reference.
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        }
    }

    /** Handles ActionBar item clicks. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onOptionsItemSelected:");

        if (item.getItemId() == R.id.fragment_device_name_menu_done) {
            // The action-bar done item only validates, then hides itself and the keyboard; unlike
            // the IME key and Next, it does not save the nickname.
            if (!editTextNickname.getText().toString().isEmpty()) {
                // 文字数チェック
                if (!CommonUtil.isCheckStrLen(editTextNickname.getText().toString(), Constants.InputItems.DEVICE_NAME.getMaxLength()) && isNameLimit()) {
                    // ニックネームの文字数制限を超えるので、ニックネーム長すぎるエラーダイアログを表示する
                    createDeviceNameAlertDialog(R.string.device_nick_name_length_error);
                } else {
                    doneItem.setVisible(false);
                    hideKeyboard();
                }
            }
        }
        // Every item, including the done item, is still passed to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 次へボタン押下時の処理
     */
    private void onClickDone() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onClickDone:");

        // An empty field makes Next do nothing at all: no dialog, no save, no navigation.
        if (!editTextNickname.getText().toString().isEmpty()) {
            // 文字数チェック
            if (!CommonUtil.isCheckStrLen(editTextNickname.getText().toString(), Constants.InputItems.DEVICE_NAME.getMaxLength()) && isNameLimit()) {
                // ニックネームの文字数制限を超えるので、ニックネーム長すぎるエラーダイアログを表示する
                createDeviceNameAlertDialog(R.string.device_nick_name_length_error);
            } else {
                // キーボードを非表示
                hideKeyboard();
                // 入力した値をセット
                DeviceManager.getInstance().setDeviceNickname(connectingDevice.getAddress(), editTextNickname.getText().toString());

                DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();

                if (deviceMmi != null) {
                    // The first non-UNSET color in the model's color list is stored and the loop
                    // stops; if every entry is UNSET, no color is saved.
                    for (Constants.DeviceColor deviceColor : Constants.getDeviceColors(deviceMmi.getModelId().getValue())) {
                        if (deviceColor != Constants.DeviceColor.UNSET) {
                            // カラー情報をセット
                            DeviceManager.getInstance().setDeviceColor(connectingDevice.getAddress(), deviceColor);
                            break;
                        }
                    }
                }

                // 通知文字列の更新
                new NotificationManager().changeDispServiceNotification(connectingDevice.getAddress(), editTextNickname.getText().toString(), true, null);
                doneItem.setVisible(false);

                // 次の画面に遷移
                moveToNext(deviceMmi);
            }
        }
    }

    /**
     * スクリーンキーボード表示処理
     *
     * @param v ビュー
     */
    private void showKeyboard(View v) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showKeyboard:");

        if (editTextNickname != null) {
            // Focusability is restored first because hideKeyboard turns it off; without that,
            // requestFocus would not take effect.
            editTextNickname.setFocusable(true);
            editTextNickname.setFocusableInTouchMode(true);
            editTextNickname.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, 0);
        }
    }

    /**
     * スクリーンキーボード非表示処理
     */
    private void hideKeyboard() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " hideKeyboard:");

        if (editTextNickname != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS is passed as the hide flag. The field is then made unfocusable so it
            // cannot take focus back until showKeyboard re-enables it.
            inputMethodManager.hideSoftInputFromWindow(editTextNickname.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            editTextNickname.setFocusable(false);
            editTextNickname.setFocusableInTouchMode(false);
            editTextNickname.clearFocus();
        }

    }

    /**
     * デバイスネームエラーダイアログ表示
     *
     * @param resourceId 表示メッセージ
     */
    private void createDeviceNameAlertDialog(int resourceId) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createDeviceNameAlertDialog:");

        // The dialog cannot be cancelled, so only OK closes it, and its dismiss listener reopens
        // the keyboard for editing. Each call replaces the field, and onDestroy dismisses the last
        // one.
        alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setMessage(resourceId)
                .setCancelable(false)
                .setOnDismissListener(dialog -> showKeyboard(editTextNickname))
                .setPositiveButton(R.string.button_ok, null)
                .show();
    }

    /**
     * 次の画面に遷移
     *
     * @param deviceMmi デバイス管理情報
     */
    private void moveToNext(DeviceMmi deviceMmi) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " moveToNext:");

        DeviceManager.getInstance().setDeviceNickname(connectingDevice.getAddress(), editTextNickname.getText().toString());

        // Usage-guide models go either to customer-info registration or to the main screen, and
        // both clear the task. Every other case, including a null deviceMmi, goes to fitting with
        // NEW_TASK only.
        if (deviceMmi != null && Constants.isUsageGuide(deviceMmi.getModelId().getValue())) {
            if (isSupportRegisterCustomerInfo()) {
                //調査ブラウザのエラー状態保持設定
                Intent intent = new Intent(this, RegisterCustomerInfoActivityZui.class);
                // These two routes pass the address captured in onResume, while the fitting route
                // reads it from connectingDevice.
                intent.putExtra("DEVICE_ADDRESS", address);
                // The registration screen is told not to open its browser error dialog on arrival.
                intent.putExtra("SHOW_BROWSER_ERROR_DIALOG", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivityAssumedAsync(intent, this);
            } else {
                // メインページのインテントを作成
                Intent intent = new Intent(this, MainActivityZui.class);
                intent.putExtra("DEVICE_ADDRESS", address);
                // The main screen is asked to show its voice assistant dialog on arrival.
                intent.putExtra("SHOW_VOICE_ASSISTANT_DIALOG", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivityAssumedAsync(intent, this);
            }
        } else {
            //フィッティング画面に遷移
            Intent intent = new Intent(this, FittingActivityZui.class);
            intent.putExtra("DEVICE_ADDRESS", connectingDevice.getAddress());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityAssumedAsync(intent, this);
        }
        // 通知文字列の更新
        new NotificationManager().changeDispServiceNotification(connectingDevice.getAddress(), editTextNickname.getText().toString(), true, null);

        // The welcome screen closes after starting the next activity, whichever route was taken.
        finish();
    }

    /**
     * 文字数制限の有無
     *
     * @return true:制限あり, false：制限なし
     */
    private boolean isNameLimit(){
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        // With no device data or no model id, the length limit is assumed to apply.
        DeviceMmiConstants modelId = deviceMmi == null ? null : deviceMmi.getModelId().getValue();
        if (modelId == null) {
            return true;
        }

        switch (modelId) {
            // These three models return false, meaning no length limit is enforced for them.
            case MODEL_NAME_EAH_AZ70W:  // EAH-AZ70W
            case MODEL_NAME_EAH_AZ70WE: // EAH-AZ70WE
            case MODEL_NAME_EAH_AZ70WPP:// EAH-AZ70WPP
                return false;
            default:
                return true;
        }
    }

    private void createTextWatcher() {
        textWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // The done item stays visible exactly while the field holds at least one
                // character.
                doneItem.setVisible(!s.toString().isEmpty());
            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count) {
            }
        };
    }

    private boolean isDisplayBlandMessage(Constants.UnitVersion unitVersion) {
        // The check compares numeric values, so VERSION3 or any later version gives true;
        // unitVersion must be non-null.
        return (Constants.UnitVersion.VERSION3.getValue() <= unitVersion.getValue());
    }

    /**
     * 調査ブラウザ表示確認
     * 　① 対応モデルかを確認
     * 　② サービス地域を確認
     * 　③ プライバシーポリシーに同意しているかを確認
     * 　④ TalkBack設定確認
     *
     * @return true: 表示OK、false: （条件の一部に合致せず）表示NG
     */
    private boolean isSupportRegisterCustomerInfo() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isSupportRegisterCustomerInfo:");

        /***** ① 対応モデルかを確認 *****/
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        // The checks run in order, and the first one that fails returns false. moveToNext calls
        // this method only after its own deviceMmi was non-null, but the value is fetched again
        // here.
        if(!Constants.isRegisterCustomerInfoModel(deviceMmi.getModelId().getValue())){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isSupportRegisterCustomerInfo: Not support model, return false");
            return false;
        }

        /***** ② サービス地域を確認 *****/
        if(!Constants.isRegisterCustomerInfoCountry()){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isSupportRegisterCustomerInfo: Not support country, return false");
            return false;
        }

        /***** ③ プライバシーポリシーに同意しているかを確認 *****/
        DataStore dataStore = new DataStore(MyApplication.getAppContext());
        if(!dataStore.isPrivacyPolicyAgreed()){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isSupportRegisterCustomerInfo: Privacy Policy is not agreed, return false");
            return false;
        }

        /***** ④ TalkBack設定確認 *****/
        if(Constants.isTalkBackEnable(this)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isSupportRegisterCustomerInfo: talkBack was enable, return false");
            return false;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isSupportRegisterCustomerInfo: return true");
        return true;
    }
}
