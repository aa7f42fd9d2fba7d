/*
 * Replays courseware interactions during playback. showQuestion parses a question's stored JSON
 * and loads its courseware through a dispatcher built in playback mode. The courseware closes when
 * playback reaches the stored end time, when the question ends, or when another question replaces
 * it. videoQuestionEntity and mInteractId track the open question and are cleared when it closes.
 * The dispatcher is built in onCreate, rebuilt in showQuestion after a mode change has destroyed
 * it, and released in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.FutureCoursewareDispatcher;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 大班未来课件回放bll
 */
public class FutureCourseWareLiveBackDriver extends LiveBackBaseBll {
    protected FutureCoursewareDispatcher mFutureCoursewareDispatcher;
    /**
     * The top-level "endTime" of the open question, compared against the playback position; 0
     * means no pending stop.
     */
    protected long questionStopTime;
    protected String mInteractId;
    protected VideoQuestionEntity videoQuestionEntity;

    public FutureCourseWareLiveBackDriver(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity videoEntity, LiveGetInfo mGetInfo,
                         HashMap<String, Object> businessShareParamMap) {
        super.onCreate(videoEntity, mGetInfo, businessShareParamMap);
        //初始化分配器
        mFutureCoursewareDispatcher = new FutureCoursewareDispatcher(mContext, mGetInfo, getLiveViewAction(),
                getmHttpManager(), true, contextLiveAndBackDebug);
    }

    @Override
    public int[] getCategorys() {
        return new int[]{106, 152};
    }

    @Override
    public void onPositionChanged(long position) {
        // Fires once per question, because the stop time is reset before closing. Example: with
        // endTime 300, a position of 300 closes the courseware and sets the stop time to 0, so
        // position 301 does nothing.
        if (questionStopTime > 0 && position >= questionStopTime) {
            if (mFutureCoursewareDispatcher != null && videoQuestionEntity != null) {
                questionStopTime = 0;
                videoQuestionEntity = null;
                mInteractId = null;
                mFutureCoursewareDispatcher.closeCourseWare("onPositionChanged:position=" + position);
            }
        }
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity question) {
        super.onQuestionEnd(question);
        // Closes only while a question loaded by showQuestion is still open.
        if (mFutureCoursewareDispatcher != null && videoQuestionEntity != null) {
            mFutureCoursewareDispatcher.closeCourseWare("onQuestionEnd:start=" +
                    question.getvQuestionInsretTime());
            videoQuestionEntity = null;
            mInteractId = null;
        }
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldEntity, VideoQuestionEntity question,
                             LiveBackBll.ShowQuestion showQuestion) {
        // The previous courseware is closed and its state cleared before the new question is
        // taken.
        if (videoQuestionEntity != null) {
            if (mFutureCoursewareDispatcher != null) {
                mFutureCoursewareDispatcher.closeCourseWare("showQuestion1");
                videoQuestionEntity = null;
                mInteractId = null;
            }
        }

        if (question == null) {
            return;
        }
        videoQuestionEntity = question;
        try {
            // Rebuilds the dispatcher when a mode change has destroyed it.
            if (mFutureCoursewareDispatcher == null) {
                mFutureCoursewareDispatcher = new FutureCoursewareDispatcher(mContext, liveGetInfo, getLiveViewAction(),
                        getmHttpManager(), true, contextLiveAndBackDebug);
            }
            String orgDataStr = question.getOrgDataStr();
            JSONObject jsonObject = new JSONObject(orgDataStr);
            // getJSONObject throws if "properties" is missing, and the JSONObject constructor
            // throws on invalid text; both are caught below, leaving videoQuestionEntity set with
            // nothing loaded.
            JSONObject data = jsonObject.getJSONObject("properties");
            // Read from the top level, not from properties; a missing value gives 0, which turns
            // off the position-based close.
            questionStopTime = jsonObject.optInt("endTime");
            int packageId = data.optInt("packageId");
            String pageIds = data.optString("pageIds");
            int coursewareId = data.optInt("coursewareId");
            int interactType = data.optInt("interactType");
            // Playback data names the display time "timeLimit" and the id "interactionId".
            int time = data.optInt("timeLimit");
            int dotId = data.optInt("dotId");
            String interactId = data.optString("interactionId");
            String eventType = data.optString("eventtype");
            // The same interaction seen again returns after the stop time and entity were updated,
            // without reloading. mInteractId is cleared whenever the courseware is closed, so the
            // id loads again once it is shown anew.
            if (mInteractId != null && mInteractId.equals(interactId)) {
                return;
            }
            mInteractId = interactId;
            // Read from the top level of the question JSON, like endTime.
            int loadType = jsonObject.optInt("loadType");  //0 h5  1 native
            FutureCourseWareSnoLog.snoStart(contextLiveAndBackDebug, interactId, "", eventType);
            // Closed again right before loading so that two coursewares are never shown at once.
            mFutureCoursewareDispatcher.closeCourseWare("showQuestion2");  //预防两个课件数据显示问题
            mFutureCoursewareDispatcher.loadCourseWare(packageId, pageIds, coursewareId, time, interactId,
                    interactType, loadType, dotId);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    /**
     * 是否是native加载的课件
     */
    private boolean isNativeLoadType(JSONObject data) {
        return data != null && 1 == data.optInt("loadType");
    }

    @Override
    public void onModeChange(String oldMode, String newMode, String stepId) {
        super.onModeChange(oldMode, newMode, stepId);
        // Only a real change destroys the dispatcher, on the main handler. Nulling it lets
        // showQuestion rebuild it, and clearing mInteractId lets the same interaction load again.
        if (!oldMode.equals(newMode)) {  //模式改变时销毁课件分配器
            LiveMainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mFutureCoursewareDispatcher != null) {
                        mFutureCoursewareDispatcher.onDestroy();
                        mFutureCoursewareDispatcher = null;
                        mInteractId = null;
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // The dispatcher is released before the base class tears down.
        if (mFutureCoursewareDispatcher != null) {
            mFutureCoursewareDispatcher.onDestroy();
        }
        super.onDestroy();
    }

}
