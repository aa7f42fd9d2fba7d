package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.constant;

/**
 * TeamPKConstants
 */
public class TeamPKConstants {
    public static int[] SOUND_RES_ARRAY;
}
