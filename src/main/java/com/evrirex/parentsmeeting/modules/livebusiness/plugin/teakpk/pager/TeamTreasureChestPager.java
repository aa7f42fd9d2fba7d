/*
 * Drives the end-of-PK treasure box with two 5 s CountDownTimers. The constructor starts the
 * shaking box and smallCountDownTimer, and that timer's finish shrinks the box. A tap runs
 * openBoxAnimation, which cancels the shrink timer, plays the open effect and sound, and starts
 * countDownTimer, whose finish hides everything and calls closeTreasureChest(true). The end-class
 * background taken from the container shows while the box is waiting or open and hides on shrink
 * or close. onDestroy cancels whichever timers exist before releasing sounds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.pager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.util.Locale;

/**
 * The treasure box at the end of a team PK: it shakes until tapped (after 5 s untouched it shrinks
 * to the side); tapped, it opens and shows the gold won, and 5 s later the listener closes it.
 */
public class TeamTreasureChestPager extends TeamPkBasePage {

    /**
     * The only call made from this page passes true, once the opened box's 5 s display ends.
     */
    public interface TreasureChestListener {
        void closeTreasureChest(boolean isAutoHide);
    }

    private final int goldNum;
    private final boolean isHalfBodyLiveState;
    private final TreasureChestListener mTreasureChestListener;
    /**
     * Null when no container is given or when the container lacks that view; showEndClassBg checks
     * for null before using it.
     */
    private final View viewEndclassBg;
    private TextView tvCountDown;
    private TextView tvTreasureChestWarning;
    private LottieAnimationView treasureChestLottieView;
    private LottieAnimationView treasureChestOpenLottieView;
    private CountDownTimer countDownTimer;
    /**
     * countDownTimer stays null until the box is tapped, and cancelTimers allows for that.
     */
    private CountDownTimer smallCountDownTimer;

    /** container: the end-class page, whose background is shown while the box is in the middle. */
    public TeamTreasureChestPager(ILiveRoomProvider liveRoomProvider, int goldNum, ViewGroup container,
                                  boolean isHalfBodyLiveState, TreasureChestListener treasureChestListener) {
        super(liveRoomProvider);
        this.goldNum = goldNum;
        this.isHalfBodyLiveState = isHalfBodyLiveState;
        this.mTreasureChestListener = treasureChestListener;
        // The null guard means a missing container leaves the background null instead of throwing.
        this.viewEndclassBg = container != null ? container.findViewById(R.id.view_endclass_bg) : null;
        // Runs during construction and uses the views found in initViews, so they must be assigned
        // by the time super returns.
        showBoxShakingAnimation();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_team_treasure_chest;
    }

    @Override
    public void initViews() {
        tvCountDown = findViewById(R.id.tv_count_down);
        tvTreasureChestWarning = findViewById(R.id.tv_treasure_chest_warning);
        treasureChestLottieView = findViewById(R.id.treasure_chest_lottie_view);
        treasureChestOpenLottieView = findViewById(R.id.treasure_chest_open_lottie_view);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeNormalMusic(true);
    }

    @Override
    public void onDestroy() {
        // Timers are cancelled first, so no onFinish can shrink the box, release sounds or call
        // the listener after teardown.
        cancelTimers();
        releaseSoundRes();
        super.onDestroy();
    }

    private void showEndClassBg(boolean isShow) {
        if (viewEndclassBg != null) {
            viewEndclassBg.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void showBoxShakingAnimation() {
        showEndClassBg(true);
        tvTreasureChestWarning.setText("点击宝箱获取金币");
        treasureChestLottieView.setVisibility(View.VISIBLE);
        treasureChestLottieView.setRepeatCount(ValueAnimator.INFINITE);
        // This listener is never removed, and boxShrinkAnimation leaves it in place, so the shrunk
        // box still opens on a tap.
        treasureChestLottieView.setOnClickListener(v -> openBoxAnimation());
        treasureChestLottieView.playAnimation();
        // The ticks are ignored and only onFinish matters. A tap within the 5 s cancels this timer
        // and so prevents the shrink.
        smallCountDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                boxShrinkAnimation();
            }
        }.start();
    }

    private void openBoxAnimation() {
        showEndClassBg(true);
        smallCountDownTimer.cancel();
        // Together with hiding the view, this keeps a second tap from starting another timer and
        // sound.
        treasureChestLottieView.setClickable(false);
        treasureChestLottieView.setVisibility(View.GONE);
        playOpenBoxMusic();
        tvTreasureChestWarning.setVisibility(View.VISIBLE);
        tvTreasureChestWarning.setText(String.format(Locale.CHINA, "恭喜你抽到%d金币", goldNum));
        treasureChestOpenLottieView.setVisibility(View.VISIBLE);
        treasureChestOpenLottieView.setRepeatCount(ValueAnimator.INFINITE);
        treasureChestOpenLottieView.playAnimation();
        tvCountDown.setVisibility(View.VISIBLE);
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, truncated; for example, 3990 ms gives 3. A count of 0 near
                // the end is skipped, so the label never reads 0s.
                int count = (int) (millisUntilFinished / 1000);
                if (count > 0) {
                    tvCountDown.setText(String.format(Locale.CHINA, "%ds后消失", count));
                }
            }

            @Override
            public void onFinish() {
                // The background, the open effect and the sounds all go before the listener is
                // told, with true for an automatic hide.
                showEndClassBg(false);
                treasureChestOpenLottieView.cancelAnimation();
                treasureChestOpenLottieView.setVisibility(View.GONE);
                releaseSoundRes();
                if (mTreasureChestListener != null) {
                    mTreasureChestListener.closeTreasureChest(true);
                }
            }
        }.start();
    }

    /** The untouched box shrinks and moves to the right edge of the room. */
    private void boxShrinkAnimation() {
        showEndClassBg(false);
        tvTreasureChestWarning.setVisibility(View.GONE);
        treasureChestLottieView.cancelAnimation();
        // The target width is this factor times 36 dp: 8 × 36 = 288 dp in the half-body state, 5 ×
        // 36 = 180 dp otherwise.
        int treasureChestSize = isHalfBodyLiveState ? 8 : 5;
        int toWidth = XesDensityUtils.dp2px(treasureChestSize * 36);
        int width = treasureChestLottieView.getWidth();
        // The scale is the target width over the current width; for example, 540 px over a 900 px
        // view gives 0.6. Before layout the width is 0, so the screen height becomes the divisor
        // and the scale stays finite.
        float scale = toWidth * 1.0f / (width == 0 ? XesScreenUtils.getScreenHeight() : width);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(treasureChestLottieView, "scaleX", 1.0f, scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(treasureChestLottieView, "scaleY", 1.0f, scale);
        // The offset is half the screen width, minus toWidth / factor / 2 and 8 dp, using integer
        // division. For example, a 1080 px screen, 540 px toWidth, factor 5 and 8 dp = 24 px give
        // 540 − 54 − 24 = 462 px.
        int toX = XesScreenUtils.getScreenWidth() / 2 - toWidth / treasureChestSize / 2 - XesDensityUtils.dp2px(8.0f);
        ObjectAnimator move = ObjectAnimator.ofFloat(treasureChestLottieView, "translationX", 0.0f, toX);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, move);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    private void cancelTimers() {
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
