/*
 * Shows one question result over the courseware and removes it after a delay. createGoldToastView
 * reads gold, energy and how right the answer was (rightIndex) from the result JSON. It then calls
 * the overridable showResult to fill the views, attaches the view to the PPT region if needed, and
 * re-arms a single removal runnable on a main-thread Handler. The removal clears hasResultView,
 * detaches the view and tells the close listener. removeCurrentResultShowDelay runs the same
 * removal at once, while destroy only cancels pending work and detaches the view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.goldreward.toast;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveRegionType;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.GoldEnergyToast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The result toast of a question: a tip after how well the student answered (all right, partly
 * right, wrong) and the gold and energy won. It is added over the courseware, stays
 * {@link #SHOW_MS} and removes itself.
 */
public class GoldEnergyToastView extends BaseLivePluginView implements GoldEnergyToast {
    /**
     * Milliseconds from the latest createGoldToastView call until removal; each new call restarts
     * the count.
     */
    public static final long SHOW_MS = 3000;
    /** rightIndex: all answers right */
    public static final int RIGHT_ALL = 0;
    /** rightIndex: some answers right */
    public static final int RIGHT_PART = 1;
    /** rightIndex: no answer right */
    public static final int RIGHT_NONE = 2;

    protected final ILiveRoomProvider liveRoomProvider;
    protected final int pluginId;
    /**
     * Bound to the main looper, so the timed removal touches views on the UI thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected TextView tvTip;
    protected TextView tvGold;
    protected TextView tvEnergy;
    protected ImageView ivResult;
    protected CloseViewPagerListener onCloseListener;
    protected String interactId;
    protected int noticeCode;
    /**
     * True from a successful createGoldToastView until the toast is removed or destroyed.
     */
    protected boolean hasResultView;
    protected int goldNum;
    protected int energyNum;
    /**
     * Overwritten on each createGoldToastView call before showResult runs, so subclasses can read
     * the current value inside showResult.
     */
    protected int rightIndex = RIGHT_NONE;

    /**
     * Kept as one instance so removeCallbacks can match it; a fresh method reference would be a
     * new object that is never cancelled.
     */
    private final Runnable removeRunnable = this::removeCurrentResultShowNow;

    public GoldEnergyToastView(BaseLivePluginDriver driver, ILiveRoomProvider liveRoomProvider, int pluginId) {
        super(liveRoomProvider.getWeakRefContext().get(), driver);
        this.liveRoomProvider = liveRoomProvider;
        this.pluginId = pluginId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_gold_energy_toast;
    }

