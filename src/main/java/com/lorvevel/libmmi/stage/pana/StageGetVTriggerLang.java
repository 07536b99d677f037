/*
 * Fetches the VTrigger language setting. genRacePackets queues one RaceCmdGetVTriggerLang packet
 * and registers it under TAG. The response handler marks that packet Success whatever the status
 * byte is, then reads payload bytes 6 and 7 and forwards only the language byte to listeners.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetVTriggerLang;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageGetVTriggerLang extends MmiStage{
    public StageGetVTriggerLang (LorvevelMmiMgr mmiMgr){
        super(mmiMgr);

        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_VTRIGGER_LANG;
        mRaceRespType = 91;
    }


    @Override
    public void genRacePackets() {
        RacePacket packet = new RaceCmdGetVTriggerLang();
        mRaceId = packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int cmdId, byte[] payload, byte getStatus, int raceType) {

        gLogger.d(TAG, "resp status: " + getStatus);

        RacePacket packet = mCmdPacketMap.get(TAG);
        // The null check covers a response arriving when no packet is registered under TAG;
        // parsing and notification still go ahead in that case.
        if (null != packet) {
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
        }
        byte status = payload[6];
        byte vTriggerLanguage = payload[7];


        gLogger.d(TAG, String.format("status: %d", status));


        gLorvevelMmiListenerMgr.notifyGetVTriggerLang(vTriggerLanguage);

    }

}
