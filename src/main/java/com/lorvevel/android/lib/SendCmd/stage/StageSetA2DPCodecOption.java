/*
 * Sends a one-byte codec option request and, when the reply status is zero, passes the reply's
 * result byte to the manager. The reply handler relies on genRacePackets having put the packet in
 * mCmdPacketMap under TAG.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdSetA2DPOption;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetA2DPCodecOption extends MmiStage {

    /**
     * Sent unchanged as the whole one-byte request payload.
     */
    private byte codec;
    
    public StageSetA2DPCodecOption(LorvevelMmiMgr mgr, byte codec) {
         super(mgr);
         this.codec = codec;
    }

    public void genRacePackets () {
        
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(codec);
        
        byte [] payload  = baos.toByteArray();

        RacePacket pkt = new RaceCmdSetA2DPOption(payload);
        mRaceId = pkt.getRaceId();
        mCmdPacketQueue.offer(pkt);
        mCmdPacketMap.put(TAG, pkt);
    }


    protected void parsePayloadAndCheckCompeted (int raceId, byte[] payload, byte status, int raceType) {

        mLorvevelLink.logToFile(TAG, "resp status: "+status);
        
        RacePacket pkt = mCmdPacketMap.get(TAG);
        
        // Only status 0 marks the packet successful and reports offset 6; other statuses are
        // logged and not notified.
        if (status==(byte)0x00) {
            pkt.setIsRespStatusSuccess();
            
            byte flag      = payload[6];
            
            mLorvevelLink.logToFile(TAG, String.format("status: %d", flag));
            
            mMmiMgr.notifySetA2dpOption(flag);
        }
    }
}
