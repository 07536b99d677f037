/*
 * Requests a board value for the side given by leftOrRight and reports it to listeners.
 * genRacePackets builds a one-byte command, queues it for sending and files it in mCmdPacketMap
 * under TAG. parsePayloadAndCheckCompeted reads that same entry back to mark it Success or
 * NotSend, so generation has to run first. Only a zero reapStatus leads on to payload parsing and
 * a listener call.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetBoardForMesh;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageGetBoardForMesh extends MmiStage {
    private byte leftOrRight;

    public StageGetBoardForMesh(LorvevelMmiMgr iLorvevelMmiMgr, byte leftOrRight) {
        super(iLorvevelMmiMgr);
        this.leftOrRight = leftOrRight;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_GET_BOARD_FOR_MESH;
        // 93 is the decimal form of 0x5D, the response type for which the phase byte is read
        // below.
        this.mRaceRespType = 93;
    }

    @Override
    public void genRacePackets() {
        byte[] bytes;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // write keeps only the low 8 bits, so a leftOrRight of 1 is sent as 0x01 and -1 is sent as
        // 0xFF.
        outputStream.write(leftOrRight);
        bytes = outputStream.toByteArray();
        RacePacket getBoardForMeshCmd = new RaceCmdGetBoardForMesh(bytes);
        // Replaces the constructor's id with the built packet's own id, so the two stay in step.
        this.mRaceId = getBoardForMeshCmd.getRaceId();
        mCmdPacketQueue.offer(getBoardForMeshCmd);
        mCmdPacketMap.put(TAG, getBoardForMeshCmd);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte reapStatus, int raceType) {

        gLogger.d(TAG, "reap status: " + reapStatus);
        gLogger.d(TAG, "StageGetBoardForMesh parsePayloadAndCheckCompeted:");
        RacePacket getBoardForMeshCmd = mCmdPacketMap.get(TAG);

        if (reapStatus == 0) {
            getBoardForMeshCmd.setPacketStatusEnum(PacketStatusEnum.Success);

            // The status and board bytes are read at offsets 6 and 7 without a length check. A
            // success response therefore needs at least 8 bytes, and 9 when raceType is 0x5D.
            byte status = payload[6];
            byte board = payload[7];

            gLogger.d(TAG, String.format("status: %d", status));

            // the extra byte is only present in responses of type 0x5D
            byte phase = 0x00;
            // Any other response type leaves phase at 0x00 in the notification.
            if (raceType == 0x5D) {
                phase = payload[8];
            }

            gLorvevelMmiListenerMgr.notifyGetBoardForMesh(status, raceType, board, phase);
        } else {
            getBoardForMeshCmd.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }

    }
}
