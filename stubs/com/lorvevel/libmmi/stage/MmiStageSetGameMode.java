package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * command 0x0C15 [1 on / 0 off]; reply [status].
 */
public class MmiStageSetGameMode extends MmiStageSimpleCmd {
    private final boolean mEnable;

    public MmiStageSetGameMode(LorvevelMmiMgr mgr, boolean enable) {
        super(mgr, 0x0C15);
        mEnable = enable;
    }

    @Override
    protected byte[] genPayload() {
        return new byte[]{(byte) (mEnable ? 1 : 0)};
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (status == 0) {
            gLorvevelMmiListenerMgr.notifyGameModeStatueChanged(mEnable);
        }
    }
}
