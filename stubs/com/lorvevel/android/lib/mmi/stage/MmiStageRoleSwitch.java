package com.lorvevel.android.lib.mmi.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of the same name (older layout), written from its callers in
 * this app. Asks the earbuds to swap the agent role (race id 0x0CD8). Reply 0x5B: [6] status; the headset
 * then drops the link and comes back with the other earbud as agent.
 */
public class MmiStageRoleSwitch extends MmiStage {
    public MmiStageRoleSwitch(LorvevelMmiMgr mmiMgr) {
        super(mmiMgr);
        mRaceId = 0x0CD8;
    }

    @Override
    public void genRacePackets() {
        RacePacket packet = new RacePacket(RacePacket.TYPE_CMD, mRaceId, null);
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] packet, byte status, int raceType) {
        mLorvevelLink.logToFile(TAG, "resp status: " + status);
        if (status == 0) {
            mCmdPacketMap.get(TAG).setIsRespStatusSuccess();
        }
    }
}
