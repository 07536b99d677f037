/*
 * Runs a two-phase FOTA job for a connected audio device through one library FOTA manager.
 * sendFotaFirm picks a binary in the app's files directory and starts the transfer. The library
 * progress callback feeds transferProgress, and onTransferCompleted starts commitFotaFirm on a
 * background thread about one second later. The volatile flags isTransfer and isUpdating mark the
 * running phase, so failureFota can post a failure as a transfer error or an update error before
 * clearValue resets state. UI state is exposed as MutableLiveData written only with postValue, so
 * library callbacks and the commit thread can update it from any thread.
 */
package com.zennolor.audioconnect.lorvevel.data;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import androidx.lifecycle.MutableLiveData;

import com.lorvevel.android.lib.fota.LorvevelRaceOtaMgr;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libfota1568.fota.LorvevelFotaErrorEnum;
import com.lorvevel.libfota1568.fota.LorvevelFotaListener;
import com.lorvevel.libfota1568.fota.LorvevelFotaMgr1568;
import com.lorvevel.libfota1568.fota.OnLorvevelFotaStatusClientAppListener;
import com.lorvevel.libfota1568.fota.actionEnum.DualActionEnum;
import com.lorvevel.libfota1568.fota.actionEnum.SingleActionEnum;
import com.lorvevel.libfota1568.fota.fotaInfo.DualFotaInfo;
import com.lorvevel.libfota1568.fota.fotaInfo.SingleFotaInfo;
import com.lorvevel.liblinker.LorvevelLinker;
import com.lorvevel.liblinker.model.LinkParam;
import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.MyLogger;

import java.io.File;
import java.io.IOException;

/**
 * Each instance wraps one FOTA manager created from the linker and link parameters given to the
 * constructor, so every call here acts on that single device link.
 */
public class DeviceFotaLorvevel2 implements DeviceFota{
    protected static final String TAG = DeviceFotaLorvevel2.class.getSimpleName();

    /**
     * Created in the constructor; every transfer, commit, cancel and query made by this class goes
     * through it.
     */
    protected LorvevelFotaMgr1568 mLorvevelOtaMgr;
    /**
     * Absolute path of the last binary handed to the manager, built in sendFotaFirm from the files
     * directory and the binary name.
     */
    protected String mFilePath;
    protected Context mCtx;
    /**
     * Volatile because library callbacks and the commit thread started in onTransferCompleted
     * write these flags, and failureFota reads them; failureFota checks isTransfer first, so if
     * both were set a failure would count as a transfer error.
     */
    protected volatile boolean isTransfer = false;
    protected volatile boolean isUpdating = false;

    /** Lorvevel mLorvevelLinker */
    protected LorvevelLinker mLorvevelLinker;

    /** LorvevelFotaListener */
    protected LorvevelFotaListener mLorvevelFotaListener;

    /** OnLorvevelFotaStatusClientAppListener */
    protected OnLorvevelFotaStatusClientAppListener mOnLorvevelFotaStatusClientAppListener;

    /** Whether role switching is done */
    private boolean doRoleSwitch = false;


    /** Whether the current transfer is twsMode */
    private boolean isTwsMode = false;
    protected boolean updatePossible = false;

    // Information necessary for fota execution

    /** Type of file to be transferred */
    protected Constants.TransferType transferType = null;

    public MutableLiveData<Boolean> getDoTransferPossible() {
        return doTransferPossible;
    }

    /**
     * Every post to this LiveData in the class is false: at construction, when a transfer or
     * commit starts, when a transfer completes, and in clearValue.
     */
    protected MutableLiveData<Boolean> doTransferPossible;

    public MutableLiveData<Boolean> getDoUpdatePossible() {
        return doUpdatePossible;
    }

    protected MutableLiveData<Boolean> doUpdatePossible;
    /**
     * Set true only by notifyBatterLevelLow and cleared by clearValue; observers read it through
     * isLowBattery.
     */
    protected MutableLiveData<Boolean> batteryLowError;
    /**
     * failureFota raises these two according to the active phase, and only fotaInfo clears them.
     */
    protected MutableLiveData<Boolean> updateError;
    protected MutableLiveData<Boolean> transferError;

    public MutableLiveData<Integer> getTransferProgress() {
        return transferProgress;
    }

