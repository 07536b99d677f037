/*
 * Sets the device's outside-control values in one command. genRacePackets packs mode, noise-cancel
 * level and ambient level into a three-byte payload, queues the packet and stores it under TAG.
 * parsePayloadAndCheckCompeted later fetches that same packet by TAG. On status 0 it marks the
 * packet successful and passes the byte at response offset 6 to the manager.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdSetOutsideCtrl;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetOutsideCtrl extends MmiStage {

	byte mode;
	byte noiseCancelLevel;
	byte ambientLevel;
	public StageSetOutsideCtrl(LorvevelMmiMgr mMmiMgr, byte mode, byte noiseCancelLevel, byte ambientLevel) {
		super(mMmiMgr);
		this.mode = mode;
		this.noiseCancelLevel = noiseCancelLevel;
		this.ambientLevel = ambientLevel;
	}

	@Override
	public void genRacePackets() {
		// The payload is exactly three bytes, in the order mode, noise-cancel level, ambient
		// level.
		ByteArrayOutputStream single = new ByteArrayOutputStream( );
		single.write(mode);
		single.write(noiseCancelLevel);
		single.write(ambientLevel);
		
		byte[] concatedPayload = single.toByteArray( );
		RacePacket packet = new RaceCmdSetOutsideCtrl(concatedPayload);
		
		mRaceId = packet.getRaceId();
		
		mCmdPacketQueue.offer(packet);
		// Keyed by TAG, so the response handler gets this same packet back. A second call replaces
		// the entry.
		mCmdPacketMap.put(TAG, packet); 
	}

	@Override
	protected void parsePayloadAndCheckCompeted(int raceId, byte[] pktPayload, byte status, int raceType) {

		mLorvevelLink.logToFile(TAG, "resp status: " + status);

		RacePacket packet = mCmdPacketMap.get(TAG);

		// A non-zero status is only logged: the packet is not marked successful and the manager is
		// not notified.
		if (status == 0) {
			packet.setIsRespStatusSuccess();
			// The result is always read from fixed offset 6 of the response payload.
			byte result = pktPayload[6];
			mLorvevelLink.logToFile(TAG, String.format("status: %d", result));
			mMmiMgr.notifySetOusideCtrl(result);
		}
	}
	
	
}
