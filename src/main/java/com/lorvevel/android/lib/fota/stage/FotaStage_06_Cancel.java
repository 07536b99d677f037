/*
 * Builds and tracks one cancel command for the FOTA session. genRacePackets queues the command and
 * stores it under TAG, and the response handler reads that entry, so genRacePackets must run
 * first.
 */
package com.lorvevel.android.lib.fota.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.fota.LorvevelRaceOtaMgr;

public class FotaStage_06_Cancel extends FotaStage {

	private static final String TAG = "LorvevelFota06_Cancel";

	private boolean mIsTws = false;
	
	private byte mReason;

	public FotaStage_06_Cancel(LorvevelRaceOtaMgr otaMgr, boolean isTws, byte reason) {
		super(otaMgr);

		mRaceId = 0x1c03;
		mIsTws = isTws; 
		mReason = reason;
	}

	@Override
	public void genRacePackets() {
		// A TWS session sends 0x03 and a single device sends 0x01, so the payload becomes {0x07,
		// that byte, reason}.
		byte isTwsByte = mIsTws ? (byte)0x03 : (byte)0x01;
		byte[] payload = {0x07, isTwsByte, mReason};
		RacePacket packet = new RacePacket((byte) 90, mRaceId, payload);
		mCmdPacketQueue.offer(packet);
		
		mCmdPacketMap.put(TAG, packet);

	}

	@Override
	public void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
		mLorvevelLink.logToFile(TAG, "RACE_FOTA_STOP resp status: " + status);
		RacePacket packet = mCmdPacketMap.get(TAG);
		
		if(status == 0) {
			packet.setIsRespStatusSuccess();
			
			// A successful stop clears the started flag, which RacePacket holds statically and
			// shares.
			RacePacket.setIsFotaStarted(false);
		}
	}

}
