package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.GoldEnergyView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataEntity;

import java.util.List;

/**
 * Base of the interaction result pages: keeps the result, sums its rewards (gold, energy), shows
 * the reward row, plays the result sound and the reward animation, and shows the gold-control tip.
 * Subclasses lay out their page (getLayoutId/initViews) and read the result (initResultData).
 */
public abstract class ResultBaseView extends GoldEnergyView {
    private static final String TAG = "ResultBaseView";
    /** Reward item ids: 1 gold, 2 to 5 energy. */
    protected static final int ITEM_GOLD = 1;

    protected ILiveRoomProvider iLiveRoomProvider;
    protected BaseLivePluginDriver baseLivePluginDriver;
    protected final boolean isPlayBack;
    protected ResultDataNotifyEvent resultDataNotifyEvent;
    protected ResultDataEntity resultDataEntity;

    protected int goldNum;
    protected int energyNum;
    /** The achievement state that this result brings (gold, right streak), built by the subclass. */
    protected AchievementEntity entity;
    /** The fly animations of gold and energy, when the page has them. */
    protected LottieAnimationView flyGoldLottieView;
    protected LottieAnimationView flyEnergyLottieView;
    public boolean hasGold;
    public boolean hasEnergy;

    /** The reward toast of the page and its parts. */
    protected View goldEnergyToastView;
    protected LottieAnimationView toastRewardLottieView;
    protected TextView tvLiveBusinessToastGoldctrl;
    protected TextView tvLiveBusinessToastGoldctrlup;

    protected Handler mainHandler;
    private MediaPlayer mediaPlayer;

    public ResultBaseView(Context context, boolean isPlayBack, ResultDataNotifyEvent resultDataNotifyEvent,
            ResultDataEntity resultDataEntity) {
        super(context);
        this.isPlayBack = isPlayBack;
        this.resultDataNotifyEvent = resultDataNotifyEvent;
        this.resultDataEntity = resultDataEntity;
    }

    protected Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** Resets the reward sums and hides the gold-control tips until the result is read. */
    protected void initGoldAndEnergy() {
        goldNum = 0;
        energyNum = 0;
        hasGold = false;
        hasEnergy = false;
        if (tvLiveBusinessToastGoldctrl != null) {
            tvLiveBusinessToastGoldctrl.setVisibility(View.GONE);
        }
        if (tvLiveBusinessToastGoldctrlup != null) {
            tvLiveBusinessToastGoldctrlup.setVisibility(View.GONE);
        }
    }

    /** Sums the gold and the energy of the result's items. */
    protected void getGoldAndEnergy() {
        if (resultDataEntity == null || resultDataEntity.getResultItems() == null) {
            return;
        }
        int gold = 0;
        int energy = 0;
        for (ResultDataEntity.ResultItem item : resultDataEntity.getResultItems()) {
            if (item.getId() == ITEM_GOLD) {
                gold += item.getNum();
            } else if (item.getId() >= 2 && item.getId() <= 5) {
                energy += item.getNum();
            }
        }
        goldNum = Math.max(goldNum, gold);
        energyNum = Math.max(energyNum, energy);
        hasGold = hasGold || gold > 0;
        hasEnergy = hasEnergy || energy > 0;
    }

    /** Plays the reward animation when the result brought gold or energy. */
    protected void flyGoldOrEnergy() {
        if (toastRewardLottieView == null || !(hasGold || hasEnergy)) {
            return;
        }
        toastRewardLottieView.setVisibility(View.VISIBLE);
        toastRewardLottieView.playAnimation();
    }

    /**
     * Fills a reward row: one child per item (an icon and "+num"), gold first. Items without a
     * number are left out.
     */
    protected void updateItemView(ViewGroup container) {
        if (container == null || resultDataEntity == null) {
            return;
        }
        List<ResultDataEntity.ResultItem> items = resultDataEntity.getResultItems();
        container.removeAllViews();
        if (items == null || items.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (6 * mContext.getResources().getDisplayMetrics().density);
        for (ResultDataEntity.ResultItem item : items) {
            if (item.getNum() == 0) {
                continue;
            }
            ImageView icon = new ImageView(mContext);
            icon.setImageResource(item.getId() == ITEM_GOLD ? R.drawable.live_business_icon_gold
                    : R.drawable.live_business_icon_energy);
            row.addView(icon);
            TextView num = new TextView(mContext);
            num.setText(item.getName() != null && item.getId() != ITEM_GOLD
                    ? item.getName() + " +" + item.getNum() : "+" + item.getNum());
            num.setTextColor(Color.WHITE);
            num.setPadding(pad / 2, 0, pad * 2, 0);
            row.addView(num);
        }
        container.addView(row, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setVisibility(View.VISIBLE);
    }

    /** Plays a raw sound of the page once; a sound still playing is stopped first. */
    protected void playVoice(int rawId) {
        stopVoice();
        if (rawId == 0) {
            return;
        }
        try {
            mediaPlayer = MediaPlayer.create(mContext, rawId);
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopVoice();
                    }
                });
                mediaPlayer.start();
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "playVoice " + rawId + " failed", e);
        }
    }

    protected void stopVoice() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
                // not started yet
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** The sound played while gold flies to the counter. */
    protected void playFlyGoldVoice() {
        playVoice(R.raw.live_business_fly_gold_bg_audio);
    }

    protected void stopFlyGoldVoice() {
        stopVoice();
    }

    /** Drops the end listeners of the fly and reward animations (before they are reused or freed). */
    protected void removeAllListener() {
        if (flyGoldLottieView != null) {
            flyGoldLottieView.removeAllAnimatorListeners();
        }
        if (flyEnergyLottieView != null) {
            flyEnergyLottieView.removeAllAnimatorListeners();
        }
        if (toastRewardLottieView != null) {
            toastRewardLottieView.removeAllAnimatorListeners();
        }
    }

    /** Releases the sound and cancels pending runs of the page; animations playing are left. */
    public void onDestroy() {
        stopVoice();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /** Shows the gold-control tip (the gold the parents hold back) when the result has gold. */
    @Override
    public void showGoldControl() {
        if (hasGold && tvLiveBusinessToastGoldctrl != null) {
            tvLiveBusinessToastGoldctrl.setVisibility(View.VISIBLE);
        }
        if (hasGold && tvLiveBusinessToastGoldctrlup != null) {
            tvLiveBusinessToastGoldctrlup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void destroy() {
        stopVoice();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (toastRewardLottieView != null) {
            toastRewardLottieView.cancelAnimation();
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
