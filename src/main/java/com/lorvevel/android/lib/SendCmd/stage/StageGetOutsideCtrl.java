/*
 * Requests the outside-control state. On success the stage reports three consecutive bytes to the
 * MMI manager: mode, noise-cancel level and transparency level.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdGetOutsideCtrl;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

public class StageGetOutsideCtrl extends MmiStage {

	public StageGetOutsideCtrl(LorvevelMmiMgr mgr) {
		super(mgr);
	}

	@Override
	public void genRacePackets() {
		RacePacket packet = new RaceCmdGetOutsideCtrl();


		mRaceId = packet.getRaceId();

		mCmdPacketQueue.offer(packet);
		mCmdPacketMap.put(TAG, packet);
	}

	@Override
	protected void parsePayloadAndCheckCompeted(int raceId, byte[] data, byte raceStatus, int raceType) {

		mLorvevelLink.logToFile(TAG, "resp status: " + raceStatus);

		RacePacket packet = mCmdPacketMap.get(TAG);

		// Only a zero status leads to reading the payload. Any other status leaves the packet
		// unmarked and sends nothing to the manager.
		if(raceStatus == 0)
		{
			packet.setIsRespStatusSuccess();

			// Offsets 7, 8 and 9 are read directly, so a successful response needs at least 10
			// bytes. The values reach the manager in that same order.
			byte mode=data[7];
			byte noiseCancel=data[8];
			byte transparency=data[9];

			mLorvevelLink.logToFile(TAG, String.format("mode: %d,: noiseCancelLevel: %d, ambientLevel: %d",  mode, noiseCancel, transparency));

			mMmiMgr.notifyGetOutsideCtrl(mode,noiseCancel,transparency);
		}

	}



}
