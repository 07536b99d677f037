/*
 * Shows the selected Bluetooth device's model, color, firmware and voice-language versions and
 * address, and drives firmware transfer to the device. onCreateView resolves the selected address
 * or redirects to device selection, then onResume checks location permission and calls refresh,
 * which rebinds views and registers observers on LiveData taken from DeviceMmi. Firmware state,
 * version and battery values feed dispFw, which picks the status text and which buttons show. Left
 * and right battery observers update LState and RState and call checkBattery, which sets
 * batteryNotSufficient and, once a transfer-button press has both sides checked, posts to
 * isShowTransferDialogFlg. That flag's one-shot observer shows the warning dialog whose confirm
 * button starts the transfer and the modal progress dialog, while error observers undo that state.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceFotaConstants;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.VoiceLanguage;
import com.zennolor.audioconnect.lorvevel.ui.view.SelectDeviceActivity;
import com.zennolor.audioconnect.lorvevel.util.Utility;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.view.FittingActivity;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.ArrayList;

/**
 * Fragment showing the device information.
 */
public class DeviceInfoFragment extends Fragment {

    /** Line feed code (System dependent) */
    private static final String NEW_LINE_CHARACTER = System.getProperty("line.separator");

    /** DataStore instance */
    private DataStore dataStore;

    private Button buttonTransfer;
    /**
     * Container of the firmware update buttons; refresh hides it, and dispFw shows it again for
     * the DO_TRANSFER, TRANSFERRING and UPDATING states.
     */
    private View layout_fw_update;
    private Button buttonModelColor;
    private ViewGroup viewGroupModelColor;

    private TextView textViewModelId;
    private TextView textViewFirmVer;
    private TextView textViewFirmState;
    private TextView textViewFirmProgress;
    private TextView textViewModelColor;

    private TextView textVoiceLangVer;

    /**
     * The LiveData fields below, except isShowTransferDialogFlg, are reassigned from deviceMmi on
     * every refresh, and removeRefreshObservers detaches this fragment's observers from them
     * before that happens.
     */
    private  MutableLiveData<DeviceMmiConstants> modelId;
    private MutableLiveData<Boolean> isUpdatable;
    private MutableLiveData<Boolean> isTransferable;
    private MutableLiveData<Integer> firmwareState;
    private MutableLiveData<String> firmwareVersion;
    private MutableLiveData<Boolean> batteryNotSufficient;
    private MutableLiveData<Integer> updateProgress;
    private MutableLiveData<Integer> firmwareProgress;
    private MutableLiveData<Integer> batteryL;
    private MutableLiveData<Integer> batteryR;
    private MutableLiveData<Boolean> firmTransferError;
    private MutableLiveData<Boolean> firmUpdateError;
    /**
     * Created once in onCreateView rather than in refresh, so it keeps its value across refreshes;
     * null means no transfer-dialog decision is pending.
     */
    private MutableLiveData<Boolean> isShowTransferDialogFlg;
    private MutableLiveData<VoiceLanguage> voiceLanguage;
    /**
     * One raw-typed observer shared by four LiveData sources, each change simply redrawing the
     * firmware section through dispFw.
     */
    private Observer fotaObserver;

    private String model;
    /**
     * Labels of the color choice dialog, in the same order as deviceColors.
     */
    private String[] slist;
    private DeviceMmi deviceMmi;
    private Constants.DeviceColor modelColor;
    /**
     * Colors offered for the current model; the dialog's OK button uses the chosen index into this
     * list.
     */
    private ArrayList<Constants.DeviceColor> deviceColors;

    /** Instance of parent activity */
    private BaseActivity baseActivity;

    /**
     * Bluetooth address of the selected device; an empty value makes onCreateView leave for
     * SelectDeviceActivity.
     */
    private String address;
    private TextView textViewBTAddress;

    /** At the time of fota, whether false when both left and right, only the other when one using */
    private boolean isSingleUse = false;
    /** Left side battery state (-1: not connected, 0: low, 1: sufficient, 2: not yet acquired) */
    private int LState = 2;
    /** Right side battery state (-1: not connected, 0: low, 1: sufficient, 2: not yet acquired) */
    private int RState = 2;

    /** Register color list to access instance */
    private AlertDialog colorList;
    /** AlertDialog instance this fragment showed */
    private AlertDialog tranferWarningDialog;
    private AlertDialog transferErrDialog;
    private AlertDialog updateErrDialog;
    /**
     * Shown when no app can open a web link, and also handed to the base activity for the
     * maintenance page; its dismiss listener clears isShowing.
     */
    private AlertDialog noBrowserDialog = null;
    /**
     * Returned by the back-key listener, so while true a released back key is consumed and the
     * user cannot leave during a transfer.
     */
    private boolean doFota = false;
    /** Flag which checks whether NRO was firm error. */
    private boolean isFotaError = false;
    /**
     * Kept so the Up button can be disabled when a transfer starts and re-enabled when it fails.
     */
    private ActionBar actionbar;

    /** Popup dialog */
    private FotaTransferDialogFragment fotaTransferDialogFragment;

    /** Whether it was displaying intent */
    private boolean isShowing = false;

    /** Whether to immediately execute FOTA */
    private boolean isExecFota = false;

    /** Whether the transfer button was clicked */
    private boolean isTransferButtonClick;
    /** Whether the Left side battery was checked after the transfer button click */
    private boolean isTransferLeftCheck;
    /** Whether the Right side battery was checked after the transfer button click */
    private boolean isTransferRightCheck;

    /**
     * Create a new instance of DeviceInfoFragment class.
     * @return DeviceInfoFragment class.
     */
    public static Fragment getInstance() {

        // Instantiation from the constructor
        return new DeviceInfoFragment();
    }

