/*
 * Concrete vertical playback fragment built on the base fragment's loading overlay. It shows
 * LOADING as soon as the view exists and again on each refresh, and hides the overlay, the
 * controller and the bottom toolbar once playback opens. It creates a VerticalLiveBackMediaCtr for
 * the current orientation and forwards playback progress to it. Loading visibility and the failure
 * layout are routed through its own background reference, found in initView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.VerticalLiveBackMediaCtr;

public class VerticalLiveBackFragment extends VerticalLiveBackBaseFragment {
   /**
    * Assigned in initView to the same view the base class finds. The base class's methods read its
    * own field of this name, while this class's methods read this one.
    */
   public RelativeLayout rlCourseVideoFirstBackground;

    public VerticalLiveBackFragment() {
        mLayoutVideo = R.layout.live_business_vertical_live_back_root_layout;
        mLayoutBackgroundRefresh = R.layout.live_business_vertical_live_refresh_view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContentView = (RelativeLayout) super.onCreateView(inflater, container, savedInstanceState);
        // The overlay stays on LOADING until onPlayOpenSuccess or a failure changes it.
        showLoad(VerticalLiveLoadType.LOADING);
        return mContentView;
    }

    /**
     * 状态栏设为黑色，系统UI正常显示
     */
    @Override
    public void setFullScreenState() {
        // Leaves full-screen mode: status bar black and no system UI flags set.
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        window.setStatusBarColor(Color.BLACK);
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override
    protected LivebackMediaCtr createLivePlaybackMediaController() {
        // Built with the orientation current at creation time and the content view, so mIsLand
        // must already be settled.
        LivebackMediaCtr mPlayBackMediaController = new VerticalLiveBackMediaCtr(activity,
                liveBackPlayVideoFragment,
                mIsLand.get(),
                mediaControllerEntity,
                mContentView);
        return mPlayBackMediaController;
    }

    @Override
    protected void playingPosition(long position, long max) {
        super.playingPosition(position, max);
        // Besides the parent's handling, progress goes to the controller only when it is the
        // vertical type.
        if (mPlayBackMediaController instanceof VerticalLiveBackMediaCtr) {
            ((VerticalLiveBackMediaCtr) mPlayBackMediaController).onPlayProgressChanged(position, max);
        }
    }


    @Override
    protected void initView() {
        super.initView();
        rlCourseVideoFirstBackground = (RelativeLayout) mContentView.findViewById(R.id.rl_course_video_first_backgroud);
    }

    @Override
    public void setLoaidngUlVisibility(int visibility) {
        // The parent's loading UI visibility is applied to the background view alone.
        if (rlCourseVideoFirstBackground != null) {
            rlCourseVideoFirstBackground.setVisibility(visibility);
        }
    }

    /**
     * 显示提示加载失败的布局，重写展示刷新加载失败布局
     */
    @Override
    protected void showRefresyLayout(int code, int id) {
        // After the parent shows its failure layout, the default loading back container is hidden,
        // while the loading container and background are shown.
        super.showRefresyLayout(code, id);
        if (rlCourseVideoFirstBackground != null) {
            View view = findViewById(R.id.ll_vertical_live_default_loading_back_container);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            loadingViewContainer.setVisibility(View.VISIBLE);
            rlCourseVideoFirstBackground.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPlayOpenSuccess() {
        // The controller is hidden once when playback first opens. The toolbar is hidden in a
        // posted runnable, so it runs after the work already queued on that view.
        super.onPlayOpenSuccess();
        hideLoadView();
        if (mPlayBackMediaController != null) {
            //首次隐藏操作栏
            mPlayBackMediaController.hide();
        }
        if (tooBarLayout != null) {
            tooBarLayout.post(new Runnable() {
                @Override
                public void run() {
                    changeViewState(R.id.live_business_rl_playback_bottom_toolbar_container, false);
                }
            });
        }
    }

    @Override
    protected void onRefresh() {
        // The overlay returns to LOADING while playback is reopened.
        super.onRefresh();
        showLoad(VerticalLiveLoadType.LOADING);
    }


    /**
     * 是否显示缓冲状态
     */
    @Override
    protected boolean showBufferingUI(int visiblity) {
        // Buffering UI is always shown, whatever visibility value is passed.
        return true;
    }
}
