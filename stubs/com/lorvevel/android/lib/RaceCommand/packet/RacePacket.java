package com.lorvevel.android.lib.RaceCommand.packet;

/**
 * Stand-in for the vendor SDK's RACE packet (older layout), written from its callers in this app.
 * Frame: [0]=0x05, [1]=type (0x5A command, 0x5B response, 0x5D indication), [2..3] length
 * (little-endian, race id + payload), [4..5] race id (little-endian), then the payload.
 */
public class RacePacket {
    public static final byte START_CHANNEL_BYTE = 0x05;
    public static final byte TYPE_CMD = 0x5A;

    /**
     * Set while a FOTA transfer runs; FotaStage_06_Cancel clears it.
     */
    private static volatile boolean sIsFotaStarted = false;

    private final byte mType;
    private final int mRaceId;
    private final byte[] mPayload;
    private boolean mIsRespStatusSuccess = false;

    public RacePacket(byte type, int raceId, byte[] payload) {
        mType = type;
        mRaceId = raceId;
        mPayload = payload == null ? new byte[0] : payload;
    }

    public static void setIsFotaStarted(boolean isFotaStarted) {
        sIsFotaStarted = isFotaStarted;
    }

    public static boolean isFotaStarted() {
        return sIsFotaStarted;
    }

    public int getRaceId() {
        return mRaceId;
    }

    public byte getType() {
        return mType;
    }

    public byte[] getPayload() {
        return mPayload;
    }

    /**
     * Commands (type 0x5A) are answered by the headset; other types are not.
     */
    public boolean isNeedResp() {
        return mType == TYPE_CMD;
    }

    public void setIsRespStatusSuccess() {
        mIsRespStatusSuccess = true;
    }

    public boolean isRespStatusSuccess() {
        return mIsRespStatusSuccess;
    }

    /**
     * The whole frame as it goes on the wire.
     */
    public byte[] getRaw() {
        int length = 2 + mPayload.length;
        byte[] raw = new byte[4 + length];
        raw[0] = START_CHANNEL_BYTE;
        raw[1] = mType;
        raw[2] = (byte) (length & 0xFF);
        raw[3] = (byte) ((length >> 8) & 0xFF);
        raw[4] = (byte) (mRaceId & 0xFF);
        raw[5] = (byte) ((mRaceId >> 8) & 0xFF);
        System.arraycopy(mPayload, 0, raw, 6, mPayload.length);
        return raw;
    }
}
