/*
 * Runs a manual UI test: each tap on the Next button opens one screen, dialog or settings page of
 * the app, chosen by a test number saved in DataStore. onResume calls refresh, which reloads the
 * current device MMI, the test model name and the model id, then wires the button to gotoStartup.
 * gotoStartup switches on the saved number, opens that step's screen, then advances the number so
 * the next tap shows the next step. Steps that do not apply to the current model increment the
 * number and fall through to the next case, and the last step or any unknown number resets it to
 * 0. The private goto and moveTo helpers only build intents or fragment transactions and start
 * them through the host BaseActivity.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.VPConnectedSetting;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.LogAcceptDialogFragment;
import com.zennolor.audioconnect.lorvevel.zui.view.BatteryLevelOfTheChargingCradleZui;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.lorvevel.zui.view.SelectDeviceActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.FotaManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.view.EulaActivity;
import com.zennolor.audioconnect.ui.view.PrivacyPolicyActivity;
import com.zennolor.audioconnect.ui.view.pairing.BluetoothGuidanceActivity;
import com.zennolor.audioconnect.ui.view.pairing.PairingGuidanceActivity;
import com.zennolor.audioconnect.ui.view.pairing.SelectModelActivity;
import com.zennolor.audioconnect.ui.view.pairing.SelectPairingTypeActivity;
import com.zennolor.audioconnect.ui.view.trial.ExplainJustMyVoiceActivity;
import com.zennolor.audioconnect.ui.view.trial.ExplainJustMyVoiceOvhActivity;
import com.zennolor.audioconnect.ui.view.trial.JustMyVoiceActivity;
import com.zennolor.audioconnect.ui.view.trial.JustMyVoiceFixDelayTimeActivity;
import com.zennolor.audioconnect.ui.view.trial.VoiceFocusAiAPI33Activity;
import com.zennolor.audioconnect.ui.view.trial.VoiceFocusAiActivity;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.zui.view.AboutFindMeActivityZui;
import com.zennolor.audioconnect.zui.view.CheckBluetoothActivityZui;
import com.zennolor.audioconnect.zui.view.CheckLocationActivityZui;
import com.zennolor.audioconnect.zui.view.FindMeActivityZui;
import com.zennolor.audioconnect.zui.view.FittingActivityZui;
import com.zennolor.audioconnect.zui.view.PowerOnActivityZui;
import com.zennolor.audioconnect.zui.view.WelcomeActivityZui;
import com.zennolor.audioconnect.zui.view.tutorial.TutorialActivityZui;

import java.util.Objects;

/**
 * Must be hosted by a BaseActivity, since onCreateView casts the activity to it, and its layout
 * must contain R.id.fragment_settings_container for startFragmentManager and R.id.Button_Next for
 * refresh.
 */
public class TestModeFragmentZui extends Fragment {
    private View rootView;
    /**
     * Created in onCreateView and used to read and advance the saved test step, the test model and
     * the test Bluetooth address; it must exist before refresh runs.
     */
    private DataStore dataStore;
    /**
     * Host activity cached in onCreateView; every screen launch goes through its
     * startActivityAssumedAsync, and its support fragment manager shows the dialogs.
     */
    private BaseActivity baseActivity;
    /**
     * Test model name from DataStore, reloaded on each resume; the pairing, power-on and voice
     * screens use it to pick the headphone type and device model.
     */
    private String modelName;
    /**
     * Reloaded from DeviceManager on every resume, so a value passed in through setDeviceMmi is
     * replaced the next time the fragment resumes.
     */
    private DeviceMmi deviceMmi;
    /**
     * Value of the device MMI's model id; it may be null, which is why the find-me, tutorial and
     * fitting steps check it before use.
     */
    private DeviceMmiConstants modelId;

    /**
     * Builds the view and the per-view state; the order matters because setActionBar reads
     * baseActivity, so the cast must come before it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        super.onCreateView(inflater, container, savedInstanceState);

        dataStore = new DataStore(getContext());
        // Throws ClassCastException if the host activity is not a BaseActivity.
        baseActivity = (BaseActivity) this.getActivity();

        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_test_mode_zui, container, false);

        setActionBar();

        return rootView;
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

        // Refreshing here means that whenever a launched test screen closes and this fragment
        // resumes, the device data is reloaded and the button is wired again before the next tap.
        refresh();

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

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
    }

    /**
     * Stores the given MMI, but refresh overwrites it with DeviceManager's MMI on every resume.
     */
    public void setDeviceMmi(DeviceMmi deviceMmi) {
        this.deviceMmi = deviceMmi;
    }

