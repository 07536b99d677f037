package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;
import com.lorvevel.liblinker.LorvevelLinker;
import com.lorvevel.liblinker.constant.UuidTable;
import com.lorvevel.liblinker.host.HostStateListener;
import com.lorvevel.liblinker.model.GattLinkParam;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.libpeq.LorvevelPeqListener;
import com.lorvevel.libpeq.LorvevelPeqMgr;
import com.lorvevel.libpeq.model.PeqBandInfo;
import com.lorvevel.libpeq.model.PeqUiDataStru;
import com.lorvevel.libpeq.model.PeqUiExtDataStru;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DataAcquisitionManager;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Extends DeviceMmiLorvevel3 with two more custom EQ gain sets (gains2, gains3) and a PEQ listener
 * that chains the loading of sound mode and the three custom EQs. It connects over GATT or SPP
 * depending on isLeAudioConnected.
 */
public class DeviceMmiLorvevel4 extends DeviceMmiLorvevel3 {
    protected MutableLiveData<float[]> gains2;
    protected MutableLiveData<float[]> gains3;
    /**
     * Copies of the gains last loaded for PEQ indexes 2 and 3, alongside lastUpdateGains for index
     * 1.
     */
    protected float[] lastUpdateGains2;
    protected float[] lastUpdateGains3;
    private LorvevelPeqListener mLorvevelPeqListener = new LorvevelPeqListener() {

        @Override
        public void OnActionCompleted(LorvevelPeqMgr.Action action) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelPeqListener [call] OnActionCompleted()");

            if(action == LorvevelPeqMgr.Action.LoadUiData){
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]LoadUiData [propriety] success");
            }
            if(action == LorvevelPeqMgr.Action.SaveUiData) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]saveUiData [propriety] success");

                // Reloads the UI data after a save, so the gain LiveData reflects what the device
                // now holds.
                getPeqUiData();
            }

            if(action == LorvevelPeqMgr.Action.RealTimeUpdate){
                MyLogger.getInstance().debugLog(10,"RealTimeCompleted");
                if(realTimePeqResultListener != null){
                    realTimePeqResultListener.onResult(true);
                }
            }

            // Reached either directly or after SetPEQGroupIdx, which reads the index back at the
            // end of this listener.
            if(action == LorvevelPeqMgr.Action.GetPEQGroupIdx) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]GetPEQGroupIdx [propriety] success");
                //ここでsoundmodeをsetする
                byte idx = mPeqMgr.getPEQIdx();

                // An index matching none of the known modes is posted as SOUNDE_MODE_UNSET.
                DeviceMmiConstants tmpSoundMode = DeviceMmiConstants.SOUNDE_MODE_UNSET;
                if (DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER.getInt() == idx) {
                    tmpSoundMode = DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER;

                } else if (DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2.getInt() == idx) {
                    tmpSoundMode = DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2;

                } else if (DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE.getInt() == idx) {
                    tmpSoundMode = DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE;

                } else if (DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2.getInt() == idx) {
                    tmpSoundMode = DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2;

                } else if (DeviceMmiConstants.SOUNDE_MODE_CUSTOM.getInt() == idx) {
                    tmpSoundMode = DeviceMmiConstants.SOUNDE_MODE_CUSTOM;

                } else if (DeviceMmiConstants.SOUNDE_MODE_SUPER_BASS_ENHANCER.getInt() == idx) {
                    tmpSoundMode = DeviceMmiConstants.SOUNDE_MODE_SUPER_BASS_ENHANCER;

                } else if (DeviceMmiConstants.SOUNDE_MODE_CUSTOM2.getInt() == idx) {
                    tmpSoundMode = DeviceMmiConstants.SOUNDE_MODE_CUSTOM2;

                } else if (DeviceMmiConstants.SOUNDE_MODE_CUSTOM3.getInt() == idx) {
                    tmpSoundMode = DeviceMmiConstants.SOUNDE_MODE_CUSTOM3;
                }

                soundMode.postValue(tmpSoundMode);

                duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.AmbientSoundControl);

                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.SOUND_MODE);
                daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.SOUND_MODE);
                // A null value counts as "not all acquired is unknown", so the EQ loading chain is
                // not started.
                Boolean isAllDataAcquired = daManager.getAllDataAcquired().getValue();
                DeviceManager.getInstance().updateWidget(true);
                // During initial acquisition, the sound mode read continues into loading the first
                // custom EQ.
                if (isAllDataAcquired != null && !isAllDataAcquired) {
                    getPeqUiData();
                }
            }

            if (action == LorvevelPeqMgr.Action.SaveCoef) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]saveCoef [propriety] success");

                // Only TWS (both earbuds) and OVH (agent only) save UI data after the
                // coefficients. Any other type stops here.
                if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
                    savePeqUiData(soundMode.getValue(), LorvevelPeqMgr.TargetDeviceEnum.DUAL);
                } else if (Constants.HeadPhoneType.OVH.equals(headPhoneType)){
                    savePeqUiData(soundMode.getValue(), LorvevelPeqMgr.TargetDeviceEnum.AGENT);
                }
            }

            if(action == LorvevelPeqMgr.Action.SetPEQGroupIdx){

                //ここでsetPEQGroupをおこなった後に必要な処理

                mPeqMgr.getPeqGroupIdx();
            }

        }

        @Override
        public void OnActionError(LorvevelPeqMgr.Action action) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelPeqListener [call] OnActionError()");
            // Only real-time updates report failure to the listener. Other failed actions are just
            // logged.
            if (action == LorvevelPeqMgr.Action.RealTimeUpdate) {
                if(realTimePeqResultListener != null){
                    realTimePeqResultListener.onResult(false);
                }

                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] RealTimeUpdate [call] OnActionError()");
            }
        }

        @Override
        public void OnLoadPeqUiData(PeqUiDataStru Peq_ui_data, int peqIndex) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelPeqListener [call] OnLoadPeqUiData() peqIndex is " + peqIndex);
            if(Peq_ui_data != null){
                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] OnLoadPeqUiData [status] success");

                List<PeqBandInfo> peqBandInfoList = Peq_ui_data.getPeqBandInfoList();
                // The band list must hold at least nine entries, or get(index+1) throws.
                float[] tmpGains = new float[8];
                // Band 0 is skipped; the eight EQ bands start at list index 1
                for (int index = 0; index < 8; index++) {
                    PeqBandInfo peqBandInfo = peqBandInfoList.get(index+1);
                    MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] OnLoadPeqUiData peqBandInfo is" + Arrays.toString(peqBandInfo.getRaw()));
                    tmpGains[index] = peqBandInfo.getGain();
                    MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] OnLoadPeqUiData tmpGains[" + index + "] is" + tmpGains[index]);
                }

                // peqIndex selects the custom set: 1 goes to gains, 2 to gains2, 3 to gains3.
                // Other indexes update nothing but still raise the Equalizer flag below.
                if(peqIndex == 1){
                    gains.postValue(Arrays.copyOf(tmpGains, 8));
                    lastUpdateGains = Arrays.copyOf(gains.getValue(),gains.getValue().length);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.EQUALIZER);

                    // Each load requests the next custom EQ until custom2 and custom3 are
                    // acquired. This forms a chain 1 → 2 → 3 driven by repeated getPeqUiData
                    // calls.
                    if (!daManager.checkGetEqualizerCustom2()) {
                        getPeqUiData();
                    }
                }else if(peqIndex == 2){
                    gains2.postValue(Arrays.copyOf(tmpGains, 8));
                    lastUpdateGains2 = Arrays.copyOf(gains2.getValue(),gains.getValue().length);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.EQUALIZER2);

                    if (!daManager.checkGetEqualizerCustom3()) {
                        getPeqUiData();
                    }
                }else if(peqIndex == 3){
                    gains3.postValue(Arrays.copyOf(tmpGains, 8));
                    lastUpdateGains3 = Arrays.copyOf(gains3.getValue(),gains.getValue().length);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.EQUALIZER3);
                }
                // Raised for every non-null load, whichever index it was.
                duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.Equalizer);
            }
        }

        @Override
        public void OnLoadPeqUiExtData(PeqUiExtDataStru Peq_ui_ext_data) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelPeqListener [call] OnLoadPeqUiExtData()");
            //読むだけ
        }

        @Override
        public void OnResponseTimeout(String RspCmd) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelPeqListener [call] OnResponseTimeout() : " + RspCmd);
        }

        @Override
        public void OnLoadBackupPeqSubContent() {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelPeqListener [call] OnLoadBackupPeqSubContent()");

        }

    };

    public DeviceMmiLorvevel4(String deviceName) {

        super(deviceName);

        // TAG is also the key under which mHostStateListener is registered in setConnection.
        TAG = "DeviceMmiAiroha4";
    }

    @Override
    public void setConnection(String bdAddress) {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method]setConnection(String  bdAddress) bdAddress:" + bdAddress);
        mBdAddress = bdAddress;

        // Resets state before a new linker and host are built, so a reconnect starts clean.
        initVariable();

        mLorvevelLinker = new LorvevelLinker(mContext, 6);

        HashMap<String, HostStateListener> hostStateListeners = new HashMap<>();

        hostStateListeners.put(TAG, mHostStateListener);

        // LE Audio uses the GATT service/TX/RX UUIDs, and classic links use SPP. Both branches set
        // mLinkParam, which getLinkAddress reads.
        if (isLeAudioConnected) {
            MyLogger.getInstance().debugLog(10, " ★★GattLinkParam:" + mBdAddress);
            mGattLinkParam = new GattLinkParam(bdAddress,
                    UUID.fromString(UuidTable.LORVEVEL_GATT_SERVICE_UUID.toString()),
                    UUID.fromString(UuidTable.LORVEVEL_GATT_TX_UUID.toString()),
                    UUID.fromString(UuidTable.LORVEVEL_GATT_RX_UUID.toString()));

            mGeneralHost = mLorvevelLinker.connect(mGattLinkParam, hostStateListeners);

            mLinkParam = mGattLinkParam;
            MyLogger.getInstance().debugLog(10, " GattLinkParam_mLinkParam:" + mLinkParam.getLinkAddress());

        } else {
            MyLogger.getInstance().debugLog(10, " SppLinkParam:" + mBdAddress);
            mSppLinkParam = new SppLinkParam(bdAddress,
                    UUID.fromString(UuidTable.LORVEVEL_SPP_UUID.toString()));

            mGeneralHost = mLorvevelLinker.connect(mSppLinkParam, hostStateListeners);

            mLinkParam = mSppLinkParam;

            MyLogger.getInstance().debugLog(10, " SppLinkParam_mSppLinkParam:" + mLinkParam.getLinkAddress());

        }


        // Looked up by address after connect, so it refers to the host just created.
        mAbstractHost = mLorvevelLinker.getHost(bdAddress);

        // Both managers are recreated on every connection, which discards earlier acquisition and
        // upload flags.
        duManager = new DataUploadManager(mContext);
        daManager = new DataAcquisitionManager(unitVersion, this.deviceName);

        MyLogger.getInstance().debugLog(10, " mLinkParam:" + mLinkParam.getLinkAddress());
    }

    @Override
    public String getLinkAddress() {
        // mLinkParam is set only in setConnection, so this must not run before a connection is
        // set.
        MyLogger.getInstance().debugLog(10, " getLinkAddress():" + mLinkParam.getLinkAddress());

        return mLinkParam.getLinkAddress();
    }

    @Override
    public String getEdrAddress() {
        return edrAddress;
    }
}
