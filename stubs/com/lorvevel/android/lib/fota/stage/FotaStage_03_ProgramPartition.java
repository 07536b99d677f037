package com.lorvevel.android.lib.fota.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.fota.LorvevelRaceOtaMgr;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the vendor SDK's FOTA stage of the same name (older layout), written from its
 * callers in this app. Writes the binary into the FOTA partition, 1,024 bytes per packet
 * (race id 0x1C09): payload [storage type, address u32 little-endian, data]; each packet gets a
 * 0x5B reply with its status at [6] before the next one goes out.
 */
public class FotaStage_03_ProgramPartition extends FotaStage {
    private static final int CHUNK_SIZE = 1024;

    public FotaStage_03_ProgramPartition(LorvevelRaceOtaMgr otaMgr) {
        super(otaMgr);
        mRaceId = 0x1C09;
    }

    @Override
    public void genRacePackets() {
        byte[] data = mOtaMgr.getFotaData();
        for (int offset = 0; offset < data.length; offset += CHUNK_SIZE) {
            int length = Math.min(CHUNK_SIZE, data.length - offset);
            byte[] payload = ByteBuffer.allocate(5 + length).order(ByteOrder.LITTLE_ENDIAN)
                    .put(mOtaMgr.getFotaStorageType())
                    .putInt(mOtaMgr.getPartitionAddress() + offset)
                    .put(data, offset, length)
                    .array();
            RacePacket packet = new RacePacket(RacePacket.TYPE_CMD, mRaceId, payload);
            mCmdPacketQueue.offer(packet);
            mCmdPacketMap.put(TAG + offset, packet);
        }
    }

    @Override
    public void parsePayloadAndCheckCompeted(int raceId, byte[] packet, byte status, int raceType) {
        if (status != 0) {
            mLorvevelLink.logToFile(TAG, "RACE_FOTA_PROGRAM resp status: " + status);
            return;
        }
        int answered = 0;
        for (RacePacket sent : mCmdPacketMap.values()) {
            if (++answered == getSentCount()) {
                sent.setIsRespStatusSuccess();
            }
        }
    }
}
