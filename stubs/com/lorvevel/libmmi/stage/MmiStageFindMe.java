package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * makes the earbuds blink and ring: command 0x0CD9 [blink, ring, device];
 * reply [status]; the find-me state follows.
 */
public class MmiStageFindMe extends MmiStageSimpleCmd {
    private final byte[] mParam;

    public MmiStageFindMe(LorvevelMmiMgr mgr, byte blink, byte ring, byte device) {
        super(mgr, 0x0CD9);
        mParam = new byte[]{blink, ring, device};
    }

    @Override
    protected byte[] genPayload() {
        return mParam;
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        gLorvevelMmiListenerMgr.notifyFindMeState(status);
    }
}
