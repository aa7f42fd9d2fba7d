package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface AuditClassAction {

    void onGetStudyInfo(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo p0, com.evrirex.parentsmeeting.modules.livevideo.entity.StudyInfo p1);
}
