/*
 * Sends a one-byte assistant request and, when the reply status is zero, reports the reply's
 * result byte to the manager. The packet is stored under TAG at generation time so the reply
 * handler can mark it successful.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdSetAssistant;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetAssistant extends MmiStage {

    private byte assistant;
    
    public StageSetAssistant(LorvevelMmiMgr mgr, byte assistant) {
         super(mgr);
         this.assistant = assistant;
    }

    public void genRacePackets () {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The single request byte; write(int) keeps the low 8 bits of the widened byte.
        baos.write(assistant);
        byte [] payload  = baos.toByteArray();

        RacePacket pkt = new RaceCmdSetAssistant(payload);
        mRaceId = pkt.getRaceId();
        mCmdPacketQueue.offer(pkt);
        mCmdPacketMap.put(TAG, pkt);
    }

    protected void parsePayloadAndCheckCompeted (int raceId, byte[] payload, byte status, int raceType) {
        mLorvevelLink.logToFile(TAG, "resp status: "+status);
        
        RacePacket pkt = mCmdPacketMap.get(TAG);
        // Status 0 is the only case that reads offset 6 and notifies; other statuses just log.
        if(status == 0x00) {
        	
            pkt.setIsRespStatusSuccess();
            byte setStatus = payload[6];
            mLorvevelLink.logToFile(TAG, String.format("status: %d", setStatus));
            mMmiMgr.notifySetAssistant(setStatus);
        }
    }
}
