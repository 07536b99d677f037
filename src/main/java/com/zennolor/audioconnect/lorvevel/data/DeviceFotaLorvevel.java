/*
 * Drives a two-earbud firmware or voice-data transfer and commit through LorvevelRaceOtaMgr, and
 * turns the manager's callbacks into LiveData flags, a progress percentage and error signals for
 * observers. The constructor registers a response-timeout listener on the link and a status
 * listener on the manager, and most state changes then happen inside those callbacks. A run goes
 * fotaInfo, then sendFotaFirm once doTransferPossible turns true, a role switch started from
 * notifyCompleted, afterRoleswith (called from outside) for the second transfer, and finally
 * commitFotaFirm, started from notifyCompleted after a TwsCommit action has been offered. The
 * booleans isTransfer, isUpdating, doRoleSwitch and updatePossible are shared between the public
 * methods and the callbacks, and they decide which branch each callback takes. failureFota and
 * clearValue reset them.
 */
package com.zennolor.audioconnect.lorvevel.data;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.lorvevel.android.lib.fota.LorvevelRaceOtaMgr;
import com.lorvevel.android.lib.fota.OnLorvevelFotaStatusClientAppListener;
import com.lorvevel.android.lib.fota.actionEnum.DualActionEnum;
import com.lorvevel.android.lib.fota.actionEnum.SingleActionEnum;
import com.lorvevel.android.lib.fota.fotaInfo.DualFotaInfo;
import com.lorvevel.android.lib.fota.fotaInfo.SingleFotaInfo;
import com.lorvevel.android.lib.fota.fotaSetting.FotaDualSettings;
import com.lorvevel.android.lib.transport.LorvevelLink;
import com.lorvevel.android.lib.transport.PacketParser.OnLorvevelRespTimeoutListener;
import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.MyLogger;

import java.io.File;

/**
 * Runs a dual (agent and partner) FOTA through LorvevelRaceOtaMgr. It publishes transfer and commit
 * state as LiveData and is driven by the manager's listener callbacks.
 */
public class DeviceFotaLorvevel implements DeviceFota {
    /** タグ */
    protected static final String TAG = "DeviceFotaLorvevel";
    /** LorvevelOtaMgr */
    protected LorvevelRaceOtaMgr mLorvevelOtaMgr = null;
    /** OnLorvevelFotaStatusClientAppListener */
    protected OnLorvevelFotaStatusClientAppListener mAppListener;
    /** LorvevelLink */
    protected LorvevelLink mLorvevelLink = null;
    /** Twsファームウェアアップデート設定 */
    private FotaDualSettings mFotaDualSettings = new FotaDualSettings();
    /** 応答タイムアウトlistener */
    protected OnLorvevelRespTimeoutListener mOnLorvevelRespTimeoutListener;
    /** ファームウェア取得listener */
    protected DeviceMmiLorvevel.FwVersionGetListener listener = null;

    /** Context */
    protected Context mCtx = null;
    /**  mDualActionEnum */
    private DualActionEnum mDualActionEnum = null;
    /** 転送ファイルのパス */
    protected String mFilePath = null;

    /** 転送中 */
    protected boolean isTransfer = false;
    /** 更新中 */
    protected boolean isUpdating = false;
    /** ロールスイッチ */
    private boolean doRoleSwitch = false;
    /** 更新可否を判断するフラグ */
    protected boolean updatePossible = false;
    /** Airohaファームウェア再取得フラグ */
    private boolean isFwGetFirst = false;
    /**  APIのpromote.Xml取得結果からバイナリ名を生成するため保持 */
    private String promoteStr = null;
    /** APIのpromote.xml取得結果からファームウェアバージョン判断に使用する、最大のバージョンを保持しておく */
    private Integer latestVersionFromPromoteXml = null;

    /** データ転送可否を判定するフラグ */
    protected MutableLiveData<Boolean> doTransferPossible;
    /** アップデート実行できるか否か */
    protected MutableLiveData<Boolean> doUpdatePossible;
    /** バッテリー残量が足りない場合のエラー */
    protected MutableLiveData<Boolean> batteryLowError;
    /** アップデート中エラー */
    protected MutableLiveData<Boolean> updateError;
    /** 転送中エラー */
    protected MutableLiveData<Boolean> transferError;
    /** 転送進捗バー LiveData */
    protected MutableLiveData<Integer> transferProgress;
    /** ファームウェア update state */
    private MutableLiveData<Constants.FirmwareStateEnum> firmwareState;

