/*
 * A switch preference that turns the device's touch-sensor keys on or off and asks for
 * confirmation before turning them off. Turning the switch on by touch applies at once, while
 * turning it off by touch shows a dialog that cannot be dismissed without a choice: OK applies the
 * change and Cancel flips the switch back. Applying a change asks the preference change listener
 * first, then sends KEY_ENABLE_ON or KEY_ENABLE_OFF through DeviceMmi, starts the fragment's
 * key-enable timer, stores the state and disables the toggle. The dialog path uses
 * settingsPreferenceFragment without a null check, so it must be set before the user can turn the
 * switch off.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import android.content.Context;
import android.content.DialogInterface;
import androidx.preference.SwitchPreference;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.util.MyLogger;

public class KeyEnableSwitchPreference extends SwitchPreference implements CompoundButton.OnCheckedChangeListener {

    private DeviceMmi deviceMmi;
    private SettingsPreferenceFragment settingsPreferenceFragment;

    /**
     * Two separators in a row put a blank line between the dialog's title, text and note.
     */
    private final String LINE_FEED_CODE = System.getProperty("line.separator");
    /**
     * Set when the dialog's Cancel or a refused change puts the switch back, so the unpressed
     * callback that follows is swallowed and not sent to the device.
     */
    private boolean mIsDialogCancelFlg = false;
    /**
     * The toggle last seen in onCheckedChanged; the dialog handlers and execToggleChange act on it
     * later, so it must be stored before they run.
     */
    private CompoundButton mButtonView;

    public KeyEnableSwitchPreference(Context context) {
        super(context);
    }

    public KeyEnableSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyEnableSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KeyEnableSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "KeyEnableSwitchPreference onBindViewHolder");
        super.onBindViewHolder(holder);

        CompoundButton toggle = (CompoundButton) holder.findViewById(R.id.toggleSwitch);
        if (toggle != null) {
            // The listener is detached while the stored state is applied, so this rebind cannot
            // reach onCheckedChanged and send a command as an unpressed change.
            toggle.setOnCheckedChangeListener(null);
            toggle.setChecked(isChecked());
            // Re-enables a toggle that execToggleChange disabled after sending.
            toggle.setEnabled(true);// 活性化
            toggle.setOnCheckedChangeListener(this);
        }
        // Row taps are not taken, so only the toggle itself changes the setting.
        holder.itemView.setClickable(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "KeyEnableSwitchPreference onCheckedChanged");
        mButtonView = buttonView;

        // isPressed tells a user touch apart from a programmatic setChecked.
        if (mButtonView.isPressed()) {
            if (!isChecked) {
                // OFF時
                String message = settingsPreferenceFragment.getString(R.string.dialog_title_touch_sensor_enable) + LINE_FEED_CODE
                        + LINE_FEED_CODE + settingsPreferenceFragment.getString(R.string.dialog_text_touch_sensor_enable) + LINE_FEED_CODE
                        + LINE_FEED_CODE + settingsPreferenceFragment.getString(R.string.dialog_annotation_touch_sensor_enable);

                // The dialog is kept on the fragment and then shown through its getter;
                // setCancelable(false) means only OK or Cancel can close it.
                settingsPreferenceFragment.setKeyEnableWarningDialog(new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle)
                        .setMessage(message)
                        .setCancelable(false)
                        .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "KeyEnableSwitchPreference onCheckedChanged onClick NegativeButton");

                                // The flag must be set before setChecked(true), because setChecked
                                // re-enters onCheckedChanged at once as an unpressed change, and
                                // the flag makes that call send nothing.
                                mIsDialogCancelFlg = true;
                                mButtonView.setChecked(true);// ONに戻す
                                notifyChanged();
                            }
                        })
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "KeyEnableSwitchPreference onCheckedChanged onClick PositiveButton");

                                // The toggle already shows off, so OK only applies it.
                                execToggleChange(false);
                            }
                        })
                        .create());
                settingsPreferenceFragment.getKeyEnableWarningDialog().show();
            } else {
                // ON時
                execToggleChange(true);
            }
        } else {
            // Unpressed changes other than the reverts are sent to the device like user
            // changes.
            if (mIsDialogCancelFlg) {
                // Each revert consumes the flag once; the next unpressed change is sent again.
                mIsDialogCancelFlg = false;
            } else {
                execToggleChange(isChecked);
            }
        }
    }

    private void execToggleChange(boolean isChecked) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "KeyEnableSwitchPreference execToggleChange");

        // The device command and the timer are issued only after the listener accepts the change.
        boolean isSuccess = callChangeListener(isChecked);
        if (!isSuccess) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "KeyEnableSwitchPreference execToggleChange callChangeListener : false");
            // 見た目を戻す
            mIsDialogCancelFlg = true;
            // Example: the user turns the switch on and the listener refuses. The flag is set and
            // setChecked(false) calls onCheckedChanged(false) unpressed, which clears the flag and
            // sends nothing.
            mButtonView.setChecked(!isChecked);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "KeyEnableSwitchPreference execToggleChange callChangeListener : true");
            if (deviceMmi != null) {
                deviceMmi.setKeyEnableSettingLib(getKeyEnableSettingConstants(isChecked));
            }

            if (settingsPreferenceFragment != null) {
                settingsPreferenceFragment.startKeyEnableSettingTimer();
            }
            // The toggle stays disabled until onBindViewHolder runs again, which blocks further
            // changes while the timer runs.
            setChecked(isChecked);
            mButtonView.setEnabled(false);// 非活性化
        }
    }

    private DeviceMmiConstants getKeyEnableSettingConstants(boolean isChecked) {
        DeviceMmiConstants result = DeviceMmiConstants.KEY_ENABLE_OFF;
        if (isChecked) {
            result = DeviceMmiConstants.KEY_ENABLE_ON;
        }
        return result;
    }

    /**
     * notifyChanged is protected in Preference; this public wrapper lets the fragment request a
     * rebind, which also re-enables the toggle.
     */
    public void customNotifyChanged() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "KeyEnableSwitchPreference customNotifyChanged");
        notifyChanged();
    }

}
