/*
 * Sets the VP volume with a single-byte RaceCmdSetVPVolume command and reports back the status the
 * device returns. The constructor's field becomes the payload in genRacePackets, which queues the
 * packet and stores it under TAG. parsePayloadAndCheckCompeted then retrieves that same packet and
 * records whether the response status was zero.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetVPVolume;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetVPVolume extends MmiStage {

    private byte vpVolume;

    public StageSetVPVolume(LorvevelMmiMgr lorvevelMmiMgr, byte vpVolume) {
        super(lorvevelMmiMgr);
        this.vpVolume = vpVolume;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_SET_VP_VOLUME;
        this.mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream cmdStream = new ByteArrayOutputStream();
        // A byte value of -128 is written as 0x80, because write(int) sends only the low 8 bits.
        cmdStream.write(vpVolume);

        byte[] payload = cmdStream.toByteArray();

        // Write RACE_CMD_T
        RacePacket racePacket = new RaceCmdSetVPVolume(payload);
        // The race id taken from the built packet replaces the constant assigned in the
        // constructor.
        this.mRaceId = racePacket.getRaceId();
        this.mCmdPacketQueue.offer(racePacket);
        this.mCmdPacketMap.put(TAG, racePacket);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int cmdId, byte[] payload, byte status, int raceType) {
        this.gLogger.d(TAG, "resp status: " + ((int) status));
        this.gLogger.d(TAG, "StageSetVPVolume parsePayloadAndCheckCompeted:");

        RacePacket packet = this.mCmdPacketMap.get(TAG);
        if (status == 0) {
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
            // The forwarded setStatus is read from the reply at offset 6, not echoed from vpVolume.
            byte setStatus = payload[6];
            this.gLogger.d(TAG, String.format("status: %d", setStatus));
            gLorvevelMmiListenerMgr.notifySetVPVolume(setStatus);
        } else {
            // Any non-zero response status, such as 1, marks the packet NotSend and leaves the
            // listener uncalled.
            packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
