package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * reads the voice-assistant index (NV key 0xF2EA, one byte) with the NV read command.
 */
public class MmiStageGetVaIndex extends MmiStageSimpleCmd {
    public MmiStageGetVaIndex(LorvevelMmiMgr mgr) {
        super(mgr, NV_READ);
    }

    @Override
    protected byte[] genPayload() {
        return nvKeyBytes(VA_INDEX_NV_KEY);
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (status == 0) {
            gLorvevelMmiListenerMgr.notifyGetVaIndex(side(), mIsRelay, data.length > 0 ? data[0] : 0);
        }
    }

    public static final int VA_INDEX_NV_KEY = 0xF2EA;
}
