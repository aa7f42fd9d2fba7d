/*
 * Draws a compact reward strip for the half-screen layout. initView inflates the layout and
 * disables the seek bar, so the bar only displays progress. initPointData fills two rows: one
 * background segment per reward point in a linear row, and one icon plus a check or lock badge per
 * point in a relative row, stepped 52 dp apart. startPlayVideo moves the pager's root view into
 * the reward container of the bottom media controller found through ProxUtil. updateReward and
 * setProgress have empty bodies, so this pager never shows reward text or a countdown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.RewardPointEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveBackNewRecordNoFinishMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;

public class RecordRewardHalfPager extends LiveBasePager implements IRecordReward {

    /**
     * Background segments, one per reward point, placed side by side by the LinearLayout in list
     * order.
     */
    private LinearLayout llRewardList;
    private SeekBar sbReward;
    /**
     * Icons and their status badges, each placed by an explicit left margin rather than by layout
     * order.
     */
    private RelativeLayout rlReward;
    private LiveViewAction mViewManager;
    private LiveGetInfo liveGetInfo;

    public RecordRewardHalfPager(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        super(context, false);
        mViewManager = liveViewAction;
        this.liveGetInfo = liveGetInfo;
        mView = initView();
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.page_back_half_record_reward, null);
        llRewardList = (LinearLayout) view.findViewById(R.id.ll_livebusiness_reward_list);
        rlReward = (RelativeLayout) view.findViewById(R.id.rl_livebusiness_reward_list);
        sbReward = (SeekBar) view.findViewById(R.id.sb_livebusiness_reward);
        // Disabled so touches cannot drag it; the progress changes only through setRewardProgress.
        sbReward.setEnabled(false);
        return view;
    }

    @Override
    public void setRewardProgress(int seekProgress) {
        sbReward.setProgress(seekProgress);
    }

    @Override
    public void initPointData(final ArrayList<RewardPointEntity> rewardTimeList) {
        // Both rows are cleared on every call, so a null or empty list leaves no previous icons.
        llRewardList.removeAllViews();
        rlReward.removeAllViews();
        if (rewardTimeList != null && rewardTimeList.size() != 0) {
            int arrayCount = rewardTimeList.size();
            for (int i = 0; i < arrayCount; i++) {
                // Backgrounds are created first, so the segment row is complete before any icon is
                // added to the other row.
                createRewardBg(arrayCount, i);
            }
            rlReward.removeAllViews();
            createReward(arrayCount, rewardTimeList);
        }
    }

    /**
     * For point i, the icon's left margin is 52 dp × i. The badge's left margin is 52 dp × i + (32
     * dp − 16 dp), with an 18 dp top margin, which puts it toward the icon's lower right. For
     * example, point 2 puts the icon at 104 dp and its badge at 120 dp, 18 dp down. Each term goes
     * through dp2px separately, so pixel rounding can differ slightly from a single conversion.
     */
    private void createReward(int arrayCount, ArrayList<RewardPointEntity> rewardTimeList) {
        for (int i = 0; i < arrayCount; i++) {
            RewardPointEntity rewardPointEntity = rewardTimeList.get(i);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = XesDensityUtils.dp2px(52f) * i;
            ImageView ivReward = new ImageView(mContext);
            // Types 1 and 3 share the same card drawable. An unknown type still adds an empty
            // ImageView and its badge, and positions depend only on i.
            switch (rewardPointEntity.getPointType()) {
                case 1:
                    //奖励卡
                    ivReward.setImageResource(R.drawable.bg_live_business_reward_half_card);
                    break;
                case 2:
                    ivReward.setImageResource(R.drawable.bg_live_business_reward_half_redpackage);
                    //红包
                    break;
                case 3:
                    //学习卡
                    ivReward.setImageResource(R.drawable.bg_live_business_reward_half_card);
                    break;
                case 4:
                    //学习卡+奖励卡
                    ivReward.setImageResource(R.drawable.bg_live_business_reward_half_more_card);
                    break;
                case 5:
                    ivReward.setImageResource(R.drawable.bg_live_business_reward_half_box);
                    //宝箱

                    break;
                default:
                    break;
            }
            rlReward.addView(ivReward, params);
            ImageView ivStates = new ImageView(mContext);
            RelativeLayout.LayoutParams statesParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            statesParams.leftMargin = XesDensityUtils.dp2px(52f) * i + (XesDensityUtils.dp2px(32f) - XesDensityUtils.dp2px(16f));
            statesParams.topMargin = XesDensityUtils.dp2px(18f);
            rlReward.addView(ivStates, statesParams);
            // Status 1 marks a received point, which gets an orange oval background behind the
            // icon and a check badge. Any other status gets only the lock badge.
            if (rewardPointEntity.getPointStatus() == 1) {
                //已领取
                ivReward.setBackgroundResource(R.drawable.bg_live_business_oval_ffa61c_32);
                ivStates.setImageResource(R.drawable.bg_live_business_reward_right);
            } else {
                ivStates.setImageResource(R.drawable.bg_live_business_reward_lock);
            }
        }
    }

    private void createRewardBg(int arrayCount, int i) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView ivReward = new ImageView(mContext);
        // Index 0 is tested first, so a single point gets only the left cap. Two points get left
        // and right caps with no middle segment.
        if (i == 0) {
            //第一个
            ivReward.setBackgroundResource(R.drawable.bg_live_business_half_reward_left_bg);
        } else if (i == arrayCount - 1) {
            ivReward.setBackgroundResource(R.drawable.bg_live_business_half_reward_right_bg);
        } else {
            ivReward.setBackgroundResource(R.drawable.bg_live_business_half_reward_middle_bg);
        }
        llRewardList.addView(ivReward, params);
    }

    @Override
    public View getView() {
        return getRootView();
    }

    @Override
    public void updateReward(RewardPointEntity rewardPointEntity) {
    }

    @Override
    public void setProgress(long duration, int currentPostion) {
    }

    @Override
    public int getWidth() {
        // Reads the measured width, which stays 0 until the row has been through a layout pass.
        return llRewardList.getMeasuredWidth();
    }

    @Override
    public void startPlayVideo() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The pager sits 20 dp from the right and 10 dp from the bottom of the controller's reward
        // FrameLayout.
        layoutParams.rightMargin = XesDensityUtils.dp2px(20);
        layoutParams.bottomMargin = XesDensityUtils.dp2px(10);
        LiveBackNewRecordNoFinishMediaCtrBottom liveBackMediaCtrBottom = ProxUtil.getProxUtil().get(mContext, LiveBackNewRecordNoFinishMediaCtrBottom.class);
        if (liveBackMediaCtrBottom != null) {
            // The view is detached from any current parent first, because addView fails for a
            // child that already has a parent. This lets startPlayVideo run more than once. If the
            // controller is not found, the view is left where it is.
            if(mView.getParent()!=null){
                ViewGroup vp = (ViewGroup)(mView.getParent());
                vp.removeView(mView);
            }
            liveBackMediaCtrBottom.getFlLiveBusinessReward().addView(mView, layoutParams);
        }
    }
}
