/*
 * Queues one command with race id 0x0F14 and no payload, and records it under TAG. Both response
 * type fields are 0x5A, and the response handler does nothing, so replies neither change the
 * packet's status nor reach listeners.
 */
package com.lorvevel.libmmi.stage;

import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libmmi.LorvevelMmiMgr;

public class MmiStageSyslogActiveAssert extends MmiStage {

    public MmiStageSyslogActiveAssert(LorvevelMmiMgr lorvevelMmiMgr) {
        super(lorvevelMmiMgr);
        mRaceId = 0x0F14;
        mRaceStatusRespType = 0x5A;
        mRaceRespType = 0x5A;
    }

    @Override
    public final void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
    }

    @Override
    public final void genRacePackets() {
        RacePacket racePacket = new RacePacket((byte) 0x5A, mRaceId, null);
        mCmdPacketQueue.offer(racePacket);
        mCmdPacketMap.put(TAG, racePacket);
    }

}
