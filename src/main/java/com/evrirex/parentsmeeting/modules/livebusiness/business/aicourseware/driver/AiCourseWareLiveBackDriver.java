/*
 * Runs AI courseware during playback. showQuestion parses a category-118 question's JSON,
 * remembers its end time and loads the courseware. onPositionChanged closes the courseware once
 * playback reaches that end time. A real mode change discards the Bll, and the next showQuestion
 * recreates it. questionStopTime links showQuestion and onPositionChanged, with 0 meaning no close
 * is pending.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware.AiCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware.AiCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 直播回放 智能课件入口
 */
public class AiCourseWareLiveBackDriver extends LiveBackBaseBll {

    private AiCourseWareBll mAiCourseWareBll;

    /**
     * Playback position in milliseconds at which to close, compared directly with the endTime read
     * in showQuestion; 0 means nothing is pending.
     */
    private long questionStopTime;//智能课件关闭时间

    public AiCourseWareLiveBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity,
                         LiveGetInfo mGetInfo, HashMap<String, Object> businessShareParamMap) {
        super.onCreate(mVideoEntity, mGetInfo, businessShareParamMap);
        mAiCourseWareBll = new AiCourseWareBll(mContext, getLiveViewAction(), mGetInfo, getmHttpManager(), contextLiveAndBackDebug, true);
    }

    @Override
    public void onPositionChanged(long currentPositionMillisecond) {

        // With endTime 125000 and position 125300, the close runs once; resetting to 0 stops later
        // position ticks from closing again.
        if (questionStopTime > 0 && currentPositionMillisecond >= questionStopTime) {
            questionStopTime = 0;
            if (mAiCourseWareBll != null) {
                mAiCourseWareBll.closeCourseWare();
            }
        }
    }


    @Override
    public void showQuestion(VideoQuestionEntity oldQuestionEntity, VideoQuestionEntity questionEntity, LiveBackBll.ShowQuestion showQuestion) {
        if (questionEntity == null) {
            return;
        }
        try {
            if (null == mAiCourseWareBll) {
                // Created lazily because onModeChange sets the field to null.
                mAiCourseWareBll = new AiCourseWareBll(mContext, getLiveViewAction(), liveGetInfo, getmHttpManager(), contextLiveAndBackDebug, true);
            }
            String orgDataStr = questionEntity.getOrgDataStr();
            JSONObject data = new JSONObject(orgDataStr);
            // getJSONObject throws if properties is missing; the catch below reports that case.
            JSONObject properties = data.getJSONObject("properties");
            // Set before the native-load check, so a natively loaded question still schedules a
            // close at its endTime.
            questionStopTime = data.optInt("endTime");
            int packageId = properties.optInt("packageId");
            String pageIds = properties.optString("pageIds");
            int coursewareId = properties.optInt("coursewareId");
            int time = properties.optInt("timeLimit");
            String interactId = properties.optString("interactionId");
            //native加载课件时 跳过
            if (isNativeLoadType(properties)) {
                // A loadType of 1 means the courseware is not loaded here.
                return;
            }
            // Passes an empty signal type, unlike the live driver's "notice"/"topic".
            AiCourseWareSnoLog.snoReceive(contextLiveAndBackDebug, interactId, "");
            mAiCourseWareBll.loadCourseWare(packageId, pageIds, coursewareId, time, interactId);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    /**
     * 是否native加载互动题
     */
    private boolean isNativeLoadType(JSONObject properties) {
        if (properties != null) {
            return 1 == properties.optInt("loadType");
        }
        return false;
    }

    @Override
    public void onModeChange(String oldMode, String mode, String stage) {
        super.onModeChange(oldMode, mode, stage);
        // Acts only when the mode actually differs; a repeated report of the same mode keeps the
        // current Bll.
        if (!oldMode.equals(mode)) {
            LiveMainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mAiCourseWareBll != null) {
                        // Closes the view and drops the Bll so the next showQuestion builds a
                        // fresh one.
                        mAiCourseWareBll.closeActionView();
                        mAiCourseWareBll = null;
                    }
                }
            });
        }
    }

    @Override
    public int[] getCategorys() {
        // Only category 118 questions reach showQuestion.
        return new int[]{118};
    }
}
