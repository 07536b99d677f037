/*
 * Shows details of the connected headphone: its model, firmware versions, voice-language version,
 * cradle firmware version and Bluetooth address. It also runs two device operations from that
 * screen: a firmware transfer and a factory initialization. onCreateView reads the selected device
 * and the EXEC_FOTA intent extra, and every onResume calls refresh, which binds the views and
 * subscribes to the device's LiveData values. Every FOTA-related change ends in dispFw, which
 * decides whether the update button or an explanatory message is shown. A tap on the update button
 * asks for fresh battery levels; once both sides report, checkBattery posts a result that a
 * one-shot observer turns into the confirmation dialogs and finally startFota. Initialization uses
 * a timeout handler and a minimum-display handler on the main looper to decide when the result
 * dialog appears.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceFotaConstants;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiLorvevel3;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.VoiceLanguage;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.FotaTransferDialogFragment;
import com.zennolor.audioconnect.lorvevel.util.Utility;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.lorvevel.zui.view.SelectDeviceActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.GPSManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.DownloadingIndicatorManager;
import com.zennolor.audioconnect.ui.manager.StartupViewManager;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.Locale;

/**
 * Most view and LiveData fields are reassigned on every refresh, so they describe the device state
 * as of the last onResume rather than creation time.
 */
public class DeviceInfoFragmentZui extends Fragment {

    /**
     * Delay in milliseconds passed to postDelayed in showIndicator; if no initialization response
     * arrives within 10 seconds, the error dialog is shown and the listener is removed.
     */
    private static final int INITIALIZE_INDICATOR_TIMEOUT = 10000;
    /**
     * Delay in milliseconds for which the initialization indicator stays up at least; a response
     * that arrives sooner is held in isInitializeResp until this runnable fires.
     */
    private static final int INITIALIZE_INDICATOR_MIN_LIMIT = 2000;


    private BaseActivity baseActivity;
    /**
     * Set by checkBattery to true for a non-OVH headphone when either side reports -1. While it is
     * true, dispFw keeps the update button hidden and appends the single-use notice instead.
     */
    private boolean isSingleUse = false;


    /**
     * Bluetooth address of the selected device, read once in onCreateView; an empty value ends the
     * screen there. startFota stores it as the current update device.
     */
    private String address;
    /**
     * Device model object taken from DeviceManager in onCreateView; showSingleFotaEndDialog
     * fetches it again because the device may have been replaced during the transfer.
     */
    private DeviceMmi deviceMmi;
    private DataStore dataStore;
    private TextView textViewModelId;
    private TextView textViewFirmVer;
    private TextView textViewFirmVerL;
    private TextView textViewFirmVerR;
    private TextView textVoiceLangVer;
    private TextView textViewFirmState;
    private TextView textViewFirmLink;
    private TextView textViewBTAddress;
    private TextView textViewCradleVer;
    private Button buttonTransfer;
    private View layout_fw_update;
    private View viewInitializeHeadphoneLine;
    private LinearLayout layoutInitializeHeadphone;
    /**
     * Non-null only while the transfer progress dialog is open. dispFw skips reloadFwNotification
     * while it exists, and the progress observers forward values only when it is set.
     */
    private FotaTransferDialogFragment fotaTransferDialogFragment;
    private ActionBar actionbar;
    private AlertDialog transferErrDialog;
    private AlertDialog updateErrDialog;
    private DownloadingIndicatorManager indicatorManager;
    private AlertDialog initializeDialog;
    /**
     * Handler and runnable pair for the 10-second initialization timeout; removeHandler cancels
     * the runnable and clears both fields.
     */
    private Handler initializeHandler;
    private Runnable initializeRunnable;
    /**
     * Handler and runnable pair for the 2-second minimum indicator time; the runnable sets both
     * fields to null itself, and OnGetInitialize reads that null to know the minimum time has
     * passed.
     */
    private Handler initializeMinLimitHandler;
    private Runnable initializeMinLimitRunnable;
    private AlertDialog initializeSuccessDialog;
    private AlertDialog initializeErrorDialog;

    /**
     * The LiveData fields below are taken from deviceMmi in refresh or setTransferObserver, and
     * removeRefreshObservers detaches this fragment from them before each rebinding.
     */
    private MutableLiveData<Integer> firmwareProgress;
    private MutableLiveData<String> firmwareVersion;

    /**
     * Holds the transfer warning dialog while it is pending. The transfer-flag observer opens no
     * second dialog while this is non-null; it is cleared on cancel, in startFota, and by dispFw
     * when single use appears.
     */
    private AlertDialog tranferWarningDialog;

    private MutableLiveData<Boolean> isTransferable;
    /**
     * A single raw observer that is attached to several LiveData values of different types, so any
     * of them triggers a full dispFw redraw.
     */
    private Observer fotaObserver;

    private MutableLiveData<Integer> firmwareState;
    private MutableLiveData<Boolean> isUpdatable;
    private MutableLiveData<Boolean> batteryNotSufficient;
    private MutableLiveData<DeviceMmiConstants> modelId;
    private MutableLiveData<VoiceLanguage> voiceLanguage;

    private MutableLiveData<Integer> batteryL;
    private MutableLiveData<Integer> batteryR;
    // battery state: -1 not connected, 0 low, 1 sufficient, 2 not yet received
    private int LState = 2;
    /**
     * Same encoding and handling as LState, for the right side. Starting at 2 means the first
     * reading of each side is never reported as a change.
     */
    private int RState = 2;

    /**
     * The two error LiveData values below, each true on failure, drive the shared error handling:
     * clear the update markers, reset the firmware state and show the matching dialog.
     */
    private MutableLiveData<Boolean> firmTransferError;

    private MutableLiveData<Boolean> firmUpdateError;

    private boolean doFota = false;
    /**
     * Latch that makes error handling run once per attempt, even if both error values or repeated
     * emissions arrive; startFota and the EXEC_FOTA auto-start reset it to false.
     */
    private boolean isFotaError = false;
    /**
     * Guards gotoUpdateContentLink against opening the browser twice. It stays true after a
     * successful launch until onResume clears it, or until the no-browser dialog is dismissed.
     */
    private boolean isShowing = false;

    private static final String NEW_LINE_CHARACTER = System.getProperty("line.separator");
    /**
     * Three states: null means no result is pending. checkBattery posts true or false once both
     * sides have reported after a tap, and the one-shot observer posts null again when it is done.
     */
    private MutableLiveData<Boolean> isShowTransferDialogFlg;
    /**
     * The left and right check flags become true when the matching battery observer fires while
     * isTransferButtonClick is set. checkBattery publishes a result only when the tap flag and
     * both check flags are true.
     */
    private boolean isTransferLeftCheck;
    private boolean isTransferRightCheck;
    private boolean isTransferButtonClick;

    /**
     * Created anew by setSingleFotaEndObserver and handed to the transfer dialog, which sets it to
     * true when a single-mode update has ended.
     */
    private MutableLiveData<Boolean> isSingleFotaEnd;

    /**
     * Copied from the EXEC_FOTA intent extra; when true, refresh simulates an update-button tap
     * once and then clears it.
     */
    private boolean isExecFota = false;
    /**
     * Compared against versions converted by DeviceFotaConstants.parseVersionStringToInt, and only
     * for unit version VERSION4. A current value below it with a latest value at or above it
     * triggers the pre-transfer dialog.
     */
    private static final int NEED_PRE_FW_DIALOG_AZ100_VERSION = 1030;

    /**
     * When either side reports this version string, dispFw shows the single combined firmware
     * version instead of separate left and right values.
     */
    private final String DEFAULT_FW_VERSION = "00.00";

    /**
     * Battery limits that dispFw picks per model type and firmware state; checkLowBattery treats a
     * reading strictly below the chosen limit as low.
     */
    private final int BATTERY_THRESHOLD_20 = 20;
    private final int BATTERY_THRESHOLD_30 = 30;
    private final int BATTERY_THRESHOLD_40 = 40;
    private final int BATTERY_THRESHOLD_60 = 60;
    private final int BATTERY_THRESHOLD_70 = 70;
    /**
     * Kept so that each new solo-connection toast first cancels the previous one instead of
     * queueing behind it.
     */
    private Toast soloConnectionToast;

    /**
     * @return Instance of this fragment.
     */
    public static Fragment getInstance() {
        // Returns a new, argument-free instance on each call; all state is read later from the
        // activity intent and DeviceManager.
        return new DeviceInfoFragmentZui();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        // Without Bluetooth permission no view is created, and onResume performs the same check
        // and skips refresh, so nothing below runs.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView: Bluetooth Permission was denied.");
            return null;
        }

        baseActivity = (BaseActivity) getActivity();

        View rootView;

