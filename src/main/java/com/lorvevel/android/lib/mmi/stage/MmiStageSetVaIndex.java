/*
 * Writes a one-byte VA index into nvkey 0xF2EA with race id 2561, mirroring MmiStageSetKeyMap with
 * a fixed 3-byte payload. Unlike that stage, the response handler does not check the race id.
 * Status 0 notifies the MMI manager with a peer flag and marks the stored command successful,
 * while other statuses are only logged.
 */
package com.lorvevel.android.lib.mmi.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;

public class MmiStageSetVaIndex extends MmiStage {
    protected byte _index = 0;
    public MmiStageSetVaIndex(LorvevelMmiMgr mmiMgr, byte index) {
        super(mmiMgr);
        _index = index;
        mRaceId = 2561;
        mRaceRespType = 91;
    }

    public void genRacePackets() {
        // nvkey id 0xF2EA, low byte first, followed by the index
        byte[] nvkeyBytes = new byte[3];
        nvkeyBytes[0] = (byte)0xEA;
        nvkeyBytes[1] = (byte)0xF2;
        nvkeyBytes[2] = _index;


        RacePacket nvkeyPacket = new RacePacket((byte) 90,
                2561, nvkeyBytes);

        mCmdPacketQueue.offer(nvkeyPacket);
        mCmdPacketMap.put(TAG, nvkeyPacket);
    }

    @Override
    public void parsePayloadAndCheckCompeted(int raceId, byte[] packet, byte status, int raceType) {
        mLorvevelLink.logToFile(TAG, "MmiStageSetVaIndex " + (mIsRelay?"Relay":"") + " resp status: " + status);

        RacePacket cmd = mCmdPacketMap.get(TAG);

        switch (status) {
            case 0: // success
                // isPeer is 1 when this stage runs in relay mode, otherwise 0.
                byte isPeer = (mIsRelay?(byte)1:(byte)0);
                mMmiMgr.notifySetVaIndex(isPeer, status);

                cmd.setIsRespStatusSuccess();
                break;
        }


    }
}
