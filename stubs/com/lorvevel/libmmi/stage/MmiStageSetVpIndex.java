package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * command 0x0A12 [index]; reply [status].
 */
public class MmiStageSetVpIndex extends MmiStageSimpleCmd {
    private final byte mIndex;

    public MmiStageSetVpIndex(LorvevelMmiMgr mgr, byte index) {
        super(mgr, 0x0A12);
        mIndex = index;
    }

    @Override
    protected byte[] genPayload() {
        return new byte[]{mIndex};
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        gLorvevelMmiListenerMgr.notifySetVpIndex(status);
    }
}
