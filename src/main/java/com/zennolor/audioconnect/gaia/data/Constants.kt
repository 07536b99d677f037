package com.zennolor.audioconnect.gaia.data

import java.util.UUID

object Constants {
    // Classic and LE advertised names of the gaia headsets (see DeviceIdentity.getAliasName)
    val BT_DEVICE_NAMES = listOf("RP-HD610N", "LE-RP-HD610N", "RP-HD610N J", "LE-RP-HD610N J")

    // Fast Pair service (16-bit UUID 0xFE2C on the Bluetooth base UUID)
    val BLE_SERVICE_UUID_GOOGLE_FASTPAIR: UUID = UUID.fromString("0000fe2c-0000-1000-8000-00805f9b34fb")

    // Service the headsets advertise over BLE (value of this project's headset stand-in)
    val BLE_SERVICE_UUID_VENDOR: UUID = UUID.fromString("5a0c1e2b-7d34-4b8e-9f61-3c2d8e4a7b10")
}
