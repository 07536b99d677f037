/*
 * Requests the key-enable setting. On success it reports the byte at offset 7 to the MMI manager.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdGetKeyEnable;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

public class StageGetKeyEnable extends MmiStage {

	public StageGetKeyEnable(LorvevelMmiMgr mgr) {
		super(mgr);
	}

	@Override
	public void genRacePackets() {
		RacePacket packet = new RaceCmdGetKeyEnable();

		mRaceId = packet.getRaceId();
		mCmdPacketQueue.offer(packet);
		mCmdPacketMap.put(TAG, packet);
	}

	@Override
	protected void parsePayloadAndCheckCompeted(int raceId, byte[] data, byte raceStatus, int raceType) {

		mLorvevelLink.logToFile(TAG, "reap status: " + raceStatus);

		mLorvevelLink.logToFile(TAG,"StageGetKeyEnable parsePayloadAndCheckCompeted:");

		// The packet is fetched by the TAG key stored in genRacePackets, so it relies on that
		// method having queued this stage's packet first.
		RacePacket packet = mCmdPacketMap.get(TAG);

		if(raceStatus == 0)
		{
			packet.setIsRespStatusSuccess();

			// A successful response must carry at least 8 bytes, because offset 7 is read directly
			// without a length check.
			byte keyEnable=data[7];

			mLorvevelLink.logToFile(TAG, String.format("keyEnable: %d",  keyEnable));

			mMmiMgr.notifyGetKeyEnable(keyEnable);
		}

	}



}
