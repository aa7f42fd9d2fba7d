/*
 * Builds and animates the result card for a spot interaction. initView inflates the layout once
 * and caches its child views. startAnimation then fills in the title image, the sound and the
 * reward rows from the result entity, starts the gold or energy effect, and scales the card in.
 * Gold and energy flags and totals live in inherited fields that initData updates. If initView has
 * not run, initData returns without doing anything.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.GoldEnergyView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.ResultViewBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * @description: 打点互动所展示的结果页
 */
public class SpotResultView extends ResultBaseView implements GoldEnergyView {
    private static final String TAG = "ResultView";
    /**
     * Title images by index: 0 for a completed page style 3, 1 when there is no result data, and 2
     * for a completed page style 4.
     */
    private int[] titleResId = {R.drawable.live_business_result_view_spot_great_job,
            R.drawable.live_business_result_view_spot_just_try, R.drawable.live_business_result_view_spot_vedio};
    /**
     * Same indexes as titleResId, used instead when the plugin's skinType is 1.
     */
    private int[] titleResIdEn = {R.drawable.live_business_result_view_spot_great_job_en,
            R.drawable.live_business_result_view_spot_just_try_en, R.drawable.live_business_result_view_spot_vedio};
    public int mH5type;
    public CloseViewPagerListener mOnCloseListener;


    /**
     * 动画类
     */
    private AnimationBusiness animationBusiness;
    /**
     * 标题图片
     */
    private ImageView ivtitle;
    /**
     * Sound resource that initData chooses and startAnimation plays. It stays 0 if initData
     * returned early.
     */
    private int resourceRawId;
    private RelativeLayout rlItems;
    private RelativeLayout rlResultView;

    public SpotResultView(Context mContext, LiveGetInfo getInfo,
                          boolean isPlayBack, ResultDataNotifyEvent resultDataNotifyEvent,
                          ResultDataEntity resultDataEntity) {
        super(mContext, isPlayBack, resultDataNotifyEvent, resultDataEntity);
        this.mGetInfo = getInfo;
    }

    @Override
    public void startAnimation(final ResultViewBll.onAnimationEndListener onAnimationEndListener) {
        //初始化数据
        initData();
        getGoldAndEnergy();
        //开始播放音效
        playVoice(resourceRawId);
        //更新底部view
        if (resultDataEntity != null && resultDataEntity.getResultItems() != null && resultDataEntity.getResultItems().size() > 0) {

            updateItemView(rlItems);
        }
        //开始飞金币或能量
        flyGoldOrEnergy();
        //开始动画
        scaleAnimationView(onAnimationEndListener);
    }

    /**
     * Grows the card from scale 0 to 1 over 350 ms, with overshoot, and then calls the listener.
     * If rlResultView is null because initView never ran, the listener is never called.
     */
    private void scaleAnimationView(final ResultViewBll.onAnimationEndListener onAnimationEndListener) {
        Log.d(TAG, "startShowResultView   addView  scaleAnimationView      rlResultView=" + rlResultView);
        if (null != rlResultView) {
            rlResultView.setScaleX(0);
            rlResultView.setScaleY(0);
            rlResultView.animate().scaleY(1f).scaleX(1f).setDuration(350).
                    setInterpolator(new OvershootInterpolator()).withEndAction(new Runnable() {
                @Override
                public void run() {

                    onAnimationEndListener.onAnimationEndListener();
                }
            }).start();
        }
    }

    @Override
    public void stopAnimation() {
        //停止播放 音效
        stopVoice();
    }

    @Override
    public View getResultView() {
        if (rlResultView != null) {
            return rlResultView;
        } else {
            return null;
        }
    }

    @Override
    public View getView() {
        // Goes through initView, so repeated calls return the same inflated tree.
        return initView();
    }

    @Override
    public View initView() {
        // This guard makes inflation and view lookup happen only once per instance.
        if (goldEnergyToastView == null) {
            goldEnergyToastView = View.inflate(mContext, R.layout.live_business_result_view_spot, null);
            toastRewardLottieView = goldEnergyToastView.findViewById(R.id.lav_live_business_toast_reward_primary);
            tvLiveBusinessToastGoldctrl = goldEnergyToastView.findViewById(R.id.tv_live_business_toast_goldctrl);
            tvLiveBusinessToastGoldctrlup = goldEnergyToastView.findViewById(R.id.tv_live_business_toast_goldctrl_up);
            ivtitle = goldEnergyToastView.findViewById(R.id.iv_title);
            rlItems = goldEnergyToastView.findViewById(R.id.rv_items);
            rlResultView = goldEnergyToastView.findViewById(R.id.rl_result_view);
            initGoldAndEnergy();
        }
        return goldEnergyToastView;
    }

