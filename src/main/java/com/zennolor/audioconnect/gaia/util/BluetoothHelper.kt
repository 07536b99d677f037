package com.zennolor.audioconnect.gaia.util

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context

import com.zennolor.audioconnect.gaia.data.Constants

import jp.melvalia.lib.baristacore.BaristaAPI

/**
 * Helper class for getting Bluetooth Information.
 *
 */
object BluetoothHelper {

    /**
     * Stored Bluetooth enabled flag
     */
    private var isEnabled = false


    fun setEnabled(isEnabled: Boolean) {
        this.isEnabled = isEnabled
    }

    /**
     * Returns true if Bluetooth is enabled.
     *
     * @return true if the default adapter exists and is enabled
     */
    fun isEnabled(): Boolean {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        return adapter?.isEnabled ?: false
    }

    /**
     * Returns the currently paired devices whose name is a known device name
     *
     * @return list of paired devices.
     */
    fun getPairedDevices(): List<BluetoothDevice> {
        val devices: MutableList<BluetoothDevice> = ArrayList()
        val pairedDevices: List<BluetoothDevice> = BaristaAPI.Bluetooth().pairedDevices

        pairedDevices.forEach {
            if(Constants.BT_DEVICE_NAMES.contains(it.name)) {
                devices.add(it)
            }
        }

        return devices
    }

    fun getConnectedA2dpDevices(): List<BluetoothDevice> {
        val devices: MutableList<BluetoothDevice> = ArrayList()
        val connectedA2dpDevices: List<BluetoothDevice> = BaristaAPI.Bluetooth().connectedA2dpDevices

        connectedA2dpDevices.forEach {
            if(Constants.BT_DEVICE_NAMES.contains(it.name)) {
                devices.add(it)
            }
        }

        return devices
    }

    /**
     * Returns BluetoothAdapter
     *
     * @return BluetoothAdapter
     */
    fun getAdapter(context: Context): BluetoothAdapter? {
        val bluetoothManager =  context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        return bluetoothManager?.adapter
    }
}
