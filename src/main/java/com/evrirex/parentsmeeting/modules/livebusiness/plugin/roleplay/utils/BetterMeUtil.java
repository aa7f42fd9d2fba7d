/*
 * Formats a seconds string as minutes and seconds, and sets a ranking badge and star image on an
 * ImageView, using a default image when the level or star value is out of range.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.utils;

import android.widget.ImageView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.betterme.config.BetterMeConfig;

public class BetterMeUtil {

    /**
     * 秒转分秒
     *
     * @param second
     * @return
     */
    public static String secondToMinite(String second) {
        String rt = second;
        try {
            // The value is rounded before it is split, so "125.6" becomes 126 and gives "2:06". If
            // parsing fails (null or non-numeric text), rt keeps the original input string.
            int time = (int) Math.round(Double.valueOf(second));//秒数
            int minute = time / 60;//分钟
            int sec = time % 60;//秒
            rt = minute + ":" + (sec < 10 ? "0" + sec : "" + sec);
        } catch (Exception e) {

        }
        return rt;
    }


    /**
     * 显示rankingLevel的value和段位图标
     * @param levelImg
     * @param rankingLevel
     * @param value
     */
    public static void addSegment(ImageView levelImg, int rankingLevel, int value) {
        // Level must be 1 to 6, and value must be 1 to that level's LEVEL_UPLEVEL_STARS entry.
        // Both are then used zero-based, so level 2 with value 3 reads STAR_IMAGE_RES[1][2].
        if (rankingLevel >= 1 && rankingLevel <= 6) {
            if (value >= 1 && value <= BetterMeConfig.LEVEL_UPLEVEL_STARS[rankingLevel - 1]) {
                levelImg.setBackgroundResource(BetterMeConfig.LEVEL_IMAGE_RES_HEAD[rankingLevel - 1]);
                levelImg.setImageResource(BetterMeConfig.STAR_IMAGE_RES[rankingLevel-1][value-1]);

            } else {
                // This branch replaces only the foreground image; any background set by an earlier
                // call stays.
                levelImg.setImageResource(R.drawable.app_livevideo_enteampk_morentouxiang_bg_img_nor_new);
            }

        } else {
            levelImg.setImageResource(R.drawable.app_livevideo_enteampk_morentouxiang_bg_img_nor_new);
        }

    }
}
