package com.lorvevel.android.lib.fota.fotaSetting;

/**
 * Stand-in for the vendor SDK's two-earbud FOTA settings (older layout), written from its callers
 * in this app: the battery percentage both earbuds need before the transfer.
 */
public class FotaDualSettings {
    public int batteryThreshold;
}
