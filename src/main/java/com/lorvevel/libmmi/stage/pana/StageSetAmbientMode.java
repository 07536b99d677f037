/*
 * Sends an ambient mode and a music mode as a two-byte race command and forwards the device's
 * reply byte to listeners. genRacePackets builds the payload, wraps it in a RaceCmdSetAmbientMode,
 * queues it for sending and files it under TAG. parsePayloadAndCheckCompeted then retrieves that
 * same packet by TAG to record the outcome, which requires genRacePackets to have run first.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetAmbientMode;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetAmbientMode extends MmiStage {
    private byte ambientMode;
    private byte musicMode;

    public StageSetAmbientMode(LorvevelMmiMgr lorvevelMmiMgr, byte ambientMode, byte musicMode) {
        super(lorvevelMmiMgr);
        this.ambientMode = ambientMode;
        this.musicMode = musicMode;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_SET_AMBIENT_MODE;
        this.mRaceRespType = 0x5b;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The write order sets the wire layout, with ambientMode as byte 0 and musicMode as byte
        // 1; for example, 1 and 0 give the payload {0x01, 0x00}.
        bos.write(ambientMode);
        bos.write(musicMode);
        byte[] payload = bos.toByteArray();
        RacePacket cmd = new RaceCmdSetAmbientMode(payload);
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
            // Reading payload[6] needs a reply of at least 7 bytes; a shorter one throws
            // ArrayIndexOutOfBoundsException before listeners are told.
            int status2 = payload[6];
            gLogger.d(TAG, String.format("status: %d",status2));
            gLorvevelMmiListenerMgr.notifySetAmbientMode(payload[6]);
        }else{
            // A nonzero status marks the packet NotSend and notifies nobody.
            cmd.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }

}
