/*
 * Drives a single-device firmware or voice-data transfer through the library's OTA manager and
 * turns the library's callbacks into the shared FOTA state. sendFotaFirm resolves the bin file
 * from the connected device's model, points mLorvevelOtaMgr at it and starts it, and fotaInfo asks
 * the manager for single-device FOTA info. The two listeners built here are where results come
 * back: transfer progress, completion, failure and battery errors are posted to the inherited
 * flags. After transfer completion, a worker thread waits one second and then commits the
 * firmware. Failure paths all end in failureFota.
 */
package com.zennolor.audioconnect.lorvevel.data;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libfota1568.fota.LorvevelFotaErrorEnum;
import com.lorvevel.libfota1568.fota.LorvevelFotaListener;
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

/**
 * Single-device FOTA variant. It builds the two library listeners. The transfer state it uses
 * (mFilePath, isTransfer, mLorvevelOtaMgr, the LiveData flags) is inherited from DeviceFotaLorvevel2.
 */
public class DeviceSingleFotaLorvevel2 extends DeviceFotaLorvevel2{
    private static final String TAG = "DeviceSingleFotaAiroha2";
    /**
     * Package-private; linker, param and listener go straight to the base class, and that listener
     * is later called from onVersionReceived with each version string the library reports.
     */
    DeviceSingleFotaLorvevel2(LorvevelLinker linker, LinkParam param, DeviceMmiLorvevel2.FwVersionGetListener listener){
        super(linker, param, listener);
    }


    /**
     * to make & start OTA target file
     *
     * @param transferId     転送対象のID（ファームウェアではモデルID）
     * @param transfer  目的転送情報
     * @param isTwsMode TWSモードかどうか（ここでは未使用）
     * @param isSingleFotaInternalBinary 内蔵バイナリを使うかどうか（ここでは未使用）
     */
    @Override
    public void sendFotaFirm(DeviceMmiConstants transferId, Constants.TransferType transfer, boolean isTwsMode, boolean isSingleFotaInternalBinary){

        // Without a connected device and a known model there is nothing to name the bin file
        // after, so the method returns before any transfer state is touched.
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if(deviceMmi == null || deviceMmi.getModelId() == null){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceSingleFotaLorvevel2 [Method] sendFotaFirm(): deviceMmi or modelId was null.");
            return;
        }
        // The model read from the device is passed alongside the transferId argument; both feed the
        // bin name and the battery threshold.
        DeviceMmiConstants model = DeviceManager.getInstance().getDeviceMmi().getModelId().getValue();
        // The bin name uses transferId, transfer and the device's model, with null as the fourth
        // argument. The battery threshold uses only the model and the transfer type, with the
        // AgentTransfer threshold kind, so transferId does not affect it.
        String binName = Constants.getBinDownlodedName(transferId,transfer,model,null);
        int batteryThreshold = DeviceFotaConstants.getBatteryThresholdLib(model, transfer, DeviceFotaConstants.FotaBatteryThresholdType.AgentTransfer);

        // An empty name means no file applies: the method returns with mFilePath, isTransfer and
        // the manager unchanged, and the threshold computed above goes unused.
        if(binName.isEmpty()){
            return;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceSingleFotaLorvevel2 [Method] sendFotaFirm() binName:" + binName);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceSingleFotaLorvevel2 [Method] sendFotaFirm() batteryThreshold:" + batteryThreshold);

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceSingleFotaLorvevel2 [Method] sendFotaFirm()");
        // The target path is the app's files directory joined with binName, e.g. files directory
        // plus "/" plus the bin name. lorvevelFile just re-wraps that same directory, so no
        // subfolder is added.
        File dir = MyApplication.getAppContext().getFilesDir();
        File lorvevelFile = new File(dir.getAbsolutePath());
        String fileName = binName;
        mFilePath = new File(lorvevelFile, fileName).getAbsolutePath();
        // isTransfer is set before the manager starts, so it already reads true when the first
        // callbacks arrive; onTransferCompleted clears it.
        isTransfer = true;
        mLorvevelOtaMgr.setFilePath(mFilePath);
        // The threshold from above is handed to the manager here; in this class a too-low battery
        // surfaces through notifyBatterLevelLow.
        mLorvevelOtaMgr.start(batteryThreshold, false, false, false);

        // イニシャル値を格納
        doTransferPossible.postValue(false);

        // Stored after start; onTransferCompleted decides which state to mark from
        // deviceMmi.getTransferType(), not from this field.
        transferType = transfer;
    }

    /**
     * 外部使用用。FOTA情報の取得を行う。
     */
    @Override
    public void fotaInfo(){
        // イニシャル値を格納
        transferError.postValue(false);
        // Both error flags are cleared before the query, so a failure left from an earlier run is
        // not seen as a result of this one.
        updateError.postValue(false);

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceSingleFotaLorvevel2 [method] fotaInfo()");
        mLorvevelOtaMgr.querySingleFotaInfo();
    }

