package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libutils.Converter;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * the Bluetooth address: command 0x0C33; reply [status, six address bytes].
 */
public class MmiStageGetClassicDeviceAddr extends MmiStageSimpleCmd {
    public MmiStageGetClassicDeviceAddr(LorvevelMmiMgr mgr) {
        super(mgr, 0x0C33);
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (status == 0) {
            StringBuilder addr = new StringBuilder();
            for (byte b : data) {
                if (addr.length() > 0) {
                    addr.append(':');
                }
                addr.append(Converter.byte2HexStr(b));
            }
            gLorvevelMmiListenerMgr.notifyDeviceAddr(side(), false, addr.toString());
        }
    }
}
