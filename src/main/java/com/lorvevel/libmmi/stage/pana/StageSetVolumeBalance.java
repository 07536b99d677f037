/*
 * Sets volume balance with a one-byte RaceCmdSetVolumeBalance command and passes the reply's
 * status byte to the listener manager. genRacePackets queues the packet and stores it under TAG.
 * parsePayloadAndCheckCompeted marks the packet according to the response status before reporting.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetVolumeBalance;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetVolumeBalance extends MmiStage {

    private byte volume;

    public StageSetVolumeBalance(LorvevelMmiMgr lorvevelMmiMgr, byte volume) {
        super(lorvevelMmiMgr);
        this.volume = volume;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_SET_VOLUME_BALANCE;
        this.mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream cmdStream = new ByteArrayOutputStream();
        cmdStream.write(volume);

        byte[] payload = cmdStream.toByteArray();

        // Write RACE_CMD_T
        RacePacket racePacket = new RaceCmdSetVolumeBalance(payload);
        this.mRaceId = racePacket.getRaceId();
        this.mCmdPacketQueue.offer(racePacket);
        this.mCmdPacketMap.put(TAG, racePacket);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int cmdId, byte[] payload, byte status, int raceType) {
        this.gLogger.d(TAG, "resp status: " + ((int) status));
        this.gLogger.d(TAG, "StageSetVolumeBalance parsePayloadAndCheckCompeted:");

        // Expects genRacePackets to have stored the packet under TAG before any reply is parsed.
        RacePacket packet = this.mCmdPacketMap.get(TAG);
        if (status == 0) {
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
        } else {
            packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
        // This line is reached after both branches, so offset 6 is read and notifySetVolumeBalance
        // is called whether the status was 0 or not. The payload needs at least 7 bytes in either
        // case.
        byte setStatus = payload[6];
        this.gLogger.d(TAG, String.format("status: %d", setStatus));
        gLorvevelMmiListenerMgr.notifySetVolumeBalance(setStatus);
    }
}
