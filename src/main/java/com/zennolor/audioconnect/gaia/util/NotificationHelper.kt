/*
 * Builds and posts the app's Android notifications: one connection notice for a background
 * service, and a series of upgrade status notices. On Android O and later, channels are registered
 * first, and the Channel enum supplies each channel's id, name, description and importance. All
 * content goes through Builder: callers set its optional fields, call buildFor to make the
 * Notification, then either fetch it or post it under its id. The service notice takes its text
 * from DeviceIdentity and DeviceModel.validConnection, and MyApplication.backgroundModeEnabled
 * decides whether it is made at all. Tapping a notice opens SplashActivity, and the upgrade button
 * starts UpgradeStartIntentService; both intents can carry an EXTRA_ACTION value.
 */
package com.zennolor.audioconnect.gaia.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.zennolor.audioconnect.MyApplication
import com.zennolor.audioconnect.R
import com.zennolor.audioconnect.gaia.data.DeviceIdentity
import com.zennolor.audioconnect.gaia.data.DeviceModel
import com.zennolor.audioconnect.gaia.service.UpgradeStartIntentService
import com.zennolor.audioconnect.gaia.ui.SplashActivity

object NotificationHelper {

    /**
     * These are values stored under EXTRA_ACTION. ACTION_START_UPGRADE goes on the update button's
     * service intent, and ACTION_RESET_NOTIFICATION goes on the tap intent of the finish and error
     * notices.
     */
    const val ACTION_START_UPGRADE = "com.zennolor.audioconnect.NotificationAction.StartUpgrade"
    const val ACTION_RESET_NOTIFICATION = "com.zennolor.audioconnect.NotificationAction.ResetNotification"
    const val EXTRA_ACTION = "com.zennolor.audioconnect.NotificationAction"

    private const val upgradeChannelId = "Upgrade"
    private const val connectionChannelId = "Connection"
    private const val debugChannelId = "Debug"

    /**
     * This is also the default id of every Builder, so each post made in this object uses this one
     * slot and replaces the notice posted before it.
     */
    const val serviceNotificationId = 1

    /**
     * The init methods register only these two channels; DEBUG is not in the list, so it is never
     * created here.
     */
    private val definedChannels = arrayListOf(
            Channel.UPGRADE,
            Channel.CONNECTION)

