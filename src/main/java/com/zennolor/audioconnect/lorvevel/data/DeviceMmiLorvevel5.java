package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;
import com.lorvevel.liblinker.host.HostStateListener;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libpeq.LorvevelPeqMgr;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.ArrayList;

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
            MyLogger.getInstance().debugLog(10, TAG + " [Method]HostStateListener()" + " [call] onHostConnected()");
            if (mLorvevelLinker != null) {
                // Nothing is initialized when the linker is absent.
                mLorvevelLinker.init(mBdAddress);
            }
        }

        @Override
        public void onHostDisconnected() {
            MyLogger.getInstance().debugLog(10, TAG + " [Method] HostStateListener()" + " [call] onHostDisconnected()");
            // Stopped first so no periodic request is sent over the dropped link.
            stopRegularExecution();
            boolean isModeChanging = dataStore.isModeChanging();
            MyLogger.getInstance().debugLog(10, TAG + " [Method] HostStateListener()" + " [call] onHostDisconnected(): isModeChanging was " + isModeChanging);
            // Records why the link dropped so later reconnect handling can tell a mode change from
            // an ordinary disconnect.
            isDisconnectedByModeChanging = isModeChanging;

            if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
                if (deviceFota != null) {
                    boolean isRoleSwitch = deviceFota.isDoRoleSwitch();
                    MyLogger.getInstance().debugLog(10, TAG + " [Method] HostStateListener()" + " [call] onHostDisconnected(): isRoleSwitch was " + isRoleSwitch);
                    isDisconnectedByRoleSwitch = isRoleSwitch;

                    // During a role switch the link drops on purpose, so a running update is left
                    // alone; otherwise an update or transfer in progress cannot continue and is
                    // cancelled.
                    if (!isRoleSwitch) {
                        if (deviceFota.getIsUpdating() || deviceFota.getIsTransfer()) {
                            MyLogger.getInstance().debugLog(10, TAG + " [Method] HostStateListener()" + " [call] onHostDisconnected(): isDoRoleSwitch was false, so cleared deviceFotaLorvevel.");
                            deviceFota.cancelFota();
                            // Stays set so that the next onHostInitialized does not set isrole.
                            fotaError = true;
                        } else {
                            boolean isModeChanging2 = dataStore.isModeChanging();
                            // The BLE disconnect is reported only for LE Audio links that did not
                            // drop because of a mode change.
                            if (isLeAudioConnected && !isModeChanging2) {
                                MyLogger.getInstance().debugLog(10, TAG + " [Method] HostStateListener()" + " [call] onHostDisconnected(): GATT connect disconnected");
                                if (isDisconnectBle != null) {
                                    MyLogger.getInstance().debugLog(10, TAG + " [Method] HostStateListener()" + " [call] onHostDisconnected(): isDisconnectBle is not null");
                                    isDisconnectBle.postValue(true);
                                }
                            }
                        }
                    } else {
                        MyLogger.getInstance().debugLog(10, TAG + " [Method] HostStateListener()" + " [call] onHostDisconnected(): isDoRoleSwitch was true.");
                    }

                } else {
                    // Without a FOTA object no role switch can be under way.
                    isDisconnectedByRoleSwitch = false;
                }

                MyLogger.getInstance().debugLog(10, TAG + " [Method] HostStateListener(): partnerIsExist was " + partnerIsExist);
                // Only TWS headsets set this flag; other types keep their previous value.
                isDisconnectedByChangingAgent = partnerIsExist;
            }

            // Runs on every disconnect, whatever the headset type or FOTA state.
            daManager.init(unitVersion, deviceName);
        }

        @Override
        public void onHostWaitingConnectable() {

            MyLogger.getInstance().debugLog(10, TAG + " [Method] HostStateListener()" + " [call] onHostWaitingConnectable()");
        }

        @Override
        public void onHostInitialized() {

            MyLogger.getInstance().debugLog(10, TAG + " [Method] HostStateListener()" + " [call] onHostInitialized()");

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

                MyLogger.getInstance().debugLog(10, "mBdAddress:" + mBdAddress);
                MyLogger.getInstance().debugLog(10, "mLinkParam_getLinkAddress:" + mLinkParam.getLinkAddress());
            } else {
                MyLogger.getInstance().debugLog(10, TAG + " [Method] HostStateListener()" + " [call] onHostConnected(): LorvevelLinker was null, so could not create LorvevelMmiMgr and LorvevelPeqMgr.");
            }

            // Top data is requested before createDeviceFota, once the new managers exist.
            getTopData();

            createDeviceFota();

            if (deviceFota != null) {
                if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
                    // After a cancelled update, isrole is left as it was.
                    if (!fotaError) {
                        MyLogger.getInstance().debugLog(10, TAG + " [Method] HostStateListener() deviceFota != null,fotaError is false");
                        isrole = true;
                    }
                }
            } else {
                MyLogger.getInstance().debugLog(10, TAG + " [Method] HostStateListener() deviceFota = null");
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
            MyLogger.getInstance().debugLog(10, TAG + " [Method] HostStateListener()" + " [call] onHostError()");
            boolean isModeChanging = dataStore.isModeChanging();
            // As on disconnect, the error is posted only for LE Audio links outside a mode change;
            // the error code is only logged by name here.
            if (isLeAudioConnected && !isModeChanging) {
                MyLogger.getInstance().debugLog(10, TAG + " [Method] HostStateListener()" + " [call] onHostError(): GATT connect disconnected");
                MyLogger.getInstance().debugLog(10, "isErrconnectBle:" + isErrconnectBle);
                if (isErrconnectBle != null) {
                    MyLogger.getInstance().debugLog(10, TAG + " [Method] HostStateListener()" + " [call] onHostDisconnected(): isDisconnectBle is not null");
                    isErrconnectBle.postValue(true);
                }
            }
        }
    };
}
