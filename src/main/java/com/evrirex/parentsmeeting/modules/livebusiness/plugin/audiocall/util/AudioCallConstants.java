/*
 * Two shared, assignable static ints, each 0 until code sets it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.util;

/**
 * AudioCallConstants
 */
public class AudioCallConstants {
    public static int MICRO_TYPE_ORDER;
    public static int MICRO_TYPE_GROUP;
}