    /**
     * Reads the launch arguments, sets up the action bar, resolves the selected device and
     * inflates the layout; observers are not registered here but in refresh from onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");

        // When the EXEC_FOTA argument is true, the next refresh starts a transfer right away,
        // without the battery check or the warning dialog.
        Bundle arg = getArguments();
        if (arg != null) {
            isExecFota = arg.getBoolean("EXEC_FOTA", false);
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView: isExecFota = " + isExecFota);

        // parent activity
        baseActivity = (BaseActivity) getActivity();

        // Setting the title of the screen
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The custom action bar layout must be set before tvTitle can be found in the activity.
        actionbar = activity.getSupportActionBar();
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setCustomView(R.xml.custom_actionbar);
        TextView tvTitle = (TextView) activity.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.title_device_info);

        // show ActionBar
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeButtonEnabled(true);

        // Get DataStore instance
        dataStore = new DataStore(getContext());
        // Store device address
        address = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();

        // Check set device address
        if (address.equals("")) {
            // address is empty
            // Navigate to SelectDeviceActivity
            BaseActivity activity2 = (BaseActivity) getActivity();
            // With no device selected there is nothing to show: device selection is started, the
            // host activity finished and no view returned.
            Intent af = new Intent(activity2, SelectDeviceActivity.class);
            af.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity2.startActivityAssumedAsync(af, activity2);

            getActivity().finish();
            return null;
        }

        // Get DeviceMmi for BT Device information
        deviceMmi = DeviceManager.getInstance().getDeviceMmi(address);

        View view = inflater.inflate(R.layout.fragment_device_info, container, false);

        // During a transfer the back key is swallowed; only the key release is checked, so key
        // presses always pass through.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    return doFota;
                }
                return false;
            }
        });

        // The view has to be focusable and hold focus, or the key listener above would never
        // receive the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        // The transfer button repeats this same call before the two battery sides are checked.
        deviceMmi.getBatteryLib();

        // Setting null marks the value as set, so a LiveData observer registered later is handed
        // null at once; setIsShowTransferDialogObserver relies on that to reset its side checks.
        isShowTransferDialogFlg = new MutableLiveData<>();
        isShowTransferDialogFlg.setValue(null);

        return view;
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    /**
     * Every return to this screen re-runs refresh, so the display follows the device's current
     * values; showModelColorDialog also calls this method directly after a color change.
     */
    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");

        super.onResume();
        // Cleared so that links and the fitting or maintenance screens can be opened again after
        // returning from one of them.
        isShowing = false;

        // Verification of location permission
        if (!PermissionManager.getInstance().isLocationPermission()) {
            // location permission is denied
            // Return to the permission request screen
            PermissionManager.getInstance().forcedBackToCheckPermissionByLocation(getActivity());
            // Without location permission refresh is skipped and the permission screen takes over.
            return;
        }
        refresh();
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

    /**
     * Dismisses any dialog still showing so none outlives the fragment, then drops the reference
     * to the transfer dialog.
     */
    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();

        if (null != transferErrDialog && transferErrDialog.isShowing()) {
            transferErrDialog.dismiss();
        }
        if (null != updateErrDialog && updateErrDialog.isShowing()) {
            updateErrDialog.dismiss();
        }
        if (null != tranferWarningDialog && tranferWarningDialog.isShowing()) {
            tranferWarningDialog.dismiss();
        }
        if (null != noBrowserDialog && noBrowserDialog.isShowing()) {
            noBrowserDialog.dismiss();
        }

        // Close the FOTA transfer dialog
        dismissModalFotaTransfer();

        if (null != colorList && colorList.isShowing()) {
            colorList.dismiss();
        }

