/*
 * Runs as a foreground service while the widget display flag is set and Bluetooth permission is
 * granted. In that case onStartCommand posts a notification that opens the splash screen, calls
 * startForeground with the connected-device type and returns START_STICKY, so the system restarts
 * the service if it is killed. Otherwise it resets the app through backToCheckLocalePermission,
 * stops itself and returns START_NOT_STICKY. The other lifecycle callbacks only log and defer to
 * Service, and the service cannot be bound.
 */
package com.zennolor.audioconnect.manager;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.ui.view.SplashActivity;
import com.zennolor.audioconnect.util.MyLogger;

public class ServiceConnectedDeviceManager extends Service {
    private static final String TAG = ServiceConnectedDeviceManager.class.getSimpleName();

    private Context mContext;
    
    /**
     * Created in onCreate and used in onStartCommand to build the foreground notification.
     */
    private NotificationManager notificationManager;
    @Override
    public void onCreate() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                TAG + " onCreate:");

        super.onCreate();
        // The application context outlives the service and is used later to build intents and look
        // up strings.
        mContext = getApplicationContext();
        notificationManager = new NotificationManager();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                TAG + " onDestroy:");
        
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                TAG + " onStartCommand:");
        // Both the widget flag and Bluetooth permission must hold; if either fails, the app is
        // reset and the service stops without asking to be restarted.
        if(DeviceManager.getInstance().isDisplayWidget()){
            if (false == PermissionManager.getInstance().isBluetoothPermission()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        TAG + " onStartCommand:START_NOT_STICKY");
                backToCheckLocalePermission();
                stopSelf();
                return START_NOT_STICKY;
            }
            // Built like a launcher tap, so with RESET_TASK_IF_NEEDED a tap on the notification
            // brings up the splash screen as the app's entry point.
            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setClassName(MyApplication.getAppContext().getApplicationContext().getPackageName(), SplashActivity.class.getName());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            int flag;
            // From Android 12, a PendingIntent must declare its mutability; CANCEL_CURRENT
            // replaces any earlier pending intent with request code 0.
            if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
                flag = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT;
            } else {
                flag = PendingIntent.FLAG_CANCEL_CURRENT;
            }
            PendingIntent launchPendingIntent = PendingIntent.getActivity(MyApplication.getAppContext(), 0, launchIntent, flag);
            // The body text comes from a string resource in big-text style, and a tap opens
            // launchPendingIntent.
            Notification notification = notificationManager.createNotification(MyApplication.connectionChannelId,
                    R.drawable.icon_hp_notification,
                    "",
                    "",
                    2,
                    false,
                    launchPendingIntent,
                    null,
                    (new NotificationCompat.BigTextStyle()).bigText(mContext.getString(R.string.id_03043)),
                    null);
            int notificationId = Constants.NotificationId.SERVICE_CONNECTED_DEVICE_NOTIFICATION_ID.getNotificationId();
            // The notification id is the fixed id from Constants, so repeated start commands reuse
            // the same notification.
            startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    TAG + " onCreate: Bluetooth Permission was " + PermissionManager.getInstance().isBluetoothPermission());
            if (false == PermissionManager.getInstance().isBluetoothPermission()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        TAG + " onCreate: Bluetooth Permission denied, stop ServiceConnectedDeviceManager.");
                stopSelf();
            }
            return START_STICKY;
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    TAG + " onStartCommand:START_NOT_STICKY else");
            backToCheckLocalePermission();
            stopSelf();
            return START_NOT_STICKY;
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                TAG + " onTaskRemoved:");
        
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                TAG + " onConfigurationChanged:");
        
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                TAG + " onLowMemory:");
        
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                TAG + " onTrimMemory:");
        
        super.onTrimMemory(level);
    }    
    
    @Override
    public IBinder onBind(Intent intent) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                TAG + " onBind:");

        // Returning null means no client can bind; the service runs only through start requests.
        return null;
    }

    /**
     * Resets the app. It calls clearDeviceMmi on DeviceManager, asks the system to kill this
     * package's background processes, then relaunches the splash screen in a fresh task through
     * the lifecycle handler.
     */
    private void backToCheckLocalePermission(){
        DeviceManager.getInstance().clearDeviceMmi();
        ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                TAG + " backToCheckLocalePermission: reset Application, getPackageName was : " + getPackageName());
        am.killBackgroundProcesses(this.getPackageName());

        // mContext is the application context, so FLAG_ACTIVITY_NEW_TASK is required, and
        // CLEAR_TASK removes the screens already in that task.
        final Intent intent = new Intent(mContext, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ((MyApplication)MyApplication.getAppContext()).getMyLifecycleHandler().startActivityOnAsync(intent, null);
    }
}
