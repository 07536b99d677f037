/*
 * Drives a firmware update for a single device or a paired one, and reports to registered
 * listeners. start stores the settings and mIsTws, then either queries at once or connects first.
 * queryAfterConnected chooses the dual or the single chain of query stages. The queried states
 * reach handleTwsQueriedStates or handleQueriedStates, which decide whether to start a transfer,
 * commit, role-switch or report completion. Progress, errors and completion fan out to every
 * listener in the shared map, and progress is gated by the action currently recorded.
 */
package com.lorvevel.android.lib.fota;

import android.content.Context;

import com.lorvevel.android.lib.ProductType;
import com.lorvevel.android.lib.fota.actionEnum.DualActionEnum;
import com.lorvevel.android.lib.fota.actionEnum.SingleActionEnum;
import com.lorvevel.android.lib.fota.stage.FotaStage_00_Start;
import com.lorvevel.android.lib.fota.stage.forSingle.FotaStage_00_InquiryFota;
import com.lorvevel.android.lib.fota.stage.forSingle.FotaStage_00_QueryState;
import com.lorvevel.android.lib.fota.stage.forTws.FotaStageTwsQueryPartition;
import com.lorvevel.android.lib.fota.stage.forTws.FotaStage_00_CheckAgentChannel;
import com.lorvevel.android.lib.fota.stage.forTws.FotaStage_00_GetAgentClientVersion;
import com.lorvevel.android.lib.fota.stage.forTws.FotaStage_00_TwsQueryState;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LorvevelRaceOtaMgrS extends LorvevelRaceOtaMgr {
    private static final String TAG = "LorvevelRaceOtaMgrS";

    private String mBdAddress;
    private String mFilePath;
    private byte[] mBinayFile;
    private AgentPartnerParam mAgentPartnerParam = AgentPartnerParam.AGENT;

    private DualActionEnum mActingDualAction = DualActionEnum.UNKNOWN;
    private SingleActionEnum mActingSingleAciton = SingleActionEnum.UNKNOWN;

    /**
     * ConcurrentHashMap lets listeners be added or removed while a notification loop iterates,
     * without a ConcurrentModificationException.
     */
    private ConcurrentHashMap<String, LorvevelRaceOtaListener> mAiroharaceOtaListeners = new ConcurrentHashMap<String, LorvevelRaceOtaListener>();
    private final AtomicInteger mListenerKeyCounter = new AtomicInteger();

    public LorvevelRaceOtaMgrS(Context context) {
        super(context);
        // This sets a static flag on ProductType, so it affects every user of that class, not only
        // this instance.
        ProductType.isForSony = true;
    }

    /**
     * Whichever source is set must be in place before start. The file path is preferred over the
     * byte array, and with neither set no transfer begins.
     */
    public void setBinaryFile(byte[] binary) {
        mBinayFile = binary;
    }

    public void setFilePath(String path) {
        mFilePath = path;
    }

    public void setBdAdress(String bdAddr) {
        mBdAddress = bdAddr;
    }

    public boolean isConnnected() {
        return mLorvevelLink.isConnected();
    }

    public void registerLorvevelOtaListener(LorvevelRaceOtaListener listener) {
        // Keys are "Observer" plus a running count, so each registration gets its own key. A
        // listener registered twice is notified twice.
        mAiroharaceOtaListeners.put(String.format("Observer%d", mListenerKeyCounter.incrementAndGet()), listener);
    }

    public void unregisterLorvevelOtaListener(LorvevelRaceOtaListener listener) {
        // listeners are stored as values under generated keys
        mAiroharaceOtaListeners.values().remove(listener);
    }

    @Override
    protected void notifyAppListenerProgress(String stageInfo, int partitionPktSN, int totalPktCount) {
        // For example, packet 50 of 200 in a partition gives 0.25. With 1 stage completed that
        // becomes 1.25, and with 4 stages in total the result is (int)(100 × 1.25 / 4) = 31.
        float percent = (float) partitionPktSN / totalPktCount;
        float percentInOneStage = percent + mCompletedStageCount;
        int overallProgress = (int) (100 * percentInOneStage / mTotalStageCount);

        mLorvevelLink.logToFile(TAG, "over-all progress: " + overallProgress);

        // Listeners only hear progress while a dual StartFota or TwsCommit, or a single StartFota,
        // is the recorded action; otherwise the value is only logged.
        if (mActingDualAction == DualActionEnum.StartFota || mActingDualAction == DualActionEnum.TwsCommit) {
            for (LorvevelRaceOtaListener l : mAiroharaceOtaListeners.values())
                if (l != null)
                    l.onProgressChanged(overallProgress, mAgentPartnerParam);
        } else if (mActingSingleAciton == SingleActionEnum.StartFota) {
            for (LorvevelRaceOtaListener l : mAiroharaceOtaListeners.values())
                if (l != null)
                    l.onProgressChanged(overallProgress, mAgentPartnerParam);
        }
    }

    public void start(int batteryThreshold, boolean isLongPacketMode, boolean isTws, boolean isSkipBlankSection) {
        // One threshold feeds the dual settings, the single settings and mBatteryThrd alike.
        mFotaDualSettings.batteryThreshold = batteryThreshold;
        mFotaSingleSettings.batteryThreshold = batteryThreshold;

        mBatteryThrd = batteryThreshold;
        // Resetting both actions stops progress from a previous run reaching listeners before the
        // new state query decides.
        mActingDualAction = DualActionEnum.UNKNOWN;
        mActingSingleAciton = SingleActionEnum.UNKNOWN;
        // Long-packet mode sends 3 commands with a delay value of 200 and turns off active
        // preparation for both single and paired updates. The other mode turns active preparation
        // back on for both.
        if (isLongPacketMode) {
            enableLongPacketMode(true);
            setLongPacketCmdCount(3);
            setLongPacketCmdDelay(200);
            enableSingleActiveFotaPreparation(false);
            enableTwsActiveFotaPreparation(false);
        } else {
            enableLongPacketMode(false);
            enableSingleActiveFotaPreparation(true);
            enableTwsActiveFotaPreparation(true);
        }

        // This must be set before querying, because queryAfterConnected branches on it.
        mIsTws = isTws;

        // When already connected, the query starts now; otherwise this only connects to
        // mBdAddress.
        if (mLorvevelLink.isConnected()) {
            queryAfterConnected();
        } else {
            mLorvevelLink.connect(mBdAddress);
        }
    }

    public void startCommitProcess() {
        if (mIsTws)
            startTwsCommit();
        else
            startSingleCommit();

        // onCompleted goes out as soon as the commit call returns, not in response to any device
        // reply.
        for (LorvevelRaceOtaListener l : mAiroharaceOtaListeners.values())
            if (l != null)
                l.onCompleted();
    }

    public void close() {
        // Listeners are cleared first, so an error raised during the disconnect reaches no one.
        mAiroharaceOtaListeners.clear();
        mLorvevelLink.disconnect();
    }

    @Override
    public void notifyDualAction(final DualActionEnum action) {
        // The action is recorded even when flashing is not allowed, so progress gating still
        // follows it, but nothing is started.
        mActingDualAction = action;

        if (!mIsFlashOperationAllowed) {
            return;
        }

        if (DualActionEnum.StartFota == mActingDualAction) {
            // The file path wins over the byte array. If both are null, StartFota does nothing
            // here.
            if (mFilePath != null) {
                startDualFota(mFilePath, null, mFotaDualSettings);
            } else if (mBinayFile != null) {
                startDualFota(mBinayFile, null, mFotaDualSettings);
            }
        }

        if (DualActionEnum.TwsCommit == mActingDualAction) {
            for (LorvevelRaceOtaListener l : mAiroharaceOtaListeners.values())
                if (l != null)
                    l.onTransferCompleted();
        }

        if (DualActionEnum.RoleSwitch == mActingDualAction) {
            doRoleSwitch();
        }
    }

    @Override
    protected void handleTwsQueriedStates() {
        // Equal agent and partner states of 0xFFFF, 0x0101 or 0x0201 start with AGENT. A partner
        // at 0x0311 with the agent at 0xFFFF, 0x0101, 0x0201 or 0x0310 starts with PARTNER. For
        // example, agent 0x0101 with partner 0x0311 sets PARTNER and then starts.
        if (mAgentFotaState == 0xFFFF) {
            if (mPartnerFotaState == 0xFFFF) {
                mAgentPartnerParam = AgentPartnerParam.AGENT;
                notifyDualAction(DualActionEnum.StartFota);
                return;
            } else if (mPartnerFotaState == 0x0311) {
                mAgentPartnerParam = AgentPartnerParam.PARTNER;
                notifyDualAction(DualActionEnum.StartFota);
                return;
            }
        } else if (mAgentFotaState == 0x0101) {
            if (mPartnerFotaState == 0x0101) {
                mAgentPartnerParam = AgentPartnerParam.AGENT;
                notifyDualAction(DualActionEnum.StartFota);
                return;
            } else if (mPartnerFotaState == 0x0311) {
                mAgentPartnerParam = AgentPartnerParam.PARTNER;
                notifyDualAction(DualActionEnum.StartFota);
                return;
            }
        }

        // An agent at 0x0311 commits when the partner is also at 0x0311, and role-switches for
        // partner 0x0101, 0xFFFF, 0x0210 or 0x0301.
        if (mAgentFotaState == 0x0311) {
            if (mPartnerFotaState == 0x0311) {
                notifyDualAction(DualActionEnum.TwsCommit);
                return;
            } else if (mPartnerFotaState == 0x0101) {
                notifyDualAction(DualActionEnum.RoleSwitch);
                return;
            } else if (mPartnerFotaState == 0xFFFF) {
                notifyDualAction(DualActionEnum.RoleSwitch);
                return;
            } else if (mPartnerFotaState == 0x0210) {
                notifyDualAction(DualActionEnum.RoleSwitch);
                return;
            } else if (mPartnerFotaState == 0x0301) {
                notifyDualAction(DualActionEnum.RoleSwitch);
                return;
            }
        }

        if (mAgentFotaState == 0x0201) {
            if (mPartnerFotaState == 0x0201) {
                mAgentPartnerParam = AgentPartnerParam.AGENT;
                notifyDualAction(DualActionEnum.StartFota);
                return;
            } else if (mPartnerFotaState == 0x0311) {
                mAgentPartnerParam = AgentPartnerParam.PARTNER;
                notifyDualAction(DualActionEnum.StartFota);
                return;
            }
        } else if (mAgentFotaState == 0x0310 && mPartnerFotaState == 0x0311) {
            mAgentPartnerParam = AgentPartnerParam.PARTNER;
            notifyDualAction(DualActionEnum.StartFota);
            return;
        }

        // for others, treat as start new
        notifyDualAction(DualActionEnum.StartFota);
    }

    @Override
    protected void handleQueriedStates() {
        // Only 0x0211 triggers onTransferCompleted. Every state not listed does nothing.
        switch (mHistoryState) {
            // states from which a new transfer is started
            case 0x0101:
            case 0x0102:
            case 0x0200:
            case 0xFFFF:
            case 0x0210:

                // The action is set before the permission check, so progress gating reflects it
                // even when flashing is blocked.
                mActingSingleAciton = SingleActionEnum.StartFota;
                if (!mIsFlashOperationAllowed) {
                    return;
                }

                // Same source preference as the dual path: the path first, then the bytes.
                if (mFilePath != null)
                    startSingleFota(mFilePath, mFotaSingleSettings);
                else if (mBinayFile != null)
                    startSingleFota(mBinayFile, mFotaSingleSettings);
                break;

            // transfer already done
            case 0x0211:
                for (LorvevelRaceOtaListener l : mAiroharaceOtaListeners.values())
                    if (l != null)
                        l.onTransferCompleted();
            // The 0x0211 case falls through to here, which only breaks.
            default:
                break;
        }
    }

    @Override
    protected void queryAfterConnected() {
        if (mIsTws)
            queryDualFotaInfo();
        else
            querySingleFotaInfo();
    }

    @Override
    public void notifyBatteryLevelLow() {
        notifyError(LorvevelRaceOtaError.BATERY_LEVEL_LOW);
    }

    private void notifyError(LorvevelRaceOtaError err) {
        for (LorvevelRaceOtaListener l : mAiroharaceOtaListeners.values())
            if (l != null)
                l.onFailed(err);
    }

    @Override
    protected void notifyAppListenerUnexptedDisconencted() {
        notifyError(LorvevelRaceOtaError.DISCONNECTED);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void querySingleFotaInfo() {
        // A fresh queue is created first. The stages are queued in this order, and polling starts
        // only after all of them are in.
        renewStageQueue();
        mStagesQueue.offer(new FotaStage_00_Start(this, false));
        mStagesQueue.offer(new FotaStage_00_InquiryFota(this));
        mStagesQueue.offer(new FotaStage_00_QueryState(this));
        startPollStagetQueue();
    }

    @Override
    public void queryDualFotaInfo() {
        renewStageQueue();
        mStagesQueue.offer(new FotaStage_00_Start(this, true));
        mStagesQueue.offer(new FotaStage_00_CheckAgentChannel(this));
        mStagesQueue.offer(new FotaStageTwsQueryPartition(this));
        // The agent client version is queried twice, with arguments 0 and 1.
        mStagesQueue.offer(new FotaStage_00_GetAgentClientVersion(this, (byte) 0));
        mStagesQueue.offer(new FotaStage_00_GetAgentClientVersion(this, (byte) 1));
        mStagesQueue.offer(new FotaStage_00_TwsQueryState(this));

        startPollStagetQueue();
    }

}
