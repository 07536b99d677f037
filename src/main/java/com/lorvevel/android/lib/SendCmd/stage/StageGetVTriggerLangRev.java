/*
 * Builds a one-byte request naming the side to query, queues it, and handles the reply by passing
 * two reply bytes to the manager. genRacePackets must run before the reply arrives, because the
 * handler finds the sent packet in mCmdPacketMap under TAG.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdGetVTriggerLangRev;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageGetVTriggerLangRev extends MmiStage {
	
    /**
     * Copied unchanged as the only request byte; ByteArrayOutputStream.write keeps the low 8 bits,
     * so (byte)0x81 goes out as 0x81.
     */
    private byte leftOrRight;

    public StageGetVTriggerLangRev (LorvevelMmiMgr mgr, byte leftOrRight) {
        super(mgr);
        this.leftOrRight=leftOrRight;
    }

    public void genRacePackets () {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(leftOrRight);
        byte [] payload  = baos.toByteArray();

        RacePacket pkt = new RaceCmdGetVTriggerLangRev(payload);
        mRaceId = pkt.getRaceId();
        mCmdPacketQueue.offer(pkt);
        mCmdPacketMap.put(TAG, pkt);
    }

    protected void parsePayloadAndCheckCompeted (int raceId, byte[] payload, byte status, int raceType) {
        mLorvevelLink.logToFile(TAG, "resp status: "+status);
        // The packet is marked successful whenever it is found in the map; the status argument is
        // only logged here.
        RacePacket pkt = mCmdPacketMap.get(TAG);
        if (pkt != null) {
        	pkt.setIsRespStatusSuccess();
        }
        // Offset 6 is forwarded as the result and offset 7 as the language, with the fixed 0x80
        // and a null last argument; a reply shorter than 8 bytes throws
        // ArrayIndexOutOfBoundsException.
        byte respStatus = payload[6];
        byte lang = payload[7];
        mLorvevelLink.logToFile(TAG, String.format("status: %d", respStatus));
        mMmiMgr.notifyGetVTriggerLangRev(respStatus, raceType, lang, (byte) 0x80, null);
    }
}
