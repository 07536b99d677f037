/*
 * Sends one RaceCmdFixVolumeBalance packet and reports the reply to listeners through
 * notifyFixVolumeBalance. genRacePackets queues the packet and stores it under TAG, and it must
 * run first because the handler fetches the packet by that key before setting Success or NotSend.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdFixVolumeBalance;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageFixVolumeBalance extends MmiStage {
    public StageFixVolumeBalance(LorvevelMmiMgr mmiMgr){
        super(mmiMgr);
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_FIX_VOLUME_BALANCE;
        this.mRaceRespType = 0x5B;
    }

    @Override
    public void genRacePackets() {
        RacePacket racePacket;
        racePacket = new RaceCmdFixVolumeBalance();
        // Keeps mRaceId equal to the packet's id.
        mRaceId = racePacket.getRaceId();
        mCmdPacketQueue.offer(racePacket);
        mCmdPacketMap.put(TAG, racePacket);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
        gLogger.d(TAG, "resp status: " + status);
        gLogger.d(TAG, "StageFixVolumeBalance parsePayloadAndCheckCompeted:");

        RacePacket racePacket = mCmdPacketMap.get(TAG);

        if (status == (byte)0x0000){
            racePacket.setPacketStatusEnum(PacketStatusEnum.Success);
        }else{
            racePacket.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
        // Reached for both Success and NotSend, so listeners also see byte 6 of a reply with a
        // nonzero status.
        byte rst = payload[6];
        gLogger.d(TAG, String.format("status: %d", rst));
        gLorvevelMmiListenerMgr.notifyFixVolumeBalance(rst);
    }

}
