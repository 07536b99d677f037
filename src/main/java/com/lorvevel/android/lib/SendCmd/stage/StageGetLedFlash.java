/*
 * Queues one get-LED-flash command and stores it under TAG. On success it marks the packet and
 * hands the byte at offset 7 to the MMI manager.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdGetLedFlash;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

public class StageGetLedFlash extends MmiStage {

	public StageGetLedFlash(LorvevelMmiMgr mgr) {
		super(mgr);
	}

	@Override
	public void genRacePackets() {
		RacePacket packet = new RaceCmdGetLedFlash();

		mRaceId = packet.getRaceId();

		mCmdPacketQueue.offer(packet);
		mCmdPacketMap.put(TAG, packet);
	}


	@Override
	protected void parsePayloadAndCheckCompeted(int raceId, byte[] data, byte raceStatus, int raceType) {

		mLorvevelLink.logToFile(TAG, "reap status: " + raceStatus);

		mLorvevelLink.logToFile(TAG,"StageGetLedFlash parsePayloadAndCheckCompeted:");

		RacePacket packet = mCmdPacketMap.get(TAG);

		// With a nonzero raceStatus the payload is ignored and the manager is not notified. The
		// two log lines above are written in both cases.
		if(raceStatus == 0)
		{
			packet.setIsRespStatusSuccess();

			// Offset 7 is read with no length check, so a successful response must contain at
			// least 8 bytes.
			byte ledFlash=data[7];

			mLorvevelLink.logToFile(TAG, String.format("ledFlash: %d",  ledFlash));

			mMmiMgr.notifyGetLedFlash(ledFlash);
		}

	}



}
