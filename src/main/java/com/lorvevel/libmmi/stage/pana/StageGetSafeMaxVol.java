/*
 * Reads the safe maximum volume setting from the device and passes it to notifyGetSafeMaxVol.
 * genRacePackets creates the single command, queues it for sending and stores it in mCmdPacketMap
 * under TAG. The response handler looks it up by TAG to mark Success or NotSend, so genRacePackets
 * must have run before a response arrives.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetSafeMaxVol;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageGetSafeMaxVol extends MmiStage {


    public StageGetSafeMaxVol(LorvevelMmiMgr gLorvevelMmiMgr) {
        super(gLorvevelMmiMgr);
        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_SAFE_MAX_VOL;
        mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        RacePacket pkt = new RaceCmdGetSafeMaxVol();
        // mRaceId is taken from the built command, replacing the constructor value.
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

            gLogger.d(TAG, "StageGetSafeMaxVol parsePayloadAndCheckCompeted:");
            RacePacket pkt = mCmdPacketMap.get(TAG);

            byte raceStatus = status;

            if (raceStatus == 0) {
                pkt.setPacketStatusEnum(PacketStatusEnum.Success);

                //Byte  safeMaxVol;
                byte safeMaxVol = packet[7];

                // As a signed byte, a volume of 0xC8 is logged and reported as -56; masking with
                // 0xFF recovers 200.
                gLogger.d(TAG, String.format("safeMaxVol: %d", safeMaxVol));

                this.gLorvevelMmiListenerMgr.notifyGetSafeMaxVol(safeMaxVol);
            } else {
                pkt.setPacketStatusEnum(PacketStatusEnum.NotSend);
            }
        }



}