    @Override
    protected void createLorvevelFotaListener(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceFotaLorvevel2 [Method] createLorvevelFotaListener()");
        // The anonymous listener is kept in the inherited mLorvevelFotaListener field. Of its
        // callbacks, only progress, transfer completion, completion and failure change state; the
        // rest only log.
        mLorvevelFotaListener = new LorvevelFotaListener() {

            /**
             * ファーム転送進捗通知
             * @param step : 進捗(%)
             * @param partner 左右どちらか
             */
            @Override
            public void onProgressChanged(int step, AgentPartnerEnum partner){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceFotaLorvevel2 [Method] LorvevelFotaListener [call] onProgressChanged()");
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] progress : " + step + " role : " + partner );
                // Step is posted unchanged and the partner is only logged, so progress for either
                // side lands in the same transferProgress value.
                transferProgress.postValue(step);
            }

            /**
             * ファーム転送終了通知
             */
            @Override
            public void onTransferCompleted(){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceFotaLorvevel2 [Method] LorvevelFotaListener [call] onTransferCompleted()");
                // The order matters: transfer is marked finished and updating before the commit
                // thread starts, so the state is already consistent when commitFotaFirm runs.
                doTransferPossible.postValue(false);
                // 転送中状態をセットする
                isTransfer = false;
                isUpdating = true;

                // 転送種別に応じて更新中状態をセットする
                DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();

                // The constant is the receiver of equals, so a null transfer type matches no
                // branch; any type other than FIRMWARE, VOICE_LANGUAGE or VOICE_TRIGGER leaves
                // both states unchanged.
                if( Constants.TransferType.FIRMWARE.equals(deviceMmi.getTransferType())){
                    deviceMmi.setFwState(Constants.FirmwareStateEnum.FIRM_STATE_UPDATING.getId());
                } else if( Constants.TransferType.VOICE_LANGUAGE.equals(deviceMmi.getTransferType()) || Constants.TransferType.VOICE_TRIGGER.equals(deviceMmi.getTransferType())){
                    deviceMmi.setVoiceState(Constants.FirmwareStateEnum.FIRM_STATE_UPDATING.getId());
                }

                // The 1000 ms wait and the commit run on a new thread, which keeps the sleep off
                // the callback thread. Any exception, including interruption, is logged and
                // handled as a failure.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 1000ms(1秒)待つ
                            Thread.sleep(1000);
                            // 転送したファームを確定する
                            commitFotaFirm();
                        }catch (Exception e){
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"Exception e : " + e.getMessage());
                            // String.valueOf turns a null exception message into the text "null",
                            // so failureFota always receives a non-null reason.
                            failureFota(String.valueOf(e.getMessage()));
                        }
                    }
                });
                thread.start();

            }

            /**
             * ファームウェア更新完了通知
             */
            @Override
            public void onCompleted(){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceFotaLorvevel2 [Method] LorvevelFotaListener [call] onCompleted()");
                // Only updatePossible is cleared here; isUpdating keeps the true value set in
                // onTransferCompleted.
                updatePossible = false;
            }

            /**
             * 各種エラー(致命的なもの)
             * @param error 失敗理由
             */
            @Override
            public void onFailed(LorvevelFotaErrorEnum error){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceFotaLorvevel2 [Method] LorvevelFotaListener [call] onFailed()");
                // The enum constant's name becomes the failure reason text.
                failureFota(error.name());
            }

            /**
             * RHO通知
             */
            @Override
            public void onRhoNotification(){
                // The RHO, transfer-start and reboot notifications only log and change no state.
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceFotaLorvevel2 [Method] LorvevelFotaListener [call] onRhoNotification()");
            }

            /**
             * RHO終了通知
             */
            @Override
            public void onRhoCompleted(){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceFotaLorvevel2 [Method] LorvevelFotaListener [call] onRhoCompleted()");
            }

            /**
             * ファーム転送開始通知
             */
            @Override
            public void onTransferStartNotification(){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceFotaLorvevel2 [Method] LorvevelFotaListener [call] onTransferStartNotification()");
            }

            /**
             * 機器再起動完了通知
             */
            @Override
            public void onDeviceRebooted(){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceFotaLorvevel2 [Method] LorvevelFotaListener [call] onDeviceRebooted()");
            }
        };
    }

    @Override
    protected void createOnLorvevelFotaStatusClientAppListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceSingleFotaLorvevel2 [method]createOnLorvevelFotaStatusClientAppListener()");
        // The anonymous listener is kept in the inherited mOnLorvevelFotaStatusClientAppListener
        // field. Of its callbacks, only notifyInterrupted and notifyBatterLevelLow call
        // failureFota, and onVersionReceived forwards to the listener; all others only log.
        mOnLorvevelFotaStatusClientAppListener = new OnLorvevelFotaStatusClientAppListener() {

            /**
             * Error 通知
             * @param message 失敗理由
             */
            @Override
            public void notifyError(String message) {
                // Reported errors are logged only. A failure reaches failureFota through
                // notifyInterrupted, notifyBatterLevelLow or the other listener's onFailed.
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"[class] DeviceSingleFotaLorvevel2 [Method] notifyError error: " + message);
            }

            /**
             * 状態変化通知
             * @param message 状態
             */
            @Override
            public void notifyStatus(String message) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceSingleFotaLorvevel2 [Method] notifyStatus status:  " + message);
            }

            /**
             * FOTA 成功通知
             * @param message 成功を表す文字列
             */
            @Override
            public void notifyCompleted(String message) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceSingleFotaLorvevel2 [Method] notifyCompleted" + message);


            }

            /**
             * Fota 中断通知
             * @param message 中断理由
             */
            @Override
            public void notifyInterrupted(String message) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceSingleFotaLorvevel2 [Method] notifyInterrupted() msg:"+message);
                // The interruption message is passed on unchanged as the failure reason.
                failureFota(message);
            }

            /**
             * Fota各ステージにおける表示文字列の通知
             * @param role 対象機器
             * @param sateStr 状態
             * @param stateNum ステートコード
             */
            @Override
            public void notifyStateEnum(byte role, String sateStr, int stateNum) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "notifyStateEnum : role:"+role+" state:"+sateStr);
            }

            /**
             * Fota実行時のバッテリー残量不足通知
             */

            @Override
            public void notifyBatterLevelLow() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"[class] DeviceSingleFotaLorvevel2 [Method] notifyBatterLevelLow()");
                failureFota("Battery\u00A0Too\u00A0Low");
                batteryLowError.postValue(true);
            }

            /**
             * Fota実行時のデータ転送開始準備の通知
             * @param isReady 準備状態
             */
            @Override
            public void notifyClientExistence(boolean isReady) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceSingleFotaLorvevel2 [Method] notifyClientExistence :" +isReady);
            }

            /**
             * DualFOTAStatus通知
             * @param action ステータス
             */
            @Override
            public void onAvailableDualActionUpdated(DualActionEnum action){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceSingleFotaLorvevel2 [Method] onAvailableDualActionUpdated()");
            }

            /**
             * SingleFOTAStatus通知
             * @param action ステータス
             */
            @Override
            public void onAvailableSingleActionUpdated(SingleActionEnum action){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceSingleFotaLorvevel2 [Method] onAvailableSingleActionUpdated()");
            }

            /**
             * FOTA情報の取得
             * @param dualFotaInfo (version、R or L)
             */
            @Override
            public void onDualFotaInfoUpdated(DualFotaInfo dualFotaInfo){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceSingleFotaLorvevel2 [Method] onDualFotaInfoUpdated()");
            }

            /**
             * FOTA情報の取得
             * @param singleFotaInfo (version)
             */
            @Override
            public void onSingleFotaInfoUpdated(SingleFotaInfo singleFotaInfo){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceSingleFotaLorvevel2 [Method] onSingleFotaInfoUpdated()");
            }

            /**
             * 進捗 取得
             * @param type 対象種別
             * @param stage 現在のステージ
             * @param stageTotal ステージ合計
             * @param task 現在のタスク
             * @param taskTotal タスク合計
             */
            @Override
            public void onProgressUpdated(String type, int stage, int stageTotal, int task, int taskTotal){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"current_stage" + type + "stage" + stage + "/" + stageTotal + " task" + task + "/" + taskTotal);
            }

            @Override
            public void onTransmitIntervalUpdated(byte data, short data2){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceSingleFotaLorvevel2 [Method] onTransmitIntervalUpdated()");
            }

            /**
             * FOTA完了
             */
            @Override
            public void onFotaComplete(){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceSingleFotaLorvevel2 [Method] onFotaComplete()");
            }

            @Override
            public void onBatteryStatusReceived(byte data, int data2){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceSingleFotaLorvevel2 [Method] onBatteryStatusReceived() role:"+ data +" batteryStatus:"+data2);
            }

            @Override
            public void onRHO(){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceSingleFotaLorvevel2 [Method] onRHO()");
            }

            @Override
            public void onVersionReceived(byte role, String versionStr) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceSingleFotaLorvevel2 [Method] onVersionReceived() : role:" + role + " version:" + versionStr);
                // Argument order is version string first, then role, the reverse of this
                // callback's parameters.
                listener.fwGet(versionStr, role);
            }

            @Override
            public void onAgentChannelReceived(boolean b) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceSingleFotaLorvevel2 [Method] onAgentChannelReceived :isRightSide" + b);
            }
        };
    }
}
