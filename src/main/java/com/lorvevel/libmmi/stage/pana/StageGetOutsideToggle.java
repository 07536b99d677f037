/*
 * Fetches the outside toggle setting from the device and passes the single returned byte to
 * notifyGetOutsideToggle. Only one command is generated; it goes into the send queue and into
 * mCmdPacketMap under TAG. parsePayloadAndCheckCompeted retrieves it by TAG to set its status, so
 * genRacePackets has to run before the response is handled.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetOutsideToggle;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageGetOutsideToggle extends MmiStage {


    public StageGetOutsideToggle(LorvevelMmiMgr gLorvevelMmiMgr) {
        super(gLorvevelMmiMgr);
        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_OUTSIDE_TOGGLE;
        mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        RacePacket pkt = new RaceCmdGetOutsideToggle();
        // Replaces the constructor's id with the command's own id.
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

            gLogger.d(TAG, "reap status: "+status);

            gLogger.d(TAG, "StageGetOutsideToggle parsePayloadAndCheckCompeted:");
            RacePacket pkt = mCmdPacketMap.get(TAG);

            byte raceStatus = status;

            if (raceStatus == 0) {
                pkt.setPacketStatusEnum(PacketStatusEnum.Success);

                //Byte  outsideToggle;
                byte outsideToggle = packet[7];

                // Only reached when status is 0; the byte at index 7 is signed, so 0xFE is logged
                // and reported as -2.
                gLogger.d(TAG, String.format("outsideToggle: %d", outsideToggle));

                this.gLorvevelMmiListenerMgr.notifyGetOutsideToggle(outsideToggle);
            } else {
                pkt.setPacketStatusEnum(PacketStatusEnum.NotSend);
            }
        }



}
