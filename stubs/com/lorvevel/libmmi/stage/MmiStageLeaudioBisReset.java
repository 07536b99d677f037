package com.lorvevel.libmmi.stage;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * resets the broadcast reception: command 0x2204.
 * The status is at [6] of the reply; the whole reply goes to the listeners.
 */
public class MmiStageLeaudioBisReset extends MmiStage {

    public MmiStageLeaudioBisReset(LorvevelMmiMgr lorvevelMmiMgr) {
        super(lorvevelMmiMgr);
        mRaceId = 0x2204;
        mRaceStatusRespType = 0x5B;
        mRaceRespType = 0x5D;
    }

    @Override
    public final void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int packetIndex) {
        gLogger.d(TAG, "resp status: " + status);
        RacePacket racePacket = mCmdPacketMap.get(TAG);
        if (racePacket == null) {
            return;
        }
        racePacket.setPacketStatusEnum(status == 0 ? PacketStatusEnum.Success : PacketStatusEnum.NotSend);
        gLorvevelMmiListenerMgr.notifyLeaudioBisReset(payload[6], payload);
    }

    @Override
    public final void genRacePackets() {
        RacePacket racePacket = new RacePacket((byte) 0x5A, mRaceId, null);
        mCmdPacketQueue.offer(racePacket);
        mCmdPacketMap.put(TAG, racePacket);
    }
}
