package com.evrirex.parentsmeeting.taldownload.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Helpers of the download library.
 */
public final class CommonUtil {
    private CommonUtil() {
    }

    /**
     * The name that identifies a download: the MD5 of its url and backup urls, so the same file
     * from the same hosts always gets the same name.
     */
    public static String getTaskName(String url, String[] backupUrls) {
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        if (backupUrls != null) {
            for (String backup : backupUrls) {
                sb.append('|').append(backup);
            }
        }
        return md5(sb.toString());
    }

    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(text.hashCode());
        }
    }

    /**
     * A byte count for display: "512B", "1.50KB", "3.20MB", "1.01GB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return Math.max(0, size) + "B";
        }
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024.0);
    }
}
