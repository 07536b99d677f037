package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * the wear sensor (auto play/pause) switch: command 0x0C08; reply [status, on/off].
 */
public class MmiStage_IR_GetOnOff extends MmiStageSimpleCmd {
    public MmiStage_IR_GetOnOff(LorvevelMmiMgr mgr) {
        super(mgr, 0x0C08);
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (status == 0) {
            gLorvevelMmiListenerMgr.notifyIrOnOff(data.length > 0 ? data[0] : 0);
        }
    }
}
