/*
 * Sends a get-wearing-detection request with no payload and, on a zero reply status, passes three
 * reply bytes to the manager. genRacePackets stores the packet under TAG so the reply handler can
 * mark it successful.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdGetWearingDetection;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

public class StageGetWearingDetection extends MmiStage {

	public StageGetWearingDetection(LorvevelMmiMgr mgr) {
		super(mgr);
	}

	public void genRacePackets() {
		RacePacket pkt = new RaceCmdGetWearingDetection();
		mRaceId = pkt.getRaceId();
		mCmdPacketQueue.offer(pkt);
		mCmdPacketMap.put(TAG, pkt);
	}

	protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
		mLorvevelLink.logToFile(TAG, "resp status: " + status);
		RacePacket pkt = mCmdPacketMap.get(TAG);
		// Only status 0 reads offsets 7 to 9 and notifies the manager; any other status is logged
		// and nothing else happens.
		if (status == 0x00) {
			pkt.setIsRespStatusSuccess();
			byte isEnable = payload[7];
			byte music = payload[8];
			byte touch = payload[9];
			mLorvevelLink.logToFile(TAG, String.format("Wearing Detection: %d, Music mode when not wearing: %d, Touch sensor when not wearing: %d", isEnable, music, touch));
			mMmiMgr.notifyGetWearingDetection(isEnable, music, touch);
		}
	}

}
