package com.evrirex.parentsmeeting.modules.livevideo.core;

public class LiveBllLog {

    public static void onGetInfoEnd(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo p0, java.util.ArrayList<com.evrirex.parentsmeeting.modules.livevideo.core.LiveBllLog.BusinessTime> p1) {
    }

    public static class BusinessTime {

        public BusinessTime(String p0, long p1) {
        }
    }
}