    @Override
    public void initData() {
        if (goldEnergyToastView == null) {
            return;
        }
        // Without result data, the card shows the "just try" title, plays the wrong-answer sound
        // and hides the reward rows.
        if (resultDataEntity == null) {
            ivtitle.setImageResource(getTitleResId(1));
            resourceRawId = R.raw.livebusiness_light_interact_result_wrong;
            rlItems.setVisibility(View.GONE);
        } else {
            resourceRawId = R.raw.livebusiness_light_interact_result_right;
            // The title is set only for a completed page style 3 or 4. Any other case keeps the
            // layout's own image.
            if (resultDataEntity.getPageStyle() == 3 && resultDataEntity.getIsComplete() == 1) {
                ivtitle.setImageResource(getTitleResId(0));
            } else if (resultDataEntity.getPageStyle() == 4 && resultDataEntity.getIsComplete() == 1) {
                ivtitle.setImageResource(getTitleResId(2));
            }
            ResultDataEntity.ResultItem newResultItem = null;
            int energyCount = 0;
            if (resultDataEntity.getResultItems() != null && resultDataEntity.getResultItems().size() > 0) {
                for (int i = 0; i < resultDataEntity.getResultItems().size(); i++) {
                    // Ids other than 1 to 5 fall in no branch, so they are left out of both
                    // totals.
                    int type = resultDataEntity.getResultItems().get(i).getId();
                    //1: 金币, 2~5: 能量
                    if (type == 1) {  // 是否有金币
                        hasGold = true;
                        // This adds to the inherited total, which this method does not reset.
                        // newResultItem keeps only the last gold item seen.
                        goldNum += resultDataEntity.getResultItems().get(i).getNum();
                        newResultItem = resultDataEntity.getResultItems().get(i);
                    } else if (type == 2 || type == 3 || type == 4 || type == 5) {
                        energyCount++;
                        hasEnergy = true;
                        energyNum += resultDataEntity.getResultItems().get(i).getNum();
                    }
                }
            } else {
                rlItems.setVisibility(View.GONE);
            }
            //聚合处理
            if (hasEnergy && energyCount > 1) {
                // The entity's own list is cleared in place, so later readers see the merged list.
                // Only the last gold item is put back.
                resultDataEntity.getResultItems().clear();
                if (hasGold) {
                    resultDataEntity.getResultItems().add(newResultItem);
                }
                //添加聚合数据
                ResultDataEntity.ResultItem energyItem = new ResultDataEntity.ResultItem();
                energyItem.setId(2);
                energyItem.setName("能量");
                energyItem.setNum(energyNum);
                resultDataEntity.getResultItems().add(energyItem);
            }
            //有金币是否托管
            showGoldControl();
        }

    }

    private int getTitleResId(int index) {
        // Any index above 2 falls back to 0.
        if (index > 2) {
            index = 0;
        }
        // skinType 1 on the module-145 plugin selects the English title images.
        if (mGetInfo.getLivePluginByModuleId(145).optInit("skinType") == 1) {
            return titleResIdEn[index];
        }
        return titleResId[index];
    }

    @Override
    public void showGoldControl() {
        // A gold-control label shows only when the entity is complete, hasGoldCtrl holds, a gold
        // item exists and the gold total is 0. The first label is used when reward rows remain,
        // and the "up" label when the list is empty.
        if (resultDataEntity != null && resultDataEntity.getIsComplete() > 0 && hasGoldCtrl() && hasGold && goldNum == 0) {
            if (resultDataEntity.getResultItems().size() > 0) {
                tvLiveBusinessToastGoldctrl.setVisibility(View.VISIBLE);
            } else {
                tvLiveBusinessToastGoldctrlup.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置背景色
     *
     * @param color
     */
    public void setBackgroundColor(int color) {
        // initView must have run first, or goldEnergyToastView is null.
        goldEnergyToastView.setBackgroundColor(color);
    }

    public void setOnCloseListener(CloseViewPagerListener mOnCloseListener) {
        this.mOnCloseListener = mOnCloseListener;
    }

    public AnimationBusiness getAnimationBusiness() {
        // Created lazily on first request and reused afterwards.
        if (animationBusiness == null) {
            animationBusiness = new AnimationBusiness(mContext);
        }
        return animationBusiness;
    }

    @Override
    public void destroy() {
        // The gold sound is stopped and listeners are removed before the base class tears down.
        stopFlyGoldVoice();
        removeAllListener();
        onDestroy();
    }
}
