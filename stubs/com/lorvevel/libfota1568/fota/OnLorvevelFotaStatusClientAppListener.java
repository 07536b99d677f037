package com.lorvevel.libfota1568.fota;

import com.lorvevel.libfota1568.fota.actionEnum.DualActionEnum;
import com.lorvevel.libfota1568.fota.actionEnum.SingleActionEnum;
import com.lorvevel.libfota1568.fota.fotaInfo.DualFotaInfo;
import com.lorvevel.libfota1568.fota.fotaInfo.SingleFotaInfo;

/**
 * Stand-in for the vendor SDK's firmware update status listener, written from its implementers in
 * this app (DeviceFotaLorvevel2, DeviceSingleFotaLorvevel2).
 */
public interface OnLorvevelFotaStatusClientAppListener {
    void notifyError(String error);

    void notifyStatus(String status);

    void notifyCompleted(String msg);

    void notifyInterrupted(String msg);

    void notifyStateEnum(byte role, String state, int stateNum);

    void notifyBatterLevelLow();

    void notifyClientExistence(boolean exist);

    void onAvailableDualActionUpdated(DualActionEnum actionEnum);

    void onAvailableSingleActionUpdated(SingleActionEnum actionEnum);

    void onDualFotaInfoUpdated(DualFotaInfo dualFotaInfo);

    void onSingleFotaInfoUpdated(SingleFotaInfo singleFotaInfo);

    /** type: what is being done; stage of stageTotal (the role in turn); task of taskTotal (chunks) */
    void onProgressUpdated(String type, int stage, int stageTotal, int task, int taskTotal);

    void onTransmitIntervalUpdated(byte role, short intervalMs);

    void onFotaComplete();

    void onBatteryStatusReceived(byte role, int batteryPercent);

    void onRHO();

    void onVersionReceived(byte role, String version);

    void onAgentChannelReceived(boolean isRightSide);
}
