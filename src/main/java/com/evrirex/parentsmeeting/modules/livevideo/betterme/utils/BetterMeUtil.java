/*
 * Formats a seconds string as minutes and seconds text, and sets a star-level image on an
 * ImageView from the lookup tables in BetterMeConfig.
 */
package com.evrirex.parentsmeeting.modules.livevideo.betterme.utils;

import android.widget.ImageView;

import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.betterme.config.BetterMeConfig;

public class BetterMeUtil {


    /**
     * Parses and rounds to whole seconds, then pads seconds below 10 with a zero, so "125.6"
     * becomes 126 and then "2:06". A failed parse, including null, returns the input unchanged.
     */
    public static String secondToMinite(String seconds) {
        try {
            int secondsInt = (int) Math.round(Double.valueOf(seconds));
            int minite = secondsInt / 60;
            int second = secondsInt % 60;
            String str = second + "";
            str = minite + ":" + (second < 10 ? "0" + str : str);
            return str;
        } catch (Exception e) {
            return seconds;
        }

    }


    public static void addSegment(ImageView starSegment, int maxLevel, int star) {
        // maxLevel must be 1 to 6, and star must be 1 to that level's count in
        // LEVEL_UPLEVEL_STARS. Otherwise only the default image is set and the background is left
        // as it was.
        if (maxLevel < 1 || maxLevel > 6) {
            starSegment.setImageResource(R.drawable.app_livevideo_enteampk_morentouxiang_bg_img_nor);
        } else if (star < 1 || star > BetterMeConfig.LEVEL_UPLEVEL_STARS[maxLevel - 1]) {
            starSegment.setImageResource(R.drawable.app_livevideo_enteampk_morentouxiang_bg_img_nor);
        } else {
            starSegment.setBackgroundResource(BetterMeConfig.LEVEL_IMAGE_RES_HEAD[maxLevel - 1]);
            starSegment.setImageResource(BetterMeConfig.STAR_IMAGE_RES[maxLevel - 1][star - 1]);
        }
    }
}
