package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants;

/**
 * PlayerConstants
 */
public class PlayerConstants {
    /** 流畅模式, the smooth stream (the settings' mode 2) */
    public static final int SMOOTH_MODE_FLUENCY = 2;
    /** the key, with "_" and the plan id, under which a recorded lesson's duration is kept */
    public static final String RECORD_LIVE_DURATION = "record_live_duration";
    /** 标准模式, the normal stream (the settings' mode 1) */
    public static final int SMOOTH_MODE_NORMAL = 1;
    public static final int PLAYER_RTC = 1;
    public static final int PLAYER_IJK = 2;
}
