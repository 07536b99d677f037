/*
 * Queries the registered device information and forwards it to the listener manager.
 * genRacePackets queues one parameterless command and keeps it under TAG in mCmdPacketMap. The
 * response handler sets that packet to Success or NotSend from the status argument. It then reads
 * the payload bytes and notifies the listener in both cases.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetRegisteredDevice;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.util.Arrays;

public class StageGetRegisteredDevice extends MmiStage {

    public StageGetRegisteredDevice(LorvevelMmiMgr gLorvevelMmiMgr) {
        super(gLorvevelMmiMgr);
        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_REGISTERED_DEVICE;
        mRaceRespType = 93;
    }

    @Override
    public void genRacePackets() {

        RacePacket pkt = new RaceCmdGetRegisteredDevice();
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
            } else {
                pkt.setPacketStatusEnum(PacketStatusEnum.NotSend);
            }

            //Byte : 0x00: Success Other Failed
            byte getStatus = packet[6];

            //Byte  primary
            byte primary = packet[7];

            // remaining bytes, starting with the name length, are passed on unparsed
            byte[] specificName = Arrays.copyOfRange(packet, 8, packet.length);

            // getStatus comes from index 6 of the packet, not from the status argument, and it is
            // what the listener receives.
            gLogger.d(TAG, String.format("getStatus: %d", getStatus));

            // specificName holds every byte from index 8 to the end, so an 8-byte packet yields an
            // empty array; raceType is passed through unchanged.
            gLorvevelMmiListenerMgr.notifyGetRegisteredDevice(getStatus, raceType, primary, specificName);
        }



}
