package com.evrirex.parentsmeeting.modules.livevideo.question.page;

public class SpeechResultPager {
    private String rootView;

    public SpeechResultPager(String p0, android.view.ViewGroup p1, com.evrirex.parentsmeeting.modules.livevideo.question.entity.SpeechResultEntity p2, com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo p3) {
        this.rootView = p0;
    }

    public String getRootView() {
        return rootView;
    }
}
