package com.evrirex.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.evrirex.common.base.BaseApplication;

/**
 * Decides whether an AI (speech evaluation) model package suits this app: each model names the
 * range of app versions it works with.
 */
public class AiModelVersionUtil {

    private static String sAppVersion;

    private AiModelVersionUtil() {
    }

    /**
     * True when the app version lies within [startVersion, endVersion]; an empty bound is open.
     * Versions compare part by part as numbers ("8.10.0" is above "8.9.2").
     */
    public static boolean checkIsDownloadAiModel(String startVersion, String endVersion) {
        return isInRange(getAppVersion(), startVersion, endVersion);
    }

    static boolean isInRange(String version, String startVersion, String endVersion) {
        if (TextUtils.isEmpty(version)) {
            // without a known version only an unbounded model fits
            return TextUtils.isEmpty(startVersion) && TextUtils.isEmpty(endVersion);
        }
        if (!TextUtils.isEmpty(startVersion) && compareVersion(version, startVersion) < 0) {
            return false;
        }
        return TextUtils.isEmpty(endVersion) || compareVersion(version, endVersion) <= 0;
    }

    /** Negative, zero or positive as v1 is below, equal to or above v2; missing parts count as 0. */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1.trim().split("\\.");
        String[] b = v2.trim().split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            long x = i < a.length ? parsePart(a[i]) : 0;
            long y = i < b.length ? parsePart(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /** Leading digits of a part ("3-beta" is 3); none gives 0. */
    private static long parsePart(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        if (end == 0) {
            return 0;
        }
        try {
            return Long.parseLong(part.substring(0, end));
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    private static String getAppVersion() {
        if (sAppVersion == null) {
            Context context = BaseApplication.getContext();
            if (context == null) {
                return null;
            }
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                sAppVersion = info.versionName;
            } catch (Exception e) {
                return null;
            }
        }
        return sAppVersion;
    }
}
