/*
 * A switch preference that asks the user to confirm turning LED flashing on or off. On OK it sends
 * the opposite of the current state to the device through DeviceMmi, starts a timer on the owning
 * settings fragment, and flips its own checked state. Both collaborators are injected through
 * setters, and each step that needs one is skipped while it is null. The toggle in the bound row
 * mirrors isChecked, but its own change callback only logs, so the value sent to the device comes
 * only from the dialog path.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.util.MyLogger;

public class LedFlashSwitchPreferenceZui extends SwitchPreference implements CompoundButton.OnCheckedChangeListener {

    /**
     * Device that receives the LED flash setting; while null, confirming the dialog changes only
     * the local checked state.
     */
    private DeviceMmi deviceMmi;

    /**
     * Fragment whose LED flash timer is started right after the setting is sent; while null, no
     * timer is started.
     */
    private SettingsPreferenceFragmentZui settingsPreferenceFragment;

    public LedFlashSwitchPreferenceZui(Context context) {
        super(context);
    }

    public LedFlashSwitchPreferenceZui(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LedFlashSwitchPreferenceZui(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LedFlashSwitchPreferenceZui(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Must be called before the user confirms the dialog, or the timer start is skipped.
     */
    public void setSettingsPreferenceFragment(SettingsPreferenceFragmentZui settingsPreferenceFragment){
        this.settingsPreferenceFragment = settingsPreferenceFragment;
    }

    /**
     * Must be called before the user confirms the dialog, or nothing is sent to the device.
     */
    public void setDeviceMmi(DeviceMmi deviceMmi) {
        this.deviceMmi = deviceMmi;
    }


    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "LedFlashSwitchPreference onBindViewHolder");
        super.onBindViewHolder(holder);
        // The toggle is looked up by id in the bound row; if the layout lacks it, nothing is wired
        // and only the default binding applies.
        CompoundButton toggle = (CompoundButton) holder.findViewById(R.id.toggleSwitch);
        if (toggle != null) {
            toggle.setOnCheckedChangeListener(this);
            // Holders are reused, so the toggle is re-synced with the preference's checked state
            // on every bind.
            toggle.setChecked(isChecked());
            toggle.setEnabled(true);
        }
    }

    @Override
    protected void onClick() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "LedFlashSwitchPreference onClick");

        String message;
        // The message describes the opposite of the current state: while checked it shows the
        // "off" texts, and while unchecked the "on" texts.
        if (isChecked()) {
            message = getContext().getString(R.string.pref_dialog_led_flash_off)
                    + "\n" + getContext().getString(R.string.pref_dialog_led_flash_off_description);
        } else {
            message = getContext().getString(R.string.pref_dialog_led_flash_on)
                    + "\n" + getContext().getString(R.string.pref_dialog_led_flash_on_description);
        }
        new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle).
                setMessage(message).
                setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The new value is computed when OK is pressed. For example, if the
                        // preference is checked, value is false and LED_FLASH_OFF is sent.
                        boolean value = !isChecked();
                        if(deviceMmi!=null)
                            deviceMmi.setLedFlashSettingLib(getLedFlashSettingConstants(value));
                        if(settingsPreferenceFragment!=null)
                            settingsPreferenceFragment.startLedFlashSettingTimer();
                        // The local state flips only after the device call and the timer start.
                        // Cancel leaves it untouched.
                        setChecked(value);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "LedFlashSwitchPreference onCheckedChanged");

    }

    /**
     * Maps true to LED_FLASH_ON and false to LED_FLASH_OFF.
     */
    private DeviceMmiConstants getLedFlashSettingConstants(boolean isChecked) {
        DeviceMmiConstants deviceMmiConstants = DeviceMmiConstants.LED_FLASH_OFF;
        if (isChecked) {
            deviceMmiConstants = DeviceMmiConstants.LED_FLASH_ON;
        }
        return deviceMmiConstants;
    }


    /**
     * Exposes the protected notifyChanged so other code can make the list rebind this row, which
     * runs onBindViewHolder again and re-syncs the toggle.
     */
    public void customNotifyChanged(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "LedFlashSwitchPreference customNotifyChanged");
        notifyChanged();
    }

}
