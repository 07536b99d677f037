package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libutils.Converter;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * the default Bluetooth name: command 0x0C30; reply [status, ASCII name].
 */
public class MmiStageGetClassicDefaultDeviceName extends MmiStageSimpleCmd {
    public MmiStageGetClassicDefaultDeviceName(LorvevelMmiMgr mgr) {
        super(mgr, 0x0C30);
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (status == 0) {
            gLorvevelMmiListenerMgr.notifyDeviceName(side(), false, mMmiMgr.getAwsPeerDst() != null, Converter.hexToAsciiString(data));
        }
    }
}
