/*
 * Asks the device to clear a charge error for one side and reports the outcome to listeners.
 * genRacePackets wraps the side byte as the payload, queues the packet and records it under TAG.
 * The response handler looks the packet up by that key, so it relies on genRacePackets having run
 * first.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdClearChargeError;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageClearChargeError extends MmiStage {
    /**
     * Sent as the one-byte payload, with no range check on its value.
     */
    private byte leftOrRight;

    public StageClearChargeError(LorvevelMmiMgr mmiMgr, byte leftOrRight){
        super(mmiMgr);
        this.leftOrRight = leftOrRight;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_CLEAR_CHARGE_ERROR;
        this.mRaceRespType = 0x5D;
    }

    @Override
    public void genRacePackets() {
        RacePacket racePacket;
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        // ByteArrayOutputStream.write(int) keeps the low 8 bits, so a side of 0x01 yields the
        // payload {0x01}.
        writer.write(leftOrRight);
        byte[] payload = writer.toByteArray();
        racePacket = new RaceCmdClearChargeError(payload);
        // Take the id from the built packet so mRaceId matches what is actually sent.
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
            // Byte 6 is the clear result and byte 7 the side; raceType is passed through.
            byte clearStatus = payload[6];
            byte side = payload[7];
            gLogger.d(TAG, String.format("getStatus: %d", clearStatus));
            gLorvevelMmiListenerMgr.notifyClearChargeError(clearStatus, raceType, side);
        }else{
            racePacket.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
