package com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveVideoStateListener;

/**
 * The loading layer of the video, told by the RTC player of the group class how the teacher's
 * stream goes, besides the state events of every live video state view.
 */
public interface BigLiveVideoStateListener extends LiveVideoStateListener {
    /** Whether the RTMP player stands in for the RTC player. */
    void proxyRtmpPlayerState(boolean proxy);

    void rtcPlayerOpenSuccess();

    void rtcPlayerOnFail(String msg);

    void rtcPlayerTeacherQuit();

    /** Shows or hides the background shown before the first RTC frame. */
    void setRtcFirstBackgroundVisible(int visibility);
}
