package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;
import com.lorvevel.liblinker.LorvevelLinker;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libpeq.LorvevelPeqMgr;
import com.lorvevel.libpeq.constant.Rate;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.Constants.FirmwareStateEnum;
import com.zennolor.audioconnect.data.Constants.HeadPhoneType;
import com.zennolor.audioconnect.data.Constants.TransferType;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DataAcquisitionManager;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * オーディオ機器MMIクラスです。
 */
public class DeviceMmiLorvevel2 implements DeviceMmi {

    protected String edrAddress = "";
    protected DeviceFota deviceFota;

    protected boolean isSingleFotaInternalBinary;
    /**
     * Decides which of fwLeftVersion and fwRightVersion receives the agent's reply in the non-OVH
     * listener.
     */
    protected boolean agentIsRight = false;
    protected boolean partnerIsExist = false;
    protected String mBdAddress = "";
    /**
     * Holds a copy of the last gains that passed the range check. Gains rejected by the check
     * never replace it.
     */
    protected float[] lastUpdateGains;
    protected SppLinkParam mSppLinkParam;
    protected LorvevelLinker mLorvevelLinker;
    protected LorvevelMmiMgr mMmiMgr;
    protected LorvevelPeqMgr mPeqMgr;
    protected MutableLiveData<DeviceMmiConstants> modelId;
    protected DataUploadManager duManager;
    protected DataAcquisitionManager daManager;
    protected String fwLeftVersion;
    protected String fwRightVersion;
    protected DataStore dataStore;
    protected HeadPhoneType headPhoneType; // ヘッドホンの系統の種類
    protected FwVersionGetListener fwVersionGetListener;

    protected MutableLiveData<String> fwVersion;
    protected MutableLiveData<float[]> gains;
    protected MutableLiveData<Integer> voiceState;
    protected DeviceMmiConstants transferId;
    protected TransferType transferType;
    protected String deviceName;
    protected MutableLiveData<Integer> fwState;

    /**
     * side is 0x00 for the agent and anything else for the partner. The OVH listener ignores it.
     */
    public interface FwVersionGetListener {
        void fwGet(String fwVersion, byte side);
    }

    /**
     * int型のsampleRateからRateEnumに変換して返す
     * @param sampleRate int サンプリングレート
     * @return Rate
     */
    Rate getEqSampleRate(int sampleRate ){
        // Rates outside the seven listed cases return null.
        Rate rate = null;
        switch (sampleRate){
            case 8000:
                rate = Rate.R8;
                break;
            case 16000:
                rate = Rate.R16;
                break;
            case 32000:
                rate = Rate.R32;
                break;
            case 44100:
                rate = Rate.R441;
                break;
            case 48000:
                rate = Rate.R48;
                break;
            case 88200:
                rate = Rate.R882;
                break;
            case 96000:
                rate = Rate.R96;
                break;
        }
        return rate;
    }

    /**
     * 指定されたEQのゲインを更新します。
     * @param gains float[] インデックス順のEQゲイン配列
     * @return Integer 0:正常、-1:異常の場合
     */
    @Override
    public Integer setRealtimePeq(float[] gains) {
        // Returns -1 for an empty array or any gain outside ±10 dB, and in that case nothing is
        // sent to the PEQ manager.
        Integer ret = -1; // 異常時のリターン値(引数エラー)
        if (gains.length == 0) {
            return ret;
        }
        // 引数チェック
        for (float gain : gains) {
            double value = (double)gain;
            // Bounds are inclusive, so -10 and 10 are accepted. NaN fails both comparisons and so
            // is not rejected here.
            if (value < -10 || 10 < value) { // ±10db以外は引数チェックエラーとする
                return ret;
            }
        }
        // Only the four rates from 44.1 kHz to 96 kHz are registered, even though getEqSampleRate
        // also maps 8, 16 and 32 kHz.
        Map<Rate, Double> sampleRates = new HashMap<Rate, Double>(); // サンプリングレート配列を生成
        sampleRates.put(Rate.R441, 44100.0);
        sampleRates.put(Rate.R48, 48000.0);
        sampleRates.put(Rate.R882, 88200.0);
        sampleRates.put(Rate.R96, 96000.0);
        mPeqMgr.setSampleRates(sampleRates); // サンプリングレート設定

        // 取得したゲインを保存しておく
        lastUpdateGains = Arrays.copyOf(gains, gains.length);
        // リアルタイムでEQ更新を行う
        if (Constants.UnitVersion.VERSION3.getValue() <= Constants.getUnitVersion(deviceName).getValue()) {
            mPeqMgr.startRealtimeUpdate(genRealTimeUiData(gains, -6f));
        } else {
            mPeqMgr.startRealtimeUpdate(genRealTimeUiData(gains, -5f));
        }
        ret = 0; // 正常終了時のリターン値

        return ret;
    }

