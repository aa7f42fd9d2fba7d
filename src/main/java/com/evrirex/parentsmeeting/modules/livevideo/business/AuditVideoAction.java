package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface AuditVideoAction {

    void onStudentLeave(boolean p0, String p1);

    void onStudentError(String p0, String p1);

    void onStudentLiveUrl(String p0, boolean p1, String p2, String p3);

    void onTokenSuccess(String p0, String p1, String p2, String p3);
}
