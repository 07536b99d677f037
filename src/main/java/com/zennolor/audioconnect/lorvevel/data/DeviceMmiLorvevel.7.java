package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.FwUpdatePromoteManager;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Lorvevel implementation of DeviceMmi. Most features are reported unavailable (the has/is checks
 * return false), their getters return null and their requests only log. The firmware-update
 * promote flow and the LE Audio connection flag carry real state.
 */
public class DeviceMmiLorvevel implements DeviceMmi {

    /**
     * Every FOTA accessor below checks this for null and falls back instead of throwing. Promote
     * text falls back to "" and the version to 0, and the setters do nothing.
     */
    private DeviceFota deviceFotaLorvevel = null;

    private FwUpdatePromoteManager fwUpdatePromoteManager;
    private MutableLiveData<Integer> multiPointSetting;
    private MutableLiveData<Integer> noiseReduction;

    protected MutableLiveData<Integer> leAudioSetting;
    /**
     * Starts as "" rather than null, so the equals call in startGetFwUpdatePromote() cannot throw
     * on it.
     */
    private String bdAddress = "";
    /**
     * Boxed value. getLeAudioConnected() unboxes it to boolean, so passing null to
     * setLeAudioConnected() makes that getter throw.
     */
    protected Boolean isLeAudioConnected = false;
    private RealTimePeqResultListener realTimePeqResultListener;

    @Override
    public MutableLiveData<Integer> getMultiPointSetting() {
        return multiPointSetting;
    }

    @Override
    public MutableLiveData<Integer> getNoiseReduction() {
        return noiseReduction;
    }

    /**
     * データストア.
     */
    private DataStore dataStore = new DataStore(mContext);

