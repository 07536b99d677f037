package com.lorvevel.liblogger;

/**
 * Stand-in for the vendor SDK's logger registry, written from its caller (SppController): gives
 * the logger of a link address. All links share the one LorvevelLogger.
 */
public class LorvevelLoggerMgr {
    private static final LorvevelLoggerMgr gInstance = new LorvevelLoggerMgr();

    public static LorvevelLoggerMgr getInstance() {
        return gInstance;
    }

    public LorvevelLogger getLogger(String address) {
        return LorvevelLogger.getInstance();
    }
}
