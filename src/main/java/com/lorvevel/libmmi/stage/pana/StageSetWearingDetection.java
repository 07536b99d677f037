/*
 * Sends the wearingDetection, musicMode and touchSensor settings as one three-byte command and
 * relays the device's status. genRacePackets queues a RaceCmdSetWearingDetection packet and keeps
 * it under TAG. parsePayloadAndCheckCompeted marks that packet Success or NotSend based on the
 * response status.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetWearingDetection;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetWearingDetection extends MmiStage {

    private byte wearingDetection;
    private byte musicMode;
    private byte touchSensor;

    /**
     * This constructor leaves all three setting bytes at their default of 0 and does not set
     * mRaceId or mRaceRespType, so genRacePackets would send {0, 0, 0}.
     */
    public StageSetWearingDetection(LorvevelMmiMgr lorvevelMmiMgr) {
        super(lorvevelMmiMgr);
    }

    public StageSetWearingDetection(LorvevelMmiMgr lorvevelMmiMgr, byte wearingDetection, byte musicMode, byte touchSensor) {
        super(lorvevelMmiMgr);
        this.wearingDetection = wearingDetection;
        this.musicMode = musicMode;
        this.touchSensor = touchSensor;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_SET_WEARING_DETECTION;
        this.mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream cmdStream = new ByteArrayOutputStream();
        // The byte order is wearingDetection, musicMode, touchSensor, so values 1, 0, 1 become the
        // payload {1, 0, 1}.
        cmdStream.write(wearingDetection);
        cmdStream.write(musicMode);
        cmdStream.write(touchSensor);

        byte[] payload = cmdStream.toByteArray();

        RacePacket racePacket = new RaceCmdSetWearingDetection(payload);
        this.mRaceId = racePacket.getRaceId();
        this.mCmdPacketQueue.offer(racePacket);
        this.mCmdPacketMap.put(TAG, racePacket);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int cmdId, byte[] payload, byte status, int raceType) {
        this.gLogger.d(TAG, "resp status: " + ((int) status));

        RacePacket packet = this.mCmdPacketMap.get(TAG);
        if (status == 0) {
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
            // The status byte is read from offset 6 of the reply and forwarded only when the
            // response status is 0.
            byte resp_status = payload[6];
            this.gLogger.d(TAG, String.format("status: %d", resp_status));
            gLorvevelMmiListenerMgr.notifySetWearingDetection(resp_status);
        } else {
            packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