    @Override
    public MutableLiveData<String> getFwVersion() {
        return this.fwVersion;
    }
    @Override
    public MutableLiveData<Integer> getFwState() {
        return this.fwState;
    }

    /**
     * 機器の通知メッセージ表示用のフラグの状態を設定します。
     * @param state Integer 機器表示用のファームウェア状態
     * @return int 0:正常、-1:異常時
     */
    @Override
    public Integer setFwState(Integer state) {
        int ret = -1;
        MyLogger.getInstance().debugLog(20, "DeviceMmiLorvevel2 setFwState : bdAddress was " + this.mBdAddress);

        // 通知メッセージ表示用のフラグの状態を得る
        int oldState = dataStore.getFirmwareState(edrAddress);
        Constants.FirmwareStateEnum newState = Constants.getState(state); // 新しい状態のFwStateEnum取得
        // An unknown id leaves the LiveData and the stored flag unchanged, and no notification is
        // shown.
        if (newState == null) { // 取得失敗時はエラーを表示して終了
            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 setFwState : failed to get FirmwareStateEnum, state was " + state);
            return ret; // 異常終了時のリターン値
        } else { // 取得成功時は値を格納し、フラグを保存（更新）
            // fwState is posted and the store is keyed by edrAddress, while the log above prints
            // mBdAddress.
            this.fwState.postValue(state);
            dataStore.setFirmwareState(edrAddress, newState);
        }
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [method]setFwState() oldState is " + oldState + ", newState is " + state);
        showFwNotification(oldState, state);
        ret = 0; // 正常終了時のリターン値
        return ret;
    }

    @Override
    public Integer findMe(DeviceMmiConstants blinkMode, DeviceMmiConstants ringMode, DeviceMmiConstants deviceSelect) {
        Integer ret = -1;

        // 引数チェック
        if (blinkMode != DeviceMmiConstants.FIND_ME_BLINK_OFF && blinkMode != DeviceMmiConstants.FIND_ME_BLINK_ON) {
            return ret;
        }
        if (ringMode != DeviceMmiConstants.FIND_ME_RING_OFF && ringMode != DeviceMmiConstants.FIND_ME_RING_ON) {
            return ret;
        }
        if (deviceSelect != DeviceMmiConstants.FIND_ME_AGENT && deviceSelect != DeviceMmiConstants.FIND_ME_PARTNER &&
                deviceSelect != DeviceMmiConstants.FIND_ME_BOTH) {
            return ret;
        }

        // 引数をエアロハライブラリ形式に変換
        byte blinkVal = (byte) (blinkMode.getInt() & 0xFF);
        byte ringVal = (byte) (ringMode.getInt() & 0xFF);
        byte deviceVal = (byte) (deviceSelect.getInt() & 0xFF);

        // Find Me要求
        mMmiMgr.findMe(blinkVal, ringVal, deviceVal);

        ret = 0;
        return ret;
    }

    @Override
    public boolean isPartnerExist() {
        return partnerIsExist;
    }

    /**
     * Requires createDeviceFota to have built deviceFota first. Otherwise this dereferences null.
     */
    @Override
    public MutableLiveData<Boolean> isLowBattery() {
        return deviceFota.isLowBattery();
    }

    @Override
    public MutableLiveData<float[]> getPeqGain(DeviceMmiConstants filterType) {
        return gains;
    }

