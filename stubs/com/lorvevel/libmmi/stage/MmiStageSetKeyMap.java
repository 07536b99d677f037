package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi1562.Utility.KeyActionUtility;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * writes the key map (NV key 0xF2E7) with the NV write command. The
 * manager hands it no gestures, so it writes the default (no action on any gesture).
 */
public class MmiStageSetKeyMap extends MmiStageSimpleCmd {
    public MmiStageSetKeyMap(LorvevelMmiMgr mgr) {
        super(mgr, NV_WRITE);
    }

    @Override
    protected byte[] genPayload() {
        return concat(nvKeyBytes(MmiStageGetKeyMap.KEYMAP_NV_KEY), KeyActionUtility.genKeyStruct(KeyActionUtility.genDefaultResult()));
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        gLorvevelMmiListenerMgr.notifySetKeyMap(side(), status);
    }
}
