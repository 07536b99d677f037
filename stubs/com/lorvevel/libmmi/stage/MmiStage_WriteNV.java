package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * writes one NV key: command 0x0A01 [NV key (u16 little-endian), value...];
 * reply [status].
 */
public class MmiStage_WriteNV extends MmiStageSimpleCmd {
    private final int mNvKey;
    private final byte[] mValue;

    public MmiStage_WriteNV(LorvevelMmiMgr mgr, int nvKey, byte[] value, int maxRetry) {
        super(mgr, NV_WRITE);
        mNvKey = nvKey;
        mValue = value;
        mMaxRetry = maxRetry;
    }

    @Override
    protected byte[] genPayload() {
        return concat(nvKeyBytes(mNvKey), mValue);
    }
}
