/*
 * Keeps the app-side state of one connected headset. setConnection seeds fresh LiveData and opens
 * a LorvevelLink. On SPP connect the MMI and PEQ managers are built, and the model ID, agent side
 * and partner presence are requested. Reply handlers map bytes to constants, post LiveData and
 * mark DataAcquisitionManager. Once those three are in, getMediumData sends the next batch and
 * afterGetMediumData sends the rest and starts a ten-minute battery poll. agentIsRight and
 * partnerIsExist route every agent or partner reply to a side, and a DeviceFotaLorvevel callback
 * files each earbud's firmware version and drives fwState.
 */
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
import android.bluetooth.BluetoothAdapter;
import com.lorvevel.android.lib.fota.LorvevelRaceOtaMgr;
import com.lorvevel.android.lib.mmi.OnLorvevelMmiClientAppListener;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.GPSManager;
import java.util.List;
import android.content.Context;
import com.lorvevel.android.lib.peq.PeqBandInfo;
import com.lorvevel.android.lib.peq.PeqUiDataStru;
import com.zennolor.audioconnect.MyApplication;
import java.util.Arrays;
import java.util.ArrayList;

/**
 * This class has features related to devices.
 * <p>
 * Class for device status.
 * Define the methods(interfaces) to exchange data through MMI.
 * The status is LiveData to receive data in the View.
 * Properties are classes obtained from the device.
 * <p>
 * Device settings for one headset reached through the Lorvevel MMI and PEQ managers; each setter
 * checks its argument against a fixed set of constants, sends only the low byte and returns 0, or
 * returns -1 without sending anything.
 * <p>
 * Implements DeviceMmi on top of LorvevelMmiMgr. The *Lib methods only send a request through
 * mMmiMgr and return no device data; current values are read from the LiveData fields, so a caller
 * must not expect them to change as soon as a *Lib call returns.
 * <p>
 * Lorvevel implementation of DeviceMmi. Most features are reported unavailable (the has/is checks
 * return false), their getters return null and their requests only log. The firmware-update
 * promote flow and the LE Audio connection flag carry real state.
 * <p>
 * Lorvevel-backed DeviceMmi. Most interface methods here do nothing and return null, false or 0, so
 * callers must null-check any LiveData they get from this class.
 */
public class DeviceMmiLorvevel implements DeviceMmi {

    private static final String TAG = "DeviceMmiLorvevel";

    /**
     * The OnSet handlers use this manager to read each setting back after a write.
     */
    /// MMI Manager from the LIB.
    private LorvevelMmiMgr mMmiMgr;
    /// DeviceFota Class for Firmware FOTA.
    private  DeviceFota deviceFotaLorvevel = null;

    /**
     * Battery polling timer started by regularExecution; null means no poll is running.
     * OnDisconnected cancels it, purges it and sets it back to null together with task.
     */
    private Timer timer;
    /**
     * Application context taken in the constructor and handed to DataStore, LorvevelLink and
     * DataUploadManager.
     */
    private Context mContext = null;
    /**
     * データストア.
     */
    private DataStore dataStore = null;
    /**
     * Used to cancel the firmware-update notification when SPP connects and to post it again from
     * showFwNotification.
     */
    private NotificationManager notificationManager = null;


    /**
     * Paired with timer and reset with it. A java.util.Timer cannot schedule after cancel(), and a
     * TimerTask cannot be scheduled twice. If the old pair were kept, the next regularExecution
     * would throw IllegalStateException.
     */
    private TimerTask task;

    /**
     * Firmware state id. initVariable seeds it from DataStore for bdAddress, and setFwState writes
     * both the LiveData and DataStore, so the state survives a reconnect.
     */
    private MutableLiveData<Integer> fwState;
    // Version
    private MutableLiveData<String> fwVersion;

    /**
     * Voice-prompt language per side. OnGetLang fills both sides from one reply, and OnGetLangRev
     * fills one side together with its version string.
     */
    private MutableLiveData<VoiceLanguage> lang;
    /**
     * Voice-trigger language per side, filled only by indication replies in OnGetVTriggerLangRev.
     */
    private MutableLiveData<VoiceTrigger> voiceTrigger;
    /**
     * The six keymap holders below are filled by OnGetKeymap, three at a time, for the side named
     * in the reply. They start as empty Keymap objects posted by initVariable.
     */
    private MutableLiveData<Keymap> talkingLeft;
    private MutableLiveData<Keymap> talkingRight;
    private MutableLiveData<Keymap> musicFeaturesLeft;
    private MutableLiveData<Keymap> musicFeaturesRight;
    private MutableLiveData<Keymap> incomingCallLeft;
    private MutableLiveData<Keymap> incomingCallRight;
    /**
     * Holds one AutoPowerOff that OnGetAutoPowerOff edits in place and posts again. If
     * initVariable's posted object has not arrived yet, the reply is dropped with a log.
     */
    private MutableLiveData<AutoPowerOff> autoPwrOff;
    /**
     * Edited in place by OnGetOutsideCtrl, like autoPwrOff. setOutsideCtrl also reads it to build
     * the mode byte it sends.
     */
    private MutableLiveData<OutsideCtrl> outsideCtrl;
    /**
     * null until the promotion check answers, then the boolean from FwUpdatePromoteManager.
     * clearFwUpdatePromote sets it back to null.
     */
    private MutableLiveData<Boolean> isGetFwUpdatePromote;
    /**
     * Non-null only while a promotion request is in flight. startGetFwUpdatePromote treats a
     * non-null value as already started, and the manager's own listener clears the field when the
     * answer arrives.
     */
    private FwUpdatePromoteManager fwUpdatePromoteManager;

    /**
     * Five equaliser band gains. OnLoadPeqUiData posts a copy of the loaded values, so the posted
     * array is not the one kept in lastUpdateGains.
     */
    private MutableLiveData<float[]> gains;
    /**
     * Last gains sent by setRealtimePeq or loaded by OnLoadPeqUiData. The SaveCoef completion
     * rebuilds the UI data from this array, so one of those two must have run before a save.
     */
    private float lastUpdateGains[];

    /**
     * Battery level per side. -1 means unknown or no partner; any other value is the reply byte
     * read as 0..255. notifyPartnerIsExisting resets the partner's side to -1 when the partner
     * goes away.
     */
    private MutableLiveData<Integer> batteryLeft;
    private MutableLiveData<Integer> batteryRight;
    /**
     * Codec mode derived in OnCodecInfo from the codec type and bitrate. audioCodecInfo below
     * holds the raw codec type. Both start at -1.
     */
    private MutableLiveData<Integer> codecInfo;
    private MutableLiveData<Integer> audioCodecInfo;
    private MutableLiveData<Integer> multiPointSetting;
    private MutableLiveData<Integer> noiseReduction;
    /**
     * True once a keymap for that side has been posted. Within one connection it only goes back to
     * false when initVariable runs again.
     */
    private MutableLiveData<Boolean> isSetKeyMapLeft;
    private MutableLiveData<Boolean> isSetKeyMapRight;
    /**
     * Set true by a non-success status in OnGetKeymap, OnSetKeymap or OnInitKeymap. Set false by a
     * successful OnGetKeymap that carries at least one keymap.
     */
    private MutableLiveData<Boolean> isGetKeyMapError;

    /**
     * These three hold -1 until the device reports. outsideToggleSetting holds a bit set that the
     * isOutsideToggle*Available helpers test mask by mask.
     */
    private MutableLiveData<Integer> ledFlashSetting;
    private MutableLiveData<Integer> outsideToggleSetting;
    private MutableLiveData<Integer> keyEnableSetting;
    /**
     * Voice trigger on or off, posted by OnGetVTriggerLang; starts OFF.
     */
    private MutableLiveData<DeviceMmiConstants> voiceTriggerEnableSetting;

    private MutableLiveData<Integer> musicVideoBufferSetting;

    /**
     * Wearing detection and ambient mode are edited in place by their OnGet handlers, in the same
     * way as autoPwrOff.
     */
    private MutableLiveData<WearingDetection> wearingDetection;
    private MutableLiveData<AmbientModeSetting> ambientModeSetting;
    /**
     * Model constant set by OnGetModelId. Version checks, battery thresholds and bin clean-up read
     * it. It stays MODEL_NAME_UNSET for an ID outside the three values that handler matches.
     */
    private MutableLiveData<DeviceMmiConstants> modelId;
    private MutableLiveData<DeviceMmiConstants> assistant;
    private MutableLiveData<DeviceMmiConstants> a2dpOptionCodec;
    private MutableLiveData<DeviceMmiConstants> soundMode;
    private MutableLiveData<DeviceMmiConstants> color;
    /**
     * State id for voice-language and voice-trigger transfers, kept apart from fwState and written
     * by setVoiceState. It starts at the do-transfer state.
     */
    private MutableLiveData<Integer> voiceState;

    /**
     * Seeded with -1 by initVariable; getLeAudioSetting returns this object.
     */
    protected MutableLiveData<Integer> leAudioSetting;

    /// LorvevelLink Class from the LIB.
    private LorvevelLink mLorvevelLink = null;

    /**
     * Rebuilt together with mMmiMgr on each SPP connect; its results arrive in
     * mOnPeqStatusUiListener.
     */
    private LorvevelPeqMgr mPeqMgr = null;

    /**
     * Name given to DataAcquisitionManager when setConnection builds it and when OnDisconnected
     * re-initialises it.
     */
    private String deviceName;

    /**
     * Until notifyAgentIsRight arrives, the agent is taken to be on the left, so index 0 battery
     * replies go to the left.
     */
    // agent device
    private boolean agentIsRight = false;
    /**
     * This holds the last partner report, so only a change from absent to present re-reads the
     * partner's data.
     */
    // partner device
    private boolean partnerIsExist = false;

    /**
     * Bluetooth address set by setConnection. It is the key for the stored firmware state and is
     * passed to notifications and version checks. Empty until setConnection runs.
     */
    private String bdAddress = "";

    /**
     * Per-side firmware versions from the fwGet listener. "00.00" marks a side with no report, and
     * notifyPartnerIsExisting writes it back when the partner disappears.
     */
    private String fwRightVersion = "00.00";
    private String fwLeftVersion = "00.00";

    /**
     * Called with true when a real-time PEQ update completes; set through
     * setRealTimePeqResultListener.
     */
    private DeviceMmi.RealTimePeqResultListener realTimePeqResultListener;

    /**
     * Set by OnDisconnected when a TWS disconnect interrupts a transfer or update. The next
     * OnGetModelId reports the failure and clears it, and disConnect also clears it.
     */
    private boolean fotaError = false;
    /**
     * Copied from DataStore at disconnect. OnGetModelId reads it to skip the service notification
     * and GPS start after a reconnect caused by a mode change, then clears it.
     */
    private boolean isDisconnectedByModeChanging = false;

    /**
     * These two flags follow the same pattern as isDisconnectedByModeChanging: set at a TWS
     * disconnect, then read and cleared by the next OnGetModelId.
     */
    private boolean isDisconnectedByRoleSwitch = false;
    private boolean isDisconnectedByChangingAgent = false;
    /**
     * Set on a connect that has a FOTA object, no role switch and no FOTA error. The next
     * OnGetModelId consumes it to compare the running firmware with the downloaded one.
     */
    private boolean isrole = false;


    /**
     * Each of these five holds one bit (0 or 1) taken from byte 3 of the model ID reply and is
     * compared with the matching *_AVAILABLE constant. They keep the NOT_AVAILABLE values until a
     * reply with at least four bytes arrives.
     */
    private int iLedFlashSettingAvailable = DeviceMmiConstants.LED_FLASH_SETTING_NOT_AVAILABLE.getInt();
    private int iOutsideToggleSettingAvaillable = DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_NOT_AVAILABLE.getInt();
    private int isKeyEnableSettingAvailable         = DeviceMmiConstants.KEY_ENABLE_SETTING_NOT_AVAILABLE.getInt();
    private int isKeyCustomizeSettingAvailable      = DeviceMmiConstants.KEY_CUSTOMIZE_SETTING_NOT_AVAILABLE.getInt();
    private int isKeyCustomizeSettingTalkingOutsideCtrlAvailable      = DeviceMmiConstants.KEY_CUSTOMIZE_SETTING_TALKING_OUTSIDE_CONTROL_NOT_AVAILABLE.getInt();

    private boolean isPrefAmbientMode = false;
    private boolean isPrefHeadphoneWearDetection = false;

    // for transfer
    // 転送先
    private DeviceMmiConstants transferId;

    /**
     * Both trackers are built in setConnection. The reply handlers use them without a null check.
     */
    private DataUploadManager duManager = null;
    private DataAcquisitionManager daManager = null;

    /**
     * Set from outside through setUnitVersion and returned by getUnitVersion.
     */
    private Constants.UnitVersion unitVersion = Constants.UnitVersion.UNKNOWN;
    /**
     * Set from outside and starts as UNKNOWN. OnDisconnected, the poll task and getBatteryLib act
     * only for TWS. showFwNotification and isTransferOrUpdate test only for OVH, so UNKNOWN takes
     * their two-earbud path.
     */
    private Constants.HeadPhoneType headPhoneType = Constants.HeadPhoneType.UNKNOWN;
    // 転送データ種別
    private Constants.TransferType transferType   = Constants.TransferType.NONE;

    private boolean hasVoiceTrigger = false;

    /**
     * Set through setLeAudioConnected. getSoloConnected reports solo only while this is false.
     */
    protected Boolean isLeAudioConnected = false;

    /**
     * Link-state listener registered in setConnection. Only OnConnected and OnDisconnected change
     * state; the other callbacks only log.
     */
    private final OnLorvevelConnStateListener mSppStateListener = new OnLorvevelConnStateListener() {
        @Override
        public void OnConnected(String linkType) {
            // Only an SPP link counts as connected. Other link types leave the managers, the FOTA
            // object and the data requests untouched.
            if (linkType.equals("SPP")) {

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method]OnLorvevelConnStateListener() [call] OnConnected()");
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
                    // The PEQ manager is handed mOnPeqStatusUiListener, which receives every PEQ
                    // completion, error and UI-data load.
                    mPeqMgr = new LorvevelPeqMgr(mLorvevelLink, mOnPeqStatusUiListener);
                }else{
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method]OnLorvevelConnStateListener() [call] OnConnected(): LorvevelLink was null, so could not create LorvevelMmiMgr and LorvevelPeqMgr.");
                }

                // Sends three requests. Their replies (OnGetModelId, notifyAgentIsRight,
                // notifyPartnerIsExisting) each mark one top item and call checkAcquiredTopData,
                // and the last of the three starts getMediumData. mMmiMgr is used without a check
                // here.
                getTopData();

                // This must come before the null check below, which treats a null deviceFotaLorvevel
                // as having no FOTA and no role switch.
                createDeviceFota();

