package com.lorvevel.android.lib.util;

/**
 * Stand-in for the vendor SDK's byte helpers (older layout), written from their callers in this
 * app. Multi-byte values on the RACE link are little-endian.
 */
public class Converter {

    /**
     * A short as two bytes, low byte first.
     */
    public static byte[] ShortToBytes(short value) {
        return new byte[]{(byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF)};
    }

    /**
     * A short as two bytes, low byte first (the same layout as ShortToBytes).
     */
    public static byte[] shortToBytes(short value) {
        return ShortToBytes(value);
    }

    /**
     * Joins a high and a low byte into a short.
     */
    public static short BytesToShort(byte high, byte low) {
        return (short) (((high & 0xFF) << 8) | (low & 0xFF));
    }

    /**
     * Hex text of the bytes, separated by spaces, e.g. "05 5A 02 00".
     */
    public static String byte2HexStr(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Hex text of the bytes without separators, e.g. "055A0200".
     */
    public static String byte2HexStrWithoutSeperator(byte[] bytes) {
        return byte2HexStr(bytes).replace(" ", "");
    }
}
