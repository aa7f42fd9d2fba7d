/*
 * A holder of mutable static int settings for collective speech. They start at 0, and any code
 * that assigns them changes the values for every reader.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.config;

/**
 * SpeechCollectiveConfig
 */
public class SpeechCollectiveConfig {
    public static int ONE_GEAR_RIGHT;
    public static int VOLUME_INTERVAL;
    public static int ONE_GEAR_LEFT;
    /**
     * The three GOLD_*_LEVEL_INTEVAL values are spelled as they are declared, and code must use
     * these names.
     */
    public static int GOLD_ONE_LEVEL_INTEVAL;
    public static int TWO_GEAR_RIGHT;
    public static int GOLD_TWO_LEVEL_INTEVAL;
    public static int GOLD_THREE_LEVEL_INTEVAL;
    public static int LOTTIE_VIEW_INTERVAL;
    public static int GOLD_MICROPHONE_VOLUME;
}
