package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * command 0x0C17 [port]; reply [status].
 */
public class MmiStageSetAudioPath extends MmiStageSimpleCmd {
    private final byte mPort;

    public MmiStageSetAudioPath(LorvevelMmiMgr mgr, byte port) {
        super(mgr, 0x0C17);
        mPort = port;
    }

    @Override
    protected byte[] genPayload() {
        return new byte[]{mPort};
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        gLorvevelMmiListenerMgr.notifySetAudioPath(status);
    }
}
