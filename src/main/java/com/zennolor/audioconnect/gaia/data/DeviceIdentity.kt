/*
 * Holds a device's address, advertised name, user nickname and setup flag. Each mutator saves the
 * whole record through DataStore. The companion reads the current identity by the address held in
 * DeviceModel.staticInfo and creates a record the first time a device is seen. It also maps
 * classic and LE advertised names to one model name.
 */
package com.zennolor.audioconnect.gaia.data

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.zennolor.audioconnect.gaia.util.BluetoothHelper

class DeviceIdentity {
    var address = ""
    var originalName = ""
    var nickName = ""
    var setupDone = false

    /**
     * Identity depends on the address alone, so records with the same address but different
     * nicknames compare equal; hashCode hashes the same field to stay consistent.
     */
    override fun equals(other: Any?) = address == (other as? DeviceIdentity)?.address

    override fun hashCode(): Int {
        return address.hashCode()
    }

    fun updateNickName(value: String) {
        // Writes the whole record, so any other field changed in memory is saved as well.
        this.nickName = value
        write(this)
    }

    fun updateSetupDone(value: Boolean) {
        this.setupDone = value
        write(this)
    }

    fun getBluetoothDevice(context: Context): BluetoothDevice? {
        // Returns null when no adapter is available.
        return BluetoothHelper.getAdapter(context)
            ?.getRemoteDevice(address)
    }

    companion object {
        /**
         * Each read queries DataStore again using the currently selected address. Assigning null
         * is ignored rather than removing a stored record.
         */
        var identity: DeviceIdentity?
            get() = read()
            set(value) {
                if(value != null) {
                    write(value)
                }
            }

        // Classic and LE advertised names map to the same model name.
        fun getAliasName(originalName: String): String {
            // For example, "LE-RP-HD610N J" becomes "RP-HD610N J"; an unlisted name passes through
            // unchanged.
            return when (originalName) {
                "RP-HD610N",
                "LE-RP-HD610N" -> "RP-HD610N"
                "RP-HD610N J",
                "LE-RP-HD610N J" -> "RP-HD610N J"
                else -> originalName
            }
        }

        fun initWith(bluetoothDevice: BluetoothDevice) {
            // Only an unknown address gets a new record, so an existing record keeps its nickname
            // and setupDone. A missing device name is stored as an empty string.
            if (DataStore.instance.retrieveDevice(bluetoothDevice.address) == null) {
                val deviceIdentity = DeviceIdentity()
                deviceIdentity.address = bluetoothDevice.address
                deviceIdentity.originalName = bluetoothDevice.name ?: ""
                deviceIdentity.setupDone = false
                write(deviceIdentity)
            }
        }

        private fun write(identity: DeviceIdentity) {
            DataStore.instance.saveDevice(identity)
        }

        private fun read(): DeviceIdentity? {
            return DataStore.instance.retrieveDevice(
                DeviceModel.staticInfo.deviceAddress.value
            )
        }
    }
}
