package com.evrirex.parentsmeeting.modules.livevideo.studyreport.business;

public interface StudyReportAction {

    void onFirstRemoteVideoDecoded(long p0);

    void onUserJoined(long p0, int p1);

    void onUserOffline(long p0, int p1);
}
