package com.lorvevel.libpeq;

import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.interfaceMgr.LorvevelMgrInterface;
import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.host.HostDataListener;
import com.lorvevel.liblinker.host.TxScheduler;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libpeq.constant.Rate;
import com.lorvevel.libpeq.model.PeqBandInfo;
import com.lorvevel.libpeq.model.PeqUiDataStru;
import com.lorvevel.libutils.Converter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the vendor SDK's PEQ (equaliser) manager, written from its callers in this app.
 * Requests run one at a time through the host (scheduler owner "LorvevelPEQ"); each gets a 0x5B
 * reply with its status at [6], after which the listener hears OnActionCompleted or OnActionError
 * (OnResponseTimeout too when no reply comes within 6 s).
 * Race ids, as the older layout's PEQ manager uses them: 0x0B00 get group index (reply [7] index),
 * 0x0B01 set group index [index], 0x0B02 real-time update [bands, master gain, coefficients],
 * 0x0B03 save coefficients [group, target], 0x0B04 save UI data [group, target, bands],
 * 0x0B05 load UI data [group, target] (reply [7..] bands). Bands: a count byte, then each band's
 * 13 bytes (PeqBandInfo.getRaw). Target: 0 agent, 1 partner, 2 both. The real-time update adds
 * the master gain (float32) and, for each sample rate set, the Rate ordinal and each band's
 * biquad coefficients b0, b1, b2, a1, a2 (float32, normalised to a0 = 1).
 */
public class LorvevelPeqMgr implements LorvevelMgrInterface {
    private static final String TAG = "LorvevelPeqMgr";
    private static final String SCHEDULER_OWNER = "LorvevelPEQ";
    private static final int TIMEOUT_RSP_MS = 6000;
    private static final int RACE_PEQ_GET_GROUP_IDX = 0x0B00;
    private static final int RACE_PEQ_SET_GROUP_IDX = 0x0B01;
    private static final int RACE_PEQ_REALTIME_UPDATE = 0x0B02;
    private static final int RACE_PEQ_SAVE_COEF = 0x0B03;
    private static final int RACE_PEQ_SAVE_UI_DATA = 0x0B04;
    private static final int RACE_PEQ_LOAD_UI_DATA = 0x0B05;

    public enum Action {
        LoadUiData, SaveUiData, RealTimeUpdate, GetPEQGroupIdx, SetPEQGroupIdx, SaveCoef
    }

    public enum TargetDeviceEnum {
        AGENT, PARTNER, DUAL
    }

    private static class Request {
        final Action action;
        final RacePacket packet;
        final int groupIdx;

        Request(Action action, RacePacket packet, int groupIdx) {
            this.action = action;
            this.packet = packet;
            this.groupIdx = groupIdx;
        }
    }

    private final LorvevelLogger gLogger = LorvevelLogger.getInstance();
    private final String mBdAddr;
    private final AbstractHost mHost;
    private final LorvevelPeqListener mListener;
    private final LinkParam mLinkParam;
    private final ConcurrentLinkedQueue<Request> mRequests = new ConcurrentLinkedQueue<>();
    private final Map<Rate, Double> mSampleRates = new HashMap<>();
    private Request mCurrent;
    private Timer mRspTimer;
    private byte mPeqIdx = 0;

    private final HostDataListener mHostDataListener = new HostDataListener() {
        @Override
        public boolean onHostPacketReceived(byte[] packet) {
            if (packet.length < 6) {
                return false;
            }
            return onPacket(Converter.bytesToU16(packet[5], packet[4]), packet, packet[1]);
        }

        @Override
        public void onHostScheduleTimeout(TxScheduler.ITxScheduledData data) {
            if (SCHEDULER_OWNER.equals(data.getOwner())) {
                finish(false, "schedule timeout");
            }
        }
    };

    public LorvevelPeqMgr(String bdAddr, AbstractHost host, LorvevelPeqListener listener, LinkParam linkParam) {
        mBdAddr = bdAddr;
        mHost = host;
        mListener = listener;
        mLinkParam = linkParam;
        mHost.addHostDataListener(TAG, mHostDataListener);
    }

