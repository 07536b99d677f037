/*
 * Runs one firmware or voice-data transfer to a connected audio device for one screen. The
 * constructor takes LiveData from DeviceMmi and registers observers bound to the BaseActivity
 * lifecycle for battery levels, transfer progress, errors and device state. These observers turn
 * device events into this class's own LiveData flags (single use, low battery, complete, error)
 * and open or close the matching dialogs. Callers drive the dialogs through explicit create and
 * show calls, while the error and end observers reset the state, close the modal transfer dialog
 * and show a result dialog. destroy() closes every dialog and clears the stored update addresses.
 */
package com.zennolor.audioconnect.manager;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.AsyncFileDownloadVp;
import com.zennolor.audioconnect.lorvevel.data.DeviceFotaConstants;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.VoiceLanguage;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.FirmwareUpdateDialogFragment;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.FirmwareWarningDialogFragment;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.FotaTransferDialogFragment;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.VoiceTransferAcceptDialogFragment;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.Map;

/**
 * Each instance is tied to one BaseActivity, one DeviceMmi and one transfer type, all fixed at
 * construction; only the constants are static.
 */
public class FotaManager {

    /**
     * Bundle key for is low battery
     */
    public static final String LOW_BATTERY = "isLowBattery";

    /**
     * Bundle key for is single use
     */
    public static final String SINGLE_USE = "isSingleUse";

    // new line character depending on environment
    private static final String NEW_LINE_CHARACTER = System.getProperty("line.separator");

    // BaseActivity object
    private BaseActivity baseActivity;
    /**
     * Arguments for the update and warning dialogs; it is null until
     * createFirmwareUpdateDialogBundle runs, and both show methods pass it on as it is.
     */
    private Bundle firmwareUpdateDialogBundle;
    /**
     * Lowest battery reading counted as sufficient; a reading strictly below it marks that side
     * insufficient. It is set once in the constructor from the model id and the transfer type.
     */
    private int batteryThreshold;
    /**
     * Each flag is set when its side delivers a non-null reading; isLowBattery is posted only once
     * both are true, and resetBatteryCheck then clears them again.
     */
    private boolean isBatteryLeftCheck = false;
    private boolean isBatteryRightCheck = false;

    // action bar for setting home as up
    private ActionBar actionBar;

    // FOTA main observer
    private Observer fotaObserver;

    // alert dialogs
    private AlertDialog transferErrDialog;
    private AlertDialog updateErrDialog;


    // battery state: -1 invalid, 0 insufficient, 1 sufficient, 2 not yet checked
    private int LState = 2;
    /**
     * Both states start at 2, so before a side reports, checkBattery counts it as neither invalid
     * nor insufficient.
     */
    private int RState = 2;

    // MutableLiveData
    private MutableLiveData<Integer> batteryL;
    private MutableLiveData<Integer> batteryR;
    private MutableLiveData<Boolean> isSingleUse;
    private MutableLiveData<Boolean> isLowBattery;
    private MutableLiveData<Boolean> isShowVoiceTransferAcceptDialogFlg;
    private MutableLiveData<Integer> fwState;
    private MutableLiveData<Integer> transferProgress;
    private MutableLiveData<Boolean> firmTransferError;
    private MutableLiveData<Boolean> firmUpdateError;
    private MutableLiveData<Boolean> isUpdateEnd;
    private MutableLiveData<Boolean> isComplete;
    private MutableLiveData<Boolean> isError;

    /**
     * Guards the two error observers so that only the first error after
     * showModalFotaTransferDialog posts isError and shows a dialog; only that method resets it.
     */
    private boolean isFotaError = false;

    // DeviceMmi
    private DeviceMmi deviceMmi;

    private VoiceTransferAcceptDialogFragment voiceTransferAcceptDialogFragment;
    /**
     * Supplied by the caller of showVoiceTransferAcceptDialogFragment; checkBattery posts false to
     * it when a side turns invalid, and dismissal sets the reference back to null.
     */
    private MutableLiveData<Boolean> isTransferStartFlg;
    private DataStore dataStore;
    private FotaTransferDialogFragment fotaTransferDialogFragment;
    private FirmwareWarningDialogFragment firmwareWarningDialogFragment;
    private FirmwareUpdateDialogFragment firmwareUpdateDialogFragment;
    /**
     * Decides which state LiveData is watched, which dialogs are built and which completion path
     * runs.
     */
    private Constants.TransferType transferType;
    private AlertDialog completeDialog;

