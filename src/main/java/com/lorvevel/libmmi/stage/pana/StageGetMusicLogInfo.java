/*
 * Requests music log information for the agent or partner side named by the constructor byte,
 * which becomes the single payload byte of the queued command. The response handler marks the
 * packet stored under TAG as Success for status zero or NotSend otherwise. In both cases it
 * reports the status byte, response type and one info byte to listeners, with null for the last
 * two arguments.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetMusicLogInfo;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageGetMusicLogInfo extends MmiStage {

    private final byte agentOrPartner;

    public StageGetMusicLogInfo(LorvevelMmiMgr lorvevelMmiMgr, byte agentOrPartner) {
        super(lorvevelMmiMgr);
        this.agentOrPartner = agentOrPartner;
        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_MUSIC_LOG_INFO;
        mRaceRespType = 93;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        outputStream.write(this.agentOrPartner);

        byte[] payloadData = outputStream.toByteArray();
        RaceCmdGetMusicLogInfo packet = new RaceCmdGetMusicLogInfo(payloadData);
        mRaceId = packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] resp, byte respStatus, int respRaceType) {
        gLogger.d(TAG, "resp status: " + respStatus);
        RacePacket packetPtr = mCmdPacketMap.get(TAG);
        if (respStatus == 0) {
            packetPtr.setPacketStatusEnum(PacketStatusEnum.Success);
        } else {
            packetPtr.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
        // Bytes 6 and 7 are read on success and failure alike, so every response reaching this
        // handler needs at least 8 bytes.
        byte getStatus = resp[6];
        byte getInfo = resp[7];
        gLogger.d(TAG, String.format("getStatus: %d", getStatus));
        gLorvevelMmiListenerMgr.notifyGetMusicLogInfo(getStatus, respRaceType, getInfo, null, null);
    }
}
