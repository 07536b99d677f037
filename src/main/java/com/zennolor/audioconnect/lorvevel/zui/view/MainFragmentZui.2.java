package com.zennolor.audioconnect.lorvevel.zui.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.AmbientModeSetting;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.HomeKeyData;
import com.zennolor.audioconnect.lorvevel.data.OutsideCtrl;
import com.zennolor.audioconnect.lorvevel.data.RegisteredDevice;
import com.zennolor.audioconnect.lorvevel.data.SpatialAudio;
import com.zennolor.audioconnect.lorvevel.data.VoiceLanguage;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.HomeKeyCustomizeManager;
import com.zennolor.audioconnect.manager.InformationListManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.manager.TroubleInfoManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.BackKeyInterceptEditText;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.LogStorage;
import com.zennolor.audioconnect.util.LogStorageListener;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Home screen for a connected device. It binds the device's LiveData values to the battery, codec,
 * home-key cards and banners, and receives log-storage callbacks for the trouble-report upload.
 */
public class MainFragmentZui extends MainBaseFragmentZui implements View.OnClickListener, LogStorageListener {
    /**
     * Both sides start at 2 rather than -1, so the both-sides check in the TWS battery observers
     * can pass on the first update from either side alone.
     */
    private int batteryStateRight = 2;
    private int batteryStateLeft = 2;
    private TextView textCradleBattery;
    private ImageView cradleBatteryIcon;
    private RelativeLayout earphoneTwsCradle;
    private ImageView imageViewBatteryL;
    private ImageView imageViewBatteryR;
    private TextView textViewBatteryL;
    private TextView textViewBatteryR;
    private ImageView imageViewBatteryOvh;
    private TextView textViewBatteryOvh;
    /**
     * One slot per home-key item: the card loop uses the itemList index directly into these
     * arrays, so itemList must never hold more than 18 entries.
     */
    private TextView[] textViews = new TextView[18];
    private ImageView[] backgrounds = new ImageView[18];
    private TextView[] percentViews = new TextView[18];
    private TextView[] textViewLine = new TextView[18];
    private TextView[] percentViewLine = new TextView[18];
    /**
     * Three slots, matching the at-most-three entries taken from the connected-device list.
     */
    private final TextView[] connectedDeviceViews = new TextView[3];
    private ImageView codecImage1;
    private ImageView codecImage2;
    private TextView linkText;
    private ImageView buttonAlexa;
    private ImageView turnOffIcon;
    private BaseActivity baseActivity;
    private MutableLiveData<DeviceMmiConstants> adaptiveANC;
    private MutableLiveData<Integer> batteryRight;
    private MutableLiveData<Integer> batteryLeft;
    private MutableLiveData<Integer> connectCodec;
    private MutableLiveData<OutsideCtrl> outsideCtrl;
    private MutableLiveData<SpatialAudio> dolbyAtmosSetting;
    private MutableLiveData<DeviceMmiConstants> soundMode;
    private MutableLiveData<String> fwVersion;
    private MutableLiveData<Integer> cradleBattery;
    private MutableLiveData<Boolean> isBroadcast;
    private MutableLiveData<Boolean> isCharging;
    private MutableLiveData<Integer> leakagePreventionSetting;
    private MutableLiveData<Integer> leAudioSetting;
    private MutableLiveData<Integer> multiPointSetting;
    private MutableLiveData<DeviceMmiConstants> a2dpOptionCodec;
    private MutableLiveData<Integer> musicVideoBufferSetting;
    private MutableLiveData<AmbientModeSetting> ambientModeSetting;
    private MutableLiveData<Integer> noiseReduction;
    private MutableLiveData<VoiceLanguage> voiceLanguage;
    private MutableLiveData<ArrayList<RegisteredDevice>> deviceConnectedList;
    private MutableLiveData<byte[]> leaudioScanSource;
    private MutableLiveData<byte[]> leaudioSelectSource;
    private MutableLiveData<byte[]> leaudioPlayBis;
    private boolean isMoveFlg;
    private String pushkey;
    private AlertDialog troubleDialog;
    private View rootView;
    private TextView textDebugArea;
    private BackKeyInterceptEditText editTextNickName;
    private View blockerView;
    private Drawable nickNameEditBackground;
    private String currentNickName;
    private List<HomeKeyData> itemList;
    private final Observer<VoiceLanguage> informationVoiceLanguageObserver;

