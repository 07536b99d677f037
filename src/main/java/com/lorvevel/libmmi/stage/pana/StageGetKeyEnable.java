/*
 * Reads a single enable byte from the device and reports it to listeners. genRacePackets queues a
 * request with no parameters and stores it under TAG. parsePayloadAndCheckCompeted retrieves it to
 * set Success or NotSend. Parsing happens only on a zero reapStatus.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetKeyEnable;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageGetKeyEnable extends MmiStage {
    public StageGetKeyEnable(LorvevelMmiMgr iLorvevelMmiMgr) {
        super(iLorvevelMmiMgr);
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_GET_KEY_ENABLE;
        this.mRaceRespType = 0x5B;
    }

    @Override
    public void genRacePackets() {
        RacePacket getKeyEnable = new RaceCmdGetKeyEnable();
        // Uses the packet's own id so that mRaceId matches the queued command.
        this.mRaceId = getKeyEnable.getRaceId();
        mCmdPacketQueue.offer(getKeyEnable);
        mCmdPacketMap.put(TAG, getKeyEnable);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte reapStatus, int raceType) {
        gLogger.d(TAG, "reap status: " + reapStatus);
        gLogger.d(TAG, "StageGetKeyEnable parsePayloadAndCheckCompeted:");
        RacePacket getKeyEnable = mCmdPacketMap.get(TAG);
        if (reapStatus == 0) {
            getKeyEnable.setPacketStatusEnum(PacketStatusEnum.Success);
        } else {
            getKeyEnable.setPacketStatusEnum(PacketStatusEnum.NotSend);
            return;
        }

        // The value is at offset 7, so a success payload needs at least 8 bytes.
        byte keyEnable = payload[7];
        gLogger.d(TAG, String.format("keyEnable: %d", keyEnable));
        gLorvevelMmiListenerMgr.notifyGetKeyEnable(keyEnable);

    }
}
