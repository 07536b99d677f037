/*
 * Listens for A2DP connection-state broadcasts and hands the device and its new state to
 * ConnectionStateService as queued work, so the handling runs outside onReceive. Broadcasts with
 * any other action, a null context or no device extra are ignored.
 */
package com.zennolor.audioconnect.gaia.service

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ConnectionStateReceiver : BroadcastReceiver() {

    companion object {
        const val EXTRA_DEVICE = "com.zennolor.audioconnect.gaia.service.ConnectionStateReceiver.EXTRA_DEVICE"
        const val EXTRA_STATE = "com.zennolor.audioconnect.gaia.service.ConnectionStateReceiver.EXTRA_STATE"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED) {
            if (context == null) {
                return
            }

            // getInt returns 0 when the extra is missing, and that 0 is passed on as the state.
            val newState = intent?.extras?.getInt(BluetoothProfile.EXTRA_STATE)
            val prevState = intent?.extras?.getInt(BluetoothProfile.EXTRA_PREVIOUS_STATE)

            intent?.extras?.getParcelable<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)?.let { device ->
                Intent().let {
                    it.putExtra(EXTRA_DEVICE, device)
                    it.putExtra(EXTRA_STATE, newState)
                    ConnectionStateService.enqueueWork(context, it)
                }
            }
        }
    }
}
