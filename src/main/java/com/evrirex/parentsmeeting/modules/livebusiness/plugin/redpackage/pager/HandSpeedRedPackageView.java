/*
 * Runs the full-screen hand-speed red-package interaction: a ready-go Lottie, a tappable red
 * package with a running countdown, a combo counter and flying coin effects, then submission of
 * the tap count and a result or opening animation before the view closes. The constructor reads
 * settings and either starts the ready-go sequence or, when luckyStatus is 1, goes straight to the
 * opening animation. Reaching the combo cap and the end of the circle countdown both lead to
 * startSendReceiveGold, guarded by hasSendReceiveGold so only one submission is made, and its
 * callback picks a branch through initResult. Result screens start a 5-second timer whose finish,
 * or the close button, leads to the gold-fly event and onDismiss.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll.ReceiveGold;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.log.HandSpeedRedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.log.HandSpeedRedPkgLogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.mvp.IRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LottieUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.EnhanceLottieAnimView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.XesLottieAnimView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 拼手速红包lottie view
 */

public class HandSpeedRedPackageView extends IRedPackageView {
    private static final String TAG = "HandSpeedRedPackageView";

    /**
     * Level codes from the reward response, mapped to title artwork by getTitleImage; any other
     * value falls back to the LEVEL_NEW image.
     */
    private static final int LEVEL_KING = 1;

    private static final int LEVEL_ADVANCE = 2;

    private static final int LEVEL_NEW = 3;

    private static final int SUBMIT_MAX = 3;

    private XesLottieAnimView lvBusiRedPackLight;
    private LottieAnimationView lvBusiRedPackRedResult;
    private EnhanceLottieAnimView lvBusiRedPackStart;
    private LottieAnimationView lvBusiOpenRedPack;
    private RelativeLayout rlCloseParent;
    private ImageView ivBusiRedPackClose;
    private TextView tvCountdownTime;
    private EnhanceLottieAnimView lvCircleCountdown;
    private RelativeLayout flyLottieParent;
    private LottieAnimationView lvClickCount;
    private LottieAnimationView lvClickCountLight;
    /**
     * Created lazily on the first playVoice call.
     */
    protected LiveSoundPool liveSoundPool;
    /**
     * Holds only the most recently started sound, so stopVoice can stop just that one.
     */
    private LiveSoundPool.SoundPlayTask soundGoldPlayTask;
    /**
     * Created only by startCountDownTimer on a result screen; the close button calls its onFinish
     * directly, so the button must not be reachable before a result screen has started the timer.
     */
    private CountDownTimer countDownTimer;
    private View mView;
    private ReceiveGold receiveGold;
    /** 连击数 */
    private int currentCombo = 0;
    /** 连击上限次数 */
    private int maxCombo = 0;
    /**
     * Combo value last drawn by the counter Lottie, used by updateClickCount to skip redrawing the
     * same number.
     */
    private int clickViewCount = 0;
    /** lottie显示的金币数 */
    private int luckyGold = 0;
    /** 幸运状态 */
    private int luckyStatus = 0;
    /**
     * Set before the first submission so the combo-cap path and the countdown-end path cannot both
     * submit.
     */
    private AtomicBoolean hasSendReceiveGold = new AtomicBoolean(false);
    /**
     * Ensures the gold-fly event and receive log fire once, whether updateGold or onDismiss gets
     * there first.
     */
    private AtomicBoolean hasAddGold = new AtomicBoolean(false);
    /**
     * Set by the close button so the timer's finish path leaves the seconds text as it is instead
     * of writing 0s.
     */
    private boolean clickClose = false;
    /**
     * Reset to zero at each submission and incremented by every request sent.
     */
    private int submitCount = 0;
    /** 飞抵的lottie（按需创建） */
    private LinkedBlockingQueue<LottieAnimationView> flyLottieQueue = new LinkedBlockingQueue<>(20);
    /**
     * Resting scale of the red-package Lottie; the tap pulse in showRedpackageAndCircleView starts
     * and ends at this same 1.4.
     */
    private float scaleValue = 1.4f;
    /**
     * Read from the system animation settings in the constructor and only written to the debug
     * log.
     */
    private float systemAnimDurationscale = 1.0f;
    /**
     * Text drawn into the red package's image_0 slot; updateCountDownTextTime rewrites it as the
     * seconds drop.
     */
    String countDownText = "还剩余8s";
    /**
     * Last integer step drawn by updateCountDownTextTime, so each step redraws the bitmap once.
     */
    int currentTime = 0;

    /**
     * Digit artwork indexed by the digit value, so ids[7] is the image for 7; updateCount relies
     * on this order.
     */
    private int[] ids = {
            R.drawable.live_business_lucky_click_coin_0,
            R.drawable.live_business_lucky_click_coin_1,
            R.drawable.live_business_lucky_click_coin_2,
            R.drawable.live_business_lucky_click_coin_3,
            R.drawable.live_business_lucky_click_coin_4,
            R.drawable.live_business_lucky_click_coin_5,
            R.drawable.live_business_lucky_click_coin_6,
            R.drawable.live_business_lucky_click_coin_7,
            R.drawable.live_business_lucky_click_coin_8,
            R.drawable.live_business_lucky_click_coin_9,
    };

