package com.lorvevel.android.lib.fota.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.fota.LorvevelRaceOtaMgr;
import com.lorvevel.android.lib.transport.LorvevelLink;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the vendor SDK's FOTA stage (older layout), written from its subclasses in this
 * app. A subclass queues its command packets in genRacePackets (keyed in mCmdPacketMap in sending
 * order) and reads each reply in parsePayloadAndCheckCompeted(raceId, whole frame, status byte
 * [6], frame type). The packets go out one at a time, each after the previous one's reply; the
 * stage takes replies whose race id is mRaceId and whose type is mRaceRespType (0x5B unless the
 * subclass sets another). A subclass that finds a fault sets mIsErrorOccurred.
 */
public abstract class FotaStage {
    protected static final String TAG = "FotaStage";

    protected LorvevelRaceOtaMgr mOtaMgr;
    protected LorvevelLink mLorvevelLink;
    protected int mRaceId;
    protected int mRaceRespType = 0x5B;
    protected Queue<RacePacket> mCmdPacketQueue = new ConcurrentLinkedQueue<>();
    protected Map<String, RacePacket> mCmdPacketMap = new LinkedHashMap<>();
    protected boolean mIsRespSuccess = false;
    protected boolean mIsErrorOccurred = false;
    protected String mStrErrorReason = null;

    public FotaStage(LorvevelRaceOtaMgr otaMgr) {
        mOtaMgr = otaMgr;
        mLorvevelLink = otaMgr.getLorvevelLink();
    }

    public abstract void genRacePackets();

    public abstract void parsePayloadAndCheckCompeted(int raceId, byte[] packet, byte status, int raceType);

    public void start() {
        genRacePackets();
        poolCmdToSend();
    }

    /**
     * Sends the next queued packet and starts the response timer when it expects a reply.
     */
    public void poolCmdToSend() {
        RacePacket sendPacket = mCmdPacketQueue.poll();
        if (sendPacket != null) {
            mLorvevelLink.sendCommand(sendPacket.getRaw());
            if (sendPacket.isNeedResp()) {
                mOtaMgr.startRespTimer();
            }
        }
    }

    public boolean isExpectedResp(int raceId, int raceType) {
        return raceId == mRaceId && raceType == mRaceRespType;
    }

    public void handleResp(int raceId, byte[] packet, int raceType) {
        byte status = packet.length > 6 ? packet[6] : 0;
        parsePayloadAndCheckCompeted(raceId, packet, status, raceType);
    }

    /**
     * True when every packet sent so far got a successful reply.
     */
    public boolean isRespStatusSuccess() {
        if (mIsRespSuccess) {
            return true;
        }
        int sent = mCmdPacketMap.size() - mCmdPacketQueue.size();
        int i = 0;
        for (RacePacket packet : mCmdPacketMap.values()) {
            if (i++ >= sent) {
                break;
            }
            if (!packet.isRespStatusSuccess()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True once every packet has been sent.
     */
    public boolean isCompleted() {
        return mCmdPacketQueue.isEmpty();
    }

    public boolean isErrorOccurred() {
        return mIsErrorOccurred;
    }

    public String getErrorReason() {
        return mStrErrorReason;
    }

    public int getSentCount() {
        return mCmdPacketMap.size() - mCmdPacketQueue.size();
    }

    public int getTotalCount() {
        return mCmdPacketMap.size();
    }
}
