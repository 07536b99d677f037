package com.lorvevel.android.lib.fota.stage.forTws;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.fota.LorvevelRaceOtaMgr;
import com.lorvevel.android.lib.fota.stage.FotaStage;

/**
 * Stand-in for the vendor SDK's FOTA stage of the same name (older layout), written from its
 * callers in this app. Reads the FOTA state of both earbuds (race id 0x1C12). Reply 0x5D:
 * [6] status, [7..8] agent state, [9..10] partner state (u16 little-endian; 0xFFFF none, 0x0201
 * transfer started, 0x0210 erased, 0x0311 transferred).
 */
public class FotaStage_00_TwsQueryState extends FotaStage {

    public FotaStage_00_TwsQueryState(LorvevelRaceOtaMgr otaMgr) {
        super(otaMgr);
        mRaceId = 0x1C12;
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
        mLorvevelLink.logToFile(TAG, "RACE_FOTA_DUAL_QUERY_STATE resp status: " + status);
        if (status == 0 && packet.length >= 11) {
            mCmdPacketMap.get(TAG).setIsRespStatusSuccess();
            int agentState = (packet[7] & 0xFF) | ((packet[8] & 0xFF) << 8);
            int partnerState = (packet[9] & 0xFF) | ((packet[10] & 0xFF) << 8);
            mOtaMgr.setTwsFotaStates(agentState, partnerState);
        }
    }
}
