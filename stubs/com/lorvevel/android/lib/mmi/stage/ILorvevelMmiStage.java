package com.lorvevel.android.lib.mmi.stage;

/**
 * Stand-in for the vendor SDK's command-stage contract (older layout), written from its callers
 * in this app: a manager starts one stage, offers it each incoming frame and, once it has taken
 * its response, moves on to the next stage.
 */
public interface ILorvevelMmiStage {
    void start();

    boolean isExpectedResp(int raceId, int raceType, byte[] packet);

    void handleResp(int raceId, byte[] packet, int raceType);

    boolean isRespStatusSuccess();

    String getSimpleName();
}