    @Override
    public void initViews() {
        tvTip = findViewById(R.id.tv_livebusiness_gold_toast_tip);
        tvGold = findViewById(R.id.tv_livebusiness_gold_toast_gold);
        tvEnergy = findViewById(R.id.tv_livebusiness_gold_toast_energy);
        ivResult = findViewById(R.id.iv_livebusiness_gold_toast_result);
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    /** The IRC notice type of the question (112 courseware, 115 speech...). */
    public void setNoticeCode(int noticeCode) {
        this.noticeCode = noticeCode;
    }

    @Override
    public void setOnCloseListener(CloseViewPagerListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    /** How right the answer is, from the result JSON: {@link #RIGHT_ALL}, {@link #RIGHT_PART} or {@link #RIGHT_NONE}. */
    protected int getRightIndex(JSONObject result) {
        // isRight takes precedence when present: 2 maps to RIGHT_ALL, 1 to RIGHT_PART, and any
        // other value to RIGHT_NONE.
        if (result.has("isRight")) {
            int isRight = result.optInt("isRight");
            return isRight == 2 ? RIGHT_ALL : isRight == 1 ? RIGHT_PART : RIGHT_NONE;
        }
        JSONArray pageResults = result.optJSONArray("pageResults");
        // Otherwise each page is counted. For 3 pages where 2 have isRight 2, right is 2: not 3
        // but above 0, so RIGHT_PART. An empty array falls through to the counts.
        if (pageResults != null && pageResults.length() > 0) {
            int right = 0;
            for (int i = 0; i < pageResults.length(); i++) {
                JSONObject page = pageResults.optJSONObject(i);
                if (page != null && page.optInt("isRight") == 2) {
                    right++;
                }
            }
            return right == pageResults.length() ? RIGHT_ALL : right > 0 ? RIGHT_PART : RIGHT_NONE;
        }
        // The counts are read last and default to 0. rightNum 3 with wrongNum 0 gives RIGHT_ALL,
        // rightNum 3 with wrongNum 1 gives RIGHT_PART, and rightNum 0 gives RIGHT_NONE.
        int rightNum = result.optInt("rightNum");
        int wrongNum = result.optInt("wrongNum");
        if (rightNum > 0 && wrongNum == 0) {
            return RIGHT_ALL;
        }
        return rightNum > 0 ? RIGHT_PART : RIGHT_NONE;
    }

    protected String getTip(int rightIndex, boolean isEnglish) {
        int[] tips = isEnglish
                ? new int[]{R.string.livebusiness_gold_toast_right_all_en, R.string.livebusiness_gold_toast_right_part_en,
                R.string.livebusiness_gold_toast_right_none_en}
                : new int[]{R.string.livebusiness_gold_toast_right_all, R.string.livebusiness_gold_toast_right_part,
                R.string.livebusiness_gold_toast_right_none};
        // Both arrays are ordered RIGHT_ALL, RIGHT_PART, RIGHT_NONE (0, 1, 2), so rightIndex
        // indexes them directly.
        return getContext().getString(tips[rightIndex]);
    }

    /**
     * Shows the result.
     *
     * @param result    the result JSON: gold, energy, isRight / pageResults
     * @param isFlyGold whether the gold is shown
     * @return false when the result cannot be shown
     */
    public boolean createGoldToastView(JSONObject result, boolean isFlyGold, boolean isEnglish, boolean isForce) {
        // A null result shows nothing and returns false; every other path returns true.
        if (result == null) {
            return false;
        }
        goldNum = result.optInt("gold");
        energyNum = result.optInt("energy");
        rightIndex = getRightIndex(result);
        showResult(result, isFlyGold, isEnglish);
        // The view is added only when it is not yet attached, so a second call while it is showing
        // refreshes the same view instead of adding another.
        if (getParent() == null) {
            liveRoomProvider.addView(pluginDriver, this, "achievement", new LiveViewRegion(LiveRegionType.PPT));
        }
        hasResultView = true;
        // Any pending removal is cancelled first, so the toast stays SHOW_MS after the latest
        // result rather than the first.
        handler.removeCallbacks(removeRunnable);
        handler.postDelayed(removeRunnable, SHOW_MS);
        return true;
    }

    /** Fills the views; subclasses add their own parts. */
    protected void showResult(JSONObject result, boolean isFlyGold, boolean isEnglish) {
        // Each view is null-checked because a subclass layout may lack it.
        if (tvTip != null) {
            tvTip.setText(getTip(rightIndex, isEnglish));
        }
        if (ivResult != null) {
            ivResult.setImageResource(rightIndex == RIGHT_ALL ? R.drawable.live_business_gold_toast_right
                    : rightIndex == RIGHT_PART ? R.drawable.live_business_gold_toast_half : R.drawable.live_business_gold_toast_wrong);
        }
        if (tvGold != null) {
            // Gold shows only with isFlyGold and a positive count, while energy shows on any
            // positive count. Both texts are set even when hidden.
            tvGold.setVisibility(isFlyGold && goldNum > 0 ? View.VISIBLE : View.GONE);
            tvGold.setText(getContext().getString(R.string.livebusiness_gold_toast_gold, goldNum));
        }
        if (tvEnergy != null) {
            tvEnergy.setVisibility(energyNum > 0 ? View.VISIBLE : View.GONE);
            tvEnergy.setText(getContext().getString(R.string.livebusiness_gold_toast_energy, energyNum));
        }
    }

    public boolean isHasResultView() {
        return hasResultView;
    }

    /** Removes the toast at once; returns whether one was showing. */
    public boolean removeCurrentResultShowDelay() {
        // The flag is captured before removeCurrentResultShowNow clears it.
        boolean had = hasResultView;
        handler.removeCallbacks(removeRunnable);
        removeCurrentResultShowNow();
        return had;
    }

    protected void removeCurrentResultShowNow() {
        hasResultView = false;
        // The view is removed through the room provider first. If it is still inside a ViewGroup
        // after that, it is detached directly.
        if (getParent() != null) {
            liveRoomProvider.removeView(this);
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
        }
        // The close listener is told even when the toast was never attached.
        if (onCloseListener != null) {
            onCloseListener.closeActionView();
        }
    }

    @Override
    public void destroy() {
        // Drops every pending message, including the timed removal, so the close listener is not
        // called later; destroy itself does not call it either.
        handler.removeCallbacksAndMessages(null);
        hasResultView = false;
        if (getParent() != null) {
            liveRoomProvider.removeView(this);
        }
    }
}
