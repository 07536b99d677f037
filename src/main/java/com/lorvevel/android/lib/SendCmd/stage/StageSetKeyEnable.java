/*
 * Sends a one-byte key-enable request and, when the reply status is zero, reports the reply's
 * result byte to the manager. genRacePackets stores the packet under TAG so the reply handler can
 * look it up.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdSetKeyEnable;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetKeyEnable extends MmiStage {

    private byte enable;
    
    public StageSetKeyEnable(LorvevelMmiMgr mgr, byte enable) {
         super(mgr);
         this.enable = enable;
    }

    public void genRacePackets () {
        
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The enable byte is the whole payload, written as its low 8 bits.
        baos.write(enable);
        byte [] payload  = baos.toByteArray();

        RacePacket pkt = new RaceCmdSetKeyEnable(payload);
        mRaceId = pkt.getRaceId();
        mCmdPacketQueue.offer(pkt);
        mCmdPacketMap.put(TAG, pkt);
    }


    protected void parsePayloadAndCheckCompeted (int raceId, byte[] payload, byte status, int raceType) {

        mLorvevelLink.logToFile(TAG, "resp status: "+status);
        // Second log line names the stage and method so its replies can be told apart in the log
        // file.
        mLorvevelLink.logToFile(TAG, "StageSetKeyEnable parsePayloadAndCheckCompeted:");
        
        RacePacket pkt = mCmdPacketMap.get(TAG);
        
        // Status 0 is required before offset 6 is read and the manager notified; other statuses
        // are logged only.
        if (status==(byte)0x00) {
            pkt.setIsRespStatusSuccess();
            
            byte flag      = payload[6];
            
            mLorvevelLink.logToFile(TAG, String.format("status: %d", flag));
            
            mMmiMgr.notifySetKeyEnable(flag);
        }
    }
}
