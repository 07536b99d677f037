package com.lorvevel.libbase.constant;

/**
 * Stand-in for the vendor SDK's earbud role, written from its callers in this app.
 */
public enum AgentPartnerEnum {
    AGENT((byte) 0),
    PARTNER((byte) 1);

    private final byte mId;

    AgentPartnerEnum(byte id) {
        mId = id;
    }

    public byte getId() {
        return mId;
    }
}
