// Stand-in for LameUtil: the LAME mp3 recorder (not served). No native LAME here: see encode.
package com.czt.mp3recorder.util;

/**
 * Front of the native LAME encoder. This build has no native encoder, so {@link #encode} returns
 * 0 bytes written (LAME's own answer while it buffers) and {@link #flush} writes nothing; the
 * recorder then produces an empty mp3 file instead of failing.
 */
public final class LameUtil {
    private static int sampleRate;
    private static int channels;

    private LameUtil() {
    }

    public static void init(int inSampleRate, int inChannel, int outSampleRate, int outBitrate, int quality) {
        sampleRate = inSampleRate;
        channels = inChannel;
    }

    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        return 0;
    }

    public static int flush(byte[] mp3buf) {
        return 0;
    }

    public static void close() {
        sampleRate = 0;
        channels = 0;
    }
}
