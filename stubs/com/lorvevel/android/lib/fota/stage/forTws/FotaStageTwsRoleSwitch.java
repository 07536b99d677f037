package com.lorvevel.android.lib.fota.stage.forTws;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.fota.LorvevelRaceOtaMgr;
import com.lorvevel.android.lib.fota.stage.FotaStage;

/**
 * Stand-in for the vendor SDK's FOTA stage of the same name (older layout), written from its
 * callers in this app. Asks the earbuds to swap the agent role (race id 0x0CD8), so the
 * partner can take the transfer. Reply 0x5B: [6] status; the headset then drops the link and
 * comes back with the other earbud as agent.
 */
public class FotaStageTwsRoleSwitch extends FotaStage {

    public FotaStageTwsRoleSwitch(LorvevelRaceOtaMgr otaMgr) {
        super(otaMgr);
        mRaceId = 0x0CD8;
    }

    @Override
    public void genRacePackets() {
        RacePacket packet = new RacePacket(RacePacket.TYPE_CMD, mRaceId, null);
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    public void parsePayloadAndCheckCompeted(int raceId, byte[] packet, byte status, int raceType) {
        mLorvevelLink.logToFile(TAG, "role switch resp status: " + status);
        if (status == 0) {
            mCmdPacketMap.get(TAG).setIsRespStatusSuccess();
        }
    }
}
