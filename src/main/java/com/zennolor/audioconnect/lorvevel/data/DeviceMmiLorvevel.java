package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.peq.LorvevelPeqMgr;
import com.lorvevel.android.lib.transport.LorvevelLink;
import com.lorvevel.android.lib.transport.connection.OnLorvevelConnStateListener;
import com.lorvevel.android.lib.util.Keymap;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DataAcquisitionManager;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.manager.FwUpdatePromoteManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class has features related to devices.
 */
public class DeviceMmiLorvevel implements DeviceMmi {

    private static final String TAG = "DeviceMmiLorvevel";

    private LorvevelMmiMgr mMmiMgr;
    private  DeviceFota deviceFotaLorvevel = null;

    private Timer timer;
    private DataStore dataStore = new DataStore(mContext);
    private NotificationManager notificationManager = new NotificationManager();


    private TimerTask task;

    private MutableLiveData<Integer> fwState;
    private MutableLiveData<String> fwVersion;

    private MutableLiveData<VoiceLanguage> lang;
    private MutableLiveData<VoiceTrigger> voiceTrigger;
    private MutableLiveData<Keymap> talkingLeft;
    private MutableLiveData<Keymap> talkingRight;
    private MutableLiveData<Keymap> musicFeaturesLeft;
    private MutableLiveData<Keymap> musicFeaturesRight;
    private MutableLiveData<Keymap> incomingCallLeft;
    private MutableLiveData<Keymap> incomingCallRight;
    private MutableLiveData<AutoPowerOff> autoPwrOff;
    private MutableLiveData<OutsideCtrl> outsideCtrl;
    private MutableLiveData<Boolean> isGetFwUpdatePromote;
    private FwUpdatePromoteManager fwUpdatePromoteManager;

    private MutableLiveData<float[]> gains;
    private float lastUpdateGains[];

    private MutableLiveData<Integer> batteryLeft;
    private MutableLiveData<Integer> batteryRight;
    private MutableLiveData<Integer> codecInfo;
    private MutableLiveData<Integer> audioCodecInfo;
    private MutableLiveData<Integer> multiPointSetting;
    private MutableLiveData<Integer> noiseReduction;
    private MutableLiveData<Boolean> isSetKeyMapLeft;
    private MutableLiveData<Boolean> isSetKeyMapRight;
    private MutableLiveData<Boolean> isGetKeyMapError;

    private MutableLiveData<Integer> ledFlashSetting;
    private MutableLiveData<Integer> outsideToggleSetting;
    private MutableLiveData<Integer> keyEnableSetting;
    private MutableLiveData<DeviceMmiConstants> voiceTriggerEnableSetting;

    private MutableLiveData<Integer> musicVideoBufferSetting;

    private MutableLiveData<WearingDetection> wearingDetection;
    private MutableLiveData<AmbientModeSetting> ambientModeSetting;
    private MutableLiveData<DeviceMmiConstants> modelId;
    private MutableLiveData<DeviceMmiConstants> assistant;
    private MutableLiveData<DeviceMmiConstants> a2dpOptionCodec;
    private MutableLiveData<DeviceMmiConstants> soundMode;
    private MutableLiveData<DeviceMmiConstants> color;
    private MutableLiveData<Integer> voiceState;

    protected MutableLiveData<Integer> leAudioSetting;

    private LorvevelLink mLorvevelLink = null;

    private LorvevelPeqMgr mPeqMgr = null;

    private String deviceName;

    private boolean agentIsRight = false;
    private boolean partnerIsExist = false;

    private String bdAddress = "";

    private String fwRightVersion = "00.00";
    private String fwLeftVersion = "00.00";

    private DeviceMmi.RealTimePeqResultListener realTimePeqResultListener;

    private boolean fotaError = false;
    private boolean isDisconnectedByModeChanging = false;

    private boolean isDisconnectedByRoleSwitch = false;
    private boolean isDisconnectedByChangingAgent = false;
    private boolean isrole = false;



