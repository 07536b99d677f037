package com.lorvevel.libmmi1562.model;

import com.lorvevel.libutils.Converter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor SDK's key action struct, written from its caller (KeyActionUtility).
 * One struct is 4 bytes, written as hex: key type, key event (u16 little-endian), state mask (the
 * device states in which the action applies).
 */
public class KeyActionInfo {
    public static final byte NONE = 0;
    public static final byte TAP = 1;
    public static final byte DOUBLE_CLICK = 2;
    public static final byte LONGPRESS = 3;
    public static final byte TRIPLE_CLICK = 4;

    /** idle, connected, streaming, call */
    public static final int ALL_STATES = 0x0F;

    public byte keyType;
    public short keyEvent;
    public int keyState;

    public KeyActionInfo(byte keyType, short keyEvent, int keyState) {
        this.keyType = keyType;
        this.keyEvent = keyEvent;
        this.keyState = keyState;
    }

    public KeyActionInfo(byte keyType, short keyEvent) {
        this(keyType, keyEvent, getState(keyEvent));
    }

    /**
     * Event 0 (no action) applies in no state; every other event in all of them.
     */
    public static int getState(short keyEvent) {
        return keyEvent == 0 ? 0 : ALL_STATES;
    }

    public String ToString() {
        return Converter.bytes2HexStrWithoutSeparator(new byte[]{keyType, (byte) (keyEvent & 0xFF),
                (byte) ((keyEvent >> 8) & 0xFF), (byte) keyState});
    }

    public static List<KeyActionInfo> ToStruct(String hex) {
        List<KeyActionInfo> list = new ArrayList<>();
        byte[] data = Converter.hexStringToByteArray(hex);
        for (int i = 0; i + 4 <= data.length; i += 4) {
            list.add(new KeyActionInfo(data[i], Converter.bytesToShort(data[i + 2], data[i + 1]), data[i + 3] & 0xFF));
        }
        return list;
    }
}
