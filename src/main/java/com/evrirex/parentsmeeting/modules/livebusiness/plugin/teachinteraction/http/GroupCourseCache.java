package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.http;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.NewCourseCache;

/** The courseware cache of a group game: the pages of a plan, without a lesson start time. */
public class GroupCourseCache extends NewCourseCache {

    public GroupCourseCache(Context context, ILiveRoomProvider liveRoomProvider, String planId, String pageIds, boolean isGroup) {
        super(context, liveRoomProvider, planId, pageIds, 0);
    }
}