    private int iLedFlashSettingAvailable = DeviceMmiConstants.LED_FLASH_SETTING_NOT_AVAILABLE.getInt();
    private int iOutsideToggleSettingAvaillable = DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_NOT_AVAILABLE.getInt();
    private int isKeyEnableSettingAvailable         = DeviceMmiConstants.KEY_ENABLE_SETTING_NOT_AVAILABLE.getInt();
    private int isKeyCustomizeSettingAvailable      = DeviceMmiConstants.KEY_CUSTOMIZE_SETTING_NOT_AVAILABLE.getInt();
    private int isKeyCustomizeSettingTalkingOutsideCtrlAvailable      = DeviceMmiConstants.KEY_CUSTOMIZE_SETTING_TALKING_OUTSIDE_CONTROL_NOT_AVAILABLE.getInt();

    private boolean isPrefAmbientMode = false;
    private boolean isPrefHeadphoneWearDetection = false;

    private DeviceMmiConstants transferId;

    private DataUploadManager duManager = null;
    private DataAcquisitionManager daManager = null;

    private Constants.UnitVersion unitVersion = Constants.UnitVersion.UNKNOWN;
    private Constants.HeadPhoneType headPhoneType = Constants.HeadPhoneType.UNKNOWN;
    private Constants.TransferType transferType   = Constants.TransferType.NONE;

    private boolean hasVoiceTrigger = false;

    protected Boolean isLeAudioConnected = false;

