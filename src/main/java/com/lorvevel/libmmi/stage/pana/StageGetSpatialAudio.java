/*
 * Requests the spatial audio and head tracking state and reports both, with the response's own
 * status byte, to the listener manager. genRacePackets sends the command with an empty payload,
 * queues it and records it under TAG in mCmdPacketMap. parsePayloadAndCheckCompeted retrieves it
 * by TAG and marks it Success or NotSend. Only on success does it read indexes 6 to 8 and notify.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetSpatialAudio;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageGetSpatialAudio extends MmiStage {


    public StageGetSpatialAudio(LorvevelMmiMgr gLorvevelMmiMgr) {
        super(gLorvevelMmiMgr);
        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_SPATIAL_AUDIO;
        mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Nothing is written to the stream, so the payload is a zero-length array.
        byte[] payload = outputStream.toByteArray();
        RacePacket pkt = new RaceCmdGetSpatialAudio(payload);
        mRaceId = pkt.getRaceId();
        mCmdPacketQueue.offer(pkt);
        mCmdPacketMap.put(TAG, pkt);
    }

    /**
     * @param packet : Packet contains header and RecResponseWrapper, RecResponseWrapper contains raceId, status,and racePayload
     */
    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] packet, byte status, int raceType) {

        gLogger.d(TAG, "reap status: " + status);

        gLogger.d(TAG, "StageGetSpatialAudio parsePayloadAndCheckCompeted:");
        RacePacket pkt = mCmdPacketMap.get(TAG);

        byte raceStatus = status;

        if (raceStatus == 0) {
            pkt.setPacketStatusEnum(PacketStatusEnum.Success);

            //Byte :  0x00: Success Other Failed
            byte status2 = packet[6];
            //Byte   spatial audio
            byte spatialAudio = packet[7];
            //Byte  head tracking
            byte headTracking = packet[8];

            // status2 is the byte at index 6 and is separate from the status argument tested
            // above; reading index 8 needs a packet of at least 9 bytes.
            gLogger.d(TAG, String.format("status: %d", status2));
            gLogger.d(TAG, String.format("spatialAudio: %d", spatialAudio));
            gLogger.d(TAG, String.format("headTracking: %d", headTracking));

            this.gLorvevelMmiListenerMgr.notifyGetSpatialAudio(status2, spatialAudio, headTracking);
        } else {
            // On failure none of the three bytes is read and no notification is sent.
            pkt.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }


}
