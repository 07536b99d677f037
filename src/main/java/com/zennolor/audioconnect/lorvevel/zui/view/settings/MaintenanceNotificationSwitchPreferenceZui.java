/*
 * Shows a switch preference for the maintenance reminder that is never toggled directly by a tap.
 * onClick picks a branch from the connected device's model and shows a non-cancelable confirmation
 * dialog. Only that dialog's OK button writes the new reminder state to DataStore and flips the
 * switch. Turning the reminder on also clears the stored maintenance date for one model group; for
 * the charge-cleaning and 60H groups it saves usage-time baselines (60H only) and requests
 * charge-error clears, and turning it off zeroes those baselines. setDeviceMmi and setDataStore
 * must be called before the first click, because onClick uses both without null checks.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.UsageTime;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * メンテナンス通知用スイッチ設定クラス(ZUI用).
 */
public class MaintenanceNotificationSwitchPreferenceZui extends SwitchPreference implements CompoundButton.OnCheckedChangeListener {
    private DeviceMmi deviceMmi;
    private DataStore dataStore;

    public MaintenanceNotificationSwitchPreferenceZui(Context context) {
        super(context);
    }

    public MaintenanceNotificationSwitchPreferenceZui(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaintenanceNotificationSwitchPreferenceZui(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MaintenanceNotificationSwitchPreferenceZui(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Supplies the model ID, partner state, usage times and charge-error requests that onClick
     * reads.
     */
    public void setDeviceMmi(DeviceMmi deviceMmi) {
        this.deviceMmi = deviceMmi;
    }

    /**
     * Receives the reminder flag, maintenance date and usage-time baselines written by the OK
     * handlers.
     */
    public void setDataStore(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "MaintenanceNotificationSwitchPreferenceZui onBindViewHolder");
        super.onBindViewHolder(holder);

        // Looks up R.id.toggleSwitch in the bound layout; a layout without it keeps only the
        // superclass binding.
        CompoundButton switchCompat = (CompoundButton) holder.findViewById(R.id.toggleSwitch);
        if (switchCompat != null) {
            switchCompat.setOnCheckedChangeListener(this);
            // Syncs the widget to the stored checked state on each bind; the listener is attached
            // first, so this sync also reaches onCheckedChanged, which only logs.
            switchCompat.setChecked(isChecked());
            switchCompat.setEnabled(true);
        }
    }

    /**
     * Replaces the superclass click without calling it, so a tap never toggles the switch by
     * itself; models in neither maintenance group get no dialog and no change.
     */
    @Override
    protected void onClick() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "MaintenanceNotificationSwitchPreferenceZui onClick");
        DeviceMmiConstants modelId = deviceMmi.getModelId().getValue();
        if(Constants.isMaintenanceModel(modelId)) {
            String msg = getContext().getString(
                    isChecked()
                            ? R.string.pref_dialog_maintenance_notification_off
                            : R.string.pref_dialog_maintenance_notification_on);
            new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle)
                    .setMessage(msg)
                    .setPositiveButton(R.string.button_ok, (dialog, which) -> {
                        // Reads the state when OK is pressed and writes its inverse: for example,
                        // checked true stores reminder false and turns the switch off, leaving the
                        // date untouched.
                        final boolean checked = isChecked();
                        dataStore.setMaintenanceReminder(modelId, !checked);
                        // ONにされる場合は、以前の取得時間を破棄する
                        if(!checked) {
                            dataStore.setMaintenanceDate(modelId, "");
                        }
                        setChecked(!checked);
                        dialog.dismiss();
                    })
                    .setNegativeButton(R.string.button_cancel, (dialog, which) -> dialog.dismiss())
                    .setCancelable(false)
                    .show();
        }  else if(Constants.isMaintenanceChargeCleaningModel(modelId) || Constants.isMaintenance60HModel(modelId)) {
            // Without a partner, a tap on these models shows no dialog and stores nothing.
            if(!deviceMmi.isPartnerExist()) {
                return;
            }

            String msg = getContext().getString(isChecked()
                    ? R.string.pref_dialog_maintenance_notification_off
                    : R.string.id_02714);
            new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle)
                    .setMessage(msg)
                    .setPositiveButton(R.string.button_ok, (dialog, which) -> {
                        final boolean checked = isChecked();
                        dataStore.setMaintenanceReminder(modelId, !checked);
                        // ONにされる場合は、現在の使用時間を基準として保存する
                        if(!checked) {
                            // Only 60H models store a baseline, taken per side from the current
                            // usage times and keyed by the device's BD address.
                            if(Constants.isMaintenance60HModel(modelId)) {
                                UsageTime usageTime = deviceMmi.getUsageTime().getValue();
                                dataStore.setLeftMaintenanceChargeCleaningTime(deviceMmi.getBDAddress(), usageTime.getLeft().getUsageTime());
                                dataStore.setRightMaintenanceChargeCleaningTime(deviceMmi.getBDAddress(), usageTime.getRight().getUsageTime());
                            }
                            // Clears are requested for the right side first, then the left.
                            if(deviceMmi.hasChargeError()) { // Clear済みの状態にしておく
                                deviceMmi.requestToClearChargeError(DeviceMmiConstants.DEVICE_RIGHT);
                                deviceMmi.requestToClearChargeError(DeviceMmiConstants.DEVICE_LEFT);
                            }
                        } else {
                            // For 60H models, turning off resets both stored baselines to 0;
                            // charge-cleaning models store nothing here.
                            if(Constants.isMaintenance60HModel(modelId)) {
                                dataStore.setLeftMaintenanceChargeCleaningTime(deviceMmi.getBDAddress(), 0);
                                dataStore.setRightMaintenanceChargeCleaningTime(deviceMmi.getBDAddress(), 0);
                            }
                        }
                        // The switch flips only after every stored value for this change has been
                        // written.
                        setChecked(!checked);
                        dialog.dismiss();
                    })
                    .setNegativeButton(R.string.button_cancel, (dialog, which) -> dialog.dismiss())
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Only logs; the checked state changes only through the dialogs in onClick.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "LedFlashSwitchPreference onCheckedChanged");
    }
}
