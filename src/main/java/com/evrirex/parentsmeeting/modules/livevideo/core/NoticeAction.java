package com.evrirex.parentsmeeting.modules.livevideo.core;

public interface NoticeAction {

    void onNotice(String p0, String p1, org.json.JSONObject p2, int p3);

    default String getNoticeFilter() {
        return null;
    }

    default void thumbUp() {
    }
}
