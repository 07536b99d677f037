package com.zennolor.audioconnect.lorvevel.data;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import androidx.lifecycle.MutableLiveData;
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
import java.util.UUID;

/**
 * Adds LiveData fields and capability flags to DeviceMmiLorvevel2. Every capability flag starts at
 * its OFF value until set otherwise.
 */
public class DeviceMmiLorvevel3 extends DeviceMmiLorvevel2 {

    protected DeviceMmi.HeadphoneInitializeListener headphoneInitializeListener;
    protected DeviceMmi.DuringWearingTestListener duringWearingTestListener;
    protected DeviceMmi.MeasureWearingTestListener measureWearingTestListener;
    protected DeviceMmi.StartWearingTestListener startWearingTestListener;
    protected DeviceMmi.StopWearingTestListener stopWearingTestListener;

    protected MutableLiveData<UsageTime> usageTime;
    protected MutableLiveData<Integer> leAudioSetting;
    protected MutableLiveData<Boolean> isBroadcast;

    protected MutableLiveData<Integer> safeMaxVol;
    protected MutableLiveData<Integer> multiBehaviorTalkSetting;
    protected MutableLiveData<Integer> multiBehaviorPlaySetting;

    protected MutableLiveData<Integer> vpVolume;
    protected MutableLiveData<List<String>> connectedDevices;

    protected MutableLiveData<Boolean> isResponseTurnOffSuccess;

    // Cradle
    protected MutableLiveData<Integer> cradleBattery;
    protected MutableLiveData<ChargeError> chargeError;
    protected MutableLiveData<DeviceMmiConstants> vpOutsideCtrl;

    protected MutableLiveData<ArrayList<VPConnectedSetting>> vpConnectedSettings;

    protected MutableLiveData<DeviceMmiConstants> demoModeLeft;
    protected MutableLiveData<DeviceMmiConstants> demoModeRight;
    private MutableLiveData<Integer> meshTypeLeft;
    private MutableLiveData<Integer> meshTypeRight;
    private MutableLiveData<DeviceMmiConstants> changeMeshBoardLeft;
    private MutableLiveData<DeviceMmiConstants> changeMeshBoardRight;

    // Capability
    protected int hasAncCustomise = DeviceMmiConstants.HAS_ANC_CUSTOMIZE_OFF.getInt();
    protected int hasWearingTest = DeviceMmiConstants.HAS_WEARING_TEST_OFF.getInt();
    protected int hasChargeError = DeviceMmiConstants.HAS_CHARGE_ERROR_OFF.getInt();
    protected int hasAdditionalConnectedVP = DeviceMmiConstants.HAS_ADDITIONAL_CONNECTED_VP_OFF.getInt();
    protected int hasMultiPointBehavior = DeviceMmiConstants.HAS_MULTI_POINT_BEHAVIOR_OFF.getInt();
    protected int hasLeAudio = DeviceMmiConstants.HAS_LE_AUDIO_OFF.getInt();
    protected int hasSafeMaxVolAvailable = DeviceMmiConstants.HAS_SAFE_MAX_VOL_OFF.getInt();
    private int hasChangeMeshAvailable = DeviceMmiConstants.HAS_CHANGE_MASH_OFF.getInt();

    protected boolean isConfirmChargeErrorPush = true;

    /**
     * Reacts to host link state changes for the device at mBdAddress.
     */
    private HostStateListener mHostStateListener = new HostStateListener() {
        @Override
        public void onHostConnected() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method]HostStateListener() [call] onHostConnected()");

