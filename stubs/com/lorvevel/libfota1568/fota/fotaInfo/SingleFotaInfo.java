package com.lorvevel.libfota1568.fota.fotaInfo;

/**
 * Stand-in for the vendor SDK's firmware information of one device, written from its callers in
 * this app.
 */
public class SingleFotaInfo {
    public final String version;

    public SingleFotaInfo(String version) {
        this.version = version;
    }
}
