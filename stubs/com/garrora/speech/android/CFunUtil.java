// Stand-in for CFunUtil: the maker's speech SDK (not served).
package com.garrora.speech.android;

/** Byte/short conversion of little-endian 16-bit PCM, with a reusable buffer. */
public class CFunUtil {
    private short[] buffer;

    public CFunUtil(int capacity) {
        buffer = new short[Math.max(0, capacity / 2)];
    }

    /** The bytes as 16-bit little-endian samples (a new array sized to the data). */
    public short[] byteToShortArray(byte[] bytes) {
        int n = bytes.length / 2;
        if (buffer.length != n) {
            buffer = new short[n];
        }
        for (int i = 0; i < n; i++) {
            buffer[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
        }
        return buffer.clone();
    }
}
