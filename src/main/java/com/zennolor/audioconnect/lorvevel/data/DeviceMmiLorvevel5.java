package com.zennolor.audioconnect.lorvevel.data;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Handler;
import android.os.Looper;
import androidx.lifecycle.MutableLiveData;
import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.liblinker.LorvevelLinker;
import com.lorvevel.liblinker.constant.UuidTable;
import com.lorvevel.liblinker.host.HostStateListener;
import com.lorvevel.liblinker.model.GattLinkParam;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.model.A2dpInfo;
import com.lorvevel.libmmi.model.AntennaInfo;
import com.lorvevel.libmmi.model.FieldTrialRelatedNV;
import com.lorvevel.libpeq.LorvevelPeqListener;
import com.lorvevel.libpeq.LorvevelPeqMgr;
import com.lorvevel.libpeq.constant.Rate;
import com.lorvevel.libpeq.model.PeqBandInfo;
import com.lorvevel.libpeq.model.PeqUiDataStru;
import com.lorvevel.libpeq.model.PeqUiExtDataStru;
import com.lorvevel.libutils.Common.LorvevelGestureInfo;
import com.lorvevel.libutils.Keymap;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DataAcquisitionManager;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.GPSManager;
import com.zennolor.audioconnect.manager.KeyCustomizeManager;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLogger;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DeviceMmiLorvevel5 extends DeviceMmiLorvevel4 {


    protected MutableLiveData<Boolean> isCharging;
    protected MutableLiveData<Integer> leakagePrevention;

    protected MutableLiveData<DeviceMmiConstants> VpBatteryLow;
    protected MutableLiveData<Integer> volumeBalance;
    protected MutableLiveData<LogInfoCommon> logInfo;
    protected MutableLiveData<ArrayList<LogInfoMusic>> logInfoMusicAgent;
    protected int LOG_INFO_COUNT_OF_DEVICE = 5;
    protected int LOG_INFO_MUSIC_CONNECT_TYPE = 1;
    protected int LOG_INFO_MUSIC_SOUND_MODE = 1;
    protected int LOG_INFO_MUSIC_SETTINGS = 1;
    protected int LOG_INFO_MUSIC_TIME = 2;
    protected int LOG_INFO_MUSIC_BATTERY_CAPACITY = 1;
    protected int LOG_INFO_MUSIC_RX_RSSI = 6;
    protected int LOG_INFO_MUSIC_ERROR_COUNT = 8;
    protected int LOG_INFO_MUSIC_TOTAL_COUNT = 8;
    protected int LOG_INFO_MUSIC_CHANNEL_MAP = 10;
    protected int LOG_INFO_MUSIC_RSSI_SCAN = 40;
    protected int LOG_INFO_MUSIC_ROLE = 1;
    /**
     * Field initializers run in declaration order, so this sum must stay below its parts; it adds
     * to 1+1+1+2+1+6+8+8+10+40+1 = 79 bytes per music entry.
     */
    protected int LOG_INFO_MUSIC_LENGTH = LOG_INFO_MUSIC_CONNECT_TYPE + LOG_INFO_MUSIC_SOUND_MODE +
            LOG_INFO_MUSIC_SETTINGS + LOG_INFO_MUSIC_TIME + LOG_INFO_MUSIC_BATTERY_CAPACITY +
            LOG_INFO_MUSIC_RX_RSSI + LOG_INFO_MUSIC_ERROR_COUNT + LOG_INFO_MUSIC_TOTAL_COUNT +
            LOG_INFO_MUSIC_CHANNEL_MAP + LOG_INFO_MUSIC_RSSI_SCAN + LOG_INFO_MUSIC_ROLE;

    protected MutableLiveData<ArrayList<LogInfoCall>> logInfoCallAgent;
    protected int LOG_INFO_CALL_CONNECT_TYPE = 1;
    protected int LOG_INFO_CALL_TIME = 2;
    protected int LOG_INFO_CALL_RX_RSSI = 6;
    protected int LOG_INFO_CALL_RX_VALID = 2;
    protected int LOG_INFO_CALL_RX_FAIL = 2;
    protected int LOG_INFO_CALL_RX_PKT_TIMES = 2;
    protected int LOG_INFO_CALL_RX_CRC_ERR = 2;
    protected int LOG_INFO_CALL_RX_CRC_HEC = 2;
    protected int LOG_INFO_CALL_RX_TO_PLKNUM = 2;
    protected int LOG_INFO_CALL_CHANNEL_MAP = 10;
    protected int LOG_INFO_CALL_RSSI_SCAN = 40;
    protected int LOG_INFO_CALL_ROLE = 1;
    /**
     * Sum of the call fields above, in declaration order: 1+2+6+2+2+2+2+2+2+10+40+1 = 72 bytes per
     * call entry.
     */
    protected int LOG_INFO_CALL_LENGTH = LOG_INFO_CALL_CONNECT_TYPE + LOG_INFO_CALL_TIME +
            LOG_INFO_CALL_RX_RSSI + LOG_INFO_CALL_RX_VALID + LOG_INFO_CALL_RX_FAIL +
            LOG_INFO_CALL_RX_PKT_TIMES + LOG_INFO_CALL_RX_CRC_ERR + LOG_INFO_CALL_RX_CRC_HEC +
            LOG_INFO_CALL_RX_TO_PLKNUM + LOG_INFO_CALL_CHANNEL_MAP + LOG_INFO_CALL_RSSI_SCAN +
            LOG_INFO_CALL_ROLE;

    protected MutableLiveData<ArrayList<RegisteredDevice>> deviceConnectedList;
    protected MutableLiveData<ArrayList<RegisteredDevice>> deviceDisconnectedList;

    protected MutableLiveData<NcButtonCount> ncButtonCount;
    protected MutableLiveData<DeviceMmiConstants> devicePairingStatus;

    protected DeviceMmi.DevicePairingStatusListener devicePairingStatusListener;

    private HostStateListener mHostStateListener = new HostStateListener() {

        @Override
        public void onHostConnected() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method]HostStateListener()" + " [call] onHostConnected()");
            if (mLorvevelLinker != null) {
                // Nothing is initialized when the linker is absent.
                mLorvevelLinker.init(mBdAddress);
            }
        }

        @Override
        public void onHostDisconnected() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] HostStateListener()" + " [call] onHostDisconnected()");
            // Stopped first so no periodic request is sent over the dropped link.
            stopRegularExecution();
            boolean isModeChanging = dataStore.isModeChanging();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] HostStateListener()" + " [call] onHostDisconnected(): isModeChanging was " + isModeChanging);
            // Records why the link dropped so later reconnect handling can tell a mode change from
            // an ordinary disconnect.
            isDisconnectedByModeChanging = isModeChanging;

            if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
                if (deviceFota != null) {
                    boolean isRoleSwitch = deviceFota.isDoRoleSwitch();
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] HostStateListener()" + " [call] onHostDisconnected(): isRoleSwitch was " + isRoleSwitch);
                    isDisconnectedByRoleSwitch = isRoleSwitch;

                    // During a role switch the link drops on purpose, so a running update is left
                    // alone; otherwise an update or transfer in progress cannot continue and is
                    // cancelled.
                    if (!isRoleSwitch) {
                        if (deviceFota.getIsUpdating() || deviceFota.getIsTransfer()) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] HostStateListener()" + " [call] onHostDisconnected(): isDoRoleSwitch was false, so cleared deviceFotaLorvevel.");
                            deviceFota.cancelFota();
                            // Stays set so that the next onHostInitialized does not set isrole.
                            fotaError = true;
                        } else {
                            boolean isModeChanging2 = dataStore.isModeChanging();
                            // The BLE disconnect is reported only for LE Audio links that did not
                            // drop because of a mode change.
                            if (isLeAudioConnected && !isModeChanging2) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] HostStateListener()" + " [call] onHostDisconnected(): GATT connect disconnected");
                                if (isDisconnectBle != null) {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] HostStateListener()" + " [call] onHostDisconnected(): isDisconnectBle is not null");
                                    isDisconnectBle.postValue(true);
                                }
                            }
                        }
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] HostStateListener()" + " [call] onHostDisconnected(): isDoRoleSwitch was true.");
                    }

                } else {
                    // Without a FOTA object no role switch can be under way.
                    isDisconnectedByRoleSwitch = false;
                }

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] HostStateListener(): partnerIsExist was " + partnerIsExist);
                // Only TWS headsets set this flag; other types keep their previous value.
                isDisconnectedByChangingAgent = partnerIsExist;
            }

            // Runs on every disconnect, whatever the headset type or FOTA state.
            daManager.init(unitVersion, deviceName);
        }

        @Override
        public void onHostWaitingConnectable() {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] HostStateListener()" + " [call] onHostWaitingConnectable()");
        }

        @Override
        public void onHostInitialized() {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] HostStateListener()" + " [call] onHostInitialized()");

            notificationManager.cancelNotification(Constants.NotificationId.FW_UPDATE_NOTIFICATION_ID.getNotificationId());

            if (mLorvevelLinker != null) {

                //MMI
                if (mMmiMgr != null) {
                    mMmiMgr.destroy();
                    mMmiMgr = null;
                }
                mMmiMgr = new LorvevelMmiMgr(mBdAddress, mGeneralHost, mLinkParam);
                mMmiMgr.addListener(TAG, mLorvevelMmiListener);
                // With false, a single failed command does not stop the manager from handling
                // later ones.
                mMmiMgr.setMgrStopWhenFail(false);

                //PEQ
                if (mPeqMgr != null) {
                    mPeqMgr.destroy();
                    mPeqMgr = null;
                }
                mPeqMgr = new LorvevelPeqMgr(mBdAddress, mGeneralHost, mLorvevelPeqListener, mLinkParam);

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "mBdAddress:" + mBdAddress);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "mLinkParam_getLinkAddress:" + mLinkParam.getLinkAddress());
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] HostStateListener()" + " [call] onHostConnected(): LorvevelLinker was null, so could not create LorvevelMmiMgr and LorvevelPeqMgr.");
            }

            // Top data is requested before createDeviceFota, once the new managers exist.
            getTopData();

            createDeviceFota();

            if (deviceFota != null) {
                if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
                    // After a cancelled update, isrole is left as it was.
                    if (!fotaError) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] HostStateListener() deviceFota != null,fotaError is false");
                        isrole = true;
                    }
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] HostStateListener() deviceFota = null");
                if (Constants.TransferType.FIRMWARE.equals(transferType)) {
                    setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                } else if (Constants.TransferType.VOICE_LANGUAGE.equals(transferType) ||
                        Constants.TransferType.VOICE_TRIGGER.equals(transferType)) {
                    setVoiceState(Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.getId());
                }
            }

        }

        @Override
        public void onHostError(int errcode) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] HostStateListener()" + " [call] onHostError()");
            boolean isModeChanging = dataStore.isModeChanging();
            // As on disconnect, the error is posted only for LE Audio links outside a mode change;
            // the error code is only logged by name here.
            if (isLeAudioConnected && !isModeChanging) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] HostStateListener()" + " [call] onHostError(): GATT connect disconnected");
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isErrconnectBle:" + isErrconnectBle);
                if (isErrconnectBle != null) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] HostStateListener()" + " [call] onHostDisconnected(): isDisconnectBle is not null");
                    isErrconnectBle.postValue(true);
                }
            }
        }
    };
    private LorvevelMmiListener mLorvevelMmiListener = new LorvevelMmiListener() {
        @Override
        public void OnRespSuccess(String result) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] OnRespSuccess()");
        }

        @Override
        public void onResponseTimeout() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] onResponseTimeout()");
        }

        @Override
        public void onStopped(String result) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] onStopped()");
        }

        @Override
        public void OnFindMeState(byte opcode) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] OnFindMeState()");
        }

        @Override
        public void OnBattery(byte role, byte level) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] OnBattery()");
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] OnBattery(): "
                    + "role was " + role
                    + ", level was " + level);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] OnBattery(): "
                    + "class param argentIsRight was" + agentIsRight);
            // role 0: agent, role 1: partner
            if (role == DeviceMmiConstants.DEVICE_ROLE_AGENT.getInt()) {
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
            } else if (role == DeviceMmiConstants.DEVICE_ROLE_PARTNER.getInt()) {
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] OnAncTurnOn()");
        }

        @Override
        public void OnPassThrough(byte opcode) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] OnPassThrough()");
        }

        @Override
        public void OnAncTurnOff(byte opcode) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] OnAncTurnOff()");
        }

        @Override
        public void notifyLeakageDetectionStatus(byte leakageDetected, byte compensationStatus, byte[] compensationValue, AgentPartnerEnum side) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyLeakageDetectionStatus()");
        }

        @Override
        public void onGameModeStateChanged(boolean gameMode) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] OnGameModeStateChanged()");
        }

        @Override
        public void onAudioPathChanged(byte path) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] onAudioPathChanged()");
        }

        @Override
        public void notifyAgentIsRight(boolean isAgentRight) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyAgentIsRight()");
            agentIsRight = isAgentRight;

            if (!daManager.isTopDataAcquired()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " isTopDataAcquired: false");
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyPartnerIsExisting()");

            if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: OVH.");
                partnerIsExist = true;

                if (!daManager.isTopDataAcquired()) {
                    daManager.setPartnerExistenceAcquired();
                    checkAcquiredTopData();
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: TWS.");
                // Ignore the notification while a FOTA transfer with triple multipoint has not progressed yet
                if (deviceFota.getIsTransfer() &&
                        multiPointSetting.getValue() != null &&
                        multiPointSetting.getValue().intValue() == DeviceMmiConstants.MULTI_POINT_TRIPLE.getInt() &&
                        deviceFota.getTransferProgress() != null &&
                        deviceFota.getTransferProgress().getValue() != null &&
                        deviceFota.getTransferProgress().getValue().intValue() == 0) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting:"
                            + " \"proccessing terminated due to momentary power failure\" by 3 multipoint units.");
                    return;
                }
                if (!daManager.isTopDataAcquired()) {
                    if (!partnerExists) {
                        if (agentIsRight) {
                            fwLeftVersion = "00.00";
                            batteryLeft.postValue(-1);
                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsLeft.");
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
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: partner not existing changed to partner existing.");
                        mMmiMgr.getFwVersion(AgentPartnerEnum.PARTNER);
                        mMmiMgr.getCradleBattery();
                        mMmiMgr.getBattery((byte) DeviceMmiConstants.DEVICE_ROLE_PARTNER.getInt());
                        daManager.setPartnerExistsResetAcquiredData(agentIsRight, false);

                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsRight : " + agentIsRight);

                        boolean isKeyCustomizeSettingAvailable = isKeyCustomizeSettingAvailable();
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: isKeyCustomizeSettingAvailable : " + isKeyCustomizeSettingAvailable);

                        if (agentIsRight) {
                            // Key map Left
                            if (isKeyCustomizeSettingAvailable) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested left getKeyMap.");
                                mMmiMgr.getKeymap((byte) DeviceMmiConstants.DEVICE_LEFT.getInt());
                            }
                            // Language Left
                            initializeVoiceLanguage(DeviceMmiConstants.DEVICE_LEFT);
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested left getLangRev.");
                            mMmiMgr.getLangRev((byte) DeviceMmiConstants.DEVICE_LEFT.getInt());
                            //VoiceTrigger Left
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: hasVoiceTrigger : " + hasVoiceTrigger);
                            if (hasVoiceTrigger) {
                                initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested left getVTriggerLangRev.");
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
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested right getKeyMap.");
                                mMmiMgr.getKeymap((byte) DeviceMmiConstants.DEVICE_RIGHT.getInt());
                            }
                            // Language Right
                            initializeVoiceLanguage(DeviceMmiConstants.DEVICE_RIGHT);
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested right getLangRev.");
                            mMmiMgr.getLangRev((byte) DeviceMmiConstants.DEVICE_RIGHT.getInt());
                            //VoiceTrigger Right
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: hasVoiceTrigger : " + hasVoiceTrigger);
                            if (hasVoiceTrigger) {
                                initializeVoiceTrigger(DeviceMmiConstants.DEVICE_RIGHT);
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested right getVTriggerLangRev.");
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
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: partner only existed.");
                        partnerIsExist = false;
                        if (agentIsRight) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsRight.");
                            fwLeftVersion = "00.00";
                            batteryLeft.postValue(-1);
                            demoModeLeft.postValue(null);
                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsLeft.");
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
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: deviceFotaLorvevel was null or isDoRoleSwitch was true.");
                        } else {
                            if (deviceFota.getIsTransfer()) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: call DeviceFotaLorvevel.failureFota for stopping fota.");
                                deviceFota.cancelFota();
                                deviceFota.failureFota("agent or partner was lost.");
                            }
                        }

                        // auto stop during wearing test
                        if (stopWearingTestListener != null) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: stopWearingTestListener was not null, stop wearing test.");
                            stopWearingTestListener.OnIndication();
                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " OnLorvevelMmiClientAppListener notifyPartnerIsExisting: stopWearingTestListener was null.");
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyQueryVpLanguage()");
        }

        @Override
        public void notifyGetVpIndex(byte index) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyGetVpIndex()");
        }

        @Override
        public void notifySetVpIndex(boolean isSuccess) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifySetVpIndex()");
        }

        @Override
        public void notifyAncStatus(byte status, short index) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyAncStatus()");
        }

        @Override
        public void notifyGameModeState(byte state) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyGameModeState()");
        }

        @Override
        public void notifyGetPassThruGain(short gain) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyGetPassThruGain()");
        }

        @Override
        public void notifySetAncPassThruGain(short gain) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifySetAncPassThruGain()");
        }

        @Override
        public void notifyGetVaIndex(byte partnerOrAgent, boolean isRelay, byte index) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyGetVaIndex()");
        }

        @Override
        public void notifySetVaIndex(byte partnerOrAgent, boolean isSuccess) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifySetVaIndex()");
        }

        @Override
        public void notifyGetKeyMap(byte side, boolean isRelay, List<LorvevelGestureInfo> infoList) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyGetKeyMap()");
        }

        @Override
        public void notifySetKeyMap(byte partnerOrAgent, boolean isSuccess) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifySetKeyMap()");
        }

        @Override
        public void notifyReloadNv(byte partnerOrAgent, boolean isSuccess) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyReloadNv()");
        }

        @Override
        public void notifySetAudioPath(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifySetAudioPath()");
        }

        @Override
        public void notifyGetAntennaInfo(byte partnerOrAgent, AntennaInfo antennaInfo) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyGetAntennaInfo()");
        }

        @Override
        public void notifyFwInfo(byte partnerOrAgent, String agentFwInfo, String partnerFwInfo) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyFwInfo()");
        }

        @Override
        public void notifyFwVersion(byte partnerOrAgent, String version) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyFwVersion()");
            if (fwVersionGetListener != null) {
                fwVersionGetListener.fwGet(version, partnerOrAgent);
            }
        }

        @Override
        public void notifySdkVersion(String version) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifySdkVersion()");
        }

        @Override
        public void notifyDeviceName(byte partnerOrAgent, boolean rhoRole, boolean isPartnerExist, String deviceName) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyDeviceName()");
        }

        @Override
        public void notifySetDeviceName(byte partnerOrAgent, boolean isSuccess) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifySetDeviceName()");
        }

        @Override
        public void notifyDeviceAddr(byte partnerOrAgent, boolean rhoRole, String deviceAddr) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyDeviceAddr()");
        }

        @Override
        public void notifyReadAncNv(byte[] ancNv) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyReadAncNv()");
        }

        @Override
        public void notifyUpdateDeviceStatus(int id, int status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyUpdateDeviceStatus()");
        }

        @Override
        public void notifyIrOnOff(byte onOff) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyIrOnOff()");
        }

        @Override
        public void notifyTouchOnOff(byte onOff) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyTouchOnOff()");
        }

        @Override
        public void notifyCustomResp(byte[] customResp) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyCustomResp()");
        }

        @Override
        public void notifyRhoDone(boolean isSuccess, int rhoState) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyRhoDone()");
        }

        @Override
        public void notifyA2dpInfo(A2dpInfo a2dpInfo) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyA2dpInfo()");
        }

        @Override
        public void notifyFieldTrialRelatedNV(byte partnerOrAgent, FieldTrialRelatedNV fieldTrialRelatedNV) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] LorvevelMmiListener [call] notifyFieldTrialRelatedNV()");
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " OnGetModelId: getModelId was " + getModelName.getInt());

            hasVoiceTrigger = Constants.hasVoiceTrigger(getModelName);

            // The bytes after the model id are capability bit fields
            if (3 < getModelId.length) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG +
                        " OnGetModelId: Set Capability 1. length = " + getModelId.length);
                // CAPABILITY_1
                setLedFlashSettingAvailable(getModelId[3]);
                setKeyEnableSettingAvailable(getModelId[3]);
                setOutsideToggleSettingAvailable(getModelId[3]);
                setKeyCustomizeSettingAvailable(getModelId[3]);
                setKeyCustomizeSettingTalkingOutsideCtrlAvailable(getModelId[3]);
                setMusicVideoBufferSettingAvailable(getModelId[3]);

                if (4 < getModelId.length) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG +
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
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG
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

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG
                    + " OnGetModelId: isDisconnetedByModeChanging was " + isDisconnectedByModeChanging);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG
                    + " OnGetModelId: isDisconnectedByRoleSwitch was " + isDisconnectedByRoleSwitch);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG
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

            isDisconnectedByModeChanging = false;

            isDisconnectedByRoleSwitch = false;

            isDisconnectedByChangingAgent = false;

            if (!DeviceFotaConstants.checkSum(getModelName)) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " OnGetModelId: binary file check NG");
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
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG +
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG +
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG +
                    "[Method] mMmiClientAppListener [call] OnSetAssistant");
            mMmiMgr.getAssistant();
        }

        @Override
        public void OnGetOutsideCtrl(byte mode, byte noiseCancellingLevel, byte ambientLevel) {
            OutsideCtrl outsideValue = outsideCtrl.getValue();
            if (outsideValue == null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG +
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG +
                    "[Method] mMmiClientAppListener [call] OnSetOutsideCtrl");
            mMmiMgr.getOutsideCtrl();
        }

        @Override
        public void OnGetA2DPOption(byte a2DpOption) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG +
                    "[Method] mMmiClientAppListener [call] OnGetA2DPOption");
            DeviceMmiConstants getA2DPOption = parseByteToA2DPOptionCodec(a2DpOption);
            a2dpOptionCodec.postValue(getA2DPOption);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.ConnectionMode);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.CONNECTION_MODE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.CONNECTION_MODE);
        }

        @Override
        public void OnSetA2DPOption(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG +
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
        public void OnFindMeAlarm(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG +
                    " [method] onFindMeAlarm [status]" + status);
        }

        @Override
        public void OnFixOutsideCtrl(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]fixOutsidectrl() [propriety] success");
        }

        @Override
        public void OnGetLedFlash(byte ledFlash) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetLedFlash() [ledFlash]" + ledFlash);
        }

        @Override
        public void OnSetLedFlash(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetLedFlash() [status]" + status);

            mMmiMgr.getLedFlash();
        }

        @Override
        public void OnGetOutsideToggle(byte outsideToggle) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetOutsideToggle() [outsideToggle]" + outsideToggle);
            outsideToggleSetting.postValue(Integer.valueOf(outsideToggle));

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.OUTSIDE_TOGGLE);
        }

        @Override
        public void OnSetOutsideToggle(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetOutsideToggle() [status]" + status);

            mMmiMgr.getOutsideToggle();
        }

        @Override
        public void OnGetKeyEnable(byte enableKeyChange) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetKeyEnable() [enable]" + enableKeyChange);
            int getEnable = DeviceMmiConstants.KEY_ENABLE_ON.getInt();
            if (enableKeyChange == DeviceMmiConstants.KEY_ENABLE_ON.getInt()) {
                getEnable = DeviceMmiConstants.KEY_ENABLE_ON.getInt();
            } else if (enableKeyChange == DeviceMmiConstants.KEY_ENABLE_OFF.getInt()) {
                getEnable = DeviceMmiConstants.KEY_ENABLE_OFF.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetKeyEnable(): argument was inValid.");
            }
            keyEnableSetting.postValue(getEnable);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.KEY_ENABLE_SETTING);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.KEY_ENABLE_SETTING);
        }

        @Override
        public void OnSetKeyEnable(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetKeyEnable() [status]" + status);

            mMmiMgr.getKeyEnable();
        }

        @Override
        public void OnGetKeymap(byte status, int raceType, byte leftOrRight, byte keyVer, Keymap nMusicFeatures, Keymap nIncomingCall, Keymap nTalking) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetKeymap()");
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetKeymap() [status]:" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetKeymap() [raceType]:" + raceType);

            // raceType 91: response, 93: indication
            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                isGetKeyMapError.postValue(Boolean.TRUE);
            } else if (91 == raceType) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                        " [method]OnSetKeymap() RaceType.RESPONSE");

                mMmiMgr.getKeymap(leftOrRight);
            } else if (93 == raceType) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                        " [method]OnSetKeymap() RaceType.INDICATION");

            }
        }

        @Override
        public void OnInitKeymap(byte status, int raceType, byte leftOrRight) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnInitKeymap() [status]:" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnInitKeymap() [raceType]:" + raceType);

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                isGetKeyMapError.postValue(Boolean.TRUE);
            } else if (91 == raceType) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                        " [method]OnInitKeymap() RaceType.RESPONSE");

                mMmiMgr.getKeymap(leftOrRight);

                if (hasSafeMaxVolAvailable()) {
                    getSafeMaxVolLib();
                }
            } else if (93 == raceType) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG +
                    "[Method] mMmiClientAppListener [call] OnSetWearingDetection");
            mMmiMgr.getWearingDetection();
        }

        @Override
        public void OnGetLangRev(byte status, int raceType, byte leftOrRight, byte language, String langRev) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetLangRev() [status]:" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetLangRev() [raceType]:" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetLangRev() [leftOrRight]:" + leftOrRight);

            DeviceMmiConstants getLang = null;
            VoiceLanguage voiceLang = getLang().getValue();

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetLangRev() status error");
            } else if (91 == raceType) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetLangRev() RaceType.RESPONSE success");
            } else if (93 == raceType) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetLangRev() [language]:" + language);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetLangRev() [version]:" + langRev);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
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
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetVTriggerLang() [voiceTrigger]" + enableVoiceTrigger);
            DeviceMmiConstants getOnOff = DeviceMmiConstants.VOICE_TRIGGER_ON;
            if (enableVoiceTrigger == DeviceMmiConstants.VOICE_TRIGGER_ON.getInt()) {
                getOnOff = DeviceMmiConstants.VOICE_TRIGGER_ON;
            } else if (enableVoiceTrigger == DeviceMmiConstants.VOICE_TRIGGER_OFF.getInt()) {
                getOnOff = DeviceMmiConstants.VOICE_TRIGGER_OFF;
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetVTriggerLang(): argument was inValid.");
            }
            voiceTriggerEnableSetting.postValue(getOnOff);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.VOICE_TRIGGER);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.VOICE_TRIGGER);
        }

        @Override
        public void OnSetVTriggerLang(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetVTriggerLang() [status]" + status);
        }

        @Override
        public void OnGetVTriggerLangRev(byte status, int raceType, byte leftOrRight, byte language, String langRev) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetVTriggerLangRev() [status]:" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetVTriggerLangRev() [raceType]:" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetVTriggerLangRev() [leftOrRight]:" + leftOrRight);

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetVTriggerLangRev() status error");
            } else {
                VoiceTrigger voiceTrigger = getVoiceTrigger().getValue();

                if (91 == raceType) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                            " [method]OnGetVTriggerLangRev() RaceType.RESPONSE success");
                } else if (93 == raceType) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                            " [method]OnGetVTriggerLangRev() [language]:" + language);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                            " [method]OnGetVTriggerLangRev() [version]:" + langRev);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] OnGetSensorInfo " + raceType);
            getSensorInfo().postValue(result);
        }

        @Override
        public void OnEraseLog(byte[] result, int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] OnEraseLog " + raceType);
            getResponseEraseLog().postValue(result);
        }

        @Override
        public void OnSetLogOutputPath(byte[] result, int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] OnSetLogOutputPath " + raceType);
            getResponseSetLogOutputPath().postValue(result);
        }

        @Override
        public void OnGetLogOutputPath(byte[] result, int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] OnGetLogOutputPath " + raceType);
            getResponseGetLogOutputPath().postValue(result);
        }

        @Override
        public void OnGetMultiPoint(byte connectReferenceDevices) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetMultiPoint() [multiPoint]" + connectReferenceDevices);
            int getMultiPoint = DeviceMmiConstants.MULTI_POINT_OFF.getInt();
            if (connectReferenceDevices == DeviceMmiConstants.MULTI_POINT_OFF.getInt()) {
                getMultiPoint = DeviceMmiConstants.MULTI_POINT_OFF.getInt();
            } else if (connectReferenceDevices == DeviceMmiConstants.MULTI_POINT_ON.getInt()) {
                getMultiPoint = DeviceMmiConstants.MULTI_POINT_ON.getInt();
            } else if (connectReferenceDevices == DeviceMmiConstants.MULTI_POINT_TRIPLE.getInt()) {
                getMultiPoint = DeviceMmiConstants.MULTI_POINT_TRIPLE.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetMultiPoint(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.MULTI_POINT);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.MULTI_POINT);
            multiPointSetting.postValue(getMultiPoint);
        }

        @Override
        public void OnSetMultiPoint(byte connectReferenceDevices) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetMultiPoint() [status]" + connectReferenceDevices);

            mMmiMgr.getMultiPoint();
        }

        @Override
        public void notifyStartJustMyVoice(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetJustMyVoice() [justMyVoice]" + justMyVoice);
            DeviceMmiConstants getLevel = DeviceMmiConstants.JUST_MY_VOICE_ON;
            if (justMyVoice == DeviceMmiConstants.JUST_MY_VOICE_OFF.getInt()) {
                getLevel = DeviceMmiConstants.JUST_MY_VOICE_OFF;
            } else if (justMyVoice == DeviceMmiConstants.JUST_MY_VOICE_ON.getInt()) {
                getLevel = DeviceMmiConstants.JUST_MY_VOICE_ON;
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetJustMyVoice(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.JUST_MY_VOICE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.JUST_MY_VOICE);
            DeviceMmiLorvevel5.this.justMyVoice.postValue(getLevel);
        }

        @Override
        public void OnSetJustMyVoice(byte result) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetJustMyVoice() [status]" + result);
            mMmiMgr.getJustMyVoice();
        }

        @Override
        public void OnGetNoiseReduction(byte result) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetNoiseReduction() [noiseReduction]" + result);
            int getStatus = DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt();
            if (result == DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt()) {
                getStatus = DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt();
            } else if (result == DeviceMmiConstants.NOISE_REDUCTION_HIGH.getInt()) {
                getStatus = DeviceMmiConstants.NOISE_REDUCTION_HIGH.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetNoiseReduction(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.NOISE_REDUCTION);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.NOISE_REDUCTION);
            noiseReductionSetting.postValue(getStatus);
        }

        @Override
        public void OnSetNoiseReduction(byte result) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetNoiseReduction() [status]" + result);
            if (mSetNoiseReductionCallbackListener != null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetQualityInfo() [status]:" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetQualityInfo() [raceType]:" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetQualityInfo() [leftOrRight]:" + leftOrRight);

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetQualityInfo() status error");
            } else if (91 == raceType) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetQualityInfo() RaceType.RESPONSE success");
            }
        }

        @Override
        public void notifyBTErrorInfo(byte[] data, int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]notifyBTErrorInfo() [raceType]" + raceType);
        }

        @Override
        public void OnGetNoiseCancelingAdjust(byte noiseCancelingAdjustLevel) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetNoiseCancelingAdjust() [raceType]" + noiseCancelingAdjustLevel);

            int getAdjustLevel = DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_DEFAULT.getInt();

            for (Constants.NoiseCancelingAdjustEnum adjustEnum : Constants.NoiseCancelingAdjustEnum.values()) {
                if (adjustEnum.getNoiseCancelAdjustValue() == noiseCancelingAdjustLevel) {
                    getAdjustLevel = adjustEnum.getNoiseCancelAdjustValue();
                    break;
                }
            }

            if (getAdjustLevel == DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_DEFAULT.getInt()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetNoiseCancelingAdjust(): argument was initialize data.");
            }

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetNoiseCancelingAdjust(): result was " + getAdjustLevel);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.NOISE_CANCELING_ADJUST);
            noiseCancelingAdjust.postValue(getAdjustLevel);
        }

        @Override
        public void OnSetNoiseCancelingAdjust(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetNoiseCancelingAdjust() [raceType]" + status);
            if (mMmiMgr == null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, DeviceMmiLorvevel2.TAG +
                        " [method]OnSetNoiseCancelingAdjust(): LorvevelMmiMgr was null.");
            }
        }

        @Override
        public void OnGetMusicVideoBuffer(byte musicVideoBufferType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetMusicVideoBuffer() [musicVideoBuffer]" + musicVideoBufferType);
            int getBufferType = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt();
            if (musicVideoBufferType == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt()) {
                getBufferType = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt();
            } else if (musicVideoBufferType == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_MUSIC.getInt()) {
                getBufferType = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_MUSIC.getInt();
            } else if (musicVideoBufferType == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO.getInt()) {
                getBufferType = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetMusicVideoBuffer(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.MUSIC_VIDEO_BUFFER);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.MUSIC_VIDEO_BUFFER);
            musicVideoBufferSetting.postValue(getBufferType);
        }

        @Override
        public void OnSetMusicVideoBuffer(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetMusicVideoBuffer() [status]" + status);
            mMmiMgr.getMusicVideoBuffer();
        }

        @Override
        public void OnGetCradleBattery(byte battery) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetCradleBattery() [cradleBattery]" + (battery & 0xFF));

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.CRADLE_BATTERY);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.CRADLE_BATTERY);
            cradleBattery.postValue(battery & 0xFF);
        }

        @Override
        public void OnRequestInitialize(byte status, int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnRequestInitialize() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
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
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [method]OnRequestInitialize(): headphoneInitializeListener was null");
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
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [method]OnRequestInitialize(): headphoneInitializeListener was null");
                }
            }
        }

        @Override
        public void OnRequestToTurnOffTheHeadphone(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] OnRequestToTurnOffTheHeadphone():");
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] OnRequestToTurnOffTheHeadphone() " +
                    "[isResponseTurnOffSuccess] " + isResponseTurnOffSuccess);

            boolean setData = false;
            if (status == DeviceMmiConstants.STATUS_SUCCESS.getInt()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] OnRequestToTurnOffTheHeadphone():" +
                        " status success.");
                setData = true;
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG + " [Method] OnRequestToTurnOffTheHeadphone():" +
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, DeviceMmiLorvevel2.TAG +
                    "[Method] mMmiClientAppListener [call] OnSetWearingDetection3");
            mMmiMgr.getWearingDetection3();
        }

        @Override
        public void OnGetVPSettings(byte status, byte volume, byte outsideCtrl, byte countOfDevices, byte[] connectedStatus) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetVPSettings() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetVPSettings() [volume]" + volume);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetVPSettings() [outsideCtrl]" + outsideCtrl);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetVPSettings() [countOfDevices]" + countOfDevices);

            // A volume outside 1..15 falls back to 1
            int getVolume = DeviceMmiLorvevel5.this.getByteToInt(volume);
            if (getVolume < Constants.MIN_VP_VOLUME || Constants.MAX_VP_VOLUME < getVolume) {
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

            ArrayList<VPConnectedSetting> getVPConnect = new ArrayList<>();

            // Each connected device entry is 39 bytes long
            int getCountOfDevices = DeviceMmiLorvevel5.this.getByteToInt(countOfDevices);
            for (int i = 0; i < getCountOfDevices; i++) {
                int offSet = (39 * i);
                byte[] cut = Arrays.copyOfRange(connectedStatus, offSet, offSet + 39);

                VPConnectedSetting parseVpConnection = parseVPConnection(cut);
                getVPConnect.add(parseVpConnection);
            }
            vpConnectedSettings.postValue(getVPConnect);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.VP_SETTINGS);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.VP_SETTINGS);
        }

        @Override
        public void OnSetVPVolume(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetVPVolume() [status]" + status);
        }

        @Override
        public void OnSetVPOutsideCtrl(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetVPOutsideCtrl() [status]" + status);
        }

        @Override
        public void OnSetVPConnected(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetVPConnected() [status]" + status);
        }

        @Override
        public void OnRequestVPPlay(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnRequestVPPlay() [status]" + status);
        }

        @Override
        public void OnFixVPSetting(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnFixVPSetting() [status]" + status);

            mMmiMgr.getVPSettings();
        }

        @Override
        public void OnGetConnectedDevices(List<String> devices) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetConnectedDevices()");
            connectedDevices.postValue(devices);
        }

        @Override
        public void OnGetDemoMode(byte status, int raceType, byte leftOrRight, Byte demoMode) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetDemoMode() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetDemoMode() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetDemoMode() [leftOrRight]" + leftOrRight);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetDemoMode() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetDemoMode() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetDemoMode() [raceType]" + result);
        }

        @Override
        public void OnGetUsageTime(byte status, int raceType, byte leftOrRight, Integer usageTimeValue, Integer agentTime) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetUsageTime() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetUsageTime() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetUsageTime() [leftOrRight]" + leftOrRight);
            if (raceType == 93) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetUsageTime() [usageTimeValue]" + usageTimeValue);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnStartWearingTest() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnStartWearingTest() [raceType]" + raceType);
            if (91 == raceType) {
                if (startWearingTestListener != null) {
                    startWearingTestListener.OnResponse(status);
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                            " [method]OnStartWearingTest(): Listener was null");
                }
            }
        }

        @Override
        public void OnStopWearingTest(byte status, int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnStopWearingTest() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnStopWearingTest() [raceType]" + raceType);
            if (93 == raceType) {
                if (stopWearingTestListener != null) {
                    stopWearingTestListener.OnIndication();
                }
            }
        }

        @Override
        public void OnMeasureWearingTest(byte status, int raceType, Integer scoreRight, Integer scoreLeft) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnMeasureWearingTest() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnMeasureWearingTest() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnMeasureWearingTest() [rightScore]" + scoreRight);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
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
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                        " [method]OnMeasureWearingTest(): Listener was null");
            }
        }

        @Override
        public void OnDuringWearingTest(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnDuringWearingTest() [status]" + status);
            if (duringWearingTestListener != null) {
                if (DeviceMmiConstants.STATUS_SUCCESS.getInt() == status) {
                    duringWearingTestListener.OnResponse();
                }
            }
        }

        @Override
        public void OnGetChargeError(byte status, int raceType, byte leftOrRight, Integer resultStraightChargeError, Integer resultTotalChargeError) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetChargeError() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetChargeError() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetChargeError() [leftOrRight]" + leftOrRight);
            if (raceType == 93) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetChargeError() [straightChargeErr]" + resultStraightChargeError);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnClearChargeError() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnClearChargeError() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnClearChargeError() [leftOrRight]" + leftOrRight);
        }

        @Override
        public void OnGetSwitchWhilePlaying(byte multiBehaviorPlaying) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetSwitchWhilePlaying() [multiBehaviorPlaying]" + multiBehaviorPlaying);
            int behaviorValue = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF.getInt();
            if (multiBehaviorPlaying == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF.getInt()) {
                behaviorValue = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF.getInt();
            } else if (multiBehaviorPlaying == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_ON.getInt()) {
                behaviorValue = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_ON.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetSwitchWhilePlaying(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.MULTI_BEHAVIOR_PLAYING);
            multiBehaviorPlaySetting.postValue(behaviorValue);
        }

        @Override
        public void OnSetSwitchWhilePlaying(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetSwitchWhilePlaying() [status]" + status);
            mMmiMgr.getSwitchWhilePlaying();
        }

        @Override
        public void OnGetRingtoneWhileTalking(byte multiBehaviorTalking) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetRingtoneWhileTalking() [multiBehaviorTalking]" + multiBehaviorTalking);
            int behaviorValue = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF.getInt();
            if (multiBehaviorTalking == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF.getInt()) {
                behaviorValue = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF.getInt();
            } else if (multiBehaviorTalking == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_ON.getInt()) {
                behaviorValue = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_ON.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetRingtoneWhileTalking(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.MULTI_BEHAVIOR_TALKING);
            multiBehaviorTalkSetting.postValue(behaviorValue);
        }

        @Override
        public void OnSetRingtoneWhileTalking(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetRingtoneWhileTalking() [status]" + status);
            mMmiMgr.getRingtoneWhileTalking();
        }

        @Override
        public void OnGetLeAudioSetting(byte setting) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetLeAudioSetting() [multiBehaviorTalking]" + setting);
            int getLeAudioSetting = DeviceMmiConstants.LE_AUDIO_SETTING_OFF.getInt();
            if (setting == DeviceMmiConstants.LE_AUDIO_SETTING_OFF.getInt()) {
                getLeAudioSetting = DeviceMmiConstants.LE_AUDIO_SETTING_OFF.getInt();
            } else if (setting == DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt()) {
                getLeAudioSetting = DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetLeAudioSetting(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.LE_AUDIO_SETTING);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.LE_AUDIO_SETTING);
            leAudioSetting.postValue(getLeAudioSetting);
        }

        @Override
        public void OnSetLeAudioSetting(byte setting) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetLeAudioSetting() [status]" + setting);
            mMmiMgr.getLeAudioSetting();
        }

        @Override
        public void OnGetStatus(byte status, int raceType, byte statusLockAndStraightChargeError) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetStatus() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetStatus() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetStatus() [currentStatus]" + statusLockAndStraightChargeError);

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() == status) {
                setIsBroadcastStatus(statusLockAndStraightChargeError);
                setIsChargingStatus(statusLockAndStraightChargeError);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "★★GetStatus Charging:" + isCharging.getValue());

                if (raceType == 91) {
                    setIsAgentStatus(statusLockAndStraightChargeError);
                    setIsLeftDevice(statusLockAndStraightChargeError);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "★★GetStatus Agent:" + isAgent.getValue());
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "★★GetStatus LeftDevice:" + isLeftDevice.getValue());
                }
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.EAR_PHONE_STATUS);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.EAR_PHONE_STATUS);
        }

        @Override
        public void OnGetSafeMaxVol(byte value) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetSafeMaxVol() [safeMaxVol]" + value);
            int getSafeMaxVol = DeviceMmiLorvevel5.this.getByteToInt(value);
            safeMaxVol.postValue(getSafeMaxVol);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.MULTI_SAFE_MAX_VOL);
        }

        @Override
        public void OnSetSafeMaxVol(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetSafeMaxVol() [status]" + status);
            mMmiMgr.getSafeMaxVol();
        }

        @Override
        public void notifyAncStatus(byte status, short gain, byte mode) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,
                    "[class] DeviceMmiLorvevel3 [method]notifyAncStatus() [status]" + status +
                    ", [gain]" + gain +
                    ", [mode]" + mode);
        }

        @Override
        public void notifySetAncPassThruPureGainOnly(short gain) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,
                    "[class] DeviceMmiLorvevel3 [method]notifySetAncPassThruPureGainOnly() [gain]" + gain);
        }

        @Override
        public void notifyUpdateDeviceData(int dataModuleId, Object obj) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,
                    "[class] DeviceMmiLorvevel3 [method]notifyUpdateDeviceData() [moduleId]" + dataModuleId +
                    ", [obj]" + obj);
        }

        @Override
        public void OnGetCradleVersion(String version) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, getClass().getSimpleName() + DeviceMmiLorvevel2.TAG +
                    " [method] OnGetCradleVersion() [cradleVersion]" + version);

            cradleFwVersion.postValue(version);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.CRADLE_VERSION);
        }

        @Override
        public void OnSetUsageGuide(byte status, byte module) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, getClass().getSimpleName() +
                    " OnGetSpatialAudio() [spatialAudio] " + spatialAudioMode +
                    " [headTracking] " + headTrackingMode);

            DeviceMmiConstants getAudioMode = DeviceMmiConstants.SPATIAL_AUDIO_MODE_OFF;
            DeviceMmiConstants getHeadTracking = DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF;

            if (spatialAudioMode == DeviceMmiConstants.SPATIAL_AUDIO_MODE_OFF.getInt()) {
                getAudioMode = DeviceMmiConstants.SPATIAL_AUDIO_MODE_OFF;
            } else if (spatialAudioMode == DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON.getInt()) {
                getAudioMode = DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON;
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName() +
                        " OnGetSpatialAudio() spatialAudio is illegal value.");
            }
            if (headTrackingMode == DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF.getInt()) {
                getHeadTracking = DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF;
            } else if (headTrackingMode == DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON.getInt()) {
                getHeadTracking = DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON;
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName() +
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetSpatialAudio() [status] " + status);

            mMmiMgr.getSpatialAudio();
        }

        @Override
        public void OnSetDolbyDevice(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetDolbyDevice() [status] " + status);
        }

        @Override
        public void OnGetDolbyPlayCount(byte status, int raceType, Integer countDolbyOff, Integer countTrackingOff, Integer countTrackingOn) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetDolbyPlayCount() [status] " + status);

            if (raceType == 93) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetDolbyPlayCount() [countDolbyOff] " + countDolbyOff);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetDolbyPlayCount() [countTrackingOff] " + countTrackingOff);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, getClass().getSimpleName() +
                    " OnGetAdaptiveANC() [adaptiveANC] " + adaptiveControl);

            DeviceMmiConstants getMode = DeviceMmiConstants.ADAPTIVE_ANC_OFF;

            if (adaptiveControl == DeviceMmiConstants.ADAPTIVE_ANC_OFF.getInt()) {
                getMode = DeviceMmiConstants.ADAPTIVE_ANC_OFF;
            } else if (adaptiveControl == DeviceMmiConstants.ADAPTIVE_ANC_ON.getInt()) {
                getMode = DeviceMmiConstants.ADAPTIVE_ANC_ON;
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName() +
                        " OnGetAdaptiveANC() adaptiveANC is illegal value.");
            }

            adaptiveAnc.postValue(getMode);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.ADAPTIVE_ANC);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.ADAPTIVE_ANC);
        }

        @Override
        public void OnSetAdaptiveANC(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetAdaptiveANC() [status] " + status);

            mMmiMgr.getAdaptiveAnc();
        }

        @Override
        public void OnLeaudioScanSource(byte status, byte[] getScannedDeviceInfo) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,
                    "[class] DeviceMmiLorvevel4 [method]OnLeaudioScanSource():" + getScannedDeviceInfo);
            leaudioScanSource.postValue(getScannedDeviceInfo);
        }

        @Override
        public void OnLeaudioSelectSource(byte status, byte[] result) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,
                    "[class] DeviceMmiLorvevel4 [method]OnLeaudioSelectSource():" + result);
            leaudioSelectSource.postValue(result);
        }

        @Override
        public void OnLeaudioPlayBis(byte status, byte[] result) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,
                    "[class] DeviceMmiLorvevel4 [method]OnLeaudioPlayBis():" + result);
            leaudioPlayBis.postValue(result);
        }

        @Override
        public void OnLeaudioStopBis(byte status, byte[] result) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,
                    "[class] DeviceMmiLorvevel4 [method]OnLeaudioStopBis():" + result);
            leaudioStopBis.postValue(result);
        }

        @Override
        public void OnLeaudioBisReset(byte status, byte[] result) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,
                    "[class] DeviceMmiLorvevel4 [method]OnLeaudioBisReset():" + result);
            leaudioBisReset.postValue(result);
        }

        @Override
        public void OnLeaudioGetBisState(byte status, byte[] result) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,
                    "[class] DeviceMmiLorvevel4 [method]OnLeaudioGetBisState():" + result);
            leaudioGetBisState.postValue(result);
        }

        @Override
        public void OnLeaudioSetCode(byte status, byte[] result) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,
                    "[class] DeviceMmiLorvevel4 [method]OnLeaudioSetCode():" + result);
            leaudioSetCode.postValue(result);
        }

        @Override
        public void OnGetVpSettings2(byte status, byte vpMode, byte reserve1, byte reserve2) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetVpSettings2() " + status);

            DeviceMmiConstants getVpBatteryLow = DeviceMmiConstants.VP_FOR_BATTERY_LOW_OFF;
            if (status == DeviceMmiConstants.VP_FOR_BATTERY_LOW_OFF.getInt()) {
                getVpBatteryLow = DeviceMmiConstants.VP_FOR_BATTERY_LOW_OFF;
            } else if (status == DeviceMmiConstants.VP_FOR_BATTERY_LOW_ON.getInt()) {
                getVpBatteryLow = DeviceMmiConstants.VP_FOR_BATTERY_LOW_ON;
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetVpSettings2(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.VP_SETTINGS2);
            VpBatteryLow.postValue(getVpBatteryLow);
        }

        @Override
        public void OnSetVPBatteryLow(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetVPBatteryLow() [status]" + status);
        }

        @Override
        public void OnSetPairingStatus(byte status, int raceType, byte pairingStatus) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetPairingStatus() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetPairingStatus() [pairingStatus]" + pairingStatus);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "DeviceMmiLorvevel5 parseRegisteredDevice: bdAddress = " + bdAddress + ".");

            String deviceName = new String(data, 6, 32, StandardCharsets.UTF_8);
            deviceName = deviceName.replaceAll("\\u0000", "");
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "DeviceMmiLorvevel5 parseRegisteredDevice: deviceName = " + deviceName + ".");

            if (data[38] == DeviceMmiConstants.DEVICE_CONNECTED_STATUS_CONNECT.getInt()) {
                connectedStatus = DeviceMmiConstants.DEVICE_CONNECTED_STATUS_CONNECT;
            } else {
                connectedStatus = DeviceMmiConstants.DEVICE_CONNECTED_STATUS_DISCONNECT;
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "DeviceMmiLorvevel5 parseRegisteredDevice: connectedStatus = " + connectedStatus + ".");

            RegisteredDevice device = new RegisteredDevice(getAddress,
                    deviceName,
                    connectedStatus);

            return device;
        }

        @Override
        public void OnReqDeviceStatus(byte status, int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnReqDeviceStatus() [status]" + status);
        }

        @Override
        public void OnGetVolumeBalance(byte volumeBalanceValue) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetVolumeBalance() [volume]" + volumeBalanceValue);

            int min = DeviceMmiConstants.MIN_VOLUME_BALANCE_CUFFS_MODEL.getInt();
            int max = DeviceMmiConstants.MAX_VOLUME_BALANCE_CUFFS_MODEL.getInt();

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.VOLUME_BALANCE);

            if (volumeBalanceValue < min || max < volumeBalanceValue) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetVolumeBalance(): argument was inValid.");
                return;
            }
            volumeBalance.postValue(DeviceMmiLorvevel5.this.getByteToInt(volumeBalanceValue));
        }

        @Override
        public void OnSetVolumeBalance(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnSetVolumeBalance() [status]" + status);
        }

        @Override
        public void OnFixVolumeBalance(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnFixVolumeBalance() [status]" + status);
        }

        @Override
        public void OnGetMusicLogInfo(byte status, int raceType, byte agentOrPartner, Integer leftOrRightNo, byte[] musicLogInfo) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetMusicLogInfo() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetMusicLogInfo() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetMusicLogInfo() [agentOrPartner]" + agentOrPartner);

            if (raceType == 93) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetCallLogInfo() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetCallLogInfo() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetCallLogInfo() [agentOrPartner]" + agentOrPartner);

            if (raceType == 93) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetLogInfo() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetLogInfo() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetLogInfo() [agentOrPartner]" + agentOrPartner);

            if (raceType == 93) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
                    " [method]OnGetLeakagePrevention() [setting]" + status);
            int getSetting = DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_OFF.getInt();
            if (status == DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_OFF.getInt()) {
                getSetting = DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_OFF.getInt();
            } else if (status == DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_ON.getInt()) {
                getSetting = DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_ON.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, DeviceMmiLorvevel2.TAG +
                        " [method]OnGetLeakagePrevention(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.LEAKAGE_PREVENTION);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.LEAKAGE_PREVENTION);
            leakagePrevention.postValue(getSetting);
        }

        @Override
        public void OnSetLeakagePrevention(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, DeviceMmiLorvevel2.TAG +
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


    private LorvevelPeqListener mLorvevelPeqListener = new LorvevelPeqListener() {
        @Override
        public void OnActionCompleted(LorvevelPeqMgr.Action action) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] LorvevelPeqListener [call] OnActionCompleted()");
            if (action == LorvevelPeqMgr.Action.LoadUiData) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, TAG + " [method]LoadUiData [propriety] success");
            }
            // 保存成功后，重新获取EQ配置参数
            if (action == LorvevelPeqMgr.Action.SaveUiData) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, TAG + " [method]saveUiData [propriety] success");
                getPeqUiData();
            }
            // 实时更新参数成功
            if (action == LorvevelPeqMgr.Action.RealTimeUpdate) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "RealTimeCompleted");
                // With no listener registered, the result of a real-time update is dropped.
                if (realTimePeqResultListener != null) {
                    realTimePeqResultListener.onResult(true);
                }
            }
            // 获取当前模式成功
            if (action == LorvevelPeqMgr.Action.GetPEQGroupIdx) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, TAG + " [method]GetPEQGroupIdx [propriety] success");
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
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, TAG + " [method]saveCoef [propriety] success");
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] LorvevelPeqListener [call] OnActionError()");
            // Only real-time update failures reach the listener; errors for every other action are
            // just logged.
            if (action == LorvevelPeqMgr.Action.RealTimeUpdate) {
                if (realTimePeqResultListener != null) {
                    realTimePeqResultListener.onResult(false);
                }
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] RealTimeUpdate [call] OnActionError()");
            }
        }

        @Override
        public void OnLoadPeqUiData(PeqUiDataStru peqUiDataStru, int index) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] LorvevelPeqListener [call] OnLoadPeqUiData() peqIndex is " + index);
            if (peqUiDataStru != null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] OnLoadPeqUiData [status] success");
                List<PeqBandInfo> peqBandInfo = peqUiDataStru.getPeqBandInfoList();
                // Eight gains are kept per custom set, matching the eight bands read below.
                float[] tmpGains = new float[8];
                int i = 0;
                // 跳过第0个band，读取其后8个band的增益
                while (i < 8) {
                    // Bands 1 to 8 are read, so the list must hold at least 9 entries; a shorter
                    // list throws IndexOutOfBoundsException before anything is posted.
                    PeqBandInfo tmpData = peqBandInfo.get(i + 1);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] OnLoadPeqUiData peqBandInfo is" + Arrays.toString(tmpData.getRaw()));
                    tmpGains[i] = tmpData.getGain();
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] OnLoadPeqUiData tmpGains[" + i + "] is" + tmpGains[i]);
                    i++;
                }

                // Index 1, 2 and 3 fill gains, gains2 and gains3. Loads run as a chain: after set
                // 1 or 2, another load is requested until the next custom set is marked acquired,
                // and set 3 ends the chain. Any other index only raises the Equalizer upload flag
                // below.
                if (index == 1) {
                    gains.postValue(Arrays.copyOf(tmpGains, 8));
                    lastUpdateGains = Arrays.copyOf(tmpGains, 8);
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.EQUALIZER);
                    if (!daManager.checkGetEqualizerCustom2Version5()) {
                        getPeqUiData();
                    }
                } else if (index == 2) {
                    gains2.postValue(Arrays.copyOf(tmpGains, 8));
                    lastUpdateGains2 = Arrays.copyOf(tmpGains, 8);
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.EQUALIZER2);
                    if (!daManager.checkGetEqualizerCustom3Version5()) {
                        getPeqUiData();
                    }
                } else if (index == 3) {
                    gains3.postValue(Arrays.copyOf(tmpGains, 8));
                    lastUpdateGains3 = Arrays.copyOf(tmpGains, 8);
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.EQUALIZER3);
                }

                duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.Equalizer);

            }
        }

        @Override
        public void OnLoadPeqUiExtData(PeqUiExtDataStru peqUiExtDataStru) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] LorvevelPeqListener [call] OnLoadPeqUiExtData()");
        }

        @Override
        public void OnResponseTimeout(String s) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] LorvevelPeqListener [call] OnResponseTimeout() : " + s);
        }

        @Override
        public void OnLoadBackupPeqSubContent() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] LorvevelPeqListener [call] OnLoadBackupPeqSubContent()");
        }
    };

    public DeviceMmiLorvevel5(String name) {
        super(name);
        // Overrides the parent's log prefix so these entries are told apart.
        TAG = "DeviceMmiAiroha5";
    }

    @Override
    public void setConnection(String bdAddress) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method]setConnection(String  bdAddress) bdAddress:" + bdAddress);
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " ★★GattLinkParam:" + mBdAddress);
            mGattLinkParam = new GattLinkParam(
                    bdAddress,
                    UUID.fromString(UuidTable.LORVEVEL_GATT_SERVICE_UUID.toString()),
                    UUID.fromString(UuidTable.LORVEVEL_GATT_TX_UUID.toString()),
                    UUID.fromString(UuidTable.LORVEVEL_GATT_RX_UUID.toString()));
            mGeneralHost = mLorvevelLinker.connect(mGattLinkParam, hostStateListeners);
            mLinkParam = mGattLinkParam;
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " GattLinkParam_mLinkParam:" + mLinkParam.getLinkAddress());
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " SppLinkParam:" + mBdAddress);
            mSppLinkParam = new SppLinkParam(bdAddress, UUID.fromString(UuidTable.LORVEVEL_SPP_UUID.toString()));
            mGeneralHost = mLorvevelLinker.connect(mSppLinkParam, hostStateListeners);
            mLinkParam = mSppLinkParam;
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " SppLinkParam_mSppLinkParam:" + mLinkParam.getLinkAddress());
        }

        // The host is looked up by address only after connect() has been called for it.
        mAbstractHost = mLorvevelLinker.getHost(bdAddress);
        // Both managers are rebuilt on every connection, so upload and acquisition flags start
        // empty for each device.
        duManager = new DataUploadManager(mContext);
        daManager = new DataAcquisitionManager(unitVersion, deviceName);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " mLinkParam:" + mLinkParam.getLinkAddress());
    }

    @Override
    public String getLinkAddress() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " getLinkAddress():" + mLinkParam.getLinkAddress());
        return mLinkParam.getLinkAddress();
    }

    @Override
    public String getEdrAddress() {
        return edrAddress;
    }

    /**
     * Creates a fresh holder for every field, then posts a starting value to each so observers get
     * a value before the device replies. postValue is applied later on the main thread, so a
     * getValue() in the same pass still sees null.
     */
    private void initVariable() {
        modelId = new MutableLiveData<>();
        color = new MutableLiveData<>();
        lang = new MutableLiveData<>();
        autoPwrOff = new MutableLiveData<>();
        assistant = new MutableLiveData<>();
        outsideCtrl = new MutableLiveData<>();
        soundMode = new MutableLiveData<>();
        a2dpOptionCodec = new MutableLiveData<>();
        codecInfo = new MutableLiveData<>();
        audioCodecInfo = new MutableLiveData<>();
        batteryRight = new MutableLiveData<>();
        batteryLeft = new MutableLiveData<>();
        gains = new MutableLiveData<>();
        fwVersion = new MutableLiveData<>();
        fwState = new MutableLiveData<>();
        ledFlashSetting = new MutableLiveData<>();
        cradleBattery = new MutableLiveData<>();
        outsideToggleSetting = new MutableLiveData<>();
        keyEnableSetting = new MutableLiveData<>();
        isGetKeyMapError = new MutableLiveData<>();
        musicFeaturesLeft = new MutableLiveData<>();
        musicFeaturesRight = new MutableLiveData<>();
        incomingCallLeft = new MutableLiveData<>();
        incomingCallRight = new MutableLiveData<>();
        talkingLeft = new MutableLiveData<>();
        talkingRight = new MutableLiveData<>();
        isSetKeyMapLeft = new MutableLiveData<>();
        isSetKeyMapRight = new MutableLiveData<>();
        ambientModeSetting = new MutableLiveData<>();
        wearingDetection = new MutableLiveData<>();
        voiceState = new MutableLiveData<>();
        voiceTriggerEnableSetting = new MutableLiveData<>();
        voiceTrigger = new MutableLiveData<>();
        sensorInfo = new MutableLiveData<>();
        responseEraseLog = new MutableLiveData<>();
        responseSetLogOutputPath = new MutableLiveData<>();
        responseGetLogOutputPath = new MutableLiveData<>();
        multiPointSetting = new MutableLiveData<>();
        noiseReductionSetting = new MutableLiveData<>();
        noiseCancelingAdjust = new MutableLiveData<>();
        justMyVoice = new MutableLiveData<>();
        musicVideoBufferSetting = new MutableLiveData<>();
        cradleBattery = new MutableLiveData<>();
        isResponseTurnOffSuccess = new MutableLiveData<>();
        vpVolume = new MutableLiveData<>();
        vpOutsideCtrl = new MutableLiveData<>();
        vpConnectedSettings = new MutableLiveData<>();
        connectedDevices = new MutableLiveData<>();
        demoModeLeft = new MutableLiveData<>();
        demoModeRight = new MutableLiveData<>();
        usageTime = new MutableLiveData<>();
        isGetFwUpdatePromote = new MutableLiveData<>();
        chargeError = new MutableLiveData<>();
        multiBehaviorPlaySetting = new MutableLiveData<>();
        multiBehaviorTalkSetting = new MutableLiveData<>();
        leAudioSetting = new MutableLiveData<>();
        isBroadcast = new MutableLiveData<>();
        isAgent = new MutableLiveData<>();
        isLeftDevice = new MutableLiveData<>();
        isCharging = new MutableLiveData<>();
        safeMaxVol = new MutableLiveData<>();
        cradleFwVersion = new MutableLiveData<>();
        spatialAudio = new MutableLiveData<>();
        dolbyPlayCount = new MutableLiveData<>();
        adaptiveAnc = new MutableLiveData<>();

        leaudioScanSource = new MutableLiveData<>();
        leaudioSelectSource = new MutableLiveData<>();
        leaudioPlayBis = new MutableLiveData<>();
        leaudioStopBis = new MutableLiveData<>();
        leaudioBisReset = new MutableLiveData<>();
        leaudioGetBisState = new MutableLiveData<>();
        leaudioSetCode = new MutableLiveData<>();

        gains2 = new MutableLiveData<>();
        gains3 = new MutableLiveData<>();

        isDisconnectBle = new MutableLiveData<>();
        isErrconnectBle = new MutableLiveData<>();

        VpBatteryLow = new MutableLiveData<>();
        devicePairingStatus = new MutableLiveData<>();
        deviceConnectedList = new MutableLiveData<>();
        deviceDisconnectedList = new MutableLiveData<>();
        volumeBalance = new MutableLiveData<>();
        logInfoMusicAgent = new MutableLiveData<>();
        logInfoCallAgent = new MutableLiveData<>();
        logInfo = new MutableLiveData<>();
        ncButtonCount = new MutableLiveData<>();
        leakagePrevention = new MutableLiveData<>();

        modelId.postValue(DeviceMmiConstants.MODEL_NAME_UNSET);
        color.postValue(DeviceMmiConstants.MODEL_COLOR_UNSET);
        lang.postValue(new VoiceLanguage());
        autoPwrOff.postValue(new AutoPowerOff());
        assistant.postValue(DeviceMmiConstants.ASSISTANT_UNSET);
        outsideCtrl.postValue(new OutsideCtrl());
        soundMode.postValue(DeviceMmiConstants.SOUNDE_MODE_UNSET);
        fwVersion.postValue("");
        a2dpOptionCodec.postValue(DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY);
        codecInfo.postValue(-1);
        audioCodecInfo.postValue(-1);
        batteryLeft.postValue(-1);
        batteryRight.postValue(-1);
        ledFlashSetting.postValue(-1);
        outsideToggleSetting.postValue(-1);
        keyEnableSetting.postValue(-1);
        isGetKeyMapError.postValue(false);
        // The fully qualified name is needed because the imported Keymap is a different class from
        // com.lorvevel.libutils.
        musicFeaturesLeft.postValue(new com.lorvevel.android.lib.util.Keymap());
        musicFeaturesRight.postValue(new com.lorvevel.android.lib.util.Keymap());
        incomingCallLeft.postValue(new com.lorvevel.android.lib.util.Keymap());
        incomingCallRight.postValue(new com.lorvevel.android.lib.util.Keymap());
        talkingLeft.postValue(new com.lorvevel.android.lib.util.Keymap());
        talkingRight.postValue(new com.lorvevel.android.lib.util.Keymap());
        isSetKeyMapLeft.postValue(false);
        isSetKeyMapRight.postValue(false);
        ambientModeSetting.postValue(new AmbientModeSetting());
        wearingDetection.postValue(new WearingDetection());
        voiceState.postValue(Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.getId());
        voiceTriggerEnableSetting.postValue(DeviceMmiConstants.VOICE_TRIGGER_OFF);
        voiceTrigger.postValue(new VoiceTrigger());
        multiPointSetting.postValue(-1);
        noiseReductionSetting.postValue(-1);
        noiseCancelingAdjust.postValue(-1);
        justMyVoice.postValue(DeviceMmiConstants.JUST_MY_VOICE_ON);
        musicVideoBufferSetting.postValue(-1);
        cradleBattery.postValue(-1);
        isResponseTurnOffSuccess.postValue(null);
        vpVolume.postValue(-1);
        vpOutsideCtrl.postValue(DeviceMmiConstants.VP_OUTSIDE_CTRL_NOTIFICATION_TONE);
        vpConnectedSettings.postValue(new ArrayList<>());
        connectedDevices.postValue(new ArrayList<>());
        demoModeLeft.postValue(null);
        demoModeRight.postValue(null);
        usageTime.postValue(new UsageTime());
        isGetFwUpdatePromote.postValue(null);
        chargeError.postValue(new ChargeError());
        multiBehaviorPlaySetting.postValue(-1);
        multiBehaviorTalkSetting.postValue(-1);
        leAudioSetting.postValue(-1);
        isBroadcast.postValue(false);
        isAgent.postValue(false);
        isLeftDevice.postValue(false);
        isCharging.postValue(false);
        safeMaxVol.postValue(-1);
        cradleFwVersion.postValue("");
        spatialAudio.postValue(new SpatialAudio());
        dolbyPlayCount.postValue(new DolbyPlayCount());
        adaptiveAnc.postValue(DeviceMmiConstants.ADAPTIVE_ANC_OFF);

        // Each gain holder gets its own eight-element array, so writing into one does not change
        // the others.
        gains.postValue(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        gains2.postValue(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        gains3.postValue(new float[]{0, 0, 0, 0, 0, 0, 0, 0});

        isDisconnectBle.postValue(false);
        isErrconnectBle.postValue(false);

        timer = null;
        task = null;

        VpBatteryLow.postValue(DeviceMmiConstants.VP_FOR_BATTERY_LOW_OFF);
        // These three start as null, not as empty lists like connectedDevices, so observers must
        // handle null.
        devicePairingStatus.postValue(null);
        deviceConnectedList.postValue(null);
        deviceDisconnectedList.postValue(null);

        // Volume balance starts at 0, while most other integer settings start at -1.
        volumeBalance.postValue(0);

        logInfoMusicAgent.postValue(new ArrayList<>());
        logInfoCallAgent.postValue(new ArrayList<>());
        logInfo.postValue(new LogInfoCommon());
        ncButtonCount.postValue(new NcButtonCount());
        leakagePrevention.postValue(-1);

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method]" + "initVariable()");
    }



    @Override
    public void getMediumData(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] getMediumData()");

        // A TWS agent without a partner marks the partner-side items as acquired in advance,
        // passing which side the agent is.
        if( Constants.HeadPhoneType.TWS.equals(headPhoneType) ) {
            if(!partnerIsExist){
                daManager.setPartnerNotExistsAcquiredData(agentIsRight);
            }
        } else if( Constants.HeadPhoneType.OVH.equals(headPhoneType) ) {
            // The right-battery upload slot is marked received up front for over-head sets.
            // Elsewhere in this class an over-head set is queried as the left unit.
            daManager.setOverHeadAcquiredFlag();
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryRight);
        }

        // Each call issues a device request or marks an item; getSubordinateData runs only after
        // this, from afterGetMediumData.
        getSubordinateDataBattery();

        mPeqMgr.getPeqGroupIdx();

        getSubordinateFirmwareVersion();

        getSubordinateDataVoiceTriggerLanguage();

        getVPSettingLib();

        getSubordinateDataDemoMode();

        getConnectedDevicesLib();
        getRegisteredDeviceLib();
        getSubordinateDataAllData();
    }

    @Override
    public void afterGetMediumData(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] afterGetMediumData()");
        getSubordinateData();
    }

    @Override
    protected void getSubordinateData() {
        getSubordinateDataKeyMap();
        getSubordinateDataVoiceLanguage();
        getSubordinateDataUsageTime();
        getSubordinateDataChargeError();
        getSubordinateDataDolbyPlayCount();
        // Safe max volume is requested only when available; when it is not, no tracking mark is
        // set here.
        if (hasSafeMaxVolAvailable()) {
            getSafeMaxVolLib();
        }
        getSubordinateDataLogInfoMusic();
        getSubordinateDataLogInfoCall();
        getSubordinateDataLogInfo();

        // Periodic execution starts only after every request above has been issued.
        regularExecution();
    }

    @Override
    protected void getSubordinateDataKeyEnableSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] getSubordinateDataKeyEnableSetting()");
        // When unsupported, both the regular and the medium tracking are marked as having no
        // function, so neither waits for a reply.
        if(isKeyEnableSettingAvailable()) {
            getKeyEnableSettingLib();
        } else {
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.KEY_ENABLE_SETTING);
            daManager.setNoFunctionMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.KEY_ENABLE_SETTING);
        }
    }

    @Override
    protected void getSubordinateDataOutsideToggleSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] getSubordinateDataOutsideToggleSetting()");
        // Only the regular tracking is marked when unsupported; the medium tracking is left
        // unchanged.
        if(isOutsideToggleSettingAvailable()) {
            getOutsideToggleSettingLib();
        } else {
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.OUTSIDE_TOGGLE);
        }
    }

    @Override
    protected void getSubordinateDataKeyMap() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] getSubordinateDataKeyMap()");
        // check KEY customize support
        if (isKeyCustomizeSettingAvailable()) {
            if (agentIsRight) {
                getKeymap(DeviceMmiConstants.DEVICE_RIGHT.getInt());
                if (partnerIsExist) {
                    getKeymap(DeviceMmiConstants.DEVICE_LEFT.getInt());
                }
            } else {
                getKeymap(DeviceMmiConstants.DEVICE_LEFT.getInt());
                if (partnerIsExist) {
                    if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
                        getKeymap(DeviceMmiConstants.DEVICE_RIGHT.getInt());
                    }
                }
            }
        } else {
            // Both sides are marked as having no function whichever side is the agent.
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.KEY_MAP_RIGHT);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.KEY_MAP_LEFT);
        }
    }

    @Override
    protected void getSubordinateDataVoiceTriggerLanguage() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] getSubordinateDataVoiceTriggerLanguage()");
        if (getHasVoiceTrigger()) {

            // An over-head set is handled as the left unit, both for the reset and for the
            // request.
            if( Constants.HeadPhoneType.OVH.equals(this.headPhoneType) ) {
                // It act as L
                initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
                mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));
            } else if( Constants.HeadPhoneType.TWS.equals(this.headPhoneType) ) {
                // Without a partner only the agent side is requested, chosen by agentIsRight.
                if (partnerIsExist) {
                    // Each side's voice trigger state is reset before its language request is
                    // sent, so a reply is applied to a reset state.
                    initializeVoiceTrigger(DeviceMmiConstants.DEVICE_RIGHT);
                    initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
                    mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_RIGHT.getInt()));
                    mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));
                } else if (this.agentIsRight) {
                    initializeVoiceTrigger(DeviceMmiConstants.DEVICE_RIGHT);
                    mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_RIGHT.getInt()));
                } else {
                    // It act as L
                    initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
                    mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));
                }
            }
        } else {
            // The regular and medium voice trigger items and both language items are all marked,
            // so none of them is awaited.
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.VOICE_TRIGGER);
            daManager.setNoFunctionMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.VOICE_TRIGGER);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.VOICE_TRIGGER_LANG_RIGHT);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.VOICE_TRIGGER_LANG_LEFT);
        }
    }

    @Override
    protected void getSubordinateDataWearDetection() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] getSubordinateDataWearDetection()");
        //check wearing detection support
        if (Constants.hasWearingDetection(modelId.getValue())) {
            mMmiMgr.getWearingDetection3();
        } else {
            // Unsupported models mark the item as acquired, not as no function, and touch only the
            // regular tracking.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.WEARING_DETECTION);
        }
    }

    @Override
    protected void getSubordinateDataMultiPoint() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] getSubordinateDataMultiPoint()");
        //check Multi Point support
        if (Constants.getMultiPointType(modelId.getValue()) != Constants.MultiPointTypeEnum.NONE) {
            mMmiMgr.getMultiPoint();
        } else {
            // Both the regular and the medium tracking are marked as acquired, so neither waits
            // for a reply.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.MULTI_POINT);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.MULTI_POINT);
        }
    }

    @Override
    protected void getSubordinateDataNoiseReduction() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] getSubordinateDataNoiseReduction()");
        //check Noise Reduction support
        if (Constants.hasNoiseReduction(modelId.getValue())) {
            //get Noise Reduction
            mMmiMgr.getNoiseReduction();
        } else {
            // Both trackings are marked as acquired when the model has no noise reduction.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.NOISE_REDUCTION);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.NOISE_REDUCTION);
        }
    }

    @Override
    protected void getSubordinateDataNoiseCancelingAdjust() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] getSubordinateDataNoiseCancelingAdjust()");
        //check Noise Canceling Adjustment support
        if (Constants.hasNoiseCancelingAdjust(modelId.getValue())) {
            mMmiMgr.getNoiseCancelingAdjust();
        } else {
            // Only the regular tracking is marked when unsupported.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.NOISE_CANCELING_ADJUST);
        }
    }

    @Override
    protected void getSubordinateDataJustMyVoice() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] getSubordinateDataJustMyVoice()");
        //check Just my voice support
        if (Constants.hasJustMyVoice(modelId.getValue())) {
            mMmiMgr.getJustMyVoice();
        } else {
            // Both trackings are marked as acquired when the model lacks this feature.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.JUST_MY_VOICE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.JUST_MY_VOICE);
        }
    }

    @Override
    protected void getSubordinateDataMusicVideoBuffer() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] getSubordinateDataMusicVideoBuffer()");
        // check Music/Video Buffer support
        if (isMusicVideoBufferSettingAvailable()) {
            getMusicVideoBufferSettingLib();
        } else {
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.MUSIC_VIDEO_BUFFER);
            daManager.setNoFunctionMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.MUSIC_VIDEO_BUFFER);
        }
    }

    @Override
    protected void getSubordinateDataCradleBattery() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] getSubordinateDataCradleBattery()");

        // Requested for every model, with no support check.
        mMmiMgr.getCradleBattery();
    }

    @Override
    protected void getSubordinateDataDemoMode() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG+ " [Method] getSubordinateDataDemoMode:");
        // The agent side is always requested; agentIsRight selects which side that is.
        DeviceMmiConstants agent = agentIsRight ? DeviceMmiConstants.DEVICE_RIGHT : DeviceMmiConstants.DEVICE_LEFT;
        getDemoModeLib(agent.getInt());

        // The partner is requested only for TWS with a partner present, so an over-head set gets a
        // single request.
        if(partnerIsExist) {
            if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
                DeviceMmiConstants partner = agentIsRight ? DeviceMmiConstants.DEVICE_LEFT : DeviceMmiConstants.DEVICE_RIGHT;
                getDemoModeLib(partner.getInt());
            }
        }
    }


    /**
     * Subordinate device information data collection method
     */
    private void getSubordinateDataUsageTime() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                TAG + " [Method] " + "getSubordinateDataUsageTime()");

        // A right agent reads its own usage time and then the left partner whenever a partner
        // exists.
        if (agentIsRight) {
            // Get agent (Right) UsageTime
            getUsageTimeToLib(DeviceMmiConstants.DEVICE_RIGHT);
            if (partnerIsExist) {
                getUsageTimeToLib(DeviceMmiConstants.DEVICE_LEFT);
            }
        } else {
            // Get agent (Left) UsageTime
            getUsageTimeToLib(DeviceMmiConstants.DEVICE_LEFT);
            // With a left agent, the right partner is queried only for TWS models. With a right
            // agent, the partner is queried whatever the headphone type.
            if (partnerIsExist) {
                if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
                    getUsageTimeToLib(DeviceMmiConstants.DEVICE_RIGHT);
                }
            }
        }
    }

    /**
     * Get Subordinate Data ChargeError
     */
    private void getSubordinateDataChargeError() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                TAG + " [Method] " + "getSubordinateDataChargeError()");
        // Models without charge error support get both sides marked as no-function and send no
        // query.
        if (!hasChargeError()) {
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.CHARGE_ERROR_RIGHT);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.CHARGE_ERROR_LEFT);
            return;
        }
        if (agentIsRight) {
            // Get agent (Right) Charge Error
            getChargeErrorToLib(DeviceMmiConstants.DEVICE_RIGHT);
            if (partnerIsExist) {
                getChargeErrorToLib(DeviceMmiConstants.DEVICE_LEFT);
            }
        } else {
            // Get agent (Left) Charge Error
            getChargeErrorToLib(DeviceMmiConstants.DEVICE_LEFT);
            // Same asymmetry as the usage time query: a left agent reads the right partner only on
            // TWS models.
            if (partnerIsExist) {
                if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
                    getChargeErrorToLib(DeviceMmiConstants.DEVICE_RIGHT);
                }
            }
        }
    }

    /**
     * Get Subordinate Data DolbyPlayCount
     */
    private void getSubordinateDataDolbyPlayCount() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                TAG + " [Method] " + "getSubordinateDataDolbyPlayCount()");
        // Dolby play count is read from the agent only. The partner is never asked, even when it
        // exists.
        if (agentIsRight) {
            // Get agent(Right) DolbyPlayCount
            getDolbyPlayCountToLib(DeviceMmiConstants.DEVICE_RIGHT);
        } else {
            // Get agent (Left) DolbyPlayCount
            getDolbyPlayCountToLib(DeviceMmiConstants.DEVICE_LEFT);
        }
    }

    /**
     * Subordinate device information data collection method
     * get logInfoMusic
     */
    private void getSubordinateDataLogInfoMusic() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                TAG + " [Method] " + "getSubordinateDataLogInfoMusic()");

        // Both branches request by agent role, so the side flag does not change what is requested.
        if (agentIsRight) {
            // Get agent(Right) LogInfoMusic
            getLogInfoMusicToLib(DeviceMmiConstants.DEVICE_ROLE_AGENT);
        } else {
            // Get agent (Left) LogInfoMusic
            getLogInfoMusicToLib(DeviceMmiConstants.DEVICE_ROLE_AGENT);
        }

    }

    /**
     * Subordinate device information data collection method
     * get logInfoCall
     */
    private void getSubordinateDataLogInfoCall() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                TAG + " [Method] " + "getSubordinateDataLogInfoCall()");

        if (agentIsRight) {
            // Get agent(Right) LogInfoCall
            getLogInfoCallToLib(DeviceMmiConstants.DEVICE_ROLE_AGENT);
        } else {
            // Get agent (Left) LogInfoCall
            getLogInfoCallToLib(DeviceMmiConstants.DEVICE_ROLE_AGENT);
        }
    }

    /**
     * Subordinate device information data collection method
     * get logInfo
     */
    private void getSubordinateDataLogInfo() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                TAG + " [Method] " + "getSubordinateDataLogInfo()");
        // Log info is always requested by agent role, with no side or partner check.
        getLogInfoToLib(DeviceMmiConstants.DEVICE_ROLE_AGENT);
    }

    /**
     * get all subordinate data exists in version 5
     */
    private void getSubordinateDataAllData() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                TAG + " [Method] " + "getSubordinateDataAllData()");

        // All Data
        mMmiMgr.getAllData(Constants.getAllDataCommandList(modelId.getValue()));

        // *** DataAcquisitionService version V5 ***
        // hasWearingDetection
        if (!Constants.hasWearingDetection(modelId.getValue())) {
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.WEARING_DETECTION);
        }

        // hasNoiseCancelingAdjust
        if (!Constants.hasNoiseCancelingAdjust(modelId.getValue())) {
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.NOISE_CANCELING_ADJUST);
        }

        // hasJustMyVoice
        if (!Constants.hasJustMyVoice(modelId.getValue())) {
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.JUST_MY_VOICE);
            // Just My Voice is marked in both the main and the medium sets. Wearing detection and
            // noise canceling adjust are marked in the main set only.
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.JUST_MY_VOICE);
        }

        boolean getMultiPointBehaviorFlag = hasMultiPointBehavior();
        // Without multipoint behavior, both the playing and talking entries are marked.
        if (!getMultiPointBehaviorFlag) {
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.MULTI_BEHAVIOR_PLAYING);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.MULTI_BEHAVIOR_TALKING);
        }

        // LE_Audio setting
        boolean leAudioFlag = hasLeAudio();
        if (!leAudioFlag) {
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.LE_AUDIO_SETTING);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.LE_AUDIO_SETTING);
        }

        // multi safe max vol available setting
        boolean safeMaxVolFlag = hasSafeMaxVolAvailable();
        if (!safeMaxVolFlag) {
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.MULTI_SAFE_MAX_VOL);
        }

        // hasOutsideCtrl
        if (!Constants.hasOutsideCtrl(modelId.getValue())) {
            // Without outside control, the noise cancelling and ambient level async flags are set
            // too, along with every outside control, ambient, toggle and adaptive ANC entry.
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.NoiseCancellingLevel);
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.AmbientSoundLevel);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.OUTSIDE_CONTROL);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.OUTSIDE_CONTROL);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.AMBIENT_MODE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.AMBIENT_MODE);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.OUTSIDE_TOGGLE);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.ADAPTIVE_ANC);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.ADAPTIVE_ANC);
        }
    }

    /**
     * Create fota object
     */
    @Override
    public void createDeviceFota() {

        // The FOTA object is created at most once. Later calls only log, and the listener built on
        // the first call stays in use.
        if (deviceFota == null) {
            // Create fota object
            if (mLorvevelLinker != null) {

                // OVH models use a single-device FOTA whose listener ignores lr. Every report is
                // stored as the left version and posted as is.
                if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
                    fwVersionGetListener = new DeviceMmiLorvevel2.FwVersionGetListener() {
                        @Override
                        public void fwGet(String fw, byte side) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                    "[class] DeviceMmiLorvevel5 [Method] fwGet() :");

                            int tmpFwLen = fw.length();
                            // Reports shorter than 5 characters are dropped before anything is
                            // stored. No version is posted, and no upload or acquired flag is set.
                            if (tmpFwLen < 5) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                                        "DeviceMmiLorvevel5 FwVersionGetListener fwGet execute, but firmware String length need 5. " +
                                                "Firmware String got From Headphone was :" + fw + " this String length was :" + tmpFwLen);
                                return;
                            }
                            //Not if Judgement for Left Right

                            // change the version
                            fwLeftVersion = fw;
                            fwVersion.postValue(fw);

                            // check update determine
                            if (DeviceFotaConstants.isGetFwVersionHigherSavedBinaryFwVersion(fw, modelId)) {
                                setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                            }

                            if (Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId()
                                    .equals(getFwState().getValue())) {
                                DeviceManager.getInstance().checkDeleteBin(modelId.getValue());
                            }

                            // update Firmware Version
                            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.DeviceVersion);
                            // set acquired data
                            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.FIRMWARE_VERSION);
                            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.FIRMWARE_VERSION);
                            // start firmware update promote
                            startGetFwUpdatePromote();

                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                    "[class] DeviceMmiLorvevel5 [Method] fwGet(): transferType = " + transferType);
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                    "[class] DeviceMmiLorvevel5 [Method] fwGet(): fwState = " + String.valueOf(fwState.getValue()));
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                    "[class] DeviceMmiLorvevel5 [Method] fwGet(): voiceState = " + String.valueOf(voiceState.getValue()));

                            // Confirming the version is skipped while a firmware, voice language
                            // or voice trigger transfer is in progress.
                            if (!isFotaTransferring()) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                        "[class] DeviceMmiLorvevel5 [Method] fwGet(): try confirmLorvevelFwVersion.");
                                DeviceManager.getInstance().confirmLorvevelFwVersion(mBdAddress, fw, false, modelId.getValue(), false);
                            }
                        }

                        private boolean isFotaTransferring() {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                                    "DeviceMmiLorvevel5 FwVersionGetListener isFotaTransferring():");
                            // Returns true only when the transfer type and its own state agree.
                            // FIRMWARE is checked against fwState. Both voice types are checked
                            // against voiceState. NONE, or a type whose state is not transferring,
                            // gives false.
                            if (!Constants.TransferType.NONE.equals(transferType)) {
                                if (Constants.TransferType.FIRMWARE.equals(transferType)
                                        && Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId()
                                        .equals(fwState.getValue())) {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                                            "DeviceMmiLorvevel5 FwVersionGetListener isFotaTransferring(): firmware transferring, return true.");
                                    return true;
                                } else if (Constants.TransferType.VOICE_LANGUAGE.equals(transferType)
                                        && Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId()
                                        .equals(voiceState.getValue())) {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                                            "DeviceMmiLorvevel5 FwVersionGetListener isFotaTransferring(): voice language transferring, return true.");
                                    return true;
                                } else if (Constants.TransferType.VOICE_TRIGGER.equals(transferType)
                                        && Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId()
                                        .equals(voiceState.getValue())) {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                                            "DeviceMmiLorvevel5 FwVersionGetListener isFotaTransferring(): voice trigger transferring, return true.");
                                    return true;
                                }
                            }

                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                                    "DeviceMmiLorvevel5 FwVersionGetListener isFotaTransferring(): return false.");
                            return false;
                        }
                    };
                    deviceFota = new DeviceSingleFotaLorvevel2(mLorvevelLinker, mLinkParam, fwVersionGetListener);

                } else {
                    fwVersionGetListener = new DeviceMmiLorvevel2.FwVersionGetListener() {
                        @Override
                        public void fwGet(String fw, byte side) {
                            int tmpFwLen = fw.length();
                            // Same length rule as the OVH listener: a report under 5 characters
                            // changes no state and sets no flag.
                            if (tmpFwLen < 5) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                                        TAG + " FwVersionGetListener fwGet execute, but firmware String length need 5. " +
                                                "Firmware String got From Headphone was :" + fw + " this String length was :" + tmpFwLen);
                                return;
                            }

                            // preserve the version
                            if (side == 0) {
                                if (agentIsRight) {
                                    fwRightVersion = fw;
                                } else {
                                    fwLeftVersion = fw;
                                }
                            } else {
                                if (agentIsRight) {
                                    fwLeftVersion = fw;
                                } else {
                                    fwRightVersion = fw;
                                }
                            }

                            // A null or empty fwVersion marks the first report after connecting.
                            // That path only posts the version and checks for an update. It never
                            // deletes the saved binary or calls confirmLorvevelFwVersion.
                            if ((fwVersion.getValue() != null) && !("".equals(fwVersion.getValue()))) {

                                int currentVersion = DeviceFotaConstants.parseVersionStringToInt(fwVersion.getValue()); // fwVersionGetListener First Time get Fw
                                int obtainedVersion = DeviceFotaConstants.parseVersionStringToInt(fw); // fwVersionGetListener later get Fw

                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                        TAG + " [Method] fwGet() : currentVersion:" + currentVersion + " obtainedVersion:" + obtainedVersion);

                                // When both earbuds report, the lower parsed version wins. If the
                                // stored version parses to 200 and the new one to 150, 150 is
                                // posted. If the new one parses to 250, 200 stays.
                                if (currentVersion > obtainedVersion) {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                            TAG + " [Method] fwGet() : change the version, first getFw > the later getFw.");
                                    // fwVersionGetListener First Time get Fw > fwVersionGetListener later get Fw
                                    // change the version
                                    fwVersion.postValue(fw);
                                } else if (currentVersion < obtainedVersion) {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                            TAG + " [Method] fwGet() : change the version, first getFw < the later getFw.");

                                    // fwVersionGetListener First Time get Fw < fwVersionGetListener later get Fw
                                    // Discard the version
                                    fwVersion.postValue(fwVersion.getValue());
                                    // fw is rebound to the kept lower version, so the update check
                                    // and confirmLorvevelFwVersion below use the same value that is
                                    // shown.
                                    fw = fwVersion.getValue();
                                } else {
                                    // First Time get Fw = later get Fw
                                    // change the version
                                    fwVersion.postValue(fw);
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                            TAG + " [Method] fwGet(): fwVersion match");
                                    // delete fwbin. when is latest version
                                    if (Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId()
                                            .equals(getFwState().getValue())) {
                                        DeviceManager.getInstance().checkDeleteBin(modelId.getValue());
                                    }
                                }

                                // check update determine
                                if (DeviceFotaConstants.isGetFwVersionHigherSavedBinaryFwVersion(fw, modelId)) {
                                    setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                                }
                                // start firmware update promote
                                startGetFwUpdatePromote();

                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                        TAG + " [Method] fwGet(): transferType = " + transferType);
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                        TAG + " [Method] fwGet(): fwState = " + String.valueOf(fwState.getValue()));
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                        TAG + " [Method] fwGet(): voiceState = " + String.valueOf(voiceState.getValue()));

                                if (!isFotaTransferring()) {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                            TAG + " [Method] fwGet(): try confirmLorvevelFwVersion.");
                                    DeviceManager.getInstance().confirmLorvevelFwVersion(mBdAddress, fw, false, modelId.getValue(), false);
                                }
                            } else { // DeviceFota connect first Time
                                // change the version
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                        TAG + " [Method] fwGet() : version:" + fw);
                                fwVersion.postValue(fw);

                                // check update determine
                                if (DeviceFotaConstants.isGetFwVersionHigherSavedBinaryFwVersion(fw, modelId)) {
                                    setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                                }
                                // start firmware update promote
                                startGetFwUpdatePromote();
                            }

                            // update Firmware Version
                            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.DeviceVersion);
                            // set acquired data
                            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.FIRMWARE_VERSION);
                            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion5.FIRMWARE_VERSION);
                        }

                        private boolean isFotaTransferring() {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                                    TAG + " FwVersionGetListener isFotaTransferring():");
                            // Same rule as the OVH listener: the transfer type must match a state
                            // that is transferring.
                            if (!Constants.TransferType.NONE.equals(transferType)) {
                                if (Constants.TransferType.FIRMWARE.equals(transferType)
                                        && Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId()
                                        .equals(fwState.getValue())) {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                                            TAG + " FwVersionGetListener isFotaTransferring(): firmware transferring, return true.");
                                    return true;
                                } else if (Constants.TransferType.VOICE_LANGUAGE.equals(transferType)
                                        && Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId()
                                        .equals(voiceState.getValue())) {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                                            TAG + " FwVersionGetListener isFotaTransferring(): voice language transferring, return true.");
                                    return true;
                                } else if (Constants.TransferType.VOICE_TRIGGER.equals(transferType)
                                        && Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId()
                                        .equals(voiceState.getValue())) {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                                            TAG + " FwVersionGetListener isFotaTransferring(): voice trigger transferring, return true.");
                                    return true;
                                }
                            }

                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                                    TAG + " FwVersionGetListener isFotaTransferring(): return false.");
                            return false;
                        }
                    };
                    // Non-OVH models get the two-device FOTA with the listener that reconciles
                    // left and right reports.
                    deviceFota = new DeviceFotaLorvevel2(mLorvevelLinker, mLinkParam, fwVersionGetListener);
                }
            } else {
                // With no linker nothing is created and deviceFota stays null, so a later call can
                // still create it.
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,
                        TAG + " [Method] fwGet(): LorvevelLink was null, so could not create DeviceFotaLorvevel.");
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    TAG + " [Method] fwGet(): DeviceFotaLorvevel was not null, so did not create new DeviceFotaLorvevel.");
        }
    }

    /*
     * 装着検知         3Lib
     */
    @Override
    public void setWearingDetection3Lib(DeviceMmiConstants deviceMmiConstantsWearingDetection, DeviceMmiConstants deviceMmiConstantsPlay, DeviceMmiConstants deviceMmiConstantsTouchSensor, DeviceMmiConstants deviceMmiConstantsReplay) {
        if (deviceMmiConstantsWearingDetection != DeviceMmiConstants.WEARING_DETECTION_ON &&
                deviceMmiConstantsWearingDetection != DeviceMmiConstants.WEARING_DETECTION_OFF) {
            return;
        }
        if (deviceMmiConstantsPlay != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP &&
                deviceMmiConstantsPlay != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY) {
            return;
        }
        if (deviceMmiConstantsTouchSensor != DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED &&
                deviceMmiConstantsTouchSensor != DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED) {
            return;
        }
        if (deviceMmiConstantsReplay != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_OFF &&
                deviceMmiConstantsReplay != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_ON) {
            return;
        }
        byte wearingDetection = (byte) (deviceMmiConstantsWearingDetection.getInt() & 0xff);
        byte stopOrPlay = (byte) (deviceMmiConstantsPlay.getInt() & 0xff);
        byte tapAccept = (byte) (deviceMmiConstantsTouchSensor.getInt() & 0xff);
        byte musicModeReplay = (byte) (deviceMmiConstantsReplay.getInt() & 0xff);
        mMmiMgr.setWearingDetectionSetting3(wearingDetection, stopOrPlay, tapAccept, musicModeReplay);
    }

    /*
     * サウンドモード
     */
    @Override
    public Integer setSoundMode(DeviceMmiConstants deviceMmiConstantsSoundMode) {
        Integer returnValue = -1;
        if (deviceMmiConstantsSoundMode == null) {
            return returnValue;
        }
        if (deviceMmiConstantsSoundMode == DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER ||
                deviceMmiConstantsSoundMode == DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2 ||
                deviceMmiConstantsSoundMode == DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE ||
                deviceMmiConstantsSoundMode == DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2 ||
                deviceMmiConstantsSoundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM ||
                deviceMmiConstantsSoundMode == DeviceMmiConstants.SOUNDE_MODE_SUPER_BASS_ENHANCER ||
                deviceMmiConstantsSoundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM2 ||
                deviceMmiConstantsSoundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM3 ||
                deviceMmiConstantsSoundMode == DeviceMmiConstants.SOUNDE_MODE_UNSET) {
            byte soundMode = (byte) (deviceMmiConstantsSoundMode.getInt() & 0xff);
            mPeqMgr.setPeqGroupIdx(soundMode);
            returnValue = 0;
        }
        return returnValue;
    }

    /*
     * クレードル電池         getCradleBattery
     */
    @Override
    public MutableLiveData<Integer> getCradleBattery() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, TAG + " [Method] getCradleBattery(): return " + cradleBattery.getValue() + ".");

        return cradleBattery;
    }

    /*
     * ヘッドフォン初期化     待ち受け
     */

    @Override
    public void requestInitializeToLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " requestInitializeToLib:");
        if (mMmiMgr != null) {
            mMmiMgr.requestInitialize();
            dataStore.incrementNumberOfInitializeHeadphoneByApp();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel2 requestInitializeToLib: mMmiMgr was null");
        }
    }

    @Override
    public void setHeadphoneInitializeListener(DeviceMmi.HeadphoneInitializeListener headphoneInitializeListener) {
        this.headphoneInitializeListener = headphoneInitializeListener;
    }

    /*
     * ヘッドフォン電源OFF
     */

    @Override
    public MutableLiveData<Boolean> getIsResponseTurnOffSuccess() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] getIsResponseTurnOffSuccess():");

        return isResponseTurnOffSuccess;
    }

    @Override
    public void requestToTurnOffTheHeadphone() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] requestToTurnOffTheHeadphone():");

        mMmiMgr.requestToTurnOffTheHeadphone();
        dataStore.incrementNumberOfTurnOffByApp();
    }


    /*
     * VP 設定
     */
    @Override
    public void getVPSettingLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getVPSettingLib:");
        if (mMmiMgr != null) {
            mMmiMgr.getVPSettings();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "getVPSettingLib: mMmiMgr was null");
        }
    }

    @Override
    public void setVPVolumeLib(int volume) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " setVPVolumeLib: vpVolume was " + volume);
        if (volume < Constants.MIN_VP_VOLUME || Constants.MAX_VP_VOLUME < volume) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, TAG + " setVPVolumeLib: vpVolume was parameter error.");
            return;
        }
        if (mMmiMgr != null) {
            vpVolume.postValue(volume);
            mMmiMgr.setVPVolume(getIntToByte(volume));
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "setVPVolumeLib: mMmiMgr was null");
        }
    }

    @Override
    public void setVPOutsideCtrlLib(DeviceMmiConstants deviceMmiConstants) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " setVPOutsideCtrlLib: deviceMmiConstants was " + deviceMmiConstants);
        if (deviceMmiConstants != DeviceMmiConstants.VP_OUTSIDE_CTRL_MODE_NAME &&
                deviceMmiConstants != DeviceMmiConstants.VP_OUTSIDE_CTRL_NOTIFICATION_TONE) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, TAG + " setVPOutsideCtrlLib: vpOutsideCtrl was parameter error.");
            return;
        }
        if (mMmiMgr != null) {
            byte outsideCtrl = getIntToByte(deviceMmiConstants.getInt());
            vpOutsideCtrl.postValue(deviceMmiConstants);
            mMmiMgr.setVPOutsideCtrl(outsideCtrl);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "setVPVolumeLib: mMmiMgr was null");
        }
    }

    @Override
    public void setVPConnectedLib(String bdAddress, DeviceMmiConstants deviceMmiConstants) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " setVPConnectedLib: bdAddress was " + bdAddress);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " setVPConnectedLib: deviceMmiConstants was " + deviceMmiConstants);
        if (bdAddress == null || bdAddress.isEmpty()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, TAG + " setVPConnectedLib: bdAddress was parameter error.");
            return;
        }
        if (deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_NOTIFICATION_SOUND &&
                deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_CONNECTED &&
                deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_SMART_PHONE &&
                deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_SMART_PHONE2 &&
                deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_COMPUTER &&
                deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_TABLET &&
                deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_AUDIO_PLAYER &&
                deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_DEVICE &&
                deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_NONE
        ) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, TAG + " setVPConnectedLib: vpConnected was parameter error.");
            return;
        }
        String[] bytes = bdAddress.split(":");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (int i = bytes.length; i > 0; i--) {
            baos.write(Integer.parseInt(bytes[i - 1], 16));
        }

        if (mMmiMgr != null) {
            // VP ConnectedSettings --------------------------------------------------------//
            // 該当アドレスの設定のアナウンスを更新する
            if (vpConnectedSettings.getValue() != null) {
                Iterator<VPConnectedSetting> iterator = vpConnectedSettings.getValue().iterator();
                while (iterator.hasNext()) {
                    VPConnectedSetting vpConnectedSetting = iterator.next();
                    if (bdAddress.equals(vpConnectedSetting.getBdAddress())) {
                        vpConnectedSetting.setConnectedAnnounce(deviceMmiConstants);
                        break;
                    }
                }
            }
            //-------------------------------------------------------------------//

            byte vpConnected = getIntToByte(deviceMmiConstants.getInt());
            mMmiMgr.setVPConnected(baos.toByteArray(), vpConnected);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "setVPConnectedLib: mMmiMgr was null");
        }
    }

    @Override
    public void requestVPPlayLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " requestVPPlayLib:");
        if (mMmiMgr != null) {
            mMmiMgr.requestVPPlay();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "requestVPPlayLib: mMmiMgr was null");
        }
    }

    @Override
    public void fixVPSettingsLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " fixVPSettingsLib:");
        if (mMmiMgr != null) {
            mMmiMgr.fixVPSettings();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "fixVPSettingsLib: mMmiMgr was null");
        }
    }

    // ここよりprivate method =======================================================================
    private VPConnectedSetting parseVPConnection(byte[] packet) {
        /**
         * packet[0] ~ packet[5] : VP Connected's Bluetooth address
         * packet[6] ~ packet[37] : VP Connected's Device name (null終端)
         * packet[38] : VP Connected setting's Announce
         **/
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " parseVPConnection: packet was " + packet + ".");
        DeviceMmiConstants connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_NOTIFICATION_SOUND;
        String bdAddress;
        StringBuilder sb = new StringBuilder();
        String deviceName;
        byte[] bdAddressbytes;
        deviceName = new String(packet, 6, 32, StandardCharsets.UTF_8);
        deviceName = deviceName.replaceAll("\\u0000", "");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " parseVPConnection: deviceName = " + deviceName + ".");
        bdAddressbytes = Arrays.copyOfRange(packet, 0, 6); //0,1,2,3,4,5
        for (int i = bdAddressbytes.length; i > 0; i--) {
            sb.append(String.format("%02X", bdAddressbytes[i - 1]));
            if (bdAddressbytes.length * 2 + (bdAddressbytes.length - 1) > sb.length()) {
                sb.append(":");
            }
        }
        bdAddress = sb.toString();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " parseVPConnection: bdAddress = " + bdAddress + ".");

        int mConnectedAnnounce = packet[38] & 0xFF;
        if (mConnectedAnnounce == DeviceMmiConstants.VP_CONNECTED_CONNECTED.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_CONNECTED;
        } else if (mConnectedAnnounce == DeviceMmiConstants.VP_CONNECTED_SMART_PHONE.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_SMART_PHONE;
        } else if (mConnectedAnnounce == DeviceMmiConstants.VP_CONNECTED_SMART_PHONE2.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_SMART_PHONE2;
        } else if (mConnectedAnnounce == DeviceMmiConstants.VP_CONNECTED_COMPUTER.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_COMPUTER;
        } else if (mConnectedAnnounce == DeviceMmiConstants.VP_CONNECTED_TABLET.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_TABLET;
        } else if (mConnectedAnnounce == DeviceMmiConstants.VP_CONNECTED_AUDIO_PLAYER.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_AUDIO_PLAYER;
        } else if (mConnectedAnnounce == DeviceMmiConstants.VP_CONNECTED_DEVICE.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_DEVICE;
        } else if (mConnectedAnnounce == DeviceMmiConstants.VP_CONNECTED_NONE.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_NONE;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " parseVPConnection: connectedAnnounce = " + connectedAnnounce + ".");
        return new VPConnectedSetting(bdAddress, deviceName, connectedAnnounce);
    }


    // ここよりgetter, public method==================================================================
    @Override
    public MutableLiveData<Integer> getVPVolume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getVPVolume: return was " + vpVolume + ".");
        return vpVolume;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getVPOutsideCtrl() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getVPOutsideCtrl: return was " + vpOutsideCtrl + ".");
        return vpOutsideCtrl;
    }

    @Override
    public MutableLiveData<ArrayList<VPConnectedSetting>> getVPConnectedSettings() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getVPConnectedSettings: return was " + vpConnectedSettings + ".");
        return vpConnectedSettings;
    }

    @Override
    public void getConnectedDevicesLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getConnectedDevicesLib:");
        if (mMmiMgr != null) {
            mMmiMgr.getConnectedDevices();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "getConnectedDevicesLib: mMmiMgr was null");
        }
    }

    @Override
    public MutableLiveData<List<String>> getConnectedDevices() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, TAG + " getConnectedDevices:");
        return connectedDevices;
    }

    /*
     * デモモード
     */

    //UI 取得
    @Override
    public void getDemoModeLib(int leftOrRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getDemoModeLib: leftOrRight was " + leftOrRight);
        if (mMmiMgr != null) {
            byte lefrOrByte = getIntToByte(leftOrRight);
            mMmiMgr.getDemoMode(lefrOrByte);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "getDemoModeLib: mMmiMgr was null");
        }
    }

    //LiveData供給
    @Override
    public MutableLiveData<DeviceMmiConstants> getDemoMode(DeviceMmiConstants leftOrRight) {
        if (leftOrRight == DeviceMmiConstants.DEVICE_LEFT) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel5 getDemoMode: DEVICE_LEFT  = " + demoModeLeft.getValue());
            return demoModeLeft;
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel5 getDemoMode: DEVICE_RIGHT = " + demoModeRight.getValue());
            return demoModeRight;
        }
    }

    @Override
    public void setDemoModeLib(DeviceMmiConstants leftOrRight, DeviceMmiConstants demoMode) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " setDemoModeLib: leftOrRight was " + leftOrRight);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " setDemoModeLib: demoMode was " + demoMode);
        if (leftOrRight != DeviceMmiConstants.DEVICE_LEFT &&
                leftOrRight != DeviceMmiConstants.DEVICE_RIGHT &&
                leftOrRight != DeviceMmiConstants.DEVICE_BOTH) {
            return;
        }
        if (demoMode != DeviceMmiConstants.DEMO_MODE_OFF &&
                demoMode != DeviceMmiConstants.DEMO_MODE_ON &&
                demoMode != DeviceMmiConstants.DEMO_MODE_EXHIBIT) {
            return;
        }
        if (mMmiMgr != null) {
            byte lefrOrByte = getIntToByte(leftOrRight.getInt());
            byte demoModeByte = getIntToByte(demoMode.getInt());
            mMmiMgr.setDemoMode(lefrOrByte, demoModeByte);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "setDemoModeLib: mMmiMgr was null");
        }
    }


    /*
    使用時間
     */

    @Override
    public MutableLiveData<UsageTime> getUsageTime() {
        return usageTime;
    }

    @Override
    public void getUsageTimeToLib(DeviceMmiConstants lefrOrRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getUsageTimeToLib: leftOrRight was " + lefrOrRight);
        if (lefrOrRight != DeviceMmiConstants.DEVICE_LEFT &&
                lefrOrRight != DeviceMmiConstants.DEVICE_RIGHT) {
            return;
        }
        byte lefrOrByte;
        if (mMmiMgr != null) {
            lefrOrByte = getIntToByte(lefrOrRight.getInt());
            mMmiMgr.getUsageTime(lefrOrByte);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "getUsageTimeToLib: mMmiMgr was null");
        }
    }

    /**
     * Function support (bit5) ANC customize
     */
    private void setHasAncCustomize(byte packet) {
        int[] tmp = getByteToBitIntArray(packet);//bit5
        this.hasAncCustomise = tmp[5];
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " setHasAncCustomize:" + this.hasAncCustomise);
    }

    @Override
    public boolean isAncCustomize() {
        boolean returnValue;
        if (hasAncCustomise == DeviceMmiConstants.HAS_ANC_CUSTOMIZE_ON.getInt()) {
            returnValue = true;
        } else {
            returnValue = false;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " isAncCustomize: returned " + returnValue);
        return returnValue;
    }

    /**
     * Function support (bit4) Wearing test
     */
    private void setHasWearingTest(byte packet) {
        int[] tmp = getByteToBitIntArray(packet);//bit4
        this.hasWearingTest = tmp[4];
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " setHasWearingTest:" + this.hasWearingTest);

    }

    @Override
    public boolean hasWearingTest() {
        boolean returnValue;
        if (hasWearingTest == DeviceMmiConstants.HAS_WEARING_TEST_ON.getInt()) {
            returnValue = true;
        } else {
            returnValue = false;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " hasWearingTest: returned " + returnValue);
        return returnValue;
    }

    @Override
    public void startWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, TAG + " startWearingTest: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void stopWearingTest() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " stopWearingTest:");
        if (mMmiMgr != null) {
            mMmiMgr.stopWearingTest();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "stopWearingTest: mMmiMgr was null");
        }
    }

    @Override
    public void measureWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " measureWearingTest:");
        if (mMmiMgr != null) {
            mMmiMgr.measureWearingTest();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "measureWearingTest: mMmiMgr was null");
        }
    }

    @Override
    public void duringWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " duringWearingTest:");
        if (mMmiMgr != null) {
            mMmiMgr.duringWearingTest();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "duringWearingTest: mMmiMgr was null");
        }
    }

    @Override
    public void setStartWearingTestListener(DeviceMmi.StartWearingTestListener startWearingTestListener) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "setStartWearingTestListener:");
        this.startWearingTestListener = startWearingTestListener;
    }

    @Override
    public void setStopWearingTestListener(DeviceMmi.StopWearingTestListener stopWearingTestListener) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "setStopWearingTestListener:");
        this.stopWearingTestListener = stopWearingTestListener;
    }

    @Override
    public void setMeasureWearingTestListener(DeviceMmi.MeasureWearingTestListener measureWearingTestListener) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "setMeasureWearingTestListener:");
        this.measureWearingTestListener = measureWearingTestListener;
    }

    @Override
    public void setDuringWearingTestListener(DeviceMmi.DuringWearingTestListener duringWearingTestListener) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "setDuringWearingTestListener:");
        this.duringWearingTestListener = duringWearingTestListener;
    }

    private void setHaschargeError(byte packet) {
        int[] tmp = getByteToBitIntArray(packet);//bit3
        this.hasChargeError = tmp[3];
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " setHaschargeError:" + this.hasChargeError);
    }

    @Override
    public boolean hasChargeError() {
        boolean returnValue;
        if (hasChargeError == DeviceMmiConstants.HAS_CHARGE_ERROR_ON.getInt()) {
            returnValue = true;
        } else {
            returnValue = false;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " hasChargeError: returned " + returnValue);
        return returnValue;
    }

    @Override
    public MutableLiveData<ChargeError> getChargeError() {
        return chargeError;
    }

    @Override
    public void getChargeErrorToLib(DeviceMmiConstants leftOrRight)
    {
        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                TAG + " getChargeErrorToLib: leftOrRight was " + leftOrRight);

        // Only left or right is sent to the library. Any other value is dropped without a log
        // line.
        if (leftOrRight == DeviceMmiConstants.DEVICE_LEFT
                || leftOrRight == DeviceMmiConstants.DEVICE_RIGHT)
        {
            if (mMmiMgr != null)
            {
                // The side constant's int value is sent to the library as a single byte.
                byte byteData = getIntToByte(leftOrRight.getInt());
                mMmiMgr.getChargeError(byteData);
            } else
            {
                MyLogger.getInstance().debugLog(
                        MyLogger.ERRLEVEL_DEBUG,
                        TAG + "getChargeErrorToLib: mMmiMgr was null");
            }
        }
    }

    @Override
    public void requestToClearChargeError(DeviceMmiConstants leftOrRight)
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " [Method] requestToClearChargeError():");

        // Same side filter as getChargeErrorToLib. Other values are ignored without logging.
        if (leftOrRight == DeviceMmiConstants.DEVICE_LEFT
                || leftOrRight == DeviceMmiConstants.DEVICE_RIGHT)
        {
            if (mMmiMgr != null)
            {
                byte byteData = getIntToByte(leftOrRight.getInt());
                mMmiMgr.requestToClearChargeError(byteData);
            } else
            {
                MyLogger.getInstance().debugLog(
                        MyLogger.ERRLEVEL_DEBUG,
                        TAG + "requestToClearChargeError: mMmiMgr was null");
            }
        }
    }

    // ===== START OF HAS ADDITIONAL CONNECTED VP SETTING ===== //
    private void setHasAdditionalConnectedVP(byte data)
    {
        // The capability setters each read their own element of the same bit array: index 2 here,
        // 1 for multipoint and 0 for LE Audio. Moving an index changes which flag is read.
        hasAdditionalConnectedVP = getByteToBitIntArray(data)[2];

        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                TAG + " setAdditionalVP:" + hasAdditionalConnectedVP);
    }

    @Override
    public boolean hasAdditionalConnectedVP()
    {
        boolean result = false;
        // Any value other than the ON constant, including one never set, counts as false.
        if (hasAdditionalConnectedVP == DeviceMmiConstants.HAS_ADDITIONAL_CONNECTED_VP_ON.getInt())
        {
            result = true;
        }

        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                TAG + " hasAdditionalVP: returned " + result);

        return result;
    }

    // ===== START OF HAS MULTI POINT BEHAVIOR SETTING ===== //
    private void setHasMultiPointBehavior(byte data)
    {
        hasMultiPointBehavior = getByteToBitIntArray(data)[1];

        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                TAG + " setHasMultiPointBehavior:" + hasMultiPointBehavior);
    }

    @Override
    public boolean hasMultiPointBehavior()
    {
        boolean result = false;
        if (hasMultiPointBehavior == DeviceMmiConstants.HAS_MULTI_POINT_BEHAVIOR_ON.getInt())
        {
            result = true;
        }

        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                TAG + " hasMultiPointBehavior: returned " + result);

        return result;
    }

    // ===== START OF MULTI POINT BEHAVIOR SETTING ===== //
    @Override
    public MutableLiveData<Integer> getSwitchWhilePlay()    { return multiBehaviorPlaySetting; }
    @Override
    public MutableLiveData<Integer> getRingtoneWhileTalk()  { return multiBehaviorTalkSetting; }

    @Override
    public void setSwitchWhilePlaySettingLib(DeviceMmiConstants deviceMmiConstants)
    {
        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                TAG + " setSwitchWhilePlaySettingLib: deviceMmiConstants : "
                        + String.valueOf(deviceMmiConstants.getInt()) + ".");

        // Only the two playing constants are forwarded. A talking or LE Audio constant passed here
        // is ignored.
        if ((deviceMmiConstants == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF) || (deviceMmiConstants == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_ON))
        {
            if (mMmiMgr != null)
            {
                byte byteData = getIntToByte(deviceMmiConstants.getInt());
                mMmiMgr.setSwitchWhilePlaying(byteData);
            }
            else
            {
                MyLogger.getInstance().debugLog(
                        MyLogger.ERRLEVEL_DEBUG,
                        TAG + " setSwitchWhilePlaySettingLib: mMmiMgr was null");
            }
        }
    }

    @Override
    public void setRingtoneWhileTalkSettingLib(DeviceMmiConstants deviceMmiConstants)
    {
        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                TAG + " setRingtoneWhileTalkSettingLib: deviceMmiConstants : "
                        + String.valueOf(deviceMmiConstants.getInt()) + ".");

        // Only the two talking constants are forwarded. Other constants are ignored.
        if ((deviceMmiConstants == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF) || (deviceMmiConstants == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_ON))
        {
            if (mMmiMgr != null)
            {
                byte byteData = getIntToByte(deviceMmiConstants.getInt());
                mMmiMgr.setRingtoneWhileTalking(byteData);
            }
            else
            {
                MyLogger.getInstance().debugLog(
                        MyLogger.ERRLEVEL_DEBUG,
                        TAG + " setRingtoneWhileTalkSettingLib: mMmiMgr was null");
            }
        }
    }

    // ===== START OF HAS LE AUDIO ===== //
    private void setHasLeAudio(byte data) {
        hasLeAudio = getByteToBitIntArray(data)[0];

        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                TAG + " setHasLeAudio:" + hasLeAudio);
    }

    @Override
    public boolean hasLeAudio()
    {
        boolean result = false;
        if (hasLeAudio == DeviceMmiConstants.HAS_LE_AUDIO_ON.getInt())
        {
            result = true;
        }

        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                TAG + " hasLeAudio: returned " + result);

        return result;
    }

    // ===== START OF LE AUDIO SETTING ===== //
    @Override
    public MutableLiveData<Integer> getLeAudioSetting() { return leAudioSetting; }

    @Override
    public void setLeAudioSettingLib(DeviceMmiConstants deviceMmiConstants)
    {
        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                TAG + " setLeAudioSettingLib: deviceMmiConstants : "
                        + String.valueOf(deviceMmiConstants.getInt()) + ".");

        // Only the two LE Audio setting constants are forwarded. Other constants are ignored.
        if ((deviceMmiConstants == DeviceMmiConstants.LE_AUDIO_SETTING_OFF) || (deviceMmiConstants == DeviceMmiConstants.LE_AUDIO_SETTING_ON))
        {
            if (mMmiMgr != null)
            {
                byte byteData = getIntToByte(deviceMmiConstants.getInt());
                mMmiMgr.setLeAudioSetting(byteData);
            }
            else
            {
                MyLogger.getInstance().debugLog(
                        MyLogger.ERRLEVEL_DEBUG,
                        TAG + " setLeAudioSettingLib: mMmiMgr was null");
            }
        }
    }

    // ===== START OF IS BROADCAST STATUS ===== //
    private void setIsBroadcastStatus(byte data)
    {
        // The status setters use indexes 7, 6, 5 and 4 for broadcast, agent, left and charging.
        // They share one bit array layout, so the indexes must stay distinct.
        int broadcast = getByteToBitIntArray(data)[7];

        // postValue can be called from any thread. The value reaches the LiveData later on the
        // main thread, so a getValue right after may still return the old value.
        isBroadcast.postValue(broadcast == DeviceMmiConstants.IS_BROADCAST_STATUS_ON.getInt());

        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                TAG + " setIsBroadcastStatus:" + broadcast);
    }

    // ===== START OF IS AGENT STATUS ===== //
    private void setIsAgentStatus(byte data)
    {
        int agent = getByteToBitIntArray(data)[6];

        isAgent.postValue(agent == DeviceMmiConstants.IS_LE_DEVICE_AGENT.getInt());

        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                TAG + " setIsAgentStatus:" + agent);
    }

    // ===== START OF IS LEFT DEVICE STATUS ===== //
    private void setIsLeftDevice(byte data)
    {
        int left = getByteToBitIntArray(data)[5];

        isLeftDevice.postValue(left == DeviceMmiConstants.IS_LE_DEVICE_LEFT.getInt());

        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                TAG + " setIsLeftDevice:" + left);
    }

    // ===== START OF IS CHARGING STATUS ===== //
    private void setIsChargingStatus(byte data)
    {
        int charging = getByteToBitIntArray(data)[4];

        isCharging.postValue(charging == DeviceMmiConstants.IS_CHARGING_STATUS_ON.getInt());

        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                TAG + " setIsChargingStatus:" + charging);
    }

    @Override
    public MutableLiveData<Boolean> isBroadcastStatus()
    {
        // getValue is only logged here. It is null until the first status has been posted.
        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_WARNING,
                TAG + " [Method] isBroadcastStatus(): return "
                        + String.valueOf(isBroadcast.getValue()) + ".");

        return isBroadcast;
    }

    @Override
    public MutableLiveData<Boolean> isAgentStatus()
    {
        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_WARNING,
                TAG + " [Method] isAgentStatus(): return "
                        + String.valueOf(isAgent.getValue()) + ".");

        return isAgent;
    }

    @Override
    public MutableLiveData<Boolean> isLeftDeviceStatus()
    {
        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_WARNING,
                TAG + " [Method] isLeftDeviceStatus(): return "
                        + String.valueOf(isLeftDevice.getValue()) + ".");

        return isLeftDevice;
    }

    @Override
    public MutableLiveData<Boolean> isChargingStatus()
    {
        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_WARNING,
                TAG + " [Method] isChargingStatus(): return "
                        + String.valueOf(isCharging.getValue()) + ".");

        return isCharging;
    }

    @Override
    public void reconnectSpp()
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " reconnectSpp:");

        // The old link is dropped first, so the new linker does not run alongside the previous
        // one.
        disConnect();

        // For TWS headphones the SPP link uses the EDR address, not the current one. Later steps
        // read mBdAddress, so it must be replaced before them.
        if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
            mBdAddress = edrAddress;
        }
        mLorvevelLinker = new LorvevelLinker(mContext, 6);
        Map<String, HostStateListener> hostStateListeners = new HashMap<>();
        // Listeners are keyed by TAG, so this instance registers one host state listener.
        hostStateListeners.put(TAG, mHostStateListener);
        mSppLinkParam = new SppLinkParam(mBdAddress, UUID.fromString(UuidTable.LORVEVEL_SPP_UUID.toString()));
        mGeneralHost = mLorvevelLinker.connect(mSppLinkParam, hostStateListeners);
        // mLinkParam must point at the new SPP parameters. setTestMode builds its managers from
        // it.
        mLinkParam = mSppLinkParam;
        // The host is looked up by the address chosen above. It must run after connect so the
        // linker has a host for that address.
        mAbstractHost = mLorvevelLinker.getHost(mBdAddress);
    }

    @Override
    public void setTestMode(byte[] modelId) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "[Call] setTestMode() ");

        //Create MMI Mgr
        if (mLorvevelLinker == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "[Call] setTestMode() else");
        } else {
            // The old manager is destroyed before replacement, so only one MMI manager reports to
            // the listener.
            if (mMmiMgr != null) {
                mMmiMgr.destroy();
                mMmiMgr = null;
            }
            mMmiMgr = new LorvevelMmiMgr(mBdAddress, mGeneralHost, mLinkParam);
            mMmiMgr.addListener(TAG, mLorvevelMmiListener);
            // Stops the manager from halting after a failed command.
            mMmiMgr.setMgrStopWhenFail(false);
            // The PEQ manager is replaced in the same way as the MMI manager.
            if (mPeqMgr != null) {
                mPeqMgr.destroy();
                mPeqMgr = null;
            }
            mPeqMgr = new LorvevelPeqMgr(mBdAddress, mGeneralHost, mLorvevelPeqListener, mLinkParam);
        }

        // From here the listener is called directly with fixed values, as if the device had
        // reported them.
        mLorvevelMmiListener.OnGetModelId(modelId);
        mLorvevelMmiListener.OnBattery((byte) 0x00, (byte) 100);
        mLorvevelMmiListener.OnBattery((byte) 0x01, (byte) 100);
        mLorvevelMmiListener.OnGetNoiseCancelingAdjust((byte) 0x1A);

        OutsideCtrl outsideCtrlData = new OutsideCtrl();
        outsideCtrlData.setAll(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT, 50, 50);
        // setValue must run on the main thread, so setTestMode has to be called there.
        outsideCtrl.setValue(outsideCtrlData);

        mLorvevelMmiListener.OnGetOutsideCtrl((byte) 0x02, (byte) 50, (byte) 50);

        AutoPowerOff autoPwrOffData = new AutoPowerOff();
        byte mode = (byte) DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON.getInt();
        byte time = (byte) DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES.getInt();
        autoPwrOffData.setAll(DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON, DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES);
        autoPwrOff.setValue(autoPwrOffData);
        mLorvevelMmiListener.OnGetAutoPowerOff(mode, time);

        mLorvevelMmiListener.OnGetA2DPOption((byte) 0x11);
        mLorvevelMmiListener.OnGetMusicVideoBuffer((byte) 0x00);
        mLorvevelMmiListener.OnGetNoiseReduction((byte) 0x00);

        // setValue updates at once and postValue sets the same value again later. Observers can be
        // notified twice.
        soundMode.setValue(DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE);
        soundMode.postValue(DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE);

        // Keymaps
        // BOTH
        Keymap normalBoth = new Keymap();
        normalBoth.setShortClick((byte) 0x00);
        normalBoth.setDoubleClick((byte) 0x13);
        normalBoth.setTripleClick((byte) 0x14);
        normalBoth.setLongPress((byte) 0x25);

        //if OVH, turn DoubleClick and TripleClick off
        if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
            normalBoth.setDoubleClick((byte) 0x00);
            normalBoth.setTripleClick((byte) 0x00);
        }

        Keymap leftNormal = new Keymap();
        leftNormal.setShortClick((byte) 0x10);
        leftNormal.setDoubleClick((byte) 0x12);
        leftNormal.setTripleClick((byte) 0x11);
        leftNormal.setLongPress((byte) 0x23);

        Keymap rightNormal = new Keymap();
        rightNormal.setShortClick((byte) 0x30);
        rightNormal.setLongPress((byte) 0x31);

        Keymap voiceAssistant = new Keymap();
        voiceAssistant.setDoubleClick((byte) 0x13);
        voiceAssistant.setTripleClick((byte) 0x14);
        voiceAssistant.setLongPress((byte) 0x40);

        Keymap voicePrompt = new Keymap();
        voicePrompt.setDoubleClick((byte) 0x41);
        voicePrompt.setTripleClick((byte) 0x42);
        voicePrompt.setLongPress((byte) 0x40);

        mLorvevelMmiListener.OnGetKeyEnable((byte)0x01);
        mLorvevelMmiListener.OnGetKeymap((byte)0x00,93,(byte)0x00, (byte)0x00, normalBoth, rightNormal, voiceAssistant);
        mLorvevelMmiListener.OnGetKeymap((byte)0x00,93,(byte)0x01, (byte)0x00, leftNormal, rightNormal, voicePrompt);

        createDeviceFota();
        setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
        fwVersion.postValue("JMZ1ZC 1.027");

        // Over-ear headphones get a voice trigger for the left side only. The other type reports a
        // language revision for both sides.
        if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
            VoiceTrigger triggerData = new VoiceTrigger();
            VoiceTrigger.VoiceTriggerData voiceTriggerData = triggerData.createVoiceTriggerData();
            voiceTriggerData.setLanguage(DeviceMmiConstants.VOICE_TRIGGER_JAPANESE);
            voiceTriggerData.setVersion("VG_EN_01.05");
            triggerData.setLeft(voiceTriggerData);

            voiceTrigger.setValue(triggerData);

            mLorvevelMmiListener.OnGetLangRev((byte) 0x00, 93, (byte) 0x00, (byte) 0x01, "VG_EN_01.05");
            mLorvevelMmiListener.OnGetVTriggerLang((byte) 0x01);
            mLorvevelMmiListener.OnGetVTriggerLangRev((byte) 0x00, 93, (byte) 0x00, (byte) 0x01, "01.01");
        }
        else {
            mLorvevelMmiListener.OnGetLangRev((byte) 0x00, 93, (byte) 0x00, (byte) 0x01, "VG_EN_01.04");
            mLorvevelMmiListener.OnGetLangRev((byte) 0x00, 93, (byte) 0x01, (byte) 0x01, "VG_EN_01.04");
        }
        adaptiveAnc.postValue(DeviceMmiConstants.ADAPTIVE_ANC_ON);
        SpatialAudio spatialAudio = new SpatialAudio();
        spatialAudio.setAll(DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON, DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON);
        this.spatialAudio.postValue(spatialAudio);

    }

    @Override
    public void setTestKeyEnable(byte enable) {
        // The byte is passed to the listener as if the device had sent it. Nothing goes to the
        // library.
        mLorvevelMmiListener.OnGetKeyEnable(enable);
    }

    // ===== START OF HAS SAFE MAX VOL AVAILABLE SETTING ===== //
    @Override
    public void setHasSafeMaxVolAvailable(byte data)
    {
        // Reads index 7 of the bit array for the byte passed to this method.
        hasSafeMaxVolAvailable = getByteToBitIntArray(data)[7];

        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                TAG + " hasSafeMaxVolAvailable:" + hasSafeMaxVolAvailable);
    }

    @Override
    public boolean hasSafeMaxVolAvailable()
    {
        boolean result = false;
        // Any value other than the ON constant counts as false.
        if (hasSafeMaxVolAvailable == DeviceMmiConstants.HAS_SAFE_MAX_VOL_ON.getInt()) {
            result = true;
        }

        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                TAG + " hasSafeMaxVolAvailable: returned " + result);

        return result;
    }

    // START OF SAFE MAX VOL SETTING //
    @Override
    public MutableLiveData<Integer> getSafeMaxVol()
    {
        return safeMaxVol;
    }

    @Override
    public void setSafeMaxVolLib(int progress) {
        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                TAG + " setSafeMaxVolLib: safeMaxVol was " + progress);

        // The bounds come from the VOLUME_LOUD seek bar. With a min of 10 and a max of 30, 5 is
        // sent as 10 and 40 as 30.
        int min = KeyCustomizeManager.GeneralOperationPress.VOLUME_LOUD.getSeekBarUnableAreaPercent();
        int max = KeyCustomizeManager.GeneralOperationPress.VOLUME_LOUD.getSeekBarMax();

        // If the value of the received data is smaller than the minimum value,
        // change it to the minimum value.
        if( progress < min ){
            MyLogger.getInstance().debugLog(
                    MyLogger.ERRLEVEL_DEBUG,
                    TAG + " setSafeMaxVolLib: safeMaxVol was under " + min
                            + ", so modify " + min);

            progress = min;
        }

        // If the value of the received data is greater than the maximum value,
        // change it to the maximum value.
        else if( progress > max )
        {
            MyLogger.getInstance().debugLog(
                    MyLogger.ERRLEVEL_DEBUG,
                    TAG + " setSafeMaxVolLib: safeMaxVol was above " + max
                            + ", so modify " + max);

            progress = max;
        }

        // If mMmiMgr is not null, send a command to change safeMaxVol to libmmi.
        if (mMmiMgr != null) {
            // After clamping, the value is sent to the library as a single byte.
            byte byteData = getIntToByte(progress);
            mMmiMgr.setSafeMaxVol(byteData);
        }
        else
        {
            MyLogger.getInstance().debugLog(
                    MyLogger.ERRLEVEL_DEBUG,
                    TAG + "setSafeMaxVolLib: mMmiMgr was null");
        }
    }

    @Override
    public void getSafeMaxVolLib() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getSafeMaxVolLib:");

        if(mMmiMgr != null)
        {
            mMmiMgr.getSafeMaxVol();
        }
        else
        {
            MyLogger.getInstance().debugLog(
                    MyLogger.ERRLEVEL_DEBUG,
                    TAG + "getSafeMaxVolLib: mMmiMgr was null");
        }
    }

    @Override
    public boolean hasChangeMeshAvailable() {
        // Always false here. The mesh getters below return null, so callers must check this or
        // handle null.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " hasChangeMeshAvailable: this method was called by DeviceMmiLorvevel5, so no action.");
        return false;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getChangeMeshBoardLeft() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " getChangeMeshBoardLeft: this method was called by DeviceMmiLorvevel5, so no action.");
        // Returns null, not a LiveData. Observing it without a null check throws.
        return null;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getChangeMeshBoardRight() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " getChangeMeshBoardRight: this method was called by DeviceMmiLorvevel5, so no action.");
        return null;
    }

    @Override
    public void getChangeMeshBoardToLib(DeviceMmiConstants leftOrRight) {
        // Sends no request. No mesh board value ever arrives.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " getChangeMeshBoardToLib: this method was called by DeviceMmiLorvevel5, so no action.");
    }

    @Override
    public MutableLiveData<Integer> getMeshTypeLeft() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " getMeshTypeLeft: this method was called by DeviceMmiLorvevel5, so no action.");
        // Returns null, like the other mesh getters here.
        return null;
    }

    @Override
    public MutableLiveData<Integer> getMeshTypeRight() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " getMeshTypeRight: this method was called by DeviceMmiLorvevel5, so no action.");
        return null;
    }

    @Override
    public void getMeshTypeToLib(DeviceMmiConstants leftOrRight) {
        // Sends no request. No mesh type value ever arrives.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " getMeshTypeToLib: this method was called by DeviceMmiLorvevel5, so no action.");
    }

    @Override
    public MutableLiveData<String> getCradleFwVersion() {return cradleFwVersion;}

    /**
     * Enable or disable Usage Guide setting.<br>
     *  The supported modes are as follows.<br>
     *  &nbsp;&nbsp;・ONE_TOUCH<br>
     *  &nbsp;&nbsp;・HI_RESOLUTION<br>
     *  &nbsp;&nbsp;・3MULTI<br>
     *  &nbsp;&nbsp;・PARAM/NR<br>
     *
     * @param usageGuide The applicable choices are:
     *  <ul>
     *    <li>One Touch ON - {@link DeviceMmiConstants#USAGE_GUIDE_ONE_TOUCH DeviceMmiConstants.ONE_TOUCH}</>
     *    <li>Hi-Resolution - {@link DeviceMmiConstants#USAGE_GUIDE_HI_RESOLUTION DeviceMmiConstants.HI_RESOLUTION}</>
     *    <li>3Multi - {@link DeviceMmiConstants#USAGE_GUIDE_3MULTI DeviceMmiConstants.3MULTI}</>
     *    <li>PARAM/NR - {@link DeviceMmiConstants#USAGE_GUIDE_PARAM_NR DeviceMmiConstants.PARAM/NR}</>
     *  </ul>
     *  Other than above are ignored.<br>
     */
    @Override
    public void setUsageGuideLib(DeviceMmiConstants usageGuide) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG+" setUsageGuideLib: mode was " + usageGuide);
        // Values outside these four are dropped silently. Only the entry log shows they arrived.
        if (usageGuide == DeviceMmiConstants.USAGE_GUIDE_ONE_TOUCH ||
                usageGuide == DeviceMmiConstants.USAGE_GUIDE_HI_RESOLUTION ||
                usageGuide == DeviceMmiConstants.USAGE_GUIDE_3MULTI ||
                usageGuide == DeviceMmiConstants.USAGE_GUIDE_PARAM_NR) {
            if (mMmiMgr != null) {
                mMmiMgr.setUsageGuide(getIntToByte(usageGuide.getInt())); // DeviceMmiConstants -> byte
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " setUsageGuideLib: mMmiMgr was null");
            }
        }
    }

    /**
     * Execute realtime PEQ.
     *
     * @param reqGain Gain for each band, each in the range of -10 to 10 dB.
     * @return 0 on start, -1 if the gains are empty or out of range.
     */
    @Override
    public Integer setRealtimePeq(float[] reqGain) {
        Integer res = -1;

        // Only an empty array is rejected here. genRealTimeUiData reads reqGain[0] to reqGain[7],
        // so callers pass eight gains. A null array throws on .length.
        if (reqGain.length == 0) {
            return res;
        }

        // NOTE: each gain must be within +-10dB
        for (float dbGain : reqGain) {
            // Both bounds are inclusive: -10 and 10 are accepted. One bad band rejects the whole
            // request before anything is sent.
            if (dbGain < -10 || dbGain > 10) {
                return res;
            }
        }

        // set PEQ sample rates
        Map<Rate, Double> sampleRates = new HashMap<>();
        // The rate table is rebuilt and pushed on every call, before the update starts, so each
        // realtime update uses these four rates.
        sampleRates.put(Rate.R441, 44100.0);
        sampleRates.put(Rate.R48, 48000.0);
        sampleRates.put(Rate.R882, 88200.0);
        sampleRates.put(Rate.R96, 96000.0);
        mPeqMgr.setSampleRates(sampleRates);

        // A copy, so later changes by the caller to reqGain do not alter the stored gains. It is
        // stored before the update is started.
        lastUpdateGains = Arrays.copyOf(reqGain, reqGain.length);
        // build UI band info for each band
        mPeqMgr.startRealtimeUpdate(genRealTimeUiData(reqGain, -7.5));
        res = 0;

        return res;
    }

    /**
     * generate realtime band data
     *
     * @param reqGain gain value for each filter
     * @param masterGain master gain value
     * @return  generated band data to be set as realtime PEQ on runtime
     *
     */
    @Override
    protected PeqUiDataStru genRealTimeUiData(float[] reqGain, double masterGain) {
        // The band count, freqs and qs must stay the same length. The loop and the fixed indices 0
        // and 1 assume nine entries.
        PeqBandInfo[] bandInfo = new PeqBandInfo[9];
        float[] freqs = new float[] {20f,   110f, 250f, 500f,  1000f, 2500f, 4000f, 8000f,  12000f};
        float[] qs =    new float[] {1.0f,  1.0f, 3.0f, 3.0f,  3.0f,  3.5f,  3.5f,  3.5f,   3.5f};

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,   "--type=---freq=-------gain=------Q=----");

        // band 0 uses half of the first gain with inverted sign
        float gain0 = (float) (reqGain[0] * -0.5);
        bandInfo[0] = new PeqBandInfo((byte) 2, freqs[0], freqs[0], gain0, (byte) 1);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,   "0:type=2, freq=" + String.format("%5d",  (int) freqs[0]) + ", gain=" + String.format("%+.1f", gain0) + ", Q=" + String.format("%+.1f", qs[0]));
        float gain1 = reqGain[0];
        bandInfo[1] = new PeqBandInfo((byte) 3, freqs[1], freqs[1], gain1, (byte) 1);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,   "1:type=3, freq=" + String.format("%5d",  (int) freqs[1]) + ", gain=" + String.format("%+.1f", gain1) + ", Q=" + String.format("%+.1f", qs[1]));
        // Bands 2 to 8 take reqGain[1] to reqGain[7], so eight gains produce nine bands. The third
        // argument is freq / Q, for example 1000 / 3.0 ≈ 333.3 and 12000 / 3.5 ≈ 3428.6.
        for (int i = 2; i < 9; i++) {
            float gainI = reqGain[i-1];
            // Bands 0 and 1 pass the frequency itself as the third argument, not freq / Q.
            bandInfo[i] = new PeqBandInfo((byte) 2, freqs[i], freqs[i]/qs[i], gainI, (byte) 1);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,   i + ":type=2, freq=" + String.format("%5d",  (int) freqs[i]) + ", gain=" + String.format("%+.1f", gainI) + ", Q=" + String.format("%+.1f", qs[i]));
        }

        PeqUiDataStru uiData = new PeqUiDataStru(bandInfo);
        uiData.setMasterGain(masterGain);

        return uiData;
    }

    /**
     * Save the PEQ coefficients of the current custom sound mode.
     * @return  0.
     */
    @Override
    public Integer fixSoundmode() {
        // Custom modes 1 to 3 are saved to slots 1 to 3 on both earbuds (DUAL). Any other mode, or
        // a null mPeqMgr, saves nothing.
        if (mPeqMgr != null) {
            DeviceMmiConstants sm = soundMode.getValue();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " fixSoundmode() soundMode is " + sm);
            if (sm == DeviceMmiConstants.SOUNDE_MODE_CUSTOM) {
                mPeqMgr.savePeqCoef(1, LorvevelPeqMgr.TargetDeviceEnum.DUAL);
            } else if (sm == DeviceMmiConstants.SOUNDE_MODE_CUSTOM2) {
                mPeqMgr.savePeqCoef(2, LorvevelPeqMgr.TargetDeviceEnum.DUAL);
            } else if (sm == DeviceMmiConstants.SOUNDE_MODE_CUSTOM3) {
                mPeqMgr.savePeqCoef(3, LorvevelPeqMgr.TargetDeviceEnum.DUAL);
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, TAG + " fixSoundmode() soundMode is illegal: soundMode is " + sm);
            }
        }
        // Returns 0 in every case, including when nothing was saved.
        return 0;
    }


    /**
     * Information list for the spatial audio.<br>
     *  Please refer to {@link SpatialAudio}.<br>
     *  &nbsp;&nbsp;・Spatial audio: mode<br>
     *  &nbsp;&nbsp;・Spatial audio: Head Tracking mode<br>
     *
     * @return The information of Spatial audio. Please refer to {@link SpatialAudio}.
     */
    @Override
    public MutableLiveData<SpatialAudio> getSpatialAudio() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()+" getSpatialAudio");
        return spatialAudio;
    }

    /**
     * Requests the Spatial audio information from the device.
     */
    @Override
    public void getSpatialAudioToLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()+" getSpatialAudioToLib:");
        if (mMmiMgr != null) {
            mMmiMgr.getSpatialAudio();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, TAG + "getSpatialAudioToLib: mMmiMgr was null");
        }
    }

    /**
     * Turn on or off Spatial audio and Set Head tracking on or off.<br>
     *  Note: The applicable choices are:<br>
     *  <ul>
     *    <li>Spatial Audio OFF - {@link DeviceMmiConstants#SPATIAL_AUDIO_MODE_OFF}</>
     *    <li>Spatial Audio ON - {@link DeviceMmiConstants#SPATIAL_AUDIO_MODE_ON}</>
     *    <li>Spatial Audio HeadTracking OFF - {@link DeviceMmiConstants#SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF}</>
     *    <li>Spatial Audio HeadTracking ON - {@link DeviceMmiConstants#SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON}</>
     *  </ul>
     *  Other than above are ignored.<br>
     *
     * @param sendSpatialAudio A SpatialAudio instance which includes two parameters:
     *                         spatial audio - Either OFF({@link DeviceMmiConstants#SPATIAL_AUDIO_MODE_OFF}) or
     *                         ON({@link DeviceMmiConstants#SPATIAL_AUDIO_MODE_ON})<br>
     *                         head tracking - Either OFF({@link DeviceMmiConstants#SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF})
     *                         or ON({@link DeviceMmiConstants#SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON})<br>
     */
    @Override
    public void setSpatialAudioToLib(SpatialAudio sendSpatialAudio) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()+" setSpatialAudioToLib:");

        // A null sendSpatialAudio throws here.
        DeviceMmiConstants sendSa = sendSpatialAudio.getSpatialAudio();
        DeviceMmiConstants sendHt = sendSpatialAudio.getHeadTracking();

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setSpatialAudioToLib: argument sendSpatialAudio is " + sendSa + ",sendHeadTracking is " + sendHt);
        // Both values must be valid. If either is outside its two allowed values, nothing is sent
        // and nothing is logged beyond the entry line.
        if (sendSa == DeviceMmiConstants.SPATIAL_AUDIO_MODE_OFF || sendSa == DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON) {
            if (sendHt == DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF ||
                    sendHt == DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON) {
                if (mMmiMgr != null) {
                    mMmiMgr.setSpatialAudio(getIntToByte(sendSa.getInt()), getIntToByte(sendHt.getInt())); // DeviceMmiConstants -> byte
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, TAG + " setSpatialAudioToLib: mMmiMgr was null");
                }
            }
        }
    }

    /**
     * Sets whether a Dolby device is in use.<br>
     *
     * @param sendDolbyDevice Either false({@link DeviceMmiConstants#SPATIAL_AUDIO_DOLBY_DEVICE_FALSE})
     *                        or true({@link DeviceMmiConstants#SPATIAL_AUDIO_DOLBY_DEVICE_TRUE}).<br>
     *                        Other than above are ignored.<br>
     */
    @Override
    public void setDolbyDeviceToLib(DeviceMmiConstants sendDolbyDevice) {
        // The argument is dereferenced in the log before it is checked, so null throws here.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()+" setDolbyDeviceToLib: argument isDolbyDevice is " + sendDolbyDevice.getInt());
        if (sendDolbyDevice == DeviceMmiConstants.SPATIAL_AUDIO_DOLBY_DEVICE_FALSE ||
                sendDolbyDevice == DeviceMmiConstants.SPATIAL_AUDIO_DOLBY_DEVICE_TRUE) {
            if (mMmiMgr != null) {
                mMmiMgr.setDolbyDevice(getIntToByte(sendDolbyDevice.getInt())); // DeviceMmiConstants -> byte
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, TAG + " setDolbyDeviceToLib: mMmiMgr was null");
            }
        }
    }

    /**
     * Information list for the trial listening usage status.<br>
     * Note: This is the getter to get.
     *
     * @return The trial listening usage status. Please refer to {@link DolbyPlayCount}.<br>
     */
    @Override
    public MutableLiveData<DolbyPlayCount> getDolbyPlayCount() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()+" getDolbyPlayCount");
        return dolbyPlayCount;
    }

    /**
     * This method requests the Dolby trial listening usage status.<br>
     *
     * @param leftOrRight The applicable choices are:
     *                       <ul>
     *                         <li>Left - {@link DeviceMmiConstants#DEVICE_LEFT DeviceMmiConstants.LEFT}</>
     *                         <li>Right - {@link DeviceMmiConstants#DEVICE_RIGHT DeviceMmiConstants.RIGHT}</>
     *                       </ul>
     *                       Other than above are ignored.<br>
     */
    @Override
    public void getDolbyPlayCountToLib(DeviceMmiConstants leftOrRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getDolbyPlayCountToLib: leftOrRight was " + leftOrRight);
        // Only one side is requested per call. Asking for both needs two calls.
        if (leftOrRight == DeviceMmiConstants.DEVICE_LEFT || leftOrRight == DeviceMmiConstants.DEVICE_RIGHT) {
            if (mMmiMgr != null) {
                byte arg = getIntToByte(leftOrRight.getInt()); // DeviceMmiConstants -> byte
                mMmiMgr.getDolbyPlayCount(arg);
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "getDolbyPlayCountToLib: mMmiMgr was null");
            }
        }
    }

    /**
     * Information list for the Adaptive ANC setting status.<br>
     *  The supported modes are as follows.<br>
     *  &nbsp;&nbsp;・ON<br>
     *  &nbsp;&nbsp;・OFF<br>
     *
     * @return The value of Adaptive ANC setting status:<br>
     *  &nbsp;&nbsp;・Adaptive ANC setting: ON({@link DeviceMmiConstants#ADAPTIVE_ANC_ON})<br>
     *  &nbsp;&nbsp;・Adaptive ANC setting: OFF({@link DeviceMmiConstants#ADAPTIVE_ANC_OFF})<br>
     *
     */
    @Override
    public MutableLiveData<DeviceMmiConstants> getAdaptiveAnc() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName()+" getAdaptiveAnc");
        return adaptiveAnc;
    }

    /**
     * This method requests the Adaptive ANC setting status.
     * The supported modes are as follows.<br>
     *  &nbsp;&nbsp;・ON<br>
     *  &nbsp;&nbsp;・OFF<br>
     *
     */
    @Override
    public void getAdaptiveAncToLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName()+" getAdaptiveAncToLib:");
        if(mMmiMgr != null) {
            mMmiMgr.getAdaptiveAnc();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "getAdaptiveAncToLib: mMmiMgr was null");
        }
    }

    /**
     * This is the setter to send.
     * This method sets the Adaptive ANC setting status.
     * The supported modes are as follows.<br>
     *  &nbsp;&nbsp;・ON({@link DeviceMmiConstants#ADAPTIVE_ANC_ON})<br>
     *  &nbsp;&nbsp;・OFF({@link DeviceMmiConstants#ADAPTIVE_ANC_OFF})<br>
     *<br>
     * Other than above are ignored.<br>
     *
     * @param sendAdaptiveAnc Adaptive ANC setting.
     */
    @Override
    public void setAdaptiveAncToLib(DeviceMmiConstants sendAdaptiveAnc) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName()+" setAdaptiveAncToLib:");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " setAdaptiveAncToLib: argument sendAdaptiveAnc is " + sendAdaptiveAnc);
        // Same pattern as the other setters: the value is checked, then the manager is checked.
        // When mMmiMgr is null the call is logged and dropped.
        if (sendAdaptiveAnc == DeviceMmiConstants.ADAPTIVE_ANC_OFF ||
                sendAdaptiveAnc == DeviceMmiConstants.ADAPTIVE_ANC_ON) {
            if (mMmiMgr != null) {
                mMmiMgr.setAdaptiveAnc(getIntToByte(sendAdaptiveAnc.getInt())); // DeviceMmiConstants -> byte
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " setAdaptiveAncToLib: mMmiMgr was null");
            }
        }
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getVpBatteryLow(){
        return VpBatteryLow;
    }

    @Override
    public void setVPBatteryLowLib(DeviceMmiConstants vpBatteryLow) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " setVPBatteryLowLib: vpBatteryLow was "+ vpBatteryLow);

        // A rejected value is logged and returns before the LiveData is touched.
        if ((DeviceMmiConstants.VP_FOR_BATTERY_LOW_ON != vpBatteryLow) && (DeviceMmiConstants.VP_FOR_BATTERY_LOW_OFF != vpBatteryLow)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, TAG + " setVPBatteryLowLib: vpBatteryLow was parameter error.");
            return;
        }
        if(mMmiMgr != null) {
            // The requested value is posted before the device is told. Observers see it even
            // though the device has not confirmed it. postValue delivers later on the main thread.
            VpBatteryLow.postValue(vpBatteryLow);
            mMmiMgr.setVPBatteryLow(getIntToByte(getIntToByte(vpBatteryLow.getInt())));
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " setVPBatteryLowLib: mMmiMgr was null");
        }
    }

    /**
     * This is the setter to send.
     * <p>
     * This method is for setting device pairing status.
     *
     * @param pairingStatus pairing status of the device.
     */
    @Override
    public void setDevicePairingStatusLib(DeviceMmiConstants pairingStatus) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " setDevicePairingStatusLib:");
        if (mMmiMgr != null) {
            // The value is forwarded without checking it against any allowed set. A null argument
            // throws here.
            mMmiMgr.setPairingStatus(getIntToByte(pairingStatus.getInt()));
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "setDevicePairingStatusLib: mMmiMgr was null");
        }
    }

    @Override
    public void setDevicePairingStatusListener(DeviceMmi.DevicePairingStatusListener listener) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel5 setDevicePairingStatusListener:");
        // Only one listener is kept. A new call replaces the previous one.
        devicePairingStatusListener = listener;
    }

    @Override
    public MutableLiveData<ArrayList<RegisteredDevice>> getDeviceConnectedList() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  TAG + " getDeviceConnectedList: return was " + deviceConnectedList +".");
        return  deviceConnectedList;
    }

    /**
     * This is the getter to get.
     * This method returns the objects relevant to disconnection.
     * @return An object which contains disconnection results
     */
    @Override
    public  MutableLiveData<ArrayList<RegisteredDevice>> getDeviceDisconnectedList() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getDeviceDisconnectedList: return was " + deviceDisconnectedList +".");
        return  deviceDisconnectedList;
    }

    /**
     * This method requests info of registered devices.
     */
    @Override
    public void getRegisteredDeviceLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getRegisteredDeviceLib:");
        if(mMmiMgr != null) {
            mMmiMgr.getRegisteredDevice();
        }else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "getRegisteredDeviceLib: mMmiMgr was null");
        }
    }

    /**
     * This is the setter to send.
     * This method sends a request to a device to get device status.
     * @param type request type, see DeviceMmiConstants.
     * @param device The target device's address.
     */
    @Override
    public void reqDeviceStatusLib(DeviceMmiConstants type, byte[] device) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  TAG + " reqDeviceStatusLib:");
        if (mMmiMgr != null) {
            // The device address is passed as given, with no length check. A null type throws.
            mMmiMgr.reqDeviceStatus(getIntToByte(type.getInt()), device); // DeviceMmiConstants -> byte
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "reqDeviceStatusLib: mMmiMgr was null");
        }
    }

    /**
     * This is the getter to get.
     * This method gets Volume Balance.<br>
     *
     * @return Volume balance value.
     */
    @Override
    public MutableLiveData<Integer> getVolumeBalance() {
        return volumeBalance;
    }

    /**
     * This is the setter to send.
     * This method sets Volume Balance.<br>
     *
     * @param volumeBalance MIN_VOLUME_BALANCE_CUFFS_MODEL <= volumeBalance <= MAX_VOLUME_BALANCE_CUFFS_MODEL
     */
    @Override
    public void setVolumeBalanceLib(int volumeBalance) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " setVolumeBalanceLib: volume was " + volumeBalance);

        int min = DeviceMmiConstants.MIN_VOLUME_BALANCE_CUFFS_MODEL.getInt();
        int max = DeviceMmiConstants.MAX_VOLUME_BALANCE_CUFFS_MODEL.getInt();

        // Both limits are inclusive. Out-of-range values are logged and dropped without updating
        // volumeBalance.
        if ((min > volumeBalance) || (max < volumeBalance)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, TAG + " setVolumeBalanceLib: volume was parameter error.");
            return;
        }

        if (mMmiMgr != null) {
            // Same order as the battery-low setter: the LiveData is updated first, then the
            // command is sent. With a null mMmiMgr neither happens.
            this.volumeBalance.postValue(volumeBalance);
            mMmiMgr.setVolumeBalance(getIntToByte(volumeBalance));
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "setVolumeBalanceLib: mMmiMgr was null");
        }
    }

    /**
     * This is the setter to send.
     * This method fixes Volume Balance value.
     */
    @Override
    public void fixVolumeBalanceLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " fixVolumeBalanceLib:");
        if (mMmiMgr != null) {
            mMmiMgr.fixVolumeBalance();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "fixVolumeBalanceLib: mMmiMgr was null");
        }
    }

    /**
     * Callers must keep startIndex + getLength within packet.length. There is no bounds check
     * here.
     */
    private String bytesToHexString(byte[] packet, int startIndex, int getLength) {
        StringBuilder builder = new StringBuilder();
        for (int ii=startIndex; ii<startIndex+getLength; ii++) {
            // Masking with 0xFF turns a negative byte into 0 to 255, so (byte) 0xF0 prints "F0".
            // The result has two uppercase digits per byte, 2 * getLength characters in all.
            builder.append(String.format("%02X", packet[ii] & 0x00FF));  // to avoid sign extension
        }
        return builder.toString();
    }


    /**
     * Parsing LogInfoMusic
     * @param tmpParserCount parser count passed on to the result
     * @param packet raw log packet
     * @return LogInfoMusic
     */
    private LogInfoMusic parseLogInfoMusic(Integer tmpParserCount, byte[] packet) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " parseLogInfoMusic: packet was " + packet + ".");

        // preparing index per parameter
        int parseIndex = 0;
        // Each index is the running total of the width constants, so the fields sit at 1, 2, 3, 5,
        // 6, 7, 13, 21, 29 and 39. Changing any width moves every later index.
        parseIndex = parseIndex + LOG_INFO_MUSIC_CONNECT_TYPE;
        int infoConnectType = parseIndex;
        parseIndex = parseIndex + LOG_INFO_MUSIC_SOUND_MODE;
        int infoSoundMode = parseIndex;
        parseIndex = parseIndex + LOG_INFO_MUSIC_SETTINGS;
        int infoSettings = parseIndex;
        parseIndex = parseIndex + LOG_INFO_MUSIC_TIME;
        int infoTime = parseIndex;
        parseIndex = parseIndex + LOG_INFO_MUSIC_BATTERY_CAPACITY;
        int infoBatteryCapacity = parseIndex;
        parseIndex = parseIndex + LOG_INFO_MUSIC_RX_RSSI;
        int infoRxRssi = parseIndex;
        parseIndex = parseIndex + LOG_INFO_MUSIC_ERROR_COUNT;
        int infoErrorCount = parseIndex;
        parseIndex = parseIndex + LOG_INFO_MUSIC_TOTAL_COUNT;
        int infoTotalCount = parseIndex;
        parseIndex = parseIndex + LOG_INFO_MUSIC_CHANNEL_MAP;
        int infoChannelMap = parseIndex;
        parseIndex = parseIndex + LOG_INFO_MUSIC_RSSI_SCAN;
        int infoRssiScan = parseIndex;

        // InfoMusic
        Integer packetVersion = packet[0] & 0xFF;
        Integer connectType = packet[infoConnectType] & 0xFF;
        Integer soundMode = packet[infoSoundMode] & 0xFF;

        // two bytes, big-endian
        Integer settings = (packet[infoSettings] & 0xFF) << 8 | packet[infoSettings + 1] & 0xFF;

        // Only the single byte at index 5 is read here.
        Integer time = packet[infoTime] & 0xFF;

        // The hex reads span from index 6 up to index 68 (29 plus 40, minus 1), so the packet must
        // be at least 69 bytes long. A shorter packet throws ArrayIndexOutOfBoundsException.
        String batteryCapacity = bytesToHexString(packet, infoBatteryCapacity, LOG_INFO_MUSIC_RX_RSSI);
        String rxRssi = bytesToHexString(packet, infoRxRssi, LOG_INFO_MUSIC_ERROR_COUNT);
        String errorCount = bytesToHexString(packet, infoErrorCount, LOG_INFO_MUSIC_TOTAL_COUNT);
        String totalCount = bytesToHexString(packet, infoTotalCount, LOG_INFO_MUSIC_CHANNEL_MAP);
        String channelMap = bytesToHexString(packet, infoChannelMap, LOG_INFO_MUSIC_RSSI_SCAN);

        // The single byte at index 39 is read. The hex fields above reach further into the packet
        // than this.
        Integer lastByte = packet[infoRssiScan] & 0xFF;

        return new LogInfoMusic(tmpParserCount, packetVersion, connectType, soundMode, settings, time, batteryCapacity,
                rxRssi, errorCount, totalCount, channelMap, lastByte);
    }

	/**
	 * Reads one call-log record from fixed offsets: byte 0 unsigned, bytes 1-2 as a big-endian
	 * unsigned value, then hex strings from byte 3 up to byte 70, and a final unsigned byte at 71,
	 * so inRawData must hold at least 72 bytes or an ArrayIndexOutOfBoundsException is thrown.
	 */
	private LogInfoCall parseLogInfoCall(Integer inPlrNum, byte[] inRawData) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " parseLogInfoCall: packet was " + inRawData + ".");
		int offset = 0;

		//変数定義　＋　変数毎にバイト配列切り取り
		Integer callId					= inRawData[offset] & 0xFF;						offset += LOG_INFO_CALL_CONNECT_TYPE;
		// Big-endian: bytes 0x01 0x2C give 300.
		Integer connectType				= ((inRawData[offset] & 0xFF) << 8) | (inRawData[offset + 1] & 0xFF);	offset += LOG_INFO_CALL_TIME;
		String time						= bytesToHexString(inRawData, offset, LOG_INFO_MUSIC_RX_RSSI);			offset += LOG_INFO_CALL_RX_RSSI;
		String rxRssi					= bytesToHexString(inRawData, offset, LOG_INFO_CALL_RX_VALID);			offset += LOG_INFO_CALL_RX_VALID;
		String rxValid					= bytesToHexString(inRawData, offset, LOG_INFO_CALL_RX_FAIL);			offset += LOG_INFO_CALL_RX_FAIL;
		String rxFail					= bytesToHexString(inRawData, offset, LOG_INFO_CALL_RX_PKT_TIMES);		offset += LOG_INFO_CALL_RX_PKT_TIMES;
		String rxPktTimes				= bytesToHexString(inRawData, offset, LOG_INFO_CALL_RX_CRC_ERR);		offset += LOG_INFO_CALL_RX_CRC_ERR;
		String rxCrcErr					= bytesToHexString(inRawData, offset, LOG_INFO_CALL_RX_CRC_HEC);		offset += LOG_INFO_CALL_RX_CRC_HEC;
		String rxCrcHec					= bytesToHexString(inRawData, offset, LOG_INFO_CALL_RX_TO_PLKNUM);		offset += LOG_INFO_CALL_RX_TO_PLKNUM;
		String rxToPlknum				= bytesToHexString(inRawData, offset, LOG_INFO_CALL_CHANNEL_MAP);		offset += LOG_INFO_CALL_CHANNEL_MAP;
		String channelMap				= bytesToHexString(inRawData, offset, LOG_INFO_CALL_RSSI_SCAN);			offset += LOG_INFO_CALL_RSSI_SCAN;
		// The offset sum is 1 + 2 + 6 + 6 × 2 + 10 + 40 = 71, so this is the 72nd byte.
		Integer rssiScan				= inRawData[offset] & 0xFF;

		return new LogInfoCall(inPlrNum, callId, connectType, time, rxRssi, rxValid, rxFail, rxPktTimes, rxCrcErr, rxCrcHec, rxToPlknum,
				channelMap, rssiScan);
	}

	@Override
	public MutableLiveData<ArrayList<LogInfoMusic>> getLogInfoMusicAgent() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getLogInfoMusicAgent: return was " + logInfoMusicAgent + ".");
		return logInfoMusicAgent;
	}

	@Override
	public MutableLiveData<ArrayList<LogInfoCall>> getLogInfoCallAgent() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getLogInfoCallAgent: return was " + logInfoCallAgent + ".");
		return logInfoCallAgent;
	}

	@Override
	public MutableLiveData<LogInfoCommon> getLogInfo() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getLogInfo: return was " + logInfo + ".");
		return logInfo;
	}

	@Override
	public MutableLiveData<NcButtonCount> getNcButtonCount() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getNcButtonCount: return was " + ncButtonCount + ".");
		return ncButtonCount;
	}

	public void getLogInfoMusicToLib(DeviceMmiConstants agentOrPartner) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getLogInfoMusicToLib: agentOrPartner was " + agentOrPartner);
		// Music log info is requested only for the agent role; a partner request returns without
		// calling the library.
		if (agentOrPartner != DeviceMmiConstants.DEVICE_ROLE_AGENT) {
			return;
		}
		if (mMmiMgr != null) {
			byte	byte_value	= getIntToByte(agentOrPartner.getInt());
			mMmiMgr.getLogInfoMusic(byte_value);
		} else {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "getLogInfoMusicToLib: mMmiMgr was null");
		}
	}

	public void getLogInfoCallToLib(DeviceMmiConstants agentOrPartner) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getLogInfoCallToLib: agentOrPartner was " + agentOrPartner);
		// Call log info is requested only for the agent role; partner requests are dropped
		// silently.
		if (agentOrPartner != DeviceMmiConstants.DEVICE_ROLE_AGENT) {
			return;
		}
		if (mMmiMgr != null) {
			byte	byte_value	= getIntToByte(agentOrPartner.getInt());
			mMmiMgr.getLogInfoCall(byte_value);
		} else {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "getLogInfoCallToLib: mMmiMgr was null");
		}
	}

	public void getLogInfoToLib(DeviceMmiConstants agentOrPartner) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getLogInfoToLib: agentOrPartner was " + agentOrPartner);
		// Common log info accepts both agent and partner, and the role's int value is sent as the
		// target byte.
		if (agentOrPartner != DeviceMmiConstants.DEVICE_ROLE_AGENT && agentOrPartner != DeviceMmiConstants.DEVICE_ROLE_PARTNER) {
			return;
		}
		if (mMmiMgr != null) {
			byte	byte_value	= getIntToByte(agentOrPartner.getInt());
			mMmiMgr.getLogInfo(byte_value);
		} else {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + "getLogInfoToLib: mMmiMgr was null");
		}
	}

	@Override
	public MutableLiveData<Integer> getLeakagePrevention() {
		return leakagePrevention;
	}

	@Override
	public void setLeakagePreventionLib(DeviceMmiConstants deviceMmiConstants) {
		// deviceMmiConstants must not be null, because this log line calls getInt() before the
		// value check.
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " setLeakagePreventionLib: deviceMmiConstants : " + deviceMmiConstants.getInt() + ".");
		// Only the OFF and ON settings reach the device; every other constant is ignored.
		if (deviceMmiConstants != DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_OFF
				&& deviceMmiConstants != DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_ON) {
			return;
		}
		if (mMmiMgr != null) {
			byte	byte_value = getIntToByte(deviceMmiConstants.getInt());
			mMmiMgr.setLeakagePrevention(byte_value);
		} else {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " setLeakagePreventionLib: mMmiMgr was null");
		}
	}

	@Override
	public void getPeqUiData() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getPeqUiData().");
		if (mPeqMgr != null) {
			DeviceMmiConstants	soundMode			= this.soundMode.getValue();
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getPeqUiData() soundMode is " + soundMode);

			// Models with three custom equalizers load at most one slot per call, so callers must
			// call again until every slot is read.
			if (Constants.isSoundModeEqualizerCount3(modelId.getValue())) {
				// 未取得のカスタムイコライザを順に読み込む
				if (daManager.checkGetEqualizerCustom1Version5() == false) {
					mPeqMgr.loadPeqUiData(1, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
				}
				else if (daManager.checkGetEqualizerCustom2Version5() == false) {
					mPeqMgr.loadPeqUiData(2, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
				}
				else if (daManager.checkGetEqualizerCustom3Version5() == false) {
					mPeqMgr.loadPeqUiData(3, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
				}
				else {
					// 全て取得済みの場合は現在のサウンドモードのものを読み込む
					int			customParam	= -1;
					if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM) {
						customParam	= 1;
					} else if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM2) {
						customParam	= 2;
					} else if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM3) {
						customParam	= 3;
					} else {
						MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, TAG + " getPeqUiData() soundMode is illegal: soundMode is " + soundMode);
					}
					if (customParam != -1) {
						mPeqMgr.loadPeqUiData(customParam, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
					}
				}
			} else {
				// Other models always reload slot 1 only.
				mPeqMgr.loadPeqUiData(1, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
			}
		} else {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, TAG + " getPeqUiData : mPeqMgr was null, so mPeqMgr.loadPeqUiData was not executed.");
		}
	}

	@Override
	public void savePeqUiData(DeviceMmiConstants soundMode, LorvevelPeqMgr.TargetDeviceEnum dualAgent) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " savePeqUiData() soundMode is " + soundMode + ", dualAgent is " + dualAgent);
		// Only DUAL and AGENT targets are accepted; any other target is logged and nothing is
		// saved.
		if (dualAgent != LorvevelPeqMgr.TargetDeviceEnum.DUAL && dualAgent != LorvevelPeqMgr.TargetDeviceEnum.AGENT) {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, TAG + " savePeqUiData() dualAgent is wrong.");
			return;
		}

		if (mPeqMgr != null) {
			// Slot numbers 1 to 3 match SOUNDE_MODE_CUSTOM, CUSTOM2 and CUSTOM3; other sound modes
			// save nothing.
			int customParam			= -1;
			if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM) {
				customParam	= 1;
			} else if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM2) {
				customParam	= 2;
			} else if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM3) {
				customParam	= 3;
			} else {
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, TAG + " savePeqUiData() soundMode is illegal: soundMode is " + soundMode);
			}
			if (customParam != -1) {
				// The saved data always comes from lastUpdateGains, whichever slot is chosen.
				mPeqMgr.savePeqUiData(customParam, genRealTimeUiData(lastUpdateGains,-7.5), dualAgent);
			}
		} else {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, TAG + " savePeqUiData : mPeqMgr was null, so mPeqMgr.loadPeqUiData was not executed.");
		}
	}

	@Override
	public MutableLiveData<float[]> getPeqGain(DeviceMmiConstants customParam) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getPeqGain() customParam is " + customParam);
		// Any mode other than the three custom ones falls back to the slot 1 gains, so the result
		// is never null.
		MutableLiveData<float[]>		result		= gains;
		if (customParam == DeviceMmiConstants.SOUNDE_MODE_CUSTOM) {
			result	= gains;
		} else if (customParam == DeviceMmiConstants.SOUNDE_MODE_CUSTOM2) {
			result	= gains2;
		} else if (customParam == DeviceMmiConstants.SOUNDE_MODE_CUSTOM3) {
			result	= gains3;
		} else {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, TAG + " getPeqGain() customParam is illegal.");
		}
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getPeqGain() return" + Arrays.toString(result.getValue()));
		return result;
	}

	@Override
	public MutableLiveData<Boolean> getIsDisconnectBle() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getIsDisconnectBle");
		return isDisconnectBle;
	}

	@Override
	public MutableLiveData<Boolean> getIsErrconnectBle() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " getIsErrconnectBle");
		return isErrconnectBle;
	}

	@Override
	public void getStatusToLib() {
		// Asks the library for data item 91 from the agent only; mMmiMgr must already be set
		// because it is not checked here.
		List<Integer> intlist_agent = new ArrayList<>();
		intlist_agent.add(RaceIdPana.RACE_CUSTOMER_GET_STATUS);
		mMmiMgr.getAllData(intlist_agent);
	}

	/**
	 * The LE Audio calls below pass their arguments straight to mMmiMgr and need it to be
	 * non-null.
	 */
	@Override
	public void leaudioScanSourceToLib(byte ordinal) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 leaudioScanSourceToLib");
		mMmiMgr.leaudioScanSource(ordinal);
	}

	@Override
	public void leaudioSelectSourceToLib(byte[] scanno, byte srctype, byte audioquality) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 leaudioSelectSourceToLib");
		mMmiMgr.leaudioSelectSource(scanno, srctype, audioquality);
	}

	@Override
	public void leaudioPlayBisToLib(byte ordinal) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 leaudioPlayBisToLib");
		mMmiMgr.leaudioPlayBis(ordinal);
	}

	@Override
	public void leaudioStopBisToLib() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 leaudioStopBisToLib");
		mMmiMgr.leaudioStopBis();
	}

	@Override
	public void leaudioBisResetToLib() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 leaudioGetBisStateToLib");
		mMmiMgr.leaudioBisReset();
	}

	@Override
	public void leaudioGetBisStateToLib() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 leaudioGetBisStateToLib");
		mMmiMgr.leaudioGetBisState();
	}

	@Override
	public void leaudioSetCodeToLib(String secretkey) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 leaudioSetCodeToLib");
		mMmiMgr.leaudioSetCode(secretkey);
	}

	@Override
	public MutableLiveData<byte[]> getLeaudioScanSource() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " getLeaudioScanSource");
		return leaudioScanSource;
	}

	@Override
	public MutableLiveData<byte[]> getLeaudioSelectSource() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " getLeaudioSelectSource");
		return leaudioSelectSource;
	}

	@Override
	public MutableLiveData<byte[]> getLeaudioPlayBis() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " getLeaudioPlayBis");
		return leaudioPlayBis;
	}

	@Override
	public MutableLiveData<byte[]> getLeaudioStopBis() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " getLeaudioStopBis");
		return leaudioStopBis;
	}

	@Override
	public MutableLiveData<byte[]> getLeaudioBisReset() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " getLeaudioBisReset");
		return leaudioBisReset;
	}

	@Override
	public MutableLiveData<byte[]> getLeaudioGetBisState() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " getLeaudioGetBisState");
		return leaudioGetBisState;
	}

	@Override
	public MutableLiveData<byte[]> getLeaudioSetCode() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " getLeaudioSetCode");
		return leaudioSetCode;
	}

	@Override
	public void sendActiveAssertToLib(){
		mMmiMgr.sendActiveAssert();
	}
}
