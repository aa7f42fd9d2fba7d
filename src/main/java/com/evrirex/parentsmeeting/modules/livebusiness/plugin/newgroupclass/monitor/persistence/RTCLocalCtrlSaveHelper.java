package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.persistence;

/**
 * RTCLocalCtrlSaveHelper
 */
public class RTCLocalCtrlSaveHelper {

    public RTCLocalCtrlSaveHelper(T arg0) {
    }

    public RTCLocalCtrlSaveHelper(com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus arg0) {
    }

    public RTCLocalCtrlSaveHelper(com.evrirex.base.live.rtc.core.user.UserRTCStatus arg0) {
    }

    public void saveLocalRtcCtrlStatus() {
    }

    public java.lang.Object readLocalRtcCtrlStatus() {
        return null;
    }
    /**
     * T
     */
    public static class T {
    }

}
