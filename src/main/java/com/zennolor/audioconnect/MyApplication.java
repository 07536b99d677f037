package com.zennolor.audioconnect;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.zennolor.audioconnect.util.MyLifecycleHandler;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * The application. It holds the application context for the code that has no other, tracks the
 * activities through MyLifecycleHandler and creates the notification channels.
 */
public class MyApplication extends Application {
    public static String upgradeChannelId = "upgrade";
    public static String maintenanceChannelId = "maintenance";
    public static String connectionChannelId = "connection";
    public static String vpUpgradeChannelId = "vp_upgrade";
    /**
     * When true the gaia device service leaves the connection to the device library's own
     * background mode; this app connects and disconnects the gaia device itself.
     */
    public static boolean backgroundModeEnabled = false;

    private static Context context;
    private MyLifecycleHandler myLifecycleHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // First: MyLifecycleHandler and the managers read getAppContext() while they are built.
        context = this;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MyApplication onCreate:");

        myLifecycleHandler = new MyLifecycleHandler();
        registerActivityLifecycleCallbacks(myLifecycleHandler);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        createChannel(manager, upgradeChannelId, getString(R.string.text_upgrade_notification_channel_name),
                null, NotificationManager.IMPORTANCE_DEFAULT);
        createChannel(manager, maintenanceChannelId, getString(R.string.text_maintenance_notification_channel_name),
                getString(R.string.text_maintenance_notification_channel_description), NotificationManager.IMPORTANCE_DEFAULT);
        createChannel(manager, connectionChannelId, getString(R.string.text_connection_notification_channel_name),
                null, NotificationManager.IMPORTANCE_LOW);
        createChannel(manager, vpUpgradeChannelId, getString(R.string.text_vp_upgrade_notification_channel_name),
                null, NotificationManager.IMPORTANCE_DEFAULT);
        createChannel(manager, getString(R.string.okomari_notification_channel_id),
                getString(R.string.okomari_notification_channel_name), null, NotificationManager.IMPORTANCE_HIGH);
    }

    private void createChannel(NotificationManager manager, String id, String name, String description, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        if (description != null) {
            channel.setDescription(description);
        }
        channel.setShowBadge(false);
        manager.createNotificationChannel(channel);
    }

    public static Context getAppContext() {
        return context;
    }

    public MyLifecycleHandler getMyLifecycleHandler() {
        return myLifecycleHandler;
    }
}
