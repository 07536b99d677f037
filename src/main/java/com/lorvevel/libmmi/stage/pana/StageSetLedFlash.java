/*
 * Sends the LED flash byte given to the constructor as a RaceCmdSetLedFlash packet. On a status-0
 * reply, it forwards the reply byte at offset 6 to notifySetLedFlash. The packet is queued and
 * also stored under TAG so the reply handler can update its status.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetLedFlash;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetLedFlash extends MmiStage {
    private byte ledFlash;
    public StageSetLedFlash(LorvevelMmiMgr mgr, byte ledFlash) {
        super(mgr);
        this.ledFlash = ledFlash;
        mRaceId = RaceIdPana.RACE_CUSTOMER_SET_LED_FLASH;
        mRaceRespType = 91;
    }
    @Override
    public void genRacePackets() {
        ByteArrayOutputStream payloadOs = new ByteArrayOutputStream();
        payloadOs.write(ledFlash);
        byte[] payload = payloadOs.toByteArray();
        RacePacket packet = new RaceCmdSetLedFlash(payload);
        // mRaceId is taken from the built packet, replacing the constructor's value.
        mRaceId =  packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);

    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
        gLogger.d(TAG, "resp status: " + status);
        gLogger.d(TAG, "StageSetLedFlash parsePayloadAndCheckCompeted:");

        RacePacket packet = mCmdPacketMap.get(TAG);
        if(status == 0){
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
            // The reply byte is read only on success; a failed reply marks the packet NotSend and
            // no listener call is made.
            byte setStatus = payload[6];
            gLogger.d(TAG, String.format("status: %d",setStatus));
            gLorvevelMmiListenerMgr.notifySetLedFlash(setStatus);
        }else {
            packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }


    }
}
