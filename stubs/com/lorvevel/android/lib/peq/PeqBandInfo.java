package com.lorvevel.android.lib.peq;

/**
 * Stand-in for the vendor SDK's PEQ band (older layout), written from its callers in this app:
 * centre frequency and bandwidth in Hz, gain in dB and the filter type.
 */
public class PeqBandInfo {
    private final float freq;
    private final float bw;
    private final float gain;
    private final byte type;

    public PeqBandInfo(float freq, float bw, float gain, byte type) {
        this.freq = freq;
        this.bw = bw;
        this.gain = gain;
        this.type = type;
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

    public byte getType() {
        return type;
    }
}
