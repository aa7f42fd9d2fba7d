/*
 * Sets up a 3v3 playback layout around a Live1v6PointCalculator, which is installed as the shared
 * point calculator. The calculator and the per-live layout setting follow each mode change. A
 * layout hook is installed on the video view. In "in-class" mode it moves the video into
 * rl_course_video_video, takes top and bottom margins from LiveVideoPoint, and sizes the video to
 * the largest 1.936-ratio box that fits the screen. In other modes it places the video right after
 * its container with zero margins. The first child of the RTC container is given the same margins.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.module.videoplayer.media.CenterLayout;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.common.LiveVideoPointHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.Live1v6PointCalculator;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;

public class LiveBusiness3v3ThreeBackFragment extends LiveBusinessBackFragment {
    /**
     * Stays null until createLivePointCalculator runs, which is why onModeChange checks it.
     */
    Live1v6PointCalculator live1v6PointCalculator;

    @Override
    public void onModeChange(String oldMode, String mode, String stuCouId) {
        super.onModeChange(oldMode, mode, stuCouId);
        if (live1v6PointCalculator != null) {
            live1v6PointCalculator.setMode(mode);
        }
        // A missing entity or an unparsable live id falls back to 0.
        int liveID = 0;
        if (mVideoMainEntity != null) {
            liveID = XesConvertUtils.tryParseInt(mVideoMainEntity.getLiveId(), 0);
        }
        LiveVideoPointHelper.set1V6LayoutInter(liveID, mode);
    }

    @Override
    protected void createLivePointCalculator() {
        int liveID = 0;
        if (mVideoMainEntity != null) {
            liveID = XesConvertUtils.tryParseInt(mVideoMainEntity.getLiveId(), 0);
        }
        // The calculator is registered as the shared calculator before any points are computed
        // from it.
        live1v6PointCalculator = new Live1v6PointCalculator(currentModeType, true);
        LiveVideoPoint.getInstance().setCalculator(live1v6PointCalculator);
        LiveVideoPointHelper.set1V6LayoutInter(liveID, currentModeType);
        // The businesses (the chat among them) are built before the page's first layout and read
        // the pad decision and the points as they are built, so both are computed here already.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LiveVideoPoint.initLiveVideoPoint(activity, liveVideoPoint, new ViewGroup.LayoutParams(0, 0));
        }
    }

    @Override
    protected void onVideoCreate(Bundle savedInstanceState) {
        super.onVideoCreate(savedInstanceState);
        videoView.setVideoLayoutInter(new LiveVideoView.VideoLayoutInter() {
            @Override
            public boolean setVideoLayout(int layout, float userRatio, int videoWidth, int videoHeight, float videoRatio) {
                int bottomMargin;
                int topMarign;
                if ("in-class".equals(currentModeType)) {
                    // The bottom margin is the student strip height plus y2, and the top margin is
                    // y2.
                    bottomMargin = LiveVideoPoint.getInstance().studentHeight + LiveVideoPoint.getInstance().y2;
                    topMarign = LiveVideoPoint.getInstance().y2;
                    ViewGroup viewGroup = (ViewGroup) videoView.getParent();
                    // The view is moved only while its parent is still the CenterLayout, so later
                    // calls, when it already sits in the RelativeLayout, skip the move.
                    if (viewGroup instanceof CenterLayout) {
                        RelativeLayout relativeLayout = viewGroup.findViewById(R.id.rl_course_video_video);
                        viewGroup.removeView(videoView);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        relativeLayout.addView(videoView, layoutParams);
                    }
                } else {
                    bottomMargin = 0;
                    topMarign = 0;
                    ViewGroup viewGroup = (ViewGroup) videoView.getParent();
                    if (viewGroup instanceof RelativeLayout) {
                        // Move the video view out of its container, right after that container
                        ViewGroup parentGroup = (ViewGroup) viewGroup.getParent();
                        // Inserting at index + 1 places the video just after its former container
                        // among that container's siblings.
                        int index = parentGroup.indexOfChild(viewGroup);
                        viewGroup.removeView(videoView);
                        parentGroup.addView(videoView, index + 1);
                    }
                }
                RelativeLayout rTCContainerView = (RelativeLayout) liveViewAction.findViewById(R.id.rl_livebusiness_rtc_video_container);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) videoView.getLayoutParams();
                View rtcView = null;
                ViewGroup.MarginLayoutParams rTCParams = null;
                // The RTC view is the container's first child; without one, only the video view is
                // adjusted.
                if (rTCContainerView != null && rTCContainerView.getChildCount() > 0) {
                    rtcView = rTCContainerView.getChildAt(0);
                    rTCParams = (ViewGroup.MarginLayoutParams) rtcView.getLayoutParams();
                }
                // Params are reapplied only when a margin actually differs, so repeated layout
                // calls do not trigger needless relayouts.
                if (layoutParams.bottomMargin != bottomMargin || layoutParams.topMargin != topMarign) {
                    layoutParams.bottomMargin = bottomMargin;
                    layoutParams.topMargin = topMarign;
                    LayoutParamsUtil.setViewLayoutParams(videoView, layoutParams);
                }
                if (rTCParams != null && (rTCParams.bottomMargin != bottomMargin || rTCParams.topMargin != topMarign)) {
                    rTCParams.topMargin = topMarign;
                    rTCParams.bottomMargin = bottomMargin;
                    LayoutParamsUtil.setViewLayoutParams(rtcView, rTCParams);
                }
                if ("in-class".equals(currentModeType)) {
                    int width = XesScreenUtils.getScreenWidth();
                    int height = XesScreenUtils.getScreenHeight();
                    // The video is fitted to the screen at a 1.936 ratio. For a 1920x1080 screen
                    // the ratio is about 1.78, so the height becomes (int)(1920/1.936) = 991,
                    // giving 1920x991. For a 2400x1080 screen the ratio is about 2.22, so the
                    // width becomes (int)(1080*1.936) = 2090, giving 2090x1080.
                    if (width / (float) height < 1.936f) {
                        int h = (int) (width / 1.936f);
                        if (h <= height) {
                            height = h;
                        }
                    } else {
                        int w = (int) (height * 1.936f);
                        if (w <= width) {
                            width = w;
                        }
                    }
                    if (layoutParams.width != width || layoutParams.height != height) {
                        layoutParams.width = width;
                        layoutParams.height = height;
                        LayoutParamsUtil.setViewLayoutParams(videoView, layoutParams);
                    }
                    // Only the width of the RTC view is matched; its height stays as set in its
                    // own params.
                    if (rTCParams != null && rTCParams.width != width) {
                        rTCParams.width = width;
                        LayoutParamsUtil.setViewLayoutParams(rtcView, rTCParams);
                    }
                    return true;
                } else {
                    // Outside "in-class" mode the hook changes only placement and margins, not
                    // size.
                    return false;
                }
            }
        });
    }

    @Override
    protected LiveBackBaseBll creatBll(BllConfigEntity bllConfigEntity) {
        return super.creatBll(bllConfigEntity);
    }
}
