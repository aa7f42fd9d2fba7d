// Stand-in for StringUtils: the maker's camera/filter/landmark library (not served).
package com.cyranor.uitls.utils;

/** String helpers. */
public final class StringUtils {
    private StringUtils() {
    }

    /** True for null, empty or blank text. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
