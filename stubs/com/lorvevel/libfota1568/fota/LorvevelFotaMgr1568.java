package com.lorvevel.libfota1568.fota;

import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libfota1568.fota.actionEnum.DualActionEnum;
import com.lorvevel.libfota1568.fota.actionEnum.SingleActionEnum;
import com.lorvevel.libfota1568.fota.fotaInfo.DualFotaInfo;
import com.lorvevel.libfota1568.fota.fotaInfo.SingleFotaInfo;
import com.lorvevel.liblinker.LorvevelLinker;
import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.host.HostDataListener;
import com.lorvevel.liblinker.host.TxScheduler;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libutils.Converter;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the vendor SDK's firmware update manager, written from its callers in this app
 * (DeviceFotaLorvevel2, DeviceSingleFotaLorvevel2). Each job (query, transfer, commit) runs on one
 * worker thread, holding the host's scheduler as "LorvevelFOTA", one command and one reply at a
 * time (6 s per reply). Role byte: 0 agent, 1 partner.
 * Commands (type 0x5A) and replies:
 * 0x0D00 link list -> 0x5B [(type, id)...], type 5 is the partner;
 * 0x0CD6 battery [role] -> 0x5D [status, role, percent];
 * 0x1C07 version [role] -> 0x5D [status, role, length, ASCII version];
 * 0x1C20 begin transfer [role, size u32] -> 0x5B [status];
 * 0x1C21 write [role, offset u32, data (at most 512 bytes, 960 in fast mode)] -> 0x5B [status];
 * 0x1C01 integrity check [role] -> 0x5B [status];
 * 0x1C22 commit [role] -> 0x5B [status] (partner first, then agent);
 * 0x1C23 cancel [role] -> 0x5B [status].
 * All integers little-endian.
 */
public class LorvevelFotaMgr1568 {
    private static final String TAG = "LorvevelFotaMgr1568";
    private static final String SCHEDULER_OWNER = "LorvevelFOTA";
    private static final int TIMEOUT_RSP_MS = 6000;
    private static final int TIMEOUT_LOCK_MS = 10000;
    private static final int CHUNK_SIZE = 512;
    private static final int CHUNK_SIZE_FAST = 960;

    public static final int RACE_GET_AVA_DST = 0x0D00;
    public static final int RACE_GET_BATTERY = 0x0CD6;
    public static final int RACE_FOTA_GET_VERSION = 0x1C07;
    public static final int RACE_FOTA_BEGIN = 0x1C20;
    public static final int RACE_FOTA_WRITE = 0x1C21;
    public static final int RACE_FOTA_INTEGRITY_CHECK = 0x1C01;
    public static final int RACE_FOTA_COMMIT = 0x1C22;
    public static final int RACE_FOTA_CANCEL = 0x1C23;

    /** A job ends early: the error to report, or none when it was cancelled. */
    private static class FotaException extends Exception {
        final LorvevelFotaErrorEnum error;

        FotaException(LorvevelFotaErrorEnum error) {
            super(error.name());
            this.error = error;
        }
    }

    private final LorvevelLogger gLogger = LorvevelLogger.getInstance();
    private final LorvevelLinker mLinker;
    private final LinkParam mLinkParam;
    private final CopyOnWriteArrayList<LorvevelFotaListener> mFotaListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OnLorvevelFotaStatusClientAppListener> mStatusListeners = new CopyOnWriteArrayList<>();
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    private final LinkedBlockingQueue<byte[]> mReplies = new LinkedBlockingQueue<>();
    private volatile int mExpectedRaceId = -1;
    private volatile int mExpectedType = 0x5B;
    private volatile boolean mIsCancelled = false;
    private volatile boolean mIsTwsMode = false;
    private String mFilePath;
    private AbstractHost mHost;

    private final HostDataListener mHostDataListener = new HostDataListener() {
        @Override
        public boolean onHostPacketReceived(byte[] packet) {
            if (packet.length < 6 || packet[1] != mExpectedType
                    || Converter.bytesToU16(packet[5], packet[4]) != mExpectedRaceId) {
                return false;
            }
            mReplies.offer(packet);
            return true;
        }

        @Override
        public void onHostScheduleTimeout(TxScheduler.ITxScheduledData data) {
        }
    };

