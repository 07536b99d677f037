/*
 * Queries the battery level of the agent or client side and gates flashing on it. A successful
 * response is logged, reported to the manager and compared with the manager's threshold. That
 * comparison either allows flash operations or blocks them and records a BatteryLow error on the
 * stage.
 */
package com.lorvevel.android.lib.fota.stage.forTws;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.fota.fotTws.RaceCmdTwsGetBattery;
import com.lorvevel.android.lib.fota.LorvevelRaceOtaMgr;
import com.lorvevel.android.lib.fota.stage.FotaStage;

public class FotaStage_00_TwsGetBatery extends FotaStage {

    private static final String TAG = "LorvevelFota00_TwsGetBatery";
    private byte mBatterLevel = 0;



    private byte mAgentOrClient;

    public FotaStage_00_TwsGetBatery(LorvevelRaceOtaMgr otaMgr, byte agentOrClient) {
        super(otaMgr);
        mAgentOrClient = agentOrClient;
        mRaceRespType = 93;
    }

    @Override
    public void genRacePackets() {
        byte[] payload = {mAgentOrClient};
        RacePacket packet = new RaceCmdTwsGetBattery(payload);
        mRaceId = packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    public void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
        mLorvevelLink.logToFile(TAG, "resp status: " + status);

        RacePacket packet = mCmdPacketMap.get(TAG);
        if(status == 0) {
            packet.setIsRespStatusSuccess();

        byte agentOrClientEnum = payload[7];
        // Byte 7 names the side and byte 8 the level, which is read unsigned, so a raw byte of -56
        // counts as 200.
        byte batteryStatus = payload[8];

        mLorvevelLink.logToFile(TAG, String.format("agentOrClient: %d, batteryStatus: %d", agentOrClientEnum, batteryStatus));


        mOtaMgr.notifyBatteryStatus(agentOrClientEnum,batteryStatus & 0xFF);



        // A level below the threshold, say 15 against 20, notifies low battery, forbids flash
        // operations and sets the error fields; otherwise flashing is allowed.
        if((batteryStatus & 0XFF) < mOtaMgr.getBatteryThrd()) {
            mOtaMgr.notifyBatteryLevelLow();
            mOtaMgr.setFlashOperationAllowed(false);
            mIsErrorOccurred = true;
            mStrErrorReason = "BatteryLow";
        } else {
            mOtaMgr.setFlashOperationAllowed(true);
        }
    }
    }
}
