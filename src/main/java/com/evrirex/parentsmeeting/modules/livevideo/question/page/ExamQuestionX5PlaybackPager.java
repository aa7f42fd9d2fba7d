package com.evrirex.parentsmeeting.modules.livevideo.question.page;

public class ExamQuestionX5PlaybackPager {
    private String num;
    private String rootView;
    private com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager.OnPagerClose onPagerClose;
    private com.evrirex.parentsmeeting.modules.livevideo.question.business.QuestionOnSubmit questionOnSubmit;

    public ExamQuestionX5PlaybackPager(android.content.Context p0, String p1, com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity p2, int p3, String p4, com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.OldFutureCoursewareDispatcher p5) {
        this.num = p1;
        this.rootView = p4;
    }

    public ExamQuestionX5PlaybackPager(android.content.Context p0, String p1, com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity p2, int p3, String p4, com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.OldFutureCoursewareDispatcher p5) {
        this.num = p1;
        this.rootView = p4;
    }

    public ExamQuestionX5PlaybackPager(android.content.Context p0, android.graphics.Bitmap p1, com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity p2, int p3, String p4, Object.Object.Object.Object.Object.Object.Object.oldcourseware.OldFutureCoursewareDispatcher p5) {
        this.num = p4;
    }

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
