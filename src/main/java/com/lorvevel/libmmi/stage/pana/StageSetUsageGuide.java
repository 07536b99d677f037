/*
 * Sets the usage guide mode with a one-byte command and returns both the result status and the
 * mode from the reply. Packet building and reply handling follow the queue-and-TAG pattern, and
 * the response status decides whether the stored packet is marked Success or NotSend.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetUsageGuide;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetUsageGuide extends MmiStage {
    public byte mode;

    public StageSetUsageGuide(LorvevelMmiMgr lorvevelMmiMgr, byte mode) {
        super(lorvevelMmiMgr);
        this.mode = mode;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_SET_USAGE_GUIDE;
        this.mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream cmdStream = new ByteArrayOutputStream();
        cmdStream.write(this.mode);
        byte[] payload = cmdStream.toByteArray();
        RacePacket racePacket = new RaceCmdSetUsageGuide(payload);
        this.mRaceId = racePacket.getRaceId();
        this.mCmdPacketQueue.offer(racePacket);
        this.mCmdPacketMap.put(TAG, racePacket);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int cmdId, byte[] payload, byte status, int raceType) {
        this.gLogger.d(TAG, "resp status: " + ((int) status));
        this.gLogger.d(TAG, "StageSetUsageGuide parsePayloadAndCheckCompeted:");

        RacePacket packet = this.mCmdPacketMap.get(TAG);
        // Returns without doing anything when no packet is stored under TAG, for example when a
        // reply comes before genRacePackets has run, so the listener is not called.
        if (packet == null) return;
        if (status == 0) {
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
            byte stat = payload[6];
            // The reply supplies two bytes, status at offset 6 and mode at offset 7, so the
            // payload must be at least 8 bytes long.
            byte md = payload[7];
            this.gLogger.d(TAG, String.format("status: %d mode: %d", stat, md));
            gLorvevelMmiListenerMgr.notifySetUsageGuide(stat, md);
        } else {
            packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
