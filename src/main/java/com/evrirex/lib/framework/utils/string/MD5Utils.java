/*
 * Computes MD5 digests of a UTF-8 string or of a file's bytes and renders them as lower-case hex.
 * Any failure returns an empty string instead of throwing.
 */
package com.evrirex.lib.framework.utils.string;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Lower-case hex MD5 digests.
 */
public class MD5Utils {

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte becomes two hex digits, high nibble first; the 0xF masks undo sign
            // extension, so byte -1 (0xFF) gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    public static String md5(String text) {
        // A null input returns the same "" as a failure, so callers cannot tell the two apart.
        if (text == null) return "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return hex(md.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /** MD5 of a file's content; "" when it cannot be read. */
    public static String md5sum(String filePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // Reads in 8 KB chunks so the whole file is never held in memory; the loop ends at end
            // of stream, when read returns -1.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return "";
        } finally {
            // The stream is closed whether hashing succeeded or not; errors from close are
            // ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
