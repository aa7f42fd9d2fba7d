/*
 * Builds and animates the answer-result card for a spot interaction. initViews inflates the layout
 * once and caches its views. startAnimation then runs initResultData to pick the title image,
 * sound and reward items, fills the reward row, flies gold or energy, and pops the card in with a
 * scale animation whose end reports back through the listener. Reward totals and flags live in
 * fields shared with the base class, and initResultData can rewrite the entity's item list in
 * place.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.goldctrl.GoldCtrl;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.ResultViewBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;

/**
 * 答题结果 view
 *
 */
public class SpotResultView extends ResultBaseView {
    private static final String TAG = "ResultView";
    /**
     * UI
     */
    private ImageView ivtitle;
    private RelativeLayout rlItems;
    private RelativeLayout rlResultView;
    /**
     * 数据
     */
    private int resourceRawId;

    /**
     * Title images indexed 0 to 2: initResultData uses 0 for a completed page style 3, 1 when
     * there is no result data, and 2 for a completed page style 4. The English array below keeps
     * the same order and shares its third image.
     */
    private int[] titleResId = {R.drawable.live_business_result_view_spot_great_job,
            R.drawable.live_business_result_view_spot_just_try,
            R.drawable.live_business_result_view_spot_vedio,
    };
    private int[] titleResIdEn = {R.drawable.live_business_result_view_spot_great_job_en,
            R.drawable.live_business_result_view_spot_just_try_en,
            R.drawable.live_business_result_view_spot_vedio,
    };

    public int mH5type;
    public CloseViewPagerListener mOnCloseListener;


    /**
     * The provider and driver are stored only after the base constructor returns, so nothing the
     * base constructor runs can use them; getTitleResId needs the provider to pick the language.
     */
    public SpotResultView(Context mContext, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider iLiveRoomProvider, boolean isPlayBack,
                          ResultDataNotifyEvent resultDataNotifyEvent, ResultDataEntity resultDataEntity) {
        super(mContext, isPlayBack, resultDataNotifyEvent, resultDataEntity);
        this.iLiveRoomProvider = iLiveRoomProvider;
        this.baseLivePluginDriver = baseLivePluginDriver;
    }

    @Override
    public void startAnimation(ResultViewBll.onAnimationEndListener onAnimationEndListener) {
        // Order matters: initResultData sets the sound id and may merge the items, so it must run
        // before playVoice and updateItemView read them.
        initResultData();
        getGoldAndEnergy();

        playVoice(resourceRawId);

        // The reward row is filled only when items remain; initResultData has already hidden it
        // otherwise.
        if (resultDataEntity != null && resultDataEntity.getResultItems() != null && resultDataEntity.getResultItems().size() > 0) {
            updateItemView(rlItems);
        }
        flyGoldOrEnergy();

        scaleAnimationView(onAnimationEndListener);
    }

    /**
     * Pops the card from zero to full size over 350 ms with an overshoot. The end listener fires
     * only after the animation finishes, and is never called when the card view was not inflated.
     */
    private void scaleAnimationView(final ResultViewBll.onAnimationEndListener onAnimationEndListener) {
        Log.d(TAG, "startShowResultView   addView  scaleAnimationView      rlResultView=" + rlResultView);
        if (rlResultView != null) {
            rlResultView.setScaleX(0);
            rlResultView.setScaleY(0);
            rlResultView.animate().scaleY(1.0f).scaleX(1.0f).setDuration(350).setInterpolator(new OvershootInterpolator()).withEndAction(new Runnable() {
                @Override
                public void run() {
                    onAnimationEndListener.onAnimationEndListener();

                }
            }).start();

        }


    }


    @Override
    public void stopAnimation() {
        stopVoice();
    }


    @Override
    public View getResultView() {
        return rlResultView;
    }

