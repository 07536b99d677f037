package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.model.AntennaInfo;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * the link quality: command 0x0C21; reply [status, RSSI (signed), quality].
 */
public class MmiStageGetAntennaInfo extends MmiStageSimpleCmd {
    public MmiStageGetAntennaInfo(LorvevelMmiMgr mgr) {
        super(mgr, 0x0C21);
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (status == 0) {
            if (data.length >= 2) {
                gLorvevelMmiListenerMgr.notifyGetAntennaInfo(side(), new AntennaInfo(data[0], data[1] & 0xFF));
            }
        }
    }
}
