package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.page;

import android.content.Context;

import com.evrirex.common.entity.EnglishH5Entity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.ExamQuestionX5PlaybackPager;

/**
 * An old live room's H5 courseware (English and arts courseware) shown in a web view during
 * playback: the question's page with the room's ids, as the playback's test paper shows it. The
 * page closes through OnPagerClose; back goes to the LivePagerBack, which asks before closing.
 */
public class EnglishH5CoursewareX5Pager extends ExamQuestionX5PlaybackPager {
    protected final String liveId;
    protected final String testId;
    protected final EnglishH5Entity englishH5Entity;
    protected final String coursewareType;
    protected final String nonce;

    public EnglishH5CoursewareX5Pager(Context context, VideoQuestionLiveEntity questionEntity, boolean isPlayBack,
                                      String liveId, String testId, EnglishH5Entity englishH5Entity,
                                      String coursewareType, String nonce, String isShowRanks, int isArts,
                                      boolean allowTeamPk) {
        super(context, liveId, questionEntity, isArts, "", null);
        this.liveId = liveId;
        this.testId = testId;
        this.englishH5Entity = englishH5Entity;
        this.coursewareType = coursewareType;
        this.nonce = nonce;
    }

    /** The page this pager shows. */
    public String getUrl() {
        return examUrl();
    }

    @Override
    public boolean onUserBackPressed() {
        if (getLivePagerBack() != null) {
            getLivePagerBack().onBack(this);
            return true;
        }
        return super.onUserBackPressed();
    }

    public void closeView() {
        onDestroy();
    }

    public void destroy(String reason) {
        onDestroy();
    }
}
