/*
 * A switch preference for the device's LED flash setting, applied without any confirmation. Every
 * toggle change, by touch or not, is first passed to the preference change listener; a refusal
 * flips the toggle back. An accepted change stores the state and disables the toggle, and for a
 * touch it also sends LED_FLASH_ON or LED_FLASH_OFF and starts the fragment's LED timer. The
 * toggle is enabled again on rebind, which customNotifyChanged triggers.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import android.content.Context;
import androidx.preference.SwitchPreference;
import androidx.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.util.MyLogger;

public class LedFlashSwitchPreference extends SwitchPreference implements CompoundButton.OnCheckedChangeListener {

    private DeviceMmi deviceMmi;
    private SettingsPreferenceFragment settingsPreferenceFragment;

    public LedFlashSwitchPreference(Context context) {
        super(context);
    }

    public LedFlashSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LedFlashSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LedFlashSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setSettingsPreferenceFragment(SettingsPreferenceFragment
                                                      settingsPreferenceFragment) {
        this.settingsPreferenceFragment = settingsPreferenceFragment;
    }

    public void setDeviceMmi(DeviceMmi deviceMmi) {
        this.deviceMmi = deviceMmi;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "LedFlashSwitchPreference onBindViewHolder");
        super.onBindViewHolder(holder);

        CompoundButton toggle = (CompoundButton) holder.findViewById(R.id.toggleSwitch);
        if (toggle != null) {
            // The listener is attached before setChecked, so a stored state that differs from a
            // reused toggle runs onCheckedChanged as an unpressed change; that call disables the
            // toggle and the next line enables it again.
            toggle.setOnCheckedChangeListener(this);
            toggle.setChecked(isChecked());
            toggle.setEnabled(true);// 活性化
        }
        // Row taps are not taken, so only the toggle changes the setting.
        holder.itemView.setClickable(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "LedFlashSwitchPreference onCheckedChanged");
        boolean isSuccess = callChangeListener(isChecked);
        if (!isSuccess) {
            // 見た目を戻す
            buttonView.setChecked(!isChecked);
        } else {
            // Only a user touch that the listener accepts sends the setting to the device.
            // Programmatic changes skip it but still go through the change listener above.
            if (buttonView.isPressed()) {
                if (deviceMmi != null) {
                    deviceMmi.setLedFlashSettingLib(getLedFlashSettingConstants(isChecked));
                }

                if (settingsPreferenceFragment != null) {
                    settingsPreferenceFragment.startLedFlashSettingTimer();
                }
            }
            setChecked(isChecked);
            // Disabled until the next onBindViewHolder, so no second change can start while a
            // command is pending.
            buttonView.setEnabled(false);// 非活性化
        }
    }

    private DeviceMmiConstants getLedFlashSettingConstants(boolean isChecked) {
        DeviceMmiConstants result = DeviceMmiConstants.LED_FLASH_OFF;
        if (isChecked) {
            result = DeviceMmiConstants.LED_FLASH_ON;
        }
        return result;
    }

    /**
     * notifyChanged is protected in Preference; this public wrapper lets the fragment force a
     * rebind, which re-enables the toggle.
     */
    public void customNotifyChanged() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "LedFlashSwitchPreference customNotifyChanged");
        notifyChanged();
    }

}
