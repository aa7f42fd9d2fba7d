/*
 * Calls the question manager makes on an answer pager: build its view, load the courseware, fetch
 * the answer, report the outcome, force a submission, destroy it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces;

import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;

import org.json.JSONObject;

/** What the question manager does with an answer pager. */
public interface QuestionAnswerPager {
    void initView();

    void loadCourseWare();

    /**
     * Null means there is nothing to submit; isForce is 1 for a submission forced by closing the
     * question.
     */
    FeatureAnswerRequestInfo getSubmitAnswerData(int isForce);

    void submitSuccess(JSONObject response, int answerTimeDuration, int isForce);

    void submitFailure(int isForce, String msg);

    void submitError(int isForce, int errStatus, String msg);

    void submitDataForce();

    void onDestroy();
}
