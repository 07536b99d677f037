package com.zennolor.audioconnect.lorvevel.data;

import android.bluetooth.BluetoothAdapter;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi.model.A2dpInfo;
import com.lorvevel.libmmi.model.AntennaInfo;
import com.lorvevel.libmmi.model.FieldTrialRelatedNV;
import com.lorvevel.libutils.Common.LorvevelGestureInfo;
import com.lorvevel.libutils.Keymap;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DataAcquisitionManager;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.GPSManager;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Extends DeviceMmiLorvevel3 with the listener that turns MMI library callbacks into LiveData
 * updates. Each Get callback maps the raw byte to a DeviceMmiConstants value, posts it, and marks
 * the item as acquired in daManager, usually in both the full and the medium set, so the
 * top-screen and upload checks can see it. Most Set callbacks ignore their status byte and issue
 * the matching Get. The stored value therefore follows what the device reports back, not what was
 * requested.
 */
public class DeviceMmiLorvevel4 extends DeviceMmiLorvevel3 {

    /**
     * Holds ADAPTIVE_ANC_OFF or ADAPTIVE_ANC_ON. An unrecognised byte from the device is stored as
     * off.
     */
    protected MutableLiveData<DeviceMmiConstants> adaptiveAnc;
    /**
     * Raw version string from OnGetCradleVersion, posted without parsing.
     */
    protected MutableLiveData<String> cradleFwVersion;

    /**
     * Written through setIsAgentStatus, and only from a successful response to the status request.
     * Indications leave it unchanged.
     */
    protected MutableLiveData<Boolean> isAgent;
    protected MutableLiveData<Boolean> isLeftDevice;

    /**
     * These seven fields receive the raw payload of the matching callback. The status byte is not
     * kept, so observers must read any result from the payload itself.
     */
    protected MutableLiveData<byte[]> leaudioScanSource;
    protected MutableLiveData<byte[]> leaudioSelectSource;
    protected MutableLiveData<byte[]> leaudioPlayBis;
    protected MutableLiveData<byte[]> leaudioStopBis;
    protected MutableLiveData<byte[]> leaudioBisReset;
    protected MutableLiveData<byte[]> leaudioGetBisState;
    protected MutableLiveData<byte[]> leaudioSetCode;

