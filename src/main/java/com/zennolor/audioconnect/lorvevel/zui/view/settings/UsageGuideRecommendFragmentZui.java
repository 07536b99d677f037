/*
 * Shows the usage-guide recommendation screen and turns its buttons into device feature changes,
 * screen changes or explanation dialogs. onViewCreated picks each section's text and visibility
 * from the connected model's capabilities, and onClick sends each tap down one of three paths: a
 * toast while SOLO-connected, an immediate action when the partner unit exists, or a deferred
 * action. A deferred action is stored in isMoveFlg and nextScreen while a waiting dialog is shown.
 * A battery observer then replays the stored action once the opposite side reports a positive
 * battery level. Confirm dialogs built by showChangeModeInfoDialog either apply the change
 * directly or route it through showChangingDialog, which also shows a reconnect indicator.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.lorvevel.android.lib.util.Keymap;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.WearingTestManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ChangingIndicatorManager;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.zui.view.wearingtest.WearingTestBaseActivityZui;

import java.util.Objects;

/**
 * Lives inside a SettingBaseActivityZui that is also a BaseActivity (see onResume and
 * onViewCreated), and needs DeviceManager to hold a DeviceMmi before any button is tapped, because
 * onClick and the dialog builders read deviceMmi without checking it.
 */
public class UsageGuideRecommendFragmentZui extends Fragment implements View.OnClickListener {

    /**
     * Waiting dialog shown while a tapped action is deferred; its dismiss listener clears the
     * pending action and detaches the battery observer.
     */
    private AlertDialog deviceTakingDialog = null;
    /**
     * Separate from dialog so that a wearing-test error can be dismissed on its own without
     * closing a confirm dialog.
     */
    private AlertDialog wearingTestErrorDialog = null;
    /**
     * Holds whichever confirm or information dialog was shown last; each new one overwrites the
     * reference.
     */
    private AlertDialog dialog = null;
    private MutableLiveData<Integer> battery; // for UI to know battery information
    private Observer<Integer> batteryObserver; // for UI to do action with battery data
    /**
     * True while a tapped action is waiting for the battery observer; it is set together with
     * nextScreen and both are cleared together.
     */
    private boolean isMoveFlg = false;
    /**
     * View id of the button whose action is pending, or 0 when nothing is pending; the observer
     * compares it against the button ids.
     */
    private int nextScreen = 0;
    /**
     * Taken once in onViewCreated from DeviceManager, so it stays the same object for the
     * fragment's lifetime.
     */
    private DeviceMmi deviceMmi;
    /**
     * The host activity, cast once in onViewCreated; it is used as the Intent context, the
     * lifecycle owner for the battery LiveData and the launcher for every screen change.
     */
    private BaseActivity baseActivity;
    /**
     * Kept so that a new toast can cancel the previous one, and so that onDestroy can cancel one
     * still showing.
     */
    private Toast soloConnectionToast;

    /**
     * Selects the message built by getChangeModeInfoMessage; DIA149 is the only type that is shown
     * without a change action attached.
     */
    private enum ConfirmDialogType {
        DIA133,  // Hi-Resolution mode
        DIA134,  // Multi-Connection 3 device mode
        DIA135,  // One Tap conversation mode
        DIA147,  // Voice NR mode
        DIA149,  // LE Audio mode
        DIA167,  // Leak Prevention mode
    }

    /**
     * Each constant maps to one message string in showWearingTestErrorDialog; gotoWearingTest
     * picks them in the order it runs its checks.
     */
    private enum WearingTestErrorDialogType {
        DIA121,
        DIA123,
        DIA124,
        DIA125,
        DIA153,
    }

    /**
     * Returns a fresh instance with no arguments, since the fragment reads all of its state from
     * DeviceManager.
     */
    public static Fragment getInstance() {
        Fragment result = new UsageGuideRecommendFragmentZui();

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " onCreateView:");

