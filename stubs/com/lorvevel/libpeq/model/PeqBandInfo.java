package com.lorvevel.libpeq.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the vendor SDK's PEQ band, written from its callers in this app: filter type (2
 * peaking, 3 low shelf, 4 high shelf), centre frequency and bandwidth in Hz, gain in dB, and
 * whether the band is on. On the wire a band is 13 bytes: frequency, bandwidth and gain as
 * little-endian float32, then the type.
 */
public class PeqBandInfo {
    public static final int RAW_LENGTH = 13;

    private final byte type;
    private final float freq;
    private final float bw;
    private final float gain;
    private final byte enable;

    public PeqBandInfo(byte type, float freq, float bw, float gain, byte enable) {
        this.type = type;
        this.freq = freq;
        this.bw = bw;
        this.gain = gain;
        this.enable = enable;
    }

    public byte getType() {
        return type;
    }

    public float getFreq() {
        return freq;
    }

    public float getBw() {
        return bw;
    }

    public float getGain() {
        return gain;
    }

    public byte getEnable() {
        return enable;
    }

    public byte[] getRaw() {
        return ByteBuffer.allocate(RAW_LENGTH).order(ByteOrder.LITTLE_ENDIAN)
                .putFloat(freq).putFloat(bw).putFloat(gain).put(type).array();
    }
}
