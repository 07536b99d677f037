/*
 * Queues one get-A2DP-option command and keeps it under TAG. When the response reports success,
 * the stage marks the packet and hands the codec byte to the MMI manager.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdGetA2DPOption;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

public class StageGetA2DPCodecOption extends MmiStage {

	public StageGetA2DPCodecOption(LorvevelMmiMgr mgr) {

		super(mgr);
	}

	@Override
	public void genRacePackets() {
		RacePacket packet = new RaceCmdGetA2DPOption();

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

			// This value comes from offset 7, whereas the find-me and fix-outside-control stages
			// read offset 6. On success the data array must therefore hold at least 8 bytes.
			byte codec=data[7];

			mLorvevelLink.logToFile(TAG, String.format("codec: %d",  codec));

			mMmiMgr.notifyGetA2dpOption(codec);
		}

	}



}
