/*
 * Requests the auto power-off settings. On success the stage passes a mode byte and a minutes byte
 * to the MMI manager.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdGetAutoPwrOff;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

public class StageGetAutoPowerOff extends MmiStage {

	public StageGetAutoPowerOff(LorvevelMmiMgr mgr) {
		super(mgr);
	}

	@Override
	public void genRacePackets() {
		RacePacket packet = new RaceCmdGetAutoPwrOff();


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

			byte mode=data[7];
			// The minutes value is a signed Java byte. A raw 0x96 (150) is read, logged and passed
			// on as -106, so any receiver that needs values above 127 must mask it with & 0xFF.
			byte minutes=data[8];


			mLorvevelLink.logToFile(TAG, String.format("mode: %d, minutes: %d",  mode, minutes));

			mMmiMgr.notifyGetAutoPowerOff(mode,minutes);
		}

	}



}
