package com.lorvevel.android.lib.transport;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the vendor SDK's RACE frame parser (older layout), written from its callers in
 * this app. It rebuilds whole frames from the bytes read off the link (the length field at
 * [2..3] counts the race id and the payload) and hands each frame on whole, from byte 0.
 */
public class PacketParser {

    /**
     * Gets every response (0x5B) and indication (0x5C/0x5D) frame: its race id, the whole frame
     * and its type.
     */
    public interface OnRacePacketListener {
        void handleRespOrInd(int raceId, byte[] racePayload, int type);
    }

    /**
     * Called when a command got no response in time.
     */
    public interface OnLorvevelRespTimeoutListener {
        void OnRespTimeout();
    }

    /**
     * Receives each whole frame.
     */
    interface FrameHandler {
        void onFrame(byte[] frame);
    }

    private final FrameHandler mFrameHandler;
    private byte[] mBuffer = new byte[0];

    PacketParser(FrameHandler frameHandler) {
        mFrameHandler = frameHandler;
    }

    public static int getRaceId(byte[] frame) {
        return (frame[4] & 0xFF) | ((frame[5] & 0xFF) << 8);
    }

    public static int getType(byte[] frame) {
        return frame[1] & 0xFF;
    }

    synchronized void reset() {
        mBuffer = new byte[0];
    }

    /**
     * Appends the bytes read and hands on every frame now complete. Bytes before a start byte
     * (0x05) are dropped.
     */
    synchronized void parse(byte[] data, int length) {
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        joined.write(mBuffer, 0, mBuffer.length);
        joined.write(data, 0, length);
        byte[] buf = joined.toByteArray();
        int idx = 0;
        while (buf.length - idx >= 6) {
            if (buf[idx] != 0x05) {
                idx++;
                continue;
            }
            int len = (buf[idx + 2] & 0xFF) | ((buf[idx + 3] & 0xFF) << 8);
            if (len < 2) {
                idx++;
                continue;
            }
            if (buf.length - idx < 4 + len) {
                break;
            }
            byte[] frame = new byte[4 + len];
            System.arraycopy(buf, idx, frame, 0, frame.length);
            idx += frame.length;
            mFrameHandler.onFrame(frame);
        }
        mBuffer = new byte[buf.length - idx];
        System.arraycopy(buf, idx, mBuffer, 0, mBuffer.length);
    }
}
