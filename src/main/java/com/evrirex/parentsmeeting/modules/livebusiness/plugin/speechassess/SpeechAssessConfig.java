package com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess;

/**
 * SpeechAssessConfig
 */
public class SpeechAssessConfig {
    public static java.lang.String lineCount;
    public static java.lang.String normal;
    public static java.lang.String disable;
    public static java.lang.String speech_main_bottom;
}
