package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces;

/**
 * QuestionAnswerSubmitListener
 */
public interface QuestionAnswerSubmitListener {

    void submitQuestionAnswer(int arg0, boolean arg1, com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo arg2, com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWarePagerManager arg3);
}
