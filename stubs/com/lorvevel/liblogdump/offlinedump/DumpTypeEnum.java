package com.lorvevel.liblogdump.offlinedump;

/**
 * Stand-in for the vendor SDK's kinds of dump region, written from its callers in this app. The
 * ordinal is the type byte of the dump address command.
 */
public enum DumpTypeEnum {
    Mini_Dump,
    Exception_Log,
    Offline_Log
}
