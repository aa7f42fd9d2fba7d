package com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion;

/**
 * BigQuestionAnswerViewConfig
 */
public class BigQuestionAnswerViewConfig {

    public static java.lang.Object getDefaultBigQuestionSize() {
        return null;
    }
}
