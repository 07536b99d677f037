/*
 * Sends one RaceCmdFindMeAlarm packet and hands the device's one-byte reply to listeners through
 * notifyOnFindMeAlarm. genRacePackets queues the packet and stores it under TAG. The response
 * handler fetches it by that key to set Success on a zero status or NotSend otherwise.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdFindMeAlarm;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageFindMeAlarm extends MmiStage {
    public StageFindMeAlarm(LorvevelMmiMgr mmiMgr){
        super(mmiMgr);
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_FINDME_ALARM;
        this.mRaceRespType = 0x5B;
    }

    @Override
    public void genRacePackets() {
        RacePacket racePacket;
        racePacket = new RaceCmdFindMeAlarm();
        // mRaceId is replaced by the packet's id, so the constructor value only holds until
        // packets are generated.
        mRaceId = racePacket.getRaceId();
        mCmdPacketQueue.offer(racePacket);
        mCmdPacketMap.put(TAG, racePacket);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
        gLogger.d(TAG, "resp status: " + status);

        RacePacket racePacket = mCmdPacketMap.get(TAG);

        if (status == (byte)0x0000){
            racePacket.setPacketStatusEnum(PacketStatusEnum.Success);
            // Read only on success; a payload of 6 bytes or fewer throws
            // ArrayIndexOutOfBoundsException here.
            byte alarmStatus = payload[6];
            gLogger.d(TAG, String.format("status: %d", alarmStatus));
            gLorvevelMmiListenerMgr.notifyOnFindMeAlarm(alarmStatus);
        }else{
            racePacket.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
