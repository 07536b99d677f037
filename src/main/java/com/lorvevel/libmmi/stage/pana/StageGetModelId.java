/*
 * Reads the model id from the device as a byte array and passes it to listeners. genRacePackets
 * queues a command with no payload and stores it under TAG. The handler logs the response details,
 * looks up that packet and marks it according to the status.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetModelId;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.util.Arrays;

public class StageGetModelId extends MmiStage {

    public StageGetModelId(LorvevelMmiMgr lorvevelMmiMgr) {
        super(lorvevelMmiMgr);
        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_MODEL_ID;
        mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        RaceCmdGetModelId packet = new RaceCmdGetModelId();
        mRaceId = packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] resp, byte respStatus, int respRaceType) {
        gLogger.d(TAG,
                "resp status: " + respStatus + " raceId: " + raceId + " raceType: " + respRaceType + " packet.length: "
                        + resp.length);

        RacePacket packetPtr = mCmdPacketMap.get(TAG);
        if (respStatus == 0) {
            packetPtr.setPacketStatusEnum(PacketStatusEnum.Success);

            // Everything from byte 7 to the end is the id, so its length follows the response
            // length. A 7-byte response gives an empty array, and a 12-byte one gives 5 bytes.
            byte[] modelId = Arrays.copyOfRange(resp, 7, resp.length);
            gLorvevelMmiListenerMgr.notifyGetModelId(modelId);
        } else {
            packetPtr.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