    /**
     * Needs DeviceManager to hold a device MMI, since the model id is read from it without a null
     * check.
     */
    private void refresh() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "TestModeFragmentZui refresh(): ");

        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        modelName = dataStore.getTestModel();
        // getValue can give null when no model id has been posted yet; the later steps that use
        // modelId check for this where it matters.
        modelId = deviceMmi.getModelId().getValue();

        // The button is looked up through the activity's view tree rather than rootView, and a new
        // listener replaces the old one on each resume; requireNonNull throws if the fragment is
        // no longer attached.
        Objects.requireNonNull(getActivity()).findViewById(R.id.Button_Next).setOnClickListener(v -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "TestModeFragmentZui onClick: tapped button_NEXT.");
            gotoStartup();
        });
    }

    /**
     * Replaces the action bar content with a custom title view showing "UI Test" in the accent
     * color, on the ZUI background with no shadow.
     */
    private void setActionBar() {
        // アクションバーの設定をする
        ActionBar actionBar = baseActivity.getSupportActionBar();

        // Activities without a support action bar get no styling; the rest of the screen still
        // works.
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.xml.custom_actionbar);

            // tvTitle comes from the custom view just set, so this lookup only works after
            // setCustomView.
            TextView title = baseActivity.findViewById(R.id.tvTitle);
            title.setText("UI Test");
            title.setTextSize(18);
            title.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.colorAccent));

            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.ZuiBackground)));
            actionBar.setElevation(0);
        }
    }

    /**
     * Opens SettingBaseActivityZui at the page named by a string resource id. The int id itself,
     * not the string, goes in as the PREFERENCE_KEY extra. It returns false without starting
     * anything when there is no host activity, and gotoStartup still advances the step in that
     * case.
     */
    private boolean startSettingActivity(int valueOfPreferenceKey) {
        Intent intent = new Intent(getContext(), SettingBaseActivityZui.class);
        intent.putExtra("PREFERENCE_KEY", valueOfPreferenceKey);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (null == baseActivity) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "TestModeFragmentZui SettingBaseActivityZui start failed");
            return false;
        }

        baseActivity.startActivityAssumedAsync(intent, baseActivity);
        return true;
    }

    /**
     * Replaces the settings container with the given fragment using fade animations for enter,
     * exit and back navigation, and adds the change to the back stack so Back returns to this
     * fragment. It always returns true.
     */
    private boolean startFragmentManager(Fragment fragment) {
        getFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out,
                        android.R.animator.fade_in, android.R.animator.fade_out)
                .addToBackStack(null)
                .replace(R.id.fragment_settings_container, fragment)
                .commit();

        return true;
    }

    /**
     * Opens device selection with an extra that marks the launch as coming from settings; always
     * returns true.
     */
    private boolean gotoSelectDevice() {
        Intent intent = new Intent(getContext(), SelectDeviceActivityZui.class);
        intent.putExtra("ACTION.SELECT.DEVICE.ACTIVITY.FROM.SETTING", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        baseActivity.startActivityAssumedAsync(intent, baseActivity);
        return true;
    }

    /**
     * Opens the find-me explanation screen; steps 41 and 42 call it with false and then true for
     * the START.FROM.MAIN extra.
     */
    private boolean gotoAboutFindMe(boolean startFromMainFlag) {
        Intent intent = new Intent(baseActivity,AboutFindMeActivityZui.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("START.FROM.MAIN",startFromMainFlag);

        baseActivity.startActivityAssumedAsync(intent, baseActivity);

        return true;
    }

    // 保存されたテスト番号の画面を表示し、番号を次に進める（画面がない場合は次の番号へ進む）
    private boolean gotoStartup() {
        // The saved step is read once here; cases that skip themselves change the stored value but
        // not this local copy, so the switch still runs on from the case it entered.
        int getNumberOfTestSetting = dataStore.getNumberOfTestSetting();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "TestModeFragmentZui gotoStartup: called param" + getNumberOfTestSetting);
        boolean result = true;

        // Skipped steps use the fall-through pattern: the case increments the stored number and
        // drops into the next case, and the increment after the switch counts the step that was
        // finally shown. For example, a non-binaural, non-TWS model stored at 7 increments to 8,
        // falls into case 8, opens pairing page 1 and ends at 9.
        switch (getNumberOfTestSetting) {
            case 0:// EULA
                Intent intentEula = new Intent(baseActivity, EulaActivity.class);
                intentEula.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intentEula.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                baseActivity.startActivityAssumedAsync(intentEula, baseActivity);
                break;
            case 1: // Privacy
                Intent intentPolicy = new Intent(baseActivity, PrivacyPolicyActivity.class);
                intentPolicy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                baseActivity.startActivityAssumedAsync(intentPolicy, baseActivity);
                break;
            case 2: // Bluetooth
                Intent intentBluetooth = new Intent(baseActivity, CheckBluetoothActivityZui.class);
                intentBluetooth.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                baseActivity.startActivityAssumedAsync(intentBluetooth, baseActivity);
                break;
            case 3: // ログ採取ダイアログ
                // The log consent dialog is shown on the activity's fragment manager with an empty
                // tag, so it does not depend on this fragment staying on screen.
                new LogAcceptDialogFragment().show(this.baseActivity.getSupportFragmentManager(), "");
                break;
            case 4: // WelcomeActivityZui
                Intent intentWelcome = new Intent(baseActivity, WelcomeActivityZui.class);
                baseActivity.startActivityAssumedAsync(intentWelcome, baseActivity);
                break;
            case 5: // FittingActivityZui
                // Step 5 opens fitting as a first-run screen; step 49 may open it again with the
                // from-settings flag.
                result = gotoFittingActivity(false);
                break;
            case 6: //SelectModelActivity
                Intent intentSelectModel = new Intent(baseActivity, SelectModelActivity.class);
                intentSelectModel.putExtra("FROM_SELECT", true);
                intentSelectModel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                baseActivity.startActivityAssumedAsync(intentSelectModel, baseActivity);
                break;
            case 7: // binaural / tws only
                // A binaural model starts its pairing guide at page 6, then steps 8 to 12 show
                // pages 1 to 5.
                if (Constants.hasBinauralPairing(modelName)) {
                    result = moveToNextPairing(true, 6);
                    break;
                }
                if (Constants.HeadPhoneType.TWS == Constants.getHeadPhoneType(modelName)) {
                    // A TWS model first picks its pairing type here, then steps 10 to 12 show
                    // pages 1 to 3 of the second pairing type.
                    Intent intent = new Intent(baseActivity, SelectPairingTypeActivity.class);
                    intent.putExtra("MODEL", Constants.getDeviceModel(modelName));
                    intent.putExtra("FROM_SELECT", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    baseActivity.startActivityAssumedAsync(intent, baseActivity);
                    break;
                }
                // Any other model skips the pairing type choice and goes straight to the step 8
                // guide.
                dataStore.incrementNumberOfTestSetting();
            case 8: // PairingGuidanceActivity
                result = moveToNextPairing(true, 1);
                break;
            case 9: // PairingGuidanceActivity
                result = moveToNextPairing(true, 2);
                break;
            case 10: // next paring
                // Steps 10 to 12 apply only to binaural and TWS models; other models fall through
                // all three to the step 13 screen, adding one to the stored number for each
                // skipped step.
                if (Constants.hasBinauralPairing(modelName)) {
                    result = moveToNextPairing(true, 3);
                    break;
                } else if (Constants.HeadPhoneType.TWS == Constants.getHeadPhoneType(modelName)) {
                    result = moveToNextPairing(false, 1);
                    break;
                } else
                    dataStore.incrementNumberOfTestSetting();
            case 11: // next paring
                if (Constants.hasBinauralPairing(modelName)) {
                    result = moveToNextPairing(true, 4);
                    break;
                } else if (Constants.HeadPhoneType.TWS == Constants.getHeadPhoneType(modelName)) {
                    result = moveToNextPairing(false, 2);
                    break;
                } else
                    dataStore.incrementNumberOfTestSetting();
            case 12: // next paring
                if (Constants.hasBinauralPairing(modelName)) {
                    result = moveToNextPairing(true, 5);
                    break;
                } else if (Constants.HeadPhoneType.TWS == Constants.getHeadPhoneType(modelName)) {
                    result = moveToNextPairing(false, 3);
                    break;
                } else
                    dataStore.incrementNumberOfTestSetting();
            // The model is passed as an extra so the Bluetooth guide can show the right device.
            case 13: // BluetoothGuidanceActivity
                Intent intentBluetoothGuidance = new Intent(baseActivity, BluetoothGuidanceActivity.class);
                intentBluetoothGuidance.putExtra("MODEL", Constants.getDeviceModel(modelName));
                intentBluetoothGuidance.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                baseActivity.startActivityAssumedAsync(intentBluetoothGuidance, baseActivity);
                break;
            case 14: // PowerOnActivityZui
                // Power-on screen in test mode 0; step 15 shows mode 1 only for TWS models.
                result = moveToNextPowerOn(0);
                break;
            case 15: // PowerOnActivityZui.Powerの入れた時の設定
                // Non-TWS models skip mode 1 and fall through to the language settings page.
                if (Constants.HeadPhoneType.TWS == Constants.getHeadPhoneType(modelName)) {
                    result = moveToNextPowerOn(1);
                    break;
                } else {
                    dataStore.incrementNumberOfTestSetting();
                }
            case 16: // SetLanguageAppZuiActivity
                result = startSettingActivity(R.string.pref_key_voice_language_zui);
                break;
            case 17: // SettingsActivityZui
                result = startSettingActivity(R.string.pref_key_device_name_zui);
                break;
            case 18: //device body color
                // When the model reads its color from the device, the color page is skipped: the
                // extra increment plus the one after the switch move the stored number from 18 to
                // 20, because device selection, step 19's screen, opens here already.
                if (Constants.isGetColorFromDevice(modelId)) {
                    dataStore.incrementNumberOfTestSetting();
                    result = gotoSelectDevice();
                } else {
                    result = startSettingActivity(R.string.pref_key_device_body_color_zui);
                }
                break;
            case 19: // SelectDeviceActivityZui
                result = gotoSelectDevice();
                break;
            case 20: // AutoPowerOffActivityZui
                result = startSettingActivity(R.string.pref_key_auto_power_off_zui);
                break;
            case 21: // ConnectionSequenceActivityZui
                result = startSettingActivity(R.string.pref_key_connection_mode_zui);
                break;
            case 22: // AssistantZui
                result = startSettingActivity(R.string.pref_key_voice_assistant_zui);
                break;
            case 23:
                // Steps 23, 25, 26, 35, 36 and 55 to 57 show fragments in this activity's settings
                // container instead of opening new activities.
                result = startFragmentManager(AssistantFragmentZui.getInstance());
                break;
            case 24:
                // The assistant setup dialog gets the current device MMI and is set to change only
                // the voice trigger on or off, not the assistant itself.
                AlexaSetupDialogFragmentZui fragmentA = AlexaSetupDialogFragmentZui.newInstance();
                fragmentA.setDeviceMmi(deviceMmi);
                fragmentA.setIsChangeAssistant(false);
                fragmentA.setIsChangeVoiceTriggerOnOff(true);
                fragmentA.show(this.baseActivity.getSupportFragmentManager(), "");
                break;
            case 25:
                // Steps 25 and 26 need a device with a voice trigger; without one both fall
                // through to step 27.
                if (deviceMmi.getHasVoiceTrigger()) {
                    result = startFragmentManager(StartAlexaByVoiceFragmentZui.getInstance());
                    break;
                } else {
                    dataStore.incrementNumberOfTestSetting();
                }
            case 26: //アクションバーの変更
                // The host activity must be a SettingBaseActivityZui here, or the cast throws
                // ClassCastException.
                if (deviceMmi.getHasVoiceTrigger()) {
                    ((SettingBaseActivityZui) Objects.requireNonNull(getActivity())).setActionbar(R.string.id_00769);
                    result = startFragmentManager(StartAlexaByVoiceSettingFragmentZui.getInstance());
                    break;
                } else {
                    dataStore.incrementNumberOfTestSetting();
                }
            case 27:
                // Steps 27 and 28 show the voice language transfer dialogs, first the accept
                // dialog (0) and then the transfer dialog (1); steps 29 and 30 do the same for the
                // voice trigger when the device has one, and step 31 shows only the firmware
                // transfer dialog.
                result = gotoFotaManagerDialog(Constants.TransferType.VOICE_LANGUAGE, 0);
                break;
            case 28:
                result = gotoFotaManagerDialog(Constants.TransferType.VOICE_LANGUAGE, 1);
                break;
            case 29:  // fota
                if (deviceMmi.getHasVoiceTrigger()) {
                    result = gotoFotaManagerDialog(Constants.TransferType.VOICE_TRIGGER, 0);
                    break;
                } else {
                    dataStore.incrementNumberOfTestSetting();
                }
            case 30:
                if (deviceMmi.getHasVoiceTrigger()) {
                    result = gotoFotaManagerDialog(Constants.TransferType.VOICE_TRIGGER, 1);
                    break;
                } else {
                    dataStore.incrementNumberOfTestSetting();
                }
            case 31:
                result = gotoFotaManagerDialog(Constants.TransferType.FIRMWARE, 1);
                break;
            case 32: // HelpWebSettingFragmentZui
                result = startSettingActivity(R.string.pref_key_help_web_zui);
                break;
            case 33: //DeviceInfoSettingFragmentZui
                result = startSettingActivity(R.string.pref_key_device_info_zui);
                break;
            case 34: //AppInfoSettingFragmentZui
                result = startSettingActivity(R.string.pref_key_app_info_zui);
                break;
            case 35: //LicenceFragmentZui
                result = startFragmentManager(LicenceFragmentZui.getInstance());
                break;
            case 36: // PrivacyPolicyFragmentZui
                // A new privacy policy fragment is built and marked as not opened from the log
                // consent dialog, so it acts as the settings version.
                PrivacyPolicyFragmentZui privacyPolicyFragmentZui = new PrivacyPolicyFragmentZui();
                privacyPolicyFragmentZui.setIsFromLogAcceptDialog(false);
                result = startFragmentManager(privacyPolicyFragmentZui);
                break;
            case 37: // FindMeActivityZui
                // Steps 37 to 42 apply only to TWS models with a known model id. Steps 37 and 38
                // store the search setting as false and then true before opening find-me in test
                // modes 0 and 1.
                if (modelId != null && Constants.isTws(modelId)) {
                    dataStore.setSerachEnabled(false);
                    result = gotoFindMeActivity(0);
                    break;
                } else {
                    dataStore.incrementNumberOfTestSetting();
                }
            case 38: // FindMeActivityZui
                if (modelId != null && Constants.isTws(modelId)) {
                    dataStore.setSerachEnabled(true);
                    result = gotoFindMeActivity(1);
                    break;
                } else {
                    dataStore.incrementNumberOfTestSetting();
                }
            case 39: // FindMeActivityZui
                if (modelId != null && Constants.isTws(modelId)) {
                    result = gotoFindMeActivity(2);
                    break;
                } else {
                    dataStore.incrementNumberOfTestSetting();
                }
            // Location check screen, opened only for TWS models and skipped for the rest.
            case 40: // CheckLocationActivityZui
                if (modelId != null && Constants.isTws(modelId)) {
                    Intent intent = new Intent(baseActivity, CheckLocationActivityZui.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    baseActivity.startActivityAssumedAsync(intent, baseActivity);
                    break;
                } else {
                    dataStore.incrementNumberOfTestSetting();
                }
            case 41: // AboutFindMeActivityZui
                if (modelId != null && Constants.isTws(modelId)) {
                    result = gotoAboutFindMe(false);
                    break;
                } else {
                    dataStore.incrementNumberOfTestSetting();
                }
            case 42: // AboutFindMeActivityZui
                if (modelId != null && Constants.isTws(modelId)) {
                    result = gotoAboutFindMe(true);
                    break;
                } else {
                    dataStore.incrementNumberOfTestSetting();
                }
            case 43: // 装着検知
                if (Constants.hasWearingDetection(deviceMmi.getModelId().getValue())) {
                    result = startSettingActivity(R.string.pref_key_wear_detection_zui);
                    break;
                } else
                    dataStore.incrementNumberOfTestSetting();
            case 44: // ライブストリームモード
                // Steps 43 to 48 each show a settings page only when the device or model supports
                // that feature; otherwise they add one to the number and fall into the next step.
                if (deviceMmi.isMusicVideoBufferSettingAvailable()) {
                    result = startSettingActivity(R.string.pref_key_live_stream_mode_zui);
                    break;
                } else
                    dataStore.incrementNumberOfTestSetting();
            case 45:
                if (deviceMmi.isOutsideToggleSettingAvailable()) {
                    result = startSettingActivity(R.string.pref_key_outside_zui);
                    break;
                } else {
                    dataStore.incrementNumberOfTestSetting();
                }
            case 46: // 外音取り込みモード
                if (deviceMmi.isPrefAmbientMode()) {
                    result = startSettingActivity(R.string.pref_key_ambient_mode_zui);
                    break;
                } else
                    dataStore.incrementNumberOfTestSetting();
            case 47:
                if (Constants.hasNoiseCancelingAdjust(modelId)) {
                    result = startSettingActivity(R.string.pref_key_noise_canceling_adjust_zui);
                    break;
                } else
                    dataStore.incrementNumberOfTestSetting();
            case 48: // ノイズ低減
                if (Constants.hasNoiseReduction(modelId)) {
                    result = startSettingActivity(R.string.pref_key_noise_zui);
                    break;
                } else
                    dataStore.incrementNumberOfTestSetting();
            case 49: //Usage guide, hints for use
                // A known model without a tutorial opens fitting from settings in place of the
                // guide; a null model id falls to the else branch, which opens the usage guide
                // page or the hints page depending on the model.
                if (modelId != null && !Constants.hasTutorial(modelId))
                    result = gotoFittingActivity(true);
                else
                    result = Constants.isUsageGuide(deviceMmi.getModelId().getValue()) ?
                            startSettingActivity(R.string.pref_key_usage_guide_zui)
                            : startSettingActivity(R.string.pref_key_hints_for_use_zui);
                break;
            case 50:// tutorial
                // A null model id is treated as having a tutorial. A usage guide model starts at
                // page "0" with the usage guide flag, and others start at the "right_fit_1" page.
                if (modelId == null || Constants.hasTutorial(modelId)) {
                    Intent intent = new Intent(this.baseActivity, TutorialActivityZui.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MODEL_ID", this.modelId);
                    if (Constants.isUsageGuide(deviceMmi.getModelId().getValue())) {
                        intent.putExtra("SELECT_PAGE", "0");
                        intent.putExtra("IS_USAGE_GUIDE", true);
                    } else {
                        intent.putExtra("SELECT_PAGE", "right_fit_1");
                    }
                    baseActivity.startActivityAssumedAsync(intent, baseActivity);
                    // This step returns false, but the stored number still advances after the
                    // switch.
                    result = false;
                    break;
                } else
                    dataStore.incrementNumberOfTestSetting();
            case 51: // key customize 左
                // Models whose wearing detection type is ALWAYS_ON_NOKEY skip both key customize
                // steps. Otherwise the test key enable value 0 is set for step 51 and 1 for step
                // 52 before opening the same screen.
                if (Constants.getWearingDetectionType(modelId) != Constants.wearingDetectionType.ALWAYS_ON_NOKEY) {
                    deviceMmi.setTestKeyEnable((byte) 0);
                    result = gotoKeyCustomize();
                    break;
                } else {
                    dataStore.incrementNumberOfTestSetting();
                }
            case 52: // key customize 右
                if (Constants.getWearingDetectionType(modelId) != Constants.wearingDetectionType.ALWAYS_ON_NOKEY) {
                    deviceMmi.setTestKeyEnable((byte) 1);
                    // The key customize test count is reset only before the second key customize
                    // screen opens.
                    dataStore.resetNumberOfTestKeyCustomize();
                    result = gotoKeyCustomize();
                    break;
                } else {
                    dataStore.incrementNumberOfTestSetting();
                }
            case 53: // BatteryLevelOfTheChargingCradleZui
                // The charging case battery screen needs a unit version other than VERSION1 or
                // VERSION2 and a TWS model; steps 54 to 56 check only the unit version.
                if (!Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())
                        && !Constants.UnitVersion.VERSION2.equals(deviceMmi.getUnitVersion())
                        && Constants.isTws(deviceMmi.getModelId().getValue())) {

                    Intent intent = new Intent(baseActivity, BatteryLevelOfTheChargingCradleZui.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    baseActivity.startActivityAssumedAsync(intent, baseActivity);
                    break;
                } else {
                    dataStore.incrementNumberOfTestSetting();
                }
            case 54: // 簡易音量調整で使用する音声の設定
                if (!Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())
                        && !Constants.UnitVersion.VERSION2.equals(deviceMmi.getUnitVersion())) {
                    result = startSettingActivity(R.string.pref_key_voice_guidance_customize_zui);
                    break;
                } else
                    dataStore.incrementNumberOfTestSetting();
            case 55: // 外部からの操作による変更の通知
                if (!Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())
                        && !Constants.UnitVersion.VERSION2.equals(deviceMmi.getUnitVersion())) {
                    result = startFragmentManager(OutsideCtrlChangeAnnounceFragmentZui.getInstance());
                    break;
                } else
                    dataStore.incrementNumberOfTestSetting();
            case 56: // デバイス接続の通知
                if (!Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())
                        && !Constants.UnitVersion.VERSION2.equals(deviceMmi.getUnitVersion())) {
                    DeviceConnectionAnnounceFragmentZui fragment = DeviceConnectionAnnounceFragmentZui.getInstance();
                    // The connection notice fragment gets a sample connected entry with no
                    // address, a fixed test device name and the connected state, so it has a row
                    // to display.
                    fragment.setConnectedAnnounce(
                            new VPConnectedSetting(null,
                                    "iPhone(test)",
                                    DeviceMmiConstants.VP_CONNECTED_CONNECTED));
                    result = startFragmentManager(fragment);
                    break;
                } else
                    dataStore.incrementNumberOfTestSetting();
            case 57: // ProductInquiriesBaseFragmentZui
                result = startFragmentManager(new ProductInquiriesBaseFragmentZui());
                break;
            case 58: // MultiPoint Custom
                // Multipoint customizing is shown only for models with the TRIPLE multipoint type.
                if (Constants.getMultiPointType(deviceMmi.getModelId().getValue())
                        == Constants.MultiPointTypeEnum.TRIPLE) {
                    result = startSettingActivity(R.string.pref_key_multi_point_custom_zui);
                    break;
                } else
                    dataStore.incrementNumberOfTestSetting();
            case 59: //ExplainJustMyVoiceActivity(遅延なし 解説画面)
                if (Constants.hasJustMyVoice(modelId)) {
                    Intent intent;
                    // Over-ear headphones get their own explanation screen; all other headphone
                    // types share the default one.
                    if (Constants.getHeadPhoneType(modelName) == Constants.HeadPhoneType.OVH)
                        intent = new Intent(baseActivity, ExplainJustMyVoiceOvhActivity.class);
                    else
                        intent = new Intent(baseActivity, ExplainJustMyVoiceActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    baseActivity.startActivityAssumedAsync(intent, baseActivity);
                    break;
                } else {
                    dataStore.incrementNumberOfTestSetting();
                }
            case 60: //JustMyVoiceActivity(遅延あり)
                if (Constants.hasJustMyVoice(modelId)) {
                    if (Constants.hasVoiceFocusAI(deviceMmi.getModelId().getValue())) {
                        Intent intent;
                        // On API level 33 (TIRAMISU) or later a separate voice focus activity is
                        // used. The two non-AI screens are started with SINGLE_TOP instead of
                        // NEW_TASK.
                        if (Build.VERSION_CODES.TIRAMISU <= Build.VERSION.SDK_INT)
                            intent = new Intent(baseActivity, VoiceFocusAiAPI33Activity.class);
                        else
                            intent = new Intent(baseActivity, VoiceFocusAiActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        baseActivity.startActivityAssumedAsync(intent, baseActivity);
                    } else if (Constants.hasJustMyVoiceDelayTimeSetting(deviceMmi.getModelId().getValue())) {
                        Intent intent = new Intent(baseActivity, JustMyVoiceActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        baseActivity.startActivityAssumedAsync(intent, baseActivity);
                    } else {
                        Intent intent = new Intent(baseActivity, JustMyVoiceFixDelayTimeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        baseActivity.startActivityAssumedAsync(intent, baseActivity);
                    }
                    break;
                } else {
                    dataStore.incrementNumberOfTestSetting();
                }
            case 61: // About noise canceling
                if (Constants.hasNoiseCancelingAdjust(modelId)) {
                    result = startSettingActivity(R.string.pref_key_about_noise_canceling);
                    break;
                } else
                    dataStore.incrementNumberOfTestSetting();
            case 62: // ZUI Main
                Intent intentZuiMain = new Intent(baseActivity, MainActivityZui.class);
                // The main screen gets the saved test address and is asked to show the voice
                // assistant dialog; the flags clear the existing task so the test ends on a fresh
                // main screen.
                intentZuiMain.putExtra("DEVICE_ADDRESS", dataStore.getTestBDaddress());
                intentZuiMain.putExtra("SHOW_VOICE_ASSISTANT_DIALOG", true);
                intentZuiMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                baseActivity.startActivityAssumedAsync(intentZuiMain, baseActivity);
                // The last step resets the number and returns before the increment after the
                // switch, so the next test run starts again at step 0.
                dataStore.resetNumberOfTestSetting();
                return true;

            // テスト数最大の場合、初期化して最初に戻す
            default:
                // Any number outside 0 to 62, for example a negative value, resets to 0 and
                // returns false, so the next tap opens the first step.
                dataStore.resetNumberOfTestSetting();
                return false;
        }
        // Reached by every case that breaks out of the switch, so the step that was shown is
        // counted once here.
        dataStore.incrementNumberOfTestSetting();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "TestModeFragmentZui gotoStartup: called dataStore.getNumberOfTestSetting() :" + dataStore.getNumberOfTestSetting());
        return result;
    }

    /**
     * Opens the power-on screen for the saved test address and model name, marked as having data;
     * DATA_TEST carries the mode, 0 or 1, chosen by steps 14 and 15.
     */
    private boolean moveToNextPowerOn(Integer getDataTest) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + "moveToNextPowerOn");
        Intent intent = new Intent(baseActivity, PowerOnActivityZui.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("DEVICE_ADDRESS", dataStore.getTestBDaddress());
        intent.putExtra("DEVICE_NAME", modelName);
        intent.putExtra("DATA_EXISTS", true);
        intent.putExtra("DATA_TEST", getDataTest);
        baseActivity.startActivityAssumedAsync(intent, baseActivity);
        return true;
    }

    /**
     * Opens the pairing guide for the test model at the given page. isPairingTypeFirst chooses
     * between the first and second pairing type: binaural models and steps 8 and 9 use true, and
     * the later TWS steps use false.
     */
    private boolean moveToNextPairing(boolean isPairingTypeFirst, Integer getPairingPage) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + "moveToNextPairing");
        Intent intent = new Intent(baseActivity, PairingGuidanceActivity.class);
        intent.putExtra("MODEL", Constants.getDeviceModel(modelName));
        intent.putExtra("PAIRING_TYPE_IS_FIRST", isPairingTypeFirst);
        intent.putExtra("PAIRING_PAGE", getPairingPage);
        intent.putExtra("FROM_SELECT", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        baseActivity.startActivityAssumedAsync(intent, baseActivity);
        return true;
    }

    /**
     * Opens key customizing; the left or right key choice is made beforehand through the test key
     * enable value on the device MMI.
     */
    private boolean gotoKeyCustomize() {
        Intent intent = new Intent(baseActivity, KeyCustomizeActivityZui.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        baseActivity.startActivityAssumedAsync(intent, baseActivity);
        return true;
    }

    /**
     * Passes along the DEVICE_ADDRESS extra of the host activity's own launch intent, which is
     * null if that intent did not carry one.
     */
    private boolean gotoFittingActivity(boolean flagFromSetting) {
        Intent intent = new Intent(this.baseActivity, FittingActivityZui.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (flagFromSetting) {
            intent.putExtra("ACTION.FITTING.ACTIVITY.FROM.SETTING", true);
        }
        intent.putExtra("DEVICE_ADDRESS", baseActivity.getIntent().getStringExtra("DEVICE_ADDRESS"));
        baseActivity.startActivityAssumedAsync(intent, baseActivity);
        return true;
    }

    private boolean gotoFindMeActivity(Integer getDataTest) {
        // Builds a Bluetooth device object from the saved test address; that address must be a
        // valid Bluetooth hardware address, or getRemoteDevice throws IllegalArgumentException.
        BluetoothManager bluetoothManager = (BluetoothManager) MyApplication.getAppContext().getSystemService(Context.BLUETOOTH_SERVICE);

        Intent intent = new Intent(baseActivity,FindMeActivityZui.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Bluetoothデバイスを渡す
        intent.putExtra("VALUE.OF.BLUETOOTH.DEVICE", bluetoothManager.getAdapter().getRemoteDevice(dataStore.getTestBDaddress()));
        // DATA_TEST tells the find-me screen which test mode to show: 0, 1 or 2 from steps 37 to
        // 39.
        intent.putExtra("DATA_TEST", getDataTest);

        baseActivity.startActivityAssumedAsync(intent, baseActivity);

        return true;
    }

    /**
     * Mode 0 shows the accept dialog for the transfer. Any other mode points the transfer at the
     * selected device and shows the modal transfer dialog. It always returns true.
     */
    private boolean gotoFotaManagerDialog(Constants.TransferType transferType, Integer getDataTest) {
        // FOTA系画面テスト
        FotaManager fotaManager = new FotaManager(baseActivity, deviceMmi, transferType);
        if (getDataTest == 0) {
            // The accept dialog is given a LiveData flag set to true before it is shown.
            MutableLiveData<Boolean> flag = new MutableLiveData<>();
            flag.setValue(true);
            fotaManager.showVoiceTransferAcceptDialogFragment(flag, getString(R.string.id_00906));
        } else {
            // 転送先アドレスをセットする
            String selectBdAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
            // The selected device's address is the update target; it is also set as the partner
            // address only when DeviceManager finds a paired device for it.
            fotaManager.setUpdateAddress(selectBdAddress);

            if (DeviceManager.getInstance().getPairBluetoothDevice(selectBdAddress) != null) {
                fotaManager.setUpdatePartnerAddress(selectBdAddress);
            }
            // 転送ダイアログを表示する
            fotaManager.showModalFotaTransferDialog();
        }

        return true;
    }
}
