/*
 * Sends a one-byte LED flash request and, when the reply status is zero, reports the reply's
 * result byte to the manager. genRacePackets stores the packet under TAG so that the reply handler
 * can find and mark it.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdSetLedFlash;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetLedFlash extends MmiStage {

    private byte ledFlash;
    
    public StageSetLedFlash(LorvevelMmiMgr mgr, byte ledFlash) {
         super(mgr);
         this.ledFlash= ledFlash;
    }

    public void genRacePackets () {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The flash setting is the entire payload, written as its low 8 bits.
        baos.write(ledFlash);
        byte [] payload  = baos.toByteArray();

        RacePacket pkt = new RaceCmdSetLedFlash(payload);
        mRaceId = pkt.getRaceId();
        mCmdPacketQueue.offer(pkt);
        mCmdPacketMap.put(TAG, pkt);
    }
    
    protected void parsePayloadAndCheckCompeted (int raceId, byte[] payload, byte status, int raceType) {
        mLorvevelLink.logToFile(TAG, "resp status: "+status);
        // Extra log line naming the stage so its replies stand out in the log file.
        mLorvevelLink.logToFile(TAG, "StageSetLedFlash parsePayloadAndCheckCompeted:");
        
        RacePacket pkt = mCmdPacketMap.get(TAG);
        
        // A nonzero status is logged only: the packet stays unmarked and no notification is sent.
        if(status == 0x00) {
        	
            pkt.setIsRespStatusSuccess();
            byte setStatus = payload[6];
            mLorvevelLink.logToFile(TAG, String.format("status: %d", setStatus));
            mMmiMgr.notifySetLedFlash(setStatus);
        }
    }
}
