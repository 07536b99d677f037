/*
 * Requests the cradle battery value and reports it to listeners. genRacePackets queues a command
 * with no parameters and stores it under TAG. parsePayloadAndCheckCompeted reads it back to set
 * its status. The status handling only runs when a packet is found under TAG; otherwise reapStatus
 * is not checked and the payload is parsed anyway.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetCradleBattery;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageGetCradleBattery extends MmiStage {
    public StageGetCradleBattery(LorvevelMmiMgr iLorvevelMmiMgr) {
        super(iLorvevelMmiMgr);
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_GET_CRADLE_BATTERY;
        this.mRaceRespType = 0x5B;
    }

    @Override
    public void genRacePackets() {
        RacePacket getCradleBatteryCmd = new RaceCmdGetCradleBattery();
        this.mRaceId = getCradleBatteryCmd.getRaceId();
        mCmdPacketQueue.offer(getCradleBatteryCmd);
        mCmdPacketMap.put(TAG, getCradleBatteryCmd);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte reapStatus, int raceType) {

        gLogger.d(TAG, "reap status: " + reapStatus);
        gLogger.d(TAG, "StageGetCradleBattery parsePayloadAndCheckCompeted:");
        RacePacket getCradleBatteryCmd = mCmdPacketMap.get(TAG);
        // The status check and the early return both sit inside this null test, so a missing entry
        // skips the marking as well as the return.
        if (getCradleBatteryCmd != null) {
            if (reapStatus == 0) {
                getCradleBatteryCmd.setPacketStatusEnum(PacketStatusEnum.Success);
            } else {
                getCradleBatteryCmd.setPacketStatusEnum(PacketStatusEnum.NotSend);
                return;
            }
        }

        // This line is reached for a zero reapStatus, or for any status when no packet is stored.
        // The value is at offset 7, so the payload needs at least 8 bytes.
        byte cradleBattery = payload[7];
        gLogger.d(TAG, String.format("cradleBattery: %d", cradleBattery));

        gLorvevelMmiListenerMgr.notifyGetCradleBattery(cradleBattery);
    }
}
