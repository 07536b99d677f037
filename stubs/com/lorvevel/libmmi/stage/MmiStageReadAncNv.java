package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * reads the noise-cancelling NV key (0xE800) with the NV read command.
 */
public class MmiStageReadAncNv extends MmiStageSimpleCmd {
    public MmiStageReadAncNv(LorvevelMmiMgr mgr) {
        super(mgr, NV_READ);
    }

    @Override
    protected byte[] genPayload() {
        return nvKeyBytes(ANC_NV_KEY);
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (status == 0) {
            gLorvevelMmiListenerMgr.notifyReadAncNv(data);
        }
    }

    public static final int ANC_NV_KEY = 0xE800;
}
