/*
 * Queries the multipoint setting and notifies listeners with its raw byte. The constructor presets
 * the race id and response type 91. genRacePackets replaces the race id with the one from the new
 * packet, queues it and stores it under TAG so the response handler can mark that same packet.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetMultiPoint;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageGetMultiPoint extends MmiStage {
    public StageGetMultiPoint(LorvevelMmiMgr lorvevelMmiMgr) {
        super(lorvevelMmiMgr);
        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_MULTI_POINT;
        mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        RaceCmdGetMultiPoint packet = new RaceCmdGetMultiPoint();
        mRaceId = packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] resp, byte respStatus, int respRaceType) {
        gLogger.d(TAG, "reap status: " + respStatus);
        gLogger.d(TAG, "StageGetMultiPoint parsePayloadAndCheckCompeted:");
        RacePacket packetPtr = mCmdPacketMap.get(TAG);
        // Only a zero status reads byte 7 and notifies. Any other status marks the packet NotSend
        // and leaves listeners uninformed.
        if (respStatus == 0) {
            packetPtr.setPacketStatusEnum(PacketStatusEnum.Success);

            byte multiPoint = resp[7];
            gLogger.d(TAG, String.format("multiPoint: %d", multiPoint));

            gLorvevelMmiListenerMgr.notifyGetMultiPoint(multiPoint);
        } else {
            packetPtr.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
