package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * the battery of the agent (0) or partner (1): command 0x0CD6 [role];
 * reply (0x5D) [status, role, percent].
 */
public class MmiStageTwsGetBattery extends MmiStageSimpleCmd {
    private final byte mAgentOrPartner;

    public MmiStageTwsGetBattery(LorvevelMmiMgr mgr, byte agentOrPartner) {
        super(mgr, 0x0CD6);
        mAgentOrPartner = agentOrPartner;
        mRaceRespType = 0x5D;
        mRaceStatusRespType = 0x5D;
    }

    @Override
    protected byte[] genPayload() {
        return new byte[]{mAgentOrPartner};
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (status == 0) {
            if (data.length >= 2) {
                gLorvevelMmiListenerMgr.notifyBattery(data[0], data[1]);
            }
        }
    }
}
