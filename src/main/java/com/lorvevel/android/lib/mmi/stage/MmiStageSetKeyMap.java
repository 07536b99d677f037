/*
 * Writes caller-supplied bytes into the key-map nvkey with race id 2561. The command is queued and
 * kept under TAG. A response with that race id and status 0 notifies the MMI manager with a peer
 * flag and marks the command successful. Other race ids return early, and other statuses are only
 * logged.
 */
package com.lorvevel.android.lib.mmi.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.util.Converter;

public class MmiStageSetKeyMap extends MmiStage {
    protected byte[] mNvkeyValue = null;
    public MmiStageSetKeyMap(LorvevelMmiMgr mmiMgr, byte[] nvkeyValue) {
        super(mmiMgr);
        mNvkeyValue = nvkeyValue;
        mRaceId = 2561;
        mRaceRespType = 91;
    }

    public void genRacePackets() {
        byte[] nvkeyBytes = mNvkeyValue;
        byte[] payload = new byte[nvkeyBytes.length + 2];
        // Same id 0xF2E7 the key-map read uses, low byte first, followed by the value bytes; a
        // 4-byte value gives a 6-byte payload.
        payload[0] = (byte)0xE7;
        payload[1] = (byte)0xF2;
        System.arraycopy(nvkeyBytes, 0, payload, 2, nvkeyBytes.length);

        RacePacket nvkeyPacket = new RacePacket((byte) 90,
                2561, payload);

        mCmdPacketQueue.offer(nvkeyPacket);
        mCmdPacketMap.put(TAG, nvkeyPacket);
    }

    @Override
    public void parsePayloadAndCheckCompeted(int raceId, byte[] packet, byte status, int raceType) {
        mLorvevelLink.logToFile(TAG, "MmiStageSetKeyMap " + (mIsRelay?"Relay":"") + " resp packet: " + Converter.byte2HexStr(packet));


        if (raceId != 2561)
            return;

        RacePacket cmd = mCmdPacketMap.get(TAG);

        switch (status) {
            case 0: // success
                byte isPeer = (mIsRelay?(byte)1:(byte)0);
                mMmiMgr.notifySetKeyMapNv(isPeer, status);
                cmd.setIsRespStatusSuccess();
                break;
        }


    }
}
