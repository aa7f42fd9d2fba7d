/*
 * Abstract base for video-call plugin views. A subclass sets the container size in
 * initVideoViewSize, which runs before the parent's initViews. It also supplies flVideoContainer,
 * into which render SurfaceViews are moved. Most UI hooks (hand raising, state updates, confirm
 * dialogs, masks, speaker info) are empty defaults for subclasses to override. The primary and
 * playback flags are fixed at construction, while the interaction id can be set later.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager;

import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLayoutLivePluginView;

/**
 * 连麦基本view
 */
public abstract class BaseVideoCallView extends BaseLayoutLivePluginView {
    /**
     * Not assigned in this class, so a subclass must set it before any render view is added or
     * removed.
     */
    protected FrameLayout flVideoContainer;
    protected int videoViewWidth;
    protected int videoViewHeight;
    protected final boolean mIsPrimary;
    protected final boolean mIsPlayback;
    protected String mInteractionId;
    public BaseVideoCallView(Context context, int layoutResId, boolean isPrimary, boolean isPlayback) {
        super(context, layoutResId);
        mIsPrimary = isPrimary;
        mIsPlayback = isPlayback;
    }
    public void setInteractionId(String interactionId) {
        this.mInteractionId = interactionId;
    }
    @Override
    public void initViews() {
        // The size is set first so that width and height already hold values when the parent
        // initialisation runs.
        initVideoViewSize();
        super.initViews();
    }
    /**
     * 初始化视频容器的尺寸
     */
    protected abstract void initVideoViewSize();


    /**排麦界面点击连麦按钮*/
    public void setRaiseHandClickListener(View.OnClickListener listener){}

    /**
     * 更新排麦提示次数
     */
    public void updateHandNum(int num) {}
    public void setHandNumVisible(boolean visible) {}

    public void removeRenderView(SurfaceView surfaceView) {
        // A null surface is ignored.
        if (surfaceView == null) return;
        flVideoContainer.removeView(surfaceView);
    }

    public void removeRenderView() {
        flVideoContainer.removeAllViews();
    }
    public void addRenderView(SurfaceView surfaceView) {
        if (surfaceView != null) {
            // A view can have only one parent, so the surface is detached from any earlier
            // container first; otherwise addView throws IllegalStateException.
            ViewGroup parent = (ViewGroup) surfaceView.getParent();
            if (parent != null) {
                parent.removeView(surfaceView);
            }
            flVideoContainer.addView(surfaceView);
            if (surfaceView.getVisibility() != View.VISIBLE) {
                surfaceView.setVisibility(View.VISIBLE);
            }
            // The cast holds because FrameLayout.addView converts or creates the child's params as
            // FrameLayout.LayoutParams.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            // Changing gravity in place does not re-lay out the view, so a layout pass is
            // requested to centre it.
            surfaceView.requestLayout();
        }
    }

    /**
     * 根据不同的状态，进行ui上的更新
     * @param speakingState
     * @param raiseHandState
     * @param joinedRTC
     */
    public void updateUI(int speakingState,int raiseHandState,boolean joinedRTC) {}
    public void on(){}
    public void off() {}
    /**
     * Returns false by default, so no dialog is shown unless a subclass overrides it.
     */
    public boolean showConformDlg(int actionType) {return false;}

    public void showVideoMask(boolean isShow,int state){}

    /**
     * Zero until initVideoViewSize has run during initViews.
     */
    public int getVideoViewWidth() {
        return videoViewWidth;
    }

    public int getVideoViewHeight() {
        return videoViewHeight;
    }

    /**点击切换摄像头菜单的回调*/
    public void setPopClickListener(VideoSwitchPopupWindow.PopClickListener listener) {}

    /**
     * 设置发言人的信息
     */
    public void setSpeaker(String name, String className) {

    }
}
