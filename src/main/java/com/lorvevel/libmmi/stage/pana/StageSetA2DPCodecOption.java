/*
 * Sets the A2DP codec option on the device. The constructor keeps one codec byte, and
 * genRacePackets sends it as the single data byte of a RaceCmdSetA2DPOption packet registered
 * under TAG. The handler marks that packet Success or NotSend by status.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetA2DPOption;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetA2DPCodecOption extends MmiStage {


    private byte codec;

    public StageSetA2DPCodecOption(LorvevelMmiMgr mmiMgr, byte codec) {
        super(mmiMgr);
        this.codec = codec;
        mRaceId = RaceIdPana.RACE_CUSTOMER_SET_A2DP_OPTION;
        mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream rawData = new ByteArrayOutputStream();
        // ByteArrayOutputStream.write(int) keeps only the low eight bits, so a negative codec byte
        // such as -1 is sent as 0xFF.
        rawData.write(this.codec);
        byte[] data = rawData.toByteArray();

        RacePacket packet = new RaceCmdSetA2DPOption(data);
        mRaceId = packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int cmdId, byte[] payload, byte getStatus, int raceType) {

        gLogger.d(TAG, "resp status: " + getStatus);

        RacePacket packet = mCmdPacketMap.get(TAG);
        byte status;

        switch (getStatus)
        {
            case 0:
                packet.setPacketStatusEnum(PacketStatusEnum.Success);
                // Payload byte 6 is read and passed to listeners as the result of the set only on
                // status 0; other statuses notify nobody.
                status = payload[6];
                gLogger.d(TAG, String.format("status: %d", status));
                gLorvevelMmiListenerMgr.notifySetA2dpOption(status);
                break;
            default:
                packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
                break;
        }

    }
}
