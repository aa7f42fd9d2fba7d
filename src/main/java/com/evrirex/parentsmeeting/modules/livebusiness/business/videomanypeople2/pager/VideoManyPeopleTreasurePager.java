/*
 * Shows the tappable treasure box overlay and runs its life cycle. showBoxShakingAnimation dims
 * the screen, loops the box animation and starts a 10 s idle timer. A tap calls requestOpenBox,
 * and on success openBoxAnimation shows the gold result and closes the overlay through a 4 s
 * countdown that starts one second later. If the idle timer runs out, or collapseManually is
 * called first, boxShrinkAnimation moves and scales the box toward the right edge instead.
 * mTreasureState records the stage for callers: 1 while big, 2 while shrinking, 3 once small and 4
 * after gold was granted.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.VideoManyPeopleStatisticsLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 摇一摇太空舱
 *
 */

public class VideoManyPeopleTreasurePager extends LiveBasePager {
    /**
     * 已领取宝箱状态
     */
    public static final byte TREASURE_STATE_ACQUIRED = 4;
    /**
     * 大宝箱消失
     */
    public static final byte TREASURE_STATE_BIG_TO_SMALL = 2;

    private LiveViewAction mLiveViewAction;
    /**
     * Interaction id sent with the click and show logs; it stays null if setInteractionId is never
     * called.
     */
    private String mInteractionId;
    /**
     * The shaking box is both the tap target and the view that later shrinks, so its clickable
     * flag decides whether a tap opens it.
     */
    private LottieAnimationView boxLottieView;
    /**
     * 太空舱动画
     */
    private LottieAnimationView boxOpenLottieView;
    /**
     * 大宝箱自动消失倒计时
     */
    private CountDownTimer smallCountDownTimer;
    /**
     * Shows the seconds left before the result closes itself.
     */
    private TextView tvCountDown;
    private ImageView closeBtn;
    /**
     * Built on the first registerCountDown call and restarted from 4 s on each later call.
     */
    private CountDownTimer countDownTimer;
    /**
     * Holds the tap prompt before opening and the result message after it.
     */
    private TextView getGoldTip;
    private TextView goldControlNum;
    private LiveHttpManager mHttpManager;
    /**
     * Supplies the live id for the request, the event and the logs, and the URL of the open-box
     * request.
     */
    private LiveGetInfo mGetInfo;
    /**
     * 阶段状态，状态防错
     */
    private byte mTreasureState;
    /**
     * 大宝箱
     */
    public static final byte TREASURE_STATE_BIG_BOX = 1;
    /**
     * Stage reached when the shrink animation ends.
     */
    public static final byte TREASURE_STATE_SMALL_BOX = 3;

    public VideoManyPeopleTreasurePager(Context context, LiveViewAction liveViewAction,
                                        LiveHttpManager liveHttpManager, LiveGetInfo liveGetInfo) {
        super(context, false);
        mLiveViewAction = liveViewAction;
        mHttpManager = liveHttpManager;
        mGetInfo = liveGetInfo;
        // The root must exist before any show method runs, because showEndClassBg and
        // closeAwardPager work on mView.
        mView = initView();
    }

    @Override
    public View initView() {
        // Inflated through LiveViewAction; closeAwardPager later detaches this same root through
        // it.
        View parent = mLiveViewAction.inflateView(R.layout.live_business_video_many_people_box);
        tvCountDown = parent.findViewById(R.id.video_many_people_count_down);
        closeBtn = parent.findViewById(R.id.video_many_people_close);
        getGoldTip = parent.findViewById(R.id.video_many_people_warning);
        goldControlNum = parent.findViewById(R.id.video_many_people_control_gold);
        boxLottieView = parent.findViewById(R.id.video_many_people_lottie_view);
        boxOpenLottieView = parent.findViewById(R.id.video_many_people_open_lottie_view);
        return parent;
    }

    public void setInteractionId(String interactionId) {
        mInteractionId = interactionId;
    }

    public byte getTreasureState() {
        return mTreasureState;
    }

    /**
     * 开始宝箱摇动动画
     */
    public void showBoxShakingAnimation() {
        // Coming here resets the stage to big box, also when the reset animation calls it again.
        mTreasureState = TREASURE_STATE_BIG_BOX;
        showEndClassBg(true);
        getGoldTip.setText("点击宝箱，获取金币");
        //隐藏
        goldControlNum.setVisibility(View.GONE);
        boxLottieView.setVisibility(View.VISIBLE);
        boxLottieView.useHardwareAcceleration(true);
        // Loops until boxShrinkAnimation cancels it; opening only hides the view.
        boxLottieView.setRepeatCount(LottieDrawable.INFINITE);
        boxLottieView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled first so repeated taps during a pending request send one request only;
                // both failure paths enable it again.
                boxLottieView.setClickable(false);
                LightLiveSnoLog.snoClickAward(getLiveAndBackDebug(), mInteractionId);
                VideoManyPeopleStatisticsLog.click_15_16_014(mGetInfo.getId());
                requestOpenBox();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        boxLottieView.playAnimation();
        // If nobody taps within 10 s, the timer's onFinish shrinks the box.
        registerSmallCountDown();
    }

