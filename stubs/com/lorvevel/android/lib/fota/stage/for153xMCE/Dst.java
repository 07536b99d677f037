package com.lorvevel.android.lib.fota.stage.for153xMCE;

/**
 * Stand-in for the vendor SDK's link destination (older layout), written from its callers in this
 * app: one Type/Id pair of the TWS link list (race id 0x0D00); type 0x05 is the partner earbud.
 */
public class Dst {
    public byte Type;
    public byte Id;
}
