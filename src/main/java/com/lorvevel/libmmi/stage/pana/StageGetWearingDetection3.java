/*
 * Follows the same request-and-response flow as the plain wearing-detection stage, but uses
 * RaceCmdGetWearingDetection3, whose reply carries a fourth byte. genRacePackets queues the packet
 * and files it under TAG. On status 0 the handler marks it Success and forwards the bytes at
 * indices 7 to 10 to listeners. Any other status marks it NotSend and notifies nobody.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetWearingDetection3;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageGetWearingDetection3 extends MmiStage {
    public StageGetWearingDetection3 (LorvevelMmiMgr mmiMgr){
        super(mmiMgr);

        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_WEARING_DETECTION3;
        mRaceRespType = 91;
    }


    @Override
    public void genRacePackets() {
        RacePacket packet = new RaceCmdGetWearingDetection3();
        mRaceId = packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int cmdId, byte[] payload, byte getStatus, int raceType) {

        gLogger.d(TAG, "resp status: " + getStatus);

        RacePacket packet = mCmdPacketMap.get(TAG);

        byte wearingDetection;

        switch (getStatus)
        {
            case 0:
                packet.setPacketStatusEnum(PacketStatusEnum.Success);
                // Index 6 is not read here because the settings start at 7. A successful payload
                // must be at least 11 bytes long to reach finishFittingTest at index 10.
                wearingDetection = payload[7];
                byte musicMode = payload[8];
                byte touchSensor = payload[9];
                byte finishFittingTest = payload[10];

                gLogger.d(TAG, String.format("Wearing Detection: %d, Music mode when not wearing: %d, Touch sensor when not wearing: %d", wearingDetection, musicMode, touchSensor));

                gLorvevelMmiListenerMgr.notifyGetWearingDetection3(wearingDetection, musicMode, touchSensor, finishFittingTest);
                break;
            default:
                packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
                break;
        }

    }
}
