package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libutils.Converter;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * command 0x0C13; reply [status, gain (s16 little-endian)].
 */
public class MmiStageGetPassThruGain extends MmiStageSimpleCmd {
    public MmiStageGetPassThruGain(LorvevelMmiMgr mgr) {
        super(mgr, 0x0C13);
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (status == 0) {
            if (data.length >= 2) {
                gLorvevelMmiListenerMgr.notifyGetPassThruGain(Converter.bytesToShort(data[1], data[0]));
            }
        }
    }
}
