package com.lorvevel.libbase.interfaceMgr;

/**
 * Stand-in for the vendor SDK's manager interface, written from its implementers in this app.
 */
public interface LorvevelMgrInterface {
    void destroy();
}
