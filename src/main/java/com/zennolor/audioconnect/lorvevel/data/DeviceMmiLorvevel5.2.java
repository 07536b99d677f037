package com.zennolor.audioconnect.lorvevel.data;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi.model.A2dpInfo;
import com.lorvevel.libmmi.model.AntennaInfo;
import com.lorvevel.libmmi.model.FieldTrialRelatedNV;
import com.lorvevel.libutils.Common.LorvevelGestureInfo;
import com.lorvevel.libutils.Keymap;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DataAcquisitionManager;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.GPSManager;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLogger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceMmiLorvevel5 extends DeviceMmiLorvevel4 {
    protected MutableLiveData<DeviceMmiConstants> VpBatteryLow;
    protected MutableLiveData<ArrayList<RegisteredDevice>> deviceConnectedList;
    protected MutableLiveData<ArrayList<RegisteredDevice>> deviceDisconnectedList;
    protected MutableLiveData<DeviceMmiConstants> devicePairingStatus;
    protected DeviceMmi.DevicePairingStatusListener devicePairingStatusListener;
    protected MutableLiveData<Boolean> isCharging;
    protected MutableLiveData<Integer> leakagePrevention;
    protected MutableLiveData<LogInfoCommon> logInfo;
    protected MutableLiveData<ArrayList<LogInfoCall>> logInfoCallAgent;
    protected MutableLiveData<ArrayList<LogInfoMusic>> logInfoMusicAgent;
    protected MutableLiveData<Integer> volumeBalance;
    // Number of entries and byte length of one entry in the music / call log info responses
    protected int LOG_INFO_COUNT_OF_DEVICE = 5;
    protected int LOG_INFO_MUSIC_LENGTH = 1 + 1 + 77;
    protected int LOG_INFO_CALL_LENGTH = 1 + 2 + 69;
    private LorvevelMmiListener mLorvevelMmiListener = new LorvevelMmiListener() {
        @Override
        public void OnRespSuccess(String result) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] OnRespSuccess()");
        }

        @Override
        public void onResponseTimeout() {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] onResponseTimeout()");
        }

        @Override
        public void onStopped(String result) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] onStopped()");
        }

        @Override
        public void OnFindMeState(byte opcode) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] OnFindMeState()");
        }

        @Override
        public void OnBattery(byte role, byte level) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] OnBattery()");
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] OnBattery(): "
                    + "role was " + role
                    + ", level was " + level);
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] OnBattery(): "
                    + "class param argentIsRight was" + agentIsRight);
            // role 0: agent, role 1: partner
            if (role == 0) {
                if (agentIsRight) {
                    batteryRight.postValue(Integer.valueOf(level & 0xFF));

                    duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryRight);
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.BATTERY_RIGHT);
                    daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.BATTERY_RIGHT);
                } else {
                    batteryLeft.postValue(Integer.valueOf(level & 0xFF));

                    duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryLeft);
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.BATTERY_LEFT);
                    daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.BATTERY_LEFT);
                }
            } else if (role == 1) {
                if (agentIsRight) {
                    batteryLeft.postValue(Integer.valueOf(level & 0xFF));

                    duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryLeft);
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.BATTERY_LEFT);
                    daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.BATTERY_LEFT);
                } else {
                    batteryRight.postValue(Integer.valueOf(level & 0xFF));

                    duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryRight);
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.BATTERY_RIGHT);
                    daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.BATTERY_RIGHT);
                }
            }
        }

        @Override
        public void OnAncTurnOn(byte opcode) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] OnAncTurnOn()");
        }

        @Override
        public void OnPassThrough(byte opcode) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] OnPassThrough()");
        }

        @Override
        public void OnAncTurnOff(byte opcode) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] OnAncTurnOff()");
        }

        @Override
        public void notifyLeakageDetectionStatus(byte leakageDetected, byte compensationStatus, byte[] compensationValue, AgentPartnerEnum side) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyLeakageDetectionStatus()");
        }

        @Override
        public void onGameModeStateChanged(boolean gameMode) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] OnGameModeStateChanged()");
        }

        @Override
        public void onAudioPathChanged(byte path) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] onAudioPathChanged()");
        }

        @Override
        public void notifyAgentIsRight(boolean isAgentRight) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyAgentIsRight()");
            agentIsRight = isAgentRight;

            if (!daManager.isTopDataAcquired()) {
                MyLogger.getInstance().debugLog(10, " isTopDataAcquired: false");
                if (isLeAudioConnected) {
                    String leBdAddress = DeviceManager.getInstance().getPairBluetoothDevice(mBdAddress).getAddress();
                    if (agentIsRight) {
                        edrAddress = leBdAddress;
                        dataStore.setPairBdAddress(edrAddress, mBdAddress);
                    } else {
                        edrAddress = mBdAddress;
                        dataStore.setPairBdAddress(edrAddress, leBdAddress);
                    }
                } else {
                    edrAddress = mBdAddress;
                }
                fwState.postValue(dataStore.getFirmwareState(edrAddress));
                daManager.setAgentChannelAcquired();
                checkAcquiredTopData();
            }
        }

        @Override
        public void notifyPartnerIsExisting(boolean partnerExists) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyPartnerIsExisting()");

            if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
                MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: OVH.");
                partnerIsExist = true;

                if (!daManager.isTopDataAcquired()) {
                    daManager.setPartnerExistenceAcquired();
                    checkAcquiredTopData();
                }
            } else {
                MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: TWS.");
                // Ignore the notification while a FOTA transfer with triple multipoint has not progressed yet
                if (deviceFota.getIsTransfer() &&
                        multiPointSetting.getValue() != null &&
                        multiPointSetting.getValue().intValue() == DeviceMmiConstants.MULTI_POINT_TRIPLE.getInt() &&
                        deviceFota.getTransferProgress() != null &&
                        deviceFota.getTransferProgress().getValue() != null &&
                        deviceFota.getTransferProgress().getValue().intValue() == 0) {
                    MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting:"
                            + " \"proccessing terminated due to momentary power failure\" by 3 multipoint units.");
                    return;
                }
                if (!daManager.isTopDataAcquired()) {
                    if (!partnerExists) {
                        if (agentIsRight) {
                            fwLeftVersion = "00.00";
                            batteryLeft.postValue(-1);
                        } else {
                            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsLeft.");
                            fwRightVersion = "00.00";
                            batteryRight.postValue(-1);
                        }
                    }
                    GPSManager.getInstance().requestGetLocationOnce();
                    partnerIsExist = partnerExists;

                    daManager.setPartnerExistenceAcquired();
                    checkAcquiredTopData();
                } else {
                    if (!partnerIsExist && partnerExists) {
                        MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: partner not existing changed to partner existing.");
                        mMmiMgr.getFwVersion(AgentPartnerEnum.PARTNER);
                        mMmiMgr.getCradleBattery();
                        mMmiMgr.getBattery((byte) 1);
                        daManager.setPartnerExistsResetAcquiredData(agentIsRight, false);

                        MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsRight : " + agentIsRight);

                        boolean isKeyCustomizeSettingAvailable = isKeyCustomizeSettingAvailable();
                        MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: isKeyCustomizeSettingAvailable : " + isKeyCustomizeSettingAvailable);

                        if (agentIsRight) {
                            // Key map Left
                            if (isKeyCustomizeSettingAvailable) {
                                MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested left getKeyMap.");
                                mMmiMgr.getKeymap((byte) DeviceMmiConstants.DEVICE_LEFT.getInt());
                            }
                            // Language Left
                            initializeVoiceLanguage(DeviceMmiConstants.DEVICE_LEFT);
                            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested left getLangRev.");
                            mMmiMgr.getLangRev((byte) DeviceMmiConstants.DEVICE_LEFT.getInt());
                            //VoiceTrigger Left
                            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: hasVoiceTrigger : " + hasVoiceTrigger);
                            if (hasVoiceTrigger) {
                                initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
                                MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested left getVTriggerLangRev.");
                                mMmiMgr.getVTriggerLangRev((byte) DeviceMmiConstants.DEVICE_LEFT.getInt());
                            }
                            getDemoModeLib(DeviceMmiConstants.DEVICE_LEFT.getInt());
                            getUsageTimeToLib(DeviceMmiConstants.DEVICE_LEFT);
                            if (hasChargeError()) {
                                isConfirmChargeErrorPush = false;
                                getChargeErrorToLib(DeviceMmiConstants.DEVICE_LEFT);
                            }
                        } else {
                            // Key map Right
                            if (isKeyCustomizeSettingAvailable) {
                                MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested right getKeyMap.");
                                mMmiMgr.getKeymap((byte) DeviceMmiConstants.DEVICE_RIGHT.getInt());
                            }
                            // Language Right
                            initializeVoiceLanguage(DeviceMmiConstants.DEVICE_RIGHT);
                            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested right getLangRev.");
                            mMmiMgr.getLangRev((byte) DeviceMmiConstants.DEVICE_RIGHT.getInt());
                            //VoiceTrigger Right
                            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: hasVoiceTrigger : " + hasVoiceTrigger);
                            if (hasVoiceTrigger) {
                                initializeVoiceTrigger(DeviceMmiConstants.DEVICE_RIGHT);
                                MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested right getVTriggerLangRev.");
                                mMmiMgr.getVTriggerLangRev((byte) DeviceMmiConstants.DEVICE_RIGHT.getInt());
                            }
                            getDemoModeLib(DeviceMmiConstants.DEVICE_RIGHT.getInt());
                            getUsageTimeToLib(DeviceMmiConstants.DEVICE_RIGHT);
                            if (hasChargeError()) {
                                isConfirmChargeErrorPush = false;
                                getChargeErrorToLib(DeviceMmiConstants.DEVICE_RIGHT);
                            }
                        }

                        partnerIsExist = true;
                    } else if ((!isLeAudioConnected && !partnerExists) || (isLeAudioConnected && partnerIsExist && !partnerExists)) {
                        MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: partner only existed.");
                        partnerIsExist = false;
                        if (agentIsRight) {
                            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsRight.");
                            fwLeftVersion = "00.00";
                            batteryLeft.postValue(-1);
                            demoModeLeft.postValue(null);
                        } else {
                            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsLeft.");
                            fwRightVersion = "00.00";
                            batteryRight.postValue(-1);
                            demoModeRight.postValue(null);
                        }

                        // Acquired data store execute
                        if (!daManager.getAllDataAcquired().getValue()) {
                            daManager.setPartnerNotExistsAcquiredData(agentIsRight);
                        }

                        // Stop FOTA
                        if (deviceFota == null || deviceFota.isDoRoleSwitch()) {
                            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: deviceFotaLorvevel was null or isDoRoleSwitch was true.");
                        } else {
                            if (deviceFota.getIsTransfer()) {
                                MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: call DeviceFotaLorvevel.failureFota for stopping fota.");
                                deviceFota.cancelFota();
                                deviceFota.failureFota("agent or partner was lost.");
                            }
                        }

                        // auto stop during wearing test
                        if (stopWearingTestListener != null) {
                            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: stopWearingTestListener was not null, stop wearing test.");
                            stopWearingTestListener.OnIndication();
                        } else {
                            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: stopWearingTestListener was null.");
                        }

                        // send information partner existing lost
                        DeviceManager.getInstance().confirmLorvevelFwVersion(mBdAddress, fwVersion.getValue(), false, modelId.getValue(), false);
                    }
                    GPSManager.getInstance().requestGetLocationOnce();
                }
            }

            DeviceManager.getInstance().updateWidget(false);
        }

        @Override
        public void notifyQueryVpLanguage(List<String> list) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyQueryVpLanguage()");
        }

        @Override
        public void notifyGetVpIndex(byte index) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyGetVpIndex()");
        }

        @Override
        public void notifySetVpIndex(boolean isSuccess) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifySetVpIndex()");
        }

        @Override
        public void notifyAncStatus(byte status, short index) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyAncStatus()");
        }

        @Override
        public void notifyGameModeState(byte state) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyGameModeState()");
        }

        @Override
        public void notifyGetPassThruGain(short gain) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyGetPassThruGain()");
        }

        @Override
        public void notifySetAncPassThruGain(short gain) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifySetAncPassThruGain()");
        }

        @Override
        public void notifyGetVaIndex(byte status, boolean isSuccess, byte index) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyGetVaIndex()");
        }

        @Override
        public void notifySetVaIndex(byte status, boolean isSuccess) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifySetVaIndex()");
        }

        @Override
        public void notifyGetKeyMap(byte side, boolean keyMapSet, List<LorvevelGestureInfo> infoList) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyGetKeyMap()");
        }

        @Override
        public void notifySetKeyMap(byte status, boolean isSuccess) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifySetKeyMap()");
        }

        @Override
        public void notifyReloadNv(byte status, boolean isSuccess) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyReloadNv()");
        }

        @Override
        public void notifySetAudioPath(byte status) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifySetAudioPath()");
        }

        @Override
        public void notifyGetAntennaInfo(byte status, AntennaInfo antennaInfo) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyGetAntennaInfo()");
        }

        @Override
        public void notifyFwInfo(byte status, String fwName, String fwVersion) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyFwInfo()");
        }

        @Override
        public void notifyFwVersion(byte partnerOrAgent, String version) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyFwVersion()");
            if (fwVersionGetListener != null) {
                fwVersionGetListener.fwGet(version, partnerOrAgent);
            }
        }

        @Override
        public void notifySdkVersion(String version) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifySdkVersion()");
        }

        @Override
        public void notifyDeviceName(byte status, boolean isLeftSide, boolean isSuccess, String deviceName) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyDeviceName()");
        }

        @Override
        public void notifySetDeviceName(byte status, boolean isSuccess) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifySetDeviceName()");
        }

        @Override
        public void notifyDeviceAddr(byte partnerOrAgent, boolean isSuccess, String deviceAddr) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyDeviceAddr()");
        }

        @Override
        public void notifyReadAncNv(byte[] ancNv) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyReadAncNv()");
        }

        @Override
        public void notifyUpdateDeviceStatus(int id, int status) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyUpdateDeviceStatus()");
        }

        @Override
        public void notifyIrOnOff(byte onOff) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyIrOnOff()");
        }

        @Override
        public void notifyTouchOnOff(byte onOff) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyTouchOnOff()");
        }

        @Override
        public void notifyCustomResp(byte[] customResp) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyCustomResp()");
        }

        @Override
        public void notifyRhoDone(boolean isSuccess, int rhoState) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyRhoDone()");
        }

        @Override
        public void notifyA2dpInfo(A2dpInfo a2dpInfo) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyA2dpInfo()");
        }

        @Override
        public void notifyFieldTrialRelatedNV(byte partnerOrAgent, FieldTrialRelatedNV fieldTrialRelatedNV) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyFieldTrialRelatedNV()");
        }

        @Override
        public void OnGetModelId(byte[] getModelId) {
            int value = ((((int) getModelId[0]) & 0xff)) +
                    ((((int) getModelId[1]) & 0xff) << 8);

            DeviceMmiConstants getModelName = DeviceMmiConstants.MODEL_NAME_UNSET;
            DeviceMmiConstants isDolbyDevice = DeviceMmiConstants.SPATIAL_AUDIO_DOLBY_DEVICE_FALSE;

            if (value == DeviceMmiConstants.MODEL_NAME_EAH_A1000.getInt()) {
                getModelName = DeviceMmiConstants.MODEL_NAME_EAH_A1000;
            } else if (value == DeviceMmiConstants.MODEL_NAME_EAH_A1000E.getInt()) {
                getModelName = DeviceMmiConstants.MODEL_NAME_EAH_A1000E;
            } else if (value == DeviceMmiConstants.MODEL_NAME_EAH_A1000G.getInt()) {
                getModelName = DeviceMmiConstants.MODEL_NAME_EAH_A1000G;
            }
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " OnGetModelId: getModelId was " + getModelName.getInt());

            hasVoiceTrigger = Constants.hasVoiceTrigger(getModelName);

            isDisconnectedByModeChanging = false;

            isDisconnectedByRoleSwitch = false;

            isDisconnectedByChangingAgent = false;

            // The bytes after the model id are capability bit fields
            if (3 < getModelId.length) {
                MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG +
                        " OnGetModelId: Set Capability 1. length = " + getModelId.length);
                // CAPABILITY_1
                setLedFlashSettingAvailable(getModelId[3]);
                setKeyEnableSettingAvailable(getModelId[3]);
                setOutsideToggleSettingAvailable(getModelId[3]);
                setKeyCustomizeSettingAvailable(getModelId[3]);
                setKeyCustomizeSettingTalkingOutsideCtrlAvailable(getModelId[3]);
                setMusicVideoBufferSettingAvailable(getModelId[3]);

                if (4 < getModelId.length) {
                    MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG +
                            " OnGetModelId: Set Capability 2. length = " + getModelId.length);
                    // CAPABILITY_2
                    setCoexistLDACandMultiAvailable(getModelId[4]);
                    setKeyCustomizeOvhPhoneSettingAvailable(getModelId[4]);
                    setHasAncCustomize(getModelId[4]);
                    setHasWearingTest(getModelId[4]);
                    setHaschargeError(getModelId[4]);
                    setHasAdditionalConnectedVP(getModelId[4]);
                    setHasMultiPointBehavior(getModelId[4]);
                    setHasLeAudio(getModelId[4]);
                    if (5 < getModelId.length) {
                        setHasSafeMaxVolAvailable(getModelId[5]);
                    }
                }
            } else {
                MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG
                        + " OnGetModelId: getModelId count was under 4, so did not analyze.");
            }

            modelId.postValue(getModelName);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.ModelName);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.MODEL_ID);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.MODEL_ID);
            daManager.setModelIdAcquired();
            checkAcquiredTopData();

            // Check whether the phone has a Dolby (AC-4 / E-AC-3) decoder
            for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                if (codecInfo.isEncoder()) {
                    continue;
                }
                String[] typeNames = codecInfo.getSupportedTypes();
                for (String type : typeNames) {
                    if (type.equals("audio/ac4") ||
                            type.equals("audio/eac3")) {
                        isDolbyDevice = DeviceMmiConstants.SPATIAL_AUDIO_DOLBY_DEVICE_TRUE;
                    }
                }
            }
            setDolbyDeviceToLib(isDolbyDevice);
            getStatusToLib();

            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG
                    + " OnGetModelId: isDisconnetedByModeChanging was " + isDisconnectedByModeChanging);
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG
                    + " OnGetModelId: isDisconnectedByRoleSwitch was " + isDisconnectedByRoleSwitch);
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG
                    + " OnGetModelId: isDisconnectedByChangingAgent was " + isDisconnectedByChangingAgent);
            if (!isDisconnectedByModeChanging && !isDisconnectedByRoleSwitch &&
                    !isDisconnectedByChangingAgent && getModelName != DeviceMmiConstants.MODEL_NAME_UNSET) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice device = adapter.getRemoteDevice(mBdAddress);
                String name = device.getName();

                DeviceManager.getInstance().changeDispServiceNotification(true, mBdAddress, name, getModelName);
                if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
                    GPSManager.getInstance().stopLocationUpdate();
                } else {
                    GPSManager.getInstance().startLocationUpdates();
                }
            }

            if (!DeviceFotaConstants.checkSum(getModelName)) {
                MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " OnGetModelId: binary file check NG");
            }
        }

        @Override
        public void OnGetColor(byte getColor) {
            DeviceMmiConstants getModelColor = DeviceMmiConstants.MODEL_COLOR_UNSET;
            if (getColor == DeviceMmiConstants.MODEL_COLOR_A_BULE.getInt()) {
                getModelColor = DeviceMmiConstants.MODEL_COLOR_A_BULE;
            } else if (getColor == DeviceMmiConstants.MODEL_COLOR_D_ORANGE.getInt()) {
                getModelColor = DeviceMmiConstants.MODEL_COLOR_D_ORANGE;
            } else if (getColor == DeviceMmiConstants.MODEL_COLOR_G_GREEN.getInt()) {
                getModelColor = DeviceMmiConstants.MODEL_COLOR_G_GREEN;
            } else if (getColor == DeviceMmiConstants.MODEL_COLOR_H_GRAY.getInt()) {
                getModelColor = DeviceMmiConstants.MODEL_COLOR_H_GRAY;
            } else if (getColor == DeviceMmiConstants.MODEL_COLOR_K_BLACK.getInt()) {
                getModelColor = DeviceMmiConstants.MODEL_COLOR_K_BLACK;
            } else if (getColor == DeviceMmiConstants.MODEL_COLOR_N_GOLD.getInt()) {
                getModelColor = DeviceMmiConstants.MODEL_COLOR_N_GOLD;
            } else if (getColor == DeviceMmiConstants.MODEL_COLOR_P_PINK.getInt()) {
                getModelColor = DeviceMmiConstants.MODEL_COLOR_P_PINK;
            } else if (getColor == DeviceMmiConstants.MODEL_COLOR_R_RED.getInt()) {
                getModelColor = DeviceMmiConstants.MODEL_COLOR_R_RED;
            } else if (getColor == DeviceMmiConstants.MODEL_COLOR_S_SILVER.getInt()) {
                getModelColor = DeviceMmiConstants.MODEL_COLOR_S_SILVER;
            } else if (getColor == DeviceMmiConstants.MODEL_COLOR_T_BROWN.getInt()) {
                getModelColor = DeviceMmiConstants.MODEL_COLOR_T_BROWN;
            } else if (getColor == DeviceMmiConstants.MODEL_COLOR_V_VIOLET.getInt()) {
                getModelColor = DeviceMmiConstants.MODEL_COLOR_V_VIOLET;
            } else if (getColor == DeviceMmiConstants.MODEL_COLOR_W_WHITE.getInt()) {
                getModelColor = DeviceMmiConstants.MODEL_COLOR_W_WHITE;
            } else if (getColor == DeviceMmiConstants.MODEL_COLOR_Y_YELLOW.getInt()) {
                getModelColor = DeviceMmiConstants.MODEL_COLOR_Y_YELLOW;
            } else if (getColor == DeviceMmiConstants.MODEL_COLOR_Z_OTHER.getInt()) {
                getModelColor = DeviceMmiConstants.MODEL_COLOR_Z_OTHER;
            }
            color.postValue(getModelColor);
            Constants.DeviceColor dColor = Constants.getColor(getModelColor);
            if (dataStore.getColor(mBdAddress) != dColor) {
                DeviceManager.getInstance().setDeviceColor(mBdAddress, dColor);
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.DEVICE_COLOR);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.DEVICE_COLOR);

        }

        @Override
        public void OnSetColor(byte status) {
            mMmiMgr.getColor();
        }

        @Override
        public void OnGetLang(byte langId) {
            DeviceMmiConstants getLocalType = DeviceMmiConstants.LANGUAGE_ENGLISH;
            if (langId == DeviceMmiConstants.LANGUAGE_JAPANEASE.getInt()) {
                getLocalType = DeviceMmiConstants.LANGUAGE_JAPANEASE;
            } else if (langId == DeviceMmiConstants.LANGUAGE_DEUTSCH.getInt()) {
                getLocalType = DeviceMmiConstants.LANGUAGE_DEUTSCH;
            } else if (langId == DeviceMmiConstants.LANGUAGE_FRANCIS.getInt()) {
                getLocalType = DeviceMmiConstants.LANGUAGE_FRANCIS;
            } else if (langId == DeviceMmiConstants.LANGUAGE_FRANICIS_CANADIAN.getInt()) {
                getLocalType = DeviceMmiConstants.LANGUAGE_FRANICIS_CANADIAN;
            }
            // currently there is no way to get a language only for left or right
            // so it used the same one for left and right
            VoiceLanguage voiceLang = new VoiceLanguage();
            VoiceLanguage.VoiceLanguageData langData = voiceLang.createVoiceLanguageData();
            langData.setLanguage(getLocalType);
            voiceLang.setLeft(langData);
            voiceLang.setRight(langData);
            lang.postValue(voiceLang);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.Language);
        }

        @Override
        public void OnSetLang(byte status) {
            mMmiMgr.getLang();
        }

        @Override
        public void OnGetAutoPowerOff(byte mode, byte value) {
            AutoPowerOff autoPwrOffValue = autoPwrOff.getValue();
            if (autoPwrOffValue == null) {
                MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG +
                        "[Method] mMmiClientAppListener [call] OnGetAutoPowerOff: AutoPowerOff is null");
                return;
            }
            DeviceMmiConstants getMode = DeviceMmiConstants.AUTO_PWR_OFF_MODE_OFF;
            DeviceMmiConstants getValue = DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES;
            if (mode == DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON.getInt()) {
                getMode = DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON;
            }
            if (value == DeviceMmiConstants.AUTO_PWR_OFF_10MiNUTES.getInt()) {
                getValue = DeviceMmiConstants.AUTO_PWR_OFF_10MiNUTES;
            } else if (value == DeviceMmiConstants.AUTO_PWR_OFF_30MiNUTES.getInt()) {
                getValue = DeviceMmiConstants.AUTO_PWR_OFF_30MiNUTES;
            } else if (value == DeviceMmiConstants.AUTO_PWR_OFF_60MiNUTES.getInt()) {
                getValue = DeviceMmiConstants.AUTO_PWR_OFF_60MiNUTES;
            }
            autoPwrOffValue.setAll(getMode, getValue);
            autoPwrOff.postValue(autoPwrOffValue);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.AutoPowerOff);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.AUTO_POWER_OFF);
        }

        @Override
        public void OnSetAutoPowerOff(byte status) {
            mMmiMgr.getAutoPwrOff();
        }

        @Override
        public void OnGetAmbientMode(byte mode, byte modeForMusic) {
            AmbientModeSetting ambientValue = ambientModeSetting.getValue();
            DeviceMmiConstants getMode = DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT;
            if (mode == DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT.getInt()) {
                getMode = DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT;
            } else if (mode == DeviceMmiConstants.AMBIENT_MODE_ATTENTION.getInt()) {
                getMode = DeviceMmiConstants.AMBIENT_MODE_ATTENTION;
            }
            DeviceMmiConstants getModeForMusic = DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_PLAY;
            if (modeForMusic == DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_PLAY.getInt()) {
                getModeForMusic = DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_PLAY;
            } else if (modeForMusic == DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_STOP.getInt()) {
                getModeForMusic = DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_STOP;
            }
            ambientValue.setAll(getMode, getModeForMusic);
            ambientModeSetting.postValue(ambientValue);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.AMBIENT_MODE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.AMBIENT_MODE);
        }

        @Override
        public void OnSetAmbientMode(byte status) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG +
                    "[Method] mMmiClientAppListener [call] OnSetAmbientMode");
            mMmiMgr.getAmbientMode();
        }

        @Override
        public void OnGetAssistant(byte assistantId) {
            DeviceMmiConstants getAssistant = DeviceMmiConstants.ASSISTANT_UNSET;
            if (assistantId == DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA.getInt()) {
                getAssistant = DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA;
            } else if (((int) assistantId & 0xFF) == DeviceMmiConstants.ASSISTANT_DISABLE.getInt()) {
                getAssistant = DeviceMmiConstants.ASSISTANT_DISABLE;
            }
            assistant.postValue(getAssistant);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.VoiceAssistant);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.VOICE_ASSISTANT);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.VOICE_ASSISTANT);
        }

        @Override
        public void OnSetAssistant(byte status) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG +
                    "[Method] mMmiClientAppListener [call] OnSetAssistant");
            mMmiMgr.getAssistant();
        }

        @Override
        public void OnGetOutsideCtrl(byte mode, byte noiseCancellingLevel, byte ambientLevel) {
            OutsideCtrl outsideValue = outsideCtrl.getValue();
            if (outsideValue == null) {
                MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG +
                        "[Method] mMmiClientAppListener [call] OnGetOutsideCtrl: outside is null");
                return;
            }
            if (mode == DeviceMmiConstants.OUTSIDE_CTRL_UNSET.getInt()) {
                outsideValue.setAll(DeviceMmiConstants.OUTSIDE_CTRL_UNSET, noiseCancellingLevel & 0xFF, ambientLevel & 0xFF);
            } else if (mode == DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING.getInt()) {
                outsideValue.setAll(DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING, noiseCancellingLevel & 0xFF, ambientLevel & 0xFF);
            } else if (mode == DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT.getInt()) {
                outsideValue.setAll(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT, noiseCancellingLevel & 0xFF, ambientLevel & 0xFF);
            }
            outsideCtrl.postValue(outsideValue);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.NoiseCancellingLevel);
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.AmbientSoundLevel);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.OUTSIDE_CONTROL);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.OUTSIDE_CONTROL);
        }

        @Override
        public void OnSetOutsideCtrl(byte status) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG +
                    "[Method] mMmiClientAppListener [call] OnSetOutsideCtrl");
            mMmiMgr.getOutsideCtrl();
        }

        @Override
        public void OnGetA2DPOption(byte a2DpOption) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG +
                    "[Method] mMmiClientAppListener [call] OnGetA2DPOption");
            DeviceMmiConstants getA2DPOption = parseByteToA2DPOptionCodec(a2DpOption);
            a2dpOptionCodec.postValue(getA2DPOption);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.ConnectionMode);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.CONNECTION_MODE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.CONNECTION_MODE);
        }

        @Override
        public void OnSetA2DPOption(byte status) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG +
                    "[Method] mMmiClientAppListener [call] OnSetA2DPOption");
            mMmiMgr.getA2DP();
        }

        @Override
        public void OnCodecInfo(byte codecType, byte samplingRate, byte codecBitRate, byte[] bitRate, byte channelMode) {
            DeviceMmiLorvevel5.this.samplingRate = samplingRate;
            int getBitrate = bitrateByteToInt(bitRate);
            int getCodecType = DeviceMmiConstants.A2DP_CODEC_MODE_NO_CONNECTION.getInt();
            if (codecType == DeviceMmiConstants.CODEC_TYPE_SBC.getInt()) {
                getCodecType = (getBitrate == 328000) ?
                        DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY_HIGH_RATE_SBC.getInt() :
                        DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY_LOW_RATE_SBC.getInt();
            } else if (codecType == DeviceMmiConstants.CODEC_TYPE_AAC.getInt()) {
                getCodecType = DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY_AAC.getInt();
            }
            audioCodecInfo.postValue(Integer.valueOf(codecType));
            codecInfo.postValue(Integer.valueOf(getCodecType));

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.CODEC_INFO);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.CODEC_INFO);
        }

        @Override
        public void OnFindMeAlarm(byte side) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG +
                    " [method] onFindMeAlarm [status]" + side);
        }

        @Override
        public void OnFixOutsideCtrl(byte side) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]fixOutsidectrl() [propriety] success");
        }

        @Override
        public void OnGetLedFlash(byte ledFlash) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetLedFlash() [ledFlash]" + ledFlash);
        }

        @Override
        public void OnSetLedFlash(byte status) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetLedFlash() [status]" + status);

            mMmiMgr.getLedFlash();
        }

        @Override
        public void OnGetOutsideToggle(byte outsideToggle) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetOutsideToggle() [outsideToggle]" + outsideToggle);
            outsideToggleSetting.postValue(Integer.valueOf(outsideToggle));

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.OUTSIDE_TOGGLE);
        }

        @Override
        public void OnSetOutsideToggle(byte status) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetOutsideToggle() [status]" + status);

            mMmiMgr.getOutsideToggle();
        }

        @Override
        public void OnGetKeyEnable(byte enableKeyChange) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetKeyEnable() [enable]" + enableKeyChange);
            int getEnable = DeviceMmiConstants.KEY_ENABLE_ON.getInt();
            if (enableKeyChange == DeviceMmiConstants.KEY_ENABLE_ON.getInt()) {
                getEnable = DeviceMmiConstants.KEY_ENABLE_ON.getInt();
            } else if (enableKeyChange == DeviceMmiConstants.KEY_ENABLE_OFF.getInt()) {
                getEnable = DeviceMmiConstants.KEY_ENABLE_OFF.getInt();
            } else {
                MyLogger.getInstance().debugLog(40, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetKeyEnable(): argument was inValid.");
            }
            keyEnableSetting.postValue(getEnable);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.KEY_ENABLE_SETTING);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.KEY_ENABLE_SETTING);
        }

        @Override
        public void OnSetKeyEnable(byte status) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetKeyEnable() [status]" + status);

            mMmiMgr.getKeyEnable();
        }

        @Override
        public void OnGetKeymap(byte status, int raceType, byte leftOrRight, byte keyVer, Keymap nMusicFeatures, Keymap nIncomingCall, Keymap nTalking) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetKeymap()");
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetKeymap() [raceType]:" + raceType);

            int leftOrright = DeviceMmiLorvevel5.this.getByteToInt(leftOrRight);
            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                isGetKeyMapError.postValue(Boolean.TRUE);
            } else if (nMusicFeatures != null || nIncomingCall != null || nTalking != null) {

                // Copy into the Keymap type used by the rest of the app
                com.lorvevel.android.lib.util.Keymap setMusicFeatures =
                        new com.lorvevel.android.lib.util.Keymap();
                com.lorvevel.android.lib.util.Keymap setIncomingCall =
                        new com.lorvevel.android.lib.util.Keymap();
                com.lorvevel.android.lib.util.Keymap setTalking =
                        new com.lorvevel.android.lib.util.Keymap();

                CommonUtil.copyFields(nMusicFeatures, setMusicFeatures);
                CommonUtil.copyFields(nIncomingCall, setIncomingCall);
                CommonUtil.copyFields(nTalking, setTalking);

                if (DeviceMmiConstants.DEVICE_LEFT.getInt() == leftOrright) {
                    isSetKeyMapLeft.postValue(Boolean.TRUE);
                    musicFeaturesLeft.postValue(setMusicFeatures);
                    incomingCallLeft.postValue(setIncomingCall);
                    talkingLeft.postValue(setTalking);
                    daManager.setKeyMapLeft();
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.KEY_MAP_LEFT);
                } else if (DeviceMmiConstants.DEVICE_RIGHT.getInt() == leftOrright) {
                    isSetKeyMapRight.postValue(Boolean.TRUE);
                    musicFeaturesRight.postValue(setMusicFeatures);
                    incomingCallRight.postValue(setIncomingCall);
                    talkingRight.postValue(setTalking);
                    daManager.setKeyMapRight();
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.KEY_MAP_RIGHT);
                }

                isGetKeyMapError.postValue(Boolean.FALSE);
            }
        }

        @Override
        public void OnSetKeymap(byte status, int raceType, byte leftOrRight) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetKeymap() [status]:" + status);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetKeymap() [raceType]:" + raceType);

            // raceType 91: response, 93: indication
            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                isGetKeyMapError.postValue(Boolean.TRUE);
            } else if (91 == raceType) {
                MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                        " [method]OnSetKeymap() RaceType.RESPONSE");

                mMmiMgr.getKeymap(leftOrRight);
            } else if (93 == raceType) {
                MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                        " [method]OnSetKeymap() RaceType.INDICATION");

            }
        }

        @Override
        public void OnInitKeymap(byte status, int raceType, byte leftOrRight) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnInitKeymap() [status]:" + status);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnInitKeymap() [raceType]:" + raceType);

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                isGetKeyMapError.postValue(Boolean.TRUE);
            } else if (91 == raceType) {
                MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                        " [method]OnInitKeymap() RaceType.RESPONSE");

                mMmiMgr.getKeymap(leftOrRight);

                if (hasSafeMaxVolAvailable()) {
                    getSafeMaxVolLib();
                }
            } else if (93 == raceType) {
                MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                        " [method]OnInitKeymap() RaceType.INDICATION");
            }
        }

        @Override
        public void OnGetWearingDetection(byte onOff, byte musicMode, byte touchSensor) {
            WearingDetection wearingValue = getWearingDetection().getValue();
            DeviceMmiConstants getOnOff = DeviceMmiConstants.WEARING_DETECTION_ON;
            if (onOff == DeviceMmiConstants.WEARING_DETECTION_ON.getInt()) {
                getOnOff = DeviceMmiConstants.WEARING_DETECTION_ON;
            } else if (onOff == DeviceMmiConstants.WEARING_DETECTION_OFF.getInt()) {
                getOnOff = DeviceMmiConstants.WEARING_DETECTION_OFF;
            }
            DeviceMmiConstants getMusicMode = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP;
            if (musicMode == DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP.getInt()) {
                getMusicMode = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP;
            } else if (musicMode == DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY.getInt()) {
                getMusicMode = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY;
            }
            DeviceMmiConstants getTouchSensor = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED;
            if (touchSensor == DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED.getInt()) {
                getTouchSensor = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED;
            } else if (touchSensor == DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED.getInt()) {
                getTouchSensor = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED;
            }
            wearingValue.setAll(getOnOff, getMusicMode, getTouchSensor, null);
            getWearingDetection().postValue(wearingValue);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.WEARING_DETECTION);
        }

        @Override
        public void OnSetWearingDetection(byte status) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG +
                    "[Method] mMmiClientAppListener [call] OnSetWearingDetection");
            mMmiMgr.getWearingDetection();
        }

        @Override
        public void OnGetLangRev(byte status, int raceType, byte leftOrRight, byte language, String langRev) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetLangRev() [status]:" + status);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetLangRev() [raceType]:" + raceType);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetLangRev() [leftOrRight]:" + leftOrRight);

            DeviceMmiConstants getLang = null;
            VoiceLanguage voiceLang = getLang().getValue();

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetLangRev() status error");
            } else if (91 == raceType) {
                MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetLangRev() RaceType.RESPONSE success");
            } else if (93 == raceType) {
                MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetLangRev() [language]:" + language);
                MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetLangRev() [version]:" + langRev);
                MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetLangRev() RaceType.INDICATION success");

                if (langRev.startsWith("VG_JA_")) {
                    getLang = DeviceMmiConstants.LANGUAGE_JAPANEASE;
                } else if (langRev.startsWith("VG_EN_")) {
                    getLang = DeviceMmiConstants.LANGUAGE_ENGLISH;
                } else if (langRev.startsWith("VG_DE_")) {
                    getLang = DeviceMmiConstants.LANGUAGE_DEUTSCH;
                } else if (langRev.startsWith("VG_FR_")) {
                    getLang = DeviceMmiConstants.LANGUAGE_FRANCIS;
                } else if (langRev.startsWith("VG_FR-CA_")) {
                    getLang = DeviceMmiConstants.LANGUAGE_FRANICIS_CANADIAN;
                } else if (langRev.startsWith("VG_ES_")) {
                    getLang = DeviceMmiConstants.LANGUAGE_SPANISH;
                } else if (langRev.startsWith("VG_IT_")) {
                    getLang = DeviceMmiConstants.LANGUAGE_ITALIAN;
                } else if (langRev.startsWith("VG_PL_")) {
                    getLang = DeviceMmiConstants.LANGUAGE_POLISH;
                } else if (langRev.startsWith("VG_RU_")) {
                    getLang = DeviceMmiConstants.LANGUAGE_RUSSIAN;
                } else if (langRev.startsWith("VG_UK_")) {
                    getLang = DeviceMmiConstants.LANGUAGE_UKRAINE;
                } else if (langRev.startsWith("VG_CMN_")) {
                    getLang = DeviceMmiConstants.LANGUAGE_CHINESE;
                } else if (langRev.startsWith("VG_YUE_")) {
                    getLang = DeviceMmiConstants.LANGUAGE_CANTONESE;
                }
                MyLogger.getInstance().debugLog(20,
                        "[class] DeviceMmiLorvevel2 [method]OnGetLangRev() [lang]:" + getLang);

                if (getLang != null) {
                    if (voiceLang == null) {
                        voiceLang = new VoiceLanguage();
                    }
                    VoiceLanguage.VoiceLanguageData langData = voiceLang.createVoiceLanguageData();
                    if (DeviceMmiConstants.DEVICE_LEFT.getInt() == leftOrRight) {
                        langData.setLanguage(getLang);
                        langData.setVersion(langRev);
                        voiceLang.setLeft(langData);

                        daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.LANGUAGE_LEFT);
                    } else if (DeviceMmiConstants.DEVICE_RIGHT.getInt() == leftOrRight) {
                        langData.setLanguage(getLang);
                        langData.setVersion(langRev);
                        voiceLang.setRight(langData);

                        daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.LANGUAGE_RIGHT);
                    }
                    getLang().postValue(voiceLang);

                    duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.Language);

                    if (vpHttpRequestHandler == null) {
                        if (httpRequestListener != null && voiceLang.getServerInfoMap() == null) {
                            vpHttpRequestHandler = new Handler(Looper.getMainLooper());
                            vpHttpRequestHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (httpRequestListener != null) {
                                        httpRequestListener.OnVpHttpRequestExecute();
                                        vpHttpRequestHandler = null;
                                    }
                                }
                            }, 1000);
                        }
                    }
                }

            }
        }

        @Override
        public void OnGetVTriggerLang(byte enableVoiceTrigger) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetVTriggerLang() [voiceTrigger]" + enableVoiceTrigger);
            DeviceMmiConstants getOnOff = DeviceMmiConstants.VOICE_TRIGGER_ON;
            if (enableVoiceTrigger == DeviceMmiConstants.VOICE_TRIGGER_ON.getInt()) {
                getOnOff = DeviceMmiConstants.VOICE_TRIGGER_ON;
            } else if (enableVoiceTrigger == DeviceMmiConstants.VOICE_TRIGGER_OFF.getInt()) {
                getOnOff = DeviceMmiConstants.VOICE_TRIGGER_OFF;
            } else {
                MyLogger.getInstance().debugLog(40, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetVTriggerLang(): argument was inValid.");
            }
            voiceTriggerEnableSetting.postValue(getOnOff);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.VOICE_TRIGGER);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.VOICE_TRIGGER);
        }

        @Override
        public void OnSetVTriggerLang(byte status) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetVTriggerLang() [status]" + status);
        }

        @Override
        public void OnGetVTriggerLangRev(byte status, int raceType, byte leftOrRight, byte language, String langRev) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetVTriggerLangRev() [status]:" + status);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetVTriggerLangRev() [raceType]:" + raceType);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetVTriggerLangRev() [leftOrRight]:" + leftOrRight);

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetVTriggerLangRev() status error");
            } else {
                VoiceTrigger voiceTrigger = getVoiceTrigger().getValue();

                if (91 == raceType) {
                    MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                            " [method]OnGetVTriggerLangRev() RaceType.RESPONSE success");
                } else if (93 == raceType) {
                    MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                            " [method]OnGetVTriggerLangRev() [language]:" + language);
                    MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                            " [method]OnGetVTriggerLangRev() [version]:" + langRev);
                    MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                            " [method]OnGetVTriggerLangRev() RaceType.INDICATION success");

                    if (voiceTrigger != null) {

                        VoiceTrigger.VoiceTriggerData triggerData = voiceTrigger.createVoiceTriggerData();
                        DeviceMmiConstants getLang = null;

                        if (DeviceMmiConstants.VOICE_TRIGGER_JAPANESE.getInt() == language) {
                            getLang = DeviceMmiConstants.VOICE_TRIGGER_JAPANESE;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_AMERICAN_ENGLISH.getInt() == language) {
                            getLang = DeviceMmiConstants.VOICE_TRIGGER_AMERICAN_ENGLISH;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_BRITISH_ENGLISH.getInt() == language) {
                            getLang = DeviceMmiConstants.VOICE_TRIGGER_BRITISH_ENGLISH;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_AUSTRALIAN_ENGLISH.getInt() == language) {
                            getLang = DeviceMmiConstants.VOICE_TRIGGER_AUSTRALIAN_ENGLISH;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_INDIAN_ENGLISH.getInt() == language) {
                            getLang = DeviceMmiConstants.VOICE_TRIGGER_INDIAN_ENGLISH;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_GERMAN.getInt() == language) {
                            getLang = DeviceMmiConstants.VOICE_TRIGGER_GERMAN;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_SPANISH.getInt() == language) {
                            getLang = DeviceMmiConstants.VOICE_TRIGGER_SPANISH;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_MEXICAN_SPANISH.getInt() == language) {
                            getLang = DeviceMmiConstants.VOICE_TRIGGER_MEXICAN_SPANISH;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_FRENCH.getInt() == language) {
                            getLang = DeviceMmiConstants.VOICE_TRIGGER_FRENCH;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_CANADIAN_FRENCH.getInt() == language) {
                            getLang = DeviceMmiConstants.VOICE_TRIGGER_CANADIAN_FRENCH;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_ITALIAN.getInt() == language) {
                            getLang = DeviceMmiConstants.VOICE_TRIGGER_ITALIAN;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_PORTUGUESE.getInt() == language) {
                            getLang = DeviceMmiConstants.VOICE_TRIGGER_PORTUGUESE;
                        }

                        if (getLang != null) {
                            if (DeviceMmiConstants.DEVICE_LEFT.getInt() == leftOrRight) {
                                triggerData.setLanguage(getLang);
                                triggerData.setVersion(langRev);
                                voiceTrigger.setLeft(triggerData);

                                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.VOICE_TRIGGER_LANG_LEFT);
                            } else if (DeviceMmiConstants.DEVICE_RIGHT.getInt() == leftOrRight) {
                                triggerData.setLanguage(getLang);
                                triggerData.setVersion(langRev);
                                voiceTrigger.setRight(triggerData);

                                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.VOICE_TRIGGER_LANG_RIGHT);
                            }

                            getVoiceTrigger().postValue(voiceTrigger);
                        }
                    }
                }
            }
        }

        @Override
        public void OnGetSensorInfo(byte[] result, int raceType) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] OnGetSensorInfo " + raceType);
            getSensorInfo().postValue(result);
        }

        @Override
        public void OnEraseLog(byte[] result, int raceType) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] OnEraseLog " + raceType);
            getResponseEraseLog().postValue(result);
        }

        @Override
        public void OnSetLogOutputPath(byte[] result, int raceType) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] OnSetLogOutputPath " + raceType);
            getResponseSetLogOutputPath().postValue(result);
        }

        @Override
        public void OnGetLogOutputPath(byte[] result, int raceType) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] OnGetLogOutputPath " + raceType);
            getResponseGetLogOutputPath().postValue(result);
        }

        @Override
        public void OnGetMultiPoint(byte connectReferenceDevices) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetMultiPoint() [multiPoint]" + connectReferenceDevices);
            int getMultiPoint = DeviceMmiConstants.MULTI_POINT_OFF.getInt();
            if (connectReferenceDevices == DeviceMmiConstants.MULTI_POINT_OFF.getInt()) {
                getMultiPoint = DeviceMmiConstants.MULTI_POINT_OFF.getInt();
            } else if (connectReferenceDevices == DeviceMmiConstants.MULTI_POINT_ON.getInt()) {
                getMultiPoint = DeviceMmiConstants.MULTI_POINT_ON.getInt();
            } else if (connectReferenceDevices == DeviceMmiConstants.MULTI_POINT_TRIPLE.getInt()) {
                getMultiPoint = DeviceMmiConstants.MULTI_POINT_TRIPLE.getInt();
            } else {
                MyLogger.getInstance().debugLog(40, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetMultiPoint(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.MULTI_POINT);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.MULTI_POINT);
            multiPointSetting.postValue(getMultiPoint);
        }

        @Override
        public void OnSetMultiPoint(byte connectReferenceDevices) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetMultiPoint() [status]" + connectReferenceDevices);

            mMmiMgr.getMultiPoint();
        }

        @Override
        public void notifyStartJustMyVoice(byte status) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]notifyStartJustMyVoice() [status]" + status);
            if (justMyVoiceStartCallbackListener != null) {
                DeviceMmiConstants getBoolean =
                        (status == DeviceMmiConstants.JUST_MY_VOICE_START_OK.getInt()) ?
                                DeviceMmiConstants.JUST_MY_VOICE_START_OK : DeviceMmiConstants.JUST_MY_VOICE_START_NG;
                justMyVoiceStartCallbackListener.onStartCallback(getBoolean);
            }
        }

        @Override
        public void OnGetJustMyVoice(byte justMyVoice) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetJustMyVoice() [justMyVoice]" + justMyVoice);
            DeviceMmiConstants getLevel = DeviceMmiConstants.JUST_MY_VOICE_ON;
            if (justMyVoice == DeviceMmiConstants.JUST_MY_VOICE_OFF.getInt()) {
                getLevel = DeviceMmiConstants.JUST_MY_VOICE_OFF;
            } else if (justMyVoice == DeviceMmiConstants.JUST_MY_VOICE_ON.getInt()) {
                getLevel = DeviceMmiConstants.JUST_MY_VOICE_ON;
            } else {
                MyLogger.getInstance().debugLog(40, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetJustMyVoice(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.JUST_MY_VOICE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.JUST_MY_VOICE);
            DeviceMmiLorvevel5.this.justMyVoice.postValue(getLevel);
        }

        @Override
        public void OnSetJustMyVoice(byte result) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetJustMyVoice() [status]" + result);
            mMmiMgr.getJustMyVoice();
        }

        @Override
        public void OnGetNoiseReduction(byte result) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetNoiseReduction() [noiseReduction]" + result);
            int getStatus = DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt();
            if (result == DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt()) {
                getStatus = DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt();
            } else if (result == DeviceMmiConstants.NOISE_REDUCTION_HIGH.getInt()) {
                getStatus = DeviceMmiConstants.NOISE_REDUCTION_HIGH.getInt();
            } else {
                MyLogger.getInstance().debugLog(40, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetNoiseReduction(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.NOISE_REDUCTION);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.NOISE_REDUCTION);
            noiseReductionSetting.postValue(getStatus);
        }

        @Override
        public void OnSetNoiseReduction(byte result) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetNoiseReduction() [status]" + result);
            if (mSetNoiseReductionCallbackListener != null) {
                MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                        " [method]OnSetNoiseReduction() Callback");

                DeviceMmiConstants getBoolean =
                        (result == DeviceMmiConstants.STATUS_SUCCESS.getInt()) ?
                                DeviceMmiConstants.STATUS_SUCCESS : DeviceMmiConstants.STATUS_FAILURE;
                mSetNoiseReductionCallbackListener.onStartCallback(getBoolean);
            }
            if (result == DeviceMmiConstants.STATUS_SUCCESS.getInt()) {
                mMmiMgr.getNoiseReduction();
            }
        }

        @Override
        public void OnGetQualityInfo(byte status, int raceType, byte leftOrRight, byte[] rssiAverage) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetQualityInfo() [status]:" + status);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetQualityInfo() [raceType]:" + raceType);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetQualityInfo() [leftOrRight]:" + leftOrRight);

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetQualityInfo() status error");
            } else if (91 == raceType) {
                MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetQualityInfo() RaceType.RESPONSE success");
            }
        }

        @Override
        public void notifyBTErrorInfo(byte[] data, int raceType) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]notifyBTErrorInfo() [raceType]" + raceType);
        }

        @Override
        public void OnGetNoiseCancelingAdjust(byte noiseCancelingAdjustLevel) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetNoiseCancelingAdjust() [raceType]" + noiseCancelingAdjustLevel);

            int getAdjustLevel = DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_DEFAULT.getInt();

            for (Constants.NoiseCancelingAdjustEnum adjustEnum : Constants.NoiseCancelingAdjustEnum.values()) {
                if (adjustEnum.getNoiseCancelAdjustValue() == noiseCancelingAdjustLevel) {
                    getAdjustLevel = adjustEnum.getNoiseCancelAdjustValue();
                    break;
                }
            }

            if (getAdjustLevel == DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_DEFAULT.getInt()) {
                MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetNoiseCancelingAdjust(): argument was initialize data.");
            }

            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetNoiseCancelingAdjust(): result was " + getAdjustLevel);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.NOISE_CANCELING_ADJUST);
            noiseCancelingAdjust.postValue(getAdjustLevel);
        }

        @Override
        public void OnSetNoiseCancelingAdjust(byte status) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetNoiseCancelingAdjust() [raceType]" + status);
            if (mMmiMgr == null) {
                MyLogger.getInstance().debugLog(40, DeviceMmiLorvevel2.TAG +
                        " [method]OnSetNoiseCancelingAdjust(): LorvevelMmiMgr was null.");
            }
        }

        @Override
        public void OnGetMusicVideoBuffer(byte musicVideoBufferType) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetMusicVideoBuffer() [musicVideoBuffer]" + musicVideoBufferType);
            int getBufferType = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt();
            if (musicVideoBufferType == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt()) {
                getBufferType = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt();
            } else if (musicVideoBufferType == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_MUSIC.getInt()) {
                getBufferType = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_MUSIC.getInt();
            } else if (musicVideoBufferType == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO.getInt()) {
                getBufferType = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO.getInt();
            } else {
                MyLogger.getInstance().debugLog(40, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetMusicVideoBuffer(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.MUSIC_VIDEO_BUFFER);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.MUSIC_VIDEO_BUFFER);
            musicVideoBufferSetting.postValue(getBufferType);
        }

        @Override
        public void OnSetMusicVideoBuffer(byte status) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetMusicVideoBuffer() [status]" + status);
            mMmiMgr.getMusicVideoBuffer();
        }

        @Override
        public void OnGetCradleBattery(byte battery) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetCradleBattery() [cradleBattery]" + (battery & 0xFF));

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.CRADLE_BATTERY);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.CRADLE_BATTERY);
            cradleBattery.postValue(battery & 0xFF);
        }

        @Override
        public void OnRequestInitialize(byte status, int raceType) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnRequestInitialize() [status]" + status);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnRequestInitialize() [raceType]" + raceType);
            if (raceType == 91) {
                if (status != DeviceMmiConstants.STATUS_SUCCESS.getInt()) {
                    if (headphoneInitializeListener != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                headphoneInitializeListener.OnGetInitialize(false);
                            }
                        });
                    } else {
                        MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [method]OnRequestInitialize(): headphoneInitializeListener was null");
                    }
                }
            }
            if (raceType == 93) {
                boolean isSuccess = (status == DeviceMmiConstants.STATUS_SUCCESS.getInt());
                if (headphoneInitializeListener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            headphoneInitializeListener.OnGetInitialize(isSuccess);
                        }
                    });
                } else {
                    MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [method]OnRequestInitialize(): headphoneInitializeListener was null");
                }
            }
        }

        @Override
        public void OnRequestToTurnOffTheHeadphone(byte status) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] OnRequestToTurnOffTheHeadphone():");
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] OnRequestToTurnOffTheHeadphone() " +
                    "[isResponseTurnOffSuccess] " + isResponseTurnOffSuccess);

            boolean setData = false;
            if (status == DeviceMmiConstants.STATUS_SUCCESS.getInt()) {
                MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] OnRequestToTurnOffTheHeadphone():" +
                        " status success.");
                setData = true;
            }
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG + " [Method] OnRequestToTurnOffTheHeadphone():" +
                    " post was " + setData + ".");

            isResponseTurnOffSuccess.postValue(setData);
        }

        @Override
        public void OnGetWearingDetection3(byte onOff, byte autoPlay, byte touchSensor, byte autoPause) {
            WearingDetection wearingValue = getWearingDetection().getValue();
            DeviceMmiConstants getOnOff = DeviceMmiConstants.WEARING_DETECTION_ON;
            if (onOff == DeviceMmiConstants.WEARING_DETECTION_ON.getInt()) {
                getOnOff = DeviceMmiConstants.WEARING_DETECTION_ON;
            } else if (onOff == DeviceMmiConstants.WEARING_DETECTION_OFF.getInt()) {
                getOnOff = DeviceMmiConstants.WEARING_DETECTION_OFF;
            }
            DeviceMmiConstants getAutoPlay = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP;
            if (autoPlay == DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP.getInt()) {
                getAutoPlay = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP;
            } else if (autoPlay == DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY.getInt()) {
                getAutoPlay = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY;
            }
            DeviceMmiConstants getTouchSensor = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED;
            if (touchSensor == DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED.getInt()) {
                getTouchSensor = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED;
            } else if (touchSensor == DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED.getInt()) {
                getTouchSensor = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED;
            }
            DeviceMmiConstants getAutoPause = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_OFF;
            if (autoPause == DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_OFF.getInt()) {
                getAutoPause = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_OFF;
            } else if (autoPause == DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_ON.getInt()) {
                getAutoPause = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_ON;
            }
            wearingValue.setAll(getOnOff, getAutoPlay, getTouchSensor, getAutoPause);
            getWearingDetection().postValue(wearingValue);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.WEARING_DETECTION);
        }

        @Override
        public void OnSetWearingDetection3(byte status) {
            MyLogger.getInstance().debugLog(10, DeviceMmiLorvevel2.TAG +
                    "[Method] mMmiClientAppListener [call] OnSetWearingDetection3");
            mMmiMgr.getWearingDetection3();
        }

        @Override
        public void OnGetVPSettings(byte status, byte volume, byte outsideCtrl, byte countOfDevices, byte[] connectedStatus) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetVPSettings() [status]" + status);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetVPSettings() [volume]" + volume);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetVPSettings() [outsideCtrl]" + outsideCtrl);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetVPSettings() [countOfDevices]" + countOfDevices);

            // A volume outside 1..15 falls back to 1
            int getVolume = DeviceMmiLorvevel5.this.getByteToInt(volume);
            if (getVolume < 1 || 15 < getVolume) {
                getVolume = 1;
            }
            vpVolume.postValue(getVolume);

            DeviceMmiConstants getOutsideCtrl = DeviceMmiConstants.VP_OUTSIDE_CTRL_NOTIFICATION_TONE;
            if (outsideCtrl == DeviceMmiConstants.VP_OUTSIDE_CTRL_MODE_NAME.getInt()) {
                getOutsideCtrl = DeviceMmiConstants.VP_OUTSIDE_CTRL_MODE_NAME;
            } else if (outsideCtrl == DeviceMmiConstants.VP_OUTSIDE_CTRL_NOT_APPLICABLE.getInt()) {
                getOutsideCtrl = DeviceMmiConstants.VP_OUTSIDE_CTRL_NOT_APPLICABLE;
            }

            vpOutsideCtrl.postValue(getOutsideCtrl);

            ArrayList<VpConnection> getVPConnect = new ArrayList<>();

            // Each connected device entry is 39 bytes long
            int getCountOfDevices = DeviceMmiLorvevel5.this.getByteToInt(countOfDevices);
            for (int i = 0; i < getCountOfDevices; i++) {
                int offSet = (39 * i);
                byte[] cut = Arrays.copyOfRange(connectedStatus, offSet, offSet + 39);

                VpConnection parseVpConnection = parseVPConnection(cut);
                getVPConnect.add(parseVpConnection);
            }
            vpConnectedSettings.postValue(getVPConnect);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.VP_SETTINGS);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.VP_SETTINGS);
        }

        @Override
        public void OnSetVPVolume(byte status) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetVPVolume() [status]" + status);
        }

        @Override
        public void OnSetVPOutsideCtrl(byte status) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetVPOutsideCtrl() [status]" + status);
        }

        @Override
        public void OnSetVPConnected(byte status) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetVPConnected() [status]" + status);
        }

        @Override
        public void OnRequestVPPlay(byte status) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnRequestVPPlay() [status]" + status);
        }

        @Override
        public void OnFixVPSetting(byte status) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnFixVPSetting() [status]" + status);

            mMmiMgr.getVPSettings();
        }

        @Override
        public void OnGetConnectedDevices(List<String> devices) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetConnectedDevices()");
            connectedDevices.postValue(devices);
        }

        @Override
        public void OnGetDemoMode(byte status, int raceType, byte leftOrRight, Byte demoMode) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetDemoMode() [status]" + status);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetDemoMode() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetDemoMode() [leftOrRight]" + leftOrRight);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetDemoMode() [demoMode]" + demoMode);
            if (raceType == 93) {
                DeviceMmiConstants dDemoMode = DeviceMmiConstants.DEMO_MODE_OFF;
                if (demoMode.byteValue() == DeviceMmiConstants.DEMO_MODE_ON.getInt()) {
                    dDemoMode = DeviceMmiConstants.DEMO_MODE_ON;
                }
                if (demoMode.byteValue() == DeviceMmiConstants.DEMO_MODE_EXHIBIT.getInt()) {
                    dDemoMode = DeviceMmiConstants.DEMO_MODE_EXHIBIT;
                }
                if (leftOrRight == DeviceMmiConstants.DEVICE_LEFT.getInt()) {
                    demoModeLeft.postValue(dDemoMode);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.DEMO_MODE_LEFT);
                    daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.DEMO_MODE_LEFT);
                } else {
                    demoModeRight.postValue(dDemoMode);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.DEMO_MODE_RIGHT);
                    daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.DEMO_MODE_RIGHT);
                }
            }
        }

        @Override
        public void OnSetDemoMode(byte status, int raceType, byte result) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetDemoMode() [status]" + status);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetDemoMode() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetDemoMode() [raceType]" + result);
        }

        @Override
        public void OnGetUsageTime(byte status, int raceType, byte leftOrRight, Integer usageTimeValue, Integer agentTime) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetUsageTime() [status]" + status);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetUsageTime() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetUsageTime() [leftOrRight]" + leftOrRight);
            if (raceType == 93) {
                MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetUsageTime() [usageTimeValue]" + usageTimeValue);
                MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetUsageTime() [agentTime]" + agentTime);
                UsageTime usageTime = getUsageTime().getValue();
                if (usageTime == null) {
                    usageTime = new UsageTime();
                }
                UsageTime.UsageTimeData setData = usageTime.createUsageTimeData();
                setData.setUsageTime(usageTimeValue);
                setData.setAgentTime(agentTime);

                if (leftOrRight == DeviceMmiConstants.DEVICE_LEFT.getInt()) {
                    usageTime.setLeft(setData);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.USAGE_TIME_LEFT);
                } else {
                    usageTime.setRight(setData);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.USAGE_TIME_RIGHT);
                }
                getUsageTime().postValue(usageTime);
            }
        }

        @Override
        public void OnStartWearingTest(byte status, int raceType) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnStartWearingTest() [status]" + status);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnStartWearingTest() [raceType]" + raceType);
            if (91 == raceType) {
                if (startWearingTestListener != null) {
                    startWearingTestListener.OnResponse(status);
                } else {
                    MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                            " [method]OnStartWearingTest(): Listener was null");
                }
            }
        }

        @Override
        public void OnStopWearingTest(byte status, int raceType) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnStopWearingTest() [status]" + status);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnStopWearingTest() [raceType]" + raceType);
            if (93 == raceType) {
                if (stopWearingTestListener != null) {
                    stopWearingTestListener.OnIndication();
                }
            }
        }

        @Override
        public void OnMeasureWearingTest(byte status, int raceType, Integer scoreRight, Integer scoreLeft) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnMeasureWearingTest() [status]" + status);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnMeasureWearingTest() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnMeasureWearingTest() [rightScore]" + scoreRight);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnMeasureWearingTest() [leftScore]" + scoreLeft);
            if (measureWearingTestListener != null) {
                if (91 == raceType) {
                    measureWearingTestListener.OnResponse(status);
                } else if (93 == raceType) {
                    if (scoreRight == null || scoreLeft == null) {
                        return;
                    }
                    measureWearingTestListener.OnIndication(status, scoreRight, scoreLeft);
                }
            } else {
                MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                        " [method]OnMeasureWearingTest(): Listener was null");
            }
        }

        @Override
        public void OnDuringWearingTest(byte status) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnDuringWearingTest() [status]" + status);
            if (duringWearingTestListener != null) {
                if (DeviceMmiConstants.STATUS_SUCCESS.getInt() == status) {
                    duringWearingTestListener.OnResponse();
                }
            }
        }

        @Override
        public void OnGetChargeError(byte status, int raceType, byte leftOrRight, Integer resultStraightChargeError, Integer resultTotalChargeError) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetChargeError() [status]" + status);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetChargeError() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetChargeError() [leftOrRight]" + leftOrRight);
            if (raceType == 93) {
                MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetChargeError() [straightChargeErr]" + resultStraightChargeError);
                MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetChargeError() [totalChargeErr]" + resultTotalChargeError);
                // A failed status turns the charge error capability off
                if (status != 0) {
                    setHaschargeError((byte) 0);
                }
                ChargeError chargeError = getChargeError().getValue();
                if (chargeError == null) {
                    chargeError = new ChargeError();
                }
                ChargeError.ChargeErrorData setData = chargeError.createChargeErrorData();
                setData.setStraightChargeError(resultStraightChargeError);
                setData.setTotalChargeError(resultTotalChargeError);
                if (leftOrRight == DeviceMmiConstants.DEVICE_LEFT.getInt()) {
                    chargeError.setLeft(setData);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.CHARGE_ERROR_LEFT);
                } else {
                    chargeError.setRight(setData);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.CHARGE_ERROR_RIGHT);
                }
                getChargeError().postValue(chargeError);
                if (!isConfirmChargeErrorPush) {
                    isConfirmChargeErrorPush = true;
                    DeviceManager.getInstance().confirmLorvevelFwVersion(mBdAddress, fwVersion.getValue(), false, modelId.getValue(), false);
                }
            }
        }

        @Override
        public void OnClearChargeError(byte status, int raceType, byte leftOrRight) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnClearChargeError() [status]" + status);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnClearChargeError() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnClearChargeError() [leftOrRight]" + leftOrRight);
        }

        @Override
        public void OnGetSwitchWhilePlaying(byte multiPoint) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetSwitchWhilePlaying() [multiBehaviorPlaying]" + multiPoint);
            int getMultiPoint = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF.getInt();
            if (multiPoint == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF.getInt()) {
                getMultiPoint = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF.getInt();
            } else if (multiPoint == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_ON.getInt()) {
                getMultiPoint = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_ON.getInt();
            } else {
                MyLogger.getInstance().debugLog(40, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetSwitchWhilePlaying(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.MULTI_BEHAVIOR_PLAYING);
            multiBehaviorPlaySetting.postValue(getMultiPoint);
        }

        @Override
        public void OnSetSwitchWhilePlaying(byte multiPoint) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetSwitchWhilePlaying() [status]" + multiPoint);
            mMmiMgr.getSwitchWhilePlaying();
        }

        @Override
        public void OnGetRingtoneWhileTalking(byte multiPoint) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetRingtoneWhileTalking() [multiBehaviorTalking]" + multiPoint);
            int getMultiPoint = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF.getInt();
            if (multiPoint == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF.getInt()) {
                getMultiPoint = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF.getInt();
            } else if (multiPoint == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_ON.getInt()) {
                getMultiPoint = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_ON.getInt();
            } else {
                MyLogger.getInstance().debugLog(40, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetRingtoneWhileTalking(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.MULTI_BEHAVIOR_TALKING);
            multiBehaviorTalkSetting.postValue(getMultiPoint);
        }

        @Override
        public void OnSetRingtoneWhileTalking(byte multiPoint) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetRingtoneWhileTalking() [status]" + multiPoint);
            mMmiMgr.getRingtoneWhileTalking();
        }

        @Override
        public void OnGetLeAudioSetting(byte setting) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetLeAudioSetting() [multiBehaviorTalking]" + setting);
            int getLeAudioSetting = DeviceMmiConstants.LE_AUDIO_SETTING_OFF.getInt();
            if (setting == DeviceMmiConstants.LE_AUDIO_SETTING_OFF.getInt()) {
                getLeAudioSetting = DeviceMmiConstants.LE_AUDIO_SETTING_OFF.getInt();
            } else if (setting == DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt()) {
                getLeAudioSetting = DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt();
            } else {
                MyLogger.getInstance().debugLog(40, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetLeAudioSetting(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.LE_AUDIO_SETTING);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.LE_AUDIO_SETTING);
            leAudioSetting.postValue(getLeAudioSetting);
        }

        @Override
        public void OnSetLeAudioSetting(byte setting) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetLeAudioSetting() [status]" + setting);
            mMmiMgr.getLeAudioSetting();
        }

        @Override
        public void OnGetStatus(byte status, int raceType, byte statusLockAndStraightChargeError) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetStatus() [status]" + status);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetStatus() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetStatus() [currentStatus]" + statusLockAndStraightChargeError);

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() == status) {
                setIsBroadcastStatus(statusLockAndStraightChargeError);
                setIsChargingStatus(statusLockAndStraightChargeError);
                MyLogger.getInstance().debugLog(10, "★★GetStatus Charging:" + isCharging.getValue());

                if (raceType == 91) {
                    setIsAgentStatus(statusLockAndStraightChargeError);
                    setIsLeftDevice(statusLockAndStraightChargeError);
                    MyLogger.getInstance().debugLog(10, "★★GetStatus Agent:" + isAgent.getValue());
                    MyLogger.getInstance().debugLog(10, "★★GetStatus LeftDevice:" + isLeftDevice.getValue());
                }
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.EAR_PHONE_STATUS);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.EAR_PHONE_STATUS);
        }

        @Override
        public void OnGetSafeMaxVol(byte value) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetSafeMaxVol() [safeMaxVol]" + value);
            int getSafeMaxVol = DeviceMmiLorvevel5.this.getByteToInt(value);
            safeMaxVol.postValue(getSafeMaxVol);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.MULTI_SAFE_MAX_VOL);
        }

        @Override
        public void OnSetSafeMaxVol(byte status) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetSafeMaxVol() [status]" + status);
            mMmiMgr.getSafeMaxVol();
        }

        @Override
        public void notifyAncStatus(byte status, short gain, byte mode) {
            MyLogger.getInstance().debugLog(20,
                    "[class] DeviceMmiLorvevel3 [method]notifyAncStatus() [status]" + status +
                    ", [gain]" + gain +
                    ", [mode]" + mode);
        }

        @Override
        public void notifySetAncPassThruPureGainOnly(short gain) {
            MyLogger.getInstance().debugLog(20,
                    "[class] DeviceMmiLorvevel3 [method]notifySetAncPassThruPureGainOnly() [gain]" + gain);
        }

        @Override
        public void notifyUpdateDeviceData(int dataModuleId, Object obj) {
            MyLogger.getInstance().debugLog(20,
                    "[class] DeviceMmiLorvevel3 [method]notifyUpdateDeviceData() [moduleId]" + dataModuleId +
                    ", [obj]" + obj);
        }

        @Override
        public void OnGetCradleVersion(String version) {
            MyLogger.getInstance().debugLog(20, getClass().getSimpleName() + DeviceMmiLorvevel2.TAG +
                    " [method] OnGetCradleVersion() [cradleVersion]" + version);

            cradleFwVersion.postValue(version);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.CRADLE_VERSION);
        }

        @Override
        public void OnSetUsageGuide(byte status, byte module) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetUsageGuide() [status]" + status);
            if (DeviceMmiConstants.USAGE_GUIDE_ONE_TOUCH.getInt() == module) {
                mMmiMgr.getKeymap((byte) DeviceMmiConstants.DEVICE_RIGHT.getInt());
                mMmiMgr.getAmbientMode();
            }
            if (DeviceMmiConstants.USAGE_GUIDE_PARAM_NR.getInt() == module) {
                mMmiMgr.getKeymap((byte) DeviceMmiConstants.DEVICE_RIGHT.getInt());
            }
        }

        @Override
        public void OnGetSpatialAudio(byte status, byte spatialAudioMode, byte headTrackingMode) {
            MyLogger.getInstance().debugLog(20, getClass().getSimpleName() +
                    " OnGetSpatialAudio() [spatialAudio] " + spatialAudioMode +
                    " [headTracking] " + headTrackingMode);

            DeviceMmiConstants getAudioMode = DeviceMmiConstants.SPATIAL_AUDIO_MODE_OFF;
            DeviceMmiConstants getHeadTracking = DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF;

            if (spatialAudioMode == DeviceMmiConstants.SPATIAL_AUDIO_MODE_OFF.getInt()) {
                getAudioMode = DeviceMmiConstants.SPATIAL_AUDIO_MODE_OFF;
            } else if (spatialAudioMode == DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON.getInt()) {
                getAudioMode = DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON;
            } else {
                MyLogger.getInstance().debugLog(30, getClass().getSimpleName() +
                        " OnGetSpatialAudio() spatialAudio is illegal value.");
            }
            if (headTrackingMode == DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF.getInt()) {
                getHeadTracking = DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF;
            } else if (headTrackingMode == DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON.getInt()) {
                getHeadTracking = DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON;
            } else {
                MyLogger.getInstance().debugLog(30, getClass().getSimpleName() +
                        " OnGetSpatialAudio() spatialAudio is illegal value.");
            }

            SpatialAudio getValue = new SpatialAudio();
            getValue.setAll(getAudioMode, getHeadTracking);
            getSpatialAudio().postValue(getValue);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.SPATIAL_AUDIO);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.SPATIAL_AUDIO);
        }

        @Override
        public void OnSetSpatialAudio(byte status) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetSpatialAudio() [status] " + status);

            mMmiMgr.getSpatialAudio();
        }

        @Override
        public void OnSetDolbyDevice(byte status) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetDolbyDevice() [status] " + status);
        }

        @Override
        public void OnGetDolbyPlayCount(byte status, int raceType, Integer countDolbyOff, Integer countTrackingOff, Integer countTrackingOn) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetDolbyPlayCount() [status] " + status);

            if (raceType == 93) {
                MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetDolbyPlayCount() [countDolbyOff] " + countDolbyOff);
                MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetDolbyPlayCount() [countTrackingOff] " + countTrackingOff);
                MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetDolbyPlayCount() [countTrackingOn] " + countTrackingOn);

                DolbyPlayCount dolbyPlayCount = getDolbyPlayCount().getValue();
                if (dolbyPlayCount == null) {
                    dolbyPlayCount = new DolbyPlayCount();
                }
                dolbyPlayCount.setAll(countDolbyOff, countTrackingOff, countTrackingOn);

                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.DOLBY_PLAY_COUNT);
                getDolbyPlayCount().postValue(dolbyPlayCount);
            }
        }

        @Override
        public void OnGetAdaptiveANC(byte status, byte adaptiveControl) {
            MyLogger.getInstance().debugLog(20, getClass().getSimpleName() +
                    " OnGetAdaptiveANC() [adaptiveANC] " + adaptiveControl);

            DeviceMmiConstants getMode = DeviceMmiConstants.ADAPTIVE_ANC_OFF;

            if (adaptiveControl == DeviceMmiConstants.ADAPTIVE_ANC_OFF.getInt()) {
                getMode = DeviceMmiConstants.ADAPTIVE_ANC_OFF;
            } else if (adaptiveControl == DeviceMmiConstants.ADAPTIVE_ANC_ON.getInt()) {
                getMode = DeviceMmiConstants.ADAPTIVE_ANC_ON;
            } else {
                MyLogger.getInstance().debugLog(30, getClass().getSimpleName() +
                        " OnGetAdaptiveANC() adaptiveANC is illegal value.");
            }

            adaptiveAnc.postValue(getMode);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.ADAPTIVE_ANC);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.ADAPTIVE_ANC);
        }

        @Override
        public void OnSetAdaptiveANC(byte status) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetAdaptiveANC() [status] " + status);

            mMmiMgr.getAdaptiveAnc();
        }

        @Override
        public void OnLeaudioScanSource(byte status, byte[] getScannedDeviceInfo) {
            MyLogger.getInstance().debugLog(20,
                    "[class] DeviceMmiLorvevel4 [method]OnLeaudioScanSource():" + getScannedDeviceInfo);
            leaudioScanSource.postValue(getScannedDeviceInfo);
        }

        @Override
        public void OnLeaudioSelectSource(byte status, byte[] result) {
            MyLogger.getInstance().debugLog(20,
                    "[class] DeviceMmiLorvevel4 [method]OnLeaudioSelectSource():" + result);
            leaudioSelectSource.postValue(result);
        }

        @Override
        public void OnLeaudioPlayBis(byte status, byte[] result) {
            MyLogger.getInstance().debugLog(20,
                    "[class] DeviceMmiLorvevel4 [method]OnLeaudioPlayBis():" + result);
            leaudioPlayBis.postValue(result);
        }

        @Override
        public void OnLeaudioStopBis(byte status, byte[] result) {
            MyLogger.getInstance().debugLog(20,
                    "[class] DeviceMmiLorvevel4 [method]OnLeaudioStopBis():" + result);
            leaudioStopBis.postValue(result);
        }

        @Override
        public void OnLeaudioBisReset(byte status, byte[] result) {
            MyLogger.getInstance().debugLog(20,
                    "[class] DeviceMmiLorvevel4 [method]OnLeaudioBisReset():" + result);
            leaudioBisReset.postValue(result);
        }

        @Override
        public void OnLeaudioGetBisState(byte status, byte[] result) {
            MyLogger.getInstance().debugLog(20,
                    "[class] DeviceMmiLorvevel4 [method]OnLeaudioGetBisState():" + result);
            leaudioGetBisState.postValue(result);
        }

        @Override
        public void OnLeaudioSetCode(byte status, byte[] result) {
            MyLogger.getInstance().debugLog(20,
                    "[class] DeviceMmiLorvevel4 [method]OnLeaudioSetCode():" + result);
            leaudioSetCode.postValue(result);
        }

        @Override
        public void OnGetVpSettings2(byte status, byte vpMode, byte reserve1, byte reserve2) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetVpSettings2() " + status);

            DeviceMmiConstants getVpBatteryLow = DeviceMmiConstants.VP_FOR_BATTERY_LOW_OFF;
            if (status == DeviceMmiConstants.VP_FOR_BATTERY_LOW_OFF.getInt()) {
                getVpBatteryLow = DeviceMmiConstants.VP_FOR_BATTERY_LOW_OFF;
            } else if (status == DeviceMmiConstants.VP_FOR_BATTERY_LOW_ON.getInt()) {
                getVpBatteryLow = DeviceMmiConstants.VP_FOR_BATTERY_LOW_ON;
            } else {
                MyLogger.getInstance().debugLog(40, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetVpSettings2(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.VP_SETTINGS2);
            VpBatteryLow.postValue(getVpBatteryLow);
        }

        @Override
        public void OnSetVPBatteryLow(byte status) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetVPBatteryLow() [status]" + status);
        }

        @Override
        public void OnSetPairingStatus(byte status, int raceType, byte pairingStatus) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetPairingStatus() [status]" + status);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetPairingStatus() [pairingStatus]" + pairingStatus);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetPairingStatus() [raceType]" + raceType);
            if (devicePairingStatusListener != null) {
                devicePairingStatusListener.OnResponse(status, pairingStatus);
            }

            DeviceMmiConstants getDeviceStatus = DeviceMmiConstants.DEVICE_PAIRING_STATUS_STOP;
            if (pairingStatus == DeviceMmiConstants.DEVICE_PAIRING_STATUS_START.getInt()) {
                getDeviceStatus = DeviceMmiConstants.DEVICE_PAIRING_STATUS_START;
            } else {
                getDeviceStatus = DeviceMmiConstants.DEVICE_PAIRING_STATUS_STOP;
            }
            devicePairingStatus.postValue(getDeviceStatus);
        }

        @Override
        public void OnGetRegisteredDevice(byte status, int raceType, byte countDevices, byte[] data) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetRegisteredDevice() [status]" + status);

            int cd = DeviceMmiLorvevel5.this.getByteToInt(countDevices);

            // Each registered device entry is 40 bytes long
            ArrayList<RegisteredDevice> connectedList = new ArrayList<>();
            ArrayList<RegisteredDevice> disconnectedList = new ArrayList<>();
            for (int i = 0; i < cd; i++) {
                int offSet = (40 * i);
                byte[] cut = Arrays.copyOfRange(data, offSet, offSet + 40);

                RegisteredDevice device = parseRegisteredDevice(cut);

                if (device.getConnectedStatus() == DeviceMmiConstants.DEVICE_CONNECTED_STATUS_CONNECT) {
                    connectedList.add(device);
                } else {
                    disconnectedList.add(device);
                }
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.CONNECTED_DEVICE_LIST);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.CONNECTED_DEVICE_LIST);
            deviceConnectedList.postValue(connectedList);
            deviceDisconnectedList.postValue(disconnectedList);


            if (raceType == 93) {
                mMmiMgr.getVPSettings();
            }
        }

        private RegisteredDevice parseRegisteredDevice(byte[] data) {
            MyLogger.getInstance().debugLog(10,
                    "DeviceMmiLorvevel5 parseRegisteredDevice.");

            byte[] getAddress;
            DeviceMmiConstants connectedStatus = DeviceMmiConstants.DEVICE_CONNECTED_STATUS_DISCONNECT;

            // The address bytes are stored in reverse order
            StringBuilder builder = new StringBuilder();
            getAddress = Arrays.copyOfRange(data, 0, 6);
            int last = getAddress.length;
            while (0 < last) {
                builder.append(String.format("%02X", getAddress[last - 1]));
                if (getAddress.length * 2 + (getAddress.length - 1) > builder.length()) {
                    builder.append(":");
                }
                last--;
            }
            String bdAddress = builder.toString();
            MyLogger.getInstance().debugLog(10,
                    "DeviceMmiLorvevel5 parseRegisteredDevice: bdAddress = " + bdAddress + ".");

            String deviceName = new String(data, 6, 32, StandardCharsets.UTF_8);
            deviceName = deviceName.replaceAll("\\u0000", "");
            MyLogger.getInstance().debugLog(10,
                    "DeviceMmiLorvevel5 parseRegisteredDevice: deviceName = " + deviceName + ".");

            if (data[38] == DeviceMmiConstants.DEVICE_CONNECTED_STATUS_CONNECT.getInt()) {
                connectedStatus = DeviceMmiConstants.DEVICE_CONNECTED_STATUS_CONNECT;
            } else {
                connectedStatus = DeviceMmiConstants.DEVICE_CONNECTED_STATUS_DISCONNECT;
            }
            MyLogger.getInstance().debugLog(10,
                    "DeviceMmiLorvevel5 parseRegisteredDevice: connectedStatus = " + connectedStatus + ".");

            RegisteredDevice device = new RegisteredDevice(getAddress,
                    deviceName,
                    connectedStatus);

            return device;
        }

        @Override
        public void OnReqDeviceStatus(byte status, int raceType) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnReqDeviceStatus() [status]" + status);
        }

        @Override
        public void OnGetVolumeBalance(byte volumeBalanceValue) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetVolumeBalance() [volume]" + volumeBalanceValue);

            int min = DeviceMmiConstants.MIN_VOLUME_BALANCE_CUFFS_MODEL.getInt();
            int max = DeviceMmiConstants.MAX_VOLUME_BALANCE_CUFFS_MODEL.getInt();

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.VOLUME_BALANCE);

            if (volumeBalanceValue < min || max < volumeBalanceValue) {
                MyLogger.getInstance().debugLog(40, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetVolumeBalance(): argument was inValid.");
                return;
            }
            volumeBalance.postValue(DeviceMmiLorvevel5.this.getByteToInt(volumeBalanceValue));
        }

        @Override
        public void OnSetVolumeBalance(byte status) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetVolumeBalance() [status]" + status);
        }

        @Override
        public void OnFixVolumeBalance(byte status) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnFixVolumeBalance() [status]" + status);
        }

        @Override
        public void OnGetMusicLogInfo(byte status, int raceType, byte agentOrPartner, Integer leftOrRightNo, byte[] musicLogInfo) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetMusicLogInfo() [status]" + status);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetMusicLogInfo() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetMusicLogInfo() [agentOrPartner]" + agentOrPartner);

            if (raceType == 93) {
                MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetMusicLogInfo() [leftOrRight]" + leftOrRightNo);

                ArrayList<LogInfoMusic> getMusicLog = new ArrayList<>();
                if (agentOrPartner == DeviceMmiConstants.DEVICE_ROLE_AGENT.getInt()) {
                    for (int i = 0; i < LOG_INFO_COUNT_OF_DEVICE; i++) {
                        int offSet = (LOG_INFO_MUSIC_LENGTH * i);
                        byte[] cut = Arrays.copyOfRange(musicLogInfo, offSet, offSet + LOG_INFO_MUSIC_LENGTH);

                        LogInfoMusic musicLog = parseLogInfoMusic(leftOrRightNo, cut);
                        getMusicLog.add(musicLog);
                    }
                    logInfoMusicAgent.postValue(getMusicLog);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.MUSIC_LOG_INFO_AGENT);
                }
            }
        }

        @Override
        public void OnGetCallLogInfo(byte status, int raceType, byte agentOrPartner, Integer leftOrRightNo, byte[] callLogInfo) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetCallLogInfo() [status]" + status);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetCallLogInfo() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetCallLogInfo() [agentOrPartner]" + agentOrPartner);

            if (raceType == 93) {
                MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetCallLogInfo() [leftOrRight]" + leftOrRightNo);

                ArrayList<LogInfoCall> getCallLog = new ArrayList<>();

                if (agentOrPartner == DeviceMmiConstants.DEVICE_ROLE_AGENT.getInt()) {
                    for (int i = 0; i < LOG_INFO_COUNT_OF_DEVICE; i++) {
                        int offSet = (LOG_INFO_CALL_LENGTH * i);
                        byte[] cut = Arrays.copyOfRange(callLogInfo, offSet, offSet + LOG_INFO_CALL_LENGTH);

                        LogInfoCall callLog = parseLogInfoCall(leftOrRightNo, cut);
                        getCallLog.add(callLog);
                    }
                    logInfoCallAgent.postValue(getCallLog);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.CALL_LOG_INFO_AGENT);
                }
            }
        }

        @Override
        public void OnGetLogInfo(byte status, int raceType, byte agentOrPartner, Integer leftOrRightNo, byte[] commonLogInfo) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetLogInfo() [status]" + status);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetLogInfo() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetLogInfo() [agentOrPartner]" + agentOrPartner);

            if (raceType == 93) {
                MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetLogInfo() [leftOrRight]" + leftOrRightNo);
                LogInfoCommon logInfoCommon = getLogInfo().getValue();
                if (logInfoCommon == null) {
                    logInfoCommon = new LogInfoCommon();
                }
                // Little-endian 4-byte and 2-byte values
                Integer getPowerOnTime = ((((int) commonLogInfo[3]) & 0xff) << 24) +
                        ((((int) commonLogInfo[2]) & 0xff) << 16) +
                        ((((int) commonLogInfo[1]) & 0xff) << 8) +
                        (((int) commonLogInfo[0]) & 0xff);

                Integer getPowerOnCount = ((((int) commonLogInfo[5]) & 0xff) << 8) +
                        (((int) commonLogInfo[4]) & 0xff);

                Integer getANCTime = ((((int) commonLogInfo[9]) & 0xff) << 24) +
                        ((((int) commonLogInfo[8]) & 0xff) << 16) +
                        ((((int) commonLogInfo[7]) & 0xff) << 8) +
                        (((int) commonLogInfo[6]) & 0xff);

                Integer getANCCount = ((((int) commonLogInfo[11]) & 0xff) << 8) +
                        (((int) commonLogInfo[10]) & 0xff);

                Integer getAPTTime = ((((int) commonLogInfo[15]) & 0xff) << 24) +
                        ((((int) commonLogInfo[14]) & 0xff) << 16) +
                        ((((int) commonLogInfo[13]) & 0xff) << 8) +
                        (((int) commonLogInfo[12]) & 0xff);

                Integer getAPTCount = ((((int) commonLogInfo[17]) & 0xff) << 8) +
                        (((int) commonLogInfo[16]) & 0xff);

                Integer getWearingON = ((((int) commonLogInfo[21]) & 0xff) << 24) +
                        ((((int) commonLogInfo[20]) & 0xff) << 16) +
                        ((((int) commonLogInfo[19]) & 0xff) << 8)
                        + (((int) commonLogInfo[18]) & 0xff);

                Integer getWearingCount = ((((int) commonLogInfo[23]) & 0xff) << 8) +
                        (((int) commonLogInfo[22]) & 0xff);

                Integer getWearingOFF = ((((int) commonLogInfo[27]) & 0xff) << 24) +
                        ((((int) commonLogInfo[26]) & 0xff) << 16) +
                        ((((int) commonLogInfo[25]) & 0xff) << 8) +
                        (((int) commonLogInfo[24]) & 0xff);


                Integer getWearingTime = ((((int) commonLogInfo[29]) & 0xff) << 8) +
                        (((int) commonLogInfo[28]) & 0xff);

                LogInfoCommon.LogInfoCommonData setData = logInfoCommon.createLogInfoCommonData();

                setData.setLogInfoCommonData(leftOrRightNo,
                        getPowerOnTime,
                        getPowerOnCount,
                        getANCTime,
                        getANCCount,
                        getAPTTime,
                        getAPTCount,
                        getWearingON,
                        getWearingCount,
                        getWearingOFF,
                        getWearingTime);

                logInfoCommon.setAgent(setData);
                logInfo.postValue(logInfoCommon);

                if (agentOrPartner == DeviceMmiConstants.DEVICE_ROLE_AGENT.getInt()) {
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.LOG_INFO_AGENT);
                }
            }
        }

        @Override
        public void OnGetLeakagePrevention(byte status) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetLeakagePrevention() [setting]" + status);
            int getSetting = DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_OFF.getInt();
            if (status == DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_OFF.getInt()) {
                getSetting = DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_OFF.getInt();
            } else if (status == DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_ON.getInt()) {
                getSetting = DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_ON.getInt();
            } else {
                MyLogger.getInstance().debugLog(40, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetLeakagePrevention(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.LEAKAGE_PREVENTION);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.LEAKAGE_PREVENTION);
            leakagePrevention.postValue(getSetting);
        }

        @Override
        public void OnSetLeakagePrevention(byte status) {
            MyLogger.getInstance().debugLog(20, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetLeakagePrevention() [status]" + status);

            mMmiMgr.getLeakagePrevention();
        }

        @Override
        public void OnGetNcButtonCount(Integer countOneSpeaker, Integer countTwoSpeaker) {
            NcButtonCount setData = getNcButtonCount().getValue();
            if (setData == null) {
                setData = new NcButtonCount();
            }
            setData.setAll(countOneSpeaker, countTwoSpeaker);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.NC_BUTTON_COUNT);
            getNcButtonCount().postValue(setData);
        }

        @Override
        public void OnGetBoardForMesh(byte status, int raceType, byte param1, byte param2) {}

        @Override
        public void OnGetMeshType(byte status, int raceType, byte param1, byte param2) {}
    };
}
