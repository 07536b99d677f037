/*
 * Drives the wearing-detection settings screen, keeping its switches and radio buttons in step
 * with the connected device in both directions. On every resume where Bluetooth permission is
 * held, it observes the device's wearing-detection LiveData and installs the control listeners.
 * Values from the device pass through refresh, which hides controls according to the model's
 * detection type and sets every check state while isRefreshing is true. User changes go through
 * sendSetting, which reads all controls back into four constants and sends them with one of two
 * DeviceMmi setters chosen by model type.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.WearingDetection;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * 装着検出設定画面のFragment
 *
 */
public class WearingDetectionFragmentZui extends Fragment {

    /**
     * Opacity of a control group while its controls are enabled; ALPHA_DISABLE is used while they
     * are disabled.
     */
    private static final float ALPHA_ENABLE = 1.0f;
    private static final float ALPHA_DISABLE = 0.3f;
        /* UI */
    private SwitchCompat switchOnOff;
    private SwitchCompat switchMusicPause;
    private SwitchCompat switchMusicReplay;
    private RadioGroup radioGroupNotWearing;
    private RadioButton radioButtonNotAccept;
    private RadioButton radioButtonAccept;

    private LinearLayout viewGroupMusicMode;
    private LinearLayout viewGroupTouchSensor;
    /**
     * True only while refresh sets check states, so listeners fired by those calls reach
     * sendSetting and return early instead of sending the device's own state back to it.
     */
    private boolean isRefreshing = false;

    /**
     * Takes no arguments, so the screen has no per-instance settings beyond what it reads from
     * DeviceManager.
     */
    public static Fragment getInstance() {
        return new WearingDetectionFragmentZui();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(R.layout.fragment_settings_wearing_detection_zui, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated:");
        super.onViewCreated(view, savedInstanceState);
        initActionBar();
        initView();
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
        // Without Bluetooth permission neither the observer nor the listeners are installed, so
        // the controls keep their layout defaults and user changes send nothing.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume: Bluetooth Permission was denied.");
            return;
        }
        // Runs on each resume; setObserver removes earlier observers first, and
        // setOnCheckedChangeListener replaces the previous listener, so repeated resumes do not
        // stack callbacks.
        setObserver();
        setListener();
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

    /*=================================================================================*/
    /* メンバメソッド                                                                     */
    private void initActionBar() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initActionBar:");
        // The title is set only when the host is the settings base activity; any other host leaves
        // the action bar unchanged.
        if (getActivity() instanceof SettingBaseActivityZui) {
            SettingBaseActivityZui baseActivity = (SettingBaseActivityZui) getActivity();
            baseActivity.setActionbar(R.string.pref_title_wear_detection);
        }
    }

