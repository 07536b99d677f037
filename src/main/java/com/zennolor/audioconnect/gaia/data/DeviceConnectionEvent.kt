/*
 * Pairs a Bluetooth device with whether it connected or disconnected.
 */
package com.zennolor.audioconnect.gaia.data

import android.bluetooth.BluetoothDevice

data class DeviceConnectionEvent(val device: BluetoothDevice, val connected: Boolean)
