/*
 * Runs a tap-speed red-packet game inside a live-class pager. A start animation plays, then a
 * glowing packet with a tappable image layer and a circular countdown appear; each tap raises a
 * combo count, redraws digit bitmaps in a combo animation and launches a pooled flying-packet
 * animation. When the countdown ends or the combo reaches its cap, the combo is submitted once
 * through ReceiveGold, and the callback goes to initResult, which removes the game views and then
 * either shows the gold result, shows an opened-packet loop or closes. A five-second close timer
 * then dismisses directly or flies the gold to an achievement anchor view, and onDismiss hands the
 * pager back through onPagerClose. The constructors run initView, initData and initListener in
 * that order, and initListener already starts the flow, so setReceiveGold must be called before
 * the game submits.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LottieUtil;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.bll.ReceiveGold;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.log.HandSpeedRedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.mvp.IRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.EnhanceLottieAnimView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.XesLottieAnimView;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 手速大挑战红包界面
 */
public class HandSpeedRedPackageView extends LiveBasePager implements IRedPackageView {
    private EnhanceLottieAnimView lvBusiRedPackStart;//开始动画
    private XesLottieAnimView lvBusiRedPackLight;//红包光圈动画
    private LottieAnimationView lvBusiRedPackRedResult;//获取红包动画
    private LottieAnimationView lvBusiOpenRedPack;//拆红包动画
    private RelativeLayout rlCloseParent;//关闭按钮的父容器
    private ImageView ivBusiRedPackClose;//关闭按钮
    private TextView tvCountdownTime;//关闭按钮倒计时

    private EnhanceLottieAnimView lvCircleCountdown;//红包倒计时

    private RelativeLayout flyLottieParent;//飞红包的父容器
    private LottieAnimationView lvClickCount;//连击的动画
    private LottieAnimationView lvClickCountLight;//连击到10的时候光效动画

    /**
     * Raised on every tap, then clamped to maxCombo before it is submitted, and also drawn into
     * the result image.
     */
    private int currentCombo = 0;//当前连击次数
    /**
     * Filled from the luckyMaxCombo property in initData; 0 means there is no cap, so only the end
     * of the countdown triggers the submission.
     */
    private int maxCombo = 0;//最大连击次数
    /**
     * The last combo value drawn into lvClickCount; updateClickCount compares against it so the
     * same number is not redrawn.
     */
    private int clickViewCount = 0;//当前显示的连击数，10次以上要闪动画
    /**
     * Set by initResult: -10 for a failed claim, -1 for an already-claimed or preset state,
     * otherwise the gold amount; the close timer treats any negative value as "dismiss without
     * flying gold".
     */
    private int luckyGold = 0;//领取到的金币数
    /**
     * 领取红包的状态:
     * 0，没有领取，或者领取的人下限
     * 1，已经的领取的红包
     */
    private int luckyStatus = 0;
    /**
     * Set before the first request, so the combo-cap path and the countdown-end path together
     * submit only once.
     */
    private AtomicBoolean hasSendReceiveGold = new AtomicBoolean(false);//已经领取红包接口的标记
    /**
     * Set by whichever of updateGold, check1V6Pager, check1v2RtcPager or onDismiss credits gold
     * first, so onDismiss does not credit the same amount again.
     */
    private AtomicBoolean hasAddGold = new AtomicBoolean(false);//已经添加完金币数的标记
    private boolean clickClose = false;//点击了关闭按钮的标记，只要用来区分倒计时结束时关闭还是金额刷新完毕的关闭
    private int submitCount = 0;//最多领取两次
    private static final int SUBMIT_MAX = 2;//最多领取两次

    /**
     * Pool of finished flying-packet views, bounded at 20; getFlyLottie takes from it and each
     * view's end listener puts it back.
     */
    private LinkedBlockingQueue<LottieAnimationView> flyLottieQueue = new LinkedBlockingQueue<>(20);
    private CountDownTimer countDownTimer;//关闭按钮的倒计时定时器

    protected LiveSoundPool liveSoundPool;//声音播放的SoundPool
    /**
     * Only the most recently started sound task is kept, so stopVoice stops only the last sound
     * played.
     */
    private LiveSoundPool.SoundPlayTask soundGoldPlayTask; //获得红包金额时播放的声音

    private ReceiveGold receiveGold;
    private boolean isLive;//  是否上的是直播课
    private boolean isHalfBodyLiveState;//当前视频流的状态，是练习还是直播
    private String interactionId;//本次互动的id

    /**
     * Base scale the light view is raised to at start and that every tap pulse returns to.
     */
    private float scaleValue = 1.4f;//脉冲动画缩放的比例
    /**
     * Read from the system animation scale in initData and written to the log there.
     */
    private float systemAnimDurationscale = 1.0f;//系统动画时长的比例


    /**
     * getTitleImage maps these levels to title drawables; any other level falls back to the
     * LEVEL_NEW image.
     */
    private static final int LEVEL_KING = 1;//king难度，要显示king时候加这个
    private static final int LEVEL_ADVANCE = 2;//advance难度，要显示advance时候加这个
    private static final int LEVEL_NEW = 3;//new难度，要显示new时候加这个

    private LiveViewAction liveViewAction;
    /**
     * Text drawn into the light animation's image_0 before the countdown ValueAnimator first
     * changes it.
     */
    String countDownText = "还剩余8s";
    /**
     * Last whole-number animator value already drawn, so the countdown bitmap is rebuilt only once
     * per step.
     */
    int currentTime = 0;

