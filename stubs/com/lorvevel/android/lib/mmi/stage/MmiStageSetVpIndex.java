package com.lorvevel.android.lib.mmi.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of the same name (older layout), written from its callers in
 * this app. Sets the voice-prompt language index (race id 0x0A12): payload [index]. Reply 0x5B:
 * [6] status.
 */
public class MmiStageSetVpIndex extends MmiStage {
    private byte[] mPayload;

    public MmiStageSetVpIndex(LorvevelMmiMgr mmiMgr, byte index) {
        super(mmiMgr);
        mRaceId = 0x0A12;
        mPayload = new byte[]{index};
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
        }
        mMmiMgr.notifySetVpIndex(status);
    }
}
