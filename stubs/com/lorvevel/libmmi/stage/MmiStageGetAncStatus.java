package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libutils.Converter;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * command 0x0E01; reply [status, type, status value (u16 little-endian)].
 */
public class MmiStageGetAncStatus extends MmiStageSimpleCmd {
    public MmiStageGetAncStatus(LorvevelMmiMgr mgr) {
        super(mgr, 0x0E01);
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (status == 0) {
            if (data.length >= 3) {
                gLorvevelMmiListenerMgr.notifyAncStatus(data[0], Converter.bytesToShort(data[2], data[1]));
            }
        }
    }
}
