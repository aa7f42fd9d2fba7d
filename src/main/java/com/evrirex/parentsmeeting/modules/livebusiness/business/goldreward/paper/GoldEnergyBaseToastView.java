package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool;

import org.json.JSONObject;

/**
 * Common part of the answer-result toasts: the gold and energy won (read from the result JSON),
 * their labels on the toast, the "fly" of the won gold and energy to the achievement bar, and the
 * sound of flying gold. Subclasses build the toast and decide when gold shows.
 */
public abstract class GoldEnergyBaseToastView {
    private static final String TAG = "GoldEnergyBaseToastView";

    protected Context mContext;
    protected LiveGetInfo mGetInfo;
    /** True in playback, where gold is only shown, never credited again. */
    protected final boolean mIsPlayBack;
    /** Gold and energy won with the answer. */
    protected int goldNum;
    protected int energyNum;
    /** Gold the server gave out for the question; -1 when it did not say, 0 when none. */
    protected int releaseGold = -1;
    /** 1 when the toast should say that there is no gold (gold control). */
    protected int showTip;
    /** True when the gold and energy labels are hidden for this toast. */
    protected boolean hideGoldEnergyLayout;
    protected LottieAnimationView toastRewardLottieView;
    protected TextView tvLiveBusinessToastGoldctrl;
    protected LiveSoundPool liveSoundPool;
    /** Code of the notice that opened the question; sent on with the close event. */
    protected int noticeCode;
    /** Id of the interaction the result belongs to. */
    protected String interactId;
    /** False when the energy won is not to be shown. */
    protected boolean isShowEnergy = true;
    /** True for a question of the team PK. */
    protected boolean isPkQuestion;

    private TextView tvGold;
    private TextView tvEnergy;
    private View goldEnergyLayout;

    protected GoldEnergyBaseToastView(boolean isPlayBack) {
        this.mIsPlayBack = isPlayBack;
    }

    /** Finds the gold and energy labels of the toast's view. */
    protected void initGoldAndEnergy(View root) {
        if (root == null) {
            return;
        }
        goldEnergyLayout = root.findViewById(R.id.ll_live_business_toast_gold_energy);
        tvGold = root.findViewById(R.id.tv_live_business_toast_gold_num);
        tvEnergy = root.findViewById(R.id.tv_live_business_toast_energy_num);
    }

    /** Hides the gold and energy labels. */
    protected void hideGoldAndEnergy() {
        if (goldEnergyLayout != null) {
            goldEnergyLayout.setVisibility(View.GONE);
        }
        if (tvGold != null) {
            tvGold.setVisibility(View.GONE);
        }
        if (tvEnergy != null) {
            tvEnergy.setVisibility(View.GONE);
        }
    }

    /**
     * Reads "gold" and "energy" of the result and shows them as "+n" (a label with 0 is hidden).
     */
    protected void getGoldAndEnergy(JSONObject testResultJson) {
        if (testResultJson != null) {
            goldNum = testResultJson.optInt("gold", goldNum);
            energyNum = testResultJson.optInt("energy", energyNum);
        }
        if (goldEnergyLayout != null) {
            goldEnergyLayout.setVisibility(goldNum > 0 || energyNum > 0 ? View.VISIBLE : View.GONE);
        }
        showNum(tvGold, goldNum);
        showNum(tvEnergy, energyNum);
    }

    private static void showNum(TextView textView, int num) {
        if (textView == null) {
            return;
        }
        if (num > 0) {
            textView.setText("+" + num);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /** Plays the sound of gold flying to the achievement bar. */
    protected void playFlyGoldVoice() {
        try {
            if (liveSoundPool == null) {
                liveSoundPool = LiveSoundPool.createSoundPool();
            }
            LiveSoundPool.SoundPlayTask task = new LiveSoundPool.SoundPlayTask(R.raw.live_business_fly_gold_bg_audio, 1.0f, false);
            Context context = mContext != null ? mContext : ContextManager.getContext();
            LiveSoundPool.play(context, liveSoundPool, task);
        } catch (Exception e) {
            Loger.e(TAG, "playFlyGoldVoice: " + e.getMessage());
        }
    }

    /** True while the main (live) teacher teaches, as opposed to the tutor's training time. */
    protected boolean isLiveTeacher() {
        return mGetInfo != null && "in-class".equals(mGetInfo.getMode());
    }

    /** Lets the won gold fly to the achievement bar; when it lands the bar is updated. */
    protected void flyGoldLottieInfo() {
        goldFlyAndUpdate();
    }

    /** Lets the won energy fly to the achievement bar; when it lands the bar is updated. */
    protected void flyEnergyLottieInfo() {
        energyFlyAndUpdate();
    }

    /** Credits the won gold to the achievement bar. */
    protected abstract void goldFlyAndUpdate();

    /** Credits the won energy to the achievement bar. */
    protected abstract void energyFlyAndUpdate();

    /** True when the toast shows the gold won (false: gold control hides it). */
    protected abstract boolean checkShowGold(JSONObject testResultJson);

    public void setNoticeCode(int noticeCode) {
        this.noticeCode = noticeCode;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public void setHideGoldEnergyLayout(boolean hideGoldEnergyLayout) {
        this.hideGoldEnergyLayout = hideGoldEnergyLayout;
    }

    /** True when the toast shows the energy won: not switched off and not hidden by the result. */
    protected boolean checkShowEnergy(JSONObject testResultJson) {
        if (!isShowEnergy) {
            return false;
        }
        return testResultJson == null || !testResultJson.optBoolean("hideEnergy", false);
    }

    /** Stops the flying-gold sound and frees its sound pool. */
    protected void stopFlyGoldVoice() {
        if (liveSoundPool != null) {
            try {
                liveSoundPool.release();
            } catch (Exception e) {
                Loger.e(TAG, "stopFlyGoldVoice: " + e.getMessage());
            }
            liveSoundPool = null;
        }
    }

    /** Removes the listeners of the reward animation, so that a closed toast gets no callbacks. */
    protected void removeAllListener() {
        if (toastRewardLottieView != null) {
            toastRewardLottieView.removeAllAnimatorListeners();
            toastRewardLottieView.removeAllUpdateListeners();
            toastRewardLottieView.cancelAnimation();
        }
    }
}
