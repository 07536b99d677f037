package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * MmiStageSetKeyMap sent to the partner through the relay command.
 */
public class MmiStageSetKeyMapRelay extends MmiStageSetKeyMap {
    public MmiStageSetKeyMapRelay(LorvevelMmiMgr mgr) {
        super(mgr);
        mIsRelay = true;
    }
}
