package com.lorvevel.libfota1568.fota.actionEnum;

/**
 * Stand-in for the vendor SDK's next available action of a two-earbud update, written from its
 * callers in this app.
 */
public enum DualActionEnum {
    StartFota,
    TwsCommit,
    RoleSwitch
}
