package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * makes the earbud reload one NV key: command 0x0A09 [NV key (u16 little-endian)];
 * reply [status].
 */
public class MmiStageReloadNv extends MmiStageSimpleCmd {
    private final short mNvKey;

    public MmiStageReloadNv(LorvevelMmiMgr mgr, short nvKey) {
        super(mgr, NV_RELOAD);
        mNvKey = nvKey;
    }

    @Override
    protected byte[] genPayload() {
        return nvKeyBytes(mNvKey);
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        gLorvevelMmiListenerMgr.notifyReloadNv(side(), status);
    }
}
