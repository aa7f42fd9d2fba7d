/*
 * Hosts the video picture and the overlays drawn over it: a loading bar, an error message with a
 * retry button, and a background layer. The video surface is created lazily by initVideoView and
 * shared with a player through getDisplayView. setVideoSize then reshapes that surface to the
 * stream's aspect ratio. The visibility setters post their changes to the view's own message
 * queue, so the changes run on the UI thread. The constructor runs initListener, which uses
 * btnRetry, so initViews must already have filled that field before the constructor's body runs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.page;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.transition.TransitionManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.util.HelpCenterUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class VideoPluginPager extends BaseLivePluginView {

    private static final String TAG = "VideoPluginPager";

    /**
     * Fixed at construction. It picks whether createVideoView builds a TextureView or a
     * SurfaceView.
     */
    private boolean useTextureView;

    private FrameLayout flBg;
    private LinearLayout llLoading;
    private LinearLayout llState;
    private TextView tvState;
    private Button btnRetry;

    /**
     * Null until initVideoView is called. After that it is the single display view that
     * setVideoSize resizes and getDisplayView returns.
     */
    private View mVideoView;
    private RetryClickListener listener;

    public VideoPluginPager(Context context, boolean useTextureView) {
        super(context);
        this.useTextureView = useTextureView;
        initData();
        initListener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_video_plugin_pager_new;
    }

    @Override
    public void initViews() {
        flBg = findViewById(R.id.fl_live_business_video_plugin_bg);
        llLoading = findViewById(R.id.ll_live_business_video_plugin_loading);
        llState = findViewById(R.id.ll_live_business_video_plugin_state);
        tvState = findViewById(R.id.tv_live_business_video_plugin_state);
        btnRetry = findViewById(R.id.btn_live_business_video_plugin_retry);
    }

    /**
     * Idempotent: a second call keeps the existing view, so the root never gets two video views.
     */
    public void initVideoView() {
        if (mVideoView == null) {
            mVideoView = createVideoView();
        }
    }

    private View createVideoView() {
        View videoView;
        if (useTextureView) {
            videoView = new TextureView(getContext());
        } else {
            videoView = new SurfaceView(getContext());
        }
        // A size of 0 by 0 means match-constraints. The view's extent then comes only from its
        // four parent constraints and the dimensionRatio.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        // Starts at 16:9 until setVideoSize supplies the real ratio.
        layoutParams.dimensionRatio = "16:9";
        ConstraintLayout constraintLayout = findViewById(R.id.fl_live_business_video_plugin_root);
        // Index 0 puts the video under every other child of the root, so the loading, error and
        // background layers draw on top of it.
        constraintLayout.addView(videoView, 0, layoutParams);
        return videoView;
    }

    /**
     * Clears the inflated layout's background so that setVideoSize can later detect the first
     * sizing by a null background. If the background layer is showing, it is hidden now and
     * brought back 400 ms later by delayShowBg.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getInflateView().setBackground(null);
        if (flBg.getVisibility() == View.VISIBLE) {
            flBg.setVisibility(GONE);
            postDelayed(delayShowBg, 400);
        }
    }

    /**
     * Cancels a pending delayShowBg so that it cannot fire after the view has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(delayShowBg);
    }

    /**
     * Expects a View visibility constant such as VISIBLE or GONE.
     */
    public void setLoading(final int visible) {
        post(new Runnable() {
            @Override
            public void run() {
                llLoading.setVisibility(visible);
            }
        });
    }

    /**
     * Only when showing does it pass the text to HelpCenterUtils, which fills tvState. Hiding the
     * state leaves tvState unchanged.
     */
    public void setErrorState(final int visible, final String errorText) {
        post(new Runnable() {
            @Override
            public void run() {
                llState.setVisibility(visible);
                if (visible == VISIBLE) {
                    HelpCenterUtils.addHelpCenter(errorText, tvState, mContext);
                }
            }
        });
    }

    /**
     * Shared by onAttachedToWindow, which schedules it, and by showBg and onDetachedFromWindow,
     * which cancel it.
     */
    private final Runnable delayShowBg = new Runnable() {
        @Override
        public void run() {
            flBg.setVisibility(VISIBLE);
        }
    };

    public void showBg(final boolean isShow) {
        // Drops any delayed reshow first, so an explicit showBg(false) is not overridden 400 ms
        // later.
        removeCallbacks(delayShowBg);
        post(new Runnable() {
            @Override
            public void run() {
                flBg.setVisibility(isShow ? VISIBLE : GONE);
            }
        });
    }

    public void onDestroy() {

    }

    public void setRetryClickListener(RetryClickListener listener) {
        this.listener = listener;
    }

    /**
     * The tracking call runs on every click, whether or not a RetryClickListener is set.
     */
    public void initListener() {
        btnRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public View getDisplayView() {
        return mVideoView;
    }

    /**
     * Does nothing unless both video sizes are positive and initVideoView has run. The work is
     * posted so that it reads measured sizes on the UI thread. One side keeps the measured size
     * and the other is scaled to the video's aspect ratio. fitCenter chooses which side is scaled.
     */
    public void setVideoSize(final int videoWidth, final int videoHeight, final boolean fitCenter) {
        if (videoWidth > 0 && videoHeight > 0) {
            if (mVideoView != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        int width = mVideoView.getMeasuredWidth();
                        int height = mVideoView.getMeasuredHeight();
                        XesLog.dt(TAG, "width: " + width);
                        XesLog.dt(TAG, "height: " + height);
                        float targetWidth = width;
                        float targetHeight = height;
                        // Scale one side to the video's aspect ratio, the other keeps the measured size
                        if (height * videoWidth > width * videoHeight) {
                            if (fitCenter) {
                                targetHeight = (float) videoHeight / videoWidth * width + 0.5F;
                            } else {
                                targetWidth = (float) videoWidth / videoHeight * height + 0.5F;
                            }
                        } else {
                            // Example: a 1600x900 view and a 640x480 video give 900*640 = 576000,
                            // which is not more than 1600*480 = 768000, so this branch runs. With
                            // fitCenter, targetWidth = 640/480*900+0.5 = 1200.5 and the ratio
                            // becomes "1200.5:900.0". Without fitCenter, targetHeight =
                            // 480/640*1600+0.5 = 1200.5 and the ratio becomes "1600.0:1200.5".
                            if (fitCenter) {
                                targetWidth = (float) videoWidth / videoHeight * height + 0.5F;
                            } else {
                                targetHeight = (float) videoHeight / videoWidth * width + 0.5F;
                            }
                        }
                        XesLog.dt(TAG, "targetWidth: " + targetWidth);
                        XesLog.dt(TAG, "targetHeight: " + targetHeight);
                        // ConstraintLayout accepts a "w:h" string. The float values are written as
                        // text, for example "1200.5:900.0".
                        String videoRatio = targetWidth + ":" + targetHeight;
                        // Comparing the strings skips requestLayout when the ratio has not
                        // changed, so repeated size reports do not relayout.
                        if (!TextUtils.equals(videoRatio, ((ConstraintLayout.LayoutParams) mVideoView.getLayoutParams()).dimensionRatio)) {
                            ((ConstraintLayout.LayoutParams) mVideoView.getLayoutParams()).dimensionRatio = videoRatio;
                            mVideoView.requestLayout();
                        }
                        // Runs only for the first sizing after attach, because onAttachedToWindow
                        // cleared the background. It fades the black backdrop in with a
                        // transition.
                        if (getInflateView().getBackground() == null) {
                            TransitionManager.beginDelayedTransition(VideoPluginPager.this);
                            getInflateView().setBackgroundColor(Color.BLACK);
                        }
                    }
                });
            }
        }
    }

    public interface RetryClickListener {
        void onClick(View v);
    }

}
