package com.lorvevel.android.lib.fota.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.fota.LorvevelRaceOtaMgr;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the vendor SDK's FOTA stage of the same name (older layout), written from its
 * callers in this app. Erases as much of the FOTA partition as the binary needs (race id
 * 0x1C05): payload [storage type, address u32, length u32] little-endian; reply 0x5B: [6] status.
 */
public class FotaStage_02_ErasePartition extends FotaStage {

    public FotaStage_02_ErasePartition(LorvevelRaceOtaMgr otaMgr) {
        super(otaMgr);
        mRaceId = 0x1C05;
    }

    @Override
    public void genRacePackets() {
        byte[] payload = ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN)
                .put(mOtaMgr.getFotaStorageType())
                .putInt(mOtaMgr.getPartitionAddress())
                .putInt(mOtaMgr.getFotaData().length)
                .array();
        RacePacket packet = new RacePacket(RacePacket.TYPE_CMD, mRaceId, payload);
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    public void parsePayloadAndCheckCompeted(int raceId, byte[] packet, byte status, int raceType) {
        mLorvevelLink.logToFile(TAG, "RACE_FOTA_ERASE resp status: " + status);
        if (status == 0) {
            mCmdPacketMap.get(TAG).setIsRespStatusSuccess();
        }
    }
}
