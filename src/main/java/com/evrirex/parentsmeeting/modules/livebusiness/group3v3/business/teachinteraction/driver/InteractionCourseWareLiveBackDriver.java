/*
 * Replays interactive courseware questions during playback. For entries of category 127,
 * showQuestion parses the entry's original JSON, logs snoStart, and loads the courseware into a
 * bll created in onCreate. It then attaches a GroupSpeechBackPager and gives it the question's
 * begin and end times. onPositionChanged closes the courseware once the position reaches the
 * stored end time and forwards every position to the pager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.pager.GroupSpeechBackPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.TeachInteractionSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.bll.InteractionCourseWareBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 互动课件播放
 */
public class InteractionCourseWareLiveBackDriver extends LiveBackBaseBll {
    private InteractionCourseWareBll mInteractionCourseWareBll;
    private GroupSpeechBackPager groupSpeechBackPager;
    /**
     * End time of the current question; 0 means no close is pending.
     */
    private long questionStopTime;

    public InteractionCourseWareLiveBackDriver(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
    }

    @Override
    public int[] getCategorys() {
        return new int[]{127};
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity videoEntity, LiveGetInfo getInfo, HashMap<String, Object> businessShareParamMap) {
        super.onCreate(videoEntity, getInfo, businessShareParamMap);
        mInteractionCourseWareBll = new InteractionCourseWareBll(mContext, getLiveViewAction(),
                getInfo, getmHttpManager(), contextLiveAndBackDebug, true);
        groupSpeechBackPager = new GroupSpeechBackPager(mContext, getLiveViewAction(), getInfo, true, activity);
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldEntity, VideoQuestionEntity videoQuestionEntity,
                             LiveBackBll.ShowQuestion showQuestion) {
        // A null entry is ignored and leaves the current state unchanged.
        if (videoQuestionEntity == null) {
            return;
        }
        try {
            String orgDataStr = videoQuestionEntity.getOrgDataStr();
            JSONObject questionInfo = new JSONObject(orgDataStr);
            // getJSONObject throws when "properties" is missing; the catch below then reports the
            // error and nothing is loaded.
            JSONObject jsonObject = questionInfo.getJSONObject("properties");
            long beginTime = questionInfo.optLong("beginTime");
            // endTime is read with optInt and widened to long, while beginTime is read with
            // optLong.
            questionStopTime = questionInfo.optInt("endTime");
            int packageId = jsonObject.optInt("packageId");
            String pageIds = jsonObject.optString("pageIds");
            int coursewareId = jsonObject.optInt("coursewareId");
            // releaseTime takes the place of the live path's pubTime in loadCourseWare.
            int releaseTime = jsonObject.optInt("releaseTime");
            String interactId = jsonObject.optString("interactionId");
            // pageType comes from the top-level object, while interactionId and eventtype come
            // from "properties".
            String pageType = questionInfo.optString("pageType");
            String eventType = jsonObject.optString("eventtype");
            final boolean isStu = liveGetInfo != null && liveGetInfo.isSmoothMode();
            // Logged with an empty signal type, unlike the "notice" and "topic" values the live
            // driver uses.
            TeachInteractionSnoLog.snoStart(contextLiveAndBackDebug, interactId, "", pageType, isStu, eventType);
            mInteractionCourseWareBll.loadCourseWare(packageId, pageIds, coursewareId, releaseTime, interactId, pageType);
            // The pager is attached again after each load, then given this question's time window.
            mInteractionCourseWareBll.setGroupSpeechBackPager(groupSpeechBackPager);
            groupSpeechBackPager.setMetaDataTime(beginTime, questionStopTime);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    @Override
    public void onPositionChanged(long currentPosition) {
        // Closes once, on the first position at or past the stop time. For example, with an end
        // time of 600 and positions 590 and 605, the close happens at 605; the value is then 0, so
        // later positions skip the check.
        if (questionStopTime > 0) {
            if (currentPosition >= questionStopTime) {
                questionStopTime = 0;
                mInteractionCourseWareBll.closeCourseWare();
            }
        }
        // The pager gets every position, whether or not a close just happened.
        if (groupSpeechBackPager != null) {
            groupSpeechBackPager.onPositionChanged(currentPosition);
        }
    }

    @Override
    public void onDestroy() {
        // The bll is released before super.onDestroy.
        if (mInteractionCourseWareBll != null) {
            mInteractionCourseWareBll.onDestroy();
        }
        super.onDestroy();
    }
}
