package com.lorvevel.libmmi.model;

/**
 * Stand-in for the vendor SDK's A2DP stream information, written from its callers in this app
 * (MmiStageGetA2dpInfo builds it, the listeners receive it).
 */
public class A2dpInfo {
    public final byte codecType;
    public final byte sampleRate;
    public final byte channelMode;
    /** kbit/s */
    public final int bitRate;

    public A2dpInfo(byte codecType, byte sampleRate, byte channelMode, int bitRate) {
        this.codecType = codecType;
        this.sampleRate = sampleRate;
        this.channelMode = channelMode;
        this.bitRate = bitRate;
    }
}