    @Override
    public void fotaDoTransfer(boolean isForce) {
        if (deviceFota != null) {
            // The state is set before the transfer starts, so observers already see TRANSFERRING
            // when sendFotaFirm runs. When transferType is NONE, no state is set, but the transfer
            // is still sent.
            if (TransferType.FIRMWARE.equals(transferType)) {
                setFwState(FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId());
            } else if (TransferType.VOICE_LANGUAGE.equals(transferType) ||
                    TransferType.VOICE_TRIGGER.equals(transferType)) {
                setVoiceState(FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId());
            }
            deviceFota.sendFotaFirm(transferId, transferType, isForce, isSingleFotaInternalBinary);
        }
    }

    @Override
    public void fotaDoUpdate() {
        if (deviceFota != null) {
            // Both voice types use voiceState, and firmware uses fwState. When transferType is
            // NONE, only the commit runs.
            if (TransferType.FIRMWARE.equals(transferType)) {
                setFwState(FirmwareStateEnum.FIRM_STATE_UPDATING.getId());
            }else if (TransferType.VOICE_LANGUAGE.equals(transferType)) {
                setVoiceState(FirmwareStateEnum.FIRM_STATE_UPDATING.getId());
            }else if (TransferType.VOICE_TRIGGER.equals(transferType)) {
                setVoiceState(FirmwareStateEnum.FIRM_STATE_UPDATING.getId());
            }
            deviceFota.commitFotaFirm();
        }
    }

    /**
     * Same precondition: deviceFota must already exist.
     */
    @Override
    public MutableLiveData<Boolean> getdoTransferPossible() {
        return deviceFota.getDoTransferPossible();
    }

    @Override
    public MutableLiveData<Boolean> getdoUpdatePossible() {
        return deviceFota.getDoUpdatePossible();
    }

    @Override
    public String getLeftFwVersion() { return fwLeftVersion; }

    @Override
    public String getRightFwVersion() { return fwRightVersion;}

