package com.zennolor.audioconnect.lorvevel.data;

import android.bluetooth.BluetoothAdapter;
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
 * Third Lorvevel generation of the device model. It turns each MMI library callback into LiveData
 * updates plus acquisition bookkeeping in daManager and duManager. The library reports agent and
 * partner, but data is stored as left and right, so per-earbud handlers translate through
 * agentIsRight.
 */
public class DeviceMmiLorvevel3 extends DeviceMmiLorvevel2 {

    /**
     * Starts true, so OnGetChargeError pushes no firmware confirmation on its own.
     * notifyPartnerIsExisting sets it false just before asking the joining earbud for its charge
     * error. OnGetChargeError sets it true again after one confirmLorvevelFwVersion call.
     */
    protected boolean isConfirmChargeErrorPush = true;
    protected MutableLiveData<List<String>> connectedDevices;
    protected MutableLiveData<Integer> cradleBattery;
    protected MutableLiveData<DeviceMmiConstants> demoModeLeft;
    protected MutableLiveData<DeviceMmiConstants> demoModeRight;
    private MutableLiveData<DeviceMmiConstants> changeMeshBoardLeft;
    private MutableLiveData<DeviceMmiConstants> changeMeshBoardRight;
    private MutableLiveData<Integer> meshTypeLeft;
    private MutableLiveData<Integer> meshTypeRight;
    protected MutableLiveData<Boolean> isResponseTurnOffSuccess;
    protected MutableLiveData<ArrayList<VPConnectedSetting>> vpConnectedSettings;
    protected MutableLiveData<DeviceMmiConstants> vpOutsideCtrl;
    protected MutableLiveData<Integer> vpVolume;
    protected MutableLiveData<Integer> multiBehaviorPlaySetting;
    protected MutableLiveData<Integer> multiBehaviorTalkSetting;
    protected MutableLiveData<Integer> leAudioSetting;
    protected MutableLiveData<Integer> safeMaxVol;
    protected DeviceMmi.HeadphoneInitializeListener headphoneInitializeListener;
    protected DeviceMmi.StartWearingTestListener startWearingTestListener;
    protected DeviceMmi.StopWearingTestListener stopWearingTestListener;
    protected DeviceMmi.MeasureWearingTestListener measureWearingTestListener;
    protected DeviceMmi.DuringWearingTestListener duringWearingTestListener;

    /**
     * These capability flags stay OFF until OnGetModelId parses the capability bytes. Any check
     * made before the model id arrives treats the feature as absent.
     */
    protected int hasChargeError = DeviceMmiConstants.HAS_CHARGE_ERROR_OFF.getInt();
    protected int hasSafeMaxVolAvailable = DeviceMmiConstants.HAS_SAFE_MAX_VOL_OFF.getInt();
    private int hasChangeMeshAvailable = DeviceMmiConstants.HAS_CHANGE_MASH_OFF.getInt();

