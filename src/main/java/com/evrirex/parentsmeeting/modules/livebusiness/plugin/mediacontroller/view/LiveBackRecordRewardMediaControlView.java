/*
 * Playback media controller that, when built with isHalfBody true, inflates a strip of reward
 * points into the reward container and subscribes to "record_reward" plugin events. A
 * "reward_status_operation" event carries a JSON list of reward points, which is parsed and used
 * to rebuild the strip. A "progress_operation" event moves a seek bar that the user cannot drag.
 * Other operations are ignored. The subscription is dropped in onDestroy before the base teardown
 * runs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.RewardPointEntity;

import java.util.List;

public class LiveBackRecordRewardMediaControlView extends BaseLiveBackMediaControlView implements Observer<PluginEventData> {
    FrameLayout markContainer;
    FrameLayout screenShotContainer;
    ImageView markImg;
    FrameLayout rewardLayout;
    private View rewardView;
    private LinearLayout llRewardList;
    private RelativeLayout rlReward;
    private SeekBar sbReward;
    /**
     * Decides whether the reward strip exists at all; when false, the reward views stay null and
     * no bus subscription is made.
     */
    boolean isHalfBody;

    public LiveBackRecordRewardMediaControlView(Context context, BaseLivePluginDriver liveEngine, DataStorage dataStorage, boolean isHalfBody) {
        super(context, liveEngine, dataStorage);

        // Must be assigned before initNoFinshView runs, because that method reads it to choose
        // whether to build the reward strip.
        this.isHalfBody = isHalfBody;
        initNoFinshView();

    }

    private void initNoFinshView() {
        if (isHalfBody) {
            initRewardView();
            // The reward container is only looked up and shown on the half-body path, so
            // rewardLayout stays null otherwise.
            rewardLayout = findViewById(R.id.fl_live_business_reward);
            rewardLayout.setVisibility(View.VISIBLE);
            rewardLayout.addView(rewardView);

            // After this call, events posted under "record_reward" for this driver reach
            // onChanged; the matching unregister is in onDestroy.
            PluginEventBus.register(baseLivePluginDriver, "record_reward", this);
        }
    }

    protected boolean showSeekBarWhenNotFinishCourse() {
        return false;
    }

    public int getLayoutId() {
        return R.layout.live_business_liveback_media_controller_live;
    }

    @Override
    public int getVideoChangePopWindowLayoutId() {
        return R.layout.live_business_ps_zhujianghuifang_popwindow_layout;
    }

    @Override
    public int getSpeedPopWindowLayoutId() {
        return R.layout.live_business_ps_playspeed_popwindow_layout;
    }

    @Override
    public void setMarkVisible(boolean visible) {
        super.setMarkVisible(visible);
    }

    @Override
    public void setMarkEnable(boolean enable) {
        super.setMarkEnable(enable);
    }

    private void initRewardView() {
        rewardView = View.inflate(mContext, R.layout.page_back_half_record_reward, null);
        llRewardList = rewardView.findViewById(R.id.ll_livebusiness_reward_list);
        rlReward = rewardView.findViewById(R.id.rl_livebusiness_reward_list);
        sbReward = (SeekBar) rewardView.findViewById(R.id.sb_livebusiness_reward);
        // Disabled so the bar only reflects progress pushed by "progress_operation" events.
        sbReward.setEnabled(false);


    }


    @Override
    public void onDestroy() {
        PluginEventBus.unregister("record_reward", this);
        super.onDestroy();

    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        switch (pluginEventData.getOperation()) {

            case "reward_status_operation":
                List<RewardPointEntity> mRewardPointEntities;
                try {

                    // A missing key falls back to "", which the parser turns into null, so the
                    // existing strip is left untouched. A JSON parse error is caught below and
                    // also leaves the strip unchanged.
                    mRewardPointEntities = prseRewardPointEntity(pluginEventData.optString("reward_status_info", ""));
                    if (mRewardPointEntities != null) {
                        initPointData(mRewardPointEntities);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "progress_operation":
                // sbReward is only set by initRewardView, so progress is ignored unless the
                // half-body strip was built. A missing "reward_progress" key sets the bar to 0.
                if (sbReward != null) {
                    int progress = pluginEventData.optInt("reward_progress", 0);
                    sbReward.setProgress(progress);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns null for null or empty text; otherwise fastjson parses the text as an array of
     * RewardPointEntity.
     */
    private List<RewardPointEntity> prseRewardPointEntity(String value) {
        List<RewardPointEntity> mRewardPointEntities = null;
        if (TextUtils.isEmpty(value)) {
            return null;
        } else {
            mRewardPointEntities = JSON.parseArray(value, RewardPointEntity.class);
        }
        return mRewardPointEntities;
    }


    /***
     * 填充点的信息
     ****/
    public void initPointData(List<RewardPointEntity> tipTimeList) {
        // Both containers exist only after initRewardView, so the call does nothing otherwise. A
        // null or empty list clears both rows and leaves an empty strip.
        if (llRewardList != null && rlReward != null) {
            llRewardList.removeAllViews();
            rlReward.removeAllViews();
            if (tipTimeList == null || tipTimeList.size() == 0) {
                return;
            }
            int dotCount = tipTimeList.size();
            // Lays the background track first, with one segment per point, before the icons are
            // placed on top.
            for (int i = 0; i < dotCount; i++) {
                createRewardBg(dotCount, i);
            }
            //每次添加之前先删除，防止重复添加控件
            rlReward.removeAllViews();
            createReward(dotCount, tipTimeList);


        }
    }

    /**
     * Places each point absolutely with a 52dp step: the icon sits at 52dp*i, and its status badge
     * sits 16dp further right (32dp-16dp) and 18dp down. For example, i = 2 puts the icon at 104dp
     * and the badge at 120dp, 18dp.
     */
    private void createReward(int dotCount, List<RewardPointEntity> tipTimeList) {
        for (int i = 0; i < dotCount; i++) {
            RewardPointEntity tipTime = tipTimeList.get(i);
            RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlLayoutParams.leftMargin = XesDensityUtils.dp2px(52) * i;
            ImageView imageView = new ImageView(mContext);
            // Types 1 and 3 share the card image. A type outside 1–5 still adds an ImageView, but
            // it has no image.
            switch (tipTime.getPointType()) {
                case 1:
                case 3:
                    imageView.setImageResource(R.drawable.bg_live_business_reward_half_card);
                    break;
                case 4:
                    imageView.setImageResource(R.drawable.bg_live_business_reward_half_more_card);
                    break;
                case 5:
                    imageView.setImageResource(R.drawable.bg_live_business_reward_half_box);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.bg_live_business_reward_half_redpackage);
                    break;
            }
            rlReward.addView(imageView, rlLayoutParams);

            ImageView imageView1 = new ImageView(mContext);
            RelativeLayout.LayoutParams rlLayoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlLayoutParams1.leftMargin = XesDensityUtils.dp2px(52) * i + (XesDensityUtils.dp2px(32) - XesDensityUtils.dp2px(16));
            rlLayoutParams1.topMargin = XesDensityUtils.dp2px(18);
            rlReward.addView(imageView1, rlLayoutParams1);

            // Status 1 adds the orange oval background and the reward_right badge; any other
            // status gets the lock badge.
            if (tipTime.getPointStatus() == 1) {
                imageView.setBackgroundResource(R.drawable.bg_live_business_oval_ffa61c_32);
                imageView1.setImageResource(R.drawable.bg_live_business_reward_right);
            } else {
                imageView1.setImageResource(R.drawable.bg_live_business_reward_lock);
            }
        }
    }

    private void createRewardBg(int dotCount, int i) {
        LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView imageView = new ImageView(mContext);

        // i == 0 is tested first, so a single point gets only the left cap. Three points give
        // left, middle, right.
        if (i == 0) {
            imageView.setBackgroundResource(R.drawable.bg_live_business_half_reward_left_bg);
        } else if (i == dotCount - 1) {
            imageView.setBackgroundResource(R.drawable.bg_live_business_half_reward_right_bg);
        } else {
            imageView.setBackgroundResource(R.drawable.bg_live_business_half_reward_middle_bg);
        }

        llRewardList.addView(imageView, linearLayoutParam);
    }
}
