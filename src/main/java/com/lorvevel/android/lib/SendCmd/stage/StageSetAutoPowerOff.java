/*
 * Sends a two-byte auto-power-off request of mode followed by minutes and, on a zero reply status,
 * reports the reply's result byte at offset 6. The reply handler expects genRacePackets to have
 * stored the packet under TAG.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdSetAutoPwrOff;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetAutoPowerOff extends MmiStage {

    private byte mode;
    /**
     * Held as a signed byte, so counts above 127 must be passed as their byte cast; 200 becomes
     * (byte)-56 and is still written as 0xC8.
     */
    private byte minutes;
    
    public StageSetAutoPowerOff(LorvevelMmiMgr mgr, byte mode, byte minutes) {
         super(mgr);
         this.mode = mode;
         this.minutes= minutes;
    }

    public void genRacePackets () {
        
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(mode);
        baos.write(minutes);
        byte [] payload  = baos.toByteArray();

        RacePacket pkt = new RaceCmdSetAutoPwrOff(payload);
        mRaceId = pkt.getRaceId();
        mCmdPacketQueue.offer(pkt);
        mCmdPacketMap.put(TAG, pkt);
    }


    protected void parsePayloadAndCheckCompeted (int raceId, byte[] payload, byte status, int raceType) {

        mLorvevelLink.logToFile(TAG, "resp status: "+status);
        
        RacePacket pkt = mCmdPacketMap.get(TAG);
        
        // A nonzero status leaves the packet unmarked and sends no notification.
        if (status==(byte)0x00) {
            pkt.setIsRespStatusSuccess();
            
            byte flag      = payload[6];
            
            mLorvevelLink.logToFile(TAG, String.format("status: %d", flag));
            
            mMmiMgr.notifySetAutoPowerOff(flag);
        }
    }
}
