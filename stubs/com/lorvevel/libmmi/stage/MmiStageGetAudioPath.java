package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * command 0x0C18; reply [status, path].
 */
public class MmiStageGetAudioPath extends MmiStageSimpleCmd {
    public MmiStageGetAudioPath(LorvevelMmiMgr mgr) {
        super(mgr, 0x0C18);
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (status == 0) {
            gLorvevelMmiListenerMgr.notifyAudioPath(data.length > 0 ? data[0] : 0);
        }
    }
}
