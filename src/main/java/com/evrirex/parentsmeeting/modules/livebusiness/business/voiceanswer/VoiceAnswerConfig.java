/*
 * Nine string constants, each equal to its own field name. Renaming a field keeps its string, but
 * editing a string changes what every user of that constant sends or looks up.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer;

public class VoiceAnswerConfig {
    public static final String answer_hand = "answer_hand";
    public static final String answer_hand_bottom = "answer_hand_bottom";
    public static final String answer_hand_left = "answer_hand_left";
    public static final String answer_hand_tip_bot = "answer_hand_tip_bot";
    public static final String answer_hand_width = "answer_hand_width";
    public static final String disable = "disable";
    public static final String lineCount = "lineCount";
    public static final String normal = "normal";
    public static final String speech_main_bottom = "speech_main_bottom";
}
