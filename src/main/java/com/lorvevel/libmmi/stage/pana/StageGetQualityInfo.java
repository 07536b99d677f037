/*
 * Requests quality info for the side selected by the constructor's leftRight byte and reports the
 * response data to the listener manager. genRacePackets wraps that byte as the payload, queues the
 * command and stores it under TAG in mCmdPacketMap. parsePayloadAndCheckCompeted finds the packet
 * there again to record Success or NotSend. On success it hands on the status, the response type,
 * the side byte echoed in the response and a fixed 24-byte block.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetQualityInfo;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageGetQualityInfo extends MmiStage {

    /**
     * Side selector captured at construction and sent as the whole request payload.
     */
    private byte leftRight;

    public StageGetQualityInfo(LorvevelMmiMgr gLorvevelMmiMgr, byte leftRight) {
        super(gLorvevelMmiMgr);
        this.leftRight = leftRight;
        gLogger.d(TAG, "StageGetQualityInfo: [leftRight]" + leftRight);
        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_QUALITYINFO;
        mRaceRespType = 93;
    }

    @Override
    public void genRacePackets() {
        gLogger.d(TAG, "StageGetQualityInfo genRacePackets:");
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so the payload is exactly
        // one byte.
        outputStream.write(leftRight);
        byte[] payload = outputStream.toByteArray();

        RacePacket pkt = new RaceCmdGetQualityInfo(payload);
        mRaceId = pkt.getRaceId();
        mCmdPacketQueue.offer(pkt);
        mCmdPacketMap.put(TAG, pkt);
    }

    /**
     *
     * @param packet : Packet contains header and RecResponseWrapper, RecResponseWrapper contains raceId, status,and racePayload
     */
        @Override
        protected void parsePayloadAndCheckCompeted(int raceId, byte[] packet, byte status, int raceType) {

            gLogger.d(TAG, "resp status: " + status);

            gLogger.d(TAG, "StageGetQualityInfo parsePayloadAndCheckCompeted:");
            RacePacket pkt = mCmdPacketMap.get(TAG);

            byte raceStatus = status;

            if (raceStatus == 0) {
                pkt.setPacketStatusEnum(PacketStatusEnum.Success);

                //Byte  left or right
                byte leftOrRight = packet[7];
                gLogger.d(TAG, "resp leftOrRight: " + leftOrRight);

                // 24 bytes of quality info follow when the response carries data
                byte[] qualityInfoData = new byte[24];
                // Only a response of type 93 fills the array, copying indexes 8 through 31, which
                // needs a packet of at least 32 bytes; any other type leaves all 24 bytes zero.
                if(raceType == 93){
                    System.arraycopy(packet, 8, qualityInfoData, 0, qualityInfoData.length);
                }

                gLorvevelMmiListenerMgr.notifyGetQualityInfo(raceStatus, raceType, leftOrRight, qualityInfoData);
            } else {
                pkt.setPacketStatusEnum(PacketStatusEnum.NotSend);
            }
        }


}
