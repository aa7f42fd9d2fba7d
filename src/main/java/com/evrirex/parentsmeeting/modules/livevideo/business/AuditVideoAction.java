package com.evrirex.parentsmeeting.modules.livevideo.business;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;

/**
 * The audit (parent watching) room's page: told by {@link AuditClassLiveBll} about the room and
 * about the watched student's stream.
 */
public interface AuditVideoAction {

    /** The room information arrived. */
    void onLiveInit(LiveGetInfo getInfo);

    /** The class stream can be played (change: the teacher switched the mode). */
    void onLiveStart(PlayServerEntity server, LiveTopic liveTopic, boolean change);

    /** The lines of the class stream should be fetched again. */
    void getPSServerList(int curPos, int retryNum, boolean change);

    /** The student's stream can be played. */
    void onStudentLiveStart(PlayServerEntity server);

    void onStudentLeave(boolean leave, String stuPushStatus);

    void onStudentError(String status, String msg);

    void onStudentLiveUrl(String playUrl, boolean isRtc, String pkidOrRoomId, String getTokenUrl);

    void onTokenSuccess(String pkidOrRoomId, String rtcToken, String tokenInPlan, String tokenInCounselor);

    void onLiveError(ResponseEntity responseEntity);

    void onPlayError(int errorCode, PlayErrorCode playErrorCode);

    void onLiveDontAllow(String msg);

    void onLiveTimeOut();

    void onClassTimoOut();

    void onKickOutNotice();

    void onKick();

    void onTeacherQuit(boolean isQuit);

    void onTeacherNotPresent(boolean before);

    void onModeChange(String mode, boolean isPresent);
}
