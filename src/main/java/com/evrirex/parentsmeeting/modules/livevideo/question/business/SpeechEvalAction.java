package com.evrirex.parentsmeeting.modules.livevideo.question.business;

public interface SpeechEvalAction {

    void stopSpeech(com.evrirex.parentsmeeting.modules.livevideo.page.RolePlayerPagerThree p0, String p1, String p2);
}
