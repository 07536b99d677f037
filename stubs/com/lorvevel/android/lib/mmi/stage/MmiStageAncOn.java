package com.lorvevel.android.lib.mmi.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of the same name (older layout), written from its callers in
 * this app. Turns ANC on in the given mode (race id 0x0E02): payload [mode]. Reply 0x5B: [6] status.
 */
public class MmiStageAncOn extends MmiStage {
    private byte[] mPayload;

    public MmiStageAncOn(LorvevelMmiMgr mmiMgr, byte ancModeOrCusNum) {
        super(mmiMgr);
        mRaceId = 0x0E02;
        mPayload = new byte[]{ancModeOrCusNum};
    }

    @Override
    public void genRacePackets() {
        RacePacket packet = new RacePacket(RacePacket.TYPE_CMD, mRaceId, mPayload);
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] packet, byte status, int raceType) {
        mLorvevelLink.logToFile(TAG, "resp status: " + status);
        if (status == 0) {
            mCmdPacketMap.get(TAG).setIsRespStatusSuccess();
            mMmiMgr.notifyAncTurnOn(mPayload[0]);
        }
    }
}
