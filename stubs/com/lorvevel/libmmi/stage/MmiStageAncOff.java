package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * turns noise cancelling off: command 0x0E03 [gain level]; reply [status].
 */
public class MmiStageAncOff extends MmiStageSimpleCmd {
    private final byte mGain;

    public MmiStageAncOff(LorvevelMmiMgr mgr, byte passThruGainLv) {
        super(mgr, 0x0E03);
        mGain = passThruGainLv;
    }

    @Override
    protected byte[] genPayload() {
        return new byte[]{mGain};
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        gLorvevelMmiListenerMgr.notifyAncTurnOff(status);
    }
}
