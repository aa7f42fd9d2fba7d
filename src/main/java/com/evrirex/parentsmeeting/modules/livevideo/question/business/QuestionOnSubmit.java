/*
 * Told of a question submit, with the gold and whether the submit was forced.
 */
package com.evrirex.parentsmeeting.modules.livevideo.question.business;

public interface QuestionOnSubmit {

    void onSubmit(int gold, boolean isForce);
}
