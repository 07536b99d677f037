package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * MmiStage_WriteNV sent to the partner through the relay command.
 */
public class MmiStage_WriteNVRelay extends MmiStage_WriteNV {
    public MmiStage_WriteNVRelay(LorvevelMmiMgr mgr, int nvKey, byte[] value, int maxRetry) {
        super(mgr, nvKey, value, maxRetry);
        mIsRelay = true;
    }
}
