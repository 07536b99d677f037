/*
 * Sends a caller-chosen race id with caller-supplied parameter bytes and marks the packet from the
 * reply status. genRacePackets must run before a reply is parsed, since the handler reads the
 * packet back from mCmdPacketMap by TAG.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSend;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class SendCmdStage extends MmiStage {
    /**
     * Held by reference, so changes the caller makes to the array before genRacePackets runs end
     * up in the packet.
     */
    private byte[] mParams;

    public SendCmdStage(LorvevelMmiMgr mmiMgr, int raceId, byte targetParam, byte[] params){
        super(mmiMgr);
        this.mRaceId = raceId;
        this.mRaceRespType = 0x5B;
        this.mParams = params;
    }

    @Override
    public void genRacePackets() {
        RacePacket racePacket;
        byte[] payload = mParams;

        racePacket = new RaceCmdSend(mRaceRespType, mRaceId, payload);
        mRaceId = racePacket.getRaceId();
        mCmdPacketQueue.offer(racePacket);
        mCmdPacketMap.put(TAG, racePacket);
    }

    @Override
    public void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
        gLogger.d(TAG, "resp status: " + status);

        RacePacket racePacket = mCmdPacketMap.get(TAG);

        // Only a zero status marks Success; any other value sets NotSend, and nothing is passed to
        // listeners.
        if (status == 0x0000){
            racePacket.setPacketStatusEnum(PacketStatusEnum.Success);
        }else{
            racePacket.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
