/*
 * Queues a RaceCmdSetLeakagePrevention packet carrying the single byte passed to the constructor.
 * When the reply arrives, it marks that packet Success or NotSend and hands the reply byte to
 * notifySetLeakagePrevention. Both methods share the one packet kept in mCmdPacketMap under TAG.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetLeakagePrevention;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetLeakagePrevention extends MmiStage {
    private byte leakagePrevention;
    public StageSetLeakagePrevention(LorvevelMmiMgr mgr, byte leakagePrevention) {
        super(mgr);
        this.leakagePrevention = leakagePrevention;
        mRaceId = RaceIdPana.RACE_CUSTOMER_SET_LEAKAGE_PREVENTION;
        // Response type 91 matches most stages in this package; StageSetOutsideToggle and
        // StageSetPairingStatus set 93.
        mRaceRespType = 91;
    }
    @Override
    public void genRacePackets() {
        ByteArrayOutputStream payloadOs = new ByteArrayOutputStream();
        payloadOs.write(leakagePrevention);
        byte[] payload = payloadOs.toByteArray();
        RacePacket packet = new RaceCmdSetLeakagePrevention(payload);
        // The constructor's id is overwritten with the packet's own id, so mRaceId follows
        // RaceCmdSetLeakagePrevention after generation.
        mRaceId =  packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);

    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
        gLogger.d(TAG, "resp status: " + status);
        gLogger.d(TAG, "StageSetLeakagePrevention parsePayloadAndCheckCompeted:");

        RacePacket packet = mCmdPacketMap.get(TAG);
        // Only status 0 counts as Success; any other value, such as 2, marks the packet NotSend.
        if(status == 0){
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
        }else {
            packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }

        byte setStatus = payload[6];
        gLogger.d(TAG, String.format("status: %d",setStatus));
        gLorvevelMmiListenerMgr.notifySetLeakagePrevention(setStatus);
    }
}
