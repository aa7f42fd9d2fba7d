/*
 * Shows the collective-speech microphone overlay for a live class and turns microphone volume
 * samples into visual feedback. The constructor inflates the layout and sizes its views from the
 * mode-218 plugin properties, then wires the click handlers; the presenter and listener are
 * attached afterwards through setters. performVolume sorts each volume sample into a gear. It
 * starts or stops the Lottie animation and adds ripples to the sound wave view, throttled by
 * timestamps kept in fields. View updates are made directly or posted to mainHandler. The Lottie
 * and star animations share the animatoring flag, so while either is marked running the other's
 * start call returns at once.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.config.SpeechCollectiveConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.presenter.CollectiveSpeechPresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginUtil;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import java.util.List;

/**
 * 集体发言界面
 */
public class CollectiveSpeechPager extends LiveBasePager implements CollectiveSpeechView{

    private ConstraintLayout rootLayout;
    private ImageView ivClose;
    /**
     * 申请权限提示
     */
    RelativeLayout rlDenyAudioPermission;
    ImageView ivDenyAudioTipClose;

    private Group microhpneGroup;
    private ImageView ivMicrophone;
    private SoundWaveView swvView;
    private ImageView ivWare_1;
    private ImageView ivWare_2;
    private ImageView ivWare_3;
    private ImageView ivWare_4;
    private ImageView ivWare_5;
    private ImageView ivWare_6;
    private ImageView ivWare_7;
    private LottieAnimationView lottieAnimationView;
    private ConstraintLayout groupStar;
    private SoundWareStarView soundWareStarView;
    private CollectiveSpeechPresenter speechCollecPresenter;
    private TextView ivSpeechcollectiveNoVolume;
    private RelativeLayout rlSpeechcollectiveNoperm;
    private TextView tvSpeechcollectiveNopermClick;
    private CollectiveSpeechView.OnTipHide onTipHide;


    /**
     * Supplies layout params during inflation; the constructor sets it before initView runs.
     */
    ViewGroup mRootView;
    private String voiceId;
    LiveGetInfo liveGetInfo;
    /**
     * Time of the last gear-2 or gear-3 ripple in performVolume, which throttles all ripple
     * handling; the starting value of -1 lets the first sample through.
     */
    private long lastVolumeTime = -1;
    /**
     * 上一次一级声音产生的时间
     */
    private long lastOneLevelTime = -1;
    /**
     * 上一次二级声音产生的时间
     */
    private long lastTwoLevelTime = -1;
    private boolean showNoVolume = false;
    private boolean haveVolume = false;

    public void setSpeechCollecPresenter(CollectiveSpeechPresenter speechCollecPresenter){
        this.speechCollecPresenter = speechCollecPresenter;
    }

    /**
     * Order matters: initView reads mRootView and liveGetInfo, so they are set first, and
     * initListener uses the views that initView looked up.
     */
    public CollectiveSpeechPager(Context context,String voiceId, ViewGroup parent, LiveGetInfo liveGetInfo) {
        super(context, false);
        mRootView = parent;
        this.voiceId = voiceId;
        this.liveGetInfo = liveGetInfo;

        mView = initView();

        initData();
        initListener();
    }

    private boolean isHalfBodyLive() {
        return liveGetInfo != null && liveGetInfo.isHalfBodyLive();
    }

