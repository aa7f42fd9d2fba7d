/*
 * Sound resource ids for the dynamic effects, held in static fields that anyone may change; each
 * is 0 until some code assigns it, so a read before then gets 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic;

/**
 * DynamicConfig
 */
public class DynamicConfig {
    public static int SOUND_RES_GREAT;
    public static int SOUND_RES_GESTURE_START;
    public static int SOUND_RES_GESTURE_RESULT;
    public static int SOUND_RES_GESTURE_RESULT_YES;
    public static int SOUND_RES_GESTURE_RESULT_THUMB_UP;
    public static int SOUND_RES_IDOL_ENTER;
}
