package com.evrirex.parentsmeeting.modules.livepublic.video;

import android.net.Uri;

public class DoPSVideoHandle {
    /**
     * Cuts off everything before the second upper-case letter or letter after a slash,
     * keeping the character in front of it.
     */
    public static String getPSVideoPath(String mpd) {
        // Index 0 is never examined. With fewer than two matches only the last character is
        // returned. An empty string gives an empty string, and null throws.
        int i = 1;
        char preC = 'a';
        boolean isNotFirst = true;
        for (int lg = mpd.length(); i < lg; i++) {
            char c = mpd.charAt(i);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z' && preC == '/')) {
                if (isNotFirst) {
                    isNotFirst = false;
                } else {
                    break;
                }
            }
            preC = c;
        }
        return mpd.substring(i - 1);
    }

    public static String getPlayBackVideoPath(String mpd) {
        // Any string containing "http" is trimmed; anything else is returned unchanged.
        if (mpd.contains("http") || mpd.contains("https")) {
            return getPSVideoPath(mpd);
        } else {
            return mpd;
        }
    }

    /** The key under which a video plugin's file is pre-downloaded: the url's path. */
    public static String getVideoPlugPath(String url) {
        return url == null ? null : Uri.parse(url).getPath();
    }
}
