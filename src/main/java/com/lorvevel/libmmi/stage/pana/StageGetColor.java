/*
 * Reads a single color value from the device and passes it to listeners. genRacePackets sends a
 * command with no parameters and keeps it under TAG. parsePayloadAndCheckCompeted retrieves it to
 * record Success or NotSend, and parses only when reapStatus is zero.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetColor;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageGetColor extends MmiStage {

    public StageGetColor(LorvevelMmiMgr iLorvevelMmiMgr) {
        super(iLorvevelMmiMgr);
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_GET_COLOR;
        this.mRaceRespType = 0x5B;
    }

    @Override
    public void genRacePackets() {
        RacePacket getColorCmd = new RaceCmdGetColor();
        // Keeps mRaceId matched to the packet that is actually queued.
        this.mRaceId = getColorCmd.getRaceId();
        mCmdPacketQueue.offer(getColorCmd);
        mCmdPacketMap.put(TAG, getColorCmd);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte reapStatus, int raceType) {
        gLogger.d(TAG, "resp status: " + reapStatus);
        RacePacket getColorCmd = mCmdPacketMap.get(TAG);
        if (reapStatus == 0) {
            getColorCmd.setPacketStatusEnum(PacketStatusEnum.Success);
        } else {
            getColorCmd.setPacketStatusEnum(PacketStatusEnum.NotSend);
            return;
        }
        // The value sits at offset 7 and byte 6 is ignored, so the payload must hold at least 8
        // bytes.
        byte color = payload[7];
        gLogger.d(TAG, String.format("color: %d", color));

        // Only the color byte reaches listeners.
        gLorvevelMmiListenerMgr.notifyGetColor(color);
    }
}
