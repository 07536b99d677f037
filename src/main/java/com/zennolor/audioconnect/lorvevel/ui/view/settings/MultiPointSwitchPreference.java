/*
 * Shows a settings switch row that changes a connected device's multipoint setting only after the
 * user confirms in a dialog. A user press on the toggle opens the dialog. Its text depends on
 * whether the switch is being turned on, whether the model supports LDAC and, for those models,
 * the current A2DP codec option. OK sends the setting and shows a changing indicator until the
 * device reconnects, then refreshes the hosting fragment. Cancel flips the toggle back.
 * setSettingsPreferenceFragment and setDeviceMmi must both be called before the user can press the
 * toggle, because the dialog path uses both.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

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

public class MultiPointSwitchPreference extends SwitchPreference implements CompoundButton.OnCheckedChangeListener {

    /**
     * Hosting fragment: it provides the dialog's context, has its observers removed once a change
     * is sent, and is refreshed after reconnection.
     */
    private SettingsPreferenceFragment settingsPreferenceFragment;
    private BaseActivity baseActivity;
    /**
     * Last toggle bound or reported by a change; the cancel handler flips it and the reconnection
     * handler re-enables it.
     */
    private CompoundButton toggle;
    /**
     * Most recent confirmation dialog; rebinding the row keeps the toggle disabled while this
     * dialog is showing.
     */
    private AlertDialog dialog;
    private DeviceMmi deviceMmi;

    public MultiPointSwitchPreference(Context context) {
        super(context);
    }

    public MultiPointSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiPointSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MultiPointSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Casts the host activity to BaseActivity, so the fragment must already be attached to an
     * activity of that type.
     */
    public void setSettingsPreferenceFragment(SettingsPreferenceFragment settingsPreferenceFragment){
        this.settingsPreferenceFragment = settingsPreferenceFragment;
        baseActivity = (BaseActivity) settingsPreferenceFragment.getActivity();
    }

    /**
     * Device whose model id selects the dialog text and which receives the new multipoint setting.
     */
    public void setDeviceMmi(DeviceMmi deviceMmi) {
        this.deviceMmi = deviceMmi;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder){
        MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_INFO, "MultiPointSwitchPreference onBindViewHolder");
        super.onBindViewHolder(holder);

        // Custom toggle in the row layout; if the layout lacks this id, no listener is wired and
        // the row does nothing.
        toggle = (CompoundButton) holder.findViewById(R.id.toggleSwitch);
        if (toggle != null) {
            // The listener is attached before setChecked, so a state mismatch on a recycled view
            // fires onCheckedChanged, but not pressed, so no dialog opens.
            toggle.setOnCheckedChangeListener(this);
            toggle.setChecked(isChecked());
            if (dialog != null && dialog.isShowing()){
                toggle.setEnabled(false);
            }else{
                toggle.setEnabled(true);
            }
        }
        // The row itself is made unclickable so only the toggle changes the value, not
        // SwitchPreference's default row-click toggling.
        holder.itemView.setClickable(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_INFO, "MultiPointSwitchPreference onCheckedChanged");
        toggle = buttonView;
        // isPressed separates a real tap from programmatic setChecked calls (binding, cancel
        // revert), so only taps open the dialog.
        if (buttonView.isPressed()) {
            DeviceMmiConstants multiPointSetting = isChecked ? DeviceMmiConstants.MULTI_POINT_ON : DeviceMmiConstants.MULTI_POINT_OFF;
            showMultiPointInfoDialog(multiPointSetting, isChecked);
        }

        // The preference value is stored at once, before the dialog is answered; a vetoing
        // listener reverts the button, which re-enters here unpressed.
        if (!callChangeListener(isChecked)) {
            buttonView.setChecked(!isChecked);
        } else {
            setChecked(isChecked);
        }
    }

    /**
     * Example: turning on an LDAC model whose codec option is not LDAC priority leaves the first
     * part empty, so the message is only the id_01472 text; turning off also yields only that
     * text.
     */
    private void showMultiPointInfoDialog(final DeviceMmiConstants multiPoint, boolean isChecked) {
        MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_INFO, "MultiPointSwitchPreference showMultiPointInfoDialog: isChecked was " + isChecked);
        final AlertDialog.Builder builder = new AlertDialog.Builder(settingsPreferenceFragment.getActivity());
        String message = "";
        if (isChecked){
            if (Constants.hasCodecLDAC(deviceMmi.getModelId().getValue())){
                // Codec is read from DeviceManager's current device, not from the deviceMmi field.
                DeviceMmiConstants a2dpOptionCodec = DeviceManager.getInstance().getDeviceMmi().getA2dpOptionCodec().getValue();
                MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_INFO, "MultiPointSwitchPreference showMultiPointInfoDialog: A2dpOptionCodec was " + a2dpOptionCodec);
                if (DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY.equals(a2dpOptionCodec)){
                    message = getContext().getText(R.string.id_01003).toString() + "\n\n" + getContext().getText(R.string.id_00988).toString();
                }
            }else{
                message = getContext().getText(R.string.id_01138).toString() + "\n\n" + getContext().getText(R.string.id_00988).toString();
            }
        }
        // Appended to whatever was built, empty or not, with no separator.
        message = message + getContext().getText(R.string.id_01472).toString();
        builder.setMessage(message);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_DEBUG, "MultiPointSwitchPreference showMultiPointInfoDialog(): change");
                showChangingDialog(multiPoint);
                // Runs after the setting has already been sent by showChangingDialog.
                settingsPreferenceFragment.removeObservers();
            }
        });
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_DEBUG, "MultiPointSwitchPreference showMultiPointInfoDialog(): canceled");
                // Programmatic flip back: not pressed, so no new dialog, but onCheckedChanged
                // stores the reverted value.
                toggle.setChecked(!toggle.isChecked());
            }
        });
        // Not cancelable, so the dialog closes only through OK or Cancel, which either sends the
        // change or reverts the toggle.
        builder.setCancelable(false);

        dialog = builder.create();
        dialog.show();
    }

    /**
     * The reconnection observer is attached before the setting is sent to the device.
     */
    private void showChangingDialog(DeviceMmiConstants multiPointSetting) {
        MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_DEBUG, "MultiPointSwitchPreference showChangingDialog(): ");
        final ChangingIndicatorManager changingIndicatorManager = new ChangingIndicatorManager(baseActivity,getContext());
        changingIndicatorManager.showChangingDialog(baseActivity, false, false);
        changingIndicatorManager.isReConnected.observe(baseActivity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isReconnected) {
                // Null or false values are ignored; only a true reconnection refreshes the screen.
                if (isReconnected != null && isReconnected) {
                    settingsPreferenceFragment.setDeviceMmi(DeviceManager.getInstance().getDeviceMmi());
                    DataStore dataStore = new DataStore(getContext());
                    dataStore.setModeChanging(false);
                    toggle.setEnabled(true);
                    settingsPreferenceFragment.onResume();
                    // One-shot: the observer removes itself so later reconnections do not rerun
                    // this refresh.
                    changingIndicatorManager.isReConnected.removeObserver(this);
                }
            }
        });
        deviceMmi.setMultiPointSettingLib(multiPointSetting);
    }
}
