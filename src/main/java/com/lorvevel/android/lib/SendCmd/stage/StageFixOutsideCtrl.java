/*
 * Sends one fix-outside-control command. On a successful response it forwards the byte at offset 6
 * of the payload to the MMI manager.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdFixOutsideCtrl;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

public class StageFixOutsideCtrl extends MmiStage {

	public StageFixOutsideCtrl(LorvevelMmiMgr mgr) {
		super(mgr);
	}

	@Override
	public void genRacePackets() {
		RacePacket packet = new RaceCmdFixOutsideCtrl();


		mRaceId = packet.getRaceId();

		mCmdPacketQueue.offer(packet);
		mCmdPacketMap.put(TAG, packet);
	}

	@Override
	protected void parsePayloadAndCheckCompeted(int raceId, byte[] data, byte raceStatus, int raceType) {

		mLorvevelLink.logToFile(TAG, "resp status: " + raceStatus);

		RacePacket packet = mCmdPacketMap.get(TAG);

		// Only a zero raceStatus counts as success. On any other status the packet stays unmarked
		// and the manager receives no callback.
		if(raceStatus == 0)
		{
			packet.setIsRespStatusSuccess();

			// %d prints the byte as signed, so a raw 0xFF is logged and passed on as -1.
			byte tranStatus=data[6];

			mLorvevelLink.logToFile(TAG, String.format("status: %d",  tranStatus));

			mMmiMgr.notifyOnFixOutsideCtrl(tranStatus);
		}

	}



}
