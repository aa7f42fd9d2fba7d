package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware;

/**
 * FutureQuestionAnswerViewConfig
 */
public class FutureQuestionAnswerViewConfig {

    public static java.lang.Object getDefaultVoiceAnswerViewSize() {
        return null;
    }

    public static java.lang.Object getDefaultFutureCourseWareSize() {
        return null;
    }
}