    /**
     * While true, dismissVoiceTransferAcceptDialogFragment leaves the accept dialog open and keeps
     * its references.
     */
    private boolean sppReconnecting = false;

    /**
     * Constructor
     *
     * @param baseActivity BaseActivity
     * @param deviceMmi DeviceMmi object
     * @param transferType TransferType
     */
    public FotaManager(BaseActivity baseActivity, DeviceMmi deviceMmi, Constants.TransferType transferType) {

        this.baseActivity = baseActivity;

        actionBar = baseActivity.getSupportActionBar();

        dataStore = new DataStore(this.baseActivity);

        isSingleUse = new MutableLiveData<>();
        // postValue delivers later on the main thread, so getValue right after construction can
        // still be null; createFirmwareUpdateDialogBundle treats such a null as true.
        isSingleUse.postValue(false);

        isLowBattery = new MutableLiveData<>();
        // Null means no full check of both sides has finished yet.
        isLowBattery.postValue(null);

        //LiveDataの取得
        this.deviceMmi = deviceMmi;
        // These must be fetched before setBatteryObserver runs, because that method observes them.
        batteryL = deviceMmi.getBattery(DeviceMmiConstants.DEVICE_LEFT);
        batteryR = deviceMmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT);

        isShowVoiceTransferAcceptDialogFlg = new MutableLiveData<>();
        isShowVoiceTransferAcceptDialogFlg.postValue(null);

        transferProgress = deviceMmi.getTransferProgress();
        setTransferProgressObserver();

        firmTransferError = deviceMmi.getTransferError();
        setFirmTransferErrorObserver();

        firmUpdateError = deviceMmi.getUpdateError();
        setFirmUpdateErrorObserver();

        this.transferType = transferType;

        // FIRMWARE watches the firmware state, and every other type watches the voice state. Both
        // cases land in the same fwState field, which the error and end observers later set to
        // FIRM_STATE_DO_TRANSFER.
        if (Constants.TransferType.FIRMWARE.equals(this.transferType)) {
            fwState = deviceMmi.getFwState();
        } else {
            fwState = deviceMmi.getVoiceState();
        }
        setFotaObserver();

        isUpdateEnd = new MutableLiveData<>();
        isUpdateEnd.postValue(false);

        setIsUpdateEndObserver();

        isComplete = new MutableLiveData<>();
        isComplete.postValue(false);

        isError = new MutableLiveData<>();
        isError.postValue(false);

        // The threshold must be set before the battery observers register, because LiveData may
        // deliver a held value to a newly added observer, and the observers compare it with
        // batteryThreshold.
        setBatteryThreshold();

        setBatteryObserver();

