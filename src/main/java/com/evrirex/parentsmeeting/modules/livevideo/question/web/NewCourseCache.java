package com.evrirex.parentsmeeting.modules.livevideo.question.web;

import android.content.Context;

/**
 * The courseware cache of the older live pages: the live room's courseware cache
 * (livebusiness.basepager.web.NewCourseCache) for a lesson given by its id and start time, without
 * the room's logger.
 */
public class NewCourseCache extends com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.NewCourseCache {

    public NewCourseCache(Context context, String liveId, String interactId, long startStampTime) {
        super(context, null, liveId, interactId, startStampTime);
    }

    public void setOnHttpCode(OnHttpCode onHttpCode) {
        super.setOnHttpCode(onHttpCode == null ? null : onHttpCode::onHttpCode);
    }
}
