/*
 * Runs the multipoint behavior screen for the current device. onActivityCreated takes the activity
 * and DeviceMmi and stops early without Bluetooth permission or a device. Otherwise it finds the
 * views, fills the text and image, checks the radio buttons from the device's current values, and
 * only then attaches listeners. A new Playing choice is sent to the device at once. A new Talking
 * choice goes through a confirmation dialog and a connection-mode-change indicator before it is
 * sent. When no partner exists, either group shows a device-in-use dialog that restores the
 * device's values, and onDestroy clears DeviceMmi if DataStore's mode-changing flag is still set.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ChangingIndicatorManager;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * マルチポイント設定画面（ZUI用）
 */
public class MultiPointBehaviorFragmentZui extends Fragment {
    /**
     * Taken from DeviceManager in onActivityCreated; view setup and listeners are installed only
     * when it is non-null.
     */
    private DeviceMmi deviceMmi = null;
    /**
     * Used for every view lookup and as the owner of the confirmation dialog and the reconnect
     * observer.
     */
    private BaseActivity baseActivity = null;
    private RadioGroup radioGroupPlaying;
    private RadioButton radioButtonPlayingOff;
    private RadioButton radioButtonPlayingOn;
    private RadioGroup radioGroupTalking;
    private RadioButton radioButtonRingOff;
    private RadioButton radioButtonRingOn;
    private ImageView imageMultiPoint;
    /**
     * Holds the selection waiting to be applied: the Playing one is sent at once, while the
     * Talking one is held until the confirmation OK and set back to null by Cancel.
     */
    private Integer changeRadioButtonIdPlaying;
    private Integer changeRadioButtonIdTalking;
    /**
     * Kept so that a second Talking change cannot open another confirmation dialog while one is
     * showing.
     */
    private AlertDialog alertDialog;
    /**
     * Set while the device-in-use dialog is showing and nulled when its button dismisses it; both
     * listeners return early while it is set.
     */
    private AlertDialog deviceTakingDialog = null;

    /**
     * インスタンスを返却します。
     *
     * @return インスタンス
     */
    public static Fragment getInstance() {
        // Takes no arguments, because all state comes from DeviceManager once the activity exists.
        return new MultiPointBehaviorFragmentZui();
    }

    /**
     * onCreateView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        // Inflates without attaching; the views are looked up later through the activity, not
        // through this returned view.
        View view = inflater.inflate(R.layout.fragment_multi_point_behavior_fragment_zui,
                container, false);
        return view;
    }

    /**
     * Fragmentが持つarguments、savedInstanceStateを利用可にするメソッド.
     *
     * @param savedInstanceState onCreateView()で作成された
     *                           Fragmentの内部状態を含むBundle を渡す
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);
        // The view lookups go through the activity, so the inflated layout must already be in the
        // activity's hierarchy at this point.
        baseActivity = (BaseActivity) getActivity();
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();

        // Without permission or a device, the screen stays as inflated with no text, image, checks
        // or listeners. Otherwise initRadioChecked runs before the listeners are attached, so the
        // initial checks send nothing to the device.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                    + " onActivityCreated: Bluetooth Permission was denied.");
            return;
        }
        if (deviceMmi == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                    + " onActivityCreated: deviceMmi was null.");
            return;
        }
        // ViewItem の取得
        getViewItem();
        // テキスト設定
        initText();
        // 画像の設定
        initImage();
        // RadioButtonの設定
        initRadioChecked();
        // チェック時イベントの設定
        setOnCheckedChangeListener();
    }

    /**
     * onStart.
     */
    @Override
    public void onStart() {
        // onStart through onStop only log and delegate to the superclass.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    /**
     * onResume.
     */
    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();
    }

    /**
     * onPause.
     */
    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    /**
     * onStop.
     */
    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    /**
     * onDestroy.
     */
    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();

