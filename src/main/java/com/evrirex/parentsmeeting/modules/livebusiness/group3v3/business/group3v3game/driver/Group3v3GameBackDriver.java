/*
 * Plugs the 3v3 game into lecture playback. When playback reaches a game question, the question's
 * original JSON is read and handed to a playback-mode Group3v3GameBll, which loads and shows the
 * courseware. Question-end and destroy events go to the same Bll, which is created in onCreate, so
 * onCreate must run before showQuestion.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.driver;

import android.app.Activity;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.bll.Group3v3GameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.config.Group3v3GameConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class Group3v3GameBackDriver extends LiveBackBaseBll {
    private Group3v3GameBll group3v3GameBll;

    public Group3v3GameBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity videoEntity, LiveGetInfo getInfo, HashMap<String, Object> businessShareParamMap) {
        super.onCreate(videoEntity, getInfo, businessShareParamMap);
        // Created with isPlayback true and no live core, so no IRC transfer is ever bound during
        // playback.
        group3v3GameBll = new Group3v3GameBll(mContext, getLiveViewAction(), getInfo, getmHttpManager(), true);
        logger = LoggerFactory.getLogger(Group3v3GameConfig.TAG);
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldQuestionEntity, VideoQuestionEntity videoQuestionEntity, LiveBackBll.ShowQuestion callBack) {
        super.showQuestion(oldQuestionEntity, videoQuestionEntity, callBack);
        if (videoQuestionEntity == null) {
            return;
        }
        try {
            logger.d("showQuestion() " + videoQuestionEntity.getOrgDataStr());
            String orgDataStr = videoQuestionEntity.getOrgDataStr();
            // The original data must be JSON containing a properties object. A missing or
            // malformed one throws; the exception is caught below and reported, and nothing is
            // loaded. Missing fields fall back to empty strings or 0 through the opt getters.
            JSONObject jsonObject = new JSONObject(orgDataStr);
            JSONObject properties = jsonObject.getJSONObject("properties");
            long releaseTime = jsonObject.optLong("beginTime");
            int endTime = jsonObject.optInt("endTime");
            String packageId = properties.optString("packageId");
            String pageIds = properties.optString("pageIds");
            String courseWareId = properties.optString("coursewareId");
            int time = properties.optInt("releaseTime");
            String interactId = properties.optString("interactionId");
            String pageType = properties.optString("packageAttr");
            String signalType = properties.optString("eventtype");
            // The numeric argument passed is the properties releaseTime, not the top-level
            // beginTime read above.
            group3v3GameBll.loadCourseWare(packageId, pageIds, courseWareId, time, interactId, pageType);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    /**
     * 答题结束回调
     */
    @Override
    public void onQuestionEnd(VideoQuestionEntity videoQuestionLiveEntity) {
        // The log line reads the entity before any null check, so the entity must be non-null when
        // this is called.
        logger.d("onQuestionEnd() " + videoQuestionLiveEntity.getOrgDataStr());
        if (group3v3GameBll != null) {
            group3v3GameBll.onQuestionEnd();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (group3v3GameBll != null) {
            group3v3GameBll.onDestroy();
        }
    }

    @Override
    public int[] getCategorys() {
        return new int[]{146};
    }
}
