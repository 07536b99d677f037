package com.lorvevel.android.lib.mmi.stage;

import com.lorvevel.android.lib.fota.stage.for153xMCE.Dst;
import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of the same name (older layout), written from its callers in
 * this app. Asks for the available TWS links (race id 0x0D00). Reply 0x5B: from [6] pairs of Type and
 * Id; type 0x05 is the partner earbud.
 */
public class MmiStageGetAvaDst extends MmiStage {
    public MmiStageGetAvaDst(LorvevelMmiMgr mmiMgr) {
        super(mmiMgr);
        mRaceId = 0x0D00;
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
        Dst awsPeerDst = null;
        for (int i = 6; i < packet.length - 1; i += 2) {
            if (packet[i] == (byte) 0x05) {
                awsPeerDst = new Dst();
                awsPeerDst.Type = packet[i];
                awsPeerDst.Id = packet[i + 1];
                break;
            }
        }
        mCmdPacketMap.get(TAG).setIsRespStatusSuccess();
        mMmiMgr.setAwsPeerDst(awsPeerDst);
    }
}
