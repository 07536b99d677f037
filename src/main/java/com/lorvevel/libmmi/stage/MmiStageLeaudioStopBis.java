/*
 * Sends a single command with race id 0x2203 and forwards the device's reply to listeners.
 * genRacePackets must run first, because it queues the packet and records it under TAG, and the
 * response handler notifies only when that record exists.
 */
package com.lorvevel.libmmi.stage;

import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libmmi.LorvevelMmiMgr;

public class MmiStageLeaudioStopBis extends MmiStage {

    public MmiStageLeaudioStopBis(LorvevelMmiMgr lorvevelMmiMgr) {
        super(lorvevelMmiMgr);
        mRaceId = 0x2203;
        mRaceStatusRespType = 0x5B;
        mRaceRespType = 0x5D;
    }

    @Override
    public final void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
        gLogger.d(TAG, "resp status: " + status);

        RacePacket racePacket = mCmdPacketMap.get(TAG);
        if (racePacket == null) {
            return;
        }

        // The status is only logged, and listeners get payload byte 6 plus the whole array
        // whatever its value.
        gLorvevelMmiListenerMgr.notifyLeaudioStopBis(payload[6], payload);
    }

    @Override
    public final void genRacePackets() {
        RacePacket racePacket = new RacePacket((byte) 0x5A, mRaceId, null);
        mCmdPacketQueue.offer(racePacket);
        mCmdPacketMap.put(TAG, racePacket);
    }

}
