/*
 * Sends one ringtone-while-talking byte as a RaceCmdSetRingtoneWhileTalking packet and reports the
 * reply byte to notifySetRingtoneWhileTalking. genRacePackets queues the packet and stores it
 * under TAG; parsePayloadAndCheckCompeted later reads it back from mCmdPacketMap to record Success
 * or NotSend.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetRingtoneWhileTalking;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetRingtoneWhileTalking extends MmiStage {
    private byte ringtoneWhileTalk;
    public StageSetRingtoneWhileTalking(LorvevelMmiMgr mgr, byte ringtoneWhileTalk) {
        super(mgr);
        this.ringtoneWhileTalk = ringtoneWhileTalk;
        mRaceId = RaceIdPana.RACE_CUSTOMER_SET_RINGTONE_WHILE_TALKING;
        mRaceRespType = 91;
    }
    @Override
    public void genRacePackets() {
        ByteArrayOutputStream payloadOs = new ByteArrayOutputStream();
        // The byte is written as its low eight bits, so 1 gives the payload {0x01}.
        payloadOs.write(ringtoneWhileTalk);
        byte[] payload = payloadOs.toByteArray();
        RacePacket packet = new RaceCmdSetRingtoneWhileTalking(payload);
        // The packet's id overrides the constructor's, so mRaceId tracks the built packet.
        mRaceId =  packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);

    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
        gLogger.d(TAG, "resp status: " + status);
        gLogger.d(TAG, "StageSetRingtoneWhileTalking parsePayloadAndCheckCompeted:");

        RacePacket packet = mCmdPacketMap.get(TAG);
        if(status == 0){
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
        }else {
            packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }

        // The listener is called after either status branch, so a failed reply still reports
        // offset 6 and must be at least seven bytes long.
        byte setStatus = payload[6];
        gLogger.d(TAG, String.format("status: %d",setStatus));
        gLorvevelMmiListenerMgr.notifySetRingtoneWhileTalking(setStatus);
    }
}
