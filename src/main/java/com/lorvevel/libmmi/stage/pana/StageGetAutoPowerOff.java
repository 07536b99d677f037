/*
 * Sends one RaceCmdGetAutoPwrOff packet and passes the mode and minute values from the reply to
 * listeners through notifyGetAutoPowerOff. genRacePackets queues the packet and records it under
 * TAG. The reply handler finds it there and marks it Success on status zero or NotSend otherwise.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetAutoPwrOff;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageGetAutoPowerOff extends MmiStage {
    public StageGetAutoPowerOff(LorvevelMmiMgr mmiMgr){
        super(mmiMgr);
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_GET_AUTO_PWROFF;
        this.mRaceRespType = 0x5B;
    }

    @Override
    public void genRacePackets() {
        RacePacket racePacket;
        racePacket = new RaceCmdGetAutoPwrOff();
        // Keep mRaceId equal to the packet's id.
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
            byte autoPowerOffMode = payload[7];
            // Minutes is a signed byte, so values above 127 arrive negative: 0xB4 (180) is logged
            // and passed as -76.
            byte minutes = payload[8];
            gLogger.d(TAG, String.format("mode: %d, minutes: %d", autoPowerOffMode, minutes));
            gLorvevelMmiListenerMgr.notifyGetAutoPowerOff(autoPowerOffMode,minutes);
        }else{
            racePacket.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
