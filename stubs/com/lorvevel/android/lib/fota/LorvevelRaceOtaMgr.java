package com.lorvevel.android.lib.fota;

import com.lorvevel.android.lib.fota.actionEnum.DualActionEnum;
import com.lorvevel.android.lib.fota.fotaInfo.DualFotaInfo;
import com.lorvevel.android.lib.fota.fotaSetting.FotaDualSettings;
import com.lorvevel.android.lib.fota.stage.FotaStage;
import com.lorvevel.android.lib.fota.stage.FotaStage_00_Start;
import com.lorvevel.android.lib.fota.stage.FotaStage_00_TwsActiveFotaPreparation;
import com.lorvevel.android.lib.fota.stage.FotaStage_02_ErasePartition;
import com.lorvevel.android.lib.fota.stage.FotaStage_03_ProgramPartition;
import com.lorvevel.android.lib.fota.stage.FotaStage_06_Cancel;
import com.lorvevel.android.lib.fota.stage.for153xMCE.Dst;
import com.lorvevel.android.lib.fota.stage.forSingle.FotaStage_04_CheckIntegrity;
import com.lorvevel.android.lib.fota.stage.forTws.FotaStageTwsCommit;
import com.lorvevel.android.lib.fota.stage.forTws.FotaStageTwsQueryPartition;
import com.lorvevel.android.lib.fota.stage.forTws.FotaStageTwsRoleSwitch;
import com.lorvevel.android.lib.fota.stage.forTws.FotaStageTwsWriteState;
import com.lorvevel.android.lib.fota.stage.forTws.FotaStage_00_CheckAgentChannel;
import com.lorvevel.android.lib.fota.stage.forTws.FotaStage_00_GetAgentClientVersion;
import com.lorvevel.android.lib.fota.stage.forTws.FotaStage_00_GetAvaDst;
import com.lorvevel.android.lib.fota.stage.forTws.FotaStage_00_TwsGetBatery;
import com.lorvevel.android.lib.fota.stage.forTws.FotaStage_00_TwsQueryState;
import com.lorvevel.android.lib.transport.LorvevelLink;
import com.lorvevel.android.lib.transport.PacketParser.OnLorvevelRespTimeoutListener;
import com.lorvevel.android.lib.transport.PacketParser.OnRacePacketListener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the vendor SDK's FOTA manager for two earbuds (older layout), written from its
 * callers in this app. Each request queues FOTA stages that run one at a time over the
 * LorvevelLink (see FotaStage). A transfer pass writes the binary into the agent earbud's FOTA
 * partition and ends by reading both earbuds' FOTA state: when only the agent holds the new
 * firmware the next action is RoleSwitch (the app then swaps the roles and runs a second pass
 * for the other earbud), when both hold it the action is TwsCommit. At the end of a run the
 * listeners get notifyCompleted("Completed:" + the last stage's class name); a failed stage stops
 * the run with notifyError. Progress goes out as onProgressUpdated(stage, index, count, packet,
 * packets, 0).
 */
public class LorvevelRaceOtaMgr {
    private static final String TAG = "LorvevelRaceOtaMgr";
    private static final int FOTA_STATE_TRANSFER_STARTED = 0x0201;
    private static final int FOTA_STATE_ERASED = 0x0210;
    private static final int FOTA_STATE_TRANSFERRED = 0x0311;

    /**
     * Whose firmware version getFwVersion reads: the agent earbud (0) or the partner (1).
     */
    public enum GetFWClient {
        Agent, Client
    }

    protected LorvevelLink mLorvevelLink;
    protected Queue<FotaStage> mStagesQueue = new ConcurrentLinkedQueue<>();
    protected int mCompletedStageCount;
    protected int mTotalStageCount;
    protected FotaDualSettings mFotaDualSettings = new FotaDualSettings();
    protected int mBatteryThrd;
    protected boolean mIsFlashOperationAllowed = true;
    protected int mAgentFotaState = 0xFFFF;
    protected int mPartnerFotaState = 0xFFFF;

    private final ConcurrentHashMap<String, OnLorvevelFotaStatusClientAppListener> mAppListeners = new ConcurrentHashMap<>();
    private FotaStage mCurrentStage;
    private byte[] mFotaData = new byte[0];
    private byte mStorageType = 0;
    private int mPartitionAddress = 0;
    private String mAgentVersion;
    private String mPartnerVersion;
    private Dst mAwsPeerDst;

    public LorvevelRaceOtaMgr(LorvevelLink lorvevelLink) {
        mLorvevelLink = lorvevelLink;
        mLorvevelLink.registerOnRacePacketListener(TAG, new OnRacePacketListener() {
            @Override
            public void handleRespOrInd(int raceId, byte[] racePayload, int type) {
                onPacket(raceId, racePayload, type);
            }
        });
        mLorvevelLink.registerOnRespTimeoutListener(TAG, new OnLorvevelRespTimeoutListener() {
            @Override
            public void OnRespTimeout() {
                onRespTimeout();
            }
        });
    }

    public LorvevelLink getLorvevelLink() {
        return mLorvevelLink;
    }

    public void registerListener(String tag, OnLorvevelFotaStatusClientAppListener listener) {
        mAppListeners.put(tag, listener);
    }

    public void startRespTimer() {
        mLorvevelLink.startRespTimer();
    }

    //region requests
    /**
     * Reads the firmware version of the given earbud, or of both when client is null.
     */
    public void getFwVersion(GetFWClient client) {
        if (client == null || client == GetFWClient.Agent) {
            mStagesQueue.offer(new FotaStage_00_GetAgentClientVersion(this, (byte) 0));
        }
        if (client == null || client == GetFWClient.Client) {
            mStagesQueue.offer(new FotaStage_00_GetAgentClientVersion(this, (byte) 1));
        }
        startPollStagetQueue();
    }

    public void queryDualFotaInfo() {
        renewStageQueue();
        mStagesQueue.offer(new FotaStage_00_Start(this, true));
        mStagesQueue.offer(new FotaStage_00_CheckAgentChannel(this));
        mStagesQueue.offer(new FotaStageTwsQueryPartition(this));
        mStagesQueue.offer(new FotaStage_00_GetAgentClientVersion(this, (byte) 0));
        mStagesQueue.offer(new FotaStage_00_GetAgentClientVersion(this, (byte) 1));
        mStagesQueue.offer(new FotaStage_00_TwsQueryState(this));
        startPollStagetQueue();
    }

    /**
     * Reads the agent's binary from the file and starts a transfer pass. The partner file is not
     * sent in this pass: the partner gets the binary after a role switch.
     */
    public void startDualFota(String agentFilePath, String partnerFilePath, FotaDualSettings settings) {
        try {
            startDualFota(readFile(agentFilePath), null, settings);
        } catch (IOException e) {
            notifyError("File:" + e.getMessage());
        }
    }

    /**
     * A transfer pass: checks, battery threshold of both earbuds, erase, write, integrity check,
     * then the state query that decides the next action.
     */
    public void startDualFota(byte[] agentBinary, byte[] partnerBinary, FotaDualSettings settings) {
        mFotaDualSettings = settings;
        mBatteryThrd = settings.batteryThreshold;
        mFotaData = agentBinary;
        renewStageQueue();
        mStagesQueue.offer(new FotaStage_00_Start(this, true));
        mStagesQueue.offer(new FotaStage_00_CheckAgentChannel(this));
        mStagesQueue.offer(new FotaStage_00_GetAvaDst(this));
        mStagesQueue.offer(new FotaStage_00_TwsGetBatery(this, (byte) 0));
        mStagesQueue.offer(new FotaStage_00_TwsGetBatery(this, (byte) 1));
        mStagesQueue.offer(new FotaStage_00_TwsActiveFotaPreparation(this, (byte) 0));
        mStagesQueue.offer(new FotaStage_00_TwsActiveFotaPreparation(this, (byte) 1));
        mStagesQueue.offer(new FotaStageTwsQueryPartition(this));
        mStagesQueue.offer(new FotaStage_00_GetAgentClientVersion(this, (byte) 0));
        mStagesQueue.offer(new FotaStage_00_GetAgentClientVersion(this, (byte) 1));
        mStagesQueue.offer(new FotaStageTwsWriteState(this, FOTA_STATE_TRANSFER_STARTED));
        mStagesQueue.offer(new FotaStage_02_ErasePartition(this));
        mStagesQueue.offer(new FotaStageTwsWriteState(this, FOTA_STATE_ERASED));
        // the agent's battery once more right before the flash is written
        mStagesQueue.offer(new FotaStage_00_TwsGetBatery(this, (byte) 0));
        mStagesQueue.offer(new FotaStage_03_ProgramPartition(this));
        mStagesQueue.offer(new FotaStage_04_CheckIntegrity(this));
        mStagesQueue.offer(new FotaStageTwsWriteState(this, FOTA_STATE_TRANSFERRED));
        mStagesQueue.offer(new FotaStage_00_TwsQueryState(this));
        startPollStagetQueue();
    }

    public void setmBatteryThrd(int batteryThrd) {
        mBatteryThrd = batteryThrd;
    }

    public int getBatteryThrd() {
        return mBatteryThrd;
    }

    public void startTwsCommit() {
        renewStageQueue();
        mStagesQueue.offer(new FotaStage_00_TwsGetBatery(this, (byte) 0));
        mStagesQueue.offer(new FotaStage_00_TwsGetBatery(this, (byte) 1));
        mStagesQueue.offer(new FotaStageTwsCommit(this));
        startPollStagetQueue();
    }

    public void doRoleSwitch() {
        mStagesQueue.offer(new FotaStageTwsRoleSwitch(this));
        startPollStagetQueue();
    }

    /**
     * Drops what is queued and tells the headset to stop the FOTA.
     */
    public void cancelDualFota() {
        renewStageQueue();
        mStagesQueue.offer(new FotaStage_06_Cancel(this, true, (byte) 0));
        startPollStagetQueue();
    }
    //endregion

    //region stage queue
    public synchronized void startPollStagetQueue() {
        if (mCurrentStage == null) {
            mTotalStageCount = mStagesQueue.size();
            mCompletedStageCount = 0;
            startNextStage();
        }
    }

    /**
     * Drops the queued stages and the running one.
     */
    public synchronized void renewStageQueue() {
        mStagesQueue.clear();
        mCurrentStage = null;
        mLorvevelLink.stopRespTimer();
    }

    private void startNextStage() {
        mCurrentStage = mStagesQueue.poll();
        if (mCurrentStage != null) {
            mCurrentStage.start();
            notifyProgress();
        }
    }

    private synchronized void onPacket(int raceId, byte[] packet, int type) {
        FotaStage stage = mCurrentStage;
        if (stage == null || !stage.isExpectedResp(raceId, type)) {
            return;
        }
        mLorvevelLink.stopRespTimer();
        stage.handleResp(raceId, packet, type);
        if (stage.isErrorOccurred()) {
            // the stage has told the listeners itself (e.g. battery too low)
            mLorvevelLink.logToFile(TAG, "stopped: " + stage.getErrorReason());
            renewStageQueue();
        } else if (!stage.isRespStatusSuccess()) {
            renewStageQueue();
            notifyError("Failed:" + stage.getClass().getSimpleName());
        } else if (!stage.isCompleted()) {
            stage.poolCmdToSend();
            notifyProgress();
        } else {
            mCompletedStageCount++;
            startNextStage();
            if (mCurrentStage == null) {
                for (OnLorvevelFotaStatusClientAppListener l : mAppListeners.values()) l.notifyCompleted("Completed:" + stage.getClass().getSimpleName());
            }
        }
    }

    private synchronized void onRespTimeout() {
        if (mCurrentStage != null) {
            mLorvevelLink.logToFile(TAG, "no response: " + mCurrentStage.getClass().getSimpleName());
            renewStageQueue();
        }
    }

    private void notifyProgress() {
        FotaStage stage = mCurrentStage;
        for (OnLorvevelFotaStatusClientAppListener l : mAppListeners.values()) {
            l.onProgressUpdated(stage.getClass().getSimpleName(), mCompletedStageCount, mTotalStageCount, stage.getSentCount(), stage.getTotalCount(), 0);
        }
    }

    private static byte[] readFile(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
    //endregion

    //region values the stages read and report
    public byte[] getFotaData() {
        return mFotaData;
    }

    public byte getFotaStorageType() {
        return mStorageType;
    }

    public int getPartitionAddress() {
        return mPartitionAddress;
    }

    public void setPartitionInfo(byte storageType, int address, int length) {
        mStorageType = storageType;
        mPartitionAddress = address;
        if (mFotaData.length > length) {
            mLorvevelLink.logToFile(TAG, "binary larger than the partition: " + mFotaData.length + " > " + length);
        }
    }

    public void setFlashOperationAllowed(boolean isAllowed) {
        mIsFlashOperationAllowed = isAllowed;
    }

    public void setAwsPeerDst(Dst awsPeerDst) {
        mAwsPeerDst = awsPeerDst;
        for (OnLorvevelFotaStatusClientAppListener l : mAppListeners.values()) l.notifyClientExistence(awsPeerDst != null);
    }

    public void setAgentVersion(byte[] version) {
        mAgentVersion = new String(version, StandardCharsets.US_ASCII);
        for (OnLorvevelFotaStatusClientAppListener l : mAppListeners.values()) l.onVersionReceived((byte) 0, mAgentVersion);
    }

    public void setClientVersion(byte[] version) {
        mPartnerVersion = new String(version, StandardCharsets.US_ASCII);
        for (OnLorvevelFotaStatusClientAppListener l : mAppListeners.values()) l.onVersionReceived((byte) 1, mPartnerVersion);
    }

    public void notifyAgentChannel(boolean isRight) {
        for (OnLorvevelFotaStatusClientAppListener l : mAppListeners.values()) l.onAgentChannelReceived(isRight);
    }

    public void notifyBatteryStatus(byte agentOrClient, int batteryLevel) {
        for (OnLorvevelFotaStatusClientAppListener l : mAppListeners.values()) l.onBatteryStatusReceived(agentOrClient, batteryLevel);
    }

    public void notifyBatteryLevelLow() {
        for (OnLorvevelFotaStatusClientAppListener l : mAppListeners.values()) l.notifyBatterLevelLow();
    }

    protected void notifyError(String errMsg) {
        for (OnLorvevelFotaStatusClientAppListener l : mAppListeners.values()) l.notifyError(errMsg);
    }

    public void setTwsFotaStates(int agentFotaState, int partnerFotaState) {
        mAgentFotaState = agentFotaState;
        mPartnerFotaState = partnerFotaState;
        DualFotaInfo info = new DualFotaInfo();
        info.agentFotaState = agentFotaState;
        info.partnerFotaState = partnerFotaState;
        info.agentVersion = mAgentVersion;
        info.partnerVersion = mPartnerVersion;
        for (OnLorvevelFotaStatusClientAppListener l : mAppListeners.values()) l.onDualFotaInfoUpdated(info);
        handleTwsQueriedStates();
    }

    /**
     * Both earbuds transferred: commit; only the agent: switch roles so the partner can take the
     * transfer; otherwise a transfer can start.
     */
    protected void handleTwsQueriedStates() {
        if (mAgentFotaState == FOTA_STATE_TRANSFERRED && mPartnerFotaState == FOTA_STATE_TRANSFERRED) {
            notifyDualAction(DualActionEnum.TwsCommit);
        } else if (mAgentFotaState == FOTA_STATE_TRANSFERRED) {
            notifyDualAction(DualActionEnum.RoleSwitch);
        } else {
            notifyDualAction(DualActionEnum.StartFota);
        }
    }

    public void notifyDualAction(DualActionEnum action) {
        for (OnLorvevelFotaStatusClientAppListener l : mAppListeners.values()) l.onAvailableDualActionUpdated(action);
    }
    //endregion
}
