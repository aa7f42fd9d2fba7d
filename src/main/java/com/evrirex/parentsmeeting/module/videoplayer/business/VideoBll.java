package com.evrirex.parentsmeeting.module.videoplayer.business;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Player sizing rules.
 */
public final class VideoBll {
    /** Width to height of the video area in portrait. */
    public static final float VIDEO_RATIO = 16f / 9f;

    private VideoBll() {
    }

    /**
     * Height of the video area in portrait: the screen's short side at 16:9 (1080 px wide gives
     * 607 px).
     */
    public static int getVideoDefaultHeight(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width = Math.min(dm.widthPixels, dm.heightPixels);
        return (int) (width / VIDEO_RATIO);
    }
}
