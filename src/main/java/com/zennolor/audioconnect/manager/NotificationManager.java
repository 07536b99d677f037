/*
 * Builds and posts Android notifications for a connected Bluetooth audio device. These cover new
 * firmware or voice-guidance updates, update completion, the connection service notice,
 * maintenance, charge-cleaning and charge-error reminders, and a firmware push message. Each disp
 * method builds a launcher Intent, wraps it in a PendingIntent, assembles the notification (mostly
 * through createNotification) and posts it under a fixed ID from Constants.NotificationId. Most of
 * them post only after gating checks on view state, device addresses, nickname, connection or
 * mode-changing state, read from DataStore and the DeviceManager singleton. All methods share the
 * context and DataStore set in the constructor. The cancel methods remove notices by ID, or by tag
 * and ID for the push notice.
 */
package com.zennolor.audioconnect.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.ui.manager.ViewState;
import com.zennolor.audioconnect.ui.view.SplashActivity;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLogger;

/*
 * Notification display control class
 */
public class NotificationManager {

    /**
     * Context taken from MyApplication in the constructor; every string lookup, Intent,
     * PendingIntent and NotificationManagerCompat call in this class goes through it.
     */
    private Context mContext;
    /**
     * Per-instance DataStore, read for view state, mode-changing flag, current update device,
     * nicknames and the search setting, and written by the push counters in the maintenance and
     * charge-cleaning methods.
     */
    private DataStore dataStore;

    /**
     * Non-null only while a delayed deletion from deleteNotificationDelayed is pending; the posted
     * Runnable sets it back to null after firing, which re-enables the next request.
     */
    private Handler handler;

    /**
     * Value is in milliseconds: 6000 ms is 6 seconds, the same as
     * MAINTENANCE_NOTIFICATION_DELAY_TIME (6 * 1000).
     */
    public static final int CHARGE_CLEANING_NOTIFICATION_DELAY_TIME = 6000;
    public static final int CHARGE_CLEANING_NOTIFICATION_ERROR_CNT = 3;

    /** The maintenance reminder cycle days. */
    public static final int MAINTENANCE_REMINDER_CYCLE_DAYS = 60;
    /** Delay time of the maintenance notification. */
    public static final int MAINTENANCE_NOTIFICATION_DELAY_TIME = 6 * 1000;

    /**
     * Each instance creates its own DataStore on the context returned by
     * MyApplication.getAppContext(), so that context must be available before any
     * NotificationManager is constructed.
     */
    public NotificationManager() {
        this.mContext = MyApplication.getAppContext();
        this.dataStore = new DataStore(mContext);
    }

    /* FW push用Tag */
    private final String FW_UPDATE_PUSH_NOTIFICATION_TAG = "FirmwareUpgradeTag";


    /**
     * Display Notification of new Firmware.
     *
     * @param bdAddress the BDAddress of device.
     * @param isFWUpdate the Flag of updating.
     * @param isVPUpdate the Flag of voice language updating.
     */
    public void dispNotificationDownloadedNewFW(String bdAddress, boolean isFWUpdate, boolean isVPUpdate) {
        // Explicit launcher Intent aimed at MainActivityZui by package and class name; the extras
        // tell that activity the tap came from a new-firmware notice and which device address it
        // concerns.
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setClassName(this.mContext.getApplicationContext().getPackageName(),
                MainActivityZui.class.getName());
        notificationIntent.putExtra("EXTRA_NEW_FIRMWARE", true);
        notificationIntent.putExtra("DEVICE_ADDRESS", bdAddress);
        // NEW_TASK is needed because the activity is started from a notification rather than from
        // an Activity; CLEAR_TOP brings an existing MainActivityZui forward and finishes
        // activities stacked above it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The same flag choice appears in every Intent-based method here: from API 31 (S) a
        // PendingIntent must state its mutability, so FLAG_MUTABLE is added; below 31 the flag is
        // omitted.
        int flag;
        // API Level >=31 : Android 12以上
        if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
            // FLAG_CANCEL_CURRENT discards any existing PendingIntent that matches this request
            // code and Intent and creates a new one, so the extras of this call are the ones
            // delivered on tap.
            flag = PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_MUTABLE;
        } else {
            flag = PendingIntent.FLAG_CANCEL_CURRENT;
        }

        // Request code 0, also used by the update-complete and service notices, which target
        // SplashActivity instead and so do not match this Intent.
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(
                mContext, 0, notificationIntent, flag);

        // Text selection: diffVPText stays true only when both flags are false. Example:
        // isFWUpdate=true, isVPUpdate=false gives id_00058_c + "\n" + id_00058_b. Both true gives
        // c, d and id_00661_b on three lines. Only isVPUpdate gives c then id_00661_a.
        StringBuilder sbText = new StringBuilder();
        // When neither flag is set, the content text becomes id_00054 and the expanded big text
        // becomes id_00058_a; otherwise both show the built sbText.
        boolean diffVPText = true;
        if(isFWUpdate || isVPUpdate) {
            diffVPText = false;
            sbText.append(mContext.getString(R.string.id_00058_c)).append("\n");
            if(isFWUpdate) {
                if(isVPUpdate){
                    sbText.append(mContext.getString(R.string.id_00058_d)).append("\n");
                    sbText.append(mContext.getString(R.string.id_00661_b));
                } else {
                    sbText.append(mContext.getString(R.string.id_00058_b));
                }
            } else { // isVPUpdate is true
                sbText.append(mContext.getString(R.string.id_00661_a));
            }
        }

