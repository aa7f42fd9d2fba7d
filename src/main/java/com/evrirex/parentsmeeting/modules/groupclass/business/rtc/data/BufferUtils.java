/*
 * Joins arrays into one new array. concat handles two byte arrays and hands back the other side
 * unchanged when one is null, while concatAll copies any number of typed arrays end to end in
 * argument order.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.data;

import java.util.Arrays;

/**
 * 缓冲数组工具类
 */
public class BufferUtils {

    public static <T> byte[] concat(byte[] first, byte[] second) {
        // A null side returns the other array itself, not a copy, so both null gives null.
        if (first == null){
            return second;
        }
        if (second == null){
            return first;
        }
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * 合并多个数组
     */
    public static <T> T[] concatAll(T[] first, T[]... rest) {
        int totalLength = first.length;
        for (T[] array : rest) {
            totalLength += array.length;
        }
        // copyOf sizes the result for every part at once; each later part is then written at the
        // running offset.
        T[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (T[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }


}
