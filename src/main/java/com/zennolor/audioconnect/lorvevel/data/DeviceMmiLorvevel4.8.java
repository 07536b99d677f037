package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;
import com.lorvevel.libpeq.LorvevelPeqMgr;
import com.lorvevel.libpeq.constant.Rate;
import com.lorvevel.libpeq.model.PeqBandInfo;
import com.lorvevel.libpeq.model.PeqUiDataStru;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends DeviceMmiLorvevel3 with spatial audio, Dolby play count, adaptive ANC, three custom EQ
 * slots and LE Audio broadcast results. Each is exposed as LiveData.
 */
public class DeviceMmiLorvevel4 extends DeviceMmiLorvevel3 {
    protected MutableLiveData<SpatialAudio> spatialAudio;
    protected MutableLiveData<DolbyPlayCount> dolbyPlayCount;
    protected MutableLiveData<DeviceMmiConstants> adaptiveAnc;
    /**
     * gains2 and gains3 hold the Custom2 and Custom3 gains. The inherited gains field holds
     * Custom1, as getPeqGain selects.
     */
    protected MutableLiveData<float[]> gains2;
    protected MutableLiveData<float[]> gains3;
    protected MutableLiveData<byte[]> leaudioBisReset;
    protected MutableLiveData<byte[]> leaudioGetBisState;
    protected MutableLiveData<byte[]> leaudioPlayBis;
    protected MutableLiveData<byte[]> leaudioScanSource;
    protected MutableLiveData<byte[]> leaudioSelectSource;
    protected MutableLiveData<byte[]> leaudioSetCode;
    protected MutableLiveData<byte[]> leaudioStopBis;

    /**
     * Both start as null, and the getters return whatever is held, so observers must handle null
     * until a value is assigned.
     */
    protected  MutableLiveData<Boolean> isDisconnectBle = null;
    protected MutableLiveData<Boolean> isErrconnectBle=null;

    //region LorvevelPeqMgr
    /**
     *リアルタイムALGOパラメタの設定関数
     * @param gains 各バンドのgain、-10dB - +10dB
     * @return 0 成功, -1 失敗
     */
    @Override
    public Integer setRealtimePeq(float[] gains) {
        // The caller must pass at least 8 gains, because genRealTimeUiData indexes up to gains[7].
        // This check only rejects an empty array.
        if(gains.length ==0){
            return -1;
        }
        for (float gain : gains) {
            // The range is inclusive, so exactly -10 and +10 pass. One out-of-range band rejects
            // the whole call before anything is sent.
            if ((gain < -10) || (gain > 10)) {
                return -1;
            }
        }
        // The four rates are set before every realtime update, so each update carries the same
        // rate table.
        Map<Rate, Double> sampleRates = new HashMap<>();
        sampleRates.put(Rate.R441,44100.0);
        sampleRates.put(Rate.R48,48000.0);
        sampleRates.put(Rate.R882,88200.0);
        sampleRates.put(Rate.R96,96000.0);

        mPeqMgr.setSampleRates(sampleRates);
        // 保存しておく 保存用の時のマスターゲインは -7.5 に固定
        lastUpdateGains = Arrays.copyOf(gains, gains.length);
        mPeqMgr.startRealtimeUpdate(genRealTimeUiData(gains,-7.5));

        return 0;
    }

