/*
 * Asks for call log information for the party chosen by agentOrPartner and passes the result to
 * listeners. genRacePackets wraps that byte in a command, queues it and keeps it in mCmdPacketMap
 * under TAG. parsePayloadAndCheckCompeted reads the entry back from there, so it depends on
 * genRacePackets having run first. A nonzero reapStatus marks the command NotSend and stops; a
 * zero one marks it Success and forwards the status and info bytes.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetCallLogInfo;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageGetCallLogInfo extends MmiStage {
    private final byte agentOrPartner;

    public StageGetCallLogInfo(LorvevelMmiMgr iLorvevelMmiMgr, byte agentOrPartner) {
        super(iLorvevelMmiMgr);
        this.agentOrPartner = agentOrPartner;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_GET_CALL_LOG_INFO;
        this.mRaceRespType = 0x5D;
    }

    @Override
    public void genRacePackets() {
        byte[] bytes;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        outputStream.write(agentOrPartner);
        bytes = outputStream.toByteArray();
        RacePacket getCallLogInfoCmd = new RaceCmdGetCallLogInfo(bytes);
        // Overwrites the id set in the constructor with the queued packet's id, so both agree.
        this.mRaceId = getCallLogInfoCmd.getRaceId();
        mCmdPacketQueue.offer(getCallLogInfoCmd);
        mCmdPacketMap.put(TAG, getCallLogInfoCmd);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte reapStatus, int raceType) {
        gLogger.d(TAG, "resp status: " + reapStatus);
        RacePacket getCallLogInfoCmd = mCmdPacketMap.get(TAG);
        if (reapStatus == 0) {
            getCallLogInfoCmd.setPacketStatusEnum(PacketStatusEnum.Success);
        } else {
            getCallLogInfoCmd.setPacketStatusEnum(PacketStatusEnum.NotSend);
            // Returning here keeps the payload from being read for a failed response.
            return;
        }
        // This runs only for a zero reapStatus, so the payload must hold at least 8 bytes.
        byte getStatus = payload[6];
        byte callLogInfo = payload[7];
        gLogger.d(TAG, String.format("getStatus: %d", getStatus));

        // Both trailing arguments are always null, so only the single info byte reaches listeners.
        gLorvevelMmiListenerMgr.notifyGetCallLogInfo(getStatus, raceType, callLogInfo, null, null);
    }
}
