package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess;

public class SpeechAssessConfig {
    public static String disable;
    public static String lineCount;
    public static String normal;
    public Object speech_main_bottom;
}