    /**
     * gain から 9バンドの PEQ UIデータを生成する
     */
    @Override
    protected  PeqUiDataStru genRealTimeUiData(float [] gains, double masterGain) {
        // This always builds exactly 9 bands and reads gains[0] to gains[7], so the array must
        // hold at least 8 values. autoQ is 1 for bands 0 and 1, so their third argument equals
        // their frequency.
        PeqBandInfo[] peqBandInfoList = new PeqBandInfo[9];
        float[] bandFreq = new float[]{20f, 110f, 250f, 500f, 1000f, 2500f, 4000f, 8000f, 12000f};
        float[] autoQ = new float[]{1f, 1f, 3f, 3f, 3f, 3.5f, 3.5f, 3.5f, 3.5f};

        MyLogger.getInstance().debugLog(10, "--type=---freq=-------gain=------Q=----");
        // Band 0 is a type 2 filter at 20 Hz driven at minus half of gains[0], opposite to band 1.
        // For example, gains[0] = +6 gives band 0 a gain of -3.0 and band 1 a gain of +6.0.
        peqBandInfoList[0] = new PeqBandInfo((byte) 2, bandFreq[0], bandFreq[0], (float) (gains[0] *(-0.5)),  (byte)1);
        MyLogger.getInstance().debugLog(10, "0:type=2, freq=" + String.format("%5d", (int) bandFreq[0]) + ", gain=" + String.format("%+.1f", (float) (gains[0] *(-0.5))) + ", Q=" + String.format("%+.1f", autoQ[0]));

        peqBandInfoList[1] = new PeqBandInfo((byte) 3, bandFreq[1], bandFreq[1], (gains[0]),  (byte)1);
        MyLogger.getInstance().debugLog(10, "1:type=3, freq=" + String.format("%5d", (int) bandFreq[1]) + ", gain=" + String.format("%+.1f", (gains[0])) + ", Q=" + String.format("%+.1f", autoQ[1]));
        // index2～8 は index 1～7 のPEQ gain値を設定する
        for (int i = 2; i < 9; i++) {
            peqBandInfoList[i] = new PeqBandInfo((byte) 2, bandFreq[i], bandFreq[i] / autoQ[i], (gains[i - 1]), (byte)1);
            MyLogger.getInstance().debugLog(10, i + ":type=2, freq=" + String.format("%5d", (int) bandFreq[i]) + ", gain=" + String.format("%+.1f", (gains[i - 1])) + ", Q=" + String.format("%+.1f", autoQ[i]));
        }

        PeqUiDataStru ret = new PeqUiDataStru(peqBandInfoList);
        ret.setMasterGain(masterGain);
        return ret;
    }