    /**
     * Percentage from 0 to 100 for the whole job; in TWS mode each of the two roles fills half of
     * the range, as computed in onProgressChanged.
     */
    protected MutableLiveData<Integer> transferProgress;

    /** Promote string */
    private String promoteStr = null;

    /** Latest version from promote.xml */
    private Integer latestVersionFromPromoteXml = null;

    /**
     * Receives each firmware version reported through onVersionReceived, together with the raw
     * role byte.
     */
    protected DeviceMmiLorvevel2.FwVersionGetListener listener;

    /**
     * constructor
     * @param lorvevelLinker
     * @param param
     * @param listener
     */
    public DeviceFotaLorvevel2(LorvevelLinker lorvevelLinker, LinkParam param, DeviceMmiLorvevel2.FwVersionGetListener listener){
        mCtx = MyApplication.getAppContext();
        mLorvevelLinker = lorvevelLinker;
        mLorvevelOtaMgr = new LorvevelFotaMgr1568(mLorvevelLinker, param);

        // Initial values use postValue, so observers get them later on the main thread; a getValue
        // right after construction can still return null.
        doTransferPossible = new MutableLiveData<Boolean>();
        doTransferPossible.postValue(false);

        doUpdatePossible = new MutableLiveData<Boolean>();
        doUpdatePossible.postValue(false);

        batteryLowError = new MutableLiveData<Boolean>();
        batteryLowError.postValue(false);

        updateError = new MutableLiveData<Boolean>();
        updateError.postValue(false);

        transferError = new MutableLiveData<Boolean>();
        transferError.postValue(false);

        transferProgress = new MutableLiveData<Integer>();
        transferProgress.postValue(0);

        this.listener = listener;

        // Registration runs last, after every LiveData exists, because the callbacks post to those
        // fields.
        setRegisterListener();
    }