        // EXEC_FOTA is consumed: it is read and then written back as false, so a later recreation
        // from the same intent does not start the transfer again.
        Intent intent = baseActivity.getIntent();
        if (intent != null) {
            isExecFota = intent.getBooleanExtra("EXEC_FOTA", false);
            intent.putExtra("EXEC_FOTA", false);
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView: isExecFota = " + isExecFota);

        actionbar = baseActivity.getSupportActionBar();
        dataStore = new DataStore(getContext());

        address = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        // An empty selected address means there is no device to show; the fragment opens device
        // selection, finishes its activity and returns no view.
        if (address.equals("")) {
            Intent mIntent = new Intent(baseActivity, SelectDeviceActivityZui.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            baseActivity.startActivityAssumedAsync(mIntent, baseActivity);
            getActivity().finish();
            return null;
        }
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();

        rootView = inflater.inflate(R.layout.fragment_device_info_zui, container, false);
        // The root view takes focus in touch mode so it receives key events, such as back, before
        // any child view.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();


        // Requests a fresh battery reading from the device; the values arrive later through the
        // battery LiveData that refresh observes.
        deviceMmi.getBatteryLib();


        // Starts at null, meaning no transfer decision is pending; a LiveData whose value has been
        // set also delivers that null to the first observer registered on a tap.
        isShowTransferDialogFlg = new MutableLiveData<>();
        isShowTransferDialogFlg.setValue(null);

        return rootView;
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();

        // The action bar title is set on every start, because the hosting activity may show other
        // fragments in between.
        initActionBar();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();

        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume: Bluetooth Permission was denied.");
            return;
        }

        // Clears the link guard, because the user may be returning from the browser that
        // gotoUpdateContentLink opened.
        isShowing = false;
        // refresh rebinds everything on each resume, so values changed while the screen was hidden
        // are picked up.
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

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();

        // Every dialog this fragment may own is closed here so that none outlives the fragment's
        // window.
        if (transferErrDialog != null && transferErrDialog.isShowing()) {
            transferErrDialog.dismiss();
        }
        if (updateErrDialog != null && updateErrDialog.isShowing()) {
            updateErrDialog.dismiss();
        }
        if (fotaEndDialog != null && fotaEndDialog.isShowing()) {
            fotaEndDialog.dismiss();
        }
        if (tranferWarningDialog != null && tranferWarningDialog.isShowing()) {
            tranferWarningDialog.dismiss();
        }
        dismissModalFotaTransfer();

        // dataStore can still be null when onCreateView returned early, so it is created here
        // before the cleanup writes below.
        if (dataStore == null) {
            dataStore = new DataStore(getContext());
        }

        // Clears the markers of the device being updated and the mode-changing flag, so an
        // unfinished transfer or initialization does not leave them set.
        dataStore.setCurrentUpdateDevice("");
        dataStore.setCurrentUpdateDevicePartner("");
        dataStore.setModeChanging(false);
        DeviceManager.getInstance().setIsAfterFirmwareUpdate(false);

        dismissInitializeDialog();
        dismissInitializeSuccessDialog();
        dismissInitializeErrorDialog();
        if (indicatorManager != null) {
            indicatorManager.closeDownloadingDialog();
        }
        // Cancels the pending initialization timeout so its runnable cannot touch dialogs after
        // destruction.
        removeHandler();
        dismissSoloConnectionToast();
    }

    private void showSoloConnectionToast() {
        // Cancels any visible toast first, so repeated taps replace the message instead of
        // queueing several.
        dismissSoloConnectionToast();
        soloConnectionToast = Toast.makeText(getActivity(), R.string.id_03122, Toast.LENGTH_SHORT);
        soloConnectionToast.show();
    }

    private void dismissSoloConnectionToast() {
        if (soloConnectionToast != null) {
            soloConnectionToast.cancel();
            soloConnectionToast = null;
        }
    }

    private void removeRefreshObservers() {
        // Lists every LiveData that refresh subscribes to; entries are null before the first
        // refresh, or on devices without firmware-update support, and are skipped.
        for (MutableLiveData<?> liveData : new MutableLiveData<?>[] {modelId, firmwareVersion, isUpdatable, isTransferable,
                firmwareState, batteryNotSufficient, firmwareProgress, firmTransferError, firmUpdateError,
                batteryL, batteryR, voiceLanguage}) {
            if (liveData != null) {
                liveData.removeObservers(this);
            }
        }
    }

