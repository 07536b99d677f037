package com.lorvevel.android.lib.mmi.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.transport.LorvevelLink;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the vendor SDK's MMI command stage (older layout), written from its subclasses in
 * this app. A subclass builds its command packets in genRacePackets and reads the reply in
 * parsePayloadAndCheckCompeted(raceId, whole frame, status byte [6], frame type). The stage takes
 * the reply whose race id is mRaceId and whose type is mRaceRespType (0x5B unless the subclass
 * sets another).
 */
public abstract class MmiStage implements ILorvevelMmiStage {
    protected String TAG = getClass().getSimpleName();

    protected LorvevelMmiMgr mMmiMgr;
    protected LorvevelLink mLorvevelLink;
    protected int mRaceId;
    protected int mRaceRespType = 0x5B;
    protected boolean mIsRelay = false;
    protected Queue<RacePacket> mCmdPacketQueue = new ConcurrentLinkedQueue<>();
    protected Map<String, RacePacket> mCmdPacketMap = new LinkedHashMap<>();

    public MmiStage(LorvevelMmiMgr mmiMgr) {
        mMmiMgr = mmiMgr;
        mLorvevelLink = mmiMgr.getLorvevelLink();
    }

    public abstract void genRacePackets();

    protected abstract void parsePayloadAndCheckCompeted(int raceId, byte[] packet, byte status, int raceType);

    @Override
    public void start() {
        mCmdPacketQueue.clear();
        mCmdPacketMap.clear();
        genRacePackets();
        poolCmdToSend();
    }

    /**
     * Sends the next queued packet and starts the response timer when it expects a reply.
     */
    public void poolCmdToSend() {
        RacePacket packet = mCmdPacketQueue.poll();
        if (packet != null) {
            mLorvevelLink.sendCommand(packet.getRaw());
            if (packet.isNeedResp()) {
                mMmiMgr.startRespTimer();
            }
        }
    }

    @Override
    public boolean isExpectedResp(int raceId, int raceType, byte[] packet) {
        return raceId == mRaceId && raceType == mRaceRespType;
    }

    @Override
    public void handleResp(int raceId, byte[] packet, int raceType) {
        byte status = packet.length > 6 ? packet[6] : 0;
        parsePayloadAndCheckCompeted(raceId, packet, status, raceType);
    }

    /**
     * True when every packet the stage sent got a successful reply.
     */
    @Override
    public boolean isRespStatusSuccess() {
        for (RacePacket packet : mCmdPacketMap.values()) {
            if (!packet.isRespStatusSuccess()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getSimpleName() {
        return getClass().getSimpleName();
    }
}
