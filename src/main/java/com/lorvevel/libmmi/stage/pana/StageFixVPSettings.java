/*
 * Sends one RaceCmdFixVPSettings packet and forwards the one-byte reply to listeners via
 * notifyFixVPSettings. genRacePackets must run before a reply is parsed, because the handler reads
 * the packet back from mCmdPacketMap by TAG to set its status.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdFixVPSettings;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageFixVPSettings extends MmiStage {
    public StageFixVPSettings(LorvevelMmiMgr mmiMgr){
        super(mmiMgr);
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_FIX_VP_SETTINGS;
        this.mRaceRespType = 0x5B;
    }

    @Override
    public void genRacePackets() {
        RacePacket racePacket;
        racePacket = new RaceCmdFixVPSettings();
        // Overwrites the constructor's id with the one the packet reports.
        mRaceId = racePacket.getRaceId();
        mCmdPacketQueue.offer(racePacket);
        mCmdPacketMap.put(TAG, racePacket);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
        gLogger.d(TAG, "resp status: " + status);
        gLogger.d(TAG, "StageFixVPSettings parsePayloadAndCheckCompeted:");

        RacePacket racePacket = mCmdPacketMap.get(TAG);

        // Only status zero counts as success; the cast turns the int literal into a byte, and
        // comparing a byte with 0 gives the same result.
        if (status == (byte)0x0000){
            racePacket.setPacketStatusEnum(PacketStatusEnum.Success);
            byte rst = payload[6];
            gLogger.d(TAG, String.format("status: %d", rst));
            gLorvevelMmiListenerMgr.notifyFixVPSettings(rst);
        }else{
            racePacket.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }

}
