/*
 * Asks for a language revision for one side, chosen by the byte given to the constructor. Unlike
 * most stages here, it reports every response to the MMI manager. It passes along raceStatus and
 * raceType, the side byte echoed at offset 7, a fixed 0x80 byte and null.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdGetLangRev;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageGetLangRev extends MmiStage {

	/**
	 * Holds the side selector fixed at construction time. genRacePackets sends it as the command's
	 * entire payload.
	 */
	private byte leftRight ;

	public StageGetLangRev(LorvevelMmiMgr mgr, byte leftRight) {
		super(mgr);
		this.leftRight = leftRight;
		mLorvevelLink.logToFile(TAG,"StageGetLangRev: [leftRight]"+leftRight);
	}

	@Override
	public void genRacePackets() {
		mLorvevelLink.logToFile(TAG,"genRacePackets:");
		// ByteArrayOutputStream.write(int) keeps the low 8 bits, so the resulting payload is
		// exactly one byte, the value of leftRight.
		ByteArrayOutputStream stream= new ByteArrayOutputStream();
		stream.write(leftRight);
		byte[] byData=stream.toByteArray();
		RacePacket packet = new RaceCmdGetLangRev(byData);

		mRaceId = packet.getRaceId();

		mCmdPacketQueue.offer(packet);

		mCmdPacketMap.put(TAG, packet);
	}

	@Override
	protected void parsePayloadAndCheckCompeted(int raceId, byte[] data, byte raceStatus, int raceType) {

		mLorvevelLink.logToFile(TAG, "resp status: " + raceStatus);
		mLorvevelLink.logToFile(TAG,"StageGetLangRev parsePayloadAndCheckCompeted:");
		RacePacket packet = mCmdPacketMap.get(TAG);

		// The packet is marked successful only on a zero status, but the read and notification
		// that follow happen in either case.
		if (raceStatus == 0) {
			packet.setIsRespStatusSuccess();
		}

		// Offset 7 is read and notifyGetLangRev is called even when raceStatus is nonzero. The
		// manager receives raceStatus and raceType along with the side byte.
		byte dataLeftRight=data[7];
		mLorvevelLink.logToFile(TAG, "resp leftOrRight: " + dataLeftRight);

		mMmiMgr.notifyGetLangRev(raceStatus,raceType,dataLeftRight,(byte)0x80, null);

	}
}
