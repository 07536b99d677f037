package com.lorvevel.android.lib.fota;

import com.lorvevel.android.lib.fota.actionEnum.DualActionEnum;
import com.lorvevel.android.lib.fota.actionEnum.SingleActionEnum;
import com.lorvevel.android.lib.fota.fotaInfo.DualFotaInfo;
import com.lorvevel.android.lib.fota.fotaInfo.SingleFotaInfo;

/**
 * Stand-in for the vendor SDK's FOTA client callback (older layout), written from its
 * implementation in this app. LorvevelRaceOtaMgr calls these from the link's reader thread;
 * notifyCompleted gets "Completed:" and the class name of the last stage of a finished run.
 */
public interface OnLorvevelFotaStatusClientAppListener {
    void notifyStateEnum(byte role, String status);

    void notifyError(String errMsg);

    void notifyStatus(String status);

    void notifyCompleted(String status);

    void notifyInterrupted(String status);

    void notifyBatterLevelLow();

    void notifyClientExistence(boolean isClientAppExist);

    void onAvailableDualActionUpdated(DualActionEnum action);

    void onAvailableSingleActionUpdated(SingleActionEnum action);

    void onDualFotaInfoUpdated(DualFotaInfo dualFotaInfo);

    void onSingleFotaInfoUpdated(SingleFotaInfo singleFotaInfo);

    void onProgressUpdated(String current_stage, int stage_index, int total_stages, int task_index, int total_tasks, int status);

    void onModelNameReceived(String model_name);

    void onBatteryStatusReceived(byte role, int battery_level);

    void onVersionReceived(byte role, String firmwareVer);

    void onAgentChannelReceived(boolean channel);
}
