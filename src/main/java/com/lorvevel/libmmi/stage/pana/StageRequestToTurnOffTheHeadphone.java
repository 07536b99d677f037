/*
 * Sends a RaceCmdRequestToTurnOffTheHeadphone packet with no data and hands the reply status to
 * listeners. genRacePackets queues the packet under TAG, and the handler marks it Success or
 * NotSend by status.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdRequestToTurnOffTheHeadphone;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageRequestToTurnOffTheHeadphone extends MmiStage{
    public StageRequestToTurnOffTheHeadphone(LorvevelMmiMgr mmiMgr) {
        super(mmiMgr);
        mRaceId = RaceIdPana.RACE_CUSTOMER_REQ_POWEROFF;
        mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        RacePacket packet = new RaceCmdRequestToTurnOffTheHeadphone();
        mRaceId = packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int cmdId, byte[] payload, byte getStatus, int raceType) {

        gLogger.d(TAG, "reap status: " + getStatus);
        gLogger.d(TAG, "StageRequestToTurnOffTheHeadphone parsePayloadAndCheckCompeted:");

        RacePacket packet = mCmdPacketMap.get(TAG);
        // A missing packet only skips the status update, and listeners are still told the status.
        // No payload byte is read, so even an empty payload is handled.
        if (null != packet) {
            if(getStatus == 0){
                packet.setPacketStatusEnum(PacketStatusEnum.Success);
            }else{
                packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
            }
        }
        gLorvevelMmiListenerMgr.notifyRequestToTurnOffTheHeadphone(getStatus);

    }
}