    /**
     * Creates only the listed channels the system does not already have, so an existing channel
     * and any user changes to it are left alone. Does nothing below Android O.
     */
    fun initChannelIfNeeded(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            definedChannels.forEach {
                if (notificationManager.getNotificationChannel(it.id) == null) {
                    val channel = NotificationChannel(it.id, context.getString(it.displayNameId), it.priority)
                    channel.description = context.getString(it.descriptionId)
                    channel.setShowBadge(false)
                    notificationManager.createNotificationChannel(channel)
                }
            }
        }
    }

    /**
     * Unlike initChannelIfNeeded, this calls createNotificationChannel for every listed channel,
     * even one that already exists, so the current name and description strings are sent to the
     * system again.
     */
    fun initChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            definedChannels.forEach {
                val channel = NotificationChannel(it.id, context.getString(it.displayNameId), it.priority)
                channel.description = context.getString(it.descriptionId)
                channel.setShowBadge(false)
                notificationManager.createNotificationChannel(channel)
            }
        }
    }

    /**
     * Throws an Error instead of returning when background mode is off, so callers that need the
     * Notification object must check the flag first.
     */
    fun getServiceNotification(context: Context): Notification {
        if (!MyApplication.backgroundModeEnabled) {
            throw Error("Invalid State")
        }
        return createServiceNotification(context).getNotification()
    }

    /**
     * Builds the same content as getServiceNotification but posts it directly, and returns without
     * doing anything when background mode is off.
     */
    fun setServiceNotification(context: Context) {
        if (!MyApplication.backgroundModeEnabled) {
            return
        }
        val builder = createServiceNotification(context)
        builder.setNotification()
    }

    /**
     * Refreshes the notice only while DeviceModel.validConnection is true; otherwise the current
     * notice stays as it is.
     */
    fun updateServiceNotification(context: Context) {
        if (!DeviceModel.validConnection) {
            return
        }
        setServiceNotification(context)
    }

    fun removeServiceNotification(context: Context) {
        removeNotification(context, serviceNotificationId)
    }

    fun removeNotification(context: Context, id: Int) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(id)
    }

    /**
     * The title falls back in this order: a non-blank nickname, then the alias of the original
     * name, then an empty string. If there is no identity or no usable name, the title becomes a
     * fixed string and the message is empty; otherwise DeviceModel.validConnection chooses between
     * two message strings.
     */
    private fun createServiceNotification(context: Context): Builder {

        val identity = DeviceIdentity.identity
        var titleName = if (identity != null) {
            (if (identity.nickName.isNotBlank()) identity.nickName else DeviceIdentity.getAliasName(identity.originalName)) ?: ""
        } else {
            ""
        }

        val message: String
        if (titleName.isEmpty()) {
            titleName = context.getString(R.string.id_00674)
            message = ""
        } else {
            if (!DeviceModel.validConnection) {
                message = context.getString(R.string.text_connection_notification_connected)
            } else {
                message = context.getString(R.string.id_00640)
            }
        }

        val builder = Builder(context, titleName, message).buildFor(Channel.CONNECTION)
        return builder
    }

    /**
     * id equals rawValue, which is one of the private channel id constants above.
     */
    enum class Channel constructor(val rawValue: String) {

        UPGRADE(upgradeChannelId),

        CONNECTION(connectionChannelId),

        DEBUG(debugChannelId),
        ;

        val id: String = rawValue

        val displayNameId: Int
            get() = when (this) {
                UPGRADE -> R.string.text_upgrade_notification_channel_name
                CONNECTION -> R.string.text_connection_notification_channel_name
                DEBUG -> R.string.text_debug_notification_channel_name
            }

        val descriptionId: Int
            get() = when (this) {
                UPGRADE -> R.string.text_upgrade_notification_channel_description
                CONNECTION -> R.string.text_connection_notification_channel_description
                DEBUG -> R.string.text_debug_notification_channel_description
            }

        /**
         * From Android N this returns a NotificationManager importance level, high for upgrade and
         * low for connection and debug; earlier versions get the old default priority. The value
         * is passed to NotificationChannel only inside the O check.
         */
        val priority: Int
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                when (this) {
                    UPGRADE -> NotificationManager.IMPORTANCE_HIGH
                    CONNECTION, DEBUG -> NotificationManager.IMPORTANCE_LOW
                }
            } else {
                Notification.PRIORITY_DEFAULT //deprecated in API 26
            }
    }

    /**
     * Every method here requires DeviceIdentity.identity to be non-null, and throws
     * otherwise.
     */
    class UpgradeNotification (private val context: Context) {

        /**
         * None of these methods change Builder.id, so every upgrade state is posted under
         * serviceNotificationId and replaces the last notice there, including the connection
         * notice. Here the title is the nickname as it stands, even when it is blank.
         */
        fun setUpgrading() {
            val s = context.getString(R.string.text_upgrade_notification_upgrading)
            val bigText = context.getString(R.string.bigtext_upgrade_notification_upgrading)
            val identity = DeviceIdentity.identity!!
            val builder = Builder(context, identity.nickName, s)
            builder.bigText = bigText
            builder.buildFor(Channel.UPGRADE).setNotification()
        }

        /**
         * Adds one button that starts UpgradeStartIntentService with EXTRA_ACTION set to
         * ACTION_START_UPGRADE, while tapping the body still opens SplashActivity with no extras.
         */
        fun setUpgradeReady() {
            val upgradeReady = getString(R.string.text_upgrade_notification_ready_tap_to_update)
            val confirm = getString(R.string.bigtext_upgrade_notification_ready_tap_to_update)
            val action = Bundle()
            action.putString(NotificationHelper.EXTRA_ACTION, ACTION_START_UPGRADE)

            Builder(context, DeviceIdentity.identity!!.nickName, upgradeReady).apply {
                bigText = confirm
                addAction(getString(R.string.action_title_upgrade_notification_update), action)
            }.buildFor(Channel.UPGRADE).setNotification()
        }

        /**
         * Shows text only, with no button; a tap opens SplashActivity.
         */
        fun setBatteryInsufficient() {
            val batteryInsufficient = getString(R.string.text_upgrade_notification_ready_battery_insufficient)
            val confirm = getString(R.string.bigtext_upgrade_notification_ready_battery_insufficient)
            Builder(context, DeviceIdentity.identity!!.nickName, batteryInsufficient).apply {
                bigText = confirm
            }.buildFor(Channel.UPGRADE).setNotification()
        }

        /**
         * A tap opens SplashActivity with EXTRA_ACTION set to ACTION_RESET_NOTIFICATION, and
         * because autoRemove stays true, the notice is cleared on tap.
         */
        fun setUpgradeFinish() {
            val finish = getString(R.string.text_upgrade_notification_finish)
            val identity = DeviceIdentity.identity!!
            val builder = Builder(context, identity.nickName, finish)
            val extra = Bundle()
            extra.putString(EXTRA_ACTION, ACTION_RESET_NOTIFICATION)
            builder.launchAction = extra
            builder.buildFor(Channel.UPGRADE).setNotification()
        }

        /**
         * Tapping works the same as in setUpgradeFinish; only the text is different.
         */
        fun setError() {
            val error = getString(R.string.text_upgrade_notification_error)
            val identity = DeviceIdentity.identity!!
            val builder = Builder(context, identity.nickName, error)
            val extra = Bundle()
            extra.putString(EXTRA_ACTION, ACTION_RESET_NOTIFICATION)
            builder.launchAction = extra

            builder.buildFor(Channel.UPGRADE).setNotification()
        }

        private fun getString (id: Int) : String {
            return context.getString(id)
        }

    }

    /**
     * buildFor reads the fields once, so bigText, progress, launchable, launchAction, autoRemove
     * and addAction must be set before it is called. Changes made later take effect only if
     * buildFor is called again.
     */
    class Builder(private val context: Context, private val titleDeviceName: String, private val text: String) {

        private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        /**
         * Defaults to the service notice's id; a caller that wants a separate notice must change
         * it before setNotification.
         */
        var id = serviceNotificationId
        private var builtNotification: Notification? = null

        var bigText: String? = null
        var progress: Int? = null
        var launchable = true
        var launchAction: Bundle? = null
        /**
         * This is nullable, but buildFor treats null as true.
         */
        var autoRemove: Boolean? = true

        private val actions = ArrayList<NotificationCompat.Action>()

        fun buildFor(channel: Channel): Builder {
            val builder = NotificationCompat.Builder(context, channel.id)
            builder.setSmallIcon(R.drawable.icon_hp_notification)
            builder.setContentTitle(titleDeviceName)
            builder.setContentText(text)

            bigText?.let {
                builder.setStyle(NotificationCompat.BigTextStyle().bigText(it))
            }

            progress?.let {
                // Shows a determinate bar on a 0 to 100 scale, so a progress of 40 shows 40
                // percent.
                builder.setProgress(100, it, false)
            }

            // Auto-cancel is set only together with a content intent; with launchable false the
            // notice has no tap action and autoRemove is ignored.
            if (launchable) {
                builder.setContentIntent(createLaunchActivityIntent(launchAction))
                builder.setAutoCancel(autoRemove ?: true)
            }

            actions.forEach(fun(action: NotificationCompat.Action) {
                builder.addAction(action)
            })

            builtNotification = builder.build()
            return this
        }

        /**
         * Throws NullPointerException if buildFor has not been called yet.
         */
        fun getNotification(): Notification {
            return builtNotification!!
        }

        /**
         * Posts what buildFor last made under the current id; a post with the same id replaces the
         * earlier notice.
         */
        fun setNotification() {
            notificationManager.notify(id, builtNotification)
        }

        fun addAction(title: String, extra: Bundle? = null) {
            // Icon resource 0 means the button has no icon.
            actions.add(NotificationCompat.Action(0, title, createStartUpgradeIntent(extra)))
        }

        private fun createStartUpgradeIntent(extra: Bundle? = null): PendingIntent {
            val intent = UpgradeStartIntentService.createIntent(context)
            extra?.let {
                intent.putExtras(it)
            }
            // Request code 0 is used with FLAG_UPDATE_CURRENT. Android ignores extras when it
            // matches PendingIntents, so every button made here shares one PendingIntent, and the
            // newest extras replace the older ones.
            return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        }

        private fun createLaunchActivityIntent(extra: Bundle? = null): PendingIntent {
            val intent = Intent(context, SplashActivity::class.java)
            extra?.let {
                intent.putExtras(it)
            }
            // SINGLE_TOP means that if SplashActivity is already on top, that same instance gets
            // the intent through onNewIntent and no new one is created.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP

        // The same sharing rule applies here: every tap intent uses request code 0, so the latest
        // build's extras replace those of earlier notices.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

    }


}
