package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * starts or stops the leakage detection: command 0x0E13 [1 start / 0 stop];
 * reply [status]; the result comes later as a 0x5D 0x0E13 indication.
 */
public class MmiStageLeakageDetection extends MmiStageSimpleCmd {
    private final boolean mEnable;

    public MmiStageLeakageDetection(LorvevelMmiMgr mgr, boolean enable) {
        super(mgr, 0x0E13);
        mEnable = enable;
    }

    @Override
    protected byte[] genPayload() {
        return new byte[]{(byte) (mEnable ? 1 : 0)};
    }
}
