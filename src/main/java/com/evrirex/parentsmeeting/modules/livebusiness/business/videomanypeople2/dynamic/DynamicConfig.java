/*
 * Six int keys, numbered 1 to 6, each picking one sound; because no two keys share a value, a
 * switch over them selects exactly one sound.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic;

public class DynamicConfig {
    public static final int SOUND_RES_GESTURE_RESULT = 3;
    public static final int SOUND_RES_GESTURE_RESULT_THUMB_UP = 5;
    public static final int SOUND_RES_GESTURE_RESULT_YES = 4;
    public static final int SOUND_RES_GESTURE_START = 1;
    public static final int SOUND_RES_GREAT = 2;
    public static final int SOUND_RES_IDOL_ENTER = 6;
}
