/*
 * Sends one dolbyDevice byte as a RaceCmdSetDolbyDevice packet and reports the reply's byte 6 to
 * listeners when the status is 0. genRacePackets queues the packet and stores it under TAG.
 * parsePayloadAndCheckCompeted retrieves the packet by that key to set Success or NotSend, so
 * generation must come first.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetDolbyDevice;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetDolbyDevice extends MmiStage {

    /**
     * Public and mutable; genRacePackets sends the value held at call time, which may differ from
     * the value given to the constructor.
     */
    public byte dolbyDevice;

    public StageSetDolbyDevice(LorvevelMmiMgr lorvevelMmiMgr, byte dolbyDevice){
        super(lorvevelMmiMgr);
        this.dolbyDevice = dolbyDevice;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_SET_DOLBY_DEVICE;
        this.mRaceRespType = 0x5b;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The byte goes through write(int), which keeps the low 8 bits, so -128 goes out as 0x80.
        bos.write(dolbyDevice);
        byte[] payload = bos.toByteArray();
        RacePacket cmd = new RaceCmdSetDolbyDevice(payload);
        mRaceId = cmd.getRaceId();
        mCmdPacketQueue.offer(cmd);
        mCmdPacketMap.put(TAG,cmd);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId,byte[] payload,byte status, int raceType) {
        gLogger.d(TAG,"resp status: "+status);
        gLogger.d(TAG,"StageSetDolbyDevice parsePayloadAndCheckCompeted:");
        RacePacket cmd = mCmdPacketMap.get(TAG);
        if (status == 0) {
            cmd.setPacketStatusEnum(PacketStatusEnum.Success);
            int status2 = payload[6];
            gLogger.d(TAG, String.format("status: %d",status2));
            gLorvevelMmiListenerMgr.notifySetDolbyDevice(payload[6]);
        }else{
            cmd.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }

}