        // Clear the device currently being updated
        if (null != dataStore) {
            // Leaving the screen ends the tracking of the device being updated, and the
            // after-update flag is cleared at the same time.
            dataStore.setCurrentUpdateDevice("");
            DeviceManager.getInstance().setIsAfterFirmwareUpdate(false);
        }
    }

    /**
     * Removes the observers an earlier refresh added, so each refresh leaves one set registered.
     */
    private void removeRefreshObservers() {
        // Entries still null, such as the FOTA fields when the device has no FOTA support or
        // voiceLanguage for non-VERSION2 units, are skipped; removeObservers(this) also drops the
        // shared fotaObserver, while isShowTransferDialogFlg is left out so a pending transfer
        // decision survives.
        for (MutableLiveData<?> liveData : new MutableLiveData<?>[] {modelId, firmwareVersion, isUpdatable, isTransferable,
                firmwareState, batteryNotSufficient, firmwareProgress, firmTransferError, firmUpdateError,
                batteryL, batteryR, voiceLanguage}) {
            if (liveData != null) {
                liveData.removeObservers(this);
            }
        }
    }

    /**
     * Refresh the Device ID and version information
     */
    private void refresh( ) {

        // Must run first: refresh is called on every resume and after a color change, and without
        // this each LiveData change would run its handler once per earlier refresh, for example
        // showing error dialogs repeatedly.
        removeRefreshObservers();

        // Get View
        textViewModelId = this.getActivity().findViewById(com.zennolor.audioconnect.R.id.textViewModelId);
        // Views are looked up through the activity, not the fragment's own view, so this only
        // works once the fragment's layout is attached, which holds by onResume.
        textViewModelColor = this.getActivity().findViewById(com.zennolor.audioconnect.R.id.textViewModelColor);
        textViewFirmVer = this.getActivity().findViewById(com.zennolor.audioconnect.R.id.textViewFirmwareVersion);
        textVoiceLangVer = getActivity().findViewById(R.id.textVoiceLanguageVersion);
        textViewFirmState = this.getActivity().findViewById(com.zennolor.audioconnect.R.id.textViewFirmwareVersionStatus);
        textViewFirmProgress = this.getActivity().findViewById(R.id.textViewFirmwareProgress);
        buttonTransfer = this.getActivity().findViewById(R.id.buttonTransfer);
        layout_fw_update = this.getActivity().findViewById(R.id.layout_firmware_update_buttons);
        // Hidden until dispFw decides, from the firmware state, whether the update buttons apply.
        layout_fw_update.setVisibility(View.GONE);
        // address
        textViewBTAddress = getActivity().findViewById(R.id.textViewBTAdress);

        buttonModelColor = (Button) this.getActivity().findViewById(com.zennolor.audioconnect.R.id.buttonModelColor);
        viewGroupModelColor = (ViewGroup) this.getActivity().findViewById(com.zennolor.audioconnect.R.id.viewGroupModelColor);

        // Label of the transfer button
        buttonTransfer.setText(this.getString(R.string.pref_button_device_info_update));

        // from Subscriber
        modelId = deviceMmi.getModelId();
        // LiveData calls this observer at once with the current model id, if one is set, and again
        // whenever it changes.
        modelId.observe(this, new Observer<DeviceMmiConstants>() {
            @Override
            public void onChanged(@Nullable DeviceMmiConstants newModelId) {
                dispModeld(newModelId);
            }
        });

        // The threshold is taken once from the model id current at this refresh and captured by
        // both battery observers; a later model change only takes effect at the next refresh.
        int batteryThreshold = DeviceFotaConstants.getBatteryThresholdApp(modelId.getValue(), Constants.TransferType.FIRMWARE) ;

        // Display the color of the device
        modelColor = dataStore.getColor(address);
        dispColor(dataStore.getColor(address));
        // A model offering a single color has nothing to choose, so the color button is hidden.
        if (Constants.getDeviceColors(modelId.getValue()).size() == 1) {
            buttonModelColor.setVisibility(View.GONE);
        } else {
            buttonModelColor.setVisibility(View.VISIBLE);
        }
        buttonModelColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showModelColorDialog();
            }
        });

        firmwareVersion = deviceMmi.getFwVersion();
        // Shown immediately from the current value; the version observer that keeps it updated is
        // only registered when the device supports this FOTA.
        textViewFirmVer.setText(firmwareVersion.getValue());

        // Every transfer-related LiveData and observer is wired only here; otherwise firmwareState
        // keeps its earlier value, null on the first refresh, and the dispFw call near the end of
        // refresh is skipped.
        if (deviceMmi != null && deviceMmi.existDeviceForaLorvevel()) {

            isUpdatable = deviceMmi.getdoUpdatePossible();
            isTransferable = deviceMmi.getdoTransferPossible();
            firmwareState = deviceMmi.getFwState();
            firmwareProgress = deviceMmi.getTransferProgress();
            batteryNotSufficient = deviceMmi.isLowBattery();

            updateProgress = deviceMmi.getTransferProgress();

            batteryL = deviceMmi.getBattery(DeviceMmiConstants.DEVICE_LEFT);
            batteryR = deviceMmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT);

            firmTransferError = deviceMmi.getTransferError();
            firmUpdateError = deviceMmi.getUpdateError();

            // dispFw depends on several values at once, so one observer redraws the whole firmware
            // section whichever of them changes.
            fotaObserver = new Observer() {
                @Override
                public void onChanged(@Nullable Object o) {
                    dispFw();
                }
            };
            // Redisplay the firmware information when a value changes
            isUpdatable.observe(this, fotaObserver);
            isTransferable.observe(this, fotaObserver);
            firmwareState.observe(this, fotaObserver);
            // checkBattery sets batteryNotSufficient, so each battery check redraws through this
            // observer and then again through its own dispFw call.
            batteryNotSufficient.observe(this, fotaObserver);

            // A new version can move the firmware state, so the text is updated and the section
            // redrawn.
            firmwareVersion.observe(this, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String s) {
                    textViewFirmVer.setText(s);
                    dispFw();
                }
            });
            firmwareProgress.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer integer) {
                    // The text is the in-progress message, four spaces and the percentage, e.g. 42
                    // gives the message followed by "    42%"; the modal dialog gets the number
                    // only when it is open and the value is not null.
                    String info = getString(R.string.pref_message_device_info_firmware_transfer_in_progress_TWS) + "    ";
                    String infoProgress = integer + "%";
                    textViewFirmProgress.setText(info + infoProgress);

                    if (null != fotaTransferDialogFragment && integer != null) {
                        fotaTransferDialogFragment.setProgress(integer);
                    }
                }
            });
            // Built in advance with a message that depends on the headphone type, so the error
            // observer only has to show it.
            transferErrDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(createTransferErrMsg())
                    .setPositiveButton(R.string.button_ok, null)
                    .setCancelable(false)
                    .create();
            // Handles a failed transfer: only a true value acts, and isFotaError keeps the reset
            // and dialog to once per attempt until a new transfer clears it.
            firmTransferError.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragment firmTransferError observe onChanged:");

                    if (aBoolean == null || !aBoolean) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceInfoFragment firmTransferError observe onChanged: aBoolean was null or false.");
                        return;
                    }

                    // Currently updating device
                    dataStore.setCurrentUpdateDevice("");// Error will remove local NO

                    DeviceManager.getInstance().setIsAfterFirmwareUpdate(false);

                    // Order matters: progress and related info are reset and redrawn, the state
                    // goes back to DO_TRANSFER so the transfer can be retried, then the error
                    // dialog appears, Up and the back key work again and the modal progress dialog
                    // closes.
                    if (!isFotaError) {
                        isFotaError = true;
                        deviceMmi.fotaInfo();// Reset information such as progress
                        dispFw();
                        deviceMmi.setFwState(Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.getId());

                        transferErrDialog.show();
                        actionbar.setDisplayHomeAsUpEnabled(true);
                        setDoFota(false);

                        dismissModalFotaTransfer();
                    }
                }
            });
            // Message for a failed commit of the transferred firmware, shown by the observer
            // below.
            updateErrDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.pref_message_device_info_commit_failure)
                    .setPositiveButton(R.string.button_ok, null)
                    .setCancelable(false)
                    .create();
            // Same reset as for a transfer error, guarded by the same isFotaError flag so only the
            // first of the two errors shows a dialog.
            firmUpdateError.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {

                    if (aBoolean == null || !aBoolean) {
                        return;
                    }

                    // Currently updating device
                    dataStore.setCurrentUpdateDevice("");// Error will remove local NO

                    DeviceManager.getInstance().setIsAfterFirmwareUpdate(false);

                    if (!isFotaError) {
                        isFotaError = true;
                        deviceMmi.fotaInfo();// Reset information such as progress
                        dispFw();
                        deviceMmi.setFwState(Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.getId());

                        updateErrDialog.show();
                        actionbar.setDisplayHomeAsUpEnabled(true);
                        setDoFota(false);

                        dismissModalFotaTransfer();
                    }
                }
            });
            // Maps the left level to a state: -1 is off (-1), below the threshold is low (0),
            // otherwise sufficient (1). stateChanged is true only when an earlier real reading
            // differs; e.g. with a threshold of 30, a previous state of 1 and a reading of 20 give
            // state 0 and stateChanged true, while a first reading after state 2 never counts as a
            // change.
            batteryL.observe(this, new Observer<Integer>() {
                @Override
                // todo Extract common processing of Left and Right
                public void onChanged(@Nullable Integer integer) {
                    boolean stateChanged = false;
                    if (integer == -1) {
                        if(LState != -1 && LState != 2) {
                            stateChanged = true;
                        }
                        // Left side is off
                        LState = -1;
                    } else if (integer < batteryThreshold) {
                        if(LState != 0 && LState != 2) {
                            stateChanged = true;
                        }
                        // Left side battery is dying
                        LState = 0;
                    } else {
                        if(LState != 1 && LState != 2) {
                            stateChanged = true;
                        }
                        // Left side battery is sufficient
                        LState = 1;
                    }

                    // After a transfer-button press, a left reading marks the left side checked
                    // for the transfer decision in checkBattery.
                    if (isTransferButtonClick) {
                        isTransferLeftCheck = true;
                    }
                    checkBattery(LState, RState, stateChanged);
                }
            });

            // Mirror of the left observer for the right side, using the same threshold and state
            // codes.
            batteryR.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer integer) {
                    boolean stateChanged = false;
                    if (integer == -1) {
                        if(RState != -1 && RState != 2) {
                            stateChanged = true;
                        }
                        // Right side is off
                        RState = -1;
                    } else if (integer < batteryThreshold) {
                        if(RState != 0 && RState != 2) {
                            stateChanged = true;
                        }
                        // Right side battery is dying
                        RState = 0;
                    } else {
                        if(RState != 1 && RState != 2) {
                            stateChanged = true;
                        }
                        // Right side battery is sufficient
                        RState = 1;
                    }

                    // After a transfer-button press, a right reading marks the right side checked.
                    if (isTransferButtonClick) {
                        isTransferRightCheck = true;
                    }
                    checkBattery(LState, RState, stateChanged);
                }
            });

            // Set event listener for Update Button
            buttonTransfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragment [method] buttonTransfer.setOnClickListener()");
                    deviceMmi.getBatteryLib();
                    isTransferButtonClick = true;
                    setIsShowTransferDialogObserver();

                }
            });

            // VERSION1 units hide the voice language version, VERSION2 units show and observe it,
            // and any other unit version leaves its visibility untouched.
            if (Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())) {
                textVoiceLangVer.setVisibility(View.GONE);
            } else if (Constants.UnitVersion.VERSION2.equals(deviceMmi.getUnitVersion())) {
                textVoiceLangVer.setText(CommonUtil.nullToBlank(deviceMmi.getAgentVoiceLanguageData().getVersion()));
                textVoiceLangVer.setVisibility(View.VISIBLE);
                // from Subscriber
                voiceLanguage = deviceMmi.getLang();
                voiceLanguage.observe(this, new Observer<VoiceLanguage>() {
                    @Override
                    public void onChanged(@Nullable VoiceLanguage voiceLanguage) {
                        // The observer ignores its argument and rereads the version from the agent
                        // voice language data.
                        textVoiceLangVer.setText(CommonUtil.nullToBlank(deviceMmi.getAgentVoiceLanguageData().getVersion()));
                    }
                });
            }
        }

        // The fitting row appears only for TWS models without a tutorial; otherwise the row and
        // its separator line are hidden, each null-checked in case the layout lacks it.
        if (Constants.isTws(modelId.getValue()) && !Constants.hasTutorial(modelId.getValue())) {
            Button buttonFitting = (Button) this.getActivity().findViewById(R.id.buttonFitting);
            if (buttonFitting != null) {
                // Initialization processing
                buttonFitting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        gotoFittingActivity();
                    }
                });
            }
        } else {
            RelativeLayout rowFitting = (RelativeLayout) this.getActivity().findViewById(R.id.rowFitting);
            if (rowFitting != null) {
                rowFitting.setVisibility(View.GONE);
            }
            View lineRowFitting = this.getActivity().findViewById(R.id.lineRowFitting);
            if (lineRowFitting != null) {
                lineRowFitting.setVisibility(View.GONE);
            }
        }

        menuMaintenance();

        // Display the device version information
        if (firmwareState != null) {
            dispFw();
        }

        textViewBTAddress.setText(address);

        // Starts a transfer directly when the screen was opened with EXEC_FOTA, using the same
        // steps as the warning dialog's confirm button.
        if (isExecFota) {
            isFotaError = false;
            // Cancel notification of notification BAR when NO download begins.
            new NotificationManager().cancelAllNotification();
            // Currently updating device
            dataStore.setCurrentUpdateDevice(address);

            // Up, the transfer button and the color button are disabled and doFota set, so the
            // user can neither leave nor change the color during the transfer.
            actionbar.setDisplayHomeAsUpEnabled(false);
            buttonTransfer.setEnabled(false);
            buttonTransfer.setAlpha(0.5f);

            buttonModelColor.setEnabled(false);
            buttonModelColor.setAlpha(0.5f);

            setDoFota(true);

            // Call FOTA
            deviceMmi.setTransferType(Constants.TransferType.FIRMWARE);
            // The transfer id is the model id current at this moment, and the TWS flag picks the
            // transfer mode.
            deviceMmi.setTransferId(deviceMmi.getModelId().getValue());
            deviceMmi.fotaDoTransfer(Constants.isTws(modelId.getValue()));

            tranferWarningDialog = null;

            // Show the dialog
            showModalFotaTransferDialog();

            // Flag reset
            isExecFota = false;
        }
    }

    /**
     * Redraw that does not come from a battery reading, so no state change is reported.
     */
    private void dispFw() {
        dispFw(false);
    }

    /**
     * Needs firmwareState and batteryNotSufficient to be assigned, which only the FOTA branch of
     * refresh does; stateChanged is passed on to the notification reload.
     */
    private void dispFw(boolean stateChanged) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragment [method] dispFw()");

        Integer state = firmwareState.getValue();

        // Call only when DialogFragment is not displayed
        if (null == fotaTransferDialogFragment) {
            // The firmware notification is reloaded only while no modal transfer dialog is
            // tracked; dismissModalFotaTransfer clears that reference so reloads resume.
            deviceMmi.reloadFwNotification(stateChanged);
        }

        // LATEST and DOWNLOADING win over every other check, including low battery, and show the
        // up-to-date message with update buttons hidden.
        if (Constants.getState(state) == Constants.FirmwareStateEnum.FIRM_STATE_LATEST ||
                Constants.getState(state) == Constants.FirmwareStateEnum.FIRM_STATE_DOWNLOADING) {

            textViewFirmState
                    .setText(R.string.pref_message_device_info_firmware_version_is_latest);
            textViewFirmProgress.setVisibility(View.GONE);
            layout_fw_update.setVisibility(View.GONE);
            buttonModelColor.setEnabled(true);
            buttonModelColor.setAlpha(1.0f);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "[class] DeviceInfoFragment [method] dispFw() tws firmware version is latest");

        } else if (batteryNotSufficient.getValue() && Constants.getState(state).getId() <= Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.getId()){

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "[class] DeviceInfoFragment [method] dispFw() tws firmware version is not latest");
            // Display firm version
            // In upper
            textViewFirmState
                    .setText(R.string.pref_message_device_info_firmware_version_not_latest_please_charge_TWS);
            // With only one side connected the user is told so as well.
            if (isSingleUse) {
                textViewFirmState.append("\n" + getString(R.string.pref_message_device_info_using_oneside));
            }

            // In lower
            textViewFirmProgress.setVisibility(View.GONE);
            layout_fw_update.setVisibility(View.GONE);

            // Same state as Completion
            buttonModelColor.setEnabled(true);
            buttonModelColor.setAlpha(1.0f);

        } else {
            // Any state not listed here reaches the default case and throws, so a new firmware
            // state needs its own case.
            switch (Constants.getState(state)) {
                case FIRM_STATE_DOWNLOADING:
                case FIRM_STATE_LATEST:
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "[class] DeviceInfoFragment [method] dispFw() tws firmware version is latest");
                    textViewFirmState
                            .setText(R.string.pref_message_device_info_firmware_version_is_latest);
                    textViewFirmProgress.setVisibility(View.GONE);
                    layout_fw_update.setVisibility(View.GONE);
                    buttonModelColor.setEnabled(true);
                    buttonModelColor.setAlpha(1.0f);
                    break;

                // Transfer possible: the update buttons show unless only one side is in use.
                case FIRM_STATE_DO_TRANSFER:
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "[class] DeviceInfoFragment [method] dispFw() tws firmware version is not latest and it can transfer new firmware");
                    // Display firm version
                    // In upper
                    String info = getString(R.string.pref_message_device_info_firmware_version_not_latest_TWS);
                    // setText first, so the appends below never pile up however often dispFw runs.
                    textViewFirmState.setText(info);

                    // In lower
                    textViewFirmProgress.setVisibility(View.GONE);
                    layout_fw_update.setVisibility(View.VISIBLE);

                    // With one side off the buttons are hidden and any open warning dialog closed,
                    // so a transfer cannot be confirmed for one side only.
                    if(isSingleUse) {
                        textViewFirmState.append("\n" + getString(R.string.pref_message_device_info_using_oneside));
                        layout_fw_update.setVisibility(View.GONE);
                        // Close the transfer warning dialog if it is displayed
                        if (tranferWarningDialog != null) {
                            tranferWarningDialog.dismiss();
                            tranferWarningDialog = null;
                        }
                    } else {
                        String message = "\n" + this.getString(R.string.pref_dialog_message_device_info_message_4);

                        String infoURL = this.getString(R.string.pref_dialog_message_device_info_firmware_transfer_info_message_6);
                        message += "\n" + infoURL;

                        // The span keeps the link in the normal text color and opens the update
                        // content page when tapped.
                        textViewFirmState.append(Utility.MakeHasURLLinkWordText(message, infoURL, new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                //Do not change the color of the specified position
                                ds.setColor(textViewFirmState.getCurrentTextColor());
                            }

                            @Override
                            public void onClick(View widget) {
                                gotoUpdateContentLink();
                            }
                        }));

                        // Without LinkMovementMethod the TextView would not pass taps to the
                        // ClickableSpan.
                        textViewFirmState.setMovementMethod(LinkMovementMethod.getInstance());
                    }

                    // Re-enabled here because starting a transfer disables the button.
                    buttonTransfer.setEnabled(true);
                    buttonTransfer.setAlpha(1.0f);

                    buttonModelColor.setEnabled(true);
                    buttonModelColor.setAlpha(1.0f);

                    break;

                // During a transfer the status text stays, the buttons layout stays visible and
                // the button states are left as they are.
                case FIRM_STATE_TRANSFERRING:
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "[class] DeviceInfoFragment [method] dispFw() tws firmware version is not latest and it is transferring now");
                    // Display firm version
                    // In upper
                    textViewFirmState
                            .setText(R.string.pref_message_device_info_firmware_version_not_latest_TWS);

                    // In lower
                    textViewFirmProgress.setVisibility(View.GONE);
                    layout_fw_update.setVisibility(View.VISIBLE);
                    break;

                // Only logs; the display from the previous state stays as it is.
                case FIRM_STATE_DO_UPDATE:
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "[class] DeviceInfoFragment [method] dispFw() tws firmware version is not latest and it can be updated");
                    break;

                case FIRM_STATE_UPDATING:
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "[class] DeviceInfoFragment [method] dispFw() tws firmware version is not latest and it is updating now");
                    // Display firm version
                    // In upper
                    textViewFirmState
                            .setText(R.string.pref_message_device_info_firmware_updating);

                    // In lower
                    textViewFirmProgress.setVisibility(View.GONE);
                    layout_fw_update.setVisibility(View.VISIBLE);

                    // The modal dialog, if open, is told to switch to checking the update.
                    if(fotaTransferDialogFragment != null) {
                        fotaTransferDialogFragment.createCheckFotaUpdate();
                    }
                    break;

                default:

                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "[class] DeviceInfoFragment [method] dispFw() error");

                    throw new IllegalStateException("Unexpected value: " + firmwareState.getValue());
            }
        }
    }

    /**
     * Open the update content page in a browser
     */
    private void gotoUpdateContentLink() {

        // If display, let it be
        if (isShowing) {
            return;
        }
        isShowing = true;

        // The link's string resource is chosen from the current model id.
        String url = getString(Constants.getUpdateContentLinkID(deviceMmi.getModelId().getValue()));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // If there is no parent activity nothing opens and isShowing stays set until the next
        // onResume.
        if (baseActivity == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceInfoFragment gotoUpdateContentLink: failed to move to nextActivity, because parent activity of this fragment was not BaseActivity.");
        } else {
            try {
                baseActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "[class] DeviceInfoFragment gotoUpdateContentLink ActivityNotFoundException");
                noBrowserDialog = new AlertDialog.Builder(this.getActivity())
                        .setMessage(R.string.text_no_browser)
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                isShowing = false;
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }
    }

    /**
     * Device ID display processing
     */
    private void dispModeld(DeviceMmiConstants mId) {
        // Execute processing to change modelID notation depending on model name
        Constants.DeviceModel pId = Constants.getDeviceModel(mId);

        // A model id with no matching display model shows the UNSET text instead.
        if (pId == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "DeviceInfoFragment dispModeld : modelId was null, so setText unset.");
            textViewModelId.setText(getString(R.string.model_id_UNSET));
        } else {
            textViewModelId.setText(pId.getResourceId());
        }
    }

    /**
     * Works out single-side use and low battery from the two side states (-1 off, 0 low, 1
     * sufficient, 2 not yet read), then decides the pending transfer dialog and redraws.
     */
    private void checkBattery(int state_L, int state_R, Boolean stateChanged) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragment checkBattery");


        // Over-head phones use the left state alone and are never single-use.
        if (Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
            isSingleUse = false;
            if (state_L == 0) {
                batteryNotSufficient.setValue(true);
            } else {
                batteryNotSufficient.setValue(false);
            }
        } else {
            // Set isSingleUse according to the state of left and right
            if (state_L == -1 || state_R == -1) {
                // TWS and any other type: one side off means single use, e.g. L=1 and R=-1 gives
                // single use with sufficient battery.
                isSingleUse = true;
            } else {
                isSingleUse = false;
            }

            // Otherwise, judge according to the state
            if (state_L == 0 || state_R == 0) {
                // Either side low means low battery; state 2 counts as neither low nor off.
                batteryNotSufficient.setValue(true);
            } else {
                batteryNotSufficient.setValue(false);
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragment checkBattery: isSingleUse is " + isSingleUse +
                ", batteryNotSufficient is " + batteryNotSufficient.getValue() +
                ", stateChanged is " + stateChanged);

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragment checkBattery: isTransferButtonClick : " + isTransferButtonClick + ", isTransferLeftCheck : " + isTransferLeftCheck + ", isTransferRightCheck : " + isTransferRightCheck);
        // Decide on the transfer dialog after acquiring both side batteries
        if (isTransferButtonClick && isTransferLeftCheck && isTransferRightCheck) {
            boolean isShowTransferDialog = isSingleUse || batteryNotSufficient.getValue() ? false : true;
            // postValue hands the decision over later on the main thread to the observer from
            // setIsShowTransferDialogObserver.
            isShowTransferDialogFlg.postValue(isShowTransferDialog);
        }
        dispFw(stateChanged);
    }

    /**
     * Color display processing
     */
    private void dispColor(Constants.DeviceColor dc) {
        // The color enum carries its own string resource for display.
        int resourceId = dc.getResourceId();
        textViewModelColor.setText(resourceId);
    }

    /**
     * Color Dialog Display processing
     */
    private void showModelColorDialog() {
        // A second tap while the list is open is ignored.
        if (null != colorList && colorList.isShowing()) {
            return;
        }

        deviceColors = Constants.getDeviceColors(modelId.getValue());

        Constants.DeviceColor deviceColor = dataStore.getColor(address);
        // A one-element array so the click listener can change the chosen index; a stored color
        // not offered for this model preselects UNSET, and if UNSET is absent too indexOf gives
        // -1, which leaves no item checked.
        int[] index = new int[]{0};
        if (!deviceColors.contains(deviceColor)) {
            index[0] = deviceColors.indexOf(Constants.DeviceColor.UNSET);
        } else {
            index[0] = deviceColors.indexOf(deviceColor);
        }
        Integer i = 0;
        slist = new String[deviceColors.size()];

        for(Constants.DeviceColor dc : deviceColors) {
            slist[i] = getActivity().getString(dc.getResourceId());
            i++;
        }

        colorList = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.label_model_color)
                .setSingleChoiceItems(slist, index[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        index[0] = which;
                    }
                })
                .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is saved through DeviceManager, then onResume re-runs the
                        // permission check and refresh so the new color shows.
                        DeviceManager.getInstance().setDeviceColor(address, deviceColors.get(index[0]));
                        onResume();
                    }
                })
                .setNegativeButton(getString(R.string.button_cancel), null)
                .setCancelable(false)
                .show();

    }

    /**
     * Set doFota
     */
    private void setDoFota(boolean flg) {
        doFota = flg;
    }

    /**
     * Show Modal FotaTransferDialog
     */
    private void showModalFotaTransferDialog() {
        // An existing dialog instance is reused; the device and transfer type are set only when it
        // is created.
        if (fotaTransferDialogFragment == null) {
            fotaTransferDialogFragment = FotaTransferDialogFragment.newInstance();
            fotaTransferDialogFragment.setDeviceMmi(deviceMmi);
            fotaTransferDialogFragment.setTransferType(Constants.TransferType.FIRMWARE);
        }
        fotaTransferDialogFragment.show(getActivity().getSupportFragmentManager(), "fotaTransfer");
    }

    /**
     * Dismiss Modal FotaTransferDialog
     */
    private void dismissModalFotaTransfer() {
        // Calls onDismiss with the dialog directly and drops the reference, which also lets dispFw
        // reload the firmware notification again.
        if (null != fotaTransferDialogFragment) {
            fotaTransferDialogFragment.onDismiss(fotaTransferDialogFragment.getDialog());
            fotaTransferDialogFragment = null;
        }
    }

    /**
     * Show FittingActivity
     * This function is called from the following.
     * Button onClick event
     */
    private boolean gotoFittingActivity() {

        // If display, let it be
        if (isShowing) {
            return false;
        }
        isShowing = true;

        // Move to FittingActivity
        Intent intent = new Intent(baseActivity, FittingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        baseActivity.startActivityAssumedAsync(intent, baseActivity);

        return true;
    }

    /**
     * Shows or hides the maintenance link and the maintenance reminder rows according to the
     * model, binding their controls when shown.
     */
    private void menuMaintenance() {
        // Models without maintenance lose both the row and its separator line.
        if (! Constants.isMaintenanceModel(modelId.getValue())) {
            RelativeLayout rowMaintenance = this.getActivity().findViewById(R.id.rowMaintenance);
            if (rowMaintenance != null) {
                rowMaintenance.setVisibility(View.GONE);
            }
            View lineRowMaintenance = this.getActivity().findViewById(R.id.lineRowMaintenance);
            if (lineRowMaintenance != null) {
                lineRowMaintenance.setVisibility(View.GONE);
            }
        } else {
            Button buttonMaintenance = (Button) this.getActivity().findViewById(R.id.buttonMaintenance);
            if (buttonMaintenance != null) {
                buttonMaintenance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        gotoMaintenanceWebPage();
                    }
                });
            }
        }

        // The reminder row appears only for models that support the maintenance reminder.
        if (! Constants.isMaintenanceReminder(modelId.getValue())) {
            RelativeLayout rowNotification = this.getActivity().findViewById(R.id.rowMaintenanceNotification);
            if (rowNotification  != null) {
                rowNotification .setVisibility(View.GONE);
            }
            View lineRowMaintenanceNotification = this.getActivity().findViewById(R.id.lineRowMaintenanceNotification);
            if (lineRowMaintenanceNotification != null) {
                lineRowMaintenanceNotification.setVisibility(View.GONE);
            }
        } else {
            Switch switchReminder = (Switch) this.getActivity().findViewById(R.id.switchReminder);
            final TextView summary = (TextView) this.getActivity().findViewById(R.id.textViewMaintenanceSummary);
            final DeviceMmiConstants model = modelId.getValue();

            int summaryResourceId = dataStore.isMaintenanceReminder(model) ?
                    R.string.pref_summary_device_info_notification_valid :
                    R.string.pref_summary_device_info_notification_invalid;
            summary.setText(getResources().getString(summaryResourceId));
            // The switch is set before its listener is attached, so loading the stored value does
            // not write it back.
            switchReminder.setChecked(dataStore.isMaintenanceReminder(model));
            switchReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int strId = isChecked ?
                            R.string.pref_summary_device_info_notification_valid:
                            R.string.pref_summary_device_info_notification_invalid;
                    summary.setText(getResources().getString(strId));
                    // The choice is stored per model, and turning the reminder on also writes an
                    // empty maintenance date.
                    dataStore.setMaintenanceReminder(model, isChecked);
                    if (isChecked) {
                        dataStore.setMaintenanceDate(model, "");
                    }
                }
            });
        }
    }

    /**
     * Show Maintenance WebPage
     * This function is called from the following.
     * Button onClick event
     */
    private boolean gotoMaintenanceWebPage() {

        // If display, let it be
        if (isShowing) {
            return false;
        }
        isShowing = true;

        if (baseActivity == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "gotoMaintenanceWebPage: failed to move to nextActivity, because parent activity of this fragment was not BaseActivity.");
            isShowing = false;
            return false;
        }

        // The no-browser dialog is only built here, not shown; it goes to the base activity
        // together with the model id.
        noBrowserDialog = new AlertDialog.Builder(this.getActivity())
                .setMessage(R.string.text_no_browser)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isShowing = false;
                    }
                })
                .setCancelable(false)
                .create();

        // A false result clears isShowing so the button can be used again.
        if (!baseActivity.gotoMaintenanceWebPage(modelId.getValue() , noBrowserDialog)) {
            isShowing = false;
        }

        return true;
    }

    /**
     * Observe whether to show the transfer dialog and show it once both sides were checked.
     */
    private void setIsShowTransferDialogObserver() {
        // Registers a one-shot observer for the transfer decision; it acts on the first non-null
        // value and then removes itself.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "[class] DeviceInfoFragment setIsShowTransferDialogObserver()");
        // Registering hands over the current value at once, normally null, which runs the else
        // branch below, so only battery readings after this press count.
        isShowTransferDialogFlg.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "[class] DeviceInfoFragment isShowTransferDialogFlg onChanged aBoolean : " + aBoolean);
                if (aBoolean != null) {
                    // The warning dialog is built only for a true decision with no warning dialog
                    // already open.
                    if(aBoolean && tranferWarningDialog == null){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                        String message = getString(R.string.pref_dialog_message_device_info_message_1) +
                                "\n" +
                                getString(R.string.pref_dialog_message_device_info_message_2);

                        builder.setMessage(message);

                        builder.setPositiveButton(R
                                        .string.id_00659,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                                "[class] DeviceInfoFragment dialog decide positiveButton");

                                        // Confirming starts a new attempt: the error guard is
                                        // cleared so a failure shows its dialog again, and the
                                        // same steps as an EXEC_FOTA start follow.
                                        isFotaError = false;

                                        // Cancel notification of notification BAR when NO download begins.
                                        new NotificationManager().cancelAllNotification();

                                        // Currently updating device
                                        dataStore.setCurrentUpdateDevice(address);

                                        actionbar.setDisplayHomeAsUpEnabled(false);
                                        buttonTransfer.setEnabled(false);
                                        buttonTransfer.setAlpha(0.5f);

                                        buttonModelColor.setEnabled(false);
                                        buttonModelColor.setAlpha(0.5f);

                                        setDoFota(true);

                                        // Call FOTA
                                        deviceMmi.setTransferType(Constants.TransferType.FIRMWARE);
                                        deviceMmi.setTransferId(deviceMmi.getModelId().getValue());
                                        deviceMmi.fotaDoTransfer(Constants.isTws(modelId.getValue()));

                                        tranferWarningDialog = null;

                                        // Show the dialog
                                        showModalFotaTransferDialog();
                                    }
                                });
                        builder.setNegativeButton(R.string.button_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                                "[class] DeviceInfoFragment dialog decide negativeButton");
                                        // Cancelling closes the dialog and drops the reference so
                                        // a later decision can build a new one.
                                        dialog.cancel();
                                        tranferWarningDialog = null;
                                    }

                                });

                        builder.setCancelable(false);
                        tranferWarningDialog = builder.create();

                        tranferWarningDialog.show();
                    }

                    // Back to null, no decision pending; this observer is removed first, so it
                    // does not see that null.
                    isShowTransferDialogFlg.postValue(null);
                    // Delete Observer
                    isShowTransferDialogFlg.removeObserver(this);
                    // Once displayed, Status Reset
                    isTransferButtonClick = false;
                    // The press and its checks are reset; over-head phones count the right side as
                    // already checked, so a left reading alone completes the next decision, while
                    // TWS needs both sides again.
                    isTransferLeftCheck = false;
                    // OVH does not need to check the other party
                    if (Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
                        isTransferRightCheck = true;
                    } else if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
                        isTransferRightCheck = false;
                    }
                } else {
                    // Reset only the check status of both sides
                    isTransferLeftCheck = false;
                    if (Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
                        isTransferRightCheck = true;
                    } else if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
                        isTransferRightCheck = false;
                    }
                }
            }
        });
    }

    /**
     * Transfer error message display
     */
    private String createTransferErrMsg() {
        // Starts with the interruption message; TWS devices get two line separators and a further
        // message.
        StringBuilder message = new StringBuilder();
        message.append(baseActivity.getString(R.string.pref_message_device_info_interruption));

        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            message.append(NEW_LINE_CHARACTER).append(NEW_LINE_CHARACTER)
                    .append(baseActivity.getString(R.string.id_02172));
        }
        return message.toString();
    }
}
