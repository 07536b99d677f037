package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdGetModelId;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

import java.util.Arrays;

/**
 * Stand-in for the vendor SDK's model-id stage (older layout), written from its callers in this
 * app. Reply 0x5B: [6] status, the model id bytes from [7] to the end.
 */
public class StageGetModelId extends MmiStage {

    public StageGetModelId(LorvevelMmiMgr mgr) {
        super(mgr);
    }

    @Override
    public void genRacePackets() {
        RacePacket packet = new RaceCmdGetModelId();
        mRaceId = packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] packet, byte status, int raceType) {
        mLorvevelLink.logToFile(TAG, "resp status: " + status);
        if (status == 0) {
            mCmdPacketMap.get(TAG).setIsRespStatusSuccess();
            mMmiMgr.notifyGetModelId(Arrays.copyOfRange(packet, 7, packet.length));
        }
    }
}
