package com.evrirex.parentsmeeting.modules.livevideo.business;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;

/**
 * The state views of a live room's video (loading, play failure, teacher away...): the page tells
 * it what happens to the video. Apart from {@link #rePlay}, every event has an empty default, so
 * a state view handles only the ones it shows.
 */
public interface LiveVideoStateListener {

    /** The video is played again (modechange: after a change of the room's mode). */
    void rePlay(boolean modechange);

    default void onPlaySuccess() {
    }

    default void setFirstParam(LiveVideoPoint liveVideoPoint) {
    }

    default void onPlayError() {
    }

    default void playComplete() {
    }

    default void onFail(MediaErrorInfo mediaErrorInfo) {
    }

    /** The older player's failure (what, extra), before MediaErrorInfo. */
    @Deprecated
    default void onFail(int what, int extra) {
    }

    default void onTeacherQuit(boolean isQuit) {
    }

    default void onLiveInit(LiveGetInfo getInfo) {
    }

    default void onLiveStart(PlayServerEntity server, LiveTopic liveTopic, boolean modechange) {
    }

    default void getPSServerList(int cur, int total, boolean modeChange) {
    }

    default void onClassTimoOut() {
    }

    default void onModeChange(String mode, boolean isPresent) {
    }

    default void onLiveError(ResponseEntity responseEntity) {
    }

    default void onLiveTimeOut() {
    }

    default void onTeacherNotPresent(boolean justNow) {
    }

    default void onLiveDontAllow(String msg) {
    }

    default void onPlayError(int errorCode, PlayErrorCode playErrorCode) {
    }

    default void setFirstBackgroundVisible(int visible) {
    }

    default void onDestroy() {
    }

    default void updateLoadingImage() {
    }

    default void setVideoSwitchFlowStatus(int flowStatus, int route) {
    }
}
