/*
 * Sets the VP outside control option through a one-byte RaceCmdSetVPOutsideCtrl command.
 * genRacePackets fills the packet queue and the TAG map. When the reply comes,
 * parsePayloadAndCheckCompeted flags the stored packet Success or NotSend and, on success only,
 * forwards the reply's status byte to the listener manager.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetVPOutsideCtrl;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetVPOutsideCtrl extends MmiStage {

    private byte vpOutsideCtrl;

    public StageSetVPOutsideCtrl(LorvevelMmiMgr lorvevelMmiMgr, byte vpOutsideCtrl) {
        super(lorvevelMmiMgr);
        this.vpOutsideCtrl = vpOutsideCtrl;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_SET_VP_OUTSIDE_CTRL;
        this.mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream cmdStream = new ByteArrayOutputStream();
        // Only the low 8 bits of the byte are written, so the payload holds exactly this one
        // value.
        cmdStream.write(vpOutsideCtrl);

        byte[] payload = cmdStream.toByteArray();

        // Write RACE_CMD_T
        RacePacket racePacket = new RaceCmdSetVPOutsideCtrl(payload);
        this.mRaceId = racePacket.getRaceId();
        this.mCmdPacketQueue.offer(racePacket);
        this.mCmdPacketMap.put(TAG, racePacket);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int cmdId, byte[] payload, byte status, int raceType) {
        this.gLogger.d(TAG, "resp status: " + ((int) status));
        this.gLogger.d(TAG, "StageSetVPOutsideCtrl parsePayloadAndCheckCompeted:");

        // Relies on genRacePackets having stored the packet under TAG earlier in the same stage.
        RacePacket packet = this.mCmdPacketMap.get(TAG);
        if (status == 0) {
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
            // The status byte is read from offset 6 of the reply, and a payload of fewer than 7
            // bytes throws ArrayIndexOutOfBoundsException.
            byte setStatus = payload[6];
            this.gLogger.d(TAG, String.format("status: %d", setStatus));
            gLorvevelMmiListenerMgr.notifySetVPOutsideCtrl(setStatus);
        } else {
            packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