    @Override
    public View initView() {
        // The layout is inflated with mRootView as the parent for layout params, but with
        // attachToRoot false.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_live_business_collective_speech, mRootView, false);
        rootLayout = mView.findViewById(R.id.layout_livevideo_gold_microphone);
        ivClose = mView.findViewById(R.id.iv_livevideo_gold_microphone_cancel);
        microhpneGroup = mView.findViewById(R.id.group_livevideo_gold_microphone_microphone_group);

        swvView = mView.findViewById(R.id.swv_livevideo_gold_microphone_sound_wave);
        ivMicrophone = mView.findViewById(R.id.iv_livebusiness_gold_microphone_bg);

        ConstraintLayout.LayoutParams micLayoutParams = (ConstraintLayout.LayoutParams) ivMicrophone.getLayoutParams();
        // The bottom margin is the shared live bottom margin plus a dp value from mode 218; width
        // and height come from the same mode, and every value is converted from dp to pixels.
        micLayoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(liveGetInfo) + XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(liveGetInfo, 218,"margin_bottom"));
        micLayoutParams.width = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(liveGetInfo, 218, "img_width"));
        micLayoutParams.height = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(liveGetInfo, 218, "img_height"));
        ivMicrophone.setLayoutParams(micLayoutParams);

        swvView.setAutoCanvas(false);

        //没音量
        ivSpeechcollectiveNoVolume = mView.findViewById(R.id.iv_livevideo_speechcollective_novolume);
        //无权限弹框
        rlSpeechcollectiveNoperm = mView.findViewById(R.id.rl_livevideo_speechcollective_noperm);
        tvSpeechcollectiveNopermClick = mView.findViewById(R.id.tv_livevideo_speechcollective_noperm_click);
        lottieAnimationView = mView.findViewById(R.id.lottie_livevideo_gold_microphone_gold_view);

        ViewGroup.LayoutParams lottieAnimationViewLayoutParams = lottieAnimationView.getLayoutParams();
        lottieAnimationViewLayoutParams.width = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(liveGetInfo, 218, "lottie_width"));
        lottieAnimationViewLayoutParams.height = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(liveGetInfo, 218, "lottie_height"));
        lottieAnimationView.setLayoutParams(lottieAnimationViewLayoutParams);

        //申请权限提示
        rlDenyAudioPermission = (RelativeLayout) mView.findViewById(R.id.rl_livebusiness_deny_audio_permission);
        ivDenyAudioTipClose = (ImageView) mView.findViewById(R.id.iv_deny_audio_tip_close);
        tvResultText = mView.findViewById(R.id.tv_result_text);

        // The inner ripple radius and the wave view's square default size both come from mode-218
        // properties given in dp.
        int inner_rippleRadius = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(liveGetInfo, 218, "ripple_inner_radius"));
        int radiusWidth = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(liveGetInfo, 218, "ripple_radius_width"));
        setRippleRadius(inner_rippleRadius);
        swvView.setDefaultSize(radiusWidth, radiusWidth);

        return mView;
    }

    @Override
    public void initData() {
        try {
            // Adds voiceId as a common log field; a failure is sent to the crash reporter instead
            // of aborting construction.
            mLogtf.addCommon("voiceId", voiceId);
        }catch (Exception e){
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    @Override
    public void setRippleRadius(int radius) {
        swvView.setInnerRadius(radius);
    }

    @Override
    public void onDeny() {
        rlDenyAudioPermission.setVisibility(View.VISIBLE);
    }


    @Override
    public void start() {
        // The wave shows at once, but the close button only becomes visible after 60000 ms, so it
        // can't be tapped during the first minute.
        mainHandler.post(microphoneShowRunnable);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivClose.setVisibility(View.VISIBLE);
            }
        },60000);
    }


    /**
     * Same show step as start, but no close-button timer is scheduled.
     */
    public void startWithoutClose(){
        mainHandler.post(microphoneShowRunnable);
    }

    @Override
    public void setStart(boolean start) {
        // Only starting forces a redraw through invalidate.
        swvView.setStart(start);
        if (start) {
            swvView.invalidate();
        }
    }

    @Override
    public void initListener() {
        super.initListener();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPagerClose.onClose(CollectiveSpeechPager.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvSpeechcollectiveNopermClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlSpeechcollectiveNoperm.setVisibility(View.GONE);
                // speechCollecPresenter must be set through setSpeechCollecPresenter before this
                // tap, because it is used without a null check.
                speechCollecPresenter.onRequest();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivDenyAudioTipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlDenyAudioPermission.setVisibility(View.GONE);
                // The listener is optional here, unlike the presenter above.
                if (listener != null) {
                    listener.onDenyAudioClose();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    /**
     * Optional; it is only notified when the deny-audio tip is closed.
     */
    SpeechPagerListener listener;

    public void setSpeechPagerListener(SpeechPagerListener listener){
        this.listener = listener;
    }

    @Override
    public void onHaveVolume(CollectiveSpeechView.OnTipHide onTipHide) {
        // Only stores the callback; unlike onNoVolume, it changes no view.
        this.onTipHide = onTipHide;
    }

    @Override
    public void onNoVolume(final CollectiveSpeechView.OnTipHide onTipHide,String tip) {
        showNoVolume = true;
        mLogtf.d("onNoVolume");
        ivSpeechcollectiveNoVolume.setVisibility(View.VISIBLE);
        ivSpeechcollectiveNoVolume.setText(tip);
        // After 2000 ms, the callback passed to this call (not the stored field) is told the tip
        // is hidden, and then the tip is hidden.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onTipHide.hide();
                ivSpeechcollectiveNoVolume.setVisibility(View.GONE);
            }
        },2000);
    }

    @Override
    public void onHaveVolume() {
        // Hides the no-volume tip at once, even if its 2000 ms hide is still pending.
        haveVolume = true;
        ivSpeechcollectiveNoVolume.setVisibility(View.GONE);
    }


    public interface SpeechPagerListener{
        public void onDenyAudioClose();
    }

    /**
     * One shared instance, so that start and startWithoutClose post the same show step to the main
     * thread.
     */
    private Runnable microphoneShowRunnable = new Runnable() {
        @Override
        public void run() {
            swvView.setVisibility(View.VISIBLE);
            swvView.setStart(true);
            swvView.invalidate();
        }
    };

    /**
     * True from a start request until the Lottie animation ends, is cancelled or is stopped; the
     * star animator sets it too, so it guards both.
     */
    boolean animatoring = false;
    /**
     * Read by isLottieViewShowing. It is set when the Lottie animation repeats, and cleared 1000
     * ms after playback starts, on end, on cancel and on stop.
     */
    boolean animatorEndAndShow = false;

    /**
     * <p>
     * 开金话筒的显示和隐藏动画
     * 这个是录音录入音量达到时调用控制
     */
    private void startLottieAnimation(long timeOut, final boolean repeat) {
        // Calls made while an animation is pending or playing are ignored, so performVolume can
        // request it on every loud sample without restarting it.
        if (animatoring) {
            return;
        }
        animatoring = true;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lottieAnimationView != null) {
                    lottieAnimationView.setVisibility(View.VISIBLE);
                    // Listeners from earlier runs are removed first, so only this run's listener,
                    // with this call's repeat value, reacts.
                    lottieAnimationView.removeAllAnimatorListeners();
                    lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    animatorEndAndShow = false;
                                }
                            }, 1000);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // With repeat false the view is hidden when playback ends; with true
                            // it stays visible. performVolume always passes false.
                            if (!repeat) {
                                lottieAnimationView.setVisibility(View.INVISIBLE);
                            }
                            animatoring = false;
                            animatorEndAndShow = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            animatoring = false;
                            animatorEndAndShow = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            animatorEndAndShow = true;
                        }
                    });
                    lottieAnimationView.playAnimation();
                }
            }
        }, timeOut);
    }

    private void stopLottieAnimation() {
        // Nothing happens unless a start was requested. The flags are cleared at once, so a
        // following start is accepted, while the cancel itself is posted to the main thread.
        if (!animatoring) {
            return;
        }
        animatoring = false;
        animatorEndAndShow = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (lottieAnimationView != null) {
                    lottieAnimationView.cancelAnimation();
                    lottieAnimationView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void showLottieView() {
    }

    @Override
    public void addRipple(int voiceLevel) {
       // Each level becomes a new Circle, with 0 as the first argument and the level as the
       // second, added to the wave view.
       swvView.addRipple(new SoundWaveView.Circle(0, voiceLevel));
    }

    @Override
    public List<SoundWaveView.Circle> getRipples() {
        return swvView.getRipples();
    }

    @Override
    public void startOrStopStarAnimation(long timeout, boolean stop) {
        if (stop) {
            stopLottieAnimation();
        } else {
            startLottieAnimation(0, false);
        }
    }

    @Override
    public boolean isLottieViewShowing() {
        // Reports the repeat flag, not visibility: it is true only from an animation repeat until
        // the next clear.
        return animatorEndAndShow;
    }

    /**
     * Returns early when groupStar is null, and shares the animatoring guard with the Lottie
     * animation.
     */
    private void startGroupStarAnimator(long timeOut, final boolean stop) {
        if (groupStar == null) {
            return;
        }
        if (animatoring) {
            return;
        }
        animatoring = true;

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                groupStar.setVisibility(View.VISIBLE);
                if (rotateAnimation == null) {
                    // Built once and then reused: one full turn about the view centre every 5000
                    // ms, repeating forever (repeat count -1). The same instance runs on all six
                    // images, so they turn in step.
                    rotateAnimation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(5000);
                    rotateAnimation.setRepeatCount(-1);
                }
                ivWare_1.startAnimation(rotateAnimation);
                ivWare_2.startAnimation(rotateAnimation);
                ivWare_3.startAnimation(rotateAnimation);
                ivWare_4.startAnimation(rotateAnimation);
                ivWare_5.startAnimation(rotateAnimation);
                ivWare_6.startAnimation(rotateAnimation);

                if (alphaAnimator == null) {
                    // ivWare_7 fades from opaque to transparent and back over 5000 ms, repeating
                    // forever; this animator is also created only once.
                    alphaAnimator = ObjectAnimator.ofFloat(ivWare_7, "alpha", 1f, 0F, 1f);
                    alphaAnimator.setDuration(5000);
                    alphaAnimator.setRepeatCount(-1);
                }
                alphaAnimator.start();
            }
        }, timeOut);
    }

    private void stopGroupStarAnimator() {
        if (groupStar == null) {
            return;
        }
        // Clears the shared guard at once, so a Lottie start is accepted right afterwards, while
        // the hiding and clearing run on the main thread.
        animatoring = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                groupStar.setVisibility(View.GONE);
                ivWare_1.clearAnimation();
                ivWare_2.clearAnimation();
                ivWare_3.clearAnimation();
                ivWare_4.clearAnimation();
                ivWare_5.clearAnimation();
                ivWare_6.clearAnimation();
                ivWare_7.clearAnimation();
            }
        });
    }

    RotateAnimation rotateAnimation;
    ObjectAnimator alphaAnimator;
    TextView tvResultText;

    /**
     * Each call restarts the 6000 ms hide timer: with calls at 0 s and 4 s, the text shows the
     * second value and hides at 10 s.
     */
    public void setResultText(final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tvResultText != null) {
                    // Removing the pending hide first stops an earlier timer from hiding the newer
                    // text too soon.
                    mainHandler.removeCallbacks(ResultRun);
                    if (tvResultText.getVisibility() != View.VISIBLE) {
                        tvResultText.setVisibility(View.VISIBLE);
                    }
                    tvResultText.setText(text);
                    mainHandler.postDelayed(ResultRun, 6000);
                }
            }
        });
    }

    private Runnable ResultRun = new Runnable() {
        @Override
        public void run() {
            if (tvResultText != null) {
                tvResultText.setVisibility(View.GONE);
            }
        }
    };

    //最后一次的音量
    int lastvolume;

    /**
     * Synchronized so that concurrent samples don't interleave their reads and writes of the
     * timing fields.
     */
    public synchronized void performVolume(int voice) {
        int goldMicrophoneVoice = voice;
        int gear = 0;

        // Any volume at or above ONE_GEAR_RIGHT requests the Lottie animation, which is ignored if
        // it is already running. A quieter sample stops it only while isLottieViewShowing reports
        // the repeat flag.
        if (goldMicrophoneVoice >= SpeechCollectiveConfig.ONE_GEAR_RIGHT) {
            startOrStopStarAnimation(0, false);
        } else {
            if (isLottieViewShowing()) {
                startOrStopStarAnimation(0, true);
            }
        }
        //===================一级音量，二级音量，三级音量处理
        int flastvolume = lastvolume;
        // lastvolume is updated on every call, even when the throttle below skips ripple handling;
        // the previous value is kept only for the log line.
        lastvolume = voice;
        // No ripple or log line is produced until VOLUME_INTERVAL ms have passed since the last
        // gear-2 or gear-3 ripple. Gear 1 never moves lastVolumeTime, so quiet speech doesn't
        // throttle itself.
        long currentTimeMillis = System.currentTimeMillis();
        //按波纹更新的时间间隔判断
        if (currentTimeMillis - lastVolumeTime > SpeechCollectiveConfig.VOLUME_INTERVAL) {
            // Gear 1 runs from ONE_GEAR_LEFT inclusive up to ONE_GEAR_RIGHT exclusive.
            if (voice < SpeechCollectiveConfig.ONE_GEAR_RIGHT && voice >= SpeechCollectiveConfig.ONE_GEAR_LEFT) {
                List<SoundWaveView.Circle> ripples = getRipples();
                int distance = 1;
                //超过一级间隔,直接添加一级波纹
                if (currentTimeMillis - lastOneLevelTime > SpeechCollectiveConfig.GOLD_ONE_LEVEL_INTEVAL) {
                    lastOneLevelTime = currentTimeMillis;
                    addRipple(distance);
                    gear = 1;
                } else if (lastVolumeTime > lastOneLevelTime) {
                    if (ripples.size() == 0) {
                        lastOneLevelTime = currentTimeMillis;
                        addRipple(distance);
                        gear = 1;
                    }
                }
            } else if (voice > SpeechCollectiveConfig.ONE_GEAR_RIGHT && voice < SpeechCollectiveConfig.TWO_GEAR_RIGHT) {
                // Gear 2 lies strictly between ONE_GEAR_RIGHT and TWO_GEAR_RIGHT and is throttled
                // by GOLD_TWO_LEVEL_INTEVAL. It also moves lastVolumeTime, which restarts the
                // overall throttle.
                if (currentTimeMillis - lastTwoLevelTime > SpeechCollectiveConfig.GOLD_TWO_LEVEL_INTEVAL) {
                    gear = 2;
                    lastTwoLevelTime = currentTimeMillis;
                    int distance = 2;
                    lastVolumeTime = lastTwoLevelTime;
                    addRipple(distance);
                }
            } else if (voice >= SpeechCollectiveConfig.ONE_GEAR_LEFT) {
                // Reached by volumes of at least ONE_GEAR_LEFT that fit neither band above, such
                // as one exactly equal to ONE_GEAR_RIGHT or one at or above TWO_GEAR_RIGHT. Its
                // interval is measured from lastTwoLevelTime, which gear 3 doesn't update. Once
                // GOLD_THREE_LEVEL_INTEVAL has passed since the last gear-2 ripple, only
                // VOLUME_INTERVAL spaces out gear-3 ripples.
                if (currentTimeMillis - lastTwoLevelTime > SpeechCollectiveConfig.GOLD_THREE_LEVEL_INTEVAL) {
                    gear = 3;
                    lastVolumeTime = currentTimeMillis;
                    int distance = 3;
                    addRipple(distance);
                }
            }
            // gear stays 0 when the volume matched no band or its band's interval had not yet
            // passed.
            logger.i("performVolume:volume=" + voice + ",flastvolume=" + flastvolume + ",gear=" + gear);
        }
    }
}
