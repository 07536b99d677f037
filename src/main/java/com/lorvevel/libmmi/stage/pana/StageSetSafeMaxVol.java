/*
 * Builds a one-byte SafeMaxVol command and handles its reply. The constructor stores the byte, and
 * genRacePackets wraps it in a RaceCmdSetSafeMaxVol packet that is queued and stored under TAG.
 * When the reply arrives, parsePayloadAndCheckCompeted looks that packet up, records the outcome
 * and passes the device's status byte to the listener manager.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetSafeMaxVol;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetSafeMaxVol extends MmiStage {
    public byte safeMaxVol;

    public StageSetSafeMaxVol(LorvevelMmiMgr lorvevelMmiMgr, byte vol) {
        super(lorvevelMmiMgr);
        this.safeMaxVol = vol;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_SET_SAFE_MAX_VOL;
        this.mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream cmdStream = new ByteArrayOutputStream();
        // write(int) keeps only the low 8 bits, so a negative byte such as -1 goes out as 0xFF,
        // and the payload is exactly one byte long.
        cmdStream.write(this.safeMaxVol);
        byte[] payload = cmdStream.toByteArray();
        RacePacket racePacket = new RaceCmdSetSafeMaxVol(payload);
        this.mRaceId = racePacket.getRaceId();
        this.mCmdPacketQueue.offer(racePacket);
        this.mCmdPacketMap.put(TAG, racePacket);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int cmdId, byte[] payload, byte status, int raceType) {
        this.gLogger.d(TAG, "resp status: " + ((int) status));
        this.gLogger.d(TAG, "StageSetSafeMaxVol parsePayloadAndCheckCompeted:");

        // This depends on genRacePackets having run first, since that is what puts the packet
        // under TAG.
        RacePacket packet = this.mCmdPacketMap.get(TAG);
        if (status == 0) {
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
            byte setStatus = payload[6];
            this.gLogger.d(TAG, String.format("status: %d", setStatus));
            gLorvevelMmiListenerMgr.notifySetSafeMaxVol(setStatus);
        } else {
            packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
