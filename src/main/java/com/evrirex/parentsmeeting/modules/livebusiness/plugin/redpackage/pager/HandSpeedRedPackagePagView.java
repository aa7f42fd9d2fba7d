/*
 * Runs a tap-speed red-packet round on PAG views: a 3-2-1 countdown animation, then a red packet
 * the user taps repeatedly during a window of about nine seconds, then a result screen. Each tap
 * raises currentCombo, redraws a Lottie digit counter and launches a coin-burst PAG view taken
 * from a small reusable pool. When the window ends or the combo reaches the configured cap, the
 * combo is sent once through ReceiveGold, and the callback routes to initResult, which tears down
 * the play views and shows the coin result or the already-received panel, or dismisses. A
 * five-second close countdown then leads to onDismiss, which reports the gold fly once and
 * notifies pagerViewClose. Progress is tracked in mCurrentStatus, and the single-shot flags
 * hasSendReceiveGold and hasAddGold keep submission and gold reporting from repeating.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.libpag.PAGFile;
import org.libpag.PAGView;

/**
 * @description 手速红包PAG动画
 */
public class HandSpeedRedPackagePagView extends IRedPackageView {
    /**
     * Main PAG view that plays the countdown, entry, idle and tap animations in turn;
     * mCurrentStatus tells its end listener which of them just finished.
     */
    private PAGView mPagView;
    private TextView mCountDownTV;
    /**
     * Plays the coin settlement animation on the result screen.
     */
    private PAGView mResultPagView;

    private View mView;
    /**
     * Tap hot zone over the red packet; sized from pagShowWidth in intLayoutParams and disabled
     * once the window ends or the combo cap is reached.
     */
    private View mClickView;
    private RelativeLayout mResultRL;
    private RelativeLayout mAlsoReceivedRL;
    private TextView mAlsoReceivedTV;
    private RelativeLayout mResultCoinRL;

    private ImageView mPlusIV;
    private ImageView mPlusCoinNum1IV;
    private ImageView mPlusCoinOtherNumIV;

    private TextView clickCountTV;
    private ImageView clickCountIV;

    /**
     * Size of the 16:9 area the animations are laid out in, computed in intLayoutParams; every
     * overlay size and margin scales from pagShowWidth against a 667-wide design.
     */
    private int pagShowWidth;
    private int pagShowHeight;

    /**
     * Values for mCurrentStatus; 0, the field's initial value, means no animation has started yet,
     * as getStatusDesc shows.
     */
    private static final int STATUS_COUNT_DOWN = 1;
    private static final int STATUS_SHOW = 2;
    private static final int STATUS_NOT_CLICK = 3;
    private static final int STATUS_CLICK = 4;

    private int mCurrentStatus;
    /**
     * Level codes received with the gold result; they pick the title image and its aspect ratio.
     */
    private static final int LEVEL_KING = 1;
    private static final int LEVEL_ADVANCE = 2;
    private static final int LEVEL_NEW = 3;

    /**
     * currentCombo counts taps in this round; maxCombo comes from the "luckyMaxCombo" module
     * config and 0 means no cap; clickViewCount is the combo last drawn by the counter, so the
     * same value is not redrawn.
     */
    private int currentCombo = 0;
    private int maxCombo = 0;
    private int clickViewCount = 0;

    /**
     * Holds the gold value given to initResult: the amount received when 0 or more, -1 for the
     * already-received panel, -10 for a failed submission; the close button and close timer branch
     * on it.
     */
    private int luckyGold = 0;
    private int luckyStatus = 0;//1表示领取过
    /**
     * hasSendReceiveGold lets the submission happen at most once, whether triggered by the combo
     * cap or by the window ending; hasAddGold does the same for the gold-fly report shared by
     * updateGold and onDismiss.
     */
    private AtomicBoolean hasSendReceiveGold = new AtomicBoolean(false);
    private AtomicBoolean hasAddGold = new AtomicBoolean(false);
    private boolean isLive;
    private int screenWidth;
    private int screenHeight;
    private ILiveRoomProvider mLiveRoomProvider;
    private ImageView ivBusiRedPackClose;
    private RelativeLayout rlCloseParent;
    private TextView tvCountdownTime;
    private CountDownTimer countDownTimer;
    /**
     * Set when the user taps close, so the close timer's finish logic leaves the label as it is
     * instead of writing "0s".
     */
    private boolean clickClose = false;
    private String interactionId;
    private RelativeLayout flyLottieParent;
    private LottieAnimationView lvClickCount;
    private LottieAnimationView lvClickCountLight;
    /**
     * Upper bound on coin-burst PAG views; mAlreadyCreatedCoinPAGView counts how many have been
     * created so far.
     */
    private int capacity = 6;
    private int mAlreadyCreatedCoinPAGView = 0;

    /**
     * Coin-burst pool kept in reuse order: new views are appended and a busy view that is reused
     * moves to the end, so index 0 is the one taken when all are busy.
     */
    private List<MyPAGView> flyPagList = new ArrayList<>();
    private ReceiveGold receiveGold;
    protected LiveSoundPool liveSoundPool;
    private LiveSoundPool.SoundPlayTask soundGoldPlayTask;
    /**
     * Asset paths for the main PAG view, one per status.
     */
    private String countDown = "pag/hand_speed_red_pkg/countdown_3.pag";
    private String show = "pag/hand_speed_red_pkg/hongbao_hit_show.pag";
    private String not_click = "pag/hand_speed_red_pkg/hongbao_hit_miss.pag";
    private String click = "pag/hand_speed_red_pkg/hongbao_hit.pag";
    /**
     * Six coin-burst variants played round robin through mCurrentCoinIndex, which starts at -1 so
     * the first tap uses index 0.
     */
    private String[] coins = new String[]{"pag/hand_speed_red_pkg/coin_burst_front_1.pag", "pag/hand_speed_red_pkg/coin_burst_front_2.pag",
            "pag/hand_speed_red_pkg/coin_burst_front_3.pag", "pag/hand_speed_red_pkg/coin_burst_front_4.pag", "pag/hand_speed_red_pkg/coin_burst_front_5.pag", "pag/hand_speed_red_pkg/coin_burst_front_6.pag"};
    private int mCurrentCoinIndex = -1;
    private String coin_settlement = "pag/hand_speed_red_pkg/reward_coins.pag";
    private long mAnimationStartTime = -1;//进入时显示动画的开始时间
    /**
     * Last step of the nine-step window whose text has been shown, so each step updates the label
     * once.
     */
    int currentTime = 0;