    /**
     * ファームウェアアップデートの告知文言を取得する.
     * @return promoteStr 告知文言
     */
    @Override
    public String getPromoteString() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel getPromoteString: called.");
        // "" only when deviceFotaLorvevel is absent. Otherwise its value is returned as is, with no
        // empty-string substitute.
        String promoteStr ="";
        if(deviceFotaLorvevel != null){
            promoteStr = deviceFotaLorvevel.getPromoteStr();
        }else{
            MyLogger.getInstance().debugLog(30,"DeviceMmiLorvevel getPromoteString: called, but deviceFotaLorvevel was null.");
        }
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel getPromoteString: returned promoteStr was " + promoteStr);
        return promoteStr;
    }

    @Override
    public void setPromoteString(String promoteStr) {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel setPromoteString: called, argument was " + promoteStr);
        if(deviceFotaLorvevel != null){
            deviceFotaLorvevel.setPromoteStr(promoteStr);
        }else{
            MyLogger.getInstance().debugLog(30,"DeviceMmiLorvevel setPromoteString: called, but deviceFotaLorvevel was null.");
        }
    }

    /**
     * ファームウェアアップデートの告知文言のバージョン番号を取得する.
     * @return latestVersionFromPromoteXml 告知文言のバージョン番号
     */
    @Override
    public int getLatestVersionFromPromoteXml() {
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel getLatestVersionFromPromoteXml: called.");
        // 0 stands for "no version" when deviceFotaLorvevel is absent.
        int latestVersionFromPromoteXml = 0;
        if(deviceFotaLorvevel != null){
            latestVersionFromPromoteXml = deviceFotaLorvevel.getLatestVersionFromPromoteXml();
        }else{
            MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel getLatestVersionFromPromoteXml: called, but deviceFOtaLorvevel was null.");
        }
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel getLatestVersionFromPromoteXml: returned was " + latestVersionFromPromoteXml);
        return latestVersionFromPromoteXml;
    }

    /**
     * ファームウェアアップデートの告知文言のバージョン番号を保持する.
     * @param latestVersionFromPromoteXml 告知文言のバージョン番号
     */
    @Override
    public void setLatestVersionFromPromoteXml(Integer latestVersionFromPromoteXml) {
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel setLatestVersionFromPromoteXml: called.");
        if(deviceFotaLorvevel != null){
            deviceFotaLorvevel.setLatestVersionFromPromoteXml(latestVersionFromPromoteXml);
        }else{
            MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel setLatestVersionFromPromoteXml: called, but deviceFOtaLorvevel was null.");
        }
    }

    /**
     * ANC調整が可能かどうかを確認する.
     */
    @Override
    public boolean isAncCustomize() {
        // Always false here. The ANC adjust getter below returns null, so callers should not use
        // it for this device type.
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel isAncCustomize: returned false.");
        return false;
    }

    /**
     * ノイズキャンセルの調整を取得する.
     * @return 現在値のLiveData
     */
    @Override
    public MutableLiveData<Integer> getNoiseCancelingAdjust() {
        // Returns null, consistent with isAncCustomize() being false.
        MyLogger.getInstance().debugLog(40,"DeviceMmiLorvevel setNoiseCancelingAdjustToLib: this method was called by DeviceMmiAireoha, so returned null.");
        return null;
    }

    /**
     * ノイズキャンセルの調整をRepositoryLibに取得要求する.
     */
    @Override
    public void getNoiseCancelingAdjustToLib() {
        MyLogger.getInstance().debugLog(40,"DeviceMmiLorvevel getNoiseCancelingAdjustToLib: this method was called by DeviceMmiAireoha, so no action.");
    }

    /**
     * ノイズキャンセルの調整をRepositoryLibに設定要求する.
     * @param beforeValue 現在値
     * @param afterValue  変更値
     */
    @Override
    public void setNoiseCancelingAdjustToLib(DeviceMmiConstants beforeValue, DeviceMmiConstants afterValue) {
        MyLogger.getInstance().debugLog(40,"DeviceMmiLorvevel getNoiseReductionAdjust: this method was called by DeviceMmiAireoha, so no action.");
    }

    /**
     * 動画音声の遅延部の設定が可能かどうかを確認する.
     */
    @Override
    public boolean isMusicVideoBufferSettingAvailable() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel isMusicVideoBufferSettingAvailable: returned false.");
        // Always false. getMusicVideoBufferSetting() only returns the private field, which nothing
        // in this class assigns.
        return false;
    }

    /**
     * 動画音声の遅延部の設定状況を取得する.
     * @return 現在値のLiveData
     */
    private MutableLiveData<Integer> musicVideoBufferSetting;

    @Override
    public MutableLiveData<Integer> getMusicVideoBufferSetting() {
        return musicVideoBufferSetting;
    }

    /**
     * ソロモード再生中のLDAC設定が可能かどうかを確認する.
     */
    @Override
    public boolean isCoexistLDACandMultiAvailable() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel isCoexistLDACandMultiAvailable: returned false.");
        return false;
    }

    /**
     * 充電ケース側電池残量を取得する.
     * @return モデルのLiveData
     */
    @Override
    public MutableLiveData<Integer> getCradleBattery() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method] getCradleBattery(): Since it is a command from Unit 3, it does not pass originally.");
        return null;
    }

    /**
     * 充電ケースの正常性確認をRepositoryLibに要求する.
     */
    @Override
    public void requestInitializeToLib() {
        // No request is sent. A listener passed to setHeadphoneInitializeListener() is dropped, so
        // no initialize result is ever reported from this class.
        MyLogger.getInstance().debugLog(40,"DeviceMmiLorvevel requestInitializeToLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    /**
     * 正常性確認結果を取得するリスナーを設定する.
     */
    @Override
    public void setHeadphoneInitializeListener(DeviceMmi.HeadphoneInitializeListener headphoneInitializeListener) {
        // The listener is not stored, so it will never be called.
        MyLogger.getInstance().debugLog(40,"DeviceMmiLorvevel setHeadphoneInitializeListener: this method was called by DeviceMmiAireoha3, so no action.");
    }

    /**
     * 電源OFF要求の結果を取得する.
     */
    @Override
    public MutableLiveData<Boolean> getIsResponseTurnOffSuccess() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method] getIsResponseTurnOffSuccess(): Since it is a command from Unit 3, it does not pass originally.");
        return null;
    }

    /**
     * 充電ケース電源OFFを依頼する.
     */
    @Override
    public void requestToTurnOffTheHeadphone() {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method] requestToTurnOffTheHeadphone(): Since it is a command from Unit 3, it does not pass originally.");
    }

    /**
     * 装着検知設定をRepositoryLibに設定する.
     * @param inAdjust     インイヤー装着検知設定
     * @param leftInOut    左の装着状態
     * @param rightInOut   右の装着状態
     * @param isOutAdjust  アウトイヤー装着検知の有効無効
     */
    @Override
    public void setWearingDetection3Lib(DeviceMmiConstants inAdjust, DeviceMmiConstants leftInOut, DeviceMmiConstants rightInOut, DeviceMmiConstants isOutAdjust) {
        // No-op. None of the four wearing-detection values reaches the device.
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel setWearingDetection3Lib: this method was called by DeviceMmiAireoha, so no action.");
    }

    /**
     * 音声アシスタント設定をRepositoryLibに要求する.
     */
    @Override
    public void getVPSettingLib() {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel getVPSettingLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    /**
     * 音声アシスタント音量をRepositoryLibに設定要求する.
     * @param value 音声アシスタント音量
     */
    @Override
    public void setVPVolumeLib(int value) {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel setVPVolumeLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    /**
     * 音声アシスタント対象をRepositoryLibに設定要求する.
     * @param AssistantType  音声アシスタント対象
     */
    @Override
    public void setVPOutsideCtrlLib(DeviceMmiConstants AssistantType) {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel setVPOutsideCtrlLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    /**
     * 接続時の音声アシスタント設定の設定要求をRepositoryLibに要求する.
     * @param bdaddress  BDアドレス
     * @param value  接続時の音声アシスタント設定
     */
    @Override
    public void setVPConnectedLib(String bdaddress, DeviceMmiConstants value) {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel setVPConnectedLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    /**
     * 音声アシスタントの起動要求をRepositoryLibに要求する.
     */
    @Override
    public void requestVPPlayLib() {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel requestVPPlayLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    /**
     * 音声アシスタント設定値の適用をRepositoryLibに要求する.
     */
    @Override
    public void fixVPSettingsLib() {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel fixVPSettingsLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    /**
     * 音声アシスタント音量を取得する.
     * @return 音声アシスタント音量のLiveData
     */
    @Override
    public MutableLiveData<Integer> getVPVolume() {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel getVPVolume: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    /**
     * 音声アシスタント対象を取得する.
     * @return 音声アシスタントタイプのLiveData
     */
    @Override
    public MutableLiveData<DeviceMmiConstants> getVPOutsideCtrl() {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel getVPOutsideCtrl: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    /**
     * 接続時の音声アシスタント設定を取得する.
     * @return 接続時の音声アシスタントリストのLiveData
     */
    @Override
    public MutableLiveData<ArrayList<VPConnectedSetting>> getVPConnectedSettings() {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel getVPConnectedSettings: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    /**
     * 接続されている機器の一覧取得を要求する.
     */
    @Override
    public void getConnectedDevicesLib() {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel getConnectedDevicesLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    /**
     * 接続されている機器の一覧を取得する.
     * @return 接続されている機器の一覧(BDアドレス)のLiveData
     */
    @Override
    public MutableLiveData<List<String>> getConnectedDevices() {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel getConnectedDevices: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    /**
     * デモモード設定をRepositoryLibに要求する.
     */
    @Override
    public void getDemoModeLib(int page) {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel getDemoModeLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    /**
     * デモモード設定を取得する.
     * @return デモモード設定のLiveData
     */
    @Override
    public MutableLiveData<DeviceMmiConstants> getDemoMode(DeviceMmiConstants demo_mode) {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel getDemoMode: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    /**
     * デモモード設定の設定要求をRepositoryLibに要求する.
     */
    @Override
    public void setDemoModeLib(DeviceMmiConstants value, DeviceMmiConstants demo_mode) {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel setDemoModeLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    /**
     * 使用時間を取得する.
     * @return 使用時間のLiveData
     */
    @Override
    public MutableLiveData<UsageTime> getUsageTime() {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel getUsageTime: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    @Override
    public void setVpHttpRequestListener(DeviceManager.HttpRequestExecListener httpRequestExecListener) {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel setVpHttpRequestListener: this method was called by DeviceMmiAireoha2 or 3, so no action.");
    }

    /**
     * Three states: null while nothing has been fetched or after a clear, otherwise the true/false
     * result of the last fetch.
     */
    private MutableLiveData<Boolean> isGetFwUpdatePromote;

    @Override
    public MutableLiveData<Boolean> getIsGetFwUpdatePromote() {
        return isGetFwUpdatePromote;
    }

    @Override
    public void startGetFwUpdatePromote() {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel startGetFwUpdatePromote:");

        // Three outcomes, checked in this order. A promote string is already held, so nothing is
        // fetched. A manager already exists, meaning a request is still in flight, so no second
        // one starts. Otherwise a new request starts. Clearing the promote string to null re-opens
        // the first branch.
        if(deviceFotaLorvevel != null
        && deviceFotaLorvevel.getPromoteStr() != null){
            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel startGetFwUpdatePromote: promoteStr was not null, do not start getFwUpdatePromote.");
        }else if(fwUpdatePromoteManager != null){
            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel startGetFwUpdatePromote: already start getFwUpdatePromote.");
        }else{
            fwUpdatePromoteManager = new FwUpdatePromoteManager();
            fwUpdatePromoteManager.setPromoteManagerListener(new FwUpdatePromoteManager.PromoteManagerListener() {
                @Override
                public void OnGetUpdatePromote(boolean isPromote) {
                    // postValue rather than setValue, so this works whichever thread delivers the
                    // callback.
                    isGetFwUpdatePromote.postValue(isPromote);
                    // This teardown order matters. The listener is detached and resources are
                    // released before the field is nulled. Nulling it last lets the next
                    // startGetFwUpdatePromote() pass the in-flight check and start a new request.
                    fwUpdatePromoteManager.setPromoteManagerListener(null);
                    fwUpdatePromoteManager.releaseAllResource();
                    fwUpdatePromoteManager = null;
                }
            });
            // アップデート中の機器であれば、アップデート後として告知を取得する
            if(bdAddress.equals(dataStore.getCurrentUpdateDevice())) {
                // Must be set before startGetFwUpdatePromote() below, so the request is made as
                // the after-update case.
                fwUpdatePromoteManager.setIsAfterFirmwareUpdate(true);
            }
            fwUpdatePromoteManager.startGetFwUpdatePromote();
        }
    }

    @Override
    public void clearFwUpdatePromote() {
        MyLogger.getInstance().debugLog(40,"DeviceMmiLorvevel clearFwUpdatePromote:");
        // Posting null returns the observable to "not fetched yet", as distinct from a false
        // result. Nulling the promote string lets startGetFwUpdatePromote() fetch again.
        isGetFwUpdatePromote.postValue(null);
        deviceFotaLorvevel.setPromoteStr(null);
        deviceFotaLorvevel.setLatestVersionFromPromoteXml(null);
    }

    @Override
    public boolean hasWearingTest() {
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel hasWearingTest: returned false.");
        return false;
    }

    @Override
    public void startWearingTest() {
        MyLogger.getInstance().debugLog(40,"DeviceMmiLorvevel startWearingTest: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void stopWearingTest() {
        MyLogger.getInstance().debugLog(40,"DeviceMmiLorvevel stopWearingTest: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void measureWearingTest() {
        MyLogger.getInstance().debugLog(40,"DeviceMmiLorvevel measureWearingTest: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void duringWearingTest() {
        MyLogger.getInstance().debugLog(40,"DeviceMmiLorvevel duringWearingTest: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void setStartWearingTestListener(StartWearingTestListener startWearingTestListener) {
        // As with the other wearing-test listeners, it is not stored and never called.
        // hasWearingTest() is false here.
        MyLogger.getInstance().debugLog(40,"DeviceMmiLorvevel setStartWearingTestListener: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void setStopWearingTestListener(StopWearingTestListener stopWearingTestListener) {
        MyLogger.getInstance().debugLog(40,"DeviceMmiLorvevel setStopWearingTestListener: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void setMeasureWearingTestListener(MeasureWearingTestListener measureWearingTestListener) {
        MyLogger.getInstance().debugLog(40,"DeviceMmiLorvevel setMeasureWearingTestListener: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void setDuringWearingTestListener(DuringWearingTestListener duringWearingTestListener) {
        MyLogger.getInstance().debugLog(40,"DeviceMmiLorvevel setDuringWearingTestListener: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public boolean hasChargeError() {
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel hasChargeError: returned false.");
        return false;
    }

    @Override
    public MutableLiveData<ChargeError> getChargeError() {
        // Returns null, consistent with hasChargeError() being false.
        MyLogger.getInstance().debugLog(40,"DeviceMmiLorvevel ChargeError: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    @Override
    public void requestToClearChargeError(DeviceMmiConstants state) {
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel [Method] requestToClearChargeError(): Since it is a command from Unit 3, it does not pass originally.");
    }

    @Override
    public boolean hasAdditionalConnectedVP() {
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel hasAdditionalConnectedVP: returned false.");
        return false;
    }

    @Override
    public boolean hasMultiPointBehavior() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel hasMultiPointBehavior: returned false.");
        return false;
    }

    @Override
    public MutableLiveData<Integer> getSwitchWhilePlay() {
        MyLogger.getInstance().debugLog(40,"DeviceMmiLorvevel getSwitchWhilePlay: this method was called by DeviceMmiAireoha3, so returned null.");
        // Returns null, consistent with hasMultiPointBehavior() being false.
        return null;
    }

    @Override
    public MutableLiveData<Integer> getRingtoneWhileTalk() {
        MyLogger.getInstance().debugLog(40,"DeviceMmiLorvevel getRingtoneWhileTalk: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    @Override
    public void setSwitchWhilePlaySettingLib(DeviceMmiConstants enableFlag) {
        MyLogger.getInstance().debugLog(40,"DeviceMmiLorvevel setSwitchWhilePlaySettingLib: this method was called by DeviceMmiAireoha3, so returned null.");
    }

    @Override
    public void setRingtoneWhileTalkSettingLib(DeviceMmiConstants enableFlag) {
        MyLogger.getInstance().debugLog(40,"DeviceMmiLorvevel setRingtoneWhileTalkSettingLib: this method was called by DeviceMmiAireoha3, so returned null.");
    }

    @Override
    public void setRealTimePeqResultListener(RealTimePeqResultListener realTimePeqResultListener) {
        MyLogger.getInstance().debugLog(10,"[class] DeiceMmiLorvevel [Method] setRealTimePeqResultListener:");
        // Kept for the life of this object and replaced on each call. Passing null clears it.
        this.realTimePeqResultListener = realTimePeqResultListener;
    }

    @Override
    public void setLeAudioConnected(Boolean isLeAudioConnected) {
        this.isLeAudioConnected = isLeAudioConnected;
    }

    @Override
    public boolean getLeAudioConnected() {
        return isLeAudioConnected;
    }

    /**
     * LE Audio未接続で、コーデックがUSB/アナログ/不明の場合にソロ接続とみなす.
     */
    @Override
    public boolean getSoloConnected() {
        // Solo means LE Audio is not connected and the codec is USB, analog or unknown/invalid.
        // Any other codec, or an LE Audio connection, gives false.
        if(!getLeAudioConnected()){
            // The codec LiveData must already hold a value. getValue() is null before the first
            // value, and unboxing that to int throws.
            int audioCodec = getAudioCodec().getValue();
            if(audioCodec == DeviceMmiConstants.CODEC_TYPE_USB_Audio.getInt() || audioCodec == DeviceMmiConstants.CODEC_TYPE_Analog_Audio.getInt() || audioCodec == DeviceMmiConstants.CODEC_TYPE_UNKNOWN_INVALID.getInt()){
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasLeAudio() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel hasLeAudio: returned false.");
        return false;
    }

    @Override
    public MutableLiveData<Integer> getLeAudioSetting() {
        MyLogger.getInstance().debugLog(40,"DeviceMmiLorvevel getLeAudioSetting: this method was called by DeviceMmiAireoha3, so returned null.");
        // Returns the protected field, which subclasses may assign. It stays null unless one does,
        // while hasLeAudio() is false here.
        return leAudioSetting;
    }

    @Override
    public void setLeAudioSettingLib(DeviceMmiConstants enableFlag) {
        // No-op. leAudioSetting is not changed by this call.
        MyLogger.getInstance().debugLog(40,"DeviceMmiLorvevel setLeAudioSettingLib: this method was called by DeviceMmiAireoha3, so returned null.");
    }

}
