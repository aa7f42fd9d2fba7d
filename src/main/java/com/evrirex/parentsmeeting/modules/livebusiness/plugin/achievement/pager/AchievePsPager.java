/*
 * Shows the gold count for the layout the factory picks when isPrimary holds; this layout has no
 * right-label icon, so the label is only stored. updateUi applies each UpdateRequest,
 * getAnchorViews reports the gold icon's size and position once it has been measured, and
 * getAchieveState copies the gold total and label into a new AchievementEntity. Views are looked
 * up in initViews, which must run before the others.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.pager;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.mvp.BaseAchieveView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.ViewUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.SmoothAddNumTextView;

import java.util.ArrayList;
import java.util.List;

public class AchievePsPager extends BaseAchieveView {
    private ImageView ivGoladNum;
    private SmoothAddNumTextView tvGoldNum;
    private int mGoldNum;
    /**
     * Starts at 0, so a first incoming label of 0 is taken as unchanged.
     */
    private int mRightLabel;
    ILiveRoomProvider mILiveRoomProvider;

    public AchievePsPager(Context context, ILiveRoomProvider iLiveRoomProvider) {
        super(context);
        this.mILiveRoomProvider = iLiveRoomProvider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_ps_achievement_layout_new;
    }

    @Override
    public void initViews() {
        super.initViews();
        ivGoladNum = (ImageView) findViewById(R.id.live_business_iv_achive_gold);
        tvGoldNum = (SmoothAddNumTextView) findViewById(R.id.live_business_tv_achieve_goldnum);
    }

    @Override
    public void updateUi(UpdateRequest updateRequest) {
        // Only INIT and ADD change anything; other types pass through the switch.
        switch (updateRequest.getUpdateType()) {
            case UpdateRequest.UPDATE_TYPE_INIT:
                updateContiRightIcon(updateRequest.getRightLabel());
                mGoldNum = updateRequest.getGoldNum();
                tvGoldNum.setText(mGoldNum + "");
                break;
            case UpdateRequest.UPDATE_TYPE_ADD:
                // The request's gold is a delta here: 7 shown plus 2 makes mGoldNum 9, and the
                // text animates by 2 rather than being reset.
                int goldNum = updateRequest.getGoldNum();
                mGoldNum += goldNum;
                tvGoldNum.smoothAddNum(updateRequest.getGoldNum());
                updateContiRightIcon(updateRequest.getRightLabel());
                break;
        }
    }

    /**
     * Stores a new label of 0 or more for getAchieveState; negatives such as the UpdateRequest
     * default of -1 are ignored, and a repeat returns early.
     */
    private void updateContiRightIcon(int rightLable) {
        if (rightLable >= 0) {
            if (rightLable == mRightLabel) {
                //没变化不更新戴纸花内容
                return;
            }
            mRightLabel = rightLable;

        }


    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> list = new ArrayList<>();
        {
            // Skips the entry while either measured dimension is 0, as before layout, so callers
            // can receive an empty list.
            if (ivGoladNum.getMeasuredHeight() != 0 && ivGoladNum.getMeasuredWidth() != 0) {
                AnchorViewInfo anchorViewInfo = new AnchorViewInfo();
                anchorViewInfo.setHeight(ivGoladNum.getMeasuredHeight());
                anchorViewInfo.setWidth(ivGoladNum.getMeasuredWidth());
                // Location is taken relative to android.R.id.content, the same frame the other
                // pagers report in.
                int[] loc = ViewUtil.getLoc(ivGoladNum, (ViewGroup) findViewById(android.R.id.content));
                anchorViewInfo.setX(loc[0]);
                anchorViewInfo.setY(loc[1]);
                list.add(anchorViewInfo);
            }

        }

        return list;
    }

    @Override
    public AchievementEntity getAchieveState() {
        AchievementEntity entity = new AchievementEntity();
        entity.setGold(mGoldNum);
        entity.setRightLabel(mRightLabel);
        return entity;
    }
}
