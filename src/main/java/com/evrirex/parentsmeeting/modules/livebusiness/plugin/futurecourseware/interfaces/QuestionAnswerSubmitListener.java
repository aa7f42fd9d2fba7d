/*
 * One callback that submits a question's answer: an int force flag, whether to show loading, the
 * FeatureAnswerRequestInfo and a FutureCourseWarePagerManager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces;

/**
 * QuestionAnswerSubmitListener
 */
public interface QuestionAnswerSubmitListener {

    void submitQuestionAnswer(int isForce, boolean isShowLoading, com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo requestInfo, com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWarePagerManager pagerManager);
}