    public final LinkParam getLinkParam() {
        return mLinkParam;
    }

    /**
     * The group index of the last GetPEQGroupIdx reply.
     */
    public byte getPEQIdx() {
        return mPeqIdx;
    }

    public void getPeqGroupIdx() {
        send(Action.GetPEQGroupIdx, RACE_PEQ_GET_GROUP_IDX, null, 0);
    }

    public void setPeqGroupIdx(byte peqIdx) {
        send(Action.SetPEQGroupIdx, RACE_PEQ_SET_GROUP_IDX, new byte[]{peqIdx}, peqIdx);
    }

    public void setSampleRates(Map<Rate, Double> sampleRates) {
        synchronized (mSampleRates) {
            mSampleRates.clear();
            mSampleRates.putAll(sampleRates);
        }
    }

    public void startRealtimeUpdate(PeqUiDataStru uiData) {
        List<PeqBandInfo> bands = uiData.getPeqBandInfoList();
        byte[] head = encodeBands(new byte[0], bands);
        ByteBuffer buffer;
        synchronized (mSampleRates) {
            buffer = ByteBuffer.allocate(head.length + 5 + mSampleRates.size() * (1 + bands.size() * 20)).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put(head).putFloat((float) uiData.getMasterGain()).put((byte) mSampleRates.size());
            for (Map.Entry<Rate, Double> rate : mSampleRates.entrySet()) {
                buffer.put((byte) rate.getKey().ordinal());
                for (PeqBandInfo band : bands) {
                    for (double c : biquad(band, rate.getValue())) {
                        buffer.putFloat((float) c);
                    }
                }
            }
        }
        send(Action.RealTimeUpdate, RACE_PEQ_REALTIME_UPDATE, buffer.array(), 0);
    }

    public void savePeqCoef(int groupIdx, TargetDeviceEnum target) {
        send(Action.SaveCoef, RACE_PEQ_SAVE_COEF, new byte[]{(byte) groupIdx, (byte) target.ordinal()}, groupIdx);
    }

    public void savePeqUiData(int groupIdx, PeqUiDataStru uiData, TargetDeviceEnum target) {
        send(Action.SaveUiData, RACE_PEQ_SAVE_UI_DATA,
                encodeBands(new byte[]{(byte) groupIdx, (byte) target.ordinal()}, uiData.getPeqBandInfoList()), groupIdx);
    }

    public void loadPeqUiData(int groupIdx, TargetDeviceEnum target) {
        send(Action.LoadUiData, RACE_PEQ_LOAD_UI_DATA, new byte[]{(byte) groupIdx, (byte) target.ordinal()}, groupIdx);
    }

    @Override
    public void destroy() {
        gLogger.d(TAG, "destroy()");
        stopRspTimer();
        mRequests.clear();
        mCurrent = null;
        mHost.removeHostDataListener(TAG);
        mHost.unlockScheduler(SCHEDULER_OWNER);
    }

    /**
     * RBJ audio-EQ biquad of one band at the given sample rate: b0, b1, b2, a1, a2 over a0.
     */
    private static double[] biquad(PeqBandInfo band, double sampleRate) {
        double a = Math.pow(10, band.getGain() / 40.0);
        double w0 = 2 * Math.PI * band.getFreq() / sampleRate;
        double q = band.getBw() > 0 ? band.getFreq() / band.getBw() : 1.0;
        double alpha = Math.sin(w0) / (2 * q);
        double cos = Math.cos(w0);
        double b0, b1, b2, a0, a1, a2;
        if (band.getType() == 3 || band.getType() == 4) {
            // low shelf (3) or high shelf (4)
            double s = band.getType() == 3 ? 1 : -1;
            double sq = 2 * Math.sqrt(a) * alpha;
            b0 = a * ((a + 1) - s * (a - 1) * cos + sq);
            b1 = s * 2 * a * ((a - 1) - s * (a + 1) * cos);
            b2 = a * ((a + 1) - s * (a - 1) * cos - sq);
            a0 = (a + 1) + s * (a - 1) * cos + sq;
            a1 = -s * 2 * ((a - 1) + s * (a + 1) * cos);
            a2 = (a + 1) + s * (a - 1) * cos - sq;
        } else {
            // peaking
            b0 = 1 + alpha * a;
            b1 = -2 * cos;
            b2 = 1 - alpha * a;
            a0 = 1 + alpha / a;
            a1 = -2 * cos;
            a2 = 1 - alpha / a;
        }
        if (band.getEnable() == 0) {
            return new double[]{1, 0, 0, 0, 0};
        }
        return new double[]{b0 / a0, b1 / a0, b2 / a0, a1 / a0, a2 / a0};
    }

