/*
 * Sends a RaceCmdRequestInitialize packet with no data and reports the reply. genRacePackets
 * queues the packet and files it under TAG, and the handler marks it Success when the status byte
 * is 0 and NotSend otherwise.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdRequestInitialize;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageRequestInitialize extends MmiStage{
    public StageRequestInitialize(LorvevelMmiMgr mmiMgr) {
        super(mmiMgr);
        mRaceId = RaceIdPana.RACE_CUSTOMER_REQUEST_INITIALIZE;
        mRaceRespType = 93;
    }

    @Override
    public void genRacePackets() {
        RacePacket packet = new RaceCmdRequestInitialize();
        mRaceId = packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int cmdId, byte[] payload, byte getStatus, int raceType) {

        gLogger.d(TAG, "resp status: " + getStatus);

        RacePacket packet = mCmdPacketMap.get(TAG);

        if(getStatus == 0){
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
        }else{
            packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }



        // No payload bytes are read. Listeners get the raw status byte and the response type, so
        // they must check the status for 0 themselves to tell success.
        gLorvevelMmiListenerMgr.notifyRequestInitialize(getStatus, raceType);
    }
}
