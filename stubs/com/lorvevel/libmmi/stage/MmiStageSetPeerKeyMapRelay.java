package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * MmiStageSetPeerKeyMap sent to the partner through the relay command.
 */
public class MmiStageSetPeerKeyMapRelay extends MmiStageSetPeerKeyMap {
    public MmiStageSetPeerKeyMapRelay(LorvevelMmiMgr mgr) {
        super(mgr);
        mIsRelay = true;
    }
}
