package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * writes the voice-assistant index (NV key 0xF2EA) with the NV write command.
 */
public class MmiStageSetVaIndex extends MmiStageSimpleCmd {
    private final byte mIndex;

    public MmiStageSetVaIndex(LorvevelMmiMgr mgr, byte index) {
        super(mgr, NV_WRITE);
        mIndex = index;
    }

    @Override
    protected byte[] genPayload() {
        return concat(nvKeyBytes(MmiStageGetVaIndex.VA_INDEX_NV_KEY), new byte[]{mIndex});
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        gLorvevelMmiListenerMgr.notifySetVaIndex(side(), status);
    }
}
