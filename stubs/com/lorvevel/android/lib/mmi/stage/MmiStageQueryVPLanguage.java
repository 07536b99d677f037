package com.lorvevel.android.lib.mmi.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;

import java.util.Arrays;

/**
 * Stand-in for the vendor SDK's stage of the same name (older layout), written from its callers in
 * this app. Lists the voice-prompt languages (race id 0x0A10). Reply 0x5B: [6] status, then one
 * little-endian u16 language id per language.
 */
public class MmiStageQueryVPLanguage extends MmiStage {
    public MmiStageQueryVPLanguage(LorvevelMmiMgr mmiMgr) {
        super(mmiMgr);
        mRaceId = 0x0A10;
    }

    @Override
    public void genRacePackets() {
        RacePacket packet = new RacePacket(RacePacket.TYPE_CMD, mRaceId, null);
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] packet, byte status, int raceType) {
        mLorvevelLink.logToFile(TAG, "resp status: " + status);
        if (status == 0) {
            mCmdPacketMap.get(TAG).setIsRespStatusSuccess();
            mMmiMgr.notifyQueryVpLanguage(Arrays.copyOfRange(packet, 7, 7 + (packet.length - 7) / 2 * 2));
        }
    }
}
