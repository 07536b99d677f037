package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi1562.Utility.KeyActionUtility;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * writes the copy of the key map kept for the other earbud (NV key 0xF2E8) with the NV write command. The
 * manager hands it no gestures, so it writes the default (no action on any gesture).
 */
public class MmiStageSetPeerKeyMap extends MmiStageSimpleCmd {
    public MmiStageSetPeerKeyMap(LorvevelMmiMgr mgr) {
        super(mgr, NV_WRITE);
    }

    @Override
    protected byte[] genPayload() {
        return concat(nvKeyBytes(PEER_KEYMAP_NV_KEY), KeyActionUtility.genKeyStruct(KeyActionUtility.genDefaultResult()));
    }

    @Override
    protected void onReply(byte status, byte[] data) {
        gLorvevelMmiListenerMgr.notifySetKeyMap(side(), status);
    }

    public static final int PEER_KEYMAP_NV_KEY = 0xF2E8;
}
