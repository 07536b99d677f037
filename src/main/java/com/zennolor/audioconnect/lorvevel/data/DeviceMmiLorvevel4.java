package com.zennolor.audioconnect.lorvevel.data;

import android.bluetooth.BluetoothAdapter;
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
import java.util.List;
import java.util.Map;
import java.util.UUID;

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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method]HostStateListener() [call] onHostConnected()");

            if (mLorvevelLinker != null) {
                mLorvevelLinker.init(mBdAddress);
            }
        }

        @Override
        public void onHostDisconnected() {
            String TAG = "HostStateListener()";
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] " + TAG + " [call] onHostDisconnected()");

            // Periodic execution is stopped first, so no scheduled request runs against the
            // dropped host.
            stopRegularExecution();

            // ModeChanging flag
            boolean isModeChanging = dataStore.isModeChanging();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] " + TAG + " [call] onHostDisconnected(): isModeChanging was " + isModeChanging);
            // Snapshot of the mode-change flag at the moment of disconnect, kept for later
            // reconnect handling.
            isDisconnectedByModeChanging = isModeChanging;

            // Role-switch and agent-change flags are only updated for TWS headphones. For other
            // types they keep their previous values.
            if(Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
                if (deviceFota != null) {
                    //RoleSwitch flag
                    boolean isRoleSwitch = deviceFota.isDoRoleSwitch();
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] " + TAG + " [call] onHostDisconnected(): isRoleSwitch was " + isRoleSwitch);
                    isDisconnectedByRoleSwitch = isRoleSwitch;
                    // Without a pending role switch, an update or transfer in progress is
                    // cancelled and fotaError is set. This later stops onHostInitialized from
                    // setting isrole.
                    if (!isRoleSwitch) {
                        if (deviceFota.getIsUpdating() || deviceFota.getIsTransfer()) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] " + TAG + " [call] onHostDisconnected(): isDoRoleSwitch was false, so cleared deviceFotaLorvevel.");
                            deviceFota.cancelFota();
                            fotaError = true;
                        } else {
                        boolean isModeChanging2 = dataStore.isModeChanging();
                        // An LE Audio disconnect is reported to observers only when it is not
                        // caused by a mode change. postValue delivers it on the main thread.
                        if (isLeAudioConnected && !isModeChanging2) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] " + TAG + " [call] onHostDisconnected(): GATT connect disconnected");
                            if (isDisconnectBle != null) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] " + TAG + " [call] onHostDisconnected(): isDisconnectBle is not null");
                                isDisconnectBle.postValue(true);
                            }
                        }
                    }
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] " + TAG + " [call] onHostDisconnected(): isDoRoleSwitch was true.");
                    }
                } else {
                    // With no FOTA object there is no role switch to wait for.
                    isDisconnectedByRoleSwitch = false;
                }
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] " + TAG + ": partnerIsExist was "+partnerIsExist);
                // If a partner existed at disconnect, the drop is treated as an agent change.
                isDisconnectedByChangingAgent = partnerIsExist;
            }

            daManager.init(unitVersion,deviceName);
        }

        @Override
        public void onHostWaitingConnectable() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] HostStateListener() [call] onHostWaitingConnectable()");
        }

        @Override
        public void onHostInitialized() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] HostStateListener() [call] onHostInitialized()");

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
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "mBdAddress:" + mBdAddress);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "mLinkParam_getLinkAddress:" + mLinkParam.getLinkAddress());
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] HostStateListener() [call] onHostConnected(): LorvevelLinker was null, so could not create LorvevelMmiMgr and LorvevelPeqMgr.");
            }

            getTopData();
            createDeviceFota();

            // If createDeviceFota leaves deviceFota null, no transfer is pending. The firmware
            // state is reported as latest, or the voice state as do-transfer, depending on
            // transferType.
            if (deviceFota != null) {
                if(Constants.HeadPhoneType.TWS.equals(headPhoneType) && !fotaError){
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] HostStateListener() deviceFota != null,fotaError is false");
                    // isrole is only ever set true here, never reset.
                    isrole =true;
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] HostStateListener() deviceFota = null");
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] HostStateListener() [call] onHostError()");
            boolean isModeChanging = dataStore.isModeChanging();
            // This is the same LE Audio and mode-change condition as in onHostDisconnected, but it
            // posts to isErrconnectBle instead.
            if(isLeAudioConnected && !isModeChanging){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] HostStateListener() [call] onHostError(): GATT connect disconnected");
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isErrconnectBle:"+isErrconnectBle);
                if(isErrconnectBle != null){
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] HostStateListener() [call] onHostDisconnected(): isDisconnectBle is not null");
                    isErrconnectBle.postValue(true);
                }
            }
        }
    };

    /**
     * Every callback writes through postValue, which works from any thread. When several posts
     * land before the main thread runs, observers receive only the last one, and getValue keeps
     * returning the old value until then. Callbacks that only log are there to satisfy the
     * interface.
     */
    private LorvevelMmiListener mLorvevelMmiListener = new LorvevelMmiListener() {

        @Override
        public void OnRespSuccess(String event) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] OnRespSuccess()");

        }

        @Override
        public void onResponseTimeout() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] onResponseTimeout()");

        }

        @Override
        public void onStopped(String event) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] onStopped()");
        }


        @Override
        public void OnFindMeState(byte data) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] OnFindMeState()");
        }

        // Role 0 is the agent and role 1 the partner. Whether a role is the right earbud depends
        // on agentIsRight, so levels that arrive before notifyAgentIsRight are sorted using
        // whatever agentIsRight holds at that moment. Any other role is ignored. The level is
        // masked to 0 to 255: a byte of -1 becomes 255, and 100 stays 100.
        @Override
        public void OnBattery(byte role, byte level) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] OnBattery()");
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] OnBattery(): role was " + role + ", level was " + level);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] OnBattery(): " +
                    "class param argentIsRight was" + agentIsRight);

            // role 0: Agent側
            if (role == DeviceMmiConstants.DEVICE_ROLE_AGENT.getInt()) {
                if (agentIsRight) {
                    batteryRight.postValue(level & 0xFF);

                    duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryRight);
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.BATTERY_RIGHT);
                    daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.BATTERY_RIGHT);

                } else {
                    batteryLeft.postValue(level & 0xFF);

                    duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryLeft);
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.BATTERY_LEFT);
                    daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.BATTERY_LEFT);
                }
             // role 1: Partner側
            } else if (role == DeviceMmiConstants.DEVICE_ROLE_PARTNER.getInt()) {
                if (agentIsRight) {
                    batteryLeft.postValue(level & 0xFF);

                    duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryLeft);
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.BATTERY_LEFT);
                    daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.BATTERY_LEFT);

                } else {
                    batteryRight.postValue(level & 0xFF);

                    duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryRight);
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.BATTERY_RIGHT);
                    daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.BATTERY_RIGHT);
                }
            }
        }

        @Override
        public void OnAncTurnOn(byte data) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] OnAncTurnOn()");

        }

        @Override
        public void OnPassThrough(byte data) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] OnPassThrough()");

        }

        @Override
        public void OnAncTurnOff(byte data) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] OnAncTurnOff()");

        }

        @Override
        public void notifyLeakageDetectionStatus( byte detectionStatus, byte result,
                                                  byte[] value, AgentPartnerEnum agentPartnerEnum ) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyLeakageDetectionStatus()");
        }

        @Override
        public void onGameModeStateChanged(boolean state) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] OnGameModeStateChanged()");
        }

        @Override
        public void onAudioPathChanged(byte path) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] onAudioPathChanged()");
        }

        // agentIsRight is updated on every call. The address and firmware-state setup below runs
        // only until the top-screen data is complete.
        @Override
        public void notifyAgentIsRight(boolean isRight) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyAgentIsRight()");
            agentIsRight = isRight;

            // Top画面用のデータ取得が完了していない場合のみ後続の処理を行う。
            if (!daManager.isTopDataAcquired()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " isTopDataAcquired: false");

                // ########## edrAddressを設定する ##########
                // LE Audio接続の場合
                if (isLeAudioConnected) {
                    // ペアとなるデバイスのアドレスを取得する。
                    String leAudio_mBdAddress = DeviceManager.getInstance().getPairBluetoothDevice(mBdAddress).getAddress();
                    // With LE Audio, edrAddress takes the pair address when the agent is right and
                    // mBdAddress when it is left. setPairBdAddress receives the same two addresses
                    // in the same order, so its first argument is always edrAddress.
                    if (agentIsRight) {
                        edrAddress = leAudio_mBdAddress;
                        dataStore.setPairBdAddress(edrAddress, mBdAddress);
                    } else {
                        edrAddress = mBdAddress;
                        dataStore.setPairBdAddress(edrAddress, leAudio_mBdAddress);
                    }
                // LE Audio接続でない場合
                } else {
                    edrAddress = mBdAddress;
                }

                // The firmware state is looked up by edrAddress, so this must follow the address
                // selection above.
                fwState.postValue(dataStore.getFirmwareState(edrAddress));

                daManager.setAgentChannelAcquired();
                checkAcquiredTopData();
            }
        }

        // OVH headphones always count as having a partner, whatever isExisting says. For TWS, a
        // report that arrives before the top-screen data is complete records the initial state.
        // Later reports react to the partner appearing or disappearing. updateWidget runs at the
        // end of every path except the early return below.
        @Override
        public void notifyPartnerIsExisting(boolean isExisting ) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyPartnerIsExisting()");

            // OVHの場合
            if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: OVH.");

                // isExisting is not consulted for OVH. The partner flag is forced to true.
                partnerIsExist = true;

                if (!daManager.isTopDataAcquired()) {
                    daManager.setPartnerExistenceAcquired();
                    checkAcquiredTopData();
                }
            // TWSの場合
            } else{
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: TWS.");

                // マルチポイント3台設定でFOTA転送開始直後の場合は処理しない。
                if (deviceFota.getIsTransfer()
                        && multiPointSetting.getValue() != null
                        && multiPointSetting.getValue().intValue() == DeviceMmiConstants.MULTI_POINT_TRIPLE.getInt()
                        && deviceFota.getTransferProgress() != null && deviceFota.getTransferProgress().getValue() != null
                        && deviceFota.getTransferProgress().getValue() == 0) {
                    // All five conditions must hold for this return. A null multipoint setting,
                    // transfer progress or progress value lets processing continue. The return
                    // also skips the location request and the widget update.
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                            "\"proccessing terminated due to momentary power failure\" by 3 multipoint units.");
                    return;
                }

                if (!daManager.isTopDataAcquired()) {
                    // partnerが存在しない側のfwVersionを"00.00"、batteryを-1にする。
                    if (!isExisting) {
                        // The side opposite the agent is the partner. The version "00.00" and
                        // battery -1 mark that side as absent. OnBattery only posts 0 to 255, so
                        // -1 cannot collide with a real level.
                        if (agentIsRight) {
                            fwLeftVersion = "00.00";
                            batteryLeft.postValue(-1);
                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                    "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsLeft.");
                            fwRightVersion = "00.00";
                            batteryRight.postValue(-1);
                        }
                    }

                    GPSManager.getInstance().requestGetLocationOnce();

                    // Stored before the acquisition is marked and checked, so checkAcquiredTopData
                    // runs with the new value in place.
                    partnerIsExist = isExisting;

                    daManager.setPartnerExistenceAcquired();
                    checkAcquiredTopData();

                } else {
                    // partnerが存在しない状態から存在する状態に変わった場合
                    if (!partnerIsExist && isExisting) {
                        // Only the absent-to-present change re-reads partner data. The battery
                        // request uses role 1, which OnBattery files under the partner side.
                        // partnerIsExist is updated at the end of this branch, after all requests
                        // are issued.
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                "partner not existing changed to partner existing.");

                        // fwバージョンの取得
                        mMmiMgr.getFwVersion(AgentPartnerEnum.PARTNER);
                        // cradleのバッテリーの取得
                        mMmiMgr.getCradleBattery();
                        // partnerのバッテリの取得
                        mMmiMgr.getBattery((byte) DeviceMmiConstants.DEVICE_ROLE_PARTNER.getInt());

                        // partner側のデータを再取得する。
                        daManager.setPartnerExistsResetAcquiredData(agentIsRight, false);
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                "agentIsRight : " + agentIsRight);
                        boolean isKeyCustomizeSettingAvailable = isKeyCustomizeSettingAvailable();
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                "isKeyCustomizeSettingAvailable : " + isKeyCustomizeSettingAvailable);
                        // The partner is the left earbud when the agent is right and the right
                        // earbud otherwise, and both branches make the same requests for that
                        // side. The keymap is requested only when key customisation is available.
                        // The trigger language is requested only when hasVoiceTrigger was set from
                        // the model ID.
                        if (agentIsRight) {
                            if (isKeyCustomizeSettingAvailable) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                        "requested left getKeyMap.");
                                mMmiMgr.getKeymap((byte) DeviceMmiConstants.DEVICE_LEFT.getInt());
                            }
                            // Voice Prompt
                            initializeVoiceLanguage(DeviceMmiConstants.DEVICE_LEFT);
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                    "requested left getLangRev.");
                            mMmiMgr.getLangRev((byte) DeviceMmiConstants.DEVICE_LEFT.getInt());

                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                    "hasVoiceTrigger : " + hasVoiceTrigger);
                            if (hasVoiceTrigger) {
                                initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                        "requested left getVTriggerLangRev.");
                                mMmiMgr.getVTriggerLangRev((byte) DeviceMmiConstants.DEVICE_LEFT.getInt());
                            }

                            // DemoMode
                            getDemoModeLib(DeviceMmiConstants.DEVICE_LEFT.getInt());

                            // UsageTime
                            getUsageTimeToLib(DeviceMmiConstants.DEVICE_LEFT);

                            // Charge Error
                            if (hasChargeError()) {
                                // Cleared so that the next OnGetChargeError calls
                                // confirmLorvevelFwVersion again with the refreshed counts.
                                isConfirmChargeErrorPush = false;
                                getChargeErrorToLib(DeviceMmiConstants.DEVICE_LEFT);
                            }
                        } else {
                            if (isKeyCustomizeSettingAvailable) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                        "requested right getKeyMap.");
                                mMmiMgr.getKeymap((byte) DeviceMmiConstants.DEVICE_RIGHT.getInt());
                            }
                            // Voice Prompt
                            initializeVoiceLanguage(DeviceMmiConstants.DEVICE_RIGHT);
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                    "requested right getLangRev.");
                            mMmiMgr.getLangRev((byte) DeviceMmiConstants.DEVICE_RIGHT.getInt());

                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                    "hasVoiceTrigger : " + hasVoiceTrigger);
                            if (hasVoiceTrigger) {
                                initializeVoiceTrigger(DeviceMmiConstants.DEVICE_RIGHT);
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                        "requested right getVTriggerLangRev.");
                                mMmiMgr.getVTriggerLangRev((byte) DeviceMmiConstants.DEVICE_RIGHT.getInt());
                            }

                            getDemoModeLib(DeviceMmiConstants.DEVICE_RIGHT.getInt());

                            getUsageTimeToLib(DeviceMmiConstants.DEVICE_RIGHT);

                            if (hasChargeError()) {
                                // Charge Error
                                isConfirmChargeErrorPush = false;
                                getChargeErrorToLib(DeviceMmiConstants.DEVICE_RIGHT);
                            }
                        }

                        partnerIsExist = isExisting;

                    // partnerが存在する状態から存在しない状態に変わった場合、またはLE Audio接続でなくpartnerが存在しない場合
                    } else if ( (!isLeAudioConnected && !isExisting) || (isLeAudioConnected && partnerIsExist && !isExisting) ) {

                        // Without LE Audio, every absent report clears the partner, even a
                        // repeated one. With LE Audio, only a present-to-absent change does. An
                        // absent report while the partner is already absent changes nothing here.
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                "partner only existed.");

                        // Set first, so the partner is already marked as gone for everything
                        // called below.
                        partnerIsExist = isExisting;

                        if (agentIsRight) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                    "agentIsRight.");
                            fwLeftVersion = "00.00";
                            batteryLeft.postValue(-1);
                            // Posting null rather than DEMO_MODE_OFF leaves the absent side with
                            // no demo-mode value at all.
                            demoModeLeft.postValue(null);

                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                    "agentIsLeft.");
                            fwRightVersion = "00.00";
                            batteryRight.postValue(-1);
                            demoModeRight.postValue(null);
                        }

                        // The acquisition set is adjusted only while collection is still running.
                        // Once everything has been acquired it is left alone.
                        if (!daManager.getAllDataAcquired().getValue()) {
                            daManager.setPartnerNotExistsAcquiredData(agentIsRight);
                        }

                        // A lost partner aborts a running transfer unless a role switch is in
                        // progress. cancelFota comes before failureFota, so the transfer is
                        // stopped before the failure is reported.
                        if (deviceFota != null && !deviceFota.isDoRoleSwitch()) {
                            // FOTAを中断する。
                            if(deviceFota.getIsTransfer()) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                        "call DeviceFotaLorvevel.failureFota for stopping fota.");
                                deviceFota.cancelFota();
                                deviceFota.failureFota("agent or partner was lost.");
                            }
                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                    "deviceFotaLorvevel was null or isDoRoleSwitch was true.");
                        }

                        // Any running wearing test is ended as if the device had sent the stop
                        // indication.
                        if (stopWearingTestListener != null) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                    "stopWearingTestListener was not null, stop wearing test.");
                            stopWearingTestListener.OnIndication();
                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                    "stopWearingTestListener was null.");
                        }

                        // The firmware check is repeated with the partner gone. fwVersion and
                        // modelId are read at this moment, and either may still be null.
                        DeviceManager.getInstance().confirmLorvevelFwVersion(mBdAddress,
                                fwVersion.getValue(), false, modelId.getValue(), false);
                    }

                    // Runs for every TWS report once the top-screen data is complete, whichever
                    // transition branch was taken, including neither.
                    GPSManager.getInstance().requestGetLocationOnce();
                }
            }

            DeviceManager.getInstance().updateWidget(false);
        }

        // VP
        @Override
        public void notifyQueryVpLanguage(List<String> vpLanguageList) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyQueryVpLanguage()");
        }

        // VP
        @Override
        public void notifyGetVpIndex(byte index) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyGetVpIndex()");
        }

        // VP
        @Override
        public void notifySetVpIndex(boolean success) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifySetVpIndex()");
        }

        @Override
        public void notifyAncStatus(byte status, short gain) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyAncStatus()");
        }

        @Override
        public void notifyGameModeState(byte state) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyGameModeState()");
        }

         @Override
        public void notifyGetPassThruGain(short gain) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyGetPassThruGain()");
        }

        @Override
        public void notifySetAncPassThruGain(short gain) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifySetAncPassThruGain()");
        }

        @Override
        public void notifyGetVaIndex(byte partnerOrAgent, boolean isRelay, byte index) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyGetVaIndex()");
        }

        @Override
        public void notifySetVaIndex(byte partnerOrAgent, boolean success) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifySetVaIndex()");
        }

        @Override
        public void notifyGetKeyMap(byte partnerOrAgent, boolean isRelay, List<LorvevelGestureInfo> infoList) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyGetKeyMap()");
        }

        @Override
        public void notifySetKeyMap(byte partnerOrAgent, boolean success) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifySetKeyMap()");
        }

        @Override
        public void notifyReloadNv(byte partnerOrAgent, boolean isSuccess) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyReloadNv()");
        }

        @Override
        public void notifySetAudioPath(byte status) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifySetAudioPath()");
        }

        @Override
        public void notifyGetAntennaInfo(byte partnerOrAgent, AntennaInfo antennaInfo) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyGetAntennaInfo()");
        }

        @Override
        public void notifyFwInfo(byte partnerOrAgent, String agentFwInfo, String partnerFwInfo) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyFwInfo()");
        }

        @Override
        public void notifyFwVersion(byte partnerOrAgent, String version) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyFwVersion()");

            if (fwVersionGetListener != null) {
                fwVersionGetListener.fwGet(version, partnerOrAgent);
            }
        }

        @Override
        public void notifySdkVersion(String version) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifySdkVersion()");
        }

        @Override
        public void notifyDeviceName(byte partnerOrAgent, boolean rhoRole, boolean isPartnerExist, String deviceName) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyDeviceName()");
        }

        @Override
        public void notifySetDeviceName(byte partnerOrAgent, boolean isSuccess) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifySetDeviceName()");
        }

        @Override
        public void notifyDeviceAddr(byte partnerOrAgent, boolean rhoRole, String deviceAddr) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyDeviceAddr()");
        }

        @Override
        public void notifyReadAncNv(byte[] data) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyReadAncNv()");
        }

        @Override
        public void notifyUpdateDeviceStatus(int event, int status) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyUpdateDeviceStatus()");
        }

        @Override
        public void notifyIrOnOff(byte irState) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyIrOnOff()");
        }

        @Override
        public void notifyTouchOnOff(byte touchState) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyTouchOnOff()");
        }

        @Override
        public void notifyCustomResp(byte[] data) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyCustomResp()");
        }

        @Override
        public void notifyRhoDone(boolean success, int error) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyRhoDone()");
        }

        @Override
        public void notifyA2dpInfo(A2dpInfo info) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyA2dpInfo()");

        }

        @Override
        public void notifyFieldTrialRelatedNV(byte partnerOrAgent, FieldTrialRelatedNV nvInfo) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyFieldTrialRelatedNV()");

        }

        // Bytes 0 and 1 hold the model ID little-endian: bytes 0x34 and 0x12 give 0x34 + (0x12 <<
        // 8) = 0x1234. Any ID outside the four listed models becomes MODEL_NAME_UNSET. Byte 2 is
        // not read. Bytes 3, 4 and 5 are optional capability bytes, each applied only when the
        // array is long enough. When a byte is absent, its setters are not called.
        @Override
        public void OnGetModelId(byte[] modelId) {
            // 先頭2byteをリトルエンディアンでModelIDとして扱う。
            int getModelId = ((modelId[0] & 0xFF)) + ((modelId[1] & 0xFF) << 8);

            DeviceMmiConstants modelName;
            if (getModelId == DeviceMmiConstants.MODEL_NAME_EAH_AZ100.getInt()) {
                modelName = DeviceMmiConstants.MODEL_NAME_EAH_AZ100;
            } else if (getModelId == DeviceMmiConstants.MODEL_NAME_EAH_AZ100E.getInt()) {
                modelName = DeviceMmiConstants.MODEL_NAME_EAH_AZ100E;
            } else if (getModelId == DeviceMmiConstants.MODEL_NAME_EAH_AZ100G.getInt()) {
                modelName = DeviceMmiConstants.MODEL_NAME_EAH_AZ100G;
            } else if (getModelId == DeviceMmiConstants.MODEL_NAME_EAH_AZ100P.getInt()) {
                modelName = DeviceMmiConstants.MODEL_NAME_EAH_AZ100P;
            } else{
                modelName = DeviceMmiConstants.MODEL_NAME_UNSET;
            }

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "DeviceMmiLorvevel4 OnGetModelId: getModelId was " + modelName.getInt());

            // voice triggerに対応したモデルか否か確認
            hasVoiceTrigger = Constants.hasVoiceTrigger(modelName);

            // Byte 3 needs a length of at least 4, and bytes 4 and 5 need lengths 5 and 6. A
            // 5-byte array therefore sets the first two capability groups but not the safe max
            // volume.
            if (3 < modelId.length) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "DeviceMmiLorvevel4 OnGetModelId: Set Capability 1. length = " + modelId.length);
                setLedFlashSettingAvailable(modelId[3]);
                setKeyEnableSettingAvailable(modelId[3]);
                setOutsideToggleSettingAvailable(modelId[3]);
                setKeyCustomizeSettingAvailable(modelId[3]);
                setKeyCustomizeSettingTalkingOutsideCtrlAvailable(modelId[3]);
                setMusicVideoBufferSettingAvailable(modelId[3]);

                if (4 < modelId.length) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "DeviceMmiLorvevel4 OnGetModelId: Set Capability 2. length = " + modelId.length);
                    setCoexistLDACandMultiAvailable(modelId[4]);
                    setKeyCustomizeOvhPhoneSettingAvailable(modelId[4]);
                    setHasAncCustomize(modelId[4]);
                    setHasWearingTest(modelId[4]);
                    setHaschargeError(modelId[4]);
                    setHasAdditionalConnectedVP(modelId[4]);
                    setHasMultiPointBehavior(modelId[4]);
                    setHasLeAudio(modelId[4]);

                    if (5 < modelId.length) {
                        setHasSafeMaxVolAvailable(modelId[5]);
                    }
                 }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "DeviceMmiLorvevel4 OnGetModelId: getModelId count was under 4, so did not analyze.");
            }

            // Posted only after the capability setters have run, so the new model and its
            // capabilities are in place before setModelIdAcquired and checkAcquiredTopData run.
            DeviceMmiLorvevel4.this.modelId.postValue(modelName);
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.ModelName);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.MODEL_ID);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.MODEL_ID);
            daManager.setModelIdAcquired();
            checkAcquiredTopData();

            // Every codec on the phone is scanned and encoders are skipped. A single decoder that
            // lists AC-4 or E-AC-3 is enough to switch the result to TRUE, and there is no early
            // exit. The result is sent to the device on every model ID reply, including FALSE.
            DeviceMmiConstants spatialAudioDolby =
                    DeviceMmiConstants.SPATIAL_AUDIO_DOLBY_DEVICE_FALSE;

            // 端末がDolbyのデコーダを持っていればTRUEに上書きする。
            for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

                // エンコーダは省く
                if (codecInfo.isEncoder()) continue;

                for (String type : codecInfo.getSupportedTypes()) {
                    if (type.equals("audio/ac4") || type.equals("audio/eac3")) {
                        spatialAudioDolby = DeviceMmiConstants.SPATIAL_AUDIO_DOLBY_DEVICE_TRUE;
                    }
                }
            }

            // getStatusToLib comes after the model is known, so OnGetStatus can fill in agent,
            // side and broadcast status.
            setDolbyDeviceToLib(spatialAudioDolby);
            getStatusToLib();

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 OnGetModelId: isDisconnetedByModeChanging was " + isDisconnectedByModeChanging);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 OnGetModelId: isDisconnectedByRoleSwitch was " + isDisconnectedByRoleSwitch);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 OnGetModelId: isDisconnectedByChangingAgent was " + isDisconnectedByChangingAgent);
            // The three reason flags are read here only after checkAcquiredTopData,
            // setDolbyDeviceToLib and getStatusToLib have run, and cleared after this check.
            // The notification and location updates start only for a recognised model.
            if (!isDisconnectedByModeChanging && !isDisconnectedByRoleSwitch && !isDisconnectedByChangingAgent &&
                    modelName != DeviceMmiConstants.MODEL_NAME_UNSET) {
                DeviceManager.getInstance().changeDispServiceNotification(
                        true, mBdAddress, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mBdAddress).getName(), modelName);
                // OVHの場合は位置情報の更新を停止する。
                if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
                    GPSManager.getInstance().stopLocationUpdate();
                } else {
                    GPSManager.getInstance().startLocationUpdates();
                }
            }
            // ModelId取得の際に切断理由のフラグをリセットする。
            isDisconnectedByModeChanging = false;
            isDisconnectedByRoleSwitch = false;
            isDisconnectedByChangingAgent = false;

            // A failed checksum for the model's firmware is only logged, and connection setup
            // carries on.
            if (!DeviceFotaConstants.checkSum(modelName)) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 OnGetModelId: binary file check NG");
            }
        }

        // A byte matching none of the listed colours stays MODEL_COLOR_UNSET.
        @Override
        public void OnGetColor(byte color) {
            DeviceMmiConstants getColor = DeviceMmiConstants.MODEL_COLOR_UNSET;
            if (color == DeviceMmiConstants.MODEL_COLOR_A_BULE.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_A_BULE;

            } else if (color == DeviceMmiConstants.MODEL_COLOR_D_ORANGE.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_D_ORANGE;

            } else if (color == DeviceMmiConstants.MODEL_COLOR_G_GREEN.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_G_GREEN;

            } else if (color == DeviceMmiConstants.MODEL_COLOR_H_GRAY.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_H_GRAY;

            } else if (color == DeviceMmiConstants.MODEL_COLOR_K_BLACK.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_K_BLACK;

            } else if (color == DeviceMmiConstants.MODEL_COLOR_N_GOLD.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_N_GOLD;

            } else if (color == DeviceMmiConstants.MODEL_COLOR_P_PINK.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_P_PINK;

            } else if (color == DeviceMmiConstants.MODEL_COLOR_R_RED.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_R_RED;

            } else if (color == DeviceMmiConstants.MODEL_COLOR_S_SILVER.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_S_SILVER;

            } else if (color == DeviceMmiConstants.MODEL_COLOR_T_BROWN.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_T_BROWN;

            } else if (color == DeviceMmiConstants.MODEL_COLOR_V_VIOLET.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_V_VIOLET;

            } else if (color == DeviceMmiConstants.MODEL_COLOR_W_WHITE.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_W_WHITE;

            } else if (color == DeviceMmiConstants.MODEL_COLOR_Y_YELLOW.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_Y_YELLOW;

            } else if (color == DeviceMmiConstants.MODEL_COLOR_Z_OTHER.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_Z_OTHER;

            }
            DeviceMmiLorvevel4.this.color.postValue(getColor);

            Constants.DeviceColor deviceColor = Constants.getColor(getColor);

            // The colour is written only when it differs from the stored one, so repeated reads of
            // the same colour cause no write.
            if (dataStore.getColor(mBdAddress) != deviceColor) {
                DeviceManager.getInstance().setDeviceColor(mBdAddress, deviceColor);
            }
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.DEVICE_COLOR);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.DEVICE_COLOR);
        }

        // The status byte is ignored, and the colour is read back whether or not the write
        // succeeded.
        @Override
        public void OnSetColor(byte status) {

            mMmiMgr.getColor();
        }

        @Override
        public void OnGetLang(byte lang) {

            // Any byte other than the four listed languages is treated as English.
            DeviceMmiConstants getLang = DeviceMmiConstants.LANGUAGE_ENGLISH;
            if (lang == DeviceMmiConstants.LANGUAGE_JAPANEASE.getInt()) {
                getLang = DeviceMmiConstants.LANGUAGE_JAPANEASE;
            } else if (lang == DeviceMmiConstants.LANGUAGE_DEUTSCH.getInt()) {
                getLang = DeviceMmiConstants.LANGUAGE_DEUTSCH;
            } else if (lang == DeviceMmiConstants.LANGUAGE_FRANCIS.getInt()) {
                getLang = DeviceMmiConstants.LANGUAGE_FRANCIS;
            } else if (lang == DeviceMmiConstants.LANGUAGE_FRANICIS_CANADIAN.getInt()) {
                getLang = DeviceMmiConstants.LANGUAGE_FRANICIS_CANADIAN;
            }

            VoiceLanguage voiceLanguage = new VoiceLanguage();
            VoiceLanguage.VoiceLanguageData voiceLanguageData = voiceLanguage.createVoiceLanguageData();
            voiceLanguageData.setLanguage(getLang);
            // Left and right share one data object here.
            voiceLanguage.setLeft(voiceLanguageData);
            voiceLanguage.setRight(voiceLanguageData);
            DeviceMmiLorvevel4.this.lang.postValue(voiceLanguage);

            // Marks the upload item only. No daManager acquisition is recorded for this reply.
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.Language);
        }

        // The status byte is ignored, and the language is read back either way.
        @Override
        public void OnSetLang(byte status) {

            mMmiMgr.getLang();
        }

        @Override
        public void OnGetAutoPowerOff(byte mode, byte sec) {

            // Without an existing AutoPowerOff value the reply is dropped, and neither upload nor
            // acquisition is marked.
            AutoPowerOff autoPowerOffValue = autoPwrOff.getValue();
            if(autoPowerOffValue == null){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel4 [Method] mMmiClientAppListener [call] OnGetAutoPowerOff: AutoPowerOff is null");
                return ;
            }

            // A mode other than AUTO_PWR_OFF_MODE_ON reads as off. A time byte matching none of
            // the 10MiNUTES, 30MiNUTES or 60MiNUTES constants becomes AUTO_PWR_OFF_5MiNUTES.
            DeviceMmiConstants getAutoPwrOffMode = DeviceMmiConstants.AUTO_PWR_OFF_MODE_OFF;
            DeviceMmiConstants getAutoPwrOffOffTime = DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES;

            if (mode == DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON.getInt()) {
                getAutoPwrOffMode = DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON;
            }
            if (sec == DeviceMmiConstants.AUTO_PWR_OFF_10MiNUTES.getInt()) {
                getAutoPwrOffOffTime = DeviceMmiConstants.AUTO_PWR_OFF_10MiNUTES;
            } else if (sec == DeviceMmiConstants.AUTO_PWR_OFF_30MiNUTES.getInt()) {
                getAutoPwrOffOffTime = DeviceMmiConstants.AUTO_PWR_OFF_30MiNUTES;
            } else if (sec == DeviceMmiConstants.AUTO_PWR_OFF_60MiNUTES.getInt()) {
                getAutoPwrOffOffTime = DeviceMmiConstants.AUTO_PWR_OFF_60MiNUTES;
            }

            // The existing object is changed in place and posted again, so observers receive the
            // instance they already hold.
            autoPowerOffValue.setAll(getAutoPwrOffMode, getAutoPwrOffOffTime);
            autoPwrOff.postValue(autoPowerOffValue);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.AutoPowerOff);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.AUTO_POWER_OFF);
        }

        // The status byte is ignored, and the setting is read back either way.
        @Override
        public void OnSetAutoPowerOff(byte status) {

            mMmiMgr.getAutoPwrOff();
        }

        @Override
        public void OnGetAmbientMode(byte mode, byte ambientForMusic) {

            AmbientModeSetting ambientModeValue = ambientModeSetting.getValue();

            // Unknown bytes fall back to AMBIENT_MODE_TRANSPARENT and AMBIENT_FOR_MUSIC_MODE_PLAY.
            DeviceMmiConstants getAmbientMode = DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT;
            if (mode == DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT.getInt()) {
                getAmbientMode = DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT;
            } else if (mode == DeviceMmiConstants.AMBIENT_MODE_ATTENTION.getInt()) {
                getAmbientMode = DeviceMmiConstants.AMBIENT_MODE_ATTENTION;
            }
            DeviceMmiConstants getAmbientbForMusic = DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_PLAY;
            if (ambientForMusic == DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_PLAY.getInt()) {
                getAmbientbForMusic = DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_PLAY;
            } else if (ambientForMusic == DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_STOP.getInt()) {
                getAmbientbForMusic = DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_STOP;
            }

            // The current object is changed in place and posted again.
            ambientModeValue.setAll(getAmbientMode, getAmbientbForMusic);
            ambientModeSetting.postValue(ambientModeValue);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.AMBIENT_MODE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.AMBIENT_MODE);
        }

        // The status byte is ignored, and the ambient mode is read back either way.
        @Override
        public void OnSetAmbientMode(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel4 [Method] mMmiClientAppListener [call] OnSetAmbientMode");
            mMmiMgr.getAmbientMode();
        }

        @Override
        public void OnGetAssistant(byte assistant) {

            // Only ASSISTANT_DISABLE is compared as an unsigned byte, so it still matches when its
            // constant exceeds 127. The first constant is compared as a signed byte. Anything else
            // becomes ASSISTANT_UNSET.
            DeviceMmiConstants getAssistant = DeviceMmiConstants.ASSISTANT_UNSET;
            if (assistant == DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA.getInt()) {
                getAssistant = DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA;
            } else if ((assistant & 0xFF) == DeviceMmiConstants.ASSISTANT_DISABLE.getInt()) {
                getAssistant = DeviceMmiConstants.ASSISTANT_DISABLE;
            }
            DeviceMmiLorvevel4.this.assistant.postValue(getAssistant);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.VoiceAssistant);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.VOICE_ASSISTANT);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.VOICE_ASSISTANT);
        }

        @Override
        public void OnSetAssistant(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel4 [Method] mMmiClientAppListener [call] OnSetAssistant");
            mMmiMgr.getAssistant();
        }

        @Override
        public void OnGetOutsideCtrl(byte mode, byte noiseCancelingLevel, byte ambientLevel) {

            // Without a current OutsideCtrl value the reply is dropped, and neither upload nor
            // acquisition is marked.
            OutsideCtrl outsideCtrlValue = outsideCtrl.getValue();

            if(outsideCtrlValue == null){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel4 [Method] mMmiClientAppListener [call] OnGetOutsideCtrl: outside is null");
                return ;
            }

            // Both levels are stored unsigned, so a byte of -56 becomes 200. A mode matching none
            // of the three constants keeps the old values, yet the object is still posted and
            // marked acquired.
            if (mode == DeviceMmiConstants.OUTSIDE_CTRL_UNSET.getInt()) {
                outsideCtrlValue.setAll(DeviceMmiConstants.OUTSIDE_CTRL_UNSET, noiseCancelingLevel & 0xFF, ambientLevel & 0xFF);
            } else if (mode == DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING.getInt()) {
                outsideCtrlValue.setAll(DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING, noiseCancelingLevel & 0xFF, ambientLevel & 0xFF);
            } else if (mode == DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT.getInt()) {
                outsideCtrlValue.setAll(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT, noiseCancelingLevel & 0xFF, ambientLevel & 0xFF);
            }
            outsideCtrl.postValue(outsideCtrlValue);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.NoiseCancellingLevel);
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.AmbientSoundLevel);
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.SoundMode);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.OUTSIDE_CONTROL);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.OUTSIDE_CONTROL);
        }

        // The status byte is ignored, and outside control is read back either way.
        @Override
        public void OnSetOutsideCtrl(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel4 [Method] mMmiClientAppListener [call] OnSetOutsideCtrl");
            mMmiMgr.getOutsideCtrl();
        }

        @Override
        public void OnGetA2DPOption(byte type) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel4 [Method] mMmiClientAppListener [call] OnGetA2DPOption");
            DeviceMmiConstants value  = parseByteToA2DPOptionCodec(type);
            a2dpOptionCodec.postValue(value);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.ConnectionMode);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.CONNECTION_MODE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.CONNECTION_MODE);

        }

        // The status byte is ignored, and the A2DP option is read back either way.
        @Override
        public void OnSetA2DPOption(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel4 [Method] mMmiClientAppListener [call] OnSetA2DPOption");

            mMmiMgr.getA2DP();
        }

        @Override
        public void OnCodecInfo(byte codecType, byte samplingRate, byte channelMode, byte[] bitRate, byte lossLessInfo) {

            // Kept as the raw signed byte, with no mapping.
            DeviceMmiLorvevel4.this.samplingRate = samplingRate;
            int parsedBitRate = bitrateByteToInt(bitRate);

            int parsedCodecMode = DeviceMmiConstants.A2DP_CODEC_MODE_NO_CONNECTION.getInt(); // set default
            if (codecType == DeviceMmiConstants.CODEC_TYPE_SBC.getInt()) {
                // For SBC, only a bitrate of exactly 328000 counts as the high-rate mode. Any
                // other SBC bitrate, such as 229000, is low-rate. Codecs other than SBC and AAC
                // stay at A2DP_CODEC_MODE_NO_CONNECTION.
                parsedCodecMode = parsedBitRate == 328000 ? DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY_HIGH_RATE_SBC.getInt() :
                        DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY_LOW_RATE_SBC.getInt();
            } else if (codecType == DeviceMmiConstants.CODEC_TYPE_AAC.getInt()) {
                parsedCodecMode = DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY_AAC.getInt();
            }

            // The cast sign-extends the codec byte, so values from 0x80 upward arrive as negative
            // ints.
            audioCodecInfo.postValue((int)codecType);
            codecInfo.postValue(parsedCodecMode);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.CODEC_INFO);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.CODEC_INFO);
        }


        @Override
        public void OnFindMeAlarm(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel4 [method] onFindMeAlarm [status]"+status);
        }

        @Override
        public void OnFixOutsideCtrl(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]fixOutsidectrl() [propriety] success");
        }

        // The value is only logged. Nothing is posted or marked acquired.
        @Override
        public void OnGetLedFlash(byte ledFlash) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetLedFlash() [ledFlash]"+ledFlash);
        }

        @Override
        public void OnSetLedFlash(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetLedFlash() [status]"+status);
            mMmiMgr.getLedFlash();
        }

        // Stored as the raw signed byte without validation. Only the full acquisition set is
        // marked.
        @Override
        public void OnGetOutsideToggle(byte outsideToggle) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetOutsideToggle() [outsideToggle]"+outsideToggle);
            outsideToggleSetting.postValue((int)outsideToggle);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.OUTSIDE_TOGGLE);
        }

        @Override
        public void OnSetOutsideToggle(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnSetOutsideToggle() [status]"+status);
            mMmiMgr.getOutsideToggle();
        }

        @Override
        public void OnGetKeyEnable(byte keyEnable) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetKeyEnable() [enable]"+keyEnable);
            // An unknown byte is logged at level 40 and stored as KEY_ENABLE_ON.
            int parsedKeyEnable = DeviceMmiConstants.KEY_ENABLE_ON.getInt();

            if (keyEnable == DeviceMmiConstants.KEY_ENABLE_ON.getInt()) {
                parsedKeyEnable = DeviceMmiConstants.KEY_ENABLE_ON.getInt();
            } else if (keyEnable == DeviceMmiConstants.KEY_ENABLE_OFF.getInt()) {
                parsedKeyEnable = DeviceMmiConstants.KEY_ENABLE_OFF.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"[class] DeviceMmiLorvevel4 [method]OnGetKeyEnable(): argument was inValid.");
            }
            keyEnableSetting.postValue(parsedKeyEnable);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.KEY_ENABLE_SETTING);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.KEY_ENABLE_SETTING);
        }

        @Override
        public void OnSetKeyEnable(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnSetKeyEnable() [status]"+status);
            mMmiMgr.getKeyEnable();
        }

        // A failed status sets the error flag and does nothing else. A successful reply with all
        // three keymaps null changes nothing, not even the error flag. leftOrRight goes through
        // getByteToInt before it is compared, unlike the other side checks in this listener.
        @Override
        public void OnGetKeymap(byte status, int raceType, byte leftOrRight, byte keyMapHandlerIndex, Keymap musicKeyMap, Keymap callKeyMap, Keymap talkingKeyMap) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetKeymap()");
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetKeymap() [raceType]:"+raceType);
            int parsedLeftOrRight = getByteToInt(leftOrRight);
            if(DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                isGetKeyMapError.postValue(true);
            } else if(musicKeyMap != null || callKeyMap != null || talkingKeyMap != null) {

                // ライブラリのKeymapをアプリ側のKeymapにコピーする。
                com.lorvevel.android.lib.util.Keymap musicFeatures = new com.lorvevel.android.lib.util.Keymap();
                com.lorvevel.android.lib.util.Keymap incomingCall = new com.lorvevel.android.lib.util.Keymap();
                com.lorvevel.android.lib.util.Keymap talking = new com.lorvevel.android.lib.util.Keymap();
                // copyFields is called for all three maps even when only some of them are
                // non-null. Each destination starts as a new Keymap.
                CommonUtil.copyFields(musicKeyMap, musicFeatures);
                CommonUtil.copyFields(callKeyMap, incomingCall);
                CommonUtil.copyFields(talkingKeyMap, talking);

                if (DeviceMmiConstants.DEVICE_LEFT.getInt() == parsedLeftOrRight) {
                    isSetKeyMapLeft.postValue(true);
                    musicFeaturesLeft.postValue(musicFeatures);
                    incomingCallLeft.postValue(incomingCall);
                    talkingLeft.postValue(talking);

                    daManager.setKeyMapLeft();
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.KEY_MAP_LEFT);
                } else if (DeviceMmiConstants.DEVICE_RIGHT.getInt() == parsedLeftOrRight) {
                    isSetKeyMapRight.postValue(true);
                    musicFeaturesRight.postValue(musicFeatures);
                    incomingCallRight.postValue(incomingCall);
                    talkingRight.postValue(talking);

                    daManager.setKeyMapRight();
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.KEY_MAP_RIGHT);
                }
                // The error flag is cleared even when the side matched neither left nor right and
                // nothing was stored.
                isGetKeyMapError.postValue(false);
            }
        }

        @Override
        public void OnSetKeymap(byte status, int raceType, byte leftOrRight) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnSetKeymap() [status]:"+status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnSetKeymap() [raceType]:"+raceType);
            if(DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                isGetKeyMapError.postValue(true);
            }else{
                // Going by the log text, 91 is the response and 93 the indication. Only the
                // response triggers a re-read of the same side's keymap.
                if(91 == raceType) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnSetKeymap() RaceType.RESPONSE");
                    mMmiMgr.getKeymap(leftOrRight);
                } else if(93 == raceType) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnSetKeymap() RaceType.INDICATION");
                }
            }
        }

        @Override
        public void OnInitKeymap(byte status, int raceType, byte leftOrRight) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnInitKeymap() [status]:"+status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnInitKeymap() [raceType]:"+raceType);
            if(DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                isGetKeyMapError.postValue(true);
            }else{
                if(91 == raceType) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnInitKeymap() RaceType.RESPONSE");
                    mMmiMgr.getKeymap(leftOrRight);
                    // Only the response branch re-reads, and the safe max volume is refetched only
                    // when that capability was reported in byte 5 of the model ID.
                    if(hasSafeMaxVolAvailable()) {
                        // Keymap初期化時にSafeMaxVolも再取得する。
                        getSafeMaxVolLib();
                    }
                } else if(93 == raceType) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnInitKeymap() RaceType.INDICATION");
                }
            }
        }

        @Override
        public void OnGetWearingDetection(byte wearingDetection, byte wearingDetectionForMusic, byte wearingDetectionForTouchSensor) {

            // Updates the existing WearingDetection object in place. Unknown bytes fall back to
            // ON, MUSIC_MODE_STOP and TOUCH_SENSOR_NOT_ACCEPTED, and the replay setting is passed
            // as null.
            WearingDetection wearingDetectionValue = getWearingDetection().getValue();

            DeviceMmiConstants getWearingDetectionValue = DeviceMmiConstants.WEARING_DETECTION_ON;
            if (wearingDetection == DeviceMmiConstants.WEARING_DETECTION_ON.getInt()) {
                getWearingDetectionValue = DeviceMmiConstants.WEARING_DETECTION_ON;
            } else if (wearingDetection == DeviceMmiConstants.WEARING_DETECTION_OFF.getInt()) {
                getWearingDetectionValue = DeviceMmiConstants.WEARING_DETECTION_OFF;
            }
            DeviceMmiConstants getWearingDetectionMusicForMusicValue = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP;
            if (wearingDetectionForMusic == DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP.getInt()) {
                getWearingDetectionMusicForMusicValue = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP;
            } else if (wearingDetectionForMusic == DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY.getInt()) {
                getWearingDetectionMusicForMusicValue = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY;
            }
            DeviceMmiConstants getWearingDetectionBackTapValue = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED;
            if (wearingDetectionForTouchSensor == DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED.getInt()) {
                getWearingDetectionBackTapValue = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED;
            } else if (wearingDetectionForTouchSensor == DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED.getInt()) {
                getWearingDetectionBackTapValue = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED;
            }

            wearingDetectionValue.setAll(getWearingDetectionValue, getWearingDetectionMusicForMusicValue, getWearingDetectionBackTapValue, null);
            getWearingDetection().postValue(wearingDetectionValue);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.WEARING_DETECTION);

        }

        @Override
        public void OnSetWearingDetection(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel4 [Method] mMmiClientAppListener [call] OnSetWearingDetection");
            mMmiMgr.getWearingDetection();
        }

        @Override
        public void OnGetLangRev(byte status, int raceType, byte leftOrRight, byte langType, String langRev) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]OnGetLangRev() [status]:" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]OnGetLangRev() [raceType]:" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]OnGetLangRev() [leftOrRight]:" + leftOrRight);

            // Read before the status check. It may be null, and a new object is created only when
            // a language is recognised.
            VoiceLanguage _voiceLanguage = getLang().getValue();

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]OnGetLangRev() status error");
            } else {
                if (91 == raceType) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]OnGetLangRev() RaceType.RESPONSE success");
                } else if (93 == raceType) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]OnGetLangRev() [language]:" + langType);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]OnGetLangRev() [version]:" + langRev);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]OnGetLangRev() RaceType.INDICATION success");

                    // The language is taken from the prefix of the version string, not from
                    // langType. Each prefix includes its trailing underscore, so "VG_FR_" does not
                    // match a "VG_FR-CA_" string and the order of the tests does not matter. A
                    // string with none of these prefixes leaves the stored languages untouched.
                    DeviceMmiConstants lang = null;
                    if(langRev.startsWith("VG_JA_")) {
                        lang = DeviceMmiConstants.LANGUAGE_JAPANEASE;
                    } else if(langRev.startsWith("VG_EN_")) {
                        lang = DeviceMmiConstants.LANGUAGE_ENGLISH;
                    } else if(langRev.startsWith("VG_DE_")) {
                        lang = DeviceMmiConstants.LANGUAGE_DEUTSCH;
                    } else if(langRev.startsWith("VG_FR_")) {
                        lang = DeviceMmiConstants.LANGUAGE_FRANCIS;
                    } else if(langRev.startsWith("VG_FR-CA_")) {
                        lang = DeviceMmiConstants.LANGUAGE_FRANICIS_CANADIAN;
                    } else if(langRev.startsWith("VG_ES_")) {
                        lang = DeviceMmiConstants.LANGUAGE_SPANISH;
                    } else if(langRev.startsWith("VG_IT_")) {
                        lang = DeviceMmiConstants.LANGUAGE_ITALIAN;
                    } else if(langRev.startsWith("VG_PL_")) {
                        lang = DeviceMmiConstants.LANGUAGE_POLISH;
                    } else if(langRev.startsWith("VG_RU_")) {
                        lang = DeviceMmiConstants.LANGUAGE_RUSSIAN;
                    } else if(langRev.startsWith("VG_UK_")) {
                        lang = DeviceMmiConstants.LANGUAGE_UKRAINE;
                    } else if(langRev.startsWith("VG_CMN_")) {
                        lang = DeviceMmiConstants.LANGUAGE_CHINESE;
                    } else if(langRev.startsWith("VG_YUE_")) {
                        lang = DeviceMmiConstants.LANGUAGE_CANTONESE;
                    }

                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetLangRev() [lang]:" + lang);

                    if(lang != null) {
                        //値が渡ってきたらupdateする

                            if(_voiceLanguage ==null){
                                _voiceLanguage = new VoiceLanguage();
                            }
                            VoiceLanguage.VoiceLanguageData data = _voiceLanguage.createVoiceLanguageData();

                            // leftOrRight is compared as a signed byte. A value matching neither
                            // side still posts the object and marks the upload item, without
                            // setting either side.
                            if (DeviceMmiConstants.DEVICE_LEFT.getInt() == leftOrRight) {
                                data.setLanguage(lang);
                                data.setVersion(langRev);
                                _voiceLanguage.setLeft(data);

                                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.LANGUAGE_LEFT);
                            } else if (DeviceMmiConstants.DEVICE_RIGHT.getInt() == leftOrRight) {
                                data.setLanguage(lang);
                                data.setVersion(langRev);
                                _voiceLanguage.setRight(data);

                                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.LANGUAGE_RIGHT);
                            }

                        getLang().postValue(_voiceLanguage);

                        duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.Language);

                        // At most one delayed request is pending, and the handler field is
                        // non-null while it waits. No request is scheduled once getServerInfoMap
                        // returns non-null or when no listener is set.
                        if(vpHttpRequestHandler == null && httpRequestListener != null){
                            if( _voiceLanguage.getServerInfoMap() == null ) {
                                // Delayed by 1000 ms on the main looper. Replies that arrive while
                                // it waits do not schedule a second request.
                                vpHttpRequestHandler = new Handler(Looper.getMainLooper());
                                vpHttpRequestHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(httpRequestListener != null){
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
        }

        @Override
        public void OnGetVTriggerLang(byte triggerState) {
            // voice triggerのオン／オフ設定を取得する。
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetVTriggerLang() [voiceTrigger]" + triggerState);
            // An unknown byte is logged and stored as VOICE_TRIGGER_ON.
            DeviceMmiConstants voiceTriggerState = DeviceMmiConstants.VOICE_TRIGGER_ON;

            if (triggerState == DeviceMmiConstants.VOICE_TRIGGER_ON.getInt()) {
                voiceTriggerState = DeviceMmiConstants.VOICE_TRIGGER_ON;
            } else if (triggerState == DeviceMmiConstants.VOICE_TRIGGER_OFF.getInt()) {
                voiceTriggerState = DeviceMmiConstants.VOICE_TRIGGER_OFF;
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"[class] DeviceMmiLorvevel4 [method]OnGetVTriggerLang(): argument was inValid.");
            }

            voiceTriggerEnableSetting.postValue(voiceTriggerState);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.VOICE_TRIGGER);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.VOICE_TRIGGER);
        }

        @Override
        public void OnSetVTriggerLang(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnSetVTriggerLang() [status]" + status);
        }

        @Override
        public void OnGetVTriggerLangRev(byte status, int raceType, byte leftOrRight, byte langType, String langRev) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]OnGetVTriggerLangRev() [status]:" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]OnGetVTriggerLangRev() [raceType]:" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]OnGetVTriggerLangRev() [leftOrRight]:" + leftOrRight);

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]OnGetVTriggerLangRev() status error");
            } else {
                // Unlike OnGetLangRev, no VoiceTrigger is created here. Without an existing value
                // the indication is dropped.
                VoiceTrigger voiceTrigger = getVoiceTrigger().getValue();

                if (91 == raceType) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]OnGetVTriggerLangRev() RaceType.RESPONSE success");
                } else if (93 == raceType) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]OnGetVTriggerLangRev() [language]:" + langType);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]OnGetVTriggerLangRev() [version]:" + langRev);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]OnGetVTriggerLangRev() RaceType.INDICATION success");

                    if (voiceTrigger != null) {
                        DeviceMmiConstants lang = null;
                        VoiceTrigger.VoiceTriggerData data = voiceTrigger.createVoiceTriggerData();
                        // The language comes from langType, not from the version string. An
                        // unknown type stores nothing and posts nothing.
                        if(DeviceMmiConstants.VOICE_TRIGGER_JAPANESE.getInt() == langType) {
                            lang = DeviceMmiConstants.VOICE_TRIGGER_JAPANESE;
                        } else if(DeviceMmiConstants.VOICE_TRIGGER_AMERICAN_ENGLISH.getInt() == langType) {
                            lang = DeviceMmiConstants.VOICE_TRIGGER_AMERICAN_ENGLISH;
                        } else if(DeviceMmiConstants.VOICE_TRIGGER_BRITISH_ENGLISH.getInt() == langType) {
                            lang = DeviceMmiConstants.VOICE_TRIGGER_BRITISH_ENGLISH;
                        } else if(DeviceMmiConstants.VOICE_TRIGGER_AUSTRALIAN_ENGLISH.getInt() == langType) {
                            lang = DeviceMmiConstants.VOICE_TRIGGER_AUSTRALIAN_ENGLISH;
                        } else if(DeviceMmiConstants.VOICE_TRIGGER_INDIAN_ENGLISH.getInt() == langType) {
                            lang = DeviceMmiConstants.VOICE_TRIGGER_INDIAN_ENGLISH;
                        } else if(DeviceMmiConstants.VOICE_TRIGGER_GERMAN.getInt() == langType) {
                            lang = DeviceMmiConstants.VOICE_TRIGGER_GERMAN;
                        } else if(DeviceMmiConstants.VOICE_TRIGGER_SPANISH.getInt() == langType) {
                            lang = DeviceMmiConstants.VOICE_TRIGGER_SPANISH;
                        } else if(DeviceMmiConstants.VOICE_TRIGGER_MEXICAN_SPANISH.getInt() == langType) {
                            lang = DeviceMmiConstants.VOICE_TRIGGER_MEXICAN_SPANISH;
                        } else if(DeviceMmiConstants.VOICE_TRIGGER_FRENCH.getInt() == langType) {
                            lang = DeviceMmiConstants.VOICE_TRIGGER_FRENCH;
                        } else if(DeviceMmiConstants.VOICE_TRIGGER_CANADIAN_FRENCH.getInt() == langType) {
                            lang = DeviceMmiConstants.VOICE_TRIGGER_CANADIAN_FRENCH;
                        } else if(DeviceMmiConstants.VOICE_TRIGGER_ITALIAN.getInt() == langType) {
                            lang = DeviceMmiConstants.VOICE_TRIGGER_ITALIAN;
                        } else if(DeviceMmiConstants.VOICE_TRIGGER_PORTUGUESE.getInt() == langType) {
                            lang = DeviceMmiConstants.VOICE_TRIGGER_PORTUGUESE;
                        }

                        if(lang != null) {
                            if (DeviceMmiConstants.DEVICE_LEFT.getInt() == leftOrRight) {
                                data.setLanguage(lang);
                                data.setVersion(langRev);
                                voiceTrigger.setLeft(data);

                                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.VOICE_TRIGGER_LANG_LEFT);
                            } else if (DeviceMmiConstants.DEVICE_RIGHT.getInt() == leftOrRight) {
                                data.setLanguage(lang);
                                data.setVersion(langRev);
                                voiceTrigger.setRight(data);

                                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.VOICE_TRIGGER_LANG_RIGHT);
                            }
                            getVoiceTrigger().postValue(voiceTrigger);
                        }
                    }
                }
            }
        }

        @Override
        public void OnGetSensorInfo(byte[] data, int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] OnGetSensorInfo " + raceType);
            getSensorInfo().postValue(data);
        }

        @Override
        public void OnEraseLog(byte[] data, int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] OnEraseLog " + raceType);
            getResponseEraseLog().postValue(data);
        }

        @Override
        public void OnSetLogOutputPath(byte[] data, int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] OnSetLogOutputPath " + raceType);
            getResponseSetLogOutputPath().postValue(data);
        }

        @Override
        public void OnGetLogOutputPath(byte[] data, int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] OnGetLogOutputPath " + raceType);
            getResponseGetLogOutputPath().postValue(data);
        }

        @Override
        public void OnGetMultiPoint(byte multiPoint) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetMultiPoint() [multiPoint]" + multiPoint);
            // An unknown byte is logged and stored as MULTI_POINT_OFF. Because of postValue,
            // multiPointSetting.getValue() shows this reply only after the main thread has run.
            // notifyPartnerIsExisting reads it that way.
            int parsedMultiPoint = DeviceMmiConstants.MULTI_POINT_OFF.getInt();

            if (multiPoint == DeviceMmiConstants.MULTI_POINT_OFF.getInt()) {
                parsedMultiPoint = DeviceMmiConstants.MULTI_POINT_OFF.getInt();
            } else if (multiPoint == DeviceMmiConstants.MULTI_POINT_ON.getInt()) {
                parsedMultiPoint = DeviceMmiConstants.MULTI_POINT_ON.getInt();
            } else if (multiPoint == DeviceMmiConstants.MULTI_POINT_TRIPLE.getInt()) {
                parsedMultiPoint = DeviceMmiConstants.MULTI_POINT_TRIPLE.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"[class] DeviceMmiLorvevel4 [method]OnGetMultiPoint(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.MULTI_POINT);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.MULTI_POINT);
            multiPointSetting.postValue(parsedMultiPoint);
        }

        @Override
        public void OnSetMultiPoint(byte state) {
            // multiPointの変更リクエストの結果通知。改めてgetにより取得する。
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnSetMultiPoint() [status]" + state);
            mMmiMgr.getMultiPoint();
        }

        // Any result other than JUST_MY_VOICE_START_OK is reported as JUST_MY_VOICE_START_NG.
        // Without a listener the result is only logged.
        @Override
        public void notifyStartJustMyVoice(byte result) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]notifyStartJustMyVoice() [status]" + result);
            if(justMyVoiceStartCallbackListener != null) {
                DeviceMmiConstants justMyVoiceResult;
                if (result == DeviceMmiConstants.JUST_MY_VOICE_START_OK.getInt()) {
                    justMyVoiceResult = DeviceMmiConstants.JUST_MY_VOICE_START_OK;
                } else {
                    justMyVoiceResult = DeviceMmiConstants.JUST_MY_VOICE_START_NG;
                }
                justMyVoiceStartCallbackListener.onStartCallback(justMyVoiceResult);
            }
        }

        @Override
        public void OnGetJustMyVoice(byte justMyVoice) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetJustMyVoice() [justMyVoice]" + justMyVoice);
            // An unknown byte is logged and stored as JUST_MY_VOICE_ON.
            DeviceMmiConstants parsedJustMyVoice = DeviceMmiConstants.JUST_MY_VOICE_ON;

            if (justMyVoice == DeviceMmiConstants.JUST_MY_VOICE_OFF.getInt()) {
                parsedJustMyVoice = DeviceMmiConstants.JUST_MY_VOICE_OFF;
            } else if (justMyVoice == DeviceMmiConstants.JUST_MY_VOICE_ON.getInt()) {
                parsedJustMyVoice = DeviceMmiConstants.JUST_MY_VOICE_ON;
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"[class] DeviceMmiLorvevel4 [method]OnGetJustMyVoice(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.JUST_MY_VOICE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.JUST_MY_VOICE);
            DeviceMmiLorvevel4.this.justMyVoice.postValue(parsedJustMyVoice);
        }

        @Override
        public void OnSetJustMyVoice(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnSetJustMyVoice() [status]" + status);
            mMmiMgr.getJustMyVoice();
        }

        @Override
        public void OnGetNoiseReduction(byte noiseReduction) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetNoiseReduction() [noiseReduction]" + noiseReduction);
            // An unknown byte is logged and stored as NOISE_REDUCTION_NORMAL.
            int parsedNoiseReduction = DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt();

            if (noiseReduction == DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt()) {
                parsedNoiseReduction = DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt();
            } else if (noiseReduction == DeviceMmiConstants.NOISE_REDUCTION_HIGH.getInt()) {
                parsedNoiseReduction = DeviceMmiConstants.NOISE_REDUCTION_HIGH.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"[class] DeviceMmiLorvevel4 [method]OnGetNoiseReduction(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.NOISE_REDUCTION);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.NOISE_REDUCTION);
            DeviceMmiLorvevel4.this.noiseReductionSetting.postValue(parsedNoiseReduction);
        }

        @Override
        public void OnSetNoiseReduction(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnSetNoiseReduction() [status]" + status);
            // The callback hears about every outcome, but the value is re-read only after success.
            // After a failure the stored setting is left as it was.
            if(mSetNoiseReductionCallbackListener != null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnSetNoiseReduction() Callback");
                DeviceMmiConstants nrResult;
                if (status == DeviceMmiConstants.STATUS_SUCCESS.getInt()) {
                    nrResult = DeviceMmiConstants.STATUS_SUCCESS;
                } else {
                    nrResult = DeviceMmiConstants.STATUS_FAILURE;
                }
                mSetNoiseReductionCallbackListener.onStartCallback(nrResult);
            }
            if(status == DeviceMmiConstants.STATUS_SUCCESS.getInt()) {
                mMmiMgr.getNoiseReduction();
            }
        }

        @Override
        public void OnGetQualityInfo(byte status, int raceType, byte leftOrRight, byte[] data) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetQualityInfo() [status]:"+status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetQualityInfo() [raceType]:"+raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetQualityInfo() [leftOrRight]:"+leftOrRight);
            if(DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetQualityInfo() status error");
            }else{
                if(91 == raceType) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetQualityInfo() RaceType.RESPONSE success");
                }
            }
        }

        @Override
        public void notifyBTErrorInfo(byte[] data, int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]notifyBTErrorInfo() [raceType]"+raceType);
        }

        @Override
        public void OnGetNoiseCancelingAdjust(byte level) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetNoiseCancelingAdjust() [raceType]"+level);
            // The level is accepted only when some NoiseCancelingAdjustEnum has exactly that
            // value, compared as a signed byte. Otherwise the default level is posted. A match
            // copies the same number, so the result is either the input level or the default.
            Constants.NoiseCancelingAdjustEnum[] enumArray= Constants.NoiseCancelingAdjustEnum.values();
            int noiseCancelingAdjustLevel=DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_DEFAULT.getInt();
            for (Constants.NoiseCancelingAdjustEnum ncae:enumArray
            ) {
                if(ncae.getNoiseCancelAdjustValue()==level){
                    noiseCancelingAdjustLevel=ncae.getNoiseCancelAdjustValue();
                    break;
                }
            }

            // A device that reports the default value itself also lands here and is logged as
            // initial data.
            if (noiseCancelingAdjustLevel == DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_DEFAULT.getInt()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel4 [method]OnGetNoiseCancelingAdjust(): argument was initialize data.");
            }

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel4 [method]OnGetNoiseCancelingAdjust(): result was "+noiseCancelingAdjustLevel);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.NOISE_CANCELING_ADJUST);
            DeviceMmiLorvevel4.this.noiseCancelingAdjust.postValue(noiseCancelingAdjustLevel);
        }

        @Override
        public void OnSetNoiseCancelingAdjust(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnSetNoiseCancelingAdjust() [raceType]"+status);
            // Nothing is re-read after this Set; only a null manager is logged.
            if(mMmiMgr == null){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"[class] DeviceMmiLorvevel4 [method]OnSetNoiseCancelingAdjust(): LorvevelMmiMgr was null.");
            }
        }

        @Override
        public void notifyUpdateDeviceData(int moduleId,Object obj) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel3 [method]notifyUpdateDeviceData() [moduleId]"+moduleId+", [obj]"+obj);
        }

        @Override
        public void OnGetMusicVideoBuffer(byte musicVideoBuffer) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetMusicVideoBuffer() [musicVideoBuffer]" + musicVideoBuffer);
            // An unknown byte is logged and stored as MUSIC_VIDEO_BUFFER_AUTO.
            int parsedMusicVideoBuffer = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt();

            if (musicVideoBuffer == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt()) {
                parsedMusicVideoBuffer = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt();
            } else if (musicVideoBuffer == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_MUSIC.getInt()) {
                parsedMusicVideoBuffer = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_MUSIC.getInt();
            } else if (musicVideoBuffer == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO.getInt()) {
                parsedMusicVideoBuffer = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"[class] DeviceMmiLorvevel4 [method]OnGetMusicVideoBuffer(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.MUSIC_VIDEO_BUFFER);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.MUSIC_VIDEO_BUFFER);
            musicVideoBufferSetting.postValue(parsedMusicVideoBuffer);
        }

        @Override
        public void OnSetMusicVideoBuffer(byte musicVideoBuffer) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnSetMusicVideoBuffer() [status]" + musicVideoBuffer);
            mMmiMgr.getMusicVideoBuffer();
        }

        @Override
        public void OnGetCradleBattery(byte cradleBattery) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetCradleBattery() [cradleBattery]" + DeviceMmiLorvevel4.this.cradleBattery);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.CRADLE_BATTERY);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.CRADLE_BATTERY);
            // Masked to 0 to 255, like the earbud battery levels.
            DeviceMmiLorvevel4.this.cradleBattery.postValue(cradleBattery & 0xFF);
        }

        // A successful response (91) is not reported, and the listener waits for the indication
        // (93), which carries the outcome. A failed response is reported at once. A failed
        // indication is reported separately, so each failure message reaches the listener. Every
        // report is posted to the main looper, so the listener always runs on the main thread.
        @Override
        public void OnRequestInitialize(byte status, int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnRequestInitialize() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnRequestInitialize() [raceType]" + raceType);

            // RACE_RESPONSE処理
            if(raceType == 91 && !(status == DeviceMmiConstants.STATUS_SUCCESS.getInt())) {
                if(headphoneInitializeListener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // リクエスト失敗を通知
                            headphoneInitializeListener.OnGetInitialize(false);
                        }
                    });
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel4 [method]OnRequestInitialize(): headphoneInitializeListener was null");
                }
            }

            // RACE_INDICATION処理
            if(raceType == 93) {
                boolean isInitializeSuccess = status == DeviceMmiConstants.STATUS_SUCCESS.getInt();
                if(headphoneInitializeListener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            headphoneInitializeListener.OnGetInitialize(isInitializeSuccess);
                        }
                    });
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel4 [method]OnRequestInitialize(): headphoneInitializeListener was null");
                }
            }
        }

        @Override
        public void OnRequestToTurnOffTheHeadphone(byte status) {
            // ヘッドホンの電源オフのリクエストの応答
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] OnRequestToTurnOffTheHeadphone():");
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] OnRequestToTurnOffTheHeadphone() [isResponseTurnOffSuccess] " + isResponseTurnOffSuccess);
            // Any status other than success posts false.
            boolean turnOffAns = false;

            if (status == DeviceMmiConstants.STATUS_SUCCESS.getInt()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] OnRequestToTurnOffTheHeadphone(): status success.");
                turnOffAns = true;
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] OnRequestToTurnOffTheHeadphone(): post was " + turnOffAns + ".");

            isResponseTurnOffSuccess.postValue(turnOffAns);
        }

        @Override
        public void OnGetBoardForMesh(byte status, int raceType, byte leftOrRight, byte boardId) {

        }

        @Override
        public void OnGetMeshType(byte status, int raceType, byte leftOrRight, byte meshType) {

        }

        @Override
        public void OnGetLeakagePrevention(byte leakagePrevention) {

        }

        @Override
        public void OnSetLeakagePrevention(byte status) {

        }

        @Override
        public void OnSetVolumeBalance(byte status) {

        }

        @Override
        public void OnGetVolumeBalance(byte volumeBalance) {

        }

        @Override
        public void OnFixVolumeBalance(byte status) {

        }

        @Override
        public void OnSetPairingStatus(byte status, int raceType, byte location) {
        }

        @Override
        public void OnReqDeviceStatus(byte status, int raceType) {
        }

        @Override
        public void OnGetRegisteredDevice(byte status, int raceType, byte numDevice, byte[] lenDeviceByte) {

        }

        @Override
        public void OnGetNcButtonCount(Integer pushCount, Integer longPressCount) {

        }

        @Override
        public void OnGetMusicLogInfo(byte status, int raceType, byte leftOrRight, Integer length, byte[] sh) {

        }

        @Override
        public void OnGetCallLogInfo(byte status, int raceType, byte leftOrRight, Integer length, byte[] sh) {

        }

        @Override
        public void OnGetLogInfo(byte status, int raceType, byte leftOrRight, Integer length, byte[] sh) {

        }

        // Same mapping as OnGetWearingDetection, plus the replay flag, which falls back to
        // REPLAY_OFF where the other callback passes null.
        @Override
        public void OnGetWearingDetection3(byte wearingDetection, byte wearingDetectionForMusic, byte wearingDetectionForTouchSensor, byte wearingDetectionForStopByReplay) {

            WearingDetection wearingDetectionValue = getWearingDetection().getValue();

            DeviceMmiConstants getWearingDetectionValue = DeviceMmiConstants.WEARING_DETECTION_ON;
            if (wearingDetection == DeviceMmiConstants.WEARING_DETECTION_ON.getInt()) {
                getWearingDetectionValue = DeviceMmiConstants.WEARING_DETECTION_ON;
            } else if (wearingDetection == DeviceMmiConstants.WEARING_DETECTION_OFF.getInt()) {
                getWearingDetectionValue = DeviceMmiConstants.WEARING_DETECTION_OFF;
            }

            DeviceMmiConstants getWearingDetectionMusicForMusicValue = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP;
            if (wearingDetectionForMusic == DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP.getInt()) {
                getWearingDetectionMusicForMusicValue = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP;
            } else if (wearingDetectionForMusic == DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY.getInt()) {
                getWearingDetectionMusicForMusicValue = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY;
            }

            DeviceMmiConstants getWearingDetectionBackTapValue = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED;
            if (wearingDetectionForTouchSensor == DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED.getInt()) {
                getWearingDetectionBackTapValue = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED;
            } else if (wearingDetectionForTouchSensor == DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED.getInt()) {
                getWearingDetectionBackTapValue = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED;
            }

            DeviceMmiConstants getWearingDetectionReplayValue = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_OFF;
            if (wearingDetectionForStopByReplay == DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_OFF.getInt()) {
                getWearingDetectionReplayValue = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_OFF;
            } else if (wearingDetectionForStopByReplay == DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_ON.getInt()) {
                getWearingDetectionReplayValue = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_ON;
            }

            wearingDetectionValue.setAll(getWearingDetectionValue, getWearingDetectionMusicForMusicValue, getWearingDetectionBackTapValue, getWearingDetectionReplayValue);
            getWearingDetection().postValue(wearingDetectionValue);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.WEARING_DETECTION);
        }

        @Override
        public void OnSetWearingDetection3(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel4 [Method] mMmiClientAppListener [call] OnSetWearingDetection3");
            mMmiMgr.getWearingDetection3();
        }

        @Override
        public void OnGetVpSettings2(byte status, byte volumeLevel, byte outsideCtrl, byte countOfDevices) {

        }

        // Volume, outside-control announcement and per-device settings arrive in one reply. The
        // status byte is only logged, and all three values are posted whatever it says.
        @Override
        public void OnGetVPSettings(byte status, byte volumeLevel, byte outsideCtrl, byte countOfDevices, byte[] vpSetStatus) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetVPSettings() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetVPSettings() [volume]" + volumeLevel);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetVPSettings() [outsideCtrl]" + outsideCtrl);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetVPSettings() [countOfDevices]" + countOfDevices);

            // 範囲外(1～15)の音量は1とする。
            int volumeLevelParsed = getByteToInt(volumeLevel);
            // A byte of 0 or 16 becomes 1, and 7 stays 7.
            if (volumeLevelParsed < Constants.MIN_VP_VOLUME || Constants.MAX_VP_VOLUME < volumeLevelParsed) {
                volumeLevelParsed = 1;
            }
            vpVolume.postValue(volumeLevelParsed);

            // Any byte other than VP_OUTSIDE_CTRL_MODE_NAME is treated as the notification tone.
            DeviceMmiConstants vpOutsideCtrlValue = DeviceMmiConstants.VP_OUTSIDE_CTRL_NOTIFICATION_TONE;
            if (outsideCtrl == DeviceMmiConstants.VP_OUTSIDE_CTRL_MODE_NAME.getInt()) {
                vpOutsideCtrlValue = DeviceMmiConstants.VP_OUTSIDE_CTRL_MODE_NAME;
            }
            vpOutsideCtrl.postValue(vpOutsideCtrlValue);

            ArrayList list = new ArrayList<>();

            // 接続機器ごとに39byteずつ解析する。
            int countOfDevicesParsed = getByteToInt(countOfDevices);
            byte[] tempArray;
            // Device i occupies bytes 39*i up to 39*(i+1): with two devices, bytes 0 to 38 and 39
            // to 77. Arrays.copyOfRange pads with zeros when the last slice runs past the end of
            // vpSetStatus. It throws if a slice starts beyond the end, so vpSetStatus must hold at
            // least 39 * (count - 1) bytes. A count of 0 reads nothing and posts an empty list.
            for (int i = 0; i < countOfDevicesParsed; i++) {
                tempArray = Arrays.copyOfRange(
                        vpSetStatus,
                        39 * i,
                        39 * (i + 1)
                );
                list.add(
                        parseVPConnection(tempArray)
                );
            }

            vpConnectedSettings.postValue(list);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.VP_SETTINGS);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.VP_SETTINGS);
        }

        @Override
        public void OnSetVPVolume(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnSetVPVolume() [status]" + status);
        }

        @Override
        public void OnSetVPOutsideCtrl(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnSetVPOutsideCtrl() [status]" + status);
        }

        @Override
        public void OnSetVPConnected(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnSetVPConnected() [status]" + status);
        }

        @Override
        public void OnSetVPBatteryLow(byte status) {
        }

        @Override
        public void OnRequestVPPlay(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnRequestVPPlay() [status]" + status);
        }

        // Unlike the other VP Set callbacks, this one re-reads all VP settings.
        @Override
        public void OnFixVPSetting(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnFixVPSetting() [status]" + status);
            mMmiMgr.getVPSettings();
        }

        @Override
        public void OnGetConnectedDevices(List<String> macList) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetConnectedDevices()");

            connectedDevices.postValue(macList);
        }

        @Override
        public void OnGetDemoMode(byte status, int raceType, byte location, Byte demoMode) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetDemoMode() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetDemoMode() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetDemoMode() [leftOrRight]" + location);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetDemoMode() [demoMode]" + demoMode);

            // Only indications carry the value, and responses are ignored. A demoMode other than
            // DEMO_MODE_ON counts as off. Any location other than DEVICE_LEFT is stored as right.
            if (raceType == 93) {
                DeviceMmiConstants demoModeParsed = DeviceMmiConstants.DEMO_MODE_OFF;
                if (demoMode == DeviceMmiConstants.DEMO_MODE_ON.getInt()) {
                    demoModeParsed = DeviceMmiConstants.DEMO_MODE_ON;
                }
                if (location == DeviceMmiConstants.DEVICE_LEFT.getInt()) {
                    demoModeLeft.postValue(demoModeParsed);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.DEMO_MODE_LEFT);
                } else {
                    demoModeRight.postValue(demoModeParsed);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.DEMO_MODE_RIGHT);
                }
            }
        }

        @Override
        public void OnSetDemoMode(byte status, int raceType, byte location) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]OnSetDemoMode() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]OnSetDemoMode() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]OnSetDemoMode() [raceType]" + location);
        }

        @Override
        public void OnGetUsageTime(byte status, int raceType, byte location, Integer usageTimeHeadGear, Integer usageTimeCradle) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetUsageTime() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetUsageTime() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetUsageTime() [leftOrRight]" + location);
            // Only indications are stored. The object is created on first use and reused
            // afterwards, so the left and right halves are kept across calls.
            if (raceType == 93) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetUsageTime() [usageTimeValue]" + usageTimeHeadGear);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetUsageTime() [agentTime]" + usageTimeCradle);

                UsageTime usageTime = getUsageTime().getValue();
                if (usageTime == null) {
                    usageTime = new UsageTime();
                }
                UsageTime.UsageTimeData usageTimeData = usageTime.createUsageTimeData();
                usageTimeData.setUsageTime(usageTimeHeadGear);
                usageTimeData.setAgentTime(usageTimeCradle);
                if (location == DeviceMmiConstants.DEVICE_LEFT.getInt()) {
                    usageTime.setLeft(usageTimeData);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.USAGE_TIME_LEFT);
                } else {
                    usageTime.setRight(usageTimeData);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.USAGE_TIME_RIGHT);
                }
                getUsageTime().postValue(usageTime);
            }
        }

        @Override
        public void OnStartWearingTest(byte status, int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnStartWearingTest() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnStartWearingTest() [raceType]" + raceType);

            // Only the response is forwarded, and indications for the start request are just
            // logged.
            if (91 == raceType) {
                // Responseの処理
                if(startWearingTestListener != null) {
                    startWearingTestListener.OnResponse(status);
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnStartWearingTest(): Listener was null");
                }
            }
        }

        @Override
        public void OnStopWearingTest(byte status, int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnStopWearingTest() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnStopWearingTest() [raceType]" + raceType);

            // Only the indication is forwarded. Unlike the other wearing-test callbacks, there is
            // no log when the listener is null.
            if (93 == raceType) {
                // Indicationの処理
                if(stopWearingTestListener != null) {
                    stopWearingTestListener.OnIndication();
                }
            }
        }

        @Override
        public void OnMeasureWearingTest(byte status, int raceType, Integer scoreHeadGear, Integer scoreCradle) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnMeasureWearingTest() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnMeasureWearingTest() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnMeasureWearingTest() [rightScore]" + scoreHeadGear);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnMeasureWearingTest() [leftScore]" + scoreCradle);

            // A response forwards the status. An indication is forwarded only when both scores are
            // present.
            if(measureWearingTestListener != null) {
                if (91 == raceType) {
                    // Responseの処理
                    measureWearingTestListener.OnResponse(status);
                } else if (93 == raceType) {
                    // Indicationの処理
                    if(scoreHeadGear != null && scoreCradle != null) {
                        measureWearingTestListener.OnIndication(status, scoreHeadGear, scoreCradle);
                    }
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnMeasureWearingTest(): Listener was null");
            }
        }

        @Override
        public void OnDuringWearingTest(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]OnDuringWearingTest() [status]" + status);
            // Only a successful status reaches the listener.
            if (duringWearingTestListener != null && DeviceMmiConstants.STATUS_SUCCESS.getInt() == status){
                duringWearingTestListener.OnResponse();
            }
        }

        @Override
        public void OnGetChargeError(byte status, int raceType, byte location, Integer streightChargeErr, Integer totalChargeErr) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetChargeError() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetChargeError() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetChargeError() [leftOrRight]" + location);

            if (raceType == 93) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetChargeError() [straightChargeErr]" + streightChargeErr);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetChargeError() [totalChargeErr]" + totalChargeErr);

                // statusが0以外の場合はChargeError非対応とする。
                if (status != 0) {
                    setHaschargeError((byte) 0);
                }

                // The counts are stored even when a non-zero status has just switched charge-error
                // support off.
                ChargeError chargeError = getChargeError().getValue();
                if (chargeError == null) {
                    chargeError = new ChargeError();
                }
                ChargeError.ChargeErrorData data = chargeError.createChargeErrorData();

                data.setStraightChargeError(streightChargeErr);
                data.setTotalChargeError(totalChargeErr);
                // Any location other than DEVICE_LEFT is filed as right.
                if (location == DeviceMmiConstants.DEVICE_LEFT.getInt()) {
                    chargeError.setLeft(data);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.CHARGE_ERROR_LEFT);
                } else {
                    chargeError.setRight(data);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.CHARGE_ERROR_RIGHT);
                }
                getChargeError().postValue(chargeError);

                // confirmLorvevelFwVersion runs once per reset of isConfirmChargeErrorPush, not on
                // every charge-error reply. notifyPartnerIsExisting clears the flag when a partner
                // returns.
                if (!isConfirmChargeErrorPush) {
                    isConfirmChargeErrorPush = true;
                    DeviceManager.getInstance().confirmLorvevelFwVersion(mBdAddress,
                            fwVersion.getValue(), false, modelId.getValue(), false);
                }
            }
        }

        @Override
        public void OnClearChargeError(byte status, int raceType, byte location) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]OnClearChargeError() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]OnClearChargeError() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]OnClearChargeError() [leftOrRight]" + location);


        }

        @Override
        public void OnGetSwitchWhilePlaying(byte multiBehaviorPlaying) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetSwitchWhilePlaying() [multiBehaviorPlaying]" + multiBehaviorPlaying);
            // An unknown byte is logged and stored as MULTI_POINT_BEHAVIOR_PLAYING_OFF.
            int parsedMultiBehaviorPlaying = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF.getInt();

            if (multiBehaviorPlaying == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF.getInt()) {
                parsedMultiBehaviorPlaying = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF.getInt();
            } else if (multiBehaviorPlaying == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_ON.getInt()) {
                parsedMultiBehaviorPlaying = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_ON.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"[class] DeviceMmiLorvevel4 [method]OnGetSwitchWhilePlaying(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.MULTI_BEHAVIOR_PLAYING);
            multiBehaviorPlaySetting.postValue(parsedMultiBehaviorPlaying);
        }

        @Override
        public void OnSetSwitchWhilePlaying(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnSetSwitchWhilePlaying() [status]" + status);
            mMmiMgr.getSwitchWhilePlaying();
        }

        @Override
        public void OnGetRingtoneWhileTalking(byte multiBehaviorTalking) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetRingtoneWhileTalking() [multiBehaviorTalking]" + multiBehaviorTalking);
            // An unknown byte is logged and stored as MULTI_POINT_BEHAVIOR_TALKING_OFF.
            int parsedMultiBehaviorTalking = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF.getInt();

            if (multiBehaviorTalking == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF.getInt()) {
                parsedMultiBehaviorTalking = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF.getInt();
            } else if (multiBehaviorTalking == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_ON.getInt()) {
                parsedMultiBehaviorTalking = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_ON.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"[class] DeviceMmiLorvevel4 [method]OnGetRingtoneWhileTalking(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.MULTI_BEHAVIOR_TALKING);
            multiBehaviorTalkSetting.postValue(parsedMultiBehaviorTalking);
        }

        @Override
        public void OnSetRingtoneWhileTalking(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnSetRingtoneWhileTalking() [status]" + status);
            mMmiMgr.getRingtoneWhileTalking();
        }

        @Override
        public void OnGetLeAudioSetting(byte leAudioSetting) {
            // LE Audioのオン／オフ設定　0: OFF, 1: ON
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetLeAudioSetting() [multiBehaviorTalking]" + leAudioSetting);
            // An unknown byte is logged and stored as LE_AUDIO_SETTING_OFF.
            int parsedleAudioSetting = DeviceMmiConstants.LE_AUDIO_SETTING_OFF.getInt();

            if (leAudioSetting == DeviceMmiConstants.LE_AUDIO_SETTING_OFF.getInt()) {
                parsedleAudioSetting = DeviceMmiConstants.LE_AUDIO_SETTING_OFF.getInt();
            } else if (leAudioSetting == DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt()) {
                parsedleAudioSetting = DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"[class] DeviceMmiLorvevel4 [method]OnGetLeAudioSetting(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.LE_AUDIO_SETTING);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.LE_AUDIO_SETTING);
            DeviceMmiLorvevel4.this.leAudioSetting.postValue(parsedleAudioSetting);
        }

        @Override
        public void OnSetLeAudioSetting(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnSetLeAudioSetting() [status]"+status);
            mMmiMgr.getLeAudioSetting();
        }

        @Override
        public void OnGetStatus(byte status, int raceType, byte currentStatus) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetStatus() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetStatus() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetStatus() [currentStatus]" + currentStatus);

            // Broadcast status is taken from any successful reply, and agent and side only from
            // responses (91). The acquired flags are set even when the status failed, so a failed
            // read still completes acquisition.
            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() == status) {
                setIsBroadcastStatus(currentStatus);
                if (raceType == 91) {
                    setIsAgentStatus(currentStatus);
                    setIsLeftDevice(currentStatus);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"★★GetStatus Agent:" + isAgent.getValue());
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"★★GetStatus LeftDevice:" + isLeftDevice.getValue());
                }
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.EAR_PHONE_STATUS);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.EAR_PHONE_STATUS);
        }

        @Override
        public void OnGetSafeMaxVol(byte safeMaxVol) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetSafeMaxVol() [safeMaxVol]" + safeMaxVol);
            // Posted without a range check.
            int parsedSafeMaxVol = getByteToInt(safeMaxVol);

            DeviceMmiLorvevel4.this.safeMaxVol.postValue(parsedSafeMaxVol);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.MULTI_SAFE_MAX_VOL);
        }

        @Override
        public void OnSetSafeMaxVol(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnSetSafeMaxVol() [status]" + status);

            mMmiMgr.getSafeMaxVol();
        }

        @Override
        public void notifyAncStatus(byte status, short gain, byte maskState) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel3 [method]notifyAncStatus() [status]"+status+", [gain]"+gain+", [mode]"+maskState);

        }

        @Override
        public void notifySetAncPassThruPureGainOnly(short gainLevel) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel3 [method]notifySetAncPassThruPureGainOnly() [gain]"+gainLevel);
        }

        @Override
        public void OnGetCradleVersion(String version) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, getClass().getSimpleName() + "[class] DeviceMmiLorvevel4 [method] OnGetCradleVersion() [cradleVersion]" + version);
            cradleFwVersion.postValue(version);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.CRADLE_VERSION);
        }

        @Override
        public void OnSetUsageGuide(byte status, byte usageGuideArg) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnSetUsageGuide() [status]" + status);

            // The two tests are independent. A one-touch guide re-reads the right keymap and the
            // ambient mode, and the NR guide only the right keymap. The status byte is not
            // checked.
            if(DeviceMmiConstants.USAGE_GUIDE_ONE_TOUCH.getInt() == usageGuideArg) {
                mMmiMgr.getKeymap((byte) DeviceMmiConstants.DEVICE_RIGHT.getInt());
                mMmiMgr.getAmbientMode();
            }
            if(DeviceMmiConstants.USAGE_GUIDE_PARAM_NR.getInt() == usageGuideArg) {
                mMmiMgr.getKeymap((byte) DeviceMmiConstants.DEVICE_RIGHT.getInt());
            }
        }

        @Override
        public void OnGetSpatialAudio(byte status, byte spatialAudio, byte headTracking) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, getClass().getSimpleName() + " OnGetSpatialAudio() [spatialAudio] " + spatialAudio + " [headTracking] " + headTracking);

            // A new SpatialAudio is posted every time. Illegal bytes are logged at level 30 and
            // read as off.
            DeviceMmiConstants spatialAudioMode = DeviceMmiConstants.SPATIAL_AUDIO_MODE_OFF;
            DeviceMmiConstants spatialAudioHeadTrackingMode = DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF;

            if (spatialAudio == DeviceMmiConstants.SPATIAL_AUDIO_MODE_OFF.getInt()) {
                spatialAudioMode = DeviceMmiConstants.SPATIAL_AUDIO_MODE_OFF;
            } else if (spatialAudio == DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON.getInt()) {
                spatialAudioMode = DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON;
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName() + " OnGetSpatialAudio() spatialAudio is illegal value.");
            }

            if (headTracking == DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF.getInt()) {
                spatialAudioHeadTrackingMode = DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF;
            } else if (headTracking == DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON.getInt()) {
                spatialAudioHeadTrackingMode = DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON;
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName() + " OnGetSpatialAudio() spatialAudio is illegal value.");
            }

            SpatialAudio spatialAudioData = new SpatialAudio();
            spatialAudioData.setAll(spatialAudioMode, spatialAudioHeadTrackingMode);
            getSpatialAudio().postValue(spatialAudioData);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.SPATIAL_AUDIO);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.SPATIAL_AUDIO);
        }

        @Override
        public void OnSetSpatialAudio(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnSetSpatialAudio() [status] " + status);

            mMmiMgr.getSpatialAudio();
        }

        @Override
        public void OnSetDolbyDevice(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnSetDolbyDevice() [status] " + status);
        }

        // DolbyPlayCountの情報を取得する。
        @Override
        public void OnGetDolbyPlayCount(byte status, int raceType, Integer countSpaOff, Integer countHdtOff, Integer countHdtOn) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetDolbyPlayCount() [status] " + status);
            // Only indications are stored. The object is created on first use, and all three
            // counts are overwritten together.
            if (raceType == 93){
                DolbyPlayCount countData = getDolbyPlayCount().getValue();
                if(countData == null){
                    countData = new DolbyPlayCount();
                }
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetDolbyPlayCount() [countDolbyOff] " + countSpaOff);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetDolbyPlayCount() [countTrackingOff] " + countHdtOff);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnGetDolbyPlayCount() [countTrackingOn] " + countHdtOn);
                countData.setAll(countSpaOff, countHdtOff, countHdtOn);

                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.DOLBY_PLAY_COUNT);
                getDolbyPlayCount().postValue(countData);
            }
        }

        @Override
        public void OnGetAdaptiveANC(byte status, byte adaptiveANC) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, getClass().getSimpleName() + " OnGetAdaptiveANC() [adaptiveANC] " + adaptiveANC);

            // An unknown byte is logged and read as ADAPTIVE_ANC_OFF.
            DeviceMmiConstants constAdaptiveAnc = DeviceMmiConstants.ADAPTIVE_ANC_OFF;

            if (adaptiveANC == DeviceMmiConstants.ADAPTIVE_ANC_OFF.getInt()) {
                constAdaptiveAnc = DeviceMmiConstants.ADAPTIVE_ANC_OFF;
            } else if (adaptiveANC == DeviceMmiConstants.ADAPTIVE_ANC_ON.getInt()) {
                constAdaptiveAnc = DeviceMmiConstants.ADAPTIVE_ANC_ON;
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName() + " OnGetAdaptiveANC() adaptiveANC is illegal value.");
            }

            adaptiveAnc.postValue(constAdaptiveAnc);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.ADAPTIVE_ANC);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.ADAPTIVE_ANC);
        }

        @Override
        public void OnSetAdaptiveANC(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnSetAdaptiveANC() [status] " + status);

            mMmiMgr.getAdaptiveAnc();
        }

        // The status byte is ignored and the payload is posted unchanged. The log prints the array
        // reference, not its contents.
        @Override
        public void OnLeaudioScanSource(byte status, byte[] data) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnLeaudioScanSource():"+data);
            leaudioScanSource.postValue(data);
        }

        @Override
        public void OnLeaudioSelectSource(byte status, byte[] data) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnLeaudioSelectSource():"+data);
            leaudioSelectSource.postValue(data);
        }

        @Override
        public void OnLeaudioPlayBis(byte status, byte[] data) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnLeaudioPlayBis():"+data);
            leaudioPlayBis.postValue(data);
        }

        @Override
        public void OnLeaudioStopBis(byte status, byte[] data) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnLeaudioStopBis():"+data);
            leaudioStopBis.postValue(data);
        }

        @Override
        public void OnLeaudioBisReset(byte status, byte[] data) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnLeaudioBisReset():"+data);
            leaudioBisReset.postValue(data);
        }

        @Override
        public void OnLeaudioGetBisState(byte status, byte[] data) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnLeaudioGetBisState():"+data);
            leaudioGetBisState.postValue(data);
        }

        @Override
        public void OnLeaudioSetCode(byte status, byte[] data) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO,"[class] DeviceMmiLorvevel4 [method]OnLeaudioSetCode():"+data);
            leaudioSetCode.postValue(data);
        }
    };
    private LorvevelPeqListener mLorvevelPeqListener = new LorvevelPeqListener() {

        @Override
        public void OnActionCompleted(LorvevelPeqMgr.Action action) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelPeqListener [call] OnActionCompleted()");

            if(action == LorvevelPeqMgr.Action.LoadUiData){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]LoadUiData [propriety] success");
            }
            if(action == LorvevelPeqMgr.Action.SaveUiData) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]saveUiData [propriety] success");

                // Reloads the UI data after a save, so the gain LiveData reflects what the device
                // now holds.
                getPeqUiData();
            }

            if(action == LorvevelPeqMgr.Action.RealTimeUpdate){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"RealTimeCompleted");
                if(realTimePeqResultListener != null){
                    realTimePeqResultListener.onResult(true);
                }
            }

            // Reached either directly or after SetPEQGroupIdx, which reads the index back at the
            // end of this listener.
            if(action == LorvevelPeqMgr.Action.GetPEQGroupIdx) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]GetPEQGroupIdx [propriety] success");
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
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel4 [method]saveCoef [propriety] success");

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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelPeqListener [call] OnActionError()");
            // Only real-time updates report failure to the listener. Other failed actions are just
            // logged.
            if (action == LorvevelPeqMgr.Action.RealTimeUpdate) {
                if(realTimePeqResultListener != null){
                    realTimePeqResultListener.onResult(false);
                }

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] RealTimeUpdate [call] OnActionError()");
            }
        }

        @Override
        public void OnLoadPeqUiData(PeqUiDataStru Peq_ui_data, int peqIndex) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelPeqListener [call] OnLoadPeqUiData() peqIndex is " + peqIndex);
            if(Peq_ui_data != null){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] OnLoadPeqUiData [status] success");

                List<PeqBandInfo> peqBandInfoList = Peq_ui_data.getPeqBandInfoList();
                // The band list must hold at least nine entries, or get(index+1) throws.
                float[] tmpGains = new float[8];
                // Band 0 is skipped; the eight EQ bands start at list index 1
                for (int index = 0; index < 8; index++) {
                    PeqBandInfo peqBandInfo = peqBandInfoList.get(index+1);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] OnLoadPeqUiData peqBandInfo is" + Arrays.toString(peqBandInfo.getRaw()));
                    tmpGains[index] = peqBandInfo.getGain();
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] OnLoadPeqUiData tmpGains[" + index + "] is" + tmpGains[index]);
                }

                // peqIndex selects the custom set: 1 goes to gains, 2 to gains2, 3 to gains3.
                // Other indexes update nothing but still raise the Equalizer flag below.
                if(peqIndex == 1){
                    gains.postValue(Arrays.copyOf(tmpGains, 8));
                    lastUpdateGains = Arrays.copyOf(tmpGains, 8);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.EQUALIZER);

                    // Each load requests the next custom EQ until custom2 and custom3 are
                    // acquired. This forms a chain 1 → 2 → 3 driven by repeated getPeqUiData
                    // calls.
                    if (!daManager.checkGetEqualizerCustom2()) {
                        getPeqUiData();
                    }
                }else if(peqIndex == 2){
                    gains2.postValue(Arrays.copyOf(tmpGains, 8));
                    lastUpdateGains2 = Arrays.copyOf(tmpGains, 8);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.EQUALIZER2);

                    if (!daManager.checkGetEqualizerCustom3()) {
                        getPeqUiData();
                    }
                }else if(peqIndex == 3){
                    gains3.postValue(Arrays.copyOf(tmpGains, 8));
                    lastUpdateGains3 = Arrays.copyOf(tmpGains, 8);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.EQUALIZER3);
                }
                // Raised for every non-null load, whichever index it was.
                duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.Equalizer);
            }
        }

        @Override
        public void OnLoadPeqUiExtData(PeqUiExtDataStru Peq_ui_ext_data) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelPeqListener [call] OnLoadPeqUiExtData()");
            //読むだけ
        }

        @Override
        public void OnResponseTimeout(String RspCmd) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelPeqListener [call] OnResponseTimeout() : " + RspCmd);
        }

        @Override
        public void OnLoadBackupPeqSubContent() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] LorvevelPeqListener [call] OnLoadBackupPeqSubContent()");

        }

    };

    public DeviceMmiLorvevel4(String deviceName) {

        super(deviceName);

        // TAG is also the key under which mHostStateListener is registered in setConnection.
        TAG = "DeviceMmiAiroha4";
    }

    @Override
    public void setConnection(String bdAddress) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method]setConnection(String  bdAddress) bdAddress:" + bdAddress);
        mBdAddress = bdAddress;

        // Resets state before a new linker and host are built, so a reconnect starts clean.
        initVariable();

        mLorvevelLinker = new LorvevelLinker(mContext, 6);

        HashMap<String, HostStateListener> hostStateListeners = new HashMap<>();

        hostStateListeners.put(TAG, mHostStateListener);

        // LE Audio uses the GATT service/TX/RX UUIDs, and classic links use SPP. Both branches set
        // mLinkParam, which getLinkAddress reads.
        if (isLeAudioConnected) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " ★★GattLinkParam:" + mBdAddress);
            mGattLinkParam = new GattLinkParam(bdAddress,
                    UUID.fromString(UuidTable.LORVEVEL_GATT_SERVICE_UUID.toString()),
                    UUID.fromString(UuidTable.LORVEVEL_GATT_TX_UUID.toString()),
                    UUID.fromString(UuidTable.LORVEVEL_GATT_RX_UUID.toString()));

            mGeneralHost = mLorvevelLinker.connect(mGattLinkParam, hostStateListeners);

            mLinkParam = mGattLinkParam;
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " GattLinkParam_mLinkParam:" + mLinkParam.getLinkAddress());

        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " SppLinkParam:" + mBdAddress);
            mSppLinkParam = new SppLinkParam(bdAddress,
                    UUID.fromString(UuidTable.LORVEVEL_SPP_UUID.toString()));

            mGeneralHost = mLorvevelLinker.connect(mSppLinkParam, hostStateListeners);

            mLinkParam = mSppLinkParam;

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " SppLinkParam_mSppLinkParam:" + mLinkParam.getLinkAddress());

        }


        // Looked up by address after connect, so it refers to the host just created.
        mAbstractHost = mLorvevelLinker.getHost(bdAddress);

        // Both managers are recreated on every connection, which discards earlier acquisition and
        // upload flags.
        duManager = new DataUploadManager(mContext);
        daManager = new DataAcquisitionManager(unitVersion, this.deviceName);

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " mLinkParam:" + mLinkParam.getLinkAddress());
    }

    @Override
    public String getLinkAddress() {
        // mLinkParam is set only in setConnection, so this must not run before a connection is
        // set.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " getLinkAddress():" + mLinkParam.getLinkAddress());

        return mLinkParam.getLinkAddress();
    }

    @Override
    public String getEdrAddress() {
        return edrAddress;
    }

    /**
     * Every LiveData, inherited ones included, is replaced by a new instance. Observers attached
     * to the previous instances get no further updates and have to subscribe again.
     */
    private void initVariable () {
        modelId              = new MutableLiveData<>();
        color                = new MutableLiveData<>();
        lang                 = new MutableLiveData<VoiceLanguage>();
        autoPwrOff           = new MutableLiveData<AutoPowerOff>();
        assistant            = new MutableLiveData<>();
        outsideCtrl          = new MutableLiveData<OutsideCtrl>();
        soundMode            = new MutableLiveData<>();
        a2dpOptionCodec      = new MutableLiveData<>();
        codecInfo            = new MutableLiveData<>();
        audioCodecInfo       = new MutableLiveData<>();
        batteryRight         = new MutableLiveData<Integer>();
        batteryLeft          = new MutableLiveData<Integer>();
        gains                = new MutableLiveData<float[]>();
        fwVersion            = new MutableLiveData<String>();
        fwState              = new MutableLiveData<>();
        ledFlashSetting      = new MutableLiveData<Integer>();
        cradleBattery        = new MutableLiveData<Integer>();
        outsideToggleSetting = new MutableLiveData<Integer>();
        keyEnableSetting     = new MutableLiveData<Integer>();
        isGetKeyMapError     = new MutableLiveData<Boolean>();
        musicFeaturesLeft    = new MutableLiveData<com.lorvevel.android.lib.util.Keymap>();
        musicFeaturesRight   = new MutableLiveData<com.lorvevel.android.lib.util.Keymap>();
        incomingCallLeft     = new MutableLiveData<com.lorvevel.android.lib.util.Keymap>();
        incomingCallRight    = new MutableLiveData<com.lorvevel.android.lib.util.Keymap>();
        talkingLeft          = new MutableLiveData<com.lorvevel.android.lib.util.Keymap>();
        talkingRight         = new MutableLiveData<com.lorvevel.android.lib.util.Keymap>();
        isSetKeyMapLeft      = new MutableLiveData<Boolean>();
        isSetKeyMapRight     = new MutableLiveData<Boolean>();
        ambientModeSetting   = new MutableLiveData<AmbientModeSetting>();
        wearingDetection     = new MutableLiveData<>();
        voiceState           = new MutableLiveData<>();
        voiceTriggerEnableSetting = new MutableLiveData<>();
        voiceTrigger         = new MutableLiveData<>();
        sensorInfo           = new MutableLiveData<>();
        responseEraseLog     = new MutableLiveData<>();
        responseSetLogOutputPath= new MutableLiveData<>();
        responseGetLogOutputPath = new MutableLiveData<>();
        multiPointSetting    = new MutableLiveData<>();
        noiseReductionSetting = new MutableLiveData<>();
        noiseCancelingAdjust = new MutableLiveData<>();
        justMyVoice          = new MutableLiveData<>();
        musicVideoBufferSetting = new MutableLiveData<>();
        cradleBattery		 = new MutableLiveData<>();
        isResponseTurnOffSuccess = new MutableLiveData<>();
        vpVolume             = new MutableLiveData<>();
        vpOutsideCtrl        = new MutableLiveData<>();
        vpConnectedSettings  = new MutableLiveData<>();
        connectedDevices     = new MutableLiveData<>();
        demoModeLeft         = new MutableLiveData<>();
        demoModeRight        = new MutableLiveData<>();
        usageTime            = new MutableLiveData<>();
        isGetFwUpdatePromote = new MutableLiveData<>();
        chargeError          = new MutableLiveData<>();
        multiBehaviorPlaySetting = new MutableLiveData<>();
        multiBehaviorTalkSetting = new MutableLiveData<>();
        leAudioSetting       = new MutableLiveData<>();
        isBroadcast          = new MutableLiveData<>();
        isAgent              = new MutableLiveData<>();
        isLeftDevice         = new MutableLiveData<>();
        safeMaxVol           = new MutableLiveData<>();
        cradleFwVersion      = new MutableLiveData<>();
        spatialAudio		 = new MutableLiveData<>();
        dolbyPlayCount       = new MutableLiveData<>();
        adaptiveAnc          = new MutableLiveData<>();
        leaudioScanSource    = new MutableLiveData<byte[]>();
        leaudioSelectSource  = new MutableLiveData<byte[]>();
        leaudioPlayBis       = new MutableLiveData<byte[]>();
        leaudioStopBis       = new MutableLiveData<byte[]>();
        leaudioBisReset      = new MutableLiveData<byte[]>();
        leaudioGetBisState   = new MutableLiveData<byte[]>();
        leaudioSetCode       = new MutableLiveData<byte[]>();
        gains2               = new MutableLiveData<float[]>();
        gains3               = new MutableLiveData<float[]>();
        isDisconnectBle      = new MutableLiveData<>();
        isErrconnectBle      = new MutableLiveData<>();

        // isResponseTurnOffSuccess, demoModeLeft, demoModeRight and isGetFwUpdatePromote are
        // posted null. Observers of these must handle null even after the defaults have been
        // delivered.
        modelId.postValue(DeviceMmiConstants.MODEL_NAME_UNSET);  // 初期化
        color.postValue(DeviceMmiConstants.MODEL_COLOR_UNSET);  // 初期化
        lang.postValue(new VoiceLanguage());  // 初期化
        autoPwrOff.postValue(new AutoPowerOff());  // 初期化
        assistant.postValue(DeviceMmiConstants.ASSISTANT_UNSET);  // 初期化
        outsideCtrl.postValue(new OutsideCtrl());  // 初期化
        soundMode.postValue(DeviceMmiConstants.SOUNDE_MODE_UNSET);  // 初期化
        fwVersion.postValue("");  // 初期化
        a2dpOptionCodec.postValue(DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY);  // 初期化
        codecInfo.postValue(-1);  // 初期化
        audioCodecInfo.postValue(-1);  // 初期化
        batteryLeft.postValue(-1);
        batteryRight.postValue(-1);
        ledFlashSetting.postValue(-1);  // 初期化
        outsideToggleSetting.postValue(-1);  // 初期化
        keyEnableSetting.postValue(-1);  // 初期化
        isGetKeyMapError.postValue(false);  // 初期化
        musicFeaturesLeft.postValue(new com.lorvevel.android.lib.util.Keymap());  // 初期化
        musicFeaturesRight.postValue(new com.lorvevel.android.lib.util.Keymap());  // 初期化
        incomingCallLeft.postValue(new com.lorvevel.android.lib.util.Keymap());  // 初期化
        incomingCallRight.postValue(new com.lorvevel.android.lib.util.Keymap());  // 初期化
        talkingLeft.postValue(new com.lorvevel.android.lib.util.Keymap());  // 初期化
        talkingRight.postValue(new com.lorvevel.android.lib.util.Keymap());  // 初期化
        isSetKeyMapLeft.postValue(false);  // 初期化
        isSetKeyMapRight.postValue(false);  // 初期化
        ambientModeSetting.postValue(new AmbientModeSetting());  // 初期化
        wearingDetection.postValue(new WearingDetection());      // 初期化
        voiceState.postValue(Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.getId());      // 初期化
        voiceTriggerEnableSetting.postValue(DeviceMmiConstants.VOICE_TRIGGER_OFF);  // 初期化
        voiceTrigger.postValue(new VoiceTrigger());  // 初期化
        multiPointSetting.postValue(-1);    // 初期化
        noiseReductionSetting.postValue(-1);    // 初期化
        noiseCancelingAdjust.postValue(-1);    // 初期化
        justMyVoice.postValue(DeviceMmiConstants.JUST_MY_VOICE_ON); // 初期化
        musicVideoBufferSetting.postValue(-1);  // 初期化
        cradleBattery.postValue(-1);  // 初期化
        isResponseTurnOffSuccess.postValue(null);  // 初期化
        vpVolume.postValue(-1); // 初期化
        vpOutsideCtrl.postValue(DeviceMmiConstants.VP_OUTSIDE_CTRL_NOTIFICATION_TONE); // 初期化
        vpConnectedSettings.postValue(new ArrayList<>()); // 初期化
        connectedDevices.postValue(new ArrayList<>()); // 初期化
        demoModeLeft.postValue(null);           // 初期化
        demoModeRight.postValue(null);          // 初期化
        usageTime.postValue(new UsageTime());
        isGetFwUpdatePromote.postValue(null);   // 初期化
        chargeError.postValue(new ChargeError());
        multiBehaviorPlaySetting.postValue(-1);
        multiBehaviorTalkSetting.postValue(-1);
        leAudioSetting.postValue(-1);
        isBroadcast.postValue(false);
        isAgent.postValue(false);
        isLeftDevice.postValue(false);
        safeMaxVol.postValue(-1);
        cradleFwVersion.postValue("");
        spatialAudio.postValue(new SpatialAudio());
        dolbyPlayCount.postValue(new DolbyPlayCount());
        adaptiveAnc.postValue(DeviceMmiConstants.ADAPTIVE_ANC_OFF);
        // Each gain set starts as eight zeros, so anything read before the device replies has
        // length 8.
        gains.postValue(new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f});
        gains2.postValue(new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f});
        gains3.postValue(new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f});
        isDisconnectBle.postValue(false);
        isErrconnectBle.postValue(false);

        timer = null;
        task  = null;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,"[class] DeviceMmiLorvevel4 [Method]initVariable()");
    }

    /**
     * 主担当データ取得（ミドル）
     *
     */
    @Override
    public void getMediumData() {
        // Medium-phase acquisition: set the partner or over-ear flags, then request the agent-side
        // data.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel4 [Method] getMediumData()");

        // Headphone types other than TWS and OVH set no flags here, but still send all the
        // requests below.
        if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
            // TWSの場合
            if (!partnerIsExist) {
                // パートナーが居ない場合
                daManager.setPartnerNotExistsAcquiredData(agentIsRight);
            }
        } else if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
            // オーバーヘッドの場合
            daManager.setOverHeadAcquiredFlag();
            // For over-ear sets, the right-battery async item is marked as received here without
            // any request for it.
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryRight);
        }
        // This is the order in which requests are sent, not the order in which they complete;
        // replies arrive asynchronously. getSubordinateData requests adaptive ANC a second time.
        getAdaptiveAncToLib();
        getSubordinateDataBattery();
        mPeqMgr.getPeqGroupIdx();
        getSubordinateFirmwareVersion();
        getSubordinateDataVoiceTriggerLanguage();
        getVPSettingLib();
        getSubordinateDataAllData();
    }

    /**
     * getMediumData()の後に従担当データ取得を実行
     */
    @Override
    public void afterGetMediumData(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel4 [Method] afterGetMediumData()");
        getSubordinateData();
    }

    /**
     * 従担当データ取得
     *
     */
    @Override
    protected void getSubordinateData() {

        // Called unconditionally; the availability check is inside getSubordinateDataKeyMap.
        getSubordinateDataKeyMap();    // key mapは常に取得
        getSubordinateDataVoiceLanguage();    // Voice Prompt Language
        getSubordinateDataDemoMode();        // Demo Mode
        getSubordinateDataUsageTime();

        getSubordinateDataChargeError();

        getSubordinateDataDolbyPlayCount();
        getAdaptiveAncToLib();
        // When the model has no safe max volume, no acquisition flag is set for it here, unlike
        // the per-feature methods below.
        if (hasSafeMaxVolAvailable()) {
        	getSafeMaxVolLib();
        }
        // Runs last, after all one-shot requests of this phase have been sent.
        regularExecution();
    }

    /**
     * Key Enable Setting データ取得（ミドル）
     *
     */
    @Override
    protected void getSubordinateDataKeyEnableSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataKeyEnableSetting()");

        // If unsupported, the item is marked no-function in both the full and the medium table, so
        // neither phase waits for it.
        if (isKeyEnableSettingAvailable()) {
            getKeyEnableSettingLib();
        } else {
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.KEY_ENABLE_SETTING);
            daManager.setNoFunctionMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.KEY_ENABLE_SETTING);
        }
    }


    /**
     * Outside toggle データ取得（ミドル）
     *
     */
    @Override
    protected void getSubordinateDataOutsideToggleSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataOutsideToggleSetting()");

        if (isOutsideToggleSettingAvailable()) {
            getOutsideToggleSettingLib();
        } else {
            // Only the full table is marked; no medium entry is set for outside toggle.
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.OUTSIDE_TOGGLE);
        }
    }

    /**
     * Key自由度設定データ取得（従担当）
     *
     */
    @Override
    protected void getSubordinateDataKeyMap() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataKeyMap()");

        // If unsupported, both sides are marked no-function whether or not a partner exists.
        if (isKeyCustomizeSettingAvailable()) {
            // The agent's own side is requested first. The partner side is requested only when a
            // partner exists, and this method sets no flag for a missing partner side.
            if (agentIsRight) {
                // 主担当と本体からみて同じ側の情報を先に取得する
                getKeymap(DeviceMmiConstants.DEVICE_RIGHT.getInt());

                // 存在しなければ取得しない
                if (partnerIsExist) {
                    getKeymap(DeviceMmiConstants.DEVICE_LEFT.getInt());
                }
            } else {
                // 主担当と本体からみて同じ側の情報を先に取得する
                getKeymap(DeviceMmiConstants.DEVICE_LEFT.getInt());

                // 存在しなければ取得しない
                if (partnerIsExist) {
                    getKeymap(DeviceMmiConstants.DEVICE_RIGHT.getInt());
                }
            }
        } else {
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.KEY_MAP_RIGHT);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.KEY_MAP_LEFT);
        }
    }

    /**
     * voice trigger lang情報取得リクエスト送信（従担当）
     * 
     */
    @Override
    protected void getSubordinateDataVoiceTriggerLanguage() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataVoiceTriggerLanguage()");

        // With voice trigger available, a headphone type that is neither OVH nor TWS gets no
        // request and no flag.
        if (getHasVoiceTrigger()) {
            // Over-ear sets are queried once, always as Left.
            if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
                // オーバーヘッドの場合はleftで取得する
                initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
                // 主担当のサブコードを送信する

                mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));            }
            else if ( Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
                if ( partnerIsExist ) {
                    // パートナーが存在する場合
                    initializeVoiceTrigger(DeviceMmiConstants.DEVICE_RIGHT);
                    // Both sides are initialized before either request is sent, so no
                    // initialization runs after a request is already out. Right is always
                    // requested before Left.
                    initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
                    // 先にRight情報の取得依頼を送信する
                    mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_RIGHT.getInt()));
                    mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));
                }
                else {
                    // パートナーが存在しない場合
                    if ( agentIsRight ) {
                        // Without a partner, only the agent's side is initialized and requested.
                        initializeVoiceTrigger(DeviceMmiConstants.DEVICE_RIGHT);
                        // 主担当のサブコードを送信する
                        mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_RIGHT.getInt()));
                    }
                    else {
                        initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
                        // 主担当のサブコードを送信する
                        mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));
                    }
                }
            }
        } else {
            // All four voice trigger items, the medium-table one included, are marked so that
            // acquisition does not wait on them.
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.VOICE_TRIGGER);
            daManager.setNoFunctionMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.VOICE_TRIGGER);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.VOICE_TRIGGER_LANG_RIGHT);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.VOICE_TRIGGER_LANG_LEFT);
        }
    }

    /**
     * Wearing Detection
     * 従担当データ取得（ミドル）
     * 
     */
    @Override
    protected void getSubordinateDataWearDetection() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataWearDetection()"); // Method名
        // Reads modelId synchronously, so the model ID must already have been received. If this
        // runs soon after initVariable, it can see null instead of MODEL_NAME_UNSET, because that
        // default is posted rather than set.
        if (Constants.hasWearingDetection(modelId.getValue())) {      // Wearing Detectionあり
            mMmiMgr.getWearingDetection3();
        } else {    // なし
            // Unsupported models mark this item as acquired rather than no-function, and only in
            // the full table.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.WEARING_DETECTION);
        }
    }

    /**
     * Multi Point
     * 従担当データ取得（ミドル）
     * 
     */
    @Override
    protected void getSubordinateDataMultiPoint() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataMultiPoint()"); // Method名
        if (Constants.getMultiPointType(modelId.getValue()) != Constants.MultiPointTypeEnum.NONE) {      // Multi Pointあり
           mMmiMgr.getMultiPoint();
        } else {    // なし
            // Both the full and the medium table are marked, so neither phase waits for
            // multipoint.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.MULTI_POINT);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.MULTI_POINT);
        }
    }

    /**
     * Noise Reduction
     * 従担当データ取得（ミドル）
     * 
     */
    @Override
    protected void getSubordinateDataNoiseReduction() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataNoiseReduction()"); // Method名
        if (Constants.hasNoiseReduction(modelId.getValue())) {      // Noise Reductionあり
            mMmiMgr.getNoiseReduction();
        } else {    // なし
            // Both tables are marked, as for multipoint.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.NOISE_REDUCTION);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.NOISE_REDUCTION);
        }
    }

    /**
     * Noise Canceling Adjust
     * 従担当データ取得（ミドル）
     * 
     */
    @Override
    protected void getSubordinateDataNoiseCancelingAdjust() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataNoiseCancelingAdjust()"); // Method名
        if (Constants.hasNoiseCancelingAdjust(modelId.getValue())) {      // Noise Canceling Adjustあり
            mMmiMgr.getNoiseCancelingAdjust();
        } else {    // なし
            // Only the full table is marked; no medium entry is set for noise canceling adjust.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.NOISE_CANCELING_ADJUST);
        }
    }

    /**
     * Just My Voice(Voice Focus)
     * 従担当データ取得（ミドル）
     * 
     */
    @Override
    protected void getSubordinateDataJustMyVoice() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataJustMyVoice()"); // Method名
        if (Constants.hasJustMyVoice(modelId.getValue())) {      // Just My Voiceあり
            mMmiMgr.getJustMyVoice();
        } else {    // なし
            // Both tables are marked, so neither phase waits for Just My Voice.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.JUST_MY_VOICE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.JUST_MY_VOICE);
        }
    }

    /**
     * Music Video Buffer データ取得（ミドル）
     * 
     */
    @Override
    protected void getSubordinateDataMusicVideoBuffer() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataMusicVideoBuffer()");

        if (isMusicVideoBufferSettingAvailable()) {
            getMusicVideoBufferSettingLib();
        } else {
            // Marked no-function in both tables, matching the key enable setting handling.
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.MUSIC_VIDEO_BUFFER);
            daManager.setNoFunctionMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.MUSIC_VIDEO_BUFFER);
        }
    }


    @Override
    protected void getSubordinateDataCradleBattery(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataCradleBattery()");
        mMmiMgr.getCradleBattery();
    }

    @Override
    protected void getSubordinateDataDemoMode(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataDemoMode:");
        // The agent side is queried first, and the other side only when a partner exists.
        getDemoModeLib((agentIsRight ? DeviceMmiConstants.DEVICE_RIGHT : DeviceMmiConstants.DEVICE_LEFT).getInt());
        if(partnerIsExist) {
            getDemoModeLib((agentIsRight ? DeviceMmiConstants.DEVICE_LEFT : DeviceMmiConstants.DEVICE_RIGHT).getInt());
        }
    }

    /**
     * The agent side is queried first, and the partner side only when a partner exists.
     */
    private void getSubordinateDataUsageTime(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataUsageTime()");
        if(agentIsRight){
            getUsageTimeToLib(DeviceMmiConstants.DEVICE_RIGHT);
            if(partnerIsExist) {
                getUsageTimeToLib(DeviceMmiConstants.DEVICE_LEFT);
            }
        }else{
            getUsageTimeToLib(DeviceMmiConstants.DEVICE_LEFT);
            if(partnerIsExist) {
                getUsageTimeToLib(DeviceMmiConstants.DEVICE_RIGHT);
            }
        }
    }

    private void getSubordinateDataChargeError(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataChargeError()");
        // Models without charge-error support get both sides marked as having no such function,
        // and no request is sent.
        if(!hasChargeError()){
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.CHARGE_ERROR_RIGHT);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.CHARGE_ERROR_LEFT);
            return;
        }
        // The agent side is always queried, and the other side only when a partner is connected.
        if(agentIsRight){
            getChargeErrorToLib(DeviceMmiConstants.DEVICE_RIGHT);
            if(partnerIsExist) {
                getChargeErrorToLib(DeviceMmiConstants.DEVICE_LEFT);
            }
        }else{
            getChargeErrorToLib(DeviceMmiConstants.DEVICE_LEFT);
            if(partnerIsExist) {
                getChargeErrorToLib(DeviceMmiConstants.DEVICE_RIGHT);
            }
        }
    }

    /**
     * Only the agent side is queried for the play count, even when a partner exists.
     */
    private void getSubordinateDataDolbyPlayCount(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataDolbyPlayCount()");
        if(agentIsRight){
            getDolbyPlayCountToLib(DeviceMmiConstants.DEVICE_RIGHT);
        }else{
            getDolbyPlayCountToLib(DeviceMmiConstants.DEVICE_LEFT);
        }
    }

    private void getSubordinateDataAllData(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel4 [Method] getSubordinateDataAllData()");
        // One request carries the model's whole command list.
        mMmiMgr.getAllData(Constants.getAllDataCommandList(modelId.getValue()));

        // Each feature the model lacks is marked acquired at once, because no reply for it will
        // come and the acquisition would otherwise wait.
        if(!Constants.hasWearingDetection(modelId.getValue())){
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.WEARING_DETECTION);
        }
        if(!Constants.hasNoiseCancelingAdjust(modelId.getValue())){
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.NOISE_CANCELING_ADJUST);
        }
        if(!Constants.hasJustMyVoice(modelId.getValue())){
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.JUST_MY_VOICE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.JUST_MY_VOICE);

        }
        if(!hasMultiPointBehavior()){
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.MULTI_BEHAVIOR_PLAYING);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.MULTI_BEHAVIOR_TALKING);
        }
        if(!hasLeAudio()){
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.LE_AUDIO_SETTING);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.LE_AUDIO_SETTING);
        }
        if(!hasSafeMaxVolAvailable()){
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.MULTI_SAFE_MAX_VOL);
        }

    }

    @Override
    public void createDeviceFota() {
        // The FOTA object is built at most once per instance, and only when the link exists; later
        // calls keep the first listener.
        if (deviceFota == null) {
            if (mLorvevelLinker != null) {
                fwVersionGetListener = new FwVersionGetListener() {
                    @Override
                    public void fwGet(String receivedFwVersion, byte side) {
                        int strLength = receivedFwVersion.length();
                        // Versions shorter than 5 characters are logged and dropped: no slot,
                        // LiveData or acquisition flag is set, so the firmware version stays
                        // unacquired.
                        if(strLength < 5){
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel4 FwVersionGetListener fwGet execute, but firmware String length need 5. Firmware String got From Headphone was :" + receivedFwVersion + " this String length was :" + strLength);
                            return;
                        }
                        // side 0x00 means the version came from the agent side, so it goes to
                        // the agent's slot; any other value fills the other side.
                        if(side == 0x00){
                            if(agentIsRight){
                                DeviceMmiLorvevel4.this.fwRightVersion = receivedFwVersion;
                            }else{
                                fwLeftVersion = receivedFwVersion;
                            }
                        }else{
                            if(agentIsRight){
                                fwLeftVersion = receivedFwVersion;
                            }else{
                                DeviceMmiLorvevel4.this.fwRightVersion = receivedFwVersion;
                            }
                        }
                        // A version is already posted, so this is the second side's report. The
                        // lower of the two parsed versions is kept, e.g. 120 stored and 118
                        // received posts 118, while 118 stored and 120 received keeps 118.
                        if (fwVersion.getValue() != null && !"".equals(fwVersion.getValue())) {
                            int currentVersion = DeviceFotaConstants.parseVersionStringToInt(fwVersion.getValue());
                            int obtainedVersion = DeviceFotaConstants.parseVersionStringToInt(receivedFwVersion);
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] fwGet() : currentVersion:" + currentVersion + " obtainedVersion:" + obtainedVersion);
                            if (currentVersion > obtainedVersion) {
                                // first get firmware version > later get firmware version
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] fwGet() : change the version, first getFw > the later getFw.");
                                fwVersion.postValue(receivedFwVersion);
                            } else if (currentVersion < obtainedVersion) {
                                // first get firmware version < later get firmware version
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] fwGet() : change the version, first getFw < the later getFw.");
                                fwVersion.postValue(fwVersion.getValue());
                                // This reassigns only the parameter, so SAVED_FW_VERSION below
                                // becomes the lower version; the per-side field stored above keeps
                                // the value just received.
                                receivedFwVersion = fwVersion.getValue();
                            } else {
                                // first getFw version = later getFw version
                                fwVersion.postValue(receivedFwVersion);
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] fwGet(): fwVersion match");
                                // The bin check runs only when both sides match and the state is
                                // already latest.
                                if (Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId().equals(getFwState().getValue())) {
                                    DeviceManager.getInstance().checkDeleteBin(modelId.getValue());
                                }
                            }
                            // The final copy is what both the latest check and the confirm call
                            // get, so they see the same value as fwVersion.
                            final String SAVED_FW_VERSION = receivedFwVersion;
                            if (DeviceFotaConstants.isGetFwVersionHigherSavedBinaryFwVersion(SAVED_FW_VERSION, modelId)) {
                                // latest
                                setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                            }

                            startGetFwUpdatePromote();
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] fwGet(): transferType = " + transferType);
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] fwGet(): fwState = " + fwState.getValue());
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] fwGet(): voiceState = " + voiceState.getValue());
                            // The version is not confirmed while a firmware or voice transfer is
                            // running.
                            if (!isFotaTransferring()) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] fwGet(): try confirmLorvevelFwVersion.");
                                DeviceManager.getInstance().confirmLorvevelFwVersion(
                                        mBdAddress, SAVED_FW_VERSION, false, modelId.getValue(), false);
                            }
                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] fwGet() : version:" + receivedFwVersion);
                            fwVersion.postValue(receivedFwVersion);
                            if (DeviceFotaConstants.isGetFwVersionHigherSavedBinaryFwVersion(receivedFwVersion, modelId)) {
                                // latest
                                setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                            }
                            // With a partner, the promote check waits for the second report, which
                            // reaches it through the compare branch above.
                            if(!isPartnerExist()) {
                                startGetFwUpdatePromote();
                            }
                        }

                        // Both report paths end here and mark the version as received for upload
                        // and for both acquisition tables.
                        duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.DeviceVersion);
                        daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.FIRMWARE_VERSION);
                        daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.FIRMWARE_VERSION);
                    }

                    // True only when the active transfer type's own state is TRANSFERRING:
                    // firmware checks fwState, while both voice types check voiceState.
                    // TransferType NONE always gives false.
                    private boolean isFotaTransferring() {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel4 FwVersionGetListener isFotaTransferring():");
                        if (!Constants.TransferType.NONE.equals(transferType)) {
                            if (Constants.TransferType.FIRMWARE.equals(transferType)
                                    && Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(fwState.getValue())) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel4 FwVersionGetListener isFotaTransferring(): firmware transferring, return true.");
                                return true;
                            }
                            if (Constants.TransferType.VOICE_LANGUAGE.equals(transferType)
                                    && Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(voiceState.getValue())) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel4 FwVersionGetListener isFotaTransferring(): voice language transferring, return true.");
                                return true;
                            }
                            if (Constants.TransferType.VOICE_TRIGGER.equals(transferType)
                                    && Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(voiceState.getValue())) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel4 FwVersionGetListener isFotaTransferring(): voice trigger transferring, return true.");
                                return true;
                            }
                        }
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel4 FwVersionGetListener isFotaTransferring(): return false.");
                        return false;
                    }
                };
                deviceFota = new DeviceFotaLorvevel2(mLorvevelLinker, mLinkParam, fwVersionGetListener);
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "[class] DeviceMmiLorvevel4 [Method] fwGet(): LorvevelLink was null, so could not create DeviceFotaLorvevel.");
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] fwGet(): DeviceFotaLorvevel was not null, so did not create new DeviceFotaLorvevel.");
        }
    }


    @Override
    public void setWearingDetection3Lib(
            DeviceMmiConstants wearingDetection,
            DeviceMmiConstants musicMode,
            DeviceMmiConstants touchSensor,
            DeviceMmiConstants musicReplay) {
        // Each argument must be one of its two allowed constants. Any other value returns without
        // sending anything and without any error result.
        if (wearingDetection != DeviceMmiConstants.WEARING_DETECTION_ON
                && wearingDetection != DeviceMmiConstants.WEARING_DETECTION_OFF) {
            return ;
        }
        if (musicMode != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP
                && musicMode != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY) {
            return ;
        }
        if (touchSensor != DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED
                && touchSensor != DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED) {
            return ;
        }
        if (musicReplay != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_OFF
                && musicReplay != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_ON) {
            return ;
        }
        // Only the low 8 bits of each constant's int are sent.
        byte wearingDetectionState = (byte) (wearingDetection.getInt() & 0xFF);
        byte musicModeState = (byte) (musicMode.getInt() & 0xFF);
        byte touchSensorState = (byte) (touchSensor.getInt() & 0xFF);
        byte musicReplayState = (byte) (musicReplay.getInt() & 0xFF);
        mMmiMgr.setWearingDetectionSetting3(
                wearingDetectionState,
                musicModeState,
                touchSensorState,
                musicReplayState);
    }

    @Override
    public Integer setSoundMode(DeviceMmiConstants mode) {
        // Returns -1 for null or any mode outside the list below. A return of 0 means only that
        // the group index request was sent.
        if (mode == null) return -1;
        if (mode != DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER
                && mode != DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2
                && mode != DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE
                && mode != DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2
                && mode != DeviceMmiConstants.SOUNDE_MODE_CUSTOM
                && mode != DeviceMmiConstants.SOUNDE_MODE_SUPER_BASS_ENHANCER
                && mode != DeviceMmiConstants.SOUNDE_MODE_CUSTOM2
                && mode != DeviceMmiConstants.SOUNDE_MODE_CUSTOM3
                && mode != DeviceMmiConstants.SOUNDE_MODE_UNSET) {
            return -1;
        }
        // The mode's int is cut to one byte and used as the PEQ group index.
        byte modeValue = (byte) (mode.getInt() & 0xFF);
        mPeqMgr.setPeqGroupIdx(modeValue);
        return 0;
    }

    @Override
    public MutableLiveData<Integer> getCradleBattery() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,"[class] DeviceMmiLorvevel4 [Method] getCradleBattery(): return " + cradleBattery.getValue() + ".");
        return cradleBattery;
    }

    @Override
    public void requestInitializeToLib(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 requestInitializeToLib:");
        // The initialize counter is incremented only when the request is actually sent.
        if(mMmiMgr != null) {
            mMmiMgr.requestInitialize();
            dataStore.incrementNumberOfInitializeHeadphoneByApp();
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel2 requestInitializeToLib: mMmiMgr was null");
        }
    }

    @Override
    public void setHeadphoneInitializeListener(DeviceMmi.HeadphoneInitializeListener listener){
        headphoneInitializeListener = listener;
    }

    @Override
    public MutableLiveData<Boolean> getIsResponseTurnOffSuccess(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] getIsResponseTurnOffSuccess():");
        return isResponseTurnOffSuccess;
    }

    @Override
    public void requestToTurnOffTheHeadphone(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] requestToTurnOffTheHeadphone():");
        mMmiMgr.requestToTurnOffTheHeadphone();
        // This counts requests sent by the app, not confirmed turn-offs; the result comes through
        // isResponseTurnOffSuccess.
        dataStore.incrementNumberOfTurnOffByApp();
    }

    @Override
    public void getVPSettingLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 getVPSettingLib:");
        if(mMmiMgr != null) {
            mMmiMgr.getVPSettings();
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel4 getVPSettingLib: mMmiMgr was null");
        }
    }

    @Override
    public void setVPVolumeLib(int vpVolume) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 setVPVolumeLib: vpVolume was " + vpVolume);
        // The accepted range is 1 to 15 inclusive; anything else is only logged.
        if(Constants.MIN_VP_VOLUME <= vpVolume && Constants.MAX_VP_VOLUME >= vpVolume) {
            if (mMmiMgr != null) {
                // The LiveData is updated before the device replies, so it shows the requested
                // value even if the device does not apply it.
                this.vpVolume.postValue(vpVolume);
                mMmiMgr.setVPVolume(getIntToByte(vpVolume));
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel4 setVPVolumeLib: mMmiMgr was null");
            }
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel4 setVPVolumeLib: vpVolume was parameter error.");
        }
    }


    /**
     * Set value of VP outside control to Library.
     *
     * @param deviceMmiConstants Value of VP outside control
     */
    @Override
    public void setVPOutsideCtrlLib(DeviceMmiConstants deviceMmiConstants) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 setVPOutsideCtrlLib: deviceMmiConstants was " + deviceMmiConstants);

        if ((deviceMmiConstants != DeviceMmiConstants.VP_OUTSIDE_CTRL_MODE_NAME)
                && (deviceMmiConstants != DeviceMmiConstants.VP_OUTSIDE_CTRL_NOTIFICATION_TONE)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel4 setVPOutsideCtrlLib: vpOutsideCtrl was parameter error.");
            return;
        }

        if (mMmiMgr != null) {

            //Command parameter
            byte byteValue = getIntToByte(deviceMmiConstants.getInt());

            // Change cache data.
            vpOutsideCtrl.postValue(deviceMmiConstants);

            mMmiMgr.setVPOutsideCtrl(byteValue);

        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel4 setVPVolumeLib: mMmiMgr was null");
        }

    }



    /**
     * Set value of Connected Setting to Library.
     *
     * @param bdAddress          BDAddress
     * @param deviceMmiConstants Value of Connected Setting
     */
    @Override
    public void setVPConnectedLib(String bdAddress, DeviceMmiConstants deviceMmiConstants) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 setVPConnectedLib: bdAddress was " + bdAddress);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 setVPConnectedLib: deviceMmiConstants was " + deviceMmiConstants);

        if ((bdAddress == null) || bdAddress.isEmpty()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel4 setVPConnectedLib: bdAddress was parameter error.");
            return;
        }

        if ((deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_NOTIFICATION_SOUND)
                && (deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_CONNECTED)
                && (deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_SMART_PHONE)
                && (deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_SMART_PHONE2)
                && (deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_COMPUTER)
                && (deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_TABLET)
                && (deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_AUDIO_PLAYER)
                && (deviceMmiConstants != DeviceMmiConstants.VP_CONNECTED_DEVICE)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel4 setVPConnectedLib: vpConnected was parameter error.");
            return;
        }

        //Command parameter
        String[] splitBDAddress = bdAddress.split(":");
        ByteArrayOutputStream srcBytes = new ByteArrayOutputStream();
        for (int i = splitBDAddress.length; i > 0; i--){
            srcBytes.write(Integer.parseInt(splitBDAddress[i - 1], 16));
        }

        if (mMmiMgr != null) {

            // Change cache data.
            if (vpConnectedSettings.getValue() != null) {
                for (VPConnectedSetting vpConnectedSetting : vpConnectedSettings.getValue()) {
                    if (bdAddress.equals(vpConnectedSetting.getBdAddress())) {
                        vpConnectedSetting.setConnectedAnnounce(deviceMmiConstants);
                        break;
                    }
                }
            }

            //Command parameter
            byte byteValue = getIntToByte(deviceMmiConstants.getInt());

            mMmiMgr.setVPConnected(srcBytes.toByteArray(), byteValue);

        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel4 setVPConnectedLib: mMmiMgr was null");
        }

    }

    /**
     * Request sound check source of voice prompt.
     **/
    @Override
    public void requestVPPlayLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 requestVPPlayLib:");

        if (mMmiMgr != null) {
            mMmiMgr.requestVPPlay();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel4 requestVPPlayLib: mMmiMgr was null");
        }
    }

    /**
     * Send a message to change each voice prompt setting.
     **/
    @Override
    public void fixVPSettingsLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 fixVPSettingsLib:");

        if (mMmiMgr != null) {
            mMmiMgr.fixVPSettings();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel4 fixVPSettingsLib: mMmiMgr was null");
        }
    }

    /**
     * Parse packet to VP Connection setting.
     *
     * @param packet Packet
     * @return VPConnectedSetting
     */
    private VPConnectedSetting parseVPConnection(byte[] packet) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 parseVPConnection: packet was " + packet + ".");

        DeviceMmiConstants connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_NOTIFICATION_SOUND;

        StringBuilder bdAddressBuilder = new StringBuilder();
        String deviceName = new String(packet, 6, 32, StandardCharsets.UTF_8).replaceAll("\\u0000", "");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 parseVPConnection: deviceName = " + deviceName + ".");

        byte[] bdAddress = Arrays.copyOfRange(packet, 0, 6);
        for (int i = bdAddress.length; i > 0; i--) {
            bdAddressBuilder.append(String.format("%02X", bdAddress[i - 1]));
            if (bdAddress.length * 2 + (bdAddress.length - 1) > bdAddressBuilder.length()) {
                bdAddressBuilder.append(":");
            }
        }
        String bdAddressStr = bdAddressBuilder.toString();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 parseVPConnection: bdAddress = " + bdAddressStr + ".");

        if (packet[38] == DeviceMmiConstants.VP_CONNECTED_CONNECTED.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_CONNECTED;
        } else if (packet[38] == DeviceMmiConstants.VP_CONNECTED_SMART_PHONE.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_SMART_PHONE;
        } else if (packet[38] == DeviceMmiConstants.VP_CONNECTED_SMART_PHONE2.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_SMART_PHONE2;
        } else if (packet[38] == DeviceMmiConstants.VP_CONNECTED_COMPUTER.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_COMPUTER;
        } else if (packet[38] == DeviceMmiConstants.VP_CONNECTED_TABLET.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_TABLET;
        } else if (packet[38] == DeviceMmiConstants.VP_CONNECTED_AUDIO_PLAYER.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_AUDIO_PLAYER;
        } else if (packet[38] == DeviceMmiConstants.VP_CONNECTED_DEVICE.getInt()) {
            connectedAnnounce = DeviceMmiConstants.VP_CONNECTED_DEVICE;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 parseVPConnection: connectedAnnounce = " + connectedAnnounce + ".");

        return new VPConnectedSetting(bdAddressStr, deviceName, connectedAnnounce);
    }

    /**
     * Get volume value of voice prompt.
     *
     * @return Volume value of voice prompt
     */
    @Override
    public MutableLiveData<Integer> getVPVolume() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 getVPVolume: return was " + vpVolume + ".");

        return vpVolume;
    }

    /**
     * Get value of VP outside control.
     *
     * @return Value of VP outside control
     */
    @Override
    public MutableLiveData<DeviceMmiConstants> getVPOutsideCtrl() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 getVPOutsideCtrl: return was " + vpOutsideCtrl + ".");

        return vpOutsideCtrl;
    }

    /**
     * Get value of VP connected.
     *
     * @return Value of VP connected
     */
    @Override
    public MutableLiveData<ArrayList<VPConnectedSetting>> getVPConnectedSettings() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 getVPConnectedSettings: return was " + vpConnectedSettings + ".");

        return vpConnectedSettings;
    }

    /**
     * Send a message to acknowledge the device information (BDAddress) connected to the device.
     **/
    @Override
    public void getConnectedDevicesLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 getConnectedDevicesLib:");

        if (mMmiMgr != null) {
            mMmiMgr.getConnectedDevices();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel4 getConnectedDevicesLib: mMmiMgr was null");
        }
    }

    /**
     * Get connected devices.
     *
     * @return connected devices
     */
    @Override
    public MutableLiveData<List<String>> getConnectedDevices() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel4 getConnectedDevices:");

        return connectedDevices;
    }

    /**
     * Send a message to get play status of demo mode to the device.
     *
     * @param leftOrRight Specify left or right
     */
    @Override
    public void getDemoModeLib(int leftOrRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 getDemoModeLib: leftOrRight was " + leftOrRight);

        if (mMmiMgr != null) {
            mMmiMgr.getDemoMode(getIntToByte(leftOrRight));
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel4 getDemoModeLib: mMmiMgr was null");
        }

    }

    /**
     * Get play status of DemoMode.
     *
     * @param leftOrRight Specify left or right
     * @return Play status of demo mode
     */
    @Override
    public MutableLiveData<DeviceMmiConstants> getDemoMode(DeviceMmiConstants leftOrRight) {

        if (leftOrRight == DeviceMmiConstants.DEVICE_LEFT) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 getDemoMode: DEVICE_LEFT  = " + demoModeLeft.getValue());
            return demoModeLeft;
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 getDemoMode: DEVICE_RIGHT = " + demoModeRight.getValue());
            return demoModeRight;
        }
    }

    /**
     * Send a message to set play status of demo mode.
     *
     * @param leftOrRight    Specify left or right
     * @param demoMode Play status of demo mode
     */
    @Override
    public void setDemoModeLib(DeviceMmiConstants leftOrRight, DeviceMmiConstants demoMode) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 setDemoModeLib: leftOrRight was " + leftOrRight);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 setDemoModeLib: demoMode was " + demoMode);

        if ((leftOrRight != DeviceMmiConstants.DEVICE_LEFT) && (leftOrRight != DeviceMmiConstants.DEVICE_RIGHT)) {
            return;
        }

        if ((demoMode != DeviceMmiConstants.DEMO_MODE_OFF) && (demoMode != DeviceMmiConstants.DEMO_MODE_ON)) {
            return;
        }

        if (mMmiMgr != null) {

            //Command parameter
            byte leftOrRightByte = getIntToByte(leftOrRight.getInt());
            byte demoModeByte = getIntToByte(demoMode.getInt());

            mMmiMgr.setDemoMode(leftOrRightByte, demoModeByte);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel4 setDemoModeLib: mMmiMgr was null");
        }

    }

    /**
     * Get cache data of UsageTime.
     *
     * @return UsageTime
     */
    @Override
    public MutableLiveData<UsageTime> getUsageTime() {
        return usageTime;
    }

    /**
     * Send a message to get the usage time to the device.
     *
     * @param leftOrRight Specify left or right
     */
    @Override
    public void getUsageTimeToLib(DeviceMmiConstants leftOrRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 getUsageTimeToLib: leftOrRight was " + leftOrRight);

        if ((leftOrRight != DeviceMmiConstants.DEVICE_LEFT) && (leftOrRight != DeviceMmiConstants.DEVICE_RIGHT)) {
            return;
        }

        if (mMmiMgr != null) {

            //Command parameter
            byte param = getIntToByte(leftOrRight.getInt());

            mMmiMgr.getUsageTime(param);

        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel4 getUsageTimeToLib: mMmiMgr was null");
        }

    }

    /**
     * Check if the ANC Customize function is supported.
     *
     * @param value Packet
     */
    private void setHasAncCustomize(byte value) {
        int[] fileInfo = getByteToBitIntArray(value);
        hasAncCustomise = fileInfo[5]; // b5
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 setHasAncCustomize:" + hasAncCustomise);
    }

    /**
     * Gets existing listening mode customization
     *
     * @return whether listening mode customization exist
     */
    @Override
    public boolean isAncCustomize() {
        boolean isAncCustomise = hasAncCustomise == DeviceMmiConstants.HAS_ANC_CUSTOMIZE_ON.getInt();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 isAncCustomize: returned " + isAncCustomise);
        return isAncCustomise;
    }

    /**
     * Check if the Wearing Test function is supported.
     *
     * @param value Packet
     */
    private void setHasWearingTest(byte value) {
        int[] fileInfo = getByteToBitIntArray(value);
        hasWearingTest = fileInfo[4]; // b4
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 setHasWearingTest:" + hasWearingTest);
    }

    /**
     * Check if the Wearing Test is supported
     *
     * @return whether the Wearing Test is supported
     */
    @Override
    public boolean hasWearingTest() {
        boolean hasWearingTestB = hasWearingTest == DeviceMmiConstants.HAS_WEARING_TEST_ON.getInt();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 hasWearingTest: returned " + hasWearingTestB);
        return hasWearingTestB;
    }

    /**
     * Send Start Wearing Test command to Library.
     */
    @Override
    public void startWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 startWearingTest:");

        if ((mMmiMgr != null) && (modelId != null) && (modelId.getValue() != null)) {
            int athenaGolden = DeviceMmiConstants.START_WEARING_TEST_AZ100_S_GOLDEN.getInt();
            int athenaOpen = DeviceMmiConstants.START_WEARING_TEST_AZ100_S_OPEN.getInt();
            short crcCode = DeviceMmiConstants.START_WEARING_TEST_AZ100_CRC.getShort();

            mMmiMgr.startWearingTest(Constants.UnitVersion.VERSION4.getValue(), athenaGolden, athenaOpen, crcCode);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel4 startWearingTest: mMmiMgr was null");
        }
    }

    /**
     * Send Stop Wearing Test command to Library.
     */
    @Override
    public void stopWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 stopWearingTest:");

        if (mMmiMgr != null) {
            mMmiMgr.stopWearingTest();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel4 stopWearingTest: mMmiMgr was null");
        }
    }

    /**
     * Send Measure Wearing Test command to Library.
     */
    @Override
    public void measureWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 measureWearingTest:");

        if (mMmiMgr != null) {
            mMmiMgr.measureWearingTest();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel4 measureWearingTest: mMmiMgr was null");
        }
    }

    /**
     * Send During Wearing Test command to Library.
     */
    @Override
    public void duringWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 duringWearingTest:");

        if (mMmiMgr != null) {
            mMmiMgr.duringWearingTest();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel4 duringWearingTest: mMmiMgr was null");
        }
    }

    /**
     * Set Listener of Start Wearing Test.
     */
    @Override
    public void setStartWearingTestListener(DeviceMmi.StartWearingTestListener startWearingTestListener) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel4 setStartWearingTestListener:");
        this.startWearingTestListener = startWearingTestListener;
    }

    /**
     * Set Listener of Stop Wearing Test.
     */
    @Override
    public void setStopWearingTestListener(DeviceMmi.StopWearingTestListener stopWearingTestListener) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel4 setStopWearingTestListener:");
        this.stopWearingTestListener = stopWearingTestListener;
    }

    /**
     * Set Listener of Measure Wearing Test.
     */
    @Override
    public void setMeasureWearingTestListener(DeviceMmi.MeasureWearingTestListener measureWearingTestListener) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel4 setMeasureWearingTestListener:");
        this.measureWearingTestListener = measureWearingTestListener;
    }

    /**
     * Set Listener of During Wearing Test.
     */
    @Override
    public void setDuringWearingTestListener(DeviceMmi.DuringWearingTestListener duringWearingTestListener) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel4 setDuringWearingTestListener:");
        this.duringWearingTestListener = duringWearingTestListener;
    }

    /**
     * Check if the Charge Error is supported.
     *
     * @param value Packet
     */
    private void setHaschargeError(byte value) {
        int[] fileInfo = getByteToBitIntArray(value);
        hasChargeError = fileInfo[3]; // b3
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 setHaschargeError:" + hasChargeError);
    }

    /**
     * Check if the Charge Error is supported
     *
     * @return whether the Charge Error is supported
     */
    @Override
    public boolean hasChargeError() {
        boolean hasChargeErrorB = hasChargeError == DeviceMmiConstants.HAS_CHARGE_ERROR_ON.getInt();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 hasChargeError: returned " + hasChargeErrorB);
        return hasChargeErrorB;
    }


    /**
     * Charge Error.
     *
     * @return Charge Error
     */
    @Override
    public MutableLiveData<ChargeError> getChargeError() {
        return chargeError;
    }

    /**
     * Send a message to get the charge error information. Set to the leftRight parameter the
     * headphone information you want to acquire.
     *
     * @param leftOrRight Specify left or right
     */
    @Override
    public void getChargeErrorToLib(DeviceMmiConstants leftOrRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 getChargeErrorToLib: leftOrRight was " + leftOrRight);

        if ((leftOrRight != DeviceMmiConstants.DEVICE_LEFT) && (leftOrRight != DeviceMmiConstants.DEVICE_RIGHT)) {
            return;
        }

        if (mMmiMgr != null) {
            //Command parameter
            byte byteValue = getIntToByte(leftOrRight.getInt());

            mMmiMgr.getChargeError(byteValue);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel4 getChargeErrorToLib: mMmiMgr was null");
        }

    }

    /**
     * Used to send a request to reset charge error information stored in the device.
     *
     * @param leftOrRight Specify left or right
     */
    @Override
    public void requestToClearChargeError(DeviceMmiConstants leftOrRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel4 [Method] requestToClearChargeError():");

        if ((leftOrRight != DeviceMmiConstants.DEVICE_LEFT) && (leftOrRight != DeviceMmiConstants.DEVICE_RIGHT)) {
            return;
        }

        if (mMmiMgr != null) {
            //Command parameter
            byte byteValue = getIntToByte(leftOrRight.getInt());

            mMmiMgr.requestToClearChargeError(byteValue);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel4 requestToClearChargeError: mMmiMgr was null");
        }

    }

    /**
     * Check if has additional connected VP.
     *
     * @param value Packet
     */
    private void setHasAdditionalConnectedVP(byte value) {
        int[] fileInfo = getByteToBitIntArray(value);
        hasAdditionalConnectedVP = fileInfo[2]; // b2
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 setAdditionalVP:" + hasAdditionalConnectedVP);
    }


    /**
     * Get value whether has additional connected VP.
     *
     * @return whether has additional connected VP
     */
    @Override
    public boolean hasAdditionalConnectedVP() {
        boolean hasAdditionalConnectedVPB = hasAdditionalConnectedVP == DeviceMmiConstants.HAS_ADDITIONAL_CONNECTED_VP_ON.getInt();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 hasAdditionalVP: returned " + hasAdditionalConnectedVPB);
        return hasAdditionalConnectedVPB;
    }

    /**
     * Check if has multi point behavior.
     *
     * @param value Packet
     */
    private void setHasMultiPointBehavior(byte value) {
        int[] fileInfo = getByteToBitIntArray(value);
        hasMultiPointBehavior = fileInfo[1]; // b1
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 setHasMultiPointBehavior:" + hasMultiPointBehavior);
    }

    @Override
    public boolean hasMultiPointBehavior() {
        boolean rtValue = (hasMultiPointBehavior == DeviceMmiConstants.HAS_MULTI_POINT_BEHAVIOR_ON.getInt());
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 hasMultiPointBehavior: returned " + rtValue);
        return rtValue;
    }

    @Override
    public MutableLiveData<Integer> getSwitchWhilePlay() {
        return multiBehaviorPlaySetting;
    }

    @Override
    public MutableLiveData<Integer> getRingtoneWhileTalk() {
        return multiBehaviorTalkSetting;
    }

    @Override
    public void setSwitchWhilePlaySettingLib(DeviceMmiConstants deviceMmiConstants) {
        // The argument must not be null, because the log line calls getInt() on it before the
        // check.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 setSwitchWhilePlaySettingLib: deviceMmiConstants : " + deviceMmiConstants.getInt() + ".");
        // Any constant other than these two is dropped silently, and nothing reaches the device.
        if (deviceMmiConstants != DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF // Switch WhilePlay Off
                && deviceMmiConstants != DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_ON) { // Switch WhilePlay On
            // no action
            return;
        }
        if (mMmiMgr != null) {
            byte setting = getIntToByte(deviceMmiConstants.getInt());
            mMmiMgr.setSwitchWhilePlaying(setting);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 setSwitchWhilePlaySettingLib: mMmiMgr was null");
        }
    }

    @Override
    public void setRingtoneWhileTalkSettingLib(DeviceMmiConstants deviceMmiConstants) {
        // The argument must not be null, because getInt() is called in the log before the check.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 setRingtoneWhileTalkSettingLib: deviceMmiConstants : " + deviceMmiConstants.getInt() + ".");
        // Only the two talking constants are forwarded; anything else returns without effect.
        if (deviceMmiConstants != DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF // Ringtone WhileTalk Off
                && deviceMmiConstants != DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_ON) { // Ringtone WhileTalk On
            // no action
            return;
        }
        if (mMmiMgr != null) {
            byte setting = getIntToByte(deviceMmiConstants.getInt());
            mMmiMgr.setRingtoneWhileTalking(setting);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 setRingtoneWhileTalkSettingLib: mMmiMgr was null");
        }
    }

    private void setHasLeAudio(byte data) {
        // Only element 0 of the bit array is kept; the other seven bits of the byte are ignored.
        int[] param = getByteToBitIntArray(data);
        hasLeAudio = param[0];
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 setHasLeAudio:" + hasLeAudio);
    }

    @Override
    public boolean hasLeAudio() {
        boolean rtValue = (hasLeAudio == DeviceMmiConstants.HAS_LE_AUDIO_ON.getInt());
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 hasLeAudio: returned " + rtValue);
        return rtValue;
    }

    @Override
    public MutableLiveData<Integer> getLeAudioSetting() {
        return leAudioSetting;
    }

    @Override
    public void setLeAudioSettingLib(DeviceMmiConstants deviceMmiConstants) {
        // The argument must not be null, because getInt() is called in the log before the check.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 setLeAudioSettingLib: deviceMmiConstants : " + deviceMmiConstants.getInt() + ".");
        if (deviceMmiConstants != DeviceMmiConstants.LE_AUDIO_SETTING_OFF // LEAudio Setting Off
                && deviceMmiConstants != DeviceMmiConstants.LE_AUDIO_SETTING_ON) { // LEAudio Setting On
            // no action
            return;
        }
        if (mMmiMgr != null) {
            byte setting = getIntToByte(deviceMmiConstants.getInt());
            mMmiMgr.setLeAudioSetting(setting);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 setLeAudioSettingLib: mMmiMgr was null");
        }
    }

    private void setIsBroadcastStatus(byte data) {
        int[] dataByte = getByteToBitIntArray(data);
        // Reads element 7 only. postValue lets this run off the main thread, but observers see the
        // value later, and if several posts happen before dispatch only the last is delivered.
        int result = dataByte[7];
        isBroadcast.postValue(result == DeviceMmiConstants.IS_BROADCAST_STATUS_ON.getInt());
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 setIsBroadcastStatus:" + result);
    }

    private void setIsAgentStatus(byte data) {
        int[] dataByte = getByteToBitIntArray(data);
        // Reads element 6 only; it is posted, not set, for the same reason as the broadcast flag.
        int result = dataByte[6];
        isAgent.postValue(result == DeviceMmiConstants.IS_LE_DEVICE_AGENT.getInt());
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 setIsAgentStatus:" + result);
    }

    private void setIsLeftDevice(byte data) {
        int[] dataByte = getByteToBitIntArray(data);
        // Reads element 5 only.
        int result = dataByte[5];
        isLeftDevice.postValue(result == DeviceMmiConstants.IS_LE_DEVICE_LEFT.getInt());
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 setIsLeftDevice:" + result);
    }

    @Override
    public MutableLiveData<Boolean> isBroadcastStatus() {
        // The logged value may lag a postValue that has not been dispatched yet.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "[class] DeviceMmiLorvevel4 [Method] isBroadcastStatus(): return "
                + String.valueOf(isBroadcast.getValue()) + ".");
        return isBroadcast;
    }

    @Override
    public MutableLiveData<Boolean> isAgentStatus() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "[class] DeviceMmiLorvevel4 [Method] isAgentStatus(): return "
                + String.valueOf(isAgent.getValue()) + ".");
        return isAgent;
    }

    @Override
    public MutableLiveData<Boolean> isLeftDeviceStatus() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "[class] DeviceMmiLorvevel4 [Method] isLeftDeviceStatus(): return "
                + String.valueOf(isLeftDevice.getValue()) + ".");
        return isLeftDevice;
    }

    /**
     * Always returns null, so callers must check for null before observing.
     */
    @Override
    public MutableLiveData<Boolean> isChargingStatus() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel isBroadcastStatus(): Since it is a command from Unit 5, it does not pass originally.");
        return null;
    }

    /**
     * Order matters: the old link is torn down first, and mBdAddress is switched to edrAddress
     * before the link parameter is built, because both SppLinkParam and getHost look the host up
     * by that address.
     */
    @Override
    public void reconnectSpp() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 reconnectSpp:");
        disConnect();
        mBdAddress = edrAddress;
        mLorvevelLinker = new LorvevelLinker(mContext, 6);
        HashMap<String, HostStateListener> hostCallbacks = new HashMap<>();
        hostCallbacks.put(TAG, mHostStateListener);
        mSppLinkParam = new SppLinkParam(mBdAddress, UUID.fromString(UuidTable.LORVEVEL_SPP_UUID.toString()));
        mGeneralHost = mLorvevelLinker.connect(mSppLinkParam, hostCallbacks);
        // mLinkParam is only replaced after connect returns, so managers created later use the SPP
        // parameter, not the previous one.
        mLinkParam = mSppLinkParam;
        mAbstractHost = mLorvevelLinker.getHost(mBdAddress);
    }

    /**
     * Feeds fixed values through the same listener callbacks a real device report would use. The
     * callbacks run even when mLorvevelLinker is null, so mLorvevelMmiListener must already exist.
     */
    @Override
    public void setTestMode(byte[] modelId) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel4 [Call] setTestMode() ");

        // Existing managers are destroyed before being replaced, so the old instances stop working
        // alongside the new ones.
        if (mLorvevelLinker != null) {
            if (mMmiMgr != null) {
                mMmiMgr.destroy();
                mMmiMgr = null;
            }
            mMmiMgr = new LorvevelMmiMgr(mBdAddress, mGeneralHost, mLinkParam);
            mMmiMgr.addListener(TAG, mLorvevelMmiListener);
            mMmiMgr.setMgrStopWhenFail(false);

            if (mPeqMgr != null) {
                mPeqMgr.destroy();
                mPeqMgr = null;
            }
            mPeqMgr = new LorvevelPeqMgr(mBdAddress, mGeneralHost, mLorvevelPeqListener, mLinkParam);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel4 [Call] setTestMode() else");
        }
        /*******************************************************************************************
         *                                          DEVICE
         ******************************************************************************************/
        mLorvevelMmiListener.OnGetModelId(modelId);
        /*******************************************************************************************
         *                                          BATTERY
         ******************************************************************************************/
        mLorvevelMmiListener.OnBattery((byte) 0, (byte) 100);
        mLorvevelMmiListener.OnBattery((byte) 1, (byte) 100);
        /*******************************************************************************************
         *                                          ANC
         ******************************************************************************************/
        mLorvevelMmiListener.OnGetNoiseCancelingAdjust((byte) 26);

        /*******************************************************************************************
         *                                          N/A
         ******************************************************************************************/
        OutsideCtrl outsideCtrl = new OutsideCtrl();
        // outsideCtrl is written directly and also reported through the listener. setValue here
        // and below requires the main thread, so this method must be called from it.
        outsideCtrl.setAll(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT,50, 50);
        this.outsideCtrl.setValue(outsideCtrl);
        mLorvevelMmiListener.OnGetOutsideCtrl((byte) 2, (byte) 50, (byte) 50);

        /*******************************************************************************************
         *                                          A.P.OFF
         ******************************************************************************************/
        AutoPowerOff autoPowerOff = new AutoPowerOff();
        byte apoOnOff = (byte) DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON.getInt();
        byte apoTime = (byte) DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES.getInt();
        autoPowerOff.setAll(DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON,
                            DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES);
        this.autoPwrOff.setValue(autoPowerOff);
        mLorvevelMmiListener.OnGetAutoPowerOff(apoOnOff, apoTime);

        /*******************************************************************************************
         *                          LowLatencyCodec
         ******************************************************************************************/
        mLorvevelMmiListener.OnGetA2DPOption((byte) 0x11);

        /*******************************************************************************************
         *                          MUSIC VIDEO BUFFER
         ******************************************************************************************/
        mLorvevelMmiListener.OnGetMusicVideoBuffer((byte) 0);

        /*******************************************************************************************
         *                          NOISE REDUCTION
         ******************************************************************************************/
        mLorvevelMmiListener.OnGetNoiseReduction((byte) 0);

        // setValue notifies observers at once, and postValue notifies them again when the post
        // runs, even though the value is the same.
        this.soundMode.setValue(DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE);
        this.soundMode.postValue(DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE);
        /*******************************************************************************************
         *                                          KEY
         ******************************************************************************************/
        // L
        Keymap left = new Keymap();
        left.setShortClick((byte) 0);
        left.setDoubleClick((byte) 19);
        left.setTripleClick((byte) 20);
        left.setLongPress((byte) 37);
        // For OVH this overrides the left double and triple click after the defaults are set.
        // Moving it above the defaults would undo the override.
        if(Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
            left.setDoubleClick((byte) 0);
            left.setTripleClick((byte) 0);
        }

        // R
        Keymap right = new Keymap();
        right.setShortClick((byte) 0x10);
        right.setDoubleClick((byte) 0x12);
        right.setTripleClick((byte) 0x11);
        right.setLongPress((byte) 0x23);
        // W
        Keymap wireless = new Keymap();
        wireless.setShortClick((byte) 0x30);
        wireless.setLongPress((byte) 0x31);
        // ACCELEROMETER LEFT
        Keymap accelerometer_left = new Keymap();
        accelerometer_left.setDoubleClick((byte) 19);
        accelerometer_left.setTripleClick((byte) 20);
        accelerometer_left.setLongPress((byte) 0x40);
        // ACCELEROMETER RIGHT
        Keymap accelerometer_right = new Keymap();
        accelerometer_right.setDoubleClick((byte) 0x41);
        accelerometer_right.setTripleClick((byte) 0x42);
        accelerometer_right.setLongPress((byte) 0x40);
        //L
        mLorvevelMmiListener.OnGetKeyEnable((byte) 0x01);
        mLorvevelMmiListener.OnGetKeymap((byte) 0, 93, (byte) 0, (byte)0, left, wireless, accelerometer_left);
        //R
        mLorvevelMmiListener.OnGetKeymap((byte) 0, 93, (byte) 1, (byte)0, right, wireless, accelerometer_right);
        /*******************************************************************************************
         *                                          FOTA
         ******************************************************************************************/
        createDeviceFota();
        // createDeviceFota runs first so the state and version posted next have a FOTA object to
        // go with.
        setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
        fwVersion.postValue("JMZ1ZC 1.027");

        /*******************************************************************************************
         *                                          VOICE TRIGGER,AdaptiveAnc
         ******************************************************************************************/
        if(Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
            VoiceTrigger trigger = new VoiceTrigger();
            VoiceTrigger.VoiceTriggerData voiceTriggerData = trigger.createVoiceTriggerData();
            voiceTriggerData.setLanguage(DeviceMmiConstants.VOICE_TRIGGER_JAPANESE);
            voiceTriggerData.setVersion("VG_EN_01.05");
            trigger.setLeft(voiceTriggerData);
            voiceTrigger.setValue(trigger);

            mLorvevelMmiListener.OnGetLangRev((byte) 0, 93, (byte) 0, (byte) 1, "VG_EN_01.05");
            mLorvevelMmiListener.OnGetVTriggerLang((byte) 1);
            mLorvevelMmiListener.OnGetVTriggerLangRev((byte) 0, 93, (byte) 0, (byte) 1, "01.01");
        } else {
            mLorvevelMmiListener.OnGetLangRev((byte) 0, 93, (byte) 0, (byte) 1, "VG_EN_01.04");
            mLorvevelMmiListener.OnGetLangRev((byte) 0, 93, (byte) 1, (byte) 1, "VG_EN_01.04");
        }


        // Posted for every headphone type, outside the OVH branch.
        adaptiveAnc.postValue(DeviceMmiConstants.ADAPTIVE_ANC_ON);

        /*******************************************************************************************
         *                                          SpatialAudio
         ******************************************************************************************/
        SpatialAudio spatialAudio = new SpatialAudio();
        spatialAudio.setAll(DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON
                ,DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON);
        this.spatialAudio.postValue(spatialAudio);

    }

    @Override
    public void setTestKeyEnable(byte enable) {
        // Only drives the listener as if the device had reported it; no command is sent.
        mLorvevelMmiListener.OnGetKeyEnable(enable);
    }

    @Override
    public void setHasSafeMaxVolAvailable(byte data) {
        // Only element 7 of the bit array decides availability.
        hasSafeMaxVolAvailable = getByteToBitIntArray(data)[7];
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 hasSafeMaxVolAvailable:" + hasSafeMaxVolAvailable);
    }

    @Override
    public boolean hasSafeMaxVolAvailable() {
        boolean rtValue = hasSafeMaxVolAvailable == DeviceMmiConstants.HAS_SAFE_MAX_VOL_ON.getInt();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 hasSafeMaxVolAvailable: returned " + rtValue);
        return rtValue;
    }

    @Override
    public MutableLiveData<Integer> getSafeMaxVol() {
        return safeMaxVol;
    }

    @Override
    public void setSafeMaxVolLib(int value) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 setSafeMaxVolLib: safeMaxVol was " + value);
        int volMin = KeyCustomizeManager.GeneralOperationPress.VOLUME_LOUD.getSeekBarUnableAreaPercent();
        int volMax = KeyCustomizeManager.GeneralOperationPress.VOLUME_LOUD.getSeekBarMax();
        int setValue;
        if (value < volMin) {
            setValue = volMin;
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 setSafeMaxVolLib: safeMaxVol was under " + volMin
                    + ", so modify " + setValue);
        } else if (value > volMax) {
            setValue = volMax;
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 setSafeMaxVolLib: safeMaxVol was above " + volMax
                    + ", so modify " + setValue);
        } else {
            setValue = value;
        }
        // The clamped value is sent, not the raw one. With no manager it is dropped after logging.
        if (mMmiMgr != null) {
            mMmiMgr.setSafeMaxVol(getIntToByte(setValue));
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel4 setSafeMaxVolLib: mMmiMgr was null");
        }
    }

    @Override
    public void getSafeMaxVolLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 getSafeMaxVolLib:");
        if (mMmiMgr != null) {
            mMmiMgr.getSafeMaxVol();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel4 getSafeMaxVolLib: mMmiMgr was null");
        }
    }

    /**
     * Mesh features are not supported at this level. These overrides always return false or null,
     * or do nothing, so callers must handle null.
     */
    @Override
    public boolean hasChangeMeshAvailable() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " hasChangeMeshAvailable: this method was called by DeviceMmiLorvevel4, so no action.");
        return false;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getChangeMeshBoardLeft() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " getChangeMeshBoardLeft: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getChangeMeshBoardRight() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " getChangeMeshBoardRight: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public void getChangeMeshBoardToLib(DeviceMmiConstants leftOrRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " getChangeMeshBoardToLib: this method was called by DeviceMmiLorvevel4, so no action.");
    }

    @Override
    public MutableLiveData<Integer> getMeshTypeLeft() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " getMeshTypeLeft: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public MutableLiveData<Integer> getMeshTypeRight() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " getMeshTypeRight: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public void getMeshTypeToLib(DeviceMmiConstants leftOrRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " getMeshTypeToLib: this method was called by DeviceMmiLorvevel4, so no action.");
    }

    @Override
    public MutableLiveData<String> getCradleFwVersion() {
        return cradleFwVersion;
    }

    @Override
    public void setUsageGuideLib(DeviceMmiConstants param) {
        // A null param gets through this log line, fails every comparison below and returns
        // without effect.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 setUsageGuideLib: mode was " + param);
        // Only these four guidance modes are forwarded to the device.
        if (param != DeviceMmiConstants.USAGE_GUIDE_ONE_TOUCH // One touch guidance
                && param != DeviceMmiConstants.USAGE_GUIDE_HI_RESOLUTION // Hi-Resolution guidance
                && param != DeviceMmiConstants.USAGE_GUIDE_3MULTI // 3 Multi-Point guidance
                && param != DeviceMmiConstants.USAGE_GUIDE_PARAM_NR
        ) { // Param NR guidance
            // no action
            return;
        }
        if (mMmiMgr != null) {
            byte byteParam = getIntToByte(param.getInt());
            mMmiMgr.setUsageGuide(byteParam);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 setUsageGuideLib: mMmiMgr was null");
        }
    }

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

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "--type=---freq=-------gain=------Q=----");
        // Band 0 is a type 2 filter at 20 Hz driven at minus half of gains[0], opposite to band 1.
        // For example, gains[0] = +6 gives band 0 a gain of -3.0 and band 1 a gain of +6.0.
        peqBandInfoList[0] = new PeqBandInfo((byte) 2, bandFreq[0], bandFreq[0], (float) (gains[0] *(-0.5)),  (byte)1);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "0:type=2, freq=" + String.format("%5d", (int) bandFreq[0]) + ", gain=" + String.format("%+.1f", (float) (gains[0] *(-0.5))) + ", Q=" + String.format("%+.1f", autoQ[0]));

        peqBandInfoList[1] = new PeqBandInfo((byte) 3, bandFreq[1], bandFreq[1], (gains[0]),  (byte)1);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "1:type=3, freq=" + String.format("%5d", (int) bandFreq[1]) + ", gain=" + String.format("%+.1f", (gains[0])) + ", Q=" + String.format("%+.1f", autoQ[1]));
        // index2～8 は index 1～7 のPEQ gain値を設定する
        for (int i = 2; i < 9; i++) {
            peqBandInfoList[i] = new PeqBandInfo((byte) 2, bandFreq[i], bandFreq[i] / autoQ[i], (gains[i - 1]), (byte)1);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, i + ":type=2, freq=" + String.format("%5d", (int) bandFreq[i]) + ", gain=" + String.format("%+.1f", (gains[i - 1])) + ", Q=" + String.format("%+.1f", autoQ[i]));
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 fixSoundmode() soundMode is " + soundMode);
            if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM) {
                mPeqMgr.savePeqCoef(1, LorvevelPeqMgr.TargetDeviceEnum.DUAL);
            } else if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM2) {
                mPeqMgr.savePeqCoef(2, LorvevelPeqMgr.TargetDeviceEnum.DUAL);
            } else if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM3) {
                mPeqMgr.savePeqCoef(3, LorvevelPeqMgr.TargetDeviceEnum.DUAL);
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,"DeviceMmiLorvevel4 fixSoundmode() soundMode is illegal: soundMode is " + soundMode);
            }
        }

        return 0;
    }
    //endregion

    //region LorvevelMmiMgr

    @Override
    public MutableLiveData<SpatialAudio> getSpatialAudio() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getSpatialAudio");
        return spatialAudio;
    }

    @Override
    public void getSpatialAudioToLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getSpatialAudioToLib:");
        if (mMmiMgr != null) {
            mMmiMgr.getSpatialAudio();
        }
        else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DeiceMmiLorvevel4 getSpatialAudioToLib: mMmiMgr was null");
        }
    }

    @Override
    public void setSpatialAudioToLib(SpatialAudio sendSpatialAudio) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setSpatialAudioToLib:");

        DeviceMmiConstants sendSpatialAudio2 = sendSpatialAudio.getSpatialAudio();
        DeviceMmiConstants sendHeadTracking = sendSpatialAudio.getHeadTracking();

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DeviceMmiLorvevel4 setSpatialAudioToLib: mMmiMgr was null");
        }
    }

    @Override
    public void setDolbyDeviceToLib(DeviceMmiConstants isDolbyDevice) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DeviceMmiLorvevel4 setDolbyDeviceToLib: mMmiMgr was null");
        }
    }


    @Override
    public MutableLiveData<DolbyPlayCount> getDolbyPlayCount() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getDolbyPlayCount");
        return dolbyPlayCount;
    }

    @Override
    public void getDolbyPlayCountToLib(DeviceMmiConstants leftOrRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 getDolbyPlayCountToLib: leftOrRight was " + leftOrRight);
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeiceMmiLorvevel4 getDolbyPlayCountToLib: mMmiMgr was null");
        }
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getAdaptiveAnc() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " getAdaptiveAnc");
        return adaptiveAnc;
    }

    @Override
    public void getAdaptiveAncToLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " getAdaptiveAncToLib:");
        if (mMmiMgr != null) {
            mMmiMgr.getAdaptiveAnc();
        }
        else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel4 getAdaptiveAncToLib: mMmiMgr was null");
        }
    }

    @Override
    public void setAdaptiveAncToLib(DeviceMmiConstants sendAdaptiveAnc) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " setAdaptiveAncToLib:");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName()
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel4 setAdaptiveAncToLib: mMmiMgr was null");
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
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 getPeqUiData().");
        if (mPeqMgr != null) {
            DeviceMmiConstants soundMode = this.soundMode.getValue();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 getPeqUiData() soundMode is " + soundMode);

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
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,"DeviceMmiLorvevel4 getPeqUiData() soundMode is illegal: soundMode is " + soundMode);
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 getPeqUiData : mPeqMgr was null, so mPeqMgr.loadPeqUiData was not executed.");
        }
    }

    /**
     * 最後に設定したgainを、指定カスタムのPEQ UIデータとして保存する
     *
     * @param soundMode DeviceMmiConstants.SOUNDE_MODE_…で
     * @param dualAgent LorvevelPeqMgr.TargetDeviceEnum...
     */

    public void savePeqUiData(DeviceMmiConstants soundMode, LorvevelPeqMgr.TargetDeviceEnum dualAgent) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel4 savePeqUiData() soundMode is " + soundMode +  ", dualAgent is " + dualAgent);

        // Only DUAL and AGENT are accepted. Any other target is logged and dropped before the
        // sound mode is looked at.
        if ((dualAgent != LorvevelPeqMgr.TargetDeviceEnum.DUAL) && (dualAgent != LorvevelPeqMgr.TargetDeviceEnum.AGENT)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,"DeviceMmiLorvevel4 savePeqUiData() dualAgent is wrong.");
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
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "DeviceMmiLorvevel4 savePeqUiData() soundMode is illegal: soundMode is " + soundMode);
            }

            if (soundMode_ != -1) {
            // This saves the gains from the most recent setRealtimePeq call, not values read back
            // from the device.
            mPeqMgr.savePeqUiData(soundMode_, genRealTimeUiData(lastUpdateGains, -7.5), dualAgent);
            }
        }
        else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel4 savePeqUiData : mPeqMgr was null, so mPeqMgr.loadPeqUiData was not executed.");
        }
    }

    /**
     * customParamに対応するgainを返す
     * @param customParam カスタムモードから選択
     * @return customParamに対応するgainのLiveData
     */
    @Override
    public MutableLiveData<float[]> getPeqGain(DeviceMmiConstants customParam){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel4 getPeqGain() customParam is "+ customParam);

        // An unrecognised mode falls back to the Custom1 gains instead of returning null.
        MutableLiveData <float[]> ret = gains;  // default は Custom1用
        if(customParam == DeviceMmiConstants.SOUNDE_MODE_CUSTOM){
            ret = gains;
        }else if(customParam == DeviceMmiConstants.SOUNDE_MODE_CUSTOM2){
            ret = gains2;
        }else if(customParam == DeviceMmiConstants.SOUNDE_MODE_CUSTOM3){
            ret = gains3;
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,"DeviceMmiLorvevel4 getPeqGain() customParam is illegal.");
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel4 getPeqGain() return" + Arrays.toString(ret.getValue()));

        return ret;
    }
    //endregion

    public MutableLiveData<Boolean> getIsDisconnectBle() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 getIsDisconnectBle");
        return isDisconnectBle;
    }

    public MutableLiveData<Boolean> getIsErrconnectBle() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel4 getIsErrconnectBle");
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
        dataList.add(RaceIdPana.RACE_CUSTOMER_GET_STATUS);

        mMmiMgr.getAllData(dataList);
    }

    /**
     * Auracast 機能
     */
    @Override
    public void leaudioScanSourceToLib(byte scanParam){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel4 leaudioScanSourceToLib");
        mMmiMgr.leaudioScanSource(scanParam);
    }

    /**
     * Auracast 機能
     */
    @Override
    public void leaudioSelectSourceToLib(byte[] address, byte addressType, byte sourceId){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel4 leaudioSelectSourceToLib");
        mMmiMgr.leaudioSelectSource(address, addressType, sourceId);
    }

    /**
     * Auracast 機能
     */
    @Override
    public void leaudioPlayBisToLib(byte bisIndex){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel4 leaudioPlayBisToLib");
        mMmiMgr.leaudioPlayBis(bisIndex);
    }

    /**
     * Auracast 機能
     */
    @Override
    public void leaudioStopBisToLib(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel4 leaudioStopBisToLib");
        mMmiMgr.leaudioStopBis();
    }

    /**
     * Auracast 機能
     */
    @Override
    public void leaudioBisResetToLib(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel4 leaudioGetBisStateToLib");
        mMmiMgr.leaudioBisReset();
    }

    /**
     * Auracast 機能
     */
    @Override
    public void leaudioGetBisStateToLib(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel4 leaudioGetBisStateToLib");
        mMmiMgr.leaudioGetBisState();
    }

    /**
     * Auracast 機能
     */
    @Override
    public void leaudioSetCodeToLib(String code){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel4 leaudioSetCodeToLib");
        mMmiMgr.leaudioSetCode(code);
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

    /**
     * このクラスでは何もしない
     */
    @Override
    public void sendActiveAssertToLib(){

    }
}
