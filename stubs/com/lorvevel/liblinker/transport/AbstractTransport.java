package com.lorvevel.liblinker.transport;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the vendor SDK's transport layer, written from its callers in this app: between
 * the host and the physical link. RAW passes bytes as they come; H4 (the RACE frames, see
 * H4Transport) rebuilds whole frames from the byte stream.
 */
public abstract class AbstractTransport {
    public enum Type {
        RAW,
        H4
    }

    public abstract Type getType();

    /** The bytes to write for one outgoing frame. */
    public byte[] pack(byte[] frame) {
        return frame;
    }

    /** Takes received bytes; returns the packets they complete (none, one or more). */
    public abstract List<byte[]> unpack(byte[] data);

    /** Drops any partial packet held. */
    public void reset() {
    }

    public static AbstractTransport create(Type type) {
        if (type == Type.H4) {
            return new H4Transport();
        }
        return new AbstractTransport() {
            @Override
            public Type getType() {
                return Type.RAW;
            }

            @Override
            public List<byte[]> unpack(byte[] data) {
                return Collections.singletonList(data);
            }
        };
    }
}
