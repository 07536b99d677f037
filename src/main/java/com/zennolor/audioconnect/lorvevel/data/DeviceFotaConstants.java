/*
 * Static helpers that drive the firmware update flow and the related voice language and voice
 * trigger transfers. Version strings are turned into comparable integers by
 * parseVersionStringToInt, and compareFwVersion uses them to decide whether to reuse a saved
 * binary, start a download or remove a binary the device already runs. Downloaded binaries are
 * checked against a SHA-256 digest kept in their own header. Battery thresholds per model and
 * transfer kind come from nested enum tables. State is shared through two places: DataStore,
 * created fresh in each call, and the single DeviceMmi held by DeviceManager. setAsyncFwStatus
 * picks between the two.
 */
package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.util.MyLogger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Holds only static methods and nested enums with no instance state, so each call reads
 * DeviceManager, DataStore and the files directory afresh.
 */
public class DeviceFotaConstants {

    /**
     * Affirms if the specified firmware version is not lower than the version of the saved downloaded binary.
     *
     * @param getFwVersion Firmware version
     * @param modelIdLiveData modelId of specified bluetooth device
     * @return <code>true</code> not lower than the saved binary version <code>false</code> lower, or no saved binary
     */
    public static boolean isGetFwVersionHigherSavedBinaryFwVersion(String getFwVersion, MutableLiveData<DeviceMmiConstants> modelIdLiveData) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isGetFwVersionHigherSavedBinaryFwVersion: argument getFwVersion was " + getFwVersion);
        boolean returnResult = false;
        // Each failed guard leaves returnResult false and only logs the step that stopped it, so
        // callers cannot tell a missing binary from an unparsable version.
        if (modelIdLiveData != null && modelIdLiveData.getValue() != null) {
            int modelId = modelIdLiveData.getValue().getInt();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isGetFwVersionHigherSavedBinaryFwVersion: modelId was " + modelId);
            // The saved version is consulted only when DeviceManager reports a binary file for
            // this model, so a stored version with no file behind it gives false.
            if (DeviceManager.getInstance().isBinExists(modelIdLiveData.getValue())) {
                DataStore dataStore = new DataStore(MyApplication.getAppContext());
                String downloadedFwVersion = dataStore.getDownloadedFirmwareVersion(modelIdLiveData.getValue());
                // Both versions go through parseVersionStringToInt, where 0 means null, empty or
                // unparsable; a 0 on either side is refused rather than compared.
                int intDownloadedFwVersion = parseVersionStringToInt(downloadedFwVersion);
                if (intDownloadedFwVersion != 0) {
                    int intGetFwVersion = parseVersionStringToInt(getFwVersion);
                    if (intGetFwVersion != 0) {
                        // The test is >= despite the method name. Given "V01.23" gives 123 and a
                        // stored "01.23" gives 123, so the result is true; given "01.22" gives
                        // 122, so the result is false.
                        if (intGetFwVersion >= intDownloadedFwVersion) {
                            // getFwVersionがバイナリのバージョン以上の場合のみ、true
                            returnResult = true;
                        }
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isGetFwVersionHigherSavedBinaryFwVersion: intGetFwVersion was 0.");
                    }
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isGetFwVersionHigherSavedBinaryFwVersion: intDownloadedFwVersion was 0.");
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isGetFwVersionHigherSavedBinaryFwVersion: downloadedBinary not exist.");
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isGetFwVersionHigherSavedBinaryFwVersion: modelId was null.");
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isGetFwVersionHigherSavedBinaryFwVersion: returned " + returnResult);
        return returnResult;
    }


    /**
     * Get the int on the version string
     *
     * @param version Firmware version string
     * @return fw
     */
    public static int parseVersionStringToInt(String version) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceFotaConstants [method] parseVersionStringToInt(): argument was " + version);
        int returnVal = 0;
        // Null and empty input skip parsing and return 0, which several callers here treat as an
        // unknown version.
        if (version != null && !"".equals(version)) {
            // Only the last five characters are kept, so any prefix is ignored: "V01.23" and
            // "01.23" both give "01.23". The input is expected to end in the NN.NN form.
            String split = version.substring(version.length() - 5);
            try {
                // Dots are removed and the digits are read as one integer, so "01.23" gives 123
                // and "02.03" gives 203. The integers order the same way as major then minor while
                // each part stays two digits.
                returnVal = Integer.parseInt(split.replace(".", ""));
            } catch (NumberFormatException e) {
                // A non-numeric tail is logged and 0 is returned.
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, e.getLocalizedMessage());
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceFotaConstants [method] parseVersionStringToInt() [return]" + returnVal);
        }
        return returnVal;
    }

    /**
     * Comparison of the stored firmware version of the Bluetooth device
     * version of the current firmware and the new firmware version.
     *
     * @param bdAddress BDAddress of the Bluetooth device to be compared
     * @param getVersion firmware version
     * @param url URL for the latest firmware
     * @param alreadyAccess determines that it is a device already accessed on that date.
     * @param modelId model of the Bluetooth device
     * @param downloadedVersion version downloaded
     * @param fotaGetSuccess whether the update was completed
     * @return result
     */
    public static boolean compareFwVersion(String bdAddress, String getVersion, String url, boolean alreadyAccess, DeviceMmiConstants modelId, String downloadedVersion, boolean fotaGetSuccess) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceFotaConstants [Method] compareFwVersion(): argument was getVersion was" + getVersion + ", url was " + url + ", alreadyAccess was " + alreadyAccess);
        // A fresh DataStore is made on each call; every value it writes below is stored per model.
        DataStore dataStore = new DataStore(MyApplication.getAppContext());
        // The time is stored as System.currentTimeMillis() in decimal. These writes come before
        // any comparison, so they are kept even when the method returns early further down.
        if (!alreadyAccess) {
            // 本日のアクセスはまだしていない時（alreadyAccessがfalseの時）、latestFwVersion、URLを記憶（最新のデータをセットする前提）
            dataStore.setFotaLastAccessDate(modelId, String.valueOf(System.currentTimeMillis()));
            dataStore.setLatestFwVersion(modelId, getVersion);
            dataStore.setDLPath(modelId, url);
        }
        // A null or empty downloadedVersion parses to 0, so any parsable server version is then
        // treated as newer.
        int intGetVersion = parseVersionStringToInt(getVersion);
        int tmpFwVersion = parseVersionStringToInt(downloadedVersion);

        // In the server-newer branch, the method either reuses an already saved binary of exactly
        // that version or starts a download. For example, server "01.25" gives 125, which beats
        // downloadedVersion "01.23" at 123, so control enters here.
        if (intGetVersion > tmpFwVersion) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceFotaConstants [Method] compareFwVersion() with downloadedVersion");
            //サーバより、新しいfwが存在する
            String firmwareVersion = dataStore.getDownloadedFirmwareVersion(modelId);
            // A stored "00.00" counts as no saved firmware and goes straight to a fresh download;
            // so does a stored version whose file is missing.
            if (!firmwareVersion.equals("00.00")) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceFotaConstants [Method] compareFwVersion(): app had firmware.");
                if (DeviceManager.getInstance().isBinExists(modelId)) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceFotaConstants [Method] compareFwVersion(): app had bin.");
                    // The saved binary already matches the server version, so the state goes to
                    // DO_TRANSFER and the method returns before the download call is reached.
                    if (intGetVersion == parseVersionStringToInt(firmwareVersion)) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceFotaConstants [Method] compareFwVersion(): downloaded firm version was equal to had firm version.");
                        boolean result = false;
                        // 既にFW転送完了している場合はfwStateをFIRM_STATE_DO_TRANSFERに変えつつ、notificationを再表示させる
                        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
                        // result is true only if the connected device has this address and its
                        // state was already DO_TRANSFER, in which case the notification is
                        // reloaded. On every other path DO_TRANSFER is still set, but the method
                        // returns false.
                        if (deviceMmi != null && bdAddress.equals(deviceMmi.getBDAddress())) {
                            if (Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.getId().equals(deviceMmi.getFwState().getValue())) {
                                result = true;
                                deviceMmi.reloadFwNotification(true);
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceFotaConstants [Method] compareFwVersion() firmware state was already FIRM_STATE_DO_TRANSFER");
                            }
                        }
                        // The state goes to the in-memory device when its address matches;
                        // otherwise it is stored in DataStore for that address.
                        setAsyncFwStatus(bdAddress, Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER);
                        return result;
                    }
                    // An older saved binary is passed to deleteFwBin with the server version.
                    // deleteFwBin removes it only when the connected device already runs that
                    // version.
                    if (intGetVersion > parseVersionStringToInt(firmwareVersion)) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceFotaConstants [Method] compareFwVersion() saved download binary version was older than now device fwVersion, so delete old binary.");
                        deleteFwBin(modelId, intGetVersion, fotaGetSuccess);
                    }
                }
            }
            // Reached when there is no saved binary or it was older. The state moves to
            // DOWNLOADING, and DeviceManager is asked to fetch url for this version and model.
            setAsyncFwStatus(bdAddress, Constants.FirmwareStateEnum.FIRM_STATE_DOWNLOADING);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceFotaConstants [Method] compareFwVersion() [call] DeviceManager.getInstance().downloadLorvevelBin(url)");
            DeviceManager.getInstance().downloadLorvevelBin(bdAddress, url, getVersion, modelId);
        } else {
            // The server is not newer than downloadedVersion. The method tries to drop a binary
            // the device now runs, then marks the connected device LATEST unless it is in the
            // single-side internal-binary mode, which keeps its current state.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceFotaConstants [method] compareFwVersion   tws firmware version is latest");
            deleteFwBin(modelId, intGetVersion, fotaGetSuccess);
            DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
            if (deviceMmi != null && bdAddress.equals(deviceMmi.getBDAddress()) && !deviceMmi.getIsSingleFotaInternalBinary()) {
                setAsyncFwStatus(bdAddress, Constants.FirmwareStateEnum.FIRM_STATE_LATEST);
            }
        }
        // false is the result on every path except the early return in the matching-binary case.
        return false;
    }

    /**
     * Removes the saved firmware binary, its stored version and the new-firmware notification, but
     * only when the connected device reports running exactly getLatestFwVersion; otherwise nothing
     * changes. When removal happens, fotaGetSuccess adds an update-complete notification.
     */
    public static void deleteFwBin(DeviceMmiConstants modelId, int getLatestFwVersion, boolean fotaGetSuccess) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceFotaConstants [method] deleteFwBin()");
        DeviceMmi deviceMmi = null;
        // The device is used only if it exists and is the selected one. Otherwise deviceMmi stays
        // null, and the version checks below are skipped with just a log line.
        String bdAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        if (DeviceManager.getInstance().isExistDeviceMmi() && DeviceManager.getInstance().iSelectDeviceAddressEqualDeviceMmiAddress()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceFotaConstants [method] deleteFwBin() : deviceMmi existed.");
            deviceMmi = DeviceManager.getInstance().getDeviceMmi(bdAddress);
        }
        DataStore dataStore = new DataStore(MyApplication.getAppContext());
        String downloadedFirmwareVersion = dataStore.getDownloadedFirmwareVersion(modelId);
        // Nothing is deleted when the stored version is "00.00".
        if (!downloadedFirmwareVersion.equals("00.00")) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceFotaConstants [method] deleteFwBin() : dataStore bin version is not 00.00");
            if (deviceMmi == null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceFotaConstants [method] deleteFwBin() : deviceMmi was null.");
            } else if (Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
                // For the OVH headphone type only the left version is compared. A 0 on either side
                // of the comparison blocks deletion.
                int leftFwVersion = parseVersionStringToInt(deviceMmi.getLeftFwVersion());
                // 現在済FWと同じ時は削除
                if (leftFwVersion != 0 && getLatestFwVersion != 0 && leftFwVersion == getLatestFwVersion) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceFotaConstants [method] deleteFwBin() : try bin delete");
                    // 通知の制御
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceFotaConstants [method] deleteFwBin(): updated = " + fotaGetSuccess);
                    // The completion notification is shown before the new-firmware notification is
                    // removed; each uses its own NotificationManager instance.
                    if (fotaGetSuccess) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceFotaConstants [method] deleteFwBin() : firmwareState was FIRM_STATE_UPDATING, so displayed updated notification.");
                        new NotificationManager().dispNotificationUpdateComplete();
                    }
                    NotificationManager notificationManager = new NotificationManager();
                    notificationManager.deleteNotification(Constants.NotificationId.NEW_FW_NOTIFICATION_ID.getNotificationId());
                    // The stored version is reset first, then DeviceManager deletes the binary
                    // file for the model.
                    dataStore.setDownloadedFirmwareVersion("", modelId);
                    DeviceManager.getInstance().deleteLorvevelBin(modelId);
                }
            } else {
                // For other types, both sides must be nonzero, equal to each other and equal to
                // getLatestFwVersion. With left and right at "01.23" and a latest of 123 the
                // binary is deleted; with left "01.23" and right "01.22" it is kept.
                int rightFwVersion = parseVersionStringToInt(deviceMmi.getRightFwVersion());
                int leftFwVersion = parseVersionStringToInt(deviceMmi.getLeftFwVersion());
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceFotaConstants [method] deleteFwBin() : right tws fw version is " + rightFwVersion + ", left tws fw version is " + leftFwVersion + "getLatestFwVersion is " + getLatestFwVersion);
                // 現在済FWと同じ時は削除
                if (rightFwVersion != 0 && leftFwVersion != 0 && getLatestFwVersion != 0 && rightFwVersion == leftFwVersion && rightFwVersion == getLatestFwVersion) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceFotaConstants [method] deleteFwBin() : try bin delete");
                    // 通知の制御
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceFotaConstants [method] deleteFwBin(): updated = " + fotaGetSuccess);
                    if (fotaGetSuccess) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] DeviceFotaConstants [method] deleteFwBin() : firmwareState was FIRM_STATE_UPDATING, so displayed updated notification.");
                        new NotificationManager().dispNotificationUpdateComplete();
                        // Only this two-sided branch also clears the after-update flag in
                        // DeviceManager.
                        DeviceManager.getInstance().setIsAfterFirmwareUpdate(false);
                    }
                    NotificationManager notificationManager = new NotificationManager();
                    notificationManager.deleteNotification(Constants.NotificationId.NEW_FW_NOTIFICATION_ID.getNotificationId());
                    dataStore.setDownloadedFirmwareVersion("", modelId);
                    DeviceManager.getInstance().deleteLorvevelBin(modelId);
                }
            }
        }
    }
    /**
     * To adapt the new firmware version
     *
     * The firmware version retrieved from the server is eight digits.
     * The middle four digits are converted to the "00.00" form used in this library.
     * Any other input gives "00.00".
     *
     * @param fwVersion firmware version
     * @return firmware version
     */
    public static String parseVersionFromServer(String fwVersion) {
        // Null, a length other than eight, or any non-digit character all yield "00.00", the value
        // this file compares against as no version.
        if(null == fwVersion) return "00.00";
        if (8 != fwVersion.length()) return "00.00";
        // The pattern would also accept an empty string, but the length check above has already
        // required eight characters.
        if (!Pattern.matches("^[0-9]*$", fwVersion)) return "00.00";
        StringBuilder sb = new StringBuilder(fwVersion);
        // The first two and last two digits are dropped and a dot goes in the middle. "01020304"
        // becomes "020304" after delete(0,2), "0203" after delete(4,6), then "02.03", which
        // parseVersionStringToInt turns into 203.
        String returnStr = sb.delete(0, 2).delete(4, 6).insert(2, ".").toString();
        return returnStr;
    }

    /**
     * Get battery threshold value for Library for specified modelId.
     *
     * @param modelId modelId
     * @param transferType type of firmware, voice trigger, and voice prompt
     * @param fotaBatteryThresholdType type of transfer, partner and commit
     * @return battery threshold value for Library for specified modelId
     */
    public static int getBatteryThresholdLib(DeviceMmiConstants modelId, Constants.TransferType transferType, FotaBatteryThresholdType fotaBatteryThresholdType) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants getBatteryThresholdLib: argument modelId was " + modelId + ", transferType was " + transferType + ", batteryThresholdType was " + fotaBatteryThresholdType);
        // The default is the NONE row's first value, 101. It is returned for a null model or for a
        // transfer type not handled by the switch.
        int returnVal = DeviceFotaConstants.FwBatteryThresholdLibEnum.NONE.firstBatteryThreshold;
        if (modelId == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceFotaConstants getBatteryThresholdLib: returned " + returnVal + " because modelId was null");
            return returnVal;
        }
        // The model id is reduced to a model type. The transfer type then picks which of three
        // tables is used, and the threshold type picks the column within it.
        Constants.ModelType modelType = Constants.getModelType(modelId);
        switch (transferType) {
            case FIRMWARE:
                returnVal = getFwBatteryThresholdLib(modelType, fotaBatteryThresholdType);
                break;
            case VOICE_LANGUAGE:
                returnVal = getVlBatteryThresholdLib(modelType, fotaBatteryThresholdType);
                break;
            case VOICE_TRIGGER:
                returnVal = getVtBatteryThresholdLib(modelType, fotaBatteryThresholdType);
                break;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants getBatteryThresholdLib: returned " + returnVal);
        return returnVal;
    }
    /**
     * To get the batteryThreshold for firmware for the specified modelType
     *
     * @param modelType model type
     * @return batteryByte
     */
    private static int getFwBatteryThresholdLib(Constants.ModelType modelType, FotaBatteryThresholdType batteryThresholdType) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants getFwBatteryThresholdLib: argument modelType was " + modelType + ", batteryThresholdType was " + batteryThresholdType);
        // Model types missing from the switch keep the NONE row, so all three columns give 101.
        int returnVal = DeviceFotaConstants.FwBatteryThresholdLibEnum.NONE.firstBatteryThreshold;
        DeviceFotaConstants.FwBatteryThresholdLibEnum fwBatteryThresholdEnum = DeviceFotaConstants.FwBatteryThresholdLibEnum.NONE;
        switch (modelType) {
            case EAH_AZ70:
                fwBatteryThresholdEnum = FwBatteryThresholdLibEnum.EAH_AZ70;
                break;
            case EAH_AZ40:
                fwBatteryThresholdEnum = FwBatteryThresholdLibEnum.EAH_AZ40;
                break;
            case EAH_AZ60:
                fwBatteryThresholdEnum = FwBatteryThresholdLibEnum.EAH_AZ60;
                break;
            case EAH_A800:
                fwBatteryThresholdEnum = FwBatteryThresholdLibEnum.EAH_A800;
                break;
            case EAH_AZ80:
                fwBatteryThresholdEnum = FwBatteryThresholdLibEnum.EAH_AZ80;
                break;
            case EAH_AZ60M2:
                fwBatteryThresholdEnum = FwBatteryThresholdLibEnum.EAH_AZ60M2;
                break;
            case EAH_AZ40M2:
                fwBatteryThresholdEnum = FwBatteryThresholdLibEnum.EAH_AZ40M2;
                break;
            case EAH_AZ100:
                fwBatteryThresholdEnum = FwBatteryThresholdLibEnum.EAH_AZ100;
                break;
            case EAH_A1000:
                fwBatteryThresholdEnum = FwBatteryThresholdLibEnum.EAH_A1000;
                break;
        }
        // A row built as (type, 40, 0, 20) gives 40 for AgentTransfer, 0 for PartnerTransfer and
        // 20 for Commit.
        switch (batteryThresholdType) {
            case AgentTransfer:
                returnVal = fwBatteryThresholdEnum.firstBatteryThreshold;
                break;
            case PartnerTransfer:
                returnVal = fwBatteryThresholdEnum.secondBatteryThreshold;
                break;
            case Commit:
                returnVal = fwBatteryThresholdEnum.commitBatteryThreshold;
                break;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants getFwBatteryThresholdLib: returned " + returnVal);
        return returnVal;
    }
    /**
     * To get batteryThreshold for Voice language for specified modelType
     *
     * @param modelType model type
     * @return result
     */
    private static int getVlBatteryThresholdLib(Constants.ModelType modelType, FotaBatteryThresholdType batteryThresholdType) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants getVlBatteryThresholdLib: argument modelType was " + modelType + ", batteryThresholdType was " + batteryThresholdType);
        // This is the same lookup as the firmware table. A model type that has a firmware row but
        // no row here falls back to NONE and gets 101.
        int returnVal = DeviceFotaConstants.VlBatteryThresholdLibEnum.NONE.firstBatteryThreshold;
        DeviceFotaConstants.VlBatteryThresholdLibEnum vlBatteryThresholdEnum = DeviceFotaConstants.VlBatteryThresholdLibEnum.NONE;
        switch (modelType) {
            case EAH_AZ40:
                vlBatteryThresholdEnum = VlBatteryThresholdLibEnum.EAH_AZ40;
                break;
            case EAH_AZ60:
                vlBatteryThresholdEnum = VlBatteryThresholdLibEnum.EAH_AZ60;
                break;
            case EAH_A800:
                vlBatteryThresholdEnum = VlBatteryThresholdLibEnum.EAH_A800;
                break;
            case EAH_AZ80:
                vlBatteryThresholdEnum = VlBatteryThresholdLibEnum.EAH_AZ80;
                break;
            case EAH_AZ60M2:
                vlBatteryThresholdEnum = VlBatteryThresholdLibEnum.EAH_AZ60M2;
                break;
            case EAH_AZ40M2:
                vlBatteryThresholdEnum = VlBatteryThresholdLibEnum.EAH_AZ40M2;
                break;
            case EAH_AZ100:
                vlBatteryThresholdEnum = VlBatteryThresholdLibEnum.EAH_AZ100;
                break;
            case EAH_A1000:
                vlBatteryThresholdEnum = VlBatteryThresholdLibEnum.EAH_A1000;
                break;
        }
        // A row built as (type, 40, 0, 30) gives 40, 0 or 30 for AgentTransfer, PartnerTransfer or
        // Commit.
        switch (batteryThresholdType) {
            case AgentTransfer:
                returnVal = vlBatteryThresholdEnum.firstBatteryThreshold;
                break;
            case PartnerTransfer:
                returnVal = vlBatteryThresholdEnum.secondBatteryThreshold;
                break;
            case Commit:
                returnVal = vlBatteryThresholdEnum.commitBatteryThreshold;
                break;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants getVlBatteryThresholdLib: returned " + returnVal);
        return returnVal;
    }
    /**
     * To get the batteryThreshold for voice trigger for the specified modelType
     *
     * @param modelType model type
     * @return result
     */
    private static int getVtBatteryThresholdLib(Constants.ModelType modelType, FotaBatteryThresholdType batteryThresholdType) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants getVtBatteryThresholdLib: argument modelType was " + modelType + ", batteryThresholdType was " + batteryThresholdType);
        // Only five model types have voice trigger rows. Any other type, including those with
        // firmware or voice language rows, gets the NONE values of 101.
        int returnVal = DeviceFotaConstants.VtBatteryThresholdLibEnum.NONE.firstBatteryThreshold;
        DeviceFotaConstants.VtBatteryThresholdLibEnum vtBatteryThresholdEnum = DeviceFotaConstants.VtBatteryThresholdLibEnum.NONE;
        switch (modelType) {
            case EAH_AZ60:
                vtBatteryThresholdEnum = VtBatteryThresholdLibEnum.EAH_AZ60;
                break;
            case EAH_A800:
                vtBatteryThresholdEnum = VtBatteryThresholdLibEnum.EAH_A800;
                break;
            case EAH_AZ80:
                vtBatteryThresholdEnum = VtBatteryThresholdLibEnum.EAH_AZ80;
                break;
            case EAH_AZ60M2:
                vtBatteryThresholdEnum = VtBatteryThresholdLibEnum.EAH_AZ60M2;
                break;
            case EAH_AZ40M2:
                vtBatteryThresholdEnum = VtBatteryThresholdLibEnum.EAH_AZ40M2;
                break;
        }
        switch (batteryThresholdType) {
            case AgentTransfer:
                returnVal = vtBatteryThresholdEnum.firstBatteryThreshold;
                break;
            case PartnerTransfer:
                returnVal = vtBatteryThresholdEnum.secondBatteryThreshold;
                break;
            case Commit:
                returnVal = vtBatteryThresholdEnum.commitBatteryThreshold;
                break;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants getVtBatteryThresholdLib: returned " + returnVal);
        return returnVal;
    }
    /**
     * To get the batteryThreshold for the application for the specified modelID.
     *
     * @param modelId modelID
     * @return battery threshold for app for argument model ID
     */
    public static int getBatteryThresholdApp(DeviceMmiConstants modelId, Constants.TransferType transferType) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants getBatteryThresholdApp: argument modelId was " + modelId + ", transferType was " + transferType);
        // App thresholds hold one value per model and transfer type, with no agent, partner or
        // commit split; the default is 101.
        int returnVal = DeviceFotaConstants.FwBatteryThresholdAppEnum.NONE.batteryThreshold;
        if (modelId == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceFotaConstants getBatteryThresholdToApp: returned " + returnVal + ", because modelId was null");
            return returnVal;
        }
        Constants.ModelType modelType = Constants.getModelType(modelId);
        switch (transferType) {
            case FIRMWARE:
                // Unlike the library lookups, this scans values() and compares each row's
                // modelType, so a new row needs no switch case. The first match wins.
                for (DeviceFotaConstants.FwBatteryThresholdAppEnum fwBatteryThresholdEnum : DeviceFotaConstants.FwBatteryThresholdAppEnum.values()) {
                    // If getModelType yields the None type, it matches the NONE row and returns
                    // 101, the same as the default.
                    if (fwBatteryThresholdEnum.modelType.equals(modelType)) {
                        returnVal = fwBatteryThresholdEnum.batteryThreshold;
                        break;
                    }
                }
                break;
            case VOICE_LANGUAGE:
                for (DeviceFotaConstants.VlBatteryThresholdAppEnum vlBatteryThresholdEnum : DeviceFotaConstants.VlBatteryThresholdAppEnum.values()) {
                    if (vlBatteryThresholdEnum.modelType.equals(modelType)) {
                        returnVal = vlBatteryThresholdEnum.batteryThreshold;
                        break;
                    }
                }
                break;
            case VOICE_TRIGGER:
                for (DeviceFotaConstants.VtBatteryThresholdAppEnum vtBatteryThresholdEnum : DeviceFotaConstants.VtBatteryThresholdAppEnum.values()) {
                    if (vtBatteryThresholdEnum.modelType.equals(modelType)) {
                        returnVal = vtBatteryThresholdEnum.batteryThreshold;
                        break;
                    }
                }
                break;
            default:
                break;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants getBatteryThresholdApp: returned " + returnVal);
        return returnVal;
    }

    /**
     * Checksum
     *
     * @return res
     */
    public static boolean checkSum(DeviceMmiConstants modelId) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants checkSum: called");
        boolean result = false;
        // A null model id skips all file work and returns false.
        if (modelId != null) {
            FileInputStream inFile = null;
            try {
                // The expected file name comes from Constants for the firmware transfer type; the
                // file sits directly under the app's private files directory.
                String name = Constants.getBinDownlodedName(modelId, Constants.TransferType.FIRMWARE, null, null);

                // file保存先のパス
                File dir = MyApplication.getAppContext().getFilesDir();
                File dirFile = new File(dir.getAbsolutePath());

                File file = new File(dirFile, name);
                // Existence is checked through DeviceManager, not file.exists(). A missing binary
                // returns false without touching DataStore or the device state.
                if (!DeviceManager.getInstance().isBinExists(modelId)) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants checkSum: binary file was not exist");
                    return result;
                }

                // The whole file is read into memory in BUFFER_SIZE chunks, and total counts the
                // bytes actually read.
                inFile = new FileInputStream(file);
                ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
                int bufferSize = BUFFER_SIZE;
                byte[] buffer = new byte[bufferSize];
                int length;
                int total = 0;

                while ((length = inFile.read(buffer)) != -1) {
                    bufferStream.write(buffer, 0, length);
                    total += length;
                }

                // The expected layout is a 256-byte header followed by the body that gets hashed.
                // The first 32 header bytes are the expected SHA-256 digest.
                byte[] allBytes = bufferStream.toByteArray();

                // The 32 digest bytes become 64 lowercase hex characters. For a file shorter than
                // 32 bytes, copyOfRange pads with zeros, but the size check below rejects such a
                // file anyway.
                byte[] hashBytesFromCmd52 = Arrays.copyOfRange(allBytes, 0, 32);
                StringBuilder hexString = new StringBuilder();
                for (byte hashByte : hashBytesFromCmd52) {
                    // Each byte is masked with 0xff before formatting so it prints as two hex
                    // digits: (byte)0xAB becomes "ab", not a sign-extended value.
                    hexString.append(String.format("%02x", hashByte & 0xff));
                }
                String hashStringFromHeader = hexString.toString();
                // ヘッダ256バイトを除いた本体部分
                byte[] bytesDownloadBinData = Arrays.copyOfRange(allBytes, Math.min(256, total), total);

                // ハッシュ関数をインスタンス化
                MessageDigest digest = MessageDigest.getInstance("SHA-256");

                // データを追加してハッシュを計算
                digest.update(bytesDownloadBinData);

                // ハッシュのバイト配列を取得
                byte[] hashBytes = digest.digest();

                // 16進数表現に変換
                StringBuilder hexString2 = new StringBuilder();
                // Both hex strings use the same %02x formatting, so a plain string comparison
                // decides the match.
                for (byte hashByte : hashBytes) {
                    hexString2.append(String.format("%02x", hashByte & 0xff));
                }
                String hashStringFromBin = hexString2.toString();

                // Closing here and again in finally has no further effect: a second close of a
                // FileInputStream does nothing, and closing a ByteArrayOutputStream does nothing
                // at all.
                inFile.close();
                bufferStream.close();

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants checkSum: hashStringFromHeader " + hashStringFromHeader);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants checkSum: hashStringFromBin    " + hashStringFromBin);

                // A file shorter than the 256-byte header is rejected whatever the hash comparison
                // says.
                if (total < 256 || !hashStringFromHeader.equals(hashStringFromBin)) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants checkSum: hash check false");
                    // file削除
                    if (file.delete()) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants checkSum: binary file delete complete.");
                    }
                    // A rejected file also resets the model's stored path, latest version,
                    // downloaded version and access date, so none of them still describe the
                    // deleted file.
                    DataStore dataStore = new DataStore(MyApplication.getAppContext());
                    // DLPathの初期化
                    dataStore.setDLPath(modelId, "");
                    // latestFwVersionの初期化
                    dataStore.setLatestFwVersion(modelId, "");
                    //DownloadedFirmwareVersionの初期化
                    dataStore.setDownloadedFirmwareVersion("", modelId);
                    //本日のAccess日時の初期化
                    dataStore.setFotaLastAccessDate(modelId, "");

                    // The connected device is put back to LATEST; getDeviceMmi() is expected to
                    // return a device at this point.
                    DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
                    deviceMmi.setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants checkSum: hash check true");
                    result = true;
                }
            } catch (IOException e) {
                // IO and missing-algorithm errors are only logged. result stays false, and the
                // file and DataStore are left as they were.
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants checkSum: catch IOException message was " + e.getMessage());
            } catch (NoSuchAlgorithmException e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants checkSum: catch NoSuchAlgorithmException message was " + e.getMessage());
            } finally {
                closeQuietly(inFile);
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants checkSum: model was null.");
        }
        return result;
    }

    /**
     * Checksum VP
     *
     * @return res
     */
    public static boolean checkSumVp(DeviceMmiConstants modelId, DeviceMmiConstants lang, String fwVersion) {
        // Runs the same header-digest check as checkSum on a voice language binary.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants checkSumVp: called");
        boolean result = false;
        FileInputStream inFile = null;
        try {
            // The file name is built from the language id, the model id and fwVersion together.
            String name = Constants.getBinDownlodedName(lang, Constants.TransferType.VOICE_LANGUAGE, modelId, fwVersion);

            // file保存先のパス
            File dir = MyApplication.getAppContext().getFilesDir();
            File dirFile = new File(dir.getAbsolutePath());

            File file = new File(dirFile, name);
            // Here a plain file.exists() check decides whether the file is present.
            if (!file.exists()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants checkSumVp: binary file was not exist");
                return result;
            }

            inFile = new FileInputStream(file);
            ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
            int bufferSize = BUFFER_SIZE;
            byte[] buffer = new byte[bufferSize];
            int length;
            int total = 0;

            while ((length = inFile.read(buffer)) != -1) {
                bufferStream.write(buffer, 0, length);
                total += length;
            }

            byte[] allBytes = bufferStream.toByteArray();

            byte[] hashBytesFromCmd52 = Arrays.copyOfRange(allBytes, 0, 32);
            StringBuilder hexString = new StringBuilder();
            for (byte hashByte : hashBytesFromCmd52) {
                hexString.append(String.format("%02x", hashByte & 0xff));
            }
            String hashStringFromHeader = hexString.toString();
            // ヘッダ256バイトを除いた本体部分
            byte[] bytesDownloadBinData = Arrays.copyOfRange(allBytes, Math.min(256, total), total);

            // ハッシュ関数をインスタンス化
            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            // データを追加してハッシュを計算
            digest.update(bytesDownloadBinData);

            // ハッシュのバイト配列を取得
            byte[] hashBytes = digest.digest();

            // 16進数表現に変換
            StringBuilder hexString2 = new StringBuilder();
            for (byte hashByte : hashBytes) {
                hexString2.append(String.format("%02x", hashByte & 0xff));
            }
            String hashStringFromBin = hexString2.toString();

            inFile.close();
            bufferStream.close();

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants checkSumVp: hashStringFromHeader " + hashStringFromHeader);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants checkSumVp: hashStringFromBin    " + hashStringFromBin);

            // On a mismatch only the file is deleted; unlike checkSum, no DataStore values or
            // device state are reset.
            if (total < 256 || !hashStringFromHeader.equals(hashStringFromBin)) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants checkSumVp: hash check false");
                // file削除
                if (file.delete()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants checkSumVp: binary file delete complete.");
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants checkSumVp: hash check true");
                result = true;
            }
        } catch (IOException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants checkSumVp: catch IOException message was " + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants checkSumVp: catch NoSuchAlgorithmException message was " + e.getMessage());
        } finally {
            closeQuietly(inFile);
        }
        return result;
    }

    /**
     * Sends a firmware state to the in-memory device when it is the connected one with this
     * address; otherwise stores it in DataStore keyed by the address.
     */
    public static void setAsyncFwStatus(String bdAddress, Constants.FirmwareStateEnum stateEnum) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants setAsyncFwStatus: bdAddress = " + bdAddress + " , stateEnum = " + stateEnum);
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants setAsyncFwStatus: DeviceMmi was not null. DeviceMmi has bdAddress = " + deviceMmi.getBDAddress());
            // The early return means the state is written to exactly one place, never both.
            if (bdAddress.equals(deviceMmi.getBDAddress())) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants setAsyncFwStatus: DeviceMmi firmwareState update.");
                deviceMmi.setFwState(stateEnum.getId());
                return;
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants setAsyncFwStatus: DeviceMmi was null.");
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants setAsyncFwStatus: DataStore firmwareState update.");
        DataStore dataStore = new DataStore(MyApplication.getAppContext());
        dataStore.setFirmwareState(bdAddress, stateEnum);
    }

    /**
     * Maps the model id's type to the name string of the matching UrlModel; types without a case
     * return an empty string.
     */
    public static String getUrlModelName(DeviceMmiConstants modelId) {
        String name = "";
        Constants.ModelType modelType = Constants.getModelType(modelId);
        switch (modelType) {
            case EAH_AZ70:
                name = UrlModel.AZ70.getName();
                break;
            case EAH_AZ40:
                name = UrlModel.AZ40.getName();
                break;
            case EAH_AZ60:
                name = UrlModel.AZ60.getName();
                break;
            case EAH_A800:
                name = UrlModel.A800.getName();
                break;
            case EAH_AZ80:
                name = UrlModel.AZ80.getName();
                break;
            case EAH_AZ60M2:
                name = UrlModel.AZ60M2.getName();
                break;
            case EAH_AZ40M2:
                name = UrlModel.AZ40M2.getName();
                break;
            case EAH_AZ100:
                name = UrlModel.AZ100.getName();
                break;
            case EAH_A1000:
                name = UrlModel.A1000.getName();
                break;
        }
        return name;
    }

    /**
     * Compares the raw left and right version strings with equals, not their parsed values, so
     * "V01.23" and "01.23" count as different. A current device is required.
     */
    public static boolean isLRFwVersionEqual() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isLRFwVersionMismatch:");
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        String leftFwVersion = deviceMmi.getLeftFwVersion();
        String rightFwVersion = deviceMmi.getRightFwVersion();
        boolean result = leftFwVersion.equals(rightFwVersion);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isLRFwVersionMismatch: return. result was " + result);
        return result;
    }

    /**
     * Returns true when the agent side's parsed version is strictly below the other side's. With
     * the agent on the right, right at 122 and left at 123, the test 122 >= 123 fails, so the
     * result is true; equal versions give false.
     */
    public static boolean isAgentFwVersionLow() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isAgentFwVersionLow:");
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        int leftFwVersion = parseVersionStringToInt(deviceMmi.getLeftFwVersion());
        int rightFwVersion = parseVersionStringToInt(deviceMmi.getRightFwVersion());
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isAgentFwVersionLow: isAgentRightDevice = " + deviceMmi.isAgentRightDevice() + ", leftFwVersion = " + leftFwVersion + ", rightFwVersion = " + rightFwVersion);
        boolean result = true;
        if (deviceMmi.isAgentRightDevice() ? rightFwVersion >= leftFwVersion : leftFwVersion >= rightFwVersion) {
            result = false;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isAgentFwVersionLow: return. result was " + result);
        return result;
    }

    /**
     * Returns true only when both sides are strictly below the latest version stored by the daily
     * check. With a latest of 124, left 123 and right 123 give true; right at 124 gives false.
     */
    public static boolean needFwUpdateLeftAndRight() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants NeedFwUpdateLeftAndRight:");
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        DataStore dataStore = new DataStore(MyApplication.getAppContext());
        // Reads the version recorded by compareFwVersion for this model. If it parses to 0, the
        // result is false for any side that parses to 0 or more.
        String latestFwVer = dataStore.getLatestFwVersion(deviceMmi.getModelId().getValue());
        int latestFwVersion = parseVersionStringToInt(latestFwVer);
        int fwVersionLeft = parseVersionStringToInt(deviceMmi.getLeftFwVersion());
        int fwVersionRight = parseVersionStringToInt(deviceMmi.getRightFwVersion());
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants NeedFwUpdateLeftAndRight: latestFwVersion was " + latestFwVersion);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants NeedFwUpdateLeftAndRight: fwVersionLeft was " + fwVersionLeft);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants NeedFwUpdateLeftAndRight: fwVersionRight was " + fwVersionRight);
        boolean result = false;
        if (fwVersionLeft < latestFwVersion && fwVersionRight < latestFwVersion) {
            result = true;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants NeedFwUpdateLeftAndRight: returned " + result);
        return result;
    }

    /**
     * Checks whether a voice language binary for this model and language is stored, intact and at
     * the server's version. An intact but stale file is deleted here, a corrupt one is deleted
     * inside checkSumVp, and both cases return false.
     */
    public static boolean isDownloadedVpBin(DeviceMmiConstants modelId, DeviceMmiConstants lang, String versionServer) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isDownloadedVpBin: modelId = " + modelId + ", lang = " + lang + ", version = " + versionServer);
        boolean result = false;
        // チェックサム(ダウンロードファイル整合性チェック)
        String binName = Constants.getBinDownlodedName(lang, Constants.TransferType.VOICE_LANGUAGE, modelId, null);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isDownloadedVpBin: binName was " + binName + ".");
        // file保存先のパス
        File dir = MyApplication.getAppContext().getFilesDir();
        File dirFile = new File(dir.getAbsolutePath());

        File file = new File(dirFile, binName);
        if (file.exists()) {
            // The version from the name is rebuilt into the eight-digit server form for
            // checkSumVp: 123 becomes "0123" via %04d, then "00012300".
            int vpVersionFromBinName = parseVpVersionFromBinName(binName);
            String cnvServerVersionFromBinName = "00" + String.format(Locale.getDefault(), "%04d", vpVersionFromBinName) + "00";
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isDownloadedVpBin: cnvServerVersionFromBinName was " + cnvServerVersionFromBinName);
            if (checkSumVp(modelId, lang, cnvServerVersionFromBinName)) {
                // parseVersionFromServer followed by parseVersionStringToInt puts the server
                // string on the same scale: "00012300" becomes "01.23", then 123, which equals the
                // name's 123.
                if (vpVersionFromBinName == parseVersionStringToInt(parseVersionFromServer(versionServer))) {
                    result = true;
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isDownloadedVpBin: binary file was newer version.");
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isDownloadedVpBin: binary file was not newer version.");
                    // file削除
                    if (file.delete()) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isDownloadedVpBin: binary file delete complete.");
                    }
                }
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isDownloadedVpBin: binary file was not exist");
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isDownloadedVpBin: return was " + result + ".");
        return result;
    }

    /**
     * Reads the five characters just before the last four of a file name and drops the dots. A
     * name ending in "01.23" plus four more characters gives 123. Null, empty, shorter than 10
     * characters or non-numeric input gives 0.
     */
    private static int parseVpVersionFromBinName(String version) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants parseVpVersionFromBinName: binName was " + version + ".");
        int returnVal = 0;
        if (version == null || "".equals(version)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants parseVpVersionFromBinName: binName was empty.");
            return returnVal;
        }
        if(version.length() < 10) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants parseVpVersionFromBinName: binName was length NG.");
            return returnVal;
        }
        // 末尾4文字の直前5文字にバージョンが含まれる
        String split = version.substring(version.length() - 9, version.length() - 4);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants parseVpVersionFromBinName: subString was " + split + ".");
        try {
            String trimVersion = split.replace(".", "");
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants parseVpVersionFromBinName: trimVersion was " + trimVersion + ".");
            returnVal = Integer.parseInt(trimVersion);
        } catch (NumberFormatException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, e.getLocalizedMessage());
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants parseVpVersionFromBinName: return was " + returnVal + ".");
        return returnVal;
    }

    /**
     * Affirms whether the update with the internal binary applies to the specified bluetooth device.
     *
     * @param bdAddress BDAddress of the Bluetooth device to be compared
     * @return <code>true</code> : the internal binary update applies to the device. <br>
     *         <code>false</code> : it does not apply.
     */
    public static boolean isSingleFotaInternalBinary(String bdAddress) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isSingleFotaInternalBinary: arg bdAddress is " + bdAddress);
        // Applies only to the connected device; any other address, or no device, gives false.
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isSingleFotaInternalBinary: deviceMmi is null.");
            return false;
        }
        String deviceMmiBdAddress = deviceMmi.getBDAddress();
        // A null address on the device and a different address both give false.
        if (deviceMmiBdAddress == null || !deviceMmi.getBDAddress().equals(bdAddress)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isSingleFotaInternalBinary: deviceMmi bdAddress is " + deviceMmiBdAddress + ", is not equal arg bdAddress.");
            return false;
        }

        DataStore dataStore = new DataStore(MyApplication.getAppContext());
        DeviceMmiConstants deviceModelId = deviceMmi.getModelId().getValue();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isSingleFotaInternalBinary: modelId is " + deviceModelId);
        // The model must be one flagged in Constants, and it must have a built-in version to
        // compare against.
        if (!Constants.isSingleFotaInternalBinaryModel(deviceModelId)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isSingleFotaInternalBinary: model is not target.");
            return false;
        }

        String compareVersion = Constants.getSingleFotaInternalBinaryVersion(deviceModelId);
        if (compareVersion == null || compareVersion.isEmpty()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isSingleFotaInternalBinary: target fota binary version is null or empty.");
            return false;
        }
        // intCompareVersion is the built-in binary version on the same integer scale as the device
        // versions, for example "01.23" gives 123.
        int intCompareVersion = DeviceFotaConstants.parseVersionStringToInt(compareVersion);

        // todayAlreadyAccessed with true must report that today's server check has run, because
        // the latest version read next comes from that check.
        if (!DeviceManager.getInstance().todayAlreadyAccessed(deviceMmi, true)) {
            // 該当製品はFWバージョンチェックがまだのため、バイナリの有無もチェックせずにfalseで返す。
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isSingleFotaInternalBinary: fota server version not check yet.");
            return false;
        }

        // サーバの最新バージョンが対象製品のinternalバージョン以下だった場合に
        // 本アップデートの動作を継続させる。
        String checkLatestVersion = dataStore.getLatestFwVersion(deviceModelId);
        if (checkLatestVersion == null || checkLatestVersion.isEmpty()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isSingleFotaInternalBinary: checkLatestVersion is null or empty.");
            return false;
        }
        try {
            // This parse removes the dots from the whole stored string instead of taking the last
            // five characters. A latest of 124 against a built-in 123 is refused here.
            int convertCheckLatestVersion = Integer.parseInt(checkLatestVersion.replace(".", ""));
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isSingleFotaInternalBinary: convertCheckLatestVersion is " + convertCheckLatestVersion);
            if (convertCheckLatestVersion > intCompareVersion) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isSingleFotaInternalBinary: convertCheckLatestVersion is older than server version.");
                return false;
            }
        } catch (NumberFormatException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isSingleFotaInternalBinary: checkLatestVersion is not number");
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isSingleFotaInternalBinary: " + e.getMessage());
            return false;
        }

        // Together the checks below return true only when exactly one side equals the built-in
        // version and the other side is lower. With a built-in 123: left 123 and right 122 give
        // true; both 122 give false; both 123 give false; either side at 124 gives false.
        String fwVerLeft = deviceMmi.getLeftFwVersion();
        String fwVerRight = deviceMmi.getRightFwVersion();
        int intFwVerLeft = DeviceFotaConstants.parseVersionStringToInt(fwVerLeft);
        int intFwVerRight = DeviceFotaConstants.parseVersionStringToInt(fwVerRight);
        // A side with an unknown version blocks this mode.
        if (intFwVerLeft == 0 || intFwVerRight == 0) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isSingleFotaInternalBinary: left or right version is 0.");
            return false;
        }

        // 異常終了系
        // 1 : 左右どちらかがinternalバージョンより新しい場合は対応しない
        if( (intFwVerLeft > intCompareVersion) || (intFwVerRight > intCompareVersion) ) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isSingleFotaInternalBinary: left or right version over " + intCompareVersion);
            return false;
        }

        // 2 : 左右どちらもinternalバージョンと異なる場合
        if( (intFwVerLeft != intCompareVersion) && (intFwVerRight != intCompareVersion) ) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isSingleFotaInternalBinary: left and right version not " + intCompareVersion);
            return false;
        }

        // 3 : 左右どちらもinternalバージョンと同じ場合
        if( (intFwVerLeft == intCompareVersion) && (intFwVerRight == intCompareVersion) ) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isSingleFotaInternalBinary: left and right version equals " + intCompareVersion);
            return false;
        }

        // Reaching this line means one side is at the built-in version and the other is below it.
        boolean isResult = true;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants isSingleFotaInternalBinary: isResult is " + isResult);
        return isResult;
    }

    /**
     * Sets the single-side flag on the connected device with this address. Turning it on also
     * moves the firmware state to DO_TRANSFER; turning it off leaves the state unchanged.
     */
    public static void setIsSingleFotaInternalBinary(String bdAddress, boolean isAct) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants setIsSingleFotaInternalBinary: bdAddress is " + bdAddress + ", isAct is " + isAct);
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants setIsSingleFotaInternalBinary: deviceMmi is null.");
            return;
        }
        String deviceMmiBdAddress = deviceMmi.getBDAddress();
        if (deviceMmiBdAddress == null || !deviceMmi.getBDAddress().equals(bdAddress)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants setIsSingleFotaInternalBinary: deviceMmi bdAddress is " + deviceMmiBdAddress + ", is not equal arg bdAddress.");
            return;
        }

        deviceMmi.setIsSingleFotaInternalBinary(isAct);
        if (isAct) {
            deviceMmi.setFwState(Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.getId());
        }
    }

    /**
     * Picks the threshold column: AgentTransfer reads the first value, PartnerTransfer the second
     * and Commit the commit value.
     */
    enum FotaBatteryThresholdType {
        AgentTransfer, PartnerTransfer, Commit
    }
    /**
     * Model and battery threshold definitions
     *
     */
    private enum FwBatteryThresholdLibEnum {
        // modelType, firstBatteryThreshold, secondBatteryThreshold, CommitBatteryThreshold
        EAH_AZ70(Constants.ModelType.EAH_AZ70, 40, 0, 20),
        EAH_AZ40(Constants.ModelType.EAH_AZ40, 0, 0, 40),
        EAH_AZ60(Constants.ModelType.EAH_AZ60, 0, 0, 40),
        EAH_A800(Constants.ModelType.EAH_A800, 0, 0, 30),
        EAH_AZ80(Constants.ModelType.EAH_AZ80, 0, 0, 40),
        EAH_AZ60M2(Constants.ModelType.EAH_AZ60M2, 0, 0, 40),
        EAH_AZ40M2(Constants.ModelType.EAH_AZ40M2, 0, 0, 40),
        EAH_AZ100(Constants.ModelType.EAH_AZ100, 0, 0, 40),
        EAH_A1000(Constants.ModelType.EAH_A1000, 0, 0, 30),
        /**
         * NONE is the fallback row for unmatched models and the default in the lookups; its 101
         * values are what callers get when no row applies.
         */
        NONE(Constants.ModelType.None, 101, 101, 101);

        private final Constants.ModelType modelType;
        /**
         * The three thresholds are read by getFwBatteryThresholdLib, according to the
         * FotaBatteryThresholdType passed in.
         */
        private final int firstBatteryThreshold;
        private final int secondBatteryThreshold;
        private final int commitBatteryThreshold;

        FwBatteryThresholdLibEnum(Constants.ModelType modelType, int firstBatteryThreshold, int secondBatteryThreshold, int commitBatteryThreshold) {
            this.modelType = modelType;
            this.firstBatteryThreshold = firstBatteryThreshold;
            this.secondBatteryThreshold = secondBatteryThreshold;
            this.commitBatteryThreshold = commitBatteryThreshold;
        }
    }

    /**
     * Library thresholds for voice language, with the same column layout as the firmware table;
     * read by getVlBatteryThresholdLib.
     */
    private enum VlBatteryThresholdLibEnum {
        // modelType, firstBatteryThreshold, secondBatteryThreshold, CommitBatteryThreshold
        EAH_AZ40(Constants.ModelType.EAH_AZ40, 0, 0, 30),
        EAH_AZ60(Constants.ModelType.EAH_AZ60, 0, 0, 30),
        EAH_A800(Constants.ModelType.EAH_A800, 40, 0, 30),
        EAH_AZ80(Constants.ModelType.EAH_AZ80, 0, 0, 30),
        EAH_AZ60M2(Constants.ModelType.EAH_AZ60M2, 0, 0, 30),
        EAH_AZ40M2(Constants.ModelType.EAH_AZ40M2, 0, 0, 30),
        EAH_AZ100(Constants.ModelType.EAH_AZ100, 0, 0, 30),
        EAH_A1000(Constants.ModelType.EAH_A1000, 40, 0, 30),
        /**
         * Fallback row, used when getVlBatteryThresholdLib finds no case for the model type.
         */
        NONE(Constants.ModelType.None, 101, 101, 101);

        private final Constants.ModelType modelType;
        private final int firstBatteryThreshold;
        private final int secondBatteryThreshold;
        private final int commitBatteryThreshold;

        VlBatteryThresholdLibEnum(Constants.ModelType modelType, int firstBatteryThreshold, int secondBatteryThreshold, int commitBatteryThreshold) {
            this.modelType = modelType;
            this.firstBatteryThreshold = firstBatteryThreshold;
            this.secondBatteryThreshold = secondBatteryThreshold;
            this.commitBatteryThreshold = commitBatteryThreshold;
        }
    }

    /**
     * Voice trigger thresholds, covering fewer model types than the other two library tables; read
     * by getVtBatteryThresholdLib.
     */
    private enum VtBatteryThresholdLibEnum {
        // modelType, firstBatteryThreshold, secondBatteryThreshold, CommitBatteryThreshold
        EAH_AZ60(Constants.ModelType.EAH_AZ60, 0, 0, 30),
        EAH_A800(Constants.ModelType.EAH_A800, 40, 0, 30),
        EAH_AZ80(Constants.ModelType.EAH_AZ80, 0, 0, 30),
        EAH_AZ60M2(Constants.ModelType.EAH_AZ60M2, 0, 0, 30),
        EAH_AZ40M2(Constants.ModelType.EAH_AZ40M2, 0, 0, 30),
        NONE(Constants.ModelType.None, 101, 101, 101);

        private final Constants.ModelType modelType;
        private final int firstBatteryThreshold;
        private final int secondBatteryThreshold;
        private final int commitBatteryThreshold;

        VtBatteryThresholdLibEnum(Constants.ModelType modelType, int firstBatteryThreshold, int secondBatteryThreshold, int commitBatteryThreshold) {
            this.modelType = modelType;
            this.firstBatteryThreshold = firstBatteryThreshold;
            this.secondBatteryThreshold = secondBatteryThreshold;
            this.commitBatteryThreshold = commitBatteryThreshold;
        }
    }
    /**
     * Model and battery threshold definitions
     *
     */
    private enum FwBatteryThresholdAppEnum {
        // modelType Batterythreshold
        EAH_AZ70(Constants.ModelType.EAH_AZ70, 40),
        EAH_AZ40(Constants.ModelType.EAH_AZ40, 70),
        EAH_AZ60(Constants.ModelType.EAH_AZ60, 70),
        EAH_A800(Constants.ModelType.EAH_A800, 60),
        EAH_AZ80(Constants.ModelType.EAH_AZ80, 70),
        EAH_AZ60M2(Constants.ModelType.EAH_AZ60M2, 70),
        EAH_AZ40M2(Constants.ModelType.EAH_AZ40M2, 70),
        EAH_AZ100(Constants.ModelType.EAH_AZ100, 70),
        EAH_A1000(Constants.ModelType.EAH_A1000, 40),
        /**
         * NONE holds the app-side fallback of 101, the same value getBatteryThresholdApp starts
         * from.
         */
        NONE(Constants.ModelType.None, 101);

        /**
         * modelType is the key that getBatteryThresholdApp compares when scanning values().
         */
        private final Constants.ModelType modelType;
        private final int batteryThreshold;

        FwBatteryThresholdAppEnum(Constants.ModelType modelType, int batteryThreshold) {
            this.modelType = modelType;
            this.batteryThreshold = batteryThreshold;
        }
    }

    /**
     * App thresholds for voice language, one value per model type.
     */
    private enum VlBatteryThresholdAppEnum {
        // modelType Batterythreshold
        EAH_AZ40(Constants.ModelType.EAH_AZ40, 40),
        EAH_AZ60(Constants.ModelType.EAH_AZ60, 40),
        EAH_A800(Constants.ModelType.EAH_A800, 40),
        EAH_AZ80(Constants.ModelType.EAH_AZ80, 40),
        EAH_AZ60M2(Constants.ModelType.EAH_AZ60M2, 40),
        EAH_AZ40M2(Constants.ModelType.EAH_AZ40M2, 40),
        EAH_AZ100(Constants.ModelType.EAH_AZ100, 40),
        EAH_A1000(Constants.ModelType.EAH_A1000, 40),
        NONE(Constants.ModelType.None, 101);

        private final Constants.ModelType modelType;
        private final int batteryThreshold;

        VlBatteryThresholdAppEnum(Constants.ModelType modelType, int batteryThreshold) {
            this.modelType = modelType;
            this.batteryThreshold = batteryThreshold;
        }
    }

    /**
     * App thresholds for voice trigger; model types without a row get 101.
     */
    private enum VtBatteryThresholdAppEnum {
        // modelType Batterythreshold
        EAH_AZ60(Constants.ModelType.EAH_AZ60, 40),
        EAH_A800(Constants.ModelType.EAH_A800, 40),
        EAH_AZ80(Constants.ModelType.EAH_AZ80, 40),
        EAH_AZ60M2(Constants.ModelType.EAH_AZ60M2, 40),
        EAH_AZ40M2(Constants.ModelType.EAH_AZ40M2, 40),
        NONE(Constants.ModelType.None, 101);

        private final Constants.ModelType modelType;
        private final int batteryThreshold;

        VtBatteryThresholdAppEnum(Constants.ModelType modelType, int batteryThreshold) {
            this.modelType = modelType;
            this.batteryThreshold = batteryThreshold;
        }
    }

    /**
     * URL model name and default model.
     *
     */
    public enum UrlModel {
        /**
         * Each constant pairs a name string with a default DeviceMmiConstants model;
         * getUrlModelName returns the name part.
         */
        AZ70("EAH-AZ70", DeviceMmiConstants.MODEL_NAME_EAH_AZ70W),
        A800("EAH-A800", DeviceMmiConstants.MODEL_NAME_EAH_A800E),
        AZ60("EAH-AZ60", DeviceMmiConstants.MODEL_NAME_EAH_AZ60),
        AZ40("EAH-AZ40", DeviceMmiConstants.MODEL_NAME_EAH_AZ40),
        AZ80("EAH-AZ80", DeviceMmiConstants.MODEL_NAME_EAH_AZ80),
        AZ60M2("EAH-AZ60M2", DeviceMmiConstants.MODEL_NAME_EAH_AZ60M2),
        AZ40M2("EAH-AZ40M2", DeviceMmiConstants.MODEL_NAME_EAH_AZ40M2),
        AZ100("EAH-AZ100", DeviceMmiConstants.MODEL_NAME_EAH_AZ100),
        A1000("EAH-A1000", DeviceMmiConstants.MODEL_NAME_EAH_A1000),
        ;
        /**
         * Set once by the constructor and read through the getters below.
         */
        String name;

        DeviceMmiConstants defaultModel;
        UrlModel(String name, DeviceMmiConstants model) {
            this.name = name;
            this.defaultModel = model;
        }

        public String getName() {
            return name;
        }

        public DeviceMmiConstants getDefaultModel() {
            return defaultModel;
        }
    }

    /**
     * Has the same shape as UrlModel, with different name strings and one fewer constant.
     */
    public enum VpUrlModel {
        A800("VG-A800", DeviceMmiConstants.MODEL_NAME_EAH_A800E),
        AZ60("VG-AZ60", DeviceMmiConstants.MODEL_NAME_EAH_AZ60),
        AZ40("VG-AZ40", DeviceMmiConstants.MODEL_NAME_EAH_AZ40),
        AZ80("VG-AZ80", DeviceMmiConstants.MODEL_NAME_EAH_AZ80),
        AZ60M2("VG-AZ60M2", DeviceMmiConstants.MODEL_NAME_EAH_AZ60M2),
        AZ40M2("VG-AZ40M2", DeviceMmiConstants.MODEL_NAME_EAH_AZ40M2),
        AZ100("VG-AZ100", DeviceMmiConstants.MODEL_NAME_EAH_AZ100),
        A1000("VG-A1000", DeviceMmiConstants.MODEL_NAME_EAH_A1000),
        ;
        String name;
        DeviceMmiConstants defaultModel;
        VpUrlModel(String name, DeviceMmiConstants model) {
            this.name = name;
            this.defaultModel = model;
        }

        public String getName() {
            return name;
        }

        public DeviceMmiConstants getDefaultModel() {
            return defaultModel;
        }
    }

    /**
     * Closes the stream if it is non-null and logs any IOException instead of throwing it; the
     * checksum finally blocks use it.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DeviceFotaConstants closeQuietly: " + e.getMessage());
        }
    }

    /**
     * Chunk size for each read in the checksum methods. It limits a single read, not the total,
     * because the whole file is still gathered in memory.
     */
    private static final int BUFFER_SIZE = 1024;
}
