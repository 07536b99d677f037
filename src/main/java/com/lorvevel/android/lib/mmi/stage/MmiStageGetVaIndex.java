/*
 * Reads the one-byte VA index nvkey 0xF2EA and reports it to the MMI manager. The request mirrors
 * the key-map read: race id 2560, queued and stored under TAG. The response handler accepts only
 * race id 2560 and a reported length of exactly 1. Otherwise nothing is notified and the command
 * is not marked successful.
 */
package com.lorvevel.android.lib.mmi.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.util.Converter;

public class MmiStageGetVaIndex extends MmiStage {
    public MmiStageGetVaIndex(LorvevelMmiMgr mmiMgr) {
        super(mmiMgr);
        mRaceId = 2560;
        mRaceRespType = 91;
    }

    public void genRacePackets() {
        int nvkeyId = 0xf2ea; // index
        byte[] nvkeyBytes = Converter.ShortToBytes((short)nvkeyId);
        byte[] nvkeyLen = Converter.shortToBytes((short)100);

        byte[] payload = {nvkeyBytes[0], nvkeyBytes[1], nvkeyLen[0], nvkeyLen[1]};

        RacePacket nvkeyPacket = new RacePacket((byte) 90,
                2560, payload);

        mCmdPacketQueue.offer(nvkeyPacket);
        mCmdPacketMap.put(TAG, nvkeyPacket);
    }

    @Override
    public void parsePayloadAndCheckCompeted(int raceId, byte[] packet, byte status, int raceType) {

        mLorvevelLink.logToFile(TAG, "MmiStageGetVaIndex " + (mIsRelay?"Relay":"") + " resp packet: " + Converter.byte2HexStr(packet));

        // payload starts after the 6-byte packet header
        int pktIdx = 6;
        if (raceId != 2560)
            return;

        int nvkeyLength = 0;
        // The length sits in the two bytes after the 6-byte header; a packet shorter than 8 bytes
        // leaves it 0, so no index is read.
        if(packet.length >= pktIdx + 2){
            nvkeyLength = (int)Converter.BytesToShort(packet[pktIdx+1], packet[pktIdx]); // total length
        }
        pktIdx +=2;

        mLorvevelLink.logToFile(TAG, "MmiStageGetVaIndex " + (mIsRelay?"Relay":"") + " resp length: " + nvkeyLength);


        RacePacket cmd = mCmdPacketMap.get(TAG);

        byte index;
        if (nvkeyLength == 1) {
            // The index is the first byte after the length, at offset 8.
            index = packet[pktIdx];
            byte isPeer = (mIsRelay?(byte)1:(byte)0);
            mMmiMgr.notifyGetVaIndex(isPeer, index);
            cmd.setIsRespStatusSuccess();
        }



    }
}
