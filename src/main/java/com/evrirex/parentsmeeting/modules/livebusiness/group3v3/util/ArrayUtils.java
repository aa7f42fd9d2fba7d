/*
 * Unboxes a Long varargs array into a new long array of the same length and order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util;

/**
 * 转换一些特殊类型的基本类型
 */
public class ArrayUtils {

    /**
     * @param pages Long数组转基本类型
     * @return
     */
    public static long[] toPrimitives(Long... pages) {
        long[] longs = new long[pages.length];
        for (int i = 0; i < pages.length; i++) {
            // Unboxing throws NullPointerException on a null element.
            longs[i] = pages[i];
        }
        return longs;
    }
}
