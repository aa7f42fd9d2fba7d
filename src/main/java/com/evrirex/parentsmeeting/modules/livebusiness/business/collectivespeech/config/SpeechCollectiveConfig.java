/*
 * Nine int constants for collective speech, each a distinct value from 1 through 9, so no two
 * compare equal.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.config;

public class SpeechCollectiveConfig {
    public static final int GOLD_MICROPHONE_VOLUME = 2;
    public static final int GOLD_ONE_LEVEL_INTEVAL = 6;
    public static final int GOLD_THREE_LEVEL_INTEVAL = 9;
    public static final int GOLD_TWO_LEVEL_INTEVAL = 8;
    public static final int LOTTIE_VIEW_INTERVAL = 1;
    public static final int ONE_GEAR_LEFT = 5;
    public static final int ONE_GEAR_RIGHT = 4;
    public static final int TWO_GEAR_RIGHT = 7;
    public static final int VOLUME_INTERVAL = 3;
}
