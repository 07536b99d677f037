package com.lorvevel.android.lib;

/**
 * Stand-in for the vendor SDK's product flags (older layout), written from its callers in this
 * app: a process-wide flag that LorvevelRaceOtaMgrS sets.
 */
public class ProductType {
    public static boolean isForSony = false;
}