    @Override
    public void createDeviceFota() {
        // Builds deviceFota at most once per instance. A later call keeps the existing one, even
        // if headPhoneType has changed since.
        if (deviceFota == null) {
            // Without a linker, nothing is built and deviceFota stays null. The getters that
            // dereference it must not be called in that state.
            if (mLorvevelLinker != null) {
                // OVH uses the single-device FOTA class with a listener that ignores side. Other
                // types use the dual-device class with left/right routing.
                if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) { // ヘッドホン系統がOVH
                    fwVersionGetListener = new FwVersionGetListener() {
                        @Override
                        public void fwGet(String fwVersion, byte side) {
                            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] fwGet() :");
                            // Replies shorter than five characters are dropped before any field,
                            // LiveData or manager flag is touched.
                            final int requiedFwStangLength = 5;
                            int fwStringLength = fwVersion.length();
                            if (fwStringLength < requiedFwStangLength) {
                                MyLogger.getInstance().debugLog(40,
                                        "DeviceMmiLorvevel2 FwVersionGetListener fwGet execute, but firmware String length need "
                                                + requiedFwStangLength + ". Firmware String got From Headphone was :" + fwVersion +
                                                " this String length was :" + fwStringLength);
                                return;
                            }
                            // OVHの場合はsideに関わらずLeftに格納する
                            fwLeftVersion = fwVersion;
                            DeviceMmiLorvevel2.this.fwVersion.postValue(fwVersion);
                            // 受信したバージョン情報を保存済みFOTAバイナリのバージョンと比較
                            if (DeviceFotaConstants.isGetFwVersionHigherSavedBinaryFwVersion(fwVersion, modelId)) {
                                setFwState(FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                            }

                            // When the state reads as latest, the saved binary for this model is
                            // offered for deletion.
                            if (Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId().equals(getFwState().getValue())) {
                                DeviceManager.getInstance().checkDeleteBin(modelId.getValue());
                            }

                            // DU/DAに受信したことを通知
                            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.DeviceVersion);
                            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.FIRMWARE_VERSION);
                            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.FIRMWARE_VERSION);

                            startGetFwUpdatePromote();
                            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] fwGet(): transferType = " + transferType);
                            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] fwGet(): fwState = " + fwState.getValue());
                            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] fwGet(): voiceState = " + voiceState.getValue());
                            // The version check through DeviceManager is skipped while a firmware
                            // or voice transfer matching the current transferType is in the
                            // transferring state.
                            if (!isFotaTransferring()) { // DeviceFotaでFOTA中でなければ以下の処理を行う
                                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] fwGet(): try confirmLorvevelFwVersion.");
                                DeviceManager.getInstance().confirmLorvevelFwVersion(
                                        mBdAddress, fwVersion, false, modelId.getValue(), false);
                            }
                        }
                        // Counts as transferring only when the state LiveData for the current
                        // transferType holds FIRM_STATE_TRANSFERRING. Firmware uses fwState, and
                        // both voice types use voiceState.
                        private boolean isFotaTransferring() {
                            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 FwVersionGetListener isFotaTransferring():");
                            if (!TransferType.NONE.equals(transferType)) {
                                if (TransferType.FIRMWARE.equals(transferType) &&
                                        FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(fwState.getValue())) {
                                    MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 FwVersionGetListener isFotaTransferring(): firmware transferring, return true.");
                                    return true;
                                } else if (TransferType.VOICE_LANGUAGE.equals(transferType) &&
                                        FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(voiceState.getValue())) {
                                    MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 FwVersionGetListener isFotaTransferring(): voice language transferring, return true.");
                                    return true;
                                } else if (TransferType.VOICE_TRIGGER.equals(transferType) &&
                                        FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(voiceState.getValue())) {
                                    MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 FwVersionGetListener isFotaTransferring(): voice trigger transferring, return true.");
                                    return true;
                                }
                            }
                            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 FwVersionGetListener isFotaTransferring(): return false.");
                            return false;
                        }
                    };
                    deviceFota = new DeviceSingleFotaLorvevel2(mLorvevelLinker, mSppLinkParam, fwVersionGetListener);
                } else { // ヘッドホン系統がOVH以外
                    fwVersionGetListener = new FwVersionGetListener() {
                        @Override
                        public void fwGet(String fwVersion, byte side) {
                            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] fwGet() :");
                            final int requiedFwStangLength = 5;
                            int fwStringLength = fwVersion.length();
                            if (fwStringLength < requiedFwStangLength) {
                                MyLogger.getInstance().debugLog(40,
                                        "DeviceMmiLorvevel2 FwVersionGetListener fwGet execute, but firmware String length need "
                                                +requiedFwStangLength + ". Firmware String got From Headphone was :" + fwVersion +
                                                " this String length was :" + fwStringLength);
                                return;
                            }
                            // Side 0x00 is the agent's side, so it goes to the right slot when the
                            // agent is right. Any other side value is the partner's and goes to
                            // the opposite slot.
                            if (side == 0x00) { //side=Leftの場合
                                if (agentIsRight) { // Agentがrightの場合
                                    fwRightVersion = fwVersion;
                                } else { // Agentがleftの場合
                                    fwLeftVersion = fwVersion;
                                }
                            } else { //side=Rightの場合
                                if (agentIsRight) { // Agentがrightの場合
                                    fwLeftVersion = fwVersion;
                                } else { // Agentがleftの場合
                                    fwRightVersion = fwVersion;
                                }
                            }
                            //version変更
                            if (null == DeviceMmiLorvevel2.this.fwVersion.getValue() || "".equals(DeviceMmiLorvevel2.this.fwVersion.getValue())) {
                                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] fwGet() : version:" + fwVersion);
                                DeviceMmiLorvevel2.this.fwVersion.postValue(fwVersion);
                                // 受信したバージョン情報を保存済みFOTAバイナリのバージョンと比較
                                if (DeviceFotaConstants.isGetFwVersionHigherSavedBinaryFwVersion(fwVersion, modelId)) {
                                    setFwState(FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                                }
                                // When a partner exists, a second reply is expected and update
                                // promotion waits for the comparison branch. With no partner this
                                // is the only reply, so promotion starts here.
                                if (!isPartnerExist()) {
                                    startGetFwUpdatePromote();
                                }
                            } else {
                                // Later replies are compared with the version already published,
                                // and the published value ends up as the lower of the two. For
                                // example, if the stored value parses to 120 and the new one to
                                // 110, 110 is posted; if the new one parses to 130, 120 stays.
                                int currentVersion = DeviceFotaConstants.parseVersionStringToInt(DeviceMmiLorvevel2.this.fwVersion.getValue());
                                int obtainedVersion = DeviceFotaConstants.parseVersionStringToInt(fwVersion);
                                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] fwGet() : currentVersion:" + currentVersion + "  obtainedVersion:" + obtainedVersion);
                                if (currentVersion > obtainedVersion) {
                                    MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] fwGet() : change the version, first getFw > the later getFw.");
                                    DeviceMmiLorvevel2.this.fwVersion.postValue(fwVersion);
                                } else if (currentVersion < obtainedVersion) {
                                    MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] fwGet() : change the version, first getFw < the later getFw.");
                                    DeviceMmiLorvevel2.this.fwVersion.postValue(DeviceMmiLorvevel2.this.fwVersion.getValue());
                                    // The parameter is replaced with the lower stored version, so
                                    // the saved-binary comparison and confirmLorvevelFwVersion below
                                    // use the older of the two earbud versions.
                                    fwVersion = DeviceMmiLorvevel2.this.fwVersion.getValue();
                                } else {
                                    DeviceMmiLorvevel2.this.fwVersion.postValue(fwVersion);
                                    MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] fwGet(): fwVersion match");
                                    // 最新状態であれば保存済みバイナリを削除する
                                    if (Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId().equals(getFwState().getValue())) {
                                        DeviceManager.getInstance().checkDeleteBin(modelId.getValue());
                                    }
                                }
                                // 受信したバージョン情報を保存済みFOTAバイナリのバージョンと比較
                                if (DeviceFotaConstants.isGetFwVersionHigherSavedBinaryFwVersion(fwVersion, modelId)) {
                                    setFwState(FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                                }

                                startGetFwUpdatePromote();
                                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] fwGet(): transferType = " + transferType);
                                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] fwGet(): fwState = " + fwState.getValue());
                                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] fwGet(): voiceState = " + voiceState.getValue());
                                if (!isFotaTransferring()) { // DeviceFotaでFOTA中でなければ以下の処理を行う
                                    MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] fwGet(): try confirmLorvevelFwVersion.");
                                    DeviceManager.getInstance().confirmLorvevelFwVersion(
                                            mBdAddress, fwVersion, false, modelId.getValue(), false);
                                }
                            }

                            // DU/DAに受信したことを通知
                            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.DeviceVersion);
                            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.FIRMWARE_VERSION);
                            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.FIRMWARE_VERSION);
                        }
                        private boolean isFotaTransferring() {
                            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 FwVersionGetListener isFotaTransferring():");
                            if (!TransferType.NONE.equals(transferType)) {
                                if (TransferType.FIRMWARE.equals(transferType) &&
                                        FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(fwState.getValue())) {
                                    MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 FwVersionGetListener isFotaTransferring(): firmware transferring, return true.");
                                    return true;
                                } else if (TransferType.VOICE_LANGUAGE.equals(transferType) &&
                                        FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(voiceState.getValue())){
                                    MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 FwVersionGetListener isFotaTransferring(): voice language transferring, return true.");
                                    return true;
                                } else if (TransferType.VOICE_TRIGGER.equals(transferType) &&
                                FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(voiceState.getValue())){
                                    MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 FwVersionGetListener isFotaTransferring(): voice trigger transferring, return true.");
                                    return true;
                                }
                            }
                            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 FwVersionGetListener isFotaTransferring(): return false.");
                            return false;
                        }
                    };
                    deviceFota = new DeviceFotaLorvevel2(mLorvevelLinker, mSppLinkParam, fwVersionGetListener);
                }
            } else {
                MyLogger.getInstance().debugLog(30, "[class] DeviceMmiLorvevel2 [Method] fwGet(): LorvevelLink was null, so could not create DeviceFotaLorvevel.");
            }
        } else {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] fwGet(): DeviceFotaLorvevel was not null, so did not create new DeviceFotaLorvevel.");
        }
    }

    /**
     * Same precondition: deviceFota must already exist.
     */
    @Override
    public MutableLiveData<Boolean> getTransferError() {
        return deviceFota.getTransferError();
    }

    @Override
    public MutableLiveData<Boolean> getUpdateError() {
        return deviceFota.getUpdateError();
    }
}
