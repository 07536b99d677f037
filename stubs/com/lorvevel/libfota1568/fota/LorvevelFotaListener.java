package com.lorvevel.libfota1568.fota;

import com.lorvevel.libbase.constant.AgentPartnerEnum;

/**
 * Stand-in for the vendor SDK's firmware update listener, written from its implementers in this
 * app (DeviceFotaLorvevel2, DeviceSingleFotaLorvevel2).
 */
public interface LorvevelFotaListener {
    /** progress: 0..100 of the transfer to role */
    void onProgressChanged(int progress, AgentPartnerEnum role);

    void onTransferCompleted();

    /** The commit succeeded. */
    void onCompleted();

    void onFailed(LorvevelFotaErrorEnum error);

    void onRhoNotification();

    void onRhoCompleted();

    void onTransferStartNotification();

    void onDeviceRebooted();
}
