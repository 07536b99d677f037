package com.lorvevel.android.lib.fota.stage.forTws;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.fota.LorvevelRaceOtaMgr;
import com.lorvevel.android.lib.fota.stage.FotaStage;

/**
 * Stand-in for the vendor SDK's FOTA stage of the same name (older layout), written from its
 * callers in this app. Tells both earbuds to switch to the transferred firmware (race id
 * 0x1C11). Reply 0x5D: [6] status; the headset then restarts and drops the link.
 */
public class FotaStageTwsCommit extends FotaStage {

    public FotaStageTwsCommit(LorvevelRaceOtaMgr otaMgr) {
        super(otaMgr);
        mRaceId = 0x1C11;
        mRaceRespType = 0x5D;
    }

    @Override
    public void genRacePackets() {
        RacePacket packet = new RacePacket(RacePacket.TYPE_CMD, mRaceId, new byte[]{mOtaMgr.getFotaStorageType()});
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    public void parsePayloadAndCheckCompeted(int raceId, byte[] packet, byte status, int raceType) {
        mLorvevelLink.logToFile(TAG, "RACE_FOTA_DUAL_COMMIT resp status: " + status);
        if (status == 0) {
            mCmdPacketMap.get(TAG).setIsRespStatusSuccess();
            RacePacket.setIsFotaStarted(false);
        }
    }
}
