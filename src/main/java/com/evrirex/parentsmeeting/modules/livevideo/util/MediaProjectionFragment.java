package com.evrirex.parentsmeeting.modules.livevideo.util;

public class MediaProjectionFragment {

    public static String screen(android.app.Activity p0, com.evrirex.parentsmeeting.modules.livevideo.util.MediaListerner p1) {
        return null;
    }
}
