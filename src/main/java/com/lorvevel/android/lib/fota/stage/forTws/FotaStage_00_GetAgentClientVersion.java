/*
 * Reads the firmware version of the agent or client side. One packet carrying the selector byte is
 * queued under TAG. A successful type-93 response is parsed, and its version bytes are handed to
 * the manager as the agent's or client's version.
 */
package com.lorvevel.android.lib.fota.stage.forTws;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.fota.fotTws.RaceCmdFotaGetVersion;
import com.lorvevel.android.lib.fota.LorvevelRaceOtaMgr;
import com.lorvevel.android.lib.fota.stage.FotaStage;

public class FotaStage_00_GetAgentClientVersion extends FotaStage {

	private static final String TAG = "LorvevelFota00_GetAgentClientVersion";

	private byte mAgentClientEnum;

	public FotaStage_00_GetAgentClientVersion(LorvevelRaceOtaMgr otaMgr, byte agentClientEnum) {
		super(otaMgr);
		mAgentClientEnum = agentClientEnum;
		mRaceRespType = 93;
	}

	@Override
	public void genRacePackets() {
		byte[] payload = {mAgentClientEnum};
		RacePacket packet = new RaceCmdFotaGetVersion(payload);
		mRaceId = packet.getRaceId();
		mCmdPacketQueue.offer(packet);
		mCmdPacketMap.put(TAG, packet);
	}

	@Override
	public void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
		if(raceType != 93) {
			return;
		}

		mLorvevelLink.logToFile(TAG, "resp status: " + status);

		RacePacket packet = mCmdPacketMap.get(TAG);
		if(status == 0) {
			packet.setIsRespStatusSuccess();

		// Byte 7 holds the side and byte 8 the version length, so a payload shorter than 9 bytes
		// has nothing to read.
		if(payload == null || payload.length < 9) {
			return;
		}

		byte agentOrClientEnum = payload[7];
		byte agentOrVersionLenUint8_t = payload[8];
		int versionLen = agentOrVersionLenUint8_t & 0xFF;
		
		// A zero length, or a length longer than the bytes after index 8, is dropped; with 12
		// bytes and length 3, bytes 9 to 11 are copied.
		if(versionLen == 0 || payload.length - 9 < versionLen) {
			return;
		}
		
		byte[] primaryVersion = new byte[versionLen];
		System.arraycopy(payload, 9, primaryVersion, 0, versionLen);
		
		// Agent || Client primary's version
		if(agentOrClientEnum == 0) {
			mOtaMgr.setAgentVersion(primaryVersion);
		} else if(agentOrClientEnum == 1) {
			mOtaMgr.setClientVersion(primaryVersion);
		}
		
		}
	}

}
