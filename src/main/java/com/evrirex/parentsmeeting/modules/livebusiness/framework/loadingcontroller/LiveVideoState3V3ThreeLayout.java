/*
 * Shows the video-area state for an interactive 3v3 layout: a loading indicator with text, a
 * failure message with an optional retry button, a no-teacher image, or nothing. Every public show
 * or hide call is wrapped in a Runnable and passed to doTask. doTask clears anything still queued
 * on the view's Handler before posting, so when several calls arrive before the queue runs, only
 * the last one takes effect. While attached, the view follows LiveVideoPoint size changes by
 * moving its top and left margins. On detach it drops the Handler and unregisters that listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BitmapRecycled;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

/**
 * 互动3v三:视频状态显示view
 */
public class LiveVideoState3V3ThreeLayout extends RelativeLayout {
    private LinearLayout loadingContainer;
    private TextView tvSate;
    private ImageView ivLoading;
    private ImageView ivNoTeacher;
    private Button bntRetry;
    private Handler innerHander;
    private int mSkinType;
    private boolean showloaingText = true;
    /**
     * Registered with LiveVideoPoint on attach and removed on detach. It returns early while the
     * view has no layout params, as before it is added to a parent. The parent must supply
     * MarginLayoutParams, or the cast throws.
     */
    LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
        @Override
        public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            // Margins are written only when one of them differs, so repeated notifications with
            // the same point do not request a relayout. Example: with topMargin 0 and y2 120, both
            // margins are rewritten and setLayoutParams runs; a second call with y2 120 and the
            // same left margin does nothing.
            if (layoutParams.topMargin != liveVideoPoint.y2 || layoutParams.leftMargin != liveVideoPoint.getLeftMargin()) {
                layoutParams.topMargin = liveVideoPoint.y2;
                layoutParams.leftMargin = liveVideoPoint.getLeftMargin();
                LiveVideoState3V3ThreeLayout.this.setLayoutParams(layoutParams);
            }
        }
    };

    public LiveVideoState3V3ThreeLayout(Context context) {
        this(context, null);
    }

    public LiveVideoState3V3ThreeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveVideoState3V3ThreeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the state layout into this view and caches its children. The no-argument Handler
     * binds to the Looper of the thread that constructs the view, and every later state change is
     * posted to it.
     */
    private void initView() {
        innerHander = new Handler();
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        inflater.inflate(R.layout.live_business_video_3v3three_state_layout, this);
        loadingContainer = (LinearLayout) findViewById(R.id.ll_live_business_video_loadingcontianer);
        ivLoading = (ImageView) findViewById(R.id.iv_live_business_video_loading);
        tvSate = (TextView) findViewById(R.id.live_business_tv_video_state);
        bntRetry = (Button) findViewById(R.id.btn_livevideo_switch_flow_retry_btn);
        ivNoTeacher = (ImageView) findViewById(R.id.live_business_videostate_noteacher);
        tvSate.setTextColor(getResources().getColor(R.color.COLOR_5B6169));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers on every attach; the matching removal is in onDetachedFromWindow.
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(getContext(), videoSizeChange);
    }

    /**
     * Only stores the skin, and nothing on screen changes here. The next showNoteacher reads the
     * value: 1 picks one no-teacher image, and any other value picks the other.
     */
    public void initSkin(int skinType) {
        if (skinType != mSkinType) {
            mSkinType = skinType;
        }
    }

    public void showVideoLoading() {
        showVideoLoading(true);
    }

    /**
     * showText only controls the status line. The container and spinner are always shown, and the
     * retry button and no-teacher image are always hidden.
     */
    public void showVideoLoading(final boolean showText) {
        doTask(new Runnable() {

            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                loadingContainer.setVisibility(View.VISIBLE);
                ivLoading.setVisibility(View.VISIBLE);
                tvSate.setVisibility(showText ? View.VISIBLE : View.GONE);
                tvSate.setText("视频加载中...");
                bntRetry.setVisibility(View.GONE);
                hideTeacher();
            }
        });
    }

    /**
     * Passing null removes every pending callback and message, so a queued showVideoLoading is
     * dropped if hideLoading arrives before it runs. After detach the Handler is null and requests
     * are ignored.
     */
    private void doTask(Runnable task) {
        if (innerHander != null) {
            innerHander.removeCallbacksAndMessages(null);
            innerHander.post(task);
        }
    }

    /**
     * Hides the whole loading container and loads the skin's no-teacher image through
     * BusinessLiveUtil. hideTeacher recycles that bitmap again when another state is shown.
     */
    public void showNoteacher() {
        doTask(new Runnable() {

            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                loadingContainer.setVisibility(View.GONE);
                if (mSkinType == 1) {
                    BusinessLiveUtil.setImageBitmap565(getContext().getResources(), ivNoTeacher, R.drawable.live_business_ps_no_teacher);
                } else {
                    BusinessLiveUtil.setImageBitmap565(getContext().getResources(), ivNoTeacher, R.drawable.live_business_no_teacher_new);
                }
                ivNoTeacher.setVisibility(View.VISIBLE);
            }
        });
    }

    public void showVideoFialMsg(final String errorMsg, final boolean showRetryBtn) {
        doTask(new Runnable() {

            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                loadingContainer.setVisibility(View.VISIBLE);
                tvSate.setVisibility(View.VISIBLE);
                // A null or empty errorMsg falls back to the default failure text.
                tvSate.setText(TextUtils.isEmpty(errorMsg) ? "视频加载失败" : errorMsg);
                hideTeacher();
                bntRetry.setVisibility(showRetryBtn ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Recycles the no-teacher bitmap if the drawable is a BitmapDrawable, then clears the
     * reference so the ImageView no longer holds a recycled bitmap. Each later showNoteacher
     * therefore loads the image afresh.
     */
    private void hideTeacher() {
        Drawable drawable = ivNoTeacher.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            BitmapRecycled.recycledBitmap((BitmapDrawable) drawable);
        }
        ivNoTeacher.setImageBitmap(null);
        ivNoTeacher.setVisibility(View.GONE);
    }

    public void hideLoading() {
        doTask(new Runnable() {

            @Override
            public void run() {
                // Calls RelativeLayout's setVisibility directly, so the scale reapplication in
                // this class's override does not run on hide.
                LiveVideoState3V3ThreeLayout.super.setVisibility(View.GONE);
                hideTeacher();
            }
        });
    }

    /**
     * The default of 1 means no scale is applied. The setters only store their value; the
     * overridden setVisibility pushes it onto the view.
     */
    private float scaleTempX = 1f, scaleTempY = 1f;

    public void setScaleTempX(float scaleTempX) {
        this.scaleTempX = scaleTempX;
    }


    public void setScaleTempY(float scaleTempY) {
        this.scaleTempY = scaleTempY;
    }

    /**
     * Example: after setScaleTempX(0.8f), showVideoLoading ends in setVisibility(VISIBLE), which
     * sets scaleX to 0.8. scaleY is not touched while scaleTempY stays 1.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (scaleTempX != 1f) {
            setScaleX(scaleTempX);
        }
        if (scaleTempY != 1f) {
            setScaleY(scaleTempY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling and then nulling the Handler keeps queued states from running on a detached
        // view, and makes doTask ignore later calls. The size listener is then removed using the
        // same context it was registered with.
        if (innerHander != null) {
            innerHander.removeCallbacksAndMessages(null);
            innerHander = null;
        }
        LiveVideoPoint.getInstance().removeVideoSizeChange(getContext(), videoSizeChange);
    }
}