                // A null FOTA object is read as "no FOTA and no role switch".
                if(deviceFotaLorvevel != null){
                    if(deviceFotaLorvevel.isDoRoleSwitch()){
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel [Method]OnConnected() deviceFotaLorvevel != null,deviceFotaLorvevel.isDoRoleSwitch is true");
                        // A connect that follows a role switch hands control back to the FOTA
                        // object so the update can continue.
                        deviceFotaLorvevel.afterRoleswith();
                    }else {
                        if(fotaError == false){
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel [Method]OnConnected() deviceFotaLorvevel != null,fotaError is false");
                            // Lets the next OnGetModelId check whether the firmware now running is
                            // at least the downloaded build and, if so, mark it latest.
                            isrole = true;
                        }
                    }
                }else{
                    // deviceFota =null -> not have role switch , not have fota
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel [Method]OnConnected() deviceFotaLorvevel = null");
                    // Without a FOTA object, a pending firmware transfer is marked latest and a
                    // voice transfer goes back to the do-transfer state; any other transfer type
                    // changes nothing.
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
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method]OnLorvevelConnStateListener() [call] OnConnecting()");
        }

        @Override
        public void OnDisConnecting() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method]OnLorvevelConnStateListener() [call] OnDisConnecting()");
        }

        @Override
        public void OnDisconnected() {

            // Stops the battery poll before anything else, so the timer thread no longer calls
            // mMmiMgr after the link is gone.
            if( timer != null){
                timer.cancel();
                timer.purge();
                timer=null;
                task=null;
            }

            // Read first so that the next connect can tell a mode change from an ordinary
            // disconnect.
            boolean isModeChanging = dataStore.isModeChanging();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method]OnLorvevelConnStateListener() [call] OnDisconnected(): isModeChanging was " + isModeChanging);

            isDisconnectedByModeChanging = isModeChanging;

            // Role-switch and agent-change tracking apply only to TWS sets. For other types, only
            // the mode-change flag is recorded.
            if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {

                // Without a FOTA object, the role-switch flag is cleared rather than left at its
                // last value.
                if(deviceFotaLorvevel != null){
                    boolean isRoleSwitch = deviceFotaLorvevel.isDoRoleSwitch();
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel [Method]OnLorvevelConnStateListener() [call] OnDisconnected(): isRoleSwitch was " + isRoleSwitch);
                    isDisconnectedByRoleSwitch = isRoleSwitch;
                    if (!isRoleSwitch) {
                        // If a transfer or update is in progress and this is not a role switch,
                        // the FOTA is cancelled here. fotaError makes the next OnGetModelId report
                        // the failure.
                        if(deviceFotaLorvevel.getIsUpdating() || deviceFotaLorvevel.getIsTransfer() ) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method]OnLorvevelConnStateListener() [call] OnDisconnected(): isDoRoleSwitch was false, so cleared deviceFotaLorvevel.");
                            deviceFotaLorvevel.cancelFota();
                            fotaError = true;
                        }
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method]OnLorvevelConnStateListener() [call] OnDisconnected(): isDoRoleSwitch was true.");
                    }
                }else{
                    isDisconnectedByRoleSwitch = false;
                }

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method]OnLorvevelConnStateListener(): partnerIsExist was " + partnerIsExist );
                // A partner that was present at disconnect is recorded as an agent change. The
                // next OnGetModelId then skips the notification and GPS start, as it does for a
                // role switch.
                isDisconnectedByChangingAgent = partnerIsExist;

                // Re-initialises the acquisition tracker with the same arguments setConnection
                // used. This happens only for TWS sets.
                daManager.init(Constants.UnitVersion.VERSION1, deviceName);

            }

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method]OnLorvevelConnStateListener() [call] OnDisconnected()");

        }

        @Override
        public void OnConnectionTimeout() {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method]OnLorvevelConnStateListener() [call] OnConnectionTimeout()");

        }

        @Override
        public void OnUnexpectedDisconnected() {


            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method]OnLorvevelConnStateListener() [call] OnUnexpectedDisconnected()");


        }
    };

    /**
     * Receives every MMI reply. OnGet handlers map bytes to constants, post LiveData and mark the
     * trackers. OnSet handlers ignore the status byte and request the value again, so the LiveData
     * shows what the device now holds.
     */
    private OnLorvevelMmiClientAppListener mMmiClientAppListener = new OnLorvevelMmiClientAppListener() {
        @Override
        public void OnGetModelId(byte[] modelId) {

            // The model number is little-endian in the first two bytes. For example, bytes 0x12
            // and 0x03 give 0x12 + (0x03 << 8) = 0x312. The array needs at least two bytes.
            int modelName = (int) modelId[0] + (((int) modelId[1]) << 8);
            DeviceMmiConstants modelNameEnum = DeviceMmiConstants.MODEL_NAME_UNSET;
            // Only three model values are matched. Any other value keeps MODEL_NAME_UNSET, which
            // later skips the service notification.
            if (modelName == DeviceMmiConstants.MODEL_NAME_EAH_AZ70W.getInt()) {
                modelNameEnum = DeviceMmiConstants.MODEL_NAME_EAH_AZ70W;
            } else if (modelName == DeviceMmiConstants.MODEL_NAME_EAH_AZ70WE.getInt()) {
                modelNameEnum = DeviceMmiConstants.MODEL_NAME_EAH_AZ70WE;
            } else if (modelName == DeviceMmiConstants.MODEL_NAME_EAH_AZ70WPP.getInt()) {
                modelNameEnum = DeviceMmiConstants.MODEL_NAME_EAH_AZ70WPP;
            }
            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "DeviceMmiLorvevel OnGetModelId: getModelId was " + modelNameEnum.getInt());

            // isrole is consumed by the first model-ID reply after a connect, whether or not the
            // version comparison below runs.
            if (isrole) {
                isrole = false;
                if (!fotaError) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "[class] DeviceMmiLorvevel [Method]OnConnected() deviceFotaLorvevel != null,fotaError is false");
                    String fwVerAfterFota;
                    String fwVerDownloaded;
                    // An empty or missing fwVersion means no earbud has reported yet, so the
                    // firmware state is left as it is.
                    if (getFwVersion().getValue() == null || getFwVersion().getValue().equals("")) {
                        // not update fw state
                    } else {
                        fwVerAfterFota = getFwVersion().getValue();
                        fwVerDownloaded = dataStore.getDownloadedFirmwareVersion(modelNameEnum);
                        // Both version strings are turned into integers by DeviceFotaConstants. If
                        // the running version is equal to or above the downloaded one, the state
                        // is set to latest.
                        if (DeviceFotaConstants.parseVersionStringToInt(fwVerAfterFota) >= DeviceFotaConstants.parseVersionStringToInt(fwVerDownloaded)) {
                            setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                        }
                    }
                }
            }
            // A pending FOTA error is reported once and then cleared, so later model-ID replies do
            // not report it again. deviceFotaLorvevel must be set whenever fotaError is true.
            if (fotaError) {
                // Called on the FOTA object without a check, so a pending fotaError needs
                // deviceFotaLorvevel to still be present.
                deviceFotaLorvevel.failureFota("[method]OnGetModelId : occurred fota error.");
                fotaError = false;
            }

            // Byte 3 carries feature bits. getByteToBitIntArray lists bits from the most
            // significant, so indexes 2, 3, 4 and 5 are bits 5, 4, 3 and 2. For 0x2C (00101100)
            // that gives LED flash 1, outside toggle 1, key enable 0 and key customize 1.
            if (3 < modelId.length) {
                setLedFlashSettingAvailable(modelId[3]);
                setKeyEnableSettingAvailable(modelId[3]);
                if (modelNameEnum != DeviceMmiConstants.MODEL_NAME_EAH_AZ40 && modelNameEnum != DeviceMmiConstants.MODEL_NAME_EAH_AZ40E
                        && modelNameEnum != DeviceMmiConstants.MODEL_NAME_EAH_AZ40G && modelNameEnum != DeviceMmiConstants.MODEL_NAME_EAH_AZ40P) {
                    setOutsideToggleSettingAvailable(modelId[3]);
                } else {
                    MyLogger.getInstance()
                            .debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel OnGetModelId: this device is low mode, " +
                                    "so did not analyze setOutsideToggleSettingAvailable.");
                }
                setKeyCustomizeSettingAvailable(modelId[3]);
            } else {
                MyLogger.getInstance()
                        .debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel OnGetModelId: getModelId count was under 4, so did not analyze.");
            }

            DeviceMmiLorvevel.this.modelId.postValue(modelNameEnum);
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.ModelName);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.MODEL_ID);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion1Medium.MODEL_ID);
            // The model ID counts toward the top-data set only on the first pass. After top data
            // is complete, a repeated reply only refreshes the LiveData and the trackers.
            if (daManager.isTopDataAcquired()) {
                // nothing to do once the top data is acquired
            } else {
                daManager.setModelIdAcquired();
                checkAcquiredTopData();
            }

            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel OnGetModelId: isDisconnetedByModeChanging was " +
                            isDisconnectedByModeChanging);
            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel OnGetModelId: isDisconnectedByRoleSwitch was " +
                            isDisconnectedByRoleSwitch);
            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel OnGetModelId: isDisconnectedByChangingAgent was " +
                            isDisconnectedByChangingAgent);
            // The service notification and location updates start only on an ordinary connect with
            // a known model. Reconnects caused by a mode change, role switch or agent change skip
            // them.
            if (isDisconnectedByModeChanging || isDisconnectedByRoleSwitch || isDisconnectedByChangingAgent ||
                    modelNameEnum == DeviceMmiConstants.MODEL_NAME_UNSET) {
                //do nothing
            } else {
                // getRemoteDevice needs a valid Bluetooth address in bdAddress and throws
                // IllegalArgumentException otherwise. The local name hides the deviceName field.
                String deviceName = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bdAddress).getName();
                DeviceManager.getInstance()
                        .changeDispServiceNotification(true, bdAddress, deviceName, modelNameEnum);
                GPSManager.getInstance().startLocationUpdates();
            }
            // The three disconnect flags are cleared once the check above has read them.
            isDisconnectedByModeChanging = false;
            // All three flags are cleared after every model-ID reply, so a flag set at a
            // disconnect affects only one reply.
            isDisconnectedByRoleSwitch = false;
            isDisconnectedByChangingAgent = false;
            // The checksum result only reaches the log; nothing else here depends on it.
            boolean isChcekSum = DeviceFotaConstants.checkSum(modelNameEnum);
            if (!isChcekSum) {
                MyLogger.getInstance()
                        .debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel OnGetModelId: binary file check NG");
            }
        }

        @Override
        public void OnGetColor(byte color) {
            // A colour byte that matches none of the constants posts MODEL_COLOR_UNSET.
            DeviceMmiConstants colorStatus = DeviceMmiConstants.MODEL_COLOR_UNSET;
            if (color == DeviceMmiConstants.MODEL_COLOR_A_BULE.getInt()) {
                colorStatus = DeviceMmiConstants.MODEL_COLOR_A_BULE;
            } else if (color == DeviceMmiConstants.MODEL_COLOR_D_ORANGE.getInt()) {
                colorStatus = DeviceMmiConstants.MODEL_COLOR_D_ORANGE;
            } else if (color == DeviceMmiConstants.MODEL_COLOR_G_GREEN.getInt()) {
                colorStatus = DeviceMmiConstants.MODEL_COLOR_G_GREEN;
            } else if (color == DeviceMmiConstants.MODEL_COLOR_H_GRAY.getInt()) {
                colorStatus = DeviceMmiConstants.MODEL_COLOR_H_GRAY;
            } else if (color == DeviceMmiConstants.MODEL_COLOR_K_BLACK.getInt()) {
                colorStatus = DeviceMmiConstants.MODEL_COLOR_K_BLACK;
            } else if (color == DeviceMmiConstants.MODEL_COLOR_N_GOLD.getInt()) {
                colorStatus = DeviceMmiConstants.MODEL_COLOR_N_GOLD;
            } else if (color == DeviceMmiConstants.MODEL_COLOR_P_PINK.getInt()) {
                colorStatus = DeviceMmiConstants.MODEL_COLOR_P_PINK;
            } else if (color == DeviceMmiConstants.MODEL_COLOR_R_RED.getInt()) {
                colorStatus = DeviceMmiConstants.MODEL_COLOR_R_RED;
            } else if (color == DeviceMmiConstants.MODEL_COLOR_S_SILVER.getInt()) {
                colorStatus = DeviceMmiConstants.MODEL_COLOR_S_SILVER;
            } else if (color == DeviceMmiConstants.MODEL_COLOR_T_BROWN.getInt()) {
                colorStatus = DeviceMmiConstants.MODEL_COLOR_T_BROWN;
            } else if (color == DeviceMmiConstants.MODEL_COLOR_V_VIOLET.getInt()) {
                colorStatus = DeviceMmiConstants.MODEL_COLOR_V_VIOLET;
            } else if (color == DeviceMmiConstants.MODEL_COLOR_W_WHITE.getInt()) {
                colorStatus = DeviceMmiConstants.MODEL_COLOR_W_WHITE;
            } else if (color == DeviceMmiConstants.MODEL_COLOR_Y_YELLOW.getInt()) {
                colorStatus = DeviceMmiConstants.MODEL_COLOR_Y_YELLOW;
            } else if (color == DeviceMmiConstants.MODEL_COLOR_Z_OTHER.getInt()) {
                colorStatus = DeviceMmiConstants.MODEL_COLOR_Z_OTHER;
            }
            DeviceMmiLorvevel.this.color.postValue(colorStatus);
        }

        @Override
        public void OnSetColor(byte status) {
            // The status byte is not checked; whatever colour the device now holds is read back
            // through OnGetColor.
            mMmiMgr.getColor();
        }

        @Override
        public void OnGetLang(byte lang) {
            // This path knows five languages and falls back to English for anything else.
            // OnGetLangRev recognises nine.
            DeviceMmiConstants langStatus = DeviceMmiConstants.LANGUAGE_ENGLISH;
            if (lang == DeviceMmiConstants.LANGUAGE_JAPANEASE.getInt()) {
                langStatus = DeviceMmiConstants.LANGUAGE_JAPANEASE;
            } else if (lang == DeviceMmiConstants.LANGUAGE_DEUTSCH.getInt()) {
                langStatus = DeviceMmiConstants.LANGUAGE_DEUTSCH;
            } else if (lang == DeviceMmiConstants.LANGUAGE_FRANCIS.getInt()) {
                langStatus = DeviceMmiConstants.LANGUAGE_FRANCIS;
            } else if (lang == DeviceMmiConstants.LANGUAGE_FRANICIS_CANADIAN.getInt()) {
                langStatus = DeviceMmiConstants.LANGUAGE_FRANICIS_CANADIAN;
            }
            VoiceLanguage voiceLanguage = new VoiceLanguage();
            VoiceLanguage.VoiceLanguageData voiceLanguageData = voiceLanguage.createVoiceLanguageData();
            voiceLanguageData.setLanguage(langStatus);
            voiceLanguage.setLeft(voiceLanguageData);
            // The same VoiceLanguageData object is set on both sides, so a change made through it
            // shows on both.
            voiceLanguage.setRight(voiceLanguageData);
            DeviceMmiLorvevel.this.lang.postValue(voiceLanguage);
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.Language);
            // Marks only the full-set tracker, not the medium one, because the language read
            // belongs to the subordinate batch.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.LANGUAGE);
        }

        @Override
        public void OnSetLang(byte status) {
            mMmiMgr.getLang();
        }

        @Override
        public void notifyQueryVpLanguage(List<String> list) {
            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method] LorvevelMmiListener [call] notifyQueryVpLanguage()");
        }

        @Override
        public void notifyGetVpIndex(byte byte0) {
        }

        @Override
        public void notifySetVpIndex(boolean b) {
        }

        @Override
        public void OnGetAutoPowerOff(byte mode, byte timer) {
            // Reads the cached object instead of building a new one. If initVariable's posted
            // value has not arrived yet, this reply is dropped with a log.
            AutoPowerOff cacheAutoPwrOff = DeviceMmiLorvevel.this.autoPwrOff.getValue();
            if (cacheAutoPwrOff == null) {
                MyLogger.getInstance()
                        .debugLog(MyLogger.ERRLEVEL_DEBUG,
                                "[class] DeiceMmiLorvevel [Method] mMmiClientAppListener " + "[call] OnGetAutoPowerOff: AutoPowerOff is null");
                return;
            }
            // Unknown mode bytes map to OFF and unknown timer bytes to five minutes, so a
            // malformed reply still posts a complete value.
            DeviceMmiConstants modeValue = DeviceMmiConstants.AUTO_PWR_OFF_MODE_OFF;
            DeviceMmiConstants timerValue = DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES;
            if (mode == DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON.getInt()) {
                modeValue = DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON;
            }

            if (timer == DeviceMmiConstants.AUTO_PWR_OFF_10MiNUTES.getInt()) {
                timerValue = DeviceMmiConstants.AUTO_PWR_OFF_10MiNUTES;
            } else if (timer == DeviceMmiConstants.AUTO_PWR_OFF_30MiNUTES.getInt()) {
                timerValue = DeviceMmiConstants.AUTO_PWR_OFF_30MiNUTES;
            } else if (timer == DeviceMmiConstants.AUTO_PWR_OFF_60MiNUTES.getInt()) {
                timerValue = DeviceMmiConstants.AUTO_PWR_OFF_60MiNUTES;
            }
            cacheAutoPwrOff.setAll(modeValue, timerValue);
            DeviceMmiLorvevel.this.autoPwrOff.postValue(cacheAutoPwrOff);
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.AutoPowerOff);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.AUTO_POWER_OFF);
        }

        @Override
        public void OnSetAutoPowerOff(byte status) {
            mMmiMgr.getAutoPwrOff();
        }

        @Override
        public void OnGetAmbientMode(byte ambientModeSetting, byte ambientModeFormusicActive) {
            // Edits the cached object like OnGetAutoPowerOff. Unknown bytes fall back to
            // transparent and play. This handler marks no tracker item.
            AmbientModeSetting cacheAmbientModeSetting = DeviceMmiLorvevel.this.ambientModeSetting.getValue();
            DeviceMmiConstants modeValue = DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT;
            if (ambientModeSetting == DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT.getInt()) {
                modeValue = DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT;
            } else if (ambientModeSetting == DeviceMmiConstants.AMBIENT_MODE_ATTENTION.getInt()) {
                modeValue = DeviceMmiConstants.AMBIENT_MODE_ATTENTION;
            }
            DeviceMmiConstants ambientModeForMusicActive = DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_PLAY;
            if (ambientModeFormusicActive == DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_PLAY.getInt()) {
                ambientModeForMusicActive = DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_PLAY;
            } else if (ambientModeFormusicActive == DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_STOP.getInt()) {
                ambientModeForMusicActive = DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_STOP;
            }
            cacheAmbientModeSetting.setAll(modeValue, ambientModeForMusicActive);
            DeviceMmiLorvevel.this.ambientModeSetting.postValue(cacheAmbientModeSetting);
        }

        @Override
        public void OnSetAmbientMode(byte status) {
            mMmiMgr.getAmbientMode();
        }

        @Override
        public void OnGetAssistant(byte assistant) {
            DeviceMmiConstants assistantState = DeviceMmiConstants.ASSISTANT_UNSET;

            // The first test compares the signed byte with the constant, the second the unsigned
            // 0..255 value. Any other byte posts ASSISTANT_UNSET.
            if (assistant == DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA.getInt()) {
                assistantState = DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA;
            } else if ((assistant & 0xff) == DeviceMmiConstants.ASSISTANT_DISABLE.getInt()) {
                assistantState = DeviceMmiConstants.ASSISTANT_DISABLE;
            }
            DeviceMmiLorvevel.this.assistant.postValue(assistantState);
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.VoiceAssistant);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion1Medium.VOICE_ASSISTANT);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.VOICE_ASSISTANT);
        }

        @Override
        public void OnSetAssistant(byte status) {
            mMmiMgr.getAssistant();
        }

        @Override
        public void OnGetOutsideCtrl(byte mode, byte noiseCancelLevel, byte ambientLevel) {
            // An unknown mode byte leaves the cached values unchanged, but the object is still
            // posted and all three upload items are marked as received.
            OutsideCtrl cacheOutsideCtrl = DeviceMmiLorvevel.this.outsideCtrl.getValue();
            if (cacheOutsideCtrl == null) {
                MyLogger.getInstance()
                        .debugLog(MyLogger.ERRLEVEL_DEBUG,
                                "[class] DeiceMmiLorvevel [Method] mMmiClientAppListener " +
                                        "[call] OnGetOutsideCtrl: outside is null");
                return;
            }
            if (mode == DeviceMmiConstants.OUTSIDE_CTRL_UNSET.getInt()) {
                // Both levels are read as 0..255 before they are stored.
                cacheOutsideCtrl.setAll(DeviceMmiConstants.OUTSIDE_CTRL_UNSET, (noiseCancelLevel & 0xff), (ambientLevel & 0xff));
            } else if (mode == DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING.getInt()) {
                cacheOutsideCtrl.setAll(DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING, (noiseCancelLevel & 0xff), (ambientLevel & 0xff));
            } else if (mode == DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT.getInt()) {
                cacheOutsideCtrl.setAll(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT, (noiseCancelLevel & 0xff), (ambientLevel & 0xff));
            }
            DeviceMmiLorvevel.this.outsideCtrl.postValue(cacheOutsideCtrl);
            // One reply covers three upload items and both trackers.
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.NoiseCancellingLevel);
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.AmbientSoundLevel);
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.SoundMode);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.OUTSIDE_CONTROL);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion1Medium.OUTSIDE_CONTROL);
        }

        @Override
        public void OnSetOutsideCtrl(byte status) {
            mMmiMgr.getOutsideCtrl();
        }

        @Override
        public void notifyAncStatus(byte ancStatus) {
        }

        @Override
        public void OnGetA2DPOption(byte option) {
            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "[class] DeiceMmiLorvevel [Method] mMmiClientAppListener [call] OnGetA2DPOption");
            // The option byte is a bit set; parseByteToA2DPOptionCodec reduces it to one of three
            // codec modes.
            DeviceMmiConstants a2dpOptionCodecData = parseByteToA2DPOptionCodec(option);
            DeviceMmiLorvevel.this.a2dpOptionCodec.postValue(a2dpOptionCodecData);
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.ConnectionMode);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion1Medium.CONNECTION_MODE);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.CONNECTION_MODE);
        }

        @Override
        public void OnSetA2DPOption(byte status) {
            mMmiMgr.getA2DP();
        }

        @Override
        public void OnFindMeAlarm(byte status) {
            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "[class] DeviceMmiLorvevel [method] onFindMeAlarm " + "[status]" + status);
        }

        @Override
        public void notifyGetKeyMapNv(byte keyNumber, byte[] keyMapInformation) {
        }

        @Override
        public void notifySetKeyMapNv(byte keyNumber, boolean result) {
        }

        @Override
        public void notifyGetVaIndex(byte keyNumber, byte rxVaIndex) {
        }

        @Override
        public void notifySetVaIndex(byte keyNumber, boolean result) {
        }

        @Override
        public void notifyReloadNv(byte keyNumber, boolean result) {
        }

        @Override
        public void onAudioPathChanged(byte dlValue) {
        }

        @Override
        public void notifyGetPassThruGain(short moduleType) {
        }

        @Override
        public void notifySetPassThruGain(short eq) {
        }

        @Override
        public void notifySetAudioPath(byte result) {
        }

        @Override
        public void notifyAgentIsRight(boolean right) {

            // Until top data is complete, this reply counts toward it. After that it only changes
            // the side mapping used by OnBattery, the fwGet listener and the keymap reads.
            agentIsRight = right;
            if (!daManager.isTopDataAcquired()) {
                daManager.setAgentChannelAcquired();
                checkAcquiredTopData();
            }
        }

        @Override
        public void notifyPartnerIsExisting(boolean partnerExist) {
            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "DeviceMmiLorvevel OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " + "argument was " + partnerExist);
            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "DeviceMmiLorvevel OnLorvevelMmiClientAppListener notifyPartnerIsExisting: TWS. isTopDataAcquired was " +
                                    daManager.isTopDataAcquired());
            // Once top data is complete, a report is treated as a live change. The first report,
            // before completion, is handled in the else branch.
            if (daManager.isTopDataAcquired()) {
                // Only a change from absent to present triggers a re-read. A repeated "present"
                // report does nothing in this branch apart from the location request and widget
                // refresh below.
                if (partnerIsExist == false && partnerExist == true) {
                    MyLogger.getInstance()
                            .debugLog(MyLogger.ERRLEVEL_DEBUG,
                                    "DeviceMmiLorvevel OnLorvevelMmiClientAppListener notifyPartnerIsExisting: partner not existing changed to " +
                                            "partner existing.");
                    // Resets the partner's tracked items, then asks for the partner's battery and
                    // firmware version. When keys are customisable it also asks for the partner's
                    // keymap, which is on the side opposite the agent.
                    daManager.setPartnerExistsResetAcquiredData(agentIsRight, false);
                    mMmiMgr.getBattery((byte) DeviceMmiConstants.DEVICE_ROLE_PARTNER.getInt());
                    // deviceFotaLorvevel must be set here, as it is used without a check.
                    if (!deviceFotaLorvevel.getIsTransfer()) {
                        deviceFotaLorvevel.doGetFwVersion(LorvevelRaceOtaMgr.GetFWClient.Client);
                    }
                    if (isKeyCustomizeSettingAvailable()) {
                        if (agentIsRight) {
                            getKeymap(DeviceMmiConstants.DEVICE_LEFT.getInt());
                        } else {
                            getKeymap(DeviceMmiConstants.DEVICE_RIGHT.getInt());
                        }
                    }
                    partnerIsExist = true;
                } else if (partnerExist == false) {
                    MyLogger.getInstance()
                            .debugLog(MyLogger.ERRLEVEL_DEBUG,
                                    "DeviceMmiLorvevel OnLorvevelMmiClientAppListener notifyPartnerIsExisting: partner only existed.");
                    partnerIsExist = false;
                    if (agentIsRight) {
                        MyLogger.getInstance()
                                .debugLog(MyLogger.ERRLEVEL_DEBUG,
                                        "DeviceMmiLorvevel OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsRight.");
                        DeviceMmiLorvevel.this.batteryLeft.postValue(-1);
                        fwLeftVersion = "00.00";
                    } else {
                        MyLogger.getInstance()
                                .debugLog(MyLogger.ERRLEVEL_DEBUG,
                                        "DeviceMmiLorvevel OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsLeft.");
                        DeviceMmiLorvevel.this.batteryRight.postValue(-1);
                        fwRightVersion = "00.00";
                    }
                    daManager.setPartnerNotExistsAcquiredData(agentIsRight);
                    // The partner's keymap item is marked no-function only when key customisation
                    // exists; otherwise getSubordinateDataKeyMap has already marked both sides.
                    if (isKeyCustomizeSettingAvailable()) {
                        daManager.setNoFunctionAcquiredData(agentIsRight ? DataAcquisitionManager.AcquiredDataVersion1.KEY_MAP_LEFT :
                                DataAcquisitionManager.AcquiredDataVersion1.KEY_MAP_RIGHT);
                    }
                    // A transfer or update that loses an earbud without a role switch is cancelled
                    // first and then reported as failed.
                    if (deviceFotaLorvevel != null && !deviceFotaLorvevel.isDoRoleSwitch()) {
                        if (deviceFotaLorvevel.getIsTransfer() || deviceFotaLorvevel.getIsUpdating()) {
                            MyLogger.getInstance()
                                    .debugLog(MyLogger.ERRLEVEL_DEBUG,
                                            "DeviceMmiLorvevel OnLorvevelMmiClientAppListener notifyPartnerIsExisting: call " +
                                                    "DeviceFotaLorvevel.failureFota for stopping fota.");
                            // 1.cancel fota.
                            deviceFotaLorvevel.cancelFota();
                            // 2.set error message.
                            deviceFotaLorvevel.failureFota("agent or partner was lost.");
                        }
                    } else {
                        MyLogger.getInstance()
                                .debugLog(MyLogger.ERRLEVEL_DEBUG,
                                        "DeviceMmiLorvevel OnLorvevelMmiClientAppListener notifyPartnerIsExisting: deviceFotaLorvevel was " +
                                                "null or isDoRoleSwitch was true.");
                    }

                }
                // Every partner report after top data asks for one location fix.
                GPSManager.getInstance().requestGetLocationOnce();
            } else {
                // On the first report, a missing partner only clears that side's battery and
                // version. The flag is stored in either case and the item is marked for the
                // top-data check.
                if (!partnerExist) {
                    if (agentIsRight) {
                        DeviceMmiLorvevel.this.batteryLeft.postValue(-1);
                        fwLeftVersion = "00.00";
                    } else {
                        MyLogger.getInstance()
                                .debugLog(MyLogger.ERRLEVEL_DEBUG,
                                        "DeviceMmiLorvevel OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsLeft.");
                        DeviceMmiLorvevel.this.batteryRight.postValue(-1);
                        fwRightVersion = "00.00";
                    }
                }
                GPSManager.getInstance().requestGetLocationOnce();
                partnerIsExist = partnerExist;
                daManager.setPartnerExistenceAcquired();
                checkAcquiredTopData();

            }
            // The widget is refreshed after every partner report, on both branches.
            DeviceManager.getInstance().updateWidget(false);
        }

        @Override
        public void OnBattery(byte idx, byte level) {
            // idx picks agent or partner, and agentIsRight picks the side. With agentIsRight true,
            // the agent goes to batteryRight and the partner to batteryLeft; with false it is the
            // reverse. A level of 0x64 posts 100. idx values other than the two roles are ignored.
            if (idx == DeviceMmiConstants.DEVICE_ROLE_AGENT.getInt()) {
                // idx 0 is the agent's battery.
                if (agentIsRight == true) {
                    DeviceMmiLorvevel.this.batteryRight.postValue((level & 0xff));
                    duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryRight);
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.BATTERY_RIGHT);
                    daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion1Medium.BATTERY_RIGHT);
                } else {
                    DeviceMmiLorvevel.this.batteryLeft.postValue((level & 0xff));
                    duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryLeft);
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.BATTERY_LEFT);
                    daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion1Medium.BATTERY_LEFT);
                }
            } else if (idx == DeviceMmiConstants.DEVICE_ROLE_PARTNER.getInt()) {
                // idx 1 is the partner's battery.
                if (agentIsRight == true) {
                    DeviceMmiLorvevel.this.batteryLeft.postValue((level & 0xff));
                    duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryLeft);
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.BATTERY_LEFT);
                    daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion1Medium.BATTERY_LEFT);
                } else {
                    DeviceMmiLorvevel.this.batteryRight.postValue((level & 0xff));
                    duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryRight);
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.BATTERY_RIGHT);
                    daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion1Medium.BATTERY_RIGHT);
                }
            }
        }

        @Override
        public void OnPassThrough(byte status) {
        }

        @Override
        public void OnFixOutsideCtrl(byte mode) {
            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel [method]fixOutsidectrl() [propriety] success");
        }

        @Override
        public void OnGetLedFlash(byte status) {
            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel [method]OnGetLedFlash() [ledFlash]" + status);
            // Unknown status bytes are logged and posted as LED_FLASH_OFF.
            int ledFlash = DeviceMmiConstants.LED_FLASH_OFF.getInt();
            if (status == DeviceMmiConstants.LED_FLASH_OFF.getInt()) {
                ledFlash = DeviceMmiConstants.LED_FLASH_OFF.getInt();
            } else if (status == DeviceMmiConstants.LED_FLASH_ON.getInt()) {
                ledFlash = DeviceMmiConstants.LED_FLASH_ON.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                        "[class] DeviceMmiLorvevel [method]OnGetLedFlash(): argument was inValid.");
            }
            (DeviceMmiLorvevel.this).ledFlashSetting.postValue(ledFlash);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.LED_FLASH);
        }

        @Override
        public void OnSetLedFlash(byte status) {
            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel [method]OnGetLedFlash() [status]" + status);
            mMmiMgr.getLedFlash();
        }

        @Override
        public void OnGetOutsideToggle(byte outsideToggle) {
            // The raw byte is posted as a sign-extended int. The availability helpers cut it back
            // to eight bits before testing masks, so 0xFF still tests as all bits set.
            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_INFO,
                            "[class] DeviceMmiLorvevel [method]OnGetOutsideToggle() [outsideToggle]" + outsideToggle);
            (DeviceMmiLorvevel.this).outsideToggleSetting.postValue((int) outsideToggle);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.OUTSIDE_TOGGLE);
        }

        @Override
        public void OnSetOutsideToggle(byte status) {
            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel [method]OnSetOutsideToggle() [status]" + status);
            mMmiMgr.getOutsideToggle();
        }

        @Override
        public void OnGetKeyEnable(byte keyEnable) {
            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel [method]OnGetKeyEnable() [enable]" + keyEnable);
            // Unknown values are logged and posted as KEY_ENABLE_ON. The item is marked in both
            // trackers because key enable is read in the medium batch.
            int keyEnableStatus = DeviceMmiConstants.KEY_ENABLE_ON.getInt();
            if (keyEnable == DeviceMmiConstants.KEY_ENABLE_ON.getInt()) {
                keyEnableStatus = DeviceMmiConstants.KEY_ENABLE_ON.getInt();
            } else if (keyEnable == DeviceMmiConstants.KEY_ENABLE_OFF.getInt()) {
                keyEnableStatus = DeviceMmiConstants.KEY_ENABLE_OFF.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                        "[class] DeviceMmiLorvevel [method]OnGetKeyEnable(): argument was inValid.");
            }
            (DeviceMmiLorvevel.this).keyEnableSetting.postValue(keyEnableStatus);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.KEY_ENABLE_SETTING);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion1Medium.KEY_ENABLE_SETTING);
        }

        @Override
        public void OnSetKeyEnable(byte status) {
            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel [method]OnSetKeyEnable() [status]" + status);
            mMmiMgr.getKeyEnable();
        }

        @Override
        public void OnGetWearingDetection(byte wearingSensor, byte wearingDetectionForMusicAcctive, byte wearingDetectionForTouchSensor) {

            // Goes through getWearingDetection, which logs fields of the cached value, so the
            // cached object must already be present. Unknown bytes fall back to ON, stop and not
            // accepted.
            WearingDetection cacheWearingDetection = DeviceMmiLorvevel.this.getWearingDetection().getValue();

            DeviceMmiConstants wearingSensorValue = DeviceMmiConstants.WEARING_DETECTION_ON;
            if (wearingSensor == DeviceMmiConstants.WEARING_DETECTION_ON.getInt()) {
                wearingSensorValue = DeviceMmiConstants.WEARING_DETECTION_ON;
            } else if (wearingSensor == DeviceMmiConstants.WEARING_DETECTION_OFF.getInt()) {
                wearingSensorValue = DeviceMmiConstants.WEARING_DETECTION_OFF;
            }

            DeviceMmiConstants wearingDetectionForMusicActiveValue = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP;
            if (wearingDetectionForMusicAcctive == DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP.getInt()) {
                wearingDetectionForMusicActiveValue = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP;
            } else if (wearingDetectionForMusicAcctive == DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY.getInt()) {
                wearingDetectionForMusicActiveValue = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY;
            }

            DeviceMmiConstants wearingDetectionForTouchSensorValue = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED;
            if (wearingDetectionForTouchSensor == DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED.getInt()) {
                wearingDetectionForTouchSensorValue = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED;
            } else if (wearingDetectionForTouchSensor == DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED.getInt()) {
                wearingDetectionForTouchSensorValue = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED;
            }
            // This reply carries three values, so the fourth field is set to null.
            cacheWearingDetection.setAll(wearingSensorValue, wearingDetectionForMusicActiveValue, wearingDetectionForTouchSensorValue, null);
            DeviceMmiLorvevel.this.getWearingDetection().postValue(cacheWearingDetection);
        }

        @Override
        public void OnSetWearingDetection(byte status) {
            mMmiMgr.getWearingDetection();
        }

        @Override
        public void OnGetKeymap(byte status, int raceType, byte leftOrRight, byte keyNumber, Keymap musicFeatures, Keymap incomingCall, Keymap talking) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel [method]OnGetKeymap()");
            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel [method]OnGetKeymap() [raceType]:" + raceType);

            // The side byte is read as 0..255 before it is compared with DEVICE_LEFT and
            // DEVICE_RIGHT. Any other side posts no keymaps but still clears the error flag.
            int lof = getByteToInt(leftOrRight);

            // A failed status only raises the error flag and keeps the old keymaps. A success with
            // all three keymaps null changes nothing at all.
            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                DeviceMmiLorvevel.this.isGetKeyMapError.postValue(true);
            } else if (musicFeatures != null || incomingCall != null || talking != null) {
                if (DeviceMmiConstants.DEVICE_LEFT.getInt() == lof) {
                    DeviceMmiLorvevel.this.isSetKeyMapLeft.postValue(true);
                    DeviceMmiLorvevel.this.musicFeaturesLeft.postValue(musicFeatures);
                    DeviceMmiLorvevel.this.incomingCallLeft.postValue(incomingCall);
                    DeviceMmiLorvevel.this.talkingLeft.postValue(talking);
                    // The side's tracker items are marked only on success, so a failed read never
                    // completes the KEY_MAP item for that side.
                    daManager.setKeyMapLeft();
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.KEY_MAP_LEFT);
                } else if (DeviceMmiConstants.DEVICE_RIGHT.getInt() == lof) {
                    DeviceMmiLorvevel.this.isSetKeyMapRight.postValue(true);
                    DeviceMmiLorvevel.this.musicFeaturesRight.postValue(musicFeatures);
                    DeviceMmiLorvevel.this.incomingCallRight.postValue(incomingCall);
                    DeviceMmiLorvevel.this.talkingRight.postValue(talking);
                    daManager.setKeyMapRight();
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.KEY_MAP_RIGHT);
                }
                DeviceMmiLorvevel.this.isGetKeyMapError.postValue(false);
            }
        }

        @Override
        public void OnSetKeymap(byte status, int raceType, byte keyNumber) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel [method]OnSetKeymap() [status]:" + status);
            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel [method]OnSetKeymap() [raceType]:" + raceType);

            // After a successful write, a response re-reads the same key so the keymap LiveData
            // shows the written values. An indication only logs.
            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                DeviceMmiLorvevel.this.isGetKeyMapError.postValue(true);
            } else {
                // raceType 91 is a RACE response, 93 an indication.
                if (91 == raceType) {
                    MyLogger.getInstance()
                            .debugLog(MyLogger.ERRLEVEL_INFO,
                                    "[class] DeviceMmiLorvevel [method]OnSetKeymap() RaceType.RESPONSE");
                    mMmiMgr.getKeymap(keyNumber);
                } else if (93 == raceType) {
                    MyLogger.getInstance()
                            .debugLog(MyLogger.ERRLEVEL_INFO,
                                    "[class] DeviceMmiLorvevel [method]OnSetKeymap() RaceType.INDICATION");
                }
            }
        }

        @Override
        public void OnInitKeymap(byte status, int raceType, byte keyNumber) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel [method]OnInitKeymap() [status]:" + status);
            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel [method]OnInitKeymap() [raceType]:" + raceType);

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                DeviceMmiLorvevel.this.isGetKeyMapError.postValue(true);
            } else {
                // Same as OnSetKeymap: a successful response re-reads the key that was just reset.
                if (91 == raceType) {
                    MyLogger.getInstance()
                            .debugLog(MyLogger.ERRLEVEL_INFO,
                                    "[class] DeviceMmiLorvevel [method]OnInitKeymap() RaceType.RESPONSE");
                    mMmiMgr.getKeymap(keyNumber);
                } else if (93 == raceType) {
                    MyLogger.getInstance()
                            .debugLog(MyLogger.ERRLEVEL_INFO,
                                    "[class] DeviceMmiLorvevel [method]OnInitKeymap() RaceType.INDICATION");
                }
            }
        }

        @Override
        public void OnGetLangRev(byte status, int raceType, byte leftOrRight, byte language, String versionString) {

            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel [method]OnGetLangRev() [status]:" + status);
            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel [method]OnGetLangRev() [raceType]:" + raceType);
            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel [method]OnGetLangRev() [leftOrRight]:" + leftOrRight);

            // Read before the status check and edited in place, so observers see the change when
            // the same object is posted again below.
            VoiceLanguage voiceLanguage = DeviceMmiLorvevel.this.getLang().getValue();

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                MyLogger.getInstance()
                        .debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel [method]OnGetLangRev() status error");
            } else {
                // Only the indication carries a language and version; the response only confirms.
                if (91 == raceType) {
                    MyLogger.getInstance()
                            .debugLog(MyLogger.ERRLEVEL_INFO,
                                    "[class] DeviceMmiLorvevel [method]OnGetLangRev() RaceType.RESPONSE success");
                } else if (93 == raceType) {
                    MyLogger.getInstance()
                            .debugLog(MyLogger.ERRLEVEL_INFO,
                                    "[class] DeviceMmiLorvevel [method]OnGetLangRev() [language]:" + language);
                    MyLogger.getInstance()
                            .debugLog(MyLogger.ERRLEVEL_INFO,
                                    "[class] DeviceMmiLorvevel [method]OnGetLangRev() [version]:" + versionString);
                    MyLogger.getInstance()
                            .debugLog(MyLogger.ERRLEVEL_INFO,
                                    "[class] DeviceMmiLorvevel [method]OnGetLangRev() RaceType.INDICATION success");
                    // If initVariable's posted VoiceLanguage has not arrived yet, the indication
                    // is ignored.
                    if (voiceLanguage != null) {
                        VoiceLanguage.VoiceLanguageData voiceLanguageData = voiceLanguage.createVoiceLanguageData();
                        // A language outside the nine listed leaves langStatus null, and nothing
                        // is posted or marked.
                        DeviceMmiConstants langStatus = null;
                        if (DeviceMmiConstants.LANGUAGE_JAPANEASE.getInt() == language) {
                            langStatus = DeviceMmiConstants.LANGUAGE_JAPANEASE;
                        } else if (DeviceMmiConstants.LANGUAGE_ENGLISH.getInt() == language) {
                            langStatus = DeviceMmiConstants.LANGUAGE_ENGLISH;
                        } else if (DeviceMmiConstants.LANGUAGE_DEUTSCH.getInt() == language) {
                            langStatus = DeviceMmiConstants.LANGUAGE_DEUTSCH;
                        } else if (DeviceMmiConstants.LANGUAGE_FRANCIS.getInt() == language) {
                            langStatus = DeviceMmiConstants.LANGUAGE_FRANCIS;
                        } else if (DeviceMmiConstants.LANGUAGE_FRANICIS_CANADIAN.getInt() == language) {
                            langStatus = DeviceMmiConstants.LANGUAGE_FRANICIS_CANADIAN;
                        } else if (DeviceMmiConstants.LANGUAGE_SPANISH.getInt() == language) {
                            langStatus = DeviceMmiConstants.LANGUAGE_SPANISH;
                        } else if (DeviceMmiConstants.LANGUAGE_ITALIAN.getInt() == language) {
                            langStatus = DeviceMmiConstants.LANGUAGE_ITALIAN;
                        } else if (DeviceMmiConstants.LANGUAGE_POLISH.getInt() == language) {
                            langStatus = DeviceMmiConstants.LANGUAGE_POLISH;
                        } else if (DeviceMmiConstants.LANGUAGE_RUSSIAN.getInt() == language) {
                            langStatus = DeviceMmiConstants.LANGUAGE_RUSSIAN;
                        }
                        if (langStatus != null) {
                            // leftOrRight is compared as a signed byte here, unlike OnGetKeymap. A
                            // side that is neither still posts the unchanged object and marks
                            // Language as received.
                            if (DeviceMmiConstants.DEVICE_LEFT.getInt() == leftOrRight) {
                                voiceLanguageData.setLanguage(langStatus);
                                voiceLanguageData.setVersion(versionString);
                                voiceLanguage.setLeft(voiceLanguageData);
                            } else if (DeviceMmiConstants.DEVICE_RIGHT.getInt() == leftOrRight) {
                                voiceLanguageData.setLanguage(langStatus);
                                voiceLanguageData.setVersion(versionString);
                                voiceLanguage.setRight(voiceLanguageData);
                            }
                            DeviceMmiLorvevel.this.getLang().postValue(voiceLanguage);
                            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.Language);
                        }
                    }
                }
            }
        }

        @Override
        public void OnGetVTriggerLang(byte status) {

            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel [method]OnGetVTriggerLang() [voiceTrigger]" + status);
            // Unknown values are logged and posted as VOICE_TRIGGER_ON. Nothing is marked in the
            // trackers.
            DeviceMmiConstants voiceTrigger = DeviceMmiConstants.VOICE_TRIGGER_ON;
            if (status == DeviceMmiConstants.VOICE_TRIGGER_ON.getInt()) {
                voiceTrigger = DeviceMmiConstants.VOICE_TRIGGER_ON;
            } else if (status == DeviceMmiConstants.VOICE_TRIGGER_OFF.getInt()) {
                voiceTrigger = DeviceMmiConstants.VOICE_TRIGGER_OFF;
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                        "[class] DeviceMmiLorvevel [method]OnGetVTriggerLang(): argument was inValid.");
            }
            (DeviceMmiLorvevel.this).voiceTriggerEnableSetting.postValue(voiceTrigger);

        }

        @Override
        public void OnSetVTriggerLang(byte status) {
            // No read-back follows this write, unlike the other OnSet handlers.
            // voiceTriggerEnableSetting changes only when OnGetVTriggerLang arrives.
            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel [method]OnSetVTriggerLang() [status]" + status);
        }

        @Override
        public void OnGetVTriggerLangRev(byte status, int raceType, byte leftOrRight, byte language, String versionString) {

            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel [method]OnGetVTriggerLangRev() [status]:" + status);
            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel [method]OnGetVTriggerLangRev() [raceType]:" + raceType);
            MyLogger.getInstance()
                    .debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel [method]OnGetVTriggerLangRev() [leftOrRight]:" + leftOrRight);

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                MyLogger.getInstance()
                        .debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel [method]OnGetVTriggerLangRev() status error");
            } else {
                // Read before the raceType branch. Only an indication with a known trigger
                // language edits it, the same way OnGetLangRev edits the language, over twelve
                // trigger languages.
                VoiceTrigger voiceTrigger = DeviceMmiLorvevel.this.getVoiceTrigger().getValue();
                if (91 == raceType) {
                    MyLogger.getInstance()
                            .debugLog(MyLogger.ERRLEVEL_INFO,
                                    "[class] DeviceMmiLorvevel [method]OnGetVTriggerLangRev() RaceType.RESPONSE success");
                } else if (93 == raceType) {
                    MyLogger.getInstance()
                            .debugLog(MyLogger.ERRLEVEL_INFO,
                                    "[class] DeviceMmiLorvevel [method]OnGetVTriggerLangRev() RaceType.INDICATION success");
                    if (voiceTrigger != null) {
                        VoiceTrigger.VoiceTriggerData voiceTriggerData = voiceTrigger.createVoiceTriggerData();
                        DeviceMmiConstants triggerLanguage = null;
                        if (DeviceMmiConstants.VOICE_TRIGGER_JAPANESE.getInt() == language) {
                            triggerLanguage = DeviceMmiConstants.VOICE_TRIGGER_JAPANESE;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_AMERICAN_ENGLISH.getInt() == language) {
                            triggerLanguage = DeviceMmiConstants.VOICE_TRIGGER_AMERICAN_ENGLISH;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_BRITISH_ENGLISH.getInt() == language) {
                            triggerLanguage = DeviceMmiConstants.VOICE_TRIGGER_BRITISH_ENGLISH;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_AUSTRALIAN_ENGLISH.getInt() == language) {
                            triggerLanguage = DeviceMmiConstants.VOICE_TRIGGER_AUSTRALIAN_ENGLISH;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_INDIAN_ENGLISH.getInt() == language) {
                            triggerLanguage = DeviceMmiConstants.VOICE_TRIGGER_INDIAN_ENGLISH;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_GERMAN.getInt() == language) {
                            triggerLanguage = DeviceMmiConstants.VOICE_TRIGGER_GERMAN;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_SPANISH.getInt() == language) {
                            triggerLanguage = DeviceMmiConstants.VOICE_TRIGGER_SPANISH;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_MEXICAN_SPANISH.getInt() == language) {
                            triggerLanguage = DeviceMmiConstants.VOICE_TRIGGER_MEXICAN_SPANISH;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_FRENCH.getInt() == language) {
                            triggerLanguage = DeviceMmiConstants.VOICE_TRIGGER_FRENCH;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_CANADIAN_FRENCH.getInt() == language) {
                            triggerLanguage = DeviceMmiConstants.VOICE_TRIGGER_CANADIAN_FRENCH;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_ITALIAN.getInt() == language) {
                            triggerLanguage = DeviceMmiConstants.VOICE_TRIGGER_ITALIAN;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_PORTUGUESE.getInt() == language) {
                            triggerLanguage = DeviceMmiConstants.VOICE_TRIGGER_PORTUGUESE;
                        }
                        if (triggerLanguage != null) {
                            if (DeviceMmiConstants.DEVICE_LEFT.getInt() == leftOrRight) {
                                voiceTriggerData.setLanguage(triggerLanguage);
                                voiceTriggerData.setVersion(versionString);
                                voiceTrigger.setLeft(voiceTriggerData);
                            } else if (DeviceMmiConstants.DEVICE_RIGHT.getInt() == leftOrRight) {
                                voiceTriggerData.setLanguage(triggerLanguage);
                                voiceTriggerData.setVersion(versionString);
                                voiceTrigger.setRight(voiceTriggerData);
                            }
                            DeviceMmiLorvevel.this.getVoiceTrigger().postValue(voiceTrigger);
                        }
                    }
                }
            }
        }

        @Override
        public void OnRespSuccess(String modelId) {
        }

        @Override
        public void OnAncTurnOn(byte mode) {
        }

        @Override
        public void OnAncTurnOff(byte mode) {
        }

        @Override
        public void OnCodecInfo(byte codecType, byte samplingRate, byte mode, byte[] bitrate, byte voiceStauts) {
            // Bytes are read little-endian, so {0x40, 0x01, 0x05, 0x00} becomes 0x00050140, which
            // is 328000.
            int bitRate = bitrateByteToInt(bitrate);
            int codecMode = DeviceMmiConstants.A2DP_CODEC_MODE_NO_CONNECTION.getInt();
            if (codecType == DeviceMmiConstants.CODEC_TYPE_SBC.getInt()) {
                // Only SBC at exactly 328000 counts as the high-rate mode; any other SBC bitrate
                // is the low-rate mode. AAC maps to its single mode, and other codec types stay
                // NO_CONNECTION.
                codecMode = bitRate == 328000 ?
                        DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY_HIGH_RATE_SBC.getInt() :
                        DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY_LOW_RATE_SBC.getInt();
            } else if (codecType == DeviceMmiConstants.CODEC_TYPE_AAC.getInt()) {
                codecMode = DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY_AAC.getInt();
            }
            // The raw codec type is kept separately because getSoloConnected tests it directly.
            DeviceMmiLorvevel.this.audioCodecInfo.postValue((int) codecType);
            DeviceMmiLorvevel.this.codecInfo.postValue(codecMode);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.CODEC_INFO);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion1Medium.CODEC_INFO);
        }

        @Override
        public void OnGameModeStateChanged(boolean gameModeState) {
        }

        @Override
        public void notifyGameModeState(byte gameMode) {
        }

        @Override
        public void OnFindMeState(byte status) {
        }

    };

    /**
     * Receives PEQ results. Two chains run through it. In the first, fixSoundmode's SaveCoef
     * completion saves UI data, and the SaveUiData completion reloads it into OnLoadPeqUiData. In
     * the second, setSoundMode's SetPEQGroupIdx completion reads the index back, and the
     * GetPEQGroupIdx completion posts soundMode.
     */
    private LorvevelPeqMgr.OnPeqStatusUiListener mOnPeqStatusUiListener = new LorvevelPeqMgr.OnPeqStatusUiListener() {
        @Override
        public void OnActionCompleted(LorvevelPeqMgr.Action action) {
            if (action == LorvevelPeqMgr.Action.LoadUiData) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel [method]LoadUiData [propriety] success");
            }
            if (action == LorvevelPeqMgr.Action.SaveUiData) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel [method]saveUiData [propriety] success");
                // Slot 1 from the agent is reloaded, so gains is refreshed after every save.
                mPeqMgr.loadPeqUiData(1, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
            }
            if (action == LorvevelPeqMgr.Action.RealTimeUpdate) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "RealTimeCompleted");
                // Only completion reaches the listener; OnActionError logs without calling it.
                if (realTimePeqResultListener != null) {
                    realTimePeqResultListener.onResult(true);
                }
            }
            if (action == LorvevelPeqMgr.Action.GetPEQGroupIdx) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel [method]GetPEQGroupIdx [propriety] success");
                // map the PEQ group index reported by the device to a sound mode
                byte peqIdx = mPeqMgr.getPEQIdx();
                // The PEQ group index is used as the sound mode. An index outside the five listed
                // posts SOUNDE_MODE_UNSET.
                DeviceMmiConstants constants = DeviceMmiConstants.SOUNDE_MODE_UNSET;
                if (DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER.getInt() == peqIdx) {
                    constants = DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER;
                } else if (DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2.getInt() == peqIdx) {
                    constants = DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2;
                } else if (DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE.getInt() == peqIdx) {
                    constants = DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE;
                } else if (DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2.getInt() == peqIdx) {
                    constants = DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2;
                } else if (DeviceMmiConstants.SOUNDE_MODE_CUSTOM.getInt() == peqIdx) {
                    constants = DeviceMmiConstants.SOUNDE_MODE_CUSTOM;
                }
                soundMode.postValue(constants);
                duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.AmbientSoundControl);
                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.SOUND_MODE);
                daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion1Medium.SOUND_MODE);
                // Gains are loaded after the sound mode only while the full set is still
                // incomplete (false). A null value from the tracker skips the load.
                Boolean allAcquired = daManager.getAllDataAcquired().getValue();
                DeviceManager.getInstance().updateWidget(true);
                if (allAcquired != null && !allAcquired) {
                    getPeqUiData();
                }
            }
            if (action == LorvevelPeqMgr.Action.SaveCoef) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel [method]saveCoef [propriety] success");
                // Saves slot 1 for both earbuds from lastUpdateGains. That array is passed to
                // genRealTimeUiData, which reads five entries from it.
                mPeqMgr.savePeqUiData(1, genRealTimeUiData(lastUpdateGains), LorvevelPeqMgr.TargetDeviceEnum.DUAL);
            }
            if (action == LorvevelPeqMgr.Action.SetPEQGroupIdx) {
                // A set is confirmed by reading the index back. That read arrives as
                // GetPEQGroupIdx and updates soundMode.
                mPeqMgr.getPeqGroupIdx();
            }
        }

        @Override
        public void OnActionError(LorvevelPeqMgr.Action action) {
            // Errors for every action only log; no chain continues and nothing is posted.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method] OnActionError");
        }

        @Override
        public void OnLoadPeqUiData(PeqUiDataStru stru) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method] OnLoadPeqUiData");
            // A null structure is only logged; gains and the trackers keep their previous state.
            if (stru == null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method] OnLoadPeqUiData argument was null.");
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method] OnLoadPeqUiData [status] success");
                // The list must hold at least five bands; only the first five gains are used.
                List<PeqBandInfo> peqBandInfoList = stru.getPeqBandInfoList();
                float[] fs = new float[5];
                for (int i = 0; i < 5; i++) {
                    fs[i] = peqBandInfoList.get(i).getGain();
                }
                // The posted array and lastUpdateGains are two separate copies of fs.
                gains.postValue(Arrays.copyOf(fs, 5));
                lastUpdateGains = Arrays.copyOf(fs, fs.length);
                duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.Equalizer);
                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.EQUALIZER);
            }
        }
    };

    /**
     * Only stores the context, the DataStore, the notification manager and the name. All LiveData
     * fields stay null until setConnection calls initVariable, so getters called before that
     * return null.
     */
    public DeviceMmiLorvevel(String deviceName) {
        this.mContext = MyApplication.getAppContext();
        this.dataStore = new DataStore(this.mContext);
        this.notificationManager = new NotificationManager();
        this.deviceName = deviceName;
    }

    @Override
    public DataUploadManager getDataUploadManager() {
        // Both trackers are null until setConnection builds them; setConnection replaces them on
        // each call.
        return this.duManager;
    }
    @Override
    public DataAcquisitionManager getDataAcquisitionManager() {
        return this.daManager;
    }

    @Override
    public void setConnection(String address){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel [Method]setConnection(String  bdAddress) bdAddress:"+address);
        // setting Address
        this.bdAddress = address;
        // LiveData is rebuilt before the link exists, so this connection's callbacks post into
        // fresh objects. Observers still holding the previous objects receive nothing more.
        initVariable();
        mLorvevelLink = new LorvevelLink(this.mContext);
        // The listener is registered before connect is called, so it is in place when the link
        // reports.
        this.mLorvevelLink.registerOnConnStateListener("DeviceMmiLorvevel",mSppStateListener);
        // In test mode the link object exists but is never connected. setTestMode then feeds the
        // handlers directly.
        if(!Constants.isTestMode()) {
            //in test mode no connection is made
            this.mLorvevelLink.connect(address);
        }
        duManager = new DataUploadManager(mContext);
        daManager = new DataAcquisitionManager(Constants.UnitVersion.VERSION1, deviceName);
    }

    @Override
    public void disConnect() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel "+"[Method]disConnect()");

        // Drops the link and all FOTA state, so the next connect builds a new DeviceFotaLorvevel.
        // mMmiMgr, mPeqMgr, the trackers and the LiveData stay as they are until the next
        // setConnection or SPP connect.
        if(this.mLorvevelLink != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel "+"[Method]disConnect(): disconnected and cleared LorvevelLink.");
            this.mLorvevelLink.disconnect();
            this.mLorvevelLink = null;
        }
        deviceFotaLorvevel = null;
        fotaError = false;
        isrole = false;
    }

    @Override
    public String getBDAddress(){
        // Same value as getEdrAddress; both return the address passed to setConnection.
        return this.bdAddress;
    }

    @Override
    public String getEdrAddress() {
        return this.bdAddress;
    }

    private void initVariable(){
        // Creates new LiveData objects on every connection, then seeds them with postValue.
        // postValue hands each value to the main thread, so getValue() on these fields returns
        // null until that has run.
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
        outsideToggleSetting = new MutableLiveData<>();
        keyEnableSetting = new MutableLiveData<>();
        isGetKeyMapError = new MutableLiveData<>();
        musicFeaturesLeft = new MutableLiveData<>();
        musicFeaturesRight =  new MutableLiveData<>();
        incomingCallLeft = new  MutableLiveData<>();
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
        multiPointSetting = new MutableLiveData<>();
        noiseReduction = new MutableLiveData<>();
        musicVideoBufferSetting = new MutableLiveData<>();
        isGetFwUpdatePromote = new MutableLiveData<>();
        leAudioSetting = new MutableLiveData<>();

        // init LiveData
        modelId.postValue(DeviceMmiConstants.MODEL_NAME_UNSET);
        color.postValue(DeviceMmiConstants.MODEL_COLOR_UNSET);
        lang.postValue(new VoiceLanguage());
        autoPwrOff.postValue(new AutoPowerOff());
        assistant.postValue(DeviceMmiConstants.ASSISTANT_UNSET);
        outsideCtrl.postValue(new OutsideCtrl());
        soundMode.postValue(DeviceMmiConstants.SOUNDE_MODE_UNSET);
        fwVersion.postValue("");
        // Seeded from DataStore so a headset keeps its firmware state across connections.
        // bdAddress must already be set, and setConnection sets it before calling here.
        fwState.postValue(this.dataStore.getFirmwareState(this.bdAddress));
        gains.postValue(new float[]{0, 0, 0, 0, 0});
        a2dpOptionCodec.postValue(DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY);
        codecInfo.postValue(-1);
        audioCodecInfo.postValue(-1);
        batteryRight.postValue(-1);
        batteryLeft.postValue( -1);
        ledFlashSetting.postValue(-1);
        outsideToggleSetting.postValue(-1);
        keyEnableSetting.postValue(-1);
        isGetKeyMapError.postValue(false);
        musicFeaturesLeft.postValue(new Keymap());
        musicFeaturesRight.postValue(new Keymap());
        incomingCallLeft.postValue(new Keymap());
        incomingCallRight.postValue(new Keymap());
        talkingLeft.postValue(new Keymap());
        talkingRight.postValue(new Keymap());
        isSetKeyMapLeft.postValue(false);
        isSetKeyMapRight.postValue(false);
        ambientModeSetting.postValue(new AmbientModeSetting());
        wearingDetection.postValue(new WearingDetection());
        voiceState.postValue(Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.getId());
        voiceTriggerEnableSetting.postValue(DeviceMmiConstants.VOICE_TRIGGER_OFF);
        voiceTrigger.postValue(new VoiceTrigger());
        musicVideoBufferSetting.postValue(-1);
        // null means the promotion check has not answered yet.
        isGetFwUpdatePromote.postValue(null);
        leAudioSetting.postValue(-1);

        // Only the references are dropped here. A timer still running from an earlier connection
        // is stopped only by OnDisconnected.
        timer = null;
        task = null;

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel "+"[Method]initVariable()");
    }

    private void getTopData(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel "+"[Method] getTopData()");
        //<<Top Data>>
        //Get Model ID
        this.mMmiMgr.getModelId();
        // The agent side must be known before battery, keymap and firmware replies can be filed to
        // left or right, which is why it is part of the top data.
        this.mMmiMgr.checkAgentChannel();
        this.mMmiMgr.checkPartnerExistence();   //check partner existence
    }

    /**
     * Called after each top item is marked. The call that finds all three in place starts the
     * medium batch. The handlers call it only while isTopDataAcquired is false, so it does not
     * start twice.
     */
    private void checkAcquiredTopData() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel "+"[Method] checkAcquiredTopData()");
        if(this.daManager.isTopDataAcquired()) {
            getMediumData();
        }
    }

    @Override
    public void getMediumData() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel "+"[Method] getMediumData()");
        //<<Get Medium Data>>
        //without a partner, the partner's data is marked as acquired
        if (!partnerIsExist){
            // Without a partner, the partner's items are handed over first, before any medium
            // request goes out.
            this.daManager.setPartnerNotExistsAcquiredData(agentIsRight);
        }
        // Each answer marks its medium item. afterGetMediumData is the next step, and nothing in
        // this class calls it.
        this.mMmiMgr.getOutsideCtrl();      //get outside ctrl info
        this.mMmiMgr.getCodecInfo();        //get codec info
        getSubordinateDataBattery();
        // Uses mPeqMgr without a check, so the managers built in OnConnected must exist.
        this.mPeqMgr.getPeqGroupIdx();      //get sound mode
        getSubordinateFirmwareVersion();
        this.mMmiMgr.getAssistant();
        this.mMmiMgr.getA2DP();
        getSubordinateDataKeyEnableSetting();
    }

    @Override
    public void afterGetMediumData() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel "+"[Method] afterGetMediumData()");
        // Sends the remaining reads and starts battery polling, in the order getSubordinateData
        // sets.
        getSubordinateData();   //get subordinate data
    }

    private void getSubordinateData(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel "+"[Method] getSubordinateData()");
        this.mMmiMgr.getLang();             //get lang
        this.mMmiMgr.getAutoPwrOff();       //get auto power off
        getSubordinateDataLedFlashSettingLib();
        getSubordinateDataOutsideToggleSetting();
        // Polling is started in the middle of this batch, before the keymap reads go out.
        regularExecution();
        getSubordinateDataKeyMap();
        
    }

    private void regularExecution() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel "+"[Method] regularExecution()");
        // Repeated calls reuse the existing task and timer instead of scheduling a second one. The
        // task reads headPhoneType and partnerIsExist each time it runs, on the timer's own
        // thread.
        if(this.task == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel "+"[Method] regularExecution(): create TimerTask.");
            this.task = new TimerTask() {
                @Override
                public void run() {
                    mMmiMgr.getBattery((byte)DeviceMmiConstants.DEVICE_ROLE_AGENT.getInt());
                    if (Constants.HeadPhoneType.TWS.equals(headPhoneType)){
                        // Only TWS sets with a partner also poll the partner's battery.
                        if (isPartnerExist()) {
                            mMmiMgr.getBattery((byte) DeviceMmiConstants.DEVICE_ROLE_PARTNER.getInt());
                        }
                    }
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel "+"[Method]" + "regularExecution() [call] mMmiMgr.getBattery()");
                }
            };
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel "+"[Method] regularExecution(): already create TimerTask.");
        }
        if(this.timer == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel "+"[Method] regularExecution(): create Timer");
            // The first run comes 600000 ms after this call. The starting levels come from
            // getSubordinateDataBattery in the medium batch.
            this.timer = new Timer();
            // poll the battery every 10 minutes
            this.timer.scheduleAtFixedRate(task, 600000L, 600000L);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel "+"[Method] regularExecution(): already create Timer");
        }
    }

    private void getSubordinateDataBattery() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel "+"[Method]"+ " getSubordinateDataLedFlashSettingLib()");
        // Unlike getBatteryLib and the poll, this checks only partnerIsExist, not headPhoneType.
        this.mMmiMgr.getBattery((byte)DeviceMmiConstants.DEVICE_ROLE_AGENT.getInt());
        if (partnerIsExist) {
            this.mMmiMgr.getBattery((byte)DeviceMmiConstants.DEVICE_ROLE_PARTNER.getInt());
        }
    }

    private void getSubordinateDataLedFlashSettingLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method] getSubordinateDataLedFlashSettingLib()");
        // Pattern for the subordinate reads: an available feature sends a request whose reply
        // marks the item. An unavailable one is marked no-function at once, with no request sent.
        if (isLedFlashSettingAvailable()) {
            // LEDフラッシュON/OFF
            getLedFlashSettingLib();
        } else {
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.LED_FLASH);
        }

    }

    /**
     * キー有効/無効設定
     * データ取得の補助処理を行う。
     */
    private void getSubordinateDataKeyEnableSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method] getSubordinateDataKeyEnableSetting()");
        // Marks both trackers, because key enable belongs to the medium batch as well as the full
        // set.
        if (isKeyEnableSettingAvailable()) {
            getKeyEnableSettingLib();
        } else {
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.KEY_ENABLE_SETTING);
            daManager.setNoFunctionMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion1Medium.KEY_ENABLE_SETTING);
        }
    }
    /**
     * ONE WINGS/アンビエント機能切り替え
     * データ取得の補助処理を行う。
     */
    private void getSubordinateDataOutsideToggleSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method] getSubordinateDataOutsideToggleSetting()");
        if (isOutsideToggleSettingAvailable()) {
            // ONE WINGS/アンビエント機能切り替え
            getOutsideToggleSettingLib();
        } else {
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.OUTSIDE_TOGGLE);
        }
    }

    private void getSubordinateDataKeyMap() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method] getSubordinateDataKeyMap()");
        // The agent's side is read first and the partner's only when present. Without key
        // customisation, both sides are marked no-function.
        if (isKeyCustomizeSettingAvailable()) {
            // キーカスタマイズ機能対応の場合
            if (agentIsRight) {
                getKeymap(DeviceMmiConstants.DEVICE_RIGHT.getInt());
                if(partnerIsExist) {
                    getKeymap(DeviceMmiConstants.DEVICE_LEFT.getInt());
                }
            } else {
                getKeymap(DeviceMmiConstants.DEVICE_LEFT.getInt());
                if(partnerIsExist) {
                    getKeymap(DeviceMmiConstants.DEVICE_RIGHT.getInt());
                }
            }
        } else {
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.KEY_MAP_RIGHT);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.KEY_MAP_LEFT);
        }
    }

    private void getSubordinateFirmwareVersion() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method] getSubordinateFirmwareVersion()");
        // A transfer in progress or a missing FOTA object skips the read and marks firmware
        // version as no-function in both trackers. With a partner the read passes a null client;
        // otherwise it asks for the agent only.
        if (deviceFotaLorvevel != null && !deviceFotaLorvevel.getIsTransfer()) {
            // FOTA機能の提供あり
            // FW getを行う

            if (partnerIsExist) {
                // TWS機器
                deviceFotaLorvevel.doGetFwVersion(null);
            } else {
                // TWS機器ではない
                deviceFotaLorvevel.doGetFwVersion(LorvevelRaceOtaMgr.GetFWClient.Agent);
            }
        } else {
            // FOTA機能の提供なし
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "[class] DeviceMmiLorvevel [Method] fwGet(): DeviceFotaLorvevel was null, so could not execute DeviceFotaLorvevel.doGetFwVersion().");
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.FIRMWARE_VERSION);
            daManager.setNoFunctionMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion1Medium.FIRMWARE_VERSION);
        }
    }

    /**
     * Reads the bytes as a little-endian unsigned number by writing them as hex from the last byte
     * to the first. An empty array gives an empty string. A value of 0x80000000 or more does not
     * fit an int. Integer.parseInt throws NumberFormatException in both cases.
     */
    private int bitrateByteToInt(byte[] value) {
        StringBuffer result = new StringBuffer(2 * value.length);

        for (int i = value.length; i > 0; i--) {
            int inT = value[i - 1] & 0xff;
            // A byte below 0x10 gets a leading zero so each byte takes exactly two hex digits;
            // 0x05 becomes "05".
            if (inT < 0x10) {
                result.append("0");
            }
            result.append(Integer.toHexString(inT));
        }
        return Integer.parseInt(result.toString(), 16);
    }

    @Override
    public void fotaInfo() {
        if (deviceFotaLorvevel != null) {
            deviceFotaLorvevel.fotaInfo();
        }
    }

    @Override
    public void getPeqUiData() {
        // Loads slot 1 from the agent; the result arrives in OnLoadPeqUiData. Without managers
        // this only logs.
        if (mPeqMgr != null) {
            mPeqMgr.loadPeqUiData(1, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DeviceMmiLorvevel getPeqUiData : mPeqMgr was null, so mPeqMgr.loadPeqUiData was not executed.");
        }
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getModelId() {
        return modelId;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getColor() {
        return color;
    }
    @Override
    public Integer setColor(DeviceMmiConstants value) {
        // A null value matches none of the constants and returns -1. MODEL_COLOR_UNSET is accepted
        // and sent like any colour. OnSetColor reads the colour back.
        if( (value != DeviceMmiConstants.MODEL_COLOR_UNSET)
                && (value != DeviceMmiConstants.MODEL_COLOR_A_BULE)
                && (value != DeviceMmiConstants.MODEL_COLOR_D_ORANGE )
                && (value != DeviceMmiConstants.MODEL_COLOR_G_GREEN )
                && (value != DeviceMmiConstants.MODEL_COLOR_H_GRAY )
                && (value != DeviceMmiConstants.MODEL_COLOR_K_BLACK )
                && (value != DeviceMmiConstants.MODEL_COLOR_N_GOLD )
                && (value != DeviceMmiConstants.MODEL_COLOR_P_PINK )
                && (value != DeviceMmiConstants.MODEL_COLOR_R_RED )
                && (value != DeviceMmiConstants.MODEL_COLOR_S_SILVER )
                && (value != DeviceMmiConstants.MODEL_COLOR_T_BROWN )
                && (value != DeviceMmiConstants.MODEL_COLOR_V_VIOLET )
                && (value != DeviceMmiConstants.MODEL_COLOR_W_WHITE )
                && (value != DeviceMmiConstants.MODEL_COLOR_Y_YELLOW )
                && (value != DeviceMmiConstants.MODEL_COLOR_Z_OTHER ) ) {
            return -1;
        }
        // Only the low byte of the constant goes out; the setters below narrow their values the
        // same way.
        byte colorEnum = (byte) (value.getInt() & 0xff);
        mMmiMgr.setColor(colorEnum);
        return 0;
    }

    @Override
    public MutableLiveData<VoiceLanguage> getLang() {
        return lang;
    }
    @Override
    public Integer setLang(DeviceMmiConstants value) {
        // Accepts the same five languages that OnGetLang maps. The answer comes back through
        // OnSetLang and then OnGetLang.
        if( (value != DeviceMmiConstants.LANGUAGE_JAPANEASE)
                && (value != DeviceMmiConstants.LANGUAGE_ENGLISH)
                && (value != DeviceMmiConstants.LANGUAGE_DEUTSCH )
                && (value != DeviceMmiConstants.LANGUAGE_FRANCIS)
                && (value != DeviceMmiConstants.LANGUAGE_FRANICIS_CANADIAN) ) {
            return -1;
        }
        byte langEnum = (byte) (value.getInt() & 0xff);
        mMmiMgr.setLang(langEnum);
        return 0;
    }

    @Override
    public MutableLiveData<AutoPowerOff> getAutoPwroff() {
        return autoPwrOff;
    }
    @Override
    public Integer setAutoPwrOff(DeviceMmiConstants mode, DeviceMmiConstants time) {
        // Parameter Check
        if( (mode != DeviceMmiConstants.AUTO_PWR_OFF_MODE_OFF) && (mode != DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON)  ) {
            // Mode and time are checked separately; either one outside its set returns -1 with
            // nothing sent.
            return -1;
        }
        if( (time != DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES)
                && (time != DeviceMmiConstants.AUTO_PWR_OFF_10MiNUTES)
                && (time != DeviceMmiConstants.AUTO_PWR_OFF_30MiNUTES)
                && (time != DeviceMmiConstants.AUTO_PWR_OFF_60MiNUTES)  ) {
            return -1;
        }
        byte modeEnum = (byte) (mode.getInt() & 0xff);
        byte timeEnum = (byte) (time.getInt() & 0xff);
        // Signale
        mMmiMgr.setAutoPwrOff(modeEnum, timeEnum);
        return 0;
    }

    @Override
    public MutableLiveData<AmbientModeSetting> getAmbientModeSetting() {
        // Logs fields of the current value, so initVariable's posted AmbientModeSetting must have
        // arrived.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel getAmbientModeSetting: ambient mode returned "+ambientModeSetting.getValue().getAmbientMode()+".");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel getAmbientModeSetting: music mode returned "+ambientModeSetting.getValue().getMusicMode()+".");
        return ambientModeSetting;
    }
    @Override
    public Integer setAmbientModeSetting(DeviceMmiConstants ambientMode, DeviceMmiConstants musicMode) {
        // Parameter Check
        if( (ambientMode != DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT) && (ambientMode != DeviceMmiConstants.AMBIENT_MODE_ATTENTION) ) {
            return -1;
        }
        if( (musicMode != DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_PLAY)
                && (musicMode != DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_STOP) ) {
            return -1;
        }
        byte ambientEnum = (byte) (ambientMode.getInt() & 0xff);
        byte musicEnum = (byte) (musicMode.getInt() & 0xff);
        // Signale
        mMmiMgr.setAmbientMode(ambientEnum,musicEnum);
        return 0;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getAssistant() {
        return assistant;
    }
    @Override
    public Integer setAssistant(DeviceMmiConstants value) {
        // Parameter Check
        if( (value != DeviceMmiConstants.ASSISTANT_UNSET) && (value != DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA) && (value != DeviceMmiConstants.ASSISTANT_DISABLE) ) {
            // ASSISTANT_UNSET passes the check and is sent.
            return -1;
        }
        byte assistantEnum = (byte) (value.getInt() & 0xff);
        mMmiMgr.setAssistant(assistantEnum);
        return 0;
    }

    @Override
    public MutableLiveData<OutsideCtrl> getOutsideCtrl() {
        return outsideCtrl;
    }
    @Override
    public Integer setOutsideCtrl(DeviceMmiConstants mode, Integer noiseCancelingLevel, Integer ambientLevel) {
        if ((mode != DeviceMmiConstants.OUTSIDE_CTRL_UNSET)
                && (mode != DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT)
                && (mode != DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING)) {
            return -1;
        }
        byte noiseCancelingLevelByte = (byte) (noiseCancelingLevel & 0xff);
        byte ambientLevelByte = (byte) (ambientLevel & 0xff);
        // The mode byte comes from the current OutsideCtrl value, so outsideCtrl must already hold
        // a value. The two level values are not range-checked. Only their low 8 bits are
        // sent, and a null Integer fails on unboxing.
        mMmiMgr.setOutsideCtrl(outsideCtrl.getValue().getModeByte(mode), noiseCancelingLevelByte, ambientLevelByte);
        return 0;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getSoundMode() {
        return soundMode;
    }
    @Override
    public Integer setSoundMode(DeviceMmiConstants value)
    {
        if (value == null) {
            return -1;
        }
        // Goes to the PEQ manager, not to MMI. The SetPEQGroupIdx completion reads the index back
        // and posts soundMode. SOUNDE_MODE_UNSET is accepted.
        if ((value == DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER)
                || (value == DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2)
                || (value == DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE)
                || (value == DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2)
                || (value == DeviceMmiConstants.SOUNDE_MODE_CUSTOM)
                || (value == DeviceMmiConstants.SOUNDE_MODE_UNSET)) {
            byte peqEnum = (byte) (value.getInt() & 0xff);
            mPeqMgr.setPeqGroupIdx(peqEnum);
        } else {
            return -1;
        }
        return 0;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getA2dpOptionCodec() {
        return a2dpOptionCodec;
    }
    @Override
    public Integer setA2dpOptionCodec(DeviceMmiConstants value) {
        // The three accepted modes are exactly the three that parseByteToA2DPOptionCodec produces.
        // OnSetA2DPOption reads the option back.
        if( (value != DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY) &&
                (value != DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY) &&
                (value != DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY) ) {
            return -1;
        }
        byte A2dpEnum = (byte)(value.getInt()&0xff);
        mMmiMgr.setA2DP(A2dpEnum);
        return 0;
    }
    @Override
    public MutableLiveData<Integer> getCodecInfo() {
        return codecInfo;
    }
    @Override
    public MutableLiveData<Integer> getAudioCodec() {
        return audioCodecInfo;
    }

    @Override
    public Integer fixOutsidectrl() {
        // Always returns 0; the answer, OnFixOutsideCtrl, only logs.
        mMmiMgr.fixOutsideCtrl();
        return 0;
    }
    // 音質
    @Override
    public Integer fixSoundmode() {
        // Starts the save chain: the SaveCoef completion saves UI data built from lastUpdateGains,
        // and that completion reloads the gains.
        mPeqMgr.savePeqCoef(1, LorvevelPeqMgr.TargetDeviceEnum.DUAL);
        return 0;
    }

    @Override
    public boolean isAgentRightDevice() {
        return agentIsRight;
    }

    @Override
    public void getBatteryLib() {
        // 左右のバッテリをGet
        mMmiMgr.getBattery((byte)DeviceMmiConstants.DEVICE_ROLE_AGENT.getInt());
        // TWSでペア接続されていればパートナデバイスも
        if(Constants.HeadPhoneType.TWS.equals(headPhoneType) && isPartnerExist()) {
            mMmiMgr.getBattery((byte)DeviceMmiConstants.DEVICE_ROLE_PARTNER.getInt());
        }
    }

    @Override
    public MutableLiveData<Integer> getBattery(DeviceMmiConstants value) {
        // Any value other than DEVICE_RIGHT or DEVICE_LEFT, null included, gets a new empty
        // LiveData that this class never posts to.
        if (value == DeviceMmiConstants.DEVICE_RIGHT) {
            return batteryRight;
        } else if (value == DeviceMmiConstants.DEVICE_LEFT) {
            return batteryLeft;
        }
        return new MutableLiveData<>();
    }

    @Override
    public Integer setRealtimePeq(float[] gainValues) {
        // An empty array is rejected. Each gain must lie within -12.0 to 12.0 inclusive, so {0, 3,
        // -12, 12, 1.5} passes and {13} fails. The length is not compared with five here, and
        // genRealTimeUiData reads five entries.
        if (gainValues.length == 0) {
            return -1;
        }
        for(float gainValue : gainValues) {
            if( (gainValue < -12.0) || (gainValue > 12.0) ) {
                return -1;
            }
        }
        // A copy is kept for the later SaveCoef step before the gains go out as a real-time
        // update. Its completion calls realTimePeqResultListener.
        lastUpdateGains = Arrays.copyOf(gainValues, gainValues.length);
        mPeqMgr.startRealtimeUpdate(genRealTimeUiData(gainValues));
        return 0;
    }

    @Override
    public MutableLiveData<String> getFwVersion() {
        return fwVersion;
    }

    @Override
    public MutableLiveData<Integer> getFwState() {
        return fwState;
    }

    @Override
    public Integer setFwState(Integer state) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "DeviceMmiLorvevel setFwState : bdAddress was "+bdAddress);
        // The stored state is read before it is overwritten, so showFwNotification sees the
        // previous state. An id that Constants.getState does not know returns -1 and changes
        // nothing.
        int oldState = dataStore.getFirmwareState(bdAddress);
        Constants.FirmwareStateEnum newState = Constants.getState(state);
        if(newState == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel setFwState : failed to get FirmwareStateEnum, state was "+state);
            return -1;
        }
        // postValue reaches observers later on the main thread, while DataStore is written at
        // once.
        fwState.postValue(state);
        dataStore.setFirmwareState(bdAddress, newState);

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [method]setFwState() oldState is "+oldState+", newState is "+state);

        // Every accepted state goes to showFwNotification, even when it equals the stored one.
        showFwNotification(oldState, state);
        return 0;
    }

    @Override
    public Integer findMe(DeviceMmiConstants ledBlink, DeviceMmiConstants ring, DeviceMmiConstants target) {
        // All three arguments are checked before anything is sent; one bad value returns -1.
        if ((ledBlink != DeviceMmiConstants.FIND_ME_BLINK_OFF) && (ledBlink != DeviceMmiConstants.FIND_ME_BLINK_ON)) {
            return -1;
        }
        if ((ring != DeviceMmiConstants.FIND_ME_RING_OFF) && (ring != DeviceMmiConstants.FIND_ME_RING_ON)) {
            return -1;
        }
        if ((target != DeviceMmiConstants.FIND_ME_AGENT) && (target != DeviceMmiConstants.FIND_ME_PARTNER) && (target != DeviceMmiConstants.FIND_ME_BOTH)) {
            return -1;
        }
        byte ledblinkEnum = (byte) (ledBlink.getInt() & 0xff);
        byte ringEnum = (byte) (ring.getInt() & 0xff);
        byte targetEnum = (byte) (target.getInt() & 0xff);
        // The answer arrives only as OnFindMeAlarm, which logs the status.
        mMmiMgr.findMe(ledblinkEnum, ringEnum, targetEnum);
        return 0;
    }

    @Override
    public boolean isPartnerExist() {
        return partnerIsExist;
    }

    @Override
    public MutableLiveData<Boolean> isLowBattery() {
        // Delegates to the FOTA object and needs it to exist.
        return deviceFotaLorvevel.isLowBattery();
    }

    @Override
    public MutableLiveData<float[]> getPeqGain(DeviceMmiConstants constants) {
        // The argument is not used; every caller gets the same five-band gains.
        return gains;
    }

    @Override
    public void fotaDoTransfer(boolean isTws) {
        // Does nothing without a FOTA object. The state moves to transferring before the send.
        // With transferType NONE, no state changes but the send still happens.
        if (deviceFotaLorvevel != null) {
            if (Constants.TransferType.FIRMWARE.equals(transferType)) {
                setFwState(Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId());
            } else if (Constants.TransferType.VOICE_LANGUAGE.equals(transferType) || Constants.TransferType.VOICE_TRIGGER.equals(transferType)) {
                setVoiceState(Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId());
            }
            deviceFotaLorvevel.sendFotaFirm(transferId, transferType, isTws, false);
        }
    }

    /**
     * Callback type handed to DeviceFotaLorvevel by createDeviceFota. The one implementation here
     * files each earbud's version under left or right and reconciles fwVersion.
     */
    public interface FwVersionGetListener {
        /**
         * Process the String Data which get from the FW.
         * @param firmwareString
         * @param side 0x00: the agent earbud, other: the partner earbud
         */
        void fwGet(String firmwareString, byte side);
    }

    @Override
    public void fotaDoUpdate(){
        // Same pattern as fotaDoTransfer: the matching state moves to updating, then the update is
        // committed. Without a FOTA object nothing happens.
        if(deviceFotaLorvevel != null){
            if (Constants.TransferType.FIRMWARE.equals(transferType)){
                setFwState(Constants.FirmwareStateEnum.FIRM_STATE_UPDATING.getId());
            } else if (Constants.TransferType.VOICE_LANGUAGE.equals(transferType)){
                setVoiceState(Constants.FirmwareStateEnum.FIRM_STATE_UPDATING.getId());
            } else if (Constants.TransferType.VOICE_TRIGGER.equals(transferType)){
                setVoiceState(Constants.FirmwareStateEnum.FIRM_STATE_UPDATING.getId());
            }
            deviceFotaLorvevel.commitFotaFirm();
        }
    }

    @Override
    public MutableLiveData<Boolean> getdoTransferPossible() {
        // Requires createDeviceFota() to have built deviceFotaLorvevel; existDeviceForaLorvevel()
        // reports whether it has.
        return deviceFotaLorvevel.getDoTransferPossible();
    }

    @Override
    public MutableLiveData<Boolean> getdoUpdatePossible() {
        // Delegates like getdoTransferPossible and needs the same FOTA object.
        return deviceFotaLorvevel.getDoUpdatePossible();
    }

    @Override
    public String getLeftFwVersion(){
        // Returns "00.00" until that side reports a version, and again after the partner on that
        // side is lost.
        return fwLeftVersion;
    }

    @Override
    public String getRightFwVersion(){
        return fwRightVersion;
    }

    @Override
    public void createDeviceFota(){
        // Needs a non-null mLorvevelLink; without one, nothing is created and the FOTA getters below
        // have no object to use.
        if(deviceFotaLorvevel == null) {
            if (mLorvevelLink != null) {
                // DeviceFotaLorvevel calls this once per earbud report, with side 0 for the agent.
                // It stores that side's version, reconciles fwVersion and marks firmware version
                // in both trackers.
                FwVersionGetListener l = new FwVersionGetListener() {
                    @Override
                    public void fwGet(String firmwareString, byte side) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method] fwGet() :");
                        int firmStringLength = firmwareString.length();
                        // Strings shorter than five characters return at once, without marking
                        // firmware version as received.
                        if (firmStringLength < 5) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel FwVersionGetListener fwGet execute, " +
                                    "but firmware String length need 5. Firmware String got From Headphone was :" + firmwareString + " this String length was :" + firmStringLength);
                            return;
                        } else {
                            /// get the version string from the EARBUD.
                            if (side == 0) {
                                // side 0 is the agent earbud. agentIsRight decides whether
                                // the agent's report goes to the right or the left field, and the
                                // partner's report goes to the other.
                                if (agentIsRight) {
                                    fwRightVersion = firmwareString;
                                } else {
                                    fwLeftVersion = firmwareString;
                                }
                            } else {
                                if (agentIsRight) {
                                    fwLeftVersion = firmwareString;
                                } else {
                                    fwRightVersion = firmwareString;
                                }
                            }
                            /// if the obtained version mismatches the current version (fwVersion), use the lower version.
                            if ( (fwVersion.getValue() != null && !"".equals(fwVersion.getValue()) )) {
                                // Reached when an earlier report has already set fwVersion, so the
                                // two versions are compared as integers.
                                int currentVersion = DeviceFotaConstants.parseVersionStringToInt(fwVersion.getValue());
                                int obtainedVersion = DeviceFotaConstants.parseVersionStringToInt(firmwareString);

                                // Checked on the string just reported, before it may be replaced
                                // by the lower stored one below.
                                if (DeviceFotaConstants.isGetFwVersionHigherSavedBinaryFwVersion(firmwareString, modelId)) {
                                    setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                                }
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method] fwGet() : currentVersion:" + currentVersion + "  obtainedVersion:" + obtainedVersion);

                                // If the report is lower than the stored version, it replaces
                                // fwVersion. For example, if one side reports 120 and then the
                                // other reports 110, fwVersion ends at the 110 string.
                                if (currentVersion > obtainedVersion) {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method] fwGet() : change the version, first getFw > the later getFw.");
                                    fwVersion.postValue(firmwareString);
                                } else if (currentVersion < obtainedVersion) {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method] fwGet() : , first getFw < the later getFw.");
                                    fwVersion.postValue(fwVersion.getValue());
                                    // From here on, firmwareString holds the lower, already stored
                                    // version. The LATEST check and confirmLorvevelFwVersion below
                                    // therefore use that version rather than the one just
                                    // reported. For example, if the sides parse to 110 and 120,
                                    // both use the 110 string.
                                    firmwareString = fwVersion.getValue();
                                } else {
                                    fwVersion.postValue(firmwareString);
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method] fwGet(): fwVersion match");
                                    // When the versions match and the firmware is already latest,
                                    // DeviceManager may delete the downloaded binary for this
                                    // model.
                                    if(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId().equals(getFwState().getValue())) {
                                        DeviceManager.getInstance().checkDeleteBin(modelId.getValue());
                                    }
                                }
                                if (DeviceFotaConstants.isGetFwVersionHigherSavedBinaryFwVersion(firmwareString, modelId)) {
                                    setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                                }
                                // With two reports, the promotion check starts after the second
                                // one.
                                startGetFwUpdatePromote();

                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method] fwGet(): transferType = " + transferType);
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method] fwGet(): fwState = " + fwState.getValue());
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method] fwGet(): voiceState = " + voiceState.getValue());

                                    // The version is confirmed with DeviceManager unless a
                                    // firmware transfer is under way.
                                    if (!isFotaTransferring()) {
                                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method] fwGet(): try confirmLorvevelFwVersion.");
                                        DeviceManager.getInstance().confirmLorvevelFwVersion(bdAddress, firmwareString, false, modelId.getValue(), false);
                                    }

                            } else {
                                // First report, with fwVersion still empty: the string is posted
                                // as it is.
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method] fwGet() : version:" + firmwareString);
                                fwVersion.postValue(firmwareString);
                                if(DeviceFotaConstants.isGetFwVersionHigherSavedBinaryFwVersion(firmwareString, modelId)){
                                    setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                                }
                                // With a partner, the promotion check waits for the partner's
                                // report, which takes the reconciling branch above. A single
                                // earbud starts it here.
                                if (!isPartnerExist()){
                                    startGetFwUpdatePromote();
                                }
                            }
                        }
                        // Both paths end here, so every report of five or more characters marks
                        // the firmware version item.
                        duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.DeviceVersion);
                        daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion1Medium.FIRMWARE_VERSION);
                        daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.FIRMWARE_VERSION);

                    }

                    /**
                     * Check : whether Firmware Version is possible to get - while TWS Firmware Transfer or not
                     * @return true: FOTA(Firmware Transfer) - is now progressing   false: Firmware Transfer -is not Progressing
                     */
                    private boolean isFotaTransferring() {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel " + FwVersionGetListener.class.getSimpleName() + " isFotaTransferring():");
                        // True only while transferType is FIRMWARE and fwState is transferring;
                        // voice transfers never block the confirmation.
                        if (!Constants.TransferType.NONE.equals(transferType) && Constants.TransferType.FIRMWARE.equals(transferType)) {
                            if (Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(fwState.getValue())) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel " + FwVersionGetListener.class.getSimpleName() + " isFotaTransferring(): firmware transferring, return true.");
                                return true;
                            }
                        }
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel " + FwVersionGetListener.class.getSimpleName() + " isFotaTransferring(): return false.");
                        return false;
                    }
                };
                // Built once per connection. Later calls keep this instance until disConnect
                // clears it.
                deviceFotaLorvevel = new DeviceFotaLorvevel(mLorvevelLink, l);
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "[class] DeviceMmiLorvevel [Method] fwGet(): LorvevelLink was null, so could not create DeviceFotaLorvevel.");
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method] fwGet(): DeviceFotaLorvevel was not null, so did not create new DeviceFotaLorvevel.");
        }
    }

    @Override
    public MutableLiveData<Boolean> getTransferError() {
        // These delegating getters need the FOTA object, as getdoTransferPossible does.
        return deviceFotaLorvevel.getTransferError();
    }

    @Override
    public MutableLiveData<Boolean> getUpdateError() {
        return deviceFotaLorvevel.getUpdateError();
    }

    /**
     * Check whether DeviceFotaLorvevel has been created.
     * @return
     */
    @Override
    public boolean existDeviceForaLorvevel() {
        return deviceFotaLorvevel != null;
    }

    @Override
    public MutableLiveData<Integer> getTransferProgress(){
        return deviceFotaLorvevel.getTransferProgress();
    }

    @Override
    public boolean getIsModeChanging(){
        // True only from a mode-change disconnect until the next model-ID reply clears it.
        return isDisconnectedByModeChanging;
    }

    /**
     * Method to Generate UiData of real-time
     * @param realTimeGains
     * @return PeqUiDataStru
     */
    private PeqUiDataStru genRealTimeUiData(float[] realTimeGains) {

        // Builds five bands at fixed centre frequencies. Each band gets half its centre as the
        // second value (1000 gives 500), the given gain and a last byte of 1. Only entries 0 to 4
        // are read, so a shorter array throws ArrayIndexOutOfBoundsException and extra gains are
        // ignored.
        PeqBandInfo[] realTimeBandInfo = new PeqBandInfo[5];

        float [] BandCenterFreq = new float[] {100.0f, 315.0f, 1000.0f, 3150.0f, 10000.0f};

        for(int i=0; i < 5; i++) {
            // For band 2 this is PeqBandInfo(1000.0f, 500.0f, realTimeGains[2], 1).
            realTimeBandInfo[i] = new PeqBandInfo(BandCenterFreq[i], BandCenterFreq[i]/2, realTimeGains[i], (byte) 1);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "gain[" + i + "]" + realTimeGains[i]);
        }

        PeqUiDataStru uidata = new PeqUiDataStru(realTimeBandInfo);
        return uidata;
    }

    /**
     * Get A2DP Codec Mode from Current A2DP Codec, which get from device via bluetooth.
     * @param encodeCodecType
     * @return
     */
    private DeviceMmiConstants parseByteToA2DPOptionCodec(byte encodeCodecType){
        // The AAC bit together with the A2DP_OPTION_CODEC_LDAC bit gives the LDAC priority mode,
        // and the AAC bit alone gives the sound-quality mode. Without the AAC bit, the result is
        // connection priority whatever else is set.
        if((DeviceMmiConstants.A2DP_OPTION_CODEC_AAC.getInt() & encodeCodecType)!=0){
            if((DeviceMmiConstants.A2DP_OPTION_CODEC_LDAC.getInt() & encodeCodecType)!=0){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel [Method] purseByteToA2DPOptionCodec: return A2DP_CODEC_MODE_LDAC_PRIORITY.");
                return DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY;
            }else{
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel [Method] purseByteToA2DPOptionCodec: return A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY.");
                return DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY;
            }
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel [Method] purseByteToA2DPOptionCodec: return A2DP_CODEC_MODE_CONNECTION_PRIORITY.");
            return DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY;
        }
    }

    /**
     * Show Firmware transmission status.
     * @param updateFwState
     * @param latestFwState
     */
    public void showFwNotification(int updateFwState,int latestFwState){

        boolean isEnable;
        boolean isSingle;
        boolean isLowBattery;
        boolean ovhLowBattery;
        // The threshold depends on the model and the firmware transfer type, and is read once for
        // both branches.
        int requiredBatteryThresholdApp = DeviceFotaConstants.getBatteryThresholdApp(modelId.getValue(), Constants.TransferType.FIRMWARE);

        // Only the do-transfer state posts anything. Latest only logs, and the two update states
        // do nothing. updateFwState appears only in a log message.
        switch(latestFwState){
            case Constants.CONST_FIRM_STATE_LATEST:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel showFwNotification firmwareState was :" + latestFwState + ", but oldFwState was not FIRM_STATE_UPDATING, was : " + updateFwState);
                break;
            case Constants.CONST_FIRM_STATE_DO_TRANSFER:
                if(Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
                    /// Without headphone battery information, the battery is not treated as low.
                    ovhLowBattery = (batteryLeft.getValue() != null && batteryLeft.getValue() != -1) ? batteryLeft.getValue() < requiredBatteryThresholdApp : false;
                    // isEnable only reaches the log. The notification gets the low-battery flag
                    // and false for single.
                    isEnable = isTransferOrUpdate();
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel showFwNotification firmwareState was :" + latestFwState + ", isEnable was :" + isEnable);
                    notificationManager.dispNotificationDownloadedNewFW(bdAddress, ovhLowBattery, false);
                }else {
                    //Battery Level is Default value, that means the battery life of earbud is not initialized.(battery life : 0 means need to charge)
                    boolean leftBatteryUnknown = batteryLeft.getValue() == null || batteryLeft.getValue() == -1;
                    boolean rightBatteryUnknown = batteryRight.getValue() == null || batteryRight.getValue() == -1;
                    boolean leftBatteryLow = !leftBatteryUnknown && batteryLeft.getValue() < requiredBatteryThresholdApp;
                    boolean rightBatteryLow = !rightBatteryUnknown && batteryRight.getValue() < requiredBatteryThresholdApp;
                    // With left 40, right -1 and a threshold of 30, the right side is unknown, so
                    // isSingle is true and isLowBattery is false. With 20 and 50, isSingle is
                    // false and isLowBattery is true.
                    isSingle = leftBatteryUnknown || rightBatteryUnknown;
                    isLowBattery = leftBatteryLow || rightBatteryLow;
                    isEnable = isTransferOrUpdate();
                    // Both branches post the same notification with the same flags; they differ
                    // only in how the call is logged.
                    if(!isSingle && !isLowBattery){
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel showFwNotification firmwareState was :" + latestFwState + ", isEnable was :" + isEnable);
                        notificationManager.dispNotificationDownloadedNewFW(bdAddress, isLowBattery, isSingle);
                    }else{
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel showFwNotification firmwareState was :" + latestFwState + ", isEnable was :" + isEnable + ", isSingle was :" + isSingle + ", isLowBattery was :" + isLowBattery);
                        notificationManager.dispNotificationDownloadedNewFW(bdAddress, isLowBattery, isSingle);
                    }
                }
                break;
            case Constants.CONST_FIRM_STATE_DO_UPDATE:
            case Constants.CONST_FIRM_STATE_UPDATING:
                break;
            default:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel showFwNotification firmwareState was :" + latestFwState + ", this firmwareState has no notification.");
        }
    }

    @Override
    public void reloadFwNotification(boolean showWhenNotChanged) {
        // Compares the stored state with the current LiveData, and uses latest when the LiveData
        // is still empty. showWhenNotChanged forces the notification even when the two match.
        int oldFwState = dataStore.getFirmwareState(bdAddress);
        int newFwState = Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId();
        if(fwState.getValue() != null){
            newFwState = fwState.getValue();
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel reloadFwNotification: oldFwSate was " + oldFwState);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel reloadFwNotification: newFwState was " + newFwState);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel reloadFwNotification: showWhenNotChanged was " + showWhenNotChanged);
        if(oldFwState != newFwState  || showWhenNotChanged) {
            showFwNotification(oldFwState,newFwState);
        }
    }

    @Override
    public void reloadFwNotification() {
        // The form without arguments always shows the notification.
        reloadFwNotification(true);
    }

    /**
     *  Check : Updating & Transferring Firmware To EARBUD by SmartPhone - is Possible or not.
     * @return true : available (when updating firmware - battery life of both earbuds have been met the " battery Threshold "    false: not available
     */
    private boolean isTransferOrUpdate(){
        // OVH needs only the left level at or above the threshold. Other types need both levels
        // and a present partner. A null level returns false.
        int requiredBatteryThresholdApp = DeviceFotaConstants.getBatteryThresholdApp(modelId.getValue(), Constants.TransferType.FIRMWARE);
        if(Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
            if (batteryLeft.getValue() == null) return false;
            return batteryLeft.getValue() >= requiredBatteryThresholdApp;
        }else{
            if (batteryLeft.getValue() == null ) return false;
            if (batteryRight.getValue() == null ) return false;
            return batteryLeft.getValue()  >= requiredBatteryThresholdApp && batteryRight.getValue() >= requiredBatteryThresholdApp && isPartnerExist();
        }
    }


    @Override
    public boolean isLedFlashSettingAvailable(){
        return (iLedFlashSettingAvailable == DeviceMmiConstants.LED_FLASH_SETTING_AVAILABLE.getInt());
    }

    @Override
    public void setLedFlashSettingAvailable(byte mmiByteStable){
        // Index 5 of the MSB-first array is bit 2 (mask 0x04) of byte 3.
        iLedFlashSettingAvailable = getByteToBitIntArray(mmiByteStable)[5];
    }

    @Override
    public MutableLiveData<Integer> getLedFlashSetting(){
        return ledFlashSetting;
    }

    @Override
    public boolean isLedFlashSetting(){
        // False while the value is missing; true only for LED_FLASH_ON.
        return (ledFlashSetting != null) && (ledFlashSetting.getValue() != null) && (ledFlashSetting.getValue() == DeviceMmiConstants.LED_FLASH_ON.getInt());
    }

    @Override
    public void getLedFlashSettingLib(){
        mMmiMgr.getLedFlash();
    }

    @Override
    public void setLedFlashSettingLib(DeviceMmiConstants flash){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel setLedFlashSettingLib: deviceMmiConstants : " + flash.getInt() + ".");
        byte bFlash;
        // Any other constant returns without sending. After a write, OnSetLedFlash reads the
        // setting back.
        if(flash != DeviceMmiConstants.LED_FLASH_OFF && flash != DeviceMmiConstants.LED_FLASH_ON){
            return;
        }else{
            bFlash = getIntToByte(flash.getInt());
        }
        mMmiMgr.setLedFlash(bFlash);
    }

    @Override
    public boolean isOutsideToggleSettingAvailable() {
        boolean isAvailable = false;
        if (iOutsideToggleSettingAvaillable == DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_AVAILABLE.getInt()) {
            isAvailable = true;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel isOutsideToggleSettingAvailable: returned " + isAvailable + ".");
        return isAvailable;
    }

    private void setOutsideToggleSettingAvailable(byte aSrcByte) {
        // Index 4 is bit 3 (mask 0x08) of byte 3.
        this.iOutsideToggleSettingAvaillable = getByteToBitIntArray(aSrcByte)[4];
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel setOutsideToggleSettingAvailable: set value was " + iOutsideToggleSettingAvaillable + ".");
    }

    @Override
    public MutableLiveData<Integer> getOutsideToggleSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel getOutsideToggleSetting: returned " + outsideToggleSetting.getValue() + ".");
        return outsideToggleSetting;
    }

    @Override
    public boolean[] getOutsideToggleSettingBooleanArray() {
        // The order is off, noise cancelling, ambient, the same order setOutsideToggleSettingLib
        // expects.
        boolean[] aSettings = {false, false, false};

        aSettings[0] = isOutsideToggleSettingOffAvailable();
        aSettings[1] = isOutsideToggleNoiseCancelingAvailable();
        aSettings[2] = isOutsideToggleAmbientAvailable();

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel getOutsideToggleSettingBooleanArray: returned " + Arrays.toString(aSettings) + ".");

        return aSettings;
    }

    private boolean isOutsideToggleSettingOffAvailable() {
        boolean isAvailable = false;
        if (outsideToggleSetting == null || outsideToggleSetting.getValue() == null) {
            return isAvailable;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel isOutsideToggleSettingOffAvailable: outsideToggleSetting.getValue was " + outsideToggleSetting.getValue() + ".");
        // The value and the mask are both cut to a byte and ANDed. The option counts only when
        // every bit of the mask is present; for a value of 0x07 and a mask of 0x02, the AND is
        // 0x02, so it is available.
        byte logicalAndResult = getLogicalAndFromTwoInt(outsideToggleSetting.getValue(), DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_OFF_AVAILABLE.getInt());
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel isOutsideToggleSettingOffAvailable: logicalAnd result was " + logicalAndResult + ".");
        if (logicalAndResult == DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_OFF_AVAILABLE.getInt()) {
            isAvailable = true;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel getOutsideToggleSetting: returned " + isAvailable + ".");
        return isAvailable;
    }

    private boolean isOutsideToggleNoiseCancelingAvailable() {
        boolean isAvailable = false;
        if (outsideToggleSetting == null || outsideToggleSetting.getValue() == null) {
            return isAvailable;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel isOutsideToggleNoiseCancelingAvailable: outsideToggleSetting.getValue was " + outsideToggleSetting.getValue() + ".");
        byte logicalAndResult = getLogicalAndFromTwoInt(outsideToggleSetting.getValue(), DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_NOISE_CANCELING_AVAILABLE.getInt());
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel isOutsideToggleNoiseCancelingAvailable: logicalAnd result was " + logicalAndResult + ".");
        if (logicalAndResult == DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_NOISE_CANCELING_AVAILABLE.getInt()) {
            isAvailable = true;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel isOutsideToggleNoiseCancelingAvailable: returned " + isAvailable + ".");
        return isAvailable;
    }

    private boolean isOutsideToggleAmbientAvailable() {
        boolean isAvailable = false;
        if (outsideToggleSetting == null || outsideToggleSetting.getValue() == null) {
            return isAvailable;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel isOutsideToggleAmbientAvailable: outsideToggleSetting.getValue was " + outsideToggleSetting.getValue() + ".");
        byte logicalAndResult = getLogicalAndFromTwoInt(outsideToggleSetting.getValue(), DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_AMBIENT_AVAILABLE.getInt());
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel isOutsideToggleAmbientAvailable: logicalAnd result was " + logicalAndResult + ".");
        if (logicalAndResult == DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_AMBIENT_AVAILABLE.getInt()) {
            isAvailable = true;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel isOutsideToggleAmbientAvailable: returned " + isAvailable + ".");
        return isAvailable;
    }

    @Override
    public void getOutsideToggleSettingLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel getOutsideToggleSettingLib:");
        mMmiMgr.getOutsideToggle();
    }

    @Override
    public boolean setOutsideToggleSettingLib(boolean[] aSettings) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel setOutsideToggleSettingLib: argument was " + Arrays.toString(aSettings) + ".");

        // Exactly three flags are required, and at least two of them must be true.
        if (aSettings.length != 3) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "DeviceMmiLorvevel setOutsideToggleSettingLib: argument array length was not 3.");
            return false;
        }

        int iSrcValue = 0;
        for (boolean aBool : aSettings) {
            if (aBool) iSrcValue++;
        }
        // For example, {true, false, false} counts one and is rejected with false and nothing
        // sent.
        if (iSrcValue < 2) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "DeviceMmiLorvevel setOutsideToggleSettingLib: argument array had \"true\" under 2.");
            return false;
        }

        // The masks are combined with ^=, which gives their union when they share no bits. For
        // {true, false, true} the byte is the off mask XOR the ambient mask.
        byte lSrcByte = 0;
        if (aSettings[0]) {
            lSrcByte = (byte) DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_OFF_AVAILABLE.getInt();
        }
        if (aSettings[1]) {
            lSrcByte ^= DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_NOISE_CANCELING_AVAILABLE.getInt();
        }
        if (aSettings[2]) {
            lSrcByte ^= DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_AMBIENT_AVAILABLE.getInt();
        }
        // The answer, OnSetOutsideToggle, reads the toggle setting back.
        mMmiMgr.setOutsideToggle(lSrcByte);
        return true;
    }

    @Override
    public boolean isKeyEnableSettingAvailable() {
        if (isKeyEnableSettingAvailable == DeviceMmiConstants.KEY_ENABLE_SETTING_AVAILABLE.getInt()) {
            return true;
        }
        return false;
    }

    @Override
    public void setKeyEnableSettingAvailable(byte aSrcByte) {
        // Index 3 is bit 4 (mask 0x10) of byte 3.
        isKeyEnableSettingAvailable = getByteToBitIntArray(aSrcByte)[3];
    }

    @Override
    public MutableLiveData<Integer> getKeyEnableSetting() {
        return keyEnableSetting;
    }

    @Override
    public boolean isKeyEnableSetting() {
        // False while the value is missing; true only for KEY_ENABLE_ON, so the starting -1 reads
        // as off.
        if (keyEnableSetting == null || keyEnableSetting.getValue() == null) {
            return false;
        }
        if (keyEnableSetting.getValue() == DeviceMmiConstants.KEY_ENABLE_ON.getInt()) {
            return true;
        }
        return false;
    }

    public void setKeyCustomizeSettingAvailable(byte aSrcByte) {
        // Index 2 is bit 5 (mask 0x20) of byte 3. This method is public but is not an interface
        // override.
        isKeyCustomizeSettingAvailable = getByteToBitIntArray(aSrcByte)[2];
    }

    @Override
    public boolean isKeyCustomizeSettingAvailable() {
        if (isKeyCustomizeSettingAvailable == DeviceMmiConstants.KEY_CUSTOMIZE_SETTING_AVAILABLE.getInt()) {
            return true;
        }
        return false;
    }

    @Override
    public void getKeyEnableSettingLib() {
        mMmiMgr.getKeyEnable();
    }

    @Override
    public void setKeyEnableSettingLib(DeviceMmiConstants aSrcValue) {
        // Other values, null included, are ignored without a log. After a write, OnSetKeyEnable
        // reads the setting back.
        if (aSrcValue == DeviceMmiConstants.KEY_ENABLE_OFF || aSrcValue == DeviceMmiConstants.KEY_ENABLE_ON) {
            byte lSrcValue = getIntToByte(aSrcValue.getInt());
            mMmiMgr.setKeyEnable(lSrcValue);
        }
    }

    @Override
    public MutableLiveData<Boolean> isGetKeyMapError() {
        return isGetKeyMapError;
    }

    @Override
    public MutableLiveData<Boolean> getIsSetKeyMapLeft() {
        return isSetKeyMapLeft;
    }

    @Override
    public boolean isSetKeyMapLeft() {
        // False while unset; true once a keymap for the left side has been posted.
        boolean isLeftOk = false;
        if (isSetKeyMapLeft != null && isSetKeyMapLeft.getValue() != null) {
            isLeftOk = isSetKeyMapLeft.getValue();
        }
        return isLeftOk;
    }

    @Override
    public MutableLiveData<Boolean> getIsSetKeyMapRight() {
        return isSetKeyMapRight;
    }

    @Override
    public boolean isSetKeyMapRight() {
        boolean isRightOk = false;
        if (isSetKeyMapRight != null && isSetKeyMapRight.getValue() != null) {
            isRightOk = isSetKeyMapRight.getValue();
        }
        return isRightOk;
    }

    @Override
    public MutableLiveData<Keymap> getMusicFeaturesLeft() {
        return musicFeaturesLeft;
    }

    @Override
    public MutableLiveData<Keymap> getMusicFeaturesRight() {
        return musicFeaturesRight;
    }

    @Override
    public MutableLiveData<Keymap> getIncomingCallLeft() {
        return incomingCallLeft;
    }

    @Override
    public MutableLiveData<Keymap> getIncomingCallRight() {
        return incomingCallRight;
    }

    @Override
    public MutableLiveData<Keymap> getTalkingLeft() {
        return talkingLeft;
    }

    @Override
    public MutableLiveData<Keymap> getTalkingRight() {
        return talkingRight;
    }

    /**
     * leftOrRight is narrowed to a byte, so only values that fit in 8 bits keep their
     * meaning.
     */
    public void getKeymap(int leftOrRight) {
        byte lSrcValue = getIntToByte(leftOrRight);
        mMmiMgr.getKeymap(lSrcValue);
    }

    @Override
    public void setKeymap(int leftOrRight, Keymap musicFeatures, Keymap incomingCall, Keymap talking) {
        // The side and the keymaps are not checked. A successful response in OnSetKeymap re-reads
        // the key.
        byte lSrcValue = getIntToByte(leftOrRight);
        mMmiMgr.setKeymap(lSrcValue, musicFeatures, incomingCall, talking);
    }

    @Override
    public void initKeymap(int leftOrRight) {
        // A successful response in OnInitKeymap re-reads the key, so the LiveData shows the reset
        // keymap.
        byte lSrcValue = getIntToByte(leftOrRight);
        mMmiMgr.initKeymap(lSrcValue);
    }

    @Override
    public boolean isKeyCustomizeSettingTalkingOutsideCtrlAvailable() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel isKeyCustomizeSettingTalkingOutsideCtrlAvailable:");
        boolean isAvailable = false;
        if (isKeyCustomizeSettingTalkingOutsideCtrlAvailable == DeviceMmiConstants.KEY_CUSTOMIZE_SETTING_TALKING_OUTSIDE_CONTROL_AVAILABLE.getInt()) {
            isAvailable = true;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel isKeyCustomizeSettingTalkingOutsideCtrlAvailable: returned " + isAvailable);
        return isAvailable;
    }

    private int[] getByteToBitIntArray(byte aSrcByte) {
        // Pads the 0..255 value to eight binary digits, most significant first, so index i holds
        // bit 7 - i. For 0x2C the string is 00101100 and the array is [0,0,1,0,1,1,0,0]. The array
        // always has eight entries.
        String bitString = String.format("%8s", Integer.toBinaryString(getByteToInt(aSrcByte))).replace(" ", "0");

        int[] bitNum = new int[bitString.length()];

        for (int i = 0; i < bitString.length(); i++) {
            bitNum[i] = Integer.parseInt(bitString.substring(i, i + 1));
        }

        return bitNum;
    }

    private byte getLogicalAndFromTwoInt(int aSrcValue1, int aSrcValue2) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel getIntToLogicalAnd: argument val1 was " + aSrcValue1 + " val2 was " + aSrcValue2 + ".");

        byte val1ToByte = getIntToByte(aSrcValue1);
        byte val2ToByte = getIntToByte(aSrcValue2);
        // For 0x0E and 0x04 the result is 0x04. Inputs above 255 lose their upper bits first, so
        // 0x104 acts as 0x04.
        byte logicalAndResult = (byte)(val1ToByte & val2ToByte);

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel getIntToLogicalAnd: result was " + logicalAndResult + ".");
        return logicalAndResult;
    }

    @Override
    public void cancelDualFota() {
        // Cancels before reporting the failure, in the same order as the partner-loss path in
        // notifyPartnerIsExisting. It needs the FOTA object.
        deviceFotaLorvevel.cancelFota();
        deviceFotaLorvevel.failureFota("agent or partner was lost timeout");
    }

    @Override
    public MutableLiveData<WearingDetection> getWearingDetection() {
        // Logs fields of the cached value, so the posted WearingDetection must have arrived.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel getWearingDetection: wearing detection returned " + wearingDetection.getValue().getWearingDetection() + ".");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel getWearingDetection: music mode when not wearing returned " + wearingDetection.getValue().getMusicMode() + ".");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel getWearingDetection: touch sensor when not wearing returned " + wearingDetection.getValue().getTouchSensor() + ".");
        return wearingDetection;
    }

    @Override
    public Integer setWearingDetection(DeviceMmiConstants wearingDetection, DeviceMmiConstants musicMode, DeviceMmiConstants touchSensor) {
        if (wearingDetection != DeviceMmiConstants.WEARING_DETECTION_ON && wearingDetection != DeviceMmiConstants.WEARING_DETECTION_OFF) {
            return -1;
        }
        if (musicMode != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP && musicMode != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY) {
            return -1;
        }
        if (touchSensor != DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED && touchSensor != DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED) {
            return -1;
        }

        // Each value is sent as its low byte. OnSetWearingDetection reads the setting back.
        byte aSrcValue1 = (byte)(wearingDetection.getInt() & 0xFF);
        byte aSrcValue2 = (byte)(musicMode.getInt() & 0xFF);
        byte aSrcValue3 = (byte)(touchSensor.getInt() & 0xFF);

        mMmiMgr.setWearingDetectionSetting(aSrcValue1, aSrcValue2, aSrcValue3);

        return 0;
    }

    @Override
    public boolean isPrefAmbientMode() {
        return isPrefAmbientMode;
    }

    @Override
    public boolean isPrefHeadphoneWearDetection() {
        return isPrefHeadphoneWearDetection;
    }

    @Override
    public Constants.UnitVersion getUnitVersion() {
        return unitVersion;
    }

    @Override
    public void setUnitVersion(Constants.UnitVersion aSrcVersion) {
        unitVersion = aSrcVersion;
    }

    @Override
    public Constants.HeadPhoneType getHeadPhoneType() {
        return headPhoneType;
    }

    @Override
    public void setHeadPhoneType(Constants.HeadPhoneType aSrcType) {
        headPhoneType = aSrcType;
    }

    @Override
    public Constants.TransferType getTransferType() {
        return transferType;
    }
    @Override
    public void setTransferType(Constants.TransferType aSrcType) {
        // fotaDoTransfer, fotaDoUpdate, OnConnected and the firmware listener read this value to
        // choose between fwState and voiceState. Set it before starting a transfer.
        transferType = aSrcType;
    }

    @Override
    public void setTransferId(DeviceMmiConstants aTransferId) {
        // Kept until the next fotaDoTransfer passes it to sendFotaFirm.
        transferId = aTransferId;
    }

    @Override
    public MutableLiveData<Integer> getVoiceState() {
        return voiceState;
    }

    @Override
    public void setVoiceState(Integer aVoiceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel setVoiceState");
        // Invalid ids are only logged. Unlike setFwState, nothing is stored in DataStore and no
        // notification is shown.
        if (Constants.getState(aVoiceState) != null) {
            voiceState.postValue(aVoiceState);
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel setVoiceState: failed to get FirmwareStateEnum, state was " + aVoiceState);
        }

    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getVoiceTriggerEnableSetting() {
        return voiceTriggerEnableSetting;
    }

    @Override
    public void setVoiceTriggerEnableSetting(DeviceMmiConstants voiceTrigger, DeviceMmiConstants reset) {
        // Both values go out without a range check, narrowed to their low byte by the cast.
        mMmiMgr.setVTriggerLang((byte)voiceTrigger.getInt(), (byte)reset.getInt());
    }

    @Override
    public MutableLiveData<VoiceTrigger> getVoiceTrigger() {
        return voiceTrigger;
    }

    @Override
    public boolean getHasVoiceTrigger() {
        return hasVoiceTrigger;
    }

    @Override
    public MutableLiveData<Integer> getMultiPointSetting() {
        return multiPointSetting;
    }

    @Override
    public MutableLiveData<Integer> getNoiseReduction() {
        return noiseReduction;
    }

    /**
     * ファームウェアアップデートの告知文言を取得する.
     * @return promoteStr 告知文言
     */
    @Override
    public String getPromoteString() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel getPromoteString: called.");
        // "" only when deviceFotaLorvevel is absent. Otherwise its value is returned as is, with no
        // empty-string substitute.
        String promoteStr ="";
        if(deviceFotaLorvevel != null){
            promoteStr = deviceFotaLorvevel.getPromoteStr();
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,"DeviceMmiLorvevel getPromoteString: called, but deviceFotaLorvevel was null.");
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel getPromoteString: returned promoteStr was " + promoteStr);
        return promoteStr;
    }

    @Override
    public void setPromoteString(String promoteStr) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel setPromoteString: called, argument was " + promoteStr);
        if(deviceFotaLorvevel != null){
            deviceFotaLorvevel.setPromoteStr(promoteStr);
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,"DeviceMmiLorvevel setPromoteString: called, but deviceFotaLorvevel was null.");
        }
    }

    /**
     * ファームウェアアップデートの告知文言のバージョン番号を取得する.
     * @return latestVersionFromPromoteXml 告知文言のバージョン番号
     */
    @Override
    public int getLatestVersionFromPromoteXml() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel getLatestVersionFromPromoteXml: called.");
        // 0 stands for "no version" when deviceFotaLorvevel is absent.
        int latestVersionFromPromoteXml = 0;
        if(deviceFotaLorvevel != null){
            latestVersionFromPromoteXml = deviceFotaLorvevel.getLatestVersionFromPromoteXml();
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel getLatestVersionFromPromoteXml: called, but deviceFOtaLorvevel was null.");
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel getLatestVersionFromPromoteXml: returned was " + latestVersionFromPromoteXml);
        return latestVersionFromPromoteXml;
    }

    /**
     * ファームウェアアップデートの告知文言のバージョン番号を保持する.
     * @param latestVersionFromPromoteXml 告知文言のバージョン番号
     */
    @Override
    public void setLatestVersionFromPromoteXml(Integer latestVersionFromPromoteXml) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel setLatestVersionFromPromoteXml: called.");
        if(deviceFotaLorvevel != null){
            deviceFotaLorvevel.setLatestVersionFromPromoteXml(latestVersionFromPromoteXml);
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel setLatestVersionFromPromoteXml: called, but deviceFOtaLorvevel was null.");
        }
    }

    /**
     * ANC調整が可能かどうかを確認する.
     */
    @Override
    public boolean isAncCustomize() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel isAncCustomize: returned false.");
        return false;
    }

    /**
     * ノイズキャンセルの調整を取得する.
     * @return 現在値のLiveData
     */
    @Override
    public MutableLiveData<Integer> getNoiseCancelingAdjust() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DeviceMmiLorvevel setNoiseCancelingAdjustToLib: this method was called by DeviceMmiAireoha, so returned null.");
        return null;
    }

    /**
     * ノイズキャンセルの調整をRepositoryLibに取得要求する.
     */
    @Override
    public void getNoiseCancelingAdjustToLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DeviceMmiLorvevel getNoiseCancelingAdjustToLib: this method was called by DeviceMmiAireoha, so no action.");
    }

    /**
     * ノイズキャンセルの調整をRepositoryLibに設定要求する.
     * @param noiseCancelingAdjust ノイズキャンセルの調整値
     * @param adjustMode  調整モード
     */
    @Override
    public void setNoiseCancelingAdjustToLib(DeviceMmiConstants noiseCancelingAdjust, DeviceMmiConstants adjustMode) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DeviceMmiLorvevel getNoiseReductionAdjust: this method was called by DeviceMmiAireoha, so no action.");
    }

    /**
     * 動画音声の遅延部の設定が可能かどうかを確認する.
     */
    @Override
    public boolean isMusicVideoBufferSettingAvailable() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel isMusicVideoBufferSettingAvailable: returned false.");
        return false;
    }

    /**
     * 動画音声の遅延部の設定状況を取得する.
     * @return 現在値のLiveData
     */
    @Override
    public MutableLiveData<Integer> getMusicVideoBufferSetting() {
        return musicVideoBufferSetting;
    }

    /**
     * ソロモード再生中のLDAC設定が可能かどうかを確認する.
     */
    @Override
    public boolean isCoexistLDACandMultiAvailable() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel isCoexistLDACandMultiAvailable: returned false.");
        return false;
    }

    /**
     * 充電ケース側電池残量を取得する.
     * @return モデルのLiveData
     */
    @Override
    public MutableLiveData<Integer> getCradleBattery() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method] getCradleBattery(): Since it is a command from Unit 3, it does not pass originally.");
        return null;
    }

    /**
     * 充電ケースの正常性確認をRepositoryLibに要求する.
     */
    @Override
    public void requestInitializeToLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DeviceMmiLorvevel requestInitializeToLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    /**
     * 正常性確認結果を取得するリスナーを設定する.
     */
    @Override
    public void setHeadphoneInitializeListener(DeviceMmi.HeadphoneInitializeListener headphoneInitializeListener) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DeviceMmiLorvevel setHeadphoneInitializeListener: this method was called by DeviceMmiAireoha3, so no action.");
    }

    /**
     * 電源OFF要求の結果を取得する.
     */
    @Override
    public MutableLiveData<Boolean> getIsResponseTurnOffSuccess() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method] getIsResponseTurnOffSuccess(): Since it is a command from Unit 3, it does not pass originally.");
        return null;
    }

    /**
     * 充電ケース電源OFFを依頼する.
     */
    @Override
    public void requestToTurnOffTheHeadphone() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method] requestToTurnOffTheHeadphone(): Since it is a command from Unit 3, it does not pass originally.");
    }

    /**
     * 装着検知設定をRepositoryLibに設定する.
     * @param wearingDetection     インイヤー装着検知設定
     * @param musicMode    WEARING_DETECTION_FOR_MUSIC_MODE_STOP or WEARING_DETECTION_FOR_MUSIC_MODE_PLAY
     * @param touchSensor   WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED or WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED
     * @param musicReplay  WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_OFF or WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_ON
     */
    @Override
    public void setWearingDetection3Lib(DeviceMmiConstants wearingDetection, DeviceMmiConstants musicMode, DeviceMmiConstants touchSensor, DeviceMmiConstants musicReplay) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel setWearingDetection3Lib: this method was called by DeviceMmiAireoha, so no action.");
    }

    /**
     * 音声アシスタント設定をRepositoryLibに要求する.
     */
    @Override
    public void getVPSettingLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel getVPSettingLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    /**
     * 音声アシスタント音量をRepositoryLibに設定要求する.
     * @param value 音声アシスタント音量
     */
    @Override
    public void setVPVolumeLib(int value) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel setVPVolumeLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    /**
     * 音声アシスタント対象をRepositoryLibに設定要求する.
     * @param AssistantType  音声アシスタント対象
     */
    @Override
    public void setVPOutsideCtrlLib(DeviceMmiConstants AssistantType) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel setVPOutsideCtrlLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    /**
     * 接続時の音声アシスタント設定の設定要求をRepositoryLibに要求する.
     * @param bdaddress  BDアドレス
     * @param value  接続時の音声アシスタント設定
     */
    @Override
    public void setVPConnectedLib(String bdaddress, DeviceMmiConstants value) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel setVPConnectedLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    /**
     * 音声アシスタントの起動要求をRepositoryLibに要求する.
     */
    @Override
    public void requestVPPlayLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel requestVPPlayLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    /**
     * 音声アシスタント設定値の適用をRepositoryLibに要求する.
     */
    @Override
    public void fixVPSettingsLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel fixVPSettingsLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    /**
     * 音声アシスタント音量を取得する.
     * @return 音声アシスタント音量のLiveData
     */
    @Override
    public MutableLiveData<Integer> getVPVolume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel getVPVolume: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    /**
     * 音声アシスタント対象を取得する.
     * @return 音声アシスタントタイプのLiveData
     */
    @Override
    public MutableLiveData<DeviceMmiConstants> getVPOutsideCtrl() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel getVPOutsideCtrl: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    /**
     * 接続時の音声アシスタント設定を取得する.
     * @return 接続時の音声アシスタントリストのLiveData
     */
    @Override
    public MutableLiveData<ArrayList<VPConnectedSetting>> getVPConnectedSettings() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel getVPConnectedSettings: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    /**
     * 接続されている機器の一覧取得を要求する.
     */
    @Override
    public void getConnectedDevicesLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel getConnectedDevicesLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    /**
     * 接続されている機器の一覧を取得する.
     * @return 接続されている機器の一覧(BDアドレス)のLiveData
     */
    @Override
    public MutableLiveData<List<String>> getConnectedDevices() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel getConnectedDevices: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    /**
     * デモモード設定をRepositoryLibに要求する.
     */
    @Override
    public void getDemoModeLib(int leftOrRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel getDemoModeLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    /**
     * デモモード設定を取得する.
     * @return デモモード設定のLiveData
     */
    @Override
    public MutableLiveData<DeviceMmiConstants> getDemoMode(DeviceMmiConstants leftOrRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel getDemoMode: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    /**
     * デモモード設定の設定要求をRepositoryLibに要求する.
     */
    @Override
    public void setDemoModeLib(DeviceMmiConstants leftOrRight, DeviceMmiConstants demoMode) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel setDemoModeLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    /**
     * 使用時間を取得する.
     * @return 使用時間のLiveData
     */
    @Override
    public MutableLiveData<UsageTime> getUsageTime() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel getUsageTime: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    @Override
    public void setVpHttpRequestListener(DeviceManager.HttpRequestExecListener httpRequestExecListener) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel setVpHttpRequestListener: this method was called by DeviceMmiAireoha2 or 3, so no action.");
    }

    @Override
    public MutableLiveData<Boolean> getIsGetFwUpdatePromote() {
        return isGetFwUpdatePromote;
    }

    @Override
    public void startGetFwUpdatePromote() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel startGetFwUpdatePromote:");

        // Three cases: a stored promotion string means there is nothing to fetch, a live manager
        // means a fetch is already under way, and otherwise a new fetch starts.
        if(deviceFotaLorvevel != null
        && deviceFotaLorvevel.getPromoteStr() != null){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel startGetFwUpdatePromote: promoteStr was not null, do not start getFwUpdatePromote.");
        }else if(fwUpdatePromoteManager != null){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel startGetFwUpdatePromote: already start getFwUpdatePromote.");
        }else{
            fwUpdatePromoteManager = new FwUpdatePromoteManager();
            fwUpdatePromoteManager.setPromoteManagerListener(new FwUpdatePromoteManager.PromoteManagerListener() {
                @Override
                public void OnGetUpdatePromote(boolean isPromote) {
                    // The answer is posted first. Then the manager drops its listener, releases
                    // its resources and the field is cleared, so a later call can start a new
                    // fetch.
                    isGetFwUpdatePromote.postValue(isPromote);
                    fwUpdatePromoteManager.setPromoteManagerListener(null);
                    fwUpdatePromoteManager.releaseAllResource();
                    fwUpdatePromoteManager = null;
                }
            });
            // アップデート中の機器であれば、アップデート後として告知を取得する
            if(bdAddress.equals(dataStore.getCurrentUpdateDevice())) {
                // The device that DataStore records as being updated asks for the after-update
                // promotion.
                fwUpdatePromoteManager.setIsAfterFirmwareUpdate(true);
            }
            fwUpdatePromoteManager.startGetFwUpdatePromote();
        }
    }

    @Override
    public void clearFwUpdatePromote() {
        // Resets the answer to null and clears the stored promotion, so the next
        // startGetFwUpdatePromote fetches again. It needs the FOTA object.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DeviceMmiLorvevel clearFwUpdatePromote:");
        isGetFwUpdatePromote.postValue(null);
        deviceFotaLorvevel.setPromoteStr(null);
        deviceFotaLorvevel.setLatestVersionFromPromoteXml(null);
    }

    @Override
    public boolean hasWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel hasWearingTest: returned false.");
        return false;
    }

    @Override
    public void startWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DeviceMmiLorvevel startWearingTest: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void stopWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DeviceMmiLorvevel stopWearingTest: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void measureWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DeviceMmiLorvevel measureWearingTest: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void duringWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DeviceMmiLorvevel duringWearingTest: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void setStartWearingTestListener(StartWearingTestListener startWearingTestListener) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DeviceMmiLorvevel setStartWearingTestListener: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void setStopWearingTestListener(StopWearingTestListener stopWearingTestListener) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DeviceMmiLorvevel setStopWearingTestListener: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void setMeasureWearingTestListener(MeasureWearingTestListener measureWearingTestListener) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DeviceMmiLorvevel setMeasureWearingTestListener: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void setDuringWearingTestListener(DuringWearingTestListener duringWearingTestListener) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DeviceMmiLorvevel setDuringWearingTestListener: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public boolean hasChargeError() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel hasChargeError: returned false.");
        return false;
    }

    @Override
    public MutableLiveData<ChargeError> getChargeError() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DeviceMmiLorvevel ChargeError: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    @Override
    public void requestToClearChargeError(DeviceMmiConstants leftOrRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel [Method] requestToClearChargeError(): Since it is a command from Unit 3, it does not pass originally.");
    }

    @Override
    public boolean hasAdditionalConnectedVP() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel hasAdditionalConnectedVP: returned false.");
        return false;
    }

    @Override
    public boolean hasMultiPointBehavior() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel hasMultiPointBehavior: returned false.");
        return false;
    }

    @Override
    public MutableLiveData<Integer> getSwitchWhilePlay() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DeviceMmiLorvevel getSwitchWhilePlay: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    @Override
    public MutableLiveData<Integer> getRingtoneWhileTalk() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DeviceMmiLorvevel getRingtoneWhileTalk: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    @Override
    public void setSwitchWhilePlaySettingLib(DeviceMmiConstants enableFlag) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DeviceMmiLorvevel setSwitchWhilePlaySettingLib: this method was called by DeviceMmiAireoha3, so returned null.");
    }

    @Override
    public void setRingtoneWhileTalkSettingLib(DeviceMmiConstants enableFlag) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DeviceMmiLorvevel setRingtoneWhileTalkSettingLib: this method was called by DeviceMmiAireoha3, so returned null.");
    }

    @Override
    public void setRealTimePeqResultListener(RealTimePeqResultListener realTimePeqResultListener) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeiceMmiLorvevel [Method] setRealTimePeqResultListener:");
        // Only one listener is kept: a new call replaces it, and null stops the result calls.
        this.realTimePeqResultListener = realTimePeqResultListener;
    }

    @Override
    public void setLeAudioConnected(Boolean isLeAudioConnected) {
        // The Boolean is stored as given. A null here makes getLeAudioConnected throw on unboxing.
        this.isLeAudioConnected = isLeAudioConnected;
    }

    @Override
    public boolean getLeAudioConnected() {
        return isLeAudioConnected;
    }

    /**
     * LE Audio未接続で、コーデックがUSB/アナログ/不明の場合にソロ接続とみなす.
     */
    @Override
    public boolean getSoloConnected() {
        if(!getLeAudioConnected()){
            // Unboxes the posted codec type, so initVariable's -1 or an OnCodecInfo value must
            // already have been delivered.
            int audioCodec = getAudioCodec().getValue();
            if(audioCodec == DeviceMmiConstants.CODEC_TYPE_USB_Audio.getInt() || audioCodec == DeviceMmiConstants.CODEC_TYPE_Analog_Audio.getInt() || audioCodec == DeviceMmiConstants.CODEC_TYPE_UNKNOWN_INVALID.getInt()){
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasLeAudio() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel hasLeAudio: returned false.");
        return false;
    }

    @Override
    public MutableLiveData<Integer> getLeAudioSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DeviceMmiLorvevel getLeAudioSetting: this method was called by DeviceMmiAireoha3, so returned null.");
        // Returns the LiveData that initVariable seeds with -1. setLeAudioSettingLib sends
        // nothing, so the value stays -1.
        return leAudioSetting;
    }

    @Override
    public void setLeAudioSettingLib(DeviceMmiConstants enableFlag) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DeviceMmiLorvevel setLeAudioSettingLib: this method was called by DeviceMmiAireoha3, so returned null.");
    }


    @Override
    public MutableLiveData<Boolean> isBroadcastStatus(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel isBroadcastStatus(): Since it is a command from Unit 3, it does not pass originally.");
        return null;
    }

    @Override
    public MutableLiveData<Boolean>  isAgentStatus(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 isAgentStatus(): Since it is a command from Unit 4, it does not pass originally.");
        return null;
    }

    @Override
    public MutableLiveData<Boolean> isLeftDeviceStatus(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 isLeftDeviceStatus(): Since it is a command from Unit 4, it does not pass originally.");
        return null;
    }

    @Override
    public MutableLiveData<Boolean> isChargingStatus(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel isBroadcastStatus(): Since it is a command from Unit 5, it does not pass originally.");
        return null;
    }

    /**
     * Seeds every device-info value with fixed test data. The listener is fed even when
     * mLorvevelLink is null and no managers were created, so the UI still gets a full set of values
     * without a connection.
     */
    @Override
    public void setTestMode(byte[] modelId) {
        // setConnection must have run first, because the handlers fed below use duManager,
        // daManager and the LiveData it creates. The given model ID runs through the real handler,
        // so its byte 3 sets the feature bits as on a device.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Call] setTestMode() ");

        if (mLorvevelLink != null) {
            mMmiMgr = new LorvevelMmiMgr(mLorvevelLink);
            mMmiMgr.registerMmiClientAppListener("DeviceMmiLorvevel", mMmiClientAppListener);
            mPeqMgr = new LorvevelPeqMgr(mLorvevelLink, mOnPeqStatusUiListener);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method]setTestMode() [call] OnConnected(): LorvevelLink was not null");
        }
        else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel [Method]setTestMode() [call] OnConnected(): LorvevelLink was null, so could not create LorvevelMmiMgr and LorvevelPeqMgr.");
        }

        // setDeviceInfo : Model ID
        mMmiClientAppListener.OnGetModelId(modelId);

        //setDeviceInfo : Battery Charger
        //【Dummy】Self : 100
        mMmiClientAppListener.OnBattery((byte)0x00 , (byte)0x64);
        //【Dummy】Other : 100
        mMmiClientAppListener.OnBattery((byte)0x01 , (byte)0x64);

        //setDeviceInfo : Outside Control
        OutsideCtrl outsideCtrl = new OutsideCtrl();
        // setValue stores synchronously, so OnGetOutsideCtrl finds a cached object even if
        // initVariable's posted one has not arrived yet. setValue must be called on the main
        // thread.
        outsideCtrl.setAll(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT, 0x32, 0x32);
        this.outsideCtrl.setValue(outsideCtrl);
        mMmiClientAppListener.OnGetOutsideCtrl((byte)0x02 , (byte)0x32, (byte)0x32);

        //setDeviceInfo : Auto Power Off
        AutoPowerOff autoPwrOff = new AutoPowerOff();
        byte mode    = (byte)DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON.getInt();
        byte minutes = (byte)DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES.getInt();
        autoPwrOff.setAll(DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON, DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES);
        // Set synchronously for the same reason, so OnGetAutoPowerOff has an object to edit.
        this.autoPwrOff.setValue(autoPwrOff);
        mMmiClientAppListener.OnGetAutoPowerOff(mode, minutes);

        // The option byte goes through parseByteToA2DPOptionCodec and marks connection mode in
        // both trackers.
        mMmiClientAppListener.OnGetA2DPOption((byte)0x11);

        // setValue makes the value readable at once; the postValue after it delivers the same
        // value again later.
        this.soundMode.setValue(DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE);
        //setDeviceInfo : Sound Setting
        this.soundMode.postValue(DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE);

        //setDeviceInfo : Key Map Info
        Keymap keymapLeft  = new Keymap();
        keymapLeft.setShortClick((byte)0x00);
        keymapLeft.setDoubleClick((byte)0x13);
        keymapLeft.setTripleClick((byte)0x14);
        keymapLeft.setLongPress((byte)0x25);

        Keymap keymapRight = new Keymap();
        keymapRight.setShortClick((byte)0x10);
        keymapRight.setDoubleClick((byte)0x12);
        keymapRight.setTripleClick((byte)0x11);
        keymapRight.setLongPress((byte)0x23);

        // The same keymap object is passed as the middle keymap for both sides.
        Keymap keymap = new Keymap();
        keymap.setShortClick((byte) 0x30);
        keymap.setLongPress((byte) 0x31);

        Keymap keymapDefaultLeft  = new Keymap();
        keymapDefaultLeft.setDoubleClick((byte)0x13);
        keymapDefaultLeft.setTripleClick((byte)0x14);
        keymapDefaultLeft.setLongPress((byte)0x40);

        Keymap keymapDefaultRight = new Keymap();
        keymapDefaultRight.setDoubleClick((byte)0x00);
        keymapDefaultRight.setTripleClick((byte)0x00);
        keymapDefaultRight.setLongPress((byte)0x40);

        // Goes through the handler, so the value is also marked for key enable in both trackers.
        mMmiClientAppListener.OnGetKeyEnable((byte)0x01);


        // The status byte must equal STATUS_SUCCESS for anything to be posted. The third byte
        // picks the side, and each call fills that side's three keymaps and its isSetKeyMap flag.
        mMmiClientAppListener.OnGetKeymap((byte) 0x00, (byte) 0x5D, (byte) 0x00, (byte) 0x00, keymapLeft,  keymap, keymapDefaultLeft);
        mMmiClientAppListener.OnGetKeymap((byte) 0x00, (byte) 0x5D, (byte) 0x01, (byte) 0x00, keymapRight, keymap, keymapDefaultRight);

        //setDeviceInfo : Fota
        createDeviceFota();


        //setDeviceInfo : Firmware Info
        setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
        // The state is marked latest first, then the fixed version string is posted.
        fwVersion.postValue("JMZ1ZC 1.027");

        mMmiClientAppListener.OnGetLang((byte) 0x01);

    }

    @Override
    public void setTestKeyEnable(byte value){
        // Feeds the value through OnGetKeyEnable, so unknown values are posted as KEY_ENABLE_ON.
        mMmiClientAppListener.OnGetKeyEnable(value);
    }

    //region : Unit3で使用
    @Override
    public boolean hasSafeMaxVolAvailable(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel " + "hasSafeMaxVolAvailable: this method was called by DeviceMmiAireoha3, so return false.");
        return false;
    }

    @Override
    public MutableLiveData<Integer> getSafeMaxVol(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel " + "getSafeMaxVol: this method was called by DeviceMmiAireoha3, so no action.");
        return null;
    }

    @Override
    public void setSafeMaxVolLib(int i) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel " + "setSafeMaxVolLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public boolean hasChangeMeshAvailable(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel " + "hasChangeMeshAvailable: this method was called by DeviceMmiAireoha3, so no action.");
        return  false;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getChangeMeshBoardLeft(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel " + "getChangeMeshBoardLeft: this method was called by DeviceMmiAireoha3, so no action.");
        return null;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getChangeMeshBoardRight(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel " + "getChangeMeshBoardRight: this method was called by DeviceMmiAireoha3, so no action.");
        return null;
    }

    @Override
    public void getChangeMeshBoardToLib(DeviceMmiConstants leftOrRight){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel " + "getChangeMeshBoardToLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public MutableLiveData<Integer> getMeshTypeLeft() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel " + "getMeshTypeLeft: this method was called by DeviceMmiAireoha3, so no action.");
        return null;
    }

    @Override
    public MutableLiveData<Integer> getMeshTypeRight() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel " + "getMeshTypeRight: this method was called by DeviceMmiAireoha3, so no action.");
        return null;
    }

    @Override
    public void getMeshTypeToLib(DeviceMmiConstants leftOrRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel " + "getMeshTypeToLib: this method was called by DeviceMmiAireoha3, so no action.");
    }
    //endregion

    //region : Unit4で使用

    @Override
    public MutableLiveData<String> getCradleFwVersion() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " getCradleFwVersion: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public MutableLiveData<SpatialAudio> getSpatialAudio() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " getSpatialAudio: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public void getSpatialAudioToLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " getSpatialAudioToLib: this method was called by DeviceMmiLorvevel4, so no action.");
    }

    @Override
    public void setSpatialAudioToLib(SpatialAudio value) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " setSpatialAudioToLib: this method was called by DeviceMmiLorvevel4, so no action.");
    }

    @Override
    public void setDolbyDeviceToLib(DeviceMmiConstants value) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " setDolbyDeviceToLib: this method was called by DeviceMmiLorvevel4, so no action.");
    }

    @Override
    public MutableLiveData<DolbyPlayCount> getDolbyPlayCount() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " getDolbyPlayCount: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public void getDolbyPlayCountToLib(DeviceMmiConstants leftOrRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " getDolbyPlayCountToLib: this method was called by DeviceMmiLorvevel4, so no action.");
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getAdaptiveAnc() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " getAdaptiveAnc: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public void getAdaptiveAncToLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " getAdaptiveAncToLib: this method was called by DeviceMmiLorvevel4, so no action.");
    }

    @Override
    public void setAdaptiveAncToLib(DeviceMmiConstants type) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " setAdaptiveAncToLib: this method was called by DeviceMmiLorvevel4, so no action.");
    }


    //endregion

    //region : Unit5で使用
    @Override
    public MutableLiveData<DeviceMmiConstants> getVpBatteryLow() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " getVpBatteryLow: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public void setVPBatteryLowLib(DeviceMmiConstants type) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " setVPBatteryLowLib: this method was called by DeviceMmiLorvevel5, so no action.");
    }

    @Override
    public void setDevicePairingStatusLib(DeviceMmiConstants type){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " setDevicePairingStatusLib: this method was called by DeviceMmiLorvevel5, so no action.");
    }
    @Override
    public void setDevicePairingStatusListener(DevicePairingStatusListener listener2) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " setDevicePairingStatusListener: this method was called by DeviceMmiLorvevel5, so no action.");
    }

    @Override
    public MutableLiveData<ArrayList<RegisteredDevice>> getDeviceConnectedList() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " getRegisteredDevice: this method was called by DeviceMmiLorvevel5, so no action.");
        return null;
    }

    @Override
    public MutableLiveData<ArrayList<RegisteredDevice>> getDeviceDisconnectedList() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " getRegisteredDevice: this method was called by DeviceMmiLorvevel5, so no action.");
        return null;
    }

    @Override
    public void getRegisteredDeviceLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " getRegisteredDeviceLib: this method was called by DeviceMmiLorvevel5, so no action.");
    }

    @Override
    public void reqDeviceStatusLib(DeviceMmiConstants type, byte[] uuid) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " reqDeviceStatusLib: this method was called by DeviceMmiLorvevel5, so no action.");
    }

    @Override
    public MutableLiveData<Integer> getVolumeBalance() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " getVolumeBalance: this method was called by DeviceMmiLorvevel5, so no action.");
        return null;
    }

    @Override
    public void setVolumeBalanceLib(int i) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " setVolumeBalanceLib: this method was called by DeviceMmiLorvevel5, so no action.");
    }

    @Override
    public void fixVolumeBalanceLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " fixVolumeBalanceLib: this method was called by DeviceMmiLorvevel5, so no action.");
    }
    //endregion

    @Override
    public String getLinkAddress() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " getLinkAddress: this method was called by DeviceMmiLorvevel3, so no action.");
        return null;
    }

    @Override
    public void getStatusToLib(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " getStatusToLib: this method was called by DeviceMmiLorvevel3, so no action.");
    }

    public void OnLeaudioSetCode(byte channelID, byte[] code) {
    }

    public void OnLeaudioScanSource(byte channelID, byte[] sourceIndex) {
    }

    public void OnLeaudioSelectSource(byte channelID, byte[] selected) {
    }

    public void OnLeaudioPlayBis(byte channelID, byte[] bisPlayState) {
    }

    public void OnLeaudioStopBis(byte channelID, byte[] bisStopState) {
    }

    public void OnLeaudioGetBisState(byte channelID, byte[] bisState) {
    }

    public void OnLeaudioBisReset(byte channelID, byte[] bisReset) {
    }

    @Override
    public void leaudioSetCodeToLib(String code) {

    }

    @Override
    public void leaudioScanSourceToLib(byte scanStatus) {

    }

    @Override
    public void leaudioSelectSourceToLib(byte[] macAddr,byte selectStatus,byte advSID) {

    }

    @Override
    public void leaudioPlayBisToLib(byte playState) {

    }

    @Override
    public void leaudioStopBisToLib() {

    }

    @Override
    public void leaudioGetBisStateToLib() {

    }

    @Override
    public void leaudioBisResetToLib() {

    }

    @Override
    public MutableLiveData<byte[]> getLeaudioSetCode() {
        return null;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioScanSource() {
        return null;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioSelectSource() {
        return null;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioPlayBis() {
        return null;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioStopBis() {
        return null;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioGetBisState() {
        return null;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioBisReset() {
        return null;
    }

    private int getByteToInt(byte src){
        // (byte) 0xC8 is -56 as a byte and comes back as 200.
        return src & 0xff;
    }

    private byte getIntToByte(int src){
        // 300 (0x12C) keeps its low byte 0x2C, which is 44.
        return (byte)(src & 0xff);
    }

    @Override
    public void getJustMyVoiceLib() {
    }

    @Override
    public void getMusicVideoBufferSettingLib() {

    }

    @Override
    public void setMusicVideoBufferSettingLib(DeviceMmiConstants state) {

    }

    @Override
    public void sendActiveAssertToLib() {

    }

    @Override
    public void setNoiseReductionLib(DeviceMmiConstants state) {

    }

    @Override
    public void getNoiseReductionLib() {

    }

    @Override
    public void setLeakagePreventionLib(DeviceMmiConstants state) {

    }

    @Override
    public MutableLiveData<Integer> getLeakagePrevention() {
        return null;
    }

    @Override
    public byte getSamplingFrequency() {
        return 0;
    }

    @Override
    public void startJustMyVoiceLib(JustMyVoiceStartCallbackListener callbackListener){

    }

    @Override
    public Integer  setJustMyVoice(DeviceMmiConstants value){
        return null;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getJustMyVoice(){
        return null;
    }

    @Override
    public boolean isKeyCustomizeOvhPhoneSettingAvailable() {
        return false;
    }

    @Override
    @Deprecated
    public VoiceLanguage.VoiceLanguageData getAgentVoiceLanguageData() {return null; }
    @Override
    @Deprecated
    public VoiceTrigger.VoiceTriggerData getAgentVoiceTriggerData() {return null; }

    @Override
    public void getMultiPointSettingLib() { }

    @Override
    public void setMultiPointSettingLib(DeviceMmiConstants state) { }

    @Override
    public MutableLiveData<LogInfoCommon> getLogInfo(){ return null; }
    @Override
    public MutableLiveData<ArrayList<LogInfoMusic>> getLogInfoMusicAgent() { return null; }
    @Override
    public MutableLiveData<ArrayList<LogInfoCall>> getLogInfoCallAgent() { return null; }

    @Override
    public MutableLiveData<NcButtonCount> getNcButtonCount() {
        return null;
    }

    @Override
    public void setUsageGuideLib(DeviceMmiConstants state) { }

    @Override
    public void setNoiseReductionLibWithResult(DeviceMmiConstants noiseReduction, setNoiseReductionCallbackListener callback) { }

    @Override
    public boolean getIsSingleFotaInternalBinary(){
        return false;
    }
    @Override
    public void setIsSingleFotaInternalBinary(boolean flag){}
    @Override
    public boolean getIsAgentChangingForSingleFota(){
        return false;
    }
    @Override
    public void setIsAgentChangingForSingleFota(boolean flag){}

}
