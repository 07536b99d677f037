package com.zennolor.audioconnect.lorvevel.data;

import android.bluetooth.BluetoothAdapter;

import androidx.lifecycle.MutableLiveData;

import com.lorvevel.android.lib.fota.LorvevelRaceOtaMgr;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.OnLorvevelMmiClientAppListener;
import com.lorvevel.android.lib.util.Keymap;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DataAcquisitionManager;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.GPSManager;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.List;

/**
 * Class for device status.
 * Define the methods(interfaces) to exchange data through MMI.
 * The status is LiveData to receive data in the View.
 * Properties are classes obtained from the device.
 */
public class DeviceMmiLorvevel implements DeviceMmi {

    /**
     * The OnSet handlers use this manager to read each setting back after a write.
     */
    private LorvevelMmiMgr mMmiMgr;
    private DeviceFota deviceFotaLorvevel = null;

    private MutableLiveData<Integer> batteryLeft;
    private MutableLiveData<Integer> batteryRight;
    private MutableLiveData<Integer> codecInfo;
    private MutableLiveData<Integer> audioCodecInfo;
    private MutableLiveData<DeviceMmiConstants> modelId;
    private MutableLiveData<DeviceMmiConstants> assistant;
    private MutableLiveData<DeviceMmiConstants> a2dpOptionCodec;
    private MutableLiveData<DeviceMmiConstants> color;
    private MutableLiveData<VoiceLanguage> lang;
    private MutableLiveData<AutoPowerOff> autoPwrOff;
    private MutableLiveData<AmbientModeSetting> ambientModeSetting;
    private MutableLiveData<OutsideCtrl> outsideCtrl;
    private MutableLiveData<Boolean> isSetKeyMapLeft;
    private MutableLiveData<Boolean> isSetKeyMapRight;
    private MutableLiveData<Keymap> musicFeaturesLeft;
    private MutableLiveData<Keymap> incomingCallLeft;
    private MutableLiveData<Keymap> talkingLeft;
    private MutableLiveData<Keymap> musicFeaturesRight;
    private MutableLiveData<Keymap> incomingCallRight;
    private MutableLiveData<Keymap> talkingRight;
    private MutableLiveData<Boolean> isGetKeyMapError;
    private MutableLiveData<DeviceMmiConstants> voiceTriggerEnableSetting;
    private MutableLiveData<Integer> ledFlashSetting;
    private MutableLiveData<Integer> outsideToggleSetting;
    private MutableLiveData<Integer> keyEnableSetting;

    /**
     * Until notifyAgentIsRight arrives, the agent is taken to be on the left, so index 0 battery
     * replies go to the left.
     */
    private boolean agentIsRight = false;
    /**
     * This holds the last partner report, so only a change from absent to present re-reads the
     * partner's data.
     */
    private boolean partnerIsExist = false;

    private String bdAddress = "";

    /**
     * "00.00" stands for an unknown or absent earbud, and it is restored when the partner is lost.
     */
    private String fwRightVersion = "00.00";
    private String fwLeftVersion = "00.00";

    /**
     * The next model-ID reply consumes this flag and reports the failure.
     */
    private boolean fotaError = false;
    private boolean isDisconnectedByModeChanging = false;
    private boolean isDisconnectedByRoleSwitch = false;
    private boolean isDisconnectedByChangingAgent = false;
    /**
     * The next model-ID reply clears this flag, which makes the firmware-version check run once.
     */
    private boolean isrole = false;

    /**
     * This stays not-available until the fourth model-ID byte has been parsed.
     */
    private int isKeyCustomizeSettingAvailable = DeviceMmiConstants.KEY_CUSTOMIZE_SETTING_NOT_AVAILABLE.getInt();

    private DataUploadManager duManager = null;

    private DataAcquisitionManager daManager = null;

    private DataStore dataStore = new DataStore(mContext);

