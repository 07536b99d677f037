package com.lorvevel.android.lib.fota.actionEnum;

/**
 * Stand-in for the vendor SDK's next step of a one-device FOTA (older layout), written from its
 * callers in this app.
 */
public enum SingleActionEnum {
    UNKNOWN, StartFota
}
