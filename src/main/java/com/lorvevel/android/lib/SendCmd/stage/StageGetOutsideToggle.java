/*
 * Queues one get-outside-toggle command and stores it under TAG. On a zero status it marks that
 * packet and forwards the toggle byte at offset 7 to the MMI manager.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdGetOutsideToggle;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

public class StageGetOutsideToggle extends MmiStage {

	public StageGetOutsideToggle(LorvevelMmiMgr mgr) {
		super(mgr);
	}

	@Override
	public void genRacePackets() {
		RacePacket packet = new RaceCmdGetOutsideToggle();

		mRaceId = packet.getRaceId();

		mCmdPacketQueue.offer(packet);
		mCmdPacketMap.put(TAG, packet);
	}


	@Override
	protected void parsePayloadAndCheckCompeted(int raceId, byte[] data, byte raceStatus, int raceType) {

		mLorvevelLink.logToFile(TAG, "reap status: " + raceStatus);

		mLorvevelLink.logToFile(TAG,"StageGetOutsideToggle parsePayloadAndCheckCompeted:");

		// The lookup depends on genRacePackets having stored the packet under the same TAG key.
		RacePacket packet = mCmdPacketMap.get(TAG);

		if(raceStatus == 0)
		{
			packet.setIsRespStatusSuccess();

			// Each byte is signed, so a raw 0x80 is read, logged and passed on as -128.
			byte outsideToggle=data[7];

			mLorvevelLink.logToFile(TAG, String.format("outsideToggle: %d",  outsideToggle));

			mMmiMgr.notifyGetOutsideToggle(outsideToggle);
		}

	}



}
