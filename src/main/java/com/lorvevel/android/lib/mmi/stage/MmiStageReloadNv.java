/*
 * Asks the device to reload the nvkey whose id was given to the constructor, using race id 2569
 * with the id's two bytes as the whole payload. The response handler acts only on status 0. It
 * then notifies the MMI manager with a peer flag and marks the stored command successful.
 */
package com.lorvevel.android.lib.mmi.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.util.Converter;

public class MmiStageReloadNv extends MmiStage {
    protected short mNvkeyId = 0;
    public MmiStageReloadNv(LorvevelMmiMgr mmiMgr, short nvkeyId) {
        super(mmiMgr);
        mNvkeyId = nvkeyId;
        mRaceId = 2569;
        mRaceRespType = 91;
    }

    public void genRacePackets() {
        byte[] nvkeyBytes = Converter.ShortToBytes(mNvkeyId);

        RacePacket nvkeyPacket = new RacePacket((byte) 90,
                2569, nvkeyBytes);

        mCmdPacketQueue.offer(nvkeyPacket);
        mCmdPacketMap.put(TAG, nvkeyPacket);
    }

    @Override
    public void parsePayloadAndCheckCompeted(int raceId, byte[] packet, byte status, int raceType) {
        mLorvevelLink.logToFile(TAG, "MmiStageReloadNv " + (mIsRelay?"Relay":"") + " resp status: " + status);

        RacePacket cmd = mCmdPacketMap.get(TAG);

        // Any nonzero status is only logged, and the command stays unmarked.
        switch (status) {
            case 0: // success
                byte isPeer = (mIsRelay?(byte)1:(byte)0);
                mMmiMgr.notifyReloadNv(isPeer, status);
                cmd.setIsRespStatusSuccess();
                break;
        }


    }
}
