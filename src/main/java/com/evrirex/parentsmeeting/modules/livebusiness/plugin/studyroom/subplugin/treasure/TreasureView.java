/*
 * Runs the chest dialog through its states. It starts as a big animated chest on a dimmed
 * background that blocks touches. From there, either a tap posts an open request, or a 10-second
 * timeout shrinks the chest to a small icon near the right edge. A successful open switches to the
 * opening animation and shows the gold amount or a server message. It also broadcasts the gold
 * count to the red package driver, then runs a 4-second countdown after a one-second delay, at the
 * end of which the view removes itself. The two CountDownTimer fields hold these timers, and
 * mTreasureState records the current state for getTreasureState callers.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.treasure;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.driver.LecRedPackageBackDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SmallRightPointUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import org.json.JSONObject;

/**
 * 高能宝箱弹框
 *
 */
public class TreasureView extends BaseLivePluginView {
    /** 大宝箱状态 */
    public static final byte TREASURE_STATE_BIG_BOX = 1;
    /** 小宝箱状态 */
    public static final byte TREASURE_STATE_SMALL_BOX = 3;
    /** 大宝箱转换为小宝箱过程状态 */
    public static final byte TREASURE_STATE_BIG_TO_SMALL = 2;
    /** 获取金币展示状态（领取后宝箱状态） */
    public static final byte TREASURE_STATE_ACQUIRED = 4;
    private final ILiveRoomProvider mLiveRoomProvider;
    private final String mLiveId;
    /** 开宝箱后消失倒计时 */
    private CountDownTimer countDownTimer;
    /** 大宝箱自动收起倒计时 */
    private CountDownTimer smallCountDownTimer;
    private final DLLogger mDLLogger;
    /** 开宝箱接口地址 */
    private final String mOpenBoxUrl;
    private final LiveHttpManager mHttpManager;

    private String mInteractionId; // 互动的id

    /**
     * The numeric values do not follow the display order: 1 means the big chest, 2 means it is
     * shrinking, 3 means it is small, and 4 means it was opened successfully.
     */
    private byte mTreasureState;// 宝箱状态

    /** 宝箱 Lottie 动画 */
    private LottieAnimationView boxLottieView;
    /** 宝箱开启 Lottie 动画 */
    private LottieAnimationView boxOpenLottieView;
    /** 关闭按钮 */
    private ImageView closeBtn;
    /** 消失倒计时文本 */
    private TextView tvCountDown;
    /** 文本提示 */
    private TextView getGoldTip;
    /** 获得金币数量 */
    private TextView goldControlNum;

    public TreasureView(Context context, ILiveRoomProvider liveRoomProvider, String openBoxUrl) {
        super(context);
        this.mLiveRoomProvider = liveRoomProvider;
        // The live id is read once, at construction, and is sent with every open request.
        mLiveId = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        mDLLogger = mLiveRoomProvider.getDLLogger();
        mHttpManager = mLiveRoomProvider.getHttpManager();
        // Open request URL; TreasureSubPlugin passes the energyToGold entry of its init map here.
        mOpenBoxUrl = openBoxUrl;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_video_many_people_box;
    }

    @Override
    public void initViews() {
        super.initViews();
        tvCountDown = findViewById(R.id.video_many_people_count_down);
        closeBtn = findViewById(R.id.video_many_people_close);
        getGoldTip = findViewById(R.id.video_many_people_warning);
        goldControlNum = findViewById(R.id.video_many_people_control_gold);
        boxLottieView = findViewById(R.id.video_many_people_lottie_view);
        boxOpenLottieView = findViewById(R.id.video_many_people_open_lottie_view);
    }

    public void setInteractionId(String id) {
        this.mInteractionId = id;
    }

    /**
     * 返回宝箱状态
     */
    public byte getTreasureState() {
        return mTreasureState;
    }