    /**
     * Counter digit drawables indexed by digit 0–9; coin_ids are the digits used for the gold
     * amount on the result screen.
     */
    private int[] ids = new int[]{R.drawable.live_business_lucky_click_coin_new_0, R.drawable.live_business_lucky_click_coin_new_1,
            R.drawable.live_business_lucky_click_coin_new_2, R.drawable.live_business_lucky_click_coin_new_3,
            R.drawable.live_business_lucky_click_coin_new_4, R.drawable.live_business_lucky_click_coin_new_5,
            R.drawable.live_business_lucky_click_coin_new_6, R.drawable.live_business_lucky_click_coin_new_7,
            R.drawable.live_business_lucky_click_coin_new_8, R.drawable.live_business_lucky_click_coin_new_9};
    private int[] coin_ids = new int[]{R.drawable.live_business_hand_speed_red_pkg_coin_num_0, R.drawable.live_business_hand_speed_red_pkg_coin_num_1,
            R.drawable.live_business_hand_speed_red_pkg_coin_num_2, R.drawable.live_business_hand_speed_red_pkg_coin_num_3,
            R.drawable.live_business_hand_speed_red_pkg_coin_num_4, R.drawable.live_business_hand_speed_red_pkg_coin_num_5,
            R.drawable.live_business_hand_speed_red_pkg_coin_num_6, R.drawable.live_business_hand_speed_red_pkg_coin_num_7,
            R.drawable.live_business_hand_speed_red_pkg_coin_num_8, R.drawable.live_business_hand_speed_red_pkg_coin_num_9};

    /**
     * Cache of the ten scaled counter digits built by initClickCountBitmaps; once it holds ten,
     * updateCount serves from it.
     */
    private List<Bitmap> clickConutBitmaps = new ArrayList<>();
    /**
     * Slot sizes captured from the Lottie assets image_0 and image_1 the first time they are
     * fetched; updateCount scales digit 1 to the image_1 size and every other digit to the image_0
     * size.
     */
    private int otherPicWidth = 0;
    private int otherPicHeight = 0;
    private int zeroPicWidth = 0;
    private int zeroPicHeight = 0;
    /**
     * Set once the ring light has started, so its listeners are added only once.
     */
    boolean showClickCountLight = false;
    private DLLoggerToDebug mLogtf;
    private DLLogger mDLLogger;
    private BaseLivePluginDriver mBaseLivePluginDriver;

    /**
     * Stores the collaborators, then sizes the layout and wires listeners before initParams,
     * because initParams either starts the countdown or jumps straight to the result, and both
     * depend on that sizing and those listeners. mDLLogger stays null when no room provider is
     * given.
     */
    public HandSpeedRedPackagePagView(Context context, BaseLivePluginDriver mBaseLivePluginDriver, ILiveRoomProvider mLiveRoomProvider, String interactionId,
                                      boolean isLive, int luckyStatus, int screenWidth, int screenHeight) {
        super(context);
        this.mBaseLivePluginDriver = mBaseLivePluginDriver;
        this.mLiveRoomProvider = mLiveRoomProvider;
        this.interactionId = interactionId;
        this.isLive = isLive;
        this.luckyStatus = luckyStatus;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        mLogtf = mBaseLivePluginDriver.getDLLoggerToDebug();
        if (mLiveRoomProvider != null) {
            mDLLogger = mLiveRoomProvider.getDLLogger();
        }
        intLayoutParams();
        initListener();
        initParams();
    }

    @Override
    public void setReceiveGold(ReceiveGold receiveGold) {
        this.receiveGold = receiveGold;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_handspeed_red_pkg_new_layout;
    }

