package com.evrirex.parentsmeeting.modules.livevideo.video;

/** A player's failure, shown to the user as its tip or as its code. */
public class PlayErrorCode {
    /** The stream ended: the teacher has left. */
    public static final PlayErrorCode TEACHER_LEAVE_200 = new PlayErrorCode("200", "老师不在直播间");
    public static final PlayErrorCode PLAY_NO_WIFI = new PlayErrorCode("-1", "网络异常，请检查网络");
    private final String code;
    private final String tip;

    private PlayErrorCode(String code, String tip) {
        this.code = code;
        this.tip = tip;
    }

    public String getCode() {
        return code;
    }

    /** The error the player reported with this code. */
    public static PlayErrorCode getError(int playerErrorCode) {
        return new PlayErrorCode(String.valueOf(playerErrorCode), "视频播放失败[" + playerErrorCode + "]");
    }

    public String getTip() {
        return tip;
    }
}
