/*
 * Media type codes of the primary class: audio is 1, video 2.
 */
package com.evrirex.parentsmeeting.modules.livevideo.primaryclass.config;

public class PrimaryClassConfig {
    public static final int MMTYPE_AUDIO = 1;
    public static final int MMTYPE_VIDEO = 2;
}
