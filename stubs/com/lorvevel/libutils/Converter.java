package com.lorvevel.libutils;

/**
 * Stand-in for the vendor SDK's byte/hex helpers, written from their callers in this app.
 * Multi-byte values are little-endian, as in the RACE frames.
 */
public class Converter {

    public static String byte2HexStr(byte b) {
        return String.format("%02X", b & 0xFF);
    }

    public static String byte2HexStr(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(byte2HexStr(data[i]));
        }
        return sb.toString();
    }

    public static String bytes2HexStrWithoutSeparator(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(byte2HexStr(b));
        }
        return sb.toString();
    }

    /** Accepts hex with or without spaces. */
    public static byte[] hexStringToByteArray(String hex) {
        String s = hex.replace(" ", "");
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    public static byte[] hexStrToBytes(String hex) {
        return hexStringToByteArray(hex);
    }

    /** The bytes read as ASCII characters, up to the first 0. */
    public static String hexToAsciiString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (b == 0) {
                break;
            }
            sb.append((char) (b & 0xFF));
        }
        return sb.toString();
    }

    /** high byte first, then low byte, as the callers pass them. */
    public static int bytesToU16(byte high, byte low) {
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    public static short bytesToShort(byte high, byte low) {
        return (short) bytesToU16(high, low);
    }

    public static byte[] shortToBytes(short value) {
        return new byte[]{(byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF)};
    }

    public static byte[] intToByteArray(int value) {
        return new byte[]{(byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF),
                (byte) ((value >> 16) & 0xFF), (byte) ((value >> 24) & 0xFF)};
    }
}
