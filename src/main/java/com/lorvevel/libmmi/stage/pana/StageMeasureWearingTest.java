/*
 * Starts a wearing measurement test and passes its status to listeners. genRacePackets queues one
 * RaceCmdMeasureWearingTest packet under TAG. The handler marks it Success on status 0 and NotSend
 * otherwise. In both cases it then reads payload byte 6 and notifies listeners with it and the
 * response type, leaving the last two arguments null.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdMeasureWearingTest;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageMeasureWearingTest extends MmiStage {

    public StageMeasureWearingTest(LorvevelMmiMgr mmiMgr) {
        super(mmiMgr);
        mRaceId = RaceIdPana.RACE_CUSTOMER_MEASURE_WEARING_TEST;
        mRaceRespType = 93;
    }

    @Override
    public void genRacePackets() {
        RacePacket packet = new RaceCmdMeasureWearingTest();
        mRaceId = packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int cmdId, byte[] payload, byte getStatus, int raceType) {

        gLogger.d(TAG, "resp status: " + getStatus);

        RacePacket packet = mCmdPacketMap.get(TAG);

        switch (getStatus)
        {
            case 0:
                packet.setPacketStatusEnum(PacketStatusEnum.Success);
                break;
            default:
                packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
                break;
        }

        // This read and the notification run for every response, not just on status 0, so even a
        // failed reply needs at least seven payload bytes.
        byte getStatus2 = payload[6];

        gLogger.d(TAG, String.format("getStatus: %d", getStatus2));

        gLorvevelMmiListenerMgr.notifyMeasureWearingTest(getStatus2,raceType,null,null);
    }
}
