/*
 * Sends a one-byte adaptive ANC setting as a race command and reports the reply to listeners. The
 * constructor stores the byte, an expected race id and a response type. genRacePackets wraps the
 * byte in a RaceCmdSetAdaptiveAnc, queues it and files it under TAG. parsePayloadAndCheckCompeted
 * later finds that packet by TAG to mark its status, so packets must be generated before any reply
 * is parsed.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetAdaptiveAnc;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetAdaptiveAnc extends MmiStage {

    /**
     * Public and mutable; genRacePackets reads it at call time, so a change made before that call
     * alters the byte that is sent.
     */
    public byte adaptiveANC;

    public StageSetAdaptiveAnc(LorvevelMmiMgr lorvevelMmiMgr, byte adaptiveANC){
        super(lorvevelMmiMgr);
        this.adaptiveANC = adaptiveANC;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_SET_ADAPTIVE_ANC;
        this.mRaceRespType = 0x5b;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // write(int) keeps only the low 8 bits, so a negative byte such as -1 goes out as 0xFF.
        bos.write(adaptiveANC);
        byte[] payload = bos.toByteArray();
        RacePacket cmd = new RaceCmdSetAdaptiveAnc(payload);
        mRaceId = cmd.getRaceId();
        mCmdPacketQueue.offer(cmd);
        mCmdPacketMap.put(TAG,cmd);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId,byte[] payload,byte status, int raceType) {
        gLogger.d(TAG,"resp status: "+status);
        gLogger.d(TAG,"StageSetAdaptiveAnc parsePayloadAndCheckCompeted:");
        RacePacket cmd = mCmdPacketMap.get(TAG);
        if (status == 0) {
            cmd.setPacketStatusEnum(PacketStatusEnum.Success);
            int status2 = payload[6];
            gLogger.d(TAG, String.format("status: %d",status2));
            gLorvevelMmiListenerMgr.notifySetAdaptiveANC(payload[6]);
        }else{
            cmd.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }

}