    @Override
    public void initViews() {
        // Binds every view used by the round. Setting a listener on the root makes it clickable,
        // so taps outside the hot zone land here and only feed click tracking; the close button
        // later removes this listener.
        super.initViews();
        mPagView = findViewById(R.id.pagView);
        mCountDownTV = findViewById(R.id.countDownTV);
        mResultPagView = findViewById(R.id.resultPagView);
        mClickView = findViewById(R.id.clickView);
        mResultRL = findViewById(R.id.resultRL);
        clickCountTV = findViewById(R.id.clickCountTV);
        clickCountIV = findViewById(R.id.clickCountIV);
        mAlsoReceivedRL = findViewById(R.id.alsoReceivedRL);
        mAlsoReceivedTV = findViewById(R.id.alsoReceivedTV);
        mResultCoinRL = findViewById(R.id.resultCoinRL);
        mPlusIV = findViewById(R.id.plusIV);
        mPlusCoinNum1IV = findViewById(R.id.plusCoinNum1IV);
        mPlusCoinOtherNumIV = findViewById(R.id.plusCoinOtherNumIV);
        rlCloseParent = findViewById(R.id.rl_red_pack_close_parent);
        ivBusiRedPackClose = findViewById(R.id.iv_live_busi_red_pack_close);
        tvCountdownTime = findViewById(R.id.tv_countdown_time);
        flyLottieParent = findViewById(R.id.rl_fly_lottie_parent);
        lvClickCount = (LottieAnimationView) findViewById(R.id.lv_live_busi_double_click);
        lvClickCountLight=findViewById(R.id.lv_live_busi_click_count_light);
        mView = getInflateView();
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
     * Wires three listeners: the close button, the end-of-animation handler that advances the main
     * PAG view through its states, and the tap hot zone.
     */
    public void initListener() {
        ivBusiRedPackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a result dismissal when gold was received, otherwise an open dismissal,
                // then stops the root from taking taps.
                HandSpeedRedPkgLogUtil.log2Huatuo(mDLLogger, "点击关闭");
                if (luckyGold > 0) {
                    HandSpeedRedPackageLog.snoDismissResult(mBaseLivePluginDriver.getDLLogger(), interactionId);
                } else {
                    HandSpeedRedPackageLog.snoDismissOpen(mBaseLivePluginDriver.getDLLogger(), interactionId);
                }
                mView.setOnClickListener(null);
                mView.setClickable(false);
                clickClose = true;
                // Runs the close timer's finish logic now, which either dismisses or starts the
                // gold fly depending on luckyGold; if the timer later finishes on its own,
                // hasAddGold keeps updateGold from repeating and onDismiss cancels the timer.
                countDownTimer.onFinish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mPagView.addListener(new PAGView.PAGViewListener() {
            @Override
            public void onAnimationStart(PAGView pagView) {

            }

            @Override
            public void onAnimationEnd(PAGView pagView) {
                if (mCurrentStatus == STATUS_COUNT_DOWN) {
                    long endTime = SystemClock.elapsedRealtime();
                    // Duration is measured from the moment startReadyGo began the countdown; a run
                    // of 1000 ms or less, for example 600 ms, is reported as a timing anomaly
                    // before the packet is shown.
                    long duration = endTime - mAnimationStartTime;
                    HandSpeedRedPkgLogUtil.log2Huatuo(mDLLogger, "321倒计时动画结束，321动画耗时=" + duration + "毫秒");
                    if (duration <= 1000) {// 耗时不超过1000ms时上报时长异常
                        HandSpeedRedPkgLogUtil.log2KibanaPAGDurationAnomaly(mDLLogger, duration);
                    }

                    showRedPackageView();
                } else if (mCurrentStatus == STATUS_SHOW) {
                    HandSpeedRedPkgLogUtil.log2Huatuo(mDLLogger, "入场显示动画结束");
                    showRedPackageNotClickView();
                } else if (mCurrentStatus == STATUS_CLICK) {
                    HandSpeedRedPkgLogUtil.log2Huatuo(mDLLogger, "点击动画结束");
                    showRedPackageNotClickView();
                } else if (mCurrentStatus == STATUS_NOT_CLICK) {
                    HandSpeedRedPkgLogUtil.log2Huatuo(mDLLogger, "无点击状态动画结束");
                }
            }

            @Override
            public void onAnimationCancel(PAGView pagView) {

            }

            @Override
            public void onAnimationRepeat(PAGView pagView) {

            }

            @Override
            public void onAnimationUpdate(PAGView pagView) {

            }
        });

        // Taps count only once the packet is on screen (show, tap or idle status); each one
        // restarts the tap animation, plays a sound, raises the combo, redraws the counter and
        // launches a coin burst.
        mClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HandSpeedRedPkgLogUtil.log2Huatuo(mDLLogger, "点击热区，当前状态=" + getStatusDesc(mCurrentStatus));
                if (mCurrentStatus == STATUS_SHOW || mCurrentStatus == STATUS_CLICK || mCurrentStatus == STATUS_NOT_CLICK) {
                    showRedPackageClickView();
                    playVoice(R.raw.live_business_handspeed_double_click);
                    currentCombo += 1;
                    showClickCountView(currentCombo);
                    // With a cap configured, reaching it ends input early and submits; for example
                    // with luckyMaxCombo 30 the 30th tap disables the zone and sends 30.
                    if (maxCombo > 0 && currentCombo >= maxCombo) {
                        mClickView.setEnabled(false);
                        if (!hasSendReceiveGold.get()) {
                            startSendReceiveGold();
                        }
                    }
                    addFlyLottieToView();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Resets the per-round flags, reads the combo cap, aligns the close button with the video
     * area, then shows the already-received panel when luckyStatus is 1 or starts the countdown
     * otherwise.
     */
    private void initParams() {
        currentCombo = 0;
        hasAddGold.set(false);
        clickClose = false;
        String maxComboStr = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(), "luckyMaxCombo");
        if (!TextUtils.isEmpty(maxComboStr)) {
            // A config value that is not a whole number makes Integer.valueOf throw
            // NumberFormatException here; an empty value leaves maxCombo at 0, meaning no cap.
            maxCombo = Integer.valueOf(maxComboStr);
        }
        //右上角边距
        if (rlCloseParent != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlCloseParent.getLayoutParams();
            layoutParams.rightMargin = getRightMargin();
            layoutParams.topMargin = getTopMargin();
            rlCloseParent.setLayoutParams(layoutParams);
        }

        if (luckyStatus == 1) {
            // Gold -1 routes initResult to the already-received panel without playing the round.
            initResult(-1, -1);
        } else {
            startReadyGo();
        }
    }

    /**
     * 开始倒计时动画
     */
    private void startReadyGo() {
        // Posted so the countdown starts later on the UI thread; the start time recorded here is
        // what the end listener measures against, and the counter digits are prepared during the
        // countdown so they are ready for the first taps.
        mPagView.post(new Runnable() {
            @Override
            public void run() {
                HandSpeedRedPkgLogUtil.log2Huatuo(mDLLogger, "开始321倒计时动画");
                mAnimationStartTime = SystemClock.elapsedRealtime();
                currentCombo = 0;
                mCurrentStatus = STATUS_COUNT_DOWN;
                PAGFile pagFile = PAGFile.Load(mContext.getAssets(), countDown);
                mPagView.setComposition(pagFile);
                // Plays the countdown once, so the end listener fires and moves on to the entry
                // show.
                mPagView.setRepeatCount(1);
                mPagView.play();
                playVoice(R.raw.live_business_handspeed_start_countdown);
                initClickCountBitmaps();
            }
        });
    }

    /**
     * 红包出来时的动画
     */
    private void showRedPackageView() {
        // Besides the entry animation, this starts the nine-step window timer that reveals the hot
        // zone and countdown text, and loads the counter Lottie.
        HandSpeedRedPkgLogUtil.log2Huatuo(mDLLogger, "入场显示动画开始");
        mCurrentStatus = STATUS_SHOW;
        PAGFile pagFile = PAGFile.Load(mContext.getAssets(), show);
        mPagView.setComposition(pagFile);
        mPagView.setRepeatCount(1);
        mPagView.play();
        // Initial text only; updateCountDownTextTime makes the label visible and counts it down.
        mCountDownTV.setText("还剩8秒");
        updateCountDownTextTime();
        initClickCountLottie();
    }

    /**
     * 入场未点击时的动画
     */
    private void showRedPackageNotClickView() {
        HandSpeedRedPkgLogUtil.log2Huatuo(mDLLogger, "无点击状态动画开始");
        mCurrentStatus = STATUS_NOT_CLICK;
        PAGFile pagFile = PAGFile.Load(mContext.getAssets(), not_click);
        mPagView.setComposition(pagFile);
        // Repeat count 0 keeps the idle animation looping until a tap replaces its composition.
        mPagView.setRepeatCount(0);
        mPagView.play();
    }

    /**
     * 点击红包的做动画
     */
    private void showRedPackageClickView() {
        // Each tap reloads this animation and plays it once from the start; if no further tap
        // arrives, the end listener returns to the idle loop.
        HandSpeedRedPkgLogUtil.log2Huatuo(mDLLogger, "点击动画开始");
        mCurrentStatus = STATUS_CLICK;
        PAGFile pagFile = PAGFile.Load(mContext.getAssets(), click);
        mPagView.setComposition(pagFile);
        mPagView.setRepeatCount(1);
        mPagView.play();
    }

    private void updateCountDownTextTime() {
        // Drives the answer window with a linear animator from 0 to 9 over 9150 ms, so each
        // integer step is roughly one second.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 9);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentAnimTime = (int) animation.getAnimatedValue();
                // From step 1, about one second in, the countdown label and hot zone become
                // visible, unless the combo has already been submitted.
                if (currentAnimTime >= 1 && mCountDownTV.getVisibility() != View.VISIBLE) {
                    if (!hasSendReceiveGold.get()) {
                        HandSpeedRedPkgLogUtil.log2Huatuo(mDLLogger, "显示8S倒计时");
                        mCountDownTV.setVisibility(View.VISIBLE);
                        mClickView.setVisibility(View.VISIBLE);
                    }
                }
                // From step 2 on, each new step sets the text to 9 minus the step, for example
                // step 2 shows 7 seconds left and step 9 shows 0; at step 9 input stops and the
                // combo is submitted unless the cap already did so.
                if (currentAnimTime > 1 && currentAnimTime != currentTime) {
                    HandSpeedRedPkgLogUtil.log2Huatuo(mDLLogger, "还剩" + (9 - currentAnimTime) + "秒");
                    mCountDownTV.setText("还剩" + (9 - currentAnimTime) + "秒");
                    currentTime = currentAnimTime;
                    if (currentTime >= 9) {
                        mClickView.setEnabled(false);
                        if (!hasSendReceiveGold.get()) {
                            startSendReceiveGold();
                        }
                    }
                }
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(9150);
        valueAnimator.start();
    }

    /**
     * 添加飞金币动画
     */
    private void addFlyLottieToView() {
        // Takes a pooled view, gives it the next of the six coin variants, attaches it to
        // flyLottieParent when the end listener has detached it, and plays it; if the pool yields
        // no view, the tap gets no burst.
        PAGView flyLottieView = getFlyLottie();
        if (flyLottieView == null) {
            return;
        }
        // Cycles through 0..5, for example index 5 is followed by 0.
        mCurrentCoinIndex = (mCurrentCoinIndex + 1) % 6;

        PAGFile pagFile = PAGFile.Load(mContext.getAssets(), coins[mCurrentCoinIndex]);
        flyLottieView.setComposition(pagFile);
        if (flyLottieView.getParent() == null) {
            flyLottieParent.addView(flyLottieView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        flyLottieView.play();
        // Progress goes back to 0 so a busy view taken from the pool restarts its burst from the
        // beginning.
        flyLottieView.setProgress(0);
    }

    /**
     * Prefers an idle pooled view, creates a new one while fewer than capacity exist, and
     * otherwise takes the oldest busy view from the head and moves it to the tail, so with six
     * bursts in flight the seventh tap restarts the first.
     */
    private PAGView getFlyLottie() {
        if (flyPagList == null) {
            flyPagList = new ArrayList<>();
        }
        MyPAGView view = getIdlePAGView();
        if (view != null) {
            view.setIdle(false);
            HandSpeedRedPkgLogUtil.log2Huatuo(mDLLogger, "从队列中复用空闲散金币动画PAGView=" + view.hashCode());
            return view;
        }

        // 已创建的散金币动画PAGView数量
        int pageCount = mAlreadyCreatedCoinPAGView;
        if (pageCount < capacity) {
            mAlreadyCreatedCoinPAGView = pageCount + 1;
            // The end listener is attached once at creation; reused views keep it.
            MyPAGView pagView = new MyPAGView(mContext);// 创建PAGView
            pagView.setIdle(false);
            if (flyPagList != null) {
                flyPagList.add(pagView);
            }
            HandSpeedRedPkgLogUtil.log2Huatuo(mDLLogger, "创建散金币动画PAGView=" + pagView.hashCode() + "，PAGViewCount=" + mAlreadyCreatedCoinPAGView);
            // Plays once, so onAnimationEnd fires and returns the view to idle.
            pagView.setRepeatCount(1);// 设置动画只播放一次
            addFlyLottieListener((PAGView) pagView);
            return pagView;
        } else {
            MyPAGView oldestView = getFirstPAGView();
            if (oldestView != null) {
                if (flyPagList != null) {
                    flyPagList.remove(oldestView);
                    flyPagList.add(oldestView);
                    oldestView.setIdle(false);
                    HandSpeedRedPkgLogUtil.log2Huatuo(mDLLogger, "当前已有" + capacity + "个散金币动画正在运行，复用运行中第一个View=" + oldestView.hashCode());
                }
                return oldestView;
            }
            return oldestView;
        }
    }


    /**
     * Returns the first idle view in list order, or null when the pool is empty or every view is
     * busy.
     */
    private MyPAGView getIdlePAGView() {
        MyPAGView view = null;
        if (flyPagList != null && flyPagList.size() > 0) {
            for (MyPAGView currentView : flyPagList) {
                if (currentView != null && currentView.isIdle()) {
                    view = currentView;
                    break;
                }
            }
        }
        return view;
    }

    /**
     * Returns the head of the pool, which is the least recently taken view because reuse moves
     * views to the tail; null when the pool is empty.
     */
    private MyPAGView getFirstPAGView() {
        MyPAGView view = null;
        if (flyPagList != null && flyPagList.size() > 0) {
            view = flyPagList.get(0);
        }
        return view;
    }

    /**
     * When a burst ends, the view is stopped, detached and marked idle so getIdlePAGView can hand
     * it out again; an exception while marking it is sent as a crash log tagged with the
     * interaction id.
     */
    private void addFlyLottieListener(final PAGView filyPagView) {
        filyPagView.addListener(new PAGView.PAGViewListener() {
            @Override
            public void onAnimationStart(PAGView pagView) {

            }

            @Override
            public void onAnimationEnd(PAGView pagView) {
                pagView.stop();
                flyLottieParent.removeView(pagView);
                try {
                    if (pagView instanceof MyPAGView) {
                        ((MyPAGView) pagView).setIdle(true);
                        HandSpeedRedPkgLogUtil.log2Huatuo(mDLLogger, "散金币动画PAGView=" + pagView.hashCode() + "结束，置为空闲，下次复用");
                    }
                } catch (Exception e) {
                    StableLogHashMap map = new StableLogHashMap("crashLog");
                    map.addSno("100").addStable("1").addInteractionId(interactionId);
                    map.put("exception", e.getMessage());
                    HandSpeedRedPackageLog.reportCrashMsg(mContext, map);
                }
            }

            @Override
            public void onAnimationCancel(PAGView pagView) {

            }

            @Override
            public void onAnimationRepeat(PAGView pagView) {

            }

            @Override
            public void onAnimationUpdate(PAGView pagView) {

            }
        });
    }

    /**
     * Loads the counter Lottie from assets and installs an image delegate that records the two
     * digit slot sizes; image_0 starts with no bitmap until updateClickCount supplies one.
     */
    private void initClickCountLottie() {
        lvClickCount.useHardwareAcceleration(true);
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("handspeed/click_count_new/images", "handspeed/click_count_new/data.json");
        lvClickCount.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext));
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String filename = asset.getFileName();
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

        lvClickCount.setImageAssetDelegate(assetDelegate);

        lvClickCount.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // progress大于0.135时，将LottieAnimationView的进度重置为0.135
                if (animation.getAnimatedFraction() >= 0.135f) {
                    lvClickCount.setProgress(0.135f);
                    lvClickCount.pauseAnimation();
                }
            }
        });
    }

    /**
     * 连点提示动画
     *
     * @param combo
     */
    private void showClickCountView(int combo) {
        // The first tap only reveals and starts the counter; later taps redraw its digits.
        if (combo > 1) {
            updateClickCount(combo);
        } else {
            clickViewCount = combo;
            lvClickCount.setVisibility(View.VISIBLE);
            lvClickCount.playAnimation();
        }
    }

    /**
     * 更新Lottie动画显示点击数字
     *
     * @param combo
     */
    private void updateClickCount(int combo) {
        // Splits the combo into tens and ones: a two-digit value puts the tens digit in image_1
        // and the ones digit in image_0, for example 23 gives "2" and "3", while a single digit
        // goes into image_1; a tens digit of 1 (10–19) starts the ring light.
        if (lvClickCount.getComposition() == null) {//lottie中没有取到值
            if (mLogtf != null)
                mLogtf.d("lvClickCount  Composition is null");
            return;
        }
        // This combo is already drawn, so nothing is redone.
        if (clickViewCount == combo) {
            return;
        }
        if (lvClickCount.isAnimating()) {
            lvClickCount.pauseAnimation();
        }
        lvClickCount.playAnimation();
        clickViewCount = combo;
        int num0 = combo / 10;
        int num1 = combo % 10;
        if (num0 > 0) {//显示两为数，例如10
            lvClickCount.updateBitmap("image_1", updateCount(num0));
            lvClickCount.updateBitmap("image_0", updateCount(num1));
            if (num0 == 1) {
                showClickCountLight();
            }
        } else {//显示个位数，例如1
            lvClickCount.updateBitmap("image_1", updateCount(num1));
        }
        lvClickCount.setProgress(0.09f);
    }

    /**
     * Returns the cached digit once all ten exist; otherwise decodes the drawable and scales it to
     * the captured slot size, falling back to 35×57 for digit 1 and 46×59 for the others when no
     * size has been captured yet, then recycles the unscaled source. num must be 0–9.
     */
    private Bitmap updateCount(int num) {
        if (clickConutBitmaps.size() >= 10) {
            return clickConutBitmaps.get(num);
        }
        Bitmap bitmap = DrawableHelper.bitmapFromResource(this.mContext.getResources(), ids[num]);
        if (num == 1) {
            Bitmap image = null;
            if (zeroPicWidth > 0 && zeroPicHeight > 0) {
                image = Bitmap.createScaledBitmap(bitmap, zeroPicWidth, zeroPicHeight, true);
            } else {
                image = Bitmap.createScaledBitmap(bitmap, 35, 57, true);
            }
            bitmap.recycle();
            return image;
        } else {
            Bitmap image = null;
            if (otherPicWidth > 0 && otherPicHeight > 0) {
                image = Bitmap.createScaledBitmap(bitmap, otherPicWidth, otherPicHeight, true);
            } else {
                image = Bitmap.createScaledBitmap(bitmap, 46, 59, true);
            }
            bitmap.recycle();
            return image;
        }

    }

    /**
     * Fills the cache once; the delegate that captures slot sizes is installed only later, in
     * showRedPackageView, so on this path the fallback sizes are used.
     */
    private void initClickCountBitmaps() {
        if (clickConutBitmaps.size() == 0) {
            for (int i = 0; i < 10; i++) {
                clickConutBitmaps.add(updateCount(i));
            }
        }
    }

    /**
     * 十位上有1的时候显示一个光环
     */
    private void showClickCountLight() {
        // Starts the ring light once; its update listener loops the animation between 10% and 90%
        // of the timeline.
        if (showClickCountLight) {
            return;
        }
        showClickCountLight = true;
        lvClickCountLight.setVisibility(View.VISIBLE);

        lvClickCountLight.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // progress达到0.9时，从0.1处重新播放
                if (animation.getAnimatedFraction() >= 0.9f) {
                    lvClickCountLight.pauseAnimation();
                    lvClickCountLight.playAnimation();
                    lvClickCountLight.setProgress(0.1f);
                }
            }
        });
        lvClickCountLight.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        lvClickCountLight.playAnimation();
    }

    /**
     * 发送领取信息
     */
    private void startSendReceiveGold() {
        // Marks submission done first, so the cap path and the window-end path cannot both submit,
        // then clamps the combo, for example 31 taps with a cap of 30 sends 30. Success passes
        // gold and level to initResult, failure and error show a toast and pass -10 (dismiss), and
        // already-received passes -1 (panel).
        hasSendReceiveGold.set(true);
        if (maxCombo > 0 && currentCombo > maxCombo) {
            currentCombo = maxCombo;
        }
        sendReceiveGold(interactionId, currentCombo, new ReceiveGold.OnRedPackageSend() {
            @Override
            public void onReceiveGold(int gold, int tipType, String tipMsg) {

            }

            @Override
            public void onReceiveGoldAndLevel(int gold, int level) {
                HandSpeedRedPackageLog.snoSubmit(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, currentCombo, true);
                initResult(gold, level);
            }

            @Override
            public void onReceiveFail(int errStatus, String failMsg) {
                HandSpeedRedPackageLog.snoSubmit(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, currentCombo, false, errStatus, failMsg);
                if (isLive) {
                    showToast("红包领取失败，请在回放中领取");
                } else {
                    showToast("红包领取失败");
                }
                initResult(-10, -1);
            }

            @Override
            public void onReceiveError(int errStatus, String msg, int code, boolean finishAffter) {
                HandSpeedRedPackageLog.snoSubmit(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, currentCombo, false, errStatus, msg, code);
                if (isLive) {
                    showToast("红包领取失败，请在回放中领取");
                } else {
                    showToast("红包领取失败");
                }
                initResult(-10, -1);
            }

            @Override
            public void onHaveReceiveGold(int errStatus, String msg, int code) {
                HandSpeedRedPackageLog.snoSubmit(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, currentCombo, false, errStatus, msg, code);
                initResult(-1, -1);
            }
        });
    }

    /**
     * Forwards to the ReceiveGold set through setReceiveGold.
     */
    private void sendReceiveGold(String interactionId, int currentCombo,
                                 ReceiveGold.OnRedPackageSend onRedPackageSend) {
        receiveGold.sendReceiveGold(interactionId, currentCombo, onRedPackageSend);
    }

    /**
     * 开启关闭倒计时器
     *
     * @param countDownTime
     */
    private void startCountDownTimer(long countDownTime) {
        // Ticks every second with the label showing whole seconds left plus one, for example 4200
        // ms left shows "5s". On finish a negative luckyGold dismisses at once, otherwise the gold
        // fly runs and dismissal follows.
        countDownTimer = new CountDownTimer(countDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                HandSpeedRedPkgLogUtil.log2Huatuo(mDLLogger, "关闭倒计时onTick>>>millisUntilFinished=" + millisUntilFinished);
                tvCountdownTime.setText((millisUntilFinished / 1000 + 1) + "s");
            }

            @Override
            public void onFinish() {
                HandSpeedRedPkgLogUtil.log2Huatuo(mDLLogger, "关闭倒计时>>>onFinish");
                if (!clickClose) {
                    tvCountdownTime.setText("0s");
                }
                if (luckyGold < 0) {
                    onDismiss();
                } else {
                    updateGold(luckyGold);
                }
            }
        }.start();
    }

    /**
     * 领取到了红包的金币，做飞金币的动画
     *
     * @param gold
     */
    private void updateGold(final int gold) {
        // Reports the gold fly at most once (hasAddGold is shared with onDismiss), logs the
        // receipt, then dismisses 2000 ms later on the main handler so the fly can play out.
        if (hasAddGold.get()) {
            return;
        }
        hasAddGold.set(true);
        AchieveEventBridge.achieveGoldFly(this.getClass(), 666, gold);
        HandSpeedRedPackageLog.snoReceive(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, true);
        long delay = 2000;
        //等到金币飞完
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onDismiss();
            }
        }, delay);
    }

    /**
     * 获取右边边距
     *
     * @return
     */
    private int getRightMargin() {
        // Distance from the video rect's right edge to the screen's right edge, or 0 when the rect
        // has no width; for example a screen 2340 wide with the rect's right edge at 2100 gives
        // 240.
        Rect viewRect = mLiveRoomProvider.getAnchorPointViewRect("live_video");
        int gap = 0;
        int width = viewRect.right - viewRect.left;
        if (width > 0) {
            gap = this.screenWidth - viewRect.right;
        }
        return gap;
    }

    /**
     * Uses the video rect's top as the close button's top margin.
     */
    private int getTopMargin() {
        int gap = 0;
        Rect viewRect = mLiveRoomProvider.getAnchorPointViewRect("live_video");
        gap = viewRect.top;
        return gap;
    }

    /**
     * Sets the title image width from its layout height to keep each image's aspect ratio, king
     * 794:225 and advance 774:203; for example a king title 100 px high gets 352 px.
     */
    private void setTitleImageLayoutParams(int level) {
        switch (level) {
            case LEVEL_KING:
                clickCountIV.getLayoutParams().width = clickCountIV.getLayoutParams().height * 794 / 225;
                break;
            case LEVEL_ADVANCE:
                clickCountIV.getLayoutParams().width = clickCountIV.getLayoutParams().height * 774 / 203;
                break;
            case LEVEL_NEW:
            default:
                // Unknown levels use the "new" title image, so their width is height × 779 / 204,
                // e.g. 204 px high gives 779 px.
                clickCountIV.getLayoutParams().width = clickCountIV.getLayoutParams().height * 779 / 204;
                break;
        }
    }

    /**
     * Unknown levels fall back to the "new" image, matching the default branch of
     * setTitleImageLayoutParams.
     */
    private int getTitleImage(int level) {
        int source = R.drawable.live_business_handspeed_new;
        switch (level) {
            case LEVEL_KING:
                source = R.drawable.live_business_handspeed_king;
                break;
            case LEVEL_ADVANCE:
                source = R.drawable.live_business_handspeed_advance;
                break;
            case LEVEL_NEW:
                source = R.drawable.live_business_handspeed_new;
                break;
        }
        return source;
    }

    /**
     * 移除
     */
    private void removeFlyRedpackageView() {
        // Stops and hides every play-phase view, detaches and empties the coin pool, and recycles
        // the cached digit bitmaps; initResult calls it before showing any result.
        if (mPagView.getVisibility() != View.GONE) {
            mPagView.stop();
            mPagView.setVisibility(View.GONE);
        }
        if (mCountDownTV.getVisibility() != View.GONE) {
            mCountDownTV.setVisibility(View.GONE);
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

        if (flyPagList != null) {
            for (PAGView itemView : flyPagList) {
                if (itemView != null) {
                    itemView.stop();
                }
            }
        }
        if (flyPagList != null) {
            flyPagList.clear();
        }
        for (Bitmap bitmap : clickConutBitmaps) {
            bitmap.recycle();
        }
    }

    /**
     * 初始化我的金币中的文案
     */
    private void initResult(int gold, int level) {
        // Tears down the play views, stores gold for the close logic, then branches: -10 dismisses
        // at once, 0 or more shows the coin result, and other negatives such as -1 show the
        // already-received panel.
        removeFlyRedpackageView();
        luckyGold = gold;
        if (gold == -10) {
            onDismiss();
        } else if (gold >= 0) {
            receiveGoldSuccess(gold, level);
        } else {
            openRedPackageLottie();
        }
    }

    /**
     * Shows the settlement animation with a five-second close timer, then the amount as digit
     * images: two digits use both views, for example 25 puts "2" and "5" side by side, while one
     * digit uses the first view and hides the second.
     */
    private void receiveGoldSuccess(int gold, int level) {
        playVoice(R.raw.live_business_handspeed_receive_gold);
        mResultPagView.setVisibility(View.VISIBLE);
        //显示关闭
        rlCloseParent.setVisibility(View.VISIBLE);
        startCountDownTimer(5000);
        PAGFile pagFile = PAGFile.Load(mContext.getAssets(), coin_settlement);
        mResultPagView.setComposition(pagFile);
        mResultPagView.setRepeatCount(1);
        mResultPagView.play();

        mResultCoinRL.setVisibility(View.VISIBLE);
        int number0 = gold / 10;
        int number1 = gold % 10;
        if (number0 > 0) {
            RelativeLayout.LayoutParams zeroIvParams = (RelativeLayout.LayoutParams) mPlusCoinNum1IV.getLayoutParams();
            if (number0 == 1) {
                // Digit 1 is 20/667 of pagShowWidth wide and other digits 24/667, all 28/667 high;
                // for example with pagShowWidth 1334 that is 40 or 48 px wide and 56 px high.
                zeroIvParams.width = pagShowWidth * 20 / 667;
            } else {
                zeroIvParams.width = pagShowWidth * 24 / 667;
            }
            zeroIvParams.height = pagShowWidth * 28 / 667;
            RelativeLayout.LayoutParams oneIvParams = (RelativeLayout.LayoutParams) mPlusCoinOtherNumIV.getLayoutParams();
            if (number1 == 1) {
                oneIvParams.width = pagShowWidth * 20 / 667;
            } else {
                oneIvParams.width = pagShowWidth * 24 / 667;
            }
            oneIvParams.height = pagShowWidth * 28 / 667;

            mPlusCoinNum1IV.setImageResource(coin_ids[number0]);
            mPlusCoinOtherNumIV.setImageResource(coin_ids[number1]);
            mPlusCoinNum1IV.setVisibility(View.VISIBLE);
            mPlusCoinOtherNumIV.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams oneIvParams = (RelativeLayout.LayoutParams) mPlusCoinNum1IV.getLayoutParams();
            if (number1 == 1) {
                oneIvParams.width = pagShowWidth * 20 / 667;
            } else {
                oneIvParams.width = pagShowWidth * 24 / 667;
            }
            oneIvParams.height = pagShowWidth * 28 / 667;
            mPlusCoinNum1IV.setImageResource(coin_ids[number1]);
            mPlusCoinNum1IV.setVisibility(View.VISIBLE);
            mPlusCoinOtherNumIV.setVisibility(View.GONE);
        }
        mResultRL.setVisibility(View.VISIBLE);
        clickCountTV.setText("共连击：" + currentCombo + "次 获得");
        setTitleImageLayoutParams(level);
        clickCountIV.setImageResource(getTitleImage(level));
    }

    /**
     * Shows the already-received panel with a five-second close timer; gold is negative here, so
     * the timer's finish dismisses.
     */
    private void openRedPackageLottie() {
        playVoice(R.raw.live_business_handspeed_open_redpackage);
        mAlsoReceivedRL.setVisibility(View.VISIBLE);
        rlCloseParent.setVisibility(View.VISIBLE);
        startCountDownTimer(5000);
    }

    @Override
    public void onDismiss() {
        stopVoice();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (!hasAddGold.get() && luckyGold > 0) {
            hasAddGold.set(true);
            AchieveEventBridge.achieveGoldFly(this.getClass(), 666, luckyGold);
            HandSpeedRedPackageLog.snoReceive(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, true);
        }
        if (mResultPagView != null) {
            mResultPagView.stop();
        }
        mAlsoReceivedRL.setVisibility(View.GONE);
        pagerViewClose.onClose(this);
        //日志上报PAG动画消耗时间
        HandSpeedRedPkgLogUtil.log2KibanaPerformance(mDLLogger, HandSpeedRedPkgLogUtil.ANIMATION_TYPE_PAG, HandSpeedRedPkgLogUtil.STEP_END, interactionId, luckyStatus == 1 ? "1" : "0");
    }

    /**
     * Uses the large toast for the primary skin and the standard toast otherwise.
     */
    public void showToast(String str) {
        if (isPrimary()) {
            BigLiveToast.showToast(str, true);
        } else {
            XesToastUtils.showToast(str);
        }
    }

    /**
     * Returns false when the data storage or enter config is missing.
     */
    private boolean isPrimary() {
        if (mLiveRoomProvider.getDataStorage() != null && mLiveRoomProvider.getDataStorage().getEnterConfig() != null) {
            return LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
        }
        return false;
    }

    /**
     * Creates the sound pool lazily and keeps only the latest task, so stopVoice stops the sound
     * started last.
     */
    protected void playVoice(int id) {
        if (liveSoundPool == null) {
            liveSoundPool = LiveSoundPool.createSoundPool();
        }

        soundGoldPlayTask = new LiveSoundPool.SoundPlayTask(id, 1.0f, false);
        LiveSoundPool.play(ContextManager.getContext(), liveSoundPool, soundGoldPlayTask);
    }

    /**
     * Stops the latest sound and releases the pool, and does nothing when no sound has played.
     */
    protected void stopVoice() {
        if (soundGoldPlayTask != null) {
            if (liveSoundPool != null) {
                liveSoundPool.stop(soundGoldPlayTask);
                liveSoundPool.release();
            }
        }
    }

    /**
     * Both mode translations are no-ops for this view.
     */
    @Override
    public void translateInClass() {

    }

    @Override
    public void translateInTraining() {

    }

    /**
     * Fits the largest 16:9 area on screen: a screen narrower than 16:9 is width-bound (1600×1200
     * gives 1600×900), otherwise height-bound (2340×1080 gives 1920×1080).
     */
    private void intLayoutParams() {
        if (screenWidth * 9 < screenHeight * 16) {
            pagShowWidth = screenWidth;
            pagShowHeight = screenWidth * 9 / 16;
        } else {
            pagShowHeight = screenHeight;
            pagShowWidth = screenHeight * 16 / 9;
        }
        HandSpeedRedPkgLogUtil.log2Huatuo(mDLLogger, "screenWidth=" + screenWidth + ",screenHeight=" + screenHeight
                + ",pagShowWidth=" + pagShowWidth + ",pagShowHeight=" + pagShowHeight);
        RelativeLayout.LayoutParams pagParams = (RelativeLayout.LayoutParams) mPagView.getLayoutParams();
        pagParams.width = pagShowWidth;
        pagParams.height = pagShowHeight;
        //点击热区
        RelativeLayout.LayoutParams clickParams = (RelativeLayout.LayoutParams) mClickView.getLayoutParams();
        // Hot zone is 168×84 at top 207 on the 667-wide design; for example pagShowWidth 1920
        // gives 483×241 with a 595 top margin.
        clickParams.width = pagShowWidth * 168 / 667;
        clickParams.height = pagShowWidth * 84 / 667;
        clickParams.topMargin = pagShowWidth * 207 / 667;
        HandSpeedRedPkgLogUtil.log2Huatuo(mDLLogger, "clickViewWidth=" + clickParams.width + ",clickViewHeight=" + clickParams.height
                + ",clickViewLeftMargin=" + clickParams.leftMargin + ",clickViewTopMargin=" + clickParams.topMargin);

        RelativeLayout.LayoutParams countDownTvParams = (RelativeLayout.LayoutParams) mCountDownTV.getLayoutParams();
        countDownTvParams.topMargin = pagShowWidth * 304 / 667;

        //结果描述文案
        RelativeLayout.LayoutParams resultRlParams = (RelativeLayout.LayoutParams) mResultRL.getLayoutParams();
        resultRlParams.bottomMargin = pagShowWidth * 50 / 667;
        resultRlParams.leftMargin = pagShowWidth * 200 / 667;

        //获取的金币数
        RelativeLayout.LayoutParams coinRlParams = (RelativeLayout.LayoutParams) mResultCoinRL.getLayoutParams();
        coinRlParams.bottomMargin = pagShowWidth * 77 / 667;
        RelativeLayout.LayoutParams plusParams = (RelativeLayout.LayoutParams) mPlusIV.getLayoutParams();
        plusParams.width = pagShowWidth * 28 / 667;
        plusParams.height = pagShowWidth * 28 / 667;
        //已经被领完
        RelativeLayout.LayoutParams alsoReceivedParams = (RelativeLayout.LayoutParams) mAlsoReceivedRL.getLayoutParams();
        alsoReceivedParams.width = pagShowWidth * 190 / 667;
        alsoReceivedParams.height = pagShowWidth * 196 / 667;
        alsoReceivedParams.topMargin = pagShowWidth * 96 / 667;

        RelativeLayout.LayoutParams alsoReceivedTVParams = (RelativeLayout.LayoutParams) mAlsoReceivedTV.getLayoutParams();
        alsoReceivedTVParams.bottomMargin = pagShowWidth * 27 / 667;
    }

    /**
     * 状态描述
     *
     * @param status
     * @return
     */
    private String getStatusDesc(int status) {
        // Labels used in tap logs; any other value logs as "未知".
        String statusDesc = "未知";
        switch (status) {
            case 0:
                statusDesc = "初始态";
                break;
            case STATUS_COUNT_DOWN:
                statusDesc = "321倒计时动画";
                break;
            case STATUS_SHOW:
                statusDesc = "入场显示动画";
                break;
            case STATUS_NOT_CLICK:
                statusDesc = "无点击状态动画";
                break;
            case STATUS_CLICK:
                statusDesc = "点击动画";
                break;
        }
        return statusDesc;
    }
}