    /**
     * listener setting
     */
    protected void setRegisterListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] setRegisterListener()");
        // Listeners called by libfota-1568
        createLorvevelFotaListener();
        // This listener carries progress, transfer end, completion and failure; the status
        // listener registered next carries errors, interruptions, battery and version reports.
        mLorvevelOtaMgr.registerLorvevelOtaListener(mLorvevelFotaListener);

        // Register the status listener
        createOnLorvevelFotaStatusClientAppListener();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] " +
                "mOnLorvevelFotaStatusClientAppListener is null : " + (mOnLorvevelFotaStatusClientAppListener == null));
        mLorvevelOtaMgr.registerListener(mOnLorvevelFotaStatusClientAppListener);
    }

    /**
     * Start Fota process (file transfer).
     * @param transferId Model id for a firmware transfer, otherwise the language or trigger constant
     * @param transferType Type of file to be transferred
     * @param isTwsMode If true, it is in TWS mode
     * @param isSingleFotaInternalBinary If true, the internal single FOTA binary is used for firmware
     */
    @Override
    public void sendFotaFirm(DeviceMmiConstants transferId, Constants.TransferType transferType, boolean isTwsMode, boolean isSingleFotaInternalBinary) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] sendFotaFirm(): " +
                "argument deviceMmiConstants was " + transferId + ", transferType was " + transferType + ", isTwsMode was " + isTwsMode + ", isSingleFotaInternalBinary was " + isSingleFotaInternalBinary);
        // Get the binary name and set it as Transfer Binary.
        //If DeviceMmi is acquired, Set FilePath, Set TransferType, Set IsTwsMode

        String binName;
        // The model id from the current device MMI picks both the binary name and the battery
        // threshold; without it the else branch only logs and nothing starts.
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi != null && deviceMmi.getModelId() != null) {
            DeviceMmiConstants internalModel = DeviceManager.getInstance().getDeviceMmi().getModelId().getValue();
            // A firmware transfer flagged to use the internal single-FOTA binary gets a
            // model-specific name that ignores transferId; every other case, voice files included,
            // derives the name from transferId, transferType and the model.
            if (transferType == Constants.TransferType.FIRMWARE && isSingleFotaInternalBinary) {
                binName = Constants.getSingleFotaInternalBinaryName(internalModel);
            } else {
                binName = Constants.getBinDownlodedName(transferId, transferType, internalModel, null);
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] sendFotaFirm() binName:" + binName);

            // The AgentTransfer kind of threshold is used for the transfer, while commitFotaFirm
            // asks for the Commit kind, so the two phases can need different battery levels.
            int batteryThreshold = DeviceFotaConstants.getBatteryThresholdLib(internalModel, transferType, DeviceFotaConstants.FotaBatteryThresholdType.AgentTransfer);

            // An empty name returns before any state changes, so no error LiveData is posted and
            // isTransfer keeps its previous value.
            if (binName.isEmpty()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "[class] " + TAG + " [Method] sendFotaFirm() binName is empty.");
                return;
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] sendFotaFirm() binName:" + binName);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] sendFotaFirm() batteryThreshold:" + batteryThreshold);

            // Only models whose multipoint type is TRIPLE get the mute sound, and playMute blocks
            // this thread for at least one second before the transfer starts.
            if (Constants.MultiPointTypeEnum.TRIPLE == Constants.getMultiPointType(internalModel)) {
                // Play a mute sound before starting the file transfer.
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] playMute()");
                playMute();
            }

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] sendFotaFirm()");
            // databaseFile names the same files directory, so for a binary name such as fw.bin the
            // path becomes filesDir/fw.bin.
            File databaseDir = MyApplication.getAppContext().getFilesDir();
            File databaseFile = new File(databaseDir.getAbsolutePath());
            mFilePath = new File(databaseFile, binName).getAbsolutePath();

            // isTransfer is set before start, so a failure callback that fires during or right
            // after start is reported through transferError.
            isTransfer = true;
            mLorvevelOtaMgr.setFilePath(mFilePath);
            // Specify whether it is TWS.
            this.isTwsMode = isTwsMode;
            // isTwsMode was stored just before this call, so onProgressChanged splits progress by
            // role for this job.
            mLorvevelOtaMgr.start(batteryThreshold, false, isTwsMode, false);
            doTransferPossible.postValue(false);
            // transferType is stored after start; commitFotaFirm uses it to pick a threshold only
            // when there is no device MMI, and always uses it to flag a finished firmware update.
            this.transferType = transferType;
        } else
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] sendFotaFirm(): deviceMmi or modelId was null.");
    }

    /**
     * mute play sound
     */
    public void playMute() {
        // Plays the bundled mute.mp3 for 500 ms and then sleeps another 500 ms after release, so
        // the caller is blocked for at least one second.
        MediaPlayer mediaPlayer = new MediaPlayer();
        Context context = MyApplication.getAppContext();
        // try-with-resources closes the asset descriptor once prepare has run or failed.
        try (AssetFileDescriptor afd = context.getResources().getAssets().openFd("mute.mp3")) {
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.start();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // stop, reset and release free the native player; a new player is created on each call.
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get Fota information.
     */
    @Override
    public void fotaInfo() {
        // Both error flags are cleared first, so an error from an earlier run stops showing once a
        // new query begins; clearValue does not clear them.
        transferError.postValue(false);
        updateError.postValue(false);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] fotaInfo()");
        // Get Dual Firmware Status and Version Information.
        mLorvevelOtaMgr.queryDualFotaInfo();
    }
    @Override
    public MutableLiveData<Boolean> getTransferError() {
        return transferError;
    }

    @Override
    public MutableLiveData<Boolean> getUpdateError() {
        return updateError;
    }

    /**
     * Apply transferred firmware.
     */
    @Override
    public void commitFotaFirm() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] commitFotaFirm()");
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        DeviceMmiConstants deviceMmiConstants = null;
        // When there is no device MMI or model id, the model stays null and is still passed to the
        // threshold lookup.
        if (deviceMmi != null && deviceMmi.getModelId() != null)
            deviceMmiConstants = DeviceManager.getInstance().getDeviceMmi().getModelId().getValue();

        // The transfer type comes from the device MMI when there is one, and from the value stored
        // by sendFotaFirm otherwise.
        int batteryThreshold = DeviceFotaConstants.getBatteryThresholdLib(deviceMmiConstants, deviceMmi != null ? deviceMmi.getTransferType() : transferType, DeviceFotaConstants.FotaBatteryThresholdType.Commit);

        // The phase switches from transfer to update before the commit starts, so a failure during
        // the commit posts updateError instead of transferError.
        isTransfer = false;
        isUpdating = true;
        mLorvevelOtaMgr.startCommitProcess(batteryThreshold);
        doTransferPossible.postValue(false);
        doUpdatePossible.postValue(false);
        // Checks the stored transferType, not the MMI's, to record that a firmware update
        // followed; voice transfers leave this flag untouched.
        if (Constants.TransferType.FIRMWARE.equals(transferType)) {
            DeviceManager.getInstance().setIsAfterFirmwareUpdate(true);
        }
    }

    /**
     * Cancel to Fota.
     *   (1) FOTA advancing processing is stopped.
     */
    @Override
    public void cancelFota() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] cancelFota()");
        // cancelFota changes no flags itself, so callers such as failureFota reset state
        // afterwards with clearValue.
        if (mLorvevelOtaMgr != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] cancelFota(): LorvevelOtaMgr was not null.");
            mLorvevelOtaMgr.cancel();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] cancelFota(): LorvevelOtaMgr was null.");
        }
    }

    /**
     * Does nothing.
     */
    @Override
    public void afterRoleswith() {
    }

    /**
     * Returns whether role switching is executed.
     */
    @Override
    public boolean isDoRoleSwitch() {
        // The field is private and nothing in this class assigns it, so this returns false.
        return doRoleSwitch;
    }

    public MutableLiveData<Boolean> isLowBattery() {
        return batteryLowError;
    }

    /**
     * Handles a FOTA failure: posts the error, cancels FOTA and resets the state.
     * @param errMsg error message
     */
    @Override
    public void failureFota(String errMsg) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] failureFota() " +
                "err_msg : " + errMsg);
        // The active phase decides which error LiveData goes true and whether the manager is
        // cancelled; if neither flag is set, for example on a second failure after a reset, only
        // clearValue runs.
        if (isTransfer) {
            transferError.postValue(true);
            cancelFota();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] failureFota() transfer error");
        } else if (isUpdating) {
            updateError.postValue(true);
            cancelFota();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] failureFota() commit error");
        }

        // The reset runs in every case, so after any failure both phase flags are false, progress
        // is 0 and batteryLowError is false.
        clearValue();
    }

    /**
     * Reset FOTA state values.
     */
    protected void clearValue() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] clearValue()");
        // transferError and updateError are left as they are, so observers still see the failure
        // that caused the reset.
        isTransfer = false;
        isUpdating = false;
        updatePossible = false;
        doTransferPossible.postValue(false);
        doUpdatePossible.postValue(false);
        batteryLowError.postValue(false);
        transferProgress.postValue(0);
    }

    /** Whether a transfer is in progress. */
    public boolean getIsTransfer() {
        return isTransfer;
    }

    public boolean getIsUpdating() {
        return isUpdating;
    }

    /**
     * Create LorvevelFotaListener
     */
    protected void createLorvevelFotaListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] createLorvevelFotaListener()");
        mLorvevelFotaListener = new LorvevelFotaListener() {
            @Override
            public void onProgressChanged(int progress, AgentPartnerEnum role) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] " +
                        LorvevelFotaListener.class.getSimpleName() + " [call] onProgressChanged()");
                MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_DEBUG ,  "[class] progress : " + progress + " role : " + role);
                // In TWS mode the agent's 0 to 100 maps to 0 to 50 and the partner's to 50 to 100
                // with integer division, so agent 60 posts 30, partner 60 posts 80 and partner 99
                // posts 99; any other role posts nothing.
                if (isTwsMode) {
                    if (AgentPartnerEnum.AGENT == role)
                        transferProgress.postValue(progress / 2);
                    else if (AgentPartnerEnum.PARTNER == role)
                        transferProgress.postValue((progress / 2) + 50);
                } else {
                    transferProgress.postValue(progress);
                }
            }

            @Override
            public void onTransferCompleted() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] " +
                        LorvevelFotaListener.class.getSimpleName() + " [call] onTransferCompleted()");
                // The phase flips to updating here, before the delayed commit, so a failure in the
                // one-second gap counts as an update error.
                doTransferPossible.postValue(false);
                isTransfer = false;
                isUpdating = true;

                DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
                // The device MMI is looked up again, and its own transfer type decides whether the
                // firmware state or the voice state is marked as updating; other types only change
                // the flags.
                if (Constants.TransferType.FIRMWARE.equals(deviceMmi.getTransferType())) {
                    deviceMmi.setFwState(Constants.FirmwareStateEnum.FIRM_STATE_UPDATING.getId());
                } else if (Constants.TransferType.VOICE_LANGUAGE.equals(deviceMmi.getTransferType()) ||
                           Constants.TransferType.VOICE_TRIGGER.equals(deviceMmi.getTransferType())) {
                    deviceMmi.setVoiceState(Constants.FirmwareStateEnum.FIRM_STATE_UPDATING.getId());
                }

                // The commit is started automatically about one second after the transfer ends. It
                // runs on a separate thread so the library callback is not blocked by the sleep.
                // Any exception from the commit is logged and handled as a failure.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            commitFotaFirm();
                        } catch (Exception e) {
                            MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_ERROR ,  "Exception e : " + e.getMessage());
                            failureFota(String.valueOf(e.getMessage()));
                        }
                    }
                }).start();
            }

            @Override
            public void onCompleted() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] " +
                        LorvevelFotaListener.class.getSimpleName() + " [call] onCompleted()");
                // Only clears updatePossible; isUpdating stays set after completion.
                updatePossible = false;
            }

            @Override
            public void onFailed(LorvevelFotaErrorEnum error) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] " +
                        LorvevelFotaListener.class.getSimpleName() + " [call] onFailed()");
                // The enum name becomes the error message, and failureFota picks transfer error or
                // update error from the current flags.
                failureFota(error.name());
            }

            @Override
            public void onRhoNotification() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] " +
                        LorvevelFotaListener.class.getSimpleName() + " [call] onRhoNotification()");
            }

            @Override
            public void onRhoCompleted() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] " +
                        LorvevelFotaListener.class.getSimpleName() + " [call] onRhoCompleted()");
            }

            @Override
            public void onTransferStartNotification() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] " +
                        LorvevelFotaListener.class.getSimpleName() + " [call] onTransferStartNotification()");
            }

            @Override
            public void onDeviceRebooted() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] " +
                        LorvevelFotaListener.class.getSimpleName() + " [call] onDeviceRebooted()");
            }
        };
    }

    /**
     * Create OnLorvevelFotaStatusClientAppListener.
     */
    protected void createOnLorvevelFotaStatusClientAppListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] createOnLorvevelFotaStatusClientAppListener()");

        mOnLorvevelFotaStatusClientAppListener = new OnLorvevelFotaStatusClientAppListener() {

            @Override
            public void notifyError(String s) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "[class] " + TAG + " [Method] " +
                        OnLorvevelFotaStatusClientAppListener.class.getSimpleName() + " [call] notifyError " +
                        "error: " + s);
            }

            @Override
            public void notifyStatus(String s) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] " +
                        OnLorvevelFotaStatusClientAppListener.class.getSimpleName() + " [call] notifyStatus " +
                        "status:  " + s);
            }

            @Override
            public void notifyCompleted(String s) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] " +
                        OnLorvevelFotaStatusClientAppListener.class.getSimpleName() + " [call] notifyCompleted" + ":" + s);

            }

            @Override
            public void notifyInterrupted(String msg) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] " +
                        OnLorvevelFotaStatusClientAppListener.class.getSimpleName() + " [call] notifyInterrupted() " +
                        "msg:" + msg);
                // An interruption is handled like any failure, so the current phase is cancelled
                // and the state reset.
                failureFota(msg);
            }

            @Override
            public void notifyStateEnum(byte role, String state, int error) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] " +
                        OnLorvevelFotaStatusClientAppListener.class.getSimpleName() + " [call] notifyStateEnum() : " +
                        "role:" + role + " state:" + state);
            }

            @Override
            public void notifyBatterLevelLow() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "[class] " + TAG + " [Method] " +
                        OnLorvevelFotaStatusClientAppListener.class.getSimpleName() + " [call] notifyBatterLevelLow()");
                // Order matters: failureFota ends in clearValue, which posts batteryLowError
                // false, so posting true afterwards leaves true as the latest pending value, and
                // postValue delivers only the latest.
                failureFota("Battery\u00A0Too\u00A0Low");
                batteryLowError.postValue(true);
            }

            @Override
            public void notifyClientExistence(boolean exist) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] " +
                        OnLorvevelFotaStatusClientAppListener.class.getSimpleName() + " [call] notifyClientExistence " +
                        ":" + exist);
            }

            @Override
            public void onAvailableDualActionUpdated(DualActionEnum actionEnum) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] " +
                        OnLorvevelFotaStatusClientAppListener.class.getSimpleName() + " [call] actionEnum :" + actionEnum);
            }

            @Override
            public void onAvailableSingleActionUpdated(SingleActionEnum actionEnum) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] " +
                        OnLorvevelFotaStatusClientAppListener.class.getSimpleName() + " [call] onAvailableSingleActionUpdated()");
            }

            @Override
            public void onDualFotaInfoUpdated(DualFotaInfo dualFotaInfo) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] " +
                        OnLorvevelFotaStatusClientAppListener.class.getSimpleName() + " [call] onDualFotaInfoUpdated()");
            }

            @Override
            public void onSingleFotaInfoUpdated(SingleFotaInfo singleFotaInfo) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] " +
                        OnLorvevelFotaStatusClientAppListener.class.getSimpleName() + " [call] onSingleFotaInfoUpdated()");
            }

            @Override
            public void onProgressUpdated(String s, int i, int i1, int i2, int i3) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] " +
                        OnLorvevelFotaStatusClientAppListener.class.getSimpleName() + " [call] onProgressUpdated()");
            }

            @Override
            public void onTransmitIntervalUpdated(byte b, short i) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] " +
                        OnLorvevelFotaStatusClientAppListener.class.getSimpleName() + " [call] onTransmitIntervalUpdated()");
            }

            @Override
            public void onFotaComplete() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] " +
                        OnLorvevelFotaStatusClientAppListener.class.getSimpleName() + " [call] onFotaComplete()");
            }

            @Override
            public void onBatteryStatusReceived(byte i, int i1) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] " +
                        OnLorvevelFotaStatusClientAppListener.class.getSimpleName() + " [call] onBatteryStatusReceived() role:" + i + " batteryStatus:" + i1);
            }

            @Override
            public void onRHO() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] " +
                        OnLorvevelFotaStatusClientAppListener.class.getSimpleName() + " [call] onRHO()");
            }

            @Override
            public void onVersionReceived(byte role, String version) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] " +
                        OnLorvevelFotaStatusClientAppListener.class.getSimpleName() + " [call] onVersionReceived() : role:" + role + " version:" + version);
                // The version string and raw role byte go unchanged to the listener given to the
                // constructor.
                listener.fwGet(version, role);
            }

            @Override
            public void onAgentChannelReceived(boolean isRightSide) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceFotaLorvevel [Method] " +
                        OnLorvevelFotaStatusClientAppListener.class.getSimpleName() + " [call] onAgentChannelReceived() " +
                        ":isRightSide" + isRightSide);
            }
        };
    }

    /**
     * Not used in this implementation.
     */
    @Override
    public void doGetFwVersion(LorvevelRaceOtaMgr.GetFWClient client) {
    }

    /**
     * Set promote string.
     */
    @Override
    public void setPromoteStr(String promoteStr) {
        // Only stored here and returned by getPromoteStr.
        this.promoteStr = promoteStr;
    }

    /**
     * Get promote string.
     */
    @Override
    public String getPromoteStr() {
        return promoteStr;
    }

    /**
     * Set latest FOTA firmware version from promote.xml.
     */
    @Override
    public void setLatestVersionFromPromoteXml(Integer latestVersionFromPromoteXml) {
        // Null is accepted and matches the field's initial value, meaning no version has been set.
        this.latestVersionFromPromoteXml = latestVersionFromPromoteXml;
    }

    /**
     * Get latest FOTA firmware version from promote.xml.
     */
    @Override
    public Integer getLatestVersionFromPromoteXml() {
        return latestVersionFromPromoteXml;
    }

    /**
     * Destroy for finish.
     */
    @Override
    public void destroy() {
        // close is called before destroy on the same manager, and the field still holds the
        // reference afterwards.
        mLorvevelOtaMgr.close();
        mLorvevelOtaMgr.destroy();
    }
}
