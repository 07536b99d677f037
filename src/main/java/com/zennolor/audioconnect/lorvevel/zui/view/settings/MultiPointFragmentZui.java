/*
 * Shows the multipoint setting screen, where a radio button picks whether the connected device
 * pairs with one, two or three source devices, and an illustration matches the choice.
 * onActivityCreated sets the screen up only when Bluetooth permission is granted and a device
 * object exists. It binds the views, hides the triple option and the texts the model doesn't
 * support, and checks the button and image that match the setting the device reports. A check that
 * differs from that reported setting starts a dialog chain. One path is an LE Audio notice that
 * only reverts the selection. Another is a confirmation whose OK shows a changing indicator and
 * sends the new mode. The last is a dialog whose button re-checks the reported setting.
 * changeRadioButtonId carries the pending choice from the listener into the dialogs, and
 * getInitRadioButtonId is read again each time, so the device's reported value stays the
 * reference.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * マルチポイント画面のクラスです。
 */
public class MultiPointFragmentZui extends Fragment {
    /** Activity */
    private BaseActivity baseActivity;
    /** DeviceMmi */
    private DeviceMmi deviceMmi;

    /**
     * Holds the last confirmation or LE Audio dialog. Both show methods build a new dialog only
     * when this is null or not showing, so a second change while one is open shows nothing new.
     */
    private AlertDialog alertDialog;

    /**
     * Radio button id the user picked but that has not been applied yet. The check listener sets
     * it, and a dialog that reverts the selection sets it back to null. showConfirmDialog unboxes
     * it into int parameters, so it must be set before that method runs.
     */
    private Integer changeRadioButtonId;

    /** LinearLayout */
    private LinearLayout multi3_explanation;

    /** RadioButton */
    private RadioButton radioButtonMultiPointOff;
    /** RadioButton */
    private RadioButton radioButtonMultiPointOn;
    /** RadioButton */
    private RadioButton radioButtonMultiPointTriple;

    /** RadioGroup */
    private RadioGroup radioGroupMultiPoint;
    /** ImageView */
    private ImageView imageMultiPoint;
    /**
     * Kept so that dismissDeviceTalkingDialog can close the dialog that createDeviceTakingDialog
     * opened and drop the reference.
     */
    private AlertDialog deviceTakingDialog = null;

    /**
     * コンストラクタです。
     */
    public MultiPointFragmentZui() {

    }

    /**
     * コンストラクタと同等のメソッドです。
     * @return Fragment
     */
    public static Fragment getInstance(){
        // Returns a new instance with no arguments bundle on each call.
        return new MultiPointFragmentZui();
    }

    // 共通処理（Lifecycle）

