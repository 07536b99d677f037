/*
 * Shows a settings screen with a switch for the just-my-voice mode and a tappable image that
 * toggles noise reduction between normal and high. Views are looked up on the host activity in
 * onActivityCreated, before onResume uses them. On each resume with Bluetooth permission granted,
 * the fragment reads the device object from DeviceManager, attaches observers that push device
 * state into the widgets, and attaches listeners that send user changes back to the device. The
 * isFocusAiOnButton flag is shared by the observer, the tap handler and the failure dialog, and
 * mirrors the image's on/off state.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

public class VoiceFocusAISettingFragmentZui extends Fragment {
    /**
     * Cached in onCreateView and used for every findViewById, so views are looked up on the
     * activity rather than on the fragment's own inflated view.
     */
    private BaseActivity baseActivity;

    /**
     * Boxed and null until onActivityCreated sets it to false; the tap handler unboxes it when it
     * negates it.
     */
    private Boolean isFocusAiOnButton;
    private SwitchCompat switch_just_my_voice;
    private ImageView tabOnOffButtonImage;
    /**
     * Kept so onDestroy can dismiss a dialog that is still open; null when none has been shown.
     */
    private AlertDialog alertDialogFailureSetNoiseReduction = null;

    public static Fragment getInstance(){
        return new VoiceFocusAISettingFragmentZui();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " onCreateView:");
        // The cast requires the host activity to be a BaseActivity; any other host throws
        // ClassCastException here.
        baseActivity = (BaseActivity) getActivity();
        return inflater.inflate(R.layout.fragment_voice_focus_ai_setting_zui, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);

        switch_just_my_voice = baseActivity.findViewById(R.id.switch_just_my_voice);
        tabOnOffButtonImage = baseActivity.findViewById(R.id.tabOnOffButtonImage);
        // Starts as off; the noise reduction observer overwrites it once the device reports a
        // value.
        isFocusAiOnButton = false;
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " onResume:");
        super.onResume();
        // Without permission the method returns early, so no observers or listeners are attached
        // and the widgets neither show nor change device state.
        if(PermissionManager.getInstance().isBluetoothPermission() == false){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " onResume: Bluetooth Permission was denied.");
            return;
        }
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if(deviceMmi != null) {
            deviceMmi.getNoiseReductionLib();
            TextView explain_operation = baseActivity.findViewById(R.id.explain_operation);
            // For models with a physical key the explanation text is replaced; otherwise the text
            // from the layout stays.
            if(Constants.hasPhysicalKey(deviceMmi.getModelId().getValue())){
                explain_operation.setText(R.string.id_02937_r);
            }
        }

        setObserver();
        setListener();
    }

    @Override
    public void onPause(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    @Override
    public void onStop(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
        // Dismissing here stops the dialog from outliving the fragment; the field is cleared so
        // the dismissal happens once.
        if (alertDialogFailureSetNoiseReduction != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " onDestroy: dialog killed");
            alertDialogFailureSetNoiseReduction.dismiss();
            alertDialogFailureSetNoiseReduction = null;
        }
    }

    private void setObserver(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " setObserver:");

        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " setObserver: deviceMmi is null.");
            return;
        }
        // Null values are ignored; the switch is checked only for JUST_MY_VOICE_ON, and any other
        // constant unchecks it.
        Observer<DeviceMmiConstants> observer_just_my_voice = (modeJustMyVoice) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"VoiceFocusAiSettingFragmentZui observer_just_my_voice: = " + modeJustMyVoice);
            if (modeJustMyVoice != null) {
                switch_just_my_voice.setChecked(DeviceMmiConstants.JUST_MY_VOICE_ON.equals(modeJustMyVoice));
            }
        };
        // Observing with this fragment as lifecycle owner stops updates once the fragment is
        // destroyed.
        deviceMmi.getJustMyVoice().observe(this, observer_just_my_voice);

        Observer<Integer> observer_noise_reduction = (mode) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"VoiceFocusAiSettingFragmentZui observer_noise_reduction: = " + mode);
            if ( mode != null){
                // Only a value equal to NOISE_REDUCTION_HIGH's int shows the on image; NORMAL or
                // any other value shows off.
                setImageFocusAiButton(mode == DeviceMmiConstants.NOISE_REDUCTION_HIGH.getInt());
            }
        };
        deviceMmi.getNoiseReduction().observe(this, observer_noise_reduction);
    }

    private void setListener(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " setListener:");

        switch_just_my_voice.setOnCheckedChangeListener((buttonView, isChecked) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"VoiceFocusAiSettingFragmentZui switch_just_my_voice onCheckChanged: isChecked = " + isChecked);
            DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
            // Defaults to off, so an unchecked switch always sends JUST_MY_VOICE_OFF.
            DeviceMmiConstants justMyVoice = DeviceMmiConstants.JUST_MY_VOICE_OFF;
            if(isChecked) {
                justMyVoice = DeviceMmiConstants.JUST_MY_VOICE_ON;
            }
            if ( deviceMmi != null){
                deviceMmi.setJustMyVoice(justMyVoice);
            }
        });

        tabOnOffButtonImage.setOnClickListener(v -> {
            // The flag flips before the request, but the image is not redrawn here; it changes
            // only when the noise reduction observer fires or the failure dialog is confirmed.
            isFocusAiOnButton = !isFocusAiOnButton;
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"VoiceFocusAiSettingFragmentZui tabOnOffButtonImage onCheckChanged: this.isFocusAiOnButton = " + isFocusAiOnButton);
            DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
            DeviceMmiConstants ambient = DeviceMmiConstants.NOISE_REDUCTION_NORMAL;
            if(this.isFocusAiOnButton) {
                ambient = DeviceMmiConstants.NOISE_REDUCTION_HIGH;
            }
            if ( deviceMmi != null){
                // The request carries the mode picked from the flipped flag, for example HIGH when
                // the flag was false before the tap.
                deviceMmi.setNoiseReductionLibWithResult(ambient, (result) -> {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"VoiceFocusAiSettingFragmentZui tabOnOffButtonImage onStartCallback: result = " + result.getInt());
                    // Any status other than STATUS_SUCCESS is treated as a failure and shows the
                    // dialog.
                    if(result != DeviceMmiConstants.STATUS_SUCCESS) {
                        // The dialog is shown from a task posted to the main looper so it is built
                        // on the UI thread.
                        new Handler(Looper.getMainLooper()).post(()->{
                            // Not shown when the user has left the screen meanwhile.
                            if (getContext() != null) {
                                showAlertFailureSetNoiseReduction();
                            }
                        });
                    }
                });
            }
        });
    }

    private void showAlertFailureSetNoiseReduction() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " showAlertFailureSetNoiseReduction:");
        // Callers check that getContext() is non-null before calling, so the builder gets a usable
        // context.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),R.style.AlertDialogStyle);
        builder.setMessage(getString(R.string.id_02938));
        // Not cancelable, so the dialog closes only through its button, which always resets the
        // control to off.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.id_00022, (dialog, which) -> {
            // Resets both the flag and the image to off, whatever the tap had requested.
            setImageFocusAiButton(false);
        });

        // Stored so onDestroy can dismiss it if the fragment goes away while it is open.
        alertDialogFailureSetNoiseReduction = builder.create();
        alertDialogFailureSetNoiseReduction.show();
    }

    private void  setImageFocusAiButton(boolean isOn) {
        // The text view is looked up on the activity on every call instead of being cached.
        TextView tabOnOffText = baseActivity.findViewById(R.id.tabOnOffText);
        // Keeping the flag in step with the image makes the next tap toggle from the state that is
        // displayed.
        isFocusAiOnButton = isOn;
        if(isFocusAiOnButton) {
            tabOnOffButtonImage.setImageResource(R.drawable.btn_auto_toggle_on);
            tabOnOffText.setText(R.string.switch_just_my_voice_on);
            // Letter color 45 (for both Light Mode and Dark Mode)
            tabOnOffText.setTextColor(ContextCompat.getColor(baseActivity, R.color.zui_letter_color_45_keep_night_mode));
        } else {
            // The off state uses the ordinary letter color, while the on state uses the variant
            // that keeps its color in night mode.
            tabOnOffButtonImage.setImageResource(R.drawable.btn_auto_toggle_off);
            tabOnOffText.setText(R.string.switch_just_my_voice_off);
            tabOnOffText.setTextColor(ContextCompat.getColor(baseActivity, R.color.zui_letter_color_45));
        }
    }
}
