package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * MmiStageSetClassicDeviceName sent to the partner through the relay command.
 */
public class MmiStageSetClassicDeviceNameRelay extends MmiStageSetClassicDeviceName {
    public MmiStageSetClassicDeviceNameRelay(LorvevelMmiMgr mgr, String name) {
        super(mgr, name);
        mIsRelay = true;
    }
}
