/*
 * Builds a one-byte payload from the multipoint value, queues it as a RaceCmdSetMultiPoint packet
 * and keeps the same packet in mCmdPacketMap under TAG. When the reply is parsed, that packet is
 * marked Success for status 0 or NotSend otherwise, and only a successful reply reaches
 * notifySetMultiPoint.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetMultiPoint;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetMultiPoint extends MmiStage {
    private byte multiPoint;
    public StageSetMultiPoint(LorvevelMmiMgr mgr, byte multiPoint) {
        super(mgr);
        this.multiPoint = multiPoint;
        mRaceId = RaceIdPana.RACE_CUSTOMER_SET_MULTI_POINT;
        mRaceRespType = 91;
    }
    @Override
    public void genRacePackets() {
        ByteArrayOutputStream payloadOs = new ByteArrayOutputStream();
        // A byte such as -128 is sign-extended to an int and write keeps its low eight bits, 0x80,
        // so the payload stays one byte.
        payloadOs.write(multiPoint);
        byte[] payload = payloadOs.toByteArray();
        RacePacket packet = new RaceCmdSetMultiPoint(payload);
        mRaceId =  packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);

    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
        gLogger.d(TAG, "resp status: " + status);
        gLogger.d(TAG, "StageSetMultiPoint parsePayloadAndCheckCompeted:");

        RacePacket packet = mCmdPacketMap.get(TAG);
        if(status == 0){
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
            // On success the payload must hold at least seven bytes, since offset 6 is read.
            byte setStatus = payload[6];
            gLogger.d(TAG, String.format("status: %d",setStatus));
            gLorvevelMmiListenerMgr.notifySetMultiPoint(setStatus);
        }else {
            packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }


    }
}