        // Which of transferErrDialog, updateErrDialog and completeDialog get built depends on the
        // transfer type; some stay null for some types.
        createAlertDialog();
    }

    /**
     * Looks up the threshold by model id and transfer type, using MODEL_NAME_UNSET when deviceMmi
     * or its model id LiveData is null. A non-null LiveData that holds a null value is passed
     * through as null.
     */
    private void setBatteryThreshold() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager setBatteryThreshold: called");
        if (deviceMmi != null && deviceMmi.getModelId() != null) {
            batteryThreshold = DeviceFotaConstants.getBatteryThresholdApp(deviceMmi.getModelId().getValue(), transferType);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager setBatteryThreshold: deviceMmi or modelId was null.");
            batteryThreshold = DeviceFotaConstants.getBatteryThresholdApp(DeviceMmiConstants.MODEL_NAME_UNSET, transferType);
        }
    }

    /**
     * Set battery observer
     */
    private void setBatteryObserver() {
        setBatteryLObserver();
        setBatteryRObserver();
    }

    /**
     * Set battery left observer
     */
    private void setBatteryLObserver() {
        // Maps each reading to LState: -1 stays -1, a value below the threshold gives 0 and
        // anything else gives 1. For example, with a threshold of 30, a reading of 29 gives 0 and
        // 30 gives 1. Null readings are ignored and do not set the check flag.
        batteryL.observe(baseActivity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer != null) {
                    if (integer == -1) {
                        LState = -1;
                    } else if (integer < batteryThreshold) {
                        LState = 0;
                    } else {
                        LState = 1;
                    }
                    isBatteryLeftCheck = true;
                    checkBattery(LState, RState);
                }

            }
        });
    }

    /**
     * Set battery right observer
     */
    private void setBatteryRObserver() {
        // Uses the same mapping as the left side but writes RState and the right check flag.
        batteryR.observe(baseActivity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer != null) {
                    if (integer == -1) {
                        RState = -1;
                    } else if (integer < batteryThreshold) {
                        RState = 0;
                    } else {
                        RState = 1;
                    }
                    isBatteryRightCheck = true;
                    checkBattery(LState, RState);
                }

            }
        });
    }

    /**
     * Warning dialog display judgment
     *
     * @param LState left device's state
     * @param RState right device's state
     */
    private void checkBattery(int LState, int RState) {
        // Derives both flags from the two side states. For OVH only the left state counts and
        // single use is always false. Otherwise an invalid side means single use and an
        // insufficient side means low battery; for example, LState 0 with RState -1 gives single
        // use true and low battery true, and 1 with 2 gives both false.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager checkBattery");

        boolean isSingleUse = false;
        boolean isLowBattery = false;

        // 単体判定 start
        // 適切な値を返すためのロジック
        if (Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
            isSingleUse = false;
            if (LState == 0) {
                isLowBattery = true;
            } else {
                isLowBattery = false;
            }
        } else {
            if (LState == -1 || RState == -1) {
                isSingleUse = true;
            } else {
                isSingleUse = false;
            }
            if (LState == 0 || RState == 0) {
                isLowBattery = true;
            } else {
                isLowBattery = false;
            }
        }
        // 単体判定 end

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager checkBattery: isSingleUse is " + isSingleUse + ", batteryNotSufficient is " + isLowBattery);
        // isSingleUse is posted on every reading, while isLowBattery waits below for both check
        // flags.
        this.isSingleUse.postValue(isSingleUse);
        // Entering single use cancels a pending voice transfer: the caller's start flag receives
        // false and the accept dialog closes, unless an SPP reconnect is flagged.
        if (isSingleUse) {
            if (isTransferStartFlg != null) {
                isTransferStartFlg.postValue(false);
            }
            dismissVoiceTransferAcceptDialogFragment();
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager checkBattery: isBatteryLeftCheck is " + isBatteryLeftCheck + ", isBatteryRightCheck is " + isBatteryRightCheck);
        // The flags are reset before posting, so the next low-battery result again needs fresh
        // readings from whichever sides resetBatteryCheck marks unchecked.
        if (isBatteryLeftCheck && isBatteryRightCheck) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager checkBattery: post isLowBattery : " + isLowBattery);
            resetBatteryCheck();
            this.isLowBattery.postValue(isLowBattery);
        }
    }

    /**
     * MutableLiveData<Boolean> isSingleUse get method
     *
     * @return MutableLiveData<Boolean> isSingleUse
     */
    public MutableLiveData<Boolean> getIsSingleUse() {
        return isSingleUse;
    }

    /**
     * MutableLiveData<Boolean> isLowBattery get method
     *
     * @return MutableLiveData<Boolean> isLowBattery
     */
    public MutableLiveData<Boolean> getIsLowBattery() {
        return isLowBattery;
    }

    /**
     * Reset battery check flag
     */
    public void resetBatteryCheck() {
        // For OVH the right flag is preset to true, so a left reading alone completes the next
        // check; for TWS both sides must report again. Any other type leaves the flags as they
        // are, so once both are true every reading posts isLowBattery.
        if (Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
            // ヘッドホン種別：OVHの場合
            // 他タイプでも異なる可能性があるので上から機器種別ごとに記載すること
            isBatteryLeftCheck = false;
            isBatteryRightCheck = true;
        } else if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            // ヘッドホン種別：TWSの場合
            // 他タイプでも異なる可能性があるので上から機器種別ごとに記載すること
            isBatteryLeftCheck = false;
            isBatteryRightCheck = false;
        }
    }

    /**
     * Set FOTA observer
     */
    private void setFotaObserver() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager fotaObserver():");
        if (fotaObserver != null) {
            fwState.removeObserver(fotaObserver);
        }
        fotaObserver = new Observer() {
            @Override
            public void onChanged(Object anObject) {

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager fotaObserver observe onChanged: fwState = " + fwState.getValue());

                // The local variable shadows the field, so the outer field is read explicitly.
                // Only FIRM_STATE_UPDATING has an effect: it calls createCheckFotaUpdate on the
                // open transfer dialog. Other states, and a state that arrives while no modal is
                // open, are ignored.
                Integer fwState = com.zennolor.audioconnect.manager.FotaManager.this.fwState.getValue();
                if (fwState != null) {
                    switch (Constants.getState(fwState)) {
                        case FIRM_STATE_UPDATING:

                            // Fota中の表示
                            if (fotaTransferDialogFragment != null) {
                                fotaTransferDialogFragment.createCheckFotaUpdate();
                            }

                            break;

                        default:
                            break;
                    }
                }
            }
        };
        // Each call registers a new observer instance. showModalFotaTransferDialog calls this
        // again, and the earlier instance is removed first.
        fwState.observe(baseActivity, fotaObserver);
    }

    /**
     * Set transfer progress observer
     */
    private void setTransferProgressObserver() {

        // Forwards each non-null progress value to the modal transfer dialog; progress that
        // arrives while no modal is shown is dropped.
        transferProgress.observe(baseActivity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer anObject) {
                if (fotaTransferDialogFragment != null && anObject != null) {
                    fotaTransferDialogFragment.setProgress(anObject);
                }
            }
        });
    }

    /**
     * Set firmware transfer error observer
     */
    private void setFirmTransferErrorObserver() {

        firmTransferError.observe(baseActivity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager firmTransferError observe onChanged:");

                // Only true is handled. The stored update addresses are cleared on every true
                // value, before the isFotaError guard, so a repeated error still clears them.
                if (aBoolean != null && aBoolean) {

                    setUpdateAddress("");
                    setUpdatePartnerAddress("");

                    // 重複処理阻止
                    if (isFotaError) {

                    } else {
                        isFotaError = true;

                        isError.postValue(true);

                        // With LE Audio connected, handling goes to reviewSelectDevice, and
                        // neither the error dialog nor the modal dismissal below runs.
                        if (deviceMmi.getLeAudioConnected()) {
                            baseActivity.reviewSelectDevice();
                        } else {
                            // Otherwise the state is set to FIRM_STATE_DO_TRANSFER, the error
                            // dialog is shown unless it is already visible, Up navigation is
                            // re-enabled and the modal transfer dialog is closed.
                            deviceMmi.fotaInfo();
                            fwState.postValue(Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.getId());
                            if (!transferErrDialog.isShowing()) {
                                transferErrDialog.show();
                            }

                            if (actionBar != null) {
                                actionBar.setDisplayHomeAsUpEnabled(true);
                            }
                            // FOTA中ダイアログ閉じる
                            dismissModalFotaTransfer();
                        }
                    }
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "FotaManager firmTransferError observe onChanged: aBoolean was null or false.");
                }
            }
        });
    }

    /**
     * Set firmware update error observer
     */
    private void setFirmUpdateErrorObserver() {

        firmUpdateError.observe(baseActivity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {

                // Follows the same steps as the transfer error observer, minus the LE Audio
                // branch, and shows updateErrDialog, which createAlertDialog builds for every
                // transfer type.
                if (aBoolean != null) {
                    if (aBoolean) {

                        setUpdateAddress("");
                        setUpdatePartnerAddress("");

                        // 重複処理阻止
                        if (isFotaError) {

                        } else {

                            isFotaError = true;

                            isError.postValue(true);

                            deviceMmi.fotaInfo();
                            fwState.postValue(Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.getId());
                            if (!updateErrDialog.isShowing()) {
                                updateErrDialog.show();
                            }

                            if (actionBar != null) {
                                actionBar.setDisplayHomeAsUpEnabled(true);
                            }
                            dismissModalFotaTransfer();
                        }
                    }
                }
            }
        });
    }

    /**
     * Set is update end observer
     */
    private void setIsUpdateEndObserver() {
        isUpdateEnd.observe(baseActivity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // isUpdateEnd is handed to the transfer dialog in showModalFotaTransferDialog, and
                // a true value marks the end of the transfer. Only VOICE_LANGUAGE shows
                // completeDialog; VOICE_TRIGGER and FIRMWARE only post isComplete, and any other
                // type posts nothing.
                if (aBoolean != null && aBoolean) {
                    if (Constants.TransferType.VOICE_LANGUAGE.equals(transferType)) {
                        completeDialog.show();
                        // 完了ダイアログ表示後に画面遷移完了
                        isComplete.postValue(true);
                    } else if (Constants.TransferType.VOICE_TRIGGER.equals(transferType)) {
                        isComplete.postValue(true);
                    } else if (Constants.TransferType.FIRMWARE.equals(transferType)) {
                        isComplete.postValue(true);
                    }
                    // For every type the state returns to FIRM_STATE_DO_TRANSFER, Up navigation
                    // comes back, the activity's A2DP listener is set and the modal closes.
                    fwState.postValue(Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.getId());
                    if (actionBar != null) {
                        actionBar.setDisplayHomeAsUpEnabled(true);
                    }
                    baseActivity.setBtA2dpListener();
                    dismissModalFotaTransfer();
                }
            }
        });
    }

    /**
     * Create alert dialogs for the transfer type
     */
    private void createAlertDialog() {

        // FIRMWARE gets both error dialogs, each posting isError on OK, and no completeDialog.
        // Every other type gets updateErrDialog with a plain OK. Only VOICE_LANGUAGE and
        // VOICE_TRIGGER also get transferErrDialog and completeDialog, so for any other type both
        // stay null.
        if (Constants.TransferType.FIRMWARE.equals(transferType)) {
            String errMsg = createTransferErrMsg();
            // The dialog is not cancelable, so pressing OK is the only way to close it and the
            // only way it posts isError.
            transferErrDialog = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle)
                    .setMessage(errMsg)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isError.postValue(true);
                        }
                    })
                    .setCancelable(false)
                    .create();
            updateErrDialog = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle)
                    .setMessage(R.string.id_00660)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isError.postValue(true);
                        }
                    })
                    .setCancelable(false)
                    .create();
        } else {
            // VP 転送エラー
            updateErrDialog = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle)
                    .setMessage(R.string.id_00748)
                    .setPositiveButton(R.string.button_ok, null)
                    .setCancelable(false)
                    .create();


            // For VOICE_LANGUAGE, OK on the transfer error posts isError, while the complete
            // dialog closes with no action, because the end observer already posts isComplete when
            // it shows the dialog.
            if (Constants.TransferType.VOICE_LANGUAGE.equals(transferType)) {
                String errMsg = createTransferErrMsg();
                transferErrDialog = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle)
                        .setMessage(errMsg)
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isError.postValue(true);
                            }
                        })
                        .setCancelable(false)
                        .create();

                // fota完了 ダイアログ
                completeDialog = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle)
                        .setMessage(R.string.voice_language_complete_message)
                        .setPositiveButton(R.string.button_ok, null)
                        .setCancelable(false)
                        .create();
            } else if (Constants.TransferType.VOICE_TRIGGER.equals(transferType)) {
                // For VOICE_TRIGGER, OK on the transfer error does nothing, and OK on the complete
                // dialog is what leaves the screen.
                String errMsg = createTransferErrMsg();
                transferErrDialog = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle)
                        .setMessage(errMsg)
                        .setPositiveButton(R.string.button_ok, null)
                        .setCancelable(false)
                        .create();

                // 自動押し下ダイアログ
                completeDialog = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle)
                        .setMessage(R.string.voice_trigger_dialog_complete)
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager completeDialog onClick positiveButton:");
                                // 完了ダイアログのOKを選択の場合のみ画面遷移
                                FragmentManager fm = baseActivity.getSupportFragmentManager();
                                // Pops up to and including the first back stack entry, removing
                                // every fragment above it. getBackStackEntryAt(0) throws if the
                                // back stack is empty at that moment.
                                fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            }
                        })
                        .setCancelable(false)
                        .create();
            }
        }
    }

    /**
     * Create transfer error message from string resource
     *
     * @return error message
     */
    private String createTransferErrMsg() {
        // Starts with the firmware text for FIRMWARE and the voice text for any other type; TWS
        // devices get a line separator and a second string appended.
        StringBuilder stringBuilder = new StringBuilder();
        if (Constants.TransferType.FIRMWARE.equals(transferType)) {
            stringBuilder.append(baseActivity.getString(R.string.pref_message_device_info_interruption));
        } else {
            stringBuilder.append(baseActivity.getString(R.string.voice_language_transfer_error_message));
        }
        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            stringBuilder.append(NEW_LINE_CHARACTER);
            stringBuilder.append(baseActivity.getString(R.string.id_02172));
        }
        return stringBuilder.toString();
    }

    /**
     * MutableLiveData<Boolean> isComplete get method
     *
     * @return isComplete
     */
    public MutableLiveData<Boolean> getIsComplete() {
        return isComplete;
    }

    /**
     * MutableLiveData<Boolean> isError get method
     *
     * @return isError
     */
    public MutableLiveData<Boolean> getIsError() {
        return isError;
    }

    /**
     * Set update address to DataStore
     *
     * @param bdAddress update device's address
     */
    public void setUpdateAddress(String bdAddress) {
        // An empty address also clears the after-firmware-update flag in DeviceManager; the error
        // observers and destroy use this to reset both.
        dataStore.setCurrentUpdateDevice(bdAddress);
        if ("".equals(bdAddress)) {
            DeviceManager.getInstance().setIsAfterFirmwareUpdate(false);
        }
    }

    /**
     * Set update partner address to DataStore
     *
     * @param bdAddress update partner's device address
     */
    public void setUpdatePartnerAddress(String bdAddress) {
        dataStore.setCurrentUpdateDevicePartner(bdAddress);
    }

    public void showVoiceTransferAcceptDialogFragment(MutableLiveData<Boolean> isTransferStartFlg, String transferLanguageText) {
        // Any earlier accept dialog is dismissed first; during an SPP reconnect that dismissal is
        // skipped and the field is simply replaced.
        if (voiceTransferAcceptDialogFragment != null) {
            dismissVoiceTransferAcceptDialogFragment();
        }
        this.isTransferStartFlg = isTransferStartFlg;
        // The dialog receives this manager, the caller's start flag and the language text;
        // checkBattery sets that same flag to false when the device enters single use.
        voiceTransferAcceptDialogFragment = new VoiceTransferAcceptDialogFragment(this);
        voiceTransferAcceptDialogFragment.setTransferType(transferType);
        voiceTransferAcceptDialogFragment.setIsTransferStartFlg(this.isTransferStartFlg);
        voiceTransferAcceptDialogFragment.setTransferLanguageText(transferLanguageText);
        voiceTransferAcceptDialogFragment.show(baseActivity.getSupportFragmentManager(), "");
    }

    public void dismissVoiceTransferAcceptDialogFragment() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager dismissVoiceTransferAcceptDialogFragment");
        if (voiceTransferAcceptDialogFragment != null) {
            // During an SPP reconnect nothing is closed and the references stay, so a later call
            // can still close the dialog. Otherwise onDismiss is called directly with the current
            // dialog and both references are cleared, so checkBattery stops writing to the old
            // start flag.
            if (!sppReconnecting) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager dismissVoiceTransferAcceptDialogFragment: start dismiss so sppReconnecting is false.");
                voiceTransferAcceptDialogFragment.onDismiss(voiceTransferAcceptDialogFragment.getDialog());
                voiceTransferAcceptDialogFragment = null;
                isTransferStartFlg = null;
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager dismissVoiceTransferAcceptDialogFragment: stop dismiss so sppReconnecting is true.");
            }
        }
    }

    public void createFwUpdateDialog() {
        // Creates the fragment only once. It must exist, and createFirmwareUpdateDialogBundle must
        // already have run, before showFwUpdateDialog is called.
        if (firmwareUpdateDialogFragment == null) {
            firmwareUpdateDialogFragment = new FirmwareUpdateDialogFragment();
        }
    }

    public FirmwareUpdateDialogFragment getFirmwareUpdateDialogFragment() {
        return firmwareUpdateDialogFragment;
    }

    public void createFirmwareUpdateDialogBundle() {
        firmwareUpdateDialogBundle = new Bundle();
        // Takes a snapshot of the LiveData values at call time. A null value, which means not yet
        // known, is stored as true, so an unknown state counts as low battery or single use.
        firmwareUpdateDialogBundle.putBoolean(FotaManager.LOW_BATTERY, (isLowBattery.getValue() != null) ? isLowBattery.getValue() : true);
        firmwareUpdateDialogBundle.putBoolean(FotaManager.SINGLE_USE, (isSingleUse.getValue() != null) ? isSingleUse.getValue() : true);
    }

    public void showFwUpdateDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager showFwUpdateDialog");
        // Uses whatever bundle was last built; values can be stale unless
        // createFirmwareUpdateDialogBundle runs again just before.
        firmwareUpdateDialogFragment.setArguments(firmwareUpdateDialogBundle);
        firmwareUpdateDialogFragment.show(baseActivity.getSupportFragmentManager(), "");
    }

    private void dismissFwUpdateDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager dismissFwUpdateDialog");
        if (firmwareUpdateDialogFragment != null) {
            // Only destroy calls this; dropping the reference makes createFwUpdateDialog build a
            // new fragment next time.
            firmwareUpdateDialogFragment.onDismiss(firmwareUpdateDialogFragment.getDialog());
            firmwareUpdateDialogFragment = null;
        }
    }

    public void createFwWarningDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager createFwWarningDialog");
        // Follows the same create-once rule as the update dialog.
        if (firmwareWarningDialogFragment == null) {
            firmwareWarningDialogFragment = new FirmwareWarningDialogFragment();
        }
    }

    public FirmwareWarningDialogFragment getFirmwareWarningDialogFragment() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager getFirmwareWarningDialogFragment");
        return firmwareWarningDialogFragment;
    }

    public void showFwWaringDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager showFwWaringDialog()");
        // Uses the same bundle as the update dialog, so createFirmwareUpdateDialogBundle must run
        // first here too.
        firmwareWarningDialogFragment.setArguments(firmwareUpdateDialogBundle);
        firmwareWarningDialogFragment.show(baseActivity.getSupportFragmentManager(), "");
    }

    private void dismissFwWarningDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager dismissFwWarningDialog()");
        if (firmwareWarningDialogFragment != null) {
            firmwareWarningDialogFragment.onDismiss(firmwareWarningDialogFragment.getDialog());
            firmwareWarningDialogFragment = null;
        }
    }

    public void showModalFotaTransferDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager showModalFotaTransferDialog()");
        // Clearing isFotaError re-arms both error observers for this transfer, and any modal still
        // open is closed before a new one is built.
        isFotaError = false;
        dismissModalFotaTransfer();
        fotaTransferDialogFragment = FotaTransferDialogFragment.newInstance();
        fotaTransferDialogFragment.setDeviceMmi(deviceMmi);
        fotaTransferDialogFragment.setTransferType(transferType);
        // The dialog receives isUpdateEnd, whose true value drives the completion path in
        // setIsUpdateEndObserver.
        fotaTransferDialogFragment.setIsUpdateEnd(isUpdateEnd);
        fotaTransferDialogFragment.show(baseActivity.getSupportFragmentManager(), "fotaTransfer");
        // Re-registers the FOTA observer once the new dialog exists, so its updating state reaches
        // this dialog.
        setFotaObserver();
    }

    /**
     * Called from both error observers, the end observer, a failed voice download and destroy;
     * afterwards isShowModalFotaTransferDialog returns false.
     */
    private void dismissModalFotaTransfer() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager dismissModalFotaTransfer");
        if (fotaTransferDialogFragment != null) {
            fotaTransferDialogFragment.onDismiss(fotaTransferDialogFragment.getDialog());
            fotaTransferDialogFragment = null;
        }
    }

    public boolean isShowModalFotaTransferDialog() {
        return fotaTransferDialogFragment != null;
    }

    /**
     * Returns true only when a download task was started. It returns false, with nothing else
     * done, if the language LiveData value, its server info map or the entry for checkLangType is
     * null.
     */
    public boolean startVpBinaryDownload(DeviceMmiConstants checkLangType) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager startVpBinaryDownload: lang was " + checkLangType);
        boolean isStartAsync = false;
        final VoiceLanguage voiceLanguage = deviceMmi.getLang().getValue();
        if (voiceLanguage != null) {
            Map<DeviceMmiConstants, VoiceLanguage.VoiceLanguageServerInfo> serverInfoMap = voiceLanguage.getServerInfoMap();
            if (serverInfoMap != null) {
                VoiceLanguage.VoiceLanguageServerInfo voiceLanguageServerInfo = serverInfoMap.get(checkLangType);
                if (voiceLanguageServerInfo != null) {
                    // modelId is read once here and reused in the callback to choose the TWS flag
                    // for fotaDoTransfer.
                    final DeviceMmiConstants modelId = deviceMmi.getModelId().getValue();
                    final AsyncFileDownloadVp asyncFileDownloadVp = new AsyncFileDownloadVp();
                    asyncFileDownloadVp.setData(voiceLanguageServerInfo, modelId, checkLangType);
                    asyncFileDownloadVp.setListener(new AsyncFileDownloadVp.DownloadCompleteListener() {
                        @Override
                        public void OnDownloaded(boolean isSuccess, DeviceMmiConstants lang) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager startVpBinaryDownload OnDownloaded: isSuccess was " + isSuccess + ", lang was " + lang);
                            // On success this sets the transfer type and the language on
                            // deviceMmi, then stores the selected device's address and, if a
                            // paired partner is found, the partner's address. Only after that does
                            // it start fotaDoTransfer.
                            if (isSuccess) {
                                deviceMmi.setTransferType(Constants.TransferType.VOICE_LANGUAGE);
                                deviceMmi.setTransferId(lang);
                                // FOTA転送元BDアドレス設定
                                String bdAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
                                setUpdateAddress(bdAddress);
                                BluetoothDevice partner = DeviceManager.getInstance().getPairBluetoothDevice(bdAddress);
                                if (partner != null) {
                                    setUpdatePartnerAddress(partner.getAddress());
                                }

                                // 押し下FOTA転送開始
                                deviceMmi.fotaDoTransfer(Constants.isTws(modelId));
                            } else {
                                // FOTA FIT失敗
                                // FOTA中Modal
                                dismissModalFotaTransfer();
                                // On failure the transfer never starts, so the modal is closed and
                                // the transfer error dialog is shown.
                                showTransferErrorDialog();
                            }
                        }
                    });
                    asyncFileDownloadVp.execute();
                    isStartAsync = true;
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager startVpBinaryDownload: voiceLanguageServerInfo was null.");
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager startVpBinaryDownload: serverInfoMap was null.");
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager startVpBinaryDownload: voiceLanguage was null.");
        }
        return isStartAsync;
    }

    public void showTransferErrorDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager showTransferErrorDialog:");
        // Shows the dialog only if it is not already visible; transferErrDialog exists only for
        // FIRMWARE, VOICE_LANGUAGE and VOICE_TRIGGER.
        if (!transferErrDialog.isShowing()) {
            transferErrDialog.show();
        }
    }

    /**
     * FOTA manager destroy method
     */
    public void destroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaManager destroy");
        // Closes the plain dialogs that were built, then the fragment dialogs, and finally clears
        // both stored addresses, which also resets the after-firmware-update flag. The accept
        // dialog stays open if an SPP reconnect is flagged.
        if (transferErrDialog != null) {
            transferErrDialog.dismiss();
        }
        if (updateErrDialog != null) {
            updateErrDialog.dismiss();
        }

        if (completeDialog != null) {
            completeDialog.dismiss();
        }

        dismissFwUpdateDialog();
        dismissFwWarningDialog();
        dismissVoiceTransferAcceptDialogFragment();
        dismissModalFotaTransfer();
        // 終了時はクリア
        setUpdateAddress("");
        setUpdatePartnerAddress("");
    }

    public void setTransferObserver() {
        // FOTAの場合の処理を受け取る
        // transferProgressを受け取る
        transferProgress = deviceMmi.getTransferProgress();
        // Fetches the three LiveData again and adds a new observer to each. Observers added
        // earlier are not removed, so if deviceMmi returns the same objects, each change reaches
        // every registered observer, and the isFotaError guard limits error handling to one pass.
        setTransferProgressObserver();

        // 転送エラーを受け取る
        firmTransferError = deviceMmi.getTransferError();
        setFirmTransferErrorObserver();

        // FIT中のエラーを受け取る
        firmUpdateError = deviceMmi.getUpdateError();
        setFirmUpdateErrorObserver();
    }

    /**
     * Set SPP reconnecting flag
     * @param b whether SPP is reconnecting
     */
    public void setSppReconnecting(boolean b) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"FotaManager setSppReconnecting: arg is " + b);
        // dismissVoiceTransferAcceptDialogFragment reads this flag, so it also governs the
        // dismissals that come from checkBattery and destroy.
        sppReconnecting = b;
    }

    public boolean getSppReconnecting() {
        boolean b = sppReconnecting;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"FotaManager setSppReconnecting return " + b);
        return b;
    }
}
