package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;
import com.lorvevel.liblinker.host.HostStateListener;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libpeq.LorvevelPeqMgr;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.ArrayList;
import java.util.List;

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
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method]HostStateListener() [call] onHostConnected()");

            if (mLorvevelLinker != null) {
                // The linker is initialised only once the host reports a connection, and only if
                // it exists.
                mLorvevelLinker.init(mBdAddress);
            }
        }

        @Override
        public void onHostDisconnected() {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] HostStateListener() [call] onHostDisconnected()");
            // Regular execution is stopped first, so nothing keeps polling while the disconnect
            // cause is recorded.
            stopRegularExecution();

            boolean isModeChanging = dataStore.isModeChanging();
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] HostStateListener() [call] onHostDisconnected(): isModeChanging was " + isModeChanging);
            // Records whether this disconnect happened during a mode change.
            isDisconnectedByModeChanging = isModeChanging;

            if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
                if (null != deviceFota) {
                    final boolean isRoleSwitch = deviceFota.isDoRoleSwitch();
                    MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] HostStateListener() [call] onHostDisconnected(): isRoleSwitch was " + isRoleSwitch);
                    // On TWS devices a role switch during FOTA is an expected disconnect, so the
                    // update is left running.
                    isDisconnectedByRoleSwitch = isRoleSwitch;
                    if(isRoleSwitch){
                        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] HostStateListener() [call] onHostDisconnected(): isDoRoleSwitch was true.");
                    }else{
                        // Any other disconnect during an update or transfer cancels it. The
                        // fotaError flag then stops isrole from being set on the next
                        // initialisation.
                        if(deviceFota.getIsUpdating() || deviceFota.getIsTransfer()){
                            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] HostStateListener() [call] onHostDisconnected(): isDoRoleSwitch was false, so cleared deviceFotaLorvevel.");
                            deviceFota.cancelFota();
                            fotaError = true;
                        }
                    }
                } else {
                    // Without deviceFota, a disconnect is never attributed to a role switch.
                    isDisconnectedByRoleSwitch = false;
                }

                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] HostStateListener(): partnerIsExist was " + partnerIsExist);

                // If a partner exists, the disconnect is treated as an agent change.
                isDisconnectedByChangingAgent = partnerIsExist;
            }
            // Runs on every disconnect, whatever the headphone type.
            daManager.init(unitVersion, deviceName);
        }

        @Override
        public void onHostWaitingConnectable() {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] HostStateListener() [call] onHostWaitingConnectable()");
        }

        @Override
        public void onHostInitialized() {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] HostStateListener() [call] onHostInitialized()");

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
                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] HostStateListener() [call] onHostConnected(): LorvevelLinker was null, so could not create LorvevelMmiMgr and LorvevelPeqMgr.");
            }

            // createDeviceFota runs before the null check below, so null there means no FOTA
            // object was created on this initialisation.
            getTopData();
            createDeviceFota();

            if (null != deviceFota) {
                // Role switch complete
                if (Constants.HeadPhoneType.TWS.equals(headPhoneType) && !fotaError) {
                    MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] HostStateListener() deviceFota != null,fotaError is false");
                    isrole = true;
                }
            } else {
                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] HostStateListener() deviceFota = null");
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
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] HostStateListener() [call] onHostError()");
        }
    };

}
