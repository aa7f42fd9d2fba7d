/*
 * Receives the room information and the study info together in a single call.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface AuditClassAction {

    void onGetStudyInfo(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo getInfo, com.evrirex.parentsmeeting.modules.livevideo.entity.StudyInfo studyInfo);
}