    @Override
    public void initViews() {
        // Inflates only once. A non-null toast view is also what initResultData checks before
        // touching the cached views.
        if (goldEnergyToastView == null) {
            goldEnergyToastView = View.inflate(mContext, R.layout.live_business_result_view_spot, null);
            toastRewardLottieView = (LottieAnimationView) findViewById(R.id.lav_live_business_toast_reward_primary);
            tvLiveBusinessToastGoldctrl = (TextView) findViewById(R.id.tv_live_business_toast_goldctrl);
            tvLiveBusinessToastGoldctrlup = (TextView) findViewById(R.id.tv_live_business_toast_goldctrl_up);
            ivtitle = (ImageView) findViewById(R.id.iv_title);
            rlItems = (RelativeLayout) findViewById(R.id.rv_items);
            rlResultView = (RelativeLayout) findViewById(R.id.rl_result_view);
            initGoldAndEnergy();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_result_view_spot;
    }

    @Override
    public void initResultData() {
        // Without inflated views there is nothing to set, so no title, sound or item change is
        // made.
        if (goldEnergyToastView == null) {
            return;
        }
        // No result data gives title index 1, the wrong-answer sound and no reward row.
        if (resultDataEntity == null) {
            ivtitle.setImageResource(getTitleResId(1));
            resourceRawId = R.raw.livebusiness_light_interact_result_wrong;
            rlItems.setVisibility(View.GONE);
        } else {
            resourceRawId = R.raw.livebusiness_light_interact_result_right;
            ResultDataEntity.ResultItem temp = null;
            // Only completed pages with style 3 or 4 change the title. Any other style, or an
            // incomplete answer, keeps whatever image the layout provides while still playing the
            // right-answer sound.
            if (resultDataEntity.getPageStyle() == 3 && resultDataEntity.getIsComplete() == 1) {
                ivtitle.setImageResource(getTitleResId(0));
            } else if (resultDataEntity.getPageStyle() == 4 && resultDataEntity.getIsComplete() == 1) {
                ivtitle.setImageResource(getTitleResId(2));
            }
            if (resultDataEntity.getResultItems() != null && resultDataEntity.getResultItems().size() > 0) {
                int count = 0;
                for (int i = 0; i < resultDataEntity.getResultItems().size(); i++) {
                    // Item id 1 counts as gold and ids 2 to 5 as energy; any other id is ignored.
                    // Totals are added onto the shared goldNum and energyNum fields, and temp ends
                    // on the last gold item.
                    switch (resultDataEntity.getResultItems().get(i).getId()) {
                        case 1:
                            hasGold = true;
                            goldNum += resultDataEntity.getResultItems().get(i).getNum();
                            temp = resultDataEntity.getResultItems().get(i);
                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            count++;
                            hasEnergy = true;
                            energyNum += resultDataEntity.getResultItems().get(i).getNum();
                            break;
                    }
                }
                // With more than one energy item, the entity's own list is rewritten in place. It
                // keeps at most the last gold item, set to the summed gold amount, plus one energy
                // item with id 2 and the summed energy amount. For example, gold 10, id 2 with 3
                // and id 3 with 4 become gold 10 and
                // energy 7.
                if (hasEnergy && count > 1) {
                    resultDataEntity.getResultItems().clear();
                    if (hasGold) {
                        temp.setNum(goldNum);
                        resultDataEntity.getResultItems().add(temp);
                    }
                    ResultDataEntity.ResultItem resultItem = new ResultDataEntity.ResultItem();
                    resultItem.setId(2);
                    resultItem.setName("能量");
                    resultItem.setNum(energyNum);
                    resultDataEntity.getResultItems().add(resultItem);
                }
            } else {
                rlItems.setVisibility(View.GONE);
            }
            // Runs after the totals above, since showGoldControl reads hasGold and goldNum.
            showGoldControl();
        }
    }

    private int getTitleResId(int id) {
        // Indexes above 2 fall back to 0 so the three-entry arrays are not overrun.
        if (id > 2) {
            id = 0;
        }
        if (BusinessDataUtil.isEnglish(iLiveRoomProvider.getDataStorage())) {
            return titleResIdEn[id];
        } else {
            return titleResId[id];
        }
    }


    @Override
    public void showGoldControl() {
        // The gold-control note appears only for a completed answer in a room with gold control,
        // when gold was awarded but totals zero. A non-empty item list shows the plain note, and
        // an empty one shows the "up" variant.
        if (resultDataEntity != null && resultDataEntity.getIsComplete() > 0 && GoldCtrl.hasGoldCtrl(iLiveRoomProvider)) {
            if (hasGold && goldNum == 0) {
                if (resultDataEntity.getResultItems().size() > 0) {
                    tvLiveBusinessToastGoldctrl.setVisibility(View.VISIBLE);
                } else {
                    tvLiveBusinessToastGoldctrlup.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        goldEnergyToastView.setBackgroundColor(color);
    }

    /**
     * 关闭回调
     */
    public void setOnCloseListener(CloseViewPagerListener closeListener) {
        mOnCloseListener = closeListener;
    }

    @Override
    public void destroy() {
        // Stops the gold fly sound before removing listeners and tearing down through onDestroy.
        stopFlyGoldVoice();
        removeAllListener();
        onDestroy();
    }


}
