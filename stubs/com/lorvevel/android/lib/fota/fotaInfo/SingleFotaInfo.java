package com.lorvevel.android.lib.fota.fotaInfo;

/**
 * Stand-in for the vendor SDK's FOTA state of one device (older layout), written from its callers
 * in this app.
 */
public class SingleFotaInfo {
    public int fotaState;
    public String version;
}
