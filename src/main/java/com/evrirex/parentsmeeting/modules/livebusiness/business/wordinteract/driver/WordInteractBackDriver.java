/*
 * Playback driver for password interaction questions of category 190. onCreate builds the pager in
 * playback mode. showQuestion reads interactId, pub and endTime from the question's JSON, then
 * starts or ends the pager. The pager is closed again either when playback reaches endTime
 * (onPositionChanged) or when onQuestionEnd is called. videoQuestionEntity is non-null only while
 * a question is open, and each closing path clears it, so wordInteractEnd is called once per
 * question from these paths. Every pager call from showQuestion and onDestroy is posted to the
 * main thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.wordinteract.driver;

import android.app.Activity;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.wordinteract.WordInteractSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.wordinteract.pager.WordInteractPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 口令互动 回放Bll
 */
public class WordInteractBackDriver extends LiveBackBaseBll {
    private WordInteractPager wordInteractPager;
    private VideoQuestionEntity videoQuestionEntity;
    /**
     * The value is taken from endTime and compared with playback positions in the same units; zero
     * means there is no position-based close pending.
     */
    private long questionStopTime;
    public String mInteractId = "";

    public WordInteractBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public int[] getCategorys() {
        // Only questions in category 190 are routed to this driver.
        return new int[]{190};
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo liveGetInfo, HashMap<String, Object> businessShareParamMap) {
        super.onCreate(mVideoEntity, liveGetInfo, businessShareParamMap);
        // The last argument true marks the pager as running in playback, as opposed to the live
        // driver, which passes false.
        wordInteractPager = new WordInteractPager(mContext, liveGetInfo, getLiveViewAction(), getmHttpManager(), true);
    }

    @Override
    public void onPositionChanged(long currentPosition) {
        super.onPositionChanged(currentPosition);
        // All four conditions must hold, for example with endTime 120 and a question open,
        // position 125 closes it. Resetting questionStopTime and videoQuestionEntity first keeps
        // later position updates from closing it again.
        if (questionStopTime > 0 && currentPosition >= questionStopTime && wordInteractPager != null
                && videoQuestionEntity != null) {
            logger.d("口令互动回放 onPositionChanged 收题 : " + mInteractId);
            questionStopTime = 0;
            videoQuestionEntity = null;
            wordInteractPager.wordInteractEnd();
        }
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity videoQuestionEntity) {
        // Ends the pager only if a question is still open, so it does not repeat an end already
        // done by onPositionChanged.
        if (wordInteractPager != null && null != this.videoQuestionEntity) {
            logger.d("口令互动回放 onQuestionEnd 收题 : " + mInteractId);
            wordInteractPager.wordInteractEnd();
            this.videoQuestionEntity = null;
        }
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldQuestionEntity, final VideoQuestionEntity questionEntity, LiveBackBll.ShowQuestion currentShowQuestionStat) {
        logger.d("口令互动回放 : " + GSONUtil.toJson(questionEntity));
        if (questionEntity == null) {
            return;
        }
        // The question is marked open before parsing, so it stays set even when parsing below
        // fails.
        videoQuestionEntity = questionEntity;
        try {
            String orgDataStr = questionEntity.getOrgDataStr();
            logger.d("口令互动回放 Json : " + orgDataStr);
            JSONObject allDataJson = new JSONObject(orgDataStr);
            // getJSONObject throws JSONException when properties is missing; that is caught below,
            // and then nothing is started or ended.
            JSONObject propertiesJson = allDataJson.getJSONObject("properties");
            // optInt returns 0 when endTime is absent, which turns off the position-based close in
            // onPositionChanged.
            questionStopTime = allDataJson.optInt("endTime");
            String id = propertiesJson.optString("interactId");
            boolean pub = propertiesJson.optBoolean("pub");
            mInteractId = id;
            if (pub) {
                WordInteractSnoLog.snoStart(contextLiveAndBackDebug, mInteractId);
                if (null != wordInteractPager) {
                    // The runnable reads the mInteractId field when it runs on the main thread,
                    // not the value it had when posted.
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            wordInteractPager.wordInteractStart(mInteractId);
                        }
                    });
                }
            } else {
                WordInteractSnoLog.snoEnd(contextLiveAndBackDebug, mInteractId);
                if (null != wordInteractPager) {
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            wordInteractPager.wordInteractEnd();
                        }
                    });
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pager is destroyed on the main thread, after the base class has torn itself down.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                wordInteractPager.onDestroy();
            }
        });
    }
}