    /**
     * Listener for MMI library callbacks. Most Set callbacks ignore their status and issue the
     * matching Get, so LiveData holds what the device reports rather than what was requested.
     * Handlers that map a code fall back to a fixed default for unknown bytes, and that default is
     * still posted and counted as acquired.
     */
    private LorvevelMmiListener mLorvevelMmiListener = new LorvevelMmiListener() {
        @Override
        public void OnRespSuccess(String opcode) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] OnRespSuccess()");
        }

        @Override
        public void onResponseTimeout() {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] onResponseTimeout()");
        }

        @Override
        public void onStopped(String opcode) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] onStopped()");
        }

        @Override
        public void OnFindMeState(byte status) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] OnFindMeState()");
        }

        @Override
        public void OnBattery(byte role, byte Value) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] OnBattery()");
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] OnBattery(): role was " + role + ", level was " + Value);
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] OnBattery(): class param argentIsRight was" + agentIsRight);

            // Role 0 is the agent and role 1 the partner; agentIsRight decides which physical side
            // each one is. For example, agentIsRight true with role 1 updates batteryLeft. Any
            // other role is dropped without posting or marking acquisition.
            if(role == 0) {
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

            } else if(role == 1) {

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
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] OnAncTurnOn()");
        }

        @Override
        public void OnPassThrough(byte mode) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] OnPassThrough()");
        }

        @Override
        public void OnAncTurnOff(byte role) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] OnAncTurnOff()");
        }

        @Override
        public void notifyLeakageDetectionStatus(byte status, byte shortFlag, byte[] lastDetected,AgentPartnerEnum agentPartnerEnum) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyLeakageDetectionStatus()");
        }

        @Override
        public void onGameModeStateChanged(boolean isGameModeStateEnable) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] OnGameModeStateChanged()");
        }

        @Override
        public void onAudioPathChanged(byte argType) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] onAudioPathChanged()");
        }

        @Override
        public void notifyAgentIsRight(boolean isAgentRight) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyAgentIsRight()");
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
            MyLogger.getInstance().debugLog(10, " getLinkAddress():"+mLinkParam.getLinkAddress());
            return mLinkParam.getLinkAddress();
        }

        public String getEdrAddress(){
            return edrAddress;
        }

        @Override
        public void notifyPartnerIsExisting(boolean isPartnerExist) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyPartnerIsExisting()");

            // Overhead headphones have no second earbud. Partner existence is therefore forced
            // true, and the partner-lost handling below never runs for them.
            if(Constants.HeadPhoneType.OVH.equals(headPhoneType)){
                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: OVH.");
                // In the case of OVH, there is not partner. partner is existing virtually.
                partnerIsExist = true;

                // Set acquired data, special data acquisition sequence.
                if(!daManager.isTopDataAcquired()) {
                    daManager.setPartnerExistenceAcquired();
                    checkAcquiredTopData();
                }
            }else{
                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: TWS.");

                // TWS or SA.

                // Ignore a notification caused by a momentary power failure
                // while FOTA is transferring with three multipoint devices.
                if(deviceFota.getIsTransfer()
                        && multiPointSetting.getValue() != null
                        && multiPointSetting.getValue().intValue() == DeviceMmiConstants.MULTI_POINT_TRIPLE.getInt()
                        && deviceFota.getTransferProgress() != null
                        && deviceFota.getTransferProgress().getValue() != null
                        && ((Integer) deviceFota.getTransferProgress().getValue()).intValue() == 0) {
                    MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: \"proccessing terminated due to momentary power failure\" by 3 multipoint units." );
                    return;
                }

                // Set acquired data, regular data acquisition sequence.
                if(!daManager.isTopDataAcquired()) {
                    if(!isPartnerExist) {
                        if(agentIsRight) {
                            fwLeftVersion = "00.00";
                            batteryLeft.postValue(-1);
                        } else {
                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsLeft.");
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
                        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener " +
                                "notifyPartnerIsExisting: partner not existing changed to partner existing.");

                        // The partner is asked through AgentPartnerEnum.PARTNER and battery role
                        // 1. Its battery answer then reaches the side opposite the agent through
                        // OnBattery.
                        mMmiMgr.getFwVersion(AgentPartnerEnum.PARTNER);

                        if(Constants.UnitVersion.VERSION3.equals(unitVersion)) {
                            mMmiMgr.getCradleBattery();
                        }
                        mMmiMgr.getBattery((byte) 1);


                        /* Special acquired data */
                        daManager.setPartnerExistsResetAcquiredData(agentIsRight, false);

                        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsRight : " + agentIsRight);

                        boolean isKeyCustomizeSettingAvailable = isKeyCustomizeSettingAvailable();
                        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: isKeyCustomizeSettingAvailable : " + isKeyCustomizeSettingAvailable);

                        // Per-side queries go to the side opposite the agent, which is the earbud
                        // that just joined. For example, agentIsRight true means the left earbud
                        // joined, so every request below uses DEVICE_LEFT.
                        if(agentIsRight) {
                            if(isKeyCustomizeSettingAvailable){
                                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested left getKeyMap.");
                                mMmiMgr.getKeymap((byte) DeviceMmiConstants.DEVICE_LEFT.getInt());
                            }

                            /* Voice Language */
                            initializeVoiceLanguage(DeviceMmiConstants.DEVICE_LEFT);

                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested left getLangRev.");
                            mMmiMgr.getLangRev((byte) DeviceMmiConstants.DEVICE_LEFT.getInt());

                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: hasVoiceTrigger : " + hasVoiceTrigger);
                            if (hasVoiceTrigger) {
                                initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);

                                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested left getVTriggerLangRev.");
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
                                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested right getKeyMap.");
                                mMmiMgr.getKeymap((byte) DeviceMmiConstants.DEVICE_RIGHT.getInt());
                            }

                            /* Voice Language */
                            initializeVoiceLanguage(DeviceMmiConstants.DEVICE_RIGHT);

                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested right getLangRev.");
                            mMmiMgr.getLangRev((byte) DeviceMmiConstants.DEVICE_RIGHT.getInt());

                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: hasVoiceTrigger : " + hasVoiceTrigger);
                            if (hasVoiceTrigger) {
                                initializeVoiceTrigger(DeviceMmiConstants.DEVICE_RIGHT);

                                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: requested right getVTriggerLangRev.");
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
                        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: partner only existed.");
                        // Cleared before the placeholder values are posted, so observers reacting
                        // to those posts already see no partner.
                        partnerIsExist = false;

                        if (agentIsRight) {
                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsRight.");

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
                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: agentIsLeft.");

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
                        if (!(Boolean) daManager.getAllDataAcquired().getValue()) {
                            daManager.setPartnerNotExistsAcquiredData(agentIsRight);
                        }

                        // A lost partner is expected during a role switch, so FOTA goes on.
                        // Otherwise a running transfer is cancelled first and then reported as
                        // failed.
                        if (deviceFota == null || deviceFota.isDoRoleSwitch()) {
                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener " +
                                    "notifyPartnerIsExisting: deviceFotaLorvevel was null or isDoRoleSwitch was true.");

                        } else {
                            /* Fail fota */
                            if (deviceFota.getIsTransfer()) {
                                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener " +
                                        "notifyPartnerIsExisting: call DeviceFotaLorvevel.failureFota for stopping fota.");
                                deviceFota.cancelFota();
                                deviceFota.failureFota("agent or partner was lost.");
                            }
                        }

                        // call StopWearingTest
                        if (stopWearingTestListener != null) {
                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: stopWearingTestListener was not null, stop wearing test.");
                            stopWearingTestListener.OnIndication();
                        } else {
                            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: stopWearingTestListener was null.");
                        }
                        DeviceManager.getInstance().confirmLorvevelFwVersion(mBdAddress, fwVersion.getValue(), false, modelId.getValue(), false);
                    }

                    GPSManager.getInstance().requestGetLocationOnce();

                    // After the agent changes for single-earbud FOTA, partner data is reset again
                    // with the second argument true. The flag is then cleared, so this runs once
                    // per change.
                    if (isChangingAgentForSingleFota) {
                        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnLorvevelMmiClientAppListener notifyPartnerIsExisting: isChangingAgentForSingleFota is true.");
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
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyQueryVpLanguage()");
        }

        @Override
        public void notifyGetVpIndex(byte i) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyGetVpIndex()");
        }

        @Override
        public void notifySetVpIndex(boolean isVpSet) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifySetVpIndex()");
        }

        @Override
        public void notifyAncStatus(byte state, short gain) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyAncStatus()");
        }

        @Override
        public void notifyGameModeState(byte state) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyGameModeState()");
        }

        @Override
        public void notifyGetPassThruGain(short gain) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyGetPassThruGain()");
        }

        @Override
        public void notifySetAncPassThruGain(short gain) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifySetAncPassThruGain()");
        }

        @Override
        public void notifyGetVaIndex(byte currentVAIndex, boolean isVaSet, byte maxVol) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyGetVaIndex()");
        }

        @Override
        public void notifySetVaIndex(byte index, boolean success) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifySetVaIndex()");
        }

        @Override
        public void notifyGetKeyMap(byte deviceIsRight, boolean commandSuccess, List<LorvevelGestureInfo> gestureList) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyGetKeyMap()");
        }

        @Override
        public void notifySetKeyMap(byte deviceIsRight, boolean commandSuccess) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifySetKeyMap()");
        }

        @Override
        public void notifyReloadNv(byte deviceIsRight, boolean commandSuccess) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyReloadNv()");
        }

        @Override
        public void notifySetAudioPath(byte deviceIsRight) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifySetAudioPath()");
        }

        @Override
        public void notifyGetAntennaInfo(byte rssiStrength, AntennaInfo antennaInfo) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyGetAntennaInfo()");
        }

        @Override
        public void notifyFwInfo(byte deviceIsRight, String buildId, String hardwareVersion) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyFwInfo()");
        }

        @Override
        public void notifyFwVersion(byte deviceIsRight, String version) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyFwVersion()");
            if(fwVersionGetListener != null) {
                fwVersionGetListener.fwGet(version, deviceIsRight);
            }
        }

        @Override
        public void notifySdkVersion(String version) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifySdkVersion()");
        }

        @Override
        public void notifyDeviceName(byte deviceIsRight, boolean enabled, boolean writable, String name) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyDeviceName()");
        }

        @Override
        public void notifySetDeviceName(byte deviceIsRight, boolean commandSuccess) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifySetDeviceName()");
        }

        @Override
        public void notifyDeviceAddr(byte deviceIsRight, boolean writable, String address) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyDeviceAddr()");
        }

        @Override
        public void notifyReadAncNv(byte[] bytes) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyReadAncNv()");
        }

        @Override
        public void notifyUpdateDeviceStatus(int dataType, int status) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyUpdateDeviceStatus()");
        }

        @Override
        public void notifyIrOnOff(byte state) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyIrOnOff()");
        }

        @Override
        public void notifyTouchOnOff(byte state) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyTouchOnOff()");
        }

        @Override
        public void notifyCustomResp(byte[] bytes) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyCustomResp()");
        }

        @Override
        public void notifyRhoDone(boolean bIsDone, int errorCode) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyRhoDone()");
        }

        @Override
        public void notifyA2dpInfo(A2dpInfo a2dpInfo) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyA2dpInfo()");
        }

        @Override
        public void notifyFieldTrialRelatedNV(byte b, FieldTrialRelatedNV fieldTrialRelatedNV) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] LorvevelMmiListener [call] notifyFieldTrialRelatedNV()");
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
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnGetModelId: getModelId was " + modelId.getInt());
            hasVoiceTrigger = Constants.hasVoiceTrigger(modelId);

            // The three disconnect flags are cleared on every model-id response. The notification
            // and GPS block below runs only if they are still clear at that point.
            isDisconnectedByModeChanging = false;
            isDisconnectedByRoleSwitch = false;
            isDisconnectedByChangingAgent = false;

            // Set Capability.
            if (3 < bytes.length) {
                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnGetModelId: Set Capability 1. length = " + bytes.length);
                setLedFlashSettingAvailable(bytes[3]);
                setKeyEnableSettingAvailable(bytes[3]);
                setOutsideToggleSettingAvailable(bytes[3]);
                setKeyCustomizeSettingAvailable(bytes[3]);
                setKeyCustomizeSettingTalkingOutsideCtrlAvailable(bytes[3]);
                setMusicVideoBufferSettingAvailable(bytes[3]);

                if (4 < bytes.length) {
                    MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnGetModelId: Set Capability 2. length = " + bytes.length);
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
                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnGetModelId: getModelId count was under 4, so did not analyze.");
            }

            // Posted even when the value is MODEL_NAME_UNSET. The model id is still marked
            // acquired, so acquisition does not stall on an unknown model.
            DeviceMmiLorvevel3.this.modelId.postValue(modelId);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.ModelName);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MODEL_ID);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.MODEL_ID);
            daManager.setModelIdAcquired();
            checkAcquiredTopData();

            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnGetModelId: isDisconnetedByModeChanging was " + isDisconnectedByModeChanging);
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnGetModelId: isDisconnectedByRoleSwitch was " + isDisconnectedByRoleSwitch);
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnGetModelId: isDisconnectedByChangingAgent was " + isDisconnectedByChangingAgent);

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

            // The check result is only logged. A failed check changes nothing that is posted or
            // marked acquired.
            if (!DeviceFotaConstants.checkSum(modelId)) {
                MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel3 OnGetModelId: binary file check NG");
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
                MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel3 [Method] mMmiClientAppListener [call] OnGetAutoPowerOff: AutoPowerOff is null");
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
            MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel3 [Method] mMmiClientAppListener [call] OnSetAmbientMode");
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
            MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel3 [Method] mMmiClientAppListener [call] OnSetAssistant");
            mMmiMgr.getAssistant();
        }

        @Override
        public void OnGetOutsideCtrl(byte mode, byte nc, byte ambient) {
            OutsideCtrl outsideCtrl = DeviceMmiLorvevel3.this.outsideCtrl.getValue();

            // Same rule as auto power off: without a posted OutsideCtrl, nothing is marked
            // acquired.
            if (outsideCtrl == null) {
                MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel3 [Method] mMmiClientAppListener [call] OnGetOutsideCtrl: outside is null");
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
            MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel3 [Method] mMmiClientAppListener [call] OnSetOutsideCtrl");
            mMmiMgr.getOutsideCtrl();
        }

        @Override
        public void OnGetA2DPOption(byte option) {
            MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel3 [Method] mMmiClientAppListener [call] OnGetA2DPOption");

            DeviceMmiConstants a2dpOptionCode = parseByteToA2DPOptionCodec(option);
            DeviceMmiLorvevel3.this.a2dpOptionCodec.postValue(a2dpOptionCode);

            duManager.setAsyncDataReceiveFrag(DataUploadManager.AsyncDataType.ConnectionMode);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CONNECTION_MODE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.CONNECTION_MODE);
        }

        @Override
        public void OnSetA2DPOption(byte status) {
            MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel3 [Method] mMmiClientAppListener [call] OnSetA2DPOption");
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
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [method] onFindMeAlarm [status]" + status);
        }

        @Override
        public void OnFixOutsideCtrl(byte status) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]fixOutsidectrl() [propriety] success");
        }

        @Override
        public void OnGetLedFlash(byte ledFlash) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetLedFlash() [ledFlash]" + ledFlash);
        }

        @Override
        public void OnSetLedFlash(byte status) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetLedFlash() [status]" + status);
            mMmiMgr.getLedFlash();
        }

        @Override
        public void OnGetOutsideToggle(byte outsideToggle) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetOutsideToggle() [outsideToggle]" + outsideToggle);
            // Posted as the signed byte with no mapping.
            outsideToggleSetting.postValue((int)outsideToggle);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.OUTSIDE_TOGGLE);
        }

        @Override
        public void OnSetOutsideToggle(byte status) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnSetOutsideToggle() [status]" + status);
            mMmiMgr.getOutsideToggle();
        }

        @Override
        public void OnGetKeyEnable(byte enable) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetKeyEnable() [enable]" + enable);
            // Invalid values fall back to KEY_ENABLE_ON and are logged at level 40.
            int keyEnable = DeviceMmiConstants.KEY_ENABLE_ON.getInt();
            if(enable == DeviceMmiConstants.KEY_ENABLE_ON.getInt()) {
                keyEnable = DeviceMmiConstants.KEY_ENABLE_ON.getInt();
            } else if(enable == DeviceMmiConstants.KEY_ENABLE_OFF.getInt()) {
                keyEnable = DeviceMmiConstants.KEY_ENABLE_OFF.getInt();
            } else {
                MyLogger.getInstance().debugLog(40, "[class] DeviceMmiLorvevel3 [method]OnGetKeyEnable(): argument was inValid.");
            }

            keyEnableSetting.postValue(keyEnable);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.KEY_ENABLE_SETTING);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.KEY_ENABLE_SETTING);
        }

        @Override
        public void OnSetKeyEnable(byte status) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnSetKeyEnable() [status]" + status);
            mMmiMgr.getKeyEnable();
        }

        @Override
        public void OnGetKeymap(byte status, int raceType, byte isLeft, byte gestureSize, Keymap musicFeatures, Keymap incomingCall, Keymap talking) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetKeymap()");
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetKeymap() [raceType]:" + raceType);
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
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnSetKeymap() [status]:" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnSetKeymap() [raceType]:" + raceType);
            if(DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                isGetKeyMapError.postValue(true);
            } else {
                // race type 91: response, 93: indication
                if(91 == raceType) {
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnSetKeymap() RaceType.RESPONSE");
                    // Only the response re-reads that side's keymap; the indication is just
                    // logged.
                    mMmiMgr.getKeymap(isLeft);
                } else if(93 == raceType) {
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnSetKeymap() RaceType.INDICATION");
                }
            }
        }

        @Override
        public void OnInitKeymap(byte status, int raceType, byte isLeft) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnInitKeymap() [status]:" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnInitKeymap() [raceType]:" + raceType);
            if(DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                isGetKeyMapError.postValue(true);
            } else {
                if(91 == raceType) {
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnInitKeymap() RaceType.RESPONSE");
                    mMmiMgr.getKeymap(isLeft);

                    // After a keymap reset, the safe max volume is also re-read when the
                    // capability is present.
                    if(hasSafeMaxVolAvailable()) {
                        getSafeMaxVolLib();
                    }
                } else if(93 == raceType) {
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnInitKeymap() RaceType.INDICATION");
                }
            }
        }

        @Override
        public void OnGetWearingDetection(byte wearingDetection, byte forMusicMode, byte forTouchSensor) {

            // The current LiveData object is modified in place and posted back.
            WearingDetection _wearingDetection = (WearingDetection) getWearingDetection().getValue();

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
            MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel3 [Method] mMmiClientAppListener [call] OnSetWearingDetection");
            mMmiMgr.getWearingDetection();
        }

        @Override
        public void OnGetLangRev(byte status, int raceType, byte isLeft, byte language, String langRev) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetLangRev() [status]:" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetLangRev() [raceType]:" + raceType);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetLangRev() [leftOrRight]:" + isLeft);

            VoiceLanguage voiceLang = (VoiceLanguage) getLang().getValue();

            if(DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetLangRev() status error");
            } else {
                if(91 == raceType) {
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetLangRev() RaceType.RESPONSE success");
                } else if(93 == raceType) {
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetLangRev() [language]:" + language);
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetLangRev() [version]:" + langRev);
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetLangRev() RaceType.INDICATION success");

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

                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel2 [method]OnGetLangRev() [lang]:" + lang);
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
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetVTriggerLang() [voiceTrigger]" + enable);
            // Invalid values fall back to VOICE_TRIGGER_ON and are logged at level 40.
            DeviceMmiConstants voiceTriggerEnableSetting = DeviceMmiConstants.VOICE_TRIGGER_ON;

            if(enable == DeviceMmiConstants.VOICE_TRIGGER_ON.getInt()) {
                voiceTriggerEnableSetting = DeviceMmiConstants.VOICE_TRIGGER_ON;
            } else if(enable == DeviceMmiConstants.VOICE_TRIGGER_OFF.getInt()) {
                voiceTriggerEnableSetting = DeviceMmiConstants.VOICE_TRIGGER_OFF;
            } else {
                MyLogger.getInstance().debugLog(40, "[class] DeviceMmiLorvevel3 [method]OnGetVTriggerLang(): argument was inValid.");
            }

            DeviceMmiLorvevel3.this.voiceTriggerEnableSetting.postValue(voiceTriggerEnableSetting);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.VOICE_TRIGGER);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.VOICE_TRIGGER);
        }

        @Override
        public void OnSetVTriggerLang(byte status) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnSetVTriggerLang() [status]" + status);
        }

        @Override
        public void OnGetVTriggerLangRev(byte status, int raceType, byte isLeft, byte language, String langRev) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetVTriggerLangRev() [status]:" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetVTriggerLangRev() [raceType]:" + raceType);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetVTriggerLangRev() [leftOrRight]:" + isLeft);

            if(DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetVTriggerLangRev() status error");
            } else {
                VoiceTrigger voiceTrigger = (VoiceTrigger) getVoiceTrigger().getValue();

                if(91 == raceType) {
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetVTriggerLangRev() RaceType.RESPONSE success");
                } else if(93 == raceType) {

                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetVTriggerLangRev() [language]:" + language);
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetVTriggerLangRev() [version]:" + langRev);
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetVTriggerLangRev() RaceType.INDICATION success");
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
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] OnGetSensorInfo " + raceType);
            getSensorInfo().postValue(data);
        }

        @Override
        public void OnEraseLog(byte[] status,int raceType) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] OnEraseLog " + raceType);
            getResponseEraseLog().postValue(status);
        }

        @Override
        public void OnSetLogOutputPath(byte[] status,int raceType) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] OnSetLogOutputPath " + raceType);
            getResponseSetLogOutputPath().postValue(status);
        }

        @Override
        public void OnGetLogOutputPath(byte[] status,int raceType) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] OnGetLogOutputPath " + raceType);
            getResponseGetLogOutputPath().postValue(status);
        }

        @Override
        public void OnGetMultiPoint(byte type) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetMultiPoint() [multiPoint]" + type);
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
                MyLogger.getInstance().debugLog(40, "[class] DeviceMmiLorvevel3 [method]OnGetMultiPoint(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MULTI_POINT);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.MULTI_POINT);


            DeviceMmiLorvevel3.this.multiPointSetting.postValue(multiPointSetting);
        }

        @Override
        public void OnSetMultiPoint(byte status) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnSetMultiPoint() [status]" + status);
            mMmiMgr.getMultiPoint();
        }

        @Override
        public void notifyStartJustMyVoice(byte status) {

            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]notifyStartJustMyVoice() [status]" + status);
            if(justMyVoiceStartCallbackListener != null) {
                // Any status other than JUST_MY_VOICE_START_OK is reported as NG.
                DeviceMmiConstants result = status == DeviceMmiConstants.JUST_MY_VOICE_START_OK.getInt()
                        ? DeviceMmiConstants.JUST_MY_VOICE_START_OK : DeviceMmiConstants.JUST_MY_VOICE_START_NG;
                justMyVoiceStartCallbackListener.onStartCallback(result);
            }
        }

        @Override
        public void OnGetJustMyVoice(byte type) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetJustMyVoice() [justMyVoice]" + type);
            // Invalid values fall back to JUST_MY_VOICE_ON and are logged at level 40.
            DeviceMmiConstants justMyVoiceSetting = DeviceMmiConstants.JUST_MY_VOICE_ON;
            if(type == DeviceMmiConstants.JUST_MY_VOICE_OFF.getInt()) {
                justMyVoiceSetting = DeviceMmiConstants.JUST_MY_VOICE_OFF;
            } else if(type == DeviceMmiConstants.JUST_MY_VOICE_ON.getInt()) {
                justMyVoiceSetting = DeviceMmiConstants.JUST_MY_VOICE_ON;
            } else {
                MyLogger.getInstance().debugLog(40, "[class] DeviceMmiLorvevel3 [method]OnGetJustMyVoice(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.JUST_MY_VOICE);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.JUST_MY_VOICE);
            justMyVoice.postValue(justMyVoiceSetting);
        }

        @Override
        public void OnSetJustMyVoice(byte status) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnSetJustMyVoice() [status]" + status);
            mMmiMgr.getJustMyVoice();
        }

        @Override
        public void OnGetNoiseReduction(byte type) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetNoiseReduction() [noiseReduction]" + type);
            // Invalid values fall back to NOISE_REDUCTION_NORMAL.
            int noiseReductionSetting = DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt();

            if(type == DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt()) {
                noiseReductionSetting = DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt();
            } else if(type == DeviceMmiConstants.NOISE_REDUCTION_HIGH.getInt()) {
                noiseReductionSetting = DeviceMmiConstants.NOISE_REDUCTION_HIGH.getInt();
            } else {
                MyLogger.getInstance().debugLog(40, "[class] DeviceMmiLorvevel3 [method]OnGetNoiseReduction(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.NOISE_REDUCTION);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.NOISE_REDUCTION);
            DeviceMmiLorvevel3.this.noiseReductionSetting.postValue(noiseReductionSetting);
        }

        @Override
        public void OnSetNoiseReduction(byte status) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnSetNoiseReduction() [status]" + status);
            mMmiMgr.getNoiseReduction();
        }

        @Override
        public void OnGetQualityInfo(byte status, int raceType, byte isLeft, byte[] qualityInfo) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetQualityInfo() [status]:" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetQualityInfo() [raceType]:" + raceType);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetQualityInfo() [leftOrRight]:" + isLeft);

            if(DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetQualityInfo() status error");
            } else {
                if(91 == raceType) {
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetQualityInfo() RaceType.RESPONSE success");
                }
            }
        }

        @Override
        public void notifyBTErrorInfo(byte[] errorInfo,int raceType) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]notifyBTErrorInfo() [raceType]" + raceType);
        }

        @Override
        public void OnGetNoiseCancelingAdjust(byte type) {

            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetNoiseCancelingAdjust() [raceType]" + type);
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
                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [method]OnGetNoiseCancelingAdjust(): argument was initialize data.");
            }
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [method]OnGetNoiseCancelingAdjust(): result was " + noiseCancelingAdjustLevel);
            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.NOISE_CANCELING_ADJUST);
            noiseCancelingAdjust.postValue(noiseCancelingAdjustLevel);
        }

        @Override
        public void OnSetNoiseCancelingAdjust(byte status) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnSetNoiseCancelingAdjust() [raceType]" + status);
            if(mMmiMgr == null) {
                MyLogger.getInstance().debugLog(40, "[class] DeviceMmiLorvevel3 [method]OnSetNoiseCancelingAdjust(): LorvevelMmiMgr was null.");
            }
        }

        @Override
        public void OnGetMusicVideoBuffer(byte type) {

            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetMusicVideoBuffer() [musicVideoBuffer]" + type);
            // Invalid values fall back to MUSIC_VIDEO_BUFFER_AUTO.
            int musicVideoBufferValue = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt();

            if(type == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt()) {
                musicVideoBufferValue = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt();
            } else if(type == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_MUSIC.getInt()) {
                musicVideoBufferValue = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_MUSIC.getInt();
            } else if(type == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO.getInt()) {
                musicVideoBufferValue = DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO.getInt();
            } else {
                MyLogger.getInstance().debugLog(40, "[class] DeviceMmiLorvevel3 [method]OnGetMusicVideoBuffer(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MUSIC_VIDEO_BUFFER);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.MUSIC_VIDEO_BUFFER);
            musicVideoBufferSetting.postValue(musicVideoBufferValue);
        }

        @Override
        public void OnSetMusicVideoBuffer(byte status) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnSetMusicVideoBuffer() [status]" + status);
            mMmiMgr.getMusicVideoBuffer();
        }

        @Override
        public void OnGetCradleBattery(byte battery) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetCradleBattery() [cradleBattery]" + cradleBattery);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CRADLE_BATTERY);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.CRADLE_BATTERY);

            // Masked to 0..255 before posting.
            cradleBattery.postValue(battery & 0xFF);
        }

        @Override
        public void OnRequestInitialize(byte status, int raceType) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnRequestInitialize() [status]" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnRequestInitialize() [raceType]" + raceType);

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
                        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [method]OnRequestInitialize(): headphoneInitializeListener was null");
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
                    MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [method]OnRequestInitialize(): headphoneInitializeListener was null");
                }
            }
        }

        @Override
        public void OnRequestToTurnOffTheHeadphone(byte status) {
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] OnRequestToTurnOffTheHeadphone():");
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] OnRequestToTurnOffTheHeadphone() [isResponseTurnOffSuccess] " + isResponseTurnOffSuccess);
            boolean result = false;
            if (status == DeviceMmiConstants.STATUS_SUCCESS.getInt()) {
                MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] OnRequestToTurnOffTheHeadphone(): status success.");
                result = true;
            }
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel3 [Method] OnRequestToTurnOffTheHeadphone(): post was " + result + ".");

            // Posts true only for STATUS_SUCCESS; every other status posts false.
            isResponseTurnOffSuccess.postValue(result);
        }

        @Override
        public void OnGetWearingDetection3(byte wearingDetection, byte forMusicMode, byte forTouchSensor, byte forMusicModeReplay) {
            WearingDetection _wearingDetection = (WearingDetection) getWearingDetection().getValue();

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
            MyLogger.getInstance().debugLog(10, "[class] DeiceMmiLorvevel3 [Method] mMmiClientAppListener [call] OnSetWearingDetection3");
            mMmiMgr.getWearingDetection3();
        }

        @Override
        public void OnGetVPSettings(byte status, byte volume, byte outsideCtrl, byte countOfDevices, byte[] vpConnectedSettings) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetVPSettings() [status]" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetVPSettings() [volume]" + volume);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetVPSettings() [outsideCtrl]" + outsideCtrl);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetVPSettings() [countOfDevices]" + countOfDevices);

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
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnSetVPVolume() [status]" + status);
        }

        @Override
        public void OnSetVPOutsideCtrl(byte status) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnSetVPOutsideCtrl() [status]" + status);
        }

        @Override
        public void OnSetVPConnected(byte status) {

            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnSetVPConnected() [status]" + status);
        }

        @Override
        public void OnRequestVPPlay(byte status) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnRequestVPPlay() [status]" + status);
        }

        @Override
        public void OnFixVPSetting(byte status) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnFixVPSetting() [status]" + status);
            mMmiMgr.getVPSettings();
        }

        @Override
        public void OnGetConnectedDevices(List<String> connectedDeviceList) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetConnectedDevices()");
            connectedDevices.postValue(connectedDeviceList);
        }

        @Override
        public void OnGetDemoMode(byte status, int raceType, byte isLeft, Byte demoMode) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetDemoMode() [status]" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetDemoMode() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetDemoMode() [leftOrRight]" + isLeft);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetDemoMode() [demoMode]" + demoMode);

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
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnSetDemoMode() [status]" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnSetDemoMode() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnSetDemoMode() [raceType]" + isLeft);
        }

        @Override
        public void OnGetUsageTime(byte status, int raceType, byte isLeft, Integer batteryUsageTime, Integer agentChannelUsageTime) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetUsageTime() [status]" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetUsageTime() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetUsageTime() [leftOrRight]" + isLeft);

            if(raceType == 93) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetUsageTime() [usageTimeValue]" + batteryUsageTime);
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetUsageTime() [agentTime]" + agentChannelUsageTime);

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

            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnStartWearingTest() [status]" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnStartWearingTest() [raceType]" + raceType);
            if(91 == raceType) {
                if(startWearingTestListener != null) {
                    startWearingTestListener.OnResponse(status);
                } else {
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnStartWearingTest(): Listener was null");
                }
            }
        }

        @Override
        public void OnStopWearingTest(byte status, int raceType) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnStopWearingTest() [status]" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnStopWearingTest() [raceType]" + raceType);
            if(93 == raceType) {
                if(stopWearingTestListener != null) {
                    stopWearingTestListener.OnIndication();
                }
            }
        }

        @Override
        public void OnMeasureWearingTest(byte status, int raceType, Integer resultRight, Integer resultLeft) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnMeasureWearingTest() [status]" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnMeasureWearingTest() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnMeasureWearingTest() [rightScore]" + resultRight);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnMeasureWearingTest() [leftScore]" + resultLeft);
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
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnMeasureWearingTest(): Listener was null");
            }
        }

        @Override
        public void OnDuringWearingTest(byte status) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnDuringWearingTest() [status]" + status);
            if(duringWearingTestListener != null) {
                // Only a success status reaches the listener.
                if (DeviceMmiConstants.STATUS_SUCCESS.getInt() == status) {
                    duringWearingTestListener.OnResponse();
                }
            }
        }

        @Override
        public void OnGetChargeError(byte status, int raceType, byte isLeft, Integer minutesOfRapidCharging, Integer cumulativeChargingTimes) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetChargeError() [status]" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetChargeError() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetChargeError() [leftOrRight]" + isLeft);

            if(raceType == 93) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetChargeError() [straightChargeErr]" + minutesOfRapidCharging);
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetChargeError() [totalChargeErr]" + cumulativeChargingTimes);

                // With STATUS_NOT_HAVE_FUNCTION, both sides are marked acquired at once only if
                // both firmware versions are known and differ. For example, "01.10" and "01.20"
                // marks both sides. "01.10" with "01.10", or either side at "00.00", marks nothing
                // here.
                if(DeviceMmiConstants.STATUS_NOT_HAVE_FUNCTION.getInt() == status) {
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetChargeError() status STATUS_NOT_HAVE_FUNCTION, so setAcquiredData as true.");
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetChargeError(): fwLeftVersion is " + fwLeftVersion);
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetChargeError(): fwRightVersion is " + fwRightVersion);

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
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnClearChargeError() [status]" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnClearChargeError() [raceType]" + raceType);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnClearChargeError() [leftOrRight]" + isLeft);
        }

        @Override
        public void OnGetSwitchWhilePlaying(byte type) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetSwitchWhilePlaying() [multiBehaviorPlaying]" + type);
            // Invalid values fall back to PLAYING_OFF.
            int multiBehaviorPlaySetting = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF.getInt();

            if(type == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF.getInt()) {
                multiBehaviorPlaySetting = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF.getInt();
            } else if(type == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_ON.getInt()) {
                multiBehaviorPlaySetting = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_ON.getInt();
            } else {
                MyLogger.getInstance().debugLog(40, "[class] DeviceMmiLorvevel3 [method]OnGetSwitchWhilePlaying(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MULTI_BEHAVIOR_PLAYING);
            DeviceMmiLorvevel3.this.multiBehaviorPlaySetting.postValue(multiBehaviorPlaySetting);
        }

        @Override
        public void OnSetSwitchWhilePlaying(byte status) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnSetSwitchWhilePlaying() [status]" + status);
            mMmiMgr.getSwitchWhilePlaying();
        }

        @Override
        public void OnGetRingtoneWhileTalking(byte type) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetRingtoneWhileTalking() [multiBehaviorTalking]" + type);
            // Invalid values fall back to TALKING_OFF.
            int multiBehaviorTalkSetting = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF.getInt();

            if(type == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF.getInt()) {
                multiBehaviorTalkSetting = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF.getInt();
            } else if(type == DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_ON.getInt()) {
                multiBehaviorTalkSetting = DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_ON.getInt();
            } else {
                MyLogger.getInstance().debugLog(40, "[class] DeviceMmiLorvevel3 [method]OnGetRingtoneWhileTalking(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MULTI_BEHAVIOR_TALKING);
            DeviceMmiLorvevel3.this.multiBehaviorTalkSetting.postValue(multiBehaviorTalkSetting);
        }

        @Override
        public void OnSetRingtoneWhileTalking(byte status) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnSetRingtoneWhileTalking() [status]" + status);
            mMmiMgr.getRingtoneWhileTalking();
        }

        @Override
        public void OnGetLeAudioSetting(byte type) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetLeAudioSetting() [multiBehaviorTalking]" + type);
            // Invalid values fall back to LE_AUDIO_SETTING_OFF.
            int leAudioSetting = DeviceMmiConstants.LE_AUDIO_SETTING_OFF.getInt();

            if(type == DeviceMmiConstants.LE_AUDIO_SETTING_OFF.getInt()) {
                leAudioSetting = DeviceMmiConstants.LE_AUDIO_SETTING_OFF.getInt();
            } else if(type == DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt()) {
                leAudioSetting = DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt();
            } else {
                MyLogger.getInstance().debugLog(40, "[class] DeviceMmiLorvevel3 [method]OnGetLeAudioSetting(): argument was inValid.");
            }

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.LE_AUDIO_SETTING);
            daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion3Medium.LE_AUDIO_SETTING);
            DeviceMmiLorvevel3.this.leAudioSetting.postValue(leAudioSetting);
        }

        @Override
        public void OnSetLeAudioSetting(byte status) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnSetLeAudioSetting() [status]" + status);
            mMmiMgr.getLeAudioSetting();
        }

        @Override
        public void notifyAncStatus(byte anc, short gain, byte adaptive) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]notifyAncStatus() [status]" + anc + ", [gain]" + gain + ", [mode]" + adaptive);
        }

        @Override
        public void notifySetAncPassThruPureGainOnly(short gain) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]notifySetAncPassThruPureGainOnly() [gain]" + gain);
        }

        @Override
        public void notifyUpdateDeviceData(int type, Object object) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]notifyUpdateDeviceData() [moduleId]" + type + ", [obj]" + object);
        }

        @Override
        public void OnSetPairingStatus(byte status, int raceType, byte isLeft) {

        }

        @Override
        public void OnGetStatus(byte status, int raceType, byte broadcastStatus) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetStatus() [status]" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetStatus() [raceType]" + raceType);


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
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetSafeMaxVol() [safeMaxVol]" + safeMaxVol);
            // Posted without a range check.
            int safeMaxVolInt = DeviceMmiLorvevel3.this.getByteToInt(safeMaxVol);

            DeviceMmiLorvevel3.this.safeMaxVol.postValue(safeMaxVolInt);

            daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MULTI_SAFE_MAX_VOL);
        }

        @Override
        public void OnSetSafeMaxVol(byte status) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnSetSafeMaxVol() [status]" + status);
            mMmiMgr.getSafeMaxVol();
        }

        @Override
        public void OnGetBoardForMesh(byte status, int raceType, byte isLeft, byte changeMeshBoard) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetBoardForMesh() [status]:" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetBoardForMesh() [raceType]:" + raceType);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetBoardForMesh() [leftOrRight]:" + isLeft);

            // Same rule as OnGetChargeError: not-have-function marks both sides only when both
            // versions are known and differ.
            if (DeviceMmiConstants.STATUS_NOT_HAVE_FUNCTION.getInt() == status) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetBoardForMesh() status STATUS_NOT_HAVE_FUNCTION, so setAcquiredData as true.");
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetBoardForMesh(): fwLeftVersion is " + fwLeftVersion);
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetBoardForMesh(): fwRightVersion is " + fwRightVersion);

                if(!fwLeftVersion.equals("00.00")
                        && !fwRightVersion.equals("00.00")
                        && !fwLeftVersion.equals(fwRightVersion)) {
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHANGE_MESH_BOARD_LEFT);
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHANGE_MESH_BOARD_RIGHT);
                }

            } else if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetBoardForMesh() status error");

                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHANGE_MESH_BOARD_LEFT);
                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHANGE_MESH_BOARD_RIGHT);
            } else {
                // A successful response (91) carries no board data; the value arrives with the
                // indication (93).
                if (91 == raceType) {
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetBoardForMesh() RaceType.RESPONSE success");
                } else if (93 == raceType) {

                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetBoardForMesh() [language]:" + changeMeshBoard);
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetBoardForMesh() RaceType.INDICATION success");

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
                        MyLogger.getInstance().debugLog(30, "[class] DeviceMmiLorvevel3 [method]OnGetBoardForMesh() board_info is illegal.");
                    }

                    if (DeviceMmiConstants.DEVICE_LEFT.getInt() == isLeft) {
                        changeMeshBoardLeft.postValue(boardInfo);

                        daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHANGE_MESH_BOARD_LEFT);
                    } else if (DeviceMmiConstants.DEVICE_RIGHT.getInt() == isLeft) {
                        changeMeshBoardRight.postValue(boardInfo);

                        daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.CHANGE_MESH_BOARD_RIGHT);
                    } else {
                        MyLogger.getInstance().debugLog(30, "[class] DeviceMmiLorvevel3 [method]OnGetBoardForMesh() leftOrRight was illegal, param was " + isLeft);
                    }
                }
            }
        }

        @Override
        public void OnGetMeshType(byte status, int raceType, byte isLeft, byte meshType) {
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetMeshType() [status]:" + status);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetMeshType() [raceType]:" + raceType);
            MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetMeshType() [leftOrRight]:" + isLeft);

            // Follows the same status rules as OnGetBoardForMesh.
            if (DeviceMmiConstants.STATUS_NOT_HAVE_FUNCTION.getInt() == status) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetMeshType() status STATUS_NOT_HAVE_FUNCTION, so setAcquiredData as true.");
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetMeshType(): fwLeftVersion is " + fwLeftVersion);
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetMeshType(): fwRightVersion is " + fwRightVersion);

                if(!fwLeftVersion.equals("00.00")
                        && !fwRightVersion.equals("00.00")
                        && !fwLeftVersion.equals(fwRightVersion)) {
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MESH_TYPE_LEFT);
                    daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MESH_TYPE_RIGHT);
                }

            } else if (DeviceMmiConstants.STATUS_SUCCESS.getInt() != status) {
                MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetMeshType() status error");

                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MESH_TYPE_LEFT);
                daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MESH_TYPE_RIGHT);
            } else {
                if (91 == raceType) {
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetMeshType() RaceType.RESPONSE success");
                } else if (93 == raceType) {

                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetMeshType() [language]:" + meshType);
                    MyLogger.getInstance().debugLog(20, "[class] DeviceMmiLorvevel3 [method]OnGetMeshType() RaceType.INDICATION success");

                    // Unknown codes fall back to MESH_TYPE_OLD, which matches the reset value used
                    // when the partner leaves.
                    DeviceMmiConstants meshTypeConstant = DeviceMmiConstants.MESH_TYPE_OLD;

                    if (meshType == DeviceMmiConstants.MESH_TYPE_OLD.getInt()) {
                        meshTypeConstant = DeviceMmiConstants.MESH_TYPE_OLD;
                    } else if (meshType == DeviceMmiConstants.MESH_TYPE_NEW.getInt()) {
                        meshTypeConstant = DeviceMmiConstants.MESH_TYPE_NEW;
                    } else {
                        MyLogger.getInstance().debugLog(30, "[class] DeviceMmiLorvevel3 [method]OnGetMeshType() mesh_type is illegal.");
                    }

                    if (DeviceMmiConstants.DEVICE_LEFT.getInt() == isLeft) {
                        meshTypeLeft.postValue(meshTypeConstant.getInt());

                        daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MESH_TYPE_LEFT);
                    } else if (DeviceMmiConstants.DEVICE_RIGHT.getInt() == isLeft) {
                        meshTypeRight.postValue(meshTypeConstant.getInt());

                        daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion3.MESH_TYPE_RIGHT);
                    } else {
                        MyLogger.getInstance().debugLog(30, "[class] DeviceMmiLorvevel3 [method]OnGetMeshType() leftOrRight was illegal, param was " + isLeft);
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

}
