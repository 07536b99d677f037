package com.lorvevel.libfota1568.fota.actionEnum;

/**
 * Stand-in for the vendor SDK's next available action of a one-device update, written from its
 * callers in this app.
 */
public enum SingleActionEnum {
    StartFota,
    Commit
}
