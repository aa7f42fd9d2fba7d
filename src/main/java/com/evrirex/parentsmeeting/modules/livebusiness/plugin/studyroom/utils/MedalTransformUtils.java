/*
 * Maps medal levels to drawable resources and decides whether a level has a medal icon at all.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 奖章转换类
 */
public class MedalTransformUtils {
    private MedalTransformUtils() {
    }

    /**
     * Levels 2 to 5 get their own drawables, and isBig picks the text variant. Every other value,
     * including 0, negatives and 6 or more, falls to the level-one drawables: type 7 with isBig
     * false returns icon_medal_level_one.
     */
    public static int transformLocationRes(int type, boolean isBig) {
        switch (type) {
            case 5:
                return isBig ? R.drawable.icon_medal_level_text_five : R.drawable.icon_medal_level_five;
            case 4:
                return isBig ? R.drawable.icon_medal_level_text_four : R.drawable.icon_medal_level_four;
            case 3:
                return isBig ? R.drawable.icon_medal_level_text_three : R.drawable.icon_medal_level_three;
            case 2:
                return isBig ? R.drawable.icon_medal_level_text_two : R.drawable.icon_medal_level_two;
            case 1:
            case 0:
            default:
                return isBig ? R.drawable.icon_medal_level_text_one : R.drawable.icon_medal_level_one;
        }
    }

    /*
       判断是否需要显示奖章图标
     */
    public static boolean isHasMedalIcon(int type) {
        // True only for 1 through 5. transformLocationRes returns the level-one drawable for
        // unknown levels instead of flagging them, so this is the only check for a valid level.
        return type > 0 && type < 6;
    }
}
