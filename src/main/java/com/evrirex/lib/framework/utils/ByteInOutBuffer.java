package com.evrirex.lib.framework.utils;

/**
 * A byte FIFO of fixed capacity for PCM audio: data is pushed at the end and pulled from the
 * front. When a push does not fit, the oldest bytes are dropped.
 */
public class ByteInOutBuffer {

    private final byte[] buffer;
    private int position;

    public ByteInOutBuffer(int capacity) {
        buffer = new byte[Math.max(1, capacity)];
    }

    /** Number of bytes held. */
    public synchronized int position() {
        return position;
    }

    public synchronized void clear() {
        position = 0;
    }

    public synchronized void pushData(byte[] data) {
        if (data == null || data.length == 0) return;
        int len = data.length;
        if (len >= buffer.length) {
            System.arraycopy(data, len - buffer.length, buffer, 0, buffer.length);
            position = buffer.length;
            return;
        }
        int overflow = position + len - buffer.length;
        if (overflow > 0) {
            System.arraycopy(buffer, overflow, buffer, 0, position - overflow);
            position -= overflow;
        }
        System.arraycopy(data, 0, buffer, position, len);
        position += len;
    }

    /**
     * Takes up to length bytes from the front; null when the buffer is empty. A shorter array is
     * returned when fewer bytes are held.
     */
    public synchronized byte[] pullData(int length) {
        if (position == 0 || length <= 0) return null;
        int n = Math.min(length, position);
        byte[] out = new byte[n];
        System.arraycopy(buffer, 0, out, 0, n);
        System.arraycopy(buffer, n, buffer, 0, position - n);
        position -= n;
        return out;
    }

    /**
     * Mixes 16-bit little-endian PCM src into dst (first length bytes), clamping each sample.
     */
    public static void mixBuffer(byte[] dst, int length, byte[] src) {
        if (dst == null || src == null) return;
        int n = Math.min(Math.min(length, dst.length), src.length) & ~1;
        for (int i = 0; i < n; i += 2) {
            int a = (short) ((dst[i] & 0xff) | (dst[i + 1] << 8));
            int b = (short) ((src[i] & 0xff) | (src[i + 1] << 8));
            int sum = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, a + b));
            dst[i] = (byte) (sum & 0xff);
            dst[i + 1] = (byte) ((sum >> 8) & 0xff);
        }
    }
}