    /**
     * Cache of the ten scaled digit bitmaps, filled once by initClickCountBitmaps; once it holds
     * ten entries updateCount serves digits from here.
     */
    private List<Bitmap> clickConutBitmaps = new ArrayList<>();
    /**
     * Size of the Lottie asset image_0, captured by the counter's image delegate and used to scale
     * every digit except 1.
     */
    private int otherPicWidth = 0;
    private int otherPicHeight = 0;
    /**
     * Size of the Lottie asset image_1, captured by the counter's image delegate and used to scale
     * the digit 1.
     */
    private int zeroPicWidth = 0;
    private int zeroPicHeight = 0;
    /**
     * Keeps showClickCountLight from attaching listeners and starting the light more than once.
     */
    boolean showClickCountLight = false;

    private BaseLivePluginDriver mBaseLivePluginDriver;
    private ILiveRoomProvider mLiveRoomProvider;
    private String interactionId;
    private boolean isLive;
    private int screenWidth;
    private int screenHeight;
    private DLLoggerToDebug mLogtf;
    private DLLogger mDLLogger;

    /**
     * Stores the room context, then wires the close button and starts the flow, so
     * ivBusiRedPackClose and the other views must already be bound when the constructor body runs.
     */
    public HandSpeedRedPackageView(Context context, BaseLivePluginDriver baseLivePluginDriver,
                                   ILiveRoomProvider liveRoomProvider,
                                   String interactionId, boolean isLive,
                                   int luckyStatus, int screenWidth, int screenHeight) {
        super(context);
        this.mBaseLivePluginDriver = baseLivePluginDriver;
        this.mLiveRoomProvider = liveRoomProvider;
        this.interactionId = interactionId;
        this.isLive = isLive;
        this.luckyStatus = luckyStatus;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // The debug logger may be null; every use of mLogtf is checked first.
        mLogtf = baseLivePluginDriver.getDLLoggerToDebug();
        // 系统动画时长缩放比例
        this.systemAnimDurationscale = LottieUtil.getAnimationScale(mContext);
        if (mLogtf != null) {
            mLogtf.d("systemAnimDurationscale = " + systemAnimDurationscale);
        }
        if (mLiveRoomProvider != null) {
            mDLLogger = mLiveRoomProvider.getDLLogger();
        }
        initListener();
        // Must run last because it can start animations that need the settings and loggers set
        // above.
        initParams();
    }

    @Override
    public void setReceiveGold(ReceiveGold receiveGold){
        this.receiveGold = receiveGold;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_handspeed_red_pkg_layout;
    }

    @Override
    public void initViews() {
        super.initViews();
        lvBusiRedPackStart = (EnhanceLottieAnimView) findViewById(R.id.lv_live_busi_red_pack_start);
        lvBusiRedPackLight = (XesLottieAnimView) findViewById(R.id.lv_live_busi_red_pack_light);
        lvBusiRedPackRedResult = (LottieAnimationView) findViewById(R.id.lv_live_busi_red_pack_red_res);
        lvBusiOpenRedPack = (LottieAnimationView) findViewById(R.id.lv_live_business_open_red_pack);
        rlCloseParent = (RelativeLayout) findViewById(R.id.rl_red_pack_close_parent);
        ivBusiRedPackClose = (ImageView) findViewById(R.id.iv_live_busi_red_pack_close);
        tvCountdownTime = (TextView) findViewById(R.id.tv_countdown_time);
        lvCircleCountdown = (EnhanceLottieAnimView) findViewById(R.id.lv_live_busi_circle_countdown);
        flyLottieParent = (RelativeLayout) findViewById(R.id.rl_fly_lottie_parent);
        lvClickCount = (LottieAnimationView) findViewById(R.id.lv_live_busi_double_click);
        lvClickCountLight = (LottieAnimationView) findViewById(R.id.lv_live_busi_click_count_light);
        mView = getInflateView();
        // A click listener makes the root clickable, so touches on the overlay are consumed and do
        // not reach views below; the close handler removes it again.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();

    }