    /**
     * onCreateView
     * @param inflater : LayoutInflater
     * @param container : ViewGroup
     * @param savedInstanceState : Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreateView:");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_multi_point_fragment_zui, container, false);
        return v;
    }

    /**
     * onActivityCreated
     * @param savedInstanceState : Bundle
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onActivityCreated:");

        super.onActivityCreated(savedInstanceState);

        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        baseActivity = (BaseActivity)getActivity();
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();

        // Either early return leaves the inflated layout with no initial check, no image update
        // and no listener, so taps on the radio buttons change nothing on the device.
        if (!PermissionManager.getInstance().isBluetoothPermission()){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onActivityCreated: Bluetooth Permission was denied.");
            return;
        }
        if (deviceMmi == null){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onActivityCreated:" + "deviceMmi is null");
            return;
        }

        // getViewItem must run first because the next calls use the fields it fills.
        // initRadioChecked runs before the listener is set, so the initial check() doesn't open
        // any dialog.
        getViewItem();            // 画面内オブジェクトの参照を取得
        initText();               // 文字列の初期値をセット
        initImage();        // 画像の初期値をセット
        initRadioChecked();
        setOnCheckedChangeListener();
    }

    /**
     * onStart
     * @return -
     */
    @Override
    public void onStart(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    /**
     * onResume
     * @return -
     */
    @Override
    public void onResume(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:");
        super.onResume();
    }

    /**
     * onPause
     * @return -
     */
    @Override
    public void onPause(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    /**
     * onStop
     * @return -
     */
    @Override
    public void onStop(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    /**
     * onDestroy
     * @return -
     */
    @Override
    public void onDestroy(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onDestroy:");

        super.onDestroy();

        // The flag is cleared before the permission check, so it is reset even without permission.
        // Only the clearing of the device object depends on permission.
        DataStore dataStore = new DataStore(getActivity());
        if (dataStore.isModeChanging()) {
            dataStore.setModeChanging(false);

            if (!PermissionManager.getInstance().isBluetoothPermission()){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onDestroy: Bluetooth Permission was denied.");
                return;
            }

            // action of connecting mode change was executed, but this app task killed, so cleared deviceMmi instance.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onDestroy : action of connecting mode change was executed, but this app task killed, so cleared deviceMmi instance.");
            DeviceManager.getInstance().clearDeviceMmi();
        }
    }

    // 自作関数

    /**
     * 画面内オブジェクトの参照を取得
     * @return -
     */
    private void getViewItem(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getViewItem:");

        // The ids are looked up in the activity's whole view hierarchy, not in this fragment's
        // view, so they must be unique there.
        imageMultiPoint        = baseActivity.findViewById(R.id.imageMultiPoint);            // ImageView (マルチポイントの画像)
        radioGroupMultiPoint   = baseActivity.findViewById(R.id.radioGroupMultiPoint);       // RadioGroup
        radioButtonMultiPointOff    = baseActivity.findViewById(R.id.radioButtonMultiPointOff);  // RadioButton
        radioButtonMultiPointOn     = baseActivity.findViewById(R.id.radioButtonMultiPointOn);
        radioButtonMultiPointTriple = baseActivity.findViewById(R.id.radioButtonMultiPointTriple);
        multi3_explanation = baseActivity.findViewById(R.id.multi3_explanation);
    }

    /**
     * 文字列の初期値をセット
     * @return -
     */
    private void initText(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initText:");

        TextView textMultiPointExplanatory = baseActivity.findViewById(R.id.textMultiPointExplanatory); // TextView (画面説明)

        // The two strings are joined with no separator, so any spacing must be inside the
        // resources.
        textMultiPointExplanatory.setText(getString(R.string.id_02653) +
                                          getString(R.string.id_02654));

        // LDACとマルチポイントが共存できない機種では説明を隠す
        if (!deviceMmi.isCoexistLDACandMultiAvailable()) {
            View description_1device = baseActivity.findViewById(R.id.description_1device);
            View description_2devices = baseActivity.findViewById(R.id.description_2devices);

            description_1device.setVisibility(View.GONE);
            description_2devices.setVisibility(View.GONE);
        }

        // For any model whose multipoint type is not TRIPLE, the triple radio button, its
        // explanation, its description and its separator line are hidden. The model id value is
        // passed on without a null check.
        if(Constants.getMultiPointType(deviceMmi.getModelId().getValue())!=
                Constants.MultiPointTypeEnum.TRIPLE){
            radioButtonMultiPointTriple.setVisibility(View.GONE);
            multi3_explanation.setVisibility(View.GONE);
            View description_3devices = baseActivity.findViewById(R.id.description_3devices);
            description_3devices.setVisibility(View.GONE);
            View line_3devices = baseActivity.findViewById(R.id.line_3devices);
            line_3devices.setVisibility(View.GONE);

        }

    }

    /**
     * 画像の初期値をセット
     * @return -
     */
    private void initImage(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initImage:");

        // A null id, meaning no device, no setting, or a value other than OFF, ON or TRIPLE,
        // leaves the layout's default image.
        Integer initRadioButtonId = getInitRadioButtonId();
        if(initRadioButtonId!=null){
            changeImage(initRadioButtonId);
        }
    }

    /**
     * ラジオグループの初期値をセット
     * @return -
     */
    private void initRadioChecked(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initRadioChecked:");

        Integer initRadioButtonId = getInitRadioButtonId();
        if(initRadioButtonId!=null){
            // The listener is not set yet during setup. When createDeviceTakingDialog's button
            // calls this later, the listener fires, but the id equals the reported one, so it only
            // updates the image.
            radioGroupMultiPoint.check(initRadioButtonId);
        }
    }

    /**
     * イメージの切り替え
     * @param id ラジオボタンID。
     */
    private void changeImage(Integer id){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeImage:");

        // id is unboxed when compared with each int getId(), so it must not be null. An id that
        // matches no button, such as the -1 that RadioGroup passes when the check is cleared,
        // leaves resId null and the image unchanged.
        Integer resId = null;
        // TWS models use the "pearing" illustrations, and every other model uses the "ovh" ones.
        // Each set has one-, two- and three-unit variants.
        if (Constants.isTws(deviceMmi.getModelId().getValue())) {
            if (id == radioButtonMultiPointOff.getId()) {
                resId = R.drawable.ill_multi_point_pearing_1unit;
            } else if (id == radioButtonMultiPointOn.getId()) {
                resId = R.drawable.ill_multi_point_pearing_2unit;
            } else if (id == radioButtonMultiPointTriple.getId()) {
                resId = R.drawable.ill_multi_point_pearing_3unit;
            }
        } else {
            if(id == radioButtonMultiPointOff.getId()){
                resId =  R.drawable.ill_multi_point_ovh_1unit;
            }else if(id == radioButtonMultiPointOn.getId()){
                resId =  R.drawable.ill_multi_point_ovh_2unit;
            }else if (id == radioButtonMultiPointTriple.getId()){
                resId = R.drawable.ill_multi_point_ovh_3unit;
            }
        }

        if(resId!=null){
            imageMultiPoint.setImageResource(resId);
        }
    }

    /**
     * OnCheckedChangeListener をセット
     * @return -
     */
    private void setOnCheckedChangeListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setOnCheckedChangeListener:");

        radioGroupMultiPoint.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setOnCheckedChangeListener: onCheckedChanged");
                changeImage(checkedId);

                // equals() against a null reported id is false, so every check goes to the dialogs
                // when the setting is unknown. Example: the device reports ON and the user taps
                // Off, so the ids differ and a dialog opens. When a dialog re-checks ON, the ids
                // match and nothing opens.
                if (!Integer.valueOf(checkedId).equals(getInitRadioButtonId())) {
                    changeRadioButtonId = checkedId;
                    Integer leAudioSetting = deviceMmi.getLeAudioSetting().getValue();
                    // With LE Audio on, choosing two or three devices shows only the LE Audio
                    // notice, while choosing Off skips it. Otherwise, whether a partner exists
                    // decides between the confirmation and the device-taking dialog.
                    if (leAudioSetting != null
                        && DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt() == leAudioSetting
                        && (checkedId == radioButtonMultiPointTriple.getId()
                            || checkedId == radioButtonMultiPointOn.getId())
                    ) {
                        showLEAudioConfirmDialog();
                    } else {
                        if (deviceMmi.isPartnerExist()) {
                            showConfirmDialog();
                        } else {
                            createDeviceTakingDialog();
                        }
                    }
                }
            }
        });
    }

    /**
     * 初期表示するラジオボタンのIDを返します。
     * @return ラジオボタンID。
     */
    private Integer getInitRadioButtonId() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getInitRadioButtonId:");

        /* インスタンス取得 */
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        // The device object is read fresh from DeviceManager, not from the field. The Integer
        // value is unboxed for each comparison with getInt().
        if (deviceMmi != null && deviceMmi.getMultiPointSetting() != null) {
            /* マルチポイント設定取得 */
            Integer multiPointSetting = deviceMmi.getMultiPointSetting().getValue();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getInitRadioButtonId: multiPointSetting was " + multiPointSetting);

            if (multiPointSetting != null) {
                /* マルチポイント設定 */
                if (multiPointSetting == DeviceMmiConstants.MULTI_POINT_OFF.getInt()) {            // OFF
                    return radioButtonMultiPointOff.getId();

                } else if (multiPointSetting == DeviceMmiConstants.MULTI_POINT_ON.getInt()) {    // ON
                    return radioButtonMultiPointOn.getId();

                }else if (multiPointSetting == DeviceMmiConstants.MULTI_POINT_TRIPLE.getInt()){
                    return radioButtonMultiPointTriple.getId();
                }
            }
        }

        // Reached for no device, no setting holder, a null value, or a value that is not OFF, ON
        // or TRIPLE.
        return null;
    }

    /**
     * 確認ダイアログを表示します。
     * @return -
     */
    private void showConfirmDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " showConfirmDialog:");

        if (baseActivity != null) {
            /* AlertDialogを生成 */
            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);

            /* builderに各種項目をセット */
            builder.setMessage(getConfirmDialogMessage(changeRadioButtonId));

            // Cancel drops the pending choice and re-checks the reported setting. That check()
            // fires the listener again, but the id now equals the reported one, so no new dialog
            // follows.
            builder.setNegativeButton(R.string.button_cancel, (dialog, which) -> {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MultiPointFragmentZui showConfirmDialog(): NegativeButton onClick.");

                changeRadioButtonId = null;

                Integer id = getInitRadioButtonId();
                if (id != null) {
                    radioGroupMultiPoint.check(id);
                    changeImage(id);
                }
            });

            // Partner existence is tested again because it may have changed while the dialog was
            // open. When it is gone, the device-taking dialog replaces the mode change.
            builder.setPositiveButton(R.string.button_ok, (dialog, which) -> {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MultiPointFragmentZui showConfirmDialog(): PositiveButton onClick.");

                if (deviceMmi.isPartnerExist())
                    showChangingDialog(getDeviceMmiConstants(changeRadioButtonId));
                else
                    createDeviceTakingDialog();
            });

            // The dialog cannot be dismissed by back or an outside touch, so the selection is only
            // left or reverted through a button.
            builder.setCancelable(false);

            /* AlertDialogを表示 */
            if (this.alertDialog == null || !this.alertDialog.isShowing()) {
                this.alertDialog = builder.create();
                this.alertDialog.show();
            }
        }
    }

    /**
     * 確認ダイアログのテキストメッセージを返します。
     * @param id ラジオボタンID。
     * @return 確認ダイアログのテキストメッセージ。
     */
    private String getConfirmDialogMessage(int id) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getConfirmDialogMessage:");

        // The message stays empty unless one of the branches below matches. Only the closing
        // string is appended afterwards.
        String message = "";

        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi != null) {
            DeviceMmiConstants a2dpOptionCodec = deviceMmi.getA2dpOptionCodec().getValue();
            // Spatial audio is read only when the unit version is VERSION4 or higher. Below that
            // it stays null, so the Dolby Atmos branch cannot match.
            DeviceMmiConstants currentSpatialAudio = Constants.UnitVersion.VERSION4.getValue()
                                               <= deviceMmi.getUnitVersion().getValue()
                                               ? deviceMmi.getSpatialAudio().getValue().getSpatialAudio()
                                               : null;

            // The branches are tried in this order. LDAC priority with two devices gives one of
            // two texts, depending on whether LDAC and multipoint can coexist. LDAC priority with
            // three devices gives its own text. A Dolby Atmos model with spatial audio on and
            // three devices gives the Dolby text. The Dolby check reads the model id from the
            // field, not from the local device object.
            if (a2dpOptionCodec == DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY && id == radioButtonMultiPointOn.getId()) {
                if (deviceMmi.isCoexistLDACandMultiAvailable()) {
                    message = getString(R.string.id_02221) + "\n\n" +
                              getString(R.string.id_02238) + "\n\n" +
                              getString(R.string.id_00988);
                } else {
                    message = getString(R.string.id_01003) + "\n\n" +
                              getString(R.string.id_00988);
                }
            } else if (a2dpOptionCodec == DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY && id == radioButtonMultiPointTriple.getId()) {
                    message = getString(R.string.id_02660) + "\n\n" +
                              getString(R.string.id_00988);
            } else if (Constants.hasDolbyAtmos(this.deviceMmi.getModelId().getValue())
                       && currentSpatialAudio == DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON
                       && id == radioButtonMultiPointTriple.getId()) {
                message = getString(R.string.id_02892) + "\n\n" +
                          getString(R.string.id_00988);
            }
        }

        // The closing string is always appended, so the dialog message is never empty.
        message += getString(R.string.id_01472);

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getConfirmDialogMessage: return was " + message + ".");
        return message;
    }

    /**
     * ラジオボタンIDからレガシーのコンスタントへ変換します。
     * @param id ラジオボタンID。
     * @return レガシーのコンスタント。
     */
    private DeviceMmiConstants getDeviceMmiConstants(int id) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getDeviceMmiConstants:");

        DeviceMmiConstants deviceMmiConstants = null;

        if (id == radioButtonMultiPointOff.getId()) {
            deviceMmiConstants = DeviceMmiConstants.MULTI_POINT_OFF;
        } else if (id == radioButtonMultiPointOn.getId()) {
            deviceMmiConstants = DeviceMmiConstants.MULTI_POINT_ON;
        } else if (id == radioButtonMultiPointTriple.getId()){
            deviceMmiConstants = DeviceMmiConstants.MULTI_POINT_TRIPLE;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getDeviceMmiConstants: return was " + deviceMmiConstants + ".");
        // Returns null when the id matches none of the three buttons.
        return deviceMmiConstants;
    }

    /**
     * 「モード切替中」と表示するインジケーターを表示します。
     * @param constants レガシーのコンスタント。
     * @return -
     */
    private void showChangingDialog(DeviceMmiConstants constants) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  this.getClass().getSimpleName() + " showChangingDialog(): ");

        ChangingIndicatorManager changingIndicatorManager = new ChangingIndicatorManager(baseActivity, getContext());

        // The indicator is shown before the request is sent below, so it is already up while the
        // mode change runs.
        changingIndicatorManager.showChangingDialog(baseActivity, false, false);

        // BT再接続が完了したかどうかを観測します。
        changingIndicatorManager.isReConnected.observe(baseActivity, (aBoolean) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MultiPointFragmentZui showChangingDialog(): aBoolean was " +
                    ((aBoolean != null) ? aBoolean.toString() : "null"));

            if (aBoolean != null && aBoolean == true) {

                /* モード切替中フラグを解除して保存 */
                DataStore dataStore = new DataStore(getContext());
                dataStore.setModeChanging(false);
                changingIndicatorManager.isReConnected.removeObservers(baseActivity);
            }
        });

        // このモードへの変更要求を送ります。
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi != null) {
            // The constant is null if the pending id matched no button. It is sent without a null
            // check.
            deviceMmi.setMultiPointSettingLib(constants);
        }
    }

    /**
     * Shows the notice that two- or three-device mode is unavailable while LE Audio is on. Its
     * single OK button reverts the selection to the reported setting, and nothing is sent to the
     * device.
     */
    private void showLEAudioConfirmDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " showLEAudioConfirmDialog:");

        if (baseActivity != null) {
            /* AlertDialogを生成 */
            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);

            /* builderに各種項目をセット */
            builder.setMessage(getString(R.string.id_02740) +
                               getString(R.string.id_02797));
            builder.setPositiveButton(R.string.button_ok, (dialog, which) -> {
                changeRadioButtonId = null;

                Integer id = getInitRadioButtonId();
                if (id != null) {
                    radioGroupMultiPoint.check(id);
                    changeImage(id);
                }

                dialog.dismiss();
            });

            builder.setCancelable(false);

            /* AlertDialogを表示 */
            if (this.alertDialog == null || !this.alertDialog.isShowing()) {
                this.alertDialog = builder.create();
                this.alertDialog.show();
            }
        }
    }

    /**
     * Shown when no partner device exists. Each call creates and shows a new dialog and replaces
     * the reference in deviceTakingDialog. It doesn't reset changeRadioButtonId.
     */
    private void createDeviceTakingDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " createDeviceTakingDialog:");

        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
            builder.setMessage(R.string.id_00983);
            builder.setPositiveButton(R.string.id_00022, (dialog, which) -> {
                // Re-checks the reported setting. When that setting is unknown, the user's
                // selection stays checked.
                initRadioChecked();
                dismissDeviceTalkingDialog();
            });
            builder.setCancelable(false);
            deviceTakingDialog = builder.create();
            deviceTakingDialog.show();
        } else
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " createDeviceTakingDialog: activity was null");
    }

    /**
     * Does nothing when no dialog is held. Nulling the field lets a later call open a fresh
     * dialog.
     */
    private void dismissDeviceTalkingDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " dismissDeviceTalkingDialog:");

        if (deviceTakingDialog != null) {
            deviceTakingDialog.dismiss();
            deviceTakingDialog = null;
        }
    }
}
