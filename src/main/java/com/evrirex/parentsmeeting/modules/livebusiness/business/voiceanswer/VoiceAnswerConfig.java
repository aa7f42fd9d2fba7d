package com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer;

public class VoiceAnswerConfig {
    public static String answer_hand;
    public static String answer_hand_bottom;
    public static String answer_hand_left;
    public static String answer_hand_tip_bot;
    public static String answer_hand_width;
    public static String disable;
    public static String lineCount;
    public static String normal;
    public static String speech_main_bottom;
}
