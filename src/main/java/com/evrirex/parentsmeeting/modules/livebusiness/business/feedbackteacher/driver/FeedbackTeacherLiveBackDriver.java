/*
 * In lesson playback, makes the same server check 10 s after onCreate, using a private Handler,
 * and prepares the teacher feedback page when the server triggers it. The page is shown through
 * showPager on the interface given to the page, which calls showFeedbackPager. That method needs
 * playback to be past 70% of the video's duration, then stops and releases the player and adds the
 * page full screen. quitLive uses the fragment passed to setLiveFragment to decide whether to
 * switch back to portrait before finishing, and onDestroy removes the pending check.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.driver;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.http.FeedbackHttpManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.listener.FeedBackTeacherInterface;
import com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.pager.LiveFeedBackSecondPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.FeedBackEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveBackPlayerFragment;
import com.evrirex.parentsmeeting.modules.livevideoOldIJK.evaluateteacher.http.EvaluateResponseParser;

import java.util.HashMap;

import org.json.JSONObject;

public class FeedbackTeacherLiveBackDriver extends LiveBackBaseBll {
    /**
     * Stays null until the server triggers. While it is null, showFeedbackPager returns false.
     */
    LiveFeedBackSecondPager pagerNew = null;
    FeedbackHttpManger mHttpManager;
    FeedBackEntity mFeedBackEntity;
    EvaluateResponseParser mParser;
    VideoLivePlayBackEntity mVideoEntity;
    RelativeLayout bottomContent;
    /**
     * Null until setLiveFragment is called. quitLive then treats the screen as portrait.
     */
    LiveBackPlayerFragment liveBackPlayVideoFragment;
    /**
     * Shared by postDelayed and removeCallbacks, so onDestroy cancels exactly the queued check.
     */
    private final Handler mHandler = new Handler();
    /**
     * A single instance, so removeCallbacks in onDestroy matches the runnable that was posted.
     */
    private final Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            checkIfShowFeedback();
        }
    };

    public FeedbackTeacherLiveBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo liveGetInfo, HashMap<String, Object> businessShareParamMap) {
        super.onCreate(mVideoEntity, liveGetInfo, businessShareParamMap);
        Log.i("FeedbackTeacher", "back driver onCreate");
        // Built before the null check below, so the manager exists even when no check is
        // scheduled.
        mHttpManager = new FeedbackHttpManger(liveBackBll.getmHttpManager());
        this.mVideoEntity = mVideoEntity;
        mParser = new EvaluateResponseParser();
        // With no lesson info the check is never scheduled, so pagerNew stays null and the page
        // can never show.
        if (liveGetInfo == null) {
            return;
        }

        // Runs the check 10 s after onCreate, on the looper of the thread that created this driver.
        mHandler.postDelayed(mCheckRunnable, 10000);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mCheckRunnable);
        super.onDestroy();
    }

    private void checkIfShowFeedback() {
        String url = liveGetInfo.getProperties(151, "getRule");
        Log.i("FeedbackTeacher", "checkIfShowFeedback  " + url);
        mHttpManager.checkFeedBack(url, liveGetInfo.getId(), liveGetInfo.getStudentLiveInfo().getCourseId(), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The page is prepared only when the status is 1 and isTrigger is 1. Any other
                // reply leaves pagerNew as it was.
                if (responseEntity.getmStatus() == 1) {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    Log.i("checkIfShowFeedback dri", jsonObject.toString());
                    int isTrigger = jsonObject.optInt("isTrigger");
                    if (isTrigger == 1) {
                        String hs = jsonObject.getJSONObject("app").optString("highSchool");
                        // Here planId is the lesson id from liveGetInfo, not the live id field
                        // used by the live driver.
                        hs = hs + "?courseId=" + liveGetInfo.getStudentLiveInfo().getCourseId() + "&planId="
                                + liveGetInfo.getId();
                        pagerNew = new LiveFeedBackSecondPager(mContext, liveGetInfo, hs);
                        pagerNew.setOnPagerClose(onPagerClose);
                        pagerNew.setFeedbackSelectInterface(feedBackTeacherInterface);
                    }
                }
            }
        });
    }

    private void quitLive() {
        logger.i("quit livevideo");
        // Both branches finish the activity. Orientation is reset only when the fragment is known
        // and in landscape.
        if (liveBackPlayVideoFragment != null && liveBackPlayVideoFragment.isLandSpace()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.finish();
        } else {
            activity.finish();
        }
    }

    LiveBasePager.OnPagerClose onPagerClose = new LiveBasePager.OnPagerClose() {
        @Override
        public void onClose(LiveBasePager livePager) {
            removeView(livePager.getRootView());
        }
    };

    FeedBackTeacherInterface feedBackTeacherInterface = new FeedBackTeacherInterface() {
        @Override
        public void onClose() {
            quitLive();
        }

        @Override
        public boolean showPager() {
            boolean isSuccess = showFeedbackPager();
            return isSuccess;
        }

        @Override
        public boolean removeView() {
            return false;
        }
    };

    /**
     * Must be called before quitLive for the landscape case to be detected.
     */
    public void setLiveFragment(LiveBackPlayerFragment videoFragment) {
        this.liveBackPlayVideoFragment = videoFragment;
    }


    /**
     * Adding 0.0 makes the division floating point; integer division would give 0 and never pass.
     * Example: position 4200, duration 6000 gives exactly 0.7, which does not pass, while 4201
     * does. With duration 0 and position 0 the result is NaN, which fails the check.
     */
    public boolean showFeedbackPager() {
        // 回放进度超过70%之后才允许展示
        if (pagerNew != null
                && (liveBackBll.getvPlayer().getCurrentPosition() + 0.0) / liveBackBll.getvPlayer().getDuration() > 0.7) {
            logger.i("showEvaluateTeacher");
            // The player is stopped and released before the root view is checked. It stays
            // released even when false is returned below.
            liveBackBll.getvPlayer().stop();
            liveBackBll.getvPlayer().release();

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            View rootView = pagerNew.getRootView();
            if (rootView == null) {
                return false;
            }
            // The page fills the parent, and loading starts only after the view is attached.
            addView(rootView, params);
            pagerNew.startLoading();
            return true;
        }
        return false;
    }
}
