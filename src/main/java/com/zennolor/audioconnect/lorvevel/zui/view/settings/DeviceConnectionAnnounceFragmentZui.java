/*
 * Shows a radio-button list of connection-announce choices for one device and sends each new
 * choice to the device through DeviceMmi as soon as it is tapped. The choice is committed with
 * fixVPSettingsLib when the fragment pauses, and only if it differs from the snapshot taken in
 * setConnectedAnnounce. setConnectedAnnounce must be called before onActivityCreated; otherwise
 * setup stops early, deviceMmi stays null, and onResume and onPause do nothing. The fragment also
 * watches battery LiveData and shows a blocking dialog while a battery reports a negative value.
 * Three options are shown only when firmware and VP version checks pass, and one only from unit
 * VERSION5 up.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.VPConnectedSetting;
import com.zennolor.audioconnect.lorvevel.data.VoiceLanguage;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * The DeviceConnectionAnnounce fragment
 */

public class DeviceConnectionAnnounceFragmentZui extends Fragment {

    /**
     * Joins the two message strings in createDialog so they show on separate lines.
     */
    private final String NEW_LINE_CHARACTER = System.getProperty("line.separator");

    /**
     * Threshold for the number built from the last five characters of a VP version string with the
     * dots removed: "1.0.5" gives 105, which passes, and "1.0.4" gives 104, which fails.
     */
    private static final int ADDITINAL_CONNECTED_VP_SUPPORT_VERSION = 105;

    /**
     * The instance creator
     * @return The instance
     */
    public static DeviceConnectionAnnounceFragmentZui getInstance() {
        // Each call returns a new fragment with no state, so the caller must pass the setting
        // through setConnectedAnnounce before the fragment reaches onActivityCreated.
        return new DeviceConnectionAnnounceFragmentZui();
    }

    /**
     * These view fields are filled by initView through the host activity's view tree; they stay
     * null when onActivityCreated exits before initView runs.
     */
    private RadioGroup radioGroupConnectedAnnounce;
    private RadioButton radioButtonNotificationSound;
    private RadioButton radioButtonConnected;
    private RadioButton radioButtonSmartPhone;
    private RadioButton radioButtonSmartPhone2;
    private RadioButton radioButtonComputer;
    private RadioButton radioButtonTablet;
    private RadioButton radioButtonAudioPlayer;
    private RadioButton radioButtonDevice;
    private RadioButton radioButtonNone;
    private TextView textViewDescription;
    private TextView textViewDeviceName;
    /**
     * The only battery warning dialog; it is non-null only while shown, which lets createDialog
     * ignore repeat calls from both battery observers.
     */
    private AlertDialog dialog = null;

    /**
     * Working copy changed by radio clicks and sent to the device right away.
     */
    private VPConnectedSetting connectedAnnounce;
    /**
     * Last committed state; onPause compares the working copy against it to decide whether to
     * commit.
     */
    private VPConnectedSetting previousConnectedAnnounce;

    /**
     * Assigned only after the permission and setting checks pass, so a null here tells onResume
     * that the views and listeners were never set up.
     */
    private DeviceMmi deviceMmi;

