/*
 * Asks the device for its noise reduction setting and hands the returned byte to the listener
 * manager. The single command packet made in genRacePackets is both queued for sending and kept in
 * mCmdPacketMap under TAG. The response handler fetches it by TAG to record the outcome, so it
 * relies on genRacePackets having run first.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetNoiseReduction;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageGetNoiseReduction extends MmiStage {


    public StageGetNoiseReduction(LorvevelMmiMgr gLorvevelMmiMgr) {
        super(gLorvevelMmiMgr);
        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_NOISE_REDUCTION;
        mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        RacePacket pkt = new RaceCmdGetNoiseReduction();
        // Overwrites the constructor's RACE_CUSTOMER_GET_NOISE_REDUCTION value with the id the
        // command object itself reports.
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

            gLogger.d(TAG, "StageGetNoiseReduction parsePayloadAndCheckCompeted:");
            RacePacket pkt = mCmdPacketMap.get(TAG);

            byte raceStatus = status;

            if (raceStatus == 0) {
                pkt.setPacketStatusEnum(PacketStatusEnum.Success);

                //Byte  noiseReduction;
                byte noiseReduction = packet[7];

                // Printed with %d as a signed byte, so 0x80 appears as -128.
                gLogger.d(TAG, String.format("noiseReduction: %d", noiseReduction));

                this.gLorvevelMmiListenerMgr.notifyGetNoiseReduction(noiseReduction);
            } else {
                pkt.setPacketStatusEnum(PacketStatusEnum.NotSend);
            }
        }



}
