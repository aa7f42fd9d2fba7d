/*
 * Holds the Android Context passed to the constructor, plus a logger and tag both named
 * AgoraUpload; its upload entry point is marked deprecated.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.agora;

import android.content.Context;

import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;

public class AgoraUpload {
    private String TAG = "AgoraUpload";
    private Logger logger = LiveLoggerFactory.getLogger("AgoraUpload");
    private Context context;

    public AgoraUpload(Context context) {
        this.context = context;
    }

    @Deprecated
    public void upload(final String patch, final String liveId) {
    }
}
