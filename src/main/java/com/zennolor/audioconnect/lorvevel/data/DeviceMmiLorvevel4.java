package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;
import com.lorvevel.liblinker.host.HostStateListener;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libpeq.LorvevelPeqMgr;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Adds an Lorvevel host state listener on top of DeviceMmiLorvevel3. It rebuilds the MMI and PEQ
 * managers on every host init and records why the link dropped.
 */
public class DeviceMmiLorvevel4 extends DeviceMmiLorvevel3 {

    protected MutableLiveData<Boolean> isLeftDevice;
    protected MutableLiveData<Boolean> isAgent;
    protected MutableLiveData<String> cradleFwVersion;

    protected MutableLiveData<SpatialAudio> spatialAudio;
    protected MutableLiveData<float[]> gains2;
    protected MutableLiveData<float[]> gains3;
    protected float[] lastUpdateGains2;
    protected float[] lastUpdateGains3;
    protected MutableLiveData<DeviceMmiConstants> adaptiveAnc;

    protected MutableLiveData<byte[]> leaudioGetBisState;
    protected MutableLiveData<byte[]> leaudioScanSource;
    protected MutableLiveData<byte[]> leaudioSelectSource;
    protected MutableLiveData<byte[]> leaudioStopBis;
    protected MutableLiveData<byte[]> leaudioPlayBis;
    protected MutableLiveData<byte[]> leaudioSetCode;
    protected MutableLiveData<byte[]> leaudioBisReset;
    protected MutableLiveData<DolbyPlayCount> dolbyPlayCount;

    /**
     * These stay null until assigned elsewhere. The listener checks for null before posting, so
     * BLE disconnect and error events are dropped while no LiveData is set.
     */
    protected MutableLiveData<Boolean> isDisconnectBle = null;
    protected MutableLiveData<Boolean> isErrconnectBle = null;


    /**
     * LorvevelLinker HostStateListener class
     */
    private HostStateListener mHostStateListener = new HostStateListener() {
        @Override
        public void onHostConnected() {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method]HostStateListener() [call] onHostConnected()");

            if (mLorvevelLinker != null) {
                mLorvevelLinker.init(mBdAddress);
            }
        }

        @Override
        public void onHostDisconnected() {
            String TAG = "HostStateListener()";
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] " + TAG + " [call] onHostDisconnected()");

            // Periodic execution is stopped first, so no scheduled request runs against the
            // dropped host.
            stopRegularExecution();