    /**
     * コンストラクタ
     * @param lorvevelLink LorvevelLink
     * @param fwListener ファームウェア取得listener
     */
    public DeviceFotaLorvevel(LorvevelLink lorvevelLink, DeviceMmiLorvevel.FwVersionGetListener fwListener) {
        //各LiveDataの初期化
        mCtx = MyApplication.getAppContext();
        this.mLorvevelLink = lorvevelLink;
        // The manager is built on the same link that later receives the timeout listener, so both
        // listeners report on one connection.
        mLorvevelOtaMgr = new LorvevelRaceOtaMgr(mLorvevelLink);

        // Each LiveData starts at false or 0, so observers see a neutral state before the first
        // FOTA event. postValue hands the value to the main thread, so the constructor does not
        // have to run there.
        doTransferPossible = new MutableLiveData<>();
        doTransferPossible.postValue(false);
        doUpdatePossible = new MutableLiveData<>();
        doUpdatePossible.postValue(false);
        batteryLowError = new MutableLiveData<>();
        batteryLowError.postValue(false);
        updateError = new MutableLiveData<>();
        updateError.postValue(false);
        transferError = new MutableLiveData<>();
        transferError.postValue(false);
        transferProgress = new MutableLiveData<>();
        // 0 is the bottom of the 0–100 scale that onProgressUpdated fills: 1–50 for the first
        // transfer and 51–100 for the second.
        transferProgress.postValue(0);

        // This listener receives each firmware version reported through onVersionReceived,
        // together with its role byte.
        listener = fwListener;
        // Must run after mLorvevelLink and mLorvevelOtaMgr are assigned, because registration
        // dereferences both.
        setRegisterListener();

    }

