package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libutils.Converter;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * the earbud SDK version: command 0x0C04; reply [status, ASCII version].
 */
public class MmiStageGetSdkVersion extends MmiStageSimpleCmd {
    public MmiStageGetSdkVersion(LorvevelMmiMgr mgr, int maxRetry) {
        super(mgr, 0x0C04);
        mMaxRetry = maxRetry;
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (status == 0) {
            gLorvevelMmiListenerMgr.notifySdkVersion(Converter.hexToAsciiString(data));
        }
    }
}
