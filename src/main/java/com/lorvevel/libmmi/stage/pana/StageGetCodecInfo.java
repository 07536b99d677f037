/*
 * Fetches the current codec settings and forwards them to listeners. The request carries no
 * parameters. genRacePackets queues it and stores it under TAG so that
 * parsePayloadAndCheckCompeted can mark it Success or NotSend when the response arrives. On
 * success, fields are taken from fixed offsets in the payload.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetCodecInfo;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageGetCodecInfo extends MmiStage {


    public StageGetCodecInfo(LorvevelMmiMgr iLorvevelMmiMgr) {
        super(iLorvevelMmiMgr);
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_GET_CODEC_INFO;
        this.mRaceRespType = 0x5B;
    }

    @Override
    public void genRacePackets() {
        RacePacket getCodecInfoCmd = new RaceCmdGetCodecInfo();
        this.mRaceId = getCodecInfoCmd.getRaceId();
        mCmdPacketQueue.offer(getCodecInfoCmd);
        mCmdPacketMap.put(TAG, getCodecInfoCmd);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte reapStatus, int raceType) {
        gLogger.d(TAG, "resp status: " + reapStatus);
        RacePacket getCodecInfoCmd = mCmdPacketMap.get(TAG);
        if (reapStatus == 0) {
            getCodecInfoCmd.setPacketStatusEnum(PacketStatusEnum.Success);
        } else {
            getCodecInfoCmd.setPacketStatusEnum(PacketStatusEnum.NotSend);
            return;
        }


        // Byte 6 is not read here and fields start at offset 7. Because the last field sits at
        // offset 14, a success payload must be at least 15 bytes long.
        byte codecType = payload[7];
        byte samplingRate = payload[8];
        byte channel = payload[9];
        // The frame interval spans three consecutive bytes, offsets 10 to 12, copied in order
        // without conversion.
        byte[] frameInterval = new byte[3];
        frameInterval[0] = payload[10];
        frameInterval[1] = payload[11];
        frameInterval[2] = payload[12];
        // Offset 13 is skipped, and bit depth is read from offset 14.
        byte bitDepth = payload[14];


        gLorvevelMmiListenerMgr.notifyCodecInfo(codecType, samplingRate, channel, frameInterval, bitDepth);

    }
}
