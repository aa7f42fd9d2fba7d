package com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion;

/**
 * SelfQuestionAnswerViewConfig
 */
public class SelfQuestionAnswerViewConfig {

    public static java.lang.Object getDefaultSelfQuestionSize() {
        return null;
    }
}
