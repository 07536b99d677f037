/*
 * Asks the device to check the integrity of the image in the storage type that the manager
 * reports. One packet is queued under TAG for the response handler to look up, and responses are
 * not filtered by type here.
 */
package com.lorvevel.android.lib.fota.stage.forSingle;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.fota.forSingle.RaceCmdFotaIntegrityCheck;
import com.lorvevel.android.lib.fota.LorvevelRaceOtaMgr;
import com.lorvevel.android.lib.fota.stage.FotaStage;

public class FotaStage_04_CheckIntegrity extends FotaStage {

	private static final String TAG = "LorvevelFota04_CheckIntegrity";

	public FotaStage_04_CheckIntegrity(LorvevelRaceOtaMgr otaMgr) {
		super(otaMgr);
		mRaceId = 0x1c01;

	}

	@Override
	public void genRacePackets() {
		byte[] storageType = { mOtaMgr.getFotaStorageType() };
		RacePacket packet = new RaceCmdFotaIntegrityCheck(storageType);
		mCmdPacketQueue.offer(packet);
		mCmdPacketMap.put(TAG, packet);

	}

	@Override
	public void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
		mLorvevelLink.logToFile(TAG, "RACE_FOTA_INTEGRITY_CHECK resp status: " + status);
		RacePacket packet = mCmdPacketMap.get(TAG);
		if(status == 0) {
			packet.setIsRespStatusSuccess();

			// Byte 7 of a successful response holds a storage type, which is logged but not
			// compared with the requested one.
			byte storageType = payload[7];
			mLorvevelLink.logToFile(TAG, "storageType:" + storageType);
		}
	}

}
