package com.evrirex.lib.frameutils.string;

/**
 * String checks.
 */
public class XesStringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** True when the string is null or holds only white space. */
    public static boolean isSpace(String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static int length(CharSequence s) {
        return s == null ? 0 : s.length();
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) return true;
        return a != null && b != null && a.toString().equals(b.toString());
    }

    /**
     * True when id stands in list as a whole id, not inside a longer run of letters or digits:
     * "123" is in "123,456" but not in "1234".
     */
    public static boolean containsWholeId(String list, String id) {
        int from = list.indexOf(id);
        while (from >= 0) {
            int end = from + id.length();
            boolean startOk = from == 0 || !Character.isLetterOrDigit(list.charAt(from - 1));
            boolean endOk = end == list.length() || !Character.isLetterOrDigit(list.charAt(end));
            if (startOk && endOk) {
                return true;
            }
            from = list.indexOf(id, from + 1);
        }
        return false;
    }
}
