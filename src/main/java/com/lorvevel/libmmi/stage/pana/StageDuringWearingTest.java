/*
 * Sends one RaceCmdDuringWearingTest packet. On a zero reply status it marks the packet Success
 * and passes payload byte 6 to listeners; any other status marks it NotSend and notifies no one.
 * The packet is looked up by TAG, so genRacePackets must run before a reply is handled.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdDuringWearingTest;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageDuringWearingTest extends MmiStage {
    public StageDuringWearingTest(LorvevelMmiMgr mmiMgr){
        super(mmiMgr);
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_DURING_WEARING_TEST;
        this.mRaceRespType = 0x5B;
    }

    @Override
    public void genRacePackets() {
        RacePacket racePacket;
        racePacket = new RaceCmdDuringWearingTest();
        // Adopt the packet's own race id so mRaceId matches the id the packet reports.
        mRaceId = racePacket.getRaceId();
        mCmdPacketQueue.offer(racePacket);
        mCmdPacketMap.put(TAG, racePacket);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
        gLogger.d(TAG, "resp status: " + status);

        RacePacket racePacket = mCmdPacketMap.get(TAG);

        if (status == (byte)0x0000){
            racePacket.setPacketStatusEnum(PacketStatusEnum.Success);
            byte getStatus = payload[6];
            // %d prints the signed byte, so a raw 0xFF logs as -1.
            gLogger.d(TAG, String.format("getStatus: %d", getStatus));
            gLorvevelMmiListenerMgr.notifyDuringWearingTest(getStatus);
        }else{
            racePacket.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
