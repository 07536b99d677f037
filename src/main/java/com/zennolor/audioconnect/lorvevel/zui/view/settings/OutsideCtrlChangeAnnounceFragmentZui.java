/*
 * Lets the user choose between two outside-control announcement options, notification tone or mode
 * name, with a pair of radio buttons, and watches battery values for a disconnected earpiece.
 * onActivityCreated loads the device's current value into settingValue and previousSettingValue,
 * finds the views and starts the battery observers. onResume restores the checked button and
 * attaches the click listeners, so it relies on that setup having run. Each click sends the new
 * value at once through setVPOutsideCtrlLib, and onPause calls fixVPSettingsLib only when the
 * value differs from the last one fixed. A negative battery value opens a single non-cancelable
 * dialog whose button restarts the main screen.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * OutsideCtrlChangeAnnounceFragment for ZUI
 *
 */
public class OutsideCtrlChangeAnnounceFragmentZui extends Fragment {

    /**
     * DeviceMmi
     */
    private DeviceMmi deviceMmi;
    /**
     * RadioGroup
     */
    private RadioGroup radioGroupOutsideCtrlAnnounce;
    /**
     * RadioButton
     */
    private RadioButton rbOutsideCtrlAnnounceNotificationSound;
    /**
     * RadioButton
     */
    private RadioButton rbOutsideCtrlAnnounceModeName;

    /**
     * settingValue is the option last sent to the device with setVPOutsideCtrlLib;
     * previousSettingValue is the option in place at the last fixVPSettingsLib call. Both start
     * equal in onActivityCreated, and onPause compares them.
     */
    private DeviceMmiConstants settingValue;
    private DeviceMmiConstants previousSettingValue;

    /**
     * Platform line separator that joins the two message strings shown by createDialog.
     */
    private final String NEW_LINE_CHARACTER = System.getProperty("line.separator");
    /**
     * Holds at most one shown dialog; null means none is showing. Only createDialog sets it and
     * only dismissDialog clears it.
     */
    private AlertDialog dialog = null;

    public static Fragment getInstance() {
        return new OutsideCtrlChangeAnnounceFragmentZui();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(R.layout.fragment_outside_ctrl_change_announce_zui, container, false);
    }

    /**
     * If Bluetooth permission is missing or no DeviceMmi exists, this returns before the views are
     * found and the observers are set. The view fields then stay null, and onResume's null checks
     * skip all radio setup.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);

        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    this.getClass().getSimpleName() + " onActivityCreated: Bluetooth Permission was denied.");
            return;
        }

        // The cast requires the host to be a SettingBaseActivityZui; any other host throws
        // ClassCastException here.
        SettingBaseActivityZui activity = (SettingBaseActivityZui) getActivity();
        if (activity != null) {
            activity.setActionbar_setTextSize(R.string.id_02595, 18.0F);
        }

        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    this.getClass().getSimpleName() + " onActivityCreated: deviceMmi is null.");
            return;
        }

        // Both fields get the device's current value, so onPause calls fixVPSettingsLib only after
        // the user actually picks a different option.
        previousSettingValue = settingValue = deviceMmi.getVPOutsideCtrl().getValue();

        initView();
        setBatteryObserver();
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:");
        super.onResume();

        // Initialize RadioGroup
        if (radioGroupOutsideCtrlAnnounce != null) {
            // The posted Runnable runs on the UI thread after the current message finishes, and
            // the check follows settingValue as it stands at that time.
            radioGroupOutsideCtrlAnnounce.post(new Runnable() {
                @Override
                public void run() {
                    // Notification tone checks the first button and mode name checks the second.
                    // Any other value clears the group so that neither button shows as selected.
                    switch (settingValue) {
                        case VP_OUTSIDE_CTRL_NOTIFICATION_TONE:
                            rbOutsideCtrlAnnounceNotificationSound.setChecked(true);
                            break;

                        case VP_OUTSIDE_CTRL_MODE_NAME:
                            rbOutsideCtrlAnnounceModeName.setChecked(true);
                            break;

                        default:
                            radioGroupOutsideCtrlAnnounce.clearCheck();
                            break;
                    }
                }
            });
        }

        // Set setRadioButtonListener on the RadioButton
        setRadioButtonListener();
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onPause:");
        super.onPause();

        // Example: the value starts as tone and the user taps mode name, so mode name is sent; on
        // pause fixVPSettingsLib runs and previousSettingValue becomes mode name. If the user
        // instead taps mode name and then tone, both values are sent, but the two fields are equal
        // at pause and fixVPSettingsLib is not called.
        if (settingValue != previousSettingValue) {
            if (deviceMmi != null) {
                // Fix to the library value
                deviceMmi.fixVPSettingsLib();
                previousSettingValue = settingValue;
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        this.getClass().getSimpleName() + " onPause: deviceMmi was null.");
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    this.getClass().getSimpleName() + " onPause: settingValue equals previousSettingValue.");
        }
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
        // Closes any dialog still showing so it does not outlive the fragment.
        dismissDialog();
    }

    /**
     * Initialize view
     */
    private void initView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initView:");
        // The views are looked up through the activity's view hierarchy. By this callback that
        // hierarchy contains this fragment's inflated layout.
        Activity activity = getActivity();

