package com.evrirex.parentsmeeting.modules.livevideo.question.page;

public class SpeechResultPager {
    private String rootView;

    public String getRootView() {
        return rootView;
    }
}
