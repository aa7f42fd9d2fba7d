/*
 * Treats null and empty character sequences, collections, maps and arrays as empty; the size
 * helpers return 0 for null.
 */
package com.evrirex.lib.frameutils.string;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Null/empty checks for strings, collections, maps and arrays.
 */
public class XesEmptyUtils {

    public static boolean isEmpty(Object obj) {
        if (obj == null) return true;
        if (obj instanceof CharSequence) return ((CharSequence) obj).length() == 0;
        if (obj instanceof Collection) return ((Collection<?>) obj).isEmpty();
        if (obj instanceof Map) return ((Map<?, ?>) obj).isEmpty();
        // Reflection covers primitive arrays too, such as int[].
        if (obj.getClass().isArray()) return Array.getLength(obj) == 0;
        // Any other object, such as a number, counts as non-empty.
        return false;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    public static int size(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    public static int size(Map<?, ?> m) {
        return m == null ? 0 : m.size();
    }

    public static int size(Object[] a) {
        return a == null ? 0 : a.length;
    }
}
