package com.lorvevel.android.lib.fota.stage.forTws;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.fota.LorvevelRaceOtaMgr;
import com.lorvevel.android.lib.fota.stage.FotaStage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the vendor SDK's FOTA stage of the same name (older layout), written from its
 * callers in this app. Reads where the agent keeps the FOTA partition (race id 0x1C14).
 * Reply 0x5D: [6] status, [7] storage type, [8..11] address, [12..15] length (u32 little-endian).
 */
public class FotaStageTwsQueryPartition extends FotaStage {

    public FotaStageTwsQueryPartition(LorvevelRaceOtaMgr otaMgr) {
        super(otaMgr);
        mRaceId = 0x1C14;
        mRaceRespType = 0x5D;
    }

    @Override
    public void genRacePackets() {
        RacePacket packet = new RacePacket(RacePacket.TYPE_CMD, mRaceId, null);
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    public void parsePayloadAndCheckCompeted(int raceId, byte[] packet, byte status, int raceType) {
        mLorvevelLink.logToFile(TAG, "RACE_FOTA_DUAL_QUERY_PARTITION resp status: " + status);
        if (status == 0 && packet.length >= 16) {
            mCmdPacketMap.get(TAG).setIsRespStatusSuccess();
            ByteBuffer buffer = ByteBuffer.wrap(packet, 8, 8).order(ByteOrder.LITTLE_ENDIAN);
            mOtaMgr.setPartitionInfo(packet[7], buffer.getInt(), buffer.getInt());
        }
    }
}
