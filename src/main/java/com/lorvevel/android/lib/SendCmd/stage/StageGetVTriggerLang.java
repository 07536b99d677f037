/*
 * Queues a get-voice-trigger-language command. For every response it reads two payload bytes: it
 * logs the first and passes the second to the MMI manager.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdGetVTriggerLang;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

public class StageGetVTriggerLang extends MmiStage {

	public StageGetVTriggerLang(LorvevelMmiMgr mgr) {
		super(mgr);
	}

	@Override
	public void genRacePackets() {
		RacePacket packet = new RaceCmdGetVTriggerLang();

		mRaceId = packet.getRaceId();

		mCmdPacketQueue.offer(packet);
		mCmdPacketMap.put(TAG, packet);
	}

	@Override
	protected void parsePayloadAndCheckCompeted(int raceId, byte[] data, byte raceStatus, int raceType) {

		mLorvevelLink.logToFile(TAG, "resp status: " + raceStatus);

		RacePacket packet = mCmdPacketMap.get(TAG);

		// Success is decided by whether a packet was stored under TAG, not by raceStatus. Any
		// response therefore marks an existing packet successful.
		if(packet != null)
		{
			packet.setIsRespStatusSuccess();

		}
		// Both offsets are read on every status, so data needs at least 8 bytes. The byte at
		// offset 6 is only logged; only offset 7 reaches the manager.
		byte status=data[6];
		byte vtriggerLang=data[7];

		mLorvevelLink.logToFile(TAG, String.format("status: %d",  status));

		mMmiMgr.notifyGetVTriggerLang(vtriggerLang);
	}



}
