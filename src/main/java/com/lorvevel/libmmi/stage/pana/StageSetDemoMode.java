/*
 * Sends a side selector and a demo mode byte as a two-byte race command, then reports the reply to
 * listeners together with the reply's race type. genRacePackets files the packet under TAG for
 * parsePayloadAndCheckCompeted to update. Within this package, only this stage and StageSetKeymap
 * set mRaceRespType to 0x5d, and both of them take a leftOrRight byte and pass raceType and
 * payload[7] on to listeners.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetDemoMode;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetDemoMode extends MmiStage {

    private byte leftOrRight;
    private byte demoMode;

    public StageSetDemoMode(LorvevelMmiMgr lorvevelMmiMgr, byte leftOrRight, byte demoMode) {
        super(lorvevelMmiMgr);
        this.leftOrRight = leftOrRight;
        this.demoMode = demoMode;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_SET_DEMO_MODE;
        this.mRaceRespType = 0x5d;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // leftOrRight becomes byte 0 and demoMode byte 1; for example, 0 and 2 give {0x00, 0x02}.
        bos.write(leftOrRight);
        bos.write(demoMode);
        byte[] payload = bos.toByteArray();
        RacePacket cmd = new RaceCmdSetDemoMode(payload);
        mRaceId = cmd.getRaceId();
        mCmdPacketQueue.offer(cmd);
        mCmdPacketMap.put(TAG,cmd);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId,byte[] payload,byte status, int raceType) {
        gLogger.d(TAG,"resp status: "+status);
        gLogger.d(TAG,"StageSetDemoMode parsePayloadAndCheckCompeted:");
        RacePacket cmd = mCmdPacketMap.get(TAG);
        if (status == 0) {
            cmd.setPacketStatusEnum(PacketStatusEnum.Success);
            int status2 = payload[6];
            gLogger.d(TAG, String.format("status: %d",status2));
            // Passes byte 6, the race type and byte 7, so the payload needs at least 8 bytes.
            gLorvevelMmiListenerMgr.notifySetDemoMode(payload[6],raceType,payload[7]);
        }else{
            cmd.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }

}
