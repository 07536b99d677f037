/*
 * Requests usage time for the side chosen by the constructor's leftOrRight byte and reports the
 * response status and echoed side to the listener manager. genRacePackets sends that byte as the
 * payload, queues the command and keeps it under TAG in mCmdPacketMap.
 * parsePayloadAndCheckCompeted retrieves it by TAG and marks it Success or NotSend. It notifies
 * the listener only on success.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetUsageTime;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageGetUsageTime extends MmiStage {

    /**
     * Side selector sent as the entire request payload.
     */
    private byte leftOrRight;

    public StageGetUsageTime(LorvevelMmiMgr gLorvevelMmiMgr, byte leftOrRight) {
        super(gLorvevelMmiMgr);
        this.leftOrRight = leftOrRight;
        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_USAGE_TIME;
        mRaceRespType = 93;
    }

    @Override
    public void genRacePackets() {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // write(int) stores just the low 8 bits, giving a one-byte payload.
        outputStream.write(leftOrRight);

        byte[] payload = outputStream.toByteArray();
        RacePacket pkt = new RaceCmdGetUsageTime(payload);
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

            gLogger.d(TAG, "resp status: "+status);


            RacePacket pkt = mCmdPacketMap.get(TAG);

            byte raceStatus = status;

            if (raceStatus == 0) {
                pkt.setPacketStatusEnum(PacketStatusEnum.Success);

                //Byte :  0x00: Success Other Failed
                byte getStatus = packet[6];

                //    Byte  left or right
                byte leftOrRightPkt = packet[7];

                gLogger.d(TAG, String.format("getStatus: %d", getStatus));

                // getStatus is read from index 6 rather than taken from the status argument, and
                // the last two arguments are passed as null.
                gLorvevelMmiListenerMgr.notifyGetUsageTime(getStatus, raceType, leftOrRightPkt, null, null);
            } else {
                pkt.setPacketStatusEnum(PacketStatusEnum.NotSend);
            }
        }



}
