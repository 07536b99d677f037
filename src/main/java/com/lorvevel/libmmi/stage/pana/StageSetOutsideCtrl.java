/*
 * Sends a three-byte outside control command, with mode, noise cancel level and ambient level in
 * that order, as a RaceCmdSetOutsideCtrl packet. A status-0 reply marks the packet Success and
 * passes the byte at offset 6 to notifySetOusideCtrl; any other status marks it NotSend with no
 * listener call.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetOutsideCtrl;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetOutsideCtrl extends MmiStage {
    /**
     * The fields are package-private, so classes in this package can read or change them before
     * genRacePackets runs.
     */
    byte mode;
    byte noiseCancelLevel;
    byte ambientLevel;
    public StageSetOutsideCtrl(LorvevelMmiMgr mgr, byte mode, byte noiseCancelLevel, byte ambientLevel) {
        super(mgr);
        this.mode = mode;
        this.noiseCancelLevel = noiseCancelLevel;
        this.ambientLevel = ambientLevel;
        mRaceId = RaceIdPana.RACE_CUSTOMER_SET_OUTSIDE_CTRL;
        mRaceRespType = 91;
    }
    @Override
    public void genRacePackets() {
        ByteArrayOutputStream payloadOs = new ByteArrayOutputStream();
        // Write order fixes the layout: mode 1, level 3 and ambient 0 produce the payload {0x01,
        // 0x03, 0x00}.
        payloadOs.write(mode);
        payloadOs.write(noiseCancelLevel);
        payloadOs.write(ambientLevel);
        byte[] payload = payloadOs.toByteArray();
        RacePacket packet = new RaceCmdSetOutsideCtrl(payload);
        mRaceId =  packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);

    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
        gLogger.d(TAG, "resp status: " + status);
        RacePacket packet = mCmdPacketMap.get(TAG);
        if(status == 0){
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
            byte setStatus = payload[6];
            gLogger.d(TAG, String.format("status: %d",setStatus));
            gLorvevelMmiListenerMgr.notifySetOusideCtrl(setStatus);
        }else {
            packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
