/*
 * Runs a settings switch that does not flip itself when tapped. onClick asks the user to confirm
 * in a dialog whose text depends on the target state and, on LDAC-capable models, the current
 * codec option. Confirming shows a changing indicator, sends the new multipoint value through the
 * DeviceMmi, and waits on the indicator's reconnection LiveData; only a true result sets the
 * switch, from the value the device reports. setSettingsPreferenceFragmentZui and setDeviceMmi
 * must be called before any click, since the dialog and change paths read the fragment, its
 * activity and the DeviceMmi. The dialog field is shared with onBindViewHolder, which disables the
 * toggle if a rebind happens while it is showing.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import androidx.lifecycle.Observer;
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
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ChangingIndicatorManager;
import com.zennolor.audioconnect.util.MyLogger;

public class MultiPointSwitchPreferenceZui extends SwitchPreference implements CompoundButton.OnCheckedChangeListener {

    /**
     * Host of the changing indicator and lifecycle owner of the reconnection observer.
     */
    private BaseActivity baseActivity = null;
    private SettingsPreferenceFragmentZui settingsPreferenceFragmentZui = null;
    private DeviceMmi deviceMmi = null;
    /**
     * Reassigned on every bind; stays null until the first bind or if the layout has no
     * toggleSwitch view.
     */
    private CompoundButton toggle = null;
    /**
     * Holds only the most recent confirmation dialog; onBindViewHolder checks whether it is still
     * showing.
     */
    private AlertDialog dialog = null;

    public MultiPointSwitchPreferenceZui(final Context context) {
        super(context);
    }

    public MultiPointSwitchPreferenceZui(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiPointSwitchPreferenceZui(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MultiPointSwitchPreferenceZui(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setSettingsPreferenceFragmentZui(SettingsPreferenceFragmentZui setting) {
        this.settingsPreferenceFragmentZui = setting;
        // The activity is read once, here, so the fragment must already be attached to a
        // BaseActivity; any other activity type makes the cast throw.
        this.baseActivity = (BaseActivity) this.settingsPreferenceFragmentZui.getActivity();
    }

    public void setDeviceMmi(final DeviceMmi deviceMmi) {
        this.deviceMmi = deviceMmi;
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "MultiPointSwitchPreference onBindViewHolder");

        super.onBindViewHolder(holder);
        this.toggle = (CompoundButton) holder.findViewById(R.id.toggleSwitch);

        if (this.toggle != null) {
            this.toggle.setOnCheckedChangeListener(this);
            // Brings the widget in line with the preference's stored state, which only changes
            // through setChecked after a reconnect.
            this.toggle.setChecked(this.isChecked());

            // While the confirmation dialog is open, the toggle is disabled so the user cannot
            // flip it directly.
            if (null != this.dialog && this.dialog.isShowing()) {
                this.toggle.setEnabled(false);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MultiPointSwitchPreference this.toggle.setEnabled(false);");
            } else {
                this.toggle.setEnabled(true);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MultiPointSwitchPreference this.toggle.setEnabled(true);");
            }
        }
    }

    @Override
    protected void onClick() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "MultiPointSwitchPreference onCheckedChanged");
        // The target state is the inverse of the current one. super.onClick is not called, so the
        // preference keeps its old value until the device confirms.
        boolean isCheckValue = !isChecked();
        this.showMultiPointInfoDialog(isCheckValue ? DeviceMmiConstants.MULTI_POINT_ON : DeviceMmiConstants.MULTI_POINT_OFF, isCheckValue);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only logs; the preference state is never changed from this listener.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "MultiPointSwitchPreference onCheckedChanged");
    }

    private void showMultiPointInfoDialog(final DeviceMmiConstants multiPoint, final boolean isChecked) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "MultiPointSwitchPreference showMultiPointInfoDialog: isChecked was " + isChecked);

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        String str = "";
        // When turning off, nothing is added here, so the message is just the id_01472 text. When
        // turning on an LDAC model, a prefix is added only if the codec option is LDAC priority.
        // Non-LDAC models always get the id_01138 prefix.
        if (isChecked) {
            if (Constants.hasCodecLDAC(this.deviceMmi.getModelId().getValue())) {
                final DeviceMmiConstants constants = DeviceManager.getInstance().getDeviceMmi().getA2dpOptionCodec().getValue();
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "MultiPointSwitchPreference showMultiPointInfoDialog: A2dpOptionCodec was " + constants);
                if (DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY.equals(constants)) {
                    str = this.getContext().getText(R.string.id_01003) + "\n\n" + this.getContext().getText(R.string.id_00988);
                }
            } else {
                str = this.getContext().getText(R.string.id_01138) + "\n\n" + this.getContext().getText(R.string.id_00988);
            }
        }
        // Appended directly, with no separator after a prefix that ends in id_00988.
        str += this.getContext().getText(R.string.id_01472);
        builder.setMessage(str);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MultiPointSwitchPreference showMultiPointInfoDialog(): change");
                // Only the positive button starts the change; the negative button just logs,
                // leaving the switch and device untouched.
                MultiPointSwitchPreferenceZui.this.showChangingDialog(multiPoint);
            }
        });

        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MultiPointSwitchPreference showMultiPointInfoDialog(): canceled");
            }
        });
        // Back and outside taps cannot dismiss it, so one of the two buttons must be chosen.
        builder.setCancelable(false);
        this.dialog = builder.create();
        this.dialog.show();
    }

    private void showChangingDialog(final DeviceMmiConstants multiPoint) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MultiPointSwitchPreference showChangingDialog(): ");
        // A new manager is made per change, so each change has its own isReConnected LiveData.
        ChangingIndicatorManager manager = new ChangingIndicatorManager(baseActivity, getContext());
        manager.showChangingDialog(baseActivity, false, false);
        manager.isReConnected.observe(baseActivity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MultiPointSwitchPreference showChangingDialog(): aBoolean + " + ((aBoolean == null) || !aBoolean ? "null" : aBoolean.toString()));
                // Null or false results are ignored and the observer stays registered for a later
                // true.
                if (aBoolean != null && aBoolean) {
                    settingsPreferenceFragmentZui.setDeviceMmi(DeviceManager.getInstance().getDeviceMmi());
                    DataStore dataStore = new DataStore(getContext());

                    dataStore.setModeChanging(false);
                    toggle.setEnabled(true);

                    // The switch follows the device's reported setting, not the requested one. It
                    // is checked only if that int equals MULTI_POINT_ON's int; any other value
                    // unchecks it.
                    boolean mpValue = (DeviceMmiConstants.MULTI_POINT_ON.getInt() == MultiPointSwitchPreferenceZui.this.deviceMmi.getMultiPointSetting().getValue());
                    setChecked(mpValue);
                    // Removed after the first true result, so later emissions do not rerun this
                    // block.
                    manager.isReConnected.removeObserver(this);
                }
            }
        });
        // The request goes out only after the indicator is shown and the observer is in place.
        this.deviceMmi.setMultiPointSettingLib(multiPoint);
    }

}