    public LorvevelFotaMgr1568(LorvevelLinker linker, LinkParam linkParam) {
        mLinker = linker;
        mLinkParam = linkParam;
    }

    public void registerLorvevelOtaListener(LorvevelFotaListener listener) {
        mFotaListeners.addIfAbsent(listener);
    }

    public void registerListener(OnLorvevelFotaStatusClientAppListener listener) {
        mStatusListeners.addIfAbsent(listener);
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    /**
     * Transfers the file set with setFilePath to the agent, and in TWS mode then to the partner,
     * after checking that each has at least batteryThreshold percent.
     * @param isFastMode larger chunks
     * @param isCommitAfterTransfer commit at once when the transfer ends
     */
    public void start(final int batteryThreshold, final boolean isFastMode, final boolean isTwsMode, final boolean isCommitAfterTransfer) {
        mIsTwsMode = isTwsMode;
        runJob("transfer", new Job() {
            @Override
            public void run() throws FotaException {
                File file = mFilePath == null ? null : new File(mFilePath);
                byte[] image;
                try {
                    image = Files.readAllBytes(file.toPath());
                } catch (IOException | NullPointerException e) {
                    gLogger.e(TAG, "cannot read " + mFilePath);
                    throw new FotaException(LorvevelFotaErrorEnum.FileNotFound);
                }
                AgentPartnerEnum[] roles = getRoles(isTwsMode);
                checkBattery(roles, batteryThreshold);
                for (LorvevelFotaListener listener : mFotaListeners) {
                    listener.onTransferStartNotification();
                }
                int chunkSize = isFastMode ? CHUNK_SIZE_FAST : CHUNK_SIZE;
                int chunks = (image.length + chunkSize - 1) / chunkSize;
                for (int r = 0; r < roles.length; r++) {
                    byte role = roles[r].getId();
                    request(RACE_FOTA_BEGIN, 0x5B, ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN).put(role).putInt(image.length).array());
                    for (int i = 0; i < chunks; i++) {
                        int offset = i * chunkSize;
                        int length = Math.min(chunkSize, image.length - offset);
                        request(RACE_FOTA_WRITE, 0x5B, ByteBuffer.allocate(5 + length).order(ByteOrder.LITTLE_ENDIAN)
                                .put(role).putInt(offset).put(image, offset, length).array());
                        int progress = (offset + length) * 100 / image.length;
                        for (LorvevelFotaListener listener : mFotaListeners) {
                            listener.onProgressChanged(progress, roles[r]);
                        }
                        for (OnLorvevelFotaStatusClientAppListener listener : mStatusListeners) {
                            listener.onProgressUpdated("transfer", r + 1, roles.length, i + 1, chunks);
                        }
                    }
                    request(RACE_FOTA_INTEGRITY_CHECK, 0x5B, new byte[]{role});
                }
                for (LorvevelFotaListener listener : mFotaListeners) {
                    listener.onTransferCompleted();
                }
                for (OnLorvevelFotaStatusClientAppListener listener : mStatusListeners) {
                    listener.notifyStatus("transfer completed");
                    if (isTwsMode) {
                        listener.onAvailableDualActionUpdated(DualActionEnum.TwsCommit);
                    } else {
                        listener.onAvailableSingleActionUpdated(SingleActionEnum.Commit);
                    }
                }
                if (isCommitAfterTransfer) {
                    commit(roles, batteryThreshold);
                }
            }
        });
    }