    /**
     * Every OnGet handler maps the raw bytes to constants, with a fallback for unknown values,
     * then posts them and flags the data for upload and acquisition. duManager and daManager are
     * used without null checks, so both must be set before the first reply arrives.
     */
    private OnLorvevelMmiClientAppListener mMmiClientAppListener = new OnLorvevelMmiClientAppListener() {
        @Override
        public void OnGetModelId(byte[] modelId) {

            // Combines the first two bytes, low byte first, into the model number. For example,
            // bytes 0x01 and 0x02 give 1 + (2 << 8) = 513. The reply must hold at least two bytes.
            // A number matching none of the three known models stays MODEL_NAME_UNSET.
            int modelName = (int) modelId[0] + (((int) modelId[1]) << 8);
            DeviceMmiConstants modelNameEnum = DeviceMmiConstants.MODEL_NAME_UNSET;
            if (modelName == DeviceMmiConstants.MODEL_NAME_EAH_AZ70W.getInt()) {
                modelNameEnum = DeviceMmiConstants.MODEL_NAME_EAH_AZ70W;
            } else if (modelName == DeviceMmiConstants.MODEL_NAME_EAH_AZ70WE.getInt()) {
                modelNameEnum = DeviceMmiConstants.MODEL_NAME_EAH_AZ70WE;
            } else if (modelName == DeviceMmiConstants.MODEL_NAME_EAH_AZ70WPP.getInt()) {
                modelNameEnum = DeviceMmiConstants.MODEL_NAME_EAH_AZ70WPP;
            }
            MyLogger.getInstance()
                    .debugLog(10,
                            "DeviceMmiLorvevel OnGetModelId: getModelId was " + modelNameEnum.getInt());

            // The three disconnect flags are cleared as soon as a model ID arrives, before the
            // logging and the check below read them.
            isDisconnectedByModeChanging = false;
            isDisconnectedByRoleSwitch = false;
            isDisconnectedByChangingAgent = false;

            // isrole marks the first model-ID reply after a role switch, and it is cleared before
            // use so only one reply acts on it. Without a pending FOTA error, the firmware version
            // now reported is compared with the downloaded one. The state is marked latest when
            // the reported version is equal or newer.
            if (isrole) {
                isrole = false;
                if (!fotaError) {
                    MyLogger.getInstance().debugLog(10,
                            "[class] DeviceMmiLorvevel [Method]OnConnected() deviceFotaLorvevel != null,fotaError is false");
                    String fwVerAfterFota;
                    String fwVerDownloaded;
                    // A null or empty version means none has been read yet, so the firmware state
                    // is left as it is.
                    if (getFwVersion().getValue() == null || getFwVersion().getValue().equals("")) {
                        // not update fw state
                    } else {
                        fwVerAfterFota = getFwVersion().getValue();
                        fwVerDownloaded = dataStore.getDownloadedFirmwareVersion(modelNameEnum);
                        if (DeviceFotaConstants.parseVersionStringToInt(fwVerAfterFota) >= DeviceFotaConstants.parseVersionStringToInt(fwVerDownloaded)) {
                            setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                        }
                    }
                }
            }
            // A pending FOTA error is reported once and then cleared, so later model-ID replies do
            // not report it again. deviceFotaLorvevel must be set whenever fotaError is true.
            if (fotaError) {
                deviceFotaLorvevel.failureFota("[method]OnGetModelId : occurred fota error.");
                fotaError = false;
            }

            // The fourth byte carries the availability flags for the optional settings, and all
            // four setters read that same byte. A reply shorter than four bytes leaves every
            // availability flag at its previous value.
            if (3 < modelId.length) {
                setLedFlashSettingAvailable(modelId[3]);
                setKeyEnableSettingAvailable(modelId[3]);
                // The AZ40 models skip the outside-toggle flag, but the other three flags are
                // still read for them.
                if (modelNameEnum != DeviceMmiConstants.MODEL_NAME_EAH_AZ40 && modelNameEnum != DeviceMmiConstants.MODEL_NAME_EAH_AZ40E
                        && modelNameEnum != DeviceMmiConstants.MODEL_NAME_EAH_AZ40G && modelNameEnum != DeviceMmiConstants.MODEL_NAME_EAH_AZ40P) {
                    setOutsideToggleSettingAvailable(modelId[3]);
                } else {
                    MyLogger.getInstance()
                            .debugLog(10, "DeviceMmiLorvevel OnGetModelId: this device is low mode, " +
                                    "so did not analyze setOutsideToggleSettingAvailable.");
                }
                setKeyCustomizeSettingAvailable(modelId[3]);
            } else {
                MyLogger.getInstance()
                        .debugLog(10, "DeviceMmiLorvevel OnGetModelId: getModelId count was under 4, so did not analyze.");
            }

            // postValue hands the value to the main thread, so this handler may run on any thread.
            // If several posts land before the main thread runs, observers see only the last one.
            DeviceMmiLorvevel.this.modelId.postValue(modelNameEnum);
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.ModelName);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.MODEL_ID);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion1Medium.MODEL_ID);
            // The model ID counts toward the top data only while that set is incomplete.
            // Afterwards the reply just refreshes the posted value.
            if (daManager.isTopDataAcquired()) {
                // nothing to do once the top data is acquired
            } else {
                daManager.setModelIdAcquired();
                checkAcquiredTopData();
            }

            MyLogger.getInstance()
                    .debugLog(10, "DeviceMmiLorvevel OnGetModelId: isDisconnetedByModeChanging was " +
                            isDisconnectedByModeChanging);
            MyLogger.getInstance()
                    .debugLog(10, "DeviceMmiLorvevel OnGetModelId: isDisconnectedByRoleSwitch was " +
                            isDisconnectedByRoleSwitch);
            MyLogger.getInstance()
                    .debugLog(10, "DeviceMmiLorvevel OnGetModelId: isDisconnectedByChangingAgent was " +
                            isDisconnectedByChangingAgent);
            // The notification and location updates start only for a recognised model with no
            // disconnect flag set.
            if (isDisconnectedByModeChanging || isDisconnectedByRoleSwitch || isDisconnectedByChangingAgent ||
                    modelNameEnum == DeviceMmiConstants.MODEL_NAME_UNSET) {
                //do nothing
            } else {
                // bdAddress must hold a valid Bluetooth address by this point, because
                // getRemoteDevice rejects a malformed one and the field starts out empty.
                String deviceName = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bdAddress).getName();
                DeviceManager.getInstance()
                        .changeDispServiceNotification(true, bdAddress, deviceName, modelNameEnum);
                GPSManager.getInstance().startLocationUpdates();
            }
            // The checksum result is only logged and does not change any of the handling above.
            boolean isChcekSum = DeviceFotaConstants.checkSum(modelNameEnum);
            if (!isChcekSum) {
                MyLogger.getInstance()
                        .debugLog(10, "DeviceMmiLorvevel OnGetModelId: binary file check NG");
            }
        }

        @Override
        public void OnGetColor(byte color) {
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
            // Each OnSet handler ignores the status byte and reads the setting back. The LiveData
            // then shows what the device holds rather than what was requested.
            mMmiMgr.getColor();
        }

        @Override
        public void OnGetLang(byte lang) {
            // Any byte other than the four listed maps to English. Both sides receive the same
            // data object, so left and right share one instance.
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
            voiceLanguage.setRight(voiceLanguageData);
            DeviceMmiLorvevel.this.lang.postValue(voiceLanguage);
            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.Language);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.LANGUAGE);
        }

        @Override
        public void OnSetLang(byte status) {
            mMmiMgr.getLang();
        }

        @Override
        public void notifyQueryVpLanguage(List<String> list) {
            MyLogger.getInstance()
                    .debugLog(10, "[class] DeviceMmiLorvevel [Method] LorvevelMmiListener [call] notifyQueryVpLanguage()");
        }

        @Override
        public void notifyGetVpIndex(byte byte0) {
        }

        @Override
        public void notifySetVpIndex(boolean b) {
        }

        @Override
        public void OnGetAutoPowerOff(byte mode, byte timer) {
            // The cached object is updated in place, so a reply arriving before autoPwrOff holds a
            // value is dropped.
            AutoPowerOff cacheAutoPwrOff = DeviceMmiLorvevel.this.autoPwrOff.getValue();
            if (cacheAutoPwrOff == null) {
                MyLogger.getInstance()
                        .debugLog(10,
                                "[class] DeiceMmiLorvevel [Method] mMmiClientAppListener " + "[call] OnGetAutoPowerOff: AutoPowerOff is null");
                return;
            }
            // An unknown mode byte means off, and an unknown timer byte means 5 minutes.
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
            // The cached object is updated in place without a null check, so ambientModeSetting
            // must already hold a value. Unknown bytes fall back to transparent and play.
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
        public void OnGetOutsideCtrl(byte first, byte second, byte third) {
            // The cached object is updated in place, so a reply arriving before outsideCtrl holds
            // a value is dropped.
            OutsideCtrl cacheOutsideCtrl = DeviceMmiLorvevel.this.outsideCtrl.getValue();
            if (cacheOutsideCtrl == null) {
                MyLogger.getInstance()
                        .debugLog(10,
                                "[class] DeiceMmiLorvevel [Method] mMmiClientAppListener " +
                                        "[call] OnGetOutsideCtrl: outside is null");
                return;
            }
            // Both levels are masked to 0..255. An unrecognised mode byte leaves the cached object
            // unchanged, but it is still posted and all three upload types are still flagged.
            if (first == DeviceMmiConstants.OUTSIDE_CTRL_UNSET.getInt()) {
                cacheOutsideCtrl.setAll(DeviceMmiConstants.OUTSIDE_CTRL_UNSET, (second & 0xff), (third & 0xff));
            } else if (first == DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING.getInt()) {
                cacheOutsideCtrl.setAll(DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING, (second & 0xff), (third & 0xff));
            } else if (first == DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT.getInt()) {
                cacheOutsideCtrl.setAll(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT, (second & 0xff), (third & 0xff));
            }
            DeviceMmiLorvevel.this.outsideCtrl.postValue(cacheOutsideCtrl);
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
                    .debugLog(10,
                            "[class] DeiceMmiLorvevel [Method] mMmiClientAppListener [call] OnGetA2DPOption");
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
                    .debugLog(10,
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

            // The agent side must be known before battery and key-map replies arrive, because they
            // are routed by it. While the top data is incomplete, it also counts toward that set.
            agentIsRight = right;
            if (!daManager.isTopDataAcquired()) {
                daManager.setAgentChannelAcquired();
                checkAcquiredTopData();
            }
        }

        @Override
        public void notifyPartnerIsExisting(boolean partnerExist) {
            MyLogger.getInstance()
                    .debugLog(10,
                            "DeviceMmiLorvevel OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " + "argument was " + partnerExist);
            MyLogger.getInstance()
                    .debugLog(10,
                            "DeviceMmiLorvevel OnLorvevelMmiClientAppListener notifyPartnerIsExisting: TWS. isTopDataAcquired was " +
                                    daManager.isTopDataAcquired());
            // Before the top data is complete, this reply only records whether the partner exists.
            // After that, only a change of state triggers further requests.
            if (daManager.isTopDataAcquired()) {
                // When the partner returns, its acquired data is reset and battery index 1 (the
                // partner) is requested. The client firmware version is read unless a transfer is
                // running. A repeated true while partnerIsExist is already true does nothing in
                // this branch.
                if (partnerIsExist == false && partnerExist == true) {
                    MyLogger.getInstance()
                            .debugLog(10,
                                    "DeviceMmiLorvevel OnLorvevelMmiClientAppListener notifyPartnerIsExisting: partner not existing changed to " +
                                            "partner existing.");
                    daManager.setPartnerExistsResetAcquiredData(agentIsRight, false);
                    mMmiMgr.getBattery((byte) 1);
                    // deviceFotaLorvevel must be set here, as it is used without a check.
                    if (!deviceFotaLorvevel.getIsTransfer()) {
                        deviceFotaLorvevel.doGetFwVersion(LorvevelRaceOtaMgr.GetFWClient.Client);
                    }
                    // Only the partner's key map is read, which is the side opposite the agent.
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
                            .debugLog(10,
                                    "DeviceMmiLorvevel OnLorvevelMmiClientAppListener notifyPartnerIsExisting: partner only existed.");
                    partnerIsExist = false;
                    if (agentIsRight) {
                        MyLogger.getInstance()
                                .debugLog(10,
                                        "DeviceMmiLorvevel OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsRight.");
                        DeviceMmiLorvevel.this.batteryLeft.postValue(-1);
                        fwLeftVersion = "00.00";
                    } else {
                        MyLogger.getInstance()
                                .debugLog(10,
                                        "DeviceMmiLorvevel OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsLeft.");
                        DeviceMmiLorvevel.this.batteryRight.postValue(-1);
                        fwRightVersion = "00.00";
                    }
                    daManager.setPartnerNotExistsAcquiredData(agentIsRight);
                    if (isKeyCustomizeSettingAvailable()) {
                        // The partner's key map is marked as having no function, so acquisition
                        // does not wait for it.
                        daManager.setNoFunctionAcquiredData(agentIsRight ? DataAcquisitionManager.AcquiredDataVersion1.KEY_MAP_LEFT :
                                DataAcquisitionManager.AcquiredDataVersion1.KEY_MAP_RIGHT);
                    }
                    // Losing the partner while a transfer or update runs first cancels it and then
                    // reports the failure. During a role switch the loss is left alone.
                    if (deviceFotaLorvevel != null && !deviceFotaLorvevel.isDoRoleSwitch()) {
                        if (deviceFotaLorvevel.getIsTransfer() || deviceFotaLorvevel.getIsUpdating()) {
                            MyLogger.getInstance()
                                    .debugLog(10,
                                            "DeviceMmiLorvevel OnLorvevelMmiClientAppListener notifyPartnerIsExisting: call " +
                                                    "DeviceFotaLorvevel.failureFota for stopping fota.");
                            // 1.cancel fota.
                            deviceFotaLorvevel.cancelFota();
                            // 2.set error message.
                            deviceFotaLorvevel.failureFota("agent or partner was lost.");
                        }
                    } else {
                        MyLogger.getInstance()
                                .debugLog(10,
                                        "DeviceMmiLorvevel OnLorvevelMmiClientAppListener notifyPartnerIsExisting: deviceFotaLorvevel was " +
                                                "null or isDoRoleSwitch was true.");
                    }

                }
                GPSManager.getInstance().requestGetLocationOnce();
            } else {
                // Before the top data is complete, a missing partner gets the same placeholders.
                // Partner existence counts toward the top data whether or not the partner is
                // present.
                if (!partnerExist) {
                    if (agentIsRight) {
                        DeviceMmiLorvevel.this.batteryLeft.postValue(-1);
                        fwLeftVersion = "00.00";
                    } else {
                        MyLogger.getInstance()
                                .debugLog(10,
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
            // The widget is refreshed after every partner report, whichever branch ran.
            DeviceManager.getInstance().updateWidget(false);
        }

        @Override
        public void OnBattery(byte idx, byte level) {
            // Index 0 is the agent and index 1 the partner, and agentIsRight maps them to sides.
            // With the agent on the right, index 0 fills batteryRight and index 1 fills
            // batteryLeft. Any other index is ignored.
            if (idx == 0) {
                // idx 0 is the agent's battery.
                if (agentIsRight == true) {
                    // Masking keeps the level in 0..255, so a byte of 0xFF becomes 255, not -1.
                    // The value -1 is what an absent earbud is given.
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
            } else if (idx == 1) {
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
                    .debugLog(20, "[class] DeviceMmiLorvevel [method]fixOutsidectrl() [propriety] success");
        }

        @Override
        public void OnGetLedFlash(byte status) {
            MyLogger.getInstance()
                    .debugLog(20, "[class] DeviceMmiLorvevel [method]OnGetLedFlash() [ledFlash]" + status);
            // An invalid status is logged and falls back to off, but it is still posted and marked
            // acquired.
            int ledFlash = DeviceMmiConstants.LED_FLASH_OFF.getInt();
            if (status == DeviceMmiConstants.LED_FLASH_OFF.getInt()) {
                ledFlash = DeviceMmiConstants.LED_FLASH_OFF.getInt();
            } else if (status == DeviceMmiConstants.LED_FLASH_ON.getInt()) {
                ledFlash = DeviceMmiConstants.LED_FLASH_ON.getInt();
            } else {
                MyLogger.getInstance().debugLog(40,
                        "[class] DeviceMmiLorvevel [method]OnGetLedFlash(): argument was inValid.");
            }
            (DeviceMmiLorvevel.this).ledFlashSetting.postValue(ledFlash);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.LED_FLASH);
        }

        @Override
        public void OnSetLedFlash(byte status) {
            MyLogger.getInstance()
                    .debugLog(20, "[class] DeviceMmiLorvevel [method]OnGetLedFlash() [status]" + status);
            mMmiMgr.getLedFlash();
        }

        @Override
        public void OnGetOutsideToggle(byte outsideToggle) {
            MyLogger.getInstance()
                    .debugLog(20,
                            "[class] DeviceMmiLorvevel [method]OnGetOutsideToggle() [outsideToggle]" + outsideToggle);
            (DeviceMmiLorvevel.this).outsideToggleSetting.postValue((int) outsideToggle);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.OUTSIDE_TOGGLE);
        }

        @Override
        public void OnSetOutsideToggle(byte status) {
            MyLogger.getInstance()
                    .debugLog(20, "[class] DeviceMmiLorvevel [method]OnSetOutsideToggle() [status]" + status);
            mMmiMgr.getOutsideToggle();
        }

        @Override
        public void OnGetKeyEnable(byte keyEnable) {
            MyLogger.getInstance()
                    .debugLog(20, "[class] DeviceMmiLorvevel [method]OnGetKeyEnable() [enable]" + keyEnable);
            // An invalid value is logged and falls back to on, but it is still posted and marked
            // acquired.
            int keyEnableStatus = DeviceMmiConstants.KEY_ENABLE_ON.getInt();
            if (keyEnable == DeviceMmiConstants.KEY_ENABLE_ON.getInt()) {
                keyEnableStatus = DeviceMmiConstants.KEY_ENABLE_ON.getInt();
            } else if (keyEnable == DeviceMmiConstants.KEY_ENABLE_OFF.getInt()) {
                keyEnableStatus = DeviceMmiConstants.KEY_ENABLE_OFF.getInt();
            } else {
                MyLogger.getInstance().debugLog(40,
                        "[class] DeviceMmiLorvevel [method]OnGetKeyEnable(): argument was inValid.");
            }
            (DeviceMmiLorvevel.this).keyEnableSetting.postValue(keyEnableStatus);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion1.KEY_ENABLE_SETTING);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion1Medium.KEY_ENABLE_SETTING);
        }

        @Override
        public void OnSetKeyEnable(byte status) {
            MyLogger.getInstance()
                    .debugLog(20, "[class] DeviceMmiLorvevel [method]OnSetKeyEnable() [status]" + status);
            mMmiMgr.getKeyEnable();
        }

        @Override
        public void OnGetWearingDetection(byte wearingSensor, byte wearingDetectionForMusicAcctive, byte wearingDetectionForTouchSensor) {

            // The cached wearing-detection object is updated in place, so it must already hold a
            // value. Unknown bytes fall back to ON, STOP and NOT_ACCEPTED.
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
            cacheWearingDetection.setAll(wearingSensorValue, wearingDetectionForMusicActiveValue, wearingDetectionForTouchSensorValue, null);
            DeviceMmiLorvevel.this.getWearingDetection().postValue(cacheWearingDetection);
        }

        @Override
        public void OnSetWearingDetection(byte status) {
            mMmiMgr.getWearingDetection();
        }

        @Override
        public void OnGetKeymap(byte status, int raceType, byte leftOrRight, byte keyNumber, Keymap musicFeatures, Keymap incomingCall, Keymap talking) {

            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel [method]OnGetKeymap()");
            MyLogger.getInstance()
                    .debugLog(20, "[class] DeviceMmiLorvevel [method]OnGetKeymap() [raceType]:" + raceType);

            int lof = getByteToInt(leftOrRight);

            // A failed status sets the error flag. A success with all three maps null posts
            // nothing and leaves the error flag as it was. A success naming neither side posts no
            // maps but still clears the flag.
            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                DeviceMmiLorvevel.this.isGetKeyMapError.postValue(true);
            } else if (musicFeatures != null || incomingCall != null || talking != null) {
                if (DeviceMmiConstants.DEVICE_LEFT.getInt() == lof) {
                    DeviceMmiLorvevel.this.isSetKeyMapLeft.postValue(true);
                    DeviceMmiLorvevel.this.musicFeaturesLeft.postValue(musicFeatures);
                    DeviceMmiLorvevel.this.incomingCallLeft.postValue(incomingCall);
                    DeviceMmiLorvevel.this.talkingLeft.postValue(talking);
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

            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel [method]OnSetKeymap() [status]:" + status);
            MyLogger.getInstance()
                    .debugLog(20, "[class] DeviceMmiLorvevel [method]OnSetKeymap() [raceType]:" + raceType);

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                DeviceMmiLorvevel.this.isGetKeyMapError.postValue(true);
            } else {
                // raceType 91 is a RACE response, 93 an indication.
                if (91 == raceType) {
                    MyLogger.getInstance()
                            .debugLog(20,
                                    "[class] DeviceMmiLorvevel [method]OnSetKeymap() RaceType.RESPONSE");
                    // Only the response triggers a re-read of that key's map. The indication is
                    // only logged.
                    mMmiMgr.getKeymap(keyNumber);
                } else if (93 == raceType) {
                    MyLogger.getInstance()
                            .debugLog(20,
                                    "[class] DeviceMmiLorvevel [method]OnSetKeymap() RaceType.INDICATION");
                }
            }
        }

        @Override
        public void OnInitKeymap(byte status, int raceType, byte keyNumber) {

            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel [method]OnInitKeymap() [status]:" + status);
            MyLogger.getInstance()
                    .debugLog(20, "[class] DeviceMmiLorvevel [method]OnInitKeymap() [raceType]:" + raceType);

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                DeviceMmiLorvevel.this.isGetKeyMapError.postValue(true);
            } else {
                // This uses the same handling as OnSetKeymap: a failure sets the error flag, and a
                // successful response re-reads the key's map.
                if (91 == raceType) {
                    MyLogger.getInstance()
                            .debugLog(20,
                                    "[class] DeviceMmiLorvevel [method]OnInitKeymap() RaceType.RESPONSE");
                    mMmiMgr.getKeymap(keyNumber);
                } else if (93 == raceType) {
                    MyLogger.getInstance()
                            .debugLog(20,
                                    "[class] DeviceMmiLorvevel [method]OnInitKeymap() RaceType.INDICATION");
                }
            }
        }

        @Override
        public void OnGetLangRev(byte status, int raceType, byte leftOrRight, byte language, String versionString) {

            MyLogger.getInstance()
                    .debugLog(20, "[class] DeviceMmiLorvevel [method]OnGetLangRev() [status]:" + status);
            MyLogger.getInstance()
                    .debugLog(20, "[class] DeviceMmiLorvevel [method]OnGetLangRev() [raceType]:" + raceType);
            MyLogger.getInstance()
                    .debugLog(20, "[class] DeviceMmiLorvevel [method]OnGetLangRev() [leftOrRight]:" + leftOrRight);

            // The language and version arrive only with the indication (93). The response (91)
            // only confirms the request.
            VoiceLanguage voiceLanguage = DeviceMmiLorvevel.this.getLang().getValue();

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                MyLogger.getInstance()
                        .debugLog(20, "[class] DeviceMmiLorvevel [method]OnGetLangRev() status error");
            } else {
                if (91 == raceType) {
                    MyLogger.getInstance()
                            .debugLog(20,
                                    "[class] DeviceMmiLorvevel [method]OnGetLangRev() RaceType.RESPONSE success");
                } else if (93 == raceType) {
                    MyLogger.getInstance()
                            .debugLog(20,
                                    "[class] DeviceMmiLorvevel [method]OnGetLangRev() [language]:" + language);
                    MyLogger.getInstance()
                            .debugLog(20,
                                    "[class] DeviceMmiLorvevel [method]OnGetLangRev() [version]:" + versionString);
                    MyLogger.getInstance()
                            .debugLog(20,
                                    "[class] DeviceMmiLorvevel [method]OnGetLangRev() RaceType.INDICATION success");
                    // A fresh data object replaces only the reported side, so the other side keeps
                    // its previous language and version. An unknown language, an unknown side or a
                    // missing cached VoiceLanguage leaves the value unposted. The unknown side is
                    // the exception: it still reposts the unchanged object.
                    if (voiceLanguage != null) {
                        VoiceLanguage.VoiceLanguageData voiceLanguageData = voiceLanguage.createVoiceLanguageData();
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
                    .debugLog(20, "[class] DeviceMmiLorvevel [method]OnGetVTriggerLang() [voiceTrigger]" + status);
            // An invalid status falls back to on. Unlike the other readers, this one marks no
            // acquired data.
            DeviceMmiConstants voiceTrigger = DeviceMmiConstants.VOICE_TRIGGER_ON;
            if (status == DeviceMmiConstants.VOICE_TRIGGER_ON.getInt()) {
                voiceTrigger = DeviceMmiConstants.VOICE_TRIGGER_ON;
            } else if (status == DeviceMmiConstants.VOICE_TRIGGER_OFF.getInt()) {
                voiceTrigger = DeviceMmiConstants.VOICE_TRIGGER_OFF;
            } else {
                MyLogger.getInstance().debugLog(40,
                        "[class] DeviceMmiLorvevel [method]OnGetVTriggerLang(): argument was inValid.");
            }
            (DeviceMmiLorvevel.this).voiceTriggerEnableSetting.postValue(voiceTrigger);

        }

        @Override
        public void OnSetVTriggerLang(byte status) {
            // Unlike the other OnSet handlers, this one does not read the value back.
            MyLogger.getInstance()
                    .debugLog(20, "[class] DeviceMmiLorvevel [method]OnSetVTriggerLang() [status]" + status);
        }

        @Override
        public void OnGetVTriggerLangRev(byte status, int raceType, byte leftOrRight, byte language, String versionString) {

            MyLogger.getInstance()
                    .debugLog(20, "[class] DeviceMmiLorvevel [method]OnGetVTriggerLangRev() [status]:" + status);
            MyLogger.getInstance()
                    .debugLog(20, "[class] DeviceMmiLorvevel [method]OnGetVTriggerLangRev() [raceType]:" + raceType);
            MyLogger.getInstance()
                    .debugLog(20, "[class] DeviceMmiLorvevel [method]OnGetVTriggerLangRev() [leftOrRight]:" + leftOrRight);

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                MyLogger.getInstance()
                        .debugLog(20, "[class] DeviceMmiLorvevel [method]OnGetVTriggerLangRev() status error");
            } else {
                // Voice-trigger languages follow the same scheme as OnGetLangRev. Only the
                // indication updates a side, and an unknown language posts nothing.
                VoiceTrigger voiceTrigger = DeviceMmiLorvevel.this.getVoiceTrigger().getValue();
                if (91 == raceType) {
                    MyLogger.getInstance()
                            .debugLog(20,
                                    "[class] DeviceMmiLorvevel [method]OnGetVTriggerLangRev() RaceType.RESPONSE success");
                } else if (93 == raceType) {
                    MyLogger.getInstance()
                            .debugLog(20,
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
            int bitRate = bitrateByteToInt(bitrate);
            int codecMode = DeviceMmiConstants.A2DP_CODEC_MODE_NO_CONNECTION.getInt();
            if (codecType == DeviceMmiConstants.CODEC_TYPE_SBC.getInt()) {
                // SBC at exactly 328000 bit/s counts as the high-rate mode, and any other SBC rate
                // counts as low-rate. AAC has one mode. Any other codec type reports no
                // connection, while audioCodecInfo still receives the raw type.
                codecMode = bitRate == 328000 ?
                        DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY_HIGH_RATE_SBC.getInt() :
                        DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY_LOW_RATE_SBC.getInt();
            } else if (codecType == DeviceMmiConstants.CODEC_TYPE_AAC.getInt()) {
                codecMode = DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY_AAC.getInt();
            }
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

}
