/*
 * Integer codes for the four setting entries: play mode, direction lock, screen guide and help.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.constant;

public interface ISettingType {
    int PLAY_MODE = 1;
    int DIRECTION_LOCK = 2;
    int SCREEN_GUIDE = 3;
    int HELP_CENTER = 4;
}
