package com.zennolor.audioconnect.lorvevel.data;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.lorvevel.android.lib.util.Keymap;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.liblinker.LorvevelLinker;
import com.lorvevel.liblinker.host.GeneralHost;
import com.lorvevel.liblinker.host.HostStateListener;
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
import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DataAcquisitionManager;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.GPSManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.Arrays;
import java.util.List;

/**
 * Implements DeviceMmi on top of the Lorvevel MMI and PEQ managers. Every device response arrives
 * through the listeners below and is posted to a LiveData field; most responses also mark that
 * item received in the upload and data acquisition managers. Because postValue is used, observers
 * see values on the main thread later, not inside the callback.
 */
public class DeviceMmiLorvevel2 implements DeviceMmi {
    protected static String TAG = "DeviceMmiAiroha2";
    protected Context mContext;
    protected Constants.UnitVersion unitVersion;
    protected Constants.HeadPhoneType headPhoneType;
    protected Constants.TransferType transferType;
    protected String deviceName;
    protected DeviceFota deviceFota;
    protected NotificationManager notificationManager;
    protected DeviceManager.HttpRequestExecListener httpRequestListener;
    protected DataStore dataStore;
    protected DataUploadManager duManager = null;
    protected DataAcquisitionManager daManager = null;

    /**
     * Only the context, data store and notification manager are set here. The listeners use
     * duManager, daManager and the LiveData fields without null checks, so all of them must be
     * assigned before the host connects.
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
     * This holds the last sampling rate from OnCodecInfo and stays 0 until a codec report arrives.
     */
    protected Byte samplingRate = (byte) 0;
    protected boolean hasVoiceTrigger = false;

    protected MutableLiveData<DeviceMmiConstants> modelId;
    protected MutableLiveData<DeviceMmiConstants> color;
    protected MutableLiveData<DeviceMmiConstants> a2dpOptionCodec;
    protected MutableLiveData<DeviceMmiConstants> assistant;
    protected MutableLiveData<Integer> audioCodecInfo;
    protected MutableLiveData<Integer> codecInfo;
    protected MutableLiveData<DeviceMmiConstants> justMyVoice;
    protected MutableLiveData<DeviceMmiConstants> soundMode;
    protected MutableLiveData<DeviceMmiConstants> voiceTriggerEnableSetting;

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
    protected MutableLiveData<Keymap> musicFeaturesLeft;
    protected MutableLiveData<Keymap> musicFeaturesRight;
    protected MutableLiveData<Keymap> incomingCallLeft;
    protected MutableLiveData<Keymap> incomingCallRight;
    protected MutableLiveData<Keymap> talkingLeft;
    protected MutableLiveData<Keymap> talkingRight;
    protected MutableLiveData<Boolean> isGetKeyMapError;
    protected MutableLiveData<Boolean> isSetKeyMapLeft;
    protected MutableLiveData<Boolean> isSetKeyMapRight;
    protected MutableLiveData<Integer> outsideToggleSetting;
    protected MutableLiveData<Integer> musicVideoBufferSetting;

    /**
     * "00.00" stands for a side whose firmware version is unknown or whose earbud is absent.
     */
    protected final String DEFAULT_FW_VERSION = "00.00";
    protected String fwRightVersion = DEFAULT_FW_VERSION;
    protected String fwLeftVersion = DEFAULT_FW_VERSION;
    protected String mBdAddress = "";
    protected float[] lastUpdateGains;
    protected DeviceMmi.RealTimePeqResultListener realTimePeqResultListener;
    protected DeviceMmi.JustMyVoiceStartCallbackListener justMyVoiceStartCallbackListener;
    protected FwVersionGetListener fwVersionGetListener;

    protected GeneralHost mGeneralHost;
    protected boolean fotaError = false;
    protected boolean agentIsRight = false;
    protected boolean partnerIsExist = false;
    protected boolean isrole = false;
    protected SppLinkParam mSppLinkParam;
    protected LorvevelMmiMgr mMmiMgr;
    protected LorvevelPeqMgr mPeqMgr;
    protected LorvevelLinker mLorvevelLinker;
    protected boolean isDisconnectedByModeChanging = false;
    protected boolean isDisconnectedByRoleSwitch = false;
    protected boolean isDisconnectedByChangingAgent = false;
    /**
     * All capability flags start as NOT_AVAILABLE and change only when OnGetModelId parses the
     * capability bytes.
     */
    private int iLedFlashSettingAvailable = DeviceMmiConstants.LED_FLASH_SETTING_NOT_AVAILABLE.getInt();
    private int iOutsideToggleSettingAvaillable = DeviceMmiConstants.OUTSIDE_TOGGLE_SETTING_NOT_AVAILABLE.getInt();
    private int isKeyEnableSettingAvailable = DeviceMmiConstants.KEY_ENABLE_SETTING_NOT_AVAILABLE.getInt();
    private int isKeyCustomizeSettingAvailable = DeviceMmiConstants.KEY_CUSTOMIZE_SETTING_NOT_AVAILABLE.getInt();
    private int isKeyCustomizeSettingTalkingOutsideCtrlAvailable = DeviceMmiConstants.KEY_CUSTOMIZE_SETTING_TALKING_OUTSIDE_CONTROL_NOT_AVAILABLE.getInt();
    private boolean isPrefAmbientMode = true;
    private int isMusicVideoBufferAvaillable = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_SETTING_NOT_AVAILABLE.getInt();
    private int isCoexistLDACandMultiAvaillable = DeviceMmiConstants.COEXIST_LDAC_AND_MULTI_NOT_AVAILABLE.getInt();
    private int isKeyCustomizeOvhPhoneAvaillable = DeviceMmiConstants.KEY_CUSTOMIZE_SETTING_OVH_PHONE_NOT_AVAILABLE.getInt();
    protected Handler vpHttpRequestHandler;
    protected Boolean isLeAudioConnected = false;
    protected boolean isSingleFotaInternalBinary = false;
    protected boolean isChangingAgentForSingleFota = false;

    private HostStateListener mHostStateListener = new HostStateListener() {

        @Override
        public void onHostWaitingConnectable() {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] HostStateListener() [call] onHostWaitingConnectable()");
        }

        @Override
        public void onHostInitialized() {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] HostStateListener() [call] onHostInitialized()");

            /*ファームアップの通知を消す*/
            notificationManager.cancelNotification(Constants.NotificationId.FW_UPDATE_NOTIFICATION_ID.getNotificationId());

