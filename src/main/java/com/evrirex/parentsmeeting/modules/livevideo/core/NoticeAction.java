package com.evrirex.parentsmeeting.modules.livevideo.core;

public interface NoticeAction {

    void onNotice(String sourceNick, String target, org.json.JSONObject data, int type);

    /** The notice types this action wants; null means every notice of the room. */
    default int[] getNoticeFilter() {
        return null;
    }

    /** Optional callback when the student's thumbs-up is sent. */
    default void thumbUp() {
    }
}
