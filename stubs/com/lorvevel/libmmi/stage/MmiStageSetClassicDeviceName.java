package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * sets the Bluetooth name: command 0x0C32 [UTF-8 name]; reply [status].
 */
public class MmiStageSetClassicDeviceName extends MmiStageSimpleCmd {
    private final String mName;

    public MmiStageSetClassicDeviceName(LorvevelMmiMgr mgr, String name) {
        super(mgr, 0x0C32);
        mName = name;
    }

    @Override
    protected byte[] genPayload() {
        return mName.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        gLorvevelMmiListenerMgr.notifySetDeviceName(side(), status);
    }
}
