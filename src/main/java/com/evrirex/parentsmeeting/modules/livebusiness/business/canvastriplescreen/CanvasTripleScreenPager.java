/*
 * Builds and drives a view layer shown over a live video. It inflates a layout into a host group,
 * places a native courseware view inside a scrollable area, and moves the video through a
 * layout-location helper depending on the class mode. setGetInfo must come before initView,
 * because the ratio and placement choices read the info object; initData then wires the courseware
 * switch listener and registers with the event bus. Switch events from CourseWareView drive
 * loading, resizing and failure views, and are reported to the optional CallBack together with the
 * retry button's screen rectangle. Drawing-board actions are filtered for the newest scroll
 * position and for a rate-limited update toast, and onDestroy undoes the registrations made during
 * setup.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.util.HelpCenterUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware.CourseWareView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware.ICourseWareView;
import com.evrirex.parentsmeeting.modules.livebusiness.common.LiveVideoPointHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.common.VideoViewLayoutLocation;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.MediaCtrClickEvent;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveTextureView;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class CanvasTripleScreenPager {
    /**
     * Default interval in seconds between two unsupported-action toasts; it only seeds
     * remindDuration.
     */
    private static int UN_SUPPORT_TOAST_LIMIT = 30;
    private Context mContext;
    private View mRootView;
    private LiveVideoView mVideoView;
    private ViewGroup videoArea;
    private ViewGroup courseWareArea;
    private View loadingView;
    private View loadingViewGroup;
    private TextView loadingTView;
    private View stateLayout;
    private TextView stateTv;
    private TextView retryTv;
    private LiveTextureView mLiveTextureView;
    private VideoViewLayoutLocation videoViewLayoutLocation;
    private LiveVideoPoint.VideoSizeChange videoSizeChange;
    private CallBack callBack;
    private CourseWareView courseWareView;
    private String loadingText;
    private LiveGetInfo mGetInfo;
    private View courseWareFixedView;
    private boolean isOnlineLive;
    private boolean needReLayoutVideo;
    private Logger logger;
    /**
     * Interval in seconds, multiplied by 1000 and compared with uptime milliseconds in
     * onUnSupportActionList; setRemindDuration can replace it.
     */
    private int remindDuration = UN_SUPPORT_TOAST_LIMIT;
    /**
     * Shared runnable behind showLoading and showLoadingDelay. It reads loadingText only when it
     * runs, so the text from the latest call wins. If the loading group is already visible it
     * returns early, and the shown text is not updated.
     */
    private final Runnable loadingTask = new Runnable() {
        @Override
        public void run() {
            if (loadingViewGroup.getVisibility() == View.VISIBLE) {
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
            loadingViewGroup.setVisibility(View.VISIBLE);
            loadingTView.setText(loadingText);
        }
    };
    /**
     * Uptime in milliseconds of the last unsupported-action toast. Starting at 0 means the first
     * check compares the interval against uptime since boot.
     */
    private long lastShowUnSupportToastTime = 0L;
    ScrollView scrollView;//滑动父容器
    /**
     * Sizes of the courseware area and its scroll view, refreshed on every global layout. scollTo
     * uses their differences as scroll ranges, and they stay 0 until the first layout pass.
     */
    int height,width,scrolllview_height,scrolllview_width;

    /**
     * Only stores arguments; views and listeners are created in initView and initData.
     */
    public CanvasTripleScreenPager(Context context, Logger logger, boolean isOnlineLive) {
        this.mContext = context;
        this.logger = logger;
        this.isOnlineLive = isOnlineLive;
    }

    public void initView(ViewGroup viewGroup, LiveVideoView liveVideoView, boolean needReLayoutVideo) {
        this.needReLayoutVideo = needReLayoutVideo;
        // Inflated without attaching so that it can be added right after with explicit
        // MATCH_PARENT params.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.live_business_canvas_triple_screen_layout, viewGroup, false);
        mVideoView = liveVideoView;
        viewGroup.addView(mRootView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        courseWareArea = mRootView.findViewById(R.id.live_business_canvas_triple_screen_courseware_area_graffiti);
        final View guideView = mRootView.findViewById(R.id.live_business_canvas_triple_screen_guide);
        scrollView = mRootView.findViewById(R.id.live_business_canvas_triple_screen_courseware_area);//滚动view
        // Keeps the scroll view from acting as a scroll container, so the window does not count it
        // among the views to shrink when the soft keyboard opens.
        scrollView.setScrollContainer(false);

        if (null != courseWareArea) {
            courseWareView = new CourseWareView(mContext);
            courseWareArea.addView(courseWareView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The islocal flag comes from the hosting Activity's intent, so the context must be an
            // Activity here. It is skipped when setGetInfo has not run yet.
            if (mGetInfo != null) {
                boolean islocal = ((Activity) mContext).getIntent().getBooleanExtra("islocal", false);
                courseWareView.setIsLocal(islocal, mGetInfo.getId());
            }
        }


        // Keeps the guide view's constraint ratio equal to the video's width:height. For example,
        // a 1280x720 video gives "1280:720". The string comparison avoids a relayout when the
        // ratio is unchanged, and non-positive sizes are ignored.
        videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                int videoWidth = liveVideoPoint.videoWidth;
                int videoHeight = liveVideoPoint.videoHeight;
                if (videoHeight > 0 && videoWidth > 0) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) guideView.getLayoutParams();
                    String ratio = videoWidth + ":" + videoHeight;
                    if (!ratio.equals(layoutParams.dimensionRatio)) {
                        layoutParams.dimensionRatio = ratio;
                        guideView.setLayoutParams(layoutParams);
                        guideView.requestLayout();
                    }
                }
            }
        };
        // Registered on the shared LiveVideoPoint; onDestroy removes it with the same context.
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, videoSizeChange);
        // "in-class" mode maps to type 1, and every other mode, or no info, maps to type 2.
        setVideoVisibleRatio(mGetInfo != null && "in-class".equals(mGetInfo.getMode()) ? 1 : 2);
        videoViewLayoutLocation = VideoViewLayoutLocation.getInstanceByView(liveVideoView);
        // Three placements: relayout with pattern 53 outside online live gives Right_Full 320x720,
        // any other relayout gives Teacher_Header 320x240, and no relayout gives Normal_Full
        // 1280x720. changeMode repeats the same rules.
        if (videoViewLayoutLocation != null) {
            // 调整视频位置
            if (needReLayoutVideo) {
                if (mGetInfo.getPattern() == 53 && !isOnlineLive) {
                    videoViewLayoutLocation.updateLocation(VideoViewLayoutLocation.Location.Right_Full, 320, 720);
                } else {
                    videoViewLayoutLocation.updateLocation(VideoViewLayoutLocation.Location.Teacher_Header, 320, 240);
                }
            } else {
                videoViewLayoutLocation.updateLocation(VideoViewLayoutLocation.Location.Normal_Full, 1280, 720);
            }
        }


        loadingViewGroup = mRootView.findViewById(R.id.live_business_canvas_triple_screen_loading_layout);
        loadingView = mRootView.findViewById(R.id.live_business_canvas_triple_screen_loading_iv);
        loadingTView = mRootView.findViewById(R.id.live_business_canvas_triple_screen_loading_text);
        stateLayout = mRootView.findViewById(R.id.live_business_canvas_triple_screen_state_layout);
        stateTv = mRootView.findViewById(R.id.live_business_canvas_triple_screen_state_tv);
        retryTv = mRootView.findViewById(R.id.live_business_canvas_triple_screen_retry_tv);
        // Posted to the main handler, so the start-of-class state appears after initView returns.
        showStartStudy();
        //滑动
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                height = courseWareArea.getHeight();
                width = courseWareArea.getWidth();
                scrolllview_height = scrollView.getHeight();
                scrolllview_width = scrollView.getWidth();
            }
        });
    }

    /**
     * Must follow initView, because the listener is attached to the courseWareView created there.
     */
    public void initData(boolean isEnableAlignTimeStamp) {
        if (null != courseWareView) {
            courseWareView.enableAlignTimeStamp(isEnableAlignTimeStamp);
            courseWareView.setOnSwitchStatusListener(new ICourseWareView.OnSwitchStatusListener() {
                @Override
                public void onBegin(final CourseWareBean bean) {
                    // The 100 ms delay means hideLoading in onResult cancels the pending
                    // loadingTask if the switch finishes sooner, so fast switches never flash the
                    // loading view.
                    CanvasTripleScreenPager.this.showLoadingDelay("课件切换中...");
                    if (callBack != null) {
                        callBack.onCourseWareSwitchResult(CallBack.SWITCH_STATE_BEGIN, bean);
                    }
                }

                @Override
                public void onResult(boolean succeed, final CourseWareBean bean) {
                    // Order matters: resize, hide state and loading, report, then post the failure
                    // view. The failure post is queued after hideLoading's post, so it appears
                    // over a cleared loading view.
                    resetCourseWareSize(bean);
                    stateLayout.setVisibility(View.GONE);
                    hideLoading();
                    if (callBack != null) {
                        callBack.onCourseWareSwitchResult(succeed ? CallBack.SWITCH_STATE_FINISH_SUCCEED : CallBack.SWITCH_STATE_FINISH_FAIL, bean);
                    }
                    if (!succeed) {
                        showLoadFail();
                    }
                }
            });
        }


        // Guards against registering twice if initData runs again.
        if (!LiveEventBus.getDefault(mContext).isRegistered(this)) {
            LiveEventBus.getDefault(mContext).register(this);
        }
    }

    /**
     * Fits the fixed view to the area's width and scales its height. For example, a 1280-wide area
     * and a 1920x1080 courseware give ratio 0.6667 and height 720. A missing or non-positive size
     * collapses the view to 0x0, and layout is requested only if it was not already 0x0.
     */
    private void resetCourseWareSize(CourseWareBean bean) {
        if (null == bean || null == courseWareFixedView || null == courseWareArea) {
            return;
        }
        Size exactlySize = bean.getExactlySize();
        ViewGroup.LayoutParams layoutParams = courseWareFixedView.getLayoutParams();
        if (null == exactlySize || exactlySize.getWidth() <= 0 || exactlySize.getHeight() <= 0) {
            if (layoutParams.width != 0 || layoutParams.height != 0) {
                layoutParams.width = 0;
                layoutParams.height = 0;
                courseWareFixedView.requestLayout();
            }
        } else {
            int parentWidth = courseWareArea.getMeasuredWidth();
            // Before the first measure the width is 0, and the params are left untouched.
            if (parentWidth > 0) {
                float wRatio = 1f * parentWidth / exactlySize.getWidth();
                int newHeight = (int) (wRatio * exactlySize.getHeight());
                layoutParams.width = parentWidth;
                layoutParams.height = newHeight;
                courseWareFixedView.requestLayout();
            }
        }
    }

    /**
     * Audit sessions always use 1.7777778 (16/9). Type 1 uses 1.936, except outside online live
     * with pattern 53. Any other type uses 16/9.
     */
    private void setVideoVisibleRatio(int type) {
        if (mGetInfo.isAudit()) {
            LiveVideoPointHelper.setViewFrameRatio(1.7777778f);
        } else if (type == 1) {
            if (isOnlineLive) {
                LiveVideoPointHelper.setViewFrameRatio(1.936f);
            } else {
                if (mGetInfo.getPattern() == 53) {
                    LiveVideoPointHelper.setViewFrameRatio(1.7777778f);
                } else {
                    LiveVideoPointHelper.setViewFrameRatio(1.936f);
                }
            }
        } else {
            LiveVideoPointHelper.setViewFrameRatio(1.7777778f);
        }
    }

    /**
     * Mode 1 shows this layer and applies the side or header placement; any other value hides it
     * and restores the full placement. Placement changes apply only when needReLayoutVideo was set
     * in initView.
     */
    public void changeMode(final int mode) {
        if (1 == mode) {
            mVideoView.setVisibility(View.INVISIBLE);
            setVideoVisibleRatio(mode);
            if (needReLayoutVideo) {
                if (videoViewLayoutLocation != null) {
                    // 调整视频位置
                    if (mGetInfo.getPattern() == 53 && !isOnlineLive) {
                        videoViewLayoutLocation.updateLocation(VideoViewLayoutLocation.Location.Right_Full, 320, 720);
                    } else {
                        videoViewLayoutLocation.updateLocation(VideoViewLayoutLocation.Location.Teacher_Header, 320, 240);
                    }
                }
            }
            mRootView.setVisibility(View.VISIBLE);
        } else {
            mVideoView.setVisibility(View.INVISIBLE);
            setVideoVisibleRatio(mode);
            if (needReLayoutVideo) {
                if (videoViewLayoutLocation != null) {
                    videoViewLayoutLocation.updateLocation(VideoViewLayoutLocation.Location.Normal_Full, 1280, 720);
                }
            }
            mRootView.setVisibility(View.INVISIBLE);
        }
        // The video stays invisible for 200 ms while the new ratio and placement take effect. It
        // is then shown, or set GONE for online live in mode 1.
        if (null != mVideoView) {
            mVideoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isOnlineLive && 1 == mode) {
                        mVideoView.setVisibility(View.GONE);
                    } else {
                        mVideoView.setVisibility(View.VISIBLE);
                    }
                }
            }, 200);

        }
    }

    /**
     * Added after courseWareView inside the same area; bringToFront keeps it above children added
     * earlier.
     */
    public void setCanvasView(View view) {
        courseWareArea.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.bringToFront();
    }

    public void attachWebView(View view) {
        // A 0x0 size constrained to all four sides of the scroll view makes the web view fill the
        // scroll view's bounds.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
        layoutParams.leftToLeft = scrollView.getId();
        layoutParams.rightToRight = scrollView.getId();
        layoutParams.topToTop = scrollView.getId();
        layoutParams.bottomToBottom = scrollView.getId();
        ((ConstraintLayout) mRootView).addView(view, 0, layoutParams);
        courseWareView.setVisibility(View.INVISIBLE);
    }

    public void detachWebView(View view) {
        ((ConstraintLayout) mRootView).removeView(view);
    }

    public CourseWareView getCourseWareView() {
        return courseWareView;
    }

    /**
     * Returns null before initView has inflated the root.
     */
    public ViewGroup getQuestionContainer() {
        if (mRootView == null) {
            return null;
        }
        return mRootView.findViewById(R.id.live_business_canvas_triple_screen_courseware_question);
    }

    /**
     * Even with zero delay the task is posted, so it runs after the current main-thread work; the
     * removal drops any pending show.
     */
    public void showLoading(String loadingText) {
        this.loadingText = loadingText;
        LiveMainHandler.removeCallbacks(loadingTask);
        LiveMainHandler.postDelayed(loadingTask, 0);
    }

    public void showLoadingDelay(String loadingText) {
        this.loadingText = loadingText;
        LiveMainHandler.removeCallbacks(loadingTask);
        LiveMainHandler.postDelayed(loadingTask, 100);
    }

     /**
      * Removes a pending show first, so a delayed show cannot reappear after this hide.
      */
     void hideLoading() {
        LiveMainHandler.removeCallbacks(loadingTask);
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
                loadingViewGroup.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the failure text and retry button. When a callback is set, a one-shot layout listener
     * reports the button's window rectangle. For example, location (100,200) and size 80x40 give
     * RectF(100,200,180,240).
     */
    void showLoadFail() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateLayout.setVisibility(View.VISIBLE);
                HelpCenterUtils.addHelpCenter("课件加载失败，请刷新重试", stateTv, mContext);
                retryTv.setVisibility(View.VISIBLE);
                if (callBack != null) {
                    retryTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed first so each failure reports the rectangle once.
                            retryTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (retryTv.getVisibility() == View.VISIBLE) {
                                int[] location = new int[2];
                                retryTv.getLocationInWindow(location);
                                if (callBack != null) {
                                    callBack.onTouchAreaUpdate(new RectF(
                                            location[0] * 1.0f
                                            , location[1] * 1.0f
                                            , location[0] * 1.0f + retryTv.getMeasuredWidth()
                                            , location[1] * 1.0f + retryTv.getMeasuredHeight()));
                                }
                            }
                        }
                    });
                }
                retryTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A retry also clears the reported touch area by passing null.
                        if (courseWareView != null) {
                            courseWareView.failRetry();
                        }
                        if (callBack != null) {
                            callBack.onTouchAreaUpdate(null);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        });
    }

    /**
     * Must be called before initView, whose ratio and placement choices read this object.
     */
    public void setGetInfo(LiveGetInfo getInfo) {
        mGetInfo = getInfo;
    }

    /**
     * Posted like the other state changes, so it keeps its order relative to hide and failure
     * posts.
     */
    void showStartStudy() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateLayout.setVisibility(View.VISIBLE);
                stateTv.setText("马上开始上课了，打起精神来");
                retryTv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Forwarded on the main handler; ignored if no courseware view was created.
     */
    void alignTimeStamp(final long timeStamp) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != courseWareView) {
                    courseWareView.alignTimeStamp(timeStamp);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike alignTimeStamp.
     */
    void switchCourseWare(final CourseWareBean currentCourseWareBean, final boolean showAsHalf) {
        if (courseWareView != null) {
            courseWareView.switchCourseWare(currentCourseWareBean, showAsHalf);
        }
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void removeCallBack() {
        this.callBack = null;
    }

    /**
     * Clears the touch area through the callback before dropping it, so the receiver stops
     * reserving the retry rectangle.
     */
    public void onDestroy() {
        if (LiveEventBus.getDefault(mContext).isRegistered(this)) {
            LiveEventBus.getDefault(mContext).unregister(this);
        }
        if (videoSizeChange != null) {
            LiveVideoPoint.getInstance().removeVideoSizeChange(mContext, videoSizeChange);
        }
        if (videoViewLayoutLocation != null) {
            videoViewLayoutLocation.clear(mContext);
            videoViewLayoutLocation = null;
        }
        if (callBack != null) {
            callBack.onTouchAreaUpdate(null);
            callBack = null;
        }
    }

    /**
     * Delivered on the main thread; only type 1 triggers a courseware retry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mediaCtrChange(MediaCtrClickEvent mediaCtrClickEvent) {
        if (mediaCtrClickEvent != null) {
            if (mediaCtrClickEvent.getType() == 1) {
                if (courseWareView != null) {
                    courseWareView.failRetry();
                }
            }
        }
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * Keeps the scroll action (type 6) with the largest timestamp. For example, timestamps 5, 9
     * and 7 select the one with 9; on ties the first one is kept, and a timestamp of 0 or less is
     * never picked. Among the other types, the last unsupported action in the list is the one
     * logged. An empty list does nothing.
     */
    public void onUnSupportActionList(List<WXWBAction> list) {
        WXWBAction scollAction = null;
        WXWBAction unSupport = null;
        long maxScollActionTimestamp = 0;
        for (WXWBAction action : list) {
            int type = action.getMessageType();
            // 6: 滚动信令，只取时间戳最新的一条
            if (type == 6) {
                long timeStamp = action.getTimestamp();
                if (timeStamp > maxScollActionTimestamp) {
                    scollAction = action;
                    maxScollActionTimestamp = timeStamp;
                }
            } else {
                if (!BusinessSupportActions.support(type)) {
                    unSupport = action;
                }
            }
        }
        if (null != scollAction) {
            List<WXWBAction.PointData> pointList = scollAction.getPointList();
            if (null != pointList && pointList.size() > 0) {
                WXWBAction.PointData pointData = pointList.get(0);
                // Only the first point of the newest scroll action is used.
                scollTo(pointData.getX(),pointData.getY());
            }
        }

        if (unSupport != null) {
            // With remindDuration 30 the toast shows at most once per 30000 ms of uptime; the log
            // is written only when the toast is shown.
            if ((SystemClock.uptimeMillis() - lastShowUnSupportToastTime) >= remindDuration * 1000) {
                lastShowUnSupportToastTime = SystemClock.uptimeMillis();
                XesToastUtils.showToast("检测到有最新版本，请及时更新，以免影响体验");
                if (null != logger) {
                    logger.d("不支持的信令:" + unSupport.toString());
                }
            }
        }
    }

    public void setRemindDuration(int remindDuration) {
        this.remindDuration = remindDuration;
    }

    /**
     * 按归一化坐标滚动画布
     */
    public void scollTo(float normalized_x, float normalized_y) {
        // Maps normalized values onto the scrollable range. For example, area height 2000, scroll
        // view height 800 and y 0.5 give 600. ScrollView clamps the result to its child's range.
        int mScrollY = (int)((height - scrolllview_height)*normalized_y);
        int mScrollX = (int)((width - scrolllview_width)*normalized_x);
        scrollView.scrollTo(mScrollX,mScrollY);

    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
        // Posted so the reset runs after any pending layout of the scroll view.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }
    /**
     * Receives switch progress and the region the retry button occupies on screen.
     */
    public interface CallBack {
        /**
         * Status codes passed to onCourseWareSwitchResult: begin, finished with success, or
         * finished with failure.
         */
        int SWITCH_STATE_BEGIN = 1;
        int SWITCH_STATE_FINISH_SUCCEED = 2;
        int SWITCH_STATE_FINISH_FAIL = 3;

        void onCourseWareSwitchResult(int status, CourseWareBean bean);

        /**
         * A null rectangle means the previously reported area no longer applies.
         */
        void onTouchAreaUpdate(RectF touchArea);
    }

}