    private static byte[] encodeBands(byte[] head, List<PeqBandInfo> bands) {
        ByteBuffer buffer = ByteBuffer.allocate(head.length + 1 + bands.size() * PeqBandInfo.RAW_LENGTH);
        buffer.put(head);
        buffer.put((byte) bands.size());
        for (PeqBandInfo band : bands) {
            buffer.put(band.getRaw());
        }
        return buffer.array();
    }

    private static PeqUiDataStru decodeBands(byte[] packet, int offset) {
        ByteBuffer buffer = ByteBuffer.wrap(packet, offset, packet.length - offset).order(ByteOrder.LITTLE_ENDIAN);
        int count = Math.min(buffer.get() & 0xFF, buffer.remaining() / PeqBandInfo.RAW_LENGTH);
        PeqBandInfo[] bands = new PeqBandInfo[count];
        for (int i = 0; i < count; i++) {
            float freq = buffer.getFloat();
            float bw = buffer.getFloat();
            float gain = buffer.getFloat();
            bands[i] = new PeqBandInfo(buffer.get(), freq, bw, gain, (byte) 1);
        }
        return new PeqUiDataStru(bands);
    }

    private void send(Action action, int raceId, byte[] payload, int groupIdx) {
        gLogger.d(TAG, "send " + action + " group " + groupIdx);
        mRequests.offer(new Request(action, new RacePacket((byte) 0x5A, raceId, payload), groupIdx));
        sendNext();
    }

    private synchronized void sendNext() {
        if (mCurrent != null) {
            return;
        }
        mCurrent = mRequests.poll();
        if (mCurrent == null) {
            mHost.unlockScheduler(SCHEDULER_OWNER);
            return;
        }
        mHost.lockScheduler(SCHEDULER_OWNER);
        startRspTimer();
        if (!mHost.send(SCHEDULER_OWNER, mCurrent.packet.getRaw())) {
            finish(false, null);
        }
    }

    private boolean onPacket(int raceId, byte[] packet, int type) {
        Request request = mCurrent;
        if (request == null || type != 0x5B || raceId != request.packet.getRaceId()) {
            return false;
        }
        stopRspTimer();
        if (packet.length < 7 || packet[6] != 0) {
            finish(false, null);
            return true;
        }
        if (request.action == Action.GetPEQGroupIdx && packet.length > 7) {
            mPeqIdx = packet[7];
        }
        if (request.action == Action.LoadUiData) {
            mListener.OnLoadPeqUiData(packet.length > 7 ? decodeBands(packet, 7) : null, request.groupIdx);
        }
        finish(true, null);
        return true;
    }

    private void finish(boolean success, String timeoutInfo) {
        Request request;
        synchronized (this) {
            request = mCurrent;
            mCurrent = null;
        }
        if (request == null) {
            return;
        }
        if (timeoutInfo != null) {
            mListener.OnResponseTimeout(request.action + ": " + timeoutInfo);
        }
        if (success) {
            mListener.OnActionCompleted(request.action);
        } else {
            mListener.OnActionError(request.action);
        }
        sendNext();
    }

    private synchronized void startRspTimer() {
        stopRspTimer();
        mRspTimer = new Timer(true);
        mRspTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                finish(false, "response timeout");
            }
        }, TIMEOUT_RSP_MS);
    }

    private synchronized void stopRspTimer() {
        if (mRspTimer != null) {
            mRspTimer.cancel();
            mRspTimer = null;
        }
    }
}
