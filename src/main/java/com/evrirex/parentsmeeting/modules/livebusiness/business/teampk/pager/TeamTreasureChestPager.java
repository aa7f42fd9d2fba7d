/*
 * Shows a treasure chest popup that runs in two stages and then hands out gold. Construction
 * inflates the layout, starts a looping shake animation and starts a 5-second idle timer. If the
 * user taps the chest first, the idle timer is cancelled and the open animation plays with the
 * gold message. A visible 5-second countdown then runs; when it ends, the listener is told to
 * close, the pager reports the gold to the achievement state and removes itself from the
 * container. If the idle timer ends first, the hint disappears and the chest shrinks and slides
 * right. The end-class background from the container is shown or hidden at each stage.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.pager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import java.util.Locale;

/**
 * 文件描述：宝箱弹层
 */
public class TeamTreasureChestPager extends TeamPkBasePage {

    /**
     * Parent that supplies the end-class background and from which this pager's root view is
     * removed on close; when null, background toggling, the achievement update and removal are all
     * skipped.
     */
    private ViewGroup containerView;
    /**
     * 金币数量
     */
    private int goldNum;
    private TextView tvCountDown;
    private CountDownTimer countDownTimer;
    /**
     * Idle timer started with the shake animation; if no tap cancels it within 5 s, its onFinish
     * shrinks the chest aside.
     */
    private CountDownTimer smallCountDownTimer;
    /**
     * 领取提示
     */
    private TextView tvTreasureChestWarning;
    /**
     * 宝箱动画
     */
    private LottieAnimationView treasureChestLottieView;
    /**
     * 宝箱打开动画
     */
    private LottieAnimationView treasureChestOpenLottieView;
    /**
     * 是否半身直播
     */
    private boolean isHalfBodyLiveState;
    private View viewEndclassBg;
    private TreasureChestListener mTreasureChestListener;

    public interface TreasureChestListener {
        void closeTreasureChest(boolean isClose);
    }

    /**
     * Fields are assigned before initView because initView reads containerView and immediately
     * starts the shake animation and the idle timer.
     */
    public TeamTreasureChestPager(Context context, int goldNum, ViewGroup view,
                                  boolean isHalfBodyLiveState, TreasureChestListener treasureChestListener) {
        super(context);
        this.containerView = view;
        this.goldNum = goldNum;
        this.isHalfBodyLiveState = isHalfBodyLiveState;
        this.mTreasureChestListener = treasureChestListener;
        mView = initView();
    }

    @Override
    public void initData() {

    }

    @Override
    public View initView() {
        if (null != containerView) {
            viewEndclassBg = containerView.findViewById(R.id.view_endclass_bg);
        }
        View treasureChestView = LayoutInflater.from(mContext).inflate(R.layout.live_business_team_treasure_chest, null);
        tvCountDown = treasureChestView.findViewById(R.id.tv_count_down);
        tvTreasureChestWarning = treasureChestView.findViewById(R.id.tv_treasure_chest_warning);
        treasureChestLottieView = treasureChestView.findViewById(R.id.treasure_chest_lottie_view);
        treasureChestOpenLottieView = treasureChestView.findViewById(R.id.treasure_chest_open_lottie_view);
        showBoxShakingAnimation();
        return treasureChestView;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeNormalMusic(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseSoundRes();
        // Cancelling both timers keeps their onFinish from touching views or removing the pager
        // after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
        }
    }

    /**
     * 显示宝箱抖动动画
     */
    private void showBoxShakingAnimation() {
        showEndClassBg(true);
        tvTreasureChestWarning.setText("点击宝箱获取金币");
        treasureChestLottieView.setVisibility(View.VISIBLE);
        treasureChestLottieView.useHardwareAcceleration(true);
        treasureChestLottieView.setRepeatCount(ValueAnimator.INFINITE);
        treasureChestLottieView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBoxAnimation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        treasureChestLottieView.playAnimation();
        registerSmallCountDown();
    }