            if (mLorvevelLinker != null) {
                // The linker is initialised only once the host reports a connection, and only if
                // it exists.
                mLorvevelLinker.init(mBdAddress);
            }
        }

        @Override
        public void onHostDisconnected() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] HostStateListener() [call] onHostDisconnected()");
            // Regular execution is stopped first, so nothing keeps polling while the disconnect
            // cause is recorded.
            stopRegularExecution();

            boolean isModeChanging = dataStore.isModeChanging();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] HostStateListener() [call] onHostDisconnected(): isModeChanging was " + isModeChanging);
            // Records whether this disconnect happened during a mode change.
            isDisconnectedByModeChanging = isModeChanging;

            if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
                if (null != deviceFota) {
                    final boolean isRoleSwitch = deviceFota.isDoRoleSwitch();
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] HostStateListener() [call] onHostDisconnected(): isRoleSwitch was " + isRoleSwitch);
                    // On TWS devices a role switch during FOTA is an expected disconnect, so the
                    // update is left running.
                    isDisconnectedByRoleSwitch = isRoleSwitch;
                    if(isRoleSwitch){
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] HostStateListener() [call] onHostDisconnected(): isDoRoleSwitch was true.");
                    }else{
                        // Any other disconnect during an update or transfer cancels it. The
                        // fotaError flag then stops isrole from being set on the next
                        // initialisation.
                        if(deviceFota.getIsUpdating() || deviceFota.getIsTransfer()){
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] HostStateListener() [call] onHostDisconnected(): isDoRoleSwitch was false, so cleared deviceFotaLorvevel.");
                            deviceFota.cancelFota();
                            fotaError = true;
                        }
                    }
                } else {
                    // Without deviceFota, a disconnect is never attributed to a role switch.
                    isDisconnectedByRoleSwitch = false;
                }

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] HostStateListener(): partnerIsExist was " + partnerIsExist);

                // If a partner exists, the disconnect is treated as an agent change.
                isDisconnectedByChangingAgent = partnerIsExist;
            }
            // Runs on every disconnect, whatever the headphone type.
            daManager.init(unitVersion, deviceName);
        }

        @Override
        public void onHostWaitingConnectable() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] HostStateListener() [call] onHostWaitingConnectable()");
        }

        @Override
        public void onHostInitialized() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] HostStateListener() [call] onHostInitialized()");

            // Any firmware update notification is cleared on every initialisation.
            notificationManager.cancelNotification(Constants.NotificationId.FW_UPDATE_NOTIFICATION_ID.getNotificationId());

            if (mLorvevelLinker != null) {
                // Each initialisation replaces the MMI and PEQ managers. The old instance is
                // destroyed first, so only one of each is held.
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
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] HostStateListener() [call] onHostConnected(): LorvevelLinker was null, so could not create LorvevelMmiMgr and LorvevelPeqMgr.");
            }

            // createDeviceFota runs before the null check below, so null there means no FOTA
            // object was created on this initialisation.
            getTopData();
            createDeviceFota();

            if (null != deviceFota) {
                // Role switch complete
                if (Constants.HeadPhoneType.TWS.equals(headPhoneType) && !fotaError) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] HostStateListener() deviceFota != null,fotaError is false");
                    isrole = true;
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] HostStateListener() deviceFota = null");
                // With no FOTA object, a firmware transfer is marked as latest. A voice language
                // or voice trigger transfer is marked as needing transfer.
                if (Constants.TransferType.FIRMWARE.equals(transferType)) {
                    setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                } else if(Constants.TransferType.VOICE_LANGUAGE.equals(transferType)
                        || Constants.TransferType.VOICE_TRIGGER.equals(transferType)){
                    setVoiceState(Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.getId());
                }
            }
        }

        @Override
        public void onHostError(int errCode) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] HostStateListener() [call] onHostError()");
        }
    };

    /**
     * Listener for MMI library callbacks. Most Set callbacks ignore their status and issue the
     * matching Get, so LiveData holds what the device reports rather than what was requested.
     * Handlers that map a code fall back to a fixed default for unknown bytes, and that default is
     * still posted and counted as acquired.
     */
    private LorvevelMmiListener mLorvevelMmiListener = new LorvevelMmiListener() {
        @Override
        public void OnRespSuccess(String opcode) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] OnRespSuccess()");
        }

        @Override
        public void onResponseTimeout() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] onResponseTimeout()");
        }

        @Override
        public void onStopped(String opcode) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] onStopped()");
        }

        @Override
        public void OnFindMeState(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] OnFindMeState()");
        }

        @Override
        public void OnBattery(byte role, byte Value) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] OnBattery()");
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] OnBattery(): role was " + role + ", level was " + Value);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] OnBattery(): class param argentIsRight was" + agentIsRight);

            // Role 0 is the agent and role 1 the partner; agentIsRight decides which physical side
            // each one is. For example, agentIsRight true with role 1 updates batteryLeft. Any
            // other role is dropped without posting or marking acquisition.
            if(role == DeviceMmiConstants.DEVICE_ROLE_AGENT.getInt()) {
                if(agentIsRight) {
                    // Masking gives 0..255, so a byte of 0xFF posts 255 rather than -1. That keeps
                    // -1 free for the missing-partner marker.
                    batteryRight.postValue(Value & 0xFF);

                    duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryRight);
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.BATTERY_RIGHT);
                    daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.BATTERY_RIGHT);
                } else {
                    batteryLeft.postValue(Value & 0xFF);

                    duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryLeft);
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.BATTERY_LEFT);
                    daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.BATTERY_LEFT);
                }

            } else if(role == DeviceMmiConstants.DEVICE_ROLE_PARTNER.getInt()) {

                if(agentIsRight) {
                    batteryLeft.postValue(Value & 0xFF);

                    duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryLeft);
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.BATTERY_LEFT);
                    daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.BATTERY_LEFT);
                } else {
                    batteryRight.postValue(Value & 0xFF);

                    duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryRight);
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.BATTERY_RIGHT);
                    daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.BATTERY_RIGHT);
                }
            }
        }

        @Override
        public void OnAncTurnOn(byte mode) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] OnAncTurnOn()");
        }

        @Override
        public void OnPassThrough(byte mode) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] OnPassThrough()");
        }

        @Override
        public void OnAncTurnOff(byte role) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] OnAncTurnOff()");
        }

        @Override
        public void notifyLeakageDetectionStatus(byte status, byte shortFlag, byte[] lastDetected,AgentPartnerEnum agentPartnerEnum) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyLeakageDetectionStatus()");
        }

        @Override
        public void onGameModeStateChanged(boolean isGameModeStateEnable) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] OnGameModeStateChanged()");
        }

        @Override
        public void onAudioPathChanged(byte argType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] onAudioPathChanged()");
        }

        @Override
        public void notifyAgentIsRight(boolean isAgentRight) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyAgentIsRight()");
            // Must be stored before the branches below, and before any later OnBattery, because
            // they use it to map agent and partner to left and right.
            agentIsRight = isAgentRight;

            // Address resolution only happens during the initial top-data acquisition. Later agent
            // changes update agentIsRight but leave edrAddress as it is.
            if(!daManager.isTopDataAcquired()) {
                if(!isLeAudioConnected) {
                    edrAddress = mBdAddress;
                } else {
                    // Over LE Audio, the EDR address is whichever of mBdAddress and the paired
                    // device's address belongs to the agent. The pair is stored EDR first: with
                    // agentIsRight true it is (paired address, mBdAddress), otherwise (mBdAddress,
                    // paired address).
                    String hRBdAddress = DeviceManager.getInstance().getPairBluetoothDevice(mBdAddress).getAddress();
                    if(agentIsRight) {
                        edrAddress = hRBdAddress;
                        dataStore.setPairBdAddress(edrAddress, mBdAddress);
                    } else {
                        edrAddress = mBdAddress;
                        dataStore.setPairBdAddress(edrAddress, hRBdAddress);
                    }
                }
                // The firmware state is looked up by edrAddress, so edrAddress has to be resolved
                // above first.
                fwState.postValue(dataStore.getFirmwareState(edrAddress));
                daManager.setAgentChannelAcquired();
                checkAcquiredTopData();
            }
        }

        public String getLinkAddress(){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " getLinkAddress():"+mLinkParam.getLinkAddress());
            return mLinkParam.getLinkAddress();
        }

        public String getEdrAddress(){
            return edrAddress;
        }

        @Override
        public void notifyPartnerIsExisting(boolean isPartnerExist) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyPartnerIsExisting()");

            // Overhead headphones have no second earbud. Partner existence is therefore forced
            // true, and the partner-lost handling below never runs for them.
            if(Constants.HeadPhoneType.OVH.equals(headPhoneType)){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: OVH.");
                // In the case of OVH, there is not partner. partner is existing virtually.
                partnerIsExist = true;

                // Set acquired data, special data acquisition sequence.
                if(!daManager.isTopDataAcquired()) {
                    daManager.setPartnerExistenceAcquired();
                    checkAcquiredTopData();
                }
            }else{
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: TWS.");

                // TWS or SA.

                // Ignore a notification caused by a momentary power failure
                // while FOTA is transferring with three multipoint devices.
                if(deviceFota.getIsTransfer()
                        && multiPointSetting.getValue() != null
                        && multiPointSetting.getValue().intValue() == DeviceMmiConstants.MULTI_POINT_TRIPLE.getInt()
                        && deviceFota.getTransferProgress() != null
                        && deviceFota.getTransferProgress().getValue() != null
                        && deviceFota.getTransferProgress().getValue().intValue() == 0) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: \"proccessing terminated due to momentary power failure\" by 3 multipoint units." );
                    return;
                }

                // Set acquired data, regular data acquisition sequence.
                if(!daManager.isTopDataAcquired()) {
                    if(!isPartnerExist) {
                        if(agentIsRight) {
                            fwLeftVersion = "00.00";
                            batteryLeft.postValue(-1);
                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsLeft.");
                            fwRightVersion = "00.00";
                            batteryRight.postValue(-1);
                        }
                    }

                    GPSManager.getInstance().requestGetLocationOnce();

                    // Written after the placeholders and before setPartnerExistenceAcquired, so
                    // checkAcquiredTopData sees the final value.
                    partnerIsExist = isPartnerExist;

                    daManager.setPartnerExistenceAcquired();
                    checkAcquiredTopData();
                } else {
                    // daManager.isTopDataAcquired is TRUE
                    if (!partnerIsExist && isPartnerExist) {
                        /* partner not existing to partner existing */
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener " +
                                "notifyPartnerIsExisting: partner not existing changed to partner existing.");

                        // The partner is asked through AgentPartnerEnum.PARTNER and battery role
                        // 1. Its battery answer then reaches the side opposite the agent through
                        // OnBattery.
                        mMmiMgr.getFwVersion(AgentPartnerEnum.PARTNER);

                        if(Constants.UnitVersion.VERSION3.equals(unitVersion)) {
                            mMmiMgr.getCradleBattery();
                        }
                        mMmiMgr.getBattery((byte) DeviceMmiConstants.DEVICE_ROLE_PARTNER.getInt());


                        /* Special acquired data */
                        daManager.setPartnerExistsResetAcquiredData(agentIsRight, false);

                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsRight : " + agentIsRight);

                        boolean isKeyCustomizeSettingAvailable = isKeyCustomizeSettingAvailable();
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: isKeyCustomizeSettingAvailable : " + isKeyCustomizeSettingAvailable);

                        // Per-side queries go to the side opposite the agent, which is the earbud
                        // that just joined. For example, agentIsRight true means the left earbud
                        // joined, so every request below uses DEVICE_LEFT.
                        if(agentIsRight) {
                            if(isKeyCustomizeSettingAvailable){
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested left getKeyMap.");
                                mMmiMgr.getKeymap((byte) DeviceMmiConstants.DEVICE_LEFT.getInt());
                            }

                            /* Voice Language */
                            initializeVoiceLanguage(DeviceMmiConstants.DEVICE_LEFT);

                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested left getLangRev.");
                            mMmiMgr.getLangRev((byte) DeviceMmiConstants.DEVICE_LEFT.getInt());

                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: hasVoiceTrigger : " + hasVoiceTrigger);
                            if (hasVoiceTrigger) {
                                initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);

                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested left getVTriggerLangRev.");
                                mMmiMgr.getVTriggerLangRev((byte) DeviceMmiConstants.DEVICE_LEFT.getInt());
                            }

                            /* Demo mode machine check code */
                            getDemoModeLib(DeviceMmiConstants.DEVICE_LEFT.getInt());
                            /* Usage time machine check code */
                            getUsageTimeToLib(DeviceMmiConstants.DEVICE_LEFT);

                            /* Charge error machine check code */
                            if (hasChargeError()) {
                                // Cleared before the request, so this earbud's charge-error
                                // indication leads to one firmware confirmation in
                                // OnGetChargeError.
                                isConfirmChargeErrorPush = false;
                                getChargeErrorToLib(DeviceMmiConstants.DEVICE_LEFT);
                            }

                            if (hasChangeMeshAvailable()) {
                                getChangeMeshBoardToLib(DeviceMmiConstants.DEVICE_LEFT);
                                getMeshTypeToLib(DeviceMmiConstants.DEVICE_LEFT);
                            }
                        } else {
                            if(isKeyCustomizeSettingAvailable){
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested right getKeyMap.");
                                mMmiMgr.getKeymap((byte) DeviceMmiConstants.DEVICE_RIGHT.getInt());
                            }

                            /* Voice Language */
                            initializeVoiceLanguage(DeviceMmiConstants.DEVICE_RIGHT);

                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested right getLangRev.");
                            mMmiMgr.getLangRev((byte) DeviceMmiConstants.DEVICE_RIGHT.getInt());

                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: hasVoiceTrigger : " + hasVoiceTrigger);
                            if (hasVoiceTrigger) {
                                initializeVoiceTrigger(DeviceMmiConstants.DEVICE_RIGHT);

                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested right getVTriggerLangRev.");
                                mMmiMgr.getVTriggerLangRev((byte) DeviceMmiConstants.DEVICE_RIGHT.getInt());
                            }

                            /* Demo mode machine check code */
                            getDemoModeLib(DeviceMmiConstants.DEVICE_RIGHT.getInt());
                            /* Usage time machine check code */
                            getUsageTimeToLib(DeviceMmiConstants.DEVICE_RIGHT);


                            /* Charge error machine check code */
                            if (hasChargeError()) {
                                isConfirmChargeErrorPush = false;
                                getChargeErrorToLib(DeviceMmiConstants.DEVICE_RIGHT);
                            }

                            if (hasChangeMeshAvailable()) {
                                getChangeMeshBoardToLib(DeviceMmiConstants.DEVICE_RIGHT);
                                getMeshTypeToLib(DeviceMmiConstants.DEVICE_RIGHT);
                            }
                        }

                        // Set last, so every request above has been issued before the partner
                        // reads as present.
                        partnerIsExist = true;
                    } else if (!isPartnerExist) {
                        /* partner existing to partner not existing */
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: partner only existed.");
                        // Cleared before the placeholder values are posted, so observers reacting
                        // to those posts already see no partner.
                        partnerIsExist = false;

                        if (agentIsRight) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsRight.");

                            fwLeftVersion = "00.00";
                            // A battery of -1 and a firmware version of "00.00" mark the missing
                            // side. OnGetChargeError, OnGetBoardForMesh and OnGetMeshType compare
                            // against "00.00".
                            batteryLeft.postValue(-1);

                            if (hasChangeMeshAvailable()) {
                                changeMeshBoardLeft.postValue(DeviceMmiConstants.BOARD_INFO_NONE);
                                meshTypeLeft.postValue(DeviceMmiConstants.MESH_TYPE_OLD.getInt());
                            }

                            // Posts null rather than DEMO_MODE_OFF, so observers can tell
                            // "unknown" apart from "off".
                            demoModeLeft.postValue(null);
                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsLeft.");

                            fwRightVersion = "00.00";
                            batteryRight.postValue(-1);

                            if (hasChangeMeshAvailable()) {
                                changeMeshBoardRight.postValue(DeviceMmiConstants.BOARD_INFO_NONE);
                                meshTypeRight.postValue(DeviceMmiConstants.MESH_TYPE_OLD.getInt());
                            }

                            demoModeRight.postValue(null);
                        }

                        // The missing side's items are marked acquired only while acquisition is
                        // still running, so acquisition can complete with a single earbud.
                        if (!daManager.getAllDataAcquired().getValue()) {
                            daManager.setPartnerNotExistsAcquiredData(agentIsRight);
                        }

                        // A lost partner is expected during a role switch, so FOTA goes on.
                        // Otherwise a running transfer is cancelled first and then reported as
                        // failed.
                        if (deviceFota == null || deviceFota.isDoRoleSwitch()) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener " +
                                    "notifyPartnerIsExisting: deviceFotaLorvevel was null or isDoRoleSwitch was true.");

                        } else {
                            /* Fail fota */
                            if (deviceFota.getIsTransfer()) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener " +
                                        "notifyPartnerIsExisting: call DeviceFotaLorvevel.failureFota for stopping fota.");
                                deviceFota.cancelFota();
                                deviceFota.failureFota("agent or partner was lost.");
                            }
                        }

                        // call StopWearingTest
                        if (stopWearingTestListener != null) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: stopWearingTestListener was not null, stop wearing test.");
                            stopWearingTestListener.OnIndication();
                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: stopWearingTestListener was null.");
                        }
                        DeviceManager.getInstance().confirmLorvevelFwVersion(mBdAddress, fwVersion.getValue(), false, modelId.getValue(), false);
                    }

                    GPSManager.getInstance().requestGetLocationOnce();

                    // After the agent changes for single-earbud FOTA, partner data is reset again
                    // with the second argument true. The flag is then cleared, so this runs once
                    // per change.
                    if (isChangingAgentForSingleFota) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: isChangingAgentForSingleFota is true.");
                        daManager.setPartnerExistsResetAcquiredData(agentIsRight, true);

                        isChangingAgentForSingleFota = false;
                    }
                }
            }
            // Runs for every OVH and TWS path except the FOTA early return above.
            DeviceManager.getInstance().updateWidget(false);
        }

        @Override
        public void notifyQueryVpLanguage(List<String> list) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyQueryVpLanguage()");
        }

        @Override
        public void notifyGetVpIndex(byte i) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyGetVpIndex()");
        }

        @Override
        public void notifySetVpIndex(boolean isVpSet) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifySetVpIndex()");
        }

        @Override
        public void notifyAncStatus(byte state, short gain) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyAncStatus()");
        }

        @Override
        public void notifyGameModeState(byte state) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyGameModeState()");
        }

        @Override
        public void notifyGetPassThruGain(short gain) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyGetPassThruGain()");
        }

        @Override
        public void notifySetAncPassThruGain(short gain) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifySetAncPassThruGain()");
        }

        @Override
        public void notifyGetVaIndex(byte partnerOrAgent, boolean isRelay, byte index) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyGetVaIndex()");
        }

        @Override
        public void notifySetVaIndex(byte partnerOrAgent, boolean success) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifySetVaIndex()");
        }

        @Override
        public void notifyGetKeyMap(byte partnerOrAgent, boolean isRelay, List<LorvevelGestureInfo> gestureList) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyGetKeyMap()");
        }

        @Override
        public void notifySetKeyMap(byte partnerOrAgent, boolean commandSuccess) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifySetKeyMap()");
        }

        @Override
        public void notifyReloadNv(byte partnerOrAgent, boolean commandSuccess) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyReloadNv()");
        }

        @Override
        public void notifySetAudioPath(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifySetAudioPath()");
        }

        @Override
        public void notifyGetAntennaInfo(byte partnerOrAgent, AntennaInfo antennaInfo) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyGetAntennaInfo()");
        }

        @Override
        public void notifyFwInfo(byte partnerOrAgent, String agentFwInfo, String partnerFwInfo) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyFwInfo()");
        }

        @Override
        public void notifyFwVersion(byte partnerOrAgent, String version) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyFwVersion()");
            if(fwVersionGetListener != null) {
                fwVersionGetListener.fwGet(version, partnerOrAgent);
            }
        }

        @Override
        public void notifySdkVersion(String version) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifySdkVersion()");
        }

        @Override
        public void notifyDeviceName(byte partnerOrAgent, boolean rhoRole, boolean isPartnerExist, String name) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyDeviceName()");
        }

        @Override
        public void notifySetDeviceName(byte partnerOrAgent, boolean commandSuccess) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifySetDeviceName()");
        }

        @Override
        public void notifyDeviceAddr(byte partnerOrAgent, boolean rhoRole, String address) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyDeviceAddr()");
        }

        @Override
        public void notifyReadAncNv(byte[] bytes) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyReadAncNv()");
        }

        @Override
        public void notifyUpdateDeviceStatus(int dataType, int status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyUpdateDeviceStatus()");
        }

        @Override
        public void notifyIrOnOff(byte state) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyIrOnOff()");
        }

        @Override
        public void notifyTouchOnOff(byte state) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyTouchOnOff()");
        }

        @Override
        public void notifyCustomResp(byte[] bytes) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyCustomResp()");
        }

        @Override
        public void notifyRhoDone(boolean bIsDone, int errorCode) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyRhoDone()");
        }

        @Override
        public void notifyA2dpInfo(A2dpInfo a2dpInfo) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyA2dpInfo()");
        }

        @Override
        public void notifyFieldTrialRelatedNV(byte partnerOrAgent, FieldTrialRelatedNV fieldTrialRelatedNV) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyFieldTrialRelatedNV()");
        }

        @Override
        public void OnGetModelId(byte[] bytes) {
            // The model id is two bytes, little endian: bytes[0] is the low byte and bytes[1] the
            // high byte. For example, {0x34, 0x12, ...} gives 0x1234. Ids that match no constant
            // leave MODEL_NAME_UNSET.
            int iModelId = ((0x00FF & bytes[0])
                    + ((0x00FF & bytes[1]) << 8));
            DeviceMmiConstants modelId = DeviceMmiConstants.MODEL_NAME_UNSET;
            if (iModelId == DeviceMmiConstants.MODEL_NAME_EAH_AZ80.getInt()) {
                modelId = DeviceMmiConstants.MODEL_NAME_EAH_AZ80;
            } else if (iModelId == DeviceMmiConstants.MODEL_NAME_EAH_AZ80E.getInt()) {
                modelId = DeviceMmiConstants.MODEL_NAME_EAH_AZ80E;
            } else if (iModelId == DeviceMmiConstants.MODEL_NAME_EAH_AZ80G.getInt()) {
                modelId = DeviceMmiConstants.MODEL_NAME_EAH_AZ80G;
            } else if (iModelId == DeviceMmiConstants.MODEL_NAME_EAH_AZ80P.getInt()) {
                modelId = DeviceMmiConstants.MODEL_NAME_EAH_AZ80P;
            } else if (iModelId == DeviceMmiConstants.MODEL_NAME_EAH_AZ60M2.getInt()) {
                modelId = DeviceMmiConstants.MODEL_NAME_EAH_AZ60M2;
            } else if (iModelId == DeviceMmiConstants.MODEL_NAME_EAH_AZ60M2E.getInt()) {
                modelId = DeviceMmiConstants.MODEL_NAME_EAH_AZ60M2E;
            } else if (iModelId == DeviceMmiConstants.MODEL_NAME_EAH_AZ60M2G.getInt()) {
                modelId = DeviceMmiConstants.MODEL_NAME_EAH_AZ60M2G;
            } else if (iModelId == DeviceMmiConstants.MODEL_NAME_EAH_AZ60M2P.getInt()) {
                modelId = DeviceMmiConstants.MODEL_NAME_EAH_AZ60M2P;
            } else if (iModelId == DeviceMmiConstants.MODEL_NAME_EAH_AZ40M2.getInt()) {
                modelId = DeviceMmiConstants.MODEL_NAME_EAH_AZ40M2;
            } else if (iModelId == DeviceMmiConstants.MODEL_NAME_EAH_AZ40M2E.getInt()) {
                modelId = DeviceMmiConstants.MODEL_NAME_EAH_AZ40M2E;
            } else if (iModelId == DeviceMmiConstants.MODEL_NAME_EAH_AZ40M2G.getInt()) {
                modelId = DeviceMmiConstants.MODEL_NAME_EAH_AZ40M2G;
            } else if (iModelId == DeviceMmiConstants.MODEL_NAME_EAH_AZ40M2P.getInt()) {
                modelId = DeviceMmiConstants.MODEL_NAME_EAH_AZ40M2P;
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnGetModelId: getModelId was " + modelId.getInt());
            hasVoiceTrigger = Constants.hasVoiceTrigger(modelId);

            // Set Capability.
            if (3 < bytes.length) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnGetModelId: Set Capability 1. length = " + bytes.length);
                setLedFlashSettingAvailable(bytes[3]);
                setKeyEnableSettingAvailable(bytes[3]);
                setOutsideToggleSettingAvailable(bytes[3]);
                setKeyCustomizeSettingAvailable(bytes[3]);
                setKeyCustomizeSettingTalkingOutsideCtrlAvailable(bytes[3]);
                setMusicVideoBufferSettingAvailable(bytes[3]);

                if (4 < bytes.length) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnGetModelId: Set Capability 2. length = " + bytes.length);
                    setCoexistLDACandMultiAvailable(bytes[4]);
                    setKeyCustomizeOvhPhoneSettingAvailable(bytes[4]);
                    setHasAncCustomize(bytes[4]);
                    setHasWearingTest(bytes[4]);
                    setHaschargeError(bytes[4]);
                    setHasAdditionalConnectedVP(bytes[4]);
                    setHasMultiPointBehavior(bytes[4]);
                    setHasLeAudio(bytes[4]);

                    if (5 < bytes.length) {
                        setHasSafeMaxVolAvailable(bytes[5]);
                        setHasChangeMeshAvailable(bytes[5]);
                    }
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnGetModelId: getModelId count was under 4, so did not analyze.");
            }

            // Posted even when the value is MODEL_NAME_UNSET. The model id is still marked
            // acquired, so acquisition does not stall on an unknown model.
            DeviceMmiLorvevel3.this.modelId.postValue(modelId);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.ModelName);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MODEL_ID);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.MODEL_ID);
            daManager.setModelIdAcquired();
            checkAcquiredTopData();

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnGetModelId: isDisconnetedByModeChanging was " + isDisconnectedByModeChanging);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnGetModelId: isDisconnectedByRoleSwitch was " + isDisconnectedByRoleSwitch);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnGetModelId: isDisconnectedByChangingAgent was " + isDisconnectedByChangingAgent);

            // The service notification needs a known model. An unknown model skips it and leaves
            // GPS updates as they were.
            if (!isDisconnectedByModeChanging && !isDisconnectedByRoleSwitch && !isDisconnectedByChangingAgent
                    && modelId != DeviceMmiConstants.MODEL_NAME_UNSET) {

                String airoahName = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mBdAddress).getName();
                DeviceManager.getInstance().changeDispServiceNotification(true, mBdAddress, airoahName, modelId);

                // OVH stops location updates; TWS and SA start them.
                if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
                    GPSManager.getInstance().stopLocationUpdate();
                } else {
                    GPSManager.getInstance().startLocationUpdates();
                }
            }
            // The three disconnect flags are cleared on every model-id response, once the
            // notification and GPS block above has read them.
            isDisconnectedByModeChanging = false;
            isDisconnectedByRoleSwitch = false;
            isDisconnectedByChangingAgent = false;

            // The check result is only logged. A failed check changes nothing that is posted or
            // marked acquired.
            if (!DeviceFotaConstants.checkSum(modelId)) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 OnGetModelId: binary file check NG");
            }
        }

        @Override
        public void OnGetColor(byte color) {
            // Unknown color codes post MODEL_COLOR_UNSET.
            DeviceMmiConstants colorCode = DeviceMmiConstants.MODEL_COLOR_UNSET;
            if (color == DeviceMmiConstants.MODEL_COLOR_A_BULE.getInt()) {
                colorCode = DeviceMmiConstants.MODEL_COLOR_A_BULE;
            } else if (color == DeviceMmiConstants.MODEL_COLOR_D_ORANGE.getInt()) {
                colorCode = DeviceMmiConstants.MODEL_COLOR_D_ORANGE;
            } else if (color == DeviceMmiConstants.MODEL_COLOR_G_GREEN.getInt()) {
                colorCode = DeviceMmiConstants.MODEL_COLOR_G_GREEN;
            } else if (color == DeviceMmiConstants.MODEL_COLOR_H_GRAY.getInt()) {
                colorCode = DeviceMmiConstants.MODEL_COLOR_H_GRAY;
            } else if (color == DeviceMmiConstants.MODEL_COLOR_K_BLACK.getInt()) {
                colorCode = DeviceMmiConstants.MODEL_COLOR_K_BLACK;
            } else if (color == DeviceMmiConstants.MODEL_COLOR_N_GOLD.getInt()) {
                colorCode = DeviceMmiConstants.MODEL_COLOR_N_GOLD;
            } else if (color == DeviceMmiConstants.MODEL_COLOR_P_PINK.getInt()) {
                colorCode = DeviceMmiConstants.MODEL_COLOR_P_PINK;
            } else if (color == DeviceMmiConstants.MODEL_COLOR_R_RED.getInt()) {
                colorCode = DeviceMmiConstants.MODEL_COLOR_R_RED;
            } else if (color == DeviceMmiConstants.MODEL_COLOR_S_SILVER.getInt()) {
                colorCode = DeviceMmiConstants.MODEL_COLOR_S_SILVER;
            } else if (color == DeviceMmiConstants.MODEL_COLOR_T_BROWN.getInt()) {
                colorCode = DeviceMmiConstants.MODEL_COLOR_T_BROWN;
            } else if (color == DeviceMmiConstants.MODEL_COLOR_V_VIOLET.getInt()) {
                colorCode = DeviceMmiConstants.MODEL_COLOR_V_VIOLET;
            } else if (color == DeviceMmiConstants.MODEL_COLOR_W_WHITE.getInt()) {
                colorCode = DeviceMmiConstants.MODEL_COLOR_W_WHITE;
            } else if (color == DeviceMmiConstants.MODEL_COLOR_Y_YELLOW.getInt()) {
                colorCode = DeviceMmiConstants.MODEL_COLOR_Y_YELLOW;
            } else if (color == DeviceMmiConstants.MODEL_COLOR_Z_OTHER.getInt()) {
                colorCode = DeviceMmiConstants.MODEL_COLOR_Z_OTHER;
            }

            DeviceMmiLorvevel3.this.color.postValue(colorCode);
        }

        @Override
        public void OnSetColor(byte status) {
            mMmiMgr.getColor();
        }

        @Override
        public void OnGetLang(byte lang) {
            // Unknown codes fall back to English. The same data object goes to both sides, so left
            // and right show the same language with no version.
            DeviceMmiConstants langauage = DeviceMmiConstants.LANGUAGE_ENGLISH;
            if (lang == DeviceMmiConstants.LANGUAGE_JAPANEASE.getInt()) {
                langauage = DeviceMmiConstants.LANGUAGE_JAPANEASE;
            } else if (lang == DeviceMmiConstants.LANGUAGE_DEUTSCH.getInt()) {
                langauage = DeviceMmiConstants.LANGUAGE_DEUTSCH;
            } else if (lang == DeviceMmiConstants.LANGUAGE_FRANCIS.getInt()) {
                langauage = DeviceMmiConstants.LANGUAGE_FRANCIS;
            } else if (lang == DeviceMmiConstants.LANGUAGE_FRANICIS_CANADIAN.getInt()) {
                langauage = DeviceMmiConstants.LANGUAGE_FRANICIS_CANADIAN;
            }

            VoiceLanguage voiceLanguage = new VoiceLanguage();
            VoiceLanguage.VoiceLanguageData voiceLanguageData = voiceLanguage.createVoiceLanguageData();
            voiceLanguageData.setLanguage(langauage);
            voiceLanguage.setLeft(voiceLanguageData);
            voiceLanguage.setRight(voiceLanguageData);

            DeviceMmiLorvevel3.this.lang.postValue(voiceLanguage);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.Language);
        }

        @Override
        public void OnSetLang(byte status) {
            mMmiMgr.getLang();
        }

        @Override
        public void OnGetAutoPowerOff(byte mode, byte time) {

            AutoPowerOff autoPowerOff = DeviceMmiLorvevel3.this.autoPwrOff.getValue();
            // Returns before marking anything acquired, so AUTO_POWER_OFF stays unacquired until a
            // response arrives after an AutoPowerOff has been posted.
            if (autoPowerOff == null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel3 [Method] mMmiClientAppListener [call] OnGetAutoPowerOff: AutoPowerOff is null");
                return;
            }

            // Unknown codes fall back to mode OFF and 5 minutes.
            DeviceMmiConstants modeCode = DeviceMmiConstants.AUTO_PWR_OFF_MODE_OFF;
            DeviceMmiConstants timeCode = DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES;

            if (mode == DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON.getInt()) {
                modeCode = DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON;
            }
            if (time == DeviceMmiConstants.AUTO_PWR_OFF_10MiNUTES.getInt()) {
                timeCode = DeviceMmiConstants.AUTO_PWR_OFF_10MiNUTES;
            } else if (time == DeviceMmiConstants.AUTO_PWR_OFF_30MiNUTES.getInt()) {
                timeCode = DeviceMmiConstants.AUTO_PWR_OFF_30MiNUTES;
            } else if (time == DeviceMmiConstants.AUTO_PWR_OFF_60MiNUTES.getInt()) {
                timeCode = DeviceMmiConstants.AUTO_PWR_OFF_60MiNUTES;
            }

            autoPowerOff.setAll(modeCode, timeCode);

            DeviceMmiLorvevel3.this.autoPwrOff.postValue(autoPowerOff);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.AutoPowerOff);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.AUTO_POWER_OFF);
        }

        @Override
        public void OnSetAutoPowerOff(byte status) {
            mMmiMgr.getAutoPwrOff();
        }

        @Override
        public void OnGetAmbientMode(byte mode, byte modeForMusic) {
            AmbientModeSetting ambientModeSetting = DeviceMmiLorvevel3.this.ambientModeSetting.getValue();

            // Unknown codes fall back to TRANSPARENT and PLAY.
            DeviceMmiConstants modeCode = DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT;
            if (mode == DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT.getInt()) {
                modeCode = DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT;
            } else if (mode == DeviceMmiConstants.AMBIENT_MODE_ATTENTION.getInt()) {
                modeCode = DeviceMmiConstants.AMBIENT_MODE_ATTENTION;
            }

            DeviceMmiConstants modeForMusicCode = DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_PLAY;
            if (modeForMusic == DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_PLAY.getInt()) {
                modeForMusicCode = DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_PLAY;
            } else if (modeForMusic == DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_STOP.getInt()) {
                modeForMusicCode = DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_STOP;
            }

            ambientModeSetting.setAll(modeCode, modeForMusicCode);

            DeviceMmiLorvevel3.this.ambientModeSetting.postValue(ambientModeSetting);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.AMBIENT_MODE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.AMBIENT_MODE);
        }

        @Override
        public void OnSetAmbientMode(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel3 [Method] mMmiClientAppListener [call] OnSetAmbientMode");
            mMmiMgr.getAmbientMode();

        }

        @Override
        public void OnGetAssistant(byte assistant) {
            DeviceMmiConstants assistantCode = DeviceMmiConstants.ASSISTANT_UNSET;
            if (assistant == DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA.getInt()) {
                assistantCode = DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA;
            } else if ((assistant & 0xFF) == DeviceMmiConstants.ASSISTANT_DISABLE.getInt()) {
                assistantCode = DeviceMmiConstants.ASSISTANT_DISABLE;
            }

            DeviceMmiLorvevel3.this.assistant.postValue(assistantCode);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.VoiceAssistant);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.VOICE_ASSISTANT);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.VOICE_ASSISTANT);
        }

        @Override
        public void OnSetAssistant(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel3 [Method] mMmiClientAppListener [call] OnSetAssistant");
            mMmiMgr.getAssistant();
        }

        @Override
        public void OnGetOutsideCtrl(byte mode, byte nc, byte ambient) {
            OutsideCtrl outsideCtrl = DeviceMmiLorvevel3.this.outsideCtrl.getValue();

            // Same rule as auto power off: without a posted OutsideCtrl, nothing is marked
            // acquired.
            if (outsideCtrl == null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel3 [Method] mMmiClientAppListener [call] OnGetOutsideCtrl: outside is null");
                return;
            }

            // An unknown mode leaves the object unchanged, but it is still posted and marked
            // acquired. The nc and ambient levels are masked to 0..255.
            if (mode == DeviceMmiConstants.OUTSIDE_CTRL_UNSET.getInt()) {
                outsideCtrl.setAll(DeviceMmiConstants.OUTSIDE_CTRL_UNSET, nc & 0xFF, ambient & 0xFF);
            } else if (mode == DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING.getInt()) {
                outsideCtrl.setAll(DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING, nc & 0xFF, ambient & 0xFF);
            } else if (mode == DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT.getInt()) {
                outsideCtrl.setAll(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT, nc & 0xFF, ambient & 0xFF);
            }

            DeviceMmiLorvevel3.this.outsideCtrl.postValue(outsideCtrl);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.NoiseCancellingLevel);
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.AmbientSoundLevel);
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.SoundMode);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.OUTSIDE_CONTROL);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.OUTSIDE_CONTROL);
        }

        @Override
        public void OnSetOutsideCtrl(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel3 [Method] mMmiClientAppListener [call] OnSetOutsideCtrl");
            mMmiMgr.getOutsideCtrl();
        }

        @Override
        public void OnGetA2DPOption(byte option) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel3 [Method] mMmiClientAppListener [call] OnGetA2DPOption");

            DeviceMmiConstants a2dpOptionCode = parseByteToA2DPOptionCodec(option);
            DeviceMmiLorvevel3.this.a2dpOptionCodec.postValue(a2dpOptionCode);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.ConnectionMode);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CONNECTION_MODE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.CONNECTION_MODE);
        }

        @Override
        public void OnSetA2DPOption(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel3 [Method] mMmiClientAppListener [call] OnSetA2DPOption");
            mMmiMgr.getA2DP();
        }

        @Override
        public void OnCodecInfo(byte coderType, byte samplingRate, byte channelMode, byte[] bitrate, byte version) {
            // Stored as the raw byte with no mapping or range check.
            DeviceMmiLorvevel3.this.samplingRate = samplingRate;
            int bitrateInt = bitrateByteToInt(bitrate);
            DeviceMmiConstants codecInfo = DeviceMmiConstants.A2DP_CODEC_MODE_NO_CONNECTION;
            // coderType is compared as a signed byte. Only SBC and AAC are mapped. Any other codec
            // posts A2DP_CODEC_MODE_NO_CONNECTION to codecInfo, while audioCodecInfo still
            // receives the raw type.
            if (coderType == DeviceMmiConstants.CODEC_TYPE_SBC.getInt()) {
                // Only a bitrate of exactly 328000 selects the high-rate SBC mode. Every other
                // value, including 0, selects the low-rate mode.
                if (bitrateInt == 328000) {
                    codecInfo = DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY_HIGH_RATE_SBC;
                } else {
                    codecInfo = DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY_LOW_RATE_SBC;
                }
            } else if (coderType == DeviceMmiConstants.CODEC_TYPE_AAC.getInt()) {
                codecInfo = DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY_AAC;
            }

            DeviceMmiLorvevel3.this.audioCodecInfo.postValue((int)coderType);
            DeviceMmiLorvevel3.this.codecInfo.postValue(codecInfo.getInt());
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CODEC_INFO);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.CODEC_INFO);
        }

        @Override
        public void OnFindMeAlarm(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [method] onFindMeAlarm [status]" + status);
        }

        @Override
        public void OnFixOutsideCtrl(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]fixOutsidectrl() [propriety] success");
        }

        @Override
        public void OnGetLedFlash(byte ledFlash) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetLedFlash() [ledFlash]" + ledFlash);
        }

        @Override
        public void OnSetLedFlash(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetLedFlash() [status]" + status);
            mMmiMgr.getLedFlash();
        }

        @Override
        public void OnGetOutsideToggle(byte outsideToggle) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetOutsideToggle() [outsideToggle]" + outsideToggle);
            // Posted as the signed byte with no mapping.
            outsideToggleSetting.postValue((int)outsideToggle);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.OUTSIDE_TOGGLE);
        }

        @Override
        public void OnSetOutsideToggle(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnSetOutsideToggle() [status]" + status);
            mMmiMgr.getOutsideToggle();
        }

        @Override
        public void OnGetKeyEnable(byte enable) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetKeyEnable() [enable]" + enable);
            // Invalid values fall back to KEY_ENABLE_ON and are logged at level 40.
            int keyEnable = DeviceMmiConstants.KEY_ENABLE_ON.getInt();
            if(enable == DeviceMmiConstants.KEY_ENABLE_ON.getInt()) {
                keyEnable = DeviceMmiConstants.KEY_ENABLE_ON.getInt();
            } else if(enable == DeviceMmiConstants.KEY_ENABLE_OFF.getInt()) {
                keyEnable = DeviceMmiConstants.KEY_ENABLE_OFF.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "[class] DeviceMmiLorvevel3 [method]OnGetKeyEnable(): argument was inValid.");
            }

            keyEnableSetting.postValue(keyEnable);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.KEY_ENABLE_SETTING);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.KEY_ENABLE_SETTING);
        }

        @Override
        public void OnSetKeyEnable(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnSetKeyEnable() [status]" + status);
            mMmiMgr.getKeyEnable();
        }

        @Override
        public void OnGetKeymap(byte status, int raceType, byte isLeft, byte gestureSize, Keymap musicFeatures, Keymap incomingCall, Keymap talking) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetKeymap()");
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetKeymap() [raceType]:" + raceType);
            int isLeftInt =  getByteToInt(isLeft);

            // A failed status only sets the error flag and posts no keymap.
            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                isGetKeyMapError.postValue(true);
            } else {
                // On success with all three keymaps null, nothing is posted, not even the cleared
                // error flag.
                if((musicFeatures != null) || (incomingCall != null) || (talking != null)) {
                    com.lorvevel.android.lib.util.Keymap musicFeaturesConvert = new com.lorvevel.android.lib.util.Keymap();
                    com.lorvevel.android.lib.util.Keymap incomingCallConvert = new com.lorvevel.android.lib.util.Keymap();
                    com.lorvevel.android.lib.util.Keymap talkingConvert = new com.lorvevel.android.lib.util.Keymap();

                    // Values are copied into the com.lorvevel.android.lib.util Keymap type that the
                    // LiveData holds.
                    CommonUtil.copyFields(musicFeatures, musicFeaturesConvert);
                    CommonUtil.copyFields(incomingCall, incomingCallConvert);
                    CommonUtil.copyFields(talking, talkingConvert);

                    if (DeviceMmiConstants.DEVICE_LEFT.getInt() == isLeftInt) {
                        isSetKeyMapLeft.postValue(true);

                        musicFeaturesLeft.postValue(musicFeaturesConvert);
                        incomingCallLeft.postValue(incomingCallConvert);
                        talkingLeft.postValue(talkingConvert);

                        daManager.setKeyMapLeft();
                        daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.KEY_MAP_LEFT);
                    } else if (DeviceMmiConstants.DEVICE_RIGHT.getInt() == isLeftInt) {
                        isSetKeyMapRight.postValue(true);

                        musicFeaturesRight.postValue(musicFeaturesConvert);
                        incomingCallRight.postValue(incomingCallConvert);
                        talkingRight.postValue(talkingConvert);

                        daManager.setKeyMapRight();
                        daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.KEY_MAP_RIGHT);
                    }
                    // Cleared even when isLeft matched neither side and no keymap was stored.
                    isGetKeyMapError.postValue(false);
                }
            }
        }

        @Override
        public void OnSetKeymap(byte status, int raceType, byte isLeft) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnSetKeymap() [status]:" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnSetKeymap() [raceType]:" + raceType);
            if(DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                isGetKeyMapError.postValue(true);
            } else {
                // race type 91: response, 93: indication
                if(91 == raceType) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnSetKeymap() RaceType.RESPONSE");
                    // Only the response re-reads that side's keymap; the indication is just
                    // logged.
                    mMmiMgr.getKeymap(isLeft);
                } else if(93 == raceType) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnSetKeymap() RaceType.INDICATION");
                }
            }
        }

        @Override
        public void OnInitKeymap(byte status, int raceType, byte isLeft) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnInitKeymap() [status]:" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnInitKeymap() [raceType]:" + raceType);
            if(DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                isGetKeyMapError.postValue(true);
            } else {
                if(91 == raceType) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnInitKeymap() RaceType.RESPONSE");
                    mMmiMgr.getKeymap(isLeft);

                    // After a keymap reset, the safe max volume is also re-read when the
                    // capability is present.
                    if(hasSafeMaxVolAvailable()) {
                        getSafeMaxVolLib();
                    }
                } else if(93 == raceType) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnInitKeymap() RaceType.INDICATION");
                }
            }
        }

        @Override
        public void OnGetWearingDetection(byte wearingDetection, byte forMusicMode, byte forTouchSensor) {

            // The current LiveData object is modified in place and posted back.
            WearingDetection _wearingDetection = getWearingDetection().getValue();

            // Unknown codes fall back to ON, STOP and NOT_ACCEPTED.
            DeviceMmiConstants wearingDetectionCode = DeviceMmiConstants.WEARING_DETECTION_ON;
            if (wearingDetection == DeviceMmiConstants.WEARING_DETECTION_ON.getInt()) {
                wearingDetectionCode = DeviceMmiConstants.WEARING_DETECTION_ON;
            } else if (wearingDetection == DeviceMmiConstants.WEARING_DETECTION_OFF.getInt()) {
                wearingDetectionCode = DeviceMmiConstants.WEARING_DETECTION_OFF;
            }

            DeviceMmiConstants forMusicModeCode = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP;
            if (forMusicMode == DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP.getInt()) {
                forMusicModeCode = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP;
            } else if (forMusicMode == DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY.getInt()) {
                forMusicModeCode = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY;
            }

            DeviceMmiConstants forTouchSensorCode = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED;
            if (forTouchSensor == DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED.getInt()) {
                forTouchSensorCode = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED;
            } else if (forTouchSensor == DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED.getInt()) {
                forTouchSensorCode = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED;
            }

            // This older variant has no replay field, so null is passed for it.
            _wearingDetection.setAll(wearingDetectionCode, forMusicModeCode, forTouchSensorCode,null);
            getWearingDetection().postValue(_wearingDetection);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.WEARING_DETECTION);
        }

        @Override
        public void OnSetWearingDetection(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel3 [Method] mMmiClientAppListener [call] OnSetWearingDetection");
            mMmiMgr.getWearingDetection();
        }

        @Override
        public void OnGetLangRev(byte status, int raceType, byte isLeft, byte language, String langRev) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetLangRev() [status]:" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetLangRev() [raceType]:" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetLangRev() [leftOrRight]:" + isLeft);

            VoiceLanguage voiceLang = getLang().getValue();

            if(DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetLangRev() status error");
            } else {
                if(91 == raceType) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetLangRev() RaceType.RESPONSE success");
                } else if(93 == raceType) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetLangRev() [language]:" + language);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetLangRev() [version]:" + langRev);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetLangRev() RaceType.INDICATION success");

                    DeviceMmiConstants lang = null;
                    // The language comes from the prefix of the revision string, not from the
                    // language byte. "VG_FR-CA_x" does not start with "VG_FR_" because the sixth
                    // character is '-' rather than '_', so the two French checks do not shadow
                    // each other. An unknown prefix leaves lang null, and nothing is posted or
                    // marked acquired.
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
                    if (null != lang) {
                        // A VoiceLanguage is created if none has been posted yet, so the first
                        // indication for either side is still kept.
                        if (voiceLang == null) {
                            voiceLang = new VoiceLanguage();
                        }
                        VoiceLanguage.VoiceLanguageData voiceLanguageData = voiceLang.createVoiceLanguageData();

                        // isLeft is compared with the DEVICE_LEFT and DEVICE_RIGHT codes. A value
                        // matching neither still reposts voiceLang unchanged but marks no side
                        // acquired.
                        if (DeviceMmiConstants.DEVICE_LEFT.getInt() == isLeft) {
                            voiceLanguageData.setLanguage(lang);
                            voiceLanguageData.setVersion(langRev);
                            voiceLang.setLeft(voiceLanguageData);

                            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.LANGUAGE_LEFT);
                        } else if (DeviceMmiConstants.DEVICE_RIGHT.getInt() == isLeft) {
                            voiceLanguageData.setLanguage(lang);
                            voiceLanguageData.setVersion(langRev);
                            voiceLang.setRight(voiceLanguageData);

                            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.LANGUAGE_RIGHT);
                        }

                        getLang().postValue(voiceLang);

                        duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.Language);


                        // vpHttpRequestHandler also works as a pending flag. While it is set, no
                        // second request is scheduled, so left and right indications arriving
                        // within the same second start a single request.
                        if(vpHttpRequestHandler == null) {

                            // Scheduled only while server info is still missing. Once
                            // getServerInfoMap() returns a map, later indications do not request
                            // again.
                            if ((httpRequestListener != null) && voiceLang.getServerInfoMap() == null) {
                                vpHttpRequestHandler = new Handler(Looper.getMainLooper());
                                // Runs on the main looper 1000 ms after the indication.
                                vpHttpRequestHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(httpRequestListener != null) {
                                            httpRequestListener.OnVpHttpRequestExecute();
                                            // Cleared only after the listener has run, which
                                            // allows the next indication to schedule again.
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
        public void OnGetVTriggerLang(byte enable) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetVTriggerLang() [voiceTrigger]" + enable);
            // Invalid values fall back to VOICE_TRIGGER_ON and are logged at level 40.
            DeviceMmiConstants voiceTriggerEnableSetting = DeviceMmiConstants.VOICE_TRIGGER_ON;

            if(enable == DeviceMmiConstants.VOICE_TRIGGER_ON.getInt()) {
                voiceTriggerEnableSetting = DeviceMmiConstants.VOICE_TRIGGER_ON;
            } else if(enable == DeviceMmiConstants.VOICE_TRIGGER_OFF.getInt()) {
                voiceTriggerEnableSetting = DeviceMmiConstants.VOICE_TRIGGER_OFF;
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "[class] DeviceMmiLorvevel3 [method]OnGetVTriggerLang(): argument was inValid.");
            }

            DeviceMmiLorvevel3.this.voiceTriggerEnableSetting.postValue(voiceTriggerEnableSetting);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.VOICE_TRIGGER);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.VOICE_TRIGGER);
        }

        @Override
        public void OnSetVTriggerLang(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnSetVTriggerLang() [status]" + status);
        }

        @Override
        public void OnGetVTriggerLangRev(byte status, int raceType, byte isLeft, byte language, String langRev) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetVTriggerLangRev() [status]:" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetVTriggerLangRev() [raceType]:" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetVTriggerLangRev() [leftOrRight]:" + isLeft);

            if(DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetVTriggerLangRev() status error");
            } else {
                VoiceTrigger voiceTrigger = getVoiceTrigger().getValue();

                if(91 == raceType) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetVTriggerLangRev() RaceType.RESPONSE success");
                } else if(93 == raceType) {

                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetVTriggerLangRev() [language]:" + language);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetVTriggerLangRev() [version]:" + langRev);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetVTriggerLangRev() RaceType.INDICATION success");
                    // Unlike OnGetLangRev, no VoiceTrigger is created here. Without an existing
                    // value the indication is dropped.
                    if (voiceTrigger != null) {
                        VoiceTrigger.VoiceTriggerData voiceTriggerData = voiceTrigger.createVoiceTriggerData();
                        DeviceMmiConstants voiceTriggerLang = null;
                        // The language byte is compared signed against the constants. An unknown
                        // code leaves voiceTriggerLang null, and nothing is posted or marked
                        // acquired.
                        if(DeviceMmiConstants.VOICE_TRIGGER_JAPANESE.getInt() == language) {
                            voiceTriggerLang = DeviceMmiConstants.VOICE_TRIGGER_JAPANESE;
                        } else if(DeviceMmiConstants.VOICE_TRIGGER_AMERICAN_ENGLISH.getInt() == language) {
                            voiceTriggerLang = DeviceMmiConstants.VOICE_TRIGGER_AMERICAN_ENGLISH;
                        } else if(DeviceMmiConstants.VOICE_TRIGGER_BRITISH_ENGLISH.getInt() == language) {
                            voiceTriggerLang = DeviceMmiConstants.VOICE_TRIGGER_BRITISH_ENGLISH;
                        } else if(DeviceMmiConstants.VOICE_TRIGGER_AUSTRALIAN_ENGLISH.getInt() == language) {
                            voiceTriggerLang = DeviceMmiConstants.VOICE_TRIGGER_AUSTRALIAN_ENGLISH;
                        } else if(DeviceMmiConstants.VOICE_TRIGGER_INDIAN_ENGLISH.getInt() == language) {
                            voiceTriggerLang = DeviceMmiConstants.VOICE_TRIGGER_INDIAN_ENGLISH;
                        } else if(DeviceMmiConstants.VOICE_TRIGGER_GERMAN.getInt() == language) {
                            voiceTriggerLang = DeviceMmiConstants.VOICE_TRIGGER_GERMAN;
                        } else if(DeviceMmiConstants.VOICE_TRIGGER_SPANISH.getInt() == language) {
                            voiceTriggerLang = DeviceMmiConstants.VOICE_TRIGGER_SPANISH;
                        } else if(DeviceMmiConstants.VOICE_TRIGGER_MEXICAN_SPANISH.getInt() == language) {
                            voiceTriggerLang = DeviceMmiConstants.VOICE_TRIGGER_MEXICAN_SPANISH;
                        } else if(DeviceMmiConstants.VOICE_TRIGGER_FRENCH.getInt() == language) {
                            voiceTriggerLang = DeviceMmiConstants.VOICE_TRIGGER_FRENCH;
                        } else if(DeviceMmiConstants.VOICE_TRIGGER_CANADIAN_FRENCH.getInt() == language) {
                            voiceTriggerLang = DeviceMmiConstants.VOICE_TRIGGER_CANADIAN_FRENCH;
                        } else if(DeviceMmiConstants.VOICE_TRIGGER_ITALIAN.getInt() == language) {
                            voiceTriggerLang = DeviceMmiConstants.VOICE_TRIGGER_ITALIAN;
                        } else if(DeviceMmiConstants.VOICE_TRIGGER_PORTUGUESE.getInt() == language) {
                            voiceTriggerLang = DeviceMmiConstants.VOICE_TRIGGER_PORTUGUESE;
                        }

                        if (null != voiceTriggerLang) {
                            if (DeviceMmiConstants.DEVICE_LEFT.getInt() == isLeft) {
                                voiceTriggerData.setLanguage(voiceTriggerLang);
                                voiceTriggerData.setVersion(langRev);
                                voiceTrigger.setLeft(voiceTriggerData);

                                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.VOICE_TRIGGER_LANG_LEFT);
                            } else if (DeviceMmiConstants.DEVICE_RIGHT.getInt() == isLeft) {
                                voiceTriggerData.setLanguage(voiceTriggerLang);
                                voiceTriggerData.setVersion(langRev);
                                voiceTrigger.setRight(voiceTriggerData);

                                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.VOICE_TRIGGER_LANG_RIGHT);
                            }

                            getVoiceTrigger().postValue(voiceTrigger);
                        }
                    }
                }
            }
        }

        @Override
        public void OnGetSensorInfo(byte[] data,int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] OnGetSensorInfo " + raceType);
            getSensorInfo().postValue(data);
        }

        @Override
        public void OnEraseLog(byte[] status,int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] OnEraseLog " + raceType);
            getResponseEraseLog().postValue(status);
        }

        @Override
        public void OnSetLogOutputPath(byte[] status,int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] OnSetLogOutputPath " + raceType);
            getResponseSetLogOutputPath().postValue(status);
        }

        @Override
        public void OnGetLogOutputPath(byte[] status,int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] OnGetLogOutputPath " + raceType);
            getResponseGetLogOutputPath().postValue(status);
        }

        @Override
        public void OnGetMultiPoint(byte type) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetMultiPoint() [multiPoint]" + type);
            // Invalid values fall back to MULTI_POINT_OFF. The posted value feeds the
            // MULTI_POINT_TRIPLE check in notifyPartnerIsExisting.
            int multiPointSetting = DeviceMmiConstants.MULTI_POINT_OFF.getInt();

            if(type == DeviceMmiConstants.MULTI_POINT_OFF.getInt()) {
                multiPointSetting = DeviceMmiConstants.MULTI_POINT_OFF.getInt();
            } else if(type == DeviceMmiConstants.MULTI_POINT_ON.getInt()) {
                multiPointSetting = DeviceMmiConstants.MULTI_POINT_ON.getInt();
            } else if(type == DeviceMmiConstants.MULTI_POINT_TRIPLE.getInt()) {
                multiPointSetting = DeviceMmiConstants.MULTI_POINT_TRIPLE.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "[class] DeviceMmiLorvevel3 [method]OnGetMultiPoint(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MULTI_POINT);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.MULTI_POINT);


            DeviceMmiLorvevel3.this.multiPointSetting.postValue(multiPointSetting);
        }

        @Override
        public void OnSetMultiPoint(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnSetMultiPoint() [status]" + status);
            mMmiMgr.getMultiPoint();
        }

        @Override
        public void notifyStartJustMyVoice(byte status) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]notifyStartJustMyVoice() [status]" + status);
            if(justMyVoiceStartCallbackListener != null) {
                // Any status other than JUST_MY_VOICE_START_OK is reported as NG.
                DeviceMmiConstants result = status == DeviceMmiConstants.JUST_MY_VOICE_START_OK.getInt()
                        ? DeviceMmiConstants.JUST_MY_VOICE_START_OK : DeviceMmiConstants.JUST_MY_VOICE_START_NG;
                justMyVoiceStartCallbackListener.onStartCallback(result);
            }
        }

        @Override
        public void OnGetJustMyVoice(byte type) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetJustMyVoice() [justMyVoice]" + type);
            // Invalid values fall back to JUST_MY_VOICE_ON and are logged at level 40.
            DeviceMmiConstants justMyVoiceSetting = DeviceMmiConstants.JUST_MY_VOICE_ON;
            if(type == DeviceMmiConstants.JUST_MY_VOICE_OFF.getInt()) {
                justMyVoiceSetting = DeviceMmiConstants.JUST_MY_VOICE_OFF;
            } else if(type == DeviceMmiConstants.JUST_MY_VOICE_ON.getInt()) {
                justMyVoiceSetting = DeviceMmiConstants.JUST_MY_VOICE_ON;
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "[class] DeviceMmiLorvevel3 [method]OnGetJustMyVoice(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.JUST_MY_VOICE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.JUST_MY_VOICE);
            justMyVoice.postValue(justMyVoiceSetting);
        }

        @Override
        public void OnSetJustMyVoice(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnSetJustMyVoice() [status]" + status);
            mMmiMgr.getJustMyVoice();
        }

        @Override
        public void OnGetNoiseReduction(byte type) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetNoiseReduction() [noiseReduction]" + type);
            // Invalid values fall back to NOISE_REDUCTION_NORMAL.
            int noiseReductionSetting = DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt();

            if(type == DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt()) {
                noiseReductionSetting = DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt();
            } else if(type == DeviceMmiConstants.NOISE_REDUCTION_HIGH.getInt()) {
                noiseReductionSetting = DeviceMmiConstants.NOISE_REDUCTION_HIGH.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "[class] DeviceMmiLorvevel3 [method]OnGetNoiseReduction(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.NOISE_REDUCTION);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.NOISE_REDUCTION);
            DeviceMmiLorvevel3.this.noiseReductionSetting.postValue(noiseReductionSetting);
        }

        @Override
        public void OnSetNoiseReduction(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnSetNoiseReduction() [status]" + status);
            mMmiMgr.getNoiseReduction();
        }

        @Override
        public void OnGetQualityInfo(byte status, int raceType, byte isLeft, byte[] qualityInfo) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetQualityInfo() [status]:" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetQualityInfo() [raceType]:" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetQualityInfo() [leftOrRight]:" + isLeft);

            if(DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetQualityInfo() status error");
            } else {
                if(91 == raceType) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetQualityInfo() RaceType.RESPONSE success");
                }
            }
        }

        @Override
        public void notifyBTErrorInfo(byte[] errorInfo,int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]notifyBTErrorInfo() [raceType]" + raceType);
        }

        @Override
        public void OnGetNoiseCancelingAdjust(byte type) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetNoiseCancelingAdjust() [raceType]" + type);
            int noiseCancelingAdjustLevel = DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_DEFAULT.getInt();

            // The byte is compared signed against each enum value. On a match the posted level
            // equals that value; with no match it stays at the default. A real value equal to the
            // default also produces the log below.
            for(Constants.NoiseCancelingAdjustEnum noiseCancelingAdjustEnum : Constants.NoiseCancelingAdjustEnum.values()) {
                if(noiseCancelingAdjustEnum.getNoiseCancelAdjustValue() == type){
                    noiseCancelingAdjustLevel = noiseCancelingAdjustEnum.getNoiseCancelAdjustValue();
                    break;
                }
            }

            if(noiseCancelingAdjustLevel == DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_DEFAULT.getInt()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [method]OnGetNoiseCancelingAdjust(): argument was initialize data.");
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [method]OnGetNoiseCancelingAdjust(): result was " + noiseCancelingAdjustLevel);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.NOISE_CANCELING_ADJUST);
            noiseCancelingAdjust.postValue(noiseCancelingAdjustLevel);
        }

        @Override
        public void OnSetNoiseCancelingAdjust(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnSetNoiseCancelingAdjust() [raceType]" + status);
            if(mMmiMgr == null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "[class] DeviceMmiLorvevel3 [method]OnSetNoiseCancelingAdjust(): LorvevelMmiMgr was null.");
            }
        }

        @Override
        public void OnGetMusicVideoBuffer(byte type) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetMusicVideoBuffer() [musicVideoBuffer]" + type);
            // Invalid values fall back to MUSIC_VIDEO_BUFFER_AUTO.
            int musicVideoBufferValue = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt();

            if(type == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt()) {
                musicVideoBufferValue = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt();
            } else if(type == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_MUSIC.getInt()) {
                musicVideoBufferValue = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_MUSIC.getInt();
            } else if(type == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO.getInt()) {
                musicVideoBufferValue = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "[class] DeviceMmiLorvevel3 [method]OnGetMusicVideoBuffer(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MUSIC_VIDEO_BUFFER);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.MUSIC_VIDEO_BUFFER);
            musicVideoBufferSetting.postValue(musicVideoBufferValue);
        }

        @Override
        public void OnSetMusicVideoBuffer(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnSetMusicVideoBuffer() [status]" + status);
            mMmiMgr.getMusicVideoBuffer();
        }

        @Override
        public void OnGetCradleBattery(byte battery) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetCradleBattery() [cradleBattery]" + cradleBattery);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CRADLE_BATTERY);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.CRADLE_BATTERY);

            // Masked to 0..255 before posting.
            cradleBattery.postValue(battery & 0xFF);
        }

        @Override
        public void OnRequestInitialize(byte status, int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnRequestInitialize() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnRequestInitialize() [raceType]" + raceType);

            // response
            if (raceType == 0x5B) {
                if(status != DeviceMmiConstants.STATUS_SUCCESS.getInt()){
                    if(headphoneInitializeListener != null){
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                headphoneInitializeListener.OnGetInitialize(false);
                            }
                        });
                    }else{
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [method]OnRequestInitialize(): headphoneInitializeListener was null");
                    }
                }
            }

            // indicate
            if (raceType == 0x5D) {
                boolean result = status == DeviceMmiConstants.STATUS_SUCCESS.getInt();
                if(headphoneInitializeListener != null){
                    boolean finalResult = result;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            headphoneInitializeListener.OnGetInitialize(finalResult);
                        }
                    });

                }else{
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [method]OnRequestInitialize(): headphoneInitializeListener was null");
                }
            }
        }

        @Override
        public void OnRequestToTurnOffTheHeadphone(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] OnRequestToTurnOffTheHeadphone():");
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] OnRequestToTurnOffTheHeadphone() [isResponseTurnOffSuccess] " + isResponseTurnOffSuccess);
            boolean result = false;
            if (status == DeviceMmiConstants.STATUS_SUCCESS.getInt()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] OnRequestToTurnOffTheHeadphone(): status success.");
                result = true;
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] OnRequestToTurnOffTheHeadphone(): post was " + result + ".");

            // Posts true only for STATUS_SUCCESS; every other status posts false.
            isResponseTurnOffSuccess.postValue(result);
        }

        @Override
        public void OnGetWearingDetection3(byte wearingDetection, byte forMusicMode, byte forTouchSensor, byte forMusicModeReplay) {
            WearingDetection _wearingDetection = getWearingDetection().getValue();

            DeviceMmiConstants wearingDetectionCode = DeviceMmiConstants.WEARING_DETECTION_ON;
            if (wearingDetection == DeviceMmiConstants.WEARING_DETECTION_ON.getInt()) {
                wearingDetectionCode = DeviceMmiConstants.WEARING_DETECTION_ON;
            } else if (wearingDetection == DeviceMmiConstants.WEARING_DETECTION_OFF.getInt()) {
                wearingDetectionCode = DeviceMmiConstants.WEARING_DETECTION_OFF;
            }

            DeviceMmiConstants forMusicModeCode = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP;
            if (forMusicMode == DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP.getInt()) {
                forMusicModeCode = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP;
            } else if (forMusicMode == DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY.getInt()) {
                forMusicModeCode = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY;
            }

            DeviceMmiConstants forTouchSensorCode = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED;
            if (forTouchSensor == DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED.getInt()) {
                forTouchSensorCode = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED;
            } else if (forTouchSensor == DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED.getInt()) {
                forTouchSensorCode = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED;
            }

            // Same defaults as OnGetWearingDetection, plus REPLAY_OFF for an unknown replay code.
            DeviceMmiConstants forMusicModeReplayCode = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_OFF;
            if (forMusicModeReplay == DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_OFF.getInt()) {
                forMusicModeReplayCode = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_OFF;
            } else if (forMusicModeReplay == DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_ON.getInt()) {
                forMusicModeReplayCode = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_ON;
            }

            _wearingDetection.setAll(wearingDetectionCode, forMusicModeCode, forTouchSensorCode, forMusicModeReplayCode);
            getWearingDetection().postValue(_wearingDetection);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.WEARING_DETECTION);
        }

        @Override
        public void OnSetWearingDetection3(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel3 [Method] mMmiClientAppListener [call] OnSetWearingDetection3");
            mMmiMgr.getWearingDetection3();
        }

        @Override
        public void OnGetVPSettings(byte status, byte volume, byte outsideCtrl, byte countOfDevices, byte[] vpConnectedSettings) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetVPSettings() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetVPSettings() [volume]" + volume);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetVPSettings() [outsideCtrl]" + outsideCtrl);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetVPSettings() [countOfDevices]" + countOfDevices);

            int volumeInt = DeviceMmiLorvevel3.this.getByteToInt(volume);
            // Volume must lie in 1..15. Anything else is posted as 1; for example, both 0 and 16
            // become 1.
            if(volumeInt < 0x01 || 0x0F < volumeInt) {
                volumeInt = 1;
            }
            vpVolume.postValue(volumeInt);

            // Only the MODE_NAME code is recognised; every other byte posts NOTIFICATION_TONE.
            DeviceMmiConstants outsideCtrlCode = DeviceMmiConstants.VP_OUTSIDE_CTRL_NOTIFICATION_TONE;
            if(outsideCtrl == DeviceMmiConstants.VP_OUTSIDE_CTRL_MODE_NAME.getInt()) {
                outsideCtrlCode = DeviceMmiConstants.VP_OUTSIDE_CTRL_MODE_NAME;
            }
            vpOutsideCtrl.postValue(outsideCtrlCode);


            // each connected device setting is 39 bytes long
            ArrayList<VPConnectedSetting> vpConnectedSettingsArray = new ArrayList<>();
            // Zero devices posts an empty list, which still replaces any earlier list.
            int countOfDevicesInt = DeviceMmiLorvevel3.this.getByteToInt(countOfDevices);
            for(int i=0; i<countOfDevicesInt; i++) {
                // Record i covers bytes [39*i, 39*i+39). For example, countOfDevices 3 reads bytes
                // 0..38, 39..77 and 78..116, so the array is expected to hold at least 117 bytes.
                byte[] settings = Arrays.copyOfRange(vpConnectedSettings, 39 * i, 39 * i + 39);
                VPConnectedSetting vpConnectedSetting = parseVPConnection(settings);
                vpConnectedSettingsArray.add(vpConnectedSetting);
            }
            DeviceMmiLorvevel3.this.vpConnectedSettings.postValue(vpConnectedSettingsArray);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.VP_SETTINGS);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.VP_SETTINGS);
        }

        @Override
        public void OnGetVpSettings2(byte status, byte volume, byte outsideCtrl, byte countOfDevices) {

        }

        @Override
        public void OnSetVPVolume(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnSetVPVolume() [status]" + status);
        }

        @Override
        public void OnSetVPOutsideCtrl(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnSetVPOutsideCtrl() [status]" + status);
        }

        @Override
        public void OnSetVPConnected(byte status) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnSetVPConnected() [status]" + status);
        }

        @Override
        public void OnRequestVPPlay(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnRequestVPPlay() [status]" + status);
        }

        @Override
        public void OnFixVPSetting(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnFixVPSetting() [status]" + status);
            mMmiMgr.getVPSettings();
        }

        @Override
        public void OnGetConnectedDevices(List<String> connectedDeviceList) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetConnectedDevices()");
            connectedDevices.postValue(connectedDeviceList);
        }

        @Override
        public void OnGetDemoMode(byte status, int raceType, byte isLeft, Byte demoMode) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetDemoMode() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetDemoMode() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetDemoMode() [leftOrRight]" + isLeft);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetDemoMode() [demoMode]" + demoMode);

            // Only indications carry the mode; responses are only logged. demoMode is unboxed, so
            // an indication must carry a value.
            if(raceType == 93) {
                DeviceMmiConstants demoModeLiveData = DeviceMmiConstants.DEMO_MODE_OFF;

                if(demoMode.byteValue() == DeviceMmiConstants.DEMO_MODE_ON.getInt()) {
                    demoModeLiveData = DeviceMmiConstants.DEMO_MODE_ON;
                }

                // Any isLeft other than DEVICE_LEFT updates the right side.
                if (isLeft == DeviceMmiConstants.DEVICE_LEFT.getInt()) {
                    demoModeLeft.postValue(demoModeLiveData);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.DEMO_MODE_LEFT);
                } else {
                    demoModeRight.postValue(demoModeLiveData);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.DEMO_MODE_RIGHT);
                }
            }
        }

        @Override
        public void OnSetDemoMode(byte status, int raceType, byte isLeft) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnSetDemoMode() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnSetDemoMode() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnSetDemoMode() [raceType]" + isLeft);
        }

        @Override
        public void OnGetUsageTime(byte status, int raceType, byte isLeft, Integer batteryUsageTime, Integer agentChannelUsageTime) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetUsageTime() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetUsageTime() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetUsageTime() [leftOrRight]" + isLeft);

            if(raceType == 93) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetUsageTime() [usageTimeValue]" + batteryUsageTime);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetUsageTime() [agentTime]" + agentChannelUsageTime);

                // A missing UsageTime is created on the first indication. Any isLeft other than
                // DEVICE_LEFT is stored as the right side.
                UsageTime usageTime = getUsageTime().getValue();
                if(usageTime == null) {
                    usageTime = new UsageTime();
                }
                UsageTime.UsageTimeData usageTimeData = usageTime.createUsageTimeData();
                usageTimeData.setUsageTime(batteryUsageTime);
                usageTimeData.setAgentTime(agentChannelUsageTime);

                if (DeviceMmiConstants.DEVICE_LEFT.getInt() == isLeft) {
                    usageTime.setLeft(usageTimeData);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.USAGE_TIME_LEFT);
                } else {
                    usageTime.setRight(usageTimeData);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.USAGE_TIME_RIGHT);
                }

                getUsageTime().postValue(usageTime);
            }
        }

        @Override
        public void OnStartWearingTest(byte status, int raceType) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnStartWearingTest() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnStartWearingTest() [raceType]" + raceType);
            if(91 == raceType) {
                if(startWearingTestListener != null) {
                    startWearingTestListener.OnResponse(status);
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnStartWearingTest(): Listener was null");
                }
            }
        }

        @Override
        public void OnStopWearingTest(byte status, int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnStopWearingTest() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnStopWearingTest() [raceType]" + raceType);
            if(93 == raceType) {
                if(stopWearingTestListener != null) {
                    stopWearingTestListener.OnIndication();
                }
            }
        }

        @Override
        public void OnMeasureWearingTest(byte status, int raceType, Integer resultRight, Integer resultLeft) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnMeasureWearingTest() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnMeasureWearingTest() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnMeasureWearingTest() [rightScore]" + resultRight);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnMeasureWearingTest() [leftScore]" + resultLeft);
            if(measureWearingTestListener != null) {
                if (91 == raceType) {
                    measureWearingTestListener.OnResponse(status);
                } else
                if (93 == raceType) {
                    // Forwarded only when both the left and right scores are present.
                    if(resultLeft != null && resultRight != null) {
                        measureWearingTestListener.OnIndication(status, resultRight, resultLeft);
                    }
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnMeasureWearingTest(): Listener was null");
            }
        }

        @Override
        public void OnDuringWearingTest(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnDuringWearingTest() [status]" + status);
            if(duringWearingTestListener != null) {
                // Only a success status reaches the listener.
                if (DeviceMmiConstants.STATUS_SUCCESS.getInt() == status) {
                    duringWearingTestListener.OnResponse();
                }
            }
        }

        @Override
        public void OnGetChargeError(byte status, int raceType, byte isLeft, Integer minutesOfRapidCharging, Integer cumulativeChargingTimes) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetChargeError() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetChargeError() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetChargeError() [leftOrRight]" + isLeft);

            if(raceType == 93) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetChargeError() [straightChargeErr]" + minutesOfRapidCharging);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetChargeError() [totalChargeErr]" + cumulativeChargingTimes);

                // With STATUS_NOT_HAVE_FUNCTION, both sides are marked acquired at once only if
                // both firmware versions are known and differ. For example, "01.10" and "01.20"
                // marks both sides. "01.10" with "01.10", or either side at "00.00", marks nothing
                // here.
                if(DeviceMmiConstants.STATUS_NOT_HAVE_FUNCTION.getInt() == status) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetChargeError() status STATUS_NOT_HAVE_FUNCTION, so setAcquiredData as true.");
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetChargeError(): fwLeftVersion is " + fwLeftVersion);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetChargeError(): fwRightVersion is " + fwRightVersion);

                    if(!fwLeftVersion.equals("00.00")
                            && !fwRightVersion.equals("00.00")
                            && !fwLeftVersion.equals(fwRightVersion)) {
                        daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHARGE_ERROR_LEFT);
                        daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHARGE_ERROR_RIGHT);
                    }
                }


                // Any nonzero status, including not-have-function, turns the charge-error
                // capability off. Later partner joins then skip the charge-error request.
                if(status != 0) {
                    setHaschargeError((byte) 0);
                }

                // The received values are stored for the reported side whatever the status. A
                // missing ChargeError is created on the first indication.
                ChargeError chargeError = getChargeError().getValue();
                if(chargeError == null) {
                    chargeError = new ChargeError();
                }
                ChargeError.ChargeErrorData chargeErrorData = chargeError.createChargeErrorData();
                chargeErrorData.setStraightChargeError(minutesOfRapidCharging);
                chargeErrorData.setTotalChargeError(cumulativeChargingTimes);

                // Any isLeft other than DEVICE_LEFT is stored as the right side.
                if (DeviceMmiConstants.DEVICE_LEFT.getInt() == isLeft) {
                    chargeError.setLeft(chargeErrorData);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHARGE_ERROR_LEFT);
                } else {
                    chargeError.setRight(chargeErrorData);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHARGE_ERROR_RIGHT);
                }

                getChargeError().postValue(chargeError);

                // Gives one confirmation per partner join. notifyPartnerIsExisting clears the flag
                // just before the request, and it is set back here.
                if(!isConfirmChargeErrorPush) {
                    isConfirmChargeErrorPush = true;
                    DeviceManager.getInstance().confirmLorvevelFwVersion(mBdAddress, fwVersion.getValue(), false, modelId.getValue(), false);
                }
            }
        }

        @Override
        public void OnClearChargeError(byte status, int raceType, byte isLeft) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnClearChargeError() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnClearChargeError() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnClearChargeError() [leftOrRight]" + isLeft);
        }

        @Override
        public void OnGetSwitchWhilePlaying(byte type) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetSwitchWhilePlaying() [multiBehaviorPlaying]" + type);
            // Invalid values fall back to PLAYING_OFF.
            int multiBehaviorPlaySetting = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF.getInt();

            if(type == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF.getInt()) {
                multiBehaviorPlaySetting = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF.getInt();
            } else if(type == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_ON.getInt()) {
                multiBehaviorPlaySetting = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_ON.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "[class] DeviceMmiLorvevel3 [method]OnGetSwitchWhilePlaying(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MULTI_BEHAVIOR_PLAYING);
            DeviceMmiLorvevel3.this.multiBehaviorPlaySetting.postValue(multiBehaviorPlaySetting);
        }

        @Override
        public void OnSetSwitchWhilePlaying(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnSetSwitchWhilePlaying() [status]" + status);
            mMmiMgr.getSwitchWhilePlaying();
        }

        @Override
        public void OnGetRingtoneWhileTalking(byte type) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetRingtoneWhileTalking() [multiBehaviorTalking]" + type);
            // Invalid values fall back to TALKING_OFF.
            int multiBehaviorTalkSetting = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF.getInt();

            if(type == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF.getInt()) {
                multiBehaviorTalkSetting = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF.getInt();
            } else if(type == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_ON.getInt()) {
                multiBehaviorTalkSetting = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_ON.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "[class] DeviceMmiLorvevel3 [method]OnGetRingtoneWhileTalking(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MULTI_BEHAVIOR_TALKING);
            DeviceMmiLorvevel3.this.multiBehaviorTalkSetting.postValue(multiBehaviorTalkSetting);
        }

        @Override
        public void OnSetRingtoneWhileTalking(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnSetRingtoneWhileTalking() [status]" + status);
            mMmiMgr.getRingtoneWhileTalking();
        }

        @Override
        public void OnGetLeAudioSetting(byte type) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetLeAudioSetting() [multiBehaviorTalking]" + type);
            // Invalid values fall back to LE_AUDIO_SETTING_OFF.
            int leAudioSetting = DeviceMmiConstants.LE_AUDIO_SETTING_OFF.getInt();

            if(type == DeviceMmiConstants.LE_AUDIO_SETTING_OFF.getInt()) {
                leAudioSetting = DeviceMmiConstants.LE_AUDIO_SETTING_OFF.getInt();
            } else if(type == DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt()) {
                leAudioSetting = DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "[class] DeviceMmiLorvevel3 [method]OnGetLeAudioSetting(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.LE_AUDIO_SETTING);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.LE_AUDIO_SETTING);
            DeviceMmiLorvevel3.this.leAudioSetting.postValue(leAudioSetting);
        }

        @Override
        public void OnSetLeAudioSetting(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnSetLeAudioSetting() [status]" + status);
            mMmiMgr.getLeAudioSetting();
        }

        @Override
        public void notifyAncStatus(byte anc, short gain, byte adaptive) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]notifyAncStatus() [status]" + anc + ", [gain]" + gain + ", [mode]" + adaptive);
        }

        @Override
        public void notifySetAncPassThruPureGainOnly(short gain) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]notifySetAncPassThruPureGainOnly() [gain]" + gain);
        }

        @Override
        public void notifyUpdateDeviceData(int type, Object object) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]notifyUpdateDeviceData() [moduleId]" + type + ", [obj]" + object);
        }

        @Override
        public void OnSetPairingStatus(byte status, int raceType, byte isLeft) {

        }

        @Override
        public void OnGetStatus(byte status, int raceType, byte broadcastStatus) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetStatus() [status]" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetStatus() [raceType]" + raceType);


            // The broadcast status is stored only on success. The item is marked acquired either
            // way, so acquisition does not wait on a failed read.
            if(DeviceMmiConstants.STATUS_SUCCESS.getInt() == status) {
                setIsBroadcastStatus(broadcastStatus);
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.EAR_PHONE_STATUS);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.EAR_PHONE_STATUS);
        }

        @Override
        public void OnGetSafeMaxVol(byte safeMaxVol) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetSafeMaxVol() [safeMaxVol]" + safeMaxVol);
            // Posted without a range check.
            int safeMaxVolInt = DeviceMmiLorvevel3.this.getByteToInt(safeMaxVol);

            DeviceMmiLorvevel3.this.safeMaxVol.postValue(safeMaxVolInt);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MULTI_SAFE_MAX_VOL);
        }

        @Override
        public void OnSetSafeMaxVol(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnSetSafeMaxVol() [status]" + status);
            mMmiMgr.getSafeMaxVol();
        }

        @Override
        public void OnGetBoardForMesh(byte status, int raceType, byte isLeft, byte changeMeshBoard) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetBoardForMesh() [status]:" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetBoardForMesh() [raceType]:" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetBoardForMesh() [leftOrRight]:" + isLeft);

            // Same rule as OnGetChargeError: not-have-function marks both sides only when both
            // versions are known and differ.
            if (DeviceMmiConstants.STATUS_NOT_HAVE_FUNCTION.getInt() == status) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetBoardForMesh() status STATUS_NOT_HAVE_FUNCTION, so setAcquiredData as true.");
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetBoardForMesh(): fwLeftVersion is " + fwLeftVersion);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetBoardForMesh(): fwRightVersion is " + fwRightVersion);

                if(!fwLeftVersion.equals("00.00")
                        && !fwRightVersion.equals("00.00")
                        && !fwLeftVersion.equals(fwRightVersion)) {
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHANGE_MESH_BOARD_LEFT);
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHANGE_MESH_BOARD_RIGHT);
                }

            } else if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetBoardForMesh() status error");

                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHANGE_MESH_BOARD_LEFT);
                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHANGE_MESH_BOARD_RIGHT);
            } else {
                // A successful response (91) carries no board data; the value arrives with the
                // indication (93).
                if (91 == raceType) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetBoardForMesh() RaceType.RESPONSE success");
                } else if (93 == raceType) {

                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetBoardForMesh() [language]:" + changeMeshBoard);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetBoardForMesh() RaceType.INDICATION success");

                    DeviceMmiConstants boardInfo = DeviceMmiConstants.BOARD_INFO_NONE;

                    // Unknown board codes are posted as BOARD_INFO_NONE, the same value used when
                    // the partner leaves.
                    if (changeMeshBoard == DeviceMmiConstants.BOARD_INFO_MP1.getInt()) {
                        boardInfo = DeviceMmiConstants.BOARD_INFO_MP1;
                    } else if (changeMeshBoard == DeviceMmiConstants.BOARD_INFO_MP2.getInt()) {
                        boardInfo = DeviceMmiConstants.BOARD_INFO_MP2;
                    } else if (changeMeshBoard == DeviceMmiConstants.BOARD_INFO_MP3.getInt()) {
                        boardInfo = DeviceMmiConstants.BOARD_INFO_MP3;
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "[class] DeviceMmiLorvevel3 [method]OnGetBoardForMesh() board_info is illegal.");
                    }

                    if (DeviceMmiConstants.DEVICE_LEFT.getInt() == isLeft) {
                        changeMeshBoardLeft.postValue(boardInfo);

                        daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHANGE_MESH_BOARD_LEFT);
                    } else if (DeviceMmiConstants.DEVICE_RIGHT.getInt() == isLeft) {
                        changeMeshBoardRight.postValue(boardInfo);

                        daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHANGE_MESH_BOARD_RIGHT);
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "[class] DeviceMmiLorvevel3 [method]OnGetBoardForMesh() leftOrRight was illegal, param was " + isLeft);
                    }
                }
            }
        }

        @Override
        public void OnGetMeshType(byte status, int raceType, byte isLeft, byte meshType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetMeshType() [status]:" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetMeshType() [raceType]:" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetMeshType() [leftOrRight]:" + isLeft);

            // Follows the same status rules as OnGetBoardForMesh.
            if (DeviceMmiConstants.STATUS_NOT_HAVE_FUNCTION.getInt() == status) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetMeshType() status STATUS_NOT_HAVE_FUNCTION, so setAcquiredData as true.");
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetMeshType(): fwLeftVersion is " + fwLeftVersion);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetMeshType(): fwRightVersion is " + fwRightVersion);

                if(!fwLeftVersion.equals("00.00")
                        && !fwRightVersion.equals("00.00")
                        && !fwLeftVersion.equals(fwRightVersion)) {
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MESH_TYPE_LEFT);
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MESH_TYPE_RIGHT);
                }

            } else if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetMeshType() status error");

                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MESH_TYPE_LEFT);
                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MESH_TYPE_RIGHT);
            } else {
                if (91 == raceType) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetMeshType() RaceType.RESPONSE success");
                } else if (93 == raceType) {

                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetMeshType() [language]:" + meshType);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]OnGetMeshType() RaceType.INDICATION success");

                    // Unknown codes fall back to MESH_TYPE_OLD, which matches the reset value used
                    // when the partner leaves.
                    DeviceMmiConstants meshTypeConstant = DeviceMmiConstants.MESH_TYPE_OLD;

                    if (meshType == DeviceMmiConstants.MESH_TYPE_OLD.getInt()) {
                        meshTypeConstant = DeviceMmiConstants.MESH_TYPE_OLD;
                    } else if (meshType == DeviceMmiConstants.MESH_TYPE_NEW.getInt()) {
                        meshTypeConstant = DeviceMmiConstants.MESH_TYPE_NEW;
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "[class] DeviceMmiLorvevel3 [method]OnGetMeshType() mesh_type is illegal.");
                    }

                    if (DeviceMmiConstants.DEVICE_LEFT.getInt() == isLeft) {
                        meshTypeLeft.postValue(meshTypeConstant.getInt());

                        daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MESH_TYPE_LEFT);
                    } else if (DeviceMmiConstants.DEVICE_RIGHT.getInt() == isLeft) {
                        meshTypeRight.postValue(meshTypeConstant.getInt());

                        daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MESH_TYPE_RIGHT);
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "[class] DeviceMmiLorvevel3 [method]OnGetMeshType() leftOrRight was illegal, param was " + isLeft);
                    }
                }
            }
        }

        @Override
        public void OnFixVolumeBalance(byte status) {}

        @Override
        public void OnGetAdaptiveANC(byte status, byte adaptiveAnc) {}

        @Override
        public void OnGetCallLogInfo(byte status, int raceType, byte isLeft, Integer count, byte[] logInfo) {}

        @Override
        public void OnGetCradleVersion(String version) {}

        @Override
        public void OnGetDolbyPlayCount(byte status, int raceType, Integer count1, Integer count2, Integer count3) {}

        @Override
        public void OnGetLeakagePrevention(byte leakagePrevention) {}

        @Override
        public void OnGetLogInfo(byte status, int raceType, byte isLeft, Integer count, byte[] logInfo) {}

        @Override
        public void OnGetMusicLogInfo(byte status, int raceType, byte isLeft, Integer count, byte[] logInfo) {}

        @Override
        public void OnGetNcButtonCount(Integer count1, Integer count2) {}

        @Override
        public void OnGetRegisteredDevice(byte status, int raceType, byte isLeft, byte[] deviceInfo) {}

        @Override
        public void OnGetSpatialAudio(byte status, byte spatialAudio, byte headTracking) {}

        @Override
        public void OnGetVolumeBalance(byte volumeBalance) {}

        @Override
        public void OnLeaudioBisReset(byte status, byte[] data) {}

        @Override
        public void OnLeaudioGetBisState(byte status, byte[] data) {}

        @Override
        public void OnLeaudioPlayBis(byte status, byte[] data) {}

        @Override
        public void OnLeaudioScanSource(byte status, byte[] data) {}

        @Override
        public void OnLeaudioSelectSource(byte status, byte[] data) {}

        @Override
        public void OnLeaudioSetCode(byte status, byte[] data) {}

        @Override
        public void OnLeaudioStopBis(byte status, byte[] data) {}

        @Override
        public void OnReqDeviceStatus(byte status, int raceType) {}

        @Override
        public void OnSetAdaptiveANC(byte status) {}

        @Override
        public void OnSetDolbyDevice(byte status) {}

        @Override
        public void OnSetLeakagePrevention(byte status) {}

        @Override
        public void OnSetSpatialAudio(byte status) {}

        @Override
        public void OnSetUsageGuide(byte status, byte usageGuide) {}

        @Override
        public void OnSetVPBatteryLow(byte status) {}

        @Override
        public void OnSetVolumeBalance(byte status) {}
    };

    public DeviceMmiLorvevel3(String unitVersion) {
        super(unitVersion);
        TAG = "DeviceMmiAiroha3";
    }

    /**
     * Connects to the device at the given address.
     *
     * @param address Bluetooth address of the device.
     */
    @Override
    public void setConnection(String address) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method]setConnection(String  bdAddress) bdAddress:" + address);
        // The address is stored before the linker is created, because the link parameters and the
        // host lookup use it.
        mBdAddress = address; //保存地址
        // Every LiveData field is replaced by a new instance here. Observers attached before
        // setConnection stay on the old objects and see no later updates, so observe only after
        // connecting.
        initVariable();
        mLorvevelLinker = new LorvevelLinker(mContext,
                6);

        HashMap<String, HostStateListener> listeners = new HashMap<>();
        // TAG is the key for the host state listener, so the constructor must set TAG before any
        // connection.
        listeners.put(TAG, mHostStateListener);
        // isLeAudioConnected must be set before this call. It selects a GATT link to the Lorvevel
        // service and TX/RX characteristics, and otherwise an SPP link. Both links go through the
        // same linker and the same listener map.
        if (isLeAudioConnected) {
            mGattLinkParam = new GattLinkParam(address,
                    UUID.fromString(UuidTable.LORVEVEL_GATT_SERVICE_UUID.toString()),
                    UUID.fromString(UuidTable.LORVEVEL_GATT_TX_UUID.toString()),
                    UUID.fromString(UuidTable.LORVEVEL_GATT_RX_UUID.toString()));
            mGeneralHost = mLorvevelLinker.connect(
                    mGattLinkParam, listeners);
            mLinkParam = mGattLinkParam;
        } else {
            mSppLinkParam = new SppLinkParam(address,
                    UUID.fromString(UuidTable.LORVEVEL_SPP_UUID.toString())
            );
            mGeneralHost = mLorvevelLinker.connect(mSppLinkParam, listeners);
            mLinkParam = mSppLinkParam;
        }
        // The host is looked up by address after connect() has registered the link.
        mAbstractHost = mLorvevelLinker.getHost(address);
        // Both managers are recreated on each connection, so acquired-data and upload flags start
        // empty. daManager takes the current unitVersion and deviceName.
        duManager = new DataUploadManager(mContext);
        daManager = new DataAcquisitionManager(unitVersion, deviceName);
    }

    /**
     * Reset variables.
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

        safeMaxVol = new MutableLiveData<>();
        changeMeshBoardLeft = new MutableLiveData<>();
        changeMeshBoardRight = new MutableLiveData<>();
        meshTypeLeft = new MutableLiveData<>();
        meshTypeRight = new MutableLiveData<>();
        // postValue delivers on the main thread later. A getValue() right after initVariable can
        // still return null or the previous connection's value.
        modelId.postValue(DeviceMmiConstants.MODEL_NAME_UNSET);
        color.postValue(DeviceMmiConstants.MODEL_COLOR_UNSET);
        lang.postValue(new VoiceLanguage());
        autoPwrOff.postValue(new AutoPowerOff());
        assistant.postValue(DeviceMmiConstants.ASSISTANT_UNSET);
        outsideCtrl.postValue(new OutsideCtrl());

        soundMode.postValue(DeviceMmiConstants.SOUNDE_MODE_UNSET);
        a2dpOptionCodec.postValue(
                DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY);
        // -1 means no value has been received from the device yet.
        codecInfo.postValue(-1);
        audioCodecInfo.postValue(-1);

        batteryLeft.postValue(-1);
        batteryRight.postValue(-1);
        fwVersion.postValue("");
        // The default has five gains, while OnLoadPeqUiData later posts nine-element arrays.
        // Readers of gains must accept both lengths.
        gains.postValue(new float[]{0, 0, 0, 0, 0});

        ledFlashSetting.postValue(-1);

        outsideToggleSetting.postValue(-1);
        keyEnableSetting.postValue(-1);

        isGetKeyMapError.postValue(false);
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
        voiceTriggerEnableSetting.postValue(
                DeviceMmiConstants.VOICE_TRIGGER_OFF);
        voiceTrigger.postValue(new VoiceTrigger());

        multiPointSetting.postValue(-1);
        noiseReductionSetting.postValue(-1);
        noiseCancelingAdjust.postValue(-1);
        justMyVoice.postValue(DeviceMmiConstants.JUST_MY_VOICE_ON);
        musicVideoBufferSetting.postValue(-1);

        cradleBattery.postValue(-1);
        // null means no response yet, as distinct from true or false.
        isResponseTurnOffSuccess.postValue(null);
        vpVolume.postValue(-1);
        vpOutsideCtrl.postValue(DeviceMmiConstants.VP_OUTSIDE_CTRL_NOTIFICATION_TONE);
        vpConnectedSettings.postValue(new ArrayList<>());
        connectedDevices.postValue(new ArrayList<>());
        // null means the demo mode of each side is not yet known.
        demoModeLeft.postValue(null);
        demoModeRight.postValue(null);
        usageTime.postValue(new UsageTime());
        isGetFwUpdatePromote.postValue(null);
        chargeError.postValue(new ChargeError());

        multiBehaviorPlaySetting.postValue(-1);
        multiBehaviorTalkSetting.postValue(-1);

        leAudioSetting.postValue(-1);
        isBroadcast.postValue(false);
        safeMaxVol.postValue(-1);
        changeMeshBoardLeft.postValue(DeviceMmiConstants.BOARD_INFO_NONE);
        changeMeshBoardRight.postValue(DeviceMmiConstants.BOARD_INFO_NONE);
        meshTypeLeft.postValue(-1);
        meshTypeRight.postValue(-1);

        timer = null;
        task = null;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method]initVariable()");
    }

    /**
     * Get medium data of Medium
     */
    @Override
    public void getMediumData() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] getMediumData()");

        // In a TWS pair without a partner, the partner's items are marked as acquired from the
        // agent's side (agentIsRight), so acquisition can finish. An over-head unit has a single
        // battery, reported as the right one.
        if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
            if (!partnerIsExist) {
                daManager.setPartnerNotExistsAcquiredData(agentIsRight);
            }
        } else if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
            daManager.setOverHeadAcquiredFlag();
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryRight);
        }

        // These are requests only. Results arrive later through listeners, and the PEQ group index
        // reply is handled in OnActionCompleted.
        mMmiMgr.getOutsideCtrl();
        mMmiMgr.getCodecInfo();
        mMmiMgr.getCradleBattery();
        getSubordinateDataBattery();//获取电量
        mPeqMgr.getPeqGroupIdx();
        // get Firmware Version
        getSubordinateFirmwareVersion();
        getSubordinateDataVoiceTriggerLanguage();
        getVPSettingLib();
        getSubordinateDataAllData();
    }

    /**
     * After Get medium data of Medium.
     */
    @Override
    public void afterGetMediumData() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] afterGetMediumData()");
        // Runs after the medium data has been requested and fetches the remaining subordinate
        // data.
        getSubordinateData();
    }

    private LorvevelPeqListener mLorvevelPeqListener = new LorvevelPeqListener() {

        @Override
        public void OnActionCompleted(LorvevelPeqMgr.Action action) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelPeqListener [call] OnActionCompleted()");
            if (action == LorvevelPeqMgr.Action.LoadUiData) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]LoadUiData [propriety] success");
            }
            if (action == LorvevelPeqMgr.Action.SaveUiData) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]saveUiData [propriety] success");
                // After the UI data is saved, index 1 is reloaded from the agent. This re-posts
                // gains through OnLoadPeqUiData, so observers see what the device stored.
                mPeqMgr.loadPeqUiData(1, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
            }
            if (action == LorvevelPeqMgr.Action.RealTimeUpdate) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "RealTimeCompleted");
                // With no listener registered, the real-time result is dropped.
                if (realTimePeqResultListener != null) {
                    realTimePeqResultListener.onResult(true);
                }
            }
            if (action == LorvevelPeqMgr.Action.GetPEQGroupIdx) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]GetPEQGroupIdx [propriety] success");
                byte targetIdx = mPeqMgr.getPEQIdx();

                // An index that matches none of the modes below leaves soundMode as
                // SOUNDE_MODE_UNSET.
                DeviceMmiConstants mappedIdx = DeviceMmiConstants.SOUNDE_MODE_UNSET;
                if (DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER.getInt() == targetIdx) {
                    mappedIdx = DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER;
                }
                else if ( DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2.getInt() == targetIdx) {
                    mappedIdx = DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2;
                }
                else if (DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE.getInt() == targetIdx) {
                    mappedIdx = DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE;
                }
                else if (DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2.getInt() == targetIdx) {
                    mappedIdx = DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2;
                }
                else if (DeviceMmiConstants.SOUNDE_MODE_CUSTOM.getInt() == targetIdx) {
                    mappedIdx = DeviceMmiConstants.SOUNDE_MODE_CUSTOM;
                }
                else if (DeviceMmiConstants.SOUNDE_MODE_SUPER_BASS_ENHANCER.getInt() == targetIdx) {
                    mappedIdx = DeviceMmiConstants.SOUNDE_MODE_SUPER_BASS_ENHANCER;
                }

                soundMode.postValue(mappedIdx);
                duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.AmbientSoundControl);

                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.SOUND_MODE);
                daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.SOUND_MODE);
                // The flag is read after both SOUND_MODE flags are set, so this reply counts
                // toward the result.
                Boolean allDataAcquired = daManager.getAllDataAcquired().getValue();

                DeviceManager.getInstance().updateWidget(true);  // 更新widget

                // A null flag counts as not known, and the PEQ UI data is then not fetched. Only
                // an explicit false triggers the extra request.
                if (allDataAcquired != null && !allDataAcquired) {
                    getPeqUiData(); // not all data acquired yet, so fetch the PEQ UI data too
                }
            }
            if (action == LorvevelPeqMgr.Action.SaveCoef) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel3 [method]saveCoef [propriety] success");
                if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
                    // Saving coefficients is followed by saving the UI data with lastUpdateGains
                    // and -6.0. TWS writes to both units (DUAL), OVH only to the agent, and any
                    // other headphone type saves no UI data.
                    mPeqMgr.savePeqUiData(1, genRealTimeUiData(lastUpdateGains, -6.0), LorvevelPeqMgr.TargetDeviceEnum.DUAL);
                } else if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
                    mPeqMgr.savePeqUiData(1, genRealTimeUiData(lastUpdateGains, -6.0), LorvevelPeqMgr.TargetDeviceEnum.AGENT);
                }
            }
            if (action == LorvevelPeqMgr.Action.SetPEQGroupIdx) {
                // Setting the group index re-reads it, so soundMode is posted from the device's
                // reply rather than from the requested value.
                mPeqMgr.getPeqGroupIdx();
            }
        }

        @Override
        public void OnActionError(LorvevelPeqMgr.Action action) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelPeqListener [call] OnActionError()");
            // Only RealTimeUpdate errors reach realTimePeqResultListener, as false. Errors for
            // other actions are only logged.
            if (action == LorvevelPeqMgr.Action.RealTimeUpdate) {
                if (realTimePeqResultListener != null) {
                    realTimePeqResultListener.onResult(false);
                }
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] RealTimeUpdate [call] OnActionError()");
            }

        }

        @Override
        public void OnLoadBackupPeqSubContent() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelPeqListener [call] OnLoadBackupPeqSubContent()");
        }

        @Override
        public void OnResponseTimeout(String msg) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelPeqListener [call] OnResponseTimeout() : " + msg);
        }

        @Override
        public void OnLoadPeqUiData(PeqUiDataStru peqUiDataStru, int peqIndex) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelPeqListener [call] OnLoadPeqUiData() peqIndex is " + peqIndex);
            // A null structure is ignored. The EQUALIZER flags are then never set, and acquisition
            // stays incomplete.
            if (peqUiDataStru != null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] OnLoadPeqUiData [status] success");
                List<PeqBandInfo> peqBandInfoList = peqUiDataStru.getPeqBandInfoList();
                // Nine slots are allocated but only bands 0 to 4 are copied, so slots 5 to 8 stay
                // 0. The band list must hold at least five entries, or get(band) throws.
                float[] tmp = new float[9];
                for (int band = 0; band < 5; band++) {
                    tmp[band] = peqBandInfoList.get(band).getGain();
                }
                // A copy is posted so that later changes to tmp cannot alter the value observers
                // receive.
                gains.postValue(Arrays.copyOf(tmp,9));

                // postValue is asynchronous, so copy from the loaded values rather than gains.getValue()
                lastUpdateGains = Arrays.copyOf(tmp, tmp.length);
                duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.Equalizer);
                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.EQUALIZER);
            }
        }

        @Override
        public void OnLoadPeqUiExtData(PeqUiExtDataStru peqUiExtDataStru) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] LorvevelPeqListener [call] OnLoadPeqUiExtData()");
        }
    };
    //--------------------------------------

    //---------------------------------------------------------------------------
    /**
     * Acquire sub data
     */
    @Override
    protected void getSubordinateData() {
        getSubordinateDataKeyMap(); // key assignment
        getSubordinateDataVoiceLanguage(); // voice language
        getSubordinateDataDemoMode(); // Demo mode status

        getSubordinateDataUsageTime(); // Usage time

        // Charge Error (availability is checked inside).
        getSubordinateDataChargeError();

        // Run Multi Safe Max Volume if it is available to determine availability.
        if (hasSafeMaxVolAvailable()) {
            // When Multi Safe Max Volume is unavailable, nothing is marked for it on this path.
            // Only getSubordinateDataAllData marks MULTI_SAFE_MAX_VOL in that case.
            getSafeMaxVolLib();
        }

        // Implement Multi Safe Volume Mesh if availability judgment is available.
        if (hasChangeMeshAvailable()) {
            // getSubordinateMesh checks the same flag again. Because of this guard, it is only
            // ever entered with the flag on, so its own N/A branch is not reached from here.
            getSubordinateMesh();
        }
        // regularExecution runs only after every request above has been issued.
        regularExecution();
    }

    /**
     * Acquire key enable setting<br>
     * <br>
     * If the key enable setting is unavailable, it is marked as no function.
     */
    // Rewrite KEY Setting Availability to Version3.
    @Override
    protected void getSubordinateDataKeyEnableSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataKeyEnableSetting()");
        if (isKeyEnableSettingAvailable()) {
            getKeyEnableSettingLib();
        } else {
            // Key enable is recorded under both the regular and the medium keys.
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.KEY_ENABLE_SETTING);
            daManager.setNoFunctionMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.KEY_ENABLE_SETTING);
        }
    }
    // Rewrite outside toggle for Version3.
    @Override
    protected void getSubordinateDataOutsideToggleSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataOutsideToggleSetting()");
        if (isOutsideToggleSettingAvailable()) {
            getOutsideToggleSettingLib();
        } else {
            // Unlike key enable, the outside toggle has only a regular entry, so no medium mark is
            // set.
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.OUTSIDE_TOGGLE);
        }
    }
    /**
     * Retrieve key assignment<br>
     * <br>
     * Get the Key Assignment of the agent side first.<br>
     * If there is a partner to pair with, also get the Key Assignment of the partner side. <br>
     * If key customization is unavailable, both sides are marked as no function.
     */
    // Rewrite KEY allocation to Version3.
    @Override
    protected void getSubordinateDataKeyMap() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataKeyMap()");
        if(isKeyCustomizeSettingAvailable()) {
            // The agent side is read first. The partner side is requested only when
            // partnerIsExist; with no partner, its key map entry gets neither a request nor a
            // no-function mark.
            if (agentIsRight) {
                // Acquisition priority (Right → Left)
                getKeymap(DeviceMmiConstants.DEVICE_RIGHT.getInt());
                if (partnerIsExist) {
                    getKeymap(DeviceMmiConstants.DEVICE_LEFT.getInt());
                }
            } else {
                // Acquisition priority (Left → Right)
                getKeymap(DeviceMmiConstants.DEVICE_LEFT.getInt());
                if (partnerIsExist) {
                    getKeymap(DeviceMmiConstants.DEVICE_RIGHT.getInt());
                }
            }
        } else {
            // KEY allocation function is unavailable.
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.KEY_MAP_RIGHT);
            // Both sides are marked, even when no partner exists.
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.KEY_MAP_LEFT);
        }
    }

    /**
     * Retrieve Voice Language Settings<br>
     * <br>
     * Verify that voice language settings are supported by the devices.<br>
     * If voice trigger is supported, obtain it through GetVTriggerLangRev. <br>
     * If a partner to pair with is available, get the Left and Right Earphone settings respectively. <br>
     * If  partner to pair with is unavailable, get the setting of the agent side.
     */
    // Rewrite Voice Trigger for Version3.
    @Override
    protected void getSubordinateDataVoiceTriggerLanguage() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataVoiceTriggerLanguage()");
        // Voice Trigger Settings Availability Check Start
        //--------------------------------------
        if (getHasVoiceTrigger() == true) { // Voice Trigger is available.
            //Modelwise acquisition processing for Voice Trigger Languages
            if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) { // Headphone type
                // for Voice Trigger initialization
                initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
                // getVTriggerLangRev takes the side as a byte, so the side int is converted first.
                mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));

            } else if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) { // Earphone type
                // Unlike the other per-side methods, a pair is always read Right then Left,
                // whichever side is the agent. Both sides are initialized before either request is
                // sent.
                if (partnerIsExist) { // partner is available
                    // for Voice Trigger initialization
                    initializeVoiceTrigger(DeviceMmiConstants.DEVICE_RIGHT);
                    // for Voice Trigger initialization
                    initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
                    // Priority for Acquiring Settings「Right」→「Left」
                    mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_RIGHT.getInt()));
                    // Priority for Acquiring Settings「Right」→「Left」
                    mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));
                } else { // if partner is unavailable
                    if (agentIsRight) {
                        // for Voice Trigger initialization
                        initializeVoiceTrigger(DeviceMmiConstants.DEVICE_RIGHT);
                        // Execute GetV Trigger Lang Rev
                        mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_RIGHT.getInt()));
                    } else {
                        // for Voice Trigger initialization
                        initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
                        // Execute GetV Trigger Lang Rev
                        mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));
                    }
                }
            }
        } else {
            // Voice Trigger unavailable
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.VOICE_TRIGGER);
            // Both the regular and the medium entries are marked. Both language sides are marked
            // no function even on a model with a single side.
            daManager.setNoFunctionMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.VOICE_TRIGGER);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.VOICE_TRIGGER_LANG_RIGHT);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.VOICE_TRIGGER_LANG_LEFT);
        }
        //--------------------------------------
    }

    /**
     * Retrieve Wearing Status
     */
    // Rewrite wear detection to version3.
    @Override
    protected void getSubordinateDataWearDetection() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataWearDetection()");
        // check Wearing Detection Availability
        if (Constants.hasWearingDetection(modelId.getValue())) {
            mMmiMgr.getWearingDetection3();
        } else {
            // Set data to N/A
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.WEARING_DETECTION);
        }
    }

    /**
     * Run getMultiPoint if  MultiPoint is available to determine availability.
     */
    // rewrite getSubordinateDataMultiPoint (Version3)
    @Override
    protected void getSubordinateDataMultiPoint() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataMultiPoint()");
        // check Multi Point Availability
        if (Constants.getMultiPointType(modelId.getValue()) != Constants.MultiPointTypeEnum.NONE){
            mMmiMgr.getMultiPoint();
        } else {
            // Set N/A
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MULTI_POINT);
            // Multipoint has both a regular and a medium entry, and both must be marked.
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.MULTI_POINT);
        }
    }

    /**
     * Run getNoiseReduction if Noise Reduction is available to determine availability.
     */
    // rewrite getSubordinateDataNoiseReduction (Version3)
    @Override
    protected void getSubordinateDataNoiseReduction() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataNoiseReduction()");
        // check noise reduction Availability
        if (Constants.hasNoiseReduction(modelId.getValue())) {
            mMmiMgr.getNoiseReduction();
        } else {
            // Set N/A
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.NOISE_REDUCTION);
            // Noise reduction also has both a regular and a medium entry.
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.NOISE_REDUCTION);
        }
    }
    /**
     * Acquired Noise Cancelling Adjust value.
     */
    // rewrite getSubordinateDataNoiseCancelingAdjust (Version3)
    @Override
    protected void getSubordinateDataNoiseCancelingAdjust() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataNoiseCancelingAdjust()");
        // check Availability
        if (Constants.hasNoiseCancelingAdjust(modelId.getValue())) {
            mMmiMgr.getNoiseCancelingAdjust();
        } else {
            // Set data to unavailability
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.NOISE_CANCELING_ADJUST);
        }
    }

    /**
     * Run getJustMyVoice If Just My Voice is available to determine availability.
     */
    // rewrite getSubordinateDataJustMyVoice(Version3)
    @Override
    protected void getSubordinateDataJustMyVoice() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataJustMyVoice()");
        // check Just My Voice availability
        if (Constants.hasJustMyVoice(modelId.getValue())) {
            mMmiMgr.getJustMyVoice();
        } else {
            // Set data to unavailability
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.JUST_MY_VOICE);
            // Just My Voice has both a regular and a medium entry.
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.JUST_MY_VOICE);
        }
    }

    /**
     * Run MusicVideoBuffer acquisition.
     */
    // rewrite getSubordinateDataMusicVideoBuffer(Version3)
    @Override
    protected void getSubordinateDataMusicVideoBuffer() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataMusicVideoBuffer()");
        // check Music / Video Buffer setting availability
        if (isMusicVideoBufferSettingAvailable()) {
            getMusicVideoBufferSettingLib();
        } else {
            // Set N/A
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MUSIC_VIDEO_BUFFER);
        }
    }

    /**
     * Acquire cradle battery.
     */
    protected void getSubordinateDataCradleBattery() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataCradleBattery()");
        // This is requested with no availability check, on every model.
        mMmiMgr.getCradleBattery();
    }

    //---------------------------------------------------------------------------//
    // Subroutines for data acquisition. The second subroutine of version 3
    //---------------------------------------------------------------------------//

    /**
     * Acquire Demo Mode Status.<br>
     * Get demomode right or demomode left depending on which main agent the device is.
     */
    protected void getSubordinateDataDemoMode() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataDemoMode:");
        if (agentIsRight) {
            // Acquisition priority (Right → Left)
            getDemoModeLib(DeviceMmiConstants.DEVICE_RIGHT.getInt());
        } else {
            // Acquisition priority (Left → Right)
            getDemoModeLib(DeviceMmiConstants.DEVICE_LEFT.getInt());
        }
        // This repeats the agentIsRight test so the partner is always read after the agent side.
        // For example, with the agent on the Right, the order is Right, then Left.
        if (partnerIsExist) {
            if (agentIsRight) {
                // Acquisition priority (Right → Left)
                getDemoModeLib(DeviceMmiConstants.DEVICE_LEFT.getInt());
            } else {
                // Acquisition priority (Left → Right)
                getDemoModeLib(DeviceMmiConstants.DEVICE_RIGHT.getInt());
            }
        }
    }

    /**
     * Acquisition of Usage Time<br>
     * If the right earphone is the main agent , Right , and in case partner exists, the left.<br>
     * If the left earphone is the main agent, Left , and if partner exists, right.
     */
    private void getSubordinateDataUsageTime() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataUsageTime()");

        // which side is main agent
        if (agentIsRight) {
            // The agent side is always read. The partner side is read only when partnerIsExist;
            // otherwise it is neither requested nor marked.
            getUsageTimeToLib(DeviceMmiConstants.DEVICE_RIGHT);
            if (partnerIsExist)
                getUsageTimeToLib(DeviceMmiConstants.DEVICE_LEFT);
        } else {
            getUsageTimeToLib(DeviceMmiConstants.DEVICE_LEFT);
            if (partnerIsExist)
                getUsageTimeToLib(DeviceMmiConstants.DEVICE_RIGHT);
        }
    }

    /**
     * Charger Error Status Check & Acquisition<br>
     */
    private void getSubordinateDataChargeError() {
        // When charge error is available but there is no partner, the partner-side charge error is
        // neither requested nor marked. When it is unavailable, both sides are marked no function.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataChargeError()");

        // Implement Charge Error if availability determination is available.
        if (hasChargeError()) {
            // which side is main agent
            if (agentIsRight) {
                // Right charge Error
                getChargeErrorToLib(DeviceMmiConstants.DEVICE_RIGHT);
                if (partnerIsExist) { // There's a partner
                    // Left charge Error
                    getChargeErrorToLib(DeviceMmiConstants.DEVICE_LEFT);
                }
            } else {
                // Left charge Error
                getChargeErrorToLib(DeviceMmiConstants.DEVICE_LEFT);
                if (partnerIsExist) { // There's a partner
                    // Right charge Error
                    getChargeErrorToLib(DeviceMmiConstants.DEVICE_RIGHT);
                }
            }
        } else {
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHARGE_ERROR_RIGHT);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHARGE_ERROR_LEFT);
        }
    }

    /**
     * Acquire all data
     */
    private void getSubordinateDataAllData() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] getSubordinateDataAllData()");
        // The command list comes from the model id. The checks below mark as acquired, with no
        // device reply, each item that the model or the availability flags rule out.
        mMmiMgr.getAllData(Constants.getAllDataCommandList(modelId.getValue()));
        // Wear detection
        if (!Constants.hasWearingDetection(modelId.getValue())) {
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.WEARING_DETECTION);
        }
        // Noise Canceling adjust
        if (!Constants.hasNoiseCancelingAdjust(modelId.getValue())) {
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.NOISE_CANCELING_ADJUST);
        }
        // Just my voice
        if (!Constants.hasJustMyVoice(modelId.getValue())) {
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.JUST_MY_VOICE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.JUST_MY_VOICE);
        }
        // For Models with Multi Point Behavior
        if (!hasMultiPointBehavior()) {
            // Multipoint behavior is decided by the flag, not by the model id. Both the playing
            // and the talking entries are marked together.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MULTI_BEHAVIOR_PLAYING);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MULTI_BEHAVIOR_TALKING);
        }
        // For Models with LE Audio
        if (!hasLeAudio()) {
            // LE Audio has both a regular and a medium entry.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.LE_AUDIO_SETTING);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.LE_AUDIO_SETTING);
        }
        // EarPhone Status (always marked, regardless of availability)
        daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.EAR_PHONE_STATUS);
        daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.EAR_PHONE_STATUS);

        // Acquired settings for Multi Safe Max Volume
        if (!hasSafeMaxVolAvailable()) {
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MULTI_SAFE_MAX_VOL);
        }

        // Acquired settings for Multi Safe Volume Mesh
        if (!hasChangeMeshAvailable()) {
            // When mesh is unavailable, all four mesh entries are marked, for both sides and both
            // kinds.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHANGE_MESH_BOARD_LEFT);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHANGE_MESH_BOARD_RIGHT);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MESH_TYPE_LEFT);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MESH_TYPE_RIGHT);
        }
    }

    /**
     * Acquired settings for Multi Safe Volume Mesh
     */
    private void getSubordinateMesh() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] getSubordinateMesh()");
        // Check the availability of Multi Safe Volume Mesh settings and acquire them if they are available.
        if (hasChangeMeshAvailable()) {
            // For each side, the board is read before the mesh type. The agent side is read first,
            // then the partner side if one exists.
            if (agentIsRight) {
                // Right Mesh Setting
                getChangeMeshBoardToLib(DeviceMmiConstants.DEVICE_RIGHT);
                getMeshTypeToLib(DeviceMmiConstants.DEVICE_RIGHT);
                if (partnerIsExist) { // There's a partner
                    // Left Mesh Setting
                    getChangeMeshBoardToLib(DeviceMmiConstants.DEVICE_LEFT);
                    getMeshTypeToLib(DeviceMmiConstants.DEVICE_LEFT);
                } else { // If there is no partner, there will be no Left Mesh Settings.
                    // With no partner, the Left entries are marked no function instead. This
                    // differs from charge error, which leaves the partner side unmarked.
                    daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHANGE_MESH_BOARD_LEFT);
                    daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MESH_TYPE_LEFT);
                }

            } else {
                // Left Mesh Settings
                getChangeMeshBoardToLib(DeviceMmiConstants.DEVICE_LEFT);
                getMeshTypeToLib(DeviceMmiConstants.DEVICE_LEFT);
                if (partnerIsExist) { // There's a partner
                    // Right Mesh Setting
                    getChangeMeshBoardToLib(DeviceMmiConstants.DEVICE_RIGHT);
                    getMeshTypeToLib(DeviceMmiConstants.DEVICE_RIGHT);
                } else { // If there is no partner, there will be no Right Mesh Settings.
                    // This mirrors the Right-agent case: with no partner, the Right entries are
                    // marked no function.
                    daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHANGE_MESH_BOARD_RIGHT);
                    daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MESH_TYPE_RIGHT);
                }
            }
        } else { // If unavailable, set N/A
            // This branch is reached only when the method is called while the mesh flag is off.
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHANGE_MESH_BOARD_LEFT);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHANGE_MESH_BOARD_RIGHT);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MESH_TYPE_LEFT);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MESH_TYPE_RIGHT);
        }
    }

    /**
     * Create DeviceFota instance.
     */
    @Override
    public void createDeviceFota() {
        // Check if DeviceFotaLorvevel instance null? If it is null, create new instance.
        if (deviceFota == null) {
            // Create FwVersionGetListener for DeviceMmi to DeviceFota.
            if (mLorvevelLinker != null) {
                fwVersionGetListener = new FwVersionGetListener() {
                    @Override
                    public void fwGet(String version, byte side) {
                        // A firmware string shorter than 5 characters is only logged and dropped,
                        // so none of the fields, states or flags below change for that report.
                        int length = version.length();
                        if (length < 5) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel3 FwVersionGetListener fwGet execute, but firmware String length need 5. Firmware String got From Headphone was :" + version + " this String length was :" + length);
                            return;
                        }

                        // Save Firmware Version.
                        if (side == 0) {
                            if (agentIsRight) {
                                fwRightVersion = version;
                            } else {
                                fwLeftVersion = version;
                            }
                        } else {
                            if (agentIsRight) {
                                fwLeftVersion = version;
                            } else {
                                fwRightVersion = version;
                            }
                        }

                        // Keep the smaller version as the current version.
                        if (fwVersion.getValue() != null && !"".equals(fwVersion.getValue())) {
                            int currentVersion = DeviceFotaConstants.parseVersionStringToInt(fwVersion.getValue());
                            int obtainedVersion = DeviceFotaConstants.parseVersionStringToInt(version);
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] fwGet() : currentVersion:" + currentVersion + " obtainedVersion:" + obtainedVersion);
                            // Save the small Version as minimum value.
                            if (currentVersion > obtainedVersion) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] fwGet() : change the version, first getFw > the later getFw.");
                                fwVersion.postValue(version);
                            } else if (currentVersion < obtainedVersion) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] fwGet() : change the version, first getFw < the later getFw.");
                                // The stored lower version is posted again and copied into
                                // version, so the saved-binary check and confirmLorvevelFwVersion
                                // below work with the kept version, not the newer one just
                                // received.
                                fwVersion.postValue(fwVersion.getValue());
                                version = fwVersion.getValue();
                            } else {
                                // When both sides report the same version and the state is already
                                // latest, the saved binary for this model is handed to
                                // checkDeleteBin.
                                fwVersion.postValue(version);
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] fwGet(): fwVersion match");
                                if (Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId().equals(getFwState().getValue())) {
                                    DeviceManager.getInstance().checkDeleteBin(modelId.getValue());
                                }
                            }
                            // If getFw did not get save Bin, need to check FwState status is latest or not.
                            if (DeviceFotaConstants.isGetFwVersionHigherSavedBinaryFwVersion(version, modelId)) {
                                setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                            }
                            // check firmware availability
                            startGetFwUpdatePromote();
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] fwGet(): transferType = " + transferType);
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] fwGet(): fwState = " + fwState.getValue());
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] fwGet(): voiceState = " + voiceState.getValue());
                            // The version is confirmed only while no firmware, voice language or
                            // voice trigger transfer is running, so a report that arrives during a
                            // transfer does not start a new confirm.
                            if (!isFotaTransferring()) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] fwGet(): try confirmLorvevelFwVersion.");
                                DeviceManager.getInstance().confirmLorvevelFwVersion(mBdAddress, version, false, modelId.getValue(), false);
                            }
                        } else {
                            // On the first report the version is stored as it is, with no
                            // comparison.
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] fwGet() : version:" + version);
                            fwVersion.postValue(version);
                            // If getFw did not get save Bin, need to check FwState status is latest or not.
                            if (DeviceFotaConstants.isGetFwVersionHigherSavedBinaryFwVersion(version, modelId)) {
                                setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                            }
                            // check firmware availability
                            if (!isPartnerExist()) {
                                startGetFwUpdatePromote();
                            }
                        }

                        // Set Data Upload Service Sync Frag.
                        duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.DeviceVersion);

                        // Set Data Acquisition.
                        daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.FIRMWARE_VERSION);
                        daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.FIRMWARE_VERSION);

                    }

                    /**
                     * Check FOTA is transferring or not.
                     * @return true: firmware, voice language or voice trigger is transferring.
                     */
                    private boolean isFotaTransferring() {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel3 FwVersionGetListener isFotaTransferring():");
                        if (!Constants.TransferType.NONE.equals(transferType)) {
                            if (Constants.TransferType.FIRMWARE.equals(transferType)) {
                                // If FOTA state is transferring now, return true.
                                if (Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(fwState.getValue())) {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel3 FwVersionGetListener isFotaTransferring(): firmware transferring, return true.");
                                    return true;
                                }
                            } else if (Constants.TransferType.VOICE_LANGUAGE.equals(transferType)) {
                                if (Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(voiceState.getValue())) {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel3 FwVersionGetListener isFotaTransferring(): voice language transferring, return true.");
                                    return true;
                                }
                            } else if (Constants.TransferType.VOICE_TRIGGER.equals(transferType)) {
                                if (Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(voiceState.getValue())) {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel3 FwVersionGetListener isFotaTransferring(): voice trigger transferring, return true.");
                                    return true;
                                }
                            }
                        }
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel3 FwVersionGetListener isFotaTransferring(): return false.");
                        return false;
                    }
                };
                // Create new instance.
                deviceFota = new DeviceFotaLorvevel2(mLorvevelLinker, mLinkParam, fwVersionGetListener);
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "[class] DeviceMmiLorvevel3 [Method] fwGet(): LorvevelLink was null, so could not create DeviceFotaLorvevel.");
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] fwGet(): DeviceFotaLorvevel was not null, so did not create new DeviceFotaLorvevel.");
        }
    }

    // Device Settings.

    /**
     * Set Wearing Detection 3 Parameters to LIBRARY.
     * @param wearingDetection  WEARING_DETECTION_ON or WEARING_DETECTION_OFF.
     * @param musicMode         WEARING_DETECTION_FOR_MUSIC_MODE_STOP or WEARING_DETECTION_FOR_MUSIC_MODE_PLAY.
     * @param touchSensor       WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED or WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED
     * @param musicReplay       WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_OFF or WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_ON
     */
    @Override
    public void setWearingDetection3Lib(
            DeviceMmiConstants wearingDetection,
            DeviceMmiConstants musicMode,
            DeviceMmiConstants touchSensor,
            DeviceMmiConstants musicReplay) {
        // Check each parameters, the parameters is correct or not.
        if ((wearingDetection != DeviceMmiConstants.WEARING_DETECTION_ON)
                && (wearingDetection != DeviceMmiConstants.WEARING_DETECTION_OFF)) {
            // A value outside its two allowed constants, including null, returns without any call
            // to the library, so either all four settings are sent or none are.
            return;
        } else if ((musicMode != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP)
                && (musicMode != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY)) {
            return;
        } else if ((touchSensor != DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED)
                && (touchSensor != DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED)) {
            return;
        } else if ((musicReplay != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_OFF)
                && (musicReplay != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_ON)) {
            return;
        }
        // wearingDetectionSetting 3 parameters, change to byte parameters.
        byte paramWearingDetectionByte = (byte) (wearingDetection.getInt() & 0xFF);
        byte paramMusicModeByte = (byte) ((musicMode.getInt()) & 0xFF);
        byte paramTouchSensorByte = (byte) (touchSensor.getInt() & 0xFF);
        byte paramMusicReplayByte = (byte) (musicReplay.getInt() & 0xFF);

        // Set Wearing Detection Setting to the Lib.
        mMmiMgr.setWearingDetectionSetting3(
                paramWearingDetectionByte,
                paramMusicModeByte,
                paramTouchSensorByte,
                paramMusicReplayByte);
    }

    /**
     * Set Sound Mode to Lorvevel lib.
     *
     * @param param set sound mode.
     * @return 0: sound mode was set.
     * -1: Could not set sound mode, the parameter was null or not a sound mode.
     */
    @Override
    public Integer setSoundMode(DeviceMmiConstants param) {
        // The result only reports whether the parameter passed validation. 0 means setPeqGroupIdx
        // was called, not that the headset applied the mode.
        Integer setSoundModeResult = -1;
        if (param == null) {
            return setSoundModeResult;
        }
        if (param == DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER ||
                param == DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2 ||
                param == DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE ||
                param == DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2 ||
                param == DeviceMmiConstants.SOUNDE_MODE_CUSTOM ||
                param == DeviceMmiConstants.SOUNDE_MODE_SUPER_BASS_ENHANCER ||
                param == DeviceMmiConstants.SOUNDE_MODE_UNSET) {
            byte value = (byte) (param.getInt() & 0xFF);
            mPeqMgr.setPeqGroupIdx(value);
            setSoundModeResult = 0;
        }
        return setSoundModeResult;
    }

    /**
     * Get Cradle Battery.
     *
     * @return cradleBattery
     */
    @Override
    public MutableLiveData<Integer> getCradleBattery() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "[class] DeviceMmiLorvevel3 [Method] getCradleBattery(): return " + cradleBattery.getValue() + ".");
        // The LiveData itself is returned, so observers see later cradle battery updates.
        return cradleBattery;
    }

    /**
     * Request initialize command to Lorvevel lib.
     */
    @Override
    public void requestInitializeToLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 requestInitializeToLib:");
        // The initialize counter is incremented only when the request was actually passed to
        // mMmiMgr.
        if (mMmiMgr != null) {
            // Call Initialize API in Mmi Manager.
            mMmiMgr.requestInitialize();
            // Increase Number of Initialize Headphone by App.
            dataStore.incrementNumberOfInitializeHeadphoneByApp();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel2 requestInitializeToLib: mMmiMgr was null");
        }
    }

    /**
     * Set Headphone Initialize Listener.
     * @param headphoneInitializeListener Headphone Initialize Listener.
     */
    @Override
    public void setHeadphoneInitializeListener(DeviceMmi.HeadphoneInitializeListener headphoneInitializeListener) {
        // This replaces any earlier listener. Passing null clears it.
        this.headphoneInitializeListener = headphoneInitializeListener;
    }

    /**
     * IsResponseTurnOffSuccess LiveData.
     * @return isResponseTurnOffSuccess
     */
    @Override
    public MutableLiveData<Boolean> getIsResponseTurnOffSuccess() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] getIsResponseTurnOffSuccess():");
        return isResponseTurnOffSuccess;
    }

    /**
     * Send TurnOff command to Lorvevel lib.
     */
    @Override
    public void requestToTurnOffTheHeadphone() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] requestToTurnOffTheHeadphone():");
        mMmiMgr.requestToTurnOffTheHeadphone();
        // Increase Number of Turn Off Headphone by App.
        dataStore.incrementNumberOfTurnOffByApp();
    }

    /**
     * GetVPSetting to Lorvevel lib.<br>
     */
    @Override
    public void getVPSettingLib(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 getVPSettingLib:");
        if (mMmiMgr != null) {
            // Call VPSetting API in Mmi Manager.
            mMmiMgr.getVPSettings();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel3 getVPSettingLib: mMmiMgr was null");
        }
    }

    /**
     * Set VP Volume to Lorvevel lib.<br>
     * @param param set volume param (1 to 15).
     */
    @Override
    public void setVPVolumeLib(int param) {
        byte value;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 setVPVolumeLib: vpVolume was " + param);
        // Only 1 to 15 inclusive is accepted. Anything else is logged and ignored, and vpVolume is
        // left unchanged.
        if ((15 >= param) && (param >= 1)) {
            if (mMmiMgr != null) {
                value = getIntToByte(param);
                // vpVolume is posted before the library call, so it shows the requested volume,
                // not a value read back from the headset.
                vpVolume.postValue(param);
                mMmiMgr.setVPVolume(value);
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel3 setVPVolumeLib: mMmiMgr was null");
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel3 setVPVolumeLib: vpVolume was parameter error.");
        }
    }

    /**
     * Set VP OutsideCtrl Lib to Lorvevel lib.<br>
     * 1st byte: Notification Setting.<br>
     * @param param set outside control param.
     */
    @Override
    public void setVPOutsideCtrlLib(DeviceMmiConstants param) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 setVPOutsideCtrlLib: deviceMmiConstants was " + param);
        // Only the mode-name and notification-tone values are accepted. null and every other
        // constant are logged and ignored.
        if(param == DeviceMmiConstants.VP_OUTSIDE_CTRL_MODE_NAME || param == DeviceMmiConstants.VP_OUTSIDE_CTRL_NOTIFICATION_TONE) {
            if (mMmiMgr != null) {
                byte value = getIntToByte(param.getInt());
                vpOutsideCtrl.postValue(param);
                mMmiMgr.setVPOutsideCtrl(value);
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel3 setVPVolumeLib: mMmiMgr was null");
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel3 setVPOutsideCtrlLib: vpOutsideCtrl was parameter error.");
        }
    }

    /**
     * Set VP Connected Lib to Lorvevel lib.<br>
     * 1st to 6th byte: Device BD address, in reverse order.<br>
     * 7th byte: Notification Setting.<br>
     * @param bdAddress set bd address param.
     * @param connectedAnnounce set connected announce param.
     */
    @Override
    public void setVPConnectedLib(String bdAddress, DeviceMmiConstants connectedAnnounce) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 setVPConnectedLib: bdAddress was " + bdAddress);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 setVPConnectedLib: deviceMmiConstants was " + connectedAnnounce);
        // A null or empty address is rejected before the announce value is checked.
        if ((bdAddress != null) && (!bdAddress.isEmpty())){
            if (        (connectedAnnounce == DeviceMmiConstants.VP_CONNECTED_NOTIFICATION_SOUND)   ||
                        (connectedAnnounce == DeviceMmiConstants.VP_CONNECTED_CONNECTED)            ||
                        (connectedAnnounce == DeviceMmiConstants.VP_CONNECTED_SMART_PHONE)          ||
                        (connectedAnnounce == DeviceMmiConstants.VP_CONNECTED_SMART_PHONE2)         ||
                        (connectedAnnounce == DeviceMmiConstants.VP_CONNECTED_COMPUTER)             ||
                        (connectedAnnounce == DeviceMmiConstants.VP_CONNECTED_TABLET)               ||
                        (connectedAnnounce == DeviceMmiConstants.VP_CONNECTED_AUDIO_PLAYER)         ||
                        (connectedAnnounce == DeviceMmiConstants.VP_CONNECTED_DEVICE)) {
                // Convert the BD address to bytes in reverse order.
                String[] result = bdAddress.split(":");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                for (int i = result.length; i > 0; i--) {
                    baos.write(Integer.parseInt(result[i-1], 16));
                }

                if (mMmiMgr != null) {
                    // Save command to LiveData.
                    if (vpConnectedSettings.getValue() != null) {
                        for (VPConnectedSetting vpConnectedSetting : vpConnectedSettings.getValue()) {
                            if (bdAddress.equals(vpConnectedSetting.getBdAddress())) {
                                vpConnectedSetting.setConnectedAnnounce(connectedAnnounce);
                                break;
                            }
                        }
                    }
                    // The LiveData entry is updated before the command is sent, so it holds the
                    // new announce value even if the headset does not apply it.
                    byte value = getIntToByte(connectedAnnounce.getInt());
                    mMmiMgr.setVPConnected(baos.toByteArray(), value);
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel3 setVPConnectedLib: mMmiMgr was null");
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel3 setVPConnectedLib: vpConnected was parameter error.");
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel3 setVPConnectedLib: bdAddress was parameter error.");
        }
    }

    /**
     * VP Play Lib to Lorvevel lib.<br>
     */
    @Override
    public void requestVPPlayLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 requestVPPlayLib:");
        if (mMmiMgr != null) {
            mMmiMgr.requestVPPlay();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel3 requestVPPlayLib: mMmiMgr was null");
        }
    }

    /**
     * VP Fix Lib to Lorvevel lib.<br>
     */
    @Override
    public void fixVPSettingsLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 fixVPSettingsLib:");
        if (mMmiMgr != null) {
            mMmiMgr.fixVPSettings();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel3 fixVPSettingsLib: mMmiMgr was null");
        }
    }

    private VPConnectedSetting parseVPConnection(byte[] packet){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 parseVPConnection: packet was " + packet + ".");
        DeviceMmiConstants deviceMmiConstants = DeviceMmiConstants.VP_CONNECTED_NOTIFICATION_SOUND;
        StringBuilder sb = new StringBuilder();
        String deviceName = new String(packet, 6, 32, StandardCharsets.UTF_8).replaceAll("\\u0000","");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 parseVPConnection: deviceName = " + deviceName + ".");
        byte[] bdAddr = Arrays.copyOfRange(packet, 0, 6);
        for (int i = bdAddr.length; i > 0; i--) {
            sb.append(String.format("%02X", bdAddr[i-1]));
            if (bdAddr.length*2 + (bdAddr.length -1) > sb.length()) {
                sb.append(":");
            }
        }
        String address = sb.toString();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 parseVPConnection: bdAddress = " + address + ".");
        if(packet[38] == DeviceMmiConstants.VP_CONNECTED_CONNECTED.getInt()){
            deviceMmiConstants = DeviceMmiConstants.VP_CONNECTED_CONNECTED;
        }else if(packet[38] == DeviceMmiConstants.VP_CONNECTED_SMART_PHONE.getInt()){
            deviceMmiConstants = DeviceMmiConstants.VP_CONNECTED_SMART_PHONE;
        }else if(packet[38] == DeviceMmiConstants.VP_CONNECTED_SMART_PHONE2.getInt()){
            deviceMmiConstants = DeviceMmiConstants.VP_CONNECTED_SMART_PHONE2;
        }else if(packet[38] == DeviceMmiConstants.VP_CONNECTED_COMPUTER.getInt()){
            deviceMmiConstants = DeviceMmiConstants.VP_CONNECTED_COMPUTER;
        }else if(packet[38] == DeviceMmiConstants.VP_CONNECTED_TABLET.getInt()){
            deviceMmiConstants = DeviceMmiConstants.VP_CONNECTED_TABLET;
        }else if(packet[38] == DeviceMmiConstants.VP_CONNECTED_AUDIO_PLAYER.getInt()){
            deviceMmiConstants = DeviceMmiConstants.VP_CONNECTED_AUDIO_PLAYER;
        }else if(packet[38] == DeviceMmiConstants.VP_CONNECTED_DEVICE.getInt()){
            deviceMmiConstants = DeviceMmiConstants.VP_CONNECTED_DEVICE;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 parseVPConnection: connectedAnnounce = " + deviceMmiConstants + ".");
        return new VPConnectedSetting(address, deviceName, deviceMmiConstants);
    }

    @Override
    public MutableLiveData<Integer> getVPVolume(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 getVPVolume: return was " + vpVolume + ".");
        return vpVolume;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getVPOutsideCtrl(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 getVPOutsideCtrl: return was " + vpOutsideCtrl + ".");
        return vpOutsideCtrl;
    }

    @Override
    public MutableLiveData<ArrayList<VPConnectedSetting>> getVPConnectedSettings(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 getVPConnectedSettings: return was " + vpConnectedSettings + ".");
        return vpConnectedSettings;
    }

    @Override
    public void getConnectedDevicesLib(){

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 getConnectedDevicesLib:");

        if(mMmiMgr != null){
            mMmiMgr.getConnectedDevices();
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel3 getConnectedDevicesLib: mMmiMgr was null");
        }
    }

    @Override
    public MutableLiveData<List<String>> getConnectedDevices(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel3 getConnectedDevices:");
        return connectedDevices;
    }

    @Override
    public void getDemoModeLib(int leftOrRight){

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 getDemoModeLib: leftOrRight was " + leftOrRight);

        if(mMmiMgr != null){
            mMmiMgr.getDemoMode(getIntToByte(leftOrRight));
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel3 getDemoModeLib: mMmiMgr was null");
        }
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getDemoMode(DeviceMmiConstants leftOrRight) {
        if(leftOrRight == DeviceMmiConstants.DEVICE_LEFT){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 getDemoMode: DEVICE_LEFT  = " + demoModeLeft.getValue());
            return demoModeLeft;
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 getDemoMode: DEVICE_RIGHT = " + demoModeRight.getValue());
            return demoModeRight;
        }
    }

    @Override
    public void setDemoModeLib(DeviceMmiConstants leftOrRight, DeviceMmiConstants demoMode){

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 setDemoModeLib: leftOrRight was " + leftOrRight);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 setDemoModeLib: demoMode was " + demoMode);

        if (leftOrRight != DeviceMmiConstants.DEVICE_LEFT &&
                leftOrRight != DeviceMmiConstants.DEVICE_RIGHT){
            return;
        }
        if (demoMode != DeviceMmiConstants.DEMO_MODE_OFF &&
                demoMode != DeviceMmiConstants.DEMO_MODE_ON){
            return;
        }

        if(mMmiMgr != null){
            byte byteLeftOrRight = getIntToByte(leftOrRight.getInt());
            byte byteDemoMode = getIntToByte(demoMode.getInt());

            mMmiMgr.setDemoMode(byteLeftOrRight,byteDemoMode);
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel3 setDemoModeLib: mMmiMgr was null");
        }

    }

    @Override
    public MutableLiveData<UsageTime> getUsageTime(){
        return usageTime;
    }

    public void getUsageTimeToLib(DeviceMmiConstants leftOrRight) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 getUsageTimeToLib: leftOrRight was " + leftOrRight);

        if (leftOrRight != DeviceMmiConstants.DEVICE_LEFT &&
                leftOrRight != DeviceMmiConstants.DEVICE_RIGHT){
            return;
        }

        if(mMmiMgr != null){
            byte byteLeftOrRight = getIntToByte(leftOrRight.getInt());

            mMmiMgr.getUsageTime(byteLeftOrRight);
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel3 getUsageTimeToLib: mMmiMgr was null");
        }
    }

    private void setHasAncCustomize(byte support){
        int[] result = getByteToBitIntArray(support);
        hasAncCustomise = result[5];
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 setHasAncCustomize:" + hasAncCustomise);
    }

    @Override
    public boolean isAncCustomize(){
        boolean result = hasAncCustomise == DeviceMmiConstants.HAS_ANC_CUSTOMIZE_ON.getInt();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 isAncCustomize: returned " + result);
        return result;
    }

    private void setHasWearingTest(byte support){
        int[] result = getByteToBitIntArray(support);
        hasWearingTest = result[4];
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 setHasWearingTest:" + hasWearingTest);
    }

    @Override
    public boolean hasWearingTest(){
        boolean result = hasWearingTest == DeviceMmiConstants.HAS_WEARING_TEST_ON.getInt();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 hasWearingTest: returned " + result);
        return result;
    }

    @Override
    public void startWearingTest(){

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 startWearingTest:");

        if(mMmiMgr != null && modelId != null && modelId.getValue() != null){
            int sGolden = DeviceMmiConstants.START_WEARING_TEST_AZ80_S_GOLDEN.getInt();
            int sOpen = DeviceMmiConstants.START_WEARING_TEST_AZ80_S_OPEN.getInt();
            short crc = DeviceMmiConstants.START_WEARING_TEST_AZ80_CRC.getShort();
            switch (Constants.getModelType(modelId.getValue())){
                case EAH_AZ60M2:
                    sGolden = DeviceMmiConstants.START_WEARING_TEST_AZ60M2_S_GOLDEN.getInt();
                    sOpen = DeviceMmiConstants.START_WEARING_TEST_AZ60M2_S_OPEN.getInt();
                    crc = DeviceMmiConstants.START_WEARING_TEST_AZ60M2_CRC.getShort();
                    break;

                case EAH_AZ80:
                    sGolden = DeviceMmiConstants.START_WEARING_TEST_AZ80_S_GOLDEN.getInt();
                    sOpen = DeviceMmiConstants.START_WEARING_TEST_AZ80_S_OPEN.getInt();
                    crc = DeviceMmiConstants.START_WEARING_TEST_AZ80_CRC.getShort();
                    break;
            }
            mMmiMgr.startWearingTest(Constants.UnitVersion.VERSION3.getValue(),
                    sGolden,
                    sOpen,
                    crc);
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel3 startWearingTest: mMmiMgr was null");
        }
    }

    @Override
    public void stopWearingTest(){

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 stopWearingTest:");

        if(mMmiMgr != null){
            mMmiMgr.stopWearingTest();
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel3 stopWearingTest: mMmiMgr was null");
        }
    }

    @Override
    public void measureWearingTest(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 measureWearingTest:");

        if(mMmiMgr != null){
            mMmiMgr.measureWearingTest();
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel3 measureWearingTest: mMmiMgr was null");
        }
    }

    @Override
    public void duringWearingTest(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 duringWearingTest:");

        if(mMmiMgr != null){
            mMmiMgr.duringWearingTest();
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel3 duringWearingTest: mMmiMgr was null");
        }
    }

    @Override
    public void setStartWearingTestListener(StartWearingTestListener startWearingTestListener){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel3 setStartWearingTestListener:");
        this.startWearingTestListener = startWearingTestListener;
    }

    @Override
    public void setStopWearingTestListener(StopWearingTestListener stopWearingTestListener){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel3 setStopWearingTestListener:");
        this.stopWearingTestListener = stopWearingTestListener;
    }

    @Override
    public void setMeasureWearingTestListener(MeasureWearingTestListener measureWearingTestListener){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel3 setMeasureWearingTestListener:");
        this.measureWearingTestListener = measureWearingTestListener;
    }

    @Override
    public void setDuringWearingTestListener(DuringWearingTestListener duringWearingTestListener){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel3 setDuringWearingTestListener:");
        this.duringWearingTestListener = duringWearingTestListener;
    }

    private void setHaschargeError(byte support){
        int[] result = getByteToBitIntArray(support);
        hasChargeError = result[3];
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 setHaschargeError:" + hasChargeError);
    }

    @Override
    public boolean hasChargeError(){
        boolean result = hasChargeError == DeviceMmiConstants.HAS_CHARGE_ERROR_ON.getInt();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 hasChargeError: returned " + result);
        return result;
    }

    @Override
    public MutableLiveData<ChargeError> getChargeError(){
        return chargeError;
    }

    public void getChargeErrorToLib(DeviceMmiConstants leftOrRight){

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 getChargeErrorToLib: leftOrRight was " + leftOrRight);

        if (leftOrRight != DeviceMmiConstants.DEVICE_LEFT &&
                leftOrRight != DeviceMmiConstants.DEVICE_RIGHT){
            return;
        }
        if(mMmiMgr != null){
            byte byteLeftOrRight = getIntToByte(leftOrRight.getInt());

            mMmiMgr.getChargeError(byteLeftOrRight);
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel3 getChargeErrorToLib: mMmiMgr was null");
        }
    }

    @Override
    public void requestToClearChargeError(DeviceMmiConstants leftOrRight){

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel3 [Method] requestToClearChargeError():");

        if (leftOrRight != DeviceMmiConstants.DEVICE_LEFT &&
                leftOrRight != DeviceMmiConstants.DEVICE_RIGHT){
            return;
        }

        if(mMmiMgr != null){
            byte byteLeftOrRight = getIntToByte(leftOrRight.getInt());

            mMmiMgr.requestToClearChargeError(byteLeftOrRight);
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel3 requestToClearChargeError: mMmiMgr was null");
        }

    }

    private void setHasAdditionalConnectedVP(byte support){
        int[] result = getByteToBitIntArray(support);
        hasAdditionalConnectedVP = result[2];
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 setAdditionalVP:" + hasAdditionalConnectedVP);
    }

    @Override
    public boolean hasAdditionalConnectedVP(){
        boolean result = hasAdditionalConnectedVP == DeviceMmiConstants.HAS_ADDITIONAL_CONNECTED_VP_ON.getInt();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 hasAdditionalVP: returned " + result);
        return result;
    }

    private void setHasMultiPointBehavior(byte support){
        int[] result = getByteToBitIntArray(support);
        hasMultiPointBehavior = result[1];
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 setHasMultiPointBehavior:" + hasMultiPointBehavior);
    }

    @Override
    public boolean hasMultiPointBehavior(){
        boolean result = hasMultiPointBehavior == DeviceMmiConstants.HAS_MULTI_POINT_BEHAVIOR_ON.getInt();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 hasMultiPointBehavior: returned " + result);
        return result;
    }

    @Override
    public MutableLiveData<Integer> getSwitchWhilePlay(){
        return multiBehaviorPlaySetting;
    }

    @Override
    public MutableLiveData<Integer> getRingtoneWhileTalk(){
        return multiBehaviorTalkSetting;
    }

    @Override
    public void setSwitchWhilePlaySettingLib(DeviceMmiConstants deviceMmiConstants){

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 setSwitchWhilePlaySettingLib: deviceMmiConstants : " + deviceMmiConstants.getInt() + ".");

        if(deviceMmiConstants == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF ||
                deviceMmiConstants == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_ON) {

            if (mMmiMgr != null) {
                byte byteDeviceMmiConsts = getIntToByte(deviceMmiConstants.getInt());
                mMmiMgr.setSwitchWhilePlaying(byteDeviceMmiConsts);
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 setSwitchWhilePlaySettingLib: mMmiMgr was null");
            }
        }
    }

    @Override
    public void setRingtoneWhileTalkSettingLib(DeviceMmiConstants deviceMmiConstants){

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 setRingtoneWhileTalkSettingLib: deviceMmiConstants : " + deviceMmiConstants.getInt() + ".");

        if(deviceMmiConstants == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF ||
                deviceMmiConstants == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_ON) {

            if (mMmiMgr != null) {
                byte byteDeviceMmiConsts = getIntToByte(deviceMmiConstants.getInt());

                mMmiMgr.setRingtoneWhileTalking(byteDeviceMmiConsts);
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 setRingtoneWhileTalkSettingLib: mMmiMgr was null");
            }
        }
    }

    private void setHasLeAudio(byte support){
        int[] result = getByteToBitIntArray(support);
        hasLeAudio = result[0];
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 setHasLeAudio:" + hasLeAudio);
    }

    @Override
    public boolean hasLeAudio(){
        boolean result = hasLeAudio == DeviceMmiConstants.HAS_LE_AUDIO_ON.getInt();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 hasLeAudio: returned " + result);
        return result;
    }
    @Override
    public MutableLiveData<Integer> getLeAudioSetting() {
        return leAudioSetting;
    }
    
    @Override
    public void setLeAudioSettingLib(DeviceMmiConstants deviceMmiConstants) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 setLeAudioSettingLib: " +
                "deviceMmiConstants : " + deviceMmiConstants.getInt() + ".");
        switch (deviceMmiConstants) {
            case LE_AUDIO_SETTING_OFF: case LE_AUDIO_SETTING_ON:
                if (mMmiMgr != null) {
                    byte sendByte = getIntToByte(deviceMmiConstants.getInt());
                    mMmiMgr.setLeAudioSetting(sendByte);
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 setLeAudioSettingLib: mMmiMgr was null");
                }
            break;
        }
    }
    /**
     * Only bit[0] of the status byte is read; the other bits are ignored. postValue lets this run
     * off the main thread.
     */
    private void setIsBroadcastStatus(byte data) {
        int[] bitArray = getByteToBitIntArray(data);
        int received = bitArray[0]; // current broadcast status is bit[0]
        isBroadcast.postValue(received == DeviceMmiConstants.IS_BROADCAST_STATUS_ON.getInt());
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 setIsBroadcastStatus:" + received);
    }

    @Override
    public MutableLiveData<Boolean> isBroadcastStatus() {
        // getValue may be null before the first broadcast status arrives.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "[class] DeviceMmiLorvevel3"
                + " [Method] isBroadcastStatus(): return " + isBroadcast.getValue() + ".");
        return isBroadcast;
    }

    @Override
    public MutableLiveData<Boolean> isAgentStatus() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiAiroha3"
                + " isAgentStatus(): Since it is a command from Unit 4, it does not pass originally.");
        return null;
    }

    @Override
    public MutableLiveData<Boolean> isLeftDeviceStatus() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiAiroha3"
                + " isLeftDeviceStatus(): Since it is a command from Unit 4, it does not pass originally.");
        return null;
    }

    @Override
    public MutableLiveData<Boolean> isChargingStatus() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel isBroadcastStatus(): "
                + "Since it is a command from Unit 5, it does not pass originally.");
        return null;
    }

    /**
     * Disconnects first, then builds a fresh SPP link to edrAddress. mBdAddress must be set before
     * the linker parameters and host lookup, since all of them read it. The managers are not
     * rebuilt here; setTestMode builds them from mGeneralHost and mLinkParam.
     */
    public void reconnectSpp() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 reconnectSpp:");
        disConnect();

        // SPP接続を試みる
        mBdAddress = edrAddress;
        mLorvevelLinker = new LorvevelLinker(mContext, 6);
        HashMap<String, HostStateListener> listenerMap = new HashMap<>();
        listenerMap.put(TAG, mHostStateListener);
        mSppLinkParam = new SppLinkParam(mBdAddress, UUID.fromString(UuidTable.LORVEVEL_SPP_UUID.toString()));
        mGeneralHost = mLorvevelLinker.connect(mSppLinkParam, listenerMap);
        mLinkParam = mSppLinkParam;

        // The host is looked up only after connect, so it is the one registered for this link.
        mAbstractHost = mLorvevelLinker.getHost(mBdAddress);
    }

    /**
     * Simulates a connected device. Fixed values are pushed through the same listener callbacks
     * that device responses use, so the UI fills in without hardware. The values are pushed even
     * when mLorvevelLinker is null; only the manager rebuild depends on it.
     */
    @Override
    public void setTestMode(byte[] modelId) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel3 [Call] setTestMode() ");
        if(mLorvevelLinker != null) {
            // 既存のmMmiMgrをdestroyする
            if (mMmiMgr != null) {
                mMmiMgr.destroy();
                mMmiMgr = null;
            }
            mMmiMgr = new LorvevelMmiMgr(mBdAddress, mGeneralHost, mLinkParam);
            mMmiMgr.addListener(TAG, mLorvevelMmiListener);

            // fail時にmgrをstopしないオプションを指定する
            mMmiMgr.setMgrStopWhenFail(false);

            // 既存のmPeqMgrをdestroyする
            if (mPeqMgr != null) {
                mPeqMgr.destroy();
                mPeqMgr = null;
            }
            mPeqMgr = new LorvevelPeqMgr(mBdAddress, mGeneralHost, mLorvevelPeqListener, mLinkParam);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel3 [Call] setTestMode() else");
        }
        mLorvevelMmiListener.OnGetModelId(modelId);
        mLorvevelMmiListener.OnBattery((byte) 0, (byte) 100);
        mLorvevelMmiListener.OnBattery((byte) 1, (byte) 100);
        mLorvevelMmiListener.OnGetNoiseCancelingAdjust((byte) 26);
        OutsideCtrl outsideCtrl = new OutsideCtrl();
        outsideCtrl.setAll(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT,50,50);
        // setValue is a main-thread-only LiveData call, so setTestMode must run on the main
        // thread.
        this.outsideCtrl.setValue(outsideCtrl);
        mLorvevelMmiListener.OnGetOutsideCtrl((byte) 2, (byte) 50,(byte) 50);
        AutoPowerOff autoPowerOff = new AutoPowerOff();
        byte autoPwrOffMode = (byte) DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON.getInt();
        byte autoPwrOffTime = (byte) DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES.getInt();
        autoPowerOff.setAll(DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON, DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES);
        this.autoPwrOff.setValue(autoPowerOff);
        mLorvevelMmiListener.OnGetAutoPowerOff(autoPwrOffMode,autoPwrOffTime);
        mLorvevelMmiListener.OnGetA2DPOption((byte) 0x11);
        mLorvevelMmiListener.OnGetMusicVideoBuffer((byte) 0x00);
        mLorvevelMmiListener.OnGetNoiseReduction((byte) 0x00);

        // setValue updates at once; postValue then delivers the same value again later on the main
        // thread.
        soundMode.setValue(DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE);
        soundMode.postValue(DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE);

        Keymap norTouchL = new Keymap();
        norTouchL.setShortClick((byte) 0x00);
        norTouchL.setDoubleClick((byte) 0x13);
        norTouchL.setTripleClick((byte) 0x14);
        norTouchL.setLongPress((byte) 0x25);
        // For the OVH type, the left normal keymap clears its double and triple click.
        if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
            norTouchL.setDoubleClick((byte) 0x00);
            norTouchL.setTripleClick((byte) 0x00);
        }

        Keymap finTouchL = new Keymap();
        finTouchL.setShortClick((byte) 0x10);
        finTouchL.setDoubleClick((byte) 0x12);
        finTouchL.setTripleClick((byte) 0x11);
        finTouchL.setLongPress((byte) 0x23);

        Keymap touchR = new Keymap();
        touchR.setShortClick((byte) 0x30);
        touchR.setLongPress((byte) 0x31);

        Keymap voiceAssist = new Keymap();
        voiceAssist.setDoubleClick((byte) 0x13);
        voiceAssist.setTripleClick((byte) 0x14);
        voiceAssist.setLongPress((byte) 0x40);

        Keymap gameMode = new Keymap();
        gameMode.setDoubleClick((byte) 0x41);
        gameMode.setTripleClick((byte) 0x42);
        gameMode.setLongPress((byte) 0x40);

        mLorvevelMmiListener.OnGetKeyEnable((byte) 1);
        // The two keymap responses differ in the third byte. The first carries norTouchL with
        // voiceAssist, the second finTouchL with gameMode; both share touchR.
        mLorvevelMmiListener.OnGetKeymap((byte) 0x00, 93, (byte) 0,
                (byte) 0x00, norTouchL, touchR, voiceAssist);
        mLorvevelMmiListener.OnGetKeymap((byte) 0x00, 93, (byte) 1,
                (byte) 0x00, finTouchL, touchR, gameMode);

        // ファームウェア情報の設定
        this.createDeviceFota();
        setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
        fwVersion.postValue("JMZ1ZC 1.027");

        // ボイストリガー情報の設定
        if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
            VoiceTrigger vt = new VoiceTrigger();
            VoiceTrigger.VoiceTriggerData d = vt.createVoiceTriggerData();
            d.setLanguage(DeviceMmiConstants.VOICE_TRIGGER_JAPANESE);
            d.setVersion("VG_EN_01.05");
            vt.setLeft(d);
            voiceTrigger.setValue(vt);
            mLorvevelMmiListener.OnGetLangRev((byte) 0x00, 93,
                    (byte) 0x00, (byte) 0x01, "VG_EN_01.05");
            mLorvevelMmiListener.OnGetVTriggerLang((byte) 0x01);
            mLorvevelMmiListener.OnGetVTriggerLangRev((byte) 0x00, 93,
                    (byte) 0x00, (byte) 0x01, "01.01");
        } else {
            mLorvevelMmiListener.OnGetLangRev((byte) 0x00, 93,
                    (byte) 0x00, (byte) 0x01, "VG_EN_01.04");
            mLorvevelMmiListener.OnGetLangRev((byte) 0x00, 93,
                    (byte) 0x01, (byte) 0x01, "VG_EN_01.04");
        }
    }

    @Override
    public void setTestKeyEnable(byte enabled) {
        mLorvevelMmiListener.OnGetKeyEnable(enabled);
    }

    /**
     * Keeps only bit[7] of the function mask. hasSafeMaxVolAvailable() reports true only when that
     * bit equals the ON constant.
     */
    public void setHasSafeMaxVolAvailable(byte functionBitMask) {
        int[] bitArray = getByteToBitIntArray(functionBitMask);
        hasSafeMaxVolAvailable = bitArray[7]; // hasSafeMaxVolAvailable is bit[7]
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 hasSafeMaxVolAvailable:" + hasSafeMaxVolAvailable);
    }

    @Override
    public boolean hasSafeMaxVolAvailable() {
        boolean result = hasSafeMaxVolAvailable == DeviceMmiConstants.HAS_SAFE_MAX_VOL_ON.getInt();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiAiroha3"
                + " hasSafeMaxVolAvailable: returned " + result);
        return result;
    }

    @Override
    public MutableLiveData<Integer> getSafeMaxVol() {
        return safeMaxVol;
    }

    @Override
    public void setSafeMaxVolLib(int safeMaxVol) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiAiroha3"
                + " setSafeMaxVolLib: safeMaxVol was " + safeMaxVol);

        int min = KeyCustomizeManager.GeneralOperationPress.VOLUME_LOUD.getSeekBarUnableAreaPercent();
        int max = KeyCustomizeManager.GeneralOperationPress.VOLUME_LOUD.getSeekBarMax();

        if (safeMaxVol < min) {
            safeMaxVol = min;
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiAiroha3"
                    + " setSafeMaxVolLib: safeMaxVol was under " + min + ", so modify " + safeMaxVol);
        } else if (safeMaxVol > max) {
            safeMaxVol = max;
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiAiroha3"
                    + " setSafeMaxVolLib: safeMaxVol was above " + max + ", so modify " + safeMaxVol);
        }
        if (mMmiMgr != null) {
            byte sendByte = getIntToByte(safeMaxVol);
            mMmiMgr.setSafeMaxVol(sendByte);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiAiroha3"
                    + " setSafeMaxVolLib: mMmiMgr was null");
        }
    }

    /**
     * Only issues the request; nothing is returned or stored here.
     */
    public void getSafeMaxVolLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 getSafeMaxVolLib:");
        if (mMmiMgr != null) {
            mMmiMgr.getSafeMaxVol();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiAiroha3"
                    + " getSafeMaxVolLib: mMmiMgr was null");
        }
    }

    /**
     * Keeps only bit[6] of the function mask. hasChangeMeshAvailable() compares it with the ON
     * constant.
     */
    public void setHasChangeMeshAvailable(byte functionBitMask) {
        int[] bitArray = getByteToBitIntArray(functionBitMask);
        hasChangeMeshAvailable =  bitArray[6]; // hasChangeMeshAvailable is bit[6]
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel3 setHasChangeMeshAvailable:" + hasChangeMeshAvailable);
    }

    @Override
    public boolean hasChangeMeshAvailable() {
        boolean result = hasChangeMeshAvailable == DeviceMmiConstants.HAS_CHANGE_MESH_ON.getInt();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiAiroha3"
                + " hasChangeMeshAvailable: returned " + result);
        return result;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getChangeMeshBoardLeft() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiAiroha3"
                + " getChangeMeshBoardLeft: return was " + changeMeshBoardLeft.getValue());
        return changeMeshBoardLeft;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getChangeMeshBoardRight() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiAiroha3"
                + " getChangeMeshBoardRight: return was " + changeMeshBoardRight.getValue());
        return changeMeshBoardRight;
    }

    @Override
    public void getChangeMeshBoardToLib(DeviceMmiConstants leftOrRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiAiroha3"
                + " getChangeMeshBoardToLib: leftOrRight was " + leftOrRight);
        switch (leftOrRight) {
            case DEVICE_LEFT: case DEVICE_RIGHT:
                if (mMmiMgr != null) {
                    byte sendByte = getIntToByte(leftOrRight.getInt());
                    mMmiMgr.getBoardForMesh(sendByte);
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiAiroha3"
                            + " getChangeMeshBoardToLib: mMmiMgr was null");
                }
                break;
            default:
                // nop
                break;
        }
    }
   
    @Override
    public MutableLiveData<Integer> getMeshTypeLeft() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiAiroha3"
                + " getMeshTypeLeft: return was " + meshTypeLeft.getValue());
        return meshTypeLeft;
    }

    @Override
    public MutableLiveData<Integer> getMeshTypeRight() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiAiroha3"
                + " getMeshTypeRight: return was " + meshTypeRight.getValue());
        return meshTypeRight;
    }

    @Override
    public void getMeshTypeToLib(DeviceMmiConstants leftOrRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiAiroha3"
                + " getMeshTypeToLib: leftOrRight was " + leftOrRight);
        switch (leftOrRight) {
            case DEVICE_LEFT: case DEVICE_RIGHT:
                if (mMmiMgr != null) {
                    byte sendByte = getIntToByte(leftOrRight.getInt());
                    mMmiMgr.getMeshType(sendByte);
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiAiroha3"
                            + " getMeshTypeToLib: mMmiMgr was null");
                }
                break;
            default:
                // nop
                break;
        }
    }

    @Override
    public MutableLiveData<String> getCradleFwVersion() {
        // getSimpleName names the runtime class, so a subclass shows up under its own name in this
        // log.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName()
                + " getCradleFwVersion: this method was called by "
                + "DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getAdaptiveAnc() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName()
                + " getAdaptiveAnc: this method was called by "
                + "DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public void getAdaptiveAncToLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName()
                + " getAdaptiveAncToLib: this method was called by "
                + "DeviceMmiLorvevel4, so no action.");
    }

    @Override
    public void setAdaptiveAncToLib(DeviceMmiConstants adaptiveAnc) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName()
                + " setAdaptiveAncToLib: this method was called by "
                + "DeviceMmiLorvevel4, so no action.");
    }

    @Override
    public MutableLiveData<SpatialAudio> getSpatialAudio() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName()
                + " getSpatialAudio: this method was called by "
                + "DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public void getSpatialAudioToLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName()
                + " getSpatialAudioToLib: this method was called by "
                + "DeviceMmiLorvevel4, so no action.");
    }

    @Override
    public void setSpatialAudioToLib(SpatialAudio spatialAudio) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName()
                + " setSpatialAudioToLib: this method was called by "
                + "DeviceMmiLorvevel4, so no action.");
    }

    @Override
    public void setDolbyDeviceToLib(DeviceMmiConstants dolbyDevice) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName()
                + " setDolbyDeviceToLib: this method was called by "
                + "DeviceMmiLorvevel4, so no action.");
    }

    @Override
    public MutableLiveData<DolbyPlayCount> getDolbyPlayCount() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName()
                + " getDolbyPlayCount: this method was called by "
                + "DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public void getDolbyPlayCountToLib(DeviceMmiConstants leftOrRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName()
                + " getDolbyPlayCountToLib: this method was called by "
                + "DeviceMmiLorvevel4, so no action.");
    }

    /**
     * Intentionally does nothing for this device class.
     */
    @Override
    public void setUsageGuideLib(DeviceMmiConstants status) {
    }

    @Override
    public void sendActiveAssertToLib() {
    }

    /**
     * The LE Audio broadcast getters return null, and their ToLib methods do nothing, for this
     * device class.
     */
    @Override
    public MutableLiveData<byte[]> getLeaudioGetBisState() {
        return null;
    }
    @Override
    public void leaudioGetBisStateToLib() {
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioScanSource() {
        return null;
    }
    @Override
    public void leaudioScanSourceToLib(byte scanTime) {
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioSelectSource() {
        return null;
    }
    @Override
    public void leaudioSelectSourceToLib(byte[] addr, byte addrType, byte bisNum) {
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioPlayBis() {
        return null;
    }
    @Override
    public void leaudioPlayBisToLib(byte value) {
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioStopBis() {
        return null;
    }
    @Override
    public void leaudioStopBisToLib() {
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioBisReset() {
        return null;
    }
    @Override
    public void leaudioBisResetToLib() {
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioSetCode() {
        return null;
    }
    @Override
    public void leaudioSetCodeToLib(String code) {
    }
}
