package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * which earbud is the agent: command 0x0CD7; reply [status, channel]
 * (1 right, 0 left), the same channel code as the role-handover notice.
 */
public class MmiStageCheckAgentChannel extends MmiStageSimpleCmd {
    public MmiStageCheckAgentChannel(LorvevelMmiMgr mgr) {
        super(mgr, 0x0CD7);
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (status == 0) {
            mMmiMgr.setAgentIsRight(data.length > 0 && data[0] == 1);
        }
    }
}
