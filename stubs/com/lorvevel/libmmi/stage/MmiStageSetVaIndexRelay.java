package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * MmiStageSetVaIndex sent to the partner through the relay command.
 */
public class MmiStageSetVaIndexRelay extends MmiStageSetVaIndex {
    public MmiStageSetVaIndexRelay(LorvevelMmiMgr mgr, byte index) {
        super(mgr, index);
        mIsRelay = true;
    }
}
