package com.lorvevel.android.lib.fota.actionEnum;

/**
 * Stand-in for the vendor SDK's next step of a two-earbud FOTA (older layout), written from its
 * callers in this app.
 */
public enum DualActionEnum {
    UNKNOWN, StartFota, RoleSwitch, TwsCommit
}
