/*
 * Reads the music video buffer setting and reports it to listeners. genRacePackets builds the
 * command with no payload, takes its race id, queues it and registers it under TAG.
 * parsePayloadAndCheckCompeted depends on that entry existing. On a zero status it sets Success
 * and calls the listener; otherwise it sets NotSend without a call.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetMusicVideoBuffer;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageGetMusicVideoBuffer extends MmiStage {
    public StageGetMusicVideoBuffer(LorvevelMmiMgr lorvevelMmiMgr) {
        super(lorvevelMmiMgr);
        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_MUSICVIDEO_BUFFER;
        mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        RaceCmdGetMusicVideoBuffer packet = new RaceCmdGetMusicVideoBuffer();
        mRaceId = packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] resp, byte respStatus, int respRaceType) {
        gLogger.d(TAG, "reap status: " + respStatus);
        gLogger.d(TAG, "StageGetMusicVideoBuffer parsePayloadAndCheckCompeted:");
        RacePacket packetPtr = mCmdPacketMap.get(TAG);
        if (respStatus == 0) {
            packetPtr.setPacketStatusEnum(PacketStatusEnum.Success);

            // The setting is byte 7, forwarded as a signed byte, so a value of 0x80 is logged as
            // -128.
            byte musicVideoBuffer = resp[7];
            gLogger.d(TAG, String.format("MusicVideoBuffer: %d", musicVideoBuffer));

            gLorvevelMmiListenerMgr.notifyGetMusicVideoBuffer(musicVideoBuffer);
        } else {
            packetPtr.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
