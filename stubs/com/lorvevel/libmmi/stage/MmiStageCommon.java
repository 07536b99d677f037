package com.lorvevel.libmmi.stage;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libmmi.LorvevelMmiMgr;

import java.util.Arrays;

/**
 * Stand-in for the vendor SDK's custom-command stage, written from its caller
 * (LorvevelMmiMgr.sendCustomCommand): data is a whole frame built by the app; rspType is the reply
 * type it waits for (the 0x5B status reply is accepted too). The reply goes to notifyCustomResp.
 */
public class MmiStageCommon extends MmiStage {
    private final byte[] mData;

    public MmiStageCommon(LorvevelMmiMgr mgr, byte[] data, byte rspType) {
        super(mgr);
        mData = data;
        mRaceRespType = rspType;
    }

    @Override
    public void genRacePackets() {
        // Frame: [1] type, [4..5] race id little-endian, payload from [6].
        mRaceId = ((mData[5] & 0xFF) << 8) | (mData[4] & 0xFF);
        RacePacket packet = new RacePacket(mData[1], mRaceId, Arrays.copyOfRange(mData, 6, mData.length));
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] packet, byte status, int raceType) {
        gLogger.d(TAG, "resp status: " + status);
        mCmdPacketMap.get(TAG).setPacketStatusEnum(PacketStatusEnum.Success);
        gLorvevelMmiListenerMgr.notifyCustomResp(packet);
    }
}
