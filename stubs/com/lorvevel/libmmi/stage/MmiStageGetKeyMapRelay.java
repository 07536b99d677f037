package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * MmiStageGetKeyMap sent to the partner through the relay command.
 */
public class MmiStageGetKeyMapRelay extends MmiStageGetKeyMap {
    public MmiStageGetKeyMapRelay(LorvevelMmiMgr mgr) {
        super(mgr);
        mIsRelay = true;
    }
}
