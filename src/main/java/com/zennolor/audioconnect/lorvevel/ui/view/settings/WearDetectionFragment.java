/*
 * Shows the wear detection settings of the selected Bluetooth device and keeps them in step with
 * the device in both directions. On every resume the screen looks up its switch and four radio
 * buttons, then subscribes to the device's wearing-detection LiveData for the view's lifecycle.
 * Each update from the device rewrites the controls, with the switch listener detached while it is
 * set. User changes go to sendSetting, which reads all three controls together and writes them
 * back through setWearingDetection. viewGrayOut enables or greys the music and touch options
 * according to the switch.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import androidx.lifecycle.Observer;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.WearingDetection;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * One onClick serves all four radio buttons and one onCheckedChanged serves the switch; the
 * controls are told apart only when sendSetting reads the checked state.
 */
public class WearDetectionFragment
        extends Fragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Reassigned in refresh on every resume, and stays null when no device is known for the
     * selected address; sendSetting checks it for null before writing.
     */
    private DeviceMmi mDeviceMmi;
    private Switch mSwitchOnOff;
    private RadioButton mRadioMusicPlaybackPaused;
    private RadioButton mRadioMusicPlaybackWillContinue;
    private RadioButton mRadioNotAccept;
    private RadioButton mRadioAccept;

    public static Fragment getInstance() {
        WearDetectionFragment wearDetectionFragment = new WearDetectionFragment();
        return wearDetectionFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(R.layout.fragment_settings_wear_detection, container, false);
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
        initActionBar();
        // The views are looked up again on every resume, so the fields always point at the view
        // tree currently attached.
        mSwitchOnOff = getActivity().findViewById(R.id.switchWearDetection);
        mRadioMusicPlaybackPaused = getActivity().findViewById(R.id.radioButtonMusicPlaybackPaused);
        mRadioMusicPlaybackWillContinue = getActivity().findViewById(R.id.radioButtonMusicPlaybackWillContinue);
        mRadioNotAccept = getActivity().findViewById(R.id.radioButtonNotAccept);
        mRadioAccept = getActivity().findViewById(R.id.radioButtonAccept);

        // refresh runs before the listeners below are set, so the first values from the device
        // fill the controls without echoing back a write.
        refresh();

        mSwitchOnOff.setOnCheckedChangeListener(this);
        // Radio buttons use click listeners rather than check-change listeners, so setChecked
        // calls in updateWerDetectionChecks never send a setting; only user taps do.
        mRadioMusicPlaybackPaused.setOnClickListener(this);
        mRadioMusicPlaybackWillContinue.setOnClickListener(this);
        mRadioNotAccept.setOnClickListener(this);
        mRadioAccept.setOnClickListener(this);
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

    private void refresh() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment refresh(): " );

        String BDAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        mDeviceMmi = DeviceManager.getInstance().getDeviceMmi(BDAddress);
        if (mDeviceMmi == null) {
            // An empty address is logged as Empty; in this case no observer is attached and the
            // controls keep their layout defaults.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment refresh(): deviceMmi is null BDAddress = " + (BDAddress.isEmpty() ? "Empty" : BDAddress));
            return;
        }

        // Observers from an earlier resume are removed first, so resuming several times never
        // stacks duplicate callbacks on the same view owner.
        mDeviceMmi.getWearingDetection().removeObservers(getViewLifecycleOwner());
        // The view lifecycle owner stops updates when the view is destroyed; if the LiveData
        // already holds a value, the observer receives it as soon as the lifecycle is active.
        mDeviceMmi.getWearingDetection().observe(getViewLifecycleOwner(), new Observer<WearingDetection>() {
            @Override
            public void onChanged(WearingDetection wearingDetection) {
                updateWerDetectionChecks(wearingDetection);
            }
        });
    }

    private void updateWerDetectionChecks(WearingDetection wearingDetection) {
        // The switch listener is taken off and put back around the switch update.
        mSwitchOnOff.setOnCheckedChangeListener(null);
        if (wearingDetection.getWearingDetection() == DeviceMmiConstants.WEARING_DETECTION_OFF) {
            // The listener is detached while the switch is set, so setChecked here does not
            // call sendSetting.
            mSwitchOnOff.setChecked(false);
            viewGrayOut(false);
        } else {
            // Any state other than WEARING_DETECTION_OFF shows the switch as on and enables the
            // options.
            mSwitchOnOff.setChecked(true);
            viewGrayOut(true);
        }
        mSwitchOnOff.setOnCheckedChangeListener(this);
        // Only MUSIC_MODE_STOP selects Paused; every other value selects Will Continue. Likewise
        // only NOT_ACCEPTED selects Not Accept for the touch sensor.
        if (wearingDetection.getMusicMode() == DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP) {
            mRadioMusicPlaybackPaused.setChecked(true);
        } else {
            mRadioMusicPlaybackWillContinue.setChecked(true);
        }
        if (wearingDetection.getTouchSensor() == DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED) {
            mRadioNotAccept.setChecked(true);
        } else {
            mRadioAccept.setChecked(true);
        }
    }

    /**
     * ActionBarを設定
     */
    private void initActionBar() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initActionBar:");
        AppCompatActivity parentActivity = (AppCompatActivity) getActivity();
        ActionBar actionBar = parentActivity.getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.xml.custom_actionbar);
        TextView title = parentActivity.findViewById(R.id.tvTitle);
        title.setText(R.string.pref_title_wear_detection);
        final float elevation = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4,
                getContext().getResources().getDisplayMetrics());
        actionBar.setElevation(elevation);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCheckedChanged:");
        // Greying follows the switch at once, before the write, and does not wait for the device
        // to confirm.
        viewGrayOut(isChecked);
        sendSetting();
    }

    @Override
    public void onClick(View v) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onClick:");
        // By the time onClick runs, the tapped radio button is already checked in its group, so
        // sendSetting reads the new choice.
        sendSetting();
    }

    private void sendSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " sendSetting:");

        DeviceMmiConstants wearDetection;
        DeviceMmiConstants musicMode;
        DeviceMmiConstants touchSensor;

        // All three values are sent together every time, even when only one control changed.
        if(mSwitchOnOff.isChecked()) {
            wearDetection = DeviceMmiConstants.WEARING_DETECTION_ON;
        } else {
            wearDetection = DeviceMmiConstants.WEARING_DETECTION_OFF;
        }
        // getCheckedRadioButtonId returns -1 when nothing is checked, which falls to
        // MUSIC_MODE_STOP here and to NOT_ACCEPTED for the touch sensor.
        int checkedId = ((RadioGroup) getActivity().findViewById(R.id.radioGroupMusicMode)).getCheckedRadioButtonId();
        if(checkedId == R.id.radioButtonMusicPlaybackWillContinue) {
            musicMode = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY;
        } else {
            musicMode = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP;
        }
        checkedId = ((RadioGroup) getActivity().findViewById(R.id.radioGroupTouchSensor)).getCheckedRadioButtonId();
        if(checkedId == R.id.radioButtonAccept) {
            touchSensor = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED;
        } else {
            touchSensor = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED;
        }

        if (mDeviceMmi == null) {
            return;
        }
        // A return of 0 is logged as success and any other value as failure; the result is only
        // logged, and the controls are not reverted on failure.
        Integer ret = mDeviceMmi.setWearingDetection(wearDetection, musicMode, touchSensor);
        if(ret == 0) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " sendSetting:" + "Success");
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " sendSetting:" + "Fail");
        }
    }

    /**
     * true enables the four radio buttons and paints the six labels black; false disables them and
     * paints the labels gray. The switch itself is never disabled.
     */
    private void viewGrayOut(boolean enable) {
        mRadioMusicPlaybackPaused.setEnabled(enable);
        mRadioMusicPlaybackWillContinue.setEnabled(enable);
        mRadioNotAccept.setEnabled(enable);
        mRadioAccept.setEnabled(enable);
        if(enable) {
            ((TextView)getActivity().findViewById(R.id.textMusicPlayBack)).setTextColor(Color.BLACK);
            ((TextView)getActivity().findViewById(R.id.textMusicPlayBackDescription)).setTextColor(Color.BLACK);
            ((TextView)getActivity().findViewById(R.id.textTouchSensor)).setTextColor(Color.BLACK);
            ((TextView)getActivity().findViewById(R.id.textTouchSensorDescription)).setTextColor(Color.BLACK);
            ((TextView)getActivity().findViewById(R.id.textNotAcceptDescription)).setTextColor(Color.BLACK);
            ((TextView)getActivity().findViewById(R.id.textAcceptDescription)).setTextColor(Color.BLACK);
        } else {
            ((TextView)getActivity().findViewById(R.id.textMusicPlayBack)).setTextColor(Color.GRAY);
            ((TextView)getActivity().findViewById(R.id.textMusicPlayBackDescription)).setTextColor(Color.GRAY);
            ((TextView)getActivity().findViewById(R.id.textTouchSensor)).setTextColor(Color.GRAY);
            ((TextView)getActivity().findViewById(R.id.textTouchSensorDescription)).setTextColor(Color.GRAY);
            ((TextView)getActivity().findViewById(R.id.textNotAcceptDescription)).setTextColor(Color.GRAY);
            ((TextView)getActivity().findViewById(R.id.textAcceptDescription)).setTextColor(Color.GRAY);
        }
    }

}
