package com.lorvevel.android.lib.fota.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.fota.LorvevelRaceOtaMgr;

/**
 * Stand-in for the vendor SDK's FOTA stage of the same name (older layout), written from its
 * callers in this app. Opens a FOTA session (race id 0x1C08): payload [0x03 two earbuds /
 * 0x01 one device]; reply 0x5B: [6] status.
 */
public class FotaStage_00_Start extends FotaStage {
    private final boolean mIsTws;

    public FotaStage_00_Start(LorvevelRaceOtaMgr otaMgr, boolean isTws) {
        super(otaMgr);
        mIsTws = isTws;
        mRaceId = 0x1C08;
    }

    @Override
    public void genRacePackets() {
        RacePacket packet = new RacePacket(RacePacket.TYPE_CMD, mRaceId, new byte[]{mIsTws ? (byte) 0x03 : (byte) 0x01});
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    public void parsePayloadAndCheckCompeted(int raceId, byte[] packet, byte status, int raceType) {
        mLorvevelLink.logToFile(TAG, "RACE_FOTA_START resp status: " + status);
        if (status == 0) {
            mCmdPacketMap.get(TAG).setIsRespStatusSuccess();
            RacePacket.setIsFotaStarted(true);
        }
    }
}
