package com.evrirex.parentsmeeting.modules.livebusiness.common;

/**
 * State shared across the live-room businesses.
 */
public class StaticVariable {
    /** Whether the playback media controller is showing. */
    public static boolean BACK_MEDIA_CTR_SHOW = false;
}
