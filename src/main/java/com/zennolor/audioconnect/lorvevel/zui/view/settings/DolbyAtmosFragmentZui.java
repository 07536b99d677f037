/*
 * Shows the spatial audio on/off switch and the head-tracking on/off switch for the connected
 * device, and sends the chosen setting. The display follows the device: onResume observes
 * deviceMmi.getSpatialAudio() and redraws buttons, dimming, animation and explanation from each
 * reported value. A tap in onClick first rebuilds previous_spatial_audio from the current button
 * selection, then fills the shared spatialAudio payload and sends it through
 * deviceMmi.setSpatialAudioToLib. If no partner side is connected, it shows a waiting dialog and
 * registers a battery observer that replays the same action later. Turning spatial audio on passes
 * through pushDolbyAtmosOnButton, which may warn, ask for confirmation or refuse before anything
 * is sent, and then may show follow-up notices.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.SpatialAudio;
import com.zennolor.audioconnect.lorvevel.zui.view.MainBaseFragmentZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ChangingIndicatorManager;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.Objects;

/**
 * ドルビー画面
 */
public class DolbyAtmosFragmentZui extends MainBaseFragmentZui implements View.OnClickListener {

    /**
     * Inflated layout for this screen. Many helpers look up views through it on every call, so
     * they only work after onCreateView has run.
     */
    private View rootView;

    /**
     * Device state holder taken from DeviceManager in onCreateView. It supplies the LiveData this
     * screen observes and receives every setSpatialAudioToLib call.
     */
    private DeviceMmi deviceMmi;
    private TextView dolby_tracking_titleDescription;
    private TextView dolby_tracking_offDescription;
    private TextView dolby_tracking_onDescription;
    private LottieAnimationView movie;
    private FrameLayout dolby_atmos_offButton;
    private FrameLayout dolby_atmos_onButton;
    private FrameLayout dolby_tracking_offButton;
    private FrameLayout dolby_tracking_onButton;
    private View dolby_tracking_switch;
    /**
     * LiveData for the device's spatial audio state, fetched and observed again in each onResume.
     */
    private MutableLiveData<SpatialAudio> dolbyAtmosSetting;
    private BaseActivity baseActivity;
    /**
     * Set in onClick to the same object as spatialAudio, not a copy, so later setAll calls on
     * spatialAudio also change what it reports. showChangingDialog reads it to choose between the
     * off path and the on path.
     */
    private SpatialAudio selected_spatial_audio;
    /**
     * State before the current tap, rebuilt from the button selection at the start of onClick.
     * noChangeButtonSelect uses it to restore the screen, and sendOn takes its head-tracking value
     * from it.
     */
    private SpatialAudio previous_spatial_audio;
    /**
     * Waiting dialog shown when only one side is connected. It is kept so that either the battery
     * observer or the dialog's own button can dismiss it.
     */
    private AlertDialog dolby_atmos_batteryDialog = null;
    /**
     * Codec option read fresh on each tap and handed to showChangeModeInfoDialog as its status.
     */
    private DeviceMmiConstants a2dpOptionCodec;
    private String explaination;
    /**
     * The one payload object reused for every send. It is created in onCreateView, and each send
     * path overwrites both of its values with setAll before sending.
     */
    private SpatialAudio spatialAudio;
    /**
     * Read in showChangeModeInfoDialog to check for the three-device multi-point setting.
     */
    private MutableLiveData<Integer> multiPointSetting;//マルチポイントの接続台数設定の値
    /**
     * Warning text built by showChangeModeInfoDialog. A non-null value also tells
     * showChangingDialog to show the reconnect indicator first.
     */
    private String message;//ダイアログ用のメッセージ
    /**
     * The most recently built alert. createNoticeDialog dismisses it if it is still showing, and
     * its dismiss listener sets it back to null.
     */
    private AlertDialog dialog;
    /**
     * Set once in onCreateView by isHasLdac. It stays false if the model id is not known at that
     * moment.
     */
    private boolean hasLdac = false; //LDAC対応機種かどうかフラグ

    /**
     * Battery LiveData and its observer are kept as fields so that removeBatteryObserver detaches
     * exactly the instance that setBatteryObserver registered.
     */
    private MutableLiveData<Integer> battery;
    private Observer<Integer> batteryObserver;
    private DeviceMmiConstants multiPoint;

    /**
     * Alpha for the head-tracking controls while spatial audio is on.
     */
    private static final float ALPHA_ENABLE = 1.0f;

