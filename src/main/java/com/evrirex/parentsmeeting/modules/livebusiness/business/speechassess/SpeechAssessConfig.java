/*
 * String constants whose values equal their names, used as keys for the assessment's properties.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess;

/** Keys of the speech assessment's properties (plugin 65). */
public class SpeechAssessConfig {
    public static final String disable = "disable";
    public static final String lineCount = "lineCount";
    public static final String normal = "normal";
    public static final String speech_main_bottom = "speech_main_bottom";
}