    /**
     * Logs which screen was closed, using luckyGold > 0 to tell the result screen from the opening
     * screen, and then ends the flow through the same onFinish path the timer uses.
     */
    public void initListener() {
        ivBusiRedPackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (luckyGold > 0) {
                    // 红包结果弹层-点击关闭
                    HandSpeedRedPackageLog.snoDismissResult(mBaseLivePluginDriver.getDLLogger(), interactionId);
                } else {
                    // 红包开启弹层-点击关闭
                    HandSpeedRedPackageLog.snoDismissOpen(mBaseLivePluginDriver.getDLLogger(), interactionId);
                }
                mView.setOnClickListener(null);
                mView.setClickable(false);
                clickClose = true;
                // Calls onFinish directly rather than cancel, so closing early still grants gold
                // or dismisses exactly as the timer's natural end would.
                countDownTimer.onFinish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Resets per-run state, reads the combo cap, aligns the close button with the video area and
     * picks the starting screen.
     */
    private void initParams() {
        currentCombo = 0;
        hasAddGold.set(false);
        clickClose = false;

        // luckyMaxCombo from the module config caps the combo; if it is missing or empty, maxCombo
        // stays 0 and the tap count has no cap.
        String maxComboStr = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(), "luckyMaxCombo");
        if (!TextUtils.isEmpty(maxComboStr)) {
            maxCombo = Integer.valueOf(maxComboStr);
        }

        // 关闭按钮对齐视频区域右上角
        if (rlCloseParent != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlCloseParent.getLayoutParams();
            params.rightMargin = getRightMargin();
            params.topMargin = getTopMargin();
            rlCloseParent.setLayoutParams(params);
        }
        // 进入红包直接出结果页面
        if (luckyStatus == 1) {
            // Status 1 means the package was already handled, so the tap stage is skipped and the
            // opening animation is shown via the -1 branch of initResult.
            initResult(-1, -1);
        } else {
            // 开始预备go动画
            startReadyGo();
        }
    }

