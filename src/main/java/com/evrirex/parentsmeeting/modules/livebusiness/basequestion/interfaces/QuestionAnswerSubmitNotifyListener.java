package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces;

/** Asked to submit the answer of the pager (isForce: 1 when the teacher closed the question). */
public interface QuestionAnswerSubmitNotifyListener {
    void submitQuestionAnswerNotify(int isForce, boolean removeClose);
}
