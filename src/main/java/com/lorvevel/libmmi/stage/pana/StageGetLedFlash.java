/*
 * Queries the LED flash setting and reports the raw byte to listeners. genRacePackets creates a
 * command with no payload, copies its race id into mRaceId, queues it and keys it by TAG, where
 * parsePayloadAndCheckCompeted finds it to update its status.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetLedFlash;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageGetLedFlash extends MmiStage {
    public StageGetLedFlash(LorvevelMmiMgr lorvevelMmiMgr) {
        super(lorvevelMmiMgr);
        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_LED_FLASH;
        mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        RaceCmdGetLedFlash packet = new RaceCmdGetLedFlash();
        mRaceId = packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] resp, byte respStatus, int respRaceType) {
        gLogger.d(TAG, "reap status: " + respStatus);
        gLogger.d(TAG, "StageGetLedFlash parsePayloadAndCheckCompeted:");
        RacePacket packetPtr = mCmdPacketMap.get(TAG);
        if (respStatus == 0) {
            packetPtr.setPacketStatusEnum(PacketStatusEnum.Success);

            // Byte 7 holds the value. %d prints it signed, so a reading above 127 appears negative
            // in the log, while listeners get the same raw byte.
            byte ledFlash = resp[7];
            gLogger.d(TAG, String.format("ledFlash: %d", ledFlash));

            gLorvevelMmiListenerMgr.notifyGetLedFlash(ledFlash);
        } else {
            packetPtr.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