    private void initView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initView:");
        Activity activity = getActivity();
        if (activity != null) {
            // Views are looked up through the activity rather than through the fragment's inflated
            // view.
            switchOnOff = activity.findViewById(R.id.switchWearDetection);
            switchMusicPause = activity.findViewById(R.id.switchMusicPause);
            switchMusicReplay = activity.findViewById(R.id.switchMusicReplay);
            radioGroupNotWearing = activity.findViewById(R.id.radioGroupNotWearing);
            radioButtonNotAccept = activity.findViewById(R.id.radioButtonNotAccept);
            radioButtonAccept = activity.findViewById(R.id.radioButtonAccept);
            viewGroupMusicMode = activity.findViewById(R.id.viewGroupMusicMode);
            viewGroupTouchSensor = activity.findViewById(R.id.viewGroupTouchSensor);

            TextView textTitle = activity.findViewById(R.id.textWearDetection);
            DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
            if (deviceMmi != null) {
                DeviceMmiConstants modelId = deviceMmi.getModelId().getValue();
                // For models with USB or analog audio, the title becomes two lines by joining two
                // strings with a newline; every other model keeps the layout's title.
                if (Constants.hasUsbAudio(modelId) || Constants.hasAnalogAudio(modelId)) {
                    String text = getString(R.string.id_02622) + "\n" + getString(R.string.id_03140);
                    textTitle.setText(text);
                }
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName() + " initView: activity was null");
        }
    }

    private void setListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setListener:");
        // The main switch updates the enabled state of the dependent controls before sending, so
        // the screen reflects the new state even when no device is connected.
        switchOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WearDetectionFragmentZui switchOnOff onCheckChanged: isChecked = " + isChecked);
                setSwitchDetectionEnable(isChecked);
                sendSetting();
            }
        });
        switchMusicPause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WearDetectionFragmentZui switchMusicPause onCheckChanged: isChecked = " + isChecked);
                // The replay switch can only be changed while the pause switch is on.
                setSwitchMusicReplayEnable(isChecked);
                sendSetting();
            }
        });
        switchMusicReplay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WearDetectionFragmentZui switchMusicReplay onCheckChanged: isChecked = " + isChecked);
                sendSetting();
            }
        });
        radioGroupNotWearing.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WearDetectionFragmentZui radioGroupNotWearing onCheckChanged:");
                sendSetting();
            }
        });
    }

    /**
     * Starts from ON, PLAY, NOT_ACCEPTED and REPLAY_OFF, and overrides each value from the
     * matching control. For example, main switch on, pause on, replay off and Accept checked
     * produce ON, STOP, ACCEPTED and REPLAY_OFF.
     */
    private void sendSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " sendSetting:");
        // Check states changed by refresh come from the device, so they are not sent back.
        if (isRefreshing) {
            return;
        }
        /* 初期値 */
        DeviceMmiConstants wearingDetection = DeviceMmiConstants.WEARING_DETECTION_ON;
        DeviceMmiConstants musicMode = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY;
        DeviceMmiConstants touchSensor = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED;
        DeviceMmiConstants musicReplay = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_OFF;

        if (!switchOnOff.isChecked()) {
            wearingDetection = DeviceMmiConstants.WEARING_DETECTION_OFF;
        }
        if (switchMusicPause.isChecked()) {
            musicMode = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP;
        }
        if (switchMusicReplay.isChecked()) {
            musicReplay = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_ON;
        }

        // RadioGroup returns -1 when no button is checked, so neither branch matches and
        // touchSensor keeps its NOT_ACCEPTED default.
        final int checkId = radioGroupNotWearing.getCheckedRadioButtonId();
        if (checkId == R.id.radioButtonNotAccept) {
            touchSensor = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED;
        } else if (checkId == R.id.radioButtonAccept) {
            touchSensor = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " sendSetting: wearingDetection = " + wearingDetection);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " sendSetting: musicMode        = " + musicMode);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " sendSetting: touchSensor      = " + touchSensor);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " sendSetting: musicReplay      = " + musicReplay);
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        // Nothing is sent when no device is available or its model ID has no value yet.
        if (deviceMmi != null && deviceMmi.getModelId().getValue() != null) {
            Constants.ModelType modelType = Constants.getModelType(deviceMmi.getModelId().getValue());
            // The EAH_A800 model uses the three-value setter, so the replay value is dropped for
            // it. Every other model also receives musicReplay.
            if (Constants.ModelType.EAH_A800.equals(modelType)) {
                deviceMmi.setWearingDetection(wearingDetection, musicMode, touchSensor);
            } else {
                deviceMmi.setWearingDetection3Lib(wearingDetection, musicMode, touchSensor, musicReplay);
            }
        }
    }

    /**
     * Removes observers owned by this fragment before adding one, so a repeated onResume leaves a
     * single observer. The observer runs while this fragment's lifecycle is at least started.
     */
    private void setObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setObserver:");
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi != null) {
            // 装着検出
            deviceMmi.getWearingDetection().removeObservers(this);
            deviceMmi.getWearingDetection().observe(this, new Observer<WearingDetection>() {
                @Override
                public void onChanged(WearingDetection wearingDetection) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WearDetectionFragmentZui setObserver: wearingDetection onChanged.");
                    // Null values are ignored, so the controls keep their last shown state.
                    if (wearingDetection != null) {
                        refresh(wearingDetection);
                    }
                }
            });
        }
    }

    /**
     * Called from the observer. It sets visibility first and then check states, and returns with
     * isRefreshing back to false.
     */
    private void refresh(WearingDetection wearingDetection) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " refresh:");
        DeviceMmiConstants detection = wearingDetection.getWearingDetection();
        DeviceMmiConstants musicMode = wearingDetection.getMusicMode();
        DeviceMmiConstants musicReplay = wearingDetection.getMusicReplay();
        DeviceMmiConstants touchSensor = wearingDetection.getTouchSensor();

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " refresh: detection   = " + detection);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " refresh: musicMode   = " + musicMode);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " refresh: musicReplay = " + musicReplay);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " refresh: touchSensor = " + touchSensor);

        // The detection type comes from the current device's model ID and decides which controls
        // are shown.
        Constants.wearingDetectionType wearingDetectionType = Constants.getWearingDetectionType(DeviceManager.getInstance().getDeviceMmi().getModelId().getValue());

        // DETECTION_SETTING hides only the replay switch. ALWAYS_ON_NOKEY hides the main switch
        // and the touch-sensor group. Any other type hides only the main switch.
        if (Constants.wearingDetectionType.DETECTION_SETTING.equals(wearingDetectionType)) {

            switchMusicReplay.setVisibility(View.GONE);

        } else if (Constants.wearingDetectionType.ALWAYS_ON_NOKEY.equals(wearingDetectionType)) {

            switchOnOff.setVisibility(View.GONE);
            viewGroupTouchSensor.setVisibility(View.GONE);

        } else {

            switchOnOff.setVisibility(View.GONE);

        }


        // Setting the guard before the setChecked calls matters because the button and group
        // listeners fire synchronously when a check state changes.
        isRefreshing = true;
        // Only DETECTION_SETTING follows the reported detection value. For every other type the
        // hidden main switch is forced on, so the dependent controls stay enabled.
        if (Constants.wearingDetectionType.DETECTION_SETTING.equals(wearingDetectionType)) {

            if (DeviceMmiConstants.WEARING_DETECTION_ON.equals(detection)) {
                switchOnOff.setChecked(true);
                setSwitchDetectionEnable(true);
            } else {
                switchOnOff.setChecked(false);
                setSwitchDetectionEnable(false);
            }

        } else {

            switchOnOff.setChecked(true);
            setSwitchDetectionEnable(true);

        }

        // Runs after setSwitchDetectionEnable, so the pause state decides whether the replay
        // switch ends up enabled, even though the main-switch step has just enabled it.
        if (DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP.equals(musicMode)) {
            switchMusicPause.setChecked(true);
            setSwitchMusicReplayEnable(true);
        } else {
            switchMusicPause.setChecked(false);
            setSwitchMusicReplayEnable(false);
        }

        // Any value other than REPLAY_OFF, including null, turns the replay switch on.
        if (DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_OFF.equals(musicReplay)) {
            switchMusicReplay.setChecked(false);
        } else {
            switchMusicReplay.setChecked(true);
        }

        // Any value other than NOT_ACCEPTED, including null, checks Accept. Checking one button in
        // the group unchecks the other.
        if (DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED.equals(touchSensor)) {
            radioButtonNotAccept.setChecked(true);
        } else {
            radioButtonAccept.setChecked(true);
        }
        isRefreshing = false;
    }

    /**
     * Enables or disables the controls that depend on the main switch and fades their two groups.
     * It also enables the replay switch without regard to the pause switch.
     */
    private void setSwitchDetectionEnable(boolean enable) {
        switchMusicPause.setEnabled(enable);
        switchMusicReplay.setEnabled(enable);
        radioButtonAccept.setEnabled(enable);
        radioButtonNotAccept.setEnabled(enable);
        viewGroupMusicMode.setAlpha(enable ? ALPHA_ENABLE : ALPHA_DISABLE);
        viewGroupTouchSensor.setAlpha(enable ? ALPHA_ENABLE : ALPHA_DISABLE);
    }

    /**
     * The parameter is the pause switch's state. Replay is enabled and fully opaque only while
     * pause is on; otherwise it is disabled at 0.3 alpha.
     */
    private void setSwitchMusicReplayEnable(boolean isMusicPause) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setSwitchMusicReplayEnable: isMusicPause was " + isMusicPause + ".");
        switchMusicReplay.setEnabled(isMusicPause);
        switchMusicReplay.setAlpha(isMusicPause ? ALPHA_ENABLE : ALPHA_DISABLE);
    }

}
