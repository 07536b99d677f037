package com.lorvevel.libmmi.model;

/**
 * Stand-in for the vendor SDK's link quality report, written from its callers in this app
 * (MmiStageGetAntennaInfo builds it, the listeners receive it).
 */
public class AntennaInfo {
    public final int rssi;
    public final int quality;

    public AntennaInfo(int rssi, int quality) {
        this.rssi = rssi;
        this.quality = quality;
    }
}