    /**
     * Alpha for the dimmed head-tracking controls while spatial audio is off.
     */
    private static final float ALPHA_DISABLE = 0.4f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        // attachToRoot is false because the fragment returns this view for the framework to
        // attach.
        rootView = inflater.inflate(R.layout.fragment_dolby_atmos_fragment_zui, container, false);

        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);

        // The head-tracking block is a container, so its title and labels are looked up inside it
        // rather than in rootView.
        dolby_tracking_switch = rootView.findViewById(R.id.dolby_tracking);
        ((TextView) dolby_tracking_switch.findViewById(R.id.tracking_off)).setText(
                getString(R.string.id_00028));
        ((TextView) dolby_tracking_switch.findViewById(R.id.tracking_on)).setText(
                getString(R.string.id_02235));

        //空間オーディオ切替ON_OFFボタン登録
        dolby_atmos_offButton = rootView.findViewById(R.id.dolby_atmos_off_button);
        // Each of the four buttons routes to onClick, which tells them apart by view id.
        dolby_atmos_offButton.setOnClickListener(this);
        dolby_atmos_onButton = rootView.findViewById(R.id.dolby_atmos_on_button);
        dolby_atmos_onButton.setOnClickListener(this);

        dolby_tracking_offButton = rootView.findViewById(R.id.dolby_tracking_off_button);
        dolby_tracking_offButton.setOnClickListener(this);
        dolby_tracking_onButton = rootView.findViewById(R.id.dolby_tracking_on_button);
        dolby_tracking_onButton.setOnClickListener(this);

        dolby_tracking_titleDescription = dolby_tracking_switch.findViewById(R.id.title);
        dolby_tracking_offDescription = dolby_tracking_switch.findViewById(R.id.tracking_off);
        dolby_tracking_onDescription = dolby_tracking_switch.findViewById(R.id.tracking_on);
        movie = rootView.findViewById(R.id.imageSpatialAudio);
        // Must be assigned before isHasLdac runs, because that method reads deviceMmi.
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        isHasLdac();
        // Single payload instance reused by every send method.
        spatialAudio = new SpatialAudio();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setOnBackPressedCallBack and the dialog helpers rely on this cast activity.
        baseActivity = (BaseActivity) getActivity();
        setOnBackPressedCallBack();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_infomation, menu);
        // Shows the information item that onOptionsItemSelected handles.
        menu.findItem(R.id.item_infomation).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int i = item.getItemId();
        if (i == R.id.item_infomation) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onOptionsItemSelected item_information:");
            // Opens the settings activity on the spatial audio introduction page; returning true
            // marks the menu item as consumed.
            startSettingActivity(R.string.pref_introduce_dolby_atmos_zui);
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        // Rebuilds the pre-tap state from the button selection. For example, off selected with
        // tracking-on selected gives OFF/ON. If the off button is selected but neither tracking
        // button is, a default SpatialAudio is stored. If the on button is selected without a
        // tracking selection, no branch matches and previous_spatial_audio keeps its value from
        // the last call.
        SpatialAudio currentSpatialAudio = new SpatialAudio();
        if (dolby_atmos_offButton.isSelected()) {//ドルビーアトモスOFF
            if (dolby_tracking_offButton.isSelected()) {
                currentSpatialAudio.setAll(DeviceMmiConstants.SPATIAL_AUDIO_MODE_OFF, DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF);
            } else if (dolby_tracking_onButton.isSelected()) {
                currentSpatialAudio.setAll(DeviceMmiConstants.SPATIAL_AUDIO_MODE_OFF, DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON);
            }
            //現在の選択状態で情報を置き換え
            previous_spatial_audio = currentSpatialAudio;
        } else if (dolby_atmos_onButton.isSelected() && dolby_tracking_offButton.isSelected()) {//ドルビーアトモスONとヘッドトラッキングOFF
            currentSpatialAudio.setAll(DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON, DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF);
            previous_spatial_audio = currentSpatialAudio;
        } else if (dolby_atmos_onButton.isSelected() && dolby_tracking_onButton.isSelected()) {//ドルビーアトモスONとヘッドトラッキングON
            currentSpatialAudio.setAll(DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON, DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON);
            previous_spatial_audio = currentSpatialAudio;
        }

        // The codec option is read at tap time so that any dialog shown from this tap uses the
        // current value.
        a2dpOptionCodec = DeviceManager.getInstance().getDeviceMmi().getA2dpOptionCodec().getValue();
        Integer leAudioSetting = deviceMmi.getLeAudioSetting().getValue();//LE_Audio の接続設定の値
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onClick:getA2dpOptionCodec: " + a2dpOptionCodec);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onClick:getSpatialAudio: " + previous_spatial_audio.getSpatialAudio());
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onClick:getHeadTracking: " + previous_spatial_audio.getHeadTracking());
        // Each branch acts only when the tapped value differs from the previous state, so tapping
        // the choice that is already active does nothing.
        int id = view.getId();
        if (id == R.id.dolby_atmos_off_button) {//ドルビーアトモスOFF
            //OFFボタンが前回の状態と異なる場合
            if (previous_spatial_audio.getSpatialAudio() != DeviceMmiConstants.SPATIAL_AUDIO_MODE_OFF) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onClick:Change SPATIAL_AUDIO_MODE_OFF");

                //選択OFFボタン変更
                rootView.findViewById(R.id.dolby_atmos_off_button).setSelected(true);
                rootView.findViewById(R.id.dolby_atmos_on_button).setSelected(false);
                switchDolbyAtmosOnOffButton(false);

                //ドルビーアトモスOFFの部品は動かせるようにする
                dolbyAtmosOffIsClickableDolbyIcon(true);
                //ドルビーアトモスONの部品は動かせないようにする
                dolbyAtmosOffIsClickableTrackingIcon(false);

                //ドルビーアトモスONの部品の色を薄くする
                dolby_tracking_titleDescription.setAlpha(ALPHA_DISABLE);
                dolby_tracking_offDescription.setAlpha(ALPHA_DISABLE);
                dolby_tracking_onDescription.setAlpha(ALPHA_DISABLE);
                dolby_tracking_switch.setAlpha(ALPHA_DISABLE);

                //送信用データを格納
                spatialAudio.setAll(DeviceMmiConstants.SPATIAL_AUDIO_MODE_OFF, previous_spatial_audio.getHeadTracking());

                //選択したデータを格納
                selected_spatial_audio = spatialAudio;

                //片側だけの接続か両側の接続かの判定
                if (deviceMmi.isPartnerExist()) {
                    sendOff();//両側の場合、即時反映
                } else {
                    showConfirmDialog();//片側の場合、ボタン操作の制限を掛ける
                    setBatteryObserver(view.getId(), leAudioSetting);
                }
            }
        } else if (id == R.id.dolby_atmos_on_button) {
            //ONボタンが前回の状態と異なる場合
            if (previous_spatial_audio.getSpatialAudio() != DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onClick:Change SPATIAL_AUDIO_MODE_ON");

                //選択ONボタン変更
                rootView.findViewById(R.id.dolby_atmos_off_button).setSelected(false);
                rootView.findViewById(R.id.dolby_atmos_on_button).setSelected(true);
                switchDolbyAtmosOnOffButton(true);

                //ドルビーアトモスONの部品の色を濃くする
                dolby_tracking_titleDescription.setAlpha(ALPHA_ENABLE);
                dolby_tracking_offDescription.setAlpha(ALPHA_ENABLE);
                dolby_tracking_onDescription.setAlpha(ALPHA_ENABLE);
                dolby_tracking_switch.setAlpha(ALPHA_ENABLE);
                //全ボタンを操作可能にする
                dolbyAtmosIsClickableAllIcon(true);

                //送信用データを格納
                spatialAudio.setAll(DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON, previous_spatial_audio.getHeadTracking());
                //選択したデータを格納
                selected_spatial_audio = spatialAudio;

                //片側だけの接続か両側の接続かの判定
                if (deviceMmi.isPartnerExist()) {
                    // Turning on is not sent directly; pushDolbyAtmosOnButton first checks the LE
                    // audio setting and may warn, ask for confirmation or refuse.
                    pushDolbyAtmosOnButton(leAudioSetting);//両側の場合、即時反映
                } else {
                    showConfirmDialog();//片側の場合、ボタン操作の制限を掛ける
                    setBatteryObserver(view.getId(), leAudioSetting);
                }
            }
        } else if (id == R.id.dolby_tracking_off_button) {
            //ヘッドトラッキングが前回の状態と異なる場合
            if (previous_spatial_audio.getHeadTracking() != DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onClick:Change HEAD_TRACKING_MODE_OFF");

                //送信用データを格納
                spatialAudio.setAll(DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON, DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF);
                //選択したデータを格納
                selected_spatial_audio = spatialAudio;

                //片側だけの接続か両側の接続かの判定
                if (deviceMmi.isPartnerExist()) {
                    sendTracking_off();//両側の場合、即時反映
                } else {
                    showConfirmDialog();//片側の場合、ボタン操作の制限を掛ける
                    setBatteryObserver(view.getId(), leAudioSetting);
                }
                // Re-enables both switches after a tracking change, whichever path was taken
                // above.
                dolbyAtmosIsClickableAllIcon(true);
            }
        } else if (id == R.id.dolby_tracking_on_button) {
            //ヘッドトラッキングが前回の状態と異なる場合
            if (previous_spatial_audio.getHeadTracking() != DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onClick:Change HEAD_TRACKING_MODE_ON");

                //送信用データを格納
                spatialAudio.setAll(DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON, DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON);
                //選択したデータを格納
                selected_spatial_audio = spatialAudio;

                //片側だけの接続か両側の接続かの判定
                if (deviceMmi.isPartnerExist()) {
                    sendTracking_on();//両側の場合、即時反映
                } else {
                    showConfirmDialog();//片側の場合、ボタン操作の制限を掛ける
                    setBatteryObserver(view.getId(), leAudioSetting);
                }
                dolbyAtmosIsClickableAllIcon(true);
            }
        }
    }

    /**
     * 画面が表示された時に呼ばれる
     * 空間オーディオ設定の監視を登録
     */
    @Override
    public void onResume() {
        super.onResume();
        dolbyAtmosSetting = deviceMmi.getSpatialAudio();
        // The observer is registered only once the model id is known; otherwise the screen keeps
        // its initial layout until a later resume.
        if (deviceMmi != null && deviceMmi.getModelId().getValue() != null) {
            // Redraws the whole screen from each value the device reports. For OFF, it marks the
            // remembered tracking button, then dims and locks the tracking controls. For any other
            // spatial audio value, it shows the tracking-off or tracking-on explanation and
            // unlocks everything.
            dolbyAtmosSetting.observe(this, dolbyAtmos -> {
                //ドルビーアトモスOFF
                if (dolbyAtmos.getSpatialAudio() == DeviceMmiConstants.SPATIAL_AUDIO_MODE_OFF) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Dolby空間オーディオOFFのとき");
                    switchDolbyAtmosOnOffButton(false);
                    //受け取ったデータを格納
                    if (dolbyAtmos.getHeadTracking() == DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF) {
                        dolby_tracking_offButton.setSelected(true);
                        dolby_tracking_onButton.setSelected(false);
                    } else if (dolbyAtmos.getHeadTracking() == DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON) {
                        dolby_tracking_offButton.setSelected(false);
                        dolby_tracking_onButton.setSelected(true);
                    }
                    // Called after the tracking selection is set, so the remembered tracking
                    // choice stays visible while setOff dims and locks it.
                    setOff();
                    //ドルビーアトモスOFFの部品は動かせるようにする
                    dolbyAtmosOffIsClickableDolbyIcon(true);
                    //ドルビーアトモスONの部品は動かせないようにする
                    dolbyAtmosOffIsClickableTrackingIcon(false);
                    //ドルビーアトモスONの部品の色を薄くする
                    dolby_tracking_titleDescription.setAlpha(ALPHA_DISABLE);
                    dolby_tracking_offDescription.setAlpha(ALPHA_DISABLE);
                    dolby_tracking_onDescription.setAlpha(ALPHA_DISABLE);
                    dolby_tracking_switch.setAlpha(ALPHA_DISABLE);
                } else {
                    // Every spatial audio value other than OFF is drawn as on.
                    switchDolbyAtmosOnOffButton(true);
                    //ドルビーアトモスON
                    if (dolbyAtmos.getHeadTracking() == DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF) {
                        setTracking_off();
                        dolbyAtmosIsClickableAllIcon(true);
                        //ドルビーアトモスONの部品の色を濃くする
                        dolby_tracking_titleDescription.setAlpha(ALPHA_ENABLE);
                        dolby_tracking_offDescription.setAlpha(ALPHA_ENABLE);
                        dolby_tracking_onDescription.setAlpha(ALPHA_ENABLE);
                        dolby_tracking_switch.setAlpha(ALPHA_ENABLE);
                    } else {
                        setTracking_on();
                        dolbyAtmosIsClickableAllIcon(true);
                        //ドルビーアトモスONの部品の色を濃くする
                        dolby_tracking_titleDescription.setAlpha(ALPHA_ENABLE);
                        dolby_tracking_offDescription.setAlpha(ALPHA_ENABLE);
                        dolby_tracking_onDescription.setAlpha(ALPHA_ENABLE);
                        dolby_tracking_switch.setAlpha(ALPHA_ENABLE);
                    }
                }
            });
        }
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop");
        super.onStop();
    }

    /**
     * 物理 Back キー用のコールバックを登録
     */
    private void setOnBackPressedCallBack() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setOnBackPressedCallBack:");
        if (baseActivity != null) {
            // Tied to this fragment's lifecycle. Back finishes the whole activity instead of
            // popping the fragment.
            baseActivity.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    baseActivity.finish();
                }
            });
        }
    }

    /**
     * Builds an optional warning before turning spatial audio on. With no warning, it goes
     * straight to showChangingDialog. With a warning, it shows a confirmation: OK continues with
     * showChangingDialog, and Cancel restores the previous buttons through noChangeButtonSelect
     * without sending.
     */
    private void showChangeModeInfoDialog(DeviceMmiConstants status) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showChangeModeInfoDialog: " + status);
        if (getActivity() != null) {

            // Reset on each call because message is a field that showChangingDialog also reads.
            message = null;
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showChangeModeInfoDialog: LDAC対応機種フラグ" + hasLdac);
            //LDAC対応機種かチェック
            if (hasLdac) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showChangeModeInfoDialog: LDAC対応機種である");
                //音質優先を選択しているか？
                if (DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY.equals(status)) {
                    message = getString(R.string.id_02889) + "\n\n" + getString(R.string.id_00988) + getString(R.string.id_01472) + "\n\n";
                }
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showChangeModeInfoDialog: message" + message);
            }

            //マルチポイントの3台の設定をしているか？
            multiPointSetting = DeviceManager.getInstance().getDeviceMmi().getMultiPointSetting();
            // Checked after the codec case and assigned over it, so when both conditions hold,
            // only the multi-point text is shown.
            if (DeviceMmiConstants.MULTI_POINT_TRIPLE.getInt() == multiPointSetting.getValue()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showChangeModeInfoDialog: マルチポイントの接続台数が3台");
                message = getString(R.string.id_02890) + "\n\n" + getString(R.string.id_00988) + getString(R.string.id_01472) + "\n\n";
            }


            if (message == null) {
                showChangingDialog(status);
            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
                builder.setMessage(message);

                builder.setPositiveButton(R.string.button_ok, (dialogInterface, i) -> {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showChangeModeInfoDialog: change");
                    showChangingDialog(status);

                });

                builder.setNegativeButton(R.string.button_cancel, (dialogInterface, i) -> {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showChangeModeInfoDialog: cancel");
                    noChangeButtonSelect();
                });

                // Not cancellable, so the user must choose either OK or Cancel.
                builder.setCancelable(false);
                dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * Sends the selected state and then runs the follow-up dialogs. When a warning message was
     * set, a reconnect indicator is shown first, and the follow-ups wait until isReConnected
     * reports true. Otherwise they run immediately.
     */
    private void showChangingDialog(DeviceMmiConstants status) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showChangingDialog: ");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "spatialAudio: " + selected_spatial_audio.getSpatialAudio());

        if (getActivity() != null) {
            //選択したデータにより送信
            if (selected_spatial_audio.getSpatialAudio() == DeviceMmiConstants.SPATIAL_AUDIO_MODE_OFF) {
                setOff();
                sendOff();
            } else if (selected_spatial_audio.getSpatialAudio() == DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON) {
                setOn();
                sendOn();
            }
            // Holds the flags that decide whether the one-time dialogs still appear.
            DataStore dataStore = new DataStore(MyApplication.getAppContext());
            if (message != null) {
                //プロトコル変更のダイアログ
                ChangingIndicatorManager changingIndicatorManager = new ChangingIndicatorManager(baseActivity, getContext());
                changingIndicatorManager.showChangingDialog(getActivity(), false, false);
                // Observed with the view lifecycle owner, so the callback stops when this view is
                // destroyed.
                changingIndicatorManager.isReConnected.observe(getViewLifecycleOwner(), reConnected -> {
                    if (reConnected != null && reConnected.equals(true)) {

                        // Shown only when the phone has a matching decoder and the stored flag is
                        // not yet set. The checkbox state is saved as that flag, so checking it
                        // suppresses the dialog on later changes.
                        if (isDolbyDevice() && !dataStore.isDolbyAtmosDialogDisplayed()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this.baseActivity, R.style.AlertDialogStyle);
                            View view = LayoutInflater.from(this.baseActivity)
                                    .inflate(R.layout.dialog_forever_not_print, null);
                            //レイアウトの設定
                            builder.setView(view);
                            //メッセージの設定
                            TextView txt = view.findViewById(R.id.message);
                            txt.setText(R.string.id_02891);
                            final CheckBox cb = view.findViewById(R.id.checkbox);
                            //はいの処理
                            builder.setPositiveButton(R.string.id_00022,(dialog1, which) -> {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showChangingDialog: チェックを押下したか" + cb.isChecked());
                                dataStore.setDolbyAtmosDialogDisplayed(cb.isChecked());
                                // The notice dialog follows once the user confirms the decoder
                                // dialog.
                                createNoticeDialog();
                            });

                            builder.setCancelable(false);
                            dialog = builder.create();
                            dialog.show();
                        } else {
                            createNoticeDialog();
                        }
                    }
                });
                // Cleared right after the observer is registered; the observer's callback does not
                // read message.
                message = null;
            } else {
                // Same flow as the reconnect case, but it runs immediately because no protocol
                // change is expected.
                if (isDolbyDevice() && !dataStore.isDolbyAtmosDialogDisplayed()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.baseActivity, R.style.AlertDialogStyle);
                    View view = LayoutInflater.from(this.baseActivity)
                            .inflate(R.layout.dialog_forever_not_print, null);
                    //レイアウトの設定
                    builder.setView(view);
                    //メッセージの設定
                    TextView txt = view.findViewById(R.id.message);
                    txt.setText(R.string.id_02891);
                    final CheckBox cb = view.findViewById(R.id.checkbox);
                    //はいの処理
                    builder.setPositiveButton(R.string.id_00022,(dialog1, which) -> {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showChangingDialog: チェックを押下したか" + cb.isChecked());
                        dataStore.setDolbyAtmosDialogDisplayed(cb.isChecked());
                        createNoticeDialog();
                    });

                    builder.setCancelable(false);
                    dialog = builder.create();
                    dialog.show();
                } else {
                    createNoticeDialog();
                }
            }
        }
    }

    /**
     * Sends spatialAudio exactly as the caller filled it. For the off button, that is OFF with the
     * previous head-tracking value.
     */
    private void sendOff() {
        deviceMmi.setSpatialAudioToLib(spatialAudio);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " sendOff");
    }

    /**
     * Rebuilds the payload as ON with the head-tracking value recorded before the tap, then sends
     * it.
     */
    private void sendOn() {
        spatialAudio.setAll(DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON, previous_spatial_audio.getHeadTracking());
        deviceMmi.setSpatialAudioToLib(spatialAudio);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " sendOn");
    }

    /**
     * Forces spatial audio ON with tracking off, whatever the payload held before.
     */
    private void sendTracking_off() {
        spatialAudio.setAll(DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON, DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF);
        deviceMmi.setSpatialAudioToLib(spatialAudio);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " sendTracking_off");
    }

    /**
     * Forces spatial audio ON with tracking on, whatever the payload held before.
     */
    private void sendTracking_on() {
        spatialAudio.setAll(DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON, DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON);
        deviceMmi.setSpatialAudioToLib(spatialAudio);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " sendTracking_on");
    }

    /**
     * Leaves hasLdac unchanged unless deviceMmi, its model id LiveData and that LiveData's value
     * are all present.
     */
    public void isHasLdac() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isHasLdac ");
        if (deviceMmi != null && deviceMmi.getModelId() != null && deviceMmi.getModelId().getValue() != null) {
            hasLdac = Constants.hasCodecLDAC(deviceMmi.getModelId().getValue());
        }
    }

    /**
     * Updates only the screen and sends nothing. It selects off, locks and dims the tracking
     * controls, and plays the off animation with its explanation.
     */
    private void setOff() {
        //選択のボタン背景の操作
        rootView.findViewById(R.id.dolby_atmos_off_button).setSelected(true);
        rootView.findViewById(R.id.dolby_atmos_on_button).setSelected(false);
        switchDolbyAtmosOnOffButton(false);

        //ヘッドトラッキングボタン操作の無効化
        dolby_tracking_offButton.setClickable(false);
        dolby_tracking_onButton.setClickable(false);
        //無効化したボタンの色の変更
        dolby_tracking_titleDescription.setAlpha(ALPHA_DISABLE);
        dolby_tracking_offDescription.setAlpha(ALPHA_DISABLE);
        dolby_tracking_onDescription.setAlpha(ALPHA_DISABLE);
        dolby_tracking_switch.setAlpha(ALPHA_DISABLE);

        //説明欄の設定
        movie.setAnimation(R.raw.anime_spatial_audio_off);
        movie.playAnimation();
        ((TextView) rootView.findViewById(R.id.expalain)).setText(R.string.id_02880);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setOff");
    }

    /**
     * Updates only the screen. It changes neither the animation nor the explanation, which
     * setTracking_off and setTracking_on set.
     */
    private void setOn() {
        //選択のボタン背景の操作
        rootView.findViewById(R.id.dolby_atmos_off_button).setSelected(false);
        rootView.findViewById(R.id.dolby_atmos_on_button).setSelected(true);
        switchDolbyAtmosOnOffButton(true);

        //ヘッドトラッキングボタン操作の有効化
        dolby_tracking_offButton.setClickable(true);
        dolby_tracking_onButton.setClickable(true);
        //有効化したボタンの色の変更
        dolby_tracking_titleDescription.setAlpha(ALPHA_ENABLE);
        dolby_tracking_offDescription.setAlpha(ALPHA_ENABLE);
        dolby_tracking_onDescription.setAlpha(ALPHA_ENABLE);
        dolby_tracking_switch.setAlpha(ALPHA_ENABLE);

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setOn");
    }

    /**
     * Marks spatial audio on with tracking off. Clickability and alpha are left to the caller.
     */
    private void setTracking_off() {
        //選択のボタン背景の操作
        rootView.findViewById(R.id.dolby_atmos_off_button).setSelected(false);
        rootView.findViewById(R.id.dolby_atmos_on_button).setSelected(true);

        dolby_tracking_offButton.setSelected(true);
        dolby_tracking_onButton.setSelected(false);

        //説明欄の設定
        movie.setAnimation(R.raw.anime_spatial_audio_dolby_off);
        movie.playAnimation();
        // Two strings joined by a newline; setTracking_on joins its three strings with no
        // separator.
        explaination = getString(R.string.id_02881) + "\n" +
                getString(R.string.id_02882);
        ((TextView) rootView.findViewById(R.id.expalain)).setText(explaination);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setTracking_off");
    }

    private void setTracking_on() {
        //選択のボタン背景の操作
        rootView.findViewById(R.id.dolby_atmos_off_button).setSelected(false);
        rootView.findViewById(R.id.dolby_atmos_on_button).setSelected(true);

        dolby_tracking_offButton.setSelected(false);
        dolby_tracking_onButton.setSelected(true);

        //説明欄の設定
        movie.setAnimation(R.raw.anime_spatial_audio_dolby_on);
        movie.playAnimation();
        explaination = getString(R.string.id_02881)
                + getString(R.string.id_02884)
                + getString(R.string.id_02885);
        ((TextView) rootView.findViewById(R.id.expalain)).setText(explaination);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setTracking_on");
    }

    /**
     * Restores the screen to previous_spatial_audio after a cancel, a refusal or a battery wait
     * that was given up. Nothing is sent to the device.
     */
    private void noChangeButtonSelect() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " noChangeButtonSelect");
        //もとのステータスが、OFFの場合
        if (previous_spatial_audio.getSpatialAudio() == DeviceMmiConstants.SPATIAL_AUDIO_MODE_OFF) {
            setOff();
            rootView.findViewById(R.id.dolby_atmos_off_button).setSelected(true);
            rootView.findViewById(R.id.dolby_atmos_on_button).setSelected(false);

            dolby_atmos_offButton.setSelected(true);
            dolby_atmos_onButton.setSelected(false);

            //ドルビーアトモスOFFの部品は動かせるようにする
            dolbyAtmosOffIsClickableDolbyIcon(true);
            //ドルビーアトモスONの部品は動かせないようにする
            dolbyAtmosOffIsClickableTrackingIcon(false);

            //ドルビーアトモスONの部品の色を薄くする
            dolby_tracking_titleDescription.setAlpha(ALPHA_DISABLE);
            dolby_tracking_offDescription.setAlpha(ALPHA_DISABLE);
            dolby_tracking_onDescription.setAlpha(ALPHA_DISABLE);
            dolby_tracking_switch.setAlpha(ALPHA_DISABLE);

        } else {//もとのステータスが、OFFでない場合

            setOn();
            rootView.findViewById(R.id.dolby_atmos_off_button).setSelected(false);
            rootView.findViewById(R.id.dolby_atmos_on_button).setSelected(true);

            dolby_atmos_offButton.setSelected(false);
            dolby_atmos_onButton.setSelected(true);

            //ヘッドトラッキングの設定
            if (previous_spatial_audio.getHeadTracking() == DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF) {
                setTracking_off();
            } else if (previous_spatial_audio.getHeadTracking() == DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON) {
                setTracking_on();
            }

            //全ての部品を動かせるようにする
            dolbyAtmosIsClickableAllIcon(true);
            //ドルビーアトモスONの部品の色を濃くする
            dolby_tracking_titleDescription.setAlpha(ALPHA_ENABLE);
            dolby_tracking_offDescription.setAlpha(ALPHA_ENABLE);
            dolby_tracking_onDescription.setAlpha(ALPHA_ENABLE);
            dolby_tracking_switch.setAlpha(ALPHA_ENABLE);
        }
    }

    /**
     * Shown instead of sending when the LE audio setting is on. Its single OK button restores the
     * previous buttons and clears message, so spatial audio is not turned on.
     */
    private void showNoChangeModeInfoDialog() {
        if (getActivity() != null) {
            message = getString(R.string.id_02894) + getString(R.string.id_02797);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    noChangeButtonSelect();
                    message = null;
                }
            });
            builder.setCancelable(false);
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Locks or unlocks only the spatial audio on/off pair.
     */
    private void dolbyAtmosOffIsClickableDolbyIcon(boolean clickStatus) {
        dolby_atmos_offButton.setClickable(clickStatus);
        dolby_atmos_onButton.setClickable(clickStatus);

    }

    /**
     * Locks or unlocks only the head-tracking pair.
     */
    private void dolbyAtmosOffIsClickableTrackingIcon(boolean clickStatus) {
        dolby_tracking_offButton.setClickable(clickStatus);
        dolby_tracking_onButton.setClickable(clickStatus);

    }

    /**
     * Locks or unlocks both pairs together.
     */
    private void dolbyAtmosIsClickableAllIcon(boolean clickStatus) {
        dolby_atmos_offButton.setClickable(clickStatus);
        dolby_atmos_onButton.setClickable(clickStatus);

        dolby_tracking_offButton.setClickable(clickStatus);
        dolby_tracking_onButton.setClickable(clickStatus);
    }

    /**
     * バッテリー切れ時のダイアログ
     */
    private void showConfirmDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showConfirmDialog:");
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
            builder.setMessage(R.string.id_00983);
            builder.setNegativeButton(R.string.id_00023, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    noChangeButtonSelect();
                    dismissDeviceTalkingDialog();
                }
            });
            builder.setCancelable(false);

            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs on every dismissal, so the pending action cannot be replayed after the
                    // dialog closes.
                    removeBatteryObserver();
                }
            });
            dolby_atmos_batteryDialog = builder.create();
            dolby_atmos_batteryDialog.show();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showConfirmDialog: activity was null");
        }
    }

    /**
     * Watches the battery of the side opposite the agent (left when the agent is the right device)
     * and replays the tapped action when it reports a positive level. For example, a reported 0
     * keeps waiting, and a later 60 dismisses the dialog and sends. The status parameter receives
     * the LE audio setting taken at tap time.
     */
    private void setBatteryObserver(int id, int status) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setBatteryObserver:");
        battery = deviceMmi.getBattery(deviceMmi.isAgentRightDevice() ? DeviceMmiConstants.DEVICE_LEFT : DeviceMmiConstants.DEVICE_RIGHT);
        batteryObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                //余寿命を受け取ったら、有効化
                if (integer != null && integer > 0) {
                    dismissDeviceTalkingDialog();
                    // The view id recorded at tap time chooses which send runs, so the replayed
                    // action matches the original tap.
                    if (id == R.id.dolby_atmos_off_button) {
                        sendOff();
                    } else if (id == R.id.dolby_atmos_on_button) {
                        pushDolbyAtmosOnButton(status);
                    } else if (id == R.id.dolby_tracking_off_button) {
                        sendTracking_off();
                    } else if (id == R.id.dolby_tracking_on_button) {
                        sendTracking_on();
                    }
                }
            }
        };
        // Observed with the activity as owner, so the observer can outlive this view; it is
        // detached through the dialog's dismiss listener.
        battery.observe(baseActivity, batteryObserver);
    }

    /**
     * Dismissing first triggers the dialog's dismiss listener, which removes the battery observer,
     * before the field is cleared.
     */
    private void dismissDeviceTalkingDialog() {
        dolby_atmos_batteryDialog.dismiss();
        dolby_atmos_batteryDialog = null;
    }

    private void removeBatteryObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " removeBatteryObserver:");
        // Guarded because the dialog can be dismissed before any observer has been stored.
        if (battery != null && batteryObserver != null) {
            battery.removeObserver(batteryObserver);
        }
    }

    /**
     * Handles turning spatial audio on. If the LE audio setting is off, or the device has no LE
     * audio, it continues to the warning and confirmation flow with the current codec option. If
     * the setting is on, it shows the refusal dialog. For any other value, nothing is shown or
     * sent.
     */
    private void pushDolbyAtmosOnButton(int status) {
        //LE_AudioがOFFかLEオーディオ対応機種でない場合
        if (status == DeviceMmiConstants.LE_AUDIO_SETTING_OFF.getInt() || !deviceMmi.hasLeAudio()) {
            showChangeModeInfoDialog(a2dpOptionCodec);
        } else if (status == DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt()) {//LE_AudioがONの場合
            showNoChangeModeInfoDialog();
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " pushTrackingOffButton: LE_Audio " + status);
    }

    /**
     * 設定画面起動
     *
     * @param id 表示する設定画面のキー
     */
    private void startSettingActivity(int id) {

        // The preference key passed is the string resource id, which SettingBaseActivityZui reads
        // from the PREFERENCE_KEY extra.
        Intent intent = new Intent(this.baseActivity, SettingBaseActivityZui.class);
        intent.putExtra("PREFERENCE_KEY", id);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.baseActivity.startActivityAssumedAsync(intent, this.baseActivity);
    }

    /**
     * Shows the on or off tab image and swaps the two text colors, so the active tab uses the
     * keep-night-mode color.
     */
    private void switchDolbyAtmosOnOffButton(Boolean dolbyAtmosStatus) {
        TextView tabOnText = rootView.findViewById(R.id.tabOnText);
        TextView tabOffText = rootView.findViewById(R.id.tabOffText);

        if (dolbyAtmosStatus) {
            rootView.findViewById(R.id.dolbyAtmosOnButtonImage).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dolbyAtmosOffButtonImage).setVisibility(View.INVISIBLE);

            // requireNonNull throws if the fragment is not attached to a context.
            tabOnText.setTextColor(ContextCompat.getColor(Objects.requireNonNull(this.getContext()), R.color.zui_letter_color_45_keep_night_mode));
            tabOffText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.zui_letter_color_45));
        } else {
            rootView.findViewById(R.id.dolbyAtmosOnButtonImage).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.dolbyAtmosOffButtonImage).setVisibility(View.VISIBLE);

            tabOnText.setTextColor(ContextCompat.getColor(Objects.requireNonNull(this.getContext()), R.color.zui_letter_color_45));
            tabOffText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.zui_letter_color_45_keep_night_mode));
        }
    }

    /**
     * Scans every codec on the phone, skips encoders, and returns true at the first decoder that
     * lists the audio/ac4 or audio/eac3 MIME type. It returns false when no decoder lists either
     * type.
     */
    private boolean isDolbyDevice() {
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                for (String type : info.getSupportedTypes()) {
                    if (type.equals("audio/ac4") || type.equals("audio/eac3")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shows a notice after a change, unless the user chose to skip it earlier or the model is not
     * TWS according to Constants.isTws. The negative button stores the skip flag, so the notice
     * does not appear again.
     */
    private void createNoticeDialog() {
        DataStore dataStore = new DataStore(MyApplication.getAppContext());
        if(dataStore.isSkipDolbyAtmosNoticeDialog()) return;

        if(!Constants.isTws(deviceMmi.getModelId().getValue())) return;

        // Closes any alert still open in the shared field before replacing it.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        AlertDialog.Builder builder =
                new AlertDialog.Builder(Objects.requireNonNull(getActivity()), R.style.AlertDialogStyle);
        builder.setMessage(R.string.id_03041);
        builder.setCancelable(false);
        // Resets the shared field when this notice closes, so a later check does not see a stale
        // dialog.
        builder.setOnDismissListener(dialog1 -> dialog = null);
        builder.setPositiveButton(R.string.button_ok, (di, which) ->
                di.dismiss());
        builder.setNegativeButton(R.string.id_02954, (dialogInterface, which) -> {
            dataStore.setSkipDolbyAtmosNoticeDialog(true);
            dialogInterface.dismiss();
        });
        dialog = builder.create();
        dialog.show();
    }
}