            // The MMI and PEQ managers are rebuilt on every host initialization, and the old ones
            // are destroyed first. This keeps listeners from being registered twice and stops a
            // manager from keeping a stale host or link parameter. Without a linker, neither
            // manager is created, and later calls through mMmiMgr or mPeqMgr would find null.
            if (mLorvevelLinker != null) {
                if (mMmiMgr != null) {
                    mMmiMgr.destroy();
                    mMmiMgr = null;
                }
                mMmiMgr = new LorvevelMmiMgr(mBdAddress, mGeneralHost, mSppLinkParam);
                mMmiMgr.addListener(TAG, mLorvevelMmiListener);
                // With false, the MMI manager keeps running after a failed command, so one failed
                // query does not stop the rest.
                mMmiMgr.setMgrStopWhenFail(false);

                if (mPeqMgr != null) {
                    mPeqMgr.destroy();
                    mPeqMgr = null;
                }
                mPeqMgr = new LorvevelPeqMgr(mBdAddress, mGeneralHost, mLorvevelPeqListener, mSppLinkParam);

            } else {
                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] HostStateListener() [call] onHostConnected()" +
                        ": LorvevelLinker was null, so could not create " +
                        "LorvevelMmiMgr and LorvevelPeqMgr.");
            }

            // Top data is requested only after the managers exist, because the responses come back
            // through mLorvevelMmiListener and mLorvevelPeqListener.
            getTopData();

            createDeviceFota();

            // When no FOTA object exists, the state for a requested transfer is set here directly:
            // firmware becomes LATEST, and voice language or voice trigger becomes DO_TRANSFER.
            // isrole is set only for TWS and only when no earlier FOTA error was recorded.
            if (deviceFota != null) {
                if (Constants.HeadPhoneType.TWS.equals(headPhoneType) && !fotaError) {
                    MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] HostStateListener() deviceFota != null,fotaError is false");
                    isrole = true;
                }
            } else {
                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] HostStateListener() deviceFota = null");
                if (Constants.TransferType.FIRMWARE.equals(transferType)) {
                    setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                } else if (Constants.TransferType.VOICE_LANGUAGE.equals(transferType) || Constants.TransferType.VOICE_TRIGGER.equals(transferType)) {
                    setVoiceState(Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.getId());
                }
            }
        }

        @Override
        public void onHostConnected() {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method]HostStateListener() [call] onHostConnected()");
            // The linker is initialized with the stored address. mBdAddress has to be set before
            // the host connects.
            if (mLorvevelLinker != null) mLorvevelLinker.init(mBdAddress);
        }

        @Override
        public void onHostDisconnected() {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] HostStateListener() [call] onHostDisconnected()");
            // Periodic work stops first so that nothing polls a link that has gone down.
            stopRegularExecution();

            //モード切替中か？
            boolean isModeChanging = dataStore.isModeChanging();
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] HostStateListener() [call] onHostDisconnected(): isModeChanging was " + isModeChanging);
            // The reasons for this disconnect are recorded so the next connection can tell a
            // deliberate reconnect from a real loss. They are mode change, role switch, and agent
            // change, the last taken from whether a partner existed.
            isDisconnectedByModeChanging = isModeChanging;

            if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {    //TWSの場合
                if (deviceFota != null) {
                    boolean isRoleSwitch = deviceFota.isDoRoleSwitch();
                    MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] HostStateListener() [call] onHostDisconnected()" +
                            ": isRoleSwitch was " + isRoleSwitch);
                    isDisconnectedByRoleSwitch = isRoleSwitch;

                    // A disconnect that is not part of a role switch aborts a running update or
                    // transfer and sets fotaError. fotaError keeps onHostInitialized from setting
                    // isrole again.
                    if (!isRoleSwitch) {
                        if (deviceFota.getIsUpdating() || deviceFota.getIsTransfer()) {     //Fota処理中またはTransfer処理中の場合
                            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] HostStateListener() [call] onHostDisconnected()" +
                                    ": isDoRoleSwitch was false, so cleared deviceFotaLorvevel.");
                            deviceFota.cancelFota();
                            fotaError = true;
                        }
                    } else {
                        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] HostStateListener() [call] onHostDisconnected(): isDoRoleSwitch was true.");
                    }
                } else {
                    isDisconnectedByRoleSwitch = false;
                }
                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] HostStateListener(): partnerIsExist was " + partnerIsExist);
                isDisconnectedByChangingAgent = partnerIsExist;
            }
            // daManager is reinitialized on every disconnect, for OVH as well as TWS, after the
            // TWS flags have been recorded.
            daManager.init(unitVersion, deviceName);
        }

        @Override
        public void onHostError(int errorCode) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] HostStateListener() [call] onHostError()");

        }
    };

    private LorvevelMmiListener mLorvevelMmiListener = new LorvevelMmiListener() {
        @Override
        /**
         * Bluetoothのリクエストをタイムアウトした
         */
        public void onResponseTimeout() {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] onResponseTimeout()");
        }

        @Override
        /**
         * mmiLibが停止したことを知らせる。
         * @param errorCode
         */
        public void onStopped(String errorCode) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] onStopped()");
        }

        @Override
        public void OnRespSuccess(String s) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] OnRespSuccess()");

        }

        @Override
        public void OnFindMeState(byte b) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] OnFindMeState()");

        }

        @Override
        public void OnBattery(byte role, byte battery) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] OnBattery()");
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] OnBattery(): role was " + role + ", level was " + battery);
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] OnBattery(): class param argentIsRight was" + agentIsRight);

            // Role 0x00 is the agent and 0x01 the partner. Which earbud that is depends on
            // agentIsRight at the moment the reading arrives. agentIsRight starts false, so a
            // reading that comes before notifyAgentIsRight is treated as if the left side were the
            // agent. Any other role value is ignored.
            if (role == 0x00) {   //agent = 0x00, partner = 0x01
                if (agentIsRight) {
                    // The battery byte is masked to 0..255 so that values of 0x80 and above are
                    // not sign-extended, e.g. byte 0xFF gives 255 rather than -1. The value -1 is
                    // kept for the absent partner.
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
            } else if (role == 0x01) {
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
        public void OnAncTurnOn(byte b) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] OnAncTurnOn()");

        }

        @Override
        public void OnPassThrough(byte b) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] OnPassThrough()");

        }

        @Override
        public void OnAncTurnOff(byte b) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] OnAncTurnOff()");

        }

        @Override
        public void onGameModeStateChanged(boolean b) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] OnGameModeStateChanged()");

        }

        @Override
        public void onAudioPathChanged(byte b) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] onAudioPathChanged()");

        }

        @Override
        public void notifyAncStatus(byte b, short b1) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyAncStatus()");

        }

        @Override
        public void notifyGameModeState(byte b) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyGameModeState()");

        }

        @Override
        public void notifyGetPassThruGain(short i) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyGetPassThruGain()");
        }

        @Override
        public void notifyAgentIsRight(boolean isRight) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyAgentIsRight()");

            // agentIsRight is set before checkAcquiredTopData runs, so the check sees the final
            // channel. The acquisition flag is set only during the first top-data round; later
            // changes only update the field.
            agentIsRight = isRight;

            if (!daManager.isTopDataAcquired()) {
                daManager.setAgentChannelAcquired();
                checkAcquiredTopData();
            }
        }

        @Override
        public void notifyPartnerIsExisting(boolean state) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyPartnerIsExisting()");
            // For OVH the partner is always recorded as existing, whatever state reports. The TWS
            // branch below is not used for OVH.
            if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: OVH.");

                partnerIsExist = true;

                if (!daManager.isTopDataAcquired()) {
                    daManager.setPartnerExistenceAcquired();
                    checkAcquiredTopData();
                }
            } else {
                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: TWS.");
                if (!daManager.isTopDataAcquired()) {
                    // 以下の処理は初回のみ

                    if (!state) {
                        // Top data is still being gathered and no partner is present. The partner
                        // side is blanked with the default version and a battery of -1, so the UI
                        // shows nothing for it.
                        if (agentIsRight) { //主がRightの場合
                            fwLeftVersion = DEFAULT_FW_VERSION;
                            batteryLeft.postValue(-0x01);
                        } else {
                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsLeft.");
                            fwRightVersion = DEFAULT_FW_VERSION;
                            batteryRight.postValue(-0x01);
                        }
                    }

                    GPSManager.getInstance().requestGetLocationOnce();

                    // partnerIsExist is updated before setPartnerExistenceAcquired and
                    // checkAcquiredTopData, so the top-data check sees the reported state.
                    partnerIsExist = state;

                    daManager.setPartnerExistenceAcquired();
                    checkAcquiredTopData();

                } else {
                    // 以下は状態変化時の処理
                    // 従が接続した
                    if (!partnerIsExist && state) {
                        // The partner appeared after top data was complete. Its firmware version
                        // and battery are requested again; role byte 0x01 is the partner, as in
                        // OnBattery. Then its key map (only when key customizing is available),
                        // voice language and, on voice-trigger models, voice-trigger language are
                        // requested for the side opposite the agent.
                        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: partner not existing changed to partner existing.");

                        // BATTERYとFWバージョンを取得
                        mMmiMgr.getFwVersion(AgentPartnerEnum.PARTNER);
                        mMmiMgr.getBattery((byte) 0x01);

                        // Acquisition flags for the partner side are reset so that the new
                        // partner's data counts as not yet received.
                        daManager.setPartnerExistsResetAcquiredData(agentIsRight, false);

                        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsRight : " + agentIsRight);
                        boolean isKeyCustomizeSettingAvailable = isKeyCustomizeSettingAvailable();
                        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: isKeyCustomizeSettingAvailable : " + isKeyCustomizeSettingAvailable);

                        if (agentIsRight) { //主がRight =従がLeftの場合
                            if (isKeyCustomizeSettingAvailable) {
                                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested left getKeyMap.");
                                mMmiMgr.getKeymap((byte) DeviceMmiConstants.DEVICE_LEFT.getInt());
                            }
                            initializeVoiceLanguage(DeviceMmiConstants.DEVICE_LEFT);
                            //左側のLangRevを取得
                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested left getLangRev.");
                            mMmiMgr.getLangRev((byte) DeviceMmiConstants.DEVICE_LEFT.getInt());
                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: hasVoiceTrigger : " + hasVoiceTrigger);
                            if (hasVoiceTrigger) {
                                initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
                                //左側のVTriggerLangRevを取得
                                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested left getVTriggerLangRev.");
                                mMmiMgr.getVTriggerLangRev((byte) DeviceMmiConstants.DEVICE_LEFT.getInt());
                            }
                        } else { //主がLeft
                            if (isKeyCustomizeSettingAvailable) {
                                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested right getKeyMap.");
                                mMmiMgr.getKeymap((byte) DeviceMmiConstants.DEVICE_RIGHT.getInt());
                            }
                            initializeVoiceLanguage(DeviceMmiConstants.DEVICE_RIGHT);
                            //右側のLangRevを取得
                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested right getLangRev.");
                            mMmiMgr.getLangRev((byte) DeviceMmiConstants.DEVICE_RIGHT.getInt());
                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: hasVoiceTrigger : " + hasVoiceTrigger);
                            if (hasVoiceTrigger) {
                                initializeVoiceTrigger(DeviceMmiConstants.DEVICE_RIGHT);
                                //右側のVTriggerLangRevを取得
                                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested right getVTriggerLangRev.");
                                mMmiMgr.getVTriggerLangRev((byte) DeviceMmiConstants.DEVICE_RIGHT.getInt());
                            }
                        }
                        // This is set only after all requests have been issued, so a repeated
                        // notification during this call still sees the partner as absent.
                        partnerIsExist = true;

                        // 従が消失した
                    } else if (!state) {
                        // The partner was lost after top data was complete. The partner side's
                        // version, battery and voice language are cleared. lang.getValue() is
                        // assumed to hold a value here.
                        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: partner only existed.");

                        VoiceLanguage voiceLanguage = lang.getValue();

                        partnerIsExist = false;

                        if (agentIsRight) {
                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsRight.");
                            fwLeftVersion = DEFAULT_FW_VERSION;
                            batteryLeft.postValue(-0x01);
                            voiceLanguage.setLeft(null);
                            // The language LiveData is not posted while a firmware update is
                            // running.
                            if (deviceFota == null || !deviceFota.getIsUpdating()) lang.postValue(voiceLanguage);
                        } else {
                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsLeft.");
                            fwRightVersion = DEFAULT_FW_VERSION;
                            batteryRight.postValue(-0x01);
                            voiceLanguage.setRight(null);
                            if (deviceFota == null || !deviceFota.getIsUpdating()) lang.postValue(voiceLanguage);

                        }
                        // The partner-absent acquisition state is applied only while not all data
                        // has been acquired.
                        if (!daManager.getAllDataAcquired().getValue()) {
                            daManager.setPartnerNotExistsAcquiredData(agentIsRight);
                        }
                        // An interrupted transfer is cancelled and reported as a failure. This is
                        // not done during a role switch, because there the link loss is part of
                        // the update.
                        if (deviceFota != null && !deviceFota.isDoRoleSwitch()) {
                            if (deviceFota.getIsTransfer()) {
                                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: call DeviceFotaLorvevel.failureFota for stopping fota.");
                                deviceFota.cancelFota();
                                deviceFota.failureFota("agent or partner was lost.");
                            }
                        } else {
                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: deviceFotaLorvevel was null or isDoRoleSwitch was true.");
                        }

                        DeviceManager.getInstance().confirmLorvevelFwVersion(mBdAddress, fwVersion.getValue(), false, modelId.getValue(), false);
                    }
                    // A location request is made for every TWS change after top data, whether the
                    // partner appeared or was lost.
                    GPSManager.getInstance().requestGetLocationOnce();
                }
            }
            // The widget is refreshed for every partner notification, for OVH and TWS alike.
            DeviceManager.getInstance().updateWidget(false);
        }

        @Override
        public void notifyQueryVpLanguage(List<String> list) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyQueryVpLanguage()");
        }

        @Override
        public void notifyGetVpIndex(byte b) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyGetVpIndex()");
        }

        @Override
        public void notifySetVpIndex(boolean b) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifySetVpIndex()");
        }

        @Override
        public void notifyGetKeyMap(byte b, boolean b1, List<LorvevelGestureInfo> list) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyGetKeyMap()");
        }

        @Override
        public void notifySetKeyMap(byte b, boolean b1) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifySetKeyMap()");
        }

        @Override
        public void notifyReloadNv(byte b, boolean b1) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyReloadNv()");
        }

        @Override
        public void notifySetAudioPath(byte b) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifySetAudioPath()");
        }

        @Override
        public void notifyAncStatus(byte b, short b1, byte b2) {
            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 notifyAncStatus: this method was called by DeviceMmiAireoha2, so no action.");
        }

        @Override
        public void notifySetAncPassThruPureGainOnly(short i) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] notifySetAncPassThruPureGainOnly(): Since it is a command from Unit 3, it does not pass originally.");
        }

        @Override
        public void notifySetAncPassThruGain(short i) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifySetAncPassThruGain()");
        }

        @Override
        public void notifyGetVaIndex(byte b, boolean b1, byte b2) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyGetVaIndex()");
        }

        @Override
        public void notifySetVaIndex(byte b, boolean b1) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifySetVaIndex()");
        }

        @Override
        public void notifyGetAntennaInfo(byte b, AntennaInfo antennaInfo) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyGetAntennaInfo()");
        }

        @Override
        public void notifyFwInfo(byte b, String s, String s1) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyFwInfo()");
        }

        @Override
        public void notifyFwVersion(byte index, String fw) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyFwVersion()");

            if (fwVersionGetListener != null) fwVersionGetListener.fwGet(fw, index);

        }

        @Override
        public void notifySdkVersion(String s) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifySdkVersion()");
        }

        @Override
        public void notifyDeviceName(byte b, boolean b1, boolean b2, String s) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyDeviceName()");
        }

        @Override
        public void notifySetDeviceName(byte b, boolean b1) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifySetDeviceName()");
        }

        @Override
        public void notifyDeviceAddr(byte b, boolean b1, String s) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyDeviceAddr()");
        }

        @Override
        public void notifyUpdateDeviceData(int iCommandID, Object o) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] notifyUpdateDeviceData(): Since it is a command from Unit 3, it does not pass originally.");
        }

        @Override
        public void notifyReadAncNv(byte[] bytes) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyReadAncNv()");
        }

        @Override
        public void notifyUpdateDeviceStatus(int i, int i1) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyUpdateDeviceStatus()");
        }

        @Override
        public void notifyIrOnOff(byte b) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyIrOnOff()");
        }

        @Override
        public void notifyTouchOnOff(byte b) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyTouchOnOff()");
        }

        @Override
        public void notifyCustomResp(byte[] bytes) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyCustomResp()");
        }

        @Override
        public void notifyRhoDone(boolean b, int i) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyRhoDone()");
        }

        @Override
        public void notifyA2dpInfo(A2dpInfo a2dpInfo) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyA2dpInfo()");
        }

        @Override
        public void notifyFieldTrialRelatedNV(byte b, FieldTrialRelatedNV fieldTrialRelatedNV) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyFieldTrialRelatedNV()");
        }

        @Override
        public void notifyLeakageDetectionStatus(byte b, byte b1, byte[] bytes, AgentPartnerEnum agentPartnerEnum) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelMmiListener [call] notifyLeakageDetectionStatus()");
        }

        @Override
        public void OnGetModelId(byte[] data) {
            // The model ID is little-endian: data[0] is the low byte and data[1] the high byte.
            // For example {0x34, 0x12} gives 0x12 * 0x100 + 0x34 = 0x1234. A value matching none
            // of the constants below stays MODEL_NAME_UNSET, and UNSET skips the service
            // notification and location handling further down.
            int getData = (0x100 * data[1]) + (0x1 * data[0]);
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
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnGetModelId: getModelId was " + getModelId.getInt());

            hasVoiceTrigger = Constants.hasVoiceTrigger(getModelId);        //VoiceTrigger対象機種だった場合、Flagをtrue に

            // These flags are cleared on every model ID response, before the check below reads
            // them.
            isDisconnectedByModeChanging = false;
            isDisconnectedByRoleSwitch = false;
            isDisconnectedByChangingAgent = false;

            if (3 < data.length) {
                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnGetModelId: Set Capability 1. length = " + data.length);
                // data[3] is capability byte 1. When the response has four bytes or fewer, the
                // availability fields keep their earlier values, which start as NOT_AVAILABLE.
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
                    // Outside Toggle availability is not parsed for the AZ40 family, so for those
                    // models it keeps its earlier value.
                    MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnGetModelId: this device is low mode, so did not analyze setOutsideToggleSettingAvailable.");
                } else {
                    setOutsideToggleSettingAvailable(analyzeTarget);
                }

                // Customize Setting
                setKeyCustomizeSettingAvailable(analyzeTarget);

                setKeyCustomizeSettingTalkingOutsideCtrlAvailable(analyzeTarget);

                setMusicVideoBufferSettingAvailable(analyzeTarget);

                // Capability byte 2 is present only when the response has at least five bytes.
                if (4 < data.length) {
                    MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnGetModelId: Set Capability 2. length = " + data.length);
                    byte analyzeTarget2 = data[4];
                    setCoexistLDACandMultiAvailable(analyzeTarget2);
                    setKeyCustomizeOvhPhoneSettingAvailable(analyzeTarget2);
                }
            } else {
                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnGetModelId: getModelId count was under 4, so did not analyze.");
            }

            // The availability fields are set synchronously before the model ID is posted, so
            // observers of modelId read the updated capabilities.
            modelId.postValue(getModelId);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.ModelName);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.MODEL_ID);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.MODEL_ID);

            // The model ID is marked acquired before checkAcquiredTopData, so that check can
            // complete top data on this response.
            daManager.setModelIdAcquired();

            checkAcquiredTopData();

            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnGetModelId: isDisconnetedByModeChanging was " + isDisconnectedByModeChanging);
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnGetModelId: isDisconnectedByRoleSwitch was " + isDisconnectedByRoleSwitch);
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnGetModelId: isDisconnectedByChangingAgent was " + isDisconnectedByChangingAgent);
            if (!isDisconnectedByModeChanging && !isDisconnectedByRoleSwitch && !isDisconnectedByChangingAgent && getModelId != DeviceMmiConstants.MODEL_NAME_UNSET) {
                //deviceNameはBTから直接取得する。
                String deviceName = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mBdAddress).getName();
                // The name comes from the Bluetooth adapter for mBdAddress rather than from the
                // deviceName field.
                DeviceManager.getInstance().changeDispServiceNotification(true, mBdAddress, deviceName, getModelId);

                // OVH stops location updates and TWS starts them. This runs only for a known model
                // and only when none of the disconnect flags is set.
                if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {  // for OVH
                    GPSManager.getInstance().stopLocationUpdate();
                } else {                                        // for TWS
                    GPSManager.getInstance().startLocationUpdates();
                }
            }

            // A failed binary check only writes a log entry; model handling above has already
            // finished.
            if (!DeviceFotaConstants.checkSum(getModelId)) {  //モデルIDからバイナリのCheck 不一致の場合はログを出す
                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 OnGetModelId: binary file check NG");
            }
        }

        @Override
        public void OnGetColor(byte status) {
            DeviceMmiConstants getColor = DeviceMmiConstants.MODEL_COLOR_UNSET; //temp

            if (status == DeviceMmiConstants.MODEL_COLOR_A_BULE.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_A_BULE;
            } else if (status == DeviceMmiConstants.MODEL_COLOR_D_ORANGE.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_D_ORANGE;
            } else if (status == DeviceMmiConstants.MODEL_COLOR_G_GREEN.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_G_GREEN;
            } else if (status == DeviceMmiConstants.MODEL_COLOR_H_GRAY.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_H_GRAY;
            } else if (status == DeviceMmiConstants.MODEL_COLOR_K_BLACK.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_K_BLACK;
            } else if (status == DeviceMmiConstants.MODEL_COLOR_N_GOLD.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_N_GOLD;
            } else if (status == DeviceMmiConstants.MODEL_COLOR_P_PINK.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_P_PINK;
            } else if (status == DeviceMmiConstants.MODEL_COLOR_R_RED.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_R_RED;
            } else if (status == DeviceMmiConstants.MODEL_COLOR_S_SILVER.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_S_SILVER;
            } else if (status == DeviceMmiConstants.MODEL_COLOR_T_BROWN.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_T_BROWN;
            } else if (status == DeviceMmiConstants.MODEL_COLOR_V_VIOLET.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_V_VIOLET;
            } else if (status == DeviceMmiConstants.MODEL_COLOR_W_WHITE.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_W_WHITE;
            } else if (status == DeviceMmiConstants.MODEL_COLOR_Y_YELLOW.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_Y_YELLOW;
            } else if (status == DeviceMmiConstants.MODEL_COLOR_Z_OTHER.getInt()) {
                getColor = DeviceMmiConstants.MODEL_COLOR_Z_OTHER;
            }
            color.postValue(getColor);
        }

        @Override
        public void OnSetColor(byte status) {
            // After a set, the value is read back, so the LiveData always reflects the device and
            // never the requested value. The other On...Set handlers follow the same pattern.
            mMmiMgr.getColor();
        }

        @Override
        /**
         * 言語を受け取ってVoiceLanguageに格納 左右の言語が同じとして、VoiceLanguageData(left、right両方)にセット
         */
        public void OnGetLang(byte status) {
            DeviceMmiConstants language = DeviceMmiConstants.LANGUAGE_ENGLISH; //value in case of no programing.
            if (status == DeviceMmiConstants.LANGUAGE_JAPANEASE.getInt()) {
                language = DeviceMmiConstants.LANGUAGE_JAPANEASE;
            } else if (status == DeviceMmiConstants.LANGUAGE_DEUTSCH.getInt()) {
                language = DeviceMmiConstants.LANGUAGE_DEUTSCH;
            } else if (status == DeviceMmiConstants.LANGUAGE_FRANCIS.getInt()) {
                language = DeviceMmiConstants.LANGUAGE_FRANCIS;
            } else if (status == DeviceMmiConstants.LANGUAGE_FRANICIS_CANADIAN.getInt()) {
                language = DeviceMmiConstants.LANGUAGE_FRANICIS_CANADIAN;
            }

            //right,leftに同じ言語をセット
            VoiceLanguage voiceLanguage = new VoiceLanguage();
            // Language values other than the four listed fall back to English. The same data
            // object is set for both left and right, so a change to one side's data also shows on
            // the other.
            VoiceLanguage.VoiceLanguageData voiceLanguageData = voiceLanguage.createVoiceLanguageData();
            voiceLanguageData.setLanguage(language);
            voiceLanguage.setLeft(voiceLanguageData);
            voiceLanguage.setRight(voiceLanguageData);    //VoiceLanguageLiveDataにセット
            lang.postValue(voiceLanguage);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.Language);
        }


        @Override
        public void OnSetLang(byte status) {
            mMmiMgr.getLang();
        }

        @Override
        public void OnGetAutoPowerOff(byte state, byte time) {
            // The existing AutoPowerOff object is reused. If the LiveData is empty, the response
            // is dropped and the item is not marked acquired.
            AutoPowerOff autoPowerOff = autoPwrOff.getValue();
            DeviceMmiConstants getState = DeviceMmiConstants.AUTO_PWR_OFF_MODE_OFF; //temp
            DeviceMmiConstants getTime = DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES; //temp

            if (null == autoPowerOff) {
                MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel2 [Method] mMmiClientAppListener [call] OnGetAutoPowerOff: AutoPowerOff is null");
                return;
            }

            // Any state other than ON is read as OFF, and any time not listed below as five
            // minutes.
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

        @Override
        public void OnSetAutoPowerOff(byte status) {
            //設定後に値を再取得
            mMmiMgr.getAutoPwrOff();
        }

        @Override
        public void OnGetAmbientMode(byte ambient, byte music) {
            // The existing setting object is reused and updated in place. Unknown values keep the
            // TRANSPARENT and PLAY defaults.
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
            MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel2 [Method] mMmiClientAppListener [call] OnSetAmbientMode");

            mMmiMgr.getAmbientMode();

        }

        @Override
        public void OnGetAssistant(byte assistantCode) {
            DeviceMmiConstants getAssistantCode = DeviceMmiConstants.ASSISTANT_UNSET; //temp
            // ALEXA is compared with the signed byte and DISABLE with the byte masked to 0..255.
            // Other codes stay ASSISTANT_UNSET.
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
            MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel2 [Method] mMmiClientAppListener [call] OnSetAssistant");

            mMmiMgr.getAssistant();
        }

        @Override
        public void OnGetOutsideCtrl(byte mode, byte firstValue, byte secondValue) {
            //OutsideCtrlLiveDataのオブジェクトを使い回す
            OutsideCtrl ctrl = outsideCtrl.getValue();
            // If the LiveData is empty, the response is dropped and nothing is marked acquired.
            if (null == ctrl) {
                MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel2 [Method] mMmiClientAppListener [call] OnGetOutsideCtrl: outside is null");
                return;
            }

            // The two levels are masked to 0..255. An unknown mode leaves the object unchanged,
            // but it is still posted and all three upload items are marked received.
            if (mode == DeviceMmiConstants.OUTSIDE_CTRL_UNSET.getInt()) {
                ctrl.setAll(DeviceMmiConstants.OUTSIDE_CTRL_UNSET, (firstValue & 0xFF), (secondValue & 0xFF));
            } else if (mode == DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING.getInt()) {
                ctrl.setAll(DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING, (firstValue & 0xFF), (secondValue & 0xFF));
            } else if (mode == DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT.getInt()) {
                ctrl.setAll(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT, (firstValue & 0xFF), (secondValue & 0xFF));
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
            MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel2 [Method] mMmiClientAppListener [call] OnSetOutsideCtrl");

            mMmiMgr.getOutsideCtrl();
        }


        @Override
        public void OnGetA2DPOption(byte codec) {
            MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel2 [Method] mMmiClientAppListener [call] OnGetA2DPOption");

            // 受け取った値からA2DPコーデックのモードを特定
            DeviceMmiConstants codecMode = parseByteToA2DPOptionCodec(codec);
            a2dpOptionCodec.postValue(codecMode);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.ConnectionMode);

            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.CONNECTION_MODE);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.CONNECTION_MODE);
        }


        @Override
        public void OnSetA2DPOption(byte status) {
            MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel2 [Method] mMmiClientAppListener [call] OnSetA2DPOption");

            mMmiMgr.getA2DP();
        }


        @Override
        public void OnCodecInfo(byte codecType, byte samplingRate, byte channel, byte[] bitrate, byte hair) {
            //ここでコーデックモードをLiveDataに格納

            //送られてきたサンプリングレートをインスタンス変数に記録
            DeviceMmiLorvevel2.this.samplingRate = samplingRate;

            //送られてきたビットレートをbyte配列からInteger型に変換
            int bitRateInt = bitrateByteToInt(bitrate);

            //送られてくるコーデック種類とビットレートを元にモードを設定する。
            int modeEnumInt = DeviceMmiConstants.A2DP_CODEC_MODE_NO_CONNECTION.getInt();
            // The mode comes from the codec and the bitrate. SBC at exactly 328000 is treated as
            // high rate, and any other SBC bitrate as low rate. AAC has one mode, and any other
            // codec stays NO_CONNECTION.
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

            // audioCodecInfo gets the codec byte widened with its sign, so a byte of 0x80 or above
            // arrives as a negative int.
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.CODEC_INFO);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.CODEC_INFO);
        }

        @Override
        public void OnFindMeAlarm(byte state) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [method] onFindMeAlarm [status]" + state);
        }

        @Override
        public void OnFixOutsideCtrl(byte result) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]fixOutsidectrl() [propriety] success");
        }

        @Override
        /**
         * LED Flash設定値を保持
         */
        public void OnGetLedFlash(byte ledFlash) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetLedFlash() [ledFlash]" + ledFlash);

            // Values other than OFF and ON are logged and posted as OFF.
            int getLedFlash = DeviceMmiConstants.LED_FLASH_OFF.getInt(); //temp
            if (ledFlash == DeviceMmiConstants.LED_FLASH_OFF.getInt()) {
                getLedFlash = DeviceMmiConstants.LED_FLASH_OFF.getInt();
            } else if (ledFlash == DeviceMmiConstants.LED_FLASH_ON.getInt()) {
                getLedFlash = DeviceMmiConstants.LED_FLASH_ON.getInt();
            } else {
                MyLogger.getInstance().debugLog(40, "[class] DeviceMmiLorvevel2 [method]OnGetLedFlash(): argument was inValid.");
            }
            ledFlashSetting.postValue(getLedFlash);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.LED_FLASH);
        }

        @Override
        public void OnSetLedFlash(byte status) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetLedFlash() [status]" + status);
            mMmiMgr.getLedFlash();
        }

        @Override
        /**
         * 設定値を保持
         */
        public void OnGetOutsideToggle(byte toggle) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetOutsideToggle() [outsideToggle]" + toggle);
            // The toggle byte is posted as received, widened with its sign, without mapping to a
            // constant.
            outsideToggleSetting.postValue((int) toggle);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.OUTSIDE_TOGGLE);
        }

        @Override
        public void OnSetOutsideToggle(byte status) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnSetOutsideToggle() [status]" + status);
            mMmiMgr.getOutsideToggle();
        }

        @Override
        /**
         * 操作有効/無効を保持
         */
        public void OnGetKeyEnable(byte enable) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetKeyEnable() [enable]" + enable);
            // Values other than ON and OFF are logged and posted as ON.
            int getEnable = DeviceMmiConstants.KEY_ENABLE_ON.getInt(); //temp
            if (enable == DeviceMmiConstants.KEY_ENABLE_ON.getInt()) {
                getEnable = DeviceMmiConstants.KEY_ENABLE_ON.getInt();
            } else if (enable == DeviceMmiConstants.KEY_ENABLE_OFF.getInt()) {
                getEnable = DeviceMmiConstants.KEY_ENABLE_OFF.getInt();
            } else {
                MyLogger.getInstance().debugLog(40, "[class] DeviceMmiLorvevel2 [method]OnGetKeyEnable(): argument was inValid.");
            }
            keyEnableSetting.postValue(getEnable);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.KEY_ENABLE_SETTING);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.KEY_ENABLE_SETTING);
        }

        @Override
        public void OnSetKeyEnable(byte status) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnSetKeyEnable() [status]" + status);
            mMmiMgr.getKeyEnable();
        }

        @Override
        public void OnGetKeymap(byte status, int raceType, byte part, byte device, com.lorvevel.libutils.Keymap musicGestureInfo,
                                com.lorvevel.libutils.Keymap incomingCall, com.lorvevel.libutils.Keymap talkingGestureInfo) {
            //Keymapの数は3種類
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetKeymap()");
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetKeymap() [raceType]:" + raceType);
            int getDevice = getByteToInt(device);

            // A status error raises the error flag. A successful response with no key maps at all
            // posts nothing and leaves the error flag as it was.
            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) { //レスポンスエラー
                isGetKeyMapError.postValue(true);
            } else {
                if (null == musicGestureInfo && null == incomingCall && null == talkingGestureInfo) { //キーマップなし
                } else {    //キーマップあり

                    // Each library key map is copied into a new app Keymap, so posted values do
                    // not share objects with the library callback.
                    Keymap musicFeatures = new Keymap();
                    Keymap incomingCalls = new Keymap();
                    Keymap talking = new Keymap();
                    CommonUtil.copyFields(musicGestureInfo, musicFeatures);
                    CommonUtil.copyFields(incomingCall, incomingCalls);
                    CommonUtil.copyFields(talkingGestureInfo, talking);

                    // A device value that is neither left nor right posts only the cleared error
                    // flag below; no key map is stored.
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
                    isGetKeyMapError.postValue(false);
                }
            }
        }


        @Override
        public void OnSetKeymap(byte status, int raceType, byte device) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnSetKeymap() [status]:" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnSetKeymap() [raceType]:" + raceType);

            //エラー時はフラグを立て、レスポンス時はキーマップを再取得する。
            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) { //レスポンスエラー
                isGetKeyMapError.postValue(true);
            } else if (91 == raceType) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnSetKeymap() RaceType.RESPONSE");
                mMmiMgr.getKeymap(device);
            } else if (93 == raceType) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnSetKeymap() RaceType.INDICATION");
            }
        }


        @Override
        public void OnInitKeymap(byte status, int raceType, byte device) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnInitKeymap() [status]:" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnInitKeymap() [raceType]:" + raceType);
            // As in OnSetKeymap, a successful response (91) re-reads the key map for the device,
            // and an indication (93) only logs.
            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) { //レスポンスエラー
                isGetKeyMapError.postValue(true);
            } else if (91 == raceType) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnInitKeymap() RaceType.RESPONSE");
                mMmiMgr.getKeymap(device);
            } else if (93 == raceType) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnInitKeymap() RaceType.INDICATION");
            }
        }

        @Override
        public void OnGetWearingDetection(byte wearingDetection, byte musicMode, byte touchSensor) {
            // The existing WearingDetection object is reused. Unknown bytes keep the defaults ON,
            // STOP and NOT_ACCEPTED. The fourth field is always set to null here.
            WearingDetection getWearingDetection = (WearingDetection) getWearingDetection().getValue();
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
            MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel2 [Method] mMmiClientAppListener [call] OnSetWearingDetection");

            mMmiMgr.getWearingDetection();
        }

        @Override
        /**
         * 左右の音声言語の情報を保持する。
         */
        public void OnGetLangRev(byte status, int raceType, byte leftRight, byte language, String version) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetLangRev() [status]:" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetLangRev() [raceType]:" + raceType);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetLangRev() [leftOrRight]:" + leftRight);

            // An error status or a plain response (91) changes nothing.
            VoiceLanguage voiceLanguage = (VoiceLanguage) getLang().getValue();

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) { //レスポンスエラー
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetLangRev() status error");
            } else if (91 == raceType) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetLangRev() RaceType.RESPONSE success");
            } else if (93 == raceType) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetLangRev() [language]:" + language);
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetLangRev() [version]:" + version);
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetLangRev() RaceType.INDICATION success");

                DeviceMmiConstants lang = null;  //temp
                // Only an indication (raceType 93) carries the language, and it is read from the
                // version string's prefix, not from the language byte. The "VG_FR-CA_" test is not
                // hidden by the "VG_FR_" test above it, because the character after "FR" is '-' in
                // one and '_' in the other. A prefix not listed leaves lang null, and then nothing
                // is stored or posted.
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
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetLangRev() [lang]:" + lang);

                if (null != lang) {
                    // Unlike voice trigger, a missing VoiceLanguage is created here, so the first
                    // indication can fill it.
                    if (null == voiceLanguage) { //LiveData内に中身がなければ新規作成
                        voiceLanguage = new VoiceLanguage();
                    }

                    //left,right用のobject を作成して、left,rightどちらかに設定する
                    VoiceLanguage.VoiceLanguageData voiceLanguageData = voiceLanguage.createVoiceLanguageData();
                    // A leftRight value that is neither side stores nothing, but the language is
                    // still posted and marked received.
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
                        // A non-null vpHttpRequestHandler marks a VP request as already pending.
                        // Further indications within the one-second delay therefore do not queue a
                        // second request. The request is scheduled only when a listener is set and
                        // the language has no server info yet.
                        vpHttpRequestHandler = new Handler(Looper.getMainLooper());
                        vpHttpRequestHandler.postDelayed(new Runnable() { // 1秒遅延
                            @Override
                            public void run() {
                                if (null != httpRequestListener) {
                                    httpRequestListener.OnVpHttpRequestExecute();
                                    // The field is cleared only after the listener has run, so the
                                    // next language indication can schedule a new request.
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
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetVTriggerLang() [voiceTrigger]" + voiceTriggerLang);

            // Values other than ON and OFF are logged and posted as ON.
            DeviceMmiConstants getVoiceTrigger = DeviceMmiConstants.VOICE_TRIGGER_ON; //temp
            if (voiceTriggerLang == DeviceMmiConstants.VOICE_TRIGGER_ON.getInt()) {
                getVoiceTrigger = DeviceMmiConstants.VOICE_TRIGGER_ON;
            } else if (voiceTriggerLang == DeviceMmiConstants.VOICE_TRIGGER_OFF.getInt()) {
                getVoiceTrigger = DeviceMmiConstants.VOICE_TRIGGER_OFF;
            } else {
                MyLogger.getInstance().debugLog(40, "[class] DeviceMmiLorvevel2 [method]OnGetVTriggerLang(): argument was inValid.");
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
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnSetVTriggerLang() [status]" + status);
        }


        @Override
        /**
         * 左右のVTの言語情報を保持する。
         */
        public void OnGetVTriggerLangRev(byte status, int raceType, byte leftRight, byte language, String version) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetVTriggerLangRev() [status]:" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetVTriggerLangRev() [raceType]:" + raceType);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetVTriggerLangRev() [leftOrRight]:" + leftRight);

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {     //レスポンスエラー
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetVTriggerLangRev() status error");
            } else {
                VoiceTrigger voiceTrigger = (VoiceTrigger) getVoiceTrigger().getValue();

                if (91 == raceType) {
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetVTriggerLangRev() RaceType.RESPONSE success");
                } else if (93 == raceType) {
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetVTriggerLangRev() [language]:" + language);
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetVTriggerLangRev() [version]:" + version);
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetVTriggerLangRev() RaceType.INDICATION success");

                    // Unlike the voice language, an empty VoiceTrigger LiveData is not created
                    // here, so the indication is dropped.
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

                        // A language code not listed above stores and posts nothing.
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
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] OnGetSensorInfo " + raceType);
            getSensorInfo().postValue(data);
        }

        @Override
        public void OnRequestInitialize(byte status, int raceType) {
            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 OnGetWearingDetection3: this method was called by DeviceMmiAireoha2, so no action.");
        }


        @Override
        public void OnRequestToTurnOffTheHeadphone(byte status) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] OnRequestToTurnOffTheHeadphone(): " +
                    "Since it is a command from Unit 3, it does not pass originally.");
        }

        @Override
        public void OnGetWearingDetection3(byte wearingDetection, byte autoSwitch, byte musicVideoMode, byte gasensor) {
            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 OnGetWearingDetection3: this method was called by DeviceMmiAireoha2, so no action.");
        }


        @Override
        public void OnSetWearingDetection3(byte status) {
            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 OnSetWearingDetection3: this method was called by DeviceMmiAireoha2, so no action.");
        }

        @Override
        public void OnEraseLog(byte[] data, int raceType) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] OnEraseLog " + raceType);
            getResponseEraseLog().postValue(data);
        }

        @Override
        public void OnGetLogInfo(byte status, int raceType, byte side, Integer totalLength, byte[] data) {
        }

        @Override
        public void OnSetLogOutputPath(byte[] data, int raceType) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] OnSetLogOutputPath " + raceType);
            getResponseSetLogOutputPath().postValue(data);
        }

        @Override
        public void OnGetLogOutputPath(byte[] data, int raceType) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] OnGetLogOutputPath " + raceType);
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
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetMultiPoint() [multiPoint]" + multipoint);

            // Values other than OFF and ON are logged and posted as OFF. The acquisition flags are
            // set before the value is posted.
            int getMultipoint = DeviceMmiConstants.MULTI_POINT_OFF.getInt(); //temp
            if (multipoint == DeviceMmiConstants.MULTI_POINT_OFF.getInt()) {
                getMultipoint = DeviceMmiConstants.MULTI_POINT_OFF.getInt();
            } else if (multipoint == DeviceMmiConstants.MULTI_POINT_ON.getInt()) {
                getMultipoint = DeviceMmiConstants.MULTI_POINT_ON.getInt();
            } else {
                MyLogger.getInstance().debugLog(40, "[class] DeviceMmiLorvevel2 [method]OnGetMultiPoint(): argument was inValid.");
            }

            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.MULTI_POINT);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.MULTI_POINT);
            multiPointSetting.postValue(getMultipoint);
        }

        @Override
        public void OnSetMultiPoint(byte result) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnSetMultiPoint() [status]" + result);

            mMmiMgr.getMultiPoint();
        }

        @Override
        public void notifyStartJustMyVoice(byte result) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]notifyStartJustMyVoice() [status]" + result);

            if (null != justMyVoiceStartCallbackListener) {
                // Any result other than START_OK is reported as START_NG. The callback runs on the
                // library's callback thread.
                DeviceMmiConstants resultConstant = (result == DeviceMmiConstants.JUST_MY_VOICE_START_OK.getInt()) ? DeviceMmiConstants.JUST_MY_VOICE_START_OK : DeviceMmiConstants.JUST_MY_VOICE_START_NG;
                justMyVoiceStartCallbackListener.onStartCallback(resultConstant);
            }
        }

        @Override
        public void OnGetJustMyVoice(byte voice) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetJustMyVoice() [justMyVoice]" + voice);

            //Just My Voice 設定値
            DeviceMmiConstants justMyVoiceConstants = DeviceMmiConstants.JUST_MY_VOICE_ON; //temp
            if (voice == DeviceMmiConstants.JUST_MY_VOICE_OFF.getInt()) {
                justMyVoiceConstants = DeviceMmiConstants.JUST_MY_VOICE_OFF;
            } else if (voice == DeviceMmiConstants.JUST_MY_VOICE_ON.getInt()) {
                justMyVoiceConstants = DeviceMmiConstants.JUST_MY_VOICE_ON;
            } else {
                MyLogger.getInstance().debugLog(40, "[class] DeviceMmiLorvevel2 [method]OnGetJustMyVoice(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.JUST_MY_VOICE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.JUST_MY_VOICE);
            justMyVoice.postValue(justMyVoiceConstants);
        }

        @Override
        public void OnSetJustMyVoice(byte result) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnSetJustMyVoice() [status]" + result);

            mMmiMgr.getJustMyVoice();
        }

        @Override
        /**
         * Noise Reductionの設定値を保持
         */
        public void OnGetNoiseReduction(byte reduction) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetNoiseReduction() [noiseReduction]" + reduction);
            //Noise Reduction
            int getReduction = DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt(); //temp
            if (reduction == DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt()) {
                getReduction = DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt();
            } else if (reduction == DeviceMmiConstants.NOISE_REDUCTION_HIGH.getInt()) {
                getReduction = DeviceMmiConstants.NOISE_REDUCTION_HIGH.getInt();
            } else {
                MyLogger.getInstance().debugLog(40, "[class] DeviceMmiLorvevel2 [method]OnGetNoiseReduction(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.NOISE_REDUCTION);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.NOISE_REDUCTION);
            noiseReductionSetting.postValue(getReduction);
        }

        @Override
        public void OnSetNoiseReduction(byte result) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnSetNoiseReduction() [status]" + result);

            mMmiMgr.getNoiseReduction();
        }

        @Override
        public void OnGetQualityInfo(byte status, int raceType, byte leftRight, byte[] data) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetQualityInfo() [status]:" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetQualityInfo() [raceType]:" + raceType);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetQualityInfo() [leftOrRight]:" + leftRight);

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) { //レスポンスエラー
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetQualityInfo() status error");
            } else if (91 == raceType) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetQualityInfo() RaceType.RESPONSE success");
            }
        }

        @Override
        public void OnGetMeshType(byte mesh, int raceType, byte leftRight, byte trigger) {
        }

        @Override
        public void OnSetUsageGuide(byte mesh, byte trigger) {
        }

        @Override
        /**
         * BTエラーのリスポンスを受け取る。
         */
        public void notifyBTErrorInfo(byte[] btBuffer, int raceType) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]notifyBTErrorInfo() [raceType]" + raceType);
        }

        @Override
        /**
         * NoiseCancelingAdjustの設定値を保持
         */
        public void OnGetNoiseCancelingAdjust(byte adjustValue) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetNoiseCancelingAdjust() [raceType]" + adjustValue);

            int getAdjustValue = DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_DEFAULT.getInt(); //temp

            // Only a value that matches one of the adjust enum's values is taken. Anything else
            // posts the default level, and the log line cannot tell that apart from a real
            // default.
            for (Constants.NoiseCancelingAdjustEnum constants : Constants.NoiseCancelingAdjustEnum.values()) {
                if (constants.getNoiseCancelAdjustValue() == adjustValue) {
                    getAdjustValue = constants.getNoiseCancelAdjustValue();
                    break;
                }
            }

            if (getAdjustValue == DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_DEFAULT.getInt()) {
                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [method]OnGetNoiseCancelingAdjust(): argument was initialize data.");
            }

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [method]OnGetNoiseCancelingAdjust(): result was " + getAdjustValue);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.NOISE_CANCELING_ADJUST);
            noiseCancelingAdjust.postValue(getAdjustValue);

        }

        @Override
        public void OnSetNoiseCancelingAdjust(byte raceType) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnSetNoiseCancelingAdjust() [raceType]" + raceType);

            // Unlike the other set handlers, no read-back is requested here.
            if (mMmiMgr == null) {
                MyLogger.getInstance().debugLog(40, "[class] DeviceMmiLorvevel2 [method]OnSetNoiseCancelingAdjust(): LorvevelMmiMgr was null.");
            }
        }

        @Override
        public void OnGetMusicVideoBuffer(byte bufferMode) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetMusicVideoBuffer() [musicVideoBuffer]" + bufferMode);

            // Values other than AUTO, MUSIC and VIDEO are logged and posted as AUTO.
            int getMusicVideoBuffer = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt(); //temp
            if (bufferMode == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt()) {
                getMusicVideoBuffer = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt();
            } else if (bufferMode == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_MUSIC.getInt()) {
                getMusicVideoBuffer = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_MUSIC.getInt();
            } else if (bufferMode == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO.getInt()) {
                getMusicVideoBuffer = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO.getInt();
            } else {
                MyLogger.getInstance().debugLog(40, "[class] DeviceMmiLorvevel2 [method]OnGetMusicVideoBuffer(): argument was inValid.");
            }

            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.MUSIC_VIDEO_BUFFER);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.MUSIC_VIDEO_BUFFER);
            musicVideoBufferSetting.postValue(getMusicVideoBuffer);

        }

        @Override
        public void OnSetMusicVideoBuffer(byte result) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnSetMusicVideoBuffer() [status]" + result);

            mMmiMgr.getMusicVideoBuffer();
        }

        @Override
        public void OnSetSpatialAudio(byte status) {

        }

        @Override
        public void OnGetSpatialAudio(byte status, byte volumeChange, byte headTracking) {

        }

        @Override
        public void OnSetSwitchWhilePlaying(byte status) {

        }

        @Override
        public void OnGetSwitchWhilePlaying(byte switchWhilePlaying) {
        }

        @Override
        public void OnSetVPVolume(byte volume) {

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
        public void OnSetVPOutsideCtrl(byte ambientPos) {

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
            MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 OnGetUsageTime: this method was called by DeviceMmiAireoha2, so no action.");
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
            MyLogger.getInstance().debugLog(30, "[class] DeviceMmiLorvevel2 [Method] OnGetCradleBattery(): " +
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


    private LorvevelPeqListener mLorvevelPeqListener = new LorvevelPeqListener() {
        @Override
        public void OnActionError(LorvevelPeqMgr.Action act) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelPeqListener [call] OnActionError()");

        }

        @Override
        public void OnActionCompleted(LorvevelPeqMgr.Action act) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelPeqListener [call] OnActionCompleted()");

            if (act == LorvevelPeqMgr.Action.LoadUiData) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]LoadUiData [propriety] success");
            }

            if (act == LorvevelPeqMgr.Action.SaveUiData) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]saveUiData [propriety] success");
                // After a save, PEQ UI data index 1 is reloaded from the agent, so the cached
                // gains match what the device stored.
                mPeqMgr.loadPeqUiData(1, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
            }

            if (act == LorvevelPeqMgr.Action.RealTimeUpdate) {
                MyLogger.getInstance().debugLog(10, "RealTimeCompleted");
                // The result listener is told only of success here. OnActionError does not call
                // it.
                if (null != realTimePeqResultListener) realTimePeqResultListener.onResult(true);
            }

            // The group index read here maps to a sound mode, and an index not listed stays UNSET.
            // While not all data is acquired, the PEQ UI data is requested next, so sound mode and
            // equalizer are fetched in that order.
            if (act == LorvevelPeqMgr.Action.GetPEQGroupIdx) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]GetPEQGroupIdx [propriety] success");
                byte soundModeInt = mPeqMgr.getPEQIdx();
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

                Boolean isAllDataAcquired = daManager.getAllDataAcquired().getValue();

                DeviceManager.getInstance().updateWidget(true);

                // getValue() can return null before any value is set, and then no UI data is
                // requested.
                if (null != isAllDataAcquired && !isAllDataAcquired)
                    getPeqUiData();
            }

            if (act == LorvevelPeqMgr.Action.SaveCoef) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]saveCoef [propriety] success");
                // TWS saves the UI data to both earbuds (DUAL) and OVH saves to the agent only.
                // Any other head phone type saves nothing. lastUpdateGains must already hold gains
                // from OnLoadPeqUiData.
                if (Constants.HeadPhoneType.TWS.equals(headPhoneType)) {        // for TWS
                    mPeqMgr.savePeqUiData(1, genRealTimeUiData(lastUpdateGains, -5.0),
                            LorvevelPeqMgr.TargetDeviceEnum.DUAL);
                } else if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {  // for OVH
                    mPeqMgr.savePeqUiData(1, genRealTimeUiData(lastUpdateGains, -5.0),
                            LorvevelPeqMgr.TargetDeviceEnum.AGENT);
                }
            }

            // After the group index is set, it is read back, which leads to the GetPEQGroupIdx
            // branch above.
            if (act == LorvevelPeqMgr.Action.SetPEQGroupIdx){
                mPeqMgr.getPeqGroupIdx();
            }
        }

        @Override
        /**
         * NOTE:PEQの設定値が来たらUI側に値を送る
         */
        public void OnLoadPeqUiData(PeqUiDataStru peqUiDataStru, int i) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelPeqListener [call] OnLoadPeqUiData() peqIndex is " + i);

            if (null != peqUiDataStru) {
                //PEQデータの取得に成功
                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] OnLoadPeqUiData [status] success");

                // The first five bands are read, so the list must hold at least five entries; a
                // shorter list throws.
                List<PeqBandInfo> peqBandInfoList = peqUiDataStru.getPeqBandInfoList();
                float[] gainsArray = new float[5];
                for ( int counter = 0 ; counter < 5 ; counter++ ) {
                    gainsArray[counter] = peqBandInfoList.get(counter).getGain();
                }

                // LiveData更新
                gains.postValue(Arrays.copyOf(gainsArray, 5));
                // postValueは非同期なので受け取った値から直接コピーする
                lastUpdateGains = Arrays.copyOf(gainsArray, gainsArray.length);

                // lastUpdateGains keeps its own copy, separate from the posted array. SaveCoef
                // later builds the saved UI data from it.
                duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.Equalizer);

                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.EQUALIZER);

            }
        }

        @Override
        public void OnLoadPeqUiExtData(PeqUiExtDataStru peqUiExtDataStru) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelPeqListener [call] OnLoadPeqUiExtData()");

        }

        @Override
        public void OnLoadBackupPeqSubContent() {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelPeqListener [call] OnLoadBackupPeqSubContent()");

        }

        @Override
        public void OnResponseTimeout(String method) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] LorvevelPeqListener [call] OnResponseTimeout() : " + method);
        }
    };

}
