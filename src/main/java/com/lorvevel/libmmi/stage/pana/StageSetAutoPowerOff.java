/*
 * Sends an auto power-off mode and a minutes value as a two-byte race command, then reports the
 * device's reply byte to listeners. genRacePackets queues a RaceCmdSetAutoPwrOff and files it
 * under TAG. parsePayloadAndCheckCompeted retrieves it by TAG and marks it Success on status 0 or
 * NotSend otherwise.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetAutoPwrOff;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetAutoPowerOff extends MmiStage {

    private byte mode;
    private byte minutes;

    public StageSetAutoPowerOff(LorvevelMmiMgr lorvevelMmiMgr, byte mode, byte minutes) {
        super(lorvevelMmiMgr);
        this.mode = mode;
        this.minutes = minutes;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_SET_AUTO_PWROFF;
        this.mRaceRespType = 0x5b;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(mode);
        // minutes travels as one wire byte holding its low 8 bits, so a Java byte of -16 goes out
        // as 0xF0 (240).
        bos.write(minutes);
        byte[] payload = bos.toByteArray();
        RacePacket cmd = new RaceCmdSetAutoPwrOff(payload);
        mRaceId = cmd.getRaceId();
        mCmdPacketQueue.offer(cmd);
        mCmdPacketMap.put(TAG,cmd);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId,byte[] payload,byte status, int raceType) {
        gLogger.d(TAG,"resp status: "+status);
        RacePacket cmd = mCmdPacketMap.get(TAG);
        if (status == 0) {
            cmd.setPacketStatusEnum(PacketStatusEnum.Success);
            int status2 = payload[6];
            gLogger.d(TAG, String.format("status: %d",status2));
            gLorvevelMmiListenerMgr.notifySetAutoPowerOff(payload[6]);
        }else{
            cmd.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }

}
