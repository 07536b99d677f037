/*
 * Requests the ambient mode settings. On a zero status the stage reads two consecutive payload
 * bytes and reports both to the MMI manager in a single callback.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdGetAmbientMode;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

public class StageGetAmbientMode extends MmiStage {

	public StageGetAmbientMode(LorvevelMmiMgr mgr) {
		super(mgr);
	}

	@Override
	public void genRacePackets() {
		RacePacket packet = new RaceCmdGetAmbientMode();

		mRaceId = packet.getRaceId();

		mCmdPacketQueue.offer(packet);
		mCmdPacketMap.put(TAG, packet);
	}

	@Override
	protected void parsePayloadAndCheckCompeted(int raceId, byte[] data, byte raceStatus, int raceType) {

		mLorvevelLink.logToFile(TAG, "resp status: " + raceStatus);

		RacePacket packet = mCmdPacketMap.get(TAG);

		if(raceStatus == 0)
		{
			packet.setIsRespStatusSuccess();

			// Offsets 7 and 8 are read together, so a successful response must carry at least 9
			// bytes. The manager receives the bytes in the same order they are read.
			byte ambientMode=data[7];
			byte ambientModeForMusic=data[8];

			mLorvevelLink.logToFile(TAG, String.format("Ambient mode: %d, Ambient for music mode: %d",  ambientMode, ambientModeForMusic));

			mMmiMgr.notifyGetAmbientMode(ambientMode, ambientModeForMusic);
		}

	}



}