    /**
     * 显示背景
     *
     * @param isShow
     */
    private void showEndClassBg(boolean isShow) {
        if (null != viewEndclassBg) {
            viewEndclassBg.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 播放开宝箱动画
     */
    protected void openBoxAnimation() {
        showEndClassBg(true);
        // Non-null here because the constructor path always runs registerSmallCountDown before any
        // click can arrive; cancelling it keeps the shrink animation from firing after the chest
        // opens.
        smallCountDownTimer.cancel();
        tvCountDown.setVisibility(View.VISIBLE);
        registerCountDown(tvCountDown);
        // Turning off clicks stops a second tap from restarting the close countdown.
        treasureChestLottieView.setClickable(false);
        treasureChestLottieView.setVisibility(View.GONE);
        playOpenBoxMusic();
        int gold = goldNum;
        tvTreasureChestWarning.setVisibility(View.VISIBLE);
        tvTreasureChestWarning.setText(String.format(Locale.CHINA, "恭喜你抽到%d金币", gold));
        treasureChestOpenLottieView.setVisibility(View.VISIBLE);
        treasureChestOpenLottieView.useHardwareAcceleration(true);
        treasureChestOpenLottieView.setRepeatCount(ValueAnimator.INFINITE);
        treasureChestOpenLottieView.playAnimation();
    }

    /**
     * 开始计时
     */
    public void registerCountDown(final TextView textView) {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so a tick at 4998 ms shows 4; a count of 0 is
                    // skipped and leaves the previous text.
                    int count = (int) (millisUntilFinished / 1000);
                    if (count > 0 && null != textView) {
                        textView.setText(String.format(Locale.CHINA, "%ds后消失", count));
                    }
                }

                @Override
                public void onFinish() {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // Runs in this order: notify the listener, hide the background and the open
                    // animation, then closeAwardPager reports the gold and detaches the view.
                    if (mTreasureChestListener != null) {
                        mTreasureChestListener.closeTreasureChest(true);
                    }
                    showEndClassBg(false);
                    treasureChestOpenLottieView.cancelAnimation();
                    treasureChestOpenLottieView.setVisibility(View.GONE);
                    closeAwardPager();
                }
            };
        }
        // Reuses an existing timer; start() restarts it from the full 5 s.
        countDownTimer.start();
    }

    public void registerSmallCountDown() {
        if (smallCountDownTimer == null) {
            smallCountDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    boxShrinkAnimation();
                }
            };
        }
        smallCountDownTimer.start();
    }

    /**
     * 宝箱缩小并向右移动的动画
     */
    private void boxShrinkAnimation() {
        showEndClassBg(false);
        tvTreasureChestWarning.setVisibility(View.GONE);
        treasureChestLottieView.cancelAnimation();
        // Target width is size × 36 dp, which is 288 dp in half-body mode and 180 dp otherwise.
        int treasureChestSize = isHalfBodyLiveState ? 8 : 5;
        int toWidth = XesDensityUtils.dp2px(treasureChestSize * 36);
        int width = treasureChestLottieView.getWidth();
        float scale;
        // Before layout the width is 0, so screen height becomes the divisor to avoid dividing by
        // zero; a 360 px target over a 720 px view gives scale 0.5.
        if (width == 0) {
            scale = toWidth * 1.0f / XesScreenUtils.getScreenHeight();
        } else {
            scale = toWidth * 1.0f / width;
        }
        ObjectAnimator scaleAnimationX = ObjectAnimator.ofFloat(treasureChestLottieView, "scaleX", 1.0f, scale);
        ObjectAnimator scaleAnimationY = ObjectAnimator.ofFloat(treasureChestLottieView, "scaleY", 1.0f, scale);
        // Example: screen width 1920 px, margin 0, toWidth 576 px and 8 dp as 16 px give 960 −
        // 576/8/2 − 16 = 960 − 36 − 16 = 908 px.
        int toX = (XesScreenUtils.getScreenWidth() - getRightMargin()) / 2 - toWidth / treasureChestSize / 2 - XesDensityUtils.dp2px(8.0f);
        ObjectAnimator moveAnimation = ObjectAnimator.ofFloat(treasureChestLottieView, "translationX", 0.0f, toX);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleAnimationX, scaleAnimationY);
        animatorSet.playSequentially(moveAnimation);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    private int getRightMargin() {
        int rightMargin = 0;
        // Half-body mode treats the right margin as 0.
        if (!isHalfBodyLiveState) {
            rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        }
        return rightMargin;
    }

    /**
     * 退出弹层
     */
    public void closeAwardPager() {
        releaseSoundRes();
        // Sound is released in every case, but gold is reported to AchievementStateManager only
        // when a container exists to remove the view from.
        if (containerView != null) {
            AchievementEntity entity = new AchievementEntity();
            entity.setGold(goldNum);
            AchievementStateManager.updateAchieveState(mContext, entity);
            containerView.removeView(getRootView());
        }
    }

}
