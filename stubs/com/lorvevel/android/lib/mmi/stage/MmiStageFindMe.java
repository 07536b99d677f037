package com.lorvevel.android.lib.mmi.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of the same name (older layout), written from its callers in
 * this app. Starts or stops the find-me alarm (race id 0x0CD9): payload [LED blink, ring, target].
 * Reply 0x5B: [6] status.
 */
public class MmiStageFindMe extends MmiStage {
    private byte[] mPayload;

    public MmiStageFindMe(LorvevelMmiMgr mmiMgr, byte ledBlink, byte ring, byte target) {
        super(mmiMgr);
        mRaceId = 0x0CD9;
        mPayload = new byte[]{ledBlink, ring, target};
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
        mMmiMgr.notifyFindMeState(status);
    }
}
