package com.zennolor.audioconnect.lorvevel.zui.view;
import android.content.res.Configuration;
import android.view.View;
import androidx.annotation.MainThread;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.HomeKeyData;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.LogAcceptDialogFragment;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.LogStorageListener;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Main screen fragment. It listens to the log-accept dialog and to the data upload LiveData, and
 * assembles the upload JSON from the connected device's state.
 */
public class MainFragmentZui extends MainBaseFragmentZui implements
        View.OnClickListener, LogStorageListener {

    private List<HomeKeyData> itemList;

    private DeviceMmi deviceMmi;

    private Observer<Boolean> completeLogUpload;
    private Observer<Boolean> failedLogUpload;


    /*
     * Dialog UI operation Observer
     */
    private final Observer<Boolean> doNotAcceptTaped;
    private final Observer<Boolean> acceptTaped;

    private final Observer<Boolean> allAsyncDataReceived;



    /**
     * Register the Observer
     */
    private void setLogAcceptDialogObserver(boolean doSet) {
        MyLogger.getInstance().debugLog(10,"setLogAcceptDialogObserver(): set value is " + doSet + ".");
        if (doSet) {
            LogAcceptDialogFragment.Notification.acceptTaped.getNotify().observe(this,acceptTaped);
            LogAcceptDialogFragment.Notification.doNotAcceptTaped.getNotify().observe(this,doNotAcceptTaped);
        } else {
            LogAcceptDialogFragment.Notification.acceptTaped.getNotify().removeObserver(acceptTaped);
            LogAcceptDialogFragment.Notification.doNotAcceptTaped.getNotify().removeObserver(doNotAcceptTaped);
        }
    }

    /**
     * Register the data upload observers.
     */
    private void setDataUpload () {
        setDataUploadNotification(true);
    }

    /**
     * LiveData.observe must run on the main thread. All three upload observers share this fragment
     * as lifecycle owner.
     */
    @MainThread
    private void setDataUploadNotification (boolean isSet) {
        MyLogger.getInstance().debugLog(10,"MainFragmentZui setDataUploadNotification: argument was " + isSet + ".");
        // The host must be MainActivityZui. Any other activity makes this cast throw
        // ClassCastException.
        DataUploadManager dataUploadManager = ((MainActivityZui)getActivity()).getDeviceMmi().getDataUploadManager();
        if (isSet) {
            dataUploadManager.getAllAsyncDataReceived().observe(this, allAsyncDataReceived);
            dataUploadManager.getCompleteLogUpload().observe(this,completeLogUpload);
            dataUploadManager.getFailedLogUpload().observe(this,failedLogUpload);
        } else {
            dataUploadManager.getAllAsyncDataReceived().removeObserver(allAsyncDataReceived);
            dataUploadManager.getCompleteLogUpload().removeObserver(completeLogUpload);
            dataUploadManager.getFailedLogUpload().removeObserver(failedLogUpload);
        }
    }

    /**
     * Start Data upload
     */
    @SuppressWarnings("all") // allow null pointer warning
    private void startDataUpload () {
        MyLogger.getInstance().debugLog(10, "MainFragmentZui startDataUpload():");
        DataUploadManager dataUploadManager = ((MainActivityZui)getActivity()).getDeviceMmi().getDataUploadManager();
        //If exist
        if (dataUploadManager == null) {
            MyLogger.getInstance().debugLog(10, "MainFragmentZui startDataUpload(): DataUploadManager is null.");
            return;
        }
        //If it is already sent today
        if (dataUploadManager.isTodayUploaded(DeviceManager.getInstance().getDeviceMmiBDAddress())) {
            MyLogger.getInstance().debugLog(10, "MainFragmentZui startDataUpload(): today is sent.");
            return;
        }
        //If you have not received the data communication yet
        if (!dataUploadManager.isAllDataReceivedNotifySent()) {
            MyLogger.getInstance().debugLog(10, "MainFragmentZui startDataUpload(): not yet received.");
            return;
        }
        dataUploadManager.startDataUpload(makeUploadJSONString());
    }

    @SuppressWarnings("all") // allow null pointer warning
    private  String makeUploadJSONString () {
        String jsonString = "";
        // The result stays empty when the host is not MainActivityZui, when deviceMmi is null, or
        // when any getter below throws NullPointerException. startDataUpload passes whatever comes
        // back, the empty string included, to the manager.
        try {
            if (getActivity() instanceof MainActivityZui) {
                MainActivityZui activity = (MainActivityZui) getActivity();
                DeviceMmi deviceMmi = activity.getDeviceMmi();

                if (deviceMmi != null) {
                    final DataStore dataStore = activity.mDataStore;
                    DataUploadManager dataUploadManager = deviceMmi.getDataUploadManager();

                    Constants.DeviceColor color = dataStore.getColor(
                            activity.getConnectingDevice().getAddress());

                    // Model name
                    DeviceMmiConstants modelIdDevice = Constants.convertModelIDtoConstants(Integer.parseInt(dataStore.getmodelID(activity.getConnectingDevice().getAddress())));

                    dataUploadManager.setUploadDate();
                    dataUploadManager.setFormatVersion(deviceMmi.getUnitVersion());
                    dataUploadManager.setDeviceVersion(deviceMmi.getFwVersion().getValue());
                    // Models for which isNeedRedLawActionModel is true upload a rounded device ID.
                    // All others upload the address as returned.
                    if (Constants.isNeedRedLawActionModel(deviceMmi.getModelId().getValue())) {
                        dataUploadManager.setRoundedDeviceID(DeviceManager.getInstance().getDeviceMmiBDAddress());
                    } else {
                        dataUploadManager.setDeviceID(DeviceManager.getInstance().getDeviceMmiBDAddress());
                    }
                    dataUploadManager.setColor(color);
                    // When the right earbud is the agent, use the language of the right earbud
                    if (deviceMmi.isAgentRightDevice()) {
                        dataUploadManager.setLanguage(deviceMmi.getLang().getValue().getRight().getLanguage());
                    } else {
                        dataUploadManager.setLanguage(deviceMmi.getLang().getValue().getLeft().getLanguage());
                    }
                    dataUploadManager.setAutoPowerOff(deviceMmi.getAutoPwroff().getValue());
                    dataUploadManager.setModelName(getString(Constants.getDeviceModel(modelIdDevice).getResourceId()));
                    dataUploadManager.setConnectionMode(deviceMmi.getA2dpOptionCodec().getValue());
                    dataUploadManager.setVoiceAssistant(deviceMmi.getAssistant().getValue());
                    dataUploadManager.setNoiseCancellingLevel(getJsonOutputNoiseCancellingLevel());
                    dataUploadManager.setAmbientSoundLevel(deviceMmi.getOutsideCtrl().getValue().getAmbientLevel());
                    dataUploadManager.setSoundMode(deviceMmi.getSoundMode().getValue());
                    dataUploadManager.setAmbientSoundControl(deviceMmi.getOutsideCtrl().getValue().getNowMode());

                    // Below VERSION4 only the single custom equalizer is sent. From VERSION4 the
                    // three custom sets go through setEqualizerCustom further down instead.
                    if (deviceMmi.getUnitVersion().getValue() < Constants.UnitVersion.VERSION4.getValue()) {
                        dataUploadManager.setEqualizer(deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM).getValue());
                    }

                    // Order is fixed as left, then right. The key map setters below take left
                    // first as well.
                    dataUploadManager.setBattery(new int[]{deviceMmi.getBattery(DeviceMmiConstants.DEVICE_LEFT).getValue(),deviceMmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT).getValue()});
                    dataUploadManager.setAppVersion(dataUploadManager.getAppVersion());
                    dataUploadManager.setRegisteredEarphonesUnits(countConnectionDeviceCount());
                    dataUploadManager.setPhoneOsVersion(dataUploadManager.getSystemOsVersion());
                    dataUploadManager.setFindHeadphones(dataStore.isSerachEnabled());
                    dataUploadManager.setPhoneModelNumber(dataUploadManager.getSystemModelNumber());
                    dataUploadManager.setDeviceToken(dataStore.getDeviceToken());
                    dataUploadManager.setPhoneLanguage(dataUploadManager.getPhoneLanguage());
                    dataUploadManager.setPhoneRegion(dataUploadManager.getPhoneRegion());
                    dataUploadManager.setKeyEnable(deviceMmi.getKeyEnableSetting().getValue());
                    dataUploadManager.setLedFlash(deviceMmi.getLedFlashSetting().getValue());

                    dataUploadManager.setOutsideToggle(deviceMmi.getOutsideToggleSettingBooleanArray());

                    dataUploadManager.setKeyMapMusicFeatures(
                            deviceMmi.getMusicFeaturesLeft().getValue(),
                            deviceMmi.getMusicFeaturesRight().getValue());
                    dataUploadManager.setKeyMapIncomingCall(
                            deviceMmi.getIncomingCallLeft().getValue(),
                            deviceMmi.getIncomingCallRight().getValue());
                    dataUploadManager.setKeyMapTalking(
                            deviceMmi.getTalkingLeft().getValue(),
                            deviceMmi.getTalkingRight().getValue());

                    //Compare the right and left firmware versions
                    if (deviceMmi.getRightFwVersion().equals("00.00") || deviceMmi.getLeftFwVersion().equals("00.00")) {
                        dataUploadManager.setVersionDifferent("incomplete");
                    } else if (deviceMmi.getRightFwVersion().equals(deviceMmi.getLeftFwVersion())) {
                        dataUploadManager.setVersionDifferent("same");
                    } else {
                        dataUploadManager.setVersionDifferent("different");
                    }

                    dataUploadManager.setNumberOfModeChange(dataStore.getNumberOfModeChange());

                    final Constants.UnitVersion hwVersion = deviceMmi.getUnitVersion();
                    // This sends the masked uiMode value, not a boolean: 32 for UI_MODE_NIGHT_YES,
                    // 16 for UI_MODE_NIGHT_NO and 0 for undefined.
                    dataUploadManager.setDarkTheme(getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
                    dataUploadManager.setWidgetUsages();
                    // Notification permission is sent as 1 when enabled and 0 otherwise.
                    dataUploadManager.setAllowOsPushNotice(NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()?1:0);

                    // The version blocks are cumulative, not exclusive. A VERSION4 unit gets the
                    // VERSION2, VERSION3 and VERSION4 fields.
                    if (Constants.UnitVersion.VERSION2.getValue() <= hwVersion.getValue()) {
                        dataUploadManager.setAmbientMode(deviceMmi.getAmbientModeSetting().getValue());
                        dataUploadManager.setMultiPoint(deviceMmi.getMultiPointSetting().getValue());
                        dataUploadManager.setJustMyVoice(deviceMmi.getJustMyVoice().getValue());
                        dataUploadManager.setLdac(deviceMmi.getA2dpOptionCodec().getValue());
                        dataUploadManager.setNoiseCancellingAdjust(deviceMmi.getNoiseCancelingAdjust().getValue());
                        dataUploadManager.setNoiseReduction(deviceMmi.getNoiseReduction().getValue());
                        dataUploadManager.setIsUsedJmv(dataStore.getIsUsedJmv());
                        dataUploadManager.setWearingSetting(deviceMmi.getWearingDetection().getValue());
                        dataUploadManager.setMusicVideoBuffer(deviceMmi.getMusicVideoBufferSetting().getValue());
                    }

                    if (Constants.UnitVersion.VERSION3.getValue() <= hwVersion.getValue()) {
                        if (Constants.hasWearingDetection(deviceMmi.getModelId().getValue())) {
                            dataUploadManager.setWearingSetting(deviceMmi.getWearingDetection().getValue());
                        }
                        dataUploadManager.setUsageTime(deviceMmi.getUsageTime().getValue());
                        dataUploadManager.setCountOfPowerOff(dataStore.getNumberOfTurnOffByApp());
                        dataUploadManager.setCountOfInitialize(dataStore.getNumberOfInitializeHeadphoneByApp());
                        dataUploadManager.setVPVolume(deviceMmi.getVPVolume().getValue());
                        dataUploadManager.setVPOutsideCtrl(deviceMmi.getVPOutsideCtrl().getValue());
                        dataUploadManager.setVPConnectedSettings(deviceMmi.getVPConnectedSettings().getValue());
                        dataUploadManager.setCountOfDeviceCare(dataStore.getNumberOfPushForCare(deviceMmi.getBDAddress()));

                        if (deviceMmi.hasWearingTest()) {
                            dataUploadManager.setWearingTestResults(dataStore.getWearingTestResultLeft(deviceMmi.getBDAddress()),
                                    dataStore.getWearingTestResultRight(deviceMmi.getBDAddress()),
                                    dataStore.getWearingTestExecute(deviceMmi.getBDAddress()));
                        }
                        if (deviceMmi.hasChargeError()) {
                            dataUploadManager.setCountOfCradeleCare(dataStore.getNumberOfPushForChargeError(deviceMmi.getBDAddress()));
                            dataUploadManager.setCountOfTotalChargeError(deviceMmi.getChargeError().getValue());
                        }
                        if (deviceMmi.hasMultiPointBehavior()) {
                            dataUploadManager.setMultiPointBehavior(deviceMmi.getSwitchWhilePlay().getValue(),deviceMmi.getRingtoneWhileTalk().getValue());
                        }
                        if (deviceMmi.hasLeAudio()) {
                            dataUploadManager.setLeAudioSetting(deviceMmi.getLeAudioSetting().getValue());
                        }
                        if (deviceMmi.hasSafeMaxVolAvailable()) {
                            MutableLiveData<Integer> safeMaxVolVar = deviceMmi.getSafeMaxVol();
                            int safeMaxVol;
                            if (safeMaxVolVar == null) {
                                safeMaxVol = 0;
                            } else {
                                // Only a missing LiveData maps to 0. A LiveData holding null fails
                                // on unboxing and ends in the catch below.
                                safeMaxVol = safeMaxVolVar.getValue();
                            }
                            // Example: a stored 1250 is sent as 1000. Values of 1000 and below
                            // pass unchanged.
                            if (safeMaxVol > 1000) { //Values above 1000 are clamped to 1000
                                MyLogger.getInstance().debugLog(10, "MainFragmentZui makeUploadJSONString: safeMaxVol was above 1000, so modify 1000");
                                safeMaxVol = 1000;
                            }
                            dataUploadManager.setSafeMaxVol(safeMaxVol);
                        }
                        if (deviceMmi.hasChangeMeshAvailable()) {
                            MutableLiveData<Integer> meshTypeRightVar = deviceMmi.getMeshTypeRight();
                            int meshTypeRight;
                            if (meshTypeRightVar == null) {
                                meshTypeRight = 0;
                            } else {
                                meshTypeRight = meshTypeRightVar.getValue();
                            }
                            // A stored -1 is sent as 0, the same as a missing LiveData. For
                            // example, right -1 and left 2 are sent as 0 and 2.
                            if (meshTypeRight == -1) {
                                meshTypeRight = 0;
                            }
                            MutableLiveData<Integer> meshTypeLeftVar = deviceMmi.getMeshTypeLeft();
                            int meshTypeLeft;
                            if (meshTypeLeftVar == null) {
                                meshTypeLeft = 0;
                            } else {
                                meshTypeLeft = meshTypeLeftVar.getValue();
                            }
                            if (meshTypeLeft == -1) {
                                meshTypeLeft = 0;
                            }
                            MutableLiveData<DeviceMmiConstants> changeMeshBoardRightVar = deviceMmi.getChangeMeshBoardRight();
                            int changeMeshBoardRight;
                            if (changeMeshBoardRightVar == null) {
                                changeMeshBoardRight = 0;
                            } else {
                                // Unlike the mesh types, a present LiveData with a null board
                                // value is not defaulted. getInt() then throws and the whole build
                                // falls into the catch below.
                                changeMeshBoardRight = changeMeshBoardRightVar.getValue().getInt();
                            }
                            MutableLiveData<DeviceMmiConstants> changeMeshBoardLeftVar = deviceMmi.getChangeMeshBoardLeft();
                            int changeMeshBoardLeft;
                            if (changeMeshBoardLeftVar == null) {
                                changeMeshBoardLeft = 0;
                            } else {
                                changeMeshBoardLeft = changeMeshBoardLeftVar.getValue().getInt();
                            }
                            dataUploadManager.setMeshTypeAndBoardInfo(meshTypeRight, meshTypeLeft,changeMeshBoardRight,changeMeshBoardLeft);
                        }
                        String [] homeKeyItem = dataStore.getHomeKeyCustomize(deviceMmi.getBDAddress());
                        List<Integer> homeKeyList = new ArrayList<Integer>();
                        // The list is filled from itemList, not from homeKeyItem. Only the first
                        // stored entry decides whether it is filled, and itemList must be set when
                        // that entry is non-empty. An empty first entry still uploads an empty
                        // list.
                        if (!homeKeyItem[0].isEmpty()) {
                            for (int i = 0; i < itemList.size(); i++) {
                                if (itemList.get(i).getitemdisplay()) {
                                    homeKeyList.add(itemList.get(i).getKeyMapValue());
                                }
                            }
                        }
                        dataUploadManager.setHomeKeyCustomize(homeKeyList);
                    }
                    if (Constants.UnitVersion.VERSION4.getValue() <= hwVersion.getValue()) {
                        dataUploadManager.setCradleVersion(deviceMmi.getCradleFwVersion().getValue());
                        dataUploadManager.setAdaptiveAnc(deviceMmi.getAdaptiveAnc().getValue());
                        dataUploadManager.setDolbyAtmos(deviceMmi.getSpatialAudio().getValue().getSpatialAudio(),deviceMmi.getSpatialAudio().getValue().getHeadTracking());
                        dataUploadManager.setDolbyPlayCount(deviceMmi.getDolbyPlayCount().getValue().getDolbyOff(), deviceMmi.getDolbyPlayCount().getValue().getTrackingOff(), deviceMmi.getDolbyPlayCount().getValue().getTrackingOn());
                        // copyOf fixes each custom gain set at 8 entries. A 5-band array gets
                        // three trailing 0.0f and a 10-band array loses its last two.
                        float[] peqCustomGain = Arrays.copyOf(deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM).getValue(),8);
                        float[] peqCustomGain2 = Arrays.copyOf(deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM2).getValue(),8);
                        float[] peqCustomGain3 = Arrays.copyOf(deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM3).getValue(),8);
                        dataUploadManager.setEqualizerCustom(peqCustomGain,peqCustomGain2,peqCustomGain3);
                        dataUploadManager.setUsageGuide(dataStore.getUsageGuideNumberOfUses());
                        // Auracast counters use indexes 0 to 3. Each is read from and written to
                        // the same index.
                        dataUploadManager.setCountOfAuracast(0, dataStore.getNumberOfAuracast(0));
                        dataUploadManager.setCountOfAuracast(1, dataStore.getNumberOfAuracast(1));
                        dataUploadManager.setCountOfAuracast(2, dataStore.getNumberOfAuracast(2));
                        dataUploadManager.setCountOfAuracast(3, dataStore.getNumberOfAuracast(3));
                    }
                    if (Constants.UnitVersion.VERSION5.getValue() <= hwVersion.getValue()) {
                        // Objects.requireNonNull throws NullPointerException on a null value, and
                        // the catch below turns that into an empty result. One missing VERSION5
                        // value therefore drops the whole payload, not just this field.
                        dataUploadManager.setVpBatteryLow(Objects.requireNonNull(deviceMmi.getVpBatteryLow().getValue()));
                        dataUploadManager.setVolumeBalance(Objects.requireNonNull(deviceMmi.getVolumeBalance().getValue()));
                        dataUploadManager.setLogInfoMusicAgent(Objects.requireNonNull(deviceMmi.getLogInfoMusicAgent().getValue()));
                        dataUploadManager.setLogInfoCallAgent(Objects.requireNonNull(deviceMmi.getLogInfoCallAgent().getValue()));
                        dataUploadManager.setLogInfo(Objects.requireNonNull(deviceMmi.getLogInfo().getValue()));
                        dataUploadManager.setLeakagePrevention(deviceMmi.getLeakagePrevention().getValue());
                        // Device list and pairing counters use indexes 0 and 1. Custom QR code
                        // counters use 0 to 2.
                        dataUploadManager.setCountOfDevlist(0,  dataStore.getNumberOfDevlist(0));
                        dataUploadManager.setCountOfDevlist(1, dataStore.getNumberOfDevlist(1));
                        dataUploadManager.setCountOfPairingStart(0,  dataStore.getNumberOfPairingStart(0));
                        dataUploadManager.setCountOfPairingStart(1,  dataStore.getNumberOfPairingStart(1));
                        dataUploadManager.setCountOfCustomQrcode(0,  dataStore.getNumberOfCustomQrcode(0));
                        dataUploadManager.setCountOfCustomQrcode(1,  dataStore.getNumberOfCustomQrcode(1));
                        dataUploadManager.setCountOfCustomQrcode(2,  dataStore.getNumberOfCustomQrcode(2));
                        dataUploadManager.setNcButtonCount(deviceMmi.getNcButtonCount().getValue().getNcButtonPush(),deviceMmi.getNcButtonCount().getValue().getNcButtonLongPress());
                    }
                    jsonString = dataUploadManager.getJSONString(deviceMmi);
                }
            }
        } catch (NullPointerException e) {
            MyLogger.getInstance().debugLog(10, "MainFragmentZui makeUploadJSONString():" + e.getLocalizedMessage());
        }
        return jsonString;
    }

    /**
     * Returns 0 for EAH_AZ40 and EAH_AZ40M2, for a null model ID, and when the outside control or
     * its noise cancel level is null.
     */
    private int getJsonOutputNoiseCancellingLevel() {
        MainActivityZui activity = (MainActivityZui) getActivity();
        DeviceMmi deviceMmi = activity.getDeviceMmi();
        int noiseCancellingLevelVal = 0;
        if (deviceMmi.getModelId().getValue() != null) {
            switch (Constants.getModelType(deviceMmi.getModelId().getValue())) {
                case EAH_AZ40:
                case EAH_AZ40M2:
                    break;
                default:
                    if (deviceMmi.getOutsideCtrl().getValue() != null && deviceMmi.getOutsideCtrl().getValue().getNoiseCancelLevel() != null) {
                        noiseCancellingLevelVal = deviceMmi.getOutsideCtrl().getValue().getNoiseCancelLevel();
                    } else {
                        noiseCancellingLevelVal = 0;
                    }
                    break;
            }
        }
        return noiseCancellingLevelVal;

    }

    /**
     * Counts only paired devices whose name resolves to a known model through getDeviceModelTech.
     * The pairing list is copied first, so the loop runs over a fixed snapshot.
     */
    private int countConnectionDeviceCount() {
        int count = 0;
        // get the device that have already registered
        List<BluetoothDeviceInfo> devices = new ArrayList<>(DeviceManager.getInstance().getPairingBluetoothDevices());
        // count devices, excepting not registered devices
        for (BluetoothDeviceInfo device : devices){
            String deviceName = device.getBluetoothDevice().getName();
            if (Constants.getDeviceModelTech(deviceName) != null) count++;
        }
        return count;
    }
}
