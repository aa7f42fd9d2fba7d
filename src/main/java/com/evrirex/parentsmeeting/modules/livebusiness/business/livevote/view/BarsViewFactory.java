/*
 * Builds and drives the vote result panel, and initView must run before any other method, since it
 * binds the bar chart, title image and gold text and creates the option-count map.
 * startDynamicEffect hands that map to the bar chart while counting.
 * stopDynamicEffectAndShowResult then refills the same map with final counts, updates the chart
 * and switches the title. Gold is stored by setGold, shown by showGoldTextView and spent by
 * changeGold, which flies a coin icon toward the first achievement anchor, fades the gold text and
 * plays a burst animation at the anchor once the returned append animator ends.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.LiveVoteBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity.VoteArray;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class BarsViewFactory {
    Context mContext;
    LiveVoteBll.OnVoteResultListener mOnVoteResultListener;

    private final int CLOSEBTN_HEIGHT = 35;
    private final int CLOSEBTN_WIDTH = 35;

    VoteBarView voteview;
    ImageView iv_titile;
    TextView tv_gold;
    LiveViewAction mViewAction;
    /**
     * Option-count map shared with the bar chart: it is created in initView and refilled in place
     * by stopDynamicEffectAndShowResult, so the same instance stays in use.
     */
    private LinkedHashMap<String, Integer> mData;

    /**
     * Gold earned in this round; zero means there is nothing to show or animate.
     */
    int mGold = 0;
    private static final float FRACTION_RECYCLERVIEW_IN = 0.08f;
    /**
     * 最后出关闭按钮百分比
     */
    private static final float FRACTION_SHOW_CLOSEBTN = 0.05f;

    public BarsViewFactory(Context context, LiveVoteBll.OnVoteResultListener mOnVoteResultListener, LiveViewAction viewAction) {
        mContext = context;
        this.mOnVoteResultListener = mOnVoteResultListener;
        mViewAction = viewAction;
    }

    public View initView() {
        View root_view = View.inflate(mContext, R.layout.live_business_vote_anwserresult_pse, null);
        voteview = root_view.findViewById(R.id.ll_vote);
        tv_gold = root_view.findViewById(R.id.live_business_vote_gold);
        ImageView iv_arrange = (ImageView) root_view.findViewById(R.id.live_business_vote_result_close);
        // The close button reports state 4 to the listener and stops the chart effect; with no
        // listener set, the click only reaches the tracking helper.
        iv_arrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVoteResultListener != null) {
                    mOnVoteResultListener.voteStateChange(4);
                    voteview.stopDynamicEffect();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        iv_titile = root_view.findViewById(R.id.live_business_vote_result_title);

        mData = new LinkedHashMap<>();

        return root_view;
    }

    public void startDynamicEffect(final VoteArray mVoteEntity, String mOption) {
        // The chart effect starts only when the vote and its options are present, but the gold
        // text is hidden and the counting title is shown either way.
        if (null != mVoteEntity && null != mVoteEntity.getOptions()) {
            voteview.startDynamicEffect(mVoteEntity, mOption, mData);

        }
        hideGoldTextView();
        iv_titile.setImageResource(com.evrirex.parentsmeeting.modules.livebusiness.R.drawable.live_business_vote_counting_title);
    }

    public void stopDynamicEffectAndShowResult(LinkedHashMap<String, Integer> mData, String mOption) {
        // Copying into the existing map keeps the instance already passed to the chart; a new map
        // is adopted only if none exists yet.
        if (null != this.mData) {
            this.mData.clear();
            this.mData.putAll(mData);
        } else {
            this.mData = mData;
        }
        voteview.updateVote(this.mData, mOption);
        iv_titile.setImageResource(R.drawable.live_business_vote_result_title);
    }

    public void setGold(int gold) {
        mGold = gold;
    }

    /**
     * Clears gold and resets the chart, if initView has created it.
     */
    public void initState() {
        mGold = 0;
        if (voteview != null) {
            voteview.initState();
        }
    }

    /**
     * 显示”恭喜你获取多少“
     */
    public void showGoldTextView() {
        // Only a positive amount is shown; zero or negative hides the text. Alpha is reset to 1
        // because updateGold fades the text to 0.
        if (mGold > 0) {
            tv_gold.setVisibility(View.VISIBLE);
            tv_gold.setText("恭喜你获取" + mGold + "个金币");
            tv_gold.setAlpha(1f);
        } else {
            hideGoldTextView();
        }

    }

    /**
     * 隐藏“恭喜你获得多少”
     */
    public void hideGoldTextView() {
        tv_gold.setVisibility(View.GONE);
    }

    public void changeGold() {
        // mGold is cleared after the animation starts, so repeated calls play it only once per
        // setGold.
        if (mGold > 0) {
            updateGold(mGold);
            mGold = 0;
        }
    }

    private void updateGold(final int gold) {


        // Without an achievement provider, or with no anchors, nothing is animated, though
        // changeGold still clears mGold.
        IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (achievementAction != null) {
            List<AnchorViewInfo> anchorViews = achievementAction.getAnchorViews();
            if (!anchorViews.isEmpty()) {
                //直接移动动画

                final AnchorViewInfo anchorViewInfo = anchorViews.get(0);

                View goldView = mViewAction.inflateView(R.layout.live_business_vote_gold_fly);
                float density = XesScreenUtils.getScreenDensity();
                // The coin icon is 39dp square. For example, at density 3 on a 1080px wide screen,
                // size is 117 and leftMargin is (1080 - 117) / 2 + 6 = 487, which is centered plus
                // 2dp.
                int size = (int) (39 * density);
                RelativeLayout.LayoutParams bgMarginParams = new RelativeLayout.LayoutParams(size, size);
                int height = anchorViewInfo.getHeight();
                bgMarginParams.leftMargin = (int) ((XesScreenUtils.getScreenWidth() - size) / 2 + density * 2);
                // The vertical position uses the anchor's height rather than the icon's, shifted
                // down by 33dp.
                bgMarginParams.topMargin = (int) ((XesScreenUtils.getScreenHeight() - height) / 2 + density * 33);
                mViewAction.addView(goldView, bgMarginParams);
                // Fades the gold text from 1 to 0 over 500ms; it is handed to
                // AchievementStateManager.updateGold along with the coin view and the amount.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
                valueAnimator.setDuration(500);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float alpha = (Float) animation.getAnimatedValue();
                        tv_gold.setAlpha(alpha);
                    }
                });
                AchievementEntity entity = new AchievementEntity();
                entity.setGold(gold);
                ValueAnimator appendAnimator = AchievementStateManager.updateGold(mContext, goldView, entity, valueAnimator);
                // The burst plays at the end of the animator that updateGold returns, and only if
                // it returns one.
                if (appendAnimator != null) {
                    appendAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            addBlast(anchorViewInfo);
                        }
                    });
                }
            }
        }
    }

    private void addBlast(final AnchorViewInfo anchorViewInfo) {
        String assetPath = "red_package_blast" + "/" + "images";
        final String jsonPath = "red_package_blast" + "/" + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(assetPath, jsonPath);
        final LottieAnimationView lvBusiRedPackBlast = new LottieAnimationView(mContext);
        lvBusiRedPackBlast.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "red_package_blast");
        lvBusiRedPackBlast.useHardwareAcceleration(true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int locationOnX = anchorViewInfo.getX();
        int locationOnY = anchorViewInfo.getY();
        int redPakageWidth = anchorViewInfo.getWidth();
        int redPakageHeight = anchorViewInfo.getHeight();
        // The burst is placed as if it were 50dp square (100dp halved), centered on the anchor.
        // For example, with size 100px, an anchor 60px wide at x 500 gives leftMargin 500 - (100 -
        // 60) / 2 = 480.
        int size = (int) (100 * XesScreenUtils.getScreenDensity() / 2);
        layoutParams.leftMargin = locationOnX - (size - redPakageWidth) / 2;
        layoutParams.topMargin = locationOnY - (size - redPakageHeight) / 2;
        mViewAction.addView(lvBusiRedPackBlast, layoutParams);
        // Each image in the composition is loaded by its file name through the effect info built
        // from the red_package_blast paths.
        lvBusiRedPackBlast.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {

                String imgName = asset.getFileName();// 获取设置给图片的命名
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackBlast, imgName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        });

        lvBusiRedPackBlast.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The burst view removes itself once its animation ends, so each call leaves no
                // view behind after playing.
                mViewAction.removeView(lvBusiRedPackBlast);
            }
        });
        lvBusiRedPackBlast.playAnimation();
    }

    /**
     * Stops the chart effect, if initView has created the chart.
     */
    public void destroy() {
        if (voteview != null) {
            voteview.stopDynamicEffect();
        }
    }
}
