package com.lorvevel.libmmi.stage;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libmmi.LorvevelMmiMgr;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * the firmware version of the agent (0) or partner (1): command 0x1C07
 * [role]; reply (0x5D) [status, role, length, ASCII version].
 */
public class MmiStageGetFwVersion extends MmiStageSimpleCmd {
    private final byte mRole;

    public MmiStageGetFwVersion(LorvevelMmiMgr mgr, int role) {
        super(mgr, 0x1C07);
        mRole = (byte) role;
        mRaceRespType = 0x5D;
        mRaceStatusRespType = 0x5D;
    }

    @Override
    protected byte[] genPayload() {
        return new byte[]{mRole};
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (status == 0) {
            if (data.length >= 2) {
                int length = Math.min(data[1] & 0xFF, data.length - 2);
                String version = new String(data, 2, length, StandardCharsets.US_ASCII);
                gLorvevelMmiListenerMgr.notifyFwVersion(data[0] == AgentPartnerEnum.PARTNER.getId() ? AgentPartnerEnum.PARTNER : AgentPartnerEnum.AGENT, version);
            }
        }
    }
}
