package com.lorvevel.libmmi.stage;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * the TWS link list: command 0x0D00; reply [(type, id)...]. The manager reads
 * the partner out of the reply itself (checkTwsLinkStatusChangeReport); this stage completes on it.
 */
public class MmiStageGetAvaDst extends MmiStage {
    public MmiStageGetAvaDst(LorvevelMmiMgr mgr) {
        super(mgr);
        mRaceId = 0x0D00;
    }

    public MmiStageGetAvaDst(LorvevelMmiMgr mgr, int maxRetry) {
        this(mgr);
        mMaxRetry = maxRetry;
    }

    @Override
    public void genRacePackets() {
        RacePacket racePacket = new RacePacket((byte) 0x5A, mRaceId, null);
        mCmdPacketQueue.offer(racePacket);
        mCmdPacketMap.put(TAG, racePacket);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] packet, byte status, int raceType) {
        // The reply has no status byte: it holds the destination pairs only.
        mCmdPacketMap.get(TAG).setPacketStatusEnum(PacketStatusEnum.Success);
    }
}
