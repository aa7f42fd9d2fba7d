/*
 * Inflates the canvas triple-screen layout into a parent and keeps its guide view's aspect ratio
 * in step with the current video size. It sets the frame ratio through LiveVideoPointHelper and
 * places the LiveVideoView through VideoViewLayoutLocation, based on mode, pattern and whether the
 * live is online. initView must run first, because it sets mRootView and the listeners that
 * changeMode, hide and onDestroy use. changeMode makes the video invisible, updates the ratio and
 * placement, toggles the root view, then restores the video after 200 ms. onDestroy unregisters
 * the size listener and clears the location helper.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.common.LiveVideoPointHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.common.VideoViewLayoutLocation;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;

/**
 * 画板ViewGroup(背景和所对应的辅助UI)
 * * com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CanvasTripleScreenLayout
 */
public class CanvasTripleScreenLayout {

    private final Context mContext;
    private ViewGroup mRootView;
    /**
     * 是否需要重新布局VideoView:
     * true:需要
     * false:不需要
     */
    private boolean needReLayoutVideo = false;
    private LiveVideoView mVideoView;
    private LiveVideoPoint.VideoSizeChange videoSizeChange;
    private VideoViewLayoutLocation videoViewLayoutLocation;
    /**
     * setVideoVisibleRatio and the pattern checks read this without a null check, so it must be
     * set before initView or changeMode run.
     */
    private LiveGetInfo mGetInfo;
    private final boolean isOnlineLive;

    public CanvasTripleScreenLayout(Context context, boolean isOnlineLive, LiveGetInfo mGetInfo) {
        this.mContext = context;
        this.isOnlineLive = isOnlineLive;
        this.mGetInfo = mGetInfo;
    }

    public void initView(ViewGroup rootViewParent, final LiveVideoView videoView, boolean needReLayoutVideo) {
        this.needReLayoutVideo = needReLayoutVideo;
        // Inflated with attachToRoot false and then added with explicit MATCH_PARENT params on the
        // next lines.
        mRootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout
                .live_business_canvas_triple_screen_layout, rootViewParent, false);

        mVideoView = videoView;

        rootViewParent.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        final View guideView = mRootView.findViewById(R.id.live_business_canvas_triple_screen_guide);

        videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                int videoWidth = liveVideoPoint.videoWidth;
                int videoHeight = liveVideoPoint.videoHeight;

                // Sizes of zero or below leave the guide ratio unchanged.
                if(videoHeight <= 0 || videoWidth <= 0) return;

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) guideView
                        .getLayoutParams();

                // Example: 1280×720 gives "1280:720". A later 1920×1080 yields a different string
                // even though the proportion is the same, so it triggers another update.
                String expectRatio = videoWidth+":"+videoHeight;

                //比例变化时才更新引导view
                if(!expectRatio.equals(layoutParams.dimensionRatio)){
                    layoutParams.dimensionRatio = expectRatio;
                    guideView.setLayoutParams(layoutParams);
                    guideView.requestLayout();
                }
            }
        };
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, videoSizeChange);

        // Mode "in-class" maps to 1 and every other mode maps to 2.
        setVideoVisibleRatio(mGetInfo != null && "in-class".equals(mGetInfo.getMode()) ? 1 : 2);

        videoViewLayoutLocation = VideoViewLayoutLocation.getInstanceByView(videoView);
        if(videoViewLayoutLocation != null){
            if(this.needReLayoutVideo){
                // Pattern 53 when not online puts the video at Right_Full 320×720; otherwise it
                // goes to Teacher_Header 320×240. Without relayout the video is set to Normal_Full
                // 1280×720.
                if(mGetInfo.getPattern() == 53 && !isOnlineLive){
                    videoViewLayoutLocation.updateLocation(VideoViewLayoutLocation.Location.Right_Full, 320,720);
                }else {
                    videoViewLayoutLocation.updateLocation(VideoViewLayoutLocation.Location.Teacher_Header, 320,240);
                }
            }else{
                videoViewLayoutLocation.updateLocation(VideoViewLayoutLocation.Location.Normal_Full, 1280,720);
            }
        }
    }

    public void setGetInfo(LiveGetInfo mGetInfo){
        this.mGetInfo = mGetInfo;
    }

    /**
     * Audit uses 16:9. Mode 1 uses 1.936 when online, 16:9 for pattern 53, and 1.936 otherwise;
     * any other mode uses 16:9. Example: mode 1, offline, pattern 53 gives 16/9, about 1.778.
     */
    private void setVideoVisibleRatio(int mode) {
        if (mGetInfo.isAudit()) {
            // 审核环境直接16:9
            LiveVideoPointHelper.setViewFrameRatio(((float) 16) / 9);
        } else {
            if (mode == 1) {
                if(isOnlineLive){
                    LiveVideoPointHelper.setViewFrameRatio(1.936F);
                }else if(mGetInfo.getPattern() == 53){
                    LiveVideoPointHelper.setViewFrameRatio(((float) 16) / 9);
                }else{
                    LiveVideoPointHelper.setViewFrameRatio(1.936F);
                }
            } else {
                LiveVideoPointHelper.setViewFrameRatio(((float) 16) / 9);
            }
        }
    }

    /**
     * Mode 1 shows the canvas root; any other value hides it and returns a relaid-out video to
     * Normal_Full.
     */
    public void changeMode(final int mode) {
        if (1 == mode){
            if(mVideoView != null){
                mVideoView.setVisibility(View.INVISIBLE);
            }
            setVideoVisibleRatio(mode);

            if(needReLayoutVideo && videoViewLayoutLocation != null){
                if(mGetInfo.getPattern() == 53 && !isOnlineLive){
                    videoViewLayoutLocation.updateLocation(VideoViewLayoutLocation.Location.Right_Full, 320,720);
                }else {
                    videoViewLayoutLocation.updateLocation(VideoViewLayoutLocation.Location.Teacher_Header, 320,240);
                }
            }
            mRootView.setVisibility(View.VISIBLE);
        }else{
            if(mVideoView != null){
                mVideoView.setVisibility(View.INVISIBLE);
            }
            setVideoVisibleRatio(mode);
            if(needReLayoutVideo && videoViewLayoutLocation != null){
                videoViewLayoutLocation.updateLocation(VideoViewLayoutLocation.Location.Normal_Full, 1280,720);
            }
            mRootView.setVisibility(View.INVISIBLE);
        }

        // After 200 ms the video becomes visible again, except online in mode 1, where it becomes
        // GONE instead.
        if(mVideoView != null){
            mVideoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //在线直播且 mode 为 1 时隐藏VideoView
                    if (isOnlineLive && 1 == mode) {
                        mVideoView.setVisibility(View.GONE);
                    }else{
                        mVideoView.setVisibility(View.VISIBLE);
                    }
                }
            },200L);
        }
    }

    /**
     * Setting the location helper to null makes a second call skip clear.
     */
    public void onDestroy() {
        if(videoSizeChange != null){
            LiveVideoPoint.getInstance().removeVideoSizeChange(mContext, videoSizeChange);
        }

        if(videoViewLayoutLocation != null){
            videoViewLayoutLocation.clear(mContext);
            videoViewLayoutLocation = null;
        }
    }

    public ViewGroup getRootView() {
        return mRootView;
    }

    /**
     * Requires initView first; it uses GONE, whereas changeMode uses INVISIBLE.
     */
    public void hide() {
        mRootView.setVisibility(View.GONE);
    }

}
