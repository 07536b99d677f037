package com.lorvevel.libfota1568.fota;

/**
 * Stand-in for the vendor SDK's firmware update errors, written from its callers in this app
 * (which report them by name).
 */
public enum LorvevelFotaErrorEnum {
    FileNotFound,
    ResponseTimeout,
    DeviceRejected,
    Cancelled
}
