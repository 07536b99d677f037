/*
 * Builds a single find-me alarm command, queues it and stores it under TAG. When the response
 * arrives, the stage marks that stored packet successful and hands the byte at offset 6 to the MMI
 * manager.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdFindMeAlarm;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

public class StageFindMeAlarm extends MmiStage {

	public StageFindMeAlarm(LorvevelMmiMgr mgr) {
		super(mgr);
	}

	@Override
	public void genRacePackets() {
		RacePacket packet = new RaceCmdFindMeAlarm();

		mRaceId = packet.getRaceId();

		mCmdPacketQueue.offer(packet);
		mCmdPacketMap.put(TAG, packet);
	}

	@Override
	protected void parsePayloadAndCheckCompeted(int raceId, byte[] data, byte raceStatus, int raceType) {

		mLorvevelLink.logToFile(TAG, "resp status: " + raceStatus);

		// The packet is looked up under the same TAG key that genRacePackets used, so
		// genRacePackets must have run before a response is parsed.
		RacePacket packet = mCmdPacketMap.get(TAG);

		if(raceStatus == 0)
		{
			packet.setIsRespStatusSuccess();

			byte alarmStatus=data[6];

			mLorvevelLink.logToFile(TAG, String.format("status: %d",  alarmStatus));

			mMmiMgr.notifyOnFindMeAlarm(alarmStatus);
		}

	}



}
