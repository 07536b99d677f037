/*
 * Sends a stop command with no payload. On a zero status it tells listeners the stop finished and
 * passes along the response type. genRacePackets stores the packet in mCmdPacketMap under TAG, and
 * the response handler looks it up there to set its status.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdStopWearingTest;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public  class StageStopWearingTest extends MmiStage {

    public StageStopWearingTest(LorvevelMmiMgr dutMgr) {
        super(dutMgr);

        mRaceId = RaceIdPana.RACE_CUSTOMER_STOP_WEARING_TEST;
        mRaceRespType = 93;
    }

    @Override
    public void genRacePackets() {

        RacePacket racePkt = new RaceCmdStopWearingTest();
        // Takes the id from the built packet, replacing the one set in the constructor.
        mRaceId = racePkt.getRaceId();
        mCmdPacketQueue.offer(racePkt);
        mCmdPacketMap.put(TAG, racePkt);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int RaceID, byte[] payload, byte status, int RespType) {
        gLogger.d(TAG, "resp status: " + status);

        RacePacket racePkt = mCmdPacketMap.get(TAG);

        if(status == 0)
        {
            racePkt.setPacketStatusEnum(PacketStatusEnum.Success);
        }else {
            racePkt.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }


            // Listeners are notified only when status is zero, so a failure fires no callback. The
            // value passed to listeners is the status byte, which is 0 on this path; payload[6]
            // only goes to the log.
            if(status == 0)
            {
                byte getStatus = payload[6];
                gLogger.d(TAG, String.format("getStatus: %d", getStatus));
                gLorvevelMmiListenerMgr.notifyStopWearingTest(status, RespType);
            }

    }
}
