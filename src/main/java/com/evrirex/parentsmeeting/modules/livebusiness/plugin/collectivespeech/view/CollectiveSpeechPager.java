/*
 * Draws the microphone screen for collective speech: a sound-wave ripple view, a star Lottie
 * animation, a no-volume tip, permission prompts and a timed result text. The presenter calls in
 * with volume levels. performVolume picks a ripple level from the SpeechCollectiveConfig
 * thresholds, throttles each level with timestamps, and starts or stops the star animation. View
 * changes are posted to LiveMainHandler, and the animatoring flag keeps a start from being
 * requested twice while one is pending or playing. The constructor sizes the views from the room
 * mode and wires the click listeners, which forward to the presenter once it has been set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view;

import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view.SoundWaveView;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.config.CollspeechViewConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.config.SpeechCollectiveConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.entry.ViewSizeEntry;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.presenter.CollectiveSpeechPresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.List;

/**
 * Sizes come from the overridable getViewSizeConfig, so subclasses change only dimensions and keep
 * all behavior.
 */
public class CollectiveSpeechPager extends CollectiveSpeechView {
    private ConstraintLayout rootLayout;
    private ImageView ivMicrophone;
    private ImageView ivClose;
    private SoundWaveView swvView;
    private CollectiveSpeechPresenter speechCollecPresenter;
    private TextView ivSpeechcollectiveNoVolume;
    private RelativeLayout rlSpeechcollectiveNoperm;
    private TextView tvSpeechcollectiveNopermClick;
    private Group microhpneGroup;
    private LottieAnimationView lottieAnimationView;
    private ConstraintLayout groupStar;
    private ImageView ivWare_1;
    private ImageView ivWare_2;
    private ImageView ivWare_3;
    private ImageView ivWare_4;
    private ImageView ivWare_5;
    private ImageView ivWare_6;
    private ImageView ivWare_7;
    private SoundWareStarView soundWareStarView;

    /**
     * Created lazily and reused on each star-group start, so repeated starts do not allocate a new
     * animator.
     */
    ObjectAnimator alphaAnimator;
    RelativeLayout rlDenyAudioPermission;
    ImageView ivDenyAudioTipClose;
    BaseLivePluginDriver baseLivePluginDriver;
    ILiveRoomProvider liveRoomProvider;
    RotateAnimation rotateAnimation;
    TextView tvResultText;

    private String voiceId;

    /**
     * resetViewSize and initListener dereference view fields, which are non-null only after
     * initViews has assigned them.
     */
    public CollectiveSpeechPager(Context context, String voiceId, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider) {
        super(context);
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        this.voiceId = voiceId;
        resetViewSize();
        initListener();
    }

    /**
     * 设置presenter
     *
     * @param speechCollecPresenter
     */
    @Override
    public void setSpeechCollecPresenter(CollectiveSpeechPresenter speechCollecPresenter) {
        // May be set after construction. The listeners check it for null, so clicks before this
        // call do nothing but the click tracking.
        this.speechCollecPresenter = speechCollecPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_live_business_collective_speech_new;
    }

    @Override
    public void initViews() {
        rootLayout = (ConstraintLayout) findViewById(R.id.layout_livevideo_gold_microphone);
        ivClose = (ImageView) findViewById(R.id.iv_livevideo_gold_microphone_cancel);
        microhpneGroup = (Group) findViewById(R.id.group_livevideo_gold_microphone_microphone_group);
        swvView = (SoundWaveView) findViewById(R.id.swv_livevideo_gold_microphone_sound_wave);
        ivMicrophone = (ImageView) findViewById(R.id.iv_livebusiness_gold_microphone_bg);
        // Turns off the wave view's automatic redraw; this class instead calls invalidate when it
        // starts the waves.
        swvView.setAutoCanvas(false);
        ivSpeechcollectiveNoVolume = (TextView) findViewById(R.id.iv_livevideo_speechcollective_novolume);
        rlSpeechcollectiveNoperm = (RelativeLayout) findViewById(R.id.rl_livevideo_speechcollective_noperm);
        tvSpeechcollectiveNopermClick = (TextView) findViewById(R.id.tv_livevideo_speechcollective_noperm_click);

        lottieAnimationView = (LottieAnimationView) findViewById(R.id.lottie_livevideo_gold_microphone_gold_view);
        rlDenyAudioPermission = (RelativeLayout) findViewById(R.id.rl_livebusiness_deny_audio_permission);
        ivDenyAudioTipClose = (ImageView) findViewById(R.id.iv_deny_audio_tip_close);
        tvResultText = (TextView) findViewById(R.id.tv_result_text);
    }

