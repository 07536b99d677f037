/*
 * Sends one RaceCmdGetAssistant packet and forwards the assistant value in the reply to listeners
 * via notifyGetAssistant. genRacePackets queues the packet and stores it under TAG. The reply
 * handler reads it back by TAG, so genRacePackets has to run first.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetAssistant;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageGetAssistant extends MmiStage {
    public StageGetAssistant(LorvevelMmiMgr mmiMgr){
        super(mmiMgr);
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_GET_ASSISTANT;
        this.mRaceRespType = 0x5B;
    }

    @Override
    public void genRacePackets() {
        RacePacket racePacket;
        racePacket = new RaceCmdGetAssistant();
        mRaceId = racePacket.getRaceId();
        mCmdPacketQueue.offer(racePacket);
        mCmdPacketMap.put(TAG, racePacket);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
        gLogger.d(TAG, "resp status: " + status);

        RacePacket racePacket = mCmdPacketMap.get(TAG);

        if (status == (byte)0x0000){
            racePacket.setPacketStatusEnum(PacketStatusEnum.Success);
            // Byte 7 holds the value; for example, a byte 7 of 0x02 notifies with 2, while 0x80 is
            // logged and passed as -128 because bytes are signed.
            byte assistant = payload[7];
            gLogger.d(TAG, String.format("assistant: %d", assistant));
            gLorvevelMmiListenerMgr.notifyGetAssistant(assistant);
        }else{
            racePacket.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
