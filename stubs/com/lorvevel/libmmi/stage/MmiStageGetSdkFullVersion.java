package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libutils.Converter;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * the full earbud SDK version: command 0x0C05; reply [status, ASCII version].
 */
public class MmiStageGetSdkFullVersion extends MmiStageSimpleCmd {
    public MmiStageGetSdkFullVersion(LorvevelMmiMgr mgr) {
        super(mgr, 0x0C05);
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (status == 0) {
            gLorvevelMmiListenerMgr.notifySdkVersion(Converter.hexToAsciiString(data));
        }
    }
}
