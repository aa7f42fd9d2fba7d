package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.page;

import android.content.Context;

import com.evrirex.common.entity.EnglishH5Entity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.http.OldCourseWareHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;

/**
 * An old live room's spoken-Chinese courseware (package attribute 19 of a Chinese class) shown
 * during playback: the H5 courseware page of the question.
 */
public class SpeakChineseCoursewarePager extends EnglishH5CoursewareX5Pager {
    protected final LiveGetInfo getInfo;
    protected final LiveViewAction liveViewAction;
    protected OldCourseWareHttpManager courseWareHttpManager;

    public SpeakChineseCoursewarePager(Context context, VideoQuestionLiveEntity questionEntity, LiveGetInfo getInfo,
                                       String liveId, String testId, EnglishH5Entity englishH5Entity,
                                       String coursewareType, String nonce, LiveViewAction liveViewAction) {
        super(context, questionEntity, true, liveId, testId, englishH5Entity, coursewareType, nonce, "0",
                getInfo.getIsArts(), false);
        this.getInfo = getInfo;
        this.liveViewAction = liveViewAction;
    }

    /** The requests of the room's old courseware, shared with the dispatcher. */
    public void setmCourseWareHttpManager(OldCourseWareHttpManager courseWareHttpManager) {
        this.courseWareHttpManager = courseWareHttpManager;
    }
}
