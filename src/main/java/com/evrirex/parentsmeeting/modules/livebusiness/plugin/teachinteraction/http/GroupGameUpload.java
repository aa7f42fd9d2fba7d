package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.http;

import android.content.Context;

/**
 * Uploads the video of a group game's wonderful moment to the cloud store: the older rooms' upload
 * ({@link com.evrirex.parentsmeeting.modules.livevideo.groupgame.cloud.GroupGameUpload}).
 */
public class GroupGameUpload extends com.evrirex.parentsmeeting.modules.livevideo.groupgame.cloud.GroupGameUpload {

    public GroupGameUpload(Context context) {
        super(context);
    }
}
