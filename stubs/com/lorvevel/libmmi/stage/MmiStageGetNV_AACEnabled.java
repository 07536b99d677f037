package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.model.FieldTrialRelatedNV;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * reads NV key 0xF240 with the NV read command.
 */
public class MmiStageGetNV_AACEnabled extends MmiStageSimpleCmd {
    public MmiStageGetNV_AACEnabled(LorvevelMmiMgr mgr) {
        super(mgr, NV_READ);
    }

    @Override
    protected byte[] genPayload() {
        return nvKeyBytes(NV_KEY);
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (status == 0) {
            gLorvevelMmiListenerMgr.notifyFieldTrialRelatedNV(side(), new FieldTrialRelatedNV(NV_KEY, data));
        }
    }

    public static final int NV_KEY = 0xF240;
}
