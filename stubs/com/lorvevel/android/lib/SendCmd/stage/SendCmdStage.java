package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

/**
 * Stand-in for the vendor SDK's generic command stage (older layout), written from its callers in
 * this app: sends one race command of the given id and type with the given payload and marks it
 * successful on a zero status in the 0x5B reply.
 */
public class SendCmdStage extends MmiStage {
    private final byte mType;
    private final byte[] mParams;

    public SendCmdStage(LorvevelMmiMgr mmiMgr, int raceId, byte type, byte[] params) {
        super(mmiMgr);
        mRaceId = raceId;
        mType = type;
        mParams = params;
    }

    @Override
    public void genRacePackets() {
        RacePacket packet = new RacePacket(mType, mRaceId, mParams);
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
