/*
 * Sends the toggle byte as a RaceCmdSetOutsideToggle packet. On reply, it sets the packet's status
 * and, for status 0 only, passes the reply byte to notifySetOutsideToggle. The packet is both
 * queued for sending and kept under TAG in mCmdPacketMap, which is how the reply handler finds it.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetOutsideToggle;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetOutsideToggle extends MmiStage {
    private byte outsideToggle;
    public StageSetOutsideToggle(LorvevelMmiMgr mgr, byte outsideToggle) {
        super(mgr);
        this.outsideToggle = outsideToggle;
        mRaceId = RaceIdPana.RACE_CUSTOMER_SET_OUTSIDE_TOGGLE;
        // This stage uses response type 93, like StageSetPairingStatus, while the other setting
        // stages here use 91.
        mRaceRespType = 93;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream payloadOs = new ByteArrayOutputStream();
        payloadOs.write(outsideToggle);
        byte[] payload = payloadOs.toByteArray();
        RacePacket packet = new RaceCmdSetOutsideToggle(payload);
        // mRaceId is replaced by the id the packet reports.
        mRaceId =  packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);

    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
        gLogger.d(TAG, "resp status: " + status);
        gLogger.d(TAG, "StageSetOutsideToggle parsePayloadAndCheckCompeted:");

        RacePacket packet = mCmdPacketMap.get(TAG);
        if(status == 0){
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
            // The listener receives the byte read from offset 6.
            byte outsideToggleStatus = payload[6];
            gLogger.d(TAG, String.format("status: %d",outsideToggleStatus));
            gLorvevelMmiListenerMgr.notifySetOutsideToggle(outsideToggleStatus);
        }else {
            // A nonzero status, such as 1, ends here with no listener call.
            packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }


    }
}
