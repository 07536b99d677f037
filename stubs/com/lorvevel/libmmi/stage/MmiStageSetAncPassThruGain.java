package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libutils.Converter;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * command 0x0C14 [NV id (u16 little-endian), mode, to both];
 * reply [status, gain now in use (s16 little-endian)].
 */
public class MmiStageSetAncPassThruGain extends MmiStageSimpleCmd {
    private final byte[] mParam;

    public MmiStageSetAncPassThruGain(LorvevelMmiMgr mgr, short nvId, byte mode, boolean toBoth) {
        super(mgr, 0x0C14);
        mParam = new byte[]{(byte) (nvId & 0xFF), (byte) ((nvId >> 8) & 0xFF), mode, (byte) (toBoth ? 1 : 0)};
    }

    @Override
    protected byte[] genPayload() {
        return mParam;
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (status == 0) {
            if (data.length >= 2) {
                gLorvevelMmiListenerMgr.notifySetAncPassThruGain(Converter.bytesToShort(data[1], data[0]));
            }
        }
    }
}