    private void showEndClassBg(boolean isShow) {
        if (isShow) {
            // A clickable root consumes the touches that land on it, so the dimmed layer blocks
            // taps on views underneath; false lets them through again.
            mView.setClickable(true);
            mView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_60));
        } else {
            mView.setClickable(false);
            mView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
    }

    /**
     * 打开宝箱
     */
    private void requestOpenBox() {
        // The endpoint URL comes from the live properties rather than from this class.
        String getHttp = mGetInfo.getProperties(1017, "energyToGold");
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("liveId", mGetInfo.getId());
        // The idle timer is stopped while the request is pending so the box cannot shrink while
        // the result is on its way.
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
        }
        mHttpManager.sendJsonPostDefault(getHttp, requestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Stage 4 is set before parsing, so it holds even if fields are missing; optInt
                // gives 0 for a missing gold.
                mTreasureState = TREASURE_STATE_ACQUIRED;
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                int gold = jsonObject.optInt("gold");
                JSONObject userGoldControl = jsonObject.optJSONObject("userGoldControl");
                int showTip = 0;
                String tipMsg = null;
                // Without userGoldControl, showTip stays 0 and the default gold text is used.
                if (userGoldControl != null) {
                    showTip = userGoldControl.optInt("showTip");
                    tipMsg = userGoldControl.optString("tipMsg");
                }
                // Other modules learn about the grant through EventBus before the animation
                // starts.
                EventBus.getDefault().post(new GoldCoinEvent(mGetInfo.getId(), gold));
                openBoxAnimation(gold, showTip == 1, tipMsg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                BigLiveToast.showToast(mContext.getResources().getString(R.string.video_many_people_get_box_fail));
                // Lets the user tap again to retry.
                boxLottieView.setClickable(true);
                if (smallCountDownTimer != null) {
                    // Restarts the idle timer from a full 10 s; if it already fired and was
                    // cleared, the box stays as it is and no timer runs.
                    registerSmallCountDown();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                BigLiveToast.showToast(mContext.getResources().getString(R.string.video_many_people_get_box_fail));
                boxLottieView.setClickable(true);
                // Transport failures recover the same way as server errors.
                if (smallCountDownTimer != null) {
                    registerSmallCountDown();
                }
            }
        });
    }


    /**
     * 开宝箱动画
     */

    private void openBoxAnimation(int getGold, boolean showTip, String tipMsg) {
        showEndClassBg(true);
        tvCountDown.setVisibility(View.VISIBLE);
        closeBtn.setVisibility(View.VISIBLE);
        // The close button ends the result early; closeAwardPager also cancels a running 4 s
        // countdown.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAwardPager();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        boxLottieView.setClickable(false);
        boxLottieView.setVisibility(View.GONE);
        getGoldTip.setVisibility(View.VISIBLE);
        goldControlNum.setVisibility(View.GONE);
        // Example: showTip false with 0 gold shows the default text and the number 0, while
        // showTip true with 0 gold shows only tipMsg.
        if (!showTip) {
            getGoldTip.setText(mContext.getString(R.string.video_many_people_get_gold));
            goldControlNum.setVisibility(View.VISIBLE);
            goldControlNum.setText(String.valueOf(getGold));
        } else {
            getGoldTip.setText(tipMsg);
            if (getGold > 0) {
                goldControlNum.setVisibility(View.VISIBLE);
                goldControlNum.setText(String.valueOf(getGold));
            } else {
                goldControlNum.setVisibility(View.GONE);
            }
        }
        boxOpenLottieView.setVisibility(View.VISIBLE);
        boxOpenLottieView.useHardwareAcceleration(true);
        // Loops until the countdown's onFinish cancels it.
        boxOpenLottieView.setRepeatCount(LottieDrawable.INFINITE);
        boxOpenLottieView.playAnimation();
        //一秒后开始展示倒计时
        postDelayed(new Runnable() {
            @Override
            public void run() {
                //开启倒计时，从4S开始
                registerCountDown(tvCountDown);
            }
        }, 1000);
    }

    /**
     * 4S 倒计时关闭
     *
     * @param textView
     */
    private void registerCountDown(final TextView textView) {
        if (countDownTimer == null) {
            // Runs 4000 ms with a tick every 1000 ms.
            countDownTimer = new CountDownTimer(4 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 2500 ms shows 2; below 1000 ms second is 0
                    // and the text keeps its last value.
                    int second = (int) (millisUntilFinished / 1000);
                    if (second > 0 && textView != null) {
                        textView.setText(mContext.getString(R.string
                                .video_many_people_get_box_disappear, second));
                    }
                }

                @Override
                public void onFinish() {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // Removes the dimming and stops the open animation before the root is
                    // detached.
                    showEndClassBg(false);
                    boxOpenLottieView.cancelAnimation();
                    boxOpenLottieView.setVisibility(View.GONE);
                    closeAwardPager();
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * 10秒没点击，自动消失的倒计时
     */
    private void registerSmallCountDown() {
        // Reused while non-null; onFinish clears it so the next call builds a fresh timer.
        if (smallCountDownTimer == null) {
            smallCountDownTimer = new CountDownTimer(10 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    boxShrinkAnimation();
                    // Clearing it marks the idle period as over, so the failure paths in
                    // requestOpenBox no longer restart it and collapseManually does nothing.
                    smallCountDownTimer = null;
                }
            };
        }
        smallCountDownTimer.start();
    }

    /**
     * 大宝箱结束动画，自动移动到小宝箱位置
     */
    private void boxShrinkAnimation() {
        mTreasureState = TREASURE_STATE_BIG_TO_SMALL;
        showEndClassBg(false);
        getGoldTip.setVisibility(View.GONE);
        // Stops the loop, but the view stays visible and keeps its click listener, so tapping the
        // small box still requests opening.
        boxLottieView.cancelAnimation();
        // Target size is 288 dp converted to pixels.
        int targetWidth = XesDensityUtils.dp2px(288);
        float ratio;
        int originalWidth = boxLottieView.getWidth();
        // A width of 0 means the view has not been laid out yet, so screen height is used as the
        // divisor instead. Example: a targetWidth of 576 px over a 1152 px wide box gives a ratio
        // of 0.5.
        if (originalWidth == 0) {
            ratio = targetWidth * 1.0f / XesScreenUtils.getScreenHeight();
        } else {
            ratio = targetWidth * 1.0f / originalWidth;
        }
        // The X end point is half the screen width minus half of one eighth of targetWidth, the
        // right margin and 8 dp. Example at density 1 with a 1920 px screen and a margin of 0: 960
        // - 18 - 0 - 8 = 934 px.
        ObjectAnimator translationXObjectAnimator = ObjectAnimator.ofFloat(boxLottieView, "translationX",
                0, XesScreenUtils.getScreenWidth() / 2 - (targetWidth / 8) / 2 - getRightMargin() - XesDensityUtils.dp2px(8f));
        ObjectAnimator translationYObjectAnimator = ObjectAnimator.ofFloat(boxLottieView, "translationY",
                0, XesDensityUtils.dp2px(20f));
        ObjectAnimator scaleXObjectAnimator = ObjectAnimator.ofFloat(boxLottieView, "scaleX", 1, ratio);
        ObjectAnimator scaleYObjectAnimator = ObjectAnimator.ofFloat(boxLottieView, "scaleY", 1, ratio);
        AnimatorSet animatorSet = new AnimatorSet();
        // Both playTogether calls add their pairs to the same set, so scaling and moving start
        // together and each lasts 1000 ms.
        animatorSet.playTogether(scaleXObjectAnimator, scaleYObjectAnimator);
        animatorSet.playTogether(translationXObjectAnimator, translationYObjectAnimator);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Stage 3 and the show log only come once the motion has finished.
                mTreasureState = TREASURE_STATE_SMALL_BOX;
                LightLiveSnoLog.snoShowAward(getLiveAndBackDebug(), mInteractionId, "icon");
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    private int getRightMargin() {
        // The same shared right margin that VideoModePager uses for its layout.
        return LiveVideoPoint.getInstance().getRightMargin();
    }


    /**
     * 重设宝箱状态，由小到大，回原位以后，播放宝箱摇动动画
     */
    private void resetBoxLottieView() {
        // Animates from the current scale and X offset back to 1 and 0; the Y translation is left
        // as it is.
        float scaleX = boxLottieView.getScaleX();
        float scaleY = boxLottieView.getScaleY();
        float translationX = boxLottieView.getTranslationX();
        ObjectAnimator scaleXObjectAnimator = ObjectAnimator.ofFloat(boxLottieView, "scaleX", scaleX, 1);
        ObjectAnimator scaleYObjectAnimator = ObjectAnimator.ofFloat(boxLottieView, "scaleY", scaleY, 1);
        ObjectAnimator translationXObjectAnimator = ObjectAnimator.ofFloat(boxLottieView, "translationX", translationX, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXObjectAnimator, scaleYObjectAnimator);
        animatorSet.playSequentially(translationXObjectAnimator);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Starting the shake again sets the stage back to 1 and restarts the 10 s idle
                // timer.
                showBoxShakingAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();


    }

    /**
     * 关闭太空舱，领取结束
     */
    public void closeAwardPager() {
        // Cancelling stops the 4 s countdown before its onFinish can run on a detached view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        mLiveViewAction.removeView(mView);
    }

    /**
     * 手动收缩太空舱
     */
    public void collapseManually() {
        // 收缩太空舱
        if (smallCountDownTimer != null && boxLottieView.isClickable()) {
            // This acts only while the big box is still waiting for a tap. Once the timer has
            // fired or the box was tapped, nothing happens.
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
            boxShrinkAnimation();
        }
    }
}
