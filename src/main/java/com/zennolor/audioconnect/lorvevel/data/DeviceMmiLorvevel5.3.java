package com.zennolor.audioconnect.lorvevel.data;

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

public class DeviceMmiLorvevel5 extends DeviceMmiLorvevel4 {

    private LorvevelPeqListener mLorvevelPeqListener = new LorvevelPeqListener() {
        @Override
        public void OnActionCompleted(LorvevelPeqMgr.Action action) {
            MyLogger.getInstance().debugLog(10, TAG + " [Method] LorvevelPeqListener [call] OnActionCompleted()");
            if (action == LorvevelPeqMgr.Action.LoadUiData) {
                MyLogger.getInstance().debugLog(20, TAG + " [method]LoadUiData [propriety] success");
            }
            // 保存成功后，重新获取EQ配置参数
            if (action == LorvevelPeqMgr.Action.SaveUiData) {
                MyLogger.getInstance().debugLog(20, TAG + " [method]saveUiData [propriety] success");
                getPeqUiData();
            }
            // 实时更新参数成功
            if (action == LorvevelPeqMgr.Action.RealTimeUpdate) {
                MyLogger.getInstance().debugLog(10, "RealTimeCompleted");
                // With no listener registered, the result of a real-time update is dropped.
                if (realTimePeqResultListener != null) {
                    realTimePeqResultListener.onResult(true);
                }
            }
            // 获取当前模式成功
            if (action == LorvevelPeqMgr.Action.GetPEQGroupIdx) {
                MyLogger.getInstance().debugLog(20, TAG + " [method]GetPEQGroupIdx [propriety] success");
                byte peqIdx = mPeqMgr.getPEQIdx();
                DeviceMmiConstants peqIndex = DeviceMmiConstants.SOUNDE_MODE_UNSET;

                // A device index that matches none of these modes leaves the mode posted as
                // SOUNDE_MODE_UNSET.
                if (DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER.getInt() == peqIdx) {
                    peqIndex = DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER;
                } else if (DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2.getInt() == peqIdx) {
                    peqIndex = DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2;
                } else if (DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE.getInt() == peqIdx) {
                    peqIndex = DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE;
                } else if (DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2.getInt() == peqIdx) {
                    peqIndex = DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2;
                } else if (DeviceMmiConstants.SOUNDE_MODE_CUSTOM.getInt() == peqIdx) {
                    peqIndex = DeviceMmiConstants.SOUNDE_MODE_CUSTOM;
                } else if (DeviceMmiConstants.SOUNDE_MODE_SUPER_BASS_ENHANCER.getInt() == peqIdx) {
                    peqIndex = DeviceMmiConstants.SOUNDE_MODE_SUPER_BASS_ENHANCER;
                } else if (DeviceMmiConstants.SOUNDE_MODE_CUSTOM2.getInt() == peqIdx) {
                    peqIndex = DeviceMmiConstants.SOUNDE_MODE_CUSTOM2;
                } else if (DeviceMmiConstants.SOUNDE_MODE_CUSTOM3.getInt() == peqIdx) {
                    peqIndex = DeviceMmiConstants.SOUNDE_MODE_CUSTOM3;
                }
                soundMode.postValue(peqIndex);

                // Both ambient sound control and sound mode are flagged as received by this one
                // reply.
                duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.AmbientSoundControl);
                duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.SoundMode);
                //Set data acquired flag
                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.SOUND_MODE);
                daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.SOUND_MODE);
                Boolean allDataAcquired = daManager.getAllDataAcquired().getValue();

                DeviceManager.getInstance().updateWidget(true);
                //Assure to get the equalizer data at the begining.
                if (allDataAcquired != null && !allDataAcquired) {
                    getPeqUiData();
                }
            }
            // Coefficients are saved first and the UI data only after they succeed. TWS writes to
            // both earbuds (DUAL), OVH to the agent only; any other headphone type saves no UI
            // data.
            if (action == LorvevelPeqMgr.Action.SaveCoef) {
                MyLogger.getInstance().debugLog(20, TAG + " [method]saveCoef [propriety] success");
                if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
                    savePeqUiData(soundMode.getValue(), LorvevelPeqMgr.TargetDeviceEnum.DUAL);
                } else if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
                    savePeqUiData(soundMode.getValue(), LorvevelPeqMgr.TargetDeviceEnum.AGENT);
                }
            }

            // Reading the index back after setting it routes the result through the GetPEQGroupIdx
            // branch, so soundMode always reflects what the device reports, not what was
            // requested.
            if (action == LorvevelPeqMgr.Action.SetPEQGroupIdx) {
                mPeqMgr.getPeqGroupIdx();
            }
        }

        @Override
        public void OnActionError(LorvevelPeqMgr.Action action) {
            MyLogger.getInstance().debugLog(10, TAG + " [Method] LorvevelPeqListener [call] OnActionError()");
            // Only real-time update failures reach the listener; errors for every other action are
            // just logged.
            if (action == LorvevelPeqMgr.Action.RealTimeUpdate) {
                if (realTimePeqResultListener != null) {
                    realTimePeqResultListener.onResult(false);
                }
                MyLogger.getInstance().debugLog(10, TAG + " [Method] RealTimeUpdate [call] OnActionError()");
            }
        }

        @Override
        public void OnLoadPeqUiData(PeqUiDataStru peqUiDataStru, int index) {
            MyLogger.getInstance().debugLog(10, TAG + " [Method] LorvevelPeqListener [call] OnLoadPeqUiData() peqIndex is " + index);
            if (peqUiDataStru != null) {
                MyLogger.getInstance().debugLog(10, TAG + " [Method] OnLoadPeqUiData [status] success");
                List<PeqBandInfo> peqBandInfo = peqUiDataStru.getPeqBandInfoList();
                // Eight gains are kept per custom set, matching the eight bands read below.
                float[] tmpGains = new float[8];
                int i = 0;
                // 跳过第0个band，读取其后8个band的增益
                while (i < 8) {
                    // Bands 1 to 8 are read, so the list must hold at least 9 entries; a shorter
                    // list throws IndexOutOfBoundsException before anything is posted.
                    PeqBandInfo tmpData = peqBandInfo.get(i + 1);
                    MyLogger.getInstance().debugLog(10, TAG + " [Method] OnLoadPeqUiData peqBandInfo is" + Arrays.toString(tmpData.getRaw()));
                    tmpGains[i] = tmpData.getGain();
                    MyLogger.getInstance().debugLog(10, TAG + " [Method] OnLoadPeqUiData tmpGains[" + i + "] is" + tmpGains[i]);
                    i++;
                }

                // Index 1, 2 and 3 fill gains, gains2 and gains3. Loads run as a chain: after set
                // 1 or 2, another load is requested until the next custom set is marked acquired,
                // and set 3 ends the chain. Any other index only raises the Equalizer upload flag
                // below.
                if (index == 1) {
                    gains.postValue(Arrays.copyOf(tmpGains, 8));
                    lastUpdateGains = Arrays.copyOf(gains.getValue(), gains.getValue().length);
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.EQUALIZER);
                    if (!daManager.checkGetEqualizerCustom2Version5()) {
                        getPeqUiData();
                    }
                } else if (index == 2) {
                    gains2.postValue(Arrays.copyOf(tmpGains, 8));
                    lastUpdateGains2 = Arrays.copyOf(gains2.getValue(), gains.getValue().length);
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.EQUALIZER2);
                    if (!daManager.checkGetEqualizerCustom3Version5()) {
                        getPeqUiData();
                    }
                } else if (index == 3) {
                    gains3.postValue(Arrays.copyOf(tmpGains, 8));
                    lastUpdateGains3 = Arrays.copyOf(gains3.getValue(), gains.getValue().length);
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.EQUALIZER3);
                }

                duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.Equalizer);

            }
        }

        @Override
        public void OnLoadPeqUiExtData(PeqUiExtDataStru peqUiExtDataStru) {
            MyLogger.getInstance().debugLog(10, TAG + " [Method] LorvevelPeqListener [call] OnLoadPeqUiExtData()");
        }

        @Override
        public void OnResponseTimeout(String s) {
            MyLogger.getInstance().debugLog(10, TAG + " [Method] LorvevelPeqListener [call] OnResponseTimeout() : " + s);
        }

        @Override
        public void OnLoadBackupPeqSubContent() {
            MyLogger.getInstance().debugLog(10, TAG + " [Method] LorvevelPeqListener [call] OnLoadBackupPeqSubContent()");
        }
    };

    public DeviceMmiLorvevel5(String name) {
        super(name);
        // Overrides the parent's log prefix so these entries are told apart.
        TAG = "DeviceMmiAiroha5";
    }

    @Override
    public void setConnection(String bdAddress) {
        MyLogger.getInstance().debugLog(10, TAG + " [Method]setConnection(String  bdAddress) bdAddress:" + bdAddress);
        mBdAddress = bdAddress;
        // Reset state before building a new linker so nothing from a previous device carries over.
        initVariable();

        mLorvevelLinker = new LorvevelLinker(mContext, 6);
        HashMap<String, HostStateListener> hostStateListeners = new HashMap<>();

        hostStateListeners.put(TAG, mHostStateListener);
        // LE Audio links go over GATT with the Lorvevel service and TX/RX characteristics; otherwise
        // the classic SPP UUID is used. mLinkParam keeps whichever was chosen for
        // getLinkAddress().
        if (isLeAudioConnected) {
            MyLogger.getInstance().debugLog(10, " ★★GattLinkParam:" + mBdAddress);
            mGattLinkParam = new GattLinkParam(
                    bdAddress,
                    UUID.fromString(UuidTable.LORVEVEL_GATT_SERVICE_UUID.toString()),
                    UUID.fromString(UuidTable.LORVEVEL_GATT_TX_UUID.toString()),
                    UUID.fromString(UuidTable.LORVEVEL_GATT_RX_UUID.toString()));
            mGeneralHost = mLorvevelLinker.connect(mGattLinkParam, hostStateListeners);
            mLinkParam = mGattLinkParam;
            MyLogger.getInstance().debugLog(10, " GattLinkParam_mLinkParam:" + mLinkParam.getLinkAddress());
        } else {
            MyLogger.getInstance().debugLog(10, " SppLinkParam:" + mBdAddress);
            mSppLinkParam = new SppLinkParam(bdAddress, UUID.fromString(UuidTable.LORVEVEL_SPP_UUID.toString()));
            mGeneralHost = mLorvevelLinker.connect(mSppLinkParam, hostStateListeners);
            mLinkParam = mSppLinkParam;
            MyLogger.getInstance().debugLog(10, " SppLinkParam_mSppLinkParam:" + mLinkParam.getLinkAddress());
        }

        // The host is looked up by address only after connect() has been called for it.
        mAbstractHost = mLorvevelLinker.getHost(bdAddress);
        // Both managers are rebuilt on every connection, so upload and acquisition flags start
        // empty for each device.
        duManager = new DataUploadManager(mContext);
        daManager = new DataAcquisitionManager(unitVersion, deviceName);
        MyLogger.getInstance().debugLog(10, " mLinkParam:" + mLinkParam.getLinkAddress());
    }

    @Override
    public String getLinkAddress() {
        MyLogger.getInstance().debugLog(10, " getLinkAddress():" + mLinkParam.getLinkAddress());
        return mLinkParam.getLinkAddress();
    }

    @Override
    public String getEdrAddress() {
        return edrAddress;
    }

}
