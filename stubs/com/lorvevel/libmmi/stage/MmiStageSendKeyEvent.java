package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * sends a key event: command 0x0C07 [event...]; reply [status].
 */
public class MmiStageSendKeyEvent extends MmiStageSimpleCmd {
    private final byte[] mKeyEvent;

    public MmiStageSendKeyEvent(LorvevelMmiMgr mgr, byte[] keyEvent, int maxRetry) {
        super(mgr, 0x0C07);
        mKeyEvent = keyEvent;
        mMaxRetry = maxRetry;
    }

    @Override
    protected byte[] genPayload() {
        return mKeyEvent;
    }
}
