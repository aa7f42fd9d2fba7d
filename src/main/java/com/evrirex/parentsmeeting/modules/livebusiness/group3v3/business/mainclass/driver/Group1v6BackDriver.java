/*
 * Drives playback for a one-to-six small class. On creation it builds an outer frame view and an
 * RTC pager, adds the pager's root view at level 1 with margins taken from the shared
 * LiveVideoPoint geometry, and registers a callback that re-applies those margins when the video
 * size changes. Later playback events go to the pager: player position in whole seconds, question
 * begin and end times with the category, resume, and class-mode switches that add or remove the
 * pager and show or hide the frame. Every forwarding method checks the pager for null, and the
 * frame stays null on pads.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.driver;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager.Group1v6BackRTCPager;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.Live1v6FrameView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * desc:1对6小班回放的dirver
 */
public class Group1v6BackDriver extends LiveBackBaseBll {
    /**
     * Created in onCreate and null before it, which is why each callback checks it first.
     */
    private Group1v6BackRTCPager group3v3ThreeBackRTCPager;
    /**
     * Outer frame drawn on phones only; it is null on pads or when no context was available.
     */
    private View frameView;

    public Group1v6BackDriver(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
    }


    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo liveGetInfo, HashMap<String, Object>
            businessShareParamMap) {
        super.onCreate(mVideoEntity, liveGetInfo, businessShareParamMap);
        frameView = createFrameView(mContext);
        group3v3ThreeBackRTCPager = new Group1v6BackRTCPager(mContext, getLiveViewAction(), liveGetInfo, false, activity);
        RelativeLayout.LayoutParams layoutParams = initLayoutParams();
        // The margins from initLayoutParams limit the pager to the region computed by
        // LiveVideoPoint instead of the whole screen.
        getLiveViewAction().addView(new LiveVideoLevel(1), group3v3ThreeBackRTCPager.getRootView(), layoutParams);
        // Registered after the pager is attached, so each later size change can reposition it
        // through videoSizeChange.
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, videoSizeChange);
        // Data is loaded only after the root view is attached and the size listener is registered.
        group3v3ThreeBackRTCPager.initData();
    }

    /**
     * 视频大小改变后刷新视频布局，兼容平板
     */
    LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
        @Override
        public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
            if (group3v3ThreeBackRTCPager != null) {
                View rootView = group3v3ThreeBackRTCPager.getRootView();
                // The cast relies on the root view holding the RelativeLayout params that were
                // passed to addView in onCreate.
                RelativeLayout.LayoutParams oldParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
                RelativeLayout.LayoutParams lp = initLayoutParams();
                // New params are applied only when a margin actually differs, which avoids a
                // layout request when the geometry is unchanged.
                if (lp.topMargin != oldParams.topMargin || lp.leftMargin != oldParams.leftMargin ||
                        lp.bottomMargin != oldParams.bottomMargin || lp.rightMargin != oldParams.rightMargin) {
                    rootView.setLayoutParams(lp);
                }
            }
            if (frameView != null) {
                // Redraws the frame against the updated video geometry.
                frameView.invalidate();
            }
        }
    };

    /**
     * 刷新缩放框尺寸
     */
    private RelativeLayout.LayoutParams initLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Pads and phones use different geometry. On a phone with screenHeight 1080, y4 900,
        // screenWidth 1920 and x3 1600, the bottom margin is 180 and the right margin is 320.
        if (LiveVideoPoint.getInstance().isPad()) {
            layoutParams.topMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y4;
            layoutParams.bottomMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y3;
            // On pads the left edge moves past x2 by the head width plus the stroke width.
            layoutParams.leftMargin = LiveVideoPoint.getInstance().x2 + LiveVideoPoint.getInstance().headWidth +
                    LiveVideoPoint.getInstance().stokeWidth;
            layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
        } else {
            layoutParams.topMargin = LiveVideoPoint.getInstance().y3_2;
            layoutParams.bottomMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y4;
            layoutParams.leftMargin = LiveVideoPoint.getInstance().x2;
            layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x3;
        }
        return layoutParams;
    }

    @Override
    public void onPlayerPositionChanged(long position) {
        // Integer division drops the remainder, so 65432 becomes 65 before it reaches the pager.
        long currentTime = position / 1000;
        if (group3v3ThreeBackRTCPager != null) {
            group3v3ThreeBackRTCPager.onPositionChanged(currentTime);
        }
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldQuestionEntity, VideoQuestionEntity videoQuestionEntityFinal, LiveBackBll.ShowQuestion showQuestion) {
        // The base class handles every question, including a null one, before this driver's own
        // handling.
        super.showQuestion(oldQuestionEntity, videoQuestionEntityFinal, showQuestion);
        if (videoQuestionEntityFinal == null) {
            return;
        }
        try {
            String orgDataStr = videoQuestionEntityFinal.getOrgDataStr();
            // A null or malformed data string throws here. The catch below reports it and leaves
            // the pager untouched.
            JSONObject jsonObject = new JSONObject(orgDataStr);
            // The opt getters return 0 for missing keys, so the pager can receive zero times or
            // category 0.
            long beginTime = jsonObject.optLong("beginTime");
            long endTime = jsonObject.optLong("endTime");
            int category = jsonObject.optInt("category");
            if (group3v3ThreeBackRTCPager != null) {
                group3v3ThreeBackRTCPager.setMetaDataTime(beginTime, endTime);
                group3v3ThreeBackRTCPager.on(category);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(this.TAG, e);
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, String trigger) {
        super.onModeChange(oldMode, mode, trigger);
        if (group3v3ThreeBackRTCPager != null) {
            // Only the exact "in-class" mode adds the pager. Any other value, null included,
            // removes it.
            if ("in-class".equals(mode)) {
                group3v3ThreeBackRTCPager.add();
            } else {
                group3v3ThreeBackRTCPager.remove();
            }
        }
        if ("in-class".equals(mode)) {
            if (frameView != null) {
                frameView.setVisibility(View.VISIBLE);
            } else {
                // The frame is created lazily if none exists yet. On a pad createFrameView returns
                // null again, so the field stays null.
                frameView = createFrameView(activity);
            }
        } else {
            if (frameView != null) {
                frameView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int[] getCategorys() {
        // The two category codes this driver reports to the base class.
        return new int[]{129,
                131
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (group3v3ThreeBackRTCPager != null) {
            group3v3ThreeBackRTCPager.onResume();
        }
    }


    /**
     * 创建外部框view
     */
    private View createFrameView(Context context) {
        // Returns null on pads or without a context, so callers must null-check the result.
        if (LiveVideoPoint.getInstance().isPad() || context == null) {
            return null;
        }
        Live1v6FrameView frameView = new Live1v6FrameView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getLiveViewAction().addView(LiveVideoLevel.LEVEL_1V6_FRAME, frameView, layoutParams);
        return frameView;
    }

    @Override
    public void onPositionChanged(long position) {
    }
}
