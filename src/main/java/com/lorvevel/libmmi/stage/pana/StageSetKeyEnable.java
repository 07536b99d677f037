/*
 * Sends one key-enable byte as a RaceCmdSetKeyEnable packet and reports the reply's byte 6 to
 * listeners. genRacePackets queues the packet and files it under TAG. parsePayloadAndCheckCompeted
 * reads the packet back by TAG and sets Success or NotSend on it.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetKeyEnable;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetKeyEnable extends MmiStage {

    private byte enable;

    public StageSetKeyEnable(LorvevelMmiMgr lorvevelMmiMgr, byte enable) {
        super(lorvevelMmiMgr);
        this.enable = enable;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_SET_KEY_ENABLE;
        this.mRaceRespType = 0x5b;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The payload is a single byte; write keeps the low 8 bits, so 1 is sent as 0x01 and -1 as
        // 0xFF.
        bos.write(enable);
        byte[] payload = bos.toByteArray();
        RacePacket cmd = new RaceCmdSetKeyEnable(payload);
        mRaceId = cmd.getRaceId();
        mCmdPacketQueue.offer(cmd);
        mCmdPacketMap.put(TAG,cmd);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId,byte[] payload,byte status, int raceType) {
        gLogger.d(TAG,"resp status: "+status);
        gLogger.d(TAG,"StageSetKeyEnable parsePayloadAndCheckCompeted:");
        // cmd is used without a null check, so the packet must already be in mCmdPacketMap when a
        // reply is parsed.
        RacePacket cmd = mCmdPacketMap.get(TAG);
        if (status == 0) {
            cmd.setPacketStatusEnum(PacketStatusEnum.Success);
            int status2 = payload[6];
            gLogger.d(TAG, String.format("status: %d",status2));
            gLorvevelMmiListenerMgr.notifySetKeyEnable(payload[6]);
        }else{
            // Any status but 0 marks NotSend and skips notifySetKeyEnable.
            cmd.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }

}