    /**
     * Called to do initial creation of a fragment.
     * @param savedInstanceState If the fragment is being re-created from a previous saved state, this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
    }

    /**
     * Called to generate the root view for the fragment.
     * @param inflater The LayoutInflater object that can be used to inflate any views in the fragment,
     * @param container This is the parent view that the fragment's UI should be attached to. The fragment should not add the view itself, but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-created from a previous saved state as given here.
     * @return The inflated layout for DeviceConnectionAnnounce.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(
                R.layout.fragment_device_connection_announce_zui,
                container,
                false);
    }

    /**
     * Called when the fragment is assumed as requiring some basic initialization of its Activity,
     * including finding views that are exist in the fragment layout.
     * @param savedInstanceState If the fragment is being re-created from a previous saved state, this is the state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);

        // Without Bluetooth permission no views are looked up and deviceMmi stays null, which
        // turns onResume and onPause into no-ops.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated: Bluetooth Permission was denied.");
            return;
        }

        // The cast assumes the host is a SettingBaseActivityZui; any other host throws
        // ClassCastException here.
        SettingBaseActivityZui activity = (SettingBaseActivityZui) getActivity();
        if (activity != null) {
            activity.setActionbar_setTextSize(R.string.id_02596, 18.0f);
        }

        // A null value means setConnectedAnnounce was not called before this point.
        if (connectedAnnounce == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated: connectedAnnounce is null.");
            return;
        }

        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated: deviceMmi is null.");
            return;
        }

        // initView must run before initText, which writes into the looked-up views;
        // setBatteryObserver reads the model id from the deviceMmi field assigned above.
        initView();
        initText();
        setBatteryObserver();
    }

    /**
     * Called when the Fragment is assumed as becoming visible to the user.
     */
    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    /**
     * Called when the Fragment is assumed as visible to the user and actively running.
     */
    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();

        // A null value means onActivityCreated stopped early, so the radio fields may be null and
        // nothing below can run.
        if (deviceMmi == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume: deviceMmi is null.");
            return;
        }

        // SmartPhone2, Tablet and Device appear only when both the firmware flag and the VP
        // version check succeed; otherwise they are removed from the layout.
        if (isSupportAdditionalVP()) {
            radioButtonSmartPhone2.setVisibility(View.VISIBLE);
            radioButtonTablet.setVisibility(View.VISIBLE);
            radioButtonDevice.setVisibility(View.VISIBLE);
        } else {
            radioButtonSmartPhone2.setVisibility(View.GONE);
            radioButtonTablet.setVisibility(View.GONE);
            radioButtonDevice.setVisibility(View.GONE);
        }

        // The None option depends only on the unit version, compared against VERSION5.
        if (Constants.UnitVersion.VERSION5.getValue() <= deviceMmi.getUnitVersion().getValue()) {
            radioButtonNone.setVisibility(View.VISIBLE);
        } else {
            radioButtonNone.setVisibility(View.GONE);
        }

