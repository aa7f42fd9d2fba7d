/*
 * During a live lesson, asks a server ten seconds after the lesson info arrives whether a teacher
 * feedback page should be offered, and if so builds that page ahead of time without showing it.
 * Showing goes through showPager on the interface handed to the page, which calls
 * showFeedbackPager. That method needs the lesson to be past 70% of its scheduled time, then stops
 * the player and IRC messages and adds the page full screen. The page's close listener removes its
 * view, while the interface's onClose finishes the activity, and onDestroy cancels the delayed
 * check if it has not run yet.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.driver;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.entity.FeedBackEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.http.FeedbackHttpManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.listener.FeedBackTeacherInterface;
import com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.pager.LiveFeedBackSecondPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LivePlayAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import java.util.HashMap;

import org.json.JSONObject;

public class FeedbackTeacherDriver extends LiveBaseBll {
    /**
     * Stays null until the server check triggers. While it is null, showFeedbackPager returns
     * false.
     */
    LiveFeedBackSecondPager pagerNew = null;
    FeedBackEntity mFeedBackEntity;
    /**
     * Kept so onDestroy can cancel the check if it is still pending.
     */
    Runnable mRunableHttp;
    LivePlayAction livePlayAction;

    public FeedbackTeacherDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    public FeedbackTeacherDriver(Activity context, String liveId, int businessId) {
        super(context, liveId, businessId);
    }

    @Override
    public void onCreate(HashMap<String, Object> businessShareParamMap) {
        super.onCreate(businessShareParamMap);

        // Fetched here so showFeedbackPager can stop playback. It must be set before the page is
        // shown.
        livePlayAction = getInstance(LivePlayAction.class);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        Log.i("FeedbackTeacher", "onLiveInited");
        if (getInfo == null) {
            return;
        }

        // Runs 10 s after the lesson info arrives. The request itself is started on a new
        // background thread, not on the handler's thread.
        postDelayed(mRunableHttp = new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        checkIfShowFeedback();
                    }
                }).start();
                // The measured time covers only starting the thread, not the request it makes.
                logger.d("onLiveInited:showFeedBack:time=" + (System.currentTimeMillis() - time));
            }
        }, 10000);
    }

    private void checkIfShowFeedback() {
        // The check URL comes from property group 151, key "getRule".
        String url = mGetInfo.getProperties(151, "getRule");
        Log.i("FeedbackTeacher", "checkIfShowFeedback  " + url);
        FeedbackHttpManger manager = new FeedbackHttpManger(getHttpManager());
        manager.checkFeedBack(url, mLiveId, mGetInfo.getStudentLiveInfo().getCourseId(), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The page is prepared only when the status is 1 and isTrigger is 1. Anything else
                // leaves pagerNew untouched.
                if (responseEntity.getmStatus() == 1) {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    int isTrigger = jsonObject.optInt("isTrigger");
                    if (isTrigger == 1) {
                        String hs = jsonObject.getJSONObject("app").optString("highSchool");
                        // Example: highSchool "page", course 12, lesson 34 gives
                        // "page?courseId=12&planId=34".
                        hs = hs + "?courseId=" + mGetInfo.getStudentLiveInfo().getCourseId() + "&planId=" + mLiveId;
                        pagerNew = new LiveFeedBackSecondPager(mContext, mGetInfo, hs);
                        pagerNew.setOnPagerClose(onPagerClose);
                        pagerNew.setFeedbackSelectInterface(feedBackTeacherInterface);
                        // Saves the lesson id under key "isTrigger" in the "feedbackTeacher"
                        // preferences each time a page is prepared.
                        mContext.getSharedPreferences("feedbackTeacher", Context.MODE_PRIVATE).edit().putString("isTrigger", mGetInfo.getId()).apply();
                    }
                }
            }
        });
    }

    private void quitLive() {
        logger.i("quit livevideo");
        // Both branches finish the activity. In landscape the orientation is set back to portrait
        // first.
        if (mLiveBll.getmIsLand().get()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.finish();
        } else {
            activity.finish();
        }
    }

    /**
     * Closing the page only removes its view. Playback stays stopped.
     */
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

        // Always returns false.
        @Override
        public boolean removeView() {
            return false;
        }
    };

    /**
     * Example: start 1000, end 2000 gives show = 1700, so the page opens only once the current
     * time in seconds passes 1700. If end is not after start, show stays 0 and any current time
     * passes.
     */
    public boolean showFeedbackPager() {
        long start = mGetInfo.getsTime();
        long end = mGetInfo.geteTime();
        long show = 0;
        // 课程进行到70%之后才允许展示
        if (end > start) {
            show = (long) (start + (end - start) * 0.7);
        }
        if (pagerNew != null && System.currentTimeMillis() / 1000 > show) {
            logger.i("showEvaluateTeacher");
            // The player and IRC messages are stopped before the root view is checked. They stay
            // stopped even when false is returned below.
            livePlayAction.stopPlayer();
            mLiveBll.onIRCmessageDestory();

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            View rootView = pagerNew.getRootView();
            if (rootView == null) {
                return false;
            }

            addView(rootView, params);
            // Loading starts only after the view is attached.
            pagerNew.startLoading();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Cancels only the delayed task. A background request that has already started is not
        // stopped.
        if (mRunableHttp != null) {
            removeCallbacks(mRunableHttp);
        }
        super.onDestroy();
    }
}
