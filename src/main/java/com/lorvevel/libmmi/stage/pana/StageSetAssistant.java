/*
 * Turns one assistant byte into a RaceCmdSetAssistant packet and settles that packet when the
 * reply arrives. The constructor only stores values. genRacePackets puts the packet in
 * mCmdPacketQueue, and in mCmdPacketMap under TAG. parsePayloadAndCheckCompeted looks the packet
 * up again by TAG and uses it without a null check, so it relies on genRacePackets having run
 * first.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetAssistant;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

/**
 * Sends one assistant byte; on status 0 the reply's byte 6 reaches listeners.
 */
public class StageSetAssistant extends MmiStage {
    private byte assistant;

    public StageSetAssistant(LorvevelMmiMgr lorvevelMmiMgr, byte assistant) {
        super(lorvevelMmiMgr);
        this.assistant = assistant;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_SET_ASSISTANT;
        this.mRaceRespType = 0x5b;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(assistant);
        byte[] payload = bos.toByteArray();
        RacePacket cmd = new RaceCmdSetAssistant(payload);
        // Replaces the id set in the constructor with the one the built packet reports, so mRaceId
        // follows the packet actually queued.
        mRaceId = cmd.getRaceId();
        mCmdPacketQueue.offer(cmd);
        mCmdPacketMap.put(TAG,cmd);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId,byte[] payload,byte status, int raceType) {
        gLogger.d(TAG,"resp status: "+status);
        // TAG is the only key used, so this finds the packet most recently stored by
        // genRacePackets; calling genRacePackets again would replace that entry while the queue
        // holds both packets.
        RacePacket cmd = mCmdPacketMap.get(TAG);
        if (status == 0) {
            cmd.setPacketStatusEnum(PacketStatusEnum.Success);
            int status2 = payload[6];
            gLogger.d(TAG, String.format("status: %d",status2));
            gLorvevelMmiListenerMgr.notifySetAssistant(payload[6]);
        }else{
            // Any nonzero status leaves the packet NotSend and skips the listener.
            cmd.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }

}