    private void refresh() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " refresh:start");
        // Removing the old observers first keeps repeated onResume calls from stacking duplicate
        // observers on the same LiveData.
        removeRefreshObservers();
        // Views are looked up through the activity rather than the root view, so refresh relies on
        // this fragment's layout already being attached, which holds from onResume.
        textViewModelId = getActivity().findViewById(R.id.textViewModelId);
        textViewFirmVer = getActivity().findViewById(R.id.textViewFirmwareVersion);
        textViewFirmVerL = getActivity().findViewById(R.id.textViewFirmwareVersionL);
        textViewFirmVerR = getActivity().findViewById(R.id.textViewFirmwareVersionR);
        textVoiceLangVer = getActivity().findViewById(R.id.textVoiceLanguageVersion);
        textViewFirmState = getActivity().findViewById(R.id.textViewFirmwareVersionStatus);
        textViewFirmLink = getActivity().findViewById(R.id.textViewFirmwareLink);
        buttonTransfer = getActivity().findViewById(R.id.buttonTransfer);
        layout_fw_update = getActivity().findViewById(R.id.layout_firmware_update_buttons);
        // The update-button block starts hidden on each refresh; only dispFw shows it, and only in
        // the DO_TRANSFER state with enough battery.
        layout_fw_update.setVisibility(View.GONE);
        textViewBTAddress = getActivity().findViewById(R.id.textViewBTAdress);
        viewInitializeHeadphoneLine = getActivity().findViewById(R.id.viewInitializeHeadphoneLine);
        layoutInitializeHeadphone = getActivity().findViewById(R.id.layoutInitializeHeadphone);
        textViewCradleVer = getActivity().findViewById(R.id.textViewCradleFwVersion);

        buttonTransfer.setText(getString(R.string.pref_button_device_info_update));

        modelId = deviceMmi.getModelId();

        Integer audioCodec = deviceMmi.getAudioCodec().getValue();

        // Show resource name to modelNameView
        modelId.observe(this, new Observer<DeviceMmiConstants>() {
            @Override
            public void onChanged(DeviceMmiConstants aByte) {
                dispModeld(aByte);
            }
        });

        // Battery limit used to sort each side's readings into low or sufficient. The battery
        // lambdas capture it, so it stays fixed until the next refresh.
        int checkBatteryValue = DeviceFotaConstants.getBatteryThresholdApp(modelId.getValue(), Constants.TransferType.FIRMWARE);

        firmwareVersion = deviceMmi.getFwVersion();
        // Shows the current version immediately; live updates come only from the observer
        // registered in the FOTA branch below.
        textViewFirmVer.setText(firmwareVersion.getValue());

        // The observers in the else branch are bound only for devices with firmware-update
        // support; otherwise firmwareState stays as it was and the update UI is not wired.
        if (null == deviceMmi || !deviceMmi.existDeviceForaLorvevel()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragment refresh deviceMmi null or not exist DeviceForaLorvevel");
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragment refresh deviceMmi not null and exist DeviceForaLorvevel");
            isUpdatable = deviceMmi.getdoUpdatePossible();
            isTransferable = deviceMmi.getdoTransferPossible();
            firmwareState = deviceMmi.getFwState();

            firmwareProgress = deviceMmi.getTransferProgress();
            batteryNotSufficient = deviceMmi.isLowBattery();
            batteryL = deviceMmi.getBattery(DeviceMmiConstants.DEVICE_LEFT);
            batteryR = deviceMmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT);

            firmTransferError = deviceMmi.getTransferError();
            firmUpdateError = deviceMmi.getUpdateError();

            // One observer shared by the update, transfer, state and low-battery values; any
            // change in them redraws the firmware section.
            fotaObserver = new Observer() {
                @Override
                public void onChanged(Object o) {
                    dispFw();
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragment refresh fotaObserver:onchanged");
                }
            };

            isUpdatable.observe(this, fotaObserver);
            isTransferable.observe(this, fotaObserver);
            firmwareState.observe(this, fotaObserver);
            batteryNotSufficient.observe(this, fotaObserver);
            firmwareVersion.observe(this, s -> {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragment refresh firmwareVersion_observe");
                textViewFirmVer.setText(s);
                dispFw();
            });
            // Progress is forwarded only while the transfer dialog exists; values that arrive
            // before it opens or after it closes are dropped.
            firmwareProgress.observe(this, integer -> {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragment refresh firmwareProgress_observe");
                if (fotaTransferDialogFragment != null && integer != null) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragment refresh firmwareProgress_observe: fotaTransferDialogFragment was not null or integer not null");
                    fotaTransferDialogFragment.setProgress(integer);
                }
            });

            String errMeg = getString(R.string.pref_message_device_info_interruption);
            // TWS headphones get an extra line in the interruption message; the dialog is built
            // here once and shown later by the error observer.
            if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
                errMeg += NEW_LINE_CHARACTER
                        + getString(R.string.id_02172);
            }

            transferErrDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(errMeg)
                    .setPositiveButton(R.string.button_ok, null)
                    .setCancelable(false)
                    .create();
            // A true value clears the stored update markers every time. Only the first error of an
            // attempt, guarded by isFotaError, refreshes the info, resets the state, shows the
            // dialog and closes the progress dialog.
            firmTransferError.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragment  refresh firmTransferError observe onChanged:");
                    if (aBoolean != null && aBoolean) {

                        dataStore.setCurrentUpdateDevice("");
                        dataStore.setCurrentUpdateDevicePartner("");
                        DeviceManager.getInstance().setIsAfterFirmwareUpdate(false);

                        if (!isFotaError) {
                            isFotaError = true;
                            deviceMmi.fotaInfo();
                            dispFw();
                            // Resetting the state to DO_TRANSFER makes the shared observer redraw
                            // the section, so the update button can come back if battery allows.
                            deviceMmi.setFwState(Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.getId());
                            transferErrDialog.show();
                            // Re-enables up navigation, which startFota disabled for the duration
                            // of the transfer.
                            actionbar.setDisplayHomeAsUpEnabled(true);
                            setDoFota(false);
                            dismissModalFotaTransfer();
                        }
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceInfoFragment refresh firmTransferError observe onChanged: aBoolean was null or false.");
                    }

                }
            });

            updateErrDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.id_00660)
                    .setPositiveButton(R.string.button_ok, null)
                    .setCancelable(false)
                    .create();
            // Same handling as the transfer-error observer, with the update-failure message; the
            // shared isFotaError latch means that only the first of the two errors shows a dialog.
            firmUpdateError.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragment refresh firmUpdateError observe onChanged:");
                    if (aBoolean != null && aBoolean) {

                        dataStore.setCurrentUpdateDevice("");
                        dataStore.setCurrentUpdateDevicePartner("");
                        DeviceManager.getInstance().setIsAfterFirmwareUpdate(false);

                        if (!isFotaError) {
                            isFotaError = true;
                            deviceMmi.fotaInfo();
                            dispFw();
                            deviceMmi.setFwState(Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.getId());
                            updateErrDialog.show();

                            actionbar.setDisplayHomeAsUpEnabled(true);
                            setDoFota(false);
                            dismissModalFotaTransfer();
                        }
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceInfoFragment refresh firmUpdateError observe onChanged: aBoolean was null or false.");
                    }
                }
            });

            // Sorts the left reading against checkBatteryValue: -1 gives state -1, below the limit
            // gives 0, otherwise 1. For example, with a limit of 70, a reading of 50 after a
            // previous state of 1 gives LState 0 and isChange true.
            batteryL.observe(this, integer -> {
                boolean isChange = false;
                if (integer == -1) {
                    if (LState != -1 && LState != 2) {
                        isChange = true;
                    }
                    LState = -1;
                } else if (integer < checkBatteryValue) {
                    if (LState != 0 && LState != 2) {
                        isChange = true;
                    }
                    LState = 0;
                } else {
                    if (LState != 1 && LState != 2) {
                        isChange = true;
                    }
                    LState = 1;
                }

                // Records that the left side has reported after a tap; checkBattery needs both
                // sides recorded before it posts a transfer decision.
                if (isTransferButtonClick) {
                    isTransferLeftCheck = true;
                }
                checkBattery(LState, RState, isChange);
            });

            // Same classification for the right side; the first reading after creation moves
            // RState away from 2 without counting as a change.
            batteryR.observe(this, integer -> {

                boolean isChange = false;
                if (integer == -1) {
                    if (RState != -1 && RState != 2) {
                        isChange = true;
                    }
                    RState = -1;
                } else if (integer < checkBatteryValue) {
                    if (RState != 0 && RState != 2) {
                        isChange = true;
                    }
                    RState = 0;
                } else {
                    if (RState != 1 && RState != 2) {
                        isChange = true;
                    }
                    RState = 1;
                }

                if (isTransferButtonClick) {
                    isTransferRightCheck = true;
                }
                checkBattery(LState, RState, isChange);
            });


            buttonTransfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui [method] buttonTransfer." +
                            "setOnClickListener()");

                    // A solo-connected headphone only gets the toast; the transfer flow is never
                    // started in that case.
                    if (deviceMmi.getSoloConnected()) {
                        showSoloConnectionToast();
                        return;
                    }

                    // Acts only when dispFw has made the update block visible and enabled. It then
                    // requests fresh battery levels and arms the one-shot observer that waits for
                    // checkBattery.
                    if (layout_fw_update.getVisibility() == View.VISIBLE && view.isEnabled()) {
                        deviceMmi.getBatteryLib();

                        isTransferButtonClick = true;

                        setIsShowTransferDialogObserver();
                    }

                }
            });
            // The unit version picks the extra rows: VERSION1 hides the voice-language and
            // initialize rows, VERSION2 and above show the voice-language version, and VERSION3
            // and above also show the initialize row.
            if (Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())) {
                textVoiceLangVer.setVisibility(View.GONE);
                viewInitializeHeadphoneLine.setVisibility(View.GONE);
                layoutInitializeHeadphone.setVisibility(View.GONE);
            } else {
                // Compares the numeric values of the unit versions, so any version numbered at or
                // above VERSION2 takes this branch, including later ones.
                if (Constants.UnitVersion.VERSION2.getValue() <= deviceMmi.getUnitVersion().getValue()) {
                    textVoiceLangVer.setText(CommonUtil.nullToBlank(deviceMmi.getAgentVoiceLanguageData().getVersion()));
                    textVoiceLangVer.setVisibility(View.VISIBLE);
                    voiceLanguage = deviceMmi.getLang();
                    voiceLanguage.observe(this, new Observer<VoiceLanguage>() {
                        @Override
                        public void onChanged(VoiceLanguage voiceLanguage) {
                            textVoiceLangVer.setText(CommonUtil.nullToBlank(deviceMmi.getAgentVoiceLanguageData().getVersion()));
                        }
                    });

                    if (Constants.UnitVersion.VERSION3.getValue() <= deviceMmi.getUnitVersion().getValue()) {
                        viewInitializeHeadphoneLine.setVisibility(View.VISIBLE);
                        layoutInitializeHeadphone.setVisibility(View.VISIBLE);
                        // For solo connections the initialize row is only grayed out; its click
                        // handler still runs, but shows the toast instead of the dialog.
                        if (deviceMmi.getSoloConnected()) {
                            TextView textView = getActivity().findViewById(R.id.textInitializeHeadphone);
                            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45_disable));
                        }
                        layoutInitializeHeadphone.setOnClickListener(view -> {
                            if (deviceMmi.getSoloConnected()) {
                                showSoloConnectionToast();
                            } else {
                                showInitializeDialog();
                            }
                        });
                    } else {
                        viewInitializeHeadphoneLine.setVisibility(View.GONE);
                        layoutInitializeHeadphone.setVisibility(View.GONE);
                    }
                }
            }
            // Only model types accepted by isDisplayCradleVersion get the cradle row; the others
            // restore the plain firmware title and hide the cradle row and its divider.
            if (isDisplayCradleVersion(deviceMmi)) {
                MutableLiveData<String> cradleVersionData = deviceMmi.getCradleFwVersion();
                textViewCradleVer.setText(cradleVersionData.getValue());
                // The cradle LiveData is a local variable and is not in removeRefreshObservers'
                // list, so its observers are cleared here before it is observed again.
                cradleVersionData.removeObservers(this);
                cradleVersionData.observe(this, (Observer<String>) s -> {
                    textViewCradleVer.setText(s);
                    dispFw();
                });
            } else {
                TextView textView = getActivity().findViewById(R.id.titleFwVer);
                textView.setText(R.string.pref_title_device_info_firmware_version);

                getActivity().findViewById(R.id.viewCradleFwVersionLine).setVisibility(View.GONE);
                getActivity().findViewById(R.id.RelativeLayoutCradleFwVersion).setVisibility(View.GONE);
            }
        }

        // firmwareState is set only for a device with firmware update support.
        if (firmwareState != null) {
            dispFw();
        }

        textViewBTAddress.setText(address);

        // Only the displayed text changes here; the address field keeps the selected address,
        // which startFota still uses as the update device.
        if (deviceMmi.getLeAudioConnected()) {
            if (!deviceMmi.isLeftDeviceStatus().getValue()){
                // 右ｲﾔﾎﾝの場合、ACL接続で接続されているLﾃﾞﾊﾞｲｽのアドレスが有るので、取得し画面に表示
                BluetoothDevice deviceL = DeviceManager.getInstance().getPairBluetoothDevice(deviceMmi.getBDAddress());
                textViewBTAddress.setText(deviceL.getAddress());
            }
        }

        // An auto-start from EXEC_FOTA resets the error latch and simulates a tap. The tap passes
        // the same checks as a real one, so nothing happens if dispFw left the update block
        // hidden.
        if (isExecFota) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " refresh: isExecFota was true.");
            isFotaError = false;
            buttonTransfer.callOnClick();
            isExecFota = false;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " refresh:end");

    }

    private void dispFw() {
        // The plain redraw passes false, so reloadFwNotification is not told that the battery
        // state changed.
        dispFw(false);
    }

    private void dispFw(boolean isNotification) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui [method] dispFw():start");

        // firmwareState must already be bound; a null value inside it is treated as state id 0 by
        // getState below.
        Integer firmStateId = firmwareState.getValue();

        // firmGoogleUrlId はアップデート内容へのリンクを表します
        int firmGoogleUrlId = R.string.id_01350;

        DeviceMmiConstants modelIdValue = deviceMmi.getModelId().getValue();

        // The firmware notification is reloaded only while no transfer dialog is open, so it is
        // left alone during a running transfer.
        if (fotaTransferDialogFragment == null) {
            deviceMmi.reloadFwNotification(isNotification);
        }

        Constants.FirmwareStateEnum firmwareStateEnum = Constants.getState(firmStateId == null ? 0 : firmStateId);
        // Default battery limit of 40. The switch below overrides it per state and model type, and
        // model types not listed get 0.
        int  checkBatteryValue = BATTERY_THRESHOLD_40;
        // Once one side reports as not connected while a transfer is possible, any pending warning
        // dialog is closed, because the transfer cannot proceed in single use.
        if (Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.equals(firmwareStateEnum)
                && isSingleUse) {
            if (null != tranferWarningDialog) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui [method] dispFw(): " +
                        "tranferWarningDialog was not null, but isSingleUse was true.");
                tranferWarningDialog.dismiss();
                tranferWarningDialog = null;
            }
        }

        // First pass: picks the battery limit and the link text for the state. For example,
        // DO_TRANSFER on one of the six model types in the second group gives a limit of 70 and
        // the R.string.id_02120 link text.
        switch (firmwareStateEnum) {
            case FIRM_STATE_LATEST:
            case FIRM_STATE_DOWNLOADING:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui [method] dispFw() tws firmware version is latest");
                checkBatteryValue = 0;
                break;
            case FIRM_STATE_DO_TRANSFER:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui [method] dispFw() tws firmware version is not latest and it can transfer new firmware");

                firmGoogleUrlId = R.string.id_02120;

                switch (Constants.getModelType(modelIdValue)) {
                    case EAH_AZ70:
                    case EAH_A1000:
                        break;
                    case EAH_AZ40:
                    case EAH_AZ60:
                    case EAH_AZ80:
                    case EAH_AZ60M2:
                    case EAH_AZ40M2:
                    case EAH_AZ100:
                        checkBatteryValue = BATTERY_THRESHOLD_70;
                        break;
                    case EAH_A800:
                        checkBatteryValue = BATTERY_THRESHOLD_60;
                        break;
                    default:
                        checkBatteryValue = 0;
                        break;
                }
                break;
            case FIRM_STATE_TRANSFERRING:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui [method] dispFw() tws firmware version is not latest and it is transferring now");
                checkBatteryValue = 0;
                break;
            case FIRM_STATE_DO_UPDATE:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui [method] dispFw() tws firmware version is not latest and it can be updated");
                firmGoogleUrlId = R.string.id_02120;
                switch (Constants.getModelType(modelIdValue)) {
                    case EAH_AZ70:
                        checkBatteryValue = BATTERY_THRESHOLD_20;
                        break;
                    case EAH_A1000:
                    case EAH_A800:
                        checkBatteryValue = BATTERY_THRESHOLD_30;
                        break;
                    case EAH_AZ40:
                    case EAH_AZ60:
                    case EAH_AZ80:
                    case EAH_AZ60M2:
                    case EAH_AZ40M2:
                    case EAH_AZ100:
                        break;
                    default:
                        checkBatteryValue = 0;
                        break;
                }
                break;

            case FIRM_STATE_UPDATING:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui [method] dispFw() tws firmware version is not latest and it is updating now");
                // During the update step, an open transfer dialog in single mode first gets an end
                // observer, so the end-of-update dialog can follow; then the dialog starts its
                // update check.
                if (null != fotaTransferDialogFragment) {
                    if (fotaTransferDialogFragment.getIsTwsSingleMode()) {
                        setSingleFotaEndObserver();
                    }
                    fotaTransferDialogFragment.createCheckFotaUpdate();
                }
                checkBatteryValue = 0;
                break;
            default:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui [method] dispFw() error");
                // Any firmware state id not covered above throws, so every new state must be added
                // to this switch.
                throw new IllegalStateException("Unexpected value: " + firmwareState.getValue());
        }

        // The link text is set on each redraw, because the chosen string depends on the firmware
        // state.
        setFwLink(this.getString(firmGoogleUrlId));

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui [method] dispFw(): firmwareStateEnum was " + firmwareStateEnum);
        // Second pass: sets visibility. Only the LATEST/DOWNLOADING and DO_TRANSFER states change
        // the message and button; the other states keep whatever was shown before.
        switch (firmwareStateEnum) {
            case FIRM_STATE_LATEST:
            case FIRM_STATE_DOWNLOADING:
                textViewFirmState.setText(R.string.pref_message_device_info_firmware_version_is_latest);
                textViewFirmState.setVisibility(View.VISIBLE);
                layout_fw_update.setVisibility(View.GONE);

                break;
            case FIRM_STATE_DO_TRANSFER:
                // The button is shown only if neither low battery nor single use applies.
                // Otherwise the base message gets one line per reason, for example both lines when
                // one side is low and the other is not connected.
                boolean isLowBattery = checkLowBattery(checkBatteryValue);
                if (!isLowBattery && !isSingleUse) {
                    // 全て条件をクリアすると 『アップデートボタン』を活性化させます
                    buttonTransfer.setEnabled(true);
                    buttonTransfer.setAlpha(1f);
                    // 更新ボタンの下のメッセージは不要なので非表示にします
                    textViewFirmState.setVisibility(View.GONE);
                    layout_fw_update.setVisibility(View.VISIBLE);
                    break;
                }

                String errorMeg = getString(R.string.pref_message_device_info_firmware_version_not_latest_TWS);

                // 更新ボタン下のメッセージです。
                // 更新ボタンがなぜ無効か、現状どの状態ですか等ユーザへの注意喚起をします

                if (isLowBattery) {
                    errorMeg += "\n" + getString(R.string.id_00058_b);
                }
                if (isSingleUse) {
                    errorMeg += "\n" + getString(R.string.id_00661_a);
                }

                textViewFirmState.setText(errorMeg);
                textViewFirmState.setVisibility(View.VISIBLE);
                layout_fw_update.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // For TWS models, separate left and right versions are shown only when both sides report a
        // real version, the two differ and the unit version is not VERSION1.
        if (null != modelIdValue && Constants.isTws(modelIdValue)) {

            String fwVerR = deviceMmi.getRightFwVersion();
            String fwVerL = deviceMmi.getLeftFwVersion();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui [method] dispFw() fwVerR: " + fwVerR);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui [method] dispFw() fwVerL: " + fwVerL);

            boolean isShowSingleVer = DEFAULT_FW_VERSION.equals(fwVerR) || DEFAULT_FW_VERSION.equals(fwVerL);

            if (isShowSingleVer
                    || fwVerR.equals(fwVerL)
                    || Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())) {
                textViewFirmVer.setVisibility(View.VISIBLE);
                textViewFirmVerR.setVisibility(View.GONE);
                textViewFirmVerL.setVisibility(View.GONE);
            } else  {
                textViewFirmVer.setVisibility(View.GONE);
                textViewFirmVerR.setVisibility(View.VISIBLE);
                textViewFirmVerL.setVisibility(View.VISIBLE);
                String strMaster = getString(R.string.id_02160);
                // The agent side is marked with the R.string.id_02160 text. For example, right
                // "01.02" and left "01.01" with the right side as agent show the suffix on the
                // right line only.
                if (deviceMmi.isAgentRightDevice()) {
                    fwVerR += " " + strMaster;
                } else {
                    fwVerL += " " + strMaster;
                }
                String strUnit = getString(R.string.id_02014);
                textViewFirmVerR.setText(getString(R.string.id_00612).concat(strUnit).concat(fwVerR));
                textViewFirmVerL.setText(getString(R.string.id_00613).concat(strUnit).concat(fwVerL));
            }
        } else {
            textViewFirmVer.setVisibility(View.VISIBLE);
            textViewFirmVerR.setVisibility(View.GONE);
            textViewFirmVerL.setVisibility(View.GONE);
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui [method] dispFw():end");
    }

    // アップデート内容を見る をタップしたらブラウザを開きます
    private void gotoUpdateContentLink() {
        // Returns at once while a browser launch or the no-browser dialog is pending, so repeated
        // taps do not stack several activities or dialogs.
        if (isShowing) {
            return;
        }
        isShowing = true;


        // The link resource is chosen from the current model id, so each model opens its own
        // update-content page.
        String url = getString(Constants.getUpdateContentLinkID(deviceMmi.getModelId().getValue()));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        if (null == baseActivity) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceInfoFragment gotoUpdateContentLink: " +
                    "failed to move to nextActivity, because parent activity of this fragment was not BaseActivity.");
        } else {
            try {
                baseActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui gotoUpdateContentLink " +
                        "ActivityNotFoundException");
                AlertDialog ad = new AlertDialog.Builder(getActivity())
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
     * Maps the model constant to its display-name resource; a model that getDeviceModel cannot map
     * shows the R.string.model_id_UNSET text.
     */
    private void dispModeld(DeviceMmiConstants deviceMmiConstants) {

        // Show corresponding resource name to modelNameView
        Constants.DeviceModel deviceModel = Constants.getDeviceModel(deviceMmiConstants);
        if (deviceModel != null) {
            textViewModelId.setText(deviceModel.getResourceId());
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "DeviceInfoFragment dispModeld : modelId was null, so setText unset.");
            textViewModelId.setText(getString(R.string.model_id_UNSET));
        }
    }

    /**
     * Battery states use the LState encoding (-1 not connected, 0 low, 1 sufficient). OVH
     * headphones use only the left state and are never single use. Others are single use when
     * either side is -1 and low when either side is 0.
     */
    private void checkBattery(int l, int r, Boolean isChange) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragment checkBattery");
        if (Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
            isSingleUse = false;
            if (l == 0) {
                // postValue is applied later on the main thread, so the batteryNotSufficient value
                // logged below may still be the previous one.
                batteryNotSufficient.postValue(true);
            } else {
                batteryNotSufficient.postValue(false);
            }
        } else {
            if (l == -1
                    || r == -1
            ) {
                isSingleUse = true;
            } else {
                isSingleUse = false;
            }
            if (l == 0
                    || r == 0
            ) {
                batteryNotSufficient.postValue(true);
            } else {
                batteryNotSufficient.postValue(false);
            }
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragment checkBattery: isSingleUse is " + isSingleUse
                + ", batteryNotSufficient is " + batteryNotSufficient.getValue()
                + ", stateChanged is " + isChange
        );

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragment checkBattery: isTransferButtonClick : "
                + isTransferButtonClick + ", isTransferLeftCheck : " + isTransferLeftCheck + ", isTransferRightCheck : " + isTransferRightCheck);
        // A decision is published only after a tap and once both sides have reported. For example,
        // TWS with l=1 and r=0 posts false, and l=1 with r=-1 posts false because of single use.
        if (isTransferButtonClick && isTransferLeftCheck && isTransferRightCheck) {

            isShowTransferDialogFlg.postValue(
                    !isSingleUse
                            && l != 0 && (r != 0 || Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType()))
            );
        }
        // Redraws with isChange, so reloadFwNotification learns whether a side's battery state
        // moved from one category to another.
        dispFw(isChange);
    }

    private void setDoFota(boolean b) {
        this.doFota = b;
    }

    private void setFwLink(String element) {
        // The whole text becomes one clickable span, drawn in the state message's current color,
        // which opens the update-content page when tapped.
        textViewFirmLink.setText(Utility.MakeHasURLLinkWordText(element, element, new ClickableSpan() {

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(textViewFirmState.getCurrentTextColor());
                    }

                    @Override
                    public void onClick(View view) {
                        gotoUpdateContentLink();
                    }
                }
        ));
        // LinkMovementMethod is required for the ClickableSpan to receive taps.
        textViewFirmLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // start ModalDialog

    private void showModalFotaTransferDialog(boolean isTwsSingleMode) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showModalFotaTransferDialog:start");

        // The dialog fragment is created and configured once per transfer; later calls show the
        // same instance again.
        if (fotaTransferDialogFragment == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " fotaTransferDialogFragment:null");
            fotaTransferDialogFragment = FotaTransferDialogFragment.newInstance();
            FotaTransferDialogFragment dialog = fotaTransferDialogFragment;
            dialog.setDeviceMmi(deviceMmi);
            dialog.setIsTwsSingleMode(!isTwsSingleMode);
            dialog.setTransferType(Constants.TransferType.FIRMWARE);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " fotaTransferDialogFragment:not null");
        }
        fotaTransferDialogFragment.show(getActivity().getSupportFragmentManager(), "fotaTransfer");

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showModalFotaTransferDialog:end");
    }

    private void dismissModalFotaTransfer() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissModalFotaTransfer:start");
        if (fotaTransferDialogFragment != null) {
            // onDismiss is called directly with the fragment's dialog, and the field is cleared,
            // so dispFw resumes notification reloads and progress values stop being forwarded.
            fotaTransferDialogFragment.onDismiss(fotaTransferDialogFragment.getDialog());
            fotaTransferDialogFragment = null;
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissModalFotaTransfer:fotaTransferDialogFragment was not null");
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissModalFotaTransfer:end");
    }
    // end ModalDialog


    private void setIsShowTransferDialogObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui setIsShowTransferDialogObserver()");
        // Registered on each qualifying tap. The current null value is delivered first and resets
        // the side checks in the else branch; then the true or false value from checkBattery runs
        // the decision once and the observer removes itself.
        isShowTransferDialogFlg.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui isShowTransferDialogFlg onChanged " +
                        "aBoolean : " + aBoolean);
                if (null != aBoolean) {
                    // Runs only for a positive decision while no warning dialog is pending; in
                    // every case with a non-null value, the reset code below the if still runs.
                    if (aBoolean && null == tranferWarningDialog) {
                        boolean isTwsSingleMode = false;
                        // A missing model, or one that is not TWS, always transfers in full mode,
                        // which means isTwsSingleMode is false.
                        if (null == deviceMmi.getModelId() || null == deviceMmi.getModelId().getValue() ||
                                !Constants.isTws(deviceMmi.getModelId().getValue())) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui isShowTransferDialogFlg onChanged: connect device was ovh");
                            isTwsSingleMode = false;
                        } else {
                            // From VERSION2 on: equal left and right versions give single mode; if
                            // both sides need the update, full mode is used; otherwise, unless
                            // isAgentFwVersionLow reports true, the flow switches to agent-change
                            // preparation and returns here.
                            if (Constants.UnitVersion.VERSION2.getValue() <= deviceMmi.getUnitVersion().getValue()) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui not Constants.UnitVersion.VERSION1");

                                if (DeviceFotaConstants.isLRFwVersionEqual()) {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui isShowTransferDialogFlg onChanged: left and right fwVersion equal");
                                    isTwsSingleMode = true;
                                } else {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui not diffrent version left and right");

                                    if (DeviceFotaConstants.needFwUpdateLeftAndRight()) {
                                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui isShowTransferDialogFlg onChanged: need to FwUpdate left and right");

                                        isTwsSingleMode = false;
                                    } else {
                                        // Agentと相手側のFWバージョンの低い側のFWアップデートを行う
                                        if (!DeviceFotaConstants.isAgentFwVersionLow()) {
                                            moveToAgentChangePreparation();
                                            return;
                                        }
                                        isTwsSingleMode = false;
                                    }
                                }
                            } else {
                                // VERSION1 TWS headphones always use single mode.
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui isShowTransferDialogFlg onChanged: unitVersion was VERSION1");
                                isTwsSingleMode = true;
                            }
                        }

                        // Both versions are compared as parsed integers. For example, on VERSION4
                        // a current value of 1020 and a latest value of 1030 open the pre-transfer
                        // dialog first, and the warning dialog follows only if it is confirmed.
                        int currentFwVersionInt = DeviceFotaConstants.parseVersionStringToInt(deviceMmi.getFwVersion().getValue());
                        int latestFwVersionInt = DeviceFotaConstants.parseVersionStringToInt(dataStore.getLatestFwVersion(deviceMmi.getModelId().getValue()));
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui FWver = " + currentFwVersionInt + ", FOTAver = " + latestFwVersionInt);
                        if (deviceMmi.getUnitVersion().getValue() == Constants.UnitVersion.VERSION4.getValue()
                                && currentFwVersionInt < NEED_PRE_FW_DIALOG_AZ100_VERSION
                                && latestFwVersionInt >= NEED_PRE_FW_DIALOG_AZ100_VERSION) {
                            boolean finalIsTwsSingleMode = isTwsSingleMode;
                            showPreTransferDialog(new DialogResultListener() {
                                @Override
                                public void onResult(boolean isOk) {
                                    if (isOk) {
                                        showTransferWarningDialog(finalIsTwsSingleMode);
                                    } else {
                                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui isShowTransferDialogFlg oCancel was pressed.");
                                    }
                                }
                            });
                        } else {
                            showTransferWarningDialog(isTwsSingleMode);
                        }

                    }


                    // Returns the flag to idle, detaches this observer and clears the tap. For OVH
                    // the right check is preset to true, so the next tap needs only the left
                    // reading, while TWS needs both.
                    isShowTransferDialogFlg.postValue(null);
                    isShowTransferDialogFlg.removeObserver(this);
                    isTransferButtonClick = false;

                    isTransferLeftCheck = false;
                    if (Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
                        isTransferRightCheck = true;
                    } else if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
                        isTransferRightCheck = false;
                    }
                } else {
                    // The initial null delivery clears the left check and sets the right check by
                    // headphone type; this discards battery readings that arrived before this tap.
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

    private void showPreTransferDialog(DialogResultListener listener) {
        // Converts 16 density-independent pixels to pixels; at a density of 2.0 this gives 32
        // pixels of padding.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout container = new LinearLayout(getActivity());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(getActivity());
        message.setText(getString(R.string.id_02983)
                        + "\n"
                + getString(R.string.id_02984));
        message.setTextSize(16);
        message.setTextColor(ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45));
        message.setPadding(0, 0, 0, padding);

        TextView linkText = new TextView(getActivity());
        linkText.setText(Html.fromHtml(
                "<a href=\"https://support.example/faq/\">" + getString(R.string.id_02985) + "</a>",
                Html.FROM_HTML_MODE_LEGACY));
        linkText.setMovementMethod(LinkMovementMethod.getInstance());
        linkText.setTextSize(16);
        linkText.setPadding(0, 0, 0, padding);

        CheckBox checkBox = new CheckBox(getActivity());
        checkBox.setText(getString(R.string.id_02986));
        checkBox.setTextSize(16);
        checkBox.setTextColor(ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45));

        // The checked and unchecked states get the same tint, so the box color does not change
        // when it is ticked.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_checked },
                new int[] { -android.R.attr.state_checked }
        };
        int[] colors = new int[] {
                ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45),
                ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45)
        };
        checkBox.setButtonTintList(new ColorStateList(states, colors));

        container.addView(message);
        // The help link row is added only when the default locale's language code is "ja".
        if ("ja".equals(Locale.getDefault().getLanguage())) {
            container.addView(linkText);
        }
        container.addView(checkBox);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(container)
                .setPositiveButton(getString(R.string.id_00022), null)
                .setNegativeButton(getString(R.string.id_00023), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        listener.onResult(false);
                    }
                })
                .create();

        // The dialog's buttons exist only after it is shown, so the positive button is disabled
        // and wired here. It stays disabled until the checkbox is ticked.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setEnabled(false);
                positiveButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45_disable));
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    positiveButton.setEnabled(isChecked);
                    positiveButton.setTextColor(ContextCompat.getColor(
                            getActivity(),
                            isChecked
                                    ? R.color.zui_letter_color_45
                                    : R.color.zui_letter_color_45_disable)
                );
                });

                // Replacing the button's click listener stops the dialog from closing by itself,
                // so this handler dismisses it and then reports true to the listener.
                positiveButton.setOnClickListener(v -> {
                    dialog.dismiss();
                    listener.onResult(true);
                });
            }
        });

        dialog.show();
    }

    private void showTransferWarningDialog(boolean isTwsSingleMode) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String message = getString(R.string.pref_dialog_message_device_info_message_2) + "\n\n" +
                getString(R.string.pref_dialog_message_device_info_message_1);
        // Models whose multipoint type is not NONE get an extra paragraph in the warning message.
        if (Constants.getMultiPointType(deviceMmi.getModelId().getValue()) != Constants.MultiPointTypeEnum.NONE) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui Constants.MultiPointTypeEnum.NONE");
            message = message + "\n\n" + getString(R.string.id_02707);
        }
        builder.setMessage(message);

        builder.setPositiveButton(R.string.id_00659, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui dialog decide positiveButton");
                // With an LE Audio connection, the SPP link is reconnected and the device data is
                // reloaded before the transfer; otherwise the transfer starts directly.
                if (deviceMmi.getLeAudioConnected()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " LEAconnecting");
                    reconnectSpp(isTwsSingleMode);
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " notLEAconnecting");
                    startFota(isTwsSingleMode);
                }

            }
        });

        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui dialog decide negativeButton");
                // Clearing the field lets a later tap open the warning dialog again; the dialog
                // itself cannot be dismissed by back or by tapping outside.
                dialog.cancel();
                tranferWarningDialog = null;
            }
        });


        builder.setCancelable(false);

        // Stored in the field so the transfer-flag observer and dispFw can tell that a warning
        // dialog is pending.
        tranferWarningDialog = builder.create();
        tranferWarningDialog.show();
    }


    /**
     * Callback for showPreTransferDialog: true when the box was ticked and confirmed, false on
     * cancel.
     */
    interface DialogResultListener {
        void onResult(boolean isConfirmed);
    }

    /**
     * Reports low battery against the given limit. Non-TWS models check the left side only. TWS
     * models check the agent side, then the partner if it exists. A side with no reading never
     * counts as low; for example, with a limit of 70, an agent at 80 and a partner at 65 give
     * true.
     */
    private boolean checkLowBattery(int checkBatteryValue) {

        Integer leftBattery = deviceMmi.getBattery(DeviceMmiConstants.DEVICE_LEFT).getValue();
        Integer rightBattery = deviceMmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT).getValue();
        boolean ret = false;

        DeviceMmiConstants deviceMmiConstants = deviceMmi.getModelId().getValue();
        if (null != deviceMmiConstants) {
            if (!Constants.isTws(deviceMmiConstants)) {
                if (null != leftBattery && leftBattery < checkBatteryValue) {
                    ret = true;
                }
            } else {
                if (deviceMmi.isAgentRightDevice()) {
                    if (null != rightBattery && rightBattery < checkBatteryValue) {
                        ret = true;
                    }
                    if (!ret) {
                        if (deviceMmi.isPartnerExist()) {
                            if (null != leftBattery && leftBattery < checkBatteryValue) {
                                ret = true;
                            }
                        }
                    }
                } else {
                    if (null != leftBattery && leftBattery < checkBatteryValue) {
                        ret = true;
                    }
                    if (!ret) {
                        if (deviceMmi.isPartnerExist()) {
                            if (null != rightBattery && rightBattery < checkBatteryValue) {
                                ret = true;
                            }
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Agent変更画面へ移動
     */
    private void moveToAgentChangePreparation() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui moveToAgentChangePreparation: ");

        // Opens the agent-change screen in the settings container; when it reports completion, the
        // update-button tap is simulated again so the transfer flow restarts.
        if (null != getFragmentManager()) {
            isTransferButtonClick = false;
            FragmentManager fragmentManager = getFragmentManager();
            AgentChangePreparationFragmentZui fragment = (AgentChangePreparationFragmentZui) AgentChangePreparationFragmentZui.getInstance();
            fragment.setAgentChangeListener(new AgentChangeListener() {
                @Override
                public void completeAgentChange() {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui completeAgentChange:");
                    buttonTransfer.callOnClick();
                }
            });
            // Clears EXEC_FOTA on the activity intent so that coming back to this fragment does
            // not auto-start the transfer a second time.
            if (null != getActivity() && null != getActivity().getIntent()) {
                final Intent intent = getActivity().getIntent();
                if (intent.getBooleanExtra("EXEC_FOTA", false)) {
                    intent.putExtra("EXEC_FOTA", false);
                }
            }
            // addToBackStack lets the user return to this fragment with back from the agent-change
            // screen.
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_settings_container, fragment)
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out)
                    .addToBackStack(null)
                    .commit();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui moveToAgentChangePreparation: "
                    + "FragmentManager was null");
        }
    }
    /**
     * Hands the dialog a new LiveData that starts as false. When it becomes true, the progress
     * dialog closes, the observer detaches, the A2DP listener is set again and the end dialog is
     * shown.
     */
    private void setSingleFotaEndObserver(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui setSingleFotaEndObserver:");
        isSingleFotaEnd = new MutableLiveData<>();
        isSingleFotaEnd.postValue(false);
        fotaTransferDialogFragment.setIsUpdateEnd(isSingleFotaEnd);
        isSingleFotaEnd.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean != null) {
                    if (aBoolean) {
                        dismissModalFotaTransfer();
                        removeSingleFotaEndObserver();
                        baseActivity.setBtA2dpListener();
                        showSingleFotaEndDialog();
                    }
                    return;
                }
            }
        });
    }
    private void removeSingleFotaEndObserver(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui removeSingleFotaEndObserver:");
        isSingleFotaEnd.removeObservers(this);
    }
    private AlertDialog fotaEndDialog;
    /**
     * Builds the non-cancelable end-of-update dialog. Its message gets an extra line when the
     * device is still below the stored latest version; for example, latest 1030 and current 1020
     * add the R.string.id_02162 line.
     */
    private void showSingleFotaEndDialog(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui showSingleFotaEndDialog:");
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();

        if (null != getContext()) {
            TextView textView = new TextView(getContext());
            textView.setText(R.string.id_02171);
            textView.setTextSize(20f);
            textView.setPadding(0, 20, 0, 20);
            textView.setGravity(Gravity.CENTER);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setCustomTitle(textView);
            String msg = this.getString(R.string.id_02161);
            String dataStoreVersionString = dataStore.getLatestFwVersion(deviceMmi.getModelId().getValue());
            String currentVersionString = deviceMmi.getFwVersion().getValue();
            if (!CommonUtil.isEmptyTrim(dataStoreVersionString) && !CommonUtil.isEmptyTrim(currentVersionString)) {
                int dataStoreVersionInt = DeviceFotaConstants.parseVersionStringToInt(dataStoreVersionString);
                int currentVersionInt = DeviceFotaConstants.parseVersionStringToInt(currentVersionString);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui showSingleFotaEndDialog: latestVersion was " + dataStoreVersionInt + ", deviceVersion was " + currentVersionInt);
                if (currentVersionInt < dataStoreVersionInt) {
                    msg += NEW_LINE_CHARACTER + this.getString(R.string.id_02162);
                }
            }
            builder.setMessage(msg);
            builder.setPositiveButton(R.string.id_00022, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // OK restarts the main screen in a cleared task with the device address.
                    // DEVICE_UPDATED is added when that address matches the stored update device
                    // or its partner.
                    if (getActivity() instanceof BaseActivity) {
                        BaseActivity baseActivity = (BaseActivity) getActivity();
                        Intent intent = new Intent(baseActivity, MainActivityZui.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("DEVICE_ADDRESS", deviceMmi.getBDAddress());
                        if (deviceMmi.getBDAddress().equals(dataStore.getCurrentUpdateDevice()) || deviceMmi.getBDAddress().equals(dataStore.getCurrentUpdateDevicePartner())) {
                            intent.putExtra("DEVICE_UPDATED", true);
                        }
                        baseActivity.startActivityAssumedAsync(intent, baseActivity);
                    }
                }
            });

            builder.setCancelable(false);

            fotaEndDialog = builder.create();
            fotaEndDialog.show();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceInfoFragmentZui showSingleFotaEndDialog: getContext was null");
        }
    }
    public interface AgentChangeListener {
        void completeAgentChange();
    }

    private void initActionBar() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initActionBar:");

        // Only a SettingBaseActivityZui host gets the title; any other host is left unchanged and
        // the case is only logged.
        if (getActivity() instanceof SettingBaseActivityZui) {
            ((SettingBaseActivityZui) getActivity()).setActionbar(R.string.pref_title_device_info_zui);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initActionBar: Activity was not SettingBaseActivityZui");
        }
    }

    private void showInitializeDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showInitializeDialog:");

        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);

        builder.setCancelable(false);
        builder.setMessage(R.string.pref_dialog_message_device_info_factory_default_settings_message_1);

        // Confirming requires the partner to be present. The response listener is set before the
        // request is sent so that a fast reply is not lost; without a partner, the no-partner
        // error dialog is shown instead.
        builder.setPositiveButton(R.string.id_02124, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragmentZui initializeDialog positiveButton onClick:");
                dismissInitializeDialog();
                if (deviceMmi.isPartnerExist()) {
                    initHeadphoneInitializeListener(true);
                    showIndicator();
                    deviceMmi.requestInitializeToLib();
                } else {
                    showInitializeErrorDialog(false);
                }
            }
        });
        builder.setNegativeButton(R.string.id_00023, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragmentZui initializeDialog negativeButton onClick:");
                dismissInitializeDialog();
            }
        });

        initializeDialog = builder.create();
        initializeDialog.show();
    }

    /**
     * Dismisses the dialog if it is showing and always drops the reference, so the method can
     * safely be called repeatedly, as onDestroy does.
     */
    private void dismissInitializeDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissInitializeDialog:");
        if (initializeDialog != null) {
            if (initializeDialog.isShowing()) {
                initializeDialog.dismiss();
            }
            initializeDialog = null;
        }
    }

    /**
     * Marks the mode change and shows the indicator, then starts two timers: a 10-second timeout
     * that ends in the error dialog, and a 2-second minimum display time for the indicator.
     */
    private void showIndicator() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showIndicator:");

        dataStore.setModeChanging(true);

        indicatorManager = new DownloadingIndicatorManager(baseActivity);
        indicatorManager.showDownloadingDialog(baseActivity, R.string.id_02125);

        initializeHandler = new Handler(Looper.getMainLooper());
        // Timeout path: no response arrived in time, so the indicator closes, the no-partner style
        // error dialog is shown and the response listener is removed.
        initializeRunnable = new Runnable() {
            @Override
            public void run() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initializeHandler runnable:");
                indicatorManager.closeDownloadingDialog();
                showInitializeErrorDialog(false);
                dataStore.setModeChanging(false);
                initHeadphoneInitializeListener(false);
                removeHandler();
            }
        };
        initializeHandler.postDelayed(initializeRunnable, INITIALIZE_INDICATOR_TIMEOUT);

        initializeMinLimitHandler = new Handler(Looper.getMainLooper());
        // At the 2-second mark, a response stored earlier is processed now. Clearing both fields
        // tells OnGetInitialize that later responses can be handled at once.
        initializeMinLimitRunnable = new Runnable() {
            @Override
            public void run() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initializeMinLimitHandler runnable:"
                        + " isInitializeResp was " + isInitializeResp);
                if (isInitializeResp != null) {
                    receiveInitializeResponseProcessing(isInitializeResp);
                }
                initializeMinLimitHandler = null;
                initializeMinLimitRunnable = null;
            }
        };
        initializeMinLimitHandler.postDelayed(initializeMinLimitRunnable, INITIALIZE_INDICATOR_MIN_LIMIT);
    }

    /**
     * Cancels only the timeout runnable; the minimum-time runnable is not removed here and clears
     * its own fields when it runs.
     */
    private void removeHandler() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " removeHandler:");

        if (initializeHandler != null) {
            if (initializeRunnable != null) {
                initializeHandler.removeCallbacks(initializeRunnable);
                initializeRunnable = null;
            }
            initializeHandler = null;
        }
    }

    private void showInitializeSuccessDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showInitializeSuccessDialog:");

        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);

        builder.setCancelable(false);
        String message = getString(R.string.pref_dialog_message_device_info_factory_default_settings_message_2);
        message += NEW_LINE_CHARACTER;
        message += getString(R.string.pref_dialog_message_device_info_factory_default_settings_message_3);
        builder.setMessage(message);

        // OK leads back into the startup flow, which re-checks permissions and chooses the next
        // screen, since the device data was cleared on success.
        builder.setPositiveButton(R.string.id_00022, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragmentZui initializeSuccessDialog onClick:");
                dismissInitializeSuccessDialog();
                StartupViewManager startupViewManager = new StartupViewManager();
                startupViewManager.showNextViewFromCheckPermission(baseActivity);
            }
        });

        initializeSuccessDialog = builder.create();
        initializeSuccessDialog.show();
    }

    private void dismissInitializeSuccessDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissInitializeSuccessDialog:");
        if (initializeSuccessDialog != null) {
            if (initializeSuccessDialog.isShowing()) {
                initializeSuccessDialog.dismiss();
            }
            initializeSuccessDialog = null;
        }
    }

    private void showInitializeErrorDialog(boolean isPartnerExist) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showInitializeErrorDialog: isPartnerExist was " + isPartnerExist);

        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);

        builder.setCancelable(false);
        String message;
        // true means the device replied with a failure; false covers both a missing partner and
        // the timeout, which share the same message.
        if (isPartnerExist) {
            message = getString(R.string.pref_dialog_message_device_info_factory_default_settings_message_4);
            message += NEW_LINE_CHARACTER;
            message += getString(R.string.id_01469);
        } else {
            message = getString(R.string.pref_dialog_message_device_info_factory_default_settings_message_5);
        }
        builder.setMessage(message);

        builder.setPositiveButton(R.string.id_00022, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragmentZui initializeErrorDialog onClick:");
                dismissInitializeErrorDialog();

                // If the selected address was cleared in the meantime, the user is sent back to
                // device selection.
                if (DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress().isEmpty()) {
                    BaseActivity baseActivity = ((BaseActivity) getActivity());
                    if (baseActivity != null) {
                        baseActivity.reviewSelectDevice();
                    }
                }
            }
        });

        initializeErrorDialog = builder.create();
        initializeErrorDialog.show();
    }

    private void dismissInitializeErrorDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissInitializeErrorDialog:");
        if (initializeErrorDialog != null) {
            if (initializeErrorDialog.isShowing()) {
                initializeErrorDialog.dismiss();
            }
            initializeErrorDialog = null;
        }
    }

    /**
     * Stores a response that arrives before the 2-second minimum; null means that no response is
     * waiting.
     */
    private Boolean isInitializeResp = null;

    private void initHeadphoneInitializeListener(boolean isEnable) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initHeadphoneInitializeListener:"
                + " isEnable was " + isEnable);
        if (isEnable) {
            // The response is always stored first; it is processed at once only when the
            // minimum-time runnable has already run. For example, a reply at 1.2 seconds waits
            // until 2 seconds, and a reply at 5 seconds is handled immediately.
            DeviceMmi.HeadphoneInitializeListener listener = new DeviceMmi.HeadphoneInitializeListener() {
                @Override
                public void OnGetInitialize(boolean isSuccess) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragmentZui OnGetInitialize:"
                            + " isSuccess was " + isSuccess
                            + ", initializeMinLimitHandler was " + (initializeMinLimitHandler != null ? "exist" : "not exist"));
                    isInitializeResp = isSuccess;

                    if (initializeMinLimitHandler == null) {
                        receiveInitializeResponseProcessing(isSuccess);
                    }
                }
            };

            deviceMmi.setHeadphoneInitializeListener(listener);
        } else {
            deviceMmi.setHeadphoneInitializeListener(null);
        }
    }

    /**
     * On success, the stored preferences for the EDR address and the device object are cleared,
     * and location search is stopped. The search service is also turned off if no registered TWS
     * device remains.
     */
    private void receiveInitializeResponseProcessing(boolean isRespResult) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " receiveInitializeResponseProcessing:"
                + " isRespResult was " + isRespResult);
        indicatorManager.closeDownloadingDialog();

        if (isRespResult) {
            dataStore.deleteHeadphonePreference(deviceMmi.getEdrAddress());
            DeviceManager.getInstance().clearDeviceMmi();
            showInitializeSuccessDialog();
            if (dataStore.isSerachEnabled()) {
                GPSManager.getInstance().stopLocationUpdate();
                if (!dataStore.existsRegisteredTwsDevice()) {
                    dataStore.setSerachEnabled(false);
                    baseActivity.stopServiceManager();
                }
            }
        } else {
            showInitializeErrorDialog(true);
        }

        // Both outcomes end the same way: the mode flag is cleared, the listener removed, the
        // timeout canceled and the stored response reset for the next attempt.
        dataStore.setModeChanging(false);
        initHeadphoneInitializeListener(false);
        removeHandler();
        isInitializeResp = null;
    }

    /**
     * Returns true only for the single model type listed in the switch; every other model,
     * including an unknown one, hides the cradle row.
     */
    private boolean isDisplayCradleVersion(DeviceMmi deviceMmi) {
        boolean isDisplay = false;

        switch (Constants.getModelType(deviceMmi.getModelId().getValue())) {
            case EAH_AZ100:
                isDisplay = true;
                break;
            default:
                break;
        }

        return isDisplay;
    }

    /**
     * Clears the acquisition flags, then waits on two activity-scoped observers. Medium data
     * triggers afterGetMediumData, and all data triggers setTransferObserver and startFota; each
     * observer detaches after its first true value.
     */
    private void reconnectSpp(boolean isTwsSingleMode) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " reconnectSpp:start");

        // The flags are cleared before observing, so values left from an earlier acquisition
        // cannot fire the observers at once.
        deviceMmi.getDataAcquisitionManager().clearMediumDataAndAllDataAcquired();

        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.id_00573));
        progressDialog.show();


        deviceMmi.getDataAcquisitionManager().getMediumDataAcquired().observe(baseActivity, aBoolean -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " aBoolean:" + aBoolean);
            if (aBoolean != null && aBoolean) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " MediumDataAcquisition");
                deviceMmi.afterGetMediumData();
                deviceMmi.getDataAcquisitionManager().getMediumDataAcquired().removeObservers(baseActivity);
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " NotMediumDataAcquisition");
            }

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getDataAcquisitionManager_MediumData_observer");
        });

        deviceMmi.getDataAcquisitionManager().getAllDataAcquired().observe(baseActivity, aBoolean -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " aBoolean:" + aBoolean);
            if (aBoolean != null && aBoolean) {
                setTransferObserver();
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " AllDataAcquisition");
                progressDialog.dismiss();
                startFota(isTwsSingleMode);
                deviceMmi.getDataAcquisitionManager().getAllDataAcquired().removeObservers(baseActivity);

            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " NotAllDataAcquisition");
            }

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getDataAcquisitionManager_AllData_observer");
        });

        ((DeviceMmiLorvevel3) deviceMmi).reconnectSpp();

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " reconnectSpp:end");
    }

    /**
     * Starts a transfer: it resets the error latch, records the update device and its partner for
     * the end-of-update screens, locks up navigation and the button, starts the transfer on the
     * device and opens the progress dialog.
     */
    private void startFota(boolean isTwsSingleMode) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " startFota_start");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isTwsModeFota:" + isTwsSingleMode);

        isFotaError = false;

        // アップデートボタンを押すと全ての通知を消します
        NotificationManager notificationManager = new NotificationManager();
        notificationManager.cancelAllNotification();


        // FOTAで終了時の相手デバイスMACアドレス取得
        dataStore.setCurrentUpdateDevice(address);
        // The partner address is stored only when a paired device is found; otherwise the partner
        // marker keeps its previous value.
        BluetoothDevice pairBluetoothDevice = DeviceManager.getInstance().getPairBluetoothDevice(address);
        if (null != pairBluetoothDevice) {
            dataStore.setCurrentUpdateDevicePartner(pairBluetoothDevice.getAddress());
        }

        actionbar.setDisplayHomeAsUpEnabled(false);
        buttonTransfer.setEnabled(false);
        buttonTransfer.setAlpha(0.5f);
        setDoFota(true);
        deviceMmi.setTransferType(Constants.TransferType.FIRMWARE);
        deviceMmi.setTransferId(deviceMmi.getModelId().getValue());
        deviceMmi.fotaDoTransfer(isTwsSingleMode);

        // Clearing the warning dialog reference lets later state redraws and taps treat the
        // confirmation as finished.
        tranferWarningDialog = null;

        showModalFotaTransferDialog(isTwsSingleMode);

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " startFota_end");
    }


    /**
     * Rebinds the transfer observers after an SPP reconnect, the same way refresh does, but keeps
     * the firmwareState LiveData from the last refresh instead of fetching it again.
     */
    public void setTransferObserver() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceInfoFragment setTransferObserver_start");
        isUpdatable = deviceMmi.getdoUpdatePossible();
        isTransferable = deviceMmi.getdoTransferPossible();
        firmwareProgress=deviceMmi.getTransferProgress();
        batteryNotSufficient=deviceMmi.isLowBattery();
        firmTransferError=deviceMmi.getTransferError();
        firmUpdateError=deviceMmi.getUpdateError();

        fotaObserver = new Observer() {
            @Override
            public void onChanged(Object o) {

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragment setTransferObserver fotaObserver:onchanged");
                dispFw();
            }
        };

        isUpdatable.observe(this,fotaObserver);
        isTransferable.observe(this, fotaObserver);
        firmwareState.observe(this, fotaObserver);
        batteryNotSufficient.observe(this, fotaObserver);

        firmwareProgress.observe(this, integer -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragment setTransferObserver firmwareProgress_start");

            if (fotaTransferDialogFragment != null && integer != null) {
                fotaTransferDialogFragment.setProgress(integer);

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragment setTransferObserver :setProgress");
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragment setTransferObserver firmwareProgress_end");

        });

        String errMeg = getString(R.string.pref_message_device_info_interruption);
        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            errMeg += NEW_LINE_CHARACTER
                    + getString(R.string.id_02172);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragment firmTransferError set errmsg:");
        }

        // Same dialogs and error handling as in refresh, but built with R.style.AlertDialogStyle;
        // the shared isFotaError latch still allows only one error dialog per attempt.
        transferErrDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                .setMessage(errMeg)
                .setPositiveButton(R.string.button_ok, null)
                .setCancelable(false)
                .create();
        firmTransferError.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragment firmTransferError observe onChanged:");
                if(aBoolean!=null&&aBoolean)
                {
                    dataStore.setCurrentUpdateDevice("");
                    dataStore.setCurrentUpdateDevicePartner("");
                    DeviceManager.getInstance().setIsAfterFirmwareUpdate(false);

                    if (!isFotaError) {
                        isFotaError = true;
                        deviceMmi.fotaInfo();
                        dispFw();
                        deviceMmi.setFwState( Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.getId());
                        transferErrDialog.show();
                        actionbar.setDisplayHomeAsUpEnabled(true);
                        setDoFota(false);
                        dismissModalFotaTransfer();
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceInfoFragment firmTransferError observe onChanged: dismissModalFotaTransfer");
                    }
                }else{
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceInfoFragment firmTransferError observe onChanged: aBoolean was null or false.");
                }

            }
        });

        updateErrDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                .setMessage(R.string.id_00660)
                .setPositiveButton(R.string.button_ok, null)
                .setCancelable(false)
                .create();
        firmUpdateError.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceInfoFragment firmUpdateError observe onChanged:");
                if (aBoolean != null && aBoolean) {

                    dataStore.setCurrentUpdateDevice("");
                    dataStore.setCurrentUpdateDevicePartner("");
                    DeviceManager.getInstance().setIsAfterFirmwareUpdate(false);

                    if (!isFotaError) {
                        isFotaError = true;
                        deviceMmi.fotaInfo();
                        dispFw();
                        deviceMmi.setFwState(Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.getId());
                        updateErrDialog.show();

                        actionbar.setDisplayHomeAsUpEnabled(true);
                        setDoFota(false);
                        dismissModalFotaTransfer();
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceInfoFragment firmUpdateError observe onChanged: dismissModalFotaTransfer");
                    }
                }else{
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceInfoFragment firmUpdateError observe onChanged: aBoolean was null or false.");
                }
            }
        });

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceInfoFragment setTransferObserver_end");
    }
}
