/*
 * Manages one headphone connection through the Lorvevel libraries. setConnection opens an SPP
 * link. The host state listener then rebuilds the MMI and PEQ managers and calls getTopData, which
 * starts a staged read: top data, then medium data, then subordinate data, then a ten-minute
 * battery poll. Replies come back through the two library listeners, which turn raw bytes into
 * DeviceMmiConstants, post them to MutableLiveData fields and tick flags in DataAcquisitionManager
 * and DataUploadManager. Setters check their constants and send a one-byte command, and most
 * matching set callbacks read the value back. FOTA state, firmware notifications and agent/partner
 * bookkeeping share the same fields.
 */
package com.zennolor.audioconnect.lorvevel.data;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;

import androidx.lifecycle.MutableLiveData;

import com.lorvevel.android.lib.util.Keymap;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.liblinker.LorvevelLinker;
import com.lorvevel.liblinker.constant.UuidTable;
import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.host.GeneralHost;
import com.lorvevel.liblinker.host.HostStateListener;
import com.lorvevel.liblinker.model.GattLinkParam;
import com.lorvevel.liblinker.model.LinkParam;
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
import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.data.Constants.FirmwareStateEnum;
import com.zennolor.audioconnect.data.Constants.TransferType;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DataAcquisitionManager;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.manager.QualityInfoUploadManager;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.FwUpdatePromoteManager;
import com.zennolor.audioconnect.manager.GPSManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Shared state of the Lorvevel device controller and access to the host connection.
 */
public class DeviceMmiLorvevel2 implements DeviceMmi {
    /**
     * TAG is the key for the host state listener in setConnection and for the MMI listener in
     * onHostInitialized and setTestMode. It is protected, static and not final, so assigning it
     * from anywhere changes the key for every instance.
     */
    protected static String TAG = "DeviceMmiAiroha2";
    protected Context mContext;
    /**
     * Starts as UNKNOWN and changes only through setUnitVersion. DataAcquisitionManager receives
     * it when setConnection creates the manager and again when onHostDisconnected resets it, so
     * setUnitVersion must run before setConnection for the manager to get the final value.
     */
    protected Constants.UnitVersion unitVersion;
    /**
     * TWS or OVH decides most branches: agent/partner handling, which FOTA class createDeviceFota
     * builds, and which PEQ target gets saved. Any other value, including the initial UNKNOWN,
     * skips both branches in getTopData, so the agent channel is neither queried nor marked
     * acquired.
     */
    protected Constants.HeadPhoneType headPhoneType;
    /**
     * Chooses where FOTA progress goes: fwState for FIRMWARE, voiceState for VOICE_LANGUAGE and
     * VOICE_TRIGGER. NONE makes the isFotaTransferring checks in the fwGet listeners return false.
     */
    protected Constants.TransferType transferType;
    /**
     * Comes from the constructor and goes to DataAcquisitionManager. setRealtimePeq also uses it
     * to look up the unit version that picks the master gain, separately from the unitVersion
     * field.
     */
    protected String deviceName;
    /**
     * Created lazily by createDeviceFota once a linker exists, and destroyed and cleared by
     * disConnect. Several getters below call it without a null check, so they depend on
     * createDeviceFota having run.
     */
    protected DeviceFota deviceFota;
    protected NotificationManager notificationManager;
    /**
     * Set through setVpHttpRequestListener. OnGetLangRev schedules its OnVpHttpRequestExecute
     * callback only while this field is non-null.
     */
    protected DeviceManager.HttpRequestExecListener httpRequestListener;
    /**
     * Persists the firmware state per address. It also supplies the mode-changing flag read at
     * disconnect and the addresses of the device being updated and its partner.
     */
    protected DataStore dataStore;
    /**
     * The three managers below stay null until setConnection creates them. Every listener callback
     * that ticks acquisition or upload flags dereferences them.
     */
    protected DataUploadManager duManager = null;
    protected QualityInfoUploadManager qiuManager = null;
    protected DataAcquisitionManager daManager = null;

    /**
     * Sets the enum fields to their unknown or NONE values and builds the helpers that do not
     * depend on an address. The link, the LiveData fields and the managers come later, in
     * setConnection.
     */
    public DeviceMmiLorvevel2(String deviceName) {
        this.unitVersion = Constants.UnitVersion.UNKNOWN;
        this.headPhoneType = Constants.HeadPhoneType.UNKNOWN;
        this.transferType = Constants.TransferType.NONE;

        mContext  = MyApplication.getAppContext();
        dataStore = new DataStore(mContext);
        notificationManager = new NotificationManager();
        this.deviceName = deviceName;
    }

    /**
     * Raw sampling-rate byte from the last OnCodecInfo, returned unchanged by
     * getSamplingFrequency. It is 0 until a codec report arrives.
     */
    protected Byte samplingRate = (byte) 0;
    /**
     * Recomputed from the model on every OnGetModelId. It gates the voice-trigger requests in
     * getSubordinateDataVoiceTriggerLanguage and in the partner-appeared branch of
     * notifyPartnerIsExisting.
     */
    protected boolean hasVoiceTrigger = false;

    /**
     * Each MutableLiveData below is null until initVariable replaces it with a new instance during
     * setConnection. Every connection therefore hands out fresh objects, and observers still
     * attached to an earlier instance receive nothing further.
     */
    protected MutableLiveData<DeviceMmiConstants> modelId;
    protected MutableLiveData<DeviceMmiConstants> color;
    protected MutableLiveData<DeviceMmiConstants> a2dpOptionCodec;
    protected MutableLiveData<DeviceMmiConstants> assistant;
    protected MutableLiveData<Integer> audioCodecInfo;
    protected MutableLiveData<Integer> codecInfo;
    protected MutableLiveData<DeviceMmiConstants> justMyVoice;
    protected MutableLiveData<DeviceMmiConstants> soundMode;
    protected MutableLiveData<DeviceMmiConstants> voiceTriggerEnableSetting;

    /**
     * Battery levels are 0 to 255 after OnBattery masks the byte. They are -1 when unknown or when
     * the partner earbud is absent, and showFwNotification treats both -1 and null as having no
     * reading.
     */
    protected MutableLiveData<Integer> batteryLeft;
    protected MutableLiveData<Integer> batteryRight;
    protected MutableLiveData<VoiceLanguage> lang;
    protected MutableLiveData<float[]> gains;
    protected MutableLiveData<String> fwVersion;
    protected MutableLiveData<AutoPowerOff> autoPwrOff;
    protected MutableLiveData<AmbientModeSetting> ambientModeSetting;
    protected MutableLiveData<OutsideCtrl> outsideCtrl;
    protected MutableLiveData<Integer> ledFlashSetting;
    protected MutableLiveData<Integer> keyEnableSetting;
    protected MutableLiveData<Integer> multiPointSetting;
    protected MutableLiveData<Integer> noiseReductionSetting;
    protected MutableLiveData<Integer> noiseCancelingAdjust;
    /**
     * The six keymap LiveData use the app's Keymap type. OnGetKeymap fills them by copying fields
     * from the library's Keymap and posts one side's three maps together.
     */
    protected MutableLiveData<Keymap> musicFeaturesLeft;
    protected MutableLiveData<Keymap> musicFeaturesRight;
    protected MutableLiveData<Keymap> incomingCallLeft;
    protected MutableLiveData<Keymap> incomingCallRight;
    protected MutableLiveData<Keymap> talkingLeft;
    protected MutableLiveData<Keymap> talkingRight;
    /**
     * isGetKeyMapError becomes true after any failed get, set or init keymap response, and false
     * after a keymap is posted. isSetKeyMapLeft and isSetKeyMapRight become true only once that
     * side's maps have arrived.
     */
    protected MutableLiveData<Boolean> isGetKeyMapError;
    protected MutableLiveData<Boolean> isSetKeyMapLeft;
    protected MutableLiveData<Boolean> isSetKeyMapRight;
    protected MutableLiveData<Integer> outsideToggleSetting;
    protected MutableLiveData<Integer> musicVideoBufferSetting;

    /**
     * Starting value of both per-side version strings. notifyPartnerIsExisting writes it back to
     * the absent earbud's side.
     */
    protected final String DEFAULT_FW_VERSION = "00.00";
    protected String fwRightVersion = DEFAULT_FW_VERSION;
    protected String fwLeftVersion = DEFAULT_FW_VERSION;
    /**
     * Empty until setConnection. It is the link address, the manager address, the notification key
     * and the value compared with the device being updated in startGetFwUpdatePromote.
     */
    protected String mBdAddress = "";
    /**
     * Latest five EQ gains, set by setRealtimePeq and OnLoadPeqUiData. The SaveCoef completion
     * saves them again as UI data, so they must be set before a coefficient save completes.
     */
    protected float[] lastUpdateGains;
    /**
     * Callers supply these: the real-time PEQ result listener, the Just My Voice start listener,
     * and the firmware version listener, which createDeviceFota builds and notifyFwVersion calls.
     */
    protected DeviceMmi.RealTimePeqResultListener realTimePeqResultListener;
    protected DeviceMmi.JustMyVoiceStartCallbackListener justMyVoiceStartCallbackListener;
    protected FwVersionGetListener fwVersionGetListener;

    /**
     * Returned by connect in setConnection and handed to both managers and the FOTA objects.
     * disConnect clears it together with the linker.
     */
    protected GeneralHost mGeneralHost;
    /**
     * Set when a disconnect interrupts a FOTA update or transfer. While it is true,
     * onHostInitialized leaves isrole false. disConnect resets it.
     */
    protected boolean fotaError = false;
    /**
     * Physical side of the agent earbud, from notifyAgentIsRight. It turns agent/partner replies
     * into right/left values. getTopData sends no agent query for OVH, so there it keeps its false
     * default unless the library reports otherwise.
     */
    protected boolean agentIsRight = false;
    /**
     * Whether the partner earbud is connected. For OVH, notifyPartnerIsExisting forces it to true.
     * For TWS it follows the reported state and feeds the battery, keymap, language and firmware
     * requests.
     */
    protected boolean partnerIsExist = false;
    /**
     * Set to true in onHostInitialized for TWS when FOTA exists and no FOTA error was recorded;
     * cleared in disConnect.
     */
    protected boolean isrole = false;
    /**
     * SPP link parameters built in setConnection and shared with both managers and with the FOTA
     * object.
     */
    protected SppLinkParam mSppLinkParam;
    protected LorvevelMmiMgr mMmiMgr;
    protected LorvevelPeqMgr mPeqMgr;
    protected LorvevelLinker mLorvevelLinker;
    /**
     * onHostDisconnected writes these three flags and the next OnGetModelId reads them. If any is
     * true, that reconnection skips the service notification and the location start. All three are
     * then cleared.
     */
    protected boolean isDisconnectedByModeChanging = false;
    protected boolean isDisconnectedByRoleSwitch = false;
    protected boolean isDisconnectedByChangingAgent = false;
    /**
     * Each capability flag holds one bit of the model ID response, read in OnGetModelId. They
     * start at the NOT_AVAILABLE constant, so a response too short to carry byte 3 or byte 4
     * leaves those features unavailable on a fresh instance.
     */
    private int iLedFlashSettingAvailable = DeviceMmiConstants.LED_FLASH_SETTING_NOT_AVAILABLE.getInt();
    private int iOutsideToggleSettingAvaillable = DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_NOT_AVAILABLE.getInt();
    private int isKeyEnableSettingAvailable = DeviceMmiConstants.KEY_ENABLE_SETTING_NOT_AVAILABLE.getInt();
    private int isKeyCustomizeSettingAvailable = DeviceMmiConstants.KEY_CUSTOMIZE_SETTING_NOT_AVAILABLE.getInt();
    private int isKeyCustomizeSettingTalkingOutsideCtrlAvailable = DeviceMmiConstants.KEY_CUSTOMIZE_SETTING_TALKING_OUTSIDE_CONTROL_NOT_AVAILABLE.getInt();
    /**
     * Private and assigned only here, so isPrefAmbientMode always returns true.
     */
    private boolean isPrefAmbientMode = true;
    private int isMusicVideoBufferAvaillable = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_SETTING_NOT_AVAILABLE.getInt();
    private int isCoexistLDACandMultiAvaillable = DeviceMmiConstants.COEXIST_LDAC_AND_MULTI_NOT_AVAILABLE.getInt();
    private int isKeyCustomizeOvhPhoneAvaillable = DeviceMmiConstants.KEY_CUSTOMIZE_SETTING_OVH_PHONE_NOT_AVAILABLE.getInt();
    /**
     * Non-null only while a one-second voice-prompt HTTP request is pending. OnGetLangRev checks
     * it so a second request is not scheduled meanwhile.
     */
    protected Handler vpHttpRequestHandler;
    /**
     * Boxed Boolean set by setLeAudioConnected. getLeAudioConnected unboxes it, so that getter
     * throws if null was passed in.
     */
    protected Boolean isLeAudioConnected = false;
    /**
     * isSingleFotaInternalBinary is passed to sendFotaFirm by fotaDoTransfer.
     * isChangingAgentForSingleFota is only stored and returned by its getter and setter.
     */
    protected boolean isSingleFotaInternalBinary = false;
    protected boolean isChangingAgentForSingleFota = false;

