/*
 * Sends a keymap initialisation request for one side and reports the result. The constructor keeps
 * the side byte, and genRacePackets writes it, followed by the touch-sensor byte, into a two-byte
 * payload for RaceCmdInitKeymap and registers the packet under TAG. The response handler marks
 * that packet Success for any status, then forwards payload bytes 6 and 7 with the response type.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdInitKeymap;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageInitKeymap extends MmiStage{

    private byte leftOrRight;
    /**
     * Nothing in this class assigns this field, so the second data byte sent is always 0.
     */
    private byte touchSensor = 0;

    public StageInitKeymap(LorvevelMmiMgr mmiMgr, byte leftOrRight) {
        super(mmiMgr);
        this.leftOrRight = leftOrRight;
        mRaceId = RaceIdPana.RACE_CUSTOMER_INIT_KEYMAP;
        mRaceRespType = 93;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream rawData = new ByteArrayOutputStream();
        rawData.write(this.leftOrRight);
        rawData.write(this.touchSensor);
        byte[] data = rawData.toByteArray();

        RacePacket packet = new RaceCmdInitKeymap(data);
        mRaceId = packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int cmdId, byte[] payload, byte getStatus, int raceType) {

        gLogger.d(TAG, "resp status: " + getStatus);

        RacePacket packet = mCmdPacketMap.get(TAG);
        if (null != packet) {
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
        }
        byte status = payload[6];
        byte addittionkeymap = payload[7];


        gLogger.d(TAG, String.format("status: %d", status));


        gLorvevelMmiListenerMgr.notifyInitKeymap(status, raceType, addittionkeymap);

    }
}