    /**
     * 宝箱滚动动画-显示大宝箱
     */
    public void showBoxShakingAnimation() {
        // 显示滚动动画
        mTreasureState = TREASURE_STATE_BIG_BOX;
        // Dimming the background and making it clickable keeps touches from reaching the content
        // beneath while the big chest is shown.
        showEndClassBg(true);
        getGoldTip.setText("点击宝箱，获取金币");
        goldControlNum.setVisibility(View.GONE);
        boxLottieView.setVisibility(View.VISIBLE);
        boxLottieView.useHardwareAcceleration(true); // 开启硬件加速
        boxLottieView.setRepeatCount(ValueAnimator.INFINITE);
        // Clickability is switched off before the request so that repeated taps cannot send
        // several open requests. The error and failure callbacks switch it back on.
        boxLottieView.setOnClickListener(v -> {
            boxLottieView.setClickable(false);
            LightLiveSnoLog.snoClickAward(mDLLogger, mInteractionId);
            requestOpenBox();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The auto-collapse timer starts after the animation, so a chest nobody taps shrinks after
        // 10 seconds.
        boxLottieView.playAnimation();// 播放动画
        // 开始-自动收起计时
        registerSmallCountDown();
    }

    /**
     * 显示下课背景
     */
    private void showEndClassBg(boolean isShow) {
        // A clickable view takes the touches meant for the content below it. Hiding the background
        // restores transparency and clickable false lets those touches pass through again.
        if (isShow) {
            setClickable(true);
            setBackgroundColor(mContext.getResources().getColor(R.color.transparent50));
        } else {
            setClickable(false);
            setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
    }

    /**
     * 请求领取宝箱接口
     */
    private void requestOpenBox() {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("liveId", mLiveId);
        // The auto-collapse timer is cancelled so that the chest cannot shrink while the request
        // is pending. The field is left non-null, and the error callbacks rely on that to restart
        // it.
        if (smallCountDownTimer != null) {// 请求时取消自动收起倒计时
            smallCountDownTimer.cancel();
        }
        mHttpManager.sendJsonPostDefault(mOpenBoxUrl, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The state moves to acquired before the body is parsed. A missing gold field
                // gives 0 coins, and a missing userGoldControl leaves the tip off with no message.
                mTreasureState = TREASURE_STATE_ACQUIRED;
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                int goldCoin = jsonObject.optInt("gold");
                JSONObject userGoldControl = jsonObject.optJSONObject("userGoldControl");
                int isShow = 0;
                String message = null;
                if (userGoldControl != null) {
                    isShow = userGoldControl.optInt("showTip");// 是否展示提示 0:不展示 1:展示
                    message = userGoldControl.optString("tipMsg");
                }
                final int userGoldCoin = goldCoin;
                // The coin count is published on the get_gold_coin event as goldCoin, in data
                // addressed to LecRedPackageBackDriver.
                PluginEventData eventData = PluginEventData.obtainData(LecRedPackageBackDriver.class, "get_gold_coin");
                eventData.putInt("goldCoin", userGoldCoin);
                PluginEventBus.onEvent("get_gold_coin", eventData);// 同步更新红包
                openBoxAnimation(goldCoin, isShow == 1, message);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                BigLiveToast.showToast(mContext.getResources().getString(R.string.video_many_people_get_box_fail));
                // A failed response turns the tap back on. Because CountDownTimer.start restarts a
                // cancelled timer, the 10-second auto-collapse then counts again from the
                // beginning.
                boxLottieView.setClickable(true);
                if (smallCountDownTimer != null) {
                    registerSmallCountDown();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                BigLiveToast.showToast(mContext.getResources().getString(R.string.video_many_people_get_box_fail));
                // Transport failures get the same recovery as server errors: a toast, the tap
                // turned back on, and the auto-collapse restarted.
                boxLottieView.setClickable(true);
                if (smallCountDownTimer != null) {
                    registerSmallCountDown();
                }
            }
        });
    }

    /**
     * 开启宝箱动画展示
     */
    private void openBoxAnimation(final int goldNum, boolean isShow, String message) {
        // The big chest is hidden and made unclickable here, so collapseManually no longer acts on
        // it once the chest has been opened.
        showEndClassBg(true);
        tvCountDown.setVisibility(View.VISIBLE);
        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setOnClickListener(v -> {
            closeAwardPager();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        boxLottieView.setClickable(false);
        boxLottieView.setVisibility(View.GONE);
        getGoldTip.setVisibility(View.VISIBLE);
        goldControlNum.setVisibility(View.GONE);
        // Without a tip, the default text and the number always show, even when the number is 0.
        // With a tip, the server message replaces the text and the number shows only when it is
        // positive. For example, gold 0 with showTip 1 leaves just the message.
        if (!isShow) {
            getGoldTip.setText(mContext.getString(R.string.video_many_people_get_gold));
            goldControlNum.setVisibility(View.VISIBLE);
            goldControlNum.setText(String.valueOf(goldNum));
        } else {
            getGoldTip.setText(message);
            if (goldNum > 0) {
                goldControlNum.setVisibility(View.VISIBLE);
                goldControlNum.setText(String.valueOf(goldNum));
            } else {
                goldControlNum.setVisibility(View.GONE);
            }
        }
        boxOpenLottieView.setVisibility(View.VISIBLE);
        boxOpenLottieView.useHardwareAcceleration(true); // 开启硬件加速
        boxOpenLottieView.setRepeatCount(ValueAnimator.INFINITE);
        // The disappear countdown starts one second after the opening animation begins, so the
        // view stays up for about five seconds unless the close button is tapped first.
        boxOpenLottieView.playAnimation();// 播放动画
        // 开始动画延时执行倒计时
        postDelayed(() -> registerCountDown(tvCountDown), 1000);
    }

    /**
     * 注册倒计时
     */
    private void registerCountDown(final TextView textView) {
        // The timer is built once and then reused. Calling start again restarts the same 4-second
        // countdown.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(4 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division gives the whole seconds left: for example, 2999 ms becomes
                    // 2. A tick with less than 1000 ms left gives 0 and is skipped, so the text
                    // never shows 0.
                    int second = (int) (millisUntilFinished / 1000);
                    if (second > 0 && textView != null) {
                        textView.setText(mContext.getString(R.string.video_many_people_get_box_disappear, second));
                    }
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the background is restored, the opening animation
                    // is stopped and hidden, and the view is removed through closeAwardPager.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    showEndClassBg(false);
                    boxOpenLottieView.cancelAnimation();
                    boxOpenLottieView.setVisibility(View.GONE);
                    closeAwardPager();
                }
            };
        }
        countDownTimer.start();
    }

    private void registerSmallCountDown() {
        // The timer is created only when the field is empty. onFinish and collapseManually clear
        // the field, so each new big-chest phase builds a fresh 10-second timer. The error
        // callbacks instead restart the existing one. Ticks do nothing; only the end of the
        // countdown matters.
        if (smallCountDownTimer == null) {
            smallCountDownTimer = new CountDownTimer(10 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    boxShrinkAnimation();// 小宝箱动画
                    smallCountDownTimer = null;
                }
            };
        }
        smallCountDownTimer.start();
    }

