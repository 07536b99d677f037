package com.lorvevel.libbase.relay;

/**
 * Stand-in for the vendor SDK's relay destination (a type and id pair from the TWS link list),
 * written from its callers in this app.
 */
public class Dst {
    public byte Type;
    public byte Id;
}
