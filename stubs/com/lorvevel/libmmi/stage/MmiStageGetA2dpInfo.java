package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.model.A2dpInfo;
import com.lorvevel.libutils.Converter;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * the A2DP stream: command 0x0C20; reply [status, codec, sample rate,
 * channel mode, bit rate (u16 little-endian, kbit/s)].
 */
public class MmiStageGetA2dpInfo extends MmiStageSimpleCmd {
    public MmiStageGetA2dpInfo(LorvevelMmiMgr mgr) {
        super(mgr, 0x0C20);
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (status == 0) {
            if (data.length >= 5) {
                gLorvevelMmiListenerMgr.notifyA2dpInfo(new A2dpInfo(data[0], data[1], data[2], Converter.bytesToU16(data[4], data[3])));
            }
        }
    }
}
