package com.evrirex.parentsmeeting.modules.livebusiness.config;

import com.evrirex.lib.framework.config.AppHostInfo;

/**
 * Log event ids and addresses shared by several live-room businesses.
 */
public class LiveVideoConfig {
    public static final String LIVE_FORUM_INTERACTION = "live_forum_interaction";
    public static final String URL_STUDY_ROOM_USER_INFO = AppHostInfo.getHostStudentLive() + "/v1/student/studyRoom/userInfo";
}
