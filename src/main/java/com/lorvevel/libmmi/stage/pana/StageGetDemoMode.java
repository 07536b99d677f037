/*
 * Queries demo mode for the side chosen by leftOrRight and forwards the result. genRacePackets
 * packs that byte into the command, queues it and stores it under TAG. When the response arrives,
 * parsePayloadAndCheckCompeted finds the packet there. On a zero reapStatus it marks it Success
 * and parses; otherwise it marks it NotSend and returns.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetDemoMode;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageGetDemoMode extends MmiStage {
    private byte leftOrRight;

    public StageGetDemoMode(LorvevelMmiMgr iLorvevelMmiMgr, byte leftOrRight) {
        super(iLorvevelMmiMgr);
        this.leftOrRight = leftOrRight;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_GET_DEMO_MODE;
        this.mRaceRespType = 0x5D;
    }

    @Override
    public void genRacePackets() {
        byte[] bytes;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // A byte of 2 is sent as 0x02, and -2 goes out as 0xFE, because write keeps only the low 8
        // bits.
        outputStream.write(leftOrRight);
        bytes = outputStream.toByteArray();
        RacePacket getDemoModeCmd = new RaceCmdGetDemoMode(bytes);
        this.mRaceId = getDemoModeCmd.getRaceId();
        mCmdPacketQueue.offer(getDemoModeCmd);
        mCmdPacketMap.put(TAG, getDemoModeCmd);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte reapStatus, int raceType) {
        gLogger.d(TAG, "resp status: " + reapStatus);
        RacePacket getDemoModeCmd = mCmdPacketMap.get(TAG);
        if (reapStatus == 0) {
            getDemoModeCmd.setPacketStatusEnum(PacketStatusEnum.Success);

        } else {
            getDemoModeCmd.setPacketStatusEnum(PacketStatusEnum.NotSend);
            // Stopping here ensures a failed response never reaches the payload reads or the
            // listener.
            return;
        }
        // Status is at offset 6 and the mode at offset 7, so a success payload holds at least 8
        // bytes.
        byte getStatus = payload[6];
        byte demoModeStatus = payload[7];
        gLogger.d(TAG, String.format("getStatus: %d", getStatus));
        // The final argument is always null here.
        gLorvevelMmiListenerMgr.notifyGetDemoMode(getStatus, raceType, demoModeStatus, null);
    }
}
