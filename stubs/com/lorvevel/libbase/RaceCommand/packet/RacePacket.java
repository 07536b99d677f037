package com.lorvevel.libbase.RaceCommand.packet;

/**
 * Stand-in for the vendor SDK's RACE packet, written from its callers in this app.
 * Frame: [0]=0x05, [1]=type (0x5A command, 0x5B response, 0x5C/0x5D indication), [2..3] length
 * (little-endian, race id + payload), [4..5] race id (little-endian), then the payload.
 */
public class RacePacket {
    public static final byte START_CHANNEL_BYTE = 0x05;

    protected byte mType;
    protected int mRaceId;
    protected byte[] mPayload;
    private PacketStatusEnum mPacketStatusEnum = PacketStatusEnum.NotSend;

    public RacePacket(byte type, int raceId, byte[] payload) {
        mType = type;
        mRaceId = raceId;
        mPayload = payload == null ? new byte[0] : payload;
    }

    public RacePacket(byte type, int raceId) {
        this(type, raceId, null);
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

    public void setPayload(byte[] payload) {
        mPayload = payload == null ? new byte[0] : payload;
    }

    public PacketStatusEnum getPacketStatusEnum() {
        return mPacketStatusEnum;
    }

    public void setPacketStatusEnum(PacketStatusEnum packetStatusEnum) {
        mPacketStatusEnum = packetStatusEnum;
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
