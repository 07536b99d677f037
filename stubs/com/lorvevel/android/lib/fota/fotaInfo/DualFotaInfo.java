package com.lorvevel.android.lib.fota.fotaInfo;

/**
 * Stand-in for the vendor SDK's FOTA state of both earbuds (older layout), written from its
 * callers in this app: the FOTA state (0xFFFF none, 0x0201 transfer started, 0x0210 erased,
 * 0x0311 transferred) and the firmware version of the agent and the partner.
 */
public class DualFotaInfo {
    public int agentFotaState;
    public int partnerFotaState;
    public String agentVersion;
    public String partnerVersion;
}