    /**
     * 金话筒样式重置
     */
    private void resetViewSize() {
        // The room mode picks between size sets. Every size in the ViewSizeEntry is in dp and
        // converted to pixels before being applied to the microphone image, the Lottie view and
        // the ripple.
        ViewSizeEntry viewSizeEntry = getViewSizeConfig(LiveBussUtil.isInClassMode(liveRoomProvider.getDataStorage().getRoomData().getMode()));
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivMicrophone.getLayoutParams();
        // The existing layout params are cast to ConstraintLayout.LayoutParams, so the microphone
        // image must sit directly inside a ConstraintLayout.
        layoutParams.bottomMargin = XesDensityUtils.dp2px(viewSizeEntry.getMarginBottom());
        layoutParams.width = XesDensityUtils.dp2px(viewSizeEntry.getImgWidth());
        layoutParams.height = XesDensityUtils.dp2px(viewSizeEntry.getImgHeight());
        ivMicrophone.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParamsLottieView = lottieAnimationView.getLayoutParams();
        layoutParamsLottieView.width = XesDensityUtils.dp2px(viewSizeEntry.getLottieWidth());
        layoutParamsLottieView.height = XesDensityUtils.dp2px(viewSizeEntry.getLottieHeight());
        lottieAnimationView.setLayoutParams(layoutParamsLottieView);

        int rippleRadius = XesDensityUtils.dp2px(viewSizeEntry.getRippleInnerRadius());
        int rippleWidth = XesDensityUtils.dp2px(viewSizeEntry.getRippleRadiusWidth());
        setRippleRadius(rippleRadius);
        // The ripple width is used for both dimensions, so the wave view's default size is square.
        swvView.setDefaultSize(rippleWidth, rippleWidth);
    }

    /**
     * Ignores the class-mode flag and always returns the default sizes; subclasses override this
     * to choose by mode.
     */
    protected ViewSizeEntry getViewSizeConfig(boolean isInClassMode) {
        return CollspeechViewConfig.getDefaultViewSize();
    }

    @Override
    public void setRippleRadius(int rippleRadius) {
        swvView.setInnerRadius(rippleRadius);
    }

