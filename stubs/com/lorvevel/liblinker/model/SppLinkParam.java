package com.lorvevel.liblinker.model;

import java.util.UUID;

/**
 * Stand-in for the vendor SDK's SPP link parameters, written from their callers in this app.
 */
public class SppLinkParam extends LinkParam {
    private final UUID mSppUUID;

    public SppLinkParam(String linkAddress, UUID sppUUID) {
        super(linkAddress);
        mSppUUID = sppUUID;
    }

    public UUID getSppUUID() {
        return mSppUUID;
    }

    @Override
    public LinkType getLinkType() {
        return LinkType.SPP;
    }
}