    /**
     * Every callback writes through postValue, which works from any thread. When several posts
     * land before the main thread runs, observers receive only the last one, and getValue keeps
     * returning the old value until then. Callbacks that only log are there to satisfy the
     * interface.
     */
    private LorvevelMmiListener mLorvevelMmiListener = new LorvevelMmiListener() {

        @Override
        public void OnRespSuccess(String event) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] OnRespSuccess()");

        }

        @Override
        public void onResponseTimeout() {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] onResponseTimeout()");

        }

        @Override
        public void onStopped(String event) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] onStopped()");
        }


        @Override
        public void OnFindMeState(byte data) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] OnFindMeState()");
        }

        // Role 0 is the agent and role 1 the partner. Whether a role is the right earbud depends
        // on agentIsRight, so levels that arrive before notifyAgentIsRight are sorted using
        // whatever agentIsRight holds at that moment. Any other role is ignored. The level is
        // masked to 0 to 255: a byte of -1 becomes 255, and 100 stays 100.
        @Override
        public void OnBattery(byte role, byte level) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] OnBattery()");
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] OnBattery(): role was " + role + ", level was " + level);
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] OnBattery(): " +
                    "class param argentIsRight was" + agentIsRight);

            // role 0: Agent側
            if (role == 0) {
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
            } else if (role == 1) {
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
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] OnAncTurnOn()");

        }

        @Override
        public void OnPassThrough(byte data) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] OnPassThrough()");

        }

        @Override
        public void OnAncTurnOff(byte data) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] OnAncTurnOff()");

        }

        @Override
        public void notifyLeakageDetectionStatus( byte detectionStatus, byte result,
                                                  byte[] value, AgentPartnerEnum agentPartnerEnum ) {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyLeakageDetectionStatus()");
        }

        @Override
        public void onGameModeStateChanged(boolean state) {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] OnGameModeStateChanged()");
        }

        @Override
        public void onAudioPathChanged(byte path) {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] onAudioPathChanged()");
        }

        // agentIsRight is updated on every call. The address and firmware-state setup below runs
        // only until the top-screen data is complete.
        @Override
        public void notifyAgentIsRight(boolean isRight) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyAgentIsRight()");
            agentIsRight = isRight;

            // Top画面用のデータ取得が完了していない場合のみ後続の処理を行う。
            if (!daManager.isTopDataAcquired()) {
                MyLogger.getInstance().debugLog(10, " isTopDataAcquired: false");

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
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyPartnerIsExisting()");

            // OVHの場合
            if (Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
                MyLogger.getInstance().debugLog(10,
                        "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: OVH.");

                // isExisting is not consulted for OVH. The partner flag is forced to true.
                partnerIsExist = true;

                if (!daManager.isTopDataAcquired()) {
                    daManager.setPartnerExistenceAcquired();
                    checkAcquiredTopData();
                }
            // TWSの場合
            } else{
                MyLogger.getInstance().debugLog(10,
                        "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: TWS.");

                // マルチポイント3台設定でFOTA転送開始直後の場合は処理しない。
                if (deviceFota.getIsTransfer()
                        && multiPointSetting.getValue() != null
                        && multiPointSetting.getValue().intValue() == DeviceMmiConstants.MULTI_POINT_TRIPLE.getInt()
                        && deviceFota.getTransferProgress() != null && deviceFota.getTransferProgress().getValue() != null
                        && ((Integer) deviceFota.getTransferProgress().getValue()) == 0) {
                    // All five conditions must hold for this return. A null multipoint setting,
                    // transfer progress or progress value lets processing continue. The return
                    // also skips the location request and the widget update.
                    MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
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
                            MyLogger.getInstance().debugLog(10,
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
                        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                "partner not existing changed to partner existing.");

                        // fwバージョンの取得
                        mMmiMgr.getFwVersion(AgentPartnerEnum.PARTNER);
                        // cradleのバッテリーの取得
                        mMmiMgr.getCradleBattery();
                        // partnerのバッテリの取得
                        mMmiMgr.getBattery((byte) 1);

                        // partner側のデータを再取得する。
                        daManager.setPartnerExistsResetAcquiredData(agentIsRight, false);
                        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                "agentIsRight : " + agentIsRight);
                        boolean isKeyCustomizeSettingAvailable = isKeyCustomizeSettingAvailable();
                        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                "isKeyCustomizeSettingAvailable : " + isKeyCustomizeSettingAvailable);
                        // The partner is the left earbud when the agent is right and the right
                        // earbud otherwise, and both branches make the same requests for that
                        // side. The keymap is requested only when key customisation is available.
                        // The trigger language is requested only when hasVoiceTrigger was set from
                        // the model ID.
                        if (agentIsRight) {
                            if (isKeyCustomizeSettingAvailable) {
                                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                        "requested left getKeyMap.");
                                mMmiMgr.getKeymap((byte) DeviceMmiConstants.DEVICE_LEFT.getInt());
                            }
                            // Voice Prompt
                            initializeVoiceLanguage(DeviceMmiConstants.DEVICE_LEFT);
                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                    "requested left getLangRev.");
                            mMmiMgr.getLangRev((byte) DeviceMmiConstants.DEVICE_LEFT.getInt());

                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                    "hasVoiceTrigger : " + hasVoiceTrigger);
                            if (hasVoiceTrigger) {
                                initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
                                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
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
                                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                        "requested right getKeyMap.");
                                mMmiMgr.getKeymap((byte) DeviceMmiConstants.DEVICE_RIGHT.getInt());
                            }
                            // Voice Prompt
                            initializeVoiceLanguage(DeviceMmiConstants.DEVICE_RIGHT);
                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                    "requested right getLangRev.");
                            mMmiMgr.getLangRev((byte) DeviceMmiConstants.DEVICE_RIGHT.getInt());

                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                    "hasVoiceTrigger : " + hasVoiceTrigger);
                            if (hasVoiceTrigger) {
                                initializeVoiceTrigger(DeviceMmiConstants.DEVICE_RIGHT);
                                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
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
                        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                "partner only existed.");

                        // Set first, so the partner is already marked as gone for everything
                        // called below.
                        partnerIsExist = isExisting;

                        if (agentIsRight) {
                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                    "agentIsRight.");
                            fwLeftVersion = "00.00";
                            batteryLeft.postValue(-1);
                            // Posting null rather than DEMO_MODE_OFF leaves the absent side with
                            // no demo-mode value at all.
                            demoModeLeft.postValue(null);

                        } else {
                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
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
                                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                        "call DeviceFotaLorvevel.failureFota for stopping fota.");
                                deviceFota.cancelFota();
                                deviceFota.failureFota("agent or partner was lost.");
                            }
                        } else {
                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                    "deviceFotaLorvevel was null or isDoRoleSwitch was true.");
                        }

                        // Any running wearing test is ended as if the device had sent the stop
                        // indication.
                        if (stopWearingTestListener != null) {
                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
                                    "stopWearingTestListener was not null, stop wearing test.");
                            stopWearingTestListener.OnIndication();
                        } else {
                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: " +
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

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyQueryVpLanguage()");
        }

        // VP
        @Override
        public void notifyGetVpIndex(byte index) {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyGetVpIndex()");
        }

        // VP
        @Override
        public void notifySetVpIndex(boolean success) {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifySetVpIndex()");
        }

        @Override
        public void notifyAncStatus(byte status, short gain) {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyAncStatus()");
        }

        @Override
        public void notifyGameModeState(byte state) {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyGameModeState()");
        }

         @Override
        public void notifyGetPassThruGain(short gain) {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyGetPassThruGain()");
        }

        @Override
        public void notifySetAncPassThruGain(short gain) {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifySetAncPassThruGain()");
        }

        @Override
        public void notifyGetVaIndex(byte index, boolean firstConnection, byte cradleVaIndex) {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyGetVaIndex()");
        }

        @Override
        public void notifySetVaIndex(byte index, boolean success) {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifySetVaIndex()");
        }

        @Override
        public void notifyGetKeyMap(byte gesture, boolean mapInProgress, List<LorvevelGestureInfo> infoList) {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyGetKeyMap()");
        }

        @Override
        public void notifySetKeyMap(byte gesture, boolean success) {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifySetKeyMap()");
        }

        @Override
        public void notifyReloadNv(byte status, boolean isReboot) {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyReloadNv()");
        }

        @Override
        public void notifySetAudioPath(byte scenario) {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifySetAudioPath()");
        }

        @Override
        public void notifyGetAntennaInfo(byte raceType, AntennaInfo antennaInfo) {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyGetAntennaInfo()");
        }

        @Override
        public void notifyFwInfo(byte raceType, String fwVersion2, String fwVersion) {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyFwInfo()");
        }

        @Override
        public void notifyFwVersion(byte raceType, String version) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyFwVersion()");

            if (fwVersionGetListener != null) {
                fwVersionGetListener.fwGet(version, raceType);
            }
        }

        @Override
        public void notifySdkVersion(String version) {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifySdkVersion()");
        }

        @Override
        public void notifyDeviceName(byte raceType, boolean success, boolean show, String deviceName) {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyDeviceName()");
        }

        @Override
        public void notifySetDeviceName(byte raceType, boolean show) {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifySetDeviceName()");
        }

        @Override
        public void notifyDeviceAddr(byte ab, boolean b, String devNvAddr2) {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyDeviceAddr()");
        }

        @Override
        public void notifyReadAncNv(byte[] data) {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyReadAncNv()");
        }

        @Override
        public void notifyUpdateDeviceStatus(int event, int status) {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyUpdateDeviceStatus()");
        }

        @Override
        public void notifyIrOnOff(byte raceId) {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyIrOnOff()");
        }

        @Override
        public void notifyTouchOnOff(byte raceId) {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyTouchOnOff()");
        }

        @Override
        public void notifyCustomResp(byte[] data) {

            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyCustomResp()");
        }

        @Override
        public void notifyRhoDone(boolean success, int error) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyRhoDone()");
        }

        @Override
        public void notifyA2dpInfo(A2dpInfo info) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyA2dpInfo()");

        }

        @Override
        public void notifyFieldTrialRelatedNV(byte status, FieldTrialRelatedNV nvInfo) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] LorvevelMmiListener [call] notifyFieldTrialRelatedNV()");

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

            MyLogger.getInstance().debugLog(10,
                    "DeviceMmiLorvevel4 OnGetModelId: getModelId was " + modelName.getInt());

            // voice triggerに対応したモデルか否か確認
            hasVoiceTrigger = Constants.hasVoiceTrigger(modelName);

            // ModelId取得の際に切断理由のフラグをリセットする。
            isDisconnectedByModeChanging = false;
            isDisconnectedByRoleSwitch = false;
            isDisconnectedByChangingAgent = false;

            // Byte 3 needs a length of at least 4, and bytes 4 and 5 need lengths 5 and 6. A
            // 5-byte array therefore sets the first two capability groups but not the safe max
            // volume.
            if (3 < modelId.length) {
                MyLogger.getInstance().debugLog(10,
                        "DeviceMmiLorvevel4 OnGetModelId: Set Capability 1. length = " + modelId.length);
                setLedFlashSettingAvailable(modelId[3]);
                setKeyEnableSettingAvailable(modelId[3]);
                setOutsideToggleSettingAvailable(modelId[3]);
                setKeyCustomizeSettingAvailable(modelId[3]);
                setKeyCustomizeSettingTalkingOutsideCtrlAvailable(modelId[3]);
                setMusicVideoBufferSettingAvailable(modelId[3]);

                if (4 < modelId.length) {
                    MyLogger.getInstance().debugLog(10,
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
                MyLogger.getInstance().debugLog(10,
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

            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 OnGetModelId: isDisconnetedByModeChanging was " + isDisconnectedByModeChanging);
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 OnGetModelId: isDisconnectedByRoleSwitch was " + isDisconnectedByRoleSwitch);
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 OnGetModelId: isDisconnectedByChangingAgent was " + isDisconnectedByChangingAgent);
            // The three reason flags were cleared near the top of this method. They are read here
            // only after checkAcquiredTopData, setDolbyDeviceToLib and getStatusToLib have run.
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

            // A failed checksum for the model's firmware is only logged, and connection setup
            // carries on.
            if (!DeviceFotaConstants.checkSum(modelName)) {
                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 OnGetModelId: binary file check NG");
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
                MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel4 [Method] mMmiClientAppListener [call] OnGetAutoPowerOff: AutoPowerOff is null");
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
            MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel4 [Method] mMmiClientAppListener [call] OnSetAmbientMode");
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
            MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel4 [Method] mMmiClientAppListener [call] OnSetAssistant");
            mMmiMgr.getAssistant();
        }

        @Override
        public void OnGetOutsideCtrl(byte mode, byte noiseCancelingLevel, byte ambientLevel) {

            // Without a current OutsideCtrl value the reply is dropped, and neither upload nor
            // acquisition is marked.
            OutsideCtrl outsideCtrlValue = outsideCtrl.getValue();

            if(outsideCtrlValue == null){
                MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel4 [Method] mMmiClientAppListener [call] OnGetOutsideCtrl: outside is null");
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
            MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel4 [Method] mMmiClientAppListener [call] OnSetOutsideCtrl");
            mMmiMgr.getOutsideCtrl();
        }

        @Override
        public void OnGetA2DPOption(byte type) {
            MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel4 [Method] mMmiClientAppListener [call] OnGetA2DPOption");
            DeviceMmiConstants value  = parseByteToA2DPOptionCodec(type);
            a2dpOptionCodec.postValue(value);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.ConnectionMode);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.CONNECTION_MODE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.CONNECTION_MODE);

        }

        // The status byte is ignored, and the A2DP option is read back either way.
        @Override
        public void OnSetA2DPOption(byte status) {
            MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel4 [Method] mMmiClientAppListener [call] OnSetA2DPOption");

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
            MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel4 [method] onFindMeAlarm [status]"+status);
        }

        @Override
        public void OnFixOutsideCtrl(byte status) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]fixOutsidectrl() [propriety] success");
        }

        // The value is only logged. Nothing is posted or marked acquired.
        @Override
        public void OnGetLedFlash(byte ledFlash) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetLedFlash() [ledFlash]"+ledFlash);
        }

        @Override
        public void OnSetLedFlash(byte status) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetLedFlash() [status]"+status);
            mMmiMgr.getLedFlash();
        }

        // Stored as the raw signed byte without validation. Only the full acquisition set is
        // marked.
        @Override
        public void OnGetOutsideToggle(byte outsideToggle) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetOutsideToggle() [outsideToggle]"+outsideToggle);
            outsideToggleSetting.postValue((int)outsideToggle);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.OUTSIDE_TOGGLE);
        }

        @Override
        public void OnSetOutsideToggle(byte status) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnSetOutsideToggle() [status]"+status);
            mMmiMgr.getOutsideToggle();
        }

        @Override
        public void OnGetKeyEnable(byte keyEnable) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetKeyEnable() [enable]"+keyEnable);
            // An unknown byte is logged at level 40 and stored as KEY_ENABLE_ON.
            int parsedKeyEnable = DeviceMmiConstants.KEY_ENABLE_ON.getInt();

            if (keyEnable == DeviceMmiConstants.KEY_ENABLE_ON.getInt()) {
                parsedKeyEnable = DeviceMmiConstants.KEY_ENABLE_ON.getInt();
            } else if (keyEnable == DeviceMmiConstants.KEY_ENABLE_OFF.getInt()) {
                parsedKeyEnable = DeviceMmiConstants.KEY_ENABLE_OFF.getInt();
            } else {
                MyLogger.getInstance().debugLog(40,"[class] DeviceMmiLorvevel4 [method]OnGetKeyEnable(): argument was inValid.");
            }
            keyEnableSetting.postValue(parsedKeyEnable);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.KEY_ENABLE_SETTING);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.KEY_ENABLE_SETTING);
        }

        @Override
        public void OnSetKeyEnable(byte status) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnSetKeyEnable() [status]"+status);
            mMmiMgr.getKeyEnable();
        }

        // A failed status sets the error flag and does nothing else. A successful reply with all
        // three keymaps null changes nothing, not even the error flag. leftOrRight goes through
        // getByteToInt before it is compared, unlike the other side checks in this listener.
        @Override
        public void OnGetKeymap(byte status, int raceType, byte leftOrRight, byte keyMapHandlerIndex, Keymap musicKeyMap, Keymap callKeyMap, Keymap talkingKeyMap) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetKeymap()");
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetKeymap() [raceType]:"+raceType);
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
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnSetKeymap() [status]:"+status);
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnSetKeymap() [raceType]:"+raceType);
            if(DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                isGetKeyMapError.postValue(true);
            }else{
                // Going by the log text, 91 is the response and 93 the indication. Only the
                // response triggers a re-read of the same side's keymap.
                if(91 == raceType) {
                    MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnSetKeymap() RaceType.RESPONSE");
                    mMmiMgr.getKeymap(leftOrRight);
                } else if(93 == raceType) {
                    MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnSetKeymap() RaceType.INDICATION");
                }
            }
        }

        @Override
        public void OnInitKeymap(byte status, int raceType, byte leftOrRight) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnInitKeymap() [status]:"+status);
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnInitKeymap() [raceType]:"+raceType);
            if(DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                isGetKeyMapError.postValue(true);
            }else{
                if(91 == raceType) {
                    MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnInitKeymap() RaceType.RESPONSE");
                    mMmiMgr.getKeymap(leftOrRight);
                    // Only the response branch re-reads, and the safe max volume is refetched only
                    // when that capability was reported in byte 5 of the model ID.
                    if(hasSafeMaxVolAvailable()) {
                        // Keymap初期化時にSafeMaxVolも再取得する。
                        getSafeMaxVolLib();
                    }
                } else if(93 == raceType) {
                    MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnInitKeymap() RaceType.INDICATION");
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
            MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel4 [Method] mMmiClientAppListener [call] OnSetWearingDetection");
            mMmiMgr.getWearingDetection();
        }

        @Override
        public void OnGetLangRev(byte status, int raceType, byte leftOrRight, byte langType, String langRev) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]OnGetLangRev() [status]:" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]OnGetLangRev() [raceType]:" + raceType);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]OnGetLangRev() [leftOrRight]:" + leftOrRight);

            // Read before the status check. It may be null, and a new object is created only when
            // a language is recognised.
            VoiceLanguage _voiceLanguage = getLang().getValue();

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]OnGetLangRev() status error");
            } else {
                if (91 == raceType) {
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]OnGetLangRev() RaceType.RESPONSE success");
                } else if (93 == raceType) {
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]OnGetLangRev() [language]:" + langType);
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]OnGetLangRev() [version]:" + langRev);
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]OnGetLangRev() RaceType.INDICATION success");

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

                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetLangRev() [lang]:" + lang);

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
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetVTriggerLang() [voiceTrigger]" + triggerState);
            // An unknown byte is logged and stored as VOICE_TRIGGER_ON.
            DeviceMmiConstants voiceTriggerState = DeviceMmiConstants.VOICE_TRIGGER_ON;

            if (triggerState == DeviceMmiConstants.VOICE_TRIGGER_ON.getInt()) {
                voiceTriggerState = DeviceMmiConstants.VOICE_TRIGGER_ON;
            } else if (triggerState == DeviceMmiConstants.VOICE_TRIGGER_OFF.getInt()) {
                voiceTriggerState = DeviceMmiConstants.VOICE_TRIGGER_OFF;
            } else {
                MyLogger.getInstance().debugLog(40,"[class] DeviceMmiLorvevel4 [method]OnGetVTriggerLang(): argument was inValid.");
            }

            voiceTriggerEnableSetting.postValue(voiceTriggerState);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.VOICE_TRIGGER);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.VOICE_TRIGGER);
        }

        @Override
        public void OnSetVTriggerLang(byte status) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnSetVTriggerLang() [status]" + status);
        }

        @Override
        public void OnGetVTriggerLangRev(byte status, int raceType, byte leftOrRight, byte langType, String langRev) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]OnGetVTriggerLangRev() [status]:" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]OnGetVTriggerLangRev() [raceType]:" + raceType);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]OnGetVTriggerLangRev() [leftOrRight]:" + leftOrRight);

            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]OnGetVTriggerLangRev() status error");
            } else {
                // Unlike OnGetLangRev, no VoiceTrigger is created here. Without an existing value
                // the indication is dropped.
                VoiceTrigger voiceTrigger = getVoiceTrigger().getValue();

                if (91 == raceType) {
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]OnGetVTriggerLangRev() RaceType.RESPONSE success");
                } else if (93 == raceType) {
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]OnGetVTriggerLangRev() [language]:" + langType);
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]OnGetVTriggerLangRev() [version]:" + langRev);
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]OnGetVTriggerLangRev() RaceType.INDICATION success");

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
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] OnGetSensorInfo " + raceType);
            getSensorInfo().postValue(data);
        }

        @Override
        public void OnEraseLog(byte[] data, int raceType) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] OnEraseLog " + raceType);
            getResponseEraseLog().postValue(data);
        }

        @Override
        public void OnSetLogOutputPath(byte[] data, int raceType) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] OnSetLogOutputPath " + raceType);
            getResponseSetLogOutputPath().postValue(data);
        }

        @Override
        public void OnGetLogOutputPath(byte[] data, int raceType) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] OnGetLogOutputPath " + raceType);
            getResponseGetLogOutputPath().postValue(data);
        }

        @Override
        public void OnGetMultiPoint(byte multiPoint) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetMultiPoint() [multiPoint]" + multiPoint);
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
                MyLogger.getInstance().debugLog(40,"[class] DeviceMmiLorvevel4 [method]OnGetMultiPoint(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.MULTI_POINT);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.MULTI_POINT);
            multiPointSetting.postValue(parsedMultiPoint);
        }

        @Override
        public void OnSetMultiPoint(byte state) {
            // multiPointの変更リクエストの結果通知。改めてgetにより取得する。
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnSetMultiPoint() [status]" + state);
            mMmiMgr.getMultiPoint();
        }

        // Any result other than JUST_MY_VOICE_START_OK is reported as JUST_MY_VOICE_START_NG.
        // Without a listener the result is only logged.
        @Override
        public void notifyStartJustMyVoice(byte result) {

            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]notifyStartJustMyVoice() [status]" + result);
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
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetJustMyVoice() [justMyVoice]" + justMyVoice);
            // An unknown byte is logged and stored as JUST_MY_VOICE_ON.
            DeviceMmiConstants parsedJustMyVoice = DeviceMmiConstants.JUST_MY_VOICE_ON;

            if (justMyVoice == DeviceMmiConstants.JUST_MY_VOICE_OFF.getInt()) {
                parsedJustMyVoice = DeviceMmiConstants.JUST_MY_VOICE_OFF;
            } else if (justMyVoice == DeviceMmiConstants.JUST_MY_VOICE_ON.getInt()) {
                parsedJustMyVoice = DeviceMmiConstants.JUST_MY_VOICE_ON;
            } else {
                MyLogger.getInstance().debugLog(40,"[class] DeviceMmiLorvevel4 [method]OnGetJustMyVoice(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.JUST_MY_VOICE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.JUST_MY_VOICE);
            DeviceMmiLorvevel4.this.justMyVoice.postValue(parsedJustMyVoice);
        }

        @Override
        public void OnSetJustMyVoice(byte status) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnSetJustMyVoice() [status]" + status);
            mMmiMgr.getJustMyVoice();
        }

        @Override
        public void OnGetNoiseReduction(byte noiseReduction) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetNoiseReduction() [noiseReduction]" + noiseReduction);
            // An unknown byte is logged and stored as NOISE_REDUCTION_NORMAL.
            int parsedNoiseReduction = DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt();

            if (noiseReduction == DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt()) {
                parsedNoiseReduction = DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt();
            } else if (noiseReduction == DeviceMmiConstants.NOISE_REDUCTION_HIGH.getInt()) {
                parsedNoiseReduction = DeviceMmiConstants.NOISE_REDUCTION_HIGH.getInt();
            } else {
                MyLogger.getInstance().debugLog(40,"[class] DeviceMmiLorvevel4 [method]OnGetNoiseReduction(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.NOISE_REDUCTION);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.NOISE_REDUCTION);
            DeviceMmiLorvevel4.this.noiseReductionSetting.postValue(parsedNoiseReduction);
        }

        @Override
        public void OnSetNoiseReduction(byte status) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnSetNoiseReduction() [status]" + status);
            // The callback hears about every outcome, but the value is re-read only after success.
            // After a failure the stored setting is left as it was.
            if(mSetNoiseReductionCallbackListener != null) {
                MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnSetNoiseReduction() Callback");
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
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetQualityInfo() [status]:"+status);
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetQualityInfo() [raceType]:"+raceType);
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetQualityInfo() [leftOrRight]:"+leftOrRight);
            if(DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetQualityInfo() status error");
            }else{
                if(91 == raceType) {
                    MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetQualityInfo() RaceType.RESPONSE success");
                }
            }
        }

        @Override
        public void notifyBTErrorInfo(byte[] data, int raceType) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]notifyBTErrorInfo() [raceType]"+raceType);
        }

        @Override
        public void OnGetNoiseCancelingAdjust(byte level) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetNoiseCancelingAdjust() [raceType]"+level);
            // The level is accepted only when some NoiseCancelingAdjustEnum has exactly that
            // value, compared as a signed byte. Otherwise the default level is posted. A match
            // copies the same number, so the result is either the input level or the default.
            Constants.NoiseCancelingAdjustEnum[] enumArray= Constants.NoiseCancelingAdjustEnum.values();
            int score=DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_DEFAULT.getInt();
            for (Constants.NoiseCancelingAdjustEnum ncae:enumArray
            ) {
                if(ncae.getNoiseCancelAdjustValue()==level){
                    score=ncae.getNoiseCancelAdjustValue();
                    break;
                }
            }

            // A device that reports the default value itself also lands here and is logged as
            // initial data.
            if (score == DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_DEFAULT.getInt()) {
                MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel4 [method]OnGetNoiseCancelingAdjust(): argument was initialize data.");
            }

            MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel4 [method]OnGetNoiseCancelingAdjust(): result was "+score);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.NOISE_CANCELING_ADJUST);
            DeviceMmiLorvevel4.this.noiseCancelingAdjust.postValue(score);
        }

        @Override
        public void OnSetNoiseCancelingAdjust(byte raceType) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnSetNoiseCancelingAdjust() [raceType]"+raceType);
            // Nothing is re-read after this Set; only a null manager is logged.
            if(mMmiMgr == null){
                MyLogger.getInstance().debugLog(40,"[class] DeviceMmiLorvevel4 [method]OnSetNoiseCancelingAdjust(): LorvevelMmiMgr was null.");
            }
        }

        @Override
        public void notifyUpdateDeviceData(int moduleId,Object obj) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel3 [method]notifyUpdateDeviceData() [moduleId]"+moduleId+", [obj]"+obj);
        }

        @Override
        public void OnGetMusicVideoBuffer(byte musicVideoBuffer) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetMusicVideoBuffer() [musicVideoBuffer]" + musicVideoBuffer);
            // An unknown byte is logged and stored as MUSIC_VIDEO_BUFFER_AUTO.
            int parsedMusicVideoBuffer = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt();

            if (musicVideoBuffer == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt()) {
                parsedMusicVideoBuffer = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt();
            } else if (musicVideoBuffer == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_MUSIC.getInt()) {
                parsedMusicVideoBuffer = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_MUSIC.getInt();
            } else if (musicVideoBuffer == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO.getInt()) {
                parsedMusicVideoBuffer = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO.getInt();
            } else {
                MyLogger.getInstance().debugLog(40,"[class] DeviceMmiLorvevel4 [method]OnGetMusicVideoBuffer(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.MUSIC_VIDEO_BUFFER);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.MUSIC_VIDEO_BUFFER);
            musicVideoBufferSetting.postValue(parsedMusicVideoBuffer);
        }

        @Override
        public void OnSetMusicVideoBuffer(byte musicVideoBuffer) {

            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnSetMusicVideoBuffer() [status]" + musicVideoBuffer);
            mMmiMgr.getMusicVideoBuffer();
        }

        @Override
        public void OnGetCradleBattery(byte cradleBattery) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetCradleBattery() [cradleBattery]" + DeviceMmiLorvevel4.this.cradleBattery);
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
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnRequestInitialize() [status]" + status);
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnRequestInitialize() [raceType]" + raceType);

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
                    MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel4 [method]OnRequestInitialize(): headphoneInitializeListener was null");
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
                    MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel4 [method]OnRequestInitialize(): headphoneInitializeListener was null");
                }
            }
        }

        @Override
        public void OnRequestToTurnOffTheHeadphone(byte status) {
            // ヘッドホンの電源オフのリクエストの応答
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] OnRequestToTurnOffTheHeadphone():");
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] OnRequestToTurnOffTheHeadphone() [isResponseTurnOffSuccess] " + isResponseTurnOffSuccess);
            // Any status other than success posts false.
            boolean turnOffAns = false;

            if (status == DeviceMmiConstants.STATUS_SUCCESS.getInt()) {
                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] OnRequestToTurnOffTheHeadphone(): status success.");
                turnOffAns = true;
            }
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel4 [Method] OnRequestToTurnOffTheHeadphone(): post was " + turnOffAns + ".");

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
        public void OnGetNcButtonCount(Integer streamLength, Integer serialNoOfSvcLctnOwned) {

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
            MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel4 [Method] mMmiClientAppListener [call] OnSetWearingDetection3");
            mMmiMgr.getWearingDetection3();
        }

        @Override
        public void OnGetVpSettings2(byte status, byte volumeLevel, byte outsideCtrl, byte countOfDevices) {

        }

        // Volume, outside-control announcement and per-device settings arrive in one reply. The
        // status byte is only logged, and all three values are posted whatever it says.
        @Override
        public void OnGetVPSettings(byte status, byte volumeLevel, byte outsideCtrl, byte countOfDevices, byte[] vpSetStatus) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetVPSettings() [status]" + status);
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetVPSettings() [volume]" + volumeLevel);
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetVPSettings() [outsideCtrl]" + outsideCtrl);
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetVPSettings() [countOfDevices]" + countOfDevices);

            // 範囲外(1～15)の音量は1とする。
            int volumeLevelParsed = getByteToInt(volumeLevel);
            // A byte of 0 or 16 becomes 1, and 7 stays 7.
            if (volumeLevelParsed < 1 || 15 < volumeLevelParsed) {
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
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnSetVPVolume() [status]" + status);
        }

        @Override
        public void OnSetVPOutsideCtrl(byte status) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnSetVPOutsideCtrl() [status]" + status);
        }

        @Override
        public void OnSetVPConnected(byte status) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnSetVPConnected() [status]" + status);
        }

        @Override
        public void OnSetVPBatteryLow(byte status) {
        }

        @Override
        public void OnRequestVPPlay(byte status) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnRequestVPPlay() [status]" + status);
        }

        // Unlike the other VP Set callbacks, this one re-reads all VP settings.
        @Override
        public void OnFixVPSetting(byte status) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnFixVPSetting() [status]" + status);
            mMmiMgr.getVPSettings();
        }

        @Override
        public void OnGetConnectedDevices(List<String> macList) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetConnectedDevices()");

            connectedDevices.postValue(macList);
        }

        @Override
        public void OnGetDemoMode(byte status, int raceType, byte location, Byte demoMode) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetDemoMode() [status]" + status);
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetDemoMode() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetDemoMode() [leftOrRight]" + location);
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetDemoMode() [demoMode]" + demoMode);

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
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]OnSetDemoMode() [status]" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]OnSetDemoMode() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]OnSetDemoMode() [raceType]" + location);
        }

        @Override
        public void OnGetUsageTime(byte status, int raceType, byte location, Integer usageTimeHeadGear, Integer usageTimeCradle) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetUsageTime() [status]" + status);
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetUsageTime() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetUsageTime() [leftOrRight]" + location);
            // Only indications are stored. The object is created on first use and reused
            // afterwards, so the left and right halves are kept across calls.
            if (raceType == 93) {
                MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetUsageTime() [usageTimeValue]" + usageTimeHeadGear);
                MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetUsageTime() [agentTime]" + usageTimeCradle);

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
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnStartWearingTest() [status]" + status);
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnStartWearingTest() [raceType]" + raceType);

            // Only the response is forwarded, and indications for the start request are just
            // logged.
            if (91 == raceType) {
                // Responseの処理
                if(startWearingTestListener != null) {
                    startWearingTestListener.OnResponse(status);
                } else {
                    MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnStartWearingTest(): Listener was null");
                }
            }
        }

        @Override
        public void OnStopWearingTest(byte status, int raceType) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnStopWearingTest() [status]" + status);
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnStopWearingTest() [raceType]" + raceType);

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
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnMeasureWearingTest() [status]" + status);
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnMeasureWearingTest() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnMeasureWearingTest() [rightScore]" + scoreHeadGear);
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnMeasureWearingTest() [leftScore]" + scoreCradle);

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
                MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnMeasureWearingTest(): Listener was null");
            }
        }

        @Override
        public void OnDuringWearingTest(byte status) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]OnDuringWearingTest() [status]" + status);
            // Only a successful status reaches the listener.
            if (duringWearingTestListener != null && DeviceMmiConstants.STATUS_SUCCESS.getInt() == status){
                duringWearingTestListener.OnResponse();
            }
        }

        @Override
        public void OnGetChargeError(byte status, int raceType, byte location, Integer streightChargeErr, Integer totalChargeErr) {

            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetChargeError() [status]" + status);
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetChargeError() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetChargeError() [leftOrRight]" + location);

            if (raceType == 93) {
                MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetChargeError() [straightChargeErr]" + streightChargeErr);
                MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetChargeError() [totalChargeErr]" + totalChargeErr);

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

            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]OnClearChargeError() [status]" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]OnClearChargeError() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel4 [method]OnClearChargeError() [leftOrRight]" + location);


        }

        @Override
        public void OnGetSwitchWhilePlaying(byte multiBehaviorPlaying) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetSwitchWhilePlaying() [multiBehaviorPlaying]" + multiBehaviorPlaying);
            // An unknown byte is logged and stored as MULTI_POINT_BEHAVIOR_PLAYING_OFF.
            int parsedMultiBehaviorPlaying = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF.getInt();

            if (multiBehaviorPlaying == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF.getInt()) {
                parsedMultiBehaviorPlaying = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF.getInt();
            } else if (multiBehaviorPlaying == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_ON.getInt()) {
                parsedMultiBehaviorPlaying = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_ON.getInt();
            } else {
                MyLogger.getInstance().debugLog(40,"[class] DeviceMmiLorvevel4 [method]OnGetSwitchWhilePlaying(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.MULTI_BEHAVIOR_PLAYING);
            multiBehaviorPlaySetting.postValue(parsedMultiBehaviorPlaying);
        }

        @Override
        public void OnSetSwitchWhilePlaying(byte status) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnSetSwitchWhilePlaying() [status]" + status);
            mMmiMgr.getSwitchWhilePlaying();
        }

        @Override
        public void OnGetRingtoneWhileTalking(byte multiBehaviorTalking) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetRingtoneWhileTalking() [multiBehaviorTalking]" + multiBehaviorTalking);
            // An unknown byte is logged and stored as MULTI_POINT_BEHAVIOR_TALKING_OFF.
            int parsedMultiBehaviorTalking = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF.getInt();

            if (multiBehaviorTalking == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF.getInt()) {
                parsedMultiBehaviorTalking = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF.getInt();
            } else if (multiBehaviorTalking == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_ON.getInt()) {
                parsedMultiBehaviorTalking = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_ON.getInt();
            } else {
                MyLogger.getInstance().debugLog(40,"[class] DeviceMmiLorvevel4 [method]OnGetRingtoneWhileTalking(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.MULTI_BEHAVIOR_TALKING);
            multiBehaviorTalkSetting.postValue(parsedMultiBehaviorTalking);
        }

        @Override
        public void OnSetRingtoneWhileTalking(byte status) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnSetRingtoneWhileTalking() [status]" + status);
            mMmiMgr.getRingtoneWhileTalking();
        }

        @Override
        public void OnGetLeAudioSetting(byte leAudioSetting) {
            // LE Audioのオン／オフ設定　0: OFF, 1: ON
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetLeAudioSetting() [multiBehaviorTalking]" + leAudioSetting);
            // An unknown byte is logged and stored as LE_AUDIO_SETTING_OFF.
            int parsedleAudioSetting = DeviceMmiConstants.LE_AUDIO_SETTING_OFF.getInt();

            if (leAudioSetting == DeviceMmiConstants.LE_AUDIO_SETTING_OFF.getInt()) {
                parsedleAudioSetting = DeviceMmiConstants.LE_AUDIO_SETTING_OFF.getInt();
            } else if (leAudioSetting == DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt()) {
                parsedleAudioSetting = DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt();
            } else {
                MyLogger.getInstance().debugLog(40,"[class] DeviceMmiLorvevel4 [method]OnGetLeAudioSetting(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.LE_AUDIO_SETTING);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.LE_AUDIO_SETTING);
            DeviceMmiLorvevel4.this.leAudioSetting.postValue(parsedleAudioSetting);
        }

        @Override
        public void OnSetLeAudioSetting(byte status) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnSetLeAudioSetting() [status]"+status);
            mMmiMgr.getLeAudioSetting();
        }

        @Override
        public void OnGetStatus(byte status, int raceType, byte currentStatus) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetStatus() [status]" + status);
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetStatus() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetStatus() [currentStatus]" + currentStatus);

            // Broadcast status is taken from any successful reply, and agent and side only from
            // responses (91). The acquired flags are set even when the status failed, so a failed
            // read still completes acquisition.
            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() == status) {
                setIsBroadcastStatus(currentStatus);
                if (raceType == 91) {
                    setIsAgentStatus(currentStatus);
                    setIsLeftDevice(currentStatus);
                    MyLogger.getInstance().debugLog(10,"★★GetStatus Agent:" + isAgent.getValue());
                    MyLogger.getInstance().debugLog(10,"★★GetStatus LeftDevice:" + isLeftDevice.getValue());
                }
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.EAR_PHONE_STATUS);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.EAR_PHONE_STATUS);
        }

        @Override
        public void OnGetSafeMaxVol(byte safeMaxVol) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetSafeMaxVol() [safeMaxVol]" + safeMaxVol);
            // Posted without a range check.
            int parsedSafeMaxVol = getByteToInt(safeMaxVol);

            DeviceMmiLorvevel4.this.safeMaxVol.postValue(parsedSafeMaxVol);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.MULTI_SAFE_MAX_VOL);
        }

        @Override
        public void OnSetSafeMaxVol(byte status) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnSetSafeMaxVol() [status]" + status);

            mMmiMgr.getSafeMaxVol();
        }

        @Override
        public void notifyAncStatus(byte status, short gain, byte maskState) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel3 [method]notifyAncStatus() [status]"+status+", [gain]"+gain+", [mode]"+maskState);

        }

        @Override
        public void notifySetAncPassThruPureGainOnly(short gainLevel) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel3 [method]notifySetAncPassThruPureGainOnly() [gain]"+gainLevel);
        }

        @Override
        public void OnGetCradleVersion(String version) {
            MyLogger.getInstance().debugLog(20, getClass().getSimpleName() + "[class] DeviceMmiLorvevel4 [method] OnGetCradleVersion() [cradleVersion]" + version);
            cradleFwVersion.postValue(version);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.CRADLE_VERSION);
        }

        @Override
        public void OnSetUsageGuide(byte status, byte usageGuideArg) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnSetUsageGuide() [status]" + status);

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
            MyLogger.getInstance().debugLog(20, getClass().getSimpleName() + " OnGetSpatialAudio() [spatialAudio] " + spatialAudio + " [headTracking] " + headTracking);

            // A new SpatialAudio is posted every time. Illegal bytes are logged at level 30 and
            // read as off.
            DeviceMmiConstants spatialAudioMode = DeviceMmiConstants.SPATIAL_AUDIO_MODE_OFF;
            DeviceMmiConstants spatialAudioHeadTrackingMode = DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF;

            if (spatialAudio == DeviceMmiConstants.SPATIAL_AUDIO_MODE_OFF.getInt()) {
                spatialAudioMode = DeviceMmiConstants.SPATIAL_AUDIO_MODE_OFF;
            } else if (spatialAudio == DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON.getInt()) {
                spatialAudioMode = DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON;
            } else {
                MyLogger.getInstance().debugLog(30, getClass().getSimpleName() + " OnGetSpatialAudio() spatialAudio is illegal value.");
            }

            if (headTracking == DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF.getInt()) {
                spatialAudioHeadTrackingMode = DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF;
            } else if (headTracking == DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON.getInt()) {
                spatialAudioHeadTrackingMode = DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON;
            } else {
                MyLogger.getInstance().debugLog(30, getClass().getSimpleName() + " OnGetSpatialAudio() spatialAudio is illegal value.");
            }

            SpatialAudio spatialAudioData = new SpatialAudio();
            spatialAudioData.setAll(spatialAudioMode, spatialAudioHeadTrackingMode);
            getSpatialAudio().postValue(spatialAudioData);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.SPATIAL_AUDIO);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.SPATIAL_AUDIO);
        }

        @Override
        public void OnSetSpatialAudio(byte status) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnSetSpatialAudio() [status] " + status);

            mMmiMgr.getSpatialAudio();
        }

        @Override
        public void OnSetDolbyDevice(byte status) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnSetDolbyDevice() [status] " + status);
        }

        // DolbyPlayCountの情報を取得する。
        @Override
        public void OnGetDolbyPlayCount(byte status, int raceType, Integer countSpaOff, Integer countHdtOff, Integer countHdtOn) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetDolbyPlayCount() [status] " + status);
            // Only indications are stored. The object is created on first use, and all three
            // counts are overwritten together.
            if (raceType == 93){
                DolbyPlayCount countData = getDolbyPlayCount().getValue();
                if(countData == null){
                    countData = new DolbyPlayCount();
                }
                MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetDolbyPlayCount() [countDolbyOff] " + countSpaOff);
                MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetDolbyPlayCount() [countTrackingOff] " + countHdtOff);
                MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnGetDolbyPlayCount() [countTrackingOn] " + countHdtOn);
                countData.setAll(countSpaOff, countHdtOff, countHdtOn);

                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.DOLBY_PLAY_COUNT);
                getDolbyPlayCount().postValue(countData);
            }
        }

        @Override
        public void OnGetAdaptiveANC(byte status, byte adaptiveANC) {
            MyLogger.getInstance().debugLog(20, getClass().getSimpleName() + " OnGetAdaptiveANC() [adaptiveANC] " + adaptiveANC);

            // An unknown byte is logged and read as ADAPTIVE_ANC_OFF.
            DeviceMmiConstants constAdaptiveAnc = DeviceMmiConstants.ADAPTIVE_ANC_OFF;

            if (adaptiveANC == DeviceMmiConstants.ADAPTIVE_ANC_OFF.getInt()) {
                constAdaptiveAnc = DeviceMmiConstants.ADAPTIVE_ANC_OFF;
            } else if (adaptiveANC == DeviceMmiConstants.ADAPTIVE_ANC_ON.getInt()) {
                constAdaptiveAnc = DeviceMmiConstants.ADAPTIVE_ANC_ON;
            } else {
                MyLogger.getInstance().debugLog(30, getClass().getSimpleName() + " OnGetAdaptiveANC() adaptiveANC is illegal value.");
            }

            adaptiveAnc.postValue(constAdaptiveAnc);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion4.ADAPTIVE_ANC);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion4Medium.ADAPTIVE_ANC);
        }

        @Override
        public void OnSetAdaptiveANC(byte status) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnSetAdaptiveANC() [status] " + status);

            mMmiMgr.getAdaptiveAnc();
        }

        // The status byte is ignored and the payload is posted unchanged. The log prints the array
        // reference, not its contents.
        @Override
        public void OnLeaudioScanSource(byte status, byte[] data) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnLeaudioScanSource():"+data);
            leaudioScanSource.postValue(data);
        }

        @Override
        public void OnLeaudioSelectSource(byte status, byte[] data) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnLeaudioSelectSource():"+data);
            leaudioSelectSource.postValue(data);
        }

        @Override
        public void OnLeaudioPlayBis(byte status, byte[] data) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnLeaudioPlayBis():"+data);
            leaudioPlayBis.postValue(data);
        }

        @Override
        public void OnLeaudioStopBis(byte status, byte[] data) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnLeaudioStopBis():"+data);
            leaudioStopBis.postValue(data);
        }

        @Override
        public void OnLeaudioBisReset(byte status, byte[] data) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnLeaudioBisReset():"+data);
            leaudioBisReset.postValue(data);
        }

        @Override
        public void OnLeaudioGetBisState(byte status, byte[] data) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnLeaudioGetBisState():"+data);
            leaudioGetBisState.postValue(data);
        }

        @Override
        public void OnLeaudioSetCode(byte status, byte[] data) {
            MyLogger.getInstance().debugLog(20,"[class] DeviceMmiLorvevel4 [method]OnLeaudioSetCode():"+data);
            leaudioSetCode.postValue(data);
        }
    };
}
