/*
 * Sends the VP battery-low setting as a single-byte RaceCmdSetVPBatteryLow command and relays the
 * answer. genRacePackets must run before a reply is handled, because it stores the packet under
 * TAG that parsePayloadAndCheckCompeted updates.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetVPBatteryLow;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetVPBatteryLow extends MmiStage {

    private byte vpBatteryLow;

    public StageSetVPBatteryLow(LorvevelMmiMgr lorvevelMmiMgr, byte vpBatteryLow) {
        super(lorvevelMmiMgr);
        this.vpBatteryLow = vpBatteryLow;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_SET_VP_BATTERY_LOW;
        // The response type 91 is a fixed value set alongside the race id here. genRacePackets
        // later changes only mRaceId and leaves this value as it is.
        this.mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream cmdStream = new ByteArrayOutputStream();
        cmdStream.write(vpBatteryLow);

        byte[] payload = cmdStream.toByteArray();

        // Write RACE_CMD_T
        RacePacket racePacket = new RaceCmdSetVPBatteryLow(payload);
        this.mRaceId = racePacket.getRaceId();
        this.mCmdPacketQueue.offer(racePacket);
        this.mCmdPacketMap.put(TAG, racePacket);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int cmdId, byte[] payload, byte status, int raceType) {
        this.gLogger.d(TAG, "resp status: " + ((int) status));
        this.gLogger.d(TAG, "StageSetVPBatteryLow parsePayloadAndCheckCompeted:");

        RacePacket packet = this.mCmdPacketMap.get(TAG);
        if (status == 0) {
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
            // With status 0 the packet is marked Success, and the byte at offset 6 of the reply,
            // not the value sent, goes to notifySetVPBatteryLow.
            byte setStatus = payload[6];
            this.gLogger.d(TAG, String.format("status: %d", setStatus));
            gLorvevelMmiListenerMgr.notifySetVPBatteryLow(setStatus);
        } else {
            packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
