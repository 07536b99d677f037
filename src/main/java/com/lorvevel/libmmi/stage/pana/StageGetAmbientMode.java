/*
 * Sends one RaceCmdGetAmbientMode packet and passes two settings from the reply to listeners.
 * genRacePackets queues the packet and records it under TAG. The reply handler looks it up by that
 * key and marks it Success on status zero or NotSend otherwise; only the Success path notifies.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetAmbientMode;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageGetAmbientMode extends MmiStage {
    public StageGetAmbientMode(LorvevelMmiMgr mmiMgr){
        super(mmiMgr);
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_GET_AMBIENT_MODE;
        this.mRaceRespType = 0x5B;
    }

    @Override
    public void genRacePackets() {
        RacePacket racePacket;
        racePacket = new RaceCmdGetAmbientMode();
        // Sync mRaceId with the id the packet reports.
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
            // Bytes 7 and 8 are read and byte 6 is skipped, so the reply must hold at least 9
            // bytes.
            byte ancMode = payload[7];
            byte musicAmbient = payload[8];
            gLogger.d(TAG, String.format("Ambient mode: %d, Ambient for music mode: %d", ancMode, musicAmbient));
            gLorvevelMmiListenerMgr.notifyGetAmbientMode(ancMode,musicAmbient);
        }else{
            racePacket.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
