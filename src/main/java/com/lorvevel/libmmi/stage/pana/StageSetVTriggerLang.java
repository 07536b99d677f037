/*
 * Sends the voiceTrigger and reset bytes as one two-byte VTriggerLang command and forwards the
 * device's status. genRacePackets packs both fields into a RaceCmdSetVTriggerLang packet, queues
 * it and records it under TAG. parsePayloadAndCheckCompeted retrieves the packet from that key
 * when the reply arrives.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetVTriggerLang;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetVTriggerLang extends MmiStage {

    private byte voiceTrigger;
    private byte reset;

    public StageSetVTriggerLang(LorvevelMmiMgr lorvevelMmiMgr, byte voiceTrigger, byte reset) {
        super(lorvevelMmiMgr);
        this.voiceTrigger = voiceTrigger;
        this.reset = reset;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_SET_VTRIGGER_LANG;
        this.mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream cmdStream = new ByteArrayOutputStream();
        // voiceTrigger must come first and reset second, so values 2 and 1 give the payload {2,
        // 1}.
        cmdStream.write(voiceTrigger);
        cmdStream.write(reset);

        byte[] payload = cmdStream.toByteArray();

        // Write RACE_CMD_T
        RacePacket racePacket = new RaceCmdSetVTriggerLang(payload);
        // The race id reported by the packet replaces the constant the constructor assigned.
        this.mRaceId = racePacket.getRaceId();
        this.mCmdPacketQueue.offer(racePacket);
        this.mCmdPacketMap.put(TAG, racePacket);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int cmdId, byte[] payload, byte status, int raceType) {
        this.gLogger.d(TAG, "resp status: " + ((int) status));
        this.gLogger.d(TAG, "StageSetVTriggerLang parsePayloadAndCheckCompeted:");

        RacePacket packet = this.mCmdPacketMap.get(TAG);
        if (status == 0) {
            // Only status 0 leads to reading offset 6 of the reply and calling
            // notifySetVTriggerLang with that byte.
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
            byte setStatus = payload[6];
            this.gLogger.d(TAG, String.format("status: %d", setStatus));
            gLorvevelMmiListenerMgr.notifySetVTriggerLang(setStatus);
        } else {
            packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
