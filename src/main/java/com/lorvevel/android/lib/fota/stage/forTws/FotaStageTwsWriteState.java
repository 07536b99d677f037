/*
 * Writes a FOTA state value to a TWS pair. The state int becomes a four-byte payload, and the
 * packet is queued and kept under TAG. A type-93 response with status 0 marks that packet
 * successful.
 */
package com.lorvevel.android.lib.fota.stage.forTws;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.fota.fotTws.RaceCmdFotaTwsWriteState;
import com.lorvevel.android.lib.fota.LorvevelRaceOtaMgr;
import com.lorvevel.android.lib.fota.stage.FotaStage;

public class FotaStageTwsWriteState extends FotaStage {

    private static final String TAG = "LorvevelFotaTwsWriteState";

    private int mStateEnum;

    public FotaStageTwsWriteState(LorvevelRaceOtaMgr otaMgr, int state) {
        super(otaMgr);
        mStateEnum = state;
        mRaceRespType = 93;
    }

    @Override
    public void genRacePackets() {
        int state = mStateEnum;

        // Only the low 16 bits are used, little-endian, written twice; state 0x0123 gives {0x23,
        // 0x01, 0x23, 0x01}.
        byte[] payload = { (byte)(state & 0xFF), (byte)((state >> 8) & 0xFF), (byte)(state & 0xFF), (byte)((state >> 8) & 0xFF) };
        RacePacket packet = new RaceCmdFotaTwsWriteState(payload);
        // The race id is taken from the packet class instead of being set in the constructor.
        mRaceId = packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    public void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
        if(raceType != 93) {
            return;
        }
        mLorvevelLink.logToFile(TAG, "RACE_FOTA_WRITE_STATE resp status: " + status);

        RacePacket packet = mCmdPacketMap.get(TAG);
        if(status == 0) {
            packet.setIsRespStatusSuccess();
        }
    }

}
