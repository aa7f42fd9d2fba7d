package com.evrirex.parentsmeeting.modules.livevideo.betterme.config;

import com.evrirex.parentsmeeting.modules.livevideo.R;

/** The six segments (levels) of the "better me" ranking: the stars of each level and their images. */
public class BetterMeConfig {
    /** Stars a level holds before the next level, for levels 1 to 6. */
    public static final int[] LEVEL_UPLEVEL_STARS = {3, 3, 4, 4, 5, 5};
    /** The segment image behind the stars of each level. */
    public static final int[] LEVEL_IMAGE_RES_HEAD = {R.drawable.live_betterme_segment_head, R.drawable.live_betterme_segment_head,
            R.drawable.live_betterme_segment_head, R.drawable.live_betterme_segment_head, R.drawable.live_betterme_segment_head,
            R.drawable.live_betterme_segment_head};
    /** The image of each star count of each level. */
    public static final int[][] STAR_IMAGE_RES = new int[6][];

    static {
        for (int level = 0; level < STAR_IMAGE_RES.length; level++) {
            STAR_IMAGE_RES[level] = new int[LEVEL_UPLEVEL_STARS[level]];
            java.util.Arrays.fill(STAR_IMAGE_RES[level], R.drawable.live_betterme_segment_star);
        }
    }
}
