package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * command 0x0A11; reply [status, voice-prompt language index].
 */
public class MmiStageGetVpIndex extends MmiStageSimpleCmd {
    public MmiStageGetVpIndex(LorvevelMmiMgr mgr) {
        super(mgr, 0x0A11);
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (status == 0) {
            gLorvevelMmiListenerMgr.notifyQueryVpIndex(data.length > 0 ? data[0] : 0);
        }
    }
}
