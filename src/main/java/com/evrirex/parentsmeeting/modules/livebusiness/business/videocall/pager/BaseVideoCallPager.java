package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver.IVideoCallLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/**
 * The video link-mic panel: a small window showing the student on the mic. Subclasses build the view
 * ({@link #initView()}), size the video window ({@link #initVideoViewSize()}) and place the panel
 * ({@link #getLayoutParams()}); this class adds it to the room on {@link #on()}, removes it on
 * {@link #off()}, and puts the render views of the RTC engine or of the playback into the video container.
 */
public abstract class BaseVideoCallPager extends LiveBasePager {
    protected final IVideoCallLog videoCallLog;
    protected final LiveViewAction liveViewAction;
    protected final boolean isPlayBack;
    protected final LiveGetInfo mGetInfo;
    protected final LiveAndBackDebug liveAndBackDebug;
    /** Holds the render view of the student on the mic. */
    protected ViewGroup flVideoContainer;
    protected int videoViewWidth;
    protected int videoViewHeight;
    protected boolean isHalfBodyState;
    protected String mInteractionId;
    protected View.OnClickListener raiseHandClickListener;
    private boolean isShowing;

    public BaseVideoCallPager(Context context, IVideoCallLog videoCallLog, LiveViewAction liveViewAction, boolean isPlayBack, LiveGetInfo getInfo) {
        super(context, false);
        this.videoCallLog = videoCallLog;
        this.liveViewAction = liveViewAction;
        this.isPlayBack = isPlayBack;
        this.mGetInfo = getInfo;
        this.liveAndBackDebug = getLiveAndBackDebug();
        initVideoViewSize();
        mView = initView();
    }

    /** Sets videoViewWidth and videoViewHeight; runs before {@link #initView()}. */
    protected abstract void initVideoViewSize();

    /** Where the panel sits in the room's content view. */
    protected abstract RelativeLayout.LayoutParams getLayoutParams();

    public int getVideoViewWidth() {
        return videoViewWidth;
    }

    public int getVideoViewHeight() {
        return videoViewHeight;
    }

    public void setHalfBodyState(boolean halfBodyState) {
        this.isHalfBodyState = halfBodyState;
    }

    public void setInteractionId(String interactionId) {
        this.mInteractionId = interactionId;
    }

    public void setRaiseHandClickListener(View.OnClickListener raiseHandClickListener) {
        this.raiseHandClickListener = raiseHandClickListener;
    }

    /** Shows the panel in the room. */
    public void on() {
        if (mView == null || isShowing) {
            return;
        }
        isShowing = true;
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        liveViewAction.addView(LiveVideoLevel.LEVEL_LIVE_TUTOR_VIDEO_LINK_MIC, mView, getLayoutParams());
        log("on");
    }

    /** Removes the panel and the render view in it. */
    public void off() {
        removeRenderView();
        if (mView != null && isShowing) {
            liveViewAction.removeView(mView);
        }
        isShowing = false;
        log("off");
    }

    public boolean isShowing() {
        return isShowing;
    }

    /** Puts the RTC engine's render view of the student on the mic into the video container. */
    public void addRenderView(SurfaceView remoteRender) {
        addToContainer(remoteRender);
    }

    /** Puts the playback's video view into the video container. */
    public void addRenderView(VideoView videoView) {
        addToContainer(videoView);
    }

    private void addToContainer(View view) {
        if (flVideoContainer == null || view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        flVideoContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Empties the video container. */
    public void removeRenderView() {
        if (flVideoContainer != null) {
            flVideoContainer.removeAllViews();
        }
    }

    /** Removes one render view from the video container. */
    public void removeRenderView(SurfaceView surfaceView) {
        if (flVideoContainer != null && surfaceView != null) {
            flVideoContainer.removeView(surfaceView);
        }
    }

    /** Number of raised hands; the panels that show it override this. */
    public void updateHandNum(int handNum) {
    }

    public void setHandNumVisible(boolean visible) {
    }

    /** The name and class of the student on the mic. */
    public void setSpeaker(String name, String className) {
    }

    /**
     * Covers the video (state 1: waiting, 2: the video of another student, 3: the camera is off), or
     * uncovers it.
     */
    public void showVideoMask(boolean show, int state) {
    }

    /** Shows the raise-hand / speaking state of the student. */
    public void updateUI(int speakingState, int raiseHandState, boolean joinedRTC) {
    }

    /**
     * Asks the student to confirm an action (1: raise hand, 2: put the hand down) when the panel needs
     * it; true when a confirmation is shown and the action waits for it.
     */
    public boolean showConformDlg(int reason) {
        return false;
    }

    /** True when the back press was used up by the panel. */
    public boolean onUserBackPressed() {
        return false;
    }

    protected void log(String msg) {
        if (videoCallLog != null) {
            videoCallLog.log(getClass().getSimpleName() + " " + msg);
        }
    }

    @Override
    public void onDestroy() {
        off();
        super.onDestroy();
    }
}