    /**
     * All view lookup and observer setup happens here rather than at view creation, so it runs
     * again on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName() + " onResume:");
        boolean isNeedSelectDevice = false;
        DeviceMmiConstants modelId = null;

        // get model id from deviceMmi
        if(((MainActivityZui) getActivity()).getDeviceMmi() == null) {
            MyLogger.getInstance().debugLog(10, getClass().getSimpleName() + " onResume: deviceMmi was null.");
            isNeedSelectDevice = true;
        } else if (((MainActivityZui) getActivity()).getDeviceMmi().getModelId() != null){
            modelId = ((MainActivityZui) getActivity()).getDeviceMmi().getModelId().getValue();
            if (!Constants.isTws(modelId) && !Constants.isOverHead(modelId)) {
                MyLogger.getInstance().debugLog(10, getClass().getSimpleName() + " onResume: modelId(getValue) was abnormal.");
                isNeedSelectDevice = true;
            }
        } else {
            MyLogger.getInstance().debugLog(10, getClass().getSimpleName() + " onResume: modelId was null.");
            isNeedSelectDevice = true;
        }

        // jump to SelectDeviceActivityZui
        if (isNeedSelectDevice){
            // The device state is cleared before the task is restarted. The return keeps the rest
            // of setup from touching a missing device.
            DeviceManager.getInstance().clearDeviceMmi();
            Intent intent = new Intent(getContext(), SelectDeviceActivityZui.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            baseActivity.startActivityAssumedAsync(intent, baseActivity);
            return;
        }

        // While the connection dialog is showing, setup is skipped entirely; it runs on a later
        // resume.
        if (((MainActivityZui)getActivity()).isShowConnectionDialog()){
            MyLogger.getInstance().debugLog(10, getClass().getSimpleName() + " onResume: connecting dialog was show.");
            return;
        }

        textDebugArea = rootView.findViewById(R.id.text_debug_area);

        // Placeholders are recreated on each resume, so slots whose items are hidden still hold
        // views.
        for (int i = 0; i < textViews.length; i++) {
            // Create a non-null TextView at the initial stage.
            textViews[i] = new TextView(getContext());
            backgrounds[i] = new ImageView(getContext());
            percentViews[i] = new TextView(getContext());
            textViewLine[i] = new TextView(getContext());
            percentViewLine[i] = new TextView(getContext());
        }
        connectedDeviceViews[0] = new TextView(getContext());
        connectedDeviceViews[1] = new TextView(getContext());
        connectedDeviceViews[2] = new TextView(getContext());

        editTextNickName =
                rootView.findViewById(R.id.editNickName);
        blockerView = rootView.findViewById(R.id.blockerView);


        DataStore dataStore = new DataStore(requireContext());
        // The device address is the key under which the nickname is stored and later saved.
        String unitName = ((MainActivityZui) requireActivity()).getConnectingDevice().getAddress();

        String dispName = dataStore.getNickname(unitName);
        if (dispName == null) {
            // No saved nickname yields the placeholder text, and currentNickName then holds that
            // placeholder rather than a saved name.
            dispName = "タップして編集";
        }
        currentNickName = dispName;

        // Captured before applyNicknameDisplayMode runs, so it is the background from the layout.
        nickNameEditBackground = editTextNickName.getBackground();
        applyNicknameDisplayMode(dispName);

        // Handling back before the IME and returning true cancels the edit and consumes the key.
        editTextNickName.setOnBackKeyPreImeListener(() -> {
            cancelNicknameEditing();
            return true;
        });

        editTextNickName.setOnClickListener(
                v -> startNicknameEditing());
        editTextNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int imeOptions;
                // The Done action is offered only for text with non-blank content. Whitespace-only
                // text gets IME_ACTION_NONE.
                if (s != null && s.toString().trim().length() > 0) {
                    imeOptions = EditorInfo.IME_ACTION_DONE;
                } else {
                    imeOptions = EditorInfo.IME_ACTION_NONE;
                }
                // restartInput makes the keyboard pick up the new action. It runs only when the
                // option actually changes, not on every keystroke.
                if (editTextNickName.getImeOptions() != imeOptions) {
                    editTextNickName.setImeOptions(imeOptions);

                    InputMethodManager inputMethodManager = (InputMethodManager) editTextNickName.getContext()
                            .getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.restartInput(editTextNickName);
                    }
                }
            }
        });
        editTextNickName.setOnEditorActionListener((v, actionId, event) -> {
            MyLogger.getInstance().debugLog(10,
                    getClass().getSimpleName() + " setOnEditorActionListener");
            boolean isImeOpt;
            boolean isEnterKeyDown;
            // The name is accepted from either the IME Done action or a hardware Enter key press.
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                isImeOpt = false;
            } else {
                isImeOpt = true;
            }
            if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                isEnterKeyDown = true;
            } else {
                isEnterKeyDown = false;
            }

            if (!(isImeOpt || isEnterKeyDown)) {
                return false;
            } else if (editTextNickName.getText().toString().isEmpty()) {
                // Empty EditView setting forbidden
                return false;
            } else {
                // Length check
                if (!CommonUtil.isCheckStrLen(editTextNickName.getText().toString(),
                        Constants.InputItems.DEVICE_NAME.getMaxLength()) && isNameLimit()) {
                    createDeviceNameAlertDialog(R.string.device_nick_name_length_error);
                    return true;
                }
                // dataStore and unitName are the ones captured when this listener was set up.
                finishEditing(editTextNickName, dataStore, unitName);
                blockerView.setVisibility(View.GONE);
                return true;
            }
        });

        rootView.findViewById(R.id.deviceSelectButton).setOnClickListener(this);

        rootView.findViewById(R.id.informationCard).setOnClickListener(this);

        rootView.findViewById(R.id.turnOffButton).setOnClickListener(this);

        // Rechecked because the device can change after the earlier check.
        if(((MainActivityZui) getActivity()).getDeviceMmi() == null) {
            return;
        }
        final DeviceMmi deviceMmi = ((MainActivityZui) getActivity()).getDeviceMmi();
        earphoneTwsCradle = rootView.findViewById(R.id.earphoneTwsCradle);

        ImageView batteryInfoIcon = rootView.findViewById(R.id.battery_info);

        // The cradle views are assigned only in this branch. Any use of them must sit behind the
        // same isDisplayCradleBattery check.
        if (isDisplayCradleBattery(deviceMmi.getUnitVersion())) {
            MyLogger.getInstance().debugLog(10, getClass().getSimpleName() + " onResume: tws cradle was visible.");

            cradleBatteryIcon = rootView.findViewById(R.id.cradleBatteryIcon);
            textCradleBattery = rootView.findViewById(R.id.textCradleBattery);

            earphoneTwsCradle.setVisibility(View.VISIBLE);

            batteryInfoIcon.setOnClickListener(this);
            batteryInfoIcon.setVisibility(View.VISIBLE);
        } else {
            MyLogger.getInstance().debugLog(10, getClass().getSimpleName() + " onResume: tws cradle was gone.");

            earphoneTwsCradle.setVisibility(View.GONE);
            batteryInfoIcon.setVisibility(View.INVISIBLE);
        }

        batteryRight = deviceMmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT);
        batteryLeft = deviceMmi.getBattery(DeviceMmiConstants.DEVICE_LEFT);

        connectCodec = deviceMmi.getCodecInfo();
        outsideCtrl = deviceMmi.getOutsideCtrl();
        dolbyAtmosSetting = deviceMmi.getSpatialAudio();
        adaptiveANC = deviceMmi.getAdaptiveAnc();
        soundMode = deviceMmi.getSoundMode();
        fwVersion = deviceMmi.getFwVersion();
        cradleBattery = deviceMmi.getCradleBattery();
        isBroadcast = deviceMmi.isBroadcastStatus();
        isCharging = deviceMmi.isChargingStatus();
        leakagePreventionSetting = deviceMmi.getLeakagePrevention();
        leAudioSetting = deviceMmi.getLeAudioSetting();
        multiPointSetting = deviceMmi.getMultiPointSetting();
        a2dpOptionCodec = deviceMmi.getA2dpOptionCodec();
        musicVideoBufferSetting = deviceMmi.getMusicVideoBufferSetting();
        ambientModeSetting = deviceMmi.getAmbientModeSetting();
        noiseReduction = deviceMmi.getNoiseReduction();
        voiceLanguage = deviceMmi.getLang();
        deviceConnectedList = deviceMmi.getDeviceConnectedList();

        if (voiceLanguage != null) {
            // Removing first keeps exactly one registration of this observer, however many times
            // onResume runs.
            voiceLanguage.removeObserver(informationVoiceLanguageObserver);
            voiceLanguage.observe(this, informationVoiceLanguageObserver);
        }

        // Only TWS and over-ear models get this far, so the else branch is the over-ear layout.
        if(Constants.isTws(modelId)){
            ConstraintLayout earphoneTws = rootView.findViewById(R.id.earphoneTws);
            earphoneTws.setVisibility(View.VISIBLE);
            LinearLayout earphoneOvh = rootView.findViewById(R.id.earphoneOvh);
            earphoneOvh.setVisibility(View.GONE);

            imageViewBatteryL = rootView.findViewById(R.id.battery_l_image);
            imageViewBatteryR = rootView.findViewById(R.id.battery_r_image);
            textViewBatteryL = rootView.findViewById(R.id.battery_l_text);
            textViewBatteryR = rootView.findViewById(R.id.battery_r_text);

            batteryLeft.observe(this,
                    integer -> {
                        MyLogger.getInstance().debugLog(10, "MainFragmentZui batteryLeft onChanged" +
                                " " + "integer = " + integer);
                        StringBuilder batteryDesc = new StringBuilder();
                        batteryDesc.append(getString(R.string.id_02719)).append(",");
                        batteryDesc.append(getString(R.string.id_02680)).append(",");
                        refreshBattery(integer, imageViewBatteryL, textViewBatteryL, batteryDesc);
                        // The last argument tells checkBatteryState which side is meant: 1 here, 2
                        // in the right-side observer.
                        batteryStateLeft = checkBatteryState(integer, batteryStateLeft, 1);
                        // Pending navigation and dismissal of the talking dialog wait until
                        // neither side reports -1. Unlike the right-side observer, this one
                        // navigates only when isMoveFlg is set.
                        if (-1 != batteryStateRight && -1 != batteryStateLeft) {
                            MyLogger.getInstance().debugLog(10, "MainFragmentZui batteryRight onChanged " + "batteryStateRight & batteryStateLeft are not -1");
                            if (isMoveFlg) {
                                if (pushkey == "voice_guidance") {
                                    startSettingActivity(R.string.pref_key_voice_guidance_customize_zui);
                                } else if (pushkey == "dolby_atmos") {
                                    startSettingActivity(R.string.pref_dolby_atmos_zui);
                                } else if (pushkey == "introduce_dolby_atmos") {
                                    startSettingActivity(R.string.pref_introduce_dolby_atmos_zui, 1);
                                } else if (pushkey == "volume_balance") {
                                    startSettingActivity(R.string.pref_key_volume_balance_zui);
                                }
                                // Clearing both fields makes the pending navigation happen only
                                // once, even though both battery observers reach this check.
                                isMoveFlg = false;
                                pushkey = null;
                            }
                            dismissDeviceTalkingDialog();
                        }
                    }
            );

            batteryRight.observe(this,
                    integer -> {
                        MyLogger.getInstance().debugLog(10, "MainFragmentZui batteryRight onChanged" + " " + "integer = " + integer);
                        StringBuilder batteryDesc = new StringBuilder();
                        batteryDesc.append(getString(R.string.id_02719)).append(",");
                        batteryDesc.append(getString(R.string.id_02681)).append(",");
                        refreshBattery(integer, imageViewBatteryR, textViewBatteryR, batteryDesc);
                        batteryStateRight = checkBatteryState(integer, batteryStateRight, 2);
                        if (-1 != batteryStateRight && -1 != batteryStateLeft) {
                            MyLogger.getInstance().debugLog(10, "MainFragmentZui batteryRight onChanged " + "batteryStateRight & batteryStateLeft are not -1");
                            if (pushkey == "voice_guidance") {
                                startSettingActivity(R.string.pref_key_voice_guidance_customize_zui);
                            } else if (pushkey == "dolby_atmos") {
                                startSettingActivity(R.string.pref_dolby_atmos_zui);
                            } else if (pushkey == "introduce_dolby_atmos") {
                                startSettingActivity(R.string.pref_introduce_dolby_atmos_zui, 1);
                            } else if (pushkey == "volume_balance") {
                                startSettingActivity(R.string.pref_key_volume_balance_zui);
                            }
                            // This observer clears the pending key whether or not isMoveFlg was
                            // set.
                            isMoveFlg = false;
                            pushkey = null;
                            dismissDeviceTalkingDialog();
                        }
                    }
            );
        } else {
            ConstraintLayout earphoneTws = rootView.findViewById(R.id.earphoneTws);
            earphoneTws.setVisibility(View.GONE);
            LinearLayout earphoneOvh = rootView.findViewById(R.id.earphoneOvh);
            earphoneOvh.setVisibility(View.VISIBLE);

            imageViewBatteryOvh = rootView.findViewById(R.id.battery_ovh_image);
            textViewBatteryOvh = rootView.findViewById(R.id.battery_ovh_text);

            // Over-ear units report a single level on the left channel, and no side prefix is
            // added to the description.
            batteryLeft.observe(this,
                    integer -> {
                        MyLogger.getInstance().debugLog(10, "MainFragmentZui batteryLeft onChanged" +
                                " " + "integer = " + integer);
                        StringBuilder batteryDesc = new StringBuilder();
                        refreshBattery(integer, imageViewBatteryOvh, textViewBatteryOvh, batteryDesc);
                        batteryStateLeft = checkBatteryState(integer, batteryStateLeft, 1);
                    }
            );
        }

        codecImage1 = rootView.findViewById(R.id.codec1);
        codecImage2 = rootView.findViewById(R.id.codec2);
        linkText = rootView.findViewById(R.id.linkText);
        buttonAlexa = rootView.findViewById(R.id.alexaButton);
        turnOffIcon = rootView.findViewById(R.id.turnOffButton);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Section heights are fractions of the screen height, truncated to whole pixels. For
        // example, 2400 px gives 120, 480 and 672. Both earphone layouts are sized even though one
        // is hidden.
        int windowHeight = displayMetrics.heightPixels;

        ConstraintLayout codecIconConstraint = rootView.findViewById(R.id.codecIcon);
        ViewGroup.LayoutParams params = codecIconConstraint.getLayoutParams();
        params.height = (int)((double) windowHeight * 0.05);
        codecIconConstraint.setLayoutParams(params);

        ConstraintLayout earphoneTwsConstraint = rootView.findViewById(R.id.earphoneTws);
        params = earphoneTwsConstraint.getLayoutParams();
        params.height = (int)((double) windowHeight * 0.2);
        earphoneTwsConstraint.setLayoutParams(params);

        LinearLayout earphoneOvhLinear = rootView.findViewById(R.id.earphoneOvh);
        params = earphoneOvhLinear.getLayoutParams();
        params.height = (int)((double) windowHeight * 0.28);
        earphoneOvhLinear.setLayoutParams(params);

        CardView eyeCatchCard = rootView.findViewById(R.id.informationCard);
        eyeCatchCard.setBackgroundResource(R.drawable.btn_home_eye_catch);

        // Runs before the card loop, which reads itemList.
        setHomeCustomizeKey(deviceMmi);

        LinearLayout mainLayout = rootView.findViewById(R.id.main_layout);
        // Cleared first so that repeated resumes do not stack duplicate cards.
        mainLayout.removeAllViews();
        for (int i = 0; i < itemList.size(); i++) {
            // Hidden items create no card and leave their array slots unused.
            if (itemList.get(i).getitemdisplay() == true) {
                //CardView
                CardView cardView = new CardView(getContext());
                LinearLayout.LayoutParams cardViewParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // setMargins and setRadius take raw pixels, not dp.
                cardViewParams.setMargins(48, 8, 48, 8);
                cardView.setLayoutParams(cardViewParams);
                cardView.setRadius(12);
                cardView.setCardElevation(0);
                cardView.setClickable(true);
                cardView.setUseCompatPadding(false);
                cardView.setPreventCornerOverlap(false);
                // The generated id is passed to createConstraintLayout along with the card itself.
                int id = View.generateViewId();
                cardView.setId(id);

                ImageView keyIcon = new ImageView(getContext());
                //layout
                createConstraintLayout(
                        cardView,
                        i,
                        textViews[i],
                        percentViews[i],
                        textViewLine[i],
                        percentViewLine[i],
                        backgrounds[i],
                        id,
                        keyIcon,
                        connectedDeviceViews
                );

                mainLayout.addView(cardView);
                cardView.setOnClickListener(this);
            }
        }

        showTurnOffIcon();

        connectCodec.observe(this,
                integer -> {
                    MyLogger.getInstance().debugLog(10, "[class] MainFragmentZui [Observer] connectCodec.observe() [value] codec:" + integer);
                    DeviceMmi deviceMmi1 = ((MainActivityZui) getActivity()).getDeviceMmi();
                    Integer audioCodec = deviceMmi1.getAudioCodec().getValue();
                    DeviceMmiConstants a2dpOption = deviceMmi1.getA2dpOptionCodec().getValue();
                    // The help link is hidden first so that it appears only in the
                    // unknown-or-invalid codec branch.
                    linkText.setVisibility(View.GONE);
                    // While LE Audio is connected the LC3 icon is shown whatever codec value
                    // arrives. The other branches apply only to classic connections.
                    if (deviceMmi1.getLeAudioConnected()) {
                        codecImage1.setImageDrawable(getActivity().getDrawable(R.drawable.icon_codec_lc3));
                        codecImage2.setVisibility(View.GONE);
                    } else {
                        // The high-resolution codec icon needs both the codec and the priority
                        // option to match. A null codec skips every specific branch and falls
                        // through to the generic mapping.
                        if (null != audioCodec && audioCodec == DeviceMmiConstants.CODEC_TYPE_LDAC.getInt() && a2dpOption == DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY) {
                            codecImage1.setImageDrawable(getActivity().getDrawable(R.drawable.icon_codec_ldac));
                        } else if (null != audioCodec && audioCodec == DeviceMmiConstants.CODEC_TYPE_USB_Audio.getInt()) {
                            codecImage1.setImageDrawable(getActivity().getDrawable(R.drawable.icon_codec_usb_audio));
                        } else if (null != audioCodec && audioCodec == DeviceMmiConstants.CODEC_TYPE_Analog_Audio.getInt()) {
                            codecImage1.setImageDrawable(getActivity().getDrawable(R.drawable.icon_codec_analog));
                        } else if (null != audioCodec && audioCodec == DeviceMmiConstants.CODEC_TYPE_UNKNOWN_INVALID.getInt()) {
                            codecImage1.setVisibility(View.GONE);
                            buttonAlexa.setVisibility(View.GONE);
                            setEarphoneImageAlpha(false);
                            linkText.setVisibility(View.VISIBLE);
                            setClickableLink(linkText, getString(R.string.id_03109), getString(R.string.id_03109),
                                    v -> {
                                        String urlWeb = getString(R.string.url_web_no_music_connection);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlWeb));
                                        v.getContext().startActivity(intent);
                                    });
                        } else {
                            // The generic mapping uses the observed value, while the branches
                            // above test the codec read from deviceMmi.
                            codecImage1.setImageDrawable(getActivity().getDrawable(getCodecImageExceptLDAC(integer)));
                        }
                        codecImage2.setVisibility(View.GONE);
                    }
                }
        );

        outsideCtrl.observe(this,
                item -> {
                    MyLogger.getInstance().debugLog(10, "[class] MainFragmentZui [Observer] outsideCtrl.observe() " +
                            "[value] mode:" + item.getNowMode().name() + " noiseCancelLevel:" + item.getNoiseCancelLevel()
                            + " ambientLevel:" + item.getAmbientLevel());
                    DeviceMmiConstants adaptiveAnc = null;
                    if(deviceMmi.getAdaptiveAnc() != null) {
                        adaptiveAnc = deviceMmi.getAdaptiveAnc().getValue();
                    }
                    // Outside-control text combines both values. Either may be null: the adaptive
                    // ANC LiveData may be absent or unset.
                    setOutsideCtrlString(item, adaptiveAnc);
                }
        );

        // Compared by numeric value, so VERSION4 and every later unit version register this
        // observer.
        if (Constants.UnitVersion.VERSION4.getValue() <= deviceMmi.getUnitVersion().getValue()) {
            dolbyAtmosSetting.observe(this,
                    item -> {
                        MyLogger.getInstance().debugLog(10, "[class] MainFragmentZui [Observer] spatialAudio.observe() "
                                + "[value] spatialAudio:" + item.getSpatialAudio()
                                + ", headTracking: " + item.getHeadTracking());
                        int key = HomeKeyCustomizeManager.HomeKeyMapping.KEY_MAPPING_DOLBY_ATMOS.getValue();
                        if (item.getSpatialAudio() == DeviceMmiConstants.SPATIAL_AUDIO_MODE_OFF) {
                            setTextHomeKeyValue(deviceMmi, key, R.string.dolby_off, View.GONE, "");
                        } else {
                            setTextHomeKeyValue(deviceMmi, key, R.string.dolby_on, View.GONE, "");
                        }
                    }
            );
        }

        if (Constants.gethasAdaptiveAnc(modelId)) {
            MyLogger.getInstance().debugLog(10, "[class] MainFragmentZui [Observer] gethasAdaptiveAnc.observe() " + "set");
            adaptiveANC.observe(this,
                    item -> {
                        MyLogger.getInstance().debugLog(10, "[class] MainFragmentZui [Observer] adaptiveANC.observe() "
                                + "[value] adaptiveANC:" + item);
                        OutsideCtrl ctrl = null;
                        if(deviceMmi.getOutsideCtrl() != null && deviceMmi.getOutsideCtrl().getValue() != null) {
                            ctrl = deviceMmi.getOutsideCtrl().getValue();
                        }
                        // Mirrors the outside-control observer, so a change to either value
                        // redraws the combined text. ctrl stays null until an outside-control
                        // value arrives.
                        setOutsideCtrlString(ctrl,item);
                    }
            );
        }
        if (Constants.hasLeakagePrevention(modelId)) {
            leakagePreventionSetting.observe(this,
                    item -> {
                        MyLogger.getInstance().debugLog(10, "[class] MainFragmentZui [Observer] leakagePrevention.observe() "
                                + "[value] leakagePrevention:" + item);
                        int key = HomeKeyCustomizeManager.HomeKeyMapping.KEY_MAPPING_LEAKAGE_PREVENTION.getValue();
                        if (item == DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_ON.getInt()) {
                            String leakagePreventionOn = getResources().getString(R.string.colon) +
                                    getActivity().getResources().getString(R.string.id_01454);
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_03047, View.VISIBLE, leakagePreventionOn);
                        } else {
                            String leakagePreventionOff = getResources().getString(R.string.colon) +
                                    getActivity().getResources().getString(R.string.id_01455);
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_03047, View.VISIBLE, leakagePreventionOff);
                        }
                        // The sound mode text depends on the leakage setting as well, so it is
                        // redrawn with the current sound mode whenever leakage changes.
                        updateSoundModeDisplay(deviceMmi, soundMode.getValue(), item);
                    }
            );
        }

        soundMode.observe(this,
                item -> {
                    MyLogger.getInstance().debugLog(10, "[class] MainFragmentZui [Observer] soundMode.observe() "
                            + "[value] mode: " + item.name());
                    // Only models with leakage prevention pass its value. Every other model gets
                    // null, so a leftover leakage value never affects the sound mode text.
                    if (Constants.hasLeakagePrevention((DeviceMmiConstants) deviceMmi.getModelId().getValue())) {
                        updateSoundModeDisplay(deviceMmi, item, leakagePreventionSetting.getValue());
                    } else {
                        updateSoundModeDisplay(deviceMmi, item, null);
                    }
                }
        );

        fwVersion.observe(this,
                item -> {
                    // Null and empty versions are ignored and leave the one-time flag set, so the
                    // check still runs when a real version arrives.
                    if (null == item) {
                        MyLogger.getInstance().debugLog(10, "MainFragmentZui " + "fwVersion observer onChanged:" + " " +
                                "received fwVersion was null.");
                        return;
                    }
                    if (item.isEmpty()) {
                        MyLogger.getInstance().debugLog(10, "MainFragmentZui " + "fwVersion observer onChanged:" + " " +
                                "received fwVersion was empty.");
                        return;
                    }

                    MyLogger.getInstance().debugLog(10, "MainFragmentZui " + "fwVersion observer onChanged:" + " " +
                            "received fwVersion was " + item);
                    if (!(getActivity() instanceof MainActivityZui))
                        return;
                    MainActivityZui activity = (MainActivityZui) getActivity();
                    // The firmware check runs at most once per activity: the flag is cleared right
                    // after, so later version updates do not trigger it again.
                    if (activity.getShouldShownFwUpNotify()) {
                        MyLogger.getInstance().debugLog(10, "MainFragmentZui " + "fwVersion observer onChanged:" + " " +
                                "Firmware update notification has already been not shown.");

                        DeviceManager.getInstance().confirmLorvevelFwVersion(
                                activity.getDeviceMmi().getBDAddress(),
                                item,
                                activity.getIntent().getBooleanExtra("DEVICE_UPDATED", false),
                                activity.getDeviceMmi().getModelId().getValue(),
                                false);
                        activity.setShouldShownFwUpNotify(false);
                    } else {
                        MyLogger.getInstance().debugLog(10, "MainFragmentZui " + "fwVersion observer onChanged:" + "Firmware update " +
                                "notification has already been shown.");
                    }
                }
        );

        // Registered under the same condition that looked up the cradle views, so
        // cradleBatteryIcon and textCradleBattery are non-null whenever this observer runs.
        if (isDisplayCradleBattery(deviceMmi.getUnitVersion())) {
            cradleBattery.observe(this,
                    integer -> {
                        int imageRes;
                        StringBuilder batteryPercentText = new StringBuilder();
                        StringBuilder batteryDesc = new StringBuilder();
                        batteryDesc.append(getString(R.string.id_02720)).append(",");
                        // A null level shows the off icon and "--", with the unknown-value text in
                        // the description.
                        if (null == integer) {
                            MyLogger.getInstance().debugLog(10, "MainFragmentZui cradleBattery observer onChanged: " + "received cradleBattery was null.");
                            imageRes = R.drawable.battery_off;
                            batteryPercentText.append("--");
                            batteryDesc.append(getString(R.string.id_02705));
                        } else {
                            MyLogger.getInstance().debugLog(10, "MainFragmentZui cradleBattery observer onChanged: " + "received cradleBattery was " + integer);
                            imageRes = com.zennolor.audioconnect.data.DesignResources.getBatteryIconCradle(integer);

                            // Values outside the CRADLE_BATTERY_0..CRADLE_BATTERY_100 range still
                            // choose an icon from the value but show "--". For example, 85 shows
                            // "85%" and is appended to the spoken description.
                            if (DeviceMmiConstants.CRADLE_BATTERY_0.getInt() <= integer && integer <= DeviceMmiConstants.CRADLE_BATTERY_100.getInt()) {
                                batteryPercentText.append(integer).append("%");
                                batteryDesc.append(batteryPercentText);
                            } else {
                                batteryPercentText.append("--");
                                batteryDesc.append(getString(R.string.id_02705));
                            }
                        }
                        cradleBatteryIcon.setImageResource(imageRes);
                        textCradleBattery.setText(batteryPercentText.toString());
                        textCradleBattery.setContentDescription(batteryDesc.toString());
                    }
            );
        }

        TextView broadcastText = rootView.findViewById(R.id.text_broadcast);
        LinearLayout broadcastConstraint = rootView.findViewById(R.id.Linear_broadcast);
        if (Constants.isLeaSupportModel((DeviceMmiConstants) deviceMmi.getModelId().getValue())) {
            MyLogger.getInstance().debugLog(10, "MainFragmentZui isBroadcast observer");
            isBroadcast.observe(this,
                    item -> {
                        MyLogger.getInstance().debugLog(10, "MainFragmentZui isBroadcast observer onChanged : aBoolean " + item);
                        if (item) {
                            broadcastText.setText(getTextBroadcast());
                            broadcastConstraint.setVisibility(View.VISIBLE);
                            setEarphoneImageAlpha(true);
                        } else {
                            broadcastConstraint.setVisibility(View.GONE);
                            setEarphoneImageAlpha(false);
                        }
                    }
            );
        }

        if(Constants.isLeaSupportModel((DeviceMmiConstants)deviceMmi.getModelId().getValue())) {
            // Asks the device for its current BIS state, so the broadcast observers below receive
            // an up-to-date value.
            deviceMmi.leaudioGetBisStateToLib();

            leaudioScanSource = deviceMmi.getLeaudioScanSource();
            // Clearing the value before observing stops the new observer from receiving a stale
            // indication left from an earlier session, because LiveData hands its current value to
            // each observer as soon as it is added.
            leaudioScanSource.setValue(null);
            leaudioScanSource.observe(this, item -> {
                // Only arrays whose second byte equals 0x5D are passed on. The null check covers
                // the value cleared just above.
                if(item != null && item[1] == 0x5D) {
                    eventReceiveScanSourceInd(item);
                }
            });
            leaudioSelectSource = deviceMmi.getLeaudioSelectSource();
            leaudioSelectSource.setValue(null);
            leaudioSelectSource.observe(this, item -> {
                if(item != null && item[1] == 0x5D) {
                    eventReceiveSelectSourceInd(item);
                }
            });
            leaudioPlayBis = deviceMmi.getLeaudioPlayBis();
            leaudioPlayBis.setValue(null);
            leaudioPlayBis.observe(this, item -> {
                if(item != null && item[1] == 0x5D) {
                    eventReceivePlayBisInd(item);
                    // A play-BIS indication shows the broadcast banner and dims the earphone image
                    // in the same way as isBroadcast turning true.
                    broadcastText.setText(getTextBroadcast());
                    broadcastConstraint.setVisibility(View.VISIBLE);
                    setEarphoneImageAlpha(true);
                }
            });
        }

        // Only VERSION5 exactly, and only for non-TWS (over-ear) models. The icon combines the
        // current battery level with the charging flag.
        if((Constants.UnitVersion.VERSION5.equals(deviceMmi.getUnitVersion()) && !Constants.isTws(modelId))){
            //If you are charging over ear earphones, display battery charging icon
            MyLogger.getInstance().debugLog(10, "MainFragmentZui isCharging observer");
            isCharging.observe(this, item -> {
                        MyLogger.getInstance().debugLog(10, "MainFragmentZui isCharging observer onChanged :" + " aBoolean " + item);
                        // The view is looked up again here rather than relying on the field
                        // assigned in the over-ear branch.
                        imageViewBatteryOvh = rootView.findViewById(R.id.battery_ovh_image);
                        int batteryIcon = com.zennolor.audioconnect.data.DesignResources.getBatteryIcon(batteryLeft.getValue(), item);
                        imageViewBatteryOvh.setImageResource(batteryIcon);
                    }
            );
        }

        leAudioSetting.observe(this,
                item -> {
                    MyLogger.getInstance().debugLog(10, "[class] MainFragmentZui [Observer] leAudioSetting.observe() " + "[value] LeAudio:" + item);
                    if (item != null) {
                        int key = HomeKeyCustomizeManager.HomeKeyMapping.KEY_MAPPING_LE_AUDIO.getValue();
                        if (DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt() == item) {
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_02798, View.GONE, "");
                        } else {
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_02799, View.GONE, "");
                        }
                    }
                }
        );

        multiPointSetting.observe(this,
                item -> {
                    MyLogger.getInstance().debugLog(10, "[class] MainFragmentZui [Observer] multiPointSetting.observe() " + "[value] MultiPoint:" + item);
                    if (item != null) {
                        int key = HomeKeyCustomizeManager.HomeKeyMapping.KEY_MAPPING_MULTI_POINT.getValue();
                        // Anything other than OFF or ON gets the third label.
                        if (DeviceMmiConstants.MULTI_POINT_OFF.getInt() == item) {
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_02655_a, View.GONE, "");
                        } else if (DeviceMmiConstants.MULTI_POINT_ON.getInt() == item) {
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_02656, View.GONE, "");
                        } else {
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_02657, View.GONE, "");
                        }
                    }
                }
        );

        a2dpOptionCodec.observe(this,
                item -> {
                    MyLogger.getInstance().debugLog(10, "[class] MainFragmentZui [Observer] a2dpOptionCodec.observe() " + "[value] A2dpOption:" + item);
                    // Units below VERSION5 report through the connection-mode key with three
                    // labels. VERSION5 and later use a separate key with on/off labels only. Any
                    // other value leaves the text unchanged.
                    if (deviceMmi.getUnitVersion().getValue() < Constants.UnitVersion.VERSION5.getValue()) {
                        int key = HomeKeyCustomizeManager.HomeKeyMapping.KEY_MAPPING_CONNECTION_MODE.getValue();
                        switch (item) {
                            case A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY:
                                setTextHomeKeyValue(deviceMmi, key, R.string.id_00010, View.GONE, "");
                                break;
                            case A2DP_CODEC_MODE_LDAC_PRIORITY: {
                                String ldacOn = getResources().getString(R.string.id_02014) +
                                        getActivity().getResources().getString(R.string.id_02994);
                                // The priority choice shares the sound-quality label and adds a
                                // visible suffix; the other cases hide the suffix.
                                setTextHomeKeyValue(deviceMmi, key, R.string.id_00010, View.VISIBLE, ldacOn);
                                break;
                            }
                            case A2DP_CODEC_MODE_CONNECTION_PRIORITY:
                            case A2DP_CODEC_MODE_CONNECTION_PRIORITY_SETTING_ONLY_LDAC:
                                setTextHomeKeyValue(deviceMmi, key, R.string.id_00011, View.GONE, "");
                                break;
                            default:
                                break;
                        }
                    } else {
                        int key = HomeKeyCustomizeManager.HomeKeyMapping.KEY_MAPPING_CONNECTION_LDAC.getValue();
                        switch (item) {
                            case A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY:
                                setTextHomeKeyValue(deviceMmi, key, R.string.id_01455, View.GONE, "");
                                break;
                            case A2DP_CODEC_MODE_LDAC_PRIORITY:
                                setTextHomeKeyValue(deviceMmi, key, R.string.id_01454, View.GONE, "");
                                break;
                            default:
                                break;
                        }
                    }
                }
        );

        musicVideoBufferSetting.observe(this,
                item -> {
                    MyLogger.getInstance().debugLog(10, "[class] MainFragmentZui [Observer] musicVideoBufferSetting.observe() " + "[value] MusicVideoBuffer:" + item);
                    if (item != null) {
                        int key = HomeKeyCustomizeManager.HomeKeyMapping.KEY_MAPPING_LIVE_MODE.getValue();
                        // Anything other than AUTO or MUSIC gets the third label.
                        if (DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt() == item) {
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_02200, View.GONE, "");
                        } else if (DeviceMmiConstants.MUSIC_VIDEO_BUFFER_MUSIC.getInt() == item) {
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_02203, View.GONE, "");
                        } else {
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_02206, View.GONE, "");
                        }
                    }
                }
        );

        ambientModeSetting.observe(this,
                item -> {
                    MyLogger.getInstance().debugLog(10, "[class] MainFragmentZui [Observer] ambientModeSetting.observe() " + "[value] ambientModeSetting:" + ambientModeSetting.getValue().getAmbientMode());
                    // This reads the LiveData's current value rather than the delivered item. A
                    // null ambient mode leaves the key text untouched.
                    if (ambientModeSetting.getValue().getAmbientMode() != null) {
                        int key = HomeKeyCustomizeManager.HomeKeyMapping.KEY_MAPPING_AMBIENT_MODE.getValue();
                        if (DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT == ambientModeSetting.getValue().getAmbientMode()) {
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_00874, View.GONE, "");
                        } else {
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_00876, View.GONE, "");
                        }
                    }
                }
        );

        noiseReduction.observe(this,
                item -> {
                    MyLogger.getInstance().debugLog(10, "[class] MainFragmentZui [Observer] noiseReduction.observe() " + "[value] NoiseReduction:" + item);
                    // Models with Voice Focus AI skip this update, so the noise reduction key text
                    // is not written for them.
                    if (item != null && !Constants.hasVoiceFocusAI((DeviceMmiConstants) deviceMmi.getModelId().getValue())) {
                        int key = HomeKeyCustomizeManager.HomeKeyMapping.KEY_MAPPING_NOISE_REDUCTION.getValue();
                        if (DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt() == item) {
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_01434, View.GONE, "");
                        } else {
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_01435, View.GONE, "");
                        }
                    }
                }
        );

        if (deviceConnectedList != null) {
            deviceConnectedList.observe(this,
                    item -> {
                        MyLogger.getInstance().debugLog(10, "[class] MainFragmentZui [Observer] deviceConnectedList.observe() " + "[value] DeviceConnectedList:" + item);
                        List<RegisteredDevice> top3;
                        if (item == null) {
                            top3 = Collections.emptyList();
                        } else {
                            // The first three entries are copied into a new list. A null list is
                            // treated as empty, which hides all three slots.
                            top3 = new ArrayList<>(item.subList(0, Math.min(3, item.size())));
                        }
                        MyLogger.getInstance().debugLog(10, "[class] MainFragmentZui [Observer] deviceConnectedList.observe() " + "[value] top3:" + top3);
                        for (int i = 0; i < 3; i++) {
                            Integer audioCodec = deviceMmi.getAudioCodec().getValue();
                            DeviceMmiConstants demoMode = deviceMmi.getDemoMode(DeviceMmiConstants.DEVICE_LEFT).getValue();
                            DeviceMmiConstants demoMode2 = deviceMmi.getDemoMode(DeviceMmiConstants.DEVICE_RIGHT).getValue();
                            if (i < top3.size()) {
                                String text;
                                // Wired USB and analog codecs replace the device name with a fixed
                                // label. Demo mode on either side replaces it with a label plus a
                                // two-digit position, e.g. slot 0 gives "01" and slot 2 gives
                                // "03".
                                if (audioCodec == DeviceMmiConstants.CODEC_TYPE_USB_Audio.getInt()) {
                                    text = getString(R.string.id_03125);
                                } else if (audioCodec == DeviceMmiConstants.CODEC_TYPE_Analog_Audio.getInt()) {
                                    text = getString(R.string.id_03126);
                                } else if (demoMode == DeviceMmiConstants.DEMO_MODE_ON || demoMode == DeviceMmiConstants.DEMO_MODE_EXHIBIT
                                        || demoMode2 == DeviceMmiConstants.DEMO_MODE_ON || demoMode2 == DeviceMmiConstants.DEMO_MODE_EXHIBIT) {
                                    text = getString(R.string.id_02738) + String.format("%02d", i + 1);
                                } else {
                                    text = top3.get(i).getDeviceName();
                                }
                                connectedDeviceViews[i].setText(text);
                                connectedDeviceViews[i].setVisibility(View.VISIBLE);
                            } else {
                                // Unused slots are cleared and removed from the layout, so a
                                // shorter list never leaves an old name on screen.
                                connectedDeviceViews[i].setText("");
                                connectedDeviceViews[i].setVisibility(View.GONE);
                            }
                        }
                    }
            );
        }

        // Both the selected assistant and voice trigger must match. Calling equals on the constant
        // returns false for a null LiveData value rather than throwing.
        if (DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA.equals(((MainActivityZui) getActivity()).getDeviceMmi().getAssistant().getValue())
                && DeviceMmiConstants.VOICE_TRIGGER_ON.equals(((MainActivityZui) getActivity()).getDeviceMmi().getVoiceTriggerEnableSetting().getValue())) {
            buttonAlexa.setEnabled(true);
            buttonAlexa.setVisibility(View.VISIBLE);
        } else {
            buttonAlexa.setEnabled(false);
            buttonAlexa.setVisibility(View.GONE);
        }

        setEarphone();

        dispDialogTask();

        if (dataStore.isLogAgreed()) {
            setDataUpload();
        }

        DeviceMmiConstants val = (DeviceMmiConstants) deviceMmi.getModelId().getValue();
        // Recorded on the activity together with the model name. The name is set only when the
        // model is found in the device model list.
        baseActivity.deviceVersion = (String) deviceMmi.getFwVersion().getValue();
        Constants.DeviceModel listData = Constants.getDeviceModel(val);
        if (listData != null) {
            baseActivity.deviceModelName = getString(listData.getResourceId());
        }

        deviceMmi.getBDAddress();

        InformationListManager.getInstance().getInformationFromApp(MyApplication.getAppContext());

        refreshInformationButton();

        if (TroubleInfoManager.BootType.TROUBLE_SELECT.equals(TroubleInfoManager.getInstance().getBootType())) {

            String contentPath = TroubleInfoManager.getInstance().getContentPath();
            // The boot type is reset before anything else, so this dialog appears once even if
            // onResume runs again. An empty content path then ends setup silently.
            TroubleInfoManager.getInstance().setBootType(TroubleInfoManager.BootType.NONE);
            if (null == contentPath || contentPath.isEmpty()) {
                return;
            }

            baseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    troubleDialog = TroubleInfoManager.getInstance().showOkomariConfirmDialog(getActivity(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    baseActivity.startLogUploadTrouble(1);
                                    dialog.dismiss();
                                    if (TroubleInfoManager.getInstance().getReviewFAQFlag()) {
                                        MyLogger.getInstance().debugLog(10, "MainFragmentZui: getReviewFAQFlag:true");
                                        DataStore dataStore = new DataStore(baseActivity);
                                        if (dataStore.getEvaluationInduction()) {
                                            troubleDialog = TroubleInfoManager.getInstance().showEvaluationInductionDialog(baseActivity,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            TroubleInfoManager.getInstance().appReviewFlow(baseActivity);
                                                        }
                                                    }, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            troubleDialog = TroubleInfoManager.getInstance().showThanksToast(baseActivity);
                                                        }
                                                    });
                                        } else {
                                            TroubleInfoManager.getInstance().showThanksToast(baseActivity);
                                        }
                                    } else {
                                        MyLogger.getInstance().debugLog(10, "MainFragmentZui: getReviewFAQFlag:false");
                                        troubleDialog = TroubleInfoManager.getInstance().showThanksToast(baseActivity);
                                    }
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    baseActivity.startLogUploadTrouble(2);
                                    TroubleInfoManager.getInstance().initializeLogStorage();
                                    // The listener is set before the pre-signed URL request is
                                    // issued, so the request's result reaches this fragment.
                                    LogStorage.getInstance().setListener(MainFragmentZui.this);
                                    // The progress dialog cannot be cancelled and stays up until
                                    // the upload flow or its timer dismisses it.
                                    baseActivity.mProgressDialog = new AlertDialog.Builder(
                                            baseActivity, R.style.ProgressDialogStyle).setView(R.layout.dialog_info_get).setCancelable(false).create();
                                    baseActivity.mProgressDialog.show();
                                    baseActivity.infoGetTimer(MainFragmentZui.this);
                                    MyLogger.getInstance().debugLog(10, getClass().getSimpleName()+" onCreate: logstorage_requestPreSignedURL:" + contentPath);
                                    LogStorage.getInstance().logstorage_requestPreSignedURL(LogStorage.REQUEST_CODE.REQUEST_OKOMARIGOTO, contentPath);
                                    dialog.dismiss();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    baseActivity.startLogUploadTrouble(0);
                                    dialog.dismiss();
                                    troubleDialog = TroubleInfoManager.getInstance().showThanksToast(baseActivity);
                                }
                            },
                            new DialogInterface.OnCancelListener() {
                                // Cancelling the dialog is handled the same way as the third
                                // button.
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    baseActivity.startLogUploadTrouble(0);
                                    dialog.dismiss();
                                    troubleDialog = TroubleInfoManager.getInstance().showThanksToast(baseActivity);
                                }
                            }
                    );
                }
            });
        } else if (TroubleInfoManager.BootType.CONFIRM_SOLVED.equals(TroubleInfoManager.getInstance().getBootType())) {

            TroubleInfoManager.getInstance().initializeLogStorage();

            NotificationManager manager = new NotificationManager();
            manager.deleteNotification(Constants.NotificationId.OKOMARI_CONFIRM_SOLVE_NOTIFICATION_ID.getNotificationId());

            // Reset after the log storage and notification cleanup and before showing the dialog,
            // so a later resume does not show the dialog again.
            TroubleInfoManager.getInstance().setBootType(TroubleInfoManager.BootType.NONE);

            troubleDialog = TroubleInfoManager.getInstance().showConfirmSolvedDialog(baseActivity,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            baseActivity.startLogUploadResolve(true);
                            dialog.dismiss();
                            DataStore dataStore = new DataStore(baseActivity);
                            // The thanks toast appears only when the stored toast setting allows
                            // it.
                            if (dataStore.getToastDisplay()) {
                                troubleDialog = TroubleInfoManager.getInstance().showThanksToast(baseActivity);
                            }
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            baseActivity.startLogUploadResolve(false);
                            dialog.dismiss();
                            troubleDialog = TroubleInfoManager.getInstance().showApologyDialog(baseActivity,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String supportUriStr = TroubleInfoManager.getInstance().getSupportUri();
                                            if (null != supportUriStr && !"".equals(supportUriStr)) {
                                                Uri uri = Uri.parse(supportUriStr);
                                                Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);

                                                // With no app able to open the link, the user sees
                                                // an alert instead of a crash. Its OK button follows
                                                // the same toast rule as the other buttons.
                                                try {
                                                    startActivity(webIntent);
                                                } catch (ActivityNotFoundException e) {
                                                    new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle).setMessage(R.string.text_no_browser).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            DataStore dataStore = new DataStore(baseActivity);
                                                            if (dataStore.getToastDisplay()) {
                                                                troubleDialog = TroubleInfoManager.getInstance().showThanksToast(baseActivity);
                                                            }
                                                        }
                                                    }).setCancelable(false).show();
                                                }
                                            }
                                            dialog.dismiss();
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            DataStore dataStore = new DataStore(baseActivity);
                                            if (dataStore.getToastDisplay()) {
                                                troubleDialog = TroubleInfoManager.getInstance().showThanksToast(baseActivity);
                                            }
                                        }
                                    });
                        }
                    }
            );
        } else if (TroubleInfoManager.BootType.NOTICE.equals(TroubleInfoManager.getInstance().getBootType())) {

            // The stored content path is converted to an information URL first. A null or empty
            // result ends setup after the boot type has been reset.
            String contentPath = TroubleInfoManager.getInstance().getInfoUrl(TroubleInfoManager.getInstance().getContentPath());
            TroubleInfoManager.getInstance().setBootType(TroubleInfoManager.BootType.NONE);
            if (null == contentPath || "".equals(contentPath)) {
                return;
            }

            Uri uri = Uri.parse(contentPath);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            // With no browser available, an alert is shown instead.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                troubleDialog = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle).setMessage(R.string.text_no_browser).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
            }
        }
    }
}
