/*
 * Sends a one-byte language request and, on a zero reply status, passes the reply's result byte at
 * offset 6 to the manager. The reply handler relies on the packet stored under TAG by
 * genRacePackets.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdSetLang;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetLang extends MmiStage {

    private byte lang;
    
    public StageSetLang(LorvevelMmiMgr mgr, byte lang) {
         super(mgr);
         this.lang = lang;
    }

    public void genRacePackets () {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The language byte is the whole payload, sent unchanged.
        baos.write(lang);
        byte [] payload  = baos.toByteArray();

        RacePacket pkt = new RaceCmdSetLang(payload);
        mRaceId = pkt.getRaceId();
        mCmdPacketQueue.offer(pkt);
        mCmdPacketMap.put(TAG, pkt);
    }

    protected void parsePayloadAndCheckCompeted (int raceId, byte[] payload, byte status, int raceType) {
        mLorvevelLink.logToFile(TAG, "resp status: "+status);
        
        RacePacket pkt = mCmdPacketMap.get(TAG);
        // Only status 0 marks the packet successful and notifies; other statuses are logged only.
        if(status == 0x00) {
        	
            pkt.setIsRespStatusSuccess();
            byte setStatus = payload[6];
            mLorvevelLink.logToFile(TAG, String.format("status: %d", setStatus));
            mMmiMgr.notifySetLang(setStatus);
        }
    }
}
