package com.evrirex.parentsmeeting.modules.livevideo.question.page;

public class ExamQuestionX5PlaybackPager {
    private String num;
    private String rootView;
    private com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager.OnPagerClose onPagerClose;
    private com.evrirex.parentsmeeting.modules.livevideo.question.business.QuestionOnSubmit questionOnSubmit;

    public String getNum() {
        return num;
    }

    public void onDestroy() {
    }

    public String getRootView() {
        return rootView;
    }

    public void setOnPagerClose(com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager.OnPagerClose p0) {
        this.onPagerClose = p0;
    }

    public void setQuestionOnSubmit(com.evrirex.parentsmeeting.modules.livevideo.question.business.QuestionOnSubmit p0) {
        this.questionOnSubmit = p0;
    }
}
