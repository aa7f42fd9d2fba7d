package com.evrirex.parentsmeeting.modules.livevideo.question.business;

public interface QuestionOnSubmit {

    void onSubmit(int p0, boolean p1);
}
