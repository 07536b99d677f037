package com.lorvevel.liblinker.transport;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the vendor SDK's H4 transport, written from the frame format the SDK code parses:
 * [0]=0x05, [1]=type, [2..3] length little-endian (race id + payload), then that many bytes.
 * Frames split over several reads are joined; several frames in one read are split. Bytes that do
 * not start a frame are skipped.
 */
public class H4Transport extends AbstractTransport {
    private static final byte START_BYTE = 0x05;
    private static final int HEADER_LENGTH = 4;

    private final ByteArrayOutputStream mBuffer = new ByteArrayOutputStream();

    @Override
    public Type getType() {
        return Type.H4;
    }

    @Override
    public synchronized List<byte[]> unpack(byte[] data) {
        List<byte[]> frames = new ArrayList<>();
        mBuffer.write(data, 0, data.length);
        byte[] buf = mBuffer.toByteArray();
        int pos = 0;
        while (pos < buf.length) {
            if (buf[pos] != START_BYTE) {
                pos++;
                continue;
            }
            if (buf.length - pos < HEADER_LENGTH) {
                break;
            }
            int length = (buf[pos + 2] & 0xFF) | ((buf[pos + 3] & 0xFF) << 8);
            int total = HEADER_LENGTH + length;
            if (buf.length - pos < total) {
                break;
            }
            frames.add(Arrays.copyOfRange(buf, pos, pos + total));
            pos += total;
        }
        mBuffer.reset();
        mBuffer.write(buf, pos, buf.length - pos);
        return frames;
    }

    @Override
    public synchronized void reset() {
        mBuffer.reset();
    }
}
