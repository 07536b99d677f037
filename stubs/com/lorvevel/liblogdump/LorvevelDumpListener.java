package com.lorvevel.liblogdump;

import com.lorvevel.liblogdump.offlinedump.DumpTypeEnum;

/**
 * Stand-in for the vendor SDK's log dump listener, written from its implementers in this app
 * (LogDumpDialogFragment, MinidumpUploadManager, OnlineLogDumpService).
 */
public interface LorvevelDumpListener {
    /** Module records (cpu id, module id, name length, name, level); isEnd on the last part. */
    void OnUpdateModuleInfo(byte[] moduleInfo, boolean isEnd);

    void OnUpdateExceptionStatus(byte status);

    void OnUpdatSystemLogPort(byte port);

    void OnUpdateOfflineLogStatus(byte status);

    /** One page of a dump has been read and written. */
    void OnUpdateLog(String log);

    void onUpdateStatus(String status, byte progress);

    void onStopped(String info);

    void onNotifyDumpCompatibleStatus(boolean isSupport);

    void OnUpdatSystemLogSettingDone();

    void OnUpdateOfflineLogRegion(int startAddress, int endAddress, DumpTypeEnum type);

    /** One online log frame has been written. */
    void OnUpdateLogCount();

    void OnUpdateDumpAddrLength(int addr, int length, DumpTypeEnum type, int region);

    void OnUpdateCpuFilterInfo(byte cpu1, byte cpu2, byte cpu3);

    void OnRespSuccess(String cmd);

    void OnNotifyError(String cmd, String message);

    void OnUpdateBootReason(String reason);

    void OnResponseTimeout(String cmd);
}
