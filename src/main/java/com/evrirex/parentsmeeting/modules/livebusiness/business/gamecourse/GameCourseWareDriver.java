/*
 * Reacts to live topic updates that carry a "multi_evaluation" object and drives one lazily
 * created GameCourseWareBll through load, forward and release. Each update's integer state is
 * compared with the last one seen, and a repeat is dropped unless it is 1. State 0 logs the start
 * and posts a courseware load to the main thread. State 1 forwards the test info and timestamp at
 * once, and states 2 and 3 post a release. onDestroy also posts a release, so it queues behind any
 * load or release already posted.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

public class GameCourseWareDriver extends LiveBaseBll implements TopicAction {

    private GameCourseWareBll mGameCourseWareBll;

    /**
     * Starts at -1 so the first state received never counts as a repeat, whether it is 0, 1, 2 or
     * 3.
     */
    private int mLastState = -1;

    public GameCourseWareDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        logger.d("GameCourseWareDriver loaded!");
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean isLive) {
        // The business object is built on the first topic even when that topic has no
        // multi_evaluation block, and it is then reused for the whole session.
        if (mGameCourseWareBll == null) {
            mGameCourseWareBll = new GameCourseWareBll(mContext, mGetInfo, getLiveViewAction(), getHttpManager(), getLiveAndBackDebug());
        }
        final JSONObject multiEvaluationInfo = data.optJSONObject("multi_evaluation");
        if (multiEvaluationInfo == null) {
            return;
        }
        int curState = multiEvaluationInfo.optInt("state");
        // skip a repeated state, except state 1
        if (curState != 1 && mLastState == curState) {
            return;
        }
        // Recorded before branching, so an unknown state (for example 5) still becomes the last
        // state and suppresses an identical update that follows.
        mLastState = curState;
        if (curState == 0) {
            final JSONObject testInfo = multiEvaluationInfo.optJSONObject("testinfo");
            // interactId is logged as an empty string when testinfo is absent.
            GameCourseWareLog.sno100_1(getLiveAndBackDebug(),
                    testInfo != null ? testInfo.optString("interactId") : "");
            // The load is queued on the main thread rather than run here, so it is ordered with
            // the release runnables posted later.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    mGameCourseWareBll.loadCourseWareIfNeed(testInfo, 0);
                }
            });

        } else if (curState == 1) {
            final JSONObject testInfo = multiEvaluationInfo.optJSONObject("testinfo");
            final long startTime = multiEvaluationInfo.optLong("timestamp");
            // Runs on the calling thread without posting, unlike load and release, and is never
            // deduplicated, so every state-1 update reaches the business object.
            mGameCourseWareBll.transmitTopic(testInfo, startTime);

        } else if (curState == 3 || curState == 2) {
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    mGameCourseWareBll.releaseCourseWare();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released on the main thread, after any load already posted there.
        final GameCourseWareBll gameCourseWareBll = mGameCourseWareBll;
        if (gameCourseWareBll != null) {
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    gameCourseWareBll.releaseCourseWare();
                }
            });
        }
    }
}
