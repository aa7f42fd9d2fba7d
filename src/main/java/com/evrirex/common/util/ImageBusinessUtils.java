package com.evrirex.common.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Image URLs for display: asks the image cloud for a copy scaled to the size it is shown at, so
 * that lists do not download full-size originals.
 */
public class ImageBusinessUtils {

    /** Query parameter of the cloud image processing. */
    static final String PROCESS_PARAM = "x-oss-process";

    private ImageBusinessUtils() {
    }

    /**
     * Returns url with a resize instruction for width x height pixels (fit inside, no upscaling
     * beyond the original). Urls that are empty, not http(s), already processed, or given no
     * usable size are returned unchanged.
     */
    public static String getCloudUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url) || width <= 0 || height <= 0) {
            return url;
        }
        String lower = url.toLowerCase();
        if (!(lower.startsWith("http://") || lower.startsWith("https://"))) {
            return url;
        }
        try {
            if (Uri.parse(url).getQueryParameter(PROCESS_PARAM) != null) {
                return url;
            }
        } catch (Exception e) {
            return url;
        }
        String process = PROCESS_PARAM + "=image/resize,m_lfit,w_" + width + ",h_" + height;
        int fragment = url.indexOf('#');
        String base = fragment >= 0 ? url.substring(0, fragment) : url;
        String tail = fragment >= 0 ? url.substring(fragment) : "";
        String separator = base.contains("?") ? (base.endsWith("?") || base.endsWith("&") ? "" : "&") : "?";
        return base + separator + process + tail;
    }
}
