/*
 * Sends two bytes, the adjustment value followed by the mode, as a RaceCmdSetNoiseCancelingAdjust
 * packet. On a status-0 reply, it passes the byte at offset 6 to notifySetNoiseCancelingAdjust.
 * The packet is stored under TAG so the reply handler can mark it Success or NotSend.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetNoiseCancelingAdjust;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetNoiseCancelingAdjust extends MmiStage {
    private byte noiseCancelingAdjust;
    private byte setMode;
    public StageSetNoiseCancelingAdjust(LorvevelMmiMgr mgr, byte noiseCancelingAdjust, byte setMode) {
        super(mgr);
        this.noiseCancelingAdjust = noiseCancelingAdjust;
        this.setMode =setMode;
        mRaceId = RaceIdPana.RACE_CUSTOMER_SET_NOISE_CANCELING_ADJUST;
        mRaceRespType = 91;
    }
    @Override
    public void genRacePackets() {
        ByteArrayOutputStream payloadOs = new ByteArrayOutputStream();
        // Order matters here: the adjustment value is payload byte 0 and setMode byte 1, so values
        // 5 and 1 give the payload {0x05, 0x01}.
        payloadOs.write(noiseCancelingAdjust);
        payloadOs.write(setMode);
        byte[] payload = payloadOs.toByteArray();
        RacePacket packet = new RaceCmdSetNoiseCancelingAdjust(payload);
        // The packet's id replaces the constructor's RACE_CUSTOMER_SET_NOISE_CANCELING_ADJUST
        // value in mRaceId.
        mRaceId =  packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);

    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
        gLogger.d(TAG, "resp status: " + status);
        gLogger.d(TAG, "StageSetNoiseCancelingAdjust parsePayloadAndCheckCompeted:");

        RacePacket packet = mCmdPacketMap.get(TAG);
        if(status == 0){
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
            byte setStatus = payload[6];
            gLogger.d(TAG, String.format("status: %d",setStatus));
            gLorvevelMmiListenerMgr.notifySetNoiseCancelingAdjust(setStatus);
        }else {
            // On failure no listener call is made.
            packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }


    }
}
