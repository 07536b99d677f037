package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi1562.Utility.KeyActionUtility;
import com.lorvevel.libutils.Converter;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * reads the key map (NV key 0xF2E7, key structs of KeyActionInfo)
 * with the NV read command.
 */
public class MmiStageGetKeyMap extends MmiStageSimpleCmd {
    public MmiStageGetKeyMap(LorvevelMmiMgr mgr) {
        super(mgr, NV_READ);
    }

    @Override
    protected byte[] genPayload() {
        return nvKeyBytes(KEYMAP_NV_KEY);
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        if (status == 0) {
            KeyActionUtility.setParam(mIsRelay, false);
            gLorvevelMmiListenerMgr.notifyGetKeyMap(side(), mIsRelay, KeyActionUtility.parseKeyMap(Converter.bytes2HexStrWithoutSeparator(data)));
        }
    }

    public static final int KEYMAP_NV_KEY = 0xF2E7;
}
