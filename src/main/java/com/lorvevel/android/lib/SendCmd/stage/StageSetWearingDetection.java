/*
 * Sends wearing detection, music mode and touch sensor as a three-byte payload in that order.
 * genRacePackets queues the packet and keeps it under TAG. On a status-0 response the handler
 * marks that packet successful and reports the byte at response offset 6 via
 * notifySetWearingDetection.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdSetWearingDetection;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetWearingDetection extends MmiStage {

	private byte wearingDetection;
	private byte musicMode;
	private byte touchSensor;

	/**
	 * The fields keep their default of 0 here, so genRacePackets then sends three zero bytes.
	 */
	public StageSetWearingDetection(LorvevelMmiMgr mMmiMgr) {
		super(mMmiMgr);
	}

	public StageSetWearingDetection(LorvevelMmiMgr mMmiMgr, byte wDetection, byte mMode, byte touch) {
		super(mMmiMgr);
		this.wearingDetection = wDetection;
		this.musicMode = mMode;
		this.touchSensor = touch;
	}

	@Override
	public void genRacePackets() {
		ByteArrayOutputStream single = new ByteArrayOutputStream();
		single.write(wearingDetection);
		single.write(musicMode);
		single.write(touchSensor);

		byte[] concatedPayload = single.toByteArray();
		RacePacket packet = new RaceCmdSetWearingDetection(concatedPayload);

		mRaceId = packet.getRaceId();

		mCmdPacketQueue.offer(packet);
		// The TAG entry is what the response handler looks up.
		mCmdPacketMap.put(TAG, packet);
	}

	@Override
	protected void parsePayloadAndCheckCompeted(int raceId, byte[] pktPayload, byte status, int raceType) {

		mLorvevelLink.logToFile(TAG, "resp status: " + status);

		RacePacket packet = mCmdPacketMap.get(TAG);

		// Any other status is only logged; neither the packet nor the manager is updated.
		if (status == 0) {
			packet.setIsRespStatusSuccess();
			// The result comes from fixed offset 6 of the response payload.
			byte result = pktPayload[6];
			mLorvevelLink.logToFile(TAG, String.format("status: %d", result));
			mMmiMgr.notifySetWearingDetection(result);
		}
	}
}
