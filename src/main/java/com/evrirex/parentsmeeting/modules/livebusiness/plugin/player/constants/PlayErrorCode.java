package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants;

/**
 * PlayErrorCode
 */
public class PlayErrorCode {
    public static java.lang.Object PLAY_NO_WIFI;
    private java.lang.Object code;

    public static void getError(int arg0) {
    }

    public java.lang.Object getCode() {
        return code;
    }
}
