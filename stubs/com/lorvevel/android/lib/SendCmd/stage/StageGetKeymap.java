package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdGetKeymap;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;
import com.lorvevel.android.lib.util.Keymap;

/**
 * Stand-in for the vendor SDK's get-keymap stage (older layout), written from its callers in this
 * app. Request [side, touch sensor]; reply 0x5D: [6] status, [7] side, [8] key number, then the
 * four gesture bytes (short, double, triple, long) of music features [9..12], incoming call
 * [13..16] and talking [17..20], the layout StageSetKeymap sends.
 */
public class StageGetKeymap extends MmiStage {
    private final byte leftOrRight;
    private final byte touchSensor = (byte) 0x00;

    public StageGetKeymap(LorvevelMmiMgr mgr, byte leftOrRight) {
        super(mgr);
        this.leftOrRight = leftOrRight;
        mRaceRespType = 0x5D;
    }

    @Override
    public void genRacePackets() {
        RacePacket pkt = new RaceCmdGetKeymap(new byte[]{leftOrRight, touchSensor});
        mRaceId = pkt.getRaceId();
        mCmdPacketQueue.offer(pkt);
        mCmdPacketMap.put(TAG, pkt);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
        mLorvevelLink.logToFile(TAG, "resp status: " + status);
        mCmdPacketMap.get(TAG).setIsRespStatusSuccess();
        Keymap musicFeatures = null;
        Keymap incomingCall = null;
        Keymap talking = null;
        if (status == 0 && payload.length >= 21) {
            musicFeatures = readKeymap(payload, 9);
            incomingCall = readKeymap(payload, 13);
            talking = readKeymap(payload, 17);
        }
        byte side = payload.length > 7 ? payload[7] : leftOrRight;
        byte keyNumber = payload.length > 8 ? payload[8] : 0;
        mMmiMgr.notifyGetKeymap(status, raceType, side, keyNumber, musicFeatures, incomingCall, talking);
    }

    private static Keymap readKeymap(byte[] payload, int offset) {
        Keymap keymap = new Keymap();
        keymap.setShortClick(payload[offset]);
        keymap.setDoubleClick(payload[offset + 1]);
        keymap.setTripleClick(payload[offset + 2]);
        keymap.setLongPress(payload[offset + 3]);
        return keymap;
    }
}
