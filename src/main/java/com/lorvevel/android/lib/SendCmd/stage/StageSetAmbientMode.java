/*
 * Sends a two-byte request of ambient mode and music mode and, on a zero reply status, passes the
 * reply's result byte at offset 6 to the manager. genRacePackets must run first so the reply
 * handler can find the packet under TAG in mCmdPacketMap.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdSetAmbientMode;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetAmbientMode extends MmiStage {

    private byte ambientMode;
    private byte musicMode;
    
    public StageSetAmbientMode(LorvevelMmiMgr mgr, byte ambientMode, byte musicMode) {
         super(mgr);
         this.ambientMode = ambientMode;
         this.musicMode= musicMode;
    }

    public void genRacePackets () {
        
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Ambient mode is written before music mode; for example ambient 1 and music 0 give the
        // payload {0x01, 0x00}.
        baos.write(ambientMode);
        baos.write(musicMode);
        byte [] payload  = baos.toByteArray();

        RacePacket pkt = new RaceCmdSetAmbientMode(payload);
        mRaceId = pkt.getRaceId();
        mCmdPacketQueue.offer(pkt);
        mCmdPacketMap.put(TAG, pkt);
    }


    protected void parsePayloadAndCheckCompeted (int raceId, byte[] payload, byte status, int raceType) {

        mLorvevelLink.logToFile(TAG, "resp status: "+status);
        
        RacePacket pkt = mCmdPacketMap.get(TAG);
        
        // A nonzero status is only logged: the packet is not marked successful and no notification
        // is sent.
        if (status==(byte)0x00) {
            pkt.setIsRespStatusSuccess();
            
            byte flag      = payload[6];
            
            mLorvevelLink.logToFile(TAG, String.format("status: %d", flag));
            
            mMmiMgr.notifySetAmbientMode(flag);
        }
    }
}