        // A flag still set here means no reconnection was seen to clear it in showChangingDialog.
        // The flag is always reset, but DeviceMmi is cleared only when Bluetooth permission is
        // held.
        DataStore dataStore = new DataStore(getActivity());
        boolean isModeChanginng = dataStore.isModeChanging();
        if(isModeChanginng) { // 接続モード切替中に、タスクをkillするなどの事例が発生したら、DeviceMmiをnullにする。
            dataStore.setModeChanging(false);

            if (!PermissionManager.getInstance().isBluetoothPermission()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                        + " onDestroy: Bluetooth Permission was denied.");
                return;
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                    + " onDestroy : action of connecting mode change was executed, but this app task killed, so cleared deviceMmi instance.");
            DeviceManager.getInstance().clearDeviceMmi();
        }
    }

    /**
     * ViewItemを取得します。
     */
    private void getViewItem() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getViewItem:");
        radioGroupPlaying = baseActivity.findViewById(R.id.radioGroupPlaying);
        radioButtonPlayingOff = baseActivity.findViewById(R.id.radioButtonPlayingOff);
        radioButtonPlayingOn = baseActivity.findViewById(R.id.radioButtonPlayingOn);
        radioGroupTalking = baseActivity.findViewById(R.id.radioGroupTalking);
        radioButtonRingOff = baseActivity.findViewById(R.id.radioButtonRingOff);
        radioButtonRingOn = baseActivity.findViewById(R.id.radioButtonRingOn);
        imageMultiPoint = baseActivity.findViewById(R.id.imageMultiPoint);
    }

    /**
     * TextView設定を行います。
     */
    private void initText() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initText:");

        TextView textMultiPointExplanatory = baseActivity.findViewById(R.id.textMultiPointExplanatory);
        String textResource;
        if (Constants.hasMultiPointBehaviorWhileTalking(deviceMmi.getModelId().getValue())) {
            textResource = getString(R.string.id_02770);
        } else {
            textResource = getString(R.string.id_02770_a);
        }
        // The null check keeps the comparison from unboxing a missing value; only an LE Audio
        // value equal to ON appends a newline and two more strings.
        if (deviceMmi.getLeAudioSetting().getValue() != null
                && DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt() == deviceMmi.getLeAudioSetting().getValue()) {
            textResource += "\n" + getString(R.string.id_00988);
            textResource += getString(R.string.id_02801);
        }
        textMultiPointExplanatory.setText(textResource);
    }

    /**
     * イメージの設定を行います。
     */
    private void initImage() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initImage:");
        Integer image;
        if (Constants.isTws(deviceMmi.getModelId().getValue())) {
            image = R.drawable.ill_multi_point_pearing_switching;
        } else {
            image = R.drawable.ill_multi_point_pearing_ovh_switching;
        }
        if (image != null) {
            // 画像の設定
            imageMultiPoint.setImageResource(image);
        }
        // Models without the while-talking option hide that whole section, so its radio group
        // cannot be changed there.
        if (!Constants.hasMultiPointBehaviorWhileTalking(deviceMmi.getModelId().getValue())) {
            View view = baseActivity.findViewById(R.id.linearLayoutWhileTalking);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * RadioButtonの設定を行います。
     */
    private void initRadioChecked() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initRadioChecked:");
        // Also reused by the device-in-use dialog to restore the device's values. A group is
        // checked only when the device value maps to one of its buttons; a null result leaves it
        // unchanged.
        Integer radioButtonIdPlaying = getInitRadioButtonIdPlaying();
        Integer radioButtonIdTalking = getInitRadioButtonIdTalking();
        if (radioButtonIdPlaying != null) {
            radioGroupPlaying.check(radioButtonIdPlaying);
        }
        if (radioButtonIdTalking != null) {
            radioGroupTalking.check(radioButtonIdTalking);
        }
    }

    /**
     * OnCheckedChangeListener の設定を行います。
     */
    private void setOnCheckedChangeListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setOnCheckedChangeListener:");
        // Playing radioGroup Listener
        radioGroupPlaying.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkIdが初期選択値の場合には処理しない。
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                        " setOnCheckedChangeListener radioGroupPlaying: onCheckedChanged");
                // The device value is re-read here, so choosing the button that matches it does
                // nothing, and restoring the original check is swallowed too. For example, if the
                // device reports PLAYING_OFF, choosing On proceeds and the later restore to Off is
                // ignored. If the device value is unknown, the initial ID is null and every
                // selection proceeds.
                if (!Integer.valueOf(checkedId).equals(getInitRadioButtonIdPlaying())) {
                    if (deviceTakingDialog != null) { // 「デバイス使用中」ダイアログ表示中は処理しない。
                        return;
                    }
                    changeRadioButtonIdPlaying = checkedId;
                    if (deviceMmi.isPartnerExist()) {

                        // A Playing change has no confirmation step: the button ID is mapped to
                        // its constant and passed to the device directly.
                        deviceMmi.setSwitchWhilePlaySettingLib(getDeviceMmiConstantsPlaying(changeRadioButtonIdPlaying));
                    } else {
                        createDeviceTakingDialog();
                    }
                }
            }
        });

        // Talking radioGroup Listener
        radioGroupTalking.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkIdが初期選択値の場合には処理しない。
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                        " setOnCheckedChangeListener radioGroupTalking: onCheckedChanged");
                // Uses the same filter as the Playing group, against the ringtone-while-talk
                // value.
                if (!Integer.valueOf(checkedId).equals(getInitRadioButtonIdTalking())) {
                    if (deviceTakingDialog != null) { // 「デバイス使用中」ダイアログ表示中は処理しない。
                        return;
                    }
                    changeRadioButtonIdTalking = checkedId;
                    if (deviceMmi.isPartnerExist()) {
                        // A Talking change is applied only after the confirmation OK, which then
                        // runs the mode-change indicator.
                        showConfirmDialog();
                    } else {
                        createDeviceTakingDialog();
                    }
                }
            }
        });
    }

    /**
     * playの初期値を返却します。
     *
     * @return RadioButtonID
     */
    private Integer getInitRadioButtonIdPlaying() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getInitRadioButtonIdPlaying:");
        // Maps the device's play setting to a button ID; the result is null when the LiveData, its
        // value or a matching constant is missing.
        if (deviceMmi.getSwitchWhilePlay() != null) {
            Integer playSetting = deviceMmi.getSwitchWhilePlay().getValue();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    getClass().getSimpleName() + " getInitRadioButtonIdPlaying: playSetting was " + playSetting);
            if (playSetting != null) {
                if (playSetting == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF.getInt()) {
                    return radioButtonPlayingOff.getId();
                } else if (playSetting == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_ON.getInt()) {
                    return radioButtonPlayingOn.getId();
                }
            }
        }
        return null;
    }

    /**
     * talkの初期値を返却します。
     *
     * @return RadioButtonID
     */
    private Integer getInitRadioButtonIdTalking() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getInitRadioButtonIdTalking:");
        // Uses the same mapping for the ringtone-while-talk setting, returning null for a missing
        // or unknown value.
        if (deviceMmi.getRingtoneWhileTalk() != null) {
            Integer talkSetting = deviceMmi.getRingtoneWhileTalk().getValue();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    getClass().getSimpleName() + " getInitRadioButtonIdTalking: talkSetting was " + talkSetting);
            if (talkSetting != null) {
                if (talkSetting == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF.getInt()) {
                    return radioButtonRingOff.getId();
                } else if (talkSetting == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_ON.getInt()) {
                    return radioButtonRingOn.getId();
                }
            }
        }
        return null;
    }

    /**
     * 接続モード切替実行前の確認ダイアログを表示します。
     */
    private void showConfirmDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showConfirmDialog:");
        // Without an activity, no dialog appears and the Talking selection stays as the user
        // changed it.
        if(baseActivity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);
            builder.setMessage(R.string.id_01472);
            builder.setNegativeButton(R.string.button_cancel, (dialog, which) -> { // 「キャンセル」押下時処理
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "MultiPointBehaviorFragmentZui showConfirmDialog(): NegativeButton onClick.");
                changeRadioButtonIdTalking = null; // nullをセットしておく。
                Integer radioButtonIdTalking = getInitRadioButtonIdTalking(); // 元の設定に戻しておく。
                if (radioButtonIdTalking != null) {
                    radioGroupTalking.check(radioButtonIdTalking);
                }
            });
            builder.setPositiveButton(R.string.button_ok, (dialog, which) -> { // 「OK」押下時処理
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "MultiPointBehaviorFragmentZui showConfirmDialog(): PositiveButton onClick.");
                // Partner presence is read again when OK is pressed rather than reused from the
                // listener's check.
                if (deviceMmi.isPartnerExist()) { // ペアリングは履歴はあれば、モード切替を実行します。
                    // Reads the pending Talking ID when OK is pressed, so it is the selection the
                    // listener stored most recently.
                    showChangingDialog(getDeviceMmiConstantsTalking(changeRadioButtonIdTalking));
                } else { // 未接続の場合「デバイス使用中」ダイアログを表示します。
                    createDeviceTakingDialog();
                }
            });
            builder.setCancelable(false);

            // A new dialog is created only when none is showing. Otherwise the open dialog stays,
            // and its OK applies the latest choice stored in changeRadioButtonIdTalking.
            if (alertDialog == null || !alertDialog.isShowing()) {
                alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    /**
     * DeviceMmiConstantsPlaying を返却します。
     * @return 再生中の設定
     *
     */
    private DeviceMmiConstants getDeviceMmiConstantsPlaying(int radioButtonIdPlaying) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getDeviceMmiConstantsPlaying:");
        DeviceMmiConstants playSetting = null;
        // This is the reverse of getInitRadioButtonIdPlaying: it maps a button ID to its constant,
        // and an ID matching neither button gives null.
        if (radioButtonIdPlaying == radioButtonPlayingOff.getId()) {
            playSetting = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF;
        } else if (radioButtonIdPlaying == radioButtonPlayingOn.getId()) {
            playSetting = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_ON;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " getDeviceMmiConstantsPlaying: return was " + playSetting + ".");
        return playSetting;
    }

    /**
     * DeviceMmiConstantsTalking を返却します。
     * @return 通話中の設定
     *
     */
    private DeviceMmiConstants getDeviceMmiConstantsTalking(int radioButtonIdTalking) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getDeviceMmiConstantsTalking:");
        DeviceMmiConstants talkSetting = null;
        // Applies the same reverse mapping to the Talking buttons.
        if (radioButtonIdTalking == radioButtonRingOff.getId()) {
            talkSetting = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF;
        } else if (radioButtonIdTalking == radioButtonRingOn.getId()) {
            talkSetting = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_ON;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " getDeviceMmiConstantsTalking: return was " + talkSetting + ".");
        return talkSetting;
    }


    /**
     * 接続モード切替処理のダイアログを表示します。
     * @param talkSetting Talk設定
     */
    private void showChangingDialog(DeviceMmiConstants talkSetting) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showChangingDialog(): ");
        ChangingIndicatorManager changingIndicatorManager = new ChangingIndicatorManager(baseActivity, getContext());
        changingIndicatorManager.showChangingDialog(baseActivity, false, false);
        // Observes with the activity as lifecycle owner. The first true value resets the
        // mode-changing flag and removes all of the activity's observers on isReConnected; null or
        // false keeps observing.
        changingIndicatorManager.isReConnected.observe(baseActivity, aBoolean -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MultiPointBehaviorFragmentZui showChangingDialog(): aBoolean was "
                    + (aBoolean != null ? aBoolean.toString() : "null"));
            if (aBoolean != null && aBoolean) {
                DataStore dataStore = new DataStore(getContext());
                dataStore.setModeChanging(false);
                changingIndicatorManager.isReConnected.removeObservers(baseActivity);
            }
        });
        if (deviceMmi != null) {
            // The setting is sent only after the indicator is shown and the observer is
            // registered.
            deviceMmi.setRingtoneWhileTalkSettingLib(talkSetting);
        }
    }

    /**
     * 「デバイス使用中」ダイアログを生成します。
     */
    private void createDeviceTakingDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createDeviceTakingDialog:");

        // Without an activity nothing is shown, deviceTakingDialog stays null, and the radio group
        // keeps the new selection.
        if(getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
            builder.setMessage(R.string.id_00983);
            // Restoring runs before dismissal, so callbacks from the restore still see
            // deviceTakingDialog set and return early.
            builder.setPositiveButton(R.string.id_00022, (dialog, which) -> {
                initRadioChecked(); // RadioButtonの場合、元の設定のまま（チェックされていない状態）とする。
                dismissDeviceTalkingDialog();
            });
            builder.setCancelable(false);

            deviceTakingDialog = builder.create();
            deviceTakingDialog.show();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    getClass().getSimpleName() + " createDeviceTakingDialog: activity was null");
        }
    }

    /**
     * 「デバイス使用中」ダイアログを閉じます。
     */
    private void dismissDeviceTalkingDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissDeviceTalkingDialog:");
        if (deviceTakingDialog != null) {
            deviceTakingDialog.dismiss();
            // Nulling the field reopens both radio listeners for the next selection.
            deviceTakingDialog = null;
        }
    }
}