    /**
     * Registered with the linker under TAG in setConnection; it drives the connection lifecycle.
     * Connected asks the linker to initialise the host. Initialised builds the managers and starts
     * the staged read. Disconnected records why the link dropped, for the next model ID reply.
     */
    private HostStateListener mHostStateListener = new HostStateListener() {

        @Override
        public void onHostWaitingConnectable() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] HostStateListener() [call] onHostWaitingConnectable()");
        }

        @Override
        public void onHostInitialized() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] HostStateListener() [call] onHostInitialized()");

            /*ファームアップの通知を消す*/
            notificationManager.cancelNotification(Constants.NotificationId.FW_UPDATE_NOTIFICATION_ID.getNotificationId());

            // Managers from an earlier initialisation are destroyed before new ones are built.
            // Each initialisation therefore leaves exactly one MMI manager and one PEQ manager
            // referenced, both bound to the current host and SPP parameters.
            if (mLorvevelLinker != null) {
                if (mMmiMgr != null) {
                    mMmiMgr.destroy();
                    mMmiMgr = null;
                }
                mMmiMgr = new LorvevelMmiMgr(mBdAddress, mGeneralHost, mSppLinkParam);
                mMmiMgr.addListener(TAG, mLorvevelMmiListener);
                mMmiMgr.setMgrStopWhenFail(false);

                if (mPeqMgr != null) {
                    mPeqMgr.destroy();
                    mPeqMgr = null;
                }
                mPeqMgr = new LorvevelPeqMgr(mBdAddress, mGeneralHost, mLorvevelPeqListener, mSppLinkParam);

            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] HostStateListener() [call] onHostConnected()" +
                        ": LorvevelLinker was null, so could not create " +
                        "LorvevelMmiMgr and LorvevelPeqMgr.");
            }

            // Top data is requested only after the managers exist, because the responses come back
            // through mLorvevelMmiListener and mLorvevelPeqListener.
            getTopData();

            // createDeviceFota does nothing when a FOTA object already exists, so a reconnection
            // without disConnect keeps the earlier one and its state.
            createDeviceFota();

            // With FOTA present, a TWS link with no recorded FOTA error gets isrole set. Without
            // FOTA (no linker), the pending transfer's state is reset: firmware goes back to
            // LATEST, and voice-language or voice-trigger transfers go back to DO_TRANSFER.
            if (deviceFota != null) {
                if (Constants.HeadPhoneType.TWS.equals(headPhoneType) && !fotaError) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] HostStateListener() deviceFota != null,fotaError is false");
                    isrole = true;
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] HostStateListener() deviceFota = null");
                if (Constants.TransferType.FIRMWARE.equals(transferType)) {
                    setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                } else if (Constants.TransferType.VOICE_LANGUAGE.equals(transferType) || Constants.TransferType.VOICE_TRIGGER.equals(transferType)) {
                    setVoiceState(Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.getId());
                }
            }
        }

        @Override
        public void onHostConnected() {
            // The linker is initialised for the stored address. The managers are built in
            // onHostInitialized, not here, and so are the data requests.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method]HostStateListener() [call] onHostConnected()");
            if (mLorvevelLinker != null) mLorvevelLinker.init(mBdAddress);
        }

        @Override
        public void onHostDisconnected() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] HostStateListener() [call] onHostDisconnected()");
            // Stops the battery poll first, so the timer thread does not send requests across the
            // dropped link.
            stopRegularExecution();

            //モード切替中か？
            boolean isModeChanging = dataStore.isModeChanging();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] HostStateListener() [call] onHostDisconnected(): isModeChanging was " + isModeChanging);
            // The mode-changing state is read from DataStore at this moment and kept until the
            // next OnGetModelId uses and clears it.
            isDisconnectedByModeChanging = isModeChanging;

            // Only TWS records the role-switch and agent-change causes. If there is no role switch
            // while FOTA is updating or transferring, the FOTA is cancelled and fotaError is set,
            // so isrole stays false after the next initialisation.
            if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {    //TWSの場合
                if (deviceFota != null) {
                    boolean isRoleSwitch = deviceFota.isDoRoleSwitch();
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] HostStateListener() [call] onHostDisconnected()" +
                            ": isRoleSwitch was " + isRoleSwitch);
                    isDisconnectedByRoleSwitch = isRoleSwitch;

                    if (!isRoleSwitch) {
                        if (deviceFota.getIsUpdating() || deviceFota.getIsTransfer()) {     //Fota処理中またはTransfer処理中の場合
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] HostStateListener() [call] onHostDisconnected()" +
                                    ": isDoRoleSwitch was false, so cleared deviceFotaLorvevel.");
                            deviceFota.cancelFota();
                            fotaError = true;
                        }
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] HostStateListener() [call] onHostDisconnected(): isDoRoleSwitch was true.");
                    }
                } else {
                    isDisconnectedByRoleSwitch = false;
                }
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] HostStateListener(): partnerIsExist was " + partnerIsExist);
                // A TWS disconnect while the partner was present counts as an agent change, which
                // suppresses the service notification and location start on reconnection.
                isDisconnectedByChangingAgent = partnerIsExist;
            }
            // Resets the acquisition tracker with the current unit version and name, so the next
            // connection runs its staged read from the start. It needs setConnection to have
            // created daManager.
            daManager.init(unitVersion, deviceName);
        }

        @Override
        public void onHostError(int errorCode) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] HostStateListener() [call] onHostError()");

        }
    };

    /**
     * Added to each new MMI manager; every headphone reply arrives here. Get replies convert the
     * bytes, post them and tick acquisition flags. Most set replies read the value back so the
     * LiveData shows what the device stored. Many callbacks only log, for features this class does
     * not handle.
     */
    private LorvevelMmiListener mLorvevelMmiListener = new LorvevelMmiListener() {
        @Override
        /**
         * Bluetoothのリクエストをタイムアウトした
         */
        public void onResponseTimeout() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] onResponseTimeout()");
        }

        @Override
        /**
         * mmiLibが停止したことを知らせる。
         * @param errorCode
         */
        public void onStopped(String errorCode) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] onStopped()");
        }

        @Override
        public void OnRespSuccess(String stageName) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] OnRespSuccess()");

        }

        @Override
        public void OnFindMeState(byte findMeState) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] OnFindMeState()");

        }

        @Override
        public void OnBattery(byte role, byte battery) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] OnBattery()");
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] OnBattery(): role was " + role + ", level was " + battery);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] OnBattery(): class param argentIsRight was" + agentIsRight);

            // Agent and partner reports go to physical sides through agentIsRight. With the agent
            // on the right, role agent fills batteryRight and role partner fills batteryLeft; with
            // the agent on the left it is the reverse. A role byte matching neither constant is
            // ignored. & 0xFF makes the byte unsigned: (byte)100 gives 100, (byte)-1 gives 255.
            if (role == DeviceMmiConstants.DEVICE_ROLE_AGENT.getInt()) {   //agent = 0x00, partner = 0x01
                if (agentIsRight) {
                    batteryRight.postValue(battery & 0xFF);

                    duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryRight);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.BATTERY_RIGHT);
                    daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.BATTERY_RIGHT);

                } else {
                    batteryLeft.postValue(battery & 0xFF);

                    duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryLeft);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.BATTERY_LEFT);
                    daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.BATTERY_LEFT);
                }
            } else if (role == DeviceMmiConstants.DEVICE_ROLE_PARTNER.getInt()) {
                if (agentIsRight) {
                    batteryLeft.postValue(battery & 0xFF);

                    duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryLeft);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.BATTERY_LEFT);
                    daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.BATTERY_LEFT);

                } else {
                    batteryRight.postValue(battery & 0xFF);

                    duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryRight);

                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.BATTERY_RIGHT);
                    daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.BATTERY_RIGHT);
                }
            }
        }

        @Override
        public void OnAncTurnOn(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] OnAncTurnOn()");

        }

        @Override
        public void OnPassThrough(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] OnPassThrough()");

        }

        @Override
        public void OnAncTurnOff(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] OnAncTurnOff()");

        }

        @Override
        public void onGameModeStateChanged(boolean isGameMode) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] OnGameModeStateChanged()");

        }

        @Override
        public void onAudioPathChanged(byte audioPath) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] onAudioPathChanged()");

        }

        @Override
        public void notifyAncStatus(byte b, short b1) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyAncStatus()");

        }

        @Override
        public void notifyGameModeState(byte state) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyGameModeState()");

        }

        @Override
        public void notifyGetPassThruGain(short gain) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyGetPassThruGain()");
        }

        @Override
        public void notifyAgentIsRight(boolean isRight) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyAgentIsRight()");

            // Records the agent side. Before top data is complete, this is also the agent-channel
            // step, and it may finish the top stage.
            agentIsRight = isRight;

            if (!daManager.isTopDataAcquired()) {
                daManager.setAgentChannelAcquired();
                checkAcquiredTopData();
            }
        }

        @Override
        public void notifyPartnerIsExisting(boolean state) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyPartnerIsExisting()");
            // OVH has no partner earbud, so partnerIsExist becomes true whatever state says. Only
            // a report that arrives before top data is complete also marks the partner step
            // acquired.
            if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: OVH.");

                partnerIsExist = true;

                if (!daManager.isTopDataAcquired()) {
                    daManager.setPartnerExistenceAcquired();
                    checkAcquiredTopData();
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: TWS.");
                // For TWS, reports before top data is complete only record the starting state.
                // Later reports are handled as the partner appearing or disappearing.
                if (!daManager.isTopDataAcquired()) {
                    // 以下の処理は初回のみ

                    if (!state) {
                        // A partner missing at startup resets the partner side's version to the
                        // default and its battery to -1: left when the agent is right, right when
                        // the agent is left.
                        if (agentIsRight) { //主がRightの場合
                            fwLeftVersion = DEFAULT_FW_VERSION;
                            batteryLeft.postValue(-0x01);
                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsLeft.");
                            fwRightVersion = DEFAULT_FW_VERSION;
                            batteryRight.postValue(-0x01);
                        }
                    }

                    GPSManager.getInstance().requestGetLocationOnce();

                    partnerIsExist = state;

                    daManager.setPartnerExistenceAcquired();
                    checkAcquiredTopData();

                } else {
                    // 以下は状態変化時の処理
                    // 従が接続した
                    if (!partnerIsExist && state) {
                        // Partner appeared: its version and battery are requested and its acquired
                        // flags reset. Then the partner side's keymap (if customisation is
                        // available), voice-language revision and, for voice-trigger models,
                        // trigger revision are requested. The side asked for is always the one
                        // opposite the agent.
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: partner not existing changed to partner existing.");

                        // BATTERYとFWバージョンを取得
                        mMmiMgr.getFwVersion(AgentPartnerEnum.PARTNER);
                        mMmiMgr.getBattery((byte) DeviceMmiConstants.DEVICE_ROLE_PARTNER.getInt());

                        daManager.setPartnerExistsResetAcquiredData(agentIsRight, false);

                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsRight : " + agentIsRight);
                        boolean isKeyCustomizeSettingAvailable = isKeyCustomizeSettingAvailable();
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: isKeyCustomizeSettingAvailable : " + isKeyCustomizeSettingAvailable);

                        if (agentIsRight) { //主がRight =従がLeftの場合
                            if (isKeyCustomizeSettingAvailable) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested left getKeyMap.");
                                mMmiMgr.getKeymap((byte) DeviceMmiConstants.DEVICE_LEFT.getInt());
                            }
                            initializeVoiceLanguage(DeviceMmiConstants.DEVICE_LEFT);
                            //左側のLangRevを取得
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested left getLangRev.");
                            mMmiMgr.getLangRev((byte) DeviceMmiConstants.DEVICE_LEFT.getInt());
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: hasVoiceTrigger : " + hasVoiceTrigger);
                            if (hasVoiceTrigger) {
                                initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
                                //左側のVTriggerLangRevを取得
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested left getVTriggerLangRev.");
                                mMmiMgr.getVTriggerLangRev((byte) DeviceMmiConstants.DEVICE_LEFT.getInt());
                            }
                        } else { //主がLeft
                            if (isKeyCustomizeSettingAvailable) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested right getKeyMap.");
                                mMmiMgr.getKeymap((byte) DeviceMmiConstants.DEVICE_RIGHT.getInt());
                            }
                            initializeVoiceLanguage(DeviceMmiConstants.DEVICE_RIGHT);
                            //右側のLangRevを取得
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested right getLangRev.");
                            mMmiMgr.getLangRev((byte) DeviceMmiConstants.DEVICE_RIGHT.getInt());
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: hasVoiceTrigger : " + hasVoiceTrigger);
                            if (hasVoiceTrigger) {
                                initializeVoiceTrigger(DeviceMmiConstants.DEVICE_RIGHT);
                                //右側のVTriggerLangRevを取得
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested right getVTriggerLangRev.");
                                mMmiMgr.getVTriggerLangRev((byte) DeviceMmiConstants.DEVICE_RIGHT.getInt());
                            }
                        }
                        partnerIsExist = true;

                        // 従が消失した
                    } else if (!state) {
                        // Partner lost: its side's version goes back to the default, its battery
                        // to -1 and its voice-language entry to null. The language is posted again
                        // only while no FOTA update is running.
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: partner only existed.");

                        // The current VoiceLanguage is changed in place before it is posted again,
                        // so this branch needs the value that initVariable posted to have been
                        // delivered.
                        VoiceLanguage voiceLanguage = lang.getValue();

                        partnerIsExist = false;

                        if (agentIsRight) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsRight.");
                            fwLeftVersion = DEFAULT_FW_VERSION;
                            batteryLeft.postValue(-0x01);
                            voiceLanguage.setLeft(null);
                            if (deviceFota == null || !deviceFota.getIsUpdating()) lang.postValue(voiceLanguage);
                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsLeft.");
                            fwRightVersion = DEFAULT_FW_VERSION;
                            batteryRight.postValue(-0x01);
                            voiceLanguage.setRight(null);
                            if (deviceFota == null || !deviceFota.getIsUpdating()) lang.postValue(voiceLanguage);

                        }
                        // Only while the full read is still running are the missing partner's
                        // items marked acquired, so the read can finish without them.
                        if (!daManager.getAllDataAcquired().getValue()) {
                            daManager.setPartnerNotExistsAcquiredData(agentIsRight);
                        }
                        // A running TWS transfer is cancelled and reported as failed, unless FOTA
                        // reports a role switch in progress.
                        if (deviceFota != null && !deviceFota.isDoRoleSwitch()) {
                            if (deviceFota.getIsTransfer()) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: call DeviceFotaLorvevel.failureFota for stopping fota.");
                                deviceFota.cancelFota();
                                deviceFota.failureFota("agent or partner was lost.");
                            }
                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: deviceFotaLorvevel was null or isDoRoleSwitch was true.");
                        }

                        // Runs the firmware version check again with the current fwVersion value
                        // and model now that the partner has gone.
                        DeviceManager.getInstance().confirmLorvevelFwVersion(mBdAddress, fwVersion.getValue(), false, modelId.getValue(), false);
                    }
                    GPSManager.getInstance().requestGetLocationOnce();
                }
            }
            // The widget is refreshed after every report, whether OVH or TWS, first or later.
            DeviceManager.getInstance().updateWidget(false);
        }

        @Override
        public void notifyQueryVpLanguage(List<String> list) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyQueryVpLanguage()");
        }

        @Override
        public void notifyGetVpIndex(byte index) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyGetVpIndex()");
        }

        @Override
        public void notifySetVpIndex(boolean isSuccess) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifySetVpIndex()");
        }

        @Override
        public void notifyGetKeyMap(byte partnerOrAgent, boolean isRelay, List<LorvevelGestureInfo> list) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyGetKeyMap()");
        }

        @Override
        public void notifySetKeyMap(byte partnerOrAgent, boolean isSuccess) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifySetKeyMap()");
        }

        @Override
        public void notifyReloadNv(byte partnerOrAgent, boolean isSuccess) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyReloadNv()");
        }

        @Override
        public void notifySetAudioPath(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifySetAudioPath()");
        }

        @Override
        public void notifyAncStatus(byte b, short b1, byte b2) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 notifyAncStatus: this method was called by DeviceMmiAireoha2, so no action.");
        }

        @Override
        public void notifySetAncPassThruPureGainOnly(short gain) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] notifySetAncPassThruPureGainOnly(): Since it is a command from Unit 3, it does not pass originally.");
        }

        @Override
        public void notifySetAncPassThruGain(short gain) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifySetAncPassThruGain()");
        }

        @Override
        public void notifyGetVaIndex(byte partnerOrAgent, boolean isRelay, byte index) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyGetVaIndex()");
        }

        @Override
        public void notifySetVaIndex(byte partnerOrAgent, boolean isSuccess) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifySetVaIndex()");
        }

        @Override
        public void notifyGetAntennaInfo(byte partnerOrAgent, AntennaInfo antennaInfo) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyGetAntennaInfo()");
        }

        @Override
        public void notifyFwInfo(byte partnerOrAgent, String agentFwInfo, String partnerFwInfo) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyFwInfo()");
        }

        @Override
        public void notifyFwVersion(byte partnerOrAgent, String version) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyFwVersion()");

            // Passes the version to the listener that createDeviceFota installed. Until
            // createDeviceFota has run, reported versions are dropped.
            if (fwVersionGetListener != null) fwVersionGetListener.fwGet(version, partnerOrAgent);

        }

        @Override
        public void notifySdkVersion(String version) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifySdkVersion()");
        }

        @Override
        public void notifyDeviceName(byte partnerOrAgent, boolean rhoRole, boolean isPartnerExist, String deviceName) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyDeviceName()");
        }

        @Override
        public void notifySetDeviceName(byte partnerOrAgent, boolean isSuccess) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifySetDeviceName()");
        }

        @Override
        public void notifyDeviceAddr(byte partnerOrAgent, boolean rhoRole, String deviceAddr) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyDeviceAddr()");
        }

        @Override
        public void notifyUpdateDeviceData(int moduleId, Object data) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] notifyUpdateDeviceData(): Since it is a command from Unit 3, it does not pass originally.");
        }

        @Override
        public void notifyReadAncNv(byte[] bytes) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyReadAncNv()");
        }

        @Override
        public void notifyUpdateDeviceStatus(int moduleId, int status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyUpdateDeviceStatus()");
        }

        @Override
        public void notifyIrOnOff(byte irState) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyIrOnOff()");
        }

        @Override
        public void notifyTouchOnOff(byte touchState) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyTouchOnOff()");
        }

        @Override
        public void notifyCustomResp(byte[] bytes) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyCustomResp()");
        }

        @Override
        public void notifyRhoDone(boolean isSuccess, int agentChannel) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyRhoDone()");
        }

        @Override
        public void notifyA2dpInfo(A2dpInfo a2dpInfo) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyA2dpInfo()");
        }

        @Override
        public void notifyFieldTrialRelatedNV(byte partnerOrAgent, FieldTrialRelatedNV fieldTrialRelatedNV) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyFieldTrialRelatedNV()");
        }

        @Override
        public void notifyLeakageDetectionStatus(byte b, byte b1, byte[] bytes, AgentPartnerEnum agentPartnerEnum) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyLeakageDetectionStatus()");
        }

        @Override
        public void OnGetModelId(byte[] data) {
            // The model ID is two bytes, little-endian: data[1] is the high byte and data[0] the
            // low byte, masked to unsigned. Example: {0x34, 0x12} gives 0x12 * 0x100 + 0x34 =
            // 0x1234. data[1] is not masked, so a high byte of 0x80 or more makes the sum
            // negative. The array needs at least two bytes.
            int getData = (0x100 * data[1]) + (0x1 * (data[0] & 0xFF));
            // A value matching none of the listed models stays MODEL_NAME_UNSET, which later skips
            // the service notification and location handling below.
            DeviceMmiConstants getModelId = DeviceMmiConstants.MODEL_NAME_UNSET; //temp

            if (getData == DeviceMmiConstants.MODEL_NAME_EAH_A800E.getInt()) {
                getModelId = DeviceMmiConstants.MODEL_NAME_EAH_A800E;
            } else if (getData == DeviceMmiConstants.MODEL_NAME_EAH_A800G.getInt()) {
                getModelId = DeviceMmiConstants.MODEL_NAME_EAH_A800G;
            } else if (getData == DeviceMmiConstants.MODEL_NAME_EAH_AZ60.getInt()) {
                getModelId = DeviceMmiConstants.MODEL_NAME_EAH_AZ60;
            } else if (getData == DeviceMmiConstants.MODEL_NAME_EAH_AZ60E.getInt()) {
                getModelId = DeviceMmiConstants.MODEL_NAME_EAH_AZ60E;
            } else if (getData == DeviceMmiConstants.MODEL_NAME_EAH_AZ60G.getInt()) {
                getModelId = DeviceMmiConstants.MODEL_NAME_EAH_AZ60G;
            } else if (getData == DeviceMmiConstants.MODEL_NAME_EAH_AZ60P.getInt()) {
                getModelId = DeviceMmiConstants.MODEL_NAME_EAH_AZ60P;
            } else if (getData == DeviceMmiConstants.MODEL_NAME_EAH_AZ40.getInt()) {
                getModelId = DeviceMmiConstants.MODEL_NAME_EAH_AZ40;
            } else if (getData == DeviceMmiConstants.MODEL_NAME_EAH_AZ40E.getInt()) {
                getModelId = DeviceMmiConstants.MODEL_NAME_EAH_AZ40E;
            } else if (getData == DeviceMmiConstants.MODEL_NAME_EAH_AZ40G.getInt()) {
                getModelId = DeviceMmiConstants.MODEL_NAME_EAH_AZ40G;
            } else if (getData == DeviceMmiConstants.MODEL_NAME_EAH_AZ40P.getInt()) {
                getModelId = DeviceMmiConstants.MODEL_NAME_EAH_AZ40P;
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnGetModelId: getModelId was " + getModelId.getInt());

            hasVoiceTrigger = Constants.hasVoiceTrigger(getModelId);        //VoiceTrigger対象機種だった場合、Flagをtrue に

            // Byte 3, when present, is a capability bitmap, and each setter below keeps one bit of
            // it. getByteToBitIntArray puts the most significant bit at index 0. Byte 4 is a
            // second bitmap. A shorter reply leaves the affected flags at their previous values,
            // because nothing here resets them.
            if (3 < data.length) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnGetModelId: Set Capability 1. length = " + data.length);
                byte analyzeTarget = data[3];
                // LED Flash
                setLedFlashSettingAvailable(analyzeTarget);

                // Key Enable
                setKeyEnableSettingAvailable(analyzeTarget);

                // Outside Toggle
                // Outside Toggle 対象外のモデルだった場合は解析対象外
                if (getModelId == DeviceMmiConstants.MODEL_NAME_EAH_AZ40 ||
                        getModelId == DeviceMmiConstants.MODEL_NAME_EAH_AZ40E ||
                        getModelId == DeviceMmiConstants.MODEL_NAME_EAH_AZ40G ||
                        getModelId == DeviceMmiConstants.MODEL_NAME_EAH_AZ40P) {
                    // For the four models in the condition, the outside-toggle bit is not read, so
                    // that flag keeps its previous value: NOT_AVAILABLE on a fresh instance.
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnGetModelId: this device is low mode, so did not analyze setOutsideToggleSettingAvailable.");
                } else {
                    setOutsideToggleSettingAvailable(analyzeTarget);
                }

                // Customize Setting
                setKeyCustomizeSettingAvailable(analyzeTarget);

                setKeyCustomizeSettingTalkingOutsideCtrlAvailable(analyzeTarget);

                setMusicVideoBufferSettingAvailable(analyzeTarget);

                if (4 < data.length) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnGetModelId: Set Capability 2. length = " + data.length);
                    byte analyzeTarget2 = data[4];
                    setCoexistLDACandMultiAvailable(analyzeTarget2);
                    setKeyCustomizeOvhPhoneSettingAvailable(analyzeTarget2);
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnGetModelId: getModelId count was under 4, so did not analyze.");
            }

            // The model is posted and marked acquired only after the capability flags are set, so
            // anything that runs when the top stage completes sees this model's flags.
            modelId.postValue(getModelId);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.ModelName);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.MODEL_ID);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.MODEL_ID);

            daManager.setModelIdAcquired();

            checkAcquiredTopData();

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnGetModelId: isDisconnetedByModeChanging was " + isDisconnectedByModeChanging);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnGetModelId: isDisconnectedByRoleSwitch was " + isDisconnectedByRoleSwitch);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnGetModelId: isDisconnectedByChangingAgent was " + isDisconnectedByChangingAgent);
            // Only a fresh connection with a known model shows the service notification.
            // Reconnections after a mode change, role switch or agent change skip it. The device
            // name is read from the Bluetooth adapter, and getRemoteDevice rejects a malformed
            // address, so mBdAddress must be valid here. OVH stops location updates; TWS starts
            // them.
            if (!isDisconnectedByModeChanging && !isDisconnectedByRoleSwitch && !isDisconnectedByChangingAgent && getModelId != DeviceMmiConstants.MODEL_NAME_UNSET) {
                //deviceNameはBTから直接取得する。
                String deviceName = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mBdAddress).getName();
                DeviceManager.getInstance().changeDispServiceNotification(true, mBdAddress, deviceName, getModelId);

                if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {  // for OVH
                    GPSManager.getInstance().stopLocationUpdate();
                } else {                                        // for TWS
                    GPSManager.getInstance().startLocationUpdates();
                }
            }
            // These flags are cleared on every model ID response, once the check above has read
            // them.
            isDisconnectedByModeChanging = false;
            isDisconnectedByRoleSwitch = false;
            isDisconnectedByChangingAgent = false;

            // The check result is only logged; nothing else changes.
            if (!DeviceFotaConstants.checkSum(getModelId)) {  //モデルIDからバイナリのCheck 不一致の場合はログを出す
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 OnGetModelId: binary file check NG");
            }
        }

        @Override
        public void OnGetColor(byte deviceColor) {
            DeviceMmiConstants getColor = DeviceMmiConstants.MODEL_COLOR_UNSET; //temp

            // Colour bytes matching none of the constants post MODEL_COLOR_UNSET.
            if (deviceColor == DeviceMmiConstants.MODEL_COLOR_A_BULE.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_A_BULE;
            } else if (deviceColor == DeviceMmiConstants.MODEL_COLOR_D_ORANGE.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_D_ORANGE;
            } else if (deviceColor == DeviceMmiConstants.MODEL_COLOR_G_GREEN.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_G_GREEN;
            } else if (deviceColor == DeviceMmiConstants.MODEL_COLOR_H_GRAY.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_H_GRAY;
            } else if (deviceColor == DeviceMmiConstants.MODEL_COLOR_K_BLACK.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_K_BLACK;
            } else if (deviceColor == DeviceMmiConstants.MODEL_COLOR_N_GOLD.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_N_GOLD;
            } else if (deviceColor == DeviceMmiConstants.MODEL_COLOR_P_PINK.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_P_PINK;
            } else if (deviceColor == DeviceMmiConstants.MODEL_COLOR_R_RED.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_R_RED;
            } else if (deviceColor == DeviceMmiConstants.MODEL_COLOR_S_SILVER.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_S_SILVER;
            } else if (deviceColor == DeviceMmiConstants.MODEL_COLOR_T_BROWN.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_T_BROWN;
            } else if (deviceColor == DeviceMmiConstants.MODEL_COLOR_V_VIOLET.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_V_VIOLET;
            } else if (deviceColor == DeviceMmiConstants.MODEL_COLOR_W_WHITE.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_W_WHITE;
            } else if (deviceColor == DeviceMmiConstants.MODEL_COLOR_Y_YELLOW.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_Y_YELLOW;
            } else if (deviceColor == DeviceMmiConstants.MODEL_COLOR_Z_OTHER.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_Z_OTHER;
            }
            color.postValue(getColor);
        }

        @Override
        public void OnSetColor(byte status) {
            // The colour write was acknowledged, so the colour is read back and color shows what
            // the device stored; the status byte is not examined.
            mMmiMgr.getColor();
        }

        @Override
        /**
         * 言語を受け取ってVoiceLanguageに格納 左右の言語が同じとして、VoiceLanguageData(left、right両方)にセット
         */
        public void OnGetLang(byte langId) {
            // Unknown language ids fall back to English. Both sides get the same VoiceLanguageData
            // object, so a change made through one side's reference also shows on the other.
            DeviceMmiConstants language = DeviceMmiConstants.LANGUAGE_ENGLISH; //value in case of no programing.
            if (langId == DeviceMmiConstants.LANGUAGE_JAPANEASE.getInt()) {
                language = DeviceMmiConstants.LANGUAGE_JAPANEASE;
            } else if (langId == DeviceMmiConstants.LANGUAGE_DEUTSCH.getInt()) {
                language = DeviceMmiConstants.LANGUAGE_DEUTSCH;
            } else if (langId == DeviceMmiConstants.LANGUAGE_FRANCIS.getInt()) {
                language = DeviceMmiConstants.LANGUAGE_FRANCIS;
            } else if (langId == DeviceMmiConstants.LANGUAGE_FRANICIS_CANADIAN.getInt()) {
                language = DeviceMmiConstants.LANGUAGE_FRANICIS_CANADIAN;
            }

            //right,leftに同じ言語をセット
            VoiceLanguage voiceLanguage = new VoiceLanguage();
            VoiceLanguage.VoiceLanguageData voiceLanguageData = voiceLanguage.createVoiceLanguageData();
            voiceLanguageData.setLanguage(language);
            voiceLanguage.setLeft(voiceLanguageData);
            voiceLanguage.setRight(voiceLanguageData);    //VoiceLanguageLiveDataにセット
            lang.postValue(voiceLanguage);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.Language);
        }


        @Override
        public void OnSetLang(byte status) {
            // Reads the language back after a write; OnGetLang then posts it to both sides.
            mMmiMgr.getLang();
        }

        @Override
        public void OnGetAutoPowerOff(byte state, byte time) {
            // Reuses the LiveData's current object. postValue delivers on the main thread later,
            // so if initVariable's value has not landed yet, getValue is null and the reply is
            // dropped. An unknown state means OFF and an unknown time means five minutes.
            AutoPowerOff autoPowerOff = autoPwrOff.getValue();
            DeviceMmiConstants getState = DeviceMmiConstants.AUTO_PWR_OFF_MODE_OFF; //temp
            DeviceMmiConstants getTime = DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES; //temp

            if (null == autoPowerOff) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel2 [Method] mMmiClientAppListener [call] OnGetAutoPowerOff: AutoPowerOff is null");
                return;
            }

            if (state == DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON.getInt()) {
                getState = DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON;
            }

            if (time == DeviceMmiConstants.AUTO_PWR_OFF_10MiNUTES.getInt()) {
                getTime = DeviceMmiConstants.AUTO_PWR_OFF_10MiNUTES;
            } else if (time == DeviceMmiConstants.AUTO_PWR_OFF_30MiNUTES.getInt()) {
                getTime = DeviceMmiConstants.AUTO_PWR_OFF_30MiNUTES;
            } else if (time == DeviceMmiConstants.AUTO_PWR_OFF_60MiNUTES.getInt()) {
                getTime = DeviceMmiConstants.AUTO_PWR_OFF_60MiNUTES;
            }
            autoPowerOff.setAll(getState, getTime);
            autoPwrOff.postValue(autoPowerOff);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.AutoPowerOff);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.AUTO_POWER_OFF);
        }

        // The write is followed by a read, so autoPwrOff changes only through OnGetAutoPowerOff.
        @Override
        public void OnSetAutoPowerOff(byte status) {
            //設定後に値を再取得
            mMmiMgr.getAutoPwrOff();
        }

        @Override
        public void OnGetAmbientMode(byte ambient, byte music) {
            // Unknown ambient bytes default to TRANSPARENT and unknown music bytes to PLAY. The
            // current AmbientModeSetting object is changed in place and posted again.
            AmbientModeSetting setting = ambientModeSetting.getValue();
            DeviceMmiConstants getAmbientMode = DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT; //temp
            DeviceMmiConstants getAmbientForMusicMode = DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_PLAY; //temp

            if (ambient == DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT.getInt()) {
                getAmbientMode = DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT;
            } else if (ambient == DeviceMmiConstants.AMBIENT_MODE_ATTENTION.getInt()) {
                getAmbientMode = DeviceMmiConstants.AMBIENT_MODE_ATTENTION;
            }

            if (music == DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_PLAY.getInt()) {
                getAmbientForMusicMode = DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_PLAY;
            } else if (music == DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_STOP.getInt()) {
                getAmbientForMusicMode = DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_STOP;
            }
            setting.setAll(getAmbientMode, getAmbientForMusicMode);
            ambientModeSetting.postValue(setting);

            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.AMBIENT_MODE);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.AMBIENT_MODE);
        }


        @Override
        public void OnSetAmbientMode(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel2 [Method] mMmiClientAppListener [call] OnSetAmbientMode");

            // The ambient mode is read back after every write, so OnGetAmbientMode sets the
            // acquired flags again.
            mMmiMgr.getAmbientMode();

        }

        @Override
        public void OnGetAssistant(byte assistantCode) {
            DeviceMmiConstants getAssistantCode = DeviceMmiConstants.ASSISTANT_UNSET; //temp
            // The disable comparison masks the byte to 0..255, so a disable constant above 127 can
            // still match; the other comparison uses the signed byte. Anything unmatched posts
            // ASSISTANT_UNSET.
            if (assistantCode == DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA.getInt()) {
                getAssistantCode = DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA;
            } else if ((assistantCode & 0xFF) == DeviceMmiConstants.ASSISTANT_DISABLE.getInt()) {
                getAssistantCode = DeviceMmiConstants.ASSISTANT_DISABLE;
            }
            assistant.postValue(getAssistantCode);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.VoiceAssistant);

            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.VOICE_ASSISTANT);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.VOICE_ASSISTANT);
        }


        @Override
        public void OnSetAssistant(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel2 [Method] mMmiClientAppListener [call] OnSetAssistant");

            // Reads the assistant back after a write, whatever the status.
            mMmiMgr.getAssistant();
        }

        @Override
        public void OnGetOutsideCtrl(byte mode, byte noiseCancelLevel, byte ambientLevel) {
            //OutsideCtrlLiveDataのオブジェクトを使い回す
            OutsideCtrl ctrl = outsideCtrl.getValue();
            // Reuses the existing OutsideCtrl. A mode byte matching none of the three constants
            // leaves it unchanged, but it is still posted and marked received. Levels are masked
            // to 0..255, so (byte)200 stays 200 instead of -56.
            if (null == ctrl) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel2 [Method] mMmiClientAppListener [call] OnGetOutsideCtrl: outside is null");
                return;
            }

            if (mode == DeviceMmiConstants.OUTSIDE_CTRL_UNSET.getInt()) {
                ctrl.setAll(DeviceMmiConstants.OUTSIDE_CTRL_UNSET, (noiseCancelLevel & 0xFF), (ambientLevel & 0xFF));
            } else if (mode == DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING.getInt()) {
                ctrl.setAll(DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING, (noiseCancelLevel & 0xFF), (ambientLevel & 0xFF));
            } else if (mode == DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT.getInt()) {
                ctrl.setAll(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT, (noiseCancelLevel & 0xFF), (ambientLevel & 0xFF));
            }
            outsideCtrl.postValue(ctrl);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.NoiseCancellingLevel);
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.AmbientSoundLevel);
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.SoundMode);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.OUTSIDE_CONTROL);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.OUTSIDE_CONTROL);
        }


        @Override
        public void OnSetOutsideCtrl(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel2 [Method] mMmiClientAppListener [call] OnSetOutsideCtrl");

            // Reads the outside control back; the three upload flags are ticked again when it
            // arrives.
            mMmiMgr.getOutsideCtrl();
        }


        @Override
        public void OnGetA2DPOption(byte codec) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel2 [Method] mMmiClientAppListener [call] OnGetA2DPOption");

            // 受け取った値からA2DPコーデックのモードを特定
            DeviceMmiConstants codecMode = parseByteToA2DPOptionCodec(codec);
            // The raw byte is a codec bitmask; parseByteToA2DPOptionCodec explains how its two
            // codec bits map to a mode.
            a2dpOptionCodec.postValue(codecMode);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.ConnectionMode);

            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.CONNECTION_MODE);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.CONNECTION_MODE);
        }


        @Override
        public void OnSetA2DPOption(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel2 [Method] mMmiClientAppListener [call] OnSetA2DPOption");

            // Reads the codec option back after a write.
            mMmiMgr.getA2DP();
        }


        // The samplingRate parameter hides the field of the same name, so the assignment below
        // qualifies the field with DeviceMmiLorvevel2.this.
        @Override
        public void OnCodecInfo(byte codecType, byte samplingRate, byte channel, byte[] bitrate, byte hair) {
            //ここでコーデックモードをLiveDataに格納

            //送られてきたサンプリングレートをインスタンス変数に記録
            DeviceMmiLorvevel2.this.samplingRate = samplingRate;

            //送られてきたビットレートをbyte配列からInteger型に変換
            int bitRateInt = bitrateByteToInt(bitrate);

            //送られてくるコーデック種類とビットレートを元にモードを設定する。
            int modeEnumInt = DeviceMmiConstants.A2DP_CODEC_MODE_NO_CONNECTION.getInt();
            // Mode choice: SBC at exactly 328000 bit/s is the high-rate SBC mode; that rate
            // arrives as bytes {0x40, 0x01, 0x05}, which bitrateByteToInt reads as 0x050140. Any
            // other SBC rate is the low-rate mode, AAC is the AAC mode, and every other codec
            // stays NO_CONNECTION. The raw codec type is posted separately to audioCodecInfo.
            if (codecType == DeviceMmiConstants.CODEC_TYPE_SBC.getInt()) {
                if (bitRateInt == 328000) {
                    modeEnumInt = DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY_HIGH_RATE_SBC.getInt();
                } else {
                    modeEnumInt = DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY_LOW_RATE_SBC.getInt();
                }
            } else if (codecType == DeviceMmiConstants.CODEC_TYPE_AAC.getInt()) {
                modeEnumInt = DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY_AAC.getInt();
            }

            //生のコーデック種類を格納
            audioCodecInfo.postValue((int) codecType);
            //モードをLiveDataに格納
            codecInfo.postValue(modeEnumInt);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.CODEC_INFO);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.CODEC_INFO);
        }

        @Override
        public void OnFindMeAlarm(byte state) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [method] onFindMeAlarm [status]" + state);
        }

        @Override
        public void OnFixOutsideCtrl(byte result) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]fixOutsidectrl() [propriety] success");
        }

        @Override
        /**
         * LED Flash設定値を保持
         */
        public void OnGetLedFlash(byte ledFlash) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetLedFlash() [ledFlash]" + ledFlash);

            // Values other than OFF and ON are logged and posted as OFF.
            int getLedFlash = DeviceMmiConstants.LED_FLASH_OFF.getInt(); //temp
            if (ledFlash == DeviceMmiConstants.LED_FLASH_OFF.getInt()) {
                getLedFlash = DeviceMmiConstants.LED_FLASH_OFF.getInt();
            } else if (ledFlash == DeviceMmiConstants.LED_FLASH_ON.getInt()) {
                getLedFlash = DeviceMmiConstants.LED_FLASH_ON.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "[class] DeviceMmiLorvevel2 [method]OnGetLedFlash(): argument was inValid.");
            }
            ledFlashSetting.postValue(getLedFlash);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.LED_FLASH);
        }

        @Override
        public void OnSetLedFlash(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetLedFlash() [status]" + status);
            // Reads the LED flash setting back; the log text above names the get callback.
            mMmiMgr.getLedFlash();
        }

        @Override
        /**
         * 設定値を保持
         */
        public void OnGetOutsideToggle(byte toggle) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetOutsideToggle() [outsideToggle]" + toggle);
            // The toggle byte is posted as a signed int, not masked. The outside-toggle checks
            // later read it as a bitmask after cutting it to one byte.
            outsideToggleSetting.postValue((int) toggle);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.OUTSIDE_TOGGLE);
        }

        @Override
        public void OnSetOutsideToggle(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnSetOutsideToggle() [status]" + status);
            // Reads the toggle set back after a write, so getOutsideToggleSettingBooleanArray
            // reflects the device.
            mMmiMgr.getOutsideToggle();
        }

        @Override
        /**
         * 操作有効/無効を保持
         */
        public void OnGetKeyEnable(byte enable) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetKeyEnable() [enable]" + enable);
            // Values other than ON and OFF are logged and posted as ON.
            int getEnable = DeviceMmiConstants.KEY_ENABLE_ON.getInt(); //temp
            if (enable == DeviceMmiConstants.KEY_ENABLE_ON.getInt()) {
                getEnable = DeviceMmiConstants.KEY_ENABLE_ON.getInt();
            } else if (enable == DeviceMmiConstants.KEY_ENABLE_OFF.getInt()) {
                getEnable = DeviceMmiConstants.KEY_ENABLE_OFF.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "[class] DeviceMmiLorvevel2 [method]OnGetKeyEnable(): argument was inValid.");
            }
            keyEnableSetting.postValue(getEnable);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.KEY_ENABLE_SETTING);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.KEY_ENABLE_SETTING);
        }

        @Override
        public void OnSetKeyEnable(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnSetKeyEnable() [status]" + status);
            // Reads key enable back after a write.
            mMmiMgr.getKeyEnable();
        }

        @Override
        public void OnGetKeymap(byte status, int raceType, byte part, byte device, com.lorvevel.libutils.Keymap musicGestureInfo,
                                com.lorvevel.libutils.Keymap incomingCall, com.lorvevel.libutils.Keymap talkingGestureInfo) {
            //Keymapの数は3種類
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetKeymap()");
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetKeymap() [raceType]:" + raceType);
            // The device byte is made unsigned before it is compared with the side constants.
            int getDevice = getByteToInt(device);

            // A failed status raises the error flag. A successful reply with all three maps null
            // changes nothing at all. Otherwise the library maps are copied field by field into
            // the app's Keymap type and posted for the side named by device.
            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) { //レスポンスエラー
                isGetKeyMapError.postValue(true);
            } else {
                if (null == musicGestureInfo && null == incomingCall && null == talkingGestureInfo) { //キーマップなし
                } else {    //キーマップあり

                    Keymap musicFeatures = new Keymap();
                    Keymap incomingCalls = new Keymap();
                    Keymap talking = new Keymap();
                    CommonUtil.copyFields(musicGestureInfo, musicFeatures);
                    CommonUtil.copyFields(incomingCall, incomingCalls);
                    CommonUtil.copyFields(talkingGestureInfo, talking);

                    if (DeviceMmiConstants.DEVICE_LEFT.getInt() == getDevice) {   //左側のLeftKeyMap
                        isSetKeyMapLeft.postValue(true);
                        musicFeaturesLeft.postValue(musicFeatures);
                        incomingCallLeft.postValue(incomingCalls);
                        talkingLeft.postValue(talking);

                        daManager.setKeyMapLeft();
                        daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.KEY_MAP_LEFT);
                    } else if (DeviceMmiConstants.DEVICE_RIGHT.getInt() == getDevice) {   //右側のRightKeyMap
                        isSetKeyMapRight.postValue(true);
                        musicFeaturesRight.postValue(musicFeatures);
                        incomingCallRight.postValue(incomingCalls);
                        talkingRight.postValue(talking);

                        daManager.setKeyMapRight();
                        daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.KEY_MAP_RIGHT);
                    }
                    // Runs even when device matched neither side, so the error flag is cleared
                    // without any map being posted.
                    isGetKeyMapError.postValue(false);
                }
            }
        }


        // Errors raise the shared keymap error flag. raceType 91 (logged as RESPONSE) requests the
        // same device's keymap again so the LiveData shows the stored map. 93 (INDICATION) is only
        // logged.
        @Override
        public void OnSetKeymap(byte status, int raceType, byte device) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnSetKeymap() [status]:" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnSetKeymap() [raceType]:" + raceType);

            //エラー時はフラグを立て、レスポンス時はキーマップを再取得する。
            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) { //レスポンスエラー
                isGetKeyMapError.postValue(true);
            } else if (91 == raceType) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnSetKeymap() RaceType.RESPONSE");
                mMmiMgr.getKeymap(device);
            } else if (93 == raceType) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnSetKeymap() RaceType.INDICATION");
            }
        }


        // Handled like OnSetKeymap: a successful RESPONSE reads back the map that the device
        // reset.
        @Override
        public void OnInitKeymap(byte status, int raceType, byte device) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnInitKeymap() [status]:" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnInitKeymap() [raceType]:" + raceType);
            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) { //レスポンスエラー
                isGetKeyMapError.postValue(true);
            } else if (91 == raceType) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnInitKeymap() RaceType.RESPONSE");
                mMmiMgr.getKeymap(device);
            } else if (93 == raceType) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnInitKeymap() RaceType.INDICATION");
            }
        }

        @Override
        public void OnGetWearingDetection(byte wearingDetection, byte musicMode, byte touchSensor) {
            // getWearingDetection() logs fields of the current value, so it needs initVariable's
            // WearingDetection to have been delivered. Unknown bytes default to ON, STOP and
            // NOT_ACCEPTED, and the fourth setAll argument is null.
            WearingDetection getWearingDetection = getWearingDetection().getValue();
            DeviceMmiConstants getWearingDetectionMusicMode = DeviceMmiConstants.WEARING_DETECTION_ON; //temp

            if (wearingDetection == DeviceMmiConstants.WEARING_DETECTION_ON.getInt()) {
                getWearingDetectionMusicMode = DeviceMmiConstants.WEARING_DETECTION_ON;
            } else if (wearingDetection == DeviceMmiConstants.WEARING_DETECTION_OFF.getInt()) {
                getWearingDetectionMusicMode = DeviceMmiConstants.WEARING_DETECTION_OFF;
            }

            DeviceMmiConstants getWearingDetectionForMusicMode = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP; //temp

            if (musicMode == DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP.getInt()) {
                getWearingDetectionForMusicMode = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP;
            } else if (musicMode == DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY.getInt()) {
                getWearingDetectionForMusicMode = DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY;
            }

            DeviceMmiConstants getWearingDetectionTouchSensor = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED; //temp

            if (touchSensor == DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED.getInt()) {
                getWearingDetectionTouchSensor = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED;
            } else if (touchSensor == DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED.getInt()) {
                getWearingDetectionTouchSensor = DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED;
            }

            getWearingDetection.setAll(getWearingDetectionMusicMode, getWearingDetectionForMusicMode, getWearingDetectionTouchSensor, null);
            getWearingDetection().postValue(getWearingDetection);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.WEARING_DETECTION);
        }

        @Override
        public void OnSetWearingDetection(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel2 [Method] mMmiClientAppListener [call] OnSetWearingDetection");

            // Reads wear detection back after a write.
            mMmiMgr.getWearingDetection();
        }

        @Override
        /**
         * 左右の音声言語の情報を保持する。
         */
        public void OnGetLangRev(byte status, int raceType, byte leftRight, byte language, String version) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetLangRev() [status]:" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetLangRev() [raceType]:" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetLangRev() [leftOrRight]:" + leftRight);

            // Only a successful status with raceType 93 carries the revision; 91 only acknowledges
            // the request, and an error status is logged.
            VoiceLanguage voiceLanguage = getLang().getValue();

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) { //レスポンスエラー
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetLangRev() status error");
            } else if (91 == raceType) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetLangRev() RaceType.RESPONSE success");
            } else if (93 == raceType) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetLangRev() [language]:" + language);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetLangRev() [version]:" + version);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetLangRev() RaceType.INDICATION success");

                DeviceMmiConstants lang = null;  //temp
                // The language comes from the version string's prefix; the language byte is only
                // logged. An unknown prefix posts nothing and ticks no flags. Example:
                // "VG_FR-CA_01.02" does not start with "VG_FR_", so it reaches the FR-CA test.
                if (version.startsWith("VG_JA_")) {
                    lang = DeviceMmiConstants.LANGUAGE_JAPANEASE;
                } else if (version.startsWith("VG_EN_")) {
                    lang = DeviceMmiConstants.LANGUAGE_ENGLISH;
                } else if (version.startsWith("VG_DE_")) {
                    lang = DeviceMmiConstants.LANGUAGE_DEUTSCH;
                } else if (version.startsWith("VG_FR_")) {
                    lang = DeviceMmiConstants.LANGUAGE_FRANCIS;
                } else if (version.startsWith("VG_FR-CA_")) {
                    lang = DeviceMmiConstants.LANGUAGE_FRANICIS_CANADIAN;
                } else if (version.startsWith("VG_ES_")) {
                    lang = DeviceMmiConstants.LANGUAGE_SPANISH;
                } else if (version.startsWith("VG_IT_")) {
                    lang = DeviceMmiConstants.LANGUAGE_ITALIAN;
                } else if (version.startsWith("VG_PL_")) {
                    lang = DeviceMmiConstants.LANGUAGE_POLISH;
                } else if (version.startsWith("VG_RU_")) {
                    lang = DeviceMmiConstants.LANGUAGE_RUSSIAN;
                } else if (version.startsWith("VG_UK_")) {
                    lang = DeviceMmiConstants.LANGUAGE_UKRAINE;
                }
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetLangRev() [lang]:" + lang);

                if (null != lang) {
                    if (null == voiceLanguage) { //LiveData内に中身がなければ新規作成
                        voiceLanguage = new VoiceLanguage();
                    }

                    //left,right用のobject を作成して、left,rightどちらかに設定する
                    VoiceLanguage.VoiceLanguageData voiceLanguageData = voiceLanguage.createVoiceLanguageData();
                    // Each reply builds a new data object for its own side only, so the other
                    // side's entry stays as it was.
                    if (DeviceMmiConstants.DEVICE_LEFT.getInt() == leftRight) {
                        voiceLanguageData.setLanguage(lang);
                        voiceLanguageData.setVersion(version);
                        voiceLanguage.setLeft(voiceLanguageData);

                        daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.LANGUAGE_LEFT);
                    } else if (DeviceMmiConstants.DEVICE_RIGHT.getInt() == leftRight) {
                        voiceLanguageData.setLanguage(lang);
                        voiceLanguageData.setVersion(version);
                        voiceLanguage.setRight(voiceLanguageData);

                        daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.LANGUAGE_RIGHT);
                    }

                    // LanguageLiveDataに書き込み
                    getLang().postValue(voiceLanguage);

                    duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.Language);

                    // VPのHTTPリクエストを1秒後に実行
                    if (null == vpHttpRequestHandler
                            && null != httpRequestListener
                            && null == voiceLanguage.getServerInfoMap()) {
                        // The voice-prompt HTTP request runs once, 1000 ms later on the main
                        // looper. It is scheduled only if none is pending, a listener is set and
                        // no server info has been fetched. The runnable clears the handler only
                        // while the listener is still set.
                        vpHttpRequestHandler = new Handler(Looper.getMainLooper());
                        vpHttpRequestHandler.postDelayed(new Runnable() { // 1秒遅延
                            @Override
                            public void run() {
                                if (null != httpRequestListener) {
                                    httpRequestListener.OnVpHttpRequestExecute();
                                    vpHttpRequestHandler = null;
                                }
                            }
                        }, 1000);
                    }
                }
            }
        }


        @Override
        /**
         * 設定値を保持
         */
        public void OnGetVTriggerLang(byte voiceTriggerLang) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetVTriggerLang() [voiceTrigger]" + voiceTriggerLang);

            // Values other than ON and OFF are logged and posted as ON.
            DeviceMmiConstants getVoiceTrigger = DeviceMmiConstants.VOICE_TRIGGER_ON; //temp
            if (voiceTriggerLang == DeviceMmiConstants.VOICE_TRIGGER_ON.getInt()) {
                getVoiceTrigger = DeviceMmiConstants.VOICE_TRIGGER_ON;
            } else if (voiceTriggerLang == DeviceMmiConstants.VOICE_TRIGGER_OFF.getInt()) {
                getVoiceTrigger = DeviceMmiConstants.VOICE_TRIGGER_OFF;
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "[class] DeviceMmiLorvevel2 [method]OnGetVTriggerLang(): argument was inValid.");
            }
            voiceTriggerEnableSetting.postValue(getVoiceTrigger);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.VOICE_TRIGGER);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.VOICE_TRIGGER);
        }

        @Override
        /**
         * Set Voice Triggerの結果
         */
        public void OnSetVTriggerLang(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnSetVTriggerLang() [status]" + status);
        }


        @Override
        /**
         * 左右のVTの言語情報を保持する。
         */
        public void OnGetVTriggerLangRev(byte status, int raceType, byte leftRight, byte language, String version) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetVTriggerLangRev() [status]:" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetVTriggerLangRev() [raceType]:" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetVTriggerLangRev() [leftOrRight]:" + leftRight);

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {     //レスポンスエラー
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetVTriggerLangRev() status error");
            } else {
                // Unlike the voice-language path, a missing VoiceTrigger value is not recreated,
                // so the revision is dropped. Here the language byte, not the version string,
                // selects the constant, and an unknown byte posts nothing.
                VoiceTrigger voiceTrigger = getVoiceTrigger().getValue();

                if (91 == raceType) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetVTriggerLangRev() RaceType.RESPONSE success");
                } else if (93 == raceType) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetVTriggerLangRev() [language]:" + language);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetVTriggerLangRev() [version]:" + version);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetVTriggerLangRev() RaceType.INDICATION success");

                    if (null != voiceTrigger) { //LiveData内に中身がなければ何もしない
                        VoiceTrigger.VoiceTriggerData voiceTriggerData = voiceTrigger.createVoiceTriggerData();

                        DeviceMmiConstants lang = null;  //temp
                        if (DeviceMmiConstants.VOICE_TRIGGER_JAPANESE.getInt() == language) {
                            lang = DeviceMmiConstants.VOICE_TRIGGER_JAPANESE;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_AMERICAN_ENGLISH.getInt() == language) {
                            lang = DeviceMmiConstants.VOICE_TRIGGER_AMERICAN_ENGLISH;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_BRITISH_ENGLISH.getInt() == language) {
                            lang = DeviceMmiConstants.VOICE_TRIGGER_BRITISH_ENGLISH;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_AUSTRALIAN_ENGLISH.getInt() == language) {
                            lang = DeviceMmiConstants.VOICE_TRIGGER_AUSTRALIAN_ENGLISH;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_INDIAN_ENGLISH.getInt() == language) {
                            lang = DeviceMmiConstants.VOICE_TRIGGER_INDIAN_ENGLISH;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_GERMAN.getInt() == language) {
                            lang = DeviceMmiConstants.VOICE_TRIGGER_GERMAN;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_SPANISH.getInt() == language) {
                            lang = DeviceMmiConstants.VOICE_TRIGGER_SPANISH;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_MEXICAN_SPANISH.getInt() == language) {
                            lang = DeviceMmiConstants.VOICE_TRIGGER_MEXICAN_SPANISH;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_FRENCH.getInt() == language) {
                            lang = DeviceMmiConstants.VOICE_TRIGGER_FRENCH;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_CANADIAN_FRENCH.getInt() == language) {
                            lang = DeviceMmiConstants.VOICE_TRIGGER_CANADIAN_FRENCH;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_ITALIAN.getInt() == language) {
                            lang = DeviceMmiConstants.VOICE_TRIGGER_ITALIAN;
                        } else if (DeviceMmiConstants.VOICE_TRIGGER_PORTUGUESE.getInt() == language) {
                            lang = DeviceMmiConstants.VOICE_TRIGGER_PORTUGUESE;
                        }

                        if (null != lang) {
                            if (DeviceMmiConstants.DEVICE_LEFT.getInt() == leftRight) {
                                voiceTriggerData.setLanguage(lang);
                                voiceTriggerData.setVersion(version);
                                voiceTrigger.setLeft(voiceTriggerData);

                                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.VOICE_TRIGGER_LANG_LEFT);
                            } else if (DeviceMmiConstants.DEVICE_RIGHT.getInt() == leftRight) {
                                voiceTriggerData.setLanguage(lang);
                                voiceTriggerData.setVersion(version);
                                voiceTrigger.setRight(voiceTriggerData);

                                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.VOICE_TRIGGER_LANG_RIGHT);
                            }
                            // VoiceTriggerLiveDataに書き込み
                            getVoiceTrigger().postValue(voiceTrigger);
                        }
                    }
                }
            }
        }

        @Override
        public void OnGetSensorInfo(byte[] data, int raceType) {
            // Sensor情報の取得結果
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] OnGetSensorInfo " + raceType);
            // Sensor info and the three log replies below are posted raw, with no parsing and no
            // acquisition flags.
            getSensorInfo().postValue(data);
        }

        @Override
        public void OnRequestInitialize(byte status, int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 OnGetWearingDetection3: this method was called by DeviceMmiAireoha2, so no action.");
        }


        @Override
        public void OnRequestToTurnOffTheHeadphone(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] OnRequestToTurnOffTheHeadphone(): " +
                    "Since it is a command from Unit 3, it does not pass originally.");
        }

        @Override
        public void OnGetWearingDetection3(byte wearingDetection, byte autoSwitch, byte musicVideoMode, byte gasensor) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 OnGetWearingDetection3: this method was called by DeviceMmiAireoha2, so no action.");
        }


        @Override
        public void OnSetWearingDetection3(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 OnSetWearingDetection3: this method was called by DeviceMmiAireoha2, so no action.");
        }

        @Override
        public void OnEraseLog(byte[] data, int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] OnEraseLog " + raceType);
            getResponseEraseLog().postValue(data);
        }

        @Override
        public void OnGetLogInfo(byte status, int raceType, byte side, Integer totalLength, byte[] data) {
        }

        @Override
        public void OnSetLogOutputPath(byte[] data, int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] OnSetLogOutputPath " + raceType);
            getResponseSetLogOutputPath().postValue(data);
        }

        @Override
        public void OnGetLogOutputPath(byte[] data, int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] OnGetLogOutputPath " + raceType);
            getResponseGetLogOutputPath().postValue(data);
        }

        @Override
        public void OnGetStatus(byte state, int raceType, byte device) {
        }

        @Override
        /**
         * マルチポイント 設定値保持
         */
        public void OnGetMultiPoint(byte multipoint) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetMultiPoint() [multiPoint]" + multipoint);

            // Values other than OFF and ON are logged and posted as OFF. The acquisition flags are
            // set before the value is posted.
            int getMultipoint = DeviceMmiConstants.MULTI_POINT_OFF.getInt(); //temp
            if (multipoint == DeviceMmiConstants.MULTI_POINT_OFF.getInt()) {
                getMultipoint = DeviceMmiConstants.MULTI_POINT_OFF.getInt();
            } else if (multipoint == DeviceMmiConstants.MULTI_POINT_ON.getInt()) {
                getMultipoint = DeviceMmiConstants.MULTI_POINT_ON.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "[class] DeviceMmiLorvevel2 [method]OnGetMultiPoint(): argument was inValid.");
            }

            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.MULTI_POINT);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.MULTI_POINT);
            multiPointSetting.postValue(getMultipoint);
        }

        @Override
        public void OnSetMultiPoint(byte result) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnSetMultiPoint() [status]" + result);

            // Reads the multipoint setting back after a write.
            mMmiMgr.getMultiPoint();
        }

        @Override
        public void notifyStartJustMyVoice(byte result) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]notifyStartJustMyVoice() [status]" + result);

            if (null != justMyVoiceStartCallbackListener) {
                // Any result byte other than the OK constant is reported as NG. Without a listener
                // from startJustMyVoiceLib, the result is dropped.
                DeviceMmiConstants resultConstant = (result == DeviceMmiConstants.JUST_MY_VOICE_START_OK.getInt()) ? DeviceMmiConstants.JUST_MY_VOICE_START_OK : DeviceMmiConstants.JUST_MY_VOICE_START_NG;
                justMyVoiceStartCallbackListener.onStartCallback(resultConstant);
            }
        }

        @Override
        public void OnGetJustMyVoice(byte voice) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetJustMyVoice() [justMyVoice]" + voice);

            //Just My Voice 設定値
            DeviceMmiConstants justMyVoiceConstants = DeviceMmiConstants.JUST_MY_VOICE_ON; //temp
            // Bytes other than OFF and ON are logged and posted as ON.
            if (voice == DeviceMmiConstants.JUST_MY_VOICE_OFF.getInt()) {
                justMyVoiceConstants = DeviceMmiConstants.JUST_MY_VOICE_OFF;
            } else if (voice == DeviceMmiConstants.JUST_MY_VOICE_ON.getInt()) {
                justMyVoiceConstants = DeviceMmiConstants.JUST_MY_VOICE_ON;
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "[class] DeviceMmiLorvevel2 [method]OnGetJustMyVoice(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.JUST_MY_VOICE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.JUST_MY_VOICE);
            justMyVoice.postValue(justMyVoiceConstants);
        }

        @Override
        public void OnSetJustMyVoice(byte result) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnSetJustMyVoice() [status]" + result);

            // Reads Just My Voice back after a write.
            mMmiMgr.getJustMyVoice();
        }

        @Override
        /**
         * Noise Reductionの設定値を保持
         */
        public void OnGetNoiseReduction(byte reduction) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetNoiseReduction() [noiseReduction]" + reduction);
            //Noise Reduction
            int getReduction = DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt(); //temp
            // Bytes other than NORMAL and HIGH are logged and posted as NORMAL.
            if (reduction == DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt()) {
                getReduction = DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt();
            } else if (reduction == DeviceMmiConstants.NOISE_REDUCTION_HIGH.getInt()) {
                getReduction = DeviceMmiConstants.NOISE_REDUCTION_HIGH.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "[class] DeviceMmiLorvevel2 [method]OnGetNoiseReduction(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.NOISE_REDUCTION);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.NOISE_REDUCTION);
            noiseReductionSetting.postValue(getReduction);
        }

        @Override
        public void OnSetNoiseReduction(byte result) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnSetNoiseReduction() [status]" + result);

            // Reads noise reduction back after a write; the stored callback from
            // setNoiseReductionLibWithResult is not called here.
            mMmiMgr.getNoiseReduction();
        }

        @Override
        public void OnGetQualityInfo(byte status, int raceType, byte leftRight, byte[] data) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetQualityInfo() [status]:" + status);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetQualityInfo() [raceType]:" + raceType);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetQualityInfo() [leftOrRight]:" + leftRight);

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) { //レスポンスエラー
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetQualityInfo() status error");
            } else if (91 == raceType) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetQualityInfo() RaceType.RESPONSE success");
            }
        }

        @Override
        public void OnGetMeshType(byte status, int raceType, byte leftRight, byte meshType) {
        }

        @Override
        public void OnSetUsageGuide(byte status, byte usageGuide) {
        }

        @Override
        /**
         * BTエラーのリスポンスを受け取る。
         */
        public void notifyBTErrorInfo(byte[] btBuffer, int raceType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]notifyBTErrorInfo() [raceType]" + raceType);
        }

        @Override
        /**
         * NoiseCancelingAdjustの設定値を保持
         */
        public void OnGetNoiseCancelingAdjust(byte adjustValue) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetNoiseCancelingAdjust() [raceType]" + adjustValue);

            // The byte is kept only if it equals one of NoiseCancelingAdjustEnum's values;
            // otherwise the default level is posted. The loop stops at the first match.
            int getAdjustValue = DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_DEFAULT.getInt(); //temp

            for (Constants.NoiseCancelingAdjustEnum constants : Constants.NoiseCancelingAdjustEnum.values()) {
                if (constants.getNoiseCancelAdjustValue() == adjustValue) {
                    getAdjustValue = constants.getNoiseCancelAdjustValue();
                    break;
                }
            }

            if (getAdjustValue == DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_DEFAULT.getInt()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [method]OnGetNoiseCancelingAdjust(): argument was initialize data.");
            }

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [method]OnGetNoiseCancelingAdjust(): result was " + getAdjustValue);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.NOISE_CANCELING_ADJUST);
            noiseCancelingAdjust.postValue(getAdjustValue);

        }

        @Override
        public void OnSetNoiseCancelingAdjust(byte status) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnSetNoiseCancelingAdjust() [raceType]" + status);

            // The status is only logged; unlike most set callbacks, no read-back is requested.
            if (mMmiMgr == null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "[class] DeviceMmiLorvevel2 [method]OnSetNoiseCancelingAdjust(): LorvevelMmiMgr was null.");
            }
        }

        @Override
        public void OnGetMusicVideoBuffer(byte bufferMode) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnGetMusicVideoBuffer() [musicVideoBuffer]" + bufferMode);

            // Bytes other than AUTO, MUSIC and VIDEO are logged and posted as AUTO.
            int getMusicVideoBuffer = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt(); //temp
            if (bufferMode == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt()) {
                getMusicVideoBuffer = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt();
            } else if (bufferMode == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_MUSIC.getInt()) {
                getMusicVideoBuffer = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_MUSIC.getInt();
            } else if (bufferMode == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO.getInt()) {
                getMusicVideoBuffer = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO.getInt();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "[class] DeviceMmiLorvevel2 [method]OnGetMusicVideoBuffer(): argument was inValid.");
            }

            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.MUSIC_VIDEO_BUFFER);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.MUSIC_VIDEO_BUFFER);
            musicVideoBufferSetting.postValue(getMusicVideoBuffer);

        }

        @Override
        public void OnSetMusicVideoBuffer(byte result) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]OnSetMusicVideoBuffer() [status]" + result);

            // Reads the buffer mode back after a write.
            mMmiMgr.getMusicVideoBuffer();
        }

        // From here to the end of this listener, the callbacks have empty bodies or only log.
        @Override
        public void OnSetSpatialAudio(byte status) {

        }

        @Override
        public void OnGetSpatialAudio(byte status, byte spatialAudio, byte headTracking) {

        }

        @Override
        public void OnSetSwitchWhilePlaying(byte status) {

        }

        @Override
        public void OnGetSwitchWhilePlaying(byte switchWhilePlaying) {
        }

        @Override
        public void OnSetVPVolume(byte status) {

        }

        @Override
        public void OnSetVPBatteryLow(byte status) {

        }

        @Override
        public void OnSetVPConnected(byte status) {

        }

        @Override
        public void OnGetVPSettings(byte status, byte time, byte volume, byte incomingCall, byte[] callerName) {

        }

        @Override
        public void OnGetVpSettings2(byte status, byte time, byte volume, byte volumeSync) {

        }

        @Override
        public void OnSetVPOutsideCtrl(byte status) {

        }

        @Override
        public void OnRequestVPPlay(byte status) {

        }

        @Override
        public void OnGetSafeMaxVol(byte safeMaxVolume) {
        }

        @Override
        public void OnSetSafeMaxVol(byte safeMaxVol) {
        }

        @Override
        public void OnGetLeakagePrevention(byte leakagePrevention) {
        }

        @Override
        public void OnSetLeakagePrevention(byte leakagePrevention) {
        }

        @Override
        public void OnSetPairingStatus(byte status, int raceType, byte pairingStatus) {

        }

        @Override
        public void OnLeaudioSetCode(byte status, byte[] data) {

        }

        @Override
        public void OnLeaudioScanSource(byte status, byte[] data) {

        }

        @Override
        public void OnLeaudioGetBisState(byte status, byte[] data) {

        }

        @Override
        public void OnLeaudioStopBis(byte status, byte[] data) {

        }

        @Override
        public void OnLeaudioPlayBis(byte status, byte[] data) {

        }

        @Override
        public void OnLeaudioBisReset(byte status, byte[] data) {

        }

        @Override
        public void OnGetLeAudioSetting(byte leaudio) {

        }

        @Override
        public void OnGetUsageTime(byte status, int raceType, byte result, Integer second, Integer dateTime) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 OnGetUsageTime: this method was called by DeviceMmiAireoha2, so no action.");
        }

        @Override
        public void OnSetLeAudioSetting(byte leaudio) {

        }

        @Override
        public void OnGetBoardForMesh(byte status, int raceType, byte meshSupportNum, byte reason) {

        }

        @Override
        public void OnGetRingtoneWhileTalking(byte ringtoneWhileTalking) {

        }

        @Override
        public void OnSetRingtoneWhileTalking(byte status) {

        }

        @Override
        public void OnGetChargeError(byte status, int raceType, byte error, Integer latestOccurredTime, Integer latestOccurredDateTime) {

        }

        @Override
        public void OnClearChargeError(byte status, int raceType, byte cmdType) {

        }

        @Override
        public void OnGetCallLogInfo(byte status, int raceType, byte cmdType,
                                     Integer totalLength, byte[] callLogArray) {

        }

        @Override
        public void OnGetVolumeBalance(byte volumeBalance) {

        }

        @Override
        public void OnGetDolbyPlayCount(byte status, int raceType, Integer playCount, Integer lastPlayDate, Integer lastPlayTime) {

        }

        @Override
        public void OnGetCradleVersion(String version) {

        }

        @Override
        public void OnSetDemoMode(byte status, int raceType, byte demoMode) {

        }

        @Override
        public void OnGetDemoMode(byte status, int raceType, byte left, Byte right) {

        }

        @Override
        public void OnGetCradleBattery(byte battery) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "[class] DeviceMmiLorvevel2 [Method] OnGetCradleBattery(): " +
                    "Since it is a command from Unit 3, it does not pass originally.");
        }

        @Override
        public void OnGetRegisteredDevice(byte status, int raceType, byte deviceNum, byte[] nameArray) {

        }

        @Override
        public void OnDuringWearingTest(byte state) {

        }

        @Override
        public void OnLeaudioSelectSource(byte status, byte[] audioSourceLocation) {

        }

        @Override
        public void OnGetMusicLogInfo(byte status, int raceType, byte leftRight, Integer totalLength, byte[] musicLogArray) {

        }

        @Override
        public void OnFixVolumeBalance(byte result) {

        }

        @Override
        public void OnGetNcButtonCount(Integer buttonCount, Integer dateTime) {

        }

        @Override
        public void OnStartWearingTest(byte status, int raceType) {

        }

        @Override
        public void OnMeasureWearingTest(byte status, int raceType, Integer bone, Integer external) {

        }

        @Override
        public void OnFixVPSetting(byte result) {

        }

        @Override
        public void OnSetVolumeBalance(byte status) {

        }

        @Override
        public void OnStopWearingTest(byte status, int raceType) {

        }

        @Override
        public void OnSetDolbyDevice(byte status) {

        }

        @Override
        public void OnGetAdaptiveANC(byte status, byte adaptiveAnc) {

        }

        @Override
        public void OnSetAdaptiveANC(byte status) {

        }

        @Override
        public void OnGetConnectedDevices(List<String> list) {

        }

        @Override
        public void OnReqDeviceStatus(byte status, int raceType) {

        }
    };


    /**
     * Receives PEQ manager completions and chains them. SetPEQGroupIdx leads to getPeqGroupIdx,
     * and GetPEQGroupIdx posts soundMode. SaveCoef leads to savePeqUiData, SaveUiData to
     * loadPeqUiData, and OnLoadPeqUiData posts gains.
     */
    private LorvevelPeqListener mLorvevelPeqListener = new LorvevelPeqListener() {
        @Override
        public void OnActionError(LorvevelPeqMgr.Action act) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelPeqListener [call] OnActionError()");

        }

        @Override
        public void OnActionCompleted(LorvevelPeqMgr.Action act) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelPeqListener [call] OnActionCompleted()");

            if (act == LorvevelPeqMgr.Action.LoadUiData) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]LoadUiData [propriety] success");
            }

            if (act == LorvevelPeqMgr.Action.SaveUiData) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]saveUiData [propriety] success");
                // After the UI data is saved, it is read back from the agent so gains shows the
                // saved values.
                mPeqMgr.loadPeqUiData(1, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
            }

            // Success is reported to realTimePeqResultListener here; OnActionError does not call
            // that listener.
            if (act == LorvevelPeqMgr.Action.RealTimeUpdate) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "RealTimeCompleted");
                if (null != realTimePeqResultListener) realTimePeqResultListener.onResult(true);
            }

            if (act == LorvevelPeqMgr.Action.GetPEQGroupIdx) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]GetPEQGroupIdx [propriety] success");
                byte soundModeInt = mPeqMgr.getPEQIdx();
                // Index values matching none of the listed modes post SOUNDE_MODE_UNSET.
                DeviceMmiConstants getSoundMode = DeviceMmiConstants.SOUNDE_MODE_UNSET; //temp
                if (DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER.getInt() == soundModeInt) {
                    getSoundMode = DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER;
                } else if (DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2.getInt() == soundModeInt) {
                    getSoundMode = DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2;
                } else if (DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE.getInt() == soundModeInt) {
                    getSoundMode = DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE;
                } else if (DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2.getInt() == soundModeInt) {
                    getSoundMode = DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2;
                } else if (DeviceMmiConstants.SOUNDE_MODE_CUSTOM.getInt() == soundModeInt) {
                    getSoundMode = DeviceMmiConstants.SOUNDE_MODE_CUSTOM;
                }
                soundMode.postValue(getSoundMode);

                duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.AmbientSoundControl);

                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.SOUND_MODE);
                daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.SOUND_MODE);

                // The widget is refreshed after every group-index read. While the overall read is
                // still incomplete (false, not null), the EQ gains are loaded too, which is how
                // the EQUALIZER item becomes acquired.
                Boolean isAllDataAcquired = daManager.getAllDataAcquired().getValue();

                DeviceManager.getInstance().updateWidget(true);

                if (null != isAllDataAcquired && !isAllDataAcquired)
                    getPeqUiData();
            }

            if (act == LorvevelPeqMgr.Action.SaveCoef) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "[class] DeviceMmiLorvevel2 [method]saveCoef [propriety] success");
                // Once coefficients are saved, the last gains are also saved as UI data with a
                // fixed master gain of -5.0: to both earbuds for TWS, to the agent for OVH. Other
                // headphone types save nothing.
                if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {        // for TWS
                    mPeqMgr.savePeqUiData(1, genRealTimeUiData(lastUpdateGains, -5.0),
                            LorvevelPeqMgr.TargetDeviceEnum.DUAL);
                } else if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {  // for OVH
                    mPeqMgr.savePeqUiData(1, genRealTimeUiData(lastUpdateGains, -5.0),
                            LorvevelPeqMgr.TargetDeviceEnum.AGENT);
                }
            }

            if (act == LorvevelPeqMgr.Action.SetPEQGroupIdx){
                // Reads the group index back so soundMode reflects the device.
                mPeqMgr.getPeqGroupIdx();
            }
        }

        @Override
        /**
         * NOTE:PEQの設定値が来たらUI側に値を送る
         */
        public void OnLoadPeqUiData(PeqUiDataStru peqUiDataStru, int i) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelPeqListener [call] OnLoadPeqUiData() peqIndex is " + i);

            if (null != peqUiDataStru) {
                //PEQデータの取得に成功
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] OnLoadPeqUiData [status] success");

                // Only the first five bands are read, so a list shorter than five throws. The
                // gains are posted as one copy and stored as another, so the LiveData array and
                // lastUpdateGains never share storage.
                List<PeqBandInfo> peqBandInfoList = peqUiDataStru.getPeqBandInfoList();
                float[] gainsArray = new float[5];
                for ( int counter = 0 ; counter < 5 ; counter++ ) {
                    gainsArray[counter] = peqBandInfoList.get(counter).getGain();
                }

                // LiveData更新
                gains.postValue(Arrays.copyOf(gainsArray, 5));
                // postValueは非同期なので受け取った値から直接コピーする
                lastUpdateGains = Arrays.copyOf(gainsArray, gainsArray.length);

                duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.Equalizer);

                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.EQUALIZER);

            }
        }

        @Override
        public void OnLoadPeqUiExtData(PeqUiExtDataStru peqUiExtDataStru) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelPeqListener [call] OnLoadPeqUiExtData()");

        }

        @Override
        public void OnLoadBackupPeqSubContent() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelPeqListener [call] OnLoadBackupPeqSubContent()");

        }

        @Override
        public void OnResponseTimeout(String method) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] LorvevelPeqListener [call] OnResponseTimeout() : " + method);
        }
    };

    /**
     * Non-null only while a promote request is running. startGetFwUpdatePromote refuses to start
     * another until the result listener clears it.
     */
    protected FwUpdatePromoteManager fwUpdatePromoteManager;
    /**
     * Set to the same value as mBdAddress in setConnection. Firmware state is read and written
     * under this key.
     */
    protected String edrAddress = "";

    /**
     * mGattLinkParam and mLinkParam are not assigned in this class. mAbstractHost comes from the
     * linker in setConnection.
     */
    protected GattLinkParam mGattLinkParam;
    protected LinkParam mLinkParam;
    protected AbstractHost mAbstractHost;
    protected MutableLiveData<byte[]> sensorInfo;
    protected MutableLiveData<VoiceTrigger> voiceTrigger;
    protected MutableLiveData<Integer> voiceState;
    protected MutableLiveData<Integer> fwState;
    protected MutableLiveData<Integer> leAudioSetting;
    protected MutableLiveData<WearingDetection> wearingDetection;
    protected MutableLiveData<byte[]> responseSetLogOutputPath;
    protected MutableLiveData<byte[]> responseEraseLog;
    protected MutableLiveData<byte[]> responseGetLogOutputPath;
    /**
     * Set by setTransferId and passed to sendFotaFirm by fotaDoTransfer.
     */
    protected DeviceMmiConstants transferId;
    /**
     * null means the promote check has not answered; true or false is the last answer from
     * FwUpdatePromoteManager.
     */
    protected MutableLiveData<Boolean> isGetFwUpdatePromote;

    /**
     * Both are null when no polling is scheduled. regularExecution creates them and
     * stopRegularExecution clears them together.
     */
    protected Timer timer;
    protected TimerTask task;
    protected DeviceMmi.setNoiseReductionCallbackListener mSetNoiseReductionCallbackListener;

    /**
     * The host wrapper the linker returned for this address in setConnection; null before that.
     */
    public AbstractHost getAbstractHost() {
        return mAbstractHost;
    }

    /**
     * Receives each firmware version that notifyFwVersion reports, with the raw agent/partner byte
     * as side. createDeviceFota installs one of two implementations, chosen by headphone type.
     */
    public interface FwVersionGetListener {
        void fwGet(String fwVersion, byte side);
    }

    /**
     * Get data upload manager
     * @return DataUploadManager
     */
    @Override
    public DataUploadManager getDataUploadManager() {
        return this.duManager;
    }

    /**
     * Null before setConnection, like the other two manager getters.
     */
    @Override
    public QualityInfoUploadManager getQualityInfoUploadManager() {
        return this.qiuManager;
    }

    /**
     * Get data acquisition manager
     * @return DataAcquisitionManager
     */
    @Override
    public DataAcquisitionManager getDataAcquisitionManager() {
        return this.daManager;
    }

    /**
     * MMI initialization
     *
     * @param bdAddress BD address
     */
    @Override
    public void setConnection(String bdAddress) {
        // Setup order: both addresses and fresh LiveData first, then the link, whose host listener
        // drives everything afterwards, then the three managers. duManager, qiuManager and
        // daManager are created only after connect returns.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method]setConnection(String  bdAddress) bdAddress:" + bdAddress );

        mBdAddress = bdAddress;
        edrAddress = bdAddress;

        // initVariable reads the stored firmware state for mBdAddress, so the address is stored
        // first.
        initVariable();

        mLorvevelLinker = new LorvevelLinker(mContext, 6);
        HashMap<String, HostStateListener> listenerMap = new HashMap<>();
        listenerMap.put(TAG, mHostStateListener);
        // Opens an SPP link to the given address using the Lorvevel SPP service UUID, with this
        // class's host state listener registered under TAG.
        mSppLinkParam = new SppLinkParam(bdAddress, UUID.fromString(UuidTable.LORVEVEL_SPP_UUID.toString()));
        mGeneralHost = mLorvevelLinker.connect(mSppLinkParam, listenerMap);
        // Host wrapper for this address, later returned by getAbstractHost.
        mAbstractHost = mLorvevelLinker.getHost(bdAddress);

        // All three managers are created again for each connection; daManager takes the unit
        // version and name set before this call.
        duManager = new DataUploadManager(mContext);
        qiuManager = new QualityInfoUploadManager(mContext);
        daManager = new DataAcquisitionManager(unitVersion, deviceName);
    }

    /**
     * Send Custom Commands to Headphones
     *
     * @param swCmd Value of SwCmd byte (SwCmd is a byte of a portion of a value of COMMAND_ID of the
     *              custom command defined by Lorvevel)
     */
    public void sendCustomCommand(byte[] customCmdBytes, byte swCmd) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method]" + "sendCustomCommand");
        // Passes the bytes straight to the MMI manager, which onHostInitialized must already have
        // built.
        mMmiMgr.sendCustomCommand(customCmdBytes, swCmd);
    }

    /**
     * Disconnect from the device and release resources
     */
    @Override
    public void disConnect() {
        // Teardown order: stop the poll, disconnect and release the link, destroy FOTA, destroy
        // both managers, then clear the FOTA flags. In test mode the resource release and FOTA
        // destroy are skipped, but the references are still cleared. partnerIsExist, agentIsRight
        // and the LiveData keep their values until the next setConnection.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] " + "disConnect()");

        stopRegularExecution();

        if (mLorvevelLinker != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] " + "disConnect(): disconnected and cleared LorvevelLinker.");

            // If a connection exists, disconnect it
            mLorvevelLinker.disconnect(mBdAddress);
            if(!Constants.isTestMode()){
                mLorvevelLinker.releaseResource(mBdAddress);
            }
            mLorvevelLinker = null;
            mGeneralHost = null;
        }

        if (deviceFota != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] " + "disConnect(): disconnected and cleared DeviceFota.");

            if(!Constants.isTestMode()){
                deviceFota.destroy();
            }
            deviceFota = null;

        }

        if (mMmiMgr != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] " + "disConnect(): disconnected and cleared LorvevelMmiMgr.");

            mMmiMgr.destroy();
            mMmiMgr = null;
        }

        if (mPeqMgr != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] " + "disConnect(): disconnected and cleared LorvevelPeqMgr.");

            mPeqMgr.destroy();
            mPeqMgr = null;
        }
        fotaError = false;
        isrole = false;
    }

    /**
     * Retrieve the BD address stored internally.
     *
     * @return BD address
     */
    @Override
    public String getBDAddress() {
        return this.mBdAddress;
    }

    /**
     * Retrieve the EDR address stored internally.
     * @return EDR address
     */
    @Override
    public String getEdrAddress() {
        return edrAddress;
    }

    /**
     * Initialize member variables
     */
    private void initVariable() {
        // Creates every LiveData again and posts its starting value. postValue delivers on the
        // main thread later, so right after this method getValue can still return null, which
        // several callbacks check for. -1 marks an integer setting not yet read.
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
        isGetFwUpdatePromote = new MutableLiveData<>();
        leAudioSetting = new MutableLiveData<>();

        modelId.postValue(DeviceMmiConstants.MODEL_NAME_UNSET); //Model nameは「未設定」
        color.postValue(DeviceMmiConstants.MODEL_COLOR_UNSET); //Model colorは「未設定」
        lang.postValue(new VoiceLanguage());
        autoPwrOff.postValue(new AutoPowerOff());
        assistant.postValue(DeviceMmiConstants.ASSISTANT_UNSET); //Assistantは「未設定」
        outsideCtrl.postValue(new OutsideCtrl());
        soundMode.postValue(DeviceMmiConstants.SOUNDE_MODE_UNSET); //Soundは「未設定」
        fwVersion.postValue("");
        // The firmware state is restored from storage for this address, so an earlier update state
        // survives a reconnection.
        fwState.postValue(dataStore.getFirmwareState(mBdAddress));
        gains.postValue(new float[]{0,0,0,0,0});
        a2dpOptionCodec.postValue(DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY); //Codecは「接続優先」
        codecInfo.postValue(-1);
        audioCodecInfo.postValue(-1);
        batteryRight.postValue(-1);
        batteryLeft.postValue(-1);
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
        voiceState.postValue(Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.getId()); //Voice Triggerは「2」
        voiceTriggerEnableSetting.postValue(DeviceMmiConstants.VOICE_TRIGGER_OFF); //Voice Trigger設定は「OFF」
        voiceTrigger.postValue(new VoiceTrigger());
        multiPointSetting.postValue(-1);
        noiseReductionSetting.postValue(-1);
        noiseCancelingAdjust.postValue(-1);
        justMyVoice.postValue(DeviceMmiConstants.JUST_MY_VOICE_ON);
        musicVideoBufferSetting.postValue(-1);
        // null here means the promote check has not answered yet.
        isGetFwUpdatePromote.postValue(null);
        leAudioSetting.postValue(-1);

        // The references are dropped without cancelling; only stopRegularExecution stops a running
        // Timer.
        timer = null;
        task = null;

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method]initVariable()");
    }

    /**
     *
     * Obtain data available at the top
     */
    protected void getTopData() {
        // Top stage: model ID, agent side and partner existence. Each answer ticks a flag in
        // daManager and calls checkAcquiredTopData, and the last to arrive moves on to the medium
        // stage. OVH has no agent query, so its agent step is marked done here. The partner query
        // is sent for every type.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] getTopData()");

        mMmiMgr.getModelId();

        if(Constants.HeadPhoneType.TWS.equals(headPhoneType)){
            mMmiMgr.checkAgentChannel();
        }else if(Constants.HeadPhoneType.OVH.equals(headPhoneType)){
            daManager.setAgentChannelAcquired();
            checkAcquiredTopData();
        }

        mMmiMgr.checkPartnerExistence();

    }

    /**
     * Check top data acquired
     */
    protected void checkAcquiredTopData(){
        // Calls through DeviceManager's current DeviceMmi, not this instance, so the medium stage
        // runs on whichever device object the manager holds.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] checkAcquiredTopData()");

        if(daManager.isTopDataAcquired()){
            DeviceManager.getInstance().getDeviceMmi().getMediumData();
        }
    }

    /**
     * Get medium layer data
     */
    @Override
    public void getMediumData() {
        // Medium stage. For a TWS pair without partner, the partner's items are marked acquired in
        // advance; for OVH, the over-head flag and the right battery are. Then outside control,
        // codec, battery, sound mode, firmware version, assistant, codec option, ambient mode and
        // the model-dependent items are requested. afterGetMediumData, not called in this class,
        // starts the next stage.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] getMediumData()");

        if(Constants.HeadPhoneType.TWS.equals(headPhoneType)){
            if(!partnerIsExist){
                daManager.setPartnerNotExistsAcquiredData(agentIsRight);
            }
        }else if(Constants.HeadPhoneType.OVH.equals(headPhoneType)){
            daManager.setOverHeadAcquiredFlag();
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.BatteryRight);
        }

        mMmiMgr.getOutsideCtrl();
        mMmiMgr.getCodecInfo();

        getSubordinateDataBattery();

        // Sound mode goes through the PEQ manager. Its completion also loads the EQ gains while
        // the read is incomplete.
        mPeqMgr.getPeqGroupIdx();

        getSubordinateFirmwareVersion();

        mMmiMgr.getAssistant();
        mMmiMgr.getA2DP();

        mMmiMgr.getAmbientMode();

        getSubordinateDataMultiPoint();
        getSubordinateDataMusicVideoBuffer();
        getSubordinateDataJustMyVoice();
        getSubordinateDataVoiceTriggerLanguage();
        getSubordinateDataNoiseReduction();
        getSubordinateDataKeyEnableSetting();
    }

    /**
     * After get medium layer data
     */
    @Override
    public void afterGetMediumData() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] afterGetMediumData()");
        getSubordinateData();
    }

    /**
     * Retrieve subordinate data
     */
    protected void getSubordinateData() {
        // Subordinate stage: voice language, auto power-off, LED flash, outside toggle, wear
        // detection, noise-cancel adjust and keymaps, then the ten-minute battery poll starts.
        // Items the model lacks are marked acquired without a request, so the tracker can finish.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] getSubordinateData()");

        getSubordinateDataVoiceLanguage();

        mMmiMgr.getAutoPwrOff();

        getSubordinateDataLedFlashSettingLib();

        getSubordinateDataOutsideToggleSetting();

        getSubordinateDataWearDetection();
        getSubordinateDataNoiseCancelingAdjust();

        getSubordinateDataKeyMap();

        // Starts the poll only after every subordinate request has been sent; repeated calls keep
        // a single schedule.
        regularExecution();

    }

    /**
     * Get subordinate data for battery level
     */
    protected void getSubordinateDataBattery(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] getSubordinateDataBattery()");

        // The agent battery is always requested; the partner's only when a TWS partner exists.
        mMmiMgr.getBattery((byte) DeviceMmiConstants.DEVICE_ROLE_AGENT.getInt()); //agent

        if(Constants.HeadPhoneType.TWS.equals(headPhoneType)){
            if (partnerIsExist) {
                mMmiMgr.getBattery((byte) DeviceMmiConstants.DEVICE_ROLE_PARTNER.getInt()); //partner
            }
        }else if(Constants.HeadPhoneType.OVH.equals(headPhoneType)){
            // OVH reports one battery, as the agent. With agentIsRight false, OnBattery posts it
            // to the left side, so the right-side item is marked acquired here for unit versions 2
            // and 5. The last log line runs on every OVH call.
            if(Constants.UnitVersion.VERSION2.equals(this.unitVersion)){
                daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.BATTERY_RIGHT);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 getSubordinateDataBattery: Version2 and OVH");
            }else if(Constants.UnitVersion.VERSION5.equals(this.unitVersion)){
                daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion5Medium.BATTERY_RIGHT);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel5 getSubordinateDataBattery: Version5 and OVH");
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 getSubordinateDataBattery: Not Version2 and OVH and Not Version5 and OVH");
        }
    }

    /**
     * Retrieve subordinate data for LED and Flash settings
     */
    private void getSubordinateDataLedFlashSettingLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] getSubordinateDataLedFlashSettingLib()");

        // An unavailable feature is marked acquired with the no-function marker, so the tracker
        // does not wait for a reply that will not come.
        if (isLedFlashSettingAvailable()) {
            getLedFlashSettingLib();
        } else {
            /** Taken acquisition complete for LED and Flash settings */
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.LED_FLASH);
        }
    }

    /**
     * Retrieve subordinate data for Key Enable setting
     */
    protected void getSubordinateDataKeyEnableSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "[class] DeviceMmiLorvevel2 [Method] getSubordinateDataKeyEnableSetting()");
        // Key enable counts in both the subordinate and the medium tables, so both are marked when
        // the feature is missing.
        if (isKeyEnableSettingAvailable()) {
            /** Acquire Key Enable Setting */
            getKeyEnableSettingLib();
        } else {
            /** Taken acquisition complete for Key Enable Setting */
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.KEY_ENABLE_SETTING);
            daManager.setNoFunctionMediumAcquiredData(
                    DataAcquisitionManager.AcquiredDataVersion2Medium.KEY_ENABLE_SETTING);
        }
    }

    /**
     * Retrieve subordinate data for Outside Toggle setting
     */
    protected void getSubordinateDataOutsideToggleSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] getSubordinateDataOutsideToggleSetting()");

        if (isOutsideToggleSettingAvailable()) {
            getOutsideToggleSettingLib();
        } else {
            /** Acquisition of Outside Toggle settings completed */
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.OUTSIDE_TOGGLE);
        }
    }

    /**
     * Retrieve subordinate data for Key Map setting
     */
    protected void getSubordinateDataKeyMap() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] getSubordinateDataKeyMap()");

        // The agent side is requested first, then the partner side if present. Without
        // customisation, both sides are marked acquired.
        if (isKeyCustomizeSettingAvailable()){
            if (agentIsRight) {
                getKeymap(DeviceMmiConstants.DEVICE_RIGHT.getInt());
                if (partnerIsExist) {
                    getKeymap(DeviceMmiConstants.DEVICE_LEFT.getInt());
                }
            } else {
                getKeymap(DeviceMmiConstants.DEVICE_LEFT.getInt());
                if (partnerIsExist) {
                    getKeymap(DeviceMmiConstants.DEVICE_RIGHT.getInt());
                }
            }
        } else {
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.KEY_MAP_RIGHT);
            daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.KEY_MAP_LEFT);
        }
    }

    /**
     * Retrieve subordinate data for Voice Language setting
     */
    protected void getSubordinateDataVoiceLanguage(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] getSubordinateDataVoiceLanguage()");

        // OVH keeps its language on the left only. TWS asks both sides when the partner exists,
        // otherwise only the agent's side. Each requested side first gets an empty entry if it had
        // none.
        if(Constants.HeadPhoneType.OVH.equals(headPhoneType)){
            initializeVoiceLanguage(DeviceMmiConstants.DEVICE_LEFT);
            mMmiMgr.getLangRev(this.getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));
        }else if(Constants.HeadPhoneType.TWS.equals(headPhoneType)){
            if (partnerIsExist) {
                initializeVoiceLanguage(DeviceMmiConstants.DEVICE_LEFT);
                initializeVoiceLanguage(DeviceMmiConstants.DEVICE_RIGHT);
                mMmiMgr.getLangRev(this.getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));
                mMmiMgr.getLangRev(this.getIntToByte(DeviceMmiConstants.DEVICE_RIGHT.getInt()));
            } else if (agentIsRight) {
                initializeVoiceLanguage(DeviceMmiConstants.DEVICE_RIGHT);
                mMmiMgr.getLangRev(this.getIntToByte(DeviceMmiConstants.DEVICE_RIGHT.getInt()));
            } else {
                initializeVoiceLanguage(DeviceMmiConstants.DEVICE_LEFT);
                mMmiMgr.getLangRev(this.getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));
            }
        }
    }
	
	// サブデータ取得（Voice Trigger, 言語(Agent, Partner))
	protected void getSubordinateDataVoiceTriggerLanguage() {
		// Same side choice as the voice language, but only for voice-trigger models. Other models
		// have all four trigger items marked as no-function.
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] getSubordinateDataVoiceTriggerLanguage()");
		// Voice Triggerが存在する場合
		if(getHasVoiceTrigger()) {
			// OVHの場合
			if(Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
				mMmiMgr.getVTriggerLang();
				// OVHの場合はLeftに値を設定する。
				initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
				mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));

			} else if(Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
				mMmiMgr.getVTriggerLang();
				// TWSでPartnerが存在する場合で双方で言語設定を行う
				if(partnerIsExist) {
					// 両側にInitializeを行う。そして言語取得コマンド発行
					initializeVoiceTrigger(DeviceMmiConstants.DEVICE_RIGHT);
					initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
					mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_RIGHT.getInt()));
					mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));
				} else {
					// TWSでPartner非接続の場合はAgentデバイスのInitializeを呼び出す。
					if(agentIsRight) {
						initializeVoiceTrigger(DeviceMmiConstants.DEVICE_RIGHT);
						mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_RIGHT.getInt()));
					} else {
						initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
						mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));
					}
				}
			}
		} else {
			// 非Voice Trigger機種の場合
			daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.VOICE_TRIGGER);
			daManager.setNoFunctionMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.VOICE_TRIGGER);
			daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.VOICE_TRIGGER_LANG_RIGHT);
			daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.VOICE_TRIGGER_LANG_LEFT);
		}
	}

	// サブデータ取得（耳装着検知）
	protected void getSubordinateDataWearDetection() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] getSubordinateDataWearDetection()");
		// Wear detection is read only for OVH (isPrefHeadphoneWearDetection); for any other type
		// it is marked acquired without a read.
		if(isPrefHeadphoneWearDetection()) {
			// Pref有効な場合のみ取得実行する
			mMmiMgr.getWearingDetection();
		} else {
			daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.WEARING_DETECTION);
		}
	}

	// サブデータ取得（マルチポイント）
	protected void getSubordinateDataMultiPoint() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] getSubordinateDataMultiPoint()");
		// The model-dependent items read modelId's current LiveData value, so they rely on
		// OnGetModelId's post having been delivered.
		if(Constants.MultiPointTypeEnum.NONE != Constants.getMultiPointType(modelId.getValue())) {
			// MultiPoint機種の場合はマルチポイント情報の取得を実行する
			mMmiMgr.getMultiPoint();
		} else {
			daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.MULTI_POINT);
			daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.MULTI_POINT);
		}
	}

	// サブデータ取得（Noise Reduction）
	protected void getSubordinateDataNoiseReduction() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] getSubordinateDataNoiseReduction()");
		// ここはモデルIDから判断する
		if(Constants.hasNoiseReduction(modelId.getValue())) {
			mMmiMgr.getNoiseReduction();
		} else {
			daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.NOISE_REDUCTION);
			daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.NOISE_REDUCTION);
		}
	}

	// サブデータ取得（Fw Version）
	protected void getSubordinateFirmwareVersion() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] getSubordinateFirmwareVersion()");
		// Agentのバージョン取得
		mMmiMgr.getFwVersion(AgentPartnerEnum.AGENT);
		// TWSで相手の機器がいれば相手のバージョン取得
		if(Constants.HeadPhoneType.TWS.equals(headPhoneType) && partnerIsExist) {
			mMmiMgr.getFwVersion(AgentPartnerEnum.PARTNER);
		}
	}
	
	// ANCカスタマイズ対応可否。常にfalseを返す。
	@Override
	public boolean isAncCustomize() {
		// Always false here. setNoiseCancelingAdjustToLib passes it to the model's min and max
		// level lookups.
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] isAncCustomize: returned false.");
		return false;
	}
	// サブデータ取得（ANCカスタマイズ）
	protected void getSubordinateDataNoiseCancelingAdjust() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] getSubordinateDataNoiseCancelingAdjust()");
		// Models without noise-cancel adjust have that item marked acquired without a request.
		if(Constants.hasNoiseCancelingAdjust(modelId.getValue())) {
			mMmiMgr.getNoiseCancelingAdjust();
		} else {
			daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.NOISE_CANCELING_ADJUST);
		}
	}

	// サブデータ取得（Just My Voice）
	protected void getSubordinateDataJustMyVoice() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] getSubordinateDataJustMyVoice()");
		// Models without Just My Voice have the item marked in both tables, so neither waits.
		if(Constants.hasJustMyVoice(modelId.getValue())) {
			mMmiMgr.getJustMyVoice();
		}  else {
			daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.JUST_MY_VOICE);
			daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.JUST_MY_VOICE);
		}
	}

	// サブデータ取得（Music Video Buffer Setting）
	protected void getSubordinateDataMusicVideoBuffer() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] getSubordinateDataMusicVideoBuffer()");
		// Music Video Buffer設定が利用可能な場合のみ取得実行
		if(isMusicVideoBufferSettingAvailable()) {
			// Availability comes from bit 7 of capability byte 3, set in OnGetModelId.
			getMusicVideoBufferSettingLib();
		} else {
			daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.MUSIC_VIDEO_BUFFER);
			daManager.setNoFunctionMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.MUSIC_VIDEO_BUFFER);
		}
	}
	
	/**
	 * 10分毎にバッテリー情報のみを取得するために使用するMethod
	 */
	protected void regularExecution() {
		// Creates the poll task and the timer only when they are missing, so repeated calls keep
		// one schedule. The first run is after ten minutes, then every ten minutes (600000 ms) at
		// a fixed rate, on the Timer's own thread rather than the main thread.
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] regularExecution()");
		//10分ごとに実行するTaskをnullチェックを行った上で作成する
		if(null == task) {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] regularExecution(): create TimerTask.");
			task = new TimerTask() {
				@Override
				public void run() {
					// The task reads mMmiMgr again on each run. Once it is null, the task stops
					// the timer itself after logging.
					if(null != mMmiMgr) {
						mMmiMgr.getBattery((byte) DeviceMmiConstants.DEVICE_ROLE_AGENT.getInt());
					} else {
						MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] regularExecution() LorvevelMmiMgr is null : Agent");
					}
					// TWSでPartnerが存在する場合はPartnerのバッテリーも取得する
					if((Constants.HeadPhoneType.TWS.equals(headPhoneType)) && isPartnerExist()) {
						if (null != mMmiMgr) {
							mMmiMgr.getBattery((byte) DeviceMmiConstants.DEVICE_ROLE_PARTNER.getInt());
						} else {
							MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] regularExecution() LorvevelMmiMgr is null : Client");
						}
					}
					if (null == mMmiMgr) {
						MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] regularExecution() [call] mMmiMgr is null : stop regularExecution");
						stopRegularExecution();
					}
					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] regularExecution() [call] mMmiMgr.getBattery()");
				}
			};
		} else {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] regularExecution(): already create TimerTask.");
		}

		// A Timer that already exists is not rescheduled, even if the task was just recreated.
		if (null == timer) {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] regularExecution(): create Timer");
			timer = new Timer();
			// 10分毎
			timer.scheduleAtFixedRate(task, 600000L, 600000L);
		} else {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] regularExecution(): already create Timer");
		}
	}
	/**
	 * 10分毎にバッテリー情報のみを取得するために使用するTimerTaskを停止するMethod
	 */
	protected void stopRegularExecution() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] stopRegularExecution()");
		// Both fields are cleared together because a cancelled Timer cannot schedule again and a
		// TimerTask cannot be scheduled twice; the next regularExecution builds new ones. Without
		// a timer nothing happens.
		if(timer!=null){
			timer.cancel();
			timer.purge();
			timer = null;
			task = null;
		}
	}
	/** リトルエンディアンのByte配列をIntに変換
	 * @param msg_byte Byte型のコマンド情報
	 * @return 変換後のInt型の値
	 */
	protected int bitrateByteToInt(byte[] msg_byte) {
		// Reads the array last byte first, as two hex digits each, so the first byte ends up least
		// significant. Example: {0x40, 0x01, 0x05} gives "050140", which is 328000. An empty
		// array, or a value needing more than 31 bits, makes parseInt throw NumberFormatException.
		int byte_total = msg_byte.length;
		StringBuffer hexsb = new StringBuffer(byte_total*2);
		for(int i = byte_total; i > 0; i--){
			int no_sign_byte = (msg_byte[i-1] & 0xff);
			// Pads single-digit bytes, e.g. 0x05 becomes "05", so each byte keeps its position in
			// the string.
			if(no_sign_byte < 16){
				hexsb.append("0");
			}
			hexsb.append(Integer.toHexString(no_sign_byte));
		}
		return Integer.parseInt(hexsb.toString(),16);
	}

	/** FOTA
	 * @see DeviceMmiLorvevel2#fotaInfo()
	 */
	@Override
	public void fotaInfo() {
		// Does nothing without FOTA.
		if(null != deviceFota) {
			deviceFota.fotaInfo();
		}
	}


	/** 手元のデバイスに保存されている値でアプリ内のPeqの値を更新
	 * @see DeviceMmiLorvevel2#getPeqUiData()
	 */
	@Override
	public void getPeqUiData() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 getPeqUiData().");
		// Loads UI data index 1 from the agent; the result arrives in OnLoadPeqUiData, which posts
		// gains.
		if(null!=mPeqMgr) {
			mPeqMgr.loadPeqUiData(1, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
		} else {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 getPeqUiData : mPeqMgr was null, so mPeqMgr.loadPeqUiData was not executed.");
		}
	}


	/** モデルID
	 * @see DeviceMmiLorvevel2#getModelId()
	 */
	@Override
	public MutableLiveData<DeviceMmiConstants> getModelId() {
		return modelId;
	}

	/** 色
	 * @see DeviceMmiLorvevel2#getColor()
	 */
	@Override
	public MutableLiveData<DeviceMmiConstants> getColor() {
		return color;
	}

	/** 色のセット
	 * @see DeviceMmiLorvevel2#setColor(DeviceMmiConstants color)
	 */
	@Override
	public Integer setColor(DeviceMmiConstants setColor) {

		// Only the listed colour constants are accepted; anything else returns -1 and nothing is
		// sent. On success the colour is written and OnSetColor reads it back. A return of 0 means
		// sent, not stored.
		if ( setColor == DeviceMmiConstants.MODEL_COLOR_UNSET ||
				setColor == DeviceMmiConstants.MODEL_COLOR_A_BULE ||
				setColor == DeviceMmiConstants.MODEL_COLOR_D_ORANGE ||
				setColor == DeviceMmiConstants.MODEL_COLOR_G_GREEN ||
				setColor == DeviceMmiConstants.MODEL_COLOR_H_GRAY ||
				setColor == DeviceMmiConstants.MODEL_COLOR_K_BLACK ||
				setColor == DeviceMmiConstants.MODEL_COLOR_N_GOLD ||
				setColor == DeviceMmiConstants.MODEL_COLOR_P_PINK ||
				setColor == DeviceMmiConstants.MODEL_COLOR_R_RED ||
				setColor == DeviceMmiConstants.MODEL_COLOR_S_SILVER ||
				setColor == DeviceMmiConstants.MODEL_COLOR_T_BROWN ||
				setColor == DeviceMmiConstants.MODEL_COLOR_V_VIOLET ||
				setColor == DeviceMmiConstants.MODEL_COLOR_W_WHITE ||
				setColor == DeviceMmiConstants.MODEL_COLOR_Y_YELLOW ||
				setColor == DeviceMmiConstants.MODEL_COLOR_Z_OTHER ) {
			byte setColorByte = (byte) (setColor.getInt() & 0xff);
			mMmiMgr.setColor(setColorByte);
			return 0;
		} else {
			return -1;
		}
	}

	/** 言語
	 * @see DeviceMmiLorvevel2#getLang()
	 */
	@Override
	public MutableLiveData<VoiceLanguage> getLang() {
		return lang;
	}
	/** 言語のセット
	 * @see DeviceMmiLorvevel2#setLang(DeviceMmiConstants lang)
	 */
	@Override
	public Integer setLang(DeviceMmiConstants setLang) {
		// Only these five languages can be written, although OnGetLangRev recognises more
		// prefixes.
		if(setLang == DeviceMmiConstants.LANGUAGE_JAPANEASE ||
				setLang == DeviceMmiConstants.LANGUAGE_ENGLISH ||
				setLang == DeviceMmiConstants.LANGUAGE_DEUTSCH ||
				setLang == DeviceMmiConstants.LANGUAGE_FRANCIS ||
				setLang == DeviceMmiConstants.LANGUAGE_FRANICIS_CANADIAN) {
			byte setLangByte = (byte) (setLang.getInt() & 0xff);
			mMmiMgr.setLang(setLangByte);
			return 0;
		} else {
			return -1;
		}
	}

	/** 自動パワーオフ
	 * @see DeviceMmiLorvevel2#getAutoPwroff()
	 */
	@Override
	public MutableLiveData<AutoPowerOff> getAutoPwroff() {
		return autoPwrOff;
	}
	/** 自動パワーオフのセット
	 * @see DeviceMmiLorvevel2#setAutoPwrOff(DeviceMmiConstants mode, DeviceMmiConstants time)
	 */
	@Override
	public Integer setAutoPwrOff(DeviceMmiConstants mode, DeviceMmiConstants time) {
		// Both the mode and the time must be known constants, and each is masked to one byte. -1
		// means one of them was not recognised.
		if(mode == DeviceMmiConstants.AUTO_PWR_OFF_MODE_OFF || mode == DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON) {
			if(time == DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES ||
					time == DeviceMmiConstants.AUTO_PWR_OFF_10MiNUTES ||
					time == DeviceMmiConstants.AUTO_PWR_OFF_30MiNUTES ||
					time == DeviceMmiConstants.AUTO_PWR_OFF_60MiNUTES) {
				byte modeByte = (byte) (mode.getInt() & 0xff);
				byte timeByte = (byte) (time.getInt() & 0xff);
				mMmiMgr.setAutoPwrOff(modeByte, timeByte);
				return 0;
			} else {
				// 時間データなし
				return -1;
			}
		} else {
			// モードデータなし
			return -1;
		}
	}

	// 環境マイクモード設定
	@Override
	public MutableLiveData<AmbientModeSetting> getAmbientModeSetting() {
		// Logs fields of the current value, so it needs initVariable's AmbientModeSetting to have
		// been delivered.
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 getAmbientModeSetting: ambient mode returned "+ambientModeSetting.getValue().getAmbientMode()+".");
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 getAmbientModeSetting: music mode returned "+ambientModeSetting.getValue().getMusicMode()+".");
		return ambientModeSetting;
	}

	// 環境マイクモード設定のセット
	@Override
	public Integer setAmbientModeSetting(DeviceMmiConstants ambientMode, DeviceMmiConstants musicMode) {
		// Both constants must be recognised, otherwise -1. OnSetAmbientMode reads the stored value
		// back.
		if(ambientMode == DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT || ambientMode == DeviceMmiConstants.AMBIENT_MODE_ATTENTION) {
			if(musicMode == DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_PLAY || musicMode == DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_STOP) {
				byte modeByte = (byte) (ambientMode.getInt() & 0xff);
				byte musicModeByte = (byte) (musicMode.getInt() & 0xff);
				mMmiMgr.setAmbientMode(modeByte, musicModeByte);
				return 0;
			} else {
				// 再生停止時モードデータなし
				return -1;
			}
		} else {
			// モードデータなし
			return -1;
		}
	}

	// Smart Assistant
	@Override
	public MutableLiveData<DeviceMmiConstants> getAssistant() {
		return assistant;
	}
	/** Smart Assistantのセット
	 * @see DeviceMmiLorvevel2#setAssistant(DeviceMmiConstants assistant)
	 */
	@Override
	public Integer setAssistant(DeviceMmiConstants setAssist) {
		// UNSET is accepted and sent like the other two values.
		if ( (setAssist == DeviceMmiConstants.ASSISTANT_UNSET)
				|| (setAssist == DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA)
				|| (setAssist == DeviceMmiConstants.ASSISTANT_DISABLE) ){
			byte setAssistByte = (byte) (setAssist.getInt() & 0xff);
			mMmiMgr.setAssistant(setAssistByte);
			return 0;
		} else {
			return -1;
		}
	}

	/** 音声外部コントロール
	 * @see DeviceMmiLorvevel2#getOutsideCtrl()
	 */
	@Override
	public MutableLiveData<OutsideCtrl> getOutsideCtrl() {
		return outsideCtrl;
	}

	/** 音声外部コントロールのセット
	 * @see DeviceMmiLorvevel2#setOutsideCtrl(DeviceMmiConstants, Integer, Integer)
	 */
	@Override
	public Integer setOutsideCtrl(DeviceMmiConstants mode, Integer noiseCancelingLevel, Integer ambientLevel) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [method]setOutsideCtrl()" + " mode is " + mode
				+ ", noiseCancelLevel is " + noiseCancelingLevel + ", ambientLevel is " + ambientLevel);
		// Levels are masked to one byte, so 300 becomes 44. The mode byte comes from getModeByte
		// on the current OutsideCtrl, so outsideCtrl must hold a value. OnSetOutsideCtrl reads the
		// result back.
		if ((mode == DeviceMmiConstants.OUTSIDE_CTRL_UNSET) ||
				(mode == DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT) ||
				(mode == DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING)) {
			byte noiseCancelingLevelByte = (byte) (noiseCancelingLevel & 0xff);
			byte ambientLevelByte = (byte) (ambientLevel & 0xff);
			// modeはOutsideCtrlクラス経由でByteに変換
			OutsideCtrl oldData = outsideCtrl.getValue();
			byte setMode = oldData.getModeByte(mode);
			mMmiMgr.setOutsideCtrl(setMode, noiseCancelingLevelByte, ambientLevelByte);
			return 0;
		} else {
			return -1;
		}
	}

	/** サウンドモード
	 * @see DeviceMmiLorvevel2#getSoundMode()
	 */
	@Override
	public MutableLiveData<DeviceMmiConstants> getSoundMode() {
		return soundMode;
	}

	/** サウンドモードのセット
	 * @see DeviceMmiLorvevel2#setSoundMode(DeviceMmiConstants setSound)
	 */
	@Override
	public Integer setSoundMode(DeviceMmiConstants setSound) {
		// The sound mode is a PEQ group index sent through the PEQ manager. The SetPEQGroupIdx
		// completion reads it back, and that read posts soundMode.
		if (setSound == null) {
			return -1;
		} else if (
				setSound == DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER
						||  setSound == DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2
						||  setSound == DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE
						||  setSound == DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2
						||  setSound == DeviceMmiConstants.SOUNDE_MODE_CUSTOM
						||  setSound == DeviceMmiConstants.SOUNDE_MODE_UNSET
		) {
			byte setSoundByte = (byte) (setSound.getInt() & 0xff);
			mPeqMgr.setPeqGroupIdx(setSoundByte);
			return 0;
		} else {
			return -1;
		}
	}

	/** A2DPコーデックモード
	 * @see DeviceMmiLorvevel2#getA2dpOptionCodec()
	 */
	@Override
	public MutableLiveData<DeviceMmiConstants> getA2dpOptionCodec() {
		return a2dpOptionCodec;
	}
	/** A2DPコーデックモードのセット
	 * @see DeviceMmiLorvevel2#setA2dpOptionCodec(DeviceMmiConstants)
	 */
	@Override
	public Integer setA2dpOptionCodec(DeviceMmiConstants setOption) {
		// Only the four listed modes are sent. OnSetA2DPOption reads the option back, and
		// parseByteToA2DPOptionCodec turns the reply into a mode.
		if(setOption == DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY
				|| setOption == DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY_SETTING_ONLY_LDAC
				|| setOption == DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY
				|| setOption == DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY) {
			byte setA2DPOption = (byte) (setOption.getInt() & 0xff);
			mMmiMgr.setA2DP(setA2DPOption);
			return 0;
		} else {
			return -1;
		}
	}

	// Codec Info取得
	@Override
	public MutableLiveData<Integer> getCodecInfo() {
		return codecInfo;
	}

	// Audio Codec Info取得
	@Override
	public MutableLiveData<Integer> getAudioCodec() {
		return audioCodecInfo;
	}

	//外部制御のデータを確定させるライブラリコール
	@Override
	public Integer fixOutsidectrl() {
		// Commits the outside control. Returns 0 even when no manager exists. OnFixOutsideCtrl
		// only logs.
		if(null != mMmiMgr) {
			mMmiMgr.fixOutsideCtrl();
		}
		return 0;
	}
	/**
	 * Saves coefficient set 0 to both earbuds (TWS) or to the agent (OVH). The completion then
	 * saves the UI data in the PEQ listener. Always returns 0.
	 */
	@Override
	public Integer fixSoundmode() {
		// SoundModeはPeqライブラリで確定させる
		if (null != mPeqMgr) {
			if(Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
				mPeqMgr.savePeqCoef(0, LorvevelPeqMgr.TargetDeviceEnum.DUAL);
			}else if(Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
				mPeqMgr.savePeqCoef(0, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
			}
		}
		return 0;
	}


	// Prefが選択されたデバイスがRightかLeftか判別する
	@Override
	public boolean isAgentRightDevice() {
		// Returns the agent-side flag from notifyAgentIsRight; false before that arrives.
		return agentIsRight;
	}

	//エージェントとパートナーのバッテリー残量を取得
	@Override
	public void getBatteryLib() {
		// Agent, Partnerの順で取得する
		if(null != mMmiMgr) {
			// Agent first, then the partner when a TWS partner exists; OnBattery maps both to
			// physical sides.
			mMmiMgr.getBattery((byte) DeviceMmiConstants.DEVICE_ROLE_AGENT.getInt());
			// TWSでPartnerが存在する場合はPartnerのバッテリーも取得する
			if ((Constants.HeadPhoneType.TWS.equals(headPhoneType)) && isPartnerExist()) {
				mMmiMgr.getBattery((byte) DeviceMmiConstants.DEVICE_ROLE_PARTNER.getInt());
			}
		}else {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 getBatteryLib: mMmiMgr was null");
		}

	}

	//エージェントもしくはパートナーのバッテリーLiveDataを返す
	@Override
	public MutableLiveData<Integer> getBattery(DeviceMmiConstants requiredRL) {
		// Any other argument gets a new LiveData that is not stored, so nothing is ever posted to
		// it.
		if(requiredRL == DeviceMmiConstants.DEVICE_RIGHT) {
			return batteryRight;
		} else if(requiredRL == DeviceMmiConstants.DEVICE_LEFT) {
			return batteryLeft;
		} else {
			return new MutableLiveData<>();
		}
	}

    /**
     * int型のsampleRateからRateEnumに変換して返す
     * @param sampleRate int サンプリングレート
     * @return Rate
     */
    Rate getEqSampleRate(int sampleRate ){
        // Maps exact Hz values to Rate; any other rate, e.g. 22050, returns null.
        Rate rate = null;
        switch (sampleRate){
            case 8000:
                rate = Rate.R8;
                break;
            case 16000:
                rate = Rate.R16;
                break;
            case 32000:
                rate = Rate.R32;
                break;
            case 44100:
                rate = Rate.R441;
                break;
            case 48000:
                rate = Rate.R48;
                break;
            case 88200:
                rate = Rate.R882;
                break;
            case 96000:
                rate = Rate.R96;
                break;
        }
        return rate;
    }

    /**
     * 指定されたEQのゲインを更新します。
     * @param gains float[] インデックス順のEQゲイン配列
     * @return Integer 0:正常、-1:異常の場合
     */
    @Override
    public Integer setRealtimePeq(float[] gains) {
        // Returns -1 for an empty array or any gain outside -10 to 10 dB inclusive. The PEQ
        // manager gets four sample rates before the update. genRealTimeUiData reads five entries,
        // so an array with one to four gains passes these checks and then throws.
        Integer ret = -1; // 異常時のリターン値(引数エラー)
        if (gains.length == 0) {
            return ret;
        }
        // 引数チェック
        for (float gain : gains) {
            double value = (double)gain;
            if (value < -10 || 10 < value) { // ±10db以外は引数チェックエラーとする
                return ret;
            }
        }
        Map<Rate, Double> sampleRates = new HashMap<Rate, Double>(); // サンプリングレート配列を生成
        sampleRates.put(Rate.R441, 44100.0);
        sampleRates.put(Rate.R48, 48000.0);
        sampleRates.put(Rate.R882, 88200.0);
        sampleRates.put(Rate.R96, 96000.0);
        mPeqMgr.setSampleRates(sampleRates); // サンプリングレート設定

        // 取得したゲインを保存しておく
        lastUpdateGains = Arrays.copyOf(gains, gains.length);
        // リアルタイムでEQ更新を行う
        if (Constants.UnitVersion.VERSION3.getValue() <= Constants.getUnitVersion(deviceName).getValue()) {
            // Master gain -6 from VERSION3 upwards and -5 below, using the unit version looked up
            // from deviceName. The completion goes to realTimePeqResultListener.
            mPeqMgr.startRealtimeUpdate(genRealTimeUiData(gains, -6f));
        } else {
            mPeqMgr.startRealtimeUpdate(genRealTimeUiData(gains, -5f));
        }
        ret = 0; // 正常終了時のリターン値

        return ret;
    }

    @Override
    public MutableLiveData<String> getFwVersion() {
        return this.fwVersion;
    }
    @Override
    public MutableLiveData<Integer> getFwState() {
        return this.fwState;
    }

    /**
     * 機器の通知メッセージ表示用のフラグの状態を設定します。
     * @param state Integer 機器表示用のファームウェア状態
     * @return int 0:正常、-1:異常時
     */
    @Override
    public Integer setFwState(Integer state) {
        // The previous state is read before the new one is stored, so showFwNotification sees the
        // change. States Constants.getState does not map return -1 and change nothing. Otherwise
        // the state is posted to fwState and persisted under edrAddress.
        int ret = -1;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "DeviceMmiLorvevel2 setFwState : bdAddress was " + this.mBdAddress);

        // 通知メッセージ表示用のフラグの状態を得る
        int oldState = dataStore.getFirmwareState(edrAddress);
        Constants.FirmwareStateEnum newState = Constants.getState(state); // 新しい状態のFwStateEnum取得
        if (newState == null) { // 取得失敗時はエラーを表示して終了
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 setFwState : failed to get FirmwareStateEnum, state was " + state);
            return ret; // 異常終了時のリターン値
        } else { // 取得成功時は値を格納し、フラグを保存（更新）
            this.fwState.postValue(state);
            dataStore.setFirmwareState(edrAddress, newState);
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [method]setFwState() oldState is " + oldState + ", newState is " + state);
        showFwNotification(oldState, state);
        ret = 0; // 正常終了時のリターン値
        return ret;
    }

    /**
     * Each argument must be one of its listed constants, else -1 and nothing is sent. The three
     * values are masked to one byte each.
     */
    @Override
    public Integer findMe(DeviceMmiConstants ledBlink, DeviceMmiConstants ring, DeviceMmiConstants target) {
        Integer ret = -1;

        // 引数チェック
        if (ledBlink != DeviceMmiConstants.FIND_ME_BLINK_OFF && ledBlink != DeviceMmiConstants.FIND_ME_BLINK_ON) {
            return ret;
        }
        if (ring != DeviceMmiConstants.FIND_ME_RING_OFF && ring != DeviceMmiConstants.FIND_ME_RING_ON) {
            return ret;
        }
        if (target != DeviceMmiConstants.FIND_ME_AGENT && target != DeviceMmiConstants.FIND_ME_PARTNER &&
                target != DeviceMmiConstants.FIND_ME_BOTH) {
            return ret;
        }

        // 引数をエアロハライブラリ形式に変換
        byte blinkVal = (byte) (ledBlink.getInt() & 0xFF);
        byte ringVal = (byte) (ring.getInt() & 0xFF);
        byte deviceVal = (byte) (target.getInt() & 0xFF);

        // Find Me要求
        mMmiMgr.findMe(blinkVal, ringVal, deviceVal);

        ret = 0;
        return ret;
    }

    /**
     * For OVH this is always true once the partner report has arrived.
     */
    @Override
    public boolean isPartnerExist() {
        return partnerIsExist;
    }

    /**
     * Passes straight to deviceFota without a check, so createDeviceFota must have run.
     */
    @Override
    public MutableLiveData<Boolean> isLowBattery() {
        return deviceFota.isLowBattery();
    }

    @Override
    public MutableLiveData<float[]> getPeqGain(DeviceMmiConstants filterType) {
        // The filter type is ignored; every argument gets the same gains LiveData.
        return gains;
    }

    /**
     * Sets TRANSFERRING on fwState for firmware or on voiceState for voice transfers, then starts
     * sending. The isFotaTransferring checks in the fwGet listeners depend on this state. Does
     * nothing without FOTA.
     */
    @Override
    public void fotaDoTransfer(boolean isTws) {
        if (deviceFota != null) {
            if (TransferType.FIRMWARE.equals(transferType)) {
                setFwState(FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId());
            } else if (TransferType.VOICE_LANGUAGE.equals(transferType) ||
                    TransferType.VOICE_TRIGGER.equals(transferType)) {
                setVoiceState(FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId());
            }
            deviceFota.sendFotaFirm(transferId, transferType, isTws, isSingleFotaInternalBinary);
        }
    }

    /**
     * Sets UPDATING for the current transfer type, then commits. Does nothing without FOTA.
     */
    @Override
    public void fotaDoUpdate() {
        if (deviceFota != null) {
            if (TransferType.FIRMWARE.equals(transferType)) {
                setFwState(FirmwareStateEnum.FIRM_STATE_UPDATING.getId());
            }else if (TransferType.VOICE_LANGUAGE.equals(transferType)) {
                setVoiceState(FirmwareStateEnum.FIRM_STATE_UPDATING.getId());
            }else if (TransferType.VOICE_TRIGGER.equals(transferType)) {
                setVoiceState(FirmwareStateEnum.FIRM_STATE_UPDATING.getId());
            }
            deviceFota.commitFotaFirm();
        }
    }

    /**
     * This getter and the transfer-error, update-error and progress getters below pass straight to
     * deviceFota, so they need createDeviceFota to have run.
     */
    @Override
    public MutableLiveData<Boolean> getdoTransferPossible() {
        return deviceFota.getDoTransferPossible();
    }

    @Override
    public MutableLiveData<Boolean> getdoUpdatePossible() {
        return deviceFota.getDoUpdatePossible();
    }

    /**
     * Per-side versions stored by the fwGet listener; DEFAULT_FW_VERSION when that side is missing
     * or has not reported yet.
     */
    @Override
    public String getLeftFwVersion() { return fwLeftVersion; }

    @Override
    public String getRightFwVersion() { return fwRightVersion;}

    /**
     * Builds FOTA only once, and only when a linker exists. OVH gets the single-device class and a
     * listener that stores any version as the left one. Other types get the dual class and a
     * listener that merges the two earbuds' versions.
     */
    @Override
    public void createDeviceFota() {
        if (deviceFota == null) {
            if (mLorvevelLinker != null) {
                if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) { // ヘッドホン系統がOVH
                    fwVersionGetListener = new FwVersionGetListener() {
                        @Override
                        public void fwGet(String fwVersion, byte side) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] fwGet() :");
                            // Versions shorter than five characters are logged and ignored, so
                            // nothing is posted or marked acquired for them.
                            final int requiedFwStangLength = 5;
                            int fwStringLength = fwVersion.length();
                            if (fwStringLength < requiedFwStangLength) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                                        "DeviceMmiLorvevel2 FwVersionGetListener fwGet execute, but firmware String length need "
                                                + requiedFwStangLength + ". Firmware String got From Headphone was :" + fwVersion +
                                                " this String length was :" + fwStringLength);
                                return;
                            }
                            // OVHの場合はsideに関わらずLeftに格納する
                            fwLeftVersion = fwVersion;
                            DeviceMmiLorvevel2.this.fwVersion.postValue(fwVersion);
                            // 受信したバージョン情報を保存済みFOTAバイナリのバージョンと比較
                            if (DeviceFotaConstants.isGetFwVersionHigherSavedBinaryFwVersion(fwVersion, modelId)) {
                                // When the reported version ranks above the saved binary's, the
                                // state becomes LATEST; the saved binary is then checked for
                                // deletion.
                                setFwState(FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                            }

                            if (Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId().equals(getFwState().getValue())) {
                                DeviceManager.getInstance().checkDeleteBin(modelId.getValue());
                            }

                            // DU/DAに受信したことを通知
                            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.DeviceVersion);
                            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.FIRMWARE_VERSION);
                            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.FIRMWARE_VERSION);

                            // The promote check starts after every accepted version. The confirm
                            // step is skipped while a transfer is running.
                            startGetFwUpdatePromote();
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] fwGet(): transferType = " + transferType);
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] fwGet(): fwState = " + fwState.getValue());
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] fwGet(): voiceState = " + voiceState.getValue());
                            if (!isFotaTransferring()) { // DeviceFotaでFOTA中でなければ以下の処理を行う
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] fwGet(): try confirmLorvevelFwVersion.");
                                DeviceManager.getInstance().confirmLorvevelFwVersion(
                                        mBdAddress, fwVersion, false, modelId.getValue(), false);
                            }
                        }
                        // True only when the current transfer type's own state is TRANSFERRING:
                        // fwState for FIRMWARE, voiceState for the two voice types. NONE always
                        // gives false.
                        private boolean isFotaTransferring() {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 FwVersionGetListener isFotaTransferring():");
                            if (!TransferType.NONE.equals(transferType)) {
                                if (TransferType.FIRMWARE.equals(transferType) &&
                                        FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(fwState.getValue())) {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 FwVersionGetListener isFotaTransferring(): firmware transferring, return true.");
                                    return true;
                                } else if (TransferType.VOICE_LANGUAGE.equals(transferType) &&
                                        FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(voiceState.getValue())) {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 FwVersionGetListener isFotaTransferring(): voice language transferring, return true.");
                                    return true;
                                } else if (TransferType.VOICE_TRIGGER.equals(transferType) &&
                                        FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(voiceState.getValue())) {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 FwVersionGetListener isFotaTransferring(): voice trigger transferring, return true.");
                                    return true;
                                }
                            }
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 FwVersionGetListener isFotaTransferring(): return false.");
                            return false;
                        }
                    };
                    deviceFota = new DeviceSingleFotaLorvevel2(mLorvevelLinker, mSppLinkParam, fwVersionGetListener);
                } else { // ヘッドホン系統がOVH以外
                    fwVersionGetListener = new FwVersionGetListener() {
                        @Override
                        public void fwGet(String fwVersion, byte side) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] fwGet() :");
                            final int requiedFwStangLength = 5;
                            int fwStringLength = fwVersion.length();
                            if (fwStringLength < requiedFwStangLength) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                                        "DeviceMmiLorvevel2 FwVersionGetListener fwGet execute, but firmware String length need "
                                                +requiedFwStangLength + ". Firmware String got From Headphone was :" + fwVersion +
                                                " this String length was :" + fwStringLength);
                                return;
                            }
                            // Side 0x00 goes to the right when the agent is right and to the left
                            // otherwise; any other side byte goes to the opposite side. The
                            // per-side strings are stored before fwVersion is merged.
                            if (side == 0x00) { //side=Leftの場合
                                if (agentIsRight) { // Agentがrightの場合
                                    fwRightVersion = fwVersion;
                                } else { // Agentがleftの場合
                                    fwLeftVersion = fwVersion;
                                }
                            } else { //side=Rightの場合
                                if (agentIsRight) { // Agentがrightの場合
                                    fwLeftVersion = fwVersion;
                                } else { // Agentがleftの場合
                                    fwRightVersion = fwVersion;
                                }
                            }
                            //version変更
                            if (null == DeviceMmiLorvevel2.this.fwVersion.getValue() || "".equals(DeviceMmiLorvevel2.this.fwVersion.getValue())) {
                                // First version of the connection: posted as it is. The promote
                                // check waits for the second version when a partner exists, and
                                // the confirm step runs only in the merge branch below.
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] fwGet() : version:" + fwVersion);
                                DeviceMmiLorvevel2.this.fwVersion.postValue(fwVersion);
                                // 受信したバージョン情報を保存済みFOTAバイナリのバージョンと比較
                                if (DeviceFotaConstants.isGetFwVersionHigherSavedBinaryFwVersion(fwVersion, modelId)) {
                                    setFwState(FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                                }
                                if (!isPartnerExist()) {
                                    startGetFwUpdatePromote();
                                }
                            } else {
                                // Later versions keep the lower of the stored and the reported
                                // value. Example: if the stored version parses lower than the
                                // reported one, the stored one is kept, and the checks below use
                                // it.
                                int currentVersion = DeviceFotaConstants.parseVersionStringToInt(DeviceMmiLorvevel2.this.fwVersion.getValue());
                                int obtainedVersion = DeviceFotaConstants.parseVersionStringToInt(fwVersion);
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] fwGet() : currentVersion:" + currentVersion + "  obtainedVersion:" + obtainedVersion);
                                if (currentVersion > obtainedVersion) {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] fwGet() : change the version, first getFw > the later getFw.");
                                    DeviceMmiLorvevel2.this.fwVersion.postValue(fwVersion);
                                } else if (currentVersion < obtainedVersion) {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] fwGet() : change the version, first getFw < the later getFw.");
                                    DeviceMmiLorvevel2.this.fwVersion.postValue(DeviceMmiLorvevel2.this.fwVersion.getValue());
                                    // The parameter is replaced with the lower stored version, so
                                    // the saved-binary comparison and confirmLorvevelFwVersion below
                                    // use the older of the two earbud versions.
                                    fwVersion = DeviceMmiLorvevel2.this.fwVersion.getValue();
                                } else {
                                    // Equal versions are posted again, and the saved binary is
                                    // checked for deletion if the state is already LATEST.
                                    DeviceMmiLorvevel2.this.fwVersion.postValue(fwVersion);
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] fwGet(): fwVersion match");
                                    // 最新状態であれば保存済みバイナリを削除する
                                    if (Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId().equals(getFwState().getValue())) {
                                        DeviceManager.getInstance().checkDeleteBin(modelId.getValue());
                                    }
                                }
                                // 受信したバージョン情報を保存済みFOTAバイナリのバージョンと比較
                                if (DeviceFotaConstants.isGetFwVersionHigherSavedBinaryFwVersion(fwVersion, modelId)) {
                                    setFwState(FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                                }

                                startGetFwUpdatePromote();
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] fwGet(): transferType = " + transferType);
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] fwGet(): fwState = " + fwState.getValue());
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] fwGet(): voiceState = " + voiceState.getValue());
                                if (!isFotaTransferring()) { // DeviceFotaでFOTA中でなければ以下の処理を行う
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] fwGet(): try confirmLorvevelFwVersion.");
                                    DeviceManager.getInstance().confirmLorvevelFwVersion(
                                            mBdAddress, fwVersion, false, modelId.getValue(), false);
                                }
                            }

                            // DU/DAに受信したことを通知
                            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.DeviceVersion);
                            // DU and DA are notified for every accepted version, first or later.
                            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.FIRMWARE_VERSION);
                            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.FIRMWARE_VERSION);
                        }
                        private boolean isFotaTransferring() {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 FwVersionGetListener isFotaTransferring():");
                            if (!TransferType.NONE.equals(transferType)) {
                                if (TransferType.FIRMWARE.equals(transferType) &&
                                        FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(fwState.getValue())) {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 FwVersionGetListener isFotaTransferring(): firmware transferring, return true.");
                                    return true;
                                } else if (TransferType.VOICE_LANGUAGE.equals(transferType) &&
                                        FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(voiceState.getValue())){
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 FwVersionGetListener isFotaTransferring(): voice language transferring, return true.");
                                    return true;
                                } else if (TransferType.VOICE_TRIGGER.equals(transferType) &&
                                FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(voiceState.getValue())){
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 FwVersionGetListener isFotaTransferring(): voice trigger transferring, return true.");
                                    return true;
                                }
                            }
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 FwVersionGetListener isFotaTransferring(): return false.");
                            return false;
                        }
                    };
                    deviceFota = new DeviceFotaLorvevel2(mLorvevelLinker, mSppLinkParam, fwVersionGetListener);
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "[class] DeviceMmiLorvevel2 [Method] fwGet(): LorvevelLink was null, so could not create DeviceFotaLorvevel.");
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] fwGet(): DeviceFotaLorvevel was not null, so did not create new DeviceFotaLorvevel.");
        }
    }

    @Override
    public MutableLiveData<Boolean> getTransferError() {
        return deviceFota.getTransferError();
    }

    @Override
    public MutableLiveData<Boolean> getUpdateError() {
        return deviceFota.getUpdateError();
    }

    /**
     * True from createDeviceFota until disConnect clears the object.
     */
    @Override
    public boolean existDeviceForaLorvevel() {
        return (deviceFota != null);
    }

    @Override
    public MutableLiveData<Integer> getTransferProgress() {
        return deviceFota.getTransferProgress();
    }

    /**
     * Holds the flag only between a disconnect and the next OnGetModelId, which clears it.
     */
    @Override
    public boolean getIsModeChanging() {
        return isDisconnectedByModeChanging;
    }

    /**
     * Builds five bands at fixed centres of 100, 315, 1000, 3150 and 10000 Hz. Each gets half its
     * centre as the second value (1000 gives 500), the matching gain and fixed byte fields. gain
     * must hold at least five values.
     */
    protected PeqUiDataStru genRealTimeUiData(float[] gain, double master_gain) {
        float[] center = new float[5];
        center[0] = 100;
        center[1] = 315;
        center[2] = 1000;
        center[3] = 3150;
        center[4] = 10000;

        PeqBandInfo[] peqBandInfos = new PeqBandInfo[5];
        for (int i = 0; i < 5; i++) {
            peqBandInfos[i] = new PeqBandInfo((byte) 2,
                    center[i],
                    center[i] / 2,
                    gain[i],
                    (byte) 1);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "gain[" + i + "]" + gain[i]);
        }
        PeqUiDataStru peqUiDataStru = new PeqUiDataStru(peqBandInfos);
        peqUiDataStru.setMasterGain(master_gain);
        return peqUiDataStru;
    }

    /**
     * Both codec bits give LDAC_PRIORITY; only the AAC bit gives SOUND_QUALITY_PRIORITY; only the
     * LDAC bit gives CONNECTION_PRIORITY_SETTING_ONLY_LDAC; neither gives CONNECTION_PRIORITY.
     * Other bits are ignored.
     */
    protected DeviceMmiConstants parseByteToA2DPOptionCodec(byte setting) {
        DeviceMmiConstants result;
        if ((setting & DeviceMmiConstants.A2DP_OPTION_CODEC_AAC.getInt()) != 0) {
            if ((setting & DeviceMmiConstants.A2DP_OPTION_CODEC_LDAC.getInt()) != 0) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "[class] DeiceMmiLorvevel2 [Method] purseByteToA2DPOptionCodec: return A2DP_CODEC_MODE_LDAC_PRIORITY.");
                result = DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY;
            } else {

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "[class] DeiceMmiLorvevel2 [Method] purseByteToA2DPOptionCodec: return A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY.");
                result = DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY;
            }
        } else if ((setting & DeviceMmiConstants.A2DP_OPTION_CODEC_LDAC.getInt()) != 0) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "[class] DeiceMmiLorvevel2 [Method] purseByteToA2DPOptionCodec: return A2DP_CODEC_MODE_CONNECTION_PRIORITY_SETTING_ONLY_LDAC.");
            result = DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY_SETTING_ONLY_LDAC;
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "[class] DeiceMmiLorvevel2 [Method] purseByteToA2DPOptionCodec: return A2DP_CODEC_MODE_CONNECTION_PRIORITY.");
            result = DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY;
        }
        return result;
    }

    /**
     * Only DO_TRANSFER shows a notification; the other states only log, and oldFwState appears
     * only in a log message.
     */
    public void showFwNotification(int oldFwState, int firmwareState) {
        Constants.HeadPhoneType type = headPhoneType;
        // The battery threshold depends on the model and the firmware transfer type. It is read
        // once and used for both sides.
        int batteryThreshold = DeviceFotaConstants.getBatteryThresholdApp(modelId.getValue(), Constants.TransferType.FIRMWARE);

        switch (firmwareState) {
            case Constants.CONST_FIRM_STATE_DO_TRANSFER: {
                // battery status: -1 = unknown, 0 = below threshold, 1 = enough
                int leftStatus = -1;
                int rightStatus = -1;

                // Test mode never shows the notification.
                if (Constants.isTestMode()) {
                    return;
                }

                // OVH looks only at the left battery, where its single level is posted. Low
                // battery means a known level below the threshold, and the single flag passed is
                // always false.
                if (Constants.HeadPhoneType.OVH.equals(type)) {
                    if (this.batteryLeft.getValue() == null || this.batteryLeft.getValue() == -1) {
                        leftStatus = -1;
                    } else {
                        if (this.batteryLeft.getValue() < batteryThreshold) {
                            leftStatus = 0;
                        } else {
                            leftStatus = 1;
                        }
                    }

                    boolean isLowBattery;
                    if (leftStatus == 1) {
                        isLowBattery = false;
                    } else if (leftStatus != 0) {
                        isLowBattery = false;
                    } else {
                        isLowBattery = true;
                    }
                    boolean isEnable = isTransferOrUpdate();
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 showFwNotification firmwareState was :" + firmwareState + ", isEnable was :" + isEnable);
                    notificationManager.dispNotificationDownloadedNewFW(mBdAddress, isLowBattery, false);
                } else {
                    if (this.batteryLeft.getValue() == null || this.batteryLeft.getValue() == -1) {
                        leftStatus = -1;
                    } else {
                        if (this.batteryLeft.getValue() < batteryThreshold) {
                            leftStatus = 0;
                        } else {
                            leftStatus = 1;
                        }
                    }
                    if (this.batteryRight.getValue() == null || this.batteryRight.getValue() == -1) {
                        rightStatus = - 1;
                    } else {
                        if (this.batteryRight.getValue() < batteryThreshold) {
                            rightStatus = 0;
                        } else {
                            rightStatus = 1;
                        }
                    }
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 showFwNotification leftStatus was :" + leftStatus + ", rightStatus was :" + rightStatus);
                    boolean isSingle;
                    boolean isLowBattery;
                    // TWS: if both sides have enough battery, the result is neither low nor
                    // single. Otherwise it is low if either side is below the threshold and single
                    // if either is unknown. Example with a threshold of 30: left 80 and right -1
                    // give statuses 1 and -1, so low is false and single is true.
                    if ((leftStatus == 1) && (rightStatus == 1)) {
                        isSingle = false;
                        isLowBattery = false;
                    } else {
                        isLowBattery = (leftStatus == 0) || (rightStatus == 0);
                        isSingle = (leftStatus == -1) || (rightStatus == -1);
                    }

                    boolean isEnable = isTransferOrUpdate();
                    if ((leftStatus == 1) && (rightStatus == 1)) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 showFwNotification firmwareState was :" + firmwareState + ", isEnable was :" + isEnable);
                        notificationManager.dispNotificationDownloadedNewFW(mBdAddress, isLowBattery, isSingle);
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 showFwNotification firmwareState was :" + firmwareState + ", isEnable was :" + isEnable + ", isSingle was :" + isSingle + ", isLowBattery was :" + isLowBattery);
                        notificationManager.dispNotificationDownloadedNewFW(mBdAddress, isLowBattery, isSingle);
                    }
                }
                break;
            }
            case Constants.CONST_FIRM_STATE_LATEST:
            case Constants.CONST_FIRM_STATE_DO_UPDATE:
            case Constants.CONST_FIRM_STATE_UPDATING:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 showFwNotification firmwareState was :" + firmwareState + ", but oldFwState was not FIRM_STATE_UPDATING, was : " + oldFwState);
                break;
            default:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 showFwNotification firmwareState was :" + firmwareState + ", this firmwareState has no notification.");
                break;
        }
    }

    @Override
    public void reloadFwNotification(boolean showWhenNotChanged) {
        // Compares the stored state with the current LiveData, using LATEST if it has no value.
        // The notification is shown when they differ or when forced.
        int oldFwState = dataStore.getFirmwareState(edrAddress);
        int newFwState = Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId();
        if (fwState.getValue() != null) {
            newFwState = fwState.getValue();
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 reloadFwNotification: oldFwSate was " + oldFwState);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 reloadFwNotification: newFwState was " + newFwState);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 reloadFwNotification: showWhenNotChanged was " + showWhenNotChanged);

        if ((oldFwState != newFwState) || (showWhenNotChanged == true)) {
            showFwNotification(oldFwState, newFwState);
        }
    }

    /**
     * The no-argument form always forces the notification.
     */
    @Override
    public void reloadFwNotification() {
        reloadFwNotification(true);
    }

    /**
     * OVH: true when the left battery is known and at or above the threshold. TWS: true only when
     * both levels are known, both reach the threshold and the partner exists. A -1 level is
     * compared as a number.
     */
    private boolean isTransferOrUpdate() {
        int batteryThreshold = DeviceFotaConstants.getBatteryThresholdApp(modelId.getValue(), Constants.TransferType.FIRMWARE);
        boolean isSingle = Constants.HeadPhoneType.OVH.equals(headPhoneType);
        if (isSingle == true) {
            if (batteryLeft.getValue() == null) {
                return false;
            }

            return !(batteryLeft.getValue() < batteryThreshold);
        } else {
            if (batteryLeft.getValue() == null) {
                return false;
            }
            if (batteryRight.getValue() == null) {
                return false;
            }
            return !((batteryLeft.getValue() < batteryThreshold) || (batteryRight.getValue() < batteryThreshold) || !isPartnerExist());
        }
    }

    @Override
    public boolean isLedFlashSettingAvailable() {
        boolean result = false;
        if (iLedFlashSettingAvailable == DeviceMmiConstants.LED_FLASH_SETTING_AVAILABLE.getInt()) {
            result = true;
        }
        return result;
    }

    @Override
    public void setLedFlashSettingAvailable(byte input) {
        // LED flash availability is index 5 of the MSB-first bit array, i.e. bit 2 (0x04) of
        // capability byte 3. Example: 0x24 gives [0,0,1,0,0,1,0,0], and index 5 is 1.
        int[] bitWiseArray = getByteToBitIntArray(input);
        iLedFlashSettingAvailable = bitWiseArray[5];
    }

    @Override
    public MutableLiveData<Integer> getLedFlashSetting() {
        return ledFlashSetting;
    }

    @Override
    public boolean isLedFlashSetting() {
        if ((ledFlashSetting != null) && (ledFlashSetting.getValue() != null)) {
            // The LiveData Integer is unboxed for the comparison, so null is checked first and
            // reads as false.
            if (ledFlashSetting.getValue() == DeviceMmiConstants.LED_FLASH_ON.getInt()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void getLedFlashSettingLib() {
        if (mMmiMgr != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "[class] DeiceMmiLorvevel2 [Method] getLedFlashSettingLib");
            mMmiMgr.getLedFlash();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 getLedFlashSettingLib: mMmiMgr was null");
        }
        return;
    }

    @Override
    public void setLedFlashSettingLib(DeviceMmiConstants deviceMmiConstants) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 setLedFlashSettingLib: deviceMmiConstants : " +
                deviceMmiConstants.getInt() + ".");
        // Only OFF and ON are sent; anything else returns silently. The log line above
        // dereferences the argument, so null throws before this check.
        if ((deviceMmiConstants != DeviceMmiConstants.LED_FLASH_OFF) && ((deviceMmiConstants != DeviceMmiConstants.LED_FLASH_ON))) {
            return;
        }

        if (mMmiMgr != null) {
            byte settingByte = getIntToByte(deviceMmiConstants.getInt());
            mMmiMgr.setLedFlash(settingByte);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 setLedFlashSettingLib: mMmiMgr was null");
        }

        return;
    }

    @Override
    public boolean isOutsideToggleSettingAvailable() {
        boolean result = false;
        if (iOutsideToggleSettingAvaillable == DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_AVAILABLE.getInt()) {
            result = true;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 isOutsideToggleSettingAvailable: returned " + result + ".");
        return result;
    }

    protected void setOutsideToggleSettingAvailable(byte input) {
        int[] bitWiseArray = getByteToBitIntArray(input);
        // Outside-toggle availability is index 4, i.e. bit 3 (0x08) of byte 3.
        iOutsideToggleSettingAvaillable = bitWiseArray[4];
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 setOutsideToggleSettingAvailable: set value was " + iOutsideToggleSettingAvaillable + ".");
    }

    @Override
    public MutableLiveData<Integer> getOutsideToggleSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 getOutsideToggleSetting: returned "
                + String.valueOf(outsideToggleSetting.getValue()) + ".");
        return outsideToggleSetting;
    }

    @Override
    public boolean[] getOutsideToggleSettingBooleanArray() {
        // The array order matches what setOutsideToggleSettingLib expects: off, noise canceling,
        // ambient.
        boolean[] result = {false, false, false};
        result[0] = isOutsideToggleSettingOffAvailable();
        result[1] = isOutsideToggleNoiseCancelingAvailable();
        result[2] = isOutsideToggleAmbientAvailable();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 getOutsideToggleSettingBooleanArray: returned " + Arrays.toString(result) + ".");
        return result;
    }

    private boolean isOutsideToggleSettingOffAvailable() {
        boolean result = false;
        if ((outsideToggleSetting == null) || (outsideToggleSetting.getValue() == null)) {
            return result;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 isOutsideToggleSettingOffAvailable: outsideToggleSetting.getValue was "
                + String.valueOf(outsideToggleSetting.getValue()) + ".");

        // Available when every bit of the key constant is set in the posted toggle value; both
        // values are cut to one byte first. No value means not available.
        int bitWiseAnds = getLogicalAndFromTwoInt(outsideToggleSetting.getValue(),
                DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_OFF_AVAILABLE.getInt());
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "DeviceMmiLorvevel2 isOutsideToggleSettingOffAvailable: logicalAnd result was " + bitWiseAnds + ".");
        if (bitWiseAnds == DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_OFF_AVAILABLE.getInt()) {
            result = true;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 getOutsideToggleSetting: returned " + result + ".");
        return result;
    }

    private boolean isOutsideToggleNoiseCancelingAvailable() {
        boolean result = false;
        if ((outsideToggleSetting == null) || (outsideToggleSetting.getValue() == null)) {
            return result;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 isOutsideToggleNoiseCancelingAvailable: outsideToggleSetting.getValue was "
                + String.valueOf(outsideToggleSetting.getValue()) + ".");

        int bitWiseAnds = getLogicalAndFromTwoInt(outsideToggleSetting.getValue(),
                DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_NOISE_CANCELING_AVAILABLE.getInt());
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "DeviceMmiLorvevel2 isOutsideToggleNoiseCancelingAvailable: logicalAnd result was " + bitWiseAnds + ".");
        if (bitWiseAnds == DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_NOISE_CANCELING_AVAILABLE.getInt()) {
            result = true;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 isOutsideToggleNoiseCancelingAvailable: returned " + result + ".");
        return result;
    }

    private boolean isOutsideToggleAmbientAvailable() {
        boolean result = false;
        if ((outsideToggleSetting == null) || (outsideToggleSetting.getValue() == null)) {
            return result;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 isOutsideToggleAmbientAvailable: outsideToggleSetting.getValue was "
                + String.valueOf(outsideToggleSetting.getValue()) + ".");

        int bitWiseAnds = getLogicalAndFromTwoInt(outsideToggleSetting.getValue(),
                DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_AMBIENT_AVAILABLE.getInt());
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "DeviceMmiLorvevel2 isOutsideToggleAmbientAvailable: logicalAnd result was " + bitWiseAnds + ".");
        if (bitWiseAnds == DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_AMBIENT_AVAILABLE.getInt()) {
            result = true;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 isOutsideToggleAmbientAvailable: returned " + result + ".");
        return result;
    }

    @Override
    public void getOutsideToggleSettingLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 getOutsideToggleSettingLib:");
        if (mMmiMgr != null) {
            mMmiMgr.getOutsideToggle();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 getOutsideToggleSettingLib: mMmiMgr was null");
        }
        return;
    }

    @Override
    public boolean setOutsideToggleSettingLib(boolean[] booleanArray) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 setOutsideToggleSettingLib: argument was " +
                Arrays.toString(booleanArray) + ".");
        // Needs exactly three flags with at least two true; otherwise it returns false and sends
        // nothing. Each chosen flag's constant is XOR-folded into the byte, starting from the off
        // constant or zero. Returns true even when no manager exists to send.
        if (booleanArray.length != 3) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "DeviceMmiLorvevel2 setOutsideToggleSettingLib: argument array length was not 3.");
            return false;
        }
        int count = 0;
        byte settingByte = 0b00000000;
        for (boolean value : booleanArray) {
            if(value == true){
                count += 1;
            }
        }
        if (count < 2) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "DeviceMmiLorvevel2 setOutsideToggleSettingLib: argument array had \"true\" under 2.");
            return false;
        }

        if (booleanArray[0]) {
            settingByte = (byte)DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_OFF_AVAILABLE.getInt();
        }
        if (booleanArray[1]) {
            settingByte = (byte)(settingByte ^ DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_NOISE_CANCELING_AVAILABLE.getInt());
        }
        if (booleanArray[2]) {
            settingByte = (byte)(settingByte ^ DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_KEY_AMBIENT_AVAILABLE.getInt());
        }

        if (mMmiMgr != null) {
            mMmiMgr.setOutsideToggle(settingByte);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 setOutsideToggleSettingLib: mMmiMgr was null");
        }

        return true;
    }

    @Override
    public boolean isKeyEnableSettingAvailable() {
        boolean result = false;
        if (isKeyEnableSettingAvailable == DeviceMmiConstants.KEY_ENABLE_SETTING_AVAILABLE.getInt()) {
            result = true;
        }
        return result;
    }

    @Override
    public void setKeyEnableSettingAvailable(byte input) {
        int[] bitWiseArray = getByteToBitIntArray(input);
        // Key enable availability is index 3, i.e. bit 4 (0x10) of byte 3.
        isKeyEnableSettingAvailable = bitWiseArray[3];
    }

    @Override
    public MutableLiveData<Integer> getKeyEnableSetting() {
        return keyEnableSetting;
    }

    @Override
    public boolean isKeyEnableSetting() {
        if ((keyEnableSetting != null) && (keyEnableSetting.getValue() != null)) {
            if (keyEnableSetting.getValue() == DeviceMmiConstants.KEY_ENABLE_ON.getInt()) {
                return true;
            }
        }

        return false;
    }

    public void setKeyCustomizeSettingAvailable(byte input) {
        int[] bitWiseArray = getByteToBitIntArray(input);
        // Key customisation availability is index 2, i.e. bit 5 (0x20) of byte 3. It gates keymap
        // requests in getSubordinateDataKeyMap and notifyPartnerIsExisting.
        isKeyCustomizeSettingAvailable = bitWiseArray[2];
    }

    @Override
    public boolean isKeyCustomizeSettingAvailable() {
        boolean result = false;
        if (isKeyCustomizeSettingAvailable == DeviceMmiConstants.KEY_CUSTOMIZE_SETTING_AVAILABLE.getInt()) {
            result = true;
        }
        return result;
    }

    @Override
    public void getKeyEnableSettingLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeiceMmiLorvevel2 [Method] getKeyEnableSettingLib");
        if (mMmiMgr != null) {
            mMmiMgr.getKeyEnable();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 getKeyEnableSettingLib: mMmiMgr was null");
        }
        return;
    }

    @Override
    public void setKeyEnableSettingLib(DeviceMmiConstants deviceMmiConstants) {
        // Only OFF and ON are sent; other constants return without a request.
        if ((deviceMmiConstants != DeviceMmiConstants.KEY_ENABLE_OFF) &&
                (deviceMmiConstants != DeviceMmiConstants.KEY_ENABLE_ON)) {
            return;
        }

        if (mMmiMgr != null) {
            byte settingByte = getIntToByte(deviceMmiConstants.getInt());
            mMmiMgr.setKeyEnable(settingByte);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 setKeyEnableSettingLib: mMmiMgr was null");
        }

        return;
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
        // A null LiveData or a null value reads as false.
        return (isSetKeyMapLeft != null && isSetKeyMapLeft.getValue() != null) ? isSetKeyMapLeft.getValue() : false;
    }

    @Override
    public MutableLiveData<Boolean> getIsSetKeyMapRight() {
        return isSetKeyMapRight;
    }

    @Override
    public boolean isSetKeyMapRight() {
        return (isSetKeyMapRight != null && isSetKeyMapRight.getValue() != null) ? isSetKeyMapRight.getValue() : false;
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
     * leftOrRight is cut to one byte; the answer comes back through OnGetKeymap, which posts by
     * side.
     */
    public void getKeymap(int leftOrRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeiceMmiLorvevel2 [Method] getKeymap");
        if(mMmiMgr!=null){
            mMmiMgr.getKeymap(getIntToByte(leftOrRight));
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 getKeymap: mMmiMgr was null");
        }
    }

    @Override
    public void setKeymap(int leftOrRight, Keymap musicFeatures, Keymap incomingCall, Keymap talking) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeiceMmiLorvevel2 [Method] setKeymap");
        // Converts the app Keymap to the library type by copying fields, the reverse of
        // OnGetKeymap. OnSetKeymap reads the map back on success.
        com.lorvevel.libutils.Keymap k1 = new com.lorvevel.libutils.Keymap();
        com.lorvevel.libutils.Keymap k2 = new com.lorvevel.libutils.Keymap();
        com.lorvevel.libutils.Keymap k3 = new com.lorvevel.libutils.Keymap();

        CommonUtil.copyFields(musicFeatures, k1);
        CommonUtil.copyFields(incomingCall, k2);
        CommonUtil.copyFields(talking, k3);
        if(mMmiMgr!=null){
            mMmiMgr.setKeymap(getIntToByte(leftOrRight), k1, k2, k3);
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 setKeymap: mMmiMgr was null");
        }
    }

    @Override
    public void initKeymap(int leftOrRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeiceMmiLorvevel2 [Method] initKeymap");
        if(mMmiMgr!=null){
            mMmiMgr.initKeymap(getIntToByte(leftOrRight));
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 initKeymap: mMmiMgr was null");
        }
    }

    // 上位から2番目のビットを保持する
    public void setKeyCustomizeSettingTalkingOutsideCtrlAvailable(byte keyCustomizeSettingAvailable) {
        // Index 1 is bit 6 (0x40) of byte 3.
        isKeyCustomizeSettingTalkingOutsideCtrlAvailable = getByteToBitIntArray(keyCustomizeSettingAvailable)[1];
    }

    @Override
    public boolean isKeyCustomizeSettingTalkingOutsideCtrlAvailable() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 isKeyCustomizeSettingTalkingOutsideCtrlAvailable:");
        boolean ret = (
                isKeyCustomizeSettingTalkingOutsideCtrlAvailable == DeviceMmiConstants.KEY_CUSTOMIZE_SETTING_TALKING_OUTSIDE_CONTROL_AVAILABLE.getInt()
        );
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 isKeyCustomizeSettingTalkingOutsideCtrlAvailable: returned " + ret);
        return ret;
    }

    /**
     * 8bitに変換して一つずつを配列にして上位ビットから返す。
     */
    protected int[] getByteToBitIntArray(byte b){
        // Returns eight ints, most significant bit first. The unsigned value is written in binary,
        // padded to width 8 with spaces, and the spaces become zeros: byte 5 gives "101", then "
        // 101", then "00000101"; byte -1 gives 255, all ones.
        String dataStr = String.format("%8s", Integer.toBinaryString(getByteToInt(b))).replace(" ", "0");
        int[] ret = new int[dataStr.length()];
        int endIndex;
        for(int i  = 0; i<dataStr.length(); i=endIndex){
            endIndex = i + 1;
            ret[i] = Integer.parseInt(dataStr.substring(i, endIndex));
        }
        return ret;
    }

    /**
     * Both values are cut to their low byte before the AND, so 0x1FF and 0x0F give 0x0F. The
     * result is a signed byte.
     */
    private byte getLogicalAndFromTwoInt(int value, int mask){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 getIntToLogicalAnd: argument val1 was " + value + " val2 was " + mask +  ".");
        byte valueByte = getIntToByte(value);
        byte ret = (byte)(valueByte & getIntToByte(mask));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 getIntToLogicalAnd: result was " + ret + ".");
        return ret;
    }

    @Override
    public void cancelDualFota(){
        // Cancels and then reports failure on deviceFota, which must exist.
        deviceFota.cancelFota();
        deviceFota.failureFota("agent or partner was lost timeout");
    }

    @Override
    public MutableLiveData<WearingDetection> getWearingDetection() {
        // Logs fields of the current value, so it needs initVariable's WearingDetection to have
        // been delivered.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 getWearingDetection: wearing detection returned " + wearingDetection.getValue().getWearingDetection() + ".");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 getWearingDetection: music mode when not wearing returned " + wearingDetection.getValue().getMusicMode() + ".");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 getWearingDetection: touch sensor when not wearing returned " + wearingDetection.getValue().getTouchSensor() + ".");
        return wearingDetection;
    }

    @Override
    public Integer setWearingDetection(DeviceMmiConstants wearingDetection, DeviceMmiConstants musicModeWhenNotWearing, DeviceMmiConstants touchSensorWhenNotWearing) {

        // return -1 when argument invalid
        int ret = -1;

        // Each of the three arguments must be one of its two constants, otherwise -1.
        // OnSetWearingDetection reads the stored value back.
        if(wearingDetection != DeviceMmiConstants.WEARING_DETECTION_ON &&
                wearingDetection != DeviceMmiConstants.WEARING_DETECTION_OFF){
            return ret;
        }

        if(musicModeWhenNotWearing != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP &&
                musicModeWhenNotWearing != DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY){
            return ret;
        }

        if(touchSensorWhenNotWearing != DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED &&
                touchSensorWhenNotWearing != DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_NOT_ACCEPTED){
            return ret;
        }

        byte wearingDetectionParam = (byte) (wearingDetection.getInt() & 0xff);
        byte musicModeWhenNotWearingParam = (byte) (musicModeWhenNotWearing.getInt() & 0xff);
        byte touchSensorWhenNotWearingParam = (byte) (touchSensorWhenNotWearing.getInt() & 0xff);
        mMmiMgr.setWearingDetectionSetting(wearingDetectionParam, musicModeWhenNotWearingParam, touchSensorWhenNotWearingParam);
        // return 0 when setting successfully
        ret = 0;
        return ret;
    }

    @Override
    public boolean isPrefAmbientMode() {
        return isPrefAmbientMode;
    }

    @Override
    public boolean isPrefHeadphoneWearDetection() {
        // True only for OVH; this decides whether wear detection is read in the subordinate stage.
        boolean ret = Constants.HeadPhoneType.OVH.equals(headPhoneType);
        return ret;
    }

    @Override
    public Constants.UnitVersion getUnitVersion() {
        return unitVersion;
    }

    /**
     * Must be called before setConnection for DataAcquisitionManager to receive the value.
     */
    @Override
    public void setUnitVersion(Constants.UnitVersion unitVersion) {
        this.unitVersion = unitVersion;
    }

    @Override
    public Constants.HeadPhoneType getHeadPhoneType() {
        return headPhoneType;
    }

    @Override
    public void setHeadPhoneType(Constants.HeadPhoneType headPhoneType) {
        this.headPhoneType = headPhoneType;
    }

    @Override
    public Constants.TransferType getTransferType() {
        return transferType;
    }

    @Override
    public void setTransferType(Constants.TransferType transferType) {
        this.transferType = transferType;
    }

    /**
     * Stored for the next fotaDoTransfer call.
     */
    @Override
    public void setTransferId(DeviceMmiConstants transferId){
        this.transferId = transferId;
    }

    @Override
    public void setIsSingleFotaInternalBinary(boolean isSingleFotaInternalBinary){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 setIsSingleFotaInternalBinary: arg is " + isSingleFotaInternalBinary);
        this.isSingleFotaInternalBinary = isSingleFotaInternalBinary;
    }

    @Override
    public boolean getIsSingleFotaInternalBinary(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 getIsSingleFotaInternalBinary:");
        boolean ret = isSingleFotaInternalBinary;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 getIsSingleFotaInternalBinary: return " + ret);
        return ret;
    }

    @Override
    public void setIsAgentChangingForSingleFota(boolean isChanging){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 setIsAgentChangingForSingleFota: arg is " + isChanging);
        isChangingAgentForSingleFota = isChanging;
    }

    @Override
    public boolean getIsAgentChangingForSingleFota(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 getIsAgentChangingForSingleFota:");
        boolean ret = isChangingAgentForSingleFota;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 getIsAgentChangingForSingleFota: return " + ret);

        return ret;
    }

    @Override
    public MutableLiveData<Integer> getVoiceState() {
        return voiceState;
    }

    @Override
    public void setVoiceState(Integer state) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 setVoiceState");
        // Unmapped states are logged and ignored. Unlike setFwState, nothing is persisted and no
        // notification is shown.
        if (Constants.getState(state) != null) {
            voiceState.postValue(state);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"DeviceMmiLorvevel2 setVoiceState: failed to get FirmwareStateEnum, state was " + state);
        }
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getVoiceTriggerEnableSetting() {
        return voiceTriggerEnableSetting;
    }

    @Override
    public void setVoiceTriggerEnableSetting(DeviceMmiConstants voiceTrigger, DeviceMmiConstants reset) {
        // Both constants are cast to one byte. OnSetVTriggerLang only logs, so
        // voiceTriggerEnableSetting is not read back here.
        if(mMmiMgr!=null){
            mMmiMgr.setVTriggerLang((byte) voiceTrigger.getInt(), (byte) reset.getInt());
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 setVoiceTriggerEnableSetting: mMmiMgr was null");
        }
    }

    @Override
    public MutableLiveData<VoiceTrigger> getVoiceTrigger() {
        return voiceTrigger;
    }

    /**
     * Reflects the last OnGetModelId; false before any model reply.
     */
    @Override
    public boolean getHasVoiceTrigger() {
        return hasVoiceTrigger;
    }

    /**
     * Adds an empty entry for the requested side only if that side has none, changing the current
     * value without posting it. A null value, or any constant other than the two sides, does
     * nothing.
     */
    protected void initializeVoiceLanguage(DeviceMmiConstants deviceMmiConstants){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 initializeVoiceLanguage : deviceMmiConstants : " + deviceMmiConstants);
        if(DeviceMmiConstants.DEVICE_LEFT.equals(deviceMmiConstants)){
            if (lang.getValue() != null && lang.getValue().getLeft() == null) {
                //共有用のオブジェクトにLeftデバイスの情報を設定
                lang.getValue().setLeft(new VoiceLanguage().createVoiceLanguageData());
            }
        }else if(DeviceMmiConstants.DEVICE_RIGHT.equals(deviceMmiConstants)){
            if (lang.getValue() != null && lang.getValue().getRight() == null) {
                //共有用のオブジェクトにRightデバイスの情報を設定
                lang.getValue().setRight(new VoiceLanguage().createVoiceLanguageData());
            }
        }
    }

    /**
     * Same as initializeVoiceLanguage but for the voice-trigger value; it lets
     * OnGetVTriggerLangRev find a non-null VoiceTrigger.
     */
    protected void initializeVoiceTrigger(DeviceMmiConstants deviceMmiConstants){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 initializeVoiceTrigger : deviceMmiConstants : " + deviceMmiConstants);
        if(DeviceMmiConstants.DEVICE_LEFT.equals(deviceMmiConstants)){
            if (voiceTrigger.getValue() != null && voiceTrigger.getValue().getLeft() == null) {
                //共有用のオブジェクトにLeftデバイスの情報を設定
                voiceTrigger.getValue().setLeft(new VoiceTrigger().createVoiceTriggerData());
            }
        }else if(DeviceMmiConstants.DEVICE_RIGHT.equals(deviceMmiConstants)){
            if (voiceTrigger.getValue() != null && voiceTrigger.getValue().getRight() == null) {
                voiceTrigger.getValue().setRight(new VoiceTrigger().createVoiceTriggerData());
            }
        }
    }

    /**
     * Raw bytes from OnGetSensorInfo; the three log getters below likewise return raw replies.
     */
    public MutableLiveData<byte[]> getSensorInfo() { return sensorInfo; }

    public MutableLiveData<byte[]> getResponseEraseLog() {
        return responseEraseLog;
    }

    public MutableLiveData<byte[]> getResponseSetLogOutputPath() {
        return responseSetLogOutputPath;
    }

    public MutableLiveData<byte[]> getResponseGetLogOutputPath() {
        return responseGetLogOutputPath;
    }

    @Override
    public VoiceLanguage.VoiceLanguageData getAgentVoiceLanguageData() {
        // Picks the language data that represents the pair. OVH: the left entry. TWS: if both
        // sides exist with the same language, the versions are compared; different languages or an
        // empty version pick the agent side; one missing side picks the other; both missing give a
        // new empty entry. Any other type returns null.
        VoiceLanguage.VoiceLanguageData voiceLanguageData = null;

        if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
            voiceLanguageData = lang.getValue().getLeft();
        }else if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
            VoiceLanguage.VoiceLanguageData leftVoiceLanguageData = lang.getValue().getLeft();
            VoiceLanguage.VoiceLanguageData rightVoiceLanguageData = lang.getValue().getRight();

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " leftVoiceLanguageData : " + leftVoiceLanguageData);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " rightVoiceLanguageData : " + rightVoiceLanguageData);

            if (leftVoiceLanguageData != null && rightVoiceLanguageData != null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " leftVoiceLanguageData language : " + leftVoiceLanguageData.getLanguage());
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " rightVoiceLanguageData language : " + rightVoiceLanguageData.getLanguage());

                if (leftVoiceLanguageData.getLanguage().equals(rightVoiceLanguageData.getLanguage())) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " leftVoiceLanguageData version : " + leftVoiceLanguageData.getVersion());
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " rightVoiceLanguageData version : " + rightVoiceLanguageData.getVersion());

                    if (CommonUtil.isEmptyTrim(leftVoiceLanguageData.getVersion()) || CommonUtil.isEmptyTrim(rightVoiceLanguageData.getVersion())) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " agentIsRight : " + agentIsRight);
                        if (agentIsRight) {
                            voiceLanguageData = rightVoiceLanguageData;
                        } else {
                            voiceLanguageData = leftVoiceLanguageData;
                        }
                    } else {
                        //フォーマットが正しい前提で処理するため例外処理は追加しない
                        String leftVersion = (String) leftVoiceLanguageData.getVersion().subSequence(leftVoiceLanguageData.getVersion().length() - 5, leftVoiceLanguageData.getVersion().length());
                        // The last five characters with dots removed form the number:
                        // "VG_EN_01.05" gives "01.05", then "0105", which parses as 105.
                        leftVersion = leftVersion.replaceAll("\\.", "");

                        String rightVersion = (String) rightVoiceLanguageData.getVersion().subSequence(rightVoiceLanguageData.getVersion().length() - 5, rightVoiceLanguageData.getVersion().length());
                        rightVersion = rightVersion.replaceAll("\\.", "");

                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " leftVersion : " + leftVersion);
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " rightVersion : " + rightVersion);

                        boolean isLeftVersionDigit = CommonUtil.isDigit(leftVersion);
                        boolean isRightVersionDigit = CommonUtil.isDigit(rightVersion);
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " isLeftVersionDigit : " + isLeftVersionDigit);
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " isRightVersionDigit : " + isRightVersionDigit);

                        if (isLeftVersionDigit && isRightVersionDigit) {
                            // Equal versions pick the agent side; otherwise the lower version
                            // wins. Example: left 105 against right 104 returns the right entry.
                            if (Integer.parseInt(leftVersion) == Integer.parseInt(rightVersion)) {
                                if (agentIsRight) {
                                    voiceLanguageData = rightVoiceLanguageData;
                                } else {
                                    voiceLanguageData = leftVoiceLanguageData;
                                }
                            } else {
                                if (Integer.parseInt(leftVersion) >= Integer.parseInt(rightVersion)) {
                                    voiceLanguageData = rightVoiceLanguageData;
                                } else {
                                    voiceLanguageData = leftVoiceLanguageData;
                                }
                            }
                        } else {
                            // If not both are numeric: only right numeric picks right, only left
                            // numeric picks left, and neither picks the agent side.
                            if (!isLeftVersionDigit && (isRightVersionDigit || agentIsRight)) {
                                voiceLanguageData = rightVoiceLanguageData;
                            } else {
                                voiceLanguageData = leftVoiceLanguageData;
                            }
                        }
                    }
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " agentIsRight : " + agentIsRight);
                    if (agentIsRight) {
                        voiceLanguageData = rightVoiceLanguageData;
                    } else {
                        voiceLanguageData = leftVoiceLanguageData;
                    }
                }
            } else {
                if (leftVoiceLanguageData == null && rightVoiceLanguageData == null) {
                    voiceLanguageData = new VoiceLanguage().createVoiceLanguageData();
                } else if (leftVoiceLanguageData != null) {
                    voiceLanguageData = leftVoiceLanguageData;
                } else if (rightVoiceLanguageData != null) {
                    voiceLanguageData = rightVoiceLanguageData;
                }
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " voiceLanguageData : " + voiceLanguageData);
        if (voiceLanguageData != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " lang : " + voiceLanguageData.getLanguage());
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " version : " + voiceLanguageData.getVersion());
        }

        return voiceLanguageData;
    }

    /**
     * Basic initialization instruction (no action here)
     */
    @Override
    public void requestInitializeToLib(){

        // Does nothing in this class; there is no separate initialisation step here.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 requestInitializeToLib: this method was called by DeviceMmiAireoha3, so no action.");
        return;
    }

    /**
     * DeviceMmi -> Device set Headphone Initialization callback (no action here)
     *
     * @param listener listener for sending were headphone initialization done callback
     */
    @Override
    public void setHeadphoneInitializeListener(DeviceMmi.HeadphoneInitializeListener listener){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 setHeadphoneInitializeListener: this method was called by DeviceMmiAireoha3, so no action.");
        return;
    }

	/**
	 * Voice trigger data acquisition
	 * @return VoiceTriggerData voice trigger data
	 */
	@Override
	public VoiceTrigger.VoiceTriggerData getAgentVoiceTriggerData() {
		// Same choice as getAgentVoiceLanguageData, for trigger data. The agent side wins for
		// different languages, empty versions or equal numbers; otherwise the lower number wins.
		// If only one version is numeric, that side wins; if one side is missing, the other side
		// wins.
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " getAgentVoiceTriggerData:");
		
		VoiceTrigger.VoiceTriggerData voiceTriggerData = null;
		
		if(Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
	        voiceTriggerData = voiceTrigger.getValue().getLeft();
		}
        else if(Constants.HeadPhoneType.TWS.equals(headPhoneType) ) {
            VoiceTrigger.VoiceTriggerData leftVoiceTriggerData = voiceTrigger.getValue().getLeft();
            VoiceTrigger.VoiceTriggerData rightVoiceTriggerData = voiceTrigger.getValue().getRight();
            String leftVersion;
            String rightVersion;
            boolean isLeftVersionDigit;
            boolean isRightVersionDigit;
            
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " leftVoiceTriggerData : " + leftVoiceTriggerData);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " rightVoiceTriggerData : " + rightVoiceTriggerData);
            
            if((leftVoiceTriggerData != null) && (rightVoiceTriggerData != null)) {
            	MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " leftVoiceTriggerData language : " + leftVoiceTriggerData.getLanguage());
            	MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " rightVoiceTriggerData language : " + rightVoiceTriggerData.getLanguage());
            	
            	if(leftVoiceTriggerData.getLanguage().equals(rightVoiceTriggerData.getLanguage())) {
            		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " leftVoiceTriggerData version : " + leftVoiceTriggerData.getVersion());
                	MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " rightVoiceTriggerData version : " + rightVoiceTriggerData.getVersion());
                	if(CommonUtil.isEmptyTrim(leftVoiceTriggerData.getVersion()) || CommonUtil.isEmptyTrim(rightVoiceTriggerData.getVersion())) {
                		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " agentIsRight : " + agentIsRight);
            			if(agentIsRight) {
                			voiceTriggerData = rightVoiceTriggerData;
                		} else {
                			voiceTriggerData = leftVoiceTriggerData;
                		}
                		
                	} else {
                		// substring(length - 5) needs versions of at least five characters;
                		// "01.01" gives "0101".
                		leftVersion = leftVoiceTriggerData.getVersion().substring(leftVoiceTriggerData.getVersion().length() - 5).replaceAll("\\.", "");
                    	rightVersion = rightVoiceTriggerData.getVersion().substring(rightVoiceTriggerData.getVersion().length() - 5).replaceAll("\\.", "");

                    	MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " leftVersion : " + leftVersion);
                    	MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " rightVersion : " + rightVersion);
                    	
                    	isLeftVersionDigit = CommonUtil.isDigit(leftVersion);
        	            isRightVersionDigit = CommonUtil.isDigit(rightVersion);
        	            
        	            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " isLeftVersionDigit : " + isLeftVersionDigit);
        	            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " isRightVersionDigit : " + isRightVersionDigit);
        	            
        	            if((isLeftVersionDigit && isRightVersionDigit)) {
        	            	
        	            	if(Integer.parseInt(leftVersion) == Integer.parseInt(rightVersion)) {
        	            		if(agentIsRight) {
                        			voiceTriggerData = rightVoiceTriggerData;
                        		} else {
                        			voiceTriggerData = leftVoiceTriggerData;
                        		}
        	            	} else if(Integer.parseInt(leftVersion) > Integer.parseInt(rightVersion)) {
        	            		voiceTriggerData = rightVoiceTriggerData;
        	            	} else {
        	            		voiceTriggerData = leftVoiceTriggerData;
        	            	}
        	            	
        	            } else if (isLeftVersionDigit) {
        	            	voiceTriggerData = leftVoiceTriggerData;
        	            } else if (isRightVersionDigit) {
        	            	voiceTriggerData = rightVoiceTriggerData;
        	            } else {
        	            	if(agentIsRight) {
                    			voiceTriggerData = rightVoiceTriggerData;
                    		} else {
                    			voiceTriggerData = leftVoiceTriggerData;
                    		}
        	            }
                		
                	}
            		
            	} else {
            		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " agentIsRight : " + agentIsRight);
            		if(agentIsRight) {
            			voiceTriggerData = rightVoiceTriggerData;
            		} else {
            			voiceTriggerData = leftVoiceTriggerData;
            		}
            	}
            } else {
            	if(leftVoiceTriggerData == null) {
            		if(rightVoiceTriggerData == null) {
                    	voiceTriggerData = new VoiceTrigger().createVoiceTriggerData();
                    } else {
                    	voiceTriggerData = rightVoiceTriggerData;
                    }
            	} else {
            		voiceTriggerData = leftVoiceTriggerData;
            	}
            }
        }
        
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " voiceTriggerData : " + voiceTriggerData);
        if(voiceTriggerData != null) {
        	MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " lang : " + voiceTriggerData.getLanguage());
        	MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " version : " + voiceTriggerData.getVersion());
        }

        return voiceTriggerData;
    }


    /**
	 * Multipoint setting value acquisition
	 * @return LiveData < Integer > Multipoint setting value
	 */
	@Override
	public MutableLiveData<Integer> getMultiPointSetting() {
		// Posted by OnGetMultiPoint, or left at -1 for models without multipoint.
		return multiPointSetting;
	}

	/**
	 * Get multipoint setting from the library
	 */
	@Override
	public void getMultiPointSettingLib() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeiceMmiLorvevel2 [Method] getMultiPointSettingLib");
		// The reply arrives in OnGetMultiPoint, which ticks both acquisition tables.
		if (mMmiMgr != null) {
			mMmiMgr.getMultiPoint();
		}else{
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeiceMmiLorvevel2 getMultiPointSettingLib: mMmiMgr was null");
		}
	}
	
	
	/**
	 * Send multipoint settings
	 * @param deviceMmiConstants Multipoint setting value to be set
	 */
	@Override
	public void setMultiPointSettingLib(DeviceMmiConstants deviceMmiConstants) {
        // Accepts OFF, ON and TRIPLE; other values return silently. The log line dereferences the
        // argument first.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 setMultiPointSettingLib: deviceMmiConstants : " + deviceMmiConstants.getInt() + ".");
        byte param;
        if( deviceMmiConstants == DeviceMmiConstants.MULTI_POINT_OFF
        		|| deviceMmiConstants == DeviceMmiConstants.MULTI_POINT_ON
        		|| deviceMmiConstants == DeviceMmiConstants.MULTI_POINT_TRIPLE ){

            if (mMmiMgr != null) {
                param = getIntToByte(deviceMmiConstants.getInt());
                mMmiMgr.setMultiPoint(param);
            }else{
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeiceMmiLorvevel2 setMultiPointSettingLib: mMmiMgr was null");
            }
            
        }else{
            return;
        }
	}

    /**
	 * Just My Voice acquisition from the library
	 */
	@Override
	public void getJustMyVoiceLib(){
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeiceMmiLorvevel2 [Method] getJustMyVoiceLib");
		if (mMmiMgr != null) {
            mMmiMgr.getJustMyVoice();
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeiceMmiLorvevel2 getJustMyVoiceLib: mMmiMgr was null");
        }
	}

	/**
	 * Just My Voice start
	 */
	@Override
	public void startJustMyVoiceLib(JustMyVoiceStartCallbackListener justMyVoiceStartCallbackListener) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeiceMmiLorvevel2 [Method] startJustMyVoiceLib");
		// The callback is stored before the request so notifyStartJustMyVoice can answer it. Each
		// call replaces the previous callback.
		this.justMyVoiceStartCallbackListener = justMyVoiceStartCallbackListener;
        if (mMmiMgr != null) {
            mMmiMgr.startJustMyVoice();
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeiceMmiLorvevel2 startJustMyVoiceLib: mMmiMgr was null");
        }
	}
	
	/**
	 * Just My Voice setting value acquisition
	 * @return LiveData <DeviceMmiConstants> Just My Voice
	 */
	@Override
	public MutableLiveData<DeviceMmiConstants> getJustMyVoice() {
		return justMyVoice;
	}
	
	
	/**
	 * Set Just My Voice
	 * @param deviceMmiConstants justmyVoice value to set
	 * @return int send result
	 */
	@Override
	public Integer setJustMyVoice(DeviceMmiConstants deviceMmiConstants) {
        // Only OFF and ON are sent, otherwise -1. OnSetJustMyVoice reads the stored value back.
        if( deviceMmiConstants == DeviceMmiConstants.JUST_MY_VOICE_OFF
                || deviceMmiConstants == DeviceMmiConstants.JUST_MY_VOICE_ON){
            byte setDat = (byte)(deviceMmiConstants.getInt() & 0xFF);
            mMmiMgr.setJustMyVoice(setDat);
        }else{
            return -1;
        }

        return 0;
    }

	
	/**
	 * Noise Reduction acquisition
	 * @return LiveData < Integer > Noise reduction setting value
	 */
	@Override
	public MutableLiveData<Integer> getNoiseReduction() {
		return noiseReductionSetting;
	}

	/**
	 * Get NoiseReduction from the library
	 */
	@Override
	public void getNoiseReductionLib() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeiceMmiLorvevel2 [Method] getNoiseReductionLib");
		if (mMmiMgr != null) {
            mMmiMgr.getNoiseReduction();
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeiceMmiLorvevel2 getNoiseReductionLib: mMmiMgr was null");
        }
	}

	/**
	 * Send a noise reduction setting
	 * @param deviceMmiConstants The noise reduction setting value to be set
	 */
	@Override
	public void setNoiseReductionLib(DeviceMmiConstants deviceMmiConstants) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 setNoiseReductionSettingLib: deviceMmiConstants : " + deviceMmiConstants.getInt() + ".");
        byte param;
        if( deviceMmiConstants == DeviceMmiConstants.NOISE_REDUCTION_NORMAL
        		|| deviceMmiConstants == DeviceMmiConstants.NOISE_REDUCTION_HIGH ){

            if (mMmiMgr != null) {
                param = getIntToByte(deviceMmiConstants.getInt());
                mMmiMgr.setNoiseReduction(param);
            }else{
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeiceMmiLorvevel2 setNoiseReductionSettingLib: mMmiMgr was null");
            }
            
        }else {
        	return;
        }
	}

	/**
	 * Send a noise reduction setting and keep the result callback
	 * @param noiseReduction The noise reduction setting value to be set
	 * @param callback listener for the result
	 */
	@Override
	public void setNoiseReductionLibWithResult(DeviceMmiConstants noiseReduction, final setNoiseReductionCallbackListener callback) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 setNoiseReductionLibWithResult: deviceMmiConstants : " + noiseReduction.getInt() + ".");
        // Stores the callback, then sends through setNoiseReductionLib, so the same validation
        // applies.
        mSetNoiseReductionCallbackListener = callback;
        setNoiseReductionLib(noiseReduction);
    }

	/**
	 * Set a library promoteStr.
	 *
	 * @param promoteStr promote.xml data
	 */
	@Override
	public void setPromoteString(String promoteStr) {
	    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 setPromoteString: called, argument was " + promoteStr);
		if(deviceFota != null){
			deviceFota.setPromoteStr(promoteStr);
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "DeviceMmiLorvevel2 setPromoteString: called, but deviceFotaLorvevel was null.");
        }
    }

    /**
     *
     * @return Promote.xml data of the library, or an empty string without DeviceFota.
     */
    @Override
    public String getPromoteString() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 getPromoteString: called.");
        String promoteStr;
        if(deviceFota != null) {
            promoteStr = deviceFota.getPromoteStr();
        }else{
            promoteStr = "";
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "DeviceMmiLorvevel2 getPromoteString: called, but deviceFotaLorvevel was null.");
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 getPromoteString: returned promoteStr was " + promoteStr);
        return promoteStr;
    }

    /**
     *Set the version information of promote .xml into the library.
     *
     * @param version version information
     */
    @Override
    public void setLatestVersionFromPromoteXml(Integer version) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 setLatestVersionFromPromoteXml: called.");
        if(deviceFota != null) {
            deviceFota.setLatestVersionFromPromoteXml(version);
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 setLatestVersionFromPromoteXml: called, but deviceFOtaLorvevel was null.");
        }
    }

    /**
     *
     * @return The version information of promote.xml retained by the library, or 0 without DeviceFota.
     */
    @Override
    public int getLatestVersionFromPromoteXml() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 getLatestVersionFromPromoteXml: called.");
        int ret = 0;
        if(deviceFota != null) {
            ret = deviceFota.getLatestVersionFromPromoteXml();
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 getLatestVersionFromPromoteXml: called, but deviceFOtaLorvevel was null.");
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 getLatestVersionFromPromoteXml: returned was " + ret);
        return ret;
    }

    /**
     * This method returns the sampling frequency of the headphones as a byte value.
     * @return sampling rate information.
     */
    @Override
    public byte getSamplingFrequency(){
        // The Byte field is unboxed on return; 0 until a codec report arrives.
        return samplingRate;
    }

    /**
     * Get adjustment value of Noise Cancel Adjust from LiveData
     * @return LiveData<Integer> noise Cancel Adjust
     */
    @Override
    public MutableLiveData<Integer> getNoiseCancelingAdjust(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 getNoiseCancelingAdjust: called.");
        if(noiseCancelingAdjust != null && noiseCancelingAdjust.getValue() != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 getNoiseCancelingAdjust: returned value was " + String.valueOf(noiseCancelingAdjust.getValue()));
        }
        return noiseCancelingAdjust;
    }

    /**
     * Get Noise Cancel Adjust setting from library
     */
    @Override
    public void getNoiseCancelingAdjustToLib(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 getNoiseCancelingAdjustToLib: called.");
        if (mMmiMgr != null) {
            mMmiMgr.getNoiseCancelingAdjust();
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,"DeiceMmiLorvevel2 getNoiseCancelingAdjustToLib: mMmiMgr was null");
        }
    }

    /**
     * Set Noise Cancel Adjust value to library.
     * @param noiseCancelingAdjust value of noise cancel adjust
     * @param adjustMode value of mode
     */
    @Override
    public void setNoiseCancelingAdjustToLib(DeviceMmiConstants noiseCancelingAdjust, DeviceMmiConstants adjustMode){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 setNoiseCancelingAdjustToLib: argument setNcAdjust was "
                + String.valueOf(noiseCancelingAdjust)
                + ". setMode was " + adjustMode );
        // The allowed range comes from the model's min and max levels, with isAncCustomize (always
        // false here) passed in. Range.contains includes both ends. Out-of-range levels or unknown
        // modes return silently.
        Constants.NoiseCancelingAdjustEnum defaultMaxLevel = Constants.getNoiseCancelingAdjustMaxLevel(modelId.getValue(),isAncCustomize());
        Constants.NoiseCancelingAdjustEnum defaultMinLevel = Constants.getNoiseCancelingAdjustMinLevel(modelId.getValue(),isAncCustomize());
        Range<Integer> allowedRange = Range.create(defaultMinLevel.getNoiseCancelAdjustValue(), defaultMaxLevel.getNoiseCancelAdjustValue());

        // check that noiseCancelingAdjust is within the allowed range
        if (allowedRange.contains(Integer.valueOf(noiseCancelingAdjust.getInt()))){
            // check that adjustMode is one of the accepted modes
            if( adjustMode == DeviceMmiConstants.NOISE_CANCELING_ADJUST_MODE_TEMPORARY
                    || adjustMode == DeviceMmiConstants.NOISE_CANCELING_ADJUST_MODE_EXECUTE
                    || adjustMode == DeviceMmiConstants.NOISE_CANCELING_ADJUST_MODE_SAVE_PARAM) {
                if (mMmiMgr != null) {
                    byte setNcAdjustByte = getIntToByte(noiseCancelingAdjust.getInt());
                    byte setModeByte = getIntToByte(adjustMode.getInt());
                    mMmiMgr.setNoiseCancelingAdjust(setNcAdjustByte, setModeByte);
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,"DeiceMmiLorvevel2 setNoiseCancelingAdjustToLib: mMmiMgr was null");
                }
            }else{
                return;
            }
        }else{
            return;
        }
    }


    /**
     * Wearing detection setting (no action here)
     * @param wearingDetection wearing detection setting
     * @param musicMode music mode setting
     * @param touchSensor touch sensor setting
     * @param musicReplay music replay setting
     */
    @Override
    public void setWearingDetection3Lib(DeviceMmiConstants wearingDetection, DeviceMmiConstants musicMode, DeviceMmiConstants touchSensor, DeviceMmiConstants musicReplay) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 setWearingDetection3Lib: this method was called by DeviceMmiAireoha2, so no action.");
        return;
    }

	/**
	 * Get a voice prompt setting value from the library (no action here)
	 */
	@Override
	public void getVPSettingLib(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 getVPSettingLib: this method was called by DeviceMmiAireoha3, so no action.");
        return;
    }


    /**
     * Set the value of isMusicVideoBufferAvaillable
     *
     * @param supFuncData supFuncData
     */
    public void setMusicVideoBufferSettingAvailable(byte supFuncData) {
        // Index 0 is the most significant bit (0x80) of byte 3.
        isMusicVideoBufferAvaillable = getByteToBitIntArray(supFuncData)[0];
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 setMusicVideoBufferSettingAvailable:" + isMusicVideoBufferAvaillable);
    }

    /**
     * Acquisition of isMusicVideoBufferAvaillable
     *
     * @return boolean true：Supported,　false ： Unsupported
     */
    @Override
    public boolean isMusicVideoBufferSettingAvailable() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 isMusicVideoBufferAvaillable:");
        boolean returned = isMusicVideoBufferAvaillable == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_SETTING_AVAILABLE.getInt();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 isMusicVideoBufferAvaillable: returned " + returned);
        return returned;
    }

    /**
     * Acquisition of Music / Video Buffer settings
     *
     * @return LiveData <Integer>
     */
    @Override
    public MutableLiveData<Integer> getMusicVideoBufferSetting() {
    	return musicVideoBufferSetting;
	}

    /**
     * Get Music / Video Buffer setting from the library
     */
    @Override
    public void getMusicVideoBufferSettingLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeiceMmiLorvevel2 [Method] getMusicVideoBufferSettingLib");
        if (mMmiMgr != null) {
            mMmiMgr.getMusicVideoBuffer();
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeiceMmiLorvevel2 getMusicVideoBufferSettingLib: mMmiMgr was null");
        }
    }

    /**
     * Music / Video Buffer setting
     *
     * @param deviceMmiConstants Music / Video Buffer setting value to set
     */
    @Override
    public void setMusicVideoBufferSettingLib(DeviceMmiConstants deviceMmiConstants) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 setMusicVideoBufferSettingLib: deviceMmiConstants : " + deviceMmiConstants.getInt() + ".");
        byte param;
        if( deviceMmiConstants == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO
                || deviceMmiConstants == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_MUSIC
                || deviceMmiConstants == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO ){

            if (mMmiMgr != null) {
                param = getIntToByte(deviceMmiConstants.getInt());
                mMmiMgr.setMusicVideoBuffer(param);
            }else{
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeiceMmiLorvevel2 setMusicVideoBufferSettingLib: mMmiMgr was null");
            }

        }else {
            return;
        }
    }

    /** Is LDAC and simultaneous multi-setting available */
    public void setCoexistLDACandMultiAvailable(byte supFuncData) {
        // Coexistence is index 7, i.e. bit 0 (0x01) of capability byte 4.
        isCoexistLDACandMultiAvaillable = getByteToBitIntArray(supFuncData)[7];
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 setCoexistLDACandMultiAvailable:" + isCoexistLDACandMultiAvaillable);
    }

    /**
     * Acquisition of whether LDAC & multi can coexist
     *
     * @return boolean TRUE：OK, FALSE：NG
     */
    @Override
    public boolean isCoexistLDACandMultiAvailable() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 isCoexistLDACandMultiSettingAvailable:");
        boolean returned = isCoexistLDACandMultiAvaillable == DeviceMmiConstants.COEXIST_LDAC_AND_MULTI_AVAILABLE.getInt();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 isCoexistLDACandMultiSettingAvailable: returned " + returned);
        return returned;
    }

    protected void setKeyCustomizeOvhPhoneSettingAvailable(byte supFuncData){
        // OVH phone key customisation is index 6, i.e. bit 1 (0x02) of byte 4.
        isKeyCustomizeOvhPhoneAvaillable = getByteToBitIntArray(supFuncData)[6];
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 setKeyCustomizeOvhPhoneSettingAvailable: " + isKeyCustomizeOvhPhoneAvaillable);
    }

    @Override
    public boolean isKeyCustomizeOvhPhoneSettingAvailable() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 isKeyCustomizeOvhPhoneSettingAvailable:");
        boolean returned = isKeyCustomizeOvhPhoneAvaillable == DeviceMmiConstants.KEY_CUSTOMIZE_SETTING_OVH_PHONE_AVAILABLE.getInt();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"DeviceMmiLorvevel2 isKeyCustomizeOvhPhoneSettingAvailable: returned " + returned);
        return returned;
    }

    /**
     * Acquisition of LiveData that stores the level information of cradle battery (not supported here)
     *
     * @return always null
     */
    @Override
    public MutableLiveData<Integer> getCradleBattery(){
        // Returns null as documented above, so callers must check before observing.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,"[class] DeviceMmiLorvevel2 [Method] getCradleBattery(): Since it is a command from Unit 3, it does not pass originally.");
        return null;
    }

    /**
     * Acquisition of LiveData that stores the response of the power off of headphones (not supported here)
     *
     * @return always null
     */
    @Override
    public MutableLiveData<Boolean> getIsResponseTurnOffSuccess(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel2 [Method] getHeadphonePowerOffState(): Since it is a command from Unit 3, it does not pass originally.");
        return null;
    }

    @Override
    public void requestToTurnOffTheHeadphone(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] DeviceMmiLorvevel2 [Method] requestToTurnOffTheHeadphone(): Since it is a command from Unit 3, it does not pass originally.");
        return;
    }

    @Override
    public void setVPVolumeLib(int volume) {
        //do nothing, this function is for Lorvevel3
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 setVPVolumeLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void setVPOutsideCtrlLib(DeviceMmiConstants value) {
        //do nothing, this function is for Lorvevel3
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 setVPOutsideCtrlLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void setVPConnectedLib(String bdAddr, DeviceMmiConstants mode) {
        //do nothing, this function is for Lorvevel3
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 setVPConnectedLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void requestVPPlayLib() {
        //do nothing, this function is for Lorvevel3
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 requestVPPlayLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void fixVPSettingsLib() {
        //do nothing, this function is for Lorvevel3
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 fixVPSettingsLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    /**
     * Returns null, not an empty LiveData, so callers must null-check before observing. The same
     * holds for the other Lorvevel3-only getters below.
     */
    @Override
    public MutableLiveData<Integer> getVPVolume() {
        //do nothing, this function is for Lorvevel3
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 getVPVolume: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getVPOutsideCtrl() {
        //do nothing, this function is for Lorvevel3
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 getVPOutsideCtrl: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    @Override
    public MutableLiveData<ArrayList<VPConnectedSetting>> getVPConnectedSettings() {
        //do nothing, this function is for Lorvevel3
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 getVPConnectedSettings: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    @Override
    public void getConnectedDevicesLib() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 getConnectedDevicesLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public MutableLiveData<List<String>> getConnectedDevices() {
        //do nothing, this function is for Lorvevel3
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 getConnectedDevices: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    @Override
    public void getDemoModeLib(int leftOrRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 getDemoModeLib: this method was called by DeviceMmiAireoha3, so no action.");
    }
    @Override
    public MutableLiveData<DeviceMmiConstants> getDemoMode(DeviceMmiConstants leftOrRight) {
        //do nothing, this function is for Lorvevel3
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 getDemoMode: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    @Override
    public void setDemoModeLib(DeviceMmiConstants leftOrRight, DeviceMmiConstants demoMode) {
        //do nothing, this function is for Lorvevel3
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 setDemoModeLib: this method was called by DeviceMmiAireoha3, so no action.");
    }
    @Override
    public MutableLiveData<UsageTime> getUsageTime() {
        //do nothing, this function is for Lorvevel3
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 getUsageTime: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    @Override
    public void setVpHttpRequestListener(DeviceManager.HttpRequestExecListener listener) {
        this.httpRequestListener = listener;
    }

    /**
     * null until the first promote answer, and again after clearFwUpdatePromote.
     */
    @Override
    public MutableLiveData<Boolean> getIsGetFwUpdatePromote() {
        return isGetFwUpdatePromote;
    }

    /**
     * Get the flag indicating whether firmware upgrade is available or not
     * through FwUpdatePromoteManager and set it to isGetFwUpdatePromote(MutableLiveData).
     * <p>
     * After setting the flag, release and clear the FwUpdatePromoteManager variable.
     */
    @Override
    public void startGetFwUpdatePromote() {
        // Skips when FOTA already holds a promote string or a request is running. The listener
        // posts the answer, detaches itself and releases the manager, so a later call can start a
        // new request.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 startGetFwUpdatePromote:");

        if(deviceFota != null && deviceFota.getPromoteStr() != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 startGetFwUpdatePromote: promoteStr was not null, do not start getFwUpdatePromote.");
            return;
        }

        if(fwUpdatePromoteManager != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 startGetFwUpdatePromote: already start getFwUpdatePromote.");
            return;
        }

        fwUpdatePromoteManager = new FwUpdatePromoteManager();
        fwUpdatePromoteManager.setPromoteManagerListener(new FwUpdatePromoteManager.PromoteManagerListener() {
            @Override
            public void OnGetUpdatePromote(boolean result) {
                isGetFwUpdatePromote.postValue(result);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 OnGetUpdatePromote: isGetFwUpdatePromote set is " + result);
                fwUpdatePromoteManager.setPromoteManagerListener(null);
                fwUpdatePromoteManager.releaseAllResource();
                fwUpdatePromoteManager = null;
            }
        });

        // A request for the device being updated, or its partner, is marked as coming after a
        // firmware update.
        if (mBdAddress.equals(dataStore.getCurrentUpdateDevice()) || mBdAddress.equals(dataStore.getCurrentUpdateDevicePartner())) {
            fwUpdatePromoteManager.setIsAfterFirmwareUpdate(true);
        }
        fwUpdatePromoteManager.startGetFwUpdatePromote();
    }

    /**
     * Clear isGetFwUpdatePromote(MutableLiveData)
     * and the promotion values held by deviceFota.
     */
    @Override
    public void clearFwUpdatePromote() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 clearFwUpdatePromote:");
        // Posting null returns the flag to its not-answered state, and clearing FOTA's promote
        // data lets startGetFwUpdatePromote run again. deviceFota must exist.
        isGetFwUpdatePromote.postValue(null);
        deviceFota.setPromoteStr(null);
        deviceFota.setLatestVersionFromPromoteXml(null);
    }

    @Override
    public boolean hasWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] hasWearingTest: returned false.");
        return false;
    }

    @Override
    public void startWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 startWearingTest: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void stopWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 stopWearingTest: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void measureWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 measureWearingTest: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void duringWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 duringWearingTest: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void setStartWearingTestListener(DeviceMmi.StartWearingTestListener listener) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 setStartWearingTestListener: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void setStopWearingTestListener(DeviceMmi.StopWearingTestListener listener) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 setStopWearingTestListener: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void setMeasureWearingTestListener(DeviceMmi.MeasureWearingTestListener listener) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 setMeasureWearingTestListener: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public void setDuringWearingTestListener(DeviceMmi.DuringWearingTestListener listener) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 setDuringWearingTestListener: this method was called by DeviceMmiAireoha3, so no action.");
    }

    /**
     * Charge error notification is not supported here, so it returns false.
     */
    @Override
    public boolean hasChargeError() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel hasChargeError: returned false.");
        return false;
    }

    @Override
    public MutableLiveData<ChargeError> getChargeError() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 getChargeError: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    @Override
    public void requestToClearChargeError(DeviceMmiConstants leftOrRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Method] requestToClearChargeError(): Since it is a command from Unit 3, it does not pass originally.");
    }

    @Override
    public boolean hasAdditionalConnectedVP() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel hasAdditionalConnectedVP: returned false.");
        return false;
    }

    @Override
    public boolean hasMultiPointBehavior() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 hasMultiPointBehavior: returned false.");
        return false;
    }

    @Override
    public MutableLiveData<Integer> getSwitchWhilePlay() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 getSwitchWhilePlay: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    @Override
    public MutableLiveData<Integer> getRingtoneWhileTalk() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 getRingtoneWhileTalk: this method was called by DeviceMmiAireoha3, so returned null.");
        return null;
    }

    @Override
    public void setSwitchWhilePlaySettingLib(DeviceMmiConstants value) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel setSwitchWhilePlaySettingLib: this method was called by DeviceMmiAireoha3, so returned null.");
    }

    @Override
    public void setRingtoneWhileTalkSettingLib(DeviceMmiConstants value) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel setRingtoneWhileTalkSettingLib: this method was called by DeviceMmiAireoha3, so returned null.");
    }

    @Override
    public void setRealTimePeqResultListener(DeviceMmi.RealTimePeqResultListener listener) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeiceMmiLorvevel2 setRealTimePeqResultListener:");
        realTimePeqResultListener = listener;
    }

    /**
     * Stored as given; getLeAudioConnected and getSoloConnected read it back.
     */
    @Override
    public void setLeAudioConnected(Boolean connected) {
        isLeAudioConnected = connected;
    }

    @Override
    public boolean getLeAudioConnected() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 getLeAudioConnected: return " + isLeAudioConnected);
        return isLeAudioConnected;
    }

    /**
     * @return true when LE Audio is not connected and the audio codec is
     *         USB audio, analog audio or unknown; false otherwise.
     */
    @Override
    public boolean getSoloConnected() {
        // The audio codec LiveData value is unboxed for the comparison; initVariable seeds it with
        // -1.
        if (!getLeAudioConnected()) {
            Integer ret = getAudioCodec().getValue();
            if (ret == DeviceMmiConstants.CODEC_TYPE_USB_Audio.getInt() ||
                ret == DeviceMmiConstants.CODEC_TYPE_Analog_Audio.getInt() ||
                ret ==DeviceMmiConstants.CODEC_TYPE_UNKNOWN_INVALID.getInt()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasLeAudio() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 hasLeAudio: returned false.");
        return false;
    }

    @Override
    public MutableLiveData<Integer> getLeAudioSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 getLeAudioSetting: this method was called by DeviceMmiAireoha3, so returned null.");
        // Unlike the other Lorvevel3-only getters, this returns the field as it stands rather than a
        // fixed null.
        return leAudioSetting;
    }

    @Override
    public void setLeAudioSettingLib(DeviceMmiConstants value) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 setLeAudioSettingLib: this method was called by DeviceMmiAireoha3, so returned null.");
    }

    @Override
    public MutableLiveData<Boolean> isBroadcastStatus() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 isBroadcastStatus(): Since it is a command from Unit 3, it does not pass originally.");
        return null;
    }

    @Override
    public MutableLiveData<Boolean> isAgentStatus() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 isAgentStatus(): Since it is a command from Unit 4, it does not pass originally.");
        return null;
    }

    @Override
    public MutableLiveData<Boolean> isLeftDeviceStatus() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel2 isLeftDeviceStatus(): Since it is a command from Unit 4, it does not pass originally.");
        return null;
    }

    @Override
    public MutableLiveData<Boolean> isChargingStatus() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceMmiLorvevel isBroadcastStatus(): Since it is a command from Unit 5, it does not pass originally.");
        return null;
    }

    /**
     * Simulates a connected headphone. It rebuilds the managers when a link exists, then calls the
     * MMI listener directly with fixed replies, so LiveData and acquisition flags change as if the
     * device had answered. setConnection must have run, because the callbacks use the managers and
     * the address.
     */
    @Override
    public void setTestMode(byte[] modelIdArr) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Call] setTestMode() ");

        if(mLorvevelLinker == null){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceMmiLorvevel2 [Call] setTestMode() else");
        }else {
            if(mMmiMgr != null) {
                mMmiMgr.destroy();
                mMmiMgr = null;
            }

            mMmiMgr = new LorvevelMmiMgr(mBdAddress,mGeneralHost, mSppLinkParam);
            mMmiMgr.addListener(TAG, mLorvevelMmiListener);
            mMmiMgr.setMgrStopWhenFail(false);

            if(mPeqMgr != null) {
                mPeqMgr.destroy();
                mPeqMgr = null;
            }
            mPeqMgr = new LorvevelPeqMgr(mBdAddress,mGeneralHost,mLorvevelPeqListener,mSppLinkParam);
        }

        // Precondition: mLorvevelMmiListener is already assigned. It is used on both branches
        // without a check.
        mLorvevelMmiListener.OnGetModelId(modelIdArr);

        // Battery 100 for role bytes 0 and 1; OnBattery places them on sides according to
        // agentIsRight.
        mLorvevelMmiListener.OnBattery((byte) 0, (byte) 100);
        mLorvevelMmiListener.OnBattery((byte) 1, (byte) 100);

        mLorvevelMmiListener.OnGetNoiseCancelingAdjust((byte) 26);

        // The LiveData and the listener get the same outside-control state: 50/50 through setAll
        // here, and noiseCancelLevel/ambientLevel 50/50 with mode byte 2 through the callback.
        // Change both together.
        OutsideCtrl outsideCtrl = new OutsideCtrl();
        // The canned control values are kept in locals so the same numbers feed both the LiveData
        // and the callback.
        int noiseCancelLevel = 50;
        int ambientLevel = 50;
        outsideCtrl.setAll(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT, 50, 50);
        this.outsideCtrl.setValue(outsideCtrl);
        mLorvevelMmiListener.OnGetOutsideCtrl((byte) 2, (byte) noiseCancelLevel, (byte) ambientLevel);

        AutoPowerOff autoPwrOff = new AutoPowerOff();
        byte autoPwrOffModeId;
        byte autoPwrOffTimeId;

        autoPwrOffModeId = (byte) DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON.getInt();
        autoPwrOffTimeId = (byte) DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES.getInt();
        autoPwrOff.setAll(DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON, DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES);
        this.autoPwrOff.setValue(autoPwrOff);

        mLorvevelMmiListener.OnGetAutoPowerOff(autoPwrOffModeId, autoPwrOffTimeId);

        // The canned codec, buffer and noise-reduction bytes go through the real callbacks, so the
        // usual fallbacks apply.
        mLorvevelMmiListener.OnGetA2DPOption((byte) 17);
        mLorvevelMmiListener.OnGetMusicVideoBuffer((byte) 0);

        mLorvevelMmiListener.OnGetNoiseReduction((byte) 0);

        // setValue makes the value visible at once for code reading it next, and postValue repeats
        // it through the main-thread queue. setValue throws off the main thread, so setTestMode
        // must run on it.
        soundMode.setValue(DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE);
        soundMode.postValue(DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE);

        com.lorvevel.libutils.Keymap lrkeymap = new com.lorvevel.libutils.Keymap();
        lrkeymap.setShortClick((byte) 0);
        lrkeymap.setDoubleClick((byte) 19);
        lrkeymap.setTripleClick((byte) 20);
        lrkeymap.setLongPress((byte) 37);
        // For OVH, the first map's double and triple clicks are cleared to zero.
        if(Constants.HeadPhoneType.OVH.equals(headPhoneType)){
            lrkeymap.setDoubleClick((byte) 0);
            lrkeymap.setTripleClick((byte) 0);
        }

        com.lorvevel.libutils.Keymap lslkeymap = new com.lorvevel.libutils.Keymap();
        lslkeymap.setShortClick((byte) 16);
        lslkeymap.setDoubleClick((byte) 18);
        lslkeymap.setTripleClick((byte) 17);
        lslkeymap.setLongPress((byte) 35);

        com.lorvevel.libutils.Keymap ccskeymap = new com.lorvevel.libutils.Keymap();
        ccskeymap.setShortClick((byte) 48);
        ccskeymap.setLongPress((byte) 49);

        com.lorvevel.libutils.Keymap slrkeymap = new com.lorvevel.libutils.Keymap();
        slrkeymap.setDoubleClick((byte) 19);
        slrkeymap.setTripleClick((byte)  20);
        slrkeymap.setLongPress((byte) 64);

        com.lorvevel.libutils.Keymap sslkeymap = new com.lorvevel.libutils.Keymap();
        sslkeymap.setDoubleClick((byte) 65);
        sslkeymap.setTripleClick((byte) 66);
        sslkeymap.setLongPress((byte) 64);

        mLorvevelMmiListener.OnGetKeyEnable((byte) 0b01);
        mLorvevelMmiListener.OnGetKeymap((byte) 0, 93, (byte) 0, (byte) 0, lrkeymap, ccskeymap, slrkeymap);
        mLorvevelMmiListener.OnGetKeymap((byte) 0, 93, (byte) 1, (byte) 0, lslkeymap, ccskeymap, sslkeymap);

        // FOTA is created and the firmware marked LATEST before the fixed version string is
        // posted.
        createDeviceFota();
        setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
        fwVersion.postValue("JMZ1ZC 1.027");
        // OVH gets a left language revision plus trigger data; TWS gets language revisions for
        // both sides.
        if(Constants.HeadPhoneType.OVH.equals(headPhoneType)){
            VoiceTrigger trigger = new VoiceTrigger();
            VoiceTrigger.VoiceTriggerData leftVtData = trigger.createVoiceTriggerData();
            leftVtData.setLanguage(DeviceMmiConstants.VOICE_TRIGGER_JAPANESE);
            leftVtData.setVersion("VG_EN_01.05");
            trigger.setLeft(leftVtData);
            voiceTrigger.setValue(trigger);
            mLorvevelMmiListener.OnGetLangRev((byte) 0, 93, (byte) 0, (byte) 1, "VG_EN_01.05");
            mLorvevelMmiListener.OnGetVTriggerLang((byte) 1);
            mLorvevelMmiListener.OnGetVTriggerLangRev((byte) 0, 93, (byte) 0, (byte)1, "01.01");

        }else{
            mLorvevelMmiListener.OnGetLangRev((byte) 0, 93, (byte) 0, (byte) 1, "VG_EN_01.04");
            mLorvevelMmiListener.OnGetLangRev((byte) 0, 93, (byte) 1, (byte) 1, "VG_EN_01.04");
        }
    }

    @Override
    public void setTestKeyEnable(byte enable) {
        // Feeds the byte through the real callback, so an unknown value is posted as ON.
        mLorvevelMmiListener.OnGetKeyEnable(enable);
    }

    @Override
    public boolean hasSafeMaxVolAvailable() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceMmiLorvevel2 hasSafeMaxVolAvailable: this method was called by DeviceMmiAireoha3, so return false.");
        return false;
    }

    @Override
    public MutableLiveData<Integer> getSafeMaxVol() {
        // This message hard-codes "DeviceMmiLorvevel2", so the logged name stays the same whatever
        // the runtime class is.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                "DeviceMmiLorvevel2 getSafeMaxVol: this method was called by DeviceMmiAireoha3, so no action.");
        return null;
    }

    @Override
    public void setSafeMaxVolLib(int val){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                "DeviceMmiLorvevel2 setSafeMaxVolLib: this method was called by DeviceMmiAireoha3, so no action.");
        return;
    }

    @Override
    public boolean hasChangeMeshAvailable() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                "DeviceMmiLorvevel2 hasChangeMeshAvailable: this method was called by DeviceMmiAireoha3, so no action.");
        return false;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getChangeMeshBoardLeft() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                "DeviceMmiLorvevel2 getChangeMeshBoardLeft: this method was called by DeviceMmiAireoha3, so no action.");
        return null;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getChangeMeshBoardRight() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                "DeviceMmiLorvevel2 getChangeMeshBoardRight: this method was called by DeviceMmiAireoha3, so no action.");
        return null;
    }

    @Override
    public void getChangeMeshBoardToLib(final DeviceMmiConstants leftOrRight){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                "DeviceMmiLorvevel2 getChangeMeshBoardToLib: this method was called by DeviceMmiAireoha3, so no action.");
        return;
    }

    /**
     * The leakage and LE Audio getters below return null without logging, unlike their neighbours.
     */
    @Override
    public MutableLiveData<Integer> getLeakagePrevention() {
        return null;
    }

    @Override
    public MutableLiveData<Integer> getMeshTypeLeft() {
        // Logic to disable all member functions not applicable in this class
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                "DeviceMmiLorvevel2 getMeshTypeLeft: this method was called by DeviceMmiAireoha3, so no action.");
        return null;
    }

    @Override
    public MutableLiveData<Integer> getMeshTypeRight() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                "DeviceMmiLorvevel2 getMeshTypeRight: this method was called by DeviceMmiAireoha3, so no action.");
        return null;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioSelectSource() {
        return null;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioScanSource() {
        return null;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioStopBis() {
        return null;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioBisReset() {
        return null;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioSetCode() {
        return null;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioPlayBis() {
        return null;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioGetBisState() {
        return null;
    }

    @Override
    public void getMeshTypeToLib(final DeviceMmiConstants leftOrRight){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                "DeviceMmiLorvevel2 getMeshTypeToLib: this method was called by DeviceMmiAireoha3, so no action.");
        return;
    }

    /**
     * The setter stubs below have empty bodies and send nothing.
     */
    @Override
    public void setUsageGuideLib(DeviceMmiConstants deviceMmiConstants) {

    }

    @Override
    public void leaudioSelectSourceToLib(byte[] bytes, byte b, byte b1) {

    }

    @Override
    public void leaudioScanSourceToLib(byte b) {

    }

    @Override
    public void leaudioStopBisToLib() {

    }

    @Override
    public void leaudioBisResetToLib() {

    }

    @Override
    public void leaudioSetCodeToLib(String s) {

    }

    @Override
    public void leaudioPlayBisToLib(byte b) {

    }

    @Override
    public void leaudioGetBisStateToLib() {

    }

    @Override
    public void setLeakagePreventionLib(DeviceMmiConstants deviceMmiConstants) {

    }

    /**
     * These messages use getClass().getSimpleName(), so a subclass logs its own name.
     */
    @Override
    public MutableLiveData<String> getCradleFwVersion() {
        // Logic to disable all member functions not applicable in this class
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                getClass().getSimpleName() + " getCradleFwVersion: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public MutableLiveData<SpatialAudio> getSpatialAudio() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                getClass().getSimpleName()+ " getSpatialAudio: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public void setSpatialAudioToLib(SpatialAudio spatialAudio){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                getClass().getSimpleName() + " setSpatialAudioToLib: this method was called by DeviceMmiLorvevel4, so no action.");
        return;
    }

    @Override
    public void getSpatialAudioToLib(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                getClass().getSimpleName() + " getSpatialAudioToLib: this method was called by DeviceMmiLorvevel4, so no action.");
        return;
    }

    @Override
    public void setDolbyDeviceToLib(DeviceMmiConstants dolbyConst){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                getClass().getSimpleName() + " setDolbyDeviceToLib: this method was called by DeviceMmiLorvevel4, so no action.");
        return;
    }

    @Override
    public MutableLiveData<DolbyPlayCount> getDolbyPlayCount() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                getClass().getSimpleName() + " getDolbyPlayCount: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public MutableLiveData<LogInfoCommon> getLogInfo() {
        return null;
    }

    @Override
    public MutableLiveData<ArrayList<LogInfoCall>> getLogInfoCallAgent() {
        return null;
    }

    @Override
    public MutableLiveData<ArrayList<LogInfoMusic>> getLogInfoMusicAgent() {
        return null;
    }

    @Override
    public MutableLiveData<NcButtonCount> getNcButtonCount() {
        return null;
    }

    @Override
    public void getDolbyPlayCountToLib(DeviceMmiConstants leftOrRight){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                getClass().getSimpleName() + " getDolbyPlayCountToLib: this method was called by DeviceMmiLorvevel4, so no action.");
        return;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getAdaptiveAnc() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                getClass().getSimpleName() + " getAdaptiveAnc: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public void getAdaptiveAncToLib(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                getClass().getSimpleName() + " getAdaptiveAncToLib: this method was called by DeviceMmiLorvevel4, so no action.");
        return;
    }

    @Override
    public void setAdaptiveAncToLib(DeviceMmiConstants deviceMmiConstants){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                getClass().getSimpleName() + " setAdaptiveAncToLib: this method was called by DeviceMmiLorvevel4, so no action.");
        return;
    }

    @Override
    public void sendActiveAssertToLib() {

    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getVpBatteryLow() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                getClass().getSimpleName() + " getVpBatteryLow: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public void setVPBatteryLowLib(DeviceMmiConstants vpbatLow){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                getClass().getSimpleName() + " setVPBatteryLowLib: this method was called by DeviceMmiLorvevel5, so no action.");
        return;
    }

    @Override
    public void setDevicePairingStatusLib(DeviceMmiConstants mmiConstant){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                getClass().getSimpleName() + " setDevicePairingStatusLib: this method was called by DeviceMmiLorvevel5, so no action.");
        return;
    }

    @Override
    public void setDevicePairingStatusListener(DeviceMmi.DevicePairingStatusListener listener) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                getClass().getSimpleName() + " setDevicePairingStatusListener: this method was called by DeviceMmiLorvevel5, so no action.");
        return;
    }


    @Override
    public MutableLiveData<ArrayList<RegisteredDevice>> getDeviceConnectedList() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                getClass().getSimpleName() + " getRegisteredDevice: this method was called by DeviceMmiLorvevel5, so no action.");
        return null;
    }

    @Override
    public MutableLiveData<ArrayList<RegisteredDevice>> getDeviceDisconnectedList() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                getClass().getSimpleName() + " getRegisteredDevice: this method was called by DeviceMmiLorvevel5, so no action.");
        return null;
    }

    @Override
    public void getRegisteredDeviceLib(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                getClass().getSimpleName() + " getRegisteredDeviceLib: this method was called by DeviceMmiLorvevel5, so no action.");
        return;
    }

    @Override
    public void reqDeviceStatusLib(final DeviceMmiConstants deviceMmiConstants,byte [] payload){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                getClass().getSimpleName() + " reqDeviceStatusLib: this method was called by DeviceMmiLorvevel5, so no action.");
        return;
    }

    @Override
    public MutableLiveData<Integer> getVolumeBalance() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                getClass().getSimpleName() + " getVolumeBalance: this method was called by DeviceMmiLorvevel5, so no action.");
        return null;
    }

    @Override
    public void setVolumeBalanceLib(int value){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                getClass().getSimpleName() + " setVolumeBalanceLib: this method was called by DeviceMmiLorvevel5, so no action.");
        return;
    }

    @Override
    public void fixVolumeBalanceLib(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                getClass().getSimpleName() + " fixVolumeBalanceLib: this method was called by DeviceMmiLorvevel5, so no action.");
        return;
    }

    /**
     * Returns null for this device type; callers needing a link address must check for null.
     */
    @Override
    public String getLinkAddress() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " getLinkAddress: this method was called by DeviceMmiLorvevel3, so no action.");
        return null;
    }

    @Override
    public void getStatusToLib() {

    }

    /**
     * Convert byte to unsigned int
     */
    protected int getByteToInt(byte payload) {
        // (byte)0xF0 is -16 as a signed byte and 240 after masking.
        return payload & 0xff;
    }

    /**
     * Convert int to byte
     */
    protected byte getIntToByte(int value) {
        // Keeps the low 8 bits: 300 gives 44, and 255 gives -1 as a signed byte.
        return (byte) (value & 0xff);
    }
}
