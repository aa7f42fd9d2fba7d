package com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion;

/**
 * QuestionAnswerSubmitListener
 */
public interface QuestionAnswerSubmitListener {

    void submitQuestionAnswer(int arg0, boolean arg1, com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo arg2, com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.BigQuestionPagerManager arg3);
}
