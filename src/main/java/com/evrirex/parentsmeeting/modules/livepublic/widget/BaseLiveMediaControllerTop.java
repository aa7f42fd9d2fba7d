/*
 * Top bar of the public-class player that decides when the orientation switch button (mAllView) is
 * visible. It looks up its own views, wires the back button to the activity's back press, and
 * recomputes the button's visibility at construction, on show, on a configuration change and when
 * the portrait flag changes. The rule lives in updateAllViewVisibility and only applies while the
 * inherited autoOrientation is on.
 */
package com.evrirex.parentsmeeting.modules.livepublic.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livepublic.R;

/**
 * 公开课播放器顶部控制栏：在直播通用顶部栏之上，决定竖屏时是否显示“全屏/横竖屏切换”按钮。
 * 横屏时按钮总是显示；竖屏时只有 {@code isShowAllViewVertical} 为 true 才显示。
 */
public class BaseLiveMediaControllerTop extends com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop {
    /** 竖屏时是否显示切换按钮 */
    protected boolean isShowAllViewVertical;

    public BaseLiveMediaControllerTop(Context context, LiveMediaController controller,
                                      LiveMediaController.MediaPlayerControl player) {
        // Defaults the flag to true, so a bar built with three arguments shows the switch button
        // in portrait as well.
        this(context, controller, player, true);
    }

    public BaseLiveMediaControllerTop(Context context, LiveMediaController controller,
                                      LiveMediaController.MediaPlayerControl player, boolean isShowAllViewVertical) {
        super(context, controller, player);
        this.isShowAllViewVertical = isShowAllViewVertical;
        // Applies the rule at once; if mAllView is not found yet, the call returns without
        // changing anything.
        updateAllViewVisibility();
    }

    @Override
    protected void findViewItems() {
        tvFileName = findViewById(R.id.tv_video_mediacontroller_filename);
        mBack = findViewById(R.id.iv_video_mediacontroller_back);
        mAllView = findViewById(R.id.iv_video_mediacontroller_controls_allview);
        if (mAllView != null) {
            mAllView.setOnClickListener(mAllViewClickListener);
        }
        // The back button is wired only when the context is an Activity; with any other context
        // tapping it does nothing from here.
        if (mBack != null && mContext instanceof Activity) {
            mBack.setOnClickListener(v -> ((Activity) mContext).onBackPressed());
        }
    }

    public boolean isShowAllViewVertical() {
        return isShowAllViewVertical;
    }

    public void setShowAllViewVertical(boolean showAllViewVertical) {
        isShowAllViewVertical = showAllViewVertical;
        updateAllViewVisibility();
    }

    @Override
    public void onShow() {
        super.onShow();
        // Rechecked on every show because the screen may have turned while the bar was hidden.
        updateAllViewVisibility();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateAllViewVisibility();
    }

    /** 按当前方向显示或隐藏切换按钮 */
    protected void updateAllViewVisibility() {
        // When autoOrientation is off the button keeps whatever visibility it already has; this
        // method does not hide it.
        if (mAllView == null || !autoOrientation) {
            return;
        }
        boolean land = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Landscape always gives VISIBLE. In portrait the flag decides: true gives VISIBLE and
        // false gives GONE.
        mAllView.setVisibility(land || isShowAllViewVertical ? View.VISIBLE : View.GONE);
    }
}
