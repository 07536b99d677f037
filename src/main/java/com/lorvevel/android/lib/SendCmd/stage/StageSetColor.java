/*
 * Sends a one-byte color request and, on a zero reply status, passes the reply's result byte at
 * offset 6 to the manager. The packet is stored under TAG so the reply handler can mark it
 * successful.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdSetColor;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetColor extends MmiStage {

    private byte color;
    
    public StageSetColor(LorvevelMmiMgr mgr, byte color) {
         super(mgr);
         this.color = color;
    }

    public void genRacePackets () {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The color byte is the entire payload.
        baos.write(color);
        byte [] payload  = baos.toByteArray();

        RacePacket pkt = new RaceCmdSetColor(payload);
        mRaceId = pkt.getRaceId();
        mCmdPacketQueue.offer(pkt);
        mCmdPacketMap.put(TAG, pkt);
    }

    protected void parsePayloadAndCheckCompeted (int raceId, byte[] payload, byte status, int raceType) {
        mLorvevelLink.logToFile(TAG, "resp status: "+status);
        
        RacePacket pkt = mCmdPacketMap.get(TAG);
        // Only status 0 marks success and notifies; anything else is logged only.
        if(status == 0x00) {
        	
            pkt.setIsRespStatusSuccess();
            byte setStatus = payload[6];
            mLorvevelLink.logToFile(TAG, String.format("status: %d", setStatus));
            mMmiMgr.notifySetColor(setStatus);
        }
    }
}
