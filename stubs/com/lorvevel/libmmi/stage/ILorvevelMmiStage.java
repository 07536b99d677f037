package com.lorvevel.libmmi.stage;

/**
 * Stand-in for the vendor SDK's stage interface, written from its callers in this app: what
 * LorvevelMmiMgr asks of the stage it runs.
 */
public interface ILorvevelMmiStage {
    void start();

    boolean isWaitingResp();

    boolean isExpectedResp(int raceId, int raceType, byte[] packet);

    void handleResp(int raceId, byte[] packet, int raceType);

    boolean isContinueReceivingNextPackage();

    boolean isRespStatusSuccess();

    boolean doRetry();

    boolean isStopWhenFail();

    boolean isCustomizedStage();

    String getSimpleName();
}
