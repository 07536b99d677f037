/*
 * Sends one RaceCmdGetAdaptiveAnc packet with an empty payload and forwards two reply bytes to
 * listeners. genRacePackets queues the packet and stores it under TAG, and the response handler
 * fetches it from there, so generation must precede parsing.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetAdaptiveAnc;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageGetAdaptiveAnc extends MmiStage {

    public StageGetAdaptiveAnc(LorvevelMmiMgr mmiMgr){
        super(mmiMgr);
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_GET_ADAPTIVE_ANC;
        this.mRaceRespType = 0x5B;
    }

    @Override
    public void genRacePackets() {
        RacePacket racePacket;
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        // Nothing is written, so toByteArray returns a zero-length array rather than null, and the
        // command carries no parameters.
        byte[] payload = writer.toByteArray();
        racePacket = new RaceCmdGetAdaptiveAnc(payload);
        mRaceId = racePacket.getRaceId();
        mCmdPacketQueue.offer(racePacket);
        mCmdPacketMap.put(TAG, racePacket);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
        gLogger.d(TAG, "reap status: " + status);
        gLogger.d(TAG, "StageGetAdaptiveAnc parsePayloadAndCheckCompeted:");

        RacePacket racePacket = mCmdPacketMap.get(TAG);

        if (status == (byte)0x0000){
            racePacket.setPacketStatusEnum(PacketStatusEnum.Success);
            byte rst = payload[6];
            // On success, bytes 6 and 7 go to notifyGetAdaptiveANC in that order; a reply shorter
            // than 8 bytes throws ArrayIndexOutOfBoundsException.
            byte fitTest = payload[7];
            gLogger.d(TAG, String.format("status: %d", rst));
            gLogger.d(TAG, String.format("spatialAudio: %d", fitTest));
            gLorvevelMmiListenerMgr.notifyGetAdaptiveANC(rst, fitTest);
        }else{
            racePacket.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