    /**
     * 放大或缩小动画
     */
    private void scaleAnimator(View view, float scaleValue, long duration) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.4f, scaleValue, 1.4f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.4f, scaleValue, 1.4f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    /**
     * One-way scale from startValue to endValue on both axes; the view keeps the end scale
     * afterwards.
     */
    private void scaleAnimator(View view, float startValue, float endValue, long duration) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", startValue, endValue);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", startValue, endValue);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    /**
     * Moves the view vertically by translationY in pixels and leaves it at endValue.
     */
    private void translatAnimator(View view, float startValue, float endValue, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", startValue, endValue);
        animator.setDuration(duration);
        animator.start();
    }


    /**
     * 开始Go动画
     */
    private void startReadyGo() {
        currentCombo = 0;
        lvBusiRedPackStart.useHardwareAcceleration(true);
        lvBusiRedPackStart.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancel releases the finished start animation before the view is hidden for good.
                lvBusiRedPackStart.cancelAnimation();
                lvBusiRedPackStart.setVisibility(View.GONE);
                showRedpackageAndCircleView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lvBusiRedPackStart.playAnimation();
        playVoice(R.raw.live_business_handspeed_start_countdown);

        // At this point initClickCountLottie has not yet installed its delegate, so the asset
        // sizes are still zero and updateCount scales the cached digits to its fallback sizes.
        initClickCountBitmaps();
    }

    /**
     * 展示红包和进度view
     */
    private void showRedpackageAndCircleView() {
        lvBusiRedPackLight.setVisibility(View.VISIBLE);

        // 放大
        scaleAnimator(lvBusiRedPackLight, 1.0f, scaleValue, 10);
        lvBusiRedPackLight.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each time the light animation ends it replays from 55%, so after the first full
                // run only the tail section loops.
                lvBusiRedPackLight.playAnimation();
                lvBusiRedPackLight.setProgress(0.55f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lvBusiRedPackLight.playAnimation();


        // Draws the first seconds text into the image_0 layer; updateCountDownTextTime replaces it
        // from its third step on.
        Bitmap countDownBitmap = createMsgBitmap("还剩余8s", "handspeed/redpackage_light_state/images/img_0.png", Color.WHITE);
        lvBusiRedPackLight.updateBitmap("image_0", countDownBitmap);

        // Widens the clickable area of the image layer by a 0.2 ratio on each side.
        lvBusiRedPackLight.setClickImgPaddingScale(0.2f, 0.2f, 0.2f, 0.2f);
        lvBusiRedPackLight.setImgClickListenerV2("image_4", new XesLottieAnimView.ImgClickListener() {
            @Override
            public void onImgClick() {
                // 点击红包音效
                playVoice(R.raw.live_business_handspeed_double_click);

                // Each tap raises the combo; once maxCombo is set and reached, further taps are
                // unbound and the result is submitted early instead of waiting for the countdown.
                currentCombo += 1;
                showClickCountView(currentCombo);
                if (maxCombo > 0 && currentCombo >= maxCombo) {
                    lvBusiRedPackLight.cancleImgClickListener();
                    if (!hasSendReceiveGold.get()) {
                        startSendReceiveGold();
                    }
                }
                addFlyLottieToView();

                // view 放大动画
                scaleAnimator(lvBusiRedPackLight, 1.2f, 300);
                scaleAnimator(lvCircleCountdown, 1.0f, 200);
            }
        });

        // 圆形倒计时
        showCricleCountdownView();

        initClickCountLottie();
    }

    /**
     * 展示圆形倒计时view
     */
    private void showCricleCountdownView() {
        updateCountDownTextTime();

        lvCircleCountdown.setVisibility(View.VISIBLE);
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("handspeed/countdown_redpackage/images", "handspeed/countdown_redpackage/data.json");
        lvCircleCountdown.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "countdown_redpackage");
        lvCircleCountdown.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(lvCircleCountdown, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lvCircleCountdown.setImageAssetDelegate(imageAssetDelegate);
        lvCircleCountdown.useHardwareAcceleration(true);
        lvCircleCountdown.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Taps are unbound first so no tap can raise currentCombo after the submitted
                // value is chosen.
                lvBusiRedPackLight.cancleImgClickListener();
                // Pausing instead of cancelling keeps the last countdown frame on screen until
                // initResult hides the view.
                lvCircleCountdown.pauseAnimation();

                if (!hasSendReceiveGold.get()) {
                    startSendReceiveGold();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lvCircleCountdown.playAnimation();
    }

    /**
     * 红包更新时间文字
     */
    private void updateCountDownTextTime() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 9);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animationValue = (int) animation.getAnimatedValue();
                // Values 0 and 1 are skipped so the initial text stays up, and the currentTime
                // check redraws once per integer rather than on every frame.
                if (animationValue > 1 && animationValue != currentTime) {
                    countDownText = mContext.getString(R.string.hand_speed_countdown_time, (9 - animationValue));
                    lvBusiRedPackLight.updateBitmap("image_0", createMsgBitmap(countDownText, "handspeed/redpackage_light_state/images/img_0.png", Color.WHITE));
                    currentTime = animationValue;
                }
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(9150);
        valueAnimator.start();
    }

    /**
     * 点击动画落地
     */
    private void addFlyLottieToView() {
        final LottieAnimationView lottieAnimationView = getFlyLottie();
        if (null == lottieAnimationView) return;
        lottieAnimationView.getParent();
        flyLottieParent.addView(lottieAnimationView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        lottieAnimationView.playAnimation();
        // Rewinding to 0 makes a reused view start from the beginning instead of its last frame.
        lottieAnimationView.setProgress(0.0f);
    }

    /**
     * 复用lottieAnimationView，队列为空时新建一个，播放完成后回收利用
     */
    private LottieAnimationView getFlyLottie() {
        if (null == flyLottieQueue) {
            flyLottieQueue = new LinkedBlockingQueue<>(20);
        }
        if (!flyLottieQueue.isEmpty()) {
            return flyLottieQueue.poll();
        } else {
            final LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
            addFlyLottieListener(lottieAnimationView);
            return lottieAnimationView;
        }
    }

    /**
     * Loads the fly animation into the view and makes it recycle itself: on end it is removed from
     * flyLottieParent and offered back to the pool.
     */
    private void addFlyLottieListener(final LottieAnimationView lottieAnimationView) {
        lottieAnimationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("handspeed/redpackage_fly/images", "handspeed/redpackage_fly/data.json");
        lottieAnimationView.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "redpackage_fly");
        lottieAnimationView.useHardwareAcceleration(true);
        ImageAssetDelegate delegate1 = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(lottieAnimationView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lottieAnimationView.setImageAssetDelegate(delegate1);

        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lottieAnimationView.pauseAnimation();

                flyLottieParent.removeView(lottieAnimationView);
                try {
                    // The size check keeps the pool within its capacity of 20; extra views are
                    // simply dropped, and any failure is sent as a crash log instead of thrown.
                    if (flyLottieQueue.size() < 20) {
                        flyLottieQueue.add(lottieAnimationView);
                    }
                } catch (Exception e) {
                    StableLogHashMap logHashMap = new StableLogHashMap("crashLog");
                    logHashMap.addSno("100")
                            .addStable("1")
                            .addInteractionId(interactionId);
                    logHashMap.put("exception", e.getMessage());
                    HandSpeedRedPackageLog.reportCrashMsg(mContext, logHashMap);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Loads the combo counter and sets its image delegate; the update listener holds the counter
     * still at 13.5% so a number stays shown between taps.
     */
    private void initClickCountLottie() {
        lvClickCount.useHardwareAcceleration(true);
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("handspeed/click_count/images", "handspeed/click_count/data.json");
        lvClickCount.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext));
        ImageAssetDelegate delegate1 = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String imgName = asset.getFileName();
                // image_0 is the ones slot: its size is recorded and null returned so the slot
                // starts empty; image_1, the tens or single digit slot, also has its size recorded
                // but loads its normal asset.
                if (asset.getId().equals("image_0")) {
                    if (otherPicWidth <= 0) {
                        otherPicWidth = asset.getWidth();
                        otherPicHeight = asset.getHeight();
                    }
                    return null;
                } else if (asset.getId().equals("image_1")) {
                    if (zeroPicWidth <= 0) {
                        zeroPicWidth = asset.getWidth();
                        zeroPicHeight = asset.getHeight();
                    }
                }
                return bubbleEffectInfo.fetchBitmapFromAssets(lvClickCount, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lvClickCount.setImageAssetDelegate(delegate1);
        lvClickCount.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Once past 13.5% the counter is pinned there and paused; updateClickCount rewinds
                // it to 9% each time, so each tap replays the short span 0.09 to 0.135.
                if (animation.getAnimatedFraction() >= 0.135f) {
                    lvClickCount.setProgress(0.135f);
                    lvClickCount.pauseAnimation();
                }
            }
        });
    }

    /**
     * The first tap only reveals and starts the counter with its asset art; from the second tap
     * on, digit bitmaps are swapped in.
     */
    private void showClickCountView(int currentCombo) {
        if (currentCombo > 1) {
            updateClickCount(currentCombo);
        } else {
            clickViewCount = currentCombo;
            lvClickCount.setVisibility(View.VISIBLE);
            lvClickCount.playAnimation();
        }
    }

    /**
     * Redraws the counter for a new combo, splitting it into tens and ones; for 23 the tens slot
     * image_1 gets 2 and image_0 gets 3, and for 7 only image_1 gets 7.
     */
    private void updateClickCount(int currentCombo) {
        // Without a loaded composition the image slots cannot be updated, so the call does
        // nothing.
        if (null == lvClickCount.getComposition()) {
            if (mLogtf != null) {
                mLogtf.d("lvClickCount  Composition is null");
            }
            return;
        }
        if (clickViewCount == currentCombo) {
            return;
        }
        if (lvClickCount.isAnimating()) {
            lvClickCount.pauseAnimation();
        }
        lvClickCount.playAnimation();
        clickViewCount = currentCombo;

        int num = currentCombo / 10;
        int ge = currentCombo % 10;
        if (num > 0) {
            lvClickCount.updateBitmap("image_1", updateCount(num));
            lvClickCount.updateBitmap("image_0", updateCount(ge));
            // Tens digit 1 means a combo of 10 to 19; the light effect starts there and, guarded
            // by its flag, starts only once.
            if (num == 1) {
                showClickCountLight();
            }
        } else {
            lvClickCount.updateBitmap("image_1", updateCount(ge));
        }
        lvClickCount.setProgress(0.09f);
    }

    /**
     * Returns a digit bitmap: cached once the list holds ten, otherwise decoded and scaled to the
     * counter's slot size. num must be 0 to 9, as it indexes ids and the cache.
     */
    private Bitmap updateCount(int num) {
        Bitmap returnClickCountBitmap;
        if (clickConutBitmaps.size() >= 10) {
            returnClickCountBitmap = clickConutBitmaps.get(num);
        } else {
            Bitmap regionBitmap = null;
            Bitmap clickConutBitmap = DrawableHelper.bitmapFromResource(mContext.getResources(), ids[num]);
            // The digit 1 uses the image_1 slot size, fallback 35 by 57, and every other digit the
            // image_0 slot size, fallback 46 by 59.
            if (num == 1) {
                if (zeroPicWidth > 0 && zeroPicHeight > 0) {
                    regionBitmap = Bitmap.createScaledBitmap(clickConutBitmap, zeroPicWidth, zeroPicHeight, true);
                } else {
                    regionBitmap = Bitmap.createScaledBitmap(clickConutBitmap, 35, 57, true);
                }
            } else {
                if (otherPicWidth > 0 && otherPicHeight > 0) {
                    regionBitmap = Bitmap.createScaledBitmap(clickConutBitmap, otherPicWidth, otherPicHeight, true);
                } else {
                    regionBitmap = Bitmap.createScaledBitmap(clickConutBitmap, 46, 59, true);
                }
            }
            // The decoded source is recycled once the scaled copy exists, since only the copy is
            // returned.
            clickConutBitmap.recycle();
            returnClickCountBitmap = regionBitmap;
        }
        return returnClickCountBitmap;
    }

    /**
     * Fills the cache with digits 0 to 9 in order, so index equals digit; it runs only when the
     * cache is empty.
     */
    private void initClickCountBitmaps() {
        if (clickConutBitmaps.size() == 0) {
            for (int i=0; i < 10; i++) {
                clickConutBitmaps.add(updateCount(i));
            }
        }
    }

    /**
     * Shows the glow behind the counter and loops it between 10% and 90% of its animation for as
     * long as it stays visible.
     */
    private void showClickCountLight() {
        if (showClickCountLight) {
            return;
        }
        showClickCountLight = true;
        lvClickCountLight.setVisibility(View.VISIBLE);
        lvClickCountLight.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Past 90% the animation restarts and jumps to 10%, so the first and last tenths
                // play only on the first run.
                if (animation.getAnimatedFraction() >=0.9f) {
                    lvClickCountLight.pauseAnimation();
                    lvClickCountLight.playAnimation();
                    lvClickCountLight.setProgress(0.1f);
                }
            }
        });

        lvClickCountLight.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lvClickCountLight.playAnimation();
    }

    /**
     * 开始上报签收记录
     */
    private void startSendReceiveGold() {
        hasSendReceiveGold.set(true);
        submitCount = 0;
        // Taps made after the cap was reached, but before the listener was removed, could push the
        // count past the cap; the clamp keeps the submitted value at most maxCombo.
        if (maxCombo > 0 && currentCombo > maxCombo) {
            currentCombo = maxCombo;
        }
        // 拼手速：提交数据
        final long upsubmtmillis = System.currentTimeMillis();
        sendReceiveGold(interactionId, currentCombo, new ReceiveGold.OnRedPackageSend() {

            @Override
            public void onReceiveGold(int gold, int showTip, String tipMsg) {
            }

            @Override
            public void onReceiveGoldAndLevel(int gold, int level) {
                // 拼手速：提交数据-结果-成功
                HandSpeedRedPackageLog.snoSubmit(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, currentCombo, true);
                // A granted reward goes to the result screen with the gold amount and level title.
                initResult(gold, level);
            }

            @Override
            public void onReceiveFail(int errStatus, String failMsg) {
                // 拼手速：提交数据-结果-失败
                HandSpeedRedPackageLog.snoSubmit(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, currentCombo, false, errStatus, failMsg);
                if (isLive) {
                    showToast("红包领取失败，请在回放中领取");
                } else {
                    showToast("红包领取失败");
                }
                // -10 makes initResult dismiss straight away; the toast tells the user the claim
                // failed.
                initResult(-10, -1);
            }

            @Override
            public void onReceiveError(int errStatus, String failMsg, int code, boolean isAgainReceive) {
                // 拼手速：提交数据-结果-失败
                HandSpeedRedPackageLog.snoSubmit(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, currentCombo, false, errStatus, failMsg, code);
                if (isLive) {
                    showToast("红包领取失败，请在回放中领取");
                } else {
                    showToast("红包领取失败");
                }
                initResult(-10, -1);
            }

            @Override
            public void onHaveReceiveGold(int errStatus, String failMsg, int code) {
                // 拼手速：提交数据-结果-失败
                HandSpeedRedPackageLog.snoSubmit(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, currentCombo, false, errStatus, failMsg, code);
                // Already received: -1 sends initResult to the opening animation rather than the
                // result screen.
                initResult(-1, -1);
            }
        });
    }

    /**
     * 请求奖励
     */
    private void sendReceiveGold(String interactionid, int combo, ReceiveGold.OnRedPackageSend listener) {
        submitCount++;
        receiveGold.sendReceiveGold(interactionid, combo, listener);
    }

    /**
     * 开启自动关闭倒计时
     */
    private void startCountDownTimer(long countDownTime) {
        countDownTimer = new CountDownTimer(countDownTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tvCountdownTime.setText(millisUntilFinished / 1000 + 1 + "s");
            }

            @Override
            public void onFinish() {
                if (!clickClose) {
                    tvCountdownTime.setText(0 + "s");
                }
                // A negative luckyGold, the opening screen, just closes; zero or more goes through
                // updateGold, which fires the gold event and closes after a delay.
                if (luckyGold < 0) {
                    onDismiss();
                } else {
                    updateGold(luckyGold);  // 红包真正领奖成功
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * 收到奖励，发出金币飞行事件
     */
    private void updateGold(final int gold) {
        if (hasAddGold.get()) {
            return;
        }
        hasAddGold.set(true);
        AchieveEventBridge.achieveGoldFly(getClass(), 666, gold);
        HandSpeedRedPackageLog.snoReceive(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, true);
        // 获取积分且领取结果成功，2秒后消失
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onDismiss();
            }
        }, 2000);
    }

    /**
     * Distance from the video area's right edge to the screen's right edge; with width 1920 and
     * right edge 1700 it is 220, and an empty rectangle gives 0.
     */
    private int getRightMargin() {
        Rect rect = mLiveRoomProvider.getAnchorPointViewRect("live_video");
        if (rect.right - rect.left > 0) {
            return screenWidth - rect.right;
        } else {
            return 0;
        }
    }

    /**
     * Uses the video area's top edge so the close button lines up with the video's top-right
     * corner.
     */
    private int getTopMargin() {
        Rect rect = mLiveRoomProvider.getAnchorPointViewRect("live_video");
        return rect.top;
    }

    private int getTitleImage(int level) {
        switch (level) {
            case LEVEL_NEW:
                return R.drawable.live_business_handspeed_new;
            case LEVEL_ADVANCE:
                return R.drawable.live_business_handspeed_advance;
            case LEVEL_KING:
                return R.drawable.live_business_handspeed_king;
            default:
                return R.drawable.live_business_handspeed_new;
        }
    }

    /**
     * Stops and hides every tap-stage view, clears the coin-fly views and pool, and recycles the
     * cached digit bitmaps before a result or closing screen appears.
     */
    private void removeFlyRedpackageView() {
        if (lvBusiRedPackLight.getVisibility() != View.GONE) {
            lvBusiRedPackLight.cancelAnimation();
            lvBusiRedPackLight.setVisibility(View.GONE);
        }
        if (lvCircleCountdown.getVisibility() != View.GONE) {
            lvCircleCountdown.cancelAnimation();
            lvCircleCountdown.setVisibility(View.GONE);
        }
        if (lvClickCount.getVisibility() != View.GONE) {
            lvClickCount.cancelAnimation();
            lvClickCount.setVisibility(View.GONE);
        }
        if (lvClickCountLight.getVisibility() != View.GONE) {
            lvClickCountLight.cancelAnimation();
            lvClickCountLight.setVisibility(View.GONE);
        }
        flyLottieParent.removeAllViews();
        // The iterator of LinkedBlockingQueue is weakly consistent, so removing items while
        // iterating does not throw.
        for (LottieAnimationView animationView: flyLottieQueue) {
            animationView.cancelAnimation();
            flyLottieQueue.remove(animationView);
        }
        for (Bitmap bitmap: clickConutBitmaps) {
            bitmap.recycle();
        }
    }

    /**
     * 领取红包结果
     */
    private void initResult(final int luckyGold, final int level) {
        removeFlyRedpackageView();
        this.luckyGold = luckyGold;
        if (luckyGold == -10) {  // 领取红包失败
            onDismiss();
        } else if (luckyGold >= 0) {  // 领取红包成功
            receiveGoldSuccess(luckyGold, level);
        } else {  // 红包开启动画
            openRedPackageLottie();
        }
    }

    /**
     * 播放领取金币动画
     */
    private void receiveGoldSuccess(final int gold, final int level) {
        playVoice(R.raw.live_business_handspeed_receive_gold);
        lvBusiRedPackRedResult.setVisibility(View.VISIBLE);
        rlCloseParent.setVisibility(View.VISIBLE);
        startCountDownTimer(5000);

        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("handspeed/receive_gold/images", "handspeed/receive_gold/data.json");
        lvBusiRedPackRedResult.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext));
        lvBusiRedPackRedResult.useHardwareAcceleration(true);
        ImageAssetDelegate delegate1 = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String file = asset.getFileName();
                // Only these two layer ids are generated at runtime; every other image loads from
                // the assets.
                if (gold >= 0 && asset.getId().equals("image_30")) {
                    int color = mContext.getResources().getColor(R.color.COLOR_FFE32E);
                    return createGlodBitmap(gold, color, "handspeed/receive_gold/images/" + asset.getFileName());
                } else if (asset.getId().equals("image_37")) {
                    return createXmlGoldToBitmap(currentCombo, level, "handspeed/receive_gold/images/" + file);
                }
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackRedResult, file, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lvBusiRedPackRedResult.setImageAssetDelegate(delegate1);
        lvBusiRedPackRedResult.playAnimation();
    }

    /**
     * Upward offset scaled to screen height at 38.5 per 360 px, so 1080 px gives -115.5; a height
     * that is not positive is replaced with the device screen height.
     */
    private float getOpenLottieTranslat() {
        if (screenHeight <= 0) {
            screenHeight = XesScreenUtils.getScreenHeight();
        }
        float translatY = (screenHeight / 360f) * 38.5f;
        return -translatY;
    }

    /**
     * 播放开启红包动画
     */
    private void openRedPackageLottie() {
        float translatY = getOpenLottieTranslat();
        playVoice(R.raw.live_business_handspeed_open_redpackage);
        lvBusiOpenRedPack.setVisibility(View.VISIBLE);
        translatAnimator(lvBusiOpenRedPack, 0.0f, translatY, 10);
        rlCloseParent.setVisibility(View.VISIBLE);
        startCountDownTimer(5000);
        lvBusiOpenRedPack.useHardwareAcceleration(true);
        lvBusiOpenRedPack.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                replayOpenLottie();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lvBusiOpenRedPack.playAnimation();
    }

    /**
     * Replays from the 55% point so only the tail of the opening animation loops until the view is
     * closed.
     */
    private void replayOpenLottie() {
        lvBusiOpenRedPack.playAnimation();
        lvBusiOpenRedPack.setProgress(0.55f);
    }

    @Override
    public void onDismiss() {
        stopVoice();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Covers closes that skip updateGold, such as closing before the timer ends; a luckyGold
        // of 0 or less never fires the event here.
        if (!hasAddGold.get() && luckyGold > 0) {
            hasAddGold.set(true);
            AchieveEventBridge.achieveGoldFly(getClass(), 666, luckyGold);
            HandSpeedRedPackageLog.snoReceive(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, true);
        }
        if (lvBusiRedPackRedResult != null && lvBusiRedPackRedResult.isAnimating()) {
            lvBusiRedPackRedResult.cancelAnimation();
        }
        if (lvBusiOpenRedPack != null && lvBusiOpenRedPack.isAnimating()) {
            lvBusiOpenRedPack.cancelAnimation();
        }
        pagerViewClose.onClose(this);

        // 拼手速lottie红包-结束
        HandSpeedRedPkgLogUtil.log2KibanaPerformance(mDLLogger, HandSpeedRedPkgLogUtil.ANIMATION_TYPE_LOTTIE,
                HandSpeedRedPkgLogUtil.STEP_END, interactionId, luckyStatus == 1 ? "1" : "0");
    }

    @Override
    public void translateInTraining() {

    }

    @Override
    public void translateInClass() {

    }

    /**
     * Picks the toast style by the room skin: the primary skin uses BigLiveToast, any other skin,
     * or missing config, the standard toast.
     */
    public void showToast(String mag) {
        if (isPrimary()) {
            BigLiveToast.showToast(mag, true);
        } else {
            XesToastUtils.showToast(mag);
        }
    }

    private boolean isPrimary() {
        if (mLiveRoomProvider.getDataStorage() != null && mLiveRoomProvider.getDataStorage().getEnterConfig() != null) {
            return LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
        }
        return false;
    }

    /**
     * 把金币数填入布局，按素材图大小绘制成bitmap
     */
    public Bitmap createGlodBitmap(int gold, int textColor, String outBitmapFileName) {
        Bitmap returnBitmap = null;
        try {
            InputStream inputStream = AssertUtil.open(outBitmapFileName);
            Bitmap glodBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            int w = glodBitmap.getWidth(), h = glodBitmap.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(glodBitmap.getWidth(), glodBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_handspeed_gold_layout, null);
            TextView tvReceiveGold = view.findViewById(R.id.tv_receive_gold);
            // setTextSize takes sp here, so dividing 55% of the pixel height by density gives
            // about 55% of the height at normal font scale; h 100 and density 2 give 27.5 sp,
            // about 55 px.
            float textSize = (h * 0.55f) / XesScreenUtils.getScreenDensity();
            tvReceiveGold.setText("+" + gold);
            tvReceiveGold.setTextSize(textSize);
            tvReceiveGold.setTextColor(textColor);
            tvReceiveGold.setTypeface(Typeface.DEFAULT_BOLD);

            // Exact measure and layout at the asset size make the inflated view fill the bitmap
            // before it is drawn, since it is never attached to a window.
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, w, h);
            view.draw(canvas);
            glodBitmap.recycle();
            returnBitmap = bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
        return returnBitmap;
    }

    /**
     * 将布局layout转化bitmap
     */
    public Bitmap createXmlGoldToBitmap(int combo, int level, String outBitmapFileName) {
        Bitmap returnBitmap = null;
        try {
            InputStream inputStream = AssertUtil.open(outBitmapFileName);
            Bitmap glodBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            int w = glodBitmap.getWidth(), h = glodBitmap.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(glodBitmap.getWidth(), glodBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_handspeed_click_layout, null);
            TextView tvCombo = view.findViewById(R.id.tv_combo);
            ImageView ivTitle = view.findViewById(R.id.iv_title);
            TextView tvCh = view.findViewById(R.id.tv_ch);
            float textSize = (h * 0.45f) / XesScreenUtils.getScreenDensity();
            tvCombo.setText(mContext.getString(R.string.hand_speed_combo_title, combo));
            tvCombo.setTextSize(textSize);
            tvCh.setTextSize(textSize);
            ivTitle.setImageResource(getTitleImage(level));

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivTitle.getLayoutParams();
            // The title image is 65% of the height and keeps a 259 by 68 ratio; h 100 gives height
            // 65 and width about 247.
            float layoutHeight = h * 0.65f;
            layoutParams.height = (int) layoutHeight;
            layoutParams.width = (int) (layoutHeight * XesDensityUtils.dp2px(259f) / XesDensityUtils.dp2px(68f));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            ivTitle.setLayoutParams(layoutParams);
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, w, h);
            view.draw(canvas);
            glodBitmap.recycle();
            returnBitmap = bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
        return returnBitmap;
    }

    /**
     * Draws msg centered into a transparent image the size of the asset file, with text at 70% of
     * its height; an empty msg or any failure returns null.
     */
    public Bitmap createMsgBitmap(String msg, String outBitmapFileName, int textColor) {
        Bitmap returnBitmap = null;
        try {
            if (!TextUtils.isEmpty(msg)) {
                InputStream inputStream = AssertUtil.open(outBitmapFileName);
                Bitmap glodBitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                int w = glodBitmap.getWidth(), h = glodBitmap.getHeight();
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setFakeBoldText(true);
                paint.setColor(textColor);
                paint.setTextSize(h * 0.7f);

                paint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
                // Centers the text box vertically: for h 100 with, for instance, ascent -65 and
                // descent 17, baseline is (100 - 82) / 2 + 65 = 74.
                int baseline = (h - (fontMetrics.descent - fontMetrics.ascent)) / 2 - fontMetrics.ascent;
                canvas.drawText(msg, w / 2f, baseline, paint);
                //释放资源
                glodBitmap.recycle();
                returnBitmap = bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
        return returnBitmap;
    }

    /**
     * Creates the sound pool on first use and plays the sound once at full volume, keeping the
     * task so stopVoice can stop it.
     */
    protected void playVoice(int resId) {
        if (liveSoundPool == null) {
            liveSoundPool = LiveSoundPool.createSoundPool();
        }
        soundGoldPlayTask = new LiveSoundPool.SoundPlayTask(resId, 1.0f, false);
        LiveSoundPool.play(ContextManager.getContext(), liveSoundPool, soundGoldPlayTask);
    }

    /**
     * Stops only the sound started last, since each playVoice replaces the stored task.
     */
    protected void stopVoice() {
        if (soundGoldPlayTask != null && liveSoundPool != null) {
            liveSoundPool.stop(soundGoldPlayTask);
        }
    }
}