        // The empty title makes createNotification skip setContentTitle. autoCancel false keeps
        // the notice after a tap, and the null defaults leave sound and vibration to the channel.
        Notification notification = createNotification(
                MyApplication.upgradeChannelId,
                R.drawable.icon_hp_notification,
                "",
                diffVPText ? mContext.getString(R.string.id_00054) : sbText.toString(),
                Notification.PRIORITY_MAX,
                false,
                notificationPendingIntent,
                null,
                diffVPText ? new NotificationCompat.BigTextStyle()
                        .bigText(mContext.getString(R.string.id_00058_a)) : new NotificationCompat.BigTextStyle()
                        .bigText(sbText.toString()),
                null);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);

        // The notification is built before the checks below but posted only when every check
        // passes; each failing branch just logs and returns through the final log line.
        int notificationId =
                Constants.NotificationId.NEW_FW_NOTIFICATION_ID.getNotificationId();
        // Passes only when the address resolves to a BluetoothDevice, DeviceMmi data exists and
        // DeviceManager reports that device as connected; see isFirmwareDeviceConnected.
        if (isFirmwareDeviceConnected(bdAddress)) {
            // The stored view-state ID must be strictly greater than the ID of
            // STATE_SELECT_DEVICE; equal or lower values mean the app has not moved past device
            // selection, so nothing is posted.
            if (ViewState.ViewStateEnum.STATE_SELECT_DEVICE.getId() <
                    this.dataStore.getViewState()) {
                // While DataStore reports a mode change in progress, the notice is suppressed even
                // though the device is connected.
                if (this.dataStore.isModeChanging()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "NotificationManager dispNotificationDownloadedNewFW: tried to show firmware notification, but mode changing restart.");
                } else if (this.dataStore.getCurrentUpdateDevice().isEmpty() ||
                        DeviceManager.getInstance().getIsAfterFirmwareUpdate()) {
                    // Posting is allowed when no update device is recorded, or when DeviceManager
                    // says a firmware update has just finished. The firmware push notice posted by
                    // dispFwUpdatePushNotification under the same tag is cancelled first, then
                    // this notice replaces any earlier one with NEW_FW_NOTIFICATION_ID.
                    cancelFirmwarePushNotification(
                            Constants.NotificationId.FIRMWARE_UPDATE_PUSH_NOTIFICATION_ID.getNotificationId(),
                            FW_UPDATE_PUSH_NOTIFICATION_TAG);
                    notificationManager.notify(notificationId, notification);
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "NotificationManager dispNotificationDownloadedNewFW: tried to show firmware notification, but non-firmware fota completed.");
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "NotificationManager dispNotificationDownloadedNewFW: tried to show firmware notification, but initialize not complete.");
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "NotificationManager dispNotificationDownloadedNewFW: tried to show firmware notification, but connection has already been disConnected.");
        }

        // Logged on every path, whether or not the notification was posted.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] NotificationManager " +
                "[Method]dispNotificationDownloadedNewFW() ");
    }

    /**
     * Display firmware updates Notification.
     *
     */
    public void dispNotificationUpdateComplete() {

        // Taps open SplashActivity. RESET_TASK_IF_NEEDED with NEW_TASK brings the app's task to
        // the front, resetting it when the system decides that is needed, instead of clearing the
        // top as the firmware notice does.
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setClassName(this.mContext.getApplicationContext().getPackageName(),
                SplashActivity.class.getName());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        int flag;
        // API Level >=31 : Android 12以上
        if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
            flag = PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_MUTABLE;
        } else {
            flag = PendingIntent.FLAG_CANCEL_CURRENT;
        }

        PendingIntent notificationPendingIntent = PendingIntent.getActivity(
                mContext, 0, notificationIntent, flag);

        // Only the content text id_00060 is set: no title, style, action or defaults. autoCancel
        // is false, so the notice stays after a tap.
        Notification notification = createNotification(
                MyApplication.upgradeChannelId,
                R.drawable.icon_hp_notification,
                "",
                mContext.getString(R.string.id_00060),
                Notification.PRIORITY_MAX,
                false,
                notificationPendingIntent,
                null,
                null,
                null);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);

        int notificationId =
                Constants.NotificationId.FW_COMPLETE_NOTIFICATION_ID.getNotificationId();
        // Posted only while DeviceManager still holds DeviceMmi data; otherwise the completion
        // notice is dropped and only logged.
        if (DeviceManager.getInstance().isExistDeviceMmi()) {
            notificationManager.notify(notificationId, notification);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "[class] NotificationManager [Method]dispNotificationUpdateComplete()");
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "NotificationManager dispNotificationUpdateComplete: tried to show firmware notification, but connection has already been disConnected.");
        }
    }

    /**
     * Ongoing Notification of foreground service.
     * @param bdAddress
     * @param deviceName
     * @param isConnect
     */
    public void changeDispServiceNotification(String bdAddress, String deviceName, boolean isConnect, DeviceMmiConstants deviceMmiConstants) {
        // The whole body is gated on the permission and search checks below. When they fail, no
        // service notification is posted or updated, and an existing one is left as it was.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "NotificationManager changeDispServiceNotification:");

        // Requires both the location permission and the background location permission from
        // PermissionManager, plus the search setting in DataStore; all three must be true.
        if((PermissionManager.getInstance().isLocationPermission() &&
                PermissionManager.getInstance().isBackgroundLocationPermission()) &&
                dataStore.isSerachEnabled()) {
            // The resolved name goes only into the debug log at the end; the notification built
            // below has empty title and text and shows the fixed id_02538 big text.
            String notifyDeviceName = "";
            if (isConnect) {
                // When connected, the name is resolved in this order: model name from DeviceModel,
                // then the selected device's Bluetooth name, then the caller's deviceName left
                // unchanged. A null DeviceMmi skips straight to the nickname step with the
                // caller's name.
                DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
                if (deviceMmi != null) {
                    DeviceMmiConstants modelId =
                            deviceMmi.getModelId().getValue();
                    BluetoothDeviceInfo connectDevice =
                            DeviceManager.getInstance().getSelectBluetoothDeviceInfo();


                    // With neither a passed DeviceMmiConstants nor a model ID, there is no model
                    // to look up, so the Bluetooth name of the selected device is used if one
                    // exists.
                    if (deviceMmiConstants == null && modelId == null){
                        if (connectDevice != null) {
                            deviceName = connectDevice.getBluetoothDevice().getName();
                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,
                                    "NotificationManager changeDispServiceNotification: " +
                                            "modelId and connectDevice were null, so displayed deviceName of Notification not editing.");
                        }
                    } else {
                        // A non-null deviceMmiConstants argument takes precedence over the model
                        // ID read from DeviceMmi. Example: argument null, model ID known to
                        // Constants gives that model's getModelName().
                        Constants.DeviceModel deviceModel = (deviceMmiConstants != null) ? Constants.getDeviceModel(deviceMmiConstants) : Constants.getDeviceModel(modelId);
                        if (deviceModel != null) {
                            deviceName = deviceModel.getModelName();
                        } else {
                            // Neither source produced a known DeviceModel, so the name falls back
                            // to the selected device's Bluetooth name, or stays as passed when no
                            // device is selected.
                            if (connectDevice != null) {
                                deviceName = connectDevice.getBluetoothDevice().getName();
                            } else {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,
                                        "NotificationManager changeDispServiceNotification: " +
                                                "modelId and connectDevice were null, so displayed deviceName of Notification not editing.");
                            }
                        }
                    }
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "NotificationManager changeDispServiceNotification: deviceMmi was null.");
                }

                // A registered nickname for bdAddress replaces every name resolved above; an empty
                // nickname keeps the resolved one.
                String nickName = dataStore.getNickname(bdAddress);
                notifyDeviceName = (nickName.isEmpty() ? deviceName : nickName);

            } else {
                // When disconnected, no lookup or nickname step runs; the caller's deviceName is
                // used as is.
                notifyDeviceName = deviceName;
            }

            Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.setClassName(this.mContext.getApplicationContext().getPackageName(),
                    SplashActivity.class.getName());
            // Same SplashActivity launch setup as the update-complete notice: a fresh
            // PendingIntent with request code 0 replaces any matching earlier one.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            int flag;
            // API Level >=31 : Android 12以上
            if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
                flag = PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_MUTABLE;
            } else {
                flag = PendingIntent.FLAG_CANCEL_CURRENT;
            }

            PendingIntent notificationPendingIntent = PendingIntent.getActivity(
                    mContext, 0, notificationIntent, flag);


            // Posted on the connection channel with maximum priority and DEFAULT_VIBRATE.
            // autoCancel is false, so a tap does not remove this ongoing service notice.
            Notification notification = createNotification(
                    MyApplication.connectionChannelId,
                    R.drawable.icon_hp_notification,
                    "",
                    "",
                    Notification.PRIORITY_MAX,
                    false,
                    notificationPendingIntent,
                    null,
                    new NotificationCompat.BigTextStyle()
                            .bigText(mContext.getString(R.string.id_02538)),
                    Notification.DEFAULT_VIBRATE);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);

            // SERVICE_NOTIFICATION_ID is fixed, so each successful call replaces the previously
            // shown service notification rather than adding another.
            int notificationId =
                    Constants.NotificationId.SERVICE_NOTIFICATION_ID.getNotificationId();
            notificationManager.notify(notificationId, notification);

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "[class] NotificationManager [Method]changeDispServiceNotification() " +
                            "deviceName:" + notifyDeviceName +" bdAddress:" + bdAddress + " isConnect:" + isConnect);
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "NotificationManager changeDispServiceNotification: Location Permission was OFF " +
                            "or search headphone was disabled.");
        }

    }

    /**
     * Display Maintenance Notification.
     *
     * @param bdAddress the BDAddress of device.
     */
    public void dispNotificationMaintenance(String bdAddress) {
        // Same gating chain as the charge-cleaning and charge-error methods: view state past
        // device selection, then matching selected and DeviceMmi addresses, then a non-empty
        // nickname.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "NotificationManager dispNotificationMaintenance(): called ");
        // View state must be strictly greater than STATE_SELECT_DEVICE's ID; the current value is
        // logged when it is not.
        if (ViewState.ViewStateEnum.STATE_SELECT_DEVICE.getId() <
                this.dataStore.getViewState()) {

            // Both addresses come from DeviceManager, and the bdAddress argument is not compared
            // here; it is only placed in the Intent extras below.
            String selectDeviceBdAddress =
                    DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
            String deviceMmiBdAddress =
                    DeviceManager.getInstance().getDeviceMmiBDAddress();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "NotificationManager dispNotificationMaintenance(): selectDeviceBdAddress = " + selectDeviceBdAddress);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "NotificationManager dispNotificationMaintenance(): deviceMmiBdAddress = " + deviceMmiBdAddress);


            // A null selected address fails the first test. A null DeviceMmi address makes equals
            // return false, so the notice is skipped in both cases.
            if (selectDeviceBdAddress != null && selectDeviceBdAddress.equals(deviceMmiBdAddress)) {
                String nickName = dataStore.getNickname(selectDeviceBdAddress);
                // Only the empty string counts as unregistered: a null nickname is not equal to ""
                // and passes this test.
                if(!"".equals(nickName)) {

                    Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
                    notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    notificationIntent.setClassName(this.mContext.getApplicationContext().getPackageName(),
                            MainActivityZui.class.getName());
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // EXTRA_MAINTENANCE tells MainActivityZui which notice was tapped;
                    // DEVICE_ADDRESS carries the caller's bdAddress.
                    notificationIntent.putExtra("EXTRA_MAINTENANCE", true);
                    notificationIntent.putExtra("DEVICE_ADDRESS", bdAddress);

                    int flag;
                    // API Level >=31 : Android 12以上
                    if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
                        flag = PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_MUTABLE;
                    } else {
                        flag = PendingIntent.FLAG_CANCEL_CURRENT;
                    }

                    // Request code 1, shared with the charge-cleaning and charge-error notices;
                    // the firmware notices use 0 and the voice-guidance notice uses 2.
                    PendingIntent notificationPendingIntent = PendingIntent.getActivity(
                            mContext, 1, notificationIntent, flag);

                    // Body text: message1, a newline, then message2 for UnitVersion VERSION1 or
                    // message2a for any other unit version, then a newline and message3. With a
                    // null DeviceMmi the middle part is skipped, giving message1 + "\n\n" +
                    // message3.
                    DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
                    StringBuffer contentText = new StringBuffer();
                    contentText.append(mContext.getString(R.string.text_maintenance_notification_message1)).append("\n");
                    if (deviceMmi != null) {
                        if (Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())) {
                            contentText.append(mContext.getString(R.string.text_maintenance_notification_message2));
                        } else {
                            contentText.append(mContext.getString(R.string.text_maintenance_notification_message2a));
                        }
                    }
                    contentText.append("\n").append(mContext.getString(R.string.text_maintenance_notification_message3));

                    // Built directly with NotificationCompat.Builder instead of
                    // createNotification, with no title, on the maintenance channel, maximum
                    // priority and DEFAULT_VIBRATE.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext,MyApplication.maintenanceChannelId);
                    builder.setSmallIcon(R.drawable.icon_hp_notification);
                    builder.setContentText(contentText.toString());
                    builder.setPriority(Notification.PRIORITY_MAX);
                    builder.setContentIntent(notificationPendingIntent);
                    builder.setAutoCancel(false);
                    builder.setDefaults(Notification.DEFAULT_VIBRATE);
                    // The BigTextStyle constructor attaches the style to the builder itself, which
                    // is why the new object is not kept in a variable.
                    new NotificationCompat.BigTextStyle(builder);
                    NotificationManagerCompat nm = NotificationManagerCompat.from(mContext);
                    int notifyId = Constants.NotificationId.MAINTENANCE_NOTIFICATION_ID.getNotificationId();
                    // MAINTENANCE_NOTIFICATION_ID is fixed, so a new maintenance notice replaces
                    // one still showing.
                    nm.notify(notifyId, builder.build());

                    // The next reminder is set in DeviceManager only after a notice has actually
                    // been posted; skipped calls leave it untouched.
                    DeviceManager.getInstance().setNextReminder();

                    // The care push counter, keyed by the DeviceMmi address, is incremented only
                    // for models accepted by Constants.isMaintenance60HModel.
                    if(Constants.isMaintenance60HModel(deviceMmi.getModelId().getValue())) {
                        dataStore.incrementNumberOfPushForCare(deviceMmiBdAddress);
                    }
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "NotificationManager dispNotificationMaintenance(): notify");
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "NotificationManager dispNotificationMaintenance(): nickName was unregistered.");
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "NotificationManager dispNotificationMaintenance(): not equals BDAddress");
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "NotificationManager dispNotificationMaintenance(): viewState less than STATE_SELECT_DEVICE : " + this.dataStore.getViewState());
        }
    }

    /**
     * Display Charge Cleaning Notification.
     *
     * @param bdAddress the BDAddress of device.
     */
    public void dispNotificationChargeCleaning(String bdAddress) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "NotificationManager dispNotificationChargeCleaning(): called ");
        // Uses the same three gates as dispNotificationMaintenance; only the text, the extra, the
        // notification ID and the follow-up calls differ.
        if (ViewState.ViewStateEnum.STATE_SELECT_DEVICE.getId() <
                this.dataStore.getViewState()) {

            String selectDeviceBdAddress =
                    DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
            String deviceMmiBdAddress =
                    DeviceManager.getInstance().getDeviceMmiBDAddress();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "NotificationManager dispNotificationChargeCleaning(): selectDeviceBdAddress = " + selectDeviceBdAddress);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "NotificationManager dispNotificationChargeCleaning(): deviceMmiBdAddress = " + deviceMmiBdAddress);


            // The selected and DeviceMmi addresses must be equal and non-null; the caller's
            // bdAddress is only passed on in the Intent.
            if (selectDeviceBdAddress != null && selectDeviceBdAddress.equals(deviceMmiBdAddress)) {
                String nickName = dataStore.getNickname(selectDeviceBdAddress);
                // An empty nickname skips the notice; a null one passes, as in the maintenance
                // method.
                if(!"".equals(nickName)) {

                    Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
                    notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    notificationIntent.setClassName(this.mContext.getApplicationContext().getPackageName(),
                            MainActivityZui.class.getName());
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // EXTRA_CHARGE_CLEANING lets MainActivityZui tell this notice apart from the
                    // maintenance and charge-error ones, which use the same activity, flags and
                    // request code.
                    notificationIntent.putExtra("EXTRA_CHARGE_CLEANING", true);
                    notificationIntent.putExtra("DEVICE_ADDRESS", bdAddress);

                    int flag;
                    // API Level >=31 : Android 12以上
                    if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
                        flag = PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_MUTABLE;
                    } else {
                        flag = PendingIntent.FLAG_CANCEL_CURRENT;
                    }

                    PendingIntent notificationPendingIntent = PendingIntent.getActivity(
                            mContext, 1, notificationIntent, flag);

                    // Three lines joined by newlines: id_02715, id_02716, then the same closing
                    // message3 that the maintenance notice uses.
                    StringBuffer contentText = new StringBuffer();
                    contentText.append(mContext.getString(R.string.id_02715)).append("\n");
                    contentText.append(mContext.getString(R.string.id_02716)).append("\n");
                    contentText.append(mContext.getString(R.string.text_maintenance_notification_message3));

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext,MyApplication.maintenanceChannelId);
                    builder.setSmallIcon(R.drawable.icon_hp_notification);
                    builder.setContentText(contentText.toString());
                    builder.setPriority(Notification.PRIORITY_MAX);
                    builder.setContentIntent(notificationPendingIntent);
                    builder.setAutoCancel(false);
                    builder.setDefaults(Notification.DEFAULT_VIBRATE);
                    // The constructor binds the style to the builder, as in the maintenance
                    // method.
                    new NotificationCompat.BigTextStyle(builder);
                    NotificationManagerCompat nm = NotificationManagerCompat.from(mContext);
                    int notifyId = Constants.NotificationId.CHARGE_CLEANING_NOTIFICATION_ID.getNotificationId();
                    nm.notify(notifyId, builder.build());

                    // After posting, DeviceManager sets the next charge-cleaning time, and
                    // DataStore increments the push counter named for charge errors, keyed by the
                    // DeviceMmi address; both run for every posted charge-cleaning notice.
                    DeviceManager.getInstance().setNextChargeCleaning();
                    //pushCounter
                    dataStore.incrementNumberOfPushForChargeError(deviceMmiBdAddress);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "NotificationManager dispNotificationChargeCleaning(): notify");
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "NotificationManager dispNotificationChargeCleaning(): nickName was unregistered.");
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "NotificationManager dispNotificationChargeCleaning(): not equals BDAddress");
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "NotificationManager dispNotificationChargeCleaning(): viewState less than STATE_SELECT_DEVICE : " + this.dataStore.getViewState());
        }
    }

    /**
     * Display Charge Error Notification.
     *
     * @param bdAddress the BDAddress of device.
     */
    public void dispNotificationChargeError(String bdAddress) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "NotificationManager dispNotificationChargeError(): called ");
        // Same view-state, address and nickname gates as the maintenance and charge-cleaning
        // methods.
        if (ViewState.ViewStateEnum.STATE_SELECT_DEVICE.getId() <
                this.dataStore.getViewState()) {

            String selectDeviceBdAddress =
                    DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
            String deviceMmiBdAddress =
                    DeviceManager.getInstance().getDeviceMmiBDAddress();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "NotificationManager dispNotificationChargeError(): selectDeviceBdAddress = " + selectDeviceBdAddress);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "NotificationManager dispNotificationChargeError(): deviceMmiBdAddress = " + deviceMmiBdAddress);


            // Null or differing addresses skip the notice with only a log line.
            if (selectDeviceBdAddress != null && selectDeviceBdAddress.equals(deviceMmiBdAddress)) {
                String nickName = dataStore.getNickname(selectDeviceBdAddress);
                if(!"".equals(nickName)) {

                    Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
                    notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    notificationIntent.setClassName(this.mContext.getApplicationContext().getPackageName(),
                            MainActivityZui.class.getName());
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // EXTRA_CHARGE_ERROR marks the tap source for MainActivityZui; request code 1
                    // and CLEAR_TOP match the other reminder notices.
                    notificationIntent.putExtra("EXTRA_CHARGE_ERROR", true);
                    notificationIntent.putExtra("DEVICE_ADDRESS", bdAddress);

                    int flag;
                    // API Level >=31 : Android 12以上
                    if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
                        flag = PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_MUTABLE;
                    } else {
                        flag = PendingIntent.FLAG_CANCEL_CURRENT;
                    }

                    PendingIntent notificationPendingIntent = PendingIntent.getActivity(
                            mContext, 1, notificationIntent, flag);

                    // The two strings are appended with no separator between them, unlike the
                    // newline-joined texts of the other reminders.
                    StringBuffer contentText = new StringBuffer();
                    contentText.append(mContext.getString(R.string.id_02958));
                    contentText.append(mContext.getString(R.string.id_02959));

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext,MyApplication.maintenanceChannelId);
                    builder.setSmallIcon(R.drawable.icon_hp_notification);
                    builder.setContentText(contentText.toString());
                    builder.setPriority(Notification.PRIORITY_MAX);
                    builder.setContentIntent(notificationPendingIntent);
                    builder.setAutoCancel(false);
                    builder.setDefaults(Notification.DEFAULT_VIBRATE);
                    new NotificationCompat.BigTextStyle(builder);
                    NotificationManagerCompat nm = NotificationManagerCompat.from(mContext);
                    int notifyId = Constants.NotificationId.CHARGE_ERROR_NOTIFICATION_ID.getNotificationId();
                    // Unlike the maintenance and charge-cleaning methods, posting here triggers no
                    // reminder scheduling and no push counter update.
                    nm.notify(notifyId, builder.build());
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "NotificationManager dispNotificationChargeError(): notify");
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "NotificationManager dispNotificationChargeError(): nickName was unregistered.");
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "NotificationManager dispNotificationChargeError(): not equals BDAddress");
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "NotificationManager dispNotificationChargeError(): viewState less than STATE_SELECT_DEVICE : " + this.dataStore.getViewState());
        }
    }

    /**
     * ファーム更新PUSH通知を表示する
     *
     * @param title      タイトル
     * @param text       内容
     * @param channelId  通知チャネルID
     * @param fwPushFlag ファーム更新PUSHフラグ
     */
    public void dispFwUpdatePushNotification(String title, String text, String channelId,
                                             String fwPushFlag) {
        // Unlike the other disp methods, this one applies no connection, view-state or nickname
        // check: it always posts.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "NotificationManager dispFwUpdatePushNotification: called.");

        // A null, empty or whitespace-only channel falls back to the upgrade channel. A blank flag
        // becomes the string "false", so SplashActivity always receives a non-blank LaunchByFwPush
        // value.
        if (CommonUtil.isEmptyTrim(channelId)) {
            channelId = MyApplication.upgradeChannelId;
        }

        if (CommonUtil.isEmptyTrim(fwPushFlag)) {
            fwPushFlag = Boolean.FALSE.toString();
        }

        // Explicit Intent to SplashActivity. CLEAR_TASK together with NEW_TASK clears the app's
        // existing task before the activity starts, so the app opens fresh from the splash screen.
        Intent intent = new Intent(mContext, SplashActivity.class);
        intent.putExtra("LaunchByFwPush", fwPushFlag);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_IMMUTABLE is used on every API level here, unlike the mutable flags chosen for API
        // 31 and above in the other methods.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // Title and text come from the caller; blank ones are skipped by createNotification. The
        // null priority leaves the builder default, and autoCancel true removes the notice when it
        // is tapped.
        Notification notification = createNotification(channelId, R.drawable.icon_hp_notification, title, text, null, true, pendingIntent, null, null, null);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);

        // Posted with a tag as well as an ID. Android identifies it by the pair, so only a
        // tag-aware cancel such as cancelFirmwarePushNotification removes it; cancel by ID alone
        // does not.
        notificationManager.notify(FW_UPDATE_PUSH_NOTIFICATION_TAG,
                Constants.NotificationId.FIRMWARE_UPDATE_PUSH_NOTIFICATION_ID.getNotificationId(),
                notification);

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "[NotificationManager dispFwUpdatePushNotification: show notification.");
    }

    /**
     * Notificationを作成する
     *
     * @param channelId    ChannelId：NotificationCompat.Builder(コンストラクタ引数)
     * @param smallIconRes 通知アイコンのリソースID：NotificationCompat.Builder.setSmallIcon()
     * @param contentTitle 通知タイトル：NotificationCompat.Builder.setContentTitle()
     * @param contentText  通知内容：NotificationCompat.Builder.setContentText()
     * @param priority     通知優先度：NotificationCompat.Builder.setPriority()
     * @param autoCancel   自動キャンセルするか(タイマーは使わない)：NotificationCompat.Builder.setAutoCancel()
     * @param intent       遷移先のIntent：NotificationCompat.Builder.setContentIntent()
     * @param action       通知領域にボタンを追加：NotificationCompat.Builder.addAction()
     * @param style　　     通知領域のカスタマイズ(TextView等)
     *                     ：NotificationCompat.Builder.setStyle(new NotificationCompat.BigTextStyle())
     * @param defaults     通知の種類をdefaultに(Vibrationなど)：NotificationCompat.Builder.setDefaults()
     * @return ビルド後のNotification
     */
    public Notification createNotification(String channelId,
                                           Integer smallIconRes,
                                           String contentTitle,
                                           String contentText,
                                           Integer priority,
                                           boolean autoCancel,
                                           PendingIntent intent,
                                           NotificationCompat.Action action,
                                           NotificationCompat.BigTextStyle style,
                                           Integer defaults) {

        // Every optional part is applied only when given: null or empty strings and null objects
        // are skipped, leaving the builder's defaults in place.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId);
        // smallIconRes is unboxed here, so a null value throws NullPointerException; every caller
        // in this class passes icon_hp_notification.
        builder.setSmallIcon(smallIconRes);
        if (contentTitle != null && !contentTitle.isEmpty()) {
            builder.setContentTitle(contentTitle);
        }
        if (contentText != null && !contentText.isEmpty()) {
            builder.setContentText(contentText);
        }
        if (priority != null) {
            builder.setPriority(priority);
        }
        // Only true is applied; false leaves the builder default, which is also not
        // auto-cancelling.
        if (autoCancel) {
            builder.setAutoCancel(true);
        }
        if (intent != null) {
            builder.setContentIntent(intent);
        }
        if (action != null) {
            builder.addAction(action);
        }
        // Callers pass a BigTextStyle with bigText set when the expanded view should show more
        // than the single-line content text.
        if (style != null) {
            builder.setStyle(style);
        }
        if (defaults != null) {
            builder.setDefaults(defaults);
        }

        return builder.build();
    }

    /**
     * Notificationを作成する
     *
     * @param channelId    ChannelId：NotificationCompat.Builder(コンストラクタ引数)
     * @param smallIconRes 通知アイコンのリソースID：NotificationCompat.Builder.setSmallIcon()
     * @param contentTitle 通知タイトル：NotificationCompat.Builder.setContentTitle()
     * @param contentText  通知内容：NotificationCompat.Builder.setContentText()
     * @param priority     通知優先度：NotificationCompat.Builder.setPriority()
     * @param autoCancel   自動キャンセルするか(タイマーは使わない)：NotificationCompat.Builder.setAutoCancel()
     * @param intent       遷移先のIntent：NotificationCompat.Builder.setContentIntent()
     * @param action       通知領域にボタンを追加：NotificationCompat.Builder.addAction()
     * @param style　　     通知領域のカスタマイズ(TextView等)
     *                     ：NotificationCompat.Builder.setStyle(new NotificationCompat.BigTextStyle())
     * @param defaults     通知の種類をdefaultに(Vibrationなど)：NotificationCompat.Builder.setDefaults()
     * @param sound        再生するsound
     * @param vibrate      再生するvibrate
     * @return ビルド後のNotification
     */
    public Notification createNotificationWithSoundVibrate(String channelId,
                                                           Integer smallIconRes,
                                                           String contentTitle,
                                                           String contentText,
                                                           Integer priority,
                                                           boolean autoCancel,
                                                           PendingIntent intent,
                                                           NotificationCompat.Action action,
                                                           NotificationCompat.BigTextStyle style,
                                                           Integer defaults,
                                                           Uri sound,
                                                           long[] vibrate) {

        // Same rules as createNotification, plus optional sound and vibration pattern; from API 26
        // the channel's own settings decide sound and vibration, not these builder calls.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId);
        builder.setSmallIcon(smallIconRes);
        if (contentTitle != null && !contentTitle.isEmpty()) {
            builder.setContentTitle(contentTitle);
        }
        if (contentText != null && !contentText.isEmpty()) {
            builder.setContentText(contentText);
        }
        if (priority != null) {
            builder.setPriority(priority);
        }
        if (autoCancel) {
            builder.setAutoCancel(true);
        }
        if (intent != null) {
            builder.setContentIntent(intent);
        }
        if (action != null) {
            builder.addAction(action);
        }
        if (style != null) {
            builder.setStyle(style);
        }
        if (defaults != null) {
            builder.setDefaults(defaults);
        }
        // Sound and vibrate are applied after setDefaults, and a null sound or vibrate array
        // leaves the defaults alone.
        if(sound != null) {
            builder.setSound(sound);
        }
        if(vibrate != null) {
            builder.setVibrate(vibrate);
        }

        return builder.build();
    }

    /**
     * Cancels id once after time milliseconds on the main thread. At most one deletion can be
     * pending: a second call before the first fires is ignored with a warning. Example: (5, 6000)
     * then (7, 1000) within 6 s deletes only 5.
     */
    private void deleteNotificationDelayed(final int id, int time){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "NotificationManager deleteNotificationDelayed: called, argument id was " + id + ", time was " + time);

        if(this.handler == null) {
            // The Handler is created here and cleared inside run(), so a non-null field means a
            // deletion is waiting.
            this.handler = new Handler(Looper.getMainLooper());
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "Notification Delete Timer was fired.");
                    deleteNotification(id);
                    // Clearing the field after the cancel lets the next call schedule a new
                    // deletion.
                    handler = null;
                }
            }, time);
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,
                    "Notification Delete Timer has already launched.");
        }
    }
    /**
     * Cancels by ID with no tag, so it cannot remove the tagged firmware push notice.
     */
    public void deleteNotification(int id){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "NotificationManager deleteNotification: called, argument id was " + id);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this.mContext);
        notificationManager.cancel(id);
    }

    /**
     * Same effect as deleteNotification: a plain cancel by ID without a tag.
     */
    public void cancelNotification(int notificationId) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "NotificationManager cancelNotification: called, argument notificationId was " + notificationId);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this.mContext);
        notificationManager.cancel(notificationId);
    }

    /**
     * Push通知のキャンセルを行います
     *
     * @param notificationId ID
     * @param tag            TAG
     */
    public void cancelFirmwarePushNotification(int notificationId, String tag) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "NotificationManager cancelFirmwarePushNotification: called, argument notificationId was " + notificationId + ", tag was " + tag + " .");

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this.mContext);
        // Cancels the tagged notice with the given ID, then any notice under the same tag with ID
        // 0.
        notificationManager.cancel(tag, notificationId);
        notificationManager.cancel(tag, 0);
    }

    /**
     * すべてのNotificationをキャンセルします
     *
     */
    public void cancelAllNotification() {
        // Cancels ten fixed IDs without a tag. The tagged firmware push notice is therefore not
        // removed here; cancelFirmwarePushNotification handles it.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"NotificationManager cancelAllNotification(): call");
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this.mContext);

        notificationManager.cancel(Constants.NotificationId.SERVICE_NOTIFICATION_ID.getNotificationId());
        notificationManager.cancel(Constants.NotificationId.NEW_FW_NOTIFICATION_ID.getNotificationId());
        notificationManager.cancel(Constants.NotificationId.FW_UPDATE_NOTIFICATION_ID.getNotificationId());
        notificationManager.cancel(Constants.NotificationId.FW_COMPLETE_NOTIFICATION_ID.getNotificationId());
        notificationManager.cancel(Constants.NotificationId.HEADPHONE_CONNECT_NOTIFICATION_ID.getNotificationId());
        notificationManager.cancel(Constants.NotificationId.MAINTENANCE_NOTIFICATION_ID.getNotificationId());
        notificationManager.cancel(Constants.NotificationId.VOICE_GUIDANCE_UPDATE_NOTIFICATION_ID.getNotificationId());
        notificationManager.cancel(Constants.NotificationId.CHARGE_CLEANING_NOTIFICATION_ID.getNotificationId());
        notificationManager.cancel(Constants.NotificationId.CHARGE_ERROR_NOTIFICATION_ID.getNotificationId());
        notificationManager.cancel(Constants.NotificationId.SERVICE_CONNECTED_DEVICE_NOTIFICATION_ID.getNotificationId());
    }

    /**
     * 指定したBDAddressの機器が接続されているかどうかを返します．
     *
     * @param bdAddress 接続状態を判定する機器のBDAddress
     * @return 接続されている場合は true．接続されていない場合は false．
     */
    private boolean isFirmwareDeviceConnected(String bdAddress) {
        // Used by the firmware and voice-guidance notices to confirm that the device behind
        // bdAddress is still connected before posting.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "NotificationManager isFirmwareDeviceConnected:");

        BluetoothDevice target;
        try{
            // BluetoothDevice取得
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // getRemoteDevice throws IllegalArgumentException for an address that is not a valid
            // Bluetooth address; that case is caught below and treated as not connected.
            target = adapter.getRemoteDevice(bdAddress);
        }catch(IllegalArgumentException e){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                    "NotificationManager isFirmwareDeviceConnected: tried to get BluetoothDevice from BluetoothAdapter, but device has not been pairing yet.");
            target = null;
        }

        // Short-circuit order: a null target returns false without calling DeviceManager, and the
        // connection check runs only when DeviceMmi data exists.
        boolean ret = target != null &&
                // DeviceMmi情報有り
                DeviceManager.getInstance().isExistDeviceMmi() &&
                DeviceManager.getInstance().isBTConnected(target);

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "NotificationManager isFirmwareDeviceConnected: return " + ret);
        return ret;
    }

   /**
     * 音声ガイダンス言語更新あり通知を表示する
     *
     * @param bdAddress 通知対象の機器のBDAddress
     */
    public void dispVoiceLanguageUpdateNotification(String bdAddress) {

        // Same launch setup as the new-firmware notice, but with the EXTRA_NEW_VOICE_LANGUAGE
        // extra.
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setClassName(this.mContext.getApplicationContext().getPackageName(),
                MainActivityZui.class.getName());
        notificationIntent.putExtra("EXTRA_NEW_VOICE_LANGUAGE", true);
        notificationIntent.putExtra("DEVICE_ADDRESS", bdAddress);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);

        int flag;
        // API Level >=31 : Android 12以上
        if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
            flag = PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_MUTABLE;
        } else {
            flag = PendingIntent.FLAG_CANCEL_CURRENT;
        }

        // Request code 2 keeps this PendingIntent separate from the request-code-0 firmware
        // notice, which targets the same activity with the same action and flags.
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(
                mContext, 2, notificationIntent, flag);


        // One string, id_00765, is used as both the content text and the expanded big text.
        StringBuilder sbText = new StringBuilder();
        sbText.append(mContext.getString(R.string.id_00765));

        // Posted on the voice-guidance upgrade channel with maximum priority; autoCancel false
        // keeps it after a tap, and no defaults are set.
        Notification notification = createNotification(
                MyApplication.vpUpgradeChannelId,
                R.drawable.icon_hp_notification,
                "",
                sbText.toString(),
                Notification.PRIORITY_MAX,
                false,
                notificationPendingIntent,
                null,
                new NotificationCompat.BigTextStyle()
                        .bigText(sbText.toString()),
                null);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);

        int notificationId =
                Constants.NotificationId.VOICE_GUIDANCE_UPDATE_NOTIFICATION_ID.getNotificationId();
        // Same connection, view-state and mode-changing gates as the new-firmware notice.
        if (isFirmwareDeviceConnected(bdAddress)) {
            if (ViewState.ViewStateEnum.STATE_SELECT_DEVICE.getId() <
                    this.dataStore.getViewState()) {
                if (this.dataStore.isModeChanging()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "NotificationManager dispVoiceLanguageUpdateNotification: tried to show voice language update notification, but mode changing restart.");
                } else if (this.dataStore.getCurrentUpdateDevice().isEmpty()) {
                    notificationManager.notify(notificationId, notification);
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "NotificationManager dispVoiceLanguageUpdateNotification: tried to show voice language update notification, but fota completed.");
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "NotificationManager dispVoiceLanguageUpdateNotification: tried to show voice language update  notification, but initialize not complete.");
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "NotificationManager dispVoiceLanguageUpdateNotification: tried to show voice language update notification, but connection has already been disConnected.");
        }

        // Logged on every path, whether or not the notice was posted.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] NotificationManager " +
                "[Method]dispVoiceLanguageUpdateNotification() ");
    }



}
