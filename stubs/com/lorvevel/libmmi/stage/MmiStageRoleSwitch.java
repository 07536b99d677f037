package com.lorvevel.libmmi.stage;

import com.lorvevel.libmmi.LorvevelMmiMgr;

/**
 * Stand-in for the vendor SDK's stage of this name, written from its caller (LorvevelMmiMgr):
 * asks the earbuds to hand the agent role over: command 0x0CD8; reply
 * [status]; the result comes as the role-handover notice (0x0900, module 20).
 */
public class MmiStageRoleSwitch extends MmiStageSimpleCmd {
    public MmiStageRoleSwitch(LorvevelMmiMgr mgr) {
        super(mgr, 0x0CD8);
    }
}
