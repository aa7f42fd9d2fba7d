/*
 * Drives the on-screen state of a video recording page. initViews binds the layout's widgets and
 * shows the initial state. setViewClickListener then wires each button to a ViewClickListener. An
 * outside controller moves the page through its states: initShowView gives the start and
 * screen-rotate controls, startRecordVideo gives the stop group with a pulsing icon, stopRecord
 * gives the submit and restart controls, and startPreview swaps the GL surface for the playback
 * view. mAlphaAnimator is shared by startAlphaBreathAnimation, stopRecord, initShowView and
 * onDetachedFromWindow, which are the only places that start or cancel it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.pager;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.SurfaceCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ViewClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.player.PreviewVideoController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils.BreatheInterpolator;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils.StorageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.CircleProgressBar;

/**
 * <p>
 * 超级演讲 录制
 **/
public class SuperSpeechView extends BaseLivePluginView {

    private ImageView ivStartRecord;//开始录制
    private Group groupStart;

    private ImageView ivStopRecord;//结束录制
    private ImageView ivSubmitRecord;//提交
    private Group groupSubmit;

    private ImageView ivRestart;//重新录制
    private Group groupRestart;

    private ImageView ivReversal;//转屏
    private Group groupReversal;

    //返回键
    private ImageView ivBack;

    private TextView tvRecordVideoTime;
    private ImageView ivIcon;
    private Group groupStop;

    /**
     * Two included layouts that each hold time text views; the fields below are looked up inside
     * them.
     */
    private View layoutStartViewTime;
    private View layoutStopViewTime;

    private TextView tvStartRecordTotalTime;
    private TextView tvStopRecordCurrentTime;
    private TextView tvStopRecordTotalTime;
    private CircleProgressBar pbProgress;
    private ViewClickListener mViewClickListener;
    private TextView tvContentTip;
    private ConstraintLayout rootView;
    private PreviewVideoController previewVideoController;
    /**
     * Holds only the most recently started pulse animation; each start replaces the reference.
     */
    private ObjectAnimator mAlphaAnimator;
    private SurfaceCallback mSurfaceCallback;

    private GLSurfaceView sfvVideo;

    /**
     * Reset to false by initShowView; otherwise only changed through setHasRecordView by the
     * caller.
     */
    private boolean isHasRecordView = false;

