/*
 * Reads one setting byte from the device and forwards it to listeners. genRacePackets queues a
 * request with no parameters and stores it under TAG. parsePayloadAndCheckCompeted fetches it from
 * there, marks Success or NotSend, and parses only when reapStatus is zero.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetJustMyVoice;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageGetJustMyVoice extends MmiStage {


    public StageGetJustMyVoice(LorvevelMmiMgr iLorvevelMmiMgr) {
        super(iLorvevelMmiMgr);
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_GET_JUSTMYVOICE;
        this.mRaceRespType = 0x5B;
    }

    @Override
    public void genRacePackets() {
        RacePacket getJustMyVoiceCmd = new RaceCmdGetJustMyVoice();
        this.mRaceId = getJustMyVoiceCmd.getRaceId();
        mCmdPacketQueue.offer(getJustMyVoiceCmd);
        mCmdPacketMap.put(TAG, getJustMyVoiceCmd);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte reapStatus, int raceType) {

        // raceId and raceType are logged here because nothing else in this method uses them.
        gLogger.d(TAG, "resp status: " + reapStatus + " raceId: " + raceId
                + " raceType: " + raceType);
        RacePacket getJustMyVoiceCmd = mCmdPacketMap.get(TAG);
        if (reapStatus == 0) {
            getJustMyVoiceCmd.setPacketStatusEnum(PacketStatusEnum.Success);
        } else {
            getJustMyVoiceCmd.setPacketStatusEnum(PacketStatusEnum.NotSend);
            return;
        }

        // The value is read at offset 7 and byte 6 is skipped, so the payload must be at least 8
        // bytes long.
        byte justMyVoice = payload[7];
        gLogger.d(TAG, String.format("justMyVoice: %d", justMyVoice));

        // Only this single byte is passed on.
        gLorvevelMmiListenerMgr.notifyGetJustMyVoice(justMyVoice);
    }
}
