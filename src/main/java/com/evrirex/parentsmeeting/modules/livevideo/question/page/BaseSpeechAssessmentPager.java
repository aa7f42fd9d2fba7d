package com.evrirex.parentsmeeting.modules.livevideo.question.page;

public class BaseSpeechAssessmentPager {
    public String mContext;
    public String logger;
    public String mLogtf;
    public String mView;
    private String rootView;
    private com.evrirex.parentsmeeting.modules.livebusiness.roleplay.RolePlayDrive livePagerBack;
    private String baseVideoQuestionEntity;

    public BaseSpeechAssessmentPager(android.content.Context p0) {
    }

    public String getRootView() {
        return rootView;
    }

    public void setLivePagerBack(com.evrirex.parentsmeeting.modules.livebusiness.roleplay.RolePlayDrive p0) {
        this.livePagerBack = p0;
    }

    public String getBaseVideoQuestionEntity() {
        return baseVideoQuestionEntity;
    }
}
