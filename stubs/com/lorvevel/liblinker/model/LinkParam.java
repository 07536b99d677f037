package com.lorvevel.liblinker.model;

/**
 * Stand-in for the vendor SDK's link parameters, written from their callers in this app: the
 * address of the headset and the kind of link.
 */
public abstract class LinkParam {
    public enum LinkType {
        SPP,
        GATT
    }

    private final String mLinkAddress;

    protected LinkParam(String linkAddress) {
        mLinkAddress = linkAddress;
    }

    public String getLinkAddress() {
        return mLinkAddress;
    }

    public abstract LinkType getLinkType();
}
