/*
 * Parses numbers from strings without throwing and formats byte counts in binary units. On null or
 * unparsable text it returns a caller-given default, or 0 for the short aliases. Leading and
 * trailing white space is trimmed first.
 */
package com.evrirex.lib.frameutils.string;

import java.util.Locale;

/**
 * Lenient number parsing and formatting.
 */
public class XesConvertUtils {

    public static int tryParseInt(String s, int def) {
        if (s == null) return def;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            // Fallback for decimal or exponent text: the cast truncates toward zero and clamps, so
            // "3.9" gives 3, "1e3" gives 1000, "3e10" gives Integer.MAX_VALUE and "NaN" gives 0.
            try {
                return (int) Double.parseDouble(s.trim());
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    public static long tryParseLong(String s, long def) {
        if (s == null) return def;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            // Same fallback as tryParseInt, clamping to the long range.
            try {
                return (long) Double.parseDouble(s.trim());
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    public static float tryParseFloat(String s, float def) {
        if (s == null) return def;
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static double tryParseDouble(String s, double def) {
        if (s == null) return def;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * stringToInt, parseInteger and getIntegerValue all behave identically.
     */
    public static int stringToInt(String s) {
        return tryParseInt(s, 0);
    }

    public static long stringToLong(String s) {
        return tryParseLong(s, 0L);
    }

    public static int parseInteger(String s) {
        return tryParseInt(s, 0);
    }

    public static long parserLong(String s) {
        return tryParseLong(s, 0L);
    }

    public static int getIntegerValue(String s) {
        return tryParseInt(s, 0);
    }

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    /** Formats a byte count with the largest fitting unit, e.g. "1.500MB". */
    public static String byte2FitMemorySize(long byteNum) {
        // A negative count returns a message string, not a size.
        if (byteNum < 0) {
            return "shouldn't be less than zero!";
        } else if (byteNum < 1024) {
            return String.format(Locale.getDefault(), "%.3fB", (double) byteNum);
        } else if (byteNum < 1048576) {
            return String.format(Locale.getDefault(), "%.3fKB", (double) byteNum / 1024);
        } else if (byteNum < 1073741824) {
            // Units step by 1024. For example, 1572864 bytes is 1572864 / 1048576 = 1.5, printed
            // as 1.500MB with the default locale's decimal mark.
            return String.format(Locale.getDefault(), "%.3fMB", (double) byteNum / 1048576);
        } else {
            return String.format(Locale.getDefault(), "%.3fGB", (double) byteNum / 1073741824);
        }
    }
}
