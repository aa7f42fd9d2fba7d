/*
 * Joins arrays into new arrays: concat handles two byte arrays, and concatAll handles any number
 * of generic arrays.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util;

import java.util.Arrays;

public class BufferUtils
    {
    public static <T> byte[] concat(byte[] first, byte[] second)
        {
        // A null input returns the other argument itself, not a copy, so two nulls give null.
        if (null == first)
            {
            return second;
            }
        if (null == second)
            {
            return first;
            }
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
        }

    public static <T> T[] concatAll(T[] first, T[]... rest)
    {
    int totalLength = first.length;
    for (T[] array : rest)
    {
        totalLength += array.length;
    }
    // The result is a copy of first, padded to the total length, so it keeps first's runtime
    // component type. For example, lengths 2, 3 and 1 give 6, with the rest copied at offsets 2
    // and 5.
    T[] result = Arrays.copyOf(first, totalLength);
    int offset = first.length;
    for (T[] array : rest)
            {
    System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
    }
    return result;
    }
    }
