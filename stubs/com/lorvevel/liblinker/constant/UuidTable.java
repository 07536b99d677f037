package com.lorvevel.liblinker.constant;

import java.util.UUID;

/**
 * Stand-in for the vendor SDK's UUID table, written from its callers in this app: the standard
 * SPP service UUID, and the GATT service with its TX (phone writes) and RX (headset notifies)
 * characteristics that the headset stand-in uses.
 */
public class UuidTable {
    public static final UUID LORVEVEL_SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final UUID LORVEVEL_GATT_SERVICE_UUID = UUID.fromString("6c6f7276-0000-4000-8000-00805f9b34fb");
    public static final UUID LORVEVEL_GATT_TX_UUID = UUID.fromString("6c6f7276-0001-4000-8000-00805f9b34fb");
    public static final UUID LORVEVEL_GATT_RX_UUID = UUID.fromString("6c6f7276-0002-4000-8000-00805f9b34fb");
}
