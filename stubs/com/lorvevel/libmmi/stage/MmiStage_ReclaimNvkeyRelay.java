package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * MmiStage_ReclaimNvkey sent to the partner through the relay command.
 */
public class MmiStage_ReclaimNvkeyRelay extends MmiStage_ReclaimNvkey {
    public MmiStage_ReclaimNvkeyRelay(LorvevelMmiMgr mgr, short size) {
        super(mgr, size);
        mIsRelay = true;
    }

    public MmiStage_ReclaimNvkeyRelay(LorvevelMmiMgr mgr, short size, int maxRetry) {
        super(mgr, size, maxRetry);
        mIsRelay = true;
    }
}
