/*
 * Callback for a user's video or audio being muted or unmuted. Each call passes that user's RTC
 * status and the new mute state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.listen;

/**
 * UserVideoActionListener
 */
public interface UserVideoActionListener {

    void onMuteVideo(com.evrirex.base.live.rtc.core.user.UserRTCStatus userStauts, boolean mute);

    void onMuteAudio(com.evrirex.base.live.rtc.core.user.UserRTCStatus userStauts, boolean mute);
    /**
     * T
     */
    public static class T {
    }

}
