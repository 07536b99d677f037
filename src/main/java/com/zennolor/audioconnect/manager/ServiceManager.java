/*
 * Runs a foreground service of location type that starts GPSManager location updates and stops
 * them when it is destroyed. onStartCommand first builds a low-priority notification that opens
 * SplashActivity, then enters the foreground, and only then checks that location data may be read
 * and that search is enabled. If either check fails, the service stops itself before any updates
 * start. onDestroy undoes both steps by stopping updates and removing the notification.
 */
package com.zennolor.audioconnect.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.ui.view.SplashActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Foreground location service of "find me": while it runs, GPSManager records the position of the
 * connected headset. Started when searching is on and location data may be read; it stops itself
 * otherwise.
 */
public class ServiceManager extends Service {
    private static final String TAG = ServiceManager.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " onStartCommand:");
        Intent launchIntent = new Intent(this, SplashActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // FLAG_IMMUTABLE is paired with FLAG_UPDATE_CURRENT, so a pending intent that already
        // exists for request code 0 is reused with this intent's contents.
        PendingIntent launchPendingIntent = PendingIntent.getActivity(this, 0, launchIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // The same fixed id as NotificationManager.changeDispServiceNotification, which later
        // replaces the text with the connected device.
        Notification notification = new NotificationManager().createNotification(MyApplication.connectionChannelId,
                R.drawable.icon_hp_notification,
                "",
                "",
                Notification.PRIORITY_LOW,
                false,
                launchPendingIntent,
                null,
                new NotificationCompat.BigTextStyle().bigText(getString(R.string.id_02538)),
                null);
        // Entering the foreground with the location type throws SecurityException when location
        // permission is missing, so this step is guarded before anything else runs.
        try {
            startForeground(Constants.NotificationId.SERVICE_NOTIFICATION_ID.getNotificationId(), notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } catch (SecurityException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " onStartCommand: location permission missing, so stop.");
            stopSelf();
            // START_NOT_STICKY keeps the system from recreating a service that could not enter the
            // foreground.
            return START_NOT_STICKY;
        }

        // Either setting being off ends the service here, so GPSManager is started only when both
        // allow it.
        if (!PermissionManager.getInstance().isGetLocationData()
                || !new DataStore(this).isSerachEnabled()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " onStartCommand: location data or search was off, so stop.");
            stopSelf();
            return START_NOT_STICKY;
        }
        GPSManager.getInstance().startLocationUpdates();
        // START_STICKY lets the system recreate the service after it is killed, and onStartCommand
        // then runs all the checks again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " onDestroy:");
        // This runs even when the service stopped itself before starting updates.
        GPSManager.getInstance().stopLocationUpdate();
        // STOP_FOREGROUND_REMOVE also takes the notification down.
        stopForeground(STOP_FOREGROUND_REMOVE);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns no binder.
        return null;
    }
}
