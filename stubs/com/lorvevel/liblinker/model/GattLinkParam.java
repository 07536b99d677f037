package com.lorvevel.liblinker.model;

import java.util.UUID;

/**
 * Stand-in for the vendor SDK's GATT link parameters, written from their callers in this app.
 */
public class GattLinkParam extends LinkParam {
    private final UUID mServiceUUID;
    private final UUID mTxUUID;
    private final UUID mRxUUID;

    public GattLinkParam(String linkAddress, UUID serviceUUID, UUID txUUID, UUID rxUUID) {
        super(linkAddress);
        mServiceUUID = serviceUUID;
        mTxUUID = txUUID;
        mRxUUID = rxUUID;
    }

    public UUID getServiceUUID() {
        return mServiceUUID;
    }

    public UUID getTxUUID() {
        return mTxUUID;
    }

    public UUID getRxUUID() {
        return mRxUUID;
    }

    @Override
    public LinkType getLinkType() {
        return LinkType.GATT;
    }
}
