package com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller;

/**
 * The loading layer of the video, told by the RTC player of the group class how the teacher's
 * stream goes.
 */
public interface BigLiveVideoStateListener {
    /** Whether the RTMP player stands in for the RTC player. */
    void proxyRtmpPlayerState(boolean proxy);

    void rtcPlayerOpenSuccess();

    void rtcPlayerOnFail(String msg);

    void rtcPlayerTeacherQuit();

    /** Shows or hides the background shown before the first RTC frame. */
    void setRtcFirstBackgroundVisible(int visibility);
}
