package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.listen;

/**
 * UserVideoActionListener
 */
public interface UserVideoActionListener {

    void onMuteVideo(T arg0, boolean arg1);

    void onMuteAudio(T arg0, boolean arg1);

    void onMuteVideo(com.evrirex.base.live.rtc.core.user.UserRTCStatus arg0, boolean arg1);

    void onMuteAudio(com.evrirex.base.live.rtc.core.user.UserRTCStatus arg0, boolean arg1);

    void onMuteAudio(com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus arg0, boolean arg1);

    void onMuteVideo(com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus arg0, boolean arg1);
    /**
     * T
     */
    public static class T {
    }

}
