package com.lorvevel.libmmi.stage;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.LorvevelMmiListenerMgr;
import com.lorvevel.libmmi.LorvevelMmiMgr;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the vendor SDK's stage base, written from its callers in this app. A stage builds
 * its command packets (genRacePackets), sends them through the manager's host while holding the
 * host's scheduler as "LorvevelMMI" (the owner the manager releases), arms the manager's response
 * timer, and parses the replies whose race id and type it expects.
 */
public abstract class MmiStage implements ILorvevelMmiStage {
    public static final String SCHEDULER_OWNER = "LorvevelMMI";

    protected String TAG = getClass().getSimpleName();
    protected LorvevelLogger gLogger = LorvevelLogger.getInstance();
    protected LorvevelMmiMgr mMmiMgr;
    protected LorvevelMmiListenerMgr gLorvevelMmiListenerMgr;

    protected int mRaceId;
    /** The reply type that carries the data (0x5B response or 0x5D indication). */
    protected byte mRaceRespType = 0x5B;
    /** The reply type of the status acknowledgement, also accepted as this stage's reply. */
    protected byte mRaceStatusRespType = 0x5B;

    protected Queue<RacePacket> mCmdPacketQueue = new ConcurrentLinkedQueue<>();
    protected Map<String, RacePacket> mCmdPacketMap = new LinkedHashMap<>();

    protected boolean mIsRelay = false;
    protected boolean mIsStopWhenFail = false;
    protected boolean mIsCustomizedStage = false;
    protected int mMaxRetry = 0;

    private volatile boolean mIsWaitingResp = false;
    private int mRetryCount = 0;
    private int mSentCount = 0;
    private int mRespCount = 0;

    public MmiStage(LorvevelMmiMgr mgr) {
        mMmiMgr = mgr;
        gLorvevelMmiListenerMgr = mgr.gLorvevelMmiListenerMgr;
    }

    public abstract void genRacePackets();

    protected abstract void parsePayloadAndCheckCompeted(int raceId, byte[] packet, byte status, int raceType);

    @Override
    public void start() {
        gLogger.d(TAG, "start()");
        mCmdPacketQueue.clear();
        mCmdPacketMap.clear();
        genRacePackets();
        sendCmdPackets();
    }

    private void sendCmdPackets() {
        AbstractHost host = mMmiMgr.getHost();
        host.lockScheduler(SCHEDULER_OWNER);
        mSentCount = 0;
        mRespCount = 0;
        mIsWaitingResp = true;
        mMmiMgr.startRspTimer();
        for (RacePacket packet : mCmdPacketQueue) {
            packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
            if (host.send(SCHEDULER_OWNER, packet.getRaw())) {
                mSentCount++;
            } else {
                gLogger.e(TAG, "send failed, race id: " + packet.getRaceId());
            }
        }
    }

    @Override
    public boolean isWaitingResp() {
        return mIsWaitingResp;
    }

    @Override
    public boolean isExpectedResp(int raceId, int raceType, byte[] packet) {
        return raceId == mRaceId && (raceType == mRaceRespType || raceType == mRaceStatusRespType);
    }

    @Override
    public void handleResp(int raceId, byte[] packet, int raceType) {
        mRespCount++;
        byte status = packet.length > 6 ? packet[6] : 0;
        parsePayloadAndCheckCompeted(raceId, packet, status, raceType);
        if (isContinueReceivingNextPackage()) {
            mMmiMgr.startRspTimer();
        } else {
            mIsWaitingResp = false;
        }
    }

    @Override
    public boolean isContinueReceivingNextPackage() {
        return mRespCount < mSentCount;
    }

    @Override
    public boolean isRespStatusSuccess() {
        for (RacePacket packet : mCmdPacketMap.values()) {
            if (packet.getPacketStatusEnum() != PacketStatusEnum.Success) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the command packets again while retries are left.
     */
    @Override
    public boolean doRetry() {
        if (mRetryCount >= mMaxRetry) {
            return false;
        }
        mRetryCount++;
        gLogger.d(TAG, "doRetry: " + mRetryCount);
        sendCmdPackets();
        return true;
    }

    @Override
    public boolean isStopWhenFail() {
        return mIsStopWhenFail;
    }

    @Override
    public boolean isCustomizedStage() {
        return mIsCustomizedStage;
    }

    @Override
    public String getSimpleName() {
        return getClass().getSimpleName();
    }
}
