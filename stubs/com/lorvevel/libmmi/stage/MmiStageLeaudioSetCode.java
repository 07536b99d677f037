package com.lorvevel.libmmi.stage;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libmmi.LorvevelMmiMgr;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * sets the broadcast code: command 0x2209 [code as UTF-8 bytes].
 * The status is at [6] of the reply; the whole reply goes to the listeners.
 */
public class MmiStageLeaudioSetCode extends MmiStage {
    private final String mCode;

    public MmiStageLeaudioSetCode(LorvevelMmiMgr lorvevelMmiMgr, String code) {
        super(lorvevelMmiMgr);
        mRaceId = 0x2209;
        mRaceStatusRespType = 0x5B;
        mRaceRespType = 0x5D;
        mCode = code;
    }

    @Override
    public final void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int packetIndex) {
        gLogger.d(TAG, "resp status: " + status);
        RacePacket racePacket = mCmdPacketMap.get(TAG);
        if (racePacket == null) {
            return;
        }
        racePacket.setPacketStatusEnum(status == 0 ? PacketStatusEnum.Success : PacketStatusEnum.NotSend);
        gLorvevelMmiListenerMgr.notifyLeaudioSetCode(payload[6], payload);
    }

    @Override
    public final void genRacePackets() {
        RacePacket racePacket = new RacePacket((byte) 0x5A, mRaceId, mCode.getBytes(StandardCharsets.UTF_8));
        mCmdPacketQueue.offer(racePacket);
        mCmdPacketMap.put(TAG, racePacket);
    }
}
