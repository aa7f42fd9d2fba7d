/*
 * Shows a full-screen result card with a gold amount and right-or-wrong artwork, then closes it
 * when the user taps close or when a short countdown runs out. createView fills the card, adds it
 * through LiveViewAction and starts the timer. closeView plays a gold-fly animation when gold is
 * positive, removes the card and notifies the listener, passing back the isForce value given at
 * construction. The close button and closeViewForce cancel the timer before closing, so onFinish
 * cannot close the card a second time.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/**
 * Description:单对单回答结果pager
 */
public class Group3v3SingleResultPager extends LiveBasePager {

    private View resultView;
    private ImageView ivGroup3v3ResultTop, ivClose;
    private RelativeLayout rlGroup3v3ResultBottom;
    private TextView tvGroup3v3ResultGold, tvCountdownTime;

    private Context mContext;
    private LiveViewAction mLiveViewAction;
    private CountDownTimer countDownTimer;
    private int mGoldNum;
    private int mIsForce;

    public ResultOnCloseListener mOnCloseListener;//用于回调结果页关闭的监听接口

    public Group3v3SingleResultPager(Context context, LiveViewAction liveViewAction, int isForce, ResultOnCloseListener onCloseListener) {
        super(context, false);
        mContext = context;
        mLiveViewAction = liveViewAction;
        mIsForce = isForce;
        mOnCloseListener = onCloseListener;
    }

    @Override
    public View initView() {
        resultView = LayoutInflater.from(mContext).inflate(R.layout.page_group3v3_result_single, null);
        ivGroup3v3ResultTop = resultView.findViewById(R.id.iv_group3v3_result_top);
        rlGroup3v3ResultBottom = resultView.findViewById(R.id.rl_group3v3_result_bottom);
        tvGroup3v3ResultGold = resultView.findViewById(R.id.tv_group3v3_result_gold);
        tvCountdownTime = resultView.findViewById(R.id.tv_countdown_time);
        ivClose = resultView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer stays null until startCountDownTimer has run, hence the check before
                // cancelling.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                closeView();
                // Reports the click to the Sensors Data auto-track helper after the card has
                // closed.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return resultView;
    }

    AnimationBusiness animationBusiness;

    public void createView(int goldNum, int winState) {
        if (resultView == null) {
            initView();
        }
        mGoldNum = goldNum;
        // The entity is created once and reused, with only its gold updated; closeView later
        // passes it to the gold-fly animation.
        if (entity == null) {
            entity = new AchievementEntity();
        }
        entity.setGold(goldNum);
        tvGroup3v3ResultGold.setText("+" + goldNum);
        // Only 1 selects the yes drawables and the D16B28 text color; any other value, including 0
        // or a negative, gets the no drawables.
        if (winState == 1) {//答对
            ivGroup3v3ResultTop.setBackgroundResource(R.drawable.bg_group3v3_result_single_yes_top);
            rlGroup3v3ResultBottom.setBackgroundResource(R.drawable.bg_group3v3_result_single_yes_bottom);
            tvGroup3v3ResultGold.setTextColor(mContext.getResources().getColor(R.color.COLOR_D16B28));
        } else {
            ivGroup3v3ResultTop.setBackgroundResource(R.drawable.bg_group3v3_result_single_no_top);
            rlGroup3v3ResultBottom.setBackgroundResource(R.drawable.bg_group3v3_result_single_no_bottom);
            tvGroup3v3ResultGold.setTextColor(mContext.getResources().getColor(R.color.COLOR_5668EF));
        }

        RelativeLayout.LayoutParams params
                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mLiveViewAction.addView(resultView, params);

        startCountDownTimer();
    }

    public void startCountDownTimer() {
        if (countDownTimer == null){
            // Built once and reused; start() on the same instance restarts the full 3300 ms
            // countdown, so a second createView call resets the close delay.
            countDownTimer = new CountDownTimer(3300, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {//millisUntilFinished 剩余时间
                    // Whole seconds left, truncated: about 3300 ms shows 3s, 2300 ms shows 2s and
                    // 1300 ms shows 1s, while a tick under 1000 ms gives 0 and is skipped, so 0s
                    // never appears.
                    int time = (int) (millisUntilFinished / 1000);
                    if (time > 0) {
                        tvCountdownTime.setText(time + "s后关闭");
                    }
                }

                @Override
                public void onFinish() {//结束
                    closeView();
                }
            };
        }
        countDownTimer.start();
    }

    AchievementEntity entity;

    public void closeView() {
        // A zero or negative gold amount skips the fly animation, but the card is still removed
        // and the listener still notified.
        if (mGoldNum > 0) {
            if (animationBusiness == null) {
                animationBusiness = new AnimationBusiness(mContext);
            }
            animationBusiness.goldFlyAndUpdate(mContext, entity, mLiveViewAction, tvGroup3v3ResultGold);
        }
        if (mLiveViewAction != null && resultView != null) {
            mLiveViewAction.removeView(resultView);
        }
        if (mOnCloseListener != null) {
            mOnCloseListener.OnCloseListener(mIsForce);
        }
    }

    /**
     * The way to end the card early from outside; calling closeView directly would leave the timer
     * running, and it would call closeView again when it finishes.
     */
    public void closeViewForce() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        closeView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a countdown that is still running, so onFinish cannot touch the views after the
        // pager is destroyed.
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
    }
}
