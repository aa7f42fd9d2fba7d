package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener;

import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.weight.PhotoStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.weight.PhotoTeacherView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.RollSpeech3v3ThreeView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.Student3v3Three1v1View;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.Student3v3ThreeView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.weight.LinkMicStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.weight.LinkMicTeacherView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.AbsStudentView;

public interface OnUserClickListener {
    void connectionChangedToState(RTCConnectionStateType state, String reason);

    void didAudioMuted(long uid, boolean muted);

    void didOccurError(RTCEngine.RTCEngineErrorCode errorCode);

    default void didOfflineOfUid(long uid) {
    }

    default void didVideoMuted(long uid, boolean muted) {
    }

    default void localUserJoindWithUid(long uid) {
    }

    default void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY lastmileQuality) {
    }

    default void onRemoteVideoStateChanged(long uid, int state) {
    }

    default void onUserClick(UserRTCStatus userRTCStatus, LinkMicStudentView linkMicStudentView) {
    }

    default void onUserClick(UserRTCStatus userStatus, LinkMicTeacherView view) {
    }

    default void onUserClick(UserRTCStatus userRTCStatus, PhotoStudentView studentView) {
    }

    default void onUserClick(UserRTCStatus userRTCStatus, PhotoTeacherView photoTeacherView) {
    }

    default void onUserClick(UserRTCStatus userRTCStatus, RollSpeech3v3ThreeView studentView) {
    }

    default void onUserClick(UserRTCStatus userStatus, Student3v3Three1v1View studentView) {
    }

    default void onUserClick(UserRTCStatus userStatus, Student3v3ThreeView student3v3ThreeView) {
    }

    default void remoteUserJoinWitnUid(long uid) {
    }

    default void remotefirstAudioRecvWithUid(long uid) {
    }

    default void remotefirstVideoRecvWithUid(long uid) {
    }

    default void reportAudioVolumeOfSpeaker(long uid, int volume) {
    }

    default void reportRtcStats(RTCEngine.ReportRtcStats stats) {
    }


    public static class RTCConnectionStateType {
    }
}
