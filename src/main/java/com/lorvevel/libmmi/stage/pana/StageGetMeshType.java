/*
 * Asks the device for the mesh setting of the left or right side and reports status, on/off and
 * mesh type to listeners. The side byte chosen in the constructor is the one-byte payload of the
 * queued command. On a zero status the handler marks the stored packet Success and reads the
 * response. Otherwise it marks NotSend and notifies nobody.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetMeshType;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageGetMeshType extends MmiStage {

    private byte leftOrRight;

    public StageGetMeshType(LorvevelMmiMgr lorvevelMmiMgr, byte leftOrRight) {
        super(lorvevelMmiMgr);
        this.leftOrRight = leftOrRight;
        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_MESH_TYPE;
        mRaceRespType = 93;
    }

    @Override
    public void genRacePackets() {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        outputStream.write(leftOrRight);
        byte[] payloadData = outputStream.toByteArray();
        RaceCmdGetMeshType packet = new RaceCmdGetMeshType(payloadData);
        mRaceId = packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] resp, byte respStatus, int respRaceType) {
        gLogger.d(TAG, "reap status: " + respStatus);
        gLogger.d(TAG, "StageGetMeshType parsePayloadAndCheckCompeted:");
        RacePacket packetPtr = mCmdPacketMap.get(TAG);
        if (respStatus == 0) {
            packetPtr.setPacketStatusEnum(PacketStatusEnum.Success);

            byte status = resp[6];
            byte meshOnOff = resp[7];
            gLogger.d(TAG, String.format("status: %d", status));

            // Listeners get a type of zero when the response type is not 93, because byte 8 is
            // read only for type 93. For type 93 the response needs at least 9 bytes.
            byte meshType = 0;
            if(respRaceType == 93) {
                meshType = resp[8];
            }

            gLorvevelMmiListenerMgr.notifyGetMeshType(status, respRaceType, meshOnOff, meshType);
        } else {
            packetPtr.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
