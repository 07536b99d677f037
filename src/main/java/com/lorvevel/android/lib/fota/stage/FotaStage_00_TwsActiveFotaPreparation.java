/*
 * Prepares an active FOTA on one side of a TWS pair. genRacePackets builds one preparation command
 * for the given agent-or-client byte, queues it and files it under TAG. The response handler later
 * fetches that same packet by TAG to mark it successful, so genRacePackets must run before any
 * response is handled.
 */
package com.lorvevel.android.lib.fota.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.fota.fotTws.RaceCmdFotaActiveFotaPreparation;
import com.lorvevel.android.lib.fota.LorvevelRaceOtaMgr;

public class FotaStage_00_TwsActiveFotaPreparation extends FotaStage {

	private static String TAG = "LorvevelFota00_TwsActiveFotaPreparation";

	private byte mAgentOrClient;
	
	public FotaStage_00_TwsActiveFotaPreparation(LorvevelRaceOtaMgr otaMgr, byte agentOrClient) {
		super(otaMgr);
		mAgentOrClient = agentOrClient;
		// The handler ignores any response whose type differs from 93.
		mRaceRespType = 93;
	}

	@Override
	public void genRacePackets() {
		RacePacket packet = new RaceCmdFotaActiveFotaPreparation(mAgentOrClient);
		mRaceId = packet.getRaceId();
		mCmdPacketQueue.offer(packet);
		mCmdPacketMap.put(TAG, packet);
	}

	@Override
	public void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
		if(raceType != mRaceRespType) {
			return;
		}
		
		mLorvevelLink.logToFile(TAG, "resp status: " + status);
		
		RacePacket packet = mCmdPacketMap.get(TAG);
		if(status == 0) {
			packet.setIsRespStatusSuccess();

		byte agentOrClientEnum = payload[7];
		
		mLorvevelLink.logToFile(TAG, String.format("agentOrClient: %d", agentOrClientEnum));
		}
	}

}
