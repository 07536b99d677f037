/*
 * Sends one RaceCmdFixOutsideCtrl packet with no arguments and reports the reply to listeners. The
 * packet goes into mCmdPacketQueue and into mCmdPacketMap under TAG. When a reply arrives, it is
 * found again by TAG and marked Success for status zero or NotSend for anything else.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdFixOutsideCtrl;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageFixOutsideCtrl extends MmiStage {
    public StageFixOutsideCtrl(LorvevelMmiMgr mmiMgr){
        super(mmiMgr);
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_FIX_OUTSIDECTRL;
        this.mRaceRespType = 0x5B;
    }

    @Override
    public void genRacePackets() {
        RacePacket racePacket;
        racePacket = new RaceCmdFixOutsideCtrl();
        mRaceId = racePacket.getRaceId();
        mCmdPacketQueue.offer(racePacket);
        mCmdPacketMap.put(TAG, racePacket);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
        gLogger.d(TAG, "resp status: " + status);

        // Relies on genRacePackets having stored the packet under TAG.
        RacePacket racePacket = mCmdPacketMap.get(TAG);

        if (status == (byte)0x0000){
            racePacket.setPacketStatusEnum(PacketStatusEnum.Success);
            // Byte 6 carries the result; only a successful reply reaches notifyOnFixOutsideCtrl.
            byte rst = payload[6];
            gLogger.d(TAG, String.format("status: %d", rst));
            gLorvevelMmiListenerMgr.notifyOnFixOutsideCtrl(rst);
        }else{
            racePacket.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
