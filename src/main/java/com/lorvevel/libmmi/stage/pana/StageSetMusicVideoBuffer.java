/*
 * Sends the buffer setting byte as a RaceCmdSetMusicVideoBuffer packet and reports a successful
 * reply to notifySetMusicVideoBuffer. genRacePackets must run before the reply is parsed, because
 * the handler fetches the sent packet from mCmdPacketMap by TAG to record its status.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetMusicVideoBuffer;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetMusicVideoBuffer extends MmiStage {
    private byte musicVideoBuffer;
    public StageSetMusicVideoBuffer(LorvevelMmiMgr mgr, byte musicVideoBuffer) {
        super(mgr);
        this.musicVideoBuffer = musicVideoBuffer;
        mRaceId = RaceIdPana.RACE_CUSTOMER_SET_MUSICVIDEO_BUFFER;
        // Response type 91 is set here as in most stages of this package; two of them use 93.
        mRaceRespType = 91;
    }
    @Override
    public void genRacePackets() {
        ByteArrayOutputStream payloadOs = new ByteArrayOutputStream();
        payloadOs.write(musicVideoBuffer);
        byte[] payload = payloadOs.toByteArray();
        RacePacket packet = new RaceCmdSetMusicVideoBuffer(payload);
        // After generation mRaceId holds the packet's own id rather than the constant set in the
        // constructor.
        mRaceId =  packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);

    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
        gLogger.d(TAG, "resp status: " + status);
        gLogger.d(TAG, "StageSetMusicVideoBuffer parsePayloadAndCheckCompeted:");

        RacePacket packet = mCmdPacketMap.get(TAG);
        if(status == 0){
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
            byte setStatus = payload[6];
            gLogger.d(TAG, String.format("status: %d",setStatus));
            gLorvevelMmiListenerMgr.notifySetMusicVideoBuffer(setStatus);
        }else {
            // A nonzero status leaves the listener uncalled, so nothing is reported back on
            // failure.
            packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }


    }
}
