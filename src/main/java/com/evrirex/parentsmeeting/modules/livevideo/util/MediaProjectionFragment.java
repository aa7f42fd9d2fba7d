package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.app.Activity;

public class MediaProjectionFragment {

    /** Asks for screen capture and reports one frame to the listener, through the live business fragment. */
    public static void screen(Activity activity, MediaListerner mediaListerner) {
        com.evrirex.parentsmeeting.modules.livebusiness.util.MediaProjectionFragment.screen(activity, mediaListerner);
    }
}
