/*
 * Runs a foreground service that drives an online log dump from the selected Bluetooth device over
 * an SPP link and shows a running packet count in its notification. onStartCommand posts the
 * notification, builds the link parameters, registers mLorvevelDumpListener and asks the device
 * for its module info. The listener feeds each packet to updateModuleInfo, which keeps querying
 * until the last packet arrives. initLogModule then turns the collected bytes into per-module
 * settings, and three seconds later startOnlineLogDump starts a logger with a timestamped file
 * name and starts the dump. onDestroy cancels any pending start, stops the dump and destroys the
 * shared dump manager.
 */
package com.zennolor.audioconnect.lorvevel.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lorvevel.liblinker.constant.UuidTable;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.liblogdump.LorvevelDumpListener;
import com.lorvevel.liblogdump.LorvevelDumpMgr;
import com.lorvevel.liblogdump.offlinedump.DumpTypeEnum;
import com.lorvevel.liblogdump.onlinedump.LoggerList;
import com.lorvevel.libutils.Converter;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiLorvevel2;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.MyLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class OnlineLogDumpService extends Service {
    /**
     * Used as the prefix in log lines and as the key under which mLorvevelDumpListener is
     * registered with the dump manager.
     */
    private static final String TAG = "OnlineLogDumpService";
    /**
     * Taken from the TIME_STAMP extra; it forms the "OnlineLog_" name passed to both getBuildInfo
     * and startOnlineLogger.
     */
    private String mTimeStamp;

    /**
     * The same id is used for startForeground and for every later notify, so count updates replace
     * the foreground notification instead of adding new ones.
     */
    public static final int notifyID = 21860;
    private NotificationManager mNotificationManager;
    private Notification.Builder mNotificationBuilder;
    private NotificationCompat.Builder mNotificationCompatBuilder;
    private NotificationManagerCompat mNotificationManagerCompat;
    private final byte ON=0,  OFF=1,  DEBUG=0,  INFO=1,  WARNING =2,  ERROR=3;
    private final int counter = 0;
    private DeviceMmiLorvevel2 deviceMmiLorvevel2 = null;

    private LorvevelDumpMgr mLorvevelLogDumpMgr;
    /**
     * Counts packets since the last reset; it is zeroed in startSetModuleInfo and again in
     * startOnlineLogDump, so the shown count covers only the current dump.
     */
    private long mTotalLogCount;
    /**
     * Accumulates module info bytes across packets until the last one arrives; initLogModule then
     * consumes records from its front.
     */
    private LoggerList<Byte> mmoduleRaw;
    /**
     * getLorvevelLogDumpMgr compares this against the manager's own link parameters to decide
     * whether to rebuild the manager.
     */
    private SppLinkParam mLinkParam;
    private String mTargetAddr;
    /**
     * Runs the delayed dump start on the main thread; onDestroy clears it so a pending start
     * cannot fire after the service stops.
     */
    private final Handler mStartOnlineDumpHandler = new Handler(Looper.getMainLooper());

    private static final String CURRENT_UUID = UuidTable.LORVEVEL_SPP_UUID.toString();
    /**
     * Only OnUpdateModuleInfo and OnUpdateLogCount do any work; every other callback is empty.
     */
    private final LorvevelDumpListener mLorvevelDumpListener = new LorvevelDumpListener() {

        @Override
        public void OnUpdateModuleInfo(byte[] moduleInfo, boolean isEnd) {
            // Each packet is appended here and may trigger the next query, so this callback drives
            // the module info loop.
            updateModuleInfo(moduleInfo, isEnd);
        }

        @Override
        public void OnUpdateExceptionStatus(byte enable) {

        }

        @Override
        public void OnUpdatSystemLogPort(byte enable) {

        }

        @Override
        public void OnUpdateOfflineLogStatus(byte exception) {

        }

        @Override
        public void OnUpdateLog(String info) {

        }

        @Override
        public void onUpdateStatus(String status, byte progress) {

        }

        @Override
        public void onStopped(String info) {

        }

        @Override
        public void onNotifyDumpCompatibleStatus(boolean isSupport) {

        }

        @Override
        public void OnUpdatSystemLogSettingDone() {

        }

        @Override
        public void OnUpdateOfflineLogRegion(int count, int number, DumpTypeEnum exception) {

        }

        @Override
        public void OnUpdateLogCount() {
            // Called once per log packet; the counter is incremented before the notification text
            // is rebuilt from it.
            mTotalLogCount++;
            updateLogCount();
        }

        @Override
        public void OnUpdateDumpAddrLength(int addr, int length, DumpTypeEnum dumpType, int level) {

        }

        @Override
        public void OnUpdateCpuFilterInfo(byte cpuID, byte enable, byte level) {

        }

        @Override
        public void OnRespSuccess(String info) {

        }


        @Override
        public void OnNotifyError(String description, String message) {

        }

        @Override
        public void OnUpdateBootReason(String info) {

        }

        @Override
        public void OnResponseTimeout(String info) {
        }
    };

    public OnlineLogDumpService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is driven only through start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,TAG + "onCreate()");
        mmoduleRaw=new LoggerList<>();
    }

    @Override
    public int onStartCommand(Intent intent,
                              int flags,
                              int startId) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,TAG + " onStartCommand()");
        // Also used as the PendingIntent request code, and it defaults to 0 when the extra is
        // missing.
        int requestCode = intent.getIntExtra("REQUEST_CODE", 0);
        Context context = getApplicationContext();
        mTimeStamp = intent.getStringExtra("TIME_STAMP");
        // From Android 12 (API 31) a mutability flag is required, so FLAG_MUTABLE is added there;
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching existing PendingIntent.
        PendingIntent pendingIntent =  PendingIntent
                .getActivity(context, requestCode, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :
                        PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // for Android 8.0 later
        mNotificationManagerCompat = NotificationManagerCompat.from(this);
        NotificationChannel channel = new NotificationChannel(
                "default",
                "Online Log Dump Running.",
                NotificationManager.IMPORTANCE_LOW);

        mNotificationBuilder = new Notification.Builder(context,
                "default");

        // The foreground notification is posted only when the notification service is available;
        // showNotification later reuses this builder and manager.
        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(channel);
            Notification notification = mNotificationBuilder
                    .setContentTitle("Online Log Dump Running.")
                    .setSmallIcon(R.drawable.icon_list_custom_active)
                    .setContentText("Log packet count")
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .build();
            // Promotes the service to the foreground under notifyID so that later count updates
            // edit this same notification.
            startForeground(notifyID, notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        }
        // Address, link parameters and deviceMmiLorvevel2 must be set before the first
        // getLorvevelLogDumpMgr call, which builds the manager from them.
        mTargetAddr = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        mLinkParam = new SppLinkParam(mTargetAddr, getCurrentUUID());
        deviceMmiLorvevel2 = (DeviceMmiLorvevel2) DeviceManager.getInstance().getDeviceMmi(mTargetAddr);

        // The first call here creates the manager from the fields set just above; later calls
        // return the same instance while the link type and address still match.
        getLorvevelLogDumpMgr().addListener(TAG, mLorvevelDumpListener);
        getLorvevelLogDumpMgr().setCpuFilterInfo(true, (byte) 0, (byte) 0, (byte) 0);

        // Stops any running dump, resets the counter and asks for module info; the reply arrives
        // through OnUpdateModuleInfo.
        startSetModuleInfo();
        getLorvevelLogDumpMgr().getBuildInfo("OnlineLog_" + mTimeStamp);

        // With START_NOT_STICKY the system does not recreate the service after its process is
        // killed.
        return Service.START_NOT_STICKY;
    }

    private void startSetModuleInfo() {
        // Any earlier dump and logger are stopped before the count is reset, so the notification
        // starts again from 0.
        stopOnlineLogDump();
        mTotalLogCount = 0;
        updateLogCount();
        getLorvevelLogDumpMgr().queryModuleInfo();
    }


    /**
     * Reuses the builder and manager from onStartCommand, so it must not run before that call;
     * only title and text change, and the icon and content intent set there stay.
     */
    public void showNotification(String str){
        Notification notification = mNotificationBuilder
                .setContentTitle("Online Log Dump Running.")
                .setContentText(str)
                .build();
        mNotificationManager.notify(notifyID, notification);
    }
    /**
     * Parses CURRENT_UUID on each call; the result is the UUID given to SppLinkParam for the link.
     */
    public static UUID getCurrentUUID() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,CURRENT_UUID);
        return UUID.fromString(CURRENT_UUID);
    }
    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " onDestroy()");
        // Cancels a start still waiting on the three second delay, so the dump is not started
        // after teardown.
        mStartOnlineDumpHandler.removeCallbacksAndMessages(null);
        // Stopping goes through getLorvevelLogDumpMgr, so the manager exists when it is destroyed
        // just below.
        stopOnlineLogDump();
        // Uses the same lock as the synchronized getter, so no other caller can fetch the manager
        // while it is being destroyed and cleared.
        synchronized (this) {
            mLorvevelLogDumpMgr.destroy();
            mLorvevelLogDumpMgr = null;
        }

        // Both branches stop the foreground state and remove the notification; only the call form
        // differs by API level.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else{
            stopForeground(true);
        }
        super.onDestroy();
    }


    /**
     * Builds the manager lazily and rebuilds it when the link type or address of mLinkParam no
     * longer matches the manager's, destroying the old one first; synchronized so concurrent
     * callers share one instance.
     */
    public synchronized LorvevelDumpMgr getLorvevelLogDumpMgr() {
        if (mLorvevelLogDumpMgr == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,TAG + " create LorvevelDumpMgr");
            mLorvevelLogDumpMgr = new LorvevelDumpMgr(mTargetAddr, deviceMmiLorvevel2.getAbstractHost(),
                    mLinkParam, this);
        } else if (!((mLinkParam.getLinkType() == mLorvevelLogDumpMgr.getLinkParam().getLinkType()) &&
                mLinkParam.getLinkAddress().equals(mLorvevelLogDumpMgr.
                        getLinkParam().getLinkAddress()))) {
            mLorvevelLogDumpMgr.destroy();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,TAG + "re-create LorvevelDumpMgr");
            mLorvevelLogDumpMgr = new LorvevelDumpMgr(mTargetAddr, deviceMmiLorvevel2.getAbstractHost(),
                    mLinkParam, this);
        }

        return mLorvevelLogDumpMgr;
    }

    /**
     * Logs the count and replaces the notification text, for example "Log packet count 42" after
     * 42 OnUpdateLogCount callbacks since the last reset.
     */
    private void updateLogCount() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,TAG + " updateLogCount " + mTotalLogCount);
        showNotification("Log packet count " + mTotalLogCount);
    }

    private void updateModuleInfo(byte[] moduleInfo, boolean isLastPacket) {
        // Boxes each byte so the packet can be appended to the LoggerList<Byte>, keeping its
        // order.
        Byte[] mbyte = new Byte[moduleInfo.length];
        int index = 0;
        for (byte b : moduleInfo) {
            mbyte[index++] = b;
        }

        Collections.addAll(mmoduleRaw, mbyte);

        // Each non-final packet asks the device for the next one; only the final packet starts
        // parsing and schedules the dump.
        if (!isLastPacket) {
            getLorvevelLogDumpMgr().queryModuleInfoContinue();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,TAG + " queryModuleInfo End");
            initLogModule(mmoduleRaw);
            // The dump starts 3000 ms after module setup, on the main looper; onDestroy removes
            // this runnable if it is still pending.
            mStartOnlineDumpHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startOnlineLogDump();
                }
            }, 3000);
        }
    }

    private void startOnlineLogDump() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,TAG + " startOnlineLogDump");
        // The CPU filter is saved first, and then any running dump and logger are stopped before
        // the new logger starts.
        getLorvevelLogDumpMgr().saveCpuFilter(true);
        stopOnlineLogDump();
        mTotalLogCount = 0;
        updateLogCount();
        // Locale.US keeps the digits ASCII; the file name is "Onlinelog_" plus the local time as
        // yyyyMMdd_HHmmss plus ".wirelesslog".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        Date now = Calendar.getInstance().getTime();
        getLorvevelLogDumpMgr().startOnlineLogger("OnlineLog_" + mTimeStamp, "Onlinelog_" + formatter.format(now) + ".wirelesslog"); // start to log
        getLorvevelLogDumpMgr().startOnlineDump();
    }

    private void stopOnlineLogDump() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " stopOnlineLogDump");
        getLorvevelLogDumpMgr().stopOnlineDump();
        getLorvevelLogDumpMgr().stopOnlineLogger();
    }

    /**
     * Parses records of cpu id, module id, name length, name bytes and one trailing byte; for
     * example 01 05 03, then three name bytes, then one byte consumes all seven and yields cpu 1,
     * module 5. Parsing stops when fewer than 3 bytes remain, when the name would run past the
     * data, or when the trailing byte is missing.
     */
    private void initLogModule(LoggerList<Byte> moduleData) {
        while (moduleData.size() > 0 && moduleData.size() >= 3) {
            byte mcpuid = moduleData.get(0);
            // Masking gives a value in 0..255, so a byte 0xF0 becomes 240 instead of -16.
            int mmoduleid = moduleData.get(1) & 0xFF;
            byte name_len = moduleData.get(2);
            // When the declared name does not fit, the header stays in the list and the loop ends.
            if (moduleData.size() - 3 >= name_len) {
                moduleData.removeRange(0, 3);
            } else {
                break;
            }
            String module_name = Converter.hexToAsciiString(moduleData.subArray(0, name_len, moduleData));
            moduleData.removeRange(0, name_len);
            // The single byte after the name is dropped without being read.
            if (moduleData.size() >= 1) {
                moduleData.removeRange(0, 1);
            } else {
                break;
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,TAG + " mcpuid " + mcpuid + " mmoduleid " + mmoduleid + " module_name " + module_name + " level 0");
            // Each parsed module is passed on with true and zero for the last two arguments,
            // matching the "level 0" logged above.
            getLorvevelLogDumpMgr().setModuleInfo(true, mcpuid, mmoduleid, (byte) 0, (byte) 0);
        }
    }
}
