package com.lorvevel.libmmi.stage;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.relay.Dst;
import com.lorvevel.libmmi.LorvevelMmiMgr;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Stand-in helper of the vendor SDK's stages, written for the stages that LorvevelMmiMgr names:
 * one command (0x5A, mRaceId, payload) and one reply [status, data...] of type 0x5B. A relay stage
 * (mIsRelay) sends the command to the partner inside a relay command 0x0D01 whose payload is the
 * partner's destination (type, id) followed by the whole inner frame; the partner's reply comes
 * back as a 0x5D 0x0D01 frame [type, id, inner reply frame].
 */
public abstract class MmiStageSimpleCmd extends MmiStage {
    public static final int RACE_RELAY_PASS_TO_DST = 0x0D01;
    /** NV commands: read [key] -> [status, value...]; write [key, value...]; reload [key];
     * reclaim [size]; keys and sizes are u16 little-endian. */
    public static final int NV_READ = 0x0A00;
    public static final int NV_WRITE = 0x0A01;
    public static final int NV_RELOAD = 0x0A09;
    public static final int NV_RECLAIM = 0x0A0A;

    private final int mCmdRaceId;

    public MmiStageSimpleCmd(LorvevelMmiMgr mgr, int raceId) {
        super(mgr);
        mCmdRaceId = raceId;
        mRaceId = raceId;
    }

    /** The payload of the command; none by default. */
    protected byte[] genPayload() {
        return null;
    }

    /** Called with the reply's status and the data after it. */
    protected void onReply(byte status, byte[] data) {
    }

    @Override
    public void genRacePackets() {
        RacePacket packet = new RacePacket((byte) 0x5A, mCmdRaceId, genPayload());
        if (mIsRelay) {
            Dst dst = mMmiMgr.getAwsPeerDst();
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            os.write(dst == null ? 5 : dst.Type);
            os.write(dst == null ? 0 : dst.Id);
            byte[] inner = packet.getRaw();
            os.write(inner, 0, inner.length);
            packet = new RacePacket((byte) 0x5A, RACE_RELAY_PASS_TO_DST, os.toByteArray());
            mRaceRespType = 0x5D;
            mRaceStatusRespType = 0x5D;
        }
        mRaceId = packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] packet, byte status, int raceType) {
        if (mIsRelay) {
            // The partner's own reply frame starts after the destination pair.
            packet = packet.length > 8 ? Arrays.copyOfRange(packet, 8, packet.length) : new byte[0];
            status = packet.length > 6 ? packet[6] : (byte) 0xFF;
        }
        gLogger.d(TAG, "resp status: " + status);
        byte[] data = packet.length > 7 ? Arrays.copyOfRange(packet, 7, packet.length) : new byte[0];
        mCmdPacketMap.get(TAG).setPacketStatusEnum(status == 0 ? PacketStatusEnum.Success : PacketStatusEnum.NotSend);
        onReply(status, data);
    }

    protected byte side() {
        return mIsRelay ? (byte) 1 : (byte) 0;
    }

    protected static byte[] nvKeyBytes(int nvKey) {
        return new byte[]{(byte) (nvKey & 0xFF), (byte) ((nvKey >> 8) & 0xFF)};
    }

    protected static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
