package com.lorvevel.libmmi.stage;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * selects a broadcast source: command 0x2201 [address (6), advertising SID, PA].
 * The status is at [6] of the reply; the whole reply goes to the listeners.
 */
public class MmiStageLeaudioSelectSource extends MmiStage {
    private final byte[] mParam;

    public MmiStageLeaudioSelectSource(LorvevelMmiMgr lorvevelMmiMgr, byte[] addr, byte advSid, byte pa) {
        super(lorvevelMmiMgr);
        mRaceId = 0x2201;
        mRaceStatusRespType = 0x5B;
        mRaceRespType = 0x5D;
        mParam = new byte[addr.length + 2];
        System.arraycopy(addr, 0, mParam, 0, addr.length);
        mParam[addr.length] = advSid;
        mParam[addr.length + 1] = pa;
    }

    @Override
    public final void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int packetIndex) {
        gLogger.d(TAG, "resp status: " + status);
        RacePacket racePacket = mCmdPacketMap.get(TAG);
        if (racePacket == null) {
            return;
        }
        racePacket.setPacketStatusEnum(status == 0 ? PacketStatusEnum.Success : PacketStatusEnum.NotSend);
        gLorvevelMmiListenerMgr.notifyLeaudioSelectSource(payload[6], payload);
    }

    @Override
    public final void genRacePackets() {
        RacePacket racePacket = new RacePacket((byte) 0x5A, mRaceId, mParam);
        mCmdPacketQueue.offer(racePacket);
        mCmdPacketMap.put(TAG, racePacket);
    }
}
