package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants;

/**
 * PlayerConstants
 */
public class PlayerConstants {
    public static int SMOOTH_MODE_FLUENCY;
    public static int RECORD_LIVE_DURATION;
    public static int SMOOTH_MODE_NORMAL;
    public static int PLAYER_RTC;
    public static int PLAYER_IJK;
}