    /**
     * 转换为小宝箱动画
     */
    private void boxShrinkAnimation() {
        // The state stays at the in-between value until the animator set ends. It then becomes the
        // small-box state, and the icon exposure is logged.
        mTreasureState = TREASURE_STATE_BIG_TO_SMALL;
        showEndClassBg(false);// 还原背景
        getGoldTip.setVisibility(View.GONE);
        boxLottieView.cancelAnimation();
        // Worked example: at a density of 2, iconSize is 576 px. With a laid-out width of 1152 px,
        // scale = 576 / 1152 = 0.5.
        int iconSize = XesDensityUtils.dp2px((float) 288);
        int lottieViewWidth = boxLottieView.getWidth();
        float scale;
        // The width is 0 before layout, so the screen height is used as the divisor in that case.
        if (lottieViewWidth == 0) {
            scale = iconSize * 1.0f / XesScreenUtils.getScreenHeight();
        } else {
            scale = iconSize * 1.0f / lottieViewWidth;
        }
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(boxLottieView, "scaleX", 1.0f, scale);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(boxLottieView, "scaleY", 1.0f, scale);
        // With iconSize 576, rbpWidth is 72. On a 2340 px wide screen with a 40 px right margin
        // and 8 dp = 16 px, the shift is 1170 - 36 - 40 - 16 = 1078 px to the right.
        int rbpWidth = iconSize / 8;
        // 平移到屏幕右侧：屏幕宽度一半 - 图标大小的一半 - 右边距 - 8dp
        int translationX = XesScreenUtils.getScreenWidth() / 2 - rbpWidth / 2 - getRightMargin()
                - XesDensityUtils.dp2px(8);
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(boxLottieView, "translationX", 0, translationX);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(boxLottieView, "translationY", 0,
                XesDensityUtils.dp2px(20));
        AnimatorSet smallAnimatorSet = new AnimatorSet();
        smallAnimatorSet.playTogether(scaleAnimatorX, scaleAnimatorY);
        // The two groups have no ordering between them, so the scale and translation animations
        // all start together. Each one runs for the 1000 ms duration set on the whole set.
        smallAnimatorSet.playTogether(translationXAnimator, translationYAnimator);
        smallAnimatorSet.setDuration(1000);
        smallAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mTreasureState = TREASURE_STATE_SMALL_BOX;
                LightLiveSnoLog.snoShowAward(mDLLogger, mInteractionId, "icon");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        smallAnimatorSet.start();
    }

    private int getRightMargin() {
        return SmallRightPointUtil.getRightMargin(mLiveRoomProvider);
    }

    /**
     * 小宝箱还原成大宝箱动画
     */
    private void resetBoxLottieView() {
        float scaleX = boxLottieView.getScaleX();
        float scaleY = boxLottieView.getScaleY();
        float translationX = boxLottieView.getTranslationX();
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(boxLottieView, "scaleX", scaleX, 1.0f);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(boxLottieView, "scaleY", scaleY, 1.0f);
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(boxLottieView, "translationX", translationX, 0);
        AnimatorSet resetAnimatorSet = new AnimatorSet();
        resetAnimatorSet.playTogether(scaleAnimatorX, scaleAnimatorY);
        resetAnimatorSet.playSequentially(translationXAnimator);
        resetAnimatorSet.setDuration(1000);
        resetAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showBoxShakingAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        resetAnimatorSet.start();
    }

    /**
     * 手动关闭宝箱
     */
    public void closeAwardPager() {
        // Only the disappear timer is cancelled here. Removal goes through the live room provider,
        // the same object that TreasureSubPlugin used to add the view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        mLiveRoomProvider.removeView(this);
    }

    /**
     * 手动收起宝箱
     */
    public void collapseManually() {
        // Acts only while the big chest is waiting for a tap. A null timer means the chest has
        // already shrunk or collapsed. An unclickable box means an open request is pending or the
        // chest has been opened. The timer is cancelled and cleared so it cannot trigger a second
        // shrink.
        if (smallCountDownTimer != null && boxLottieView.isClickable()) {
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
            boxShrinkAnimation();
        }
    }
}
