/*
 * Retrieves the ringtone-while-talking behavior from the device and reports it through
 * notifyGetRingtoneWhileTalking. The command built in genRacePackets is queued and stored under
 * TAG in mCmdPacketMap. parsePayloadAndCheckCompeted reads it back by TAG and marks it Success
 * when status is 0, NotSend otherwise. It reads the value byte only on success.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetRingtoneWhileTalking;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageGetRingtoneWhileTalking extends MmiStage {


    public StageGetRingtoneWhileTalking(LorvevelMmiMgr gLorvevelMmiMgr) {
        super(gLorvevelMmiMgr);
        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_RINGTONE_WHILE_TALKING;
        mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        RacePacket pkt = new RaceCmdGetRingtoneWhileTalking();
        // The constructor's RACE_CUSTOMER_GET_RINGTONE_WHILE_TALKING id is replaced by the id the
        // command object reports.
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

            gLogger.d(TAG, "StageGetRingtoneWhileTalking parsePayloadAndCheckCompeted:");
            RacePacket pkt = mCmdPacketMap.get(TAG);

            byte raceStatus = status;

            if (raceStatus == 0) {
                pkt.setPacketStatusEnum(PacketStatusEnum.Success);

                //Byte  multiBehaviorTalking;
                byte multiBehaviorTalking = packet[7];

                // The value at index 7 is a signed Java byte, so 0x90 is logged and passed on as
                // -112.
                gLogger.d(TAG, String.format("multiBehaviorTalking: %d", multiBehaviorTalking));

                this.gLorvevelMmiListenerMgr.notifyGetRingtoneWhileTalking(multiBehaviorTalking);
            } else {
                pkt.setPacketStatusEnum(PacketStatusEnum.NotSend);
            }
        }



}
