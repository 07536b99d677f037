/*
 * Queries the device status and batch info and forwards them to the listener manager.
 * genRacePackets queues a single command and stores it under TAG in mCmdPacketMap. When the
 * response arrives, the handler marks that packet Success or NotSend from the status argument. It
 * then reads indexes 6 and 7 and notifies in either case.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetStatus;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageGetStatus extends MmiStage {


    public StageGetStatus(LorvevelMmiMgr gLorvevelMmiMgr) {
        super(gLorvevelMmiMgr);
        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_STATUS;
        mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        RacePacket pkt = new RaceCmdGetStatus();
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

            gLogger.d(TAG, "resp status: "+status+" raceId: "+raceId+" raceType: "+raceType+" packet.length: "+packet.length);


            RacePacket pkt = mCmdPacketMap.get(TAG);

            byte raceStatus = status;

            if (raceStatus == 0) {
                pkt.setPacketStatusEnum(PacketStatusEnum.Success);
            } else {
                pkt.setPacketStatusEnum(PacketStatusEnum.NotSend);
            }

            //Byte  getStatus;
            byte getStatus = packet[6];

            //Byte   batch info
            byte batchinfo = packet[7];

            // This listener call receives raceId where the other stages here pass raceType;
            // getStatus is the byte at index 6, not the status argument.
            this.gLorvevelMmiListenerMgr.notifyGetStatus(getStatus, raceId, batchinfo);
        }



}
