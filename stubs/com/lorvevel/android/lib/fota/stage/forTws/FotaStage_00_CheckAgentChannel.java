package com.lorvevel.android.lib.fota.stage.forTws;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.fota.LorvevelRaceOtaMgr;
import com.lorvevel.android.lib.fota.stage.FotaStage;

/**
 * Stand-in for the vendor SDK's FOTA stage of the same name (older layout), written from its
 * callers in this app. Asks which earbud is the agent (race id 0x0CD7). Reply 0x5B:
 * [6] status, [7] channel (0 left, 1 right).
 */
public class FotaStage_00_CheckAgentChannel extends FotaStage {

    public FotaStage_00_CheckAgentChannel(LorvevelRaceOtaMgr otaMgr) {
        super(otaMgr);
        mRaceId = 0x0CD7;
    }

    @Override
    public void genRacePackets() {
        RacePacket packet = new RacePacket(RacePacket.TYPE_CMD, mRaceId, null);
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    public void parsePayloadAndCheckCompeted(int raceId, byte[] packet, byte status, int raceType) {
        mLorvevelLink.logToFile(TAG, "agent channel resp status: " + status);
        if (status == 0 && packet.length > 7) {
            mCmdPacketMap.get(TAG).setIsRespStatusSuccess();
            mOtaMgr.notifyAgentChannel(packet[7] == 1);
        }
    }
}
