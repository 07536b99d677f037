/*
 * Builds a command carrying four setting bytes, sends it to the device, and passes the device's
 * reply to listeners. genRacePackets packs the fields into a RaceCmdSetWearingDetection3, queues
 * it in mCmdPacketQueue and stores it in mCmdPacketMap under TAG. parsePayloadAndCheckCompeted
 * later fetches that same packet by TAG to record the outcome, so genRacePackets must run before a
 * response is parsed.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetWearingDetection3;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public  class StageSetWearingDetection3 extends MmiStage {
    /**
     * Set only by the five-argument constructor; with the one-argument constructor all four stay
     * 0.
     */
    private byte	wearingDetection;
    private byte	musicMode;
    private byte	touchSensor;
    private byte	musicReplay;

    public StageSetWearingDetection3(LorvevelMmiMgr dutMgr) {
        super(dutMgr);
    }

    public StageSetWearingDetection3(LorvevelMmiMgr dutMgr, byte wearingDetection, byte musicMode, byte touchSensor, byte musicReplay) {
        super(dutMgr);

        this.wearingDetection = wearingDetection;
        this.musicMode = musicMode;
        this.touchSensor = touchSensor;
        this.musicReplay = musicReplay;

        mRaceId = RaceIdPana.RACE_CUSTOMER_SET_WEARING_DETECTION3;
        mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        // One byte per field, in the order wearingDetection, musicMode, touchSensor, musicReplay,
        // so the payload is four bytes long.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(wearingDetection);
        stream.write(musicMode);
        stream.write(touchSensor);
        stream.write(musicReplay);

        byte[] payload;
        RacePacket racePkt;

        payload = stream.toByteArray();
        racePkt = new RaceCmdSetWearingDetection3(payload);
        // Takes the id from the built packet, replacing the one set in the constructor.
        mRaceId = racePkt.getRaceId();
        mCmdPacketQueue.offer(racePkt);
        mCmdPacketMap.put(TAG, racePkt);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int RaceID, byte[] payload, byte status, int RespType) {
        gLogger.d(TAG, "resp status: " + status);

        RacePacket racePkt = mCmdPacketMap.get(TAG);

        // Only a zero status reads payload[6] and notifies listeners; any other status marks the
        // packet NotSend and calls no listener.
        if(status == 0)
        {
            racePkt.setPacketStatusEnum(PacketStatusEnum.Success);
            byte getStatus = payload[6];
            gLogger.d(TAG, String.format("status: %d", getStatus));
            gLorvevelMmiListenerMgr.notifySetWearingDetection3(getStatus);
        }else {
            racePkt.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