    /**
     * Only SPP connections are acted on in OnConnected; any other link type is ignored. Disconnect
     * callbacks do not check the link type.
     */
    private final OnLorvevelConnStateListener mSppStateListener = new OnLorvevelConnStateListener() {
        @Override
        public void OnConnected(String linkType) {
            if (linkType.equals("SPP")) {

                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method]OnLorvevelConnStateListener() [call] OnConnected()");
                // Connected

                // Cancel FW update notification
                notificationManager.cancelNotification(Constants.NotificationId.FW_UPDATE_NOTIFICATION_ID.getNotificationId());

                // mMmiMgr is instantiated here
                if(mLorvevelLink != null){
                    // The MMI and PEQ managers are rebuilt on every SPP connect, and only when
                    // mLorvevelLink is set. If it is null, both keep whatever value they had before,
                    // which is null on a first connect.
                    mMmiMgr = new LorvevelMmiMgr(mLorvevelLink);
                    // Add listener
                    mMmiMgr.registerMmiClientAppListener("DeviceMmiLorvevel", mMmiClientAppListener);
                    mPeqMgr = new LorvevelPeqMgr(mLorvevelLink, mOnPeqStatusUiListener);
                }else{
                    MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method]OnLorvevelConnStateListener() [call] OnConnected(): LorvevelLink was null, so could not create LorvevelMmiMgr and LorvevelPeqMgr.");
                }

                // This runs after the managers are built, whether or not that step succeeded.
                getTopData();

                // This must come before the null check below, which treats a null deviceFotaLorvevel
                // as having no FOTA and no role switch.
                createDeviceFota();

                if(deviceFotaLorvevel != null){
                    // A reconnect caused by a role switch resumes the interrupted FOTA through
                    // afterRoleswith instead of being treated as a fresh connection.
                    if(deviceFotaLorvevel.isDoRoleSwitch()){
                        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel [Method]OnConnected() deviceFotaLorvevel != null,deviceFotaLorvevel.isDoRoleSwitch is true");
                        deviceFotaLorvevel.afterRoleswith();
                    }else {
                        // fotaError is set in OnDisconnected when a disconnect that was not a role
                        // switch interrupted an update or a transfer. Nothing in this listener
                        // resets it, so after such a failure isrole is not set again here.
                        if(fotaError == false){
                            MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel [Method]OnConnected() deviceFotaLorvevel != null,fotaError is false");
                            isrole = true;
                        }
                    }
                }else{
                    // deviceFota =null -> not have role switch , not have fota
                    MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel [Method]OnConnected() deviceFotaLorvevel = null");
                    // Without a FOTA object, the pending transferType decides what is published.
                    // FIRMWARE reports the latest state, and a voice language or voice trigger
                    // transfer reports the do-transfer state. NONE and any other type publish
                    // nothing.
                    if( Constants.TransferType.FIRMWARE.equals(transferType) ){
                        setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                    }else if ( Constants.TransferType.VOICE_LANGUAGE.equals(transferType) ||
                               Constants.TransferType.VOICE_TRIGGER.equals(transferType) ) {
                        setVoiceState(Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.getId());
                    }
                }
            }
        }

        @Override
        public void OnConnecting() {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method]OnLorvevelConnStateListener() [call] OnConnecting()");
        }

        @Override
        public void OnDisConnecting() {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method]OnLorvevelConnStateListener() [call] OnDisConnecting()");
        }

        @Override
        public void OnDisconnected() {

            // A cancelled java.util.Timer cannot schedule new tasks, so both the timer and the
            // task are dropped. A later connection must create new ones. purge clears the
            // cancelled tasks out of the timer's queue.
            if( timer != null){
                timer.cancel();
                timer.purge();
                timer=null;
                task=null;
            }

            // The mode-change flag is copied at disconnect time, so the cause of this disconnect
            // is kept even if the stored flag changes later.
            boolean isModeChanging = dataStore.isModeChanging();
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method]OnLorvevelConnStateListener() [call] OnDisconnected(): isModeChanging was " + isModeChanging);

            isDisconnectedByModeChanging = isModeChanging;

            // Role-switch, agent-change and FOTA handling apply only to TWS headphones. For other
            // types, only the mode-change flag is recorded.
            if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {

                if(deviceFotaLorvevel != null){
                    boolean isRoleSwitch = deviceFotaLorvevel.isDoRoleSwitch();
                    MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel [Method]OnLorvevelConnStateListener() [call] OnDisconnected(): isRoleSwitch was " + isRoleSwitch);
                    isDisconnectedByRoleSwitch = isRoleSwitch;
                    // A disconnect caused by a role switch is expected during FOTA, so the update
                    // is left running. Any other disconnect during an update or transfer cancels
                    // it and flags fotaError for the next connect.
                    if (!isRoleSwitch) {
                        if(deviceFotaLorvevel.getIsUpdating() || deviceFotaLorvevel.getIsTransfer() ) {
                            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method]OnLorvevelConnStateListener() [call] OnDisconnected(): isDoRoleSwitch was false, so cleared deviceFotaLorvevel.");
                            deviceFotaLorvevel.cancelFota();
                            fotaError = true;
                        }
                    } else {
                        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method]OnLorvevelConnStateListener() [call] OnDisconnected(): isDoRoleSwitch was true.");
                    }
                }else{
                    // With no FOTA object, no role switch can be in progress, so the flag from a
                    // previous disconnect is cleared.
                    isDisconnectedByRoleSwitch = false;
                }

                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method]OnLorvevelConnStateListener(): partnerIsExist was " + partnerIsExist );
                // If a partner earbud was present, this disconnect is taken as the agent moving to
                // the other side.
                isDisconnectedByChangingAgent = partnerIsExist;

                // Data acquisition is reset to VERSION1 for the current device name on every TWS
                // disconnect.
                daManager.init(Constants.UnitVersion.VERSION1, deviceName);

            }

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method]OnLorvevelConnStateListener() [call] OnDisconnected()");

        }

        @Override
        public void OnConnectionTimeout() {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method]OnLorvevelConnStateListener() [call] OnConnectionTimeout()");

        }

        @Override
        public void OnUnexpectedDisconnected() {


            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method]OnLorvevelConnStateListener() [call] OnUnexpectedDisconnected()");


        }
    };

}
