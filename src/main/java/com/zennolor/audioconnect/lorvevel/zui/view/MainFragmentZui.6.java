package com.zennolor.audioconnect.lorvevel.zui.view;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;
import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.AmbientModeSetting;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.HomeKeyData;
import com.zennolor.audioconnect.lorvevel.data.OutsideCtrl;
import com.zennolor.audioconnect.lorvevel.zui.view.settings.KeyCustomizeActivityZui;
import com.zennolor.audioconnect.lorvevel.zui.view.settings.SettingBaseActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.HomeKeyCustomizeManager;
import com.zennolor.audioconnect.manager.TroubleInfoManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.LogStorage;
import com.zennolor.audioconnect.util.LogStorageListener;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.List;
import java.util.Objects;

/**
 * Home screen of the device; it acts as LogStorageListener so it receives the result of the
 * trouble info request started from the home key.
 */
public class MainFragmentZui extends MainBaseFragmentZui implements View.OnClickListener, LogStorageListener {
    private MutableLiveData<AmbientModeSetting> ambientModeSetting;
    private BaseActivity baseActivity;

    /** textview */
    private TextView[] textViewLine = new TextView[18];
    /** percentage */
    private TextView[] percentViewLine = new TextView[18];

    /** dialog */
    private AlertDialog deviceTakingDialog;
    private AlertDialog auracastErrorDialog;
    /**
     * Destination of a blocked home key tap, such as "volume_balance", kept while the
     * partner-device dialog is shown.
     */
    private String pushkey;
    private boolean isMoveFlg;
    /**
     * Set when trouble info is opened from the home key.
     */
    private boolean isTroubleFromHomeKey;

    /** Home key Item */
    private List<HomeKeyData> itemList;


    /** 表示する画面の種別 */
    public enum DispViewType {
        /** ログ同意画面 */
        LogAccept,
        /** ファームアップ画面 */
        Firmware,
        /** 機能選択画面 */
        AssistantSelect,
        /** 吹き出し画面 */
        Balloon
    }

    /**home key 表示更新
     * @param deviceMmi DeviceMmi
     * @param keyMapValue int
     * @param string int
     * @param visible int
     * @param percent String
     * */
    private void setTextHomeKeyValue(DeviceMmi deviceMmi, int keyMapValue, int string, int visible, String percent) {
        DeviceMmiConstants devMmiConst = (DeviceMmiConstants) deviceMmi.getModelId().getValue();
        // There is no break, so a key placed in more than one home slot updates every matching
        // slot.
        for (int num = 0; num < itemList.size(); num++) {
            // 表示変更するHome Keyを変更
            if(keyMapValue == itemList.get(num).getKeyMapValue()) {
                setTextAndContentDescription(num, string, visible, percent);
            }
        }
    }


    private void setTextHomeKeyString(DeviceMmi deviceMmi, int keyMapValue, String string, int visible, String percent) {
        DeviceMmiConstants devMmiConst = (DeviceMmiConstants) deviceMmi.getModelId().getValue();
        // Same matching as the value variant, but the label is a ready-made string, as used for
        // the adaptive noise cancelling status.
        for (int num = 0; num < itemList.size(); num++) {
            // 表示変更するHome Keyを変更
            if(keyMapValue == itemList.get(num).getKeyMapValue()) {
                setTextAndContentDescription(num, string, visible, percent);
            }
        }
    }