    @Override
    public View getRootView() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onDeny() {
        // Shows the denied-permission tip; it stays until its close button is tapped.
        rlDenyAudioPermission.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLottieView() {

    }


    /**
     * 开始动画
     */
    @Override
    public void start() {
        // The waves appear at once. The close button is shown only after 60 seconds, so a user
        // cannot leave the microphone right away.
        LiveMainHandler.post(microphoneShowRunnable);
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivClose.setVisibility(View.VISIBLE);
            }
        }, 60 * 1000);
    }

    /**
     * Same as start but never shows the close button.
     */
    public void startWithoutClose() {
        LiveMainHandler.post(microphoneShowRunnable);
    }

    /**
     * 开始动画
     */
    @Override
    public void setStart(boolean start) {
        swvView.setStart(start);
        // Invalidation is needed only when starting, because automatic redraw was turned off in
        // initViews.
        if (start) {
            swvView.invalidate();
        }
    }


    /**
     * 监听初始化
     */
    public void initListener() {
        //麦克风关闭点击
        ivClose.setOnClickListener(new View.OnClickListener() {
            // Tapping close asks the presenter to close; the click is tracked whether or not a
            // presenter is set.
            @Override
            public void onClick(View view) {
                if (speechCollecPresenter != null) {
                    speechCollecPresenter.onClose();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //权限去开启点击点击
        tvSpeechcollectiveNopermClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The no-permission panel is hidden before the presenter asks for the permission
                // again.
                rlSpeechcollectiveNoperm.setVisibility(View.GONE);
                if (speechCollecPresenter != null) {
                    speechCollecPresenter.onRequest();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //权限view 关闭点击
        ivDenyAudioTipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the denied-permission tip and tells the presenter the tip was dismissed.
                rlDenyAudioPermission.setVisibility(View.GONE);
                if (speechCollecPresenter != null) {
                    speechCollecPresenter.onDenyAudioClose();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Stored by onHaveVolume(OnTipHide); onNoVolume uses its own argument instead of this field.
     */
    private OnTipHide onTipHide;

    @Override
    public void onHaveVolume(OnTipHide onTipHide) {
        this.onTipHide = onTipHide;
    }


    @Override
    public void onNoVolume(final OnTipHide onTipHide, String layoutText) {
        // Shows the given text for 2 seconds. After that the callback's hide runs first and then
        // the tip view is hidden.
        showNoVolume = true;
        baseLivePluginDriver.getDLLoggerToDebug().d("onNoVolume");
        ivSpeechcollectiveNoVolume.setVisibility(View.VISIBLE);
        ivSpeechcollectiveNoVolume.setText(layoutText);
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // onTipHide is captured from the call, so a second onNoVolume within 2 seconds
                // schedules a second hide with its own callback.
                onTipHide.hide();
                ivSpeechcollectiveNoVolume.setVisibility(View.GONE);
            }
        }, 2 * 1000);
    }

    /**
     * Set true by onNoVolume and never reset here.
     */
    private boolean showNoVolume = false;
    /**
     * Set true by onHaveVolume() and never reset here.
     */
    private boolean haveVolume = false;

    @Override
    public void onHaveVolume() {
        haveVolume = true;
        ivSpeechcollectiveNoVolume.setVisibility(View.GONE);
    }

    /**
     * 播放lottie
     *
     * @param delay
     */
    private void startLottieAnimation(long delay, final boolean loop) {
        // Does nothing if an animation is already pending or playing. The flag is set before the
        // delayed post, so two calls within the delay start only one animation.
        if (!animatoring) {
            animatoring = true;
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (lottieAnimationView != null) {
                        lottieAnimationView.setVisibility(View.VISIBLE);
                        // Old listeners are removed so that each start has exactly one listener
                        // updating the shared flags.
                        lottieAnimationView.removeAllAnimatorListeners();
                        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                // One second after the animation starts, the showing flag is
                                // cleared, so a repeat seen earlier than that is soon forgotten.
                                LiveMainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        animatorEndAndShow = false;
                                    }
                                }, 1000);

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // With loop false, as passed by startOrStopStarAnimation, the view
                                // is hidden when the run ends; a looping run stays visible.
                                if (!loop) {
                                    lottieAnimationView.setVisibility(View.INVISIBLE);
                                }
                                // Clearing the flag lets the next loud volume start the animation
                                // again.
                                animatoring = false;
                                animatorEndAndShow = false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                                animatoring = false;
                                animatorEndAndShow = false;
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                                // Only a repeat marks the animation as showing, and that is what
                                // lets performVolume stop it when the volume drops.
                                animatorEndAndShow = true;
                            }
                        });
                        lottieAnimationView.playAnimation();

                    }

                }
            }, delay);
        }
    }

    /**
     * Shared by the Lottie and star-group animations: a start of either is refused while the other
     * holds it.
     */
    boolean animatoring = false;

    /**
     * 停止lottie
     */
    private void stopLottieAnimation() {
        // If nothing is running there is nothing to cancel, and the flags stay as they are.
        if (!animatoring) {
            return;
        }
        // The flags are reset at once rather than on the main thread, so a start request right
        // after this call is accepted.
        animatoring = false;
        animatorEndAndShow = false;
        LiveMainHandler.post(new Runnable() {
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
    public void addRipple(int level) {
        // A new circle starts at radius 0 with the given level; SoundWaveView grows and draws it.
        swvView.addRipple(new SoundWaveView.Circle(0, level));
    }

    @Override
    public List<SoundWaveView.Circle> getRipples() {
        return swvView.getRipples();
    }

    /**
     * 开始/停止 星星动画
     *
     * @param delay
     */
    @Override
    public void startOrStopStarAnimation(long delay, boolean stop) {
        // stop true cancels the star Lottie animation; otherwise it starts a non-looping run at
        // once.
        if (stop) {
            stopLottieAnimation();
        } else {
            startLottieAnimation(0, false);
        }
    }

    /**
     * True only between an animation repeat and the next end, cancel or one-second reset after a
     * start.
     */
    boolean animatorEndAndShow = false;

    @Override
    public boolean isLottieViewShowing() {
        return animatorEndAndShow;
    }

    /**
     * 开始星星组动画
     *
     * @param delay
     * @param stop
     */
    private void startGroupStarAnimator(long delay, boolean stop) {
        // Runs only when groupStar is not null and no animation holds the shared flag.
        if (groupStar != null) {
            if (!animatoring) {
                animatoring = true;
                LiveMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        groupStar.setVisibility(View.VISIBLE);

                        if (rotateAnimation == null) {
                            // Rotates a full turn about each view's own center every 5 seconds,
                            // repeating forever.
                            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            rotateAnimation.setDuration(5000);
                            rotateAnimation.setRepeatCount(-1);
                        }
                        // The same RotateAnimation instance drives all six views, so they turn in
                        // step.
                        ivWare_1.startAnimation(rotateAnimation);
                        ivWare_2.startAnimation(rotateAnimation);
                        ivWare_3.startAnimation(rotateAnimation);
                        ivWare_4.startAnimation(rotateAnimation);
                        ivWare_5.startAnimation(rotateAnimation);
                        ivWare_6.startAnimation(rotateAnimation);
                        if (alphaAnimator == null) {
                            // ivWare_7 fades from opaque to transparent and back every 5 seconds,
                            // repeating forever.
                            alphaAnimator = ObjectAnimator.ofFloat(ivWare_7, "alpha", 1.0f, 0.0f, 1.0f);
                            alphaAnimator.setDuration(5000);
                            alphaAnimator.setRepeatCount(-1);
                        }
                        alphaAnimator.start();
                    }
                }, delay);

            }
        }
    }

    /**
     * 停止
     */
    private void stopGroupStarAnimator() {
        // Clears the shared flag and then, on the main thread, hides the group and clears every
        // view's animation.
        if (groupStar == null) {
            return;
        }
        // The flag is cleared before the posted clean-up runs, so a new start can be accepted
        // meanwhile.
        animatoring = false;
        LiveMainHandler.post(new Runnable() {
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


    /**
     * Runs on the main thread. Earlier pending hides are removed so each new text gets its full 6
     * seconds: calls at 0 s and 4 s hide the text at 10 s, not at 6 s.
     */
    public void setResultText(String text) {
        final String finalText = text;
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tvResultText == null) {
                    return;
                }

                LiveMainHandler.removeCallbacks(ResultRun);
                if (tvResultText.getVisibility() != View.VISIBLE) {
                    tvResultText.setVisibility(View.VISIBLE);
                }
                tvResultText.setText(finalText);
                LiveMainHandler.postDelayed(ResultRun, 6 * 1000);
            }
        });
    }

    /**
     * Held in a field so start and startWithoutClose post the same runnable.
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
     * Held in a field so setResultText can remove a pending hide before posting a new one.
     */
    private Runnable ResultRun = new Runnable() {
        @Override
        public void run() {
            if (tvResultText != null) {
                tvResultText.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The last volume passed to performVolume.
     */
    int lastvolume;

    /**
     * 表演音量
     *
     * @param volume
     */
    public synchronized void performVolume(int volume) {
        // At or above ONE_GEAR_RIGHT the star animation is started, which the animatoring guard
        // ignores if one is already pending or playing. Below it, the animation is stopped only
        // once a repeat has marked it as showing.
        if (volume >= SpeechCollectiveConfig.ONE_GEAR_RIGHT) {
            startOrStopStarAnimation(0, false);
        } else {
            if (isLottieViewShowing()) {
                startOrStopStarAnimation(0, true);
            }
        }
        lastvolume = volume;

        long currentTime = System.currentTimeMillis();
        //音量增幅设置
        boolean isChangeVolume = currentTime - lastVolumeTime > SpeechCollectiveConfig.VOLUME_INTERVAL;
        // Ripples are considered only when more than VOLUME_INTERVAL has passed since
        // lastVolumeTime. Only level-two and level-three ripples move lastVolumeTime, so only they
        // hold back later ripples.
        if (isChangeVolume) {
            if (volume < SpeechCollectiveConfig.ONE_GEAR_RIGHT && volume >= SpeechCollectiveConfig.ONE_GEAR_LEFT) {
                List<SoundWaveView.Circle> circleList = getRipples();
                // A level-one ripple is added after GOLD_ONE_LEVEL_INTEVAL since the last one. It
                // is also added at once when a louder ripple came after the last level-one ripple
                // and all ripples have since finished.
                if (currentTime - lastOneLevelTime > SpeechCollectiveConfig.GOLD_ONE_LEVEL_INTEVAL ||
                        (lastVolumeTime > lastOneLevelTime && circleList.size() == 0)) {
                    lastOneLevelTime = currentTime;
                    addRipple(1);

                }
            } else if (volume > SpeechCollectiveConfig.ONE_GEAR_RIGHT && volume < SpeechCollectiveConfig.TWO_GEAR_RIGHT) {
                // Level two covers volumes strictly between ONE_GEAR_RIGHT and TWO_GEAR_RIGHT and
                // is throttled by GOLD_TWO_LEVEL_INTEVAL.
                if (currentTime - lastTwoLevelTime > SpeechCollectiveConfig.GOLD_TWO_LEVEL_INTEVAL) {
                    lastTwoLevelTime = currentTime;
                    lastVolumeTime = currentTime;
                    addRipple(2);
                }
            } else if (volume >= SpeechCollectiveConfig.ONE_GEAR_LEFT) {
                // Reached by any other volume at or above ONE_GEAR_LEFT, including one equal to
                // ONE_GEAR_RIGHT. It measures its gap from the last level-two ripple and does not
                // update lastTwoLevelTime.
                if (currentTime - lastTwoLevelTime > SpeechCollectiveConfig.GOLD_THREE_LEVEL_INTEVAL) {
                    lastVolumeTime = currentTime;
                    addRipple(3);
                }
            }

        }
    }

    /**
     * Starting at -1 makes the first elapsed-time checks pass. For example, at currentTime 5000
     * the gap is 5001, so the first qualifying volume adds a ripple at once, assuming the
     * configured intervals are smaller than that.
     */
    private long lastVolumeTime = -1;
    private long lastOneLevelTime = -1;
    private long lastTwoLevelTime = -1;


}