        return inflater.inflate(R.layout.fragment_usage_guide_recommend_zui, container, false);
    }

    /**
     * Fills the texts and hides sections by model capability. When deviceMmi is null it returns
     * before any listener is set, which leaves the buttons inert.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " onViewCreated:");
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host activity to extend BaseActivity; any other host fails here
        // with a ClassCastException.
        baseActivity = (BaseActivity) getActivity();

        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " onViewCreated: deviceMmi was null.");
            return;
        }

        // Model identifier that every Constants capability check below is keyed on.
        DeviceMmiConstants deviceMmiConstants = deviceMmi.getModelId().getValue();

        TextView textView;
        StringBuilder textBuilder = new StringBuilder();
        // Each description is the concatenation of two string resources, set as a single text.
        textBuilder.append(getString(R.string.id_02911)).append(getString(R.string.id_02912));
        textView = view.findViewById(R.id.textSuitableWayDescription);
        textView.setText(textBuilder);

        textBuilder = new StringBuilder();
        textBuilder.append(getString(R.string.id_02823)).append(getString(R.string.id_02957));
        textView = view.findViewById(R.id.textOneTouchConvDescription);
        textView.setText(textBuilder);

        textBuilder = new StringBuilder();
        // Models with a physical key use the "_r" variants of the strings; the same test picks the
        // touch-sensor title and the dialog texts later on.
        if (Constants.hasPhysicalKey(deviceMmiConstants)) {
            textBuilder.append(getString(R.string.id_02941_r));
            textBuilder.append(getString(R.string.id_02957_r));
        } else {
            textBuilder.append(getString(R.string.id_02941));
            textBuilder.append(getString(R.string.id_02957));
        }
        textView = view.findViewById(R.id.textVoiceNRDescription);
        textView.setText(textBuilder);

        // The touch-sensor title and explanation are replaced only for physical-key models;
        // otherwise the texts from the layout are kept.
        TextView title = view.findViewById(R.id.title_touch_sensor);
        TextView explain = view.findViewById(R.id.explain_touch_sensor);
        if (Constants.hasPhysicalKey(deviceMmiConstants)) {
            title.setText(R.string.id_02815_r);
            explain.setText(R.string.id_02816_r);
        }

        // The leak-prevention section is shown or hidden explicitly here, whereas the sections
        // further down are only ever hidden and otherwise keep their layout visibility.
        LinearLayout leakPrevLay = view.findViewById(R.id.LinearLayoutOneTouchLeakPrevention);
        if (Constants.hasLeakagePrevention(deviceMmiConstants)) {
            leakPrevLay.setVisibility(View.VISIBLE);

            textBuilder = new StringBuilder();
            textBuilder.append(getString(R.string.id_03051));
            textBuilder.append(getString(R.string.id_02957_r));

            textView = view.findViewById(R.id.textOneTouchLeakPrevention);
            textView.setText(textBuilder);
        } else {
            leakPrevLay.setVisibility(View.GONE);
        }

        // Every button shares this fragment as its listener; onClick tells them apart by view id.
        Button buttonWearingTest = view.findViewById(R.id.buttonWearingTest);
        Button buttonFindMe = view.findViewById(R.id.buttonFindMe);
        Button buttonVoiceGuidance = view.findViewById(R.id.buttonVoiceGuidance);
        Button buttonKeyCustomize = view.findViewById(R.id.buttonKeyCustomize);
        Button buttonHomeCustomize = view.findViewById(R.id.buttonHomeCustomize);
        Button buttonHighResolution = view.findViewById(R.id.highResolution_key_background);
        Button buttons3Multi = view.findViewById(R.id.multiConnection_key_background);
        Button buttonDolbyAtmos = view.findViewById(R.id.fun_dolby_atmos_background);
        Button buttonOneTouchConv = view.findViewById(R.id.buttonOneTouchConv);
        Button buttonVoiceNR = view.findViewById(R.id.buttonVoiceNR);
        Button buttonOneTouchLeakPrevention = view.findViewById(R.id.buttonOneTouchLeakPrevention);

        buttonWearingTest.setOnClickListener(this);
        buttonFindMe.setOnClickListener(this);
        buttonVoiceGuidance.setOnClickListener(this);
        buttonKeyCustomize.setOnClickListener(this);
        buttonHomeCustomize.setOnClickListener(this);
        buttonHighResolution.setOnClickListener(this);
        buttons3Multi.setOnClickListener(this);
        buttonDolbyAtmos.setOnClickListener(this);
        buttonOneTouchConv.setOnClickListener(this);
        buttonVoiceNR.setOnClickListener(this);
        buttonOneTouchLeakPrevention.setOnClickListener(this);

        // The Hi-Res button label joins two strings, built like the descriptions above.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getString(R.string.id_02819)).append(getString(R.string.id_00988_a));
        buttonHighResolution.setText(stringBuilder);

        // Without a context the capability-based hiding below is skipped, but the listeners are
        // already attached.
        if (getContext() == null) {
            return;
        }

        LinearLayout layoutFindHeadphone = view.findViewById(R.id.LinearLayoutFindHeadphone);
        LinearLayout layoutWearingTest = view.findViewById(R.id.LinearLayoutWearingTest);
        LinearLayout layoutOneTouchConv = view.findViewById(R.id.LinearLayoutOneTouchConv);
        LinearLayout layoutVoiceGuidance = view.findViewById(R.id.LinearLayoutVoiceGuidanceCustomize);
        LinearLayout layoutTouchSensor = view.findViewById(R.id.LinearLayoutTouchSensorCustomize);
        LinearLayout layoutRecommendSettings = view.findViewById(R.id.LinearLayoutRecommendSettings);
        LinearLayout layoutNoiseReduction = view.findViewById(R.id.LinearLayoutNoiseReduction);

        // Find-headphone is hidden on China-specific builds or on any model that is not TWS;
        // either condition alone is enough.
        if (  Constants.isSupportForChinaSpecific(getContext())
            ||(!Constants.isTws(deviceMmiConstants))) {
            layoutFindHeadphone.setVisibility(View.GONE);
        }
        if (!Constants.hasWearingTest(deviceMmiConstants)) {
            layoutWearingTest.setVisibility(View.GONE);
        }
        if (!Constants.hasOneTouchConversationMode(deviceMmiConstants)) {
            layoutOneTouchConv.setVisibility(View.GONE);
        }
        // When voice-guidance customization is supported but the model is not TWS, the section
        // stays visible with a different illustration.
        if (!Constants.hasVoiceGuidanceCustomize(deviceMmiConstants)) {
            layoutVoiceGuidance.setVisibility(View.GONE);
        } else if (!Constants.isTws(deviceMmiConstants)) {
            ImageView imageView = view.findViewById(R.id.imageVoiceGuidance);
            imageView.setImageResource(R.drawable.ill_recommend_voice_guidance_ovh);
        }
        if (!Constants.hasTouchSensorCustomize(deviceMmiConstants)) {
            layoutTouchSensor.setVisibility(View.GONE);
        }
        // The recommended-settings block survives only when all three hold: LDAC codec, TRIPLE
        // multipoint and Dolby Atmos. Missing any one of them hides it.
        if (!Constants.hasCodecLDAC(deviceMmiConstants)
          ||(Constants.getMultiPointType(deviceMmiConstants) != Constants.MultiPointTypeEnum.TRIPLE)
          ||(!Constants.hasDolbyAtmos(deviceMmiConstants))) {
            layoutRecommendSettings.setVisibility(View.GONE);
        }
        // Noise reduction needs both noise reduction and Voice Focus AI support.
        if (  !Constants.hasNoiseReduction(deviceMmiConstants)
            ||!Constants.hasVoiceFocusAI(deviceMmiConstants)) {
            layoutNoiseReduction.setVisibility(View.GONE);
        }

        // Applied last, so on VERSION3 units these three sections are hidden whatever the
        // capability checks above decided.
        if (Constants.UnitVersion.VERSION3.getValue() == deviceMmi.getUnitVersion().getValue()) {
            layoutRecommendSettings.setVisibility(View.GONE);
            layoutOneTouchConv.setVisibility(View.GONE);
            layoutNoiseReduction.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    /**
     * Sets the action-bar title each time the fragment resumes, so the title is restored after
     * returning from a launched screen.
     */
    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " onResume:");
        super.onResume();

        // A detached fragment throws instead of skipping the title; the cast that follows also
        // requires the host to be SettingBaseActivityZui.
        if (getActivity() == null) {
            throw new NullPointerException();
        }
        ((SettingBaseActivityZui) getActivity()).setActionbar(R.string.id_02809);
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    /**
     * Closes every dialog and the toast this fragment may still hold, so none of them outlives it.
     */
    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();

        dismissDeviceTalkingDialog();
        dismissDialog();
        dismissWearingTestErrorDialog();
        dismissSoloConnectionToast();
    }

    /**
     * Cancels any toast still showing first, so repeated taps replace the toast instead of queuing
     * several.
     */
    private void showSoloConnectionToast() {
        dismissSoloConnectionToast();

        // Show Toast while SOLO-Connection
        soloConnectionToast = Toast.makeText(requireContext(), R.string.id_03122, Toast.LENGTH_SHORT);
        soloConnectionToast.show();
    }

    /**
     * Nulls the field after cancelling, so a second call does nothing.
     */
    private void dismissSoloConnectionToast() {
        if (soloConnectionToast != null) {
            soloConnectionToast.cancel();
            soloConnectionToast = null;
        }
    }

    /**
     * Each branch records its own usage-guide counter in DataStore after acting. Branches blocked
     * by the SOLO-connection toast record nothing.
     */
    @Override
    public void onClick(View view) {
        // A new DataStore is built for each tap and only used for the usage counters.
        DataStore dataStore = new DataStore(baseActivity);
        Integer audioCodec = deviceMmi.getAudioCodec().getValue();

        // The wearing-test counter is recorded whether or not gotoWearingTest actually opened the
        // screen.
        if (R.id.buttonWearingTest == view.getId()) {
            gotoWearingTest();
            dataStore.setUsageGuideNumberOfUses(DataStore.USAGE_GUIDE_WEARING_TEST);
        } else if (R.id.buttonFindMe == view.getId()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " onClick buttonFindMe:");
            if (deviceMmi.getSoloConnected()) {
                // Show Toast while SOLO-Connection
                showSoloConnectionToast();
            } else {
                BluetoothManager manager = (BluetoothManager) Objects.requireNonNull(getActivity()).getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
                String bdAddress =  DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
                // An empty stored address means no device is selected; the tap then does nothing
                // and records no counter.
                if (!bdAddress.equals("")) {
                    BluetoothDevice device = manager.getAdapter().getRemoteDevice(bdAddress);
                    baseActivity.moveToFindMe(device);
                    dataStore.setUsageGuideNumberOfUses(DataStore.USAGE_GUIDE_FIND_ME);
                }
            }
        } else if (R.id.buttonVoiceGuidance == view.getId()) {
            if (deviceMmi.getSoloConnected()) {
                // Show Toast while SOLO-Connection
                showSoloConnectionToast();
            } else {
                if (deviceMmi.isPartnerExist()) {
                    startSettingActivity(R.string.pref_key_voice_guidance_customize_zui);
                } else {
                    // The flag and id have to be set before the observer is attached, because
                    // LiveData may deliver its current value right away and the observer checks
                    // them.
                    isMoveFlg = true;
                    nextScreen = view.getId();
                    createDeviceTakingDialog();
                    setBatteryObserver();
                }
                // Recorded in both the immediate and the deferred case, since the counter marks
                // the tap, not whether the action finished.
                dataStore.setUsageGuideNumberOfUses(DataStore.USAGE_GUIDE_VOICE_GUIDANCE);
            }
        } else if (R.id.buttonKeyCustomize == view.getId()) {
            if (deviceMmi.getSoloConnected()) {
                // Show Toast while SOLO-Connection
                showSoloConnectionToast();
            } else {
                gotoKeyCustomize();
                dataStore.setUsageGuideNumberOfUses(DataStore.USAGE_GUIDE_KEY_CUSTOMIZE);
            }
        } else if (R.id.buttonHomeCustomize == view.getId()) {
            startSettingActivity(R.string.pref_key_home_key_customize_zui);
            dataStore.setUsageGuideNumberOfUses(DataStore.USAGE_GUIDE_HOME_CUSTOMIZE);
        } else if (R.id.highResolution_key_background == view.getId()) {
            if (deviceMmi.getSoloConnected()) {
                // Show Toast while SOLO-Connection
                showSoloConnectionToast();
            } else {
                if (deviceMmi.isPartnerExist()) {
                    if (isLeAudioSetting()){
                        showNormalDialog(ConfirmDialogType.DIA149);
                    } else {
                        showChangeModeInfoDialog(ConfirmDialogType.DIA133, DeviceMmiConstants.USAGE_GUIDE_HI_RESOLUTION, true);
                    }
                } else {
                    isMoveFlg = true;
                    nextScreen = view.getId();
                    createDeviceTakingDialog();
                    setBatteryObserver();
                }
                dataStore.setUsageGuideNumberOfUses(DataStore.USAGE_GUIDE_HIGH_RESOLUTION);
            }
        } else if (R.id.multiConnection_key_background == view.getId()) {
            if (deviceMmi.getSoloConnected()) {
                // Show Toast while SOLO-Connection
                showSoloConnectionToast();
            } else {
                if (deviceMmi.isPartnerExist()) {
                    if (isLeAudioSetting()){
                        showNormalDialog(ConfirmDialogType.DIA149);
                    } else {
                        showChangeModeInfoDialog(ConfirmDialogType.DIA134, DeviceMmiConstants.USAGE_GUIDE_3MULTI, true);
                    }
                } else {
                    isMoveFlg = true;
                    nextScreen = view.getId();
                    createDeviceTakingDialog();
                    setBatteryObserver();
                }
                dataStore.setUsageGuideNumberOfUses(DataStore.USAGE_GUIDE_3_MULTI);
            }
        } else if (R.id.fun_dolby_atmos_background == view.getId()) {
            // Dolby Atmos has no SOLO-connection check. On the first visit it opens the
            // introduction preference with a previous-screen value of 1; once the intro is marked
            // displayed it opens the main preference.
            if (deviceMmi.isPartnerExist()) {
                if(!dataStore.isIntroduceDolbyAtmosDialogDisplayed()) {
                    startSettingActivity(R.string.pref_introduce_dolby_atmos_zui, 1);
                } else {
                    startSettingActivity(R.string.pref_dolby_atmos_zui);
                }
            } else {
                isMoveFlg = true;
                nextScreen = view.getId();
                createDeviceTakingDialog();
                setBatteryObserver();
            }
            dataStore.setUsageGuideNumberOfUses(DataStore.USAGE_GUIDE_DOLBY_ATMOS);
        } else if (R.id.buttonOneTouchConv == view.getId()) {
            // One-touch conversation, voice NR and leak prevention pass isMulti false, so
            // confirming applies the change without the reconnect indicator.
            if (deviceMmi.isPartnerExist()) {
                showChangeModeInfoDialog(ConfirmDialogType.DIA135, DeviceMmiConstants.USAGE_GUIDE_ONE_TOUCH, false);
            } else {
                isMoveFlg = true;
                nextScreen = view.getId();
                createDeviceTakingDialog();
                setBatteryObserver();
            }
            dataStore.setUsageGuideNumberOfUses(DataStore.USAGE_GUIDE_ONE_TOUCH_CONV);
        } else if (R.id.buttonVoiceNR == view.getId()) {
            if (deviceMmi.isPartnerExist()) {
                showChangeModeInfoDialog(ConfirmDialogType.DIA147, DeviceMmiConstants.USAGE_GUIDE_PARAM_NR, false);
            } else {
                isMoveFlg = true;
                nextScreen = view.getId();
                createDeviceTakingDialog();
                setBatteryObserver();
            }
            dataStore.setUsageGuideNumberOfUses(DataStore.USAGE_GUIDE_NR);
        } else if (R.id.buttonOneTouchLeakPrevention == view.getId()) {
            if (deviceMmi.isPartnerExist()) {
                showChangeModeInfoDialog(ConfirmDialogType.DIA167, DeviceMmiConstants.USAGE_GUIDE_LEAK_PREVENTION, false);
            } else {
                isMoveFlg = true;
                nextScreen = view.getId();
                createDeviceTakingDialog();
                setBatteryObserver();
            }
            dataStore.setUsageGuideNumberOfUses(DataStore.USAGE_GUIDE_LEAKAGE_PREVENTION);
        }
    }

    /**
     * Information-only dialog with a single OK button; it reuses the dialog field, so it replaces
     * the reference to any earlier confirm dialog.
     */
    private void showNormalDialog(ConfirmDialogType dialogType) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " showNormalDialog(): ");
        // A detached fragment shows nothing, since the builder needs an activity.
        if (getActivity() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
        builder.setMessage(getChangeModeInfoMessage(dialogType));
        builder.setPositiveButton(R.string.button_ok, (dialog, which) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  "UsageGuideRecommendFragmentZui showNormalDialog(): ok");
            dismissDialog();
        });

        // Not cancelable, so the OK button is the only way to close it.
        builder.setCancelable(false);

        // Dialog display
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Waiting dialog for deferred actions; the Cancel button and the dismiss listener both clear
     * the pending action.
     */
    private void createDeviceTakingDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createDeviceTakingDialog:");

        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
            builder.setMessage(R.string.id_00983);
            // Clears the pending state before dismissing, so a battery update that races with the
            // cancel finds isMoveFlg false and does nothing.
            builder.setNegativeButton(R.string.id_00023, (dialog, which) -> {
                 isMoveFlg = false;
                 nextScreen = 0;
                 dismissDeviceTalkingDialog();
            });
            builder.setCancelable(false);
            // Runs on every dismissal, including the one made by the battery observer after it has
            // acted, and detaches the observer so that later battery updates cannot replay the
            // action.
            builder.setOnDismissListener(dialog -> {
                isMoveFlg = false;
                nextScreen = 0;
                removeBatteryObserver();
            });
            // Dialog display
            deviceTakingDialog = builder.create();
            deviceTakingDialog.show();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createDeviceTakingDialog: activity was null");
        }
    }

    /**
     * Nulls the field after dismissing, so later calls, for example from onDestroy, do nothing.
     */
    private void dismissDeviceTalkingDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissDeviceTalkingDialog:");

        if (deviceTakingDialog != null) {
            deviceTakingDialog.dismiss();
            deviceTakingDialog = null;
        }
    }

    /**
     * Same null-guarded dismissal for the shared confirm dialog.
     */
    private void dismissDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissDialog:");

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Watches the opposite side's battery: when the agent is the right device it observes
     * DEVICE_LEFT, otherwise DEVICE_RIGHT. The first positive reading is taken as the signal to
     * run the stored action.
     */
    private void setBatteryObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setBatteryObserver:");

        DeviceMmi deviceMmi = this.deviceMmi;
        // Each call replaces both fields; the previous observer was already detached by the
        // waiting dialog's dismiss listener.
        battery = deviceMmi.isAgentRightDevice() ? deviceMmi.getBattery(DeviceMmiConstants.DEVICE_LEFT) : deviceMmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT);
        batteryObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Null or non-positive readings are ignored, so the waiting dialog stays up until
                // a value of 1 or more arrives.
                if (integer != null && integer > 0) {
                    // With isMoveFlg false, a positive reading only closes the waiting dialog. For
                    // example, after nextScreen was set to buttonVoiceNR, a reading of 50 opens
                    // the DIA147 dialog, clears the state and then dismisses the waiting dialog.
                    if (isMoveFlg) {
                        if (nextScreen == R.id.buttonVoiceGuidance) {
                            startSettingActivity(R.string.pref_key_voice_guidance_customize_zui);
                        } else if (nextScreen == R.id.highResolution_key_background) {
                            if (isLeAudioSetting()){
                                showNormalDialog(ConfirmDialogType.DIA149);
                            } else {
                                showChangeModeInfoDialog(ConfirmDialogType.DIA133, DeviceMmiConstants.USAGE_GUIDE_HI_RESOLUTION, true);
                            }
                        } else if (nextScreen == R.id.multiConnection_key_background) {
                            if (isLeAudioSetting()){
                                showNormalDialog(ConfirmDialogType.DIA149);
                            } else {
                                showChangeModeInfoDialog(ConfirmDialogType.DIA134, DeviceMmiConstants.USAGE_GUIDE_3MULTI, true);
                            }
                        } else if (nextScreen == R.id.buttonOneTouchConv) {
                            showChangeModeInfoDialog(ConfirmDialogType.DIA135, DeviceMmiConstants.USAGE_GUIDE_ONE_TOUCH, false);
                        } else if (nextScreen == R.id.fun_dolby_atmos_background) {
                            startSettingActivity(R.string.pref_dolby_atmos_zui);
                        } else if (nextScreen == R.id.buttonVoiceNR) {
                            showChangeModeInfoDialog(ConfirmDialogType.DIA147, DeviceMmiConstants.USAGE_GUIDE_PARAM_NR, false);
                        } else if (nextScreen == R.id.buttonOneTouchLeakPrevention) {
                            showChangeModeInfoDialog(ConfirmDialogType.DIA167, DeviceMmiConstants.USAGE_GUIDE_LEAK_PREVENTION, false);
                        }
                        // Cleared before the dismissal below so that the dismiss listener and any
                        // later reading see no pending action.
                        isMoveFlg = false;
                        nextScreen = 0;
                    }
                    // Dismissing triggers the dismiss listener, which removes this observer from
                    // the battery LiveData.
                    dismissDeviceTalkingDialog();
                }
            }
        };

        // Bound to the activity lifecycle rather than the fragment's view, so removal relies on
        // removeBatteryObserver.
        battery.observe(baseActivity, batteryObserver);
    }

    /**
     * Both fields must be set; before the first setBatteryObserver call this does nothing.
     */
    private void removeBatteryObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " removeBatteryObserver:");

        if (battery != null && batteryObserver != null) {
            battery.removeObserver(batteryObserver);
        }
    }

    /**
     * Asks for confirmation and, on OK, applies the usage-guide change. isMulti true hands over to
     * showChangingDialog; false applies it directly here.
     */
    private void showChangeModeInfoDialog(ConfirmDialogType dialogType, DeviceMmiConstants constants, boolean isMulti) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " showChangeModeInfoDialog(): " + constants);

        if (getActivity() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
        builder.setMessage(getChangeModeInfoMessage(dialogType));
        // The OK path does not call dismissDialog. It leaves closing to the AlertDialog button,
        // and in the isMulti case to the reconnect observer.
        builder.setPositiveButton(R.string.button_ok, ((dialog, which) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  "UsageGuideRecommendFragmentZui showChangeModeInfoDialog(): change");
            if (isMulti) {
                showChangingDialog(constants);
            } else {
                // Leak prevention is applied as a keymap write instead of setUsageGuideLib. The
                // right side's long-press value is set to 40, then the right music, incoming-call
                // and talking keymaps are sent together.
                if (DeviceMmiConstants.USAGE_GUIDE_LEAK_PREVENTION == constants) {
                    // Changes the LiveData's current value object in place before sending it, so
                    // the observers of that LiveData are not notified by this step.
                    deviceMmi.getMusicFeaturesRight().getValue().
                            setLongPress((byte) 40);
                    deviceMmi.setKeymap(DeviceMmiConstants.DEVICE_RIGHT.getInt(),
                            deviceMmi.getMusicFeaturesRight().getValue(),
                            deviceMmi.getIncomingCallRight().getValue(),
                            deviceMmi.getTalkingRight().getValue());
                } else {
                    deviceMmi.setUsageGuideLib(constants);
                }
            }
        }));

        // Cancel closes the dialog without contacting the device.
        builder.setNegativeButton(R.string.button_cancel, ((dialog, which) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  "UsageGuideRecommendFragmentZui showChangeModeInfoDialog(): canceled");
            dismissDialog();
        }));

        builder.setCancelable(false);

        // Dialog display
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds the dialog text from string resources: a header, a blank line, id_02825, then one
     * line per affected setting made of id_02174, a setting name, id_02014 and a value. Lines are
     * included by model capability.
     */
    private String getChangeModeInfoMessage(ConfirmDialogType dialogType) {
        String message;

        // All three flags come from the model id, so the same model always gets the same message
        // for a given type.
        boolean isSupportLdac = Constants.hasLdacMenu(deviceMmi.getModelId().getValue());
        boolean isTws = Constants.isTws(deviceMmi.getModelId().getValue());
        boolean isSupportDa = Constants.hasDolbyAtmos(deviceMmi.getModelId().getValue());

        // For example, DIA133 on a TWS model with the LDAC menu and no Dolby Atmos gives the
        // header plus the id_01474, id_01004 and id_02198 lines, with the LDAC line skipped.
        switch (dialogType) {
            case DIA133:
                message = getString(R.string.id_01472) + "\n\n";
                message += getString(R.string.id_02825) + "\n";

                // The line built from id_00015 is added only when the model lacks the LDAC menu.
                if (!isSupportLdac) {
                    message += getString(R.string.id_02174) + getString(R.string.id_00015) + getString(R.string.id_02014) + getString(R.string.id_02851) + "\n";
                }

                message += getString(R.string.id_02174) + getString(R.string.id_01474) + getString(R.string.id_02014) + getString(R.string.id_02852) + "\n";
                message += getString(R.string.id_02174) + getString(R.string.id_01004) + getString(R.string.id_02014) + getString(R.string.id_02697) + "\n";
                // The id_02198 line appears only for TWS models, and the Dolby Atmos line below
                // only for Dolby Atmos models.
                if (isTws) {
                    message += getString(R.string.id_02174) + getString(R.string.id_02198) + getString(R.string.id_02014) + getString(R.string.id_02853) + "\n";
                }
                if (isSupportDa) {
                    message += getString(R.string.id_02174) + getString(R.string.id_02826) + getString(R.string.id_02014) + getString(R.string.id_02965) + "\n";
                }
                break;
            case DIA134:
                message = getString(R.string.id_01472) + "\n\n";
                message += getString(R.string.id_02825) + "\n";
                message += getString(R.string.id_02174) + getString(R.string.id_01474) + getString(R.string.id_02014) + getString(R.string.id_02854) + "\n";
                message += getString(R.string.id_02174) + getString(R.string.id_01004) + getString(R.string.id_02014) + getString(R.string.id_02855) + "\n";
                if (isSupportDa) {
                    message += getString(R.string.id_02174) + getString(R.string.id_02826) + getString(R.string.id_02014) + getString(R.string.id_02965) + "\n";
                }
                break;
            case DIA135:
                message = getString(R.string.id_02859) + "\n\n";
                message += getString(R.string.id_02825) + "\n";
                message += getString(R.string.id_02174) + getString(R.string.id_00800) + getString(R.string.id_02858) + getString(R.string.id_02014)  + getString(R.string.id_02856) + "\n";
                message += getString(R.string.id_02174) + getString(R.string.id_00872) + getString(R.string.id_02014) + getString(R.string.id_02857) + "\n";
                break;
            case DIA147:
                if (Constants.hasPhysicalKey(deviceMmi.getModelId().getValue())) {
                    message = getString(R.string.id_02942_r) + "\n";
                    message += getString(R.string.id_02939) + "\n\n";
                    message += getString(R.string.id_02825) + "\n";
                    message += getString(R.string.id_02174) + getString(R.string.id_00800_r) + getString(R.string.id_02943_r) + getString(R.string.id_02014) + getString(R.string.id_02944) + "\n";
                } else {
                    message = getString(R.string.id_02942) + "\n";
                    message += getString(R.string.id_02939) + "\n\n";
                    message += getString(R.string.id_02825) + "\n";
                    message += getString(R.string.id_02174) + getString(R.string.id_00800) + getString(R.string.id_02943) + getString(R.string.id_02014) + getString(R.string.id_02944) + "\n";
                }
                break;
            case DIA149:
                // DIA149 is a single string with no setting lines.
                message = getString(R.string.id_02964);
                break;
            case DIA167:
                // DIA167 text exists only for physical-key models; other models get an empty
                // message.
                if (Constants.hasPhysicalKey(deviceMmi.getModelId().getValue())) {
                    message = getString(R.string.id_03055) + "\n\n";
                    message += getString(R.string.id_02825) + "\n";
                    message += getString(R.string.id_02174) + getString(R.string.id_00800_r) + getString(R.string.id_03056) + getString(R.string.id_02014) + getString(R.string.id_03057) + "\n";
                } else {
                    message = "";
                }
                break;
            default:
                message = "";
                break;
        }

        return message;
    }

    /**
     * Shows the reconnect indicator, then sends the change. The observer is registered before the
     * change is sent, so a reconnect caused by the change is not missed.
     */
    private void showChangingDialog(DeviceMmiConstants deviceMmiConstants) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showChangingDialog(): ");

        if (getActivity() != null) {
            // A new indicator manager is created for each change and tied to the host activity.
            ChangingIndicatorManager changingIndicatorManager = new ChangingIndicatorManager(baseActivity, getContext());
            changingIndicatorManager.showChangingDialog(getActivity(), false, false);
            // Observed with the view's lifecycle, so the observer goes away with the view. Only an
            // explicit true closes the confirm dialog; null and false are ignored.
            changingIndicatorManager.isReConnected.observe(getViewLifecycleOwner(), isConnected -> {
                if (isConnected != null) {
                    if (isConnected.equals(true)) {
                        // End connection normally.
                        dismissDialog();
                    }
                }
            });
            // Same leak-prevention keymap write as in showChangeModeInfoDialog, done after the
            // indicator is up.
            if (DeviceMmiConstants.USAGE_GUIDE_LEAK_PREVENTION == deviceMmiConstants) {
                deviceMmi.getMusicFeaturesRight().getValue().
                        setLongPress((byte) 40);
                deviceMmi.setKeymap(DeviceMmiConstants.DEVICE_RIGHT.getInt(),
                        deviceMmi.getMusicFeaturesRight().getValue(),
                        deviceMmi.getIncomingCallRight().getValue(),
                        deviceMmi.getTalkingRight().getValue());
            } else {
                deviceMmi.setUsageGuideLib(deviceMmiConstants);
            }
        }
    }

    /**
     * Marks the intent as coming from settings with a boolean extra before launching the
     * key-customize screen.
     */
    private void gotoKeyCustomize() {
        // Transition to key customization screen
        Intent intent = new Intent(baseActivity, KeyCustomizeActivityZui.class);
        intent.putExtra("ACTION.SELECT.DEVICE.ACTIVITY.FROM.SETTING", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        baseActivity.startActivityAssumedAsync(intent, baseActivity);
    }

    /**
     * Opens the settings activity on the preference named by the string resource id passed in
     * "PREFERENCE_KEY".
     */
    private void startSettingActivity(int keyId) {
        Intent intent = new Intent(baseActivity, SettingBaseActivityZui.class);
        intent.putExtra("PREFERENCE_KEY", keyId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        baseActivity.startActivityAssumedAsync(intent, baseActivity);
    }

    /**
     * Variant for the Dolby Atmos introduction: it also passes "PREVIOUS_SCREEN_TO_DOLBY" and
     * builds the intent from getContext instead of baseActivity.
     */
    private void startSettingActivity(int keyId, int previousScreen) {
        Intent intent = new Intent(getContext(), SettingBaseActivityZui.class);
        intent.putExtra("PREFERENCE_KEY", keyId);
        intent.putExtra("PREVIOUS_SCREEN_TO_DOLBY", previousScreen);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        baseActivity.startActivityAssumedAsync(intent, baseActivity);
    }

    /**
     * True only when the model has LE Audio and the current setting equals LE_AUDIO_SETTING_ON; a
     * null value counts as off.
     */
    private boolean isLeAudioSetting() {
        if (!deviceMmi.hasLeAudio()) {
            return false;
        }

        Integer leAudio = deviceMmi.getLeAudioSetting().getValue();
        return  leAudio != null && leAudio == DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt();
    }

    /**
     * Runs the checks in a fixed order, TalkBack, then firmware and VP support, then the LE Audio
     * setting, and stops at the first failure with its error dialog. Returns true only when the
     * wearing-test screen was launched.
     */
    private boolean gotoWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " gotoWearingTest:");

        if (baseActivity != null) {

            // TalkBack is checked first, so with it enabled DIA121 is shown even if the version
            // checks would also fail.
            if (Constants.isTalkBackEnable(baseActivity)) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " gotoWearingTest: TalkBack was enable");

                // Show dialog(DIA121)
                showWearingTestErrorDialog(WearingTestErrorDialogType.DIA121);
                return false;

            } else {
                // Both support flags are computed first so that the combined failure (DIA123) can
                // be told apart from the single-sided ones (DIA124, DIA125).
                boolean isFwVersionSupport = deviceMmi.hasWearingTest();
                boolean isVpVersionSupport = WearingTestManager.checkVpVersion(deviceMmi);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " gotoWearingTest: isFwVersionSupport was " + isFwVersionSupport);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " gotoWearingTest: isVpVersionSupport was " + isVpVersionSupport);

                if (!isFwVersionSupport && !isVpVersionSupport) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " gotoWearingTest: FW and VP version was not support.");

                    // Show dialog(DIA123)
                    showWearingTestErrorDialog(WearingTestErrorDialogType.DIA123);
                    return false;

                } else if (!isFwVersionSupport) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " gotoWearingTest: FW version was not support.");

                    // Show dialog(DIA124)
                    showWearingTestErrorDialog(WearingTestErrorDialogType.DIA124);
                    return false;

                } else if (!isVpVersionSupport) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " gotoWearingTest: VP version was not support.");

                    // Show dialog(DIA125)
                    showWearingTestErrorDialog(WearingTestErrorDialogType.DIA125);
                    return false;

                } else {
                    // Classic mode is assumed when the model has no LE Audio, the setting LiveData
                    // or its value is null, or the value equals LE_AUDIO_SETTING_OFF. Any other
                    // value blocks the test with DIA153.
                    boolean isLeaSettingClassic = false;
                    if (!deviceMmi.hasLeAudio() || deviceMmi.getLeAudioSetting() == null ||
                        deviceMmi.getLeAudioSetting().getValue() == null ||
                        deviceMmi.getLeAudioSetting().getValue() == DeviceMmiConstants.LE_AUDIO_SETTING_OFF.getInt()) {
                        isLeaSettingClassic = true;
                    }
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " gotoWearingTest: isLeaSettingClassic was " + isLeaSettingClassic);
                    if (!isLeaSettingClassic) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " gotoWearingTest: LEA setting was enable.");

                        // Show dialog(DIA153)
                        showWearingTestErrorDialog(WearingTestErrorDialogType.DIA153);
                        return false;
                    }
                }
            }

        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,  getClass().getSimpleName() + " gotoWearingTest: baseActivity was null");
            return false;
        }

        // Transition to Wearing test screen
        Intent intent = new Intent(baseActivity, WearingTestBaseActivityZui.class);
        // Reached only after every check has passed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        baseActivity.startActivityAssumedAsync(intent, baseActivity);

        return true;
    }

    /**
     * Builds the error dialog for the given type; an unknown type would leave the message empty.
     */
    private void showWearingTestErrorDialog(WearingTestErrorDialogType dialogType) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " showWearingTestErrorDialog: type = " + dialogType);

        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);

        // Starts empty so that the default branch still yields a valid message.
        String message = "";
        switch (dialogType) {
            case DIA121:
                message = getString(R.string.id_02717);
                break;

            case DIA123:
                message = getString(R.string.id_02721);
                break;

            case DIA124:
                message = getString(R.string.id_02722);
                break;

            case DIA125:
                message = getString(R.string.id_02723);
                break;

            case DIA153:
                message = getString(R.string.id_02745);
                break;

            default:
                break;
        }

        // Not cancelable, so the positive button is the only way to close it.
        builder.setMessage(message);
        builder.setCancelable(false);
        // The button's dismissal goes through dismissWearingTestErrorDialog, which also nulls the
        // field.
        builder.setPositiveButton(R.string.id_00022, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissWearingTestErrorDialog();
            }
        });

        wearingTestErrorDialog = builder.create();
        wearingTestErrorDialog.show();
    }

    /**
     * Null-guarded like the other dismiss helpers, so onDestroy can call it at any time.
     */
    private void dismissWearingTestErrorDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissWearingTestErrorDialog:");

        if (wearingTestErrorDialog != null) {
            wearingTestErrorDialog.dismiss();
            wearingTestErrorDialog = null;
        }
    }
}
