/*
 * Processes the connection-state work queued by ConnectionStateReceiver on a JobIntentService
 * worker. For a device that DataStore reports as saved, a connected state starts a GAIA connection
 * through Barista. A disconnected state stops Barista unless DisconnectBlockIntentService is
 * blocking disconnection. Other states and unsaved devices are ignored.
 */
package com.zennolor.audioconnect.gaia.service

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService

import com.zennolor.audioconnect.gaia.data.DataStore

import jp.melvalia.lib.baristacore.Barista

class ConnectionStateService : JobIntentService() {

    companion object {
        /**
         * JobIntentService expects the same job id for all work enqueued to this service.
         */
        val JOB_ID: Int = 1000

        fun enqueueWork(context: Context, work: Intent) {
            JobIntentService.enqueueWork(context, ConnectionStateService::class.java, JOB_ID, work)
        }
    }

    override fun onHandleWork(intent: Intent) {
        intent.extras?.getParcelable<BluetoothDevice>(ConnectionStateReceiver.EXTRA_DEVICE)?.let { device ->
            val state = intent.extras?.getInt(ConnectionStateReceiver.EXTRA_STATE) ?: return

            if (DataStore.instance.isSavedDevice((device))) {
                when (state) {
                    BluetoothProfile.STATE_CONNECTED -> Barista.connectGAIA(this, device)
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        if (!DisconnectBlockIntentService.blockingDisconnection) {
                            Barista.stop(this)
                        }
                    }
                }
            }
        }
    }
}
