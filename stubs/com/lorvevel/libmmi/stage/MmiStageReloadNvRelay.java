package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * MmiStageReloadNv sent to the partner through the relay command.
 */
public class MmiStageReloadNvRelay extends MmiStageReloadNv {
    public MmiStageReloadNvRelay(LorvevelMmiMgr mgr, short nvKey) {
        super(mgr, nvKey);
        mIsRelay = true;
    }
}
