/*
 * Reads the key-map nvkey 0xF2E7 and passes its raw bytes to the MMI manager. genRacePackets
 * queues one command with race id 2560 and stores it under TAG. parsePayloadAndCheckCompeted later
 * ignores other race ids, skips the header and the length, and forwards the rest with a peer flag.
 * It then marks that stored command successful.
 */
package com.lorvevel.android.lib.mmi.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.util.Converter;

public class MmiStageGetKeyMap extends  MmiStage{
    public MmiStageGetKeyMap(LorvevelMmiMgr mmiMgr) {
        super(mmiMgr);
        mRaceId = 2560;
        mRaceRespType = 91;
    }

    public void genRacePackets() {
        int nvkeyId = 0xf2e7;
        byte[] nvkeyBytes = Converter.ShortToBytes((short)nvkeyId);
        byte[] nvkeyLen = Converter.shortToBytes((short)100);

        // Payload: the two id bytes, then the two bytes of the length value 100.
        byte[] payload = {nvkeyBytes[0], nvkeyBytes[1], nvkeyLen[0], nvkeyLen[1]};

        RacePacket nvkeyPacket = new RacePacket((byte) 90,
                2560, payload);

        mCmdPacketQueue.offer(nvkeyPacket);
        mCmdPacketMap.put(TAG, nvkeyPacket);
    }

    @Override
    public void parsePayloadAndCheckCompeted(int raceId, byte[] packet, byte status, int raceType) {

        mLorvevelLink.logToFile(TAG, "MmiStageGetKeyMap " + (mIsRelay?"Relay":"") + " resp packet: " + Converter.byte2HexStr(packet));

        // payload starts after the 6-byte packet header
        int pktIdx = 6;
        if (raceId != 2560)
            return;

        int nvkeyLength = 0;
        if(packet.length >= pktIdx + 2){
            nvkeyLength = (int)Converter.BytesToShort(packet[pktIdx+1], packet[pktIdx]); // total length
        }
        pktIdx +=2;

        mLorvevelLink.logToFile(TAG, "MmiStageGetKeyMap resp length: " + nvkeyLength);

        RacePacket cmd = mCmdPacketMap.get(TAG);

        // Everything from offset 8 on is forwarded whatever the reported length; for a 12-byte
        // packet that is 4 bytes.
        byte[] nvkeyBytes = new byte[packet.length - pktIdx];
        System.arraycopy(packet, pktIdx, nvkeyBytes, 0, packet.length - pktIdx);

        byte isPeer = (mIsRelay?(byte)1:(byte)0);

        mMmiMgr.notifyGetKeyMapNv(isPeer, nvkeyBytes);

        cmd.setIsRespStatusSuccess();
    }
}