        if (activity != null) {
            radioGroupOutsideCtrlAnnounce = activity.findViewById(R.id.radioGroupOutsideCtrlAnnounce);
            rbOutsideCtrlAnnounceNotificationSound = activity.findViewById(R.id.radioButtonOutsideCtrlAnnounceNotificationSound);
            rbOutsideCtrlAnnounceModeName = activity.findViewById(R.id.radioButtonOutsideCtrlAnnounceModeName);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    this.getClass().getSimpleName() + " initView: activity was null");
        }
    }

    /**
     * Set RadioButton listener
     */
    private void setRadioButtonListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setRadioButtonListener:");

        // Notification sound
        if (rbOutsideCtrlAnnounceNotificationSound != null) {
            // A click listener is used rather than a checked-change listener. setChecked in
            // onResume restores the selection without firing it, so only a real tap sends a value
            // to the device.
            rbOutsideCtrlAnnounceNotificationSound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the option that is already selected sends nothing.
                    if (settingValue != DeviceMmiConstants.VP_OUTSIDE_CTRL_NOTIFICATION_TONE) {
                        settingValue = DeviceMmiConstants.VP_OUTSIDE_CTRL_NOTIFICATION_TONE;
                        deviceMmi.setVPOutsideCtrlLib(settingValue);
                    }
                }
            });
        }

        // Mode name
        if (rbOutsideCtrlAnnounceModeName != null) {
            rbOutsideCtrlAnnounceModeName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (settingValue != DeviceMmiConstants.VP_OUTSIDE_CTRL_MODE_NAME) {
                        settingValue = DeviceMmiConstants.VP_OUTSIDE_CTRL_MODE_NAME;
                        deviceMmi.setVPOutsideCtrlLib(settingValue);
                    }
                }
            });
        }
    }

    /**
     * Set battery observer
     */
    private void setBatteryObserver() {
        // Uses a freshly fetched local DeviceMmi. Both observers are tied to this fragment's
        // lifecycle through observe(this, ...).
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setObserver:");
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();

        deviceMmi.getBattery(DeviceMmiConstants.DEVICE_LEFT).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer value) {
                if (value != null) {
                    // A negative value opens the dialog, and createDialog ignores repeat calls, so
                    // both sides reporting negative still give one dialog. A non-negative value
                    // closes the dialog only if one is showing and isPartnerExist() is true.
                    if (value < 0) {
                        createDialog();
                    } else {
                        if (dialog != null) {
                            if (deviceMmi.isPartnerExist()) {
                                dismissDialog();
                            }
                        }
                    }
                }
            }
        });

        // The right-side battery is observed only for models that Constants.isTws accepts. The
        // model is read from the field set in onActivityCreated.
        if (Constants.isTws(this.deviceMmi.getModelId().getValue())) {
            deviceMmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT).observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer value) {
                    if (value != null) {
                        if (value < 0) {
                            createDialog();
                        } else {
                            if (dialog != null) {
                                if (deviceMmi.isPartnerExist()) {
                                    dismissDialog();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Create Dialog
     */
    private void createDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " createDialog:");
        // Guard so repeated negative battery updates do not stack dialogs.
        if (dialog != null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);

        builder.setMessage(getString(R.string.id_02625) + NEW_LINE_CHARACTER +
                getString(R.string.id_02626));

        // Non-cancelable, so back or an outside tap cannot close it; only the button or
        // dismissDialog can.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.id_00022, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dismissDialog();

                // Restarts MainActivityZui in a new task and clears the existing ones. The
                // device's BD address is passed as the DEVICE_ADDRESS extra, and the launch goes
                // through startActivityAssumedAsync.
                if (getActivity() instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) getActivity();
                    Intent intentDestination = new Intent(activity, MainActivityZui.class);

                    intentDestination.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intentDestination.putExtra("DEVICE_ADDRESS", deviceMmi.getBDAddress());
                    activity.startActivityAssumedAsync(intentDestination, activity);
                }
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    /**
     * Dismiss Dialog
     */
    private void dismissDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " dismissDialog:");

        // The field is reset after dismissal so a later negative battery value can open the dialog
        // again.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
