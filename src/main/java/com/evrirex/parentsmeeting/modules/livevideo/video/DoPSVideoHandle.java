package com.evrirex.parentsmeeting.modules.livevideo.video;

public class DoPSVideoHandle {

    public static String getPSVideoPath(String p0) {
        return null;
    }

    public static String getVideoPlugPath(String p0) {
        return null;
    }
}