    /**
     * 保存用EQ Paramを Flashに保存する。
     * @return 常に 0
     */
    @Override
    public Integer fixSoundmode() {
        // Custom modes 1, 2 and 3 map to flash slots 1, 2 and 3 on both earbuds (DUAL). Any other
        // mode, or a null mPeqMgr, saves nothing, yet the method still returns 0.
        if (mPeqMgr != null) {
            DeviceMmiConstants soundMode = this.soundMode.getValue();
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 fixSoundmode() soundMode is " + soundMode);
            if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM) {
                mPeqMgr.savePeqCoef(1, LorvevelPeqMgr.TargetDeviceEnum.DUAL);
            } else if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM2) {
                mPeqMgr.savePeqCoef(2, LorvevelPeqMgr.TargetDeviceEnum.DUAL);
            } else if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM3) {
                mPeqMgr.savePeqCoef(3, LorvevelPeqMgr.TargetDeviceEnum.DUAL);
            } else {
                MyLogger.getInstance().debugLog(30,"DeviceMmiLorvevel4 fixSoundmode() soundMode is illegal: soundMode is " + soundMode);
            }
        }

        return 0;
    }
    //endregion

    //region LorvevelMmiMgr

    @Override
    public MutableLiveData<SpatialAudio> getSpatialAudio() {
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName() + " getSpatialAudio");
        return spatialAudio;
    }

    @Override
    public void getSpatialAudioToLib() {
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName() + " getSpatialAudioToLib:");
        if (mMmiMgr != null) {
            mMmiMgr.getSpatialAudio();
        }
        else{
            MyLogger.getInstance().debugLog(40,"DeiceMmiLorvevel4 getSpatialAudioToLib: mMmiMgr was null");
        }
    }

    @Override
    public void setSpatialAudioToLib(SpatialAudio sendSpatialAudio) {
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName() + " setSpatialAudioToLib:");

        DeviceMmiConstants sendSpatialAudio2 = sendSpatialAudio.getSpatialAudio();
        DeviceMmiConstants sendHeadTracking = sendSpatialAudio.getHeadTracking();

        MyLogger.getInstance().debugLog(10, getClass().getSimpleName()
                + " setSpatialAudioToLib: argument sendSpatialAudio is "
                + sendSpatialAudio2 + ",sendHeadTracking is "
                + sendHeadTracking);
        // Values other than OFF/ON for either setting are dropped silently, with no log. Both
        // checks run before mMmiMgr is consulted, so invalid input never reaches the library.
        if (!((sendSpatialAudio2 == DeviceMmiConstants.SPATIAL_AUDIO_MODE_OFF) ||
                (sendSpatialAudio2 == DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON)
        )) {
            return;
        }
        if (!((sendHeadTracking == DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF) ||
                (sendHeadTracking == DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON)
        )) {
            return;
        }

        if (mMmiMgr != null) {
            // The enum's int value is narrowed to a byte for the library call.
            byte byteSendSpatialAudio = getIntToByte(sendSpatialAudio2.getInt());
            byte byteSendHeadTracking = getIntToByte(sendHeadTracking.getInt());

            mMmiMgr.setSpatialAudio(byteSendSpatialAudio, byteSendHeadTracking);
        }
        else{
            MyLogger.getInstance().debugLog(40,"DeviceMmiLorvevel4 setSpatialAudioToLib: mMmiMgr was null");
        }
    }

    @Override
    public void setDolbyDeviceToLib(DeviceMmiConstants isDolbyDevice) {
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName()
                + " setDolbyDeviceToLib: argument isDolbyDevice is "
                + isDolbyDevice.getInt());
        // Only the two Dolby device values are forwarded. Anything else returns silently.
        if (!((isDolbyDevice == DeviceMmiConstants.SPATIAL_AUDIO_DOLBY_DEVICE_FALSE) ||
                (isDolbyDevice == DeviceMmiConstants.SPATIAL_AUDIO_DOLBY_DEVICE_TRUE)
        )) {
            return;
        }

        if (mMmiMgr != null) {
            byte byteIsDolbyDevice = getIntToByte(isDolbyDevice.getInt());

            mMmiMgr.setDolbyDevice(byteIsDolbyDevice);
        }
        else{
            MyLogger.getInstance().debugLog(40,"DeviceMmiLorvevel4 setDolbyDeviceToLib: mMmiMgr was null");
        }
    }


    @Override
    public MutableLiveData<DolbyPlayCount> getDolbyPlayCount() {
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName() + " getDolbyPlayCount");
        return dolbyPlayCount;
    }

    @Override
    public void getDolbyPlayCountToLib(DeviceMmiConstants leftOrRight) {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 getDolbyPlayCountToLib: leftOrRight was " + leftOrRight);
        // Only the left or right device is accepted. Any other value returns without a request or
        // a log line.
        if ((leftOrRight != DeviceMmiConstants.DEVICE_LEFT) && (leftOrRight != DeviceMmiConstants.DEVICE_RIGHT)) {
            return;
        }

        if (mMmiMgr != null) {
            byte byteInt = getIntToByte(leftOrRight.getInt());

            mMmiMgr.getDolbyPlayCount(byteInt);
        }
        else{
            MyLogger.getInstance().debugLog(10,"DeiceMmiLorvevel4 getDolbyPlayCountToLib: mMmiMgr was null");
        }
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getAdaptiveAnc() {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName() + " getAdaptiveAnc");
        return adaptiveAnc;
    }

    @Override
    public void getAdaptiveAncToLib() {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName() + " getAdaptiveAncToLib:");
        if (mMmiMgr != null) {
            mMmiMgr.getAdaptiveAnc();
        }
        else{
            MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel4 getAdaptiveAncToLib: mMmiMgr was null");
        }
    }

    @Override
    public void setAdaptiveAncToLib(DeviceMmiConstants sendAdaptiveAnc) {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName() + " setAdaptiveAncToLib:");
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName()
                + " setAdaptiveAncToLib: argument sendAdaptiveAnc is "
                + sendAdaptiveAnc);
        // Only OFF and ON are forwarded. Other values return after logging the argument.
        if (!((sendAdaptiveAnc == DeviceMmiConstants.ADAPTIVE_ANC_OFF) ||
                (sendAdaptiveAnc == DeviceMmiConstants.ADAPTIVE_ANC_ON)
        )) {
            return;
        }

        if (mMmiMgr != null) {
            byte byteAdaptiveAnc = getIntToByte(sendAdaptiveAnc.getInt());

            mMmiMgr.setAdaptiveAnc(byteAdaptiveAnc);
        }
        else{
            MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel4 setAdaptiveAncToLib: mMmiMgr was null");
        }
    }
    //endregion

    //region 新仕様(saveとloadはcustom選択時)

    /**
     * カスタム値をデバイスから読み込む
     * 未取得のカスタムがあればそれを先に読み込む
     */
    @Override
    public void getPeqUiData() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 getPeqUiData().");
        if (mPeqMgr != null) {
            DeviceMmiConstants soundMode = this.soundMode.getValue();
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 getPeqUiData() soundMode is " + soundMode);

            // For three-slot models, each call loads at most one slot. The first custom slot not
            // yet fetched wins, in the order 1, 2, 3. Only after all three are fetched does a call
            // load the slot of the current sound mode. Other models always load slot 1.
            if (Constants.isSoundModeEqualizerCount3(this.modelId.getValue())) {
                if (!daManager.checkGetEqualizerCustom1())
                {
                    mPeqMgr.loadPeqUiData(1, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
                }
                else if (!daManager.checkGetEqualizerCustom2()) {
                    mPeqMgr.loadPeqUiData(2, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
                }
                else if (!daManager.checkGetEqualizerCustom3()) {
                    mPeqMgr.loadPeqUiData(3, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
                } else {
                    int soundMode_ = -1;
                    if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM) {
                        soundMode_ = 1;
                    } else if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM2) {
                        soundMode_ = 2;
                    } else if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM3) {
                        soundMode_ = 3;
                    } else {
                        MyLogger.getInstance().debugLog(30,"DeviceMmiLorvevel4 getPeqUiData() soundMode is illegal: soundMode is " + soundMode);
                    }

                    // If the sound mode is not one of the custom modes, nothing is loaded and only
                    // a log line is written.
                    if (soundMode_ != -1) {
                        mPeqMgr.loadPeqUiData(soundMode_, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
                }
                }
            }
            else{
                mPeqMgr.loadPeqUiData(1, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
            }
        }
        else{
            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 getPeqUiData : mPeqMgr was null, so mPeqMgr.loadPeqUiData was not executed.");
        }
    }

    /**
     * 最後に設定したgainを、指定カスタムのPEQ UIデータとして保存する
     *
     * @param soundMode DeviceMmiConstants.SOUNDE_MODE_…で
     * @param dualAgent LorvevelPeqMgr.TargetDeviceEnum...
     */

    public void savePeqUiData(DeviceMmiConstants soundMode, LorvevelPeqMgr.TargetDeviceEnum dualAgent) {
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel4 savePeqUiData() soundMode is " + soundMode +  ", dualAgent is " + dualAgent);

        // Only DUAL and AGENT are accepted. Any other target is logged and dropped before the
        // sound mode is looked at.
        if ((dualAgent != LorvevelPeqMgr.TargetDeviceEnum.DUAL) && (dualAgent != LorvevelPeqMgr.TargetDeviceEnum.AGENT)) {
            MyLogger.getInstance().debugLog(30,"DeviceMmiLorvevel4 savePeqUiData() dualAgent is wrong.");
            return;
        }
        if (mPeqMgr != null) {

            int soundMode_ = -1;
            if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM) {
                soundMode_ = 1;
            } else if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM2) {
                soundMode_ = 2;
            } else if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM3) {
                soundMode_ = 3;
            } else {
                MyLogger.getInstance().debugLog(30, "DeviceMmiLorvevel4 savePeqUiData() soundMode is illegal: soundMode is " + soundMode);
            }

            if (soundMode_ != -1) {
            // This saves the gains from the most recent setRealtimePeq call, not values read back
            // from the device.
            mPeqMgr.savePeqUiData(soundMode_, genRealTimeUiData(lastUpdateGains, -7.5), dualAgent);
            }
        }
        else{
            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel4 savePeqUiData : mPeqMgr was null, so mPeqMgr.loadPeqUiData was not executed.");
        }
    }

    /**
     * customParamに対応するgainを返す
     * @param customParam カスタムモードから選択
     * @return customParamに対応するgainのLiveData
     */
    @Override
    public MutableLiveData<float[]> getPeqGain(DeviceMmiConstants customParam){
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel4 getPeqGain() customParam is "+ customParam);

        // An unrecognised mode falls back to the Custom1 gains instead of returning null.
        MutableLiveData <float[]> ret = gains;  // default は Custom1用
        if(customParam == DeviceMmiConstants.SOUNDE_MODE_CUSTOM){
            ret = gains;
        }else if(customParam == DeviceMmiConstants.SOUNDE_MODE_CUSTOM2){
            ret = gains2;
        }else if(customParam == DeviceMmiConstants.SOUNDE_MODE_CUSTOM3){
            ret = gains3;
        }else{
            MyLogger.getInstance().debugLog(30,"DeviceMmiLorvevel4 getPeqGain() customParam is illegal.");
        }
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel4 getPeqGain() return" + Arrays.toString(ret.getValue()));

        return ret;
    }
    //endregion

    public MutableLiveData<Boolean> getIsDisconnectBle() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 getIsDisconnectBle");
        return isDisconnectBle;
    }

    public MutableLiveData<Boolean> getIsErrconnectBle() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 getIsErrconnectBle");
        return isErrconnectBle;
    }

    /**
     * 項目 91 のみを問い合わせる
     */
    @Override
    public void getStatusToLib(){
        // The list holds the single item 91, so this refreshes that one item rather than all of
        // them.
        List<Integer> dataList = new ArrayList();
        dataList.add(91);

        mMmiMgr.getAllData(dataList);
    }

    /**
     * Auracast 機能
     */
    @Override
    public void leaudioScanSourceToLib(byte scanParam){
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel4 leaudioScanSourceToLib");
        mMmiMgr.leaudioScanSource(scanParam);
    }

    /**
     * Auracast 機能
     */
    @Override
    public void leaudioSelectSourceToLib(byte[] address, byte addressType, byte sourceId){
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel4 leaudioSelectSourceToLib");
        mMmiMgr.leaudioSelectSource(address, addressType, sourceId);
    }

    /**
     * Auracast 機能
     */
    @Override
    public void leaudioPlayBisToLib(byte bisIndex){
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel4 leaudioPlayBisToLib");
        mMmiMgr.leaudioPlayBis(bisIndex);
    }

    /**
     * Auracast 機能
     */
    @Override
    public void leaudioStopBisToLib(){
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel4 leaudioStopBisToLib");
        mMmiMgr.leaudioStopBis();
    }

    /**
     * Auracast 機能
     */
    @Override
    public void leaudioBisResetToLib(){
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel4 leaudioGetBisStateToLib");
        mMmiMgr.leaudioBisReset();
    }

    /**
     * Auracast 機能
     */
    @Override
    public void leaudioGetBisStateToLib(){
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel4 leaudioGetBisStateToLib");
        mMmiMgr.leaudioGetBisState();
    }

    /**
     * Auracast 機能
     */
    @Override
    public void leaudioSetCodeToLib(String code){
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel4 leaudioSetCodeToLib");
        mMmiMgr.leaudioSetCode(code);
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioScanSource() {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName() + " getLeaudioScanSource");
        return leaudioScanSource;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioSelectSource() {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName() + " getLeaudioSelectSource");
        return leaudioSelectSource;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioPlayBis() {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName() + " getLeaudioPlayBis");
        return leaudioPlayBis;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioStopBis() {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName() + " getLeaudioStopBis");
        return leaudioStopBis;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioBisReset() {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName() + " getLeaudioBisReset");
        return leaudioBisReset;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioGetBisState() {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName() + " getLeaudioGetBisState");
        return leaudioGetBisState;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioSetCode() {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName() + " getLeaudioSetCode");
        return leaudioSetCode;
    }

    /**
     * このクラスでは何もしない
     */
    @Override
    public void sendActiveAssertToLib(){

    }
}