    public void queryDualFotaInfo() {
        runJob("query dual", new Job() {
            @Override
            public void run() throws FotaException {
                boolean partnerExists = isPartnerExisting();
                for (OnLorvevelFotaStatusClientAppListener listener : mStatusListeners) {
                    listener.notifyClientExistence(partnerExists);
                }
                String agentVersion = queryVersion(AgentPartnerEnum.AGENT);
                String partnerVersion = partnerExists ? queryVersion(AgentPartnerEnum.PARTNER) : null;
                for (OnLorvevelFotaStatusClientAppListener listener : mStatusListeners) {
                    listener.onDualFotaInfoUpdated(new DualFotaInfo(agentVersion, partnerVersion));
                    listener.onAvailableDualActionUpdated(DualActionEnum.StartFota);
                }
            }
        });
    }

    public void querySingleFotaInfo() {
        runJob("query single", new Job() {
            @Override
            public void run() throws FotaException {
                String version = queryVersion(AgentPartnerEnum.AGENT);
                for (OnLorvevelFotaStatusClientAppListener listener : mStatusListeners) {
                    listener.onSingleFotaInfoUpdated(new SingleFotaInfo(version));
                    listener.onAvailableSingleActionUpdated(SingleActionEnum.StartFota);
                }
            }
        });
    }

    /**
     * Makes the transferred firmware the running one, on the roles of the last start.
     */
    public void startCommitProcess(final int batteryThreshold) {
        runJob("commit", new Job() {
            @Override
            public void run() throws FotaException {
                commit(getRoles(mIsTwsMode), batteryThreshold);
            }
        });
    }

    /**
     * Stops the running job after its current command and tells the earbuds to drop what they
     * received.
     */
    public void cancel() {
        gLogger.d(TAG, "cancel");
        mIsCancelled = true;
        mReplies.offer(new byte[0]);
        runJob("cancel", new Job() {
            @Override
            public void run() throws FotaException {
                for (AgentPartnerEnum role : getRoles(mIsTwsMode)) {
                    request(RACE_FOTA_CANCEL, 0x5B, new byte[]{role.getId()});
                }
                for (OnLorvevelFotaStatusClientAppListener listener : mStatusListeners) {
                    listener.notifyStatus("cancelled");
                }
            }
        });
    }

    public void close() {
        gLogger.d(TAG, "close");
        mIsCancelled = true;
        mReplies.offer(new byte[0]);
        if (mHost != null) {
            mHost.removeHostDataListener(TAG);
            mHost.unlockScheduler(SCHEDULER_OWNER);
        }
    }

    public void destroy() {
        close();
        mWorker.shutdownNow();
        mFotaListeners.clear();
        mStatusListeners.clear();
    }

    private interface Job {
        void run() throws FotaException;
    }

