package com.evrirex.lib.frameutils.check;

import android.content.Context;
import android.os.Build;

import java.util.regex.Pattern;

/**
 * Format and platform checks.
 */
public class XesCheckUtils {

    private static final Pattern URL = Pattern.compile("^(https?|ftp)://[^\\s/$.?#].[^\\s]*$", Pattern.CASE_INSENSITIVE);

    public static boolean isURL(String url) {
        return url != null && URL.matcher(url.trim()).matches();
    }

    /** The primary ABI of the device, e.g. "arm64-v8a". */
    public static String getArchType(Context context) {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : "";
    }
}
