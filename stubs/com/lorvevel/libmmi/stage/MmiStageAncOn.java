package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * turns noise cancelling (or, with only a gain, pass-through) on:
 * command 0x0E02 [mode, filter type, gain level]; reply [status].
 */
public class MmiStageAncOn extends MmiStageSimpleCmd {
    private final byte[] mParam;
    private final boolean mIsPassThrough;

    public MmiStageAncOn(LorvevelMmiMgr mgr, byte ancMode, byte ancFilterType, byte passThruGainLv) {
        super(mgr, 0x0E02);
        mParam = new byte[]{ancMode, ancFilterType, passThruGainLv};
        mIsPassThrough = false;
    }

    @Override
    protected byte[] genPayload() {
        return mParam;
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (mIsPassThrough) {
            gLorvevelMmiListenerMgr.notifyPassThrough(status);
        } else {
            gLorvevelMmiListenerMgr.notifyAncTurnOn(status);
        }
    }

    public MmiStageAncOn(LorvevelMmiMgr mgr, byte passThruGainLv) {
        super(mgr, 0x0E02);
        mParam = new byte[]{PASS_THROUGH_MODE, 0, passThruGainLv};
        mIsPassThrough = true;
    }

    public static final byte PASS_THROUGH_MODE = 2;
}
