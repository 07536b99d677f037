/*
 * Keeps a flag in the companion object that marks disconnection as blocked, so other code can read
 * it without a service instance. The flag is set and cleared by intents that run on the
 * IntentService worker thread. Setting it also posts a main-looper callback that clears it again
 * three seconds later, and every clear also drops the stored handler reference.
 */
package com.zennolor.audioconnect.gaia.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log

class DisconnectBlockIntentService : IntentService("DisconnectBlockIntentService") {
    /**
     * Handler of the latest auto-release timer; null after any clear, manual or timed.
     */
    var handler: Handler? = null

    companion object {
        private var ACTION_SET_BLOCK_DISCONNECTION = "com.zennolor.audioconnect.service.action.SET_BLOCK_DISCONNECTION"
        private var ACTION_CLEAR_BLOCK_DISCONNECTION = "com.zennolor.audioconnect.service.action.CLEAR_BLOCK_DISCONNECTION"

        /**
         * Shared by all instances; true from a SET until the next clear, whichever path triggers
         * it.
         */
        var blockingDisconnection = false

        /**
         * Both starters only tag the intent with an action, and onHandleIntent dispatches on that
         * action.
         */
        fun startActionSetBlockDisconnection(context: Context) {
            val intent = Intent(context, DisconnectBlockIntentService::class.java)
            intent.action = ACTION_SET_BLOCK_DISCONNECTION
            context.startService(intent)
        }

        fun startActionClearBlockDisconnection(context: Context) {
            val intent = Intent(context, DisconnectBlockIntentService::class.java)
            intent.action = ACTION_CLEAR_BLOCK_DISCONNECTION
            context.startService(intent)
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        // A null intent or an unknown action falls through with no effect.
        when (intent?.action) {
            ACTION_SET_BLOCK_DISCONNECTION -> {
                setBlockDisconnection()
            }
            ACTION_CLEAR_BLOCK_DISCONNECTION -> {
                clearBlockDisconnection()
            }
        }
    }

    private fun setBlockDisconnection() {
        Log.d("DEBUG", "setBlockDisconnection")
        blockingDisconnection = true

        // Release the block automatically after 3 seconds
        val h = Handler(Looper.getMainLooper())
        h.postDelayed({
            clearBlockDisconnection()
        }, 3 * 1000)

        this.handler = h
    }

    private fun clearBlockDisconnection() {
        Log.d("DEBUG", "clearBlockDisconnection")
        blockingDisconnection = false
        handler = null
    }
}
