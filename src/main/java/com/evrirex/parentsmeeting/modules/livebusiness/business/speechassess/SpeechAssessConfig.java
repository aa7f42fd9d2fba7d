package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess;

public class SpeechAssessConfig {
    public static final String disable = "disable";
    public static final String lineCount = "lineCount";
    public static final String normal = "normal";
    public Object speech_main_bottom;
}
