/*
 * Shows the single-question result popup for a 3v3 game and closes it after a short countdown. The
 * views bound in initViews are used by createView. createView sets the gold text, picks right or
 * wrong artwork from the result, adds the page full screen at the resultPager view level, and
 * starts a 3.3 second timer. The close button, the timer finishing and closeViewForce all end in
 * closeView. closeView starts the gold fly animation when gold is positive, removes the page, and
 * reports the construction-time isForce value to the listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.pager;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;

/**
 * 描述:单题结果页面
 */
public class Group3v3SingleResultPager extends BaseLivePluginView {

    private ILiveRoomProvider mILiveRoomProvider;

    private ImageView ivGroup3v3ResultTop;
    private RelativeLayout rlGroup3v3ResultBottom;
    private TextView tvGroup3v3ResultGold;
    private ImageView ivClose;
    private TextView tvCountdownTime;


    private CountDownTimer countDownTimer;
    /**
     * Kept so closeView knows whether there is gold to animate.
     */
    private int mGoldNum;
    /**
     * Created on the first createView and reused afterwards. It holds the latest gold count.
     */
    AchievementEntity entity;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    /**
     * Not read by this class. It is handed back unchanged to the close listener.
     */
    private int mIsForce;
    public ResultOnCloseListener mOnCloseListener;
    public Group3v3SingleResultPager(BaseLivePluginDriver baseLivePluginDriver,
                                     ILiveRoomProvider iLiveRoomProvider, int isForce,ResultOnCloseListener onCloseListener) {
        super(iLiveRoomProvider.getWeakRefContext().get());
        this.mBaseLivePluginDriver = baseLivePluginDriver;
        this.mILiveRoomProvider = iLiveRoomProvider;
        this.mIsForce = isForce;
        this.mOnCloseListener = onCloseListener;
    }

    @Override
    public void initViews() {
        super.initViews();
        ivGroup3v3ResultTop = (ImageView) findViewById(R.id.iv_group3v3_result_top);
        rlGroup3v3ResultBottom = (RelativeLayout) findViewById(R.id.rl_group3v3_result_bottom);
        tvGroup3v3ResultGold = (TextView) findViewById(R.id.tv_group3v3_result_gold);
        tvCountdownTime = (TextView) findViewById(R.id.tv_countdown_time);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first stops onFinish from running closeView a second time after the
                // user has closed the popup.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                closeView();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void createView(int goldnum, int result) {
        mGoldNum = goldnum;
        if (entity == null) {
            entity = new AchievementEntity();
        }
        entity.setGold(goldnum);
        tvGroup3v3ResultGold.setText("+" + goldnum);
        // Only 1 selects the correct-answer artwork and gold color. Any other value falls through
        // to the wrong-answer look.
        if (result == 1) {
            ivGroup3v3ResultTop.setBackgroundResource(R.drawable.bg_group3v3_result_single_yes_top);
            rlGroup3v3ResultBottom.setBackgroundResource(R.drawable.bg_group3v3_result_single_yes_bottom);
            tvGroup3v3ResultGold.setTextColor(mContext.getResources().getColor(R.color.COLOR_D16B28));
        } else {
            ivGroup3v3ResultTop.setBackgroundResource(R.drawable.bg_group3v3_result_single_no_top);
            rlGroup3v3ResultBottom.setBackgroundResource(R.drawable.bg_group3v3_result_single_no_bottom);
            tvGroup3v3ResultGold.setTextColor(mContext.getResources().getColor(R.color.COLOR_5668EF));
        }
        LiveViewRegion region = new LiveViewRegion("all");
        // The layer comes from the plugin's view config under resultPager. The region "all" makes
        // the page cover the whole live room.
        String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("resultPager");
        mILiveRoomProvider.addView(mBaseLivePluginDriver, this, viewLevel, region);
        startCountDownTimer();
    }

    public void startCountDownTimer() {
        // The timer is built once and reused, so a repeated createView restarts the same timer
        // rather than stacking new ones.
        if (this.countDownTimer == null) {
            final long countDownInterval = 1000;
            final CountDownTimer countDownTimer = new CountDownTimer(3300, countDownInterval) {
                @Override
                public void onFinish() {
                    closeView();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds left, rounded down. With 3300 ms left it shows 3, and with
                    // 1300 ms left it shows 1. A remaining value under 1000 gives 0, which the
                    // check skips so "0s" is never shown.
                    int downTime = (int) (millisUntilFinished / countDownInterval);
                    if (downTime > 0) {
                        tvCountdownTime.setText(downTime + "s后关闭");
                    }
                }
            };
            this.countDownTimer = countDownTimer;
        }
        // Outside the if block this name refers to the field, so the cached timer is the one
        // started.
        countDownTimer.start();
    }

    public void closeView() {
        // With zero or negative gold, the page closes without the fly animation.
        if (mGoldNum > 0) {
            // 金币飞行动画的来源类型
            AchieveEventBridge.achieveGoldFly(getClass(), 69, mGoldNum);
        }
        // The view is removed before the listener runs, so the listener sees the popup already
        // gone.
        mILiveRoomProvider.removeView(this);
        if(mOnCloseListener!=null){
            mOnCloseListener.OnCloseListener(mIsForce);
        }
    }

    /**
     * Cancels the timer before closing so onFinish cannot close the page twice.
     */
    public void closeViewForce() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        closeView();
    }

    /**
     * Only stops the timer. It does not remove the view or notify the listener.
     */
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_group3v3_result_single;
    }
}
