package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * the voice-prompt languages: command 0x0A10; reply [status, language
 * codes, two bytes each, low byte first].
 */
public class MmiStageQueryVPLanguage extends MmiStageSimpleCmd {
    public MmiStageQueryVPLanguage(LorvevelMmiMgr mgr) {
        super(mgr, 0x0A10);
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (status == 0) {
            gLorvevelMmiListenerMgr.notifyQueryVpLanguage(data);
        }
    }
}
