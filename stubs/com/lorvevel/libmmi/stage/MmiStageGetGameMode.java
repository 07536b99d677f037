package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * command 0x0C16; reply [status, state].
 */
public class MmiStageGetGameMode extends MmiStageSimpleCmd {
    public MmiStageGetGameMode(LorvevelMmiMgr mgr) {
        super(mgr, 0x0C16);
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (status == 0) {
            gLorvevelMmiListenerMgr.notifyGameModeState(data.length > 0 ? data[0] : 0);
        }
    }
}
