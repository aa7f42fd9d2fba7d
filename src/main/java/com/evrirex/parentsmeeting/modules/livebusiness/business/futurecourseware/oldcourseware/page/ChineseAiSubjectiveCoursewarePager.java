package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.page;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evrirex.common.entity.EnglishH5Entity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.http.OldCourseWareHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;

/**
 * An old live room's Chinese subjective question graded by AI (package attribute 17 of an arts
 * class) shown during playback: the room's AI grading page (subjectiveItem2AIUrl) for the
 * question.
 */
public class ChineseAiSubjectiveCoursewarePager extends SpeakChineseCoursewarePager {
    private String subjectiveItem2AIUrl;

    public ChineseAiSubjectiveCoursewarePager(Context context, VideoQuestionLiveEntity questionEntity, LiveGetInfo getInfo,
                                              String liveId, String testId, EnglishH5Entity englishH5Entity,
                                              String coursewareType, String nonce, int isArts,
                                              String subjectiveItem2AIUrl, LiveViewAction liveViewAction) {
        super(context, questionEntity, getInfo, liveId, testId, englishH5Entity, coursewareType, nonce, liveViewAction);
        this.subjectiveItem2AIUrl = subjectiveItem2AIUrl;
        initData();
    }

    /** The AI grading page with the question's ids (none until the constructor has set it). */
    @Override
    protected String examUrl() {
        if (TextUtils.isEmpty(subjectiveItem2AIUrl)) {
            return null;
        }
        return Uri.parse(subjectiveItem2AIUrl).buildUpon()
                .appendQueryParameter("liveId", "" + liveId)
                .appendQueryParameter("testId", "" + testId)
                .appendQueryParameter("isPlayBack", "1")
                .build().toString();
    }

    public void setEnglishH5CoursewareSecHttp(OldCourseWareHttpManager courseWareHttpManager) {
        setmCourseWareHttpManager(courseWareHttpManager);
    }
}
