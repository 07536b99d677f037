package com.lorvevel.libfota1568.fota.fotaInfo;

/**
 * Stand-in for the vendor SDK's firmware information of both earbuds, written from its callers in
 * this app. partnerVersion is null when no partner is linked.
 */
public class DualFotaInfo {
    public final String agentVersion;
    public final String partnerVersion;

    public DualFotaInfo(String agentVersion, String partnerVersion) {
        this.agentVersion = agentVersion;
        this.partnerVersion = partnerVersion;
    }
}
