/*
 * Starts classic Bluetooth bonding with a device and follows ACTION_BOND_STATE_CHANGED broadcasts
 * to report success or failure to a listener. createBond stores the listener and registers the
 * receiver before asking the platform to bond. The receiver retries when a bonding attempt falls
 * back to no bond. On the final outcome it calls the listener and then release, which unregisters
 * the receiver and drops the listener. The receiver does not compare the broadcast's device with
 * the one passed to createBond, so a bond change on any device is handled.
 */
package com.zennolor.audioconnect.gaia.bluetooth

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

import com.zennolor.audioconnect.util.MyLogger

class ClassicBluetoothBonder(val context: Context) {
    private val RETRY_MAX = 3
    /**
     * Remaining retries, shared across broadcasts and reset to RETRY_MAX after each final outcome.
     * Starting at 3, failures one to three each trigger a retry, and the fourth reports
     * onDeviceBondFailed, so there are up to four attempts in total.
     */
    private var retryCount = RETRY_MAX
    private var listener: ClassicBluetoothBondListener? = null

    interface ClassicBluetoothBondListener {
        fun onDeviceBonded(foundDevice: BluetoothDevice)

        fun onDeviceBondFailed(foundDevice: BluetoothDevice)
    }

    fun createBond(device: BluetoothDevice, listener: ClassicBluetoothBondListener): Boolean {
        this.listener = listener
        registerBondStateChangedReceiver()
        // Returns the platform result; if this is false, bonding did not start but the receiver
        // stays registered until release is called.
        return device.createBond()
    }

    fun release() {
        unregisterBondStateChangedReceiver()
        listener = null
    }

    private fun registerBondStateChangedReceiver() {
        // Unregistering first keeps repeated createBond calls from registering the same receiver
        // twice.
        unregisterBondStateChangedReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        context.registerReceiver(bondStateChangedReceiver, intentFilter)
    }

    private fun unregisterBondStateChangedReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is expected on the first registration and after release.
        try {
            context.unregisterReceiver(bondStateChangedReceiver)
        } catch (e: IllegalArgumentException) {
            // ignore
        }
    }

    private val bondStateChangedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED != action) {
                Log.d(TAG, "action: $action")
                return
            }
            Log.d(TAG, "ACTION_BOND_STATE_CHANGED")
            val foundDevice =
                intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
            if (foundDevice == null) {
                Log.d(TAG, "foundDevice is null.")
                return
            }
            val currentState =
                intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)
            val prevState =
                intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1)
            when (currentState) {
                BluetoothDevice.BOND_BONDED -> {
                    Log.d(TAG, "currentState: BOND_BONDED")
                    retryCount = RETRY_MAX
                    listener?.onDeviceBonded(foundDevice)
                    // Runs after the callback, so later broadcasts reach no listener until
                    // createBond is called again.
                    release()
                }
                BluetoothDevice.BOND_BONDING -> {
                    Log.d(TAG, "currentState: BOND_BONDING")
                }
                BluetoothDevice.BOND_NONE -> {
                    Log.d(TAG, "currentState: BOND_NONE")
                    // Only a drop from BONDING to NONE counts as a failed attempt; reaching NONE
                    // from any other state is ignored.
                    if (prevState == BluetoothDevice.BOND_BONDING) {
                        if (retryCount > 0) {
                            Log.d(TAG, "retry bonding")
                            foundDevice.createBond()
                            retryCount--
                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "failed to bond")
                            listener?.onDeviceBondFailed(foundDevice)
                            release()
                            // Reset after release so a later createBond starts with the full retry
                            // budget.
                            retryCount = RETRY_MAX
                        }
                    }
                }
                else -> {
                    Log.d(TAG, "currentState: unknown")
                }
            }
        }
    }

    companion object {
        private const val TAG = "Bonder"
    }
}
