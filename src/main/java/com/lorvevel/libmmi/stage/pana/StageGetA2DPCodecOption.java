/*
 * Sends one RaceCmdGetA2DPOption packet and passes the codec value from the reply to listeners.
 * genRacePackets queues the packet and records it under TAG. The response handler looks it up by
 * that key and sets Success on a zero status or NotSend otherwise.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetA2DPOption;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageGetA2DPCodecOption extends MmiStage {
    public StageGetA2DPCodecOption(LorvevelMmiMgr mmiMgr){
        super(mmiMgr);
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_GET_A2DP_OPTION;
        this.mRaceRespType = 0x5B;
    }

    @Override
    public void genRacePackets() {
        RacePacket racePacket;
        racePacket = new RaceCmdGetA2DPOption();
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
            // Here the value sits at byte 7, not at byte 6 as in the one-byte replies of the Fix
            // stages; byte 6 is not read.
            byte codec = payload[7];
            gLogger.d(TAG, String.format("codec: %d", codec));
            gLorvevelMmiListenerMgr.notifyGetA2dpOption(codec);
        }else{
            racePacket.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
