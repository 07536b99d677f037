package com.lorvevel.liblinker.physical;

import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblogger.LorvevelLogger;

/**
 * Stand-in for the vendor SDK's physical link base, written from its subclass SppController:
 * open/init/close the link, write bytes, and the wait-until-connectable polling used to reopen.
 * Methods returning int give 0 on success, else an error code.
 */
public abstract class AbstractPhysical {
    protected LorvevelLogger gLogger = LorvevelLogger.getInstance();

    public abstract int open(LinkParam linkParam);

    public abstract int init();

    public abstract int close();

    public abstract void destroy();

    public abstract boolean isOpened();

    public abstract int write(byte[] data);

    public abstract void startCheckConnectable();

    public abstract void stopCheckConnectable();

    public abstract void setReconnectParam(int periodMS, int maxLoopCount, int reconnectDelayMS);
}
