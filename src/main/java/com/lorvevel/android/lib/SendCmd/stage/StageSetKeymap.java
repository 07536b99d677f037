/*
 * Serialises a full key assignment for one side into a fixed 14-byte request, queues it, and on
 * the reply forwards the result and touch bytes with raceType to the manager. Three Keymap objects
 * supply four gesture bytes each in a fixed order. genRacePackets must run before the reply so the
 * packet is found under TAG.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdSetKeymap;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;
import com.lorvevel.android.lib.util.Keymap;

import java.io.ByteArrayOutputStream;

public class StageSetKeymap extends MmiStage {
	
	private byte leftOrRight;
	/**
	 * Never reassigned, so the second request byte is always 0x00.
	 */
	private byte touchSensor = (byte) 0x00;
	/**
	 * All three Keymap fields are dereferenced in genRacePackets, so passing null for any of them
	 * throws there.
	 */
	private Keymap musicFeatures;
	private Keymap incomingCall;
	private Keymap talking;

    public StageSetKeymap (LorvevelMmiMgr mgr, byte leftOrRight, Keymap musicFeatures, Keymap incomingCall, Keymap talking) {
        super(mgr);
        this.leftOrRight=leftOrRight;
        this.musicFeatures=musicFeatures;
        this.incomingCall=incomingCall;
        this.talking=talking;
    }
    
    public void genRacePackets () {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Layout: side, touch, then for music, incoming call and talking in turn short, double,
        // triple click and long press, giving 2 + 3 × 4 = 14 bytes.
        baos.write(leftOrRight);
        baos.write(touchSensor);
        baos.write(musicFeatures.getShortClick());
        baos.write(musicFeatures.getDoubleClick());
        baos.write(musicFeatures.getTripleClick());
        baos.write(musicFeatures.getLongPress());
        baos.write(incomingCall.getShortClick());
        baos.write(incomingCall.getDoubleClick());
        baos.write(incomingCall.getTripleClick());
        baos.write(incomingCall.getLongPress());
        baos.write(talking.getShortClick());
        baos.write(talking.getDoubleClick());
        baos.write(talking.getTripleClick());
        baos.write(talking.getLongPress());
        byte [] payload  = baos.toByteArray();

        RacePacket pkt = new RaceCmdSetKeymap(payload);
        mRaceId = pkt.getRaceId();
        mCmdPacketQueue.offer(pkt);
        mCmdPacketMap.put(TAG, pkt);
    }

    protected void parsePayloadAndCheckCompeted (int raceId, byte[] payload, byte status, int raceType) {
        mLorvevelLink.logToFile(TAG, "resp status: "+status);
        RacePacket pkt = mCmdPacketMap.get(TAG);
        // Marking success depends only on the packet being in the map, not on status.
        if (pkt != null) {
        	pkt.setIsRespStatusSuccess();
        }
        // Read regardless of status; a reply shorter than 8 bytes throws
        // ArrayIndexOutOfBoundsException.
        byte setStatus = payload[6];
        byte touch = payload[7];
        mLorvevelLink.logToFile(TAG, String.format("status: %d", setStatus));
        mMmiMgr.notifySetKeymap(setStatus, raceType, touch);
    }
}
