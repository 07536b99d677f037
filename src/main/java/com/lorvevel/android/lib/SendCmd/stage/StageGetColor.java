/*
 * Queues one get-color command and stores it under TAG. On a zero status the stage marks the
 * packet and sends the color byte at offset 7 to the MMI manager.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdGetColor;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

public class StageGetColor extends MmiStage {

	public StageGetColor(LorvevelMmiMgr mgr) {
		super(mgr);
	}

	@Override
	public void genRacePackets() {
		RacePacket packet = new RaceCmdGetColor();

		mRaceId = packet.getRaceId();

		mCmdPacketQueue.offer(packet);
		mCmdPacketMap.put(TAG, packet);
	}

	@Override
	protected void parsePayloadAndCheckCompeted(int raceId, byte[] data, byte raceStatus, int raceType) {

		mLorvevelLink.logToFile(TAG, "resp status: " + raceStatus);

		RacePacket packet = mCmdPacketMap.get(TAG);

		// A nonzero status only produces the log line above. The packet stays unmarked and no
		// callback runs.
		if(raceStatus == 0)
		{
			packet.setIsRespStatusSuccess();

			byte color=data[7];

			mLorvevelLink.logToFile(TAG, String.format("color: %d",  color));

			mMmiMgr.notifyGetColor(color);
		}

	}



}
