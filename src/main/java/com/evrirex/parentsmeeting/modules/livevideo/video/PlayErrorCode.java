package com.evrirex.parentsmeeting.modules.livevideo.video;

public class PlayErrorCode {
    public static final com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode TEACHER_LEAVE_200 = null;
    public static final com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode PLAY_NO_WIFI = null;
    private String code;
    private String tip;

    public String getCode() {
        return code;
    }

    public static com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode getError(int p0) {
        return null;
    }

    public String getTip() {
        return tip;
    }
}
