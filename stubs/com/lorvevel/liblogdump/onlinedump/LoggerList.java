package com.lorvevel.liblogdump.onlinedump;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor SDK's growable log buffer, written from its callers in this app: a list
 * whose ranges can be removed and copied out as bytes.
 */
public class LoggerList<E> extends ArrayList<E> {

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
    }

    /**
     * length bytes of list from start.
     */
    public byte[] subArray(int start, int length, List<Byte> list) {
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[i] = list.get(start + i);
        }
        return out;
    }
}