            // ModeChanging flag
            boolean isModeChanging = dataStore.isModeChanging();
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] " + TAG + " [call] onHostDisconnected(): isModeChanging was " + isModeChanging);
            // Snapshot of the mode-change flag at the moment of disconnect, kept for later
            // reconnect handling.
            isDisconnectedByModeChanging = isModeChanging;

            // Role-switch and agent-change flags are only updated for TWS headphones. For other
            // types they keep their previous values.
            if(Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
                if (deviceFota != null) {
                    //RoleSwitch flag
                    boolean isRoleSwitch = deviceFota.isDoRoleSwitch();
                    MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] " + TAG + " [call] onHostDisconnected(): isRoleSwitch was " + isRoleSwitch);
                    isDisconnectedByRoleSwitch = isRoleSwitch;
                    // Without a pending role switch, an update or transfer in progress is
                    // cancelled and fotaError is set. This later stops onHostInitialized from
                    // setting isrole.
                    if (!isRoleSwitch) {
                        if (deviceFota.getIsUpdating() || deviceFota.getIsTransfer()) {
                            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] " + TAG + " [call] onHostDisconnected(): isDoRoleSwitch was false, so cleared deviceFotaLorvevel.");
                            deviceFota.cancelFota();
                            fotaError = true;
                        } else {
                        boolean isModeChanging2 = dataStore.isModeChanging();
                        // An LE Audio disconnect is reported to observers only when it is not
                        // caused by a mode change. postValue delivers it on the main thread.
                        if (isLeAudioConnected && !isModeChanging2) {
                            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] " + TAG + " [call] onHostDisconnected(): GATT connect disconnected");
                            if (isDisconnectBle != null) {
                                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] " + TAG + " [call] onHostDisconnected(): isDisconnectBle is not null");
                                isDisconnectBle.postValue(true);
                            }
                        }
                    }
                } else {
                    MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] " + TAG + " [call] onHostDisconnected(): isDoRoleSwitch was true.");
                    }
                } else {
                    // With no FOTA object there is no role switch to wait for.
                    isDisconnectedByRoleSwitch = false;
                }
                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] " + TAG + ": partnerIsExist was "+partnerIsExist);
                // If a partner existed at disconnect, the drop is treated as an agent change.
                isDisconnectedByChangingAgent = partnerIsExist;
            }

            daManager.init(unitVersion,deviceName);
        }

        @Override
        public void onHostWaitingConnectable() {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] HostStateListener() [call] onHostWaitingConnectable()");
        }

        @Override
        public void onHostInitialized() {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] HostStateListener() [call] onHostInitialized()");

            // 残ってるnotification削除
            notificationManager.cancelNotification(Constants.NotificationId.FW_UPDATE_NOTIFICATION_ID.getNotificationId());

            // Both managers are bound to the current host and link parameters, so they are
            // recreated on each init. The old instance is destroyed first so its listener stops
            // receiving events.
            if (mLorvevelLinker != null) {
                if (mMmiMgr != null) {
                    mMmiMgr.destroy();
                    mMmiMgr = null;
                }
                mMmiMgr = new LorvevelMmiMgr(mBdAddress, mGeneralHost, mLinkParam);
                mMmiMgr.addListener(DeviceMmiLorvevel2.TAG, mLorvevelMmiListener);
                mMmiMgr.setMgrStopWhenFail(false);

                if (mPeqMgr != null) {
                    mPeqMgr.destroy();
                    mPeqMgr = null;
                }
                mPeqMgr = new LorvevelPeqMgr(mBdAddress, mGeneralHost, mLorvevelPeqListener, mLinkParam);
                MyLogger.getInstance().debugLog(10, "mBdAddress:" + mBdAddress);
                MyLogger.getInstance().debugLog(10, "mLinkParam_getLinkAddress:" + mLinkParam.getLinkAddress());
            } else {
                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] HostStateListener() [call] onHostConnected(): LorvevelLinker was null, so could not create LorvevelMmiMgr and LorvevelPeqMgr.");
            }

            getTopData();
            createDeviceFota();

            // If createDeviceFota leaves deviceFota null, no transfer is pending. The firmware
            // state is reported as latest, or the voice state as do-transfer, depending on
            // transferType.
            if (deviceFota != null) {
                if(Constants.HeadPhoneType.TWS.equals(headPhoneType) && !fotaError){
                    MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] HostStateListener() deviceFota != null,fotaError is false");
                    // isrole is only ever set true here, never reset.
                    isrole =true;
                }
            } else {
                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] HostStateListener() deviceFota = null");
                if(Constants.TransferType.FIRMWARE.equals(transferType)){
                    setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                } else if (Constants.TransferType.VOICE_LANGUAGE.equals(transferType)
                        || Constants.TransferType.VOICE_TRIGGER.equals(transferType)){
                    setVoiceState(Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.getId());
                }
            }
        }

        @Override
        public void onHostError(int error) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] HostStateListener() [call] onHostError()");
            boolean isModeChanging = dataStore.isModeChanging();
            // This is the same LE Audio and mode-change condition as in onHostDisconnected, but it
            // posts to isErrconnectBle instead.
            if(isLeAudioConnected && !isModeChanging){
                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] HostStateListener() [call] onHostError(): GATT connect disconnected");
                MyLogger.getInstance().debugLog(10, "isErrconnectBle:"+isErrconnectBle);
                if(isErrconnectBle != null){
                    MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] HostStateListener() [call] onHostDisconnected(): isDisconnectBle is not null");
                    isErrconnectBle.postValue(true);
                }
            }
        }
    };

}
