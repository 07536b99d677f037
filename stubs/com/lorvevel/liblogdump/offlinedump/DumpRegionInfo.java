package com.lorvevel.liblogdump.offlinedump;

/**
 * Stand-in for the vendor SDK's dump region record, written from its callers in this app, which
 * fill it from LorvevelDumpListener.OnUpdateDumpAddrLength.
 */
public class DumpRegionInfo {
    public DumpTypeEnum type;
    public int address;
    public int length;
    public int region;
    /** whole 256-byte pages */
    public int pageCount;
}
