package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants;

/**
 * PlayErrorCode: a player's failure, shown to the user as its tip or as its code.
 */
public class PlayErrorCode {
    public static final PlayErrorCode PLAY_NO_WIFI = new PlayErrorCode("-1", "网络异常，请检查网络");
    private final String code;
    private final String tip;

    private PlayErrorCode(String code, String tip) {
        this.code = code;
        this.tip = tip;
    }

    /** The error the player reported with this code. */
    public static PlayErrorCode getError(int playerErrorCode) {
        return new PlayErrorCode(String.valueOf(playerErrorCode), "视频播放失败[" + playerErrorCode + "]");
    }

    public String getCode() {
        return code;
    }

    public String getTip() {
        return tip;
    }
}