        if (radioGroupConnectedAnnounce != null) {
            // Posting defers the check until queued UI work has run, so it reflects the value in
            // connectedAnnounce after layout; setChecked does not fire the click listeners, so
            // restoring the selection sends nothing to the device.
            radioGroupConnectedAnnounce.post(new Runnable() {
                public void run() {
                    switch (connectedAnnounce.getConnectedAnnounce()) {
                        case VP_CONNECTED_NOTIFICATION_SOUND:
                            radioButtonNotificationSound.setChecked(true);
                            connectedAnnounce.setConnectedAnnounce(DeviceMmiConstants.VP_CONNECTED_NOTIFICATION_SOUND);
                            break;
                        case VP_CONNECTED_CONNECTED:
                            radioButtonConnected.setChecked(true);
                            connectedAnnounce.setConnectedAnnounce(DeviceMmiConstants.VP_CONNECTED_CONNECTED);
                            break;
                        case VP_CONNECTED_SMART_PHONE:
                            radioButtonSmartPhone.setChecked(true);
                            connectedAnnounce.setConnectedAnnounce(DeviceMmiConstants.VP_CONNECTED_SMART_PHONE);
                            break;
                        case VP_CONNECTED_SMART_PHONE2:
                            radioButtonSmartPhone2.setChecked(true);
                            connectedAnnounce.setConnectedAnnounce(DeviceMmiConstants.VP_CONNECTED_SMART_PHONE2);
                            break;
                        case VP_CONNECTED_COMPUTER:
                            radioButtonComputer.setChecked(true);
                            connectedAnnounce.setConnectedAnnounce(DeviceMmiConstants.VP_CONNECTED_COMPUTER);
                            break;
                        case VP_CONNECTED_TABLET:
                            radioButtonTablet.setChecked(true);
                            connectedAnnounce.setConnectedAnnounce(DeviceMmiConstants.VP_CONNECTED_TABLET);
                            break;
                        case VP_CONNECTED_AUDIO_PLAYER:
                            radioButtonAudioPlayer.setChecked(true);
                            connectedAnnounce.setConnectedAnnounce(DeviceMmiConstants.VP_CONNECTED_AUDIO_PLAYER);
                            break;
                        case VP_CONNECTED_DEVICE:
                            radioButtonDevice.setChecked(true);
                            connectedAnnounce.setConnectedAnnounce(DeviceMmiConstants.VP_CONNECTED_DEVICE);
                            break;
                        case VP_CONNECTED_NONE:
                            radioButtonNone.setChecked(true);
                            connectedAnnounce.setConnectedAnnounce(DeviceMmiConstants.VP_CONNECTED_NONE);
                            break;
                        // Any value without a matching button leaves no option selected.
                        default:
                            radioGroupConnectedAnnounce.clearCheck();
                            break;
                    }
                }
            });
        }
        // Listeners are set on every resume; setOnClickListener replaces the earlier listener, so
        // handlers do not pile up.
        setRadioButtonListener();
    }

    /**
     * Called to indicate that the user is leaving this fragment.
     */
    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();

        // The comparison uses equals on the selection value; after a commit the snapshot is
        // refreshed, so a second pause with no new change does not call fixVPSettingsLib again.
        if (connectedAnnounce != null && previousConnectedAnnounce != null) {
            if (!connectedAnnounce.getConnectedAnnounce().equals(previousConnectedAnnounce.getConnectedAnnounce())) {
                if (deviceMmi != null) {
                    deviceMmi.fixVPSettingsLib();
                    previousConnectedAnnounce = connectedAnnounce.clone();
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause: deviceMmi was null.");
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause: connectedAnnounce equals previousConnectedAnnounce.");
            }
        }
    }

    /**
     * Called when the Fragment is assumed as no longer visible to the user.
     */
    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    /**
     * Called when the Fragment is assumed as no longer in use.
     */
    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
        // Closes any open battery dialog so it does not outlive the fragment.
        dismissDialog();
    }

    /**
     * Stores two separate clone() results, so the working copy and the snapshot start equal and
     * onPause sees no change until a click alters the working copy; a null argument throws
     * NullPointerException.
     */
    public void setConnectedAnnounce(VPConnectedSetting connectedAnnounce) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setConnectedAnnounce:");
        this.connectedAnnounce = connectedAnnounce.clone();
        previousConnectedAnnounce = connectedAnnounce.clone();
    }

    /**
     * Views are found through the activity rather than getView(); with no activity every view
     * field stays null, and setRadioButtonListener checks each one for null.
     */
    private void initView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initView:");
        Activity activity = getActivity();
        if (activity != null) {
            textViewDescription = activity.findViewById(R.id.textViewConnectionAnnounceDescription);
            textViewDeviceName = activity.findViewById(R.id.textViewCustomizeDeviceName);
            radioGroupConnectedAnnounce = activity.findViewById(R.id.radioGroupConnectionAnnounce);
            radioButtonNotificationSound = activity.findViewById(R.id.radioButtonConnectionAnnounceNotificationSound);
            radioButtonConnected = activity.findViewById(R.id.radioButtonConnectionAnnounceConnected);
            radioButtonSmartPhone = activity.findViewById(R.id.radioButtonConnectionAnnounceSmartPhone);
            radioButtonSmartPhone2 = activity.findViewById(R.id.radioButtonConnectionAnnounceSmartPhone2);
            radioButtonComputer = activity.findViewById(R.id.radioButtonConnectionAnnounceComputer);
            radioButtonTablet = activity.findViewById(R.id.radioButtonConnectionAnnounceTablet);
            radioButtonAudioPlayer = activity.findViewById(R.id.radioButtonConnectionAnnounceAudioPlayer);
            radioButtonDevice = activity.findViewById(R.id.radioButtonConnectionAnnounceDevice);
            radioButtonNone = activity.findViewById(R.id.radioButtonConnectionAnnounceNone);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initView: activity was null");
        }
    }

    private void initText() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initText:");
        // Falls back to the BD address when the stored device name is an empty string.
        if (connectedAnnounce.getDeviceName().isEmpty()) {
            textViewDeviceName.setText(connectedAnnounce.getBdAddress());
        } else {
            textViewDeviceName.setText(connectedAnnounce.getDeviceName());
        }
        // Each label is built by joining two string resources.
        String notificationSoundText = getString(R.string.id_02599) + getString(R.string.id_00988_a);
        radioButtonNotificationSound.setText(notificationSoundText);
        String description = getString(R.string.id_00988) + getString(R.string.id_02604);
        textViewDescription.setText(description);
    }

    /**
     * Each listener acts only when the tapped option differs from the current one: it updates the
     * working copy, then sends the BD address and the new value through setVPConnectedLib. Tapping
     * the selected option again sends nothing. The change is committed later, in onPause.
     */
    private void setRadioButtonListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setRadioButtonListener:");
        if (radioButtonNotificationSound != null) {
            radioButtonNotificationSound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (connectedAnnounce.getConnectedAnnounce() != DeviceMmiConstants.VP_CONNECTED_NOTIFICATION_SOUND) {
                        connectedAnnounce.setConnectedAnnounce(DeviceMmiConstants.VP_CONNECTED_NOTIFICATION_SOUND);
                        deviceMmi.setVPConnectedLib(connectedAnnounce.getBdAddress(), connectedAnnounce.getConnectedAnnounce());
                    }
                }
            });
        }
        if (radioButtonConnected != null) {
            radioButtonConnected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (connectedAnnounce.getConnectedAnnounce() != DeviceMmiConstants.VP_CONNECTED_CONNECTED) {
                        connectedAnnounce.setConnectedAnnounce(DeviceMmiConstants.VP_CONNECTED_CONNECTED);
                        deviceMmi.setVPConnectedLib(connectedAnnounce.getBdAddress(), connectedAnnounce.getConnectedAnnounce());
                    }
                }
            });
        }
        if (radioButtonSmartPhone != null) {
            radioButtonSmartPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (connectedAnnounce.getConnectedAnnounce() != DeviceMmiConstants.VP_CONNECTED_SMART_PHONE) {
                        connectedAnnounce.setConnectedAnnounce(DeviceMmiConstants.VP_CONNECTED_SMART_PHONE);
                        deviceMmi.setVPConnectedLib(connectedAnnounce.getBdAddress(), connectedAnnounce.getConnectedAnnounce());
                    }
                }
            });
        }
        if (radioButtonSmartPhone2 != null) {
            radioButtonSmartPhone2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (connectedAnnounce.getConnectedAnnounce() != DeviceMmiConstants.VP_CONNECTED_SMART_PHONE2) {
                        connectedAnnounce.setConnectedAnnounce(DeviceMmiConstants.VP_CONNECTED_SMART_PHONE2);
                        deviceMmi.setVPConnectedLib(connectedAnnounce.getBdAddress(), connectedAnnounce.getConnectedAnnounce());
                    }
                }
            });
        }
        if (radioButtonComputer != null) {
            radioButtonComputer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (connectedAnnounce.getConnectedAnnounce() != DeviceMmiConstants.VP_CONNECTED_COMPUTER) {
                        connectedAnnounce.setConnectedAnnounce(DeviceMmiConstants.VP_CONNECTED_COMPUTER);
                        deviceMmi.setVPConnectedLib(connectedAnnounce.getBdAddress(), connectedAnnounce.getConnectedAnnounce());
                    }
                }
            });
        }
        if (radioButtonTablet != null) {
            radioButtonTablet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (connectedAnnounce.getConnectedAnnounce() != DeviceMmiConstants.VP_CONNECTED_TABLET) {
                        connectedAnnounce.setConnectedAnnounce(DeviceMmiConstants.VP_CONNECTED_TABLET);
                        deviceMmi.setVPConnectedLib(connectedAnnounce.getBdAddress(), connectedAnnounce.getConnectedAnnounce());
                    }
                }
            });
        }
        if (radioButtonAudioPlayer != null) {
            radioButtonAudioPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (connectedAnnounce.getConnectedAnnounce() != DeviceMmiConstants.VP_CONNECTED_AUDIO_PLAYER) {
                        connectedAnnounce.setConnectedAnnounce(DeviceMmiConstants.VP_CONNECTED_AUDIO_PLAYER);
                        deviceMmi.setVPConnectedLib(connectedAnnounce.getBdAddress(), connectedAnnounce.getConnectedAnnounce());
                    }
                }
            });
        }
        if (radioButtonDevice != null) {
            radioButtonDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (connectedAnnounce.getConnectedAnnounce() != DeviceMmiConstants.VP_CONNECTED_DEVICE) {
                        connectedAnnounce.setConnectedAnnounce(DeviceMmiConstants.VP_CONNECTED_DEVICE);
                        deviceMmi.setVPConnectedLib(connectedAnnounce.getBdAddress(), connectedAnnounce.getConnectedAnnounce());
                    }
                }
            });
        }
        if (radioButtonNone != null) {
            // Same logic as the other listeners, written as a lambda.
            radioButtonNone.setOnClickListener(view -> {
                if (connectedAnnounce.getConnectedAnnounce() != DeviceMmiConstants.VP_CONNECTED_NONE) {
                    connectedAnnounce.setConnectedAnnounce(DeviceMmiConstants.VP_CONNECTED_NONE);
                    deviceMmi.setVPConnectedLib(connectedAnnounce.getBdAddress(), connectedAnnounce.getConnectedAnnounce());
                }
            });
        }
    }

    /**
     * The local deviceMmi hides the field, and the anonymous observers capture this local. The
     * observers are tied to the fragment's lifecycle. A null value is ignored. A negative value
     * opens the dialog, and a value of 0 or more closes it only when a partner exists. For
     * example, left reports -1 and the dialog opens; later it reports 80 with a partner present
     * and the dialog closes; without a partner it stays open.
     */
    private void setBatteryObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setObserver:");
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        deviceMmi.getBattery(DeviceMmiConstants.DEVICE_LEFT).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer Value) {
                if (Value != null) {
                    if (Value < 0) {
                        createDialog();
                    } else if (dialog != null && deviceMmi.isPartnerExist()) {
                        dismissDialog();
                    }
                }
            }
        });

        // The right battery is watched only for models that Constants.isTws reports as TWS; the
        // model id is read from the field, not the local.
        if (Constants.isTws(this.deviceMmi.getModelId().getValue())) {
            deviceMmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT).observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer Value) {
                    if (Value != null) {
                        if (Value < 0) {
                            createDialog();
                        } else if (dialog != null && deviceMmi.isPartnerExist()) {
                            dismissDialog();
                        }
                    }
                }
            });
        }
    }

    /**
     * The early return stops a second dialog when both observers report a negative value.
     */
    private void createDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createDialog:");
        if (dialog != null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
        builder.setMessage(getString(R.string.id_02625) + NEW_LINE_CHARACTER + getString(R.string.id_02626));
        // Not cancelable, so the positive button is the only way for the user to close it.
        builder.setCancelable(false);
        builder.setPositiveButton(
                R.string.id_00022,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismissDialog();
                        if (getActivity() instanceof BaseActivity) {
                            BaseActivity activity = (BaseActivity) getActivity();
                            Intent intent = new Intent(activity, MainActivityZui.class);
                            // CLEAR_TASK together with NEW_TASK clears the current task before
                            // MainActivityZui starts, so the settings screens are not left behind
                            // it; the BD address goes along under the "DEVICE_ADDRESS" extra.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("DEVICE_ADDRESS", deviceMmi.getBDAddress());
                            activity.startActivityAssumedAsync(intent, activity);
                        }
                    }
                });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Setting the field back to null lets createDialog build a new dialog later and makes repeat
     * calls, such as the one in onDestroy, do nothing.
     */
    private void dismissDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissDialog:");
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Both conditions must hold: the firmware flag from hasAdditionalConnectedVP and the VP
     * version check over the relevant sides.
     */
    private boolean isSupportAdditionalVP() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isSupportAdditionalVP:");
        boolean isFwVersionSupport = deviceMmi.hasAdditionalConnectedVP();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isSupportAdditionalVP: isFwVersionSupport was " + isFwVersionSupport);
        boolean isVpVersionSupport = checkVpVersion(deviceMmi);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isSupportAdditionalVP: isVpVersionSupport was " + isVpVersionSupport);
        return (isFwVersionSupport && isVpVersionSupport);
    }

    /**
     * check VP version
     * @param device The DeviceMmi
     * @return boolean The true is VP version check OK, false VP version check NG.
     */
    public static boolean checkVpVersion(DeviceMmi device) {
        // Static, so it needs only a DeviceMmi and no fragment state. Test mode always passes. A
        // missing language value fails. With a partner, the left and right data must both pass.
        // Without one, only the side named by isAgentRightDevice is checked: right when true, left
        // otherwise.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceConnectionAnnounceFragmentZui checkVpVersion:");
        if (Constants.isTestMode()) {
            return true;
        }

        boolean ret;
        VoiceLanguage.VoiceLanguageData contains;
        VoiceLanguage voiceLanguage = device.getLang().getValue();
        if (voiceLanguage == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "checkVpVersion: voiceLanguage was null, return false");
            return false;
        }

        if (device.isPartnerExist()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "checkVpVersion: partner exist");
            boolean retLeft = isVpVersionSupport(voiceLanguage.getLeft(), device);
            boolean retRight = isVpVersionSupport(voiceLanguage.getRight(), device);
            ret = (retLeft && retRight);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "checkVpVersion: partner not exist");
            if (device.isAgentRightDevice()) {
                contains = voiceLanguage.getRight();
            } else {
                contains = voiceLanguage.getLeft();
            }
            ret = isVpVersionSupport(contains, device);
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "checkVpVersion: return was " + ret);
        return ret;
    }

    /**
     * check VP version support
     * @param contains  The VoiceLanguageData
     * @param device    The DeviceMmi
     * @return boolean The true is VP version check OK, false VP version check NG.
     */
    private static boolean isVpVersionSupport(VoiceLanguage.VoiceLanguageData contains, DeviceMmi device) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceConnectionAnnounceFragmentZui isVpVersionSupport:");
        // Test mode skips every check below.
        if (Constants.isTestMode()) {
            return true;
        }

        // From unit VERSION4 up the version string is not read at all, so a blank or odd string
        // still passes.
        if (Constants.UnitVersion.VERSION4.getValue() <= device.getUnitVersion().getValue()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceConnectionAnnounceFragmentZui isVpVersionSupport: TWS4 Over, return true");
            return true;
        }

        // A blank or whitespace-only version string fails before any parsing.
        if (CommonUtil.isEmptyTrim(contains.getVersion())) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isVpVersionSupport: contains was null or empty, return false");
            return false;
        }

        // Keeps at most the last five characters, then drops the dots. For example, "V1.0.5"
        // becomes "1.0.5" and then "105". Math.max keeps a short string whole: "1.2" becomes "12".
        String version = contains.getVersion().substring(Math.max(0, contains.getVersion().length() - 5)).replaceAll("\\.", "");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isVpVersionSupport: version  was " + version);
        // Parsing runs only after this digit check, because parseInt throws NumberFormatException
        // on non-digits; with at most five characters left, the number is at most 99999 and fits
        // in an int.
        if (!CommonUtil.isDigit(version)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isVpVersionSupport: contains was not digit, return false");
            return false;
        }

        // A version under the threshold fails: "12" parses to 12, which is below 105.
        if (Integer.parseInt(version) < ADDITINAL_CONNECTED_VP_SUPPORT_VERSION) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isVpVersionSupport: contains was not supported version, return false");
            return false;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isVpVersionSupport: return was true");
        return true;
    }
}
