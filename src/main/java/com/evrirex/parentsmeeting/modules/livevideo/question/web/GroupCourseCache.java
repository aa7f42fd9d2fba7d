package com.evrirex.parentsmeeting.modules.livevideo.question.web;

import android.content.Context;

/** The courseware cache of a group game: the pages of a plan, without a lesson start time. */
public class GroupCourseCache extends NewCourseCache {

    public GroupCourseCache(Context context, String planId, String pageIds, boolean isGroup) {
        super(context, planId, pageIds, 0);
    }
}
