/*
 * Queries the noise canceling adjust value from the device and forwards it to the listener
 * manager. genRacePackets builds one command packet, queues it for sending and stores it in
 * mCmdPacketMap under TAG. parsePayloadAndCheckCompeted later looks the packet up by that same key
 * to mark it Success or NotSend, so genRacePackets must run before a response is handled.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetNoiseCancelingAdjust;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageGetNoiseCancelingAdjust extends MmiStage {


    public StageGetNoiseCancelingAdjust(LorvevelMmiMgr gLorvevelMmiMgr) {
        super(gLorvevelMmiMgr);
        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_NOISE_CANCELING_ADJUST;
        // mRaceId here is only the starting value; genRacePackets replaces it with the id the
        // built command reports.
        mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        RacePacket pkt = new RaceCmdGetNoiseCancelingAdjust();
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

            gLogger.d(TAG, "StageGetNoiseCancelingAdjust parsePayloadAndCheckCompeted:");
            RacePacket pkt = mCmdPacketMap.get(TAG);

            byte raceStatus = status;

            if (raceStatus == 0) {
                pkt.setPacketStatusEnum(PacketStatusEnum.Success);

                //Byte  noiseCancelingAdjust;
                byte noiseCancelingAdjust = packet[7];

                // The value is a signed Java byte, so a device value of 0xFF is logged and passed
                // on as -1.
                gLogger.d(TAG, String.format("noiseCancelingAdjust: %d", noiseCancelingAdjust));

                this.gLorvevelMmiListenerMgr.notifyGetNoiseCancelingAdjust(noiseCancelingAdjust);
            } else {
                // On a nonzero status no byte is read and no listener is notified.
                pkt.setPacketStatusEnum(PacketStatusEnum.NotSend);
            }
        }



}
