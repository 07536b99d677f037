package com.lorvevel.libmmi.stage;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libutils.Converter;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * the firmware information text: command 0x0C03; reply [status, ASCII text].
 */
public class MmiStageGetFwInfo extends MmiStageSimpleCmd {
    public MmiStageGetFwInfo(LorvevelMmiMgr mgr) {
        super(mgr, 0x0C03);
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (status == 0) {
            String info = Converter.hexToAsciiString(data);
            if (mIsRelay) {
                gLorvevelMmiListenerMgr.notifyFwInfo(AgentPartnerEnum.PARTNER, null, info);
            } else {
                gLorvevelMmiListenerMgr.notifyFwInfo(AgentPartnerEnum.AGENT, info, null);
            }
        }
    }
}