    private void runJob(final String name, final Job job) {
        if (mWorker.isShutdown()) {
            return;
        }
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                gLogger.d(TAG, "job: " + name);
                if (!"cancel".equals(name)) {
                    mIsCancelled = false;
                }
                mReplies.clear();
                mHost = mLinker.getHost(mLinkParam.getLinkAddress());
                try {
                    if (mHost == null) {
                        throw new FotaException(LorvevelFotaErrorEnum.ResponseTimeout);
                    }
                    mHost.addHostDataListener(TAG, mHostDataListener);
                    lockScheduler();
                    job.run();
                } catch (FotaException e) {
                    gLogger.d(TAG, name + " ended: " + e.error);
                    if (e.error != LorvevelFotaErrorEnum.Cancelled && !"cancel".equals(name)) {
                        for (OnLorvevelFotaStatusClientAppListener listener : mStatusListeners) {
                            listener.notifyError(name + ": " + e.error);
                        }
                        for (LorvevelFotaListener listener : mFotaListeners) {
                            listener.onFailed(e.error);
                        }
                    }
                } finally {
                    mExpectedRaceId = -1;
                    if (mHost != null) {
                        mHost.unlockScheduler(SCHEDULER_OWNER);
                    }
                }
            }
        });
    }

    private void lockScheduler() throws FotaException {
        long end = System.currentTimeMillis() + TIMEOUT_LOCK_MS;
        while (!mHost.lockScheduler(SCHEDULER_OWNER)) {
            if (System.currentTimeMillis() > end) {
                throw new FotaException(LorvevelFotaErrorEnum.ResponseTimeout);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new FotaException(LorvevelFotaErrorEnum.Cancelled);
            }
        }
    }

    /**
     * Sends one command and waits for its reply; a reply with a status other than 0 (at [6])
     * fails the job. Returns the whole reply frame.
     */
    private byte[] request(int raceId, int rspType, byte[] payload) throws FotaException {
        if (mIsCancelled && raceId != RACE_FOTA_CANCEL) {
            throw new FotaException(LorvevelFotaErrorEnum.Cancelled);
        }
        mReplies.clear();
        mExpectedType = rspType;
        mExpectedRaceId = raceId;
        if (!mHost.send(SCHEDULER_OWNER, new RacePacket((byte) 0x5A, raceId, payload).getRaw())) {
            throw new FotaException(LorvevelFotaErrorEnum.ResponseTimeout);
        }
        byte[] reply;
        try {
            reply = mReplies.poll(TIMEOUT_RSP_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new FotaException(LorvevelFotaErrorEnum.Cancelled);
        }
        mExpectedRaceId = -1;
        if (reply == null) {
            throw new FotaException(LorvevelFotaErrorEnum.ResponseTimeout);
        }
        if (reply.length == 0) {
            throw new FotaException(LorvevelFotaErrorEnum.Cancelled);
        }
        if (raceId != RACE_GET_AVA_DST && (reply.length < 7 || reply[6] != 0)) {
            throw new FotaException(LorvevelFotaErrorEnum.DeviceRejected);
        }
        return reply;
    }

    private boolean isPartnerExisting() throws FotaException {
        byte[] reply = request(RACE_GET_AVA_DST, 0x5B, null);
        for (int i = 6; i < reply.length - 1; i += 2) {
            if (reply[i] == 5) {
                return true;
            }
        }
        return false;
    }

    private AgentPartnerEnum[] getRoles(boolean isTwsMode) {
        return isTwsMode ? new AgentPartnerEnum[]{AgentPartnerEnum.AGENT, AgentPartnerEnum.PARTNER}
                : new AgentPartnerEnum[]{AgentPartnerEnum.AGENT};
    }

    private String queryVersion(AgentPartnerEnum role) throws FotaException {
        byte[] reply = request(RACE_FOTA_GET_VERSION, 0x5D, new byte[]{role.getId()});
        int length = reply.length > 8 ? Math.min(reply[8] & 0xFF, reply.length - 9) : 0;
        String version = new String(Arrays.copyOfRange(reply, 9, 9 + length), StandardCharsets.US_ASCII);
        for (OnLorvevelFotaStatusClientAppListener listener : mStatusListeners) {
            listener.onVersionReceived(role.getId(), version);
        }
        return version;
    }

    private void checkBattery(AgentPartnerEnum[] roles, int batteryThreshold) throws FotaException {
        for (AgentPartnerEnum role : roles) {
            byte[] reply = request(RACE_GET_BATTERY, 0x5D, new byte[]{role.getId()});
            int percent = reply.length > 8 ? reply[8] & 0xFF : 0;
            for (OnLorvevelFotaStatusClientAppListener listener : mStatusListeners) {
                listener.onBatteryStatusReceived(role.getId(), percent);
            }
            if (percent < batteryThreshold) {
                for (OnLorvevelFotaStatusClientAppListener listener : mStatusListeners) {
                    listener.notifyBatterLevelLow();
                }
                throw new FotaException(LorvevelFotaErrorEnum.Cancelled);
            }
        }
    }

    private void commit(AgentPartnerEnum[] roles, int batteryThreshold) throws FotaException {
        checkBattery(roles, batteryThreshold);
        for (int i = roles.length - 1; i >= 0; i--) {
            request(RACE_FOTA_COMMIT, 0x5B, new byte[]{roles[i].getId()});
        }
        for (LorvevelFotaListener listener : mFotaListeners) {
            listener.onCompleted();
        }
        for (OnLorvevelFotaStatusClientAppListener listener : mStatusListeners) {
            listener.notifyCompleted("commit");
            listener.onFotaComplete();
        }
    }
}
