/*
 * Reads the "multi_evaluation" object from live-room messages and drives a GameCourseWareBll that
 * is created on the first message. State 0 loads the courseware on the main thread, state 1 passes
 * the topic to transmitTopic on the calling thread, and states 2 and 3 release the courseware on
 * the main thread. A message whose state equals the previous one is ignored unless that state is
 * 1.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCourseWareDriver extends BaseLivePluginDriver {

    private GameCourseWareBll mGameCourseWareBll;
    /**
     * Starts at -1 so the first message is handled whatever its state.
     */
    private int mLastState = -1;

    public GameCourseWareDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    public void onMessage(String messageType, String message) {
        if (mGameCourseWareBll == null) {
            mGameCourseWareBll = new GameCourseWareBll(this, getLiveRoomProvider());
        }
        try {
            JSONObject multiEvaluation = new JSONObject(message).optJSONObject("multi_evaluation");
            int state = multiEvaluation.optInt("state");
            // Example: the states 0, 0, 1, 1, 2 handle the first 0, skip the second, handle both
            // 1s, and handle the 2.
            if (state == 1 || mLastState != state) {
                mLastState = state;
            } else {
                return;
            }
            final JSONObject testInfo;
            final long timeStamp;
            switch (state) {
                case 0:
                    testInfo = multiEvaluation.optJSONObject("testinfo");
                    GameCourseWareLog.sno100_1(mLiveRoomProvider.getDLLogger(),
                            testInfo != null ? testInfo.optString("interactId") : "");
                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            mGameCourseWareBll.loadCourseWareIfNeed(testInfo, 0);
                        }
                    });
                    break;
                case 1:
                    testInfo = multiEvaluation.optJSONObject("testinfo");
                    timeStamp = multiEvaluation.optLong("timestamp");
                    // Called directly, because transmitTopic schedules its own main-thread work
                    // when no page exists yet.
                    mGameCourseWareBll.transmitTopic(testInfo, timeStamp);
                    break;
                case 2:
                case 3:
                    AndroidSchedulers.mainThread().scheduleDirect(() -> mGameCourseWareBll.releaseCourseWare());
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the courseware, if any, on the main thread. It is also released when a message
     * with state 2 or 3 arrives.
     */
    @Override
    public void onDestroy() {
        // The local copy makes the scheduled task release the instance that exists now.
        final GameCourseWareBll gameCourseWareBll = mGameCourseWareBll;
        if (gameCourseWareBll != null) {
            AndroidSchedulers.mainThread().scheduleDirect(() -> gameCourseWareBll.releaseCourseWare());
        }
    }

}
