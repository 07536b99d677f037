package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * command 0x0C09 [1 on / 0 off]; reply [status].
 */
public class MmiStage_IR_SetOnOff extends MmiStageSimpleCmd {
    private final boolean mEnabled;

    public MmiStage_IR_SetOnOff(LorvevelMmiMgr mgr, boolean enabled) {
        super(mgr, 0x0C09);
        mEnabled = enabled;
    }

    @Override
    protected byte[] genPayload() {
        return new byte[]{(byte) (mEnabled ? 1 : 0)};
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (status == 0) {
            gLorvevelMmiListenerMgr.notifyIrOnOff((byte) (mEnabled ? 1 : 0));
        }
    }
}
