/*
 * Reads the outside control settings (a mode plus noise cancel and ambient levels) from one
 * response and reports all three to the listener manager together. genRacePackets queues a single
 * command and records it under TAG in mCmdPacketMap. The response handler retrieves it by that key
 * and marks it Success or NotSend. On success it takes three consecutive bytes from indexes 7 to
 * 9.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetOutsideCtrl;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageGetOutsideCtrl extends MmiStage {


    public StageGetOutsideCtrl(LorvevelMmiMgr gLorvevelMmiMgr) {
        super(gLorvevelMmiMgr);
        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_OUTSIDE_CTRL;
        mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        RacePacket pkt = new RaceCmdGetOutsideCtrl();
        // The id from the built command replaces the one set in the constructor.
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

                //Byte  mode
                byte mode = packet[7];
                //Byte  noise cancel level
                byte noiseCancelLevel = packet[8];
                //Byte  ambient level
                byte ambientLevel = packet[9];

                // The three reads need a packet of at least 10 bytes; each value is a signed byte,
                // so 0xFF logs as -1.
                gLogger.d(TAG, String.format("mode: %d,: noiseCancelLevel: %d, ambientLevel: %d", mode, noiseCancelLevel, ambientLevel));

                this.gLorvevelMmiListenerMgr.notifyGetOutsideCtrl(mode, noiseCancelLevel, ambientLevel);
            } else {
                pkt.setPacketStatusEnum(PacketStatusEnum.NotSend);
            }
        }



}
