/*
 * Requests log information for the agent or partner side and forwards the response status and one
 * info byte to listeners. The side byte from the constructor is the single payload byte of the
 * queued command. The response handler sets the stored packet to Success or NotSend, then notifies
 * listeners in either case, passing null for the two trailing arguments.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetLogInfo;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageGetLogInfo extends MmiStage {

    private final byte agentOrPartner;

    public StageGetLogInfo(LorvevelMmiMgr lorvevelMmiMgr, byte agentOrPartner) {
        super(lorvevelMmiMgr);
        this.agentOrPartner = agentOrPartner;
        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_LOG_INFO;
        mRaceRespType = 93;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        outputStream.write(this.agentOrPartner);

        byte[] payloadData = outputStream.toByteArray();
        RaceCmdGetLogInfo packet = new RaceCmdGetLogInfo(payloadData);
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
        // Status and info are read from bytes 6 and 7 whatever respStatus was, so the response
        // must hold at least 8 bytes even on failure.
        byte getStatus = resp[6];
        byte getInfo = resp[7];
        gLogger.d(TAG, String.format("getStatus: %d", getStatus));
        gLorvevelMmiListenerMgr.notifyGetLogInfo(getStatus, respRaceType, getInfo, null, null);
    }
}
