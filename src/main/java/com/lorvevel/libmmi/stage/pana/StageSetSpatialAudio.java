/*
 * Sends the spatialAudio and headTracking bytes as one command and reports the device's reply.
 * genRacePackets turns the two bytes from the constructor into a RaceCmdSetSpatialAudio packet,
 * queues it and keeps it under TAG. parsePayloadAndCheckCompeted then marks that packet once the
 * response arrives.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetSpatialAudio;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetSpatialAudio extends MmiStage {

    public byte spatialAudio;
    public byte headTracking;

    public StageSetSpatialAudio(LorvevelMmiMgr lorvevelMmiMgr, byte spatialAudio, byte headTracking) {
        super(lorvevelMmiMgr);
        this.spatialAudio = spatialAudio;
        this.headTracking = headTracking;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_SET_SPATIAL_AUDIO;
        this.mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream cmdStream = new ByteArrayOutputStream();
        // Write order fixes the payload layout: spatialAudio at index 0 and headTracking at index
        // 1, so values 1 and 0 give {1, 0}.
        cmdStream.write(this.spatialAudio);
        cmdStream.write(this.headTracking);
        byte[] payload = cmdStream.toByteArray();
        RacePacket racePacket = new RaceCmdSetSpatialAudio(payload);
        this.mRaceId = racePacket.getRaceId();
        this.mCmdPacketQueue.offer(racePacket);
        this.mCmdPacketMap.put(TAG, racePacket);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int cmdId, byte[] payload, byte status, int raceType) {
        this.gLogger.d(TAG, "resp status: " + ((int) status));
        this.gLogger.d(TAG, "StageSetSpatialAudio parsePayloadAndCheckCompeted:");

        RacePacket packet = this.mCmdPacketMap.get(TAG);
        if (status == 0) {
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
            // Only a zero status reaches here. The status byte at offset 6 of the reply is
            // forwarded, and a reply shorter than 7 bytes throws ArrayIndexOutOfBoundsException.
            byte setStatus = payload[6];
            this.gLogger.d(TAG, String.format("status: %d", setStatus));
            gLorvevelMmiListenerMgr.notifySetSpatialAudio(setStatus);
        } else {
            packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
