/*
 * Maps a medal level to a drawable resource, picking either the text icon or the plain icon, and
 * reports whether a level has an icon at all.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class MedalTransformUtils {

    private MedalTransformUtils() {

    }

    /**
     * Levels 2 to 5 each get their own icons. Every other value, including 1, 0, negatives and
     * anything above 5, falls to the level-one pair. isHave selects the text variant.
     */
    public static int transformLocationRes(int position, boolean isHave) {
        switch (position) {
            case 5:
                return isHave ? R.drawable.icon_medal_level_text_five : R.drawable.icon_medal_level_five;

            case 4:
                return isHave ? R.drawable.icon_medal_level_text_four : R.drawable.icon_medal_level_four;

            case 3:
                return isHave ? R.drawable.icon_medal_level_text_three : R.drawable.icon_medal_level_three;

            case 2:
                return isHave ? R.drawable.icon_medal_level_text_two : R.drawable.icon_medal_level_two;

            default:
                return isHave ? R.drawable.icon_medal_level_text_one : R.drawable.icon_medal_level_one;
        }
    }

    public static boolean isHasMedalIcon(int position) {
        return position > 0 && position < 6;
    }

}
