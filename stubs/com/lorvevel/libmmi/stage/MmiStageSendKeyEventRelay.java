package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * MmiStageSendKeyEvent sent to the partner through the relay command.
 */
public class MmiStageSendKeyEventRelay extends MmiStageSendKeyEvent {
    public MmiStageSendKeyEventRelay(LorvevelMmiMgr mgr, byte[] keyEvent, int maxRetry) {
        super(mgr, keyEvent, maxRetry);
        mIsRelay = true;
    }
}
