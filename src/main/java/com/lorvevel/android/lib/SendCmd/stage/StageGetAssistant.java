/*
 * Queues one get-assistant command and stores it under TAG. When the response reports success, the
 * stage marks the packet and forwards the byte at offset 7 to the MMI manager.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdGetAssistant;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

public class StageGetAssistant extends MmiStage {

	public StageGetAssistant(LorvevelMmiMgr mgr) {
		super(mgr);
	}

	@Override
	public void genRacePackets() {
		RacePacket packet = new RaceCmdGetAssistant();


		mRaceId = packet.getRaceId();

		mCmdPacketQueue.offer(packet);
		mCmdPacketMap.put(TAG, packet);
	}

	@Override
	protected void parsePayloadAndCheckCompeted(int raceId, byte[] data, byte raceStatus, int raceType) {

		mLorvevelLink.logToFile(TAG, "resp status: " + raceStatus);

		RacePacket packet = mCmdPacketMap.get(TAG);

		// If raceStatus is nonzero the payload is never read, so a short error response cannot
		// cause an index error here.
		if(raceStatus == 0)
		{
			packet.setIsRespStatusSuccess();

			byte assistant=data[7];

			mLorvevelLink.logToFile(TAG, String.format("assistant: %d",  assistant));

			mMmiMgr.notifyGetAssistant(assistant);
		}

	}



}