    /**
     * Short form: mGetInfo stays null, so maxCombo stays 0 (no cap), luckyStatus stays 0 (the game
     * plays), isPrimary is false and the screen height is read from XesScreenUtils when needed.
     */
    public HandSpeedRedPackageView(Context context, LiveViewAction liveViewAction, String interactionId, boolean isLive, boolean isHalfBodyLiveState) {
        super(context, false);
        this.liveViewAction = liveViewAction;
        this.interactionId = interactionId;
        this.isLive = isLive;
        this.isHalfBodyLiveState = isHalfBodyLiveState;
        mView = initView();
        initData();
        initListener();
    }

    private LiveGetInfo mGetInfo;
    private int screenWidth;
    private int screenHeight;

    /**
     * Full form: the fields are assigned before initView because initData reads mGetInfo and
     * initListener reads luckyStatus; a luckyStatus of 1 skips the game and goes straight to the
     * opened-packet result.
     */
    public HandSpeedRedPackageView(Context context, LiveViewAction liveViewAction, String interactionId, boolean isLive, boolean isHalfBodyLiveState, LiveGetInfo mGetInfo, int luckyStatus, int screenWidth, int screenHeight) {
        super(context, false);
        this.liveViewAction = liveViewAction;
        this.interactionId = interactionId;
        this.isLive = isLive;
        this.isHalfBodyLiveState = isHalfBodyLiveState;
        this.mGetInfo = mGetInfo;
        this.luckyStatus = luckyStatus;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        mView = initView();
        initData();
        initListener();
    }

    @Override
    public View initView() {
        // Inflated through liveViewAction; all the animation views below are looked up from this
        // one layout and are used by later steps without null checks.
        View view = liveViewAction.inflateView(R.layout.live_business_handspeed_red_pkg_layout);
        lvBusiRedPackStart = (EnhanceLottieAnimView) view.findViewById(R.id.lv_live_busi_red_pack_start);
        lvBusiRedPackLight = (XesLottieAnimView) view.findViewById(R.id.lv_live_busi_red_pack_light);
        lvBusiRedPackRedResult = (LottieAnimationView) view.findViewById(R.id.lv_live_busi_red_pack_red_res);
        lvBusiOpenRedPack = (LottieAnimationView) view.findViewById(R.id.lv_live_business_open_red_pack);
        rlCloseParent = (RelativeLayout) view.findViewById(R.id.rl_red_pack_close_parent);
        ivBusiRedPackClose = (ImageView) view.findViewById(R.id.iv_live_busi_red_pack_close);
        tvCountdownTime = (TextView) view.findViewById(R.id.tv_countdown_time);
        lvCircleCountdown = view.findViewById(R.id.lv_live_busi_circle_countdown);

        flyLottieParent = (RelativeLayout) view.findViewById(R.id.rl_fly_lottie_parent);
        lvClickCount = (LottieAnimationView) view.findViewById(R.id.lv_live_busi_double_click);
        lvClickCountLight = (LottieAnimationView) view.findViewById(R.id.lv_live_busi_click_count_light);

        // 拦截点击，防止穿透到下层
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return view;
    }

    @Override
    public void setReceiveGold(ReceiveGold receiveGold) {
        this.receiveGold = receiveGold;
    }

