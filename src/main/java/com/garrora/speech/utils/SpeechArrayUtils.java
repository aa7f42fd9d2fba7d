/*
 * Converts 16-bit PCM audio between forms: little-endian byte pairs become shorts, and shorts are
 * widened to ints.
 */
package com.garrora.speech.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 音频数组转换工具类
 */
public class SpeechArrayUtils {

    /**
     * byte[] 转换 short[]
     */
    public static short[] toShortArray(byte[] src) {

        // A null input gives null, not an empty array.
        if(src == null) {
            return null;
        }

        // An odd trailing byte is dropped. For example, 5 bytes give 2 shorts.
        int count = src.length >> 1;
        short[] dest = new short[count];

        ByteBuffer.wrap(src).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(dest);
        return dest;
    }

    /**
     * short[] 转换 int[]
     */
    public static int[] toIntArray(short[] src) {
        int[] dest = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            dest[i] = src[i];
        }
        return dest;
    }

}
