/*
 * Handles broadcasts that either post or withdraw a notification asking the user to confirm a
 * trouble was solved, and keeps TroubleInfoManager's boot type in step: CONFIRM_SOLVED while the
 * notification is posted and NONE once it is cancelled. Tapping the notification opens
 * SplashActivity with a boot_confirm_solved extra. Posting and cancelling use the same
 * notification id from Constants, so the cancel removes exactly the notification the create
 * posted. A separate builder makes a question notification with a fixed id of 999 and a
 * content-path extra.
 */
package com.zennolor.audioconnect.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.TroubleInfoManager;
import com.zennolor.audioconnect.ui.view.SplashActivity;
import com.zennolor.audioconnect.util.MyLogger;

public class TroubleAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + "onReceive: fire.");
        // is_confirm_solved is checked first, so an intent carrying both flags posts the
        // notification, and an intent with neither flag does nothing.
        if (intent.getBooleanExtra("is_confirm_solved", false)) {
            createConfirmSolveNotification(context);
        } else if (intent.getBooleanExtra("is_confirm_solved_release", false)) {
            deleteConfirmSolveNotification(context);
        }
    }

    private void createConfirmSolveNotification(Context context) {
        // Set before the notification is posted, so the boot type is already CONFIRM_SOLVED by the
        // time the user can tap it.
        TroubleInfoManager.getInstance().setBootType(TroubleInfoManager.BootType.CONFIRM_SOLVED);
        final String channelId = context.getString(R.string.okomari_notification_channel_id);
        Intent toSplashIntent = new Intent(context, SplashActivity.class);
        toSplashIntent.putExtra("boot_confirm_solved", true);
        // NEW_TASK is required to start an activity from a receiver context; combined with
        // CLEAR_TASK, any existing task is replaced, so the app starts fresh at the splash screen.
        toSplashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        int oFlag;
        // From Android 12 (API S) a PendingIntent must declare its mutability, so FLAG_MUTABLE is
        // added there. Older versions take FLAG_UPDATE_CURRENT alone, which refreshes the extras
        // of a matching existing PendingIntent.
        if ( Build.VERSION_CODES.S <= Build.VERSION.SDK_INT ) {
            oFlag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        } else {
            oFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent intent = PendingIntent.getActivity(context, 0, toSplashIntent, oFlag);
        String iconTitle = context.getString(R.string.id_00500);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // setAutoCancel removes the notification when it is tapped, so no separate cancel is
        // needed on that path.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,channelId)
                .setSmallIcon(R.drawable.icon_hp_notification)
                .setVibrate(new long[]{100, 0, 100, 0, 100, 0})
                .setContentTitle(iconTitle)
                .setContentText(context.getString(R.string.okomari_notification_solved_title))
                .setAutoCancel(true)
                .setSound(sound)
                .setContentIntent(intent);
        NotificationManager m = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        m.notify(Constants.NotificationId.OKOMARI_CONFIRM_SOLVE_NOTIFICATION_ID.getNotificationId(), builder.build());
    }

    private void deleteConfirmSolveNotification(Context context) {
        // The boot type is reset to NONE before cancelling, undoing what
        // createConfirmSolveNotification set.
        TroubleInfoManager.getInstance().setBootType(TroubleInfoManager.BootType.NONE);
        NotificationManager m = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        m.cancel(Constants.NotificationId.OKOMARI_CONFIRM_SOLVE_NOTIFICATION_ID.getNotificationId());
    }

    /**
     * Builds the question notification the same way as the confirm notification, but with a
     * content-path extra instead of boot_confirm_solved, the always-immutable FLAG_IMMUTABLE, and
     * the literal id 999 rather than a Constants id.
     */
    private void createNotificationText(Context context) {
        final String channelId = context.getString(R.string.okomari_notification_channel_id);
        Intent toSplashIntent = new Intent(context, SplashActivity.class);
        toSplashIntent.putExtra("contentPath", "okomarigoto_contents/okomarigoto_list_ver2.json");
        toSplashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        int oFlag = PendingIntent.FLAG_IMMUTABLE;
        PendingIntent intent = PendingIntent.getActivity(context, 0, toSplashIntent, oFlag);
        String iconTitle = context.getString(R.string.id_00500);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,channelId)
                .setSmallIcon(R.drawable.icon_hp_notification)
                .setVibrate(new long[]{100, 0, 100, 0, 100, 0})
                .setContentTitle(iconTitle)
                .setContentText(context.getString(R.string.okomari_notification_question_title))
                .setAutoCancel(true)
                .setSound(sound)
                .setContentIntent(intent);
        NotificationManager m = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        m.notify(999, builder.build());
    }
}
