package com.zennolor.audioconnect.lorvevel.data;

import android.content.Context;
import android.os.Handler;

import androidx.lifecycle.MutableLiveData;

import com.lorvevel.android.lib.util.Keymap;
import com.lorvevel.liblinker.LorvevelLinker;
import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.host.GeneralHost;
import com.lorvevel.liblinker.host.HostStateListener;
import com.lorvevel.liblinker.model.GattLinkParam;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libpeq.LorvevelPeqListener;
import com.lorvevel.libpeq.LorvevelPeqMgr;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DataAcquisitionManager;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.FwUpdatePromoteManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shared state of the Lorvevel device controller and access to the host connection.
 */
public class DeviceMmiLorvevel2 implements DeviceMmi {
    protected Context mContext;

    /**
     * Static and not final, so it is shared by every instance and subclass, and reassigning it
     * changes it for all of them.
     */
    protected static String TAG = "DeviceMmiAiroha2";

    protected DataStore dataStore;
    protected DataUploadManager duManager;
    protected DataAcquisitionManager daManager;
    protected FwUpdatePromoteManager fwUpdatePromoteManager;
    protected NotificationManager notificationManager;
    protected DeviceManager.HttpRequestExecListener httpRequestListener;
    protected Constants.HeadPhoneType headPhoneType;
    protected Constants.TransferType transferType;
    protected Constants.UnitVersion unitVersion;

    protected boolean agentIsRight = false;
    protected boolean partnerIsExist = false;

    protected boolean fotaError;

    //Lorvevel mmi
    protected LorvevelMmiMgr mMmiMgr;
    protected LorvevelPeqMgr mPeqMgr;

    //Lorvevel lib
    protected String mBdAddress = "";
    /**
     * Like the BD address above, starts as an empty string rather than null, so string calls on it
     * do not throw before an address is stored.
     */
    protected String edrAddress = "";
    protected LorvevelLinker mLorvevelLinker;

    protected GattLinkParam mGattLinkParam;
    protected SppLinkParam mSppLinkParam;
    protected LinkParam mLinkParam;
    protected AbstractHost mAbstractHost;
    protected GeneralHost mGeneralHost;
    protected boolean hasVoiceTrigger;

