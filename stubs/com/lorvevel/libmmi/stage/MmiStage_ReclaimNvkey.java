package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * makes room for an NV value of the given size: command 0x0A0A [size
 * (u16 little-endian)]; reply [status].
 */
public class MmiStage_ReclaimNvkey extends MmiStageSimpleCmd {
    private final short mSize;

    public MmiStage_ReclaimNvkey(LorvevelMmiMgr mgr, short size) {
        super(mgr, NV_RECLAIM);
        mSize = size;
    }

    @Override
    protected byte[] genPayload() {
        return nvKeyBytes(mSize);
    }

    public MmiStage_ReclaimNvkey(LorvevelMmiMgr mgr, short size, int maxRetry) {
        this(mgr, size);
        mMaxRetry = maxRetry;
    }
}
