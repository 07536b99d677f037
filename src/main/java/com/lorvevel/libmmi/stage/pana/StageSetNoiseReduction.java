/*
 * Queues a RaceCmdSetNoiseReduction packet holding one noise reduction byte. On reply, it records
 * the packet status and always forwards the byte at offset 6 to notifySetNoiseReduction.
 * Generation must come first, since the reply handler finds the packet in mCmdPacketMap under TAG.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetNoiseReduction;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetNoiseReduction extends MmiStage {
    private byte noiseReduction;
    public StageSetNoiseReduction(LorvevelMmiMgr mgr, byte noiseReduction) {
        super(mgr);
        this.noiseReduction = noiseReduction;
        mRaceId = RaceIdPana.RACE_CUSTOMER_SET_NOISE_REDUCTION;
        mRaceRespType = 91;
    }
    @Override
    public void genRacePackets() {
        ByteArrayOutputStream payloadOs = new ByteArrayOutputStream();
        payloadOs.write(noiseReduction);
        byte[] payload = payloadOs.toByteArray();
        RacePacket packet = new RaceCmdSetNoiseReduction(payload);
        mRaceId =  packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);

    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
        gLogger.d(TAG, "resp status: " + status);
        gLogger.d(TAG, "StageSetNoiseReduction parsePayloadAndCheckCompeted:");

        RacePacket packet = mCmdPacketMap.get(TAG);
        if(status == 0){
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
        }else {
            // Unlike the other setting stages in this package, a nonzero status here marks the
            // packet Error instead of NotSend.
            packet.setPacketStatusEnum(PacketStatusEnum.Error);
        }

        // This read happens for both outcomes, so even a failed reply must carry at least seven
        // payload bytes.
        byte setStatus = payload[6];
        gLogger.d(TAG, String.format("status: %d",setStatus));
        gLorvevelMmiListenerMgr.notifySetNoiseReduction(setStatus);
    }
}
