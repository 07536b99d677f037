package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * command 0x0CDA; reply [status, state].
 */
public class MmiStageQueryFindMeState extends MmiStageSimpleCmd {
    public MmiStageQueryFindMeState(LorvevelMmiMgr mgr) {
        super(mgr, 0x0CDA);
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (status == 0) {
            gLorvevelMmiListenerMgr.notifyFindMeState(data.length > 0 ? data[0] : 0);
        }
    }
}