    /** Home Key項目変更 */
    private void setTextAndContentDescription(int num, int string, int percentView, String percentStr) {
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName()
                + " setTextAndContentDescription id num:" + num + " percentView:"
                + percentView + " percentStr:" + percentStr);
        // num indexes itemList but lands in fixed 18-entry arrays, so items at position 18 or
        // beyond are skipped without any text update.
        if (num >= 0 && num < textViewLine.length) {
            textViewLine[num].setText(string);
            // The percent text is written only when the label will be shown; a hidden label keeps
            // its old text, and the visibility below is applied either way.
            if (View.GONE != percentView) {
                percentViewLine[num].setText(percentStr);
            }
            percentViewLine[num].setVisibility(percentView);
        }
    }

    private void setTextAndContentDescription(int num, String string, int percentView, String percentStr) {
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName()
                + " setTextAndContentDescription string num:" + num + " percentView:"
                + percentView + " percentStr:" + percentStr);
        // Same bound as the int variant: an itemList position of 18 or more gets no label change.
        if (num >= 0 && num < textViewLine.length) {
            textViewLine[num].setText(string);

            // A GONE call leaves the previous percent text in place and only hides it.
            if (View.GONE != percentView) {
                percentViewLine[num].setText(percentStr);
            }

            percentViewLine[num].setVisibility(percentView);
        }
    }



    /** HomeKey押下時の遷移
     * @param key HomeKey のkeymap値*/
    public void moveFromFunctionKey(int key) {
        DeviceMmi deviceMmi = ((MainActivityZui) Objects.requireNonNull(getActivity())).getDeviceMmi();
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName()
                + " moveFromFunctionKey key:" + key);

        switch (HomeKeyCustomizeManager.HomeKeyMapping.valueOf(key)) {
            case KEY_MAPPING_VOICE_GUIDANCE_CUSTOM:
                if (deviceMmi.isPartnerExist()) {
                    startSettingActivity(R.string.pref_key_voice_guidance_customize_zui);
                } else {
                    // The destination is only recorded here; pushkey holds it while the
                    // partner-device dialog is open.
                    isMoveFlg = true;
                    pushkey = "voice_guidance";
                    createDeviceTakingDialog();
                }
                break;

            case KEY_MAPPING_AMBIENT_MODE:
                startSettingActivity(R.string.pref_key_ambient_mode_zui);
                break;

            case KEY_MAPPING_NOISE_REDUCTION:
                startSettingActivity(R.string.pref_key_noise_zui);
                break;

            case KEY_MAPPING_SOUND_MODE:
                // The stored value is null-checked before the comparison because unboxing a null
                // Integer would throw; with prevention on, the sound mode tab is not opened.
                if (Constants.hasLeakagePrevention((DeviceMmiConstants) deviceMmi.getModelId().getValue())
                        && deviceMmi.getLeakagePrevention().getValue() != null
                        && deviceMmi.getLeakagePrevention().getValue() == DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_ON.getInt()) {
                    ((MainActivityZui) getActivity()).showWhileLeakagePrevention();
                } else {
                 ((MainActivityZui) getActivity()).selectTab(2);
                }
                break;

            case KEY_MAPPING_CHECK_VOICE:
            case KEY_MAPPING_JUST_MY_VOICE:
            case KEY_MAPPING_VOICE_FOCUS_AI_DEMO:
                //JustMyVoiceFragmentZuiへ
                ((MainActivityZui) getActivity()).moveToJustMyVoice();

                break;

            // Both customize keys open the same screen, marked as started from home.
            case KEY_MAPPING_BUTTON_CUSTOMIZE:
            case KEY_MAPPING_KEY_CUSTOMIZE:
                gotoKeyCustomize();
                break;
            case KEY_MAPPING_FIND_HEADPHONE:
                ((MainActivityZui) getActivity()).moveToFindMe(((MainActivityZui) getActivity()).getConnectingDevice());
                break;

            case KEY_MAPPING_VOICE_FOCUS_AI_SETTING:
                startSettingActivity(R.string.pref_key_voice_focus_ai_zui);
                break;

            // Opening the usage guide or home key customizing also retires the main balloon for
            // good.
            case KEY_MAPPING_USAGE_GUIDE:
                startSettingActivity(R.string.pref_key_usage_guide_zui);
                setCloseMainBalloonDisplayed();
                break;

            case KEY_MAPPING_HOME_CUSTOMIZE:
                startSettingActivity(R.string.pref_key_home_key_customize_zui);
                setCloseMainBalloonDisplayed();
                break;

            case KEY_MAPPING_VOLUME_BALANCE:
                if (deviceMmi.isPartnerExist()) {
                    startSettingActivity(R.string.pref_key_volume_balance_zui);
                } else {
                    isMoveFlg = true;
                    pushkey = "volume_balance";
                    createDeviceTakingDialog();
                }
                break;

            case KEY_MAPPING_AURACAST:
                // Auracast settings open only when LE audio is reported on; otherwise an error
                // dialog is shown.
                if (deviceMmi.getLeAudioSetting() != null &&
                        deviceMmi.getLeAudioSetting().getValue() == DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt()) {
                    startSettingActivity(R.string.pref_key_auracast_zui);
                } else {
                    showAuracastErrorDialog();
                }
                break;

            case KEY_MAPPING_MANUAL:
                // Without a model ID there is no manual address to open, so the key does nothing.
                if (deviceMmi.getModelId().getValue() != null) {
                    Uri manualUrl = Uri.parse(getString(Constants
                            .getManualID((DeviceMmiConstants) deviceMmi.getModelId().getValue())));
                    gotoHelpWeb(manualUrl);
                }
                break;

            case KEY_MAPPING_HELP_WEB:
                // The boot type is reset to NONE before the trouble info flow starts from the home
                // key.
                TroubleInfoManager.getInstance().setBootType(TroubleInfoManager.BootType.NONE);
                gotoTroubleInfo();
                break;

            case KEY_MAPPING_LE_AUDIO:
                startSettingActivity(R.string.pref_key_le_audio_setting);
                break;
            case KEY_MAPPING_MULTI_POINT:
                startSettingActivity(R.string.pref_key_multi_point_custom_zui);
                break;
            case KEY_MAPPING_LIVE_MODE:
                startSettingActivity(R.string.pref_key_live_stream_mode_zui);
                break;
            case KEY_MAPPING_OUTSIDE_CTRL:
                ((MainActivityZui) getActivity()).selectTab(1);
                break;
            case KEY_MAPPING_CONNECTION_LDAC:
                startSettingActivity(R.string.pref_key_connection_ldac_zui);
                break;
            case KEY_MAPPING_CONNECTION_MODE:
                startSettingActivity(R.string.pref_key_connection_mode_zui);
                break;
            case KEY_MAPPING_DEVICE_CONNECTION:
                startSettingActivity(R.string.pref_key_connected_list_zui);
                break;
            case KEY_MAPPING_DOLBY_ATMOS:
                DataStore mDataStore = new DataStore(MyApplication.getAppContext());
                if (deviceMmi.isPartnerExist()) {
                    // Until the introduction has been shown once, the key opens the introduction
                    // screen with previous-screen value 1 instead of the settings screen.
                    if (!mDataStore.isIntroduceDolbyAtmosDialogDisplayed()) {
                        startSettingActivity(R.string.pref_introduce_dolby_atmos_zui, 1);
                    } else {
                        startSettingActivity(R.string.pref_dolby_atmos_zui);
                    }
                } else {
                    // Like the direct branch, the first visit records the introduction screen and
                    // later visits record the settings screen.
                    isMoveFlg = true;
                    if (!mDataStore.isIntroduceDolbyAtmosDialogDisplayed()) {
                        pushkey = "introduce_dolby_atmos";
                    } else {
                        pushkey = "dolby_atmos";
                    }
                    createDeviceTakingDialog();
                }
                break;
            case KEY_MAPPING_LEAKAGE_PREVENTION:
                startSettingActivity(R.string.pref_key_leakage_prevention_zui);
                break;
            default:
                break;
        }
    }

    /**
     * The balloon is closed first only when the host is MainActivityZui, so it is not left over
     * the settings screen.
     */
    private void startSettingActivity(int preferenceKeyResId) {
        if (getActivity() instanceof MainActivityZui) {
            ((MainActivityZui) getActivity()).closeMainBalloon();
        }
        Intent intent = new Intent(baseActivity, SettingBaseActivityZui.class);
        intent.putExtra("PREFERENCE_KEY", preferenceKeyResId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        baseActivity.startActivityAssumedAsync(intent, baseActivity);
    }

    /**
     * Returns false and starts nothing when baseActivity is null; the previous-screen value tells
     * the Dolby screen where it was opened from.
     */
    private boolean startSettingActivity(int preferenceKeyResId, int prevScreen) {
        if (getActivity() instanceof MainActivityZui) {
            ((MainActivityZui) getActivity()).closeMainBalloon();
        }
        Intent intent = new Intent(getContext(), SettingBaseActivityZui.class);
        intent.putExtra("PREFERENCE_KEY", preferenceKeyResId);
        intent.putExtra("PREVIOUS_SCREEN_TO_DOLBY", prevScreen);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Only the help web screen receives the device address from the hosting activity's intent.
        if (preferenceKeyResId == R.string.pref_key_help_web_zui) {
            intent.putExtra("DEVICE_ADDRESS", baseActivity.getIntent().getStringExtra("DEVICE_ADDRESS"));
        }
        if (baseActivity != null) {
            baseActivity.startActivityAssumedAsync(intent, baseActivity);
        } else {
            MyLogger.getInstance().debugLog(40, "SettingsPreferenceFragmentZui SettingBaseActivityZui start failed");
            return false;
        }
        return true;
    }

    private void gotoKeyCustomize() {
        Intent intent = new Intent(baseActivity, KeyCustomizeActivityZui.class);
        intent.putExtra("ACTION.SELECT.DEVICE.ACTIVITY.FROM.HOME", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        baseActivity.startActivityAssumedAsync(intent, baseActivity);
    }

    /**
     * When no app can handle the VIEW intent, a non-cancelable notice with a single OK button is
     * shown instead.
     */
    private void gotoHelpWeb(Uri helpUrl) {
        try {
            MyLogger.getInstance().debugLog(10, getClass().getSimpleName()
                    + " gotoHelpWeb");
            Intent intent = new Intent(Intent.ACTION_VIEW, helpUrl);
            baseActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MyLogger.getInstance().debugLog(10, getClass().getSimpleName()
                    + " gotoHelpWeb ActivityNotFoundException");
            AlertDialog.Builder builder
                    = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);
            builder.setMessage(R.string.text_no_browser);
            builder.setPositiveButton(R.string.button_ok, (dialog, which) -> dialog.dismiss())
                    .setCancelable(false).show();
        }
    }

    /**
     * The order is kept: the home-key flag and listener are set before the request, so the storage
     * callback arrives with both in place, and the progress dialog and timer are running before it
     * can answer.
     */
    private void gotoTroubleInfo() {
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName()
                + " gotoTroubleInfo:");
        isTroubleFromHomeKey = true;
        baseActivity.startLogUploadTrouble(3);
        TroubleInfoManager.getInstance().initializeLogStorage();
        LogStorage.getInstance().setListener(this);
        baseActivity.mProgressDialog = new AlertDialog.Builder(baseActivity, R.style.ProgressDialogStyle)
                .setView(R.layout.dialog_info_get)
                .setCancelable(false)
                .create();
        baseActivity.mProgressDialog.show();
        baseActivity.infoGetTimer(this);
        // The content path must name the same file that is requested just below.
        TroubleInfoManager.getInstance().setContentPath("okomarigoto_contents/okomarigoto_list_ver2.json");
        LogStorage.getInstance().logstorage_requestPreSignedURL(LogStorage.REQUEST_CODE.REQUEST_OKOMARIGOTO,
                "okomarigoto_contents/okomarigoto_list_ver2.json");
    }

    /**
     * Shown only while an activity is attached; being non-cancelable, it closes only through its
     * negative button.
     */
    private void createDeviceTakingDialog() {
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName()
                + " createDeviceTakingDialog:");
        if (getActivity() != null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
            dialogBuilder.setMessage(R.string.id_00983);
            dialogBuilder.setNegativeButton(R.string.id_00023, (dialog, which) -> dismissDeviceTalkingDialog());
            dialogBuilder.setCancelable(false);
            // Whether the dialog closes by its button or otherwise, isMoveFlg returns to false;
            // pushkey keeps its last value.
            dialogBuilder.setOnDismissListener(dialog -> isMoveFlg = false);
            deviceTakingDialog = dialogBuilder.create();
            deviceTakingDialog.show();
        } else {
            MyLogger.getInstance().debugLog(10, getClass().getSimpleName()
                    + " createDeviceTakingDialog: activity was null");
        }
    }

    private void dismissDeviceTalkingDialog() {
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName()
                + " dismissDeviceTalkingDialog:");
        // Clearing the field makes a second dismiss call do nothing.
        if (deviceTakingDialog != null) {
            deviceTakingDialog.dismiss();
            deviceTakingDialog = null;
        }
    }

    /**
     * Non-cancelable, so the positive button is the only way to close the error dialog.
     */
    private void showAuracastErrorDialog() {
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName()
                + " showAuracastErrorDialog:");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);
        dialogBuilder.setMessage(getString(R.string.id_03014));
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(R.string.id_00022,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismissAuracastErrorDialog();
                    }
                });
        auracastErrorDialog = dialogBuilder.create();
        auracastErrorDialog.show();
    }

    private void dismissAuracastErrorDialog() {
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName()
                + " dismissAuracastErrorDialog:");
        // Clearing the field makes a repeated dismiss do nothing.
        if (auracastErrorDialog != null) {
            auracastErrorDialog.dismiss();
            auracastErrorDialog = null;
        }
    }

    /**
     * Closes the balloon, removes it from the display queue and stores that it has been shown, so
     * it is not queued again; it requires a MainActivityZui host.
     */
    public void setCloseMainBalloonDisplayed() {
        DataStore mDataStore = ((MainActivityZui) getActivity()).mDataStore;

        ((MainActivityZui) getActivity()).closeMainBalloon();
        removeDispViewQueueAt(DispViewType.Balloon);
        if (!mDataStore.isMainBalloonDisplayed()) {
            mDataStore.setMainBalloonDisplayed(true);
        }
    }

    /**LDAC以外のコーデックイメージ取得
     * @param value コーデックモード値
     * */
    private int getCodecImageExceptLDAC(Integer value) {
        // Both SBC modes share one icon; any value not listed here, LDAC included, gives the
        // no-connection icon.
        int image = R.drawable.icon_codec_no_connection;
        if (value == DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY_HIGH_RATE_SBC.getInt()) {
            image = R.drawable.icon_codec_sbc;
        } else if (value == DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY_LOW_RATE_SBC.getInt()) {
            image = R.drawable.icon_codec_sbc;
        } else if (value == DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY_AAC.getInt()) {
            image = R.drawable.icon_codec_aac;
        }
        return image;
    }

    /**Homekey OutSide表示
     * @param outsidectrl OutSide Data
     * @param adaptiveANC AdaptiveAnc Data
     * */
    private void setOutsideCtrlString(OutsideCtrl outsidectrl, DeviceMmiConstants adaptiveANC) {
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName() + " setOutsideCtrlString:");
        DeviceMmi deviceMmi  = ((MainActivityZui)getActivity()).getDeviceMmi();
        String statusStr = "";
        // A null outside state leaves the home label unchanged; a null adaptiveANC below is only
        // logged and counts as off.
        if (outsidectrl == null) {
            MyLogger.getInstance().debugLog(30, getClass().getSimpleName()
                    + " setOutsideCtrlString: outsideCtrlLiveData is null.");
            return;
        }
        // Logged at level 10 only, because a null value here just takes the non-adaptive display
        // path.
        if (adaptiveANC == null) {
            MyLogger.getInstance().debugLog(10, getClass().getSimpleName()
                    + " setOutsideCtrlString: adaptiveAncLiveData is null.");
        }
        StringBuilder percent = new StringBuilder();
        MutableLiveData<AmbientModeSetting>ambientmodesetting = deviceMmi.getAmbientModeSetting();

        int visible = View.GONE;
        int outsideKey = HomeKeyCustomizeManager.HomeKeyMapping.KEY_MAPPING_OUTSIDE_CTRL.getValue();
        switch (outsidectrl.getNowMode()) {
            // A percent appears only in transparent ambient mode and when needOutsidePercent
            // allows it; level 30 gives the colon text followed by "30%".
            case OUTSIDE_CTRL_AMBIENT:
                if (ambientmodesetting.getValue().getAmbientMode()
                        == DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT) {
                    if (needOutsidePercent()) {
                        percent.append(getResources().getString(R.string.colon));
                        percent.append(outsidectrl.getAmbientLevel());
                        percent.append("%");
                        visible = View.VISIBLE;
                    }
                }
                setTextHomeKeyValue(deviceMmi, outsideKey, R.string.text_ambient, visible, percent.toString());
                return;
            case OUTSIDE_CTRL_NOISE_CANSELLING:
                if (needOutsidePercent()) {
                    percent.append(getResources().getString(R.string.colon));
                    // With adaptive ANC on, the label carries the noise cancelling name and
                    // status, and the percent stays hidden even though the colon was already
                    // appended.
                    if (Constants.gethasAdaptiveAnc((DeviceMmiConstants) deviceMmi.getModelId().getValue())
                            && adaptiveANC != null && adaptiveANC == DeviceMmiConstants.ADAPTIVE_ANC_ON) {
                        statusStr = (getActivity().getResources().getString(R.string.text_noisecancel) + " : " + getString(R.string.id_02898));
                        setTextHomeKeyString(deviceMmi, outsideKey,statusStr, View.GONE,percent.toString());
                    } else {
                        percent.append(outsidectrl.getNoiseCancelLevel());
                        percent.append("%");
                        visible = View.VISIBLE;
                        setTextHomeKeyValue(deviceMmi, outsideKey, R.string.text_noisecancel, visible, percent.toString());
                    }
                } else {
                    setTextHomeKeyValue(deviceMmi, outsideKey, R.string.text_noisecancel, visible, percent.toString());
                }
                return;
            default:
                setTextHomeKeyValue(deviceMmi, outsideKey, R.string.text_outside_off, visible, "");
                return;
        }
    }

    /**
     * A null device or sound mode leaves the label unchanged.
     */
    private void updateSoundModeDisplay(DeviceMmi deviceMmi, DeviceMmiConstants value, Integer prevention) {
        if (deviceMmi == null || value == null) {
            return;
        }
        int key = HomeKeyCustomizeManager.HomeKeyMapping.KEY_MAPPING_SOUND_MODE.getValue();
        // Leakage prevention on overrides whatever sound mode is set, so the label shows the
        // prevention text.
        if (prevention != null &&
                prevention == DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_ON.getInt()) {
            setTextHomeKeyValue(deviceMmi, key, R.string.id_03058, View.GONE, "");
        } else {
            switch (value) {
                case SOUNDE_MODE_SUPER_BASS_ENHANCER:
                    setTextHomeKeyValue(deviceMmi, key, R.string.id_02564, View.GONE, "");
                    break;
                case SOUNDE_MODE_BASS_ENHANCER:
                    setTextHomeKeyValue(deviceMmi, key, R.string.text_bass_enhance, View.GONE, "");
                    break;
                case SOUNDE_MODE_CLEAR_VOICE:
                    setTextHomeKeyValue(deviceMmi, key, R.string.text_clear_voice, View.GONE, "");
                    break;
                case SOUNDE_MODE_CUSTOM:
                    // Models with a three-count equalizer label the first custom mode with their
                    // own text.
                    if (Constants.isSoundModeEqualizerCount3((DeviceMmiConstants) deviceMmi.getModelId().getValue())) {
                        setTextHomeKeyValue(deviceMmi, key, R.string.id_02840, View.GONE, "");
                    } else {
                        setTextHomeKeyValue(deviceMmi, key, R.string.text_custom_zui, View.GONE, "");
                    }
                    break;
                // default sits mid-switch, but the cases after it still match first; only values
                // not listed anywhere reach it.
                default:
                    // The model check here reads the activity's DeviceMmi rather than the
                    // deviceMmi parameter.
                    if (getActivity() != null && ((MainActivityZui) getActivity()).getDeviceMmi() != null
                            && Constants.hasDirectInSoundMode((DeviceMmiConstants) ((MainActivityZui) getActivity()).getDeviceMmi().getModelId().getValue())) {
                        setTextHomeKeyValue(deviceMmi, key, R.string.id_02560, View.GONE, "");
                    } else {
                        setTextHomeKeyValue(deviceMmi, key, R.string.text_soundmode_off, View.GONE, "");
                    }
                    break;
                case SOUNDE_MODE_BASS_ENHANCER2:
                    setTextHomeKeyValue(deviceMmi, key, R.string.text_sound_treble, View.GONE, "");
                    break;
                case SOUNDE_MODE_CUSTOM2:
                    setTextHomeKeyValue(deviceMmi, key, R.string.id_02841, View.GONE, "");
                    break;
                case SOUNDE_MODE_CUSTOM3:
                    setTextHomeKeyValue(deviceMmi, key, R.string.id_02842, View.GONE, "");
                    break;
                case SOUNDE_MODE_CLEAR_VOICE2:
                    setTextHomeKeyValue(deviceMmi, key, R.string.text_sound_dynamic, View.GONE, "");
                    break;
            }
        }

    }


}
