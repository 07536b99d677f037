package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libutils.Converter;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * the user-set Bluetooth name: command 0x0C31; reply [status, ASCII name].
 */
public class MmiStageGetClassicUserDeviceName extends MmiStageSimpleCmd {
    public MmiStageGetClassicUserDeviceName(LorvevelMmiMgr mgr) {
        super(mgr, 0x0C31);
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (status == 0) {
            gLorvevelMmiListenerMgr.notifyDeviceName(side(), false, mMmiMgr.getAwsPeerDst() != null, Converter.hexToAsciiString(data));
        }
    }
}
