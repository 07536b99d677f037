/*
 * Reads the charge error value for the side given by leftOrRight and hands it to listeners.
 * genRacePackets builds the one-byte request, queues it for sending and files it under TAG in
 * mCmdPacketMap. parsePayloadAndCheckCompeted looks it up there to record the outcome. Only a zero
 * reapStatus leads on to parsing, which takes the status from payload byte 6 and the error value
 * from byte 7.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetChargeError;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageGetChargeError extends MmiStage {
    private byte leftOrRight;

    public StageGetChargeError(LorvevelMmiMgr iLorvevelMmiMgr, byte leftOrRight) {
        super(iLorvevelMmiMgr);
        this.leftOrRight = leftOrRight;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_GET_CHARGE_ERROR;
        this.mRaceRespType = 0x5D;
    }

    @Override
    public void genRacePackets() {
        byte[] bytes;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Only the low 8 bits are written, giving a one-byte payload such as 0x00 or 0x01.
        outputStream.write(leftOrRight);
        bytes = outputStream.toByteArray();
        RacePacket getChargeErrorCmd = new RaceCmdGetChargeError(bytes);
        this.mRaceId = getChargeErrorCmd.getRaceId();
        mCmdPacketQueue.offer(getChargeErrorCmd);
        mCmdPacketMap.put(TAG, getChargeErrorCmd);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte reapStatus, int raceType) {
        gLogger.d(TAG, "resp status: " + reapStatus);
        RacePacket getChargeErrorCmd = mCmdPacketMap.get(TAG);
        if (reapStatus == 0) {
            getChargeErrorCmd.setPacketStatusEnum(PacketStatusEnum.Success);
        } else {
            getChargeErrorCmd.setPacketStatusEnum(PacketStatusEnum.NotSend);
            // On failure nothing is parsed or notified, and the packet is left marked NotSend.
            return;
        }
        byte getStatus = payload[6];
        byte chargeError = payload[7];
        gLogger.d(TAG, String.format("getStatus: %d", getStatus));

        // Both trailing arguments are always null here.
        gLorvevelMmiListenerMgr.notifyGetChargeError(getStatus, raceType, chargeError, null, null);
    }
}
