/*
 * Reads the wearing-detection settings. genRacePackets queues one RaceCmdGetWearingDetection
 * packet and registers it under TAG, and the response handler looks it up again to record the
 * outcome. On status 0 it marks Success and forwards three setting bytes from payload indices 7 to
 * 9 to listeners. Any other status marks NotSend and sends no notification.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetWearingDetection;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageGetWearingDetection extends MmiStage {
    public StageGetWearingDetection (LorvevelMmiMgr mmiMgr){
        super(mmiMgr);

        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_WEARING_DETECTION;
        mRaceRespType = 91;
    }


    @Override
    public void genRacePackets() {
        RacePacket packet = new RaceCmdGetWearingDetection();
        mRaceId = packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int cmdId, byte[] payload, byte getStatus, int raceType) {

        gLogger.d(TAG, "resp status: " + getStatus);

        // The packet comes from the map filled by genRacePackets, so that method has to run before
        // a response is handled.
        RacePacket packet = mCmdPacketMap.get(TAG);

        byte wearingDetection;

        switch (getStatus)
        {
            case 0:
                packet.setPacketStatusEnum(PacketStatusEnum.Success);
                // wearingDetection is the detection setting, distinct from getStatus.
                wearingDetection = payload[7];
                byte musicMode = payload[8];
                byte touchSensor = payload[9];


                // The log text names the three bytes, but they are passed to listeners as the raw
                // bytes read.
                gLogger.d(TAG, String.format("Wearing Detection: %d, Music mode when not wearing: %d, Touch sensor when not wearing: %d", wearingDetection, musicMode, touchSensor));

                gLorvevelMmiListenerMgr.notifyGetWearingDetection(wearingDetection, musicMode, touchSensor);
                break;
            default:
                packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
                break;
        }

    }
}
