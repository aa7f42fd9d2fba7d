/*
 * Callbacks for a remote user's events, keyed by uid: first video frame decoded, joined, and gone
 * offline.
 */
package com.evrirex.parentsmeeting.modules.livevideo.studyreport.business;

public interface StudyReportAction {

    void onFirstRemoteVideoDecoded(long uid);

    void onUserJoined(long uid, int elapsed);

    void onUserOffline(long uid, int reason);
}
