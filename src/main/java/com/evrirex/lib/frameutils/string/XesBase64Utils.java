/*
 * Encodes with NO_WRAP and decodes with DEFAULT, which also accepts line breaks; null gives an
 * empty string or array.
 */
package com.evrirex.lib.frameutils.string;

import android.util.Base64;

/**
 * Base64 without line breaks.
 */
public class XesBase64Utils {

    public static String encodeBytes(byte[] source) {
        return source == null ? "" : Base64.encodeToString(source, Base64.NO_WRAP);
    }

    public static byte[] decode(String s) {
        return s == null ? new byte[0] : Base64.decode(s, Base64.DEFAULT);
    }
}