    public SuperSpeechView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.livebusiness_super_speaker_record_video;
    }

    @Override
    public void initViews() {
        // Looks up views in the layout from getLayoutId; every field below must be bound before
        // any other public method is used, since most of them dereference these fields without
        // null checks.
        sfvVideo = (GLSurfaceView) findViewById(R.id.sfv_livevideo_super_speaker_record_video);
        rootView = (ConstraintLayout) findViewById(R.id.cl_livevideo_super_speaker_root);

        ivStartRecord = (ImageView) findViewById(R.id.iv_livevideo_super_speaker_record_video_start);
        ivStopRecord = (ImageView) findViewById(R.id.iv_livevideo_super_speaker_record_video_stop);
        ivSubmitRecord = (ImageView) findViewById(R.id.iv_livevideo_super_speaker_record_video_submit);
        ivRestart = (ImageView) findViewById(R.id.iv_livevideo_super_speaker_record_video_restart);
        ivReversal = (ImageView) findViewById(R.id.iv_livevideo_super_speaker_record_video_reversal);
        ivBack = (ImageView) findViewById(R.id.iv_livevideo_super_speaker_record_video_back);

        tvRecordVideoTime = (TextView) findViewById(R.id.tv_livevideo_super_speaker_record_video_time);
        ivIcon = (ImageView) findViewById(R.id.iv_livevideo_super_speaker_record_video_record_icon);

        layoutStartViewTime = findViewById(R.id.include_livevideo_super_speaker_record_video_record_time);
        layoutStopViewTime = findViewById(R.id.include_livevideo_super_speaker_record_video_stop_time);
        // Both included layouts use the same total-time id, so each is searched inside its own
        // include to get two distinct TextViews.
        tvStartRecordTotalTime =
                (TextView) layoutStartViewTime.findViewById(R.id.tv_livevideo_super_speaker_record_video_record_time_total);
        tvStopRecordCurrentTime =
                (TextView) layoutStopViewTime.findViewById(R.id.tv_livevideo_super_speaker_record_video_record_time_currenttime);
        tvStopRecordTotalTime =
                (TextView) layoutStopViewTime.findViewById(R.id.tv_livevideo_super_speaker_record_video_record_time_total);
        pbProgress = (CircleProgressBar) findViewById(R.id.tv_livevideo_super_speaker_record_progress);

        groupStart = (Group) findViewById(R.id.group_livevideo_super_speaker_record_video_start);
        groupRestart = (Group) findViewById(R.id.group_livevideo_super_speaker_record_video_restart);
        groupReversal = (Group) findViewById(R.id.group_livevideo_super_speaker_record_video_reversal);
        groupStop = (Group) findViewById(R.id.group_livevideo_super_speaker_record_video_stop);
        groupSubmit = (Group) findViewById(R.id.group_livevideo_super_speaker_record_video_submit);
        tvContentTip = (TextView) findViewById(R.id.tv_livevideo_super_speaker_record_video_landscape_tip);
        previewVideoController = (PreviewVideoController) findViewById(R.id.custom_controller_livevideo_super_speaker_record_video_video_player);

        // Runs last so every group, the player and the progress bar it touches are already
        // assigned.
        initShowView();
    }

    /**
     * Returns null if called before initViews.
     */
    public GLSurfaceView getSfvVideo() {
        return sfvVideo;
    }

    public void setViewClickListener(ViewClickListener viewClickListener) {
        this.mViewClickListener = viewClickListener;
        // Listeners are attached only here, so buttons do nothing until a listener is set; each
        // call replaces all of them, and passing null would throw on the next click.
        initListener();
    }

    /**
     * Surface 回调监听
     */
    public void setSurfaceCallback(SurfaceCallback callback) {
        this.mSurfaceCallback = callback;
    }

    private void initListener() {
        // The start and stop buttons pass 1000 to OnUnDoubleClickListener, while the other buttons
        // use its no-argument constructor.
        ivStartRecord.setOnClickListener(new OnUnDoubleClickListener(1000) {
            @Override
            public void onUnDoubleClick(View v) {
                mViewClickListener.onStartRecordClick(v);
            }
        });
        ivStopRecord.setOnClickListener(new OnUnDoubleClickListener(1000) {
            @Override
            public void onUnDoubleClick(View v) {
                mViewClickListener.onStopRecordClick(v);
            }
        });
        ivSubmitRecord.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mViewClickListener.onSubmitRecordClick(v);
            }
        });
        ivBack.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mViewClickListener.onBackClick();
            }
        });
        ivRestart.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mViewClickListener.onRestartClick(v);
            }
        });

        ivReversal.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mViewClickListener.onReversalClick(v);
            }
        });

        //覆盖遮罩
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consuming every touch on the root stops touches from falling through this page
                // to views behind it; child buttons still get their own clicks first.
                return true;

            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 显示默认布局：开始录制、转屏按钮，隐藏提交、重新录制、结束录制和播放器
     */
    public void initShowView() {
        // The animator is cancelled only when the start group was hidden, which is the case after
        // startRecordVideo.
        if (groupStart != null && groupStart.getVisibility() != View.VISIBLE) {
            groupStart.setVisibility(View.VISIBLE);
            if (mAlphaAnimator != null) {
                mAlphaAnimator.cancel();
            }
        }

        if (groupReversal != null && groupReversal.getVisibility() != View.VISIBLE) {
            groupReversal.setVisibility(View.VISIBLE);
        }

        // Each visibility is checked before it is set, so calling this repeatedly changes nothing
        // that is already in place.
        if (groupSubmit.getVisibility() != View.GONE) {
            groupSubmit.setVisibility(View.GONE);
        }
        if (groupRestart.getVisibility() != View.GONE) {
            groupRestart.setVisibility(View.GONE);
        }
        if (groupStop.getVisibility() != View.GONE) {
            groupStop.setVisibility(View.GONE);
        }
        if (previewVideoController.getVisibility() != View.GONE) {
            previewVideoController.setVisibility(View.GONE);
        }
        if (sfvVideo.getVisibility() != View.VISIBLE) {
            sfvVideo.setVisibility(View.VISIBLE);
        }
        // Clears the stop-state time and the ring so a later recording does not show the previous
        // values.
        setStopRecordCurrentTime(0);
        setProgress(0);
        isHasRecordView = false;
    }

    /**
     * Writes to the current-time text inside the stop-state include, not to tvRecordVideoTime.
     */
    public void setStopRecordCurrentTime(int currentTime) {
        tvStopRecordCurrentTime.setText(XesTimerUtils.stringForTime(currentTime));
    }

    public PreviewVideoController getPreviewVideoController() {
        return previewVideoController;
    }

    public boolean isHasRecordView() {
        return isHasRecordView;
    }

    public void setHasRecordView(boolean hasRecordView) {
        isHasRecordView = hasRecordView;
    }

    /**
     * setOnClickListener makes a view clickable, so a later setViewClickListener call re-enables
     * submit after it was set to false here.
     */
    public void setSubmitViewClickable(boolean clickable) {
        ivSubmitRecord.setClickable(clickable);
    }

    /**
     * Stops playback and then releases the player; the view's visibility is left as it is.
     */
    public void previewStop() {
        if (previewVideoController == null) {
            return;
        }
        previewVideoController.stop();
        previewVideoController.release();
    }

    /**
     * INVISIBLE rather than GONE keeps the GL surface's place in the layout while the player
     * covers it; the file at StorageUtils.getVideoPath() is played with 0 as the second argument.
     */
    public void startPreview() {
        if (sfvVideo != null && previewVideoController != null) {
            sfvVideo.setVisibility(View.INVISIBLE);
            previewVideoController.setVisibility(View.VISIBLE);
            previewVideoController.startPlayVideo(StorageUtils.getVideoPath(), 0);
        }
    }

    public boolean previewVideoControllerShown() {
        if (previewVideoController == null) {
            return false;
        }
        // View.isShown is true only when this view and all of its ancestors are visible and it is
        // attached to a window.
        return previewVideoController.isShown();
    }

    public void previewPause() {
        if (previewVideoController == null) {
            return;
        }
        previewVideoController.pause();
    }

    /***
     * 进度条初始化
     */
    public void initTimeProgress(int totalTime) {
        //总时间
        tvStartRecordTotalTime.setText(XesTimerUtils.stringForTime(totalTime));
        //start circle process
        pbProgress.setTotlaProgress(totalTime);
        // Restarts the ring at zero after its total has been changed.
        setProgress(0);
    }

    /**
     * 更新录制时间显示
     */
    public void setRecordVideoTime(int answerTime) {
        tvRecordVideoTime.setText(XesTimerUtils.stringForTimeChs(answerTime));
    }

    public void setRecordVideoTimeColor() {
        // Sets a fixed colour resource; nothing in this class sets the colour back.
        tvRecordVideoTime.setTextColor(mContext.getResources().getColor(R.color.COLOR_FF2323));
    }

    /**
     * Restores the back button that startRecordVideo hid, swaps the stop group for submit and
     * restart, clears the ring and stops the icon pulse.
     */
    public void stopRecord() {
        ivBack.setVisibility(View.VISIBLE);
        groupStop.setVisibility(View.GONE);
        groupSubmit.setVisibility(View.VISIBLE);
        groupRestart.setVisibility(View.VISIBLE);

        setProgress(0);
        if (mAlphaAnimator != null) {
            mAlphaAnimator.cancel();
        }
    }

    public void setProgress(float degrees) {
        // Zero jumps the ring back at once; any other value animates over 1000 ms after truncation
        // to int, so 12.7 becomes 12.
        if (degrees == 0) {
            pbProgress.setProgress(0.0F);
        } else {
            pbProgress.setProgressSmooth((int) degrees, 1000L);
        }
    }

    //开始录制
    public void startRecordVideo(long totalTime) {
        // The surface may have been left INVISIBLE by startPreview, so it is shown again before
        // recording.
        if (sfvVideo.getVisibility() != View.VISIBLE) {
            sfvVideo.setVisibility(View.VISIBLE);
        }
        // The back button stays hidden for the whole recording, until stopRecord.
        ivBack.setVisibility(View.GONE);
        tvStopRecordTotalTime.setText(XesTimerUtils.stringForTime(totalTime));
        groupStart.setVisibility(View.GONE);
        groupReversal.setVisibility(View.GONE);

        groupStop.setVisibility(View.VISIBLE);
        // Starts a new animator on every call; only the latest one can be cancelled later.
        startAlphaBreathAnimation();
    }

    public void setContentTip(String contentTip) {
        tvContentTip.setText(contentTip);
    }

    public void startAlphaBreathAnimation() {
        // Fades the record icon's alpha from 0 to 1 over 2000 ms along BreatheInterpolator's
        // curve, repeating until it is cancelled.
        mAlphaAnimator = ObjectAnimator.ofFloat(ivIcon, "alpha", 0f, 1f);
        mAlphaAnimator.setDuration(2000);
        mAlphaAnimator.setInterpolator(new BreatheInterpolator());
        mAlphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAlphaAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animation repeats without end, so it is cancelled here to stop it from running after
        // the view leaves the window.
        if (mAlphaAnimator != null) {
            mAlphaAnimator.cancel();
        }
    }

    public void releaseSurfaceView() {
    }
}
