package com.lorvevel.android.lib.peq;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.transport.LorvevelLink;
import com.lorvevel.android.lib.transport.PacketParser.OnLorvevelRespTimeoutListener;
import com.lorvevel.android.lib.transport.PacketParser.OnRacePacketListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the vendor SDK's PEQ (equaliser) manager (older layout), written from its callers
 * in this app. Requests run one at a time over the LorvevelLink; each gets a 0x5B reply with its
 * status at [6], after which the listener hears OnActionCompleted or OnActionError.
 * Race ids: 0x0B00 get group index (reply [7] index), 0x0B01 set group index [index],
 * 0x0B02 real-time update [bands], 0x0B03 save coefficients [group, target],
 * 0x0B04 save UI data [group, target, bands], 0x0B05 load UI data [group, target]
 * (reply [7..] bands). Bands: a count byte, then per band the centre frequency, bandwidth and gain
 * as little-endian float32 and the type byte.
 */
public class LorvevelPeqMgr {
    private static final String TAG = "LorvevelPeqMgr";
    private static final int RACE_PEQ_GET_GROUP_IDX = 0x0B00;
    private static final int RACE_PEQ_SET_GROUP_IDX = 0x0B01;
    private static final int RACE_PEQ_REALTIME_UPDATE = 0x0B02;
    private static final int RACE_PEQ_SAVE_COEF = 0x0B03;
    private static final int RACE_PEQ_SAVE_UI_DATA = 0x0B04;
    private static final int RACE_PEQ_LOAD_UI_DATA = 0x0B05;
    private static final int BAND_LENGTH = 13;

    public enum Action {
        LoadUiData, SaveUiData, RealTimeUpdate, GetPEQGroupIdx, SetPEQGroupIdx, SaveCoef
    }

    public enum TargetDeviceEnum {
        AGENT, PARTNER, DUAL
    }

    public interface OnPeqStatusUiListener {
        void OnActionCompleted(Action action);

        void OnActionError(Action action);

        void OnLoadPeqUiData(PeqUiDataStru stru);
    }

    private static class Request {
        final Action action;
        final RacePacket packet;

        Request(Action action, RacePacket packet) {
            this.action = action;
            this.packet = packet;
        }
    }

    private final LorvevelLink mLorvevelLink;
    private final OnPeqStatusUiListener mListener;
    private final ConcurrentLinkedQueue<Request> mRequests = new ConcurrentLinkedQueue<>();
    private Request mCurrent;
    private byte mPeqIdx = 0;

    public LorvevelPeqMgr(LorvevelLink lorvevelLink, OnPeqStatusUiListener listener) {
        mLorvevelLink = lorvevelLink;
        mListener = listener;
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

    /**
     * The group index of the last GetPEQGroupIdx reply.
     */
    public byte getPEQIdx() {
        return mPeqIdx;
    }

    public void getPeqGroupIdx() {
        send(Action.GetPEQGroupIdx, RACE_PEQ_GET_GROUP_IDX, null);
    }

    public void setPeqGroupIdx(byte peqIdx) {
        send(Action.SetPEQGroupIdx, RACE_PEQ_SET_GROUP_IDX, new byte[]{peqIdx});
    }

    public void startRealtimeUpdate(PeqUiDataStru uiData) {
        send(Action.RealTimeUpdate, RACE_PEQ_REALTIME_UPDATE, encodeBands(new byte[0], uiData));
    }

    public void savePeqCoef(int groupIdx, TargetDeviceEnum target) {
        send(Action.SaveCoef, RACE_PEQ_SAVE_COEF, new byte[]{(byte) groupIdx, (byte) target.ordinal()});
    }

    public void savePeqUiData(int groupIdx, PeqUiDataStru uiData, TargetDeviceEnum target) {
        send(Action.SaveUiData, RACE_PEQ_SAVE_UI_DATA, encodeBands(new byte[]{(byte) groupIdx, (byte) target.ordinal()}, uiData));
    }

    public void loadPeqUiData(int groupIdx, TargetDeviceEnum target) {
        send(Action.LoadUiData, RACE_PEQ_LOAD_UI_DATA, new byte[]{(byte) groupIdx, (byte) target.ordinal()});
    }

    private static byte[] encodeBands(byte[] head, PeqUiDataStru uiData) {
        List<PeqBandInfo> bands = uiData.getPeqBandInfoList();
        ByteBuffer buffer = ByteBuffer.allocate(head.length + 1 + bands.size() * BAND_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(head);
        buffer.put((byte) bands.size());
        for (PeqBandInfo band : bands) {
            buffer.putFloat(band.getFreq()).putFloat(band.getBw()).putFloat(band.getGain()).put(band.getType());
        }
        return buffer.array();
    }

    private static PeqUiDataStru decodeBands(byte[] packet, int offset) {
        ByteBuffer buffer = ByteBuffer.wrap(packet, offset, packet.length - offset).order(ByteOrder.LITTLE_ENDIAN);
        int count = Math.min(buffer.get() & 0xFF, buffer.remaining() / BAND_LENGTH);
        PeqBandInfo[] bands = new PeqBandInfo[count];
        for (int i = 0; i < count; i++) {
            bands[i] = new PeqBandInfo(buffer.getFloat(), buffer.getFloat(), buffer.getFloat(), buffer.get());
        }
        return new PeqUiDataStru(bands);
    }

    private void send(Action action, int raceId, byte[] payload) {
        mRequests.offer(new Request(action, new RacePacket(RacePacket.TYPE_CMD, raceId, payload)));
        sendNext(false);
    }

    private synchronized void sendNext(boolean done) {
        if (done) {
            mCurrent = null;
        }
        if (mCurrent == null) {
            mCurrent = mRequests.poll();
            if (mCurrent != null) {
                mLorvevelLink.startRespTimer();
                mLorvevelLink.sendCommand(mCurrent.packet.getRaw());
            }
        }
    }

    private synchronized void onPacket(int raceId, byte[] packet, int type) {
        Request request = mCurrent;
        if (request == null || type != 0x5B || raceId != request.packet.getRaceId()) {
            return;
        }
        mLorvevelLink.stopRespTimer();
        if (packet.length < 7 || packet[6] != 0) {
            mListener.OnActionError(request.action);
        } else {
            if (request.action == Action.GetPEQGroupIdx && packet.length > 7) {
                mPeqIdx = packet[7];
            }
            if (request.action == Action.LoadUiData) {
                mListener.OnLoadPeqUiData(packet.length > 7 ? decodeBands(packet, 7) : null);
            }
            mListener.OnActionCompleted(request.action);
        }
        sendNext(true);
    }

    private synchronized void onRespTimeout() {
        Request request = mCurrent;
        if (request != null) {
            mListener.OnActionError(request.action);
            sendNext(true);
        }
    }
}