    protected String deviceName;
    /**
     * Boxed, so it stays null until first assigned; unboxing it in a condition while null throws
     * NullPointerException.
     */
    protected Boolean isLeAudioConnected;
    protected MutableLiveData<String> fwVersion;
    protected MutableLiveData<AmbientModeSetting> ambientModeSetting;
    protected MutableLiveData<byte[]> sensorInfo;
    protected MutableLiveData<OutsideCtrl> outsideCtrl;
    protected MutableLiveData<VoiceTrigger> voiceTrigger;
    protected MutableLiveData<DeviceMmiConstants> soundMode;
    protected MutableLiveData<VoiceLanguage> lang;
    /**
     * The LiveData holds the array reference, so changing the array after posting also changes
     * what observers read.
     */
    protected MutableLiveData<float[]> gains;
    protected MutableLiveData<DeviceMmiConstants> modelId;
    protected MutableLiveData<DeviceMmiConstants> assistant;
    protected MutableLiveData<DeviceMmiConstants> a2dpOptionCodec;
    protected MutableLiveData<DeviceMmiConstants> color;
    protected MutableLiveData<DeviceMmiConstants> justMyVoice;
    protected MutableLiveData<DeviceMmiConstants> voiceTriggerEnableSetting;
    protected MutableLiveData<Integer> keyEnableSetting;
    protected MutableLiveData<Integer> noiseCancelingAdjust;
    protected MutableLiveData<Integer> multiPointSetting;
    protected MutableLiveData<Integer> batteryLeft;
    protected MutableLiveData<Integer> batteryRight;
    protected MutableLiveData<Integer> noiseReductionSetting;
    protected MutableLiveData<Integer> voiceState;
    protected MutableLiveData<Integer> fwState;
    protected MutableLiveData<AutoPowerOff> autoPwrOff;
    protected MutableLiveData<Integer> leAudioSetting;
    protected MutableLiveData<Integer> outsideToggleSetting;
    protected MutableLiveData<WearingDetection> wearingDetection;
    protected MutableLiveData<byte[]> responseSetLogOutputPath;
    protected MutableLiveData<byte[]> responseEraseLog;
    protected MutableLiveData<byte[]> responseGetLogOutputPath;
    protected MutableLiveData<Integer> musicVideoBufferSetting;
    protected MutableLiveData<Keymap> incomingCallLeft;
    protected MutableLiveData<Keymap> incomingCallRight;
    protected MutableLiveData<Keymap> talkingLeft;
    protected MutableLiveData<Keymap> talkingRight;
    protected MutableLiveData<Keymap> musicFeaturesLeft;
    protected MutableLiveData<Keymap> musicFeaturesRight;
    protected boolean isDisconnectedByModeChanging;
    protected boolean isDisconnectedByRoleSwitch;
    protected boolean isDisconnectedByChangingAgent;
    protected boolean isrole;
    //for Single Device Change
    protected boolean isSingleFotaInternalBinary;
    protected boolean isChangingAgentForSingleFota;
    protected MutableLiveData<Integer> audioCodecInfo;
    protected MutableLiveData<Integer> codecInfo;
    /**
     * An array reference as well; sharing it with the gains LiveData would let later edits change
     * both.
     */
    protected float[] lastUpdateGains;
    private boolean isPrefAmbientMode;
    protected DeviceMmiConstants transferId;
    protected FwVersionGetListener fwVersionGetListener;
    protected MutableLiveData<Boolean> isGetFwUpdatePromote;
    protected MutableLiveData<Boolean> isSetKeyMapLeft;
    protected MutableLiveData<Boolean> isSetKeyMapRight;
    protected MutableLiveData<Boolean> isGetKeyMapError;
    protected MutableLiveData<Integer> ledFlashSetting;

    /**
     * A java.util.Timer cannot be reused once cancelled, and a TimerTask can be scheduled only
     * once, so a fresh pair is needed for each new schedule.
     */
    protected Timer timer;
    protected TimerTask task;
    protected Handler vpHttpRequestHandler;
    protected String fwLeftVersion;
    protected String fwRightVersion;

    protected DeviceFota deviceFota;
    /**
     * Boxed like the LE Audio flag, so it is null until set and must be checked before unboxing.
     */
    protected Byte samplingRate;
    protected DeviceMmi.RealTimePeqResultListener realTimePeqResultListener;
    protected DeviceMmi.setNoiseReductionCallbackListener mSetNoiseReductionCallbackListener;
    protected DeviceMmi.JustMyVoiceStartCallbackListener justMyVoiceStartCallbackListener;

    /**
     * Private, so subclasses cannot read these availability values directly.
     */
    private int iLedFlashSettingAvailable;
    private int iOutsideToggleSettingAvaillable;
    private int isMusicVideoBufferAvaillable;
    private int isCoexistLDACandMultiAvaillable;
    private int isKeyEnableSettingAvailable;
    private int isKeyCustomizeSettingAvailable;
    private int isKeyCustomizeSettingTalkingOutsideCtrlAvailable;
    private int isKeyCustomizeOvhPhoneAvaillable;

    /**
     * Final with no initializer, so every constructor must assign it exactly once or the class
     * will not compile.
     */
    protected final String DEFAULT_FW_VERSION;

    /**
     * Returns the field as is, which is null until a host has been assigned.
     */
    public AbstractHost getAbstractHost() {
        return mAbstractHost;
    }

    public interface FwVersionGetListener {
        void fwGet(String roleString, byte role);
    }

    /**
     * Private, so subclasses cannot replace or reach these listeners through the field.
     */
    private HostStateListener mHostStateListener;

    private LorvevelMmiListener mLorvevelMmiListener;

    private LorvevelPeqListener mLorvevelPeqListener;

}
