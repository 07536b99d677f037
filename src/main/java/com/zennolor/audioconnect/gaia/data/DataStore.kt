/*
 * Persists app data in one private SharedPreferences file. Each DeviceIdentity is stored as Gson
 * JSON under "device_" plus its Bluetooth address. Every instance opens the same file, so separate
 * instances share one store.
 */
package com.zennolor.audioconnect.gaia.data

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.zennolor.audioconnect.MyApplication

/**
 * Stores the licence agreement and one DeviceIdentity per Bluetooth address in the gaia
 * preferences.
 */
class DataStore(val context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * The setter uses apply, so the write reaches disk later, but a read right after it returns
     * the new value.
     */
    var licenseAgreed: Boolean
        get() = preferences.getBoolean(KEY_LICENSE_AGREED, false)
        set(value) = preferences.edit().putBoolean(KEY_LICENSE_AGREED, value).apply()

    fun isSavedDevice(device: BluetoothDevice): Boolean {
        return retrieveDevice(device.address) != null
    }

    fun retrieveDevice(address: String): DeviceIdentity? {
        // A missing key returns null before Gson runs.
        val json = preferences.getString(KEY_DEVICE_PREFIX + address, null) ?: return null
        return Gson().fromJson(json, DeviceIdentity::class.java)
    }

    fun saveDevice(identity: DeviceIdentity) {
        // Saving an identity with an address already stored overwrites that entry.
        preferences.edit().putString(KEY_DEVICE_PREFIX + identity.address, Gson().toJson(identity)).apply()
    }

    companion object {
        private const val PREFERENCES_NAME = "gaia_data_store"
        private const val KEY_LICENSE_AGREED = "license_agreed"
        private const val KEY_DEVICE_PREFIX = "device_"

        // Built on each access from the application context
        @get:JvmName("instance")
        val instance: DataStore
            get() = DataStore(MyApplication.getAppContext())

        /**
         * Like instance, this returns a fresh DataStore on each call. Both need
         * MyApplication.onCreate to have set the application context first.
         */
        fun getInstance(): DataStore = instance
    }
}
