/*
 * Queues one get-language command and stores it under TAG. On a zero status it marks the packet
 * and forwards the byte at offset 7 to the MMI manager.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdGetLang;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

public class StageGetLang extends MmiStage {

	public StageGetLang(LorvevelMmiMgr mgr) {
		super(mgr);
	}

	@Override
	public void genRacePackets() {
		RacePacket packet = new RaceCmdGetLang();

		mRaceId = packet.getRaceId();

		mCmdPacketQueue.offer(packet);
		mCmdPacketMap.put(TAG, packet);
	}

	@Override
	protected void parsePayloadAndCheckCompeted(int raceId, byte[] data, byte raceStatus, int raceType) {

		mLorvevelLink.logToFile(TAG, "resp status: " + raceStatus);

		RacePacket packet = mCmdPacketMap.get(TAG);

		// The success flag and the notification both depend only on raceStatus being zero. Any
		// other value leaves the packet unmarked and produces no callback.
		if(raceStatus == 0)
		{
			packet.setIsRespStatusSuccess();

			byte lang=data[7];

			mLorvevelLink.logToFile(TAG, String.format("lang: %d",  lang));

			mMmiMgr.notifyGetLang(lang);
		}

	}



}
