package com.lorvevel.libmmi;

/**
 * Stand-in for the vendor SDK's listener of customized stage lists, written from its caller
 * LorvevelMmiMgr: told the stage name when a customized stage stops on failure or times out.
 */
public interface LorvevelCustomizedApiListener {
    void onStopped(String stageName);

    void onRspTimeout(String stageName);
}
