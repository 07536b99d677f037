package com.lorvevel.libmmi.model;

/**
 * Stand-in for the vendor SDK's NV entry of an NVR file, written from its caller LorvevelMmiMgr:
 * an NV key and its value.
 */
public class NvrDescriptor {
    private final short mNvKey;
    private final byte[] mNvValue;

    public NvrDescriptor(short nvKey, byte[] nvValue) {
        mNvKey = nvKey;
        mNvValue = nvValue;
    }

    public short getNvKey() {
        return mNvKey;
    }

    public byte[] getNvValue() {
        return mNvValue;
    }
}