    @Override
    public void initData() {
        super.initData();
        mLogtf = new LogToFile(mContext, TAG);
        systemAnimDurationscale = LottieUtil.getAnimationScale(mContext);
        if (mLogtf != null) {
            mLogtf.d("systemAnimDurationscale = " + systemAnimDurationscale);
        }
        if (mGetInfo != null) {
            // An empty or missing value leaves maxCombo at 0, so tapping is never cut short by a
            // cap.
            String maxComboStr = mGetInfo.getProperties(666, "luckyMaxCombo");
            if (!TextUtils.isEmpty(maxComboStr)) {
                maxCombo = Integer.valueOf(maxComboStr);
            }
        }
        // Resets the per-game flags that the close and gold paths check.
        currentCombo = 0;
        hasAddGold.set(false);
        clickClose = false;
        //关闭按钮也是专有的使用VideoPoint
        if (rlCloseParent != null) {
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) rlCloseParent.getLayoutParams();
            rlParams.rightMargin = getRightMargin();
            rlParams.topMargin = getTopMargin();
            rlCloseParent.setLayoutParams(rlParams);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        // The close button's parent is made visible only in receiveGoldSuccess and
        // openRedPackageLottie, the same steps that create countDownTimer, so the timer exists
        // when this runs.
        ivBusiRedPackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a different close event depending on whether a gold amount was shown or
                // only the opened packet.
                if (luckyGold > 0) {
                    HandSpeedRedPackageLog.snoDismissResult(getLiveAndBackDebug(), interactionId);
                } else {
                    HandSpeedRedPackageLog.snoDismissOpen(getLiveAndBackDebug(), interactionId);
                }
                // Dropping the root click listener lets touches reach the views underneath while
                // the close animation runs.
                mView.setOnClickListener(null);
                mView.setClickable(false);
                // Tells onFinish not to overwrite the countdown label with "0s" for a manual
                // close.
                clickClose = true;
                // Calls onFinish directly to run the close logic at once; the timer itself is
                // cancelled later in onDismiss.
                countDownTimer.onFinish();
            }
        });

        // Status 1 goes to initResult(-1, -1), which shows the opened-packet loop without playing
        // the game.
        if(luckyStatus == 1){
            initResult(-1,-1);
        }else{
            startReadyGo();
        }
    }

    /**
     * Pulse: scales out from scaleValue to scalV and back to scaleValue; with scalV 1.2 over 300
     * ms the light goes 1.4, 1.2, 1.4, while a pulse of lvCircleCountdown with 1.0 goes 1.4, 1.0,
     * 1.4 and so leaves that view at 1.4.
     */
    private void scaleAnimator(View target, float scalV, long time) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", scaleValue, scalV, scaleValue);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", scaleValue, scalV, scaleValue);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(scaleX, scaleY);
        animSet.setDuration(time);
        animSet.start();
    }

    /**
     * One-way scale from curedV to scalV; with a 10 ms duration it acts as an almost instant
     * resize.
     */
    private void scaleAnimator(View target, float curedV, float scalV, long time) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", curedV, scalV);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", curedV, scalV);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(scaleX, scaleY);
        animSet.setDuration(time);
        animSet.start();
    }

    /**
     * Moves the view vertically between two translationY values; openRedPackageLottie uses it with
     * 10 ms to place the opened packet at once.
     */
    private void translatAnimator(View target, float startTrans, float endTrans, long time) {
        ObjectAnimator mover = ObjectAnimator.ofFloat(target, "translationY", startTrans, endTrans);
        mover.setDuration(time);
        mover.start();
    }

    /**
     * Entry of the game: plays the start animation and its sound, and when that animation ends,
     * hides it and shows the packet and countdown.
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
        // Runs before initClickCountLottie has seen any asset sizes, so the ten cached digits are
        // scaled to the fallback sizes in updateCount (35x57 for digit 1, 46x59 for the others).
        initClickCountBitmaps();
    }

    /**
     * 展示红包光圈和倒计时
     */
    private void showRedpackageAndCircleView() {

        lvBusiRedPackLight.setVisibility(View.VISIBLE);
        // Takes the light view from 1.0 to scaleValue in 10 ms so that it starts enlarged.
        scaleAnimator(lvBusiRedPackLight, 1.0f, scaleValue, 10);
        // After the first full play, each end restarts playback from 55% progress, so the intro
        // part plays once and the later part loops.
        lvBusiRedPackLight.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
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

        // Draws the current countdown text onto image_0 of the light animation.
        lvBusiRedPackLight.updateBitmap("image_0", createMsgBitmap(countDownText, "handspeed/redpackage_light_state/images/img_0.png", Color.WHITE));
        lvBusiRedPackLight.setClickImgPaddingScale(0.2f,0.2f,0.2f,0.2f);
        // Each tap on image_4 plays a sound, bumps the combo, redraws the counter, launches a
        // flying packet and pulses both the packet and the countdown.
        lvBusiRedPackLight.setImgClickListenerV2("image_4", new XesLottieAnimView.ImgClickListener() {
            @Override
            public void onImgClick() {
                playVoice(R.raw.live_business_handspeed_double_click);

                currentCombo++;
                showClickCountView(currentCombo);
                // Reaching the cap stops further taps and submits at once, unless the countdown
                // end already submitted.
                if (maxCombo > 0 && currentCombo >= maxCombo) {
                    lvBusiRedPackLight.cancleImgClickListener();
                    if (!hasSendReceiveGold.get()) {
                        startSendReceiveGold();
                    }
                }
                addFlyLottieToView();
                scaleAnimator(lvBusiRedPackLight,1.2f, 300);
                scaleAnimator(lvCircleCountdown,1.0f, 200);
            }
        });
        showCricleCountdownView();
        initClickCountLottie();
    }

    /**
     * Starts the text countdown and the circular countdown animation together; the end of the
     * circular animation closes tapping and submits the combo if the cap path has not.
     */
    private void showCricleCountdownView() {
        updateCountDownTextTime();
        lvCircleCountdown.setVisibility(View.VISIBLE);

        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(
                "handspeed/countdown_redpackage/images", "handspeed/countdown_redpackage/data.json");
        lvCircleCountdown.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext),
                "countdown_redpackage");
        lvCircleCountdown.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(lvCircleCountdown, asset.getFileName(),
                        asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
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
                lvBusiRedPackLight.cancleImgClickListener();
                // Pausing rather than cancelling holds the last countdown frame on screen while
                // the request is pending.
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
     * Counts 0 to 9 linearly over 9150 ms, about 1017 ms per step; values 0 and 1 are skipped so
     * the initial text stays, then each new value v draws 9 - v seconds, e.g. v = 2 is reached at
     * about 2033 ms and shows 7, and v = 9 at the end shows 0.
     */
    private void updateCountDownTextTime() {
        ValueAnimator animator = ValueAnimator.ofInt(0,9);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentV = (int) animation.getAnimatedValue();
                if (currentV <= 1) {
                    return;
                }
                if(currentV == currentTime){
                    return;
                }
                countDownText = mContext.getString(R.string.hand_speed_countdown_time,9-currentV);
                lvBusiRedPackLight.updateBitmap("image_0", createMsgBitmap(countDownText, "handspeed/redpackage_light_state/images/img_0.png", Color.WHITE));
                currentTime = currentV;
            }
        });
        animator.setInterpolator(new LinearInterpolator());

        animator.setDuration(9150);
        animator.start();
    }

    private void addFlyLottieToView() {
        // Takes a pooled view or builds a new one, adds it to flyLottieParent and plays it from
        // the start.
        LottieAnimationView lottieAnimationView = getFlyLottie();
        if (lottieAnimationView == null) {
            return;
        }
        flyLottieParent.addView(lottieAnimationView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        lottieAnimationView.playAnimation();
        lottieAnimationView.setProgress(0.0f);
    }

    /**
     * Pooled views already carry their end listener, so only freshly built views get
     * addFlyLottieListener; the null check rebuilds the pool with the same capacity of 20.
     */
    private LottieAnimationView getFlyLottie() {
        if (flyLottieQueue == null) {
            flyLottieQueue = new LinkedBlockingQueue<>(20);
        }
        LottieAnimationView lottieAnimationView;
        if (!flyLottieQueue.isEmpty()) {
            lottieAnimationView = flyLottieQueue.poll();
        } else {
            lottieAnimationView = new LottieAnimationView(mContext);
            addFlyLottieListener(lottieAnimationView);
        }
        return lottieAnimationView;
    }

    /**
     * Loads the flying-packet animation and image delegate once per view; at the end the view is
     * removed from its parent and returned to the pool if fewer than 20 are waiting.
     */
    private void addFlyLottieListener(final LottieAnimationView lottieAnimationView) {
        lottieAnimationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(
                "handspeed/redpackage_fly/images", "handspeed/redpackage_fly/data.json");
        lottieAnimationView.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext),
                "redpackage_fly");
        lottieAnimationView.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(lottieAnimationView, asset.getFileName(),
                        asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lottieAnimationView.setImageAssetDelegate(imageAssetDelegate);
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lottieAnimationView.pauseAnimation();
                flyLottieParent.removeView(lottieAnimationView);
                // A LinkedBlockingQueue throws on add when it is full, so an add that races past
                // the size check is caught and reported as a crash log instead of escaping the
                // animation callback.
                try {
                    if (flyLottieQueue.size() < 20) {
                        flyLottieQueue.add(lottieAnimationView);
                    }
                } catch (Exception e) {
                    StableLogHashMap logHashMap = new StableLogHashMap("crashLog");
                    logHashMap.addSno("100").addStable("1").addInteractionId(interactionId);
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
     * Ten digit bitmaps indexed by digit value, built once by initClickCountBitmaps and read by
     * updateCount after that.
     */
    private List<Bitmap> clickConutBitmaps = new ArrayList<>();
    /**
     * Size of the combo animation's image_0 asset, recorded on its first fetch and used to scale
     * every digit except 1.
     */
    private int otherPicWidth = 0;
    private int otherPicHeight = 0;
    /**
     * Size of the combo animation's image_1 asset, recorded on its first fetch and used to scale
     * digit 1.
     */
    private int zeroPicWidth = 0;
    private int zeroPicHeight = 0;

    /**
     * Loads the combo counter animation; its image delegate records the two digit slot sizes, and
     * its update listener freezes each play at a fixed frame.
     */
    private void initClickCountLottie() {
        lvClickCount.useHardwareAcceleration(true);
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(
                "handspeed/click_count/images", "handspeed/click_count/data.json");
        lvClickCount.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext));
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                if (asset.getId().equals("image_0")) {
                    // image_0 is returned as null so that slot stays empty until updateClickCount
                    // fills it for combos of 10 or more.
                    if (otherPicWidth <= 0) {
                        otherPicWidth = asset.getWidth();
                        otherPicHeight = asset.getHeight();
                    }
                    return null;
                }else if(asset.getId().equals("image_1")){
                    if (zeroPicWidth <= 0) {
                        zeroPicWidth = asset.getWidth();
                        zeroPicHeight = asset.getHeight();
                    }
                }
                return bubbleEffectInfo.fetchBitmapFromAssets(lvClickCount, asset.getFileName(),
                        asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lvClickCount.setImageAssetDelegate(imageAssetDelegate);

        // Every play runs only until 13.5% of the animation and then holds that frame, so each
        // combo change shows a short pop and then stays.
        lvClickCount.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float valueV = animation.getAnimatedFraction();
                if (valueV >= 0.135f) {
                    lvClickCount.setProgress(0.135f);
                   lvClickCount.pauseAnimation();
                }
            }
        });
    }

    /**
     * The first tap only shows the counter and plays the asset's own image; from the second tap
     * on, updateClickCount draws the number.
     */
    private void showClickCountView(int combo) {
        if (combo > 1) {
            updateClickCount(combo);
        } else {
            clickViewCount = combo;
            lvClickCount.setVisibility(View.VISIBLE);
            lvClickCount.playAnimation();
        }
    }

    private int[] ids = new int[]{
            R.drawable.live_business_lucky_click_coin_0, R.drawable.live_business_lucky_click_coin_1, R.drawable.live_business_lucky_click_coin_2,
            R.drawable.live_business_lucky_click_coin_3, R.drawable.live_business_lucky_click_coin_4, R.drawable.live_business_lucky_click_coin_5,
            R.drawable.live_business_lucky_click_coin_6, R.drawable.live_business_lucky_click_coin_7, R.drawable.live_business_lucky_click_coin_8,
            R.drawable.live_business_lucky_click_coin_9};

    /**
     * Restarts the pop animation and draws the combo as digits: 23 puts 2 into image_1 and 3 into
     * image_0, while 7 puts 7 into image_1 only.
     */
    private void updateClickCount(int combo) {
        // The composition loads asynchronously from JSON, so taps that arrive before it exists are
        // logged and not drawn.
        if (lvClickCount.getComposition() == null) {
            if (mLogtf != null) {
                mLogtf.d("lvClickCount  Composition is null");
            }
            return;
        }
        //连击数未变化时不重复刷新
        if (clickViewCount == combo) {
            return;
        }
        if (lvClickCount.isAnimating()) {
            lvClickCount.pauseAnimation();
        }
        lvClickCount.playAnimation();
        clickViewCount = combo;
        //拆分十位和个位
        int tenCount = combo / 10;
        int zeroCount = combo % 10;

        //更新bitmap
        if (tenCount > 0) {
            lvClickCount.updateBitmap("image_1", updateCount(tenCount));
            lvClickCount.updateBitmap("image_0", updateCount(zeroCount));

            // Combos from 10 to 19 have a tens digit of 1 and start the light effect;
            // showClickCountLight runs it only the first time.
            if(tenCount == 1){
                showClickCountLight();
            }
        } else {
            lvClickCount.updateBitmap("image_1", updateCount(zeroCount));
        }

        // Jumping to 9% skips the entry part, so each update plays only from 9% to the 13.5% hold.
        lvClickCount.setProgress(0.09f);//从0.09的进度开始播放
    }

    /**
     * Once all ten cached bitmaps exist, returns the cached one; before that it decodes the
     * drawable and scales it to the recorded slot size, or to a fixed fallback size when none has
     * been recorded yet.
     */
    private Bitmap updateCount(int count) {
        Bitmap bitmap;
        if (clickConutBitmaps.size() >= 10) {
            bitmap = clickConutBitmaps.get(count);
        } else {
            bitmap = DrawableHelper.bitmapFromResource(mContext.getResources(), ids[count]);
            if (count == 1) {
                if (zeroPicWidth > 0 && zeroPicHeight > 0) {
                    Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, zeroPicWidth, zeroPicHeight, true);
                    bitmap.recycle();
                    bitmap = bitmap1;
                } else {
                    Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, 35, 57, true);
                    bitmap.recycle();
                    bitmap = bitmap1;
                }
            } else {
                if (otherPicWidth > 0 && otherPicHeight > 0) {
                    Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, otherPicWidth, otherPicHeight, true);
                    bitmap.recycle();
                    bitmap = bitmap1;
                } else {
                    Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, 46, 59, true);
                    bitmap.recycle();
                    bitmap = bitmap1;
                }
            }
        }
        return bitmap;
    }

    /**
     * Fills the cache only when it is empty; each entry is built by updateCount, which still
     * decodes because the list is not yet full.
     */
    private void initClickCountBitmaps() {
        if (clickConutBitmaps.size() == 0) {
            for (int i = 0; i < 10; i++) {
                clickConutBitmaps.add(updateCount(i));
            }
        }
    }

    boolean showClickCountLight = false;

    /**
     * Runs once per game: shows the light effect and loops it by jumping back to 10% whenever 90%
     * is reached.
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
                float valueV = animation.getAnimatedFraction();
                if (valueV >= 0.9f) {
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
     * Marks the request as sent, clamps the combo to the cap and submits it; each outcome ends in
     * initResult, which decides what is shown next.
     */
    private void startSendReceiveGold() {
        hasSendReceiveGold.set(true);
        submitCount = 0;
        if (maxCombo > 0 && currentCombo > maxCombo) {
            currentCombo = maxCombo;
        }
        sendReceiveGold(interactionId, currentCombo, new ReceiveGold.OnRedPackageSend() {
            @Override
            public void onReceiveGoldAndLevel(int gold, int level) {
                HandSpeedRedPackageLog.snoSubmit(mContext, isLive, getLiveAndBackDebug(), interactionId, currentCombo, true);
                // A successful claim passes the gold amount and level on to the result animation.
                initResult(gold, level);
            }

            @Override
            public void onReceiveFail() {
                HandSpeedRedPackageLog.snoSubmit(mContext, isLive, getLiveAndBackDebug(), interactionId, currentCombo, false);
                // Failure and error both show a toast (live classes get a message pointing to the
                // replay) and pass -10, which closes the pager at once.
                if (isLive) {
                    showToast("红包领取失败，请在回放中领取");
                } else {
                    showToast("红包领取失败");
                }
                initResult(-10, -1);
            }

            @Override
            public void onReceiveError(int errStatus, String failMsg, int code) {
                HandSpeedRedPackageLog.snoSubmit(mContext, isLive, getLiveAndBackDebug(), interactionId, currentCombo, false);
                if (isLive) {
                    showToast("红包领取失败，请在回放中领取");
                } else {
                    showToast("红包领取失败");
                }
                initResult(-10, -1);
            }

            @Override
            public void onHaveReceiveGold() {
                HandSpeedRedPackageLog.snoSubmit(mContext, isLive, getLiveAndBackDebug(), interactionId, currentCombo, false);
                // An already-claimed packet passes -1, which shows the opened-packet loop instead
                // of an amount.
                initResult(-1, -1);
            }

            @Override
            public void onReceiveGold(int gold, int showTip, String msg) {

            }
        });
    }


    /**
     * Counts each submission in submitCount before sending it through receiveGold.
     */
    private void sendReceiveGold(String interactionId, int combo, ReceiveGold.OnRedPackageSend onRedPackageSend) {
        submitCount++;
        receiveGold.sendReceiveGold(interactionId, combo, onRedPackageSend);
    }

    /**
     * Drives the close label once per second; the label rounds up, so 4200 ms remaining shows "5s"
     * and 800 ms shows "1s".
     */
    private void startCountDownTimer(long countDownInterval) {
        countDownTimer = new CountDownTimer(countDownInterval, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCountdownTime.setText((millisUntilFinished / 1000 + 1) + "s");
            }

            @Override
            public void onFinish() {
                if (!clickClose) {
                    tvCountdownTime.setText("0s");
                }
                // Negative gold means there is nothing to fly, so the pager closes; otherwise
                // updateGold animates or credits the amount.
                if (luckyGold < 0) {
                    onDismiss();
                } else {
                    updateGold(luckyGold);
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Credits the gold once: small-class layouts credit it directly and close; otherwise a coin
     * view flies to the first achievement anchor while the result fades, and the pager closes when
     * that animation ends.
     */
    private void updateGold(final int gold) {
        if (hasAddGold.get()) {
            return;
        }
        // Each check returns true for its class type even when no IAchievementAction is found; in
        // that case hasAddGold stays false and onDismiss credits the gold itself.
        if (check1V6Pager(gold) || check1v2RtcPager(gold)) {
            HandSpeedRedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, true);
            onDismiss();
            return;
        }
        IAchievementAction action = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (action != null) {
            List<AnchorViewInfo> viewInfos = action.getAnchorViews();
            // Without an anchor to fly to, the pager closes and onDismiss credits the gold.
            if (viewInfos == null || viewInfos.isEmpty()) {
                mLogtf.d("updateGold:gold=" + gold + ",onClose3");
                onDismiss();
                return;
            }
            mLogtf.d("updateGold:gold=" + gold + ",ViewInfos=" + viewInfos.size());
            HandSpeedRedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, true);
            final AnchorViewInfo anchorViewInfo = viewInfos.get(0);
            View touchView = liveViewAction.inflateView(R.layout.layout_red_pack_gold_fly);
            float density = XesScreenUtils.getScreenDensity();
            // The coin view is 39 dp square and centred horizontally with 2 dp extra; at density 3
            // on a 1080 px screen it is 117 px wide and its left margin is (1080 - 117) / 2 + 6 =
            // 487.
            int touchViewSize = (int) (39 * density);
            RelativeLayout.LayoutParams touchLP = new RelativeLayout.LayoutParams(touchViewSize, touchViewSize);
            int anchorHeight = anchorViewInfo.getHeight();
            int leftM = XesScreenUtils.getScreenWidth();
            leftM = (leftM - touchViewSize) / 2;
            touchLP.leftMargin = (int) (leftM + 2 * density);

            int topM = XesScreenUtils.getScreenHeight();
            // Its top is half of (screen height minus anchor height) plus 33 dp.
            topM = (topM - anchorHeight) / 2;
            touchLP.topMargin = (int) (topM + 33 * density);
            liveViewAction.addView(touchView, touchLP);
            //红包结果渐隐
            ValueAnimator redKeyViewAlph = ValueAnimator.ofFloat(1, 0);
            redKeyViewAlph.setDuration(500);
            redKeyViewAlph.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    lvBusiRedPackRedResult.setAlpha(animatedValue);
                }
            });
            AchievementEntity achievementEntity = new AchievementEntity();
            achievementEntity.setGold(gold);
            ValueAnimator updateStateValueAnimator = AchievementStateManager.updateGold(mContext,
                    touchView, achievementEntity, redKeyViewAlph);
            // Set before the listener is added, so the onDismiss call from that listener does not
            // credit the gold a second time.
            hasAddGold.set(true);
            if (updateStateValueAnimator != null) {
                // The packet hides when the flight starts; at its end the pager closes and a blast
                // plays over the anchor.
                updateStateValueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        lvBusiRedPackLight.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mLogtf.d("updateGold:gold=" + gold + ",onClose1");
                        onDismiss();
                        addBlast(anchorViewInfo);
                    }
                });
            } else {
                mLogtf.d("updateGold:gold=" + gold + ",onClose2");
                onDismiss();
            }
        } else {
            mLogtf.d("updateGold:gold=" + gold + ",onClose4");
            onDismiss();
        }
    }

    /**
     * Returns true whenever mGetInfo is a 1v6 class, crediting the gold through an update request
     * of type 2 if the achievement action exists.
     */
    private boolean check1V6Pager(int gold) {
        // 处理1v6加金币
        if (mGetInfo != null && BusinessLiveUtil.is1v6Class(mGetInfo)) {
            IAchievementAction action = ProxUtil.getProvide(mContext, IAchievementAction.class);
            if (action != null) {
                UpdateRequest updateRequest = new UpdateRequest();
                updateRequest.setUpdateType(2);
                updateRequest.setGoldNum(gold);
                action.update(updateRequest);
                hasAddGold.set(true);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns true only for a group class whose RTC pager state is 0, crediting the gold the same
     * way as check1V6Pager.
     */
    private boolean check1v2RtcPager(int gold) {
        // 处理1v2 RTC加金币
        if (mGetInfo != null && mGetInfo.isGroupClass()) {
            RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
            if (rtcVideoAction != null && rtcVideoAction.getRtcPagerState() == 0) {
                IAchievementAction action = ProxUtil.getProvide(mContext, IAchievementAction.class);
                if (action != null) {
                    UpdateRequest updateRequest = new UpdateRequest();
                    updateRequest.setUpdateType(2);
                    updateRequest.setGoldNum(gold);
                    action.update(updateRequest);
                    hasAddGold.set(true);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Plays a one-shot blast centred on the anchor view; the blast view is removed from
     * liveViewAction when the animation ends.
     */
    private void addBlast(final AnchorViewInfo anchorViewInfo) {
        String parentPath = "red_package_blast/";
        String imagePath = parentPath + "images";
        String dataFile = parentPath + "data.json";
        View view = liveViewAction.inflateView(R.layout.layout_red_pack_blast);
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagePath, dataFile);
        LottieAnimationView lvBusiRedPackBlast = (LottieAnimationView) view.findViewById(R.id.lv_live_busi_red_pack_blast);
        lvBusiRedPackBlast.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "red_package_blast");
        lvBusiRedPackBlast.useHardwareAcceleration(true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int x = anchorViewInfo.getX();
        int y = anchorViewInfo.getY();
        int width = anchorViewInfo.getWidth();
        int height = anchorViewInfo.getHeight();
        float density = XesScreenUtils.getScreenDensity();
        // The side is half the density times 100 px, e.g. 150 px at density 3; with a 50 px wide
        // anchor at x = 900 the left margin is 900 - (150 - 50) / 2 = 850.
        int size = (int) (density / 2.0f * 100.0f);
        //设置了中心定位
        layoutParams.leftMargin = x - (size - width) / 2;
        layoutParams.topMargin = y - (size - height) / 2;
        layoutParams.width = size;
        layoutParams.height = size;
        liveViewAction.addView(view, layoutParams);
        lvBusiRedPackBlast.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackBlast, fileName, asset.getId(), asset.getWidth(),
                        asset.getHeight(), mContext);
            }
        });
        lvBusiRedPackBlast.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                liveViewAction.removeView(view);

            }
        });
        lvBusiRedPackBlast.playAnimation();
    }

    /**
     * Distance from the video's x4 edge to the right edge of the screen.
     */
    private int getRightMargin() {
        LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
        return liveVideoPoint.screenWidth - liveVideoPoint.x4;
    }

    /**
     * The video's y2 coordinate, used as the close button's top margin.
     */
    private int getTopMargin() {
        LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
        return liveVideoPoint.y2;
    }

    private int getTitleImage(int level) {
        switch (level) {
            case LEVEL_KING:
                return R.drawable.live_business_handspeed_king;
            case LEVEL_ADVANCE:
                return R.drawable.live_business_handspeed_advance;
            case LEVEL_NEW:
            default:
                return R.drawable.live_business_handspeed_new;
        }
    }


    /**
     * 移除飞红包和连击相关的视图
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
        for (LottieAnimationView flyLottie : flyLottieQueue) {
            flyLottie.cancelAnimation();
            flyLottieQueue.remove(flyLottie);
        }
        for (Bitmap bitmap : clickConutBitmaps) {
            bitmap.recycle();
        }
    }

    /**
     * Called once per game from a request callback, or from initListener for status 1; luckyGold
     * is stored here before the close timer starts so that the timer and the close button see the
     * outcome.
     */
    private void initResult(int gold, int level) {
        removeFlyRedpackageView();
        this.luckyGold = gold;
        // -10 closes at once, 0 or more shows the amount, and any other negative value shows the
        // opened packet.
        if (gold == -10) {
            onDismiss();
        } else if (gold >= 0) {
            receiveGoldSuccess(gold, level);
        } else {
            openRedPackageLottie();
        }
    }

    /**
     * Shows the result animation together with the close button and a 5 s close timer.
     */
    private void receiveGoldSuccess(final int gold, final int level) {
        playVoice(R.raw.live_business_handspeed_receive_gold);
        lvBusiRedPackRedResult.setVisibility(View.VISIBLE);
        rlCloseParent.setVisibility(View.VISIBLE);
        startCountDownTimer(5000);
        //替换gold 和 handspeed
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(
                "handspeed/receive_gold/images", "handspeed/receive_gold/data.json");
        lvBusiRedPackRedResult.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext));
        lvBusiRedPackRedResult.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                // image_30 is replaced by the "+gold" bitmap and image_37 by the combo and level
                // bitmap; all other images come from the assets.
                if (gold >= 0 && asset.getId().equals("image_30")) {
                    String imageFile = "handspeed/receive_gold/images/" + asset.getFileName();
                    return createGlodBitmap(gold, mContext.getResources().getColor(R.color.COLOR_FFE32E), imageFile);
                } else if (asset.getId().equals("image_37")) {
                    String imageFile = "handspeed/receive_gold/images/" + fileName;
                    return createXmlGoldToBitmap(currentCombo, level, imageFile);
                }
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackRedResult, fileName, asset.getId(), asset.getWidth(),
                        asset.getHeight(), mContext);
            }
        };
        lvBusiRedPackRedResult.setImageAssetDelegate(imageAssetDelegate);
        lvBusiRedPackRedResult.playAnimation();
    }

    /**
     * Shifts the opened packet up in proportion to the screen height: 720 px gives -(720 / 360 *
     * 38.5) = -77 px.
     */
    private float getOpenLottieTranslat() {
        if (screenHeight <= 0) {
            screenHeight = XesScreenUtils.getScreenHeight();
        }
        return -(screenHeight / 360.0f * 38.5f);
    }

    /**
     * Shows the opened packet moved up, with the close button and a 5 s close timer; after the
     * first full play it loops from 55% via replayOpenLottie.
     */
    private void openRedPackageLottie() {
        float translate = getOpenLottieTranslat();
        playVoice(R.raw.live_business_handspeed_open_redpackage);
        lvBusiOpenRedPack.setVisibility(View.VISIBLE);
        translatAnimator(lvBusiOpenRedPack, 0, translate, 10);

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

    private void replayOpenLottie() {
        lvBusiOpenRedPack.playAnimation();
        lvBusiOpenRedPack.setProgress(0.55f);
    }


    /**
     * 隐藏窗口,并且移除view,回收红包
     */
    @Override
    public void onDismiss() {
        stopVoice();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Only a positive amount is credited here; 0, -1 and -10 add nothing.
        if (!hasAddGold.get()) {
            if (luckyGold > 0) {
                hasAddGold.set(true);
                AchievementEntity achievementEntity = new AchievementEntity();
                achievementEntity.setGold(luckyGold);
                AchievementStateManager.updateAchieveState(mContext, achievementEntity);
                HandSpeedRedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, true);
            }
        }
        if (lvBusiRedPackRedResult != null && lvBusiRedPackRedResult.isAnimating()) {
            lvBusiRedPackRedResult.cancelAnimation();
        }
        if (lvBusiOpenRedPack != null && lvBusiOpenRedPack.isAnimating()) {
            lvBusiOpenRedPack.cancelAnimation();
        }
        onPagerClose.onClose(this);
    }

    @Override
    public void translateInClass() {

    }

    @Override
    public void translateInTraining() {

    }

    /**
     * Primary-school big-live classes use BigLiveToast; all others use the plain toast.
     */
    @Override
    public void showToast(String msg) {
        if (isPrimary()) {
            BigLiveToast.showToast(msg, true);
        } else {
            XesToastUtils.showToast(msg);
        }
    }

    private boolean isPrimary() {
        if (mGetInfo != null) {
            return mGetInfo.isBigLivePrimarySchool();
        }
        return false;
    }

    /**
     * Draws "+gold" centred on a blank canvas the size of the asset image by inflating a layout,
     * laying it out at that exact size and drawing it; it returns null if the asset cannot be
     * read.
     */
    public Bitmap createGlodBitmap(int gold, int textColor, String path) {
        try {
            InputStream inputStream = AssertUtil.open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Bitmap bitmap_paper = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            // TextView实现图片上添加文字
            Canvas canvas = new Canvas(bitmap_paper);
            View viewgold = LayoutInflater.from(mContext).inflate(R.layout.live_business_handspeed_gold_layout, null);
            TextView tvReceiveGold = (TextView) viewgold.findViewById(R.id.tv_receive_gold);
            // The font is 55% of the image height in pixels, divided by the density to get a unit
            // for setTextSize, e.g. h = 100 at density 2 gives 27.5.
            float desity = h * 0.55f;
            float fontSize = desity / XesScreenUtils.getScreenDensity();
            tvReceiveGold.setText("+" + gold);
            tvReceiveGold.setTextSize(fontSize);
            tvReceiveGold.setTextColor(textColor);
            tvReceiveGold.setTypeface(Typeface.DEFAULT_BOLD);
            viewgold.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            viewgold.layout(0, 0, w, h);
            viewgold.draw(canvas);
            bitmap.recycle();
            return bitmap_paper;
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            return null;
        }
    }

    /**
     * Draws the combo text and the level title onto a blank canvas the size of the asset image,
     * following the same inflate, measure and draw steps as createGlodBitmap.
     */
    public Bitmap createXmlGoldToBitmap(int combo, int level, String path) {
        try {
            InputStream inputStream = AssertUtil.open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Bitmap bitmap_paper = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            // TextView实现图片上添加文字
            Canvas canvas = new Canvas(bitmap_paper);
            View viewgold = LayoutInflater.from(mContext).inflate(R.layout.live_business_handspeed_click_layout, null);
            TextView tvCombo = (TextView) viewgold.findViewById(R.id.tv_combo);
            ImageView ivTitle = (ImageView) viewgold.findViewById(R.id.iv_title);
            TextView tvCH = (TextView) viewgold.findViewById(R.id.tv_ch);
            float desity = h * 0.5f;
            float fontSize = desity / XesScreenUtils.getScreenDensity();
            tvCombo.setText(mContext.getString(R.string.hand_speed_combo_title, combo));
            tvCombo.setTextSize(fontSize);
            tvCH.setTextSize(fontSize);
            //设置级别
            ivTitle.setImageResource(getTitleImage(level));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivTitle.getLayoutParams();
            // The title is 70% of the image height and keeps a 259:68 width ratio, e.g. h = 100
            // gives a 70 px tall, about 266 px wide image.
            float maxH = h * 0.7f;
            layoutParams.height = (int) maxH;
            layoutParams.width = (int) (maxH * XesDensityUtils.dp2px(259) / XesDensityUtils.dp2px(68));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            ivTitle.setLayoutParams(layoutParams);
            viewgold.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            viewgold.layout(0, 0, w, h);
            viewgold.draw(canvas);
            bitmap.recycle();
            return bitmap_paper;
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            return null;
        }
    }

    /**
     * Draws msg in bold at 70% of the image height, centred on a blank bitmap the size of the
     * asset; an empty msg or a read failure returns null.
     */
    public Bitmap createMsgBitmap(String msg, String path, int textColor) {
        try {
            if (!TextUtils.isEmpty(msg)) {
                InputStream inputStream = AssertUtil.open(path);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                Bitmap bitmap_paper = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                // Paint在图片上居中绘制文字
                Canvas canvas = new Canvas(bitmap_paper);
                Paint contentPaint = new Paint();
                contentPaint.setAntiAlias(true);
                contentPaint.setTypeface(Typeface.DEFAULT_BOLD);
                contentPaint.setFakeBoldText(true);
                contentPaint.setColor(textColor);
                contentPaint.setTextSize(h * 0.7f);
                contentPaint.setTextAlign(Paint.Align.CENTER);

                Paint.FontMetricsInt fm = contentPaint.getFontMetricsInt();
                // Centres the text box vertically: with h = 40, ascent -28 and descent 8, the
                // baseline is (40 - 36) / 2 + 28 = 30.
                int initY = (h - (fm.descent - fm.ascent)) / 2 - fm.ascent;
                canvas.drawText(msg, w / 2f, initY, contentPaint);

                bitmap.recycle();
                return bitmap_paper;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
        return null;
    }


    /**
     * Creates the sound pool on first use; each call replaces soundGoldPlayTask, so only the
     * newest sound can be stopped.
     */
    protected void playVoice(int resId) {
        if (liveSoundPool == null) {
            liveSoundPool = LiveSoundPool.createSoundPool();
        }
        soundGoldPlayTask = new LiveSoundPool.SoundPlayTask(resId, 1.0f, false);
        LiveSoundPool.play(ContextManager.getContext(), liveSoundPool, soundGoldPlayTask);
    }

    /**
     * Does nothing until a sound has been played.
     */
    protected void stopVoice() {
        if (soundGoldPlayTask != null && liveSoundPool != null) {
            liveSoundPool.stop(soundGoldPlayTask);
        }
    }

}
