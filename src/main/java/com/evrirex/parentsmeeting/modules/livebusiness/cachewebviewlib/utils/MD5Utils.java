/*
 * Hashes text with MD5 and writes each of the 16 digest bytes as two lower-case hex digits, giving
 * 32 characters; null is hashed as the empty text.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 of texts, as lower-case hex: names the cached files after their address. */
public class MD5Utils {
    public static String getMD5(String text) {
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xf undoes sign extension: byte 0xAB is -85, -85 >> 4 is -6, and -6
                // & 0xf is 10, so the byte gives a then b.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