    /**
     * リスナーの登録をする
     */
    protected void setRegisterListener() {
        // The timeout listener is created before it is registered on the link, and the status
        // listener is created before it is registered with the manager. Both are registered under
        // TAG.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] setRegisterListener()");
        createOnLorvevelRespTimeoutListener();

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] mLorvevelLink is null : "
                + (mLorvevelLink == null));
        mLorvevelLink.registerOnRespTimeoutListener(TAG, mOnLorvevelRespTimeoutListener);
        createOnLorvevelFotaStatusClientAppListener();

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] mAppListener is null : "
                + (mAppListener == null));

        mLorvevelOtaMgr.registerListener(TAG, mAppListener);
    }

    /**
     * Starts the first transfer of the dual FOTA. It returns without changing any state when no
     * device or model id is available, or when the generated binary name is empty. The binary is
     * looked up by name directly in the app's files directory, and the same path is passed for
     * both file arguments.
     */
    @Override
    public void sendFotaFirm(DeviceMmiConstants transferId,Constants.TransferType transferType,boolean isTwsMode,boolean isSingleFotaInternalBinary) {
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi == null || deviceMmi.getModelId() == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] sendFotaFirm(): deviceMmi or modelId was null.");
            return;
        }
        DeviceMmiConstants modelId = deviceMmi.getModelId().getValue();
        //bin名を生成
        String binName = Constants.getBinDownlodedName(transferId,transferType,modelId, null);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] sendFotaFirm() binName:"+binName);

        if (binName.isEmpty()) {
            return;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] sendFotaFirm() binName:" + binName);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] sendFotaFirm()");
        File filesDir = MyApplication.getAppContext().getFilesDir();
        File tmpDir = new File(filesDir.getAbsolutePath());
        File binFile = new File(tmpDir, binName);
        this.mFilePath = binFile.getAbsolutePath();
        // Setting isTransfer before the start call means callbacks arriving during the transfer
        // are treated as transfer events. failureFota then reports transferError,
        // onProgressUpdated publishes progress, and notifyCompleted arms the role switch.
        isTransfer = true;

        //FOTAアップデートの設定をする
        mFotaDualSettings.batteryThreshold = DeviceFotaConstants.getBatteryThresholdLib(modelId, transferType,DeviceFotaConstants.FotaBatteryThresholdType.AgentTransfer);
        mLorvevelOtaMgr.startDualFota(mFilePath, mFilePath, mFotaDualSettings);
        // doTransferPossible goes false right after the start, so observers no longer see the
        // transfer as startable.
        doTransferPossible.postValue(false);
    }

    /**
     * Clears both error flags before querying, so a new attempt does not show the previous
     * failure. clearValue leaves these two flags alone, so this is where they are reset.
     * doTransferPossible becomes true only in onAvailableDualActionUpdated.
     */
    @Override
    public void fotaInfo() {
        transferError.postValue(false);
        updateError.postValue(false);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [method] fotaInfo()");
        mLorvevelOtaMgr.queryDualFotaInfo();
    }

    @Override
    public void doGetFwVersion(LorvevelRaceOtaMgr.GetFWClient getFW) {
        mLorvevelOtaMgr.getFwVersion(getFW);
        isFwGetFirst = true;
    }

    /**
     * The getters return the LiveData fields themselves, so callers observe the same instances
     * this class posts to.
     */
    @Override
    public MutableLiveData<Boolean> getDoTransferPossible(){
        return doTransferPossible;
    }

    @Override
    public MutableLiveData<Boolean> getDoUpdatePossible(){
        return doUpdatePossible;
    }

    @Override
    public MutableLiveData<Integer> getTransferProgress(){
        return transferProgress;
    }

    @Override
    public MutableLiveData<Boolean> getTransferError(){
        return transferError;
    }

    @Override
    public MutableLiveData<Boolean> getUpdateError(){
        return updateError;
    }


    /**
     * Starts the commit on both earbuds. The model id stays null when no device is known, and it
     * is still passed on to look up the commit battery threshold. That threshold is set on the
     * manager before startTwsCommit is called.
     */
    @Override
    public void commitFotaFirm() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class]"+TAG+" [method]commitFotaFirm()");
        DeviceMmiConstants modelId = null;
        if (DeviceManager.getInstance().getDeviceMmi() != null && DeviceManager.getInstance().getDeviceMmi().getModelId() != null) {
            modelId = DeviceManager.getInstance().getDeviceMmi().getModelId().getValue();
        }
        int batteryThrd = DeviceFotaConstants.getBatteryThresholdLib(modelId, Constants.TransferType.FIRMWARE,DeviceFotaConstants.FotaBatteryThresholdType.Commit);
        mLorvevelOtaMgr.setmBatteryThrd(batteryThrd);
        mLorvevelOtaMgr.startTwsCommit();
        doTransferPossible.postValue(false);
        doUpdatePossible.postValue(false);
        // Turning isTransfer off and isUpdating on makes a later failureFota post updateError
        // instead of transferError. It also stops onProgressUpdated from publishing.
        isTransfer = false;
        isUpdating = true;
        DeviceManager.getInstance().setIsAfterFirmwareUpdate(true);

    }

    /**
     * Asks the manager to cancel the dual FOTA when the manager exists. No local flags or LiveData
     * are changed here.
     */
    @Override
    public void cancelFota(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class]"+TAG+" [method]cancelFota()");
        if ( mLorvevelOtaMgr != null ) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class]"+TAG+" [method]cancelFota(): LorvevelOtaMgr was not null.");
            mLorvevelOtaMgr.cancelDualFota();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class]"+TAG+" [method]cancelFota(): LorvevelOtaMgr was null.");
        }
    }

    /**
     * Starts the second transfer after the role switch. mDualActionEnum is cleared so that the
     * next StartFota action counts as new and raises doTransferPossible again. The
     * partner-transfer threshold replaces the one sendFotaFirm stored, and mFilePath is passed as
     * the first file with null as the second.
     */
    @Override
    public void afterRoleswith() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class]"+TAG+" [method]afterRoleswith()");
        mDualActionEnum = null;
        DeviceMmiConstants modelId = null;
        if (DeviceManager.getInstance().getDeviceMmi() != null && DeviceManager.getInstance().getDeviceMmi().getModelId() != null) {
            modelId = DeviceManager.getInstance().getDeviceMmi().getModelId().getValue();
        }
        mFotaDualSettings.batteryThreshold  = DeviceFotaConstants.getBatteryThresholdLib(modelId, Constants.TransferType.FIRMWARE,DeviceFotaConstants.FotaBatteryThresholdType.PartnerTransfer);
        mLorvevelOtaMgr.startDualFota(mFilePath, null, mFotaDualSettings);
        // Clearing doRoleSwitch while isTransfer stays true re-enables progress updates in
        // onProgressUpdated, which now map into the 51–100 band.
        doRoleSwitch = false;
     }

    /**
     * Reads true from a completion during a transfer until afterRoleswith or clearValue resets it.
     */
    @Override
    public boolean isDoRoleSwitch() {
        return doRoleSwitch;
    }

    @Override
    public MutableLiveData<Boolean> isLowBattery() {
        return batteryLowError;
    }

    /**
     * createOnLorvevelRespTimeoutListener
     */
    protected void createOnLorvevelRespTimeoutListener() {
        // The timeout listener reports through failureFota. A timeout therefore sets transferError
        // or updateError, depending on the current phase, and then resets the rest of the state.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " +TAG+ " [method]createOnLorvevelRespTimeoutListener()");
        mOnLorvevelRespTimeoutListener = new OnLorvevelRespTimeoutListener() {
            @Override
            public void OnRespTimeout() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " +TAG+ " [method]OnRespTimeout()");
                // FOTAの失敗を通知
                failureFota("Timeout");
            }
        };
    }

    /**
     * failureFota
     * @param errMsg エラーメッセージ
     */
    @Override
    public void failureFota(String errMsg){
        // Only one error flag is raised: transferError while isTransfer is true, otherwise
        // updateError while isUpdating is true. With neither flag set, only the reset happens. For
        // example, a timeout during commit (isTransfer false, isUpdating true) posts updateError
        // true, and clearValue then runs in every case.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] "+TAG+" [method] failureFota() err_msg : "+errMsg);
        if (this.isTransfer) {
            transferError.postValue(true);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] "+TAG+" [method] failureFota() transfer error");
        } else if (this.isUpdating) {
            updateError.postValue(true);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] "+TAG+" [method] failureFota() commit error");
        }
        clearValue();
    }

    /**
     * clearValue
     */
    protected void clearValue() {
        // Resets the phase flags, doTransferPossible, doUpdatePossible, batteryLowError and the
        // progress value to their starting values. transferError and updateError keep what was
        // posted, so the failure stays visible until fotaInfo clears them.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] "+TAG+" [method] clearValue()");
        isTransfer = false;
        isUpdating = false;
        doRoleSwitch = false;
        updatePossible = false;
        doTransferPossible.postValue(false);
        doUpdatePossible.postValue(false);
        batteryLowError.postValue(false);
        transferProgress.postValue(0);
    }

    /**
     * 終了処理
     */
    @Override
    public void destroy() {
    }

    /**
     * createOnLorvevelFotaStatusClientAppListener
     */
    protected void createOnLorvevelFotaStatusClientAppListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] "+TAG+" [method]createOnLorvevelFotaStatusClientAppListener()");
        mAppListener = new OnLorvevelFotaStatusClientAppListener() {

            /**
             * ロールスイッチの動作通知
             * @param status ステータス
             */
            @Override
            public void notifyStateEnum(byte role, String status) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "notifyStateEnum : role:" + role + " state:" + status);
            }

            /**
             * エラーの通知
             * @param errMsg エラーメッセージ
             */
            @Override
            public void notifyError(String errMsg) {
                // Any library error ends the run through failureFota, with the phase deciding
                // which error flag is posted.
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "[class] " + TAG + " [Method] " +
                        "notifyError error: " + errMsg);
                // FOTAの失敗を通知
                failureFota(errMsg);
            }

            /**
             * ステータスを通知
             * @param status ステータス
             */
            @Override
            public void notifyStatus(String status) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] notifyStatus status: " +
                        " " + status);
            }

            /**
             * 完了したことを通知
             * @param status ステータス
             */
            @Override
            public void notifyCompleted(String status) {
                // A completion seen while isTransfer is true arms doRoleSwitch, so the next
                // query-state completion performs the role switch instead of a commit. Only the
                // two status strings compared below change anything else.
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] notifyCompleted" + status);
                if(isTransfer){
                    doRoleSwitch = true;
                }
                // On query-state completion, an armed doRoleSwitch makes the manager perform the
                // role switch. Otherwise, if a TwsCommit action was offered earlier
                // (updatePossible), the commit starts. updatePossible is cleared first, so a
                // repeated completion cannot start a second commit.
                if (status.equals("Completed:FotaStage_00_TwsQueryState")) {
                    // An exception from the role switch is logged and reported as a FOTA failure,
                    // which also clears doRoleSwitch.
                    if (doRoleSwitch) {
                        try {
                            // ロールスイッチを実行
                            mLorvevelOtaMgr.doRoleSwitch();
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "doRoleSwitch");
                        }catch(Exception e){
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, e.getMessage());
                            failureFota(e.getMessage());
                        }

                    } else if (updatePossible) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "updatePossible");
                        updatePossible = false;

                        // When no device is known, the state update is skipped but the commit
                        // still starts. The transfer type chooses between the firmware state and
                        // the voice state, and other types set neither.
                        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
                        if (deviceMmi == null) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceFotaLorvevel notifyCompleted: deviceMmi was null.");
                        } else {
                            if (Constants.TransferType.FIRMWARE.equals(deviceMmi.getTransferType())) {
                                deviceMmi.setFwState(Constants.FirmwareStateEnum.FIRM_STATE_UPDATING.getId());
                            } else if (Constants.TransferType.VOICE_LANGUAGE.equals(deviceMmi.getTransferType()) || Constants.TransferType.VOICE_TRIGGER.equals(deviceMmi.getTransferType())) {
                                deviceMmi.setVoiceState(Constants.FirmwareStateEnum.FIRM_STATE_UPDATING.getId());
                            }
                        }
                        commitFotaFirm();

                    }
                }else if (status.equals("Completed:FotaStageTwsCommit")) {
                    // Commit completion ends the updating phase, so a failure reported afterwards
                    // posts no error flag unless a transfer has started again.
                    isUpdating = false;
                }
            }

            /**
             * 中断されたことを通知
             * @param status ステータス
             */
            @Override
            public void notifyInterrupted(String status) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] notifyInterrupted() msg:" + status);
                // An interruption is handled the same way as an error.
                failureFota(status);
            }

            /**
             * バッテリー残量を通知
             */
            @Override
            public void notifyBatterLevelLow() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "[class] " + TAG + " [Method] notifyBatterLevelLow()");
                // failureFota runs first because its clearValue posts batteryLowError false.
                // Posting true afterwards makes true the last value observers receive.
                failureFota("Battery\u00a0Too\u00a0Low");
                batteryLowError.postValue(true);
            }

            /**
             * クライアントアプリケーションからの存在通知
             * @param isClientAppExist クライアントアプリケーションからの存在通知
             */
            @Override
            public void notifyClientExistence(boolean isClientAppExist) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] " +
                        "notifyClientExistence :" + isClientAppExist);
            }


            /**
             * DualActionEnumを更新したことを通知
             * @param action DualActionEnum 動作通知
             */
            @Override
            public void onAvailableDualActionUpdated(DualActionEnum action) {
                // StartFota raises doTransferPossible only when the previous action was something
                // else, so repeated StartFota notifications do not re-post it. For example, after
                // afterRoleswith resets mDualActionEnum to null, the next StartFota posts true
                // again.
                if (DualActionEnum.StartFota == action) {
                    if (mDualActionEnum != DualActionEnum.StartFota) {
                        doTransferPossible.postValue(true);
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] onAvailableDualActionUpdated() Executable fota transfer");

                    }
                }

                // TwsCommit ends the transfer phase, so progress publishing stops. updatePossible
                // lets the next query-state completion in notifyCompleted start the commit.
                if (DualActionEnum.TwsCommit == action) {
                    doTransferPossible.postValue(false);
                    isTransfer = false;
                    updatePossible = true;


                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] onAvailableDualActionUpdated() [Action Enum] DualActionEnum.TwsCommit " + "");

                }
                if (DualActionEnum.RoleSwitch == action) {
                }
                // The action is stored last, so the StartFota comparison above sees the previous
                // action rather than this one.
                mDualActionEnum = action;
            }

            /**
             * SingleActionEnumを更新したことを通知
             * @param action SingleActionEnum 動作通知
             */
            @Override
            public void onAvailableSingleActionUpdated(SingleActionEnum action) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] onAvailableSingleActionUpdated()");
            }

            /**
             * DualFotaInfoを更新したことを通知
             * @param dualFotaInfo DualFotaInfoの状態
             */
            @Override
            public void onDualFotaInfoUpdated(DualFotaInfo dualFotaInfo) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] onDualFotaInfoUpdated()");
            }

            /**
             * SingleFotaInfoを更新したことを通知
             * @param singleFotaInfo SingleFotaInfoの状態
             */
            @Override
            public void onSingleFotaInfoUpdated(SingleFotaInfo singleFotaInfo) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] onSingleFotaInfoUpdated()");
            }

            /**
             * 現在、実行している情報を通知
             * @param current_stage 何をやっているかの情報
             * @param stage_index 今、何番目にいるか
             * @param total_stages 合計何段階か
             * @param task_index ステージの中の何番目の工程にいるか
             * @param total_tasks ステージ内の合計段階数
             * @param status ステータス
             */
            @Override
            public void onProgressUpdated(String current_stage, int stage_index, int total_stages, int task_index, int total_tasks, int status) {
                // Progress is published only during a transfer and not while a role switch is
                // pending.
                if(isTransfer && doRoleSwitch == false) {
                    // クライアントに進捗を表示する
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "current_stage" + current_stage + "stage" + stage_index + "/" + total_stages + " task" + task_index + "/" + total_tasks);

                    // Maps the library's stage and task indexes onto 1–50. Stages 0–13 spread over
                    // 1–5: stage 0 gives 1, stage 6 gives 2 and stage 13 gives 5. Stage 14 adds up
                    // to 44 from its task ratio when it has at least 10 tasks; for example, task
                    // 50 of 100 gives 5 + 22 = 27, and fewer than 10 tasks keeps it at 5. Stages
                    // 15 and 16 give 49, and later stages give 50.
                    int valueProgress = 0;
                    if ( stage_index < 14) {
                        valueProgress = (int)(((float)stage_index)/13.0f * 4.0f) + 1;
                    } else if ( stage_index == 14 ) {
                        valueProgress = 5;
                        if ( total_tasks >= 10 ) {
                            valueProgress += (int)(((float)task_index)/(float) total_tasks * 44.0f);
                        }
                    } else if ( stage_index < 17) {
                        valueProgress = 49;
                    } else {
                        valueProgress = 50;
                    }

                    // LiveDataの値と同じ場合 更新しない
                    if ( transferProgress.getValue() == valueProgress ) {
                        return;
                    }

                    // A higher value moves the bar forward. A lower value is treated as part of
                    // the second transfer. If the bar is above 49, the value is shifted up by 50;
                    // for example, stage 0 of the second transfer (1) becomes 51. If the bar is at
                    // 49 or below, the lower value is dropped.
                    if ( valueProgress > transferProgress.getValue() ) {
                        transferProgress.postValue(valueProgress);
                    } else {
                        if (transferProgress.getValue() <= 49) return;
                            transferProgress.postValue(valueProgress + 50);
                    }
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] onProgressUpdated [value] zentai:"+String.valueOf(transferProgress.getValue())+"% ima"+valueProgress);
                }
            }

            /**
             * Audioのモデル名を通知
             * @param model_name  機種名
             */
            @Override
            public void onModelNameReceived(String model_name) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] onModelNameReceived() model_name:" + model_name);
            }

            /**
             * デバイスのバッテリー残量を通知
             * @param role RIGHT inEar/LEFT inEar/CASEを受け取る
             * @param battery_level 残量を0-100で受け取る
             */
            @Override
            public void onBatteryStatusReceived(byte role, int battery_level) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] onBatteryStatusReceived() role:" + role + " batteryStatus:" + battery_level);
            }

            /**
             * ファームウェアのバージョンを受け取る
             * @param role RIGHT inEar/LEFT inEar/CASEを受け取る
             * @param firmwareVer ファームウェアバージョン
             */
            @Override
            public void onVersionReceived(byte role, String firmwareVer) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] onVersionReceived() : " + "role:"+role+" version:"+ firmwareVer);

                // Each version is passed on with its role byte unchanged to the listener given to
                // the constructor.
                listener.fwGet(firmwareVer, role);
            }

            /**
             * ロールスイッチの役割を受け取る
             * @param channel RIGHT inEar/LEFT inEarを受け取る
             */
            @Override
            public void onAgentChannelReceived(boolean channel) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] " + TAG + " [Method] onAgentChannelReceived :" + "isRightSide" + channel);
            }

        };
    }

    /**
     * isTransfer is true from sendFotaFirm until a TwsCommit action, commitFotaFirm or clearValue.
     */
    @Override
    public boolean getIsTransfer(){
        return isTransfer;
    }

    /**
     * isUpdating is true from commitFotaFirm until the commit-completed status or clearValue.
     */
    @Override
    public boolean getIsUpdating(){
        return isUpdating;
    }

    /**
     * The promote values are held per instance between set and get calls, so a new instance starts
     * with null for both.
     */
    @Override
    public void setPromoteStr(String str) { promoteStr = str; }

    @Override
    public String getPromoteStr() { return promoteStr; }

    @Override
    public void setLatestVersionFromPromoteXml(Integer val) { latestVersionFromPromoteXml = val; }

    @Override
    public Integer getLatestVersionFromPromoteXml() { return latestVersionFromPromoteXml; }
 }
