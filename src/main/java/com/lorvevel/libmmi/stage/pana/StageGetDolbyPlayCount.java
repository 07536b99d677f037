/*
 * Requests the play count for the side given by leftOrRight and reports it to listeners.
 * genRacePackets sends that byte as the whole request, queues it and records it under TAG.
 * parsePayloadAndCheckCompeted needs that stored packet to mark Success or NotSend. Only a zero
 * reapStatus continues on to read the status and count bytes.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetDolbyPlayCount;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageGetDolbyPlayCount extends MmiStage {


    /**
     * Set once in the constructor and sent as the only byte of the request.
     */
    private byte leftOrRight;

    public StageGetDolbyPlayCount(LorvevelMmiMgr iLorvevelMmiMgr, byte leftOrRight) {
        super(iLorvevelMmiMgr);
        this.leftOrRight = leftOrRight;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_GET_DOLBY_PLAY_COUNT;
        this.mRaceRespType = 0x5D;
    }

    @Override
    public void genRacePackets() {

        byte[] bytes;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        outputStream.write(leftOrRight);
        bytes = outputStream.toByteArray();
        RacePacket getDolbyPlayCountCmd = new RaceCmdGetDolbyPlayCount(bytes);
        // Takes the id from the packet so that mRaceId matches what is queued.
        this.mRaceId = getDolbyPlayCountCmd.getRaceId();
        mCmdPacketQueue.offer(getDolbyPlayCountCmd);
        mCmdPacketMap.put(TAG, getDolbyPlayCountCmd);

    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte reapStatus, int raceType) {
        gLogger.d(TAG, "resp status: " + reapStatus);
        RacePacket getDolbyPlayCountCmd = mCmdPacketMap.get(TAG);
        if (reapStatus == 0) {
            getDolbyPlayCountCmd.setPacketStatusEnum(PacketStatusEnum.Success);
        } else {
            getDolbyPlayCountCmd.setPacketStatusEnum(PacketStatusEnum.NotSend);
            return;
        }
        // The status is at offset 6 and the count at offset 7, so a success payload needs at least
        // 8 bytes.
        byte getStatus = payload[6];
        byte DolbyPlayCount = payload[7];
        gLogger.d(TAG, String.format("status: %d", getStatus));

        // The three trailing arguments are always null, so listeners receive only the status, the
        // response type and the count.
        gLorvevelMmiListenerMgr.notifyGetDolbyPlayCount(getStatus, raceType, DolbyPlayCount, null, null, null);
    }
}
