/*
 * Handles one start-upgrade action. It answers BaristaAPI's confirmation type 1 with true and
 * switches the upgrade notification to its upgrading state. createIntent builds the same intent
 * that startActionStartUpgrade sends, so callers can also deliver it another way.
 */
package com.zennolor.audioconnect.gaia.service

import android.app.IntentService
import android.content.Context
import android.content.Intent

import com.zennolor.audioconnect.gaia.ui.SplashActivity
import com.zennolor.audioconnect.gaia.util.NotificationHelper

import jp.melvalia.lib.baristacore.BaristaAPI

class UpgradeStartIntentService : IntentService("UpgradeStartIntentService") {
    companion object {
        private val TAG = "UpgradeStart"
        private val ACTION_START_UPGRADE = "com.zennolor.audioconnect.service.action.START_UPGRADE"

        @JvmStatic
        fun startActionStartUpgrade(context: Context) {
            context.startService(createIntent(context))
        }

        /**
         * Returns the intent without starting the service; only intents carrying this action are
         * acted on.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, UpgradeStartIntentService::class.java).apply {
                action = ACTION_START_UPGRADE
            }
        }
    }


    override fun onHandleIntent(intent: Intent?) {
        when (intent?.action) {
            ACTION_START_UPGRADE -> {
                // OTAUON指示を返す (Notify User)
                BaristaAPI.Upgrade().sendConfirmation(1, true)

                // 通知更新
                NotificationHelper.UpgradeNotification(applicationContext).setUpgrading()
            }
        }
    }

    private fun startSplashActivity() {
        Intent(applicationContext, SplashActivity::class.java).let { i ->
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            applicationContext.startActivity(i)
        }
    }
}
