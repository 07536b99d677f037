package com.lorvevel.android.lib.mmi.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of the same name (older layout), written from its callers in
 * this app. Reads the voice-prompt language index (race id 0x0A11). Reply 0x5B: [6] status, [7] index.
 */
public class MmiStageGetVpIndex extends MmiStage {
    public MmiStageGetVpIndex(LorvevelMmiMgr mmiMgr) {
        super(mmiMgr);
        mRaceId = 0x0A11;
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
        if (status == 0 && packet.length > 7) {
            mCmdPacketMap.get(TAG).setIsRespStatusSuccess();
            mMmiMgr.notifyQueryVpIndex(packet[7]);
        }
    }
}
